/*
 * Ties a server context, fixed at construction, to a changeable key-value map that GraphTraversal
 * subclasses reach through getContext.
 */
package ZaltaFen;

import java.util.HashMap;
import java.util.Map;

class GraphContainer {
    private final ServerContext server;
    private final Map<Object, Object> config = new HashMap<>();

    GraphContainer(ServerContext server) {
        this.server = server;
    }

    public ServerContext getServer() {
        return server;
    }

    /**
     * Gives null both for a key never set and for one set to null.
     */
    public Object getConfig(Object key) {
        return config.get(key);
    }

    public void setConfig(Object key, Object value) {
        config.put(key, value);
    }
}

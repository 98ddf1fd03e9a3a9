package ZaltaFen;

import java.util.Hashtable;
import java.util.Map;

/**
 * Owner of attached SessionTasks; a subclass reacts to the tasks announced to it.
 */
public class SessionCore implements TaskHost {
    public Object context;

    /**
     * A Hashtable takes no null names or tasks; getTasks hands out this live map, not a copy.
     */
    private final Map<String, SessionTask> tasks = new Hashtable<>();

    public Map<String, SessionTask> getTasks() {
        return tasks;
    }

    @Override
    public void onTaskAttached(TaskBase task, Object[] args) {
    }
}

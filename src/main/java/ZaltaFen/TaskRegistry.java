package ZaltaFen;

import java.util.Map;

final class TaskRegistry {
    static void register(Map<String, SessionTask> tasks, String id, SessionTask task) {
        tasks.put(id, task);
    }
}

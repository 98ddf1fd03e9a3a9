package ZaltaFen;

public interface TaskHost {
    void onTaskAttached(TaskBase task, Object[] args);
}

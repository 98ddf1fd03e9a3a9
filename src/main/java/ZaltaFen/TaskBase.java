package ZaltaFen;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskBase {
    private static final AtomicInteger lastId = new AtomicInteger();

    private final int id = lastId.incrementAndGet();
    private TaskHost host;
    private boolean cancelled;
    private boolean finished;

    public TaskBase(TaskHost host, String logModule, String sessionId) {
        this.host = host;
    }

    public int getId() {
        return id;
    }

    public void setHost(TaskHost host) {
        this.host = host;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}

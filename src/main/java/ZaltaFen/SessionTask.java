/*
 * A task that joins a session core. attach marks it attached, records the core and its context,
 * clears the cancelled and finished flags, registers the task under its id in the core's tasks
 * and, unless it is an InternalTask, notifies the core. detach returns every field to its starting
 * value and removes the host. The on* methods are empty hooks.
 */
package ZaltaFen;

public class SessionTask extends TaskBase {
    protected boolean started = false;
    protected boolean attached = false;

    protected int state = 0;
    protected String label = "";
    protected int errorCode = 0;

    /**
     * Set only while attached; attach reads ownerObject from it, so owner must be assigned first.
     */
    protected SessionCore owner = null;
    protected Object ownerObject = null;
    protected AuthException error = null;

    public SessionTask(String moduleName) {
        super(null, "session", moduleName);
    }

    public SessionTask(TaskHost thread, String logModule, String sessionId) {
        super(thread, logModule, sessionId);
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAttached() {
        return attached;
    }

    public int getState() {
        return errorCode;
    }

    /**
     * Only stores the error; nothing is thrown.
     */
    public void setError(int aErrorCode, String message) {
        this.error = new AuthException(aErrorCode, message);
    }

    public void attach(SessionCore core) {
        this.attached = true;
        this.owner = core;
        this.ownerObject = owner.context;

        setHost(core);
        setCancelled(false);
        setFinished(false);
        // The id is turned into a string to serve as the registry key.
        TaskRegistry.register(owner.getTasks(), "" + getId(), this);

        if (!(this instanceof InternalTask)) {
            core.onTaskAttached(this, null);
        }
    }

    public void detach() {
        this.attached = false;
        this.started = false;

        this.state = 0;
        this.errorCode = 0;

        this.owner = null;
        this.ownerObject = null;
        this.error = null;

        setHost(null);
    }

    public void onStart() {
    }

    public void onChildAttached(SessionTask child) {
    }

    public void onStop() {
    }

    public void onReset() {
    }

    public void onData(TaskEvent data) {
    }

    public void onFlag(String actionList, TaskEvent reserved, boolean[] action) {
    }

    public void onEnd(TaskEvent task) {
    }
}

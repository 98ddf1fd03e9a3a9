/*
 * Holds the context a task runs in; subclasses report whether it is active.
 */
package ZaltaFen;

abstract class BaseTask {
    protected final Context context;

    protected BaseTask(Context context) {
        this.context = context;
    }

    protected abstract boolean isActive();
}

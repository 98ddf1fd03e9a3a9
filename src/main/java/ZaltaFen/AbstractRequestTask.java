/*
 * Base for request tasks that are tied to an Executor. A task counts as active only while an owner
 * is set and that owner reports it is not done. onStatus is an empty hook for subclasses.
 */
package ZaltaFen;

abstract class AbstractRequestTask<B extends Record, O, P extends Options> extends BaseTask {

    private Executor<B, O, P> owner;

    public AbstractRequestTask(Context context) {
        super(context);
    }

    public void setOwner (Executor<B, O, P> executor) {
        this.owner = executor;
    }

    @Override
    protected boolean isActive() {
        return this.owner != null && !this.owner.isDone();
    }

    public void onStatus(int currentResult, String currentStep, String body, long totalResult, String totalStep, String message, String detail) {
        // do nothing
    }
}

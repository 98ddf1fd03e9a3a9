package ZaltaFen;

/**
 * A SessionTask the framework runs for itself; it is registered but not announced to the host.
 */
public class InternalTask extends SessionTask {
    /**
     * Only the module name is passed on.
     */
    public InternalTask(String moduleName) {
        super(moduleName);
    }
}

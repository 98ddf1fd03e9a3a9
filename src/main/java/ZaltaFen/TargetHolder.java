/*
 * Holds a named target. Each getTarget call first runs the empty initTarget hook with the current
 * target and name, then returns the target.
 */
package ZaltaFen;

public class TargetHolder {
    private Target target;
    private String name;

    public TargetHolder(String name) {
        this.name = name;
    }

    public void initTarget(Target t, String s) {
        // do nothing
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        initTarget(this.target, this.name);
        return this.target;
    }
}

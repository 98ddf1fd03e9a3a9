/*
 * Stores a priority for subclasses to read. It is -1 until setPriority is called.
 */
package ZaltaFen;

abstract class PriorityHolder {
    protected int priority = -1;

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

/*
 * Holds a name and an enabled flag with no setters. The no-argument form gives an empty name and
 * false, and clone builds a new instance from both values without calling super.clone.
 */
package ZaltaFen;

public class FlaggedString
{
    private String name;
    private boolean enabled;
    
    public FlaggedString() {
        this.name = "";
        this.enabled = false;
    }
    
    public FlaggedString(final String name, final boolean enabled) {
        this.name = "";
        this.enabled = false;
        this.name = name;
        this.enabled = enabled;
    }
    
    public String getName() {
        return this.name;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return new FlaggedString(this.name, this.enabled);
    }
}

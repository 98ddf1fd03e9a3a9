package ZaltaFen;

/**
 * A parsed attribute reference: [prefix:]name[#[index][suffix]].
 */
public class AttributeReference
{
	/** True when the prefix or name holds a * and so selects a record. */
	public boolean selectsRecord;
	public String prefix;
	public String name;
	public boolean indexed;
	/** 1-based; -1 asks for the count of values. */
	public int index = -1;
	public String arraySuffix;
}

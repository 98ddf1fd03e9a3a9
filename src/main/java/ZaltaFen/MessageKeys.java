package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

public class MessageKeys
{
	/** The path of value {1} of attribute {0} in an object's JSON. */
	public static final String ATTRIBUTE_VALUE_PATH = "/json/attributes[{0}]/objectAttributeValues[{1}]/value";
	/**
	 * The same string under a second name, so changing ATTRIBUTE_VALUE_PATH changes both. With
	 * {0}=2 and {1}=0 it gives /json/attributes[2]/objectAttributeValues[0]/value.
	 */
	public static final String attributeValuePath = ATTRIBUTE_VALUE_PATH;

	/** The tables that are marked as standard tables; none is known. */
	public static final List<String> STANDARD_TABLES = new ArrayList<String>();

	/** The columns whose AQL values are written without quotes; none is known. */
	public static final List<String> unquotedColumns = new ArrayList<String>();
}

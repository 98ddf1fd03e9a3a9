package ZaltaFen;

import java.util.Hashtable;

/**
 * Parameter values by name.
 */
class ParameterSet extends Hashtable<String, Object>
{
}

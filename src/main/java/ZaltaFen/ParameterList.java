package ZaltaFen;

import java.util.ArrayList;

/**
 * The parameters of one statement, in order.
 */
public class ParameterList extends ArrayList<Parameter>
{
}

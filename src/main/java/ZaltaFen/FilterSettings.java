/*
 * A settings type with no members; FilterBase's reset methods take one without reading it.
 */
package ZaltaFen;

public class FilterSettings
{
}

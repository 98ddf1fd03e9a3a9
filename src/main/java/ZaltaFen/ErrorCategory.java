/*
 * The areas an error belongs to, attached to catalog errors through withCategory.
 */
package ZaltaFen;

public enum ErrorCategory
{
	SQL, OAUTH, METADATA, HTTP, BULK, CORE
}

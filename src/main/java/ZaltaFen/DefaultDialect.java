/*
 * Takes all its behavior from DialectBase and adds no members of its own.
 */
package ZaltaFen;

public class DefaultDialect extends DialectBase
{
	
}

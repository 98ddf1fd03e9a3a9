/*
 * Categories for log messages; VIEWS is the only one.
 */
package ZaltaFen;

enum LogCategory
{
	VIEWS
}

/*
 * The view modes; DEFINE is the only constant.
 */
package ZaltaFen;

enum ViewMode
{
	DEFINE
}

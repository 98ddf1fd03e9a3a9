package ZaltaFen;

public enum ErrorCategory
{
	SQL
}

package ZaltaFen;

public enum ErrorCategory
{
	SQL, OAUTH, CONNECTION, METADATA, HTTP, BULK, CORE
}

package ZaltaFen;

public enum ComparisonOperator
{
	EQUAL, IN, NOT_IN, DISTINCT_FROM, NOT_DISTINCT_FROM
}

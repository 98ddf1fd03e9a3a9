package ZaltaFen;

public class AggregateResult
{
}

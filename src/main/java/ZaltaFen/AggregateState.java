package ZaltaFen;

public class AggregateState
{
}

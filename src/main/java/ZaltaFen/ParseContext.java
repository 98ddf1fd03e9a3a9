package ZaltaFen;

public class ParseContext
{
}

package ZaltaFen;

/**
 * The record of an action (see AttributeCache), as the JSON readers hand it on.
 */
public class JsonRecord extends AttributeCache
{
}

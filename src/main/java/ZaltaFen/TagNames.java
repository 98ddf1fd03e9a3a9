package ZaltaFen;

/**
 * The names a template tag may be written under.
 */
public class TagNames
{
	private final String[] names;

	public TagNames(String... names)
	{
		this.names = names;
	}

	/**
	 * The name the tag was written under, or the first name when it is none of them.
	 */
	public String resolve(ExceptionContext context)
	{
		for (String name : names)
			if (name.equalsIgnoreCase(context.tagName))
				return name;
		return names[0];
	}
}

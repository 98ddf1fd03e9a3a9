package ZaltaFen;

/**
 * Where the next page of a result starts, as the source gave it.
 */
class NextPageToken
{
	private final String token;

	NextPageToken(String token)
	{
		this.token = token;
	}

	@Override
	public String toString()
	{
		// Gives back the raw token text, or null if it was built with null.
		return token;
	}
}

package ZaltaFen;

import java.util.HashSet;

/**
 * The request helpers (see AssetsRequestUtils) under the names some actions use.
 */
public class ObjectFactory extends AssetsRequestUtils
{
	/**
	 * Each method here only forwards to the AssetsRequestUtils helper named in its body and adds
	 * no checks.
	 */
	public static RequestUrl createRequest(SessionContext session, String requestUrl, boolean isExperimentalApi, boolean withBaseUrl) throws CatalogException
	{
		return createApiRequest(session, requestUrl, isExperimentalApi, withBaseUrl);
	}

	public static void handleError(RequestException ex) throws CatalogException
	{
		rethrowWithMessage(ex);
	}

	/**
	 * An error other than forbidden, not found or a missing key stops the listing.
	 */
	public static boolean isFatal(RequestException ex)
	{
		return isRetryable(ex);
	}

	/**
	 * usedNames goes unchanged to toUniqueName, which decides how repeated names are made unique.
	 */
	public static String toTableName(String name, boolean simpleNames, HashSet<String> usedNames)
	{
		return toUniqueName(name, simpleNames, usedNames);
	}

	public static ResponseQuery createResponseHandler(AttributeCache attributes, CatalogProvider provider) throws CatalogException
	{
		return createJsonRequest(attributes, provider);
	}

	/**
	 * Whether a table of that category (see AttributeSet.getCategory) describes Assets objects.
	 */
	public static boolean isObjectCategory(String category)
	{
		return isInformationSchema(category);
	}
}

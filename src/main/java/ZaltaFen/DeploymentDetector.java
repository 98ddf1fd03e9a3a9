package ZaltaFen;

/**
 * Tells a cloud site from a server of its own: the site is in the cloud when a cloud id is
 * given, or when its host is under the domain of the cloud gateway's maker.
 */
public class DeploymentDetector
{
	private final ConnectionProperties props;

	public DeploymentDetector(ConnectionProperties props)
	{
		this.props = props;
	}

	public boolean isCloud() throws CatalogException
	{
		// A cloud id settles it before the url is read.
		if (!StringUtil.isNullOrEmpty(AuthConfigurator.readCloudId(props)))
			return true;
		if (StringUtil.isNullOrEmpty(props.get("url")))
			return false;
		try
		{
			String gateway = new ParsedUrl(AuthConfigurator.buildApiUrl("-", AuthConfigurator.Product.JIRA)).getHost();
			String host = new ParsedUrl(AuthConfigurator.normalizeInstanceUrl(props.get("url"))).getHost();
			// The second label of the gateway host is the domain matched: a gateway a.b.c matches
			// a host like x.b.c. A gateway host of one label throws.
			return host.contains("." + gateway.split("\\.")[1] + ".");
		}
		catch (java.net.URISyntaxException e)
		{
			// A url that cannot be parsed counts as a server of its own.
			return false;
		}
	}
}

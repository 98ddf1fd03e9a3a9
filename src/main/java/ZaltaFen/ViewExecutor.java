package ZaltaFen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Carries out view definitions on the views file.
 */
class ViewExecutor
{
	/** DEFINE writes the views JSON to the file, replacing it unless appending; flags are not read by DEFINE. */
	static void execute(ViewMode mode, String json, String path, int flags, boolean append) throws CatalogException
	{
		try
		{
			// CREATE makes the file if it is missing. With append the JSON goes after the existing
			// content; otherwise the old content is cut first.
			Files.write(Paths.get(path), json.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
		}
		catch (IOException e)
		{
			// The text keeps the IOException message, but that exception is not set as the cause.
			throw new CatalogException("The views could not be defined in " + path + ": " + e.getMessage());
		}
	}
}

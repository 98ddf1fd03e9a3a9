package ZaltaFen;

/**
 * The context of the web application that hosts this code.
 */
public interface WebContext {
    /**
     * Maps a path such as "~/WEB-INF/x" to a file path.
     */
    String mapPath(String path);
}

/*
 * Reads the search type, counting null options as 0, rule and name.
 */
package ZaltaFen;

final class MappingOptionReader {
    static int getSearchType(MappingOptions options) {
        return options == null ? 0 : options.searchType;
    }
}

package ZaltaFen;

/**
 * searchType is 0 until something sets it.
 */
class MappingOptions {
    /** 0 matches by rule and by name, 1 by rule only, 2 by name only. */
    public int searchType;
}

package ZaltaFen;

/**
 * This interface describes an object that can calculate
 * a numeric value from an array of values.
 */
interface NumericFunction {
/**
 * Compute a numeric value for the passed values.
 *
 * @param inSegment      Values to be processed.
 * @return   Calculated number.
 * @throws Exception  Processing error.
 */
    public double compute( double[] inSegment )
            throws Exception;

}

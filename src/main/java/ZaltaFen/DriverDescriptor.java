package ZaltaFen;

/**
 * Names a JDBC driver class and makes new descriptors of its kind.
 */
interface DriverDescriptor
{
	String getDriverClassName();

	/**
	 * Each call is expected to give a descriptor of this same kind.
	 */
	DriverDescriptor createInstance();
}

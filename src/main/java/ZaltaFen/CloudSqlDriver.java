/*
 * Driver descriptor that reports a fixed JDBC driver class name; createInstance returns a new,
 * separate descriptor.
 */
package ZaltaFen;

class CloudSqlDriver extends DriverBase
{
    @Override
    public String getDriverClassName() {
        return "com.google.cloud.sql.Driver";
    }
    
    @Override
    public DriverDescriptor createInstance() {
        return new CloudSqlDriver();
    }
}

/*
 * Output listener that drops every log message and data callback, since both methods are empty.
 */
package ZaltaFen;

class NoOpOutputListener implements OutputListener {

  @Override
  public void onLog(final String message) {    
  }

  @Override
  public void onData(final byte[] data, final String sub, final String key, final String filename,
      final boolean[] flags) {
  }
  
}

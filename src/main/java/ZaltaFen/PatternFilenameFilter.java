/*
 * Accepts names in a directory that refer to regular files matching the pattern through
 * AttributeParser.matchesPattern; when no pattern is given it uses "*".
 */
package ZaltaFen;

import java.io.File;
import java.io.FilenameFilter;

class PatternFilenameFilter implements FilenameFilter {
  private String pattern = "*";
  
  public PatternFilenameFilter() { }

  public PatternFilenameFilter(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public boolean accept(File dir, String name) {
    File file = new File(dir.getAbsolutePath(), name);
    return file.isFile() && AttributeParser.matchesPattern(name, pattern);
  }
}

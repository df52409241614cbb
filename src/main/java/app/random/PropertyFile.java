/*
 * Builds a File from the value of a system property whose name is decoded once at class load,
 * returning null when building fails, such as when the property is unset and new File(null) throws
 * NullPointerException.
 */
package app.random;

import java.io.File;

public class PropertyFile {

  public static File getPropertyFile() {
    File propertyFile;
    try {
      propertyFile = new File(System.getProperty(propertyName));
    } catch (Exception e) {
      propertyFile = null;
    }
    return propertyFile;
  }

  static final private String propertyName = unscramble("");
  
  // Decodes a string masked with a repeating five-value XOR key.
  private static String unscramble(String obscured) {
    char[] c = obscured.toCharArray();
    char mask = ' ';
    // Masks repeat every five characters, and applying the same XOR twice restores the input.
    for (int s = -1, last = c.length; ++s < last; ) {
      switch (s % 5) {
        case 0:
          mask = (char)98;
          break;
        case 1:
          mask = (char)112;
          break;
        case 2:
          mask = (char)27;
          break;
        case 3:
          mask = (char)98;
          break;
        default:
          mask = (char)100;
      }
      c[s] ^= mask;
    }
    return new String(c);
  }

}

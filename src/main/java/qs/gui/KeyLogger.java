/*
 * Prints key events through Output for debugging, gated by the shared static
 * WindowReporter.debugLevel. Typed keys print once the level is above 0, while raw presses and
 * releases need a level above 1, so level 1 shows only typed characters.
 */
package qs.gui;

import app.random.Output;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/************************************************************************
* KeyLogger.java
************************************************************************/

/** Logs keystrokes when debugging is enabled */

final class KeyLogger
implements KeyListener {

  // Fields
  
  final WindowReporter owner;

  // Processing

  KeyLogger(WindowReporter reporter) {
    super();
    owner = reporter;
  }

  // from interface KeyListener

  public void keyReleased(KeyEvent event) {
    if (WindowReporter.debugLevel > 1)
    Output.println(xorDecode("") + event);
  }
  public void keyPressed(KeyEvent event) {
    if (WindowReporter.debugLevel > 1)
    Output.println(xorDecode("") + event);
  }
  public void keyTyped(KeyEvent event) {
    if (WindowReporter.debugLevel > 0)
    Output.println(xorDecode("") + event);
  }

  /**
   * Builds each printed label by XORing every character with one of five fixed keys, chosen by its
   * position modulo 5, so applying it twice gives back the input.
   */
  private static String xorDecode(String s00) {
    char[] ca0 = s00.toCharArray();
    char ck = 0;
    for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
      switch ((i0 % 5)) {
      case 0 : ck = 18;
        break;
      case 1 : ck = 117;
        break;
      case 2 : ck = 90;
        break;
      case 3 : ck = 86;
        break;
      default: ck = 119;
        break;
      }
      ca0[i0] = ((char) (ca0[i0] ^ ck));
    }
    return new String(ca0);
  }

}

// end of file KeyLogger.java

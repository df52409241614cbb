/*
 * Appends a string to the end of the owner's text component and, at debug level 1 or higher, logs
 * the thread, label and text first. It places the caret at the end and replaces the empty
 * selection there, so the new text is inserted after the existing text without changing it.
 */
package qs.gui;

import app.random.Output;

/************************************************************************
* TextAppender.java
************************************************************************/

/** Appends text to the reporter's text component in the Swing thread */

final class TextAppender
implements Runnable {

  // Fields

  final WindowReporter owner;
  private final String text;
  private final String label;

  // Processing

  TextAppender(WindowReporter reporter, String id, String text) {
    super();
    owner = reporter;
    label = id;
    this.text = text;
  }

  public void run() { 
    if (WindowReporter.debugLevel > 0)
    Output.println
    (SwingThreads.threadLabel() + xorDecode("") +
      label + xorDecode("") + text);
    // The component is enabled only for the insert and then set back to its earlier state, so a
    // disabled view is disabled again afterwards.
    boolean enabled =
      WindowReporter.componentOf(owner).isEnabled();
    if (WindowReporter.debugLevel > 0)
    Output.println(xorDecode("") + enabled);
    WindowReporter.componentOf(owner).setEnabled(true);
    // Selecting start..start, with start equal to the text length, makes replaceSelection append;
    // with 12 characters present, the new text begins at offset 12.
    int start = 
      WindowReporter.componentOf(owner).getText().length();
    WindowReporter.componentOf(owner).select(start, start);
    WindowReporter.componentOf(owner).replaceSelection(text);
    WindowReporter.componentOf(owner).setEnabled(enabled);
  }

  private static String xorDecode(String s00) {
    char[] ca0 = s00.toCharArray();
    char ck = 0;
    for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
      switch ((i0 % 5)) {
      case 0 : ck = 28;
        break;
      case 1 : ck = 101;
        break;
      case 2 : ck = 51;
        break;
      case 3 : ck = 50;
        break;
      default: ck = 76;
        break;
      }
      ca0[i0] = ((char) (ca0[i0] ^ ck));
    }
    return new String(ca0);
  }

}

// end of file TextAppender.java

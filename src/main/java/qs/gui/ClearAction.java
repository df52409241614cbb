package qs.gui;

/************************************************************************
* ClearAction.java
************************************************************************/

/** Clears the reporter's text component in the Swing thread */

final class ClearAction
implements Runnable {

  // Fields

  final WindowReporter owner;

  // Processing

  ClearAction(WindowReporter reporter) {
    super();
    owner = reporter;
  }

  public void run() {
    WindowReporter.componentOf(owner).setText("");
  }

}

// end of file ClearAction.java

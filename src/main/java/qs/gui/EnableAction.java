package qs.gui;

/************************************************************************
* EnableAction.java
************************************************************************/

/** Enables or disables the reporter's text component in the Swing thread */

final class EnableAction
implements Runnable {

  // Fields

  final WindowReporter owner;
  private final boolean enabled;

  // Processing

  EnableAction(WindowReporter reporter, boolean state) {
    super();
    owner = reporter;
    enabled = state;
  }

  public void run() { 
    WindowReporter.componentOf(owner).setEnabled(enabled);
  }

}

// end of file EnableAction.java

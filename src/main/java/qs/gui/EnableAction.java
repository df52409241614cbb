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

  EnableAction(WindowReporter rep0, boolean state) {
    super();
    owner = rep0;
    enabled = state;
  }

  public void run() { 
    WindowReporter.componentOf(owner).setEnabled(enabled);
  }

}

// end of file EnableAction.java

package qs.gui;

/**
    Sets the applet's busy state when run.
*/
final class DelayedAction implements Runnable
{
    final SolverApplet applet;
    private final boolean busy;

    DelayedAction(SolverApplet self, boolean busy)
    {
        applet = self; this.busy = busy;
    }

    public void run() {
        applet.setBusy(busy);
    }
}

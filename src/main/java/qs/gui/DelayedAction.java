package qs.gui;

/**
    Enables or disables the applet's controls when run.
*/
final class DelayedAction implements Runnable
{
    final SolverApplet applet;
    private final boolean enabled;

    DelayedAction(SolverApplet self, boolean enabled)
    {
        applet = self; this.enabled = enabled;
    }

    public void run() {
        applet.setControlsEnabled(enabled);
    }
}

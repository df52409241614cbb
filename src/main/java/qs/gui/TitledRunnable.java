package qs.gui;

/**
    Reports a title and subtitle on the applet's console when run.
*/
final class TitledRunnable implements Runnable
{
    final SolverApplet applet;
    private final String title;
    private final String subtitle;

    TitledRunnable(SolverApplet self, String title, String subtitle)
    {
        applet = self; this.title = title; this.subtitle = subtitle;
    }

    public void run() {
        SolverApplet.logFrom(applet, title, subtitle);
    }
}

package qs.gui;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import solver.Console;
import solver.QSException;
import app.random.Check;
import app.random.Output;
import app.random.TraceLog;

/** Base functionality for all kinds of solver applet/apps */
public class SolverApplet extends JApplet {

    /** Empty string */
    private static final String emptyString = "";
    /** Global switch: 0 means no logging */
    public static int debugLevel = 0;
    /** Frame reference, possibly null */
    protected JFrame frame;
    public static final String defaultText = "";
    /** Client of status reports, possibly null */
    private MenuBase observer;
    /** Game control panel */
    protected final EditorReporter document;
    /** Whether the document controls may be enabled */
    protected final boolean useFrame;
    /** Game model and solution engine */
    protected final Controller controller;
    /** Simple container for solver messages */
    private JTextArea outputArea;
    /** Solution output window */
    protected WindowReporter console;
    /** Currently active solution task, or null */
    private Task activeTask;
    /** Time at which the active solution attempt started */
    private long startTime;
    /** Control-flow switch, normally false */
    public static boolean debugFlag;

    /** Return an optional one-line application description */
    public String getAppInfo() {
        return decode("");
    }

    /** Return any frame associated with window */
    public Container getFrame() {
        return frame;
    }

    /** Set default window title */
    public void setTitle() {
        setTitle((new StringBuffer(decode(""))).append(getClass().getName()).toString());
    }

    /** Set window title to given string */
    public void setTitle(String s) {
        if (frame != null) {
            frame.setTitle(s);
        }
    }

    /** Enable/disable controls */
    protected void setControlsEnabled(boolean enabled) {
        SwingThreads.logThreadSwitch();
        if (observer != null) {
            observer.setMenuEnabled(enabled);
        }

        if (useFrame) {
            document.enable(enabled);
            if (!SolverApplet.debugFlag) {
                return;
            }

        }
        document.enable(false);

    }

    /** Enable or disable playing controls on the event thread
     * @param enabled  if true, enable playing controls
     */
    protected void updateStatus(boolean enabled) {
        SwingThreads.invokeAndWaitLogged(decode(""),
                new DelayedAction(this, enabled));
    }

    /** Return the document */
    public EditorReporter getDocument() {
        return document;
    }

    /** Return the file type of the document */
    public int getFileType() {
        return document.resolveState();
    }

    /** Return status update object */
    public Controller getController() {
        return controller;
    }

    /** Load given solution into the controller */
    public void loadSolution(Task task) throws QSException {
        controller.solve(task);
    }

    /** Clear document and solution components. */
    public void reset(boolean restart) {
        updateStatus(false);
        if (restart) {
            reportStatus(decode(""), null);
        }
        solutionWindow().refreshView();
        document.reset();
        controller.reset();

        updateStatus(true);
    }

    /** Return the console window */
    public WindowReporter getConsole() {
        return console;
    }

    /* Return console reference */
    public WindowReporter solutionWindow() {
        return console;
    }

    protected JTextArea getOutputArea() {
        return outputArea;
    }

    /** Print output to default console */
    public void print(String s) {
        try {
            console.print(s);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Print to default console with trailing line terminator */
    public void println(String s) {
        print((new StringBuffer(String.valueOf(s))).append("\n").toString());
    }

    /** Report message and argument on dedicated output line */
    private void logMessages(String message, String arg) {
        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(message).append(decode("")).append(arg)
                    .append("").toString());
        }

        SwingThreads.logThreadSwitch();
        if (arg != null) {
            if (arg.length() <= 0) {
                return;
            }

            println(arg);
            if (!SolverApplet.debugFlag) {
                return;
            }
        }
        if (message != null) {
            println(message);
        }
    }

    /** Report title and subtitle on the event thread */
    public void reportStatus(String title, String subtitle) {
        SwingThreads.invokeAndWaitLogged(decode(""),
                new TitledRunnable(this, title, subtitle));
    }

    /** Report caught exception to user */
    public void reportError(String desc, Exception e) {
        TraceLog.printTrace(decode("") + desc + decode("") + String.valueOf(e));
        println(decode("")+
                desc + (e == null ? "" : (new StringBuffer(decode(""))).append(e.toString()).toString()));
    }

    /** Print an empty output line */
    public void printBlank() {
        println("");
    }

    /** Return true if a solution is in progress */
    public boolean isTaskRunning() {
        boolean retval;
        if (this.activeTask != null) {
            retval = true;
        } else {
            retval = false;
        }
        return retval;
    }

    /** Initialize and activate new solution */
    protected void startSolution(Task task) {
        if (activeTask != null) {
            TraceLog.printTrace(decode(""));
        }
        Check.require(task != null,
                decode(""));

        if (activeTask == null) {
            if (debugLevel > 0) {
                Output.println((new StringBuffer(decode("")))
                        .append(task.getStatus()).toString());
            }

            activeTask = task;
            updateStatus(false);
            console.startTimer();
            activeTask.setAborted(false);
        }
    }

    /** Pause or resume any running solution timer */
    public void pauseTimer(boolean pause) {
        boolean flag = SolverApplet.debugFlag;
        if (activeTask == null) {
            TraceLog.printTrace(decode(""));
            if (!flag) {
                return;
            }
        }

        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(pause).append(decode(""))
                    .append(activeTask.getStatus()).toString());
        }

        if (pause) {
            startTime = System.currentTimeMillis();
            if (flag) {
                console.adjustTimer(startTime -
                        System.currentTimeMillis());
            }
        } else {
            console.adjustTimer(startTime -
                    System.currentTimeMillis());
        }
        activeTask.setBlocked(pause);
    }

    /** Pause the current solution and ask the user; stop it if confirmed, else resume it */
    public void confirmStop() {
        boolean flag = SolverApplet.debugFlag;
        if (activeTask == null) {
            if (debugLevel > 0) {
                TraceLog.printTrace(decode(""));
            }
            return;
        }

        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(activeTask.getStatus()).toString());
        }

        // the task may finish while the question is open
        Task task = activeTask;
        task.setBlocked(true);
        if (StateResolver.confirm(getFrame(),
                (new StringBuffer(decode("")))
                        .append(task.getStatus())
                        .append(decode("")).toString())) {
            task.setMessage(decode(""));
            controller.reset();
            if (!flag) {
                return;
            }
        }
        task.setBlocked(false);

    }

    /** Terminate active solution and re-enable playing controls */
    public void finishSolution(String status) {
        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(activeTask.getDescription())
                    .append(" ")
                    .append((status == null) ? decode("") : status).toString());
        }

        reportStatus(activeTask.getStatus(),
                (status == null) ? "" : status);

        updateStatus(true);
        activeTask = null;
        setTitle();
    }

    /** Handle play action on text cell */
    public void runMove(EditorField cell) {
        if (isTaskRunning()) {
            StateResolver.showMessage(getFrame(),
                    (new StringBuffer(decode("")))
                            .append(cell.getLabel()).append(decode("")).toString());
            if (!SolverApplet.debugFlag) {
                return;
            }

        }
        if (getFileType() != FileTypes.TYPE_UNKNOWN) {
            try {
                printBlank();
                controller.solve(null);
                Check.require(controller.getProblem() != null,
                        decode(""));

                updateStatus(false);
                String curVal = cell.currentValue();
                updateStatus(true);
                reportStatus(curVal, null);
            } catch (QSException e) {
                StateResolver.showMessage(getFrame(), (new StringBuffer(decode("")))
                        .append(cell.getLabel()).append(decode("")).toString());
            }
        }
    }

    /** Open the document as the given file type and run the start task */
    public void setLevel(int level) {
        document.open(document.getFileName(), level);
        if (!(StartTask.solve(this, document))) {
            println(decode(""));
        }
    }

    /** Solve current puzzle and report result */
    public void solve(boolean primal, int pricing) {
        if (getFileType() == FileTypes.TYPE_UNKNOWN) {
            return;
        }
        startSolution(
                new ReloadTask(this, true, false,
                        new SolveTask(this, primal, pricing, console)));
    }

    /** Allow mapping status updates to a menu */
    public void setObserver(MenuBase comp) {
        this.observer = comp;
    }

    /** Create an applet without a frame */
    public SolverApplet(boolean useFrame) {
        this(null, useFrame, 6);
    }

    /** Create dialog instance under the supplied frame */
    public SolverApplet(JFrame fr, boolean useFrame, int decimals) {
        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(fr).append(decode("")).append(useFrame)
                    .append("").toString());
        }
        try {
            UIManager.setLookAndFeel(decode(""));
        } catch (Exception e) {
            Output.println(decode(""));
        }
        SwingThreads.initEdtClass();
        frame = fr;
        this.useFrame = useFrame;
        // initialize base components and variables
        document = new EditorReporter(this);
        outputArea = new JTextArea();
        outputArea.setEnabled(false);
        console
                = new WindowReporter(decode(""), outputArea, false);
        controller = new Controller(this, document, decimals);
        activeTask = null;
        updateStatus(true);
        setTitle();
        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(outputArea.isEnabled()).toString());
        }
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
    }

    /** Initialize if embedded applet */
    public void init() {
        boolean flag = SolverApplet.debugFlag;
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
        String attValues = getParameter(decode(""));
        if (debugLevel > 0) {
            Output.println((new StringBuffer(decode("")))
                    .append(attValues).toString());
        }
        String attValue = null;
        int length;
        // handle each comma-separated item of the parameter
        while (true) {
            if (attValues != null) {
                length = attValues.length();
                if (flag) {
                    break;
                }
                if (length > 0) {
                    int pos = attValues.indexOf(',');
                    if (pos >= 0) {
                        attValue = attValues.substring(0, pos);
                        attValues = attValues.substring(pos + 1);
                        if (flag) {
                            attValue = attValues;
                            attValues = null;
                        }
                    } else {
                        attValue = attValues;
                        attValues = null;
                    }
                    Console.addToStaticField(attValue,
                            decode(""), 1);
                    continue;
                }
            }
            length = debugLevel;
            break;
        }
        if (length > 0) {
            Output.println(decode(""));
        }
    }

    /** Terminate applet functionality */
    public void destroy() {
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
    }

    /** Start applet */
    public void start() {
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
    }

    /** Stop applet */
    public void stop() {
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
    }

    /** Return applet description */
    public String getAppletInfo() {
        return (new StringBuffer(decode("")))
                .append(getAppInfo()).toString();
    }

    /** Display application window with at least the given size */
    public void showWindow(int w, int h, boolean maximize) {
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
        frame.setContentPane(getContentPane());
        frame.pack();
        // resize window if necessary and display
        Dimension size = frame.getSize();
        if (size.width < w) {
            size.width = w;
        }
        if (size.height < h) {
            size.height = h;
        }
        frame.setSize(size.width, size.height);
        frame.getSize();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowCloseHandler(this));
    }

    /** Accessor for logMessages */
    static void logFrom(SolverApplet interfaceFrame, String message, String arg) {
        interfaceFrame.logMessages(message, arg);
    }

    /** Return decoded form of given string */
    private static String decode(String s) {
        char[] k = { 67, 94, 79, 4, 93 };
        char[] b = s.toCharArray();
        int n = b.length;
        for (int i = 0; i < n; i++) {
            b[i] = (char) (b[i] ^ k[i % 5]);
        }
        return new String(b);
    }
}

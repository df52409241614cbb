/*
 * Helpers for running work on the Swing event dispatch thread and for logging which thread runs
 * it. initEdtClass has to run first: it stores the worker thread class and, by running an
 * EdgeCapture through invokeAndWait, records the dispatch thread in edtThread, which isEdtThread
 * and logThreadSwitch dereference. invokeLaterLogged and invokeAndWaitLogged run the task inline
 * when already on the dispatch thread and otherwise hand it to SwingUtilities, wrapping it in a
 * NamedTask when NamedTask.debugLevel is positive. checkInterrupted lets code on a WorkerThread
 * stop once its job is no longer active.
 */
package qs.gui;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import app.random.Check;
import app.random.Output;
import app.random.TraceLog;

public class SwingThreads {
    private static final String ID_TEXT = "";
    public static int debugLevel  = 0;

    static private Thread edtThread;       // track the Java AWT EDT
    static private Class  workerThreadClass;        // class loaded by initEdtClass(), tested in checkInterrupted()


    public static Thread currentThread() {
        return Thread.currentThread();
    }


    public static
    String threadLabel()
    {
        Thread t = Thread.currentThread();
        if (t == null) return decode("");

        StringBuffer buf = new StringBuffer();
        buf.append(t.getName());
        buf.append(decode(""));

        return buf.toString();
    }

    /**
     * The result comes from EventQueue.isDispatchThread, but edtThread is still read here, so
     * initEdtClass must have set it.
     */
    public static boolean isEdtThread() {

         Thread t = Thread.currentThread();
         int cmp =  edtThread.getName().compareTo(t.getName());
         boolean thr = cmp == 0;

         return EventQueue.isDispatchThread();
         }


    public static void logThreadSwitch() {

        Thread t = Thread.currentThread();
        if (t  != null) {
            // Passes whether this is the dispatch thread, plus a message naming the current and
            // recorded threads, to Check.reportFailure.
            Check.reportFailure(isEdtThread(), decode("") + t.getName() + decode("") + edtThread.getName());
                }
         }

    public static
    void initEdtClass() {
        workerThreadClass  = WorkerThread.class;


        try {
            // invokeAndWait blocks until EdgeCapture has stored the dispatch thread, so edtThread
            // is set when the debug line reads it; this call must come from a thread other than
            // the dispatch thread, where invokeAndWait throws an Error.
            SwingUtilities.invokeAndWait(new EdgeCapture());

            if (debugLevel > 0) { Output.println(decode("") + edtThread.getName() + " " + edtThread); }
            }
        catch (InterruptedException e) {
            // keep the interrupt status in the thread
            Thread.currentThread().interrupt();
            System.out.println(decode(""));
            }
        catch (InvocationTargetException e) {
            // the task threw an exception
            TraceLog.printTrace(decode(""));
            }
    }


    public static
    void yieldAndLog(String msg) {

        if (debugLevel > 0) {
             Output.print( threadLabel() + decode("") + msg);
             }


        // Only a thread off the dispatch thread sleeps, so the dispatch thread itself is never
        // paused here.
        if (!SwingThreads.isEdtThread() ) {

            try {
                // off the EDT: give the EDT a chance to run
                if (debugLevel > 0) {  Output.print (decode(""));}
                Thread.sleep(0, 1);  /* sleep for one nanosecond, forcing scheduling switch */
                }
            catch (InterruptedException impossible) {
                // keep the status in the thread
                Thread.currentThread().interrupt();

                if  (  SolverApplet.debugFlag  ) {
                    if (debugLevel > 0) {   Output.print (decode(""));}
                    }
                }
            }
        else {
            if (debugLevel > 0) {  Output.print (decode(""));}
            }

         if (debugLevel > 0) { Output.newline(); }
}



/**
 * Returns true only when it ran the task itself on the dispatch thread; a null task or any other
 * thread gives false and leaves scheduling to the caller.
 */
private static boolean runIfEdt(String name, Runnable task)
        throws InvocationTargetException {

    if (task != null  &&   isEdtThread()  ) {
        task.run();
        return true;
                }

    return false;
    }


public static
void invokeLaterLogged(String name, /* @NonNull */ Runnable task) {

   Runnable newTask =  task;
   // Wrapping is tied to the same debug test as the casts below, which rely on newTask being a
   // NamedTask then.
   if (NamedTask.debugLevel > 0) {  newTask = new NamedTask(name, task);  }

   try {
         if (!runIfEdt(name, newTask)) {
             if (NamedTask.debugLevel > 0)  { Output.println( threadLabel() + decode("") + ((NamedTask)newTask).name); }
             SwingUtilities.invokeLater(newTask);
             }
   }
   catch (InvocationTargetException e) { // the task threw an exception
         TraceLog.printTrace(decode(""));
         }
   }


public static
void checkInterrupted() throws InterruptedException {

    // Needs workerThreadClass from initEdtClass; threads that are not WorkerThreads return without
    // any check.
    if (workerThreadClass.isInstance(Thread.currentThread())) {
        WorkerThread worker =  (WorkerThread)Thread.currentThread();

        if (!worker.job.isActive()) throw new InterruptedException();
        }
    }



public static
void invokeAndWaitLogged(String name, /* @NonNull */  Runnable task) {

    Runnable newTask =  task;
    if (NamedTask.debugLevel > 0) {  newTask = new NamedTask(name, task);  }

      try {
          // Running inline on the dispatch thread avoids the Error that
          // SwingUtilities.invokeAndWait throws when called from that thread.
          if (!runIfEdt(name, newTask)) {
              if (NamedTask.debugLevel > 0) { Output.println( threadLabel() + decode("") + ((NamedTask)newTask).name); }
              SwingUtilities.invokeAndWait(newTask);
              if (NamedTask.debugLevel > 1) { Output.println( threadLabel() + decode("") + ((NamedTask)newTask).name + decode("")); };
          }
      }
      catch (InterruptedException e)  {
          // The invokeAndWait() was interrupted, so reset (!!) status in this thread
          Thread.currentThread().interrupt();
          if (debugLevel > 0) { Output.println(decode(""));}
      }
      catch (InvocationTargetException e) {  // the task threw an exception
          TraceLog.printTrace(decode(""));
          }
      }


static
void setEdtThread(Thread t) {
    // Called by EdgeCapture on the dispatch thread during initEdtClass.
    edtThread = t;
    }


    /**
     * Same five-value XOR scheme as the other classes, with its own values.
     */
    private static String decode(String src) {
          char[] dest = src.toCharArray();

              for (int i = 0, n = dest.length; i < n; i++) {
                    char c = dest[i];
                    int val;
                    switch (i % 5) {
                      case 0:  val = 111;  break;
                      case 1:  val = 55;   break;
                      case 2:  val = 60;   break;
                      case 3:  val = 125;  break;
                      default: val = 66;   break;
                    }

                  dest[i] = (char) (c ^ val);
                }

              return new String(dest);
    }


}

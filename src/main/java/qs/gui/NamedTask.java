/*
 * Wraps a Runnable with a name so the task can be traced on the thread that runs it. run logs the
 * name when debugLevel is positive, calls SwingThreads.logThreadSwitch to check the running
 * thread, then runs the wrapped task. SwingThreads builds these only when NamedTask.debugLevel is
 * positive.
 */
package qs.gui;

import app.random.Output;

     public class NamedTask implements Runnable {

    private static final String ID_TEXT = "$Id: IRunnable.java,v 3.3 2002/05/06 15:10:20 jdoe Exp $";
    public static int debugLevel  =  0;
     public final String  name;
     public final Runnable  task;

     public NamedTask(String aName, Runnable aTask) {
         // Construction is logged only above level 1, while run logs from level 1.
         if (debugLevel > 1) { Output.println(SwingThreads.threadLabel() + decode("") + aName + " " + aTask); }

         name = aName;
         task = aTask;
         }


     public void run() {
     				if (debugLevel > 0) { Output.println(SwingThreads.threadLabel() + decode("")  + name); };
     				// Called before the task, so the check applies to the thread about to execute
     				// it.
     				SwingThreads.logThreadSwitch();
     				task.run();
     				}




private static String decode(String src) {
     char[] dest = src.toCharArray();

         for (int i = 0, n = dest.length; i < n; i++) {
               char c = dest[i];
               int val;
               switch (i % 5) {
                 case 0:  val = 55;   break;
                 case 1:  val = 106;  break;
                 case 2:  val = 42;   break;
                 case 3:  val = 83;   break;
                 default: val = 69;  break;
               }

             dest[i] = (char) (c ^ val);
           }

         return new String(dest);
         }
     }

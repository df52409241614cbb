/*
 * Collects the window size, parameter names and values, a file list and an input path for starting
 * the solver, either as an applet or as a stand-alone application. The applet constructor reads a
 * comma-separated list of parameter names from one applet parameter, looks up each named
 * parameter, and takes its size from the applet. The application constructor walks the
 * command-line arguments as option/value pairs plus an optional final input path, and ends the
 * process through fail(false) when they cannot be parsed. The defaults are a size of 600 by 500
 * with no files and no input path.
 */
package qs.gui;

import java.io.File;

import javax.swing.JApplet;
import javax.swing.JFrame;

import solver.Console;
import app.random.ExtensionFilter;
import app.random.Output;
import app.random.StringSplitter;

public class LaunchConfig {
   
   String title;
   boolean applet;
   JFrame frame; // only for full application
   int width;
   int height;
   /**
    * Filled from the applet's parameter list, or by loadFiles with the names of the files it
    * finds.
    */
   String[] paramNames;
   File[] files;
   /**
    * Parallel to paramNames: entry i holds the applet's value for paramNames[i]; it stays null on
    * the application path.
    */
   String[] paramValues;
   /**
    * The last command-line argument left after the options, or null when there is none.
    */
   String inputPath;
   
   public boolean isApplet ()
      {
         return (applet);
      }
      
   public int getHeight ()
      {
         return (height);
      }
      
   public int getWidth ()
      {
         return (width);
      }
      
   public File[] getFiles ()
      {
         return (files);
      }
      
   public String[] getParamNames ()
      {
         return (paramNames);
      }
      
   public String[] getParamValues ()
      {
         return (paramValues);
      }
      
   public String getInputPath ()
      {
         return (inputPath);
      }
      
   private LaunchConfig (String aTitle, boolean isApplet)
      {
         title = aTitle;
         // These defaults hold unless the applet size or a command-line option replaces them.
         width = 600;
         height = 500;
         files = null;
         inputPath = null;
         applet = isApplet;
      }
      
   public String toString ()
      {
         return ((applet ? decodeString("") :
                            (decodeString("") + frame)) +
                 decodeString("") + width + "" +
                   height + " " + decodeString("") +
                   files + decodeString("") +
                   inputPath);
      }
      
   private void fail (boolean recoverable)
      {
         // An unrecoverable error prints the title with a message and ends the process with exit
         // status 0; a recoverable one only prints the usage text.
         if (!recoverable)
            {
               System.err.println (decodeString("") + title +
                                   decodeString(""));
               System.exit (0);
               if (!SolverApplet.debugFlag)
               		return;
            }
         System.err.println (decodeString("") +
                               getUsage ());
      }
      
   public static String[][] getUsage ()
      {
         String[][] result = {{decodeString(""), "",
                                 decodeString("")},};
         return (result);
      }
      
   public LaunchConfig (String aTitle, JApplet window)
      {
         this (aTitle, true);
         try
            {
               // The named parameter holds a comma-separated list of further parameter names; see
               // loadParameters.
               loadParameters (window, window.getParameter (decodeString("")));
               width = window.getWidth ();
               height = window.getHeight ();
            }
         catch (Exception anyException)
            {
               // Any exception prints the usage but lets the launch go on; if it occurs inside
               // loadParameters, the size stays at the 600 by 500 defaults.
               fail (true);
            }
         if (EditorWindow.debugLevel > 0)
            Output.println (toString ());
      }
      
   public LaunchConfig (String aTitle, JFrame aFrame, String[] arguments)
      {
         this (aTitle, false);
         boolean debugFlag = SolverApplet.debugFlag;
         frame = aFrame;
         int index = 0; // of next argument to be consumed
         boolean error = false;
         try
            {
               boolean copying = !debugFlag; // true when the loop condition is to be checked next
               // With debugFlag off, each pass first checks that at least two arguments remain
               // (index < length - 1) and then tries the options in turn; each option consumes its
               // name and one value and returns to that check. Example: for three arguments where
               // the first is an option name, indices 0 and 1 are consumed, the check at index 2
               // ends the loop, and the remaining argument becomes inputPath below.
               while (true)
               	{
                  if (copying)
                  	  {
                        if (error || debugFlag ||
                              (index >= arguments.length - 1))
                           break;
                        copying = false;
                        continue;
                     }
                  if (arguments[index].equals (decodeString("")))
                     {
                        index++;
                        // A value that is not an integer throws NumberFormatException, which the
                        // outer catch turns into an error.
                        width = (new Integer (arguments[index])).intValue ();
                        index++;
                        if (!debugFlag)
                           {
                              copying = true;
                              continue;
                           }
                     }
                  if (arguments[index].equals (decodeString("")))
                     {
                        index++;
                        height = (new Integer (arguments [index])).intValue ();
                        index++;
                        if (!debugFlag)
                           {
                              copying = true;
                              continue;
                           }
                     }
                  if (arguments[index].equals(decodeString("")))
                     {
                        index++;
                        // The value names a directory whose matching files become the file list.
                        loadFiles (new File (arguments[index]));
                        index++;
                        if (!debugFlag)
                           {
                              copying = true;
                              continue;
                           }
                     }
                  if (arguments[index].equals (decodeString("")))
                     {
                        index++;
                        Console.addToStaticField (arguments[index],
                                                  decodeString(""), 1);
                        index++;
                        if (!debugFlag)
                           {
                              copying = true;
                              continue;
                           }
                     }
                  if (arguments[index].equals (decodeString("")))
                     {
                        index++;
                        Output.setFile (arguments[index]);
                        index++;
                        if (!debugFlag)
                           {
                              copying = true;
                              continue;
                           }
                     }
                  // Reached when no option matched: a lone final argument is taken as the input
                  // path; otherwise the argument is unknown and the run is an error.
                  if (index == arguments.length - 1)
                     {
                        inputPath = arguments[index];
                        if (!debugFlag)
                           break;
                     }
                  error = true;
                  if (debugFlag)
                  	  {
                     	  copying = true;
                     	  continue;
                     }
                  break;
               	}
            // After the loop, a single unconsumed argument is the input path; for example, with
            // one argument the check at index 0 ends the loop at once, and that argument is taken
            // here even if it matches an option name.
            if (index == arguments.length - 1)
               {
                  inputPath = arguments[index];
                  index++;
               }
            // Any argument left unconsumed, such as two unknown arguments, makes the run an error;
            // no arguments at all is accepted with the defaults.
            if (index != arguments.length)
               error = true;
            }
         catch (Exception anyException)
            {
               // This also covers a null returned by File.listFiles when the directory cannot be
               // read.
               error = true;
            }
         // fail(false) prints a message and exits the process.
         if (error)
            fail (false);
         if (EditorWindow.debugLevel > 0)
            Output.println (toString ());
      }
      
   private void loadParameters (JApplet information, String encoded)
      {
         boolean debugFlag = SolverApplet.debugFlag;
         // Splits the list on commas, then asks the applet for each named parameter; for example,
         // a list naming two parameters gives two names and their two values at the same indices.
         paramNames = StringSplitter.split (encoded, ',');
         paramValues = new String [paramNames.length];
         int index = 0;
         boolean looping = !debugFlag; // true when the loop condition is to be checked next
         while (true)
            {
               if (looping)
                  {
                     if (index < paramNames.length)
                        {
                           looping = false;
                           continue;
                        }
                     if (!debugFlag)
                        return;
                  }
               else
                  paramValues[index] = information.getParameter (paramNames[index]);
               index++;
               looping = true;
            }
      }
      
   private void loadFiles (File whereTo)
      {
         // Only files with the two registered suffixes are listed.
         ExtensionFilter filter = new ExtensionFilter ();
         filter.addSuffix (decodeString(""));
         filter.addSuffix (decodeString(""));
         // Anything other than a directory leaves files null and paramNames unchanged.
         if (whereTo.isDirectory ())
            {
               files = whereTo.listFiles (filter);
               // The file names replace any earlier parameter names, one for each listed file, in
               // the order listFiles returns them.
               paramNames = new String[files.length];
               int index = 0;
               boolean looping = !SolverApplet.debugFlag; // true when the loop condition is to be checked next
               while (true)
                  {
                     if (looping)
                        {
                           if (index >= files.length)
                              return;
                           looping = false;
                        }
                     else
                        {
                           paramNames[index] = files[index].getName ();
                           index++;
                           looping = true;
                        }
                  }
            }
      }

    /**
     * Same per-character XOR scheme as in Controller, with its own five values; the length does
     * not change.
     */
    private static String decodeString(String str) {  char c[] = str.toCharArray(); int len = c.length; for(int i=0;i<len;i++)  switch(i%5)   {case 0:    c[i]^=8;     break;   case 1:    c[i]^=63;     break;   case 2:    c[i]^=35;     break;   case 3:    c[i]^=67;     break;   default:    c[i]^=122;  }return new String(c);}
}

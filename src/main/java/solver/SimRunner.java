/*
 * Parses command-line options, then reads a problem header, a row index array, column-wise sparse
 * entries and up to MAX_ITEMS one-letter vector commands from a file or standard input. The
 * entries are loaded into a ProblemData2 object, and each command's vector is stored in a
 * SparseVector2 slot. Everything is then replayed twice, with per-command-type time totals. Each
 * pass must follow the same order: allocateArrays, solve, the commands in read order, then
 * releaseState.
 */
package solver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;

import app.random.ArgParser;
import app.random.ArrayUtil;
import app.random.Output;
import app.random.Stopwatch;

/**
* Command line driver. Reads a sparse matrix and a list of vector commands
* from a file or from standard input, runs the commands twice against the
* problem data, and reports timing.
*/
public
class SimRunner {

 public static final int MODE_NONE = 0, MODE_TWO = 2;

 /**
  * Caps how many commands are kept and sizes the per-command arrays, so any input past this many
  * commands is never read.
  */
 public static final int MAX_ITEMS = 10000;
 /**
  * Any value above MODE_NONE turns on the progress messages printed while reading.
  */
 public static int verbosity = MODE_NONE;

 /**
  * Reached from the option loop for any option letter other than 'T' or 't'; it joins three
  * decoded pieces into the exception message.
  */
 private static void failWithMessage () throws QSException
//------------------------------------
  {
   final String S1 = "";
   final String S2 = "";
   final String S3 = "";
   throw new QSException (decryptString (S1) + decryptString (S2) + decryptString (S3));
  } // SimRunner.failWithMessage

 public static void main (String[] args)
 throws IOException, QSException
//--------------------------------------
  {
   // The loop below handles options one by one until nextOption returns a space, which starts the
   // run and ends main.
   ArgParser s = new ArgParser (args, decryptString (""));
   char arityName [] = new char [MAX_ITEMS];
   int arities[] = new int [MAX_ITEMS];
   SparseVector2 constraints [] = new SparseVector2 [MAX_ITEMS];
   ProblemData2 dictionary = null;
   SparseVector2 column, rhs;
   rhs = column = null;
   int count = 0;            // Number of commands read.
   while (true)
    {
     int opt = s.nextOption ();
     if (opt == ' ')
      {
       StreamTokenizer source = null;
       // Standard input is read unless the current argument is the last one, in which case that
       // argument is opened as the input file.
       if (s.argIndex != args.length - 1)
        {
         try
          {
           if (verbosity > MODE_NONE)
              Output.println (decryptString (""));
           source = new StreamTokenizer (System.in);
          }
         catch (Exception e)
          {
           System.err.print (decryptString (""));
           System.exit (1);
          }
        }
       else
        {
         String arg = args [s.argIndex];
         try
          {
           if (verbosity > MODE_NONE)
              Output.println (decryptString ("") + arg);
           source = new StreamTokenizer (new FileInputStream (new File (arg)));
          }
         catch (Exception e)
          {
           // An unreadable input file prints its name and the exception, then exits with status 1.
           System.err.print (decryptString ("") + arg + decryptString (""));
           System.err.println (e);
           System.exit (1);
           return;
          }
        }

       ProblemData2.resetTraceLevels ();
       if (verbosity > MODE_NONE) Output.println (decryptString (""));

       try
        {
         dictionary = new ProblemData2 ();
         ProblemData2.initDefaults (dictionary);
         // All MAX_ITEMS slots are created and reset up front, however few commands the input
         // actually holds.
         for (int i=0; (i<MAX_ITEMS); i++)
          {
           constraints [i] = new SparseVector2 ();
           SparseVector2.reset (constraints [i]);
          }
         rhs = new SparseVector2 ();
         column = new SparseVector2 ();
         SparseVector2.reset (rhs);
         SparseVector2.reset (column);
         double t0 = Stopwatch.nowSeconds ();
         if (verbosity > MODE_NONE) Output.print (decryptString (""));

         // Header order is row count m, column count n, then total stored entries nz, which sizes
         // startsAt and val.
         int m = readInt (source);
         int n = readInt (source);
         int nz= readInt (source);

         if (verbosity > MODE_NONE) Output.println (decryptString ("")+m+decryptString ("")+n+decryptString ("")+nz);

         int[] index, base, rows;
         index = ArrayUtil.newIntArray (m);
         base = ArrayUtil.newIntArray (n);
         rows = ArrayUtil.newIntArray (n);
         int[] startsAt = ArrayUtil.newIntArray (nz);
         double[] val = ArrayUtil.newDoubleArray (nz);

         // index holds one integer per row, read before any column data.
         for (int c=0; (c<m); c++)
          {
           index [c] = readInt (source);
          }
         // Each column: its entry count, then (row, value) pairs stored one after another.
         int ndx = 0;
         // Column i's entries start at base[i] and number rows[i]. For example, counts 2 then 1
         // give base {0, 2}, with entries at offsets 0, 1 and 2. The counts must sum to at most
         // nz.
         for (int i=0; (i<n); i++)
          {
           base [i] = ndx;
           rows [i] = readInt (source);
           for (int ri=0; (ri<rows [i]); ri++)
            {
             startsAt [ndx] = readInt (source);
             val [ndx] = readDouble (source);
             ndx = ndx + 1;
            }
          }

         // rhs is a scratch buffer for reading each command's vector before it is copied into that
         // command's own slot. During the passes it is also passed as the work vector.
         SparseVector2.allocate (rhs, m);
         SparseVector2.allocate (column, m);
         while (count < MAX_ITEMS)
          {
           if (verbosity > MODE_NONE)
              Output.println (decryptString ("") + count); // progress
           String token = readToken (source);
           if (token == null)
              break;
           // Only the first character of the word selects the command. An unknown letter stores no
           // vector but still uses up a slot and is skipped in both passes.
           arityName [count] = token.charAt (0);
           System.out.println (decryptString ("")+count+decryptString ("")+arityName [count]);
           switch (arityName [count])
            {
             // 'u' first reads an extra integer into arities, then deliberately falls through to
             // read its vector like the other commands.
             case 'u':
              {
               arities [count] = readInt (source);
              }
               // an update command carries a vector as well
             case 'b':
             case 'f':
             case 'F':
              {
               int nonzandx01 = readInt (source);
               for (int i=0; i<nonzandx01; i++)
                {
                 rhs.indices [i] = readInt (source);
                 rhs.values [i] = readDouble (source);
                }
               // Setting size after filling marks how many index/value pairs are valid before the
               // copy.
               rhs.size = nonzandx01;
               SparseVector2.copyFrom (rhs, constraints [count]);
              }
               break;
            }
           count = count+1;
          }

         // Prints the number of commands read and the seconds spent reading all the input.
         System.out.print (decryptString ("") + count + decryptString ("") + (Stopwatch.nowSeconds () - t0) + decryptString (""));
         System.out.flush ();
         t0 = Stopwatch.nowSeconds ();

         double solveTime = 0.0;  // Time spent loading the problem data.

         double phase1Time = 0.0; // Time spent on 'f' and 'F' commands.
         double phase2Time = 0.0; // Time spent on 'b' commands.
         double phase3Time = 0.0; // Time spent on 'u' commands.

         int pass = 0;      // The command list is run twice.
         // Each pass rebuilds the problem from the same parsed arrays and releases it at the end.
         // The second pass therefore starts from the same state as the first, and all four timers
         // add up over both passes.
         while (pass < 2)
          {
           double start = Stopwatch.nowSeconds ();
           ProblemData2.allocateArrays (dictionary, m);
           ProblemData2.solve (dictionary, index, base, rows, startsAt, val);
           // Covers only allocateArrays and solve, not the commands that follow.
           solveTime += (Stopwatch.nowSeconds() - start);
           for (int j=0; j<count; j++ )
            {
             switch ( arityName [j] )
              {
               case 'F':
                {
                 start = Stopwatch.nowSeconds ();
                 ProblemData2.updateAndCollect (dictionary, constraints [j], column, rhs);
                 phase1Time = phase1Time + (Stopwatch.nowSeconds() - start);
                }
                 break;
               case 'f':
                {
                 start = Stopwatch.nowSeconds ();
                 ProblemData2.updateRows (dictionary, constraints [j], rhs);
                 phase1Time = phase1Time + (Stopwatch.nowSeconds() - start);
                }
                 break;
               case 'b':
                {
                 start = Stopwatch.nowSeconds ();
                 ProblemData2.transformVector (dictionary, constraints [j], rhs);
                 phase2Time = phase2Time + (Stopwatch.nowSeconds() - start);
                }
                 break;
               case 'u':
                {
                 // The result object is created before the timer starts, so its allocation is not
                 // counted in phase3Time.
                 Result2 out = new Result2 ();
                 start = Stopwatch.nowSeconds ();
                 ProblemData2.solveSparse (dictionary, constraints [j], arities [j], out);
                 phase3Time = phase3Time + (Stopwatch.nowSeconds() - start);
                }
                 break;
              }
            }
           ProblemData2.releaseState (dictionary);
           pass = pass+1;
          }

         System.out.print (pass + decryptString ("") + count + decryptString ("") + (Stopwatch.nowSeconds() - t0) + decryptString (""));
         System.out.print (decryptString ("") + solveTime + "\n");
         System.out.print (decryptString ("") + phase1Time + "\n");
         System.out.print (decryptString ("") + phase2Time + "\n");
         System.out.print (decryptString ("") + phase3Time + "\n");
         System.out.flush ();
        }
       catch (QSException e)
        {
         System.err.println (decryptString (""));
         e.print (System.err);
        }
       finally
        {
         // Runs whether or not a QSException was caught, so every vector that a command actually
         // used is reset along with the problem state.
         ProblemData2.releaseState (dictionary);
         for (int q=0; (q<count); q++)
          {
           SparseVector2.resetIfSet (constraints [q]);
          }
         SparseVector2.resetIfSet (column);
         SparseVector2.resetIfSet (rhs);
        }
       return;
      }
     switch (opt)
      {
       case 'T':
         // 'T' sends Output to the file named by the option value; 't' passes its value to
         // Console. Both continue the option loop.
         Output.setFile (s.optionValue ());
         continue;
       case 't':
         Console.addToStaticField (s.optionValue (), decryptString (""), 1);
         continue;
       default:
         failWithMessage ();
      }
    }
  } // SimRunner.main

 /**
 * Reads the next token from the stream.
 *
 * @return null at end of input, otherwise the word value of the token.
 */
private static String readToken (StreamTokenizer in) throws IOException
//---------------------------------
  {
   // At end of input this returns null, which ends the command loop in main.
   if (in.nextToken() == in.TT_EOF) return null;
   return in.sval;
  } // SimRunner.readToken

 /**
 * Reads a number from the stream and truncates it to an integer.
 * <p>
 *
 * @throws NumberFormatException if the next token is not a number.
 */
private static int readInt (StreamTokenizer in)
 throws NumberFormatException, IOException
//------------------------------------------
  {
   // The cast truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
   return (int) readDouble (in);
  } // SimRunner.readInt

 /**
 * Reads a double-precision floating point number from the stream.
 * <p>
 *
 * @throws NumberFormatException if the next token is not a number.
 */
private static double readDouble (StreamTokenizer in)
throws NumberFormatException, IOException
//----------------------------------------
  {
   // A non-numeric token raises NumberFormatException with its word text, and that exception
   // propagates out of main.
   if (in.nextToken() == in.TT_NUMBER)
      return in.nval;
   throw new NumberFormatException (in.sval);
  } // SimRunner.readDouble
 
  /**
   * XORs each character with a key chosen by its position modulo 5, one of five fixed values that
   * cycle every five characters. Because XOR is its own inverse, applying it twice returns the
   * input.
   */
  private static String decryptString(String value) {
  char[] data = value.toCharArray();
  int length = data.length;
  int index = 0;

  while (index < length) {
   char key;
   switch (index % 5) {
   case 4:
    key = 117;
    break;
   case 3:
    key = 68;
    break;
   case 2:
    key = 45;
    break;
   case 1:
    key = 124;
    break;
   case 0:
    key = 66;
    break;
   default:
    key = 66;
   }

   data[index] = (char)(data[index] ^ key);
   index = index + 1;
  }

  String out = new String(data);
  return out;
 }
}

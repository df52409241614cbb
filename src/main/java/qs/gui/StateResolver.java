/*
 * Static helpers that show modal Swing dialogs: an error message, a yes/no confirmation, and a
 * choice between two file formats for a file name that does not reveal its type. resolveFileType
 * and resolveNameType first ask FileTypes.typeOf and fall back to askFileType only for
 * TYPE_UNKNOWN.
 */
package qs.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

import app.random.Output;

/**
	Shows message, confirmation and file type dialogs.
	 */
public class StateResolver
   {
      
      /**
       * Any value above zero makes each helper log its input and the answer through Output.
       */
      public static int debugLevel = 0;
      
      public static void showMessage (Component owner, String text)
         {
            if (debugLevel > 0)
               Output.println (decodeString("") + text);
            JOptionPane.showMessageDialog (owner, text,
                                            decodeString(""),
                                            JOptionPane.ERROR_MESSAGE);
         }
         
      public static boolean confirm (Component owner, String text)
         {
            if (debugLevel > 0)
               Output.print (decodeString("") + text);
            int answer = JOptionPane.showConfirmDialog (owner, text,
                                                        decodeString(""),
                                                        JOptionPane.YES_NO_OPTION);
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                  (answer == JOptionPane.YES_OPTION));
            // Only an explicit yes gives true; a no, or closing the dialog, gives false.
            if (answer == JOptionPane.YES_OPTION)
               return (true);
            return (false);
         }
         
      public static int resolveFileType (Component owner, File file)
         {
            return (resolveNameType (owner, file.getName ()));
         }
         
      /**
         Determines the type for the file name, asking the user
         when it is unknown.
       */
      public static int resolveNameType (Component owner, String name)
         {
            if (debugLevel > 0)
               Output.println (decodeString("") + name);
            int fileType = FileTypes.typeOf (name);
            // Only an unknown type opens a dialog; the answer can still be TYPE_UNKNOWN if the
            // user cancels.
            if (fileType == FileTypes.TYPE_UNKNOWN)
               {
                  String message = decodeString("") + name +
                                     decodeString("");
                  fileType = askFileType (owner, message);
               }
            return (fileType);
         }
         
      public static int askFileType (Component owner, String message)
         {
            if (debugLevel > 0)
               Output.print (decodeString(""));
            int fileType = FileTypes.TYPE_UNKNOWN;
            Object firstOption = decodeString("");
            Object secondOption = decodeString("");
            Object[] options = {firstOption, secondOption,};
            // showInputDialog returns the chosen option object itself, or null on cancel, so
            // comparing by identity picks the type: the first option gives MPS, the second LP, and
            // anything else TYPE_UNKNOWN.
            Object choice = JOptionPane.showInputDialog (owner, message,
                                          decodeString(""),
                                          JOptionPane.QUESTION_MESSAGE,
                                          null, options, null);
            if (choice == options[0])
               {
                  fileType = FileTypes.TYPE_MPS;
               }
            if (choice == options[1])
               fileType = FileTypes.TYPE_LP;
            if (debugLevel > 0)
               Output.println (decodeString("") + fileType);
            return (fileType);
         }

    /**
     * Same per-character XOR scheme as the other classes, with its own five values.
     */
    private static String decodeString(String str) {  char c[] = str.toCharArray(); int len = c.length; for(int i=0;i<len;i++)  switch(i%5)   {case 0:    c[i]^=51;     break;   case 1:    c[i]^=77;     break;   case 2:    c[i]^=85;     break;   case 3:    c[i]^=6;     break;   default:    c[i]^=65;  }return new String(c);}
}

package qs.gui;

import java.awt.Dimension;

import javax.swing.JFrame;

public class FileUtils
{

   public static int KIND_LP = 0;
   public static int KIND_MPS  = 1;
   public static int KIND_NONE = -1;

   public static String kindToName(int kind)
   {
      if (kind == KIND_LP) return xorDecode("");
      if (kind == KIND_MPS)   return xorDecode("");
      return xorDecode("");
   }

   public static int kindOf(String file)
   {
      if (hasExtension(file, xorDecode(""))) return KIND_LP;
      if (hasExtension(file, xorDecode("")))  return KIND_MPS;
      return KIND_NONE;
   }

   /**
    *  Gets the extension of a file.
    *
    *  @param name the file whose extension is desired
    *
    *  @return a string containing the extension of the file;
    *          null if the file has no extension
    */
   public static String getExtension(String name)
   {
      String result = null;
      if(name != null)
      {
         int i = name.lastIndexOf('.');
         if((i>0) && (i<(name.length()-1)))
         {
            result = name.substring(i+1).toLowerCase();
         }
      }
      return result;
   }

   /**
    *  Checks for the specified extension of a file.
    *
    *  @param name the file whose extension is desired
    *  @param s a string containing the expected extension
    *
    *  @return TRUE if the extension is as specified,
    *          FALSE otherwise.
    */
   public static boolean hasExtension(String name, String s)
   {
      String ext = getExtension(name);
      if(ext != null)
      {
        if(ext.compareTo(s) == 0) return true;
        else return false;
      }
      return false;
   }

   static public void ensureMinimumSize
     (JFrame window, int width, int height)
   {
      Dimension actual = window.getSize();
      if (actual.width < width) actual.width = width;
      if (actual.height < height) actual.height = height;
      window.setSize(actual.width, actual.height);
   }
   
   private static String xorDecode(String s00) {
      char[] ca0 = s00.toCharArray();
      char ck = 0;
      for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
         switch ((i0 % 5)) {
         case 0 : ck = 18;
            break;
         case 1 : ck = 97;
            break;
         case 2 : ck = 82;
            break;
         case 3 : ck = 124;
            break;
         default: ck = 37;
            break;
         }
         ca0[i0] = ((char) (ca0[i0] ^ ck));
      }
      return new String(ca0);
   }
}

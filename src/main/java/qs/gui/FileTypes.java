package qs.gui;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * File types recognised by their filename extension, plus a helper to enforce a
 * minimum frame size.
 */
public class FileTypes {
    /** LP file type */
    public static int TYPE_LP = 0;
    /** MPS file type */
    public static int TYPE_MPS = 1;
    /** Unknown type. */
    public static int TYPE_UNKNOWN = -1;

    /**
     * Get the textual name for a file type.
     * 
     * @param fileType
     *            the file type
     */
    public static String nameOf(int fileType) {

        if (fileType == TYPE_LP) {
            return decode("");
        } else if (fileType == TYPE_MPS) {
            return decode("");
        } else {
            return decode("");
        }
    }

    /**
     * Determine the type of a filename based on its extension.
     * 
     * @param filename
     *            the name of the file to typecode
     * @return <code>TYPE_LP</code>, <code>TYPE_MPS</code> or
     *         <code>TYPE_UNKNOWN</code>
     */
    public static int typeOf(String filename) {

        if (hasExtension(filename, decode(""))) {
            return TYPE_LP;
        } else if (hasExtension(filename, decode(""))) {
            return TYPE_MPS;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * Get the extension from a filename.
     * 
     * @param name
     *            the target file
     * @return lower-case extension without the period, or <code>null</code> if no
     *         extension was found
     */
    public static String extensionOf(String name) {

        if (name != null) {

            int dot = name.lastIndexOf('.');

            if ((dot > 0) && (dot < (name.length() - 1))) {

                return name.substring(dot + 1).toLowerCase();
            }
        }

        return null;
    }

    /**
     * Check the extension of a filename
     * 
     * @param input
     *            the user-specified filename.
     * @param extension
     *            the extension to check against
     * @return <code>true</code> if <code>input</code> has an extension of
     *         <code>extension</code>, otherwise <code>false</code>
     */
    public static boolean hasExtension(String input, String extension) {

        // get the extension of the stated file
        String actual = extensionOf(input);

        // the file has an extension.
        if (actual != null) {
            if (actual.compareTo(extension) == 0) {
                return true;
            } else {
                return false;
            }
        }
        // no extension
        return false;
    }

    public static void ensureMinimumSize(JFrame frame, int width, int height) {

        Dimension size = frame.getSize();
        if (size.width < width) {
            size.width = width;
        }

        if (size.height < height) {
            size.height = height;
        }

        frame.setSize(size.width, size.height);

    }

    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int slotNumber = i;
            char value = chars[slotNumber];
            final int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 14;
            }
            chars[slotNumber] = (char) (value ^ key);
        }
        return new String(chars);
    }
}

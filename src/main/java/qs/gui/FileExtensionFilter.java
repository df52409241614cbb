package qs.gui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/** FileFilter specifying file types by extensions */
public class FileExtensionFilter extends FileFilter {

    private static String prefix = decode("");
    private static String suffix = decode("");
    /** Stores set of file extensions */
    private Hashtable extensions = null;
    /** Explicit description supplied by user */
    private String description = null;
    /** Description string, computed once and cached */
    private String cachedDescription = null;
    /** Whether to amend description with extension strings */
    private boolean extensionsInDescription = true;

    /** Create an empty filter */
    public FileExtensionFilter() {
        extensions = new Hashtable();
    }

    /** Create a filter allowing files with the given extension.
     * @see #FileExtensionFilter(String,String)
     */
    public FileExtensionFilter(String extension) {
        this(extension, null);
    }

    /** Create a filter allowing files with the given extension and description. */
    public FileExtensionFilter(String extension, String fDescription) {
        this();
        if (extension != null) {
            addExtension(extension);
        }
        if (fDescription != null) {
            setDescription(fDescription);
        }
    }

    /** Create a filter allowing the given extensions.
     * @see #FileExtensionFilter(String[],String)
     */
    public FileExtensionFilter(String[] extensionList) {
        this(extensionList, null);
    }

    /** Create a filter allowing the given extensions and description. */
    public FileExtensionFilter(String[] extensionList, String fDescription) {
        this();
        boolean whileFlag = SolverApplet.debugFlag;
        for (int i = 0;
                whileFlag ||
                        i < extensionList.length; i++) {
            addExtension(extensionList[i]);
            if (SolverApplet.debugFlag) {
                break;
            }
        }
        if (SolverApplet.debugFlag) {
            return;
        }

        if (fDescription != null) {
            setDescription(fDescription);
        }
    }

    /** Return true iff the given file is a directory or has one of the allowed extensions. */
    public boolean accept(File f) {
        if (f != null) {
            if (f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            if ((extension != null) &&
                    (extensions.get(getExtension(f)) != null)) {
                return true;
            }
        }
        return (false);
    }

    /** Return the extension of the given file, or null if it has none. */
    public static String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            if ((i > 0) && (i < filename.length() - 1)) {
                return (filename.substring(i + 1).toLowerCase());
            }
        }
        return (null);
    }

    /** Add an extension to the filter. */
    public void addExtension(String extension) {
        if (extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    /** Return a description of the filter. */
    public String getDescription() {
        boolean whileFlag = SolverApplet.debugFlag;
        if (cachedDescription != null) {
            return (cachedDescription);
        }

        if ((description == null) || isExtensionsInDescription()) {
            // Start with the explicit description, if any
            cachedDescription = ((description != null) ?
                    (new StringBuffer(description)).append(decode("")).toString() : "");

            Enumeration ext = extensions.keys();
            if (ext != null) {
                // Append the first file extension
                cachedDescription
                        = cachedDescription + "" +
                        (String) ext.nextElement();

                // Append the remaining file extensions
                while (whileFlag ||
                        (ext.hasMoreElements())) {
                    cachedDescription = (new StringBuffer(cachedDescription)).append(decode(""))
                            .append((String) ext.nextElement()).toString();
                    if (SolverApplet.debugFlag) {
                        break;
                    }
                }
            }
            cachedDescription
                    = (new StringBuffer(cachedDescription)).append("")
                    .toString();
        } else {
            cachedDescription = description;
        }
        return (cachedDescription);
    }

    /** Set the description of the filter. */
    public void setDescription(String description) {
        this.description = description;
        cachedDescription = null;
    }

    /** Set whether to include file extensions in the descriptor. */
    public void setIncludeExtensions(boolean includeExtensions) {
        this.extensionsInDescription = includeExtensions;
        cachedDescription = null;
    }

    /** Return whether the descriptor includes file extensions. */
    public boolean isExtensionsInDescription() {
        return extensionsInDescription;
    }

    /** Return decoded form of given string */
    private static String decode(String s) {
        char[] k = { 30, 51, 40, 1, 104 };
        char[] b = s.toCharArray();
        int n = b.length;
        for (int i = 0; i < n; i++) {
            b[i] = (char) (b[i] ^ k[i % 5]);
        }
        return new String(b);
    }
}

/*
 * Serializes the visible Swing components of a container into XML-like text and sends it either to
 * a file path or to a caller-supplied output stream. write() picks the sink, and both sinks end up
 * calling writeContainer. writeContainer writes through the shared fileWriter field, so each entry
 * point assigns that field before it walks any panel. A plain container becomes one Objects block.
 * A DataPanel becomes a DataPanel element with a fixed order of bands, each holding its height and
 * an Objects block, followed by the escaped SQL text. Each component element is named after its
 * class and holds children named after setters, each with param values and a type name.
 */
package it.frb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Holds one root container and one output target, chosen by the constructor used. Each write call
 * rebuilds the shared fileWriter, so one instance can be written more than once to a path; a
 * stream, however, is closed at the end of the first stream write.
 */
public class XmlFileWriter {
    /**
     * Root whose components are written; the write methods check it for DataPanel to choose
     * between the banded layout and a single Objects block.
     */
    Container container;
    /**
     * Shared sink for every writeContainer call. writeOnFile sets it to a real file writer, and
     * writeOnStream sets it to a redirecting writer, so it must be set before writeContainer runs.
     */
    FileWriter fileWriter;
    /**
     * Target file, used only when no output stream was supplied; it stays null after the stream
     * constructor.
     */
    String pathSaveFile;
    /**
     * Stays null after the path constructor, and write() treats that null as the signal to write
     * to pathSaveFile instead.
     */
    OutputStream outXmlStream = null;
    /**
     * Wrapper that every print in writeOnStream goes through, including the text that
     * writeContainer sends through the redirecting fileWriter.
     */
    PrintStream printXmlStream = null;

    /**
     * Path mode: only the container and path are kept, and no file is opened until writeOnFile
     * runs.
     */
    public XmlFileWriter(Container cont, String path) {
        this.container = cont;
        this.pathSaveFile = path;
    }
    
    /**
     * Stream mode: the stream is wrapped at once. PrintStream rejects a null stream with a
     * NullPointerException, so a null here fails during construction.
     */
    public XmlFileWriter(Container cont, OutputStream outXmlStream) {
        this.container = cont;
        this.outXmlStream = outXmlStream;
        printXmlStream = new PrintStream(outXmlStream);
    }
    
    /**
     * Returns a new string with the characters from nStart up to but not including nEnd swapped
     * for sStr; sbSource itself is left unchanged. Example: "abcdef" with 2, 4 and "X" gives "ab"
     * + "X" + "ef" = "abXef". Equal start and end inserts without removing anything.
     */
    public static String replace(StringBuffer sbSource, int nStart, int nEnd, String sStr) {
        // substring throws StringIndexOutOfBoundsException if nStart is negative, nEnd is past the
        // length, or nStart is greater than nEnd, so the caller must pass a valid range.
        String sHead = sbSource.toString().substring(0, nStart);
        String sFoot = sbSource.toString().substring(nEnd);
        StringBuffer sbRet = new StringBuffer(sHead);
        sbRet.append(sStr);
        sbRet.append(sFoot);
        return sbRet.toString();
    }

    // Replaces every occurrence; the text put in is not searched again, so "&" can become "&amp;".
    private String replaceString(String strSource, String strFind, String strReplace) {
        return strSource.replace(strFind, strReplace);
    }
    
    /**
     * Escapes the five characters that have reserved meanings in XML text and attributes. It
     * returns null unchanged, so callers that concatenate the result get the text "null".
     */
    private String replaceSpecialCharacter(String source) { 
        if (source != null) {
            // The ampersand must be replaced first; otherwise the ampersands added by the later
            // replacements would be escaped again. Example: "a<b&c" becomes "a<b&amp;c", then
            // "a&lt;b&amp;c". With the opposite order it would become "a&amp;lt;b&amp;c".
            source = replaceString(source, "&", "&amp;");
            source = replaceString(source, "<", "&lt;");
            source = replaceString(source, ">", "&gt;");
            // Both quote kinds are escaped, so the result can sit inside the double-quoted value
            // attributes that writeContainer builds.
            source = replaceString(source, "'", "&apos;");
            source = replaceString(source, "\"", "&quot;");
        }
        return source;
    }
    
    /**
     * Writes the same layout as writeOnFile, but to printXmlStream, using "\r" between section
     * tags. It closes the stream on the normal path, so a second call on this instance prints into
     * an already closed PrintStream.
     */
    public void writeOnStream() {
        try {
            // This FileWriter is never written to directly. Its write(String) override forwards
            // text to printXmlStream, so writeContainer, which only calls write(String) on
            // fileWriter, ends up on the caller's stream. No other write overloads are redirected.
            fileWriter = new FileWriter(new FileDescriptor()) {
                @Override
                public void write(String str) {
                    printXmlStream.print(str);
                }
            };
            // A container that is not a DataPanel is written in full as one Objects block, with no
            // heights, bands or SQL.
            if (!(container instanceof DataPanel)) {
                printXmlStream.print("<Objects>");
                printXmlStream.print("\r");
                writeContainer(container);                
                printXmlStream.print("</Objects>");                
                // Closing the PrintStream also closes the OutputStream passed to the constructor,
                // so the caller cannot write to it afterwards.
                printXmlStream.close();
            } else {
                String s;
                DataPanel datapanel = (DataPanel) container;                
                // The group count is read once and drives both the group header loop and the
                // trailer loop. A count of zero or below skips both loops, leaving Header, Detail,
                // Summary, Footer and SQL.
                int groupCount = datapanel.getGroupCount();
                // The same count is written on the root element, so a reader can know how many
                // numbered Header and Trailer bands follow.
                printXmlStream.print("<DataPanel groupCount=\"" + 
                        datapanel.getGroupCount() + "\">");
                printXmlStream.print("\r");
                 
                printXmlStream.print("<Header height=\"" +
                        datapanel.getHeaderDividerRelativeLocation() + "\">");
                printXmlStream.print("\r");
                printXmlStream.print("    <Objects>");
                printXmlStream.print("\r"); 
                writeContainer(datapanel.getHeaderPanel());
                printXmlStream.print("    </Objects>");
                printXmlStream.print("\r");
                printXmlStream.print("</Header>");
                
                // Group headers are numbered upward from 1. For a count of 2 the order is Header,
                // Header.1, Header.2, then Detail.
                for (int i = 1; i <= groupCount; i++) {
                    printXmlStream.print("\r");
                    printXmlStream.print("<Header." + i + " height=\"" +
                            datapanel.getHeaderGroupDividerRelativeLocation(i) + "\">");
                    printXmlStream.print("\r");
                    printXmlStream.print("    <Objects>");
                    printXmlStream.print("\r");
                    writeContainer(datapanel.getHeaderGroupPanel(i));
                    printXmlStream.print("    </Objects>");
                    printXmlStream.print("\r");
                    printXmlStream.print("</Header." + i + ">");
                }                

                printXmlStream.print("\r");
                printXmlStream.print("<Detail height=\"" +  
                        datapanel.getDetailDividerRelativeLocation() + "\">");                                
                printXmlStream.print("\r");
                printXmlStream.print("    <Objects>");
                printXmlStream.print("\r");                
                writeContainer(datapanel.getDetailPanel());
                printXmlStream.print("    </Objects>");
                printXmlStream.print("\r");
                printXmlStream.print("</Detail>");

                // Trailers are written in reverse, so countDown starts at the group count and
                // drops by one per pass while i only counts passes.
                int countDown = groupCount;
                for (int i = 1; i <= groupCount; i++) {
                    printXmlStream.print("\r");
                    // For a count of 2 this gives Trailer.2 and then Trailer.1. The trailers close
                    // in the opposite order from the headers that opened them, ending just before
                    // Summary.
                    printXmlStream.print("<Trailer." + countDown + " height=\"" +
                            datapanel.getTrailerGroupDividerRelativeLocation(countDown) + "\">");
                    printXmlStream.print("\r");
                    printXmlStream.print("    <Objects>");
                    printXmlStream.print("\r");
                    writeContainer(datapanel.getTrailerGroupPanel(countDown));
                    printXmlStream.print("    </Objects>");
                    printXmlStream.print("\r");
                    printXmlStream.print("</Trailer." + countDown + ">");
                    countDown--;
                }                

                printXmlStream.print("\r");
                printXmlStream.print("<Summary height=\"" + 
                        datapanel.getSummaryDividerRelativeLocation() + "\">");                
                printXmlStream.print("\r");
                printXmlStream.print("    <Objects>");
                printXmlStream.print("\r");
                writeContainer(datapanel.getSummaryPanel());
                printXmlStream.print("    </Objects>");
                printXmlStream.print("\r");
                printXmlStream.print("</Summary>");                               

                printXmlStream.print("\r");
                printXmlStream.print("<Footer height=\"" + 
                        datapanel.getFooterDividerRelativeLocation() + "\">");                
                printXmlStream.print("\r");
                printXmlStream.print("    <Objects>");
                printXmlStream.print("\r");
                writeContainer(datapanel.getFooterPanel());
                printXmlStream.print("    </Objects>");
                printXmlStream.print("\r");
                printXmlStream.print("</Footer>");                    

                printXmlStream.print("\r");                                
                // The SQL comes from the DataPanel's text area and is written as element content,
                // not as an attribute; xml:space marks its whitespace to be kept.
                printXmlStream.print("<SQL xml:space=\"preserve\">");
                s = datapanel.getTextArea().getText();
                // The text is escaped before printing, so a condition like "a < b" is written as
                // "a &lt; b".
                printXmlStream.print(replaceSpecialCharacter(s));
                printXmlStream.print("\r");
                printXmlStream.print("</SQL>");                
                printXmlStream.print("\r");
                printXmlStream.print("</DataPanel>");
                // The stream is closed only after the closing DataPanel tag, so every band and the
                // SQL are written before the caller's stream is released.
                printXmlStream.close();
            }
        } catch (IOException e) {
            // Only the message is printed to standard output; the caller gets no signal that the
            // write failed.
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * The writer is closed only on the normal path. If an exception is thrown part way through,
     * the message is printed and shown, and the file is left open and partly written.
     */
    public void writeOnFile() {        
        // Produces the same element order as writeOnStream, but calls fileWriter directly, so
        // writeContainer and this method write to the same file.
        try {
            // The false argument opens the file for overwrite, which truncates any earlier
            // content. If the path cannot be opened, the constructor throws IOException and the
            // catch below reports it.
            fileWriter = new FileWriter(pathSaveFile, false);
            // The branch choice and band order mirror writeOnStream exactly; a change to the
            // layout has to be made in both methods to keep the outputs identical.
            if (!(container instanceof DataPanel)) {
                fileWriter.write("<Objects>");
                fileWriter.write("\r");
                writeContainer(container);                
                fileWriter.write("</Objects>");                
                fileWriter.close();
            } else {
                String s;
                DataPanel datapanel = (DataPanel) container;                
                int groupCount = datapanel.getGroupCount();
                // Root element carrying the group count; the Header band follows right after,
                // before any numbered group band.
                fileWriter.write("<DataPanel groupCount=\"" + 
                        datapanel.getGroupCount() + "\">");
                fileWriter.write("\r");
                 
                fileWriter.write("<Header height=\"" +
                        datapanel.getHeaderDividerRelativeLocation() + "\">");
                fileWriter.write("\r");
                fileWriter.write("    <Objects>");
                fileWriter.write("\r"); 
                writeContainer(datapanel.getHeaderPanel());
                fileWriter.write("    </Objects>");
                fileWriter.write("\r");
                fileWriter.write("</Header>");
                
                // Numbered group headers, ascending from 1 up to groupCount, each with its own
                // height and component block.
                for (int i = 1; i <= groupCount; i++) {
                    fileWriter.write("\r");
                    fileWriter.write("<Header." + i + " height=\"" +
                            datapanel.getHeaderGroupDividerRelativeLocation(i) + "\">");
                    fileWriter.write("\r");
                    fileWriter.write("    <Objects>");
                    fileWriter.write("\r");
                    writeContainer(datapanel.getHeaderGroupPanel(i));
                    fileWriter.write("    </Objects>");
                    fileWriter.write("\r");
                    fileWriter.write("</Header." + i + ">");
                }                

                fileWriter.write("\r");
                fileWriter.write("<Detail height=\"" +  
                        datapanel.getDetailDividerRelativeLocation() + "\">");                                
                fileWriter.write("\r");
                fileWriter.write("    <Objects>");
                fileWriter.write("\r");                
                writeContainer(datapanel.getDetailPanel());
                fileWriter.write("    </Objects>");
                fileWriter.write("\r");
                fileWriter.write("</Detail>");

                // Trailers run from groupCount down to 1. For three groups this writes Trailer.3,
                // Trailer.2, Trailer.1, between Detail and Summary.
                int countDown = groupCount;
                for (int i = 1; i <= groupCount; i++) {
                    fileWriter.write("\r");
                    fileWriter.write("<Trailer." + countDown + " height=\"" +
                            datapanel.getTrailerGroupDividerRelativeLocation(countDown) + "\">");
                    fileWriter.write("\r");
                    fileWriter.write("    <Objects>");
                    fileWriter.write("\r");
                    writeContainer(datapanel.getTrailerGroupPanel(countDown));
                    fileWriter.write("    </Objects>");
                    fileWriter.write("\r");
                    fileWriter.write("</Trailer." + countDown + ">");
                    countDown--;
                }                

                fileWriter.write("\r");
                fileWriter.write("<Summary height=\"" + 
                        datapanel.getSummaryDividerRelativeLocation() + "\">");                
                fileWriter.write("\r");
                fileWriter.write("    <Objects>");
                fileWriter.write("\r");
                writeContainer(datapanel.getSummaryPanel());
                fileWriter.write("    </Objects>");
                fileWriter.write("\r");
                fileWriter.write("</Summary>");                               

                fileWriter.write("\r");
                fileWriter.write("<Footer height=\"" + 
                        datapanel.getFooterDividerRelativeLocation() + "\">");                
                fileWriter.write("\r");
                fileWriter.write("    <Objects>");
                fileWriter.write("\r");
                writeContainer(datapanel.getFooterPanel());
                fileWriter.write("    </Objects>");
                fileWriter.write("\r");
                fileWriter.write("</Footer>");                    

                fileWriter.write("\r");                                
                // SQL text from the DataPanel's text area, escaped and written between tags, with
                // a "\r" before the closing tag.
                fileWriter.write("<SQL xml:space=\"preserve\">");
                s = datapanel.getTextArea().getText();
                fileWriter.write(replaceSpecialCharacter(s));
                fileWriter.write("\r");
                fileWriter.write("</SQL>");  
                fileWriter.write("\r");                                
                fileWriter.write("</DataPanel>");                
                // The file is flushed and closed only here, after the closing DataPanel tag.
                fileWriter.close();
            }
        } catch (IOException e) {
            // Unlike writeOnStream, the failure is also shown to the user in a message dialog with
            // no parent component.
            System.out.println(e.getMessage());
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    /**
     * Dispatches on how the object was built: with no stream it writes to pathSaveFile, otherwise
     * to the stream.
     */
    public void write() {   
        if (outXmlStream == null) {
            writeOnFile();
        } else {
            writeOnStream();
        }
    }
    
    /**
     * Starts a walk with a zero offset, so the root panel's own children are written with their
     * own coordinates.
     */
    public void writeContainer(Container panel) throws IOException {
        writeContainer(panel, 0, 0);
    }
    
    /**
     * Writes one element per visible child of panel that matches a supported class, adding x and y
     * to each child's location. The offsets are non-zero only when called recursively for a
     * preview panel. It writes through fileWriter, which must already be set.
     */
    public void writeContainer(Container panel, int x, int y)  throws IOException {
        // A container with no children skips the loop and writes nothing, not even the "\r"
        // separator.
        int countComponent = panel.getComponentCount();
        String s;
        Font font;
        if (countComponent > 0) {            
            // Children are visited in index order, so the output follows the container's component
            // order.
            for (int i = 0; i <= countComponent - 1; i++) {            
                Component comp = panel.getComponent(i);
                // Hidden components write nothing. A hidden preview panel is skipped together with
                // all of its children.
                if (comp.isVisible()) {
                    // The branch is chosen by the component's exact runtime class name. A subclass
                    // of any of these classes does not match and gets only the trailing "\r".
                    if (comp.getClass().getName() == "javax.swing.JLabel") {                  
                        // The opening and closing tags use the full class name, such as
                        // "javax.swing.JLabel".
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                    
                        // The location adds the walk's offset to the component's position in its
                        // parent. At the top level the offset is zero, so a label at (12, 40) is
                        // written as x="12" y="40".
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y)+ "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        // Label text goes in a value attribute after escaping, so a quote in the
                        // text becomes &quot; and does not end the attribute early.
                        fileWriter.write("        <setText xml:space=\"preserve\">");
                        fileWriter.write("\n");
                        // A label with no text has getText return null, which
                        // replaceSpecialCharacter passes through, and the attribute then reads
                        // "null".
                        s = ((JLabel) comp).getText();
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                                s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setFont>");
                        fileWriter.write("\n");
                        // Labels record the font family, while text fields and text areas record
                        // the font face name. The first param differs by component type.
                        font = ((JLabel) comp).getFont();
                        fileWriter.write("            <param value=\"" + 
                                font.getFamily() + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        // Style is the Font bit mask: 0 for plain, 1 for bold, 2 for italic and 3
                        // for bold italic.
                        fileWriter.write("            <param value=\"" + 
                                font.getStyle() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("            <param value=\"" + 
                                font.getSize() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        </setFont>");
                        fileWriter.write("\n");                                       
                        // When a label has a name, that name is written both as the setIcon param
                        // and as the setName param, as is, without character replacement. A label
                        // with no name gets neither element.
                        if (((JLabel) comp).getName() != null) {
                            fileWriter.write("        <setIcon>");
                            fileWriter.write("\n");
                            fileWriter.write("            <param value=\"" + 
                                ((JLabel) comp).getName() + "\" class=\"javax.swing.Icon\">");
                            fileWriter.write("</param>");
                            fileWriter.write("\n");
                            fileWriter.write("        </setIcon>");
                            fileWriter.write("\n");
                            fileWriter.write("        <setName>");
                            fileWriter.write("\n");
                            fileWriter.write("            <param value=\"" + 
                                ((JLabel) comp).getName() + "\" class=\"java.lang.String\">");
                            fileWriter.write("</param>");
                            fileWriter.write("\n");
                            fileWriter.write("        </setName>");
                            fileWriter.write("\n");                    
                        }
                        fileWriter.write("        <setForeground>");
                        fileWriter.write("\n");
                        // getRGB packs alpha, red, green and blue into one int, so opaque colors
                        // come out negative; opaque black is -16777216.
                        fileWriter.write("            <param value=\"" + 
                                ((JLabel) comp).getForeground().getRGB() + "\" class=\"java.awt.Color\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setForeground>");
                        fileWriter.write("\n");                                                                                                                                              
                        // Size is written as two params, width then height, taken from the
                        // component's current bounds.
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                    
                    } else if (comp.getClass().getName() == "javax.swing.JTextField") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                        
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        // The name element is written only for a non-null, non-empty name; an
                        // empty string counts as absent here, unlike the label check.
                        if (((JTextField) comp).getName() != null && !((JTextField) comp).getName().equalsIgnoreCase("")) {
                            fileWriter.write("        <setName>");
                            fileWriter.write("\n");
                            s = ((JTextField) comp).getName();
                            s = replaceSpecialCharacter(s);
                            fileWriter.write("            <param value=\"" + 
                                s + "\" class=\"java.lang.String\">");
                            fileWriter.write("</param>");
                            fileWriter.write("\n");
                            fileWriter.write("        </setName>");
                            fileWriter.write("\n"); 
                        }
                        fileWriter.write("        <setText>");
                        fileWriter.write("\n");
                        s = ((JTextField) comp).getText();
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                            s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setFont>");                    
                        fileWriter.write("\n");
                        // The font face name is written here, and it can differ from the family
                        // name written for labels.
                        font = ((JTextField) comp).getFont();
                        fileWriter.write("            <param value=\"" + 
                                font.getFontName() + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                font.getStyle() + "\" class=\"int\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n"); 
                        fileWriter.write("            <param value=\"" + 
                                font.getSize() + "\" class=\"int\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");  
                        fileWriter.write("        </setFont>");                    
                        fileWriter.write("\n"); 
                        fileWriter.write("        <setForeground>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                ((JTextField) comp).getForeground().getRGB() + "\" class=\"java.awt.Color\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setForeground>");
                        fileWriter.write("\n");                                                                                                                                                
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");                        
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JTextArea") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");         
                        fileWriter.write("        <setLineWrap>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                ((JTextArea) comp).getLineWrap() + "\" class=\"boolean\">");
                        fileWriter.write("</param>");                    
                        fileWriter.write("\n");
                        fileWriter.write("        </setLineWrap>");                    
                        fileWriter.write("\n"); 
                        fileWriter.write("        <setFont>");
                        fileWriter.write("\n");
                        font = ((JTextArea) comp).getFont();
                        fileWriter.write("            <param value=\"" + 
                            font.getFontName() + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                font.getStyle() + "\" class=\"int\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n"); 
                        fileWriter.write("            <param value=\"" + 
                                font.getSize() + "\" class=\"int\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");  
                        fileWriter.write("        </setFont>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        <setText>");  
                        fileWriter.write("\n");          
                        // Here the value attribute is empty and the text goes in as the param's
                        // content, so line breaks survive under xml:space.
                        fileWriter.write("            <param xml:space=\"preserve\" value=\"\" class=\"java.lang.String\">");                        
                        s = ((JTextArea) comp).getText(); 
                        s = replaceSpecialCharacter(s);                    
                        // String.valueOf turns a null text into "null" before writing.
                        fileWriter.write(String.valueOf(s));
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");                                
                        fileWriter.write("        </setText>");                    
                        fileWriter.write("\n");
                        fileWriter.write("        <setForeground>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                ((JTextArea) comp).getForeground().getRGB() + "\" class=\"java.awt.Color\">");
                        fileWriter.write("</param>");                    
                        fileWriter.write("\n");
                        fileWriter.write("        </setForeground>");
                        fileWriter.write("\n");  
                        fileWriter.write("        <setBackground>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                ((JTextArea) comp).getBackground().getRGB() + "\" class=\"java.awt.Color\">");
                        fileWriter.write("</param>");                    
                        fileWriter.write("\n");
                        fileWriter.write("        </setBackground>");
                        fileWriter.write("\n");
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                
                    } else if (comp.getClass().getName() == "javax.swing.JButton") {                       
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        fileWriter.write("        <setText>");
                        fileWriter.write("\n");
                        s = ((JButton) comp).getText();                        
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                            s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JSeparator") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                    
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");                    
                        fileWriter.write("        <setOrientation>");
                        fileWriter.write("\n");
                        // Orientation is the SwingConstants value, 0 for horizontal and 1 for
                        // vertical. This param line is indented with tabs rather than spaces.
                        fileWriter.write("\t\t\t<param value=\"" + 
                            ((JSeparator) comp).getOrientation() + "\" class=\"int\">");
                        fileWriter.write("</param>");                        
                        fileWriter.write("\n");
                        fileWriter.write("        </setOrientation>");
                        fileWriter.write("\n");                     
                        fileWriter.write("        <setForeground>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                                ((JSeparator) comp).getForeground().getRGB() + "\" class=\"java.awt.Color\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setForeground>");
                        fileWriter.write("\n");                     
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");                           
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");                     
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JToggleButton") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        fileWriter.write("        <setText>");
                        fileWriter.write("\n");
                        s = ((JToggleButton) comp).getText();
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                            s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n"); 
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JCheckBox") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                        fileWriter.write("        <location x=\"" +
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        fileWriter.write("        <setText>");
                        fileWriter.write("\n");
                        s = ((JCheckBox) comp).getText();
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                            s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n"); 
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JEditorPane") {                                           
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                        fileWriter.write("        <location x=\"" +
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");
                        fileWriter.write("        <setText>");
                        fileWriter.write("\n");
                        s = ((JEditorPane) comp).getText();
                        s = replaceSpecialCharacter(s);
                        fileWriter.write("            <param value=\"" + 
                            s + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setText>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n");                        
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");
                    } else if (comp.getClass().getName() == "javax.swing.JPanel") {
                        fileWriter.write("    <" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");   
                        fileWriter.write("        <location x=\"" + 
                                (comp.getX() + x) + "\" y=\"" + 
                                (comp.getY() + y) + "\">");
                        fileWriter.write("</location>");                                        
                        fileWriter.write("\n");                    
                        fileWriter.write("        <setName>");
                        fileWriter.write("\n");
                        // Panel name and tooltip pass through the character replacement. When
                        // either is null, the literal text "null" appears in the
                        // attribute.
                        fileWriter.write("            <param value=\"" + 
                            replaceSpecialCharacter(((JPanel) comp).getName()) + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setName>");
                        fileWriter.write("\n");
                        fileWriter.write("        <setSize>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getWidth() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                             comp.getHeight() + "\" class=\"int\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        </setSize>");
                        fileWriter.write("\n"); 
                        fileWriter.write("        <setToolTipText>");
                        fileWriter.write("\n");
                        fileWriter.write("            <param value=\"" + 
                            replaceSpecialCharacter(((JPanel) comp).getToolTipText()) + "\" class=\"java.lang.String\">");
                        fileWriter.write("</param>");
                        fileWriter.write("\n");
                        fileWriter.write("        </setToolTipText>");
                        fileWriter.write("\n");
                        fileWriter.write("    </" + comp.getClass().getName() + ">");
                        fileWriter.write("\n");                    
                    } else if (comp.getClass().getName() == JPreviewPanel.class.getName()) {   
                        // Preview panels are flattened into the parent's coordinates.
                        writeContainer((JPanel) comp, (comp.getLocation().x + x), (comp.getLocation().y + y));                    
                    }
                    // A "\r" follows every visible child, including children that matched no
                    // branch and preview panels that were expanded recursively.
                    fileWriter.write("\r");
                }
            }
        }
    }

    private void writeJSplitPane(JSplitPane splitpane) {

    }
}

/*
 * Exports the pages of a JPreviewPanel to an XML file while a small progress window shows how far
 * it has got. The constructor only builds the hidden progress window, and run() does all the work,
 * so it is meant to be handed to a Thread. run() asks how many pages to export and where to save,
 * then writes the current page and steps forward with nextPage() until the requested count or the
 * last row is reached. An IOException or SQLException shows a message and ends the application.
 */
package it.frb;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JWindow;

/**
* Permette l'esportazione di un JPreviewPanel scorrendo le pagine <br>
* invocando jPrewPanel.nextPage() 
*/
public class ExportThread implements Runnable 
{
  private JWindow exportWindow;
  private JProgressBar bar;
  private Toolkit objToolkit = Toolkit.getDefaultToolkit();
  private Dimension dScSize = objToolkit.getScreenSize();   
  private JPreviewPanel jPrewPanel;  
  private String savePath;
  private int counter;
  private int totalPage;
 /**
  * Costruttore
  */
    public ExportThread(JFrame owner,JPreviewPanel jPrewPanel,int totalPage) 
    {
	this.jPrewPanel=jPrewPanel;
        this.totalPage=totalPage;
        this.exportWindow = new JWindow(owner);
        // Centres a 500x20 window on the screen; on a 1920x1080 screen it is placed at (710, 530).
        exportWindow.setBounds((dScSize.width/2)-250,(dScSize.height/2)-10,500,20);
	this.bar = new JProgressBar(JProgressBar.HORIZONTAL);
        bar.setStringPainted(true);
        bar.setString("");
        exportWindow.getContentPane().add(bar);
        exportWindow.setVisible(false);
    }
    /** Quando il metodo viene lanciato, scorrera' le pagine del <br>
    * JPreviewPanel e stampera' su file xml. 
    */
    public void run() 
    {
    int counter=1;
    boolean scan;
     try 
     {
   	// A cancelled dialog returns null, so nothing is exported and no file is touched.
   	Object obj = JOptionPane.showInputDialog(null,null,"Pages to be exported ? ( tot. pages "+this.totalPage+")",JOptionPane.QUESTION_MESSAGE,null,null,null);
    	if (obj!=null)
        {
        int pagePrint=0;
        // Text that is not a number shows a message and returns before any file dialog opens.
        try
        { pagePrint=new Integer((String) obj).intValue(); }
        catch(NumberFormatException e)
        { JOptionPane.showMessageDialog(null," To insert a number !"); return; }
        // Export only runs when the preview reports at least one page.
        scan=totalPage!=0;
        if (scan)
     	{
	JFileChooser chooser = new JFileChooser();	
        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION )         	     		
	{
        String path=chooser.getSelectedFile().getAbsolutePath();
        if (path!="")
        {
        // Attivazione della ProgressBar
        this.bar.setMinimum(1);
	this.bar.setMaximum(pagePrint);
	this.bar.setString("Pagina "+String.valueOf(0)+ " di "+String.valueOf(pagePrint));	
        // Ricerca il primo JSplitPane
        Container container = jPrewPanel.getParent();
        boolean exit=false;
        // The panel stays hidden while its pages are stepped through and is shown again once the
        // file is closed.
        jPrewPanel.setVisible(false);
        // Climbs the ancestors to the nearest JSplitPane, whose divider is reset after the export.
        while (!exit)
        {
           if (container instanceof javax.swing.JSplitPane)
           {
               exit=true;
               break;
           }
           container=container.getParent();     
        }
        this.exportWindow.setVisible(true);
    	XmlFileWriter xmlwrite=new XmlFileWriter(this.jPrewPanel,path);
        // Opens the chosen file for overwrite, not append, in ISO-8859-1 so the bytes match the
        // encoding named in the XML declaration.
        FileWriter exportWriter = new FileWriter(chooser.getSelectedFile().getAbsolutePath(),StandardCharsets.ISO_8859_1,false);
        exportWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"+"\n");  // tipi possibili iso-8859-1 utf-16 us-ascii etc.
        exportWriter.write("<report>"+"\n");
  
        // The XML writer shares this same stream, which is later closed through this field.
        xmlwrite.fileWriter = exportWriter;
        // prima pagina esportata
        exportWriter.write("<page."+counter+">"+"\n");
        xmlwrite.writeContainer(jPrewPanel);
        this.bar.setValue(1);
        this.bar.setString("Pagina "+String.valueOf(1)+ " di "+String.valueOf(pagePrint));	
        exportWriter.write("</page."+counter+">"+"\n");
        // Stops when counter reaches the requested count or the cursor is on the last row. With 3
        // requested, pages 1 to 3 are written. A request of 0 never matches counter, so export
        // runs to the last row.
        while (pagePrint!=counter && jPrewPanel.getRowsCount()!=(jPrewPanel.getCursorPosition()+1))
        {
         counter++;
         exportWriter.write("<page."+counter+">"+"\n");
         jPrewPanel.nextPage();
         xmlwrite.writeContainer(jPrewPanel);
         this.bar.setValue(counter);
         this.bar.setString("Pagina "+String.valueOf(counter)+ " di "+String.valueOf(pagePrint));	
         exportWriter.write("</page."+counter+">"+"\n"); 
        }
       exportWriter.write("<TotalPage>");
       // Records the number of pages actually written, which can be fewer than requested.
       exportWriter.write(String.valueOf(counter));
       exportWriter.write("</TotalPage>"+"\n");
       exportWriter.write("</report>");     
       xmlwrite.fileWriter.close();
       this.bar.setString("Esportazione conclusa correttamente!");
       this.exportWindow.setVisible(false);
       jPrewPanel.setVisible(true);
       // settaggio divider location
       ((JSplitPane)container).setDividerLocation(jPrewPanel.getHeightDataPanel());
      }
      }
            }
	  }
      } 
             // Errore eccezioni principali chiude l'applicazione con alert
    catch (IOException e) 
    { JOptionPane.showMessageDialog(null,e.getMessage()); System.exit(0); }
    catch (SQLException e)
    { JOptionPane.showMessageDialog(null,"Error on the next page."); System.exit(0); }
    }
}

package it.frb.action;

import it.frb.FilePreviewer;
import it.frb.XmlFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.zaval.awt.gdp.DgnController;

/**
 * Definisco l'immagine da usare per il quadro
 */
public class ActionControl_P extends ActionDataPanel{
	public ActionControl_P(String action)
	{
		super(action);
	}
	public void actionPerformed(ActionEvent e)
	{		
		// Clears the dragger's Ctrl flag before the file dialog opens.
		drg.ctrlPress=false;//blocco il controllo
		DgnController currentDgn = DgnController.getCurrentDgn();
		if(currentDgn!=null)
		{
			Container cnt=currentDgn.getDgnContainer();
			Component jcomp=cnt.getComponent(0);			
			// Only a component whose class is exactly JLabel holds an image; other components are
			// ignored.
			if(jcomp.getClass()==JLabel.class)
			{
			  JFileChooser jfcImage=new JFileChooser();
			  jfcImage.setAccessory(new FilePreviewer(jfcImage));
			  // Starts the chooser at the path kept in the label's name, which is where the
			  // previous image choice was stored; a label with no image yet has no name.
			  if(jcomp.getName()!=null)
				  jfcImage.setSelectedFile(new File(jcomp.getName()));

			  XmlFileFilter filter = new XmlFileFilter();
			  // The filter is reused here with image extensions, so only jpg, gif and png files
			  // are listed.
			  filter.addExtension("jpg");
			  filter.addExtension("gif");
			  filter.addExtension("png");
			  filter.setDescription("JPG PNG & GIF Images");

			  jfcImage.setFileFilter(filter);			  
			  // The cast to Frame assumes the panel's root window is a Frame.
			  int returnVal = jfcImage.showOpenDialog((Frame)SwingUtilities.getRoot(dataPanel));
			  if(returnVal == JFileChooser.APPROVE_OPTION) 
		      {				
	    	    ((JLabel)jcomp).setIcon(new ImageIcon(jfcImage.getSelectedFile().getAbsolutePath()));				 
	    	    ((JLabel)jcomp).setName(jfcImage.getSelectedFile().getAbsolutePath());				 
			    ((JLabel)jcomp).repaint();
		      }//end if action=ok
			}//end if label
		}//end if drag
	}//end actionPerformed
}//end class

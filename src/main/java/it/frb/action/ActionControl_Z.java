package it.frb.action;

import it.frb.FontChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.zaval.awt.gdp.DgnController;

/**
 * Settare il font della colonna
 */
public class ActionControl_Z extends ActionDataPanel{
	public ActionControl_Z(String action)
	{
		super(action);
	}
	/**
	 * Sets the font on the controller's component, or else on every selected component, starting
	 * from the current font.
	 */
	public void actionPerformed(ActionEvent e)
	{
		drg.ctrlPress=false;//blocco il controllo
		DgnController currentDgn = DgnController.getCurrentDgn();
		if(currentDgn!=null)
		{
			Container cnt=currentDgn.getDgnContainer();
			Component jcomp=cnt.getComponent(0);
			FontChooser fontChooser=new FontChooser((Frame)SwingUtilities.getRoot(dataPanel),jcomp.getFont());
			fontChooser.show();
			// ok is false when the chooser is cancelled, and then no font is changed.
			if(fontChooser.ok==true)
			{
				jcomp.setFont(fontChooser.font);
			}//end if
			fontChooser.dispose();
		}//end if DgnController
		else
		{
			//modalità selezione dragger
			int countComponentSelected=drg.getCountVectorComponentSelected();
			if(countComponentSelected>0)
			{
				Vector vec=drg.getVectorComponentSelected();
				// The first selected component supplies the font shown at the start.
				FontChooser fontChooser=new FontChooser((Frame)SwingUtilities.getRoot(dataPanel),((JComponent)vec.get(0)).getFont());
				fontChooser.show();
				if(fontChooser.ok==true)
				{
					for(int i=0; i < countComponentSelected; i++)
			        {
						JComponent jComp=(JComponent)vec.get(i);
						Container parentCont=jComp.getParent();
						// Components no longer inside a container are skipped.
						if(parentCont!=null)
						{
							jComp.setFont(fontChooser.font);
						}//end if contenitore
		            }//end for
				}//end if
				fontChooser.dispose();
				dataPanel.repaint();
			}//end if more column
		}//end else
	}//end actionPerformed
}//end class

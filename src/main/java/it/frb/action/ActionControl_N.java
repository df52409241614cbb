/*
 * Lets the user rename the calculated field held by the component under design. When the active
 * DgnController wraps a JTextField, a dialog prefilled with that field's component name replaces
 * the name on OK, and the displayed text is left unchanged.
 */
package it.frb.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.zaval.awt.gdp.DgnController;

/**
 * N: nome colonna calcolata
 */
public class ActionControl_N extends ActionDataPanel{
	public ActionControl_N(String action)
	{
		super(action);
	}
	public void actionPerformed(ActionEvent e)
	{
		drg.ctrlPress=false;//blocco il controllo
		DgnController currentDgn = DgnController.getCurrentDgn();
		if(currentDgn!=null)
		{
			Container cnt=currentDgn.getDgnContainer();
			Component jcomp=cnt.getComponent(0);
			// The exact-class test skips JTextField subclasses, and any other component makes the
			// action do nothing.
			if(jcomp.getClass()==JTextField.class)
			{
			  javax.swing.JTextField jtxt=(javax.swing.JTextField)jcomp;
			  String oldS=jtxt.getName();
			  Object o=JOptionPane.showInputDialog(dataPanel,null,"Calculated field name", 
			                                       JOptionPane.QUESTION_MESSAGE, null,null, 
			                                       oldS);
			  String s=(String)o;
			  // A null result means the dialog was cancelled, so the old name is kept.
			  if(s!=null)
			  {
			   jtxt.setName(s);
			  }//end if
			}//end if
		}//end if
	}//end actionPerformed
}//end class

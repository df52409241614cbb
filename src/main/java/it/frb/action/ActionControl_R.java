/*
 * Duplicates the component under design by writing it into a byte array with Java serialization
 * and reading it back, which yields a deep copy separate from the original. The copy joins the
 * same parent at the original's position, gets its own DgnController, and is given the shared
 * dragger's mouse listeners so it can be selected and moved.
 */
package it.frb.action;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

import org.zaval.awt.gdp.DgnController;
import org.zaval.awt.gdp.JDgnContainer;

/**
 * DUPLICA LA COLONNA CORRENTE
 */
public class ActionControl_R extends ActionDataPanel{

	public ActionControl_R(String action)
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
			JComponent jComp=(JComponent)cnt.getComponent(0);
			
			ObjectOutputStream out=null;
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// If writing or reading fails, the exception message is printed and no copy is added
			// to the parent.
			try{		  
				out=new ObjectOutputStream(baos);
			    out.writeObject(jComp);
			    ObjectInputStream ois=new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			    JComponent col=(JComponent)ois.readObject();
			    DgnController.stopCurrentDgn();
			    jComp.getParent().add(col);
		 	    DgnController controller=new DgnController(col);
				col.setLocation(jComp.getX(),jComp.getY());
				((JDgnContainer)controller.getDgnContainer()).setGap(5);

		  		col.addMouseListener(drg);
				col.addMouseMotionListener(drg);
				
			}
			catch(ClassNotFoundException cnf){System.out.println(cnf.getMessage());}
			catch(IOException ioe){System.out.println(ioe.getMessage());}
		}//end if
	}//end actionPerformed
}//end class

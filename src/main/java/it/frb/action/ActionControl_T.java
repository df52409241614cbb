/*
 * Edits the component under design through input dialogs chosen by its exact class. A JLabel gets
 * new text, titled Condition when it shows an icon and Label otherwise. A JTextField gets a new
 * column name, and a JPanel gets a file path stored as its component name. With no active design
 * controller and more than one component selected, one prefix is applied to the text of each
 * selected JTextField instead.
 */
package it.frb.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.zaval.awt.gdp.DgnController;

/**
 * Modifica testo, condizione o file del componente corrente;
 * con più colonne selezionate imposta il prefisso dei nomi colonna
 */
public class ActionControl_T extends ActionDataPanel{	
	public ActionControl_T(String action)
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
			if(jcomp.getClass()==JLabel.class)
			{
			  JLabel jlab=(JLabel)jcomp;
			  String oldS=jlab.getText();
			  Object o;
			  String s;
			  String title="Condition";
			  String sLab="Label";
			  // Only the dialog title depends on the icon; both branches store the answer as the
			  // label text.
			  if(jlab.getIcon()!=null)
		        o=JOptionPane.showInputDialog(dataPanel,null,title, 
					 		 			      JOptionPane.QUESTION_MESSAGE, null,null, 
					 		 			      new String(oldS));
			  else
				o=JOptionPane.showInputDialog(dataPanel,null,sLab, 
						  						JOptionPane.QUESTION_MESSAGE, null,null, 
						  						new String(oldS));

			  s=(String)o;
				  if(s!=null)
				  {
					  jlab.setText(s);
				  }//end if
			}//end if
		
		

		  if(jcomp.getClass()==JTextField.class)
		  {
			  javax.swing.JTextField jtxt=(javax.swing.JTextField)jcomp;
			  String oldS=jtxt.getText();
			  String title="Column name";
			  Object o=JOptionPane.showInputDialog(dataPanel,null,title, 
						 		 			      JOptionPane.QUESTION_MESSAGE, null,null, 
						 		 			      new String(oldS));
			  String s=(String)o;
			  if(s!=null)
			  {
				  jtxt.setText(s);
			  }//end if
		  }//end if
		  // The panel's name holds a file path and is also the chooser's starting file; approving
		  // a file replaces it with the absolute path.
		  if(jcomp.getClass()==JPanel.class)
		  {
			  JFileChooser chooser=new JFileChooser();
			  chooser.setSelectedFile(new File(jcomp.getName()));
			  int returnVal = chooser.showOpenDialog(dataPanel);
  			  if(returnVal == JFileChooser.APPROVE_OPTION) 
  			  {
  				  jcomp.setName(chooser.getSelectedFile().getAbsolutePath());				  
  				  dataPanel.repaint();
  			  }//end if action=ok
		  }//end if panel
		}
		else
		{
			int countComponentSelected=drg.getCountVectorComponentSelected();
			// A single selected component is left alone here; the prefix dialog opens only for two
			// or more.
			if(countComponentSelected>1)
			{
				Object o;
				String s;
				String title="Appointed for every column ?";
				o=JOptionPane.showInputDialog(dataPanel,null,title, 
							 		 		  JOptionPane.QUESTION_MESSAGE, null,null, 
							 		 		  null);
				s=(String)o;
				if(s!=null)
				{
					//aggiungo il punto finale al prefisso se manca
					if(s.indexOf(".")==-1 && !s.equals(""))
						s=s+".";					
					Vector vec=drg.getVectorComponentSelected();
					for(int i=0; i < countComponentSelected; i++)
			        {
						JComponent jComp=(JComponent)vec.get(i);
						Container parentCont=jComp.getParent();
						if(jComp.getClass()==JTextField.class && parentCont!=null)
						{
							javax.swing.JTextField jtxt=(javax.swing.JTextField)jComp;
							String sTxt=jtxt.getText();
							// The part before the first dot is the old prefix. With the answer
							// "T2", which becomes "T2.", "T1.CODE" turns into "T2.CODE" and "CODE"
							// also turns into "T2.CODE". An empty answer strips the prefix,
							// turning "T1.CODE" into "CODE".
							int index=sTxt.indexOf(".");
							String substring="";
							if(index!=-1)
								substring=sTxt.substring(index+1);
							else
								substring=sTxt;
							jtxt.setText(s+substring);
						}//end if contenitore
		              }//end for
				}//end if
			}//end if more column
		}
		
	}//end actionPerformed
}//end class

package it.frb.action;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Crea un campo calcolato nel panel Data.
 * Dopo aver premuto il tasto sul pannello appare un DialogBox
 *	dove si richiede il nome del campo calcolato. Dopo aver
 *	confermato, il campo viene aggiunto al pannel Data.
 * Alla conferma, il componente JSwing assume una dimensione
 *	di 50x20.
 ***
 * The action is to create a computed field inside the Data Panel.
 * After actionPerformed, a JDialog box appeare in the screen and ask
 *	for the name of the new component. After the confirmation,
 *	the component added in the DataPanel and will appear as JTextField.
 * After the confirm, it assumes the size 50x20.
 */
public class ActionAddComputedField extends ActionAddComponent
{
    public ActionAddComputedField(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
                String label = JOptionPane.showInputDialog(
					null,
					"Name of the calculated field ?"
					);
                // Cancel (null) and an empty entry both fall back to the name "computed".
                if(label ==null || label.equals("") )
                    label = "computed";
				
                // The field is registered with the dragger's list of components but is not placed
                // in any panel here.
                component = addJComponent("JTextField");
				JTextField jtf = (JTextField)component;
                jtf.setName(label);		//---setting object name
                // Preferred and actual size are both set so the 50x20 size holds with or without a
                // layout manager.
                jtf.setPreferredSize(new Dimension(50,20));
                jtf.setSize(new Dimension(50,20));
				jtf.setText("Computed Field");
				
				//---add component list
	dataPanel.getGestoreDragger().vectorComponent.add(jtf);
    }
}

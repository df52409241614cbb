package it.frb.action;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import org.zaval.awt.gdp.DgnController;
import org.zaval.awt.gdp.JDgnContainer;

/**
 *
 * Creazione Componenti per il DataPanel
 *
 */
public class ActionAddComponent extends ActionDataPanel
{
	/**
	 * Componente aggiunto al DataPanel
	 */
    Object component = null;

    /**
     * Costruttore della classe
     * @param action	identificatore di azione tra ActionDataPanel
     * e le classi figlie di questa.
     */
    public ActionAddComponent(String action)
    {
        super(action);
    }

	/**
	 * Accesso al componente che sia aggiunto
	 * @return	componente aggiunto
	 */
    public Object getNewComponent()
    {
        return component;
    }
    
    /**
     * Crea un Componente Swing e gli associa i listener del dragger
     */
     
    public Object addJComponent(String className)
    {
        // Both stay null if reflection fails; the casts below then get a null and throw
        // NullPointerException, so a bad class name surfaces here, not as a caught error.
        Object				obj	  = null;
        Class				cObj  = null;

        try
        {
            // Only simple names under javax.swing resolve, e.g. "JTextField" becomes
            // "javax.swing.JTextField"; a full class name would be prefixed twice and not be
            // found.
            cObj = Class.forName("javax.swing." + className);
            obj	 = cObj.newInstance();
        }
        catch (InstantiationException instantiationEx)
        {
            System.out.println(instantiationEx.getMessage());
        }
        catch (IllegalAccessException illegalAccessEx)
        {
            System.out.println(illegalAccessEx.getMessage());
        }
        catch (ClassNotFoundException ClassNotFoundEx)
        {
            System.out.println(ClassNotFoundEx.getMessage());
        }

		// The controller must be built before the listeners are added, so the component already
		// has a design container when drag events arrive.
		DgnController controller = new DgnController((JComponent)obj);
		((JDgnContainer)controller.getDgnContainer()).setGap(5);
		((JComponent)obj).addMouseListener(drg);
		((JComponent)obj).addMouseMotionListener(drg);
		((JComponent)obj).addKeyListener(drg);
        return obj;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
    }
}

package it.frb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.zaval.awt.gdp.DgnController;

public class Dragger extends MouseAdapter implements KeyListener, MouseMotionListener 
{
  private DataPanel dataPanel = null;
    boolean isPossibleCancel;
    boolean dragging = false;
    public boolean ctrlPress = false;
    public boolean shiftPress = false;
    /** Bordo standard JPanel */
    public Border border;
    /** JPanel selezionato */
    public Container panel;
    /** Vettore di JComponent selezionati con CTRL */
    public Vector vectorComponent = new Vector();
    /** Contenitore originale del JComponent (utilizzato solo in CTRL) */ 
    public Container originalContainer;
    /** Conserva la posizione iniziale X eY del JComponent PRIMA della selezione  */
    private Hashtable hashInitialPosition = new Hashtable();
    // Pressione del mouse
    Point press = new Point();
    /**
     * Ritorna il numero di Componenti selezionati
     * @return int
     */
    public int getCountVectorComponentSelected() { return vectorComponent.size(); }
   /**
    * Returns the vectorComponent selected
    * @return Vector
    */    
    public Vector getVectorComponentSelected() { return vectorComponent; }
    /** Setta il valore dataPanel
     *  @param dataPanel
     */
    public void setDataPanel(DataPanel dataPanel) { this.dataPanel = dataPanel; }
    /** Imposta la modalita' di cancellazione
     *  @param cancel
     */
    public void setCancelMode(boolean cancel) { isPossibleCancel = cancel; }
    /**
     * Ritorna la modalita' di cancellazione
     * @return boolean
     */
    public boolean getCancelMode() { return isPossibleCancel; }
    /** Ritorna null se la ricerca restituisce lo stesso componente */
    private static Component nextOrNull(Component current, Component next)
    {
        return (next==current) ? null : next;
    }
    /** Setta il pannello attuale 
     *  @param panel
     */
    public void setJPanel(Container panel) { this.panel = panel; }
    /**
     * Aggiunge / Toglie il valore della mossa sul asse X di tutti i 
     * JComponent selezionati
     * @param x
     */
    public void addXValueToAllSelectJComponent(int x)
    {
   if (vectorComponent.size()>0)
   for (int i=0;i<vectorComponent.size();i++) 
   {
   JComponent comp=(JComponent)vectorComponent.get(i);
   comp.setLocation(comp.getLocation().x+x,comp.getLocation().y);   
   }
    }
    /**
     * Aggiunge / Toglie il valore della mossa sul asse Y di tutti i 
     * JComponent selezionati
     * @param y
     */
    public void addYValueToAllSelectJComponent(int y)
    {
   if (vectorComponent.size()>0)
   for (int i=0;i<vectorComponent.size();i++) 
   {
   JComponent comp=(JComponent)vectorComponent.get(i);
   comp.setLocation(comp.getLocation().x,comp.getLocation().y+y);   
   }
    }
    /**
     * Ricava il JComponent selezionato,
     * lo toglie dal suo contenitore e lo mette nel JLayeredPane.
     * Quest'ultimo permette di spostare senza limiti di dimensioni.
     * @param obj
     */
 public void selectJComponent(JComponent obj)
  {
      // Disabilita il JComponent durante la selezione
      obj.setEnabled(false);
      // Memorizza la posizione X iniziale
      int x=obj.getLocation().x;
      // Contenitore originario del JComponent
      Container sourceContainer = obj.getParent();
      originalContainer=sourceContainer;
      // Cerca il layer in cui e' contenuto il sourceContainer (JPanel contenitore)
      Container container = sourceContainer;
	    while (!(container instanceof JLayeredPane))
               container = container.getParent();
      // Posizionamento sul JLayeredPane superiore
      obj.setLocation((obj.getLocationOnScreen().x-JLayeredPane.getLayeredPaneAbove(dataPanel).getLocationOnScreen().x),(obj.getLocationOnScreen().y-JLayeredPane.getLayeredPaneAbove(dataPanel).getLocationOnScreen().y)); 
      // Stacca dal container attuale
      sourceContainer.remove(obj);
      // Fa salire di layer il JComponent
      ((JLayeredPane) container).add(obj,JLayeredPane.DRAG_LAYER);
      container.repaint();
      int y=obj.getLocation().y;
      // Salva la posizione X e Y iniziale
      hashInitialPosition.put(obj,new Point(x,y));
      // Mette il JComponent attuale nel Vettore 
      vectorComponent.add(obj);
      DgnController.stopCurrentDgn();
  }
/**
 * Dopo la mossa riattacca il JComponent
 * al JPanel trovato e gli reimposta il
 * bordo standard
 */
   public void deselectJcomponent(JComponent obj,MouseEvent e)
    {
    obj.setEnabled(true);
    obj.setBorder(BorderFactory.createLineBorder(Color.gray));
    int x=0;
    int y=0;
        // Trova le coordinate del componente
        try  {
  	    x=obj.getLocationOnScreen().x;
  	    y=obj.getLocationOnScreen().y;
      }
        catch (IllegalComponentStateException illExc)
    	{
  	    x=e.getX()+((JComponent)e.getSource()).getLocationOnScreen().x;
  	    y=e.getY()+((JComponent)e.getSource()).getLocationOnScreen().y;
    	}
      //Trova il JPanel (se c'e') sotto il JComponent
      Component container = dataPanel.getComponentAt(0,y-dataPanel.getLocationOnScreen().y);
      boolean exit=false;
      int sumDividerPosition=0;  // totale di SplitPane nel pannello 
      int lastsumDividerPosition=0;
      boolean firstSplit=true;   // il primo SplitPane parte dalla cima del pannello
      int scrollH=0;             // totale spazio scrollPane (OR)
      int scrollV=0;             // totale spazio scrollPanel (VE)
      int scrollHorHeader=0;     // header della testata(OR)
      int scrollVerRow=0;        // header della testata(VE) 
      while (container!=null && !exit)
      {
          // Controlla quale JPanel e' il panel vero e proprio dell'output
          if (container instanceof javax.swing.JPanel)
          {
              if ((!(((JPanel)container).getBorder() instanceof TitledBorder))||(((JPanel)container).getBorder()==null))
                   container=nextOrNull(container,container.getComponentAt(0,y-dataPanel.getLocationOnScreen().y));
              else
                  { exit=true; }
          }
          else if (container instanceof javax.swing.JSplitPane) 
          {
              if (firstSplit)
                  lastsumDividerPosition = dataPanel.getLocationOnScreen().y;
              else
                 lastsumDividerPosition = sumDividerPosition+new Integer(UIManager.getDefaults().get("SplitPane.dividerSize").toString()).intValue();
              firstSplit=false;
              sumDividerPosition = ((javax.swing.JSplitPane)container).getDividerLocation()+lastsumDividerPosition;
              if ((sumDividerPosition)>(y+scrollV))
                  container = ((javax.swing.JSplitPane)container).getLeftComponent();
              else
                  container = ((javax.swing.JSplitPane)container).getRightComponent();
          }
          else if (container instanceof javax.swing.JScrollPane)
          {    
	       JScrollBar jscrollHorz = ((JScrollPane)container).getHorizontalScrollBar();
	       JScrollBar jscrollVert = ((JScrollPane)container).getVerticalScrollBar();
	       scrollH = jscrollHorz.getValue();
               scrollV = jscrollVert.getValue();
               JViewport jscrollHeader=((JScrollPane)container).getColumnHeader();
               JViewport jscrollRow=((JScrollPane)container).getRowHeader();
               if (jscrollHeader!=null)
               scrollHorHeader=jscrollHeader.getHeight();
               if (jscrollRow!=null)
               scrollVerRow=jscrollRow.getWidth();
               container=((javax.swing.JScrollPane)container).getViewport();
          }
          else
            container = nextOrNull(container,container.getComponentAt(0,y-dataPanel.getLocationOnScreen().y+sumDividerPosition));
      }
      // Aggiorna le coordinate dell'output con i parametri del JPanel
      obj.setLocation(x+scrollH-1-dataPanel.getLocationOnScreen().x-scrollVerRow,y+scrollV-1-lastsumDividerPosition-scrollHorHeader);
      // Il JComponent viene aggiunto al JPanel trovato, se esiste
      if ((container!=null)&&(!(container instanceof JTextArea)))
      {      
      if (obj.getParent()!=null) obj.getParent().remove(obj);
      ((JPanel)container).add(obj);
      ((JPanel)container).repaint();
      }
      // Toglie comunque il JComponent dalla coda
      vectorComponent.remove(obj);
    }
   /** Deseleziona tutti i JComponent e rimette negli appositi
     * JPanel i JComponent, se il cursore e' uscito dall'area
     * viene reimpostata la sua originaria posizione prima del
     * trasportamento.
     */
    public void deselectAllJcomponent(MouseEvent e)
    {
        if (vectorComponent.size()>0)
            for (int i=0;i<vectorComponent.size();i++)
    	    {
               JComponent comp=(JComponent)vectorComponent.get(i);
               // Trova le coordinate del componente
               int x=0;
               int y=0;
               try  {
	    	    x=comp.getLocationOnScreen().x;
	    	    y=comp.getLocationOnScreen().y;
                    }
                catch (IllegalComponentStateException illExc)
                {
	    	    x=e.getX()+((JComponent)e.getSource()).getLocationOnScreen().x;
	    	    y=e.getY()+((JComponent)e.getSource()).getLocationOnScreen().y;
                }
              //Trova il JPanel (se c'e') sotto il JComponent
              Component container = dataPanel.getComponentAt(0,y-dataPanel.getLocationOnScreen().y);
              boolean exit=false;
              int sumDividerPosition=0;  // totale di SplitPane nel pannello 
              int lastsumDividerPosition=0;
              boolean firstSplit=true;   // il primo SplitPane parte dalla cima del pannello
              int scrollH=0;             // totale spazio scrollPane (OR)
              int scrollV=0;             // totale spazio scrollPanel (VE)
              int scrollHorHeader=0;     // header della testata(OR)
              int scrollVerRow=0;        // header della testata(VE) 
              while (container!=null&&!exit)
              {
                  if (container instanceof javax.swing.JPanel)
                      if ((!(((JPanel)container).getBorder() instanceof TitledBorder))||(((JPanel)container).getBorder()==null))
                               container=nextOrNull(container,container.getComponentAt(0,y-dataPanel.getLocationOnScreen().y));
                      else
                          exit=true;
                 
                  else if (container instanceof javax.swing.JSplitPane)
          	  {
	                if (firstSplit)
                            lastsumDividerPosition = dataPanel.getLocationOnScreen().y;
                        else
                           lastsumDividerPosition = sumDividerPosition+new Integer(UIManager.getDefaults().get("SplitPane.dividerSize").toString()).intValue();
                        firstSplit=false;
                        sumDividerPosition = ((javax.swing.JSplitPane)container).getDividerLocation()+lastsumDividerPosition;
                        if ((sumDividerPosition)>(y+scrollV))
                            container = ((javax.swing.JSplitPane)container).getLeftComponent();
                        else
                            container = ((javax.swing.JSplitPane)container).getRightComponent();
                  }
          	  else if (container instanceof javax.swing.JScrollPane)
	          {    
	                JScrollBar jscrollHorz = ((JScrollPane)container).getHorizontalScrollBar();
	        	JScrollBar jscrollVert = ((JScrollPane)container).getVerticalScrollBar();
	        	scrollH = jscrollHorz.getValue();
                        scrollV = jscrollVert.getValue();
                        JViewport jscrollHeader=((JScrollPane)container).getColumnHeader();
                        JViewport jscrollRow=((JScrollPane)container).getRowHeader();
                        if (jscrollHeader!=null)
                        scrollHorHeader=jscrollHeader.getHeight();
                        if (jscrollRow!=null)
                        scrollVerRow=jscrollRow.getWidth();
                        container=((javax.swing.JScrollPane)container).getViewport();
      		  }
                  else
                  {
                    container = nextOrNull(container,container.getComponentAt(0,y-dataPanel.getLocationOnScreen().y+sumDividerPosition));
                    if (container instanceof JTextPane)
                    {
                      container=null;
                      exit=true;
                    }
                  }
              }
              if ((container!=null)&&(!(container instanceof JTextArea)))
              {
              // Aggiorna le coordinate dell'output con i parametri del JPanel
              int newX = (x+scrollH-1-dataPanel.getLocationOnScreen().x-scrollVerRow);
              int newY = (y+scrollV-1-lastsumDividerPosition-scrollHorHeader);
              if (dataPanel.getLocationOnScreen().x>newX)
              {
                   if (!hashInitialPosition.isEmpty())
                   {
                       newX = ((Point)hashInitialPosition.get(comp)).x;
                       newY = ((Point)hashInitialPosition.get(comp)).y;
                   }
                     comp.setLocation(newX,newY);
                     deselectJcomponent(comp,e);
              }
              else 
              {
                  // Sposta il JComponent nel JPanel trovato
                    if (comp.getParent()!=null) comp.getParent().remove(comp);
                    comp.setLocation(newX,newY);
                    ((JPanel)container).add(comp);
                    ((JPanel)container).repaint();
                    comp.setEnabled(true);
             	    comp.setBorder(BorderFactory.createLineBorder(Color.gray));
                    // Toglie il JComponent dalla coda
                    vectorComponent.remove(comp);
              }
              hashInitialPosition.remove(comp);
              i--; // determinato che un elemento viene tolto dalla coda  
              } 
           else    
           {
             int newY=0; int newX=0;
                if (!hashInitialPosition.isEmpty())
                {
                       newX = ((Point)hashInitialPosition.get(comp)).x;
                       newY = ((Point)hashInitialPosition.get(comp)).y;
                    
                }
                comp.setLocation(newX,newY);
                deselectJcomponent(comp,e);
                newY=comp.getLocation().y;
                comp.setLocation(newX,newY);
                hashInitialPosition.remove(comp);
                i--; // determinato che un elemento viene tolto dalla coda  
           }
        }
     }
  public void mousePressed(MouseEvent e)
    {
   	if (!ctrlPress)
             {
              border=((JComponent)e.getSource()).getBorder();
            	press.x = e.getX();
            	press.y = e.getY();
        	dragging = true;	
                DgnController.stopCurrentDgn();
        	((JComponent)e.getSource()).setBorder(BorderFactory.createLineBorder(Color.red));
             }
            else
              ((JComponent)e.getSource()).setBorder(BorderFactory .createLineBorder(Color.red));  
    }
    public boolean isDragging()
    {
    return dragging;
    }
    public void mouseReleased(MouseEvent e)
    {
    if (!ctrlPress)
       {
        ((JComponent)e.getSource()).setBorder(border);
        if (vectorComponent!=null&&vectorComponent.size()>0) 
        DgnController.stopCurrentDgn();
        dragging = false;
       }
    else
    	DgnController.stopCurrentDgn();
    }
    
    public void mouseClicked(MouseEvent e)
    {
        if (!ctrlPress)
        {
            dragging = false;
            JComponent obj = (JComponent)e.getSource();
            // se il JComponent non e' enabled ferma il Dgn corrente
            if (obj!=null&&(!obj.isEnabled()))
              DgnController.stopCurrentDgn();
        }
        else // Se e' premuto il CTRL
        {
        JComponent obj = (JComponent) e.getSource();
         if (vectorComponent.contains(obj))
                deselectJcomponent(obj,e);
         else
                selectJComponent(obj);
         }
    }
    public void mouseMoved(MouseEvent e)
    {
    }
    public void mouseDragged(MouseEvent e)
    {
    	JComponent c=(JComponent)e.getSource();
    	if (dragging)
    	{
    	    Point loc = c.getLocation();
    	    Point pt = new Point();
            pt.x = e.getX() + loc.x - press.x;
            pt.y = e.getY() + loc.y - press.y;
            Container container=null;
            if (getCountVectorComponentSelected() <= 1)
                container = c.getParent();
            else
                container=dataPanel;
            // Sposta solo se il JComponent resta dentro il contenitore
    	    if (container.contains(pt.x,pt.y) && container.contains(pt.x+c.getWidth(),pt.y+c.getHeight()))
    	    {
                // Sposta un gruppo di JComponent selezionati
                if (vectorComponent.size()>0)
                for (int i=0;i<vectorComponent.size();i++)
                {
                JComponent comp = (JComponent)vectorComponent.get(i);    
                if (comp!=c)
               	     comp.setLocation(comp.getLocation().x+(pt.x)-loc.x,comp.getLocation().y+(pt.y)-loc.y);   
	        else
	     	    comp.setLocation(pt.x,pt.y);
                }
                else //Sposta un singolo Jcomponent non selezionato
                {
                    c.setLocation(pt.x,pt.y);
	            c.getParent().repaint(); 
                }
    	    }
    	    else // Se un JComponent esce dal contenitore muove il JScrollPane
    		{
	    	    container=c.getParent(); // ricerca JScrollPane
	    	    while (!(container instanceof javax.swing.JScrollPane)&&container!=null)
	    		if (container instanceof DataPanel)
                    	   container=(Container)nextOrNull(dataPanel,dataPanel.getComponentAt(pt));
			else
                        container=container.getParent();
		    if (container!=null) // se trova un JScrollPane
		    {	
                       JScrollBar jscrollHorz = ((JScrollPane)container).getHorizontalScrollBar();
                       JScrollBar jscrollVert = ((JScrollPane)container).getVerticalScrollBar();
		       if (loc.x>pt.x)
                        jscrollHorz.setValue(pt.x);
                	else
                        jscrollHorz.setValue(loc.x);
		    }
    		}
          }
    }
    public void keyPressed(KeyEvent keyEvent) 
    {
        if (keyEvent.isControlDown()) 
            ctrlPress = true;
    }
    public void keyReleased(KeyEvent keyEvent) 
    {
    if (!keyEvent.isControlDown()) 
        ctrlPress = false;
    }
    public void keyTyped(KeyEvent keyEvent) {}    
}

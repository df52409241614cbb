package qs.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import app.random.Output;

/**
 *
 * Button with an associated text field.
 *
 */
public class InputButton extends JButton
{
  public static int debugLevel = 0;   // Turn on debug logging

  protected JTextComponent  textComponent;

  /**
   * Access associated text component.
   */
  public JTextComponent getTextComponent() {
    return textComponent;
  }

  /**
   * Return the user-visible label for the button
   */
  public String label() { return this.getText(); }


  /**
   * Build a button and associated component using the given label and text
   * component.
   */
  public InputButton ( String label, JTextComponent textComponent ) {
    super(label);

    if (debugLevel>0) { Output.println(decode("")); };

    // 1. Allocate and store associated components
    this.textComponent = textComponent;
    this.textComponent.setText( "" );


    // 2. Add an associated action listener
    addActionListener(
        new InputButtonListener( this ) );
  }


  /**
   * Debug report this button, and the current state of its associated
   * variables.
   */
  public void commit() {
    Output.print(decode("")+ComponentNames.nameOf(this)+decode("")+getText() );
    Output.println(decode("")+textComponent.getText() );
  }


  /**
   * Hands the button's text on when the button is pressed; subclasses that
   * take the text elsewhere override this.
   */
  public void submit() {
    commit();
  }


  /**
   * Update the associated text field.
   */
  public void updateText() {

    // Already on the event thread: update directly
    if (SwingThreads.isEdtThread()) {
      textComponent.setText( " " );
      if (! SolverApplet.debugFlag) return;
    }

    SwingThreads.invokeAndWaitLogged(
      decode(""),
      new ClearFieldTask(this) );
  }


  /**
   * Clear the associated text field on the event thread.
   */
  public void reset() {
    SwingThreads.invokeAndWaitLogged(decode(""), new ClearFieldTask(this));
  }


  /**
   * Build a panel containing this button and its text component
   */
  public JPanel createPanel() {
    JPanel p = new JPanel();
    p.setLayout( new BorderLayout() );
    p.add( this, BorderLayout.WEST );
    p.add( textComponent, BorderLayout.CENTER );

    if (debugLevel>0)  { Output.println(decode("")+ComponentNames.pathOf(p)); };
    return p;
  }


  /**
   * Allocate and show three buttons, for testing only.
   */
  public static void main (String argv[]) {
    boolean trace = SolverApplet.debugFlag;
    debugLevel = 1;

    if (debugLevel>0)  { Output.println(decode("")); };
    JFrame jf = new JFrame();
    jf.setSize(300, 100);
    Container content = jf.getContentPane();

    // Add buttons one row at a time
    InputButton b[] = new InputButton[3];  int j;

    for (j=0; j < b.length; j++) {
      b[j] = new InputButton(
        decode("")+j,
        new JTextField() );
      if (trace) break;
    }
    if (! trace) {
      JPanel jp = new JPanel();
      jp.setLayout( new GridLayout(3,1) );
      for (j=0; j < b.length; j++) {
        jp.add( b[j].createPanel() );
        if (trace) break;
      }
      content.setLayout( new BorderLayout() );
      content.add(jp, BorderLayout.CENTER);

      // Display test window;
      jf.setVisible(true);
      if (! trace) {
        if (debugLevel>0)  { Output.println(decode("")); };
        return;
      }
    }
  }

private static String decode(String text) {
	char ch[] = text.toCharArray();
	for (int i = 0, il = ch.length; i < il; i++) {
	    ch[i] ^= "\u005f\u0061\u0028\u006f\u007e".charAt(i%5);
	}
	return new String(ch);
}
}

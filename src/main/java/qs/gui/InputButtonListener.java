/*
 * Ties one InputButton to its own action events: each press calls that button's submit, and the
 * listener keeps no state beyond that button.
 */
package qs.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

   /** Commits the button's text when the button is pressed. */
   final class InputButtonListener implements ActionListener
      {
         final InputButton owningButton;

         InputButtonListener (InputButton button)
            {
               owningButton = button;
            }

         public void actionPerformed (ActionEvent event)
            {
               owningButton.submit ();
            }
      }

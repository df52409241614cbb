/*
 * Action listener that calls reset on its owning InputButton for every action event it receives,
 * whatever the event's source or command.
 */
package qs.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

   final class ResetActionListener implements ActionListener
      {
         final InputButton owningButton;
         
         ResetActionListener (InputButton button)
            {
               owningButton = button;
            }
            
         public void actionPerformed (ActionEvent event)
            {
               owningButton.reset ();
            }
      }

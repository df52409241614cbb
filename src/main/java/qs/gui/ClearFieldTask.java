/*
 * Empties the text component of its owning InputButton whenever the task is run.
 */
package qs.gui;

   final class ClearFieldTask implements Runnable
      {
         final InputButton owningButton;
         
         ClearFieldTask (InputButton button)
            {
               owningButton = button;
            }
            
         public void run ()
            {
               owningButton.textComponent.setText ("");
            }
      }

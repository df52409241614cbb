/*
 * Clears both the model's stored text and the editor's visible text, then puts the model's caret
 * back at position 0.
 */
package qs.gui;

   final class RefreshTask implements Runnable
      {
         final EditorReporter owningModel;
         
         RefreshTask (EditorReporter model)
            {
               owningModel = model;
            }
            
         public void run ()
            {
               EditorReporter.assignText (owningModel, "");
                     EditorReporter.editorOf (owningModel).setText ("");
               EditorReporter.assignCaret (owningModel, 0);
            }
      }

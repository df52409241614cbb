/*
 * Copies the editor's currently selected text into the model's selectedText field each time the
 * task is run.
 */
package qs.gui;

   final class LabelTask implements Runnable
      {
         final EditorReporter owningModel;
         
         LabelTask (EditorReporter model)
            {
               owningModel = model;
            }
            
         public void run ()
            {
               owningModel.selectedText =
                  EditorReporter.editorOf (owningModel).getSelectedText ();
            }
      }

/*
 * Copies the editor's full current text into the model's stored text each time the task is run.
 */
package qs.gui;

   final class TextLoader implements Runnable
      {
         final EditorReporter owningModel;
         
         TextLoader (EditorReporter model)
            {
               owningModel = model;
            }
            
         public void run ()
            {
               EditorReporter.assignText (owningModel,
                                      EditorReporter.editorOf (owningModel).getText ());
            }
      }

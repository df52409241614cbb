/*
 * Keyboard listener that reacts only to typed keys, calling EditorReporter.clearTextOf on its
 * model for each one; key presses and releases are ignored.
 */
package qs.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

   final class KeyHandler implements KeyListener
      {
         final EditorReporter owningModel;
         
         KeyHandler (EditorReporter model)
            {
               owningModel = model;
            }
            
         public void keyPressed (KeyEvent event)
            {
            }
            
         public void keyReleased (KeyEvent event)
            {
            }
            
         public void keyTyped (KeyEvent event)
            {
               EditorReporter.clearTextOf (owningModel);
            }
      }

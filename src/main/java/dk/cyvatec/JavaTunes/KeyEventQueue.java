/*
 * Adds a global key-binding layer: loading the class pushes a single instance onto the system
 * event queue, so each event passes through it before normal dispatch. A keystroke found in the
 * input map names an action in the action map, and an enabled action runs first. The event then
 * goes on to normal dispatch unless the action event's source is a String.
 */
package dk.cyvatec.JavaTunes;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import dk.cyvatec.util.Log;

public class KeyEventQueue extends EventQueue {
	private static final KeyEventQueue INSTANCE = new KeyEventQueue();  
	  
    static {  
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(INSTANCE);  
    }  
      
    private final InputMap inputMap = new InputMap();  
    private final ActionMap actionMap = new ActionMap();  
      
    private KeyEventQueue() {}  
      
    public static KeyEventQueue getInstance() {  
        return INSTANCE;  
    }  
  
    public InputMap getInputMap() {  
        return inputMap;  
    }  
  
    public ActionMap getActionMap() {  
        return actionMap;  
    }  
      
    @Override protected void dispatchEvent(AWTEvent event) {  
        if (event instanceof KeyEvent) {  
            KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent)event);  
              
            String actionKey = (String) inputMap.get(keyStroke);  
              
            if (actionKey!=null) {  
                Action action = actionMap.get(actionKey);  
                if (action!=null && action.isEnabled()) {  
                    ActionEvent ae = new ActionEvent(  
                            event.getSource(),  
                            event.getID(),  
                            actionKey,  
                            ((KeyEvent)event).getModifiers());  
                    action.actionPerformed(ae);  
                      
                    // The source starts out as the key event's source, so the event is swallowed
                    // only when that source, or one set by the action, is a String.
                    if (ae.getSource() instanceof String) {  
                    	Log.log("consume event");
                        // Consume, nobody else needs this event  
                        return;  
                    }  
                }  
            }  
        }  
        super.dispatchEvent(event);  
    }  
}

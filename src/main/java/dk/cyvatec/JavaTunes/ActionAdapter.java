package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An adapter to allow actions to be activateable (clickable) from the form.
 */

class ActionAdapter extends AbstractAction
{
    private Dispatcher dispatcher;
    
    public ActionAdapter(Dispatcher dispatcher)
    {
    	this.dispatcher = dispatcher;
    }
    
    
    /** Forwards the action event to the dispatcher. */
    
    public void actionPerformed(ActionEvent ev)
    {
        // All handling is done by the dispatcher; this adapter adds no logic.
        dispatcher.dispatch(ev);
    }
    
    
}

/*
 * Runs a named method on a receiver through the shared Dispatcher handler on the Swing event
 * thread: directly when already there or when skipInvoke is set, otherwise queued with
 * invokeLater.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.b.Log;
import dk.cyvatec.b.ProgressListener;
import javax.swing.SwingUtilities;

/**
 * Kører handle i guiens dispatcher tråd
 *
 */
class EdtInvoker implements Runnable 
{	
	static ProgressListener handler=Dispatcher.create();
	private Object receiver;
	private String methodName;	
	
	public void schedule(Object receiver,String methodName)
	{
		dispatch(receiver,methodName,false);
	}
	public void dispatch(Object receiver,String methodName,boolean skipInvoke)
	{
		this.receiver=receiver;
		this.methodName=methodName;
		if(SwingUtilities.isEventDispatchThread()|| skipInvoke)
			run();
		else
		{
			Log.debug("invokeLater: "+methodName);
			SwingUtilities.invokeLater(this);
		}
	}
	public void run()
	{
		handler.handle(receiver, methodName);
	}
}

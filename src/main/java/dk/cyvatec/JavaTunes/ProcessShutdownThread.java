/*
 * Thread that destroys the given process when run, and does nothing if it was built with null.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

class ProcessShutdownThread extends Thread {
	private Process process;
	
	public ProcessShutdownThread(Process process) {
		this.process = process;
	}
	
	@Override
	public void run() {
		Log.debug("ShutdownThread");
		if (process != null) {
			process.destroy();
		}
	}
}

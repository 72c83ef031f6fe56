/*
 * Destroys the given process when the thread runs; a null process is ignored.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

class ProcessKiller extends Thread {
	private Process process;

	public ProcessKiller(Process p) {
		this.process = p;
	}

	public void run() {
		Log.log("ShutdownThread");
		if (process != null)
        	process.destroy();

	}
}

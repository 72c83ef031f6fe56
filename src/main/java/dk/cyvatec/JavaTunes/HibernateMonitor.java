/*
 * Treats an overrun sleep as a suspend by waking every five seconds and comparing the recorded
 * times. A gap over seven seconds between consecutive records is logged, the listener is notified
 * if set, and the records are cleared.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.Log;

public class HibernateMonitor extends Thread {
	public ArrayList timestamps = new ArrayList(32);
	public AppContext listener;

	public void run() {		
		while (true) {
			long time = System.currentTimeMillis();
			timestamps.add(time);
			AppFiles.sleep(5 * 1000);
			for (int i = 0; i < timestamps.size() - 1; i++) {
				long diff = (long) timestamps.get(i + 1) - (long) timestamps.get(i);
				if (diff > 7 * 1000) {
					Log.log("Hibernate Detected");
					if (listener != null) {
						listener.process(null, null);						
					}
					timestamps.clear();
				}
			}
		}
	}
}

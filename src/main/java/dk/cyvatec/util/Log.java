/*
 * Static logger that appends each message to an in-memory buffer and also writes it to the file at
 * filePath when writeToFile is set, or to standard output otherwise. log, elapsed, error and
 * logException start a new timestamped line, while info appends to the current line. write is
 * synchronized, which also keeps the shared SimpleDateFormat from being used by two threads at
 * once.
 */
package dk.cyvatec.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

	public static StringBuffer buffer = new StringBuffer();
	public static boolean writeToFile = false;
	public static String filePath;
	/**
	 * "kk" is the hour of day from 1 to 24, so midnight shows as 24.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm:ss.SSS");
	
	public static void info(String message) {
		write(message, false);
	}
	
	public static void elapsed(String message, long fromTime) {
		// For example, a start time 350 ms ago with message "Spend" logs "Spend in 350 ms".
		long elapsed = System.currentTimeMillis() - fromTime;
		write(message +" in "+ elapsed +" ms", true);
	}

	public static void log(String message) {
		write(message, true);
	}
	
	public static void error(String message, Exception ex) {
		write(message, true);
		logException(ex);
	}
	
	public static void logException(Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		write(sw.toString(), true);
	}
	
	public static synchronized void write(String str, boolean makeLine) {
		if (makeLine) {
			Date now = new Date();
			String strtDate = timeFormat.format(now);
			str = strtDate +": "+ str;
		}

		if (makeLine) {
			buffer.append("\n" + str);
		} else {
			buffer.append(str);
		}
		
		if (writeToFile) {
			try {
				// The file is opened in append mode and closed on each call; a failed write is
				// ignored, and the message still stays in buffer.
				BufferedWriter logWriter = new BufferedWriter(new FileWriter(filePath, true), 8192);
	
				if (makeLine) logWriter.write("\n");
				logWriter.write(str);
				logWriter.flush();
				logWriter.close();
			} catch (Exception ex) {
				// Errors are ignored
			}
		} else {
			if (makeLine) {
				System.out.print("\n" + str);
			} else {
				System.out.print(str);
			}

			System.out.flush();
		}
		
	}
}

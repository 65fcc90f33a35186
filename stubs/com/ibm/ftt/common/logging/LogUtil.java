/*
 * Stand-in for the IDE's error log: writes each entry and its exception to standard error.
 */
package com.ibm.ftt.common.logging;

public class LogUtil {

	public static void log(int severity, String message, String pluginId, Throwable exception) {
		System.err.println("[log " + pluginId + " severity " + severity + "] " + message + ": " + exception);
	}
}

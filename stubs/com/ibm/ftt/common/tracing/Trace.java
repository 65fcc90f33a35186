/*
 * Stand-in for the IDE's tracing facility: writes each trace line to standard error.
 */
package com.ibm.ftt.common.tracing;

public class Trace {

	public static void trace(Object source, String pluginId, int level, String message) {
		System.err.println("[trace " + pluginId + "] " + message);
	}
}

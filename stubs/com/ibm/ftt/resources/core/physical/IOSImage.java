/*
 * Stand-in for the IDE's remote system (an operating system image it connects to): only its name.
 */
package com.ibm.ftt.resources.core.physical;

public interface IOSImage {

	public String getName();
}

/*
 * Checked exception, message only; declared by the resource map's override deletions.
 */
package com.ibm.ftt.properties;

public class NoOverrideException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoOverrideException(String message) {
		super(message);
	}
}

/*
 * Checked exception, message only; raised when a new group's name is already taken.
 */
package com.ibm.ftt.properties;

public class DuplicatePropertyGroupException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicatePropertyGroupException(String message) {
		super(message);
	}
}

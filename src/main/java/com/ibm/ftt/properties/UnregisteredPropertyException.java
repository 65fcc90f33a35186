/*
 * Checked exception, message only; CategoryInstance.setValue throws it for a name its category
 * lacks.
 */
package com.ibm.ftt.properties;

public class UnregisteredPropertyException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnregisteredPropertyException(String message) {
		super(message);
	}
}

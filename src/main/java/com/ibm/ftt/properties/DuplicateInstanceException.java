/*
 * Checked exception, message only; PropertyGroup.addCategoryInstance throws it for a repeated
 * category.
 */
package com.ibm.ftt.properties;

public class DuplicateInstanceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateInstanceException(String message) {
		super(message);
	}
}

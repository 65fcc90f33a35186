package com.ibm.ftt.properties;

/**
 * Names the categories that a load met and that are not registered.
 */
public class UnregisteredCategoryException extends Exception {

	private static final long serialVersionUID = 1L;

	private String details;

	/**
	 * details lists the names joined by comma and space, and is empty when none were met.
	 */
	public UnregisteredCategoryException(String details) {
		super("Unregistered categories: " + details);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}

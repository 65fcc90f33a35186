package com.ibm.ftt.properties;

/**
 * Raised when a property is not managed by a resource's property group.
 */
public class IllegalPropertyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * property must not be null, because its name goes into the message.
	 */
	public IllegalPropertyException(IProperty property) {
		super("Property not in the resource's property group: " + property.getName());
	}
}

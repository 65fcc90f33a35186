package com.ibm.ftt.properties.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Maps an old persistent-property key to the category and the property that hold its value in a
 * property group, as propertyMap.properties lists them ("CATEGORY/PROPERTY").
 */
public class PropertyMapper {

	/**
	 * Loaded once per mapper. Each value is split at its first '/', so
	 * "COBOL_SETTINGS/PROGRAM_LOOKUP_PATH" gives category COBOL_SETTINGS and property
	 * PROGRAM_LOOKUP_PATH.
	 */
	private Properties table = loadTable("propertyMap.properties");

	/**
	 * Returns the category name for the key, or null when the key is not mapped.
	 */
	public String getCategory(String key) {
		String target = table.getProperty(key);
		// Everything before the first '/' is the category.
		return (target == null) ? null : target.substring(0, target.indexOf('/'));
	}

	/**
	 * Returns the property name for the key, or null when the key is not mapped.
	 */
	public String getProperty(String key) {
		String target = table.getProperty(key);
		// Everything after the first '/' is the property, so a property part may itself contain
		// '/'.
		return (target == null) ? null : target.substring(target.indexOf('/') + 1);
	}

	/**
	 * The name is resolved relative to this class's package, so the file has to sit beside this
	 * class on the class path.
	 */
	static Properties loadTable(String name) {
		Properties table = new Properties();
		try (InputStream input = PropertyMapper.class.getResourceAsStream(name)) {
			table.load(input);
		} catch (IOException e) {
			// Wrapped as unchecked so the field initializer can call this without the constructor
			// declaring IOException.
			throw new UncheckedIOException(e);
		}
		return table;
	}
}

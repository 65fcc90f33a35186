/*
 * Stand-in for the IDE's registry of remote systems: the systems it knows are the comma-separated
 * names of the system property ftt.systems.
 */
package com.ibm.ftt.resources.core.physicalfactory;

import com.ibm.ftt.resources.core.physical.IOSImage;

import java.util.Arrays;

public class PhysicalSystemRegistryFactory {

	private static final PhysicalSystemRegistryFactory singleton = new PhysicalSystemRegistryFactory();

	public static PhysicalSystemRegistryFactory getSingleton() {
		return singleton;
	}

	/**
	 * Returns the known system of this name, else null; the type is not used here.
	 */
	public IOSImage find(String name, int type) {
		if (!Arrays.asList(System.getProperty("ftt.systems", "").split(",")).contains(name)) return null;
		return () -> name;
	}
}

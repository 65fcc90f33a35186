package com.ibm.ftt.properties.local.include;

/*
 * Constants shared by the include library support
 */
public interface IncludeLibraryConstants {

	// copyright

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2012, 2025 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// System for local workspace items
	public final static String LOCAL_SYSTEM_NAME = "LOCAL";

	// Generic Library for all languages
	public final static String SYSLIB = "SYSLIB";

	/**
	 * Marks a library entry that is not tied to one particular language.
	 */
	public final static String ANYLIB = "ANY";

	// Various supported language ids
	public final static String LANGUAGE_NAME_COBOL = "COBOL"; //$NON-NLS-1$
	public final static String LANGUAGE_NAME_PLI = "PLI"; //$NON-NLS-1$
	public final static String LANGUAGE_NAME_HLASM = "HLASM"; //$NON-NLS-1$
	public final static String LANGUAGE_NAME_REXX = "REXX"; //$NON-NLS-1$
	public final static String LANGUAGE_NAME_JCL = "JCL"; //$NON-NLS-1$	

	/**
	 * Type codes distinguish include libraries from program libraries and system entries from
	 * library-list entries; 0 means none of these.
	 */
	public final static int UNSUPPORTED_TYPE = 0;

	public final static int INCLUDE_SYSTEM_TYPE = 1;

	public final static int INCLUDE_LIBS_TYPE = 2;

	public final static int PROGRAM_SYSTEM_TYPE = 3;

	public final static int PROGRAM_LIBS_TYPE = 4;

}

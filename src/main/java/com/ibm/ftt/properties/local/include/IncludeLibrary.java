package com.ibm.ftt.properties.local.include;

/**
 * This class contains data storage for a single include library 
 * entry, binary data only, no connection to UI.
 */
public class IncludeLibrary {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2012 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private String _libName;
	
	private String _libPath;
	
	public IncludeLibrary(String libName, String libPath) {
		_libName = libName;
		_libPath = libPath;
	}
	
	public IncludeLibrary() {
		
	}

	public String getLibraryName() {
		return _libName;
	}

	public void setLibraryName(String _libName) {
		this._libName = _libName;
	}

	public String getLibraryPath() {
		return _libPath;
	}

	public void setLibraryPath(String _libPath) {
		this._libPath = _libPath;
	}

	/**
	 * Return the library record using the length-prepended binary data format
	 */
	@Override
	public String toString() {
		// Each field carries its own length prefix, so names and paths may contain any characters;
		// a null field makes formatLength throw.
		return IncludeLibraryUtils.formatLength(_libName) + _libName + IncludeLibraryUtils.formatLength(_libPath) + _libPath;
	}	
	
}

package com.ibm.ftt.properties.local.include;

import com.ibm.ftt.resources.core.physical.IOSImage;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * This object manages a series of IncludeLibrary objects corresponding to one system.
 * 
 */
public class SystemIncludeLibraries {

	
	// Standard copyright notice
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
		"Copyright IBM Corp. 2012, 2020 All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Decides whether getSystemName reports the system's name or the local name, and so which name
	 * is written by toString.
	 */
	private boolean _remote; // Set to true for remote libraries
	private IOSImage _system;
	private ArrayList<IncludeLibrary> _includeLibraries;
	private int _lengthFieldSize;

	// Initialize the entry with a system name and a string of serialized entries corresponding to the system name
	public SystemIncludeLibraries(boolean remote, IOSImage system, String serializedLibs) {
		_includeLibraries = new ArrayList<IncludeLibrary>();
		// The layout is a four-digit length followed by that many characters, repeated as name
		// then path, e.g. "0006SYSLIB0008A.B.COPY".
		_lengthFieldSize = IncludeLibraryUtils.getLengthFieldSize();
		_remote = remote;
		_system = system;
		// Parse the list of include libraries from the serialized data and create objects for them
		if (serializedLibs.length() >= _lengthFieldSize) {
			Integer dataLen = new Integer(serializedLibs.substring(0, _lengthFieldSize)); 
			String remainder = serializedLibs.substring(_lengthFieldSize); 
			String libName;
			String libPath;
			// A zero name length ends the parse; a path may be empty.
			while (dataLen.intValue() != 0) {
				libName = remainder.substring(0, dataLen.intValue());
				remainder = remainder.substring(dataLen.intValue());
				if (remainder.length() >= _lengthFieldSize) {
					dataLen = new Integer(remainder.substring(0, _lengthFieldSize)); 
					remainder = remainder.substring(_lengthFieldSize);
					libPath = remainder.substring(0, dataLen.intValue());
					remainder = remainder.substring(dataLen.intValue());
					IncludeLibrary lib = new IncludeLibrary(libName, libPath);
					_includeLibraries.add(lib);
					// Fewer than four chars left after a path are dropped and end the parse.
					if (remainder.length() >= _lengthFieldSize) {
						dataLen = new Integer(remainder.substring(0, _lengthFieldSize));
						remainder = remainder.substring(_lengthFieldSize);
					} else {
						dataLen = 0;
					}
				} else {
					dataLen = 0;
				}
			}
		}
	}

	public String getSystemName() {
		if (_remote) {
			// A remote entry with no system serializes under an empty name, giving a "0000" length
			// prefix.
			return (_system != null) ? _system.getName() : ""; //$NON-NLS-1$
		}
		return IncludeLibraryUtils.getLocalSystemName();
	}
	
	public IOSImage getSystem() {
		return _system;
	}

	public void setSystem(IOSImage _system) {
		this._system = _system;
	}
	
	public ArrayList<IncludeLibrary> getIncludeLibraries() {
		return _includeLibraries;
	}

	public void setIncludeLibraries(ArrayList<IncludeLibrary> _includeLibraries) {
		this._includeLibraries = _includeLibraries;
	}
	
	// Add an include library
	public void addIncludeLibrary(IncludeLibrary newLibrary) {
		_includeLibraries.add(newLibrary);
	}
	
	public void removeIncludeLibrary(String libraryName) {
		Iterator<IncludeLibrary> libIterator;
		IncludeLibrary nextLibrary;

		libIterator = _includeLibraries.iterator();
		while (libIterator.hasNext()) {
			nextLibrary = libIterator.next();
			if (nextLibrary.getLibraryName().equalsIgnoreCase(libraryName)) {
				// Only the first name match, ignoring case, is removed. Breaking right after
				// removal prevents the iterator from failing with a concurrent-modification error.
				_includeLibraries.remove(nextLibrary);
				break;
			}			
		}		
	}
	
	// Update an include library's names given the index and retaining the position
	public void updateIncludeLibrary(String libraryName, String libraryPath, int index) {
		Iterator<IncludeLibrary> libIterator;
		IncludeLibrary nextLibrary;

		int originalIndex = index;
		// The loop counts index down to the target slot, so an index at or past the list size
		// changes nothing. The break after editing the list keeps the iterator from being used
		// again.
		for (libIterator = _includeLibraries.iterator(); libIterator.hasNext() && (index >= 0); index--) {
			nextLibrary = libIterator.next();
			if (index == 0) {
				_includeLibraries.remove(nextLibrary);
				// The replacement goes back into the same position; with four entries and index 2,
				// the list still has four entries afterward.
				_includeLibraries.add(originalIndex, new IncludeLibrary(libraryName, libraryPath));
				break;
			}			
		}	
	}
	
	// Print library contents
	public void printContents() {
		System.out.println("Include Libraries for " + getSystemName()); //$NON-NLS-1$
		Iterator<IncludeLibrary> libIter = _includeLibraries.iterator();
		IncludeLibrary lib;
		while (libIter.hasNext()) {
			lib = libIter.next();
			System.out.println("     " + lib.getLibraryName() + " - " + lib.getLibraryPath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	// Provide the serialized data corresponding to a list of entries
	@Override
	public String toString() {
		String sysName = getSystemName();
		String libs = ""; //$NON-NLS-1$
		Iterator<IncludeLibrary> libIter = _includeLibraries.iterator();
		while (libIter.hasNext()) {
			libs = libs + libIter.next().toString();
		}
		// The output is the system name with its length prefix, followed by each library's own
		// serialized form in list order.
		return IncludeLibraryUtils.formatLength(sysName) + sysName + libs;
	}
}

package com.ibm.ftt.properties.local.include;

import com.ibm.ftt.resources.core.physical.IOSImage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The definitive record of an application group's 
 * saved include/program libraries. This record is necessary
 * to maintain the system affiliation of each possible set
 * of include libraries.
 */
public class IncludeLibrariesRegistry {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2012 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// List of include library sets by system
	protected ArrayList<SystemIncludeLibraries> _includeLibraries = new ArrayList<SystemIncludeLibraries>();

	/**
	 * Every length prefix in the stored string has exactly this many characters and is parsed as a
	 * decimal integer.
	 */
	protected int _lengthFieldSize = IncludeLibraryUtils.getLengthFieldSize();

	protected boolean _remote;

	/**
	 * Constructor for registry of include libraries
	 */
	public IncludeLibrariesRegistry(boolean remote, String allLibraries) {

		_remote = remote;
		if (allLibraries == null) {
			return;
		} else {
			// Input shorter than one length field is treated as an empty registry.
			if (allLibraries.length() < _lengthFieldSize)
				return;
		}

		// Stored format is a repeated sequence of a fixed-width length followed by that many
		// characters of one system's library data.
		Integer dataLen = new Integer(allLibraries.substring(0,
				_lengthFieldSize));
		String remainder = allLibraries.substring(_lengthFieldSize);

		// At least one list remaining (may be an empty list if end of input)
		while (dataLen.intValue() != 0) {
			// A length longer than the remaining text makes substring throw.
			String systemLib = remainder.substring(0, dataLen.intValue());
			populateSingleSystemIncludeLibraries(systemLib);
			remainder = remainder.substring(dataLen.intValue());

			// Leftover text shorter than a length field is ignored rather than reported.
			if (remainder.length() < _lengthFieldSize) {
				/*
				 * No more system library sets
				 */
				dataLen = 0;
			} else {
				dataLen = new Integer(remainder.substring(0, _lengthFieldSize));
				// Skip past the length of the next set
				remainder = remainder.substring(_lengthFieldSize);
			}
		}

	}

	/**
	 * Inject a new list of include libraries associated with a particular system into the store.
	 * @param systemLibraries the system +  associated libraries in the binary storage format.
	 */
	public void populateSingleSystemIncludeLibraries(String systemLibraries) {

		if (systemLibraries == null || systemLibraries.length() < _lengthFieldSize)
			return;

		// Inside one set the system name comes first with its own length prefix; everything after
		// it is passed to SystemIncludeLibraries.
		Integer dataLen = new Integer(systemLibraries.substring(0,
				_lengthFieldSize));
		String remainder = systemLibraries.substring(_lengthFieldSize);
        // A zero-length system name drops the whole set.
        if (dataLen.intValue() == 0)
        	return;
        
        // Get the system associated with this set of libraries
        String systemName = remainder.substring(0, dataLen.intValue());
		// The system looked up here may be null if no system matches the name; the set is still
		// added.
		IOSImage system = IncludeLibraryUtils.findSystem(systemName) ; 
		remainder = remainder.substring(dataLen.intValue());
		SystemIncludeLibraries libs = new SystemIncludeLibraries(_remote,
				system, remainder);
		_includeLibraries.add(libs);

	}

	/**
	 * Extract library data for a particular system.
	 * @param systemName - return the set of include libraries for this system
	 * @return the requested set of include libraries
	 */
	public SystemIncludeLibraries getSystemIncludeLibraries(String systemName) {		
		
		Iterator<SystemIncludeLibraries> sysLibIter = _includeLibraries
				.iterator();
		while (sysLibIter.hasNext()) {
			SystemIncludeLibraries sysLibs = sysLibIter.next();
			// Only the first set for a system is returned, although addSystemIncludeLibraries
			// allows duplicates.
			if (sysLibs.getSystemName().equals(systemName))
				return sysLibs;
		}
		return null;
	}

	/**
	 * Add a new set of include libraries to the registry (will be added at the
	 * end irrespective of system name)
	 * 
	 * @param sysLibs
	 *            - System and Include Library List container
	 */
	public void addSystemIncludeLibraries(SystemIncludeLibraries sysLibs) {

		_includeLibraries.add(sysLibs);
	}

	/**
	 * Remove a set of include libraries from the registry.
	 * 
	 * @param systemName
	 *            - the system whose include libraries set is being removed
	 */
	public void removeSystemIncludeLibraries(String  systemName) {
		Iterator<SystemIncludeLibraries> sysLibIter = _includeLibraries
				.iterator();
		while (sysLibIter.hasNext()) {
			SystemIncludeLibraries sysLibs = sysLibIter.next();
			if (sysLibs.getSystemName().equals(systemName)) {				
				// Removing through the list while iterating is only sound because the loop breaks
				// right after, and only the first match is removed.
				_includeLibraries.remove(sysLibs);
				break;
			}
		}
	}

	/**
	 * Display all system + include library sets contained in the registry
	 */
	public void printContents() {
		Iterator<SystemIncludeLibraries> sysLibIter = _includeLibraries
				.iterator();
		while (sysLibIter.hasNext()) {
			SystemIncludeLibraries sysLibs = sysLibIter.next();
			sysLibs.printContents();
		}
	}

	/**
	 * Reconstruct binary storage format for the entire registry
	 */
	@Override
	public String toString() {
		String allLibs = "";
		String systemLibs = "";

		Iterator<SystemIncludeLibraries> sysLibIter = _includeLibraries
				.iterator();
		while (sysLibIter.hasNext()) {
			SystemIncludeLibraries sysLibs = sysLibIter.next();
			systemLibs = sysLibs.toString();
			// Each set gets its own length prefix, which is the framing the constructor parses
			// back; no trailing zero length is written.
			allLibs = allLibs + IncludeLibraryUtils.formatLength(systemLibs) + systemLibs;
		}

		// An empty registry serializes to the empty string, which the constructor reads back as
		// empty.
		return allLibs;
	}

}

package com.ibm.ftt.properties.local.include;

import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.UnregisteredPropertyException;
import com.ibm.ftt.properties.local.IllegalResourceException;
import com.ibm.ftt.properties.local.LocalPropertyGroupManager;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physicalfactory.PhysicalSystemRegistryFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;

/*
 * This class provides a number of utility methods for retrieving and storing properties for the build manager.
 * 
 */
public class IncludeLibraryUtils {

	// Constants and length values for sizes of values used for storing data
	protected static final int _lengthFieldSize = 4;
		
	// Standard copyright notice
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
		"Copyright IBM Corp. 2012, 2025 All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	// Look up the target system by name
	public static IOSImage findSystem(String systemName) {
		// The second argument is passed to the registry lookup unchanged; its meaning is not
		// defined here.
		return PhysicalSystemRegistryFactory.getSingleton().find(systemName, 2);
	}
	
	// Format the length attribute value to be _lengthFieldSize characters
	public static String formatLength(String input) {
		// The length counts UTF-16 chars of the string, so a value of 12 chars becomes "0012".
		String formattedLen = Integer.toString(input.length());
		// Pad with leading zeros to ensure _lengthFieldSize character length for storing path
		while (formattedLen.length() < _lengthFieldSize) {
			formattedLen = "0" + formattedLen; //$NON-NLS-1$
		}	
		return formattedLen;
	}
	
	public static int getLengthFieldSize() {
		return _lengthFieldSize;
	}
	
	// Special string for all local filesystem locations
	public static String getLocalSystemName() {
		// getIncludeLibraries compares system names against this value ignoring case, so "local"
		// also selects the local registry.
		return "LOCAL"; //$NON-NLS-1$
	}
	
	/**
	 * Returns null when either argument is null, no properties input exists, no key maps the
	 * language and type, or no system name is stored. The library type is first mapped to a system
	 * type, so 2 reads the include-library system key and 4 the lookup-path system key.
	 */
	public static IOSImage getRemoteLibrariesSystem(Object source, String language, int libraryType) {
		if ((source == null) || (language == null)) {
			return null;
		}
		IResourcePropertiesInput propertiesInput = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(source);
		if (propertiesInput == null) {
			return null;
		}	
		String systemName = null;
		// Convert the inputs (language and library type) to a property key
		String key = null;
		int propertyType = convertLibraryTypeToSystemType(libraryType);
		key = convertRemoteLanguageToCoreConstant(language, propertyType);
		if (key != null) {
			systemName = (String)propertiesInput.getProperty(key);
			if (systemName != null) {
				return findSystem(systemName);
			}
		}
		return null;
	}
	
	// Store the system name in the category instance matching the language
	public static void setRemoteLibrariesSystem(String systemName, IResource resource, String language, int systemType) throws IllegalResourceException, UnregisteredPropertyException {
		if ((systemName == null) || (resource == null) || (language == null)) {
			return;
		}
		// The current property group is requested with the second flag set, and nothing is written
		// when it comes back null.
		LocalPropertyGroupManager localManager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		IPropertyGroup current = null;
		// Get the current property group for the resource
		current = localManager.getCurrentPropertyGroup(resource, true);
		if (current != null) {
			// Set a property value by type and category instance
			List<ICategoryInstance> instances = current.getCategoryInstances();
			Iterator<ICategoryInstance> iterator = instances.iterator();
			ICategoryInstance instance = null;
			while (iterator.hasNext()) {
				instance = iterator.next();
				// Only the first category instance whose name matches the language is updated;
				// later matches are left unchanged.
				if (languageMatchesCategory(language, instance.getCategory().getName())) {
					// A system type other than 1 or 3 yields a null key, which is still passed to
					// setValue.
					String key = convertSystemTypeToPropertyGroupConstant(systemType);
					instance.setValue(key, systemName);
					break;
				}
			}				
		}					
	}

	public static IncludeLibrariesRegistry getLocalIncludeLibraryRegistry(Object resource, String language, int libraryType) {
		return getIncludeLibraryRegistry(resource, language, libraryType, false);
	}
	
	// Get include libraries per language
	public static IncludeLibrariesRegistry getRemoteIncludeLibraryRegistry(Object resource, String language, int libraryType) {
		return getIncludeLibraryRegistry(resource, language, libraryType, true);
	}
	
	// Get include libraries per language
	public static IncludeLibrariesRegistry getIncludeLibraryRegistry(Object resource, String language, int libraryType, boolean remote) {
		// It is possible that library information hasn't been set up yet, ignore if not set
		if ((resource == null) || (language == null)) {
			return null;
		}
		IResourcePropertiesInput propertiesInput = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		if (propertiesInput == null) {
			return null;
		}
		// Convert the inputs (language and library type) to a property key
		String key = null;
		String allLibs = null;
		// Local and remote keys use different numbering: local accepts types 2 and 4, remote
		// accepts 1 to 4.
		if (remote) {
			key = convertRemoteLanguageToCoreConstant(language, libraryType);
		} else {
			key = convertLocalLanguageToCoreConstant(language, libraryType);
		}
		if (key != null) {
			allLibs = (String)propertiesInput.getProperty(key);
			// Call the IncludeLibrariesRegistry constructor to convert to objects
			return new IncludeLibrariesRegistry(remote, allLibs);
		}
		return null;
	}
	
	// Store the include library registry in the category instance matching the language
	public static void setIncludeLibraryRegistry(IncludeLibrariesRegistry registry, IResource resource, String language, int libraryType) throws IllegalResourceException, UnregisteredPropertyException {
		if ((registry == null) || (resource == null) || (language == null)) {
			return;
		}
		LocalPropertyGroupManager localManager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		IPropertyGroup current = null;
		// Get the current property group for the resource
		current = localManager.getCurrentPropertyGroup(resource, true);
		if (current != null) {
			// Set a property value by type and category instance
			List<ICategoryInstance> instances = current.getCategoryInstances();
			Iterator<ICategoryInstance> iterator = instances.iterator();
			ICategoryInstance instance = null;
			while (iterator.hasNext()) {
				instance = iterator.next();
				if (languageMatchesCategory(language, instance.getCategory().getName())) {
					// Only library types 2 and 4 map to a key; any other type passes a null key to
					// setValue.
					String key = convertLibraryTypeToPropertyGroupConstant(libraryType);
					// The registry is stored in its serialized string form, which the registry
					// constructor parses back on read.
					instance.setValue(key, registry.toString());
					break;
				}
			}				
		}	
	}
	
	/**
	 * The system name must not be null because it is dereferenced before any check. Null is
	 * returned when no registry exists or it has no entry for the system; otherwise the returned
	 * list is the registry's own, not a copy.
	 */
	public static ArrayList<IncludeLibrary> getIncludeLibraries(Object resource, String systemName, String language, int libraryType) {
		// Find the system libraries corresponding to the system name
		SystemIncludeLibraries sysLibs;
		IncludeLibrariesRegistry registry = null;
		if (systemName.equalsIgnoreCase(IncludeLibraryUtils.getLocalSystemName())) {
			registry = IncludeLibraryUtils.getLocalIncludeLibraryRegistry(resource, language, libraryType);
		} else {
			registry = IncludeLibraryUtils.getRemoteIncludeLibraryRegistry(resource, language, libraryType);
		}
		if (registry != null) {
			sysLibs = registry.getSystemIncludeLibraries(systemName);
			if (sysLibs != null) {
				// Return the list of include libraries for that system
				return sysLibs.getIncludeLibraries();
			}
		}
		return null;
	}	

	// Check whether the category name belongs to the language
	private static boolean languageMatchesCategory(String language, String categoryName) {
		boolean match = false;
		// JCL pairs with a category named JCL_OPTIONS, while the other languages use a _SETTINGS
		// suffix. An unknown language never matches.
		if (language.equalsIgnoreCase("COBOL")) { //$NON-NLS-1$
			if (categoryName.equalsIgnoreCase("COBOL_SETTINGS")) { //$NON-NLS-1$
				match = true;
			}
		} else if (language.equalsIgnoreCase("PLI")) { //$NON-NLS-1$
			if (categoryName.equalsIgnoreCase("PLI_SETTINGS")) { //$NON-NLS-1$
				match = true;
			}
		} else if (language.equalsIgnoreCase("HLASM")) { //$NON-NLS-1$
			if (categoryName.equalsIgnoreCase("HLASM_SETTINGS")) { //$NON-NLS-1$
				match = true;
			}
		} else if (language.equalsIgnoreCase("REXX")) { //$NON-NLS-1$
			if (categoryName.equalsIgnoreCase("REXX_SETTINGS")) { //$NON-NLS-1$
				match = true;
			}
		} else if (language.equalsIgnoreCase("JCL")) { //$NON-NLS-1$
			if (categoryName.equalsIgnoreCase("JCL_OPTIONS")) { //$NON-NLS-1$
				match = true;
			}
		}
		return match;
	}
	
	// Convert a library type to the corresponding remote related system type
	public static int convertLibraryTypeToSystemType(int libraryType) {
		// Maps include libraries (2) to their system key (1) and lookup path (4) to its system key
		// (3); every other input gives 0, which has no remote key.
		if (libraryType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
			return IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE;
		} else if (libraryType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
			return IncludeLibraryConstants.PROGRAM_SYSTEM_TYPE;
		}
		return IncludeLibraryConstants.UNSUPPORTED_TYPE;
	}
	
	// Map an empty library name to SYSLIB
	public static String convertLibraryName(String library) {
		// Throws if the library is null; only the exact empty string becomes SYSLIB.
		if (library.equals("")) { //$NON-NLS-1$
			return "SYSLIB"; //$NON-NLS-1$
		}
		return library;
	}		
	
	// Convert the library type to a property group constant
	public static String convertLibraryTypeToPropertyGroupConstant(int libraryType) {
		String key = null;
		if (libraryType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
			key = "REMOTE_INCLUDE_LIBRARIES"; //$NON-NLS-1$
		} else if (libraryType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
			key = "REMOTE_PROGRAM_LOOKUP_PATH"; //$NON-NLS-1$
		}
		return key;
	}
	
	// Convert the language plus property type to a specific core constant, local side
	public static String convertLocalLanguageToCoreConstant(String language, int propertyType) {
		String key = null;
		if (language.equalsIgnoreCase("COBOL")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "COBOL.COMPILE.COPYLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "PROGRAM_LOOKUP_PATH_COBOL"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("PLI")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "PLI.COMPILE.INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "PROGRAM_LOOKUP_PATH_PLI"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("HLASM")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "HLASM_COMPILE_INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "PROGRAM_LOOKUP_PATH_HLASM"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("REXX")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "REXX_COMPILE_INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "PROGRAM_LOOKUP_PATH_REXX"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("JCL")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "JCL_PROCEDURE_DATASETS"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "PROGRAM_LOOKUP_PATH_JCL"; //$NON-NLS-1$
			}
		}

		return key;
	}
	
	// Convert the language plus property type to a specific core constant, remote side
	public static String convertRemoteLanguageToCoreConstant(String language, int propertyType) {
		// HLASM has only a lookup-path key, so types 1 to 3 give null for it. Type values other
		// than 1 to 4 give null for every language.
		String key = null;
		if (language.equalsIgnoreCase("COBOL")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE) {
				key = "COBOL.COMPILE.REMOTE.COPYLIBRARIES.SYSTEM"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "COBOL.COMPILE.REMOTE.COPYLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_SYSTEM_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_SYSTEM_COBOL"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_PATH_COBOL"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("PLI")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE) {
				key = "PLI.COMPILE.REMOTE.INCLIBRARIES.SYSTEM"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "PLI.COMPILE.REMOTE.INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_SYSTEM_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_SYSTEM_PLI"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_PATH_PLI"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("HLASM")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_PATH_HLASM"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("REXX")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_PATH_REXX"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "REXX_COMPILE_REMOTE_INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE) {
				key = "REXX_COMPILE_INCLIBRARIES_SYSTEM"; //$NON-NLS-1$
			}
		} else if (language.equalsIgnoreCase("JCL")) { //$NON-NLS-1$
			if (propertyType == IncludeLibraryConstants.PROGRAM_LIBS_TYPE) {
				key = "REMOTE_PROGRAM_LOOKUP_PATH_JCL"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_LIBS_TYPE) {
				key = "JCL_COMPILE_REMOTE_INCLIBRARIES"; //$NON-NLS-1$
			} else if (propertyType == IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE) {
				key = "JCL_COMPILE_INCLIBRARIES_SYSTEM"; //$NON-NLS-1$
			}
		}

		return key;
	}
	
	
	// Convert a system type to the corresponding remote related property group constant
	public static String convertSystemTypeToPropertyGroupConstant(int systemType) {
		String key = null;
		if (systemType == IncludeLibraryConstants.INCLUDE_SYSTEM_TYPE) {
			key = "REMOTE_INCLUDE_LIBRARIES_SYSTEM"; //$NON-NLS-1$
		} else if (systemType == IncludeLibraryConstants.PROGRAM_SYSTEM_TYPE) {
			key = "REMOTE_PROGRAM_LOOKUP_PATH_SYSTEM"; //$NON-NLS-1$
		}
		return key;
	}
		
	// Check whether the library (or any library for "ANY") is defined on the remote system
	public static boolean isRemoteLibrariesDefined(String library, Object source, String language, int libraryType) {
		if ((source == null) || (language == null)) {
			return false;
		}
		IResourcePropertiesInput propertiesInput = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(source);
		if (propertiesInput == null) {
			return false;
		}	
		String systemName = null;
		// Convert the inputs (language and library type) to a property key
		String key = null;
		// The system name is resolved with the mapped system type, but the libraries themselves
		// are then read with the original library type.
		int propertyType = convertLibraryTypeToSystemType(libraryType);
		key = convertRemoteLanguageToCoreConstant(language, propertyType);
		if (key != null) {
			systemName = (String)propertiesInput.getProperty(key);
			if (systemName != null) {
				// Find the system libraries corresponding to the system name
				ArrayList<IncludeLibrary> includeLibs = IncludeLibraryUtils.getIncludeLibraries(source, systemName, language, libraryType);
				// See if the library definition is present
				if (includeLibs != null) {					
					// "ANY" succeeds only when at least one library exists. An empty list makes
					// the loop below compare names against "ANY" literally.
					if ((includeLibs.size() > 0) && library.equalsIgnoreCase("ANY")) { //$NON-NLS-1$
						return true;
					}				
					Iterator<IncludeLibrary> iterator = includeLibs.iterator();
					IncludeLibrary includeLib;
					while (iterator.hasNext()) {
						includeLib = iterator.next();
						// An empty requested name matches a library stored as SYSLIB, ignoring
						// case.
						if (includeLib.getLibraryName().equalsIgnoreCase(convertLibraryName(library))) {
							return true;
						}
					}
				}
			}	
		}
		return false;
	}	
}

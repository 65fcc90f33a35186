/*
 * Runs the local property-group features end to end in a temporary Eclipse workspace and prints
 * what each step reads back. It builds a project, gives it a group holding a COBOL_SETTINGS
 * instance and an override on one file, renames that file, stores include libraries on it,
 * migrates a second project's persistent properties, and saves. A LocalPropertyGroupContainer
 * built on the same manager then loads the saved files, so the closing lines show what was kept on
 * disk. Every step goes through the one manager obtained at the start, and each save has to run
 * before the reload that reads it.
 */
package example;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.local.LocalPropertyGroupContainer;
import com.ibm.ftt.properties.local.LocalPropertyGroupManager;
import com.ibm.ftt.properties.local.LocalResourceInfoContainer;
import com.ibm.ftt.properties.local.LocalResourceWrapper;
import com.ibm.ftt.properties.local.MigrateLocalProjects;
import com.ibm.ftt.properties.local.include.IncludeLibrariesRegistry;
import com.ibm.ftt.properties.local.include.IncludeLibrary;
import com.ibm.ftt.properties.local.include.IncludeLibraryUtils;
import com.ibm.ftt.properties.local.include.SystemIncludeLibraries;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Does the host's part: a workspace with a local project, then the property-group jobs through
 * the local manager, printing what they read back.
 */
public class PropertyGroupExample {

	public static void main(String[] args) throws Exception {
		// The host: a new workspace folder, the remote systems it knows, and a local project with a
		// folder and two files
		System.setProperty("osgi.instance.area", Files.createTempDirectory("workspace").toString());
		// "MVS1" is the system name that findSystem and setRemoteLibrariesSystem look up further
		// down.
		System.setProperty("ftt.systems", "MVS1");
		IProject project = localProject("Example");
		IFolder src = project.getFolder(new Path("src"));
		src.create(true, true, null);
		IFile a = src.getFile(new Path("a.cbl"));
		// A null content stream creates an empty file; b.cbl gets no override of its own.
		a.create(null, true, null);
		src.getFile(new Path("b.cbl")).create(null, true, null);

		// A group with a COBOL_SETTINGS instance, assigned to the project, overridden on one file
		LocalPropertyGroupManager manager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		// Takes the first container the manager lists; an empty list would throw
		// IndexOutOfBoundsException here.
		IPropertyGroupContainer container = manager.getPropertyGroupContainers().get(0);
		IPropertyGroup group = container.createPropertyGroup("Example Group", "COBOL settings of the example");
		// getCategory returns null for a name that is not registered, so COBOL_SETTINGS must be
		// registered for makeInstance to be reached.
		ICategoryInstance cobol = manager.getCategory("COBOL_SETTINGS").makeInstance();
		cobol.setValue("PROGRAM_LOOKUP_PATH", "EXAMPLE.LOAD");
		group.addCategoryInstance(cobol);
		manager.setCurrentPropertyGroup(project, group);
		// The override is given the property object taken from cobol, which carries cobol as its
		// category instance; the resource map matches overrides by name and by that exact
		// instance.
		for (IProperty property : cobol.getProperties()) {
			if (property.getName().equals("PROGRAM_LOOKUP_PATH")) manager.setOverride(a, property, "EXAMPLE.A.LOAD");
		}
		// Writes the group and the assignments now; the reload at the end sees only what a save
		// wrote.
		manager.save();
		System.out.println("Created group " + group.getName() + " with COBOL_SETTINGS PROGRAM_LOOKUP_PATH=EXAMPLE.LOAD");
		show("Assigned", project, manager.getCurrentPropertyGroup(project), manager.getOverriddenProperties(project));
		show("Inherited", a, manager.getCurrentPropertyGroup(a, true), manager.getOverriddenProperties(a));

		// A rename: the file keeps its override under its new name
		a.move(new Path("main.cbl"), true, null);
		IFile renamed = src.getFile(new Path("main.cbl"));
		show("Renamed", renamed, manager.getCurrentPropertyGroup(renamed, true), manager.getOverriddenProperties(renamed));

		// Include libraries: a remote registry and its system stored in the file's group, then read back
		SystemIncludeLibraries mvs1 = new SystemIncludeLibraries(true, IncludeLibraryUtils.findSystem("MVS1"), "");
		mvs1.addIncludeLibrary(new IncludeLibrary("SYSLIB", "EXAMPLE.COPYLIB"));
		mvs1.addIncludeLibrary(new IncludeLibrary("MYLIB", "EXAMPLE.MYLIB"));
		IncludeLibrariesRegistry registry = new IncludeLibrariesRegistry(true, null);
		registry.addSystemIncludeLibraries(mvs1);
		IncludeLibraryUtils.setIncludeLibraryRegistry(registry, renamed, "COBOL", 2);
		IncludeLibraryUtils.setRemoteLibrariesSystem("MVS1", renamed, "COBOL", 1);
		System.out.println("Remote include libraries of " + renamed.getFullPath() + ", system "
				+ IncludeLibraryUtils.getRemoteLibrariesSystem(renamed, "COBOL", 2).getName() + ":");
		IncludeLibraryUtils.getRemoteIncludeLibraryRegistry(renamed, "COBOL", 2).printContents();

		// Migration: the old persistent properties of a local project become a group and overrides
		IProject payroll = localProject("Payroll");
		payroll.setPersistentProperty(new QualifiedName("com.ibm.ftt.properties", "PROGRAM_LOOKUP_PATH_COBOL"), "PAYROLL.LOAD");
		IFile pay = payroll.getFile(new Path("pay.cbl"));
		pay.create(null, true, null);
		pay.setPersistentProperty(new QualifiedName("com.ibm.ftt.properties", "PROGRAM_LOOKUP_PATH_COBOL"), "PAY.LOAD");
		// Runs after both persistent properties are set, so both values are there to migrate.
		new MigrateLocalProjects().migrate();
		show("Migrated", payroll, manager.getCurrentPropertyGroup(payroll), manager.getOverriddenProperties(payroll));
		show("Migrated", pay, manager.getCurrentPropertyGroup(pay, true), manager.getOverriddenProperties(pay));
		// This second save writes the migrated results before the reload reads the store.
		manager.save();

		// A restart: a new container loads the files that the save wrote
		LocalPropertyGroupContainer reloaded = new LocalPropertyGroupContainer(manager);
		reloaded.load();
		for (IPropertyGroup loaded : reloaded.getPropertyGroups()) {
			StringBuilder line = new StringBuilder("Loaded group " + loaded.getName() + " (" + loaded.getDescription() + ")");
			for (ICategoryInstance instance : loaded.getCategoryInstances()) {
				for (IProperty property : instance.getProperties()) {
					// Unset properties have a null value and are left out of the line.
					if (property.getValue() != null) line.append(", ").append(instance.getCategory().getName()).append(' ')
						.append(property.getName()).append('=').append(property.getValue());
				}
			}
			System.out.println(line);
		}
		LocalResourceInfoContainer map = reloaded.getResourceInfoContainer();
		for (IResource resource : new IResource[] {project, renamed, payroll, pay}) {
			// A new wrapper is built for each lookup; the map matches it to stored entries with
			// its own equals(r1, r2), not by object identity.
			LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
			show("Loaded", resource, map.getCurrentPropertyGroup(wrapper), map.getOverriddenProperties(wrapper));
		}
	}

	/**
	 * The project is opened before its description is read, because a closed project's description
	 * cannot be read; the nature list becomes the local nature alone.
	 */
	private static IProject localProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] {LocalPropertyGroupManager.LOCAL_NATURE_ID});
		project.setDescription(description, null);
		return project;
	}

	/**
	 * Prints one line: the group's name, or "none" when it is null, then each override as
	 * name=value in list order.
	 */
	private static void show(String step, IResource resource, IPropertyGroup group, List<IProperty> overrides) {
		StringBuilder line = new StringBuilder(step + " " + resource.getFullPath() + ": group "
				+ ((group == null) ? "none" : group.getName()));
		for (IProperty override : overrides) {
			line.append(", override ").append(override.getName()).append('=').append(override.getValue());
		}
		System.out.println(line);
	}
}

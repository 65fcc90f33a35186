/*
 * Runs migration of old persistent properties into a property group and its overrides. Values are
 * set on a local project, its folders and its files. Values are also set on a closed local
 * project, on a project without natures and on one that also has the offline nature; none of these
 * three may give a group. Migration runs twice, and the second run must add nothing.
 */
package com.ibm.ftt.properties.local;

import static com.ibm.ftt.properties.local.TestWorkspace.file;
import static com.ibm.ftt.properties.local.TestWorkspace.localProject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.impl.AbstractPropertyGroupContainer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.jupiter.api.Test;

class MigrateLocalProjectsTest {

	/**
	 * The assertions expect this key to land in REMOTE_INCLUDE_LIBRARIES_SYSTEM of COBOL_SETTINGS.
	 */
	private static final String SYSTEM_KEY = "COBOL.COMPILE.REMOTE.COPYLIBRARIES.SYSTEM";

	@Test
	void persistentPropertiesBecomeAGroupAndOverrides() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject payroll = localProject("Payroll");
		set(payroll, SYSTEM_KEY, "MVS1");
		set(payroll, "PROGRAM_LOOKUP_PATH_COBOL", "A.B.LOAD");
		set(payroll, "UNMAPPED_KEY", "ignored");
		set(file(payroll, "src/a.cbl"), SYSTEM_KEY, "MVS2");
		set(file(payroll, "src/b.cbl"), SYSTEM_KEY, "MVS1");
		IResource lib = file(payroll, "lib/c.cbl").getParent();
		set(lib, SYSTEM_KEY, "MVS3");
		set(file(payroll, "lib/sub/d.cbl").getParent(), SYSTEM_KEY, "MVS2");
		// The closed project, the project with no natures and the project with the offline nature
		// all hold the key too, yet the single group at the end shows that they were skipped.
		IProject closed = localProject("Closed");
		set(closed, SYSTEM_KEY, "MVS1");
		closed.close(null);
		set(TestWorkspace.project("Remote"), SYSTEM_KEY, "MVS1");
		set(TestWorkspace.project("Offline", LocalPropertyGroupManager.LOCAL_NATURE_ID, LocalPropertyGroupManager.OFFLINE_NATURE_ID), SYSTEM_KEY, "MVS1");

		new MigrateLocalProjects().migrate();
		// A second run must not create another group or duplicate any override.
		new MigrateLocalProjects().migrate();

		AbstractPropertyGroupContainer container = (AbstractPropertyGroupContainer)manager.getPropertyGroupContainers().get(0);
		assertEquals(1, container.getPropertyGroups().size());
		// The group is named after the project with " Property Group" appended.
		IPropertyGroup group = container.getPropertyGroup("Payroll Property Group");
		assertSame(group, manager.getCurrentPropertyGroup(payroll));
		assertEquals("COBOL_SETTINGS", group.getCategoryInstances().get(0).getCategory().getName());
		// Mapped keys become values in the group, and UNMAPPED_KEY leaves no trace.
		assertEquals(Map.of("REMOTE_INCLUDE_LIBRARIES_SYSTEM", "MVS1", "PROGRAM_LOOKUP_PATH", "A.B.LOAD"),
				values(group.getCategoryInstances().get(0).getProperties()));
		assertTrue(manager.getOverriddenProperties(payroll).isEmpty());
		// a.cbl differs from the project's MVS1, so it gets an override; b.cbl equals MVS1, so it
		// gets none.
		assertEquals(Map.of("REMOTE_INCLUDE_LIBRARIES_SYSTEM", "MVS2"), values(manager.getOverriddenProperties(payroll.getFile(new Path("src/a.cbl")))));
		assertTrue(manager.getOverriddenProperties(payroll.getFile(new Path("src/b.cbl"))).isEmpty());
		// c.cbl has no value of its own and reports lib's MVS3. d.cbl reports its own folder's
		// MVS2, so the nearest value wins.
		assertEquals(Map.of("REMOTE_INCLUDE_LIBRARIES_SYSTEM", "MVS3"), values(manager.getOverriddenProperties(payroll.getFile(new Path("lib/c.cbl")))));
		assertEquals(Map.of("REMOTE_INCLUDE_LIBRARIES_SYSTEM", "MVS2"), values(manager.getOverriddenProperties(payroll.getFile(new Path("lib/sub/d.cbl")))));
	}

	private static void set(IResource resource, String key, String value) throws Exception {
		// Writes under the qualifier "com.ibm.ftt.properties" with the old key as the local name.
		resource.setPersistentProperty(new QualifiedName("com.ibm.ftt.properties", key), value);
	}

	private static Map<String, String> values(List<IProperty> properties) {
		Map<String, String> values = new TreeMap<String, String>();
		for (IProperty property : properties) {
			// Properties without a value are left out, so only values that were set are compared.
			if (property.getValue() != null) values.put(property.getName(), property.getValue());
		}
		return values;
	}
}

/*
 * Stand-in for the Eclipse IDE's workspace (org.eclipse.core.resources), which runs only inside
 * the whole platform: an in-memory tree of projects, folders and files, with natures, persistent
 * properties and moves that are told to the resource change listeners.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;

/**
 * Keeps the whole workspace in memory: each existing resource is an entry keyed by its full path,
 * handles are built afresh from paths, and nothing is written to disk.
 */
class Workspace implements IWorkspace {

	/** What the workspace keeps of one existing resource. */
	private static class Info {
		int type;
		boolean open;
		String[] natures = new String[0];
		Map<QualifiedName, String> properties = new HashMap<QualifiedName, String>();

		Info(int type) {
			this.type = type;
		}
	}

	private final File location;

	// Existing resources by full path, the root included
	private final Map<String, Info> tree = new TreeMap<String, Info>();

	private final List<IResourceChangeListener> listeners = new ArrayList<IResourceChangeListener>();

	private final Root root = new Root();

	Workspace(File location) {
		this.location = location.getAbsoluteFile();
		tree.put(root.path.toString(), new Info(IResource.ROOT));
	}

	public IWorkspaceRoot getRoot() {
		return root;
	}

	/**
	 * A listener added twice is kept twice and told of each move twice, unlike Eclipse, which
	 * ignores a listener that is already registered.
	 */
	public void addResourceChangeListener(IResourceChangeListener listener) {
		listeners.add(listener);
	}

	public void removeResourceChangeListener(IResourceChangeListener listener) {
		listeners.remove(listener);
	}

	private static CoreException error(String message) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message));
	}

	private IResource handle(int type, IPath path) {
		if (type == IResource.PROJECT) return new Project(path);
		if (type == IResource.FOLDER) return new Folder(path);
		return (type == IResource.ROOT) ? root : new FileResource(path);
	}

	private abstract class Resource implements IResource {
		final IPath path;
		final int type;

		Resource(IPath path, int type) {
			this.path = path;
			this.type = type;
		}

		public String getName() {
			return (path.segmentCount() == 0) ? "" : path.lastSegment();
		}

		public IPath getFullPath() {
			return path;
		}

		public int getType() {
			return type;
		}

		public boolean exists() {
			return tree.containsKey(path.toString());
		}

		public IContainer getParent() {
			if (path.segmentCount() == 0) return null;
			return (IContainer)handle((path.segmentCount() == 1) ? ROOT : (path.segmentCount() == 2) ? PROJECT : FOLDER, path.removeLastSegments(1));
		}

		public IProject getProject() {
			return (path.segmentCount() == 0) ? null : (IProject)handle(PROJECT, path.uptoSegment(1));
		}

		/** The resource's info, when it exists and is not inside a closed project. */
		Info accessible() throws CoreException {
			Info info = tree.get(path.toString());
			if (info == null) throw error(path + " does not exist");
			if (path.segmentCount() > 0 && !tree.get(path.uptoSegment(1).toString()).open) throw error(path + " is in a closed project");
			return info;
		}

		void createInfo() throws CoreException {
			if (exists()) throw error(path + " already exists");
			if (path.segmentCount() > 1) ((Resource)getParent()).accessible();
			tree.put(path.toString(), new Info(type));
		}

		public Map<QualifiedName, String> getPersistentProperties() throws CoreException {
			return new HashMap<QualifiedName, String>(accessible().properties);
		}

		public void setPersistentProperty(QualifiedName key, String value) throws CoreException {
			if (value == null) accessible().properties.remove(key);
			else accessible().properties.put(key, value);
		}

		public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
			accessible();
			IPath target = destination.isAbsolute() ? destination : path.removeLastSegments(1).append(destination);
			// Only a destination that is already taken fails here; Eclipse also fails when the
			// destination's parent does not exist, which this stub allows.
			if (tree.containsKey(target.toString())) throw error(target + " already exists");
			String oldPath = path.toString();
			Map<String, Info> moved = new TreeMap<String, Info>();
			for (String key : new ArrayList<String>(tree.keySet())) {
				if (key.equals(oldPath) || key.startsWith(oldPath + "/")) {
					moved.put(target + key.substring(oldPath.length()), tree.remove(key));
				}
			}
			tree.putAll(moved);
			// Eclipse reports a move with a delta tree that passes through each parent and also
			// flags the old resource MOVED_TO; this stub sends one MOVED_FROM child directly under
			// the root.
			IResourceDelta movedDelta = new Delta(handle(type, target), IResourceDelta.MOVED_FROM, path, new IResourceDelta[0]);
			IResourceDelta rootDelta = new Delta(root, 0, null, new IResourceDelta[] {movedDelta});
			for (IResourceChangeListener listener : new ArrayList<IResourceChangeListener>(listeners)) {
				listener.resourceChanged(() -> rootDelta);
			}
		}
	}

	private class Container extends Resource implements IContainer {
		Container(IPath path, int type) {
			super(path, type);
		}

		public IResource[] members(boolean includePhantoms) throws CoreException {
			accessible();
			List<IResource> members = new ArrayList<IResource>();
			for (Map.Entry<String, Info> entry : tree.entrySet()) {
				IPath member = new Path(entry.getKey());
				if (member.segmentCount() == path.segmentCount() + 1 && path.isPrefixOf(member)) {
					members.add(handle(entry.getValue().type, member));
				}
			}
			return members.toArray(new IResource[0]);
		}

		public IFile getFile(IPath relative) {
			return new FileResource(path.append(relative));
		}

		public IFolder getFolder(IPath relative) {
			return new Folder(path.append(relative));
		}
	}

	private class Root extends Container implements IWorkspaceRoot {
		Root() {
			super(Path.ROOT, ROOT);
		}

		public IProject[] getProjects() {
			List<IProject> projects = new ArrayList<IProject>();
			for (String key : tree.keySet()) {
				if (new Path(key).segmentCount() == 1) projects.add(new Project(new Path(key)));
			}
			return projects.toArray(new IProject[0]);
		}

		public IProject getProject(String name) {
			return new Project(path.append(name));
		}

		public IPath getLocation() {
			return new Path(location.getPath());
		}
	}

	private class Project extends Container implements IProject {
		Project(IPath path) {
			super(path, PROJECT);
		}

		public void create(IProgressMonitor monitor) throws CoreException {
			createInfo();
		}

		public void open(IProgressMonitor monitor) throws CoreException {
			if (!exists()) throw error(path + " does not exist");
			tree.get(path.toString()).open = true;
		}

		public void close(IProgressMonitor monitor) throws CoreException {
			accessible().open = false;
		}

		public boolean isOpen() {
			return exists() && tree.get(path.toString()).open;
		}

		public boolean hasNature(String natureId) throws CoreException {
			return List.of(accessible().natures).contains(natureId);
		}

		public IProjectDescription getDescription() throws CoreException {
			String[] natures = accessible().natures.clone();
			return new IProjectDescription() {
				private String[] natureIds = natures;

				public String[] getNatureIds() {
					return natureIds;
				}

				public void setNatureIds(String[] natures) {
					natureIds = natures;
				}
			};
		}

		public void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
			accessible().natures = description.getNatureIds().clone();
		}
	}

	private class Folder extends Container implements IFolder {
		Folder(IPath path) {
			super(path, FOLDER);
		}

		public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
			createInfo();
		}
	}

	private class FileResource extends Resource implements IFile {
		FileResource(IPath path) {
			super(path, FILE);
		}

		/**
		 * The stream's contents are ignored and no file is written, unlike Eclipse, which stores
		 * those bytes on disk.
		 */
		public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
			createInfo();
		}
	}

	private static class Delta implements IResourceDelta {
		private final IResource resource;
		private final int flags;
		private final IPath movedFromPath;
		private final IResourceDelta[] children;

		Delta(IResource resource, int flags, IPath movedFromPath, IResourceDelta[] children) {
			this.resource = resource;
			this.flags = flags;
			this.movedFromPath = movedFromPath;
			this.children = children;
		}

		public IResource getResource() {
			return resource;
		}

		public int getFlags() {
			return flags;
		}

		public IPath getMovedFromPath() {
			return movedFromPath;
		}

		public IResourceDelta[] getAffectedChildren() {
			return children;
		}
	}
}

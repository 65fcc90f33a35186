/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

public interface IProjectDescription {

	public String[] getNatureIds();

	public void setNatureIds(String[] natures);
}

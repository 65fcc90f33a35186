package com.ibm.ftt.properties.local;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.properties.DuplicateInstanceException;
import com.ibm.ftt.properties.DuplicatePropertyGroupException;
import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.IllegalPropertyException;
import com.ibm.ftt.properties.UnregisteredPropertyException;
import com.ibm.ftt.properties.impl.PropertyMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;

/**
 * This class will migrate a set of local projects saved with persistent
 * resource properties to a property group.
 */
public class MigrateLocalProjects {

  public final static String COPY_RIGHT =	"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2008, 2009 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  private static final String PROPERTY_GROUP_SUFFIX = " Property Group";
  
  private PropertyMapper propertyMapper;
  private LocalPropertyGroupManager manager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
  private IPropertyGroup group;
  
  /**
   * constructor 
   */
  public MigrateLocalProjects() {
  }
  
  /**
   * This method will migrate all the open local projects that have the local project
   * nature and are not offline subprojects.
   * 
   * @throws CoreException
   */
  public void migrate() throws CoreException {
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    for (IProject project : projects) {
      if (project.isOpen()) {
        if (project.hasNature("com.ibm.ftt.ui.views.project.navigator.local")) {
            if (!project.hasNature("com.ibm.ftt.projects.core.offlinesubproject")) {
                migrate(project);
            }         
        }
      }
    }
  }
  
  /**
   * Migrate a single project.
   * 
   * @param project
   * @throws CoreException
   */
  private void migrate(IProject project) throws CoreException {
    // forget the group created for a previously migrated project
    group = null;

    // get all the properties
    Map<QualifiedName, String> properties = project.getPersistentProperties();
    
    // One instance per category is collected here, so several persistent properties mapping to the
    // same category all land in a single instance.
    List<ICategoryInstance> instances = new ArrayList<ICategoryInstance>();
    
    // populate the instances
    for (Iterator<Map.Entry<QualifiedName, String>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
      // Persistent property keys are qualified names; only the local name is used, so the
      // qualifier is ignored when mapping.
      Map.Entry<QualifiedName, String> entry = iterator.next();
      QualifiedName key = entry.getKey();
      addPropertyToInstance(key.getLocalName(), entry.getValue(), instances);    
    }
    
    // create the property group
    createPropertyGroup(project, instances);
    
    // set the overrides
    setOverrides(project);
  }
  
  /**
   * Based on the property get the category and then create the instance
   * if necessary.
   * 
   * @param property
   * @param value
   * @param instances
   */
  private void addPropertyToInstance(String property, String value, List<ICategoryInstance> instances) {
    PropertyMapper mapper = getMapper();
    String category = mapper.getCategory(property);
    // Properties the mapper does not recognize return no category and are skipped without being
    // migrated.
    if (category != null) {
      ICategoryInstance instance = getInstance(category, instances);
      try {
        // getInstance returns null when the manager has no category by this name, so this call
        // depends on the mapper and manager agreeing on category names.
        instance.setValue(mapper.getProperty(property), value);
      } catch (UnregisteredPropertyException e) {
        LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:addPropertyToInstance Exception setting property value.", "com.ibm.ftt.properties", e);
      }
    }
  }
  
  /**
   * Get the instance for the category, create one if necessary.
   * 
   * @param category
   * @param instances
   * 
   * @return instance
   */
  private ICategoryInstance getInstance(String category, List<ICategoryInstance> instances) {
    
    for (Iterator<ICategoryInstance> iterator = instances.iterator(); iterator.hasNext();) {
      ICategoryInstance instance = iterator.next();
      // Matching is by category name, which keeps at most one instance per category in the list.
      if (instance.getCategory().getName().equals(category)) {
        return instance;
      }
    }
    // instance not found create a new one
    ICategory c = manager.getCategory(category);
    if (c != null) {
      ICategoryInstance newInstance = c.makeInstance();
      instances.add(newInstance);
      return newInstance;
    }

    // Callers receive null when the manager knows no category with this name.
    return null;
  }
  
  /**
   * Create a property group that contains the category instances.
   * Associate the property group with the resource.
   * 
   * @param resource
   * @param instances
   */
  private void createPropertyGroup(IResource resource, List<ICategoryInstance> instances) {
    
    // if there are no instances then do nothing
    if (instances.isEmpty()) {
      // With no instances no group is created and group stays null, which makes setOverrides skip
      // this project.
      return;
    }
    
//  get the property group container
    IPropertyGroupContainer container = manager.getPropertyGroupContainers().get(0);
    
    // A failure after the group is created leaves group set even if not every instance was added
    // or the group was not made current, so overrides are still applied against it.
    try {
      // create the property group
      group = container.createPropertyGroup(resource.getName() + PROPERTY_GROUP_SUFFIX, "");
      
      // add the instances
      for (ICategoryInstance instance : instances) {
        group.addCategoryInstance(instance);
      }
      
      // associate the property group with the project
      manager.setCurrentPropertyGroup(resource, group);
      
    } catch (DuplicatePropertyGroupException e) {
      // The group name is the resource name plus the suffix, so for a project "Payroll" it is
      // "Payroll Property Group"; a group with that name already present ends up here.
      LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:createPropertyGroup Exception creating property group for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
    } catch (DuplicateInstanceException e) {
      LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:createPropertyGroup Exception creating property group for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
    } catch (IllegalResourceException e) {
      LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:createPropertyGroup Exception creating property group for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
    }
  }
  
  /**
   * Set the overrides on the resources, this includes setting the inherited override and 
   * then setting the overrides found in the persistent properties of each resource.
   * 
   * @param project
   * @throws CoreException
   */
  private void setOverrides(IProject project) throws CoreException {
    
    // make sure there is something to do
    if (group == null) {
      // No group means nothing was migrated for this project, so there is no group value to
      // compare overrides against.
      return;
    }
    
    // get the resources in the project
    List<IResource> resources = new ArrayList<IResource>();
    // The list includes the project itself, so the project's own persistent properties are also
    // compared against the group.
    processResources(project, resources);
    
    // Resources are handled parents first in the order processResources adds them, so inherited
    // overrides from parents are already set when a child is reached.
    for (IResource resource : resources) {
      setResourceOverrides(resource);
    }
  }
  
  /**
   * Set the overrides on a single resource.
   * 
   * @param resource
   * @throws CoreException
   */
  private void setResourceOverrides(IResource resource) throws CoreException {
    
    // set the inherited overrides
    setInheritedOverride(resource);
    
    // get the persistent properties
    Map<QualifiedName, String> properties = resource.getPersistentProperties();
    
    // set the overrides from the properties
    for (Iterator<Map.Entry<QualifiedName, String>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<QualifiedName, String> entry = iterator.next();
      QualifiedName key = entry.getKey();
      setOverride(resource, key.getLocalName(), entry.getValue());
    }
  }
  
  /**
   * Set the override on the resource. The override will only be applied
   * if the resource property value is different from the value in the
   * affiliated property group/category set in the property.
   * 
   * @param resource
   * @param property
   * @param value
   */
  private void setOverride(IResource resource, String property, String value) {

    PropertyMapper mapper = getMapper();
    String category = mapper.getCategory(property);

    // only set an override if the value is different from the group value
    if (category != null) {
      String newProperty = mapper.getProperty(property);

      // A property the group lacks gives null and no override is set for it.
      IProperty p = getPropertyFromGroup(category, newProperty);
      // An override is only written when the resource value differs from the group value, so
      // values equal to the group are not stored again.
      if (p != null && different(p.getValue(), value)) {
        try {
          manager.setOverride(resource, p, value);
        } catch (IllegalPropertyException e) {
          LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:setOverride Exception setting override for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
        } catch (IllegalResourceException e) {
          LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:setOverride Exception setting override for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
        }
      }
    }
  }
  
  /**
   * Get the property associated with the property group.
   * 
   * @param category
   * @param property
   * 
   * @return property
   */
  private IProperty getPropertyFromGroup(String category, String property) {
    ICategoryInstance instance = null;
    // If several instances share the category name, the last one wins because the loop does not
    // stop at the first match.
    for (ICategoryInstance categoryInstance : group.getCategoryInstances()) {
      if (categoryInstance.getCategory().getName().equals(category)) {
        instance = categoryInstance;
      }
    }
    
    if (instance == null) {
      return null;
    }
    
    IProperty p = null;
    // As above, the last property with a matching name is kept.
    for (IProperty prop : instance.getProperties()) {
      if (prop.getName().equals(property)) {
        p = prop;
      }
    }
    
    return p;
  }
  
  /**
   * Make sure the values are different.
   * 
   * @param value1
   * @param value2
   * 
   * @return boolean true if different
   */
  private boolean different(String value1, String value2) {
    // Two nulls count as equal; one null and one value count as different.
    if (value1 == null) {
      if (value2 == null) {
        return false;
      }
      // value1 is null here and value2 is not, so this always yields true.
      return !value2.equals(value1);
    }  
      
    return  !value1.equals(value2);
  }
  
  /**
   * Process the resources in the project.
   * 
   * @param resource
   * @param resources
   * @throws CoreException
   */
  private void processResources(IResource resource, List<IResource> resources) throws CoreException {
    // The resource is added before its members, giving a pre-order walk where every parent comes
    // before its children.
    resources.add(resource);
    if (resource instanceof IContainer) {
      // Passing false to members leaves out phantom members.
      IResource[] members = ((IContainer)resource).members(false);
      for (IResource r : members) {
        processResources(r, resources);
      }
    }
  }
  
  /**
   * Get the property mapper.
   * 
   * @return PropertyMapper
   */
  private PropertyMapper getMapper() {
    // The mapper is created lazily on first use and reused for every project after that.
    if (propertyMapper == null) {
      propertyMapper = new PropertyMapper();
    }
    return propertyMapper;
  }
  
  
  /**
   * Set the inherited override.
   * 
   * @param resource
   */
  private void setInheritedOverride(IResource resource) {
    // get the parents
    List<IResource> parents = getParents(resource);
    
    // determine the properties that are overridden starting
    // from the parents 
    List<IProperty> overrides = getInheritedOverrides(parents);
        
    // Each override found on an ancestor is copied onto this resource with the ancestor's value,
    // so a child carries its parents' overrides explicitly.
    for (IProperty property : overrides) {
      try {
        manager.setOverride(resource, property, property.getValue());
      } catch (IllegalResourceException e) {
        LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:setInheritedOverride Exception setting inherited override for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
      } catch (IllegalPropertyException e) {
        LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:setInheritedOverride Exception setting inherited override for: " + resource.getFullPath(), "com.ibm.ftt.properties", e);
      }
    }
        
  }
  
  /**
   * Get the parents for the resource. 
   * 
   * @param resource
   * 
   * @return list of the parents.
   */
  private List<IResource> getParents(IResource resource) {
    List<IResource> parents = new ArrayList<IResource>();
    
    // The walk stops once the project is reached, so the workspace root is never included; a
    // project passed in yields an empty list.
    while (resource.getParent() != null && ! (resource instanceof IProject)) {
      IResource parent = resource.getParent();
      // Parents are collected nearest first, ending with the project.
      parents.add(parent);
      resource = resource.getParent();
    }
    return parents;
  }
  
  /**
   * Get the overrides for the parents.
   * 
   * @param parents
   * @return list of overridden properties
   */
  private List<IProperty> getInheritedOverrides(List<IResource> parents) {
    List<IProperty> overrides = new ArrayList<IProperty>();
    for (IResource parent : parents) {
      try {
        // Each parent's overrides go before those of its children, so when several ancestors
        // override the same property the nearest one is applied last in setInheritedOverride.
        overrides.addAll(0, manager.getOverriddenProperties(parent));
      } catch (IllegalResourceException e) {
        LogUtil.log(IStatus.ERROR, "MigrateLocalProjects:getInheritedOverrides Exception getting inherited overrides for " +  parent.getFullPath(), "com.ibm.ftt.properties", e);
      }
    }
    return overrides;
  }
}

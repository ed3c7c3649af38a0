/*
 * Holds one project name that a resource is scoped to, bound by JAXB as the projectName attribute
 * of a projectResourceScope element. Instances live in sorted sets, so compareTo decides both
 * their order and which of them count as the same scope.
 */
package com.jalvilia.rapiddeploy.domain.xml.resource;

import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "projectResourceScope")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/xml/resource", propOrder = { "projectName" })
public class ProjectResourceScope extends AbstractXmlObject<ProjectResourceScope> implements Comparable<ProjectResourceScope>
{

    private String projectName;

    public ProjectResourceScope()
    {
        super();
    }

    public ProjectResourceScope(String projectName)
    {
        this.projectName = projectName;
    }

    @XmlAttribute
    public String getProjectName()
    {
        return projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    @Override
    public int compareTo(ProjectResourceScope o)
    {
        if (o == null)
        {
            return -1;
        }

        // A null argument or a null name on either side returns -1, so this scope sorts first;
        // otherwise names use natural String order, and equal names compare as 0, which a TreeSet
        // treats as one element.
        if (this.getProjectName() == null || o.getProjectName() == null)
        {
            return -1;
        }
        return this.getProjectName().compareTo(o.getProjectName());
    }

}

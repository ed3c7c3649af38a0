/*
 * Bean bound by JAXB under the task root element. Name, enabled and failOnError become attributes,
 * and each resource is written as a repeated child element, in propOrder order. The flags are
 * Boolean objects, so null means unset, and JAXB leaves a null attribute out of the XML.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.Set;

/**
 * A step of an {@link Orchestration} with the {@link Resource}s it takes.
 */
@XmlRootElement(name = "task")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/task", propOrder =
{"name", "enabled", "failOnError", "resources"} )
public class Task extends AbstractXmlObject<Task> implements Serializable {

    private String name;

    /**
     * If false the task is skipped
     */
    private Boolean enabled;

    /**
     * If true a failure of this task fails the orchestration
     */
    private Boolean failOnError;

    // Stays null until setResources is called, and getResources returns it as is. Resource
    // overrides neither equals nor hashCode, so the set tells resources apart by identity only.
    private Set<Resource> resources;

    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlAttribute
    public Boolean getFailOnError() {
        return failOnError;
    }

    public void setFailOnError(Boolean failOnError) {
        this.failOnError = failOnError;
    }

    // No wrapper annotation is used, so each resource becomes a direct child element named
    // resource.
    @XmlElement(name = "resource", type = Resource.class)
    public Set<Resource> getResources() {
        return resources;
    }

    public void setResources(Set<Resource> resources) {
        this.resources = resources;
    }
}

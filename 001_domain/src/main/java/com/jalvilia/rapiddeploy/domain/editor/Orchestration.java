package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.domain.deploy.Classpath;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

/**
 * A named, ordered list of tasks plus the working directory, fileset and transfer settings used
 * when a project is deployed. Orchestrations sort so that the default one comes last.
 */
@XmlRootElement(name = "orchestration")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/orchestration", propOrder = {
        "name",
        "defaultOrchestration",
        "cleanWorkingDirOnFail",
        "workingDirMinSize",
        "tmpSizeMultiplier",
        "sourceLocalEnvironmentVariables",
        "searchReplaceFilesetExcludes",
        "filesetIncludes",
        "filesetExcludes",
        "useAntCompression",
        "pushPullMode",
        "classpath",
        "tasks"
})
public class Orchestration extends AbstractXmlObject<Orchestration> implements Serializable, Comparable<Orchestration> {

    // Whether the artifact is pushed to the node or pulled by it. Only the constant name is stored
    // in XML.
    public enum DIRECTION {
        PUSH, PULL
    }

    private String name;
    private Boolean defaultOrchestration;
    // The order of the tasks is the order of the "tasks" elements in the XML.
    private List<Task> tasks;
    private Boolean cleanWorkingDirOnFail;
    // Null means the attribute is missing from the XML. No default is applied here.
    private Integer workingDirMinSize;
    private Integer tmpSizeMultiplier;
    private Boolean sourceLocalEnvironmentVariables;
    // Patterns are kept as one raw string. They are not split or checked here.
    private String searchReplaceFilesetExcludes;
    private String filesetIncludes;
    private String filesetExcludes;
    private Boolean useAntCompression;
    private DIRECTION pushPullMode;
    private Classpath classpath;

    // The name is the XML ID, so it must be unique among the IDs in one document.
    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the orchestration.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets whether this is the default orchestration.
     *
     * @return True if this is the default orchestration.
     */
    @XmlAttribute
    public Boolean getDefaultOrchestration() {
        return defaultOrchestration;
    }

    /**
     * Sets whether this is the default orchestration.
     *
     * @param defaultOrchestration True if this is the default orchestration.
     */
    public void setDefaultOrchestration(Boolean defaultOrchestration) {
        this.defaultOrchestration = defaultOrchestration;
    }

    /**
     * Gets the {@link Task} in the orchestration.
     *
     * @return The {@link Task}s.
     */
    @XmlElement
    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * Sets the {@link Task} in the orchestration.
     *
     * @param tasks The {@link Task}s.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * Gets whether the orchestration working directory on a node should be cleaned up on failure.
     *
     * @return True if the working directory should be cleaned up on failure.
     */
    @XmlAttribute
    public Boolean getCleanWorkingDirOnFail() {
        return cleanWorkingDirOnFail;
    }

    /**
     * Sets whether the orchestration working directory on a node should be cleaned up on failure.
     *
     * @param cleanWorkingDirOnFail True if the working directory should be cleaned up on failure.
     */
    public void setCleanWorkingDirOnFail(Boolean cleanWorkingDirOnFail) {
        this.cleanWorkingDirOnFail = cleanWorkingDirOnFail;
    }

    /**
     * Gets the classpath entries for this orchestration.
     *
     * @return The classpath entries.
     */
    public Classpath getClasspath() {
        return classpath;
    }

    /**
     * Sets the classpath entries for this orchestration.
     *
     * @param classpath The classpath entries.
     */
    public void setClasspath(Classpath classpath) {
        this.classpath = classpath;
    }

    /**
     * Gets the working directory minimum size.
     *
     * @return The minimum size.
     */
    @XmlAttribute
    public Integer getWorkingDirMinSize() {
        return workingDirMinSize;
    }

    /**
     * Sets the working directory minimum size.
     *
     * @param workingDirMinSize The minimum size.
     */
    public void setWorkingDirMinSize(Integer workingDirMinSize) {
        this.workingDirMinSize = workingDirMinSize;
    }

    /**
     * Gets the tmp dir size multiplier.
     *
     * @return The multiplier.
     */
    @XmlAttribute
    public Integer getTmpSizeMultiplier() {
        return tmpSizeMultiplier;
    }

    /**
     * Sets the tmp dir size multiplier.
     *
     * @param tmpSizeMultiplier The multiplier.
     */
    public void setTmpSizeMultiplier(Integer tmpSizeMultiplier) {
        this.tmpSizeMultiplier = tmpSizeMultiplier;
    }

    /**
     * Gets whether local environment variables should be sourced.
     *
     * @return True if local environment variables should be sourced.
     */
    @XmlAttribute
    public Boolean getSourceLocalEnvironmentVariables() {
        return sourceLocalEnvironmentVariables;
    }

    /**
     * Sets whether local environment variables should be sourced.
     *
     * @param sourceLocalEnvironmentVariables True if local environment variables should be sourced.
     */
    public void setSourceLocalEnvironmentVariables(Boolean sourceLocalEnvironmentVariables) {
        this.sourceLocalEnvironmentVariables = sourceLocalEnvironmentVariables;
    }

    /**
     * Gets the exclude patterns for search and replace.
     *
     * @return The exclude patterns.
     */
    public String getSearchReplaceFilesetExcludes() {
        return searchReplaceFilesetExcludes;
    }

    /**
     * Sets the exclude patterns for search and replace.
     *
     * @param searchReplaceFilesetExcludes The exclude patterns.
     */
    public void setSearchReplaceFilesetExcludes(String searchReplaceFilesetExcludes) {
        this.searchReplaceFilesetExcludes = searchReplaceFilesetExcludes;
    }

    /**
     * Gets the fileset include patterns.
     *
     * @return The patterns.
     */
    public String getFilesetIncludes() {
        return filesetIncludes;
    }

    /**
     * Sets the fileset include patterns.
     *
     * @param filesetIncludes The patterns.
     */
    public void setFilesetIncludes(String filesetIncludes) {
        this.filesetIncludes = filesetIncludes;
    }

    /**
     * Gets the fileset exclude patterns.
     *
     * @return The patterns.
     */
    public String getFilesetExcludes() {
        return filesetExcludes;
    }

    /**
     * Sets the fileset exclude patterns.
     *
     * @param filesetExcludes The patterns.
     */
    public void setFilesetExcludes(String filesetExcludes) {
        this.filesetExcludes = filesetExcludes;
    }

    /**
     * Gets whether to use ant compression.
     *
     * @return True if ant compression should be used.
     */
    @XmlAttribute
    public Boolean getUseAntCompression() {
        return useAntCompression;
    }

    /**
     * Sets whether to use ant compression.
     *
     * @param useAntCompression True if ant compression should be used.
     */
    public void setUseAntCompression(Boolean useAntCompression) {
        this.useAntCompression = useAntCompression;
    }

    /**
     * Gets whether the artifact is pushed or pulled.
     *
     * @return The push or pull mode.
     */
    public DIRECTION getPushPullMode() {
        return pushPullMode;
    }

    /**
     * Sets whether the artifact is pushed or pulled.
     *
     * @param pushPullMode The push or pull mode.
     */
    public void setPushPullMode(DIRECTION pushPullMode) {
        this.pushPullMode = pushPullMode;
    }

    @Override
    public int compareTo(Orchestration o) {
        if (o == null) {
            return -1;
        }
        // A default orchestration always compares as greater, so it ends up last in a sorted set.
        // Two defaults are ordered by name.
        boolean thisDefault = getDefaultOrchestration() != null && getDefaultOrchestration();
        boolean otherDefault = o.getDefaultOrchestration() != null && o.getDefaultOrchestration();
        if (thisDefault != otherDefault) {
            return thisDefault ? 1 : -1;
        } else if (getName() != null && o.getName() != null) {
            return getName().compareTo(o.getName());
        } else {
            // If either name is null the result is -1, so such an orchestration is never found
            // equal to another.
            return -1;
        }
    }
}

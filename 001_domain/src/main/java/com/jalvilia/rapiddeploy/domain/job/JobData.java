package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.transport.TransportCredentials;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DataDictionary;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Persisted as XML through JobDataType. The JAXB field annotations decide the stored element
 * names.
 */
@XmlRootElement(name = "JobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JobData implements Serializable {
    private static final long serialVersionUID = 365210452030225506L;

    /**
     * The transport credentials to be used to connect
     */
    private TransportCredentials transportCredentials;

    /**
     * Pipeline
     */
    @XmlElement(name = "pipeline")
    private List<Pipeline> pipelines = new ArrayList<Pipeline>();

    /**
     * The older batch definition holder, used when no orchestration object is set
     */
    private BatchDefinition batchDefinition;

    /**
     * The orchestration batch definition for this job
     */
    @XmlElement(name = "orchestration")
    private MvBatchDefinition mvBatchDefinition;

    /**
     * The data dictionary for this job
     */
    private DataDictionary dataDictionary;

    /**
     * A flag which indicates that this relies on the 'latest version' of the server config
     *
     */
    private boolean latestConfig = false;

    /**
     * The variables associated with this job
     *
     */
    @XmlElement(name = "variable")
    private Set<JobVariable> variables = new HashSet<JobVariable>();

    /**
     * @return the transportCredentials
     */
    public TransportCredentials getTransportCredentials() {
        return transportCredentials;
    }

    /**
     * @param transportCredentials the transportCredentials to set
     */
    public void setTransportCredentials(final TransportCredentials transportCredentials) {
        this.transportCredentials = transportCredentials;
    }

    /**
     * @return the pipeline
     */
    public Pipeline getPipeline() {
        // Returns null when there are no pipelines, never an empty placeholder.
        if (CollectionUtils.isNotEmpty(this.pipelines)) {
            return this.pipelines.get(0);
        }
        return null;
    }

    /**
     * @param pipeline the pipeline to set
     */
    public void setPipeline(final Pipeline pipeline) {
        // A null pipeline is ignored. Otherwise it replaces the main pipeline in slot 0 and keeps
        // the failure pipelines.
        if (pipeline != null) {
            if (CollectionUtils.isNotEmpty(this.pipelines)) {
                this.pipelines.set(0, pipeline);
            } else {
                this.pipelines.add(pipeline);
            }
        }
    }

    /**
     * Return the failure pipelines in this JobData object
     *
     * @return every pipeline after the first one
     */
    public List<Pipeline> getFailurePipelines() {
        final List<Pipeline> failurePipelines = new ArrayList<Pipeline>();
        if (CollectionUtils.isNotEmpty(this.pipelines)) {
            // subList starts at 1, so the main pipeline is never included. A list with one entry
            // gives an empty result.
            for (final Pipeline pipeline : this.pipelines.subList(1, this.pipelines.size())) {
                failurePipelines.add(pipeline);
            }
        }
        return failurePipelines;
    }

    /**
     * Add a Pipeline of type failure to this JobData
     *
     * @param pipeline - Pipeline to add
     * @return True if added successfully, false if fails
     *
     */
    public boolean addFailurePipeline(final Pipeline pipeline) {
        if ((pipeline != null) && pipeline.isFailure()) {
            // An empty Pipeline is put in slot 0 first, so that the failure pipeline is not
            // treated as the main pipeline.
            if (CollectionUtils.isEmpty(this.pipelines)) {
                setPipeline(new Pipeline());
            }
            return this.pipelines.add(pipeline);
        } else {
            return false;
        }
    }

    /**
     * Remove a Pipeline of type failure from this JobData
     *
     * @param pipeline - Pipeline to remove
     * @return True if removed successfully, false if fails
     *
     */
    public boolean removeFailurePipeline(final Pipeline pipeline) {
        // Only pipelines flagged as failure can be removed, so the main pipeline in slot 0 cannot
        // be removed here.
        if ((pipeline != null) && pipeline.isFailure() && CollectionUtils.isNotEmpty(this.pipelines)) {
            return this.pipelines.remove(pipeline);
        } else {
            return false;
        }
    }

    /**
     * @return the mvBatchDefinition
     */
    public MvBatchDefinition getBatchDefinition() {
        // The orchestration definition takes priority. The older holder is used only when no
        // orchestration definition is set.
        if (mvBatchDefinition != null) {
            return mvBatchDefinition;
        } else if (batchDefinition != null) {
            return batchDefinition.getBatchDefinition();
        } else {
            return null;
        }
    }

    /**
     * @param batchDefinition the mvBatchDefinition to set
     */
    public void setBatchDefinition(final MvBatchDefinition batchDefinition) {
        // The older holder is cleared so that it cannot be used in place of a new null value.
        this.batchDefinition = null;
        this.mvBatchDefinition = batchDefinition;
    }

    /**
     * @return the dataDictionary
     *
     */
    public DataDictionary getDataDictionary() {
        return dataDictionary;
    }

    /**
     * @param dataDictionary the dataDictionary to set
     */
    public void setDataDictionary(final DataDictionary dataDictionary) {
        this.dataDictionary = dataDictionary;
    }

    /**
     * @return the latestConfig
     */
    public boolean isLatestConfig() {
        return latestConfig;
    }

    /**
     * @param latestConfig the latestConfig to set
     */
    public void setLatestConfig(final boolean latestConfig) {
        this.latestConfig = latestConfig;
    }

    /**
     * @return the variables
     */
    public Set<JobVariable> getVariables() {
        // The set is recreated when it is null, for example after setVariables(null), so callers
        // always get a set.
        if (variables == null) {
            this.variables = new HashSet<>();
        }
        return variables;
    }

    /**
     * @param variables the variables to set
     */
    public void setVariables(final Set<JobVariable> variables) {
        this.variables = variables;
    }

    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (final Exception e) {
            return super.toString();
        }
    }

}

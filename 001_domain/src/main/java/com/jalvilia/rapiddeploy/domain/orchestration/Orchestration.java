/*
 * Persisted link between a project, an environment and the BatchDefinition used for them. The
 * definition field is stored through BatchDefinitionDataType, so it is held as XML text in a CLOB
 * column. toString renders the bean with BeanAuditer and falls back to Object's default text after
 * logging a failure.
 */
package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.annotations.Type;

/**
 * The Orchestration object holds the BatchDefinition for a project and environment.
 * 
 */

public class Orchestration implements Serializable {
	private static final Log log = LogFactory.getLog(Orchestration.class);
	private static final long serialVersionUID = -54650984559140583L;

	/**
	 * Identifier of the record; null until one is assigned.
	 */
	protected Long identifer;

	protected Project project;

	protected Environment environment;

	/**
	 * Routes this field through the XML CLOB user type instead of default mapping.
	 */
	@Type(BatchDefinitionDataType.class)
	protected BatchDefinition batchDefinition;

	public Long getIdentifer() {
		return identifer;
	}

	public void setIdentifer(Long identifer) {
		this.identifer = identifer;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public BatchDefinition getBatchDefinition() {
		return batchDefinition;
	}

	public void setBatchDefinition(BatchDefinition batchDefinition) {
		this.batchDefinition = batchDefinition;
	}

	@Override
	public String toString() {
		try {
			// BeanAuditer may throw; any failure is logged and the default text used, so toString
			// itself never throws.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.toString();
	}

}

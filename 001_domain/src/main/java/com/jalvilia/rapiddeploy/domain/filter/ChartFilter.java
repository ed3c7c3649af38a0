/*
 * Holds two optional name lists, project group names and environment type names, and reports
 * through isEmpty whether neither list has any entries.
 */
package com.jalvilia.rapiddeploy.domain.filter;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ChartFilter implements Serializable {
	
	private static final long serialVersionUID = 2006300519772125390L;

    private List<String> projectGroupNames;

    private List<String> envTypeNames;

	public List<String> getProjectGroupNames() {
		return projectGroupNames;
	}

	public void setProjectGroupNames(List<String> projectGroupNames) {
		this.projectGroupNames = projectGroupNames;
	}

	public List<String> getEnvTypeNames() {
		return envTypeNames;
	}

	public void setEnvTypeNames(List<String> envTypeNames) {
		this.envTypeNames = envTypeNames;
	}

	/**
	 * Null and empty lists count alike, so a filter with projectGroupNames ["a"] and envTypeNames
	 * null is not empty.
	 */
	public boolean isEmpty() {
		return CollectionUtils.isEmpty(projectGroupNames) && CollectionUtils.isEmpty(envTypeNames);
	}

}

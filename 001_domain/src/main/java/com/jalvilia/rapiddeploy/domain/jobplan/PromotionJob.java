/*
 * Describes a job that adds no fields. Its text form shows project and version, for example
 * "Promotion Job: Project [P] Version [2] ".
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

public class PromotionJob extends AbstractJob {

	private static final long serialVersionUID = -1045798050642934080L;

	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("Promotion Job: ");
			sb.append("Project [" + getProjectName() + "] ");
			sb.append("Version ["+ getVersion() + "] ");
			return sb.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}

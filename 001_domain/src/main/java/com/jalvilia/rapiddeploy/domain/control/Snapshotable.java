/*
 * Contract for taking snapshots. It covers parameter setup, a package snapshot that may throw, and
 * binary download options given as include and exclude fileset strings.
 */
package com.jalvilia.rapiddeploy.domain.control;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;

public interface Snapshotable {
	public void takeSnapshot();
	public void makeRequest();
	/**
	 * Supplies all inputs at once: the project, the source directory, a files string and the
	 * package.
	 */
	public void setSnapshotParams(Project project,String sourceDir,String files,DeploymentPackage pkg);
	public void takePackageSnapshot() throws Exception;
	public boolean isSnapshotable();
	public boolean isDownloadBinaries();
	public String getBinaryFilesetIncludes();
	public String getBinaryFilesetExcludes();
}

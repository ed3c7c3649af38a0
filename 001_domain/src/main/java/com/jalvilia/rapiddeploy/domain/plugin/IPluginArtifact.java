package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.xml.resource.Resource;
import com.jalvilia.rapiddeploy.exceptions.FileExistsException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Plugin contract for storing, promoting and removing deployment archives.
 */
public interface IPluginArtifact extends IPluginFunction {

	/**
	 * Retrieves the list of artifacts, if the includeAll flag is set to true then 
	 * all artifacts in the repository will be returned, otherwise all artifacts for
	 * the specified environment will be returned. If there is no environment then
	 * all artifacts for the specified project will be returned.
	 *
	 * @param includeAll
	 * @return
	 */
	List<DeploymentPackage> listDeploymentPackages(boolean includeAll);

	/**
	 * <p>
	 * Creates an archive after a release/build. This deployment unit must contain
	 * at least the list of {@link Resource} files, an archive name and must be
	 * versionable. Eventually, the user can be provided.
	 * </p>
	 * 
	 * <p>
	 * If the current archive is deployable (ie: an end type other than integration)
	 * a {@link DeploymentPackage} should be created/updated.
	 * </p>
	 * 
	 * @param dpkg
	 *            The associated {@link DeploymentPackage}, if it exists.
	 * @param userDetail
	 *            The {@link UserDetail} of the user that authenticated to the system.
	 * @param resources
	 *            The list of {@link Resource} to add to the archived.
	 * @param outputFiles
	 *            The list of additional files to archive due to a build.
	 * @param archiveName
	 *            the name of the archive. In most cases this can be built from
	 *            existing templates, it may be preferable to build that name within
	 *            the build plan.
	 * @param buildRecipes
	 *            The comma delimited list of recipes to build the specified
	 *            (chef)project with. If this list of recipes is blank, there will
	 *            be no build invoked.
	 * @param logger
	 *            The logger to use.
	 * @return The resulting archive file.
	 * @throws FileExistsException
	 * @throws RapidDeployBusinessException
	 */
	File createArchive(DeploymentPackage dpkg, UserDetail userDetail, Set<Resource> resources, List<File> outputFiles, String archiveName, Collection<String> buildRecipes, Log logger) throws FileExistsException, RapidDeployBusinessException;

	/**
	 * Deletes the specified archive from the repository.
	 * 
	 * @param dpkg
	 *            The archive to remove.
	 * 
	 * @return <code>true</code> if the operation succeeded, <code>false</code>
	 *         otherwise.
	 */
	boolean deleteArchive(DeploymentPackage dpkg);
	
	/**
	 * Determines if a deployment package may be deleted.
	 * 
	 * @return <code>true</code> if a package may be deleted, <code>false</code>
	 *         otherwise.
	 */
	boolean canDeleteArchive();
	
	/**
	 * Determines if project deployment packages can be deleted. This requires the 
	 * plugin to have enough knowledge to determine the package in the repository 
	 * for a given project to delete it.
	 * 
	 * @return <code>true</code> if project archives may be deleted, <code>false</code>
	 *         otherwise.
	 */
	boolean canDeleteProjectArchives();

	/**
	 * Deletes all project archives from the underlying repository.
	 * 
	 * @return
	 */
	boolean deleteProjectArchives();

	/**
	 * Determines if a deployment package entry may be modified.
	 * 
	 * @return <code>true</code> if the an artifact may be modified,
	 *         <code>false</code> otherwise.
	 * 
	 */
	boolean canModifyArchive();

	/**
	 * Returns the path to an archive to allow for a "download" by a client.
	 * 
	 * @param dpkg
	 *            The archive to download.
	 * @return The path to the archive.
	 */
	String downloadArchive(DeploymentPackage dpkg);
	
	/**
	 * Determines if deployment packages can be promoted or not.
	 * 
	 * @return
	 */
	boolean canPromoteArchive();

	/**
	 * Promotes an artifact that has been deemed ready for further use by copying
	 * it into the promotion store.
	 * 
	 * @param dpkg
	 *            The {@link DeploymentPackage} used to make the artifact.
	 */
	void promoteArchive(DeploymentPackage dpkg);

	/**
	 * Validates the syntax of a given archive name (not directory/filename).
	 * 
	 * @param archiveName
	 *            The name of the archive.
	 * 
	 * @return <code>true</code> if the artifact name is valid, <code>false</code>
	 *         otherwise.
	 */
	boolean validateArchiveName(String archiveName);

	/**
	 * Retrieves the root directory of where the artifacts are stored.
	 * 
	 * @return
	 */
	String getLocalRepositoryRoot();

	/**
	 * Retrieves the path to the root of the directory where the promoted artifacts
	 * are stored.
	 * 
	 * @return
	 */
	String getLocalPromotionStore();

	/**
	 * Retrieves the identifier that will be used to track the source of this
	 * artifact.
	 * 
	 * @return
	 */
	String getArchiveIdentifier();

	/**
	 * Gets the path to which the files of the package reside.
	 * 
	 * @param dpkg
	 *            The {@link DeploymentPackage} to check.
	 * @param recursive
	 * 
	 * @return
	 */
	String getDeploymentPackagePath(DeploymentPackage dpkg, boolean recursive);
	
	/**
	 * Sets the end state to promoted by copying the file to the promotion store.
	 */
	void setToPromotionStore();

	/**
	 * Creates the directory structure for the required storage entities.
	 * 
	 *
	 * @throws IOException
	 */
	void mkDirs() throws IOException;
}

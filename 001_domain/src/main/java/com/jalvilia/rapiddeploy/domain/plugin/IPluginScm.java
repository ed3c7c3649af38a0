/*
 * Declares the source-control operations a plugin provides. File-level actions (check in, check
 * out, create, delete, rename, make directory, update local copy) each take a comment, return a
 * String or boolean and may throw any Exception; start and complete operations work over a scope
 * directory. Project-level actions cover copying, updating, committing, resynchronising, creating
 * directories and default files, listing sources and deleting project files, and throw
 * RapidDeployException. Most of these actions are declared beside a boolean can... query of the
 * same name.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.util.Collection;

public interface IPluginScm extends IPluginFunction {

    public String startCmOperation(File scope, String comment) throws Exception;

    public String completeCmOperation(File scope, String comment) throws Exception;

    public String updateLocalCopy(File file, String comment) throws Exception;

    public String checkin(File file, String comment) throws Exception;

    public String checkout(File file, String comment) throws Exception;

    public boolean delete(File file, String comment) throws Exception;

    public boolean createFile(File file, String comment) throws Exception;

    public boolean makeDirectory(File file, String comment) throws Exception;

    public boolean rename(File oldFile, File newFile, String comment) throws Exception;

    public String getRoot();

    public boolean canCopyProject();

    public void copyProject(Project sourceProject,
            boolean deleteIfExist,
            String alias) throws RapidDeployException;

    public boolean canManuallyUpdateFromScm();

    public void updateFromScm() throws RapidDeployException;

    public boolean canManuallyCommitToScm();

    public void commitToScm() throws RapidDeployException;

    public boolean canManuallyResynchronise();

    public void resynchronise() throws RapidDeployException;

    public void createDirectories() throws RapidDeployException;

    public void createDefaultProjectFiles() throws RapidDeployException;

    public Collection<String> listSources() throws RapidDeployException;

    public String getMetaFilesSetExcludes();

    public String getRevisionNumber() throws Exception;

    public boolean canDeleteProjectFiles();

    public boolean deleteProjectFiles();
}

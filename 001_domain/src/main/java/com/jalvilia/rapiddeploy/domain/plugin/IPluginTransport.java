/*
 * Declares what a transport plugin offers for reaching target hosts: bulk upload and download,
 * single-file upload, download, delete and listing, command execution, connection testing, and
 * agent and Java deployment. It also exposes the JBoss Remoting InvokerLocator list, credentials,
 * remote Java and agent paths, architecture support, server discovery, mapping criteria,
 * resource-link creation and file information retrieval. Bulk transfers and command execution may
 * throw any Exception; the other operations declare RapidDeployException.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.deploy.OsType;
import com.jalvilia.rapiddeploy.domain.file.FileInfo;
import com.jalvilia.rapiddeploy.domain.link.IResourceLink;
import com.jalvilia.rapiddeploy.domain.transport.TransportCredentials;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jboss.remoting.InvokerLocator;

public interface IPluginTransport extends IPluginFunction {

    /**
     * Sends files named by files from sourcePath to destinationPath on the given hosts using the
     * credentials and the passive and binary flags, and returns messages; download takes the same
     * connection arguments but returns nothing and writes to destinationFile.
     */
    public List<Message> upload(String hosts, String username, String password, boolean passive, boolean binary, String destinationPath,
            String rename, String sourcePath, String files, boolean isNoErrors, File destination) throws Exception;

    public void download(String hosts, String username, String password, boolean passive, boolean binary, String remotePath,
            String destinationFileName, File destinationFile) throws Exception;

    public String executeCommandOnTarget(String command, List<Message> messages, String hosts) throws Exception;

    public List<InvokerLocator> getAllLocators();

    /**
     * Each capability query is declared beside the actions it relates to: canTestConnection with
     * testConnection, canStartAgent with startAgent, and canDeployBinaries with deployAgent and
     * deployJava.
     */
    public boolean canTestConnection();

    public List<Message> testConnection(String serverInfo) throws RapidDeployException;

    public boolean canStartAgent();

    public List<Message> startAgent(String serverInfo) throws RapidDeployException;

    public boolean canDeployBinaries();

    public List<Message> deployAgent(String serverInfo) throws RapidDeployException;

    public List<Message> deployJava(String serverInfo) throws RapidDeployException;

    boolean supportsArchitecture(OsType architecture) throws RapidDeployException;

    public void discoverServer(String serverInfo) throws RapidDeployException;

    public Map<String, String> mappingCriteria();

    public String getRemoteJavaPath();

    public String getRemoteAgentPath();

    public boolean canSetEnvironmentVariables();

    public TransportCredentials getTransportCredentials();

    /**
     * Two overloads: the second takes a working path in addition to the target path.
     */
    public List<String> listFiles(String target, String path, String fileName) throws RapidDeployException;

    public List<String> listFiles(String target, String targetPath, String workingPath, String fileName) throws RapidDeployException;

    public void downloadFile(String remoteSource, String remoteTarget, String localFile) throws RapidDeployException;

    public void uploadFile(String localSource, String remoteTarget, String remoteFile) throws RapidDeployException;

    public void deleteFile(String target, String remoteFile) throws RapidDeployException;

    public IResourceLink createFileResourceLink(String link, String projectName) throws RapidDeployException;

    public IResourceLink createDirResourceLink(String link, String projectName, String resourceName, String targetPlugin) throws RapidDeployException;

    public FileInfo retrieveFileInformation(String hostPort, String path, boolean recursive, boolean excludeFolders,
            boolean lowerCaseOnly) throws RapidDeployException;
}

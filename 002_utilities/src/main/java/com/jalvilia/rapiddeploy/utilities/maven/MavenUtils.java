/*
 * Wraps an Eclipse Aether repository system and session to install, deploy, list, resolve and
 * delete artifacts in a local repository, with one optional remote repository held in central. The
 * constructor builds the system, the session and central. The two setters rebuild central with
 * credentials or a proxy. Each operation reads central when it runs, so the setters must be called
 * before the operations they should affect. delete edits local metadata files directly and, when
 * asked, sends raw HTTP DELETE and PUT requests built from central's URL. Those requests reuse the
 * stored credentials and proxy. The static helpers only parse coordinate strings.
 */
package com.jalvilia.rapiddeploy.utilities.maven;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.io.UrlHelper;
import com.jalvilia.rapiddeploy.utilities.xml.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.deployment.DeployRequest;
import org.eclipse.aether.deployment.DeploymentException;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyFilter;
import org.eclipse.aether.installation.InstallRequest;
import org.eclipse.aether.installation.InstallResult;
import org.eclipse.aether.installation.InstallationException;
import org.eclipse.aether.repository.Authentication;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.Proxy;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.VersionRangeRequest;
import org.eclipse.aether.resolution.VersionRangeResolutionException;
import org.eclipse.aether.resolution.VersionRangeResult;
import org.eclipse.aether.supplier.SessionBuilderSupplier;
import org.eclipse.aether.util.filter.DependencyFilterUtils;
import org.eclipse.aether.util.repository.AuthenticationBuilder;
import org.eclipse.aether.version.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MavenUtils {
	
	/**
	 * Layout type and id for the remote repository. The id also names the local metadata file that
	 * updateRemoteMetadata uploads.
	 */
	private static final String DEFAULT_REMOTE_REPO_TYPE = "default";
	private static final String DEFAULT_REMOTE_REPO_IDPUBLIC = "public";
	private static final Log log = LogFactory.getLog(MavenUtils.class);
	/**
	 * Separator for remote URLs; the group id's dots are replaced with it to form the repository
	 * path.
	 */
	private static final String DELI = "/";
	/**
	 * Built once in the constructor and shared by every operation. Exceptions during setup are
	 * only logged, so the object can exist with these fields still null.
	 */
	private RepositorySystem repositorySystem;
	private RepositorySystemSession session;
	
	/**
	 * Stays null when the remote URL is blank. list, resolve and resolveDependencies then use only
	 * the local repository.
	 */
	private RemoteRepository central = null;
	
	/**
	 * The credentials are kept as well as being set on central, because deleteRemoteVersion and
	 * updateRemoteMetadata send HTTP requests outside Aether and need them directly.
	 */
	private String username;
	private String password;
    private String proxyUsername;
    private String proxyPassword;
	
	public MavenUtils(final String localRepository, final String remoteRepositoryUrl) {
    	
    	try {
    		if (log.isDebugEnabled())
    			log.debug("Set repositories (local): "+localRepository+" (remote): "+remoteRepositoryUrl);
    		
	    	repositorySystem = newRepositorySystem();
       		// The session is created from the repository system, so the system must be built
       		// first.
       		session = newSession(repositorySystem, localRepository);
       		if(StringUtils.isNotBlank(remoteRepositoryUrl))
       			central = new RemoteRepository.Builder(DEFAULT_REMOTE_REPO_IDPUBLIC, DEFAULT_REMOTE_REPO_TYPE, remoteRepositoryUrl).build();
       		
       		if (log.isDebugEnabled())
    			log.debug("Repositories are set.");
       		
    	} catch(Exception e) {
    		log.error("Exception occurred setting repositories:");
    		log.error(e.getMessage(), e);
    		log.error("MavenArtifactRepositoryImpl init:", e);
    	}
    }
	
	private RepositorySystem newRepositorySystem() throws Exception
    {
    	
		if (log.isDebugEnabled())
			log.debug("newRepositorySystem");
       
       return ManualRepositorySystemFactory.newRepositorySystem();
    }
	
	private RepositorySystemSession newSession(RepositorySystem system, String localRepository)
    {
		if (log.isDebugEnabled())
			log.debug("newSession");
		
        LocalRepository localRepo = new LocalRepository( localRepository );
       
        // The "always" update policy makes each resolution check the remote repository for updates
        // instead of reusing a cached check.
        return new SessionBuilderSupplier( system ).get()
            .withLocalRepositories( localRepo )
            .setUpdatePolicy("always")
            .build();
    }
	

	public void setRemoteRepositoryAuthentication(String username, String password) {
		
		// Nothing happens unless central exists and both values are non-blank. RemoteRepository is
		// immutable, so a copy is built from the current central, which keeps any proxy already
		// set.
		if(central!=null && !StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
			this.username = username;
			this.password = password;
			central = new RemoteRepository.Builder(central)
		           .setAuthentication( new AuthenticationBuilder().addUsername( username ).addPassword( password ).build() )
		           .build();
		}
	}
    

    /**
     * The proxy credentials are stored whenever both are non-blank, even if no proxy is applied.
     * They are later passed to the raw HTTP calls.
     */
    public void setProxy(String host, Integer port, String username, String password) {

        Authentication authentication=null;

        if(!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {

            this.proxyUsername=username;
            this.proxyPassword=password;
            authentication = new AuthenticationBuilder().addUsername(proxyUsername).addPassword(password).build();
        }

        // The proxy is attached only when central exists, host is non-blank and port is non-null.
        // It is always of type "http".
        if(central!=null && !StringUtils.isBlank(host) && (port!=null)) {

            Proxy proxy = new Proxy("http", host, port, authentication);

            central = new RemoteRepository.Builder(central)
                                          .setProxy(proxy)
                                          .build();
        }
    }
	
	/**
	 * artifactId is a full coordinate string, and its version is overridden by artifactVersion. A
	 * failed install becomes a RapidDeployException. The return value is the file of the first
	 * installed artifact whose name ends with the archive's extension, or null if none matches.
	 */
	public File install(String artifactId, String artifactVersion, File archiveFile) {
		
		//example:
		//String artifactId = "com.jalvilia:synerthink-api:jar:0.0.1";
		
		Artifact jarArtifact = new DefaultArtifact(artifactId);
		jarArtifact = jarArtifact.setFile(archiveFile);
		jarArtifact = jarArtifact.setVersion(artifactVersion);
			
		InstallRequest installRequest = new InstallRequest();
		installRequest.addArtifact(jarArtifact);
		
		InstallResult result = new InstallResult(installRequest);
		
		try {
			result = repositorySystem.install(session, installRequest);
		} catch (InstallationException e) {
			log.error("Maven local repo install failed: ", e);
			throw new RapidDeployException("Maven local repo install failed: ", e);
		}
		
		for(Artifact artifact: result.getArtifacts()){
			// The match uses the bare extension with no dot. For example, "dist.zip" gives "zip",
			// which matches "synerthink-dist-0.0.1.zip". If the archive has no extension, the
			// extension is an empty string, which every name ends with, so the first artifact is
			// returned.
			if(artifact.getFile().getName().endsWith(FilenameUtils.getExtension(archiveFile.getName())))
				return artifact.getFile();
		}
		
		return null;
	}
	
	/**
	 * Uploads one artifact to central, with the version taken from artifactVersion rather than
	 * from the coordinates. Deployment errors are wrapped in RapidDeployException.
	 */
	public void deploy(String artifactId, String artifactVersion, File archiveFile) {
		//example deploy "com.jalvilia:synerthink-dist:zip:0.0.1"
		if (log.isDebugEnabled())
			log.debug("Deploying file: "+archiveFile.getAbsolutePath());
		
		Artifact jarArtifact = new DefaultArtifact(artifactId);
		
		 
		jarArtifact = jarArtifact.setFile(archiveFile);
		jarArtifact = jarArtifact.setVersion(artifactVersion);
		
		DeployRequest deployRequest = new DeployRequest();
		deployRequest.addArtifact(jarArtifact);
		
		deployRequest.setRepository( central );

		try {
			repositorySystem.deploy(session, deployRequest);
		} catch (DeploymentException e) {
			log.error("Maven remote repo deploy failed: ", e);
			throw new RapidDeployException("Maven remote repo deploy failed: ", e);
		}
	}
	
	
	/**
	 * The version part of the coordinates is treated as a range. For example,
	 * "com.jalvilia:synerthink-dist:zip:[0,)" returns every version known to the local repository
	 * and to central, if set. Resolution errors propagate unwrapped, unlike in the other
	 * operations.
	 */
	public List<Version> list(String artifactId) throws VersionRangeResolutionException {
	
		 if(log.isDebugEnabled())
			 log.debug("listDeploymentPackages");
		 		 
	    VersionRangeRequest request = new VersionRangeRequest();
	    request.setArtifact(new DefaultArtifact(artifactId) );
	    
	    if (central!=null)
	    	request.addRepository(central);
	    
	    VersionRangeResult result = repositorySystem.resolveVersionRange(session, request);
	    
	    if(log.isDebugEnabled()){
	    	for (Version version : result.getVersions()) {
	    		log.debug("Version found: "+version.toString());
	        }
	    }
	    
	    return result.getVersions();
	}
	
	
	/**
	 * The artifact is resolved with no repositories added to the request, so it must already be in
	 * the local repository. Any failure, including the remote calls, is rethrown as a
	 * RuntimeException after logging.
	 */
	public void delete(String artifactId, String artifactVersion, boolean remoteSync) {
		
		try {
			final ArtifactRequest artifactRequest = new ArtifactRequest();
			Artifact jarArtifact = new DefaultArtifact(artifactId);
			jarArtifact = jarArtifact.setVersion(artifactVersion);
			artifactRequest.setArtifact(jarArtifact);
	 
			final ArtifactResult artifactResult = repositorySystem.resolveArtifact(session, artifactRequest);
			// With the repository layout, the file sits in a version directory such as
			// .../synerthink-dist/0.0.1. Its parent, .../synerthink-dist, holds the artifact-level
			// maven-metadata*.xml files, one per repository id.
			File artifactDir = artifactResult.getArtifact().getFile().getParentFile(); 
			File artifactRoot = artifactDir.getParentFile();
			
			for(File mFile: FileServices.listFiles(artifactRoot, "maven-metadata*.xml", null)){
				Document document = XMLUtils.parseXml(mFile);
				// The first version element in document order whose text equals artifactVersion is
				// removed. The break matters because the NodeList is live, and removing a node
				// shifts the later indexes.
				NodeList nodeList = document.getElementsByTagName("version");
				for(int i=0;i<nodeList.getLength();i++){
					Node node = nodeList.item(i);
					if (node instanceof Element) {
						Element versionElement = (Element)node;
						if(versionElement.getTextContent().equals(artifactVersion)){
							node.getParentNode().removeChild(node);
							break;
						}
						
					} else {
						continue;
					}
				}
				// Each metadata file is rewritten even when no version matched.
				XMLUtils.writeXml(document, mFile);
			}
			
			if(log.isDebugEnabled()){
				log.debug("Deleting local artifact dir at: "+artifactDir.getAbsolutePath());
			}
			
			// The metadata is edited before the directory is deleted. Only the version directory
			// is removed; the artifact root and its metadata stay.
			FileServices.delete(artifactDir);
			
			if(remoteSync){
				// Order matters: the version is deleted remotely first. Then the edited
				// maven-metadata-<id>.xml, which no longer lists that version, replaces the remote
				// maven-metadata.xml.
				deleteRemoteVersion(jarArtifact);
				updateRemoteMetadata(jarArtifact, artifactRoot);
			}
		
		} catch(Exception e){
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
    }


	private void deleteRemoteVersion(final Artifact jarArtifact) throws MalformedURLException, IOException, ProtocolException, URISyntaxException{
		HttpURLConnection delHttpCon = null;
		// Builds the version directory URL. For example, group "com.jalvilia", artifact
		// "synerthink-dist" and version "0.0.1" give <remote
		// url>/com/jalvilia/synerthink-dist/0.0.1/.
		URL delUrl = new URI(central.getUrl()+DELI+jarArtifact.getGroupId().replace(".", DELI)+DELI
							+jarArtifact.getArtifactId()+DELI+jarArtifact.getVersion()+DELI).toURL();
		if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            log.info("Username and password entered, Authenticating...");
            // When both repository credentials are set, the URL is replaced by the one
            // UrlHelper.createConnection builds from them.
            delUrl = UrlHelper.createConnection(delUrl.toString(), username, password);
        }
        // getHttpProxy returns null when central has no proxy. The proxy credentials are passed
        // separately because java.net.Proxy cannot carry them.
        delHttpCon = UrlHelper.getHttpConnection(getHttpProxy(), delUrl, proxyUsername, proxyPassword);
        try {
			if(log.isDebugEnabled())
				log.debug("Delete URL is: ["+delUrl+"]");
			delHttpCon.setDoOutput(true);
			delHttpCon.setRequestProperty(
					"Content-Type", "application/x-www-form-urlencoded" );
			delHttpCon.setRequestMethod("DELETE");
			delHttpCon.connect();
	
			int delStatusCode = delHttpCon.getResponseCode();
			
			if(log.isDebugEnabled())
				log.debug("Delete Status code is: " + delStatusCode);
	
			// 401 gets its own message. Every other status except 204 No Content counts as
			// failure, including 200.
			if(delStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
				throw new IllegalStateException("Invalid Username or Password while accessing target repository.");
			}
			if(delStatusCode != HttpURLConnection.HTTP_NO_CONTENT){
				throw new IllegalStateException("The artifact is not deleted - status code is: " + delStatusCode);
			}
		} finally{
			// Disconnecting in finally also releases the connection when a status check throws.
			delHttpCon.disconnect();
		}	 		
	}

	/**
	 * PUTs the local metadata file kept for the remote repository, named after its id (for
	 * example maven-metadata-public.xml), over the remote artifact-level maven-metadata.xml. The
	 * URL layout is the same as for the delete, ending in the metadata file name.
	 */
	private void updateRemoteMetadata(final Artifact jarArtifact,final File artifactRoot) throws MalformedURLException, IOException, ProtocolException,
			FileNotFoundException, URISyntaxException {
		
		//get the local metadata file written for the remote repository
		//and PUT it into the remote repository
		File centralMetadataFile = new File(artifactRoot+File.separator+"maven-metadata-"+central.getId()+".xml");
		HttpURLConnection putHttpCon = null;
		
		URL putUrl = new URI(central.getUrl()+DELI+jarArtifact.getGroupId().replace(".", DELI)+DELI
				+jarArtifact.getArtifactId()+DELI+"maven-metadata.xml").toURL();
		
		if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
			log.info("Username and password entered, Authenticating...");
			putUrl = UrlHelper.createConnection(putUrl.toString(), username, password);
		}
		putHttpCon = UrlHelper.getHttpConnection(getHttpProxy(), putUrl, proxyUsername, proxyPassword);
		try {
			if(log.isDebugEnabled())
				log.debug("Put URL is: ["+putUrl+"]");
			putHttpCon.setDoOutput(true);
			putHttpCon.setRequestMethod("PUT");
			
			// The body is streamed before connect(). getOutputStream already opens the connection,
			// so the later connect() call has no further effect.
			IOUtils.copy(new FileInputStream(centralMetadataFile), putHttpCon.getOutputStream());//note putHttpCon.getOutputStream(), this streams to the http url
			putHttpCon.connect();
			
			int putStatusCode = putHttpCon.getResponseCode();
			if(log.isDebugEnabled())
				log.debug("Put Status code is: " + putStatusCode);
			
			if(putStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
				throw new IllegalStateException("Invalid Username or Password while accessing target repository.");
			}
			// Only 201 Created counts as success; any other status, including 200 or 204, throws.
			if(putStatusCode != HttpURLConnection.HTTP_CREATED){
				throw new IllegalStateException("The maven metadata is not updated - status code is: "+putStatusCode);
			}
	    } finally {
	    	putHttpCon.disconnect();
	    }
	}

	
	/**
	 * Converts central's Aether proxy host and port into a java.net.Proxy for the raw HTTP calls.
	 * It returns null when central or its proxy is absent.
	 */
	private java.net.Proxy getHttpProxy(){
        java.net.Proxy proxy = null;
        if(central!=null && central.getProxy()!=null){
        	proxy = UrlHelper.getProxy(central.getProxy().getHost(), central.getProxy().getPort());
        }
    	return proxy;
    }

	
	public String resolve(String artifactId) {
		// Passing a null version keeps whatever version the coordinates themselves contain.
		return resolve(artifactId,null);
	}
	
	/**
	 * A blank version keeps the coordinate version, otherwise artifactVersion replaces it.
	 * Resolution copies the artifact into the local repository if needed and returns the absolute
	 * path of the local file. A failure becomes a RuntimeException.
	 */
	public String resolve(String artifactId, String artifactVersion) {
		 		
	     if(log.isDebugEnabled())
	    	 log.debug("Resolve: "+artifactId+":"+artifactVersion);
	     
		//example version resolve "com.jalvilia:synerthink-dist:zip:0.0.1"
		
		
		final ArtifactRequest artifactRequest = new ArtifactRequest();
		 
		if (central!=null)
			artifactRequest.addRepository(central);
		
		Artifact jarArtifact = new DefaultArtifact(artifactId);
		if(StringUtils.isNotBlank(artifactVersion))
			jarArtifact = jarArtifact.setVersion(artifactVersion);
		
     	artifactRequest.setArtifact(jarArtifact);
	 
		ArtifactResult artifactResult = null;
		try {
			if(log.isDebugEnabled())
				log.debug("Write to local repo at: "+session.getLocalRepository().getBasedir().getAbsolutePath());
			artifactResult = repositorySystem.resolveArtifact(session, artifactRequest);
			if(log.isDebugEnabled())
				log.debug("File written to local repo at: "+artifactResult.getArtifact().getFile().getAbsolutePath());
	
		} catch (ArtifactResolutionException e) {
			log.error("The artifact could not be Resolved", e);
			throw new RuntimeException("The artifact could not be Resolved", e);
		}
		
		return artifactResult.getArtifact().getFile().getAbsolutePath();
	}
	
	/**
	 * Collects the transitive graph from the artifact as a compile-scope root and keeps only nodes
	 * on the compile classpath. It resolves those nodes, which downloads them into the local
	 * repository. It only logs each artifact and its file and returns nothing.
	 */
	public void resolveDependencies(String artifactId, String artifactVersion) {
	 		
		
		Artifact artifact = new DefaultArtifact(artifactId);
		artifact = artifact.setVersion(artifactVersion);
		 
		 
		 DependencyFilter classpathFlter = DependencyFilterUtils.classpathFilter("compile");
		 CollectRequest collectRequest = new CollectRequest();
		 collectRequest.setRoot(new Dependency(artifact, "compile"));
		 if (central!=null)
			 collectRequest.addRepository(central);
		 
		 DependencyRequest dependencyRequest = new DependencyRequest(collectRequest, classpathFlter);    
		 
		 try {
			List<ArtifactResult> artifactResults = repositorySystem.resolveDependencies(session, dependencyRequest).getArtifactResults();
			for (ArtifactResult artifactResult : artifactResults) {
	            log.info(artifactResult.getArtifact() + " resolved to "
	                  + artifactResult.getArtifact().getFile());
	      }
		} catch (DependencyResolutionException e) {
			log.error("The artifact dependencies could not be Resolved", e);
			throw new RuntimeException("The artifact dependencies could not be Resolved", e);
		}
	}


	/**
	 * Each static helper parses a whole coordinate string with DefaultArtifact. For example,
	 * "com.jalvilia:synerthink-dist:zip:0.0.1" gives group "com.jalvilia", artifact
	 * "synerthink-dist", extension "zip" and version "0.0.1". A string without a version part is
	 * rejected with IllegalArgumentException.
	 */
	public static String getGroupId(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getGroupId();
	}
	
	public static String getArtifactId(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getArtifactId();
	}
	
	public static String getVersion(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getVersion();
	}
	
	/**
	 * For a timestamped snapshot version, the base version is the -SNAPSHOT form. Otherwise it
	 * equals the version.
	 */
	public static String getBaseVersion(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getBaseVersion();
	}
	
	/**
	 * When the coordinates omit the extension, DefaultArtifact defaults it to "jar".
	 */
	public static String getExtension(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getExtension();
	}
	
	/**
	 * Returns an empty string, not null, when the coordinates have no classifier.
	 */
	public static String getClassifier(String coords) {
		Artifact jarArtifact = new DefaultArtifact(coords);
		return jarArtifact.getClassifier();
	}

}

package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginArtifact;
import com.jalvilia.rapiddeploy.domain.xml.deploy.PackageInfo;
import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.jar.Attributes;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeploymentPackage implements Cloneable, Comparable<DeploymentPackage>, Serializable
{
    /** logging facility */
	private static final Log log = LogFactory.getLog(DeploymentPackage.class);
    
    private static final long   serialVersionUID = -4507285302839705945l;

    /** name of this package */
    private String              packagename;

    /** type of archive associated with this package */
    private ArchiveType         archiveType      = ArchiveType.jar;

    /** comment associated with this package */
    private String              comment;

    /** full physical file path of this package */
    private String              packageFile;

    /** Revision number of package */
    private String              revisionNumber;
    
    /** handler used to download the package file when it is not set */
    private IPluginArtifact repositoryHandler;

    /**
     * flag to indicate whether this {@link DeploymentPackage} is a "live" (ie. a real
     * business artifact) or just used for test as an example
     */
    private boolean             live             = false;

    private PackageInfo         packageInfo      = null;

    private boolean             supportLargeFiles = false;

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // this shouldn't happen, since we are Cloneable
            return null;
        }
    }

    public DeploymentPackage()
    {
    }

    public DeploymentPackage(String packagename, ArchiveType archiveType, boolean live)
    {
        this.packagename = packagename;
        this.archiveType = archiveType;
        this.live = live;
    }

    /**
     * Parses the "name~archiveType" form written by toStringSerialised. A name containing '~'
     * splits wrongly. A missing or unknown type throws. live and the other fields keep their
     * defaults.
     */
    public DeploymentPackage(String serialised)
    {
        String[] split = serialised.split("~");
        packagename = split[0];
        archiveType = ArchiveType.valueOf(split[1]);
    }

    public String toStringSerialised()
    {
        return toStringSerialised(packagename, archiveType);
    }

    /**
     * For example, ("app", jar) gives "app~jar".
     */
    public static String toStringSerialised(String packagename, ArchiveType archiveType)
    {
        return String.format("%s~%s", packagename, archiveType);
    }

    /**
     * @return the packagename
     */
    public String getPackagename()
    {
        return packagename;
    }

    /**
     * @param packagename the packagename to set
     */
    public void setPackagename(String packagename)
    {
        this.packagename = packagename;
    }

    /**
     * @return the archiveType
     */
    public ArchiveType getArchiveType()
    {
        return archiveType;
    }

    /**
     * @param archiveType the archiveType to set
     */
    public void setArchiveType(ArchiveType archiveType)
    {
        this.archiveType = archiveType;
    }

    /**
     * @return the comment
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * @return the packageFile
     */
    public String getPackageFile()
    {
        // not set, and repository handler set, try to download
        if(packageFile == null && getRepositoryHandler() != null)
        {
            try
            {
                packageFile = getRepositoryHandler().downloadArchive(this);
            }
            catch(Exception e)
            {
                //  consume at this level
            	log.error(e.getMessage(), e);
            }
        }
        return packageFile;
    }
    
    /**
     * A blank or missing file name passes null to readableFileSize.
     */
    public String getPackageSize()
    {
    	File file = null;
    	
    	String fileName = getPackageFile();
    	
    	if(StringUtils.isNotBlank(fileName))
    		file = new File(fileName);
    	
    	return FileServices.readableFileSize(file);
    }

    /**
     * @param packageFile the packageFile to set
     */
    public void setPackageFile(String packageFile)
    {
        this.packageFile = packageFile;
    }

    public String getRevisionNumber()
    {
        return revisionNumber;
    }

    public void setRevisionNumber(String revisionNumber)
    {
        this.revisionNumber = revisionNumber;
    }

    /**
     * live - "real" (non test) deployment package
     * 
     * @return the live
     */
    public boolean isLive()
    {
        return live;
    }
    
    public void setLive(boolean live)
    {
        this.live = live;
    }

    /**
     * Falls back to "name.archiveType", for example "app.jar", when no file is known. Calling
     * getPackageFile here may trigger a download.
     */
    public String getPackageFileName()
    {
        if(getPackageFile() != null)
        {
            return new File(getPackageFile()).getName();
        }
        else
        {
            return getPackagename() + "." + getArchiveType();
        }
    }

    /**
     * Manifest entries are read only for jar packages that have a repository handler and a
     * resolvable file. Otherwise, or on read failure, the list is empty, never null.
     */
    public List<EnvironmentProperty> getManifestAtributes()
    {
        List<EnvironmentProperty> manifestAtributes = new ArrayList<EnvironmentProperty>();
        if(getRepositoryHandler() != null && getArchiveType().equals(ArchiveType.jar))
        {
            if(getPackageFile() != null)
            {
                try
                {
                    Attributes manifest = ManifestUtil.readManifestToString(new File(getPackageFile()));
                    if(manifest != null)
                    {
                        for(Object element : manifest.keySet())
                        {
                            Attributes.Name attrName = (Attributes.Name) element;
                            EnvironmentProperty environmentProperty = new EnvironmentProperty(attrName.toString(),
                                    manifest.getValue(attrName));
                            manifestAtributes.add(environmentProperty);
                        }
                    }
                }
                catch(FileNotFoundException e)
                {
                    log.error("Manifest not found", e);
                }
                catch(IOException e)
                {
                    log.error("Manifest could not be read", e);
                }
            }
        }
        return manifestAtributes;
    }

    /**
     * Get the MD5 check sum
     * 
     * @return the MD5 check sum, or null if there is no package file
     */
    public String getCheckSum()
    {
        if(getPackageFile() == null)
        {
            return null;
        }
        return FileServices.getMD5CheckSum(getPackageFile());
    }

    /**
     * @return the repositoryHandler
     */
    @XmlTransient
    public IPluginArtifact getRepositoryHandler()
    {
        return repositoryHandler;
    }

    /**
     * @param repositoryHandler the repositoryHandler to set
     */
    public void setRepositoryHandler(IPluginArtifact repositoryHandler)
    {
        this.repositoryHandler = repositoryHandler;
    }
    
    /**
     * The PackageInfo is built once and cached, so later calls ignore projectName.
     * getPackageInfo() caches one built with a null project name.
     */
    @XmlTransient
    public PackageInfo getPackageInfo(String projectName)
    {
        if(packageInfo == null){
            packageInfo = new PackageInfo(this, projectName);
        }
        return packageInfo;
    }
    
    @XmlTransient
    public PackageInfo getPackageInfo()
    {
        return getPackageInfo(null);
    }

    public void setPackageInfo(PackageInfo packageInfo)
    {
        this.packageInfo = packageInfo;
    }
    
    /**
     * Get the CRC32 check sum
     * 
     * @return the CRC32 check sum, or null if there is no package file
     */
    public String getCRC32CheckSum()
    {
        if(getPackageFile() == null)
        {
            return null;
        }
        return FileServices.getCRC32CheckSum(getPackageFile());
    }

    public boolean isSupportLargeFiles()
    {
        return supportLargeFiles;
    }

    public void setSupportLargeFiles(boolean supportLargeFiles)
    {
        this.supportLargeFiles = supportLargeFiles;
    }

    /**
     * Throws NullPointerException if archiveType is null. compareTo catches this and returns -1.
     */
    @Override
    public String toString(){
        return getPackagename()+"."+getArchiveType().toString();
    }
	
    /**
     * Descending order by "name.type". On failure it returns -1 regardless of argument order.
     */
    @Override
    public int compareTo(DeploymentPackage o)
    {
        try
        {
            return o.toString().compareTo(this.toString());
        }
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
            
            return -1;
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(packagename, archiveType, live);
    }
	
	/**
	 * Equality uses packagename, archiveType and live. isAssignableFrom lets a subclass instance
	 * equal a base instance but not the reverse, so equality is not symmetric across subclasses.
	 * hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
	    try
	    {
    		if(this == obj){
    			return true;
    		}
    		
    		if(obj == null){
    			return false;
    		}
    		
    		if(!getClass().isAssignableFrom(obj.getClass())){
    			return false;
    		}
    		
    		final DeploymentPackage other = (DeploymentPackage) obj;
    		
    		if(packagename == null) {
    			if(other.packagename != null){
    				return false;
    			} 
    		}else if(!packagename.equals(other.packagename)){
    			return false;
    		}
    		
    		if(archiveType == null)
    		{
    			if(other.archiveType != null){
    				return false;
    			}
    		}else if(!archiveType.equals(other.archiveType)){
    			return false;
    		}
		
    		if(this.live == other.live)
    		    return true;
    		return false;
	    }
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
            return super.equals(obj);
        }
	}
}

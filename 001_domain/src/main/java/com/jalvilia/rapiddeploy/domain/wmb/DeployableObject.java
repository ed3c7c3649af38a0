/*
 * Holds the metadata of one deployed item: its full and short names, extension, BAR name, version,
 * deploy and modified times, and keywords. It also holds the backing File, the Broker and
 * ExecutionGroup the item is tied to, and a sorted set of FlowNodes. Each field is set by the full
 * constructor or by a setter and read back unchanged, except in getAbsolutePath and
 * getFileLastModifiedAt, which ask the File. Ordering, hashing and equality start from the
 * RapidDeployObject result and then add the full name. Each of them, like toString, logs any
 * exception and falls back to a fixed or superclass answer.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.util.Date;
import java.util.SortedSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement(name = "DeployableObject")
public class DeployableObject extends RapidDeployObject<DeployableObject> {
	/**
	 * Used only by the catch blocks of compareTo, hashCode, equals and toString, which log the
	 * exception before returning their fallback value.
	 */
	private static final Log log = LogFactory.getLog(DeployableObject.class);
	private static final long serialVersionUID = 3386437722768247714L;
		
	/**
	 * Leaves every field null, so getAbsolutePath and getFileLastModifiedAt throw until
	 * setDeployableObject supplies a File.
	 */
	public DeployableObject() {
		
	}

	public DeployableObject(String deployableObjectFullName, String deployableObjectName,
			String deployableObjectFileExt, String deployableObjectBarName, String deployableObjectVersion,
			Date deployableObjectDeployTime, Date deployableObjectModifiedTime,
			String[] deployableObjectKeywords, File barFile, Broker broker, ExecutionGroup executionGroup,
				SortedSet<FlowNode> flowNodes) {
		super();
		// Each argument is assigned as given, so the keyword array and the flow node set stay
		// shared with the caller, and later changes to them show through the getters.
		this.deployableObjectFullName = deployableObjectFullName;
		this.deployableObjectName = deployableObjectName;
		this.deployableObjectFileExt = deployableObjectFileExt;
		this.deployableObjectBarName = deployableObjectBarName;
		this.deployableObjectVersion = deployableObjectVersion;
		this.deployableObjectDeployTime = deployableObjectDeployTime;
		this.deployableObjectModifiedTime = deployableObjectModifiedTime;
		this.deployableObjectKeywords = deployableObjectKeywords;
		this.barFile = barFile;
		this.broker = broker;
		this.executionGroup = executionGroup;
		this.flowNodes = flowNodes;
	}

	/**
	 * Read by getFileName as well as getDeployableObjectFullName. It is the only field beyond the
	 * superclass that compareTo, hashCode and equals look at.
	 */
	private String deployableObjectFullName;
	private String deployableObjectName;
	private String deployableObjectFileExt;
	private String deployableObjectBarName;
	private String deployableObjectVersion;
	private Date deployableObjectDeployTime;
	private Date deployableObjectModifiedTime;
	private String[] deployableObjectKeywords;
	/**
	 * The same field serves getDeployableObject and setDeployableObject, so replacing the File
	 * also changes what getAbsolutePath and getFileLastModifiedAt report.
	 */
	private File barFile;
	private Broker broker;
	private ExecutionGroup executionGroup;
	private SortedSet<FlowNode> flowNodes;
	
	/**
	 * Get the filename
	 * @return
	 */
	public String getFileName() {
		return deployableObjectFullName;
	}

	/**
	 * Get the absolute path of the file
	 * @return
	 */
	public String getAbsolutePath() {
		// Throws NullPointerException while no File is set.
		return barFile.getAbsolutePath();
	}

	/**
	 * Get the broker
	 * @return
	 */
	public Broker getTargetBroker() {
		// Returns the same field as getBroker.
		return broker;
	}

	/**
	 * Get the execution group
	 * @return
	 */
	public ExecutionGroup getExecutionGroup() {
		return executionGroup;
	}
	/**
	 * Get the last modified time of the file
	 * @return
	 */
	public Long getFileLastModifiedAt() {
		// File.lastModified gives 0 when the file does not exist or cannot be read, and the long
		// is boxed into a Long, so the result is never null once a File is set.
		return barFile.lastModified();
	}

	/**
	 * Get the barFile
	 * @return
	 */
	public File getDeployableObject() {
		return barFile;
	}

	/**
	 * Set the DeployableObject file
	 * @param barFile
	 */
	public void setDeployableObject(File barFile) {
		this.barFile = barFile;
	}

	public Broker getBroker() {
		return broker;
	}

	public void setBroker(Broker broker) {
		this.broker = broker;
	}

	public void setExecutionGroup(ExecutionGroup executionGroup) {
		this.executionGroup = executionGroup;
	}

	public String getDeployableObjectFullName() {
		return deployableObjectFullName;
	}

	public void setDeployableObjectFullName(final String deployableObjectFullName) {
		this.deployableObjectFullName = deployableObjectFullName;
	}

	public String getDeployableObjectName() {
		return deployableObjectName;
	}

	public void setDeployableObjectName(final String deployableObjectName) {
		this.deployableObjectName = deployableObjectName;
	}

	public String getDeployableObjectFileExt() {
		return deployableObjectFileExt;
	}

	public void setDeployableObjectFileExt(final String deployableObjectFileExt) {
		this.deployableObjectFileExt = deployableObjectFileExt;
	}

	public String getDeployableObjectBarName() {
		return deployableObjectBarName;
	}

	public void setDeployableObjectBarName(final String deployableObjectBarName) {
		this.deployableObjectBarName = deployableObjectBarName;
	}

	public String getDeployableObjectVersion() {
		return deployableObjectVersion;
	}

	public void setDeployableObjectVersion(final String deployableObjectVersion) {
		this.deployableObjectVersion = deployableObjectVersion;
	}

	public Date getDeployableObjectDeployTime() {
		return deployableObjectDeployTime;
	}

	public void setDeployableObjectDeployTime(final Date deployableObjectDeployTime) {
		this.deployableObjectDeployTime = deployableObjectDeployTime;
	}

	public Date getDeployableObjectModifiedTime() {
		return deployableObjectModifiedTime;
	}

	public void setDeployableObjectModifiedTime(
			final Date deployableObjectModifiedTime) {
		this.deployableObjectModifiedTime = deployableObjectModifiedTime;
	}

	public String[] getDeployableObjectKeywords() {
		return deployableObjectKeywords;
	}

	public void setDeployableObjectKeywords(final String[] deployableObjectKeywords) {
		this.deployableObjectKeywords = deployableObjectKeywords;
	}

	public void setFlowNodes(final SortedSet<FlowNode> flowNodes) {
		this.flowNodes = flowNodes;
	}

	public SortedSet<FlowNode> getFlowNodes() {
		return flowNodes;
	}

	
	/**
	 * Returns the superclass result, and falls back to the name comparison only when the
	 * superclass result is 0.
	 */
	@Override
	public int compareTo(DeployableObject barFile) {
		try {
			// When the superclass returns 0 and the full names are "a.bar" and "b.bar", the result
			// is negative. A null full name on either side throws NullPointerException, and the
			// catch then returns -1 whichever object is the argument.
			final int superResult = super.compareTo(barFile);
			return (superResult != 0) ? superResult : this.getFileName().compareTo(barFile.getFileName());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}
	}
	

	@Override
	public int hashCode() {
		try {
			// Adds 31 and the full name's hash to the superclass hash, with 0 for a null name, so
			// a name "a" (hash 97) gives the superclass hash plus 128.
			return super.hashCode() + 31 + ((this.getFileName() == null) ? 0
					: this.getFileName().hashCode());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.hashCode();
		}
	}


	@Override
	public boolean equals(Object object) {
		try {
			// Any object the superclass rejects is unequal before the name is read, so the name
			// only separates objects the superclass already counts as equal.
			if(super.equals(object) == false){
				return false;
			}
			final DeployableObject other = (DeployableObject) object;
			// Two null names are treated as equal. If only this name is null, the next line
			// throws, and the catch returns the superclass result.
			if (this.getFileName() == null && other.getFileName() == null) {
				return true;
			} else if (!this.getFileName().equals(other.getFileName())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			// The fallback compares by the superclass rule alone and ignores the name.
			return super.equals(object);
		}
	}
	
	@Override
	public String toString() {
		try {
			// Renders the bean through BeanAuditer; if that throws, the exception is logged and
			// the superclass text is returned instead.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.toString();
		}
	}

	
}

package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvEmail;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvFailureBranch;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvLogs;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvParameters;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvTasks;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Object that represents the batch definition.
 * 
 */

public class BatchDefinition implements Serializable {
	private static final long serialVersionUID = 5037562815457987315L;

    /**
     * The fully qualified class name, usable as a lookup key.
     */
    public final static String ID = BatchDefinition.class.getName();
    
    /**
     * Never null: the default empty definition is replaced only by a non-null argument.
     */
    private MvBatchDefinition mvBatchDefinition = new MvBatchDefinition(); 
    
    /**
     * Constructor
     * 
     */
    public BatchDefinition() {
    }
    
    /**
     * Constructor
     * 
     * @param mvBatchDefinition
     */
    public BatchDefinition(MvBatchDefinition mvBatchDefinition) {
    	// A null argument keeps the empty default, so getBatchDefinition never returns null.
    	if (mvBatchDefinition != null) {
    		this.mvBatchDefinition = mvBatchDefinition;
    	}
    }
    
	public final String DEFAULT_XML_FILE = "mv-batch-definition.xml";
	public static String XML_KEY_BASE_DIRECTORY = "base";
	public static String XML_KEY_LOG4J_DIRECTORY = "log4j";
	public final String KEY_ELEMENT_XML_ROOT = "mv-orchestration";
	public final String KEY_ELEMENT_XML_PARAMETERS = "mv-parameters";
	public final String KEY_ELEMENT_XML_EMAIL = "mv-email";
    public final String KEY_ELEMENT_XML_TASKS = "mv-tasks";
    public final String KEY_ELEMENT_XML_LOGS = "mv-logs";
    
    /**
     * Recomputed on every isEmailEnabled call; its stored value is not read elsewhere.
     */
    private boolean enableEmail = false;
    
    /**
     * Gets the <code>mv-batch-definition</code> component, which serves as the
     * root element of the batch definition.
     * 
     * @return MvBatchDefinition
     * 		mv-batch-definition component
     */
    public MvBatchDefinition getBatchDefinition() {
    	return mvBatchDefinition;
    }
    
    /**
     * Gets the <code>mv-parameters</code> component.
     * 
     * @return MvParameters
     * 		mv-parameters component
     */
    public MvParameters getMvParameters() {
    	return getBatchDefinition().getMvParameters();
	}

    /**
     * Sets the <code>mv-parameters</code> component.
     * 
     * @param value
     * 		mv-parameters component value
     */
	public void setMvParameters(MvParameters value) {
		getBatchDefinition().setMvParameters(value);
	}

    /**
     * Gets the <code>mv-email</code> component.
     * 
     * @return MvEmail
     * 		mv-email component
     */
	public MvEmail getMvEmail() {
		return getBatchDefinition().getMvEmail();
	}

    /**
     * Sets the <code>mv-email</code> component.
     * 
     * @param value
     * 		mv-email component value
     */
	public void setMvEmail(MvEmail value) {
		getBatchDefinition().setMvEmail(value);
	}

    /**
     * Gets the <code>mv-tasks</code> component.
     * 
     * @return MvTasks
     * 		mv-tasks component
     */
	public MvTasks getMvTasks() {
		return getBatchDefinition().getMvTasks();
	}

    /**
     * Sets the <code>mv-tasks</code> component.
     * 
     * @param value
     * 		mv-tasks component value
     */
	public void setMvTasks(MvTasks value) {
		getBatchDefinition().setMvTasks(value);
	}

	/**
	 * Gets the <code>mv-failure</code> component for a task.
	 *  
	 * @param name
	 * 		the <code>mv-task</code> name
	 * 
	 * @return MvFailureBranch
	 * 		<code>mv-failure</code> component
	 */
	public MvFailureBranch getMvFailureBranch(String name) {
		return getBatchDefinition().getMvFailureBranch(name);
	} // END-method: getMvFailureBranch
	
	
	/**
	 * Gets all the <code>mv-failure</code> components.
	 * 
	 * @return MvFailureBranches
	 * 		<code>mv-failure</code> components
	 */
	public List<MvFailureBranch> getMvFailureBranches() {
		return getBatchDefinition().getMvFailureBranches();
	}
	
    /**
     * Gets the <code>mv-logs</code> component.
     * 
     * @return MvLogs
     * 		mv-logs component
     */
	public MvLogs getMvLogs() {
		return getBatchDefinition().getMvLogs();
	}

    /**
     * Sets the <code>mv-logs</code> component.
     * 
     * @param value
     * 		mv-logs component value
     */
	public void setMvLogs(MvLogs value) {
		getBatchDefinition().setMvLogs(value);
	}

	/**
	 * Gets the batch definition name.
	 * 
	 * @return String
	 * 		batch definition name
	 */
	public String getName() {
		// Throws NullPointerException if the definition has no mv-parameters.
		return mvBatchDefinition.getMvParameters().getName();
	}
	
    /**
     * Determines if email is enabled or not for the batch definition.
     * 
     * @return boolean
     * 		true if email is enabled; otherwise false if not
     */
	public boolean isEmailEnabled() {
		// Accepts "Y", "1" or "true" in any case. A null enableEmail or mv-parameters throws
		// NullPointerException.
		if(mvBatchDefinition.getMvParameters().getEnableEmail().equalsIgnoreCase("Y") || 
		   mvBatchDefinition.getMvParameters().getEnableEmail().equalsIgnoreCase("1") || 
		   mvBatchDefinition.getMvParameters().getEnableEmail().equalsIgnoreCase("true")) {
			enableEmail = true;
		} else {
			enableEmail = false;
			// Any other value is normalised to "false" in the definition itself, so this check
			// changes what is later marshalled.
			mvBatchDefinition.getMvParameters().setEnableEmail("false");
		}
		return enableEmail;
	} // END-method: isEmailEnabled
	
	/**
	 * Private method that unmarshals <code>MvBatchDefinition</code> from the specified <code>ParserCallback</code>.
	 * 
	 * @param callback
	 * 		the parser callback that performs the unmarshalling
	 * @return MvBatchDefinition
	 * 		unmarshalled mv-batch-definition component
	 * @throws Exception
	 */
	private static MvBatchDefinition parse(ParserCallback callback) throws Exception {
		JAXBContext jaxbContext = null;
		Unmarshaller jaxbUnmarshaller = null;
		
		// A new JAXB context is built on every parse from the generated xjc package; all parse and
		// generate calls bind the same package.
		jaxbContext = JAXBContext.newInstance("com.jalvilia.rapiddeploy.domain.task.xjc");
		jaxbUnmarshaller = jaxbContext.createUnmarshaller();

		try {
			// The callback chooses the input source; unmarshalling errors propagate to the caller.
			return callback.unmarshall(jaxbUnmarshaller);
		} finally {
			jaxbUnmarshaller = null;
			jaxbContext = null;
		}
	} // END-method: parse
    
	/**
	 * Generates the Xml stream from this <code>BatchDefinition</code>.
	 * 
	 * @param os
	 * 		the output stream to write to
	 * 
	 * @throws Exception
	 */
	public void generateXml(OutputStream os) throws Exception {
		JAXBContext jaxbContext = null;
		Marshaller jaxbMarshaller = null;
		
		jaxbContext = JAXBContext.newInstance("com.jalvilia.rapiddeploy.domain.task.xjc");
		jaxbMarshaller = jaxbContext.createMarshaller();

		try {
			// Writes to the caller's stream without closing it.
			jaxbMarshaller.marshal(mvBatchDefinition, os);
		} finally {
			jaxbMarshaller = null;
			jaxbContext = null;
		}
	} // END-method: generateXml
	
	/**
	 * Generates a file containing the Xml for this <code>BatchDefinition</code>.
	 * 
	 * @param output
	 * 	the file to write to
	 * 
	 * @throws Exception
	 */
	public void generateFile(File output) throws Exception {
		JAXBContext jaxbContext = null;
		Marshaller jaxbMarshaller = null;
		
		jaxbContext = JAXBContext.newInstance("com.jalvilia.rapiddeploy.domain.task.xjc");
		jaxbMarshaller = jaxbContext.createMarshaller();

		try {
			jaxbMarshaller.marshal(mvBatchDefinition, output);
		} finally {
			jaxbMarshaller = null;
			jaxbContext = null;
		}
	} // END-method: generateFile
	
	/**
	 * Creates an instance of <code>BatchDefinition</code> from the specified <code>String</code>.
	 * 
	 * @param xml
	 * 		the xml to parse to create the definition
	 * 
	 * @return BatchDefinition
	 * 		the <code>BatchDefinition</code>
	 * 
	 * @throws Exception
	 */
	public static BatchDefinition newInstance(String xml) throws Exception {
		// Parse errors propagate; a result is never null because the constructor keeps a default.
		return new BatchDefinition(BatchDefinition.parse(new StringParser(xml)));
	}
	
	/**
	 * Creates an instance of <code>BatchDefinition</code> from the specified <code>InputStream</code>.
	 * 
	 * @param is
	 * 		the input stream to the xml 
	 * @return BatchDefinition
	 * 		the <code>BatchDefinition</code>
	 * @throws Exception
	 */
	public static BatchDefinition newInstance(InputStream is) throws Exception {
		return new BatchDefinition(BatchDefinition.parse(new InputStreamParser(is)));
	}
	
	/**
	 * Creates an instance of <code>BatchDefinition</code> from the specified file.
	 * 
	 * @param file
	 * 		the file
	 * @return BatchDefinition
	 * 		the <code>BatchDefinition</code>
	 * @throws Exception
	 */
	public static BatchDefinition newInstance(File file) throws Exception {
		return new BatchDefinition(BatchDefinition.parse(new FileParser(file)));
	}
	
} // END-class: BatchDefinition

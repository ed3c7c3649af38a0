/*
 * Models a system-level job as a SystemOperationType plus up to five positional string arguments,
 * stored under the SYSTEM discriminator and serialised to XML. The arguments reuse the project,
 * server, environment, application and version columns. The constructor spreads its varargs over
 * argumentA to argumentE in order. getDescription rebuilds them as a comma list headed by the
 * operation's nice name.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.control.SystemOperationType;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "SytemJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value = SystemJobRequest.TYPE)
public class SystemJobRequest extends JobRequest {

	private static final long serialVersionUID = -681259926213321113L;
	static final public String TYPE = "SYSTEM";

	@Column(name = "JOB_PACKAGE")
	private String operationType;

	@Column(name = "PROJECT_NAME")
	private String argumentA;

	@Column(name = "SERVER_NAME")
	private String argumentB;

	@Column(name = "ENVIRONMENT_NAME")
	private String argumentC;

	@Column(name = "APPLICATION")
	private String argumentD;
	
	@Column(name = "VERSION")
	private String argumentE;

	public SystemJobRequest() {
		super();
	}
	
	/**
	 * Arguments past the fifth are ignored, and a null or shorter array leaves the remaining
	 * fields null. For example, ("u", type, "a", "b") sets argumentA to a and argumentB to b, and
	 * argumentC to argumentE stay null.
	 */
	public SystemJobRequest(String userName, SystemOperationType commandType,String... args){
		super();
		this.setUserName(userName);
		// commandType must be non-null, because setCommandType calls name() on it.
		this.setCommandType(commandType);
		if (args != null){
			if(args.length > 0){
				this.setArgumentA(args[0]);
			}
			if(args.length > 1){
				this.setArgumentB(args[1]);
			}
			if(args.length > 2){
				this.setArgumentC(args[2]);
			}
			if(args.length > 3){
				this.setArgumentD(args[3]);
			}
			if(args.length > 4){
				this.setArgumentE(args[4]);
			}
		}
	}


	
	/**
	 * There is no null check. With no type stored, valueOf(null) throws NullPointerException, and
	 * an unknown name throws IllegalArgumentException.
	 */
	public SystemOperationType getOperationType() {
		return SystemOperationType.valueOf(operationType);
	}

	/**
	 * Writes the field that getOperationType reads back, storing the constant's name.
	 */
	public void setCommandType(SystemOperationType operationType) {
		this.operationType = operationType.name();
	}

	public String getArgumentA() {
		return argumentA;
	}

	public void setArgumentA(String argumentA) {
		this.argumentA = argumentA;
	}

	public String getArgumentB() {
		return argumentB;
	}

	public void setArgumentB(String argumentB) {
		this.argumentB = argumentB;
	}

	public String getArgumentC() {
		return argumentC;
	}

	public void setArgumentC(String argumentC) {
		this.argumentC = argumentC;
	}

	public String getArgumentD() {
		return argumentD;
	}

	public void setArgumentD(String argumentD) {
		this.argumentD = argumentD;
	}
	
	public String getArgumentE() {
		return argumentE;
	}

	public void setArgumentE(String argumentE) {
		this.argumentE = argumentE;
	}

	
	@Override
	public @XmlTransient String getDescription() {

		StringBuilder sb = new StringBuilder();

		// getDescription fails if no operation type is stored, since getOperationType is
		// dereferenced here.
		sb.append("Job: [" + this.getOperationType().getNiceName() + "] ");

		sb.append("Args: [");

		// Blank arguments are skipped. Only B to E get a leading ", ", so arguments x, blank, z
		// produce "Args: [x, z]".
		if(StringUtils.isNotBlank( this.getArgumentA())){
			sb.append( this.getArgumentA());
		}
		
		if(StringUtils.isNotBlank( this.getArgumentB())){
			sb.append( ", ").append( this.getArgumentB());
		}
		
		if(StringUtils.isNotBlank( this.getArgumentC())){
			sb.append( ", ").append(  this.getArgumentC());
		}
		
		if(StringUtils.isNotBlank( this.getArgumentD())){
			sb.append( ", ").append( this.getArgumentD());
		}
		
		if(StringUtils.isNotBlank( this.getArgumentE())){
			sb.append( ", ").append( this.getArgumentE());
		}
		
		sb.append("]");


		return sb.toString();
	}

	@Override
	public @XmlTransient String getJobType() {
		return TYPE;
	}

}

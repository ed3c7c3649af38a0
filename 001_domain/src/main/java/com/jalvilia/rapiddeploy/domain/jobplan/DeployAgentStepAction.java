/*
 * Step action that deploys an agent to the server inherited from AbstractServerStepAction, with a
 * startAgent flag that the summary reports.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * This class shares the serialVersionUID with DeployJavaStepAction.
 */
@XmlRootElement(name = "DeployAgentStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeployAgentStepAction extends AbstractServerStepAction {

	private static final long serialVersionUID = -5037357651652000986L;
	
	private boolean startAgent;
	
	/**
	 * JAXB builds instances through this constructor, so a document without a startAgent element
	 * leaves the flag true.
	 */
	public DeployAgentStepAction() {
		this.startAgent = true;
	}
	
	public boolean isStartAgent() {
		return startAgent;
	}

	public void setStartAgent(boolean startAgent) {
		this.startAgent = startAgent;
	}
	
	/**
	 * Gives, for example, "Deploy Agent - Server = [s1] - Start [true]"; an exception falls back
	 * to the superclass toString.
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder();		
			
			sb.append("Deploy Agent")
					.append(" - Server = [").append(getServerName()).append("]")
					.append(" - Start [").append(isStartAgent()).append("]");
				
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}

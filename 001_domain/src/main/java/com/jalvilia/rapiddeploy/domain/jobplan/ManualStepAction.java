/*
 * Describes a pipeline step that waits for manual execution: a security group, an optional
 * timeout, whether to continue when it expires, and a notification message. JAXB reads and writes
 * the fields directly, not through the accessors.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.BooleanUtils;

@XmlRootElement(name = "ManualStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ManualStepAction extends AbstractStepAction{

	private static final long serialVersionUID = 8649581792028373582L;
	
	private String securityGroup;
	private Integer manualTimeout;
	/**
	 * This is a nullable Boolean. The getter treats null as false, and the setter always stores a
	 * non-null value.
	 */
	private Boolean continueOnTimeout;
	private String notificationMessage;

	public String getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(String securityGroup) {
		this.securityGroup = securityGroup;
	}

	public Integer getManualTimeout() {
		return manualTimeout;
	}

	public void setManualTimeout(Integer manualTimeout) {
		this.manualTimeout = manualTimeout;
	}

	public boolean isContinueOnTimeout() {
		return BooleanUtils.isTrue(continueOnTimeout);
	}

	public void setContinueOnTimeout(boolean continueOnTimeout) {
		this.continueOnTimeout = continueOnTimeout;
	}
	
	public String getNotificationMessage() {
		return notificationMessage;
	}

	public void setNotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}

	@Override
	public String toString() {
		try {
			// With timeout 30 and continue set, this gives "Manual Execution - Timeout=[30] -
			// Continue On Timeout". The continue flag is shown only when a timeout is set.
			StringBuilder sb = new StringBuilder("Manual Execution");
			if (getManualTimeout() != null) {
				sb.append(" - Timeout=[" + getManualTimeout() + "]");
				if (isContinueOnTimeout()) {
					sb.append(" - Continue On Timeout");
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}

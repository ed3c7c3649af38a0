/*
 * Holds an approval request for a step, made up of its name, its reason and a security group. It
 * is mapped to XML by field under the ApprovalStepAction root element and gives a one-line summary
 * for display.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ApprovalStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApprovalStepAction extends AbstractStepAction {

	private static final long serialVersionUID = 8649581792028373582L;
	
	private String requestName;
	private String requestReason;
	private String securityGroupName;
	
	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public String getRequestReason() {
		return requestReason;
	}

	public void setRequestReason(String requestReason) {
		this.requestReason = requestReason;
	}

	public String getSecurityGroupName() {
		return securityGroupName;
	}

	public void setSecurityGroupName(String securityGroupName) {
		this.securityGroupName = securityGroupName;
	}

	/**
	 * The summary shows the name and the group but not the reason; for example, it gives "Approval
	 * - Name=[Prod] - Group=[null]" when no group is set. Any exception falls back to the
	 * superclass toString.
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("Approval");
			
			sb.append(" - Name=[" + getRequestName() + "]");
			sb.append(" - Group=[" + getSecurityGroupName() + "]");
			
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}

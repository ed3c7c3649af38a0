/*
 * Step action that names only the target server inherited from AbstractServerStepAction and is
 * mapped to XML as DeployJavaStepAction. Its summary reads like "Deploy Java - Server = [s1] "
 * with a trailing space, and it falls back to the superclass form on any exception.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DeployJavaStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeployJavaStepAction extends AbstractServerStepAction {

	private static final long serialVersionUID = -5037357651652000986L;
	
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder();		
			sb.append("Deploy Java")
					.append(" - Server = [").append(getServerName()).append("] ");
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}

/*
 * Wraps one email address taken from an XML element's text, plus a flag saying whether
 * construction found an address.
 */
package com.jalvilia.rapiddeploy.domain.task.util;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import org.jdom2.Element;

public class OrchestrationOnlyEmailRecipient {

	public static final String ID = OrchestrationOnlyEmailRecipient.class.getName();

	private String eamilAddress = null;
	private boolean emailValid = false;

	public OrchestrationOnlyEmailRecipient() {

	}

	public OrchestrationOnlyEmailRecipient(Element element) {
		setEmailAddress(element.getValue());
		// Validity is fixed here; setEmailAddress never touches the flag, so a no-argument
		// instance stays invalid even after an address is set.
		if (getEmailAddress() != null) {
			emailValid = true;
		}
	}

	public String getEmailAddress() {
		return eamilAddress;
	}

	public boolean isValid() {
		return emailValid;
	}

	public void setEmailAddress(String emailAddress) {
		this.eamilAddress = emailAddress;
	}

	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}

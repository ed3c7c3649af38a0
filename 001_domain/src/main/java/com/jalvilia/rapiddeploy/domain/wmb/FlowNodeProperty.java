/*
 * Holds one key and value of a flow node, tied to that node by its UUID. getUniqueKey joins the
 * UUID and the key. Ordering, hashing and equality use the superclass result and then the key
 * alone, so two properties with the same key but different UUIDs match whenever the superclass
 * says they do.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement(name = "FlowNodeProperty")
public class FlowNodeProperty extends RapidDeployObject<FlowNodeProperty> {
	private static final Log log = LogFactory.getLog(FlowNodeProperty.class);

	private static final long serialVersionUID = 2154109160215039918L;

	public FlowNodeProperty() {
		
	}
	/**
	 * The arguments arrive as key, value, UUID, which is a different order from the field
	 * declarations.
	 */
	public FlowNodeProperty(String flowNodeKey, String flowNodeValue,
			String flowNodeUUID) {
		super();
		this.flowNodeKey = flowNodeKey;
		this.flowNodeValue = flowNodeValue;
		this.flowNodeUUID = flowNodeUUID;
	}
	
	private String flowNodeUUID;
	private String flowNodeKey;
	private String flowNodeValue;

	
	public String getFlowNodeUUID() {
		return flowNodeUUID;
	}


	public void setFlowNodeUUID(final String flowNodeUUID) {
		this.flowNodeUUID = flowNodeUUID;
	}
	
	/**
	 * @return The node UUID followed by the key
	 */
	public String getUniqueKey() {
		// Concatenates with no separator, so UUID "u1" and key "k" give "u1k". A null part appears
		// as "null", and different splits such as "ab"+"c" and "a"+"bc" yield the same string.
		return flowNodeUUID+flowNodeKey;
	}

		/**
	 * @return The key
	 */
	public String getFlowNodeKey() {
		return flowNodeKey;
	}

	/**
	 * Sets the key
	 * @param flowNodeKey
	 */
	public void setFlowNodeKey(final String flowNodeKey) {
		this.flowNodeKey = flowNodeKey;
	}

	/**
	 * @return The value
	 */
	public String getFlowNodeValue() {
		return flowNodeValue;
	}

	/**
	 * Sets the value
	 * @param flowNodeValue
	 */
	public void setFlowNodeValue(final String flowNodeValue) {
		this.flowNodeValue = flowNodeValue;
	}

	@Override
	public int compareTo(FlowNodeProperty flowProp) {
		try {
			// The key decides only when the superclass result is 0.
			final int superResult = super.compareTo(flowProp);
			// A null key on either side throws NullPointerException, which the catch turns into
			// -1.
			return (superResult != 0) ? superResult : this.getFlowNodeKey().compareTo(flowProp.getFlowNodeKey());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	@Override
	public int hashCode() {
		try {
			// A null key contributes 0, so the result is then the superclass hash plus 31.
			return super.hashCode() + 31 + ((this.getFlowNodeKey() == null) ? 0
					: this.getFlowNodeKey().hashCode());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.hashCode();
		}
	}


	@Override
	public boolean equals(Object object) {
		try {
			if(super.equals(object) == false){
				return false;
			}
			final FlowNodeProperty other = (FlowNodeProperty) object;
			// Two null keys compare equal. A null key on this side alone throws and falls back
			// to the superclass result.
			if (this.getFlowNodeKey() == null && other.getFlowNodeKey() == null) {
				return true;
			} else if (!this.getFlowNodeKey().equals(other.getFlowNodeKey())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.equals(object);
		}
	}

	@Override
	public String toString() {
		try {
			// Logs a BeanAuditer failure and returns the superclass text.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}
	
}

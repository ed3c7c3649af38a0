package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Override of one key, limited by broker, execution group and bar file name. ALL serves as a
 * wildcard for those names.
 */
@XmlRootElement(name = "OverrideProperty")
public class OverrideProperty extends RapidDeployObject<OverrideProperty> implements Serializable, Comparator<OverrideProperty> {
	private static final long serialVersionUID = 1893327639327533121L;

	public static final String ALL = "*";
	
	public OverrideProperty() {
		
	}
	
	public OverrideProperty(String key, String value, String brokerName, String executionGroupName, String barFileName) {
		this.key = key;
		this.value = value;
		this.brokerName = brokerName;
		this.executionGroupName = executionGroupName;
		this.barFileName = barFileName;
	}
	
	/**
	 * Gets the associated execution group name if there is one
	 * @return The associated execution group name if there is one
	 */
	public String getExecutionGroupName() {
		return executionGroupName;
	}

	public void setExecutionGroupName(String executionGroupName) {
		this.executionGroupName = executionGroupName;
	}


	/**
	 * Sets the key
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the value
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets the broker name
	 * @param brokerName
	 */
	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	/**
	 * Sets the BAR file name
	 * @param barFileName
	 */
	public void setBarFileName(String barFileName) {
		this.barFileName = barFileName;
	}

	private String key;
	private String value;
	private String brokerName;
	private String executionGroupName;
	private String barFileName;

	/**
	 * @return The key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return The value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return The broker name
	 */
	public String getBrokerName() {
		return brokerName;
	}

	/**
	 * @return The execution group name
	 */
	public String getExecutionGroupFileName() {
		// Returns the execution group name, the same field as getExecutionGroupName.
		return executionGroupName;
	}

	/**
	 * @return The BAR file name
	 */
	public String getBarFileName() {
		return barFileName;
	}
	
	
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			// The failure is swallowed without logging.
			return super.toString();
		}
	}

	@Override
	public int compare(OverrideProperty op1, OverrideProperty op2) {
			
			// A null on either side returns -1 regardless of argument order.
			if (op1 == null || op2 == null) {
				return -1;
			}
			// Orders by key only, so overrides that share a key but differ in broker, group or bar
			// file compare as 0. A null key throws.
			return op1.getKey().compareTo(op2.getKey());

		
	}


}

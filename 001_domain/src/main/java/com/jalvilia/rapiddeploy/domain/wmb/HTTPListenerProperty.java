/*
 * Holds a key and value for one broker name, set through the constructor or the setters. It also
 * acts as a Comparator that orders two instances by key alone, apart from the compareTo it
 * inherits from RapidDeployObject.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Comparator;

@XmlRootElement(name = "HTTPListenerProperty")
public class HTTPListenerProperty extends RapidDeployObject<HTTPListenerProperty> implements Comparator<HTTPListenerProperty>, Serializable{
	private static final long serialVersionUID = 2590137119410885292L;

	public static final String ALL = "*"; 
	
	public HTTPListenerProperty() {
		
	}
	public HTTPListenerProperty(String key, String value, String brokerName) {
		this.key = key;
		this.value = value;
		this.brokerName = brokerName;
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

	
	
	private String key;
	private String value;
	private String brokerName;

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

	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			// Falls back to the superclass text, without logging, when BeanAuditer throws.
			return super.toString();
		}
	}

	@Override
	public int compare(HTTPListenerProperty op1, HTTPListenerProperty op2) {
		
		// A null argument gives -1 whichever side it is on. Otherwise the keys are compared as
		// strings, so "a" against "b" gives -1, and a null key throws NullPointerException because
		// nothing here catches it.
		if (op1 == null || op2 == null) {
			return -1;
		}
		return op1.getKey().compareTo(op2.getKey());

		
	}

}

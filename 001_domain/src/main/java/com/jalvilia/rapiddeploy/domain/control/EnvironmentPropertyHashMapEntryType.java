/*
 * Holds one map entry as a bean, pairing a string key with a list of EnvironmentProperty. It has a
 * no-argument constructor and setters, and a second constructor fills both fields from a
 * Map.Entry.
 */
package com.jalvilia.rapiddeploy.domain.control;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@XmlSeeAlso({ArrayList.class})
public class EnvironmentPropertyHashMapEntryType implements Serializable
{
	private static final long serialVersionUID = 1177287481836376114L;
	private String key;//Node name
	private List<EnvironmentProperty> value;//Config data for node.

	public EnvironmentPropertyHashMapEntryType(){}
	
	// Stores the entry's list reference as it is, so the map and this object share one list.
	public EnvironmentPropertyHashMapEntryType(Map.Entry<String, List<EnvironmentProperty>> e){
		this.key=e.getKey();
		this.value = e.getValue();
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// In XML, the list's items are wrapped in a propertyList element.
	@XmlElementWrapper(name="propertyList")
	public List<EnvironmentProperty> getValue() {
		return value;
	}

	public void setValue(List<EnvironmentProperty> value) {
		this.value = value;
	}
	
	// Any exception from BeanAuditer is swallowed without logging, and Object's default text is
	// returned.
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			// fall back to the default representation
		}
		return super.toString();
	}
	
}

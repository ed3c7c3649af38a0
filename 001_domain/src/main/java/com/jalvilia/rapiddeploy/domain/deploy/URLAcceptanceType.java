/*
 * Lists the three URL acceptance modes, each paired with an integer code. JAXB writes each code as
 * the text "0", "1" or "2". valueOf(Integer) maps a code back to its constant, and getAll lists
 * every mode in declaration order.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Arrays;
import java.util.List;

@XmlType(name = "URLAcceptanceType")
@XmlEnum
public enum URLAcceptanceType {
	@XmlEnumValue(value = "0")DISABLED(0), @XmlEnumValue(value = "1")REGEX_CHECKING(1), @XmlEnumValue(value = "2")AUTO_APPROVAL(2);
	
	private final Integer value;
	
	private URLAcceptanceType(final Integer value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public Integer getValue() {
		return value;
	}

	/**
	 * This scans the constants one by one, so valueOf(2) gives AUTO_APPROVAL. A null or unknown
	 * code, such as 5, throws IllegalArgumentException.
	 */
	public static URLAcceptanceType valueOf(Integer value) {
		for (URLAcceptanceType valueType : URLAcceptanceType.values()) {
			if (valueType.getValue().equals(value))
				return valueType;
		}
		throw new IllegalArgumentException("No URLAcceptanceType value for " + value);
	}

	public static List<URLAcceptanceType> getAll(){
		return Arrays.asList(values());
	}
}

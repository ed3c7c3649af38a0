/*
 * Origin of a security record, mapped to XML as "0", "1" and "2" and carrying the same numbers as
 * values. Group stores the ordinal, which equals the value for each constant as declared here.
 */
package com.jalvilia.rapiddeploy.domain.security;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Arrays;
import java.util.List;

@XmlType(name="SourceType")
@XmlEnum
public enum SourceType {

	@XmlEnumValue("0")RD(0),
	@XmlEnumValue("1")LDAP(1),
	@XmlEnumValue("2")SSO(2);
	
	private final Integer value;    
    
    SourceType(final Integer value) {
        this.value = value;
    }
    
    public Integer getValue() {
        return value;
    }
    
    /**
     * Linear search over the constants. An unmatched number, or a null one, throws
     * IllegalArgumentException, so valueOf(1) gives LDAP and valueOf(3) throws.
     */
    public static SourceType valueOf(final Integer value) {
    	for (final SourceType type : SourceType.values()) {
  			if  (type.getValue().equals(value)) return type;
  		}
        throw new IllegalArgumentException("No SourceType value for " + value);
    }
    
    public static List<SourceType> getAll() {
        return Arrays.asList(SourceType.values());
    }
    
}

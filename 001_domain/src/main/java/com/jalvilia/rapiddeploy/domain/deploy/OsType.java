/*
 * Lists operating-system families, each with a fixed integer code that also serves as its XML
 * value. Callers can turn a code back into a constant, get every constant, or detect the OS of the
 * running host through OsUtils.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Arrays;
import java.util.List;

@XmlType(name = "OsType")
@XmlEnum
public enum OsType {

    @XmlEnumValue("0")
    WINDOWS(0),
    
    @XmlEnumValue("1")
    UNIX(1),
    
    @XmlEnumValue("2")
    LINUX(2),
    
    @XmlEnumValue("3")
    OTHER(3),
    
    @XmlEnumValue("4")
    AIX(4),
    
    @XmlEnumValue("5")
    SOLARIS(5),
    
    @XmlEnumValue("6")
    HPUX(6),
    
    @XmlEnumValue("7")
    MAC(7)
    
    ;
    private final Integer value;

    OsType(final Integer value) 
    {
        this.value = value;
    }

    public Integer getValue() 
    {
        return value;
    }

    /**
     * Linear search over the constants; a null or unknown code throws IllegalArgumentException.
     */
    public static OsType valueOf(Integer value) 
    {
        for (OsType type : OsType.values()) 
        {
            if (type.getValue().equals(value)) 
            {
                return type;
            }
        }
        throw new IllegalArgumentException("No EnvironmentType value for " + value);
    }
    
    public static List<OsType> getAll() 
    {
        return Arrays.asList(OsType.values());
    }
    
    /**
     * Checks run in this order and the first true one wins, so if more than one check holds, the
     * earlier family is returned; OTHER is the fallback.
     */
    public static OsType getCurrentOsType() {
    	if(OsUtils.isWindows()) {
    		return OsType.WINDOWS;
    	}
       	if(OsUtils.isLinux()) {
    		return OsType.LINUX;
    	}
       	if(OsUtils.isMac()) {
    		return OsType.MAC;
    	}
       	if(OsUtils.isAix()) {
    		return OsType.AIX;
    	}
       	if(OsUtils.isUnix()) {
    		return OsType.UNIX;
    	}
       	if(OsUtils.isHP()) {
    		return OsType.HPUX;
    	}
       	if(OsUtils.isSolaris()) {
    		return OsType.SOLARIS;
    	}
       	
		return OsType.OTHER;
    }
}

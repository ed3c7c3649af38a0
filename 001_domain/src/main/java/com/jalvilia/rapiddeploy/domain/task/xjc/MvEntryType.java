/*
 * Entry kinds, mapped by JAXB to and from the lowercase XML strings given in each XmlEnumValue,
 * such as "xpath" for XPATH.
 */
package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "mv-entry-type")
@XmlEnum
public enum MvEntryType {
  @XmlEnumValue("unknown")
  UNKNOWN,

  @XmlEnumValue("property")
  PROPERTY,

  @XmlEnumValue("variable")
  VARIABLE,
  
  @XmlEnumValue("xpath")
  XPATH,
}

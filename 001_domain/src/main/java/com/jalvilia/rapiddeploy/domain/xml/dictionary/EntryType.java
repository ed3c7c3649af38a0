/*
 * Data types a dictionary entry can have, written to XML as digit strings, such as PASSWORD as
 * "4"; PASSWORD also makes the entry masked.
 */
package com.jalvilia.rapiddeploy.domain.xml.dictionary;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "type")
@XmlEnum
public enum EntryType {
    @XmlEnumValue("0")
    STRING,
    @XmlEnumValue("1")
    INTEGER,
    @XmlEnumValue("2")
    LONG,
    @XmlEnumValue("3")
    DOUBLE,
    @XmlEnumValue("4")
    PASSWORD
}

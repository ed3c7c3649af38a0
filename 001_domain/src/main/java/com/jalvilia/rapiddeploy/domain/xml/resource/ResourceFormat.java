package com.jalvilia.rapiddeploy.domain.xml.resource;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Each constant is written to XML by its enum value and shown to users by its label.
 */
@XmlType(name = "resourceFormat")
@XmlEnum
public enum ResourceFormat
{
   // Data Dictionary: mapping of variables to values (configuration settings or property file names/values)
   // dictionaries are single files
   
   // Software Packaging: supports a variety of bundled packaging format types that include individual software components
   // this could be either a file system or OS package (zip, tar, rpm, install-anywhere or one defined by a RapidDeploy plugin)

   @XmlEnumValue("BINARY_LIB")
   Library("Binary Library"),

   @XmlEnumValue("DICTIONARY")
   Dictionary("Data Dictionary"),

   @XmlEnumValue("TRANSPORT")
   Transport("Transport Plugin Data"),

   @XmlEnumValue("CLOUD_PROVIDER")
   CloudProvider("Cloud Provider Plugin Data");


   private String label;

   ResourceFormat(String label)
   {
      this.label = label;
   }

   public String getLabel()
   {
      return label;
   }
}

package com.jalvilia.rapiddeploy.domain.approval;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Represents types of XML Element names the represent the Approval.
 * 
 */
@XmlType(name = "approvalType")
@XmlEnum
public enum ApprovalType
{
   /**
    * Constant names are used as XML values and likely as stored discriminators, so renaming breaks
    * existing data.
    */
   deployment,
   configuration,
   pipeline;

   /**
    * String forms for annotations, which need compile-time constants; must equal the enum names
    * above.
    */
   public static final String DEPLOYMENT_CONSTANT = "deployment";

   public static final String CONFIGURATION_CONSTANT = "configuration";

   public static final String PIPELINE_CONSTANT = "pipeline";
}

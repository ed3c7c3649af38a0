package com.jalvilia.rapiddeploy.domain.approval;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Represents the status of the approval.
 * 
 */
@XmlType(name = "approvalStatus")
@XmlEnum
public enum ApprovalStatus
{
   /**
    * Stored by name in APPROVAL_STATUS, so renaming a constant breaks existing rows and XML.
    */
   requested,
   approved,
   rejected;
}

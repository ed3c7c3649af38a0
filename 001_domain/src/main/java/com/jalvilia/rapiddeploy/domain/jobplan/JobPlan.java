/*
 * JPA entity stored in JOB_PLANS that is also the JAXB root element JobPlan. JAXB binds its fields
 * directly, and Lombok supplies the accessors. The plan itself is kept as one XML text in
 * planData.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A stored job plan; planData holds the plan's JobPlanData as XML.
 */
@Entity
@Cacheable
@Table(name = "JOB_PLANS")
@XmlRootElement(name = "JobPlan")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class JobPlan implements Serializable {

	private static final long serialVersionUID = 4480652392337011652L;

	/**
	 * Ids come from job_plans_sequence, starting at 1000.
	 */
	@SequenceGenerator(name = "JobPlan_Gen", sequenceName = "job_plans_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "JobPlan_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "NAME")
	private String name;

	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Mapped as a large object, so the whole plan XML is not held to the size of an ordinary
	 * string column.
	 */
	@Lob
	@Column(name = "PLAN_DATA")
	private String planData;

	@Column(name = "SECURITY_NAME")
	private String securityName;
}

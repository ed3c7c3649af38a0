/*
 * JPA entity stored in PROPERTY_FILE and marked cacheable. Lombok generates a getter and setter
 * for every field. Each row points lazily at its project and owns, through cascade ALL, the
 * environment properties that point back at it. Persisting, merging or removing a property file is
 * therefore carried on to its properties. Server, environment and application are plain name
 * columns with no relation behind them.
 */
package com.jalvilia.rapiddeploy.domain.file;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A property file of a project, with the environment properties read from it. The server,
 * environment and application are kept by name.
 */
@Entity
@Cacheable
@Table(name = "PROPERTY_FILE")
@Getter
@Setter
public class PropertyFile implements Serializable {

	private static final long serialVersionUID = 7362381561287105433L;

	/**
	 * Ids are drawn from property_file_sequence. The generator name is referred to by the
	 * GeneratedValue below.
	 */
	@SequenceGenerator(name = "PropertyFile_Gen", sequenceName = "property_file_sequence")
	@Id
	@GeneratedValue(generator = "PropertyFile_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	/**
	 * The join column references the project's NAME column rather than its id, so PROJECT_ID holds
	 * a project name. With LAZY fetching, the project is loaded only when it is first read.
	 */
	@JoinColumn(name = "PROJECT_ID", referencedColumnName = "NAME")
	@ManyToOne(fetch = FetchType.LAZY)
	private Project project;

	/**
	 * The foreign key is owned by EnvironmentProperty.propertyFile.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "propertyFile", targetEntity = EnvironmentProperty.class)
	private List<EnvironmentProperty> environmentProperties;

	/**
	 * Stored as a full timestamp, so both the date and the time of day are kept.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_CHANGED")
	private Date lastChanged;

	@Column(name = "FILE_PATH")
	private String filePath;

	@Column(name = "CHECK_SUM")
	private String checkSum;

	@Column(name = "SERVER_NAME")
	private String serverName;

	@Column(name = "ENVIRONMENT_NAME")
	private String environmentName;

	@Column(name = "APPLICATION_NAME")
	private String applicationName;
}

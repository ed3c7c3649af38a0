package com.jalvilia.rapiddeploy.domain.snapshot;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A snapshot taken of an environment, with its content. SnapshotNoData maps the same table
 * without the content.
 */
@Entity
@Cacheable
@Table(name = "SNAPSHOTS")
@Getter
@Setter
public class Snapshot implements ISnapshot {

	private static final long serialVersionUID = -7465183376281943617L;

	/**
	 * New rows take their ids from snapshots_sequence, starting at 1000. SnapshotNoData maps the
	 * same ID column without a generator.
	 */
	@SequenceGenerator(name = "Snapshot_Gen", sequenceName = "snapshots_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "Snapshot_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "COLLECTION_DATE")
	private Date collectionDate;

	@Column(name = "FILE_PATH")
	private String filePath;

	/**
	 * The content column is the costly one to load. Every Snapshot load reads it, which is why the
	 * listing view leaves it out.
	 */
	@Lob
	@Column(name = "SNAPSHOT_DATA")
	private String snapshotData;

	/**
	 * Loaded on first access, so it needs an open persistence context at that point.
	 */
	@JoinColumn(name = "ENVIRONMENT_ID", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private Environment environment;
}

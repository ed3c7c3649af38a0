package com.jalvilia.rapiddeploy.domain.snapshot;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The rows of the Snapshot table without the snapshot content, for listing snapshots without
 * loading their data. Rows are created through Snapshot.
 */
@Entity
@Table(name = "SNAPSHOTS")
@Getter
@Setter
public class SnapshotNoData implements ISnapshot {

	private static final long serialVersionUID = 2581694047313036642L;

	/**
	 * There is no generator here, so a SnapshotNoData has no id until one is assigned or it is
	 * read from an existing row.
	 */
	@Id
	@Column(name = "ID")
	private Integer id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "COLLECTION_DATE")
	private Date collectionDate;

	@Column(name = "FILE_PATH")
	private String filePath;

	/**
	 * Same join column as Snapshot, so both views of a row share its environment.
	 */
	@JoinColumn(name = "ENVIRONMENT_ID", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private Environment environment;

	/**
	 * Always null: this view does not load the content.
	 */
	public String getSnapshotData() {
		return null;
	}
}

/*
 * Read-only view of a collected snapshot, giving its id, collection date, file path, snapshot data
 * and owning Environment.
 */
package com.jalvilia.rapiddeploy.domain.snapshot;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;

import java.io.Serializable;
import java.util.Date;

public interface ISnapshot extends Serializable
{
	public abstract Integer getId();

	public abstract Date getCollectionDate();

	public abstract String getFilePath();

	public String getSnapshotData();

	public abstract Environment getEnvironment();
}

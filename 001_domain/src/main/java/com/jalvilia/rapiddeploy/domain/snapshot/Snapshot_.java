/*
 * JPA static metamodel for Snapshot, giving type-safe attribute handles that the persistence
 * provider fills in, plus matching string constants for attribute names. It has the same
 * attributes as SnapshotNoData_ plus snapshotData, typed as String.
 */
package com.jalvilia.rapiddeploy.domain.snapshot;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * Static metamodel for {@link Snapshot} entity
 * 
 */
@StaticMetamodel(Snapshot.class)
public abstract class Snapshot_
{
	public static final String ID = "id";
	public static final String COLLECTION_DATE = "collectionDate";
	public static final String FILE_PATH = "filePath";
	public static final String SNAPSHOT_DATA = "snapshotData";
	public static final String ENVIRONMENT = "environment";

	/**
	 * class_ refers to the entity type itself, and each field here stays null until the provider
	 * initialises the metamodel.
	 */
	public static volatile EntityType<Snapshot> class_;
	public static volatile SingularAttribute<Snapshot, Integer> id;
	public static volatile SingularAttribute<Snapshot, Date> collectionDate;
	public static volatile SingularAttribute<Snapshot, String> filePath;
	public static volatile SingularAttribute<Snapshot, String> snapshotData;
	public static volatile SingularAttribute<Snapshot, Environment> environment;
}

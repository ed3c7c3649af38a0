/*
 * JPA static metamodel for SnapshotNoData, used to build type-safe Criteria queries. The
 * persistence provider fills the volatile attribute fields when it initialises, and the string
 * constants give the same attribute names for string-based queries. Unlike Snapshot_, it has no
 * snapshotData attribute.
 */
package com.jalvilia.rapiddeploy.domain.snapshot;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * Static metamodel for {@link SnapshotNoData} entity
 * 
 */
@StaticMetamodel(SnapshotNoData.class)
public abstract class SnapshotNoData_
{

	public static final String ID = "id";
	public static final String COLLECTION_DATE = "collectionDate";
	public static final String FILE_PATH = "filePath";
	public static final String ENVIRONMENT = "environment";

	public static volatile EntityType<SnapshotNoData> class_;
	public static volatile SingularAttribute<SnapshotNoData, Integer> id;
	public static volatile SingularAttribute<SnapshotNoData, Date> collectionDate;
	public static volatile SingularAttribute<SnapshotNoData, String> filePath;
	public static volatile SingularAttribute<SnapshotNoData, Environment> environment;

}

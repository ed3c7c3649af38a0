/*
 * JPA static metamodel for EventRecord. The persistence provider fills the volatile attribute
 * fields when it initialises, so criteria queries can refer to persistent fields in a typed way.
 * The string constants give the same attribute names for lookups built by name.
 */
package com.jalvilia.rapiddeploy.domain.event;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(EventRecord.class)
public abstract class EventRecord_ {
	/**
	 * Each constant equals an EventRecord field name exactly, so renaming a field must be mirrored
	 * here; the transient user and project fields have no entry.
	 */
	public static final String ID = "id";
	public static final String USERNAME = "username";
	public static final String REQUEST_DATE = "requestDate";
	public static final String DESCRIPTION = "description";
	public static final String PROJECT_NAME = "projectName";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String LOGFILE = "logfile";

	public static volatile EntityType<EventRecord> class_;
	
	public static volatile SingularAttribute<EventRecord, Integer> id;
	public static volatile SingularAttribute<EventRecord, String> username;
	public static volatile SingularAttribute<EventRecord, Date> requestDate;
	public static volatile SingularAttribute<EventRecord, String> description;
	public static volatile SingularAttribute<EventRecord, String> projectName;
	public static volatile SingularAttribute<EventRecord, EventRecord.Status> status;
	public static volatile SingularAttribute<EventRecord, EventRecord.Type> type;
	public static volatile SingularAttribute<EventRecord, String> logfile;
}

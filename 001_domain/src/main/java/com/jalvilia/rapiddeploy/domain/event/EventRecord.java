package com.jalvilia.rapiddeploy.domain.event;

import com.jalvilia.rapiddeploy.domain.Loggable;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table(name = "EVENT_RECORDS")
public class EventRecord extends Loggable implements Serializable, Comparable<EventRecord> {

	private static final Log log = LogFactory.getLog(EventRecord.class);

	private static final long serialVersionUID = -4817356955851697795L;

	/**
	 * Generated ids start at 1000 in event_records_sequence.
	 */
	@SequenceGenerator(name = "Event_Gen", sequenceName = "event_records_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "Event_Gen")
	@Column(name = "ID")
	private Integer id;
	@Column(name = "USERNAME")
	private String username;
	/**
	 * Not persisted; after loading from the database only username is set and this is null.
	 */
	@Transient
	private UserDetail user;
	@Column(name = "REQUEST_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date requestDate;
	@Column(name = "DESCRIPTION", length = 2000)
	private String description;
	/**
	 * Not persisted; only projectName survives a reload.
	 */
	@Transient
	private Project project;
	@Column(name = "PROJECT_NAME")
	private String projectName;

	/** Status of the event. */
	public enum Status {

		/**
		 * Unknown status.
		 */
		UNKNOWN(-2),

		/**
		 * Constants are not in getValue() order, so the ordinal and the value differ for most of
		 * them (IN_PROGRESS has value 0 but ordinal 4).
		 */
		NOT_STARTED(-1),

		/** Can not start the process, not ready. */
		NOT_STARTABLE(4),

		NOT_WRITEABLE(5),

		/**
		 * Event started, in progress status.
		 */
		IN_PROGRESS(0),
		/**
		 * Event completed successfully.
		 */
		COMPLETED(1),

		/**
		 * Cancelled.
		 */
		CANCELLED(2),

		/**
		 * Event failed.
		 */
		FAILED(3),

		REQUESTED(6),

		APPROVED(7),

		DECLINED(8);

		/**
		 * Value of the enum.
		 */
		private final Integer value;

		/**
		 * Class Constructor.
		 *
		 * @param val Value of enum.
		 */
		Status(final Integer val) {
			value = val;
		}

		/**
		 * @return value; value to be returned
		 */
		public Integer getValue() {
			return value;
		}

		/**
		 * Looks up the constant with the given value.
		 */
		public static Status valueOf(Integer num) {

			for (Status eStatus : Status.values()) {
				if (eStatus.getValue().equals(num))
					return eStatus;
			}

			throw new IllegalArgumentException("No Status value for " + num);
		}

		public static List<Status> getAll() {
			return Arrays.asList(Status.values());
		}
	}

	public enum Type {
		UNKNOWN(-2), DELIVER_RESOLVED_ACTIVITIES(1), CLONE_ENVIRONMENT(2), MODIFY_ENVIRONMENT(3),
		REBASE_INTEGRATION_STREAM(4), RECOMMEND_INTEGRATION_STREAM(5), REBASE_BUILD_STREAM(6),
		RECOMMEND_BUILD_STREAM(7), VALIDATE(8), USER(9), BUILD(10), MONITOR(11), NEW_URL_LIBRARY(12),
		NEW_URL_ENDPOINT(13), EDIT_URL_ENDPOINT(14), DELETE_URL_ENDPOINT(15), NEW_DATA_PROVIDER(16),
		EDIT_DATA_PROVIDER(17), DELETE_DATA_PROVIDER(18), NEW_DATA_SOURCE(19), EDIT_DATA_SOURCE(20),
		DELETE_DATA_SOURCE(21), LIBRARY_ASSOCIATION(22), PERFORM_CONTROL_OPERATION(23),
		SAVE_PROVISIONING_CONFIG(24), CREATE(25), UPDATE(26), DELETE(27);

		/**
		 * Value of the enum.
		 */
		private final Integer value;

		/**
		 * Class Constructor.
		 *
		 * @param val Value of enum.
		 */
		Type(final Integer val) {
			value = val;
		}

		/**
		 * @return value; value to be returned
		 */
		public Integer getValue() {
			return value;
		}

		/**
		 * Looks up the constant with the given value.
		 */
		public static Type valueOf(Integer num) {

			for (Type type : Type.values()) {
				if (type.getValue().equals(num))
					return type;
			}

			throw new IllegalArgumentException("No Type value for " + num);
		}

		public static List<Type> getAll() {
			return Arrays.asList(Type.values());
		}
	}

	/**
	 * Stored by ordinal, so the column holds the declaration position, not getValue(); UNKNOWN is
	 * stored as 0. Reordering or inserting constants changes how existing rows read back.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "STATUS_CD", nullable = false)
	private Status status = Status.UNKNOWN;
	/**
	 * Also ordinal: UNKNOWN persists as 0 and DELIVER_RESOLVED_ACTIVITIES as 1, whatever
	 * getValue() says. New constants must go at the end.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "TYPE_CD", nullable = false)
	private Type type = Type.UNKNOWN;
	@Column(name = "LOG_FILE")
	protected String logfile;

	@Override
	public String getLogfile() {
		return logfile;
	}

	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	public EventRecord() {
		super();
	}

	public EventRecord(UserDetail user, Project project, Status status, Type type, String logFile) {
		setAll(user, project, status, type, logFile, null);
	}

	public EventRecord(UserDetail user, Project project, Status status, Type type, String logFile, String description) {
		setAll(user, project, status, type, logFile, description);
	}

	/**
	 * user and project must be non-null, since both are dereferenced. requestDate is stamped with
	 * the current time, not a time passed in.
	 */
	private void setAll(UserDetail user, Project project, Status status, Type type, String logFile, String description) {
		this.user = user;
		username = this.user.getUsername();

		this.project = project;
		setProjectName(project.getName());

		this.status = status;
		this.type = type;
		requestDate = Calendar.getInstance().getTime();

		logfile = logFile;
		
		this.description = description;
			
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param user the user whose username to set
	 */
	public void setUsername(UserDetail user) {
		this.user = user;
		username = user.getUsername();
	}

	/**
	 * Returns the stored username string, not the UserDetail, so the result still works on a
	 * reloaded entity.
	 */
	public String getUser() {
		return username;
	}

	public void setUser(UserDetail user) {
		this.user = user;
		username = user.getUsername();
	}

	/**
	 * @return the requestDate
	 */
	public Date getRequestDate() {

		return requestDate;
	}

	/**
	 * @param requestDate the requestDate to set
	 */
	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public Project getProject() {
		return project;
	}

	/**
	 * project must be non-null. projectName is copied here so it is kept in step for persistence.
	 */
	public void setProject(Project project) {
		this.project = project;
		setProjectName(project.getName());
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {

		return projectName;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Orders by project name ignoring case. Records with a null project name sort before all
	 * others, and two null names compare as equal.
	 */
	@Override
	public int compareTo(EventRecord other) {
		try {
			String mine = this.getProjectName();
			String theirs = other.getProjectName();
			if (mine == null || theirs == null) {
				return mine == theirs ? 0 : (mine == null ? -1 : 1);
			}
			return mine.compareToIgnoreCase(theirs);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Falls back to the default Object form if BeanAuditer fails, so toString never throws from
	 * here.
	 */
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}

}

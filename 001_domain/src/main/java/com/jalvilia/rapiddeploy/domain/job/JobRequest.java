/*
 * Abstract JPA entity for a job request, with all subtypes stored in the single JOB_REQUESTS table
 * and told apart by the JOB_TYPE string column. It holds who asked for the job and who approved
 * it, the schedule, start and end times, cron repetition, progress, manual-run settings and a
 * JobData payload kept in a LOB column. Status is kept as an integer code and changed through
 * changeStatus, which asks the current JobStatus to validate the move. The static helpers read
 * project, node, application and version details from the known subclasses and return NO_VALUE for
 * any other type. Equality, hashing and ordering all depend on id alone.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.Loggable;
import com.jalvilia.rapiddeploy.domain.approval.Approval;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.exceptions.InvalidJobStatusException;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.DiscriminatorType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.annotations.Type;

@Entity
@Cacheable
@Table(name = "JOB_REQUESTS")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "JOB_TYPE")
public abstract class JobRequest extends Loggable implements Comparable<JobRequest>, Serializable {

	private static final long serialVersionUID = 3797652441061170852L;

	/**
	 * Ids come from JOB_REQUESTS_SEQUENCE starting at 1000 and stay null until the entity is
	 * persisted.
	 */
	@SequenceGenerator(name = "JobReq_Gen", sequenceName = "JOB_REQUESTS_SEQUENCE", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "JobReq_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;
	/**
	 * Stores the JobStatus integer code rather than the enum, so new requests start as SUBMITTED;
	 * getStatus maps the code back through JobStatus.getStatus.
	 */
	@Column(name = "STATUS")
	private Integer status = JobStatus.SUBMITTED.getValue();
	@Column(name = "USERNAME")
	private String userName;
	@Column(name = "REQUEST_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date requestDate;
	@Column(name = "AUTH_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date authDate;
	@Column(name = "AUTH_USERNAME")
	private String authUserName;
	@Column(name = "SCHED_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date scheduledDate;
	@Column(name = "START_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date startDate;
	@Column(name = "END_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date endDate;
	@Column(name = "LOG_FILE")
	private String logfile;
	@Column(name = "CRON_VALUE")
	private String cronValue;
	@Column(name = "CRON_END_DATE")
	private Date cronEndDate;
	@Column(name = "PROGRESS_VALUE")
	private Float progressValue = 0f;
	@Column(name = "PREVIOUS_JOB_ID")
	private Integer parentJobId;
	@Column(name = "CONTINUE_ON_FAILURE")
	private Boolean continueOnFailure;
	@Column(name = "MANUAL_EXECUTION")
	private Boolean manualExecution;
	@Column(name = "MANUAL_TIMEOUT")
	private Integer manualTimeout;
	@Column(name = "CONTINUE_ON_TIMEOUT")
	private Boolean continueOnTimeout;
	@Column(name = "NOTE")
	private String note;
	@Column(name = "JOB_DATA")
	@Type(JobDataType.class)
	@Lob
	private JobData jobData = new JobData();
	/**
	 * Not persisted, so it is null on every loaded entity until setApproval is called.
	 */
	@Transient
	private Approval approval;

	/**
	 * Shared by compareTo, hashCode, equals and toString to log the exceptions they catch before
	 * falling back.
	 */
	private static final Log log = LogFactory.getLog(JobRequest.class);

	public JobRequest() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public JobStatus getStatus() {
		return JobStatus.getStatus(this.status);
	}

	/**
	 * Returns false and skips validation when the new status equals the current one. Otherwise
	 * validateNextStatus may throw InvalidJobStatusException before anything changes; the status
	 * is stored only after it passes, and the method returns true.
	 */
	public boolean changeStatus(JobStatus status) throws InvalidJobStatusException {
		if (!JobStatus.getStatus(this.status).equals(status)) {
			JobStatus.getStatus(this.status).validateNextStatus(status);
			this.setStatus(status);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes the code directly with no transition check, unlike changeStatus.
	 */
	public void setStatus(JobStatus status) {
		this.status = status.getValue();
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getRequestDate() {
		return this.requestDate;
	}

	/**
	 * Returns NO_VALUE ("-") when the date is null, whereas the other *AsString getters return
	 * null.
	 */
	public String getRequestDateAsString() {
		if (this.requestDate != null) {
			return formatDisplayDate(requestDate);
		} else {
			return NO_VALUE;
		}
	}

	/**
	 * Every date getter here formats through one static JobCron formatter, so the lock on it keeps
	 * two threads from using it at the same time.
	 */
	private static String formatDisplayDate(Date date) {
		synchronized (JobCron.DATE_DISPLAY_FORMAT) {
			return JobCron.DATE_DISPLAY_FORMAT.format(date);
		}
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public Date getScheduledDate() {
		return this.scheduledDate;
	}

	public String getScheduledDateAsString() {
		if (this.scheduledDate != null) {
			return formatDisplayDate(scheduledDate);
		}
		return null;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public String getStartDateAsString() {
		if (this.startDate != null) {
			return formatDisplayDate(startDate);
		}
		return null;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	/**
	 * Kept out of JAXB XML output.
	 */
	@XmlTransient
	public String getEndDateAsString() {
		if (this.endDate != null) {
			return formatDisplayDate(endDate);
		}
		return null;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String getLogfile() {
		return this.logfile;
	}

	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	public String getCronValue() {
		return this.cronValue;
	}

	public void setCronValue(String cronValue) {
		this.cronValue = cronValue;
	}

	public Date getCronEndDate() {
		return this.cronEndDate;
	}

	public String getCronEndDateAsString() {
		if (this.cronEndDate != null) {
			return formatDisplayDate(cronEndDate);
		}
		return null;
	}

	public void setCronEndDate(Date cronEndDate) {
		this.cronEndDate = cronEndDate;
	}

	public Float getProgressValue() {
		return this.progressValue;
	}

	public void setProgressValue(Float progressValue) {
		this.progressValue = progressValue;
	}

	public Integer getParentJobId() {
		return parentJobId;
	}

	public void setParentJobId(Integer parentJobId) {
		this.parentJobId = parentJobId;
	}

	/**
	 * BooleanUtils.isTrue treats a null column value as false; the same holds for
	 * isManualExecution and isContinueOnTimeout.
	 */
	public boolean isContinueOnFailure() {
		return BooleanUtils.isTrue(continueOnFailure);
	}

	public void setContinueOnFailure(Boolean continueOnFailure) {
		this.continueOnFailure = continueOnFailure;
	}

	public boolean isManualExecution() {
		return BooleanUtils.isTrue(manualExecution);
	}

	public void setManualExecution(Boolean manualExecution) {
		this.manualExecution = manualExecution;
	}

	public Integer getManualTimeout() {
		return manualTimeout;
	}

	public void setManualTimeout(Integer manualTimeout) {
		this.manualTimeout = manualTimeout;
	}

	public boolean isContinueOnTimeout() {
		return BooleanUtils.isTrue(continueOnTimeout);
	}

	public void setContinueOnTimeout(Boolean continueOnTimeout) {
		this.continueOnTimeout = continueOnTimeout;
	}

	public String getApprovalDateAsString() {
		if (this.authDate != null) {
			return formatDisplayDate(authDate);
		} else {
			return null;
		}
	}

	public Date getAuthDate() {
		return authDate;
	}

	public void setAuthDate(Date approvalDate) {
		this.authDate = approvalDate;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public void setAuthUserName(String approvalRejectUserName) {
		this.authUserName = approvalRejectUserName;
	}

	public abstract String getJobType();

	@Override
	public int compareTo(JobRequest jobRequest) {
		try {
			return getId().compareTo(jobRequest.getId());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	public String getRepeatSummary() {
		return JobCron.getCronSummary(this);
	}

	public abstract String getDescription();

	/**
	 * The static getters below return NO_VALUE for subclasses they do not list; a PluginJobRequest
	 * supplies its host name as node, server display and host name, and its plugin name and
	 * version as application and version.
	 */
	public static String getProjectName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getProjectName();
		} else if (request instanceof PromoteJobRequest) {
			return ((PromoteJobRequest) request).getProjectName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getNodeName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getNodeName();
		} else if (request instanceof PluginJobRequest) {
			return ((PluginJobRequest) request).getHostName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getServerDisplayName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getServerDisplayName();
		} else if (request instanceof PluginJobRequest) {
			return ((PluginJobRequest) request).getHostName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getServerHostName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			String serverHostName = ((DeploymentJobRequest) request).getServerHostName();
			// A null host name on a deployment request becomes an empty string, not NO_VALUE.
			return serverHostName != null ? serverHostName : "";
		} else if (request instanceof PluginJobRequest) {
			return ((PluginJobRequest) request).getHostName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getEnvironmentName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getEnvironmentName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getApplicationName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getApplicationName();
		} else if (request instanceof PluginJobRequest) {
			return ((PluginJobRequest) request).getPluginName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getVersion(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getVersion();
		} else if (request instanceof PluginJobRequest) {
			return ((PluginJobRequest) request).getPluginVersion();
		} else if (request instanceof PromoteJobRequest) {
			return ((PromoteJobRequest) request).getVersion();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	public static String getEnvTypeName(JobRequest request) {
		if (request instanceof DeploymentJobRequest) {
			return ((DeploymentJobRequest) request).getEnvTypeName();
		} else {
			return JobRequest.NO_VALUE;
		}
	}

	/**
	 * These three delegate to Server so node-name building and parsing stay in one place.
	 */
	public static String createNodeName(String displayname, String hostname) {
		return Server.createNodeName(displayname, hostname);
	}

	public static String getServerDisplayName(String nodeName) {
		return Server.getServerDisplayName(nodeName);
	}

	public static String getServerHostName(String nodeName) {
		return Server.getServerHostName(nodeName);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Rebuilds an empty JobData when the field is null, for example after setJobData(null), so
	 * callers never get null here.
	 */
	public JobData getJobData() {
		if (jobData == null) {
			jobData = new JobData();
		}
		return jobData;
	}

	public void setJobData(JobData jobData) {
		this.jobData = jobData;
	}

	public void setApproval(Approval approval) {
		this.approval = approval;
	}

	public Approval getApproval() {
		return approval;
	}

	@Override
	public int hashCode() {
		try {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Accepts obj only if its class is this class or a subclass of it.
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			JobRequest other = (JobRequest) obj;
			// Two instances that both have null ids count as equal.
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.equals(obj);
		}
	}

	@Override
	public String toString() {
		try {
			// If BeanAuditer throws, the error is logged and Object.toString is used.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}

	/**
	 * Placeholder text returned where a value does not apply or is missing.
	 */
	public static final String NO_VALUE = "-";

}

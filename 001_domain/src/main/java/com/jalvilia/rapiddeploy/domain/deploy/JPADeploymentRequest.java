/*
 * Holds one deployment job request, pairing live domain references (project, server, component,
 * environment, user) with plain name strings copied from them by the setters, so the request can
 * be compared, shown and bound to XML while the references themselves are marked transient. The
 * status is kept as an integer code and turned into a JobStatus on each read. The deployment
 * package is held both as an object and as serialised text, and the getter rebuilds the object
 * from the text when needed. Date helpers format through one shared formatter under a lock, and
 * the elapsed-time helper renders start-to-end or start-to-now as HH:mm:ss. Equality prefers ids,
 * then falls back to the name fields, while the hash uses only the project name.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.Loggable;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;
import com.jalvilia.rapiddeploy.domain.job.JobStatus;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement(name = "JPADeploymentRequest")
public class JPADeploymentRequest extends Loggable implements Comparable<JPADeploymentRequest>, Serializable {

	/**
	 * Used by hashCode and compareTo to record exceptions they swallow.
	 */
	private static final Log log = LogFactory.getLog(JPADeploymentRequest.class);

	private static final long serialVersionUID = 7271962692792121394L;

	/**
	 * SimpleDateFormat keeps mutable state, so every use in this class goes through
	 * formatDisplayDate, which locks on this instance.
	 */
	public static final SimpleDateFormat DATE_DISPLAY_FORMAT = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss");

	private Integer id;
	/**
	 * Each reference field below is paired with a name field that its setter fills; the name
	 * setters can also be called alone, leaving the reference null.
	 */
	protected Project project;
	private String projectName;
	protected Server node;
	protected String alias;
	private String nodeName;
	private String hostName;
	protected DeploymentComponent application;
	private String applicationName;
	protected Environment cell;
	private String cellName;
	protected UserDetail user;
	private String userName;
	protected Date deploymentStartDate;
	protected Date deploymentEndDate;
	protected Date requestDate;
	protected String version;
	/**
	 * Integer code of the job status; a new request starts with SUBMITTED's code.
	 */
	private Integer status = JobStatus.SUBMITTED.getValue();
	protected boolean requiresApproval;
	protected boolean isApproved;
	/**
	 * Text form of deploymentPackage, written by setDeploymentPackage and read back by
	 * getDeploymentPackage.
	 */
	protected String deploymentPackageSerialised;
	protected Date scheduledDate;
	protected String logfile;
	protected BigDecimal batchId;
	protected Integer batchIdx;
	protected Boolean continueOnFailure;
	protected String predecessors;
	protected Boolean manualExecution;
	protected Integer manualTimeout;
	protected Boolean continueOnTimeout;
	protected String cronValue;
	protected Date cronEndDate;
	/**
	 * A new request reports progress as 100.
	 */
	protected Float progressValue = new Float(100.0f);
	protected String jobType = "DEPLOYMENT";
	private EnvType envType = EnvType.DEFAULT;

	protected DeploymentPackage deploymentPackage;
	
	
	@XmlTransient
	public DeploymentPackage getDeploymentPackage() {
		// Rebuilds the package once from its text and caches it; null or whitespace-only text
		// leaves the result null.
		if(deploymentPackage == null && !isEmptyString(deploymentPackageSerialised)) {
			deploymentPackage = new DeploymentPackage(deploymentPackageSerialised);
		}
		return deploymentPackage;
	}

	public void setDeploymentPackage(DeploymentPackage deploymentPackage) {
		this.deploymentPackage = deploymentPackage;
		// A null package leaves deploymentPackageSerialised unchanged, so a later
		// getDeploymentPackage call rebuilds from that earlier text.
		if(deploymentPackage != null) {
			deploymentPackageSerialised = deploymentPackage.toStringSerialised();
		}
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

	public void setProject(Project project) {
		this.project = project;
		// The project must be non-null, since its name is read without a check.
		this.projectName = project.getName();
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@XmlTransient
	public Project getProject() {
		return project;
	}
	
	@XmlTransient
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setNode(Server node) {
		this.node = node;
		// A null server is accepted here; nodeName then keeps its previous value.
		if (node != null) {
			this.nodeName = node.getSelectableNodeName();
		}
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}
	
	public void setCellName(String cellName) {
		this.cellName = cellName;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	@XmlTransient
	public Server getNode() {
		return node;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setDeploymentComponent(DeploymentComponent application) {
		this.application = application;
		// The component must be non-null, since its name is read without a check.
		this.applicationName = application.getSelectableNodeName();
	}

	@XmlTransient
	public DeploymentComponent getDeploymentComponent() {
		// When only applicationName was set, creates a component from that name and the current
		// environment and caches it for later calls.
		if (application == null) {
			application = new DeploymentComponent(applicationName, getEnvironment());
		}
		return application;
	}

	public String getApplicationName() {
		return applicationName;
	}
	
	public void setEnvironment(Environment cell) {
		this.cell =  cell;
		// The name is read before the null check, so a null environment throws here; the check
		// below only decides whether envType is replaced, and it keeps its value when the
		// environment has none.
		this.cellName = cell.getSelectableNodeName();
		if(this.cell != null && this.cell.getEnvType() != null) {
			setEnvType(this.cell.getEnvType());
		}
	}

	@XmlTransient
	public Environment getEnvironment() {
		return cell;
	}
	
	public String getCellName() {
		return cellName;
	}
	
	public void setUser(UserDetail user) {
		this.user = user;
		// The user must be non-null, since its username is read without a check.
		this.userName = user.getUsername();
	}

	@XmlTransient
	public UserDetail getUser() {
		return user;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	private boolean isEmptyString(String value) {
		if (value == null) {
			return true;
		}

		if ("".equals(value.trim())) {
			return true;
		}
		return false;
	}

	public String getUserName() {
		return userName;
	}

	public Date getDeploymentStartDate() {
		return deploymentStartDate;
	}

	public void setDeploymentStartDate(Date deploymentStartDate) {
		this.deploymentStartDate = deploymentStartDate;
	}

	public Date getDeploymentEndDate() {
		// With no end date stored, the current time is returned, so this getter, getEndDate and
		// getEndDateAsString never yield null and show "now" for an unfinished job.
		if (deploymentEndDate == null) {
			return Calendar.getInstance().getTime();
		}
		return deploymentEndDate;
	}

	public void setDeploymentEndDate(Date deploymentEndDate) {
		this.deploymentEndDate = deploymentEndDate;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public JobStatus getStatus() {
		return JobStatus.getStatus(this.status);
	}
	
	public void setStatus(JobStatus status) {
		if(status != null) {
			this.status = status.getValue();
		}
		else {
			// A null status is stored as UNKNOWN's code.
			this.status = JobStatus.UNKNOWN.getValue();
		}
	}
	
	public String getStatusAsString() {
		return JobStatus.getStatus(this.status).toString();
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
	
	public boolean approvedForDeployment() {
		// A request needs approval only if it is flagged as requiring it; otherwise it may run at
		// once.
		if(!isRequiresApproval() || isApproved()) {
			return true;
		}
		return false;
	}

	public boolean isRequiresApproval() {
		return requiresApproval;
	}

	public void setRequiresApproval(boolean requiresApproval) {
		this.requiresApproval = requiresApproval;
	}

	public boolean isApproved() {
		return isApproved;
	}

	public void setApproved(boolean isApproved) {
		this.isApproved = isApproved;
	}

	public boolean isBatchRequest() {
		// A batch request needs both the batch id and its index.
		return (getBatchId() != null && getBatchIdx() != null) ? true : false;
	}
	
	public boolean isCronRequest() {
		return (getCronValue()!= null ) ? true : false;
	}

	public static String getStatusAsString(Integer status) {
		if (status != null) {
			JobStatus deploymentStatus = JobStatus.getStatus(status);
			if (deploymentStatus != null) {
				return deploymentStatus.toString();
			}
		}
		return null;
	}
	
	public static final List<String> getAllStatusesAsString() {
		List<String> allStatuses = new ArrayList<String>();
		for(JobStatus status : JobStatus.getAll()) {
			allStatuses.add(status.toString());
		}
		return allStatuses;
	}
	
	public static final Integer getStatusAsInteger(String status) {		
		JobStatus deploymentStatus = JobStatus.valueOf(status);
		if (deploymentStatus != null) {
			return deploymentStatus.getValue();
		}
		return null;
	}
	
	public String getDeploymentTimeElapsed() {
		// Passes the raw end-date field, not getDeploymentEndDate, so a finished job with no end
		// date reports 00:00:00 instead of time up to now.
		return getDeploymentTimeElapsed(getStatus(), deploymentStartDate,deploymentEndDate);
	}
	
	public static String getDeploymentTimeElapsed(JobStatus status,Date deploymentStartDate,Date deploymentEndDate) {
		Date dateToCompare = null;
		// With no start date there is nothing to measure.
		if(deploymentStartDate == null ) {
			return "00:00:00";
		}
		else {
			// Finished jobs are measured up to their end date, all others up to the current time.
			if ( status != null && status.isFinished()) {
				if (deploymentEndDate == null) {
					return "00:00:00";
				}
				else {
					dateToCompare =  deploymentEndDate;
				}
			}
			else {
				dateToCompare = Calendar.getInstance().getTime();
			}
				
			DateFormat format = new SimpleDateFormat("HH:mm:ss");
	
			long timeDifferenceMilliSeconds = 0L;
			timeDifferenceMilliSeconds = dateToCompare.getTime() - deploymentStartDate.getTime();
			
			long diffSeconds = 0L;
			long diffMinutes = 0L;
			long diffHours = 0L;
			// A zero or negative difference, such as an end date earlier than the start, prints as
			// 00:00:00.
			if (timeDifferenceMilliSeconds > 0) {
	 
			       // Split the elapsed time into whole hours, remaining minutes and remaining seconds
			       diffHours = timeDifferenceMilliSeconds / (60 * 60 * 1000);
			       // Example: 3,725,000 ms gives 1 hour, then 125,000 ms left over gives 2
			       // minutes, then 5,000 ms gives 5 seconds, printed as "01:02:05".
			       diffMinutes = (timeDifferenceMilliSeconds % (60 * 60 * 1000)) / (60 * 1000);
			       diffSeconds = (timeDifferenceMilliSeconds % (60 * 1000)) / 1000;
			}
			else {
				return "00:00:00";
			}
			
			// The calendar only carries the three parts into the HH:mm:ss formatter; because it
			// rolls fields over, 24 hours or more shows only the remainder, so 25 h 0 m 0 s prints
			// as 01:00:00.
			Calendar cal = Calendar.getInstance(); 
			cal.set(Calendar.YEAR, 0); 
			cal.set(Calendar.MONTH, 0); 
			cal.set(Calendar.DATE, 0);
	
			cal.set(Calendar.HOUR_OF_DAY, (int)diffHours); 
			cal.set(Calendar.MINUTE, (int)diffMinutes); 
			cal.set(Calendar.SECOND, (int)diffSeconds);
			return format.format(cal.getTime());
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Anything the superclass already deems equal counts as equal here.
		if (super.equals(obj)) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof JPADeploymentRequest)) {
			return false;
		}
		// The other object must be of this class or a subclass of it.
		if (!getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		
		JPADeploymentRequest other = (JPADeploymentRequest) obj;

		// If both have ids then compare them
		if ((id != null) && (other.id != null)) {
			// When both sides have an id, the id alone decides, even if the names differ.
			return id.equals(other.id);
		}

		// When this request has all five names, every one must match the other's; a null name on
		// the other side gives false.
		if (projectName != null && nodeName != null && hostName != null && cellName != null && applicationName != null) {
			return projectName.equals(other.getProjectName()) && nodeName.equals(other.nodeName) && hostName.equals(other.hostName)
					&& applicationName.equals(other.applicationName) && cellName.equals(other.cellName);
		}

		// Otherwise a project name plus a server reference decide; with neither rule applicable
		// the requests are unequal.
		if (projectName != null && (node != null && node instanceof Server)) {
			return projectName.equals(other.getProjectName()) && node.equals(other.getNode());
		}

		return false;
	}

	/**
	 * Only the project name feeds the hash, as every rule of equals that is not decided by the id
	 * compares it.
	 */
	@Override
	public int hashCode() {
		try {
			// Requests whose project name is null all share one hash value.
			return new HashCodeBuilder().append(projectName).toHashCode();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return super.hashCode();
	}

	public String asDescription() {
		return String.format("Application: %s - Environment: %s - Server: %s - Request Date: %s ", this.getApplicationName(), this.getCellName(), this.getNodeName(), this.getRequestDate());
	}

	@Override
	public String toString() {
		try {
			// If BeanAuditer.toText throws, the exception is dropped and the superclass text is
			// returned.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
		}
		return super.toString();
	}

	public String getRequestDateAsString() {
		return formatDisplayDate(getRequestDate());
	}

	private static String formatDisplayDate(Date date) {
		// Locks the shared formatter so concurrent callers cannot corrupt its state.
		synchronized (DATE_DISPLAY_FORMAT) {
			return DATE_DISPLAY_FORMAT.format(date);
		}
	}
	
	public String getScheduledDateAsString() {
		if(getScheduledDate() != null) {
			return formatDisplayDate(getScheduledDate());
		}
		return "";
	}
	
	public String getStartDateAsString() {
		if(getDeploymentStartDate() != null) {
			return formatDisplayDate(getDeploymentStartDate());
		}
		return "";
	}
	
	@Override
	public String getLogfile() {
		return logfile;
	}
	
	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	public String getEndDateAsString() {
		// Because getDeploymentEndDate falls back to now, this prints the current time while no
		// end date is set.
		if(getDeploymentEndDate() != null) {
			return formatDisplayDate(getDeploymentEndDate());
		}
		return "";
	}

	public boolean isReschedulableByRequestor() {
		// With approval required, the requester may reschedule only in the requested-and-scheduled
		// state; without it, only in the scheduled state.
		if (isRequiresApproval()) {
			if (getStatus().isRequestedAndScheduled()) {
				return true;
			}
		} else {
			if (getStatus().isScheduled()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isReschedulableByApprover() {
		// An approver may do all the requester can and may also reschedule any scheduled job, even
		// one that requires approval.
		if (isReschedulableByRequestor()) {
			return true;
		} else {
			if (getStatus().isScheduled()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSnapshotRequest() {
		// These three application names mark a request as a snapshot rather than a deployment.
		if ("EnvironmentSnapshot".equals(getApplicationName()) || "InstanceSnapshot".equals(getApplicationName()) || "/dummy".equals(getApplicationName())) {
			return true;
		}
		return false;
	}

	public BigDecimal getBatchId() {
		return batchId;
	}

	public void setBatchId(BigDecimal batchId) {
		this.batchId = batchId;
	}

	public Integer getBatchIdx() {
		return batchIdx;
	}

	public void setBatchIdx(Integer batchIdx) {
		this.batchIdx = batchIdx;
	}
	
	public boolean isContinueOnFailure() {
		// The Boolean flag fields read as false when never set; their setters box primitives, so
		// they never store null.
		return continueOnFailure != null && continueOnFailure.booleanValue();
	}

	public void setContinueOnFailure(boolean continueOnFailure) {
		this.continueOnFailure = continueOnFailure;
	}

	public String getPredecessors() {
		return predecessors;
	}

	public void setPredecessors(String predecessorIds) {
		this.predecessors = predecessorIds;
	}

	public boolean isManualExecution() {
		return manualExecution != null && manualExecution.booleanValue();
	}

	public void setManualExecution(boolean manualExecution) {
		this.manualExecution = manualExecution;
	}

	public Integer getManualTimeout() {
		return manualTimeout;
	}

	public void setManualTimeout(Integer manualTimeout) {
		this.manualTimeout = manualTimeout;
	}

	public boolean isContinueOnTimeout() {
		return continueOnTimeout != null && continueOnTimeout.booleanValue();
	}

	public void setContinueOnTimeout(boolean continueOnTimeout) {
		this.continueOnTimeout = continueOnTimeout;
	}

	public String getCronValue() {
		return cronValue;
	}

	public void setCronValue(String cronValue) {
		this.cronValue = cronValue;
	}
	
	public Date getCronEndDate() {
		return cronEndDate;
	}

	public void setCronEndDate(Date cronEndDate) {
		this.cronEndDate = cronEndDate;
	}

	public EnvType getEnvType() {
		return envType;
	}

	public void setEnvType(EnvType environmentType) {
		this.envType = environmentType;
	}
	
	public String getRepeatSummary() {
		// DeploymentCron builds the summary from this request's fields.
		return DeploymentCron.getCronSummary(this);
	}

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }
    
    public void setProgressValue(Float progressValue) {
		this.progressValue = progressValue;
	}

    public Float getProgressValue() {
    	return progressValue;
    }
	
	@Override
	public int compareTo(JPADeploymentRequest jpaDeploymentRequest) {
		try {
			// Orders by id; if either id is null the exception is logged and -1 returned, so such
			// a request counts as smaller in both directions.
			return getId().compareTo(jpaDeploymentRequest.getId());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return -1;
	}
	
	/**
	 * The start, end, server and environment accessors below forward to the deployment-specific
	 * getters and setters, so both sets of names reach the same fields.
	 */
	public Date getStartDate() {
		return getDeploymentStartDate();
	}
	
	public void setStartDate(Date startDate) {
		setDeploymentStartDate(startDate);		
	}
	
	public Date getEndDate() {
		return getDeploymentEndDate();
	}
	
	public void setEndDate(Date endDate) {
		setDeploymentEndDate(endDate);		
	}
	
	public String getDescription() {
		// Always the fixed text "-".
		return "-";
	}
		
	public void setServerName(String serverName) {
		setNodeName(serverName);
	}
	
	public String getServerName() {
		return getNodeName();
	}
	
	public void setEnvironmentName(String environmentName) {
		setCellName(environmentName);
	}
	
	public String getEnvironmentName() {
		return getCellName();
	}

}

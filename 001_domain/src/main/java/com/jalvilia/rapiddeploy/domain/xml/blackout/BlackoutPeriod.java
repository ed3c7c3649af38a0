/*
 * Represents one concrete blackout occurrence, a start and end date, tied to the BlackoutEntry it
 * was expanded from. Project group, environment type, name and enabled are not stored here; each
 * getter reads them from that parent on every call, so they follow later updates to the parent.
 * equals, hashCode and compareTo use the dates plus the parent's project group and environment
 * type. getDescription formats the period as a one-line message.
 */
package com.jalvilia.rapiddeploy.domain.xml.blackout;

import com.jalvilia.rapiddeploy.domain.job.JobCron;
import com.jalvilia.rapiddeploy.domain.job.JobCronEvent;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class BlackoutPeriod
implements Serializable, Comparable<BlackoutPeriod>
{
	private static final long serialVersionUID = -6221309041666545834L;

	private Date startDate;
	private Date endDate;
	/**
	 * Set only by the constructor and may be null; in that case the delegating getters return null
	 * and isEnabled returns false.
	 */
	private BlackoutEntry entryParent;
	
	
	public BlackoutPeriod(Date startDate, Date endDate, BlackoutEntry entryParent) {
		this.setStartDate(startDate);
		this.setEndDate(endDate);
		this.setEntryParent(entryParent);
	}
	
	/**
	 * Copies the event's start and end dates; the event itself is not kept.
	 */
	public BlackoutPeriod(JobCronEvent event, BlackoutEntry entryParent) {
		this(event.getStartDate(), event.getEndDate(), entryParent);
	}

	
	

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProjectGroup() {
		if (this.getEntryParent() != null) {
			return this.getEntryParent().getProjectGroup();
		}
		return null;
	}

	public String getEnvType() {
		if (this.getEntryParent() != null) {
			return this.getEntryParent().getEnvType();
		}
		return null;
	}

	
	public BlackoutEntry getEntryParent() {
		return entryParent;
	}

	private void setEntryParent(BlackoutEntry entryParent) {
		this.entryParent = entryParent;
	}
	
	
	// Java Overrides

	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(getClass().isAssignableFrom(obj.getClass()))) {
				return false;
			}
			BlackoutPeriod other = (BlackoutPeriod) obj;
			// Two nulls match, a null against a value does not, and otherwise equals decides; the
			// same rule applies to each value below.
			if (startDate == null) {
				if (other.startDate != null) {
					return false;
				}
			}
			else {
				if (other.startDate == null) {
					return false;
				}
				else if (!startDate.equals(other.startDate)) {
					return false;
				}
			}
			if (endDate == null) {
				if (other.endDate != null) {
					return false;
				}
			}
			else {
				if (other.endDate == null) {
					return false;
				}
				else if (!endDate.equals(other.endDate)) {
					return false;
				}
			}
			// Project group and environment type are read from the parent at call time, so two
			// periods with the same dates but with parents in different groups are not equal; name
			// and enabled are not compared.
			if (getProjectGroup() == null) {
				if (other.getProjectGroup() != null) {
					return false;
				}
			}
			else {
				if (other.getProjectGroup() == null) {
					return false;
				}
				else if (!getProjectGroup().equals(other.getProjectGroup())) {
					return false;
				}
			}
			if (getEnvType() == null) {
				if (other.getEnvType() != null) {
					return false;
				}
			}
			else {
				if (other.getEnvType() == null) {
					return false;
				}
				else if (!getEnvType().equals(other.getEnvType())) {
					return false;
				}
			}
			return true;
		}
		catch (Exception e) {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		try {
			// Hashes the same four values that equals compares, so equal periods hash alike;
			// because two of the values come from the parent, updating the parent changes the hash
			// of a period already stored in a hash-based collection.
			return Objects.hash(startDate, endDate, getProjectGroup(), getEnvType());
		}
		catch (Exception e) {
			return super.hashCode();
		}
	}

	@Override
	public int compareTo(BlackoutPeriod other) {
        // Equal periods compare as 0; otherwise the order is by start date, and a null start date
        // on either side also gives 0.
        if (!equals(other) && startDate != null && other.startDate != null) {
            return startDate.compareTo(other.startDate);
        }
		return 0;
	}

	@Override
	public String toString() {
		try {
			// BeanAuditer builds the text; if it throws, the default Object form is returned
			// instead.
			return BeanAuditer.toText(this);
		}
		catch (Exception e) {
			return super.toString();
		}
	}

    public String getName() {
        if (this.getEntryParent() != null) {
            return this.getEntryParent().getName();
        }
        return null;
    }

    public boolean isEnabled() {
        if (this.getEntryParent() != null) {
            return this.getEntryParent().isEnabled();
        }
        return false;
    }

    
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        // Produces "Blackout Period [name] - From [start] - To [end]", with both dates formatted
        // by JobCron.DATE_DISPLAY_FORMAT; the Project Group and Environment parts are added only
        // when those values are not blank.
        sb.append("Blackout Period [").append(getName()).append("]")
            .append(" - From [").append(JobCron.DATE_DISPLAY_FORMAT.format(getStartDate())).append("]")
            .append(" - To [").append(JobCron.DATE_DISPLAY_FORMAT.format(getEndDate())).append("]")
            ;
        if (StringUtils.isNotBlank(getProjectGroup())) {
            sb.append(" - Project Group [").append(getProjectGroup()).append("]");
        }
        if (StringUtils.isNotBlank(getEnvType())) {
            sb.append(" - Environment [").append(getEnvType()).append("]");
        }
        return sb.toString();
    }

	
}

/*
 * Holds one named blackout definition: a start and end date, a recurrence value with its own end
 * date, the project group and environment type it applies to, and an enabled flag, bound to XML as
 * a blackoutEntry element. getBlackoutPeriods turns this definition into concrete BlackoutPeriod
 * objects. It measures the start-to-end span in minutes and lets JobCron expand the recurrence
 * between two dates. Equality is by value over every field, and ordering is by start date.
 */
package com.jalvilia.rapiddeploy.domain.xml.blackout;

import com.jalvilia.rapiddeploy.domain.job.JobCron;
import com.jalvilia.rapiddeploy.domain.job.JobCronEvent;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Field access with this propOrder fixes the order of the child elements in the XML, so enabled is
 * written before projectGroup and envType although it is declared after them; a new mapped field
 * must also be listed here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "startDate",
    "endDate",
    "recurrenceValue",
    "recurrenceEndDate",
    "enabled",
    "projectGroup",
    "envType"})
@XmlRootElement(name = "blackoutEntry")
public class BlackoutEntry
extends AbstractXmlObject<BlackoutEntry>
implements Comparable<BlackoutEntry>
{
    private static final long serialVersionUID = 1036446135770977553L;

    private String name;
    private Date startDate;
    private Date endDate;
    private String recurrenceValue;
    private Date recurrenceEndDate;
    private String projectGroup;
    private String envType;
    // Defaults to true, so an entry built with the no-argument constructor starts enabled until
    // setEnabled or the XML sets it otherwise.
    private boolean enabled = true;


    // No-argument constructor that JAXB needs to create instances when reading XML.
    public BlackoutEntry() {
        super();
    }

    public BlackoutEntry(String name, Date startDate, Date endDate, String recurrenceValue, Date recurrenceEndDate, String projectGroup, String envType, boolean enabled) {
        super();
        setName(name);
        setStartDate(startDate);
        setEndDate(endDate);
        setRecurrenceValue(recurrenceValue);
        setRecurrenceEndDate(recurrenceEndDate);
        setProjectGroup(projectGroup);
        setEnvType(envType);
        setEnabled(enabled);
    }

    // Replaces every field except name, which stays the key that BlackoutEntryList uses to find
    // this entry; a null argument clears the matching field.
    public void update(Date startDate, Date endDate, String recurrenceValue, Date recurrenceEndDate, String projectGroup, String envType, boolean enabled) {
        setStartDate(startDate);
        setEndDate(endDate);
        setRecurrenceValue(recurrenceValue);
        setRecurrenceEndDate(recurrenceEndDate);
        setProjectGroup(projectGroup);
        setEnvType(envType);
        setEnabled(enabled);
    }

    
    // Getters / Setters

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRecurrenceValue() {
        return recurrenceValue;
    }

    public void setRecurrenceValue(String recurrenceValue) {
        this.recurrenceValue = recurrenceValue;
    }

    public Date getRecurrenceEndDate() {
        return recurrenceEndDate;
    }

    public void setRecurrenceEndDate(Date recurrenceEndDate) {
        this.recurrenceEndDate = recurrenceEndDate;
    }

    public String getProjectGroup() {
        return projectGroup;
    }

    public void setProjectGroup(String projectGroup) {
        this.projectGroup = projectGroup;
    }

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }    
    

    // Java Overrides

    @Override
    public boolean equals(Object obj) {
        // Any exception thrown during the comparison falls back to the superclass equals instead
        // of propagating.
        try {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Accepts obj only when its class is this entry's class or a subclass of it, so the
            // cast below cannot fail.
            if (!(getClass().isAssignableFrom(obj.getClass()))) {
                return false;
            }
            BlackoutEntry other = (BlackoutEntry) obj;
            // Each field below follows the same rule: two nulls match, a null against a value does
            // not, and otherwise the value's equals decides.
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            }
            else {
                if (other.name == null) {
                    return false;
                }
                else if (!name.equals(other.name)) {
                    return false;
                }
            }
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
            if (recurrenceValue == null) {
                if (other.recurrenceValue != null) {
                    return false;
                }
            }
            else {
                if (other.recurrenceValue == null) {
                    return false;
                }
                else if (!recurrenceValue.equals(other.recurrenceValue)) {
                    return false;
                }
            }
            if (recurrenceEndDate == null) {
                if (other.recurrenceEndDate != null) {
                    return false;
                }
            }
            else {
                if (other.recurrenceEndDate == null) {
                    return false;
                }
                else if (!recurrenceEndDate.equals(other.recurrenceEndDate)) {
                    return false;
                }
            }
            if (projectGroup == null) {
                if (other.projectGroup != null) {
                    return false;
                }
            }
            else {
                if (other.projectGroup == null) {
                    return false;
                }
                else if (!projectGroup.equals(other.projectGroup)) {
                    return false;
                }
            }
            if (envType == null) {
                if (other.envType != null) {
                    return false;
                }
            }
            else {
                if (other.envType == null) {
                    return false;
                }
                else if (!envType.equals(other.envType)) {
                    return false;
                }
            }
            // enabled is compared last; a difference here falls through to the final return false.
            if (enabled == other.enabled) {
                return true;
            }
        }
        catch (Exception e) {
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public int compareTo(BlackoutEntry other) {
        // Equal entries compare as 0; otherwise entries are ordered by startDate, and when either
        // start date is null the result is also 0, so such entries count as tied.
        if (!equals(other) && startDate != null && other.startDate != null) {
            return startDate.compareTo(other.startDate);
        }
        return 0;
    }

    public Collection<BlackoutPeriod> getBlackoutPeriods(Date toDate) {
        // Uses this entry's own start date as the lower bound of the range.
        return getBlackoutPeriods(getStartDate(), toDate);
    }
    
    public Collection<BlackoutPeriod> getBlackoutPeriods(Date fromDate, Date toDate) {
        // The result is an empty list when start, end or toDate is null; fromDate is passed on
        // without a check.
        Collection<BlackoutPeriod> periods = new ArrayList<>();
        JobCron cron = new JobCron(this);
        if (getStartDate() != null && getEndDate() != null && toDate != null) {
            // Span in whole minutes, truncated by integer division: a start of 22:00 and an end of
            // 23:30 gives 5,400,000 ms / 60,000 = 90, and 90 minutes 59 seconds still gives 90; an
            // end before the start gives a negative value.
            final int duration = (int) ((getEndDate().getTime() - getStartDate().getTime()) / (1000 * 60));
            // JobCron decides how the recurrence expands into events of that many minutes.
            for(JobCronEvent event : cron.getEvents(fromDate, toDate, duration, Calendar.MINUTE) ) {
                // Each period copies the event's dates and keeps this entry as its parent.
                periods.add(new BlackoutPeriod(event, this));
            }
        }
        return periods;
    }

    public String getRecurrenceDescription() {
        // JobCron builds the human-readable recurrence text from this entry.
        return JobCron.getCronSummary(this);
    }

    
    @Override
    public String toString() {
        // If building the text throws, for example while summarising the recurrence, the method
        // falls back to the superclass toString.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("name=" + getName() + ", startDate=" + getStartDate() + ", endDate=" + getEndDate());
            sb.append(", Recurrence="+getRecurrenceDescription());
            return sb.toString();
        }
        catch (Exception e) {
            return super.toString();
        }
    }

	

}

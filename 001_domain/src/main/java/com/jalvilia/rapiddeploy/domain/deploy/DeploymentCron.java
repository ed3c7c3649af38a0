/*
 * Holds a deployment's repeat schedule as separate fields and converts it to and from a
 * seven-field cron string whose fields run from seconds to year. setCronValue parses a string into
 * repeat type, step, weekday list and by-week flag. getCronValue rebuilds the string from those
 * fields plus the calendar parts of the start date, and getCronSummary renders the same fields as
 * readable text. The request constructor loads start date, end date and cron string onto the
 * defaults. Instances are mutable and share the repeatsOn list with whoever set or read it.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeploymentCron
  implements Serializable
{
  private static final long serialVersionUID = 4708909151685372473L;
  /**
   * Each repeat type equals the index of the cron field that carries its "/" step: 1 minutes, 2
   * hours, 3 day-of-month, 4 month, 5 day-of-week, 6 year. setCronValue relies on this to map a
   * field position straight to a type.
   */
  public static final int REPEAT_TYPE_NEVER = 0;
  public static final int REPEAT_TYPE_MINUTELY = 1;
  public static final int REPEAT_TYPE_HOURLY = 2;
  public static final int REPEAT_TYPE_DAILY = 3;
  public static final int REPEAT_TYPE_MONTHLY = 4;
  public static final int REPEAT_TYPE_WEEKLY = 5;
  public static final int REPEAT_TYPE_YEARLY = 6;

  private Date startsOnDate = null;
  private int repeatType = REPEAT_TYPE_NEVER;
  /**
   * Step written after "/" in the repeating field; 1 means every unit.
   */
  private int repeatRecurrence = 1;
  /**
   * Day-of-week tokens exactly as they appear in the cron field, used only for weekly repeats.
   */
  private List<String> repeatsOn = new ArrayList<String>();
  /**
   * Marks a repeat on the nth weekday of the month, written with "#" in the day-of-week field.
   */
  private boolean repeatByWeek = false;
  private Date endsOnDate = null;

  public DeploymentCron()
  {
  }

  public DeploymentCron(JPADeploymentRequest deployment)
  {
    // A null request leaves every default, so the schedule reads as never repeating.
    if (deployment != null)
    {
      setStartsOnDate(deployment.getScheduledDate());
      setEndsOnDate(deployment.getCronEndDate());
      setCronValue(deployment.getCronValue());
    }
  }

  public Date getStartsOnDate()
  {
    return startsOnDate;
  }

  public void setStartsOnDate(Date startsOnDate)
  {
    this.startsOnDate = startsOnDate;
  }

  public int getRepeatType()
  {
    return repeatType;
  }

  public void setRepeatType(int repeatType)
  {
    this.repeatType = repeatType;
  }

  public int getRepeatRecurrence()
  {
    return repeatRecurrence;
  }

  public void setRepeatRecurrence(int repeatRecurrence)
  {
    this.repeatRecurrence = repeatRecurrence;
  }

  public List<String> getRepeatsOn()
  {
    return repeatsOn;
  }

  public void setRepeatsOn(List<String> repeatsOn)
  {
    // A null argument is ignored, so repeatsOn is never null; the given list itself is kept, and
    // setCronValue later clears and refills it in place.
    if (repeatsOn != null)
    {
      this.repeatsOn = repeatsOn;
    }
  }

  public boolean isRepeatByWeek()
  {
    return repeatByWeek;
  }

  public void setRepeatByWeek(boolean repeatByWeek)
  {
    this.repeatByWeek = repeatByWeek;
  }

  public Date getEndsOnDate()
  {
    return endsOnDate;
  }

  public void setEndsOnDate(Date endsOnDate)
  {
    this.endsOnDate = endsOnDate;
  }

  public void setCronValue(String cronValue)
  {
    if (cronValue != null)
    {
      String[] values = cronValue.split(" ");
      // Only a string of exactly seven space-separated fields is parsed; any other count leaves
      // all fields unchanged.
      if (values != null && values.length == 7)
      {
        for (int i = 0; i < values.length; i++)
        {
          int index = values[i].indexOf("/");
          // The field holding "/" selects the repeat type by its index. If several fields have
          // one, the last wins, and a string with none keeps the previous type and step.
          if (index != -1)
          {
            this.repeatType = i; // Set repeat type
            // A non-numeric step throws NumberFormatException.
            this.repeatRecurrence = Integer.valueOf(values[i].substring(index + 1)); // value after "/"
            if (i == REPEAT_TYPE_WEEKLY)
            {
              // For "MON,WED/2" this gives [MON, WED] with step 2.
              String[] dows = values[i].substring(0, index).split(",");
              this.repeatsOn.clear();
              for (String dow : dows)
              {
                this.repeatsOn.add(dow);
              }
            }
          }
          // The day-of-week field marks a monthly repeat by week with "#"
          if (i == REPEAT_TYPE_WEEKLY)
          {
            this.repeatByWeek = values[i].contains("#");
          }
        }
      }
    }
  }

  public String getCronValue()
  {
    // Cron: <seconds> <minutes> <hours> <day-of-month> <month> <day-of-week> <year>
    // The field matching the repeat type gets "/<recurrence>" appended.

    if (repeatType != REPEAT_TYPE_NEVER && startsOnDate != null)
    {
      // Calendar parts come from the default time zone, so one start Date can yield different
      // hours or days on hosts with other zones.
      Calendar startsOn = Calendar.getInstance();
      startsOn.setTime(startsOnDate);

      // Seconds are always 0.
      StringBuilder cronValue = new StringBuilder("0");
      // Minutes
      cronValue.append(" ").append(startsOn.get(Calendar.MINUTE));
      if (repeatType == REPEAT_TYPE_MINUTELY)
      {
        cronValue.append("/").append(repeatRecurrence);
      }
      // Hours
      cronValue.append(" ").append(startsOn.get(Calendar.HOUR_OF_DAY));
      if (repeatType == REPEAT_TYPE_HOURLY)
      {
        cronValue.append("/").append(repeatRecurrence);
      }
      // Date
      cronValue.append(" ").append(repeatType == REPEAT_TYPE_WEEKLY || (repeatByWeek && repeatType == REPEAT_TYPE_MONTHLY) ? "?" : String.valueOf(startsOn.get(Calendar.DAY_OF_MONTH)));
      // The field just written is "?" for weekly and monthly-by-week repeats, since the
      // day-of-week field then fixes the day; otherwise it is the start day, stepped here for
      // daily repeats.
      if (repeatType == REPEAT_TYPE_DAILY)
      {
        cronValue.append("/").append(repeatRecurrence);
      }
      // Month
      cronValue.append(" ").append(startsOn.get(Calendar.MONTH) + 1);
      if (repeatType == REPEAT_TYPE_MONTHLY)
      {
        cronValue.append("/").append(repeatRecurrence);
      }
      // Day of week
      if (repeatType == REPEAT_TYPE_WEEKLY)
      {
        // An empty repeatsOn falls back to the start date's day of week, so the expression keeps
        // all seven fields.
        if (repeatsOn.isEmpty())
        {
          // Calendar numbers days from 1 for Sunday to 7 for Saturday.
          cronValue.append(" ").append(startsOn.get(Calendar.DAY_OF_WEEK));
        }
        for (int i = 0; i < repeatsOn.size(); i++)
        {
          cronValue.append((i == 0 ? " " : ",")).append(repeatsOn.get(i));
        }
        // The step follows the last listed day, e.g. "MON,WED/2", the form setCronValue splits
        // back.
        cronValue.append("/").append(repeatRecurrence);
      }
      else
      {
        // This branch runs for every non-weekly type, so a set repeatByWeek adds the "#" form
        // whatever the type.
        if (repeatByWeek)
        {
          // <day-of-week>#<nth day-of-week in month>
          cronValue.append(" ").append(startsOn.get(Calendar.DAY_OF_WEEK));
          // A start on the third Friday of its month gives "6#3".
          cronValue.append("#").append(startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        }
        else
        {
          cronValue.append(" ").append("?");
        }

      }
      // Year
      if (endsOnDate != null)
      {
        Calendar endsOn = Calendar.getInstance();
        endsOn.setTime(endsOnDate);
        // Range from the start year to the end year
        cronValue.append(" ").append(startsOn.get(Calendar.YEAR));
        // Equal years give a single year, and an end year before the start year also gives only
        // the start year.
        if (startsOn.get(Calendar.YEAR) < endsOn.get(Calendar.YEAR))
        {
          cronValue.append("-").append(endsOn.get(Calendar.YEAR));
        }
      }
      else
      {
        // No end date: every year
        cronValue.append(" ").append("*");
      }
      if (repeatType == REPEAT_TYPE_YEARLY)
      {
        cronValue.append("/").append(repeatRecurrence);
      }

      // Start at 10:30 on day 15 of month 3, daily step 2, no end date: "0 30 10 15/2 3 ? *".
      return cronValue.toString();
    }

    // Null when the schedule never repeats or has no start date.
    return null;
  }

  public String getCronSummary()
  {
    StringBuilder summary = new StringBuilder();
    if (repeatType != REPEAT_TYPE_NEVER)
    {
      // A type outside 1 to 6 matches no case and leaves only the end-date suffix, if any.
      switch (repeatType)
      {
        case REPEAT_TYPE_YEARLY:
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" years");
          }
          else
          {
            summary.append("Yearly");
          }
          break;
        case REPEAT_TYPE_MONTHLY:
          // Optionally on the nth weekday in the month of the start date
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" months");
          }
          else
          {
            summary.append("Monthly");
          }
          if (repeatByWeek)
          {
            // Without a start date, the ordinal and weekday come from the current time.
            Calendar startsOn = Calendar.getInstance();
            if (startsOnDate != null)
            {
              startsOn.setTime(startsOnDate);
            }
            summary.append(" on the ");
            summary.append(startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH));
            // The suffix carries a period, e.g. "Monthly on the 3rd. FRI"; 4 and 5 take "th.".
            switch (startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH))
            {
              case 1:
                summary.append("st. ");
                break;
              case 2:
                summary.append("nd. ");
                break;
              case 3:
                summary.append("rd. ");
                break;
              default:
                summary.append("th. ");
                break;
            }
            switch (startsOn.get(Calendar.DAY_OF_WEEK))
            {
              case Calendar.SUNDAY:
                summary.append("SUN");
                break;
              case Calendar.MONDAY:
                summary.append("MON");
                break;
              case Calendar.TUESDAY:
                summary.append("TUE");
                break;
              case Calendar.WEDNESDAY:
                summary.append("WED");
                break;
              case Calendar.THURSDAY:
                summary.append("THU");
                break;
              case Calendar.FRIDAY:
                summary.append("FRI");
                break;
              case Calendar.SATURDAY:
                summary.append("SAT");
                break;
            }
          }
          break;
        case REPEAT_TYPE_WEEKLY:
          // Which day of week repeat on
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" weeks");
          }
          else
          {
            summary.append("Weekly");
          }
          // E.g. "Every 2 weeks on MON,WED".
          if (!repeatsOn.isEmpty())
          {
            summary.append(" on");
            for (int i = 0; i < repeatsOn.size(); i++)
            {
              summary.append((i == 0 ? " " : ",")).append(repeatsOn.get(i));
            }
          }
          break;
        case REPEAT_TYPE_DAILY:
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" days");
          }
          else
          {
            summary.append("Daily");
          }
          break;
        case REPEAT_TYPE_HOURLY:
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" hours");
          }
          else
          {
            summary.append("Hourly");
          }
          break;
        case REPEAT_TYPE_MINUTELY:
          if (repeatRecurrence > 1)
          {
            summary.append("Every ").append(repeatRecurrence).append(" minutes");
          }
          else
          {
            summary.append("Minutely");
          }
          break;
      }

      // End date
      if (endsOnDate != null)
      {
        // A 12-hour clock with an AM/PM marker in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
        summary.append(", until ").append(sdf.format(endsOnDate));
      }
    }
    else
    {
      summary.append("Never");
    }

    return summary.toString();
  }

  public static String getCronSummary(JPADeploymentRequest deployment)
  {
    // A null request yields "Never".
    return new DeploymentCron(deployment).getCronSummary();
  }

  @Override
  public String toString()
  {
    try
    {
      // Any exception from BeanAuditer falls back to the default Object text.
      return BeanAuditer.toText(this);
    }
    catch (Exception ex)
    {
      return super.toString();
    }
  }
}

/*
 * Represents one user-facing message: a severity, a summary, and an optional detail, throwable and
 * field name. The exception is kept out of XML output because its getter is marked transient.
 * Equality, hashing and text all come from reflection over the instance fields. Static helpers
 * build messages from plain strings, turn messages back into their summaries, and check whether a
 * collection holds any error.
 */
package com.jalvilia.rapiddeploy.domain;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a message and related severity. RapidDeployBusinessException can represent Errors and Exceptions that occurred during
 * a validation of an operation of a service while Message represents a feedback to a user that is not an
 * exception/error.
 * 
 */
@XmlRootElement
public class Message
{

   /**
    * ---- <strong>Private Constants</strong>-------------------------------------------------------
    */
   private static final Log log = LogFactory.getLog(Message.class);

   /**
    * ---- <strong>Member Variables</strong>------------------------------------------------------
    */

   private Severity severity;
   private String summary;
   private String detail;
   /**
    * Only the getter is marked transient, so JAXB leaves this out when marshalling, but it still
    * takes part in equals, hashCode and toString.
    */
   private Throwable exception;
   /**
    * No constructor sets this, so it stays null until setField is called.
    */
   private String field;

   /**
    * ---- <strong>Constructor</strong>-----------------------------------------------------------
    */

   public Message(Severity severity, String summary, String detail, Throwable exception)
   {
      this.severity = severity;
      this.summary = summary;
      this.detail = detail;
      this.exception = exception;
   }

   /**
    * Any field a constructor does not take, such as exception here, stays null.
    */
   public Message(Severity severity, String summary, String detail)
   {
      this.severity = severity;
      this.summary = summary;
      this.detail = detail;
   }

   public Message(Severity severity, String summary, Throwable exception)
   {
      this.severity = severity;
      this.summary = summary;
      this.exception = exception;
   }

   public Message(Severity severity, String summary)
   {
      this.severity = severity;
      this.summary = summary;
   }

   public Message()
   {

   }

   /**
    * ---- <strong>Getters</strong>----------------------------------------- ----
    * <strong>Setters</strong>----------------------------------------- ---- <strong>Public
    * Methods</strong>----------------------------------------
    */

   public Severity getSeverity()
   {
      return severity;
   }

   public void setSeverity(Severity severity)
   {
      this.severity = severity;
   }

   public String getSummary()
   {
      return summary;
   }

   public void setSummary(String summary)
   {
      this.summary = summary;
   }

   public String getDetail()
   {
      return detail;
   }

   public void setDetail(String detail)
   {
      this.detail = detail;
   }

   @XmlTransient
   public Throwable getException()
   {
      return exception;
   }

   public void setException(Throwable exception)
   {
      this.exception = exception;
   }

   public String getField()
   {
      return field;
   }

   public void setField(String field)
   {
      this.field = field;
   }

   /**
    * Compares every non-static, non-transient field, including exception and field. If reflection
    * throws, the error is logged and the result falls back to identity comparison.
    */
   @Override
   public boolean equals(Object obj)
   {
      try
      {
         String[] attributesToIgnore = new String[] {};
         return EqualsBuilder.reflectionEquals(this, obj,
            attributesToIgnore);
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.equals(obj);
   }

   /**
    * Uses the same reflected fields as equals, so two equal messages give the same hash code.
    */
   @Override
   public int hashCode()
   {
      try
      {
         String[] attributesToIgnore = new String[] {};
         return HashCodeBuilder.reflectionHashCode(this,
            attributesToIgnore);
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.hashCode();
   }

   @Override
   public String toString()
   {
      try
      {
         // Prints one field per line with the class name and identity hash as a header.
         return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.toString();
   }

   /**
    * Indicates if the message is an error.
    * 
    * @return
    */
   public boolean isError()
   {
      boolean isError = false;
      // Only ERROR and FATAL count as errors, so OK, INFO and WARNING all give false.
      if (getSeverity().equals(Severity.ERROR) || getSeverity().equals(Severity.FATAL))
         isError = true;
      return isError;
   }

   public static List<Message> convertStringListToMessageList(
      List<String> inputList, Severity severity)
   {
      List<Message> messages = new ArrayList<Message>();
      // A null or empty list, or a null severity, gives an empty list, never null. For example,
      // ["a", "b"] with WARNING gives two WARNING messages with summaries "a" and "b" and no
      // detail.
      if (CollectionUtils.isNotEmpty(inputList) && severity != null)
      {
         for (String summary : inputList)
         {
            Message message = new Message(severity, summary);
            messages.add(message);
         }
      }
      return messages;
   }

   public static List<String> convertMessageListToStringList(List<Message> inputMsgs)
   {
      List<String> messages = new ArrayList<String>();
      if (CollectionUtils.isNotEmpty(inputMsgs))
      {
         for (Message msg : inputMsgs)
         {
            // A message with no summary adds a null entry, so the output always has as many
            // entries as the input.
            messages.add(msg.getSummary());
         }
      }
      return messages;
   }

   /**
    * Indicates if any message in a collection of messages is an error.
    * 
    * @param msgs
    * @return
    */
   public static boolean hasAnyError(Collection<Message> msgs)
   {
      boolean hasError = false;
      // A null or empty collection gives false.
      if (CollectionUtils.isNotEmpty(msgs))
      {
         for (Message msg : msgs)
         {
            if (msg.isError())
            {
               hasError = true;
               // Stops at the first error, so later entries are not checked.
               break;
            }
         }
      }
      return hasError;
   }

}

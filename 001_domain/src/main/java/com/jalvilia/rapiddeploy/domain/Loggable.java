package com.jalvilia.rapiddeploy.domain;

import com.jalvilia.rapiddeploy.utilities.bean.ExceptionHelper;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import jakarta.persistence.Transient;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Identifies a type of domain class that produces logging data that can be written to a file.
 * 
 */
public abstract class Loggable
{

   private static final Log log = LogFactory.getLog(Loggable.class);

   @Transient
   protected static final String newline = System.getProperty("line.separator");

   /**
    * Specifies where the log file will be located.
    * 
    * @return
    */
   public abstract String getLogfile();

   /**
    * Adds contents to the log file. Failures to write are logged, not thrown.
    * 
    * @param logString
    */
   public void addLogData(String logString)
   {
      // Each call appends one line, so the separator is added here rather than by callers; a null
      // logString throws before the try block and is not caught.
      logString = logString.concat(newline);
      try
      {
         // A missing or unwritable log location is reported below but never stops the caller, so a
         // failed write can go unnoticed apart from the error log.
         FileServices.addContents(new File(getLogfile()), logString);
      }
      catch (Exception e)
      {
         log.error(
            "The file specified could not be opened. IMPORTANT: CHECK THE event.log.location PROPERTY in the rapiddeploy_default.properties file corresponds to a writeable directory location on this machine.");
         log.error(ExceptionHelper.stack2string(e));
      }
   }

   public boolean logFileCanRead()
   {
      // Only checks readability of the current path; it does not create the file or test that it
      // can be written.
      return new File(getLogfile()).canRead();
   }

}

/*
 * Shared string keys for orchestration. They include the job parameter key task-status-code, under
 * which AbstractTask.putStatus records a task's status. They also include the names of the
 * name=value command-line arguments, of which JobRunner.main reads name and log4j, and keys for
 * email attachments, the default user and conditions. As interface fields, all are implicitly
 * public, static and final.
 */
package com.jalvilia.rapiddeploy.domain.task.core;

public interface OrchestrationConstants {

    // Batch job variables
    final static public String JOB_LIST_TASK_STATUS = "task-status-code";

    final static public String ARG_MVRD_DEFINITION = "definition";
    final static public String ARG_MVRD_DICTIONARY = "dictionary";
    final static public String ARG_MVRD_JOB_DATA = "job-data";
    final static public String ARG_MVRD_JOB_ID = "job-id";
    final static public String ARG_MVRD_JOB_USER = "job-user";

    /*
     * Command line parameters are given as name=value pairs, e.g.:
     *
     * java com.jalvilia.rapiddeploy.domain.task.core.JobRunner name=Hello
     * log4j=/config/log4j.properties
     */

    // Command line variables
    final static public String ARG_MVRD_NAME = "name";
    final static public String ARG_MVRD_SERVER = "server";
    final static public String ARG_MVRD_TARGET_HOSTNAME = "targetHostname";
    final static public String ARG_MVRD_ENVIRONMENT = "environment";
    final static public String ARG_MVRD_APPLICATION = "application";
    /**
     * When absent, JobRunner.main builds the runner with a null log4j file; when present, the text
     * after = is passed as the file.
     */
    final static public String ARG_MVRD_LOG4J = "log4j";
    final static public String ARG_MVRD_DEPLOY_FILE = "deployFile";
    final static public String ARG_MVRD_DEPLOY_FOLDER = "deployDir";
    final static public String ARG_MVRD_TASKFLOW_LOCK = "taskflowLock";
    final static public String ARG_MVRD_INSTALL_PATH = "installPath";
    final static public String ARG_MVRD_ARCHIVE_ROOT = "archiveRoot";
    final static public String ARG_MVRD_TMP_DIR = "tmpDir";
    final static public String ARG_MVRD_PROCESS_ID = "processId";

    final public static String EMAIL_ATTACHMENTS = "email-attachments";
    final public static String DEFAULT_USER = "defaultUser";

    /**
     * Condition names are these literal strings, true, false and hasNext?, so code that compares
     * condition names must match them exactly.
     */
    final public static String TRUE_CONDITION_NAME = "true";
    final public static String FALSE_CONDITION_NAME = "false";
    final public static String LOOP_CONDITION_NAME = "hasNext?";

}

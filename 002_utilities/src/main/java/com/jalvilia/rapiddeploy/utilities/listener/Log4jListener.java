/*
 * Receives Ant's build lifecycle callbacks once registered as a listener on a project. Start and
 * finish events go to this class's own logger, at debug, or at error with the exception when one
 * is attached. messageLogged instead routes each message to a logger chosen from the event's
 * source. No state is kept between calls beyond the static logger.
 */
package com.jalvilia.rapiddeploy.utilities.listener;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * Ant BuildListener that sends the build events and messages to log4j. Messages are logged under
 * the class of the task (or target, or project) that produced them; the Ant priority maps to the
 * log4j level (error, warn, info, and debug for verbose and debug).
 */
public class Log4jListener implements BuildListener {

    private static final Logger log = Logger.getLogger(Log4jListener.class);

    @Override
    public void buildStarted(BuildEvent event) {
        log.debug("Build started.");
    }

    @Override
    public void buildFinished(BuildEvent event) {
        // Ant attaches an exception to a finished event only when the build failed, so its
        // presence decides between debug and error.
        if (event.getException() == null) {
            log.debug("Build finished.");
        } else {
            log.error("Build finished with error.", event.getException());
        }
    }

    @Override
    public void targetStarted(BuildEvent event) {
        log.debug("Target \"" + event.getTarget().getName() + "\" started.");
    }

    @Override
    public void targetFinished(BuildEvent event) {
        String targetName = event.getTarget().getName();
        if (event.getException() == null) {
            log.debug("Target \"" + targetName + "\" finished.");
        } else {
            log.error("Target \"" + targetName + "\" finished with error.", event.getException());
        }
    }

    @Override
    public void taskStarted(BuildEvent event) {
        log.debug("Task \"" + event.getTask().getTaskName() + "\" started.");
    }

    @Override
    public void taskFinished(BuildEvent event) {
        String taskName = event.getTask().getTaskName();
        if (event.getException() == null) {
            log.debug("Task \"" + taskName + "\" finished.");
        } else {
            log.error("Task \"" + taskName + "\" finished with error.", event.getException());
        }
    }

    @Override
    public void messageLogged(BuildEvent event) {
        Logger logger = getLogger(event);
        String message = event.getMessage();
        // MSG_VERBOSE and MSG_DEBUG both fall to the default branch at debug; the event's
        // exception is passed along at every level, and log4j ignores a null one.
        switch (event.getPriority()) {
            case Project.MSG_ERR:
                logger.error(message, event.getException());
                break;
            case Project.MSG_WARN:
                logger.warn(message, event.getException());
                break;
            case Project.MSG_INFO:
                logger.info(message, event.getException());
                break;
            default:
                logger.debug(message, event.getException());
                break;
        }
    }

    /**
     * Picks the most specific source: the task's class first, then the target's, then the
     * project's, and this class's logger when the event carries none of them.
     */
    private Logger getLogger(BuildEvent event) {
        Task task = event.getTask();
        if (task != null) {
            // Each call looks the logger up again; log4j hands back the same logger for the same
            // class name.
            return Logger.getLogger(task.getClass());
        }
        Target target = event.getTarget();
        if (target != null) {
            return Logger.getLogger(target.getClass());
        }
        Project project = event.getProject();
        if (project != null) {
            return Logger.getLogger(project.getClass());
        }
        return log;
    }
}

/*
 * Serializes work that shares a criteria string by using marker files in a temporary directory as
 * a queue. enterQueue creates this process's marker, named from the criteria, the process id and a
 * timestamp. It then polls until no other marker for the same criteria carries an older timestamp.
 * While polling, it deletes markers last modified more than 5,400,000 ms (90 minutes) ago, so an
 * abandoned entry cannot block the queue forever. After enterQueue returns, the caller does its
 * work and calls deleteQueueEntry; the marker is also marked for deletion at JVM exit.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueueHelper {
    private static final Log log = LogFactory.getLog(QueueHelper.class);

    private static final String filePrefix = "deploy_in_progress_";
    private static final long outdatedDeploymentTime = 5400000L;

    private String queueFile;
    private String tmpDir;
    private String queueId;
    private String criteria;
    /**
     * Taken when the instance is built, not when enterQueue runs; it ranks this entry against the
     * others and forms its file name suffix.
     */
    private long rightNow = Calendar.getInstance().getTimeInMillis();

    public void enterQueue(String criteria, int checkInt, String tmpDir, String processId) throws Exception {
        log.info(">>>>>>Entering wait queue with criteria: " + criteria);
        this.tmpDir = tmpDir;
        this.queueId = processId;
        this.criteria = criteria;
        createQueueEntry();
        // Polls every checkInt ms and stops once no earlier entry remains. If the sleep is
        // interrupted, the entry is deleted and the method returns normally.
        while (getEarlierQueuedTasks().isEmpty() == false) {
            try {
                Thread.sleep(checkInt);
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                deleteQueueEntry();
                break;
            }
        }
        log.info("<<<<<<Exiting wait queue with criteria: " + criteria);
    }

    private Collection<File> getEarlierQueuedTasks() {
        Collection<File> allFiles = FileServices.listFiles(new File(tmpDir),
                new FileListFilter(filePrefix + criteria + "_"), false);
        Collection<File> earlierFiles = new Vector<>();
        for (File file : allFiles) {
            //   Skip this process's own queue entry
            if (file.getName().equals(new File(queueFile).getName())) {
                continue;
            } else if (getEntryTime(file) >= rightNow) {
                continue;
            } else if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > outdatedDeploymentTime) {
                log.warn("      Found: " + file.getAbsolutePath() + " in the queue that is more than : " + outdatedDeploymentTime + " ms old. Deleting this file.");
                FileServices.delete(file);
                continue;
            }
            earlierFiles.add(file);
        }
        log.debug("      Found: " + earlierFiles.size() + " in the queue ahead of this one with criteria: " + criteria);
        return earlierFiles;
    }

    private long getEntryTime(File file) {
        String name = file.getName();
        try {
            // Reads the text after the last underscore, so deploy_in_progress_envA_42_1000 gives
            // 1000. A non-numeric tail falls back to the file's modification time.
            return Long.parseLong(name.substring(name.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return file.lastModified();
        }
    }

    private void createQueueEntry() throws Exception {
        log.debug("      Creating queue entry for: " + criteria);
        queueFile = tmpDir + File.separatorChar + filePrefix + criteria + "_" + queueId + "_" + rightNow;
        File file = new File(queueFile);
        try {
            file.createNewFile();
            file.deleteOnExit();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new Exception(e.toString());
        }
        log.debug("      Created queue entry file: " + queueFile);
    }

    /**
     * Uses the path set by enterQueue, so it must be called after enterQueue.
     */
    public void deleteQueueEntry() {
        log.debug("      Deleting queue entry file: " + queueFile);
        FileServices.delete(new File(queueFile));
        log.debug("      Deleted queue entry file: " + queueFile);
    }
}

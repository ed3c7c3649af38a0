/*
 * Checks the job request kinds through their public behaviour. It covers the one-line description
 * each kind builds from its constructor arguments and later setters, and how a pipeline job
 * request takes its own copy of its pipelines and schedule. It also covers how JobData keeps its
 * main pipeline apart from its failure pipelines and survives an XML write and read. The pipeline
 * helper builds the plans fed in, so the step and job counts in the expected strings follow from
 * its two arguments.
 */
package com.jalvilia.rapiddeploy.domain.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.control.OperationType;
import com.jalvilia.rapiddeploy.domain.control.SystemOperationType;
import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.jobplan.PipelineStep;
import com.jalvilia.rapiddeploy.domain.jobplan.PromotionJob;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class JobRequestTest {

    /**
     * Each job is added with a null predecessor, so each becomes a first job of its step. Project
     * names join the step and job index, e.g. step 0 job 0 gives "p00", which the XML test reads
     * back.
     */
    private static Pipeline pipeline(int steps, int jobsPerStep) {
        Pipeline pipeline = new Pipeline();
        for (int s = 0; s < steps; s++) {
            PipelineStep step = new PipelineStep();
            for (int j = 0; j < jobsPerStep; j++) {
                PromotionJob job = new PromotionJob();
                job.setProjectName("p" + s + j);
                step.addJob(null, job);
            }
            pipeline.addStep(step);
        }
        return pipeline;
    }

    @Test
    public void deploymentJobDescribesItsTargetAndCarriesItsData() {
        // The last argument turns on latest configuration, which the description reports in place
        // of a package name.
        DeploymentJobRequest job = new DeploymentJobRequest("shop", "web", "host1", "DEV", "Development", "app", "1.0",
                "alice", null, null, new HashSet<>(Arrays.asList(new JobVariable("k", "v"))), true);
        assertEquals("Project: [shop] - Host [host1] - Target: [web.DEV.app] - Version: [1.0] - Using LATEST CONFIGURATION",
                job.getDescription());
        // After these setters the target shows the display name instead of the server name, and
        // the package appears because latest configuration is off.
        job.setServerDisplayName("front");
        job.setJobPackageName("pkg~zip");
        job.setLatestConfig(false);
        assertEquals("Project: [shop] - Host [host1] - Target: [front.DEV.app] - Version: [1.0] - Pkg: [pkg~zip]",
                job.getDescription());
        assertEquals("v", job.getJobData().getVariables().iterator().next().getValue());
        // The static helper returns the host name, not the server name or its display name.
        assertEquals("host1", JobRequest.getServerHostName(job));
    }

    @Test
    public void otherJobKindsDescribeThemselves() {
        assertEquals("Project: [shop] - Version: [pkg1] - Pkg: [pkg1~zip]",
                new PackageCreationJobRequest("shop", "pkg1", ArchiveType.zip, "bob").getDescription());
        PluginJobRequest plugin = new PluginJobRequest("h1", "bob", OperationType.invoke, "plug", "2.1");
        assertEquals("Hostname: [h1] Operation: [invoke] Plugin: [plug(2.1)]", plugin.getDescription());
        assertEquals("plug", JobRequest.getApplicationName(plugin));
        // A plugin job has no project, so the helper returns NO_VALUE.
        assertEquals(JobRequest.NO_VALUE, JobRequest.getProjectName(plugin));
        // The blank first argument shows as an empty entry in the argument list.
        assertEquals("Job: [Backup RapidDeploy] Args: [, b]",
                new SystemJobRequest("bob", SystemOperationType.BACKUP_RD, " ", "b").getDescription());
        assertEquals("Project: [shop] - Version: [1.0]", new PromoteJobRequest("shop", "1.0", "bob").getDescription());
    }

    @Test
    public void pipelineJobCopiesItsPipelinesAndSchedule() {
        Pipeline main = pipeline(2, 2);
        // Chains one more job behind the first job of step 0, so the expected job count is 5: two
        // steps of two jobs plus this one.
        main.getSteps().get(0).getFirstJobs().get(0).setNextJob(new PromotionJob());
        main.setCronStartDate(JobCronTest.date(2025, 1, 7, 9, 30));
        main.setCronValue("0 30 9 7/1 1 ? *");
        Pipeline failure = pipeline(1, 1);
        failure.setFailure(true);
        // Of the two extra pipelines only the first is flagged as failure, and the request keeps
        // just that one; 7 is the job this one depends on.
        PipelineJobRequest job = new PipelineJobRequest("5", "Nightly", main, Arrays.asList(failure, pipeline(1, 1)),
                null, "alice", "note", 7, false);
        // The Cron prefix and the dependency part appear here and are absent in the second request
        // below.
        assertEquals("Cron Pipeline Job - Plan: Nightly(Id=5)  - Steps: 2 - Jobs: 5- Execution depends on Job [7]",
                job.getDescription());
        assertEquals(main.getCronStartDate(), job.getScheduledDate());
        assertEquals(1, job.getFailurePipelines().size());
        // Clearing the caller's steps afterwards still leaves a step count of 2, so the request
        // does not read through to the pipeline passed in.
        main.getSteps().clear();
        assertEquals(2, job.getStepsCount());

        // With a failure pipeline as main and a blank plan id, the description names it by its
        // failure name.
        PipelineJobRequest failureJob = new PipelineJobRequest(" ", null, failure, null, null, "alice", null, null, false);
        assertEquals("Pipeline Job - Pipeline: Failure1 - Steps: 1 - Jobs: 1", failureJob.getDescription());
    }

    @Test
    public void jobDataKeepsTheMainPipelineFirstAndRoundTripsAsXml() {
        JobData data = new JobData();
        Pipeline failure = pipeline(1, 2);
        failure.setFailure(true);
        // A pipeline not flagged as failure is refused.
        assertFalse(data.addFailurePipeline(pipeline(1, 1)));
        assertTrue(data.addFailurePipeline(failure));
        // A main pipeline exists before setPipeline is called, and it cannot be removed as a
        // failure pipeline.
        assertNotNull(data.getPipeline());
        assertFalse(data.removeFailurePipeline(data.getPipeline()));
        Pipeline main = pipeline(1, 1);
        data.setPipeline(main);
        // Replacing the main pipeline leaves the failure pipeline first in the failure list.
        assertSame(main, data.getPipeline());
        assertSame(failure, data.getFailurePipelines().get(0));
        // A null variable set is replaced by an empty one that can be added to.
        data.setVariables(null);
        data.getVariables().add(new JobVariable("k", "v"));

        JobData read = XMLFileToObjectReader.xmlToObject(JobData.class, ObjectToXMLFileWriter.objectToXml(data));
        assertEquals(Collections.singleton(new JobVariable("k", "v")), read.getVariables());
        assertEquals(2, read.getFailurePipelines().get(0).getSteps().get(0).getAllJobs().size());
        // A failure pipeline is named Failure1 by default, and that name survives the XML round
        // trip.
        assertEquals("Failure1", read.getFailurePipelines().get(0).getFailureName());
        assertEquals("p00", read.getPipeline().getSteps().get(0).getAllJobs().get(0).getProjectName());
        assertTrue(data.removeFailurePipeline(failure));
        assertTrue(data.getFailurePipelines().isEmpty());
    }
}

/*
 * Exercises the job plan model: a JobPlanData holds pipelines, a pipeline holds steps, and a step
 * holds chains of jobs linked by previous and next. The tests cover how failure pipelines are
 * numbered and renamed, where pipelines, steps and jobs are inserted, and what each removal
 * returns. They also cover which jobs count as duplicates and what clear resets. The helpers build
 * a PromotionJob keyed by project and version, or an OrchestrationJob keyed by project and target
 * with an optional failure pipeline name.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class JobPlanDataTest {

    static PromotionJob job(String project, String version) {
        PromotionJob job = new PromotionJob();
        job.setProjectName(project);
        job.setVersion(version);
        return job;
    }

    static OrchestrationJob job(String project, String target, String failurePipeline) {
        OrchestrationJob job = new OrchestrationJob();
        job.setProjectName(project);
        job.setTargetName(target);
        job.setFailurePipelineName(failurePipeline);
        return job;
    }

    @Test
    public void planWithFailurePipelinesIsBuiltAndRenamed() {
        JobPlanData plan = new JobPlanData();
        Pipeline main = new Pipeline();
        assertTrue(plan.addPipeline(main));
        PipelineStep step = new PipelineStep();
        main.addStep(step);
        step.setFailurePipelineName("Failure1");
        // The step, its job and the rollback step all refer to Failure1, so the rename below must
        // reach all three.
        step.addJob(null, job("shop", "web.DEV.app", "Failure1"));
        Pipeline rollback = new Pipeline();
        rollback.addStep(new PipelineStep());
        rollback.getSteps().get(0).setFailurePipelineName("Failure1");
        main.setRollbackPipeline(rollback);

        Pipeline failure1 = new Pipeline();
        failure1.setFailure(true);
        Pipeline failure2 = new Pipeline();
        failure2.setFailure(true);
        // A new failure pipeline is named Failure1 on its own; added after failure1, it is
        // renumbered to Failure2.
        assertEquals("Failure1", failure2.getFailureName());
        plan.addPipeline(failure1);
        plan.addPipeline(failure2);
        assertEquals("Failure2", failure2.getFailureName());
        failure1.addStep(new PipelineStep());
        // This step inside failure1 also names Failure1, yet the rename below leaves it unchanged.
        failure1.getSteps().get(0).setFailurePipelineName("Failure1");

        // The result is a set, so three references to one name collapse to one entry.
        assertEquals(new HashSet<>(Arrays.asList("Failure1")), main.findAllFailurePipelineNames());
        plan.renameFailurePipelineRefs("Failure1", "Failure7");
        assertEquals("Failure7", step.getFailurePipelineName());
        assertEquals("Failure7", step.getFirstJobs().get(0).getFailurePipelineName());
        assertEquals("Failure7", main.getRollbackPipeline().getSteps().get(0).getFailurePipelineName());
        assertEquals("Failure1", failure1.getSteps().get(0).getFailurePipelineName());

        assertEquals(Arrays.asList(failure1, failure2), plan.findAllFailurePipelines());
        assertSame(failure2, plan.findFailurePipeline("Failure2"));
    }

    @Test
    public void pipelinesAreInsertedAfterTheirNeighbourAndRemovedByPosition() {
        JobPlanData plan = new JobPlanData();
        Pipeline a = new Pipeline(), b = new Pipeline(), c = new Pipeline(), d = new Pipeline();
        plan.addPipeline(a);
        plan.addPipeline(b);
        // c goes right after a, and position 99, past the end, appends d. d is already in the
        // plan, so adding it again fails, and a null pipeline is refused; the order becomes a, c,
        // b, d.
        assertTrue(plan.addPipeline(a, c));
        assertTrue(plan.addPipeline(99, d));
        assertFalse(plan.addPipeline(0, d));
        assertFalse(plan.addPipeline(a, null));
        assertEquals(Arrays.asList(a, c, b, d), plan.getPipelines());
        // Removal returns the index c held and clears its plan link; a second removal finds
        // nothing and returns -1.
        assertEquals(1, plan.removePipeLine(c));
        assertNull(c.getJobPlan());
        assertEquals(-1, plan.removePipeLine(c));
        // appended when the position or the neighbour is not in the plan, still a failure pipeline
        Pipeline e = new Pipeline(), f = new Pipeline();
        e.setFailure(true);
        f.setFailure(true);
        // Both land in the plan even though 99 is out of range and c has been removed, and both
        // keep their failure flag.
        assertTrue(plan.addPipeline(99, e));
        assertTrue(plan.addPipeline(c, f));
        assertTrue(e.isFailure() && f.isFailure());
    }

    @Test
    public void stepsAreInsertedAndRemoved() {
        Pipeline pipeline = new Pipeline();
        PipelineStep s1 = new PipelineStep(), s2 = new PipelineStep(), s3 = new PipelineStep();
        pipeline.addStep(s1);
        // s2 goes to the front, s3 after s2, and a second add of s3 fails, giving s2, s3, s1;
        // removing s1 returns index 2 and clears its pipeline link.
        pipeline.addStep(0, s2);
        assertTrue(pipeline.addStep(s2, s3));
        assertFalse(pipeline.addStep(s3));
        assertEquals(Arrays.asList(s2, s3, s1), pipeline.getSteps());
        assertEquals(2, pipeline.removeStep(s1));
        assertNull(s1.getPipeline());
    }

    @Test
    public void jobsAreChainedSplicedAndRemoved() {
        PipelineStep step = new PipelineStep();
        PromotionJob a = job("a", "1"), b = job("b", "1"), c = job("c", "1"), d = job("d", "1");
        // A null predecessor starts a new chain, and naming a job splices after it. a then c, then
        // b between them, gives chain a-b-c plus chain d; getAllJobs walks each chain in order,
        // and getFirstJobs lists the heads.
        step.addJob(null, a);
        step.addJob(a, c);
        assertTrue(step.addJob(a, b));
        assertFalse(step.addJob(a, b));
        step.addJob(null, d);
        assertEquals(Arrays.asList(a, b, c, d), step.getAllJobs());
        assertEquals(Arrays.asList(a, d), step.getFirstJobs());
        assertSame(b, c.getPreviousJob());
        assertSame(a, c.getFirstJob());
        assertSame(c, a.getLastJob());

        // Removing b returns a and relinks a to c. Removing head a returns c, which becomes a
        // head. Removing the one-job chain d returns c, and removing the last job c returns null.
        assertSame(a, step.removeJob(b));
        assertSame(c, a.getNextJob());
        assertSame(c, step.removeJob(a));
        assertEquals(Arrays.asList(c, d), step.getFirstJobs());
        assertSame(c, step.removeJob(d));
        assertNull(step.removeJob(c));
        assertTrue(step.getAllJobs().isEmpty());
    }

    @Test
    public void duplicatesVersionsAndClearing() {
        Pipeline pipeline = new Pipeline();
        PipelineStep step = new PipelineStep();
        pipeline.addStep(step);
        OrchestrationJob deploy = job("shop", "web.DEV.app", null);
        step.addJob(null, deploy);
        step.addJob(deploy, job("shop", "2.0"));
        // An orchestration job matches on project and target whatever its failure pipeline name; a
        // promotion job matches on project and version, and a null project matches nothing.
        assertTrue(pipeline.checkDuplication(deploy));
        assertTrue(pipeline.checkDuplication(job("shop", "web.DEV.app", "Failure1")));
        assertFalse(pipeline.checkDuplication(job("shop", "web.UAT.app", null)));
        assertTrue(pipeline.checkDuplication(job("shop", "2.0")));
        assertFalse(pipeline.checkDuplication(job(null, "2.0")));

        // clear empties job ids, drops the step's failure pipeline id and resets skipped.
        deploy.getJobIds().add(5);
        step.setFailurePipelineId(3);
        step.setSkipped(true);
        pipeline.clear();
        assertTrue(deploy.getJobIds().isEmpty());
        assertNull(step.getFailurePipelineId());
        assertFalse(step.isSkipped());
    }
}

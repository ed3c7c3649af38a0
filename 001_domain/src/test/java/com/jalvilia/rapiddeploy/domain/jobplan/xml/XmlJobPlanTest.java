/*
 * Exports a job plan with its data through XmlJobPlan and the XML writer, reads it back, and
 * checks that name, security name, execution policy and pipelines with their steps and jobs
 * survive while pipeline cron schedules are not exported. Also checks that both deploy step action
 * types unmarshal as their own classes within the XmlJobPlan JAXB context.
 */
package com.jalvilia.rapiddeploy.domain.jobplan.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.jobplan.DeployAgentStepAction;
import com.jalvilia.rapiddeploy.domain.jobplan.DeployJavaStepAction;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlan;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlanData;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlanExecutionPolicy;
import com.jalvilia.rapiddeploy.domain.jobplan.OrchestrationJob;
import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.jobplan.PipelineStep;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import org.junit.Test;

public class XmlJobPlanTest {

    @Test
    public void exportedPlanCarriesItsPipelinesWithoutSchedules() {
        JobPlan jobPlan = new JobPlan();
        jobPlan.setName("Nightly");
        jobPlan.setDescription("all projects");
        jobPlan.setSecurityName("ops");
        JobPlanData data = new JobPlanData();
        data.setExecutionPolicy(JobPlanExecutionPolicy.Batch);
        Pipeline pipeline = new Pipeline();
        // A start date and cron value are set only so the export can be shown to drop them.
        pipeline.setCronStartDate(new Date());
        pipeline.setCronValue("0 0 1 ? * MON/1 *");
        PipelineStep step = new PipelineStep();
        OrchestrationJob job = new OrchestrationJob();
        job.setProjectName("shop");
        job.setTargetName("web.DEV.app");
        // With null as first argument the job is read back among the step's first jobs.
        step.addJob(null, job);
        pipeline.addStep(step);
        data.addPipeline(pipeline);
        // A second pipeline flagged as failure; pipeline order is kept, so it reads back at index
        // 1.
        Pipeline failure = new Pipeline();
        failure.setFailure(true);
        data.addPipeline(failure);

        // After the export the cron value is null on the original pipeline object too, not only
        // absent from the XML; passing xml as the message shows the document when the check fails.
        String xml = ObjectToXMLFileWriter.objectToXml(new XmlJobPlan(jobPlan, data));
        assertNull(pipeline.getCronValue());
        assertFalse(xml, xml.contains("cronValue"));
        XmlJobPlan read = XMLFileToObjectReader.xmlToObject(XmlJobPlan.class, xml);
        assertEquals("Nightly", read.getName());
        assertEquals("ops", read.getSecurityName());
        assertEquals(JobPlanExecutionPolicy.Batch, read.getExecutionPolicy());
        assertEquals(2, read.getPipelines().size());
        assertTrue(read.getPipelines().get(1).isFailure());
        // The cast holds only because the job reads back as an OrchestrationJob, so its subtype
        // survives the round trip.
        OrchestrationJob readJob = (OrchestrationJob) read.getPipelines().get(0).getSteps().get(0).getFirstJobs().get(0);
        assertEquals("web.DEV.app", readJob.getTargetName());
    }

    @Test
    public void deployStepsReadBackAsThemselves() throws Exception {
        // The context is built from XmlJobPlan alone, yet each step action marshalled on its own
        // must read back as its exact class, not a shared parent type.
        JAXBContext context = JAXBContext.newInstance(XmlJobPlan.class);
        for (Object step : new Object[] { new DeployAgentStepAction(), new DeployJavaStepAction() }) {
            StringWriter xml = new StringWriter();
            context.createMarshaller().marshal(step, xml);
            assertEquals(step.getClass(), context.createUnmarshaller().unmarshal(new StringReader(xml.toString())).getClass());
        }
    }
}

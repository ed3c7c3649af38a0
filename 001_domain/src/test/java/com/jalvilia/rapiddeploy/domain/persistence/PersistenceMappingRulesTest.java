/*
 * Saves one instance of each job request and approval subclass. In a new session it then checks
 * that the discriminator column holds the value the entity reports and that a lookup through the
 * base class returns the same subclass. inTx opens a new session for each call, so the reads
 * cannot be served from the session that did the writes.
 */
package com.jalvilia.rapiddeploy.domain.persistence;

import static org.junit.Assert.assertEquals;

import com.jalvilia.rapiddeploy.domain.approval.Approval;
import com.jalvilia.rapiddeploy.domain.approval.ConfigurationApproval;
import com.jalvilia.rapiddeploy.domain.approval.DeploymentApproval;
import com.jalvilia.rapiddeploy.domain.approval.PipelineApproval;
import com.jalvilia.rapiddeploy.domain.job.DeploymentJobRequest;
import com.jalvilia.rapiddeploy.domain.job.JobRequest;
import com.jalvilia.rapiddeploy.domain.job.PackageCreationJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PipelineJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PluginJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PromoteJobRequest;
import com.jalvilia.rapiddeploy.domain.job.SystemJobRequest;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mapping rules the round trip rests on: the job request and approval families are told apart
 * by their discriminators.
 */
public class PersistenceMappingRulesTest {

	/**
	 * Shared by every test: built once before them and closed after them.
	 */
	static SessionFactory factory;

	@BeforeClass
	public static void boot() {
		factory = PersistenceTestSupport.configuration().buildSessionFactory();
	}

	@AfterClass
	public static void close() {
		factory.close();
	}

	/**
	 * Runs the work in its own session and transaction and commits. If the work throws, the commit
	 * is skipped, but try-with-resources still closes the session.
	 */
	static <T> T inTx(Function<Session, T> work) {
		try (Session session = factory.openSession()) {
			session.beginTransaction();
			T result = work.apply(session);
			session.getTransaction().commit();
			return result;
		}
	}

	@Test
	public void jobRequestsAreStoredAndReadBackByTheirJobType() {
		List<JobRequest> requests = Arrays.asList(new DeploymentJobRequest(), new PackageCreationJobRequest(),
				new PipelineJobRequest(), new PluginJobRequest(), new PromoteJobRequest(), new SystemJobRequest());
		inTx(s -> {
			// The requests are default-constructed, so only the generated id and the job type are
			// relied on.
			requests.forEach(s::persist);
			return null;
		});
		inTx(s -> {
			for (JobRequest request : requests) {
				// Native SQL reads the raw column, outside the entity mapping, so the check sees
				// what was written.
				Object stored = s.createNativeQuery("select JOB_TYPE from JOB_REQUESTS where ID = :id", String.class)
						.setParameter("id", request.getId()).getSingleResult();
				assertEquals(request.getJobType(), stored);
				assertEquals(request.getClass(), s.get(JobRequest.class, request.getId()).getClass());
			}
			return null;
		});
	}

	@Test
	public void approvalsAreStoredAndReadBackByTheirApprovalType() {
		Date when = new Date();
		List<Approval> approvals = Arrays.asList(
				new DeploymentApproval("1", "bob", "r", when, "P", "s", "E", "a", "1.0"),
				new ConfigurationApproval("2", "bob", "r", when, "P", "s", "E", "a", "log"),
				new PipelineApproval("3", "bob", "r", "DEPLOYMENT", "req", when, "plan", "ops"));
		inTx(s -> {
			approvals.forEach(s::persist);
			return null;
		});
		inTx(s -> {
			for (Approval approval : approvals) {
				Object stored = s.createNativeQuery("select APPROVAL_TYPE from APPROVALS where ID = :id", String.class)
						.setParameter("id", approval.getId()).getSingleResult();
				// For approvals the column holds the name of the approval type enum.
				assertEquals(approval.getApprovalType().name(), stored);
				assertEquals(approval.getClass(), s.get(Approval.class, approval.getId()).getClass());
			}
			return null;
		});
	}

}

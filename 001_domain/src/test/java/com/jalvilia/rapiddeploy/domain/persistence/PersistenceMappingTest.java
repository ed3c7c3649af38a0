/*
 * Boots all domain entities plus a test-only entity in one session factory. It saves a connected
 * graph and reloads it in a new session to check that associations, collections and custom types
 * come back. Each inTx call uses its own session, so reads go to the database. Two smaller tests
 * check that a change to a collection of a loaded entity is written when the transaction commits.
 */
package com.jalvilia.rapiddeploy.domain.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.approval.Approval;
import com.jalvilia.rapiddeploy.domain.approval.ApprovalDecision;
import com.jalvilia.rapiddeploy.domain.approval.DeploymentApproval;
import com.jalvilia.rapiddeploy.domain.common.PluginRegistry;
import com.jalvilia.rapiddeploy.domain.deploy.DeployableComponent;
import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.deploy.environment.EnvConfigPendingChange;
import com.jalvilia.rapiddeploy.domain.deploy.environment.EnvConfigPendingChangeType;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.event.EventRecord;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;
import com.jalvilia.rapiddeploy.domain.job.DeploymentJobRequest;
import com.jalvilia.rapiddeploy.domain.job.JobRequest;
import com.jalvilia.rapiddeploy.domain.job.JobVariable;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinition;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinitionDataType;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.security.Group;
import com.jalvilia.rapiddeploy.domain.security.SourceType;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvParameters;
import com.jalvilia.rapiddeploy.domain.user.UserContext;
import com.jalvilia.rapiddeploy.utilities.versioning.Version;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.annotations.Type;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Boots every entity of the domain in one Hibernate session factory against H2 and round-trips a
 * graph through it.
 */
public class PersistenceMappingTest {

	/** Holds a batch definition the way Orchestration declares it, through BatchDefinitionDataType. */
	@Entity(name = "OrchestrationRow")
	public static class OrchestrationRow {
		@Id
		public Long id;
		/**
		 * The custom type stores the whole definition in one column; the graph test reads its name
		 * back.
		 */
		@Type(BatchDefinitionDataType.class)
		@Column(name = "BATCH_DEFINITION")
		public BatchDefinition batchDefinition;
	}

	static SessionFactory factory;

	@BeforeClass
	public static void boot() {
		// Adds the test-only entity to the shared configuration before building.
		factory = PersistenceTestSupport.configuration().addAnnotatedClass(OrchestrationRow.class).buildSessionFactory();
	}

	@AfterClass
	public static void close() {
		factory.close();
	}

	/**
	 * Gives each unit of work its own session and transaction and commits; the session closes even
	 * if the work throws.
	 */
	static <T> T inTx(Function<Session, T> work) {
		try (Session session = factory.openSession()) {
			session.beginTransaction();
			T result = work.apply(session);
			session.getTransaction().commit();
			return result;
		}
	}

	/**
	 * Builds the smallest definition that sets a name and the enable-email flag, enough to tell
	 * two definitions apart by name.
	 */
	static BatchDefinition batch(String name) {
		MvParameters parameters = new MvParameters();
		parameters.setName(name);
		parameters.setEnableEmail("Y");
		MvBatchDefinition mv = new MvBatchDefinition();
		mv.setMvParameters(parameters);
		return new BatchDefinition(mv);
	}

	@Test
	public void changedJobDataOfALoadedRequestIsStored() {
		DeploymentJobRequest job = new DeploymentJobRequest("Shop", "web1", "web1", "DEV", null, "app", "1.2", "alice", null,
				null, Collections.singleton(new JobVariable("a", "1")), false);
		Object id = inTx(s -> { s.persist(job); return job.getId(); });
		// The variables are replaced on a loaded entity with no explicit save, so they reach the
		// database only through the commit.
		inTx(s -> { ((DeploymentJobRequest) s.get(JobRequest.class, id)).setJobVariables(
				new HashSet<>(Arrays.asList(new JobVariable("a", "1"), new JobVariable("b", "2")))); return null; });
		// A third session sees both variables.
		assertEquals(2, inTx(s -> ((DeploymentJobRequest) s.get(JobRequest.class, id)).getJobVariables().size()).intValue());
	}

	@Test
	public void roleRemovedFromALoadedGroupIsDeleted() {
		Group group = new Group("ops", "operations", true, SourceType.RD, null, null);
		group.addRole("DEPLOY");
		group.addRole("APPROVE");
		inTx(s -> { s.persist(group); return null; });
		// Deleting a role from a loaded group is written at commit, so only DEPLOY remains on
		// reload.
		inTx(s -> { s.get(Group.class, "ops").deleteRole("APPROVE"); return null; });
		assertEquals(Collections.singletonList("DEPLOY"), inTx(s -> s.get(Group.class, "ops").getRoleNames()));
	}

	@Test
	public void graphRoundTripsThroughAFreshSession() {
		// A fixed instant with a millisecond part, shared by the pending change and the approval.
		final Date when = new Date(1700000000123L);
		UserDetail owner = new UserDetail();
		owner.setUsername("alice");

		Project project = new Project("Shop", "web shop", true);
		project.setOwner(owner);
		PluginDataSet projectPlugins = new PluginDataSet();
		projectPlugins.setPluginName("scm");
		project.setPluginDataSet(projectPlugins);

		Server server = new Server("web1");
		Environment environment = new Environment("DEV");
		environment.setServer(server);
		DeploymentComponent component = new DeploymentComponent("app", environment);
		component.setEnvironment(environment);
		component.setProject(project);
		component.setDeployableComponent(new DeployableComponent("app.war"));
		EnvironmentProperty serverProperty = new EnvironmentProperty("port", "8080");
		// This property belongs to the server, not to a property file.
		serverProperty.setServer(server);

		PropertyFile propertyFile = new PropertyFile();
		propertyFile.setProject(project);
		EnvironmentProperty fileProperty = new EnvironmentProperty("db.url", "jdbc:x");
		// This property is linked to both the file and the environment, so on reload it must be
		// the same instance from either side.
		fileProperty.setPropertyFile(propertyFile);
		fileProperty.setEnvironment(environment);
		propertyFile.setEnvironmentProperties(Collections.singletonList(fileProperty));

		EnvConfigPendingChange change = new EnvConfigPendingChange();
		change.setRequester(owner);
		change.setRequestDate(when);
		change.setProject(project);
		change.setEnvironment(environment);
		change.setEnvironmentConfiguration("<environment name=\"DEV\"/>");
		change.setEnvironmentClass(Environment.class.getName());
		change.setEnvConfigPendingChangeType(EnvConfigPendingChangeType.EDIT);

		Snapshot snapshot = new Snapshot();
		snapshot.setEnvironment(environment);

		DeploymentJobRequest job = new DeploymentJobRequest("Shop", "web1", "web1.example.org", "DEV", null, "app",
				"1.2", "alice", batch("deploy-app"), null, Collections.singleton(new JobVariable("k", "v")), true);

		DeploymentApproval approval = new DeploymentApproval("7", "alice", "release", when, "Shop", "web1", "DEV", "app", "1.2");
		// Each decision points back to its approval, and both are expected back on reload.
		approval.getApprovalDecisions().add(new ApprovalDecision(approval, "ops"));
		approval.getApprovalDecisions().add(new ApprovalDecision(approval, "qa"));

		Group group = new Group("devs", "developers", true, SourceType.LDAP, null, null);
		group.addUser(owner);
		group.addRole("DEPLOY");

		UserContext context = new UserContext("yyyy-MM-dd", "2", "left", "200", "30", "en", "blue", "wide");
		context.setUserName("alice");

		EventRecord event = new EventRecord(owner, project, EventRecord.Status.APPROVED, EventRecord.Type.DELETE, "log.txt", "approved");
		PluginRegistry registry = new PluginRegistry("scm-plugin");
		registry.setVersion(new Version("1.2.3"));
		OrchestrationRow orchestration = new OrchestrationRow();
		orchestration.id = 1L;
		orchestration.batchDefinition = batch("orchestrate");

		// Saves every object in one transaction and returns the generated ids needed for the
		// lookups in the next session.
		final Object[] ids = inTx(s -> {
			for (Object o : new Object[] { owner, project, server, environment, component.getDeployableComponent(), component,
					serverProperty, propertyFile, change, snapshot, job, approval, group, context, event, registry, orchestration })
				s.persist(o);
			return new Object[] { snapshot.getId(), job.getId(), approval.getId(), event.getId(), registry.getId() };
		});

		inTx(s -> {
			// Within one session a row loads as a single instance, so assertSame shows that both
			// sides of an association point to the same row.
			Project p = s.get(Project.class, "Shop");
			UserDetail u = s.get(UserDetail.class, "alice");
			assertSame(u, p.getOwner());
			assertEquals("scm", p.getPluginDataSet().getPluginName());
			// The environment is reached from the server side, then used to check links made from
			// the project side.
			Environment e = s.get(Server.class, "web1").getEnvironments().iterator().next();
			assertEquals("port", e.getServer().getEnvironmentProperties().iterator().next().getKey());
			EnvironmentProperty fp = p.getPropertyFiles().iterator().next().getEnvironmentProperties().get(0);
			assertSame(fp, e.getEnvironmentProperties().get(0));
			EnvConfigPendingChange c0 = p.getEnvConfigPendingChange().iterator().next();
			assertSame(u, c0.getRequester());
			assertSame(e, c0.getEnvironment());
			DeploymentComponent dc = p.getDeploymentComponents().iterator().next();
			assertSame(dc, e.getDeploymentComponents().iterator().next());
			assertEquals("app.war", dc.getDeployableComponent().getName());
			assertEquals(ids[0], e.getSnapshot().iterator().next().getId());

			// Loaded through the base class, then cast, as in the rules test.
			DeploymentJobRequest j = (DeploymentJobRequest) s.get(JobRequest.class, ids[1]);
			assertEquals("deploy-app", j.getBatchDefinition().getName());
			assertEquals("v", j.getJobData().getVariables().iterator().next().getValue());
			Approval a = s.get(Approval.class, ids[2]);
			assertEquals(DeploymentApproval.class, a.getClass());
			assertEquals(2, a.getApprovalDecisions().size());

			Group g = s.get(Group.class, "devs");
			assertEquals(Collections.singletonList("DEPLOY"), g.getRoleNames());
			assertTrue(g.getUsers().contains(u));
			// The membership is visible from both the group and the user side.
			assertTrue(u.getGroups().contains(g));
			assertEquals("alice", s.get(UserContext.class, "alice").getUserDetail().getUsername());
			assertEquals("Shop", s.get(EventRecord.class, ids[3]).getProjectName());
			assertEquals("1.2.3", s.get(PluginRegistry.class, ids[4]).getVersionAsString());
			// The custom type column reads back into a full definition.
			assertEquals("orchestrate", s.get(OrchestrationRow.class, 1L).batchDefinition.getName());
			return null;
		});
	}
}

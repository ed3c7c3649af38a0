package com.jalvilia.rapiddeploy.domain.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.approval.ApprovalDecision;
import com.jalvilia.rapiddeploy.domain.approval.ApprovalStatus;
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
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlan;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinition;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinitionDataType;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.security.Group;
import com.jalvilia.rapiddeploy.domain.security.SourceType;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot;
import com.jalvilia.rapiddeploy.domain.snapshot.SnapshotNoData;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvParameters;
import com.jalvilia.rapiddeploy.domain.user.UserContext;
import com.jalvilia.rapiddeploy.utilities.versioning.Version;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.io.ByteArrayOutputStream;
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
		@Type(BatchDefinitionDataType.class)
		@Column(name = "BATCH_DEFINITION")
		public BatchDefinition batchDefinition;
	}

	static SessionFactory factory;

	@BeforeClass
	public static void boot() {
		factory = PersistenceTestSupport.configuration().addAnnotatedClass(OrchestrationRow.class).buildSessionFactory();
	}

	@AfterClass
	public static void close() {
		factory.close();
	}

	static <T> T inTx(Function<Session, T> work) {
		try (Session session = factory.openSession()) {
			session.beginTransaction();
			T result = work.apply(session);
			session.getTransaction().commit();
			return result;
		}
	}

	static BatchDefinition batch(String name) {
		MvParameters parameters = new MvParameters();
		parameters.setName(name);
		parameters.setEnableEmail("Y");
		MvBatchDefinition mv = new MvBatchDefinition();
		mv.setMvParameters(parameters);
		return new BatchDefinition(mv);
	}

	static String xml(BatchDefinition definition) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		definition.generateXml(os);
		return os.toString("UTF-8");
	}

	@Test
	public void changedJobDataOfALoadedRequestIsStored() {
		DeploymentJobRequest job = new DeploymentJobRequest("Shop", "web1", "web1", "DEV", null, "app", "1.2", "alice", null,
				null, Collections.singleton(new JobVariable("a", "1")), false);
		Object id = inTx(s -> { s.persist(job); return job.getId(); });
		inTx(s -> { ((DeploymentJobRequest) s.get(JobRequest.class, id)).setJobVariables(
				new HashSet<>(Arrays.asList(new JobVariable("a", "1"), new JobVariable("b", "2")))); return null; });
		assertEquals(2, inTx(s -> ((DeploymentJobRequest) s.get(JobRequest.class, id)).getJobVariables().size()).intValue());
	}

	@Test
	public void graphRoundTripsThroughAFreshSession() throws Exception {
		final Date when = new Date(1700000000123L);
		UserDetail owner = new UserDetail();
		owner.setUsername("alice");
		owner.setEmail("alice@example.org");
		owner.setPageSize(25);

		Project project = new Project("Shop", "web shop", true);
		project.setOwner(owner);
		project.setCreateDate(when);
		PluginDataSet projectPlugins = new PluginDataSet();
		projectPlugins.setPluginName("scm");
		projectPlugins.setPluginData("<plugin><field name=\"url\">svn</field></plugin>");
		project.setPluginDataSet(projectPlugins);

		Server server = new Server("web1");
		server.setHostname("web1.example.org");
		Environment environment = new Environment("DEV");
		environment.setServer(server);
		environment.setNotes("first");
		DeploymentComponent component = new DeploymentComponent("app", environment);
		component.setEnvironment(environment);
		component.setProject(project);
		component.setDeployableComponent(new DeployableComponent("app.war"));
		EnvironmentProperty serverProperty = new EnvironmentProperty("port", "8080");
		serverProperty.setServer(server);

		PropertyFile propertyFile = new PropertyFile();
		propertyFile.setProject(project);
		propertyFile.setFilePath("conf/app.properties");
		propertyFile.setLastChanged(when);
		EnvironmentProperty fileProperty = new EnvironmentProperty("db.url", "jdbc:x");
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
		snapshot.setCollectionDate(when);
		snapshot.setSnapshotData("<snapshot>data</snapshot>");

		DeploymentJobRequest job = new DeploymentJobRequest("Shop", "web1", "web1.example.org", "DEV", null, "app",
				"1.2", "alice", batch("deploy-app"), null, Collections.singleton(new JobVariable("k", "v")), true);
		job.setRequestDate(when);

		DeploymentApproval approval = new DeploymentApproval("7", "alice", "release", when, "Shop", "web1", "DEV", "app", "1.2");
		approval.getApprovalDecisions().add(new ApprovalDecision(approval, "ops"));
		approval.getApprovalDecisions().add(new ApprovalDecision(approval, "qa"));
		approval.addApproval("ops", owner, "fine");

		Group group = new Group("devs", "developers", true, SourceType.LDAP, null, null);
		group.addUser(owner);
		group.addRole("DEPLOY");

		UserContext context = new UserContext("yyyy-MM-dd", "2", "left", "200", "30", "en", "blue", "wide");
		context.setUserName("alice");

		EventRecord event = new EventRecord(owner, project, EventRecord.Status.APPROVED, EventRecord.Type.DELETE, "log.txt", "approved");
		JobPlan plan = new JobPlan();
		plan.setName("nightly");
		plan.setPlanData("<JobPlanData><pipeline/></JobPlanData>");
		PluginRegistry registry = new PluginRegistry("scm-plugin");
		registry.setVersion(new Version("1.2.3"));
		registry.setInstallData("copy,unzip");
		OrchestrationRow orchestration = new OrchestrationRow();
		orchestration.id = 1L;
		orchestration.batchDefinition = batch("orchestrate");

		final Object[] ids = inTx(s -> {
			for (Object o : new Object[] { owner, project, server, environment, component.getDeployableComponent(), component,
					serverProperty, propertyFile, change, snapshot, job, approval, group, context, event, plan, registry, orchestration })
				s.persist(o);
			return new Object[] { snapshot.getId(), job.getId(), approval.getId(), event.getId(),
					plan.getId(), registry.getId(), propertyFile.getId() };
		});

		inTx(s -> {
			Project p = s.get(Project.class, "Shop");
			assertEquals("web shop", p.getDescription());
			assertEquals(when.getTime(), p.getCreateDate().getTime());
			assertEquals("alice@example.org", p.getOwner().getEmail());
			assertEquals("<plugin><field name=\"url\">svn</field></plugin>", p.getPluginDataSet().getPluginData());
			PropertyFile f = p.getPropertyFiles().iterator().next();
			assertEquals(ids[6], f.getId());
			assertEquals("conf/app.properties", f.getFilePath());
			assertEquals("jdbc:x", f.getEnvironmentProperties().get(0).getValue());
			EnvConfigPendingChange c0 = p.getEnvConfigPendingChange().iterator().next();
			assertEquals("<environment name=\"DEV\"/>", c0.getEnvironmentConfiguration());
			assertTrue(c0.isEdit());
			assertEquals("alice", c0.getRequester().getUsername());
			assertEquals("app.war", p.getDeploymentComponents().iterator().next().getDeployableComponent().getName());

			Server sv = s.get(Server.class, "web1");
			assertEquals("web1.example.org", sv.getHostname());
			assertEquals("8080", sv.getEnvironmentProperties().iterator().next().getValue());
			Environment e = sv.getEnvironments().iterator().next();
			assertEquals("DEV", e.getName());
			assertEquals("first", e.getNotes());
			assertEquals("db.url", e.getEnvironmentProperties().get(0).getKey());
			assertEquals("app.war", e.getDeploymentComponents().iterator().next().getDeployableComponent().getName());
			assertEquals("<snapshot>data</snapshot>", e.getSnapshot().iterator().next().getSnapshotData());
			SnapshotNoData listed = s.get(SnapshotNoData.class, ids[0]);
			assertEquals(when.getTime(), listed.getCollectionDate().getTime());
			assertNull(listed.getSnapshotData());

			DeploymentJobRequest j = (DeploymentJobRequest) s.get(JobRequest.class, ids[1]);
			assertEquals("web1", j.getServerDisplayName());
			assertEquals("web1.example.org", j.getServerHostName());
			assertEquals("deploy-app", j.getBatchDefinition().getName());
			assertEquals(Collections.singleton(new JobVariable("k", "v")), j.getJobData().getVariables());
			assertEquals("v", j.getJobData().getVariables().iterator().next().getValue());
			assertTrue(j.getJobData().isLatestConfig());

			DeploymentApproval a = s.get(DeploymentApproval.class, ids[2]);
			assertEquals("1.2", a.getVersion());
			assertEquals(2, a.getApprovalDecisions().size());
			assertEquals(ApprovalStatus.requested, a.getStatus());
			for (ApprovalDecision d : a.getApprovalDecisions())
				assertEquals(d.getGroupName().equals("ops") ? "fine" : null, d.getApprovalReason());

			Group g = s.get(Group.class, "devs");
			assertEquals(Collections.singletonList("DEPLOY"), g.getRoleNames());
			assertEquals(SourceType.LDAP, g.getSourceType());
			assertTrue(g.getUsers().contains(owner));
			assertTrue(s.get(UserDetail.class, "alice").getGroups().contains(g));

			UserContext c = s.get(UserContext.class, "alice");
			assertEquals("blue", c.getThemeName());
			assertEquals(Integer.valueOf(25), c.getUserDetail().getPageSize());
			EventRecord ev = s.get(EventRecord.class, ids[3]);
			assertEquals("Shop", ev.getProjectName());
			assertEquals(EventRecord.Status.APPROVED, ev.getStatus());
			assertEquals(EventRecord.Type.DELETE, ev.getType());
			assertEquals("<JobPlanData><pipeline/></JobPlanData>", s.get(JobPlan.class, ids[4]).getPlanData());
			PluginRegistry r = s.get(PluginRegistry.class, ids[5]);
			assertEquals("1.2.3", r.getVersionAsString());
			assertTrue(r.isUnzip());
			try {
				assertEquals(xml(batch("orchestrate")), xml(s.get(OrchestrationRow.class, 1L).batchDefinition));
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
			return null;
		});
	}
}

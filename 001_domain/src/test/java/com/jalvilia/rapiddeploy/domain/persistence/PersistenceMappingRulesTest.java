package com.jalvilia.rapiddeploy.domain.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject_;
import com.jalvilia.rapiddeploy.domain.approval.Approval;
import com.jalvilia.rapiddeploy.domain.approval.ConfigurationApproval;
import com.jalvilia.rapiddeploy.domain.approval.DeploymentApproval;
import com.jalvilia.rapiddeploy.domain.approval.PipelineApproval;
import com.jalvilia.rapiddeploy.domain.common.PluginRegistry_;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile_;
import com.jalvilia.rapiddeploy.domain.job.DeploymentJobRequest;
import com.jalvilia.rapiddeploy.domain.job.JobRequest;
import com.jalvilia.rapiddeploy.domain.job.PackageCreationJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PipelineJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PluginJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PromoteJobRequest;
import com.jalvilia.rapiddeploy.domain.job.SystemJobRequest;
import com.jalvilia.rapiddeploy.domain.security.Group;
import com.jalvilia.rapiddeploy.domain.security.SourceType;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlan_;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.security.UserDetail_;
import com.jalvilia.rapiddeploy.domain.snapshot.SnapshotNoData_;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot_;

import jakarta.persistence.metamodel.ManagedType;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mapping rules the round trip rests on: no entity of the sources is left out, the job request
 * and approval families are told apart by their discriminators, and the group/user link is written
 * from whichever side it is changed.
 */
public class PersistenceMappingRulesTest {

	static SessionFactory factory;

	@BeforeClass
	public static void boot() {
		factory = PersistenceTestSupport.configuration().buildSessionFactory();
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

	@Test
	public void everyEntityOfTheSourcesIsInTheFactory() throws IOException {
		Path sources = Paths.get("src/main/java");
		Set<String> annotated;
		try (Stream<Path> files = Files.walk(sources)) {
			annotated = files.filter(f -> f.toString().endsWith(".java")).filter(f -> {
				try {
					return Files.readString(f).contains("@Entity");
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).map(f -> sources.relativize(f).toString().replace(".java", "").replace(f.getFileSystem().getSeparator(), "."))
					.collect(Collectors.toCollection(TreeSet::new));
		}
		Set<String> listed = Arrays.stream(PersistenceTestSupport.ENTITIES).map(Class::getName)
				.collect(Collectors.toCollection(TreeSet::new));
		assertEquals(annotated, listed);
		for (Class<?> entity : PersistenceTestSupport.ENTITIES)
			factory.getMetamodel().entity(entity);
	}

	@Test
	public void staticMetamodelsOfTheNewEntitiesMatchTheirAttributes() throws Exception {
		for (Class<?> metamodel : new Class<?>[] { RapidDeployObject_.class, UserDetail_.class, PropertyFile_.class,
				Snapshot_.class, SnapshotNoData_.class, JobPlan_.class }) {
			ManagedType<?> type = factory.getMetamodel().managedType(metamodel.getAnnotation(StaticMetamodel.class).value());
			for (Field field : metamodel.getDeclaredFields())
				if (Modifier.isVolatile(field.getModifiers()))
					assertNotNull(metamodel.getSimpleName() + "." + field.getName(), field.get(null));
				else if (field.getType() == String.class)
					type.getAttribute((String) field.get(null));
		}
		assertNotNull(PluginRegistry_.id);
	}

	@Test
	public void jobRequestsAreStoredAndReadBackByTheirJobType() {
		List<JobRequest> requests = Arrays.asList(new DeploymentJobRequest(), new PackageCreationJobRequest(),
				new PipelineJobRequest(), new PluginJobRequest(), new PromoteJobRequest(), new SystemJobRequest());
		inTx(s -> {
			requests.forEach(s::persist);
			return null;
		});
		inTx(s -> {
			for (JobRequest request : requests) {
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
				assertEquals(approval.getApprovalType().name(), stored);
				assertEquals(approval.getClass(), s.get(Approval.class, approval.getId()).getClass());
			}
			return null;
		});
	}

	@Test
	public void groupMembershipIsWrittenFromEitherSide() {
		UserDetail user = new UserDetail();
		user.setUsername("carol");
		Group group = new Group("ops", "operators", true, SourceType.RD, null, null);
		// Added through the inverse side: Group, which owns USER_GROUPS, is updated with it.
		user.addGroup(group);
		inTx(s -> {
			s.persist(user);
			s.persist(group);
			return null;
		});
		inTx(s -> {
			UserDetail u = s.get(UserDetail.class, "carol");
			Group g = s.get(Group.class, "ops");
			assertTrue(u.containsGroup(g));
			assertTrue(g.containsUser(u));
			// Removed through the owning side; the user's side follows.
			g.deleteUser(u);
			assertFalse(u.containsGroup(g));
			return null;
		});
		inTx(s -> {
			assertTrue(s.get(UserDetail.class, "carol").getGroups().isEmpty());
			assertTrue(s.get(Group.class, "ops").getUsers().isEmpty());
			return null;
		});
	}
}

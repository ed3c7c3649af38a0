/*
 * Builds Hibernate configurations for persistence tests. Each call registers every class in
 * ENTITIES and points Hibernate at a fresh, uniquely named in-memory H2 database, whose schema is
 * created when the configuration is turned into a session factory. A shared counter numbers the
 * databases, so tests that build their own configuration never see each other's tables or rows.
 * Callers add any further settings and build the session factory themselves.
 */
package com.jalvilia.rapiddeploy.domain.persistence;

import com.jalvilia.rapiddeploy.domain.approval.ApprovalDecision;
import com.jalvilia.rapiddeploy.domain.approval.ConfigurationApproval;
import com.jalvilia.rapiddeploy.domain.approval.DeploymentApproval;
import com.jalvilia.rapiddeploy.domain.approval.PipelineApproval;
import com.jalvilia.rapiddeploy.domain.common.PluginRegistry;
import com.jalvilia.rapiddeploy.domain.deploy.DeployableComponent;
import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.deploy.environment.EnvConfigPendingChange;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.event.EventRecord;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;
import com.jalvilia.rapiddeploy.domain.job.DeploymentJobRequest;
import com.jalvilia.rapiddeploy.domain.job.JobRequest;
import com.jalvilia.rapiddeploy.domain.job.PackageCreationJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PipelineJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PluginJobRequest;
import com.jalvilia.rapiddeploy.domain.job.PromoteJobRequest;
import com.jalvilia.rapiddeploy.domain.job.SystemJobRequest;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlan;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.security.Group;
import com.jalvilia.rapiddeploy.domain.security.GroupRole;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot;
import com.jalvilia.rapiddeploy.domain.snapshot.SnapshotNoData;
import com.jalvilia.rapiddeploy.domain.user.UserContext;
import com.jalvilia.rapiddeploy.domain.approval.Approval;

import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.cfg.Configuration;

/**
 * The caller's part of the mapping: every entity class of the domain, bootstrapped programmatically
 * against an in-memory H2 database that the schema is created in.
 */
final class PersistenceTestSupport {

	/**
	 * Every annotated class the configuration maps; an entity left out of this array is not
	 * registered, so no table is created for it.
	 */
	static final Class<?>[] ENTITIES = { Approval.class, ApprovalDecision.class, ConfigurationApproval.class,
			DeploymentApproval.class, PipelineApproval.class, PluginRegistry.class, DeployableComponent.class,
			DeploymentComponent.class, Environment.class, Project.class, Server.class, EnvConfigPendingChange.class,
			EnvironmentProperty.class, EventRecord.class, PropertyFile.class, JobRequest.class,
			DeploymentJobRequest.class, PackageCreationJobRequest.class, PipelineJobRequest.class,
			PluginJobRequest.class, PromoteJobRequest.class, SystemJobRequest.class, JobPlan.class,
			PluginDataSet.class, Group.class, GroupRole.class, UserDetail.class, Snapshot.class,
			SnapshotNoData.class, UserContext.class };

	/**
	 * Counts the databases handed out. incrementAndGet gives each call a distinct suffix even when
	 * tests build configurations concurrently, for example dh1 for the first call and dh2 for the
	 * second.
	 */
	private static final AtomicInteger databases = new AtomicInteger();

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private PersistenceTestSupport() {
	}

	/** A configuration with all entities on a database of its own. */
	static Configuration configuration() {
		// A new Configuration per call, so settings made by one test do not carry over to the
		// next.
		Configuration configuration = new Configuration();
		for (Class<?> entity : ENTITIES)
			configuration.addAnnotatedClass(entity);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits, even when its
		// last connection closes between sessions, and NON_KEYWORDS=VALUE lets H2 accept VALUE as
		// a plain column name. hbm2ddl create builds the schema at startup, and halt_on_error
		// makes a failing DDL statement abort the build instead of only being logged, so a broken
		// mapping fails the test.
		return configuration
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:dh" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE")
				.setProperty("hibernate.connection.username", "sa")
				.setProperty("hibernate.connection.password", "")
				.setProperty("hibernate.hbm2ddl.auto", "create")
				.setProperty("hibernate.hbm2ddl.halt_on_error", "true");
	}
}

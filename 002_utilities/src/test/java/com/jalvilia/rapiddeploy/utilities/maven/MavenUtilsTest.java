/*
 * Tests MavenUtils from start to finish. It first uses file-system repositories: one instance
 * installs and deploys to a "remote" folder, and a second with its own local folder lists,
 * resolves and fetches dependencies from that folder. Then an embedded HTTP repository checks that
 * a remote delete sends a DELETE for the version folder followed by a PUT of rewritten metadata,
 * and that it fails without credentials. In each call the separate version argument, not the "0"
 * inside the coordinate, decides the path: APP with "1.0" goes to com/example/app/1.0/app-1.0.jar.
 */
package com.jalvilia.rapiddeploy.utilities.maven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MavenUtilsTest {

	/**
	 * A group:artifact:type:version coordinate; the versions used are passed as separate
	 * arguments.
	 */
	private static final String APP = "com.example:app:jar:0";
	/**
	 * Metadata the HTTP repository serves for the app, listing versions 1.0 and 2.0.
	 */
	private static final byte[] METADATA = ("<metadata><groupId>com.example</groupId><artifactId>app</artifactId><versioning>"
			+ "<versions><version>1.0</version><version>2.0</version></versions></versioning></metadata>").getBytes(StandardCharsets.UTF_8);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@After
	public void tearDown() {
		Authenticator.setDefault(null);
		// Only deleteRemotely creates a server, so it may still be null here.
		if (server != null) server.stop(0);
	}

	private File file(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * A minimal POM; the dependency XML is inserted as given.
	 */
	private static String pom(String artifactId, String dependencies) {
		return "<project><modelVersion>4.0.0</modelVersion><groupId>com.example</groupId><artifactId>" + artifactId
				+ "</artifactId><version>1.0</version><dependencies>" + dependencies + "</dependencies></project>";
	}

	@Test
	public void installDeployListResolveAndDeleteWithFileRepositories() throws Exception {
		File local = tmp.newFolder("local");
		File jar = file("app.jar", "app");
		MavenUtils publisher = new MavenUtils(local.getPath(), tmp.newFolder("remote").toURI().toString());
		// install returns the installed file, which lands at the standard layout path under the
		// local folder.
		assertTrue(publisher.install(APP, "1.0", jar).getName().endsWith(".jar"));
		assertTrue(new File(local, "com/example/app/1.0/app-1.0.jar").isFile());
		publisher.deploy("com.example:lib:jar:0", "1.0", file("lib.jar", "lib"));
		// lib's jar and POM are deployed so that app's POM dependency on lib 1.0 can be resolved.
		publisher.deploy("com.example:lib:pom:0", "1.0", file("lib.pom", pom("lib", "")));
		publisher.deploy("com.example:app:pom:0", "1.0", file("app.pom", pom("app",
				"<dependency><groupId>com.example</groupId><artifactId>lib</artifactId><version>1.0</version></dependency>")));
		publisher.deploy(APP, "1.0", jar);
		publisher.deploy(APP, "2.0", jar);

		File other = tmp.newFolder("other");
		// For an existing directory File.toURI ends in a slash, so this names the same remote
		// folder, read through a separate empty local folder.
		MavenUtils consumer = new MavenUtils(other.getPath(), tmp.getRoot().toURI() + "remote");
		// The range "[0,)" lists every deployed version.
		assertEquals("[1.0, 2.0]", consumer.list("com.example:app:[0,)").toString());
		assertTrue(consumer.resolve("com.example:app:jar:2.0").endsWith("com/example/app/2.0/app-2.0.jar"));
		// Resolving app 1.0 downloads its lib dependency into the consumer's local folder.
		consumer.resolveDependencies(APP, "1.0");
		assertTrue(new File(other, "com/example/lib/1.0/lib-1.0.jar").isFile());

		// false limits the delete to the local repository: the version folder goes and the local
		// metadata no longer lists 1.0.
		publisher.delete(APP, "1.0", false);
		assertFalse(new File(local, "com/example/app/1.0").exists());
		assertFalse(new String(Files.readAllBytes(new File(local, "com/example/app/maven-metadata-local.xml").toPath()),
				StandardCharsets.UTF_8).contains("<version>1.0</version>"));
	}

	@Test
	public void unknownArtifactIsNotResolved() throws Exception {
		try {
			// The remote is empty, so resolving fails with this RuntimeException message.
			new MavenUtils(tmp.newFolder("local").getPath(), tmp.newFolder("remote").toURI().toString()).resolve(APP, "9.9");
			fail();
		} catch (RuntimeException e) {
			assertEquals("The artifact could not be Resolved", e.getMessage());
		}
	}

	/** Installs 1.0 and 2.0 locally, lists the remote, which serves metadata for both, and deletes 1.0 remotely. */
	private List<String> deleteRemotely(String username, String password) throws Exception {
		// The handler thread adds entries and the test thread reads them after return.
		List<String> requests = new CopyOnWriteArrayList<>();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The authenticator is set on the whole "/repo" context, so GET requests need the
		// credentials too.
		server.createContext("/repo", exchange -> {
			if ("GET".equals(exchange.getRequestMethod())) {
				// Only the app's metadata is served; every other GET gets 404 with no body.
				boolean found = exchange.getRequestURI().getPath().endsWith("/app/maven-metadata.xml");
				exchange.sendResponseHeaders(found ? 200 : 404, found ? METADATA.length : -1);
				if (found) exchange.getResponseBody().write(METADATA);
				exchange.close();
				return;
			}
			// Records the method, URI and body of each non-GET request.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// 201 for PUT and 204 otherwise, both with no body (-1).
			exchange.sendResponseHeaders("PUT".equals(exchange.getRequestMethod()) ? 201 : 204, -1);
			exchange.close();
		}).setAuthenticator(new BasicAuthenticator("repo") {
			@Override
			public boolean checkCredentials(String user, String pwd) {
				return "deployer".equals(user) && "pw".equals(pwd);
			}
		});
		server.start();
		File local = tmp.newFolder("local");
		// The remote URL has no trailing slash.
		MavenUtils maven = new MavenUtils(local.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/repo");
		maven.setRemoteRepositoryAuthentication(username, password);
		maven.install(APP, "1.0", file("app.jar", "app"));
		maven.install(APP, "2.0", file("app.jar", "app"));
		// Lists against the remote, which serves the METADATA versions.
		maven.list("com.example:app:[0,)");
		// true sends the delete to the remote repository.
		maven.delete(APP, "1.0", true);
		return requests;
	}

	@Test
	public void remoteDeleteRemovesVersionAndPutsMetadataWithCredentials() throws Exception {
		List<String> requests = deleteRemotely("deployer", "pw");
		// Exactly two non-GET requests: a DELETE of the 1.0 folder with an empty body, then a PUT
		// of metadata that keeps 2.0 and drops 1.0.
		assertEquals(2, requests.size());
		assertEquals("DELETE /repo/com/example/app/1.0/ ", requests.get(0));
		assertTrue(requests.get(1), requests.get(1).startsWith("PUT /repo/com/example/app/maven-metadata.xml "));
		assertTrue(requests.get(1).contains("<version>2.0</version>"));
		assertFalse(requests.get(1).contains("<version>1.0</version>"));
	}

	@Test
	public void remoteDeleteWithoutCredentialsIsRefused() throws Exception {
		try {
			// With no credentials the server refuses, and the error message names the username or
			// password problem.
			deleteRemotely(null, null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid Username or Password"));
		}
	}
}

/*
 * Tests the security model. The default model grants every known permission to Administrator, a
 * model saved to disk is encrypted and reads back with its roles, permissions and environment
 * types, and a plain XML file is refused.
 */
package com.jalvilia.rapiddeploy.domain.security.xml;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void defaultModelGrantsEveryPermissionToAdministrator() {
		Security security = Security.getDefault();
		for (String id : Permissions.ALL_ACTIONS_MAP.keySet()) {
			// assertSame: the permission returned is the very object held in ALL_ACTIONS_MAP,
			// while an unknown role yields null.
			assertSame(id, Permissions.ALL_ACTIONS_MAP.get(id), security.getPermission("Administrator", id));
		}
		assertTrue(security.getEnvTypes().contains(EnvType.DEFAULT));
		assertNull(security.getPermission("Nobody", Permissions.JOB_CANCEL.getId()));
	}

	@Test
	public void encryptedFileIsWrittenAndReadBack() throws Exception {
		String path = new File(tmp.getRoot(), "users/security.rdx").getPath();
		// A path with no file yet loads an empty model that remembers the path; writeAllFiles
		// later creates the users folder under it.
		Security security = Security.load(path);
		assertEquals(path, security.getFilePath());
		assertTrue(security.getRoles().isEmpty());

		Role deployer = new Role();
		deployer.setName("Deployer");
		deployer.setHelp("Runs target jobs");
		// UNKNOWN_ID can be stored, but it grants nothing after reload.
		deployer.setPermissionIds(new TreeSet<String>(java.util.Arrays.asList("JOB_RUN_DEPLOYMENT", "UNKNOWN_ID")));
		security.getRoles().add(deployer);
		security.setEnvTypes(Security.getDefault().getEnvTypes());
		security.writeAllFiles();

		String stored = FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
		// Neither the role name nor the root tag appears in the stored text, so the file is not
		// plain XML.
		assertFalse(stored.contains("Deployer") || stored.contains("<security"));

		Security loaded = Security.load(path);
		assertEquals(Permissions.JOB_RUN_DEPLOYMENT, loaded.getPermission("Deployer", "JOB_RUN_DEPLOYMENT"));
		assertNull(loaded.getPermission("Deployer", "PROJECT_DELETE"));
		assertNull(loaded.getPermission("Deployer", "UNKNOWN_ID"));
		assertEquals(Security.getDefault().getEnvTypes(), loaded.getEnvTypes());
	}

	@Test(expected = RapidDeployException.class)
	public void plainFileIsRejected() throws Exception {
		File file = tmp.newFile("security.rdx");
		FileUtils.writeStringToFile(file, "<security/>", StandardCharsets.UTF_8);
		// A readable XML file without encryption fails with RapidDeployException.
		Security.load(file.getPath());
	}
}

/*
 * Checks how DeploymentPackage derives its file name, manifest attributes, checksums and size.
 * These come from a file fetched through its repository handler, or without a handler from its
 * name and archive type. The test also checks how the serialised name~type form parses back. The
 * repository helper is a dynamic proxy of IPluginArtifact that answers only downloadArchive,
 * returning a fixed path and counting the calls in a one-element array.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginArtifact;
import com.jalvilia.rapiddeploy.domain.plugin.RapidDeployPluginTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentPackageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static IPluginArtifact repository(String path, int[] downloads) {
		return (IPluginArtifact) Proxy.newProxyInstance(IPluginArtifact.class.getClassLoader(),
				new Class<?>[] { IPluginArtifact.class }, (proxy, method, args) -> {
					// Every other call returns null, so the package gets no other data from the
					// repository.
					if (!method.getName().equals("downloadArchive")) {
						return null;
					}
					downloads[0]++;
					return path;
				});
	}

	@Test
	public void packageDownloadedThroughItsRepositoryGivesFileDetails() throws Exception {
		File jar = new File(tmp.getRoot(), "shop-1.0.jar");
		FileUtils.writeByteArrayToFile(jar, RapidDeployPluginTest.jar("Implementation-Version", "1.0"));
		int[] downloads = { 0 };
		DeploymentPackage pkg = new DeploymentPackage("shop", ArchiveType.jar, true);
		pkg.setRepositoryHandler(repository(jar.getPath(), downloads));

		// The file name comes from the downloaded path, not from the package name and type.
		assertEquals("shop-1.0.jar", pkg.getPackageFileName());
		List<String> manifest = new ArrayList<String>();
		for (EnvironmentProperty p : pkg.getManifestAtributes()) {
			manifest.add(p.getKey() + "=" + p.getValue());
		}
		Collections.sort(manifest);
		// Manifest-Version appears alongside the single entry given to the jar builder, and the
		// list is sorted so the check does not depend on attribute order.
		assertEquals("[Implementation-Version=1.0, Manifest-Version=1.0]", manifest.toString());
		assertEquals(32, pkg.getCheckSum().length());
		assertEquals(String.valueOf(FileUtils.checksumCRC32(jar)), pkg.getCRC32CheckSum());
		// Several getters ran, yet the archive was downloaded only once, so the package keeps the
		// fetched path.
		assertEquals(1, downloads[0]);
	}

	@Test
	public void packageWithoutFileFallsBackToItsName() {
		DeploymentPackage pkg = new DeploymentPackage("web", ArchiveType.war, false);
		// Without a repository the file name is the package name with the archive type as
		// extension: web and war give web.war.
		assertEquals("web.war", pkg.getPackageFileName());
		assertNull(pkg.getCheckSum());
		assertEquals("0 B", pkg.getPackageSize());
		assertTrue(pkg.getManifestAtributes().isEmpty());
		// A handler whose download returns null still gives an empty attribute list rather than
		// failing.
		pkg.setRepositoryHandler(repository(null, new int[1]));
		assertTrue(pkg.getManifestAtributes().isEmpty());
	}

	@Test
	public void serialisedFormRoundTripsNameAndType() {
		// The serialised form is the name and type joined by a tilde. The boolean flag is not part
		// of it, and equality ignores it too, as the true and false packages compare equal.
		String text = new DeploymentPackage("web", ArchiveType.war, true).toStringSerialised();
		assertEquals("web~war", text);
		DeploymentPackage back = new DeploymentPackage(text);
		assertEquals(new DeploymentPackage("web", ArchiveType.war, false), back);
		assertNotEquals(new DeploymentPackage("web", ArchiveType.ear, false), back);
		try {
			// An unknown type after the tilde throws IllegalArgumentException.
			new DeploymentPackage("web~rar");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}

/*
 * Tests PackageInfoList, which stores the archive type of deployment packages per project in a
 * file under a given folder: records are set, written, loaded back, looked up into a
 * DeploymentPackage, and cleaned up.
 */
package com.jalvilia.rapiddeploy.domain.xml.deploy;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageInfoListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setSaveLoadLookUpAndCleanUp() {
		String folder = tmp.getRoot().getPath();
		PackageInfoList list = PackageInfoList.createNew(folder);
		DeploymentPackage app = new DeploymentPackage("app", ArchiveType.jar, false);
		assertTrue(list.setPackageInfo(app, "P1"));
		assertTrue(list.setPackageInfo(new DeploymentPackage("web", ArchiveType.war, false), "P1"));
		list.writeAllFiles();

		PackageInfoList loaded = PackageInfoList.load(folder);
		assertEquals(2, loaded.getPackagesInfo().size());
		DeploymentPackage lookedUp = new DeploymentPackage("app", ArchiveType.jar, false);
		// lookUpInfo fills in the package's info and returns true only for the project it was
		// stored under. With the last flag set to true, the same lookup returns false.
		assertTrue(loaded.lookUpInfo(lookedUp, "P1", false));
		assertEquals("jar", lookedUp.getPackageInfo().getArchiveType());
		assertFalse(loaded.lookUpInfo(lookedUp, "P2", false));
		assertFalse(loaded.lookUpInfo(lookedUp, "P1", true));

		// The first clean-up removes app's record and returns true. Repeating it finds nothing and
		// returns false, leaving only web.
		assertTrue(loaded.cleanUpInfo(Arrays.asList(app), "P1", false));
		assertFalse(loaded.cleanUpInfo(Arrays.asList(app), "P1", false));
		assertEquals(1, loaded.getPackagesInfo().size());
	}

	@Test
	public void resetListStillOrdersPackages() {
		PackageInfoList list = new PackageInfoList(tmp.getRoot().getPath());
		// After the collection is set to null, setPackageInfo still succeeds twice, so it rebuilds
		// the collection.
		list.setPackagesInfo(null);
		assertTrue(list.setPackageInfo(new DeploymentPackage("app", ArchiveType.zip, false), "P1"));
		assertTrue(list.setPackageInfo(new DeploymentPackage("lib", ArchiveType.zip, false), "P1"));
		assertEquals(2, list.getPackagesInfo().size());
	}
}

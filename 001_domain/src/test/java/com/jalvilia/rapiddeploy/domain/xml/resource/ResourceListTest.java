/*
 * Tests ResourceList, which keeps named resources with project and server scopes in an XML file.
 * The tests cover adding, saving and reloading, filtering by scope, format and type, and replacing
 * or removing with change detection.
 */
package com.jalvilia.rapiddeploy.domain.xml.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every resource shares the same path and folder, and only the name, type, format, description
	 * and one project scope vary.
	 */
	private Resource resource(String name, String type, ResourceFormat format, String project, String description) {
		Resource resource = new Resource(name, "/opt/res", "resources", type, format, description);
		resource.addProjectScope(project);
		return resource;
	}

	/**
	 * Seeds the file with an empty list's XML, so loading and the saved-file comparison start from
	 * a valid document.
	 */
	private String emptyFile() throws Exception {
		File file = tmp.newFile("rd_resources.xml");
		FileUtils.writeStringToFile(file, new ResourceList().toString(), StandardCharsets.UTF_8);
		return file.getPath();
	}

	@Test
	public void loadAddSaveAndFilter() throws Exception {
		String path = emptyFile();
		ResourceList list = ResourceList.load(path);
		assertEquals(path, list.getFilePath());
		Resource db = resource("db", "jdbc", ResourceFormat.Library, "P1", "driver");
		db.addServerScope("S1");
		assertTrue(list.addResource(db));
		assertTrue(list.addResource(resource("dict", "props", ResourceFormat.Dictionary, "P2", "values")));
		// Names are unique, so a second db is refused whatever its other fields are.
		assertFalse(list.addResource(resource("db", "other", ResourceFormat.Library, "P3", "")));
		list.writeAllFiles();

		ResourceList loaded = ResourceList.load(path);
		assertEquals("[db, dict]", loaded.getResourceNames().toString());
		assertEquals("db", loaded.getResourcesBy(new ProjectResourceScope("P1")).iterator().next().getName());
		// getResourceBy needs both the server scope and the format to match. db has scope S1 but
		// is a Library, so the Dictionary lookup returns null.
		assertEquals("db", loaded.getResourceBy(new ServerResourceScope("S1"), ResourceFormat.Library).getName());
		assertNull(loaded.getResourceBy(new ServerResourceScope("S1"), ResourceFormat.Dictionary));
		assertEquals(1, loaded.getResourcesBy(ResourceFormat.Dictionary).size());
		// Filtering by P2 and jdbc returns nothing because the P2 resource has the type props.
		assertTrue(loaded.getResourcesBy(new ProjectResourceScope("P2"), "jdbc").isEmpty());
		// getResourcesBY filters by type alone.
		assertEquals(1, loaded.getResourcesBY("props").size());
	}

	@Test
	public void replaceComparesWithTheSavedFile() throws Exception {
		ResourceList list = new ResourceList(emptyFile());
		list.addResource(resource("db", "jdbc", ResourceFormat.Library, "P1", "driver"));
		list.writeAllFiles();

		// replaceResource returns false when the new resource equals the saved one. It returns
		// true, and updates the list, when only the description differs.
		assertFalse(list.replaceResource(resource("db", "jdbc", ResourceFormat.Library, "P1", "driver")));
		assertTrue(list.replaceResource(resource("db", "jdbc", ResourceFormat.Library, "P1", "new driver")));
		assertEquals("new driver", list.getResourceByName("db").getDescription());
		assertTrue(list.removeResource(list.getResourceByName("db")));
		// Once db is gone, removing another resource with the same name returns false.
		assertFalse(list.removeResource(resource("db", "jdbc", ResourceFormat.Library, "P1", "")));
	}
}

package com.jalvilia.rapiddeploy.domain.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The task registry and the task libraries found in MV_HOME/lib, on a jar holding the stand-in task.
 */
public class TasksTest {

	private static final String STAND_IN = "com.jalvilia.rapiddeploy.stubs.MessageFileTask";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		System.clearProperty("MV_HOME");
	}

	@Test
	public void registryAndLibrariesFindTheStandInTaskJar() throws Exception {
		System.setProperty("MV_HOME", tmp.getRoot().getPath());
		File jar = new File(tmp.newFolder("lib"), "stand-in-tasks.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			add(out, STAND_IN.replace('.', '/') + ".class");
			add(out, RapidDeployFileServices.TASK_REGISTRY_FILE);
		}
		Tasks custom = new Tasks();
		custom.getTask().add(task("com.example.CustomTask", Task.CUSTOM_CATEGORY));
		custom.getTask().add(task(STAND_IN, "STUBS"));
		Tasks.saveCustomTaskRegistry(custom);

		Tasks.reloadTaskRegistry();

		// only the CUSTOM task was saved; the jar's task is the one from the jar registry file
		assertEquals(2, Tasks.getTaskRegistry().getTask().size());
		assertEquals("STUBS", Tasks.getFirstTaskCategory(STAND_IN));
		assertEquals(Arrays.asList(Task.CUSTOM_CATEGORY), Tasks.getTaskCategories("com.example.CustomTask"));
		assertEquals(jar.getAbsolutePath(), Tasks.getTaskJarLocation(STAND_IN, "STUBS"));
		assertNull(Tasks.getTaskJarLocation("com.example.CustomTask", Task.CUSTOM_CATEGORY));

		Libraries libraries = Libraries.getLibraries();
		assertEquals(1, libraries.getLibrary().size());
		Library library = libraries.getLibrary().get(0);
		assertEquals(Arrays.asList(STAND_IN), library.getClassNames());
		assertFalse(library.isRapidDeployTaskPlugin());
		assertTrue(libraries.removeLibrary(library));
		assertFalse(jar.exists());
		assertTrue(libraries.getLibrary().isEmpty());
	}

	private static Task task(String className, String category) {
		Task task = new Task();
		task.setClassname(className);
		task.setCategory(category);
		task.setDefaultName(className.substring(className.lastIndexOf('.') + 1));
		return task;
	}

	private static void add(JarOutputStream out, String resource) throws Exception {
		out.putNextEntry(new JarEntry(resource));
		try (InputStream in = TasksTest.class.getClassLoader().getResourceAsStream(resource)) {
			in.transferTo(out);
		}
		out.closeEntry();
	}
}

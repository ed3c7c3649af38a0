/*
 * Tests ExternalMethodInvoker by loading nested classes of this test by name, with an empty
 * temporary folder as the class path entry, then calling their public methods reflectively. The
 * success cases check return values, including an int result that comes back boxed. The failure
 * cases check that lookup errors reach the caller unwrapped, while the target's own exception
 * arrives as the cause of InvocationTargetException.
 */
package com.jalvilia.rapiddeploy.utilities.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalMethodInvokerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Target {
		public String greet(String name, String[] titles) {
			return "hi " + String.join(" ", titles) + " " + name;
		}

		public int add(int a, int b) {
			return a + b;
		}

		public void fail() {
			throw new IllegalStateException("boom");
		}
	}

	public static class NoDefault {
		public NoDefault(String s) {
		}
	}

	/**
	 * Constructing the invoker already loads and instantiates the class, which is why the
	 * class-not-found and missing-constructor failures below come from this call.
	 */
	private ExternalMethodInvoker invoker(String className) throws Exception {
		return new ExternalMethodInvoker(className, new String[] { tmp.getRoot().getAbsolutePath() });
	}

	@Test
	public void loadsTheClassAndInvokesAPublicMethodByName() throws Exception {
		Object result = invoker(Target.class.getName()).invoke("greet", new Class<?>[] { String.class, String[].class },
				new Object[] { "bob", new String[] { "dr", "prof" } });
		assertEquals("hi dr prof bob", result);
		assertEquals(5, invoker(Target.class.getName()).invoke("add", new Class<?>[] { int.class, int.class }, new Object[] { 2, 3 }));
	}

	@Test
	public void lookupAndInvocationFailuresReachTheCaller() throws Exception {
		ExternalMethodInvoker invoker = invoker(Target.class.getName());
		try {
			// Parameter types must match the full signature, so greet with a single String is not
			// found.
			invoker.invoke("greet", new Class<?>[] { String.class }, new Object[] { "x" });
			fail();
		} catch (NoSuchMethodException expected) {
		}
		try {
			invoker.invoke("fail", new Class<?>[0], new Object[0]);
			fail();
		} catch (InvocationTargetException expected) {
			assertEquals("boom", expected.getCause().getMessage());
		}
		try {
			invoker("no.such.Clazz");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		try {
			invoker(NoDefault.class.getName());
			fail();
		} catch (NoSuchMethodException expected) {
		}
	}
}

/*
 * Feeds BeanTester classes that each break one rule, and checks that each rejection is a
 * ValidationException whose message starts with the expected text. Good has plain properties, a
 * self-typed child, a masked password setter whose getter never returns the stored value, a setter
 * with no getter, and an ignored setter with a fixed getter. Lossy and LeakyMask extend it with
 * one defect each.
 */
package com.jalvilia.rapiddeploy.utilities.bean;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.ValidationException;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.IgnoredByBeanTester;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;

import java.io.Serializable;

import org.junit.Test;

public class BeanTesterTest {

	public static class Good implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private int count;
		private boolean active;
		private Good child;
		private String password;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public Good getChild() { return child; }
		public void setChild(Good child) { this.child = child; }
		/**
		 * Returns a fixed mask instead of the stored value, which is what the masked-setter check
		 * looks for; LeakyMask's getPin shows the failing case.
		 */
		public String getPassword() { return password == null ? null : "***"; }
		@MaskedMethod
		public void setPassword(String password) { this.password = password; }
		public void setWriteOnly(String value) { }
		@IgnoredByBeanTester
		public void setLabel(String label) { }
		public String getLabel() { return "fixed"; }
	}

	public static class Lossy extends Good {
		private static final long serialVersionUID = 1L;
		/**
		 * Stores count plus one, so setting 3 reads back 4 and the round trip fails on getCount.
		 */
		@Override
		public void setCount(int count) { super.setCount(count + 1); }
	}

	public static class LeakyMask extends Good {
		private static final long serialVersionUID = 1L;
		private String pin;
		public String getPin() { return pin; }
		@MaskedMethod
		public void setPin(String pin) { this.pin = pin; }
	}

	public static class NotSerializable {
	}

	public static class NoDefaultConstructor implements Serializable {
		private static final long serialVersionUID = 1L;
		public NoDefaultConstructor(String s) { }
	}

	public static class CodeException extends Exception {
		private static final long serialVersionUID = 1L;
		public CodeException(int code) { }
	}

	/**
	 * Passes only when testBean throws ValidationException with the given message prefix;
	 * returning normally fails with the class's simple name.
	 */
	private static void assertRejected(Class<?> beanClass, String messageStart) {
		try {
			BeanTester.testBean(beanClass);
			fail(beanClass.getSimpleName());
		} catch (ValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(messageStart));
		}
	}

	@Test
	public void brokenBeansAreRejected() {
		assertRejected(Lossy.class, "Getter did not return value set by setter: getCount");
		assertRejected(LeakyMask.class, "Masked getter returned the original value set by masked setter: getPin");
		assertRejected(NotSerializable.class, "Bean is not Serializable");
		assertRejected(NoDefaultConstructor.class, "Class does not have no argument constructor");
		// Exceptions go through testException, which refuses a constructor whose only parameter is
		// an int.
		try {
			BeanTester.testException(CodeException.class);
			fail();
		} catch (ValidationException e) {
			assertTrue(e.getMessage().startsWith("Unsupported constructor param int"));
		}
	}
}

/*
 * Checks BeanAuditer.toText through small fixture classes whose expected strings fix the field
 * order, which fields print, masking and line wrapping. Audited inherits an @Entity id.
 * SelfPrinting sends its own toString back into toText, which shows how a bean nested in another
 * bean prints. The wrap test rebuilds the original value from the wrapped text.
 */
package com.jalvilia.rapiddeploy.utilities.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedValue;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import org.junit.Test;

public class BeanAuditerTest {

	@Entity
	public static class Base {
		@Id
		Long id = 5L;
	}

	/**
	 * Per the first test, static, blank and null fields are left out and the mask replaces the
	 * secret. The superclass id follows the class's own fields, and the notes value prints only
	 * its two non-empty lines.
	 */
	public static class Audited extends Base {
		static String constant = "never";
		String name = "n";
		String blank = "  ";
		String none = null;
		@MaskedValue(mask = "xx")
		String secret = "hidden";
		String notes = "l1\n\nl2";
	}

	public static class Empty {
		String none;
	}

	/** Its toString goes back into toText, as the monitors' toString does. */
	@Entity
	public static class SelfPrinting {
		@Id
		Integer key = 7;

		@Override
		public String toString() {
			return BeanAuditer.toText(this);
		}
	}

	public static class Holder {
		SelfPrinting child = new SelfPrinting();
	}

	@Test
	public void auditTextListsPrintableFieldsWithMasksFromClassAndSuperclasses() {
		String name = Audited.class.getName();
		assertEquals(name + " (\n\tname=n,\n\tsecret=xx,\n\tnotes=l1\n\tl2,\n\tid=5\n)", BeanAuditer.toText(new Audited()));
		assertEquals(Empty.class.getName(), BeanAuditer.toText(new Empty()));
		assertEquals("null", BeanAuditer.toText(null));
	}

	@Test
	public void nestedCallsPrintOnlyTheIdSummary() {
		// Inside another bean's text, an entity prints only as its class name with the id in
		// parentheses; called directly, it prints the full block.
		assertEquals(Holder.class.getName() + " (\n\tchild=" + SelfPrinting.class.getName() + " (key=7)\n)", BeanAuditer.toText(new Holder()));
		assertEquals(SelfPrinting.class.getName() + " (\n\tkey=7\n)", new SelfPrinting().toString());
	}

	@Test
	public void longLinesWrapAfterAbout160Characters() {
		Empty e = new Empty();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			words.append("word").append(i).append(' ');
		}
		e.none = words.toString().trim();
		String text = BeanAuditer.toText(e);
		// Forty words run well past the wrap width, so the text must contain a tab-indented
		// continuation. Turning each break back into a space must give the value unchanged.
		assertTrue(text, text.contains("\n\t"));
		String[] lines = text.split("\n");
		for (String line : lines) {
			assertTrue(line, line.length() < 200);
		}
		assertEquals(e.none, text.substring(text.indexOf("none=") + 5, text.lastIndexOf("\n)")).replace("\n\t", " "));
	}
}

/*
 * Builds readable audit text for arbitrary objects by reflecting over their fields. toText is the
 * entry point: it prefixes the class name, then appends either a full field dump from
 * toAuditString or, when BeanAuditer is already on the call stack, only the @Id fields from
 * toSummaryString. Field values are rendered with their own toString, which can call back into
 * toText, so isRecursive breaks that cycle by inspecting the stack trace. Hibernate proxies and
 * persistent collections are reduced to an identity string and never reflected over.
 */
package com.jalvilia.rapiddeploy.utilities.bean;

import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedValue;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.collection.spi.AbstractPersistentCollection;
import org.hibernate.proxy.HibernateProxy;

/**
 * Utility class to get the text of auditable Objects.
 *
 */
public class BeanAuditer {

	/**
	 * Shared logger; the field readers log failures here and carry on rather than aborting the
	 * whole text.
	 */
	public static final Log log = LogFactory.getLog(BeanAuditer.class);

	/**
	 * Returns a text representation of argument.
	 * 
	 * @param obj
	 * @return
	 */
	public static String toText(Object obj) {
		
		// A null argument yields the literal text "null" rather than an exception.
		if (obj != null) {
			
			// Proxies and persistent collections come back in identity form only, so none of their
			// fields are read.
			if (isHibernateObject(obj)) {
				return toString(obj);
			}
			
			final Class<?> clazz = obj.getClass();
			final StringBuilder text = new StringBuilder();
			text.append(clazz.getName());
	
			// When a field's toString has re-entered toText, only the summary is written, which
			// keeps the nesting to one level.
			if (isRecursive(obj)) {
				text.append(toSummaryString(obj));
			} else {
				text.append(toAuditString(obj));
			}
	
			return text.toString();
		} else {
			return "null";
		}
	}

	/**
	 * 
	 * Get the Object.toString().
	 * 
	 * @param obj
	 * @return
	 */
	public static String toString(Object obj) {
		// Same shape as the default Object.toString, e.g. "com.x.User@1b6d3586", but it never
		// calls an overridden toString.
		final Class<?> clazz = obj.getClass();
		return clazz.getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
	}

	/**
	 * Returns only the @Id annotated fields.
	 * 
	 * @param obj
	 * @return
	 */
	private static String toSummaryString(Object obj) {
		final StringBuilder text = new StringBuilder();
		boolean first = true;
		Class<?> clazz = obj.getClass();
		// Walks from the runtime class up to Object, but only classes annotated @Entity contribute
		// fields.
		while (!clazz.equals(Object.class)) {
			if (clazz.isAnnotationPresent(Entity.class)) {
				final Field[] fields = clazz.getDeclaredFields();
				for (final Field field : fields) {
					if (field.isAnnotationPresent(Id.class)) {
						// The first @Id field opens the bracket and each later one is preceded by
						// ", ", e.g. " (id=5)" or " (key=A, version=2)".
						if (!first) {
							text.append(", ");
						} else {
							text.append(" (");
							first = false;
						}
						final boolean accesible = field.isAccessible();
						field.setAccessible(true);
						try {
							text.append(field.getName()).append("=").append(field.get(obj));
						} catch (final Exception e) {
							// A field that cannot be read is logged and left as "name=" with no
							// value, and the loop continues.
							log.error(e.getMessage(), e);
						}
						// The accessibility flag is restored even if the read failed.
						field.setAccessible(accesible);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		// With no @Id field anywhere in the hierarchy, the identity hash is used instead, giving
		// e.g. "com.x.Note@1b6d3586".
		if (!first) {
			text.append(")");
		} else {
			text.append("@").append(Integer.toHexString(System.identityHashCode(obj)));
		}
		return text.toString();
	}

	/**
	 * Returns all the fields (from this class and all supers) except:
	 * <ul>
	 * 	<li>static fields (no instance)</li>
	 * 	<li>Hibernate proxies and persistent collections</li>
	 * 	<li>null</li>
	 * 	<li>empty string (after trimming)</li>
	 * </ul>
	 * Fields annotated by &#64;MaskedValue are written with their mask.
	 * 
	 * @param obj
	 * @return the fields concatenated in a string
	 */
	private static String toAuditString(Object obj) {

		final StringBuilder text = new StringBuilder();
		boolean first = true;
		Class<?> clazz = obj.getClass();
		// Includes private and inherited fields of every superclass below Object, in declaration
		// order per class.
		while (!clazz.equals(Object.class)) {
			final Field[] fields = clazz.getDeclaredFields();
			for (final Field field : fields) {
				// Static fields belong to the class, not the instance, so they are skipped.
				if (!Modifier.isStatic(field.getModifiers())) {
					final boolean accesible = field.isAccessible();
					field.setAccessible(true);
					try {
						final Object value = field.get(obj);

						// A value is omitted when it is null, a Hibernate internal object, or its
						// toString is blank after trimming.
						if (value != null && !isHibernateObject(value)
								&& !value.toString().trim().isEmpty()) {

							// Fields are joined with ",\n" and indented by a tab, e.g. "
							// (\n\tname=Bob,\n\tage=3\n)".
							if (!first) {
								text.append(",\n");
							} else {
								text.append(" (\n");
								first = false;
							}

							text.append("\t").append(field.getName()).append("=");

							// Masked fields print the annotation's mask text, so the real value
							// never reaches the output.
							if (field.isAnnotationPresent(MaskedValue.class)) {
								text.append(field.getAnnotation(MaskedValue.class).mask());
							} else {
								text.append(formatOutputText(value.toString()));
							}
						}
					} catch (final Exception e) {
						log.error(e.getMessage(), e);
					}
					field.setAccessible(accesible);
				}
			}
			clazz = clazz.getSuperclass();
		}
		// When no field qualifies, nothing is appended, and toText returns only the class name.
		if (!first) {
			text.append("\n)");
		}
		return text.toString();
	}

	/**
	 * Checks whether this class already appears further down the call stack.
	 * 
	 * @param obj
	 * @return
	 */
	private static boolean isRecursive(Object obj) {
		// The exception is thrown only to capture the current stack trace.
		try {
			throw new Exception();
		} catch (final Exception e) {
			final StackTraceElement[] stes = e.getStackTrace();
			for (int i = 0; i < stes.length; i++) {
				final StackTraceElement ste = stes[i];
				// Frame 0 is isRecursive and frame 1 is its caller, so a BeanAuditer frame at
				// index 2 or beyond means this class is already further up the call stack.
				if (ste.getClassName().equals(BeanAuditer.class.getName()) && i > 1) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Check if a object is one of Hibernate objects used only internally.
	 * 
	 * @param obj
	 * @return
	 */
	private static boolean isHibernateObject(Object obj) {
		// Any Throwable raised by these checks is swallowed, and the object is treated as
		// ordinary.
		try {
			return obj instanceof HibernateProxy || obj instanceof AbstractPersistentCollection;
		} catch (final Throwable e) {
			return false;
		}
	}

	/**
	 * Lays out a multi-line value so it lines up under its field. Blank lines are dropped, and
	 * later lines get a tab, so "a\nb" becomes "a\n\tb".
	 */
	private static String formatOutputText(String text) {

		boolean first = true;
		final StringBuilder output = new StringBuilder();
		final String[] strings = text.split("\n");
		for (int i = 0; i < strings.length; i++) {
			final String string = strings[i];
			if (!string.trim().isEmpty()) {
				if (!first) {
					output.append("\t");
				} else {
					first = false;
				}
				// Lines over 160 characters are re-wrapped at spaces. The counter adds only word
				// lengths, not the spaces, and after the word that pushes it past 160 a "\n\t"
				// replaces the next space.
				if (string.length() > 160) {
					int counter = 0;
					final String[] strs = string.split(" ");
					for (int j = 0; j < strs.length; j++) {
						String end = "";
						final String str = strs[j];
						if (!str.trim().isEmpty()) {
							output.append(str);
							counter += str.length();
							if (counter > 160) {
								end = "\n\t";
								counter = 0;
							} else {
								end = " ";
							}
						}
						// The separator is written only between words, so the line never ends with
						// a trailing space or break.
						if (j + 1 < strs.length) {
							output.append(end);
						}
					}
				} else {
					output.append(string);
				}
				if (i + 1 < strings.length) {
					output.append("\n");
				}
			}
		}

		return output.toString();
	}

	/**
	 * Plain commons-lang reflection dump; unlike toText it applies no MaskedValue masks and no
	 * Hibernate or recursion handling.
	 */
	public static String ObjectToString(Object obj) {
		return ToStringBuilder.reflectionToString(obj);
	}
}

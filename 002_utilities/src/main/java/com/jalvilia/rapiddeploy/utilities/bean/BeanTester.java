/*
 * Checks bean and exception classes by reflection and reports each failure as a
 * ValidationException. testBean requires a public no-argument constructor, then builds an instance
 * and checks that it is Serializable. It then round-trips a sample value through each public
 * one-argument setter and its matching get or is getter. Sample values come from the shared
 * TYPE_INSTANCES table, or for other types from a freshly constructed instance of that type.
 * testException calls every public constructor of an exception class using only String and
 * Throwable arguments.
 */
package com.jalvilia.rapiddeploy.utilities.bean;

import com.jalvilia.rapiddeploy.exceptions.ValidationException;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.IgnoredByBeanTester;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Bean Class test tool.
 *
 */
public final class BeanTester {

	private static final Logger LOG = Logger.getLogger(BeanTester.class.getName());
	private static final Class<?>[] NO_PARAMS = new Class[0];
	private static final Object[] NO_ARGS = new Object[0];
	
	/**
	 * Canned sample values per parameter type, filled once in the static block. Each setter of a
	 * given type receives this same instance, so for example one HashSet is shared by every Set
	 * setter tested.
	 */
	private static final Map<Class <?>, Object> TYPE_INSTANCES = new HashMap<>();
	public static final BeanTester INSTANCE = new BeanTester();

	private static final int DUMMY_INT_VALUE = 123;
	private static final Float DUMMY_FLOAT_VALUE = 0.0f;
	private static final long DUMMY_LONG_VALUE = 123;
	/**
	 * Length of the "get" prefix; it is used to strip the prefix from the getter name in the log
	 * message.
	 */
	private static final int PREFIX_LENGTH_VALUE = 3;
	
	static {
		TYPE_INSTANCES.put(String.class, "ABC");
		TYPE_INSTANCES.put(Integer.class, Integer.valueOf(DUMMY_INT_VALUE));
		TYPE_INSTANCES.put(Integer.TYPE, DUMMY_INT_VALUE);
		TYPE_INSTANCES.put(Long.class, Long.valueOf(DUMMY_LONG_VALUE));
		TYPE_INSTANCES.put(Long.TYPE, DUMMY_LONG_VALUE);
		TYPE_INSTANCES.put(Double.class, Double.valueOf(123));
		// Boxed to Double 123.0, so a getter returning double compares equal to the value set.
		TYPE_INSTANCES.put(Double.TYPE, Double.valueOf(123L));
		TYPE_INSTANCES.put(Boolean.class, Boolean.FALSE);
		TYPE_INSTANCES.put(Boolean.TYPE, Boolean.FALSE);
		TYPE_INSTANCES.put(Set.class, new HashSet<>());
		TYPE_INSTANCES.put(BigDecimal.class, BigDecimal.TEN);
		TYPE_INSTANCES.put(List.class, new ArrayList<>());
		// Autoboxes back to Float 0.0, the same value as the Float.TYPE entry below.
		TYPE_INSTANCES.put(Float.class, DUMMY_FLOAT_VALUE.floatValue());
		TYPE_INSTANCES.put(Float.TYPE, DUMMY_FLOAT_VALUE);
		TYPE_INSTANCES.put(SortedSet.class, new TreeSet<>());
	}

	private BeanTester() {

	}

	public static BeanTester getInstance() {
		return INSTANCE;
	}

	/**
	 * Order matters: the explicit constructor check gives a clearer message before instantiation.
	 * For an abstract class, createBeanInstance returns null, and the Serializable check then
	 * fails with "Bean is not Serializable".
	 */
	private void examine(Class<? extends Object> beanClass) throws ValidationException {
		confirmBeanHasNoArgumentConstructor(beanClass);
		Object bean = createBeanInstance(beanClass);
		confirmBeanIsSerializable(bean);
		// The result is discarded; this only proves toString does not throw, and any runtime
		// exception propagates to the caller.
		bean.toString(); // Exercise toString.
		// Exercise the getters and setters. Don't process any getter/setter
		// tagged with @IgnoredByBeanTester and don't test child beans.
		for (Method method : beanClass.getMethods()) {
			// getMethods returns public methods only, including inherited ones.
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1 && !method.isAnnotationPresent(IgnoredByBeanTester.class)) {
				final boolean masked = method.isAnnotationPresent(MaskedMethod.class);
				int prefixLength = PREFIX_LENGTH_VALUE;
				Method setter = method;
				Class<?> paramType = setter.getParameterTypes()[0];
				// Since the name starts with "set", the first match is the prefix, so "setName"
				// becomes "getName".
				String getterName = setter.getName().replaceFirst("set", "get");
				Method getter = getBeanMethod(beanClass, getterName, NO_PARAMS);
				if(getter == null) {
					// Boolean-style fallback: "getActive" becomes "isActive", and the prefix used
					// in the log message shrinks to 2.
					getterName = getterName.replaceFirst("get", "is");
					getter = getBeanMethod(beanClass, getterName, NO_PARAMS);
					prefixLength = 2;
				}
				// Suppress if bean does not contain a getter
				if (getter != null) {
					// Arrays and enums are skipped.
					if (!paramType.isArray() && !paramType.isEnum()) {
						// For a type not in the table, a new instance is made through its public
						// no-argument constructor. Abstract types and interfaces give null, and a
						// missing constructor throws ValidationException.
						Object inObj = getObjectOfClass(paramType);
						Object outObj = invokeSetterAndGetter(bean, setter, getter, inObj);
						// The comparison is skipped whenever either side is null, so only the
						// invocation itself is exercised.
						if (inObj != null && outObj != null) {
							if (masked) {
								// Masked pairs are expected to hide the value, so getting back an
								// equal object is the failure case.
								if (outObj.equals(inObj)) {
									throw new ValidationException("Masked getter returned the original value set by masked setter: " + getterName);
								}
							} else {
								if (!outObj.equals(inObj)) {
									throw new ValidationException("Getter did not return value set by setter: " + getterName);
								}
							}
						}
						// e.g. setter "setName" logs "Validated com.x.User.Name".
						LOG.fine("Validated " + beanClass.getName() + "." + getterName.substring(prefixLength));
					}
				}
			}
		}
	}

	/**
	 * Test a bean.
	 * 
	 * @param beanClass
	 */
	public static void testBean(Class<? extends Object> beanClass) throws ValidationException {
		getInstance().examine(beanClass);
	}

	/**
	 * Test a exception.
	 * 
	 * @param exceptionClass
	 */
	public static void testException(Class<? extends Exception> exceptionClass) throws ValidationException {
		// Only public constructors are covered. A no-argument constructor gets an empty argument
		// array.
		final Constructor[] constructors = exceptionClass.getConstructors();
		for (final Constructor constr : constructors) {
			final Class[] paramTypes = constr.getParameterTypes();

			// create some valid params
			final Object[] params = new Object[paramTypes.length];
			for (int n = 0; n < params.length; n++) {
				if (paramTypes[n] == String.class) {
					params[n] = "String param";
				} else if (paramTypes[n] == Throwable.class) {
					params[n] = new Throwable("String param");
				} else {
					// Any constructor with a parameter type other than exactly String or Throwable
					// fails the test immediately, even before any constructor is invoked.
					throw new ValidationException("Unsupported constructor param " + paramTypes[n] + " for " + constr);
				}
			}
			try {
				// run constructor
				constr.newInstance(params);
			} catch (final IllegalArgumentException e) {
				throw new ValidationException("Error invoking constructor " + constr + " " + e.getMessage());
			} catch (final InstantiationException e) {
				throw new ValidationException("Error invoking constructor " + constr + " " + e.getMessage());
			} catch (final IllegalAccessException e) {
				throw new ValidationException("Error invoking constructor " + constr + " " + e.getMessage());
			} catch (final InvocationTargetException e) {
				// An exception thrown inside the constructor arrives here wrapped and is reported
				// as a validation failure.
				throw new ValidationException("Error invoking constructor " + constr + " " + e.getMessage());
			}
		}
	}

	private static Object getObjectOfClass(Class<?> paramType) throws ValidationException {
		if (TYPE_INSTANCES.containsKey(paramType)) {
			return TYPE_INSTANCES.get(paramType);
		}
		return createBeanInstance(paramType);
	}

	/**
	 * Calls setter then getter on the same instance and returns whatever the getter produced. Each
	 * reflection or invocation failure is rethrown as ValidationException naming the setter.
	 */
	private static Object invokeSetterAndGetter(Object bean, Method setter, Method getter, Object inObj) throws ValidationException {
		Object out = null;
		try {
			setter.invoke(bean, inObj);
			out = getter.invoke(bean, NO_ARGS);
		} catch (final IllegalAccessException e) {
			throw new ValidationException("Reflection error invoking getter/setter: " + setter.getName() + " " + e.getMessage());
		} catch (final InvocationTargetException e) {
			throw new ValidationException("Reflection error invoking getter/setter: " + setter.getName() + " " + e.getMessage());
		} catch (final IllegalArgumentException e) {
			throw new ValidationException("Reflection error invoking getter/setter: " + setter.getName() + " " + e.getMessage());
		}
		return out;
	}

	/**
	 * A missing method is not an error: it is logged and null is returned, which is how examine
	 * detects a missing getter.
	 */
	private static Method getBeanMethod(Class<? extends Object> beanClass, String getterName, Class<?>[] paramTypes) throws ValidationException {
		Method getter = null;
		try {
			getter = beanClass.getMethod(getterName, paramTypes);
		} catch (final NoSuchMethodException e) {
			LOG.log(Level.INFO, "Ingoring: " + e.getMessage());
		} catch (final SecurityException e) {
			throw new ValidationException("Security exception checking for getter: " + getterName + " " + e.getMessage());
		}
		return getter;
	}

	private static void confirmBeanIsSerializable(Object bean) throws ValidationException {
		if (!(bean instanceof Serializable)) {
			throw new ValidationException("Bean is not Serializable");
		}
	}

	/**
	 * Returns null, without throwing, for abstract classes and interfaces. Otherwise it needs a
	 * public no-argument constructor, and every reflective failure is turned into a
	 * ValidationException.
	 */
	private static Object createBeanInstance(Class<? extends Object> beanClass) throws ValidationException {
		Object bean = null;
		try {
			if (!Modifier.isAbstract(beanClass.getModifiers())) {
				bean = beanClass.getConstructor().newInstance();
			}
		} catch (final InstantiationException e) {
			throw new ValidationException("InstantiationException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		} catch (final IllegalAccessException e) {
			throw new ValidationException("IllegalAccessException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		} catch (final IllegalArgumentException e) {
			throw new ValidationException("IllegalArgumentException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		} catch (final SecurityException e) {
			throw new ValidationException("SecurityException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		} catch (final InvocationTargetException e) {
			throw new ValidationException("InvocationTargetException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		} catch (final NoSuchMethodException e) {
			throw new ValidationException("NoSuchMethodException creating instance of " + beanClass.getName() + " Error: " + e.getMessage());
		}
		return bean;
	}

	private static void confirmBeanHasNoArgumentConstructor(Class<? extends Object> beanClass) throws ValidationException {
		getNoArgumentConstructor(beanClass);
	}

	/**
	 * Fails with ValidationException when no public no-argument constructor exists. examine
	 * discards the returned constructor.
	 */
	private static Constructor<? extends Object> getNoArgumentConstructor(Class<? extends Object> theClass) throws ValidationException {
		try {
			return theClass.getConstructor(NO_PARAMS);
		} catch (final SecurityException e) {
			throw new ValidationException("Security exception checking for constructor for " + theClass.getName() + " " + e.getMessage());
		} catch (final NoSuchMethodException e) {
			throw new ValidationException("Class does not have no argument constructor: " + theClass.getName() + " " + e.getMessage());
		}
	}
}

package com.jalvilia.rapiddeploy.utilities.reflect;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.lang.reflect.InvocationTargetException;

/**
 * Class lookup and instantiation by reflection; failures are thrown as RapidDeployException.
 */
public class ReflectionUtils {

	/**
	 * Loads the class through the thread context class loader, falling back to the loader of this
	 * class.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getClassWithName(String className) {
		// The context loader comes first, so classes visible only to the caller's loader are
		// found. Some threads have none, hence the fallback.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ReflectionUtils.class.getClassLoader();
		}
		try {
			// The true flag runs static initialisers at load time, so their failures surface here.
			return (Class<T>) Class.forName(className, true, loader);
		} catch (ClassNotFoundException e) {
			throw new RapidDeployException("Class not found: " + className, e);
		}
	}

	/**
	 * Creates an instance through the public constructor with the given parameter types.
	 *
	 * @param forceAccess not used; the constructor must be public
	 */
	public static <T> T createInstanceOfType(Class<T> type, boolean forceAccess, Class<?>[] parameterTypes, Object[] args) {
		try {
			// getConstructor finds only public constructors whose declared parameter types match
			// exactly. The args must fit those types in number and kind.
			return type.getConstructor(parameterTypes).newInstance(args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so the message and cause are the constructor's own
			// exception.
			throw new RapidDeployException("Unable to create an instance of " + type.getName() + ": "
					+ e.getTargetException().getMessage(), e.getTargetException());
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			// An IllegalArgumentException means the args did not fit the parameter types.
			throw new RapidDeployException("Unable to create an instance of " + type.getName() + ": " + e.getMessage(), e);
		}
	}
}

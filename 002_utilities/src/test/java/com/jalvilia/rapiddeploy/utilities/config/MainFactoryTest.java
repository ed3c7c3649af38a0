/*
 * Checks how a main factory built from Properties finds and runs factories: each key is a type's
 * class name and its value is the factory class to instantiate. An RDFactory receives a context
 * through init before createInstance, and the greeting it returns shows which context and main
 * factory classes took part. A type with no key and a factory that is only a plain Factory are
 * both refused.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.dbexport.ExportDbDataFactoryContext;
import com.jalvilia.rapiddeploy.utilities.dbexport.ExportDbDataMainFactory;

import java.util.Properties;

import org.junit.Test;

public class MainFactoryTest {

	/** Factory named in the configuration for CharSequence. */
	public static class GreetingFactory implements RDFactory<CharSequence> {
		/**
		 * Set by init, which must run before createInstance; it gives access to the configuration
		 * and the owning main factory.
		 */
		private FactoryContext context;

		@Override
		public void init(FactoryContext factoryContext) {
			context = factoryContext;
		}

		@Override
		public CharSequence createInstance() {
			// Reads greeting from the same Properties that named the factory, so the context
			// passes the configuration through.
			return context.getConfiguration().getProperty("greeting") + " from "
					+ context.getClass().getSimpleName() + "/" + context.getMainFactory().getClass().getSimpleName();
		}
	}

	/** A plain factory, without init. */
	public static class PlainFactory implements Factory<Number> {
		@Override
		public Number createInstance() {
			return 1;
		}
	}

	@Test
	public void configuredFactoryIsInitialisedAndCreatesTheInstance() {
		Properties configuration = new Properties();
		// Keys are fully qualified class names, for example "java.lang.CharSequence".
		configuration.setProperty(CharSequence.class.getName(), GreetingFactory.class.getName());
		configuration.setProperty(Number.class.getName(), PlainFactory.class.getName());
		configuration.setProperty("greeting", "hello");
		MainFactory factory = new ExportDbDataMainFactory(configuration);

		assertEquals("hello from " + ExportDbDataFactoryContext.class.getSimpleName() + "/" + ExportDbDataMainFactory.class.getSimpleName(),
				factory.createInstance(CharSequence.class));
		try {
			// Runnable has no entry, which the main factory reports as RapidDeployException.
			factory.createInstance(Runnable.class);
			fail("no factory configured");
		} catch (RapidDeployException expected) {
		}
		try {
			// PlainFactory has no init, so using it as an RDFactory throws ClassCastException.
			factory.createInstance(Number.class);
			fail("the factory must be an RDFactory");
		} catch (ClassCastException expected) {
		}
	}
}

package com.jalvilia.rapiddeploy.utilities.spring;

import org.springframework.context.ApplicationContext;

public class AppContext {

	/**
	 * This is a static holder, so it stays null until Spring calls setApplicationContext; calls
	 * made before that see null.
	 */
	private static ApplicationContext ctx;

	/**
	 * Injected from the class "ApplicationContextProvider" which is automatically
	 * loaded during Spring-Initialization.
	 */
	public static void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}

	/**
	 * Get access to the Spring ApplicationContext from everywhere in your
	 * Application.
	 * 
	 * @return the stored ApplicationContext
	 */
	public static ApplicationContext get() {
		return ctx;
	}

	public static void listBeans() {
		ApplicationContext ctx = AppContext.get();
		// Calling getBean on every definition creates any lazy or prototype beans along the way.
		String[] beanDefs = ctx.getBeanDefinitionNames();

		for (int i = 0; i < beanDefs.length; i++) {
			Object obj = ctx.getBean(beanDefs[i]);
			System.out.println(beanDefs[i] + " : " + obj.getClass());
		}
	}
}

/*
 * When Spring sets up this bean it passes in the application context, which is stored in the
 * static AppContext holder for code outside managed beans.
 */
package com.jalvilia.rapiddeploy.utilities.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextProvider implements ApplicationContextAware {

    /**
     * Inject the ApplicationContext automatically from Spring
     */
    @Override
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        AppContext.setApplicationContext(ctx);
    }
}

/*
 * Bundles the configuration Properties with a MainFactory. MainFactory.createInstance hands such a
 * context to each factory's init before asking that factory for an instance.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import java.util.Properties;

public class FactoryContext {

    protected Properties configuration;
    protected MainFactory mainFactory;

    public FactoryContext(Properties configuration, MainFactory mainFactory) {
        this.configuration = configuration;
        this.mainFactory = mainFactory;
    }

    public Properties getConfiguration() {
        return configuration;
    }

    public MainFactory getMainFactory() {
        return mainFactory;
    }

}

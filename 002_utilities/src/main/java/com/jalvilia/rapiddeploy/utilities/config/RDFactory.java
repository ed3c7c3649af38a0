package com.jalvilia.rapiddeploy.utilities.config;

/**
 * A Factory that MainFactory prepares with its FactoryContext before asking for an instance.
 */
public interface RDFactory<T> extends Factory<T> {

    /**
     * Called before this factory is asked for any instance.
     */
    public void init(FactoryContext factoryContext);
}

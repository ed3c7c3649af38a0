/*
 * Resolves the factory class configured for a requested type through ConfigUtils and instantiates
 * it reflectively with a no-argument constructor. It then initialises the factory with the
 * FactoryContext that the subclass supplies and returns the factory's product.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.utilities.reflect.ReflectionUtils;

import java.util.Properties;

public abstract class MainFactory {

    protected Properties configuration;

    protected FactoryContext factoryContext;

    public MainFactory( Properties configuration ) {
        this.configuration = configuration;
    }

    protected <S> S createInstance( Class<S> type ) {
        Factory factory = createFactoryForType( type );
        ( (RDFactory)factory ).init( getFactoryContext() );
        return (S)factory.createInstance();
    }

    protected abstract FactoryContext getFactoryContext();

    @SuppressWarnings( "unchecked" )
    protected <T extends Factory> T createFactoryForType( Class<?> type ) {
        Class<T> clazz = ConfigUtils.getFactoryClass( type, configuration );

        return ReflectionUtils.createInstanceOfType( clazz, false, new Class[0], new Object[0] );
    }
}

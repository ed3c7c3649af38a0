/*
 * Contract for objects that produce an instance of T through createInstance.
 */
package com.jalvilia.rapiddeploy.utilities.config;

public interface Factory<T> {
    public T createInstance();
}

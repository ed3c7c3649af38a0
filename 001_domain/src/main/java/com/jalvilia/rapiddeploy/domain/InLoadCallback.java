package com.jalvilia.rapiddeploy.domain;

/**
 * This is used as a hook to call something in a callback to this interface.
 * 
 */
public interface InLoadCallback<T>
{

   /**
    * Called with the loaded object once loading finishes; the type parameter is whatever the
    * loader produces.
    */
   public void afterLoad(T root);

}

/*
 * Static JPA metamodel for RapidDeployObject. ID names the id attribute as a string, and the JPA
 * provider fills the volatile fields at startup for typed criteria queries.
 */
package com.jalvilia.rapiddeploy.domain;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Provides a static metamodel for the RapidDeployObject class.
 * 
 */
@StaticMetamodel(RapidDeployObject.class)
public abstract class RapidDeployObject_
{

   public static final String ID = "id";

   public static volatile MappedSuperclassType<RapidDeployObject> class_;
   public static volatile SingularAttribute<RapidDeployObject, Long> id;
}

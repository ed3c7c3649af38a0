package com.jalvilia.rapiddeploy.domain.deploy.pojo;

/**
 * marker interface for types that get deployed eg {@link DeploymentPackage}
 *
 */
public interface Deployable
{

}

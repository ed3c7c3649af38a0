package com.jalvilia.rapiddeploy.domain.plugin;

/**
 * Interface representing a Plugin service
 *
 */
public interface RapidDeployService {
}

/*
 * Two deployment scopes, each tied to a fixed integer code that valueOf(Integer) looks up.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import java.util.Arrays;
import java.util.List;

public enum DeploymentScope {
  CLUSTER(0),
  CELL(1);

  private final Integer value;

  private DeploymentScope(final Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return this.value;
  }

  /**
   * Overloads the enum's name lookup; a null or unknown code matches nothing and throws
   * IllegalArgumentException.
   */
  public static DeploymentScope valueOf(Integer value) {
    for (DeploymentScope scope : DeploymentScope.values()) {
      if (scope.getValue().equals(value)) {
        return scope;
      }
    }
    throw new IllegalArgumentException("No Scope value for " + value);
  }

  public static List<DeploymentScope> getAll() {
    return Arrays.asList(DeploymentScope.values());
  }
}

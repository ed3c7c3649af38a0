/*
 * JUnit 4 runner that runs the test class normally on Windows; on any other OS run reports
 * nothing, so its tests are neither run nor marked ignored.
 */
package com.jalvilia.rapiddeploy.utilities.tests;

import org.apache.commons.lang3.SystemUtils;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

public class RunWindowsOnly extends BlockJUnit4ClassRunner {
  public RunWindowsOnly(Class<?> klass) throws InitializationError {
    super(klass);
  }

  @Override
  public void run(RunNotifier notifier) {
    if (SystemUtils.IS_OS_WINDOWS) {
      super.run(notifier);
    }
  }
}

/*
 * Checked exception made only through the no-argument constructor, so its message is null.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class ProgressLockedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProgressLockedException() {
        super();
    }
}

/*
 * Callback that ProgressMonitor invokes with the new done value whenever increase or decrease
 * changes it.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

public interface ProgressMonitorListener {
	void valueChanged(float newValue);
}

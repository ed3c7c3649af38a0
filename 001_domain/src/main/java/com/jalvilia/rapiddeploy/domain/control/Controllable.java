/*
 * Contract for a managed target. Eight actions each come with a boolean check: start, stop,
 * restart, ripple, status retrieval, connection testing, environment validation and immediate
 * stop.
 */
package com.jalvilia.rapiddeploy.domain.control;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.plugin.PluginEnvironmentType;

import java.util.List;

public interface Controllable {
	public void startTarget();
	public boolean isTargetStartable();
	public void stopTarget();
	public boolean isTargetStoppable();
	public void restartTarget();
	public boolean isTargetRestartable();
	public void rippleTarget();
	public boolean isTargetRipplable();
	public List<Message> retrieveTargetStatus();
	public boolean isTargetStatusRetriable();
	/**
	 * All control parameters arrive as one string, and the implementer parses it.
	 */
	public void setControlParams(String paramsString);
	public PluginEnvironmentType getEnvironmentType();
	public ControlType getControlType();
	public void setControlType(ControlType value);
	/**
	 * May throw any checked exception. The interface does not define how build relates to the
	 * other calls.
	 */
	public void build() throws Exception;
	public boolean canTestConnection();
	public List<Message> connectionTestSuccess();
	public boolean canValidateEnvironment();
	public List<Message> validateEnvironment() throws Exception;
	public void stopTargetImmediate();
	public boolean canStopTargetImmediate();
}

package com.jalvilia.rapiddeploy.domain.jobplan;

/**
 * Base of the step actions that run against one server, named by serverName.
 */
public abstract class AbstractServerStepAction extends AbstractStepAction {

	private static final long serialVersionUID = 2913840477105226339L;

	/**
	 * Holds the server name only; nothing here checks that such a server exists.
	 */
	private String serverName;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}

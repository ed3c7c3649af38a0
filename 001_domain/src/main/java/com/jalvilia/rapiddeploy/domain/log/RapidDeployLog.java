package com.jalvilia.rapiddeploy.domain.log;

import com.jalvilia.rapiddeploy.domain.Message;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Custom RapidDeploy Log Facade that extends the commons logging facade.
 * 
 */
public interface RapidDeployLog extends Log {

	/**
	 * Implementations decide how a Message's severity maps to a log level.
	 */
	void logMessages(List<Message> msgs);

	void logMessage(Message msg);
}

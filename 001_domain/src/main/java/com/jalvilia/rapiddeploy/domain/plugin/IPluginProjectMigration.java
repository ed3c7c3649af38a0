package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;

import java.util.List;

/**
 * A plugin used to migrate aspects of one project to another.
 * 
 *
 */
public interface IPluginProjectMigration extends IPluginFunction {

	/**
	 * The operation that will execute the specific plugin implementation.
	 * 
	 * @return
	 */
	List<Message> doMigration();
	
}

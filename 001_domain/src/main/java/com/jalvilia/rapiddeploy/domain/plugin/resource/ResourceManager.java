/*
 * Declares the operations on a resource of type T kept in a file: reading it, then saving,
 * checking or deleting it, each gated by a can-query and reporting messages.
 */
package com.jalvilia.rapiddeploy.domain.plugin.resource;

import com.jalvilia.rapiddeploy.domain.Message;

import java.io.File;
import java.util.List;

public interface ResourceManager <T> {
	
	public File getFile();
	
	public T read();
	
	public boolean canEdit();

	public List<Message> save(T object);

	public boolean canCheck();

	public List<Message> check();

	public boolean canDelete();

	public List<Message> delete();
}

/*
 * System maintenance operations, each paired with a readable label for display.
 */
package com.jalvilia.rapiddeploy.domain.control;

public enum SystemOperationType {
	BACKUP_RD,
	RESTORE_RD,
	
	@Deprecated
	BACKUP_PROJECTS,
	@Deprecated
	RESTORE_PROJECTS;
	
	/**
	 * Chooses the label by comparing this constant against each one in turn. A constant without a
	 * branch falls back to its enum name.
	 */
	public String getNiceName(){
		if(this.equals(BACKUP_RD)){
			return "Backup RapidDeploy";
		}
		else if(this.equals(RESTORE_RD)){
			return "Restore RapidDeploy";
		}
		else if(this.equals(BACKUP_PROJECTS)){
			return "Backup Projects";
		}
		else if(this.equals(RESTORE_PROJECTS)){
			return "Restore Projects";
		}
		
		return this.name();
	}
}

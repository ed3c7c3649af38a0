/*
 * Defines the fixed catalogue of permissions as static constants, each built from one of six
 * categories, a string id, a display label and two boolean flags, and builds a lookup table from
 * id to permission. Class initialization does the work in declaration order: the categories come
 * first so every permission can reference its category, then the permissions, then the
 * ALL_CATEGORIES array and the empty ALL_ACTIONS_MAP, and last the static block that walks each
 * category's getPermissions() and fills the map. Callers turn a stored id back into its constant
 * through ALL_ACTIONS_MAP.
 */
package com.jalvilia.rapiddeploy.domain.security.xml;

import java.util.HashMap;

/**
 * Holds only static members and no instance state, so it is used through its constants and fields
 * rather than through an instance.
 */
public class Permissions {
	/**
	 * Categories are declared before any permission because Java initializes static fields in
	 * textual order; a permission naming a category declared below it by simple name would be an
	 * illegal forward reference and would not compile.
	 */
	public static final PermissionCategory JOB = new PermissionCategory("Jobs");
	public static final PermissionCategory PROJECT = new PermissionCategory("Projects");
	public static final PermissionCategory RESOURCES = new PermissionCategory("Resources");
	public static final PermissionCategory SECURITY = new PermissionCategory("Security");
	public static final PermissionCategory BLACKOUT = new PermissionCategory("Blackout Periods");
	public static final PermissionCategory MISC = new PermissionCategory("Miscellaneous");

	/*
	 * Jobs
	 */
	public static final Permission JOB_RUN_PROJ_JOB = new Permission(JOB, "JOB_RUN_PROJ_JOB", "Run Project Job", true, false);
	/**
	 * The fourth argument is true here and in only eight other permissions, all in Jobs or
	 * Projects: JOB_RERUN_DEPLOYMENT and the seven PROJECT_ENV entries from PROJECT_ENV_CREATE
	 * onward. In every one of those cases the third argument is true as well.
	 */
	public static final Permission JOB_RUN_DEPLOYMENT = new Permission(JOB, "JOB_RUN_DEPLOYMENT", "Run Target Job", true, true);
	public static final Permission JOB_RUN_PROMOTION = new Permission(JOB, "JOB_RUN_PROMOTION", "Run Promotion Job",true, false);
	public static final Permission JOB_SCHEDULE_PROJ_JOB = new Permission(JOB, "JOB_SCHEDULE_PROJ_JOB", "Schedule Project Job", true, false);
	public static final Permission JOB_SNAPSHOT_PKG = new Permission(JOB, "JOB_SNAPSHOT_PKG", "Take Package Snapshot (New Job)", true, false);
	public static final Permission JOB_COMPARE_PKG = new Permission(JOB, "JOB_COMPARE_PKG", "Compare Packages (New Job)", true, false);
	/**
	 * JOB_GET_LOG is the first Jobs permission passing false for the third argument; cancel,
	 * reschedule, resume and skip below also pass false, false.
	 */
	public static final Permission JOB_GET_LOG = new Permission(JOB, "JOB_GET_LOG", "View/Download Job Logs", false, false);
	
	public static final Permission JOB_RERUN_DEPLOYMENT = new Permission(JOB, "JOB_RERUN_DEPLOYMENT", "Rerun Target Job", true, true);
	public static final Permission JOB_CANCEL = new Permission(JOB, "JOB_CANCEL", "Cancel Job", false, false);
	public static final Permission JOB_RESCHEDULE = new Permission(JOB, "JOB_RESCHEDULE", "Reschedule Job", false, false);
	public static final Permission JOB_RESUME = new Permission(JOB, "JOB_RESUME", "Resume Job", false, false);
	public static final Permission JOB_SKIP = new Permission(JOB, "JOB_SKIP", "Skip Job", false, false);
	
	/*
	 * Projects
	 */
	
	public static final Permission PROJECT_ADD = new Permission(PROJECT, "PROJECT_ADD", "Add Project", false, false);
	/**
	 * The three PROJECT_CREATE permissions, together with PROJECT_ADD above and PROJECT_UPLOAD
	 * below, are the only Projects entries that pass false for the third argument; all the others
	 * pass true.
	 */
	public static final Permission PROJECT_CREATE_FILES  = new Permission(PROJECT, "PROJECT_CREATE_FILES", "Create Project Files", false, false);
	public static final Permission PROJECT_CREATE_PKG  = new Permission(PROJECT, "PROJECT_CREATE_PKG", "Create First Package", false, false);
	public static final Permission PROJECT_CREATE_ENV  = new Permission(PROJECT, "PROJECT_CREATE_ENV", "Create First Environment", false, false);

	/**
	 * Every id string, here and throughout the class, equals the constant's own field name. Keep
	 * that match when adding entries, because ALL_ACTIONS_MAP is keyed by id, so a field name used
	 * as text then finds the matching constant.
	 */
	public static final Permission PROJECT_IMPORT  = new Permission(PROJECT, "PROJECT_IMPORT", "Discover Project", true, false);
	public static final Permission PROJECT_DOWNLOAD  = new Permission(PROJECT, "PROJECT_DOWNLOAD", "Download Project", true, false);
	public static final Permission PROJECT_UPLOAD  = new Permission(PROJECT, "PROJECT_UPLOAD", "Upload Project", false, false);
	public static final Permission PROJECT_COPY  = new Permission(PROJECT, "PROJECT_COPY", "Copy", true, false);
	public static final Permission PROJECT_EDIT  = new Permission(PROJECT, "PROJECT_EDIT", "Edit", true, false);
	public static final Permission PROJECT_DELETE  = new Permission(PROJECT, "PROJECT_DELETE", "Delete", true, false);
	public static final Permission PROJECT_SCM  = new Permission(PROJECT, "PROJECT_SCM", "SCM Plugin Operations", true, false);
	public static final Permission PROJECT_RSRCS_EDIT = new Permission(PROJECT, "PROJECT_RSRCS_EDIT", "Edit Project Resources", true, false);
	public static final Permission PROJECT_DICTIONARY_EDIT = new Permission(PROJECT, "PROJECT_DICTIONARY_EDIT", "Edit Data Dictionary (Project Scope)", true, false);
	
	public static final Permission PROJECT_SAVE_CHANGES = new Permission(PROJECT, "PROJECT_SAVE_CHANGES", "Save Project Changes", true, false);
	
	/**
	 * PROJECT_ENV_ADD passes true, false, unlike every target permission that follows it, which
	 * passes true, true.
	 */
	public static final Permission PROJECT_ENV_ADD = new Permission(PROJECT, "PROJECT_ENV_ADD", "Add Target",true, false);
	public static final Permission PROJECT_ENV_CREATE = new Permission(PROJECT, "PROJECT_ENV_CREATE", "Create New Target", true, true);
	public static final Permission PROJECT_ENV_COPY = new Permission(PROJECT, "PROJECT_ENV_COPY", "Copy Target", true, true);

	public static final Permission PROJECT_ENV_DELETE = new Permission(PROJECT, "PROJECT_ENV_DELETE", "Delete Target", true, true);
	public static final Permission PROJECT_ENV_EDIT = new Permission(PROJECT, "PROJECT_ENV_EDIT", "Edit Target", true, true);
	public static final Permission PROJECT_ENV_REQ_CHANGES = new Permission(PROJECT, "PROJECT_ENV_REQ_CHANGES", "Request Target Changes", true, true);
	public static final Permission PROJECT_ENV_PROMOTE = new Permission(PROJECT, "PROJECT_ENV_PROMOTE", "Promote Target", true, true);
	public static final Permission PROJECT_ENV_REQ_PROMOTE = new Permission(PROJECT, "PROJECT_ENV_REQ_PROMOTE", "Request Target Promotion", true, true);
	/**
	 * All five package permissions pass true, false, matching most other Projects entries.
	 */
	public static final Permission PROJECT_PKG_ADD = new Permission(PROJECT, "PROJECT_PKG_ADD", "Add Package", true, false);
	public static final Permission PROJECT_PKG_EDIT = new Permission(PROJECT, "PROJECT_PKG_EDIT", "Edit Package Information", true, false);
	public static final Permission PROJECT_PKG_DELETE = new Permission(PROJECT, "PROJECT_PKG_DELETE", "Delete Package", true, false);
	public static final Permission PROJECT_PKG_UPLOAD = new Permission(PROJECT, "PROJECT_PKG_UPLOAD", "Upload Package", true, false);
	public static final Permission PROJECT_PKG_COMPARE = new Permission(PROJECT, "PROJECT_PKG_COMPARE", "Compare Package", true, false);
	
	/*
	 * Resources
	 */
	public static final Permission RESOURCES_SVR_ADD  = new Permission(RESOURCES, "RESOURCES_SVR_ADD", "Add Server", false, false);
	/**
	 * From here to the end of the class every permission passes false, false: no Resources,
	 * Security, Blackout or Miscellaneous entry sets either flag.
	 */
	public static final Permission RESOURCES_SVR_EDIT  = new Permission(RESOURCES, "RESOURCES_SVR_EDIT", "Edit Server", false, false);
	public static final Permission RESOURCES_SVR_ENABLE  = new Permission(RESOURCES, "RESOURCES_SVR_ENABLE", "Enable/Disable Server for Deployment", false, false);
	public static final Permission RESOURCES_SVR_DELETE  = new Permission(RESOURCES, "RESOURCES_SVR_DELETE", "Delete Server", false, false);
	public static final Permission RESOURCES_SVR_DISCOVER  = new Permission(RESOURCES, "RESOURCES_SVR_DISCOVER", "Discover Server", false, false);
	public static final Permission RESOURCES_SVR_TRANSPORT  = new Permission(RESOURCES, "RESOURCES_SVR_TRANSPORT", "Server Transport Plugin Operations", false, false);
	public static final Permission RESOURCES_SVR_CLOUD  = new Permission(RESOURCES, "RESOURCES_SVR_CLOUD", "Server Cloud Plugin Operations", false, false);

	public static final Permission RESOURCES_ENV_ADD  = new Permission(RESOURCES, "RESOURCES_ENV_ADD", "Add Installation", false, false);
	public static final Permission RESOURCES_ENV_EDIT  = new Permission(RESOURCES, "RESOURCES_ENV_EDIT", "Edit Installation", false, false);
	public static final Permission RESOURCES_ENV_DELETE  = new Permission(RESOURCES, "RESOURCES_ENV_DELETE", "Delete Installation", false, false);
	public static final Permission RESOURCES_ENV_ENABLE  = new Permission(RESOURCES, "RESOURCES_ENV_ENABLE", "Enable/Disable Installation for Deployment", false, false);
	public static final Permission RESOURCES_ENV_EXPORT  = new Permission(RESOURCES, "RESOURCES_ENV_EXPORT", "Export Target Data", false, false);
	public static final Permission RESOURCES_ENV_PRODUCT  = new Permission(RESOURCES, "RESOURCES_ENV_PRODUCT", "Environment Product Plugin Edition", false, false);
	public static final Permission RESOURCES_ENV_TYPE  = new Permission(RESOURCES, "RESOURCES_ENV_TYPE", "Change/Set Environment", false, false);

	public static final Permission RESOURCES_LIB_ADD  = new Permission(RESOURCES, "RESOURCES_LIB_ADD", "Add Library", false, false);
	public static final Permission RESOURCES_LIB_DELETE  = new Permission(RESOURCES, "RESOURCES_LIB_DELETE", "Delete Library Resource", false, false);
	public static final Permission RESOURCES_LIB_EDIT  = new Permission(RESOURCES, "RESOURCES_LIB_EDIT", "Edit Library Resource", false, false);

	public static final Permission RESOURCES_TASK_ADD  = new Permission(RESOURCES, "RESOURCES_TASK_ADD", "Add Orchestration Task", false, false);
	public static final Permission RESOURCES_TASK_EDIT  = new Permission(RESOURCES, "RESOURCES_TASK_EDIT", "Edit Orchestration Task", false, false);
	public static final Permission RESOURCES_TASK_DELETE  = new Permission(RESOURCES, "RESOURCES_TASK_DELETE", "Delete Orchestration Task", false, false);
	public static final Permission RESOURCES_TASK_UPLOAD  = new Permission(RESOURCES, "RESOURCES_TASK_UPLOAD", "Upload Orchestration Library", false, false);
	public static final Permission RESOURCES_PLAN_EDIT  = new Permission(RESOURCES, "RESOURCES_PLAN_EDIT", "Edit Plan", false, false);
	public static final Permission RESOURCES_PLAN_DELETE  = new Permission(RESOURCES, "RESOURCES_PLAN_DELETE", "Delete Plan", false, false);
	
	public static final Permission RESOURCES_SNAPSHOT_COMPARE  = new Permission(RESOURCES, "RESOURCES_SNAPSHOT_COMPARE", "Compare Snapshot", false, false);
	public static final Permission RESOURCES_SNAPSHOT_UPLOAD  = new Permission(RESOURCES, "RESOURCES_SNAPSHOT_UPLOAD", "Upload Snapshot", false, false);
	public static final Permission RESOURCES_SNAPSHOT_DELETE  = new Permission(RESOURCES, "RESOURCES_SNAPSHOT_DELETE", "Delete Snapshot", false, false);

	/*
	 * Security
	 */
	public static final Permission SECURITY_USER_ADD  = new Permission(SECURITY, "SECURITY_USER_ADD", "Add User", false, false);
	/**
	 * The category is set by the first constructor argument, not by the heading comment above, so
	 * moving a line between sections does not change its category.
	 */
	public static final Permission SECURITY_USER_EDIT  = new Permission(SECURITY, "SECURITY_USER_EDIT", "Edit User", false, false);
	public static final Permission SECURITY_USER_DELETE  = new Permission(SECURITY, "SECURITY_USER_DELETE", "Delete User", false, false);
	public static final Permission SECURITY_USER_ASSIGN  = new Permission(SECURITY, "SECURITY_USER_ASSIGN", "Assign Security Groups To User", false, false);
	public static final Permission SECURITY_USER_CHG_PWD  = new Permission(SECURITY, "SECURITY_USER_CHG_PWD", "Change User Password", false, false);
	
	public static final Permission SECURITY_GROUP_ADD  = new Permission(SECURITY, "SECURITY_GROUP_ADD", "Add Security Group", false, false);
	public static final Permission SECURITY_GROUP_EDIT  = new Permission(SECURITY, "SECURITY_GROUP_EDIT", "Edit Security Group", false, false);
	public static final Permission SECURITY_GROUP_DELETE  = new Permission(SECURITY, "SECURITY_GROUP_DELETE", "Delete Security Group", false, false);
	public static final Permission SECURITY_GROUP_ASSIGN  = new Permission(SECURITY, "SECURITY_GROUP_ASSIGN", "Assign Users To Security Group", false, false);

	public static final Permission SECURITY_ROLE_ADD  = new Permission(SECURITY, "SECURITY_ROLE_ADD", "Add Role", false, false);
	public static final Permission SECURITY_ROLE_EDIT  = new Permission(SECURITY, "SECURITY_ROLE_EDIT", "Edit Role", false, false);
	public static final Permission SECURITY_ROLE_DELETE  = new Permission(SECURITY, "SECURITY_ROLE_DELETE", "Delete Role", false, false);
	public static final Permission SECURITY_ROLE_PERMISSIONS  = new Permission(SECURITY, "SECURITY_ROLE_PERMISSIONS", "Assign Permissions To Role", false, false);
	public static final Permission SECURITY_ROLE_PROJ_GROUPS  = new Permission(SECURITY, "SECURITY_ROLE_PROJ_GROUPS", "Assign Project Groups To Role", false, false);
	public static final Permission SECURITY_ROLE_SEC_GROUPS  = new Permission(SECURITY, "SECURITY_ROLE_SEC_GROUPS", "Assign Security Groups To Role", false, false);
	public static final Permission SECURITY_ROLE_ENV_TYPES  = new Permission(SECURITY, "SECURITY_ROLE_ENV_TYPES", "Assign Environments To Role", false, false);

	public static final Permission SECURITY_PROJ_GROUP_ADD  = new Permission(SECURITY, "SECURITY_PROJ_GROUP_ADD", "Add Project Group", false, false);
	public static final Permission SECURITY_PROJ_GROUP_EDIT  = new Permission(SECURITY, "SECURITY_PROJ_GROUP_EDIT", "Edit Project Group", false, false);
	public static final Permission SECURITY_PROJ_GROUP_DELETE  = new Permission(SECURITY, "SECURITY_PROJ_GROUP_DELETE", "Delete Project Group", false, false);
	public static final Permission SECURITY_PROJ_GROUP_ASSIGN  = new Permission(SECURITY, "SECURITY_PROJ_GROUP_ASSIGN", "Assign Projects To Project Group", false, false);

	/**
	 * Labels here say Environment while the ids say ENV_TYPE; the id is what ALL_ACTIONS_MAP is
	 * keyed on, so renaming a label leaves lookups unchanged, but changing an id does not.
	 */
	public static final Permission SECURITY_ENV_TYPE_ADD  = new Permission(SECURITY, "SECURITY_ENV_TYPE_ADD", "Add Environment", false, false);
	public static final Permission SECURITY_ENV_TYPE_EDIT  = new Permission(SECURITY, "SECURITY_ENV_TYPE_EDIT", "Edit Environment", false, false);
	public static final Permission SECURITY_ENV_TYPE_DELETE  = new Permission(SECURITY, "SECURITY_ENV_TYPE_DELETE", "Delete Environment", false, false);
	public static final Permission SECURITY_ENV_TYPE_ASSIGN  = new Permission(SECURITY, "SECURITY_ENV_TYPE_ASSIGN", "Assign Installations To Environment", false, false);

	/*
	 * Blackout Periods
	 */
	public static final Permission BLACKOUT_ADD  = new Permission(BLACKOUT, "BLACKOUT_ADD", "Add Job Blackout Period", false, false);
	public static final Permission BLACKOUT_EDIT  = new Permission(BLACKOUT, "BLACKOUT_EDIT", "Edit Job Blackout Period", false, false);
	public static final Permission BLACKOUT_DELETE  = new Permission(BLACKOUT, "BLACKOUT_DELETE", "Delete Job Blackout Period", false, false);
	
	/*
	 * Miscellaneous
	 */
	public static final Permission MISC_EVENT_DELETE  = new Permission(MISC, "MISC_EVENT_DELETE", "Delete System Log Events", false, false);
	/**
	 * MISC is also the last element of ALL_CATEGORIES, so its permissions are put into the map
	 * after all the others.
	 */
	public static final Permission MISC_ADMIN_INFO_VIEW  = new Permission(MISC, "MISC_ADMIN_INFO_VIEW", "View Admin System Info", false, false);
	public static final Permission MISC_ADMIN_INFO_EDIT  = new Permission(MISC, "MISC_ADMIN_INFO_EDIT", "Edit Admin System Info", false, false);
	public static final Permission MISC_LICENSE  = new Permission(MISC, "MISC_LICENSE", "Manage License", false, false);
	public static final Permission MISC_PLUGIN  = new Permission(MISC, "MISC_PLUGIN", "Manage Plugins", false, false);
	public static final Permission MISC_EXTENSION  = new Permission(MISC, "MISC_EXTENSION", "Manage Extension Integration", false, false);

	/**
	 * Array of all the top-level nodes in the permission category hierarchy.
	 */
	public static final PermissionCategory [] ALL_CATEGORIES = {
		JOB,
		PROJECT,
		RESOURCES,
		SECURITY,
		BLACKOUT,
		MISC,
	};

	/**
	 * HashMap of all actions, used for fast lookups of actions based on their action ID.
	 */
	public static final HashMap<String,Permission> ALL_ACTIONS_MAP = new HashMap<String,Permission>();
	
	static {
		// Runs after every field above has been initialized, since static initializers execute in
		// textual order; placed above ALL_CATEGORIES or ALL_ACTIONS_MAP it would be an illegal
		// forward reference. Only the categories listed in ALL_CATEGORIES are walked, so a new
		// category left out of that array would leave its permissions out of the map.
		for (PermissionCategory actionCategory:ALL_CATEGORIES) {
			// A permission reaches the map only if its category's getPermissions() returns it;
			// being declared as a constant here does not by itself put it in the map.
			for (Permission action:actionCategory.getPermissions()){
				// Keyed by getId(). If two permissions ever shared an id, the one visited later,
				// by category order and then list order, would replace the earlier, leaving one
				// entry. Example: ALL_ACTIONS_MAP.get("JOB_CANCEL") gives the JOB_CANCEL constant
				// when the Jobs category lists it, while get with an id that no permission has
				// returns null.
				ALL_ACTIONS_MAP.put(action.getId(), action);
			}
		}
	}

}

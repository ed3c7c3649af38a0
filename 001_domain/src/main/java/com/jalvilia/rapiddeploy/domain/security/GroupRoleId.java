/*
 * Composite primary key class for GroupRole, with the same two name fields as that entity's @Id
 * columns. The persistence provider builds it to identify and look up GroupRole rows, and it
 * compares and hashes on both names.
 */
package com.jalvilia.rapiddeploy.domain.security;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupRoleId implements Serializable {

	private static final long serialVersionUID = -6144560685268554428L;
	
	private static final Log log = LogFactory.getLog(GroupRoleId.class);
	
	private String groupName;
	
	private String roleName;
	
	public GroupRoleId() {
	}

	/**
	 * A null GroupRole leaves both names null.
	 */
	public GroupRoleId(final GroupRole groupRole) {
		if (groupRole != null) {
			this.groupName = groupRole.getGroupName();
			this.roleName = groupRole.getRoleName();
		}
	}

	public GroupRoleId(final String groupName, final String roleName) {
		this.setRoleName(roleName);
        this.setGroupName(groupName);
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(final String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Hashes roleName before groupName, the reverse of GroupRole.hashCode, so the same names give
	 * different values in the two classes.
	 */
	@Override
    public int hashCode() {
		try {
			final int prime = 31;
            int result = 1;
			
			result = prime * result + ((this.roleName == null) ? 0 : roleName.hashCode());
			result = prime * result + ((this.groupName == null) ? 0 : groupName.hashCode());
			return result;
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.hashCode();
	}
	
	@Override
    public boolean equals(final Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The check accepts the other object only if its class is this class or a subclass of
			// it.
			if (!this.getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}
			final GroupRoleId other = (GroupRoleId) obj;
			// Role names are compared first, then group names, with null matching only null.
			if (roleName == null) {
				if (other.roleName != null) {
					return false;
				}
			} else if (!roleName.equals(other.roleName)) {
				return false;
			}
			if (groupName == null) {
				if (other.groupName != null) {
					return false;
				}
				return true;
			}
			if (groupName.equals(other.groupName)) {
				return true;
			}
			return false;
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.equals(obj);
	}
	
	@Override
    public String toString () {
		try {	
			return BeanAuditer.toText(this);
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.toString();
	}

}

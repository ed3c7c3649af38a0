/*
 * JPA entity for one role granted to one group, stored in GROUP_ROLES under the composite key
 * declared by GroupRoleId. The groupName key column is written only through its own field, because
 * the group association is mapped read-only onto the same column. setGroup copies the group's name
 * into groupName, which keeps the key and the association in step. Equality and hashing use the
 * two names, and a Role from the xml package also counts as equal when its name matches roleName.
 */
package com.jalvilia.rapiddeploy.domain.security;

import com.jalvilia.rapiddeploy.domain.security.xml.Role;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table(name = "GROUP_ROLES")
@IdClass(GroupRoleId.class)
public class GroupRole implements Serializable{
	
	private static final long serialVersionUID = 9068005526400441087L;
	
	private static final Log log = LogFactory.getLog(GroupRole.class);
	
	@Id
	@Column(name = "GROUP_NAME", nullable = false, length = 100)
	private String groupName;
	
	@Id
	@Column(name = "ROLE_NAME", nullable = false, length = 255)
	private String roleName;
	
	/**
	 * This join is neither inserted nor updated, so GROUP_NAME is written from groupName, which
	 * must be set before persisting.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "GROUP_NAME", updatable = false, insertable = false, referencedColumnName="NAME")
	private Group group;
	
	public GroupRole() {
	}

	/**
	 * Sets only the names; the group reference stays null.
	 */
	public GroupRole(final String groupName, final String roleName) {
		this.setRoleName(roleName);
        this.setGroupName(groupName);
	}

	public GroupRole(final Group group, final String roleName) {
		this.setGroup(group);
		this.setRoleName(roleName);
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

	@XmlTransient
	public Group getGroup() {
		return group;
	}

	/**
	 * groupName changes only when the group and its name are both non-null, so a null group keeps
	 * the last name.
	 */
	public void setGroup(final Group group) {
		this.group = group;
		if (this.getGroup() != null && this.getGroup().getName() != null) {
			this.groupName = this.getGroup().getName();
		}
	}
	
	/**
	 * The hash takes groupName first, then roleName.
	 */
	@Override
    public int hashCode() {
		try {
			final int prime = 31;
            int result = 1;
			result = prime * result + ((this.groupName == null) ? 0 : groupName.hashCode());
			result = prime * result + ((this.roleName == null) ? 0 : roleName.hashCode());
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
			// A Role matches on its name alone, with the group name ignored, and two null names
			// also match.
			if (obj instanceof final Role other) {
				if (this.roleName == null) {
					if (other.getName() != null) {
						return false;
					}
					return true;
				}
				if (!this.roleName.equals(other.getName())) {
					return false;
				}
				return true;
			}
			// Two GroupRoles are equal when groupName and roleName both match, with null matching
			// only null.
			if (!this.getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}
			final GroupRole other = (GroupRole) obj;
			if (groupName == null) {
				if (other.getGroupName() != null) {
					return false;
				}
			} else if (!groupName.equals(other.getGroupName())) {
				return false;
			}
			if (roleName == null) {
				if (other.getRoleName() != null) {
					return false;
				}
				return true;
			}
			if (roleName.equals(other.getRoleName())) {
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

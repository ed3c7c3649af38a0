/*
 * JPA entity for a named security group, keyed by its name, that links many users and owns its
 * role grants, and can also be built from an LDAP entry. Users are a lazy many-to-many kept in
 * step on both sides by addUser and deleteUser, which call into UserDetail. Roles are GroupRole
 * rows whose lifecycle follows this group through cascade and orphan removal. The name-based role
 * methods build a probe GroupRole from this group and a role name, so they rely on GroupRole
 * equality over group name and role name. Both collection getters create an empty set on first
 * use.
 */
package com.jalvilia.rapiddeploy.domain.security;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.LDAPUtils;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Version;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.Attributes;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table(name = "GROUPS")
@XmlRootElement
public class Group implements Serializable {

	private static final long serialVersionUID = 2135421686192421973L;

	private static final Log log = LogFactory.getLog(Group.class);
	
	/**
	 * Primary key, at most 100 characters, which is why the LDAP factory cuts the name to 100.
	 */
	@Id
	@Column(name = "NAME", nullable = false, length = 100)
	private String name;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "ENABLED", nullable = false)
	private boolean enabled;

	/**
	 * The constant's ordinal is what gets stored, so reordering the SourceType constants changes
	 * what stored rows mean.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "SOURCE_TYPE", nullable = false)
	private SourceType sourceType = SourceType.RD;
	
	/**
	 * The join table is declared on this side, so changes to this set are what write USER_GROUPS
	 * rows.
	 */
	@ManyToMany(fetch = FetchType.LAZY, targetEntity = UserDetail.class)
    @JoinTable(name = "USER_GROUPS", joinColumns = @JoinColumn(name = "GROUP_NAME", referencedColumnName = "NAME"), inverseJoinColumns = @JoinColumn(name = "USER_NAME", referencedColumnName = "USERNAME"))
	private Set<UserDetail> users;
	
	/**
	 * With orphanRemoval, removing a GroupRole from this set deletes its row on flush, and cascade
	 * ALL persists new ones with the group.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "group", fetch = FetchType.LAZY, targetEntity = GroupRole.class, orphanRemoval = true)
	private Set<GroupRole> roles;

	/**
	 * Version counter for optimistic locking, managed by the persistence provider.
	 */
	@Version
	@Column(name = "OPTLOCK")
	private Integer optlock;

	/**
	 * An empty name and description, enabled, and the RD source from the field initializer.
	 */
	public Group() {
		this.name = "";
		this.description = "";
		this.enabled = true;
	}
	
	/**
	 * The sets are assigned as given; unlike addRole, the GroupRole back-references inside roles
	 * are not set here.
	 */
	public Group(final String name, final String description, final boolean enabled, final SourceType sourceType, final Set<GroupRole> roles, final Set<UserDetail> users) {
		this.name = name;
		this.description = description;
		this.enabled = enabled;
		this.sourceType = sourceType;
		this.setRoles(roles);
		this.setUsers(users);
	}
	
	/**
	 * Creates a {@linkplain Group} from a LDAP entry
	 * 
	 * @param attrs containing the LDAP entry
	 * @return the constructed group
	 */
	
	public static Group createGroupFromLDAPEntry(final Attributes attrs) {
		// When attrs is null, the result is this default group: empty name, enabled, source RD.
		final Group group = new Group();
		if (attrs != null) {
			// StringUtils.substring cuts the values to the column sizes of 100 and 255 and returns
			// null for null input.
			group.setName(StringUtils.substring(LDAPUtils.getAttributeValue(attrs, "ldap.sync.groups.name.attribute", "security.default.groups.name"), 0, 100));
			group.setDescription(StringUtils.substring(LDAPUtils.getAttributeValue(attrs, "ldap.sync.groups.desc.attribute", "security.default.groups.desc"), 0, 255));
			group.setEnabled(true);
			group.setSourceType(SourceType.LDAP);
		}
		return group;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(final String description) {
		this.description = description;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}
	
	/**
	 * setUsers(null) is undone here because the next read replaces null with a new empty set.
	 */
	public Set<UserDetail> getUsers() {
        if (this.users == null) {
            this.users = new HashSet<>();
        }
        return this.users;
    }
	
	public void setUsers(final Set<UserDetail> users) {
        this.users = users;
    }
	
	public boolean containsUser(final UserDetail user) {
        return this.getUsers().contains(user);
    }
	
	/**
	 * Each side is updated only if not already linked, so a repeated call, or the counterpart call
	 * from UserDetail, adds nothing twice.
	 */
	public void addUser(final UserDetail user) {
		if (user != null) {
			if (!this.containsUser(user)) {
				this.getUsers().add(user);
			}
			if (!user.containsGroup(this)) {
				user.addGroup(this);
			}
		}
	}
	
	public void deleteUser(final UserDetail user) {
		if (user != null) {
			if (this.containsUser(user)) {
				this.getUsers().remove(user);
	        }
			if (user.containsGroup(this)) {
				user.deleteGroup(this);
	        }
		}
	}
	
	public Set<GroupRole> getRoles() {
		if (this.roles == null) {
			this.roles = new HashSet<>();
		}
		return this.roles;
	}
	
	/**
	 * A new list on each call, empty when there are no roles, in the set's iteration order.
	 */
	public List<String> getRoleNames() {
		final List<String> roleNames = new ArrayList<>();
		final Set<GroupRole> roles = this.getRoles();
		if (CollectionUtils.isNotEmpty(roles)) {
			for (final GroupRole groupRole : roles) {
				roleNames.add(groupRole.getRoleName());
			}
		}
		return roleNames;
	}
	
	public void setRoles(final Set<GroupRole> roles) {
		this.roles = roles;
	}
	
	public boolean containsRole(final GroupRole role) {
        return this.getRoles().contains(role);
	}
	
	/**
	 * The probe takes this group's current name, so for group "ops", hasRole("deploy") looks for
	 * the pair ("ops", "deploy").
	 */
	public boolean hasRole(final String roleName) {
		return this.containsRole(new GroupRole(this, roleName));
	}
	
	public void setRole(final String roleName, final boolean enabled) {
		if (enabled) {
			this.addRole(roleName);
		} else {
			this.deleteRole(roleName);
		}
	}
	
	public void addRole(final String roleName) {
		this.addRole(new GroupRole(this, roleName));
	}

	/**
	 * The back-reference is set before the contains check, because GroupRole hashes on groupName,
	 * which setGroup copies from this group's name.
	 */
	public void addRole(final GroupRole role) {
		if (role != null) {
			role.setGroup(this);
			if (!this.getRoles().contains(role)) {
                this.getRoles().add(role);
            }
		}
	}
	
	public void deleteRole(final String roleName) {
		this.deleteRole(new GroupRole(this, roleName));
	}
	
	/**
	 * The lookup uses GroupRole equality, so any instance with the same two names removes the
	 * stored one.
	 */
	public void deleteRole(final GroupRole role) {
		if (role != null && this.containsRole(role)) {
            this.getRoles().remove(role);
        }
	}
	
	public Integer getOptlock() {
		return optlock;
	}

	public void setOptlock(final Integer optlock) {
		this.optlock = optlock;
	}

	/**
	 * Only enabled, description and name count toward the hash. Changing them while this group
	 * sits in a hash set leaves it in the wrong bucket. Enabled true alone gives 31*1+1231 = 1262.
	 */
	@Override
    public int hashCode() {
		try {
			final int prime = 31;
            int result = 1;
			result = prime * result + (this.enabled ? 1231 : 1237);
			result = prime * result + ((this.description == null) ? 0 : description.hashCode());
			result = prime * result + ((this.name == null) ? 0 : name.hashCode());
			return result;
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.hashCode();
	}
	
	/**
	 * Getters are used on the other object so that lazily loaded values are read. Two groups are
	 * equal only when name, description and enabled all match.
	 */
	@Override
    public boolean equals(final Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!this.getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}
			final Group other = (Group) obj;
			if (name == null) {
				if (other.getName() != null) { 
					return false;
				}
			} else if (!name.equals(other.getName())) {
				return false;
			}
			if (description == null) {
				if (other.getDescription() != null) {
					return false;
				}
			} else if (!description.equals(other.getDescription())) {
				return false;
			}
			if (enabled == other.isEnabled()) {
				return true;
			}
			return false;
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.equals(obj);
	}
	
	/**
	 * If BeanAuditer fails, the error is logged and Object.toString is returned.
	 */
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

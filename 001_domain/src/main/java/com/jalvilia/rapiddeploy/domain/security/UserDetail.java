package com.jalvilia.rapiddeploy.domain.security;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Version;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * User entity keyed by USERNAME, with the user's display preferences. Group membership is owned by
 * Group through USER_GROUPS; addGroup and deleteGroup keep both sides in step. Equality is by
 * username only.
 */
@Entity
@Cacheable
@Table(name = "USERS")
@XmlRootElement(name = "userDetail")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class UserDetail implements Serializable, Cloneable {

	private static final long serialVersionUID = -2592497853263734317L;

	private static final Log log = LogFactory.getLog(UserDetail.class);

	/**
	 * The username is the primary key, up to 100 characters, and the only field used by equals and
	 * hashCode.
	 */
	@Id
	@Column(name = "USERNAME", nullable = false, length = 100)
	private String username;

	@Column(name = "PASSWORD")
	private String password;

	/**
	 * A primitive, so a new user starts disabled until set.
	 */
	@Column(name = "ENABLED", nullable = false)
	private boolean enabled;

	/**
	 * Stored by ordinal, as for Group.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "SOURCE_TYPE", nullable = false)
	private SourceType sourceType = SourceType.RD;

	/**
	 * Inverse side of Group.users; not written to XML, since each group lists its users again.
	 */
	@XmlTransient
	@ManyToMany(mappedBy = "users", fetch = FetchType.LAZY, targetEntity = Group.class)
	private Set<Group> groups;

	@Column(name = "FIRSTNAME")
	private String firstname;

	@Column(name = "LASTNAME")
	private String lastname;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "EMAIL")
	private String email;

	@Column(name = "DATE_FORMAT")
	private String dateFormat;

	@Column(name = "TUTORIAL_VERSION")
	private String tutorialVersion;

	@Column(name = "FIELDSET_POSITION")
	private String fieldsetPosition;

	@Column(name = "FIELDSET_WIDTH")
	private String fieldsetWidth;

	@Column(name = "AUTO_REFRESH_INTERVAL")
	private String autoRefreshInterval;

	@Column(name = "LOCALE")
	private String locale;

	@Column(name = "THEME_NAME")
	private String themeName;

	@Column(name = "LAYOUT_NAME")
	private String layoutName;

	@Column(name = "PAGE_SIZE")
	private Integer pageSize;

	@Column(name = "TABLE_FILTER_DELAY")
	private Integer tableFilterDelay;

	/**
	 * Incremented on each update, so saving a stale copy fails with an optimistic lock exception.
	 * It is null on a new, unsaved user.
	 */
	@Version
	@Column(name = "OPTLOCK")
	private Integer optlock;

	/**
	 * Lazily creates an empty set so callers can add without a null check.
	 */
	public Set<Group> getGroups() {
		if (this.groups == null) {
			this.groups = new HashSet<>();
		}
		return this.groups;
	}

	/**
	 * Goes through getGroups, so it never sees a null set; the lookup uses Group's equals and
	 * hashCode.
	 */
	public boolean containsGroup(final Group group) {
		return this.getGroups().contains(group);
	}

	/**
	 * Updates both sides; the contains checks end the mutual calls with Group.addUser.
	 */
	public void addGroup(final Group group) {
		// A null group is ignored.
		if (group != null) {
			if (!this.containsGroup(group)) {
				this.getGroups().add(group);
			}
			// A group that already lists this user is not asked again, which ends the calls
			// between the two sides.
			if (!group.containsUser(this)) {
				group.addUser(this);
			}
		}
	}

	/**
	 * Removes both sides; the contains checks end the mutual calls with Group.deleteUser.
	 */
	public void deleteGroup(final Group group) {
		if (group != null) {
			if (this.containsGroup(group)) {
				this.getGroups().remove(group);
			}
			if (group.containsUser(this)) {
				group.deleteUser(this);
			}
		}
	}

	/**
	 * Shallow copy: the copy shares the groups set with this user.
	 */
	@Override
	public Object clone() {
		// Cloneable is implemented, so super.clone does not throw here and the null return is not
		// reached. The copy keeps the username, so it equals the original.
		try {
			return super.clone();
		} catch (final CloneNotSupportedException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int hashCode() {
		// Uses the username only, matching equals; a null username gives 0.
		return (this.username == null) ? 0 : this.username.hashCode();
	}

	/**
	 * Accepts subclasses, such as persistence proxies, and compares through the getter so a proxy's
	 * username is loaded.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !this.getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		final UserDetail other = (UserDetail) obj;
		// Two users without a username are equal.
		if (this.username == null) {
			return other.getUsername() == null;
		}
		return this.username.equals(other.getUsername());
	}
}

/*
 * Tests Group: adding and removing users keeps both sides of the link in step, roles are added,
 * toggled and named, and a group is built from LDAP attributes.
 */
package com.jalvilia.rapiddeploy.domain.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.naming.directory.BasicAttributes;

import org.junit.Test;

public class GroupTest {

    @Test
    public void groupGainsAndLosesUsersAndRolesOnBothSides() {
        Group group = new Group("ops", "Operations", true, SourceType.RD, null, null);
        UserDetail alice = new UserDetail();
        alice.setUsername("alice");
        // addUser links both sides, and deleteGroup on the user unlinks both.
        group.addUser(alice);
        assertTrue(alice.containsGroup(group));
        assertTrue(group.containsUser(alice));
        alice.deleteGroup(group);
        assertFalse(group.containsUser(alice));
        assertTrue(alice.getGroups().isEmpty());

        group.addRole("deploy");
        group.setRole("approve", true);
        // The size of two shows that this third addition, a GroupRole with deploy, adds no new
        // role.
        group.addRole(new GroupRole("other", "deploy"));
        assertEquals(2, group.getRoles().size());
        assertTrue(group.hasRole("approve"));
        // Switching approve off removes it, leaving only deploy, whose role is listed under this
        // group, ops.
        group.setRole("approve", false);
        assertFalse(group.hasRole("approve"));
        assertEquals(Arrays.asList("deploy"), group.getRoleNames());
        assertEquals("ops", group.getRoles().iterator().next().getGroupName());
    }

    @Test
    public void groupFromAnLdapEntry() {
        // A cn of 120 characters is cut to 100. With attributes the source is LDAP and the group
        // is enabled, while null attributes give a group of source RD.
        BasicAttributes attrs = new BasicAttributes("cn", "g".repeat(120));
        attrs.put("description", "Release managers");
        Group group = Group.createGroupFromLDAPEntry(attrs);
        assertEquals(100, group.getName().length());
        assertEquals("Release managers", group.getDescription());
        assertEquals(SourceType.LDAP, group.getSourceType());
        assertTrue(group.isEnabled());
        assertEquals(SourceType.RD, Group.createGroupFromLDAPEntry(null).getSourceType());
    }
}

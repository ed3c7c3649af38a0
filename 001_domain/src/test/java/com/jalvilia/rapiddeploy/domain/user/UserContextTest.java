/*
 * Verifies that UserContext keeps its own copy of a UserDetail, and that its equality and hash
 * code follow the display settings rather than the user name.
 */
package com.jalvilia.rapiddeploy.domain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import org.junit.Test;

public class UserContextTest {

    @Test
    public void contextHandsOutCopiesOfItsUserAndComparesBySettings() {
        UserContext context = new UserContext("dd.MM.yyyy", "1", "left", "200", "30", "en", "dark", "wide");
        UserDetail alice = new UserDetail();
        alice.setUsername("alice");
        alice.setEmail("alice@example.org");
        context.setUserDetail(alice);
        // Editing the detail returned by the context leaves the original object unchanged, which
        // shows the detail is copied on the way in or out.
        context.getUserDetail().setEmail("changed");
        assertEquals("alice@example.org", alice.getEmail());

        UserContext same = new UserContext("dd.MM.yyyy", "1", "left", "200", "30", "en", "dark", "wide");
        same.setUserDetail(alice);
        // A different user name still gives an equal context with the same hash, but changing only
        // the theme name breaks equality.
        same.setUserName("someone else");
        assertEquals(context, same);
        assertEquals(context.hashCode(), same.hashCode());
        same.setThemeName("light");
        assertNotEquals(context, same);
    }
}

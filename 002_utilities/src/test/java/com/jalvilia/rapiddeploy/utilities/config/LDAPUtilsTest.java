/*
 * Tests the LDAP helpers against an in-memory directory that every test gets fresh. setUp seeds a
 * base entry, one organizational unit and one person, then starts listening, and tearDown stops
 * the server. The first test binds, searches and reads attributes whose names and fallbacks come
 * from the shared PropertyCache, so it puts its keys there and removes them afterwards. The other
 * tests cover a refused bind and string checks that need no server.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LDAPUtilsTest {

	/**
	 * JNDI context factory class name passed to every bind.
	 */
	private static final String FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private InMemoryDirectoryServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Extra bind identity outside the directory tree; the tests bind with it, so its password
		// decides whether authentication succeeds.
		config.addAdditionalBindCredentials("cn=admin", "secret");
		// Port 0 asks the system for a free loopback port; the actual port is read back once
		// startListening has run.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		// Parents are added before children, since the server refuses an entry whose parent is
		// absent.
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe",
				"cn: John Doe", "sn: Doe", "mail: jdoe@example.com");
		server.startListening();
		url = "ldap://127.0.0.1:" + server.getListenPort();
	}

	@After
	public void tearDown() {
		// Passing true also closes open client connections, so no connection outlives the server.
		server.shutDown(true);
	}

	@Test
	public void bindSearchAndReadMappedAttribute() throws Exception {
		InitialDirContext context = LDAPUtils.createInitialDirContext(FACTORY, url, "simple", "cn=admin", "secret");
		NamingEnumeration<SearchResult> results = LDAPUtils.search(context, "dc=example,dc=com", "(uid=jdoe)");
		// The search from the base must yield exactly one match, and its name is relative to that
		// base, hence only the uid and ou parts.
		SearchResult result = results.next();
		assertFalse(results.hasMore());
		assertEquals("uid=jdoe,ou=people", result.getName());
		// Property values name the LDAP attribute to read, and a second key supplies the value
		// used when the entry lacks it; the phone key maps to an attribute the entry does not
		// have, so the default comes back.
		PropertyCache.getProperties().setProperty("test.ldap.attr.mail", "mail");
		PropertyCache.getProperties().setProperty("test.ldap.default.mail", "nobody@example.com");
		PropertyCache.getProperties().setProperty("test.ldap.attr.phone", "telephoneNumber");
		try {
			assertEquals("jdoe@example.com", LDAPUtils.getAttributeValue(result.getAttributes(), "test.ldap.attr.mail", "test.ldap.default.mail"));
			assertEquals("nobody@example.com", LDAPUtils.getAttributeValue(result.getAttributes(), "test.ldap.attr.phone", "test.ldap.default.mail"));
		} finally {
			// The properties are process-wide, so test keys are removed even when an assertion
			// fails; removing through keySet deletes the entries themselves.
			PropertyCache.getProperties().keySet().removeIf(k -> k.toString().startsWith("test.ldap."));
			context.close();
		}
	}

	@Test(expected = AuthenticationException.class)
	public void wrongPasswordIsRefused() throws Exception {
		// Only the password differs from the working bind, so the failure comes from the
		// credential check alone.
		LDAPUtils.createInitialDirContext(FACTORY, url, "simple", "cn=admin", "wrong");
	}

	@Test
	public void dnSyntaxAndFilterEscaping() {
		assertTrue(LDAPUtils.isValidDN("uid=jdoe,ou=people,dc=example,dc=com"));
		assertFalse(LDAPUtils.isValidDN("jdoe"));
		// A backslash becomes \5C and the NUL character becomes \00, while parentheses and '=' are
		// left as they are.
		assertEquals("(cn=a\\5Cb\\00)", LDAPUtils.escapeCharacters("(cn=a\\b\0)"));
	}
}

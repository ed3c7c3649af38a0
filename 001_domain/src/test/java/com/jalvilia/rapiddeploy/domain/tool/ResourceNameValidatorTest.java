/*
 * Checks that ResourceNameValidator accepts names matching the configured naming pattern and
 * rejects others with a ValidationException whose message holds the rejected name and the
 * configured error text, while a blank name raises the broader RapidDeployException.
 */
package com.jalvilia.rapiddeploy.domain.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.exceptions.ValidationException;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import org.junit.Test;

public class ResourceNameValidatorTest {

	@Test
	public void namesFollowTheConfiguredPattern() throws Exception {
		// naming.validation.regex, matched ignoring case
		ResourceNameValidator.validate("App_Server-01");
		try {
			ResourceNameValidator.validate("app server");
			fail("a space is not allowed");
		} catch (ValidationException e) {
			// The expected message is built from the same property the validator reads, so the
			// assertion still holds if the configured error text changes.
			assertEquals("Name format [app server] is invalid. " + PropertyCache.getProperty("naming.validation.error.msg"), e.getMessage());
		}
	}

	@Test(expected = RapidDeployException.class)
	public void blankNameIsRejected() throws Exception {
		ResourceNameValidator.validate(" ");
	}
}

/*
 * Binds the current request's user to the calling thread. Constructing a RequestContext stores it
 * in a ThreadLocal, getCurrent reads it back anywhere on that thread, and dispose clears it.
 * Construction must come before getCurrent, and dispose should end each request so a reused thread
 * does not carry the previous user.
 */
package com.jalvilia.rapiddeploy.domain.common;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestContext {
	private static final Log log = LogFactory.getLog(RequestContext.class);

	/**
	 * initialValue returns null, so each thread starts with no context.
	 */
	private static ThreadLocal<RequestContext> requestContext = new ThreadLocal<RequestContext>() {

		@Override
		protected RequestContext initialValue() {
			return null;
		}
	};

	public String getUser() {
		return user;
	}

	private final String user;

	/**
	 * Creating a second context on the same thread replaces the first.
	 */
	public RequestContext(final String user) {
		this.user = user;
		requestContext.set(this);
	}

	public static RequestContext getCurrent() {
		RequestContext rc = requestContext.get();

		if (rc == null) {
			// Fails at once rather than returning null, so callers need no null check but must run
			// after a context was created on this thread.
			throw new NullPointerException("RequestContext was null, it hasn't been initialised on the thread yet!");
		}

		return rc;
	}

	public static void dispose() {
		requestContext.set(null);
	}

	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return super.toString();
	}
}

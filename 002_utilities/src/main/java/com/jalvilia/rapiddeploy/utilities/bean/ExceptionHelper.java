/*
 * Helpers that turn a throwable's stack trace into text using commons-lang, and return its cause
 * or, when it has none, the throwable itself.
 */
package com.jalvilia.rapiddeploy.utilities.bean;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionHelper {

	public static String stack2string(Throwable e) {
		try {
			return ExceptionUtils.getStackTrace(e);
		} catch (Exception e2) {
			return "bad stack2string. Please contact Example Vendor support.";
		}
	}
	
	public static Throwable getOriginalCause(Throwable throwable) {
		Throwable originalCause = ExceptionUtils.getCause(throwable);
		return originalCause == null ? throwable : originalCause;
	}
}

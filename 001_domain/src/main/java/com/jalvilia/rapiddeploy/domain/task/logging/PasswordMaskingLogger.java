/*
 * Wraps a commons-logging Log so that each listed value is replaced with asterisks before a
 * message reaches the wrapped logger. The level checks pass straight through, and each logging
 * call routes its message through maskPassword first; the throwable argument is forwarded
 * untouched, so text inside an exception's message or stack trace is logged as it is.
 */
package com.jalvilia.rapiddeploy.domain.task.logging;

import java.util.List;

import org.apache.commons.logging.Log;

public class PasswordMaskingLogger implements Log {

	Log defaultLogger;

	/**
	 * Plain text values replaced in every message; the constructor keeps the caller's list
	 * reference, so later changes to that list change what gets masked.
	 */
	List<String> valuesToMask;

	public PasswordMaskingLogger( Log defaultLogger, List<String> valuesToMask ) {
		this.defaultLogger = defaultLogger;
		this.valuesToMask = valuesToMask;
	}

	@Override
	public boolean isDebugEnabled() {
		return defaultLogger.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return defaultLogger.isErrorEnabled();
	}

	@Override
	public boolean isFatalEnabled() {
		return defaultLogger.isFatalEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return defaultLogger.isInfoEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
		return defaultLogger.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return defaultLogger.isWarnEnabled();
	}

	@Override
	public void trace( Object message ) {
		defaultLogger.trace( maskPassword(message) );
	}

	@Override
	public void trace( Object message, Throwable t ) {
		defaultLogger.trace(  maskPassword(message), t );
	}

	@Override
	public void debug( Object message ) {
		defaultLogger.debug(  maskPassword(message)) ;
	}

	@Override
	public void debug( Object message, Throwable t ) {
		defaultLogger.debug(  maskPassword(message), t );
	}

	@Override
	public void info( Object message ) {
		defaultLogger.info(  maskPassword(message)) ;
	}

	@Override
	public void info( Object message, Throwable t ) {
		defaultLogger.info(  maskPassword(message), t );
	}

	@Override
	public void warn( Object message ) {
		defaultLogger.warn(  maskPassword(message)) ;
	}

	@Override
	public void warn( Object message, Throwable t ) {
		defaultLogger.warn(  maskPassword(message), t );
	}

	@Override
	public void error( Object message ) {
		defaultLogger.error(  maskPassword(message)) ;
	}

	@Override
	public void error( Object message, Throwable t ) {
		defaultLogger.error(  maskPassword(message), t );
	}

	@Override
	public void fatal( Object message ) {
		defaultLogger.fatal(  maskPassword(message)) ;
	}

	@Override
	public void fatal( Object message, Throwable t ) {
		defaultLogger.fatal(  maskPassword(message), t );
	}

	/**
	 * Only String messages are masked; any other object, such as a StringBuilder, is returned as
	 * it is and formatted by the wrapped logger. Values are replaced one after another, so with
	 * values ["ab", "abc"] the message "abc" becomes "********c".
	 */
	private Object maskPassword( Object message ){
		
		if( message instanceof String ){
			String stringMessage = (String)message;
			for( String valueToMask : valuesToMask ){
				stringMessage = stringMessage.replace( valueToMask, "********" );
			}
			return stringMessage;
		}
		return message;
	}
	
	
}

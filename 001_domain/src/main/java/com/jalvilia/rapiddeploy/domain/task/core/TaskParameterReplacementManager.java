package com.jalvilia.rapiddeploy.domain.task.core;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TaskParameterReplacementManager {

	/**
	 * Replaces all output parameter values in text of task parameter
	 * 
	 * @param taskParameterValueText
	 *            Text of task parameter presently being invoked
	 * @param parameters
	 *            Map of key values pairs, representing parameter name and its value
	 * @return the text with the known parameter references replaced
	 */
	public String replaceOutputParameters( String taskParameterValueText, Map<String, Object> parameters ) {

		// Finds "${...}" references one at a time, scanning what follows the previous match so
		// that an unresolved reference is not found again.
		String variableRef = getReferredVariable( taskParameterValueText );
		// Scanning uses this copy, while replacements go into taskParameterValueText, so
		// substituted values are not rescanned for references.
		String substringOfText = new String( taskParameterValueText );
		Set<String> checkedParams = new HashSet<String>();

		while( variableRef != null ) {
			substringOfText = substringOfText.substring( substringOfText.indexOf( variableRef ) + variableRef.length() );
			
			// A repeated reference was already replaced everywhere by String.replace, so it is
			// only stepped past.
			if( checkedParams.contains(variableRef)) {
				variableRef = getReferredVariable( substringOfText );
				continue;
			}
			
			checkedParams.add( variableRef );
			String refValue = getReferredValue( variableRef, parameters );

			if( refValue != null ) {
				// The whole "${name}" text is the map key; e.g. "${a}-x" with "${a}"->5 gives
				// "5-x". Unknown references stay as they are.
				taskParameterValueText = taskParameterValueText.replace( variableRef, refValue );
			}
			variableRef = getReferredVariable( substringOfText );
		}

		return taskParameterValueText;
	}

	protected String getReferredVariable( String valueString ) {

		// Takes the first "${" up to the first "}", e.g. "}${a}" returns null because the brace
		// comes before "${".
		if( valueString != null && valueString.trim().contains( "${" ) && valueString.trim().contains( "}" ) && valueString.indexOf( "${" ) < valueString.indexOf( "}" ) ) {
			return valueString.substring( valueString.indexOf( "${" ), valueString.indexOf( "}" ) + 1 );
		} else {
			return null;
		}
	}

	protected String getReferredValue( String variableRef, Map<String, Object> parameters ) {

		if( variableRef != null ) {
			Object variableValue = parameters.get( variableRef );
			if( variableValue != null ) {
				return String.valueOf( variableValue );
			}
		}
		return null;
	}

}

package com.jalvilia.rapiddeploy.domain.task.parameter;

import java.util.List;

/**
 * Dynamic parameter type that also offers value suggestions for text typed so far.
 */
public interface AutocompleteParameterType extends DynamicParameterType {

	/**
	* Provides list of possible values based on text passed as parameters
	*
	*/
	List<String> complete( String text );

}

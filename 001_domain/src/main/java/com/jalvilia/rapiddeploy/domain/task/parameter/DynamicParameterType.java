package com.jalvilia.rapiddeploy.domain.task.parameter;

import com.jalvilia.rapiddeploy.domain.task.Parameter;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvParam;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvTask;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DictionaryEntry;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Interface which must be implemented by enhanced (extended) types of parameters This is one of the ways of providing
 * or restricting: custom UI components depending on the other Parameters Suggested or Custom values of the parameter
 * (e.g. based on data dictionaries)
 * 
 * General design
 * 1. Every enhanced parameter must have at least one <parameters/> element in its body. This is typically done by adding an empty <parameters/> element,
 * 		which serves as a signal to the Designer that
 * 		these are enhanced parameters and need to be processed.
 * 2. Every enhanced parameter must have reference to a class which implements DynamicParameterType (available as an attribute in the parameter's body)
 * 3. [optional] Provide concrete types for enhanced parameters. Default types can be skipped. 
 * 		These are suggested values present in drop down boxes which make sense for every parameter of given type, (e.g. accepted OS types).
 *    	Alternatively, when such a interface is implemented by parameter which extends from <code><parameters></code> tag
 *    	it is possible to add type attribute to a parameter definition. Depending on the change type, new versions of the
 *   	parameter can be shown in UI. This enables default values to be dependent on existing types (specified in plugin sections)
 */



public interface DynamicParameterType extends Serializable{

	/**
	 * Provides initialization of the object
	 *
	 * @param parameter
	 *            - Parameter which this parameter type belongs to
	 * @param task
	 *            - Task which owns this parameter
	 * @param dictionaryEntries
	 *            - dictionary entries from task context (may be empty)
	 */
	void init( Parameter parameter, MvTask task, Collection<DictionaryEntry> dictionaryEntries );


	/**
	 * Does required updates to parameters based on the current value, typically fired when any of the parameters is
	 * updated
	 */
	void updateParameters();


	/**
	 * Returns a list of parameters serving as main source of information
	 *
	 * @return
	 */
	List<Parameter> getParameters();


	/**
	 * Return a parameter of specific type, which this extended parameter represents
	 *
	 * @return
	 */
	Parameter getParameter( MvParam typeParam );


	/**
	 * Returns a list of parameters (in MV format) used for saving the parameter to task
	 *
	 * @return
	 */
	List<MvParam> getMvParams();

	
	/**
	 *	Defines if parameter should be shown as expandable or not to user
	 * @return
	 */
	boolean isConfigurable();

}

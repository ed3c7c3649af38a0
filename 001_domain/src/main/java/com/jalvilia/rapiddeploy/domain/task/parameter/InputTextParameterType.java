package com.jalvilia.rapiddeploy.domain.task.parameter;

/**
 * 
 * This interface is applicable for entry parameters where parameters panel shows a simple text box
 * where a simple text can be entered.
 * By default, every simple parameter (non-extended parameter) is treated as a simple text box
 * Markup interface is rather used for distinguishing this parameterType from behaviors in other enhanced parameters
 * 
 * This interface does not add any specific methods or fields to DynamicParameterType.
 * 
 *
 */
public interface InputTextParameterType extends DynamicParameterType{

}

/*
 * Describes a step that compares one job variable against up to three expected values: success,
 * error and skip. Setters store the text as given and getters return it trimmed, with null staying
 * null. Because JAXB binds by field, XML output carries the untrimmed text. toString builds its
 * summary from the trimmed getters.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "VariableCheckStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class VariableCheckStepAction extends AbstractStepAction {

    private static final long serialVersionUID = -6487558983685553382L;

    private String variableName;
    private String successValue;
    private String errorValue;
    private String skipValue;

    public VariableCheckStepAction() {
    }

    /**
     * Because the value is trimmed on read, callers see " STATUS " and "STATUS" as the same
     * variable name.
     */
    public String getVariableName() {
        return StringUtils.trim(variableName);
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getSuccessValue() {
        return StringUtils.trim(successValue);
    }

    public void setSuccessValue(String successValue) {
        this.successValue = successValue;
    }

    public String getErrorValue() {
        return StringUtils.trim(errorValue);
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    public String getSkipValue() {
        return StringUtils.trim(skipValue);
    }

    public void setSkipValue(String skipValue) {
        this.skipValue = skipValue;
    }

    @Override
    public String toString() {
        try{
            StringBuilder sb = new StringBuilder("Checking job variable [").append(getVariableName()).append("] match with: ");
            // Values that are null or trim to empty are left out. With only successValue OK the
            // result is "Checking job variable [STATUS] match with:  success value = [OK]", with
            // two spaces after the colon. If only errorValue is set, the text after the colon
            // starts with a comma.
            if(StringUtils.isNotEmpty(getSuccessValue())){
                sb.append(" success value = [").append(getSuccessValue()).append("]");
            }
            if(StringUtils.isNotEmpty(getErrorValue())){
                sb.append(", error value = [").append(getErrorValue()).append("]");
            }
            if(StringUtils.isNotEmpty(getSkipValue())){
                sb.append(", skip value = [").append(getSkipValue()).append("]");
            }
            return sb.toString();
        }catch (Exception ex){
            return super.toString();
        }
        
    }
    
}

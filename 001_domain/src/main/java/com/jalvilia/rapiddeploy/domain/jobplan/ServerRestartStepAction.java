/*
 * Describes a step that restarts a server. It adds the port to check and a timeout for that check
 * to the inherited server step, and JAXB binds it by field.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ServerRestartStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServerRestartStepAction extends AbstractServerStepAction {
	
	private static final long serialVersionUID = -6893693715659100708L;

    private Integer portNumber;

    private Integer checkServerUpTimeout;

    public ServerRestartStepAction() {
    }

    public Integer getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(Integer portNumber) {
        this.portNumber = portNumber;
    }

    public Integer getCheckServerUpTimeout() {
        return checkServerUpTimeout;
    }

    public void setCheckServerUpTimeout(Integer checkServerUpTimeout) {
        this.checkServerUpTimeout = checkServerUpTimeout;
    }

    @Override
    public String toString() {
        try{
            // Server web01, port 8080 and timeout 120 give "Restart server = [web01] checking port
            // = [8080] with a timeout of = [120] seconds". Unset fields print as null because the
            // constructor sets no defaults.
            return "Restart server = ["+ getServerName() +"] checking port = ["+getPortNumber()+"] with a timeout of = ["+ getCheckServerUpTimeout() +"] seconds";
        }catch (Exception e){
            return super.toString();
        }
    }

}

/*
 * Wraps one MvTask as a job-plan step so that it can be carried in XML through field binding, and
 * gives a short label that names the task.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvTask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TaskStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskStepAction extends AbstractStepAction {

    private static final long serialVersionUID = -1140079897600637394L;

    private MvTask task;
    
    public TaskStepAction() {
    }

    public MvTask getTask() {
        return task;
    }

    public void setTask(MvTask task) {
        this.task = task;
    }

    @Override
    public String toString() {
        try{
            StringBuilder sb = new StringBuilder();
            sb.append("Task Step ");
            // A null task still gives a label, "Task Step " with a trailing space; a task named
            // deploy gives "Task Step [deploy]".
            if(task != null){
                sb.append("[").append(task.getName()).append("]");
            }
            return sb.toString();
        }catch (Exception e){
            return super.toString();
        }
    }

}

/*
 * Parses one XML task element into a runtime description: order, active and name attributes, a
 * class name, a parameter map, entries grouped by type, an optional failure branch, and nested
 * subtask maps. Subtask maps are built by passing child task elements back through the same
 * constructor. An unknown attribute or child element throws IllegalArgumentException, so one bad
 * nested task fails the whole tree. The params, entries and subtasks maps are created lazily by
 * their getters, which the constructor also uses, so callers never see null maps. Order and active
 * are held both as the raw string and as a parsed int or boolean, and the setters update both.
 */
package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvEntryType;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.bool.BooleanUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Attribute;
import org.jdom2.Element;

public class OrchestrationTaskEntry {

    public static final String ID = OrchestrationTaskEntry.class.getName();

    //Constants for xml attributes
    public final String ATTRIBUTE_XML_ORDER = "order";
    public final String ATTRIBUTE_XML_ACTIVE = "active";
    public final String ATTRIBUTE_XML_NAME = "name";
    public final String ATTRIBUTE_XML_TYPE = "type";
    public final String ATTRIBUTE_XML_HIDDEN = "hidden";

    //Constants for xml elements
    public final String ELEMENT_XML_DRIVER = "task";
    public final String ELEMENT_XML_CLASS = "class";
    public final String ELEMENT_XML_CATEGORY = "category";
    public final String ELEMENT_XML_FAILURE_BRANCH = "failure-branch";
    public final String ELEMENT_XML_RESOURCE = "resource";
    public final String ELEMENT_XML_PARAMETER = "parameter";
    public final String ELEMENT_XML_ENTRY = "entry";
    public final String ELEMENT_XML_TARGET = "environment";
    public final String ELEMENT_XML_CONDITION = "condition";
    public final String ELEMENT_XML_SUBTASK = "task";

    /**
     * Set with Boolean.valueOf, so only "true" in any letter case gives true; a missing attribute
     * or any other text leaves it false.
     */
    private boolean active;
    /**
     * Becomes true only when a condition child is parsed; environment children also fill subTasks
     * but leave this false.
     */
    private boolean conditional;

    /**
     * Stays 0 when the element has no order attribute.
     */
    private int order;

    /**
     * Each value is a String, or a Collection of Strings once the same parameter name has appeared
     * more than once.
     */
    private Map<String, Object> paramsMap;
    /**
     * Outer key is an MvEntryType constant name; the inner map goes from entry name to the entry's
     * text.
     */
    private Map<String, Map<String, String>> entriesMap;

    private String taskName;
    private String taskClass;
    private String taskOrder;
    private String taskActive;
    private String failureBranch;

    /**
     * Outer key is the name attribute of an environment or condition element; inner key is each
     * subtask's task name.
     */
    private Map<String, Map<String, OrchestrationTaskEntry>> subTasks; //a task that has subtasks has different targets based on its condition

    public OrchestrationTaskEntry() {

    }

    /**
     * Takes an xml <task> element and parses the properties into a map for later use when running.
     */
    public OrchestrationTaskEntry(Element element) throws IllegalArgumentException {

        //Set up attributes
        List<Attribute> attributeList = element.getAttributes();
        // The id attribute is accepted and ignored; any other attribute not handled here aborts
        // parsing.
        for (int i = 0; i < attributeList.size(); i++) { //Iterate on Attributes
            Attribute attribute = attributeList.get(i);

            //While we're at it set up some attributes for easy access
            if (attribute.getName().equals(ATTRIBUTE_XML_ORDER)) {
                this.taskOrder = attribute.getValue();
                // A non-numeric order value throws NumberFormatException out of the constructor.
                this.order = Integer.parseInt(taskOrder);
            } else if (attribute.getName().equals(ATTRIBUTE_XML_ACTIVE)) {
                this.taskActive = attribute.getValue();
                this.active = Boolean.valueOf(taskActive);
            } else if (attribute.getName().equals(ATTRIBUTE_XML_NAME)) {
                this.taskName = attribute.getValue();
            } else if (!attribute.getName().equals("id")) {
                throw new IllegalArgumentException("Expected a valid <task> attributes " +
                        " but got <" + attribute.getName() + ">");
            }
        }

        List<Element> childList = element.getChildren();

        //Set up parameters and entries maps
        for (int i = 0; i < childList.size(); i++) { //Iterate on child elements
            Element subElement = childList.get(i);

            //While we're at it set up essential variables for easy access
            if (subElement.getName().equals(ELEMENT_XML_CLASS)) {
                this.taskClass = subElement.getValue();
            } else if (subElement.getName().equals(ELEMENT_XML_RESOURCE) || subElement.getName().equals(ELEMENT_XML_PARAMETER)) {
                //hidden parameters must not be read by the task
                String hidden = subElement.getAttributeValue(ATTRIBUTE_XML_HIDDEN);
                if (BooleanUtils.getSafeValue(hidden)) {
                    continue;
                }
                String paramName = subElement.getAttributeValue(ATTRIBUTE_XML_NAME);
                // Falls back to the type attribute when name is blank; with neither attribute the
                // value is stored under a null key, which HashMap accepts.
                if (StringUtils.isBlank(paramName)) {
                    paramName = subElement.getAttributeValue(ATTRIBUTE_XML_TYPE);
                }
                String value = subElement.getValue();
                // Repeated names build up: the first value is stored as a String, the second
                // replaces it with an ArrayList holding both, and later ones are appended. For
                // example, parameters host=a, host=b, host=c give host -> [a, b, c].
                Object param = getParams().get(paramName);
                if (param == null) {
                    getParams().put(paramName, value);
                } else {
                    if (param instanceof Collection) {
                        @SuppressWarnings({"unchecked", "cast"})
                        Collection<String> collection = (Collection<String>) param;
                        collection.add(value);
                    } else {
                        Collection<String> collection = new ArrayList<String>();
                        collection.add(param.toString());
                        collection.add(value);
                        getParams().put(paramName, collection);
                    }
                }
            } else if (subElement.getName().equals(ELEMENT_XML_ENTRY)) {
                String type = subElement.getAttributeValue(ATTRIBUTE_XML_TYPE);
                MvEntryType entryType = MvEntryType.UNKNOWN;
                // Matching ignores case against the enum constant names; a missing or unrecognised
                // type is filed under UNKNOWN instead of failing.
                for(MvEntryType value: MvEntryType.values()) {
                    if (value.name().equalsIgnoreCase(type)) {
                        entryType = value;
                        break;
                    }
                }
                Map<String, String> entries = getEntries().get(entryType.name());
                if (entries == null) {
                    entries = new HashMap<String, String>();
                    getEntries().put(entryType.name(), entries);
                }
                String entryName = subElement.getAttributeValue(ATTRIBUTE_XML_NAME);
                // A repeated entry name within the same type replaces the earlier value.
                entries.put(entryName, subElement.getValue());
            } else if (subElement.getName().equals("job-stack")) {
                List<Element> stackList = subElement.getChildren();
                // Each job-stack child's id attribute becomes a params key directly, overwriting
                // any same-named parameter instead of collecting it.
                for (int n = 0; n < stackList.size(); n++) { //Iterate on the stack entries
                    Element stackListEntry = stackList.get(n);
                    String stackListEntryId = stackListEntry.getAttributeValue("id");
                    getParams().put(stackListEntryId, stackListEntry.getValue());
                }
            } else if (subElement.getName().equals(ELEMENT_XML_TARGET) ) {
                instantiateSubtasksForSpecifiedElement(subElement);
            } else if (subElement.getName().equals(ELEMENT_XML_CONDITION) ) {
                instantiateSubtasksForSpecifiedElement(subElement);
                // Only reached if the nested tasks parsed without throwing.
                this.conditional = true;
            } else if (subElement.getName().equals(ELEMENT_XML_FAILURE_BRANCH) ) {
                // If several failure-branch elements appear, the last one read is kept.
                failureBranch = subElement.getValue();
            } else if (subElement.getName().equals(ELEMENT_XML_CATEGORY)) {
                //category is accepted but ignored
            } else {
                throw new IllegalArgumentException("Expected valid <task> child elements " +
                        " but got <" + subElement.getName() + ">");
            }
        }
    }

    /**
     * Stores the subtasks under the given element, keyed by the element's name attribute.
     */
    private void instantiateSubtasksForSpecifiedElement(Element element) {
        // A second environment or condition element with the same name attribute replaces the
        // first one's subtask map.
        getSubTasks().put(element.getAttributeValue(ATTRIBUTE_XML_NAME), getListOfTasksUnderElement(element));
    }

    /**
     * Given a subordinate element, builds a map of every <task> listed directly under it, keyed by task name.
     */
    private Map<String, OrchestrationTaskEntry> getListOfTasksUnderElement(Element element) {
        //This map will handle building the list of subtasks
        Map<String, OrchestrationTaskEntry> subTasksForThisElement = new HashMap<String, OrchestrationTaskEntry>();

        List<Element> elementChildList = element.getChildren();

        for (int j = 0; j < elementChildList.size(); j++) {
            Element subTaskElement = elementChildList.get(j);

            // Children that are not task elements are skipped here without error, unlike in the
            // constructor; two subtasks with the same name keep only the later one.
            if (subTaskElement.getName().equals(ELEMENT_XML_DRIVER)) { //Then this is a subtask
                //Each subtask may have their own subtasks.
                OrchestrationTaskEntry subTask = new OrchestrationTaskEntry(subTaskElement);
                subTasksForThisElement.put(subTask.getTaskName(), subTask);
            }
        }
        return subTasksForThisElement;
    }

    public String getActive() {
        return taskActive;
    }

    public void setActive(String taskActiveString) {
        this.taskActive = taskActiveString;
        this.active = Boolean.valueOf(taskActiveString);
    }

    public String getClassName() {
        return taskClass;
    }

    public void setClassName(String classNameString) {
        this.taskClass = classNameString;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String nameString) {
        this.taskName = nameString;
    }

    public String getOrder() {
        return taskOrder;
    }

    public void setOrder(String orderString) {
        this.taskOrder = orderString;
        // The string is assigned before parsing, so a failed parse updates taskOrder while the int
        // order keeps its old value.
        this.order = Integer.parseInt(orderString);
    }

    public Map<String, Object> getParams() {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        return paramsMap;
    }

    public Map<String, Map<String, String>> getEntries() {
        if (entriesMap == null) {
            entriesMap = new HashMap<String, Map<String, String>>();
        }
        return entriesMap;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The int parsed from the order string; getOrder returns the raw text.
     */
    public int fetchOrder() {
        return order;
    }

    public Map<String, Map<String, OrchestrationTaskEntry>> getSubTasks() {
        if (subTasks == null) {
            subTasks = new HashMap<String, Map<String, OrchestrationTaskEntry>>();
        }
        return subTasks;
    }

    /**
     * Replaces the whole map; passing null makes the next getSubTasks call create a fresh empty
     * one.
     */
    public void setSubTasks(Map<String, Map<String, OrchestrationTaskEntry>> subTasks) {
        this.subTasks = subTasks;
    }

    public boolean isConditional() {
        return conditional;
    }

    public void setConditional(boolean conditional) {
        this.conditional = conditional;
    }

    public String getFailureBranch() {
        return failureBranch;
    }
    public void setFailureBranch(String failureBranch) {
        this.failureBranch = failureBranch;
    }

    @Override
    public String toString() {
        try {
            // Falls back to Object's default text if BeanAuditer.toText throws.
            return BeanAuditer.toText(this);
        } catch (Exception e) {
            return super.toString();
        }
    }
}

/*
 * Represents one node of a flow: its name, type, UUID and class strings plus a sorted set of
 * FlowNodeProperty entries. Ordering, hashing and equality start from the RapidDeployObject result
 * and then use only the node name. Each of them logs any exception and returns a fallback, as
 * toString does when BeanAuditer fails.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FlowNode extends RapidDeployObject<FlowNode> {
	private static final Log log = LogFactory.getLog(FlowNode.class);
	private static final long serialVersionUID = 8073808235484329396L;
	
	/**
	 * Starts as an empty TreeSet ordered by FlowNodeProperty.compareTo, so a node built with the
	 * no-arg constructor never returns null here. The full constructor and setNodeProperties
	 * replace it with whatever set is given, null included.
	 */
	private SortedSet<FlowNodeProperty> flowNodeProperties = new TreeSet<FlowNodeProperty>();
	
	private String flowNodeName;
	private String flowNodeType;
	private String flowNodeUUID;
	private String flowNodeClass;


	public FlowNode() {

	}
	
	public FlowNode(String flowNodeName, String flowNodeType, String flowNodeUUID,
			String flowNodeClass, SortedSet<FlowNodeProperty> flowNodeProperties) {
		super();
		this.flowNodeName = flowNodeName;
		this.flowNodeType = flowNodeType;
		this.flowNodeUUID = flowNodeUUID;
		this.flowNodeClass = flowNodeClass;
		this.flowNodeProperties = flowNodeProperties;
		
	}

	/**
	 * The accessors use a node prefix rather than the flowNode field names, so bean tools see the
	 * properties as nodeName, nodeType, nodeUUID, nodeClass and nodeProperties.
	 */
	public void setNodeName(String flowNodeName) {
		this.flowNodeName = flowNodeName;
	}

	public void setNodeType(String flowNodeType) {
		this.flowNodeType = flowNodeType;
	}

	public void setNodeUUID(String flowNodeUUID) {
		this.flowNodeUUID = flowNodeUUID;
	}

	public void setNodeClass(String flowNodeClass) {
		this.flowNodeClass = flowNodeClass;
	}

	public SortedSet<FlowNodeProperty> getNodeProperties() {
		return flowNodeProperties;
	}


	public void setNodeProperties(SortedSet<FlowNodeProperty> flowNodeProperties) {
		this.flowNodeProperties = flowNodeProperties;
	}

	/**
	 * @return The node name
	 */

	public String getNodeName() {
		return flowNodeName;
	}

	/**
	 * @return The node type
	 */
	public String getNodeType() {
		return flowNodeType;
	}

	/**
	 * @return The node UUID
	 */
	public String getNodeUUID() {
		return flowNodeUUID;
	}

	/**
	 * @return The node class
	 */
	public String getNodeClass() {
		return flowNodeClass;
	}

	@Override
	public int compareTo(FlowNode flowNode) {
		try {
			// The name decides only when the superclass result is 0. A null name throws, and the
			// catch returns -1.
			final int superResult = super.compareTo(flowNode);
			// Names "Compute" and "Input" give a negative result when the superclass returns 0. A
			// null name on the argument side also throws and ends at -1.
			return (superResult != 0) ? superResult : this.getNodeName().compareTo(flowNode.getNodeName());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	@Override
	public int hashCode() {
		try {
			// Adds 31 plus the name's hash to the superclass hash, so a null name adds only 31.
			return super.hashCode() + 31 + ((this.getNodeName() == null) ? 0
					: this.getNodeName().hashCode());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.hashCode();
		}
	}


	@Override
	public boolean equals(Object object) {
		try {
			if(super.equals(object) == false){
				return false;
			}
			final FlowNode other = (FlowNode) object;
			// Two null names compare equal. If only this node's name is null, the call below
			// throws and the catch falls back to super.equals.
			if (this.getNodeName() == null && other.getNodeName() == null) {
				return true;
			} else if (!this.getNodeName().equals(other.getNodeName())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return super.equals(object);
		}
	}

	@Override
	public String toString() {
		try {
			// On a BeanAuditer failure the exception is logged and the superclass text is
			// returned.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}
}

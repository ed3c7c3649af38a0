package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree node whose children are kept sorted and unique by name; colour depends on depth in the
 * tree.
 */
public class ViewNode implements Serializable {

	/**
	 * Node colours, picked by the node's colour index
	 */
	private static final String colours[] = {"#3B6CA1", "#275E8E", "#9FB1BC", "#6D8EA0", "#A8D0DB", "#327BBA" , "#32B2BB"};

	private static final long serialVersionUID = 613139828437836396L;

	private String name;
	private String description;
	/**
	 * Colour depth index: a node added under a parent gets the parent's index plus one.
	 */
	private int colorIdx = 0;
	private boolean expanded = true;
	private boolean filled = false;

	private final Map<String, ViewNode> children = new TreeMap<>();

	public ViewNode() {

	}

	public ViewNode(String name, String description) {
		setName(name);
		setDescription(description);
	}

	public ViewNode(String name, String description, boolean expanded, boolean filled) {
		this(name, description);
		this.setExpanded(expanded);
		this.setFilled(filled);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}



	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}



	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}



	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getColour() {
		// Nodes nested deeper than the palette length get no colour and return null.
		if(colorIdx >= 0 && colorIdx <= colours.length-1) {
			return colours[colorIdx];
		}
		return null;
	}

	/**
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the filled
	 */
	public boolean isFilled() {
		return filled;
	}

	/**
	 * @param filled the filled to set
	 */
	public void setFilled(boolean filled) {
		this.filled = filled;
	}


	public Collection<ViewNode> getChildren() {
		// Read-only view backed by the map, so it reflects later adds.
		return Collections.unmodifiableCollection(children.values());
	}

	/**
	 * Adds the child, replacing any child with the same name. Returns true if the child is not null.
	 */
	public boolean add(ViewNode child) {
		if(child != null) {
			child.increaseColourIndx(colorIdx);
			// A null child name makes TreeMap throw NullPointerException, and this happens after
			// the child's colour index has already been raised.
			children.put(child.name, child);
			return true;
		}
		return false;
	}

	/**
	 * Shifts this node by parentBase + 1 and every descendant by parentBase, so a subtree built
	 * before attaching keeps its relative depths. Example: child 0 with grandchild 1 added under a
	 * root at 0 becomes 1 and 2. Adding the same node twice shifts it twice.
	 */
	private void increaseColourIndx(int parentBase) {
		colorIdx = colorIdx + parentBase + 1;

		for(ViewNode child : children.values()) {
			child.increaseColourIndx(parentBase);
		}
	}

	public ViewNode getChild(String name) {
		return children.get(name);
	}

	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch(Exception ex) {
			return super.toString();
		}
	}
}

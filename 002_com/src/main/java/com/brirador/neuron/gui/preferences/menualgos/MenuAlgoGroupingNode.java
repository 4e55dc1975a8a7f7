package com.brirador.neuron.gui.preferences.menualgos;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a blotter's right click menu arrangement of menu algorithms: the root, a group
 * (a submenu, which holds children), an algorithm or a separator ("-----------"). Stored with the
 * user's configuration (written with XMLEncoder), so it is serializable and a bean.
 */
public class MenuAlgoGroupingNode implements Serializable {

	private static final long serialVersionUID = 0L;

	private String name;

	private final boolean allowsChildren;

	private boolean isRoot;

	private List<MenuAlgoGroupingNode> children = new ArrayList<MenuAlgoGroupingNode>();

	@ConstructorProperties({ "name", "allowsChildren" })
	public MenuAlgoGroupingNode(String name, boolean allowsChildren) {
		this.name = name;
		this.allowsChildren = allowsChildren;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getAllowsChildren() {
		return allowsChildren;
	}

	public boolean getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	/**
	 * Adds a child at the end; only a node that allows children takes one.
	 */
	public void addChild(MenuAlgoGroupingNode child) {
		if (!allowsChildren) {
			throw new IllegalStateException("Node " + name + " does not allow children");
		}
		children.add(child);
	}

	/**
	 * @return the children in menu order (the list itself, empty for a leaf).
	 */
	public List<MenuAlgoGroupingNode> getChildren() {
		return children;
	}

	public void setChildren(List<MenuAlgoGroupingNode> children) {
		this.children = children;
	}

	/**
	 * The name, followed by the children in brackets for a node that has some; e.g.
	 * "Top Of Right Click Menu[Fast[A, B], -----------, C]".
	 */
	public String toString() {
		if (children.isEmpty()) {
			return name;
		}
		return name + children;
	}
}

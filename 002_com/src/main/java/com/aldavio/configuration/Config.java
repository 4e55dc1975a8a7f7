package com.aldavio.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a configuration tree. The root of a stored configuration has as key the path of its
 * description (e.g. "/Destination") and as id the instance name; each child has a key (e.g.
 * "Sub Id") and a value, and may have children of its own.
 */
public class Config implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String id;
	private Object value;
	private List<Config> children = new ArrayList<Config>();

	public Config() {
	}

	public Config(String key) {
		this.key = key;
	}

	public Config(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The value as a string without leading and trailing blanks; "" for no value.
	 */
	public String getTrimmedStringValue() {
		return value == null ? "" : value.toString().trim();
	}

	public List<Config> getChildren() {
		return children;
	}

	public void setChildren(List<Config> children) {
		this.children = children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addChild(Config child) {
		children.add(child);
	}

	public boolean removeChild(Config child) {
		return children.remove(child);
	}

	/**
	 * The first child with the given key, or null.
	 */
	public Config getChild(String childKey) {
		for (Config child : children) {
			if (childKey == null ? child.getKey() == null : childKey.equals(child.getKey())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The path of this configuration: its description path and instance name.
	 */
	public ConfigPath getConfigPath() {
		return new ConfigPath(key, id);
	}

	/**
	 * A copy of the tree (values are shared, nodes are new).
	 */
	public Config copy() {
		Config copy = new Config(key, value);
		copy.id = id;
		for (Config child : children) {
			copy.addChild(child.copy());
		}
		return copy;
	}

	/**
	 * Configs are equal when their keys and ids are equal; values and children are not compared.
	 * The repeating group editor relies on this to find a field among the configs of a message.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Config)) {
			return false;
		}
		Config other = (Config) o;
		return (key == null ? other.key == null : key.equals(other.key))
				&& (id == null ? other.id == null : id.equals(other.id));
	}

	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
	}

	public String toString() {
		return key + (id != null ? "[" + id + "]" : "") + (value != null ? "=" + value : "");
	}
}

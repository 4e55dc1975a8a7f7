package com.aldavio.message.repeatinggroups.controller;

import com.aldavio.configuration.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the fields the repeating group editor offers: the standard collection (the standard FIX
 * fields of StaticFixDataManager) and the custom collection (fields the user defined by name and
 * number, and fields of a loaded config that are not standard). Together they are the repository
 * shown in the Existing combo box of the add dialogs.
 */
public class RepeatingGroupTagFieldManager {

	private static final RepeatingGroupTagFieldManager INSTANCE = new RepeatingGroupTagFieldManager();

	private final List<Config> standardCollection = new ArrayList<Config>();
	private final List<Config> customCollection = new ArrayList<Config>();

	private RepeatingGroupTagFieldManager() {
		standardCollection.addAll(StaticFixDataManager.getInstance().getStandardFields());
	}

	public static RepeatingGroupTagFieldManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The "name" of the config's value map; null when there is none.
	 */
	public static String getNameFromConfig(Config config) {
		Object value = config == null ? null : config.getValue();
		return value instanceof Map ? (String) ((Map) value).get("name") : null;
	}

	/**
	 * The "tag" of the config's value map as a string; null when there is none.
	 */
	public static String getTagFromConfig(Config config) {
		Object value = config == null ? null : config.getValue();
		if (!(value instanceof Map)) {
			return null;
		}
		Object tag = ((Map) value).get("tag");
		return tag == null ? null : String.valueOf(tag);
	}

	/**
	 * The MsgType ("type") of a message node.
	 */
	public static String getMessageTypeFromConfig(Config config) {
		Object value = config == null ? null : config.getValue();
		return value instanceof Map ? (String) ((Map) value).get("type") : null;
	}

	/**
	 * A copy of the config without children; key, id and value are the same.
	 */
	public static Config shallowCopyConfig(Config config) {
		Config copy = new Config(config.getKey(), config.getValue());
		copy.setId(config.getId());
		return copy;
	}

	/**
	 * A copy of the whole tree in which value maps are copied too, so editing the copy leaves the
	 * original unchanged.
	 */
	public static Config deepCopyConfig(Config config) {
		Object value = config.getValue();
		Config copy = new Config(config.getKey(), value instanceof Map ? new HashMap((Map) value) : value);
		copy.setId(config.getId());
		for (Config child : config.getChildren()) {
			copy.addChild(deepCopyConfig(child));
		}
		return copy;
	}

	public synchronized void clearAllCustomConfig() {
		customCollection.clear();
	}

	/**
	 * True when a standard field has the config's name and tag.
	 */
	public synchronized boolean isConfigPartOfTheStandardCollection(Config config) {
		String name = getNameFromConfig(config);
		String tag = getTagFromConfig(config);
		for (Config standard : standardCollection) {
			if (equal(name, getNameFromConfig(standard)) && equal(tag, getTagFromConfig(standard))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the config unless a custom field with the same name and tag is already there.
	 */
	public synchronized void addToCustomTagCollection(Config config) {
		String name = getNameFromConfig(config);
		String tag = getTagFromConfig(config);
		for (Config custom : customCollection) {
			if (equal(name, getNameFromConfig(custom)) && equal(tag, getTagFromConfig(custom))) {
				return;
			}
		}
		customCollection.add(config);
	}

	/**
	 * Removes the custom fields with this tag and name.
	 */
	public synchronized void removeCustomConfigIfAny(String tag, String name) {
		for (Iterator<Config> i = customCollection.iterator(); i.hasNext();) {
			Config custom = i.next();
			if (equal(name, getNameFromConfig(custom)) && equal(tag, getTagFromConfig(custom))) {
				i.remove();
			}
		}
	}

	/**
	 * The standard fields, then the custom ones.
	 */
	public synchronized List<Config> getListOfPossibleFieldsForAddition() {
		List<Config> list = new ArrayList<Config>(standardCollection);
		list.addAll(customCollection);
		return list;
	}

	/**
	 * The first field of the repository with this name, ignoring case; null when none.
	 */
	public synchronized Config getConfigFromRepositoryWithName(String name) {
		for (Config config : getListOfPossibleFieldsForAddition()) {
			String configName = getNameFromConfig(config);
			if (configName != null && configName.equalsIgnoreCase(name)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * The first field of the repository with this tag; null when none.
	 */
	public synchronized Config getConfigFromRepositoryWithTag(String tag) {
		for (Config config : getListOfPossibleFieldsForAddition()) {
			String configTag = getTagFromConfig(config);
			if (configTag != null && configTag.equalsIgnoreCase(tag)) {
				return config;
			}
		}
		return null;
	}

	public synchronized boolean doesNameExistInAnyOfTheCollection(String name) {
		return getConfigFromRepositoryWithName(name) != null;
	}

	/**
	 * True when the tag or the name is already used by a field of the repository.
	 */
	public synchronized boolean doValuesExistInAnyOfTheCollection(String tag, String name) {
		return getConfigFromRepositoryWithName(name) != null || getConfigFromRepositoryWithTag(tag) != null;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}

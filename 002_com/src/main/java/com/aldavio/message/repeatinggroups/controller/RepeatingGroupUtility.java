package com.aldavio.message.repeatinggroups.controller;

import com.aldavio.configuration.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers on the repeating group config tree. Below the root, a message node's value map holds
 * "name" and "type" (the MsgType); a tag field node's map holds "name", "tag", "required" and
 * "tag type", which is "group" for a repeating group and "nongroup" for a plain field.
 */
public class RepeatingGroupUtility {

	private RepeatingGroupUtility() {
	}

	private static Map getValueMap(Config config) {
		if (config == null) {
			return null;
		}
		Object value = config.getValue();
		return value instanceof Map ? (Map) value : null;
	}

	/**
	 * A field or group node: its value map has a tag.
	 */
	public static boolean isTagFieldNode(Config config) {
		Map map = getValueMap(config);
		return map != null && map.get("tag") != null;
	}

	public static boolean isMessageTypeNode(Config config) {
		Map map = getValueMap(config);
		return map != null && map.get("tag") == null && map.get("type") != null;
	}

	public static boolean isGroupTypeNode(Config config) {
		return isTagFieldNode(config) && "group".equals(getValueMap(config).get("tag type"));
	}

	public static boolean isNonGroupTypeNode(Config config) {
		return isTagFieldNode(config) && "nongroup".equals(getValueMap(config).get("tag type"));
	}

	/**
	 * The given configs and all their descendants, level by level, in a new list.
	 */
	public static List<Config> breadthFirstSearchList(List<Config> configs) {
		List<Config> result = new ArrayList<Config>();
		if (configs == null) {
			return result;
		}
		result.addAll(configs);
		for (int i = 0; i < result.size(); i++) {
			result.addAll(result.get(i).getChildren());
		}
		return result;
	}

	/**
	 * The root and all its descendants, level by level, in a new list.
	 */
	public static List<Config> breadthFirstSearchListFromRoot(Config root) {
		List<Config> roots = new ArrayList<Config>();
		roots.add(root);
		return breadthFirstSearchList(roots);
	}

	/**
	 * True for a non-empty text made of letters only.
	 */
	public static boolean isTextOnlyLetters(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isLetter(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives every tag field node of the tree its name as key, so an edited config is stored under
	 * the names it now shows.
	 */
	public static void setNewKey(Config root) {
		for (Config config : breadthFirstSearchListFromRoot(root)) {
			if (isTagFieldNode(config)) {
				config.setKey(RepeatingGroupTagFieldManager.getNameFromConfig(config));
			}
		}
	}
}

package com.aldavio.plugin.applicationproperties;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.ConfigUtilFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Application properties stored in the user database (type "applicationproperties"): named groups
 * of properties, for all users (GLOBAL) and per user.
 */
public class ApplicationProperties {
	public static final String TYPE = "applicationproperties";
	private static final ApplicationProperties INSTANCE = new ApplicationProperties();

	private ApplicationProperties() {
	}

	public static ApplicationProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * The property groups that apply to the user: the global groups with the user's own entries
	 * laid over them. For "GLOBAL" only the global groups.
	 */
	public Map<String, Properties> getEffectiveData(String userId) throws Exception {
		Map<String, Properties> result = new LinkedHashMap<String, Properties>();
		merge(result, ConfigUtilFactory.getInstance().loadObjects(ConfigUtil.GLOBAL_USERID, TYPE));
		if (userId != null && !ConfigUtil.GLOBAL_USERID.equals(userId)) {
			merge(result, ConfigUtilFactory.getInstance().loadObjects(userId, TYPE));
		}
		return result;
	}

	private static void merge(Map<String, Properties> result, Map<String, Object> stored) {
		for (Map.Entry<String, Object> entry : stored.entrySet()) {
			if (!(entry.getValue() instanceof Properties)) {
				continue;
			}
			Properties properties = result.get(entry.getKey());
			if (properties == null) {
				properties = new Properties();
				result.put(entry.getKey(), properties);
			}
			properties.putAll((Properties) entry.getValue());
		}
	}
}

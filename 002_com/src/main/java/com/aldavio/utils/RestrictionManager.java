package com.aldavio.utils;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The restrictions on user-written code (custom filters and custom columns): patterns of class
 * names that such code may not use. They come from the user's properties FILTER_RESTRICTIONS and
 * COLUMN_RESTRICTIONS, comma separated regular expressions; a super user has none.
 */
public class RestrictionManager {
	private static final String CLASS_NAME = RestrictionManager.class.getName();

	public Set<Pattern> findFilterRestrictions(UserProfile profile) {
		return findRestrictions(profile, "FILTER_RESTRICTIONS");
	}

	public Set<Pattern> findColumnRestrictions(UserProfile profile) {
		return findRestrictions(profile, "COLUMN_RESTRICTIONS");
	}

	private Set<Pattern> findRestrictions(UserProfile profile, String property) {
		Set<Pattern> patterns = new LinkedHashSet<Pattern>();
		if (profile != null && profile.isSuperUser()) {
			return patterns;
		}
		String value = PropertyFile.getInstance().getProperty(property);
		if (value == null) {
			return patterns;
		}
		for (String regex : value.split(",")) {
			regex = regex.trim();
			if (regex.length() == 0) {
				continue;
			}
			try {
				patterns.add(Pattern.compile(regex));
			} catch (PatternSyntaxException e) {
				Log.warning(CLASS_NAME, "findRestrictions", "Invalid pattern in " + property + ": " + regex);
			}
		}
		return patterns;
	}
}

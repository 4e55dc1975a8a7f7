/*
 * Base for Swing actions whose name, icon, tooltip, mnemonic and accelerator come from a resource
 * bundle looked up by a key. The key constructors build a property map, copy it into the action
 * through putValue and then call init, which subclasses may override. The map constructor only
 * copies entries and does not call init. The id is stored under CANONICAL_ID_KEY, and NAME_ORDER
 * sorts actions by name.
 */
package com.brirador.ui.action;

import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.themes.ThemeUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.apache.commons.io.FilenameUtils;

public abstract class BasicAction extends AbstractAction {

    public static final String CANONICAL_ID_KEY = "ActionID";

    /**
     * Sorting objects that are not Action instances fails with a ClassCastException.
     */
    public static final Comparator NAME_ORDER = new NameComparator();

    public BasicAction(String resourceKey) {
	// Uses the resource key as the canonical id as well.
	this(resourceKey, resourceKey);
    }

    public BasicAction(String resourceKey, String id) {
	this(buildPropertiesMap(resourceKey, id));
	init();
    }

    public BasicAction(Map propertiesMap) {
	Iterator entryIter = propertiesMap.entrySet().iterator();

	while (entryIter.hasNext()) {
	    Map.Entry entry = (Map.Entry) entryIter.next();
	    String key = (String) entry.getKey();
	    Object value = entry.getValue();

	    this.putValue(key, value);
	}
    }

    protected void init() {

    }

    private static Map buildPropertiesMap(String key, String id) {
	if (key == null || id == null) {
	    throw new IllegalArgumentException(
		    "Parameters key and id may not be null.");
	}

	ComponentSettings.getInstance("");
	ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility
		.getInstance("");

	// Name
	String name = resourceBundleUtility.getName(key);

	// Icon
	String iconName = resourceBundleUtility.getIconName(key);
	Icon icon = null;
	if (iconName != null) {
	    // Icons whose base name (file name without directory or extension) matches a
	    // DarkThemeIcons constant are resolved through ThemeUtils.getIconName; other icon names
	    // are loaded as given.
	    String baseName = FilenameUtils.getBaseName(iconName);

	    if (Arrays.stream(ThemeUtils.DarkThemeIcons.class.getEnumConstants())
		    .anyMatch(e -> e.getIconName().equals(baseName))) {
		iconName = ThemeUtils.getIconName(iconName);
	    }

	    icon = ImageLoader.loadAsIcon(iconName);
	}

	// Tool Tip Text
	String tooltip = resourceBundleUtility.getToolTip(key);

	// Mnemonic
	Integer mnemonic = resourceBundleUtility.getMnemonicAsInteger(key);

	// Accelerator
	KeyStroke accelerator = KeyStroke.getKeyStroke(resourceBundleUtility
		.getAccelerator(key));

	// Only properties that resolved to non-null values are put, so absent resource entries leave
	// those Action keys unset rather than mapped to null.
	HashMap map = new HashMap();
	map.put(BasicAction.CANONICAL_ID_KEY, id);

	if (name != null) {
	    map.put(Action.NAME, name);
	}

	if (icon != null) {
	    map.put(Action.SMALL_ICON, icon);
	}

	if (tooltip != null) {
	    map.put(Action.SHORT_DESCRIPTION, tooltip);
	}

	if (mnemonic != null) {
	    map.put(Action.MNEMONIC_KEY, mnemonic);
	}

	// KeyStroke.getKeyStroke yields null for a missing or unparsable accelerator string, so such
	// actions get no ACCELERATOR_KEY.
	if (accelerator != null) {
	    map.put(Action.ACCELERATOR_KEY, accelerator);
	}

	return map;
    }

    /**
     * Orders by <code>Action.NAME</code>. Actions without a name are treated
     * as having an empty name.
     */
    private static class NameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
	    String name1 = getName((Action) o1);
	    String name2 = getName((Action) o2);

	    return name1.compareTo(name2);
	}

	private static String getName(Action action) {
	    String name = (String) action.getValue(Action.NAME);
	    return (name == null) ? "" : name;
	}

    }

}

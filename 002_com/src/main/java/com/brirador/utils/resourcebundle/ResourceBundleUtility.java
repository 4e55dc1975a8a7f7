package com.brirador.utils.resourcebundle;

import com.brirador.utils.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Reads the texts of the client from the resource bundle resourcebundles/resources (for the
 * default locale, e.g. resourcebundles/resources_en_US.properties, on the class path). Keys have
 * the form "parent.usage.suffix", e.g. "buttons.save.name"; an instance adds its parent key in
 * front of the usage keys it is given. The suffixes are name, tooltip, icon, mnemonic,
 * mnemonic_index, accelerator, title, message and array.
 */
public class ResourceBundleUtility
{
    /** Base name of the bundle on the class path. */
    public static final String RESOURCE_BUNDLE_BASE_NAME = "resourcebundles.resources";

    /** Name given when the bundle has none. */
    public static final String DEFAULT_NAME = "???";

    /** Delimiter of the values of an array key. */
    public static final String DEFAULT_DELIMITER = ",";

    private static final String CLASS_NAME = ResourceBundleUtility.class.getName();

    private static ResourceBundle resourceBundle;

    private static boolean loaded = false;

    private final String parentKey;

    private ResourceBundleUtility(String parentKey)
    {
        // "buttons" becomes "buttons."; an empty key stays empty, so usage keys are used as given.
        if (parentKey == null)
        {
            parentKey = "";
        }
        if (parentKey.length() > 0 && !parentKey.endsWith("."))
        {
            parentKey += ".";
        }
        this.parentKey = parentKey;
    }

    public static ResourceBundleUtility getInstance(String parentKey)
    {
        return new ResourceBundleUtility(parentKey);
    }

    /**
     * The bundle, loaded on first use; null when there is none on the class path.
     */
    static synchronized ResourceBundle getResourceBundle()
    {
        if (!loaded)
        {
            loaded = true;
            try
            {
                resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_BASE_NAME, Locale.getDefault());
            }
            catch (MissingResourceException e)
            {
                Log.notice(CLASS_NAME, "getResourceBundle", "No resource bundle '" + RESOURCE_BUNDLE_BASE_NAME
                        + "' found; default texts are used.");
            }
        }
        return resourceBundle;
    }

    /**
     * The value of the full key, or defaultValue when the bundle lacks it.
     */
    public static String getValue(String key, String defaultValue)
    {
        ResourceBundle bundle = getResourceBundle();
        if (bundle == null || key == null)
        {
            return defaultValue;
        }
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return defaultValue;
        }
    }

    private String get(String usageKey, String suffix, String defaultValue)
    {
        return getValue(parentKey + usageKey + "." + suffix, defaultValue);
    }

    private static String format(String pattern, Object[] replacements)
    {
        if (pattern == null || replacements == null || replacements.length == 0)
        {
            return pattern;
        }
        return MessageFormat.format(pattern, replacements);
    }

    public String getParentKey()
    {
        return parentKey;
    }

    /**
     * The name, or DEFAULT_NAME.
     */
    public String getName(String usageKey)
    {
        return getName(usageKey, DEFAULT_NAME);
    }

    public String getName(String usageKey, String defaultIfNoName)
    {
        return get(usageKey, "name", defaultIfNoName);
    }

    /**
     * The tool tip, or null.
     */
    public String getToolTip(String usageKey)
    {
        return get(usageKey, "tooltip", null);
    }

    /**
     * The icon file name, or null.
     */
    public String getIconName(String usageKey)
    {
        return get(usageKey, "icon", null);
    }

    /**
     * The mnemonic character as a string, or null.
     */
    public String getMnemonic(String usageKey)
    {
        return get(usageKey, "mnemonic", null);
    }

    /**
     * The key code of the mnemonic (its first character, upper-cased), or 0 when there is none.
     */
    public int getMnemonicCode(String usageKey)
    {
        String mnemonic = getMnemonic(usageKey);
        if (mnemonic == null || mnemonic.length() == 0)
        {
            return 0;
        }
        return (int) Character.toUpperCase(mnemonic.charAt(0));
    }

    /**
     * The key code of the mnemonic, or null when there is none.
     */
    public Integer getMnemonicAsInteger(String usageKey)
    {
        int code = getMnemonicCode(usageKey);
        return code == 0 ? null : Integer.valueOf(code);
    }

    /**
     * The index of the character to underline, or -1 when none is given or it is not a number.
     */
    public int getMnemonicIndex(String usageKey)
    {
        String index = get(usageKey, "mnemonic_index", null);
        if (index == null)
        {
            return -1;
        }
        try
        {
            return Integer.parseInt(index.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * The accelerator, e.g. "ctrl S", or null.
     */
    public String getAccelerator(String usageKey)
    {
        return get(usageKey, "accelerator", null);
    }

    /**
     * The title, or the full key when the bundle has none.
     */
    public String getTitle(String usageKey)
    {
        return getTitle(usageKey, null);
    }

    public String getTitle(String usageKey, Object[] titleReplacements)
    {
        return getTitle(usageKey, titleReplacements, parentKey + usageKey + ".title");
    }

    /**
     * The title with {0}, {1}, ... replaced by titleReplacements, or defaultIfNoTitle.
     */
    public String getTitle(String usageKey, Object[] titleReplacements, String defaultIfNoTitle)
    {
        String title = get(usageKey, "title", null);
        if (title == null)
        {
            return defaultIfNoTitle;
        }
        return format(title, titleReplacements);
    }

    /**
     * The message, or the full key when the bundle has none.
     */
    public String getMessage(String usageKey)
    {
        return getMessage(usageKey, null, false);
    }

    public String getMessage(String usageKey, Object[] messageReplacements)
    {
        return getMessage(usageKey, messageReplacements, false);
    }

    /**
     * The message with {0}, {1}, ... replaced by messageReplacements. When the bundle has none,
     * null if allowNull, else the full key.
     */
    public String getMessage(String usageKey, Object[] messageReplacements, boolean allowNull)
    {
        String message = get(usageKey, "message", null);
        if (message == null)
        {
            return allowNull ? null : parentKey + usageKey + ".message";
        }
        return format(message, messageReplacements);
    }

    /**
     * The values of the array key, split at DEFAULT_DELIMITER and trimmed; empty when none.
     */
    public String[] getArray(String baseKey)
    {
        return getArray(baseKey, DEFAULT_DELIMITER);
    }

    public String[] getArray(String baseKey, String delimiter)
    {
        String value = get(baseKey, "array", null);
        if (value == null)
        {
            return new String[0];
        }
        List values = new ArrayList();
        StringTokenizer st = new StringTokenizer(value, delimiter);
        while (st.hasMoreTokens())
        {
            values.add(st.nextToken().trim());
        }
        return (String[]) values.toArray(new String[values.size()]);
    }
}

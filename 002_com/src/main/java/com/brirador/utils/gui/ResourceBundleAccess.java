package com.brirador.utils.gui;

import com.brirador.utils.resourcebundle.ResourceBundleUtility;

/**
 * Reads texts of the client resource bundle by their full keys, e.g.
 * "custom.blotter.basket.name".
 */
public class ResourceBundleAccess
{
    private static final ResourceBundleAccess INSTANCE = new ResourceBundleAccess();

    private ResourceBundleAccess()
    {
    }

    public static ResourceBundleAccess getInstance()
    {
        return INSTANCE;
    }

    /**
     * The text of the key, or the key itself when the bundle lacks it.
     */
    public String getString(String key)
    {
        return getString(key, key);
    }

    public String getString(String key, String defaultValue)
    {
        return ResourceBundleUtility.getValue(key, defaultValue);
    }
}

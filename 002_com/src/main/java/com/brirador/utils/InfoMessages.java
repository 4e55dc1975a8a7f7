package com.brirador.utils;

import com.brirador.utils.resourcebundle.ResourceBundleUtility;

/**
 * Texts and titles of the information dialogs, from the "info" resource bundle, as ErrorMessages
 * reads the "error" one.
 */
public class InfoMessages {
    private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("info");

    public static String getMessage(String key, Object[] replacements) {
        return resourceBundleUtility.getMessage(key, replacements);
    }

    public static String getTitle(String key, Object[] replacements) {
        return resourceBundleUtility.getTitle(key, replacements);
    }
}

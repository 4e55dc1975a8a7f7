/*
 * Static helpers that store and fetch blotter layouts and each user's layout selections through
 * ConfigUtil's default instance, keyed by user ID, a config type and a name. Layouts sit under the
 * type "layout." plus the blotter name, with the layout name as key. The current selections sit
 * under "layouts.current" with the key "user". Loading lists the names stored for a type, then
 * loads each one and drops those that fail or have no column states. Failures are logged and not
 * rethrown, so callers get null, false or a partial map instead of an exception.
 */
package com.brirador.neuron.gui.layouts;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayoutConfigManager {
    /**
     * Builds the config type that save, load and delete share for one blotter; for example,
     * blotter name "Orders" gives "layout.Orders".
     */
    private static String getConfigType(String blotterName) {
        return "layout." + blotterName;
    }
    
    /**
     * Any Throwable from the store is logged at level 5 and swallowed, so the caller cannot tell
     * whether the save happened.
     */
    public static void saveSelectedLayouts(String userID, CurrentLayoutConfig b) {
        try {
            ConfigUtil.getDefaultInstance().saveObject(userID, "layouts.current", "user", b);
        } catch (Throwable e) {
            Log.logException(5, e);
        }
    }
    
    /**
     * Returns null when loading or the cast throws, which is logged at info level as no config
     * found, so callers must check for null.
     */
    public static CurrentLayoutConfig getSelectedLayouts(String userID) {
         
         try {
            return (CurrentLayoutConfig) ConfigUtil.getDefaultInstance().loadObject(userID, "layouts.current", "user"); 
         } catch (Throwable e) {
             Log.info(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "getSelectedLayouts", "No CurrentLayoutConfig found for: " + userID);       
             return null;
         }
                  
    }
    
    /**
     * With asynch true, this starts a new thread that calls this method again with asynch false
     * and returns at once, so errors show only in the log. In either path a null layout is skipped
     * without saving.
     */
    public static void saveToDatabase(final String userID, final String blotterName, final String layoutName, final BaseBlotterLayout layout, boolean asynch) {
        if (asynch) {
            (new Thread() {
                public void run() {
                    saveToDatabase(userID, blotterName, layoutName, layout, false);
                }
            }).start();
        } else {
            if (layout == null) {
                return;
            }
            try {
                String configType = getConfigType(blotterName);
                ConfigUtil.getDefaultInstance().saveObject(userID, configType, layoutName, layout);
                Log.info(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "saveToDatabase", "Saved " + configType+": " + userID + ", " + layoutName);
            } catch (Throwable e) {
                Log.logException(5, e);
            }
        }
    }
    
    /**
     * Returns one map per entry of BlotterLayoutData.blotterNames in the same order, so result[i]
     * holds the layouts of blotterNames[i].
     */
    public static Map[] getAllLayouts(String userID) {
        Map[] layouts = new Map[BlotterLayoutData.blotterNames.length];
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = getLayouts(userID, BlotterLayoutData.blotterNames[i]);
        }
        return layouts;
    }
    
    /**
     * Maps each stored layout name to its layout, keeping only layouts that loaded and have at
     * least one column state. An exception partway through leaves the entries added so far, and
     * the result is never null.
     */
    public static Map getLayouts(String userID, String blotterName) {
        HashMap layouts = new HashMap();
        try {
            String configType = getConfigType(blotterName);
            List names = ConfigUtil.getDefaultInstance().getNamesByType(userID, configType);
            for (Iterator i = names.iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                BaseBlotterLayout layout = loadFromDatabase(userID, configType, name);
                if (layout == null) {
                    Log.error(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "getLayouts", "Failed to load " + configType+": " + userID + ", " + name);
                    continue;                    
                } else if (layout.getColumnStates().size() == 0) {
                    Log.warning(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "getLayouts", "Ignoring empty layout " + configType+": " + userID + ", " + name);
                    continue;
                } else {
                    layouts.put(name, layout);
                }
            }
        } catch (Throwable e) {
            Log.logException(5, e);
        }
        return layouts;
    }


    /**
     * Returns null instead of throwing, including when the stored object is not a
     * BaseBlotterLayout, and getLayouts treats that as a failed load and skips it.
     */
    private static BaseBlotterLayout loadFromDatabase(String userID, String configType, String layoutName) {
        try {
            Log.info(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "loadFromDatabase", "Loading " + configType+": " + userID + ", " + layoutName);
            return (BaseBlotterLayout) ConfigUtil.getDefaultInstance().loadObject(userID, configType, layoutName);
        } catch (Throwable e) {
            Log.logException(5, e);
            return null;
        }
    }

    /**
     * True means deleteObject returned without an exception; a Throwable is logged at info level,
     * not as an exception, and gives false.
     */
    public static boolean deleteFromDatabase(String userID, String blotterName, String layoutName) {
        String configType = getConfigType(blotterName);
        try {
            ConfigUtil.getDefaultInstance().deleteObject(userID, getConfigType(blotterName), layoutName);
            Log.info(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "deleteFromDatabase", "Deleted " + configType+": " + userID + ", " + layoutName);
            return true;
        } catch (Throwable e) {
            Log.info(classForName("com.brirador.neuron.gui.layouts.LayoutConfigManager").getName(), "deleteFromDatabase", "Failed to delete " + configType+": " + userID + ", " + layoutName);
            return false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no try
     * block; here it only supplies this class's name for log entries.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}

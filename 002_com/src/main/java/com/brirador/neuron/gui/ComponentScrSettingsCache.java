/*
 * Keeps component screen settings keyed by ID in a statically held map. The map is loaded from the
 * current user's stored configuration when the singleton is first requested and is written back by
 * save. setCompScreenSettings either captures settings from a component or stores a given object,
 * and restoreComponent applies stored settings back to a component. hasCompScrSettings reports
 * whether an entry exists, unless the centering property forces it to answer false. Load and save
 * both use the same object key under the user's ID.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches ComponentScreenSettings by ID key; the cache is loaded from
 * and saved to the current user's configuration.
 */
public class ComponentScrSettingsCache {
    private static Map<String, ComponentScreenSettings> compScrSettingsCache;
    private static ComponentScrSettingsCache instance;
    /**
     * Read once when the class loads, defaulting to true; while it is true, hasCompScrSettings
     * always returns false.
     */
    private static final boolean always_center_dialog_in_middle = PropertyFile.getInstance()
            .getBoolean("ALWAYS_CENTER_DIALOG_IN_MIDDLE", true);

    private ComponentScrSettingsCache() {
        compScrSettingsCache = new HashMap();
    }

    /**
     * return singleton ScrSettingsCache which may or may not be empty
     */
    public static ComponentScrSettingsCache getInstance() {
        // Built on the first call, and load runs only then; later calls reuse the same instance
        // and map.
        if (instance == null) {
            instance = new ComponentScrSettingsCache();
            instance.load();
        }

        return instance;
    }

    private void load() {
        try {
            IConfigUtil configUtil = ConfigUtilFactory.getInstance();

            HashMap<String, ComponentScreenSettings> map =
                    (HashMap<String, ComponentScreenSettings>)configUtil.loadObject(ZConnection.getInstance()
                            .getUserProfile()
                            .getUserId(),
                                                                                    "dialogs.scrsettings.cache",
                                                                                    "dialogs.scrsettings.cache");

            // A null result, or any failure while loading, leaves the empty map from the
            // constructor, so the cache still works without saved data.
            if (map != null) {
                compScrSettingsCache = map;
            }
        } catch(Throwable e) {
            // cache should be operational even if loading failed
        }
    }

    public static void save() {
        // Does nothing until getInstance has created the map, and does nothing while the map is
        // empty, so an empty cache never overwrites saved settings.
        if ((compScrSettingsCache == null) || compScrSettingsCache.isEmpty()) {
            return;
        }

        try {
            IConfigUtil configUtil = ConfigUtilFactory.getInstance();

            configUtil.saveObject(ZConnection.getInstance()
                    .getUserProfile()
                    .getUserId(), "dialogs.scrsettings.cache", "dialogs.scrsettings.cache", compScrSettingsCache);

            // reload the saved cache
            HashMap<String, ComponentScreenSettings> map =
                    (HashMap<String, ComponentScreenSettings>)configUtil.loadObject(ZConnection.getInstance()
                            .getUserProfile()
                            .getUserId(),
                                                                                    "dialogs.scrsettings.cache",
                                                                                    "dialogs.scrsettings.cache");

            // The map is replaced with whatever loadObject returned; if any step fails, the trace
            // is printed and the current map is kept.
            if (map != null) {
                compScrSettingsCache = map;
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    private static ComponentScreenSettings getCompScreenSettings(String id) {
        // The instanceof test also rejects a missing entry (null) and any stored value that is not
        // a ComponentScreenSettings.
        if ((compScrSettingsCache != null) && (compScrSettingsCache.get(id) instanceof ComponentScreenSettings)) {
            return compScrSettingsCache.get(id);
        }

        return null;
    }

    public void setCompScreenSettings(String id, Component comp) {
        // Updates the existing entry for this ID when there is one; otherwise it starts a new one.
        ComponentScreenSettings compScrSettings = getCompScreenSettings(id);
        if (compScrSettings == null) {
            compScrSettings = new ComponentScreenSettings(id);
        }

        compScrSettings.extractCompScrSettings(comp);
        compScrSettingsCache.put(id, compScrSettings);
    }

    public void setCompScreenSettings(String id, ComponentScreenSettings compScrSettings) {
        // A null settings object is ignored, leaving any existing entry in place.
        if (compScrSettings != null) {
            compScrSettingsCache.put(id, compScrSettings);
        }

    }

    public boolean hasCompScrSettings(String id) {
        ComponentScreenSettings csSettings = getCompScreenSettings(id);
        // When the centering property is set, callers are told there is nothing to restore, even
        // if an entry exists.
        if(always_center_dialog_in_middle)
            return false;
        
        return csSettings != null;
    }

    public void restoreComponent(String id, Component comp) {
        ComponentScreenSettings compScrSettings = getCompScreenSettings(id);

        // With nothing stored for the ID, the component is left unchanged.
        if (compScrSettings != null) {
            compScrSettings.restoreCompScrSettings(comp);
        }
    }

}

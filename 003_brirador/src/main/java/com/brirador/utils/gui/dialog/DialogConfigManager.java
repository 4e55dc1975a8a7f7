package com.brirador.utils.gui.dialog;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Manages all DialogConfig persistence</p>
 */
public class DialogConfigManager
{
    /**
     * Eager singleton. Every cache below is per instance, but the panel list is static and shared.
     */
    private static DialogConfigManager instance = new DialogConfigManager();

    public static DialogConfigManager getInstance()
    {
        return instance;
    }

    /**
     * Names of profiles shared by all users end with this suffix.
     */
    public static final String GLOBAL_SUFFIX = "(Global)";

    /**
     * The suffix check is case-sensitive. "Daily (Global)" is global, "Daily (global)" is not, and
     * null or empty is never global.
     */
    public static boolean isGlobalProfile(String profileName)
    {
        return profileName != null && profileName.length() > 0 && profileName.endsWith(GLOBAL_SUFFIX);
    }

    ////////////////////////////////////////////

    private Map configCache = new HashMap(); //Map[String_key, DialogConfig_val]
    private Map availableConfigCache = new HashMap(); //Map[String_stateType, TreeSet[DialogState name_val]]
    private DefaultStatesConfig defaultConfigs;
    /**
     * Weak references let a registered panel be collected. Entries are never removed, so a cleared
     * reference stays in the list. Iteration must hold the list's lock.
     */
    private static List dialogStatePanels = Collections.synchronizedList(new ArrayList()); //List[WeakReference[DialogStatePanel]]
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    /**
     * Loads once. A missing entry gives an empty config that is kept. A failed load gives an empty
     * config that is not kept, so the next call loads again.
     */
    final synchronized DefaultStatesConfig getDefaultStates()
    {
        if (defaultConfigs == null)
        {
            try {
                String userId = ZConnection.getInstance().getUserProfile().getUserId();
                if (!ConfigUtil.getDefaultInstance().getNamesByType(userId, "gui.preferences").contains("dialogstate"))
                    defaultConfigs = new DefaultStatesConfig();
                else
                    defaultConfigs = (DefaultStatesConfig)ConfigUtil.getDefaultInstance().loadObject(userId, "gui.preferences", "dialogstate");
            }
            catch (Throwable t) {
                //Fall back to an empty config that is not kept, so it is never saved over the stored one.
                Log.logException(5, t);
                return new DefaultStatesConfig();
            }
        }
        return defaultConfigs;
    }

    String getDefaultStateName(String stateType)
    {
        return getDefaultStates().getStateName(stateType);
    }

    void setDefaultStateName(String stateType, String stateName)
    {
        getDefaultStates().setStateName(stateType, stateName);
    }

    /**
     * On failure nothing is cached and null is returned, which getConfig passes on. A null result
     * that does get cached counts as a miss, so it is loaded again next time.
     */
    private DialogConfig loadFromDatabase(String stateType, String stateName)
    {
        try
        {
            DialogConfig result = (DialogConfig)ConfigUtil.getDefaultInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), stateType, stateName);
            configCache.put(getHashKey(stateType, stateName), result);
            return result;
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
            return null;
        }
    }

    private String getHashKey(String stateType, String stateName)
    {
        // ("grid", "Wide") gives "grid:Wide". A null part becomes "null".
        return new StringBuffer().append(stateType).append(":").append(stateName).toString();
    }

    DialogConfig getConfig(String stateType, String stateName)
    {
        DialogConfig result = (DialogConfig)configCache.get(getHashKey(stateType, stateName));
        return result != null ? result: loadFromDatabase(stateType, stateName);
    }

    boolean deleteFromDatabase(final String stateType, final String[] stateNames)
    {
        // A null or empty name list does nothing and reports success.
        if (stateNames != null && stateNames.length != 0)
        {
            try
            {
                // The cache is cleared before the database deletes. If one delete throws, those
                // names are already gone from the cache and false is returned.
                removeConfigsFromCache(stateType, stateNames);
                for (int i = 0; i < stateNames.length; i++) {
                    String configName = stateNames[i];
                    ConfigUtil.getDefaultInstance().deleteObject(ZConnection.getInstance().getUserProfile().getUserId(), stateType, configName);
                }
                updateConfigComboBoxes(stateType);
                return true;
            }
            catch (Throwable t)
            {
                Log.logException(5, t);
                return false;
            }
        }
        else return true;
    }

    /**
     * Loads a list of available configurations from the database
     * @param stateType state type.
     * @return TreeSet of String displayable names for the state types.
     */
    private Set loadAvailableConfigsFromDatabase(String stateType)
    {
        try
        {
            List results = ConfigUtil.getDefaultInstance().getNamesByType(ZConnection.getInstance().getUserProfile().getUserId(), stateType);
            // Sorted case-insensitively. Names differing only in case collapse to the first one
            // added.
            Set configs = new TreeSet(String.CASE_INSENSITIVE_ORDER);
            configs.addAll(results);
            availableConfigCache.put(stateType, configs);
            return configs;
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
            // A failed load returns an empty set that is not cached, so the next call retries.
            return new TreeSet();
        }
    }

    /**
     * Returns the available configurations, loading them from the database if not cached.
     * @param stateType state type.
     * @return Set of String displayable names for the state types.
     */
    private synchronized Set getAvailableConfigs(String stateType)
    {
        Set result = (Set)availableConfigCache.get(stateType);
        if (result == null) result = loadAvailableConfigsFromDatabase(stateType);
        Set copy = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        copy.addAll(result);
        return copy;
    }

    private synchronized void addConfigToCache(String stateType, String stateName, DialogConfig config)
    {
        Set configs = (Set)availableConfigCache.get(stateType);
        // A name is only added if this type's list is already loaded. Otherwise the next
        // getAvailableConfigs reads it from the database.
        if (configs != null) configs.add(stateName);
        configCache.put(getHashKey(stateType, stateName), config);
    }

    private synchronized void removeConfigsFromCache(String stateType, String[] stateNames)
    {
        String uiDefaultStateName = getDefaultStates().getStateName(stateType);
        for (int i = 0; i < stateNames.length; i++) {
            // Deleting the profile that is the default also clears the default.
            if (stateNames[i].equals(uiDefaultStateName)) setDefaultStateName(stateType, null);
            Set stateNamesForType = (Set)availableConfigCache.get(stateType);
            if(stateNamesForType != null) stateNamesForType.remove(stateNames[i]);
            configCache.remove(getHashKey(stateType, stateNames[i]));
        }
    }

    /**
     * Names longer than 50 characters are cut, e.g. a 60-character name is stored under its first
     * 50. The cache is updated on the caller's thread, so getConfig sees the config at once even
     * if the background save later fails. That failure is only logged.
     */
    void saveToDatabase(final DialogConfig config, final String stateType, final String name)
    {
        //Truncate name to at most 50 characters
        final String trimmedName = name.length() > 50 ? name.substring(0,  50): name;
        //Add to cache instantly
        addConfigToCache(stateType, trimmedName, config);
        //Save on the background thread, in order
        Runnable t = new Runnable() {
            public void run() {
                try
                {
                    //Save the result
                    ConfigUtil.getDefaultInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), stateType, trimmedName, config);
                    //Save the default states to the database also, once they have loaded
                    DefaultStatesConfig defaults = getDefaultStates();
                    if (defaults == defaultConfigs)
                        ConfigUtil.getDefaultInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences",
                        "dialogstate", defaults);
                    //Update the comboboxes in the background
                    updateConfigComboBoxes(stateType);
                }
                catch (Throwable t)
                {
                    Log.logException(5, t);
                }
            }
        };
        saveExecutor.execute(t);
    }

    /**
     * Registers a panel and populates its combobox of dialog config types.
     * @param panel panel to register
     */
    void register(DialogStatePanel panel)
    {
        // The panel is added before its combo is filled.
        dialogStatePanels.add(new WeakReference(panel));
        String defaultName = getDefaultStateName(panel.STATE_TYPE);
        panel.populateComboBox(defaultName, getAvailableConfigs(panel.STATE_TYPE));
    }

    /**
     * Updates any combo boxes with specified object type
     * @param stateType object type to update
     */
    final void updateConfigComboBoxes(String stateType)
    {
        String defaultStateName = getDefaultStateName(stateType);
        Set currentConfigs = getAvailableConfigs(stateType);
        // Iterating a synchronizedList requires holding its lock.
        synchronized (dialogStatePanels)
        {
            for (Iterator it = dialogStatePanels.iterator(); it.hasNext();)
            {
                DialogStatePanel panel = (DialogStatePanel)((WeakReference)it.next()).get();
                //Skip panels that have already been garbage collected
                if (panel != null && panel.STATE_TYPE.equals(stateType)) panel.populateComboBox(defaultStateName, currentConfigs);
            }
        }
    }
}

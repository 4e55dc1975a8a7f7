/*
 * Caches one ToolbarContainerState per toolbar ID for the current user, loading it from the
 * per-user config store on first request and writing it back on save. getContainerState fills the
 * cache lazily and always returns a non-null state. It falls back to a fresh default when nothing
 * is stored, when the stored version is not 1.2, or when loading throws. saveToDatabase puts the
 * state into the same cache before persisting it, so later reads get it without reloading.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;

public class ToolbarStateManager
{
    /**
     * Shared cache keyed by toolbar ID; it also keeps a default state when loading failed, so a
     * failed load is not retried on later calls.
     */
    private Map configMap = java.util.Collections.synchronizedMap(new java.util.HashMap());

    private ToolbarStateManager()
    {
    }

    public static ToolbarStateManager getInstance()
    {
        return instance;
    }

    public synchronized ToolbarContainerState getContainerState(String toolBarID)
    {
        ToolbarContainerState containerState = (ToolbarContainerState) configMap.get(toolBarID);
        if (containerState == null)
        {
            try
            {
                containerState = loadToolbarContainerState(toolBarID);
                if (containerState == null)
                {
                    containerState = new ToolbarContainerState(toolBarID);
                }
                // Exact comparison: a stored state whose version is anything other than 1.2 is
                // replaced by a default, and its saved settings are not used.
                if (containerState.getVersion() != 1.2)
                {
                    Log.notice(getClass().getName(), "getContainerState", "ToolbarContainerState version stored in DB {" + containerState.getVersion() + "} does not match current version {" + 1.2 + "} ... creating new instance.");
                    containerState = new ToolbarContainerState(toolBarID);
                }
            }
            catch (PreferencesNotFoundException ex)
            {
                Log.warning(getClass().getName(), "getContainerState(String)", "Could not find preferences for the toolbar.  Using defaults...");
            }
            catch (Throwable t)
            {
                Log.logException(4, "Unable to retrieve toolbar preferences for '" + toolBarID + "'. Using defaults...", t);
            }
            finally
            {
                // Runs on success too; it only builds a default when an exception left the state
                // null, and it caches whichever state was chosen.
                if (containerState == null)
                {
                    Log.notice("ToolbarStateManager", "getContainerState", "creating new instance of ToolbarContainerState in 'finally' clause");
                    containerState = new ToolbarContainerState(toolBarID);
                }
                configMap.put(toolBarID, containerState);
            }
        }
        return containerState;
    }

    public synchronized void saveToDatabase(ToolbarContainerState containerState) throws Throwable
    {
        // Holds the state's lock while it is cached and written out; store errors reach the caller
        // after the cache has already been updated.
        synchronized (containerState)
        {
            configMap.put(containerState.getContainerID(), containerState);
            com.brirador.utils.properties.ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "toolbar.container", "preferences_" + containerState.getContainerID(), containerState);
        }
    }

    /**
     * Reads the entry stored under the user's ID, category "toolbar.container" and name
     * "preferences_" + ID, the same key saveToDatabase writes; the caller treats a null result as
     * no stored state.
     */
    private static ToolbarContainerState loadToolbarContainerState(String toolBarID) throws java.sql.SQLException
    {
        com.brirador.utils.properties.IConfigUtil configUtil = com.brirador.utils.properties.ConfigUtilFactory.getInstance();
        ToolbarContainerState containerState = (ToolbarContainerState) configUtil.loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "toolbar.container", "preferences_" + toolBarID);
        return containerState;
    }

    /**
     * Created once during class initialization, so every getInstance call returns this same
     * object.
     */
    private static final ToolbarStateManager instance = new ToolbarStateManager();
}

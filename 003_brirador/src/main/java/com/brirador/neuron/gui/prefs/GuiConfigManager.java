/*
 * Keeps one lazily loaded GuiConfig for the current user and writes it back, both through
 * ConfigUtil under "gui.preferences" and "advanced" with the user id from ZConnection. getConfig
 * is the single way in: the first call loads, any failure gives a fresh GuiConfig, and all later
 * callers share that same object. Callers such as the preferences panel change it in place before
 * saveToDatabase writes it on a background thread. The basket and outbound-ticket getters read two
 * enum settings and fall back to PropertyFile values when the stored setting is null.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;

public class GuiConfigManager {

    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static GuiConfigManager instance = new GuiConfigManager();
    /**
     * Static and null until the first getConfig call, and never reset here afterwards, so a failed
     * load is not retried and the fallback GuiConfig is what later saves write.
     */
    private static GuiConfig config;

    private GuiConfigManager() {}

    public static GuiConfigManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling at once, such as the UI thread and a save thread,
     * cannot both load and end up holding different objects.
     */
    public synchronized GuiConfig getConfig() {
        if (config == null) {
            try {
                // A missing user profile, a database error or a stored value that is not a
                // GuiConfig all end in the catch below.
                config = (GuiConfig)ConfigUtil.getDefaultInstance().
                loadObject(ZConnection.getInstance().getUserProfile().getUserId(),
                        "gui.preferences", "advanced");
            } catch (Throwable t) {
                config = new GuiConfig();
            }
        }
        return config;
    }

    public void saveToDatabase() throws Exception {
        // Plain save: no spinner or auto-complete update, and no error dialog on failure.
        saveToDatabase(false);
    }

    public void saveToDatabase(boolean reloadUI) {
        // These updates run on the calling thread before the save starts, so they take effect even
        // if the save later fails.
        if (reloadUI) {
            SpinnerUtilities.updateVolumeSpinners(getConfig().getVolumeSpinnerStepSize());
            MemoryComboBox.setAutoComplete(getConfig().isAutoCompleteTextFields());
        }
        // The save runs off the calling thread so the UI does not wait on the database. Failures
        // are logged, and for a save from the preferences (reloadUI) also shown in a dialog.
        new Thread() {
            public void run() {
                try {
                    ConfigUtil.getDefaultInstance().
                    saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                            "gui.preferences", "advanced", getConfig());
                } catch (Throwable t) {
                    Log.logException(5, t);
                    if (reloadUI) {
                        ErrorMessages.showError(t);
                    }
                }
            }
        }.start();
    }

    public boolean isShowAllBaskets() {
        GuiConfig.ShowBaskets returnValue = getConfig().getShowBaskets();
        // Null means no value has been stored for this user; the fallback is not written into
        // config, so this notice is logged on every call until one is stored.
        if (returnValue == null) {
            Log.notice(getClass().getName(), "isShowAllBaskets",
                    "Show All Baskets preference is not found in DB, so picking up from property file");
            return PropertyFile.getInstance().getBoolean("SHOW_ALL_BASKETS",
                    false);

        } else {
            // Any stored value other than ALL, for example BASKET_SELECTION, gives false.
            if (returnValue == GuiConfig.ShowBaskets.ALL) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public GuiConfig.ShowBaskets getShowBaskets() {
    	GuiConfig.ShowBaskets returnValue = getConfig().getShowBaskets();
    	if (returnValue == null) {
    		Log
    		.notice(
    				getClass().getName(),
    				"isShowAllBaskets",
    		"Show All Baskets preference is not found in DB, so picking up from property file");
    		
    		// Maps the property onto the enum: true gives ALL, false or absent gives
    		// BASKET_SELECTION, so callers always get a non-null value.
    		if (PropertyFile.getInstance().getBoolean("SHOW_ALL_BASKETS",
    				false)) {
    			
    			returnValue = GuiConfig.ShowBaskets.ALL;
    		} else {
    			returnValue = GuiConfig.ShowBaskets.BASKET_SELECTION;
    		}
    		return returnValue;
    	}
    	else {
    		return returnValue;
    	}
    }

    public boolean isShowAllOutboundTickets() {
        GuiConfig.ShowOutboundTickets returnValue = getConfig()
                .getShowOutboundTickets();
        if (returnValue == null) {
            Log
                    .notice(
                            getClass().getName(),
                            "isShowAllOutboundTickets",
                            "Show All Outbound Tickets preference is not found in DB, so picking up from property file");
            // Unlike the basket setting, an absent property defaults to true here, so a user with
            // no stored value sees all outbound tickets.
            return PropertyFile.getInstance().getBoolean(
                    "SHOW_ALL_OUTBOUND_TICKETS", true);

        } else {
            if (returnValue == GuiConfig.ShowOutboundTickets.ALL) {
                return true;
            } else {
                return false;
            }
        }
    }

    public GuiConfig.ShowOutboundTickets getShowOutboundTickets() {
    	GuiConfig.ShowOutboundTickets returnValue = getConfig()
    	.getShowOutboundTickets();
    	if (returnValue == null) {
    		Log
    		.notice(
    				getClass().getName(),
    				"isShowAllOutboundTickets",
    		"Show All Outbound Tickets preference is not found in DB, so picking up from property file");
    		
    		// Same mapping as getShowBaskets but with a default of true: with no stored setting
    		// and no property this returns ALL.
    		if (PropertyFile.getInstance().getBoolean("SHOW_ALL_OUTBOUND_TICKETS", true)) {
    			
    			returnValue = GuiConfig.ShowOutboundTickets.ALL;
    		} else {
    			returnValue = GuiConfig.ShowOutboundTickets.BASKET_SELECTION;
    		}
    		return returnValue;
    	}
    	else {
    		return returnValue;
    	}
    }
}

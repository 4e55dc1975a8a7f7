package com.brirador.neuron.gui.prefs;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.ConfigUtil;

public class GuiConfigManager {

    private static GuiConfigManager instance = new GuiConfigManager();
    private static GuiConfig config;

    private GuiConfigManager() {}

    public static GuiConfigManager getInstance() {
        return instance;
    }

    /**
     * Loaded once and cached. Any failure (no user profile, nothing stored, wrong type) falls back
     * to a fresh GuiConfig, so this never returns null.
     */
    public synchronized GuiConfig getConfig() {
        if (config == null) {
            try {
                config = (GuiConfig)ConfigUtil.getDefaultInstance().
                loadObject(ZConnection.getInstance().getUserProfile().getUserId(),
                        "gui.preferences", "advanced");
            } catch (Throwable t) {
                config = new GuiConfig();
            }
        }
        return config;
    }

    public void saveToDatabase(boolean reloadUI) {
        if (reloadUI) {
            SpinnerUtilities.updateVolumeSpinners(getConfig().getVolumeSpinnerStepSize());
            MemoryComboBox.setAutoComplete(getConfig().isAutoCompleteTextFields());
        }
        // The save runs off the calling thread so the UI does not wait on the database. Failures
        // are only logged, and the caller is not told.
        new Thread() {
            public void run() {
                try {
                    ConfigUtil.getDefaultInstance().
                    saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                            "gui.preferences", "advanced", getConfig());
                } catch (Throwable t) {
                    Log.logException(5, t);
                }
            }
        }.start();
    }
}

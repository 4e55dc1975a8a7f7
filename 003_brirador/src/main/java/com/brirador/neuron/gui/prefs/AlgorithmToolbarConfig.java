package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class AlgorithmToolbarConfig {
    private Map mapAlgorithmButtons = new HashMap();

    private static AlgorithmToolbarConfig instance = null;

    private static boolean loadFailed = false;

    /**
     * Loads this user's config once. If loading fails or finds nothing, an empty config is used
     * (a user with nothing stored yet also fails to load); updateAlgorithmButton loads it again.
     */
    private static synchronized AlgorithmToolbarConfig getInstance() {
        if (instance == null) {
            loadFailed = false;
            instance = loadFromDatabase();
            if (instance == null) instance = new AlgorithmToolbarConfig();
        }
        return instance;
    }

    /**
     * Group 0 ignores value, so (0, 5, "X") and (0, 9, "X") share the key "0,0: X". Other groups
     * keep the value, e.g. "2,5: X".
     */
    public static String getKey(int group, int value, String displayName) {
        if (group == 0) {
            value = 0;
        }
        return group + "," + value + ": " + displayName;
    }

    public static synchronized String getAlgorithmButton(int group, int value, String displayName) {
        return (String) getInstance().mapAlgorithmButtons.get(getKey(group, value, displayName));
        //keys not found will return null
    }

    public static synchronized void updateAlgorithmButton(int group, int value, String displayName, String algorithm) {
        // After a failed load the stored config is read again first, so the save below does not
        // replace it with the empty one.
        if (loadFailed) AlgorithmToolbarConfig.instance = null;
        AlgorithmToolbarConfig instance = getInstance();
        String key = getKey(group, value, displayName);

        if (algorithm != null && algorithm.length() != 0) {
            instance.mapAlgorithmButtons.put(key, algorithm);
        }
        else {
            // a null or empty algorithm removes the button
            instance.mapAlgorithmButtons.remove(key);
        }

        // Every change is saved and the button panel is rebuilt while the class lock is held. A
        // failed save is only logged, and the in-memory change stays.
        instance.saveToDatabase();
        MainPTSFrame.getInstance().updateButtonPanel();
    }

    public static synchronized void removeAlgorithmButton(int group, int value, String displayName) {
        updateAlgorithmButton(group, value, displayName, null);
    }

    private static AlgorithmToolbarConfig loadFromDatabase() {
        try {
            ConfigUtil config = ConfigUtil.getDefaultInstance();
            String userId = ZConnection.getInstance().getUserProfile().getUserId();
            // Uses the same user, section and name as saveToDatabase, so change both together.
            return (AlgorithmToolbarConfig) config.loadObject(userId, "gui.preferences", "toolbar.algorithm");
        }
        catch (Throwable e) {
            Log.warning(AlgorithmToolbarConfig.class.getName(), "loadFromDatabase", "Failed to load config from database: " + e.getMessage());
            loadFailed = true;
            return null;
        }
    }

    private boolean saveToDatabase() {
        try {
            ConfigUtil config = ConfigUtil.getDefaultInstance();
            String userId = ZConnection.getInstance().getUserProfile().getUserId();
            config.saveObject(userId, "gui.preferences", "toolbar.algorithm", this);
            return true;
        }
        catch (Throwable e) {
            Log.logException(5, e);
            return false;
        }
    }

    /**
     * The button stored for the algorithm on the given menu, or null when it has none.
     */
    public synchronized AlgoButton getButton(int algoType, int menuType, String algoName) {
        Object button = mapAlgorithmButtons.get(getKey(algoType, menuType, algoName));
        return (button instanceof AlgoButton) ? (AlgoButton) button : null;
    }

    // Bean accessors

    public Map getMapAlgorithmButtons() {
        return mapAlgorithmButtons;
    }

    public void setMapAlgorithmButtons(Map mapAlgorithmButtons) {
        this.mapAlgorithmButtons = mapAlgorithmButtons;
    }

    /**
     * The button of one algorithm: its type (0 none, 1 toolbar, 2 blotter), label, icon, the
     * blotter column it is shown in, the menu type of the algorithm and its place among the
     * buttons. A bean, so it is saved with the configuration.
     */
    public static class AlgoButton implements Comparable<AlgoButton> {
        private String algoName;
        private String columnName;
        private String buttonLabel;
        public String iconName;
        private int buttonType;
        private int menuType;
        private int buttonIndex;

        public String getAlgoName() {
            return algoName;
        }

        public void setAlgoName(String algoName) {
            this.algoName = algoName;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public void setButtonLabel(String buttonLabel) {
            this.buttonLabel = buttonLabel;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public int getMenuType() {
            return menuType;
        }

        public void setMenuType(int menuType) {
            this.menuType = menuType;
        }

        public int getButtonIndex() {
            return buttonIndex;
        }

        public void setButtonIndex(int buttonIndex) {
            this.buttonIndex = buttonIndex;
        }

        /** The toolbar's order: by button index, then by label. */
        public int compareTo(AlgoButton other) {
            if (buttonIndex != other.buttonIndex) {
                return buttonIndex < other.buttonIndex ? -1 : 1;
            }
            return buttonLabel.compareTo(other.buttonLabel);
        }

        public String toString() {
            return "AlgoButton[algoName=" + algoName + ", columnName=" + columnName
                    + ", buttonLabel=" + buttonLabel + ", iconName=" + iconName
                    + ", buttonType=" + buttonType + ", menuType=" + menuType
                    + ", buttonIndex=" + buttonIndex + "]";
        }
    }
}

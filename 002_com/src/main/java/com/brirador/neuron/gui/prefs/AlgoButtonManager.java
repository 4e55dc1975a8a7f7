package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig.AlgoButton;
import com.brirador.neuron.gui.toolbar.MainToolBar;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.aldavio.gui.customimages.util.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AlgoButtonManager implements IAlgorithmButtonManager {
    /**
     * The instance of the IConfigUtil.
     */
    IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();

    /** The AlgorithmToolbarConfig object */
    private AlgorithmToolbarConfig config;

    /** The map for menuType->(buttonLabel->algobutton) */
    private Map<Integer, Map<String, AlgoButton>> menuTypeToButtonLabelToAlgobuttonMap = Collections
            .synchronizedMap(new HashMap<Integer, Map<String, AlgoButton>>());

    /**
     * Returns the cached AlgorithmToolbarConfig, loading it from the db on first use.
     * 
     * @return All configured AlgoButton
     */
    private synchronized AlgorithmToolbarConfig getConfig() {
        if (config == null) {
            try {
                config = (AlgorithmToolbarConfig) configUtil.loadObject(ZConnection.getInstance()
                        .getUserProfile().getUserId(), "gui.preferences", "toolbar.algorithm"); // $NON-NLS-1$,
                                                                                                // $NON-NLS-2$
                if (config == null) {
                    config = new AlgorithmToolbarConfig();
                }
            } catch (Throwable t) {
                config = new AlgorithmToolbarConfig();

            }
            loadAlgorithmConfigToANewMap(config);

        }
        return config;
    }

    /**
     * Load all blotter AlgoButtons of the given configuration into the
     * menuTypeToButtonLabelToAlgobuttonMap.
     * 
     * the menuTypeToButtonLabelToAlgobuttonMap structure: three columns of values for each line,
     *  menutype ->  buttonlabel -> algabutton
     *  
     * @param config
     *             Algorithm configuration to be loaded.
     * 
     */
    private void loadAlgorithmConfigToANewMap(AlgorithmToolbarConfig config) {
        Iterator iter = config.getMapAlgorithmButtons().values().iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof AlgoButton) {
                AlgoButton algoButton = (AlgoButton) object;
                String algoName = algoButton.getAlgoName();
                String buttonLabel = algoButton.getButtonLabel();
                Integer menuType = algoButton.getMenuType();
                addToMBAMap(algoName, buttonLabel, menuType, algoButton);
            }
        }

        printAllInMBAMap();
    }

    /**
     * Add a blotter algoButton to the map menuTypeToButtonLabelToAlgobuttonMap unless its
     * label is already in use for that menu type.
     * 
     * @return true if the button was added
     */
    private boolean addToMBAMap(String algoName, String buttonLabel, Integer menuType,
            AlgoButton algoButton) {
        boolean buttonAddedToMap = false;
        if (algoButton.getButtonType() == 2) {
            if (menuTypeToButtonLabelToAlgobuttonMap.containsKey(menuType)) {
                Map<String, AlgoButton> buttonLabelToAlgobuttonMap = menuTypeToButtonLabelToAlgobuttonMap
                        .get(menuType);
                AlgoButton oldAlgoButton = getAlgoButton(buttonLabelToAlgobuttonMap, buttonLabel);
                if (oldAlgoButton != null) {
                    StringBuilder sb = new StringBuilder("Loading Blotter Button for ")
                            .append((algoName + ": ")).append(oldAlgoButton.getButtonLabel()) // $NON-NLS-1$
                            .append(" is using ") // $NON-NLS-1$
                            .append(oldAlgoButton.getAlgoName() + " already. "); // $NON-NLS-1$
                    Log.warning(this.getClass().getName(), "addToMBAMap", sb.toString());
                } else { // buttonLabel does not in this blotter yet
                    buttonLabelToAlgobuttonMap.put(buttonLabel, algoButton);
                    buttonAddedToMap = true;
                }
            } else { // only one algoButton of this menuType
                Map<String, AlgoButton> newButtonLabelToAlgobuttonMap = new HashMap<String, AlgoButton>();
                newButtonLabelToAlgobuttonMap.put(buttonLabel, algoButton);
                menuTypeToButtonLabelToAlgobuttonMap.put(menuType, newButtonLabelToAlgobuttonMap);
                buttonAddedToMap = true;
            }
        }
        return buttonAddedToMap;
    }

    /**
     * If algoButton 's info exists in MBAMap in terms of menutype, button label, algoname,
     * purge it from MBAMap. This method relys on the button's type, menutype, button label and algo name.
     * 
     * @param algoButton
     */
    private void removeFromMBAMap(AlgoButton algoButton) {
        if (algoButton == null)
            return;

        if (2 != algoButton.getButtonType())
            return;
        String buttonLabel = algoButton.getButtonLabel();
        Integer menuType = algoButton.getMenuType();
        if (menuTypeToButtonLabelToAlgobuttonMap.containsKey(menuType)) {
            Map<String, AlgoButton> buttonLabelToAlgobuttonMap = menuTypeToButtonLabelToAlgobuttonMap
                    .get(menuType);
            if (buttonLabelToAlgobuttonMap.containsKey(buttonLabel)){
                AlgoButton existAlgoButton = buttonLabelToAlgobuttonMap.get(buttonLabel);
                try {
                    if (existAlgoButton.getAlgoName().equals(algoButton.getAlgoName())){
                        buttonLabelToAlgobuttonMap.remove(buttonLabel);
                    }
                } catch (Exception e) {
                    buttonLabelToAlgobuttonMap.remove(buttonLabel);
                }
            }
        }
    }

    private synchronized void addButtonData(String key, AlgoButton bean) {
        getConfig().getMapAlgorithmButtons().put(key, bean);
        addToMBAMap(bean.getAlgoName(), bean.getButtonLabel(), bean.getMenuType(), bean);
        Log.notice(this.getClass().getName(), "addButtonData", "Added the algobutton " + bean); // $NON-NLS-1$,
                                                                                               // $NON-NLS-2$
        printAllInMBAMap();
    }

    private synchronized void removeButtonData(String key) {
        if (getConfig().getMapAlgorithmButtons().containsKey(key)) {
            Object object = getConfig().getMapAlgorithmButtons().get(key);
            if (object instanceof AlgoButton) {
                removeFromMBAMap((AlgoButton) object);
            }
            getConfig().getMapAlgorithmButtons().remove(key);
        }
        Log.notice(this.getClass().getName(), "removeButtonData", "Removed the algo button with key " + key); // $NON-NLS-1$,
                                                                                                             // $NON-NLS-2$

        printAllInMBAMap();
    }

    private void printAllInMBAMap() {
        Iterator<Integer> iter = menuTypeToButtonLabelToAlgobuttonMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer menuType = iter.next();
            Log.notice(this.getClass().getName(), "printAllInMBAMap", " menu type: ",// $NON-NLS-1$
                    menuType.toString());
            Map<String, AlgoButton> map = menuTypeToButtonLabelToAlgobuttonMap.get(menuType);
            Iterator<String> iter1 = map.keySet().iterator();
            while (iter1.hasNext()) {
                String _labelName = iter1.next();
                AlgoButton algoButton = map.get(_labelName);
                Log.notice(this.getClass().getName(), "printAllInMBAMap", " label: ",// $NON-NLS-1$
                        _labelName);
                Log.notice(this.getClass().getName(), "printAllInMBAMap", " content: ",// $NON-NLS-1$
                        algoButton.toString());
            }

        }

    }

    /**
     * Save the current configuration in the database in an asynchronous thread.
     */
    private void saveToDatabase() {
        new Thread() {
            @Override
            public void run() {
                try {
                    configUtil.saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                            "gui.preferences", "toolbar.algorithm", getConfig()); // $NON-NLS-1$, $NON-NLS-2$
                } catch (Throwable e) {
                    Log.error(this.getClass().getName(), "saveToDatabase", e); //$NON-NLS-1$
                }
            }
        }.start();
    }

    /**
     * Returns an algorithm button if it exists for the specified key, else <i>null</i>.
     * 
     * @param algoType
     *            the algorithm type (blotter, rightclick, spread)
     * @param menuType
     *            the Gui menu type constant for this algorithm
     * @param algoName
     *            the algorithm name
     * 
     * @return The button associated with the algorithm on the given menu
     */
    @Override
    public synchronized AlgoButton getButton(int algoType, int menuType, String algoName) {
        return getConfig().getButton(algoType, menuType, algoName);
    }

    /**
     * Updates database with the new or modified Algorithm button and then
     * repopulates the foreground & gui env with the updated button info.<br>
     * <br>
     * If the button type is 0 (no button) then this algorithm button will be
     * removed from the table.
     * 
     * @param buttonsByAlgoTypeMap
     *            buttons to update, grouped by algorithm type
     */
    @Override
    public synchronized void updateButton(Map<Integer, List<AlgoButton>> buttonsByAlgoTypeMap) {
        try {
            for (Entry<Integer, List<AlgoButton>> entry : buttonsByAlgoTypeMap.entrySet()) {
                final int algoType = entry.getKey(); // e.g. BLOTTER_ALGO,
                                                     // RIGHTCLICK_ALGO

                final List<AlgoButton> buttons = entry.getValue();
                for (final AlgoButton newButton : buttons) {
                    final int menuType = newButton.getMenuType(); // used for
                                                                  // blotter
                                                                  // right click
                                                                  // menu events
                    final String algoName = newButton.getAlgoName();
                    final int buttonType = newButton.getButtonType();
                    final String buttonLabel = newButton.getButtonLabel();
                    final String key = AlgorithmToolbarConfig
                            .getKey(algoType, menuType, algoName);
                    AlgoButton oldButton = getButton(algoType, menuType, algoName);
                    if (buttonType == 0) {
                        removeButtonData(key);
                        if (algoType == 2 && oldButton != null) {
                            removeBlotterButton(oldButton);
                        }
                        continue;
                    }

                    if (menuTypeToButtonLabelToAlgobuttonMap.containsKey(menuType)) {
                        Map<String, AlgoButton> buttonLabelToAlgobuttonMap = menuTypeToButtonLabelToAlgobuttonMap
                                .get(menuType);
                        AlgoButton sameNameAlgoButton = getAlgoButton(
                                buttonLabelToAlgobuttonMap, buttonLabel);

                        if (sameNameAlgoButton != null
                                && !algoName.equals(sameNameAlgoButton.getAlgoName())
                                && 2 == buttonType
                                && sameNameAlgoButton.getButtonType() == buttonType) {
                            String msg = new StringBuilder("Blotter button name, ") //$NON-NLS-1$ 
                                .append(sameNameAlgoButton.getButtonLabel()) //$NON-NLS-1
                                .append(',') //$NON-NLS-1$
                                .append("is used by algorithm: ") //$NON-NLS-1
                                .append(sameNameAlgoButton.getAlgoName()) //$NON-NLS-1
                                .append(". No new blotter button is getting created.") //$NON-NLS-1
                                .toString(); //$NON-NLS-1$
                            Log.warning(this.getClass().getName(), "updateButton", msg); //$NON-NLS-1
                                                                                         // //$NON-NLS-1$
                            ProgressComboBox pcb = StatusController.getInstance()
                                    .getProgressComboBox();
                            pcb.addMessage(msg, ProgressComboBox.MessageType.ERROR);
                            return;
                        }
                    }

                    if (algoType == 2) {
                        updateBlotterButton(newButton, oldButton);
                    }
                    addButtonData(key, newButton);

                }
            }
            saveToDatabase();
            MainToolBar.getInstance().updateAlgorithmBars();

        } catch (Exception e) {
            Log.error(this.getClass().getName(), "updateButton", //$NON-NLS-1$
                    "Unexpected error occurred while updating algorithm buttons: ", e); //$NON-NLS-1$
        }
    }

    /**
     * Updates database with the new or modified Algorithm button and then
     * repopulates the foreground & gui env with the updated button info.<br>
     * <br>
     * If the button type is 0 (no button) then this algorithm button will be
     * removed from the table.
     * 
     * @param algoType
     *            the algorithm type (blotter, rightclick, spread)
     * @param menuType
     *            the Gui menu type constant for this algorithm
     * @param algoName
     *            the algorithm name
     * @param buttonType
     *            the button type (see AlgoButton class constants)
     * @param buttonLabel
     *            the button description (what appears on the Gui)
     * @param columnName
     *            the blotter column name of the button
     * @param iconName
     *            used if an icon is selected to show on Blotter or Toolbar
     *            button
     */
    @Override
    public synchronized void updateButton(final int algoType, final int menuType,
            final String algoName, final int buttonType, final String buttonLabel,
            final String columnName, final String iconName) {

        final AlgoButton button = new AlgoButton();
        button.setAlgoName(algoName);
        button.setColumnName(columnName);
        button.setButtonLabel(buttonLabel);
        button.setIconName(iconName);
        button.setButtonType(buttonType);
        button.setMenuType(menuType);
        button.setButtonIndex(Integer.MAX_VALUE);

        List<AlgoButton> buttonList = new ArrayList<AlgoButton>();
        buttonList.add(button);

        Map<Integer, List<AlgoButton>> map = new HashMap<Integer, List<AlgoButton>>();
        map.put(algoType, buttonList);
        updateButton(map);

    }

    /**
     * Removes the button with this id and removes the corresponding info from
     * the gui.
     * 
     * @param algoType
     *            the algorithm type (blotter, rightclick, spread)
     * @param menuType
     *            the Gui menu type constant for this algorithm
     * @param algoName
     *            the algorithm name
     */
    public synchronized void removeButton(int algoType, int menuType, String algoName) {
        updateButton(algoType, menuType, algoName, 0, null, null, null);
    }

    private AbstractBlotter[] menuTypeToBlotter = new AbstractBlotter[14];

    /**
     * Returns an array of algorithm names associated with each menu type to
     * support constructing menu algorithms when entire known blotter set has
     * been constructed. Also sets up an array of blotter for later use in
     * loading buttons.
     * 
     * @return array loaded of the algorithm names for each menu type
     */
    @SuppressWarnings("unchecked")
    private String[][] buildBlotterMap() {
        String[][] loadedAlgos = new String[14][];
        for (IBlotter iBlotter : MainPTSFrame.getInstance().getBlotters()) {
            if (iBlotter instanceof AbstractBlotter) {
                AbstractBlotter blotter = (AbstractBlotter) iBlotter;
                if (blotter.isMenuDrivenAlgorithmsSupported()) {
                    int type = blotter.getMenuAlgorithmType();
                    if (loadedAlgos[type] == null) {
                        menuTypeToBlotter[type] = blotter;
                        loadedAlgos[type] = blotter.getMenuAlgorithmNames();
                    }
                }
            }
        }
        return loadedAlgos;
    }

    /**
     * Remove blotter button from blotters.
     * 
     * @param oldButton
     *            old button to remove
     */
    @SuppressWarnings("unchecked")
    private void removeBlotterButton(AlgoButton oldButton) {
        AbstractBlotter blotter = menuTypeToBlotter[oldButton.getMenuType()];
        if (blotter != null && oldButton.getButtonType() == 2) {
            removeAlgorithmColumnEverywhere(blotter, oldButton.getColumnName());
        }
    }

    /**
     * Removes the column from the blotter and from every blotter of its data type.
     */
    @SuppressWarnings("unchecked")
    private void removeAlgorithmColumnEverywhere(AbstractBlotter blotter, String columnName) {
        blotter.removeAlgorithmColumn(columnName);
        for (IBlotter iBlotter : MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType())) {
            ((BasicBlotter)iBlotter).removeAlgorithmColumn(columnName);
        }
    }

    /**
     * Update blotter AlgorithmButton on blotters of the same data type.
     * 
     * @param newButton
     *            new button to add
     * @param oldButton
     *            old button to remove
     */
    @SuppressWarnings("unchecked")
    private void updateBlotterButton(AlgoButton newButton, AlgoButton oldButton) {
        AbstractBlotter blotter = menuTypeToBlotter[newButton.getMenuType()];
        AlgoButton existsAlgoButton = oldButton == null ? null : getAlgoButtonFromMBAMap(oldButton.getMenuType(),
                oldButton.getButtonLabel());
        if (blotter != null) {
            String oldColumnName = oldButton == null ? null : oldButton.getColumnName();
            if (newButton.getButtonType() == 2) {
                if (oldButton != null && oldButton.getButtonType() == 2
                        && !newButton.getColumnName().equals(oldColumnName)) {
                    removeAlgorithmColumnEverywhere(blotter, oldColumnName);
                    removeFromMBAMap(existsAlgoButton);
                }
                String iconName = ImageUtil.convertIconNameTo16x16Path(newButton.getIconName());
                newButton.setIconName(iconName);
                blotter.addAlgorithmColumn(newButton, false);
                List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
                for (IBlotter instance : blotters) {
                    BasicBlotter bBlotter = (BasicBlotter) instance;
                    if (!blotter.equals(bBlotter))
                        bBlotter.addAlgorithmColumn(newButton, false);
                }
            } else {
            	Log.info(this.getClass().getName(), "updateBlotterButton existsAlgoButton = ",
                         existsAlgoButton != null ? existsAlgoButton.toString() : null);
                Log.info(this.getClass().getName(), "updateBlotterButton newButton = ",
                         newButton != null ? newButton.toString() : null);
                if (oldButton == null || existsAlgoButton != null
                        && !newButton.getAlgoName().equals(existsAlgoButton.getAlgoName())) {
                    Log.info(this.getClass().getName(), "updateBlotterButton",
                            "condition not met, column not removed");
                } else {
                    Log.info(this.getClass().getName(), "updateBlotterButton",
                            "condition met, column removed");
                    removeAlgorithmColumnEverywhere(blotter, oldColumnName);
                    removeFromMBAMap(existsAlgoButton);
                }
            }
        }
    }

    /**
     * get a algoButton from a Map with given buttonLabel. PLEASE NOTE: button
     * label is case-insensitive.
     * 
     * @param buttonLabelToAlgobuttonMap
     *            One blotter's buttons.
     * @param buttonLabel
     *            User may want to create a button with this label.
     * @return
     *          The algobutton with the buttonLabel name.
     */
    private AlgoButton getAlgoButton(Map<String, AlgoButton> buttonLabelToAlgobuttonMap,
            String buttonLabel) {
        if (buttonLabelToAlgobuttonMap != null && !buttonLabelToAlgobuttonMap.isEmpty()) {
            for (Entry<String, AlgoButton> entry : buttonLabelToAlgobuttonMap.entrySet()) {
                String key = entry.getKey();
                if (StringUtils.isNullOrWhitespace(key) == false
                        && key.equalsIgnoreCase(buttonLabel)) {
                    AlgoButton button = entry.getValue();
                    return button;
                }
            }
        }

        return null;
    }

    /**
     * Find algoButton from MBAMap via menuType and buttonLabel.
     * 
     * @return the button, or null if none is mapped
     */
    private AlgoButton getAlgoButtonFromMBAMap(Integer menuType, String buttonLabel) {
        Map<String, AlgoButton> map = menuTypeToButtonLabelToAlgobuttonMap.get(menuType);
        if (map == null)
            return null;

        AlgoButton algoButton = map.get(buttonLabel);
        return algoButton;
    }

    @Override
    public synchronized void loadBlotterButtons() {
        try {
            String[][] loadedAlgos = buildBlotterMap();
            Iterator buttons = getConfig().getMapAlgorithmButtons().values().iterator();
            while (buttons.hasNext()) {
                Object o = buttons.next();
                if (o instanceof AlgoButton) {
                    AlgoButton button = (AlgoButton) o;
                    int type = button.getMenuType();
                    if (button.getButtonType() == 2
                            && loadedAlgos[type] != null) {
                        if (Arrays.binarySearch(loadedAlgos[type], button.getAlgoName()) >= 0) {
                            menuTypeToBlotter[type].addAlgorithmColumn(button, true);
                            List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(
                                    menuTypeToBlotter[type].getPTSDataType());
                            for (IBlotter instance : blotters) {
                                BasicBlotter bBlotter = (BasicBlotter) instance;
                                if (!menuTypeToBlotter[type].equals(bBlotter)) {
                                    bBlotter.addAlgorithmColumn(button, true);
                                }
                            }
                        } else {
                            Log.warning(this.getClass().getName(), "loadBlotterButtons",
                                    "Not creating button for unknown algo " + type + ", "
                                            + button.getAlgoName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "loadBlotterButtons", e);
        }
    }

    /**
     * Load the blotter buttons configured for the menu type of the given blotter.
     * 
     * @param bc Blotter Component
     */
    public synchronized void loadBlotterButtons(BlotterComponent bc) {
        try {
            String[] blotterAlgos = bc.getBlotter().getMenuAlgorithmNames();
            if (!bc.getBlotter().isMenuDrivenAlgorithmsSupported() || (null == blotterAlgos)
                    || (blotterAlgos.length == 0)) {
                Log.notice(this.getClass().getName(), "loadBlotterButtons(BlotterComponent)", //$NON-NLS-1$
                        "Either blotter algorithms have been turned off for - " + //$NON-NLS-1$
                                bc.getBlotter().getBlotterName() + 
                                " or no menu algorithms found."); //$NON-NLS-1$
                return;
            }

            int blMenuType = bc.getBlotter().getMenuAlgorithmType();
            Iterator buttons = getConfig().getMapAlgorithmButtons().values().iterator();
            while (buttons.hasNext()) {
                Object o = buttons.next();
                if (o instanceof AlgoButton) {
                    AlgoButton button = (AlgoButton) o;
                    int type = button.getMenuType();
                    if (button.getButtonType() == 2 && blMenuType == type) {
                        if (Arrays.binarySearch(blotterAlgos, button.getAlgoName()) >= 0) {
                            bc.getBlotter().addAlgorithmColumn(button, true);
                        } else {
                            Log.warning(this.getClass().getName(), "loadBlotterButtons(BlotterComponent)", //$NON-NLS-1$
                                    "Not creating button for unknown algo " + type + ", " + //$NON-NLS-1$ //$NON-NLS-2$
                                            button.getAlgoName());
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.error(this.getClass().getName(), "loadBlotterButtons(BlotterComponent)", e); //$NON-NLS-1$
        }
    }
}

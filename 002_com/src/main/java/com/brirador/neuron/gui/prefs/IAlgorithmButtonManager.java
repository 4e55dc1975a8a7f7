package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig.AlgoButton;

import java.util.List;
import java.util.Map;

/**
 * Keeps the user's algorithm buttons (toolbar and blotter buttons) and puts them on the GUI.
 */
public interface IAlgorithmButtonManager {

    /**
     * The button of the algorithm on the given menu, or null.
     */
    public AlgoButton getButton(int algoType, int menuType, String algoName);

    /**
     * Stores the buttons, by algorithm type, and updates the GUI; a button of type 0 is removed.
     */
    public void updateButton(Map<Integer, List<AlgoButton>> buttonsByAlgoTypeMap);

    /**
     * Stores one button and updates the GUI; button type 0 removes it.
     */
    public void updateButton(int algoType, int menuType, String algoName, int buttonType,
            String buttonLabel, String columnName, String iconName);

    /**
     * Adds the configured blotter buttons to the blotters.
     */
    public void loadBlotterButtons();
}

/*
 * Editor panel for the order of algorithm buttons within each category, built on a dual list that
 * shows the categories and the buttons of the selected one. At construction it keeps a deep,
 * sorted copy of the given map as the defaults. It shows either the dual list or, for an empty
 * map, a notice label. applySettings and restoreDefaults both push an ordering to the button
 * manager through applyButtonOrdering, which renumbers each category's buttons from their list
 * position. restoreDefaults also reloads the dual list with a fresh copy of the defaults.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.neuron.gui.CenteredLabel;
import com.brirador.neuron.gui.duallist.AlgoButtonListCellRenderer;
import com.brirador.neuron.gui.duallist.MapDualList;
import com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig.AlgoButton;
import com.brirador.neuron.gui.prefs.IAlgorithmButtonManager;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

class AlgoButtonReorderPanel {

    private final String CLASS_NAME = "AlgoButtonReorderPanel";

    /**
     * Flag that is true if there were available algo buttons that could be
     * reordered.
     */
    private boolean availableButtons;

    /**
     * Label used to indicate there were no available buttons to edit ordering
     * for.
     */
    private final CenteredLabel noButtonsLabel;

    private final JPanel contentPanel;

    private Map<AlgoGroupKey, List<AlgoButton>> defaultButtonOrderMap;

    /**
     * Created only when the map has entries, otherwise null.
     */
    private MapDualList dualList = null;

    public AlgoButtonReorderPanel(Map<AlgoGroupKey, List<AlgoButton>> buttonsMap) {
        availableButtons = buttonsMap.size() > 0;

        noButtonsLabel = new CenteredLabel("No algorithm buttons detected to modify ordering.");
        contentPanel = new JPanel(new BorderLayout(2, 2));

        // Deep copy so that renumbering buttons later, which mutates the AlgoButton objects,
        // cannot change the stored defaults; the wrapper also blocks edits to the map itself.
        defaultButtonOrderMap = Collections.unmodifiableMap(copyButtonOrder(buttonsMap));

        createComponents(buttonsMap);
        layoutComponents();
    }

    public Component getComponent() {
        return contentPanel;
    }

    public void applySettings() {
        if (availableButtons) {
            // The dual list's map carries the user's edited order for each category.
            applyButtonOrdering((Map<AlgoGroupKey, List<AlgoButton>>) dualList.getUnmodifiableCopyMap());
        }
    }

    /**
     * Reads the selection of the dual list's category list; null when none is selected.
     */
    public AlgoGroupKey getSelectedKey() {
        AlgoGroupKey selectedValue = (AlgoGroupKey) dualList.getOriginalJList().getSelectedValue();
        return selectedValue;
    }

    public void restoreDefaults() {
        if (availableButtons) {
            // Read before the reset so the editor can reselect the same category afterwards.
            AlgoGroupKey defaultKey = getSelectedKey();
            // Copied again because applyButtonOrdering sets indices on the beans it is given, and
            // the stored defaults must stay intact for later restores.
            Map<AlgoGroupKey, List<AlgoButton>> copiedDefaultButtonOrderMap = copyButtonOrder(defaultButtonOrderMap);
            applyButtonOrdering(copiedDefaultButtonOrderMap);
            // The editor is reset along with the manager; with no category selected, its selected
            // list is left empty.
            dualList.resetEntireMap(copiedDefaultButtonOrderMap, defaultKey);
        }
    }

    /**
     * Renumbers each category's buttons by list position, so a list [A, B, C] gives A index 0 and
     * C index 2. It then sends the manager one single-entry map per category, keyed by its algo
     * type. The map is new on every pass, so each call carries only that category.
     */
    private void applyButtonOrdering(Map<AlgoGroupKey, List<AlgoButton>> buttonsMap) {
        IAlgorithmButtonManager buttonMgr = AlgorithmButtonManagerFactory.getAlgoButtonManager();
        Map<Integer, List<AlgoButton>> algoTypeToButtonsMap;
        AlgoGroupKey groupKey;
        List<AlgoButton> buttons;
        int algoType;
        int buttonIndex;

        for (Map.Entry<AlgoGroupKey, List<AlgoButton>> entry : buttonsMap.entrySet()) {
            algoTypeToButtonsMap = new HashMap<>();
            groupKey = entry.getKey();
            buttons = entry.getValue();
            algoType = groupKey.getAlgoType();
            buttonIndex = 0;
            for (AlgoButton button : buttons) {
                button.setButtonIndex(buttonIndex++);
            }
            algoTypeToButtonsMap.put(algoType, buttons);
            buttonMgr.updateButton(algoTypeToButtonsMap);
        }
    }

    private void createComponents(Map<AlgoGroupKey, List<AlgoButton>> groupToButtonsMap) {
        if (availableButtons) {
            dualList = new MapDualList(groupToButtonsMap);
            dualList.setCellRenderer(new AlgoButtonListCellRenderer());

            dualList.configureOriginalListTitle("Algorithm Categories");
            dualList.configureSelectedListTitle("Button Order Editor");

            dualList.getDualListComponent().setBorder(BorderFactory.createEmptyBorder());
        }
    }

    private void layoutComponents() {
        if (availableButtons) {
            contentPanel.add(dualList.getDualListComponent(), BorderLayout.CENTER);
        } else {
            contentPanel.add(noButtonsLabel, BorderLayout.CENTER);
        }
    }

    private JPanel createListPanel(String title, JComponent component) {
        JPanel content = new JPanel(new BorderLayout(2, 2));
        LayoutUtilities.addTitledBorder(content, title);
        content.add(component, BorderLayout.CENTER);
        return content;
    }

    /**
     * Builds a TreeMap, so categories come out in AlgoGroupKey order, alphabetical by display name
     * ignoring case. Keys and buttons are copied field by field, so the result shares no
     * AlgoButton with the source, and list order is kept.
     */
    private Map<AlgoGroupKey, List<AlgoButton>> copyButtonOrder(Map<AlgoGroupKey, List<AlgoButton>> origMap) {
        Map<AlgoGroupKey, List<AlgoButton>> copy = new TreeMap<>();
        AlgoGroupKey key, keyCopy;
        List<AlgoButton> listCopy, origButtonList;
        AlgoButton bean;

        for (Map.Entry<AlgoGroupKey, List<AlgoButton>> entry : origMap.entrySet()) {
            key = entry.getKey();
            keyCopy = new AlgoGroupKey(key.getDisplayName(), key.getAlgoType(), key.getMenuType());
            listCopy = new ArrayList<>();
            origButtonList = entry.getValue();
            for (AlgoButton button : origButtonList) {
                bean = new AlgoButton();
                bean.setAlgoName(button.getAlgoName());
                bean.setColumnName(button.getColumnName());
                bean.setButtonLabel(button.getButtonLabel());
                bean.setIconName(button.getIconName());
                bean.setButtonType(button.getButtonType());
                bean.setMenuType(button.getMenuType());
                bean.setButtonIndex(button.getButtonIndex());
                listCopy.add(bean);
            }
            copy.put(keyCopy, listCopy);
        }
        return copy;
    }
}

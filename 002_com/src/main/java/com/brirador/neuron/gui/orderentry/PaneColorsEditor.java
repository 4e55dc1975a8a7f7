/*
 * Lets the user pick the order panel's four colors, for equities, futures, options and advanced
 * orders, on one preferences page. The four ColorEditors share a single layout panel and are
 * reloaded from the panel's current color fields when the page is shown and on cleanUp, so edits
 * that were not applied are discarded. applyPreferences pushes the chosen colors to the panel and
 * also hands them to savePreferences as a map.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.editors.ColorEditor;
import com.brirador.neuron.gui.preferences.editors.ColorEditorLayoutPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class PaneColorsEditor implements IPreferencesEditor {

    private ColorEditor equitiesColorEditor;
    private ColorEditor optionsColorEditor;
    private ColorEditor futuresColorEditor;
    private ColorEditor advancedColorEditor;
    private ColorEditorLayoutPanel colorEditorPanel;
    private AbstractOrderPanel orderPanel;
    
    /**
     * Each editor is built on the shared editor panel, then layoutEditors arranges them in the
     * order equities, futures, options, advanced.
     */
    PaneColorsEditor(AbstractOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
        colorEditorPanel = new ColorEditorLayoutPanel();
        equitiesColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(),
                "orderentry_equities","orderentry_equities");
        futuresColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(),
                "orderentry_futures","orderentry_futures");
        optionsColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(),
                "orderentry_options","orderentry_options");
        advancedColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(),
                "orderentry_advanced","orderentry_advanced");
        
        colorEditorPanel.layoutEditors(new ColorEditor[]{
                equitiesColorEditor, futuresColorEditor, optionsColorEditor, advancedColorEditor});
    }
    
    /* (non-Javadoc)
     * @see com.brirador.neuron.gui.preferences.IPreferencesEditor#isValidInput()
     */
    public boolean isValidInput() {
        // Any selected color is accepted, so this page never blocks applying.
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.brirador.neuron.gui.preferences.IPreferencesEditor#applyPreferences()
     */
    public void applyPreferences() {
        orderPanel.setEquitiesColor(equitiesColorEditor.getSelectedColor());
        orderPanel.setFuturesColor(futuresColorEditor.getSelectedColor());
        orderPanel.setOptionsColor(optionsColorEditor.getSelectedColor());
        orderPanel.setAdvancedColor(advancedColorEditor.getSelectedColor());
                
        // The same four colors go to savePreferences under fixed keys, read from the editors a
        // second time.
        Map prefsMap = new HashMap();
        prefsMap.put("equties.color", equitiesColorEditor.getSelectedColor());
        prefsMap.put("futures.color", futuresColorEditor.getSelectedColor());
        prefsMap.put("options.color", optionsColorEditor.getSelectedColor());
        prefsMap.put("advanced.color", advancedColorEditor.getSelectedColor());
        orderPanel.savePreferences(prefsMap);        
    }

    /* (non-Javadoc)
     * @see com.brirador.neuron.gui.preferences.IPreferencesEditor#restoreDefaults()
     */
    public void restoreDefaults() {
        // Only the editors change; the panel keeps its colors until applyPreferences runs.
        equitiesColorEditor.setSelectedColor(AbstractOrderPanel.Default.EQUITIES_COLOR);
        futuresColorEditor.setSelectedColor(AbstractOrderPanel.Default.FUTURES_COLOR);
        optionsColorEditor.setSelectedColor(AbstractOrderPanel.Default.OPTIONS_COLOR);
        advancedColorEditor.setSelectedColor(AbstractOrderPanel.Default.ADVANCED_COLOR);
    }

    /* (non-Javadoc)
     * @see com.brirador.neuron.gui.preferences.IPreferencesEditor#getEditorGUI()
     */
    public Component getEditorGUI() {
        initColorEditors();
    
        return colorEditorPanel.getEditorPanel();
    }
    
    /* (non-Javadoc)
     * @see com.brirador.neuron.gui.preferences.IPreferencesEditor#cleanUp()
     */
    public void cleanUp() {
        // Reloading from the panel drops any choices the user made without applying them.
        initColorEditors();
    }
    
    /**
     * Reads the panel's fields directly, so the editors start from the colors currently in effect.
     */
    private void initColorEditors() {
        equitiesColorEditor.setSelectedColor(orderPanel.equitiesColor);
        futuresColorEditor.setSelectedColor(orderPanel.futuresColor);
        optionsColorEditor.setSelectedColor(orderPanel.optionsColor);
        advancedColorEditor.setSelectedColor(orderPanel.advancedColor);
    }
}

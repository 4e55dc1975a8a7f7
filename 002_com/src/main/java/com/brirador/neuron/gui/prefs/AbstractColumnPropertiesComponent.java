package com.brirador.neuron.gui.prefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 *  Generic interface to an editor slot in the column properties panel
 */
public abstract class AbstractColumnPropertiesComponent implements ActionListener {

    /**
     * Returns a name under which this blotter column properties is shown on
     * ColumnPropertiesPanel.
     *
     * @return
     *      Label name.
     */
    public abstract String getLabelName();
    
    /**
     * Returns the component that should be shown on the right side of column properties
     * panel.
     * 
     * @return
     *      editor component.
     */
    public abstract JComponent getEditorComponent();

    /**
     * Returns component that opens/closes this property editor.
     * 
     * @return
     *      Check box component.
     */
    public abstract JCheckBox getCheckBox();

    /**
     * Update the GUI components with given column properties.
     *
     * @param colProperties
     *      column preferences(color, editable, width etc)
     */
    public abstract void insertColumnProperties(ColumnPropertiesParams colProperties);

    /**
     * Called when OK was pressed.
     * 
     * @param colProperties
     *      contains all column preferences retrieved from the GUI.
     */
    public abstract void onSave(ColumnPropertiesParams colProperties) throws Exception;

    /**
     * Handles action events for this editor.
     */
    @Override
    public abstract void actionPerformed(ActionEvent evt);
    

}

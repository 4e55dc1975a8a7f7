/*
 * Combo box that shows the display strings of a two-dimensional fields array and keeps that array
 * to map the selection back to its stored value through Fields lookups. The constructors chain:
 * the array builds the model, settings then initialize the combo under "combo." + id, and the last
 * form also selects a stored value.
 */
package com.brirador.utils.gui;

import com.brirador.neuron.gui.PWDefaultComboBoxModel;
import com.brirador.utils.Fields;

import javax.swing.JComboBox;

/**
 * A JComboBox that is initialized with a Fields array.
 */
public class FieldsComboBox extends JComboBox
{
  private String[][] data;
  
  public FieldsComboBox(String[][] fields)
  {
    super(new PWDefaultComboBoxModel(Fields.getDisplayItems(fields)));
    // getSelectedValue and setSelectedValue search this array, so it must match the model's items.
    data = fields;
  }
  
  public FieldsComboBox
    (ComponentSettings guiSettings, String  id, String[][] fields)
  {
    this(fields);
    guiSettings.initComponent("combo." + id, this);
  }

  public FieldsComboBox
    (ComponentSettings guiSettings, String  id, String[][] fields, String currentValue)
  {
    this(guiSettings, id, fields);
    setSelectedValue(currentValue);
  }
  
  public void setData(String[][] fields)
  {
    setModel(new PWDefaultComboBoxModel(Fields.getDisplayItems(fields)));
    // The model and the array are replaced together so that display lookups stay consistent with
    // the items shown.
    data = fields;
  }
  
  public String getSelectedValue()
  {
    return Fields.getValue(data, (String)getSelectedItem());
  }
  
  public void setSelectedValue(String currentValue)
  {
    String display = Fields.getDisplay(data, currentValue);
    ComboUtilities.setSelectedString(this, display, false);
    // When the lookup yields an empty display string but a value was given, the raw value is tried
    // as an item. An editable combo accepts it through the editor even if no item matches.
    if (display.length() == 0 && currentValue.length() > 0)
    {
      // Allow new value to remain as selection as long as combo
      // is editable.
      ComboUtilities.
        setSelectedString(this, currentValue, isEditable());
    }
  }
}

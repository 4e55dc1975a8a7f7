package com.brirador.utils.gui;

import com.brirador.neuron.gui.PWDefaultComboBoxModel;
import com.brirador.utils.Fields;

import javax.swing.JComboBox;

/**
 * Implementation of a <code>JComboBox</code> which displays a list of
 * human-readable names of a set of fields, while maintaining a separate
 * lookup table to return an actual logical name for the selected field.
 * Thus, for example, a user might see they can choose from a list of shapes.
 * The program might actually keep three fields, so for the circle shape the
 * internal logical name might be 'crl', the displayed name 'Circle' and
 * description 'That's it. No, really, a round thing.'. Two shapes might be
 * displayed with names like 'Square' and 'Trapezoid'. However the access
 * keys might be 'sqr' and 'mud', for which descriptions might be that
 * 'that means more sides than a square' and 'look, if it isn't there yet,
 * it's gonna be'. You choose.
 *
 * @see Fields#getDisplayItems
 *
 */
public class FieldsComboBox extends JComboBox
{
	/**
	 * Rows in the format Fields expects. The model shows only the display items; this array maps
	 * the selected display text back to its logical value.
	 */
	private String[][] fieldsData;
	
	public FieldsComboBox(String[][] data)
	{
		super(new PWDefaultComboBoxModel(Fields.getDisplayItems(data)));
		fieldsData = data;
	}
	
	public FieldsComboBox(ComponentSettings settings, String key, String[][] data)
	{
		this(data);
		// The settings key is "combo." plus key, e.g. key "side" uses "combo.side".
		settings.initComponent("combo." + key, this, "");
	}

	public FieldsComboBox(ComponentSettings settings, String key, String[][] data, String def)
	{
		this(settings, key, data);
		// Runs after initComponent, so def is the final selection.
		setSelectedValue(def);
	}
	
	public void setData(String[][] data)
	{
		setModel(new PWDefaultComboBoxModel(Fields.getDisplayItems(data)));
		// Model and lookup table are replaced together so getSelectedValue keeps matching the
		// items shown.
		fieldsData = data;
	}

	public String getSelectedValue()
	{
		return Fields.getValue(fieldsData, (String)getSelectedItem());
	}

	public void setSelectedValue(String value)
	{
		String disp = Fields.getDisplay(fieldsData, value);
		ComboUtilities.setSelectedString(this, disp, false);
		// If value maps to an empty display string, the raw value is selected instead. Whether it
		// may be taken as typed text follows isEditable.
		if(disp != null
		&& disp.length() == 0
		&& value != null
		&& value.length() > 0)
		{
			ComboUtilities.setSelectedString(this, value, isEditable);
		}
	}
}

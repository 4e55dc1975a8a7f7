/*
 * Cell editor backed by a DateSpinner that hands back the spinner's date value when editing ends.
 */
package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.DateSpinner;

public class DateSpinnerEditor extends SpinnerEditor
{
	public DateSpinnerEditor(DateSpinner spinner)
	{
		this.spinner = spinner;
	}
	
	public DateSpinnerEditor(String displayFormat)
	{
		this.spinner = new DateSpinner(displayFormat);
	}
	
	public Object getCellEditorValue()
	{
		return ((DateSpinner)spinner).getDateValue();
	}
}

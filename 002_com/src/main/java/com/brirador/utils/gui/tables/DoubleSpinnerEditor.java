/*
 * Cell editor backed by a DoubleSpinner. The convenience constructor limits values to plus or
 * minus 9,999,999,999 with a 0.01 step.
 */
package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.DoubleSpinner;

public class DoubleSpinnerEditor extends SpinnerEditor
{
	public DoubleSpinnerEditor(DoubleSpinner spinner)
	{
		this.spinner = spinner;
	}
	
	public DoubleSpinnerEditor(double initial)
	{
		this.spinner = new DoubleSpinner(initial, -9999999999.00, 9999999999.00, 0.01);
	}
	
	public Object getCellEditorValue()
	{
		return ((DoubleSpinner)spinner).getDisplayedValue(false);
	}
}

/*
 * Cell editor backed by a LongSpinner stepping by one. Without explicit bounds it is limited to
 * the 32-bit int range.
 */
package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.LongSpinner;

public class LongSpinnerEditor extends SpinnerEditor
{
	public LongSpinnerEditor(long initial, long min, long max)
	{
		this.spinner = new LongSpinner(initial, min, max, 1l);
	}
	
	public LongSpinnerEditor(long initial)
	{
		this(initial, -2147483648L, 2147483647L);
	}
	
	public Object getCellEditorValue()
	{
		return ((LongSpinner)spinner).getDisplayedValue(false);
	}
}

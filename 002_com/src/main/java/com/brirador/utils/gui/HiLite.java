/*
 * Focus listener that highlights one component at a time. Text components get all their text
 * selected, and others get a background colour from the "defaultprefs.DEFAULT_HILITE" preference.
 * compOld and colorOld remember the last component, so its original background is restored before
 * the next highlight or on a permanent focus loss. An optional HiLiteListener can veto either
 * event by returning false.
 */
package com.brirador.utils.gui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class HiLite implements FocusListener
{
	Color colorOld = null;
	JComponent compOld = null;
	HiLiteListener _caller = null;

	public HiLite()
	{
	}

	public HiLite(HiLiteListener caller)
	{
		_caller = caller;
	}
  
	void resetOld()
	{
		if(compOld != null)
		{
			compOld.setBackground(colorOld);
			compOld.invalidate();
			compOld.repaint();
		}

		compOld = null;
	}

	public void focusGained(FocusEvent e)
	{
		int hi = 0;
		JComponent cur = (JComponent)e.getComponent();

		if(_caller != null)
		{
			if(!_caller.hiLiteFocusGained(e))
			{
				return;
			}
		}
	
		// Must run before colorOld is overwritten, or the previous component keeps the highlight.
		resetOld();
		colorOld = cur.getBackground();
		compOld = cur;

		hi = 0xff00cc00;
		String str = 
			ResourceBundleAccess.getInstance().getString("defaultprefs.DEFAULT_HILITE", "50,100,255");
		Color hiColor = ColorUtilities.parseColor(str);

		if(cur instanceof JTextComponent)
		{
			final JTextComponent text = (JTextComponent)cur;
			// Deferred so the selection happens after the current focus event is handled.
			SwingUtilities.invokeLater(new Runnable(){
					 public void run() { text.selectAll(); }
				 });
		}
		else
		{
			cur.setBackground(hiColor);
			cur.invalidate();
		}
	}

	public void focusLost(FocusEvent e)
	{
		JComponent cur = (JComponent)e.getComponent();

		if(_caller != null)
		{
			if(!_caller.hiLiteFocusLost(e))
			{
				return;
			}
		}

		if(e.isTemporary())
		{
			// A temporary focus loss keeps the highlight.
			return;
		}
	
		resetOld();
	}
}

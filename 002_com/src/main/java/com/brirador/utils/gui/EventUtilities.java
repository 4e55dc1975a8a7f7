package com.brirador.utils.gui;

import com.brirador.utils.ArrayUtil;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * Helpers that register a listener only when that exact instance is not already on the component.
 * Repeated setup code then does not make one handler run several times per event.
 */
public class EventUtilities
{
	private EventUtilities()
	{
		// Static utility methods only.
	}

	/**
	 * Return true if the listener is a change listener on the tab pane.
	 *
	 * @param tabbedPane Tabbed pane to check.
	 * @param cl Listener to look for.
	 * @return True if the listener is a change listener on the tab pane.
	 */
	public static boolean isChangeListener(JTabbedPane tabbedPane, ChangeListener cl)
	{
		ChangeListener[] listeners = tabbedPane.getChangeListeners();
		return ArrayUtil.containsIdentity(listeners, cl);
	}

	/**
	 * Add a change listener to the tab pane if it doesn't already have one.
	 *
	 * @param tabbedPane Tabbed pane to add to.
	 * @param cl Listener to add.
	 * @return True if the add was successful.
	 */
	public static boolean addChangeListener(JTabbedPane tabbedPane, ChangeListener cl)
	{
		// Checking and adding are separate steps, so calls for the same pane must not run at the
		// same time, or both could add the listener.
		if (!isChangeListener(tabbedPane, cl))
		{
			tabbedPane.addChangeListener(cl);
			// True means this call registered the listener. False means it was already present and
			// nothing changed.
			return true;
		}

		return false;
	}

	/**
	 * Return true if the listener is an action listener on the combo box.
	 *
	 * @param comboBox Combo box to check.
	 * @param al Listener to look for.
	 * @return True if the listener is a action listener on the combo box.
	 */
	public static boolean isActionListener(JComboBox comboBox, ActionListener al)
	{
		ActionListener[] listeners = comboBox.getActionListeners();
		return ArrayUtil.containsIdentity(listeners, al);
	}

	/**
	 * Add an action listener to the combo box if it doesn't already have one.
	 *
	 * @param combo Combo box to add to.
	 * @param al Listener to add.
	 * @return True if the add was successful.
	 */
	public static boolean addActionListener(JComboBox combo, ActionListener al)
	{
		// Same contract as addChangeListener: returns false and adds nothing when the instance is
		// already registered.
		if (!isActionListener(combo, al))
		{
			combo.addActionListener(al);
			return true;
		}

		return false;
	}

	/**
	 * Return true if the listener is a internal frame listener on the internal frame.
	 *
	 * @param frame JInternalFrame to check.
	 * @param ifl Listener to look for.
	 * @return True if the listener is a internal frame listener on the internal frame.
	 */
	public static boolean isInternalFrameListener(JInternalFrame frame, InternalFrameListener ifl)
	{
		InternalFrameListener[] listeners = frame.getInternalFrameListeners();
		return ArrayUtil.containsIdentity(listeners, ifl);
	}

	/**
	 * Add an internal frame listener to the internal frame if it doesn't already have one.
	 *
	 * @param frame JInternalFrame to add to.
	 * @param ifl Listener to add.
	 * @return True if the add was successful.
	 */
	public static boolean addInternalFrameListener(JInternalFrame frame, InternalFrameListener ifl)
	{
		// Returns false without adding when this frame already holds the same listener instance.
		if (!isInternalFrameListener(frame, ifl))
		{
			frame.addInternalFrameListener(ifl);
			return true;
		}

		return false;
	}


	/**
	 * Return true if the listener is a component listener on the component.
	 *
	 * @param component Component to check.
	 * @param cl Listener to look for.
	 * @return True if the listener is a component listener on the component.
	 */
	public static boolean isComponentListener(Component component, ComponentListener cl)
	{
		ComponentListener[] listeners = component.getComponentListeners();
		return ArrayUtil.containsIdentity(listeners, cl);
	}

	/**
	 * Add an component listener to the component if it doesn't already have one.
	 *
	 * @param component Component to add to.
	 * @param cl Listener to add.
	 * @return True if the add was successful.
	 */
	public static boolean addComponentListener(Component component, ComponentListener cl)
	{
		// Returns false without adding when this component already holds the same listener
		// instance.
		if (!isComponentListener(component, cl))
		{
			component.addComponentListener(cl);
			return true;
		}

		return false;
	}
}

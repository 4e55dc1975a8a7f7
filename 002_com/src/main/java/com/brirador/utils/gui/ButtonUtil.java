package com.brirador.utils.gui;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Utility class for creating styles of buttons.
 *
 */

public class ButtonUtil
{
	private static final ComponentSettings settings = ComponentSettings.getInstance("commons");

	private static final int TOOLBAR_MARGIN = 2;  // The margin used for the JButtons used on the toolbars.

	private static final int THIN_MARGIN    = 4;  // The left and right margin used on thin buttons.

	/**
	 * This method returns a new small button which has no margin, for places where space is at a premium.
	 *
	 * @return JButton      New JButton of small size.
	 */
	public static JButton createSmallButton()
	{
		JButton b = new JButton();
		// All four insets are zero so the icon or text fills the button where space is tight.
		b.setMargin(new Insets(0, 0, 0, 0));
		return b;
	}

	/**
	 * This method accepts an existing button and causes the button to have a thin margin.
	 *
	 * @param b      Button to be made thin.
	 */
	public static void makeThin(AbstractButton b)
	{
		Insets in = b.getMargin();
		// Keeps the look-and-feel top and bottom insets and narrows only the sides. For example,
		// insets (2,14,2,14) become (2,4,2,4).
		b.setMargin(new Insets(in.top, THIN_MARGIN, in.bottom, THIN_MARGIN));
	}

	/**
	 * @return A thin button of the standard size.
	 */
	public static JButton createThinButton()
	{
		JButton button = new JButton();
		makeThin(button);
		return button;
	}

	/**
	 * @param action
	 * @return    This method returns a thin JButton initialized with the given action.
	 */
	public static JButton createThinButton(Action action)
	{
		JButton button = createThinButton();
		// The action supplies the button's text, icon and handler; the thin margin set earlier
		// stays.
		button.setAction(action);
		return button;
	}

	/**
	 * This method returns a new JButton using the toolbar margin and intended to fit right into a toolbar.
	 */
	public static JButton createToolbarButton()
	{
		JButton button = new JButton();
		// The same 2-pixel inset on every side keeps toolbar buttons uniform.
		button.setMargin(new Insets(TOOLBAR_MARGIN, TOOLBAR_MARGIN, TOOLBAR_MARGIN, TOOLBAR_MARGIN));
		return button;
	}

	/**
	 * Generic button builder method.
	 * @param usageKey Key identifying the usage of the button.
	 */
	private static JButton createButton(String usageKey)
	{
		JButton button = new JButton();
		// The usage key gains the "button." prefix: "confirm" is looked up as "button.confirm"
		// under the "commons" settings.
		settings.initComponent("button." + usageKey, button);
		return button;
	}

	/**
	 *  Create a small button.
	 * @param usageKey Key identifying the usage of the button.
	 */
	private static JButton createSmallButton(String usageKey)
	{
		JButton button = ButtonUtil.createSmallButton();
		// Same key shape as createButton, but on a zero-margin button.
		settings.initComponent("button." + usageKey, button);
		return button;
	}

	/**
	 * @return Confirm button.
	 */
	public static JButton createConfirmButton()
	{
		return ButtonUtil.createButton("confirm");
	}

	/**
	 * @return Cancel button.
	 */
	public static JButton createCancelButton()
	{
		return ButtonUtil.createButton("cancel");
	}

	/**
	 * @return Save button.
	 */
	public static JButton createSaveButton()
	{
		return ButtonUtil.createSmallButton("save");
	}

	/**
	 * @return File navigate button.
	 */
	public static JButton createFileNavigateButton()
	{
		return ButtonUtil.createSmallButton("file_navigate");
	}

	/**
	 * @return File open button.
	 */
	public static JButton createFileOpenButton()
	{
		return ButtonUtil.createSmallButton("file_open");
	}

} // End class ButtonUtil.

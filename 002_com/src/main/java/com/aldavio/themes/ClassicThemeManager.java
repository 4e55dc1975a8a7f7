/*
 * Supplies GUI colors from the installed look and feel where it defines them, with fixed fallbacks
 * otherwise. A fixed palette for the log viewer is filled in the constructor. DarkThemeManager
 * extends this class and brightens that palette for its own log colors.
 */
package com.aldavio.themes;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * The classic (light) theme: the look and feel's own colors, icons as they are named.
 */
public class ClassicThemeManager implements ThemeManager {
	/**
	 * Shared by getAldavioBlue and getAboutDialogForegroundColor.
	 */
	private static final Color ALDAVIO_BLUE = new Color(0, 51, 153);

	/**
	 * Keys are the log viewer names listed in ThemeManager. "Other" must stay in the map, because
	 * unknown keys fall back to it.
	 */
	private final Map<String, Color> logViewerColors = new HashMap<String, Color>();

	public ClassicThemeManager() {
		logViewerColors.put("LineNumberBgColor", new Color(230, 230, 230));
		logViewerColors.put("LineNumberFgColor", Color.GRAY);
		logViewerColors.put("DateFgColor", new Color(0, 0, 160));
		logViewerColors.put("Critical", new Color(160, 0, 0));
		logViewerColors.put("Severe", Color.RED);
		logViewerColors.put("Warning", new Color(204, 102, 0));
		logViewerColors.put("Info", Color.BLACK);
		logViewerColors.put("Config", new Color(0, 102, 0));
		logViewerColors.put("Fine", new Color(64, 64, 64));
		logViewerColors.put("Finer", new Color(96, 96, 96));
		logViewerColors.put("Finest", new Color(128, 128, 128));
		logViewerColors.put("Other", Color.BLACK);
	}

	/**
	 * UIManager is asked on every call, so a look and feel installed later is picked up. The
	 * fallback applies only when the key has no color; a missing Desktop.background, for example,
	 * gives (212, 208, 200).
	 */
	protected static Color ui(String key, Color fallback) {
		Color c = UIManager.getColor(key);
		return c != null ? c : fallback;
	}

	/**
	 * Example: "ok" and "png" give "ok.png".
	 */
	public String getIconKey(String name, String extension) {
		return name + "." + extension;
	}

	public String getBackgroundImageName() {
		return "pw_watermark.png";
	}

	public Color getLogViewerColor(String key) {
		Color c = logViewerColors.get(key);
		// Example: "Debug" is not in the map, so it gets the "Other" color, black.
		return c != null ? c : logViewerColors.get("Other");
	}

	public Color getAldavioBlue() {
		return ALDAVIO_BLUE;
	}

	public Color getBackgroundColor() {
		return ui("Panel.background", new Color(238, 238, 238));
	}

	public Color getForegroundColor() {
		return ui("Label.foreground", Color.BLACK);
	}

	/**
	 * Reads the same UIManager key as getForegroundColor.
	 */
	public Color getLabelColor() {
		return ui("Label.foreground", Color.BLACK);
	}

	public Color getDesktopBackgroundColor() {
		return ui("Desktop.background", new Color(212, 208, 200));
	}

	/**
	 * mainToolBar does not change the result.
	 */
	public Color getToolBarBackground(boolean mainToolBar) {
		return ui("ToolBar.background", new Color(238, 238, 238));
	}

	public Color getForegroundOfMenuBar() {
		return ui("MenuBar.foreground", Color.BLACK);
	}

	public Color getOrderPanelColor() {
		return ui("Panel.background", new Color(238, 238, 238));
	}

	public Color getEditableFieldBackground() {
		return ui("TextField.background", Color.WHITE);
	}

	public Color getNonEditableFieldBackground() {
		return ui("TextField.inactiveBackground", new Color(238, 238, 238));
	}

	public Color getFormatedTextFieldBackgroundColor() {
		return ui("FormattedTextField.background", Color.WHITE);
	}

	public Color getComboBoxBackgroundColor() {
		return ui("ComboBox.background", Color.WHITE);
	}

	public Color getComboBoxForegroundColor() {
		return ui("ComboBox.foreground", Color.BLACK);
	}

	public Color getAutoFilterComboBoxForegroundColor() {
		return ui("ComboBox.foreground", Color.BLACK);
	}

	/**
	 * Some colors ignore the look and feel: this one, the about dialog's blue and the frozen
	 * columns' background.
	 */
	public Color getErrorMessageBackgroundColor() {
		return Color.RED;
	}

	public Color getAboutDialogForegroundColor() {
		return ALDAVIO_BLUE;
	}

	public Color getZorbaGUIBackgroundColor() {
		return ui("Table.background", Color.WHITE);
	}

	public Color getZorbaGUIForegroundColor() {
		return ui("Table.foreground", Color.BLACK);
	}

	public Color getZorbaGUISplitPanelBackground() {
		return ui("SplitPane.background", new Color(238, 238, 238));
	}

	public Color getZorbaTreeBackground() {
		return ui("Tree.background", Color.WHITE);
	}

	public Color getZorbaTreeSelectedRowBackgroundColor() {
		return ui("Tree.selectionBackground", new Color(184, 207, 229));
	}

	public Color getFrozenColumnsBackgroundColor() {
		return new Color(230, 236, 245);
	}
}

/*
 * Replaces every classic color with fixed dark values that do not depend on the look and feel.
 * Icon names are mapped through the theme bundle, and most log viewer colors are brightened
 * classic ones.
 */
package com.aldavio.themes;

import java.awt.Color;

/**
 * The dark theme: dark backgrounds and light text. An entry of the theme bundle (ThemeBundleAccess)
 * for an icon replaces the icon's file name.
 */
public class DarkThemeManager extends ClassicThemeManager {
	/**
	 * Shared by the panel, tool bar, order panel, non-editable field, table, split pane and tree
	 * backgrounds.
	 */
	private static final Color BACKGROUND = new Color(43, 43, 43);
	/**
	 * Used for editable fields, combo boxes and the log viewer's line numbers.
	 */
	private static final Color FIELD_BACKGROUND = new Color(60, 63, 65);
	private static final Color FOREGROUND = new Color(220, 220, 220);
	private static final Color LIGHT_BLUE = new Color(104, 151, 187);

	public String getIconKey(String name, String extension) {
		// Example: for "ok" and "png", the bundle entry iconfile.ok.png gives the file name when
		// it exists; otherwise the result is "ok.png".
		String mapped = ThemeBundleAccess.getInstance().getIconFileName(name + "." + extension);
		return mapped != null ? mapped : super.getIconKey(name, extension);
	}

	public String getBackgroundImageName() {
		return "pw_watermark_dark.png";
	}

	public Color getLogViewerColor(String key) {
		if ("LineNumberBgColor".equals(key)) {
			return FIELD_BACKGROUND;
		}
		if ("LineNumberFgColor".equals(key) || "Info".equals(key) || "Other".equals(key)) {
			return FOREGROUND;
		}
		if ("DateFgColor".equals(key)) {
			return LIGHT_BLUE;
		}
		// Level colors go through Color.brighter, which scales each component by 1/0.7 and caps it
		// at 255. Critical (160, 0, 0) becomes (228, 0, 0), and Warning (204, 102, 0) becomes
		// (255, 145, 0).
		return super.getLogViewerColor(key).brighter();
	}

	public Color getAldavioBlue() {
		return LIGHT_BLUE;
	}

	public Color getBackgroundColor() {
		return BACKGROUND;
	}

	public Color getForegroundColor() {
		return FOREGROUND;
	}

	public Color getLabelColor() {
		return FOREGROUND;
	}

	public Color getDesktopBackgroundColor() {
		return new Color(30, 30, 30);
	}

	public Color getToolBarBackground(boolean mainToolBar) {
		return BACKGROUND;
	}

	public Color getForegroundOfMenuBar() {
		return FOREGROUND;
	}

	public Color getOrderPanelColor() {
		return BACKGROUND;
	}

	public Color getEditableFieldBackground() {
		return FIELD_BACKGROUND;
	}

	public Color getNonEditableFieldBackground() {
		return BACKGROUND;
	}

	public Color getFormatedTextFieldBackgroundColor() {
		return FIELD_BACKGROUND;
	}

	public Color getComboBoxBackgroundColor() {
		return FIELD_BACKGROUND;
	}

	public Color getComboBoxForegroundColor() {
		return FOREGROUND;
	}

	public Color getAutoFilterComboBoxForegroundColor() {
		return FOREGROUND;
	}

	public Color getErrorMessageBackgroundColor() {
		return new Color(255, 107, 104);
	}

	public Color getAboutDialogForegroundColor() {
		return FOREGROUND;
	}

	public Color getZorbaGUIBackgroundColor() {
		return BACKGROUND;
	}

	public Color getZorbaGUIForegroundColor() {
		return FOREGROUND;
	}

	public Color getZorbaGUISplitPanelBackground() {
		return BACKGROUND;
	}

	public Color getZorbaTreeBackground() {
		return BACKGROUND;
	}

	public Color getZorbaTreeSelectedRowBackgroundColor() {
		return new Color(75, 110, 175);
	}

	public Color getFrozenColumnsBackgroundColor() {
		return new Color(50, 54, 58);
	}
}

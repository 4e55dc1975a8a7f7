package com.aldavio.themes;

import java.awt.Color;

/**
 * The colors, icons and images of one GUI theme.
 */
public interface ThemeManager {

	/**
	 * The file name of the icon with the given name and extension in this theme, e.g. "ok.png".
	 */
	String getIconKey(String name, String extension);

	/**
	 * The file name, under the images directory, of the desktop's background image.
	 */
	String getBackgroundImageName();

	/**
	 * Colors of the log viewer: LineNumberBgColor, LineNumberFgColor, DateFgColor and one per log
	 * level (Critical, Severe, Warning, Info, Config, Fine, Finer, Finest, Other).
	 */
	Color getLogViewerColor(String key);

	Color getAldavioBlue();

	Color getBackgroundColor();

	Color getForegroundColor();

	Color getLabelColor();

	Color getDesktopBackgroundColor();

	Color getToolBarBackground(boolean mainToolBar);

	Color getForegroundOfMenuBar();

	Color getOrderPanelColor();

	Color getEditableFieldBackground();

	Color getNonEditableFieldBackground();

	Color getFormatedTextFieldBackgroundColor();

	Color getComboBoxBackgroundColor();

	Color getComboBoxForegroundColor();

	Color getAutoFilterComboBoxForegroundColor();

	Color getErrorMessageBackgroundColor();

	Color getAboutDialogForegroundColor();

	Color getZorbaGUIBackgroundColor();

	Color getZorbaGUIForegroundColor();

	Color getZorbaGUISplitPanelBackground();

	Color getZorbaTreeBackground();

	Color getZorbaTreeSelectedRowBackgroundColor();

	/**
	 * Background of the frozen (fixed) columns of a table.
	 */
	Color getFrozenColumnsBackgroundColor();
}

package com.aldavio.ui.plaf;

import com.aldavio.themes.ThemeFactory;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The split pane divider of the dark theme, painted in the theme's split pane background.
 */
public class CustomPlasticSplitPaneDivider extends BasicSplitPaneDivider {
	private static final long serialVersionUID = 1L;

	public CustomPlasticSplitPaneDivider(BasicSplitPaneUI ui) {
		super(ui);
		setBorder(null);
	}

	public void paint(Graphics g) {
		g.setColor(ThemeFactory.getThemeManager().getZorbaGUISplitPanelBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g);
	}
}

/*
 * Split pane UI that differs from the basic one only by creating a CustomPlasticSplitPaneDivider
 * as its divider; createUI returns a new instance on each call.
 */
package com.aldavio.ui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CustomPlasticSplitPaneUI extends BasicSplitPaneUI {

	public static ComponentUI createUI(JComponent x) {
		return new CustomPlasticSplitPaneUI();
	}

	public BasicSplitPaneDivider createDefaultDivider() {
		return new CustomPlasticSplitPaneDivider(this);
	}

}

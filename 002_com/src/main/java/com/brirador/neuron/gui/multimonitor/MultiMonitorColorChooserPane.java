package com.brirador.neuron.gui.multimonitor;

import com.brirador.neuron.gui.MainPTSFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class MultiMonitorColorChooserPane extends JColorChooser {
	private static final long serialVersionUID = 0L;

	/**
	 * Displays a modal color-chooser panel.
	 * <p/>
	 * If the Component <code>component</code> is null, the main frame is
	 * used as the dialog's parent. The dialog is centered on the screen
	 * under the current mouse position.
	 *
	 * @param component   a Component that identifies the parent of this
	 *                    new dialog.
	 * @param title       The string displayed on the dialog's title bar.
	 * @param initialColor the initially selected color for this
	 *                    dialog.
	 * @return Color the selected color or null if dialog is cancelled.
	 */
	public static Color showDialog(Component component,
	                               String title, Color initialColor)
			throws HeadlessException {
		// A null initial color falls back to white.
		JColorChooser pane = new JColorChooser((initialColor != null) ?
		                                       initialColor : Color.white);
		// Registered as the OK listener only; the cancel listener is null, and per the contract
		// cancel yields null.
		ColorTracker ok = new ColorTracker(pane);

		component = (component == null) ?
		            MainPTSFrame.getInstance() : component;

		JDialog dialog = createDialog(component, title, true, pane, ok, null);

		// Centering uses the dialog's current size, so it must follow createDialog.
		MultiMonitorUtilities.centerComponent(dialog);
		// Modal show blocks until the dialog closes, so the color read next is final.
		dialog.show();
		return ok.getColor();
	}
}

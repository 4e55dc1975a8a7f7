package com.brirador.neuron.gui.multimonitor;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * JFileChooser whose dialog opens centered on the screen under the current mouse position.
 */
public class MultiMonitorFileChooserPane extends JFileChooser {
	private static final long serialVersionUID = 0L;

	public MultiMonitorFileChooserPane(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		MultiMonitorUtilities.centerComponent(dialog);
		return dialog;
	}
}

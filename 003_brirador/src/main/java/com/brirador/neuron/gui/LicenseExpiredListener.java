/*
 * Action listener that, on any action event, tells the main frame its license has expired,
 * reaching that frame through the window listener's field.
 */
package com.brirador.neuron.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseExpiredListener implements ActionListener {

	private final MainWindowListener windowListener;

	LicenseExpiredListener(MainWindowListener windowListener) {
		this.windowListener = windowListener;
	}

	public void actionPerformed(ActionEvent event) {
		windowListener.mainFrame.licenseExpired();
	}
}

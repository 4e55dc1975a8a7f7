/*
 * Reacts to the main window's lifecycle. On opening, it restores each internal frame's iconified
 * state from the main frame's iconMap, registers a shutdown hook, starts the license timer and
 * checks the server status. On closing, it asks the main frame to shut down.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.UserValidatorTimer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.JInternalFrame;

class MainWindowListener extends WindowAdapter {

	final MainPTSFrame mainFrame;

	MainWindowListener(MainPTSFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void windowOpened(WindowEvent event) {
		try {
			Iterator it = mainFrame.iconMap.keySet().iterator();

			while (it.hasNext()) {
				JInternalFrame frame = (JInternalFrame) (it.next());
				// The map's values are Booleans saying whether each internal frame starts
				// iconified; a veto ends this loop early.
				frame.setIcon(((Boolean) (mainFrame.iconMap.get(frame))).booleanValue());
			}
		} catch (PropertyVetoException e) {
			// A vetoed iconify stops restoring the remaining frames and is otherwise ignored.
		}

		// The hook waits for the main frame's shutdown thread, if any, before the JVM exits.
		Runtime.getRuntime().addShutdownHook(new ShutdownHookThread(this));
		new UserValidatorTimer(new LicenseExpiredListener(this));
		mainFrame.serverStatusCheck();
	}

	public void windowClosing(WindowEvent event) {
		mainFrame.shutDown();
	}
}

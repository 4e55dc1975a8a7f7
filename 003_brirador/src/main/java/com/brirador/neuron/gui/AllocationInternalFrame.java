/*
 * Internal frame around an allocation split pane that, once it becomes displayable, sets the
 * pane's divider to a fixed proportion of its size.
 */
package com.brirador.neuron.gui;

import java.awt.EventQueue;

import javax.swing.JSplitPane;

class AllocationInternalFrame extends AldavioJInternalFrame {

	private final JSplitPane allocationPane;
	private final MainPTSFrame mainFrame;

	AllocationInternalFrame(MainPTSFrame mainFrame, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, JSplitPane allocationPane) {
		super(title, resizable, closable, maximizable, iconifiable);

		this.mainFrame = mainFrame;
		this.allocationPane = allocationPane;
	}

	public void addNotify() {
		super.addNotify();
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				// Posted to the event queue so it runs after addNotify has returned and the pane
				// is realized; 0.18 is a proportion, so the divider sits at 18% of the pane's
				// size.
				allocationPane.setDividerLocation(0.18);
		    }
		});
	}
}

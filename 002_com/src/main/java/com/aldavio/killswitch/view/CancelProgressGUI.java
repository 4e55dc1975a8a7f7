/*
 * A small panel that shows "Cancelled X of Y orders" above a progress bar, with a button that
 * opens the kill switch blotter. Its numbers come from the cancel progress singleton and are
 * re-read each time a CANCEL_PROGRESS_UPDATE event arrives. init has to run before setupGui,
 * because setupGui lays out the components that init creates. dispose unregisters the handler that
 * setupActions registers.
 */
package com.aldavio.killswitch.view;

import com.brirador.utils.gui.ImageLoader;
import com.aldavio.killswitch.utils.CancelProgressUtil;
import com.aldavio.library.event.Event;
import com.aldavio.library.event.EventHandler;
import com.aldavio.library.event.EventManager;
import com.aldavio.library.ui.PwProgressBar;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CancelProgressGUI extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String PROG_BAR_MSG_FORMAT = "Cancelled {0} of {1} orders";

	/**
	 * The id check means only progress update events cause a refresh.
	 */
	private final EventHandler HANDLER = new EventHandler(){
		public void handle(Event event) {
			if(!"CANCEL_PROGRESS_UPDATE".equals(event.getId())) return;
			updateCancelProgress();
		}
	};

	private JLabel progBarLabel;
	private JButton blotterButton;
	private JProgressBar progBar;

	CancelProgressGUI(){
		init();
		setupGui();
		setupActions();
	}

	private void init() {
		progBarLabel = new JLabel();

		progBar = new PwProgressBar();

		blotterButton = 
			new JButton(ImageLoader.loadAsIcon("images/navigate_up2.png"));
		blotterButton.setToolTipText("Launch Kill Switch Blotter");
		blotterButton.setMaximumSize(new Dimension(20, 20));
		// Shows the current counts at once, without waiting for the first event.
		updateCancelProgress();
	}

	private void setupGui(){
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(progBarLabel);
		panel.add(getBottomPanel());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	private void setupActions(){
		EventManager.getInstance().registerEventHandler("CANCEL_PROGRESS_UPDATE", 
					HANDLER);
		
		blotterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				KillSwitchBlotterLauncher.launch();
			}
		});
	}
	
	/**
	 * The progress bar in column 0 takes all extra width because its weightx is 1. The button in
	 * column 1 has weightx 0, so it gets no extra width.
	 */
	private JPanel getBottomPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1.0;
		cons.gridx = 0;
		panel.add(progBar, cons);

		cons.weightx = 0;
		cons.gridx ++;
		panel.add(blotterButton, cons);
		return panel;
	}

	void updateCancelProgress() {
		// Swing components are changed on the event dispatch thread, because update events can be
		// fired from whichever thread called updateTickets or delivered an execution.
		SimpleExecutorServices.runInEDT(new Runnable(){
			public void run() {
				int cancelledTickets = CancelProgressUtil.getInstance().getCancelledTicketsCount();
				int totalTickets = CancelProgressUtil.getInstance().getTotalTicketsCount();
				String message = MessageFormat.format(PROG_BAR_MSG_FORMAT, 
					cancelledTickets, totalTickets);
				
				progBarLabel.setText(message);
				// The maximum is set before the value so the value is not clamped; for example,
				// going from max 2 to 3 of 5 with setValue first would clamp the value to 2.
				progBar.setMaximum(totalTickets);
				progBar.setValue(cancelledTickets);				
			}
		});
	}

	void dispose() {
		EventManager.getInstance().unregisterEventHandler("CANCEL_PROGRESS_UPDATE", 
				HANDLER);
	}
}

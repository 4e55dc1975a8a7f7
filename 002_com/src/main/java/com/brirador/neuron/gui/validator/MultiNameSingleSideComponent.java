/*
 * Builds a Swing panel that summarizes one side of a multi-symbol order and shows it in a modal
 * dialog that records which button the user chose. The constructor fills the panel from the order
 * bean. showDialog wraps the panel in a dialog, moves onto the event dispatch thread if needed,
 * and blocks until shutDown disposes the dialog. The result is 0 for OK, 2 for Cancel, and -1 when
 * the window is closed or the display fails.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.Quant;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class MultiNameSingleSideComponent {
	
	private JPanel panel;

	private JButton okButton;

	private JDialog dialog;

	private WindowAdapter windowAdapter;

	/**
	 * This is the answer that showDialog returns. It stays -1 unless OK (0) or Cancel (2) is
	 * pressed.
	 */
	private int userInput = -1;

	public MultiNameSingleSideComponent(SingleSideMultiNameOrderBean singleSideData, String beginningText) {
		initGUI(singleSideData, beginningText);
	}

	private void initGUI(SingleSideMultiNameOrderBean singleSideData, String beginningText) {
		
		JPanel returnValue = new JPanel();
		
		returnValue.setLayout(new BoxLayout(returnValue, BoxLayout.Y_AXIS));
		returnValue.setAlignmentX(Component.LEFT_ALIGNMENT);

		
		// The labels are stacked top to bottom in this list's order, and the button row goes below
		// them.
		List<String> stringList = new ArrayList<String>();

		String destination = singleSideData.getDestination();
		String strategy = singleSideData.getStrategy();
		
		stringList.add(beginningText);
		stringList.add("# Symbols: " + singleSideData.getSymbolSize());
		stringList.add("Quantity: " + Quant.getDisplayQuantityInString(singleSideData.getOrderQuantity()));
		
		
		String side = singleSideData.getSide();
		// A MULTI side is resolved from the first bean in the first symbol list of the bean map,
		// so that map needs at least one key whose list is not empty. Any buy side is shown as the
		// display of "1" and any other side as the display of "2". A null or blank side goes into
		// the label unchanged.
		if(!StringUtils.isNullOrWhitespace(side)) {
			
			if(!"MULTI".equals(side)){
				side = Fields.getSideDisplay(side);
			} else {
				
				List<SingleOrderBean> orderInfos = singleSideData.getOrderBeans().get(singleSideData.getOrderBeans().keySet().iterator().next());
				side = orderInfos.get(0).getSide();
				if (Fields.isBuySide(side)) {
					side = Fields.getSideDisplay("1");
				} else {
					side = Fields.getSideDisplay("2");
				}
			}
			
		}
		stringList.add("Side: " + side);
		stringList.add("Approx. cost: " + Utils.formatPrice(singleSideData.getApproxCost(), ""));
		
		// A MULTI destination or strategy is shown as "*", and an empty value leaves its line out.
		if (!StringUtils.isNullOrEmpty(destination)) {
			if("MULTI".equals(destination)) {
				destination = "*";
			}
			stringList.add("Routing To: " + destination);
		}
		if (!StringUtils.isNullOrEmpty(strategy)) {
			if("MULTI".equals(strategy)) {
				strategy = "*";
			}
			stringList.add("Strategy: " + strategy);
		}

		/* buttons */
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		okButton = new JButton("  OK  ");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// userInput must be set before shutDown disposes the dialog, so that the blocked
				// setVisible call returns with the OK answer.
				userInput = 0;
				shutDown();
			}
		});
		buttonPane.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				userInput = 2;
				shutDown();
			}
		});
		buttonPane.add(cancelButton);
		
        Icon okIcon = ImageLoader.loadAsIcon("images/icons/16x16/check.png");
        Icon cancelIcon = ImageLoader.loadAsIcon("images/icons/16x16/delete.png");

        okButton.setIcon(okIcon);
        cancelButton.setIcon(cancelIcon);
        /* buttons end */
        
        
        for (String text : stringList) {
			JLabel label = new JLabel(text);
			returnValue.setAlignmentX(Component.LEFT_ALIGNMENT);
			returnValue.add(label);
		}
		returnValue.add(buttonPane);
		

		Border border = BorderFactory.createEmptyBorder(9, 9, 6, 6);
		returnValue.setBorder(border);
		this.panel = returnValue;
	}
	
	public int showDialog(final Component parentComponent, final String title) {
		
		if(!SwingUtilities.isEventDispatchThread()) {
			try {
				// invokeAndWait blocks the caller until the modal dialog has closed, so userInput
				// below holds the answer. If the call fails, -1 (closed) is returned.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showDialog(parentComponent, title);
					}
				});
			} catch(Exception e) {
				userInput = -1;
				Log.error(getClass().getName(), "showDialog", e);
			}

			return userInput;
		}

		Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentComponent);
		this.dialog = new AldavioJDialog(f, title, false);
		
		// The dialog is modal, so setVisible below blocks until shutDown disposes it. The return
		// that follows then reads whatever the buttons or windowClosing wrote into userInput.
		this.dialog.setModal(true);

		this.dialog.getContentPane().add("Center", this.panel);

		this.windowAdapter = new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				okButton.requestFocus();
			}

			// Closing the window counts as no answer, so the result is -1, the same as the initial
			// value.
			public void windowClosing(WindowEvent event) {
				userInput = -1;
				shutDown();
			}
		};
		this.dialog.addWindowListener(this.windowAdapter);
		this.dialog.setResizable(false);
		this.dialog.pack();

		MultiMonitorUtilities.centerComponent(this.dialog);

		this.dialog.setVisible(true);

		return userInput;
	}
	
	public void shutDown() {
		
		// shutDown can be called from any thread. Off the event dispatch thread the dispose is
		// queued rather than run at once.
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					shutDown();
				}
			});
			return;
		}

		// Removing the listener and clearing the field makes any later call do nothing, and no
		// further window events reach the adapter.
		if (this.dialog != null) {
			this.dialog.removeWindowListener(this.windowAdapter);
			this.dialog.dispose();
			this.dialog = null;
		}
		
	}

}

package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.ButtonUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel that has OK and Cancel buttons.
 */
@SuppressWarnings("serial")
public class OkCancelPanel extends JPanel {

	/**
	 * The OK button.
	 */
	public final JButton okay = ButtonUtil.createConfirmButton();

	/**
	 * The Cancel button.
	 */
	public final JButton cancel;

	/**
	 * Main constructor.
	 * 
	 * @param listener an ActionListener to be associated with the JButtons.
	 */
	public OkCancelPanel(final ActionListener listener) {
		super(new FlowLayout());
		okay.setName("OK");
		// A null listener is allowed, and the buttons are then created without one.
		if (listener != null) {
			okay.addActionListener(listener);
		}

		cancel = ButtonUtil.createCancelButton();
		cancel.setName("Cancel");
		if (listener != null) {
			cancel.addActionListener(listener);
		}

		this.add(okay);
		this.add(cancel);
	} // end method

	/**
	 * Programmatically clicks the OK button.
	 */
	public void clickOkay() {
		// Keeps the button shown as pressed for 5 ms. clickCancel uses the Swing default press
		// time.
		okay.doClick(5);
	} // end method

	/**
	 * Programmatically clicks the Cancel button.
	 */
	public void clickCancel() {
		cancel.doClick();
	} // end method

} // end class

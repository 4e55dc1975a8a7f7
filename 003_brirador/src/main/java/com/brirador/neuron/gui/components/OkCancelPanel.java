package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is an Okay Cancel panel that has special methods to
 * allow the caller to invoke the okay or cancel button.  This is
 * especially useful for dialogs.
 * 
 */
public class OkCancelPanel extends JPanel {
	/** the okay button. */
	public final JButton okay;
	/** the cancel button. */
	public final JButton cancel;

	/**
	 * Constructs a new OkCancelPanel component.
	 *
	 * @param listener the ActionListener the buttons fire.
	 */
	public OkCancelPanel(ActionListener listener) {
		super(new FlowLayout());
		
		okay = ButtonIconLoader.createOKButton();
		okay.setName("OK");
		// A null listener is allowed; the buttons then fire nothing until listeners are added
		// through the public fields.
		if (listener != null) okay.addActionListener(listener);
		cancel = ButtonIconLoader.createCancelButton();
		cancel.setName("Cancel");
		if (listener != null) cancel.addActionListener(listener);
		
		add(okay);
		add(cancel);
	}
	
	/** Invokes the okay button's action. */
	public void clickOkay() {
		// doClick blocks the calling thread for the press time before the action fires;
		// clickCancel uses the default press time.
		okay.doClick(5); // button is held pressed for 5ms
	}

	/** Invokes the cancel button's action. */
	public void clickCancel() {
		cancel.doClick();
	}
}

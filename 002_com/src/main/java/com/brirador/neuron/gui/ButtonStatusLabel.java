/*
 * Yellow rounded, unfocusable button used as a status indicator. Its colours switch among red,
 * yellow and green by status code, always on the event thread.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.gui.RoundedButton;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.UIManager;

public class ButtonStatusLabel extends JButton {
	public ButtonStatusLabel(String label) {
		super(label);
		setMargin(new Insets(2,4,2,4));
		setBackground(Color.YELLOW);
		setForeground(Color.BLACK);
		setFocusable(false);			
		RoundedButton.addRoundedBorder(this);		
	}
	
	/**
	 * Calls from other threads repost themselves through invokeLater and return at once. Code 0
	 * gives red with the look-and-feel button foreground, 1 gives yellow and 2 gives green. Any
	 * other code leaves the colours unchanged.
	 */
	public void setStatus(final int status) {
		
		if (! EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeLater(new Runnable() {
					public void run()
					{
						setStatus(status);
					}					
				});
			}
			catch (Throwable x)
			{
			}
			return;
		}
		
		switch (status) {
		case 0 :
			setBackground(Color.RED);
			setForeground(UIManager.getColor("Button.foreground"));
			break;
		case 1 :
			setBackground(Color.YELLOW);
			setForeground(Color.BLACK);
			break;
		case 2 :
			setBackground(Color.GREEN);
			setForeground(Color.BLACK);
			break;
		}
	}
}

package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A panel to display an orders text field.
 *   
 */
public class MessageTextPanel extends JPanel {
	/** the text area. */
	public final JTextArea textArea = new JTextArea();

	/**
	 * Constructs a new MessageTextPanel.
	 */
	public MessageTextPanel() {
		this(0);
	}

	/**
	 * Constructs a new MessageTextPanel.
	 * 
	 * @param rows the number of rows to show
	 */
	public MessageTextPanel(int rows) {
		super(new BorderLayout());

		textArea.setName("Text");
		JScrollPane scrollPane = new JScrollPane(textArea);
		// Zero or a negative count leaves the default height.
		if (rows > 0) {
			LayoutUtilities.configureScrollPaneHeight(scrollPane, textArea, rows);
		}
		add(scrollPane);
		LayoutUtilities.addTitledBorder(this, "Message");
	}
	
	/** @return the message text. */
	public String getText() {
		// Trimmed, so text that is only whitespace returns an empty string.
		return textArea.getText().trim();
	}
}

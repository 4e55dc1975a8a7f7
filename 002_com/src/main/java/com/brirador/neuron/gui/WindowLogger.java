/*
 * Flattens a Swing component tree into one text line of name=value pairs and hands it to
 * Log.userEvent. The public log clears a shared static buffer, then a private recursive walk
 * visits each container depth-first. The walk appends a pair for each input-like widget it
 * recognises and carries a dotted name prefix down to the children. The public entry is
 * synchronized because the buffer is static, so concurrent calls cannot interleave their output.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class WindowLogger {

	private static StringBuffer buffer = new StringBuffer();
	private static final String NL = System.getProperty("line.separator");

	public static synchronized void log(Container container) {
		buffer.delete(0, buffer.length());
		log(container, null);
		// Removes the trailing comma, if there is one.
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',')
			buffer.deleteCharAt(buffer.length() - 1);
		com.brirador.utils.Log.userEvent(buffer.toString());
	}

	/**
	 * Appends this container's own pair if it is a recognised widget, then recurses into every
	 * Container child with the prefix, which may have been extended. A null prefix means no named
	 * ancestor has been met yet. For example, a top panel named order holding a text field qty
	 * containing 100 yields order:qty=100 once the trailing comma is dropped.
	 */
	private static void log(Container container, String prefix) {
		String prefixText = (prefix == null) ? "" : prefix;

		if (container instanceof JComboBox) {
			JComboBox combobox = (JComboBox) container;
			buffer.append(prefixText + combobox.getName() + "=" + wrapString2(combobox.getSelectedItem()) + ',');
			prefix = extend(prefix, combobox.getName());
		}
		else if (container instanceof JList) {
			JList list = (JList) container;
			Object item = list.getSelectedValue();
			// With no selection the whole model is written in braces instead, so a list holding A
			// and B gives name={A,B}, and an empty model gives name={}.
			if (item == null) {
				ListModel model = list.getModel();
				if(model != null) {
			  buffer.append(prefixText + list.getName() + "={");
				final int SIZE = model.getSize();
				if(SIZE == 0)
					buffer.append("},");
				for(int i = 0; i < SIZE; i++) {
					buffer.append(model.getElementAt(i));
					if(i == SIZE -1)
						buffer.append("},");
					else
						buffer.append(",");
				}
				} else {
					buffer.append(prefixText + list.getName() + "=null,");
				}
			}
			else {
				buffer.append(prefixText + list.getName() + "=" + wrapString2(item) + ",");
			}
			prefix = extend(prefix, list.getName());
		}
		else if (container instanceof JTextField) {
			JTextField textField = (JTextField) container;
			buffer.append(prefixText + textField.getName() + "=" + wrapString2(textField.getText()) + ',');
			prefix = extend(prefix, textField.getName());
		}
		else if (container instanceof JTextArea) {
			JTextArea textArea = (JTextArea) container;
			buffer.append(prefixText + textArea.getName() + "=" + wrapString2(textArea.getText()) + ',');
			prefix = extend(prefix, textArea.getName());
		}
		else if (container instanceof JToggleButton) {
			JToggleButton toggleButton = (JToggleButton) container;
			buffer.append(prefixText + toggleButton.getName() + "=" + toggleButton.isSelected() + ',');
			prefix = extend(prefix, toggleButton.getName());
		}
		else if ((container instanceof JLabel) && (container.getName() != null)) {
			final JLabel label = (JLabel) container;
			buffer.append(prefixText + label.getName() + "=" + wrapString2(label.getText()) + ',');
			prefix = extend(prefix, label.getName());
		}
		else if (container.getName() != null) {
			// The first named plain container becomes a colon-terminated heading and its prefix
			// turns empty, so its children are written without leading path dots.
			if (prefix == null) {
				buffer.append(container.getName() + ":");
				prefix = "";
			} else {
				prefix = extend(prefix, container.getName());
			}
		}
		final Component[] children = container.getComponents();
		final int LENGTH = children.length;
		for (int i = 0; i < LENGTH; i++)
			if (children[i] instanceof Container)
				log((Container) children[i], prefix);
	}

	/**
	 * Null and empty prefixes both start a fresh path: extend("", "p2") gives p2. while
	 * extend("a.", "b") gives a.b.
	 */
	private static String extend(String prefix, String name) {
		if (prefix == null || "".equals(prefix))
			return name + ".";
		return prefix + name + ".";
	}

	private static String wrapString2(Object object) {
		if (object == null)
			return "null";
		return object.toString();
	}
}

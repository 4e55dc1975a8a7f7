/*
 * Repeats JOptionPane's static dialog helpers so that each dialog is built from this subclass and
 * positioned before it is shown. The message and confirm overloads fill in defaults and all end in
 * showOptionDialog. showOptionDialog creates the pane and builds the dialog, moves it with
 * MultiMonitorUtilities.centerComponent, shows it modally, and maps the answer through
 * selectedOption. showInputDialog takes the same steps with an input field and returns the entered
 * value. showOptionDialogInCenterView places the dialog relative to the parent instead.
 */
package com.brirador.neuron.gui.multimonitor;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * JOptionPane whose dialogs open centered on the screen under the current mouse position.
 */
public class MultiMonitorOptionPane extends JOptionPane {
	private static final long serialVersionUID = 0L;

	public MultiMonitorOptionPane(Object message, int messageType, int optionType,
	                              Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	public static void showMessageDialog(Component parentComponent, Object message)
			throws HeadlessException {
		showMessageDialog(parentComponent, message,
		                  UIManager.getString("OptionPane.messageDialogTitle"), INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parentComponent, Object message,
	                                     String title, int messageType) throws HeadlessException {
		showMessageDialog(parentComponent, message, title, messageType, null);
	}

	public static void showMessageDialog(Component parentComponent, Object message,
	                                     String title, int messageType, Icon icon) throws HeadlessException {
		// A message dialog has only the default OK option, so its result is dropped.
		showOptionDialog(parentComponent, message, title, DEFAULT_OPTION,
		                 messageType, icon, null, null);
	}

	public static int showConfirmDialog(Component parentComponent, Object message)
			throws HeadlessException {
		// The one-argument confirm asks yes, no and cancel under the look and feel's default
		// title.
		return showConfirmDialog(parentComponent, message,
		                         UIManager.getString("OptionPane.titleText"), YES_NO_CANCEL_OPTION);
	}

	public static int showConfirmDialog(Component parentComponent, Object message,
	                                    String title, int optionType) throws HeadlessException {
		return showConfirmDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent, Object message,
	                                    String title, int optionType, int messageType) throws HeadlessException {
		return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
	}

	public static int showConfirmDialog(Component parentComponent, Object message,
	                                    String title, int optionType, int messageType, Icon icon)
			throws HeadlessException {
		return showOptionDialog(parentComponent, message, title, optionType,
		                        messageType, icon, null, null);
	}

	public static int showOptionDialog(Component parentComponent, Object message,
	                                   String title, int optionType, int messageType,
	                                   Icon icon, Object[] options, Object initialValue)
			throws HeadlessException {
		JOptionPane pane = new MultiMonitorOptionPane(message, messageType, optionType,
		                                              icon, options, initialValue);
		pane.setInitialValue(initialValue);
		// The pane takes the text direction of the parent, or of the shared root frame when there
		// is no parent.
		pane.setComponentOrientation(((parentComponent == null) ?
		                              getRootFrame() : parentComponent).getComponentOrientation());
		JDialog dialog = pane.createDialog(parentComponent, title);
		// Centered under the mouse, after createDialog has sized the dialog.
		MultiMonitorUtilities.centerComponent(dialog);
		// Focus goes to the initial value before showing. show blocks until the modal dialog is
		// closed, and dispose then frees its window resources.
		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();
		return selectedOption(pane, options);
	}

	/**
	 * Like showOptionDialog, but the dialog is centered on the parent component instead of
	 * the screen under the mouse.
	 */
	public static int showOptionDialogInCenterView(Component parentComponent, Object message,
	                                               String title, int optionType, int messageType)
			throws HeadlessException {
		// No icon, options or initial value, so the look and feel's buttons for optionType are
		// used, and the answer is the Integer of the pressed button.
		JOptionPane pane = new MultiMonitorOptionPane(message, messageType, optionType,
		                                              null, null, null);
		JDialog dialog = pane.createDialog(parentComponent, title);
		dialog.setLocationRelativeTo(parentComponent);
		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();
		return selectedOption(pane, null);
	}

	public static Object showInputDialog(Component parentComponent, Object message,
	                                     String title, int messageType, Icon icon,
	                                     Object[] selectionValues, Object initialSelectionValue)
			throws HeadlessException {
		JOptionPane pane = new MultiMonitorOptionPane(message, messageType, OK_CANCEL_OPTION,
		                                              icon, null, null);
		// wantsInput adds a text field, or a list or combo box when selectionValues is non-null,
		// preselected with initialSelectionValue.
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		pane.setComponentOrientation(((parentComponent == null) ?
		                              getRootFrame() : parentComponent).getComponentOrientation());
		JDialog dialog = pane.createDialog(parentComponent, title);
		MultiMonitorUtilities.centerComponent(dialog);
		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();

		Object value = pane.getInputValue();
		// UNINITIALIZED_VALUE means no input was committed, as when the dialog is cancelled or
		// closed, and it is reported as null.
		if (value == UNINITIALIZED_VALUE) {
			return null;
		}
		return value;
	}

	// The answer of a closed dialog, as JOptionPane reports it.
	private static int selectedOption(JOptionPane pane, Object[] options) {
		Object selectedValue = pane.getValue();
		// A null value means the window was closed without pressing a button.
		if (selectedValue == null) {
			return CLOSED_OPTION;
		}
		if (options == null) {
			// Without custom options the value is the Integer of the standard button, e.g.
			// YES_OPTION; anything else counts as closed.
			if (selectedValue instanceof Integer) {
				return ((Integer) selectedValue).intValue();
			}
			return CLOSED_OPTION;
		}
		// With custom options the answer is the index of the first option equal to the chosen
		// value, e.g. options {"Buy","Sell"} with "Sell" chosen gives 1. No match counts as
		// closed.
		for (int counter = 0, maxCounter = options.length; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue)) {
				return counter;
			}
		}
		return CLOSED_OPTION;
	}
}

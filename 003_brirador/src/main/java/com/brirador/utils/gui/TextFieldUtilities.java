package com.brirador.utils.gui;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/** This collection of static methods makes it easier
 * to work with several types of special Swing text field.
 */
public class TextFieldUtilities {

	/**
	 * Cache for the Integer class, filled on the first call to createIntegerTextField and reused
	 * after that.
	 */
	static Class integerClass;

	/** Document limiting the text to a maximum length */
	private static class JTextFieldLimit extends CaseDocument {
		private final int limit;
		private final boolean isDigits;

		JTextFieldLimit(int limit, boolean isDigits, boolean isUpperCase) {
			super(isUpperCase);
			this.limit = limit;
			this.isDigits = isDigits;
		}

		/**
		 * An insert goes in whole or not at all: a non-digit (when isDigits) or a result longer
		 * than limit rejects the entire string, with no truncation.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null) return;

			// This bit of code is only needed if you want to only enter in numbers
			if (isDigits) {
				for (int i = 0; i < str.length(); i++) {
					if (!Character.isDigit(str.charAt(i))) {
						return;
					}
				}
			}

			// With limit 5 and 3 characters present, pasting "abc" gives 6 > 5, so nothing is
			// inserted; "ab" gives exactly 5 and is accepted.
			if ((getLength() + str.length()) <= limit) {
				// Goes through CaseDocument, so upper-casing happens only after the length and
				// digit checks pass.
				super.insertString(offset, str, attr);
			}
		}
	}

	/** Poor man's Swing jtf.setUpperCase() */
	private static class CaseDocument extends PlainDocument {

		/**
		 * A null insert is ignored and never reaches PlainDocument.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null) return;
			if (isUpperCase) {
				char[] upper = str.toCharArray();
				for (int i = 0; i < upper.length; i++) {
					upper[i] = Character.toUpperCase(upper[i]);
				}
				super.insertString(offset, new String(upper), attr);
			}
			else {
				super.insertString(offset, str, attr);
			}
		}

		private boolean isUpperCase = true;

		public CaseDocument(boolean isUpperCase) {
			this.isUpperCase = isUpperCase;
		}
	}

	/** Make it maximum length */
	public static void makeMaximumLength(JComboBox comboBox, int maxLength, boolean isUpperCase) {
		Component c = comboBox.getEditor().getEditorComponent();
		// An editor that is not a JTextField is left unchanged, with no error.
		if (c instanceof JTextField) {
			TextFieldUtilities.makeMaximumLength(
				(JTextField)c,
				maxLength,
				isUpperCase);
		}
	}

	/** Make it maximum length */
	public static void makeMaximumLength(JTextField textField, int maxLength, boolean isUpperCase) {
		// The new document starts empty, so any text already in the field is dropped.
		textField.setDocument(new JTextFieldLimit(maxLength, false, isUpperCase));
	}

	/** Make it all upper case */
	public static void makeUpperCase(JComboBox comboBox) {
		// Unlike the length variant, this casts without checking, so a non-JTextField editor
		// throws ClassCastException.
		TextFieldUtilities.makeUpperCase(
			(JTextField)comboBox.getEditor().getEditorComponent());
	}

	/** Make it all upper case */
	public static void makeUpperCase(JTextField textField) {
		textField.setDocument(new CaseDocument(true));
	}

	/** Create a text field with mandatory min/max validation */
	public static JFormattedTextField createIntegerTextField(int minimum, int maximum) {
		// Pattern "0" formats with no decimals and no grouping separators.
		NumberFormatter formatter = new NumberFormatter(new DecimalFormat("0"));
		// Minimum and maximum are inclusive; the formatter treats values outside them as invalid.
		formatter.setMinimum(new Integer(minimum));
		formatter.setMaximum(new Integer(maximum));
		// DecimalFormat parses whole numbers as Long; setting Integer makes the field's value an
		// Integer, to match the bounds.
		formatter.setValueClass(integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
		return new JFormattedTextField(formatter);
	}

	/** Same as JTextField except with limited length */
	public static JTextField createMaximumLengthTextField(int length, boolean isUpperCase) {
		JTextField textField = new JTextField();
		textField.setDocument(new JTextFieldLimit(length, false, isUpperCase));
		return textField;
	}

	/** Same as JTextField except with limited length */
	public static JTextField createMaximumLengthTextField(int length) {
		// Defaults to no upper-casing.
		return createMaximumLengthTextField(length, false);
	}

	/** Load a class (throws runtime error if fails) */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

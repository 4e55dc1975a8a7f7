/*
 * Abstract panel for symbol entry that pairs a subclass's input component with a clickable case
 * toggle. The isPressed flag is shared with CaseDocument: while it is true, every inserted
 * character is upper-cased. Subclasses create their component, install a CaseDocument and then
 * call initialize.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class SymbolComponent extends JPanel {

	/**
	 * True means upper-case mode; CaseDocument reads it on every insert.
	 */
	protected boolean isPressed = true;
	private static final String UPPERCASE_TOOLTIP = "Upper Case - click to change.";
	private static final String MIXEDCASE_TOOLTIP = "Mixed Case - click to change.";
	
	private JLabel caseLabel;
	
	public abstract Object getEventSource(); 
	public abstract JTextField getTextField();
	public abstract JComponent getSymbolComponent();
	public abstract String getSymbolFieldText();
	public abstract void addActionListener(ActionListener l);

	/**
	 * Needs getSymbolComponent to return a built component, and it must run before setCase, which
	 * uses caseLabel.
	 */
	protected void initialize() {
		isPressed = true;
		caseLabel = new JLabel(" A ");
		caseLabel.setToolTipText(UPPERCASE_TOOLTIP);
		caseLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		caseLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Each click flips between upper case and mixed case.
				if (isPressed) {
					setCase(false);
				} else {
					setCase(true);
				}
			}
		});
		
		getSymbolComponent().setName("Symbol");
		getSymbolComponent().setToolTipText("Enter the symbol name.");
		
		this.setLayout(new BorderLayout(2, 0));
		this.add(getSymbolComponent(), BorderLayout.CENTER);
		// The toggle is shown only in case-sensitive mode; without it the mode starts as upper
		// case and cannot be clicked.
		if (PropertyFile.getInstance().isCaseSensitive()) {
			this.add(caseLabel, BorderLayout.EAST);
		}
	}

	/**
	 * Keeps the label text, border, tooltip and flag in step: a lowered " A " means upper case and
	 * a raised " a " means mixed case.
	 */
	public void setCase(boolean pressed) {
		if (pressed) {
			caseLabel.setText(" A ");
			caseLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			caseLabel.setToolTipText(UPPERCASE_TOOLTIP);
			isPressed = true;
		} else {
			caseLabel.setText(" a ");
			caseLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			caseLabel.setToolTipText(MIXEDCASE_TOOLTIP);
			isPressed = false;
		}
	}

	protected static class CaseDocument extends PlainDocument {
		private final SymbolComponent component;
		
		protected CaseDocument(SymbolComponent component) {
			this.component = component;
		}
		
		/**
		 * Null inserts are ignored. The flag is read for each character, so "ibm" is stored as
		 * "IBM" while in upper-case mode.
		 */
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null) return;
			
			char[] s = str.toCharArray();
			for (int i=0; i <s.length; i++) {
				if (component.isPressed) {
					s[i] = Character.toUpperCase(s[i]);
				}
			}
			super.insertString(offset, new String(s), a);
		}
		
		/**
		 * When the field holds at most one character as text is removed, the mode resets to upper
		 * case, so emptying the field brings back the default.
		 */
		protected void removeUpdate(DefaultDocumentEvent howto) {
			if (component.getTextField().getText().length() <= 1) {
				component.setCase(true);
			}
		}
	}
}

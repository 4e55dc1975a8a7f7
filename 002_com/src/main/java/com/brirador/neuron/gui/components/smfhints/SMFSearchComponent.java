package com.brirador.neuron.gui.components.smfhints;

import com.brirador.neuron.gui.components.SymbolCombo;
import com.brirador.neuron.gui.components.SymbolComponent;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.securitymaster.search.ISearchSecurity;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A symbol combo backed by a security master search field.
 * 
 */

public class SMFSearchComponent extends SymbolCombo {

	/** Used for Serialization. */

	private static final long serialVersionUID = 0L;

	public static final String VERSION = "20170320194505000";

	/** The search field backing this component. */

	private SMFSymbolSearchField searchField;

	/**
	 * Creates an instance of this class using the given search proxy and
	 * state.
	 */
	public SMFSearchComponent(ISearchSecurity pProxy, SMFSearchComponentState pDefaultState, boolean pModifySymbolOnUserEntry) {
		// The text field is created here and handed to the search field, which owns it from then
		// on.
		JTextField lSymbolField = new JTextField();
		lSymbolField.setDocument(new SymbolComponent.CaseDocument());
		// Focusing the field selects its existing text, so typing replaces it.
		lSymbolField.addFocusListener(TextFieldUtilities.getSelectAllFocusListener(lSymbolField));
		searchField = new SMFSymbolSearchField(pProxy, lSymbolField, pDefaultState, pModifySymbolOnUserEntry);
		// searchField is assigned before initialize() because every override here delegates to it.
		searchField.setSearchComponent(this);
		initialize();
		// Preferences are applied last, after initialize() has run.
		updatePreferences(pDefaultState);
	}

	/**
	 * Updates the preferences of the search field from the state object.
	 * @param pState Object containing the state of the search component.
	 */
	public void updatePreferences(SMFSearchComponentState pState) {
		searchField.updatePreferences(pState);
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#addActionListener(java.awt.event.ActionListener)
	 */

	@Override
	public void addActionListener(ActionListener listener) {
		// Listeners are attached to the search field, not to the inherited combo.
		searchField.addActionListener(listener);
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#getActionListeners()
	 */

	@Override
	public ActionListener[] getActionListeners() {
		return searchField.getActionListeners();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#getEventSource()
	 */

	@Override
	public Object getEventSource() {
		// Events come from the text field, so a listener comparing sources must compare against
		// this value.
		return searchField.getTextField();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#getSymbolComponent()
	 */

	@Override
	public JComponent getSymbolComponent() {
		return searchField.getTextField();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#getSymbolFieldText()
	 */

	@Override
	public String getSymbolFieldText() {
		String text = searchField.getText();
		// Text is upper-cased unless the component is case-sensitive.
		return isCaseSensitive() ? text : text.toUpperCase();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolCombo#setKeepUserHistory(boolean)
	 */

	@Override
	public void setKeepUserHistory(boolean newValue) {
		// do nothing
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#removeActionListener(java.awt.event.ActionListener)
	 */

	@Override
	public void removeActionListener(ActionListener listener) {
		searchField.removeActionListener(listener);
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#setSymbolFieldText(java.lang.String)
	 */

	@Override
	public void setSymbolFieldText(String text) {
		searchField.setText(text);
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolComponent#requestFocus()
	 */

	@Override
	public void requestFocus() {
		searchField.requestFocus();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolCombo#selectAll()
	 */

	@Override
	public void selectAll() {
		searchField.selectAll();
	}

	/**
	 * @see com.brirador.neuron.gui.components.SymbolCombo#isAutoLayoutSupported()
	 */

	@Override
	protected boolean isAutoLayoutSupported() {
		return false;
	}

	/**
	 * Returns the underlying text field component.
	 *
	 * @return JTextField instance.
	 */

	public JTextField getTextField() {
		return searchField.getTextField();
	}

	/**
	 * This method sets the 'target' symbol for an editing session.
	 *
	 * @param symbols
	 *            being loaded. Only the first symbol is used.
	 */

	public void setSymbols(String[] symbols) {
		// A null or empty array clears the text; otherwise only the first symbol is used.
		if (symbols == null || symbols.length == 0) {
			searchField.setText("");
		} else {
			boolean upperCase = !isCaseSensitive();
			String symbol = symbols[0];
			if (upperCase) {
				symbol = symbol.toUpperCase();
			} else {
				setCase(symbol);
			}
			searchField.setText(symbol);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.brirador.neuron.gui.components.SymbolCombo#stopSymbolModification
	 * ()
	 */

	@Override
	public void stopSymbolModification(boolean pInvokeActionEvent) {
		getSearchField().stopSymbolModification(pInvokeActionEvent);
	}

	/**
	 * Returns the search field contained by this component.
	 *
	 * @return SMFSymbolSearchField instance.
	 */

	protected SMFSymbolSearchField getSearchField() {
		return searchField;
	}

	/**
	 * This method sets the search field used by this class.
	 *
	 * @param pSearchField
	 *            to use.
	 */

	protected void setSearchField(SMFSymbolSearchField pSearchField) {
		// Only the reference is replaced; listeners added earlier stay on the previous field, and
		// setSearchComponent is not called on the new one.
		searchField = pSearchField;
	}

}

package com.brirador.neuron.gui.components;

import com.brirador.base.SymbolContainer;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.symbolmodifier.SymbolModificationEvent;
import com.aldavio.symbolmodifier.SymbolModificationListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Component consisting of a single symbol combo, implemented as a MemoryComboBox which automatically capitalizes user input.
 * The symbol list is optionally limited by memory.
 */
public class SymbolCombo extends SymbolComponent implements SymbolModificationListener {

	private static final long serialVersionUID = 20170320171346001L;

	public static final String VERSION = "20170320171346001";

	private static final String CLASS_NAME = SymbolCombo.class.getName();
	private static final int DEFAULT_HISTORY_LENGTH = 10;

	/**
	 * Selects all of the editor text whenever the underlying combo box fires an action.
	 */
	private final ActionListener actionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {
			editorField.selectAll();
		} // end method

	}; // end actionListener

	/**
	 * The {@link MemoryComboBox} to which the sole responsibility of presenting a combo box with all the known symbols is
	 * delegated.
	 */
	private MemoryComboBox memoryComboBox;

	/**
	 * The {@link JTextField} as a sub-component of the editable {@link #memoryComboBox}.
	 */
	private JTextField editorField;

	/**
	 * The {@link SymbolModificationListener}s that also receive a notification whenever a
	 * {@link com.aldavio.symbolmodifier.SymbolModificationEvent} is processed.
	 */
	private Set<SymbolModificationListener> modificationListeners = new CopyOnWriteArraySet<SymbolModificationListener>();

	/**
	 * Creates a vanilla instance.
	 */
	public SymbolCombo() {
		memoryComboBox = new MemoryComboBox(DEFAULT_HISTORY_LENGTH);

		JComboBox delegateComboBox = memoryComboBox.getComboBox();
		Component editorComp = delegateComboBox.getEditor().getEditorComponent();
		// editorField is set only when the editor is a JTextField. Otherwise it stays null, and
		// requestFocus, selectAll and getTextField use it as it is.
		if (editorComp instanceof JTextField) {
			editorField = (JTextField) editorComp;
			// Replacing the document drops any text the editor held before.
			editorField.setDocument(new CaseDocument());
			editorField.addFocusListener(TextFieldUtilities.getSelectAllFocusListener(editorField)); // a convenience
			memoryComboBox.addActionListener(actionListener); // selects the text after a selection
		} // end if

		// Runs after the editor is wired, so editorField and its document are already set.
		initialize();
	} // end constructor

	@Override
	public Object getEventSource() {
		// Events come from memoryComboBox, not from this component.
		return memoryComboBox;
	} // end method

	@Override
	public JComponent getSymbolComponent() {
		return memoryComboBox.getComboBox();
	} // end method

	@Override
	public ActionListener[] getActionListeners() {
		// The result includes the internal select-all listener added in the constructor.
		return memoryComboBox.getActionListeners();
	} // end method

	@Override
	public void requestFocus() {
		editorField.requestFocus();
	} // end method

	@Override
	public void selectAll() {
		editorField.selectAll();
	} // end method

	@Override
	public void addActionListener(ActionListener al) {
		memoryComboBox.addActionListener(al);
	} // end method

	@Override
	public void removeActionListener(ActionListener al) {
		memoryComboBox.removeActionListener(al);
	} // end method

	@Override
	public String getSymbolFieldText() {
		String symbol = memoryComboBox.getSelectedString();
		return symbol;
	} // end method

	@Override
	public void setSymbolFieldText(String symbol) {
		setCase(symbol);
		memoryComboBox.setSelectedString(symbol);
	} // end method

	public void setSymbolList(SymbolContainer symbolCont) {
		// A null container yields null symbols, which clears the history.
		String[] symbols = (symbolCont == null ? null : symbolCont.getAllSymbolNames());
		this.setSymbols(symbols);
	} // end method

	/**
	 * Convenience method.
	 * @return <code>true</code> if symbol entry is case-sensitive.
	 */
	protected boolean isCaseSensitive() {
		PropertyFile props = PropertyFile.getInstance();
		return props.isCaseSensitive();
	} // end method

	public void setSymbols(String[] pStrings) {
		// Null and empty arrays both clear the history.
		if (pStrings == null || pStrings.length == 0) {
			memoryComboBox.clearHistoryList();
		} else {
			boolean lCaseSensitivity = isCaseSensitive();
			if (lCaseSensitivity) {
				setCase(false); // ensures a symbol retained in memory will case properly (user entered at an earlier time)
			} // end if
			memoryComboBox.setHistoryList(pStrings);
			if (lCaseSensitivity) {
				setSymbolFieldText(getSymbolFieldText()); // put back the case we selected
			} // end if
		} // end if
	} // end method

	public void setKeepUserHistory(boolean keepUserHistory) {
		memoryComboBox.setKeepUserHistory(keepUserHistory);
	} // end method

    /**
     * Creates a SymbolCombo whose symbol component is named after the given prefix.
     * @param namePrefix the prefix for the name of the symbol component.
     */
    public SymbolCombo(String namePrefix) {
        this();
        // this() must run first so the combo box exists before it is named. For example, the
        // prefix "buy" gives "buySymbol".
        this.getSymbolComponent().setName(namePrefix + "Symbol");
    } // end constructor

    /**
     * {@inheritDoc}
     */
    @Override
	public JTextField getTextField() {
    	return editorField;
    } // end method

	/**
	 * @return the modificationListeners
	 */
	protected Set<SymbolModificationListener> getModificationListeners() {
		return modificationListeners;
	} // end method

	/**
	 * @param pModificationListeners the modificationListeners to set
	 */
	protected void setModificationListeners(Set<SymbolModificationListener> pModificationListeners) {
		// The default is a CopyOnWriteArraySet. With it, listeners may add or remove themselves
		// during onSymbolModificationEvent without ConcurrentModificationException. A replacement
		// set must keep that property, or that case fails.
		modificationListeners = pModificationListeners;
	} // end method

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).appendSuper(super.toString()).append("modificationListeners", modificationListeners).toString();
	} // end method

	public void addModificationListener(SymbolModificationListener pListener) {
		// Because this is a Set, adding the same listener twice registers it only once.
		getModificationListeners().add(pListener);
	} // end method

	public void removeModificationListener(SymbolModificationListener pListener) {
		getModificationListeners().remove(pListener);
	} // end method

	public void removeAllModificationListeners() {
		getModificationListeners().clear();
	} // end method

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSymbolModificationEvent(SymbolModificationEvent pSymbolModificationEvent) {
		// The default set iterates over a snapshot. Listeners added or removed during dispatch
		// take effect on the next event.
		for (SymbolModificationListener lListener : this.getModificationListeners()) {
			lListener.onSymbolModificationEvent(pSymbolModificationEvent);
		} // end for
	} // end method

	public void stopSymbolModification(boolean pInvokeActionEvent) {
	} // end method

} // end class

package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.TextFieldUtilities;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Provides a text field component that can be used for input of symbols.
 *
 */
public class SymbolField extends SymbolComponent {
    private JTextField textField;

    public SymbolField() {
        this(0);
    }

    /**
     * Constructs a symbol field from which capable of normalizing the case to upper case.
     * @param columns Number of columns for sizing; pass in zero for default size.
     */
    public SymbolField(int columns) {
        // Zero or any negative value gives the text field's default size.
        textField = (columns > 0) ?	new JTextField(columns) : new JTextField();
        // The document must be set before initialize() so that every character typed passes
        // through case handling.
        textField.setDocument(new CaseDocument());
        textField.addFocusListener(TextFieldUtilities.getSelectAllFocusListener(textField));
        // initialize() runs last because initGUI asks getSymbolComponent for textField, which must
        // already exist.
        this.initialize();
    }
    
    /**
     * Returns the symbol text field text, trimmed; empty if no symbol.
     * @return String The symbol; empty if none.
     */
    public String getSymbolFieldText() {
        // Whitespace-only input comes back as an empty string.
        return textField.getText().trim();
    }

    /**
     * Sets the symbol text field text.
     * @param symbol Security symbol; null to clear text.
     */
    public void setSymbolFieldText(String symbol) {
        // The case flag is set before the text goes in, because CaseDocument reads it on insert.
        // In case-sensitive mode "msft" switches to mixed and stays lower case. Otherwise it is
        // upper-cased.
        setCase(symbol);
        textField.setText(symbol);
    }

    /**
     * Returns the symbol component.
     * @return JComponent The symbol component.
     */
    public JComponent getSymbolComponent() {
        return textField;
    }
    
    /**
     * Returns text field used as the source for event notification.
     * @return Object Source object for <code>ActionEvent</code>s.
     */
    public Object getEventSource() {
        return textField;
    }

    /**
     * Returns an array of action listeners that have been registered with the symbol field.
     * @return ActionListener[] List of action listeners, or null.
     */
    public ActionListener[] getActionListeners() {
        return textField.getActionListeners();
    }

    /**
     * Adds an action listener to the symbol field.
     * @param al The action listener to add.
     */
    public void addActionListener(ActionListener al) {
        textField.addActionListener(al);
    }

    /**
     * Removes a previously registered action listener from the symbol field.
     * @param al Reference to previously registered action listener to remove.
     */
    public void removeActionListener(ActionListener al) {
        textField.removeActionListener(al);
    }

    /**
     * Returns the text field associated with this component.
     * @return Textfield
     */
    public JTextField getTextField(){
        return textField;
    }
            
    /**
     * Selects all text in underlying text field.
     */
    public void selectAll() {
        textField.selectAll();
    }

    /**
     * Makes sure the symbol field gets focus.
     */
    public void requestFocus() {
        textField.requestFocus();
    }

    /**
     * Set the SymbolField editable
     * @param editable boolean
     */
    public void setSymbolFieldEditable(boolean editable){
        textField.setEditable(editable);
    }

    /**
     * Handles key bindings to ensure key typed is passed to text field.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // This only acts on a key release while the field lacks focus. Focus is moved first, and
        // the event is redispatched later so it reaches the text field after the focus change.
        if (! textField.isFocusOwner() && ! pressed) {
            textField.requestFocusInWindow();
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                // Pass the key event on to the underlying text field.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(textField, e);
            }});
        }
		// The binding is still processed by this panel as usual.
		return super.processKeyBinding(ks, e, condition, pressed);
	}
}

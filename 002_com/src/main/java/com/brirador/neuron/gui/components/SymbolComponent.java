package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Abstract base for GUI components that can input security symbols.
 *
 */
public abstract class SymbolComponent extends JPanel {
    /**
     * The name of this class.
     */
    public static final String CLASS_NAME = "SymbolComponent";
    /**
     * A string representation of the source control version number.
     */
    public static final String VERSION = "20101021173000001";
    /**
     * Pass in to <code>setCase()</code> to indicate letters
     * to be converted to upper case.
     */
    public static final boolean CASE_UPPER = true;
    /**
     * Pass in to <code>setCase()</code> to indicate letters should be left as entered.
     */
    public static final boolean CASE_MIXED = false;
    /**
     * These four labels stay null until initialize() loads them from the resource bundle.
     */
    private String tooltipUpper;
    private String textUpper;
    private String tooltipMixed;
    private String textMixed;
    private boolean caseFlag;
    protected JToggleButton caseToggle;
    private ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("symbolcomp");

    /**
     * Constructor for use by derived classes.
     */
    protected SymbolComponent() {
    }

    /**
     *  Derived classes must implement to return object used for action event source for <code>ActionListener</code>.
     */
    public abstract Object getEventSource();
    
    /**
     * Derived classes must implement to return the symbol component.
     */
    public abstract JComponent getSymbolComponent();

    /**
     * Returns the symbol component field text; null if none.
     * @return String The symbol; null if none.
     */
    public abstract String getSymbolFieldText();

    /**
     * Sets the symbol component field text; null to clear if symbol component.
     * @param symbol Security symbol as a string.
     */
    public abstract void setSymbolFieldText(String symbol);

    /**
     * Returns an array of action listeners that have been registered with the symbol component.
     * @return ActionListener[] List of action listeners, or null.
     */
    public abstract ActionListener[] getActionListeners();

    /**
     * Adds an action listener to the symbol component.
     * @param al The action listener to add.
     */
    public abstract void addActionListener(ActionListener al);

    /**
     * Removes a previously registered action listener from the symbol component.
     * @param al Reference to previously registered action listener to remove.
     */
    public abstract void removeActionListener(ActionListener al);

    /**
     * Makes sure the symbol component gets focus.
     */
    public abstract void requestFocus();
    
    /**
     * Selects all the text, if any.
     */
    public abstract void selectAll();
    
    /**
     * Derived classes must call to complete initialization.
     */
    protected void initialize() {
        setOpaque(false);
        //Create toggle to upper case:
        tooltipUpper = resourceBundleUtility.getToolTip("case.upper");
        textUpper = resourceBundleUtility.getName("case.upper");
        tooltipMixed = resourceBundleUtility.getToolTip("case.mixed");
        textMixed = resourceBundleUtility.getName("case.mixed");
        // Upper case is the starting mode for every component.
        caseFlag = CASE_UPPER;
        caseToggle = new JToggleButton(textUpper);
        // The toggle is not focusable, so clicking it leaves keyboard focus in the symbol field.
        caseToggle.setFocusable(false);
        caseToggle.setMargin(new Insets(0, 1, 0, 1));
        LayoutUtilities.makeFixedSize(caseToggle);
        caseToggle.setToolTipText(tooltipUpper);
        // The toggle's selected state is always the inverse of caseFlag: selected means mixed
        // case.
        caseToggle.setSelected(CASE_MIXED);  // inverse since it is a toggle button
        caseToggle.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            // setCase is used rather than flipping the field directly, so the button text and
            // tooltip follow the new mode.
            setCase(! getCase());
        }});
        // Subclasses that return false here must call initGUI themselves. In either case
        // getSymbolComponent must already return a component when initialize() is called.
        if (isAutoLayoutSupported()) {
            initGUI();
        }
    }

    /**
     * Derived classes may override to prevent automatic initialization of GUI.
     */
    protected boolean isAutoLayoutSupported() {
        return true;
    }

    public void initGUI() {
        JComponent symbolComp = this.getSymbolComponent();
        symbolComp.setName("Symbol");
        symbolComp.setToolTipText(resourceBundleUtility.getToolTip("symbol_component"));
        this.setLayout(new BorderLayout(1, 0));
        this.add(symbolComp, BorderLayout.CENTER);
        // If symbols are not case-sensitive the toggle is never shown. caseFlag then stays upper,
        // so CaseDocument upper-cases all input.
        if (PropertyFile.getInstance().isCaseSensitive()) {
            this.add(caseToggle, BorderLayout.EAST);
        }
    }

    /**
     * Gets flag indicating whether letters are to be converted to upper case.
     * @return boolean <code>CASE_UPPER</code> if letters will be converted to upper case;
     * <code>CASE_MIXED</code> indicates that letters will not be changed.
     */    
    public boolean getCase() {
        return caseFlag;
    }
    
    /**
     * Sets flag indicating whether letters will be converted to upper case.
     * @param caseFlag Pass in <code>CASE_UPPER</code> to convert letters to upper case
     * (the default); <code>CASE_MIXED</code> indicates that letters will not be changed.
     */
    public void setCase(boolean caseFlag) {
        this.caseFlag = caseFlag;
        if (CASE_UPPER == caseFlag) {
            caseToggle.setSelected(CASE_MIXED);
            caseToggle.setText(textUpper);
            caseToggle.setToolTipText(tooltipUpper);
        } else {
            caseToggle.setSelected(CASE_UPPER);
            caseToggle.setText(textMixed);
            caseToggle.setToolTipText(tooltipMixed);
        }
    }

    /**
     * Determines usage of upper case in the given symbol string.  Will set case 
     * flag appropritaly based on the given symbol.  If no letters are 
     * found, case flag is left as is.
     * @param symbol The input symbol string to inspect.
     */
    public void setCase(String symbol) {
        // Any lower-case letter wins, and a symbol with no letters leaves the flag unchanged. For
        // example, "Ab" gives mixed, "AB1" gives upper and "123" keeps the current mode.
        if (PropertyFile.getInstance().isCaseSensitive() && symbol != null) {
            int sz = symbol.length();
            boolean caseFlag = this.getCase();
            for (int i = 0; i < sz; i++) {
                if (Character.isLetter(symbol.charAt(i))) {
                    if (! Character.isUpperCase(symbol.charAt(i))) {
                        caseFlag = CASE_MIXED;
                        break;
                    } else {
                        caseFlag = CASE_UPPER;
                    }
                }
            }
            this.setCase(caseFlag);
        }
    }   

    /**
     * Get the text field associated with this component.  This might be null if not applicable.
     * @return TextField
     */
    public javax.swing.JTextField getTextField(){
        // The base class has no text field; subclasses that own one override this.
        return null;
    }

    /**
     * This class normalizes case for letters in input strings.
     */
    public class CaseDocument extends PlainDocument {
        /**
         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
         */
        public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
            // A null insert is silently ignored.
            if (text == null) {
                return;
            } else if (! getCase()) {
                super.insertString(offs, text, attributes);
            } else {
                // Characters are converted one at a time so the inserted text keeps its length.
                // String.toUpperCase can lengthen some strings, which would shift document
                // offsets.
                char[] upper = text.toCharArray();
                for (int i = 0; i < upper.length; i++) {
                    upper[i] = Character.toUpperCase(upper[i]);
                }
                super.insertString(offs, new String(upper), attributes);
            }
        }
    }
}

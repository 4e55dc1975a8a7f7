package com.brirador.utils.gui;

import com.brirador.utils.format.FlexDocument;
import com.brirador.utils.format.LabelledNumberFormatter;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/**
 * Miscellaneous utility functions for manipulating text fields.
 */
public class TextFieldUtilities {

    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private TextFieldUtilities() {}

    /**
     * Gets a FocusListener that selects all text in the given
     * text component when it receives focus.
     * @param textComp the text component to operate on.
     * @return the newly created listener.
     */
    public static FocusListener getSelectAllFocusListener(final JTextComponent textComp) {

        // Each call builds a new listener bound to the given component, so one listener cannot be
        // shared between fields.
        return new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent fe) {
                textComp.selectAll();
            }
        };
        
    }

    
    /**
     * Installs the select-all listener and returns it so the caller can later pass it to
     * removeFocusListener.
     */
    public static FocusListener addSelectAllFocusListener(final JTextComponent textComp) {
    	FocusListener fl=getSelectAllFocusListener(textComp); 
    	textComp.addFocusListener(fl);
    	return fl;
    }
    
    /**
     * Restricts the input in the editable text field of a <code>JComboBox</code>.
     * Does nothing if the combo's editor component is not a JTextField.
     * @param combo A {@link javax.swing.JComboBox JComboBox} with an editable text field.
     * @param isUpperCase if true, all characters in the field are converted to upper case.
     * @param isDigits whether the field is restricted to digits.
     * @param maxLength the maximum number of allowed characters.
     */
    public static void restrictInput(JComboBox combo, boolean isUpperCase, boolean isDigits, int maxLength) {

        // Other editor components are left unchanged without any error.
        Component editorComponent = combo.getEditor().getEditorComponent();
        if (editorComponent instanceof JTextField) {
            JTextField editorField = (JTextField) editorComponent;
            restrictInput(editorField, isUpperCase, isDigits, maxLength);
        }
    }

    /**
     * Restricts the input in the editable text field of a <code>JTextField</code>.
     * An existing FlexDocument is reconfigured, otherwise a new one is installed.
     * @param textField A {@link javax.swing.JTextField JTextField}
     * @param isUpperCase if true, all characters in the field are converted to upper case.
     * @param isDigits whether the field is restricted to digits.
     * @param maxLength the maximum number of allowed characters.
     */
    public static void restrictInput(JTextField textField, boolean isUpperCase, boolean isDigits, int maxLength) {

        Document document = textField.getDocument();
        // Reusing an installed FlexDocument keeps listeners registered on it; setDocument would
        // leave those listeners and the current text with the old document.
        if (document instanceof FlexDocument) {
            FlexDocument flex = (FlexDocument) document;
            flex.setUpperCase(isUpperCase);
            flex.setDigits(isDigits);
            flex.setLimit(maxLength);
        }
        else {
            // The field's previous document, its text and its listeners are dropped here.
            textField.setDocument(new FlexDocument(isUpperCase, isDigits, maxLength));
        }
    }

    /**
     * Creates a JTextField and applies restrictInput to it, so its document is always a new
     * FlexDocument.
     */
    public static JTextField createRestrictedTextField(boolean isUpperCase, boolean isDigits, int maxLength) {
        JTextField textField = new JTextField();
        restrictInput(textField, isUpperCase, isDigits, maxLength);
        return textField;
    }

    /**
     * Creates a text field that allows input only up to the given maximum length.
     * @param maxLength the maximum number of allowed characters.
     */
    public static JTextField createMaximumLengthTextField(int maxLength) {
        return createRestrictedTextField(false, false, maxLength);
    }

    /**
     * Parameter order differs from restrictInput: the length comes before the upper case flag.
     */
    public static void makeMaximumLength(JComboBox combo, int maxLength, boolean isUpperCase) {

        Component editorComponent = combo.getEditor().getEditorComponent();
        if (editorComponent instanceof JTextField) {
            JTextField editorField = (JTextField) editorComponent;
            makeMaximumLength(editorField, maxLength, isUpperCase);
        }
    }

    /**
     * Always installs a new FlexDocument with digits off, even when one is already installed, so a
     * previous digits restriction is lost.
     */
    public static void makeMaximumLength(JTextField textField, int maxLength, boolean isUpperCase) {

        textField.setDocument(new FlexDocument(isUpperCase, false, maxLength));
    }

    /**
     * A text field of at most maxLength characters, upper-cased when isUpperCase.
     */
    public static JTextField createMaximumLengthTextField(int maxLength, boolean isUpperCase) {
        return createMaximumLengthTextField(maxLength, isUpperCase, false);
    }

    public static JTextField createMaximumLengthTextField(int max, boolean isUpperCase, boolean isFixedLength) {

        // When isFixedLength is true the column count equals max, so the preferred width fits max
        // characters; otherwise the width comes from the layout.
        JTextField field = isFixedLength ? new JTextField(max) : new JTextField();

        field.setDocument(new FlexDocument(isUpperCase, false, max));
        return field;
    }


    /**
     * Sets the upper case restriction on the editable text field of a <code>JComboBox</code>.
     * Does nothing if the combo's editor component is not a JTextField.
     * @param combo A {@link javax.swing.JComboBox JComboBox} with an editable text field.
     * @param isUpperCase if true, all characters in the field are converted to upper case.
     */
    public static void restrictUpperCase(JComboBox combo, boolean isUpperCase) {

        Component editorComponent = combo.getEditor().getEditorComponent();
        if (editorComponent instanceof JTextField) {
            JTextField editorField = (JTextField) editorComponent;
            restrictUpperCase(editorField, isUpperCase);
        }
    }

    /**
     * Sets the upper case restriction on a <code>JTextField</code>.
     * An existing FlexDocument is reconfigured, otherwise a new one is installed.
     * @param textField A {@link javax.swing.JTextField JTextField}
     * @param isUpperCase if true, all characters in the field are converted to upper case.
     */
    public static void restrictUpperCase(JTextField textField, boolean isUpperCase) {

        Document document = textField.getDocument();
        if (document instanceof FlexDocument) {
            FlexDocument flex = (FlexDocument) document;
            flex.setUpperCase(isUpperCase);
        }
        else {
            // Only the upper case rule is given; the other restrictions take FlexDocument's
            // defaults.
            textField.setDocument(new FlexDocument(isUpperCase));
        }
    }


    public static void makeUpperCase(JComboBox combo) {

        // Requires the editor component to be a JTextField; any other editor makes this cast throw
        // ClassCastException.
        makeUpperCase((JTextField) combo.getEditor().getEditorComponent());
    }

    public static void makeUpperCase(JTextField text) {

        // Always replaces the document, so existing text and any earlier restrictions are dropped.
        text.setDocument(new FlexDocument(true));
    }

    /**
     * Creates and returns a <code>JFormattedTextField</code> that allows only integer values
     * within the given range.
     * @param min minimum allowed value.
     * @param max maximum allowed value.
     */
    public static JFormattedTextField createIntegerTextField(int min, int max) {

        // Pattern "0" formats without grouping separators or fraction digits, e.g. 1234 shows as
        // "1234".
        NumberFormatter formatter = new LabelledNumberFormatter(new DecimalFormat("0"));
        formatter.setMinimum(new Integer(min));
        formatter.setMaximum(new Integer(max));
        // getValue returns an Integer rather than the Long that DecimalFormat parses, so values
        // compare against the Integer bounds; input outside min..max is rejected.
        formatter.setValueClass(Integer.class);
        return new JFormattedTextField(formatter);
    }
}

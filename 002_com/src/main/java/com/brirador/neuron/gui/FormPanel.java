/*
 * Base Swing panel that form screens build on to read, check and reset their input fields. Each
 * field is registered with its label, which keeps the label for colouring and a display name for
 * error messages. The parse helpers and ensureFieldsFilled route every bad value through
 * invalidateField, which brings the field into view, focuses it and turns its label red, and they
 * then throw an IllegalStateException whose message uses the display name. Labels stay red until
 * resetLabelColors runs, so callers reset colours before each new validation pass. Fields that
 * were never registered get no label colouring, and their messages fall back to the component
 * name.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.components.SymbolComponent;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class FormPanel extends JPanel
{
    /**
     * The standard color used by the labels of valid fields
     */
    public static final Color VALID_COLOR = UIManager.getColor("Label.foreground");

    /**
     * The color used by the labels of invalid fields
     */
    public static final Color INVALID_COLOR = Color.RED;

    /**
     * Non-blank marker that ensureFieldsFilled gives a spinner whose number passes the price
     * check; a number that fails keeps the empty string, which isFieldInValid reports as unfilled.
     */
    private static final String OKAY_VALUE = ".";

    /**
     * A map of the components on the form and their associated JLabel Components
     */
    private Map mapComponents = new HashMap();
    /**
     * Holds each registered label's text without its trailing colon, so error messages read "The
     * Price field" rather than "The Price: field".
     */
    private Map mapComponentsToDisplayNames = new HashMap();

    protected String getTrimmedField(JTextComponent field) {
        return field.getText().trim();
    }

    /**
     * Empty text becomes NaN, which initializeField(double) and initializeCombo(double) turn back
     * into an empty field.
     */
    protected double getDoubleFieldForMessage(JTextComponent field) {
        Double value = getDoubleValue(field, getTrimmedField(field));
        return (value == null) ? Double.NaN : value.doubleValue();
    }

    protected Double getDoubleField(JTextComponent field) {
        return getDoubleValue(field, getTrimmedField(field));
    }

    /**
     * Returns null for empty text; text that Double cannot parse invalidates the component and
     * throws an IllegalStateException instead of returning.
     */
    protected Double getDoubleValue(Component component, String text)
        throws IllegalStateException
    {
        if (text.length() == 0)
            return null;

        try {
            return new Double(text);
        } catch (Exception e) {
            invalidateField(component);
            throw new IllegalStateException("The " + getDisplayName(component) + " '" +
                                            text + "' is not a valid numeric value.");
        }
    }

    protected Integer getIntegerField(JTextComponent field) {
        return getIntegerValue(field, getTrimmedField(field));
    }

    /**
     * Empty text becomes -1, matching the sentinel in initializeField(int) and
     * initializeCombo(int), so an entered -1 and an empty field give the same result.
     */
    public int getIntegerValueForMessage(Component component, String text) {
        Integer value = getIntegerValue(component, text);
        return (value == null) ? -1 : value.intValue();
    }

    /**
     * The text is not trimmed here, so direct callers must trim it: "12 " fails to parse, and so
     * does a value beyond the int range such as 3000000000.
     */
    protected Integer getIntegerValue(Component component, String text)
        throws IllegalStateException
    {
        if (text.length() == 0)
            return null;

        try {
            return new Integer(text);
        } catch (Exception e) {
            invalidateField(component);
            throw new IllegalStateException("The " + getDisplayName(component) + " '" +
                                            text + "' is not a valid numeric value.");
        }
    }

    /**
     * Marks the field and returns the exception for the caller to throw; the pattern is shown
     * upper-cased, so "yyyyMMdd" appears as "YYYYMMDD".
     */
    private IllegalStateException dateError(String msg, JTextComponent field, String dateFormat) {
        invalidateField(field);
        return new IllegalStateException("The " + getDisplayName(field) + " " + msg +
                                         ".\nPlease enter a value in the format '" +
                                         dateFormat.toUpperCase() + "'.");
    }

    /**
     * Empty text returns "", not null. Otherwise the date is parsed strictly and returned
     * re-formatted with the same pattern.
     */
    public String getDateField(JTextComponent field,
                               String dateFormat,
                               boolean errorIfInPast)
        throws IllegalStateException
    {
        String text = getTrimmedField(field);
        if (text.length() == 0)
            return "";

        try {
            // DateFormat.parse(String) may stop before the end of the text and accepts short
            // numeric fields, so the text must first match the pattern's length: a 7-character
            // entry against "yyyyMMdd" is rejected.
            if (text.length() != dateFormat.length())
                throw new ParseException(text, 0);

            DateFormat formatter = new SimpleDateFormat(dateFormat);
            formatter.setLenient(false);
            Date date = formatter.parse(text);

            if (errorIfInPast) {
                // Formatting the current time and parsing it back cuts it to the pattern's
                // precision, so with a day-only pattern today's date passes and only earlier days
                // fail.
                Date now = formatter.parse(formatter.format(new Date()));

                // dateError returns an IllegalStateException, not a ParseException, so it escapes
                // the catch below unchanged.
                if (date.before(now))
                    throw dateError("cannot be in the past", field, dateFormat);
            }

            return formatter.format(date);
        } catch (ParseException e) {
            throw dateError("'" + text + "' is not a valid date", field, dateFormat);
        }
    }

    /**
     * Checks every enabled component and skips disabled ones. All blank fields are marked before
     * one exception names them together; a non-empty details string is appended after a space.
     */
    protected void ensureFieldsFilled(Component[] components, String details)
        throws IllegalStateException
    {
        if (details != null && details.length() != 0)
            details = " " + details;
        else
            details = "";

        ArrayList invalidFields = new ArrayList();

        for (int i = 0; i < components.length; i ++) {
            Component component = components[i];

            if (component.isEnabled()) {
                Object value = "";

                // A String value from a spinner is kept as it is. A Number counts as filled when
                // the property file allows zero or negative prices, or when it is above zero: a 0
                // with that option off stays "" and is reported. Any other value type also stays
                // "".
                if (component instanceof JSpinner) {
                    Object o = ((JSpinner) component).getValue();

                    if (o instanceof String)
                        value = (String) o;
                    else if (o instanceof Number) {
                        if (PropertyFile.getInstance().allowZeroNegativePrice()) {
                            value = OKAY_VALUE;
                        }
                        else {
                            if ((((Number) o).doubleValue()) > 0) {
                                value = OKAY_VALUE;
                            }

                        }
                    }
                }
                else if (component instanceof JTextComponent)
                    value = ((JTextComponent) component).getText();
                else if (component instanceof JComboBox)
                    value = ((JComboBox) component).getSelectedItem();
                else if (component instanceof SymbolComponent)
                    value = ((SymbolComponent) component).getSymbolFieldText();

                // The test can be overridden; components of types not handled above keep "" and so
                // are always reported here.
                if (isFieldInValid(component, value)) {
                    invalidateField(component);
                    invalidFields.add(component);
                }
            }
        }

        int numberInvalid = invalidFields.size();
        if (numberInvalid > 0) {
            StringBuffer sb = new StringBuffer();

            // Joins the names as "A, B and C": three names give ", " after the first, " and "
            // after the second and nothing after the last.
            for (int i = 0; i < numberInvalid; i ++) {
                sb.append(getDisplayName((Component) invalidFields.get(i)));

                if (i < numberInvalid - 2)
                    sb.append(", ");
                else if (i == numberInvalid - 2)
                    sb.append(" and ");
            }

            String names = sb.toString();
            // One field gives "The X field must be filled"; several give "The fields X and Y must
            // be filled".
            throw new IllegalStateException
                ("The " + ((numberInvalid == 1) ?
                           names + " field"     :
                           "fields " + names)   +
                 " must be filled" + details + ".");
        }
    }

    /**
     * Only null and whitespace-only strings are invalid; any other non-null object, such as a
     * combo's selected item, counts as filled.
     */
    protected boolean isFieldInValid(Component component, Object value)
    {
        return value == null ||
               (value instanceof String &&
                ((String) value).trim().length() == 0);
    }

    protected void addLabelComponentPair(Container container,
                                         JLabel label,
                                         Component component)
    {
        // The label is added before its component, so layouts that place children in add order put
        // the label first.
        container.add(label);
        container.add(component);

        registerLabelComponentPair(label, component);
    }

    protected JLabel addLabelComponentPair(Container container,
                                           String title,
                                           Component component)
    {
        // The colon added here is stripped again on registration, so it never shows up in display
        // names.
        JLabel label = new JLabel(title + ":");
        addLabelComponentPair(container, label, component);
        return label;
    }

    protected String getDisplayName(Component c) {
        String name = (String) mapComponentsToDisplayNames.get(c);
        return name == null ? c.getName() : name;
    }

    public JLabel registerLabelComponentPair(String title,
                                             JComponent component,
                                             String prefix)
    {
        JLabel label = new JLabel(title + ":");
        registerLabelComponentPair(label, component, prefix);
        return label;
    }

    /**
     * Drops one trailing colon, then names the component only if it has no name yet: label
     * "Price:" with prefix "Buy" gives the name "PriceBuy" and the display name "Price".
     * Registering the same component again replaces both map entries.
     */
    public void registerLabelComponentPair(JLabel label,
                                           Component component,
                                           String prefix)
    {
        String title = label.getText();
        if (title.endsWith(":"))
            title = title.substring(0, title.length() - 1);

        if (component.getName() == null)
            component.setName(title + prefix);

        mapComponents.put(component, label);
        mapComponentsToDisplayNames.put(component, title);
    }

    public JLabel registerLabelComponentPair(String title,
                                             JComponent component)
    {
        return registerLabelComponentPair(title, component, "");
    }

    public void registerLabelComponentPair(JLabel label,
                                           Component component)
    {
        registerLabelComponentPair(label, component, "");
    }

    /**
     * Only registered components are cleared. Each combo box is set to index 0, so it needs at
     * least one item or JComboBox throws; spinners and other types keep their values.
     */
    protected void clearFields() {
        Iterator iter = mapComponents.keySet().iterator();
        while (iter.hasNext()) {
            Component component = (Component) iter.next();

            if (component instanceof JTextComponent)
                ((JTextComponent) component).setText("");
            else if (component instanceof JComboBox)
                ((JComboBox) component).setSelectedIndex(0);
            else if (component instanceof SymbolField)
                ((SymbolField) component).setSymbolFieldText("");
        }
    }

    /**
     * invalidateField only ever turns labels red, so this is the one way to restore them before
     * fields are validated again.
     */
    protected void resetLabelColors() {
        Iterator iter = mapComponents.values().iterator();

        while (iter.hasNext()) {
            JLabel label = (JLabel) iter.next();
            label.setForeground(VALID_COLOR);
        }
    }

    /**
     * Walks up from the field to the nearest JTabbedPane and selects the tab holding the field,
     * where child is the pane's direct content. Only that innermost tab is switched before the
     * field is focused and its label, if registered, turns red.
     */
    protected void invalidateField(Component field) {
        Component child = field;
        Container parent = (child == null) ? null : child.getParent();

        while (parent != null) {
           if (parent instanceof JTabbedPane) {
              ((JTabbedPane) parent).setSelectedComponent(child);
              break;
           }

           child = parent;
           parent = parent.getParent();
        }

        field.requestFocus();

        JLabel label = (JLabel) mapComponents.get(field);
        if (label != null)
            label.setForeground(INVALID_COLOR);
    }

    protected void initializeField(JTextComponent textComp, String value) {
        textComp.setText(value);
    }

    protected void initializeField(JTextComponent textComp, int value) {
        // -1 is the empty sentinel from getIntegerValueForMessage, so it shows as a blank field.
        textComp.setText((value == -1) ? "" : Integer.toString(value));
    }

    protected void initializeField(JTextComponent textComp, double value) {
        textComp.setText((Double.isNaN(value)) ? "" : Double.toString(value));
    }

    protected void initializeCombo(FieldsComboBox combo, String selectedValue) {
        combo.setSelectedValue(selectedValue);
    }

    protected void initializeCombo(FieldsComboBox combo, int selectedValue) {
        // As with the text fields, -1 selects the empty value rather than "-1".
        combo.setSelectedValue((selectedValue == -1) ? "" : Integer.toString(selectedValue));
    }

    protected void initializeCombo(FieldsComboBox combo, double selectedValue) {
        combo.setSelectedValue((Double.isNaN(selectedValue)) ? "" : Double.toString(selectedValue));
    }
}

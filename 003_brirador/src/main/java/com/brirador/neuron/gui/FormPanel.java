package com.brirador.neuron.gui;

import com.brirador.neuron.gui.components.SymbolComponent;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.utils.gui.FieldsComboBox;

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
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A JComponent extension that provides support and common methods for forms
 * containing labels and components.  A map keeps track of all the
 * components in a form which we can iterate over in various places
 * in this class.
 */
public class FormPanel extends JComponent {
	/** Map to keep track of all the components in the form. */
	private Map mapComponents = new HashMap();

	/** Map to keep track of the display names for all form components. */
	private Map mapComponentsToDisplayNames = new HashMap();

	/** The color for a valid field. */
	public static final Color OKAY_COLOR = (Color) UIManager.get("Label.foreground");

	/** The color for an invalid field. */
	public static final Color INVALID_COLOR = Color.RED;

	/** The string value for a valid component. */
	private static final String OKAY_VALUE = ".";

	/**
	 * Get the trimmed value from a text component field.
	 */
	protected String getTrimmedField(JTextComponent component) {
		// Assumes getText() is non-null, as it is for Swing text components. Every numeric and
		// date reader below works on this trimmed text.
		return component.getText().trim();
	}

	/**
	 * Get the double value from a text component field, using a default value for NaN for messages.
	 */
	protected double getDoubleFieldForMessage(JTextComponent component) {
		Double dblValue = getDoubleValue(component, getTrimmedField(component));

		// NaN stands for an empty field. initializeField(double) turns NaN back into empty text,
		// so a value read here can be written back unchanged.
		return (dblValue == null) ? Double.NaN : dblValue.doubleValue();
	}

	/**
	 * Get the double value from a text component field.
	 */
	protected Double getDoubleField(JTextComponent component) {
		return getDoubleValue(component, getTrimmedField(component));
	}

	/**
	 * Get the double value from a text component field.
	 */
	protected Double getDoubleValue(Component component, String sNumericValue)
		throws IllegalStateException
	{
		// Empty input means "no value", not an error. The caller gets null and no field is marked.
		// Callers pass text that is already trimmed.
		if (sNumericValue.length() == 0)
			return null;

		try {
			// Any text that does not parse, e.g. "1.2.3", marks the label red and focuses the
			// field. It then becomes an IllegalStateException naming the field by its display
			// name.
			return new Double(sNumericValue);
		} catch (Exception e) {
			invalidateField(component);
			throw new IllegalStateException(
					"The " + getDisplayName(component) +
					" '" + sNumericValue + "'" +
					" is not a valid numeric value.");
		}
	}

	/**
	 * Get the integer value from a text component field.
	 */
	protected Integer getIntegerField(JTextComponent component) {
		return getIntegerValue(component, getTrimmedField(component));
	}

	/**
	 * Get the integer value from a text component field, using a default value for -1 for messages.
	 */
	public int getIntegerValueForMessage(Component component, String sNumericValue) {
		Integer intValue = getIntegerValue(component, sNumericValue);

		// -1 stands for an empty field, matching initializeField(int) and initializeCombo(int),
		// which turn -1 back into empty text. A typed -1 cannot be told apart from an empty field.
		return (intValue == null) ? -1 : intValue.intValue();
	}

	/**
	 * Get the integer value from a text component field.
	 */
	protected Integer getIntegerValue(Component component, String sNumericValue)
		throws IllegalStateException
	{
		if (sNumericValue.length() == 0)
			return null;

		try {
			// Only whole numbers within int range parse. "12.0" or "9999999999" fail and the field
			// is invalidated.
			return new Integer(sNumericValue);
		} catch (Exception e) {
			invalidateField(component);
			throw new IllegalStateException(
					"The " + getDisplayName(component) +
					" '" + sNumericValue + "'" +
					" is not a valid numeric value.");
		}
	}

	/**
	 * Prepare and create the date error.
	 */
	private IllegalStateException dateError(
		String message, JTextComponent component, String dateFormat)
	{
		invalidateField(component);
		return new IllegalStateException(
				"The " + getDisplayName(component) + " " + message + ".\n" +
				"Please enter a value in the format '" + dateFormat.toUpperCase() + "'.");
	}

	/**
	 * Get the validated date value from a text component field.
	 * @param dateFormat Any valid date format according to Sun's Java documentation.
	 */
	public String getDateField(JTextComponent component, String dateFormat, boolean bAllowOnlyTodayAndLater)
		throws IllegalStateException
	{
		String dateValue = getTrimmedField(component); // trim it to make it more tolerant of typos

		if (dateValue.length() == 0)
			return "";

		try {
			// Take care of the case where the dates don't match the required format exactly, but parse successfully
			if (dateValue.length() != dateFormat.length())
				throw new ParseException(dateValue, 0);

			DateFormat df = new SimpleDateFormat(dateFormat);

			// Ensure sanity with lenient = false
			df.setLenient(false);

			// With lenient off, out-of-range parts such as month 13 are rejected rather than
			// rolled into the next year.
			Date date = df.parse(dateValue);

			// Reject dates in the past if desired
			if (bAllowOnlyTodayAndLater) {
				// Formatting now and parsing it back drops any time part the format does not hold.
				// With "MM/dd/yyyy" today at 15:30 becomes today at midnight, so a date equal to
				// today is not rejected.
				Date today = df.parse(df.format(new Date()));

				// dateError returns an IllegalStateException, not a ParseException, so this throw
				// passes through the catch below unchanged.
				if (date.before(today))
					throw dateError("cannot be in the past", component, dateFormat);
			}

			// The result is reformatted, so the caller gets the format's canonical form of the
			// entered date.
			return df.format(date);
		} catch (ParseException e) {
			throw dateError("'" + dateValue + "' is not a valid date", component, dateFormat);
		}
	}

	/**
	 * Ensure that all the given enabled fields have a value.
	 */
	protected void ensureFieldsFilled(Component[] components, String sPostMessage)
		throws IllegalStateException
	{
		String sPostLeader = "";

		// The message is appended after "must be filled" with a leading space. Null or empty adds
		// nothing.
		if (sPostMessage != null && sPostMessage.length() != 0)
			sPostLeader = " " + sPostMessage;

		ArrayList listBadFields = new ArrayList();

		for (int n = 0; n < components.length; n++) {
			Component component = components[n];

			// Check that enabled fields have values
			if (component.isEnabled()) {
				String sFieldValue = "";

				if (component instanceof JSpinner) {
					Object value = ((JSpinner) component).getValue();
					// A spinner counts as filled when its value is a non-blank String or a Number
					// above zero. A value of 0, a negative number or any other type counts as
					// empty.
					if (value instanceof String)
						sFieldValue = (String) value;
					else if ((value instanceof Number) && (((Number) value).doubleValue() > 0))
						sFieldValue = OKAY_VALUE;

				} else if (component instanceof JTextComponent) {
					sFieldValue = ((JTextComponent) component).getText();

				} else if (component instanceof JComboBox) {
					// Assumes the combo holds Strings. No selection gives null and counts as
					// empty.
					sFieldValue = (String) ((JComboBox) component).getSelectedItem();

				} else if (component instanceof SymbolComponent)
					sFieldValue = ((SymbolComponent) component).getSymbolFieldText();

				// Components of any other type keep the empty value and always count as unfilled.
				// Each bad field is invalidated in turn, so focus ends on the last one.
				if (sFieldValue == null || sFieldValue.trim().length() == 0) {
					invalidateField(component);
					listBadFields.add(component);
				}
			}
		}

		// Throw an exception with all the bad fields listed
		int nNumBadFields = listBadFields.size();
		if (nNumBadFields > 0) {
			StringBuffer sBadFields = new StringBuffer();

			for (int i = 0; i < nNumBadFields; i++) {
				sBadFields.append(getDisplayName((Component) listBadFields.get(i)));

				// Names are joined as "A, B and C" for three and "A and B" for two.
				if (i < nNumBadFields - 2)
					sBadFields.append(", ");
				else if (i == nNumBadFields - 2)
					sBadFields.append(" and ");
			}

			String sOneOrMoreFields;
			// One field gives "The Price field must be filled."; several give "The fields A and B
			// must be filled."
			if (nNumBadFields == 1)
				sOneOrMoreFields = sBadFields + " field";
			else
				sOneOrMoreFields = "fields " + sBadFields;

			throw new IllegalStateException(
					"The " + sOneOrMoreFields + " must be filled" + sPostLeader + ".");
		}
	}

	/**
	 * Add a label/component pair to a container and also to the map this class
	 * maintains of all the components.
	 */
	protected void addLabelComponentPair(Container panel, JLabel jlabel, Component component) {
		panel.add(jlabel);
		panel.add(component);
		registerLabelComponentPair(jlabel, component);
	}

	/**
	 * Create a label/component pair, add it to a container, and also to the map
	 * that this class maintains of all the fields.
	 */
	protected JLabel addLabelComponentPair(Container panel, String sLabel, Component component) {
		// The colon added here is stripped again when the display name is taken from the label.
		JLabel jlabel = new JLabel(sLabel+":");

		addLabelComponentPair(panel, jlabel, component);

		return jlabel;
	}

	/**
	 * Get the display name for a component.
	 */
	private String getDisplayName(Component component) {
		String sDisplayName = (String) mapComponentsToDisplayNames.get(component);

		// Falls back to the component name. This can be null for an unregistered, unnamed
		// component.
		if (sDisplayName == null)
			sDisplayName = component.getName();

		return sDisplayName;
	}

	public JLabel registerLabelComponentPair(String sLabel, JComponent component, String sName) {
		JLabel jlabel = new JLabel(sLabel + ":");

		registerLabelComponentPair(jlabel, component, sName);

		return jlabel;
	}

	/**
	 * Add a label/component pair to a map for form validation.
	 */
	public void registerLabelComponentPair(JLabel jlabel, Component component, String sName) {
		// Register the label/component pair in the map
		String sDisplayName = jlabel.getText();

		// Remove the trailing ':' if any
		if (sDisplayName.endsWith(":"))
			sDisplayName = sDisplayName.substring(0, sDisplayName.length()-1);

		// A name is set only if none exists. sName tells apart components sharing a label, e.g.
		// label "Price" with sName "Bid" gives "PriceBid".
		if (component.getName() == null)
			component.setName(sDisplayName + sName);

		// Keyed by component. Registering the same component again replaces its label and display
		// name.
		mapComponents.put(component, jlabel);
		mapComponentsToDisplayNames.put(component, sDisplayName);
	}

	public JLabel registerLabelComponentPair(String sLabel, JComponent component) {
		return registerLabelComponentPair(sLabel, component, "");
	}

	/**
	 * Add a label/component pair to a map for form validation.
	 */
	public void registerLabelComponentPair(JLabel jlabel, Component component) {
		registerLabelComponentPair(jlabel, component, "");
	}

	/**
	 * Clear all the fields on the form.
	 */
	protected void clearFields() {
		Set setComponents = mapComponents.keySet();
		for (Iterator iter = setComponents.iterator(); iter.hasNext(); ) {
			Component component = (Component) iter.next();

			// Only registered components are cleared. Spinners and other types keep their values.
			if (component instanceof JTextComponent)
				((JTextComponent) component).setText("");
			else if (component instanceof JComboBox)
				((JComboBox) component).setSelectedIndex(0);
			else if (component instanceof SymbolField)
				((SymbolField) component).setSymbolFieldText("");
		}
	}

	/**
	 * Reset the labels to the normal color.
	 */
	protected void resetLabelColors() {
		// The map values are the labels, so only registered fields are reset.
		for (Iterator iter = mapComponents.values().iterator(); iter.hasNext(); )
			((JLabel) iter.next()).setForeground(OKAY_COLOR);
	}

	/**
	 * Invalidate a field and it's label.
	 */
	protected void invalidateField(Component component) {
		// Select the panel, if any, that the field is in
		Component panel = component.getParent();
		// Walks up to the nearest JTabbedPane and selects the ancestor that is its tab, so the
		// field is visible before it takes focus. Without a tab pane the loop ends at the root.
		// The field must have a parent.
		Container container = panel.getParent();

		while (container != null) {
			if (container instanceof JTabbedPane) {
				JTabbedPane tabPane = (JTabbedPane) container;
				tabPane.setSelectedComponent(panel);
				break;
			} else {
				panel     = container;
				container = panel.getParent();
			}
		}

		// Focus is requested after the tab is selected.
		component.requestFocus(); // select the field

		// Invalidate the field
		JLabel jlabel = (JLabel) mapComponents.get(component);
		if (jlabel != null)
			jlabel.setForeground(INVALID_COLOR);
	}

	/**
	 * Initialize a text field with a string value.
	 */
	protected void initializeField(JTextComponent component, String sValue) {
		component.setText(sValue);
	}

	/**
	 * Initialize a text field with an integer value.
	 */
	protected void initializeField(JTextComponent component, int nValue) {
		// -1 shows as empty, mirroring getIntegerValueForMessage.
		String sValue = (nValue == -1) ? "" : Integer.toString(nValue);
		component.setText(sValue);
	}

	/**
	 * Initialize a text field with a double value.
	 */
	protected void initializeField(JTextComponent component, double dValue) {
		// NaN shows as empty, mirroring getDoubleFieldForMessage.
		String sValue = (Double.isNaN(dValue)) ? "" : Double.toString(dValue);
		component.setText(sValue);
	}

	/**
	 * Initialize a combo using a string value.
	 */
	protected void initializeCombo(FieldsComboBox component, String sValue) {
		component.setSelectedValue(sValue);
	}

	/**
	 * Initialize a combo using an integer value.
	 */
	protected void initializeCombo(FieldsComboBox component, int nValue) {
		String sValue = (nValue == -1) ? "" : Integer.toString(nValue);
		component.setSelectedValue(sValue);
	}

	/**
	 * Initialize a combo using a double value.
	 */
	protected void initializeCombo(FieldsComboBox component, double dValue) {
		String sValue = (Double.isNaN(dValue)) ? "" : Double.toString(dValue);
		component.setSelectedValue(sValue);
	}
}

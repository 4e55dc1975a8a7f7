package com.brirador.utils.gui.dialog;

import com.brirador.neuron.client.TableMap;
import com.brirador.utils.Base64;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/** Base class for UI component state */
public abstract class ComponentState {

	/** The UI component */
	private transient Component component;

	/** The UI component state */
	private Object state = "";

	/** Is enabled */
	private boolean isEnabled = true;

	/** The name of the component for which the state belongs */
	private String componentName = "";

	/** For reflection */
	private String className = "";

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public Object getState() {
		return state;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentName() {
		return componentName;
	}

	public void storeEncodedString(String str) {
		// The state holds the Base64 form. restoreEncodedString casts the state to String, so it
		// needs a String state.
		state = Base64.encodeString(str);
	}

	public String restoreEncodedString() {
		return Base64.decodeString((String)state);
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setState(Object state) {
		this.state = state;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	/** Component is equal if of same type */
	public boolean equals(Object o) {
		// Only the runtime class is compared; component name and state are ignored, so two
		// TextFieldStates are always equal.
		return (o != null) && (getClass() == o.getClass());
	}

	/** (componentName + className) combination */
	public String getHashKey() {
		// With componentName "amount" and className "X" this gives "amount:X". It is null only
		// when either part is null, and an empty name still gives a key.
		return ((componentName != null) && (className != null)) ?
			new StringBuffer().append(componentName).append(":").append(className).toString() : null;
	}

	/** Indicates that listeners are in place */
	public static final boolean WITH_LISTENERS = true;

	/** Indicates that listeners are NOT in place */
	public static final boolean WITHOUT_LISTENERS = false;

	/** Empty action listeners list for easier control flow */
	private static final ActionListener[] EMPTY_ACTION_LISTENERS = new ActionListener[0];

	/** Empty change listeners list for easier control flow */
	private static final ChangeListener[] EMPTY_CHANGE_LISTENERS = new ChangeListener[0];

	/** Empty item listeners list for easier control flow */
	private static final ItemListener[] EMPTY_ITEM_LISTENERS = new ItemListener[0];

	/** Empty list selection listeners list for easier control flow */
	private static final ListSelectionListener[] EMPTY_LIST_LISTENERS = new ListSelectionListener[0];

	/** Listeners with implementations coming from the javax.swing.* package
		will be filtered from the SpinnerState component class. */
	private static final Package SWING_PACKAGE = Package.getPackage("javax.swing");

	/**
		The default minimal constructor
	*/
	public ComponentState() {
	}

	/**
	 * Constructor
	*/
	protected ComponentState(Component component) {
		// Name and enabled flag are captured at construction, not at restore time.
		this.component = component;
		this.componentName = component.getName();
		setEnabled(component.isEnabled());

		// An unnamed state may give a null hash key, which makes DialogConfig.areAllStatesNamed
		// fail.
		if ((componentName == null) || (componentName.length() == 0)) {
			Log.warning(
				getClass().getName(),
				"ctor",
				"Un-named state, component.setName() recommended.");
		}
	}

	/** Restore ths state to the UI component
	 * Convenience wrapper around {@link #restoreSpecific}.
	*/
	public boolean restore(ComponentState state, boolean isListeners) {
		// Values come from this object, but the component comes from the argument. isListeners
		// true leaves listeners attached; false detaches them for the update and reattaches them
		// afterwards.
		try {
			restoreSpecific(state.component, isListeners);
		}
		catch (Exception e) {
			// Any failure is logged under DialogConfig's name, and the enabled flag is then not
			// applied.
			Log.error((dialogConfigClass == null ?
				(dialogConfigClass = loadClass("com.brirador.utils.gui.dialog.DialogConfig")) :
				dialogConfigClass)
				.getName(), "restoreSpecific", e);
			return false;
		}

		// Take care of enabled stored state
		state.component.setEnabled(isEnabled);
		return true;
	}

	/** Restore ths state to the UI component
	 * NOTE: Subclasses should encapsulate their behaviour
	 *	 state within this method for simplicity.
	*/
	protected abstract void restoreSpecific(Component component, boolean isListeners);

	/**
	 * Cache for the DialogConfig class, used only for the log name.
	 */
	static Class dialogConfigClass;

	/** Load a class (throws runtime error if fails) */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** Internal classes for each component state type */

	public static class TableState extends ComponentState {
		public TableState() {
		}

		/** Get a handle to the table model data */
		private DefaultTableModel getModel(Component component) {
			// A TableMap wrapper is unwrapped. Either way the model must be a DefaultTableModel,
			// or a ClassCastException follows.
			TableModel tableModel = ((JTable)component).getModel();
			return (tableModel instanceof TableMap) ?
				(DefaultTableModel)((TableMap)tableModel).getModel() : (DefaultTableModel)tableModel;
		}

		public TableState(Component component) {
			super(component);

			// Set state
			DefaultTableModel tableModel = getModel(component);
			setState(tableModel.getDataVector());
		}

		/**
		* Reset the table to the data it previously contained
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Cancel any editing that might be in progress
			TableCellEditor tableCellEditor = ((JTable)component).getCellEditor();
			// Ends a pending edit first, so the editor does not write its value into a row after
			// the rows are replaced.
			if (tableCellEditor != null) tableCellEditor.stopCellEditing();

			DefaultTableModel tableModel = getModel(component);
			Vector state = (Vector)getState();

			// First remove any existing rows
			while (tableModel.getRowCount() > 0) tableModel.removeRow(0);

			// Repopulate the table
			for (int i = 0; i < state.size(); ++i) {
				tableModel.addRow((Vector)state.get(i));
			}
		}
	}

	public static class ListState extends ComponentState {
		public ListState() {
		}

		public ListState(Component component) {
			super(component);

			// Store the selected values
			ArrayList selectedIndices = new ArrayList();
			Object[] selectedValues = ((JList)component).getSelectedValues();
			for (int i = 0; i < selectedValues.length; ++i) {
				// A null selected value throws here. Values are stored as the Base64 of
				// toString().
				selectedIndices.add(Base64.encodeString(selectedValues[i].toString()));
			}
			String[] selectedArray = (String[])selectedIndices.toArray(new String[0]);
			setState(selectedArray);
		}

		/**
		* Reset the selected list values
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Disable listeners
			JList list = (JList)component;
			// Empty arrays mean nothing is removed and nothing is re-added.
			ListSelectionListener[] li = isListeners ?
				EMPTY_LIST_LISTENERS : list.getListSelectionListeners();

			try {
				for (int j = 0; j < li.length; j++) {
					list.removeListSelectionListener(li[j]);
				}
				// Clearing first means only the stored values end up selected.
				list.clearSelection();

				// Convert to string arrary
				String[] selectedArray = (String[])getState();
				ListModel listModel = list.getModel();

				// Outer loop is the list
				for (int i = 0; i < listModel.getSize(); ++i) {
					Object elem = listModel.getElementAt(i);

					// Inner loop is the stored state
					for (int j = 0; j < selectedArray.length; ++j) {
						// The decoded String is compared with equals, so only String elements can
						// match. Every element equal to a stored value is selected, including
						// duplicates.
						if (Base64.decodeString(selectedArray[j]).equals(elem)) {
							list.addSelectionInterval(i, i);
							break;
						}
					}
				}
			}
			finally {
				// REMEMBER listeners
				for (int j = 0; j < li.length; j++) {
					list.addListSelectionListener(li[j]);
				}
			}
		}
	}

	public static class TabbedPaneState extends ComponentState {
		public TabbedPaneState() {
		}

		public TabbedPaneState(Component component) {
			super(component);

			// Set state
			JTabbedPane tpane = (JTabbedPane)component;
			// Stores -1 when no tab is selected. An index out of range on restore throws, and
			// restore returns false.
			setState(new Integer(tpane.getSelectedIndex()));
		}

		/**
		* Reset the selected tab
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Disable listeners
			JTabbedPane tpane = (JTabbedPane)component;
			ChangeListener[]	li = isListeners ?
				EMPTY_CHANGE_LISTENERS : tpane.getChangeListeners();
			try {
				for (int i = 0; i < li.length; i++) {
					tpane.removeChangeListener(li[i]);
				}
				tpane.setSelectedIndex(((Integer)getState()).intValue());
			}
			finally {
				// REMEMBER listeners
				for (int i = 0; i < li.length; i++) {
					tpane.addChangeListener(li[i]);
				}
			}
		}
	}

	public static class ToggleButtonState extends ComponentState {
		public ToggleButtonState() {
		}

		public ToggleButtonState(Component component) {
			super(component);

			// Set state
			JToggleButton tbutton = (JToggleButton)component;
			setState(tbutton.isSelected());
		}

		/**
		* Reset the selected state for the toggle button
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Disable listeners
			JToggleButton tbutton = (JToggleButton)component;
			ActionListener[]	a = isListeners ?
				EMPTY_ACTION_LISTENERS : tbutton.getActionListeners();
			ItemListener[] i = isListeners ?
				EMPTY_ITEM_LISTENERS : tbutton.getItemListeners();
			ChangeListener[] c = isListeners ?
				EMPTY_CHANGE_LISTENERS : tbutton.getChangeListeners();
			try {
				for (int p = 0; p < a.length; p++) {
					tbutton.removeActionListener(a[p]);
				}
				for (int q = 0; q < i.length; q++) {
					tbutton.removeItemListener(i[q]);
				}
				for (int r = 0; r < c.length; r++) {
					tbutton.removeChangeListener(c[r]);
				}
				// All three listener kinds are detached so none of them sees this programmatic
				// change.
				tbutton.setSelected(((Boolean)getState()).booleanValue());
			}
			finally {
				// REMEMBER listeners
				for (int p = 0; p < a.length; p++) {
					tbutton.addActionListener(a[p]);
				}
				for (int q = 0; q < i.length; q++) {
					tbutton.addItemListener(i[q]);
				}
				for (int r = 0; r < c.length; r++) {
					tbutton.addChangeListener(c[r]);
				}
			}

		}
	}

	public static class TextAreaState extends ComponentState {
		public TextAreaState() {
		}

		public TextAreaState(Component component) {
			super(component);
			storeEncodedString(((JTextArea)component).getText());
		}

		/**
		* Reset the text for the text area
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			((JTextArea)component).setText(restoreEncodedString());
		}
	}

	public static class TextFieldState extends ComponentState {
		public TextFieldState() {
		}

		public TextFieldState(Component component) {
			super(component);
			storeEncodedString(((JTextField)component).getText());
		}

		/**
		* Reset the text for the text field
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			try {
				JTextField jtf = (JTextField)component;
				ActionListener[] l = isListeners ?
					EMPTY_ACTION_LISTENERS : jtf.getActionListeners();
				try {
					for (int i = 0; i < l.length; i++) {
						jtf.removeActionListener(l[i]);
					}
					// setText fires document events, not action events; document listeners stay
					// attached.
					jtf.setText(restoreEncodedString());
				}
				finally {
					// REMEMBER listeners
					for (int i = 0; i < l.length; i++) {
						jtf.addActionListener(l[i]);
					}
				}
			}
			catch (ClassCastException e) {
				Log.error(
					"ComponentState$TextFieldState", "restoreSpecific",
					new StringBuffer().append("class of component: [").
						append(component.getClass().getName()).append("]; name = [").
						append(component.getName()).append("]").toString(),
					e);
			}
		}
	}

	public static class SliderState extends ComponentState {
		public SliderState() {
		}

		public SliderState(Component component) {
			super(component);

			// Set state
			JSlider slider = (JSlider)component;
			setState(new Integer(slider.getValue()));
		}

		/**
		* Reset the value for the slider
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Remove listeners
			JSlider slider = (JSlider)component;
			ChangeListener[] l = isListeners ?
				EMPTY_CHANGE_LISTENERS : slider.getChangeListeners();
			try {
				for (int i = 0; i < l.length; i++) {
					slider.removeChangeListener(l[i]);
				}
				// The slider's default model clamps the value to its current range.
				slider.setValue(((Integer)getState()).intValue());
			}
			finally {
				// REMEMBER listeners
				for (int i = 0; i < l.length; i++) {
					slider.addChangeListener(l[i]);
				}
			}
		}
	}

	public static class SpinnerState extends ComponentState {
		public SpinnerState() {
		}

		public SpinnerState(Component component) {
			super(component);

			// Set state
			JSpinner spinner = (JSpinner)component;
			setState(spinner.getValue());
		}

		/**
		* Reset the value for the spinner
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Disable listeners
			JSpinner spinner = (JSpinner)component;
			ChangeListener[] l = isListeners ?
				EMPTY_CHANGE_LISTENERS : spinner.getChangeListeners();
			try {
				for (int i = 0; i < l.length; i++) {
					// Listeners from the Swing package are left in place
					if (l[i].getClass().getPackage() != SWING_PACKAGE) {
						spinner.removeChangeListener(l[i]);
					}
				}
				// A value the model rejects throws, and restore returns false.
				spinner.setValue(getState());
			}
			finally {
				// REMEMBER listeners
				for (int i = 0; i < l.length; i++) {
					// The same filter as for removal, so the Swing listeners that stayed attached
					// are not added a second time.
					if (l[i].getClass().getPackage() != SWING_PACKAGE) {
						spinner.addChangeListener(l[i]);
					}
				}
			}
		}
	}

	public static class ComboState extends ComponentState {

		public ComboState() {
		}

		public ComboState(Component component) {
			super(component);

			// Set state
			JComboBox combo = (JComboBox)component;
			Object o = combo.getSelectedItem();
			// With no selection the state keeps its initial value.
			if (o != null) storeEncodedString(o.toString());
		}

		/**
		* Reset the value for the combo
		*/
		protected void restoreSpecific(Component component, boolean isListeners) {
			// Disable all listeners
			JComboBox combo = (JComboBox)component;
			ActionListener[] a = isListeners ?
				EMPTY_ACTION_LISTENERS : combo.getActionListeners();
			ItemListener[] i = isListeners ?
				EMPTY_ITEM_LISTENERS : combo.getItemListeners();
			try {
				for (int j = 0; j < a.length; j++) {
					combo.removeActionListener(a[j]);
				}
				for (int k = 0; k < i.length; k++) {
					combo.removeItemListener(i[k]);
				}

				ComboUtilities.setSelectedString(combo,
					restoreEncodedString(), true);
			}
			finally {
				// REMEMBER listeners
				for (int j = 0; j < a.length; j++) {
					combo.addActionListener(a[j]);
				}
				for (int k = 0; k < i.length; k++) {
					combo.addItemListener(i[k]);
				}
			}
		}
	}
}

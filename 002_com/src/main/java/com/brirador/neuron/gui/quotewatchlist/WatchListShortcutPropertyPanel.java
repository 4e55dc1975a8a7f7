/*
 * Shows a two-row property table where the user picks the default and the selected icon for
 * shortcut buttons from a fixed set of icons, and keeps the chosen names for callers to read back.
 * The icon set is built once during static initialization from a resource-bundle list, keeping
 * only names whose image loads. Each row is an IconPathProperty whose editor and converter
 * contexts make the table use a combo-box editor with a popup grid of toggle buttons, and a
 * renderer that draws the icon for the row's name. The panel listens for property changes from
 * both rows and stores the new strings, which getDefaultIconPath and getSelectedIconPath return.
 */
package com.brirador.neuron.gui.quotewatchlist;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractComboBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.swing.PartialEtchedBorder;
import com.aldavio.utils.themes.ThemeUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class WatchListShortcutPropertyPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 20120525L;
	private static final String CLASS_NAME = "WatchListShortcutPropertyPanel";
	private static String DEFAULT_ICON_ATTRIBUTE = "Default Icon";
	private static String DEFAULT_ICON_DESCRIPTION_ATTIBUTE = "This property defines the default icon for the shortcut buttons";
	private static final String SELECTED_ICON_ATTRIBUTE = "Selected Icon";
	private static final String SELECTED_ICON_DESCRIPTION_ATTRIBUTE = "This property defines the icon for the selected shortcut button";
	/**
	 * Static initializers run in textual order, so this must stay above iconPathIconBeans:
	 * getIconPathIconBeans reads iconNames, and if the lines were swapped the array would still be
	 * null at that point.
	 */
	private static String[] iconNames = ResourceBundleUtility.getInstance("buttons").getArray("available_icons");
	/**
	 * Shared by every panel instance; it is the lookup table for getIconBaseOnIconName and the
	 * element source for the combo model and the popup grid.
	 */
	private static IconPathIconBean[] iconPathIconBeans = getIconPathIconBeans();
	/**
	 * Each property row gets its own pair of context constants, so its converter, renderer and
	 * editor registrations are attached to that row alone.
	 */
	private static final ConverterContext DEFAULT_CONVERTER_CONTEXT = new ConverterContext("IconPathIconBean");
	private static final EditorContext DEFAULT_EDITOR_CONTEXT = new EditorContext("IconPathModel");
	private static final ConverterContext SELECTED_CONVERTER_CONTEXT = new ConverterContext("IconPathIconBean");
	private static final EditorContext SELECTED_EDITOR_CONTEXT = new EditorContext("IconPathModel");
	/**
	 * Start as the constructor arguments and are replaced by propertyChange whenever a row's value
	 * changes.
	 */
	private String defaultIconPath;
	private String selectedIconPath;
	/**
	 * Resolved once in the constructor and used only as the fallback image when a renderer cannot
	 * find an icon for a cell's name.
	 */
	private Icon defaultIcon;
	private Icon selectedIcon;
	/**
	 * Holds the two properties, default first and selected second; the table model, setInitValues
	 * and addPropertyListener all walk this same list.
	 */
	private List<Property> list;
	private PropertyTable propertyTable;

	private static class ShortcutPropertyTableModel<T extends Property> extends PropertyTableModel<T> {

		public ShortcutPropertyTableModel(List<T> properties) {
			super(properties);
		}
	}

	/**
	 * Pairs a theme-adjusted icon name with its loaded Icon; toString returns the name so combo
	 * boxes and converters show it as text.
	 */
	private static class IconPathIconBean {

		private String iconPath;
		private Icon icon;

		public IconPathIconBean() {
		}

		public IconPathIconBean(String iconPath, Icon icon) {
			this.iconPath = iconPath;
			this.icon = icon;
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}

		@Override
		public String toString() {
			return iconPath;
		}
	}

	/**
	 * Keeps the raw path in iconPath but reports it through getValue with the "images/icons/"
	 * prefix removed.
	 */
	private class IconPathProperty extends Property {

		private transient String iconPath = "";

		public IconPathProperty(String name, String description, Class type, String category, ConverterContext context,
			String iconPath) {
			super(name, description, type, category, context);
			this.iconPath = iconPath;
		}

		public IconPathProperty(String name, String description, Class type, String category, String iconPath) {
			super(name, description, type, category);
			this.iconPath = iconPath;
		}

		public IconPathProperty(String name, String description, Class type, String iconPath) {
			super(name, description, type);
			this.iconPath = iconPath;
		}

		public IconPathProperty(String name, String description, String iconPath) {
			super(name, description);
			this.iconPath = iconPath;
		}

		public IconPathProperty(String name, String iconPath) {
			super(name);
			this.iconPath = iconPath;
		}

		/**
		 * Only String values that differ from the current reported value are stored; non-strings
		 * and equal values are dropped without an event. Example: stored "images/icons/a.png"
		 * reports "a.png", so setting "images/icons/a.png" still counts as a change and fires old
		 * "a.png", new "images/icons/a.png".
		 */
		@Override
		public void setValue(Object value) {
			Object old = getValue();
			if (!JideSwingUtilities.equals(old, value) && value instanceof String) {
				this.iconPath = (String) value;
				// The "value" event reaches the panel's propertyChange once addPropertyListener
				// has run.
				firePropertyChange("value", old, value);
			}
		}

		/**
		 * Example: "images/icons/star.png" yields "star.png", while "star.png" is returned
		 * unchanged.
		 */
		private Object getMassageValue(String readyToMassageString) {
			String iconPathNameLocal = readyToMassageString;
			String localNameLocal = null;
			if (iconPathNameLocal.indexOf("images/icons/") >= 0)
				localNameLocal = iconPathNameLocal.substring("images/icons/".length());
			else
				localNameLocal = iconPathNameLocal;
			return localNameLocal;
		}

		@Override
		public Object getValue() {
			return getMassageValue(iconPath);
		}

		@Override
		public boolean hasValue() {
			// Tests the raw field, not the value reported by getValue.
			return iconPath != null;
		}
	}

	/**
	 * toString passes null through and otherwise uses the object's own text, so a bean becomes its
	 * name. fromString returns the matching Icon, or null when the name is not in the loaded set.
	 */
	private class IconPathConverter implements ObjectConverter {

		@Override
		public String toString(Object object, ConverterContext context) {
			if (object == null) {
				return null;
			}
			return object.toString();
		}

		@Override
		public Object fromString(String iconPath, ConverterContext context) {
			return getIconBaseOnIconName(iconPath);
		}

		@Override
		public boolean supportToString(Object object, ConverterContext context) {
			return true;
		}

		@Override
		public boolean supportFromString(String string, ConverterContext context) {
			return true;
		}
	}

	/**
	 * Linear scan with exact, case-sensitive matching against the stored names; returns null when
	 * nothing matches. The name must be non-null, because equals is called on it.
	 */
	public static Icon getIconBaseOnIconName(String iconName) {
		for (int i = 0; i < iconPathIconBeans.length; i++) {
			IconPathIconBean bean = iconPathIconBeans[i];
			if (iconName.equals(bean.getIconPath())) {
				return bean.getIcon();
			}
		}
		return null;
	}

	/**
	 * Each name is first adjusted by ThemeUtils and then loaded from under "images/icons/"; names
	 * whose icon fails to load are skipped. The result keeps the list order and can be shorter
	 * than iconNames.
	 */
	private static IconPathIconBean[] getIconPathIconBeans() {
		List<IconPathIconBean> iconPathIconBeanList = new ArrayList<IconPathIconBean>();
		for (int i = 0; i < iconNames.length; i++) {
			String iconName = iconNames[i];
			iconName = ThemeUtils.getIconName(iconName);
			Icon icon = ImageLoader.loadAsIcon(new StringBuffer("images/icons/").append(iconName).toString());
			if (icon != null) {
				iconPathIconBeanList.add(new IconPathIconBean(iconName, icon));
			}
		}
		IconPathIconBean[] iconPathIconBeanArray = iconPathIconBeanList.toArray(new IconPathIconBean[0]);
		return iconPathIconBeanArray;
	}

	/**
	 * Edits a cell with an IconPathComboBox; the first item selection ends editing so that a pick
	 * in the popup commits at once.
	 */
	private class IconPathCellEditor extends AbstractComboBoxCellEditor implements ItemListener {

		public IconPathCellEditor() {
			// The model and type reach the superclass, but createAbstractComboBox below ignores
			// both and always builds an IconPathComboBox.
			this(new IconPathComboBoxModel(), IconPathIconBean.class);
		}

		public IconPathCellEditor(final ComboBoxModel comboBoxModel, final Class<?> type) {
			super(comboBoxModel, type);
			_comboBox.addItemListener(this);
		}

		@Override
		public AbstractComboBox createAbstractComboBox() {
			IconPathComboBox ipcx = new IconPathComboBox();
			ipcx.setEditable(false);
			return ipcx;
		}

		@Override
		public AbstractComboBox createAbstractComboBox(final ComboBoxModel comboBoxModel, final Class<?> type) {
			return createAbstractComboBox();
		}

		/**
		 * Compares by identity, not equals, and returns -1 when nothing is selected or the
		 * selected object is not one of the model's elements.
		 */
		public int getSelectedIndex() {
			int size = _comboBox.getModel().getSize();
			Object selectedObject = _comboBox.getSelectedItem();
			for (int i = 0; i < size; i++) {
				Object object = _comboBox.getModel().getElementAt(i);
				if (selectedObject == object) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The listener removes itself first, so after the first selection later selections
				// on this editor instance no longer stop editing.
				_comboBox.removeItemListener(this);
				stopCellEditing();
			}
		}
	}

	/**
	 * Non-editable combo typed as String that shows the current name as an icon and opens the icon
	 * grid as its popup.
	 */
	private class IconPathComboBox extends AbstractComboBox {

		public IconPathComboBox() {
			super(0, DEFAULT_CONVERTER_CONTEXT);
			setType(String.class);
			initComponent();
			setEditable(false);
		}

		@Override
		public EditorComponent createEditorComponent() {
			return new IconPathEditorComponent(getType());
		}

		@Override
		public PopupPanel createPopupComponent() {
			PopupPanel panel = new IconPathIconPanel();
			return panel;
		}

		/**
		 * Copies any differing editor text into the selection first; returns null when the
		 * selection is not a String.
		 */
		public String getSelectedIconPath() {
			updateIconPathFromEditorComponent();
			if (getSelectedItem() instanceof String) {
				return (String) getSelectedItem();
			}
			return null;
		}

		protected void updateIconPathFromEditorComponent() {
			Object editorValue = getEditor().getItem();
			if ((editorValue instanceof String) && !editorValue.equals(getSelectedItem())) {
				setSelectedIconPath((String) editorValue);
			}
		}

		public void setSelectedIconPath(String iconPath) {
			setSelectedItem(iconPath);
		}

		/**
		 * Places an IconPathLabel in the centre so the cell shows the icon in place of plain text.
		 */
		class IconPathEditorComponent extends DefaultTextFieldEditorComponent {

			private IconPathLabel iconPathLabel;

			public IconPathEditorComponent(Class clazz) {
				super(clazz);
				iconPathLabel = new IconPathLabel();
				iconPathLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
				iconPathLabel.setOpaque(false);
				setOpaque(true);
				setHorizontalAlignment(SwingConstants.CENTER);
				setVerticalAlignment(SwingConstants.CENTER);
				add(iconPathLabel, BorderLayout.CENTER);
			}

			/**
			 * Needed to override so that when a new item is selected, it will
			 * update the label's icon, or its text if no icon is found, to the new item.
			 */
			@Override
			public void setItem(final Object item) {
				super.setItem(item);
				// Items that are not Strings leave the label showing whatever it showed before.
				if (item instanceof String) {
					String value = (String) item;
					Icon icon = getIconBaseOnIconName(value);
					if (icon != null) {
						iconPathLabel.setText("");
						iconPathLabel.setIcon(icon);
					} else {
						iconPathLabel.setText(value);
						iconPathLabel.setIcon(null);
					}
					iconPathLabel.repaint();
				}
			}
		}
	}

	class IconPathLabel extends JLabel {

		public IconPathLabel() {
			setOpaque(false);
		}
	}

	/**
	 * Popup with one toggle button per loaded icon; it listens to its own item events so that
	 * button states follow the selected name.
	 */
	class IconPathIconPanel extends PopupPanel implements ItemListener {

		protected JComponent iconPathIconPanel;

		public IconPathIconPanel() {
			initComponent();
			addItemListener(this);
		}

		public String getSelectedIconPath() {
			if (getSelectedObject() != null && getSelectedObject() instanceof String) {
				return ((String) getSelectedObject());
			}
			return null;
		}

		public void setSelectedIconPath(String iconPath) {
			// clear the rollover highlight of the button
			JButton button = getButton(iconPath);
			if (button != null) {
				button.getModel().setRollover(false);
			}
			setSelectedObject(iconPath);
		}

		/**
		 * Returns the first button whose name equals iconPath, or null when the grid has not been
		 * built yet or no button matches.
		 */
		private JButton getButton(String iconPath) {
			Log.info("AbstractActionBean", "getButton", iconPath);
			if (iconPathIconPanel == null) {
				return null;
			}
			for (int i = 0; i < iconPathIconPanel.getComponentCount(); i++) {
				Component component = iconPathIconPanel.getComponent(i);
				if (component instanceof IconPathIconButton) {
					if (((IconPathIconButton) component).getIconPath().equals(iconPath)) {
						return (IconPathIconButton) component;
					}
				}
			}
			return null;
		}

		@Override
		public int hashCode() {
			// Adds the hash of the component name, or 0 when there is none, to the superclass
			// hash.
			return (getName() == null ? 0 : getName().hashCode()) + super.hashCode();
		}

		private JComponent createIconPathLocationPanel() {

			// The group keeps at most one toggle pressed at a time.
			ButtonGroup group = new ButtonGroup();
			int totalNumberOfIcons = iconPathIconBeans.length;
			// GridLayout ignores the column count when rows are nonzero. Example: 10 icons give
			// divider 3 and remainder 10 % 3 + 1 = 2, so GridLayout(3, 2), which lays out 3 rows
			// of ceil(10 / 3) = 4 columns.
			int divider = (int) Math.sqrt(totalNumberOfIcons);
			int remainder = totalNumberOfIcons % divider;

			if (divider != 0)
				remainder++;

			JPanel panel = new JPanel(new GridLayout(divider, remainder));
			ActionListener selectionAction = new SelectionAction();

			for (int i = 0; i < iconPathIconBeans.length; i++) {
				IconPathIconBean iconBean = iconPathIconBeans[i];
				Log.info(CLASS_NAME, "createIconPathLocationPanel", iconBean.getIconPath());
				IconPathIconButton button = new IconPathIconButton(iconBean);
				button.addActionListener(selectionAction);
				group.add(button);

				panel.add(button);
			}

			return panel;
		}

		/**
		 * Builds the button grid once, when the popup is constructed, and makes the popup
		 * focusable.
		 */
		protected void initComponent() {
			setLayout(new BorderLayout());
			iconPathIconPanel = createIconPathLocationPanel();
			add(iconPathIconPanel, BorderLayout.CENTER);
			setRequestFocusEnabled(true);
			setFocusable(true);
		}

		/**
		 * Only String items are handled; SELECTED presses the matching button and DESELECTED
		 * releases it, and names with no button are ignored.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getItem() instanceof String) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					JButton button = getButton((String) e.getItem());
					if (button != null) {
						button.setSelected(true);
					}
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					JButton button = getButton((String) e.getItem());
					if (button != null) {
						button.setSelected(false);
					}
				}
			}
		}

		/**
		 * A click passes the button's name to setSelectedIconPath, which clears that button's
		 * rollover and makes the name the popup's selected object.
		 */
		class SelectionAction implements ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof IconPathIconButton) {
					IconPathIconButton button = (IconPathIconButton) e.getSource();
					setSelectedIconPath(button.getIconPath());
					button.repaint();
				}
			}

		}

		/**
		 * Shows the icon, or the name in bold when the bean has no icon; the tooltip is the name
		 * converted through the default converter context.
		 */
		class IconPathIconButton extends JideToggleButton {

			private String iconPath;

			public IconPathIconButton(IconPathIconBean bean) {
				if (bean.getIcon() != null) {
					setIcon(bean.getIcon());
				} else {
					setText(bean.getIconPath());
					setFont(getFont().deriveFont(Font.BOLD));
				}
				iconPath = bean.getIconPath();
				setToolTipText(ObjectConverterManager.toString(iconPath, String.class, DEFAULT_CONVERTER_CONTEXT));
				setOpaque(false);
			}

			public String getIconPath() {
				return iconPath;
			}

			public void setIconPath(String iconPath) {
				this.iconPath = iconPath;
			}
		}
	}

	/**
	 * Presents the static bean array as combo elements and keeps the selection in _icon.
	 */
	private class IconPathComboBoxModel extends AbstractListModel implements ComboBoxModel {

		private IconPathIconBean _icon;

		protected IconPathComboBoxModel() {
		}

		@Override
		public void setSelectedItem(Object selection) {
			// Any selection that is neither null nor an IconPathIconBean throws ClassCastException
			// here.
			_icon = (IconPathIconBean) selection;
			// Index range -1 to -1 is the Swing combo-model signal that only the selection
			// changed.
			fireContentsChanged(this, -1, -1);
		}

		/**
		 * Scans every bean and selects each one whose name matches, so the last match wins. If
		 * nothing matches, the selection is left as it was but the change event still fires.
		 */
		public void setSelectedIcon(IconPathIconBean targetIconBean) {
			int i = 0;
			for (IconPathIconBean iconBean : iconPathIconBeans) {
				if (targetIconBean.getIconPath().equals(iconBean.getIconPath())) {
					setSelectedItem(getElementAt(i));
				}
				i++;
			}
			fireContentsChanged(this, -1, -1);
		}

		@Override
		public Object getSelectedItem() {
			return _icon;
		}

		@Override
		public int getSize() {
			return iconPathIconBeans.length;
		}

		@Override
		public Object getElementAt(int index) {
			return iconPathIconBeans[index];
		}
	}

	/**
	 * Order matters: the fallback icons are resolved before the renderers that read them are
	 * registered, the table is built from the property list, and the listener is added only after
	 * setInitValues, so the initial values never reach propertyChange.
	 */
	public WatchListShortcutPropertyPanel(String defaultIconPath, String selectedIconPath) {
		this.defaultIconPath = defaultIconPath;
		this.selectedIconPath = selectedIconPath;

		// Both paths must be non-null, since the lookup calls equals on them.
		defaultIcon = getIconBaseOnIconName(this.defaultIconPath);
		selectedIcon = getIconBaseOnIconName(this.selectedIconPath);

		setLayout(new BorderLayout());
		list = getPropertyList(defaultIconPath, selectedIconPath);
		ShortcutPropertyTableModel<Property> model = new ShortcutPropertyTableModel<Property>(list);

		propertyTable = new PropertyTable(model);
		propertyTable.setPreferredScrollableViewportSize(new Dimension(300, 170));
		propertyTable.expandFirstLevel();
		propertyTable.setRowAutoResizes(true);
		propertyTable.setTableStyleProvider(new RowStripeTableStyleProvider());
		// The standard JTable client property that makes the table end an edit when it loses
		// focus.
		propertyTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// The pane's toolbar is replaced with a plain, non-floating, stretched bar that paints no
		// background.
		JPanel _pane = new PropertyPane(propertyTable) {
			@Override
			protected JComponent createToolBarComponent() {
				CommandBar toolBar = new CommandBar();
				toolBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
				toolBar.setFloatable(false);
				toolBar.setStretch(true);
				toolBar.setPaintBackground(false);
				toolBar.setChevronAlwaysVisible(false);
				return toolBar;
			}
		};
		_pane.setPreferredSize(new Dimension(300, 170));
		_pane.setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1),
			"", 4, 1));
		add(_pane, BorderLayout.CENTER);
		setInitValues();
		addPropertyListener();
	}

	/**
	 * Creates the two rows and registers a converter, renderer and editor factory under each row's
	 * contexts. The managers are called statically, so each new panel registers them again, and
	 * the renderers refer to this instance's fallback icons.
	 */
	private List<Property> getPropertyList(String defaultIconPath, String selectedIconPath) {
		List<Property> propertyList = new ArrayList<Property>();
		Property defaultIconProperty = new IconPathProperty(
			DEFAULT_ICON_ATTRIBUTE,
			DEFAULT_ICON_DESCRIPTION_ATTIBUTE,
			String.class, "Appearance", defaultIconPath);
		Property selectedIconProperty = new IconPathProperty(SELECTED_ICON_ATTRIBUTE, SELECTED_ICON_DESCRIPTION_ATTRIBUTE,
			String.class, "Appearance", selectedIconPath);
		ObjectConverterManager.registerConverter(String.class, new IconPathConverter(), DEFAULT_CONVERTER_CONTEXT);
		ObjectConverterManager.registerConverter(String.class, new IconPathConverter(), SELECTED_CONVERTER_CONTEXT);
		CellRendererManager.registerRenderer(String.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
				// Falls back to this panel's defaultIcon when the cell's name has no icon; if that
				// is also null, the label is empty. A new label is created for each call.
				Icon icon = getIconBaseOnIconName(value.toString());
				final JLabel label;
				if (icon != null) {
					label = new JLabel(icon);
				} else {
					label = new JLabel(defaultIcon);
				}

				return label;
			}
		}, DEFAULT_EDITOR_CONTEXT);

		CellRendererManager.registerRenderer(String.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

				Icon icon = getIconBaseOnIconName(value.toString());
				final JLabel label;
				if (icon != null) {
					label = new JLabel(icon);
				} else {
					// Same lookup as the renderer above, except that the fallback is selectedIcon.
					label = new JLabel(selectedIcon);
				}
				return label;
			}
		}, SELECTED_EDITOR_CONTEXT);

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {

			// A new editor is created on each call, so its one-shot item listener starts afresh
			// for every editor it returns.
			public CellEditor create() {
				return new IconPathCellEditor();
			}
		}, DEFAULT_EDITOR_CONTEXT);
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {

			public CellEditor create() {
				return new IconPathCellEditor();
			}
		}, SELECTED_EDITOR_CONTEXT);

		// Without these contexts the rows would not be linked to the registrations above.
		defaultIconProperty.setEditorContext(DEFAULT_EDITOR_CONTEXT);
		defaultIconProperty.setConverterContext(DEFAULT_CONVERTER_CONTEXT);
		propertyList.add(defaultIconProperty);

		selectedIconProperty.setEditorContext(SELECTED_EDITOR_CONTEXT);
		selectedIconProperty.setConverterContext(SELECTED_CONVERTER_CONTEXT);
		propertyList.add(selectedIconProperty);

		return propertyList;
	}

	/**
	 * Rows are matched to fields by name, ignoring case; properties that are not IconPathProperty
	 * instances are skipped.
	 */
	private void setInitValues() {
		for (Property property : list) {
			if (property instanceof IconPathProperty) {
				IconPathProperty iconProperty = (IconPathProperty) property;
				String name = iconProperty.getName();
				if (name.equalsIgnoreCase(DEFAULT_ICON_ATTRIBUTE)) {
					property.setValue(defaultIconPath);
				} else if (name.equalsIgnoreCase(SELECTED_ICON_ATTRIBUTE)) {
					property.setValue(selectedIconPath);
				}
			}
		}
	}

	/**
	 * The panel is the only listener added, one registration per row.
	 */
	private void addPropertyListener() {
		for (Property property : list) {
			property.addPropertyChangeListener(this);
		}
	}

	/**
	 * The row is identified by its name, ignoring case; a new value that is not a String leaves
	 * the stored path unchanged. The stored value is the raw string that was passed to setValue,
	 * not the stripped value from getValue.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof IconPathProperty) {
			IconPathProperty iconProperty = (IconPathProperty) evt.getSource();
			String name = iconProperty.getName();
			if (name.equalsIgnoreCase(DEFAULT_ICON_ATTRIBUTE)) {
				if (evt.getNewValue() instanceof String) {
					defaultIconPath = (String) evt.getNewValue();
				}
			} else if (name.equalsIgnoreCase(SELECTED_ICON_ATTRIBUTE)) {
				if (evt.getNewValue() instanceof String) {
					selectedIconPath = (String) evt.getNewValue();
				}
			}
		}
	}

	/**
	 * Returns the constructor argument until the default row fires a change, and the latest raw
	 * string after that.
	 */
	public String getDefaultIconPath() {
		return defaultIconPath;
	}

	public String getSelectedIconPath() {
		return selectedIconPath;
	}
}

/*
 * Shows a multi-select list of stored-action beans beside a form for the name, handler action, two
 * colors, read-only ID and icon visibility, with New, Delete and Save buttons below. The panel
 * keeps no bean state of its own. User events go to the StoredActionsPrefsEditor given to the
 * constructor: selection changes go to panelSelect, form edits to panelDataChanged, and the
 * buttons to panelNew, panelSave or panelDelete. The editor fills the panel back through
 * insertIntoGUI, setStoredActionCollection, setSelectedStoredAction, setHandlerActions,
 * setPanelEditable and setSaveActionEnabled, and reads the form back with extractFromGUI.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.gui.components.ColorSelectionPanel;
import com.brirador.ui.ActionListCellRenderer;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StoredActionsPanel extends JPanel {
	
	/**
	 * Both are looked up under the "storedaction.panel" prefix; settings builds the labels and
	 * checkbox, and resourceBundleUtility supplies the delete-confirmation texts.
	 */
	private static final ComponentSettings settings = ComponentSettings.getInstance("storedaction.panel");
	private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("storedaction.panel");

	

	/**
	 * Selection changes made in code, such as those in setStoredActionCollection and
	 * setSelectedStoredAction, also reach this listener, so the editor's panelSelect runs for them
	 * too.
	 */
	private final ListSelectionListener listSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent lse) {
			handleSelectionChanged();
		}
	};
	
	/**
	 * Every kind of document change ends in handleDataChange, so each keystroke in the name field
	 * notifies the editor, and so does text set by insertIntoGUI.
	 */
	private final DocumentListener documentListener = new DocumentListener() {
		public void removeUpdate(DocumentEvent de) {
			handleDataChange();
		}
		public void insertUpdate(DocumentEvent de) {
			handleDataChange();
		}
		public void changedUpdate(DocumentEvent de) {
			handleDataChange();
		}
	};
	
	/**
	 * Shared by the action combo and the icon checkbox; one combo change can fire both a deselect
	 * and a select event, so the editor may be notified twice.
	 */
	private final ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			handleDataChange();
		}
	};

	/**
	 * Registered only for the "selectedColor" property of the two color panels.
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			handleDataChange();
		}
	};

	/**
	 * Never null after construction, because the constructor rejects null; every handle method
	 * forwards to it.
	 */
	private StoredActionsPrefsEditor sapEditor;

	private JList saJList;
	private SimpleComboBoxModel saListModel;

	private JTextField idField;
	private JTextField nameField;
	
	private JButton saveButton;
	private JButton newButton;
	private JButton deleteButton;
	
	private JComboBox actionCombo;
	private SimpleComboBoxModel actionComboModel;
	
	private ColorSelectionPanel fgColorPanel;
	private ColorSelectionPanel bgColorPanel;
	
	private JCheckBox iconVisibleCheckBox;

	

	/**
	 * The ACTION_ fields are declared further down, but all field initializers run before this
	 * body, so createGUI already sees them as non-null when it builds the buttons.
	 */
	StoredActionsPanel(final StoredActionsPrefsEditor editor) {
		super(new BorderLayout());
		if (editor == null) {
			throw new IllegalArgumentException("StoredActionsPreferencesEditor may not be null.");
		}
		this.sapEditor = editor;
		createGUI();
		layoutGUI();
		// Delete and Save start disabled because nothing is selected or edited yet.
		// handleSelectionChanged re-enables Delete; only setSaveActionEnabled re-enables Save.
		this.ACTION_DELETE.setEnabled(false);
		this.ACTION_SAVE.setEnabled(false);
	}
	
	
	private void createGUI() {
		this.idField = new JTextField();
		this.idField.setEditable(false);
		
		// Names are capped at 16 characters; the 16-character prototype name further down sizes
		// the list cells to match.
		this.nameField = TextFieldUtilities.createMaximumLengthTextField(16);
		this.nameField.getDocument().addDocumentListener(this.documentListener);
		
		this.deleteButton = new JButton(this.ACTION_DELETE);
		this.newButton = new JButton(this.ACTION_NEW);
		this.saveButton = new JButton(this.ACTION_SAVE);
		
		this.actionComboModel = new SimpleComboBoxModel();
		this.actionCombo = new JComboBox(this.actionComboModel);
		this.actionCombo.setRenderer(new ActionListCellRenderer());
		this.actionCombo.addItemListener(this.itemListener);

		this.fgColorPanel = new ColorSelectionPanel();
		this.fgColorPanel.addPropertyChangeListener("selectedColor", this.propertyChangeListener);
		
		this.bgColorPanel = new ColorSelectionPanel();
		this.bgColorPanel.addPropertyChangeListener("selectedColor", this.propertyChangeListener);
		
		this.iconVisibleCheckBox = settings.createCheckBox("icon_visible", false);
		this.iconVisibleCheckBox.addItemListener(this.itemListener);

		this.saListModel = new SimpleComboBoxModel();
		this.saJList = new JList(this.saListModel);
		// Multiple intervals allow Delete to act on several beans at once.
		this.saJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.saJList.setLayoutOrientation(JList.VERTICAL);
		this.saJList.setCellRenderer(new StoredActionListCellRenderer());
		// With a prototype value, the list sizes every cell from this one rendered bean instead of
		// measuring each element.
		StoredActionBean prototypeBean = new StoredActionBean();
		prototypeBean.setUserName("1234567890123456");
		this.saJList.setPrototypeCellValue(prototypeBean);
		this.saJList.addListSelectionListener(this.listSelectionListener);
	}
	
	
	private void layoutGUI() {
		
		JPanel ndInnerPanel = new JPanel();
		ndInnerPanel.add(this.newButton);
		ndInnerPanel.add(this.deleteButton);
		JPanel newDeleteButtonPanel = new JPanel(new BorderLayout());
		newDeleteButtonPanel.add(ndInnerPanel, BorderLayout.WEST);
		
		
		JPanel sInnerPanel = new JPanel();
		sInnerPanel.add(this.saveButton);
		JPanel saveButtonPanel = new JPanel(new BorderLayout());
 		saveButtonPanel.add(sInnerPanel, BorderLayout.EAST);
 		
		JComponent selectPanel = createSelectPanel();
		JComponent modifyPanel = createModifyPanel();

		JPanel mainPanel = new JPanel(new SpringLayout());
		mainPanel.add(selectPanel);
		mainPanel.add(modifyPanel);
		mainPanel.add(newDeleteButtonPanel);
		mainPanel.add(saveButtonPanel);
		
		LayoutUtilities.makeCompactGrid(mainPanel, 2);
		
		add(mainPanel, BorderLayout.CENTER);
	}
	
	
	private JComponent createModifyPanel() {
		
		JLabel idLabel = settings.createLabel("id");
		JLabel nameLabel = settings.createLabel("name");
		JLabel actionLabel = settings.createLabel("action_type");
		JLabel fgColorLabel = settings.createLabel("color_foreground");
		JLabel bgColorLabel = settings.createLabel("color_background");
		
		JPanel topPrefsPanel = new JPanel(new SpringLayout());

		topPrefsPanel.add(nameLabel);
		topPrefsPanel.add(this.nameField);

		topPrefsPanel.add(actionLabel);
		topPrefsPanel.add(this.actionCombo);

		topPrefsPanel.add(fgColorLabel);
		topPrefsPanel.add(this.fgColorPanel);

		topPrefsPanel.add(bgColorLabel);
		topPrefsPanel.add(this.bgColorPanel);

		topPrefsPanel.add(idLabel);
		topPrefsPanel.add(this.idField);
		
		LayoutUtilities.makeCompactGrid(topPrefsPanel, 2);
		
		JPanel bottomPrefsPanel = new JPanel(new SpringLayout());
		
		bottomPrefsPanel.add(this.iconVisibleCheckBox);
		bottomPrefsPanel.add(Box.createGlue());
		
		LayoutUtilities.makeCompactGrid(bottomPrefsPanel, 2);
		
		Box mainBox = Box.createVerticalBox();
		mainBox.add(topPrefsPanel);
		mainBox.add(Box.createVerticalStrut(2));
		mainBox.add(bottomPrefsPanel);
		
		JPanel mainWrapPanel = new JPanel(new BorderLayout());
		
		// NORTH keeps the form at its preferred height at the top instead of stretching it to fill
		// the cell.
		mainWrapPanel.add(mainBox, BorderLayout.NORTH);
		return mainWrapPanel;
	}
	
	
	private JComponent createSelectPanel() {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(this.saJList);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}
	
	
	/**
	 * Each setter below fires one of the listeners above, so loading a bean also sends
	 * panelDataChanged calls to the editor.
	 */
	void insertIntoGUI(StoredActionBean bean) {
		this.idField.setText(bean.getID());
		this.nameField.setText(bean.getUserName());
		this.bgColorPanel.setSelectedColor(bean.getBackgroundColor());
		this.fgColorPanel.setSelectedColor(bean.getForegroundColor());
		setSelectedActionID(bean.getActionID());
		this.iconVisibleCheckBox.setSelected(bean.isIconVisible());
	}
	
	
	/**
	 * Writes the form into the given bean but never writes the ID, since idField is read-only. A
	 * null name becomes "", and padding is trimmed, so "  Foo " is stored as "Foo".
	 */
	void extractFromGUI(StoredActionBean bean) {
		String userName = this.nameField.getText();
		userName = userName == null ? "" : userName.trim();
		bean.setUserName(userName);
		
		bean.setBackgroundColor(this.bgColorPanel.getSelectedColor());
		bean.setForegroundColor(this.fgColorPanel.getSelectedColor());
		bean.setActionID(getSelectedActionID());
		bean.setIconVisible(this.iconVisibleCheckBox.isSelected());
	}
	
	
	/**
	 * Keeps the selection across a model swap. The selected values are captured first, then
	 * reselected if the new model still contains them; beans that are gone simply drop out of the
	 * selection.
	 */
	void setStoredActionCollection(Collection beanColl) {
		Object[] selectedValues = saJList.getSelectedValues();
		this.saListModel.replaceAll(beanColl);
		setSelectedStoredActions(selectedValues);
	}
	
	
	/**
	 * Each found value is added as a one-row interval, so scattered rows such as 0 and 3 stay
	 * selected without the rows between them. Every change fires the list listener.
	 */
	private void setSelectedStoredActions(final Object[] values) {
		ListSelectionModel selectionModel = this.saJList.getSelectionModel();
		selectionModel.clearSelection();
		final int count = values.length;
		for (int i = 0; i < count; i++) {
			Object value = values[i];
			int index = this.saListModel.getIndexOf(value);
			if (index >= 0) {
				selectionModel.addSelectionInterval(index, index);
			}
		}
	}
	
	
	/**
	 * When getIndexOf returns -1, the selection is cleared before setSelectedIndex is called with
	 * that index.
	 */
	void setSelectedStoredAction(StoredActionBean bean) {
		int index = this.saListModel.getIndexOf(bean);
		if (index == -1) {
			this.saJList.clearSelection();
		}
		this.saJList.setSelectedIndex(index);
	}
	
	
	/**
	 * Affects only the form fields; the list and the three buttons are left as they are.
	 */
	void setPanelEditable(final boolean panelEditable) {
		this.idField.setEnabled(panelEditable);
		this.nameField.setEnabled(panelEditable);
		this.actionCombo.setEnabled(panelEditable);
		this.fgColorPanel.setEnabled(panelEditable);
		this.bgColorPanel.setEnabled(panelEditable);
		this.iconVisibleCheckBox.setEnabled(panelEditable);
	}
	
	
	void setSaveActionEnabled(final boolean enabled) {
		this.ACTION_SAVE.setEnabled(enabled);
	}
	
	
	/**
	 * Replaces the combo contents. Each Action's "ActionID" value is what beans store and what
	 * setSelectedActionID searches for.
	 */
	void setHandlerActions(Action[] actions) {
		this.actionComboModel.replaceAll(Arrays.asList(actions));
	}
	
	
	/**
	 * Returns null when no Action is selected, and extractFromGUI then stores null as the bean's
	 * action ID.
	 */
	private String getSelectedActionID() {
		Action action = (Action)this.actionCombo.getSelectedItem();
		if (action == null) {
			return null;
		}
		String id = (String)action.getValue("ActionID");
		return id;
	}
	
	
	/**
	 * A null or empty ID clears the combo. Otherwise the first Action whose "ActionID" Util.eq
	 * matches is selected; if none matches, foundAction stays null and is passed to
	 * setSelectedItem.
	 */
	private void setSelectedActionID(String actionID) {
		if (actionID == null || actionID.length() == 0) {
			this.actionCombo.setSelectedIndex(-1);
		}
		else {
			Action foundAction = null;
			Iterator actionIter = this.actionComboModel.getElementList().iterator();
			while (actionIter.hasNext()) {
				Action action = (Action)actionIter.next();
				String id = (String)action.getValue("ActionID");
				if (Util.eq(id, actionID)) {
					foundAction = action;
					break;
				}
			}
			this.actionCombo.setSelectedItem(foundAction);
		}
	}
	
	
	/**
	 * Delete is enabled exactly when one or more beans are selected; the selected beans are passed
	 * on in list order.
	 */
	private void handleSelectionChanged() {
		Object[] selectedValues = this.saJList.getSelectedValues();
		boolean beanSelected = selectedValues.length > 0;
		this.ACTION_DELETE.setEnabled(beanSelected);
		StoredActionBean[] beans = toStoredActionBeanArray(selectedValues);
		this.sapEditor.panelSelect(beans);
	}
	
	
	private void handleDataChange() {
		this.sapEditor.panelDataChanged();
	}
	
	
	private void handleNew() {
		this.sapEditor.panelNew();
	}
	
	
	private void handleSave() {
		this.sapEditor.panelSave();
	}
	
	
	/**
	 * Shows an error instead of a dialog when nothing is selected. One selected bean is named as
	 * "name (id)", for example "Open (7)"; several are given only as a count, for example "3".
	 */
	private void handleDelete() {
		Object[] selectedValues = this.saJList.getSelectedValues();
		final int selectedCount = selectedValues.length;
		if (selectedCount == 0) {
			ErrorMessages.showErrorByKey("storedaction.panel.no_items_selected");
			return;
		}
		
		String message;
		String title;
		if (selectedCount == 1) {
			StoredActionBean bean = (StoredActionBean)selectedValues[0];
			String[] replace = { bean.getUserName() + " (" + bean.getID() + ")" };
			message = resourceBundleUtility.getMessage("delete_single_item", replace);
			title = resourceBundleUtility.getTitle("delete_single_item");
		}
		else {
			String[] replace = { Integer.toString(selectedValues.length) };
			message = resourceBundleUtility.getMessage("delete_multiple_items", replace);
			title = resourceBundleUtility.getTitle("delete_multiple_items");
		}
		
		int option = JOptionPane.showConfirmDialog(
			this, 
			message, 
			title, 
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.QUESTION_MESSAGE);
		
		// Any answer other than Yes cancels, including closing the dialog.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		
		StoredActionBean[] beans = toStoredActionBeanArray(selectedValues);
		this.sapEditor.panelDelete(beans);
	}
	
	

	/**
	 * Each button is built from one of these Actions, so calling setEnabled on an Action also
	 * enables or disables its button.
	 */
	private final Action ACTION_NEW = new BasicAction("storedaction.panel.action.new") {
		public void actionPerformed(ActionEvent ae) {
			handleNew();
		}
	};
	
	private final Action ACTION_SAVE = new BasicAction("storedaction.panel.action.save") {
		public void actionPerformed(ActionEvent ae) {
			handleSave();
		}
	};
	
	private final Action ACTION_DELETE = new BasicAction("storedaction.panel.action.delete") {
		public void actionPerformed(ActionEvent ae) {
			handleDelete();
		}
	};
	

	
	
	/**
	 * Casts each element in turn; an element that is not a StoredActionBean throws
	 * ClassCastException.
	 */
	private static StoredActionBean[] toStoredActionBeanArray(Object[] objects) {
		final int length = objects.length;
		StoredActionBean[] beans = new StoredActionBean[length];
		for (int i = 0; i < length; i++) {
			StoredActionBean bean = (StoredActionBean)objects[i];
			beans[i] = bean;
		}
		return beans;
	}
	

	
	/**
	 * A bean shows its user name as the cell text and its ID as the tooltip; any other value keeps
	 * the default rendering from super.
	 */
	private class StoredActionListCellRenderer extends DefaultListCellRenderer {
		
		public Component getListCellRendererComponent(
			JList list, 
			Object value, 
			int index, 
			boolean isSelected,
			boolean cellHasFocus) {
			
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value instanceof StoredActionBean) {
			
				StoredActionBean saBean = (StoredActionBean)value;
				
				setText(saBean.getUserName());
				setToolTipText(saBean.getID());
			}
			
			return this;
		}
		
	}

}

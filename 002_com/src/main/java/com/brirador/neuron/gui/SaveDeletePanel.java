/*
 * Builds a two-tab panel, shown in a modal dialog, for saving an item under a name (creating or
 * replacing one) or deleting a chosen set of existing items. The caller supplies an
 * ISaveDeleteWorker that provides display names, the existing item list, optional extra components
 * and name processing. The constructor runs createGUI, layoutGUI and initGUI in that order.
 * showDialog blocks until the dialog closes and then returns a status code; the caller reads
 * getItemName and isReplace after a save, or getSelectedItems after a delete.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.ProfilePanel;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.role.PluginAccessManager;
import com.aldavio.utils.role.RolesManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class SaveDeletePanel extends JPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Status codes returned by showDialog; STATUS_CANCEL stays in place when the user cancels or
     * closes the window without a save or delete being recorded.
     */
    public static final int STATUS_CANCEL	= 0;
    public static final int STATUS_SAVE		= 1;
    public static final int STATUS_DELETE	= 2;

	/**
	 * Card names for the delete tab's CardLayout, which shows either the scrollable checkbox list
	 * or a label saying there is nothing to delete.
	 */
	private static final String CARD_NO_ITEMS	= "NO_ITEMS";
	private static final String CARD_ITEMS		= "ITEMS";

	private static final ComponentSettings settings =
		ComponentSettings.getInstance("savedelete");

	private static final ResourceBundleUtility resourceBundleUtility =
		ResourceBundleUtility.getInstance("savedelete");

	private JTextField itemNameField;
	private JCheckBox globalCheckBox;
	private JButton saveButton;
	private JButton savePanelCancelButton;
	private JButton selectAllButton;
	private JButton selectNoneButton;
	private JButton deleteButton;
	private JButton deletePanelCancelButton;
	private JTabbedPane tabbedPane;
	private JPanel createTabPanel;
	private JPanel deleteTabPanel;
	private MulticheckBox multicheckBox;
	private CenteredLabel noItemsToDeleteLabel;
	private JDialog dialog;
	private ISaveDeleteWorker saveDeleteWorker;
	private JPanel supplementWrapperPanel;
	private JPanel deleteCardPanel;
	private CardLayout deleteCardLayout;
	
	/**
	 * Outcome of the last dialog, written together only by setReturnState. Nothing resets these
	 * fields, so they keep the last recorded outcome if the same panel is shown again.
	 */
	private int returnStatus = STATUS_CANCEL;
	private String returnItemName = null;
	private String[] returnSelectedItems = null;
	private boolean returnItemIsReplace = false;

	/**
	 * The worker must be non-null because every build step queries it. createGUI must run before
	 * layoutGUI, which adds the components it creates, and initGUI then sets the enabled states
	 * and the initial name.
	 */
	public SaveDeletePanel(ISaveDeleteWorker worker) {
		super(new BorderLayout());

		if (worker == null) { throw new IllegalArgumentException("Supplied worker may not be null."); }

		this.saveDeleteWorker = worker;
		createGUI();
		layoutGUI();
		initGUI();
	}

	/**
	 * The dialog is modal, so setVisible blocks until closeDialog disposes it; only then is
	 * returnStatus read, which makes it reflect the user's action. A cached size and position
	 * keyed by the dialog title is restored if present; otherwise the dialog is 375x250 and
	 * centred.
	 */
	public int showDialog(Component parent) {
		Frame frame = SwingUtil.getAncestorFrame(parent);
		String[] replace = { saveDeleteWorker.getProperName() };
		dialog = new BaseDialog(frame, resourceBundleUtility.getTitle("dialog", replace), true);
		dialog.setContentPane(this);
		dialog.pack();
		if(ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()))
		{
			ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
		}
		else
		{
			dialog.setSize(375,250);
			MultiMonitorUtilities.centerComponent(dialog);
		}
		dialog.setVisible(true);

		return returnStatus;
	}

	public String[] getSelectedItems() { return returnSelectedItems; }
	public String getItemName() { return returnItemName; }
	public boolean isReplace() { return returnItemIsReplace; }

	private void createGUI() {
		this.tabbedPane = new JTabbedPane();
        this.supplementWrapperPanel = new JPanel(new BorderLayout());

		// Create/Replace tab
		this.createTabPanel = new JPanel(new BorderLayout());
		this.createTabPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		// Delete tab
		this.deleteTabPanel = new JPanel(new BorderLayout());
		this.deleteTabPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        this.deleteTabPanel.setMaximumSize(new Dimension(100, 100));
        // The name field accepts at most 40 characters.
        this.itemNameField = TextFieldUtilities.createMaximumLengthTextField(40);
        // The checkbox is always created but is only added to the layout under the condition in
        // layoutGUI; initGUI uses getParent to tell whether it was added.
        this.globalCheckBox = new JCheckBox("Is Global? ");
        this.globalCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		this.deleteCardLayout = new CardLayout();
		this.deleteCardPanel = new JPanel(deleteCardLayout);
		this.noItemsToDeleteLabel = new CenteredLabel();
		this.noItemsToDeleteLabel.setText(resourceBundleUtility.getMessage("label.no_items_to_delete",
				new String[] { saveDeleteWorker.getCommonName() }));
		// The checkbox list is built from this one read of the items, while initGUI and
		// checkItemExists call getItems again.
		String[] items = saveDeleteWorker.getItems();
		this.multicheckBox = MulticheckBox.createMulticheckBox(items);

		// Field initializers run before the constructor body, so the ACTION_* fields declared
		// further down are already set here. One cancel action backs both cancel buttons.
		this.saveButton = new JButton(ACTION_SAVE);
		this.savePanelCancelButton = new JButton(ACTION_CANCEL);
		this.deleteButton = new JButton(ACTION_DELETE);
		this.deletePanelCancelButton = new JButton(ACTION_CANCEL);
		this.selectAllButton = new JButton(ACTION_SELECT_ALL);
		this.selectNoneButton = new JButton(ACTION_SELECT_NONE);
	}

	private void layoutGUI() {
		// Set layout of delete tab
		JPanel allNoneButtonPanel = new JPanel();
		allNoneButtonPanel.add(this.selectAllButton);
		allNoneButtonPanel.add(this.selectNoneButton);

		JPanel deleteCancelButtonPanel = new JPanel();
		deleteCancelButtonPanel.add(this.deleteButton);
		deleteCancelButtonPanel.add(this.deletePanelCancelButton);

		JPanel deletePanelButtonPanel = new JPanel(new BorderLayout());
		deletePanelButtonPanel.add(allNoneButtonPanel, BorderLayout.WEST);
		deletePanelButtonPanel.add(deleteCancelButtonPanel, BorderLayout.EAST);

		this.deleteCardPanel.add(multicheckBox.getScrollPane(), CARD_ITEMS);
		this.deleteCardPanel.add(noItemsToDeleteLabel, CARD_NO_ITEMS);

		this.deleteTabPanel.add(deleteCardPanel, BorderLayout.CENTER);
		this.deleteTabPanel.add(deletePanelButtonPanel, BorderLayout.SOUTH);

		// Set layout of create tab
		JPanel createCancelButtonPanel = new JPanel();
		createCancelButtonPanel.add(this.saveButton);
		createCancelButtonPanel.add(this.savePanelCancelButton);

		JPanel savePanelButtonPanel = new JPanel(new BorderLayout());
		savePanelButtonPanel.add(createCancelButtonPanel, BorderLayout.EAST);

		JLabel itemNameLabel = new JLabel(resourceBundleUtility.getMessage("label.item_name",
				new String[] { saveDeleteWorker.getCommonName() }));
		JPanel itemNamePanel = new JPanel(new SpringLayout());
        JComponent customComp = saveDeleteWorker.getCustomComponent();
        // The global checkbox is offered only when the worker supplies a custom component and the
        // current user holds the admin role.
        boolean canAddGlobalCB = customComp != null && 
        RolesManager.getInstance().getRolesForUser().contains(PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE);
        itemNamePanel.add(itemNameLabel);
        itemNamePanel.add(itemNameField);
        
        // The row count passed to makeCompactGrid must equal the number of children in the single
        // column: label, field and checkbox give 3 rows, label and field give 2.
        if (canAddGlobalCB) { 
            itemNamePanel.add(globalCheckBox); 
            LayoutUtilities.makeCompactGrid(itemNamePanel, 3, 1, 5, 5);
        } else {
            LayoutUtilities.makeCompactGrid(itemNamePanel, 2, 1, 5, 5);
        }
        
        // The worker's selection component is placed left of the save buttons, but only when a
        // custom component is also present.
        if (customComp != null) {
            supplementWrapperPanel.add(customComp, BorderLayout.NORTH);
            if (saveDeleteWorker.getSelectionComponent() != null) {
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(saveDeleteWorker.getSelectionComponent());
                savePanelButtonPanel.add(panel, BorderLayout.WEST);
            }
        }
		this.createTabPanel.add(itemNamePanel, BorderLayout.NORTH);
		this.createTabPanel.add(supplementWrapperPanel, BorderLayout.CENTER);
		this.createTabPanel.add(savePanelButtonPanel, BorderLayout.SOUTH);

		this.tabbedPane.add(resourceBundleUtility.getName("tabpanel.create_replace"), this.createTabPanel);
		this.tabbedPane.add(resourceBundleUtility.getName("tabpanel.delete"), this.deleteTabPanel);
		this.add(this.tabbedPane, BorderLayout.CENTER);
	}

	private void initGUI() {
		// Enable/disable delete components based on whether there are any items to delete
		String[] itemNames = saveDeleteWorker.getItems();
		// Disabling an Action disables every button bound to it, so a null or empty list leaves
		// only Cancel usable on the delete tab and shows the no-items card.
		if (itemNames == null || itemNames.length == 0) {
			ACTION_SELECT_ALL.setEnabled(false);
			ACTION_SELECT_NONE.setEnabled(false);
			ACTION_DELETE.setEnabled(false);
			deleteCardLayout.show(deleteCardPanel, CARD_NO_ITEMS);
		} else {
			ACTION_SELECT_ALL.setEnabled(true);
			ACTION_SELECT_NONE.setEnabled(true);
			ACTION_DELETE.setEnabled(true);
			deleteCardLayout.show(deleteCardPanel, CARD_ITEMS);
		}

        String initialItem = saveDeleteWorker.getInitialItem();
        // A global initial item is shown without its marker, and the checkbox is ticked only when
        // it was added to the layout and the user is an admin; for example "Grid(Global)" puts
        // "Grid" in the field.
        if (ProfileManager.isGlobalProfile(initialItem)) {
            initialItem = removeGlobalSuffix(initialItem);
            if (globalCheckBox.getParent() != null && RolesManager.getInstance().getRolesForUser().contains(PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE)) {
                globalCheckBox.setSelected(true);
            }
        }
        
		// Set item name text field
		this.itemNameField.setText(initialItem);
	}

	private void closeDialog() {
		// Disposing the dialog ends its modal wait, so showDialog returns. Reselecting the create
		// tab makes a later showing start on the save tab.
		this.dialog.dispose();
		this.tabbedPane.setSelectedComponent(createTabPanel);
	}

	private void setReturnStateForSave(String itemName, boolean itemIsReplace) {
		setReturnState(STATUS_SAVE, null, itemName, itemIsReplace);
	}

	private void setReturnStateForDelete(String[] selectedItems) {
		setReturnState(STATUS_DELETE, selectedItems, null, false);
	}

	/**
	 * All four fields are written at once so a save result never carries stale delete selections,
	 * and a delete result never carries a stale name.
	 */
	private void setReturnState(int status, String[] selectedItems, String itemName, boolean itemIsReplace) {
		this.returnStatus = status;
		this.returnSelectedItems = selectedItems;
		this.returnItemName = itemName;
		this.returnItemIsReplace = itemIsReplace;
	}

	protected void save() {
		// A worker that returns a selection component must be a
		// ProfilePanel.ProfileSaveDeleteWorker because of this cast; if its confirm returns false,
		// the dialog stays open and nothing is recorded.
		if (saveDeleteWorker.getSelectionComponent() != null && !((ProfilePanel.ProfileSaveDeleteWorker)saveDeleteWorker).confirm()) {
			return;
		}
		
		String itemName = itemNameField.getText();
		// Null text counts as empty, and trimming makes an all-blank entry such as "   " fail the
		// next check.
		itemName = (itemName == null) ? "" : itemName.trim();
		
		// Check that item name is not blank
		if (itemName.length() == 0) {
			String[] replace = { saveDeleteWorker.getCommonName() };
			ErrorMessages.showErrorByKey("savedelete.blank_item_name", replace);
			return;
		}

		// Perform any save worker-mandated processing or references on the item
		try {
			// The worker may rewrite or reject the name. The field is updated so the user sees the
			// processed name; on an exception an error is shown and the dialog stays open.
			itemName = saveDeleteWorker.processItemName(itemName);
			itemNameField.setText(itemName);
		} catch (Exception e) {
			ErrorMessages.showErrorByKey("savedelete.invalid_item_name", e);
			return;
		}
		// The marker is appended after processing, so both the existence check and the returned
		// name include it; "Grid" becomes "Grid(Global)" and is compared with that exact entry in
		// getItems.
		if(globalCheckBox.isSelected()) {
		    itemName = itemName+"(Global)";
		}

		// Check if item already exists
		boolean itemExists = checkItemExists(itemName);
		if (itemExists) {
			Object[] msgReplace = { saveDeleteWorker.getCommonName(), itemName };
			Object[] titleReplace = { saveDeleteWorker.getProperName() };
			String msg = resourceBundleUtility.getMessage("replace_item", msgReplace);
			String title = resourceBundleUtility.getTitle("replace_item", titleReplace);
			int option = JOptionPane.showConfirmDialog(this, msg, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any answer other than Yes, including closing the prompt, leaves the dialog open with
			// no result recorded.
			if (option != JOptionPane.YES_OPTION) { return; }
		}

		// Whether the name matched an existing item is what isReplace later reports.
		setReturnStateForSave(itemName, itemExists);

		// Close
		closeDialog();
	}

	private void deleteSelected() {
		String[] selectedItems = multicheckBox.getSelectedItems();
		// A null or empty selection shows an error and keeps the dialog open.
		if (selectedItems == null || selectedItems.length == 0) {
			String[] replace = { saveDeleteWorker.getCommonName() };
			ErrorMessages.showErrorByKey("savedelete.no_items_selected", replace);
			return;
		}
		String message, title;
		// One selected item is named in the confirmation message; several are given as a count, so
		// three selections produce "3".
		if (selectedItems.length == 1) {
			String[] replace = { saveDeleteWorker.getCommonName(), selectedItems[0] };
			message = resourceBundleUtility.getMessage("delete_single_item", replace);
			title = resourceBundleUtility.getTitle("delete_single_item");
		} else {
			String[] replace = { saveDeleteWorker.getCommonName(), String.valueOf(selectedItems.length) };
			message = resourceBundleUtility.getMessage("delete_multiple_items", replace);
			title = resourceBundleUtility.getTitle("delete_multiple_items");
		}
		int option = JOptionPane.showConfirmDialog(this, message, title,
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option != JOptionPane.YES_OPTION) { return; }

		setReturnStateForDelete(selectedItems);
		
		// Close
		closeDialog();
	}

	/**
	 * Exact, case-sensitive comparison against a fresh call to getItems; a null list means no item
	 * exists, so the save is treated as a new item.
	 */
	private boolean checkItemExists(String itemName) {
		String[] itemNames = this.saveDeleteWorker.getItems();
		if (itemNames == null) { return false; }
		for (int i = 0; i < itemNames.length; i++) {
			if (itemName.equals(itemNames[i])) {
				return true;
			}
		}
		return false;
	}

	private void selectAll() {
		this.multicheckBox.selectAll();
	}

	private void selectNone() {
		this.multicheckBox.clearSelection();
	}
	
	// given the profile 'blahGRIDBLAh(Global)', returns 'blahGRIDBLAh'
   private String removeGlobalSuffix(String text) {
       // The text must contain the marker, because lastIndexOf returns -1 otherwise and
       // substring(0, -1) throws. Only the last occurrence is removed, so "a(Global)b(Global)"
       // gives "a(Global)b".
       int suffixIndex = text.lastIndexOf("(Global)");
       return text.substring(0, suffixIndex);
   }

	/**
	 * Each action is an anonymous inner instance bound to this panel and forwards to one of its
	 * private handlers; the resource keys supply the button labels.
	 */
	private final Action ACTION_SAVE = new BasicAction("savedelete.action.save") {
		public void actionPerformed(ActionEvent ae) {
			save();
		}
	};

	private final Action ACTION_CANCEL = new BasicAction("savedelete.action.cancel") {
		public void actionPerformed(ActionEvent ae) {
			closeDialog();
		}
	};

	private final Action ACTION_DELETE = new BasicAction("savedelete.action.delete") {
		public void actionPerformed(ActionEvent ae) {
			deleteSelected();
		}
	};

	private final Action ACTION_SELECT_ALL = new BasicAction("savedelete.action.select_all") {
		public void actionPerformed(ActionEvent ae) {
			selectAll();
		}
	};

	private final Action ACTION_SELECT_NONE = new BasicAction("savedelete.action.select_none") {
		public void actionPerformed(ActionEvent ae) {
			selectNone();
		}
	};

	/**
	 * Contract the panel relies on. getItems may return null or an empty array to mean there is
	 * nothing to delete. processItemName returns the name to save or throws to reject it, and its
	 * exception is passed to the error display.
	 */
	public static interface ISaveDeleteWorker {
		public String getCommonName();
		public String getProperName();
		public String getInitialItem();
		public String[] getItems();
		public JComponent getCustomComponent();
		public String processItemName(String itemName) throws Exception;
        public JComponent getSelectionComponent();
    }
	
	/**
	 * Plain holder of names, items and the initial item. It returns no custom or selection
	 * component, so with it the panel never shows the global checkbox or a selection component,
	 * and names pass through unchanged. The setters must be called before the panel is built,
	 * because the panel reads the items while constructing its components.
	 */
	public static class DefaultSaveDeleteWorker implements ISaveDeleteWorker {
	    
	    private String commonName;
	    private String properName;
	    private String initialItem;
	    private String[] itemNames;
	    
	    public DefaultSaveDeleteWorker() {
	        // do nothing;
	    }
	    public DefaultSaveDeleteWorker(String commonName, String properName, String[] items, String initialItem) {
	        this.commonName = commonName;
	        this.properName = properName;
	        this.itemNames = items;
	        this.initialItem = initialItem;
	    }
	    public String getCommonName() {
	        return commonName;
	    }
	    public String getProperName() {
	        return properName;
	    }
	    public String[] getItems() {
	        return itemNames;
	    }
	    public String getInitialItem() {
	        return initialItem;
	    }
	    public JComponent getCustomComponent() {
	        return null;
	    }
	    public String processItemName(String itemName) throws Exception {
	        return itemName;
	    }
	    public void setCommonName(String name) {
	        commonName = name;
	    }
	    public void setProperName(String name) {
	        this.properName = name;
	    }
	    public void setItems(String[] items) {
	        this.itemNames = items;
	    }
	    public void setInitialItem(String item) {
	        this.initialItem = item;
	    }
        @Override
        public JComponent getSelectionComponent()
        {
            return null;
        }

	}
}

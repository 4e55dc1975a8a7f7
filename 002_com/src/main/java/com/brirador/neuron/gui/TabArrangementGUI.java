/*
 * Panel for picking, for each basic blotter of a data type, which tabs are visible and in what
 * order, using a dual list with all tabs on the left and visible tabs on the right. The
 * constructor snapshots each blotter's tab order into a TabOrderBean keyed by display name and
 * builds the GUI only when at least one basic blotter exists, which showInDialog and
 * setVisibleRowCount rely on. Switching blotters in the combo box saves the right list into the
 * outgoing blotter's bean before loading the next one. OK saves the current list, applies every
 * changed order to its blotter while keeping the selected tab by title, then disposes the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Panel for choosing which tabs are visible, and in what order,
 * for each basic blotter instance of a data type.
 */
public class TabArrangementGUI extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private boolean isBasicBlotter;
	/**
	 * Kept so OK can fetch the same set of blotters again when applying changes.
	 */
	private final short ptsDataType;
	private List<String> tabNames;
	/**
	 * Display name of the blotter whose order the dual list currently shows; it is the key into
	 * blotterNameToTabOrderMap.
	 */
	private String selectedBlotter = null;

	private JDialog dialog;
	private Component parent;

    private DualList listEditor;
	private final JButton okButton = ButtonUtil.createConfirmButton();
	private final JButton cancelButton = ButtonUtil.createCancelButton();

	private JComboBox<String> blotterComboBox;
	/**
	 * Keyed by display name, so blotters sharing a name keep only the last one's order.
	 */
	private Map<String, TabOrderBean> blotterNameToTabOrderMap = new HashMap<String, TabOrderBean>();

	public TabArrangementGUI(final TabbedFilterPane pane, short ptsDataType, Component parent) {
		this.ptsDataType = ptsDataType;
		isBasicBlotter = false;
		List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
		for (IBlotter blotter : blotters) {
			if (blotter instanceof BasicBlotter) {
		        BasicBlotter basicBlotter = (BasicBlotter) blotter;
		        isBasicBlotter = true;
				TabOrderBean tabOrderBean = new TabOrderBean(basicBlotter.getTabbedFilterPane().getTabOrder());
				blotterNameToTabOrderMap.put(basicBlotter.getDisplayName(), tabOrderBean);
			}
		}
		this.parent = parent;
		if (isBasicBlotter) {
			tabNames = new ArrayList<String>(pane.getAllTabNames());
			init();
			setUpGUI();
			setUpActions();
		}
	}

	public void showInDialog() {
		// Tab count plus 2, clamped to 7..25: 3 tabs give 7, 10 give 12 and 30 give 25.
		int rowCount = Math.min(Math.max(7, tabNames.size() + 2), 25);
		setVisibleRowCount(rowCount);
		dialog = new AldavioJDialog(JideSwingUtilities.getFrame(parent), "Hide/Show Tabs", 
									 true);
		dialog.add("North", this);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(okButton);
		panel.add(cancelButton);
		dialog.add("South", panel);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
        dialog.setResizable(false);
		// Closing the window discards edits, the same as Cancel.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}

    public void setVisibleRowCount(int rowCount) {
        listEditor.setVisibleRowCount(rowCount);
    }
	
	/**
	 * A new action that runs the same apply-and-dispose path as the OK button.
	 */
	Action getConfirmAction() {
		return new ReorderAction();
	}
	
	/**
	 * Listeners
	 * 	okButton - okButtonActionPerformed
	 *  cancelButton - cancelButtonActionPerformed
	 *  blotterComboBox - itemStateChanged
	 */
	private void setUpActions() {
        // setAction also sets the button's text and icon from the action, which ReorderAction
        // copied from this same button.
        okButton.setAction(new ReorderAction());

		cancelButton.addActionListener(new 	ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});
		
		blotterComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The right list's values in displayed order, i.e. the visible tabs for the
				// blotter being left.
				Object[] currentSelectedObjects = listEditor.getSelectedValues();
				
				final List<String> updatedTabsOrder = new ArrayList<String>();
				
				for (final Object o : currentSelectedObjects) {
					updatedTabsOrder.add((String) o);
				}
				
				final TabOrderBean tabOrderBean = blotterNameToTabOrderMap.get(selectedBlotter);
				tabOrderBean.setUpdatedTabsOrder(updatedTabsOrder);
				
				// Cleared so the outgoing blotter's tabs don't mix with the next blotter's order.
				listEditor.clearSelection();	
				selectedBlotter = (String)e.getItem();
				setupCurrentOrder();
			}
		});
	}
	
	/**
	 * Use the selected blotter and its order
	 */
	private void init() {
		// Casts the main frame's selected blotter to BasicBlotter; its name chooses the order
		// shown first.
		selectedBlotter =  ((BasicBlotter)MainPTSFrame.getInstance().getSelectedBlotter()).getDisplayName();
		initBlotterComboBox();
		listEditor = new DualList(tabNames);
        listEditor.setAllowDuplicates(false);
        listEditor.setInitiallyEven(true);
		listEditor.setDragResizable(false);
        listEditor.setProportionalLayout(false);
        listEditor.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "All Tabs:"));
        listEditor.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "Visible Tabs:"));
		setupCurrentOrder();
	}
	
	private void initBlotterComboBox() {
		List<String> blotterNames = new ArrayList<String>();
		blotterNames.addAll(blotterNameToTabOrderMap.keySet());
        Collections.sort(blotterNames, String.CASE_INSENSITIVE_ORDER);
		blotterComboBox = new JComboBox<String>(blotterNames.toArray(new String[blotterNames.size()]));
		// Preselected before setUpActions adds the listener, so this selection does not trigger a
		// save.
		blotterComboBox.setSelectedItem(selectedBlotter);
		blotterComboBox.setMaximumSize(new Dimension(400, blotterComboBox.getPreferredSize().height));
	}
	
	private void setUpGUI() {
		setLayout(new BorderLayout());

		final JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 5));
		comboBoxPanel.add(new JLabel("Blotter Instances:"));
		comboBoxPanel.add(blotterComboBox);

		add("North", comboBoxPanel);
		
        final JPanel listEditorPanel = new JPanel();
        listEditorPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 5));
        listEditorPanel.add(listEditor);
		add(listEditorPanel);
	}

	private void setupCurrentOrder() {
		final TabOrderBean tabOrderBean = blotterNameToTabOrderMap.get(selectedBlotter);
		// Each tab is selected in the bean's order through its index in tabNames, so the right
		// list follows that order.
		for (String tabName : tabOrderBean.getUpdatedTabsOrder()) {
			int value = tabNames.indexOf(tabName);
			listEditor.addSelectionInteval(value, value);
		}
	}	

	/*
	 * Returns the most recently selected list of tab names.
	 */
	private List<String> getLastSelectedInstanceTabOrder() {
	    List<String> selectedTabs = new LinkedList<String>();

        for (Object tabName : listEditor.getSelectedValues()) {
			selectedTabs.add((String) tabName);
		}
		
		return selectedTabs;
	}
	
	private void okButtonActionPerformed(ActionEvent e) {
		try {
			List<String> updatedTabsOrder = getLastSelectedInstanceTabOrder();
			
			TabOrderBean tabOrderBean = blotterNameToTabOrderMap.get(selectedBlotter);
			tabOrderBean.setUpdatedTabsOrder(updatedTabsOrder);

            String tabName = null;
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
			for (IBlotter blotter : blotters) {
				if (blotter instanceof BasicBlotter) {
					BasicBlotter basicBlotter = (BasicBlotter) blotter;
					TabOrderBean bean = blotterNameToTabOrderMap.get(basicBlotter.getDisplayName());
					// List equals compares element by element, so a reorder alone counts as a
					// change; unchanged blotters are left alone.
					if ((bean != null) && (!bean.getOriginalTabsOrder().equals(bean.getUpdatedTabsOrder()))) {
						TabbedFilterPane tabbedFilterPane = basicBlotter.getTabbedFilterPane();                            
                        JTabbedPane pane = tabbedFilterPane.getTabbedPane();
                        tabName = null;
                        // The selected tab's title is remembered because setTabs rebuilds the
                        // tabs; it is reselected afterwards if it is still visible.
                        int index = pane.getSelectedIndex(); 
                        if (index != -1) {
                            tabName = pane.getTitleAt(index);
                        }
                        tabbedFilterPane.setTabs(bean.getUpdatedTabsOrder(), false);
                        if (tabName != null) {
                            index = pane.indexOfTab(tabName);
                            if (index != -1) {
                                pane.setSelectedComponent(pane.getComponentAt(index));
                            }
                        }
					}
				}
			}
		} catch (Exception e1) {
			Log.error(getClass().getName(), "okButtonActionPerformed", "Failed to set tabs in order.", e1);
		}
		if (dialog != null) {
			dialog.dispose();
		}
	}
	
	private void cancelButtonActionPerformed(ActionEvent e) {
		if (dialog != null) {
			dialog.dispose();
		}
	}
	
	class ReorderAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public ReorderAction() {
            // Takes the OK button's own text and icon, so the button looks the same after
            // setAction.
            super(okButton.getText(), okButton.getIcon());
        }
        
        public void actionPerformed(ActionEvent e) {
        	okButtonActionPerformed(e);
        }

	}

	class TabOrderBean {

		/**
		 * Holds the blotter's order as received plus an editable copy; an empty original leaves
		 * updated as its own empty list.
		 */
		private List<String> originalOrder = new ArrayList<String>();
		private List<String> updatedOrder = new ArrayList<String>();
		
		public TabOrderBean(List<String> originalTabsOrder) {
			originalOrder = originalTabsOrder;
			if (originalTabsOrder.size() > 0) {
				updatedOrder = new ArrayList<String>(originalTabsOrder);
			}
		}
		
		public List<String> getOriginalTabsOrder() {
			return originalOrder;
		}

		public List<String> getUpdatedTabsOrder() {
			return updatedOrder;
		}
		
		public void setUpdatedTabsOrder(List<String> updatedTabsOrder) {
			updatedOrder = updatedTabsOrder;
		}	
	}
}

/*
 * Builds a scrollable preference panel with two bordered grids, one of general GUI options and one
 * of shutdown options, and moves values between its Swing controls and a GuiConfig. The
 * constructor fills the target-quantity option map, then buildGUI creates the controls, fills them
 * through loadConfig and lays them out. applyChanges copies every control into the config and
 * saves it on a background thread. Back on the event thread, applyPreferences compares the old and
 * new basket and outbound-ticket choices to decide which managers to notify. cancelChanges reloads
 * the controls from the config, and restoreDefaults fills them from GuiConfig defaults without
 * saving.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.BasketBlotterGroupRowManager;
import com.brirador.neuron.gui.IndexBlotterGroupRowManager;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.prefs.GuiConfig.ShowBaskets;
import com.brirador.neuron.gui.prefs.GuiConfig.ShowOutboundTickets;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class GuiConfigPanel extends JPanel implements IPreferenceSetter {
	/**
	 * Built with range 1 to Integer.MAX_VALUE, so the cast to int in applyChanges cannot overflow.
	 */
	private NumberField qtyStepSize;

	private JCheckBox askForConfirmation;
	private JCheckBox askForCancels;
	private JCheckBox autoCompleteTextFields;
	private JCheckBox autoCreateChart;
	private JCheckBox rememberLastDestination;
	private JComboBox  increaseTargetQuantity;
	/**
	 * Maps each target-quantity combo label to the option number stored in the config. A
	 * LinkedHashMap keeps insertion order, so the combo lists Prompt, Auto, Never in that order.
	 * For example, choosing "Auto" stores 2.
	 */
	private Map<String, Integer> increaseBssOptionDisplayMap = new LinkedHashMap<String, Integer>();
	/**
	 * Set by loadConfig and stays null if that lookup fails; loadValues then falls back to
	 * defaults, and applyChanges writes straight into this object before saving.
	 */
	private GuiConfig config;
	
	private JCheckBox promptOnShutdownCheckbox;
    private JCheckBox saveViewOnShutdownCheckbox;
    private JCheckBox showRunningAlgosMessageOnShutdownCheckbox;
    private JComboBox showAllBaskets;
    private JComboBox showAllOutboundTickets;
    private JCheckBox rowSelectionsOnlyInFocusedBlotter;
    
	public GuiConfigPanel() {
		super(new BorderLayout());
		
		// The map must be filled before buildGUI, because the combo box takes its items from the
		// key set at construction.
		this.increaseBssOptionDisplayMap.put("Prompt", 3);
		this.increaseBssOptionDisplayMap.put("Auto", 2);
		this.increaseBssOptionDisplayMap.put("Never", 1);
		
		buildGUI();
	}
	
	/**
	 * The two dependent shutdown options are editable only while the prompt-on-shutdown box is
	 * ticked. Any state other than SELECTED or DESELECTED throws.
	 */
	private final void updateShutdownDependentCheckboxes(int promptShutdownCheckboxState)
    {
	    switch (promptShutdownCheckboxState)
	    {
	        case ItemEvent.DESELECTED:
	            saveViewOnShutdownCheckbox.setEnabled(false);
	            showRunningAlgosMessageOnShutdownCheckbox.setEnabled(false);
	            break;

	        case ItemEvent.SELECTED:
	            saveViewOnShutdownCheckbox.setEnabled(true);
	            showRunningAlgosMessageOnShutdownCheckbox.setEnabled(true);
	            break;

	        default:
	            throw new RuntimeException("Invalid state " + promptShutdownCheckboxState);
	    }
    }
	
	/**
	 * Collects the descriptions in the order of ShowBaskets.values(). These strings are the combo
	 * items, and ShowBaskets.getShowBaskets turns a selected item back into the constant.
	 */
	private List<String> getShowAllBasketsDescription(){
		List<String> returnValue = new ArrayList<String>();
		ShowBaskets[] valueArray = ShowBaskets.values();
		
		for (int i = 0; i < valueArray.length; i++) {
			returnValue.add(valueArray[i].getDescrption());
		}
		
		return returnValue;
	}
	
	/**
	 * Same as the basket version, but for ShowOutboundTickets, whose getShowOutboundTickets
	 * reverses the mapping.
	 */
	private List<String> getShowAllOutBoundTicketsDescription(){
		List<String> returnValue = new ArrayList<String>();
		ShowOutboundTickets[] valueArray = ShowOutboundTickets.values();
		
		for (int i = 0; i < valueArray.length; i++) {
			returnValue.add(valueArray[i].getDescrption());
		}
		
		return returnValue;
	}
	
	private void buildGUI() {
		ComponentSettings cs = ComponentSettings.getInstance("guiconfigpanel");
		ComponentSettings shutdownComponentSettings = ComponentSettings.getInstance("shutdownpanel");
		
		// Every control is created before loadConfig runs, so loadValues or restoreDefaults can
		// set each one.
		this.qtyStepSize = NumberField.createLongField(1, Integer.MAX_VALUE);
		this.askForConfirmation = new JCheckBox();
		this.askForCancels = new JCheckBox();
		this.autoCompleteTextFields = new JCheckBox();
		this.increaseTargetQuantity = new JComboBox(this.increaseBssOptionDisplayMap.keySet().toArray(new String[0]));
		this.rememberLastDestination = new JCheckBox();
		this.autoCreateChart = new JCheckBox();
		
		this.promptOnShutdownCheckbox = new JCheckBox();
		// Registered before the dependent boxes exist, but it only fires once loadConfig changes
		// the selection, by which time both dependents are created.
		this.promptOnShutdownCheckbox.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateShutdownDependentCheckboxes(e.getStateChange());
			}
		});
		this.saveViewOnShutdownCheckbox = new JCheckBox();
		this.showRunningAlgosMessageOnShutdownCheckbox = new JCheckBox();
		this.showAllBaskets = new JComboBox(this.getShowAllBasketsDescription().toArray(new String[0]));
		this.showAllOutboundTickets = new JComboBox(this.getShowAllOutBoundTicketsDescription().toArray(new String[0]));
		this.rowSelectionsOnlyInFocusedBlotter = new JCheckBox();
		
		// Fills the controls from the stored config, or from defaults when none can be loaded.
		loadConfig();
		
		// setSelected fires the listener only when the state changes. If the loaded value leaves
		// the box unticked, no event fires, so this call syncs the dependents explicitly.
		this.updateShutdownDependentCheckboxes(this.promptOnShutdownCheckbox.isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
		
		JPanel guiPane = new JPanel();
		JPanel shutdownPane = new JPanel();
		JPanel mainPanel = new JPanel(new BorderLayout());
			
		// Each label comes from ComponentSettings by key, and its tooltip is copied onto the
		// matching control. Every row adds one label and then one control.
		JLabel confirmLabel = cs.createLabel("confirm_transactions");
		this.askForConfirmation.setToolTipText(confirmLabel.getToolTipText());
		guiPane.add(confirmLabel);
		guiPane.add(this.askForConfirmation);

		JLabel confirmCancel = cs.createLabel("confirm_cancels");
		this.askForCancels.setToolTipText(confirmCancel.getToolTipText());
		guiPane.add(confirmCancel);
		guiPane.add(this.askForCancels);
		
		JLabel autoCompleteLabel = cs.createLabel("auto_complete");
		this.autoCompleteTextFields.setToolTipText( autoCompleteLabel.getToolTipText());
		guiPane.add( autoCompleteLabel );
		guiPane.add(autoCompleteTextFields);

		JLabel autoIncreaseLabel = cs.createLabel("auto_increase_target");
		this.increaseTargetQuantity.setToolTipText( autoIncreaseLabel.getToolTipText());
		guiPane.add( autoIncreaseLabel  );
		guiPane.add( this.increaseTargetQuantity);
		
		JLabel autoCreateChartLabel = cs.createLabel("auto_create_chart");
		this.autoCreateChart.setToolTipText( autoCreateChartLabel.getToolTipText());
		guiPane.add( autoCreateChartLabel  );
		guiPane.add(  this.autoCreateChart );
		
		JLabel volumeLabel = cs.createLabel("quantity_increment");
		this.qtyStepSize.setToolTipText(volumeLabel.getToolTipText());
		guiPane.add(volumeLabel);
		guiPane.add(this.qtyStepSize);
		
		JLabel showAllBasketsLabel = cs.createLabel("show_all_baskets");
		this.showAllBaskets.setToolTipText(showAllBasketsLabel.getToolTipText());
		guiPane.add(showAllBasketsLabel);
		guiPane.add(this.showAllBaskets);
		
		JLabel showAllOutboundTicketsLabel = cs.createLabel("show_all_outbound_tickets");
		this.showAllOutboundTickets.setToolTipText(showAllOutboundTicketsLabel.getToolTipText());
		guiPane.add(showAllOutboundTicketsLabel);
		guiPane.add(this.showAllOutboundTickets);
	
		JLabel rememberLastUsedDestinationLabel = cs.createLabel("rememberlastuseddestination");
		this.rememberLastDestination.setToolTipText(rememberLastUsedDestinationLabel.getToolTipText());
		guiPane.add(rememberLastUsedDestinationLabel);
		guiPane.add(this.rememberLastDestination);
		
		JLabel rowSelectionsOnlyInFocusedBlotterLabel = cs.createLabel("row_selections_onlyin_focusedblotter");
		this.rowSelectionsOnlyInFocusedBlotter.setToolTipText(rowSelectionsOnlyInFocusedBlotterLabel.getToolTipText());
		guiPane.add(rowSelectionsOnlyInFocusedBlotterLabel);
		guiPane.add(this.rowSelectionsOnlyInFocusedBlotter);
		
		// Ten label/control pairs were added above, giving a 10-row, 2-column grid. Adding or
		// removing a row means changing this count.
		LayoutUtilities.makeCompactGrid(guiPane, 10, 2, 7, 7);
		cs.setBorder("panel", guiPane);
		mainPanel.add(guiPane, BorderLayout.NORTH);
		
		
		JLabel promptShutdownLabel = shutdownComponentSettings.createLabel("prompt_shutdown");
		this.promptOnShutdownCheckbox.setToolTipText(promptShutdownLabel.getToolTipText());
		shutdownPane.add(promptShutdownLabel);
		shutdownPane.add(this.promptOnShutdownCheckbox);
		
		JLabel saveViewShutdownLabel = shutdownComponentSettings.createLabel("save_view_shutdown");
		this.saveViewOnShutdownCheckbox.setToolTipText(saveViewShutdownLabel.getToolTipText());
		shutdownPane.add(saveViewShutdownLabel);
		shutdownPane.add(this.saveViewOnShutdownCheckbox);

		JLabel showRunningAlgoShutdownLabel = shutdownComponentSettings.createLabel("show_running_algo_shutdown");
		this.showRunningAlgosMessageOnShutdownCheckbox.setToolTipText(showRunningAlgoShutdownLabel.getToolTipText());
		shutdownPane.add(showRunningAlgoShutdownLabel);
		shutdownPane.add(this.showRunningAlgosMessageOnShutdownCheckbox);
				
		// Three shutdown rows, so this count must follow the pairs added just above.
		LayoutUtilities.makeCompactGrid(shutdownPane, 3, 2, 6, 6);
		shutdownComponentSettings.setBorder("panel", shutdownPane);
		mainPanel.add(shutdownPane, BorderLayout.CENTER);
		
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Discards edits by reading the controls back from the config object, which applyChanges only
	 * writes on apply.
	 */
	public void cancelChanges() {
		loadValues();	
	}

	public void applyChanges() {
		try {
			// Snapshots the basket and outbound-ticket settings before the setters below overwrite
			// them, so applyPreferences can tell whether they changed. A null setting leaves its
			// key absent, which applyPreferences treats as changed.
			Map<String,Object> oldConfigValue = new HashMap<String, Object>();
			
			if(config.getShowBaskets() != null){
				oldConfigValue.put("SHOW_ALL_BASKET",config.getShowBaskets());
			}
			
			if(config.getShowOutboundTickets() != null){
				oldConfigValue.put("SHOW_ALL_OUTBOUND_TICKETS",config.getShowOutboundTickets());
			}
			
			this.config.setAskForConfirmation(this.askForConfirmation.isSelected());
			this.config.setAskForCancels(this.askForCancels.isSelected());
			this.config.setVolumeSpinnerStepSize((int)this.qtyStepSize.getLongValue());
			this.config.setAutoCompleteTextFields(this.autoCompleteTextFields.isSelected() );
			// The combo only holds map keys, so this lookup finds a value for any selection.
			this.config.setIncreaseTargetQuantityOption(this.increaseBssOptionDisplayMap.get( (String)this.increaseTargetQuantity.getSelectedItem() ) );
			this.config.setRememberLastUsedDestination( this.rememberLastDestination.isSelected() );
			this.config.setAutoCreateChart( this.autoCreateChart.isSelected() );
			
			this.config.setPromptOnShutdown(this.promptOnShutdownCheckbox.isSelected());
            this.config.setSaveCurrentViewOnShutdown(this.saveViewOnShutdownCheckbox.isSelected());
            this.config.setShowRunningAlgosOnShutdown(this.showRunningAlgosMessageOnShutdownCheckbox.isSelected());
            this.config.setShowBaskets(ShowBaskets.getShowBaskets((String)this.showAllBaskets.getSelectedItem()));
            this.config.setShowOutboundTickets(ShowOutboundTickets.getShowOutboundTickets((String)this.showAllOutboundTickets.getSelectedItem()));
            this.config.setRowSelectionsOnlyInFocusedBlotter(this.rowSelectionsOnlyInFocusedBlotter.isSelected());
			
			// Saving runs off the event thread. applyPreferences is posted back with invokeLater
			// because it reads the combos and drives GUI managers. If the save throws, the failure
			// is logged and shown in a dialog, and applyPreferences does not run.
			Thread thread = new Thread(){
				public void run(){
					
					try {
						GuiConfigManager.getInstance().saveToDatabase(true);
						
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								// Receives the snapshot taken before the setters, while the combos
								// now show the new values.
								applyPreferences(oldConfigValue);								
							}
						});
					} catch (final Exception e) {
						Log.logException(4,e);
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								ErrorMessages.showError(e);
							}
						});
					}
				}
			};
			
			thread.start();
			
		} catch (Exception e) {
			Log.logException(4,e);
			ErrorMessages.showError(e);
		}
	}

	/**
	 * Changes only the controls. Nothing reaches the config until applyChanges.
	 */
	public void restoreDefaults() {
		this.askForConfirmation.setSelected(GuiConfig.getDefaultAskForConfirmation());
		this.askForCancels.setSelected(GuiConfig.getDefaultAskForConfirmation());
		this.autoCompleteTextFields.setSelected(GuiConfig.getDefaultAutoCompleteTextFields());
		this.setIncreTargetQtyCombo(GuiConfig.getDefaultAutoIncreaseTargetQuantity());
		this.autoCreateChart.setSelected( GuiConfig.getDefaultAutoCreateChart() );
		this.qtyStepSize.setText(Integer.toString(GuiConfig.getDefaultVolumeSpinnerStepSize()));
		this.rememberLastDestination.setSelected(GuiConfig.getDefaultRememberLastUsedDestination());
		this.promptOnShutdownCheckbox.setSelected(GuiConfig.getDefaultPromptForShutdown());
		this.saveViewOnShutdownCheckbox.setSelected(GuiConfig.getDefaultSaveCurrentViewOnShutdown());
		this.showRunningAlgosMessageOnShutdownCheckbox.setSelected(GuiConfig.getDefaultShowRunningAlgoOnShutdown());
		this.showAllBaskets.setSelectedItem(GuiConfig.getDefaultShowBaskets().getDescrption());
		this.showAllOutboundTickets.setSelectedItem(GuiConfig.getDefaultShowOutboundTickets().getDescrption());
		this.rowSelectionsOnlyInFocusedBlotter.setSelected(GuiConfig.getDefaultRowSelectionsOnlyInFocusedBlotter());
	}

	public JPanel getPanel() {
		return this;
	}
	
	/**
	 * Selects the first label whose mapped number equals option; for example, 3 selects "Prompt".
	 * If no label matches, the current selection is left unchanged.
	 */
	private void setIncreTargetQtyCombo(int option){
		
		for( String display : this.increaseBssOptionDisplayMap.keySet() ){
			if( this.increaseBssOptionDisplayMap.get( display ).intValue() == option ){
				this.increaseTargetQuantity.setSelectedItem( display );
				break;
			}
		}
	}

	private void loadValues() {
		if (this.config != null) {
			this.askForConfirmation.setSelected(this.config.isAskForConfirmation());
			this.askForCancels.setSelected(this.config.isAskForCancels());
			this.autoCompleteTextFields.setSelected( this.config.isAutoCompleteTextFields() );
			int option = this.config.getIncreaseTargetQuantityOption();
			this.setIncreTargetQtyCombo( option );
			this.rememberLastDestination.setSelected( this.config.isRememberLastUsedDestination());
			this.autoCreateChart.setSelected( this.config.isAutoCreateChart() );
			
			this.qtyStepSize.setText(Integer.toString(this.config.getVolumeSpinnerStepSize()));
			this.promptOnShutdownCheckbox.setSelected(this.config.isPromptOnShutdown());
            this.saveViewOnShutdownCheckbox.setSelected(this.config.isSaveCurrentViewOnShutdown());
            this.showRunningAlgosMessageOnShutdownCheckbox.setSelected(this.config.isShowRunningAlgosOnShutdown());
            // The basket and outbound-ticket choices are read from GuiConfigManager rather than
            // this.config.
            this.showAllBaskets.setSelectedItem(GuiConfigManager.getInstance().getShowBaskets().getDescrption());
            this.showAllOutboundTickets.setSelectedItem(GuiConfigManager.getInstance().getShowOutboundTickets().getDescrption());
            this.rowSelectionsOnlyInFocusedBlotter.setSelected(this.config.isRowSelectionsOnlyInFocusedBlotter());
		} else {
			this.restoreDefaults();
		}
	}
	
	/**
	 * On any failure the error is logged and shown, and the controls fall back to defaults, so the
	 * panel still opens.
	 */
	private void loadConfig() {
		try {
			this.config = GuiConfigManager.getInstance().getConfig();
			this.loadValues();
		} catch (Exception e) {
			Log.logException(4,e);
			ErrorMessages.showError(e);
			this.restoreDefaults();
		}
	}
	
	/**
	 * Runs on the event thread after a successful save. It takes the saved value when present and
	 * the default otherwise as the baseline, then calls the handler only when the key was absent
	 * or the selection differs. For example, an old value of null always triggers
	 * handleShowAllBaskets. The handler gets its flag from GuiConfigManager, not from the combo.
	 */
	private void applyPreferences(Map<String,Object> configValue){

		//Show All Baskets Flag Functionalty 
		ShowBaskets showObjectConfigValue = GuiConfig.getDefaultShowBaskets();
		Object showBasketOldVal = configValue.get("SHOW_ALL_BASKET");
		
		if(showBasketOldVal != null && showBasketOldVal instanceof ShowBaskets){
			showObjectConfigValue = (ShowBaskets)showBasketOldVal;
		}
		
		ShowBaskets selectedShowBaskets = ShowBaskets.getShowBaskets((String)this.showAllBaskets.getSelectedItem());
		
		if(showBasketOldVal == null || selectedShowBaskets != showObjectConfigValue ){
			boolean boolVal = GuiConfigManager.getInstance().isShowAllBaskets();
			GuiConfigManager.getInstance().handleShowAllBaskets(boolVal);
			Log.notice(getClass().getName(), "applyPreferences", "Show All Basket Flag Applied Successfully : value "+selectedShowBaskets);
		}
		
		//Show All Outbound Tickets Flag Functionalty
		ShowOutboundTickets showOutboundTicketsObjectConfigValue = GuiConfig.getDefaultShowOutboundTickets();
		Object showOutboundTicketsOldVal = configValue.get("SHOW_ALL_OUTBOUND_TICKETS");
				
		if(showOutboundTicketsOldVal != null && showOutboundTicketsOldVal instanceof ShowOutboundTickets){
			showOutboundTicketsObjectConfigValue = (ShowOutboundTickets)showOutboundTicketsOldVal ;
		}
				
		ShowOutboundTickets selectedShowOutboundTickets = ShowOutboundTickets.getShowOutboundTickets((String)this.showAllOutboundTickets.getSelectedItem());
		if(showOutboundTicketsOldVal == null || selectedShowOutboundTickets != showOutboundTicketsObjectConfigValue ){
			boolean boolVal = GuiConfigManager.getInstance().isShowAllOutboundTickets();
			GuiConfigManager.getInstance().handleShowAllOutboundTickets(boolVal);
			Log.notice(getClass().getName(), "applyPreferences", "Show All Outbound Tickets Flag Applied Successfully : value "+selectedShowOutboundTickets);
		}
				
		// Internal refreshing in both blotter row managers is stopped only when neither selection
		// is BASKET_SELECTION_WITH_ACTICE_REFRESH. If either one asks for active refresh,
		// refreshing is left as it is.
		if(selectedShowOutboundTickets != ShowOutboundTickets.BASKET_SELECTION_WITH_ACTICE_REFRESH && 
				selectedShowBaskets != ShowBaskets.BASKET_SELECTION_WITH_ACTICE_REFRESH ){
			BasketBlotterGroupRowManager.getInstance().stopInternalRefreshing();
			IndexBlotterGroupRowManager.getInstance().stopInternalRefreshing();
		}
		
		// The handler is called only while the option is on, so turning it off calls nothing here.
		if(this.config.isRowSelectionsOnlyInFocusedBlotter()){
			Log.notice(getClass().getName(), "applyPreferences", "Row selections only in focused blotter preference value is "+this.config.isRowSelectionsOnlyInFocusedBlotter());
			GuiConfigManager.getInstance().handleRowSelectionsOnlyInFocusedBlotter();
		}
		
	}
}

/*
 * Provides the shared base of a Swing order-entry pane: it builds the symbol, quantity, price,
 * order-type, time-in-force, destination and customer/account/strategy controls, and subclasses
 * supply the order-type combo and the layout. Every user edit enters through one of three
 * listeners and ends in changedData, which tells the OrderPaneGroup and rebuilds a destination
 * filter from a bean snapshot of all fields. When the selected destination is a broker algorithm,
 * a strategy component is built from the current inputs and shown under the field grid; updateSide
 * later merges new inputs into it without overwriting values the user changed there. The
 * constructor must run createComponents before addListeners, and createPanel must run before the
 * symbol combo callback can relay the grid.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.BSSKey;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.SymbolContainer;
import com.brirador.base.TickRuleFactory;
import com.brirador.ccw.generic.util.BrokerStrategiesFacade;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.dest.BSSDestinationUtil;
import com.brirador.neuron.dest.DestinationMediator;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.dest.IFilterConfig;
import com.brirador.neuron.dest.SingleOrderFilterConfig;
import com.brirador.neuron.gui.MultipleSymbolRefKeyTable;
import com.brirador.neuron.gui.components.BasketComboBox;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.components.SymbolCombo;
import com.brirador.neuron.gui.components.SymbolComboFactory;
import com.brirador.neuron.gui.components.smfhints.AbstractSymbolComboCallback;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBox;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ColoredButton;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.ccw.gui.BrokerAlgoPanel;
import com.aldavio.ccw.gui.util.BrokerAlgorithmData;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;
import com.aldavio.orderentry.data.OrderDataInfo;
import com.aldavio.orderentry.data.OrderDataTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

public abstract class OrderPane
{
    /**
     * Shared by every pane: components are initialised from it by key and labels are created from
     * it, so all panes read the same "orderentry" settings.
     */
    protected static ComponentSettings settings = ComponentSettings.getInstance("orderentry");
    protected static ResourceBundleAccess rBundle = ResourceBundleAccess.getInstance();
    
    /**
     * Prefix for resource-bundle lookups in the summary text; for example, "order" is read under
     * "orderentry.orderpanel.order".
     */
    protected static final String ORDERPANEL_KEY = "orderentry.orderpanel.";
        
    /**
     * The quote colours are static and are read only when createComponents builds the buttons, so
     * a setter call changes buttons created after it, not existing ones.
     */
    protected static Color lastColor = Color.YELLOW;
    protected static Color bidColor  = Color.GREEN;
    protected static Color askColor  = Color.RED;
    
    //Format'ing the price 
    private final NumberFormat FORMAT_LIMIT_PX = NumberFormatFactory.createPriceFormat();
    /**
     * Like the limit format above, this format is per pane; its fraction digits are reset by
     * setStopPriceFormat for each symbol and price, so formatting is only as current as the last
     * reset.
     */
    private final NumberFormat FORMAT_STOP_PX = NumberFormatFactory.createPriceFormat();
    
    /**
     * Used as the "name:" prefix for component names, so components from different panes keep
     * distinct names.
     */
    private final String orderPaneName;
    
    protected OrderPaneGroup orderPaneGroup;
    
    protected OrderPaneReset reset;
    
    protected SymbolCombo symbolCombo;
    
    protected SymbolCombo symbolRefCombo;
    
    protected NumberSpinner orderQtySpinner;
    
    protected NumberSpinner limitPriceSpinner;
    
    protected NumberSpinner stopPriceSpinner;
    /**
     * These adjust the price spinners' step for a symbol's tick size; setPriceStepSize feeds both
     * the new symbol.
     */
    private TickSizeSpinnerListener limitPrxSpinListener;
    private TickSizeSpinnerListener stopPrxSpinListener;
    
    protected NumberField targetQtyField;
    
    protected NumberField openQtyField;
    
    protected FieldsComboBox orderTypeComboBox;
    
    protected FieldsComboBox timeInForceCombo;
    
    protected NumberButton lastButton;
    
    protected NumberButton bidButton;
    
    protected NumberButton askButton;
    
    protected JLabel symbolLabel; 
    protected JLabel orderQtyLabel; 
    protected JLabel orderTypeLabel; 
    protected JLabel lastLabel; 
    protected JLabel bidLabel; 
    protected JLabel askLabel; 
    protected JLabel timeInForceLabel; 
    protected JLabel destinationLabel; 
    protected JLabel targetQtyLabel; 
    protected JLabel openQtyLabel; 
    protected JLabel symRefLabel;//optional
    protected JComboBox destinationComboBox; 
    protected DestinationMediator destinationMediator;
    protected CustAccStratFields custAccStrat;
    /**
     * Set true only in createComponents, when the SYMBOL_REF_KEY property is non-empty;
     * symbolRefCombo and symRefLabel are created only in that case, so every use of them is
     * guarded by this flag.
     */
    protected boolean symRefEnable= false; 
    /**
     * Name of the broker algorithm whose component is loaded. Set to null when a non-algorithm
     * destination is chosen, so choosing the same algorithm again rebuilds its component.
     */
    private String lastBrokerAlgoName = "";

    
    /**
     * NORTH holds the field grid and CENTER holds the broker algorithm panel; refreshLayout relies
     * on the grid being component 0.
     */
    protected JPanel wrapperPane = new JPanel(new BorderLayout());
    protected BrokerAlgoPanel brokerAlgoPanel = new BrokerAlgoPanel();
    private BrokerAlgorithmData brokerAlgoData;
    private DestinationChangeListener destChangeListener;
    
    
    /**
     * Price edits go straight to changedData, which also recomputes their display precision;
     * quantity edits go through changedOrderQuantity so subclasses can override that step.
     */
    private final ChangeListener changeListener = new ChangeListener()
    {
        public void stateChanged(ChangeEvent ce)
        {
            Object source = ce.getSource();
            if (source == orderQtySpinner)
            {
                Number value = orderQtySpinner.getNumberValue();
                changedOrderQuantity(value);
            }
            if (source == stopPriceSpinner)
            {
            	Number value = stopPriceSpinner.getNumberValue();
            	changedData("StopPrice", value);
            }
            if (source == limitPriceSpinner)
            {
            	Number value = limitPriceSpinner.getNumberValue();
            	changedData("LimitPrice", value); 
            }
        }
    };

    /**
     * Routes every button and combo action to its handler by comparing the event source; the
     * symbol combos are matched through getEventSource rather than the combo itself.
     */
    private final ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            Object source = ae.getSource();
            if (source == lastButton)
            {
                limitPriceButtonClicked(lastButton);
            }
            else if (source == bidButton)
            {
                limitPriceButtonClicked(bidButton);
            }
            else if (source == askButton)
            {
                limitPriceButtonClicked(askButton);
            }
            else if (source == symbolCombo.getEventSource())
            {
            	 // After publishing the symbol, the reference combo is set to the SecurityMaster
            	 // value in the column named by the reference label text, or cleared when there is
            	 // none. Passing false keeps this mirror from publishing a second symbol change.
            	 String value = symbolCombo.getSymbolFieldText();
            	 changedSymbol(value);
                if(symRefEnable){
                	//set symbol ref accordingly 
                	String col = symRefLabel.getText();
                	String val = SecurityMaster.getInstance().get(value, col);
                	if(val!=null && val.trim().length()>0){
                		setSymbolWithoutListeners(symbolRefCombo, val, false);
                	}else{
                		setSymbolWithoutListeners(symbolRefCombo, "", false);
                	}
                }
            }
            else if (source == orderTypeComboBox)
            {
            	// The selected code value, not the displayed text, is passed on.
            	String value = orderTypeComboBox.getSelectedValue();
            	changedOrderType(value);
            }
            else if (source == destinationComboBox)
            {
            	// The algorithm panel is updated before changedData; changedData does not rebuild
            	// the destination filter for a Destination change.
            	String value = (String) destinationComboBox.getSelectedItem();
            	updateBrokerAlgoPanel(value);
                changedData("Destination", value);
            }
            else if (source == timeInForceCombo)
            {
            	String value = timeInForceCombo.getSelectedValue();
                changedData("TimeInForce", value);
            }
            else if ( (source == symbolRefCombo.getEventSource()) && ae.getActionCommand().equals("comboBoxChanged") )
            {
                String value = symbolRefCombo.getSymbolFieldText();
                Collection<Security> secs = null;
            	//fetch symbols for symRef
            	if(value!=null && value.trim().length()>0){
            		// Finds every security whose field, named by the reference label text, equals
            		// the typed value; a blank value leaves secs null and falls into the clearing
            		// branch below.
            		secs = SecurityMaster.getInstance().getSecurityByField(symRefLabel.getText(), value);
            	}
            	if(secs!=null && secs.size()>0){
            		String smfValue = "";
            		if(secs.size()>1){
            			//has to show key dialog, to choose exactly what's required.
            			MultipleSymbolRefKeyTable multipleSymbolRefKeyTable = new MultipleSymbolRefKeyTable(value);
            			Security security = multipleSymbolRefKeyTable.getSelectedSecurity();
                        if (security != null)
                        {
                            smfValue = security.getSymbol();
                        }else{
                        	//delete excess key from sym ref
                        	setSymbolWithoutListeners(symbolRefCombo, "", true);
                        	smfValue = "";
                        }
            		}else{
            			Security sec = secs.iterator().next();
            			smfValue = sec.getSymbol();
            		}
            		// Updates the symbol only when it differs, ignoring case, which avoids a
            		// redundant symbol change and destination refresh.
            		if(!smfValue.equalsIgnoreCase(symbolCombo.getSymbolFieldText())){
            			//update symbol
            			setSymbolWithoutListeners(symbolCombo, smfValue, true);
            		}
            	}else{
            		//delete symbol and key
            		setSymbolWithoutListeners(symbolCombo, "", true);
            	}
            }
        }
    };
    
    /**
     * Detaches every action listener while the text is set, so no action event from this change
     * reaches actionListener and the two symbol combos cannot trigger each other in a loop. With
     * invokeSymChange true, changedSymbol runs while the listeners are still detached. The
     * listeners are then re-added in their original order.
     */
    private void setSymbolWithoutListeners(SymbolCombo symCombo, String value, boolean invokeSymChange){
    	//remove listener
    	ActionListener[] listeners = symCombo.getActionListeners();
    	for (ActionListener listener : listeners) {
    		symCombo.removeActionListener(listener);
		}
    	symCombo.setSymbolFieldText(value);
    	if(invokeSymChange){
    		changedSymbol(value);
    	}
    	
    	//add listener
    	for (ActionListener listener : listeners) {
    		symCombo.addActionListener(listener);
		}
    }
    
    /**
     * Passed to the symbol combo factory. refreshLayout recreates the symbol combos from
     * comboFactory, re-registers their labels, reattaches actionListener and lays out the grid
     * again. It reads wrapperPane component 0, so createPanel must already have run.
     */
    private final AbstractSymbolComboCallback symbolComboListener =
        new AbstractSymbolComboCallback(getOrderPaneName())
    {
        public void refreshLayout()
        {
        	String prefix = getOrderPaneName() + ":";
        	// The old combos are dropped rather than reused, so listeners and registration are
        	// redone below for the new instances.
        	symbolCombo = comboFactory.createSymbolCombo();
        	symbolCombo.setName(prefix + "symbol");
            registerLabelComponentPair(symbolLabel, symbolCombo);
            
            //symRef
            if( isSymbolRefComboUsed() ){
            	symbolRefCombo = comboFactory.createSymbolCombo();
            	symbolRefCombo.setName(prefix + "symbolRef");
                registerLabelComponentPair(symRefLabel, symbolRefCombo);
            }
            if(symRefEnable){
            	symbolRefCombo.addActionListener(actionListener);
            }
            symbolCombo.addActionListener(actionListener);
            
            // The grid is emptied and handed back to the subclass layout; applyPreferences then
            // restores the saved settings onto the new components.
            JPanel componentPanel = (JPanel) wrapperPane.getComponent(0);
            componentPanel.removeAll();
            componentPanel.revalidate();
            componentPanel.repaint();
            layoutPanel(componentPanel);
            reset.applyPreferences();
        }
    };
    
    /**
     * Handles only Account, Customer and Strategy changes from the customer/account/strategy
     * fields. The value is read back from those fields rather than taken from the event; any other
     * property name is ignored.
     */
    private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent pce)
        {
            Object source = pce.getSource();
            if (source == custAccStrat)
            {
                String propName = pce.getPropertyName();
                if ("Account".equals(propName))
                {
                    String value = getAccount();
                    changedData("Account", value);
                }
                else if ("Customer".equals(propName))
                {
                    String value = getCustomer();
                    changedData("Customer", value);
                }
                else if ("Strategy".equals(propName))
                {
                    String value = getStrategy();
                    changedData("Strategy", value);
                }
            }
        }
    };

    /**
     * The broker-algorithm input map last applied to the strategy component. getValidInputValues
     * compares new inputs against it to tell which component values the user edited; it stays null
     * until an algorithm component is first built.
     */
    private Map <String, String> cachedInputValues ;
    
    /**
     * The reset helper is created before the components, and components are created before
     * listeners are attached. createComponents calls the abstract createOrderTypeCombo, so
     * subclass fields are not yet initialised when it runs.
     */
    protected OrderPane(OrderPaneGroup group, String orderPaneName)
    {
        this.orderPaneGroup = group;
        this.orderPaneName = orderPaneName;
        reset = new OrderPaneReset(this);
        createComponents();
        addListeners();
    }
    public String getOrderPaneName(){        
        return orderPaneName;
    }
    
    public OrderPaneGroup getOrderPaneGroup()
    {
        return orderPaneGroup;
    }
    
    protected PreferenceNode getPreferenceNode(){
        return reset.getPreferenceNode();
    }
    
    public OrderPaneReset getOrderPaneReset(){
        return reset;
    }
    
    /**
     * Returns a fresh raw list of the main input components on each call, so callers may extend
     * it.
     */
    protected List getOrderFieldsToCheck(){
        ArrayList fieldsToCheck = new ArrayList();
        fieldsToCheck.add(symbolCombo);
        fieldsToCheck.add(orderQtySpinner);
        fieldsToCheck.add(limitPriceSpinner);
        fieldsToCheck.add(stopPriceSpinner);
        return fieldsToCheck;
    }
    
    protected static void setLastColor(Color color)
    {
        lastColor = color;
    }
    
    protected static Color getLastColor()
    {
        return lastColor;
    }
    
    protected static void setAskColor(Color color)
    {
        askColor = color;
    }
    
    protected static Color getAskColor()
    {
        return askColor;
    }
    
    protected static void setBidColor(Color color)
    {
        bidColor = color;
    }
    
    protected static Color getBidColor()
    {
        return bidColor;
    }
    
    /**
     * Subclasses name which components have state that should be saved and restored.
     */
    protected abstract Component[] getRestorableComponents();
    
    /**
     * Called once during construction, before addListeners attaches actionListener to the combo it
     * returns.
     */
    protected abstract FieldsComboBox createOrderTypeCombo();
    
    
    /**
     * Lays out the order components onto the passed JPanel
     */
    protected abstract void layoutPanel(JPanel orderPane);
    
    /**
     * The grid has 4 rows and as many columns as the laid-out components need, with 6-pixel
     * horizontal gaps. The same wrapperPane is returned on each call.
     */
    public JPanel createPanel()
    {
        JPanel orderPane = new JPanel(new GridLayout(4, 0, 6, 0));
        orderPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        orderPane.setOpaque(false);
        layoutPanel(orderPane);
        wrapperPane.add(orderPane, BorderLayout.NORTH);
        wrapperPane.add(brokerAlgoPanel, BorderLayout.CENTER);
        return wrapperPane;
    }
    
    /**
     * The old mediator is cleaned up before being replaced. The combo keeps its listeners and only
     * gets the new mediator's model.
     */
    public void updateDestinationModel(){
        if(destinationMediator != null)
            destinationMediator.cleanUp();
        destinationMediator = DestinationMediator.createInstance(true, true);
        destinationComboBox.setModel(destinationMediator.getComboBoxModel());
    }
    
    private void createComponents()
    {
    	// Every component name below is prefixed with the pane name and a colon, for example
    	// "pane:orderQuantity".
    	String prefix = getOrderPaneName() + ":";
    	
    	SymbolComboFactory symbolComboFactory = SymbolComboFactory.getInstance();
    	
        custAccStrat = createCustAccStratFields(prefix);
        
        targetQtyField = QuantGui.createQuantityField();
        // The target and open quantity fields are display-only and may hold null.
        targetQtyField.setEditable(false);
        targetQtyField.setAllowsNull(true);
        settings.initComponent("field.target_quantity", targetQtyField);
        targetQtyField.setName(prefix+"targetQuantity");
        
        openQtyField = QuantGui.createQuantityField();
        openQtyField.setEditable(false);
        openQtyField.setAllowsNull(true);
        settings.initComponent("field.open_quantity", openQtyField);
        openQtyField.setName(prefix+"openQuantity");

        //create symbol combo
        symbolCombo = symbolComboFactory.createSymbolCombo(symbolComboListener);
        symbolCombo.setName(prefix+"symbol");
        
        
        orderQtySpinner = QuantGui.createQuantitySpinner();
        orderQtySpinner.setAllowsNull(true);
        settings.initComponent("spinner.orderqty", orderQtySpinner);
        orderQtySpinner.setName(prefix+"orderQuantity");
        addSelectAllOnFocus(orderQtySpinner);

        orderTypeComboBox = createOrderTypeCombo();
        orderTypeComboBox.setName(prefix+"orderType");
        
        // The property decides whether the limit price spinner accepts zero and negative prices,
        // ranging from -9999999999.0 to 9999999999.0, or only from 0 upward. The stop price
        // spinner always starts at 0.
        if (PropertyFile.getInstance().allowZeroNegativePrice()){
            limitPriceSpinner = NumberSpinner            
            .createDoubleSpinner(-9999999999.0, 9999999999.0); 
        } else{
            limitPriceSpinner = NumberSpinner            
            .createDoubleSpinner(0, 9999999999.0);
        }        
        limitPrxSpinListener = new TickSizeSpinnerListener(limitPriceSpinner);
        settings.initComponent("spinner.price", limitPriceSpinner);
        limitPriceSpinner.setName(prefix+"limitPrice");
        addSelectAllOnFocus(limitPriceSpinner);
        
        // This initial mediator uses the no-argument factory method; updateDestinationModel
        // replaces it with one created with both flags true.
        destinationMediator = DestinationMediator.createInstance();        
        destinationComboBox = new SimpleComboBox(destinationMediator.getComboBoxModel());
        destinationComboBox.setName(prefix+"Destination");
        
        stopPriceSpinner = NumberSpinner.createDoubleSpinner(0, 9999999999.0);
        stopPrxSpinListener = new TickSizeSpinnerListener(stopPriceSpinner);
        settings.initComponent("spinner.stoppx", stopPriceSpinner);
        stopPriceSpinner.setName(prefix+"stopPrice");
        addSelectAllOnFocus(stopPriceSpinner);
        
        //create and init timeinForce combo
        timeInForceCombo = new FieldsComboBox(settings, "timeinforce", 
                 Fields.TIMEINFORCE);
        timeInForceCombo.setName(prefix+"timeInForce");

        lastButton = createNumberButton("last", lastColor);
        bidButton = createNumberButton("bid", bidColor);
        askButton = createNumberButton("ask", askColor);
        // The quote buttons are shrunk to match the height of the quantity spinner.
        LayoutUtilities.shrinkHeights(new JComponent[] {
                lastButton, bidButton, askButton }, orderQtySpinner);
        // create and init labels
        askLabel = settings.createLabel("ask");
        bidLabel = settings.createLabel("bid");
        
        destinationLabel = settings.createLabel("destination");
        
        lastLabel = settings.createLabel("last");
        
        openQtyLabel = settings.createLabel("open_quantity");
        
        orderQtyLabel = settings.createLabel("order_quantity");
        
        orderTypeLabel = settings.createLabel("order_type");
        
        symbolLabel = settings.createLabel("symbol");
        
        targetQtyLabel = settings.createLabel("target_quantity");
        
        timeInForceLabel = settings.createLabel("time_in_force");
        
        //register
        registerLabelComponentPair(askLabel, askButton);
        registerLabelComponentPair(bidLabel, bidButton);
        
        registerLabelComponentPair(destinationLabel, destinationComboBox);
        
        registerLabelComponentPair(lastLabel, lastButton);
        
        registerLabelComponentPair(openQtyLabel, openQtyField);
        
        registerLabelComponentPair(orderQtyLabel, orderQtySpinner);
        
        registerLabelComponentPair(orderTypeLabel, orderTypeComboBox);
        
        registerLabelComponentPair(symbolLabel, symbolCombo);
        
        registerLabelComponentPair(targetQtyLabel, targetQtyField);
        
        registerLabelComponentPair(timeInForceLabel, timeInForceCombo);
        
        
        // The reference label's text is the property key itself, and that text is later used as
        // the SecurityMaster column name for reference lookups.
        if( isSymbolRefComboUsed() ){
        	symRefEnable = true;
        	symbolRefCombo = symbolComboFactory.createSymbolCombo();
            symbolRefCombo.setName(prefix + "symbolRef");
            symRefLabel = new JLabel(getSymbolRefKey());
            symRefLabel.setName("label.symbolRef");
            registerLabelComponentPair(symRefLabel, symbolRefCombo);
        }
        // The algorithm panel stays hidden until a broker-algorithm destination is selected.
        brokerAlgoPanel.setVisible(false);
        brokerAlgoData = new BrokerAlgorithmData(brokerAlgoPanel);
    }
    
    private String getSymbolRefKey(){
        return PropertyFile.getInstance().getString("SYMBOL_REF_KEY");
    }
    
    /**
     * True only for a non-null, non-empty SYMBOL_REF_KEY property; an empty string counts as
     * unused.
     */
    private boolean isSymbolRefComboUsed(){
    	String key = getSymbolRefKey();
    	return key!=null && key.length()>0;
    }
    
    /**
     * Each button starts disabled with "..." until quotes arrive.
     */
    private NumberButton createNumberButton(String key, Color color)
    {
        NumberButton button = new NumberButton(color);
        settings.initComponent("button." + key, button);
        ButtonUtil.makeThin(button);
        return button;
    }
    
    /**
     * The reference combo is wired only when enabled; refreshLayout repeats the symbol-combo
     * wiring for combos it recreates.
     */
    private void addListeners()
    {
        // add action listeners to components.
    	if(symRefEnable){
        	symbolRefCombo.addActionListener(actionListener);
        }
        symbolCombo.addActionListener(actionListener);
        askButton.addActionListener(actionListener);
        bidButton.addActionListener(actionListener);
        lastButton.addActionListener(actionListener);
        destinationComboBox.addActionListener(actionListener);
        orderTypeComboBox.addActionListener(actionListener);
        timeInForceCombo.addActionListener(actionListener);
        custAccStrat.addPropertyChangeListener(propertyChangeListener);
        orderQtySpinner.addChangeListener(changeListener);
        stopPriceSpinner.addChangeListener(changeListener);
        limitPriceSpinner.addChangeListener(changeListener);
    }
    
    /**
     * A pane without a group skips registration.
     */
    protected void registerLabelComponentPair(JLabel label, JComponent component)
    {
        if (orderPaneGroup != null)
        {
            orderPaneGroup.registerLabelComponentPair(label, component, this);
        }
    }

    private CustAccStratFields createCustAccStratFields(String namePrefix)
    {
        // The existing names of the customer, account and strategy components are prefixed, not
        // replaced, before the fields are reset.
        CustAccStratFields cas = new CustAccStratFields(true, false);

        JComboBox customerComboBox = cas.getCustomerComboBox();
        customerComboBox.setName(namePrefix + customerComboBox.getName());
        JComboBox accountComboBox = cas.getAccountComboBox();
        accountComboBox.setName(namePrefix + accountComboBox.getName());
        JTextField strategyField = cas.getStrategyField();
        strategyField.setName(namePrefix + strategyField.getName());
        
        cas.resetFields();

        return cas;
    }
    
    /**
     * An index of -1 leaves no order type selected.
     */
    protected void init(){
        orderTypeComboBox.setSelectedIndex(-1);        
    }
    
    /**
     * This method is symmetrical to extractBean().
     *
     *@see #extractBean(IMutableBean)
     */
    public void insertBean(IBean bean)
    {
        // Only non-null bean values are applied, so a null leaves that field as it was. Each
        // setter can fire the pane's listeners, so loading a bean may raise several changedData
        // calls. The symbol text is set before the symbol list.
        if (bean.getAccount() != null)
        {
            custAccStrat.setSelectedAccount(bean.getAccount());
        }
        if (bean.getCustomer() != null)
        {
            custAccStrat.setSelectedCustomer(bean.getCustomer());
        }
        if (bean.getDestination() != null)
        {
            destinationComboBox.setSelectedItem(bean.getDestination());
        }
        if (bean.getLimitPrice() != null)
        {
            limitPriceSpinner.setValue(bean.getLimitPrice());
        }
        if (bean.getOrderQuantity() != null)
        {
            orderQtySpinner.setValue(bean.getOrderQuantity());
        }
        if (bean.getOrderType() != null)
        {
            orderTypeComboBox.setSelectedValue(bean.getOrderType());
        }
        if (bean.getStopPrice() != null)
        {
            stopPriceSpinner.setValue(bean.getStopPrice());
        }
        if (bean.getStrategy() != null)
        {
            custAccStrat.setSelectedStrategy(bean.getStrategy());
        }
        if (bean.getSymbol() != null)
        {
            symbolCombo.setSymbolFieldText(bean.getSymbol());
        }
        if (bean.getSymbols() != null)
        {
            symbolCombo.setSymbols(bean.getSymbols());
        }
        if (bean.getTargetQuantity() != null)
        {
            targetQtyField.setValue(bean.getTargetQuantity());
        }
        if (bean.getTimeInForce() != null)
        {
            timeInForceCombo.setSelectedValue(bean.getTimeInForce());
        }
    }

    /**
     * This method is symmetrical to insertBean().  extractBean() populates all
     * of the fields in 'bean' with the corresponding field values.
     *
     *@see #insertBean(IBean)
     */
    public void extractBean(IMutableBean bean)
    {
        // The limit and stop prices are written only when their spinner is enabled and holds a
        // value, so in other cases the bean keeps whatever price it had. The order quantity is
        // likewise skipped when the spinner value is null.
        bean.setAccount(custAccStrat.getSelectedAccount());
        bean.setCustomer(custAccStrat.getSelectedCustomer());
        bean.setDestination((String) destinationComboBox.getSelectedItem());
        Number limitPrice;
        if (limitPriceSpinner.isEnabled())
        {
            limitPrice = limitPriceSpinner.getNumberValue();
            if (limitPrice != null)
            {
                bean.setLimitPrice(new Double(limitPrice.doubleValue()));
            }
        }
        
        Number orderQty = orderQtySpinner.getNumberValue();
        if (orderQty != null)
            bean.setOrderQuantity(new Double(orderQty.doubleValue()));
        bean.setOrderType(orderTypeComboBox.getSelectedValue());
        
        if (stopPriceSpinner .isEnabled())
        {
            Number stopPrice = stopPriceSpinner.getNumberValue();
            if (stopPrice != null)
                bean.setStopPrice(new Double(stopPrice.doubleValue()));
        }
        bean.setStrategy(custAccStrat.getSelectedStrategy());
        bean.setSymbol(symbolCombo.getSymbolFieldText());
        bean.setTargetQuantity((Double)targetQtyField.getValue());
        bean.setTimeInForce(timeInForceCombo.getSelectedValue());
    }

    /**
     * Copies the values of 'bean' into 'orderBean'.
     */
    static void populateOrderBean(IBean bean, OrderBean orderBean)
    {
        // The copy itself is done by AbstractOrderPanel.
        AbstractOrderPanel.populateOrderBean(bean, orderBean);
    }

    /**
     * A null price disables its button and shows "...".
     */
    void setQuotePrices(Number last, Number bid, Number ask)
    {
        lastButton.setNumber(last);
        bidButton.setNumber(bid);
        askButton.setNumber(ask);
    }
    
    void setSymbolList(SymbolContainer symbolCont)
    {
        symbolCombo.setSymbolList(symbolCont);
        
    	// User history is kept only when there is no basket or the basket is single-ticket.
    	Basket basket = (symbolCont == null) ? null : symbolCont.getBasket();
        boolean keepHistory = (basket == null) || basket.isSingleTicketBasket();
        symbolCombo.setKeepUserHistory(keepHistory);
        
        // Reference values are collected into a set, so duplicates and blanks are dropped and
        // combo order is not preserved. With a null container the reference list is left as it
        // was, though its history flag is still updated.
        if(symRefEnable){
        	//update symbol ref combo with values for basket
        	String[] symbols = (symbolCont == null) ? null : symbolCont.getAllSymbolNames();
        	if(symbols!=null){
        		String col = symRefLabel.getText();
        		Set<String> symbolRefs = new HashSet<String>();
        		for(int i=0; i<symbols.length; i++){
        			String val = SecurityMaster.getInstance().get(symbols[i], col);
        			if(val!=null && val.trim().length()>0){
        				symbolRefs.add(val);
        			}
        		}
        		symbolRefCombo.setSymbols(symbolRefs.toArray(new String[symbolRefs.size()]));
        	}
        	symbolRefCombo.setKeepUserHistory(keepHistory);
        }
    }
    
    void setCustomerAccountStrategy(Basket basket)
    {
        // The fields are editable only with no basket or a single-ticket basket.
        custAccStrat.setSelected(basket);
        custAccStrat.setEnabled(basket == null || basket.isSingleTicketBasket());
    }
    
    String getCustomer()
    {
        return custAccStrat.getSelectedCustomer();
    }
    
    private String getAccount()
    {
        return custAccStrat.getSelectedAccount();
    }
    
    String getStrategy()
    {
        return custAccStrat.getSelectedStrategy();
    }
    
    void setTargetQuantity(Number targetQty)
    {
        targetQtyField.setValue(targetQty);
    }
    
    void setOpenQuantity(Number openQty)
    {
        // The open quantity is also passed to SpinnerUtilities.bringDownToValue for the order
        // quantity spinner.
        openQtyField.setValue(openQty);
        SpinnerUtilities.bringDownToValue(orderQtySpinner, openQty);
    }
    
    void setPriceStepSize(String symbol)
    {
        // Both tick listeners and both price formats follow the new symbol.
        limitPrxSpinListener.symbolChanged(symbol);
        stopPrxSpinListener.symbolChanged(symbol);
        setPriceFormat(symbol);
    }
    
    /**
     * Re-evaluates the algorithm panel for the destination currently selected.
     */
    public void updateBrokerAlgoPanel(){
    	String value = (String) destinationComboBox.getSelectedItem();
    	updateBrokerAlgoPanel(value);
    }
    
    private void updateBrokerAlgoPanel(String brokerAlgo){
    		
    	// For a non-algorithm destination the cached name is cleared and the panel is hidden.
    	if(!DestinationUtil.isBrokerAlgorithm(brokerAlgo)){
    		lastBrokerAlgoName=null;
    		reSizeOrderPane(false);
    		return;
    	}
    	
		brokerAlgo = DestinationUtil.getBrokerAlgorithmName(brokerAlgo);
    	// If the same algorithm is still loaded, the existing component is shown again with any
    	// values the user entered in it. For example: choose algorithm A (built), switch to a
    	// plain destination (name cleared), then back to A, and it is rebuilt.
    	if(brokerAlgo.equals(lastBrokerAlgoName)){
    		reSizeOrderPane(true);
    		return;
    	}
    	
		// A strategy component is created from the current field values. Failures in
		// getStrategyComponent happen before the try block and propagate to the caller.
		Map<String, String> stdMap = getInputValuesForBrokerAlgo();
		BrokerStrategyComponent sComponent = BrokerStrategiesFacade
				.getStrategyComponent(brokerAlgo, false, false);
		
        try
        {
			Map<BSSKey, Map<Integer, Object>> bssSpecificData = getBSSSpecificData();
        	Map<Integer, Object> commonDataMap = new HashMap<Integer, Object>();
        	// The input keys are tag numbers made with String.valueOf, so parseInt turns them back
        	// into Integer tags.
        	for (Map.Entry<String, String> mapEntry : stdMap.entrySet()) {
        		commonDataMap.put(Integer.parseInt(mapEntry.getKey()), mapEntry.getValue());
        	}
        	Log.info(getClass().getName(), "updateBrokerAlgoPanel", "About to set orderDataInfo");
        	
        	sComponent.setData(new OrderDataInfo(bssSpecificData, commonDataMap));   		
        	
        	Log.info(getClass().getName(), "updateBrokerAlgoPanel", "After setData:" + sComponent.getDataInfo().getCommonDataTagValueMap());
            // The inputs are cached and the name recorded only after setData succeeds. After an
            // exception the panel is hidden but lastBrokerAlgoName is left unchanged.
            cachedInputValues = stdMap;
            brokerAlgoPanel.addComponent(sComponent);
			lastBrokerAlgoName=brokerAlgo;
            reSizeOrderPane(true);
            
        }
        catch (Exception e)
        {
            Log.error(getClass().getName(), "updateBrokerAlgoPanel", e);
            MultiMonitorOptionPane.showMessageDialog(getOrderPaneGroup().getOrderPanel(), "Exception occurred while Updating Broker Algo Panel: "
                    + e.getMessage(), getOrderPaneName(), JOptionPane.ERROR_MESSAGE);
            reSizeOrderPane(false);

        }
    }
    
    /**
     * Does nothing until a strategy component is loaded. The component's current values are turned
     * into strings and merged with new inputs carrying the side, then applied through the map form
     * of setData.
     */
    public void updateSide(String side)
    {
    	if(getBrokerAlgoPanel() == null || getBrokerAlgoPanel().getBrokerStrategyComponent() == null) {
    		return;
    	}
    	BrokerStrategyComponent bComp = getBrokerAlgoPanel().getBrokerStrategyComponent();
    	OrderDataInfo orderDataInfo = bComp.getDataInfo();
    	Map<Integer, Object> commonData = orderDataInfo.getCommonDataTagValueMap();
    	Map<Integer, String> basicData  = new HashMap<Integer, String>();
    	for (Map.Entry<Integer, Object> mapEntry : commonData.entrySet()) {
    		basicData.put(mapEntry.getKey(), mapEntry.getValue().toString());
    	}
    	
    	Map<String, String> map = getValidInputValues(basicData, side);
    	bComp.setData(map);
    	
    	
    }
    
    /**
     * Starts from fresh field inputs with the side under key "54". If the component has no data,
     * those inputs are returned without updating the cache.
     */
    private Map <String, String> getValidInputValues(Map<Integer, String> basicData, String side) {
        Map <String, String> inputValues = getInputValuesForBrokerAlgo();
        inputValues.put("54", side);
   	
    	// The component's current values come first. A fresh input replaces one only when it
    	// differs from the cached input or the component lacks that key. For example, if the
    	// cached quantity is "100" and the user set 150 in the component, a fresh "100" keeps 150
    	// and a fresh "200" writes 200.
    	if ((basicData != null) && (!basicData.isEmpty())) {
            Map <String, String> validInputValues = new HashMap<String, String>();

        	for (Map.Entry<Integer, String> entry : basicData.entrySet()) {
        		String sKey = entry.getKey().toString();        		
                validInputValues.put(sKey, entry.getValue()); 
        	}
        	
            for (Map.Entry<String, String> entry : inputValues.entrySet()) {
            	String key = entry.getKey();
            	String value  = entry.getValue();
                String cachedValue = cachedInputValues.get(key);
                // Every key is a numeric tag string, so this conversion matches the Integer keys
                // of basicData.
                Integer keyInt = new Integer(key);
                //if value is same, get the old selection, if any
                if (value != null && value.equals(cachedValue) && basicData.containsKey(keyInt)) {
                	continue;
                }
                //otherwise add to overrideValues
                validInputValues.put(key, value);
            }      	

            Log.info(getClass().getName(), "getValidInputValues", "cachedInputValues : " + cachedInputValues.toString());
            Log.info(getClass().getName(), "getValidInputValues", "inputValues : " + inputValues.toString());            
            Log.info(getClass().getName(), "getValidInputValues", "basic Data values : " + basicData.toString());            
            Log.info(getClass().getName(), "getValidInputValues", "transientInputValues : " + validInputValues.toString());            
            // The cache moves to the new inputs only on this merge path.
            cachedInputValues = inputValues;
            
        	return validInputValues;
    	}
    	return inputValues;
    }
    
    /**
     * Returns a new map on each call, keyed by String.valueOf of each OrderDataTag, so callers may
     * add to it. Account, time in force and order type are always put, even when null.
     */
    protected Map<String, String> getInputValuesForBrokerAlgo(){
    	HashMap<String,String> inputMap = new HashMap<String,String>();    	
    	inputMap.put(String.valueOf(OrderDataTag.ACCOUNTS), custAccStrat.getSelectedAccount());
        inputMap.put(String.valueOf(OrderDataTag.TIF), timeInForceCombo.getSelectedValue());
        inputMap.put(String.valueOf(OrderDataTag.ORDER_TYPE), orderTypeComboBox.getSelectedValue());
      
        Number orderQty =orderQtySpinner.getNumberValue();
        // The quantity is truncated to a whole number, so 150.7 becomes "150".
        if ( orderQty  != null)
            inputMap.put(String.valueOf(OrderDataTag.ORDER_QTY), new Long(orderQty.longValue()).toString());
        
        // Prices are included only when their spinner is enabled, and they are formatted with the
        // pane's current precision.
        if (limitPriceSpinner.isEnabled())
        {
            inputMap.put(String.valueOf(OrderDataTag.PRICE), formatLimitPrice(limitPriceSpinner.getDoubleValue()));
        }
        
        String symbol = symbolCombo.getSymbolFieldText() ;
        // Symbol and currency are added only when the symbol text is non-blank and the security
        // has a non-blank currency.
        if (StringUtils.isNotBlank(symbol )) {
            inputMap.put(String.valueOf(OrderDataTag.SYMBOL), symbol);
            Security security = SecurityMaster.getInstance().getSecurity(symbol);
            if (security != null && StringUtils.isNotBlank(security.getCurrency())) {
                inputMap.put(String.valueOf(OrderDataTag.CURRENCY), security.getCurrency());
            }

        }
               

        
        if (stopPriceSpinner .isEnabled())
        {
        	double stopPx = stopPriceSpinner.getDoubleValue();
            inputMap.put(String.valueOf(OrderDataTag.STOP_PRICE), formatStopPrice(stopPx));
        }
    	
		return inputMap;
    }
        
	/**
	 * Returns at most one entry, keyed by the selected basket ID and symbol text and holding only
	 * the order type. The map is left empty unless the basket combo is enabled, the selection
	 * counts as a basket, and the basket store holds that ID; any exception is logged and the map
	 * is returned as built so far.
	 */
	private Map<BSSKey, Map<Integer, Object>> getBSSSpecificData() {

		Map<BSSKey, Map<Integer, Object>> bssDataMap = new HashMap<BSSKey, Map<Integer, Object>>();
		try
		{
			BasketComboBox bComboBox = orderPaneGroup.getOrderPanel().basketCombo;
			// the default basket item only counts as a basket when the default basket is disabled
			if (bComboBox.getComboBox().isEnabled()
					&& ((bComboBox.isDefaultBasketEnabled()
							&& !BasketComboBox.DEFAULT_BASKET_ITEM.equals(bComboBox.getSelectedID()))
						|| !bComboBox.isDefaultBasketEnabled())
					&& ZConnection.getBasketStore().containsKey(bComboBox.getSelectedID())) {
				BSSKey key = BSSKey.create(bComboBox.getSelectedID(), symbolCombo.getSymbolFieldText());
				Map<Integer, Object> valueMap = new HashMap<Integer, Object>();
				valueMap.put(OrderDataTag.ORDER_TYPE, orderTypeComboBox.getSelectedValue());
				bssDataMap.put(key, valueMap);
	        }
        }
		catch(Exception e)
		{
			Log.error(getClass().getSimpleName(), "getCustomData", "Exception occured in gettting custom Data", e);
		}

		return bssDataMap;
	}
    
    /**
     * Shows or hides the algorithm panel, relays the wrapper, and notifies any destination change
     * listener after every routing decision.
     */
    private void reSizeOrderPane(boolean showBrokerAlgoPanel){
    	brokerAlgoPanel.setVisible(showBrokerAlgoPanel);
        wrapperPane.revalidate();
        wrapperPane.repaint();
        if(destChangeListener != null)
        	destChangeListener.onRoutingOptionSelectionChange();
    }

    
    /**
     * Evaluates the selected destination's display text.
     */
    boolean isBrokerAlgoSelected(){
    	String destDisplay = (String)destinationComboBox.getSelectedItem();
    	return DestinationUtil.isBrokerAlgorithm(destDisplay);
    }
    
    /**
     * Writes the algorithm name and the string "true" into the panel's user-defined fields under
     * the two negative tags shown, then attaches them to the bean.
     */
    void populateBrokerAlgoUDfs(IMutableBean bean){
    	String destDisplay = (String)destinationComboBox.getSelectedItem();
    	UserDefinedFields udfs = brokerAlgoPanel.getUserDefinedFields();
    	udfs.setField(-203, DestinationUtil.getBrokerAlgorithmName(destDisplay));
    	udfs.setField(-399, Boolean.toString(true));
    	bean.setUserDefinedFields(udfs);
    }

    /**
     * @return Returns the destChangeListener.
     */
    public DestinationChangeListener getDestChangeListener() {
        return destChangeListener;
    }
    /**
     * @param destChangeListener The destChangeListener to set.
     */
    public void setDestChangeListener(DestinationChangeListener destChangeListener) {
        this.destChangeListener = destChangeListener;
    }
    /**
     * @return Returns the brokerAlgoPanel.
     */
    public BrokerAlgoPanel getBrokerAlgoPanel() {
        return brokerAlgoPanel;
    }
    /**
     * @return Returns the brokerAlgoData.
     */
    public BrokerAlgorithmData getBrokerAlgoData() {
        return brokerAlgoData;
    }
    
    public String getBrokerAlgoErrorMessages()
    {
    	return brokerAlgoPanel.getErrorMessages();
    }
    
    /**
     * Quote button: it remembers the number it shows, and clicking it copies that number into the
     * limit price.
     */
    private class NumberButton extends ColoredButton
    {
       private Number value; 
       
       public NumberButton(Color enabledBgColor)
       {
           super(enabledBgColor);
           
           setNumber(null);
       }
       
       public Number getNumber()
       {
           return value;
       }
       
       public void setNumber(Number number)
       {
           // The text is formatted with the limit-price format as it stands when the number
           // arrives, so it follows the current limit precision.
           value = number;
           if (number == null)
           {
               setText("...");
               setEnabled(false);
           }
           else
           {
        	   String text = formatLimitPrice(number.doubleValue());
               setText(text);
               setEnabled(true);
           }
      }
    }    

    /**
     * Action handler
     */
    protected void changedData(String property, Object newValue)
    {
    	// A price edit first recomputes its decimal precision for the current symbol and spinner
    	// value. The group is told next, and the destination filter is rebuilt for every property
    	// except Destination.
    	if ("LimitPrice".equals(property))
    	{
    		setLimitPriceFormat(symbolCombo.getSymbolFieldText());
    	}
    	else if ("StopPrice".equals(property))
    	{
    		setStopPriceFormat(symbolCombo.getSymbolFieldText());
    	}
    	
        if (orderPaneGroup != null)
        {
            orderPaneGroup.changedData(this, property, newValue);
        }
        
        if ("Destination".equals(property) == false)
        {
            updateDestinations(property);
        }
    }
    
    public void updateDestinations(String property)
    {
        // Snapshots all fields through extractBean into a bean and then an OrderBean; the filter
        // records which property changed.
        IMutableBean mutableBean = new MappedBean();
        this.extractBean(mutableBean);
        OrderBean orderBean = new OrderBean();
        populateOrderBean((IBean) mutableBean, orderBean);
        
        SingleOrderFilterConfig filterConfig = new SingleOrderFilterConfig(orderBean);
        filterConfig.setPropertyChanged(property);
        if(orderPaneGroup != null)
            orderPaneGroup.setDestinationFilterConfig(filterConfig);   
    }
    
    protected void changedSymbol(String symbol)
    {
        // A non-blank symbol resets the limit price to 0, so a price from the previous symbol is
        // not carried over. If the value changes, this reaches changedData as a LimitPrice change
        // before Symbol is published. A blank symbol keeps the price.
        if (symbol != null && symbol.length() != 0)
        {
        	//only if symbol is not blank
        	limitPriceSpinner.setValue(0);
        }
        changedData("Symbol", symbol);
    }
    
    protected void changedOrderQuantity(Number orderQty)
    {
       changedData("OrderQuantity", orderQty);
    }

    protected void changedOrderType(String orderType)
    {
        // The enabled state of the price spinners is what extractBean, the broker inputs and the
        // summary use to decide whether a price counts.
        limitPriceSpinner.setEnabled(ZOrder.requiresPrice(orderType));
        stopPriceSpinner.setEnabled(ZOrder.isStop(orderType));
        
        changedData("OrderType", orderType);
    }
    
    private void limitPriceButtonClicked(NumberButton sourceButton)
    {
        // If the current type needs no price, order type value "2" is selected first; this fires
        // changedOrderType, which updates spinner enablement before the price is copied.
        if (! ZOrder.requiresPrice(orderTypeComboBox.getSelectedValue()))
        {
            orderTypeComboBox.setSelectedValue("2");
        }
        Number limitPrice = sourceButton.getNumber();
        limitPriceSpinner.setValue(limitPrice);
    }

    
    // subclasses should toss their special order things onto the summary text
    protected abstract void addSpecializedOrderSummary(StringBuffer summary);
    
    /**
     * Appends nothing when the symbol is blank. The quantity reads as "order/target" when the
     * target is larger; for example, order 100 and target 500 give "100/500". With a reference
     * column set, the text shows the reference value and the symbol in brackets.
     */
    protected void appendSummaryText(StringBuffer sb, Basket basket)
    {
        double targetQty = targetQtyField.getDoubleValue();
        String symbol = symbolCombo.getSymbolFieldText();
        if (symbol.length() > 0)
        {
            double orderQuantity = orderQtySpinner.getDoubleValue();

            // format quantity
            String quantity = formatQuantity(orderQuantity);
            if (targetQty > orderQuantity)
            {
                quantity += "/" + formatQuantity(targetQty);
            }

            // format orderType
            String type = getOrderType();
            
            // append quantity
            sb.append(quantity);
            
            //append symbol name
            if (symRefEnable)
            {
            	String col = symRefLabel.getText();
    			String val = SecurityMaster.getInstance().get(symbol, col);
            	sb.append(" " + symRefLabel.getText() + ":" + val +  " (Symbol:" + symbol + ")");
            }else{
            	sb.append(" " + symbol);
            }

            // append orderType and order
            sb.append(" " + type + " " + rBundle.getString(ORDERPANEL_KEY + "order"));
            
            // append limit price
            if (limitPriceSpinner.isEnabled())
            {
                double limitPx = limitPriceSpinner.getDoubleValue();
                String limitPxStr = formatLimitPrice(limitPx);
                sb.append(" " + rBundle.getString(ORDERPANEL_KEY + "at") + " " + limitPxStr);
            }

            // append stop price
            if (stopPriceSpinner.isEnabled())
            {
                double stopPx = stopPriceSpinner.getDoubleValue();
                String stopPxStr = formatStopPrice(stopPx);
                // With a limit price shown, the stop price follows it after a slash (limit/stop);
                // otherwise it gets its own "at" phrase.
                sb.append((limitPriceSpinner.isEnabled()) ? "/" : " " + rBundle.getString(ORDERPANEL_KEY + "at") + " ");
                sb.append(stopPxStr);
            }
            
            // Subclasses add their own text here, before the destination.
            addSpecializedOrderSummary(sb);

            // append destination
            sb.append(".   Destination");
            String selectedDest = (String) destinationComboBox
                    .getSelectedItem();
            // Algorithm destinations get the extra bundle word before the colon.
            if (DestinationUtil.isAlgorithm(selectedDest))
            {
                sb.append(rBundle.getString(ORDERPANEL_KEY + "algorithm"));
            }
            sb.append(": " + selectedDest);

            if (basket != null)
            {
                BasketSymbolStatus bss = basket.getSymbol(symbol);
                if (bss != null)
                {
                    // Index baskets show buy/sell executed and leaves quantities; other baskets
                    // show total, executed and leaves.
                    if (basket.isIndex())
                    {
                        sb.append(".   Executed: " + formatQuantity(bss.getBuyExecQuantity())
                                + "/" + formatQuantity(bss.getSellExecQuantity()) + " "
                                + rBundle.getString(ORDERPANEL_KEY + "leaves")
                                + " "
                                + formatQuantity(bss.getBuyLeavesQuantity())
                                + "/" + formatQuantity(bss.getSellLeavesQuantity()));
                    }
                    else
                    {
                        sb.append(".   Shares in basket: "
                                + formatQuantity(bss.getTotalQuantity()) + " " 
                                + rBundle.getString(ORDERPANEL_KEY + "executed") 
                                + " "
                                + formatQuantity(bss.getExecQuantity()) + " " 
                                + rBundle.getString(ORDERPANEL_KEY + "leaves") 
                                + " "
                                + formatQuantity(bss.getLeavesQuantity()));
                    }
                }
            }
        }
    }

    void setDestinationFilterConfig(IFilterConfig filterConfig)
    {
        // The destination list is refreshed first; when the preference is on, the last destination
        // used for this basket ID and suffixed symbol is then selected.
        this.destinationMediator.refreshNow(filterConfig);
        GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig();
        if (guiConfig.isRememberLastUsedDestination())
        {
        	OrderBean orderBean = filterConfig.getOrderBean();
            ZOrder order = orderBean.getOrder();
            String basketID = order.getBasketID();
            String symbol = order.getSymbolWithSuffix();
            ComboUtilities.setSelectedString(destinationComboBox,
                    BSSDestinationUtil.getLastBssDestination(basketID, symbol));
        }
    }
    
    protected void setPriceFormat(String symbol)
    {
    	setLimitPriceFormat(symbol);
    	setStopPriceFormat(symbol);
    }
    
    /**
     * The decimal count comes from the tick rule for the current spinner value and symbol, and
     * minimum equals maximum; for example, 2 digits format 12.5 as "12.50".
     */
    public void setLimitPriceFormat(String symbol)
    {
    	int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(limitPriceSpinner.getDoubleValue(), symbol);	
    	FORMAT_LIMIT_PX.setMaximumFractionDigits(limitFrac);
    	FORMAT_LIMIT_PX.setMinimumFractionDigits(limitFrac);
    }
    
    public void setStopPriceFormat(String symbol)
    {
    	int stopFrac = TickRuleFactory.getTickRule().getNumOfDecimals(stopPriceSpinner.getDoubleValue(), symbol);
    	FORMAT_STOP_PX.setMaximumFractionDigits(stopFrac);
    	FORMAT_STOP_PX.setMinimumFractionDigits(stopFrac);
    }
    
    /**
     * The step becomes the lot size only for a known security with a positive lot size; otherwise
     * the step from earlier stays.
     */
    void setQtyStepSize(String symbol){
        Security sec = SecurityMaster.getInstance().getSecurity(symbol);
        if (sec != null && sec.getLotSize() > 0)
        {
            orderQtySpinner.setStep(sec.getLotSize());
        }        
    }
      
    protected String formatLimitPrice(double price)
    {
        return FORMAT_LIMIT_PX.format(price);
    }
    
    protected String formatStopPrice(double price)
    {
        return FORMAT_STOP_PX.format(price);
    }
    
    protected String formatQuantity(double quantity)
    {
        return Quant.getDisplayQuantityInString(quantity);
    }
    
    /**
     * Returns the displayed item, whereas the handlers and bean use getSelectedValue.
     */
    protected String getOrderType(){
        return (String)orderTypeComboBox.getSelectedItem();
    }
    
    protected static void addSelectAllOnFocus(JSpinner spinner)
    {
        SpinnerUtilities.addSelectAllFocusListener(spinner);
    }
    
    /**
     * Getter for the text field of the symbolCombo.
     * 
     * @return Returns the text field of the symbolCombo.
     */
    public JTextField getSymbolTextField() {
        return symbolCombo.getTextField();
    }
    
    /**
     * Getter for the limitPriceSpinner field.
     * 
     * @return Returns the limitPriceSpinner.
     */
    public NumberSpinner getLimitPriceSpinner() {
        return limitPriceSpinner;
    }
    
    public SymbolCombo getSymbolCombo()
    {
    	return symbolCombo;
    }
    
    public NumberSpinner getOrderQtySpinner()
    {
    	return orderQtySpinner;
    }
    
    public NumberField getTargetQtyField()
    {
    	return targetQtyField;
    }
    
    public NumberField getOpenQtyField()
    {
    	return openQtyField;
    }

    public FieldsComboBox getOrderTypeComboBox()
    {
    	return orderTypeComboBox;
    }

    public FieldsComboBox getTimeInForceCombo()
    {
    	return timeInForceCombo;
    }
    
    public NumberButton getBidButton()
    {
    	return bidButton;
    }
    
    public JLabel getSymbolLabel()
    {
    	return symbolLabel;
    }
    
    public JLabel getOrderQtyLabel()
    {
    	return orderQtyLabel;
    }
    
    public JLabel getOrderTypeLabel()
    {
    	return orderTypeLabel;
    }

    public JLabel getLastLabel()
    {
    	return lastLabel;
    }
    
    public JLabel getBidLabel()
    {
    	return bidLabel;
    }
    
    public JLabel getAskLabel()
    {
    	return askLabel;
    }
    
    public JLabel getTimeInForceLabel()
    {
    	return timeInForceLabel;
    }
    
    public JLabel getDestinationLabel()
    {
    	return destinationLabel;
    }
    
    public JLabel getTargetQtyLabel()
    {
    	return targetQtyLabel;
    }
    
    public JLabel getOpenQtyLabel()
    {
    	return openQtyLabel;
    }
    
    public JComboBox getDestinationComboBox()
    {
    	return destinationComboBox;
    }

    /**
     * Getter for the stopPriceSpinner field.
     * 
     * @return Returns the stopPriceSpinner.
     */
    public NumberSpinner getStopPriceSpinner() {
        return stopPriceSpinner;
    }
    /**
     * @param stopPriceSpinner The stopPriceSpinner to set.
     */
    public void setStopPriceSpinner(NumberSpinner stopPriceSpinner) {
        // Only the reference is replaced; this method attaches no listeners to the new spinner.
        this.stopPriceSpinner = stopPriceSpinner;
    }
    /**
     * @return Returns the custAccStrat.
     */
    public CustAccStratFields getCustAccStrat() {
        return custAccStrat;
    }
}

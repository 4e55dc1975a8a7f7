package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.base.SymbolContainer;
import com.brirador.base.WaveData;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.data.BssMethods;
import com.brirador.neuron.filter.basketdetail.basketdetailfilterMy_Trades;
import com.brirador.neuron.gui.blotter.BssCheckRowEditor;
import com.brirador.neuron.gui.blotter.BssCheckRowRenderer;
import com.brirador.neuron.gui.blotter.ComboBoxCellEditor;
import com.brirador.neuron.gui.blotter.UserDestRowRenderer;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.BasketDetailPopupMenu;
import com.brirador.neuron.gui.orderentry.QuickOrderPanel;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.server.AssignAcquire;
import com.brirador.zclasses.UserProfile;
import com.aldavio.assignacquire.AcquireBSSSwingWorker;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

public abstract class AbstractBasketDetailBlotter extends AbstractDetailBlotter
												  implements IBasketBlotter
{
    private JButton waveButton;
    private JButton cancelButton;
    private JButton replaceButton;
    private JButton showAllButton;
    protected volatile boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();

    /**
     * Pending events per type, waiting for the next timer tick. Duplicates are kept and order
     * within a type follows arrival.
     */
    private Map<EventType, List<BasketEvent>> eventTypeToBasketEvent = new HashMap<EventType, List<BasketEvent>>();
	private static final String REFRESH_PERIOD_PROPERTY = "BASKET_DETAIL_BLOTTER_REFRESH_PERIOD";
	/**
	 * Read once from the property file, default 1000 ms. It is only used when the timer is first
	 * created, so later changes have no effect on an existing timer.
	 */
	private volatile int refreshPeriod;
	/**
	 * The timer repeats by default, but the listener stops it after every tick, so it acts as a
	 * one-shot. The first queued event starts it, and everything queued during the next
	 * refreshPeriod milliseconds is flushed together in one table refresh.
	 */
	private Timer batchTimer;
	private ActionListener actionListener = new BasketDetailBlotterActionListener();

    public AbstractBasketDetailBlotter() {
	this((GuiComponentPreferences)null);
    }

    public AbstractBasketDetailBlotter(GuiComponentPreferences pref) {
	super(pref);
	refreshPeriod = PropertyFile.getInstance().getInteger(REFRESH_PERIOD_PROPERTY, 1000);
    }

    /*
     * Diferent types of basket events
     */
    static enum EventType{
    	BASKETADDED,
    	SYMBOLEVENT,
    	BASKETREMOVED
    }

    @Override
    public AbstractSymbolStatus[] getSelectedAbstractSymbols() {
	return getSelectedBSS();
    }

    public void handleShowAllBaskets(boolean showAllBaskets) {
	this.showAllBaskets = showAllBaskets;
	// Turning "show all" off clears the display instead of going back to the selected baskets.
	if (showAllBaskets) {
	    showAllBaskets();
	} else {
	    clearBasketsDisplayed();
	}
    }
    public BasketSymbolStatus[] getSelectedBSS() {
	List bssList = getSelectedObjects();
	// Every selected object must be a BasketSymbolStatus, or toArray throws ArrayStoreException.
	return (BasketSymbolStatus[]) bssList.toArray( new BasketSymbolStatus[0] );
    }

    protected abstract AbstractBasketBlotter getBasketBlotter();

    public void showAllBaskets() {
	showAllBaskets(true);
    }

    /**
     * The collection's values are copied under its lock, so show works on a snapshot.
     */
    private void showAllBaskets(boolean clearSearch) {
	BasketCollection basketColl = getBasketBlotter().getBasketCollection();
	synchronized (basketColl) {
	    show(new ArrayList(basketColl.values()), clearSearch);
	}
    }

    public JComponent[] getToolbarComponents() {
	// New buttons replace the fields on every call. actionPerformed compares by identity, so only
	// buttons from the latest call are dispatched.
	waveButton = createToolbarButton( "wave" );
	cancelButton = createToolbarButton( "cancel" );
	replaceButton = createToolbarButton( "replace" );
	showAllButton = createToolbarButton( "show_all" );
	List compList = new ArrayList();
	if (isCreateWaveSupported())
	    compList.add( waveButton );
	if (isCancelSupported())
	    compList.add( cancelButton );
	if (isReplaceSupported())
	    compList.add( replaceButton );
	// "Show all" and the autofilter button are always present; the other buttons depend on
	// configuration.
	compList.add( showAllButton );
	compList.add( getAutofilterButton() );
	return (JComponent[]) compList.toArray( new JComponent[0] );
    }

    public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == waveButton)
	    createWave();
	else if (source == cancelButton)
	    cancel();
	else if (source == replaceButton)
	    replace();
	else if (source == showAllButton)
	    showAllBaskets();
    }

    protected AbstractPopupMenu createPopupMenu() {
    	return new BasketDetailPopupMenu(this);
    }

    /**
     * Colors the cell by the symbol status and its side.
     */
    @Override
    protected void setCellColors(Object o, Component component) {
	if (o instanceof AbstractSymbolStatus) {
	    AbstractSymbolStatus abstractSS = (AbstractSymbolStatus) o;
	    Color color = TableColorChooser.getColor(abstractSS);
	    if (color != null)
		component.setBackground(color);
	    component.setForeground(TableColorChooser.getTextColor(abstractSS.getSide()));
	}
    }

    /** 
     * Add TableCellRenderers for specific columns here
     * This could include setting column widths, setting the cell editor modes, etc
     */
    
    protected void addCellRenderers(FrozenColumnTable table) {
	
  	super.addCellRenderers(table);
  	
  	// User Dest Column
  	TableColumn tableColumn = table.getColumn(BssMethods.USER_DESTINATION.getColumnName());
  	
  	if (tableColumn != null) {
  	    
  	    // The same combo box backs both the renderer and the editor of the user destination
  	    // column.
  	    JComboBox comboBox = new JComboBox();

  	    UserDestRowRenderer udrRenderer = new UserDestRowRenderer(comboBox, this, true);
  	    cellRenderersList.add(udrRenderer);
  	    
  	    tableColumn.setCellEditor(new ComboBoxCellEditor(comboBox, udrRenderer));
  	}

    TableColumn tableColumnBssHold = table.getColumn(BssMethods.HOLD.getColumnName());

    if (tableColumnBssHold != null) {

      BssCheckRowRenderer bssCheckRowRenderer = new BssCheckRowRenderer(this, 1);
      cellRenderersList.add(bssCheckRowRenderer);
      tableColumnBssHold.setCellRenderer(bssCheckRowRenderer);

      // The editor gets its own renderer instance, which is not added to cellRenderersList.
      tableColumnBssHold.setCellEditor(new BssCheckRowEditor(new BssCheckRowRenderer(this, 1)));
    }
      }
    
    
      @Override
    	protected void loadPermanentFilters() {
      	    addPermanentFilter(new basketdetailfilterMy_Trades(),
      	    		"my_trades");
    	}
    
    /**
     * This is the symbol update handler: add to appropriate list of events
     */
	public void symbolAdded(BasketEvent basketEvent) {
    	symbolsUpdated(basketEvent);
    }
    
    public void symbolRemoved(BasketEvent basketEvent) {
    	symbolsUpdated(basketEvent);
    }
    
    /**
     *  this is the helper method which manages the symbol events being added
     */
    private void symbolsUpdated(final BasketEvent basketEvent) {
    
      	// need to run on the event dispatch thread
      	if (!SwingUtilities.isEventDispatchThread())
      	{
      		// Re-enters this method on the event dispatch thread, so the checks below and the
      		// queue update never run on a listener thread.
      		SwingUtilities.invokeLater(new Runnable()
      		{
      			public void run()
      				{
      					symbolsUpdated(basketEvent);
      				}
      		});
      		return;
      	}
      
      	// only interested in baskets we're currently displaying
      	if (this.basketsDisplayed.contains(basketEvent.getBasket()))
      	{
      	    // Symbol events for baskets not on screen are dropped, not queued.
      	    addEventTypeToBasketEvent(basketEvent, EventType.SYMBOLEVENT);
            initAndStartTimer();
      	}
    }

    /**
     * Helper method which adds the basket event to appropriate list of events, based on the type.
     * @param basketEvent
     * @param evntType
     */
    private void addEventTypeToBasketEvent(BasketEvent basketEvent, EventType evntType){

    	List<BasketEvent> basketEvents = eventTypeToBasketEvent.get(evntType);
    	if(basketEvents == null){
    		basketEvents = new ArrayList<BasketEvent>();
    		basketEvents.add(basketEvent);
    		eventTypeToBasketEvent.put(evntType, basketEvents);
    	}
    	else
    		basketEvents.add(basketEvent);
    }

    /**
     * This is the basket added sub-update handler: will redo table if "All Baskets" is
     * showing, otherwise nothing
     */
    public void basketAdded(final BasketEvent basketEvent) {
    	// need to run on the event dispatch thread
    	if (! SwingUtilities.isEventDispatchThread())
    		{
    		    SwingUtilities.invokeLater(new Runnable() {
				    public void run()
					{
					    basketAdded(basketEvent);
					}
				});
    		    return;
    		}

      	// Without "show all", new baskets are ignored and only the selected baskets stay on
      	// screen.
      	if (showAllBaskets ) {
      	    addEventTypeToBasketEvent(basketEvent, EventType.BASKETADDED);
      	    initAndStartTimer();
      	}
    }

    /**
     * Handles the timer's action events, which are fired based on the refresh rate
     */

    private class BasketDetailBlotterActionListener implements ActionListener{

    	/**
    	 * Runs on the event dispatch thread, like every writer of eventTypeToBasketEvent, so the
    	 * map and its lists need no lock. Removals are resolved first, then one refresh covers any
    	 * adds and symbol updates, then the lists are emptied.
    	 */
    	public void actionPerformed(ActionEvent paramActionEvent) {

    			if(eventTypeToBasketEvent.size() > 0){

    				List<BasketEvent> deletedBaskets = eventTypeToBasketEvent.get(EventType.BASKETREMOVED);
    				List<BasketEvent> symbolEvents = eventTypeToBasketEvent.get(EventType.SYMBOLEVENT);
    				List<BasketEvent> basketEvents = eventTypeToBasketEvent.get(EventType.BASKETADDED);

    				if(isValid(deletedBaskets)) {
    					List<Basket> deletedBaskesList = new ArrayList<Basket>();
    					for(BasketEvent basketEvent : deletedBaskets){
    						deletedBaskesList.addAll(Arrays.asList(basketEvent.getBaskets()));
    					}
    					// With nothing else pending, every removed basket is dropped from the
    					// display without matching against other events.
    					if(!isValid(basketEvents) && !isValid(symbolEvents))
    						fireBasketRemoved(deletedBaskesList);
    					else {
    						Iterator<Basket> deletedBasketsiterator = deletedBaskesList.iterator();
    						while(deletedBasketsiterator.hasNext()){
    							Basket toBeDele = deletedBasketsiterator.next();
    							// An add and a removal for the same basket instance in one batch
    							// cancel out. Only the first matching add event is dropped, and
    							// that basket is not passed to fireBasketRemoved.
    							if(isValid(basketEvents)){
    								Iterator<BasketEvent> iterator = basketEvents.iterator();
    								while(iterator.hasNext()){
    									if(iterator.next().getBasket() == toBeDele){
    										iterator.remove();
    										deletedBasketsiterator.remove();
    										break;
    									}
    								}
    							}

    							// Every queued symbol update for a removed basket is discarded,
    							// whether or not its removal was cancelled by an add.
    							if(isValid(symbolEvents)){
    								Iterator<BasketEvent> iterator = symbolEvents.iterator();
    								while(iterator.hasNext()){
    									if(iterator.next().getBasket() == toBeDele){
    										iterator.remove();
    									}
    								}
    							}
    							
    						}
    						if(deletedBaskesList.size() > 0)
    		        			fireBasketRemoved(deletedBaskesList);
    					}
    					// Lists are emptied but stay in the map, so after the first batch the map
    					// is never empty; each list is tested with isValid instead.
    					deletedBaskets.clear();
    				}

    				// A full reload from the basket collection also covers any pending symbol
    				// updates, which is why the symbol branch is an else. The search text is kept
    				// here, unlike the toolbar "show all".
    				if(showAllBaskets && isValid(basketEvents)){
    					// don't clear search text
        			    showAllBaskets(false);
    				}
    				else if(isValid(symbolEvents)){
    					// Refreshes only if at least one updated basket is still displayed after
    					// the removals above.
    					boolean isBasketDisplayed = false;
    					synchronized (basketsDisplayed) {
    						for(BasketEvent basketEvent : symbolEvents){
    							if (basketsDisplayed.contains(basketEvent.getBasket())) {
    								isBasketDisplayed = true;
            		    			break;
            		    		}
        					}
						}
    					if(isBasketDisplayed)
    		    			show( new ArrayList(basketsDisplayed), false );
    				}

    				if(isValid(basketEvents))
    					basketEvents.clear();

    				if(isValid(symbolEvents))
    					symbolEvents.clear();
    			}
    		// Stopping here, rather than when the batch is empty, keeps a tick with nothing
    		// pending from repeating.
    		batchTimer.stop();
    	}

    	boolean isValid(List<BasketEvent> list){
    		return  list != null && list.size() > 0;
    	}

    }

    /**
     * Created lazily with the period read at construction. If the timer is already running, the
     * new event simply joins the batch and the deadline is not pushed back.
     */
    private void initAndStartTimer(){

    	if(batchTimer == null){
        	batchTimer = new Timer(refreshPeriod, actionListener);
        }
        if(!batchTimer.isRunning())
        	batchTimer.start();
    }


    /**
     * This is the basket removed update handler
     */
    public void basketRemoved(final BasketEvent basketEvent){

		// need to run on the event dispatch thread
		if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
							{
								basketRemoved(basketEvent);
							}
					});
				return;
			}
		addEventTypeToBasketEvent(basketEvent, EventType.BASKETREMOVED);
        initAndStartTimer();
    }

    /**
     * Shows the removal as a rebuild from the remaining displayed baskets, not as a reload.
     */
    private void fireBasketRemoved(List<Basket> deletedBaskets){
    	boolean basketDeleted = false;
    	// Captured before the rows are rebuilt so the same rows can be reselected afterwards.
    	SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
    	synchronized( basketsDisplayed ) {
        	for(Basket deletedBasket : deletedBaskets){

        		if (basketsDisplayed.remove(deletedBasket))
        			basketDeleted = true;  // indicate that the symbols need to be rebuilt
        	}
        	// If none of the removed baskets was on screen, the table is left untouched.
        	if (basketDeleted) {
        	    // rebuild the symbols, but don't reload (which would occur with a null value)
        	    final Vector symbols = new Vector();
        	    for (Iterator ite = basketsDisplayed.iterator(); ite.hasNext();)
            		symbols.addAll(((SymbolContainer) ite.next()).getStatusSymbols());

        	    // re-show the basket contents (without a lot of reloading)
        	    showSymbols( symbols, false );
            }
    	}
    	// re-selecting the saved objects
        setSelectedObjects(selectedRowInfo);
    }

    /**
     * Indicates whether or not the given blotter allows creating indications. The
     * default implementation calls isEnabled on getResourceBundleKey() +
     * ".popup.indication".
     * 
     * @return Whether or not this blotter supports creating an indication.
     */
    public boolean isIndicationSupported() {
	return GUIConfiguration.isEnabled(getResourceBundleKey()
					  + ".popup.indication");
    }

    protected abstract boolean isIndex();

    /**
     * Attempts to create an indication for the selected symbols.
     */
    public void createIndication() {
	BasketSymbolStatus[] bssArray = getSelectedBSS();
	if (bssArray.length == 0) {
	    ErrorMessages.showErrorByKey("abdetail.no_symbols.ioi");
	    return;
	}

	CreateIOIPanel.showNewDialog(bssArray);
    }

    /**
     * Indicates whether or not the given blotter allows adding orders. The default
     * implementation calls isEnabled on getResourceBundleKey() + ".popup.addorder".
     * 
     * @return Whether or not this blotter supports adding an order.
     */
    public boolean isAddOrderSupported() {
	return GUIConfiguration.isEnabled(getResourceBundleKey()
					  + ".popup.addorder");
    }

    /**
     * Attempts to add a new order for the selected symbol.
     */
    public void addOrder() {
	BasketSymbolStatus[] bssArray = getSelectedBSS();
	// Needs exactly one selected row; zero or several rows show the same error.
	if (bssArray.length != 1) {
	    ErrorMessages.showErrorByKey("abdetail.single_symbol.add_order");
	    return;
	}

	showSingleTicketDialog(bssArray[0]);
    }

    /**
     * Displays the dialog for setting a strike price.
     */
    public void setStrikePrice() {
	BasketSymbolStatus[] symbols = getSelectedBSS();
	if (symbols.length == 0)
	    ErrorMessages.showErrorByKey("abdetail.no_symbols.strike");
	else
	    SetStrikeDialog.showDialog(this, symbols);
    }

    /**
     * Holds the selected symbol
     */
    public void hold() {
	final BasketSymbolStatus[] symbols = getSelectedBSS();

	// An empty selection shows the error and still submits the task, whose loop then does nothing.
	if(symbols.length == 0){
		ErrorMessages.showErrorByKey("abdetail.no_symbols.hold");
	}
	// the hold requests are sent off the event dispatch thread
	SimpleExecutorServices.runInNonEDT(
			new Runnable(){
				public void run(){
					for(int i = 0; i < symbols.length; i++){
						if(! symbols[i].getActionHeld() &&
								!symbols[i].basketHeld) {

							// Symbols in baskets whose ID starts with "ARC_" are logged and not
							// edited.
							if(symbols[i].getBasket().getID().startsWith("ARC_"))
							{
								Log.notice(getClass().getName(), "hold",
									"Symbol " +  symbols[i].getSymbol()
									+ "'s basket is unarchived.");
							}
							else
							{
								// The flag is set before the edit call and restored if the edit
								// throws anything, so it matches the last request that went
								// through.
								symbols[i].setActionHeld(true);
	
								try{
									EditBSS editBSS = new EditBSS(symbols[i].getSymbol());
									editBSS.setHold(true);
	
									symbols[i].getBasket().edit(editBSS);
	
								}catch(Throwable t){
									symbols[i].setActionHeld(false);
	
									ProgressComboBox progressComboBox =
										StatusController.getInstance().getProgressComboBox();
	
									progressComboBox.addMessage(t.getMessage(),
										ProgressComboBox.MessageType.ERROR);
	
									Log.error(getClass().getName(), "hold", t);
								}
							}
	
	
						}else{
							Log.notice(getClass().getName(), "hold", "Symbol " +
									symbols[i].getSymbol() + " is already held.");
						}
					}
				}
			}, true);
    }

    /**
     * Unholds the selected symbol
     */
    public void unhold() {
	final BasketSymbolStatus[] symbols = getSelectedBSS();

	if(symbols.length == 0){
		ErrorMessages.showErrorByKey("abdetail.no_symbols.unhold");
	}

	// the unhold requests are sent off the event dispatch thread
	SimpleExecutorServices.runInNonEDT(
			new Runnable(){
				public void run(){
					for(int i = 0; i < symbols.length; i++){
						// Only symbols held individually, in baskets that are not themselves held,
						// are unheld. All others are logged and skipped.
						if((symbols[i].getActionHeld()) && (!symbols[i].basketHeld)) {

							if(symbols[i].getBasket().getID().startsWith("ARC_"))
							{
								Log.notice(getClass().getName(), "unhold",
									"Symbol " + symbols[i].getSymbol()
									+ "'s basket is unarchived.");
							}
							else
							{
								symbols[i].setActionHeld(false);

								try{
									EditBSS editBSS = new EditBSS(symbols[i].getSymbol());
									editBSS.setHold(false);

									symbols[i].getBasket().edit(editBSS);

								}catch(Throwable t){
									symbols[i].setActionHeld(true);

									ProgressComboBox progressComboBox =
										StatusController.getInstance().getProgressComboBox();

									progressComboBox.addMessage(t.getMessage(),
										ProgressComboBox.MessageType.ERROR);

									Log.error(getClass().getName(), "unhold", t);
								}
							}

						}else{
							Log.notice(getClass().getName(), "unhold", "Symbol " +
									symbols[i].getSymbol() + " is already unheld or " +
											"symbol's basket is held.");
						}
					}
				}
			}, true);
    }

    /**
     * Acquires the selected symbols (turn them into targets)
     */
    public void acquire() {
	BasketSymbolStatus[] bssArray = getSelectedBSS();
	if (bssArray.length == 0) {
	    ErrorMessages.showErrorByKey("abdetail.no_symbols.acquire");
	    return;
	}
	AcquireBSSSwingWorker acquireBSSSwingWorker = new AcquireBSSSwingWorker(Arrays.asList(bssArray),
														   null);
	acquireBSSSwingWorker.execute();
    }

    /**
     * Assigns shares to the selected symbol
     */
    public void assign() throws Exception {
	BasketSymbolStatus[] bssArray = getSelectedBSS();
	if (bssArray.length == 0) {
	    ErrorMessages.showErrorByKey("abdetail.no_symbols.assign");
	    return;
	}
	AssignAcquire.assignSymbols( bssArray );
    }

    /**
     * Cancels the selected symbol.
     */
    public void cancel() {
	// Action code 0 is read by cancelOrReplace as cancel.
	cancelOrReplace((short) 0);
    }

    /**
     * Replaces the selected symbol.
     */
    public void replace() {
	cancelOrReplace((short) 1);
    }

    public void cancelOrReplace( short action ) {
	// 0 means cancel and any other value means replace. The subkey picks the error message keys.
	String subkey = action == 0 ? "cancel" : "replace";

	BasketSymbolStatus[] selectedBSS = getSelectedBSS();
	if (selectedBSS.length == 0) {
	    ErrorMessages.showErrorByKey("abdetail.no_symbols." + subkey);
	    return;
	}

	HashSet symbolSet = new HashSet();
	Map basketMap = new HashMap();
	for (int i = 0; i < selectedBSS.length; i++) {
	    BasketSymbolStatus bss = selectedBSS[i];
	    Basket basket = bss.getBasket();
	    // Index baskets count a symbol if either buy or sell leaves are non-zero; other baskets
	    // use the single leaves quantity. Symbols with nothing left to work are skipped.
	    if (isIndex()
		    ? !Quant.equals( bss.getBuyLeavesQuantity(), 0.0 ) ||
		      !Quant.equals( bss.getSellLeavesQuantity(), 0.0 )
		    : !Quant.equals( bss.getLeavesQuantity(), 0.0 ))
	    {
		String symbol = bss.getSymbol();

		if (!symbolSet.contains(symbol))
		    symbolSet.add(bss.getSymbol());

		// Groups symbols per basket with no repeats. For example, rows X and Y in basket B1 plus X
		// in B2 give symbolSet {X, Y} and basketMap {B1: [X, Y], B2: [X]}.
		List symbolList = (List) basketMap.get(basket);

		if (symbolList == null) {
		    symbolList = new LinkedList();
		    basketMap.put(basket, symbolList);
		}

		if (!symbolList.contains(symbol))
		    symbolList.add(symbol);
	    }
	}

	if (symbolSet.size() > 0) {
	    // Several baskets use the per-basket map dialog. A single basket gets that basket and the
	    // symbol set. In the example above, two baskets means the map dialog.
	    if (basketMap.keySet().size() > 1)
		OrderModificationPanel.showBasketDialog( action, basketMap );
	    else
	    	OrderModificationPanel.showBasketDialog( action, (Basket) (basketMap
		    .keySet().iterator().next()), symbolSet );
	} else
	    ErrorMessages.showErrorByKey("abdetail.no_leaves." + subkey);
    }

    /**
     * Indicates whether or not the given blotter allows adding UDF columns.
     * Defaults to true.
     *
     * @return Whether or not this blotter allows adding UDF columns.
     */

    public boolean isAddUDFColumnsSupported() {
	return true;
    }

    /**
     * Indicates whether or not the given blotter supports creating a wave. The default
     * implementation calls isEnabled on getResourceBundleKey() + ".popup.wave".
     *
     * @return Whether or not this blotter supports creating a wave.
     */
    public boolean isCreateWaveSupported() {
	return GUIConfiguration.isEnabled(getResourceBundleKey()
					  + ".popup.wave");
    }

    /**
     * Indicates whether or not the new basket feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support new basket.
     */
    public boolean isNewBasketSupported() {
	return false;
    }

    /**
     * Indicates whether or not the edit basket feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support edit basket.
     */
    public boolean isEditBasketSupported() {
	return false;
    }

    /**
     * Indicates whether or not the copy basket feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support copy basket.
     */
    public boolean isCopyBasketSupported() {
	return false;
    }

    /**
     * Indicates whether or not the Open feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support open.
     */
    public boolean isOpenSupported() {
	return false;
    }

    /**
     * Indicates whether or not the import file feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support import file.
     */
    public boolean isImportFileSupported() {
	return false;
    }

    /**
     * Indicates whether or not the Show Crosses feature is supported. The default
     * implementation returns false.
     *
     * @return Whether or not we support showing crosses.
     */
    public boolean isShowCrossesSupported() {
	return false;
    }

    public void newBasket() {
    }

    public void editBasket() {
    }

    public void copyBasket() {
    }

    public void open() {
    }

    public void importFile() {
    }

    public void showCrosses() {
    }

    private static boolean isBidColumn( String colName ) {
	return (colName.equals(BssMethods.BID.getColumnName()) ||
		colName.equals(BssMethods.BID_SIZE.getColumnName()));
    }

    private static boolean isAskColumn( String colName ) {
	return (colName.equals(BssMethods.ASK.getColumnName()) ||
		colName.equals(BssMethods.ASK_SIZE.getColumnName()));
    }

    protected void columnClicked( String colName ) {
	BasketSymbolStatus[] bssRows = getSelectedBSS();
	if (bssRows.length != 1) return;
	BasketSymbolStatus bss = bssRows[0];
	boolean isBuy = bss.isBuySide();
	// && binds tighter than ||. An ask or ask-size click opens a buy ticket for a buy-side row or
	// any index row when the ask is above zero. A bid or bid-size click opens a sell ticket for a
	// sell-side row or any index row when the bid is above zero. Other columns and multi-row
	// selections do nothing.
	if (isBuy && !isIndex() || !isBidColumn( colName )) {
	    if ((isBuy || isIndex()) && isAskColumn( colName ) &&
		bss.getAsk() > 0)
	    {
		showSingleTicketDialog( bss, true );
	    }
	} else if (bss.getBid() > 0)
	    showSingleTicketDialog( bss, false );
    }

    protected abstract void showSingleTicketDialog( BasketSymbolStatus bss,
						    boolean buy );

    protected abstract BasketExecutePanel getBasketExecutePanel();
    
    private void showSingleTicketDialog( BasketSymbolStatus bss ) {
	UserProfile userProfile = ZConnection.getInstance().getUserProfile();
	// A held symbol or held basket is reported before the permission check is made.
	if (bss.actionHeld || bss.getBasket().getActionHeld()) {
	    Object[] replace = new Object[] { bss.getSymbol() };
	    ErrorMessages.showErrorByKey("abdetail.symbol_held", replace);
	} else if (!userProfile.canExecute(bss)) {
	    Object[] replace = new Object[] { bss.getSymbol() };
	    ErrorMessages.showErrorByKey("abdetail.permission", replace);
	} else {
		QuickOrderPanel qoPanel = new QuickOrderPanel();
		qoPanel.setSymbolStatus(bss);

		qoPanel.showInternalFrame(this);
	}
    }

    protected void quickOrder( BasketSymbolStatus bss, boolean buy,
			       String side )
    {
	// A held symbol or basket, or a symbol the user may not execute, makes this do nothing, with
	// no error shown.
	if (!bss.actionHeld && !bss.getBasket().getActionHeld() &&
	    zconn.getUserProfile().canExecute(bss))
	{
	    WaveData wd = new WaveData(2);
	    wd.setPriceType(24);
	    long quantity = 0;
	    if (buy) {
		wd.setPriceDelta(bss.getQuote().getAsk());
		quantity = bss.getQuote().getAskSize();
	    } else {
		wd.setPriceDelta(bss.getQuote().getBid());
		quantity = bss.getQuote().getBidSize();
	    }

	    // Non-index orders are capped at the open shares. For example, ask size 500 with 300 open
	    // shares gives quantity 300.
	    if (!isIndex())
		quantity = Math.min(quantity, bss.getOpenShares());

	    wd.setQuantity(quantity);

	    // The basket is cleared before the order entry blotter is shown and the symbol and fields
	    // are set on it.
	    MainPTSFrame.getInstance().getOrderEntryBlotter().setBasket( null );
	    MainPTSFrame.getInstance().menuViewOrderEntryBlotter( );

	    MainPTSFrame.getInstance().getOrderEntryBlotter()
		.setSymbol( bss );
	    
	    MainPTSFrame.getInstance().getOrderEntryBlotter()
		.setFields( null, wd );
	}
    }

    public void clearBasketsDisplayed() {
        basketsDisplayed.clear();
        showSymbols( null );
    }

    protected void quickOrder( int origin, BasketSymbolStatus bss, boolean buy,
			       String side )
    {
	quickOrder(bss, buy, side);
    }

    public abstract static class AbstractBasketDetailBlotterComponent extends
        AbstractDetailBlotterComponent {

    public AbstractBasketDetailBlotterComponent( short objectType,
						 String type,
						 Class<?> blotterClass ) {
	this(objectType, type, blotterClass, (GuiComponentPreferences) null);
    }
    public AbstractBasketDetailBlotterComponent(short objectType, 
    											String type,
    											Class<?> blotterClass,
    											GuiComponentPreferences pref) {
	super(objectType, type, blotterClass, pref);
    }

    public AbstractBasketDetailBlotterComponent(short objectType, String type, IBlotter blotter) {
	super(objectType, type, blotter);
    }

    /**
     * This method should be implemented by subclasses to load data into the blotter.
     */
    protected void loadData() {
	AbstractBasketDetailBlotter basketDetailBlotter =
	    (AbstractBasketDetailBlotter) blotter;

	// show only the selected baskets unless the show All Baskets option is in effect
	boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
	if( !showAllBaskets )
	{
			basketDetailBlotter.show(Arrays.asList(basketDetailBlotter.getBasketBlotter()
							   .getSelectedBaskets()));
	}
	else // show all option is in effect
	{
		List<Basket> baskets = new LinkedList<Basket>();
		synchronized( ZConnection.getBasketStore() )
			{
				for( Object o : ZConnection.getBasketStore().values())
			    {
					Basket basket = (Basket)o;
					// Only baskets of this component's type are shown, and show runs while the
					// basket store lock is held.
					if (basket.getBasketType().equals( getBasketType()))
						baskets.add(basket);
			    }
			basketDetailBlotter.show(baskets);
			}
		
	}
    }



}
    @Override
    protected void applyPrimaryFilter()
    {
    	boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
    	if( !showAllBaskets )
    	{
    		// copy the displayed baskets while holding their lock
    		List<Basket> baskets = new ArrayList<Basket>();
    		// The displayed baskets are copied under their lock and shown outside it.
    		synchronized (basketsDisplayed)
    		{
	    		Iterator iterator = basketsDisplayed.iterator(); 
	    		while (iterator.hasNext())
	    		{
	    			Basket basket = (Basket)iterator.next();
	    			baskets.add( basket );
	    		}
    		}
    		show(baskets);
    	}
    	else
    	{
    		List<Basket> baskets = new LinkedList<Basket>();
    		synchronized( ZConnection.getBasketStore() )
    		{
	    		for( Object o : ZConnection.getBasketStore().values())
				{
					Basket basket = (Basket)o;
					// In "show all" mode only baskets of the component's basket type are listed,
					// and show runs while the basket store lock is held.
					if (basket.getBasketType().equals(
							((AbstractDetailBlotter.AbstractDetailBlotterComponent) getBlotterComponent())
									.getBasketType()))
						baskets.add(basket);
				}
				show(baskets);
    		}
    	}
    }
}

/*
 * Shows the waves of a chosen set of baskets in a table and keeps that set current as basket
 * events arrive. The listener callbacks move each event onto the Swing event thread and queue it
 * by event type in a shared map. A Swing timer then applies all queued events in one batch once
 * the refresh period has passed. showBaskets collects every wave of the given baskets and replaces
 * the table source on the event thread, recording which baskets are shown. Toolbar and popup
 * actions work on the selected waves, and a nested component class loads the first data and
 * subscribes the blotter to basket events for its basket type.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.BasketListener;
import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveException;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.WaveVector;
import com.brirador.neuron.data.WaveMethods;
import com.brirador.neuron.filter.wave.wavefilterMy_Trades;
import com.brirador.neuron.gui.blotter.AlgorithmSilderRowEditor;
import com.brirador.neuron.gui.blotter.AlgorithmSliderRowRenderer;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.WavePopupMenu;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.reports.ReportWriterGuiUtils;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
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
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

/**
 * Subclasses supply the index flag, the basket blotter that holds the basket collection, the
 * detail blotters and showDetails. Everything else, including event batching and the wave actions,
 * is shared here.
 */
public abstract class AbstractWaveBlotter extends BasicBlotter implements IWaveBlotter, BasketListener {

	/**
	 * Starts from the configuration value and is changed by handleShowAllBaskets. basketAdded and
	 * the batch listener read it to decide whether new baskets are queued and whether a batch
	 * reloads every basket. It is volatile because those readers may run on a different thread
	 * from the writer.
	 */
	protected volatile boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
	
	/**
	 * Holds pending basket events by type until the batch timer fires. It is only touched on the
	 * event thread, because callers hop there first and Swing timers fire there. Each list is
	 * created once per type and later cleared rather than removed, so the map keeps at most three
	 * entries.
	 */
	private Map<EventType, List<BasketEvent>> eventTypeToBasketEvent = new HashMap<EventType, List<BasketEvent>>();
	
	private static final String REFRESH_PERIOD_PROPERTY = "WAVE_BLOTTER_REFRESH_PERIOD";

    /**
     * Used as the batch timer delay, which javax.swing.Timer measures in milliseconds. It is read
     * once in the constructor, with 1000 passed as the fallback to the property lookup.
     */
    private volatile int refreshPeriod;
	
    /**
     * Created lazily on the first queued event. Events that arrive while it runs join the same
     * batch and do not restart it, so the delay counts from the first event of a burst.
     */
    private Timer batchTimer;
    
	private ActionListener actionListener = new WaveBlotterActionListener();

	// ////////////////////
	// public methods
	// ////////////////////

	public AbstractWaveBlotter() {
		// The cast selects the preferences constructor, so both constructors end up reading the
		// refresh period.
		this((GuiComponentPreferences) null);
	}

	public AbstractWaveBlotter(GuiComponentPreferences pref) {
		super(pref);
		refreshPeriod =  PropertyFile.getInstance().getInteger(REFRESH_PERIOD_PROPERTY, 1000);
	}

	enum EventType {
		BASKETADDED,
		BASKETEXECUTED,
		BASKETREMOVED
	}
	// ////////////////////
	// BasicBlotter methods
	// ////////////////////

	@Override
	protected void setCellColors(Object o, Component component) {
		// Objects that are not waves keep the renderer's default colours. For waves, the
		// background changes only when the chooser returns a colour for the status, while the
		// foreground is always set from the side.
		if (o instanceof Wave) {
			Wave wave = (Wave) o;
			Color color = TableColorChooser.getColor(wave.getStatus());
			if (color != null) {
				component.setBackground(color);
			}
			component.setForeground(TableColorChooser.getTextColor(wave.getSide()));
		}
	}

	/**
	 * Get selected waves as Wave objects.
	 */
	public Wave[] getSelectedWaves() {
		// Every selected object is assumed to be a Wave. Any other type would make the typed
		// toArray throw ArrayStoreException.
		List waves = getSelectedObjects();
		return (Wave[]) waves.toArray(new Wave[waves.size()]);
	}

	// ////////////////////
	// IWaveBlotter implementation
	// ////////////////////

	/**
	 * Set flag indicating whether all baskets should be included in this
	 * blotter.
	 */
	public void handleShowAllBaskets(boolean showAllBaskets) {
		this.showAllBaskets = showAllBaskets;
		// Turning show-all off clears the table by showing an empty basket list, rather than
		// returning to an earlier selection.
		if (showAllBaskets) {
			showAll();
		} else {
			showBaskets(new ArrayList());
		}
	}

	// ////////////////////
	// Implementations for toolbar support
	// ///////////////////

	protected void addToolbarButtons() {

	}

	private JButton cancelButton;

	private JButton replaceButton;

	private JButton showAllButton;

	@Override
	public JComponent[] getToolbarComponents() {
		// New buttons are made on every call and stored in the fields. actionPerformed compares
		// event sources by identity with these fields, so only the buttons from the latest call
		// are recognised.
		cancelButton = createToolbarButton("cancel");
		replaceButton = createToolbarButton("replace");
		showAllButton = createToolbarButton("show_all");
		List compList = new ArrayList();
		
		// Cancel and replace appear only when their popup keys are enabled in the configuration.
		// Show-all and the autofilter button are always added.
		if (isCancelSupported()) {
			compList.add(cancelButton);
		}
		if (isReplaceSupported()) {
			compList.add(replaceButton);
		}
		
		compList.add(showAllButton);
		compList.add(getAutofilterButton());
		
		return (JComponent[]) compList.toArray(new JComponent[0]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == cancelButton) {
			cancel();
		} else if (source == replaceButton) {
			replace();
		} else if (source == showAllButton) {
			showAll();
		}
	}

	// ////////////////////
	// Implementations for permanent filter support
	// ////////////////////

	protected void loadPermanentFilters() {
		addPermanentFilter(new wavefilterMy_Trades(), "my_trades");
	}

	// ////////////////////
	// Implementations for popup menu support
	// ///////////////////

	protected AbstractPopupMenu createPopupMenu() {
		return new WavePopupMenu(this);
	}

	protected void addCellRenderers(FrozenColumnTable table) {
		super.addCellRenderers(table);
		// The algorithm column may be missing from the table, in which case the default renderers
		// stay in place.
		TableColumn col = table.getColumn(WaveMethods.ALGORITHM.getColumnName());
		if (col != null) {
			// Rendering and editing get separate renderer instances, so an edit in progress does
			// not change the renderer used to paint other rows. Both are added to the inherited
			// renderer list.
			AlgorithmSliderRowRenderer algorithmSliderRowRenderer = new AlgorithmSliderRowRenderer(this);
			col.setCellRenderer(algorithmSliderRowRenderer);
			AlgorithmSliderRowRenderer editorAlgorithmSliderRowRenderer = new AlgorithmSliderRowRenderer(this);
			col.setCellEditor(new AlgorithmSilderRowEditor(editorAlgorithmSliderRowRenderer));
			cellRenderersList.add(algorithmSliderRowRenderer);
			cellRenderersList.add(editorAlgorithmSliderRowRenderer);
		}
	}

	// ////////////////////
	// AbstractWaveBlotter methods
	// ///////////////////

	/**
	 * Indicates whether or not the waves in this blotter are for an index basket.
	 */
	protected abstract boolean isIndex();

	/**
	 * Get the underlying broadcaster for basket information.
	 */
	protected abstract AbstractBasketBlotter getBasketBlotter();

	/**
	 * Get the details blotter for this wave blotter.
	 */
	protected abstract AbstractWaveDetailBlotter getDetailBlotter();

	/**
	 * Get the detail blotters for this wave blotter.
	 */
	protected abstract List<IBlotter> getDetailBlotters();

	/**
	 * Shows all baskets in this blotter.
	 */
	public void showAll() {
		// The collection's values are copied while its monitor is held, so showBaskets receives a
		// fixed snapshot instead of a live view.
		BasketCollection basketColl = getBasketBlotter().getBasketCollection();
		synchronized (basketColl) {
			showBaskets(new ArrayList(basketColl.values()));
		}
	}

	/**
	 * Vector of basket objects that are currently being displayed.
	 */
	private Vector basketsDisplayed = new Vector();

	/**
	 * Show waves for the specified collection of baskets.
	 */
	public void showBaskets(List baskets) {
		// The waves are gathered on the calling thread, but the table is updated only on the event
		// thread inside showWaves.
		showWaves(getWaves(baskets), baskets);
	}

	/**
	 * Switch waves displayed according to given basket.
	 */
	public void switchBasket(Basket basket) {
		// A null basket gives an empty list, which clears the table.
		Vector baskets = new Vector();
		if (basket != null) {
			baskets.add(basket);
		}
		showBaskets(baskets);
	}

	/**
	 * Get waves associated with the specifies list of baskets.
	 */
	private WaveVector getWaves(List baskets) {
		// Waves are appended in basket order and then in each basket's own order. No duplicates
		// are removed.
		WaveVector waveVector = new WaveVector();

		// Add waves from the baskets.
		for (int i = 0; i < baskets.size(); i++) {
			Vector waves = ((Basket) baskets.get(i)).getWaves();

			// Add waves to blotter.
			for (int j = 0; j < waves.size(); j++) {
				waveVector.add(waves.get(j));
			}
		}

		return waveVector;
	}

	/**
	 * Show specified waves in blotter and associate it with the specified
	 * baskets.
	 */
	private void showWaves(final WaveVector waves, final List baskets) {
		// When called from any other thread, the call is posted to the event thread and returns at
		// once. So basketsDisplayed and the table model are only replaced on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showWaves(waves, baskets);
				}
			});
			return;
		}

		// The baskets are copied into a new Vector, so later changes to the caller's list do not
		// change what this blotter thinks is displayed.
		basketsDisplayed = new Vector(baskets);
		masterTableModel.setSource(waves);
		applySortAndGrouping();
	}

	@Override
	protected void applySortAndGrouping() {
		if (isScrolling()) {
			// If table is currently scrolling due to the addition of new data,
			// resorting table will interrupt the scrolling and lead to a
			// flickering state.
			scrollToLastRow();
		} else {
			// Runs only when the table is not auto-scrolling. Otherwise the view just keeps
			// following the last row.
			sortTable(false, false);
			regroupTable();
		}
	}

	/**
	 * Remove basket deleted by BasketStore due to archiving from a blotter.
	 */
	public void fireBasketDeleted(BasketEvent event) {
		Basket[] deletedBaskets = event.getBaskets();
	
		// Matches are removed from a copy, so basketsDisplayed stays unchanged until showBaskets
		// replaces it. For example, if A and B are displayed and B and C are deleted, the copy
		// becomes [A], archived is true, and showBaskets([A]) runs. If only C is deleted, nothing
		// is refreshed.
		Vector clone_BasketsDisplayed = (Vector) basketsDisplayed.clone();
		boolean archived = false;
		for (int i = 0; i < deletedBaskets.length; i++) {
			if (clone_BasketsDisplayed.remove(deletedBaskets[i])) {
				// if at least one basket is being displayed in this blotter
				archived = true;
			}
		}
		if (archived) {
			// update basket list only if at least one basket being removed is
			// displayed in this blotter
			showBaskets(clone_BasketsDisplayed);
		}
	}

	/**
	 * Same logic as the public overload, but it takes the list that the batch listener builds from
	 * several removal events.
	 */
	private void fireBasketDeleted(List<Basket> deletedBaskets) {
		Vector clone_BasketsDisplayed = (Vector) basketsDisplayed.clone();
		boolean archived = false;
		for (Basket deletedBasket : deletedBaskets) {
			if (clone_BasketsDisplayed.remove(deletedBasket)) {
				// if at least one basket is being displayed in this blotter
				archived = true;
			}
		}
		if (archived) {
			// update basket list only if at least one basket being removed is
			// displayed in this blotter
			showBaskets(clone_BasketsDisplayed);
		}

	}

	// //////////////////////
	// BasketListener interface
	// //////////////////////

	public void basketExecuted(final BasketEvent be) {
		// Off the event thread the call re-posts itself and returns. Once on the event thread, an
		// execution is queued only when its basket is currently displayed.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					basketExecuted(be);
				}
			});
			return;
		}

		if (basketsDisplayed.contains(be.getBasket())) {
			addEventTypeToBasketEvent(be, EventType.BASKETEXECUTED);
			initAndStartTimer();
		}
	}

	public void basketAdded(final BasketEvent be) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					basketAdded(be);
				}
			});
			return;
		}

		// New baskets are queued only in show-all mode. Otherwise they do not appear until the
		// user selects them.
		if (showAllBaskets) {
			addEventTypeToBasketEvent(be, EventType.BASKETADDED);
			initAndStartTimer();
		}
	}

	public void basketRemoved(final BasketEvent be) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					basketRemoved(be);
				}
			});
			return;
		}
		// Removals are always queued. Whether a removed basket is actually displayed is checked
		// later in fireBasketDeleted.
		addEventTypeToBasketEvent( be,
					EventType.BASKETREMOVED );
		initAndStartTimer();
	}

	private void addEventTypeToBasketEvent(BasketEvent basketEvent, EventType eventType) {
		// The list for each event type is created on first use and then reused for every later
		// batch.
		List<BasketEvent> basketEvents = eventTypeToBasketEvent.get( eventType );
		if( basketEvents == null )
		{
			basketEvents = new ArrayList<BasketEvent>();
			eventTypeToBasketEvent.put( eventType, basketEvents );
		}
		basketEvents.add( basketEvent );
	}

	private void initAndStartTimer() {
		if(batchTimer == null)
		{
			batchTimer = new Timer( refreshPeriod, actionListener );
		}
		// start is called only when the timer is idle, so a running batch period is not extended
		// by new events.
		if (!batchTimer.isRunning()) {
			batchTimer.start();
		}
	}

	private class WaveBlotterActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Removals are handled first, so a basket added or executed and then deleted in the
			// same period can cancel its pending add and execution events before any reload.
			if (eventTypeToBasketEvent.size() > 0) {
				List<BasketEvent> basketRemovalEventsList = eventTypeToBasketEvent.get(EventType.BASKETREMOVED);
				List<BasketEvent> basketExecutionEventsList = eventTypeToBasketEvent
						.get(EventType.BASKETEXECUTED);
				List<BasketEvent> basketAddedEventsList = eventTypeToBasketEvent.get(EventType.BASKETADDED);
				if (isValid(basketRemovalEventsList)) {
					List<Basket> deletedBaskets = new ArrayList<Basket>();
					for (BasketEvent basketEvent : basketRemovalEventsList) {
						deletedBaskets.addAll(Arrays.asList(basketEvent.getBaskets()));
					}
					// When same baskets are added/executed and deleted
					// within this blotter's timer interval the pending
					// added/executed events for them are dropped. In order to do
					// so need to go through basketAdded/executed lists.
					if (!isValid( basketAddedEventsList ) && !isValid( basketExecutionEventsList )) {
						fireBasketDeleted(deletedBaskets);
					} else {
						Iterator<Basket> deletedBasketIterator = deletedBaskets.iterator();
						while (deletedBasketIterator.hasNext()) {
							Basket deletedBasket = deletedBasketIterator.next();
							if (isValid(basketAddedEventsList)) {
								Iterator<BasketEvent> basketAddIterator = basketAddedEventsList
										.iterator();
								// The labeled loop stops at the first add event whose basket is
								// the same object as the deleted basket. It removes that event and
								// drops the basket from the deletion list. For example, if A is
								// added and then removed within one period, both cancel out and
								// the table is never touched for A. Only the first matching add
								// event is removed.
								matchfound: do {
									if (!basketAddIterator.hasNext()) {
										break matchfound;
									}
									if (basketAddIterator.next().getBasket() == deletedBasket) {
										basketAddIterator.remove();
										deletedBasketIterator.remove();
										break matchfound;
									}
								} while (true);
							}
							// Every execution event for a deleted basket is discarded. The basket
							// itself stays in the deletion list unless an add event matched it
							// above.
							if (isValid(basketExecutionEventsList)) {
								Iterator<BasketEvent> basketExecutionEventIterator = basketExecutionEventsList
										.iterator();
								while (basketExecutionEventIterator.hasNext()) {
									if (basketExecutionEventIterator.next().getBasket() == deletedBasket) {
										basketExecutionEventIterator.remove();
									}
								}
							}
						}

						// The list can be empty here when each removed basket was matched by a
						// pending add.
						if (deletedBaskets.size() > 0) {
							fireBasketDeleted(deletedBaskets);
						}
					}
					// Cleared rather than removed, so the map entry and list are reused next time.
					basketRemovalEventsList.clear();
				}
				// In show-all mode any remaining add reloads every basket through showAll. That
				// reload rebuilds the table from all baskets, which also covers pending
				// executions, so they are not handled separately in that case.
				if (showAllBaskets && isValid(basketAddedEventsList)) {
					showAll();
				} else if (isValid(basketExecutionEventsList)) {
					// If any new waves are added to table rows, no need to
					// take care of their status here as blotter
					// will re render the table automatically and cells will be
					// colored accordingly.
					List<Wave> waveList = new ArrayList<Wave>();
					for (BasketEvent basketEvent : basketExecutionEventsList) {
						if (basketsDisplayed.contains(basketEvent.getBasket())) {
							int row = masterTableModel
									.getRowOfObject(basketEvent
											.getWave());
							// A row of -1 means the wave is not in the model yet. Only such waves
							// are added, and waves already present repaint with their new status.
							if (row == -1) {
								waveList.add(basketEvent.getWave());
							}
						}
					}
					if (waveList.size() > 0) {
						masterTableModel.addAll(waveList);
						// Sorting and regrouping are skipped while the table is auto-scrolling,
						// for the same reason as in applySortAndGrouping.
						if (!isScrolling()) {
							sortTable(false, false);
							regroupTable();
						}
					}

				}
				// Add and execution lists are cleared whether or not they were used above. An add
				// queued while show-all was off, for example, is dropped rather than kept for a
				// later batch.
				if (isValid(basketAddedEventsList)) {
					basketAddedEventsList.clear();
				}
				if (isValid(basketExecutionEventsList)) {
					basketExecutionEventsList.clear();
				}

			}
			// Stopping after every tick makes the timer fire once per burst. The next queued event
			// starts it again through initAndStartTimer.
			batchTimer.stop();
		}

		/**
		 * A missing list and an empty list are treated the same, because lists exist only after
		 * the first event of their type.
		 */
		boolean isValid(List<BasketEvent> basketEventList) {
			return basketEventList != null && basketEventList.size() > 0;
		}
	}

	public void basketEdited(final BasketEvent be) {
	}

	public void basketCancelled(final BasketEvent be) {
	}

	public void basketReplaced(final BasketEvent be) {
	}

	public void symbolAdded(final BasketEvent be) {
	}

	public void symbolRemoved(final BasketEvent be) {
	}

	public void symbolEdited(final BasketEvent be) {
	}

	public void quoteChanged(final BasketEvent be) {
	}

	public void ticketChanged(final BasketEvent be) {
	}

	public void ticketCancelled(final BasketEvent be) {
	}

	public void ticketReplaced(final BasketEvent be) {
	}

	public void waveSymbolEdited(final BasketEvent be) {
	}

	public void waveCancelled(final BasketEvent be) {
	}

	public void waveReplaced(final BasketEvent be) {
	}

	// //////////////////////
	// End BasketListener interface
	// //////////////////////

	@Override
	public boolean isSortingAndGroupingSupported() {
		return false;
	}

	// ////////////////////
	// Implementations for summary report support
	// ////////////////////

	public boolean isSummaryTableSupported() {
		return false;
	}

	public abstract void showDetails();

	// ////////////////////
	// BasicBlotter methods
	// ////////////////////

	protected void rowDoubleClicked(List waves) {
		// The double-clicked waves go to every detail blotter that is an
		// AbstractWaveDetailBlotter; other detail blotters are skipped.
		List<IBlotter> waveDetailBlotters = getDetailBlotters();
		{
			for (IBlotter blotter : waveDetailBlotters) {
				if (blotter instanceof AbstractWaveDetailBlotter) {
					AbstractWaveDetailBlotter waveDetailBLotter = (AbstractWaveDetailBlotter) blotter;
					waveDetailBLotter.show(waves);
				}
			}
		}
		// Only a single double-clicked wave is also loaded into the order entry blotter.
		if (waves.size() == 1) {
			MainPTSFrame.getInstance ().getOrderEntryBlotter().setWave((Wave) waves.get(0));
		}
	}

	// ////////////////////
	// Sub-Toolbar Methods
	// ////////////////////

	protected Set getSelectedSymbols() {
		// Collects the symbol of every status symbol across all selected waves. The HashSet
		// removes symbols shared by several waves.
		List waves = getSelectedObjects();
		Set symbols = new HashSet();
		for (int i = 0; i < waves.size(); i++) {
			Iterator iter = ((Wave) waves.get(i)).getStatusSymbols().iterator();
			while (iter.hasNext()) {
				symbols.add(((WaveSymbolStatus) iter.next()).getSymbol());
			}
		}
		return symbols;
	}

	/******************************************************************************************************************
	 * Core modify methods
	 ******************************************************************************************************************/

	public boolean isAdminUROutSupported() {
		return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.adminurout");
	}

	public void adminUROut() {
		// An empty selection shows an error and stops before any confirmation is asked.
		Wave[] waves = getSelectedWaves();
		if (waves.length == 0) {
			ErrorMessages.showErrorByKey("awave.no_waves.admin");
			return;
		}

		// Ask user whether or not to cancel wave.
		int answer = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "You are about to cancel the orders in the \n"
				+ "selected wave(s). Do you wish to continue?", "Admin UR Out", JOptionPane.YES_NO_OPTION);
		// Only an explicit Yes continues; No or closing the dialog aborts.
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}

		manualCancel(waves);
	}

	private void manualCancel(final Wave waves[]) {
		// The cancels run on a new thread so the event thread is not blocked. Waves are processed
		// one after another, and a failure on one wave is reported without stopping the rest.
		new Thread(new Runnable() {

			public void run() {
				ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
				progressComboBox.startAnimation();
				try {
					for (int i = 0; i < waves.length; i++) {
						progressComboBox.addMessage("Canceling wave:" + waves[i].getID() + " ....", ProgressComboBox.MessageType.NORMAL);
						boolean sucess = waves[i].manualCancel();
						if (sucess) {
							progressComboBox.addMessage("Completed canceling wave:" + waves[i].getID(), ProgressComboBox.MessageType.NORMAL);
						} else {
							progressComboBox.addMessage("Error in canceling wave:" + waves[i].getID() + ". See logs.", ProgressComboBox.MessageType.ERROR);
						}
					}
				} finally {
					// The finally block stops the animation even when a manualCancel call throws.
					progressComboBox.stopAnimation();
				}
			}
		}).start();
	}

	private void setMessage(final Object obj) {
		// Off the event thread, invokeAndWait blocks the caller until the dialog is closed. Any
		// failure during that hand-off is swallowed and no message is shown.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setMessage(obj);
					}
				});
			} catch (Throwable t) {
			}
			return;
		}
		JOptionPane.showMessageDialog(this, obj, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public boolean isFillAtSupported() {
		return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.fillat");
	}

	public void fillAt() {
		FillAtPanel fillAtPanel;

		// Check if any selected wave has leaves quantity, otherwise it is
		// impossible to perform fillat
		Wave[] waves = getSelectedWaves();
		// The panel is opened only when at least one selected wave still has a leaves quantity
		// above zero.
		if (!isWavesToFill(waves)) {
			setMessage("No orders to fill.");
			return;
		}

		fillAtPanel = new FillAtPanel();

		fillAtPanel.setObjectType(3);
		fillAtPanel.setObjects(waves);
		fillAtPanel.showDialog(MainPTSFrame.getInstance(), "Fill At");
	}

	/**
	 * whether fill-at-strike is supported.
	 * 
	 * @see com.brirador.neuron.gui.IWaveBlotter#isFillAtStrikeSupported()
	 */
	public boolean isFillAtStrikeSupported() {	
		return true;
	}
	
	/**
	 * do the fill-at-strike.
	 * 
	 * @see com.brirador.neuron.gui.IWaveBlotter#fillAtStrike()
	 */
	public void fillAtStrike() {	
		// Same gate as fillAt. The selection is read again when the panel's objects are set.
		if(!isWavesToFill(getSelectedWaves()))
		{
			setMessage("No orders to fill.");
			return;
		}
		FillAtStrikePanel strikePanel = new FillAtStrikePanel();
		strikePanel.setObjectType(1);
		strikePanel.setObjects(getSelectedWaves());
		strikePanel.showDialog(MainPTSFrame.getInstance(),"Fill At Strike");
		}

	public void changeAlgorithmState() {
	}

	public void scrolling() {
	}

	/**
	 * Returns true as soon as one wave has a leaves quantity greater than zero, compared through
	 * Quant.greater. A null or empty array returns false.
	 */
	private boolean isWavesToFill(Wave[] waves) {
		boolean rv = false;

		if (waves != null) {
			for (int i = 0; i < waves.length; i++) {
				if (Quant.greater(waves[i].getLeavesQuantity(), 0.0)) {
					rv = true;
					break;
				}
			}
		}
		return rv;
	}

	/******************************************************************************************************************
	 * Core reporting methods
	 ******************************************************************************************************************/

	public boolean isExecutionReportSupported() {
		return true;
	}

	public void createExecutionReport() {
		Wave[] waves = getSelectedWaves();
		if (waves.length == 0) {
			ErrorMessages.showErrorByKey("awave.no_waves.exec");
			return;
		}

		// Any failure while writing the report is logged and shown to the user, and is not
		// rethrown.
		try {
			// The index flag is passed for execution reports, while the summary report below
			// always passes false.
			ReportWriterGuiUtils.saveExecutionReport(this, waves, isIndex());
		} catch (Throwable t) {
			Log.error(getClass().getName(), "createExecutionReport", t);
			ErrorMessages.showErrorByKey("awave.save_exec", t);
		}
	}

	public boolean isSummaryReportSupported() {
		return true;
	}

	public void createSummaryReport() {
		Wave[] waves = getSelectedWaves();
		if (waves.length == 0) {
			ErrorMessages.showErrorByKey("awave.no_waves.summary");
			return;
		}

		try {
			ReportWriterGuiUtils.saveSummaryReport(this, waves, false);
		} catch (Throwable t) {
			Log.error(getClass().getName(), "createSummaryReport", t);
			ErrorMessages.showErrorByKey("awave.save_summary", t);
		}
	}

	/******************************************************************************************************************
	 * Queue methods.
	 ******************************************************************************************************************/

	/**
	 * Display order modification panel for cancel or replace.
	 */
	public void cancelOrReplace(short action) {
		// The action is 0 for cancel and 1 for replace, as passed by cancel and replace. The
		// selection is split into waves that cannot be modified, which get an error text, and
		// waves that can, which are mapped to a modifiable list of their symbol names.
		Wave[] waves = getSelectedWaves();
		LinkedList symbolSet = null;
		Map waveMap = new HashMap();
		Wave wave = null;
		Vector errors = new Vector();
		// Error text for waves that cannot be modified.
		String errorText = null;

		// Message (variable length parameters) for error above.
		String[] message = new String[1];
		message[0] = "WaveID-Test";
		// get the error Message text to be used if the order has no leaves
		// quantity
		errorText = ErrorMessages.getMessage("awave.no_pending", message);
		for (int i = 0; i < waves.length; i++) {
			wave = waves[i];
			// A wave with zero leaves quantity is rejected as having nothing pending before its
			// action permission is checked. For example, if three waves are selected and one is
			// fully filled, the dialog shows two waves and the error lists one.
			if (Quant.equals(wave.getLeavesQuantity(), 0.0)) {
				message[0] = wave.getID();
				errorText = ErrorMessages.getMessage("awave.no_pending", message);
				errors.add(errorText);
			} else if (!wave.isActionAllowed()) {
				message[0] = wave.getID();
				errorText = ErrorMessages.getMessage("awave.all_held", message);
				errors.add(errorText);
			} else {
				symbolSet = new LinkedList(Arrays.asList(wave.getAllSymbolNames()));
				waveMap.put(wave, symbolSet);
			}
		}

		// show the modification panel for the dialog.
		if (waveMap.size() > 0) {
			// The dialog opens only when at least one wave is eligible. Errors are shown after it,
			// so a mixed selection gets both.
			OrderModificationPanel.showWaveDialog(action, waveMap);
		}

		// Show errors if any.
		if (errors.size() > 0) {
			ErrorMessages.showError(errors, "Waves not sent");
		}
	}

	public boolean isCancelSupported() {
		return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.cancel");
	}

	public void cancel() {
		cancelOrReplace((short) 0);
	}

	public boolean isReplaceSupported() {
		return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.replace");
	}

	public void replace() {
		cancelOrReplace((short) 1);
	}

	/******************************************************************************************************************
	 * Wave capability methods.
	 ******************************************************************************************************************/
	public void uncommitDestinationWave() {
		Wave[] waves = getSelectedWaves();
		// Uncommit needs exactly one selected wave. Zero or several selected waves show an error.
		if (waves.length != 1) {
			ErrorMessages.showErrorByKey("awave.single_wave.uncommit");
			return;
		}

		String[] message = new String[2];
		// In multi-user basket server mode the warning says the change reaches every client.
		if (PropertyFile.getInstance().isBasketServerMode_MULTIUSER()) {
			message[0] = "This will affect the destination algorithm acting on the wave in every client.";
		} else {
			message[0] = "This will affect the destination algorithm acting on the wave.";
		}
		message[1] = "Would you like to uncommit?";
		if (JOptionPane.showConfirmDialog(this, message, "Uncommit Wave", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
			// The uncommit runs on a new thread after OK, and a WaveException from it is shown as
			// an error.
			new Thread(new Runnable() {
				public void run() {
					try {
						waves[0].uncommitWaveForAll();
					} catch (WaveException e) {
						ErrorMessages.showErrorByKey("awave.uncommit_wave", e);
					}
				}
			}).start();
		}
	}

	/******************************************************************************************************************
	 * AbstractWaveBlotterComponent class.
	 ******************************************************************************************************************/

	/**
	 * Base class for components initiated by a BlotterComponent.
	 */
	public static abstract class AbstractWaveBlotterComponent extends BlotterComponent {

		public AbstractWaveBlotterComponent(short objectType, String type, Class<?> blotterClass) {
			this(objectType, type, blotterClass, null);
		}

		public AbstractWaveBlotterComponent(short objectType, String type, Class<?> blotterClass, GuiComponentPreferences pref) {
			super(objectType, type, blotterClass, pref);
		}

		public AbstractWaveBlotterComponent(short objectType, String type, IBlotter blotter) {
			super(objectType, type, blotter);
		}

		/**
		 * Reads the show-all flag from the configuration instead of the blotter field. When
		 * show-all is off, the wave blotter shows the baskets selected in the basket blotter. When
		 * it is on, it shows every stored basket whose type equals this component's basket type,
		 * collected while holding the store's lock.
		 */
		protected void loadData() {
			final AbstractWaveBlotter waveBlotter = (AbstractWaveBlotter) blotter;

			// The wave blotter either shows all baskets of this component's basket type,
			// or the baskets selected in the basket blotter component.
			boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
			if (!showAllBaskets) {
				waveBlotter.showBaskets(Arrays.asList(waveBlotter.getBasketBlotter().getSelectedBaskets()));
			} else {
				synchronized (ZConnection.getBasketStore()) {
					WaveVector waveVector = new WaveVector();
					List <Basket> baskets = new LinkedList<Basket>();
					for (Object o : ZConnection.getBasketStore().values()) {
					 	Basket basket = (Basket) o; 
					 	if(basket.getBasketType().equals(getBasketType())){
					 		baskets.add(basket);
					 	}
					}
					waveBlotter.showBaskets(baskets);
				}
			}
		}

		//////////////////
		// Abstract methods
		//////////////////

		protected abstract String getBasketType();
		
		protected void registerListeners() {
			// The blotter subscribes only when the store's listener for this basket type is a
			// BasketEventMediator. Any other listener type means this blotter gets no basket
			// events.
			BasketListener listener = ZConnection.getBasketStore().getBasketListener(getBasketType());
			if (listener != null && listener instanceof BasketEventMediator) {
				((BasketEventMediator) listener).addBasketListener((BasketListener) blotter);
			}
		}

		 protected void unregisterListeners() {
			 // The superclass is unregistered first, then the blotter is removed from the same
			 // mediator it was added to.
			 super.unregisterListeners();
			BasketListener listener = ZConnection.getBasketStore().getBasketListener(getBasketType());
			if (listener != null && listener instanceof BasketEventMediator) {
				((BasketEventMediator)listener).removeBasketListener((BasketListener) blotter);
			}
		}
		
	}

	@Override
	protected void applyPrimaryFilter() {
		// Like loadData, this reads the show-all flag from the configuration, not from the blotter
		// field.
		boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
		// Depending on show all basket mode, obtain the baskets
		// that need to be shown in the blotter and refresh it.
		if(!showAllBaskets) {
			List<Basket> baskets = new ArrayList<Basket>();
			// Holding the Vector's own lock while iterating keeps other Vector operations from
			// changing it mid-copy.
			synchronized (basketsDisplayed) {
				for (Iterator iterator = basketsDisplayed.iterator(); iterator.hasNext();) {
					Basket basket = (Basket) iterator.next();
					baskets.add(basket);
				}
			}
			showBaskets(baskets);
		} else {
			synchronized (ZConnection.getBasketStore()) {
				List <Basket> baskets = new LinkedList<Basket>();
				for (Object o : ZConnection.getBasketStore().values()) {
				 	Basket basket = (Basket) o; 
				 	// Requires the blotter component to be an AbstractWaveBlotterComponent so its
				 	// basket type can be used to filter the store.
				 	if(basket.getBasketType().equals(((AbstractWaveBlotterComponent)getBlotterComponent()).getBasketType())){
				 		baskets.add(basket);
				 	}
				}
				showBaskets(baskets);
			}	
		}
	}
	
}

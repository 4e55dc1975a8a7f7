/*
 * Base Swing blotter for baskets. It lists baskets from the shared basket store in a table and
 * turns table selections into basket actions: creating waves, cancel or replace, hold, delete,
 * archive and unarchive, reports and order entry. Most actions read the selection through
 * getSelectedBaskets and check it. They then open a dialog, or hand slow store or server work to a
 * background thread that reports through the shared progress combo box. Store events arrive
 * through the BasketListener methods, are moved onto the Swing event thread, and update the master
 * table model while the user's row selection is saved and restored. The nested component class
 * fills the table with baskets of one type and registers the blotter with that type's event
 * mediator; applyPrimaryFilter reloads data through it, and subclasses supply the detail, wave and
 * execute panels and say whether the blotter shows index baskets.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.BasketException;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.client.BasketVector;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.data.BasketMethods;
import com.brirador.neuron.filter.basket.basketfilterMy_Trades;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BasketCheckRowEditor;
import com.brirador.neuron.gui.blotter.BasketCheckRowRenderer;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.BasketPopupMenu;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.orderentry.QuickOrderPanel;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.IBlotterDataChangeListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.AldavioJOptionPane;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.reports.ReportWriterGuiUtils;
import com.brirador.utils.reports.nyse.OtsConfigPanel;
import com.brirador.utils.reports.oats.OatsConfigPanel;
import com.brirador.utils.server.AssignAcquire;
import com.brirador.zclasses.DatabaseExportManager;
import com.brirador.zclasses.UserProfile;
import com.aldavio.assignacquire.AcquireBasketSwingWorker;
import com.aldavio.assignacquire.AssignAcquireManager;
import com.aldavio.assignacquire.AssignAcquireUtil;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

//////////////////////

/**
 * This class represents the base portfolio Blotter
 * that is an abstract class that can be extended
 * to handle group portfolios, portfolios and indexes
 *
 */
@SuppressWarnings("unchecked")
public abstract class AbstractBasketBlotter extends BasicBlotter implements IBasketBlotter, IBlotterDataChangeListener, BasketListener
{

	/**
	 * When false, double-clicking rows narrows the detail and wave blotters to the clicked
	 * baskets. The constructor seeds it from GuiConfigManager and handleShowAllBaskets changes it
	 * later.
	 */
	private boolean showAllBaskets;

	/**
	 * The toolbar buttons are rebuilt on every getToolbarComponents call, and actionPerformed
	 * matches event sources against whichever instances that call stored last.
	 */
	private JButton createWaveButton;

	private JButton cancelButton;

	private JButton replaceButton;

	/**
	 * Status widget shared with the background threads started by delete, archive and unarchive,
	 * which use it to show progress and errors.
	 */
	protected ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

	protected static ResourceBundleAccess resBundle = ResourceBundleAccess.getInstance();

	protected final static String ARCHIVE_STATUS_MSG = resBundle.getString("data.archival.status.archive.message");
	protected final static String UNARCHIVE_STATUS_MSG = resBundle.getString("data.archival.status.unarchive.message");

	protected final static String PREPARE_ARCHIVE_STATUS_MSG = resBundle.getString("data.archival.status.prepare_unarchive.message");
	/**
	 * Upper bound for an unarchived basket ID, which must still fit after the ARC_ prefix is
	 * added; read once when the class loads.
	 */
	private final static int MAX_BASKETID_LENGTH = PropertyFile.getInstance().getMaxBasketIDLength();

	/**
	 * When false, double-clicking rows also narrows the outbound ticket blotters to the clicked
	 * baskets.
	 */
	private boolean showAllOutboundTickets = true;

	public AbstractBasketBlotter()
	{
		// Delegates with null preferences; the cast selects the GuiComponentPreferences
		// constructor.
		this((GuiComponentPreferences) null);
	}

	public AbstractBasketBlotter(GuiComponentPreferences pref)
	{
		super(pref);
		// Both display flags are read from the GUI configuration at construction. Later changes
		// come in through handleShowAllBaskets and handleShowAllOutboundTickets.
		this.showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
		this.showAllOutboundTickets = GuiConfigManager.getInstance().isShowAllOutboundTickets();
	}

	//////////////////////

	public void createWave()
	{
		// Sorts the selection into three groups: held baskets whose actions are not allowed,
		// runnable baskets that are indexes or still have open quantity, and the rest, treated as
		// committed. With no runnable basket only the error path runs; otherwise execute
		// permission is checked per symbol before the execute panel opens.
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.create_wave");
		else
		{
			List<Basket> basketsToExecute = new ArrayList<Basket>();
			ArrayList<String> heldList = new ArrayList<String>();
			ArrayList<String> committedList = new ArrayList<String>();
			Basket basket = null;
			for (int index = 0; index < baskets.length; index++)
			{
				basket = baskets[index];

				// Order matters: a held basket is reported as held even if it also has open
				// quantity. Example: a non-index basket with open quantity 0 goes to
				// committedList, while one with 500 open goes to basketsToExecute.
				if (!basket.isActionAllowed())
					heldList.add(basket.getID());
				else if (basket.isIndex() || Quant.lessEquals(basket.getOpenQuantity(), 0d) == false)
					basketsToExecute.add(basket);
				else
					committedList.add(basket.getID());
			}

			if (basketsToExecute.size() == 0)
				processCreateWaveErrors(committedList, heldList);
			else
			{

				UserProfile userProfile = ZConnection.getInstance().getUserProfile();

				// Stops at the first symbol the user cannot execute
				Vector bssVector = null;
				BasketSymbolStatus bss = null;
				boolean acquired = false;
				// acquired turns false at the first symbol that fails userProfile.canExecute. The
				// labelled break then leaves both loops, because one failing symbol is enough to
				// require acquiring.
				loop: for (int loop = 0; loop < basketsToExecute.size(); loop++)
				{
					basket = basketsToExecute.get(loop);
					bssVector = basket.getStatusSymbols();
					for (int inner = 0; inner < bssVector.size(); inner++)
					{
						bss = (BasketSymbolStatus) bssVector.elementAt(inner);
						acquired = userProfile.canExecute(bss);
						if (!acquired)
						{
							break loop;
						}
					}
				}
				if (!acquired)
				{
					// The acquire check covers the whole current selection, including baskets that
					// were sorted out above as held or committed.
					Set<Basket> selectedBaskets = getBasketSet(this.getSelectedBaskets());

					Map<AssignAcquireManager.AcquireState, Set<Basket>> acquireStateMap =
					        AssignAcquireManager.getInstance().isUserAllowedToAcquireBaskets(userProfile.getSubId(), selectedBaskets);

					if (!selectedBaskets.equals(acquireStateMap.get(AssignAcquireManager.AcquireState.ALREADY_AQUIRED)))
					{
						// Only one error dialog is shown, chosen in this order: missing
						// permission, then invalid baskets, then invalid basket symbols.
						Set<Basket> cannotAcquireBasketsSet = acquireStateMap.get(AssignAcquireManager.AcquireState.NO_PERMISSION);
						Set<Basket> invalidBasketSet = acquireStateMap.get(AssignAcquireManager.AcquireState.INVALID_BASKET);
						Set<Basket> invalidBSSSet = acquireStateMap.get(AssignAcquireManager.AcquireState.INVALID_BSS);

						if (cannotAcquireBasketsSet != null && !cannotAcquireBasketsSet.isEmpty())
						{
							// show only those baskets or symbols that the user
							// cannot acquire
							MultiMonitorOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), AssignAcquireUtil.getAcquireBasketsPanel(
							        cannotAcquireBasketsSet, "User does not have the permission to acquire the following basket(s)"),
							        "Unable to acquire", JOptionPane.ERROR_MESSAGE);

						}
						else if (invalidBasketSet != null && !invalidBasketSet.isEmpty())
						{
							MultiMonitorOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), AssignAcquireUtil.getAcquireBasketsPanel(
							        invalidBasketSet, "Error acquiring the following basket(s)"), "Unable to acquire", JOptionPane.ERROR_MESSAGE);
						}
						else if (invalidBSSSet != null && !invalidBSSSet.isEmpty())
						{
							MultiMonitorOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), AssignAcquireUtil.getAcquireBasketsPanel(
							        invalidBSSSet, "Error acquiring the following basket(s)"), "Unable to acquire", JOptionPane.ERROR_MESSAGE);

						}

						else
						{
							// With no errors, the user confirms the acquirable baskets. The
							// execute panel opens only after AcquireBasketSwingWorker finishes,
							// through the Runnable it is given.
							Set<Basket> canAcquireBasketsSet = acquireStateMap.get(AssignAcquireManager.AcquireState.YES_PERMISSION);
							if (canAcquireBasketsSet != null && !canAcquireBasketsSet.isEmpty())
							{
								int confirm =
								        MultiMonitorOptionPane.showConfirmDialog(AlgorithmManager.getMainFrame(), AssignAcquireUtil
								                .getAcquireBasketsPanel(canAcquireBasketsSet), "Acquire Basket(s)",
								                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

								if (JOptionPane.OK_OPTION == confirm)
								{
									// Copied into a final local so the anonymous Runnable can
									// capture it.
									final List<Basket> lbasketsToExecute = basketsToExecute;

									List<Basket> canAcquireBasketsList = new ArrayList<Basket>();
									canAcquireBasketsList.addAll(canAcquireBasketsSet);

									new AcquireBasketSwingWorker(canAcquireBasketsList, new Runnable() {
										@Override
										public void run()
										{

											showBasketExecutePanel(lbasketsToExecute);

										}
									}).execute();

								}

							}

						}
					}
				}
				else
				{
					// Every checked symbol passed canExecute, so the execute panel opens at once.
					showBasketExecutePanel(basketsToExecute);
				}

			}

		}
	}

	private void showBasketExecutePanel(List<Basket> basketsToExecute)
	{
		// The subclass supplies the panel; it is filled with the runnable baskets and shown over
		// the main frame.
		BasketExecutePanel execPanel = getBasketExecutePanel();
		execPanel.setFields(basketsToExecute);
		execPanel.showDialog(MainPTSFrame.getInstance(), "Create Wave");

	}

	private Set<Basket> getBasketSet(Basket[] baskets)
	{
		// A hash set lets the selection be compared with the sets from AssignAcquireManager by Set
		// equality, regardless of order.
		Set<Basket> basketSet = new HashSet<Basket>();
		for (Basket b : baskets)
		{
			basketSet.add(b);
		}

		return basketSet;
	}

	private void processCreateWaveErrors(ArrayList committedList, ArrayList heldList)
	{
		// Reached only when nothing can run, so each selected basket is in one of the two lists.
		// An empty committedList means all were held, and an empty heldList means all were
		// committed; a mix is shown as a tree with one node per list.
		if (committedList.size() == 0)
			ErrorMessages.showErrorByKey("abasket.all_symbols_held");
		else if (heldList.size() == 0)
			ErrorMessages.showErrorByKey("abasket.all_baskets_committed");
		else
		{
			ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
			nodeList.add(AbstractBasketBlotter.getErrorNode(heldList, "abasket.basket_held", "abasket.symbols_of_baskets_held"));
			nodeList.add(AbstractBasketBlotter.getErrorNode(committedList, "abasket.basket_committed", "abasket.baskets_committed"));
			ErrorMessages.showErrorTreeByKey(nodeList, "abasket.create_wave");

		}
	}

	private static TreeNode getErrorNode(List symbolList, String singularKey, String pluralKey)
	{
		String root = null;
		// Builds one tree node per error group. Example: a list holding only B1 gives a leaf from
		// the singular message with B1 as its argument, while three IDs give the plural message
		// with "3" and a node whose children are the IDs. An empty list yields null.
		switch (symbolList.size())
		{
			case 0:
				return null;
			case 1:
				Object[] replace = { symbolList.get(0) };
				root = ErrorMessages.getMessage(singularKey, replace);
				return new DefaultMutableTreeNode(root);
			default:
				replace = new Object[] { Integer.toString(symbolList.size()) };
				root = ErrorMessages.getMessage(pluralKey, replace);
				return new JTree.DynamicUtilTreeNode(root, symbolList.toArray());
		}
	}

	//////////////////////

	public Basket[] getSelectedBaskets()
	{
		// Casts the selected table objects into a Basket array; a row that is not a Basket would
		// make toArray throw ArrayStoreException.
		List baskets = this.getSelectedObjects();
		return (Basket[]) baskets.toArray(new Basket[baskets.size()]);
	}

	//////////////////////

	protected ArrayList<Basket> getSelectedBaskets(int algorithmType)
	{
		// Keeps the selected baskets whose algorithm type equals the argument, in selection order.
		ArrayList<Basket> list = new ArrayList<Basket>();

		Basket[] baskets = this.getSelectedBaskets();
		int length = baskets.length;
		for (int i = 0; i < length; i++)
		{
			if (baskets[i].getAlgorithmType() == algorithmType)
			{
				list.add(baskets[i]);
			}
		}
		return list;
	}

	//////////////////////

	/*
	 *	Abstract Methods
	 */

	/**
	 * Returns the detail blotter associated with this blotter
	 */
	protected abstract AbstractBasketDetailBlotter getDetailBlotter();

	/**
	 * Returns the detail blotters associated with this blotter
	 */
	protected abstract List<IBlotter> getDetailBlotters();

	/**
	 * Wave blotters that rowDoubleClicked narrows to the clicked baskets; entries that are not
	 * AbstractWaveBlotter are skipped there.
	 */
	protected abstract List<IBlotter> getWaveBlotters();

	/**
	 * Returns true if this class represents an index blotter
	 */
	protected abstract boolean isIndex();

	public void setMessage(String msg) {
		// Any message passed in is shown as an error dialog.
		ErrorMessages.showError(msg);
	}

	//////////////////////

	protected void addToolbarButtons()
	{
	}

	//////////////////////

	//////////////////////

	public JComponent[] getToolbarComponents()
	{
		// New buttons are created on each call. Which of them are added depends on the
		// configuration checks below, and the autofilter button is appended last in every case.
		createWaveButton = createToolbarButton("wave");
		cancelButton = createToolbarButton("cancel");
		replaceButton = createToolbarButton("replace");
		List<Component> compList = new ArrayList<Component>();

		if (isCreateWaveSupported())
			compList.add(createWaveButton);
		if (isCancelSupported())
			compList.add(cancelButton);
		if (isReplaceSupported())
			compList.add(replaceButton);

		compList.add(getAutofilterButton());
		return compList.toArray(new JComponent[0]);
	}

	//////////////////////

	public void actionPerformed(ActionEvent event)
	{
		// Compares the source by identity with the stored button fields to route a click to
		// createWave, cancel or replace; other sources are ignored.
		Object source = event.getSource();

		// No sanity check is required
		// since the buttons won't show unless these methods are supported

		if (source == createWaveButton)
			this.createWave();
		else if (source == cancelButton)
			this.cancel();
		else if (source == replaceButton)
			this.replace();
	}

	//////////////////////

	protected void addCellRenderers(FrozenColumnTable table)
	{
		super.addCellRenderers(table);

		// The hold column is optional. When present, it gets a checkbox renderer registered in
		// cellRenderersList and an editor that wraps a separate renderer instance.
		TableColumn tableColumnHold = table.getColumn(BasketMethods.HOLD.getColumnName());

		if (tableColumnHold != null)
		{
			BasketCheckRowRenderer basketCheckRowRenderer = new BasketCheckRowRenderer(this, 1);
			this.cellRenderersList.add(basketCheckRowRenderer);
			tableColumnHold.setCellRenderer(basketCheckRowRenderer);
			tableColumnHold.setCellEditor(new BasketCheckRowEditor(new BasketCheckRowRenderer(this, 1)));
		}
	}

	//////////////////////

	protected void loadPermanentFilters()
	{
		// The my-trades basket filter is registered as a permanent filter under the name
		// my_trades.
		addPermanentFilter(new basketfilterMy_Trades(), "my_trades");
	}

	//////////////////////

	protected AbstractPopupMenu createPopupMenu()
	{
		return new BasketPopupMenu(this);
	}

	//////////////////////

	public abstract void showDetails();

	//////////////////////

	/**
	 *	The method called when the user double-clicks on a row in the table.
	 */
	protected void rowDoubleClicked(List baskets)
	{

		// Unless all baskets are shown, the detail and wave blotters
		// are limited to the clicked baskets
		if (!this.showAllBaskets)
		{
			// Each detail blotter is cast to AbstractBasketDetailBlotter, so getDetailBlotters
			// must return only that type.
			List<IBlotter> blotters = this.getDetailBlotters();
			for (IBlotter blotter : blotters)
			{
				AbstractBasketDetailBlotter detailBlotter = (AbstractBasketDetailBlotter) blotter;
				detailBlotter.show(baskets);
			}

			List<IBlotter> waveBlotters = this.getWaveBlotters();
			for (IBlotter blotter : waveBlotters)
			{
				if (blotter instanceof AbstractWaveBlotter)
				{
					AbstractWaveBlotter waveBlotter = (AbstractWaveBlotter) blotter;
					waveBlotter.showBaskets(baskets);
				}
			}
		}

		// Unless all outbound tickets are shown, the outbound ticket
		// blotters are limited to the clicked baskets
		if (!this.showAllOutboundTickets)
		{
			// The ticket blotters the main frame returns for this short type code are cast to
			// AbstractTicketBlotter and narrowed to the clicked baskets.
			List<IBlotter> obTicketBlotters = MainPTSFrame.getInstance().getBlotters((short) 20);
			for (IBlotter blotter : obTicketBlotters)
			{
				AbstractTicketBlotter ticketBlotter = (AbstractTicketBlotter) blotter;
				ticketBlotter.showTickets(baskets);
			}
		}

		// When exactly one basket is clicked, the order entry blotter is pointed at it, and also
		// at its symbol when the basket has a single symbol status.
		if (baskets.size() == 1)
		{
			Basket basket = (Basket) baskets.get(0);
			MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();
			OrderEntryBlotter oeBlotter = mainPtsFrame.getOrderEntryBlotter();
			oeBlotter.setBasket(basket);

			List bssList = basket.getStatusSymbols();
			if (bssList.size() == 1)
			{
				BasketSymbolStatus bss = (BasketSymbolStatus) bssList.get(0);
				oeBlotter.setSymbol(bss);
			}
		}
	}

	/**
	 * Returns a <code>java.util.Set</code> of <code>java.lang.String</code>s of
	 * all the symbols selected in the table.
	 */
	protected Set<String> getSelectedSymbols()
	{
		// Collects the symbols of every selected basket into a set, so a symbol held by two
		// baskets appears once.
		List baskets = this.getSelectedObjects();
		Set<String> symbols = new HashSet<String>();
		for (int i = 0; i < baskets.size(); i++)
			for (Iterator iter = ((Basket) baskets.get(i)).getStatusSymbols().iterator(); iter.hasNext();)
				symbols.add(((BasketSymbolStatus) iter.next()).getSymbol());
		return symbols;
	}

	///////////////////////

	public BasketVector getBaskets()
	{
		return null;
	}
	BasketCollection getBasketCollection()
	{
		// Index blotters read the index part of the master store; other blotters read the
		// tradeable part.
		BasketCollection masterStore = AbstractConnection.getBasketStore();
		return this.isIndex() ?
			masterStore.getIndex() :
			masterStore.getTradeable();
	}

	public Basket getBasket(String id)
	{
		// Looks the ID up in the whole master store, not only in this blotter's part of it.
		BasketCollection basketStore = AbstractConnection.getBasketStore();
		return basketStore.get(id);
	}

	public void basketAdded(final BasketEvent be)
	{
		// Store events may arrive on any thread, so the handler reposts itself to the event
		// dispatch thread and does its table work there.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					basketAdded(be);
				}
			});
		}
		else
		{
			Basket basket = be.getBasket();
			if (basket != null)
			{
				// Index baskets get their shares per basket set before the row is added.
				if (isIndex())
					basket.setNoOfSharesPerBasket();

				// The selection is saved before the add and restored after re-sorting, because
				// adding a row and regrouping move row positions.
				SelectedRowInfo selectedRowInfo = this.getSelectedRowInfo();

				this.masterTableModel.addObject(basket);
				applySortAndGrouping();

				setSelectedObjects(selectedRowInfo);
			}

		}

	}

	public void basketEdited(final BasketEvent be)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					basketEdited(be);
				}
			});
		}
		else
		{
			// No rows are added or removed here, so the table is only re-sorted and regrouped
			// around the edited values, with the selection kept across the change.
			SelectedRowInfo selectedRowInfo = this.getSelectedRowInfo();

			this.sortTable(false, false);
			this.regroupTable();
			if (this.isGroupingOn())
				this.getSortedTableModel().clearGroupSort();

			this.setSelectedObjects(selectedRowInfo);
		}

	}

	public void symbolAdded(BasketEvent be)
	{
	}
	public void symbolRemoved(BasketEvent be)
	{
	}

	public void basketRemoved(final BasketEvent basketEvent)
	{
		// Removal also moves onto the event dispatch thread before the event's baskets are dropped
		// from the table model.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					basketRemoved(basketEvent);
				}
			});
		}
		else
		{
			this.removeArchivedBasket(basketEvent.getBaskets());
		}
	}
	public void symbolEdited(BasketEvent basketEvent)
	{
	}
	public void quoteChanged(BasketEvent basketEvent)
	{
	}
	public void ticketChanged(BasketEvent basketEvent)
	{
	}
	public void basketExecuted(BasketEvent basketEvent)
	{
	}
	public void basketCancelled(BasketEvent basketEvent)
	{
	}
	public void basketReplaced(BasketEvent basketEvent)
	{
	}
	public void waveCancelled(BasketEvent basketEvent)
	{
	}
	public void waveReplaced(BasketEvent basketEvent)
	{
	}
	public void ticketCancelled(BasketEvent basketEvent)
	{
	}
	public void ticketReplaced(BasketEvent basketEvent)
	{
	}
	public void waveSymbolEdited(BasketEvent basketEvent)
	{
	}

	private void removeBasketTraces(Basket[] baskets)
	{

		Wave w;
		Vector waves;
		Ticket t;
		Vector tickets;
		WaveSymbolStatus wss;
		Vector symbols;

		for (int x = 0, xlength = baskets.length; x < xlength; x++)
		{
			for (int i = 0, wlength = (waves = baskets[x].getWaves()).size(); i < wlength; i++)
			{
				w = (Wave) waves.get(i);

				for (int j = 0, tlength = (tickets = w.getTickets()).size(); j < tlength; j++)
				{
					t = (Ticket) tickets.get(j);
					w.removeTicket(t);
				}

				for (int k = 0, slength = (symbols = w.getStatusSymbols()).size(); k < slength; k++)
				{
					wss = (WaveSymbolStatus) symbols.get(k);
					w.removeSymbol(wss.getSymbol());
				}
				baskets[x].removeWave(w);
				w.clearWave();
			}
		}
	}

	private void removeArchivedBasket(Basket[] baskets)
	{
		// Saves the selection, removes all given baskets from the master model in one call, then
		// restores whatever part of the selection remains.
		SelectedRowInfo selectedRowInfo = this.getSelectedRowInfo();

		this.masterTableModel.removeAll(Arrays.asList(baskets));

		this.setSelectedObjects(selectedRowInfo);
	}

	//////////////////////

	//////////////////////

	/*
	 *	OATS Report Methods
	 */

	/**
	 *	Returns <code> false </code> by default to disable the
	 *	create OATS report menu item. Subclasses that support
	 *	creating OATS reports should override these methods to return
	 *  <code> true </code>.
	 */
	public boolean isOATSSupported()
	{
		return false;
	}

	public boolean isNyseOtsSupported()
	{
		return false;
	}

	public void createOATSReport()
	{
		// The report dialog gets a new BasketCollection built from the current selection.
		OatsConfigPanel.displayDialog(new BasketCollection(this.getSelectedBaskets()));
	}

	public void createNyseOtsReport()
	{
		OtsConfigPanel.displayDialog(new BasketCollection(this.getSelectedBaskets()));
	}

	//////////////////////

	/*
	 *	Other Methods
	 */

	public boolean isExecuteCrossesSupported()
	{
		return false;
	}

	public void executeCrosses()
	{
	}

	//////////////////////

	/*
	 *	File Menu Methods
	 */

	public boolean isNewBasketSupported()
	{
		return true;
	}

	public boolean isImportFileSupported()
	{
		return true;
	}

	public boolean isOpenSupported()
	{
		return true;
	}

	public void newBasket()
	{
		// The file actions reuse the main frame's File menu handlers.
		MainPTSFrame.getInstance().menuFileNew_Basket();
	}

	public void open()
	{
		MainPTSFrame.getInstance().menuFileOpen();
	}

	public void importFile()
	{
		MainPTSFrame.getInstance().menuFileImportBasket();
	}

	//////////////////////

	/*
	 *	Edit Menu Methods
	 */

	public boolean isCopyBasketSupported()
	{
		// Popup features are switched on per blotter: the key is this blotter's resource bundle
		// key plus a suffix such as .popup.copybasket.
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.copybasket");
	}

	public void copyBasket()
	{
		// Copy works on exactly one basket; selecting none or several shows an error.
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length != 1)
			ErrorMessages.showErrorByKey("abasket.select_single_basket.copy");
		else
		{
			BasketCopyPanel.showBasketCopyPanel(baskets[0]);
		}
	}

	public boolean isEditBasketSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.editbasket");
	}

	public void editBasket()
	{
		// Edit likewise needs exactly one selected basket before BasketPanel opens.
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length != 1)
		{
			ErrorMessages.showErrorByKey("abasket.select_single_basket.edit");
		}
		else
		{
			Basket basket = baskets[0];
			BasketPanel.showBasketPanel(basket);
		}
	}

	//////////////////////

	/*
	 *	Report Methods
	 */

	public boolean isSummaryReportSupported()
	{
		return true;
	}

	public boolean isExecutionReportSupported()
	{
		return true;
	}

	public void createSummaryReport()
	{
		// Any error while writing the report, Throwable included, is caught and shown as an error
		// dialog instead of being propagated.
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.summary");
		else
		{
			try
			{
				ReportWriterGuiUtils.saveSummaryReport(this, baskets, this.isIndex());
			}
			catch (Throwable t)
			{
				ErrorMessages.showErrorByKey("abasket.save_summary", t);
			}
		}
	}

	public void createExecutionReport()
	{
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.exec");
		else
		{
			try
			{
				ReportWriterGuiUtils.saveExecutionReport(this, baskets, this.isIndex());
			}
			catch (Throwable t)
			{
				ErrorMessages.showErrorByKey("abasket.save_exec", t);
			}
		}
	}

	//////////////////////

	//////////////////////

	/*
	 *	Action Methods
	 */

	public void acquire()
	{
		// Acquisition runs through AcquireBasketSwingWorker with no follow-up action.
		final Basket[] selectedBaskets = this.getSelectedBaskets();
		if (selectedBaskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.acquire");
		else
		{

			new AcquireBasketSwingWorker(Arrays.asList(selectedBaskets), null).execute();
		}
	}

	//////////////////////

	public void assign() throws Exception
	{
		// An empty selection shows an error. Otherwise AssignAcquire.assignSymbols handles the
		// baskets, and any exception it throws passes to the caller.
		final Basket[] selectedBaskets = this.getSelectedBaskets();
		if (selectedBaskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.assign");
		else
		{
			AssignAcquire.assignSymbols(selectedBaskets);
		}
	}

	//////////////////////

	public void hold()
	{
		// One EditBasket carrying hold=true is shared by every basket edit. The selection is read
		// on the calling thread, and the edits run off the Swing event thread through
		// SimpleExecutorServices.
		final EditBasket editBasket = new EditBasket();
		editBasket.setHold(true);
		final Basket[] baskets = this.getSelectedBaskets();
		SimpleExecutorServices.runInNonEDT(new Runnable() {
			public void run()
			{
				// Walks the array from the end. Baskets already held, and baskets whose ID starts
				// with the ARC_ prefix that unarchiving adds, are only logged.
				for (int i = baskets.length - 1; i >= 0; i--)
				{
					if (baskets[i].getActionHeld())
					{
						Log.notice(getClass().getName(), "hold", "Basket " + baskets[i].getID() + " is already held.");
					}
					else if (baskets[i].getID().startsWith("ARC_"))
					{
						Log.notice(getClass().getName(), "hold", "Basket " + baskets[i].getID() + " is unarchived.");
					}
					else
					{
						// The local state is set before the edit is sent and reverted if edit
						// throws, so a failed edit leaves the basket as it was; the error is shown
						// in the progress box and logged.
						baskets[i].setState(true);
						try
						{
							baskets[i].edit(editBasket);
						}
						catch (Throwable t)
						{
							baskets[i].setState(false);
							ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
							progressComboBox.addMessage(t.getMessage(), ProgressComboBox.MessageType.ERROR);
							Log.error(getClass().getName(), "hold", t);
						}
					}
				}
			}
		}, true);
	} // hold

	//////////////////////

	public void unhold()
	{
		// Mirror of hold: it skips baskets that are not held and ARC_ baskets, clears the state
		// before editing and sets it back if the edit fails.
		final EditBasket editBasket = new EditBasket();
		editBasket.setHold(false);
		final Basket[] baskets = this.getSelectedBaskets();
		SimpleExecutorServices.runInNonEDT(new Runnable() {
			public void run()
			{
				for (int i = baskets.length - 1; i >= 0; i--)
				{
					if (baskets[i].getActionHeld() == false)
					{
						Log.notice(getClass().getName(), "unhold", "Basket " + baskets[i].getID() + " is already unheld.");
					}
					else if (baskets[i].getID().startsWith("ARC_"))
					{
						Log.notice(getClass().getName(), "unhold", "Basket " + baskets[i].getID() + " is unarchived.");
					}
					else
					{
						baskets[i].setState(false);
						try
						{
							baskets[i].edit(editBasket);
						}
						catch (Throwable t)
						{
							baskets[i].setState(true);
							ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
							progressComboBox.addMessage(t.getMessage(), ProgressComboBox.MessageType.ERROR);
							Log.error(getClass().getName(), "unhold", t);
						}
					}
				}
			}
		}, true);
	} // unhold

	//////////////////////

	protected abstract BasketExecutePanel getBasketExecutePanel();

	public boolean isCreateWaveSupported()
	{
		// Create wave, cancel and replace are each enabled by this blotter's resource key plus a
		// .popup suffix, and getToolbarComponents uses the same checks.
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.wave");
	}

	public boolean isCancelSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.cancel");
	}

	public boolean isReplaceSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.replace");
	}

	public void cancel()
	{
		// Action code 0 means cancel and 1 means replace; cancelOrReplace uses it to pick message
		// keys and passes it on to OrderModificationPanel.
		cancelOrReplace((short) 0);
	}

	public void replace()
	{
		cancelOrReplace((short) 1);
	}

	public void cancelOrReplace(short action)
	{
		// Any action other than 0 uses the replace keys, for example
		// abasket.no_baskets_selected.replace.
		String subkey = action == 0 ? "cancel" : "replace";
		Basket[] selectedBasket = getSelectedBaskets();
		if (selectedBasket.length == 0)
		{
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected." + subkey);
		}
		else
		{
			// Only baskets with leaves can be cancelled or replaced. A single such basket opens
			// the single-basket dialog with a null third argument, and several open the list
			// dialog. Example: three selected baskets with one having leaves give the single
			// dialog.
			Vector<Basket> basketsWithLeaves = new Vector<Basket>();
			for (int i = 0; i < selectedBasket.length; i++)
			{
				if (selectedBasket[i].hasLeaves())
				{
					basketsWithLeaves.add(selectedBasket[i]);
				}
			}
			if (basketsWithLeaves.size() == 0)
			{
				ErrorMessages.showErrorByKey("abasket.no_open_orders." + subkey);
			}
			else
			{
				if (basketsWithLeaves.size() == 1)
				{
					OrderModificationPanel.showBasketDialog(action, basketsWithLeaves.get(0), null);
				}
				else
				{
					OrderModificationPanel.showBasketDialog(action, basketsWithLeaves);
				}
			}
		}
	}

	//////////////////////

	/*
	 *	Edit Menu Entries
	 */

	public boolean isDeleteSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.edit.delete");
	}

	public void delete()
	{
		Basket[] baskets = this.getSelectedBaskets();
		int index;
		int numberBaskets = baskets.length;

		if (numberBaskets == 0)
		{

			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.delete");
		}
		else
		{
			// The first committed basket found stops the whole delete with its ID in the error,
			// before any confirmation is asked.
			for (index = 0; index < numberBaskets; index++)
			{
				if (baskets[index].isCommited())
				{
					Object[] replace = { baskets[index].getID() };
					ErrorMessages.showErrorByKey("abasket.delete_committed", replace);
					return;
				}
			}

			// Example: one basket B1 gives "basket B1.", and four baskets give "4 baskets.".
			String confirmMessage =
			        "You are about to delete "
			                + (baskets.length == 1 ? ("basket " + baskets[0].getID() + ".") : (baskets.length + " baskets."));

			if (JOptionPane.OK_OPTION == MultiMonitorOptionPane.showConfirmDialog(this, confirmMessage, "Delete?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
				this.processDelete(baskets);
		}
	}

	void processDelete(final Basket[] baskets)
	{
		// When called on the event dispatch thread, the method restarts itself on a new plain
		// thread so the store removal does not block the UI; the else branch then does the work.
		if (EventQueue.isDispatchThread())
		{
			new Thread() {
				public void run()
				{
					AbstractBasketBlotter.this.processDelete(baskets);
				}
			}.start();
		}
		else
		{
			String message = baskets.length == 1 ? "basket " + baskets[0].getID() + "." : baskets.length + " baskets.";
			try
			{

				// The animation starts before the removal, and the finally block stops it whether
				// or not BasketException is thrown. Other exceptions pass through after the
				// animation stops.
				this.progressComboBox.startAnimation();
				this.progressComboBox.addMessage("Deleting " + message, ProgressComboBox.MessageType.NORMAL);
				AbstractConnection.getBasketStore().remove(baskets);
				this.progressComboBox.addMessage("Deleted " + message, ProgressComboBox.MessageType.NORMAL);
			}
			catch (BasketException e)
			{
				this.progressComboBox.addMessage("Failed to delete " + message, ProgressComboBox.MessageType.ERROR);
				Log.logException(5, e);
			}
			finally
			{
				this.progressComboBox.stopAnimation();
			}
		}
	}

	//////////////////////

	public boolean isArchivalSupported()
	{
		return GUIConfiguration.isEnabled("mainmenu.data.archival");
	}

	public void archive()
	{
		// The selection is copied into a Vector so both prompts can read it by index.
		Vector archiveBaskets = new Vector(this.getSelectedObjects());
		if (archiveBaskets.size() == 0)
		{
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.archive");
		}
		else
		{
			Vector<String> leaveBaskets = new Vector<String>();
			for (int j = 0; j < archiveBaskets.size(); j++)
			{
				Basket b = (Basket) archiveBaskets.get(j);
				// Baskets with a leaves quantity above zero are collected for a warning. Each ID
				// gets a leading space so it joins the label text.
				if (Quant.greater(b.getLeavesQuantity(), 0d))
				{
					leaveBaskets.add(" " + b.getID());
				}
			}
			int basketsWithLeaveShares = leaveBaskets.size();
			if (basketsWithLeaveShares > 0)
			{
				// Create custom message for prompt regarding baskets with leave shares
				JPanel messagePanel = new JPanel();
				messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
				if (basketsWithLeaveShares == 1)
				{
					messagePanel.add(new JLabel("Basket" + leaveBaskets.get(0) + " has leaves shares."));
				}
				else
				{
					JLabel labelPrompt = new JLabel("The following baskets have leave shares:", SwingConstants.LEFT);
					labelPrompt.setAlignmentX(Component.LEFT_ALIGNMENT);
					messagePanel.add(labelPrompt);
					JPanel basketPanel = new JPanel();
					basketPanel.setLayout(new BoxLayout(basketPanel, BoxLayout.Y_AXIS));
					JLabel label = null;
					for (int i = 0; i < basketsWithLeaveShares; i++)
					{
						label = new JLabel(leaveBaskets.get(i));
						basketPanel.add(label);
					}
					// The height fits up to seven labels plus 3 pixels, based on the last label's
					// height. Example: 16-pixel labels and 10 baskets give 3 + 16*7 = 115 pixels.
					JScrollPane sp = new JScrollPane(basketPanel);
					// Show at most 7 baskets
					sp.setPreferredSize(new Dimension(sp.getPreferredSize().width, 3 + label.getPreferredSize().height
						* Math.min(7, leaveBaskets.size())));
					sp.setAlignmentX(Component.LEFT_ALIGNMENT);
					messagePanel.add(sp);
				}
				JLabel labelQuestion = new JLabel("Continue with archive?", SwingConstants.LEFT);
				labelQuestion.setAlignmentX(Component.LEFT_ALIGNMENT);
				messagePanel.add(labelQuestion);

				// Any answer other than Yes, including closing the dialog, stops the archive.
				if (JOptionPane.YES_OPTION != MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), messagePanel, "Confirmation",
				        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
				{
					return;
				}
			}

			// idList carries the plain IDs sent to the store, while basketIDs holds the
			// space-prefixed display text.
			ArrayList<String> idList = new ArrayList<String>(archiveBaskets.size());
			Vector<String> basketIDs = new Vector<String>(archiveBaskets.size());
			for (int i = 0; i < archiveBaskets.size(); i++)
			{
				idList.add(((Basket) archiveBaskets.get(i)).getID());
				basketIDs.add(" " + ((Basket) archiveBaskets.get(i)).getID());
			}
			// Only show the second prompt to confirm baskets to archive if this is different from the previous prompt
			if (basketIDs.size() != basketsWithLeaveShares)
			{
				// Create custom panel to display baskets to be archived
				JPanel messagePanel = new JPanel();
				// This prompt is skipped when the counts match, that is, when every selected
				// basket had leaves and was already listed in the first prompt. Example: five
				// selected baskets with two having leaves show both prompts.
				messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
				if (basketIDs.size() == 1)
				{
					messagePanel.add(new JLabel("Archive basket" + basketIDs.get(0) + "?"));
				}
				else
				{
					JLabel labelPrompt = new JLabel("Archive the following baskets?");
					labelPrompt.setAlignmentX(Component.LEFT_ALIGNMENT);
					messagePanel.add(labelPrompt);
					JPanel basketPanel = new JPanel();
					basketPanel.setLayout(new BoxLayout(basketPanel, BoxLayout.Y_AXIS));
					JLabel label = null;
					for (int i = 0; i < basketIDs.size(); i++)
					{
						label = new JLabel(basketIDs.get(i));
						basketPanel.add(label);
					}
					JScrollPane sp = new JScrollPane(basketPanel);
					sp.setAlignmentX(Component.LEFT_ALIGNMENT);
					// Show at most 7 baskets
					sp.setPreferredSize(new Dimension(sp.getPreferredSize().width, 3 + label.getPreferredSize().height * Math.min(7, basketIDs.size())));
					messagePanel.add(sp);
				}
				if (JOptionPane.YES_OPTION != MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), messagePanel, "Confirmation",
				        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
				{
					return;
				}
			}

			// The store archive call runs on a thread from ThreadFactory. Failures are logged,
			// reported in the progress box and shown as an error dialog, and the animation stops
			// in finally.
			final ArrayList<String> idList_final = idList;
			Runnable runnable = new Runnable() {

				public void run()
				{
					try
					{
						progressComboBox.startAnimation();
						progressComboBox.addMessage(ARCHIVE_STATUS_MSG, ProgressComboBox.MessageType.NORMAL);
						AbstractConnection.getBasketStore().archive(idList_final.toArray(new String[0]));
						progressComboBox.addMessage("Basket Archival Completed", ProgressComboBox.MessageType.NORMAL);

					}
					catch (Exception e)
					{
						Log.error("AbstractBasketBlotter", "archive", e);
						progressComboBox.addMessage(ErrorMessages.getMessage("abasket.archive"), ProgressComboBox.MessageType.ERROR);
						ErrorMessages.showErrorByKey("abasket.archive", e);
					}
					finally
					{
						progressComboBox.stopAnimation();
					}
				}
			};
			ThreadFactory.getInstance().createThread(runnable, null).start();
		}
	}

	/**
	 * Path of the imported database file. unArchiveBaskets sets it, and the background threads of
	 * both unarchive steps read it later, so it is state shared between those calls.
	 */
	private String FILE_NAME = null;

	public void unArchiveBaskets()
	{
		try
		{
			// Importing picks the database file that archived baskets are read from. On failure
			// the method returns, and an exception whose message equals the empty string shows no
			// dialog.
			FILE_NAME = DatabaseExportManager.getInstance().importDB();
		}
		catch (Exception e)
		{
			if (!"".equals(e.getMessage()))
			{
				ErrorMessages.showErrorByKey("abasket.unarchive", e);
			}
			return;
		}

		ThreadFactory.getInstance().createThread(new Runnable() {

			public void run()
			{
				try
				{
					// The server lookup runs off the event thread. Its result, or a null that
					// leads to the no-baskets error, is handed back to the event thread through
					// invokeLater before any dialog appears.
					String[][] basketids =
					        AbstractBasketBlotter.this.zconn.getClientSideConnection().getUnarchivedBaskets(AbstractBasketBlotter.this.isIndex(),
					                FILE_NAME);

					if (basketids == null)
					{
						EventQueue.invokeLater(new Runnable() {
							public void run()
							{
								progressComboBox.addMessage(ErrorMessages.getMessage("abasket.no_baskets_exist"), ProgressComboBox.MessageType.ERROR);
								ErrorMessages.showErrorByKey("abasket.no_baskets_exist");
							}
						});
						return;
					}

					final String basketIDs[][] = basketids;

					EventQueue.invokeLater(new Runnable() {
						public void run()
						{

							progressComboBox.addMessage(PREPARE_ARCHIVE_STATUS_MSG, ProgressComboBox.MessageType.NORMAL);

							showUnarchivedBasketList(basketIDs);

						}

					});

				}
				catch (Throwable t)
				{
					progressComboBox.addMessage(ErrorMessages.getMessage("abasket.unarchive"), ProgressComboBox.MessageType.ERROR);
					ErrorMessages.showErrorByKey("abasket.unarchive", t);
				}

			}

		}, null).start();

	}

	public void showUnarchivedBasketList(final String[][] basketids)
	{
		try
		{

			// Each row holds an ID in column 0 and a second value in column 1, shown joined by two
			// spaces. Row order matches the list, so selected indices map back into basketids.
			String[] idlist = new String[basketids.length];
			for (int i = 0; i < idlist.length; i++)
				idlist[i] = basketids[i][0] + "  " + basketids[i][1];

			JPanel panel = new JPanel();
			panel.setLayout(new java.awt.BorderLayout());

			JList list = new JList(idlist);
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			list.setVisibleRowCount(4);

			JScrollPane jsp = new JScrollPane(list);

			JPanel panel1 = new JPanel();
			panel1.setLayout(new java.awt.BorderLayout());
			JLabel label = new JLabel("Select baskets for unarchiving:");
			label.setFont(new java.awt.Font("courier", java.awt.Font.BOLD, 16));

			panel1.add(label, java.awt.BorderLayout.WEST);

			panel.add(panel1, java.awt.BorderLayout.NORTH);

			panel.add(jsp, java.awt.BorderLayout.CENTER);

			int result = 0;
			int[] selected = null;
			// The dialog repeats until at least one row is chosen; any result other than OK
			// returns at once.
			do
			{
				result = MultiMonitorOptionPane.showOptionDialog(this, panel, "Unarchive Baskets", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				        null, null, null);

				if (result != JOptionPane.OK_OPTION)
					return;

				selected = list.getSelectedIndices();

				if (selected.length == 0)
					ErrorMessages.showErrorByKey("abasket.no_baskets_selected.unarchive");
			}
			while (selected.length == 0);

			if (result == JOptionPane.CANCEL_OPTION)
				return;

			// The indices are read again; the loop above already ensures there is at least one.
			selected = list.getSelectedIndices();
			final Vector<String> valids = new Vector<String>();
			Vector<String> invalids = new Vector<String>();

			String id;
			String newID;

			for (int i = 0; i < selected.length; i++)
			{
				id = basketids[selected[i]][0];
				// An ID is valid only if its ARC_-prefixed form is accepted by the trade store and
				// fits MAX_BASKETID_LENGTH. Example: with a limit of 20, a 17-character ID becomes
				// 21 characters and is rejected.
				newID = "ARC_" + id;

				if (zconn.getTradeStore().isValidBasketID(newID) && newID.length() <= MAX_BASKETID_LENGTH)
				{
					valids.add(id);
				}
				else
					invalids.add(id);

			}

			if (invalids.size() > 0)
			{
				JList invalidList = new JList(invalids);

				JPanel invalidpanel = new JPanel();
				invalidpanel.setLayout(new BoxLayout(invalidpanel, BoxLayout.Y_AXIS));
				JScrollPane invalidpane = new JScrollPane(invalidList);
				invalidpane.setPreferredSize(new Dimension(150, 70));

				if (invalids.size() == 1)
				{
					String ID = invalids.get(0);
					// For a single invalid ID, the message tells the two causes apart by
					// recomputing the prefixed length: the ID length plus the 4 characters of
					// ARC_.
					if (ID.length() + 4 > MAX_BASKETID_LENGTH)
					{

						invalidpanel.add(new JLabel("Unable to unarchive the following basket because the basket ID"));
						invalidpanel.add(new JLabel("length after adding the \"ARC_\" prefix exceeds " + MAX_BASKETID_LENGTH));

					}
					else
					{
						invalidpanel.add(new JLabel("Unable to unarchive the following basket because the basket ID conflicts"));
						invalidpanel.add(new JLabel("with an existing basket ID after adding the \"ARC_\" prefix."));
					}
				}
				else
				{
					invalidpanel.add(new JLabel("Unable to unarchive the following baskets because the basket ID"));
					invalidpanel.add(new JLabel("lengths after adding the \"ARC_\" prefix exceed " + MAX_BASKETID_LENGTH));
					invalidpanel.add(new JLabel("or they conflict with existing basket IDs."));
				}
				if (valids.size() > 0)
					invalidpanel.add(new JLabel("Would you like to continue unarchiving the rest of the baskets?"));

				invalidpanel.add(invalidpane);
				// With nothing valid left, the dialog only informs and the method returns.
				// Otherwise the user may go on with the valid IDs, and answering No stops.
				if (valids.size() <= 0)
				{
					MultiMonitorOptionPane.showOptionDialog(this, invalidpanel, "Message", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
					        null, null);
					return;
				}
				else
				{
					int res = MultiMonitorOptionPane.showOptionDialog(this, invalidpanel, "Confirmation", JOptionPane.YES_NO_OPTION,
					        JOptionPane.QUESTION_MESSAGE, null, null, null);
					if (res == JOptionPane.NO_OPTION)
						return;
				}
			}

			final Vector<String> VALIDS = valids;

			ThreadFactory.getInstance().createThread(new Runnable() {

				public void run()
				{
					// The original IDs, not the ARC_ forms, are sent to the server together with
					// the user's sub ID, the index flag and the imported file name.
					String[] basketIDArray = VALIDS.toArray(new String[0]);
					try
					{

						progressComboBox.startAnimation();
						progressComboBox.addMessage(UNARCHIVE_STATUS_MSG, ProgressComboBox.MessageType.NORMAL);

						AbstractBasketBlotter.this.zconn.getClientSideConnection().unArchiveBaskets(AbstractBasketBlotter.this.zconn.getUserProfile().getSubId(),
						        basketIDArray, AbstractBasketBlotter.this.isIndex(), FILE_NAME);

						progressComboBox.addMessage("Basket Unarchival Completed", ProgressComboBox.MessageType.NORMAL);

					}
					catch (Throwable t)
					{
						progressComboBox.addMessage(ErrorMessages.getMessage("abasket.unarchive"), ProgressComboBox.MessageType.ERROR);
						ErrorMessages.showErrorByKey("abasket.unarchive");
						Log.error("AbstractBasketBlotter", "showUnarchivedBasketList", t);
					}
					finally
					{
						progressComboBox.stopAnimation();
					}
				}

			}, null).start();

		}
		catch (DBEngineException ex)
		{
			// A DBEngineException raised while the selection is being prepared is logged and shown
			// as the unarchive error.
			Log.logException(5, ex);
			ErrorMessages.showErrorByKey("abasket.unarchive", ex);
		}

	}

	public void setStrikePrice()
	{
		// An empty selection shows an error; otherwise the strike dialog opens for all selected
		// baskets.
		Basket[] baskets = this.getSelectedBaskets();
		if (baskets.length == 0)
			ErrorMessages.showErrorByKey("abasket.no_baskets_selected.strike");
		else
		{
			SetStrikeDialog.showDialog(this, baskets);
		}
	}

	public boolean isAddUDFColumnsSupported()
	{
		return true;
	}

	//////////////////////
	public boolean isAddOrderSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.addorder");
	}

	public void addOrder()
	{
		// Adding an order needs exactly one selected basket, which is handed to a new
		// QuickOrderPanel shown as an internal frame over this blotter.
		Basket[] baskets = this.getSelectedBaskets();
		int size = baskets.length;
		if (size != 1)
			ErrorMessages.showErrorByKey("abasket.select_single_basket.add_order");
		else
		{
			Basket basket = baskets[0];
			QuickOrderPanel qoPanel = new QuickOrderPanel();
			qoPanel.setBasket(basket);
			qoPanel.showInternalFrame(this);
		}
	}

	//////////////////////

	public boolean isFillAtSupported()
	{
		return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.fillat");
	}
	public void fillAt()
	{
		Basket[] baskets = getSelectedBaskets();
		// Any index basket in the selection blocks fill-at, and at least one basket needs leaves
		// above zero. An empty selection passes the first check and fails the second, so it
		// reports no orders to fill.
		if (this.isIndexBasket(baskets))
			showError("Not supported for Index Baskets.");
		else if (!this.isBasketsToFill(baskets))
			showError("No orders to fill.");
		else
		{
			FillAtPanel fillAtPanel = new FillAtPanel();
			fillAtPanel.setObjectType(1);
			fillAtPanel.setObjects(baskets);
			fillAtPanel.showDialog(MainPTSFrame.getInstance(), "Fill At");
		}
	}

	private boolean isIndexBasket(Basket[] baskets)
	{
		// A null array counts as having no index basket.
		if (baskets != null)
		{
			for (int i = 0; i < baskets.length; i++)
			{
				if (baskets[i].isIndex())
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean isBasketsToFill(Basket[] baskets)
	{
		// Returns true at the first basket with leaves above zero; a null or empty array gives
		// false.
		if (baskets != null)
		{
			for (int i = 0; i < baskets.length; i++)
			{
				if (Quant.greater(baskets[i].getLeavesQuantity(), 0d))
				{
					return true;
				}
			}
		}
		return false;
	}

	private void showError(final Object msg)
	{
		// Callable from any thread: off the event dispatch thread the dialog is reposted there
		// with invokeLater.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					AbstractBasketBlotter.this.showError(msg);
				}
			});
		}
		else
		{
			AldavioJOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void showLevel2Viewer()
	{
	}

	public void handleShowAllBaskets(boolean showAllBaskets)
	{
		// The new value is read on the next rowDoubleClicked call.
		this.showAllBaskets = showAllBaskets;
	}

	public void handleShowAllOutboundTickets(boolean showAllOutboundTickets)
	{
		this.showAllOutboundTickets = showAllOutboundTickets;
	}

	///////// BLOTTER COMPONENT

	public abstract static class AbstractBasketBlotterComponent extends BlotterComponent
	{
		
		
		/**
		 * Table component that loads one basket type from the shared store and connects the
		 * blotter to that type's event mediator; subclasses name the type through getBasketType.
		 */
		public AbstractBasketBlotterComponent(short objectType, String type, Class<?> blotterClass)
		{
			// Delegates with null preferences.
			this(objectType, type, blotterClass, (GuiComponentPreferences) null);
		}

		public AbstractBasketBlotterComponent(short objectType, String type, Class<?> blotterClass, GuiComponentPreferences pref)
		{
			super(objectType, type, blotterClass, pref);
		}

		public AbstractBasketBlotterComponent(short objectType, String type, IBlotter blotter)
		{
			super(objectType, type, blotter);
		}

		protected abstract String getBasketType();

		protected void loadData()
		{
			// Holds the store's monitor while iterating its values. Only baskets whose type string
			// equals getBasketType become the table source.
			synchronized (ZConnection.getBasketStore())
			{
				List<Basket> baskets = new LinkedList<Basket>();
				for (Object o : ZConnection.getBasketStore().values())
				{
					Basket basket = (Basket) o;
					if (basket.getBasketType().equals(getBasketType()))
						baskets.add(basket);
				}
				blotter.getMasterTableModel().setSource(baskets);
			}
		}

		
		protected void registerListeners()
		{
			// The blotter joins the mediator for this basket type only if the store has one and it
			// is a BasketEventMediator. The cast requires the blotter to implement BasketListener.
			BasketListener listener = ZConnection.getBasketStore().getBasketListener(getBasketType());
			if (listener != null && listener instanceof BasketEventMediator)
				((BasketEventMediator) listener).addBasketListener((BasketListener) blotter);
		}
				
		protected void unregisterListeners()
		{
			// Base listeners are released first, then the blotter leaves the same mediator it
			// joined.
			super.unregisterListeners();
			BasketListener listener = ZConnection.getBasketStore().getBasketListener(getBasketType());
			if (listener != null && listener instanceof BasketEventMediator)
				((BasketEventMediator) listener).removeBasketListener((BasketListener) blotter);
		}
				
	} // inner class

	@Override
	protected void applyPrimaryFilter()
	{
		((AbstractBasketBlotterComponent) this.getBlotterComponent()).loadData();
		// Reapplying the primary filter reloads the table source from the store through the
		// component, then re-sorts and regroups.
		applySortAndGrouping();
	}

	@Override
	protected void applySortAndGrouping()
	{
		// Sorting and grouping are skipped while the table is scrolling, so rows added during
		// scrolling are not re-sorted by that call.
		if (!isScrolling())
		{
			super.applySortAndGrouping();
		}
	}

} // class

//////////////////////

//////////////////////

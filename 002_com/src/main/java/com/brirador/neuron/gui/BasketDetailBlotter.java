/*
 * Shows the basket symbol status rows of baskets in a table and adds quick-cancel and create-wave
 * controls to each row. createWave sorts the selected rows by whether they can be executed. It
 * then either opens one shared execute panel with the executable rows or reports why none qualify.
 * Cross mode works in two steps. crossBaskets saves the current layout name, then filters the
 * rows, groups them by symbol and switches layout. restoreStateAfterShowCrosses, reached through
 * showAllBaskets, undoes this. executeCrosses groups the selected rows by symbol, checks that
 * prices agree and that buys equal sells, and then sends one wave of orders per basket.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ICustomColumnTableModel;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.BssAccessMethod;
import com.brirador.neuron.data.BssMethods;
import com.brirador.neuron.filter.basketdetail.basketdetailfilterCross;
import com.brirador.neuron.gui.blotter.BssQuickCancelEditor;
import com.brirador.neuron.gui.blotter.BssQuickCancelRenderer;
import com.brirador.neuron.gui.blotter.CreateBssWaveEditor;
import com.brirador.neuron.gui.blotter.CreateBssWaveRenderer;
import com.brirador.neuron.gui.blotter.ProgressRowRenderer;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.BasketDetailPopupMenu;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDetailRowSelectionListener;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.event.Event;
import com.aldavio.library.event.EventManager;
import com.aldavio.utils.ClientSideAccessMethodUtilities;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Blotter listing the BasketSymbolStatus (BSS) rows of baskets.
 */
public class BasketDetailBlotter extends AbstractBasketDetailBlotter {
	/**
	 * Read once at class load from the resource bundle, with "Basket Detail" as the fallback text.
	 */
	public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.basketdetail.name",
		"Basket Detail");
	private static final String RESOURCE_KEY = "basketdetail";

	/** event id fired when a row is double clicked */
	public static final String BSS_SELECTION_EVENT_ID = "BSS_SELECTION_EVENT";

	/**state indicator to track whether blotter is in cross mode */
	private boolean shownCrosses = false;

	/**
	 * Column indices used for the temporary crosses layout. They are computed on the first
	 * crossBaskets call and reused afterwards, so the price column chosen then (strike 3 or user
	 * price) stays fixed.
	 */
	private int[] crossingColumns;

	/**
	 * Filter applied to the rows while the blotter is in cross mode; each blotter holds one
	 * instance.
	 */
	private final ICustomFilter CROSS_FILTER = new basketdetailfilterCross();

	/**
	 * Shared by every instance of this class. It is created on first use by getBasketExecutePanel
	 * with the isIndex() value of the blotter that first asks for it.
	 */
	private static BasketExecutePanel executePanel;

	private boolean showGrpRowsOnly;
	/**
	 * Layout that was active before cross mode was entered. restoreStateAfterShowCrosses switches
	 * back to it, and it is "DEFAULT LAYOUT" when no layout name was set.
	 */
	private String currentLayoutName;
	/**
	 * Read once at construction. When it is null, empty, or not among the saved layouts for this
	 * blotter type, crossBaskets builds a temporary layout from crossingColumns instead.
	 */
	private String crossesLayoutName;

	public BasketDetailBlotter() {
		this((GuiComponentPreferences) null);
	}

	public BasketDetailBlotter( GuiComponentPreferences pref ) {
		super(pref);
		loadGroupedTableModelClass("BSSBLOT_GRPTBLMDL_CLASSNAME");
		crossesLayoutName = PropertyFile.getInstance().getString("CROSSES_LAYOUT");
	}

	protected boolean isIndex() {
		return false;
	}

	/**
	 *
	 * a PTS Data Type is what defines this blotter. This can be Index, Basket,
	 * etc.
	 */
	public short getPTSDataType() {
		return 3;
	}

	/**
	 * @return BlotterLayoutType for this blotter. Each
	 *         blotter should have its own layouts
	 */
	public BlotterLayoutType getLayoutType() {
		return BlotterLayoutType.BASKET_DETAIL;
	}

	/**
	 * @return com.brirador.neuron.data.AbstractAccessMethod[] to use in this
	 *         blotter
	 */
	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return BssMethods.BASKET_DETAIL_BLOTTER_COLUMNS;
	}

	/**
	 * @return resource bundle key for this blotter. This key identifies the
	 *         column names, etc in the resource bundle
	 */
	public String getResourceBundleKey() {
		return RESOURCE_KEY;
	}

	/**
	 * @return String name of this blotter that denotes what data this blotter
	 *         displays. Basket. etc
	 */
	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	/**
	 *
	 * @return array of columns which should be permanently hidden in this
	 *         blotter.
	 */
	protected String[] getPermanentlyHiddenColumns () {
		// Each quick-control column is hidden whenever its GUI configuration flag is off, so the
		// result holds zero, one or two column names.
		List<String> permanentlyHiddenList = new ArrayList<>();

		if (!GUIConfiguration.isEnabled("basketdetail.quick.cancel")) {
			permanentlyHiddenList.add(BssMethods.QUICK_CANCEL.getColumnName());
		}
		if (!GUIConfiguration.isEnabled("basketdetail.quick.createwave")) {
			permanentlyHiddenList.add(BssMethods.QUICK_CREATE_WAVE.getColumnName());
		}
		String[] cols = new String[permanentlyHiddenList.size()];
		cols = permanentlyHiddenList.toArray(cols);
		return cols;
	}

	/**
	 *
	 * @return a MENU_ALGORITHM_TYPE int, so the menu knows what menu items to
	 *         show.
	 */
	public int getMenuAlgorithmType() {
		return 2;
	}

	protected AbstractBasketBlotter getBasketBlotter() {
		return MainPTSFrame.getInstance().getBasketBlotter();
	}

	/**
	 *  attaches cell renderers and editors to the special columns
	 *  of the table
	 *
	 * @param table com.brirador.neuron.gui.table.FrozenColumnTable
	 *            holds all the colunm data
	 */
	protected void addCellRenderers(FrozenColumnTable table) {
		// Base renderers are attached first. Each special column below is configured only when
		// table.getColumn returns it, so a column absent from the table is skipped.
		super.addCellRenderers(table);

		String columnName = BssMethods.NUMBER_OF_IOIS.getColumnName();
		TableColumn col = table.getColumn(columnName);
		if (col != null) {
			ProgressRowRenderer progressRowRenderer = new ProgressRowRenderer(this, 10);
			cellRenderersList.add(progressRowRenderer);
			col.setCellRenderer(progressRowRenderer);
		}

		// Add quick control column
		columnName = BssMethods.QUICK_CANCEL.getColumnName();
		col = table.getColumn(columnName);
		if (col != null) {
			col.setPreferredWidth(92);
			BssQuickCancelRenderer bssQuickCancelRenderer = new BssQuickCancelRenderer(this);
			col.setCellRenderer(bssQuickCancelRenderer);
			cellRenderersList.add(bssQuickCancelRenderer);

			// The editor gets its own renderer instance instead of the one used for painting, and
			// both instances are kept in cellRenderersList.
			BssQuickCancelRenderer bssQuickCancelRenderer1 = new BssQuickCancelRenderer(this);
			col.setCellEditor(new BssQuickCancelEditor(bssQuickCancelRenderer1));
			cellRenderersList.add(bssQuickCancelRenderer1);

			// Registers the column with the master model as a quick-control column.
			masterTableModel.addQuickControlColumn(columnName);
		}

		// Add quick control column
		columnName = BssMethods.QUICK_CREATE_WAVE.getColumnName();
		col = table.getColumn(columnName);
		if (col != null) {
			CreateBssWaveRenderer createBssWaveRenderer = new CreateBssWaveRenderer(this);
			// The column width follows the renderer's component width instead of a fixed value.
			col.setPreferredWidth(createBssWaveRenderer.getComponentWidth());
			col.setCellRenderer(createBssWaveRenderer);
			cellRenderersList.add(createBssWaveRenderer);

			CreateBssWaveEditor createBssWaveEditor = new CreateBssWaveEditor(this);
			col.setCellEditor(createBssWaveEditor);
			cellEditorsList.add(createBssWaveEditor);

			masterTableModel.addQuickControlColumn(columnName);
		}

	}

	/**
	 * The CREATE_WAVE action. Sorts the selected BSSs into those that can be
	 * executed and those that are held, not executable by the user or have no
	 * open shares. The executable ones are shown in the execute panel;
	 * if there are none, the errors are reported.
	 */
	public void createWave() {
		// With no selected rows, an error is shown and no panel opens.
		BasketSymbolStatus[] bssRows = getSelectedBSS();
		int bssRowCount = bssRows.length;
		if (bssRowCount == 0) {
			ErrorMessages.showErrorByKey("basketdetail.no_symbols.create_wave");
			return;
		}

		ArrayList<BasketSymbolStatus> validBssList = new ArrayList<>();
		ArrayList<String> heldList = new ArrayList<>();
		ArrayList<String> invalidUserList = new ArrayList<>();
		ArrayList<String> noOpenSharesList = new ArrayList<>();
		// Rows are classified in a fixed order: held, then lacking permission, then without open
		// shares. A row that is both held and not executable is therefore listed only as held. A
		// row with 0 open shares that the user may execute lands in noOpenSharesList.
		for ( int i = 0; i < bssRowCount; i++) {
			BasketSymbolStatus bss = bssRows[i];
			boolean validGroup = zconn.getUserProfile().canExecute(bss);
			if (bss.getActionHeld() || bss.basketHeld) {
				heldList.add(bss.getSymbol());
			} else if (!validGroup) {
				invalidUserList.add(bss.getSymbol());
			} else if (bss.getOpenShares() <= 0) {
				noOpenSharesList.add(bss.getSymbol());
			} else {
				validBssList.add(bss);
			}
		}

		// The other lists are reported only when no row is valid. If even one row is valid, held
		// or rejected rows are dropped without a message.
		if (validBssList.size() == 0) {
			processCreateWaveErrors(heldList, invalidUserList, noOpenSharesList);
			return;
		}

		// The panel is shared, so its caller flag and its fields are reset from this selection
		// before the dialog is shown.
		BasketExecutePanel execPanel = getBasketExecutePanel();
		execPanel.setCalledFromDetailBlotter(true);
		execPanel.setFieldsFromBSS(validBssList);
		execPanel.showDialog(MainPTSFrame.getInstance(), "Create Wave");
	}

	/**
	 * Creates the panel on the first call and returns the same panel on every later call.
	 */
	protected synchronized BasketExecutePanel getBasketExecutePanel() {
		if (executePanel == null) {
			executePanel = new BasketExecutePanel(isIndex());
		}
		return executePanel;
	}

	/**
	 * displays error when none of the selected BSSs can be executed.
	 */
	private void processCreateWaveErrors(ArrayList heldList, ArrayList invalidUserList, ArrayList noOpenSharesList) {
		// createWave calls this only when at least one list is non-empty. If exactly one kind of
		// failure occurred, one summary message is shown. For example, held=0 and invalid=0 means
		// every row had no open shares.
		int heldCount = heldList.size();
		int invalidCount = invalidUserList.size();
		int noOpenSharesCount = noOpenSharesList.size();
		if (heldCount == 0 && invalidCount == 0) {
			ErrorMessages.showErrorByKey("basketdetail.all_no_open");
		} else if (heldCount == 0 && noOpenSharesCount == 0) {
			ErrorMessages.showErrorByKey("basketdetail.all_invalid");
		} else if (invalidCount == 0 && noOpenSharesCount == 0) {
			ErrorMessages.showErrorByKey("basketdetail.all_held");
		} else {
			// Mixed failures produce a tree with one node per reason. getErrorNode yields null for
			// an empty list, so nodeList can hold null entries.
			ArrayList<TreeNode> nodeList = new ArrayList<>();
			nodeList.add(getErrorNode(heldList, "basketdetail.symbol_held",
				"basketdetail.symbols_held"));
			nodeList.add(getErrorNode(invalidUserList, "basketdetail.symbol_invalid_user",
				"basketdetail.symbols_invalid_user"));
			nodeList.add(getErrorNode(noOpenSharesList, "basketdetail.symbol_no_open_shares",
				"basketdetail.symbols_no_open_shares"));
			ErrorMessages.showErrorTreeByKey(nodeList, "basketdetail.create_wave");
		}
	}

	/**
	 * Builds an error tree node for the given symbols: a single message for
	 * one symbol, a message with the symbols as children for several.
	 *
	 * @return the node, or null when the list is empty
	 */
	private static TreeNode getErrorNode(List symbolList, String singularKey, String pluralKey) {
		// Returns null for no symbols, a plain node whose message names the one symbol, or a node
		// whose message carries the count.
		switch (symbolList.size()) {
			case 0:
				return null;
			case 1: {
					Object[] replace = {symbolList.get(0)};
					String root = ErrorMessages.getMessage(singularKey, replace);
					return new DefaultMutableTreeNode(root);
				}
			default: {
					// The plural message gets the count as a string. DynamicUtilTreeNode then adds
					// one child node per symbol in the array.
					Object[] replace = {Integer.toString(symbolList.size())};
					String root = ErrorMessages.getMessage(pluralKey, replace);
					return new JTree.DynamicUtilTreeNode(root, symbolList.toArray());
				}
		}
	}

	/**
	 * @return true if execute cross should be displayed in popup and main
	 *         basket menus when available
	 */
	public boolean isExecuteCrossesSupported() {
		// The flag key is built from the resource key, which gives
		// "basketdetail.popup.executecross".
		return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.executecross");
	}

	/**
	 * create orders from the selected BSSs and then match up buys and sells.
	 */
	public void executeCrosses() {
		// The selection is captured here, before the progress action runs. The deferred work then
		// uses the rows selected at click time, not any selection made later.
		final BasketSymbolStatus[] symbols = getSelectedBSS();
		if (symbols.length == 0) {
			ErrorMessages.showErrorByKey("basketdetail.no_symbols.cross");
			return;
		}

		// Runs the private overload through a ProgressAction that shows the start, success and
		// failure texts. The action is queued with invokeLater.
		new ProgressAction(
			"Attempting to execute crosses...",
			"Completed processing crosses.",
			"Failed to execute crosses.",
			true) {
			@Override
			public void run() throws Throwable {
				BasketDetailBlotter.this.executeCrosses(symbols);
			}
		}.invokeLater();
	}

	private void executeCrosses(BasketSymbolStatus[] symbols) throws Throwable {
		// First pass: rows are keyed by symbol. Only rows with a positive user quantity and a
		// positive price take part. The price is strike 3, or the user price when
		// USER_PRX_FOR_CROSS is set.
		HashMap<String,List<BasketSymbolStatus>> symbolsMap = new HashMap<>();

		for (BasketSymbolStatus bss : symbols) {
			double bssPrx = bss.getStrike3();
			if (BasketBlotter.USER_PRX_FOR_CROSS) {
				bssPrx = bss.getUserPrice();
			}
			if (Quant.greater(bss.getUserQuantity(), 0) && bssPrx > 0D) {
				List<BasketSymbolStatus> list = symbolsMap.get(bss.getSymbol());
				if (list == null) {
					list = new ArrayList<BasketSymbolStatus>();
					symbolsMap.put(bss.getSymbol(), list);
				}
				// One row the user may not execute aborts the whole cross before any order is
				// built, so nothing is sent.
				if (!zconn.getUserProfile().canExecute(bss)) {
					Object[] replace = {bss.getSymbol()};
					ErrorMessages.showErrorByKey("basketdetail.symbol_invalid_user", replace);
					return;
				}
				list.add(bss);
			}
		}

		// Second pass: each symbol group is validated and its orders are built. Waves are executed
		// only in the later loop, so a group that fails validation returns before any order is
		// sent.
		try {
			Iterator ite = symbolsMap.values().iterator();
			HashMap<String,List<ZOrder>> basketMap = new HashMap<>();
			while (ite.hasNext()) {
				ArrayList list = (ArrayList) ite.next();
				double buyQty = 0;
				double sellQty = 0;
				double price = 0;
				String crossID = null;
				BasketSymbolStatus bss = null;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					bss = (BasketSymbolStatus) list.get(i);
					double bssPrx = bss.getStrike3();
					if (BasketBlotter.USER_PRX_FOR_CROSS) {
						bssPrx = bss.getUserPrice();
					}
					// The first row's price becomes the group price, and any row with a different
					// price aborts. The comparison is exact, so 10.0 and 10.00001 do not match.
					if (i == 0) {
						price = bssPrx;
					} else {
						if (price != bssPrx) {
							Object[] replace = {bss.getSymbol()};
							ErrorMessages.showErrorByKey("basketdetail.user_prices", replace);
							return;
						}
					}
					// The side is judged by its display text starting with "B"; every other side
					// counts as a sell. For example, a buy of 100 and a sell of 100 balance, but a
					// buy of 100 and a sell of 60 fail below.
					if (Fields.getDisplay(Fields.SIDE_MAP, bss.getSide()).startsWith("B")) {
						buyQty += bss.getUserQuantity();
					} else {
						sellQty += bss.getUserQuantity();
					}
					ZOrder order = ZOrder.createOrder(
						bss.getSymbol(),
						bss.getSide(),
						bss.getUserQuantity(),
						"2",
						price,
						"2",
						2,
						"PAPER");
					order.TargetSubID = "CROSS";
					// The cross ID comes from the ClOrdID of the group's first order and goes into
					// the Text of every order for that symbol, which ties the buy and sell sides
					// together.
					if (crossID == null) {
						crossID = "CROSS : " + order.getClOrdID();
					}
					order.Text = crossID;
					// Orders are collected per basket ID, so each basket later gets one wave that
					// holds its orders across all crossed symbols.
					List<ZOrder> orderList = basketMap.get(bss.getBasketID());
					if (orderList == null) {
						orderList = new ArrayList<ZOrder>();
						basketMap.put(bss.getBasketID(), orderList);
					}
					orderList.add(order);
				} //ends for loop for all bss
				// The error names the symbol of the group's last row, since bss holds that row
				// after the loop.
				if (!Quant.equals(buyQty, sellQty)) {
					Object[] replace = {bss.getSymbol()};
					ErrorMessages.showErrorByKey("basketdetail.buy_sell_quantities", replace);
					return;
				}
				if (Quant.lessEquals(buyQty, 0) || Quant.lessEquals(sellQty, 0)) {
					Object[] replace = {bss.getSymbol()};
					ErrorMessages.showErrorByKey("basketdetail.zero_quantities", replace);
					return;
				}
			} //end while loop
			// Empty when no selected row had both a positive user quantity and a positive price.
			if (basketMap.size() == 0) {
				ErrorMessages.showErrorByKey("basketdetail.no_matching_symbols");
				return;
			}
			ite = basketMap.keySet().iterator();
			while (ite.hasNext()) {
				// Each basket is fetched from the store by ID and sent its orders as a single
				// wave, with progress reported to the shared ProgressWaveListener.
				Basket b = ZConnection.getBasketStore().get((String) ite.next());
				List<ZOrder> orderList = basketMap.get(b.getID());
				ZOrder[] zorders = orderList.toArray(new ZOrder[0]);
				b.executeWave(zorders, ProgressWaveListener.getInstance());
			}
		} catch (Exception e) {
			// Exceptions are logged and shown to the user. A Throwable that is not an Exception
			// goes on to the ProgressAction.
			Log.error(getClass().getName(),"executeCrosses", e);
			ErrorMessages.showErrorByKey("basketdetail.cross", e);
		}
	}

	/**
	 * sets crosses on or off
	 *
	 * @param isShowing
	 *            true if crosses is on
	 */
	private void setShowingCrosses(boolean isShowing) {
		// Keeps the popup's execute-crosses item in step with the mode, so it is enabled only
		// while crosses are shown.
		shownCrosses = isShowing;
		BasketDetailPopupMenu popup = (BasketDetailPopupMenu) getPopupMenu();
		if (popup != null) {
			popup.setEnableExecuteCrosses(isShowing);
		}
	}

	/**
	 * Leaves cross mode, restoring the previous layout, filter and grouping.
	 */
	protected void restoreStateAfterShowCrosses() {
		// When called off the event dispatch thread, the method re-posts itself there and returns,
		// so every Swing change below happens on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					restoreStateAfterShowCrosses();
				}
			});
			return;
		}
		// Outside cross mode, the method does nothing.
		if (shownCrosses) {
			setShowingCrosses(false);

			CustomTitlePanel tPanel = TitlePaneCollection.getInstance().getTitle(getPTSDataType());

			// Restores the saved layout and re-applies the title panel's current filter, which
			// replaces the cross filter. It regroups by the current sort when grouping is on and
			// ungroups otherwise.
			tPanel.setLayout(currentLayoutName);
			tPanel.applyCustomFilter(tPanel.getCurrentFilter());
			if (isGroupingOn() && tPanel.getCurrentSort() != null) {
				SortGroupUtility.groupTableModel(tPanel.getCurrentSort(), getPTSDataType(), this);
			} else {
				ungroupTable();
			}
			// Calls showAllBaskets, which calls back into this method. shownCrosses is already
			// false by then, so the second call does nothing.
			if ((showAllBaskets) && (basketsDisplayed.size() != ZConnection.getBasketStore().getTradeable().size())) {
				showAllBaskets();
			}
		}
	}

	/**
	 * show the baskets in cross mode: the rows are filtered for crosses,
	 * grouped by symbol and shown with the crosses layout.
	 *
	 * @param baskets com.brirador.base.Basket[]
	 *
	 */
	public void crossBaskets(final Basket[] baskets) {
		// The baskets are shown at once. The cross setup is queued on the event queue so it runs
		// after events already pending.
		show(Arrays.asList(baskets));
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					showGrpRowsOnly = isShowOnlyGroupingRows();
					// Applies the cross filter, reveals hidden rows, and then groups by symbol so
					// the buy and sell rows of each symbol sit together.
					getFilter().startFiltering(CROSS_FILTER);
					showAllHiddenRows();
					groupByColumns(new String[] {BssMethods.SYMBOL.getColumnName()});
					// Built only once; see crossingColumns.
					if (crossingColumns == null) {
						BssAccessMethod method = BssMethods.STRIKE_PRICE_3;
						if (BasketBlotter.USER_PRX_FOR_CROSS) {
							method = BssMethods.USER_PRICE;
						}
						crossingColumns = ClientSideAccessMethodUtilities.getColumnIndices(
							masterTableModel, new AbstractAccessMethod[] {
								BssMethods.BSK_ID,
								BssMethods.CUSTOMER,
								BssMethods.ACCOUNT,
								BssMethods.STRATEGY,
								BssMethods.SIDE,
								BssMethods.SYMBOL,
								BssMethods.TOTAL_SHARES,
								BssMethods.OPEN_SHARES,
								BssMethods.USER_QUANTITY,
								method
							});
					}
					CustomTitlePanel tPanel = TitlePaneCollection.getInstance().getTitle(getPTSDataType());
					// The current layout is saved before it is replaced, so
					// restoreStateAfterShowCrosses can return to it.
					currentLayoutName = tPanel.getCurrentLayout();
					if (currentLayoutName == null || currentLayoutName.isEmpty()) {
						currentLayoutName = "DEFAULT LAYOUT";
					}

					List layoutNames = BlotterLayoutManager.getInstance().getLayoutNames(getLayoutType());

					if (StringUtils.isNullOrEmpty(crossesLayoutName)) {
						setTemporaryLayout(crossingColumns);
					} else if (!layoutNames.contains(crossesLayoutName)) {
						Log.info(getClass().getName(), "crossBaskets", "Layout " + crossesLayoutName + " does not exists.Using default crosses layout.");
						setTemporaryLayout(crossingColumns);
					} else {
						tPanel.setLayout(crossesLayoutName);
					}

					// setShowingCrosses is the last step. If any step above throws, the exception
					// is only logged and the blotter does not enter cross mode.
					MainPTSFrame.getInstance().menuViewBasketDetail();

					setShowingCrosses(true);
				} catch (Exception e) {
					Log.logException(4, e);
				}
			}
		});
	}

	/**
	 * Also returns to non crosses mode.
	 */
	public void showAllBaskets() {
		// The base class shows all baskets first; after that, cross mode is left if it was on.
		super.showAllBaskets();

		restoreStateAfterShowCrosses();
	}

	/**
	 * quick order ticket
	 */
	protected void showSingleTicketDialog(BasketSymbolStatus bss, boolean buy) {
		// only open a quick order ticket while quantity is still open
		if (bss.getOpenQuantity() > 0 && GUIConfiguration.isEnabled("mainmenu.view.ordermontage")) {
			quickOrder(bss, buy, bss.getSide());
		}
	}

	public ICustomColumnTableModel getBasketDetailTableModel() {
		return masterTableModel;
	}

	protected void rowDoubleClicked(List selectedList) {
		super.rowDoubleClicked(selectedList);
		// Fired after the base handling, with this blotter as source and the selected rows as
		// data.
		EventManager.getInstance().fireEvent(new Event(BSS_SELECTION_EVENT_ID, BasketDetailBlotter.this, selectedList));
	}

	protected void columnClicked(String colName) {
		super.columnClicked(colName);
		// A column click notifies the row selection listeners with the current selection.
		fireBasketDetailRowSelectionEvent(getSelectedBSS());
	}

	public void fireBasketDetailRowSelectionEvent(com.brirador.base.BasketSymbolStatus bsss[]) {
		// Listeners are called in registration order while the lock is held. add and remove calls
		// from other threads wait until the notification ends.
		synchronized (basketDetailRowSelectionListeners) {
			for (int i = 0; i < basketDetailRowSelectionListeners.size(); i++) {
				BasketDetailRowSelectionListener listener = basketDetailRowSelectionListeners.get(i);
				listener.basketDetailRowSelected(bsss);
			}
		}
	}

	/**
	 * Guarded by its own monitor in every add, remove and fire call.
	 */
	List<BasketDetailRowSelectionListener> basketDetailRowSelectionListeners = new ArrayList<>();

	public void addBasketDetailRowSelectionListener(BasketDetailRowSelectionListener l) {
		synchronized (basketDetailRowSelectionListeners) {
			basketDetailRowSelectionListeners.add(l);
		}
	}

	public void removeBasketDetailRowSelectionListener(BasketDetailRowSelectionListener l) {
		synchronized (basketDetailRowSelectionListeners) {
			basketDetailRowSelectionListeners.remove(l);
		}
	}

	@Override
	public int getBlotterLayoutType() {
		return 2;
	}

	/**
	 * <code>BasketDetailBlotterComponent</code>
	 * 
	 */	
	public static class BasketDetailBlotterComponent extends AbstractBasketDetailBlotter.AbstractBasketDetailBlotterComponent {
		public static final String GUI_COMPONENT_TYPE_TYPE = "Basket Detail Blotter";
		private static final String BASKET_TYPE = String.valueOf(1);

		public BasketDetailBlotterComponent() {
			this((GuiComponentPreferences) null);
		}

		public BasketDetailBlotterComponent( GuiComponentPreferences pref ) {
			// One constructor passes the blotter class, and the one below passes an existing
			// blotter instance.
			super((short) 3, GUI_COMPONENT_TYPE_TYPE, BasketDetailBlotter.class, pref);
		}

		public BasketDetailBlotterComponent(IBlotter blotter) {
			super((short) 3, GUI_COMPONENT_TYPE_TYPE, blotter);
		}

		protected String getBasketType() {
			return BASKET_TYPE;
		}
	}
}

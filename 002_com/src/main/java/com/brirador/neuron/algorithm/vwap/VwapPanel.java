/*
 * Provides the Swing panel behind a modal dialog for four jobs: creating a VWAP basket, editing an
 * existing basket's symbols, setting VWAP parameters on an existing basket, or viewing one. The
 * action type given to showDialog decides which fields are enabled and what OK does. The top form
 * holds basket identity and VWAP timing and bucket settings. The table shows one VwapSymbolData
 * row per symbol through VwapTableModel wrapped in a TableSorter, so view rows must be mapped to
 * model rows. On OK, input is validated on the event thread, the dialog is disposed, and a
 * background thread applies the result and reports progress through the shared ProgressComboBox.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.dest.DestinationMediator;
import com.brirador.neuron.dest.IFilterConfig;
import com.brirador.neuron.dest.SimpleFilterConfig;
import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.OnScreenPopupMenu;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.HourMinuteSpinner;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.exception.VwapError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens to its own buttons and menu items, to VwapCollection changes so the strategy and VWAP
 * combo models stay current, and to mouse presses on the table and its scroll pane to show the row
 * popup.
 */
public class VwapPanel
		extends JPanel
		implements ActionListener, VwapCollectionListener, MouseListener {

	private final int VWAP_EDITOR_WIDTH = 150;
	static final ComponentSettings settings =
		ComponentSettings.getInstance("vwap");
	static final ResourceBundleUtility resourceBundleUtility =
		ResourceBundleUtility.getInstance("vwap");
	private JTextField basketNameTextField;
	private JTextField bucketsTextField;
	private JTextField wavesTextField;
	private JTextField fileTextField;
	private JTextField daysField;
	private JButton okButton;
	private JButton cancelButton;
	private JButton fileButton;
	private JButton bucketsButton;
	private JButton loadFileButton;
	private JButton VWAPDBDataButton;
	JComboBox sideComboBox;
	JComboBox bucketOptionsCB;
	JCheckBox startNowCheckBox;
	private JMenuItem addRowMenuItem;
	private JMenuItem deleteRowMenuItem;
	private JMenuItem setStrategyMenuItem;
	private JMenuItem invertSelectionMenuItem;
	private JMenuItem selectAllMenuItem;
	private JMenuItem newStrategyMenuItem;
	private JMenuItem editStrategyMenuItem;
	private JMenuItem viewStrategyMenuItem;
	private JMenuItem setDestinationMenuItem;
	private JMenu strategyMenu;
	/**
	 * Index 0 means the bucket field holds a bucket count; index 1 means it holds minutes per
	 * bucket. getNumberOfBuckets branches on the selected index, and these labels are reused in
	 * its error message.
	 */
	private String[] bucketOptions =
		{"# Buckets:", "Bkt Time(Min):"};
	/**
	 * Kept in step with VWAP data names through vwapDataAdded and vwapDataRemoved.
	 */
	DefaultComboBoxModel vwapComboModel = new DefaultComboBoxModel();
	/**
	 * Rebuilt from the collection's strategy names on every addCellRenderers call, then updated
	 * incrementally by the strategy listener callbacks on the event thread.
	 */
	DefaultComboBoxModel execStrategyComboModel;
	/**
	 * Built lazily from getFirms on the first addCellRenderers call and reused afterwards, so it
	 * reflects the firms known at that moment.
	 */
	DefaultComboBoxModel destinationComboModel;
	private OnScreenPopupMenu popupInsideTable =
		new OnScreenPopupMenu("Options");
	private CustAccStratFields custAccStrat =
		new CustAccStratFields(false, true);
	/**
	 * Owns the row data and current bucket count; the JTable sees it only through sorter, so any
	 * view row index must go through sorter.getModelRow before use here.
	 */
	private VwapTableModel tableModel;
	private TableSorter sorter;
	private JTable symbolTable;
	/**
	 * Created in showDialog; OK, Cancel and the strategy dialogs use it as their owner, so
	 * showDialog must have run before any of those actions.
	 */
	private JDialog dialog;
	/**
	 * Holds one of the ACTION_TYPE values; the default 0 is NEW, which is also the value seen
	 * while the constructor builds the components.
	 */
	private int action_type = 0;
	/**
	 * Remembers the directory of the last chosen symbol file; empty means setFile computes a
	 * default under the root directory.
	 */
	private String symbolFileDir = "";
	/**
	 * Set only by setBasket, so it stays null in NEW mode; EDIT, SET and delete checks read it.
	 */
	private Basket basket;
	private HourMinuteSpinner startTimeSpinner;
	private HourMinuteSpinner endTimeSpinner;
	/**
	 * Configured in the constructor to leave algorithms out, so only plain destinations are
	 * offered.
	 */
	private final DestinationMediator DEST_MEDIATOR =
		DestinationMediator.createInstance();
	/**
	 * Built from the basket's symbols in setBasket; while null, getFirms falls back to all firms
	 * from the remote table and the destination editor keeps its fixed model.
	 */
	private IFilterConfig filterConfig;

	/**
	 * NEW creates a basket, EDIT changes symbol rows of an existing basket, SET attaches VWAP data
	 * to an existing basket, and VIEW shows it read-only; OK has no branch for VIEW, so it does
	 * nothing there.
	 */
	public interface ACTION_TYPE {
		int NEW = 0;
		int EDIT = 1;
		int VIEW = 2;
		int SET = 3;
	}

	/**
	 * Order matters: drawComponents creates the table and model that addCellRenderers looks up by
	 * column name, and the popup menus are built last.
	 */
	public VwapPanel() {
		DEST_MEDIATOR.setAlgorithmsIncluded(false);
		VwapCollection.getInstance().addListner(this);
		drawComponents();
		addCellRenderers();
		createPopupMenus();
	}

	/**
	 * Storing the type before initializeFields is what makes the enabled states match the new
	 * mode.
	 */
	public void setActionType(int action) {
		this.action_type = action;
		initializeFields();
	}

	/**
	 * Basket identity fields are editable only for NEW; timing, bucket and file controls are
	 * editable for NEW and SET; the historic data controls depend only on the property file
	 * setting. For NEW the text fields are cleared and the table emptied, keeping the current
	 * bucket count.
	 */
	private void initializeFields() {
		boolean newbasket = (this.action_type == ACTION_TYPE.NEW);
		basketNameTextField.setEnabled(newbasket);
		custAccStrat.customerComboBox.setEnabled(newbasket);
		custAccStrat.accountComboBox.setEnabled(newbasket);
		custAccStrat.strategyField.setEnabled(newbasket);
		sideComboBox.setEnabled(newbasket);
		if (newbasket) {
			basketNameTextField.setText("");
			bucketsTextField.setText("");
			wavesTextField.setText("");
			fileTextField.setText("");
			// An empty Vector with the same bucket count clears the rows without changing the
			// column structure.
			tableModel.setModel(new Vector(), tableModel.buckets);
		}

		boolean vwapEditable = (this.action_type == ACTION_TYPE.NEW
				|| this.action_type == ACTION_TYPE.SET);
		startNowCheckBox.setEnabled(vwapEditable);
		startTimeSpinner.setEnabled(vwapEditable);
		endTimeSpinner.setEnabled(vwapEditable);
		bucketsTextField.setEnabled(vwapEditable);
		wavesTextField.setEnabled(vwapEditable);
		fileTextField.setEnabled(vwapEditable);
		bucketsButton.setEnabled(vwapEditable);
		bucketOptionsCB.setEnabled(vwapEditable);
		fileButton.setEnabled(vwapEditable);
		loadFileButton.setEnabled(vwapEditable);

		boolean isHistoricDataSupported =
			PropertyFile.getInstance().isVWAPHistoricDataSupported();
		daysField.setEnabled(isHistoricDataSupported);
		VWAPDBDataButton.setEnabled(isHistoricDataSupported);
	}

	/**
	 * Loads an existing basket into the form: rebuilds the destination filter from its symbols,
	 * fills identity fields, copies VWAP timing and bucket settings if present, and builds one
	 * table row per basket symbol.
	 */
	public void setBasket(Basket b) {
		this.basket = b;
		this.filterConfig =
			new SimpleFilterConfig(getOrderBeans());
		basketNameTextField.setText(b.getID());
		this.custAccStrat.setSelected(b);
		sideComboBox.setSelectedItem(
			Fields.getDisplay(Fields.SIDE1, b
				.getSide()));

		VwapData data = basket.getVwap();
		// Falls back to the table's current bucket count when the basket carries no VWAP data, so
		// blank rows still match the columns.
		int buckets = this.tableModel.buckets;
		if (data != null) {
			buckets = data.getBuckets();
			startNowCheckBox.setSelected(data.getStartNow());
			long startTime = VWAP.getTime(data.getStartTime());
			// A non-positive time from VWAP.getTime leaves the spinner at its previous value.
			if (startTime > 0) {
				startTimeSpinner.setValue(new Date(startTime));
			}
			long endTime = VWAP.getTime(data.getEndTime());
			if (endTime > 0) {
				endTimeSpinner.setValue(new Date(endTime));
			}
			bucketsTextField.setText(Integer.toString(buckets));
			wavesTextField.setText(Integer.toString(data.getWavesPerBucket()));
			// Stored VWAP data holds a bucket count, so the combo is forced to count mode to read
			// the field that way.
			bucketOptionsCB.setSelectedIndex(0);
		}
		Vector tableData = new Vector();
		Vector symbols = basket.getStatusSymbols();
		int size = symbols.size();
		// Symbols with VWAP data get their share count synced from the basket symbol and are added
		// as copy(); symbols without it get a blank row with buckets + 2 zeros, the array length
		// every row keeps.
		for (int i = 0; i < size; i++) {
			BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
			VwapSymbolData symData = bss.getVwap();
			if (symData != null) {
				symData.setTotalShares(bss.getTotalShares());
				tableData.add(symData.copy());
			} else {
				tableData.add(new VwapSymbolData(bss.getSymbol(), bss
						.getTotalShares(), "", new double[buckets + 2], ""));
			}
		}
		// The bucket count and structure change go first so the columns exist before the rows are
		// set; addCellRenderers then reattaches the Strat, Stopped and Dest renderers and editors
		// to the rebuilt columns.
		this.tableModel.buckets = buckets;
		this.tableModel.fireTableStructureChanged();
		addCellRenderers();
		this.tableModel.setModel(tableData, buckets);
	}

	/**
	 * Builds one order bean per basket symbol carrying only symbol, account, side and basket ID;
	 * these exist only to seed the SimpleFilterConfig that narrows the destination list to this
	 * basket.
	 */
	private OrderBean[] getOrderBeans() {
		List<OrderBean> orderBeans = new ArrayList<OrderBean>();
		Vector<?> bsses = basket.getStatusSymbols();
		for (Iterator<?> it = bsses.iterator(); it.hasNext();) {
			BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
			OrderBean bean = new OrderBean();
			ZOrder order = bean.getOrder();
			order.setSymbolWithSuffix(Fields.formatTicker(bss.getSymbol()));
			order.Account = bss.getAccount();
			order.Side = bss.getSide();
			order.setBasketID(bss.getBasketID());
			orderBeans.add(bean);
		}
		return orderBeans.toArray(new OrderBean[0]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Ends any cell edit first so a value still being typed is committed to the model before
		// OK, bucket changes or row actions read it.
		if (this.symbolTable.getCellEditor() != null) {
			this.symbolTable.getCellEditor().stopCellEditing();
		}
		Object source = event.getSource();
		if (source == cancelButton) {
			this.dialog.dispose();

		} else if (source == okButton) {
			// OK dispatches on the mode; VIEW matches no branch, so the dialog stays open.
			if (action_type == ACTION_TYPE.NEW)
				loadVwapBasket();
			else if (action_type == ACTION_TYPE.EDIT)
				editVwapBasket();
			else if (action_type == ACTION_TYPE.SET)
				setVwapToBasket();

		} else if (source == fileButton) {
			setFile();

		} else if (source == loadFileButton) {
			// NEW replaces the table from the file, SET merges file data into the existing rows,
			// and EDIT and VIEW ignore the button.
			if (this.action_type == ACTION_TYPE.NEW)
				loadVwapSymbolData();
			else if (this.action_type == ACTION_TYPE.SET)
				setVwapSymbolData();

		} else if (source == addRowMenuItem) {
			// A blank row has an empty symbol, 0 shares and a zeroed array sized buckets + 2 so it
			// fits the current columns.
			this.tableModel.add(new VwapSymbolData("", 0L, "",
					new double[this.tableModel.buckets + 2], ""));

		} else if (source == deleteRowMenuItem) {
			deleteRows();

		} else if (source == selectAllMenuItem) {
			selectAllRows();

		} else if (source == invertSelectionMenuItem) {
			invertSelection();

		} else if (source == setStrategyMenuItem) {
			setStrategyToSelected();

		} else if (source == setDestinationMenuItem) {
			setDestinationToSelected();

		} else if (source == bucketsButton) {
			updateBuckets();

		} else if (source == editStrategyMenuItem) {
			editStrategy();
		} else if (source == newStrategyMenuItem) {
			loadStrategy();
		} else if (source == viewStrategyMenuItem) {
			viewStrategy();

		} else if (source == startNowCheckBox) {
			// Choosing Now disables the start spinner; minute mode needs an explicit start time,
			// so the combo is switched back to count mode.
			startTimeSpinner.setEnabled(!startNowCheckBox.isSelected());
			if (startNowCheckBox.isSelected()) {
				if (bucketOptionsCB.getSelectedIndex() != 0)
					bucketOptionsCB.setSelectedIndex(0);
			}

		} else if (source == this.VWAPDBDataButton) {
			loadVWAPHistoricData();
		}
	}

	/**
	 * This method and the two after it open a ReplaceStrategyPanel owned by the dialog, differing
	 * only in the constructor argument and the title.
	 */
	private void loadStrategy() {
		ReplaceStrategyPanel strPanel =
			new ReplaceStrategyPanel(0);
		strPanel.showDialog(this.dialog, "New Strategy");
	}

	private void editStrategy() {
		ReplaceStrategyPanel strPanel =
			new ReplaceStrategyPanel(1);
		strPanel.showDialog(this.dialog, "Edit Strategy");
	}

	private void viewStrategy() {
		ReplaceStrategyPanel strPanel =
			new ReplaceStrategyPanel(2);
		strPanel.showDialog(this.dialog, "View Strategy");
	}

	/**
	 * Applies the bucket field to the table. Each row's array is resized to bucketNum + 2, keeping
	 * leading values and zero-filling the rest; going from 13 to 10 buckets keeps the first 12 of
	 * 15 values, going from 10 to 13 copies 12 and adds 3 zeros. Invalid input shows an error and
	 * changes nothing, and an unchanged count skips all work.
	 */
	private void updateBuckets() {
		int bucketNum = 0;
		try {
			bucketNum = getNumberOfBuckets();
		} catch (Exception e) {
			showErrorMessage(e.getMessage());
			return;
		}
		if (bucketNum != this.tableModel.buckets) {
			Vector symbols = this.tableModel.getModel();
			int size = symbols.size();
			for (int i = 0; i < size; i++) {
				VwapSymbolData data = (VwapSymbolData) symbols.get(i);
				double[] oldValues = data.getExecutionPercent();
				double[] newValues = new double[bucketNum + 2];
				int values =
					((newValues.length <= oldValues.length) ? newValues.length
							: oldValues.length);
				for (int j = 0; j < values; j++) {
					newValues[j] = oldValues[j];
				}
				data.setExecutionPercent(newValues);
			}
			// The new count is stored before the structure event so the model reports the new
			// column set when the table rebuilds its columns.
			this.tableModel.buckets = bucketNum;
			this.tableModel.fireTableStructureChanged();
			addCellRenderers();
			this.tableModel.setModel(symbols, bucketNum);
		}
	}

	/**
	 * Reads the bucket field as a count, or in minute mode converts it to a count. Text that is
	 * null or not an integer becomes -1 and is rejected with the active option's label; 0 passes
	 * this check.
	 */
	private int getNumberOfBuckets() throws Exception {
		String buckets = this.bucketsTextField.getText();
		int bucketValue = -1;
		if (buckets != null) {
			try {
				bucketValue = Integer.parseInt(buckets);
			} catch (NumberFormatException e) {
			}
		}
		if (bucketValue < 0) {
			throw new Exception("Invalid value for "
					+ ((this.bucketOptionsCB.getSelectedIndex() == 0)
							? this.bucketOptions[0]
							: this.bucketOptions[1]));
		}
		// In minute mode the field holds the bucket length; derive the count from the time span
		if (this.bucketOptionsCB.getSelectedIndex() == 1) {
			// A minute length alone cannot give a count without a fixed start, so Now is rejected
			// here.
			if (this.startNowCheckBox.isSelected()) {
				throw new Exception(
					"StartTime is required to specify BucketTime(Min)");
			}
			Date sTime = (Date) this.startTimeSpinner.getValue();
			Date eTime = (Date) this.endTimeSpinner.getValue();
			// With the defaults 9:30 to 16:00 the span is 23,400,000 ms; 30-minute buckets divide
			// it exactly and give 13, while 45 minutes leaves a remainder of 30 minutes and is
			// rejected.
			if ((eTime.getTime() - sTime.getTime())
					% (bucketValue * 60000) != 0) {
				throw new Exception("BucketTime can not be distributed evenly");
			}
			return (int) ((eTime.getTime() - sTime
					.getTime()) / (bucketValue * 60000));
		} else
			return bucketValue;
	}

	/**
	 * Creates a new basket in two phases. On the event thread it builds VwapData, checks the name,
	 * trims customer, account and strategy (null becomes ""), needs at least one row and a
	 * matching bucket count, and validates each row into a BasketSymbolStatus. Any failure is
	 * logged and shown, and the dialog stays open. Only then is the dialog disposed and the basket
	 * created and handed to the algorithm on a background thread.
	 */
	private void loadVwapBasket() {
		VwapData vwapData = null;
		String basketID = null;
		String customer = null;
		String account = null;
		String strategy = null;
		Vector symbols = null;
		BasketSymbolStatus[] bss = null;
		String side = null;
		try {
			vwapData = getVwapData();
			basketID = this.basketNameTextField.getText();
			if ((basketID == null) || (basketID.trim().length() == 0)) {
				throw new VwapException(VwapError.basket_name_not_set_error, new Object[0]);
			}
			basketID = basketID.trim();
			customer = (String) this.custAccStrat.customerComboBox.getSelectedItem();
			if (customer == null) {
				customer = "";
			} else {
				customer = customer.trim();
			}
			account = (String) this.custAccStrat.accountComboBox.getSelectedItem();
			if (account == null) {
				account = "";
			} else {
				account = account.trim();
			}
			strategy = this.custAccStrat.strategyField.getText();
			if (strategy == null) {
				strategy = "";
			} else {
				strategy = strategy.trim();
			}
			symbols = this.tableModel.getModel();
			int symbolCount = symbols.size();
			if (symbolCount == 0) {
				throw new VwapException(VwapError.symbols_not_loaded_error, new Object[0]);
			}
			// The form's count differs from the table's when the field was edited without pressing
			// Change, for example 10 in the field while the table still has 13 bucket columns.
			if (vwapData.getBuckets() != this.tableModel.buckets) {
				throw new VwapException(VwapError.number_of_buckets_error, new Object[0]);
			}
			bss = new BasketSymbolStatus[symbolCount];
			for (int i = 0; i < symbolCount; i++) {
				VwapSymbolData symbolData = (VwapSymbolData) symbols.get(i);
				symbolData.validate();
				bss[i] = BasketSymbolStatus.createBasketSymbolStatus(
					symbolData.getSymbol(), symbolData
						.getTotalShares(), 0.0d, 1,
					symbolData);
			}
			// The VWAP name is the upper-cased basket name, while the basket itself keeps the
			// name's original case.
			vwapData.setVwapName(this.basketNameTextField.getText().trim()
					.toUpperCase());
			side =
				Fields.getValue(
					Fields.SIDE1,
					(String) this.sideComboBox
						.getSelectedItem());
		} catch (VwapException e) {
			Log.error("VwapPanel", "loadVwapBasket", e.getMessage());
			showErrorMessage(e.getMessage());
			return;
		} catch (Throwable t) {
			Log.error("VwapPanel", "loadVwapBasket", t);
			showErrorMessage(t.getMessage());
			return;
		}
		this.dialog.dispose();
		// The locals are reassigned inside the try block, so final copies are taken for the
		// anonymous thread to capture.
		final VwapData VWAP_DATA = vwapData;
		final String BASKET_ID = basketID;
		final String CUSTOMER = customer;
		final String ACCOUNT = account;
		final String STRATEGY = strategy;
		final BasketSymbolStatus[] BSS = bss;
		final String SIDE = side;
		new Thread() {
			@Override
			public void run() {
				ProgressComboBox progressComboBox =
					StatusController.getInstance().getProgressComboBox();
				try {
					progressComboBox.startAnimation();
					progressComboBox
						.addMessage(
							"Loading VWAP basket " + BASKET_ID + "...",
							ProgressComboBox.MessageType.NORMAL);
					// The customer, account and strategy selections are saved before the basket is
					// created.
					custAccStrat.saveToDatabase();
					Basket b =
						Basket
							.createTradeableBasket(
								BASKET_ID, BSS,
								CUSTOMER,
								ACCOUNT,
								STRATEGY,
								SIDE,
								1,
								VWAP_DATA);
					// The algorithm is started on first use; if it is still absent after starting,
					// the exception falls into the catch below and is reported in the progress box
					// rather than in a dialog.
					VwapAlgorithm algorithm =
						PTSManager.getVwapAlgorithm();
					if (algorithm == null) {
						PTSManager.startVwapAlgorithm();
						algorithm =
							PTSManager.getVwapAlgorithm();
						if (algorithm == null) {
							throw new VwapException(
								VwapError.start_vwap_algorithm_error, new Object[0]);
						}
					}
					algorithm.addBasket(b);
					progressComboBox
						.addMessage(
							"Loaded VWAP basket " + BASKET_ID + ".",
							ProgressComboBox.MessageType.NORMAL);
				} catch (Throwable t) {
					Log.error("VwapPanel", "loadVwapBasket", t);
					progressComboBox
						.addMessage(
							"Failed to load VWAP basket " + BASKET_ID + ".",
							ProgressComboBox.MessageType.ERROR);
				} finally {
					// Runs on success and failure alike, so the animation started above always
					// stops.
					progressComboBox.stopAnimation();
				}
			}
		}.start();
	}

	/**
	 * Applies table changes to an existing basket. Only rows whose symbols are new to the basket
	 * are validated, and symbols dropped from the table are collected for removal, which fails if
	 * any of them already appears in a wave. The background thread removes symbols, edits changed
	 * existing rows and adds new ones.
	 */
	private void editVwapBasket() {
		Vector newSymbolData = null;
		String[] symbolsToRemove = null;
		try {
			newSymbolData = this.tableModel.getModel();
			for (int i = 0; i < newSymbolData.size(); i++) {
				VwapSymbolData data = (VwapSymbolData) newSymbolData.get(i);
				if (!this.basket.containsSymbol(data.getSymbol()))
					data.validate();
			}
			symbolsToRemove =
				getSymbolsTobeRemoved(this.basket, newSymbolData);
		} catch (VwapException e) {
			Log.error("VwapPanel", "editVwapBasket", e.getMessage());
			showErrorMessage(e.getMessage());
			return;
		} catch (Throwable t) {
			Log.error("VwapPanel", "editVwapBasket", t);
			showErrorMessage(t.getMessage());
			return;
		}
		this.dialog.dispose();
		final Vector NEW_SYMBOL_DATA = newSymbolData;
		final String[] SYMBOLS_TO_REMOVE = symbolsToRemove;
		new Thread() {
			@Override
			public void run() {
				ProgressComboBox progressComboBox =
					StatusController.getInstance().getProgressComboBox();
				try {
					progressComboBox.startAnimation();
					progressComboBox
						.addMessage("Editing VWAP basket "
								+ basket.getID() + "...",
								ProgressComboBox.MessageType.NORMAL);
					// Removal runs before adds and edits; an empty array skips the call.
					if (SYMBOLS_TO_REMOVE.length > 0) {
						basket.removeSymbols(SYMBOLS_TO_REMOVE);
					}
					List editBssList = new LinkedList();
					List newBssList = new LinkedList();
					int size = NEW_SYMBOL_DATA.size();
					for (int i = 0; i < size; i++) {
						VwapSymbolData data = (VwapSymbolData) NEW_SYMBOL_DATA.get(i);
						// Existing symbols become edits only when createEditBSS reports a
						// difference; unknown symbols become new basket symbols built from the
						// row.
						if (basket.containsSymbol(data.getSymbol())) {
							BasketSymbolStatus bss =
								basket.getSymbol(data.getSymbol());
							EditBSS editBSS = createEditBSS(data, bss);
							if (editBSS != null)
								editBssList.add(editBSS);
						} else {
							BasketSymbolStatus bss =
								BasketSymbolStatus.createBasketSymbolStatus(
									data.getSymbol(),
									data
										.getTotalShares(),
									0.0d, 1,
									data);
							newBssList.add(bss);
						}
					}
					if (newBssList.size() > 0)
						basket
							.addSymbols((BasketSymbolStatus[]) newBssList
								.toArray(new BasketSymbolStatus[0]));
					if (editBssList.size() > 0)
						basket
							.edit((EditBSS[]) editBssList
								.toArray(new EditBSS[0]));
					progressComboBox
						.addMessage(
							"Edited VWAP basket " + basket.getID() + ".",
							ProgressComboBox.MessageType.NORMAL);
				} catch (Throwable t) {
					Log.error("VwapPanel", "editVwapBasket", t);
					progressComboBox.addMessage("Failed to edit VWAP basket "
							+ basket.getID() + ".",
							ProgressComboBox.MessageType.ERROR);
				} finally {
					progressComboBox.stopAnimation();
				}
			}
		}.start();
	}

	/**
	 * Like editVwapBasket, but every row is validated and the form's bucket count must match the
	 * table. After the symbol changes it attaches the form's VwapData to the basket through an
	 * EditBasket and hands the basket to the algorithm, starting it if needed.
	 */
	private void setVwapToBasket() {
		VwapData vwapData = null;
		Vector newSymbolData = null;
		String[] symbolsToRemove = null;
		try {
			vwapData = getVwapData();
			newSymbolData = this.tableModel.getModel();
			if (vwapData.getBuckets() != this.tableModel.buckets) {
				throw new VwapException(VwapError.number_of_buckets_error, new Object[0]);
			}
			int size = newSymbolData.size();
			for (int i = 0; i < size; i++) {
				VwapSymbolData data = (VwapSymbolData) newSymbolData.get(i);
				data.validate();
			}
			symbolsToRemove =
				getSymbolsTobeRemoved(this.basket, newSymbolData);
		} catch (VwapException e) {
			Log.error("VwapPanel", "setVwapToBasket", e.getMessage());
			showErrorMessage(e.getMessage());
			return;
		} catch (Throwable t) {
			Log.error("VwapPanel", "setVwapToBasket", t);
			showErrorMessage(t.getMessage());
			return;
		}
		this.dialog.dispose();
		final VwapData VWAP_DATA = vwapData;
		final Vector NEW_SYMBOL_DATA = newSymbolData;
		final String[] SYMBOLS_TO_REMOVE = symbolsToRemove;
		new Thread() {
			@Override
			public void run() {
				ProgressComboBox progressComboBox =
					StatusController.getInstance().getProgressComboBox();
				try {
					progressComboBox
						.startAnimation();
					progressComboBox.addMessage("Setting VWAP on basket "
							+ basket.getID() + "...",
							ProgressComboBox.MessageType.NORMAL);
					List editBssList = new LinkedList();
					List newBssList = new LinkedList();
					if (SYMBOLS_TO_REMOVE.length > 0)
						basket.removeSymbols(SYMBOLS_TO_REMOVE);
					int size = NEW_SYMBOL_DATA.size();
					for (int i = 0; i < size; i++) {
						VwapSymbolData data = (VwapSymbolData) NEW_SYMBOL_DATA.get(i);
						if (basket.containsSymbol(data.getSymbol())) {
							BasketSymbolStatus bss =
								basket.getSymbol(data.getSymbol());
							EditBSS editBSS = createEditBSS(data, bss);
							if (editBSS != null)
								editBssList.add(editBSS);
						} else {
							BasketSymbolStatus bss =
								BasketSymbolStatus.createBasketSymbolStatus(
									data.getSymbol(),
									data
										.getTotalShares(),
									0.0d, 1,
									data);
							newBssList.add(bss);
						}
					}
					if (newBssList.size() > 0) {
						basket
							.addSymbols((BasketSymbolStatus[]) newBssList
								.toArray(new BasketSymbolStatus[0]));
					}
					if (editBssList.size() > 0) {
						basket
							.edit((EditBSS[]) editBssList
								.toArray(new EditBSS[0]));
					}
					EditBasket editBasket = new EditBasket();
					editBasket.setAlgorithmType(1);
					editBasket.setAlgorithmData(VWAP_DATA);
					// Here the VWAP name is the basket ID as stored, not upper-cased as in
					// loadVwapBasket.
					VWAP_DATA.setVwapName(basket.getID());
					basket.edit(editBasket);
					VwapAlgorithm algorithm =
						PTSManager.getVwapAlgorithm();
					if (algorithm == null) {
						PTSManager.startVwapAlgorithm();
						algorithm =
							PTSManager.getVwapAlgorithm();
						if (algorithm == null) {
							throw new VwapException(
								VwapError.start_vwap_algorithm_error, new Object[0]);
						}
					}
					algorithm.addBasket(basket);
					progressComboBox
						.addMessage(
							"VWAP set on basket " + basket.getID() + ".",
							ProgressComboBox.MessageType.NORMAL);
				} catch (Throwable t) {
					Log.error("VwapPanel", "setVwapToBasket", t);
					progressComboBox
						.addMessage(
							"Failed to set VWAP on basket " + basket.getID() + ".",
							ProgressComboBox.MessageType.ERROR);
				} finally {
					progressComboBox.stopAnimation();
				}
			}
		}.start();
	}

	/**
	 * Returns null when the basket symbol already has VWAP data equal to the row, so unchanged
	 * symbols are not sent. When old data exists and the share count differs, the shares are set
	 * too; a symbol with no old data gets only the VWAP data.
	 */
	private EditBSS createEditBSS(VwapSymbolData newData, BasketSymbolStatus bss) {
		EditBSS editBSS = null;
		VwapSymbolData oldData = bss.getVwap();
		if ((oldData == null) || (areDifferent(newData, oldData))) {
			editBSS = new EditBSS(bss.getSymbol());
			if ((oldData != null)
					&& (bss.getTotalShares() != newData.getTotalShares())) {
				editBSS.setShares(newData.getTotalShares());
			}
			editBSS.setVwap(newData);
		}
		return editBSS;
	}

	/**
	 * Compares shares, strategy, destination, hold flag and every execution percentage exactly
	 * with !=; arrays of different length count as different. newData's strategy and destination
	 * must be non-null because equals is called on them.
	 */
	private boolean areDifferent(VwapSymbolData newData, VwapSymbolData oldData) {
		if (newData.getTotalShares() != oldData.getTotalShares()) {
			return true;
		}
		if (!(newData.getExecutionStrategy()).equals(oldData
				.getExecutionStrategy())) {
			return true;
		}
		if (!(newData.getDestination()).equals(oldData.getDestination())) {
			return true;
		}
		if (newData.getHold() != oldData.getHold()) {
			return true;
		}
		double[] newExecPercent = newData.getExecutionPercent();
		double[] oldExecPercent = oldData.getExecutionPercent();
		if (newExecPercent.length != oldExecPercent.length) {
			return true;
		}
		int length = newExecPercent.length;
		for (int i = 0; i < length; i++) {
			if (newExecPercent[i] != oldExecPercent[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the basket symbols missing from the table. The first missing symbol that already
	 * appears in a wave aborts the whole operation with symbol_delete_error naming it.
	 */
	private String[] getSymbolsTobeRemoved(Basket b, Vector newSymbolData)
			throws Exception {
		Vector bssVector = b.getStatusSymbols();
		ArrayList symbolsToRemove = new ArrayList();
		HashSet newSymbolSet = new HashSet();
		int size = newSymbolData.size();
		for (int i = 0; i < size; i++) {
			newSymbolSet.add(((VwapSymbolData) newSymbolData.get(i)).getSymbol());
		}
		HashSet symbolsCommitted = getCommittedSymbols(b);
		int size1 = bssVector.size();
		for (int i = 0; i < size1; i++) {
			BasketSymbolStatus bss = (BasketSymbolStatus) bssVector.get(i);
			if (!newSymbolSet.contains(bss.getSymbol())) {
				if (symbolsCommitted.contains(bss.getSymbol())) {
					throw new VwapException(
						VwapError.symbol_delete_error,
						new Object[] {bss.getSymbol()});
				}
				symbolsToRemove.add(bss.getSymbol());
			}
		}
		return (String[]) symbolsToRemove.toArray(new String[0]);
	}

	/**
	 * Builds VwapData from the form. Start time is omitted when Now is checked. Times are written
	 * as hours:minutes without zero padding, so 16:05 becomes "16:5". Waves must be a non-empty
	 * integer: blank text fails the first check, and text such as "  " or "x" fails in parseInt,
	 * both with the same error. Buckets come from getNumberOfBuckets, and the result is then
	 * validated as a whole.
	 */
	private VwapData getVwapData() throws Exception {
		VwapData data = new VwapData();
		data.setStartNow(this.startNowCheckBox.isSelected());
		if (!data.getStartNow()) {
			Date startTime = (Date) this.startTimeSpinner.getValue();
			data
				.setStartTime(startTime.getHours() + ":"
						+ startTime.getMinutes());
		}
		Date endTime = (Date) this.endTimeSpinner.getValue();
		data.setEndTime(endTime.getHours() + ":" + endTime.getMinutes());
		try {
			String waves = this.wavesTextField.getText();
			if ((waves == null) || (waves.length() == 0)) {
				throw new VwapException(
					VwapError.invalid_waves_per_basket_error, new Object[0]);
			}
			data.setWavesPerBucket(Integer.parseInt(waves.trim()));
		} catch (NumberFormatException ne) {
			throw new VwapException(VwapError.invalid_waves_per_basket_error, new Object[0]);
		}
		data.setBuckets(getNumberOfBuckets());
		data.validate();
		return data;
	}

	/**
	 * getTablePanel must run before initTableHeaderListener because it creates symbolTable and
	 * tableModel.
	 */
	private void drawComponents() {
		setLayout(new BorderLayout());
		add(getGenInfoPanel(), "North");
		add(getTablePanel(), "Center");
		initTableHeaderListener();
	}

	/**
	 * HeaderMouseAdapter reports the model column index as the ActionEvent ID and the chosen
	 * action as the command string; this listener routes each command to the table model or to the
	 * set-value helpers.
	 */
	private void initTableHeaderListener() {
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				int COL_INDEX = event.getID();
				String COMMAND = event.getActionCommand();
				if ("check all".equals(COMMAND)) {
					tableModel.setValueAtColumn(Boolean.TRUE, COL_INDEX);
				} else if ("uncheck all".equals(COMMAND)) {
					tableModel.setValueAtColumn(Boolean.FALSE, COL_INDEX);
				} else if ("invert checked".equals(COMMAND)) {
					tableModel.invertBooleanColumn(COL_INDEX);
				} else if ("set value".equals(COMMAND)) {
					setColumnValueToAll(COL_INDEX);
				} else if ("set value selected".equals(COMMAND)) {
					setColumnValueToSelected(COL_INDEX);
				}
			}
		};
		this.symbolTable.getTableHeader().addMouseListener(
			new VwapPanel.HeaderMouseAdapter(
				this.symbolTable,
				this.tableModel, listener));
	}

	/**
	 * Column count-3 is the strategy column and count-1 the destination column; both use chooser
	 * dialogs instead of free text. Column 1 takes a Long, and any other eligible column takes a
	 * Double. A cancelled prompt returns null and nothing is set.
	 */
	private void setColumnValueToAll(int COL_INDEX) {
		if (this.tableModel.getModel().size() == 0) {
			showErrorMessage("Now rows to set value");
		} else if (COL_INDEX == this.tableModel.getColumnCount() - 3) {
			setStrategyToAll();
		} else if (COL_INDEX == this.tableModel.getColumnCount() - 1) {
			setDestinationToAll();
		} else {
			String colName = this.tableModel.getColumnName(COL_INDEX);
			String inputValue = getInputValueForColumn(colName);
			if (inputValue != null)
				try {
					if (COL_INDEX == 1)
						this.tableModel.setValueAtColumn(new Long(inputValue),
								COL_INDEX);
					else
						this.tableModel.setValueAtColumn(
								new Double(inputValue),
								COL_INDEX);
				} catch (NumberFormatException ne) {
					showErrorMessage(inputValue
							+ " is an invalid Value for " + colName);
					return;
				}
		}
	}

	/**
	 * Same routing as setColumnValueToAll but limited to the selected rows, whose view indices are
	 * converted to model indices in place before they reach the model.
	 */
	private void setColumnValueToSelected(int COL_INDEX) {
		if (this.symbolTable.getSelectedRows().length == 0) {
			showErrorMessage("No rows are selected");
		} else if (COL_INDEX == this.tableModel.getColumnCount() - 3) {
			setStrategyToSelected();
		} else if (COL_INDEX == this.tableModel.getColumnCount() - 1) {
			setDestinationToSelected();
		} else {
			String colName = this.tableModel.getColumnName(COL_INDEX);
			String inputValue = getInputValueForColumn(colName);
			if (inputValue != null) {
				int[] tableRows = this.symbolTable.getSelectedRows();
				for (int i = 0; i < tableRows.length; i++) {
					tableRows[i] =
						this.sorter.getModelRow(tableRows[i]);
				}
				try {
					if (COL_INDEX == 1)
						this.tableModel.setValueAtColumn(new Long(inputValue),
								COL_INDEX, tableRows);
					else
						this.tableModel.setValueAtColumn(
								new Double(inputValue),
								COL_INDEX, tableRows);
				} catch (NumberFormatException ne) {
					showErrorMessage(inputValue
							+ " is an invalid Value for " + colName);
					return;
				}
			}
		}
	}

	/**
	 * Returns null when the user cancels, which callers treat as "set nothing".
	 */
	private String getInputValueForColumn(String colName) {
		String inputValue = null;
		try {
			inputValue =
				JOptionPane
					.showInputDialog(this,
							"Enter value for " + colName + ": ", "Symbol Data",
							JOptionPane.PLAIN_MESSAGE);
		} catch (Exception e) {
			showErrorMessage(e.getMessage());
		}
		return inputValue;
	}

	/**
	 * Builds the two side-by-side form panels. makeCompactGrid needs each component count to equal
	 * rows times columns: panel1 has 10 components for 5 x 2 and panel2 has 12 for 6 x 2, so
	 * adding a field means adding its label and updating the row count.
	 */
	private JPanel getGenInfoPanel() {
		JPanel panel1 = new JPanel(new SpringLayout());
		panel1
			.add(
				new JLabel("Basket Name:"));
		this.basketNameTextField = new JTextField();
		panel1.add(this.basketNameTextField);
		panel1.add(this.custAccStrat.customerLabel);
		panel1.add(this.custAccStrat.customerComboBox);
		panel1.add(this.custAccStrat.accountLabel);
		panel1.add(this.custAccStrat.accountComboBox);
		panel1.add(this.custAccStrat.strategyLabel);
		panel1.add(this.custAccStrat.strategyField);
		panel1.add(new JLabel("Side:"));
		this.sideComboBox =
			new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
		this.sideComboBox.setSelectedIndex(0);
		panel1.add(this.sideComboBox);
		panel1
			.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Basket Data", 1, 2));
		LayoutUtilities.makeCompactGrid(panel1, 5, 2, 6, 0, 6, 3);

		JPanel panel2 = new JPanel(new SpringLayout());
		panel2.add(new JLabel("Start Time:"));
		JPanel startTimePanel = new JPanel(new BorderLayout());
		this.startNowCheckBox = new JCheckBox("Now");
		startTimePanel.add(this.startNowCheckBox, "West");
		this.startNowCheckBox.addActionListener(this);
		this.startTimeSpinner = new HourMinuteSpinner(9, 30);
		startTimePanel.add(this.startTimeSpinner, "Center");
		panel2.add(startTimePanel);
		panel2.add(new JLabel("End Time:"));
		this.endTimeSpinner = new HourMinuteSpinner(16, 0);
		panel2.add(this.endTimeSpinner);
		// The combo sits in the label column of the grid, so its selection decides how the bucket
		// field next to it is read.
		this.bucketOptionsCB = new JComboBox(this.bucketOptions);
		panel2.add(this.bucketOptionsCB);
		// With the default times 9:30 to 16:00, the default of 13 buckets matches 30-minute
		// buckets, since 390 / 13 = 30.
		this.bucketsTextField = new JTextField("13");
		this.bucketsButton = new JButton("Change");
		this.bucketsButton.addActionListener(this);
		JPanel bucketPanel = new JPanel();
		bucketPanel.setLayout(new BorderLayout());
		bucketPanel.add(this.bucketsTextField, "Center");
		bucketPanel.add(this.bucketsButton, "East");
		panel2.add(bucketPanel);
		panel2.add(new JLabel("# Waves/Bkt:"));
		this.wavesTextField = new JTextField("5");
		panel2.add(this.wavesTextField);
		panel2.add(new JLabel("Symbol File:"));
		this.fileTextField = new JTextField();
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		this.fileTextField = new JTextField();
		textPanel.add(this.fileTextField, "Center");
		this.fileButton = new JButton(".");
		this.fileButton.addActionListener(this);
		textPanel.add(this.fileButton, "East");
		JPanel filePanel = new JPanel();
		filePanel.setLayout(new BorderLayout());
		filePanel.add(textPanel, "Center");
		this.loadFileButton = new JButton("Load");
		this.loadFileButton.addActionListener(this);
		filePanel.add(this.loadFileButton, "East");
		panel2.add(filePanel);
		panel2.add(new JLabel("Historic Data:"));
		JPanel historicDataPanel = new JPanel(new BorderLayout());
		JPanel daysPanel = new JPanel(new BorderLayout());
		daysPanel.add(new JLabel("Number of Days"), "West");
		this.daysField = new JTextField();
		daysPanel.add(this.daysField, "Center");
		this.VWAPDBDataButton = new JButton("Load");
		this.VWAPDBDataButton.addActionListener(this);
		historicDataPanel.add(daysPanel, "Center");
		historicDataPanel.add(this.VWAPDBDataButton, "East");
		panel2.add(historicDataPanel);
		panel2.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
						"VWAP Data", 1, 2));
		LayoutUtilities.makeCompactGrid(panel2, 6, 2, 6, 0, 6, 3);

		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.add(panel1);
		panel.add(panel2);
		return panel;
	}

	/**
	 * The scroll pane also gets this panel as mouse listener so the row popup opens on the empty
	 * area below the rows.
	 */
	private JPanel getTablePanel() {
		JPanel symbolPanel = new JPanel();
		symbolPanel.setLayout(new BorderLayout());
		this.tableModel = new VwapTableModel();
		this.sorter = new TableSorter(this.tableModel);
		this.symbolTable = createTable(this.sorter);
		JScrollPane scrollpane = new JScrollPane(this.symbolTable);
		scrollpane.addMouseListener(this);
		symbolPanel.add(scrollpane, "Center");
		symbolPanel
			.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Symbols", 1, 2));
		symbolPanel.add(getButtonPanel(), "South");
		return symbolPanel;
	}

	/**
	 * Auto-resize mode 0 is AUTO_RESIZE_OFF, so wide bucket tables scroll horizontally; selection
	 * mode 2 is MULTIPLE_INTERVAL_SELECTION, which the row popup actions rely on.
	 */
	private JTable createTable(TableSorter model) {
		JTable table = new JTable(model);
		table.setName("Symbol Table");
		this.sorter.addMouseListenerToHeaderInTable(table);
		table.setAutoResizeMode(0);
		table.setSelectionMode(2);
		table.setPreferredScrollableViewportSize(new Dimension(730, 200));
		table.setRowHeight(20);
		table.addMouseListener(this);
		table.setGridColor(Color.lightGray);
		table.setShowGrid(true);
		return table;
	}

	/**
	 * Widens view column 2 and paints it with a VwapCurveRenderer.
	 */
	private void setGraphicalEditor() {
		TableColumn tc =
			this.symbolTable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(150);
		tc.setCellRenderer(new VwapCurveRenderer());
	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		this.okButton = ButtonUtil.createConfirmButton();
		this.okButton.setName("OK");
		this.okButton.addActionListener(this);
		this.okButton.setMnemonic('O');
		this.okButton.setEnabled(this.action_type != ACTION_TYPE.VIEW);
		this.cancelButton = ButtonUtil.createCancelButton();
		this.cancelButton.setName("Cancel");
		this.cancelButton.setMnemonic('C');
		this.cancelButton.addActionListener(this);
		panel.add(this.okButton);
		panel.add(this.cancelButton);
		return panel;
	}

	/**
	 * Opens a file chooser starting at the remembered directory, or at data/workspace/baskets
	 * under the root directory from the property file. The chosen path goes into the file field
	 * and its parent becomes the next starting directory. Any error is shown in a dialog.
	 */
	private void setFile() {
		try {
			if ((this.symbolFileDir == null)
					|| (this.symbolFileDir.length() == 0)) {
				this.symbolFileDir =
					PropertyFile.getInstance().getRootDir("C:/PTS")
						+ File.separator + "data"
						+ File.separator + "workspace"
						+ File.separator + "baskets";
			}
			JFileChooser chooser =
				FileLoader.getFileChooser("VwapSymbol",
						this.symbolFileDir);
			int state = chooser.showOpenDialog(this);
			if (state == JFileChooser.CANCEL_OPTION) {
				return;
			}
			String symbolFile =
				chooser.getSelectedFile().getAbsolutePath();
			if (symbolFile == null) {
				showErrorMessage("File not selected");
			} else {
				this.fileTextField.setText(symbolFile);
				this.symbolFileDir =
					new File(symbolFile).getParent();
			}
		} catch (Throwable t) {
			showErrorMessage(t.getMessage());
		}
	}

	/**
	 * NEW-mode load: the file's rows replace the table, and the bucket count comes from the first
	 * row's array length minus 2, so 15 values give 13 buckets; fewer than 2 values is an error.
	 * An empty file leaves the rows unchanged. Rows follow the returned map's value order.
	 */
	private void loadVwapSymbolData() {
		try {
			String symbolFile = this.fileTextField.getText();
			if ((symbolFile == null) || (symbolFile.length() == 0)) {
				throw new VwapException(VwapError.file_not_selected_error, new Object[0]);
			}
			Map symbolData = FileLoader.loadVWAPSymbolFile(symbolFile);
			Vector symbols = new Vector(symbolData.values());
			this.bucketOptionsCB.setSelectedIndex(0);
			if (symbols.size() > 0) {
				int buckets = ((VwapSymbolData) symbols.get(0)).getExecutionPercent().length;
				buckets -= 2;
				if (buckets < 0) {
					throw new VwapException(
						VwapError.percentage_execution_two_values_error, new Object[0]);
				}
				setTableData(symbols, buckets);
				this.bucketOptionsCB.setSelectedIndex(0);
				this.bucketsTextField.setText(Integer.toString(buckets));
			}
		} catch (Throwable t) {
			showErrorMessage(t.getMessage());
		}
	}

	/**
	 * SET-mode merge: for each existing row, a file entry with the same symbol supplies
	 * destination, strategy and percentages, and rows without one get a zeroed array of the new
	 * size. File symbols not already in the table are ignored. The Vector clone is shallow, so
	 * these updates change the row objects themselves.
	 */
	private void setVwapSymbolData() {
		try {
			String symbolFile = this.fileTextField.getText();
			if ((symbolFile == null) || (symbolFile.length() == 0)) {
				throw new VwapException(VwapError.file_not_selected_error, new Object[0]);
			}
			Map symbolData = FileLoader.loadVWAPSymbolFile(symbolFile);
			if (symbolData.size() == 0) {
				return;
			}
			// Overwritten from the first entry, since an empty map has already returned above.
			int buckets = 13;
			Iterator ite =
				symbolData.values().iterator();
			if (ite.hasNext()) {
				VwapSymbolData data = (VwapSymbolData) ite.next();
				buckets = data.getExecutionPercent().length - 2;
			}
			if (buckets < 0) {
				throw new VwapException(
					VwapError.percentage_execution_two_values_error, new Object[0]);
			}
			Vector symbols = (Vector) this.tableModel.getModel().clone();
			int symbolCount = symbols.size();
			for (int i = 0; i < symbolCount; i++) {
				VwapSymbolData currentData =
					(VwapSymbolData) symbols.get(i);
				VwapSymbolData newData =
					(VwapSymbolData) symbolData.get(currentData.getSymbol());
				if (newData != null) {
					currentData.setDestination(newData.getDestination());
					currentData.setExecutionStrategy(newData.getExecutionStrategy());
					currentData.setExecutionPercent(newData.getExecutionPercent());
				} else {
					currentData.setExecutionPercent(new double[buckets + 2]);
				}
			}
			setTableData(symbols, buckets);
			this.bucketOptionsCB.setSelectedIndex(0);
			this.bucketsTextField.setText(Integer.toString(buckets));
		} catch (Throwable t) {
			t.printStackTrace();
			showErrorMessage(t.getMessage());
		}
	}

	/**
	 * Replaces each row's percentages with averaged historic volumes. Called on the event thread,
	 * it restarts itself on a new thread and returns, so the lookup runs off that thread and the
	 * table is updated later through setTableData.
	 */
	private void loadVWAPHistoricData() {
		if (EventQueue.isDispatchThread()) {
			new Thread() {
				@Override
				public void run() {
					loadVWAPHistoricData();
				}
			}.start();
			return;
		}
		ProgressComboBox progressComboBox =
			StatusController.getInstance().getProgressComboBox();
		try {
			String startTime = null;
			if (!this.startNowCheckBox.isSelected()) {
				Date sTime = (Date) this.startTimeSpinner.getValue();
				startTime = getFormattedTime(sTime);
			} else {
				// With Now checked, the current clock time is the start of the historic window.
				Calendar cal = Calendar.getInstance();
				startTime = getFormattedTime(cal.getTime());
			}
			Date eTime = (Date) this.endTimeSpinner.getValue();
			String endTime = getFormattedTime(eTime);
			int buckets = getNumberOfBuckets();
			int days = getNumberOfDays();

			Vector symbolData = (Vector) this.tableModel.getModel().clone();
			int symCount = symbolData.size();
			String[] symbols = new String[symCount];
			for (int i = 0; i < symCount; i++)
				symbols[i] =
					((VwapSymbolData) symbolData
						.get(i)).getSymbol();
			// The start message is posted before the empty-table check, so an empty table shows
			// this message followed by the error.
			progressComboBox.addMessage("Getting VWAP Data..",
					ProgressComboBox.MessageType.NORMAL);
			if (symbols.length == 0) {
				throw new VwapException(VwapError.symbols_not_loaded_error, new Object[0]);
			}
			progressComboBox.startAnimation();
			Map dataMap =
				VwapHistoricData.getInstance().getAverageExecutedVolumes(
					symbols, days, buckets,
					startTime, endTime);
			// A null result returns without changing rows; the finally block still posts the
			// success message.
			if (dataMap == null)
				return;
			// Each row is replaced by its copy in the cloned Vector before it is changed, and the
			// finished Vector is handed to setTableData. Historic values fill indices 2 onward:
			// with 13 buckets, execPercent[0..12] go to values[2..14]. Symbols missing from the
			// result get all zeros.
			for (int i = 0; i < symCount; i++) {
				VwapSymbolData currentData =
					((VwapSymbolData) symbolData.get(i)).copy();
				symbolData.set(i, currentData);
				double[] execPercent =
					(double[]) dataMap.get(currentData.getSymbol());
				if (execPercent != null) {
					double[] values = new double[buckets + 2];
					for (int j = 0; j < buckets; j++)
						values[j + 2] = execPercent[j];
					currentData.setExecutionPercent(values);
				} else {
					currentData.setExecutionPercent(new double[buckets + 2]);
				}
			}
			setTableData(symbolData, buckets);
		} catch (Throwable t) {
			// Clearing the local after reporting keeps the finally block from also posting "Got
			// VWAP Data".
			if (progressComboBox != null) {
				progressComboBox.addMessage(t.getMessage(),
					ProgressComboBox.MessageType.ERROR);
				progressComboBox.stopAnimation();
				progressComboBox = null;
			}
			return;
		} finally {
			if (progressComboBox != null) {
				progressComboBox.addMessage(
					"Got VWAP Data",
					ProgressComboBox.MessageType.NORMAL);
				progressComboBox.stopAnimation();
			}
		}
	}

	/**
	 * Zero-pads to HH:mm for the historic query, so 9:05 becomes "09:05", unlike the unpadded form
	 * getVwapData stores.
	 */
	private String getFormattedTime(Date date) {
		String hour =
			(date.getHours() > 9) ? Integer.toString(date
				.getHours()) : "0" + date
				.getHours();
		String mts =
			(date.getMinutes() > 9) ? Integer.toString(date
				.getMinutes()) : "0" + date
				.getMinutes();
		return hour + ":" + mts;
	}

	/**
	 * Empty text gives days_not_set_error and non-integer text gives invalid_day_error with the
	 * text; any integer, including 0 or negative, is returned as is.
	 */
	private int getNumberOfDays() throws Throwable {
		String value = null;
		try {
			value = this.daysField.getText();
			if ((value == null) || (value.length() == 0)) {
				throw new VwapException(VwapError.days_not_set_error, new Object[0]);
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new VwapException(VwapError.invalid_day_error,
					new Object[] {value});
		}
	}

	/**
	 * Posts the update to the event thread so background callers can use it. The column structure
	 * and renderers are rebuilt only when the bucket count changes; the rows are always replaced.
	 */
	private void setTableData(Vector symbols, int buckets) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (buckets != VwapPanel.this.tableModel.buckets) {
					VwapPanel.this.tableModel.buckets = buckets;
					VwapPanel.this.tableModel.fireTableStructureChanged();
					VwapPanel.this.addCellRenderers();
				}
				VwapPanel.this.tableModel.setModel(symbols, buckets);
			}
		});
	}

	/**
	 * Maps each selected view row through the sorter so sorting does not change which model rows
	 * are returned.
	 */
	private VwapSymbolData[] getSelectedVwapSymbolData() {
		int[] tableRows = this.symbolTable.getSelectedRows();
		VwapSymbolData[] data = new VwapSymbolData[tableRows.length];
		for (int i = 0; i < tableRows.length; i++) {
			data[i] =
				(VwapSymbolData) this.tableModel.getRow(this.sorter
					.getModelRow(tableRows[i]));
		}
		return data;
	}

	/**
	 * Shown through invokeLater so it can be called from any thread; the dialog appears after the
	 * current event finishes.
	 */
	private void showErrorMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(VwapPanel.this, message, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * NEW resets the customer, account and strategy fields; the other modes load the basket first,
	 * so initializeFields sees filled fields when it applies enabled states. A non-NEW call with a
	 * null basket keeps whatever the form last held. Each call builds a new modal dialog owned by
	 * the nearest Frame, restores the position saved for that title or centers it, and blocks in
	 * setVisible until the dialog is disposed.
	 */
	public void showDialog(Component parent, String title, int actionType,
			Basket b) {
		if (actionType == ACTION_TYPE.NEW)
			this.custAccStrat.resetFields();
		else if (((actionType == ACTION_TYPE.EDIT)
				|| (actionType == ACTION_TYPE.SET)
				|| (actionType == ACTION_TYPE.VIEW)) && (b != null)) {
			setBasket(b);
		}
		setActionType(actionType);
		Frame frame = null;
		if (parent instanceof Frame)
			frame = (Frame) parent;
		else
			frame =
				(Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		this.dialog = new BaseDialog(frame, title, true);
		this.dialog.getContentPane().add("Center", this);
		this.dialog.pack();
		if (ComponentScrSettingsCache.getInstance()
			.hasCompScrSettings(this.dialog.getTitle())) {
			ComponentScrSettingsCache.getInstance().restoreComponent(
				this.dialog.getTitle(),
				this.dialog);
		} else {
			MultiMonitorUtilities.centerComponent(this.dialog);
		}
		this.dialog.setVisible(true);
	}

	/**
	 * Every item reports to actionPerformed, which dispatches on the event source; the strategy
	 * items sit under a submenu after a separator.
	 */
	private void createPopupMenus() {
		this.addRowMenuItem = new JMenuItem("Add Row");
		this.addRowMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.addRowMenuItem);
		this.deleteRowMenuItem = new JMenuItem("Delete Row");
		this.deleteRowMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.deleteRowMenuItem);
		this.invertSelectionMenuItem =
			new JMenuItem("Invert Selection");
		this.invertSelectionMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.invertSelectionMenuItem);
		this.selectAllMenuItem = new JMenuItem("Select All");
		this.selectAllMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.selectAllMenuItem);
		this.setStrategyMenuItem = new JMenuItem("Set Strategy");
		this.setStrategyMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.setStrategyMenuItem);
		this.setDestinationMenuItem = new JMenuItem("Set Destination");
		this.setDestinationMenuItem.addActionListener(this);
		this.popupInsideTable.add(this.setDestinationMenuItem);
		this.popupInsideTable.addSeparator();
		this.strategyMenu = new JMenu("Order Strategy");
		this.popupInsideTable.add(this.strategyMenu);
		this.newStrategyMenuItem = new JMenuItem("New");
		this.strategyMenu.add(this.newStrategyMenuItem);
		this.newStrategyMenuItem.addActionListener(this);
		this.editStrategyMenuItem = new JMenuItem("Edit");
		this.strategyMenu.add(this.editStrategyMenuItem);
		this.editStrategyMenuItem.addActionListener(this);
	}

	/**
	 * NEW removes every selected row. EDIT and SET remove only rows whose symbol is not in the
	 * basket or does not appear in any wave; the rest stay and are listed in an error dialog. VIEW
	 * removes nothing.
	 */
	private void deleteRows() {
		VwapSymbolData[] data = getSelectedVwapSymbolData();
		if (data.length == 0) {
			showErrorMessage("Select rows to delete");
			return;
		}
		if (this.action_type == ACTION_TYPE.NEW) {
			this.tableModel.remove(data);
		} else if ((this.action_type == ACTION_TYPE.EDIT)
				|| (this.action_type == ACTION_TYPE.SET)) {
			ArrayList symbolsToDelete = new ArrayList();
			ArrayList symbolsNotToDelete = new ArrayList();
			HashSet symbolsCommitted = getCommittedSymbols(this.basket);
			int length = data.length;
			for (int i = 0; i < length; i++) {
				BasketSymbolStatus bss =
					this.basket.getSymbol(data[i].getSymbol());
				if ((bss == null)
						|| (!symbolsCommitted.contains(bss
							.getSymbol()))) {
					symbolsToDelete.add(data[i]);
					continue;
				}
				symbolsNotToDelete.add(data[i].getSymbol());
			}
			if (symbolsToDelete.size() > 0) {
				this.tableModel.remove((VwapSymbolData[]) symbolsToDelete
					.toArray(new VwapSymbolData[0]));
			}
			if (symbolsNotToDelete.size() > 0) {
				JPanel panel = new JPanel(new BorderLayout());
				JList list = new JList((String[]) symbolsNotToDelete
					.toArray(new String[0]));
				list.setVisibleRowCount(4);
				JScrollPane jsp = new JScrollPane(list);
				JLabel label =
					new JLabel(
						"You cannot delete already executed symbols:");
				label.setFont(new Font("courier", Font.BOLD, 16));
				panel.add(label, "North");
				panel.add(jsp, "Center");
				JOptionPane.showMessageDialog(this, panel, "Delete Rows",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Collects the symbols of every status in every wave of the basket; a symbol found here has
	 * already been sent and cannot be deleted.
	 */
	private HashSet getCommittedSymbols(Basket b) {
		HashSet symbolsCommitted = new HashSet();
		Vector waves = b.getWaves();
		int size = waves.size();
		for (int i = 0; i < size; i++) {
			Wave w = (Wave) waves.get(i);
			for (Iterator ite = w.getStatusSymbols().iterator(); ite
				.hasNext();) {
				symbolsCommitted
					.add(((WaveSymbolStatus) ite.next())
							.getSymbol());
			}
		}
		return symbolsCommitted;
	}

	/**
	 * displayPopup disables this item when the table is empty, so the interval always ends at a
	 * real row.
	 */
	private void selectAllRows() {
		this.symbolTable.setRowSelectionInterval(0, this.tableModel
			.getRowCount() - 1);
	}

	/**
	 * Toggles each view row on its own, so any mix of selected rows is inverted exactly.
	 */
	private void invertSelection() {
		int rowCount = this.symbolTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (this.symbolTable.isRowSelected(i)) {
				this.symbolTable.removeRowSelectionInterval(i, i);
			} else {
				this.symbolTable.addRowSelectionInterval(i, i);
			}
		}
	}

	private void setStrategyToSelected() {
		VwapSymbolData[] symbolData = getSelectedVwapSymbolData();
		if (symbolData.length == 0) {
			showErrorMessage("Select symbols to set strategy");
			return;
		}
		String strategy = getStrategy();
		if (strategy != null) {
			setStrategy(strategy, symbolData);
		}
	}

	private void setStrategyToAll() {
		Vector data = this.tableModel.getModel();
		if (data.size() == 0) {
			showErrorMessage("Add rows to set strategy");
			return;
		}
		String strategy = getStrategy();
		if (strategy != null) {
			VwapSymbolData[] symbolData =
				new VwapSymbolData[data.size()];
			for (int i = 0; i < data.size(); i++)
				symbolData[i] =
					(VwapSymbolData) this.tableModel
						.getRow(i);
			setStrategy(strategy, symbolData);
		}
	}

	/**
	 * Changes the row objects directly, so the table is told afterwards that every row may have
	 * changed.
	 */
	private void setStrategy(String strategy, VwapSymbolData[] symbolData) {
		int length = symbolData.length;
		for (int i = 0; i < length; i++) {
			symbolData[i].setExecutionStrategy(strategy);
		}
		updateTableRows();
	}

	/**
	 * The guard avoids firing an update for the range 0 to -1 on an empty table.
	 */
	private void updateTableRows() {
		int rows = this.tableModel.getRowCount();
		if (rows > 0)
			this.tableModel.fireTableRowsUpdated(0, rows - 1);
	}

	private void setDestinationToAll() {
		Vector data = this.tableModel.getModel();
		if (data.size() == 0) {
			showErrorMessage("Add rows to set strategy");
			return;
		}
		String[] destinations = getDestinations();
		if (destinations != null) {
			VwapSymbolData[] symbolData =
				new VwapSymbolData[data.size()];
			for (int i = 0; i < data.size(); i++)
				symbolData[i] =
					(VwapSymbolData) this.tableModel
						.getRow(i);
			setDestination(destinations, symbolData);
		}
	}

	private void setDestinationToSelected() {
		VwapSymbolData[] symbolData = getSelectedVwapSymbolData();
		if (symbolData.length == 0) {
			showErrorMessage("Select symbols to set Destination");
			return;
		}
		String[] destinations = getDestinations();
		if (destinations != null)
			setDestination(destinations, symbolData);
	}

	/**
	 * Asks for one destination for listed symbols and one for OTC symbols. Picking a listed firm
	 * copies its index into the OTC box, which can still be changed afterwards. Returns null
	 * unless OK (option 0) is pressed.
	 */
	private String[] getDestinations() {
		String[] firms = getFirms();
		JPanel panel = new JPanel(new SpringLayout());
		final JComboBox listedDestBox = new JComboBox(firms);
		listedDestBox.setSelectedIndex(0);
		panel.add(new JLabel("Listed:"));
		panel.add(listedDestBox);
		final JComboBox otcDestBox = new JComboBox(firms);
		otcDestBox.setSelectedIndex(0);
		panel.add(new JLabel("OTC:"));
		panel.add(otcDestBox);
		LayoutUtilities.makeCompactGrid(panel, 2, 2, 6, 0, 6, 3);
		listedDestBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otcDestBox.setSelectedIndex(listedDestBox
					.getSelectedIndex());
			}
		});
		String[] destinations = new String[2];
		if (0 == JOptionPane
			.showConfirmDialog(this, panel, "Select Destinations",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE)) {
			destinations[0] = (String) listedDestBox.getSelectedItem();
			destinations[1] = (String) otcDestBox.getSelectedItem();
			return destinations;
		}
		return null;
	}

	/**
	 * With a filter config from setBasket, refreshes the mediator and returns the string form of
	 * its non-null combo items; without one, returns every firm in the remote table.
	 */
	private String[] getFirms() {
		if (filterConfig != null) {
			DEST_MEDIATOR.refreshNow(filterConfig);
			ComboBoxModel model = DEST_MEDIATOR.getComboBoxModel();
			List<String> validFirms = new ArrayList<String>();
			int size = model.getSize();
			for (int i = 0; i < size; i++) {
				Object item = model.getElementAt(i);
				if (item != null)
					validFirms.add(item.toString());
			}
			return validFirms.toArray(new String[0]);
		}
		return ZConnection.getInstance().getRemoteTable().getFirms();
	}

	/**
	 * Offers the strategy names known to VwapCollection with the first preselected; returns null
	 * when none are loaded or the user cancels.
	 */
	private String getStrategy() {
		String[] strategies =
			(String[]) VwapCollection.getInstance().getAllExecutionStrategies().keySet()
					.toArray(new String[0]);
		if (strategies.length == 0) {
			showErrorMessage("No Strategies are loaded. Load a new strategy");
			return null;
		}
		return (String) JOptionPane.showInputDialog(this,
				"Select a strategy", "Set Strategy",
				JOptionPane.PLAIN_MESSAGE, null,
				strategies, strategies[0]);
	}

	/**
	 * ZOrder.isListed picks the column: listed symbols get destination[0], all others get
	 * destination[1].
	 */
	private void setDestination(String[] destination,
			VwapSymbolData[] symbolData) {
		int lengthJ = symbolData.length;
		for (int j = 0; j < lengthJ; j++) {
			if (ZOrder.isListed(symbolData[j].getSymbol()))
				symbolData[j].setDestination(destination[0]);
			else
				symbolData[j].setDestination(destination[1]);
		}
		updateTableRows();
	}

	/**
	 * Called on both press and release because the popup trigger arrives on press on some
	 * platforms and on release on others. In VIEW mode the editing items are disabled but Add Row
	 * and the strategy submenu stay enabled; otherwise items that act on rows need at least one
	 * row.
	 */
	private void displayPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (this.action_type == ACTION_TYPE.VIEW) {
				this.deleteRowMenuItem.setEnabled(false);
				this.selectAllMenuItem.setEnabled(false);
				this.setStrategyMenuItem.setEnabled(false);
				this.setDestinationMenuItem.setEnabled(false);
				this.invertSelectionMenuItem.setEnabled(false);
			} else {
				boolean dataExists =
					this.symbolTable.getRowCount() > 0;
				this.deleteRowMenuItem.setEnabled(dataExists);
				this.selectAllMenuItem.setEnabled(dataExists);
				this.setStrategyMenuItem.setEnabled(dataExists);
				this.setDestinationMenuItem.setEnabled(dataExists);
				this.invertSelectionMenuItem.setEnabled(dataExists);
			}
			this.popupInsideTable.show(e.getComponent(), e
				.getX(), e.getY());
		}
	}

	/**
	 * Click, enter and exit are not used; only press and release drive the popup.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		displayPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		displayPopup(e);
	}

	/**
	 * Looks up the Strat, Stopped and Dest columns by header name, so those names must exist in
	 * the model. The strategy model is rebuilt on every call from the collection, while the
	 * destination model is built once and reused. The Dest editor is created in refreshing mode so
	 * it can switch to the filtered destination list.
	 */
	private void addCellRenderers() {
		this.execStrategyComboModel =
			new DefaultComboBoxModel(new Vector(
				VwapCollection.getInstance()
					.getAllExecutionStrategies().keySet()));
		TableColumn tableColumn = this.symbolTable.getColumn("Strat");
		VwapPanel.ComboBoxRenderer stratRenderer =
			new ComboBoxRenderer();
		tableColumn.setCellRenderer(stratRenderer);
		tableColumn.setCellEditor(new ComboBoxEditor(
			this.execStrategyComboModel));
		tableColumn = this.symbolTable.getColumn("Stopped");
		HoldRenderer holdRenderer = new HoldRenderer();
		tableColumn.setCellRenderer(holdRenderer);
		tableColumn.setCellEditor(new HoldEditor(new HoldRenderer()));
		if (this.destinationComboModel == null) {
			this.destinationComboModel =
				new DefaultComboBoxModel(getFirms());
		}
		tableColumn = this.symbolTable.getColumn("Dest");
		ComboBoxRenderer destRenderer = new ComboBoxRenderer();
		tableColumn.setCellRenderer(destRenderer);
		tableColumn.setCellEditor(new ComboBoxEditor(
			this.destinationComboModel, true));
	}

	/**
	 * Unlike the strategy callbacks, these update the model directly on the calling thread.
	 */
	@Override
	public void vwapDataAdded(String dataName) {
		this.vwapComboModel.addElement(dataName);
	}

	@Override
	public void vwapDataRemoved(String dataName) {
		this.vwapComboModel.removeElement(dataName);
	}

	/**
	 * The model backs a live table editor, so the change is posted to the event thread.
	 */
	@Override
	public void executionStrategyAdded(final String strategyName) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				VwapPanel.this.execStrategyComboModel.addElement(strategyName);
			}
		});
	}

	@Override
	public void executionStrategyRemoved(final String strategyName) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				VwapPanel.this.execStrategyComboModel
					.removeElement(strategyName);
			}
		});
	}

	/**
	 * One combo is reused for every cell: each render stores the cell value, and getSelectedItem
	 * returns it, so the combo paints that value even when it is not in the combo's own list.
	 */
	class ComboBoxRenderer extends JComboBox
			implements TableCellRenderer {
		private Object selectedItem;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			this.selectedItem = value;
			return this;
		}

		@Override
		public Object getSelectedItem() {
			return this.selectedItem;
		}
	}

	/**
	 * Wraps a new JComboBox over the given model. In destination mode with a filter config
	 * present, each edit start refreshes the mediator and swaps in its filtered model before
	 * selecting the cell's current value.
	 */
	public class ComboBoxEditor extends DefaultCellEditor {
		JComboBox comboBox;
		private boolean changeModelForDestinations = false;

		public ComboBoxEditor(ComboBoxModel comboBoxModel) {
			this(comboBoxModel, false);
		}

		public ComboBoxEditor(ComboBoxModel comboBoxModel,
				boolean changeModelForDestinations) {
			super(new JComboBox(comboBoxModel));
			this.changeModelForDestinations = changeModelForDestinations;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {
			this.comboBox = ((JComboBox) getComponent());
			if ((this.changeModelForDestinations)
					&& (VwapPanel.this.filterConfig != null)) {
				VwapPanel.this.DEST_MEDIATOR.refreshNow(VwapPanel.this.filterConfig);
				this.comboBox.setModel(VwapPanel.this.DEST_MEDIATOR
					.getComboBoxModel());
			}
			ComboUtilities.setSelectedItem(this.comboBox, value,
				false);
			return this.comboBox;
		}
	}

	/**
	 * Uses a checkbox as the editor for the Stopped column; releasing a single click ends editing
	 * right away, so a toggle is committed without leaving the cell. Alignment 0 is
	 * SwingConstants.CENTER.
	 */
	public class HoldEditor extends DefaultCellEditor {
		VwapPanel.HoldRenderer renderer;

		public HoldEditor(VwapPanel.HoldRenderer r) {
			super(r);
			this.renderer = r;
			this.renderer.setHorizontalAlignment(0);
			this.renderer.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.getClickCount() == 1)
						VwapPanel.HoldEditor.this.stopCellEditing();
				}
			});
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {
			// The cell value must be a Boolean; null would fail when unboxed.
			this.renderer.setSelected(((Boolean) value).booleanValue());
			return this.renderer;
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}
	}

	/**
	 * A single centered checkbox paints every Stopped cell from the cell's Boolean value.
	 */
	class HoldRenderer extends JCheckBox implements TableCellRenderer {
		public HoldRenderer() {
			setHorizontalAlignment(0);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setSelected(((Boolean) value).booleanValue());
			return this;
		}
	}

	/**
	 * Shows a right-click popup on the table header and remembers the clicked model column in
	 * colIndex, which the later menu action sends to the panel's listener as the event ID.
	 */
	public class HeaderMouseAdapter
			extends MouseAdapter
			implements ActionListener {
		JTable table;
		TableColumnModel columnModel;
		JMenuItem MIsetValueAll;
		JMenuItem MIsetValueSelected;
		JMenuItem MIcheckAll;
		JMenuItem MIuncheckAll;
		JMenuItem MIinvertAll;
		ActionListener listener;
		JPopupMenu pm;
		VwapTableModel tableModel;
		int colIndex;
		String colName;

		public HeaderMouseAdapter(JTable table, VwapTableModel tableModel,
				ActionListener listener) {
			this.table = table;
			this.tableModel = tableModel;
			this.listener = listener;
			this.pm = new OnScreenPopupMenu();
			this.MIsetValueAll = new JMenuItem("Set Value To All");
			this.MIsetValueAll.addActionListener(this);
			this.pm.add(this.MIsetValueAll);
			this.MIsetValueSelected = new JMenuItem("Set Value To Selected");
			this.MIsetValueSelected.addActionListener(this);
			this.pm.add(this.MIsetValueSelected);
			this.MIcheckAll = new JMenuItem("Check All");
			this.MIcheckAll.addActionListener(this);
			this.pm.add(this.MIcheckAll);
			this.MIuncheckAll = new JMenuItem("Uncheck All");
			this.MIuncheckAll.addActionListener(this);
			this.pm.add(this.MIuncheckAll);
			this.MIinvertAll = new JMenuItem("Invert Checked");
			this.MIinvertAll.addActionListener(this);
			this.pm.add(this.MIinvertAll);
			this.columnModel = table.getColumnModel();
		}

		@Override
		public void mousePressed(MouseEvent me) {
			// Ends any open cell edit so header actions work on committed values.
			if (this.table.getCellEditor() != null)
				this.table.getCellEditor().stopCellEditing();
			// Mask 0x4 is InputEvent.BUTTON3_MASK, so only right-button presses open the menu.
			if ((me.getModifiers() & 0x4) > 0) {
				int x = me.getX();
				this.colIndex = this.columnModel.getColumnIndexAtX(x);
				// Converts to the model index so the column checks below still hold after columns
				// are dragged to new positions.
				this.colIndex =
					this.table.convertColumnIndexToModel(this.colIndex);
				// The column before the last gets the check, uncheck and invert items. Columns 1
				// through 3 + buckets, plus the strategy (count-3) and destination (count-1)
				// columns, get the set-value items; with 13 buckets that covers columns 1 to 16.
				// Any other column gets no menu.
				if (this.colIndex == this.tableModel.getColumnCount() - 2) {
					this.MIsetValueAll.setVisible(false);
					this.MIsetValueSelected.setVisible(false);
					this.MIcheckAll.setVisible(true);
					this.MIuncheckAll.setVisible(true);
					this.MIinvertAll.setVisible(true);
				} else if (((this.colIndex > 0)
						&& (this.colIndex < 4 + this.tableModel.buckets))
						|| (this.colIndex == this.tableModel.getColumnCount() - 3)
						|| (this.colIndex == this.tableModel.getColumnCount() - 1)) {
					this.MIsetValueAll.setVisible(true);
					this.MIsetValueSelected.setVisible(true);
					this.MIcheckAll.setVisible(false);
					this.MIuncheckAll.setVisible(false);
					this.MIinvertAll.setVisible(false);
				} else
					return;
				// Column 2 passes the range check above but never shows the menu.
				if (this.colIndex != 2) {
					this.pm.show(me.getComponent(), x, me.getY());
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Translates the chosen item into the command string the panel's header listener
			// expects, carrying the column chosen at press time.
			Object source = e.getSource();
			if (source == this.MIcheckAll) {
				this.listener.actionPerformed(new ActionEvent(this,
						this.colIndex, "check all"));
			} else if (source == this.MIuncheckAll) {
				this.listener.actionPerformed(new ActionEvent(this,
						this.colIndex, "uncheck all"));
			} else if (source == this.MIinvertAll) {
				this.listener.actionPerformed(new ActionEvent(this,
						this.colIndex, "invert checked"));
			} else if (source == this.MIsetValueAll) {
				this.listener.actionPerformed(new ActionEvent(this,
						this.colIndex, "set value"));
			} else if (source == this.MIsetValueSelected) {
				this.listener.actionPerformed(new ActionEvent(this,
						this.colIndex, "set value selected"));
			}
		}
	}
}

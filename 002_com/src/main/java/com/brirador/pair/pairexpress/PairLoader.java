/*
 * Turns pair definitions, whether entered in a dialog panel, parsed from strings or read from a
 * text file, into index baskets and hands them to the running pairs algorithm; it also writes
 * existing pairs baskets back to a file. A lazily built singleton, which PairsConfig can swap for
 * a subclass named by class, is the entry point. The dialog paths show a confirm pane on the
 * calling thread, then read the panel and build or edit baskets on a new background thread. On
 * failure they report on the Swing thread and reopen the same dialog. Each new basket gets an ID
 * made from its two symbols plus a timestamp, and the load and save choosers share the last chosen
 * file path.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorFileChooserPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.pair.IPairManager;
import com.brirador.pair.PairManager;
import com.brirador.pair.gui.PairPanel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class PairLoader {
	private static PairLoader pairLoader = null;
	private static final String className = "PairLoader";

	/**
	 * Lazily builds the single instance. If PairsConfig names a loader class, it is loaded
	 * reflectively and must be a PairLoader subclass with a no-argument constructor. If creation
	 * throws, the error is only logged, the field stays null and null is returned, so the next
	 * call tries again.
	 */
	public static synchronized PairLoader getInstance() {
		if (pairLoader == null) {
			synchronized (PairLoader.class) {
				if (pairLoader == null) {
					try {
						String PAIR_LOADER_NAME = PairsConfig.getPairsConfig()
								.getPairLoaderName();
						if (PAIR_LOADER_NAME != null
								&& PAIR_LOADER_NAME.length() > 0) {
							Class clazz = Class.forName(PAIR_LOADER_NAME);
							pairLoader = (PairLoader) clazz.newInstance();
						} else
							pairLoader = new PairLoader();
					} catch (Exception e) {
						Log.error(
								className,
								"getInstance",
								"Error in creating the instance of PairLoader",
								e);
					}
				}
			}
		}
		return pairLoader;
	}

	/**
	 * Protected, so instances come from getInstance or from subclasses.
	 */
	protected PairLoader() {
	}

	public void loadPair() {
		try {
			PairPanel pairPanel = null;
			// The panel class can also be swapped through PairsConfig; an empty or null name falls
			// back to the plain PairPanel.
			String PAIR_PANEL_NAME = PairsConfig.getPairsConfig()
					.getPairsEntryGUIName();
			if (PAIR_PANEL_NAME != null && PAIR_PANEL_NAME.length() > 0) {
				Class clazz = Class.forName(PAIR_PANEL_NAME);
				pairPanel = (PairPanel) clazz.newInstance();
			} else
				pairPanel = new PairPanel();
			loadPair(pairPanel);

		} catch (Exception e) {
			Log.error(className, "loadPair",
					"Exception occurs when loading the pair", e);
		}
	}

	/**
	 * The confirm dialog returns 0 for OK. On any failure the same panel is shown again with the
	 * user's entries still in it, so the user can correct them and retry; Cancel ends that loop.
	 */
	public void loadPair(final PairPanel pairPanel) {
		boolean loadPair = 0 == MultiMonitorOptionPane.showConfirmDialog(
				AlgorithmManager.getMainFrame(), pairPanel, "Load Pair",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);

		if (loadPair) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PairData pairData = pairPanel.getFields();
						loadPair(pairData);
					} catch (final Exception e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// The class is compared exactly, so a subclass of
								// ErrorListException goes to the generic showError instead of the
								// list view.
								if (e.getClass() == ErrorListException.class)
									displayError("loadPair",
											(ErrorListException) e);
								else
									ErrorMessages.showError(e, "Load Pair Error");
								Log.logException(5, e);
								loadPair(pairPanel);
							}
						});
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Builds one basket and adds it as a one-element array. A null result, possible from an
	 * overriding createIndexBasket, becomes an exception here.
	 */
	public void loadPair(PairData pairData) throws Exception {
		Basket basket = null;
		try {
			basket = createIndexBasket(pairData);
		} catch (BasketException e) {
			throw e;
		}
		if (basket == null) {
			throw new Exception("Basket Creation Failed while Loading Pair");
		}

		addToAlgorithm(new Basket[] { basket });
	}

	/**
	 * Accepts only baskets of algorithm type 2 that carry their pair definition as algorithm data.
	 * The current hold state is copied from the live basket over whatever the stored string held.
	 * Failures while building the panel are logged, not thrown.
	 */
	public void editPair(Basket basket) throws Throwable {
		if (basket.getAlgorithmType() != 2) {
			throw new Throwable("Not a Pairs Basket");
		}
		if (basket.getAlgorithmData() == null) {
			throw new Throwable("Pairs information is not set in basket");
		}
		PairData data = PairData.parsePairData((String) basket
				.getAlgorithmData());
		data.hold = basket.isActionHeld();

		try {
			PairPanel pairPanel = null;
			String PAIR_PANEL_NAME = PairsConfig.getPairsConfig()
					.getPairsEntryGUIName();
			if (PAIR_PANEL_NAME != null && PAIR_PANEL_NAME.length() > 0) {
				Class clazz = Class.forName(PAIR_PANEL_NAME);
				pairPanel = (PairPanel) clazz.newInstance();
			} else
				pairPanel = new PairPanel();

			pairPanel.setFields(data);
			editPair(basket, pairPanel);
		} catch (Exception e) {
			Log.error(className, "editPair",
					"Exception occurs when editing the pair", e);
		}
	}

	/**
	 * Looks the basket up by ID in the shared basket store and passes the result on unchanged.
	 */
	public void editPair(String basketId, PairData pairData) {
		editPair(ZConnection.getBasketStore().get(basketId), pairData);
	}

	/**
	 * Sends one edit carrying the re-serialised pair data and the hold flag.
	 */
	public void editPair(Basket basket, PairData pairData) {
		EditBasket editBasket = new EditBasket();
		editBasket.setAlgorithmData(pairData.toString());
		editBasket.setHold(pairData.hold);
		basket.edit(editBasket);
	}

	/**
	 * Works the same way as the load dialog. Any Throwable while reading the fields or applying
	 * the edit reopens this dialog, titled with the basket ID.
	 */
	public void editPair(final Basket basket, final PairPanel pairPanel) {
		final String title = "Edit Pair: " + basket.getID();
		boolean editPair = 0 == MultiMonitorOptionPane.showConfirmDialog(
				AlgorithmManager.getMainFrame(), pairPanel, title,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);

		if (editPair) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PairData data = pairPanel.getFields();
						editPair(basket, data);
					} catch (final Throwable t) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								Log.logException(5, t);
								ErrorMessages.showError(t, title);
								editPair(basket, pairPanel);
							}
						});
					}
				}
			});
			t.start();
		}
	}

	public void loadPairsFromFile() throws Throwable {
		ArrayList pairData = loadPairData();
		loadPairs(pairData);
	}

	/**
	 * Parses each string with the one-argument parsePairData, unlike the file path, which passes a
	 * pair manager.
	 */
	public void loadPairs(String dataString[]) throws Throwable {
		int size = dataString.length;
		ArrayList pairDataList = new ArrayList();
		for (int i = 0; i < size; i++) {
			pairDataList.add(PairData.parsePairData(dataString[i]));
		}
		loadPairs(pairDataList);
	}

	/**
	 * Creates a basket for each pair and adds them to the pairs algorithm.
	 * 
	 * @param pairDataList
	 *            list of PairData
	 */
	public void loadPairs(List pairDataList) throws Exception {
		// Every basket is created before any is added, so a failure on one entry adds none of
		// them. An empty list does nothing.
		int size = pairDataList.size();
		if (size > 0) {
			Basket[] baskets = new Basket[size];
			for (int i = 0; i < size; i++) {
				baskets[i] = createIndexBasket((PairData) pairDataList.get(i));
			}
			addToAlgorithm(baskets);
		}
	}

	/**
	 * Stores the chosen absolute path in filePath, which the next getFileChooser opens at, and in
	 * the preferences so it is kept.
	 */
	public void savePath(JFileChooser chooser) {
		filePath = chooser.getSelectedFile().getAbsolutePath();
		PreferenceRegistry.setPairsFileChooserPath(new File(filePath));
	}

	/**
	 * Skips baskets that are not algorithm type 2 or have no data; the rest are written as their
	 * stored data strings.
	 */
	public void savePairs(Basket[] baskets) throws Throwable {
		List<String> pairDataList = new ArrayList<String>();
		for (int i = 0, length = baskets.length; i < length; i++) {
			if (baskets[i].getAlgorithmType() == 2) {
				Object data = baskets[i].getAlgorithmData();
				if (data != null)
					pairDataList.add((String) data);
			}
		}
		savePair(pairDataList);
	}

	/**
	 * Cancel returns without writing. FileWriter is opened without append, so an existing file is
	 * replaced.
	 */
	public void savePair(List<String> pairDataList) throws Throwable {
		PrintWriter out = null;
		try {
			JFileChooser chooser = getFileChooser("Save Pairs");
			int state = chooser.showSaveDialog(AlgorithmManager.getMainFrame());

			if (state == JFileChooser.CANCEL_OPTION)
				return;
			File file = chooser.getSelectedFile();
			if (file == null) {
				throw new Throwable("File not selected");
			}
			savePath(chooser);
			out = new PrintWriter(new FileWriter(file));
			// The header starts with "#", so loadPairData skips it and a saved file can be loaded
			// back.
			out.println("# Hold,BasketID,Customer,Account,Strategy,Destination1,Destination2,Symbol1,Currency1,Symbol2,Currency2,TargetType,Target1,Target2,Max Unhedged1,Max Unhedged2,Base Currency,SpreadType,SpreadName,Ratio,Constant,BuySpread Active, BuySpread,SellSpread Active,SellSpread,BeginTime Active,BeginTime,EndTime Active,EndTime,Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty,Initiate OrderPrice,Threshold Type,Threshold Value,Buy Initiate With,Sell Initiate With,"
					+ "Hedge Qty Option, "
					+ "Hedge Ratio, "
					+ "Order Strategy,"
					+ "Sell Short, "
					+ "Odd Lot On Symbol1, "
					+ "Odd Lot On Symbol2, "
					+ "Min Hedge OrderQty1, "
					+ "Min Hedge OrderQty2, "
					+ "HedgeFX, "
					+ "FX Symbol1, "
					+ "FX Symbol2, "
					+ "FX DestinationVol Cap1, "
					+ "Vol Cap2," + "UDF Fields");
			for (final String pairDataStr : pairDataList) {
				out.println(pairDataStr);
			}
		} finally {
			// A failure while closing is only logged, so the caller sees any earlier exception
			// instead.
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				Log.error(className, "savePairs", e);
			}
		}
	}

	/**
	 * Starts the pairs algorithm on demand when it is not running. Throwables from addBasket are
	 * wrapped so callers deal only with Exception.
	 */
	public void addToAlgorithm(Basket[] basket) throws Exception {
		Log.debug(this.getClass().getName(), "addToAlgorithm",
				"Adding Pair Algorithm to Basket : " + basket);

		PairsAlgorithm algo = PTSManager.getPairsAlgorithm();
		if (algo == null) {
			PTSManager.startPairsAlgorithm();
			algo = PTSManager.getPairsAlgorithm();
			if (algo == null) {
				throw new Exception("Unable to start PairsAlgorithm");
			}
		}
		try {
			algo.addBasket(basket);
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	/**
	 * Removal does not start the algorithm. It stops at the first failure, and baskets already
	 * removed stay removed.
	 */
	public void removeFromAlgorithm(Basket[] basket) throws Exception {
		PairsAlgorithm algo = PTSManager.getPairsAlgorithm();
		if (algo == null) {
			throw new Exception("PairsAlgorithm is not running");
		}
		for (int i = 0, length = basket.length; i < length; i++) {
			try {
				algo.removeBasket(basket[i]);
			} catch (Throwable e) {
				throw new Exception(e);
			}
		}
	}

	/**
	 * The symbol array holds the two pair symbols plus one slot for each defined FX symbol when
	 * hedge_forex is set. For example, with only fx_symbol_2 defined the array has 3 slots.
	 */
	protected Basket createIndexBasket(PairData pairData) throws Exception {
		BasketSymbolStatus[] bss = null;
		if (pairData.hedge_forex) {
			if (isDefined(pairData.fx_symbol_1) && isDefined(pairData.fx_symbol_2))
				bss = new BasketSymbolStatus[4];
			else if (isDefined(pairData.fx_symbol_1) || isDefined(pairData.fx_symbol_2))
				bss = new BasketSymbolStatus[3];
			else
				bss = new BasketSymbolStatus[2];
		} else
			bss = new BasketSymbolStatus[2];

		bss[0] = BasketSymbolStatus
				.createBasketSymbolStatus(pairData.symbol_1,
						Pair.MAX_POSITION, 0.0, 2);
		bss[1] = BasketSymbolStatus
				.createBasketSymbolStatus(pairData.symbol_2,
						Pair.MAX_POSITION, 0.0, 2);
		// i starts at 1, so the pre-increment puts the first FX symbol present at index 2. In the
		// 3-slot example, fx_symbol_2 lands at index 2.
		int i = 1;
		if (pairData.hedge_forex) {
			if (isDefined(pairData.fx_symbol_1))
				bss[++i] = BasketSymbolStatus.createBasketSymbolStatus(
						pairData.fx_symbol_1, Pair.MAX_POSITION, 0.0,
						2);
			if (isDefined(pairData.fx_symbol_2))
				bss[++i] = BasketSymbolStatus.createBasketSymbolStatus(
						pairData.fx_symbol_2, Pair.MAX_POSITION, 0.0,
						2);
		}
		String time = getTimeString();
		// Symbols A and B on 5 March at 09:07:03 give "A_B0305090703". If that ID is taken, the
		// loop tries "A_B03050907032", then "...3", because index starts at 1. The check is done
		// in upper case, while the ID kept keeps the symbols' case.
		String basketID =  pairData.symbol_1
				+ "_" + pairData.symbol_2 + time;
		int index = 1;
		BasketCollection bCollection = ZConnection.getBasketStore();
		while (bCollection.containsKey(basketID.toUpperCase())) {
			basketID = pairData.symbol_1 + "_" + pairData.symbol_2
					+ time + (++index);
		}
		// Set before pairData.toString() is passed as algorithm data, so the serialised form sees
		// the final ID.
		pairData.basketID = basketID;
		Basket basket = Basket.createIndexBasket(basketID, bss,
				pairData.customer, pairData.account, pairData.strategy, 1.0,
				1, 2, pairData.toString());
		// Hold is applied as a separate edit after the basket is created.
		if (pairData.hold) {
			EditBasket editBasket = new EditBasket();
			editBasket.setHold(pairData.hold);
			basket.edit(editBasket);
		}
		return basket;
	}
	private static boolean isDefined(String value) {
		if (value != null && value.length() > 0)
			return true;
		else
			return false;
	}
	/**
	 * Builds MMddHHmmss with each field zero-padded to two digits and no year, so IDs are only
	 * distinct down to the second.
	 */
	private static String getTimeString() {
		Calendar cal = Calendar.getInstance();
		int monthValue = cal.get(Calendar.MONTH) + 1;
		String month = (monthValue < 10) ? "0" + monthValue : ""
				+ monthValue;
		String day = (cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
				+ cal.get(Calendar.DAY_OF_MONTH) : ""
				+ cal.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		String hour = (hourOfDay < 10) ? "0" + hourOfDay : ""
				+ hourOfDay;
		int minuteValue = cal.get(Calendar.MINUTE);
		String min = (minuteValue < 10) ? "0" + minuteValue : ""
				+ minuteValue;
		int secondValue = cal.get(Calendar.SECOND);
		String sec = (secondValue < 10) ? "0" + secondValue : ""
				+ secondValue;
		String time = month + day + hour + min + sec;
		return time;
	}

	/**
	 * Initialised from the preferences on construction and updated by savePath, so later choosers
	 * open where the last one was used.
	 */
	protected String filePath = PreferenceRegistry.getPairsFileChooserPath();

	/**
	 * Replaces the chooser's default filters with three extension filters and preselects the .txt
	 * one at index 1.
	 */
	protected MultiMonitorFileChooserPane getFileChooser(String title) {
		MultiMonitorFileChooserPane fileChooser = new MultiMonitorFileChooserPane(
				filePath);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileFilter[] currFilters = fileChooser.getChoosableFileFilters();
		for (int i = 0; i < currFilters.length; ++i)
			fileChooser.removeChoosableFileFilter(currFilters[i]);

		FileFilter[] fileFilters = new FileFilter[] {

		new ExtensionFileFilter("All files(*.*)", new String[] { ".*" }),
				new ExtensionFileFilter("txt files (*.txt)",
						new String[] { ".txt" }),
				new ExtensionFileFilter("txt files (*.csv)",
						new String[] { ".csv" })

		};

		for (int i = 0; i < fileFilters.length; ++i)
			fileChooser.addChoosableFileFilter(fileFilters[i]);

		fileChooser.setFileFilter(fileFilters[1]);

		return fileChooser;
	}

	/**
	 * Parses against the PairManager singleton.
	 */
	public ArrayList loadPairData() throws Exception {
		return loadPairData(PairManager.getInstance());
	}

	public ArrayList<PairData> loadPairData(IPairManager pairManager) throws Exception {

		ArrayList<PairData> pairDataList = new ArrayList<PairData>();

		MultiMonitorFileChooserPane chooser = getFileChooser("Load Pairs");
		int state = chooser.showOpenDialog(AlgorithmManager.getMainFrame());

		if (state == JFileChooser.CANCEL_OPTION)
			return pairDataList;
		File file = chooser.getSelectedFile();
		if (file == null) {
			throw new Exception("File not selected");
		}
		this.filePath = file.getAbsolutePath();
		savePath(chooser);

		// row counts only non-"#" lines, so the reported row excludes comments. A bad second data
		// line after the header is reported as row 2. Read errors are wrapped the same way with
		// the count reached so far.
		int row = 0;
		try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String str = null;
			while ((str = reader.readLine()) != null) {
				if (str.startsWith("#")) // comment lines
					continue;
				row++;
				pairDataList.add(PairData.parsePairData(str, pairManager));
			}
		} 
		catch (Exception e) {
			throw new Exception("Error in row " + row + " :" + e.getMessage(), e);
		}

		// Cancel returns an empty list without error, which loadPairs treats as nothing to do. A
		// chosen file with only comment lines throws instead.
		if (pairDataList.size() == 0)
			throw new Exception("No data in file");
		return pairDataList;
	}

	/**
	 * Logs the message with its error list, then shows the list in a dialog. loadPair calls it on
	 * the Swing thread.
	 */
	private void displayError(String method, ErrorListException ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(ex.getMessage());
		sb.append("\n");
		sb.append(ex.getErrors());
		Log.error(this.getClass().getName(), method, sb.toString());
		ErrorMessages.showErrorList(ex.getErrors(), ex.getMessage(), "Error");
	}

}

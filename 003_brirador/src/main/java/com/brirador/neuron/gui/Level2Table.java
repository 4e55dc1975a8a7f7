package com.brirador.neuron.gui;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteListTableModel;
import com.brirador.sahara.quotefeed.level2.gui.SimpleColorCellRenderer;
import com.brirador.utils.ConsolidatedPipe;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Shows the ask and bid sides of the level2 quote book. The Level2Table class
 * is a Runnable that is responsible for drawing the level2 quote data on the
 * GUI. Read: Level2Table.run
 */
public class Level2Table extends JPanel implements MouseListener, Runnable {
	public interface Level2TableListener {
		public void level2RowsSelected(int AskOrBid, Level2Quote[] L2s);
	}

	private JTable askTable;

	private JTable bidTable;

	private OrderedQuoteListTableModel askList;

	private OrderedQuoteListTableModel bidList;

	private ConsolidatedPipe consolidatedPipe = new ConsolidatedPipe();

	private String lastSymbol;

	private Object lock = new Object();

	private OnScreenPopupMenu popupInsideTable;

	private JMenuItem displayOptionsMenuItem;

	private JCheckBoxMenuItem holdRefresh;

	private Level2TableListener listener;

	private boolean updateQuotes = false;

	private String symbol = "";

	private ILevel2QuoteAdapter l2Adapter;

	volatile boolean run = true;

	private SecurityMaster sM = SecurityMaster.getInstance();

	private Security security;

	public Level2Table(Level2TableListener listener) {
		this(listener, true);
	}

	public Level2Table(Level2TableListener listener, boolean createBorder) {
		// Panes fill the grid in add order, so the bid table sits on the left and the ask table on
		// the right.
		super(new GridLayout(1, 2)); // a grid with 1 row and 2 columns

		// The threads started here read the tables only once updateQuotes is true, and the
		// constructor never sets it. So the tables can be created afterwards.
		initLevel2Adapter();

		createComponents(createBorder);
		createPopupMenus();
		this.listener = listener;
	}

	private void createComponents(boolean createBorder) {
		if (createBorder) {
			LayoutUtilities.addTitledBorder(this, "Level 2");
		}
		bidTable = new JTable();
		JScrollPane bidScrollPane = new JScrollPane(bidTable);
		add(bidScrollPane);
		bidTable.addMouseListener(this);
		bidScrollPane.addMouseListener(this);
		askTable = new JTable();
		JScrollPane askScrollPane = new JScrollPane(askTable);
		add(askScrollPane);
		askTable.addMouseListener(this);
		askScrollPane.addMouseListener(this);

		askTable.setPreferredScrollableViewportSize(new Dimension(250, 200));
		bidTable.setPreferredScrollableViewportSize(new Dimension(250, 200));

		// Let the user select multiple rows.
		askTable.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int cell1, int cell2) {
				super.setSelectionInterval(cell1, cell2);
			}

			@Override
			public int getSelectionMode() {
				return MULTIPLE_INTERVAL_SELECTION;
			}

		});
		// Let the user select multiple rows.
		bidTable.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int cell1, int cell2) {
				super.setSelectionInterval(cell1, cell2);
			}

			@Override
			public int getSelectionMode() {
				return MULTIPLE_INTERVAL_SELECTION;
			}

		});

		askTable.setCellSelectionEnabled(false); // select by row not cell
		bidTable.setCellSelectionEnabled(false); // select by row not cell
		askList = new OrderedQuoteListTableModel(null, true);
		bidList = new OrderedQuoteListTableModel(null, false);
		askTable.setModel(askList);
		bidTable.setModel(bidList);
		setRenderers();
	}

	/**
	 * Sets a color cell renderer on every column of both tables.
	 */
	private void setRenderers() {
		int colCnt = askTable.getColumnCount();
		for (int i = 0; i < colCnt; i++) {
			askTable.getColumn(askList.getColumnName(i)).setCellRenderer(
					new SimpleColorCellRenderer());
		}
		colCnt = bidTable.getColumnCount();
		for (int i = 0; i < colCnt; i++) {
			bidTable.getColumn(bidList.getColumnName(i)).setCellRenderer(
					new SimpleColorCellRenderer());
		}
	}

	private void createPopupMenus() {
		popupInsideTable = new OnScreenPopupMenu("Options");
		displayOptionsMenuItem = new JMenuItem("Display Options");
		holdRefresh = new JCheckBoxMenuItem("Hold Refresh -- Debugging ONLY");
		displayOptionsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPriceTierColors();
			}
		});
		holdRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (holdRefresh.getState()) {
					setUpdateQuotes(false); // pause screen refresh
				} else {
					setUpdateQuotes(true); // resume screen refresh
				}
			}
		});
		popupInsideTable.add(displayOptionsMenuItem);
		if (PropertyFile.getInstance().isTestingOn()) {
			popupInsideTable.add(holdRefresh);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Popup triggers are checked on both press and release because platforms differ on which
		// event carries the trigger.
		if (e.isPopupTrigger()) {
			displayPopup(e);
		}
	}

	/** determines if we are dealing with the ask or bid table */
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			displayPopup(e);
		} else {
			// Releases on a scroll pane outside the table rows notify no listener.
			if (e.getSource() == askTable) {
				fireRowsSelected(Level2Quote.ASK);
			} else if (e.getSource() == bidTable) {
				fireRowsSelected(Level2Quote.BID);
			}
		}
	}

	private void fireRowsSelected(int AskOrBid) {
		if (listener != null) {
			listener.level2RowsSelected(AskOrBid, getSelectedQuotes(AskOrBid));
		}
	}

	private void displayPopup(MouseEvent e) {
		popupInsideTable.show(e.getComponent(), e.getX(), e.getY());
	}

	/** gets a list of quotes that the user selected */
	private Level2Quote[] getSelectedQuotes(int AskOrBid) {
		int[] selectedRows = (AskOrBid == Level2Quote.ASK) ? askTable
				.getSelectedRows() : bidTable.getSelectedRows();
		OrderedQuoteListTableModel tableModel = (AskOrBid == Level2Quote.ASK) ? askList
				: bidList;
		// An empty selection yields an empty array, not null.
		Level2Quote[] quotes = new Level2Quote[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			quotes[i] = tableModel.getRow(selectedRows[i]);
		}
		return quotes;
	}

	/**
	 * Uses a JComboBox that reflects the state of the colors when it is
	 * created. To update this box's graphics, the ComboBoxRenderer is used.
	 */
	private void showPriceTierColors() {
		Level2PriceColors priceTiers = new Level2PriceColors(this);
		// bring up a JOptionPane Dialog so the user can pick the price tier
		// colors.
		int choice = JOptionPane.showConfirmDialog(this, priceTiers,
				"Display Options", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		// Only OK copies the colors back, by tier index. Cancel discards the edits.
		if (choice == JOptionPane.OK_OPTION) {
			Color colors[] = priceTiers.getColors();
			int len = colors.length;
			for (int i = 0; i < len; i++) {
				TableColorChooser.setLevle2PriceTierColor(i, colors[i]);
			}
		}
	}

	/** Symbol can be null */
	public void setSymbolx(String newSymbol) {
		this.clearLevel2Screen();
		if (l2Adapter == null) {
			ErrorMessages.showErrorMessage("Level 2 connection not initialized.");
			return;
		}
		if (newSymbol == null || newSymbol.length() == 0) {
			return;
		}
		symbol = newSymbol;
		setUpdateQuotes(true);
		// enqueue symbol and thread will register
		consolidatedPipe.enqueue(newSymbol);
	}

	/** if symbol is null or empty, only the screen is cleared */
	public void setSymbol(String newSymbol) {
		// Refresh is stopped before the tables are cleared and the old symbol is unregistered.
		// This way the polling loop skips refreshes during the switch.
		setUpdateQuotes(false); // stop refreshing quotes
		clearLevel2Screen();
		if (newSymbol == null || newSymbol.length() == 0) {
			return;
		}

		try {
			if (symbol != null) {
				if (l2Adapter != null) {
					Security oldSecurity = sM.getSecurity(symbol);
					l2Adapter.unregister(new Security[] { oldSecurity });
				}
			}
		}
		catch (Exception e) {
			Log.error("Level2Table", "setSymbol", e);
		}
		// Must come before setUpdateQuotes(true), which ignores an empty symbol.
		symbol = newSymbol;
		setUpdateQuotes(true); // start refreshing quotes
		synchronized (lock) {
			try {
				QuoteManager quoteManger = QuoteManager.getInstance();
				IQuoteAdapter quoteAdapter = quoteManger.getQuoteAdapter();
				// A new per-symbol adapter replaces l2Adapter only when level2 data is available.
				// Otherwise the previous adapter is kept.
				if (quoteAdapter.hasLevel2Data()) {
					l2Adapter = quoteAdapter.getLevel2QuoteAdapter(symbol);
				}
				if (l2Adapter == null) {
					ErrorMessages.showErrorMessage("Level 2 connection not initialized.");
					return;
				}
				else {
					Security newSec = sM.getSecurity(symbol);
					l2Adapter.register(new Security[] { newSec });
				}
			}
			catch (Exception e) {
				Log.error("Level2Table", "setSymbol", "register", e);
				return;
			}

		}
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Writes updateQuotes directly, skipping the symbol check in setUpdateQuotes, so clearing
	 * always stops refresh.
	 */
	public void clearLevel2Screen() {
		updateQuotes = false;
		askList.clearQuoteList();
		bidList.clearQuoteList();
	}

	private void initLevel2Adapter() {
		QuoteManager quoteManger = QuoteManager.getInstance();
		IQuoteAdapter quoteAdapter = quoteManger.getQuoteAdapter();
		// Without level2 data neither thread starts and l2Adapter stays null.
		if (quoteAdapter.hasLevel2Data()) {

			// This thread processes the symbol registration requests queued
			// by setSymbolx. If it throws an exception, we sleep for one
			// second and then try the loop again
			new Thread() {
				public void run() {
					// The outer loop restarts registration after a Throwable escapes
					// registerSymbol, following a one-second pause. Clearing run ends both loops.
					while (run) {
						try {
							while (run) {
								registerSymbol();
							}
						}
						catch (Throwable t) {
							try {
								Thread.sleep(1000);
							}
							catch (Throwable tt) {
								// do nothing;
							}
						}
					} // end outer while
				} // end run

			}.start();

			try {
				l2Adapter = QuoteManager.getInstance().getQuoteAdapter()
						.getLevel2QuoteAdapter();

				// The polling thread starts only if getting the adapter did not throw.
				new Thread(this).start();

			}
			catch (Throwable t) {
				Log.logException(8, t);
			}

		} // end if has L2 data
	}

	final void registerSymbol() {
		SecurityMaster sM = SecurityMaster.getInstance();

		// The local symbol hides the field. A repeat request for the current symbol, in any letter
		// case, is skipped. On the first call lastSymbol is null, so equalsIgnoreCase returns
		// false and nothing is unregistered.
		String symbol = (String) consolidatedPipe.dequeue();
		if (symbol.equalsIgnoreCase(lastSymbol)) {
			return;
		}

		try {
			if (lastSymbol != null) {
				Security oldSecurity = sM.getSecurity(lastSymbol);
				l2Adapter.unregister(new Security[] { oldSecurity });
			}

			Security newSec = sM.getSecurity(symbol);
			l2Adapter.register(new Security[] { newSec });

			// lastSymbol changes only after register succeeds. If register fails, the next request
			// for that symbol tries again, even though the old symbol may already be unregistered.
			lastSymbol = symbol;
		}
		catch (Throwable t) {
			Log.error("Level2Table", "registerSymbol", t);
		}
		return;
	}

	/**
	 * Has no effect while symbol is null or empty. This is why callers assign symbol before
	 * enabling. Enabling also unchecks Hold Refresh so the menu matches the refresh state.
	 */
	public void setUpdateQuotes(boolean enable) {
		if (symbol != null && symbol.length() > 0) {
			updateQuotes = enable;
			if (enable) {
				holdRefresh.setSelected(false);
			}
		}
	}

	public void stop() {
		this.run = false;
	}

	/**
	 * Polls every 500 ms until stop() clears run. It only touches the tables while updateQuotes is
	 * true. Any Throwable is logged and the loop goes on, so one bad refresh does not end the
	 * polling.
	 */
	public void run() {
		while (run) {
			try {
				Thread.sleep(500);
				if (updateQuotes) {
					final String bookSymbol = symbol;
					final OrderedQuoteBook quoteBook = l2Adapter
							.getQuoteBook(bookSymbol);
					if (quoteBook != null) {
						// Both sides are refreshed before color indexes are computed and before
						// the models take the lists.
						quoteBook.getAskList().refreshData();
						quoteBook.getBidList().refreshData();
						// determine the color index to set for this quote's
						// size
						quoteBook.determineColorIndexs();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (updateQuotes && bookSymbol.equals(symbol)) {
									askList.setQuoteList(quoteBook.getAskList());
									bidList.setQuoteList(quoteBook.getBidList());
								}
							}
						});
					}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
				Log.logException(5, e);
			}
		} // end of while
	} // end of run

	/**
	 * Builds a separate book by replaying each ask, then each bid, from the adapter's book.
	 * Returns null when the adapter has no book for the symbol or when any step throws.
	 */
	public OrderedQuoteBook getQuoteBook(String symbol) {
		OrderedQuoteBook oq = null;
		Level2Quote[] quotes = null;
		Level2Quote quote = null;

		try {
			oq = new OrderedQuoteBook(symbol);
			OrderedQuoteBook subBook = l2Adapter.getQuoteBook(symbol);
			if (subBook == null) {
				return null;
			}
			quotes = subBook.getAskList().toArray();
			for (int i = 0; i < quotes.length; i++) {
				quote = quotes[i];
				oq.updateAskQuote(quote.getMarketSource(), quote
						.getMarketMaker(), quote.getSymbol(), quote.getPrice(),
						quote.getSize(), quote.getFieldMap());
			}

			quotes = subBook.getBidList().toArray();
			for (int i = 0; i < quotes.length; i++) {
				quote = quotes[i];
				oq.updateBidQuote(quote.getMarketSource(), quote
						.getMarketMaker(), quote.getSymbol(), quote.getPrice(),
						quote.getSize(), quote.getFieldMap());
			}

		}
		catch (Exception e) {
			Log.notice("Level2Table", "getQuoteBook",
					"calling upadte quotes for symbol:" + symbol);
			e.printStackTrace();
			return null;
		}
		return oq;
	}

	/**
	 * Renderer for the JComboBox so it can dynamically change its contents as
	 * the user changes the colors.
	 */

	private static class ComboBoxRenderer extends JLabel implements
			ListCellRenderer {
		Color[] colors;

		String[] colorNames;

		private final Level2Table table;

		public ComboBoxRenderer(Level2Table table, Color[] colors,
				String[] colorNames) {
			this.table = table;
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
			this.colors = colors;
			this.colorNames = colorNames;
		}

		/*
		 * Colors the label with the tier color of the given value and shows
		 * the tier name.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// The value is the tier index.
			int selectedIndex = ((Integer) value).intValue();
			this.setBackground(colors[selectedIndex]);
			setText(colorNames[selectedIndex]);
			return this;
		}

	}

	/**
	 * Handles a list of colors that will then get bound to their respective
	 * tiers in the level2 table
	 */
	private static class Level2PriceColors extends JPanel implements
			ActionListener {
		/** contains the color names for the level2 color tier selector */
		String colorNames[];

		Color colors[];

		JComboBox colorNamesCB;

		JButton setTierColorButton;

		private final Level2Table table;

		public Level2PriceColors(Level2Table table) {
			this.table = table;
			colorNames = new String[] { "Tier 1", "Tier 2", "Tier 3", "Tier 4",
					"Tier 5", "Tier *", };
			colors = new Color[colorNames.length];

			int len = colorNames.length;
			for (int i = 0; i < len; i++) {
				// Each tier color is copied from its RGB value, so edits in the dialog leave the
				// stored colors alone until OK. The copy is fully opaque, because Color(int) drops
				// the alpha.
				colors[i] = new Color(TableColorChooser
						.getLevle2PriceTierColor(i).getRGB());
			}

			// Combo items are the tier indexes 0 to 5. The renderer maps each index to a name and
			// a color, e.g. 5 to "Tier *".
			Integer converters[] = new Integer[colorNames.length];
			int cvLen = colorNames.length;
			for (int i = 0; i < cvLen; i++) {
				converters[i] = new Integer(i);
			}
			colorNamesCB = new JComboBox(converters);
			// The renderer shares the colors array, so a newly picked color shows in the list at
			// once.
			ComboBoxRenderer coboRenderer = new ComboBoxRenderer(table, colors,
					colorNames);
			colorNamesCB.setRenderer(coboRenderer);
			colorNamesCB.setSelectedIndex(0);
			colorNamesCB.setBackground(colors[0]);
			colorNamesCB.addActionListener(this);

			// now create the button for updating the color selected above
			setTierColorButton = new JButton("Set Tier Color..");
			setTierColorButton.addActionListener(this);

			setLayout(new SpringLayout());
			add(colorNamesCB);
			add(setTierColorButton);

			// lay out the panel using the spring layout utilities //
			LayoutUtilities.makeCompactGrid(this, 1, 2, // rows, cols
					6, 0);
			LayoutUtilities.addTitledBorder(this, "Price Tier Colors");
		}

		public Color[] getColors() {
			return colors;
		}

		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			if (source == setTierColorButton) {
				// launch the JColor chooser so the user can select a new color
				Color newColor = JColorChooser.showDialog(this,
						"Pick A Color", colorNamesCB.getBackground());
				if (newColor != null) {
					// Writing into the shared array updates both the renderer and what getColors
					// returns.
					colors[colorNamesCB.getSelectedIndex()] = newColor;
					colorNamesCB.setBackground(newColor);
				}
			} else if (source == colorNamesCB) {
				// Keeps the closed combo's background in step with the selected tier's color.
				colorNamesCB.setBackground(colors[colorNamesCB
						.getSelectedIndex()]);
			}

		}

	} // end of Level2PriceColors

} // end of Level2Table

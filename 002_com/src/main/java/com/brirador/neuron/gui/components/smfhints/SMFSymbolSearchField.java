/*
 * Wraps a given JTextField: each edit restarts a one-shot Swing timer, and when it fires a
 * SwingWorker runs the security master search with a pattern built from the settings; the worker's
 * done() fills the hints table and shows it in a popup under the field. While the popup is
 * visible, arrow keys, Enter and Escape in the field move through, accept or close the hints.
 * Accepting a hint sets the text without starting a new search, then takes the same path as Enter
 * with no hints shown, through symbolEntered. That method either fires the registered action
 * listeners at once, or hands the text to the symbol modifier and fires them once a terminal
 * status comes back on the event thread. The settings in state are read on each search and paint,
 * and updatePreferences replaces them.
 */
package com.brirador.neuron.gui.components.smfhints;

import com.brirador.utils.Log;
import com.brirador.utils.securitymaster.search.ISearchSecurity;
import com.aldavio.symbolmodifier.SymbolModificationEvent;
import com.aldavio.symbolmodifier.SymbolModificationListener;
import com.aldavio.symbolmodifier.SymbolModifierEvent;
import com.aldavio.symbolmodifier.SymbolModifierInputBean;
import com.aldavio.symbolmodifier.SymbolModifierManager;
import com.aldavio.symbolmodifier.SymbolModifierManagerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.JTextField;

/**
 * A symbol text field that, a moment after the user stops typing, searches the security master
 * for the typed text and shows the matches as hints in a table below the field. Picking a hint
 * (Enter or a click) puts its symbol in the field and fires the field's action; Escape closes the
 * hints. Where the symbol entered is to be modified, the symbol modifier is run before the action
 * is fired.
 */
public class SMFSymbolSearchField {

	private static final String CLASS_NAME = SMFSymbolSearchField.class.getName();

	private final ISearchSecurity searchProxy;

	private final JTextField textField;

	private final boolean modifySymbolOnUserEntry;

	/**
	 * Listeners of this search field, fired by fireActionPerformed; they are kept apart from the
	 * JTextField's own action listeners.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	private SMFSearchComponentState state;

	private SMFSearchComponent searchComponent;

	/**
	 * One-shot and restarted on every edit, so a search runs only once the delay passes without
	 * typing; with a 500 ms delay, a key 200 ms after the last pushes the search to 500 ms after
	 * that key.
	 */
	private final Timer searchTimer;

	private final JPopupMenu hintsPopup = new JPopupMenu();

	private final HintsTableModel hintsModel = new HintsTableModel();

	private final JTable hintsTable = new JTable(hintsModel);

	private final JScrollPane hintsScroller = new JScrollPane(hintsTable);

	/** Set while the text is changed by the program, so the change starts no search. */
	private boolean settingText;

	/** The symbol modification in progress, null if there is none. */
	private String symbolBeingModified;

	/**
	 * The latest search; the done() of any older worker returns early because it is no longer this
	 * value.
	 */
	private SwingWorker<List<String[]>, Void> searchWorker;

	public SMFSymbolSearchField(ISearchSecurity pProxy, JTextField pTextField, SMFSearchComponentState pState,
			boolean pModifySymbolOnUserEntry) {
		searchProxy = pProxy;
		textField = pTextField;
		state = pState;
		modifySymbolOnUserEntry = pModifySymbolOnUserEntry;

		// The delay is read once here; updatePreferences changes it later.
		searchTimer = new Timer(state.getPopupDelay(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startSearch();
			}
		});
		searchTimer.setRepeats(false);

		hintsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table never takes focus, so keys stay with the text field, which passes arrows,
		// Enter and Escape on through handleKey.
		hintsTable.setFocusable(false);
		hintsTable.setDefaultRenderer(Object.class, new HintsRenderer());
		hintsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click below the last row gives -1 and is ignored; a click on a row accepts it
				// as Enter would.
				int row = hintsTable.rowAtPoint(e.getPoint());
				if (row >= 0) {
					hintsTable.getSelectionModel().setSelectionInterval(row, row);
					acceptSelectedHint();
				}
			}
		});
		// The popup also stays unfocusable, so typing carries on in the field while hints are
		// shown.
		hintsPopup.setFocusable(false);
		hintsPopup.add(hintsScroller);

		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				handleKey(e);
			}
		});
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter with hints shown is consumed in handleKey and accepts a hint; this check
				// keeps that case from entering the symbol a second time here.
				if (!hintsPopup.isVisible()) {
					symbolEntered();
				}
			}
		});
	}

	public void setSearchComponent(SMFSearchComponent pSearchComponent) {
		searchComponent = pSearchComponent;
	}

	/**
	 * Applies the given settings: delay, table font, columns and rows shown.
	 */
	public void updatePreferences(SMFSearchComponentState pState) {
		state = pState;
		searchTimer.setInitialDelay(state.getPopupDelay());
		searchTimer.setDelay(state.getPopupDelay());
		hintsTable.setFont(state.getTextFont());
		// Row height is the font's line height plus 2 pixels.
		hintsTable.setRowHeight(hintsTable.getFontMetrics(state.getTextFont()).getHeight() + 2);
		hintsModel.setColumns(state.getDisplayColumns());
		// Hints on screen may use the old columns and colours, so they are closed.
		hidePopup();
	}

	public JTextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String pText) {
		// Set and cleared in try/finally, so an exception from setText cannot leave edits unable
		// to start searches.
		settingText = true;
		try {
			textField.setText(pText);
		} finally {
			settingText = false;
		}
		hidePopup();
	}

	public void requestFocus() {
		textField.requestFocus();
	}

	public void selectAll() {
		textField.selectAll();
	}

	public void addActionListener(ActionListener pListener) {
		listenerList.add(ActionListener.class, pListener);
	}

	public void removeActionListener(ActionListener pListener) {
		listenerList.remove(ActionListener.class, pListener);
	}

	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}

	/**
	 * Ends a symbol modification in progress: its result is no longer waited for. If asked, the
	 * action is fired for the symbol as it stands.
	 */
	public void stopSymbolModification(boolean pInvokeActionEvent) {
		// After this, a late modifier result still reaches searchComponent but changes no text and
		// fires nothing, since symbolModified returns while symbolBeingModified is null.
		if (symbolBeingModified != null) {
			symbolBeingModified = null;
			if (pInvokeActionEvent) {
				fireActionPerformed();
			}
		}
	}

	private void textChanged() {
		if (settingText) {
			return;
		}
		// Blank text stops the pending timer and any running search; cancel(false) does not
		// interrupt the search call, but done() then drops its result.
		if (textField.getText().trim().length() == 0) {
			searchTimer.stop();
			if (searchWorker != null) {
				searchWorker.cancel(false);
			}
			hidePopup();
		} else {
			searchTimer.restart();
		}
	}

	private void handleKey(KeyEvent e) {
		if (!hintsPopup.isVisible()) {
			return;
		}
		int row = hintsTable.getSelectedRow();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_DOWN:
			// Down stops at the last row and Up at the first; with no selection (-1), Down selects
			// row 0 and Up gives max(-2, 0), also row 0.
			selectHint(Math.min(row + 1, hintsModel.getRowCount() - 1));
			e.consume();
			break;
		case KeyEvent.VK_UP:
			selectHint(Math.max(row - 1, 0));
			e.consume();
			break;
		case KeyEvent.VK_ENTER:
			e.consume();
			acceptSelectedHint();
			break;
		case KeyEvent.VK_ESCAPE:
			e.consume();
			hidePopup();
			break;
		default:
			break;
		}
	}

	private void selectHint(int pRow) {
		if (pRow >= 0 && pRow < hintsModel.getRowCount()) {
			hintsTable.getSelectionModel().setSelectionInterval(pRow, pRow);
			hintsTable.scrollRectToVisible(hintsTable.getCellRect(pRow, 0, true));
		}
	}

	private void acceptSelectedHint() {
		// The row is read before the popup closes; setText then puts the symbol in without
		// starting a search, and with no row selected the typed text is entered as it stands.
		int row = hintsTable.getSelectedRow();
		hidePopup();
		if (row >= 0) {
			String symbol = hintsModel.getSymbol(row);
			if (symbol != null) {
				setText(symbol);
			}
		}
		symbolEntered();
	}

	/**
	 * The user has entered a symbol: run it through the symbol modifier where asked to, then fire
	 * the action.
	 */
	private void symbolEntered() {
		// Stopped so no hints open after the symbol is entered.
		searchTimer.stop();
		if (searchWorker != null) {
			searchWorker.cancel(false);
		}
		final String symbol = textField.getText();
		if (modifySymbolOnUserEntry && symbol != null && symbol.trim().length() > 0) {
			SymbolModifierManager manager = SymbolModifierManagerFactory.getManager();
			if (manager != null && manager.isEnabled()) {
				// Remembers which text this modification is for; each result is handled on the
				// event thread through invokeLater.
				symbolBeingModified = symbol;
				manager.process(new SymbolModifierInputBean(symbol), new SymbolModificationListener() {
					public void onSymbolModificationEvent(final SymbolModificationEvent pEvent) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Passed on if it belongs to the text being modified, or if no
								// modification is pending, in which case symbolModified only hands
								// it to searchComponent.
								if (symbolBeingModified == null || symbolBeingModified.equals(symbol)) {
									symbolModified(pEvent);
								}
							}
						});
					}
				});
				// The action waits for a terminal status from the modifier.
				return;
			}
		}
		// With modification off, blank text, no manager or a disabled one, the action fires at
		// once.
		fireActionPerformed();
	}

	private void symbolModified(SymbolModificationEvent pEvent) {
		// Every event, interim ones included, goes to searchComponent before the status is
		// checked.
		if (searchComponent != null) {
			searchComponent.onSymbolModificationEvent(pEvent);
		}
		SymbolModifierEvent modifierEvent = pEvent.getModifierEvent();
		if (symbolBeingModified == null || modifierEvent == null || modifierEvent.getStatus() == null
				|| !modifierEvent.getStatus().isTerminal()) {
			return;
		}
		symbolBeingModified = null;
		// Only SUCCESS with a symbol replaces the text; any other terminal status fires the action
		// for the text as entered.
		if (modifierEvent.getStatus() == SymbolModifierEvent.ModifierStatus.SUCCESS && modifierEvent.getSymbol() != null) {
			setText(modifierEvent.getSymbol());
		}
		fireActionPerformed();
	}

	private void fireActionPerformed() {
		// The action command is the field's text at the moment of firing.
		ActionEvent event = new ActionEvent(textField, ActionEvent.ACTION_PERFORMED, textField.getText());
		ActionListener[] listeners = getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].actionPerformed(event);
		}
	}

	/**
	 * Searches off the event thread for the text typed; the wildcard follows the search method.
	 */
	private void startSearch() {
		if (searchProxy == null) {
			return;
		}
		String text = textField.getText().trim();
		if (text.length() == 0) {
			return;
		}
		if (searchWorker != null) {
			searchWorker.cancel(false);
		}
		final String pattern = getSearchPattern(text);
		// Settings and columns are captured now, so done() shows the hints under the same columns
		// the search asked for, even if the settings change meanwhile.
		final SMFSearchComponentState searchState = state;
		final List<SMFTableColumn> displayColumns = searchState.getDisplayColumns();
		final String[] displayNames = new String[displayColumns.size()];
		for (int i = 0; i < displayNames.length; i++) {
			displayNames[i] = displayColumns.get(i).getName();
		}
		final String[] searchNames = searchState.getSearchColumns().toArray(new String[0]);
		List<Integer> typeOrder = searchState.getSecurityTypeOrder();
		final int[] securityTypeOrder = new int[typeOrder.size()];
		for (int i = 0; i < securityTypeOrder.length; i++) {
			securityTypeOrder[i] = typeOrder.get(i).intValue();
		}
		searchWorker = new SwingWorker<List<String[]>, Void>() {
			protected List<String[]> doInBackground() throws Exception {
				return searchProxy.search(pattern, searchNames, displayNames, searchState.isCaseSensitive(),
						securityTypeOrder, searchState.getDataFetchSize());
			}

			protected void done() {
				// done() runs on the event thread, where searchWorker is also assigned, so a
				// worker that was replaced or cancelled drops its result here.
				if (isCancelled() || searchWorker != this) {
					return;
				}
				try {
					showHints(displayColumns, get());
				} catch (Exception e) {
					Log.error(CLASS_NAME, "startSearch", "Security master search for {0} failed: {1}", e,
							new Object[] { pattern, e.getMessage() });
				}
			}
		};
		searchWorker.execute();
	}

	private String getSearchPattern(String pText) {
		String method = state.getSearchMethod();
		// For text IBM: match from anywhere gives "%IBM%", match from end gives "%IBM", and any
		// other method gives "IBM%".
		if (SMFFieldConstants.MATCH_FROM_ANYWHERE.equals(method)) {
			return "%" + pText + "%";
		} else if (SMFFieldConstants.MATCH_FROM_END.equals(method)) {
			return "%" + pText;
		}
		return pText + "%";
	}

	private void showHints(List<SMFTableColumn> pColumns, List<String[]> pRows) {
		hintsModel.setColumns(pColumns);
		hintsModel.setRows(pRows == null ? new ArrayList<String[]>() : pRows);
		// No rows, or a field that is not on screen, closes the hints, since the popup is placed
		// relative to the field.
		if (hintsModel.getRowCount() == 0 || !textField.isShowing()) {
			hidePopup();
			return;
		}
		// Between 1 and the number of results; e.g. 20 results with a setting of 8 show 8, 3
		// results show 3, and a setting of 0 shows 1.
		int visibleRows = Math.min(hintsModel.getRowCount(), Math.max(1, state.getVisibleRowCount()));
		int width = Math.max(textField.getWidth(), hintsTable.getPreferredSize().width);
		// Height covers the visible rows, the header and 4 more pixels.
		int height = visibleRows * hintsTable.getRowHeight() + hintsTable.getTableHeader().getPreferredSize().height + 4;
		hintsScroller.setPreferredSize(new Dimension(width, height));
		hintsPopup.pack();
		// The first hint is selected, so Enter takes it without any arrow key.
		selectHint(0);
		hintsPopup.show(textField, 0, textField.getHeight());
		textField.requestFocus();
	}

	private void hidePopup() {
		if (hintsPopup.isVisible()) {
			hintsPopup.setVisible(false);
		}
	}

	/**
	 * The search results: one row per security, one column per display column.
	 */
	private static class HintsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 0L;

		private List<SMFTableColumn> columns = new ArrayList<SMFTableColumn>();

		private List<String[]> rows = new ArrayList<String[]>();

		void setColumns(List<SMFTableColumn> pColumns) {
			// New columns clear the rows, whose arrays are laid out by the old columns; the same
			// columns keep them.
			if (!columns.equals(pColumns)) {
				columns = new ArrayList<SMFTableColumn>(pColumns);
				rows = new ArrayList<String[]>();
				fireTableStructureChanged();
			}
		}

		void setRows(List<String[]> pRows) {
			rows = pRows;
			fireTableDataChanged();
		}

		String getSymbol(int pRow) {
			// The symbol comes from the SYMBOL column, or the first column if it is not shown; a
			// missing cell gives null.
			int column = columns.indexOf(SMFTableColumns.SYMBOL);
			if (column < 0) {
				column = 0;
			}
			Object value = getValueAt(pRow, column);
			return (value == null ? null : value.toString());
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int pColumn) {
			return columns.get(pColumn).getName();
		}

		public Object getValueAt(int pRow, int pColumn) {
			String[] row = rows.get(pRow);
			// A row shorter than the column count gives null for its missing cells.
			return (row != null && pColumn < row.length ? row[pColumn] : null);
		}
	}

	/**
	 * Paints the hint rows in the even and odd row colours of the settings.
	 */
	private class HintsRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 0L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// hasFocus is passed as false, so no cell shows a focus border.
			super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			if (!isSelected) {
				// Rows alternate by view index; with the defaults, row 0 uses BACKGROUND1 and row
				// 1 BACKGROUND2, while selected rows keep the table's selection colours.
				boolean even = (row % 2 == 0);
				Color foreground = (even ? state.getEvenRowForegroundColor() : state.getOddRowForegroundColor());
				Color background = (even ? state.getEvenRowBackgroundColor() : state.getOddRowBackgroundColor());
				setForeground(foreground);
				setBackground(background);
			}
			setFont(state.getTextFont());
			return this;
		}
	}
}

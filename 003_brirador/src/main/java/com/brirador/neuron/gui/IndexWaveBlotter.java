/*
 * A Swing blotter that lists waves in a sortable, filterable table, with custom columns, saved
 * column layouts and per-wave cancel, replace, fill and admin actions. Waves live in a WaveVector
 * that backs an IndexWaveTableModel; a TableSorter wraps the model and a HiddenColumnTable shows
 * the sorter, so view row indices go through sorter.getModelRow to reach model rows. Header mouse
 * listeners and a column-model listener share the mouseHasBeenPressed, columnMoves and
 * columnLayoutHasChanged flags to decide whether a header gesture saved a layout or picked a sort
 * column. The connection must be set before the components are built, and setParent and setPane
 * must be called before the methods that read parentFrame and pane.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.FilterTableModel;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.IndexWaveTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.client.WaveVector;
import com.brirador.neuron.gui.menus.WavePopupMenu;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AbstractCellEditor;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class IndexWaveBlotter extends AbstractWaveBlotter implements MouseListener,
        ActionListener, IBlotterLayout, IFilterableBlotter, BasketListener,
        Flashable {

    /* Tracks whether the column layout has been changed */
    boolean columnLayoutHasChanged = false;
    /**
     * Set by the header's mousePressed and cleared on release, so columnMarginChanged marks the
     * layout as changed only for width changes made while the user holds the mouse on the header.
     */
    boolean mouseHasBeenPressed = false;
    /**
     * Counts columnMoved events within one header drag and is reset on release; the first two
     * events are absorbed and the third marks the layout as changed.
     */
    int columnMoves = 0;
    /**
     * View column index under the pointer at the last header click that did not change the layout;
     * sortTable sorts by it.
     */
    int sortedColumn = 0;
    boolean columnsLocked = false;
    /**
     * Cleared when Shift was held during that header click, so Shift-click asks for a descending
     * sort.
     */
    boolean sortAscending = true;
    /**
     * Layout currently applied to this table; saveTableColumnLayout writes to it only after
     * setBlotterLayout has assigned it.
     */
    BaseBlotterLayout baseBlotterLayout;
    /**
     * Shared layout store obtained in initBlotterLayout; custom-column changes are announced
     * through it.
     */
    BlotterLayoutData blotterLayoutData;
    private FilterUtility filter;
    JInternalFrame pane;
    JScrollPane scrollpane;
    public static final String BLOTTER_NAME = "Index Wave";
    /**
     * Rows shown by the table; replaced whole by addWaves(WaveVector) and switchBasket, and also
     * searched by AlgorithmRenderer to find a wave's status.
     */
    private WaveVector waves;
    OrderBlotter orderblotter;
    public IndexWaveDetailBlotter iwavedetailblotter;
    JPanel buttonPanel;
    JButton buttonCancel, buttonReplace, showAllButton;
    JTable table;
    IndexWaveTableModel tableModel;
    TableSorter sorter;
    Properties userprops;
    Connection conn;
    boolean isMouseEntered = false;
    /**
     * Stays true until modifyCustomColumns runs; while true, addCustomColumn does not notify the
     * layout store of a new column.
     */
    boolean loadingFromDB = true;
    boolean newColumnLayoutIsBeingSet = false;
    ZConnection zconn;
    JFrame parentFrame;
    /**
     * Row selected when the basket was last switched, captured before the model changes.
     */
    int selectedRow = -1, flag = 0;
    UserProfile userProfile;
    /**
     * Baskets whose later executions add rows here through basketExecuted; set by showAll and
     * switchBasket.
     */
    private Vector currentBaskets = new Vector();
    /**
     * Receives both press and release events from the scroll pane, and its scrolling setting
     * decides whether new rows scroll into view.
     */
    private WavePopupMenu wavePopupMenu = new WavePopupMenu(this);
    // To apply any user preference to Cells in particular to Flash cells.
    protected ColumnPreferenceRenderer columnPreferenceRenderer;
    protected ColumnPreferenceModel columnPreferenceModel;

    /**
     * The connection must not be null, since setConnection reads its user profile; waves is
     * created first because createComponents builds the table model over it.
     */
    public IndexWaveBlotter(ZConnection connection, OrderBlotter orderblotter, IndexWaveDetailBlotter iwavedetailblotter) {
        this.orderblotter = orderblotter;
        this.iwavedetailblotter = iwavedetailblotter;
        waves = new WaveVector();
        setConnection(connection);
        createComponents();
    }

    public boolean isAdminUROutSupported() {
        return true;
    }

    /**
     * Does nothing without a connection. The components are built only if they do not exist yet.
     */
    public void showBlotter() {
        if (zconn == null) {
            return;
        }
        if (table == null) {
            createComponents();
        }
        setVisible(true);
    }

    /**
     * Installs a connection with a locally built UserProfile holding fixed side and id values,
     * instead of reading the profile from the connection.
     */
    public void setDummyConnection(ZConnection myConn) {
        zconn = myConn;
        userProfile = new UserProfile();
        userProfile.setSide("2");
        userProfile.setCompId("DEMOBUY");
        userProfile.setSubId("demo");
    }

    public void setConnection(ZConnection myConn) {
        zconn = myConn;
        userProfile = zconn.getUserProfile();
    }

    /**
     * Sets the Wave information to the blotter
     *
     * @param wv of wavevectors
     */
    public void addWaves(Vector wv) {
        waves.add(wv);
        updateDataOnBasketChanged();
        updateTableViewPosition();
    }

    /**
     * Sets the Wave information to the blotter
     *
     * @param wv
     */
    public void addWaves(WaveVector wv) {
        // Replaces the list and re-points the table model at it, so rows and AlgorithmRenderer
        // lookups both read the new vector.
        waves = wv;
        tableModel.setSource(waves);
        updateDataOnBasketChanged();
        updateTableViewPosition();
    }

    /**
     * Gets the Wave information
     */
    public WaveVector getWaves() {
        return waves;
    }

    /**
     * Acts only when the popup menu's scrolling option is on; invokeLater defers the scroll until
     * the table has processed the row change, then brings the last row's first cell into view.
     */
    private void updateTableViewPosition() {
        if (wavePopupMenu.isScrolling()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    table.scrollRectToVisible(table
                            .getCellRect(table.getRowCount() - 1,
                                    0, true));
                }
            });
        }
    }

    /**
     * Adds the specified wave to the wave table
     */
    public void addWave(Wave w) {
        // The row goes to the table model; the model decides how it reaches its source list.
        tableModel.addRow(w);
        updateDataOnBasketChanged();
        updateTableViewPosition();
    }

    /**
     * Every call moves the frame to (100, 100), so each show resets a position the user may have
     * changed.
     */
    public synchronized void setVisible(boolean f) {
        setLocation(100, 100);
        super.setVisible(f);
    }

    /**
     * The message callbacks from here to handleIndication do nothing; rows change only through
     * wave and basket calls.
     */
    public void handleOrder(ZOrder mt) {
    }

    public void handleOrderCancelRequest(OrderCancel mt) {
    }

    public void handleOrderStatusRequest(OrderStatus mt) {
    }

    public void handleExecution(Execution mt) {
    }

    public void handleReject(Object mt) {
    }

    public void handleLocalIndication(Object mt) {
    }

    public void handleLocalOrder(Object mt) {
    }

    public void handleLocalOrderCancelRequest(Object mt) {
    }

    public void handleLocalOrderStatusRequest(Object mt) {
    }

    public void handleLocalExecution(Object mt) {
    }

    public void handleLocalReject(Object mt) {
    }

    public void handleIndication(IOI mt) {
    }

    /**
     * Builds the toolbar, model, sorter and table in that order, because the sorter wraps the
     * model and the table shows the sorter; the filter is created last over the finished model.
     */
    private void createComponents() {
        setBackground(new Color(SystemColor.menu.getRGB()));

        setLayout(new BorderLayout(0, 0));

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // All three toolbar buttons report to actionPerformed, which dispatches on the event
        // source.
        buttonCancel = ButtonIconLoader.createToolbarButton("actions.cancel.gif","Cancel");
        buttonCancel.addActionListener(this);
        buttonPanel.add(buttonCancel);
        buttonReplace = ButtonIconLoader.createToolbarButton("actions.replace.gif","Replace");
        buttonReplace.addActionListener(this);
        buttonPanel.add(buttonReplace);

        showAllButton = ButtonIconLoader.createToolbarButton("show_all.gif","Show All");
		showAllButton.addActionListener(this);
		buttonPanel.add(showAllButton);

		tableModel = new IndexWaveTableModel(waves);
		tableModel.addFilterListener(this);
		sorter = new TableSorter(tableModel);
		table = new HiddenColumnTable(sorter);
		// Sets RowRenderer on every column but Algorithm, which initializeExecTimeColumn then
		// gives its slider renderer and editor and uses to size the rows.
		addCellRenderers();
		initializeExecTimeColumn();
		// Cancel and replace rely on at most one selected row.
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseClickAdapter(this, table));
		// Header clicks sort through the sorter; the listener added in addMouseListenerTableHeader
		// separately records the clicked column and direction.
		sorter.addMouseListenerToHeaderInTable(table);
		table.getTableHeader().setReorderingAllowed(true);
		table.setRowSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		scrollpane = new JScrollPane(table);
		// Mouse events on the scroll pane go to this blotter's mousePressed and mouseReleased,
		// which open the wave popup menu.
		scrollpane.addMouseListener(this);

		// With auto-resize off, columns keep their own widths and the scroll pane scrolls
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		Dimension size = table.getPreferredSize();
		table.setBounds((getBounds().width - size.width) / 2, (getBounds().height - size.height) / 2, size.width, size.height);
		add(scrollpane, BorderLayout.CENTER);
		setSize(640, 400);
		// Both listeners need the table and its header, so they are added after the table exists.
		addColumnModelListener();
		addMouseListenerTableHeader();
		columnPreferenceRenderer = new ColumnPreferenceRenderer();
		columnPreferenceModel = new ColumnPreferenceModel(this);
		// The filter follows the table model just built. The 9 matches getPTSDataType and the
		// title pane lookups.
		this.filter = new FilterUtility(this, tableModel, (short) 9);
	}

	/* Finds out if the column layout has been changed */
	private void addColumnModelListener() {
		// Column add, remove and selection events are ignored; only width changes made with the
		// mouse and repeated moves count as a layout change.
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {
			}

			public void columnMarginChanged(ChangeEvent e) {
				if (!mouseHasBeenPressed) {
					return;
				}
				columnLayoutHasChanged = true;

			}

			public void columnRemoved(TableColumnModelEvent e) {
			}

			public void columnSelectionChanged(ListSelectionEvent e) {
			}

			// Example: a drag producing four columnMoved events leaves columnMoves at 2 after the
			// first two and sets columnLayoutHasChanged on the third and fourth.
			public void columnMoved(TableColumnModelEvent e) {
				if (columnMoves > 1) {
					columnLayoutHasChanged = true;
				} else {
					columnMoves++;
				}
			}

		});
	}

	/* Finds out which column has been selected, or saves a changed layout */
	private void addMouseListenerTableHeader() {
		// On release the gesture is classified: a changed layout is saved and the flag cleared;
		// otherwise the click records the sort column and direction for sortTable.
		table.getTableHeader().addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				mouseHasBeenPressed = true;    //to identify that the column changes have been originated by a mouse event
			}

			public void mouseReleased(MouseEvent e) {
				columnMoves = 0;  //resetting the number of columnMoves after the mouse press event
				if (columnLayoutHasChanged) {
					saveTableColumnLayout();
					columnLayoutHasChanged = false;
				} else {
					TableColumnModel colModel = table.getColumnModel();
					// getColumnIndexAtX returns a view index, or -1 when the click falls right of
					// the last column.
					sortedColumn = colModel.getColumnIndexAtX(e.getX());
					int modifiers = e.getModifiers();
					int mask = MouseEvent.SHIFT_MASK;
					int bit = (modifiers & mask);
					// Example: Shift-click gives a nonzero masked bit, so sortAscending becomes
					// false; a plain click gives 0 and ascending.
					sortAscending = (bit == 0);
				}
				mouseHasBeenPressed = false;
			}
		});

	}

	/* Saves the current column layout */
	public void saveTableColumnLayout() {
		// Nothing is saved until setBlotterLayout has assigned a layout.
		if (baseBlotterLayout != null) {
			baseBlotterLayout.saveLayout(table, tableModel);
		}
	}

	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == buttonCancel) {
			cancel();
		}
		if (source == buttonReplace) {
			replace();
		}
		if (source == showAllButton) {
			showAll();
		}
	} //actionPerformed

	/**
	 * parentFrame must be a MainPTSFrame set through setParent; its index blotter supplies the
	 * baskets whose waves are shown.
	 */
	public void showAll() {
		showAll(((MainPTSFrame) parentFrame).indexBlotter.getBaskets());
	}

	/**
	 * Flattens the waves of every basket into one new WaveVector, e.g. baskets holding 3 and 2
	 * waves give 5 rows, records the baskets so their later executions add rows, and replaces the
	 * table source through addWaves.
	 */
	public void showAll(Vector baskets) {
		WaveVector wv = new WaveVector();
		Vector wv1;
		Basket b;
		for (int j = 0; j < baskets.size(); j++) {
			b = (Basket) baskets.get(j);
			wv1 = b.getWaves();
			for (int i = 0; i < wv1.size(); i++) {
				wv.add(wv1.get(i));
			}
		}
		currentBaskets = new Vector(baskets);
		addWaves(wv);
	}

	public JTable getTable() {
		return table;
	}

	protected TableSorter getSorter() {
	return sorter;
    }
	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	/**
	 * Loads the selected wave into the detail blotter before asking the main frame to show the
	 * detail view.
	 */
	public void showDetails() {
		showSelectedWaveDetails();
		(MainPTSFrame.getInstance()).menuViewIndexWaveDetail();
	}

	protected AbstractWaveDetailBlotter getDetailBlotter() {
		return iwavedetailblotter;
	}

	public IndexWaveDetailBlotter getIndexWaveDetailBlotter() {
		return iwavedetailblotter;
	}

	public FilterTableModel getTableModel() {
		return tableModel;
	}

    public OrderBlotter getOrderBlotter() {
        return orderblotter;
    }


	/**
	 * A null basket clears the table model but leaves waves and currentBaskets as they were; any
	 * other basket becomes the only tracked basket and its waves the new source.
	 */
	public void switchBasket(Basket b) {
		selectedRow = getSelectedRow();
		if (b == null) {
			tableModel.setModel(null);
		} else {
			currentBaskets.clear();
			currentBaskets.add(b);
			waves = new WaveVector(b.getWaves());
			tableModel.setModel(waves);
		}
		updateDataOnBasketChanged();
	}

	/**
	 * Each wave in the vector is given its own children as symbols.
	 */
	public void updateWaveSymbolStatus(WaveVector vec) {

		Wave wav;
		for (int i = 0; i < vec.size(); i++) {
			wav = ((Wave) vec.get(i));
			wav.addSymbols(wav.getChildren());
		}

	}

	public void mouseEntered(MouseEvent me) {
		isMouseEntered = true;
	}

	public void mouseExited(MouseEvent me) {
		isMouseEntered = false;
	}

	/**
	 * Both press and release are forwarded, leaving the popup menu to decide which event opens it.
	 */
	public void mousePressed(MouseEvent me) {
		wavePopupMenu.show(me);
	}

	public void mouseReleased(MouseEvent me) {
		wavePopupMenu.show(me);
	}

	/**
	 * Returns true as soon as one status symbol's basket symbol is not held, and false when every
	 * one is held or the wave has no status symbols; the wave's parent must be a Basket.
	 */
	private boolean isActionAllowed(Wave w) {
		boolean retValue = false;
		WaveSymbolStatus wsstatus;
		Basket basket = (Basket) w.getParent();
		Vector statusSymbols = w.getStatusSymbols();
		for (int i = 0; i < statusSymbols.size(); i++) {
			wsstatus = (WaveSymbolStatus) statusSymbols.get(i);
			if (!basket.getSymbol(wsstatus.getSymbol()).actionHeld) {
				retValue = true;
				return retValue;
			}
		}
		return retValue;
	}

	/**
	 * Columns are looked up by model column name, so this must run before any column is reordered
	 * or hidden; model column 20 also gets the text editor whose field writes back to that column.
	 */
	private void addCellRenderers() {
		int columncount = table.getColumnCount();
		for (int i = 0; i < columncount; i++) {
			// To make Algorithm column play diff role.
			if (tableModel.getColumnName(i).equals("Algorithm")) {
				continue;
			}
			TableColumn col = table.getColumn(tableModel.getColumnName(i));
			col.setCellRenderer(new RowRenderer(this));
			if (i == 20) {

				// To give text editor to UserIndexLevelFill column.
				col.setCellEditor(
						new UserIndexLevelFillEditor(this,
								new UserIndexLevelFillTextField(this)));
			}
		}
	}

	/**
	 * Removes the waves of deleted baskets; empties the table when none remain.
	 *
	 * @param bEvent
	 */
	public void fireBasketDeleted(BasketEvent bEvent) {
		// Example: with waves from baskets A, A and B and basket A deleted, one wave is kept and
		// becomes the new source; if nothing matches, the table is left untouched.
		Basket basket[] = bEvent.getBaskets();
		// Waves of deleted baskets are removed; if none remain, the table is emptied.
		if ((waves != null) && (waves.size() > 0)) {
			WaveVector kept = new WaveVector();
			for (int j = 0; j < waves.size(); j++) {
				Wave wv = (Wave) waves.get(j);
				boolean deleted = false;
				int length = basket.length;
				for (int i = 0; i < length; i++) { //Check if any of these baskets is the parent
					if (wv.getBasketID().equals(basket[i].getID()))
						deleted = true;
				}
				if (!deleted)
					kept.add(wv);
			}
			// When every wave belonged to a deleted basket, only the table source is cleared.
			if (kept.size() == 0) {
				tableModel.setSource(null); //Empty the table
			} else if (kept.size() < waves.size()) {
				addWaves(kept);
			}
		}
	}

	/**
	 * The Algorithm column's renderer and editor share the table model and sorter so both can map
	 * a view row to its wave; the row height is taken from the slider panel so every row fits the
	 * slider.
	 */
	private void initializeExecTimeColumn() {
		TableColumn column = table.getColumn("Algorithm");
		AlgorithmRenderer renderer = new AlgorithmRenderer(this);
		renderer.setWaveVectorTableModel(tableModel);
		AlgorithmEditor editor = new AlgorithmEditor();
		editor.setWaveVectorTableModel(tableModel);
		renderer.setTableSorter(sorter);
		editor.setTableSorter(sorter);
		column.setCellRenderer(renderer);
		column.setCellEditor(editor);

		JPanel panel = (JPanel) renderer.getSliderPanel();
		Dimension prefSize = panel.getPreferredSize();
		table.setRowHeight(prefSize.height);
	   }

    /**
     * The argument is not used; the whole table is invalidated and repainted.
     */
    public void updateData(IBlotterData bd) {
        table.invalidate();
    	table.repaint();
    }

    public void updateData() {
	    getTable().repaint();
        // For flashing cell based on User Preferences.
        columnPreferenceModel.setCellValues(5, getTable());
   }

	/**
	 * Delegates to the preference renderer, which flashes the given cell of this table.
	 */
	public void startFlash(int columnId, int row) {
		columnPreferenceRenderer.flashCell(columnId, row, getTable());
	}

	public void updateDataOnBasketChanged() {
	    table.invalidate();
		table.repaint();
	}

	public short getPTSDataType() {
		return 9;
	}

	protected boolean isIndex() {
		return true;
	}

	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	/**
	 * The new column takes the current model column count as its index, set on the custom column
	 * before it is added; e.g. with 27 columns it gets index 27, above 26, so RowRenderer formats
	 * it through getCustomColumn.
	 */
	public void addCustomColumn(ICustomColumn icc) {
		int colcount = tableModel.getColumnCount();
		icc.setColumnNo(colcount);
		TableColumn col = new TableColumn(colcount);
		col.setHeaderValue(icc.getColumnName());
		tableModel.addCustomColumn(icc);
		table.addColumn(col);
		col.setCellRenderer(new RowRenderer(this));
		tableModel.fireTableDataChanged();
		// While columns are being loaded from stored settings, other blotters are not told about
		// the new column.
		if (loadingFromDB) {
			return;
		}
		blotterLayoutData.notifyAllColumnAdd(5, col);
	}

	/**
	 * Adds the column to the model only; no view column is created and the layout store is not
	 * notified.
	 */
	public void setCustomColumn(ICustomColumn icc) {
		tableModel.addCustomColumn(icc);
		tableModel.fireTableDataChanged();
	}

    /**
     * Removes the custom column from the table.
     *
     * @param sColumnName
     */
	public void removeCustomColumn(String sColumnName) {
		int colno = tableModel.getColumnNo(sColumnName);
		TableColumn col = table.getColumn(sColumnName);
		tableModel.removeCustomColumn(sColumnName);
		table.removeColumn(col);
		int cols = tableModel.getColumnCount();
		for (int i = 0; i < cols; i++) {
			if (i >= colno) {
				col = table.getColumn(tableModel.getColumnName(i));
				col.setModelIndex(i);
				col.setCellRenderer(new RowRenderer(this));
			}
		}
		sorter.fireTableDataChanged();
		blotterLayoutData.notifyAllColumnRemove(5, sColumnName);
	}

    public boolean containsColumn(String colname) {
		return tableModel.containsColumn(colname);
	}

	public HashMap getCustomColumnMap() {
		return tableModel.getCustomColumnMap();
	}

	public Object[] getCustomColumnNames() {
		return tableModel.getCustomColumns();
	}

	public int getColumnNo(String colname) {
		return tableModel.getColumnNo(colname);
	}

    /**
     * Restores the stored current layout if there is one; otherwise snapshots this table's present
     * layout and registers it as current, so later header changes have a layout to save into.
     */
    public void setBlotterLayout() {
        baseBlotterLayout = blotterLayoutData.getCurrentLayout(5);
        if (baseBlotterLayout != null) {
            baseBlotterLayout.restoreLayout(table, tableModel);
        } else {
            baseBlotterLayout = getBlotterLayout();
            blotterLayoutData.setCurrentLayout(5, baseBlotterLayout);
        }
       	updateUI();
    }

	public BaseBlotterLayout getBlotterLayout() {
		BaseBlotterLayout baseBlotterLayout = new BaseBlotterLayout();
		baseBlotterLayout.saveLayout(table, tableModel);
		return baseBlotterLayout;
	}

	/**
	 * setParent must be called first, because the header menu is attached to parentFrame.
	 */
	public void initBlotterLayout() {
		blotterLayoutData = BlotterLayoutData.getInstance();
		if (blotterLayoutData == null) {
			Log.debug(this, "initBlotterLayout", "IndexWaveBlotter unable to obtain blotterLayoutData.");
		}
		setBlotterLayout();
		BlotterLayoutData.addHeaderMenu(parentFrame, table, 5, this);
	}

	public void setParent(JFrame frm) {
		parentFrame = frm;
	}

	public FilterUtility getFilter() {
		return filter;
	}

	/**
	 * Uses the column and direction recorded by the last header click that did not change the
	 * layout.
	 */
	public void sortTable() {
		sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
	}

    /**
     * setPane must be called first; the filter then refreshes its displayed name.
     */
    public void setTitle(boolean bFilter) {
    	if(bFilter)
    	{
    		pane.setTitle("IndexWave Blotter [Filtered]");
    	}
    	else
    	{
    		pane.setTitle("IndexWave Blotter");
    	}
    	filter.setFilterName();
    	}

    public String getTitle()
    {
    	return pane.getTitle();
    }

    public void setPane(JInternalFrame pane)
    {
    this.pane = pane;
    }
	/**
	 * Failures from the trade store are logged with the exception message and not passed to the
	 * caller.
	 */
	public void updateWave(IBlotterData wv) {
		  try {
				  zconn.getTradeStore().updateWave((Wave) wv);
			  } catch (Exception ex) {
				  Log.error("IndexWaveBlotter","updateWave(IBlotterData data)",ex.getMessage());
			  }
	 }

	public void basketAdded(BasketEvent e) {
	}

	public void basketRemoved(BasketEvent e) {
	}

	public void basketEdited(BasketEvent e) {
	}

	public void symbolAdded(BasketEvent e) {
	}

	public void symbolRemoved(BasketEvent e) {
	}

	public void symbolEdited(BasketEvent e) {
	}

	public void waveSymbolEdited(BasketEvent e) {
	}

	public void quoteChanged(BasketEvent e) {
	}

	public void ticketChanged(BasketEvent e) {
	}

	/**
	 * Only executions of baskets in currentBaskets add a row, and the wave is added to the table
	 * model directly.
	 */
	public void basketExecuted(BasketEvent be) {
		if (currentBaskets.contains(be.getBasket())) {
			tableModel.addRow(be.getWave());
			updateTableViewPosition();
		}
	}

	public void basketCancelled(BasketEvent e) {
	}

	public void basketReplaced(BasketEvent e) {
	}

	public void waveCancelled(BasketEvent e) {
	}

	public void waveReplaced(BasketEvent e) {
	}

	public void ticketCancelled(BasketEvent e) {
	}

	public void ticketReplaced(BasketEvent e) {
	}

	protected int getMenuAlgorithmType() {
		return 6;
	}

	/**
	 * Selected view rows are mapped through the sorter to model rows before their data is
	 * collected for the algorithm.
	 */
	public void startMenuAlgorithm(String algoName) {
		ArrayList selectedVector = new ArrayList();
		int[] sRows = table.getSelectedRows();

		for(int i = 0; i < sRows.length; i++) {
			Object blotterData = tableModel.getRow(sorter.getModelRow(sRows[i]));
			selectedVector.add(blotterData);
		}

		PTSManager.startAlgorithm(algoName, 2,
			6, selectedVector );
	}

	public boolean isDeleteSupported() {
		return false;
	}

	public boolean isCustomColumnsSupported() {
		return true;
	}

	public boolean isFiltersSupported() {
		return true;
	}

	public boolean isSortingAndGroupingSupported() {
		return false;
	}

	public boolean isLayoutsSupported() {
		return true;
	}

	public boolean isCreateWaveSupported() {
		return false;
	}

	public boolean isCancelSupported() {
		return true;
	}

	public boolean isReplaceSupported() {
		return true;
	}

	public boolean isAllocateSupported() {
		return false;
	}

	public boolean isMenuDrivenAlgorithmsSupported() {
		return true;
	}

	public boolean isArchivalSupported() {
		return false;
	}

    public boolean isAlertsSupported() {
        return false;
    }

	public boolean isDPTRSupported() {
		return false;
	}

	public boolean isOATSSupported() {
		return false;
	}

	public void delete() {
		// User should not be able to delete in Index Wave Blotter
	}

	/**
	 * Clears loadingFromDB so columns added from the dialog are announced to the layout store; the
	 * current column count is the index the next column will take.
	 */
	public void modifyCustomColumns(String name) {
		loadingFromDB = false;
		CustomColumnPanel.newCreatePanel(this, tableModel.getColumnCount(), zconn).showDialog(parentFrame, name);
	}

	public void modifyFilters() {
		TitlePaneCollection titlePaneCollection = TitlePaneCollection.getInstance();
		titlePaneCollection.getTitle((short) 9).addEditFilter();
	}

	public void modifySortingAndGrouping() {
		// Sorting and grouping is not supported in Index Wave Blotter
	}

	public void modifyLayouts() {
		TitlePaneCollection titlePaneCollection = TitlePaneCollection.getInstance();
		titlePaneCollection.getTitle((short) 9).addEditLayout();
	}

	public void createWave() {
		// User should not be able to create a wave in Index Wave Blotter
	}

	/**
	 * Checks each selected row in turn and stops at the first wave that has no leaves or whose
	 * symbols are all held, showing a message; otherwise the cancel dialog opens for the wave.
	 */
	public void cancel() {
		int[] rowNum = getSelectedRows();
		if (rowNum.length == 0) {
			ErrorMessages.showErrorMessage("Select a row");
			return;
		}

		// since multiple selection is not allowed (set in createComponents as
		// DefaultListSelectionModel.SINGLE_SELECTION) there is always 1
		// selected row here
		for (int i = 0; i < rowNum.length; i++) {
			Wave w = (Wave) tableModel.getRow(rowNum[i]);
			if (w.getLeavesSh() == 0) {
				JOptionPane.showMessageDialog(this, "No pending orders for wave: " + w.getID());
				return;
			}
			if (!isActionAllowed(w)) {
				JOptionPane.showMessageDialog(this, "All symbols are held from action");
				return;
			}
			OrderModificationPanel.showCancelDialog(w, orderblotter, null);
		}
	}

	/**
	 * Same checks as cancel, but opens the replace dialog for a wave that passes them.
	 */
	public void replace() {
		// since multiple selection is not allowed (set in createComponents as
		// DefaultListSelectionModel.SINGLE_SELECTION) there is always 1
		// selected row
		int[] rowNum = getSelectedRows();
		if (rowNum.length == 0) {
			ErrorMessages.showErrorMessage("Select a row");
			return;
		}
		for (int i = 0; i < rowNum.length; i++) {
			Wave w = (Wave) tableModel.getRow(rowNum[i]);
			if (w.getLeavesSh() == 0) {
				JOptionPane.showMessageDialog(this, "No pending orders for wave: " + w.getID());
				return;
			}
			if (!isActionAllowed(w)) {
				JOptionPane.showMessageDialog(this, "All symbols are held from action");
				return;
			}
			OrderModificationPanel.showReplaceDialog(w, orderblotter, null);
		}
	}

	public void allocate() {
		// User should not be able to allocate in Index Wave Blotter
	}

    public void changeAlgorithmState() {
    }

	/**
	 * For each selected wave with leaves, asks for an exchange and a time, repeating the dialog
	 * until the input is valid or the user cancels, which ends the whole method.
	 */
	public void fillAtStrike() {
		int[] rowNum = getSelectedRows();
		if (rowNum.length == 0) {
			ErrorMessages.showErrorMessage("Select a row");
			return;
		}
		Wave w;
		for (int i = 0; i < rowNum.length; i++) {
			w = (Wave) tableModel.getRow(rowNum[i]);
			if (w.getLeavesSh() == 0) {
				JOptionPane.showMessageDialog(this, "No pending orders for wave: " + w.getID());
				return;
			}
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2, 2));
			JTextField tfExchange = new JTextField(4);
			JTextField tfTime = new JTextField(Fields.getCurrentTime());
			panel.add(new JLabel("Exchange:   "));
			panel.add(tfExchange);
			panel.add(new JLabel("Time Sent:  "));
			panel.add(tfTime);

			while (true) {
				int result = JOptionPane.showConfirmDialog(this, panel, "Fill At Strike Price Information", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (result != JOptionPane.OK_OPTION) {
					return;
				}
				if (tfExchange.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(this, "No Value for Exchange");
					continue;
				}
				// The exchange must be non-blank and at most 15 characters after trimming.
				if (tfExchange.getText().trim().length() > 15) {
					JOptionPane.showMessageDialog(this, "Exchange cannot exceed 15 characters");
					continue;
				}
				String time = tfTime.getText().trim();
				if (time.equals("")) {
					JOptionPane.showMessageDialog(this, "No Value for Time");
					continue;
				}
				try {
					// The time is read as two-digit fields at positions 0, 3 and 6 with the
					// separators unchecked; "09:30:15" passes, "9:30:15" fails to parse "9:", and
					// "09:30" throws on the last substring, each caught as an invalid format.
					if( time.length() > 8)
						throw new Exception();
					int t1 = Integer.parseInt(time.substring(0,2));
					// Hours are accepted from 0 to 24; minutes and seconds from 0 to 59.
					if( t1 > 24 || t1 < 0) throw new Exception();
					t1 = Integer.parseInt(time.substring(3,5));
					if( t1 > 59 || t1 < 0) throw new Exception();
					t1 = Integer.parseInt(time.substring(6,8));
					if( t1 > 59 || t1 < 0) throw new Exception();
				}
				catch(Exception ex) {
					JOptionPane.showMessageDialog(this, "Invalid Time Format");
					continue;
				}
				// A failed manual fill shows a message and stops without processing any further
				// rows.
				if (!w.manualFill(tfExchange.getText().trim(), tfTime.getText().trim())) {
					JOptionPane.showMessageDialog(this, "Not able to fill Paper Wave to Strike Price");
					return;
				}
				break;
			}
		}

	}

	/**
	 * One confirmation covers every selected wave; each is then manually cancelled in turn.
	 */
	public void adminUROut() {
		Wave[] w = getSelectedWaves();
		if ((w == null) || (w.length == 0)) {
			ErrorMessages.showErrorMessage("Select a Row");
			return;
		}
		int result = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "You are about to cancel the orders in the \nselected wave. Do you wish to continue?", "Admin UR Out", JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		for (int i = 0; i < w.length; i++) {
			w[i].manualCancel();
		}
	}

	public void scrolling() {
	}

	public void archive() {
		// User should not be able to archive in Index Wave Blotter
	}

	public void modifyMenuAlgorithms() {
		(MainPTSFrame.getInstance()).getAlgorithmPanel().show(2,
			 6);
	}
	public String getResourceBundleKey(){
		return "indexwave";
	}


	/**
	 * One panel with a checkbox, a 0 to 60 slider and a value label is reused to paint every
	 * Algorithm cell; waves without an algorithm are painted as a coloured "No Algorithm" label
	 * instead.
	 */
	static class AlgorithmRenderer extends JPanel implements TableCellRenderer {
		JPanel panel1;
		public JLabel labelAlg;
		public JSlider slider;
		public JLabel label;
		public JCheckBox checkBox;

		public IndexWaveTableModel wvtm;
		public TableSorter ts;
		public AbstractAlgorithm iAlg;
		Integer t;
		Float percent;
		float p;
		int sortedRow;
		int status;    // status of the wave
		private final IndexWaveBlotter blotter;

		public AlgorithmRenderer(IndexWaveBlotter blotter) {
			this.blotter = blotter;
			panel1 = new JPanel();
			labelAlg = new JLabel("No Algorithm", JLabel.CENTER);
			slider = new JSlider(0, 60);
			label = new JLabel();
			checkBox = new JCheckBox();
			wvtm = null;
			ts = null;
			t = null;
			percent = null;
			p = 0.0F;
			sortedRow = 0;
			slider.setOrientation(JSlider.HORIZONTAL);
			slider.setPreferredSize(new Dimension(100, 20));
			slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
			slider.setPaintLabels(true);

			JPanel p1 = new JPanel();
			p1.setLayout(new BorderLayout()); //West,Center,East
			p1.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
			p1.add(checkBox, BorderLayout.CENTER);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			panel1.setLayout(new BorderLayout());
			panel1.add(p1, BorderLayout.WEST);
			panel1.add(slider, BorderLayout.CENTER);
			panel1.add(label, BorderLayout.EAST);
			checkBox.setSelected(false);

			// Moving the slider clears the checkbox and shows the new value, so the value takes
			// effect only when the checkbox is ticked again.
			slider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					checkBox.setSelected(false);
					label.setText(Integer.toString(slider.getValue()) + "  ");
				}
			});
		}

		// finds the wave with the given id among the blotter's waves
		private Wave getWave(String waveId) {
			Wave wave;
			for (int i = 0; i < blotter.waves.size(); i++) {
				wave = (Wave) (blotter.waves.elementAt(i));
				if (wave.getID().equals(waveId)) {
					return wave;
				}
			}
			return null;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// A cell whose value is not an Integer is painted as an empty label.
			if (value.getClass() != Integer.class) {
				label.setText("");
				return label;
			}

			t = (Integer) value;
			slider.setValue(t.intValue());
			label.setText(t.toString() + "  ");
			slider.setEnabled(isSelected);
			label.setEnabled(isSelected);
			checkBox.setEnabled(isSelected);

			// The view row is mapped through the sorter to find the wave and its algorithm.
			sortedRow = ts.getModelRow(row);
			Wave wave = (Wave) wvtm.getRow(sortedRow);
			iAlg = wave.getAlgorithm();

			if (iAlg == null) {
				JPanel panel2 = new JPanel();
				panel2.add(labelAlg);

				// The status comes from the wave whose id is in column 0 of the table's model;
				// column 4 starting with "B" picks the buy text colour.
				status = getWave((String) table.getModel().getValueAt(row, 0)).getStatus(); //get the wave id and pass it to find the status of the wave
				labelAlg.setBackground(TableColorChooser.getColor(status));    //passing the parameter to choose color for wave status
				panel2.setBackground(TableColorChooser.getColor(status));

				if (((String) table.getModel().getValueAt(row, 4)).startsWith("B")) {
					labelAlg.setForeground(TableColorChooser.buyTextCol);
				} else {
					labelAlg.setForeground(TableColorChooser.sellTextCol);
				}
				labelAlg.setFont(TableColorChooser.font);
				// action indication----------
				if (table.isRowSelected(row)) {
					panel2.setBorder(BorderFactory.createMatteBorder(2, 0, 2, 0, TableColorChooser.rowSelection));
					panel2.setBackground(ColorUtils.darkerColor(panel2.getBackground()));
				} else {
					panel2.setBorder(BorderFactory.createEmptyBorder());
				}

				return panel2;
			}
			// When an algorithm is attached, its interval overrides the cell value shown on the
			// slider.
			slider.setValue(iAlg.getExecTimeIntervalInSeconds());

			status = getWave((String) table.getModel().getValueAt(row, 0)).getStatus(); //get the wave id and pass it to find the status of the wave
			panel1.setBackground(TableColorChooser.getColor(status));   //passing the parameter to choose color for wave status
			label.setBackground(TableColorChooser.getColor(status));
			slider.setBackground(TableColorChooser.getColor(status));
			checkBox.setBackground(TableColorChooser.getColor(status)); //for remaining stuffs of table if algorithm has been attached to wave
			label.setFont(TableColorChooser.font);    //set the font of the label
			slider.setFont(TableColorChooser.font);
			// action indication----------
			if (table.isRowSelected(row)) {
				panel1.setBorder(BorderFactory.createMatteBorder(2, 0, 2, 0, TableColorChooser.rowSelection));
				panel1.setBackground(ColorUtils.darkerColor(panel1.getBackground()));
			} else {
				panel1.setBorder(BorderFactory.createEmptyBorder());
			}
			return panel1;
		}

		public void setWaveVectorTableModel(IndexWaveTableModel wvtm) {
			this.wvtm = wvtm;
		}

		public Component getAlgorithmLabel() {
			return labelAlg;
		}

		public void setTableSorter(TableSorter ts) {
			this.ts = ts;
		}

		public Component getSliderPanel() {
			return panel1;
		}

		public JSlider getSlider() {
			return slider;
		}

		public JCheckBox getCheckBox() {
			return checkBox;
		}

		public JLabel getLabel() {
			return label;
		}

	}

	/**
	 * Holds its own AlgorithmRenderer, separate from the column's renderer, so the editing
	 * controls are distinct from the painted ones.
	 */
	public class AlgorithmEditor extends AbstractCellEditor {
		private IndexWaveTableModel wvtm = null;
		private AlgorithmRenderer renderer = new AlgorithmRenderer(IndexWaveBlotter.this);
		private TableSorter ts = null;
		private JCheckBox cb;

		Wave w = null;
		AbstractAlgorithm iAlg = null;
		JSlider slider = null;

		public AlgorithmEditor() {
			renderer.getLabel().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {

				}

			});
			cb = renderer.getCheckBox();
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Ticking the checkbox applies the label's value to the selected row's
					// algorithm; e.g. a slider at 45 shows "45  ", which trims to 45 seconds.
					if (cb.isSelected()) {
						w = (Wave) wvtm.getRow(ts.getModelRow(table.getSelectedRow()));
						iAlg = w.getAlgorithm();
						if (iAlg != null) {
							iAlg.setExecTimeIntervalInSeconds(Integer.parseInt(renderer.getLabel().getText().trim()));
							iAlg.setSliderValue(iAlg.getExecTimeIntervalInSeconds());
						}
					}
				}

			});
		}

		/**
		 * Shows the "No Algorithm" label for a wave without an algorithm, otherwise the slider
		 * panel set to the cell value.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column) {
			slider = renderer.getSlider();
			slider.setValue(((Integer) value).intValue());
			int modelRow = ts.getModelRow(row);
			Wave wave = (Wave) wvtm.getRow(modelRow);
			if (wave.getAlgorithm() == null) {
				return renderer.getAlgorithmLabel();
			}
			return renderer.getSliderPanel();
		}

		public void setTableSorter(TableSorter ts) {
			this.ts = ts;
		}

		public void setWaveVectorTableModel(IndexWaveTableModel wvtm) {
			this.wvtm = wvtm;
		}

		/**
		 * The slider's value becomes the cell's edited value before editing stops.
		 */
		public boolean stopCellEditing() {
			slider = renderer.getSlider();
			setCellEditorValue(new Integer(slider.getValue()));
			return super.stopCellEditing();
		}

	}

	/**
	 * Paints every non-Algorithm cell using the row's Wave: the background comes from its status,
	 * the text colour from its side, and alignment and formatting from the model column.
	 */
	static class RowRenderer extends DefaultTableCellRenderer {
		String waveid;
		String side;
		JLabel label;
		int status;    // status of the wave
		private final IndexWaveBlotter blotter;

		RowRenderer(IndexWaveBlotter blotter) {
			this.blotter = blotter;
			waveid = null;
			side = null;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Column -1 is asked for the whole row object; anything other than a Wave is painted
			// blank.
			Object wave = table.getModel().getValueAt(row, -1);
			if (!(wave instanceof Wave)) {
				setText("");
				return this;
			}

			Wave w1 = (Wave) wave;
			status = w1.getStatus();   //find the status of the wave
			setBackground(TableColorChooser.getColor(status));
			side = Fields.getDisplay(Fields.SIDE_MAP, w1.getSide());

			if ((side.charAt(0)) == 'B') {
				setForeground(TableColorChooser.buyTextCol);
			} else {
				setForeground(TableColorChooser.sellTextCol);
			}
			setFont(TableColorChooser.font);    //set the font of the label
			// The superclass sets the value and selection state before the wave colours are
			// adjusted for a selected row.
			label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			boolean isSelectedRow = table.isRowSelected(row);
			if (isSelectedRow) {
				setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
				setBackground(ColorUtils.darkerColor(getBackground()));
			}

			// Example: model column 25 is centred, columns 6 to 20 are right-aligned and
			// formatted, columns above 26 are formatted as custom columns, and 0 to 5, 21 to 24
			// and 26 keep default alignment.
			int modelColNo = table.convertColumnIndexToModel(column);
			if (modelColNo == 25) {
				label.setHorizontalAlignment(JLabel.CENTER);
			}
			else if ((modelColNo > 5)
					&& (modelColNo < 21)) {
				label.setHorizontalAlignment(JLabel.RIGHT);
				label.setText(ColumnSpecs.format(value, 5, modelColNo));
			} else if (modelColNo > 26) {
				label.setHorizontalAlignment(JLabel.RIGHT);
				label.setText(ColumnSpecs.format(blotter.tableModel.getCustomColumn(modelColNo), value, 5, modelColNo));
			}

			return blotter.columnPreferenceRenderer.applyUserPreferences(label, 5, table, value,
					isSelectedRow, hasFocus, row, column);
	}
    }

	/**
	 * Text field editing the user index level fill of a row.
	 */
	static class UserIndexLevelFillTextField extends JTextField {
		int row;
		final IndexWaveBlotter blotter;

		public UserIndexLevelFillTextField(IndexWaveBlotter blotter) {
			this.blotter = blotter;
			setHorizontalAlignment(JTextField.RIGHT);

			// Parses the entered User Index Level Fill and stores it in the table model.
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					double perOut = 0.0;
					try {
						String perStr = getText(); //perStr is the entered value
						int strLen = perStr.length(); //perStr length
						StringBuffer newStr = new StringBuffer();
						char ch;
						for (int i = 0; i < strLen; ++i) {
							ch = perStr.charAt(i);
							if (ch != ',') {
								newStr.append(ch);
							}
						}
						perOut = Fields.format_double(newStr.toString());
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(blotter, "UserIndexLevelFill must contain only numerial symbols.", "Invalid Characters", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (perOut < 0.0) {
						JOptionPane.showMessageDialog(blotter, "UserIndexLevelFill must be a positive number.", "Negative Number", JOptionPane.ERROR_MESSAGE);
					} else {
						// The stored row is a view row, so it is mapped through the sorter before
						// writing.
						blotter.tableModel.setValueAt(new Double(perOut), blotter.sorter.getModelRow(row), 20); //Entered value set in the UserIndexLevelFill column.
					}

				}
			});
	    }

		/**
		 * Set by UserIndexLevelFillEditor each time editing starts, so the action listener writes
		 * to the row being edited.
		 */
		public void setRow(int row)    // set the value of row .
		{
			this.row = row; // current row (ie 0,1,2,3...)
		}

		public int getRow() // get the value of row .
		{
			return row; // current row (ie 0,1,2,3...)
		}
	}

	/**
	 * The text field passed in must be a UserIndexLevelFillTextField, because the editor component
	 * is cast to that type; the cell value must be a Double.
	 */
	public static class UserIndexLevelFillEditor extends DefaultCellEditor {
		private final IndexWaveBlotter blotter;

		public UserIndexLevelFillEditor(IndexWaveBlotter blotter, JTextField textField) {
			super(textField);
			this.blotter = blotter;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			UserIndexLevelFillTextField editor = (UserIndexLevelFillTextField) super.getTableCellEditorComponent(table, value,
					isSelected, row, column);
			editor.setRow(row); // set row in command text field model.
			int cmodel = table.convertColumnIndexToModel(column);
			double amt = ((Double) (table.getModel().getValueAt(row, cmodel))).doubleValue();
			// Loads the current value into the field formatted to two decimals.
			editor.setText("" + Quantity.formatDecimal(amt, 2)); //Format new value
			return editor;
		}// end of function
	}

}	// end class IndexWaveBlotter

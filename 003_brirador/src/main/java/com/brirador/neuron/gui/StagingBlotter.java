/*
 * A Swing panel that lists staged order messages in a sortable table and lets the user import,
 * delete, summarize and basket them. Rows come from four sources: rehydrate loads saved messages
 * from the trade store, addMessage adds or replaces a single message, addBasketElements imports
 * spreadsheet-style rows on a background thread, and orderAdded converts Inbox orders. Changes to
 * the table model are made on the event thread, except in deleteSelectedRows and deleteMessage,
 * which change it on whichever thread calls them. The header mouse listener and the column model
 * listener share the flags columnLayoutHasChanged, mouseHasBeenPressed and columnMoves. Through
 * those flags, one header gesture either saves the column layout or records the clicked column for
 * sortTable.
 */
package com.brirador.neuron.gui;

import com.brirador.base.StagingMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.StagingTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.menus.StagingPopupMenu;
import com.brirador.neuron.orders.StagedOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Inbox;
import com.brirador.utils.InboxEvent;
import com.brirador.utils.InboxListener;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.TitlePaneCollection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class StagingBlotter extends AbstractBlotter
	implements MouseListener, IBlotterLayout, IFilterableBlotter,
	InboxListener, IStagingBlotter {
		
	/**
	 * Column names of the imported file, given by setColumns; addBasketElements turns them into
	 * column positions, so setColumns should be called before an import. Null until then.
	 */
	private String[] filePanelColNames = null;
	
	private JFrame parentFrame;
	/**
	 * Set by the column model listener and cleared on header release once the layout is saved.
	 */
	boolean columnLayoutHasChanged = false;
	/**
	 * True only between a header press and its release, so that margin changes count only while
	 * the user is dragging.
	 */
	boolean mouseHasBeenPressed = false;
	/**
	 * Counts columnMoved events since the last header release; reset to zero on each release.
	 */
	int columnMoves = 0;
	private BaseBlotterLayout baseBlotterLayout;
	private BlotterLayoutData blotterLayoutData;
	private JInternalFrame pane;
	private StagingPopupMenu stagingPopupMenu = new StagingPopupMenu ("staging", this);
	private FilterUtility filter;
	private JDialog dialog;
	private ZConnection zconn;
	private StagingTableModel tableModel;
	/**
	 * Column and direction recorded by a plain header click (one that changed no layout);
	 * sortTable applies them.
	 */
	int sortedColumn = 0;
	boolean sortAscending = true;
	private TableSorter sorter;
	JTable table;
	
	String classname = "StagingBlotter";

	private StagingMessage[] summarizedMessages = null;
	/**
	 * Maps Inbox ticket IDs to the messages built from them. The map is synchronized because
	 * orderAdded fills it on the Inbox callback thread, while orderRemoved empties it on the event
	 * thread.
	 */
	private Map ticketToMessageMap = Collections.synchronizedMap(new HashMap());
	
	public final static String BLOTTER_NAME = "Staged Order";

public String getResourceBundleKey() {
	return "staging";
}



/**
 * See interface definition for information.
 */
public com.brirador.neuron.gui.menus.AbstractPopupMenu getPopupMenu() {
	return stagingPopupMenu;
}

protected com.brirador.neuron.gui.menus.AbstractPopupMenu createPopupMenu() {
	return stagingPopupMenu;
}
	

/**
 * Displays this class inside a dialog.
 * @param title java.lang.String
 */
public void showDialog( String title ) {
	
	// Only one dialog per blotter is kept; the previous one is disposed before this panel is
	// re-parented into a new one.
	if (dialog != null)
		dialog.dispose();
	// Hidden owner frame for the non-modal dialog; the window listener disposes it when the dialog
	// closes, so it does not outlive the dialog.
	final JFrame frame = new JFrame();
	dialog = new JDialog( frame, title, false /*not modal*/ );
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	dialog.addWindowListener(new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
			frame.dispose();
		}
	});
	dialog.getContentPane().add( "Center", this );
	dialog.pack();
	dialog.show();
}


/**
 * The model must exist before drawComponents, because addTable wraps it in the sorter.
 * addColumnModelListener needs the table that drawComponents creates. Registering with the Inbox
 * singleton routes order events to orderAdded and orderRemoved.
 */
public StagingBlotter(
	JFrame parentFrame,
	ZConnection zconn) {
		this.parentFrame = parentFrame;
		this.zconn = zconn;
		tableModel = new StagingTableModel();
		tableModel.addFilterListener(this);
		drawComponents();
		addColumnModelListener();
		filter = new FilterUtility(this, tableModel, (short) 14);
		
		Inbox.getInstance().addListener(this);

	}


	/**
	 * Returns false when no row has this id. Otherwise the message is deleted from the trade store
	 * of the ZConnection singleton, not the zconn field, and then removed from the model.
	 */
	public boolean deleteMessage(String id) {
		
		StagingMessage message = getMessage(id);
		
		if (message == null) {
			return false;
		}
		
		ZConnection.getInstance().getTradeStore().deleteStagingMessage(id);
		tableModel.removeMessage(message);
		
		return true;
	}


	/**
	 * Linear scan over the model rows, comparing ids by equals; the first match is returned, and
	 * null if none matches.
	 */
	public StagingMessage getMessage(String id) {
		
		StagingMessage message = null;
		Vector messages = tableModel.getDataVector();
		
		for (int i = 0; i < messages.size(); i++) {
			
			message = (StagingMessage)messages.get(i);
			
			if (message.getId().equals(id))
				return message;
		}
		
		return null;
	}


	/**
	 * Keeps one row per id: an existing row with the same id is first deleted from both the store
	 * and the model, then the new message is added and saved.
	 */
	public void addMessage(StagingMessage message) {
		
		if (getMessage( message.getId() ) != null)
			deleteMessage( message.getId() );
		
		tableModel.addNewMessage(message);
		ZConnection.getInstance().getTradeStore().saveStagingMessage(message);
	}


	/**
	 * Loads the messages saved for the current user's sub id. If the store throws, the failure is
	 * only logged and nothing is added. Rows already in the table are not checked for duplicates.
	 */
	public void rehydrate() {
		
		try {
			
			Vector messages = zconn.getTradeStore().getStagingMessages( zconn.getUserProfile().getSubId() );
			
			for (int i = 0; i < messages.size(); i++) {
				StagingMessage message = (StagingMessage)messages.elementAt(i);
				tableModel.addNewMessage(message);
			}
			
		} catch(DBEngineException e) {
			Log.error(classname, "rehydrate", e.getMessage(), e);
		}
		
	}

	/**
	 * Empty origin, so ids keep no prefix.
	 */
	public void addBasketElements(ArrayList list){
		addBasketElements( list, "");
	}
	
	
	/**
	 * Each row becomes a StagingMessage on a ThreadFactory thread while the progress monitor is
	 * shown. Each message is saved to the store as it is built, and the whole batch is added to
	 * the model in one event-thread call at the end. If any row throws, the error is logged and
	 * nothing is added to the table, but rows saved before the failure stay in the store.
	 */
	public void addBasketElements(final ArrayList rows, final String origin)
		{

		if( tableModel == null) {
			tableModel = new StagingTableModel();
			tableModel.addFilterListener(this);
		}
		
		ThreadFactoryProgressMonitor progress = new ThreadFactoryProgressMonitor(
			parentFrame,
			"Please wait...",
			"Importing data to staging blotter...",
			"");
	
		ThreadFactory.getInstance().createThread( new Runnable() {
			public void run() {
				try {
	
					int sz = rows.size();
					
					// Collected here and handed to the event thread as one batch, so the model
					// gets a single update.
					final Vector v = new Vector(sz);
					
					IDBServerAdapter ddb = zconn.getTradeStore();
					String subID = zconn.getUserProfile().getSubId();
					// Maps each row cell to a message field using the names from setColumns.
					int[] pos = StagingMessage.convertToColumnIndexes(filePanelColNames);
					
					for( int i = 0; i < sz; ++i) {
						StagingMessage msg = new StagingMessage((ArrayList)rows.get(i), pos, ddb , subID, false);
						msg.setOrigin(origin);
						// Prefixing the origin makes ids from different origins distinct, which
						// matters because getMessage and addMessage match on the full id.
						msg.setId(origin+msg.getId());
						// A negative quantity means a sell: for example, -500 becomes 500 shares
						// with side Sell.
						if (msg.getTotalShares() < 0) {
							msg.setTotalShares(-msg.getTotalShares().longValue());
							msg.setSide("Sell");
						}
						msg.setSymbol(Fields.formatTicker(msg.getSymbol()));
						v.add(msg);
						ddb.saveStagingMessage(msg);
					}
					
					// The model is updated on the event thread, not on this worker thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tableModel.addNewMessage(v);
						}
					});
				
				} catch (Throwable t) {
					Log.emergency("StagingBlotter", "addBasketElements", t.getMessage(), t);
				}
			}
		}, progress).start();
	}

	public void setColumns(String[] colNames) {
		filePanelColNames = colNames;
	}


/**
 * Puts the table panel in the center, then builds the summary panel inherited from the base
 * blotter.
 */
private void drawComponents() {

	setLayout(new BorderLayout(5, 5));
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	addTable(panel);
	add("Center", panel);
	createSummaryPanel();
}


public boolean isSummaryPanelSupported() {
	return true;
}


/**
 * Takes a snapshot of the selection; setSummaryText totals that snapshot, not the live selection.
 */
public void setSummaryItems() {
	summarizedMessages = getSelectedMessages();
}


/*
 * @see AbstractBlotter#setSummaryText(JLabel)
 */
public void setSummaryText(JLabel targetLabel) {
	
	// Despite its name, this holds the count of selected messages. For example, two messages of
	// 100 and 250 shares give "Totals of (2) selected.  Shares: 350".
	int nTotalShares = 0;
	long longTotalShares = 0;
	
	if( summarizedMessages != null ) {
		nTotalShares = summarizedMessages.length;

		for( int i = 0; i < nTotalShares; ++i) {
		     longTotalShares += summarizedMessages[i].getTotalShares();
		}
	}

	targetLabel.setText("Totals of ("+nTotalShares+") selected.  Shares: "+Quantity.formatLong(longTotalShares));
}


public JPanel getButtonPanel() {
	
	JPanel panel = new JPanel();

	//Set up panel for buttons
	panel.setLayout(new BoxLayout (panel, BoxLayout.X_AXIS));
	
	return panel;
}


/**
 * The table views the sorter, not the model, so view row indexes differ from model indexes;
 * getSelectedMessages converts between them. The striped renderer is installed on each column
 * present at this point.
 */
private void addTable(JPanel panel) {

	sorter = new TableSorter(tableModel);
	table = new JTable( sorter );
	
	// set font
	table.setFont( TableColorChooser.font);
	table.setRowHeight(TableColorChooser.font.getSize() + 4 );
	table.setForeground(Color.blue);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	
	sorter.addMouseListenerToHeaderInTable(table);
	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	addMouseListenerTableHeader();
	for (int i=0; i< table.getColumnCount(); i++) {
		table.getColumn(table.getColumnName(i)).setCellRenderer(
			new DefaultTableCellRenderer(){
				public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
						// Stripes by view row: even rows are light gray and odd rows white.
						// this.setBackground records the unselected background, which the
						// superclass call applies to unselected cells; selected cells still get
						// the table's selection color.
						if (row%2==0) {
							this.setBackground(new Color(229,229,229));
						} else
							this.setBackground(Color.white);

					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}

			});
		}
	
		JScrollPane sp = new JScrollPane(table);
		// Presses on the scroll pane's empty area reach this class's mouse methods and open the
		// staging popup.
		sp.addMouseListener(this);
		table.addMouseListener(new MouseClickAdapter(this, table));
		panel.add("Center", sp);
}
/**
 * On release, a gesture that dragged columns saves the layout. Any other release counts as a click
 * and records the column under the pointer, with Shift meaning descending order.
 */
private void addMouseListenerTableHeader(){
		table.getTableHeader().addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent me) {
				mouseHasBeenPressed = true;
			}
			public void mouseReleased(MouseEvent me) {
				columnMoves = 0;
				if (columnLayoutHasChanged) {
					saveTableColumnLayout();
					columnLayoutHasChanged = false;
				} else {
					TableColumnModel tableColumnModel = table.getColumnModel();
					// Get the column number
					sortedColumn = tableColumnModel.getColumnIndexAtX(me.getX());
					// shift-click sorts descending
					sortAscending = (me.getModifiers() & InputEvent.SHIFT_MASK) == 0;
				}
				mouseHasBeenPressed = false;
			}
		});
	}

public void setPane( JInternalFrame pane) {
	this.pane = pane;
}


/**
 * An empty selection shows an error dialog, and the user must confirm before anything is deleted.
 * Rows whose id starts with "Order:" belong to Inbox orders and are deleted through the Inbox on a
 * background thread. Other rows are deleted from the store one by one and then removed from the
 * model together. If a store delete throws partway through, the model removal is skipped, so those
 * rows stay in the table.
 */
private void deleteSelectedRows() {

	final StagingMessage[] rows = getSelectedMessages();
	final int count = rows.length;

	if (count == 0) {
		setMessage("No data is selected");
		return;
	}

	//verify deletion
	if ( JOptionPane.showConfirmDialog( this,
			    "Are you sure you want to delete " + (count == 1 ? "this symbol?" : "these " + count + " symbols?"),
			    "Confirmation", JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION )
		return;
	
	List<StagingMessage> rowList = new LinkedList<StagingMessage>(), ordersList = new LinkedList<StagingMessage>();

	try {
		for( int i = 0; i < count; ++i ) {
			StagingMessage msg = rows[i];
			if (msg.getId().startsWith("Order:"))
				ordersList.add(msg);
			else {
				zconn.getTradeStore().deleteStagingMessage(msg.getId());
				rowList.add(msg);
			}
		}
	
		tableModel.removeMessage(rowList);
		
		// Order rows are not removed here; orderRemoved removes rows whose id is "Order:" plus the
		// ticket.
		if (ordersList.size() > 0)
			new Thread() {
				public void run() {
					StatusController.getInstance().getProgressComboBox().
						addMessage("Deleting orders from staging blotter ..",
							ProgressComboBox.MessageType.NOTICE);
					
					String[] ids = new String[ordersList.size()];
					int size = ids.length;
					for (int i = 0; i < size; i++) {
						String wholeid = ordersList.get(i).getId();
						// Strips everything up to the first colon, for example "Order:ABC" becomes
						// "ABC".
						ids[i] = wholeid.substring(wholeid.indexOf(":")+1);
					}
					try {
						Inbox.getInstance().deleteOrders(ids);
					} catch (Exception e1) {
						Log.error(classname, "deleteSelectedRows", e1.getMessage(), e1);
						StatusController.getInstance().getProgressComboBox().
							addMessage(
								"Error in deleting orders: " + e1.getMessage(),
								ProgressComboBox.MessageType.ERROR);
					}
				}
			}.start();
	
	} catch (DBEngineException e) {
		Log.error(classname, "deleteSelectedRows", e.getMessage(), e);
	} catch (Exception e) {
		Log.error(classname, "deleteSelectedRows", e.getMessage(), e);
	}
}


/**
 * Maps each selected view row through the sorter to its model row; the result follows the view's
 * ascending selection order and is empty when nothing is selected.
 */
private StagingMessage[] getSelectedMessages() {
	
	int[] pos = table.getSelectedRows();
	StagingMessage[] list = new StagingMessage[ table.getSelectedRows().length ];

	for( int i=0; i < list.length; ++i ) {
		list[i] = (StagingMessage)tableModel.getRow( sorter.getModelRow(pos[i]) );
	}
	
	return list;
}



public void mouseClicked(MouseEvent me) {
	
}

public void mouseEntered(MouseEvent me) {
	
}


public void mouseExited(MouseEvent me) {
	
}


/**
 * Both press and release forward to the popup menu, since the popup trigger comes on press on some
 * platforms and on release on others.
 */
public void mousePressed(MouseEvent mouseEvent) 
{
	stagingPopupMenu.show (mouseEvent);
}


public void mouseReleased(MouseEvent mouseEvent) 
{
	stagingPopupMenu.show (mouseEvent);
}


private void createBasket() {
	StagedOrders.createBasket( getSelectedMessages() );
}


/**
 * Called off the event thread, the method reposts itself onto that thread, so the model removal
 * always happens there.
 */
public void removeFromTableModel(final ArrayList remData) {
	
	if( !EventQueue.isDispatchThread() ) {
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				removeFromTableModel(remData);
			}
		});

	} else {
		tableModel.removeMessage(remData);
	}
}


public void addToBasket() {
	StagedOrders.addToBasket( getSelectedMessages() );
}

/**
 * Shows a modal error dialog; synchronized makes concurrent callers wait for each other's dialogs.
 */
public synchronized void setMessage( String message) {
	JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.ERROR_MESSAGE );
}

public void handleExecution(com.brirador.message.Execution execution) {
	
}


public void handleOrderCancelRequest(com.brirador.message.OrderCancel orderCancel) {
	
}


public void handleOrderReplaceRequest(com.brirador.message.OrderReplace orderReplace) {
	
}


public void handleOrderStatusRequest(com.brirador.message.OrderStatus orderStatus) {
	
}


public void handleOrderCancelReject(com.brirador.message.CancelReject cancelReject) {
	
}


public void handleIndication(com.brirador.message.IOI iOI) {
	
}


public void handleReject(java.lang.Object reject) {
	
}


public void handleOrderList(com.brirador.message.OrderList orderList) {
	
}


public void handleAllocation(com.brirador.base.Allocation fixAllocation) {
	
}


public void handleTicket(com.brirador.base.Ticket ticket) {
	
}


public void handleLocalIndication(Object localIndication) {
	
}


public void handleLocalOrder(Object localOrder) {
	
}


public void handleLocalOrderCancelRequest(com.brirador.message.CancelReject cancelReject) {
	
}


public void handleLocalOrderStatusRequest(Object orderStatus) {
	
}


public void handleLocalExecution(Object localExecution) {
	
}


public void handleLocalReject(Object localReject) {
	
}


/**
 * Does nothing until setBlotterLayout has assigned a layout.
 */
public void saveTableColumnLayout() {
	
	if(baseBlotterLayout != null) {
		baseBlotterLayout.saveLayout(table,tableModel);
	}
}


/**
 * Margin changes count only while the header is pressed, so resizes not made by the user in a
 * header drag are ignored.
 */
private void addColumnModelListener() {
	table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
		public void columnAdded(TableColumnModelEvent tcme){}
		public void columnMarginChanged(ChangeEvent ce){
			if (!mouseHasBeenPressed)
				return;
			columnLayoutHasChanged = true;
		}
		public void columnRemoved(TableColumnModelEvent tcme){}
		public void columnSelectionChanged(ListSelectionEvent lse){}
		// The first two moves of a gesture are ignored: with count 0 the count becomes 1, with 1
		// it becomes 2, and the third move marks a change.
		public void columnMoved(TableColumnModelEvent tcme) {
			if (columnMoves > 1)
				columnLayoutHasChanged = true;
			else
				columnMoves++;
		}
	});
}


/**
 * Layout slot 7 belongs to this blotter. A stored layout is restored onto the table; if there is
 * none, the table's current state is captured and registered as the slot's layout.
 * initBlotterLayout must run first to set blotterLayoutData.
 */
public void setBlotterLayout(){
	
	baseBlotterLayout = blotterLayoutData.getCurrentLayout(7);
	
	if (baseBlotterLayout != null)
		baseBlotterLayout.restoreLayout(table, tableModel);
	else {
		baseBlotterLayout = getBlotterLayout();
		blotterLayoutData.setCurrentLayout(7,baseBlotterLayout);
	}
	updateUI();
}


/*
 * @see IBlotterLayout#updateBlotterLayout()
 */
public void updateBlotterLayout() {
	setBlotterLayout();
}


public BaseBlotterLayout getBlotterLayout() {
	
	BaseBlotterLayout base = new BaseBlotterLayout();
	base.saveLayout(table,tableModel);
	
	return base;
}


/**
 * Gets the shared layout store, applies the slot 7 layout and adds the header menu for that slot.
 */
public void initBlotterLayout() {
	
	blotterLayoutData = BlotterLayoutData.getInstance();
	
	if (blotterLayoutData==null) {
	}
	
	
	setBlotterLayout();
	BlotterLayoutData.addHeaderMenu(parentFrame, table, 7,this);
}

	public FilterUtility getFilter() {
		return filter;
	}
	
	/**
	 * Uses the column and direction last recorded by a plain header click.
	 */
	public void sortTable()	 {
		sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
	}
	
	/**
	 * Requires setPane to have been called first; after retitling, the filter utility refreshes
	 * its active filter.
	 */
	public void setTitle(boolean filtered) {
		if (filtered)
			pane.setTitle("Staging Blotter [Filtered]");
		else
			pane.setTitle("Staging Blotter");
		filter.updateActiveFilter();
	}

	public String getTitle() {
		return pane.getTitle();
	}
	
	public StagingMessage getMessageByTicketID(String ID){
		return (StagingMessage)ticketToMessageMap.get(ID);
	}
	
	/**
	 * For each ticket, the message is built and mapped right away on the calling thread, while the
	 * row is added later on the event thread.
	 */
	public void orderAdded(InboxEvent ie) {
		String[] ticketIDs = ie.getTickets();
		int len = ticketIDs.length;
		for (int i = 0; i < len; i++){
			ZOrder order = Inbox.getInstance().get(ticketIDs[i]).getOrder();
			final StagingMessage msg = new StagingMessage(order);
			ticketToMessageMap.put(ticketIDs[i], msg);
			
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tableModel.addNewMessage(msg);
					}
				});
			} catch (Exception e){
				Log.error("StagingBlotter", "orderAdded", e);
			}
		}
	}
	
	/**
	 * All work runs on the event thread. Map entries for the tickets are dropped, matching
	 * "Order:" rows are removed in one call, and a notice is posted only if at least one row was
	 * found.
	 */
	public void orderRemoved(InboxEvent ie) {
		final String[] ticketIDs = ie.getTickets();
		final java.util.List<StagingMessage> deleteList = new ArrayList<StagingMessage>();
		
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int len = ticketIDs.length;
					for (int i = 0; i < len; i++){
						ticketToMessageMap.remove(ticketIDs[i]);
						StagingMessage sm = getMessage("Order:" + ticketIDs[i]);
						if (sm != null)
							deleteList.add(sm);
					}
					if (deleteList.size() > 0) {
						tableModel.removeMessage(deleteList);
						
						StatusController.getInstance().getProgressComboBox().addMessage(
							"Orders deleted from staging blotter.",
							ProgressComboBox.MessageType.NOTICE);
					}
				}
			});
		} catch (Exception e){
			Log.error("StagingBlotter", "orderRemoved", e);
		}
	}

/*
 * @see AbstractBlotter#getBlotterName()
 */
public String getBlotterName() {
	
	return BLOTTER_NAME;
}

/*
 * @see AbstractBlotter#addCustomColumn(ICustomColumn)
 */
public void addCustomColumn(ICustomColumn col) {
}

/*
 * @see AbstractBlotter#containsColumn(String)
 */
public boolean containsColumn(String colName) {
	return false;
}

/*
 * @see AbstractBlotter#getCustomColumnMap()
 */
public HashMap getCustomColumnMap() {
	return new HashMap();
}

/*
 * @see AbstractBlotter#getCustomColumnNames()
 */
public String[] getCustomColumnNames() {
	return new String[0];
}

/*
 * @see AbstractBlotter#getColumnNo(String)
 */
public int getColumnNo(String colName) {
	return 0;
}

/*
 * @see AbstractBlotter#removeCustomColumn(String)
 */
public void removeCustomColumn(String colName) {
}

/*
 * @see AbstractBlotter#setCustomColumn(ICustomColumn)
 */
public void setCustomColumn(ICustomColumn c) {
}

/*
 * @see AbstractBlotter#getPTSDataType()
 */
public short getPTSDataType() {
	
	// Same type code that the constructor passes to FilterUtility and that modifyFilters and
	// modifyLayouts use to look up the title pane.
	return 14;
}

/*
 * @see AbstractBlotter#getTable()
 */
public JTable getTable() {

	return table;
}

/*
 * @see IBlotter#isDeleteSupported()
 */
public boolean isDeleteSupported() {
	
	return true;
}

/*
 * @see IBlotter#isSelectAllSupported()
 */
public boolean isSelectAllSupported() {
	
	return true;
}

/*
 * @see IBlotter#isInvertSelectionSupported()
 */
public boolean isInvertSelectionSupported() {
	
	return true;
}

/*
 * @see IBlotter#isCustomColumnsSupported()
 */
public boolean isCustomColumnsSupported() {

	return false;
}

/*
 * @see IBlotter#isFiltersSupported()
 */
public boolean isFiltersSupported() {
	
	return true;
}

/*
 * @see IBlotter#isSortingAndGroupingSupported()
 */
public boolean isSortingAndGroupingSupported() {
	
	return false;
}

/*
 * @see IBlotter#isLayoutsSupported()
 */
public boolean isLayoutsSupported() {
	
	return true;
}

/*
 * @see IBlotter#isCreateWaveSupported()
 */
public boolean isCreateWaveSupported() {

	return false;
}

/*
 * @see IBlotter#isCancelSupported()
 */
public boolean isCancelSupported() {

	return false;
}

/*
 * @see IBlotter#isReplaceSupported()
 */
public boolean isReplaceSupported() {

	return false;
}

/*
 * @see IBlotter#isAllocateSupported()
 */
public boolean isAllocateSupported() {

	return false;
}

/*
 * @see IBlotter#isMenuDrivenAlgorithmsSupported()
 */
public boolean isMenuDrivenAlgorithmsSupported() {

	return false;
}

/*
 * @see IBlotter#isArchivalSupported()
 */
public boolean isArchivalSupported() {
	
	return false;
}

/*
 * @see IBlotter#isChartsSupported()
 */
public boolean isChartsSupported() {

	return false;
}

/*
 * @see IBlotter#isAlertsSupported()
 */
public boolean isAlertsSupported() {

	return false;
}

/*
 * @see IBlotter#delete()
 */
public void delete() {
	
	deleteSelectedRows();
}

/*
 * @see IBlotter#selectAll()
 */
public void selectAll() {
	
	// The guard matters because on an empty table the call would become setRowSelectionInterval(0,
	// -1), which JTable rejects with an exception.
	if (table.getRowCount() > 0)
		table.setRowSelectionInterval(0, table.getRowCount()-1);
}

/*
 * @see IBlotter#invertSelection()
 */
public void invertSelection() {
	
	// Toggles each row on its own, so any selected range ends up split into single-row intervals.
	for (int i=0; i < table.getRowCount(); i++) {
		if (table.isRowSelected(i))
			table.removeRowSelectionInterval(i, i);
		else
			table.addRowSelectionInterval(i, i);
	}
}

/*
 * @see IBlotter#modifyCustomColumns(String)
 */
public void modifyCustomColumns(String colName) {
}

/*
 * @see IBlotter#modifyFilters()
 */
public void modifyFilters() {

	TitlePaneCollection.getInstance().getTitle((short) 14).addEditFilter();
}

/*
 * @see IBlotter#modifySortingAndGrouping()
 */
public void modifySortingAndGrouping() {
}

/*
 * @see IBlotter#modifyLayouts()
 */
public void modifyLayouts() {

	TitlePaneCollection.getInstance().getTitle((short) 14).addEditLayout();
}

/*
 * @see IBlotter#createWave()
 */
public void createWave() {
}

/*
 * @see IBlotter#cancel()
 */
public void cancel() {
}

/*
 * @see IBlotter#replace()
 */
public void replace() {
}

/*
 * @see IBlotter#allocate()
 */
public void allocate() {
}

/*
 * @see IBlotter#showChartViewer()
 */
public void showChartViewer() {
}

/*
 * @see IBlotter#archive()
 */
public void archive() {
}

/*
 * @see IBlotter#newBasket()
 */
public void newBasket() {
	
	createBasket();
}

//-------------------------------------------------------------------------
// ALGORITHM METHODS
//-------------------------------------------------------------------------

/*
 * @see IBlotter#startMenuAlgorithm(String)
 */
public void startMenuAlgorithm(String algoDescription) {
}

public int getMenuAlgorithmType() {
	return 0;
}

/*
 * Grouping is not supported (see isSortingAndGroupingSupported), so nothing is grouped.
 */
public void groupTable(Grouping[] grps, boolean add) {
}

/*
 * The staging blotter shows no algorithm columns, so there is nothing to add or remove.
 */
public void addAlgorithmColumn(AlgorithmToolbarConfig.AlgoButton btn, boolean resetIfExists) {
}

public void removeAlgorithmColumn(String algo) {
}

/*
 * The staging blotter has no auto filtering, summary table, table scrolling or blotter tool bar.
 */
public boolean isAutoFilteringEnabled() {
	return false;
}

public boolean isSummaryTableSupported() {
	return false;
}

public void displaySummaryTable(boolean displaySummaryTable) {
}

public boolean isScrollTableSupported() {
	return false;
}

public void scrollTable(boolean scrollTable) {
}

public boolean isToolbarsSupported() {
	return false;
}

/**
 * Returns null rather than an empty array.
 */
public String[] getMenuAlgorithmNames() {
	return null;
}

/*
 * @see IBlotter#modifyMenuAlgorithms()
 */
public void modifyMenuAlgorithms() {
}

}

/*
 * Shows a row-capped table of order activity messages taken from the outbound and inbound ticket
 * stores, and can export the visible rows as a tab-separated report. Ticket-store callbacks and
 * the public add and remove methods re-post themselves to the Swing event thread. There they
 * record pending work in eventTypeToChangeList, keyed by EventType, and arm a Swing timer. When
 * the timer fires, queued deletions are applied before queued additions and the timer stops, so
 * each burst of changes reaches the table model as one batch. A removal first cancels matching
 * entries that are still waiting to be added. Static property flags, read once at class load,
 * decide which stores are watched and which message types pass the outbound and inbound filters.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ITableRowDeleter;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.ActivityMethods;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.ActivityPopupMenu;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public class ActivityBlotter extends BasicBlotter implements TicketCollectionListener 
{

	/**
	 * Row predicate that accepts every object, whether or not it is a message and even if it is
	 * null.
	 */
	public static class AllDeleter implements ITableRowDeleter {
		public boolean shouldDelete(Object o) {
			return true;
		}
	}

	/**
	 * Selects any Message whose basket ID is in the given set; an object that is not a Message
	 * never matches. A null set is replaced by an empty one, so that deleter matches nothing.
	 */
	public static class BasketIdDeleter implements ITableRowDeleter {
		private Set idSet;

		public BasketIdDeleter(Set basketIdSet) {
			if (basketIdSet == null) {
				basketIdSet = new HashSet();
			}
			this.idSet = basketIdSet;
		}

		public boolean shouldDelete(Object o) {
			if (o instanceof Message) {
				Message msg = (Message)o;
				String id = msg.getBasketID();
				return idSet.contains(id);
			}
			return false;
		}
	}

	/**
	 * Selects any TicketMessage whose ticket ID is in the given set; other objects never match,
	 * and a null set is replaced by an empty one so nothing matches.
	 */
	public static class TicketIdDeleter implements ITableRowDeleter {
		private Set idSet;

		public TicketIdDeleter(Set ticketIdSet) {
			if (ticketIdSet == null) {
				ticketIdSet = new HashSet();
			}
			this.idSet = ticketIdSet;
		}
		public boolean shouldDelete(Object o) {
			if (o instanceof TicketMessage) {
				TicketMessage msg = (TicketMessage)o;
				String id = msg.getTicketID();
				return idSet.contains(id);
			}
			return false;
		}
	}

	/**
	 * Save dialog that opens in the given path, allows only files and starts with the .xls filter
	 * selected.
	 */
	private class ActivityFileChooser extends JFileChooser {
		public static final String DEFAULT_TITLE = "Save Activity Report";

		public ActivityFileChooser(String path) {
			super(path);
			setDialogTitle(DEFAULT_TITLE);
			setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter xlsFilter = new ExtensionFileFilter("Excel files (*.xls)", new String[] {".xls"});
			addChoosableFileFilter(xlsFilter);
			setFileFilter(xlsFilter);
		}
	}



	/**
	 * Pending changes, touched only on the event thread. NEW_MESSAGE, TICKET_MESSAGE and
	 * REMOVE_MESSAGE hold individual messages. BASKET_DELETED and TICKET_DELETED hold one Set of
	 * IDs per event. For REMOVE_ALL only the presence of the key matters. After a flush, the lists
	 * are cleared but their keys stay in the map.
	 */
	private Map<EventType,List<Object>> eventTypeToChangeList = new HashMap<EventType,List<Object>>();

	private static final String REFRESH_PERIOD_PROPERTY = "ACTIVITY_BLOTTER_REFRESH_PERIOD";
	/**
	 * Delay in milliseconds from the first queued change to the flush, 1000 by default; the timer
	 * is built with this value when it is first needed.
	 */
	private volatile int refreshPeriod;


	/**
	 * Created lazily by initAndStartTimer and stopped by its listener after each flush.
	 */
	private Timer batchTimer;

	private ActionListener actionListener = new ActivityBlotterActionListener();
	/**
	 * Row cap taken from properties, 100 when the property is absent; it seeds maxNumberOfRows for
	 * every new blotter.
	 */
	private static final int AB_MAX_NUMBER_OF_ROWS = PropertyFile.getInstance().getInteger("AB_MAX_NUMBER_OF_ROWS",100);
	public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.activity.name","Activity");

	public static final String BLOTTER_KEY = "activity";

	/**
	 * Current row cap. setNumberOfRows compares against it to skip reloads, and updates it only
	 * when the reloaded messages are applied on the event thread.
	 */
	private int maxNumberOfRows ;
	private boolean showAllMessages;
	/**
	 * View column and direction of the last header sort click, recorded by HeaderMouseAdapter.
	 */
	int sortedColumn = 0;
	boolean sortAscending = true;
	/**
	 * When false, neither store is listened to, loadData loads nothing and handleMessages drops
	 * every message.
	 */
	protected static final boolean ADD_TO_ACTIVITY					= PropertyFile.getInstance().getBoolean("ADD_TO_ACTIVITY",true);


	/**
	 * The *_MSGS flags decide whether the outbound or inbound store is watched at all. The
	 * remaining flags in each group drive filterOBTicketMessage and filterIBTicketMessage.
	 * ONLY_FILLS narrows executions to exec types "1" and "2".
	 */
	protected static final boolean AB_SHOW_OBTICKETS_MSGS			= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_MSGS",true);
	protected static final boolean AB_SHOW_OBTICKETS_EXECUTIONS		= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_EXECUTIONS",true);
	protected static final boolean AB_SHOW_OBTICKETS_ONLY_FILLS		= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_ONLY_FILLS",false);
	protected static final boolean AB_SHOW_OBTICKETS_CANCEL_REQUESTS= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_CANCEL_REQUESTS",true);
	protected static final boolean AB_SHOW_OBTICKETS_REPLACE_REQUESTS= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_REPLACE_REQUESTS",true);
	protected static final boolean AB_SHOW_OBTICKETS_CANCEL_REJECTS	= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_CANCEL_REJECTS",true);
	protected static final boolean AB_SHOW_OBTICKETS_ORDERS			= PropertyFile.getInstance().getBoolean("AB_SHOW_OBTICKETS_ORDERS",true);

	protected static final boolean AB_SHOW_IBTICKETS_MSGS			= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_MSGS",true);
	protected static final boolean AB_SHOW_IBTICKETS_EXECUTIONS		= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_EXECUTIONS",true);
	protected static final boolean AB_SHOW_IBTICKETS_ONLY_FILLS		= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_ONLY_FILLS",false);
	protected static final boolean AB_SHOW_IBTICKETS_CANCEL_REQUESTS= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_CANCEL_REQUESTS",true);
	protected static final boolean AB_SHOW_IBTICKETS_REPLACE_REQUESTS= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_REPLACE_REQUESTS",true);
	protected static final boolean AB_SHOW_IBTICKETS_CANCEL_REJECTS	= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_CANCEL_REJECTS",true);
	protected static final boolean AB_SHOW_IBTICKETS_ORDERS			= PropertyFile.getInstance().getBoolean("AB_SHOW_IBTICKETS_ORDERS",true);

	public ActivityBlotter() {
		this((GuiComponentPreferences)null);
	}

	/**
	 * Applies the row cap to the model, then subscribes to the outbound store, the inbound store
	 * or both. It uses the same flags as unregisterListeners, so the two calls stay paired.
	 */
	public ActivityBlotter(GuiComponentPreferences pref) {
		super(pref);

		this.maxNumberOfRows = AB_MAX_NUMBER_OF_ROWS;
		this.masterTableModel.setMaximumRows(this.maxNumberOfRows);

		if (ADD_TO_ACTIVITY) {
			if (AB_SHOW_OBTICKETS_MSGS) {
				ZConnection.getTicketStore().addListener( this);
			}
			if (AB_SHOW_IBTICKETS_MSGS) {
				ZConnection.getInboundTicketStore().addListener( this);
			}
		}

		this.refreshPeriod = PropertyFile.getInstance().getInteger(REFRESH_PERIOD_PROPERTY,1000);
	}

	/**
	 * Kinds of pending change queued for the next timer flush.
	 */
	enum EventType {
		NEW_MESSAGE,
		TICKET_MESSAGE,
		BASKET_DELETED,
		TICKET_DELETED,
		REMOVE_MESSAGE,
		REMOVE_ALL
	}

	/**
	 * Creates the list for a type on first use. A NEW_MESSAGE or REMOVE_MESSAGE argument must be a
	 * List, and its elements are flattened into the queue. REMOVE_ALL adds nothing, because the
	 * existing key is the signal. The other types append the object itself. For example, two
	 * basket deletions carrying {B1} and {B2} leave [{B1}, {B2}] for processDeletes to merge.
	 */
	private void addEventTypeToEventsList(Object object, EventType eventType) {
		List<Object> events = eventTypeToChangeList.get(eventType);
		if (events == null) {
			events = new ArrayList<Object>();
			eventTypeToChangeList.put(eventType,events);
		}
		if (eventType != EventType.NEW_MESSAGE && eventType != EventType.REMOVE_MESSAGE) {
			if (eventType != EventType.REMOVE_ALL) {
				events.add(object);
			}
		} else {
			// in the case NEW_MESSAGE and REMOVE_MESSAGE events
			// Object should be of type List<Message>
			List<Object> messages = (List<Object>)object;
			events.addAll(messages);
		}
	}

	
	public String getBlotterName() {
		return ActivityBlotter.BLOTTER_NAME;
	}

	public String getResourceBundleKey() {
		return ActivityBlotter.BLOTTER_KEY;
	}

	public short getPTSDataType() {
		return 13;
	}

	public BlotterLayoutType getLayoutType() {
		return BlotterLayoutType.ACTIVITY;
	}

	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return ActivityMethods.ACTIVITY_COLUMNS;
	}

	/**
	 * Asks for a target file and forces an .xls extension. The extension check is case-sensitive:
	 * "report" becomes "report.xls", "report.txt" becomes "report.txt.xls", "report.XLS" becomes
	 * "report.XLS.xls" and "report.xls" is kept. It confirms before overwriting an existing file,
	 * writes the report, and then remembers the chosen location, even when the write found no
	 * rows.
	 */
	public void createExecutionReport()
	{
		ActivityFileChooser fileChooser = getFileChooser();
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile == null) {
				JOptionPane.showMessageDialog(fileChooser, "No file selected","ActivityReport",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String filename = selectedFile.getName();
			if (filename.lastIndexOf('.') != -1) {
				String ext = filename.substring(filename.lastIndexOf('.')+1,filename.length());
				if (!ext.equals("xls"))  {
					filename = filename + ".xls";
				}
			} else {
				filename = filename + ".xls";
			}
			// Rebuilds the file in the chosen directory, so the adjusted name is the one checked
			// for existence and then written.
			selectedFile = new File(selectedFile.getParentFile(),filename);
			if (selectedFile.exists()) {
				int n = JOptionPane.showConfirmDialog(fileChooser, 
														"File exists! Would you like to overwrite it",
														"OverWrite?",
														JOptionPane.YES_NO_OPTION);
				if (n != JOptionPane.YES_OPTION) {
					return;
				}

			}
			saveActivityDetailReport(selectedFile);
			savePath(fileChooser);
		} 
	}

	/**
	 * Writes the model's filtered rows, with the header followed by one tab-separated line per
	 * row, and casts each row to TicketMessage. When no rows are visible it only shows a notice
	 * and no file is created. The try-with-resources block closes the writer on both success and
	 * IOException.
	 */
	private void saveActivityDetailReport(File selectedFile) {
		List tableData = this.masterTableModel.getFilteredData();
		int dataSize = tableData.size();
		if (dataSize == 0) {
			JOptionPane.showMessageDialog(this, "No valid messages to report","ActivityReport",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try (BufferedWriter bWriter = new BufferedWriter(new FileWriter(selectedFile));)
		{
			bWriter.write(createActivityReportHeader());
			for (int dataIndex=0; dataIndex < dataSize; dataIndex++)
			{
				TicketMessage message = (TicketMessage) tableData.get(dataIndex);
				bWriter.write( createActivityRecord(message));
			}
			bWriter.flush();
			JOptionPane.showMessageDialog(this, "Activity Report created","Activity Report",JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
			JOptionPane.showMessageDialog(this, "Problem writing Activity Report:\n\n" + ioe.getMessage(),
										"Activity Report",JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Start directory for the next save dialog, initialised from the stored preference and
	 * replaced by savePath.
	 */
	private String filePath = PreferenceRegistry.getActivityFileChooserPath();

	private ActivityFileChooser getFileChooser()
	{
	 	return new ActivityFileChooser(filePath);
	}

	/**
	 * Records the chooser's own selected file, which is the name before the .xls adjustment, as an
	 * absolute path. It also persists that path so later dialogs open there.
	 */
	public void savePath(JFileChooser chooser) {
		filePath = chooser.getSelectedFile().getAbsolutePath();
		PreferenceRegistry.setActivityFileChooserPath(new File(filePath));
	}

	/**
	 * Column names of the table model, each followed by a tab, then a blank line before the first
	 * record.
	 */
	private String createActivityReportHeader()
	{
		StringBuffer sb = new StringBuffer();
		for (ListIterator columnIterator = masterTableModel.getColumnNames().listIterator() ; columnIterator.hasNext();)
		{
			String columnName = (String) columnIterator.next();
			sb.append(columnName).append("\t");
		}
		sb.append("\n\n");
		return sb.toString();
	}

	/**
	 * Values come from ACTIVITY_COLUMNS in their fixed order, while the header uses the model's
	 * column names. Both must list the same columns in the same order for the report to line up.
	 * Each value is followed by a tab, and StringBuffer.append renders a null value as "null".
	 */
	public String createActivityRecord(TicketMessage m)
	{
		StringBuffer sb = new StringBuffer();
		AbstractAccessMethod[] accessMethods = getSpecificAccessMethods();
		int numberOfMethods= accessMethods.length;
		for (int methodIndex = 0; methodIndex < numberOfMethods; methodIndex++)
		{
			sb.append(accessMethods[methodIndex].getValue(m)).append("\t");
		}
		sb.append("\n");
		return sb.toString();
	}


	protected void addToolbarButtons()
	{
	}

	protected AbstractPopupMenu createPopupMenu() {
		return new ActivityPopupMenu(this);
	}

	/**
	 * Each selected row is cast to Message. The set collapses duplicate symbols, so selecting
	 * three rows for the same symbol yields one entry.
	 */
	protected Set getSelectedSymbols() {
		Set symbolSet = new HashSet();
		for (ListIterator messageIterator = getSelectedObjects().listIterator(); messageIterator.hasNext();)
		{
			Message m = (Message)messageIterator.next();
			symbolSet.add(ActivityMethods.getSymbol(m));
		}
		return symbolSet;
	}

	protected void rowDoubleClicked(List selected) {

	}

	/**
	 * Every cell gets the same colours regardless of the row's message.
	 */
	protected void setCellColors(Object o, Component component) {
		component.setBackground(Color.WHITE);
		component.setForeground(Color.DARK_GRAY);
	}

	/**
	 * Only TicketMessage instances reach the table; any other message is dropped silently.
	 */
	private void handleMessage(Message m)
	{
		if (m instanceof TicketMessage)
		{
			addTicketMessage((TicketMessage) m);
		}
	}

	/**
	 * Each message that passes the inbound filter is queued on its own under TICKET_MESSAGE
	 * through addTicketMessage. Unlike the ticket-based paths, no basket or wave ID is stamped
	 * here.
	 */
	public void handleMessages(List inbound) {
		for (ListIterator inboundIterator = inbound.listIterator() ; inboundIterator.hasNext();)
		{
			Message inboundMsg = (Message) inboundIterator.next();
			if (ADD_TO_ACTIVITY && AB_SHOW_IBTICKETS_MSGS ) {
				if (filterIBTicketMessage(inboundMsg))
				{
					handleMessage(inboundMsg);
				}
			}
		}
	}

	/**
	 * Stamps each passing child of the ticket with the ticket's basket ID, or "" when the ticket
	 * has no basket, and appends it to the caller's list. The message objects themselves are
	 * modified.
	 */
	private void handleInboundTicket(Ticket ticket, List messageList) {
		String basketID = "";
		Basket basket = ticket.getBasket();
		if (basket != null) {
			basketID = basket.getID();
		}
		for (ListIterator childIterator = ticket.getChildren().listIterator();childIterator.hasNext();) {
			Message message = (Message) childIterator.next();
			if (ActivityBlotter.this.filterIBTicketMessage(message)) {
				message.setBasketID(basketID);
				// mark as inbound
				message.setDirection(2);
				messageList.add(message);
			}
		}
	}


	/**
	 * Basket and wave IDs both come from the ticket's wave, and both are "" when there is no wave.
	 * Only children that pass the outbound filter are stamped and appended.
	 */
	private void handleOutboundTicket(Ticket ticket, List messageList)
	{
		String basketID = "";
		String waveID = "";
		Wave wave = ticket.getWave();
		if (wave != null) {
			basketID = wave.getBasketID();
			waveID = wave.getID();
		}
		for (ListIterator childIterator = ticket.getChildren().listIterator();childIterator.hasNext();) {
			Message message = (Message) childIterator.next();
			if (ActivityBlotter.this.filterOBTicketMessage(message)) {
				message.setBasketID(basketID);
				message.setWaveID(waveID);
				messageList.add(message);
			}
		}
	}


	/**
	 * Off the event thread it re-posts itself and returns. On it, the message is queued and the
	 * timer is armed. This keeps eventTypeToChangeList confined to one thread, and every other
	 * public mutator follows the same pattern.
	 */
	public void addTicketMessage(final TicketMessage message) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					addTicketMessage(message);
				}
			});
			return;
		} else {
			addEventTypeToEventsList(message,EventType.TICKET_MESSAGE);
			initAndStartTimer();
		}
	}

	/**
	 * The list's elements are copied into the NEW_MESSAGE queue, so the caller's list is not kept.
	 */
	public void addNewMessages( final List messageList) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					addNewMessages(messageList);
				}
			});
			return;
		} else {
			addEventTypeToEventsList(messageList, EventType.NEW_MESSAGE);
			initAndStartTimer();
		}
	}

	/**
	 * Messages still waiting to be added are cancelled and removed from messageList itself. Only
	 * the rest are queued for removal from the table. For example, removing [A, B] while A is
	 * still queued and B is already shown drops A from the queue and queues only B. If every
	 * message was pending, nothing is queued and the timer is not armed.
	 */
	public void removeMessages(final List messageList) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					ActivityBlotter.this.removeMessages(messageList);
				}
			});
			return;
		} else {
			deleteQueuedMessages(messageList);
			if (isValid(messageList)) {
				addEventTypeToEventsList(messageList, EventType.REMOVE_MESSAGE);
				initAndStartTimer();
			}
		}
	}

	/**
	 * Matches use equals and remove only the first occurrence, trying NEW_MESSAGE before
	 * TICKET_MESSAGE. messageList must support Iterator.remove whenever one of its items matches.
	 */
	private void deleteQueuedMessages(final List messageList) {
		if (isValid(messageList)) {
			List<Object> addNewMessagesList = eventTypeToChangeList.get(EventType.NEW_MESSAGE);
			List<Object> addTicketMessagesList = eventTypeToChangeList.get(EventType.TICKET_MESSAGE);
			Iterator<Object> msgIterator = messageList.iterator();
			while (msgIterator.hasNext()) {
				boolean deletedMessage = false;
				Object msgObject = msgIterator.next();
				if (addNewMessagesList != null && addNewMessagesList.remove(msgObject)) {
					deletedMessage = true;
				}
				else if (addTicketMessagesList != null && addTicketMessagesList.remove(msgObject)) {
					deletedMessage = true;
				}
				if (deletedMessage) {
					msgIterator.remove();
				}
			}
		}
	}

	/**
	 * Discards every pending change, including adds, and then marks REMOVE_ALL. Adds queued after
	 * this call but before the flush still appear, because processDeletes clears the table before
	 * processAdds runs.
	 */
	public void removeAllMessages() {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					ActivityBlotter.this.removeAllMessages();
				}
			});
			return;
		} else {
			eventTypeToChangeList.clear();
			addEventTypeToEventsList(null,EventType.REMOVE_ALL);
			initAndStartTimer();
		}
	}

	 /**
	  * Chooses by message type, in instanceof order, using the outbound flags. Types not listed
	  * pass. A DKTrade is hidden only when both of its IDs are set and the outbound store's ticket
	  * reports an ignored fill for that ExecID; otherwise it passes.
	  */
	 protected boolean filterOBTicketMessage(Message message)
	 {
		if (message instanceof Execution)
		{
			if (AB_SHOW_OBTICKETS_EXECUTIONS) {
				if (AB_SHOW_OBTICKETS_ONLY_FILLS) {
					Execution exec = (Execution)message;
					// With ONLY_FILLS on, only executions of exec type "1" or "2" pass.
					if (!exec.getExecType().equals("1") && ! exec.getExecType().equals("2"))
					{
						return false;
					}
					return true;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
		else if (message instanceof ZOrder)
		{
			if (AB_SHOW_OBTICKETS_ORDERS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof OrderCancel) {
			if (AB_SHOW_OBTICKETS_CANCEL_REQUESTS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof OrderReplace) {
			if (AB_SHOW_OBTICKETS_REPLACE_REQUESTS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof CancelReject)
		{
			if (AB_SHOW_OBTICKETS_CANCEL_REJECTS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof DKTrade)
		{
			String execID = ((DKTrade) message).ExecID;
			String ticketID = ((DKTrade) message).TicketID;
			if((ticketID !=null)&&(execID!=null)){
				Ticket ticket = ZConnection.getTicketStore().get(ticketID);
				FillInfo fillInfo = ticket.getFillInfo(execID);
				if(fillInfo!=null && fillInfo.isIgnoreFill()){
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Mirrors the outbound filter with the inbound flags, but has no DKTrade branch, so an inbound
	 * DKTrade always passes.
	 */
	protected boolean filterIBTicketMessage(Message message)
	{
	    if (message instanceof Execution)
		{
			if (AB_SHOW_IBTICKETS_EXECUTIONS) {
				if (AB_SHOW_IBTICKETS_ONLY_FILLS) {
					Execution exec = (Execution)message;
					if (!exec.getExecType().equals("1") && ! exec.getExecType().equals("2"))
					{
						return false;
					}
					return true;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
		else if (message instanceof ZOrder)
		{
			if (AB_SHOW_IBTICKETS_ORDERS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof OrderCancel) {
			if (AB_SHOW_IBTICKETS_CANCEL_REQUESTS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof OrderReplace) {
			if (AB_SHOW_IBTICKETS_REPLACE_REQUESTS) {
				return true;
			} else {
				return false;
			}
		}
		else if (message instanceof CancelReject)
		{
			if (AB_SHOW_IBTICKETS_CANCEL_REJECTS) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}


	public boolean isShowingAllMessages() {
		return showAllMessages;
	}


	/**
	 * Returns at once when the cap is unchanged, and otherwise turns off the model's filter flag.
	 * A background thread fetches the last newMaximum messages for the user's sub ID, so the event
	 * thread does not wait on the remote call. On the event thread it then sets the new cap,
	 * empties the table directly and queues the fetched messages as NEW_MESSAGE. Changes that were
	 * already pending are left queued. Failures are logged and reported in the progress box, and
	 * the animation is stopped in finally.
	 */
	public void setNumberOfRows( final int newMaximum) {
		if (newMaximum == this.maxNumberOfRows) return;
		if( this.masterTableModel.isFiltered())
			this.masterTableModel.setFilterFlag( false);

		final ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
		Thread thread = new Thread() {
			public void run() {
				try {
					String subID = ZConnection.getInstance().getUserProfile().getSubId();
					progressComboBox.addMessage( "Loading activity messages.. (rmi)",ProgressComboBox.MessageType.NORMAL);
					progressComboBox.startAnimation();

					Log.notice( "ActivityBlotter","setNumberOfRows","Calling Rmi");
					final List messages = ZConnection.getInstance().getTradeStore().getLastMessages( subID, newMaximum);
					Log.notice( "ActivityBlotter","setNumberOfRows","Return_List="+subID+"/"+newMaximum+"/"+messages.size());
					//Remove all existing messages from the table
					EventQueue.invokeLater( new Runnable() {
						public void run() {
							// The cap changes only here, so a second call with the same value made
							// before this runs still starts another fetch.
							ActivityBlotter.this.maxNumberOfRows = newMaximum;
							masterTableModel.removeAll();
							masterTableModel.setMaximumRows( newMaximum);
							addNewMessages( messages);
						}
					});
					// These progress updates run on the worker thread and may appear before the
					// queued table update has run.
					progressComboBox.addMessage( "Updating  Activity Blotter.. (Count)"+messages.size(),ProgressComboBox.MessageType.NORMAL);
					Log.notice( "ActivityBlotter","setNumberOfRows","Done... "+messages.size());
					progressComboBox.addMessage( "Updating  Activity Blotter complete.",ProgressComboBox.MessageType.NORMAL);
				} catch (Throwable t) {
					Log.error(getClass().getName(),"setNumberOfRows",t);
					if( progressComboBox != null)
						progressComboBox.addMessage( "Error loading activity messages:"+t.getMessage(),ProgressComboBox.MessageType.ERROR);
					return;
				} finally {
					if( progressComboBox != null)
						progressComboBox.stopAnimation();
				}
			}
		};
		thread.start();
	}


	/**
	 * Component wrapper that creates or wraps an ActivityBlotter and fills it from the ticket
	 * stores.
	 */
	public static class ActivityBlotterComponent extends BlotterComponent   {

		public static String GUI_COMPONENT_TYPE_TYPE = "Activity Blotter";

		public ActivityBlotterComponent() {
			this((GuiComponentPreferences)null);
		}

		public ActivityBlotterComponent(GuiComponentPreferences pref) {
			super( (short) 13,GUI_COMPONENT_TYPE_TYPE,ActivityBlotter.class,pref);
		}

		public ActivityBlotterComponent(IBlotter blotter) {
			super( (short) 13,GUI_COMPONENT_TYPE_TYPE,blotter);
		}

		/*  Sources
		 *  1. ZConnection.ticketStore
		 *  2. ZConnection.inboundTicketStore
		 */

		protected void loadData() {
			// Outbound messages become the model's source directly. When both directions are on,
			// inbound messages are queued as adds through handleTickets, so they appear after the
			// next timer flush instead of replacing the source. When only inbound is on, the
			// inbound list becomes the source. Each store is locked while its values are walked.
			ActivityBlotter activityBlotter = (ActivityBlotter)this.blotter;
			if (ADD_TO_ACTIVITY) {
				if (AB_SHOW_OBTICKETS_MSGS) {
					synchronized( ZConnection.getTicketStore()) {
						List activityList = activityBlotter.getActivityList( ZConnection.getTicketStore().values());
						activityBlotter.masterTableModel.setSource(activityList);
					}
				}
				if (AB_SHOW_IBTICKETS_MSGS) {
					synchronized( ZConnection.getInboundTicketStore()) {
						if (AB_SHOW_OBTICKETS_MSGS) {
							activityBlotter.handleTickets( ZConnection.getInboundTicketStore().values());
						} else {
							List activityList = activityBlotter.getActivityList( ZConnection.getInboundTicketStore().values());
							activityBlotter.masterTableModel.setSource(activityList);
						}
					}
				}
			}
		}

		/**
		 * Empty, because the blotter subscribes itself to the stores in its constructor.
		 */
		protected void registerListeners() {
		}

		/**
		 * Also detaches the blotter from the ticket stores, using the same flags it subscribed
		 * with.
		 */
		@Override
		protected void unregisterListeners() {
			super.unregisterListeners();
			ActivityBlotter activityBlotter = (ActivityBlotter)this.blotter;
			activityBlotter.unregisterListeners();
		}


	} //end of inner-class ActivityBlotterComponent

	/**
	 * Routes each ticket by isOutbound and keeps the collection's iteration order. Only messages
	 * that pass the matching filter are returned, already stamped with basket and wave IDs.
	 */
	private List getActivityList(Collection<Ticket> tickets) {
		List activityList = new LinkedList();
		for (Ticket t : tickets) {
			if (t.isOutbound()) {
				this.handleOutboundTicket(t,activityList);
			} else {
				this.handleInboundTicket(t,activityList);
			}
		}
		return activityList;
	}

	/**
	 * Reloads everything from the stores instead of filtering the current rows, then re-applies
	 * sorting and grouping.
	 */
	@Override
	protected void applyPrimaryFilter() {
		((ActivityBlotterComponent)getBlotterComponent()).loadData();
		applySortAndGrouping();

	}

	public void actionPerformed(ActionEvent e) {

	}


	/**
	 * Messages already attached to the new ticket are filtered, stamped and queued as a single
	 * NEW_MESSAGE batch.
	 */
	public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
		List activityList = new ArrayList();
		Ticket t = ticketCollectionEvent.getTicket();
		if (t.isOutbound()) {
			this. handleOutboundTicket(t,activityList);
		} else {
			this.handleInboundTicket(t,activityList);
		}
		this.addNewMessages(activityList);
	}

	public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
		this.handleTickets( ticketCollectionEvent.getTicketList());
	}

	public void handleTickets(Collection<Ticket> tickets) {
		List activityList = getActivityList(tickets);
		this.addNewMessages(activityList);
	}

	/**
	 * Both removal callbacks collect IDs from the event's ticket list and queue a TICKET_DELETED
	 * change.
	 */
	public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
		fireTicketDeleted( ticketCollectionEvent);
	}

	public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
		fireTicketDeleted( ticketCollectionEvent);
	}

	/**
	 * Called for a message newly attached to an existing ticket. Outbound messages take the
	 * ticket's wave and basket IDs, and inbound ones only the basket ID; no direction is set here.
	 * The message is then queued alone under TICKET_MESSAGE.
	 */
	public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
		Ticket t = ticketCollectionEvent.getTicket();
		Message msg = ticketCollectionEvent.getMessage();
		if (t.isOutbound()) {
			if (filterOBTicketMessage( msg)) {
				msg.setWaveID(t.getWaveID());
				msg.setBasketID(t.getBasketID());
				handleMessage( msg);
			}
		} else { //we are inbound
			if (filterIBTicketMessage( msg)) {
				msg.setBasketID(t.getBasketID());
				handleMessage( msg);
			}
		}
	}

	/**
	 * On the event thread, the ID set built from the event's baskets first prunes pending adds and
	 * is then queued as one BASKET_DELETED entry.
	 */
	public  synchronized void fireBasketDeleted(final BasketEvent event) {

		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					fireBasketDeleted(event);
				}
			});
			return;
		} else {
			List basketList = Arrays.asList( event.getBaskets());
			Set idSet = BasketUtility.getAllIDs(basketList);
			deleteQueuedItemsByBasketID(idSet);
			addEventTypeToEventsList(idSet,EventType.BASKET_DELETED);
			initAndStartTimer();
		}
	}

	/**
	 * Scans both add queues. Only Message entries whose basket ID is in the set are dropped.
	 */
	private void deleteQueuedItemsByBasketID(Set basketIds) {
		BasketIdDeleter deleter = new BasketIdDeleter(basketIds);
		List<Object> addNewMessagesList = eventTypeToChangeList.get(EventType.NEW_MESSAGE);
		List<Object> addTicketMessagesList = eventTypeToChangeList.get(EventType.TICKET_MESSAGE);
		if (isValid(addNewMessagesList)) {
			Iterator<Object> iterator = addNewMessagesList.iterator();
			while (iterator.hasNext()) {
				if (deleter.shouldDelete(iterator.next())) {
					iterator.remove();
				}
			}
		}
		if (isValid(addTicketMessagesList)) {
			Iterator<Object> iterator = addTicketMessagesList.iterator();
			while (iterator.hasNext()) {
				if (deleter.shouldDelete(iterator.next())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Collects the IDs of the event's tickets. An empty list queues nothing and leaves the timer
	 * alone; otherwise pending adds are pruned and the set is queued.
	 */
	public  synchronized void fireTicketDeleted(final TicketCollectionEvent event) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					fireTicketDeleted(event);
				}
			});
			return;
		} else {
			List ticketList = event.getTicketList();
			Set idSet = new HashSet();
			for (Iterator iter = ticketList.iterator(); iter.hasNext(); ) {
				Ticket t = (Ticket)iter.next();
				idSet.add( t.getID());
			}
			if (!idSet.isEmpty()) {
				deleteQueuedItemsByTicketID(idSet);
				addEventTypeToEventsList(idSet,EventType.TICKET_DELETED);
				initAndStartTimer();
			}
		}
	}

	/**
	 * Drops pending TicketMessage adds from both queues whose ticket ID is in the set.
	 */
	private void deleteQueuedItemsByTicketID(Set ticketIds) {
		TicketIdDeleter deleter = new TicketIdDeleter(ticketIds);
		List<Object> addTicketMessagesList = eventTypeToChangeList.get(EventType.TICKET_MESSAGE);
		if (isValid(addTicketMessagesList)) {
			Iterator<Object> iterator = addTicketMessagesList.iterator();
			while (iterator.hasNext()) {
				if (deleter.shouldDelete(iterator.next())) {
					iterator.remove();
				}
			}
		}
		List<Object> addNewMessagesList = eventTypeToChangeList.get(EventType.NEW_MESSAGE);
		if (isValid(addNewMessagesList)) {
			Iterator<Object> iterator = addNewMessagesList.iterator();
			while (iterator.hasNext()) {
				if (deleter.shouldDelete(iterator.next())) {
					iterator.remove();
				}
			}
		}
	}


	/**
	 * Capability flags that turn off algorithm menus, sorting and grouping, the summary table and
	 * toolbars for this blotter.
	 */
	public boolean isMenuDrivenAlgorithmsSupported() {
		return false;
	}

	public boolean isCustomColumnsSupported() {
		return super.isCustomColumnsSupported();
	}

	public boolean isSortingAndGroupingSupported() {
		return false;
	}

	public boolean isSummaryTableSupported() {
		return false;
	}

	public boolean isToolbarsSupported() {
		return false;
	}


	/**
	 * Uses the same static flags as the constructor, so it detaches from exactly the stores that
	 * were subscribed.
	 */
	public void unregisterListeners() {
		if (ADD_TO_ACTIVITY) {
			if (AB_SHOW_OBTICKETS_MSGS) {
				ZConnection.getTicketStore().removeListener( this);
			}
			if (AB_SHOW_IBTICKETS_MSGS) {
				ZConnection.getInboundTicketStore().removeListener( this);
			}
		}
	}

	@Override
	public int getBlotterLayoutType() {
		return 0;
	}

	/**
	 * The timer is started only when it is not running, so later changes do not push the flush
	 * back. For example, changes at 0, 300 and 800 ms with a 1000 ms period are all applied in one
	 * flush at about 1000 ms. The Swing Timer fires on the event thread, which is where the queue
	 * lives.
	 */
	private void initAndStartTimer() {
		if (this.batchTimer == null) {
			this.batchTimer = new Timer(this.refreshPeriod,this.actionListener);
		}
		if (!this.batchTimer.isRunning()) {
			this.batchTimer.start();
		}
	}

	/**
	 * Deletions run before additions so that a queued REMOVE_ALL or removal empties rows before
	 * new rows arrive in the same batch. Because keys stay in the map after a flush, the size
	 * check passes on every later tick. The timer is stopped after every firing, so it acts once
	 * per arming.
	 */
	private class ActivityBlotterActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (eventTypeToChangeList.size() > 0) {
				processDeletes();
				processAdds();
			}
			batchTimer.stop();
		}

		/**
		 * When REMOVE_ALL is present it wins: the table is emptied and the removal and deletion
		 * queues are dropped. Otherwise explicit removals are applied, then all queued basket-ID
		 * sets are merged into one deleter, and then the ticket-ID sets likewise. For example,
		 * {B1} and {B2} become a single pass with {B1, B2}.
		 */
		private void processDeletes() {
			List<Object> removeAll = eventTypeToChangeList.get(EventType.REMOVE_ALL);
			if (removeAll == null) {
				List<Object> removeMessagesList = eventTypeToChangeList.get(EventType.REMOVE_MESSAGE);
				if (isValid(removeMessagesList)) {
					masterTableModel.removeAll(removeMessagesList);
					removeMessagesList.clear();
				}
				List<Object> basketDeletedList = eventTypeToChangeList.get(EventType.BASKET_DELETED);
				if (isValid(basketDeletedList)) {
					Set deletedBaskets = new HashSet();
					for (Iterator iterator = basketDeletedList.iterator();iterator.hasNext(); ) {
						Set idSet = (Set) iterator.next();
						deletedBaskets.addAll(idSet);
					}
					ITableRowDeleter deleter = new BasketIdDeleter(deletedBaskets);
					masterTableModel.removeAll(deleter);
					basketDeletedList.clear();
				}
				List<Object> ticketDeletedList = eventTypeToChangeList.get(EventType.TICKET_DELETED);
				if (isValid(ticketDeletedList)) {
					Set deletedTickets = new HashSet();
					for (Iterator iterator = ticketDeletedList.iterator();iterator.hasNext(); ) {
						Set idSet = (Set) iterator.next();
						deletedTickets.addAll(idSet);
					}
					ITableRowDeleter deleter = new TicketIdDeleter(deletedTickets);
					masterTableModel.removeAll(deleter);
					ticketDeletedList.clear();
				}
			} else {
				masterTableModel.removeAll();
				eventTypeToChangeList.remove(EventType.REMOVE_ALL);
				eventTypeToChangeList.remove(EventType.BASKET_DELETED);
				eventTypeToChangeList.remove(EventType.TICKET_DELETED);
				eventTypeToChangeList.remove(EventType.REMOVE_MESSAGE);
			}
		}

		/**
		 * NEW_MESSAGE entries are added before TICKET_MESSAGE entries, and each queue is cleared
		 * after it is handed to the model.
		 */
		private void processAdds() {
			List<Object> addNewMessagesList = eventTypeToChangeList.get(EventType.NEW_MESSAGE);
			if (isValid(addNewMessagesList)) {
				masterTableModel.addAll(addNewMessagesList);
				addNewMessagesList.clear();
			}
			List<Object> addTicketMessagesList = eventTypeToChangeList.get(EventType.TICKET_MESSAGE);
			if (isValid(addTicketMessagesList)) {
				masterTableModel.addAll(addTicketMessagesList);
				addTicketMessagesList.clear();
			}
		}
	}

	/**
	 * True only for a non-null list with at least one element.
	 */
	private boolean isValid(List<Object> list) {
		return (list != null && list.size() > 0);
	}
}

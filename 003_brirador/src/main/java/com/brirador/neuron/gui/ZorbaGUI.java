/*
 * Shows trading tickets as a Swing tree on the left and, for the selected node, a two-column
 * field/value table on the right. showTickets clears the ticket bookkeeping and rebuilds the tree
 * model from iData's root node. It adds one TicketNode per ticket, with either the ticket's raw
 * message children or its order, fills, latest cancel and latest replace under it. ticNodeTable
 * maps ticket IDs to their nodes and is also the lock for that bookkeeping; collection events
 * remove tickets and rebuild the tree, and bound messages append child nodes. A popup menu enables
 * items by node type, and Show Details reloads every shown ticket's messages in a SwingWorker
 * before redrawing in message mode.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.SuperTicket;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.LeafTableModel;
import com.brirador.neuron.client.ZorbaTreeModel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.SplitPaneUtilities;
import com.brirador.utils.gui.SwingWorker;
import com.brirador.zclasses.UserProfile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Listens to mouse events on both the tree and the table, key releases on the tree, and actions
 * from the menu items it registers itself on.
 */
public class ZorbaGUI extends JPanel implements MouseListener, KeyListener, ActionListener{

	private GridLayout masterLayout; 
	private JScrollPane treeScrollPanel; 
	private JTree tree;
	/**
	 * Created in initSetModels and set on the tree there; rebuilt models keep using it.
	 */
	private ZorbaTreeCellRenderer treeCellRenderer = null;
	private JScrollPane tableScrollPanel; 
	private JTable table;
	private ZConnection zconn;
	private UserProfile userProfile;
	/**
	 * Root data object; its node is the tree's root, and it is named after the user profile's sub
	 * id.
	 */
	private SuperTicket st;	
	/**
	 * Receives the selected node when adminOverride is called with true.
	 */
	private OrderBlotter oblotter;

	private OnScreenPopupMenu popup = new OnScreenPopupMenu("options");

	/**
	 * Enabled states for these items are set per node type in enableMenuItems just before the
	 * popup shows.
	 */
	public JMenuItem    adminOverrideMenu; 
	private JMenuItem   collapseMenu;
	private JMenuItem   expandMenu;
	private JMenuItem   menuItemShowDetails;
	public JMenuItem    cancelMenuItem;
	public JMenuItem    corectMenuItem;
	public JMenuItem	rejectCancelItem;
	public  JMenuItem	rejectReplaceItem;
	
	/**
	 * Holds the same object as st; every rebuilt tree model and the reset table model are taken
	 * from it.
	 */
	private IData iData;
	
	private TableColumn fieldsColumn;
	private TableColumn valueColumn;

	private ZorbaTreeModel ztModel = null;

	/**
	 * Keys are ticket IDs and values are TicketNodes for the tickets now shown; methods that
	 * change ticket bookkeeping synchronize on this table.
	 */
	Hashtable ticNodeTable;
	
	/**
	 * Tickets whose messages DetailsGetter loaded; clearTicketNodes may flush them and then
	 * empties the list.
	 */
	private List expandedTickets;
	/**
	 * -1 means not yet read; isFixMsgCacheOn then stores 1 for on or 0 for off and never reads the
	 * connection again.
	 */
	private int fixMsgCacheState;
	
	/** Flag indicating whether showing details as returned by FIX message cache (True) or formatted trade messages (False). */
	private boolean showingMessageDetails;
	
	/**
	 * Shared by every instance; showTicketDetails builds its non-modal wait dialog from it.
	 */
	private static final JOptionPane JOP = new JOptionPane("Restoring messages. Please wait.");


	/**
		CONSTRUCTOR:
	 */
	public ZorbaGUI(ZConnection zconn, OrderBlotter oblotter) {

		this.st = new SuperTicket();
		this.masterLayout = new GridLayout();
		this.treeScrollPanel = new JScrollPane();
		this.tree = new JTree();
		this.tableScrollPanel = new JScrollPane();
		this.table = new JTable();
		ticNodeTable = new Hashtable();
		
		expandedTickets = new ArrayList();
		// Starts unread so the first isFixMsgCacheOn call queries the connection.
		fixMsgCacheState = -1;
		showingMessageDetails = false;
		
		// Must run before the try block, because st.setName reads the userProfile this call sets;
		// a failure here is not caught and escapes the constructor.
		setConnection(zconn);
		addMenu();
        addTreeWillExpandListener();

		// Any exception in this block is only printed, which can leave the panel without models or
		// listeners.
		try {
			this.oblotter = oblotter;
			jbInit();
			st.setName(userProfile.getSubId());
			this.iData = st;
			initSetModels(st);
			tree.addMouseListener(this);
			tree.addKeyListener(this);
		} 

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		JSplitPane pane = SplitPaneUtilities.createStandardSplitPane(1,false);
		pane.setRightComponent(tableScrollPanel);
		treeScrollPanel.setPreferredSize(new Dimension(200,600));
		this.setLayout(masterLayout);	
		this.add(pane,null);
		pane.setBackground(Color.white);
		pane.add(treeScrollPanel,"left");
		pane.add(tableScrollPanel,"right");
		tableScrollPanel.getViewport().add(table, null);
		treeScrollPanel.getViewport().add(tree, null);
		table.setBackground(Color.white);
		table.setForeground(Color.blue);
        table.getTableHeader().setReorderingAllowed(true);
		table.setFont(TableColorChooser.font);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(this);
		// Puts the divider at a fifth of the screen width; for example, a 1920-pixel screen gives
		// (int)(1920*.2) = 384.
		pane.setDividerLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().width*.2));
	}

	private void addTreeWillExpandListener() {

		try {
			tree.addTreeWillExpandListener(new TreeWillExpandListener() {
				// The veto depends on the path being collapsed, so only the root is kept from
				// collapsing.
				public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
	
					AbstractNode selectedNode = (AbstractNode)e.getPath().getLastPathComponent();
					
					if ((selectedNode != null) && selectedNode.isRoot()) throw new ExpandVetoException(e);
				}
	
				public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
					// do nothing
				}
			});
		}

		catch (java.lang.Throwable t) {
			// Whatever registration throws, checked or not, passes through unchanged by way of
			// sneakyThrow.
			throw sneakyThrow(t);
		}
	}

	/** Rethrows the given throwable unchanged, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) t;
	}

	/**
	 * Builds the first tree model around st's node and limits the tree to one selected node at a
	 * time.
	 */
	private void initSetModels(IData st) throws Exception {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		AbstractNode root = st.getNode();
		ztModel = new ZorbaTreeModel(root, true);
		ztModel.setRoot(root);
		tree.setModel(ztModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.treeCellRenderer = new ZorbaTreeCellRenderer();
		tree.setCellRenderer(treeCellRenderer);
	}

	public JTree getTree() {
		return tree;
	}
	public JTable getTable() {
		return table;
	}
	public void setConnection(ZConnection zconn)
	{
		this.zconn = zconn;
		userProfile = this.zconn.getUserProfile(); 
	}
	/**
	 * Appends node as the last child of the parent of data's node, or of the model root when data
	 * has no node or that node has no parent. Called with iData, whose node is the root, so ticket
	 * nodes land directly under the root. This runs at once on the calling thread, and insertion
	 * errors are logged, not thrown.
	 */
	private void addNode(IData data, AbstractNode node) {
		AbstractNode newChild = node;
		AbstractNode parent;
		AbstractNode potentialSibling = (AbstractNode) data.getNode();
		if ( potentialSibling != null ) {
			parent = (AbstractNode)potentialSibling.getParent();
			if ( parent == null ) {
				parent = (AbstractNode)ztModel.getRoot();
			}
		} else {
			parent = (AbstractNode)ztModel.getRoot();
		}
		try
		{
			ztModel.insertNodeInto(newChild,parent,parent.getChildCount());			
		}catch(Exception e1)
		{
			Log.info("ZorbaGUI", "addNode -- SwingUtils.invokeLater.run()", e1);		
		}

	}
	/**
	 * Note the reversed parameter order: msg's node goes under aNode. The insert is queued with
	 * invokeLater, so it runs after the synchronous ticket insert and uses whatever ztModel holds
	 * at run time.
	 */
	private void addNode(final AbstractNode aNode, final IData msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ztModel.insertNodeInto(msg.getNode(), aNode, aNode.getChildCount());
			}
		});
	}
	/**
	 * Returns null when the tree has no selection.
	 */
	protected AbstractNode getSelectedNode() {
		AbstractNode parentNode=null;
		TreePath treePath = tree.getSelectionPath();

		if(treePath!=null) {
			parentNode = (AbstractNode)(treePath.getLastPathComponent());	
		}

		return parentNode;
	}
	private void actionOnEvent() {
		Object selectedObject = tree.getLastSelectedPathComponent();
		if(selectedObject == null) return;
		
		AbstractNode selectedNode = (AbstractNode)selectedObject;
		// Since && binds tighter than ||, this reads (leaf and not root) or type "ticket", so a
		// ticket node shows its table even when it has children.
		if(selectedNode.isLeaf() && !selectedNode.isRoot() || selectedNode.getType().equals("ticket"))
		{
			// The node's user object must be an IData, or the cast throws.
			createLeafTabel(((IData)selectedNode.getUserObject()).getTableModel());	
		}
	}
	/**
	 * Turns row 0 of the given model on its side: each column becomes a row of name and value, so
	 * a model with columns A and B gives the two rows {A, value of A} and {B, value of B}.
	 */
	private void createLeafTabel(ATableModel atableModel) {
		int numberOfSelectedColumns = atableModel.getColumnCount();
		Object[][] data = new Object[numberOfSelectedColumns][2];
		String[] columnNames = {" ",""};
		// get data for each column, but only for row 0
		for(int column=0;column<atableModel.getColumnCount();column++)
		{
			data[column][0] = atableModel.getColumnName(column);
			data[column][1] = atableModel.getValueAt(0,column);
		}
		table.setModel(new LeafTableModel(data, columnNames));

		// Looks up columns by the identifiers " " and "" given in columnNames, then bounds their
		// widths.
		fieldsColumn = table.getColumn(" ");
		fieldsColumn.setMinWidth(200);
		fieldsColumn.setMaxWidth(300);
		valueColumn = table.getColumn("");
		valueColumn.setMinWidth(300);
		valueColumn.setMaxWidth(700);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	public void mouseClicked(MouseEvent me) {

		if( me.getSource() == tree )
		{
			
			TreePath tp = tree.getPathForLocation(me.getX(), me.getY());
			// A click on empty space yields a null path, which clears the selection and makes
			// actionOnEvent return early; a table click keeps the selection and redisplays the
			// selected node.
			tree.setSelectionPath(tp);
		}
			actionOnEvent();
	}
	/**
	 * Swing platforms differ on whether press or release is the popup trigger, so both handlers
	 * check isPopupTrigger.
	 */
	public void mousePressed(MouseEvent me) {
		if( me.getSource() == tree && me.isPopupTrigger() )
		{
			popupTrigger(me);	
		}
	}
	public void mouseReleased(MouseEvent me) {
		if( me.getSource() == tree && me.isPopupTrigger() )
		{
			popupTrigger(me);	
		}
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	private void popupTrigger(MouseEvent me) {
		TreePath tp = tree.getPathForLocation(me.getX(), me.getY());
		// The node under the pointer is selected first, so the menu and its enabled items apply to
		// that node.
		tree.setSelectionPath(tp);

		
		AbstractNode selectedNode = (AbstractNode)getTree().getLastSelectedPathComponent();
		
		if(selectedNode == null) return;
		
		enableMenuItems(selectedNode);		

		// Only the root, tickets, executions with positive shares and price, and valid fills get a
		// menu; for other types the items are enabled but nothing is shown.
		if(selectedNode == getFirstRootNode() || selectedNode.getType().equals("ticket"))
		{
			popup.show(me.getComponent(), me.getX(), me.getY());
		}else{
			if(selectedNode.getType().equals("execution"))
			{
				Execution execution = (Execution)selectedNode.getUserObject();
				// Both values must be above zero; for example, LastShares 100 with LastPx 0 shows
				// no menu.
				if(execution.LastShares>0&& execution.LastPx>0)
				{
					popup.show(me.getComponent(), me.getX(), me.getY());
				}	
			}else if (selectedNode.getType().equals("fillinfo"))
			{
				if(((FillInfo)selectedNode.getUserObject()).isValidFill())
				popup.show(me.getComponent(), me.getX(), me.getY());
			}
		}

	}
	private void enableMenuItems(AbstractNode selectedNode) {

		// Show Details stays disabled while message details are already shown.
		menuItemShowDetails.setEnabled(!showingMessageDetails);
		if( selectedNode == getFirstRootNode() )
		{
			collapseMenu.setEnabled(true);
			expandMenu.setEnabled(true);
			cancelMenuItem.setEnabled(false);
			corectMenuItem.setEnabled(false);
			adminOverrideMenu.setEnabled(false);		
			rejectCancelItem.setEnabled(false);
			rejectReplaceItem.setEnabled(false);
		}else if (selectedNode.getType().equals("ticket"))
		{
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			cancelMenuItem.setEnabled(false);
			corectMenuItem.setEnabled(false);
			rejectCancelItem.setEnabled(true);
			rejectReplaceItem.setEnabled(true);
			adminOverrideMenu.setEnabled(true);		
		}else	if (selectedNode.getType().equals("execution") || 
				selectedNode.getType().equals("fillinfo"))
		{
			cancelMenuItem.setEnabled(true);
			corectMenuItem.setEnabled(true);
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			rejectCancelItem.setEnabled(false);
			rejectReplaceItem.setEnabled(false);
			adminOverrideMenu.setEnabled(false);		
		}
	}
	public void keyPressed(KeyEvent ke){
		
	}

	public void keyReleased(KeyEvent ke){
		// The table follows the selection after keyboard navigation, since the key has already
		// moved it on release.
		actionOnEvent();
	}
	public void keyTyped(KeyEvent ke){
	}
	public void adminOverride(boolean ofBlotter) {
		if (ofBlotter)
		{
			AbstractNode selectedNode = (AbstractNode)tree.getLastSelectedPathComponent();
			oblotter.addManualFill(selectedNode);
		}
	}
	public void actionPerformed(ActionEvent e) {
		Object thatCalledMe = e.getSource();
		
		// Acts only when the root is selected and expanded.
		if (thatCalledMe == collapseMenu ) {
			TreePath tp = tree.getSelectionPath();
			AbstractNode selectedNode = (AbstractNode)getTree().getLastSelectedPathComponent();

			if( selectedNode == getFirstRootNode() ) {
				if( tree.isExpanded(tp) ) {
					// The selection is cleared before the root's children are collapsed.
					tree.setSelectionPath(null);
					Enumeration chlild = tree.getExpandedDescendants(tp);
					while (chlild.hasMoreElements()){
						TreePath ttp = (TreePath)chlild.nextElement();
						// A path count of 2 means root plus one ticket, so only ticket-level nodes
						// are collapsed; deeper expanded paths are left but become hidden.
						if( ttp.getPathCount() == 2 ) tree.collapsePath(ttp);
					}
				}
			}
		}
		else if (thatCalledMe == expandMenu ) {
			TreePath tp = tree.getSelectionPath();
			AbstractNode selectedNode = (AbstractNode)getTree().getLastSelectedPathComponent();
			
			// A selected ticket is expanded; for the root, a collapsed root expands alone,
			// otherwise each child of the root is expanded.
			if(selectedNode.getType().equals("ticket")) tree.expandPath(tp);
			if( selectedNode == getFirstRootNode() ) {
				if( tree.isCollapsed(tp) ) tree.expandPath(tp);
				else {
					int children = selectedNode.getChildCount();
					TreePath newPath;
					for (int i = 0; i < children; i++) {
						newPath = tp.pathByAddingChild(selectedNode.getChildAt(i));
						tree.expandPath(newPath);
					}
				}
			}
		}
		else if (thatCalledMe == adminOverrideMenu ) {
			adminOverride(false);
		}
		else if (thatCalledMe == this.menuItemShowDetails) {
			showTicketDetails();
		}
		
	}
	/**
	 * Items appear in the order added. Collapse, expand and Show Details get this panel as their
	 * action listener here.
	 */
	public void addMenu() {
		collapseMenu = new JMenuItem ("Collapse All") ;
		collapseMenu.addActionListener(this);
		popup.add(collapseMenu);
		
		expandMenu = new JMenuItem ("Expand All") ;
		expandMenu.addActionListener(this);
		popup.add(expandMenu);
		
		adminOverrideMenu = new JMenuItem ("Admin Override");
		popup.add(adminOverrideMenu);
		
		rejectCancelItem = new JMenuItem("Reject Cancel");
		popup.add(rejectCancelItem);
		
		rejectReplaceItem = new JMenuItem("Reject Replace");
		popup.add(rejectReplaceItem);
		
		cancelMenuItem = new JMenuItem("Cancel Fill");
		popup.add(cancelMenuItem);
		
		corectMenuItem = new JMenuItem("Correct Fill");
		popup.add(corectMenuItem);
		menuItemShowDetails = new JMenuItem("Show Details");
		menuItemShowDetails.addActionListener(this);
		popup.add(menuItemShowDetails);
		
	}
	
	
	/**
	 * Shows the given set of tickets.
	 * @param tickets the tickets to show.
	 */
	public void showTickets(List tickets) {
		// With the message cache on, tickets are drawn in message mode straight away;
		// clearTicketNodes must run before setTreeData, which rebuilds the model.
		this.showingMessageDetails = isFixMsgCacheOn();
		clearTicketNodes();
		setTreeData(tickets);
	}
	
	private void setTicketNodes(List tickets) {
		
		// Each ticket node is inserted under the root right away and its children are queued. A
		// repeated ticket ID replaces the map entry but still adds a second node to the tree.
		synchronized (ticNodeTable) {
			int i;
			int len = tickets.size();
			for (i=0; i<len; i++) {
				Ticket ticket = (Ticket)tickets.get(i);
				TicketNode ticketNode = new TicketNode(ticket);
				ticNodeTable.put(ticket.getID(), ticketNode);
				addNode(this.iData, ticketNode);
				// Message mode shows every child message of the ticket; summary mode shows the
				// order, then fills in array order, then the latest cancel and latest replace when
				// present.
				if (this.showingMessageDetails) {
					Vector details = ticket.getChildren();
					if (details != null) {
						int lenDet = details.size();
						for (int j=0; j<lenDet; j++) {
							addNode(ticketNode, (IData)details.get(j));
						}
					}
				} else {
					addNode(ticketNode, ticket.getOrder());
					FillInfo[] fillInfo = ticket.getFillInfo();
					if (fillInfo != null) {
						for (FillInfo fi : fillInfo) {
							addNode(ticketNode, fi);
						}
					}
					OrderCancel orderCancel = ticket.getLatestOrderCancel();
					if (orderCancel != null) {
						addNode(ticketNode, orderCancel);
					}
					OrderReplace orderReplace = ticket.getLatestOrderReplace();
					if (orderReplace != null) {
						addNode(ticketNode, orderReplace);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the data model for the tree and the table.
	 * @param tickets the list of tickets to set as data in the tree.
	 * @param later flag indicating to expand later (<b>true</b>) or now (<b>false</b>).
	 */
	private void setTreeData(List tickets, boolean later) {
		/*
		 * Set data model first, then add data to model.
		 */
		
		this.ztModel = new ZorbaTreeModel(this.iData.getNode());
		// Each call replaces the model, dropping every earlier node. Row 0 is the root, so the
		// later expand opens the root; with null tickets the tree keeps an empty root and no
		// selection.
		this.tree.setModel(this.ztModel);
		this.table.setModel(this.iData.getTableModel());
		if (tickets != null) {
			this.tree.setSelectionRow(0);
			setTicketNodes(tickets);
			// Child nodes were queued with invokeLater, so expanding later runs after those queued
			// inserts.
			if (later) {			
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tree.expandPath(tree.getSelectionPath());
					}
				});
			} else {
				this.tree.expandPath(this.tree.getSelectionPath());
			}
		}
	}
	
	/**
	 * Reattaches the given existing ticket nodes under a fresh model without re-adding any
	 * messages, then queues expansion of the root.
	 */
	private void resetTreeData(List ticketNodes) {
		
		this.ztModel = new ZorbaTreeModel(this.iData.getNode());
		this.tree.setModel(this.ztModel);
		this.tree.setSelectionRow(0);
		int i;
		int len = ticketNodes.size();
		for (i=0; i<len; i++) {
			addNode(this.iData, (TicketNode)ticketNodes.get(i));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.expandPath(tree.getSelectionPath());
			}
		});
	}
	
	/**
	 * Sets the data model for the tree and expands the selected root later.
	 * @param tickets the list of tickets to set as data in the tree.
	 */
	private void setTreeData(List tickets) {
		setTreeData(tickets, true);
	}
	
	
	/** 
	 * Sets the data model for the tree and expands the selected root immediately. 
	 * @param tickets the list of tickets to set as data in the tree.
	 */
	private void setTreeDataNow(List tickets) {
		
		setTreeData(tickets, false);
	}
	
	
	public void basketDeleted(BasketEvent basketEvent) {
		/*
		 * Delete the tickets associated with basket from list of tickets in blotter.
		 */
		Set basketsToDelete = new HashSet(Arrays.asList(basketEvent.getBaskets()));
		List ticketsInBlotter = new ArrayList();
		synchronized (this.ticNodeTable) {
			TicketNode ticketNode;
			Collection tickets = this.ticNodeTable.values();
			for (Iterator i=tickets.iterator(); i.hasNext(); ) {
				ticketNode = (TicketNode)i.next();
				Ticket ticket = ticketNode.getTicket();
				if (basketsToDelete.contains(ticket.getBasket())) {
					// Basket has been deleted so add ticket in blotter to delete list
					ticketsInBlotter.add(ticket);
				}
			}
			removeTickets(ticketsInBlotter);
		}
	}
	
	
	/**
	 * Removes the tickets from blotters based on the list specified and updates the tree model.
	 * If all of the tickets are removed, then the data in the leaf table and tree are removed.
	 * @param ticketsToDelete the list of tickets to delete. 
	 */
	private void removeTickets(List ticketsToDelete) {
		
		synchronized (this.ticNodeTable) {
			int numBefore = this.ticNodeTable.size();
			for (int i=0, len=ticketsToDelete.size(); i<len; i++) {
				this.ticNodeTable.remove(((Ticket)ticketsToDelete.get(i)).getID());
			}
			this.expandedTickets.removeAll(ticketsToDelete);
			int numAfter = ticNodeTable.size();
			if (numAfter == 0) {
				this.ztModel = new ZorbaTreeModel(this.iData.getNode());
				this.tree.setModel(this.ztModel);
				this.table.setModel(this.iData.getTableModel());
			} else if ((numAfter > 0) && (numBefore != numAfter)) {
					resetTreeData(new ArrayList(this.ticNodeTable.values()));
					this.table.setModel(this.iData.getTableModel());
			}
		}
	}
	
	
	public void ticketAdded(TicketCollectionEvent event) {
		// ignored
	}
	
	
	public void ticketRemoved(TicketCollectionEvent event) {
		/*
		 * Remove the ticket if it is currently shown.
		 */
		Ticket ticket = event.getTicket();
		// Skips all work for tickets that are not shown.
		if (this.ticNodeTable.containsKey(ticket.getID())) {
			List ticketsToDelete = new ArrayList();
			ticketsToDelete.add(ticket);
			removeTickets(ticketsToDelete);
		}
	}
	
	
	public void ticketListAdded(TicketCollectionEvent event) {
		// ignored
	}
	
	
	public void ticketListRemoved(TicketCollectionEvent event) {
		removeTickets(event.getTicketList());
	}
	
	
	/**
	 * Adds the bound message under its ticket node, if that ticket is shown.
	 */
	public void messagedBound(TicketCollectionEvent event) {
		
		Message msg = event.getMessage();
		// Each handled type code is cast to its message class and looked up by TicketID; unknown
		// types and tickets that are not shown are ignored.
		switch (msg.getType()) {
			case 2:
				Execution exe = (Execution)msg;
				TicketNode ticketNode = (TicketNode)ticNodeTable.get(exe.TicketID);
				if (ticketNode != null) {
					// In summary mode an execution is shown through the ticket's FillInfo for its
					// ExecID rather than as the raw execution.
					if (this.showingMessageDetails) {
						addNode(ticketNode, exe);
					} else {
						addNode(ticketNode, ((Ticket)ticketNode.getUserObject()).getFillInfo(exe.ExecID));
					}
				}
				break;
				
			case 3:
				OrderCancel cx = (OrderCancel)msg;
				ticketNode = (TicketNode)ticNodeTable.get(cx.TicketID);
				if (ticketNode != null) {
					addNode(ticketNode, cx);
				}
				break;
				
			case 7:
				OrderReplace crx = (OrderReplace)msg;
				ticketNode = (TicketNode)ticNodeTable.get(crx.TicketID);
				if (ticketNode != null) {
					addNode(ticketNode, crx);
				}
				break;
				
			case 4:
				OrderStatus os = (OrderStatus)msg;
				ticketNode = (TicketNode)ticNodeTable.get(os.TicketID);
				if (ticketNode != null) {
					addNode(ticketNode, os);
				}
				break;
				
			case 6:
				CancelReject cr = (CancelReject)msg;
				ticketNode = (TicketNode)ticNodeTable.get(cr.TicketID);
				if (ticketNode != null) {
					addNode(ticketNode, cr);
				}
				break;
				
			default:
				break;
		} 
	}
	
	
	/**
	 * Adds the given order status message to ticket.
	 * @param status the order status message to add to ticket.
	 */
	public void addOrderStatus(OrderStatus status) {
		// Unlike the status case in messagedBound, this also stores the status on the ticket
		// before adding its node.
		TicketNode ticketNode = (TicketNode)ticNodeTable.get(status.TicketID);
		if (ticketNode == null) {
			return;
		}
		((Ticket)ticketNode.getUserObject()).addOrderStatus(status);
		addNode(ticketNode, status);
	}
	
	
	public AbstractNode getFirstRootNode()
	{
		// Reads the current model, so it follows every rebuild; callers compare the result by
		// identity.
		Object obj = tree.getModel().getRoot();
		return (AbstractNode)obj;
	}
	
	
	public OnScreenPopupMenu getPopupMenu() {
		return this.popup;
	}

	
	private void clearTicketNodes() {
		synchronized (this.ticNodeTable) {
		// With the cache off, loaded tickets are flushed: all of them when getFixMsgCache returns
		// 2, otherwise only those whose status is "4" or "2". With the cache on nothing is
		// flushed.
		if (!isFixMsgCacheOn()) {
			if (ZConnection.getInstance().getFixMsgCache() == 2) {
				int i;
				int numTickets = this.expandedTickets.size();
				for (i=0; i<numTickets; i++) {
					((Ticket)this.expandedTickets.get(i)).flush();
				}
			} else {
				int i;
				int numTickets = this.expandedTickets.size();
				for (i=0; i<numTickets; i++) {
					Ticket ticket = (Ticket)this.expandedTickets.get(i);
					if (("4".equals(ticket.getStatus()))
						||("2".equals(ticket.getStatus()))){
						ticket.flush();
					}
				}
			}
		}
		// Both collections are emptied in every mode, so a following rebuild starts from no
		// tickets.
		this.expandedTickets.clear();
		this.ticNodeTable.clear();
		}
	}
	
	
	private boolean isFixMsgCacheOn() {
		if (this.fixMsgCacheState < 0) {
			// A getFixMsgCache value of 0 counts as on; any other value counts as off.
			this.fixMsgCacheState = (ZConnection.getInstance().getFixMsgCache() == 0) ? 1 : 0;	
		} 
		return (this.fixMsgCacheState == 1);
	}
	
	
	private List getTicketsViewed() {
		/*
		 * Copy the tickets of the shown nodes into a list while holding the table lock.
		 */
		synchronized (this.ticNodeTable) {
			List tickets = new ArrayList(this.ticNodeTable.size());
			
			for (Enumeration i=this.ticNodeTable.elements(); i.hasMoreElements(); ) {
				// List order follows Hashtable enumeration, not the order shown in the tree.
				tickets.add(((TicketNode)i.nextElement()).getUserObject());
			}
			return tickets;
		}
	}
	
	
	private void showTicketDetails() {
		
		// Tickets are copied before clearTicketNodes empties the table; the non-modal dialog lets
		// the UI keep running while the worker fetches.
		List tickets = getTicketsViewed();
		clearTicketNodes();
		JDialog pleaseWait = this.JOP.createDialog(this, "Loading");
		pleaseWait.setModal(false);
		pleaseWait.setVisible(true);
		new DetailsGetter(this, tickets, pleaseWait).start();
	}
	
	/**
	 * construct loads the messages and returns the Throwable or null, which finished reads back
	 * with get.
	 */
	private static class DetailsGetter extends SwingWorker {
		
		List tickets;
		JDialog pleaseWait;
		private final ZorbaGUI zorbaGUI;

		public DetailsGetter(final ZorbaGUI zorbaGUI, List tickets, JDialog pleaseWait) {
			this.zorbaGUI = zorbaGUI;
			this.tickets = tickets;
			this.pleaseWait = pleaseWait;
		}
		
		public Object construct() {
			Throwable throwable = null;
			
			try {
				// Tickets join expandedTickets only after a successful load, under the table lock,
				// so a later clearTicketNodes can flush them.
				this.zorbaGUI.zconn.getTradeStore().getTicketMessages(this.tickets, true);
				synchronized (this.zorbaGUI.ticNodeTable) {
					this.zorbaGUI.expandedTickets.addAll(this.tickets);
				}
			}
			
			catch (Throwable t) {
				Log.error("ZorbaGUI", "showTicketDetails", t);
				throwable = t;
			}
			return throwable;
		}
		
		public void finished() {
			Throwable throwable = (Throwable)get();
			String errMsg = null;
			// On failure the error text, or a default when it is null, is shown and the tree is
			// redrawn without setting message mode.
			if (throwable != null) {
				errMsg = throwable.getMessage();
				if (errMsg == null) {
					errMsg = "Problem getting details.";
				}
				JOptionPane.showMessageDialog(this.zorbaGUI, errMsg, "Message", JOptionPane.YES_OPTION);
				this.zorbaGUI.setTreeDataNow(new Vector(this.tickets));
			} else {
				// The flag is set before the redraw so setTicketNodes adds each ticket's message
				// children.
				this.zorbaGUI.showingMessageDetails = true;
				this.zorbaGUI.setTreeDataNow(new Vector(this.tickets));
			}
			// The wait dialog is hidden and disposed on both success and failure.
			if (this.pleaseWait != null) {
				this.pleaseWait.setVisible(false);
				this.pleaseWait.dispose();
			}
		}
	}
	
	
	/**
	 * Layout hooks with empty bodies; getBlotterLayout returns a new default layout on each call.
	 */
	public void initBlotterLayout() {
		
	}
	
	public BaseBlotterLayout getBlotterLayout() {
		BaseBlotterLayout blotterLayout = new BaseBlotterLayout();

        return blotterLayout;
	}


	public void saveTableColumnLayout() {
		
	}	
	
	
	public void setBlotterLayout() {
		
	}
}

/*
 * Shows tickets in a Swing split pane: a tree on the left with one root built from a SuperTicket
 * named after a sub ID, one node per ticket under it and message or fill nodes under each ticket,
 * and a two-column field/value table on the right for the selected node. The panel listens to a
 * TicketCollection: removal events prune ticketNodeMap and rebuild the tree, and bound messages
 * append child nodes to the matching ticket. showTickets fills the tree from a list, and the FIX
 * message cache mode read from ZConnection decides which children each ticket gets. A right-click
 * popup enables actions per node type and hands them to InboundOrders or a static ExecutionPanel
 * shared by every blotter. Changes to tree and table models are re-posted onto the Swing event
 * thread when called from elsewhere.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.Quant;
import com.brirador.base.SuperTicket;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.UserDefinedFields;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.DataUIComponentFactory;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.LeafTableModel;
import com.brirador.neuron.client.ZorbaTreeModel;
import com.brirador.neuron.orders.InboundOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.InboxEvent;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.Orientation;
import com.brirador.utils.gui.SplitPaneUtilities;
import com.brirador.utils.gui.SwingWorker;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.exception.TicketError;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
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
import javax.swing.table.TableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class is basically the ticket blotter, showing tickets. It will display
 * orders messages and fill information that is related to the tickets being
 * displayed
 *
 */
public class TicketBlotter extends JPanel
		implements BasketDeleteEventListener, ActionListener, KeyListener, MouseListener, IBlotterLayout {
	private JScrollPane treeScrollPanel = new JScrollPane();
	protected JTree tree = new JTree();
	private ZorbaTreeModel ztModel = null;
	private JScrollPane tableScrollPanel = new JScrollPane();
	private JTable table = new JTable();
	private final ZConnection zconn = ZConnection.getInstance();
	private OnScreenPopupMenu popup = new OnScreenPopupMenu("options");
	private JMenuItem fillMenu;
	private JMenuItem cancelMenu;
	private JMenuItem replaceMenu;
	private JMenuItem expandMenu;
	private JMenuItem collapseMenu;
	private JMenuItem bustMenu;
	private JMenuItem correctMenu;
	private JMenuItem rejectMenu;
	private JMenuItem statusMenu;
	private JMenuItem menuItemShowDetails;
	/**
	 * Cache mode copied from ZConnection by showTickets, or set to 0 once details are loaded; -1
	 * until then. Mode 0 shows every child message, 2 shows the order with fill info, and 1 picks
	 * between the two per ticket depending on whether it is open.
	 */
	private int showingMessageDetails = -1;
	// Map having key: Ticket ID and value: Ticket Node
	private Map ticketNodeMap = Collections.synchronizedMap(new HashMap());
	// The ticket collection
	private TicketCollection ticketCollection;
	boolean dummyCustomerOrders = false;
	/**
	 * Root data kept so that each rebuild can create a fresh root node and an empty table model
	 * from the same SuperTicket.
	 */
	private IData iData;

	// stores FIX msg cache lookup state of ZConnection class
	private int fixMsgCacheState = -1;

	/**
	 * Tickets whose details were loaded by DetailsGetter; clearTicketNodes flushes them according
	 * to the cache mode before the list is cleared.
	 */
	private List expandedTickets = Collections.synchronizedList(new ArrayList());

	/**
	 * Registers with the inbound ticket store and names the root after the logged-in user's sub
	 * ID.
	 */
	public TicketBlotter() {
		this(true);
	}

	/**
	 * Starts false and is overwritten in setUp before createMenu reads it to hide the Fill Order
	 * item.
	 */
	private boolean disableManualFill = false;

	/**
	 * With false, no collection is registered and ticketCollection stays null, so only showTickets
	 * and Inbox messages fill the tree.
	 */
	public TicketBlotter(boolean ticketCollectionListener) {
		if (ticketCollectionListener) {
			this.ticketCollection = ZConnection.getInboundTicketStore();
			ticketCollection.addListener(this);
		}
		setUp(zconn.getUserProfile().getSubId());
	}

	/**
	 * Removes this blotter from the inbound ticket store, where the no-argument and true
	 * constructors registered it, and from the collection it was given, if any.
	 */
	public void unRegisterListener() {
		// Runs even when this blotter was never added to the inbound store, as with the
		// collection-taking constructor.
		ZConnection.getInboundTicketStore().removeListener(this);
		if (ticketCollection != null && ticketCollection != ZConnection.getInboundTicketStore()) {
			ticketCollection.removeListener(this);
		}
	}

	/**
	 * Listens to the given collection instead of the inbound store; subId only names the root
	 * node.
	 */
	public TicketBlotter(TicketCollection ticketCollection, String subId) {
		this.ticketCollection = ticketCollection;
		ticketCollection.addListener(this);
		setUp(subId);
	}

	/**
	 * The property must be read before createComponents builds the menu, and the tree needs its
	 * model before the expand listener is attached.
	 */
	private void setUp(String subId) {
		disableManualFill = PropertyFile.getInstance().disableManualFill();
		createComponents();
		initializeModels(subId);
		addTreeWillExpandListener();
	}

	/**
	 * Replaces the tree model with a new root built from a SuperTicket named subId; the tree gets
	 * single selection, so actions always read one selected node.
	 */
	public void initializeModels(String subId) {
		SuperTicket st = new SuperTicket();
		st.setName(subId);
		iData = st;
		AbstractNode aNode = DataUIComponentFactory.createNode(iData);
		ztModel = new ZorbaTreeModel(aNode, true);
		ztModel.setRoot(aNode);
		tree.setBackground(ThemeFactory.getThemeManager().getZorbaTreeBackground());
		tree.setModel(ztModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new ZorbaTreeCellRenderer());
		tree.addMouseListener(this);
		tree.addKeyListener(this);
	}

	/**
	 * These layout hooks are empty: getTable returns null instead of the detail table, and
	 * getBlotterLayout returns a new default layout on every call.
	 */
	@Override
	public JTable getTable() {
		return null;
	}

	@Override
	public void updateBlotterLayout() {
	}

	@Override
	public BaseBlotterLayout getBlotterLayout() {
		return new BaseBlotterLayout();
	}

	@Override
	public void initBlotterLayout() {
	}

	/**
	 * Places the tree scroll pane on the left and the detail table on the right of a split pane.
	 */
	private void createComponents() {
		treeScrollPanel.setPreferredSize(new Dimension(200, 600));
		setLayout(new BorderLayout());
		JSplitPane splitPane = SplitPaneUtilities.createSplitPane(Orientation.EAST);
		add(splitPane, BorderLayout.CENTER);
		splitPane.setBackground(ThemeFactory.getThemeManager().getZorbaGUISplitPanelBackground());
		splitPane.add(treeScrollPanel, "left");
		splitPane.add(tableScrollPanel, "right");
		tableScrollPanel.getViewport().add(table, null);
		treeScrollPanel.getViewport().add(tree, null);

		// Table
		table.setBackground(ThemeFactory.getThemeManager().getZorbaGUIBackgroundColor());
		table.setForeground(ThemeFactory.getThemeManager().getZorbaGUIForegroundColor());
		table.getTableHeader().setReorderingAllowed(true);
		table.setFont(TableColorChooser.font);
		// Auto-resize is off so the column widths set in createLeafTabel are kept and wide values
		// scroll instead of shrinking.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(this);

		// The divider sits at 20% of screen width, e.g. 384 pixels on a 1920-pixel-wide screen.
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		splitPane.setDividerLocation((int) (0.20 * scrSize.width));
		createMenu();

	}

	/**
	 * Each item reports to actionPerformed, which tells them apart by reference; enableMenuItems
	 * switches them on and off per selected node, and Fill Order is only hidden when manual fills
	 * are disabled.
	 */
	private void createMenu() {

		collapseMenu = new JMenuItem("Collapse All");
		collapseMenu.addActionListener(this);
		popup.add(collapseMenu);
		expandMenu = new JMenuItem("Expand All");
		expandMenu.addActionListener(this);
		popup.add(expandMenu);
		fillMenu = new JMenuItem("Fill Order");
		fillMenu.addActionListener(this);
		fillMenu.setVisible(!disableManualFill);
		popup.add(fillMenu);
		cancelMenu = new JMenuItem("Accept Cancel");
		cancelMenu.addActionListener(this);
		popup.add(cancelMenu);
		replaceMenu = new JMenuItem("Accept Replace");
		replaceMenu.addActionListener(this);
		popup.add(replaceMenu);
		rejectMenu = new JMenuItem("Reject C/R");
		rejectMenu.addActionListener(this);
		popup.add(rejectMenu);
		statusMenu = new JMenuItem("Send Status");
		statusMenu.addActionListener(this);
		popup.add(statusMenu);
		bustMenu = new JMenuItem("Cancel Fill");
		bustMenu.addActionListener(this);
		popup.add(bustMenu);
		correctMenu = new JMenuItem("Correct Fill");
		correctMenu.addActionListener(this);
		popup.add(correctMenu);
		menuItemShowDetails = new JMenuItem("Show Details");
		menuItemShowDetails.addActionListener(this);
		popup.add(menuItemShowDetails);
	}

	public JPanel getButtonPanel() {
		return new JPanel();
	}

	/**
	 * Additions do not create nodes; tickets reach the tree only through showTickets.
	 */
	public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
		// Ignore here, implemented in messageBound event handler
	}

	public void ticketListAdded(TicketCollectionEvent tce) {
		// Ignore here, implemented in messageBound event handler
	}

	/**
	 * Tickets not shown here are ignored, so the tree is rebuilt only when a displayed ticket
	 * goes.
	 */
	public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
		Ticket t = ticketCollectionEvent.getTicket();
		if (ticketNodeMap.containsKey(t.getID())) {
			List tickets = new ArrayList();
			tickets.add(t);
			removeTickets(tickets);
		}
	}

	public void ticketListRemoved(TicketCollectionEvent tce) {
		removeTickets(tce.getTicketList());
	}

	/**
	 * Drops all nodes without flushing any loaded details and swaps in an empty tree and table.
	 */
	public void ticketListRemovedAll(TicketCollectionEvent tce) {
		synchronized (ticketNodeMap) {
			ticketNodeMap.clear();
			expandedTickets.clear();
			ztModel = new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
			setTreeModel(tree, ztModel);
			setTableModel(table, DataUIComponentFactory.createTableModel(iData));
		}
	}

	public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
		setTicketNodes(ticketCollectionEvent.getMessage());
	}

	/**
	 * The casts tie each type code to a message class; a message whose ticket has no node here is
	 * dropped, and any other code adds nothing. Executions show as raw messages in modes 0 and 1
	 * and as the ticket's FillInfo for that ExecID in mode 2; with mode -1 they add nothing. Other
	 * handled types are always appended.
	 */
	private void setTicketNodes(Message msg) {
		TicketNode tnode = null;
		switch (msg.getType()) {
		case 2: {
			Execution exec = (Execution) msg;
			tnode = (TicketNode) ticketNodeMap.get(exec.TicketID);
			if (tnode != null) {
				Ticket t = (Ticket) tnode.getUserObject();
				if ((showingMessageDetails == 0) || (showingMessageDetails == 1)) {
					addNode(tnode, exec);
				} else if (showingMessageDetails == 2) {
					addNode(tnode, t.getFillInfo(exec.ExecID));
				}
			}
		}
			break;
		case 3: {
			OrderCancel oc = (OrderCancel) msg;
			tnode = (TicketNode) ticketNodeMap.get(oc.TicketID);
			if (tnode != null) {
				addNode(tnode, oc);
			}
		}
			break;
		case 4: {
			OrderStatus os = (OrderStatus) msg;
			tnode = (TicketNode) ticketNodeMap.get(os.TicketID);
			if (tnode != null) {
				addNode(tnode, os);
			}
		}
			break;
		case 6: {
			CancelReject cr = (CancelReject) msg;
			tnode = (TicketNode) ticketNodeMap.get(cr.TicketID);
			if (tnode != null) {
				addNode(tnode, cr);
			}
		}
			break;
		case 7: {
			OrderReplace or = (OrderReplace) msg;
			tnode = (TicketNode) ticketNodeMap.get(or.TicketID);
			if (tnode != null) {
				addNode(tnode, or);
			}
		}
			break;
		case 22: {
			DKTrade dkTrade = (DKTrade) msg;
			tnode = (TicketNode) ticketNodeMap.get(dkTrade.TicketID);
			if (tnode != null) {
				addNode(tnode, dkTrade);
			}
		}
			break;
		}
	}

	// ------------------------------------
	// I N T E R F A C E K E Y L I S T E N E R
	// ------------------------------------
	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	// ------------------------------------
	// I N T E R F A C E M O U S E L I S T E N E R
	// ------------------------------------
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == tree) {
			TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
			tree.setSelectionPath(selPath);
		}
		actionOnEvent();
	}

	/**
	 * The popup trigger is checked on both press and release because platforms raise it on
	 * different ones.
	 */
	public void mousePressed(MouseEvent e) {
		Object source = e.getSource();
		if (source == tree && e.isPopupTrigger()) {
			popupTrigger(e);
		}

	}

	public void mouseReleased(MouseEvent e) {
		Object source = e.getSource();
		if (source == tree) {
			if (e.isPopupTrigger()) {
				popupTrigger(e);
			}
		}
	}

	/**
	 * Enables the Show Details item according to the FIX message cache setting
	 * and whether the selected order is open.
	 * 
	 * @param isOpenOrder
	 */
	private void enableMenuItemShowDetails(boolean isOpenOrder) {
		// Mode 0 always disables the item, 2 always enables it, and 1 enables it only for closed
		// orders; any other value leaves the item as it was.
		if (ZConnection.getInstance().getFixMsgCache() == 0) {
			menuItemShowDetails.setEnabled(false);
		} else if (ZConnection.getInstance().getFixMsgCache() == 2) {
			menuItemShowDetails.setEnabled(true);
		} else if (ZConnection.getInstance().getFixMsgCache() == 1) {
			if (isOpenOrder) {
				menuItemShowDetails.setEnabled(false);
			} else {
				menuItemShowDetails.setEnabled(true);
			}
		}
	}

	/**
	 * Root allows only expand and collapse; a ticket allows fill and status unless the ticket is
	 * pending acknowledgement; an execution or fill info allows fill, cancel fill and correct
	 * fill; a replace or cancel allows fill, its own accept item and reject. Other node types
	 * leave every item as it was, and Show Details is handled separately.
	 */
	private void enableMenuItems(AbstractNode selectedNode) {
		if (selectedNode == getFirstRootNode()) {
			collapseMenu.setEnabled(true);
			expandMenu.setEnabled(true);
			fillMenu.setEnabled(false);
			cancelMenu.setEnabled(false);
			replaceMenu.setEnabled(false);
			bustMenu.setEnabled(false);
			correctMenu.setEnabled(false);
			rejectMenu.setEnabled(false);
			statusMenu.setEnabled(false);
		} else if (selectedNode.getType().equals("ticket")) {
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			fillMenu.setEnabled(true);
			cancelMenu.setEnabled(false);
			replaceMenu.setEnabled(false);
			bustMenu.setEnabled(false);
			correctMenu.setEnabled(false);
			rejectMenu.setEnabled(false);
			Ticket ticket = getTicketFromNode(selectedNode);
			statusMenu.setEnabled(!ticket.isPendingAck());
		} else if (selectedNode.getType().equals("execution") || selectedNode.getType().equals("fillinfo")) {
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			fillMenu.setEnabled(true);
			cancelMenu.setEnabled(false);
			replaceMenu.setEnabled(false);
			bustMenu.setEnabled(true);
			correctMenu.setEnabled(true);
			rejectMenu.setEnabled(false);
			statusMenu.setEnabled(false);
		} else if (selectedNode.getType().equals("orderreplace")) {
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			fillMenu.setEnabled(true);
			cancelMenu.setEnabled(false);
			replaceMenu.setEnabled(true);
			bustMenu.setEnabled(false);
			correctMenu.setEnabled(false);
			rejectMenu.setEnabled(true);
			statusMenu.setEnabled(false);
		} else if (selectedNode.getType().equals("ordercancel")) {
			collapseMenu.setEnabled(false);
			expandMenu.setEnabled(false);
			fillMenu.setEnabled(true);
			cancelMenu.setEnabled(true);
			replaceMenu.setEnabled(false);
			bustMenu.setEnabled(false);
			correctMenu.setEnabled(false);
			rejectMenu.setEnabled(true);
			statusMenu.setEnabled(false);
		}
	}

	private void popupTrigger(MouseEvent e) {
		TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
		tree.setSelectionPath(selPath);
		// The node under the pointer becomes the selection, and actionPerformed acts on that
		// selection later.
		AbstractNode node = (AbstractNode) tree.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		if (node.isRoot()) {
			enableMenuItemShowDetails(false);
		} else {
			// Non-ticket nodes are expected to sit directly under a TicketNode, so the parent
			// carries the ticket ID.
			String id = "";
			if (node.getType().equals("ticket")) {
				id = node.getID();
			} else {
				id = ((TicketNode) node.getParent()).getID();
			}
			// The inbound ticket store is searched first, then the Inbox.
			Ticket t = ZConnection.getInboundTicketStore().get(id) != null
					? ZConnection.getInboundTicketStore().get(id)
					: Inbox.getInstance().get(id);
			enableMenuItemShowDetails(t.isOpenOrder());
		}
		enableMenuItems(node);

		// Root, ticket, replace and cancel nodes always get the popup. An execution gets it only
		// when its last quantity and price are both above zero and it is not ignored; a fill info
		// only when valid and not ignored; other types get none.
		if (node == getFirstRootNode() || node.getType().equals("ticket") || node.getType().equals("orderreplace")
				|| node.getType().equals("ordercancel")) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		} else if (node.getType().equals("execution")) {
			Execution exec = (Execution) node.getUserObject();
			if (Quant.greater(exec.getLastQuantity(), 0) && Quant.greater(exec.LastPx, 0)
					&& !exec.isIgnoreExecution()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		} else if (node.getType().equals("fillinfo")) {
			FillInfo fillInfo = (FillInfo) node.getUserObject();
			if (fillInfo.isValidFill() && !fillInfo.isIgnoreFill()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Reads the root from the model the tree is displaying, which can lag behind ztModel while a
	 * model swap waits on the event queue.
	 */
	private AbstractNode getFirstRootNode() {
		return (AbstractNode) (tree.getModel()).getRoot();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A ticket node answers for itself; any other node takes the ticket from its parent
	 * TicketNode.
	 */
	private Ticket getTicketFromNode(AbstractNode node) {
		return node.getType().equals("ticket") ? ((TicketNode) node).getTicket()
				: ((TicketNode) node.getParent()).getTicket();
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// The node is the selection made by popupTrigger, so each branch trusts that its type
		// matches the enabled item.
		AbstractNode node = (AbstractNode) tree.getLastSelectedPathComponent();
		if (source == fillMenu) {
			try {
				// Exec type "1" is passed through to the execution panel for a new manual fill.
				addManualFill(getTicketFromNode(node), "1");
			} catch (Exception e) {
				showMessage(e.getMessage() + "Error Please see client logs for details");
				Log.error("TicketBlotter", "actionPerformed() source == fillMenu", e);
			}
		} else if (source == statusMenu) {
			try {
				InboundOrders.sendOrderStatusResponse(getTicketFromNode(node), true);
			} catch (Exception e) {
				showMessage(e.getMessage() + "Error Please see client logs for details");
				Log.error("TicketBlotter", "actionPerformed() source == statusMenu", e);
			}
		} else if (source == bustMenu) {
			bustOrCancelNode(node, true);
		} else if (source == correctMenu) {
			bustOrCancelNode(node, false);
		} else if (source == cancelMenu) {
			// Cancel acceptance, rejections and replace acceptance run on a new thread, off the
			// event thread, and report failures through ErrorMessages.
			final Ticket t = (Ticket) ((TicketNode) node.getParent()).getUserObject();
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						InboundOrders.sendCancelAcceptance(t, true);
					} catch (Exception e) {
						ErrorMessages.showError(e);
					}
				}
			};
			thread.start();
		} else if (source == rejectMenu) {
			if (node.getType().equals("ordercancel")) {
				final OrderCancel oc = (OrderCancel) node.getUserObject();
				final Ticket t = (Ticket) ((TicketNode) node.getParent()).getUserObject();
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							InboundOrders.sendCancelReject(t, oc, true);
						} catch (Exception e) {
							ErrorMessages.showError(e);
						}
					}
				};
				thread.start();
			} else if (node.getType().equals("orderreplace")) {
				final OrderReplace or = (OrderReplace) node.getUserObject();
				final Ticket t = (Ticket) ((TicketNode) node.getParent()).getUserObject();
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							InboundOrders.sendCancelReject(t, or, true);
						} catch (Exception e) {
							ErrorMessages.showError(e);
						}
					}
				};
				thread.start();
			}
		} else if (source == replaceMenu) {
			OrderReplace or = (OrderReplace) node.getUserObject();
			// A replace already marked processed is refused before any thread is started.
			if (or.isProcessed) {
				showMessage("Replace request already processed. Select another one");
				return;
			}
			final Ticket t = (Ticket) ((TicketNode) node.getParent()).getUserObject();
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						InboundOrders.sendReplaceAcceptance(t, true);
					} catch (Exception e) {
						ErrorMessages.showError(e);
					}
				}
			};
			thread.start();
		} else if (source == expandMenu) {
			// For the root: if collapsed, only the root opens; if already open, each direct ticket
			// child is expanded.
			TreePath tp = tree.getSelectionPath();
			if (node.getType().equals("ticket")) {
				tree.expandPath(tp);
			} else if (node == getFirstRootNode()) {
				if (tree.isCollapsed(tp)) {
					tree.expandPath(tp);
				} else {
					TreePath path = null;
					int count = node.getChildCount();
					for (int i = 0; i < count; i++) {
						path = tp.pathByAddingChild(node.getChildAt(i));
						tree.expandPath(path);
					}
				}
			}
		} else if (source == collapseMenu) {
			TreePath tp = tree.getSelectionPath();
			if (node.getType().equals("ticket")) {
				tree.collapsePath(tp);
			} else if (node == getFirstRootNode()) {
				// The selection is cleared first because the collapse veto fires whenever the root
				// is selected, whichever path is collapsing. Only expanded paths of length two,
				// root plus one ticket, are collapsed, so the root stays open.
				tree.setSelectionPath(null);
				if (tree.isExpanded(tp)) {
					Enumeration enumer = tree.getExpandedDescendants(tp);
					while (enumer.hasMoreElements()) {
						TreePath path = (TreePath) enumer.nextElement();
						if (path.getPathCount() == 2) {
							tree.collapsePath(path);
						}
					}
				}
			}
		} else if (source == menuItemShowDetails) {
			showTicketDetails();
		}
	}

	private void showMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Lazily creates the shared execution panel.
	 */
	private static synchronized ExecutionPanel getExecutionPanel() {
		if (executionPanel == null) {
			executionPanel = new ExecutionPanel();
		}
		return executionPanel;
	}

	/**
	 * isCancel true serves Cancel Fill and false serves Correct Fill; the ExecID comes from the
	 * Execution or the FillInfo behind the node.
	 */
	private void bustOrCancelNode(AbstractNode node, boolean isCancel) {
		if (node.getType().equals("execution") || node.getType().equals("fillinfo")) {
			String execID = node.getType().equals("execution") ? ((Execution) node.getUserObject()).ExecID
					: ((FillInfo) node.getUserObject()).getExecID();
			Ticket t = ((TicketNode) node.getParent()).getTicket();
			try {
				bustOrCancelExecution(t, execID, isCancel);
			} catch (Exception e) {
				ErrorMessages.showError(e);
			}
		}
	}

	/**
	 * Refuses tickets that are no longer open with a TicketException carrying the displayed status
	 * and ticket ID, before the dialog is prepared.
	 */
	public static void addManualFill(Ticket ticket, String execType) throws Exception {
		if (ticket.isOpenOrder() == false) {
			throw new TicketException(TicketError.order_status_for_ticket_cannot_be_manually_overriden,
					new Object[] { Fields.getOrderStatusDisplay(ticket.getStatus()), ticket.getID() });
		}
		getExecutionPanel().newExecution(ticket, execType);
		getExecutionPanel().showDialog(MainPTSFrame.getInstance(), "New Execution");
	}

	/**
	 * Scans every fill: any fill whose ExecRefID equals execID means that execution was already
	 * busted, and the fill whose ExecID matches must be valid. E.g. fills A with ExecID e1 and B
	 * with ExecRefID e1 make a request for e1 fail. An execID matching no fill raises nothing
	 * here.
	 */
	public static void bustOrCancelExecution(Ticket ticket, String execID, boolean isCancel) throws Exception {
		FillInfo fills[] = ticket.getFillInfo();
		for (int loop = 0, length = fills.length; loop < length; loop++) {
			FillInfo fill = fills[loop];
			if (execID.equals(fill.getExecRefID())) {
				throw new TicketException(TicketError.execution_is_already_busted, new Object[] { execID });
			}
			if (execID.equals(fill.getExecID())) {
				if (!fill.isValidFill()) {
					throw new TicketException(TicketError.execution_is_not_a_valid_fill, new Object[] { execID });
				}
			}
		}
		if (isCancel) {
			getExecutionPanel().cancelExecution(ticket, ticket.getFillInfo(execID));
			getExecutionPanel().showDialog(MainPTSFrame.getInstance(), "Cancel Execution");
		} else {
			getExecutionPanel().CorrectExecution(ticket, ticket.getFillInfo(execID));
			getExecutionPanel().showDialog(MainPTSFrame.getInstance(), "Correct Execution");
		}
	}

	/**
	 * Always queues the insert on the event thread and appends the new node as the parent's last
	 * child.
	 */
	private void addNode(final AbstractNode aNode, final IData msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ztModel.insertNodeInto(DataUIComponentFactory.createNode(msg), aNode, aNode.getChildCount());
			}
		});
	}

	protected void actionOnEvent() {
		Object selected = tree.getLastSelectedPathComponent();
		if (selected == null) {
			return;
		}
		AbstractNode aNode = (AbstractNode) selected;
		// Because && binds first, a ticket node shows even when expanded, while the root and any
		// other non-leaf node are skipped.
		if (aNode.isLeaf() && !aNode.isRoot() || aNode.getType().equals("ticket")) {
			createLeafTabel((IData) aNode.getUserObject());
		}
	}

	/**
	 * Turns row 0 of the item's table model into name/value rows, then appends the user-defined
	 * fields. E.g. 5 columns and 2 kept fields give 7 rows. The two header names differ, a space
	 * and an empty string, so getColumn finds each column.
	 */
	private void createLeafTabel(IData iData) {
		ATableModel atmodel = DataUIComponentFactory.createTableModel(iData);
		int ncol = atmodel.getColumnCount();
		Map udfMap = getUdfMap(iData);
		Object data[][] = new Object[ncol + udfMap.size()][2];
		String columnName[] = { " ", "" };
		int c = 0;
		for (; c < ncol; c++) {
			data[c][0] = atmodel.getColumnName(c);
			data[c][1] = atmodel.getValueAt(0, c);
		}
		for (Iterator i = udfMap.entrySet().iterator(); i.hasNext(); c++) {
			final Map.Entry udf = (Map.Entry) i.next();
			data[c][0] = udf.getKey();
			data[c][1] = udf.getValue();
		}

		table.setModel(new LeafTableModel(data, columnName));
		TableColumn fieldsColumn = table.getColumn(columnName[0]);
		fieldsColumn.setMinWidth(200);
		fieldsColumn.setMaxWidth(300);

		TableColumn valueColumn = table.getColumn(columnName[1]);
		valueColumn.setMinWidth(300);
		valueColumn.setMaxWidth(700);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * Only Messages have fields. With SHOW_NEGATIVE_UDF false, the default, tags of zero or below
	 * are dropped and the rest are sorted by tag in the TreeMap; with it true the map from toMap
	 * is used as given.
	 */
	private Map getUdfMap(IData iData) {
		Map udfMap = new TreeMap();
		if (iData instanceof Message) {
			UserDefinedFields instance = ((Message) iData).getUserDefinedFields();
			boolean showNegativeTags = PropertyFile.getInstance().getBoolean("SHOW_NEGATIVE_UDF", false);
			if (instance != null) {
				if (showNegativeTags) {
					udfMap = instance.toMap();
				} else {
					Map tempUdfMap = instance.toMap();
					for (Iterator i = tempUdfMap.entrySet().iterator(); i.hasNext();) {
						final Map.Entry udf = (Map.Entry) i.next();
						if (((Integer) udf.getKey()).intValue() > 0) {
							udfMap.put(udf.getKey(), udf.getValue());
						}
					}
				}
			}
		}
		return udfMap;
	}

	/**
	 * Runs only on the event thread and re-posts itself otherwise. A node is built from source
	 * only to find its parent; when that node is null or has no parent, newNode goes under the
	 * current root. Insert failures are logged at info level and skipped.
	 */
	private void addNode(final IData source, AbstractNode newNode) {
		if (EventQueue.isDispatchThread()) {
			AbstractNode aNode = DataUIComponentFactory.createNode(source);
			AbstractNode parent = null;
			if (aNode != null) {
				parent = (AbstractNode) aNode.getParent();
				if (parent == null) {
					parent = (AbstractNode) ztModel.getRoot();
					aNode = null;
				}
			} else {
				parent = (AbstractNode) ztModel.getRoot();
			}
			try {
				ztModel.insertNodeInto(newNode, parent, parent.getChildCount());
			} catch (Exception e) {
				Log.info("TicketBlotter", "addNode(IData source, AbstractNode newNode)", e);
			}
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					addNode(source, newNode);
				}
			});
		}
	}

	private static ExecutionPanel executionPanel;
	// specifies whether the ticket collection holds inbound fix orders or not
	public void setInboundFixOrderFlag(boolean inboundFixOrder) {
		this.inboundFixOrder = inboundFixOrder;
	}

	boolean inboundFixOrder = false;

	/**
	 * Collects displayed tickets whose basket is in the deleted set, then removes them while still
	 * holding the map lock; the lock is reentrant, so removeTickets takes it again.
	 */
	public void basketDeleted(BasketEvent event) {
		Set basketSet = new HashSet(Arrays.asList(event.getBaskets()));
		List ticketsTobeRemoved = new ArrayList();
		synchronized (ticketNodeMap) {
			Iterator ite = ticketNodeMap.values().iterator();
			while (ite.hasNext()) {
				Ticket ticket = ((TicketNode) ite.next()).getTicket();
				if (basketSet.contains(ticket.getBasket())) {
					ticketsTobeRemoved.add(ticket);
				}
			}
			removeTickets(ticketsTobeRemoved);
		}
	}

	public void setTitle(boolean filter) {
	}

	public void setPane(JInternalFrame pane) {
	}

	/**
	 * The cache mode is copied when tickets are shown, so a later change to the setting affects
	 * the display only on the next call.
	 */
	public void showTickets(List tickets) {
		showingMessageDetails = getFixMsgCache();
		clearTicketNodes();
		setTreeData(tickets);
	}

	private int getFixMsgCache() {
		return ZConnection.getInstance().getFixMsgCache();
	}

	/**
	 * Mode 2 flushes every expanded ticket, mode 1 only those with status "4" or "2", and other
	 * modes none; the expanded list and the node map are emptied either way.
	 */
	private void clearTicketNodes() {
		synchronized (expandedTickets) {
			if (ZConnection.getInstance().getFixMsgCache() == 2) {
				int size = expandedTickets.size();
				for (int i = 0; i < size; i++) {
					Ticket ticket = (Ticket) expandedTickets.get(i);
					ticket.flush();
				}
			} else if (ZConnection.getInstance().getFixMsgCache() == 1) {
				int size = expandedTickets.size();
				for (int i = 0; i < size; i++) {
					Ticket ticket = (Ticket) expandedTickets.get(i);
					if ("4".equals(ticket.getStatus()) || "2".equals(ticket.getStatus())) {
						ticket.flush();
					}
				}
			}
			expandedTickets.clear();
		}
		ticketNodeMap.clear();
	}

	/**
	 * Builds a fresh root and an empty table, selects row 0 (the root) and expands it. With
	 * invokeLater the expand is queued behind the child inserts addNode has already queued, so it
	 * runs once they are in place.
	 */
	private void setTreeData(final List tickets, final boolean invokeLater) {
		ztModel = new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
		setTreeModel(tree, ztModel);
		setTableModel(table, DataUIComponentFactory.createTableModel(iData));
		if (tickets != null) {
			tree.setSelectionRow(0);
			setTicketNodes(tickets);
			if (invokeLater) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tree.expandPath(tree.getSelectionPath());
					}
				});
			} else {
				tree.expandPath(tree.getSelectionPath());
			}

		}
	}

	/**
	 * Reuses the existing TicketNode objects, children included, under a new root; it must run on
	 * the event thread, so it re-posts itself otherwise.
	 */
	private void resetTreeData(final List ticketNodes) {
		if (EventQueue.isDispatchThread()) {
			ztModel = new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
			tree.setModel(ztModel);
			tree.setSelectionRow(0);
			int size = ticketNodes.size();
			for (int i = 0; i < size; i++) {
				addNode(iData, (TicketNode) ticketNodes.get(i));
			}
			tree.expandPath(tree.getSelectionPath());
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resetTreeData(ticketNodes);
				}
			});
		}
	}

	private void setTreeData(final List tickets) {
		setTreeData(tickets, true);
	}

	private void setTreeDataNow(final List tickets) {
		setTreeData(tickets, false);
	}

	/**
	 * Each ticket gets a new node in the map under the root. Mode 0, or mode 1 with an open
	 * ticket, adds all children from getChildren(true). Mode 2, or mode 1 with a closed ticket,
	 * adds the order, its fills and only the latest cancel and replace. E.g. in mode 1 an open
	 * ticket shows every message while a closed one shows this summary.
	 */
	private void setTicketNodes(List tickets) {

		synchronized (ticketNodeMap) {
			int size = tickets.size();
			for (int i = 0; i < size; i++) {
				Ticket t = (Ticket) tickets.get(i);
				TicketNode tNode = new TicketNode(t);
				ticketNodeMap.put(t.getID(), tNode);
				addNode(iData, tNode);
				if (showingMessageDetails == 0 || (showingMessageDetails == 1 && t.isOpenOrder())) {
					Vector v = t.getChildren(true);
					if (v != null) {
						int s = v.size();
						for (int j = 0; j < s; j++) {
							IData data = (IData) v.get(j);
							addNode(tNode, data);
						}
					}
				} else if ((showingMessageDetails == 2) || (showingMessageDetails == 1)) {

					addNode(tNode, t.getOrder());
					FillInfo[] fillInfo = t.getFillInfo(true);
					if (fillInfo != null) {
						int s = fillInfo.length;
						for (int j = 0; j < s; j++) {
							addNode(tNode, fillInfo[j]);
						}
					}
					OrderCancel oc = t.getLatestOrderCancel();
					if (oc != null) {
						addNode(tNode, oc);
					}
					OrderReplace or = t.getLatestOrderReplace();
					if (or != null) {
						addNode(tNode, or);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds only when the displayed count changes: e.g. 10 shown, 3 removed of which 2 were
	 * shown leaves 8 and reuses those nodes; reaching zero swaps in an empty model, and removing
	 * none of the shown tickets changes nothing.
	 */
	public void removeTickets(final List tickets) {
		synchronized (ticketNodeMap) {
			int ticketsDisplayed = ticketNodeMap.size();
			Iterator ite = tickets.iterator();
			while (ite.hasNext()) {
				Ticket t = (Ticket) ite.next();
				ticketNodeMap.remove(t.getID());
			}
			expandedTickets.removeAll(tickets);
			int ticketsTobeDisplayed = ticketNodeMap.size();
			if (ticketsTobeDisplayed == 0) {
				ztModel = new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
				setTreeModel(tree, ztModel);
				setTableModel(table, DataUIComponentFactory.createTableModel(iData));
			} else if (ticketsTobeDisplayed > 0 && ticketsDisplayed != ticketsTobeDisplayed) {
				resetTreeData(new ArrayList(ticketNodeMap.values()));
				setTableModel(table, DataUIComponentFactory.createTableModel(iData));
			}
		}
	}

	/**
	 * Applies the model directly on the event thread and otherwise re-posts the same call there;
	 * setTreeModel below does the same for the tree.
	 */
	private void setTableModel(final JTable table, final TableModel tableModel) {
		if (EventQueue.isDispatchThread()) {
			table.setModel(tableModel);
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setTableModel(table, tableModel);
				}
			});
		}
	}

	private void setTreeModel(final JTree tree, final TreeModel treeModel) {
		if (EventQueue.isDispatchThread()) {
			tree.setModel(treeModel);
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setTreeModel(tree, treeModel);
				}
			});
		}
	}

	/**
	 * One static option pane shared by all blotters; each Show Details builds a new dialog from
	 * it.
	 */
	private static final JOptionPane JOP = new JOptionPane("Restoring messages. Please wait.");

	/**
	 * Takes the shown tickets before clearing, which flushes earlier expanded tickets, then opens
	 * a non-modal wait dialog and loads details in the background.
	 */
	private void showTicketDetails() {

		List tickets = getTicketsViewed();
		clearTicketNodes();
		JDialog jd = JOP.createDialog(this, "Loading");
		jd.setModal(false);
		jd.setVisible(true);
		(new DetailsGetter(tickets, jd)).start();
	}

	/**
	 * construct returns null on success or the caught Throwable, which finished reads back through
	 * get().
	 */
	private class DetailsGetter extends SwingWorker {
		List tickets;
		JDialog pleaseWait;

		public DetailsGetter(List t, JDialog jd) {
			tickets = t;
			pleaseWait = jd;
		}

		public Object construct() {
			Object o = null;
			try {
				// Tickets are added to expandedTickets only after loading succeeds, so a later
				// clear flushes just those.
				BasketUtility.hydrateTickets(tickets, false, zconn.getFixMsgCache());
				expandedTickets.addAll(tickets);
			} catch (Throwable e) {
				Log.error("TicketBlotter", "showTicketDetails", e);
				o = e;
			}
			return o;
		}

		public void finished() {
			Throwable e = (Throwable) get();
			// On failure the error is shown and the tree is rebuilt with the current mode; on
			// success the mode becomes 0 so every child message appears. The wait dialog is closed
			// in both cases.
			if (e != null) {
				String msg = e.getMessage();
				if (msg == null) {
					msg = "Problem getting details.";
				}
				JOptionPane.showMessageDialog(TicketBlotter.this, msg, "Message", JOptionPane.ERROR_MESSAGE);
				setTreeDataNow(new Vector(tickets));
			} else {
				showingMessageDetails = 0;
				setTreeDataNow(new Vector(tickets));
			}
			if (pleaseWait != null) {
				pleaseWait.setVisible(false);
				pleaseWait.dispose();
			}
		}
	}

	/**
	 * Copies the ticket objects under the map lock so callers can walk the list while the map
	 * changes.
	 */
	private List getTicketsViewed() {
		ArrayList list;
		synchronized (ticketNodeMap) {
			list = new java.util.ArrayList(ticketNodeMap.size());
			java.util.Iterator iterator = ticketNodeMap.values().iterator();
			while (iterator.hasNext()) {
				list.add(((TicketNode) iterator.next()).getUserObject());
			}
		}
		return list;
	}

	private void addTreeWillExpandListener() {
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
			}

			// Vetoes any collapse while the root is the selected node, so the root stays open;
			// Collapse All clears the selection first for this reason.
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
				AbstractNode selected = (AbstractNode) tree.getLastSelectedPathComponent();
				if (selected != null && selected.isRoot()) {
					throw new ExpandVetoException(event);
				}

			}
		});
	}

	/**
	 * Inbox messages follow the same path as messages bound through the ticket collection.
	 */
	public void messageBound(InboxEvent event) {
		setTicketNodes(event.getMessage());
	}

}

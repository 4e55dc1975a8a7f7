/*
 * Shows a tree of trading tickets on the left and, on the right, a two-column field/value table
 * for the node picked in the tree. showTickets records the connection's message-cache mode, clears
 * old state, and builds one TicketNode per ticket under a root made from a SuperTicket. Which
 * message nodes hang under each ticket depends on that mode. Listener methods such as
 * messagedBound, addOrderStatus, ticketRemoved and basketDeleted then add or drop nodes by ticket
 * ID through ticNodeTable, which also serves as the lock for that map and for expandedTickets.
 * Model swaps go through helpers that run on the event dispatch thread, and "Show Details" reloads
 * every shown ticket in a SwingWorker.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.Quant;
import com.brirador.base.SuperTicket;
import com.brirador.base.Ticket;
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
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.LeafTableModel;
import com.brirador.neuron.client.ZorbaTreeModel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.SplitPaneUtilities;
import com.brirador.utils.gui.SwingWorker;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;
import com.aldavio.themes.ThemeFactory;

import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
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
import javax.swing.table.TableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 This class creates Zorba GUI with treeview on its left side
 and table view on its right side.
 */
public class ZorbaGUI extends JPanel implements MouseListener,KeyListener,ActionListener
{
  private GridLayout        masterLayout      = new GridLayout();
  private JScrollPane       treeScrollPanel   = new JScrollPane();
  private JTree             tree              = new JTree();
  private ZorbaTreeCellRenderer      treeCellRenderer  = null;
  private JScrollPane       tableScrollPanel  = new JScrollPane();
  private JTable            table             = new JTable();
  private ZConnection       zconn;
  private UserProfile       userProfile;
  /**
   * Data object behind the tree's root. The constructor names it after the user's sub ID and also
   * stores it in iData.
   */
  private SuperTicket       st                = new SuperTicket();
  private OrderBlotter      oblotter;
  private OnScreenPopupMenu popup             = new OnScreenPopupMenu("options");
  public JMenuItem          adminOverrideMenu;
  private JMenuItem         collapseMenu;
  private JMenuItem         expandMenu;
  private JMenuItem         menuItemShowDetails;
  public JMenuItem cancelMenuItem;
  public JMenuItem corectMenuItem;
  public JMenuItem rejectCancelItem;
  public JMenuItem rejectReplaceItem;
  /**
   * Same object as st once the constructor runs. Each root node and each empty table model is
   * rebuilt from it.
   */
  private IData iData;
  private TableColumn       fieldsColumn;
  private TableColumn       valueColumn;
  private ZorbaTreeModel          ztModel = null;
  /**
   * Maps a ticket ID to the TicketNode shown for it. The map itself is the lock for updates to it
   * and to expandedTickets.
   */
  Hashtable                 ticNodeTable       = new Hashtable();
  /**
   * Tickets whose messages were loaded by DetailsGetter. clearTicketNodes flushes them according
   * to the cache mode and then empties the list.
   */
  private List              expandedTickets    = new ArrayList();
  private int               fixMsgCacheState   = -1;
  /**
   * Cache mode captured when tickets were last shown, or -1 before that. DetailsGetter sets it to
   * 0 after a successful load, so every child message is then shown.
   */
  private int               showingMessageDetails = -1;

  public ZorbaGUI(ZConnection _zconn, OrderBlotter _oblotter)
  {
    // The connection must be set first, because userProfile is read from it and is needed to name
    // st a few lines below.
    setConnection(_zconn);
    addMenu();
    addTreeWillExpandListener();
    try
    {
      oblotter   = _oblotter;

      jbInit();
      // Any exception from here on is only printed, so the panel can come up only partly set up.
      st.setName(userProfile.getSubId());
      iData = st;
      initSetModels(st);

      tree.setBackground(ThemeFactory.getThemeManager().getZorbaTreeBackground());
      tree.addMouseListener(this);
      tree.addKeyListener(this);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

  }

  void jbInit() throws Exception
  {

    JSplitPane splitPanel = SplitPaneUtilities.createStandardSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
    splitPanel.setRightComponent(tableScrollPanel);
    treeScrollPanel.setPreferredSize(new Dimension(200, 600));
    this.setLayout(masterLayout);
    this.add(splitPanel, null);

    splitPanel.setBackground(ThemeFactory.getThemeManager().getZorbaGUISplitPanelBackground());
    splitPanel.add(treeScrollPanel, JSplitPane.LEFT);
    splitPanel.add(tableScrollPanel, JSplitPane.RIGHT);
    tableScrollPanel.getViewport().add(table, null);
    treeScrollPanel.getViewport().add(tree, null);

    table.setBackground(ThemeFactory.getThemeManager().getZorbaGUIBackgroundColor());
    table.setForeground(ThemeFactory.getThemeManager().getZorbaGUIForegroundColor());
    table.getTableHeader().setReorderingAllowed(true);

    table.setFont(TableColorChooser.font);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(this);
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The divider is placed at a fifth of the screen width, for example 384 pixels on a
    // 1920-pixel-wide screen, rather than at a fraction of the panel.
    splitPanel.setDividerLocation((int)(0.2 * scrSize.width));
  }

    private void addTreeWillExpandListener()
    {
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {

            // The veto checks the path being collapsed, so only the root is kept from collapsing.
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
                AbstractNode selected = (AbstractNode)event.getPath().getLastPathComponent();
                if(selected != null && selected.isRoot() )
                    throw new ExpandVetoException(event);
            }

            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            }
        });
    }



    /**
     * Builds the root node for source and installs a new tree model with it as root. The model
     * swap goes through setTreeModel so that it happens on the event dispatch thread. Single
     * selection is required because the popup and detail code read only one selected path.
     */
    private void initSetModels(IData source) throws Exception
    {

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        AbstractNode aNode = DataUIComponentFactory.createNode(source);

        ztModel =  new ZorbaTreeModel(aNode, true);

        ztModel.setRoot(aNode);
        setTreeModel(tree, ztModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        treeCellRenderer = new ZorbaTreeCellRenderer();
        tree.setCellRenderer(treeCellRenderer);
    }

  public JTree getTree()
  {
    return tree;
  }

  public JTable getTable()
  {
    return table;
  }

  public void setConnection(ZConnection _zconn)
  {
    zconn        = _zconn;
    userProfile  = zconn.getUserProfile();
  }

  /**
   * Appends newNode as the last child of a parent. The parent is the parent of a freshly created
   * node for source when that node has one, and the model's root otherwise, including when the
   * factory returns null. The insert runs on the calling thread, and any exception is logged and
   * swallowed.
   */
  private void addNode(IData source, AbstractNode newNode)
  {
            AbstractNode  aNode = DataUIComponentFactory.createNode(source);
            AbstractNode parent;
            if (aNode != null)
            {
                parent = (AbstractNode)aNode.getParent();
                if(parent == null)
                {
                    parent = (AbstractNode)ztModel.getRoot();
                    aNode                   = null;
                }
            }
            else
            {
                parent = (AbstractNode)ztModel.getRoot();
            }
            try{
                ztModel.insertNodeInto(newNode, parent, parent.getChildCount());
            }
            catch (Exception e)
            {
                Log.info("ZorbaGUI","addNode -- SwingUtils.invokeLater.run()",e);

            }

  }




  /**
   * Creates the node for msg and appends it under aNode. The work is queued on the event dispatch
   * thread, so a series of calls keeps its order but finishes only after the caller returns.
   */
  private void addNode(AbstractNode aNode, IData msg)
  {
		SwingUtilities.invokeLater(new Runnable()
		{
			public  void run()
			{
                ztModel.insertNodeInto(DataUIComponentFactory.createNode(msg), aNode, aNode.getChildCount());
			}
		});
  }



  /**
   * Returns null when nothing is selected.
   */
  protected AbstractNode getSelectedNode()
  {
                TreePath selPath = tree.getSelectionPath();
		if(selPath != null)
                {
		return (AbstractNode)selPath.getLastPathComponent();
                }
                return null;
  }
  /************************************************************************************************
  * Shows the details table for the node shown selected
  ************************************************************************************************/

  private void actionOnEvent()
  {

     Object selected =  tree.getLastSelectedPathComponent();
     if(selected == null)
            return;
    AbstractNode aNode    = (AbstractNode)selected;
    // With the usual precedence, the table is filled for any non-root leaf or for any ticket node
    // whether or not it has children.
    if(aNode.isLeaf() && !aNode.isRoot() || aNode.getType().equals("ticket"))
    {
        createLeafTabel((IData)aNode.getUserObject());
    }

  }

    private void createLeafTabel(IData iData)
    {
        // The factory's table model is read as a single record: row 0 supplies each value, and
        // each column name becomes a field label.
        ATableModel atmodel = DataUIComponentFactory.createTableModel(iData);
        int ncol = atmodel.getColumnCount();

        Map<Integer, String> udfMap = getUdfMap(iData);

        // One row per model column, followed by one row per user-defined field. For example, 5
        // columns and UDF tags {10, 20} give 7 rows, with the tags at rows 5 and 6. The column
        // titles " " and "" differ, so getColumn can find each one.
        Object[][] array = new Object[ncol+udfMap.size()][2];
        String[] columnName = {" ", ""};

        int c;
        for(c = 0; c < ncol; c++)
        {
            array[c][0] = atmodel.getColumnName(c);
            array[c][1] = atmodel.getValueAt(0,c);
        }

        for(Map.Entry<Integer, String> entry: udfMap.entrySet())
        {
            array[c][0] = entry.getKey();
            array[c][1] = entry.getValue();
            c++;
        }

        setTableModel(table, new LeafTableModel(array, columnName));
        fieldsColumn = table.getColumn(columnName[0]);
        fieldsColumn.setMinWidth(200);
        fieldsColumn.setMaxWidth(300);
        valueColumn = table.getColumn(columnName[1]);
        valueColumn.setMinWidth(300);
        valueColumn.setMaxWidth(700);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Returns an empty map for anything that is not a Message, or when the message has no
     * user-defined fields. With SHOW_NEGATIVE_UDF off (the default), only tags above zero are
     * kept, so tags {-5, 0, 10} leave just 10, sorted by the TreeMap. With it on, the map from
     * toMap() is used as it comes.
     */
    private Map<Integer, String> getUdfMap( IData iData )
    {
        Map<Integer, String> udfMap = new TreeMap<Integer, String>();

        if(iData instanceof Message)
        {
            UserDefinedFields instance = ((Message)iData).getUserDefinedFields();
            boolean showNegativeTags = PropertyFile.getInstance().getBoolean("SHOW_NEGATIVE_UDF", false);
            if (instance != null )
            {
                if(showNegativeTags)
                {
                    udfMap = instance.toMap();
                }
                else
                {
                    Map<Integer, String> tempUdfMap = instance.toMap();
                    for (Map.Entry<Integer, String> entry : tempUdfMap.entrySet()) {
                        if( entry.getKey() > 0 )
                        {
                            udfMap.put( entry.getKey(), entry.getValue() );
                        }
                    }
                }
            }
        }

        return udfMap;
    }

    /**
     * Clicks on both the tree and the table arrive here. A tree click first selects the row under
     * the pointer, and clicking empty space clears the selection so nothing is shown. A table
     * click only redraws the details of the current tree selection.
     */
    public void mouseClicked(MouseEvent e)
	{
            if(e.getSource() == tree)
            {
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                tree.setSelectionPath(selPath);
            }

            actionOnEvent();
  }

  /**
   * Both press and release are checked because platforms differ on which of the two is the popup
   * trigger.
   */
  public void mousePressed(MouseEvent e)
  {
	Object source = e.getSource();
	if(source == tree)
	{
            if(e.isPopupTrigger())popupTrigger(e);
	}

  }

  public void mouseReleased(MouseEvent e)
  {
	Object source = e.getSource();
	if(source == tree)
	{
            if(e.isPopupTrigger())popupTrigger(e);
	}

  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

	/**
	 * Selects the node under the pointer, sets the menu items for it, then decides whether to show
	 * the popup. Root and ticket nodes always get it. An execution gets it only with a positive
	 * last quantity, a positive LastPx and not marked ignored. A fill gets it only when valid and
	 * not ignored. Other message nodes get no popup.
	 */
	private void popupTrigger(MouseEvent e)
	{
            TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
            tree.setSelectionPath(selPath);
            AbstractNode node = (AbstractNode) getTree().getLastSelectedPathComponent();
            Ticket ticket = null;
            if (node == null)
            {
                return;
            }

            if(node.isRoot())
            {
                enableMenuItemShowDetails(false);
            }
            else
            {

                String id = "";

                if(node.getType().equals("ticket"))
                {
                    id = node.getID();
                }
                else
                {
                    // A message node is taken to sit directly under its ticket node, so its parent
                    // supplies the ticket ID.
                    id = ((TicketNode)node.getParent()).getID();
                }
                ticket = ZConnection.getTicketStore().get(id);
                // The root passes no ticket. Any other node needs its ID in the ticket store,
                // because the result is used without a null check.
                enableMenuItemShowDetails(ticket.isOpenOrder());
            }

            enableMenuItems(node, ticket);

            if (node != getFirstRootNode() &&
                !node.getType().equals("ticket"))
            {
                if (node.getType().equals("execution"))
                {
                    Execution ex = (Execution)node.getUserObject();
                    if (Quant.greater(ex.getLastQuantity(), 0.0) &&
                        Quant.greater(ex.LastPx, 0.0) &&
                        !ex.isIgnoreExecution())
                    {
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
                else if (node.getType().equals("fillinfo"))
                {
                    FillInfo fillInfo = (FillInfo) node.getUserObject();
                    if (fillInfo.isValidFill() &&
                        !fillInfo.isIgnoreFill())
                    {
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
            else
            {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
	}


  /**
   * Mode 0 disables Show Details and mode 2 enables it. Mode 1 enables it only for tickets that
   * are not open orders, so the root, which passes false, is enabled. Any other mode leaves the
   * item as it was.
   */
  private void enableMenuItemShowDetails(boolean isOpenOrder)
  {
        if(ZConnection.getInstance().getFixMsgCache() == 0)
        {
            menuItemShowDetails.setEnabled(false);
        }
        else if(ZConnection.getInstance().getFixMsgCache() == 2)
        {
            menuItemShowDetails.setEnabled(true);
        }
        else if(ZConnection.getInstance().getFixMsgCache() == 1)
        {
            if(isOpenOrder)
                menuItemShowDetails.setEnabled(false);
            else
                menuItemShowDetails.setEnabled(true);
        }
  }

    /**
     * Root: only Collapse All and Expand All are enabled. Ticket: Admin Override is on, and each
     * reject item is on when the ticket is missing or has that request pending. Execution or fill:
     * only the fill cancel and fill correct items are on. Other node types keep the states left by
     * the previous popup.
     */
    private void enableMenuItems(AbstractNode selectedNode, Ticket ticket)
    {
        if (selectedNode == getFirstRootNode())
        {
            collapseMenu.setEnabled(true);
            expandMenu.setEnabled(true);

            cancelMenuItem.setEnabled(false);
            corectMenuItem.setEnabled(false);

            rejectCancelItem.setEnabled(false);
            rejectReplaceItem.setEnabled(false);
            adminOverrideMenu.setEnabled(false);
        }
        else if (selectedNode.getType().equals("ticket"))
        {
            collapseMenu.setEnabled(false);
            expandMenu.setEnabled(false);

            cancelMenuItem.setEnabled(false);
            corectMenuItem.setEnabled(false);

            if( ticket != null && !ticket.isCancelRequested() )
            {
                rejectCancelItem.setEnabled(false);
            }
            else
            {
                rejectCancelItem.setEnabled(true);
            }

            if( ticket != null && !ticket.isReplaceRequested() )
            {
                rejectReplaceItem.setEnabled(false);
            }
            else
            {
                rejectReplaceItem.setEnabled(true);
            }
            adminOverrideMenu.setEnabled(true);
        }
        else if(selectedNode.getType().equals("execution") || selectedNode.getType().equals("fillinfo"))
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

	public void keyPressed(KeyEvent e) {}

	/**
	 * Runs after each key release, so arrow-key moves through the tree refresh the table just as
	 * clicks do.
	 */
	public void keyReleased(KeyEvent e)
	{
      actionOnEvent();
	}

	public void keyTyped(KeyEvent e) {}

  /**
   * Hands the selected node to the order blotter as a manual fill only when treeFlag is true; with
   * false nothing happens here.
   */
  public void adminOverride(boolean treeFlag)
  {
        AbstractNode node = null;
        if(treeFlag)
        {
            node = (AbstractNode)tree.getLastSelectedPathComponent();
            oblotter.addManualFill(node);
        }
  }

  public void actionPerformed(ActionEvent e)
  {
       Object source = e.getSource();
       // Collapse All acts only on the expanded root. It collapses each expanded path of length 2,
       // which are the root's direct children, and leaves the root itself open.
       if(source == collapseMenu)
        {
                TreePath tp = tree.getSelectionPath();
               AbstractNode node = (AbstractNode)getTree().getLastSelectedPathComponent();

               if( node == getFirstRootNode() )
               {
                   if(tree.isExpanded(tp))
                   {
                      // The selection is cleared before the root's children are collapsed.
                      tree.setSelectionPath(null);
                      Enumeration elements = tree.getExpandedDescendants(tp);
                      while(elements.hasMoreElements())
                      {
                           TreePath path;
                           path = (TreePath)elements.nextElement();
                           if(path.getPathCount() == 2)
                                tree.collapsePath(path);
                      }
                  }
              }
              return;
        }
        else if(source == expandMenu)
        {
                TreePath tp = tree.getSelectionPath();
                TreePath path = null;
                AbstractNode node = (AbstractNode)getTree().getLastSelectedPathComponent();

                if(node.getType().equals("ticket"))
                    tree.expandPath(tp);

                if( node == getFirstRootNode() )
                {

                    if(tree.isCollapsed(tp))
                    {
                        tree.expandPath(tp);
                    }

                    else
                    {
                        int count = node.getChildCount();

                        for(int i = 0; i < count; i++)
                        {
                                path = tp.pathByAddingChild(node.getChildAt(i));
                                tree.expandPath(path);
                        }
                    }
             }
             return;
        }
        else if(source == adminOverrideMenu)
        {
            adminOverride(false);
          return;
        }
        else if(source == menuItemShowDetails)
        {
            showTicketDetails();
        }
  }

  /**
   * Only Collapse All, Expand All and Show Details get this panel as their action listener here.
   * The other items are public and get no listener in this class.
   */
  public void addMenu()
  {
    collapseMenu    = new JMenuItem("Collapse All");
    collapseMenu.addActionListener(this);
    popup.add(collapseMenu);
    expandMenu      = new JMenuItem("Expand All");
    expandMenu.addActionListener(this);
    popup.add(expandMenu);

    adminOverrideMenu      = new JMenuItem("Admin Override");
    popup.add(adminOverrideMenu);
    rejectCancelItem      = new JMenuItem("Reject Cancel");
    popup.add(rejectCancelItem);
    rejectReplaceItem      = new JMenuItem("Reject Replace");
    popup.add(rejectReplaceItem);

    cancelMenuItem      = new JMenuItem("Cancel Fill");
    popup.add(cancelMenuItem);
    corectMenuItem      = new JMenuItem("Correct Fill");
    popup.add(corectMenuItem);


    menuItemShowDetails  = new JMenuItem("Show Details");
    menuItemShowDetails.addActionListener(this);
    popup.add(menuItemShowDetails);

  }

  /**
   * The mode is read before clearing, so the new tree follows the current cache setting. Tree
   * expansion is queued behind the child-node inserts.
   */
  public void showTickets(List tickets)
  {
     showingMessageDetails = getFixMsgCache();
     clearTicketNodes();
     setTreeData(tickets);
  }

  /**
   * For each ticket, registers a TicketNode by ID and inserts it under the root at once; its child
   * nodes are queued. Mode 0, or mode 1 with an open order, adds every child message. Mode 2, or
   * mode 1 with a closed order, adds only the order, its fills, the latest cancel and the latest
   * replace. A repeated ID adds a second tree node while the map keeps only the later one.
   */
  private void setTicketNodes(List tickets)
  {
    synchronized(ticNodeTable)
    {
       int size = tickets.size();

       for(int i = 0; i < size; i++)
       {
          Ticket t      = (Ticket)tickets.get(i);
                    TicketNode tNode = new TicketNode(t);
          ticNodeTable.put(t.getID(), tNode);
          addNode(iData, tNode);
          if(showingMessageDetails == 0 ||
                        (showingMessageDetails == 1 && t.isOpenOrder()))
          {
              Vector v = t.getChildren(true);
                        if(v != null)
                        {
                            int s=v.size();
                            for(int j=0;j<s;j++)
                                    addNode(tNode,(IData)v.get(j));
                        }
          }
          else if(showingMessageDetails == 2 || showingMessageDetails == 1)
          {
             addNode(tNode, t.getOrder());
             FillInfo[] fillInfo = t.getFillInfo(true);
             if (fillInfo != null)
             {
                int s=fillInfo.length;
                for(int j=0;j<s;j++)
                addNode(tNode, fillInfo[j]);
             }

                      OrderCancel oc = t.getLatestOrderCancel();
             if(oc != null)
                addNode(tNode, oc);

                      OrderReplace or = t.getLatestOrderReplace();
             if(or != null)
                addNode(tNode, or);

          }
       }
    }
  }

    /**
     * Replaces the tree and table models with empty ones built from iData; with null tickets the
     * result is an empty tree. Otherwise it selects the root row, adds the ticket nodes and
     * expands the root. When invokeLater is true, the expansion is queued after the child inserts
     * that setTicketNodes posted, so children are present when the root opens.
     */
    private void setTreeData( List tickets, final boolean invokeLater )
    {
        ztModel =  new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
        setTreeModel(tree, ztModel );
        setTableModel(table, DataUIComponentFactory.createTableModel(iData) );

        if( tickets != null )
        {
            tree.setSelectionRow(0);
            setTicketNodes(tickets);
            if(invokeLater)
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        tree.expandPath( tree.getSelectionPath() );
                    }
                });
            }
            else
            {
                tree.expandPath( tree.getSelectionPath() );
            }
        }
    }

    /**
     * Rebuilds the tree from existing TicketNodes, which keep their children, so no messages are
     * reloaded. All tree work is queued on the event dispatch thread. The order follows the list
     * given, which comes from Hashtable values and so has no set order.
     */
    private void resetTreeData( final List ticketNodes )
    {
        ztModel =  new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tree.setModel( ztModel );
                tree.setSelectionRow(0);
                final int size = ticketNodes.size();
                for( int i = 0; i < size; i++)
                {
                    addNode(iData, (TicketNode)ticketNodes.get(i));
                }
                tree.expandPath( tree.getSelectionPath() );
            }
           });
    }

    private void setTreeData( List tickets )
    {
        setTreeData( tickets, true );
    }

    private void setTreeDataNow( List tickets )
    {
        setTreeData( tickets, false );
    }

    /**
     * Collects every displayed ticket whose basket is one of the deleted ones, then removes them
     * all in one pass so that the tree is rebuilt at most once.
     */
    public void basketDeleted(BasketEvent event)
    {
        final Set basketSet = new HashSet(Arrays.asList(event.getBaskets()));
        List ticketsTobeRemoved = new ArrayList();
        synchronized(ticNodeTable)
        {
            Iterator ite = ticNodeTable.values().iterator();
            while(ite.hasNext())
            {
                Ticket ticket = ((TicketNode)ite.next()).getTicket();
                if(basketSet.contains(ticket.getBasket()))
                    ticketsTobeRemoved.add(ticket);
            }

            removeTickets( ticketsTobeRemoved );

        }
    }

    /**
     * Removes the tickets by ID and from the expanded list, then compares counts. If none remain,
     * empty models are installed. If some remain and the count changed, the tree is rebuilt from
     * the remaining nodes. For example, 5 shown with 2 removed leaves 3 and triggers a rebuild,
     * while removing 2 tickets that were not shown leaves 5 and changes nothing.
     */
    private void removeTickets( final List tickets )
    {
        synchronized(ticNodeTable)
        {
            final int ticketsDisplayed = ticNodeTable.size();
            for( Iterator ite = tickets.iterator(); ite.hasNext(); )
            {
                Ticket t = (Ticket)ite.next();
                ticNodeTable.remove(t.getID());
            }
            expandedTickets.removeAll(tickets);

            final int ticketsTobeDisplayed = ticNodeTable.size();

            if( ticketsTobeDisplayed == 0 )
            {
                ztModel =  new ZorbaTreeModel(DataUIComponentFactory.createNode(iData));
                setTreeModel(tree, ztModel );
                setTableModel(table, DataUIComponentFactory.createTableModel(iData) );
            }
            else if( ticketsTobeDisplayed > 0 && ticketsDisplayed != ticketsTobeDisplayed )
            {
                resetTreeData( new ArrayList(ticNodeTable.values()) );
                setTableModel(table, DataUIComponentFactory.createTableModel(iData));
            }
        }
    }

    /**
     * Called from other threads too. Off the event dispatch thread it re-posts itself, and the
     * reposted call then takes the first branch.
     */
    private void setTableModel( final JTable table, final TableModel tableModel )
    {
        if( EventQueue.isDispatchThread() )
        {
            table.setModel( tableModel );
        }
        else
        {
            EventQueue.invokeLater( new Runnable()
                            {
                                public void run()
                                {
                                    setTableModel( table, tableModel );
                                }
                            }
                                  );
        }
    }

    /**
     * Same thread handoff as setTableModel, for tree models.
     */
    private void setTreeModel( final JTree tree, final TreeModel treeModel )
    {
        if( EventQueue.isDispatchThread() )
        {
            tree.setModel( treeModel );
        }
        else
        {
            EventQueue.invokeLater( new Runnable()
                            {
                                public void run()
                                {
                                    setTreeModel( tree, treeModel );
                                }
                            }
                                  );
        }
    }

  /**
   * Status for a ticket that is not shown is dropped. Otherwise it is stored on the ticket object,
   * which is the TicketNode's user object, and then appended as a child node.
   */
  public void addOrderStatus(OrderStatus ordstat)
  {
    TicketNode _ticketNode = (TicketNode)ticNodeTable.get(ordstat.TicketID);

    if(_ticketNode == null)
    {
      return;
    }
    else
    {
      Ticket  tik= (Ticket)_ticketNode.getUserObject();
      tik.addOrderStatus(ordstat);
      addNode(_ticketNode, ordstat);
    }

  }

  public AbstractNode getFirstRootNode(){return (AbstractNode)tree.getModel().getRoot();}

  public OnScreenPopupMenu getPopupMenu(){return popup;}

    public void ticketAdded(TicketCollectionEvent ticketCollectionEvent)
    {
    }

    public void ticketListAdded(TicketCollectionEvent tce)
    {
    }

    /**
     * Only tickets that are currently shown go through removeTickets, which avoids an empty list
     * being processed.
     */
    public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent)
    {
        Ticket t = ticketCollectionEvent.getTicket();
        if( ticNodeTable.containsKey(t.getID()) )
        {
            List tickets = new ArrayList();
            tickets.add( t );
            removeTickets( tickets );
        }
    }

    public void ticketListRemoved(TicketCollectionEvent tce)
    {
        removeTickets( tce.getTicketList() );
    }

    /**
     * Looks up the ticket node by the message's TicketID and appends the message under it.
     * Messages for tickets that are not shown, and type codes without a case, are ignored. An
     * execution is shown as itself in modes 0 and 1, and as the ticket's FillInfo for that ExecID
     * in mode 2. In mode -1, before any tickets are shown, it is not added.
     */
    public void messagedBound(TicketCollectionEvent ticketCollectionEvent)
    {
        Message msg = ticketCollectionEvent.getMessage();
        TicketNode tnode = null;
        switch(msg.getType())
        {
            case 2:
                    Execution exec = (Execution)msg;
                    tnode = (TicketNode)ticNodeTable.get(exec.TicketID);
                    if (tnode != null)
                    {
                        Ticket t = (Ticket)tnode.getUserObject();

                        if(showingMessageDetails == 0 ||
                          showingMessageDetails == 1)
                        {
                            addNode(tnode, (IData)exec);
                        }
                        else if(showingMessageDetails == 2)
                        {
                            addNode(tnode, t.getFillInfo(exec.ExecID));
                        }
                    }
                    break;

            case 3:
                    OrderCancel  oc = (OrderCancel)msg;
                    tnode  = (TicketNode)ticNodeTable.get(oc.TicketID);
                    if(tnode != null)
                        addNode(tnode, oc);
                    break;

            case 4:
                    OrderStatus  os = (OrderStatus)msg;
                    tnode  = (TicketNode)ticNodeTable.get(os.TicketID);
                    if(tnode != null)
                        addNode(tnode, os);
                    break;
            case 6:
                    CancelReject  cr = (CancelReject)msg;
                    tnode  = (TicketNode)ticNodeTable.get(cr.TicketID);
                    if(tnode != null)
                        addNode(tnode, cr);
                    break;
            case 7:
                    OrderReplace  or = (OrderReplace)msg;
                    tnode  = (TicketNode)ticNodeTable.get(or.TicketID);
                    if(tnode != null)
                        addNode(tnode, or);
                    break;

            case 22:
                    DKTrade  dkTrade = (DKTrade)msg;
                    tnode  = (TicketNode)ticNodeTable.get(dkTrade.TicketID);
                    if(tnode != null)
                        addNode(tnode, dkTrade);
                    break;
        }
    }

    /**
     * Frees cached messages on the tickets that DetailsGetter loaded. The rule uses the
     * connection's current mode, not showingMessageDetails: mode 2 flushes all of them, mode 1
     * only those with status "4" or "2", and mode 0 none. Both collections are then emptied.
     */
    private void clearTicketNodes()
    {
        synchronized(ticNodeTable)
        {
        if(ZConnection.getInstance().getFixMsgCache() == 2)
        {
            int size = expandedTickets.size();
            for(int i = 0; i < size; i++)
            {
                Ticket ticket = (Ticket) expandedTickets.get(i);
                ticket.flush();
            }
        }
        else if(ZConnection.getInstance().getFixMsgCache() == 1)
        {
            int size = expandedTickets.size();
            for(int i = 0; i < size; i++)
            {
                Ticket ticket = (Ticket) expandedTickets.get(i);
                if( "4".equals(ticket.getStatus()) ||
                    "2".equals(ticket.getStatus()))
                {
                    ticket.flush();
                }
            }
        }
        expandedTickets.clear();
        ticNodeTable.clear();
        }
    }

    private int getFixMsgCache()
    {
        return ZConnection.getInstance().getFixMsgCache();
    }

    /**
     * Static, so every instance shares this single pane for its loading dialog.
     */
    private static final JOptionPane JOP = new JOptionPane("Restoring messages. Please wait.");

    /**
     * Copies the ticket objects under the lock, so later changes to the map do not affect the
     * copy.
     */
    private List getTicketsViewed()
    {
        List list;
        synchronized(ticNodeTable)
        {
            list = new ArrayList(ticNodeTable.size());
            for( Iterator iterator = ticNodeTable.values().iterator(); iterator.hasNext(); )
            {
                 list.add(((TicketNode)iterator.next()).getUserObject());
            }
        }
        return list;
    }

    /**
     * Takes a copy of the shown tickets before clearing, since clearing empties the map. The
     * dialog is non-modal so that setVisible returns at once and the worker can start.
     * DetailsGetter closes it when done.
     */
    private void showTicketDetails()
    {
        List tickets = getTicketsViewed();
        clearTicketNodes();

        JDialog jd = JOP.createDialog(this, "Loading");
        jd.setModal(false);
        jd.setVisible(true);

        new DetailsGetter(tickets, jd).start();
    }

    private class DetailsGetter extends SwingWorker
    {
        List tickets;
        JDialog pleaseWait;

        public DetailsGetter(List t, JDialog jd)
        {
            tickets = t;
            pleaseWait = jd;
        }

        /**
         * Loads messages for every ticket using the connection's cache mode, then marks them as
         * expanded so the next clear flushes them. The return value is null on success or the
         * Throwable, which finished reads back through get().
         */
        public Object construct()
        {
            Object o = null;
            try
            {
                BasketUtility.hydrateTickets(tickets, true, zconn.getFixMsgCache());
                synchronized(ticNodeTable)
                {
                    expandedTickets.addAll(tickets);
                }
            }
            catch(Throwable e)
            {
                Log.error("ZorbaGUI", "showTicketDetails", e);
                o = e;
            }

            return o;
        }

        /**
         * On failure, shows the error, using a fixed text when it has no message, and rebuilds the
         * tree with the old mode. On success, it sets mode 0 first so that every loaded message is
         * listed under its ticket. Both cases rebuild at once, without queued expansion, and then
         * close the dialog.
         */
        public void finished()
        {
            Throwable e = (Throwable)get();
            if(e != null)
            {
                String msg = e.getMessage();
                if(msg == null)
                {
                    msg = "Problem getting details.";
                }
                JOptionPane.showMessageDialog(ZorbaGUI.this, msg,"Message",javax.swing.JOptionPane.ERROR_MESSAGE);
                setTreeDataNow( new Vector( tickets ) );
            }
            else
            {
                showingMessageDetails = 0;
                setTreeDataNow( new Vector( tickets ) );
            }

            if(pleaseWait != null)
            {
                pleaseWait.setVisible(false);
                pleaseWait.dispose();
            }
        }
    }

    public void setBlotterLayout()
  {
  }

    /**
     * Returns a new default layout on each call; nothing is kept between calls.
     */
    public BaseBlotterLayout getBlotterLayout()
    {
        return new BaseBlotterLayout();
    }

    public void initBlotterLayout()
    {
    }

  public void saveTableColumnLayout(){}
}

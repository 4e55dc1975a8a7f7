/*
 * Shows inbound tickets in a Swing split pane, with a tree of tickets on the left and a two-column
 * name/value table for the selected node on the right. showTickets turns each ticket into a
 * TicketNode, keyed by ticket ID in ticketNodeMap, whose children are either the ticket's raw
 * messages (details mode) or its order, fills and latest cancel and replace. Ticket-collection
 * callbacks add newly bound messages under ticket nodes that are already shown, and removals
 * rebuild the tree model from the nodes that remain. A popup menu, enabled per node type, opens
 * manual fill, bust or correct dialogs on one shared ExecutionPanel, or sends cancel and replace
 * acceptances and rejects on background threads. "Show Details" loads each shown ticket's messages
 * in a SwingWorker and then redraws the tree in details mode.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.SuperTicket;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.LeafTableModel;
import com.brirador.neuron.client.ZorbaTreeModel;
import com.brirador.neuron.orders.InboundOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionAdapter;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.SplitPaneUtilities;
import com.brirador.utils.gui.SwingWorker;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own listener for ticket collection events (through TicketCollectionAdapter), basket
 * deletions, popup menu actions and tree and table mouse and key events.
 */
public class TicketBlotter extends JPanel implements BasketDeleteEventListener , ActionListener,
                                                     KeyListener , MouseListener ,IBlotterLayout
{

  private JScrollPane  treeScrollPanel  = new JScrollPane();
  private JTree tree                       = new JTree();
  /**
   * Replaced by a new model whenever the tree is rebuilt. Every model built here is rooted at
   * iData's node.
   */
  private ZorbaTreeModel   ztModel =null;

  private JScrollPane  tableScrollPanel = new JScrollPane();
  private JTable table                     = new JTable();
  private final ZConnection zconn = ZConnection.getInstance();

  private OnScreenPopupMenu popup = new OnScreenPopupMenu("options");
  private JMenuItem fillMenu ;
  private JMenuItem cancelMenu ;
  private JMenuItem replaceMenu ;
  private JMenuItem expandMenu ;
  private JMenuItem collapseMenu ;
  private JMenuItem bustMenu ;
  private JMenuItem correctMenu ;
  private JMenuItem rejectMenu ;
  private JMenuItem menuItemShowDetails;

  /**
   * True when ticket nodes hold raw message children rather than order and FillInfo summaries. It
   * decides which kind of child messagedBound adds, and it disables "Show Details" while true.
   */
  private boolean showingMessageDetails = false;

  /**
   * Maps ticket ID to the TicketNode currently shown. The map is synchronized, but every iteration
   * or compound update below also locks on it explicitly, because iterating a synchronizedMap's
   * views is only safe while holding its lock.
   */
  private Map ticketNodeMap = Collections.synchronizedMap(new HashMap());
  private TicketCollection ticketCollection;

  boolean dummyCustomerOrders = false;
  
  /**
   * Root SuperTicket made in initializeModels. Its node roots every tree model, and its table
   * model is what the table shows after each rebuild.
   */
  private IData iData ;

  /**
   * -1 until isFixMsgCacheOn first runs; after that, 1 if the connection's cache setting was 0 and
   * 0 otherwise.
   */
  private int fixMsgCacheState = -1;
  /**
   * Tickets whose messages were loaded by "Show Details". clearTicketNodes flushes some or all of
   * them before the next view is built.
   */
  private List expandedTickets = Collections.synchronizedList(new ArrayList());

  private boolean disableManualFill = false;
  /**
   * One panel shared by every blotter, created lazily by getExecutionPanel.
   */
  private static ExecutionPanel executionPanel ;

  boolean inboundFixOrder = false;

  public TicketBlotter() {
    this(true);
  }

  /**
   * With inbound true, binds to the global inbound ticket store and listens to it. With false, no
   * collection listener is added and ticketCollection stays null. Either way the root is named
   * after the connection profile's sub ID.
   */
  public TicketBlotter(boolean inbound) {
    super();
    if (inbound) {    //inbound is true
      ticketCollection = ZConnection.getInboundTicketStore();
      ticketCollection.addListener(new TicketCollectionAdapter(this));
    }
    setUp(zconn.getUserProfile().getSubId());
  }

  /**
   * Only the listener links this blotter to the given collection; the ticketCollection field is
   * not assigned here.
   */
  public TicketBlotter(TicketCollection ticketCollection, String userSid) {
    super();
    ticketCollection.addListener(new TicketCollectionAdapter(this));
    setUp(userSid);
  }

  /**
   * disableManualFill must be read before createComponents, because createMenu uses it to hide the
   * "Fill Order" item.
   */
  private void setUp(final String userSid)
  {
      disableManualFill = PropertyFile.getInstance().disableManualFill();
      createComponents() ;
      initializeModels(userSid);

      addTreeWillExpandListener() ;
 }

  /**
   * Calling this again replaces the root and model but also registers the tree's mouse and key
   * listeners a second time.
   */
  public void initializeModels(String userSid) {
    SuperTicket ticket= new SuperTicket();
    ticket.setName(userSid);
    iData = ticket;
    AbstractNode aNode = (AbstractNode) iData.getNode();
    ztModel = new ZorbaTreeModel(aNode,true);
    ztModel.setRoot(aNode);
    tree.setModel(ztModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new ZorbaTreeCellRenderer());
    tree.addMouseListener(this);
    tree.addKeyListener(this);
  }

  /**
   * Returns null rather than the internal table, so layout code gets no table from this blotter.
   */
  public JTable getTable() {
    return null;
  }

  public void setBlotterLayout() {
  }

  public BaseBlotterLayout getBlotterLayout() {
    return new BaseBlotterLayout();
  }

  public void initBlotterLayout() {
  }

  private void createComponents()
  {
    // Only a preferred size; the split pane's divider position below decides the actual width.
    treeScrollPanel.setPreferredSize(new Dimension(200,600));

    this.setLayout(new BorderLayout());
    JSplitPane splitPane = SplitPaneUtilities.createStandardSplitPane( JSplitPane.HORIZONTAL_SPLIT,false);
    this.add(splitPane,BorderLayout.CENTER);
    splitPane.setBackground(Color.white);
    splitPane.add(treeScrollPanel,JSplitPane.LEFT);
    splitPane.add(tableScrollPanel,JSplitPane.RIGHT);
    tableScrollPanel.getViewport().add(table, null);
    treeScrollPanel.getViewport().add(tree, null);

    table.setBackground(Color.white);
    table.setForeground(Color.blue);
    table.getTableHeader().setReorderingAllowed(true);
    table.setFont(TableColorChooser.font);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(this);
    // Places the divider at 20% of the screen width, e.g. 0.2 × 1920 = 384 pixels on a
    // 1920-pixel-wide screen.
    splitPane.setDividerLocation((int) (0.2 *Toolkit.getDefaultToolkit().getScreenSize().width));
    createMenu() ;
  }

    /**
     * Every item reports to actionPerformed, which tells them apart by source identity.
     * enableMenuItems sets which are enabled before each popup is shown.
     */
    private void createMenu(){
     collapseMenu = new JMenuItem("Collapse All");
     collapseMenu.addActionListener(this);
     popup.add(collapseMenu);
     expandMenu = new JMenuItem("Expand All");
     expandMenu.addActionListener(this);
     popup.add(expandMenu);
     fillMenu = new JMenuItem("Fill Order");
     fillMenu.addActionListener(this);
     // Hidden rather than disabled when the property turns manual fill off. enableMenuItems still
     // toggles its enabled state, but it stays invisible.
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
   * No-op: new tickets reach the tree only through showTickets.
   */
  public void ticketAdded(TicketCollectionEvent e) {
  }

  public void ticketListAdded(TicketCollectionEvent e) {
  }

  /**
   * Tickets not on screen are skipped. removeTickets would see the map size unchanged and do
   * nothing for them anyway.
   */
  public void ticketRemoved(TicketCollectionEvent e) {
    Ticket t = e.getTicket();
    if(ticketNodeMap.containsKey(t.getID()) == true)
      removeTickets(Arrays.asList(t));
  }

  public void ticketListRemoved(TicketCollectionEvent e) {
    removeTickets(e.getTicketList());
  }

  public void ticketListRemovedAll(TicketCollectionEvent e) {
    removeAllTickets();
  }

  /**
   * Message types are matched to classes by the casts below. Messages of any other type, and
   * messages whose ticket ID is not in ticketNodeMap, are ignored. Each insert is queued onto the
   * event thread by addNode(AbstractNode, IData).
   */
  public void messagedBound(TicketCollectionEvent e) {
    Message m = e.getMessage();
    TicketNode ticketNode = null;
    switch(m.getType()) {
      case 2 :
        Execution execution = (Execution) m;
        ticketNode = (TicketNode) ticketNodeMap.get(execution.TicketID);
        if(ticketNode != null) {
          // In details mode the Execution itself becomes the child. In summary mode the ticket's
          // FillInfo with the same ExecID is added instead, to match the children setTicketNodes
          // builds.
          if(showingMessageDetails) {
            addNode((AbstractNode) ticketNode, execution);
          } else {
            Ticket t = (Ticket) ticketNode.getUserObject();
            addNode((AbstractNode) ticketNode, t.getFillInfo(execution.ExecID));
          }
        }
        break;
      case 3:
        OrderCancel cancel = (OrderCancel) m;
        ticketNode = (TicketNode) ticketNodeMap.get(cancel.TicketID);
        if(ticketNode != null)
            addNode((AbstractNode) ticketNode, cancel);
        break;
      case 4:
        OrderStatus status = (OrderStatus) m;
        ticketNode = (TicketNode) ticketNodeMap.get(status.TicketID);
        if(ticketNode != null)
            addNode((AbstractNode) ticketNode, status);
      break;
      case 7 :
        OrderReplace replace = (OrderReplace) m;
        ticketNode = (TicketNode) ticketNodeMap.get(replace.TicketID);
        if(ticketNode != null)
          addNode((AbstractNode) ticketNode, replace);
        break;
      case 6 :
        CancelReject reject = (CancelReject) m;
        ticketNode = (TicketNode) ticketNodeMap.get(reject.TicketID);
        if(ticketNode != null)
          addNode((AbstractNode) ticketNode, reject);
        break;
    }
  }


  public void keyTyped(KeyEvent e) {}

  public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Selects the node under the pointer (a click on empty space clears the selection) and then
     * shows that node in the table. A click on the table just redisplays the current tree
     * selection.
     */
    public void mouseClicked(MouseEvent e ){
      if(e.getSource()==tree){
        TreePath path=tree.getPathForLocation(e.getX(),e.getY());
        tree.setSelectionPath(path);
      }
       actionOnEvent() ;
    }

    /**
     * The popup trigger is checked on both press and release because platforms differ on which of
     * the two mouse events reports it.
     */
    public void mousePressed(MouseEvent e) {
       if(e.getSource()==tree) {
        if(e.isPopupTrigger()){
          popupTrigger(e);
        }
      }
    }

    public void mouseReleased(MouseEvent e) {
      if(e.getSource()==tree) {
        if(e.isPopupTrigger()){
          popupTrigger(e);
        }
      }
    }

    /**
     * Checks the root first because the root's type is not among those compared below. A node
     * whose type matches none of the branches keeps whatever enabled states the previous popup
     * left.
     */
    private void enableMenuItems(AbstractNode node){
      menuItemShowDetails.setEnabled(!showingMessageDetails);
      if(node==getFirstRootNode()){
        collapseMenu.setEnabled(true);
        expandMenu.setEnabled(true);
        fillMenu.setEnabled(false);
        cancelMenu.setEnabled(false);
        replaceMenu.setEnabled(false);
        bustMenu.setEnabled(false);
        correctMenu.setEnabled(false);
        rejectMenu.setEnabled(false);
      }
      else if(node.getType().equals("ticket")){
        collapseMenu.setEnabled(false);
        expandMenu.setEnabled(false);
        fillMenu.setEnabled(true);
        cancelMenu.setEnabled(false);
        replaceMenu.setEnabled(false);
        bustMenu.setEnabled(false);
        correctMenu.setEnabled(false);
        rejectMenu.setEnabled(false);
      } else if( (node.getType().equals("execution") ) || (node.getType().equals("fillinfo") )){
        collapseMenu.setEnabled(false);
        expandMenu.setEnabled(false);
        fillMenu.setEnabled(true);
        cancelMenu.setEnabled(false);
        replaceMenu.setEnabled(false);
        bustMenu.setEnabled(true);
        correctMenu.setEnabled(true);
        rejectMenu.setEnabled(false);
      } else if(node.getType().equals("orderreplace")){
        collapseMenu.setEnabled(false);
        expandMenu.setEnabled(false);
        fillMenu.setEnabled(true);
        cancelMenu.setEnabled(false);
        replaceMenu.setEnabled(true);
        bustMenu.setEnabled(false);
        correctMenu.setEnabled(false);
        rejectMenu.setEnabled(true);
      } else if(node.getType().equals("ordercancel")){
        collapseMenu.setEnabled(false);
        expandMenu.setEnabled(false);
        fillMenu.setEnabled(true);
        cancelMenu.setEnabled(true);
        replaceMenu.setEnabled(false);
        bustMenu.setEnabled(false);
        correctMenu.setEnabled(false);
        rejectMenu.setEnabled(true);
      }
    }

    private void popupTrigger(MouseEvent e){
      TreePath tp=tree.getPathForLocation(e.getX(),e.getY());
      tree.setSelectionPath(tp);
      AbstractNode node=(AbstractNode)tree.getLastSelectedPathComponent();
      if (node == null) return;
      enableMenuItems(node);
      // The root, ticket, replace and cancel nodes always get the popup. Execution and fillinfo
      // nodes get it only when they are a valid fill, e.g. an Execution with LastShares 0 shows
      // nothing. Any other node type shows no popup.
      if((node != getFirstRootNode()) && (!node.getType().equals("ticket") && (!node.getType().equals("orderreplace")) && (!node.getType().equals("ordercancel")))){
        // fills only get a popup when they are valid
        if(node.getType().equals("execution")){
          Execution t = (Execution)node.getUserObject();
          if(t.LastShares>0 && t.LastPx>0) popup.show(e.getComponent(), e.getX(), e.getY());
        } else if(node.getType().equals("fillinfo")){
          FillInfo t = (FillInfo)node.getUserObject();
          if(t.isValidFill()) popup.show(e.getComponent(), e.getX(), e.getY());
        }
      } else {
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    private AbstractNode getFirstRootNode(){
      AbstractNode node=(AbstractNode)tree.getModel().getRoot();
      return node;
    }


    public void mouseEntered(MouseEvent e) { }


    public void mouseExited(MouseEvent e) { }


    /**
     * node comes from the tree selection, which popupTrigger sets to the clicked node before
     * showing the menu. Actions that send messages run on new threads so the network call does not
     * block the event thread, and their errors go to ErrorMessages.
     */
    public void actionPerformed(ActionEvent ae){
      Object source=ae.getSource();
        AbstractNode node=(AbstractNode)tree.getLastSelectedPathComponent();
        if(source==fillMenu){
          Ticket t = null;
          // A ticket node is used directly. For any child node, the parent must be a TicketNode,
          // or the cast fails.
          if(node.getType().equals("ticket")){
           t=((TicketNode) node).getTicket() ;
          } else {
            t=((TicketNode) node.getParent()).getTicket() ;
          }

          try {
            addManualFill(t,"1");
          } catch(Exception e) {
            showMessage(e.getMessage());
          }

        }
        else if(source==bustMenu){  //cancel fill
          bustOrCancelNode(node, true);
        }
        else if(source==correctMenu){  //correct fill
          bustOrCancelNode(node,false);
        }
        else if(source==cancelMenu){
          // Only the parent ticket is passed; the selected cancel request object itself is not
          // sent.
          final Ticket ticket=((Ticket ) ((TicketNode) node.getParent()).getUserObject());
        (new Thread(){
          public void run(){
            try {
              InboundOrders.sendCancelAcceptance(ticket);
            } catch (Exception e) {
              ErrorMessages.showErrorMessage(e);
            }
          }
        }).start();
        }
        else if(source == rejectMenu){
          // The selected request is passed along with its ticket, so the reject refers to that
          // particular cancel or replace.
          if(node.getType().equals("ordercancel")){
              final OrderCancel cancelRequest = (OrderCancel)node.getUserObject();
              final Ticket ticket=((Ticket ) ((TicketNode) node.getParent()).getUserObject());
              (new Thread(){
                public void run(){
                  try {
                    InboundOrders.sendCancelReject(ticket, cancelRequest);
                  } catch(Exception e){
                    ErrorMessages.showErrorMessage(e);
                  }
                }
              }).start();
          }
          else if(node.getType().equals("orderreplace")) {
              final OrderReplace replaceRequest = (OrderReplace)node.getUserObject();
              final Ticket ticket=((Ticket ) ((TicketNode) node.getParent()).getUserObject());
              (new Thread(){
                public void run(){
                  try {
                    InboundOrders.sendCancelReject(ticket, replaceRequest);
                  } catch(Exception e){
                    ErrorMessages.showErrorMessage(e);
                  }
                }
              }).start();
          }
        }
        else if(source==replaceMenu){
          final OrderReplace replaceRequestObj=(OrderReplace)node.getUserObject();
          // A replace already marked processed is refused on the event thread, before any thread
          // is started.
          if(replaceRequestObj.isProcessed){
            showMessage("Replace request already processed. Select another one");
            return ;
          }
          final Ticket ticket = (Ticket)((TicketNode) node.getParent()).getUserObject();
          (new Thread(){
            public void run(){
              try {
                InboundOrders.sendReplaceAcceptance(ticket);
              } catch(Exception e){
                ErrorMessages.showErrorMessage(e);
              }
            }
          }).start();
        }
        else if(source==expandMenu){
          // Expand All is enabled only on the root. If the root is collapsed, the first use
          // expands it; a later use expands each ticket child one level.
          TreePath tp=tree.getSelectionPath();
          if(node.getType().equals("ticket"))
            tree.expandPath(tp);
          else if(node==getFirstRootNode()){
            if(tree.isCollapsed(tp))
              tree.expandPath(tp);
            else {
              int childCount=node.getChildCount();
              TreePath child=null;
              for(int i=0;i<childCount;i++){
                child=tp.pathByAddingChild(node.getChildAt(i));
                tree.expandPath(child);
              }
            }
          }
        }
        else if(source==collapseMenu){
          TreePath tp=tree.getSelectionPath();
          if(node.getType().equals("ticket"))
            tree.collapsePath(tp);
          else if(node==getFirstRootNode()){
            // Clearing the selection first matters: the will-collapse listener vetoes any collapse
            // while the root is selected, which would block the ticket collapses below.
            tree.setSelectionPath(null);
            if(tree.isExpanded(tp)){
              Enumeration enumExpanded= tree.getExpandedDescendants(tp);
              while(enumExpanded.hasMoreElements()){

                TreePath path=(TreePath)enumExpanded.nextElement();
                // collapse only the ticket level below the root
                if(path.getPathCount()==2){
                  tree.collapsePath(path);
                }
              }
            }
          }
        } else if(source==menuItemShowDetails){
          showTicketDetails();
        }
    }

        private void showMessage(String message) {
          JOptionPane.showMessageDialog(this, message, "Error",JOptionPane.ERROR_MESSAGE);
        }

        private void showErrorMessage(Throwable t) {
          // Logs at level 5 before showing the same message in a dialog.
          Log.logException(5,t);
          showMessage(t.getMessage());
        }

        /**
         * Synchronized so that two concurrent first calls still create only one panel.
         */
        private static synchronized ExecutionPanel getExecutionPanel(){
          if (executionPanel==null) executionPanel = new ExecutionPanel();
          return executionPanel;
        }

        /**
         * bust true opens the cancel-execution dialog and false opens the correct-execution
         * dialog. The exec ID comes from Execution.ExecID or FillInfo.getExecID, depending on the
         * node type. Other node types are ignored. Errors, including the TicketException checks
         * below, are reported through ErrorMessages.
         */
        private void bustOrCancelNode(AbstractNode node, boolean bust){
           boolean node_is_execution = node.getType().equals("execution") ;
           boolean node_is_fillinfo = node.getType().equals("fillinfo") ;

           if (node_is_execution || node_is_fillinfo ) {
              final String execId= node_is_execution ? ((Execution) node.getUserObject()).ExecID : ((FillInfo) node.getUserObject()).getExecID();
              final Ticket ticket =  ((TicketNode) node.getParent()).getTicket() ;
              try {
                bustOrCancelExecution(ticket, execId, bust);
              } catch (Exception e) {
                ErrorMessages.showErrorMessage(e);
              }
          }
        }

        /**
         * Static so callers outside the blotter can open the shared panel. A ticket that is not
         * open throws a TicketException whose text holds the displayed status and the ticket ID,
         * and no dialog opens.
         */
        public static void addManualFill(Ticket ticket, String Side) throws Exception{

              if (!ticket.isOpenOrder()) { // only open orders can be filled manually
                throw new TicketException(Fields.getOrderStatusDisplay(ticket.getStatus()) + " ticket '"+ ticket.getID() + "' cannot be manually overridden.");
              }
              ExecutionPanel shares = getExecutionPanel();
              shares.newExecution(ticket, Side) ;
              shares.showDialog(MainPTSFrame.getInstance(),"New Execution");
        }

        /**
         * Checks every fill before opening a dialog. It throws if any fill's ExecRefID equals
         * execId, e.g. a fill whose ExecRefID is "E1" blocks busting "E1", or if the fill whose
         * ExecID matches is not valid. Only when neither case is found does it open the dialog
         * with that fill.
         */
        public static void bustOrCancelExecution(Ticket ticket, String execId, boolean bust) throws Exception{
            FillInfo [] fillinfoList = ticket.getFillInfo();

            for(FillInfo fillinfo : fillinfoList){
              if(execId.equals(fillinfo.getExecRefID()))
                throw new TicketException("Execution '"+ execId+"' is already busted.");
              if(execId.equals(fillinfo.getExecID())){
                if(!fillinfo.isValidFill()) throw new TicketException("Execution '"+execId+"' is not a valid fill.");
              }
            }
            if (bust) {
               getExecutionPanel().cancelExecution(ticket, ticket.getFillInfo(execId)) ;
               getExecutionPanel().showDialog(MainPTSFrame.getInstance(),"Cancel Execution");
            }
            else {
                getExecutionPanel().CorrectExecution(ticket, ticket.getFillInfo(execId)) ;
                getExecutionPanel().showDialog(MainPTSFrame.getInstance(),"Correct Execution");
            }
        }

    private void actionOnEvent(){
      Object obj=tree.getLastSelectedPathComponent();
      if(obj==null) return;
      AbstractNode node=(AbstractNode)obj;
      // Shows details for any non-root leaf and for ticket nodes, even when they have children.
      // The root and other nodes with children leave the table as it was.
      if (( node.isLeaf() && (!node.isRoot())) || (node.getType().equals("ticket"))) {
          createLeafTabel(((IData) node.getUserObject()).getTableModel());
      }
    }

    /**
     * Turns row 0 of the node's table model into name/value rows. A model with columns A, B and C
     * gives rows [A, v0], [B, v1] and [C, v2]. The two headers " " and "" differ, so getColumn can
     * find each column by its identifier.
     */
    private void createLeafTabel(ATableModel tableModel){
      int columnCount= tableModel.getColumnCount();
      Object[][] data=new Object[columnCount][2];
      String[] columnName={" ",""};
      for(int i=0;i<columnCount;i++){

        data[i][0]=tableModel.getColumnName(i);
        data[i][1]=tableModel.getValueAt(0,i);
      }
      table.setModel(new LeafTableModel(data,columnName));
      TableColumn tableColumn=table.getColumn(columnName[0]);
      tableColumn.setMinWidth(200);
      tableColumn.setMaxWidth(300);
      tableColumn=table.getColumn(columnName[1]);
      tableColumn.setMinWidth(300);
      tableColumn.setMaxWidth(700);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Inserts newNode at the end of the children of source's node's parent. If source has no node,
     * or its node has no parent, the model root is used. Because iData's node is the root, ticket
     * nodes land directly under the root. The insert happens immediately on the calling thread.
     */
    private void addNode(IData source, AbstractNode newNode){
      AbstractNode parent=null;
      AbstractNode node=source.getNode();
      if(node!=null){
        parent=(AbstractNode)node.getParent();
        if(parent==null){
          parent=(AbstractNode)ztModel.getRoot();
          Object obj=null;
        }
      } else {
        parent=(AbstractNode)ztModel.getRoot();
      }

      try{
        ztModel.insertNodeInto(newNode,parent,parent.getChildCount());
      }catch(Exception e){
        Log.info("TicketBlotter", "addNode(IData source, AbstractNode newNode)", e);
      }

    }

    /**
     * Unlike the other overload, the insert is queued onto the event thread and appends at run
     * time. It uses whatever ztModel holds when it runs, which may be a model built after this
     * call.
     */
    private void addNode(final AbstractNode parent, final IData child) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          ztModel.insertNodeInto(child.getNode(), parent, parent.getChildCount());
        }
      });
    }
    public void setInboundFixOrderFlag(boolean flag){

      inboundFixOrder = flag;
    }

    /**
     * Collects matching tickets first and only then calls removeTickets, so the map is not changed
     * while it is being iterated. Holding the map lock across both steps is allowed because
     * removeTickets takes the same lock again, and Java monitors are reentrant.
     */
    public void basketDeleted(BasketEvent event) {
      Set basketSet = new HashSet( Arrays.asList((Object[]) event.getBaskets()));
      List removeList = new ArrayList();
      synchronized(ticketNodeMap) {
        TicketNode tiN;
        Ticket t;
        for(Iterator i = ticketNodeMap.values().iterator(); i.hasNext(); ) {
          tiN = (TicketNode) i.next();
          t = tiN.getTicket();
          if(basketSet.contains(t.getBasket())) {
            removeList.add(t);
          }
        }
        removeTickets(removeList);
      }
    }

    public void switchRoot(Basket b) {
      //don't need implementation
    }

    public void setTitle(boolean isPanelHidden) {
      //do nothing
      //don't need implementation
    }

    public void setPane(final JInternalFrame frame) {
        //do nothing

    }

    public void showTickets(final List ticketList) {
      // Details mode is reset from the cache setting on each call, so a view switched by "Show
      // Details" goes back to summary mode when the cache is off.
      showingMessageDetails = isFixMsgCacheOn();
      clearTicketNodes();
      setTreeData(ticketList);
    }

    private boolean isFixMsgCacheOn() {
      // The setting is read from the connection only once. A setting of 0 means raw message
      // children are shown; later changes on the connection are not picked up.
      if(fixMsgCacheState < 0) {
        fixMsgCacheState = ZConnection.getInstance().getFixMsgCache() == 0 ? 1 : 0;
      }
      return fixMsgCacheState == 1;
    }

  /**
   * Applies only when the cache is off. A cache setting of 2 flushes every expanded ticket; any
   * other setting flushes only those whose status is "4" or "2". The map is cleared but the tree
   * model is not; the caller replaces it.
   */
  private void clearTicketNodes(){
    synchronized(expandedTickets) {
    if(!isFixMsgCacheOn()){
      if(ZConnection.getInstance().getFixMsgCache() == 2) {
        for(int i=0,size=expandedTickets.size(); i<size; i++) {
          ((Ticket) expandedTickets.get(i)).flush();
        }
      } else {
        for(int i=0,size=expandedTickets.size(); i<size; i++) {
          Ticket t = ((Ticket) expandedTickets.get(i));
          if("4".equals(t.getStatus()) || "2".equals(t.getStatus())) {
            t.flush();
          }
        }
      }
    }
    expandedTickets.clear();
    }
    ticketNodeMap.clear();
  }

  /**
   * Installs a fresh model rooted at iData's node and resets the table to the root's table model.
   * With a null list, the tree is left as an empty root with no selection. Otherwise row 0 (the
   * root) is selected and expanded, either right away or after the queued inserts.
   */
  private void setTreeData(final List ticketList, boolean expandLater) {
      ztModel = new ZorbaTreeModel(iData.getNode());
      tree.setModel(ztModel); //there has to be root in the Model for all the models :-)
      table.setModel(iData.getTableModel());
      if(ticketList != null) {
        tree.setSelectionRow(0);
        setTicketNodes(ticketList);
        if(expandLater) {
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
     * Inserts the existing TicketNode objects again instead of building new ones from the tickets,
     * so their message lists are not reloaded. The root is expanded after the inserts have been
     * queued.
     */
    private void resetTreeData(final List nodeList) {
      ztModel = new ZorbaTreeModel(iData.getNode());
      tree.setModel(ztModel); //there has to be root in the Model for all the models :-)
      tree.setSelectionRow(0);
      for(int i=0,size=nodeList.size(); i<size; i++) {
        addNode(iData,(TicketNode) nodeList.get(i));
      }
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tree.expandPath(tree.getSelectionPath());
        }
      });
    }

    private void setTreeData(final List ticketList) {
      setTreeData(ticketList, true);
    }

    private void setTreeDataNow(final List ticketList) {
      setTreeData(ticketList, false);
    }

    /**
     * Ticket nodes are inserted at once, while their children are queued through
     * addNode(AbstractNode, IData). Two tickets with the same ID both appear in the tree, but the
     * map keeps only the later node. Summary mode adds the order, every FillInfo, and the latest
     * cancel and latest replace if they exist.
     */
    private void setTicketNodes(final List ticketList) {
      Ticket t;
      TicketNode tiN;
      synchronized(ticketNodeMap) {
        for(int i=0, size=ticketList.size(); i<size; i++) {
          t = (Ticket) ticketList.get(i);
          tiN = new TicketNode(t);
          ticketNodeMap.put(t.getID(), tiN);
          addNode(iData, tiN);
          if(showingMessageDetails) {
            Vector iDataChildList = t.getChildren();
            if(iDataChildList != null) {
              for(int j=0, sz = iDataChildList.size();j<sz;j++) {
                addNode(tiN,(IData)iDataChildList.get(j));
              }
            }
          } else {
            addNode(tiN,t.getOrder());
            FillInfo[] fi = t.getFillInfo();
            if(fi != null) {
              for (int j=0;j<fi.length;j++) {
                addNode(tiN,fi[j]);
              }
            }
            OrderCancel oC = t.getLatestOrderCancel();
            if(oC != null) {
              addNode(tiN,oC);
            }
            OrderReplace oR = t.getLatestOrderReplace();
            if(oR != null) {
              addNode(tiN,oR);
            }
          }
        }
      }
    }

  /**
   * Removes by ticket ID and from expandedTickets by equality. If the map becomes empty, an empty
   * model is installed. If some entries were removed, the tree is rebuilt from the remaining nodes
   * in map order, which may differ from the previous order. If nothing was removed, the tree is
   * left unchanged.
   */
  public void removeTickets(final List ticketList) {
    Ticket t;
    synchronized(ticketNodeMap) {
      int i=0,size=0, originalSize=-1;
      originalSize = ticketNodeMap.size();
      for(i=0, size=ticketList.size(); i<size; i++) {
        t = (Ticket) ticketList.get(i);
        ticketNodeMap.remove(t.getID());
      }
      expandedTickets.removeAll(ticketList);
      size = ticketNodeMap.size();
      if(size == 0) {
        ztModel = new ZorbaTreeModel(iData.getNode());
        tree.setModel(ztModel); //there has to be root in the Model for all the models :-)
        table.setModel(iData.getTableModel());
      } else if(size > 0 && originalSize != size) {
        resetTreeData(new ArrayList(ticketNodeMap.values()));
        table.setModel(iData.getTableModel());
      }
    }
  }

  /**
   * Empties both collections and installs a model that holds only the root. The ticket data itself
   * is not flushed here.
   */
  private void removeAllTickets() {
      synchronized(ticketNodeMap) {
        int i=0,size=0, originalSize=-1;
        ticketNodeMap.clear();
        expandedTickets.clear();
        originalSize = ticketNodeMap.size();
        ztModel = new ZorbaTreeModel(iData.getNode());
        tree.setModel(ztModel); //there has to be root in the Model for all the models :-)
        table.setModel(iData.getTableModel());
      }
    }

  /**
   * One shared option pane; each showTicketDetails call creates a new dialog from it.
   */
  private static final JOptionPane JOP = new JOptionPane("Restoring messages. Please wait.");
  /**
   * Takes the ticket snapshot before clearTicketNodes empties the map. The old nodes stay visible
   * until the worker finishes, and the wait dialog is non-modal so the event thread is not
   * blocked.
   */
  private void showTicketDetails() {
      List ticketList = getTicketsViewed();
      clearTicketNodes();
      JDialog pleaseWait = JOP.createDialog(this, "Loading");
      pleaseWait.setModal(false);
      pleaseWait.setVisible(true);
      (new DetailsGetter(this, ticketList, pleaseWait)).start();
    }

  /**
   * construct does the fetch and returns the Throwable, or null on success. finished reads that
   * result with get() to choose between an error dialog and a redraw.
   */
  private static class DetailsGetter extends SwingWorker {

    List tickets;
    JDialog pleaseWait;
    private final TicketBlotter blotter;

    public DetailsGetter(TicketBlotter blotter, List tickets, JDialog pleaseWait){
      this.blotter = blotter;
      this.tickets = tickets;
      this.pleaseWait = pleaseWait;
    }

    public Object construct(){
      Throwable e = null;
      try {
        blotter.zconn.getTradeStore().getTicketMessages(tickets, false);
        // Tickets are recorded as expanded only after a successful fetch, so that the next
        // clearTicketNodes flushes them.
        blotter.expandedTickets.addAll(tickets);
      } catch(Throwable e1) {
        Log.error("TicketBlotter", "showTicketDetails", e1);
        e = e1;
      }
      return e;
    }

    public void finished(){
      Throwable e = (Throwable) get();
      // On failure, details mode is not switched on and the tree still shows the old nodes, even
      // though ticketNodeMap was already cleared.
      if(e != null) {
        String msg = e.getMessage();
        if(msg == null) {
          msg = "Problem getting details.";
        }
        JOptionPane.showMessageDialog(blotter, msg, "Message", JOptionPane.ERROR_MESSAGE);
      } else {
        blotter.showingMessageDetails = true;
        // Builds the tree and expands it at once; the list is copied into a Vector.
        blotter.setTreeDataNow(new Vector(tickets));
      }
      // The wait dialog is closed on both the success and the failure path.
      if(pleaseWait != null) {
        pleaseWait.setVisible(false);
        pleaseWait.dispose();
      }
    }
  }

  /**
   * Copies the tickets under the map lock, so the caller can iterate the copy without holding the
   * lock; the order follows the map's iteration.
   */
  private List getTicketsViewed() {
      List ticketList;
      synchronized(ticketNodeMap) {
        ticketList = new ArrayList(ticketNodeMap.size());
        TicketNode tiN;
        Ticket t;
        for(Iterator i = ticketNodeMap.values().iterator(); i.hasNext(); ) {
          tiN = (TicketNode) i.next();
          t = (Ticket) tiN.getUserObject();
          ticketList.add(t);
        }
      }
      return ticketList;
    }

  private void addTreeWillExpandListener() {
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      // The veto tests the current selection, not the path being collapsed. While the root is
      // selected, every collapse is refused, including a ticket's, e.g. collapsing a ticket by its
      // handle with the root selected fails.
      public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
        AbstractNode node = (AbstractNode) tree.getLastSelectedPathComponent();
        if (node != null && node.isRoot()) {
          throw new ExpandVetoException(treeExpansionEvent);
        }

      }

      public void treeWillExpand(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {

      }
    });
  }

}

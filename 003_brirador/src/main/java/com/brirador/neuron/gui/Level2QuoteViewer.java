/*
 * Lets a user pick rows in a level 2 quote table and turn them into one order. The order goes
 * straight to a destination, into a basket, or through a basket's destination algorithm. The table
 * reports selections through selectionChanged, which fills the side, quantity, symbol, price,
 * average and range fields. The Execute button reads those fields back in createOrder and routes
 * the order through executeOrder or initiateDestinationAlgorithm. The basket and executeOnBasket
 * fields are shared state: setSymbol with a symbol status turns basket mode on, and hiding the
 * window turns it off and drops the basket.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.DestinationFields;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.neuron.gui.event.Level2TableEvent;
import com.brirador.neuron.gui.event.Level2TableListener;
import com.brirador.neuron.orders.SingleOrder;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.utils.Level2QuoteUtilities;
import com.brirador.utils.Fields;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Used in conjunction with Level2Table. Used to combine single selections to create a single order.
 * Note this is not responsible for populating the table.
 */
public class Level2QuoteViewer extends AldavioJInternalFrame implements ActionListener, Level2TableListener
{
  /**
   * Symbol whose quotes the table shows; releasing Enter in it calls watchSymbol, which passes the
   * symbol on to level2Table.
   */
  private SymbolField watchSymbolField = new SymbolField(5);
  
  /**
   * One shared viewer, built when the class loads; its constructor adds it to the main frame's
   * desktop pane, so that frame must exist before this class is loaded.
   */
  private static Level2QuoteViewer level2Viewer = new Level2QuoteViewer();
  Level2Table level2Table;
  
  private JComboBox sideComboBox;
  private JComboBox orderTypeComboBox;
  private JComboBox timeInForceComboBox;
  private JTextField orderQtyTF;
  private JTextField priceTF;
  private JTextField rangeTF;
  private JTextField avgPriceTF;
  private JButton executeButton;
  private JButton cancelButton;
  
  private SymbolField orderSymbolField = new SymbolField(10);
  private DestinationFields destinations = new DestinationFields();
  private CustAccStratFields custAccStrat = new CustAccStratFields();
  
  /**
   * True while orders go into the basket; setting it false through setExecuteOnBasket also sets
   * basket to null.
   */
  private boolean executeOnBasket = false;
  private Basket basket;
  
  private TitledBorder upperPanelBorder;
  private String borderLabel = "Order";
  /**
   * Rows of the last table selection, kept after the form is cleared; initiateDestinationAlgorithm
   * hands them to the basket as level 2 data.
   */
  private Level2Quote[] quotes = null;

    /**
     * Creates an instance of Level2Table for viewing the input.
     */
  public Level2QuoteViewer()
  {
    super("Level2Quote Blotter",true,true,true,true);
    level2Table = new Level2Table();
    level2Table.addLevel2TableListener(this);
    drawComponents();
    custAccStrat.resetFields();
    
    watchSymbolField.getSymbolComponent().addKeyListener(
      new KeyAdapter(){
        public void keyReleased(KeyEvent e)
        {
          if(e.getKeyCode()== KeyEvent.VK_ENTER)
            watchSymbol();
        }
      });
      
      // Opening and restoring the frame turn quote updates on, and closing, closed and iconifying
      // turn them off, so the table is not refreshed while the frame is put away.
      addInternalFrameListener(
        new InternalFrameAdapter(){
          public void internalFrameClosing(InternalFrameEvent ife)
          {
            hideWindow();
            level2Table.setUpdateQuotes(false);
          }
          
          public void internalFrameClosed(InternalFrameEvent ife)
          {
            level2Table.setUpdateQuotes(false);
          }
          
          public void internalFrameDeiconified(InternalFrameEvent ife)
          {
            level2Table.setUpdateQuotes(true);
          }

            public void internalFrameIconified(InternalFrameEvent ife) {
                level2Table.setUpdateQuotes(false);
            }


            public void internalFrameOpened(InternalFrameEvent ife) {
              level2Table.setUpdateQuotes(true);
            }
          });
          // The frame is packed and given its close handling before it joins the desktop pane.
          initWindow();
          MainPTSFrame.getInstance().getDesktopPane().add(this);
  }
  private void initWindow()
  {
    pack();
    // Closing does not dispose the frame, so the same instance can be shown again; the closing
    // listener below clears the order fields and hides it instead.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addInternalFrameListener(
      new InternalFrameAdapter(){
        public void internalFrameClosing(InternalFrameEvent ife){
          handleCancel();
        }
      });
  }

    private boolean checkForNoGui()
    {
        return MainPTSFrame.getInstance()==null;
    }

  public void hideWindow()
  {
    // With no main frame the method returns at once and the basket state is left as it is.
    if (checkForNoGui()) return;
    
    // Leaving the window drops basket mode and the basket, so the next showing starts in single
    // order mode unless setSymbol with a status is called again.
    setExecuteOnBasket(false);
    this.setVisible(false);
  }
  
  private void drawComponents()
  {
    getContentPane().add(createSetupPane()); 
  }
   
    private JComponent createSetupPane()
    {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(createInputPanel(), "North"); 
      panel.add(level2Table,"Center");
      panel.add(createOrderPanel(),"South");
      return panel;
    }
    
  private JPanel createInputPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    watchSymbolField.addActionListener(this);    
    ((JTextField)watchSymbolField.getSymbolComponent()).setColumns(6);
    panel.add(watchSymbolField);

    return panel;
  }
  
  private JPanel createOrderPanel()
  {
    JPanel panel = new JPanel(new SpringLayout());
    
    // Kept in a field so initialize can retitle the panel when a basket is set.
    upperPanelBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),borderLabel);
    panel.setBorder(upperPanelBorder);
    
    // Time in force and side come from Fields display items; createOrder maps the chosen side and
    // type back to values with Fields.getValue.
    this.timeInForceComboBox = new JComboBox(Fields.getDisplayItems(Fields.TIMEINFORCE));
    this.sideComboBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE));
    this.orderTypeComboBox = new JComboBox(new String[]{"Market","Limit"});
    this.orderQtyTF = new JTextField(10);
     this.priceTF = new JTextField(10);
    this.rangeTF = new JTextField(10);
    this.avgPriceTF = new JTextField(10);

    
    // The order of these adds sets grid positions. The first six (customer, account, strategy,
    // range, average, time in force) fill the top row, and the next six (side, quantity, symbol,
    // type, price, destination) fill the bottom row. Adding or removing one shifts the rest and
    // needs the grid counts changed.
    panel.add(custAccStrat.customerComboBox);
    panel.add(custAccStrat.accountComboBox);
    panel.add(custAccStrat.strategyField);

    panel.add(rangeTF);
    panel.add(avgPriceTF);
    panel.add(timeInForceComboBox);
    panel.add(sideComboBox);
    panel.add(orderQtyTF);
    panel.add(orderSymbolField);
    panel.add(orderTypeComboBox);
    panel.add(priceTF);
    panel.add(destinations.destinationComboBox);
    // two rows of six components each
    LayoutUtilities.makeCompactGrid(panel,2, 6, 6, 0);

    rangeTF.setToolTipText("Range(High/Low of selected)");
    avgPriceTF.setToolTipText("Average Price of selected");
    timeInForceComboBox.setToolTipText("TimeInForce");
    sideComboBox.setToolTipText("Side");
    orderQtyTF.setToolTipText("Order Quantity");
    orderTypeComboBox.setToolTipText("Order Type");
    priceTF.setToolTipText("Limit Price");
    
    JPanel combinedSymbolPanel = new JPanel();
    JList combinedSymbolList = new JList();
    combinedSymbolPanel.add(new JScrollPane(combinedSymbolList));

    // Button panel.
    executeButton = ButtonIconLoader.createButton(
      ButtonIconLoader.OK_ICON,"Execute");
    executeButton.addActionListener(this);
    
    cancelButton = ButtonIconLoader.createCancelButton();
    cancelButton.addActionListener(this);
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(executeButton);
    buttonPanel.add(cancelButton);

    JPanel basePanel = new JPanel(new BorderLayout());
    basePanel.add(panel, BorderLayout.CENTER);
    basePanel.add(buttonPanel, BorderLayout.SOUTH);
    return basePanel;
  }
  
  public void initialize()
  {
    custAccStrat.resetFields(basket);
    // With a basket the title names its ID; without one the watch field is synced to the symbol
    // the table already holds.
    if(basket != null)
         borderLabel="Order for basket "+basket.getID();
    else{
        borderLabel="Order";
        watchSymbolField.setSymbolFieldText(level2Table.getSymbol());
    }
    
    destinations.populateDestinationComboBox();
    upperPanelBorder.setTitle(borderLabel);
  }
      
  /**
   * This will also initialize the symbol and combobox fields.
   */
  public void showWindow()
  {
    if (checkForNoGui()) return;

    // Fields are reset without a basket here, then initialize resets them again with the current
    // basket.
    custAccStrat.resetFields();
    initialize();
    setSizeRelativeToParent(0,0);

      updateAndMaximise();
  }
  
  protected void setSizeRelativeToParent(double widthPerc, double heightPerc)
  {
    // The arguments are not read. The size comes from the desktop alone: a third of its width and
    // half its height, so 1200 by 900 gives 396 by 450, placed at the top left corner.
    Dimension desktopSize = MainPTSFrame.getInstance().getDesktopPane().getSize();

    this.setSize(
      (int)(desktopSize.width*.33),
      (int)(desktopSize.height*.5));
    
    setLocation(0,0);
  }
  
  public void setBasket(Basket b)
  {
    basket = b;
  }
  
    /**
     * Sets the basket of the given status, switches to executing on the basket and watches its symbol.
     * @param s from BasketSymbolStatus instance.
     */
   public void setSymbol(AbstractSymbolStatus s )
   {
       // The basket is taken first and setExecuteOnBasket(true) keeps it; the status symbol then
       // goes to the table and the watch field.
       basket = s.getBasket();
       setExecuteOnBasket(true);
       setSymbol(s.getSymbol());
   }
   
  public void setExecuteOnBasket(boolean execOnBasket)
  {

    executeOnBasket = execOnBasket;
    // Turning basket mode off discards the basket, even one set through setBasket.
    if (!executeOnBasket)
      basket = null;
  }
  
    /**
     * This will set symbol to level2 table and watch symbol field if s is not null.
     * @param s
     */
  public void setSymbol(String s)
  {
      // An empty string is not null and is passed on; handleCancel passes one.
      if(s !=null){//To avoid null pointer when reset this
          // there can be instances of watching without knowing the symbol.
          level2Table.setSymbol(s);
          watchSymbolField.setSymbolFieldText(s);
      }
  }

  /**
   * Validates the form field by field and throws a Throwable with a message at the first bad
   * value, which actionPerformed shows in a dialog. A live order checks the destination status and
   * returns null if the check fails, which callers treat as nothing to send. A non-live order is
   * routed to PAPER.
   */
  private ZOrder createOrder(boolean liveOrder)throws Throwable
  {
    String side = Fields.getValue(Fields.SIDE,(String)sideComboBox.getSelectedItem());
    
    long q=0;
    
    try{
      // Quantity must parse as a long and be above zero; text such as 12.5 or -3 is rejected.
      q = Long.parseLong(orderQtyTF.getText().trim());
    }catch(Exception e){
      throw new Throwable("Invalid value for OrderQty");
    }
    
    if(q <= 0)
      throw new Throwable("Invalid value for OrderQty");
    
    // The symbol is read through SymbolPreferences before the empty check.
    String symbol = SymbolPreferences.applyPreference(orderSymbolField);
    if(symbol == null || symbol.length() == 0)
      throw new Throwable("Symbol is not set");
    
    String type = Fields.getValue(Fields.ORDTYPE,(String)orderTypeComboBox.getSelectedItem());
    double limit=0.00;
              
    // limit order
    if(type.equals("2")){
      try{
        limit = Double.parseDouble(priceTF.getText().trim());
      }catch(Exception e){
        throw new Throwable("Invalid value for limit price");
      }
      
      if (limit <=0.0){
        throw new Throwable("Invalid value for limit price");
      }
      
    }
    
    String destination = destinations.getSelectedDestination();
    if(liveOrder){
        if(!SingleOrder.checkDestinationStatus("Specific",destination))
            return null;
    }else
      destination = "PAPER";
     
    ZOrder order = ZOrder.createOrder(symbol,side,q,type,limit,"",2,
        destination);
    return order;
  }
  
  /**
     * @param zo
     * @throws Throwable
     * @return true if the order was sent successfull
     */
  private boolean executeOrder(ZOrder zo)throws Throwable
  {
    // In basket mode the order symbol, with its suffix, must already be in the basket.
    if(executeOnBasket)
    {
        String symbol = zo.getSymbolWithSuffix();
        if (basket!=null)
        {
         BasketSymbolStatus bss= basket.getSymbol(symbol);
         if (bss==null)
             throw new Throwable("Symbol: "+symbol +" doesn't exist in basket:"+basket.getID());
         // For a basket of type 1 the order may not exceed open shares: with 500 open, an order of
         // 600 throws and 500 passes.
         if(basket.getBasketType().equals("1")
             && bss.getOpenShares() < zo.OrderQty)
             throw new Throwable("OpenShares < OrderQty");
          // If the confirmation is declined, false is returned and actionPerformed leaves the form
          // as it is.
          if(SingleOrder.confirmOrder(zo,basket)){
            basket.executeWave(zo, ProgressWaveListener.getInstance());
          }else
              return false;
        }else
          throw new Throwable("Basket is not set to execute order");
    }else 
    {
      // Outside basket mode, customer, account and strategy must all be set; they go to
      // Basket.executeOrder with the order.
      String customer = custAccStrat.getSelectedCustomer();
      if(customer == null || customer.length() == 0)
        throw new Throwable("Customer is not selected.");
     
      String account = custAccStrat.getSelectedAccount();
      if(account== null || account.length() == 0)
        throw new Throwable("Account is not selected.");
      
      String strategy = custAccStrat.getSelectedStrategy();
      if( strategy==null || strategy.length() ==0)
          throw new Throwable("Strategy is not set.");
      
      if(SingleOrder.confirmOrder(zo,null)){
          Basket.executeOrder(zo, customer, account, strategy,ProgressWaveListener.getInstance());
      }else
          return false;
    }
    return true;
  }
  
   private void showErrorMessage(String message)
  {
    JOptionPane.showMessageDialog(this,message,"Error",
      JOptionPane.ERROR_MESSAGE);
    
  }
   
  final void watchSymbol()
  {
     String sym= SymbolPreferences.applyPreference(watchSymbolField);
     // A symbol of only spaces counts as not entered.
     if(sym!=null && sym.trim().length()!=0)
       setSymbol(sym);
     else
       showErrorMessage("Symbol is not entered");
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    Object source = ae.getSource();
    if(source == executeButton)
    {
      try{

          String destination = destinations.getSelectedDestination();
          
          // An algorithm destination skips createOrder(true) here; initiateDestinationAlgorithm
          // builds its own non-live order.
          if(destinations.isAlgorithmSelected())
          {
            initiateDestinationAlgorithm(destination);  
          }else{
            ZOrder zo = createOrder(true);
            if(zo != null)
            {
                // Customer, account and strategy are saved and the form cleared only after an
                // order is sent; a null order or a declined confirmation leaves everything in
                // place.
                if(executeOrder(zo)){
                    custAccStrat.saveToDatabase();
                    initOrderFields();
                }
            }
          }
      }catch(Throwable t){
        showErrorMessage(t.getMessage());
      }
    }else if(source == cancelButton)
        handleCancel();
  }
   
   /**
    * Clears the order fields, passes an empty symbol to the table and watch field, and hides the
    * window, which also leaves basket mode.
    */
   final void handleCancel()
    {
        initOrderFields();
        setSymbol("");
        hideWindow();
    }
   
  /**
   * Selecting ask rows fills a Buy order and bid rows a Sell order. The limit price is the highest
   * selected price for a buy and the lowest for a sell, so the limit covers every selected row.
   * For example, asks at 10.02 and 10.05
   * give a limit of 10.05 and a range of 0.03.
   */
  /**
   * Hands a selection in the level 2 table on to level2RowsSelected.
   */
  public void selectionChanged(Level2TableEvent e)
  {
    level2RowsSelected(e.getLevel2QuoteType(), e.getLevel2Quotes());
  }

  /**
   * The summary is built for the symbol in the watch field, not the one in the order field. The
   * order type is set to Limit because a price is filled in.
   */
  public void level2RowsSelected(int side, Level2Quote[] quotes) 
  {
    this.quotes = quotes;
    Level2QuoteUtilities.QuoteSummary qinfo = Level2QuoteUtilities.getSummary(
        watchSymbolField.getSymbolFieldText(),quotes);
    
    // Any side other than ASK is treated as a bid selection and gives Sell.
    sideComboBox.setSelectedItem(side==Level2Quote.ASK?"Buy":"Sell");
    orderQtyTF.setText(Long.toString(qinfo.quantity));        
    orderSymbolField.setSymbolFieldText(qinfo.symbol);
    priceTF.setText(Double.toString(Fields.format_double(side==Level2Quote.ASK?Math.max(qinfo.high,qinfo.low):Math.min(qinfo.high,qinfo.low),4)));
    avgPriceTF.setText(Double.toString(Fields.format_double(qinfo.average,4)));
    // The absolute value makes the range the same whichever of high and low is larger; each price
    // is formatted to four places by Fields.format_double.
    rangeTF.setText(Double.toString(Fields.format_double(Math.abs(qinfo.high-qinfo.low),4)));
    orderTypeComboBox.setSelectedItem("Limit");
  }
  
    /**
     * Initiates basket waves using the given destination algorithm and the order created from the parameters.
     * @param destination
     */
  private void initiateDestinationAlgorithm(String destination) throws Throwable
  {
      
    // Algorithm orders need a basket. For a basket of type 1, the selected side must also match
    // the basket's side as displayed, so a Buy basket rejects a Sell selection.
    if(basket == null)
        throw new Throwable("Destination algorithms only supported from single baskets.");
    
    if(basket.getBasketType().equals("1") && 
         !Fields.getDisplay(Fields.SIDE,basket.getSide()).equals((String)sideComboBox.getSelectedItem()))
      throw new Throwable("Basket side doesnt match with the selection");
    
    // The selected customer, account and strategy must equal the basket's own; any change to them
    // in the form is rejected.
    if(!basket.getCustomerName().equals(custAccStrat.getSelectedCustomer()) ||
        !basket.getAccountNO().equals(custAccStrat.getSelectedAccount()) ||
        !basket.getStrategy().equals(custAccStrat.getSelectedStrategy()))
      throw new Throwable("Basket customer, account or strategy changed");
    
    // The order is built as non-live, so its destination is PAPER; the chosen algorithm
    // destination is passed separately to executeDestinationWave.
    ZOrder zo= createOrder(false);
    if(zo != null){
      // Rows must have been selected first; the quotes are stored under the order symbol with its
      // suffix before the wave starts.
      if(quotes == null)
          throw new Throwable("No market data available.");

      basket.setLevel2Data(zo.getSymbolWithSuffix(),quotes );
      basket.executeDestinationWave(new ZOrder[]{zo},destination,ProgressWaveListener.getInstance());
    }
  }
  
  /**
   * Only the five text fields are cleared; the combo boxes, the basket and the stored quote
   * selection stay.
   */
  private void initOrderFields()
    {
        rangeTF.setText("");
        avgPriceTF.setText("");
        orderSymbolField.setSymbolFieldText("");
        orderQtyTF.setText("");
        priceTF.setText("");
    }
}

/*
 * Builds a tabbed Swing form for entering an execution, either against an existing ticket or
 * unsolicited, and turns the form into an Execution that is sent or applied. A caller first picks
 * a mode with newExecution, cancelExecution, CorrectExecution or statusExecution, which records
 * the ticket, the original execution or fill info and transactionType, resets every field and
 * loads the relevant values; showDialog then displays the panel in a modal dialog. OK (or Enter in
 * the quantity field) runs handleOK: updateCalculatedFields recomputes filled quantity, average
 * price and status, extractExecutionFromGUI converts and checks the fields, and saveAndSend either
 * sends the result directly (unsolicited) or validates it and executes it on the ticket in a
 * background thread. The mode state (ticket, originalExec, fillInfo, transactionType and the entry
 * type from setType) lives in fields shared by all these steps and stays set until a later mode
 * method overwrites it.
 */
package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.MessageUtilities;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.RemoteTable;
import com.brirador.zclasses.UserProfile;
import com.aldavio.message.utils.MessageSourceUtility;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog that serves as a Fill Entry Panel.
 * <br><br>
 * The same panel is used for all transaction types (New, Cancel, Correct, Status and
 * Unsolicited); the fields are set up and extracted according to the current transaction type.
 */
public class ExecutionPanel extends JComponent implements KeyListener, ActionListener {

  //transaction types
  public static final int NEW = 1;
  /**
   * transactionType holds one of these values; updateCalculatedFields, extractExecutionFromGUI,
   * validate, saveAndSend, activateFields and handleOrdStatus only compare it for equality, so the
   * numeric order carries no meaning.
   */
  public static final int CANCEL = 2;
  public static final int CORRECT = 3;
  public static final int STATUS = 4;
  public static final int UNSOLICITED = 5;

  private JTextField ticketIDField;
  private JTextField orderIDField;
  private JTextField clOrdIDField;
  private JTextField clientIDField;
  private JTextField execBrokerField;
  private JTextField listIDField;
  private JTextField AccountField;
  private JTextField SymbolField;
  private JTextField SecurityIDField;
  private JTextField IssuerField;
  private JTextField SecurityDescField;
  private JTextField CurrencyField;
  /**
   * Sits under the "Total Price:" label; loadFields fills it with a price formatted by getPrice,
   * while the execution's LastPx is taken from priceField, not from this text.
   */
  private JTextField LastPxField;
  private JTextField CommissionField;
  private JTextField MiscFeeAmtField;
  private JTextField execRefIDField;
  private JTextField MiscFeeCurrField;
  private JTextField NetMoneyField;
  private JTextField SettlCurrAmtField;
  private JTextField SettlCurrencyField;

  private JTextField SenderSubIDField;
  private JTextField TimeField;
  private JTextField SendingDateField;
  private JTextField SendingTimeField;
  
  /**
   * These three identity fields are read-only: the mode methods write them, and
   * extractExecutionFromGUI maps the displayed transaction type name back to its code through
   * Fields.getValue.
   */
  private JTextField execTransTypeField;
  private JTextField execIDField;
  private JTextField SenderCompIDField;


  /**
   * NumberFields return NaN from getDoubleValue when empty, which is why the calculation and
   * extraction code replaces NaN with 0 before using a value.
   */
  private NumberField priceField;
  private NumberField StopPxField;
  private NumberField orderQtyField;
  /**
   * The quantity of this fill; it is the one field with a key listener, so pressing Enter in it
   * triggers OK.
   */
  private NumberField lastSharesField;
  /**
   * Filled quantity and average price are read-only; updateCalculatedFields writes them just
   * before extractExecutionFromGUI reads them back into the execution.
   */
  private NumberField cumQtyField;
  private NumberField avgPxField;

  private DateField FutSettDateField;
  private DateField ExpireTimeField;
  private DateField TradeDateField;

  /**
   * Plain combo boxes hold display strings from Fields.getDisplayItems; on extraction each
   * selection is mapped back to its code with Fields.getValue, and on loading a code is mapped to
   * its display string with Fields.getDisplay.
   */
  private JComboBox OrdRejReasonField;
  private JComboBox SettlmntTypField;
  private JComboBox IDSourceField;
  private JComboBox SideField;
  private JComboBox OrdTypeField;
  private JComboBox TimeInForceField;
  private JComboBox Rule80AField;
  private JComboBox LastCapacityField;
  private JComboBox ReportToExchField;
  private JComboBox CommTypeField;
  private JComboBox MiscFeeTypeField;
  private JComboBox TargetSubIDField;
  private JComboBox TargetCompIDField;

  /**
   * Unlike the plain combo boxes, this one is read and set by code value (getSelectedValue,
   * setSelectedValue), and its action events drive handleOrdStatus.
   */
  private FieldsComboBox ordStatusComboBox;

  /**
   * The fee table shows rows added by the Add button; its model is non-editable, so rows change
   * only through Add and Delete in actionPerformed.
   */
  private JTable mf_table; //MiscFees Table
  private JTextArea ExecTextField;
  private JTabbedPane tabbedPane;
  private JButton okButton;
  private JButton cancelButton;
  private JButton buttonAdd;
  private JButton buttonDel;
  private DefaultTableModel feeModel;


  /**
   * Column names of the fee table, in the same order the columns are added to feeModel.
   */
  private Vector mf_cnames;
  /**
   * Firm and trader lookup from the connection; isTarget and getTraders fill the "To" list for the
   * selected target firm, and getFirms fills the firm list for unsolicited entries.
   */
  private RemoteTable targets;

  /** the transaction type */
  int transactionType;

  /** contains the fillInfo for populating fields */
  private FillInfo fillInfo;
  
  /** Contains the user profile */
  private UserProfile userProfile;
  
  /** Entry type; "manual" marks paper executions */
  private String type = "";
  
  /** Panels Dialog */
  private JDialog dialog;


  /**
   * The execution being cancelled or corrected; when it is null the cancel and correct
   * calculations fall back to fillInfo.
   */
  private Execution originalExec;
  /**
   * Null for unsolicited entries; every check against the ticket in extractExecutionFromGUI is
   * skipped in that case, but loadFields and the cancel, correct and status paths dereference it.
   */
  private Ticket ticket;


  //Actions

	private final Action ACTION_OK = new BasicAction("execpanel.action.ok") { // NOI18N
		// OK and Cancel are shared by the buttons; OK goes through handleOK, while Cancel only
		// disposes the dialog and leaves the field values as they are.
		public void actionPerformed(ActionEvent ae0) {
			handleOK();
		}
	};

	private final Action ACTION_CANCEL = new BasicAction("execpanel.action.cancel") { // NOI18N
		public void actionPerformed(ActionEvent ae0) {
			closeDialog();
		}
	};


	/**
	 * Constructor - convenience.
	 */
  public ExecutionPanel() {
    // Delegates with no listener, so both constructors build the same panel.
    this(null);
  }


  /**
   * Constructor.
   */
  public ExecutionPanel(ExecutionEventListener l) {
    // The order of these steps matters: createFields reads userProfile for the sender fields,
    // drawComponents places the fields created before it, and initializeGuiData then blanks the
    // fields that drawComponents already laid out.
    userProfile = ZConnection.getInstance().getUserProfile();
    createFields();
    drawComponents();
    initializeGuiData();
  }


  /**
   * Shows this panel in a modal dialog owned by the frame of the given component.
   */
  public void showDialog(Component parentComp, String title)
  {
    // The dialog needs a Frame owner; a component that is not itself a Frame is walked up to its
    // nearest Frame ancestor, which may be null when the component is not in a frame.
    Frame frame = null;

    if(parentComp instanceof Frame)
      frame = (Frame)parentComp;
    else
      frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parentComp);

    // The dialog is modal, so setVisible at the end of this method blocks the caller until
    // closeDialog disposes the dialog.
    dialog = new AldavioJDialog(frame, title, true);
    dialog.getContentPane().add("Center", this);
    dialog.pack();
	dialog.setLocationRelativeTo(parentComp);
	dialog.setVisible(true);
  }

  /**
   * Helper for closing the dialog.
   */
  private void closeDialog() {
    // Relies on showDialog having created the dialog; before that the field is null.
    dialog.dispose();
  }

  /**
   * Creates every input once; later methods only change their values, selection and editability,
   * never replace them, so the references held by the layout stay valid.
   */
  private void createFields() {
    ticketIDField = new JTextField();
    orderIDField = new JTextField();
    clOrdIDField = new JTextField();
    clientIDField = new JTextField();
    execBrokerField = new JTextField();
    listIDField = new JTextField();
    AccountField = new JTextField();
    execIDField = new JTextField();
  	// Execution ID, transaction type and reference ID are never typed by the user; the mode
  	// methods fill them and extractExecutionFromGUI reads them.
  	execIDField.setEditable(false);
    execTransTypeField = new JTextField();
    execTransTypeField.setEditable(false);
    execRefIDField = new JTextField();
    execRefIDField.setEditable(false);   
    
    // The panel listens to its own status box so that changing the status runs handleOrdStatus,
    // which enables or clears the fill quantity and price.
    ordStatusComboBox = new FieldsComboBox(Fields.ORDSTATUS);
    ordStatusComboBox.setName("Status");
    ordStatusComboBox.addActionListener(this);

    // Each coded field's items come from the Fields table for that tag, so the display strings
    // shown here are exactly the ones Fields.getValue can translate back.
    OrdRejReasonField = new JComboBox(Fields.getDisplayItems(Fields.ORDREJREASON));

    SettlmntTypField = new JComboBox(Fields.getDisplayItems(Fields.SETTLMNTTYP));

    FutSettDateField = DateField.createDateField();

    SymbolField = new JTextField();
    SymbolField.setName("Symbol");
    SecurityIDField = new JTextField();
    IDSourceField = new JComboBox(Fields.getDisplayItems(Fields.IDSOURCE));
    IssuerField = new JTextField();
    SecurityDescField = new JTextField();
    SideField = new JComboBox(Fields.getDisplayItems(Fields.SIDE));
    SideField.setName("Side");
  	orderQtyField = QuantGui.createQuantityField();
    OrdTypeField = new JComboBox(Fields.getDisplayItems(Fields.ORDTYPE));
    OrdTypeField.setName("Type");
    priceField = NumberField.createDoubleField();
    priceField.setName("ExecPrice");
    StopPxField = NumberField.createDoubleField();
    CurrencyField = new JTextField();
    TimeInForceField = new JComboBox(Fields.getDisplayItems(Fields.TIMEINFORCE));
    ExpireTimeField = DateField.createDateField();
    Rule80AField = new JComboBox(Fields.getDisplayItems(Fields.RULE80A));

    lastSharesField = QuantGui.createQuantityField();
    // Pressing Enter here clicks OK, which runs the same path as the button, including all checks
    // and confirmations.
    lastSharesField.addKeyListener(this);
    lastSharesField.setName("ExecQty");
    LastPxField = new JTextField();
    LastCapacityField = new JComboBox(Fields.getDisplayItems(Fields.LASTCAPACITY));
    cumQtyField = QuantGui.createQuantityField();
    // Both are computed by updateCalculatedFields, so the user cannot edit them in any mode.
    cumQtyField.setEditable(false);
    avgPxField = NumberField.createDoubleField();
    avgPxField.setEditable(false);
    TradeDateField = DateField.createDateField();
    // Report-to-exchange is a plain Y/N choice, copied into the execution as the selected string
    // without any Fields mapping.
    ReportToExchField = new JComboBox();
    ReportToExchField.addItem("Y");
    ReportToExchField.addItem("N");
    CommissionField = new JTextField();
    CommTypeField = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
    NetMoneyField = new JTextField();
    SettlCurrAmtField = new JTextField();
    SettlCurrencyField = new JTextField();
    ExecTextField = new JTextArea();
    ExecTextField.setLineWrap(true);
    ExecTextField.setWrapStyleWord(true);

    // Border for all text field that we are changing
  	SenderSubIDField = new JTextField(userProfile.getSubId()); 
    SenderSubIDField.setBorder(BorderFactory.createEtchedBorder());
    TimeField = new JTextField();
    TimeField.setBorder(BorderFactory.createEtchedBorder());
    SenderCompIDField = new JTextField();
    SenderCompIDField.setEditable(false);
    SenderCompIDField.setText(userProfile.getCompId());
    TargetSubIDField = new JComboBox();
    TargetCompIDField = new JComboBox();
    // Selecting a target firm refreshes the "To" trader list from the remote table, in the same
    // way as handleTargetCompIDChange.
    TargetCompIDField.addActionListener(this);
    SendingDateField = new JTextField();
    SendingTimeField = new JTextField();
    MiscFeeAmtField = new JTextField();
    MiscFeeCurrField = new JTextField();
    MiscFeeTypeField = new JComboBox(Fields.getDisplayItems(Fields.MISCFEETYPE));

  
	//initialize targets
	targets = ZConnection.getInstance().getRemoteTable();
  
  }


  /**
   * Labels and fields are added in pairs, and makeCompactGrid arranges them in two columns, so
   * each row is one label followed by its field; changing the add order changes which label sits
   * next to which field.
   */
  private JPanel createBasicPanel() {

  	// -------- JLabels
    JLabel sideLabel = new JLabel("Side:");
    JLabel symbolLabel = new JLabel("Symbol:");
    JLabel lastSharesLabel = new JLabel("Exec. Qty:");
    JLabel lastPxLabel = new JLabel("Exec. Price:");
    JLabel currencyLabel = new JLabel("Currency:");
    JLabel execTransTypeLabel = new JLabel("Type:");
    JLabel ordStatusLabel = new JLabel("Status:");
    JLabel orderIDLabel = new JLabel("OrderID:");
    JLabel execIDLabel = new JLabel("ExecID:");
    JLabel cumQtyLabel = new JLabel("Filled:");
    JLabel avgPxLabel = new JLabel("Avg. Price:");
    JLabel targetCompIDLabel = new JLabel("Target Firm:");
    JLabel targetSubIDLabel = new JLabel("To:");
    JLabel senderCompIDLabel = new JLabel("Sending Firm:");
  	JLabel senderSubIDLabel = new JLabel("By:");
  	JLabel timeLabel = new JLabel("Fill Time:");
  	SenderSubIDField.setBorder(BorderFactory.createEtchedBorder());




    JPanel basicPanel = new JPanel(new SpringLayout());
    basicPanel.add(sideLabel);
    basicPanel.add(SideField);
    basicPanel.add(symbolLabel);
    basicPanel.add(SymbolField);
    basicPanel.add(lastSharesLabel);
    basicPanel.add(lastSharesField);
    basicPanel.add(lastPxLabel);
    basicPanel.add(priceField);
    basicPanel.add(currencyLabel);
    basicPanel.add(CurrencyField);
    basicPanel.add(execTransTypeLabel);
    basicPanel.add(execTransTypeField);
    basicPanel.add(ordStatusLabel);
    basicPanel.add(ordStatusComboBox);
    basicPanel.add(orderIDLabel);
    basicPanel.add(orderIDField);
    basicPanel.add(execIDLabel);
    basicPanel.add(execIDField);
    basicPanel.add(cumQtyLabel);
    basicPanel.add(cumQtyField);
    basicPanel.add(avgPxLabel);
    basicPanel.add(avgPxField);
    basicPanel.add(targetCompIDLabel);
    basicPanel.add(TargetCompIDField);
    basicPanel.add(targetSubIDLabel);
    basicPanel.add(TargetSubIDField);
    basicPanel.add(senderCompIDLabel);
    basicPanel.add(SenderCompIDField);
    basicPanel.add(senderSubIDLabel);
    basicPanel.add(SenderSubIDField);
    basicPanel.add(timeLabel);
    basicPanel.add(TimeField);

    // The grid takes the panel's children in groups of two columns, so the number of components
    // added above must stay even.
    LayoutUtilities.makeCompactGrid(basicPanel, 2);

    // Placing the grid at NORTH of a BorderLayout keeps it at its preferred height instead of
    // stretching its rows to fill the tab.
    JPanel wrapperPanel = new JPanel(new BorderLayout());
    wrapperPanel.add(basicPanel, BorderLayout.NORTH);
    return wrapperPanel;
  }


  /**
   * Both buttons take their text and behaviour from the shared actions; keyPressed relies on
   * okButton existing, so this must run before any key event.
   */
  private JPanel createButtonPanel() {
    okButton = new JButton(ACTION_OK);
    cancelButton = new JButton(ACTION_CANCEL);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    return buttonPanel;
  }


  /**
   * Same label and field pairing as the basic tab, laid out two per row.
   */
  private JPanel createAdditionalPanel() {

    // -------- JLabels
    JLabel orderQtyLabel = new JLabel("Order Qty:");
    JLabel priceLabel = new JLabel("Total Price:");
    JLabel stopLabel = new JLabel("Stop:");
    JLabel commLabel = new JLabel("Commission:");
    JLabel comtypeLabel = new JLabel("Comm Type:");
    JLabel lastCapLabel = new JLabel("Last Capacity:");
    JLabel tradeDateLabel = new JLabel("Trade Date:");
    JLabel rptExLabel = new JLabel("Rpt to Exch:");
    JLabel ordTypeLabel = new JLabel("Order Type:");
    JLabel setTypeLabel = new JLabel("Settlement Type:");
    JLabel futSetLabel = new JLabel("Fut. Sett. Date:");
    JLabel netMoneyLabel = new JLabel("Net Money:");
    JLabel settCurrAmtLabel = new JLabel("Settl Curr Amt:");
    JLabel settCurrLabel = new JLabel("Settl Curr.:");

    JPanel addPanel = new JPanel(new SpringLayout());
    addPanel.add(orderQtyLabel);
    addPanel.add(orderQtyField);
    addPanel.add(priceLabel);
    // The "Total Price" row shows LastPxField, a formatted text copy of a price, not the
    // NumberField that supplies LastPx.
    addPanel.add(LastPxField);
    addPanel.add(stopLabel);
    addPanel.add(StopPxField);
    addPanel.add(commLabel);
    addPanel.add(CommissionField);
    addPanel.add(comtypeLabel);
    addPanel.add(CommTypeField);
    addPanel.add(lastCapLabel);
    addPanel.add(LastCapacityField);
    addPanel.add(tradeDateLabel);
    addPanel.add(TradeDateField);
    addPanel.add(rptExLabel);
    addPanel.add(ReportToExchField);
    addPanel.add(ordTypeLabel);
    addPanel.add(OrdTypeField);
    addPanel.add(setTypeLabel);
    addPanel.add(SettlmntTypField);
    addPanel.add(futSetLabel);
    addPanel.add(FutSettDateField);
    addPanel.add(netMoneyLabel);
    addPanel.add(NetMoneyField);
    addPanel.add(settCurrAmtLabel);
    addPanel.add(SettlCurrAmtField);
    addPanel.add(settCurrLabel);
    addPanel.add(SettlCurrencyField);

    LayoutUtilities.makeCompactGrid(addPanel, 2);

    JPanel wrapperPanel = new JPanel(new BorderLayout());
    wrapperPanel.add(addPanel, BorderLayout.NORTH);
    return wrapperPanel;
  }


  /**
   * Holds the order's identifying and security details, most of which disableOrderFields locks
   * when a ticket supplies them.
   */
  private JPanel createOrderDetailPanel() {

  	// -------- JLabels
    JLabel ordIdLabel = new JLabel("Client OrderID:");
    JLabel clientIdLabel = new JLabel("Client ID:");
    JLabel execBroLabel = new JLabel("Exec Broker:");
    JLabel listIdLabel = new JLabel("ListID:");
    JLabel execRefIdLabel = new JLabel("ExecRefID:");
    JLabel rejReasonLabel = new JLabel("Rej. Reason:");
    JLabel accountLabel = new JLabel("Account:");
    JLabel secIdLabel = new JLabel("Security ID:");
    JLabel sourceIdLabel = new JLabel("ID Source:");
    JLabel issuerLabel = new JLabel("Issuer:");
    JLabel secDescLabel = new JLabel("Security Desc:");
    JLabel timeInForceLabel = new JLabel("Time In Force:");
    JLabel expTimeLabel = new JLabel("Expire Time:");
    JLabel rule80ALabel = new JLabel("Rule80A:");

    JPanel detailPanel = new JPanel(new SpringLayout());
    detailPanel.add(ordIdLabel);
    detailPanel.add(clOrdIDField);
    detailPanel.add(clientIdLabel);
    detailPanel.add(clientIDField);
    detailPanel.add(execBroLabel);
    detailPanel.add(execBrokerField);
    detailPanel.add(listIdLabel);
    detailPanel.add(listIDField);
    detailPanel.add(execRefIdLabel);
    detailPanel.add(execRefIDField);
    detailPanel.add(rejReasonLabel);
    detailPanel.add(OrdRejReasonField);
    detailPanel.add(accountLabel);
    detailPanel.add(AccountField);
    detailPanel.add(secIdLabel);
    detailPanel.add(SecurityIDField);
    detailPanel.add(sourceIdLabel);
    detailPanel.add(IDSourceField);
    detailPanel.add(issuerLabel);
    detailPanel.add(IssuerField);
    detailPanel.add(secDescLabel);
    detailPanel.add(SecurityDescField);
    detailPanel.add(timeInForceLabel);
    detailPanel.add(TimeInForceField);
    detailPanel.add(expTimeLabel);
    detailPanel.add(ExpireTimeField);
    detailPanel.add(rule80ALabel);
    detailPanel.add(Rule80AField);

    LayoutUtilities.makeCompactGrid(detailPanel, 2);

    JPanel wrapperPanel = new JPanel(new BorderLayout());
    wrapperPanel.add(detailPanel, BorderLayout.NORTH);
    return wrapperPanel;
  }

  /**
   * The three entry fields feed new table rows; the Add button checks them before a row is added.
   */
  private JPanel createFeePanel() {
    /********** Misc Fees ************/

  	// -------- JLabels
    JLabel miscFeesAmtLabel = new JLabel("Misc Fee Amt:");
    JLabel miscFeesCurrLabel = new JLabel("Misc Fee Curr:");
    JLabel miscFeesTypeLabel = new JLabel("Misc Fee Type:");

    JPanel fieldsPanel = new JPanel(new SpringLayout());
    fieldsPanel.add(miscFeesAmtLabel);
    fieldsPanel.add(MiscFeeAmtField);
    fieldsPanel.add(miscFeesCurrLabel);
    fieldsPanel.add(MiscFeeCurrField);
    fieldsPanel.add(miscFeesTypeLabel);
    fieldsPanel.add(MiscFeeTypeField);

    LayoutUtilities.makeCompactGrid(fieldsPanel, 2);

    // -------- the table for the fees
    feeModel = new DefaultTableModel() {
    	public boolean isCellEditable(int row, int col) {
    		return false;
    	}
    };

    String AMOUNT = "Amount";
    String CURRENCY = "Currency";
    String TYPE = "Type";

    mf_table = new JTable(feeModel);
    mf_cnames = new Vector();

    mf_cnames.add(AMOUNT);
    mf_cnames.add(CURRENCY);
    mf_cnames.add(TYPE);

    feeModel.addColumn(AMOUNT);
    feeModel.addColumn(CURRENCY);
    feeModel.addColumn(TYPE);

    // getColumn looks columns up by identifier, so these names must match the ones passed to
    // addColumn above.
    TableColumn tcol = mf_table.getColumn(AMOUNT);
    tcol.setMinWidth(100);
    tcol = mf_table.getColumn(CURRENCY);
    tcol.setMinWidth(100);
    tcol = mf_table.getColumn(TYPE);
    tcol.setMinWidth(100);

    mf_table.sizeColumnsToFit(3);
    JScrollPane tableScrollPane = new JScrollPane(mf_table,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tableScrollPane.setPreferredSize(new Dimension(300, 400));

    buttonAdd = new JButton("Add");
    buttonAdd.addActionListener(this);

    buttonDel = new JButton("Delete");
    buttonDel.addActionListener(this);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(buttonAdd);
    buttonPanel.add(buttonDel);

    //-------- Panel setup
    JPanel feePanel = new JPanel(new BorderLayout());
    feePanel.add(fieldsPanel, BorderLayout.NORTH);
    feePanel.add(tableScrollPane,BorderLayout.CENTER);
    feePanel.add(buttonPanel,BorderLayout.SOUTH);

    return feePanel;
  }


  /**
   * Calculated fields are refreshed first because extractExecutionFromGUI copies the filled
   * quantity and average price from them; a null result means a check failed or the user declined,
   * and the dialog stays open for correction.
   */
  private void handleOK() {
    updateCalculatedFields();
    Execution exec = extractExecutionFromGUI();
    if (exec == null) {
      return;
    }
    saveAndSend(exec);
  }


  /**
   * Handles the target firm and status combo boxes and the misc fee add/delete buttons.
   */
  public void actionPerformed(ActionEvent e) {
    // One listener serves the target firm box, the status box and the two fee buttons; each branch
    // compares the event source by identity.
    Object source = e.getSource();
    
    if (source == TargetCompIDField) {
      JComboBox cb = (JComboBox)e.getSource();
      String selected = (String)cb.getSelectedItem();
      // A firm not known to the remote table, or no selection at all, leaves the current trader
      // list unchanged.
      if (targets.isTarget(selected)) {
      	String[] _traders = targets.getTraders(selected);
      	TargetSubIDField.removeAllItems();
      	for (int i = 0; i < _traders.length; i++) {
      	  TargetSubIDField.addItem(_traders[i]);
      	}
      }

    }
    // A status chosen by the user or set by code runs handleOrdStatus, which enables quantity and
    // price for fills and clears them for other statuses.
    if (source == ordStatusComboBox) {
      String ordStatusValue = ordStatusComboBox.getSelectedValue();
      handleOrdStatus(ordStatusValue);
    }
    /************* Handles Misc Fee Add **************/
    if (source == buttonAdd) {

      //Validate the Misc Fee fields
      if (MiscFeeAmtField.getText().equals("")){
          ErrorMessages.showError("You must enter a Misc Fee Amt!", "Error");
          return;
      }
      if (MiscFeeCurrField.getText().equals("")){
          ErrorMessages.showError("You must enter a Misc Fee Currency!", "Error");
          return;
      }
      if (MiscFeeTypeField.getSelectedIndex() == -1){
          ErrorMessages.showError("You must enter a Misc Fee Type!", "Error");
          return;
      }
      // The parse only checks the amount; the row keeps the text as typed, so "1.50" is stored as
      // "1.50", not as a number.
      try {
        new Double(MiscFeeAmtField.getText());
      } catch (NumberFormatException ne) {
          ErrorMessages.showError("The Misc Fee Amt is not valid!", "Error");
          return;
      }
      Object[] rowData = new Object[3];
      rowData[0] = MiscFeeAmtField.getText();
      rowData[1] = MiscFeeCurrField.getText();
      // The fee type is stored as its display string, not as its code.
      rowData[2] = (String)MiscFeeTypeField.getSelectedItem();
      feeModel.addRow(rowData);

      // Clear the entry fields
      MiscFeeAmtField.setText("");
      MiscFeeCurrField.setText("");
      // The entry fields are cleared only after a row is added, so a failed check leaves the
      // user's input in place.
      MiscFeeTypeField.setSelectedIndex(-1);
      return;

    }
    /**************** Handles Misc Fee Delete ****************/
    if (source == buttonDel) {

      // if there are no rows, don't attempt to delete
      if (mf_table.getSelectedRow() == -1 || feeModel.getRowCount() == 0) {
          return;
      } else {    // remove the selected row
          // No row sorter is set on the table, so the selected view row index is also the model
          // row index.
          feeModel.removeRow(mf_table.getSelectedRow());
      }
      return;
    }


    
  }


  /**
   * Only the Enter character triggers OK; the other key callbacks are empty.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyChar() == '\n') {
      okButton.doClick();
    }
  }
  
  public void keyReleased(KeyEvent e) { }
  
  public void keyTyped(KeyEvent e) { }
  
  
  
  


  /**
   * Blanks every field and clears every selection (index -1 means nothing selected); each mode
   * method calls this before loading, so values from a previous use of the panel do not leak into
   * the next.
   */
  private void initializeGuiData() {
    ticketIDField.setText("");
    orderIDField.setText("");
    clOrdIDField.setText("");
    clientIDField.setText("");
    execBrokerField.setText("");
    listIDField.setText("");

    execIDField.setText("");
    execTransTypeField.setText("");
    execRefIDField.setText("");

    // A cleared status has the value "", which handleOrdStatus treats as "0".
    ordStatusComboBox.setSelectedIndex(-1);
    OrdRejReasonField.setSelectedIndex(-1);
    AccountField.setText("");
    SettlmntTypField.setSelectedIndex(-1);

    FutSettDateField.setValue(null);

    SymbolField.setText("");

    SecurityIDField.setText("");
    IDSourceField.setSelectedIndex(-1);
    IssuerField.setText("");
    SecurityDescField.setText("");
    SideField.setSelectedIndex(-1);
    orderQtyField.setValue(null);
    OrdTypeField.setSelectedIndex(-1);
    priceField.setValue(null);
    StopPxField.setValue(null);
    CurrencyField.setText("");
    TimeInForceField.setSelectedIndex(-1);
    ExpireTimeField.setValue(null);
    Rule80AField.setSelectedIndex(-1);
    lastSharesField.setValue(null);
    LastPxField.setText("");
    LastCapacityField.setSelectedIndex(-1);
    cumQtyField.setValue(null);
    avgPxField.setValue(null);
    TradeDateField.setValue(null);
    ReportToExchField.setSelectedIndex(-1);
    CommissionField.setText("");
    CommTypeField.setSelectedIndex(-1);
    // Clear the MiscFees fields
    MiscFeeAmtField.setText("");
    MiscFeeCurrField.setText("");
    MiscFeeTypeField.setSelectedIndex(-1);

    NetMoneyField.setText("");
  	SettlCurrAmtField.setText("");
  	SettlCurrencyField.setText("");
    ExecTextField.setText("");
    SenderSubIDField.setText("");
    SenderCompIDField.setText("");
		// The fill time defaults to the current local time in the format the time check in
		// extractExecutionFromGUI expects.
		TimeField.setText(getCurrentTime());  
    TargetSubIDField.setSelectedIndex(-1);
    TargetCompIDField.setSelectedIndex(-1);
    SendingDateField.setText("");
    SendingTimeField.setText("");

    this.setName("Execution Panel");
  }


  /**
   * Convenience method that updates the calculated fields (filled quantity,
   * average price and, where applicable, order status) from the panel and the
   * original ticket.
   */
  private void updateCalculatedFields() {
  	 
    // Computes filled quantity and average price for the current transaction type from the
    // ticket's totals and the values on the panel, then writes both into the read-only fields.
    double totalQty = 0;
    double lastShares = 0;
    double orderQty = 0;
    double avgPrice = 0;
    double lastPrice = 0;

    // Empty number fields yield NaN; treating them as 0 keeps the totals below finite.
    lastPrice = priceField.getDoubleValue();
    if (Double.isNaN(lastPrice)) {
      lastPrice = 0;
    }
    lastShares = lastSharesField.getDoubleValue();
    if (Double.isNaN(lastShares)) {
      lastShares = 0;
    }
    orderQty = orderQtyField.getDoubleValue();
    if (Double.isNaN(orderQty)) {
      orderQty = 0;
    }

    Ticket originalTicket = ticket;

    // New fill against a ticket: the ticket's filled quantity and total price are extended by this
    // fill. Example: 100 filled with a total price of 1000, plus 50 at 12, gives 150 filled and
    // 1600 total, so the average is 10.6667. Without a ticket both stay 0.
    if (transactionType == NEW && originalTicket != null) {
      totalQty = originalTicket.getCumQuantity() + lastShares;
      if (totalQty <= 0) {
        avgPrice = 0;
      } else if (originalTicket.getValidExecutions() == -1) {
      	avgPrice = 0;
      } else {
        double subPrice = originalTicket.getTotalPrice() + (lastPrice * lastShares);
        avgPrice = subPrice / totalQty;
      }
    } else if (transactionType == CANCEL) {
      double totalPrice = 0;
      if (originalExec != null) {
        // The cancel and correct branches read originalTicket without a null check, so the cancel
        // and correct mode methods must have set a ticket.
        totalQty = originalTicket.getCumQuantity() - originalExec.getLastQuantity();
        totalPrice = originalTicket.getTotalPrice() - (originalExec.getLastQuantity() * originalExec.LastPx);
      } else if (fillInfo != null) {
        totalQty = originalTicket.getCumQuantity() - fillInfo.getQuantity();
        totalPrice = originalTicket.getTotalPrice() - (fillInfo.getQuantity() * fillInfo.getPrice());
      }
      // With neither an original execution nor fill info, both totals stay 0 and the status
      // becomes 0.
      if (Quant.equals(totalQty, 0)) {
        avgPrice = 0;
        ordStatusComboBox.setSelectedValue("0");
      } else {
        avgPrice = totalPrice / totalQty;
        // Only "less than the order quantity" gives 1; equal or above gives 2.
        if (Quant.less(totalQty, originalTicket.getOrderQuantity())) {
          ordStatusComboBox.setSelectedValue("1");
        } else {
          ordStatusComboBox.setSelectedValue("2");
        }
      }
    } else if (transactionType == CORRECT) {
      // Correct swaps the old fill for the new one. Example: 150 filled for 1600; replacing 50 at
      // 12 with 40 at 11 gives 140 filled and 1600 - 600 + 440 = 1440, so the average is 10.2857.
      double totalPrice = 0;
      if (originalExec != null) {
        totalQty = originalTicket.getCumQuantity() - originalExec.getLastQuantity() + lastShares;
        totalPrice = originalTicket.getTotalPrice() - (originalExec.LastPx * originalExec.getLastQuantity()) + (lastPrice * lastShares);
      } else if (fillInfo != null) {
        totalQty = originalTicket.getCumQuantity() - fillInfo.getQuantity() + lastShares;
        totalPrice = originalTicket.getTotalPrice() - (fillInfo.getPrice() * fillInfo.getQuantity()) + (lastPrice * lastShares);
      }
      // A total price of exactly 0 gives an average of 0 without dividing.
      if (totalPrice == 0) {
        avgPrice = 0;
      } else {
        avgPrice = totalPrice / totalQty;
      }
    } else if (transactionType == STATUS) {
    	// Status reports show the ticket's own totals unchanged.
    	totalQty = originalTicket.getCumQuantity();
    	avgPrice = originalTicket.getAvgPx();
    } else if (transactionType == UNSOLICITED) {
      // Without a ticket the totals are just this fill.
      totalQty = lastShares;
      avgPrice = lastPrice;
    }

    // The values are written back as Double objects because NumberField.setValue takes an object,
    // with null meaning empty.
    cumQtyField.setValue(new Double(totalQty));
    avgPxField.setValue(new Double(avgPrice));

    // Any type but status becomes filled when the total equals the order quantity, overriding the
    // status chosen above; for example an unsolicited fill of 100 on an order of 100 gives 2, and
    // so do an empty quantity and an empty order quantity, since both count as 0.
    if ((transactionType != STATUS) && Quant.equals(totalQty, orderQty)) {
      ordStatusComboBox.setSelectedValue("2");
    }
  }



  /**
   * Builds an Execution from the panel's fields; returns null if a check fails
   * or the user declines to send.
   */
  private Execution extractExecutionFromGUI() {
  	
    //extract the data from the gui components
    try {
      // Every check that can fail returns null after a message, and any exception is caught at the
      // end; only a fully checked execution is returned.
      Ticket originalTicket = ticket;

      // The execution starts as a copy of the ticket's data. The stop price field is reset from
      // the ticket before any state-specific override, so a stop typed by the user is replaced
      // here. Without a ticket (an unsolicited execution) the panel alone gives the execution, and
      // the checks against the ticket are skipped.
      Execution exec = originalTicket == null ? new Execution() : new Execution(originalTicket);


    /* preset the stop price from the ticket */
      if (originalTicket != null) StopPxField.setValue(new Double(originalTicket.getStopPx()));


      //set values that are dependant on the type of transaction
      if (transactionType == CANCEL || transactionType == CORRECT) {
        // Cancel and correct report against the order ID of the fill being changed; other types
        // keep the order ID copied from the ticket.
        if (originalExec != null) {
          exec.setOrderID(originalExec.getOrderID());
        } else if (fillInfo != null) {
          exec.setOrderID(fillInfo.getOrderID());
        }
      }
      
      //----------------------------------------------------------------------
      // IMPORTANT: TICKET ID
      //----------------------------------------------------------------------
      if (originalTicket != null) exec.TicketID = originalTicket.getID();
      
      
      //pick up the order status type
      exec.OrdStatus = ordStatusComboBox.getSelectedValue();
      // ExecType follows the chosen status here and is set again at the end, because the status
      // can be recomputed from the fill quantity below.
      exec.ExecType = exec.OrdStatus;
      /* only tickets that are new or have no status yet can be rejected */
      if (exec.OrdStatus.equals("8")) {
      	if (originalTicket != null && !originalTicket.getStatus().equals("0") && !originalTicket.getStatus().equals("")) {
		      String msg = "Unable to reject this order.";
		      JOptionPane.showMessageDialog(this, msg,"Error", JOptionPane.ERROR_MESSAGE);
		      return null;
		    }
      }

      // for replace and pending cancel/replace states, check that a matching request exists
      if (exec.OrdStatus.equals("5") || exec.OrdStatus.equals("E") || exec.OrdStatus.equals("6")) {
        // These locals gather the order terms shown on the panel: from the cancel request for
        // status 6, and from the replace request for statuses 5 and E.
        String ordType=null;
        String side=null;
        double ordQty=0;
        double stopPx=0;
        double price=0;
        boolean setPrice=false;

        if (exec.OrdStatus.equals("6")) {
          // A pending-cancel status needs a cancel request on the ticket; without a ticket the
          // request counts as missing.
          OrderCancel oc = originalTicket == null ? null : originalTicket.getLatestOrderCancel();
          if (oc==null) {
      	    JOptionPane.showMessageDialog(this, "OrderCancel is not requested","Error", JOptionPane.ERROR_MESSAGE);
      	    return null;
      	  }
          side = oc.Side;
          ordQty = oc.getOrderQuantity();
          price = oc.getPrice();
        } else {
          // A replace-related status needs a replace request that is still unprocessed.
          OrderReplace or = originalTicket == null ? null : originalTicket.getLatestOrderReplace();

          if (or==null) {
            JOptionPane.showMessageDialog(this, "OrderReplace is not requested","Error", JOptionPane.ERROR_MESSAGE);
      	    return null;
      	  } else if (or.isProcessed()) {
      	    JOptionPane.showMessageDialog(this, "OrderReplace request is already processed","Error", JOptionPane.ERROR_MESSAGE);
            return null;
      	  } else if (Quant.lessEquals(or.getOrderQuantity(), originalTicket.getCumQuantity())) {
      	    JOptionPane.showMessageDialog(this, "You cannot replace since ExecutedQty >= OrderQty", "Error", JOptionPane.ERROR_MESSAGE);
              return null;
      	  }

          // While the replace is pending (E) the panel shows the ticket's current terms; once
          // replaced (5) it shows the new terms from the request.
          if (exec.OrdStatus.equals("E")) {
            ordType = originalTicket.getOrdType();
            side = originalTicket.getSide();
            ordQty = originalTicket.getOrderQuantity();
            stopPx = originalTicket.getStopPx();
            price = originalTicket.getOrderPrice();
          } else {
            ordType = or.OrdType;
            side = or.Side;
            ordQty = or.getOrderQuantity();
            stopPx = or.StopPx;
            price = or.Price;
          }
          // Only the replace branches pass a price on; the pending-cancel branch leaves exec.Price
          // as copied from the ticket.
          setPrice = true;
        }
	      
        // The pending-cancel branch leaves ordType null, so the order type box keeps its current
        // selection.
        if (ordType != null) {
		      OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, ordType));
        }
        SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, side));
        orderQtyField.setValue(new Double(ordQty));

	      // A stop price of 0 or below is not shown, so the field keeps the ticket's stop set
	      // above.
	      if (stopPx > 0) {
	        StopPxField.setValue(new Double(stopPx));
          }

	      if (setPrice) {
		 // only a positive price is set unless zero/negative prices are allowed
		 boolean allowNegativePrice = PropertyFile.getInstance().allowZeroNegativePrice();
		 // Example: a replace price of 0 with zero or negative prices disallowed leaves exec.Price
		 // as copied from the ticket.
		 if (allowNegativePrice || (!allowNegativePrice && price > 0)) {
          		exec.Price = price;
              } 
	      }
      }

      /* a done-for-day ticket only takes further executions if it stays valid over multiple days */
      if (originalTicket != null && originalTicket.getStatus().equals("3") && !isMutiDayValidTicket(originalTicket)) {  	
      	String msgs = "The ticket status already indicates that no further executions are forthcoming.";
      	JOptionPane.showMessageDialog(this,	msgs, "Done for day", JOptionPane.ERROR_MESSAGE);
      	return null;
      }


        // Picks the client order ID: replace statuses use the replace request's ID, cancel and
        // pending-cancel statuses use the cancel request's ID when one exists, and anything else
        // uses the typed Client OrderID. Statuses 5 and E only reach here with a ticket, because
        // the block above returns null when the replace request is missing.
        if (exec.OrdStatus.equals("5") || exec.OrdStatus.equals("E")) {
          OrderReplace or = originalTicket.getLatestOrderReplace();
          if (or==null) {
      	    // Thrown exceptions end in the catch at the bottom, which logs the error, shows it and
      	    // returns null.
      	    throw new Exception("OrderReplace is not requested");
      	  }
          exec.ClOrdID = or.getClOrdID();
        } else if (exec.OrdStatus.equals("4") || exec.OrdStatus.equals("6") ) {
          // With no cancel request, or without a ticket, the typed client order ID is used
          // instead.
          OrderCancel oc = originalTicket == null ? null : originalTicket.getLatestOrderCancel();
          if (oc!=null) {
      	    exec.ClOrdID = oc.getClOrdID();
      	  } else exec.ClOrdID = clOrdIDField.getText().trim();
        } else exec.ClOrdID = clOrdIDField.getText().trim();



      exec.ClientID = clientIDField.getText().trim();
      exec.ExecBroker = execBrokerField.getText().trim();
      exec.ListID = listIDField.getText().trim();

      // Whatever is set here is replaced further down by a new ID from the trade store, so the
      // typed or loaded execution ID never reaches the message.
      if (execIDField.getText().trim().equals("")) {
      	exec.ExecID = "";
      } else {
        exec.ExecID = execIDField.getText();
      }
        
	  // The read-only field holds a display name such as "New", "Cancel" or "Correct", which is
	  // translated back into its code here.
	  exec.ExecTransType = Fields.getValue(Fields.EXECTRANSTYPE, execTransTypeField.getText());
	
      exec.ExecRefID = execRefIDField.getText();
        
      // Index -1 means no reason was picked, and the reason already on the execution stays; a
      // selected reason's code is parsed as an integer.
      if (OrdRejReasonField.getSelectedIndex() != -1) {
        //First, get the equivalent code for the selected display.
        //Then, parse it as an Integer.
        exec.OrdRejReason = Integer.parseInt(Fields.getValue(Fields.ORDREJREASON, (String)OrdRejReasonField.getSelectedItem()));
      }
      exec.Account = AccountField.getText().trim();
        
	 exec.SettlmntTyp = Fields.getValue(Fields.SETTLMNTTYP, (String)SettlmntTypField.getSelectedItem());
	
      // Dates are entered in display form and stored in FIX local-date form, so a date the display
      // parser rejects ends in the catch at the bottom.
      exec.FutSettDate = Dates.formatFixLocalDate(
      	Dates.parseDisplayLocalDate(FutSettDateField.getText())
      );

      exec.setSymbolWithSuffix(SymbolField.getText().trim());
      // With a ticket, the suffix always comes from its order, whatever is typed in the symbol field.
      if (originalTicket != null) exec.setSymbolSfx(originalTicket.getOrder().getSymbolSfx());
      exec.SecurityID = SecurityIDField.getText().trim();


	 exec.IDSource = Fields.getValue(Fields.IDSOURCE, (String)IDSourceField.getSelectedItem());
	
      exec.Issuer = IssuerField.getText().trim();
      exec.SecurityDesc = SecurityDescField.getText().trim();
        
	 exec.Side = Fields.getValue(Fields.SIDE, (String)SideField.getSelectedItem());
	
      // An empty order quantity gives NaN here; updateCalculatedFields has already treated it as 0
      // for the status check.
      exec.setOrderQty(orderQtyField.getDoubleValue());
        
	 exec.OrdType = Fields.getValue(Fields.ORDTYPE, (String)OrdTypeField.getSelectedItem());

      //set the execId (from the trade store, which also starts the id series when no ticket has)
      exec.ExecID = ZConnection.getInstance().getTradeStore().getUniqueId((short)2);

      /* set the price from the panel */
      exec.LastPx = priceField.getDoubleValue();
      // An empty price field becomes 0, which the fill check below then rejects for statuses 1 and
      // 2.
      if (Double.isNaN(exec.LastPx)) {
        exec.LastPx = 0.00;
      }

      /* set the stop price from the panel */
      try {
        // A blank stop field means no stop price (0); a value that cannot be read shows an error
        // and stops the extraction.
        if (StopPxField.getText().trim().equals("")) {
          exec.StopPx = 0.0;
        } else {
          exec.StopPx = StopPxField.getDoubleValue();
        }
      } catch (Exception e) {
		String display = "Stop price is not entered correctly";
		JOptionPane.showMessageDialog(this,display, "Error Message",JOptionPane.ERROR_MESSAGE);
        return null;
      }


      /* verify the exec price is within the confines of the limit price */
      if (exec.OrdType.equals(Fields.getValue(Fields.ORDTYPE, "Limit"))) {
        // The side cast assumes a side is selected; a null selection throws and is handled by the
        // catch at the bottom.
        if (((String)SideField.getSelectedItem()).startsWith("B")) {
          if (originalTicket != null && exec.LastPx > originalTicket.getOrderPrice()) {

            String [] display = new String [] {
              "Price entered is greater than limit price",
              "Would you like to send it anyway?"
            };

            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
            if (paneConst != JOptionPane.YES_OPTION) {
              return null;
            }
          }
        } else if (((String)SideField.getSelectedItem()).startsWith("S")) {
          if (originalTicket != null && exec.LastPx < originalTicket.getOrderPrice()) {

            String [] display = new String [] {
              "Price entered is less than limit price",
              "Would you like to send it anyway?"
            };

            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
            if (paneConst != JOptionPane.YES_OPTION) {
              return null;
            }
          }
        }
      } else if ((exec.OrdStatus.equals("1") || exec.OrdStatus.equals("2")) && (exec.OrdType.equals(Fields.getValue(Fields.ORDTYPE, "Stop limit")))) {
        // Stop-limit fills (statuses 1 and 2) get the same limit confirmation plus a hard check
        // against the stop price entered on the panel.
        if (((String)SideField.getSelectedItem()).startsWith("B")) {
          if (originalTicket != null && exec.LastPx > originalTicket.getOrderPrice()) {

            String [] display = new String [] {
              "Price entered is greater than limit price",
              "Would you like to send it anyway?"
            };

            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
            if (paneConst != JOptionPane.YES_OPTION) {
              return null;
            }
          }

          // A buy must execute at or above its stop. Example: stop 9.50 with a fill at 9.40 is
          // refused; at 9.50 or above it passes.
          if (exec.LastPx < exec.StopPx) {
            String display = "Stop Price is greater than execution Price";
            JOptionPane.showMessageDialog(this,display, "Error Message",JOptionPane.ERROR_MESSAGE);
            return null;
          }
        } else if (((String)SideField.getSelectedItem()).startsWith("S")) {
          if (originalTicket != null && exec.LastPx < originalTicket.getOrderPrice()) {

            String [] display = new String [] {
              "Price entered is less than limit price",
              "Would you like to send it anyway?"
            };

            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
            if (paneConst != JOptionPane.YES_OPTION) {
              return null;
            }
          }

          // A sell must execute at or below its stop. Example: stop 20 with a fill at 20.10 is
          // refused.
          if (exec.LastPx > exec.StopPx) {
            String display = "Stop Price is less than execution Price";
            JOptionPane.showMessageDialog(this,display, "Error Message",JOptionPane.ERROR_MESSAGE);
            return null;
          }
        }
      }
      exec.Currency = CurrencyField.getText().trim();
        
	 exec.TimeInForce = Fields.getValue(Fields.TIMEINFORCE, (String)TimeInForceField.getSelectedItem());
	
      exec.ExpireTime = Dates.formatFixLocalTimestamp(
      	Dates.parseDisplayLocalTimestamp(ExpireTimeField.getText())
      );
        
	 exec.Rule80A = Fields.getValue(Fields.RULE80A, (String)Rule80AField.getSelectedItem());

      exec.setLastShares(lastSharesField.getDoubleValue());

      // Partial fills and fills need a positive quantity and price, except in cancel mode, where
      // those fields are blank by design.
      if ((exec.OrdStatus.equals("1") || exec.OrdStatus.equals("2")) && (transactionType != CANCEL)) {
        // Quant.lessEquals compares quantities with the Quant rules rather than plain ==, so a
        // quantity that counts as 0 is rejected too.
        if (Quant.lessEquals(exec.getLastQuantity(), 0)) {
          String display = "Fill qty is invalid, set a valid fill qty";
          JOptionPane.showMessageDialog(this,display, "Error Message", JOptionPane.ERROR_MESSAGE);
          return null;
        }
        if ((exec.LastPx <= 0) || Double.isNaN(exec.LastPx)) {
          String display = "Fill price is invalid, set a valid fill price";
          JOptionPane.showMessageDialog(this,display, "Error Message", JOptionPane.ERROR_MESSAGE);
          return null;
        }  
      }

      // Only the replaced status keeps the price taken from the replace request. Every other
      // status reports the ticket's order price; without a ticket it stays 0.
      if (originalTicket != null && !(exec.OrdStatus.equals("5")))   {
        exec.Price = originalTicket.getOrderPrice();
      }


        
	 exec.LastCapacity = Fields.getValue(Fields.LASTCAPACITY, (String)LastCapacityField.getSelectedItem());
	
      // The filled quantity comes from the field updateCalculatedFields has just written.
      exec.setCumQty(cumQtyField.getDoubleValue());

      // Any text that new Double cannot parse gives an average price of 0 instead of an error.
      try{
      	if (avgPxField.getText().trim().equals("")) {
        	exec.AvgPx = 0.00;
        } else {
          exec.AvgPx = (new Double(avgPxField.getText().trim())).doubleValue();
        }
      } catch (Exception e) {
        exec.AvgPx = 0.00;
      }
      
      // After all the fields updated, set the order status for partially filled and filled orders

      if (Quant.greater(exec.getLastQuantity(), 0)) {
        // The status is recomputed from the fill regardless of what was chosen. Example: order
        // 500, 150 filled, a new fill of 350 gives 500, so the status becomes 2; a fill of 100
        // gives 250, so it becomes 1. The filled check uses exact equality, and a total above the
        // order quantity keeps the chosen status. Without a ticket the total is the Filled field,
        // which holds this fill.
        double totalqty = originalTicket == null ? exec.getCumQty() : originalTicket.getCumQuantity() + exec.getLastQuantity();
        if (totalqty == exec.getOrderQuantity()) {
          exec.OrdStatus = "2";
        } else if (Quant.less(totalqty, exec.getOrderQuantity()) && Quant.greater(totalqty, 0)) {
          exec.OrdStatus = "1";
        } else if (totalqty == 0) {
          exec.OrdStatus = "0";
        }
      }

      exec.TradeDate = Dates.formatFixLocalDate(
      	Dates.parseDisplayLocalDate(TradeDateField.getText())
      );

      // With nothing selected the report-to-exchange flag is sent empty.
      if (ReportToExchField.getSelectedItem() == null) {
        exec.ReportToExch = "";
      } else {
        exec.ReportToExch = (String)ReportToExchField.getSelectedItem();
      }

      // A blank commission keeps the value copied from the ticket; text that is not a number
      // throws and ends in the catch at the bottom.
      if (!(CommissionField.getText().trim().equals(""))) {
        Double d = new Double(CommissionField.getText());
        exec.Commission = (d).doubleValue();
      }
      
	 exec.CommType = Fields.getValue(Fields.COMMTYPE, (String)CommTypeField.getSelectedItem());
	
      // Unlike commission, a blank net money is set to 0 rather than kept from the ticket.
      if (NetMoneyField.getText().trim().equals("")) {
      	exec.NetMoney = 0;
      } else {
        Double d = new Double(NetMoneyField.getText());
        exec.NetMoney = (d).doubleValue();
      }

      if (!(SettlCurrAmtField.getText().trim().equals(""))) {
        Double d = new Double(SettlCurrAmtField.getText());
        exec.SettlCurrAmt = (d).doubleValue();
      }

      exec.SettlCurrency = SettlCurrencyField.getText().trim();
      exec.Text = ExecTextField.getText().trim();
      exec.SenderSubID = SenderSubIDField.getText().trim();
      exec.SenderCompID = SenderCompIDField.getText().trim();
      // Both targets are null when nothing is selected in their lists.
      exec.TargetSubID = (String)TargetSubIDField.getSelectedItem();
      exec.TargetCompID = (String)TargetCompIDField.getSelectedItem();
      
      // With a ticket and a paper sending firm, the sub ID becomes the ticket's target firm.
      if (originalTicket != null && OrderData.isPaper(exec.SenderCompID)) {
        exec.SenderSubID = originalTicket.getTargetCompID();
      }
      
 	// The time must look like hh:mm:ss: at most 8 characters, with digits at positions 0-1, 3-4
 	// and 6-7; the separators are not checked. Example: "09:30:15" passes, while "9:30:15" fails
 	// because "9:" is not a number. The value is checked but not copied into the execution.
 	String time = TimeField.getText().trim();
 	if (time.equals("")) {
 		JOptionPane.showMessageDialog(this,"No Value for Time");
 		return null;
 	} else {
 		try { 						
 				// Strings shorter than 8 characters fail through the substring calls throwing,
 				// which the catch turns into the same message.
 				if(time.length() > 8) throw new Exception();
 					
 				int hour = Integer.parseInt(time.substring(0, 2));
 				if (hour > 24 || hour < 0) throw new Exception();
 				
 				int minute = Integer.parseInt(time.substring(3, 5));
 				if (minute > 59 || minute < 0) throw new Exception();
 				
 				int second = Integer.parseInt(time.substring(6, 8));
 				if (second > 59 || second < 0) throw new Exception();
 		
 		} catch (Exception e) {
 			JOptionPane.showMessageDialog(this,"Invalid Time Format");
 			return null;
 		}
 	}
    
      
      // Sending time and transaction time are both the current UTC time, not the fill time typed
      // on the panel.
      exec.SendingTime = Dates.getFixUtcTimestamp();
      exec.TransactTime = exec.SendingTime;
      
      // Re-synced because the status may have been recomputed from the fill quantity above.
      exec.ExecType = exec.OrdStatus;

      /* now set leaves quantity after all the transformations have been made if not 0 */
      exec.setLeavesQty(exec.getOrderQuantity() - exec.getCumQty());
      // Leaves quantity is order quantity minus filled quantity, except for statuses that end the
      // order (cancelled, expired, done for day, stopped, suspended, according to
      // handleOrdStatus), which report 0. Example: order 500 with 150 filled gives 350, but status
      // 4 gives 0.
      if(exec.ExecType.equals("4")||exec.ExecType.equals("C")||exec.ExecType.equals("3")||exec.ExecType.equals("7")||exec.ExecType.equals("9")) {
      	exec.setLeavesQty(0);
      }      
      
      return exec;
    } catch (Throwable t) {
      // Any failure in the extraction, parse errors included, is logged and shown, and null tells
      // handleOK not to send.
      Log.error("ExecutionPanel", "getFields", t);
      ErrorMessages.showError(t);
    }
    return null;
  }

  /**
   * Formats a numeric string with grouping and four decimals, using the default locale's symbols.
   * Example: "1234.5" gives "1,234.5000" in an English locale; text that is not a number throws
   * NumberFormatException.
   */
  public static String getPrice (String Price) {
		// The cast relies on the default NumberFormat instance being a DecimalFormat, which is
		// what allows applyPattern.
		DecimalFormat dblformat = (DecimalFormat) NumberFormat.getInstance();
		dblformat.applyPattern("#,##0.0000");
		return dblformat.format(new Double(Price));
	}  

  /**
   * Fills the panel from the ticket and its order for a new fill or a status report; ticket must
   * be set. Quantity and price are left empty for the user to enter, and the filled quantity and
   * average price show the ticket's current totals.
   */
  public void loadFields() {

    Ticket originalTicket = ticket;
    ZOrder order = originalTicket.getOrder();
    
    // Both the ticket ID and order ID fields show the order's ID here.
    ticketIDField.setText(order.getOrderID());
    orderIDField.setText(originalTicket.getOrder().getOrderID());
    clOrdIDField.setText(originalTicket.getClOrdID());
    clientIDField.setText(order.ClientID);
    execBrokerField.setText(order.ExecBroker);
    AccountField.setText(order.Account);

    SettlmntTypField.setSelectedItem(Fields.getDisplay(Fields.SETTLMNTTYP, order.SettlmntTyp));

    FutSettDateField.setText(Dates.formatDisplayLocalTimestamp(
    	Dates.parseFixLocalTimestamp(order.FutSettDate)
    ));

    SymbolField.setText(order.getSymbolWithSuffix());

    SecurityIDField.setText(order.SecurityID);
    IDSourceField.setSelectedItem(Fields.getDisplay(Fields.IDSOURCE, order.IDSource));
    IssuerField.setText(order.Issuer);
    SecurityDescField.setText(order.SecurityDesc);
    SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, order.Side));
    orderQtyField.setValue(new Double(originalTicket.getOrderQuantity()));
    // Status 1 is selected, and handleOrdStatus is called directly so the quantity and price
    // editability matches that status (in cancel mode it returns at once).
    ordStatusComboBox.setSelectedValue("1");
    this.handleOrdStatus(ordStatusComboBox.getSelectedValue());

    OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, originalTicket.getOrdType()));
    priceField.setValue(null);
    
    // A negative stop price on the order leaves the stop field empty.
    if (order.StopPx >= 0)
        StopPxField.setValue(new Double(order.StopPx)); 
    
    CurrencyField.setText(order.Currency);
    TimeInForceField.setSelectedItem(Fields.getDisplay(Fields.TIMEINFORCE, originalTicket.getTimeInForce()));
    ExpireTimeField.setText(Dates.formatDisplayLocalTimestamp(Dates.parseFixLocalTimestamp(originalTicket.getExpireTime())));

    if (order.Commission >= 0)
        CommissionField.setText(String.valueOf(order.Commission));
    CommTypeField.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, order.CommType));

    Rule80AField.setSelectedItem(Fields.getDisplay(Fields.RULE80A, order.Rule80A));
    lastSharesField.setValue(null);
    LastPxField.setText("");

    cumQtyField.setValue(new Double(originalTicket.getCumQuantity()));
    avgPxField.setValue(new Double(originalTicket.getAvgPx()));

  	SettlCurrencyField.setText(order.SettlCurrency);
	
    // Sender fields: a manual entry is sent as PAPER with no sub ID, an outbound ticket uses the
    // user's own firm and ID, and an inbound ticket answers as the party the order was addressed
    // to.
    if(type.equals("manual")) {
      SenderSubIDField.setText("");
      SenderCompIDField.setText("PAPER");    	
    }

  	else if (originalTicket.isOutbound()) {
    SenderSubIDField.setText(userProfile.getSubId());
    SenderCompIDField.setText(userProfile.getCompId());
  	} else {
    SenderSubIDField.setText(order.TargetSubID);
    SenderCompIDField.setText(order.TargetCompID);
  	}
    // Order matters: selecting the firm and refreshing its trader list must come before selecting
    // the trader, because the refresh replaces the list's items.
    TargetCompIDField.setSelectedItem(order.SenderCompID);
    handleTargetCompIDChange();
    TargetSubIDField.setSelectedItem(order.SenderSubID);
    
  }

  /** Method to automatically load the fields of the panel based on the parameter. */
  public void loadFields(Execution exec) {

    // Copies an execution into the fields for cancel and correct; the mode methods then blank or
    // move some of these values.
    ticketIDField.setText(exec.TicketID);
    orderIDField.setText(exec.getOrderID());
    clOrdIDField.setText(exec.ClOrdID);

    clientIDField.setText(exec.ClientID);
    execBrokerField.setText(exec.ExecBroker);
    listIDField.setText(exec.ListID);
    execIDField.setText(String.valueOf(exec.ExecID));

	execTransTypeField.setText(Fields.getDisplay(Fields.EXECTRANSTYPE, exec.ExecTransType));
	
    // ExecRefID shows the loaded execution's own ID; the cancel and correct methods rely on
    // execIDField holding that ID afterwards.
    execRefIDField.setText(exec.ExecID);


	ordStatusComboBox.setSelectedValue(exec.OrdStatus);
    // The rejection reason is shown only for rejected executions (status 8).
    if (exec.OrdStatus.equals("8")) 
		OrdRejReasonField.setSelectedItem(Fields.getDisplay(Fields.ORDREJREASON, String.valueOf(exec.OrdRejReason)));
        
    AccountField.setText(exec.Account);

	SettlmntTypField.setSelectedItem(Fields.getDisplay(Fields.SETTLMNTTYP, exec.SettlmntTyp));
    
    FutSettDateField.setText(Dates.formatDisplayLocalTimestamp(
    	Dates.parseFixLocalTimestamp(exec.FutSettDate)
    ));
    
    SymbolField.setText(exec.getSymbolWithSuffix());
    SecurityIDField.setText(exec.SecurityID);

	IDSourceField.setSelectedItem(Fields.getDisplay(Fields.IDSOURCE, exec.IDSource));
    
    IssuerField.setText(exec.Issuer);
    SecurityDescField.setText(exec.SecurityDesc);

	SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, exec.Side));
	
    orderQtyField.setValue(new Double(exec.getOrderQuantity()));

	OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, exec.OrdType));
	    
    priceField.setValue(new Double(exec.LastPx));
    if(exec.StopPx >= 0)
        StopPxField.setValue(new Double(exec.StopPx));
    
    CurrencyField.setText(exec.Currency);

	TimeInForceField.setSelectedItem(Fields.getDisplay(Fields.TIMEINFORCE, exec.TimeInForce));
	
    ExpireTimeField.setText(Dates.formatDisplayLocalTimestamp(
    	Dates.parseFixLocalTimestamp(exec.ExpireTime)
    ));
  
	Rule80AField.setSelectedItem(Fields.getDisplay(Fields.RULE80A, exec.Rule80A));
	
    // The quantity and price fields hold the loaded fill, while the "Total Price" text field shows
    // the same price formatted with four decimals.
    lastSharesField.setValue(new Double(exec.getLastQuantity()));
    LastPxField.setText(getPrice(String.valueOf(exec.LastPx)));

    LastCapacityField.setSelectedItem(Fields.getDisplay(Fields.LASTCAPACITY, exec.LastCapacity));

    cumQtyField.setValue(new Double(exec.getCumQty()));
    avgPxField.setValue(new Double(exec.AvgPx));
    TradeDateField.setText(Dates.formatDisplayLocalTimestamp(
    	Dates.parseFixLocalTimestamp(exec.TradeDate)
    ));
    
    ReportToExchField.setSelectedItem(exec.ReportToExch);

    if (exec.Commission >= 0)
        CommissionField.setText(String.valueOf(exec.Commission));

    CommTypeField.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, exec.CommType));

    NetMoneyField.setText(String.valueOf(exec.NetMoney));
  	SettlCurrAmtField.setText(String.valueOf(exec.SettlCurrAmt));
  	SettlCurrencyField.setText(exec.SettlCurrency);

    ExecTextField.setText(exec.Text);

    // Same sender rules as in the other loadFields, except that without a ticket the user's own
    // firm and ID are used.
    if(type.equals("manual")) {
      SenderSubIDField.setText("");
      SenderCompIDField.setText("PAPER");
    } else {
      Ticket originalTicket = ticket;
      if (originalTicket != null && !originalTicket.isOutbound()) {
        SenderSubIDField.setText(originalTicket.getTargetSubID());
        SenderCompIDField.setText(originalTicket.getTargetCompID());
      } else {
        SenderSubIDField.setText(userProfile.getSubId());
        SenderCompIDField.setText(userProfile.getCompId());
      }
    }
    // Firm first, refresh, then trader, for the same reason as in loadFields().
    TargetCompIDField.setSelectedItem(exec.TargetCompID);
    handleTargetCompIDChange();
    TargetSubIDField.setSelectedItem(exec.TargetSubID);


    SendingDateField.setText(exec.SendingDate);
    SendingTimeField.setText(exec.SendingTime);


  }


  /** Method to automatically load the fields of the panel based on the parameter. */
  public void loadFields(FillInfo fillInfo) {
       
    // Loads a fill summary for cancel and correct; ticket must be set, and only the fill's order
    // ID, execution ID, quantity and price come from fillInfo, the rest from the ticket.
    Ticket originalTicket = ticket;
    ticketIDField.setText(originalTicket.getID());
    orderIDField.setText(fillInfo.getOrderID());
    clOrdIDField.setText(originalTicket.getClOrdID());

    // The fill's execution ID ends up in execIDField, which the cancel and correct methods copy
    // into ExecRefID.
    execIDField.setText(String.valueOf(fillInfo.getExecID()));

    ExpireTimeField.setValue(null);
    SymbolField.setText(originalTicket.getOrder().getSymbolWithSuffix());
    SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, originalTicket.getSide()));
    
    lastSharesField.setValue(new Double(fillInfo.getQuantity()));
    LastPxField.setText(getPrice(String.valueOf(fillInfo.getPrice())));

    priceField.setValue(new Double(fillInfo.getPrice()));
    
    orderQtyField.setValue(new Double(originalTicket.getOrderQuantity()));
    OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, originalTicket.getOrdType()));

    TradeDateField.setValue(null);

    // sender fields depend on paper entry and on outbound or inbound tickets
    if(type.equals("manual")) {
      SenderSubIDField.setText("");
      SenderCompIDField.setText("PAPER");
    } else if (originalTicket != null && !originalTicket.isOutbound()) {
        SenderSubIDField.setText(originalTicket.getTargetSubID());
        SenderCompIDField.setText(originalTicket.getTargetCompID());
    } else {
        SenderSubIDField.setText(userProfile.getSubId());
        SenderCompIDField.setText(userProfile.getCompId());
    }
    TargetCompIDField.setSelectedItem(originalTicket.getSenderSubID());
    handleTargetCompIDChange();
    TargetSubIDField.setSelectedItem(originalTicket.getSenderSubID());

  }

  /**
   * Returns the local time as hh:mm:ss, a 12-hour clock, so 14:05:09 shows as "02:05:09".
   */
  public String getCurrentTime() {
	Date now = new Date();	
	// The pattern yields exactly 8 characters, which fits the time check in
	// extractExecutionFromGUI.
	SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm:ss");	
	
	return formatter.format(now);
  }
      
  /** Method to set the panel elements editable or uneditable. */
  private void setFieldsEditable(boolean val) {

    // Text fields use setEditable and combo boxes use setEnabled, since a combo's editable flag
    // controls typed input rather than whether a selection can be made; the computed and identity
    // fields are not touched here and stay read-only.
    ticketIDField.setEditable(val);
    orderIDField.setEditable(val);
    clOrdIDField.setEditable(val);
    clientIDField.setEditable(val);
    execBrokerField.setEditable(val);
    listIDField.setEditable(val);
    ordStatusComboBox.setEnabled(val);

    OrdRejReasonField.setEnabled(val);
    AccountField.setEditable(val);
    SettlmntTypField.setEnabled(val);
    FutSettDateField.setEditable(val);
    SymbolField.setEditable(val);
    SecurityIDField.setEditable(val);
    IDSourceField.setEnabled(val);
    IssuerField.setEditable(val);
    SecurityDescField.setEditable(val);
    SideField.setEnabled(val);
    orderQtyField.setEditable(val);
    OrdTypeField.setEnabled(val);
    priceField.setEditable(val);
    StopPxField.setEditable(val);
    CurrencyField.setEditable(val);
    TimeInForceField.setEnabled(val);
    ExpireTimeField.setEditable(val);
    Rule80AField.setEnabled(val);
    lastSharesField.setEditable(val);
    LastPxField.setEditable(val);
    LastCapacityField.setEnabled(val);
    ReportToExchField.setEnabled(val);
    CommissionField.setEditable(val);
    CommTypeField.setEnabled(val);
    MiscFeeAmtField.setEditable(val);
    MiscFeeCurrField.setEditable(val);
    MiscFeeTypeField.setEnabled(val);
    NetMoneyField.setEditable(val);
    SettlCurrAmtField.setEditable(val);
    SettlCurrencyField.setEditable(val);
    ExecTextField.setEditable(val);
    TargetSubIDField.setEnabled(val);
    TargetCompIDField.setEnabled(val);
    buttonAdd.setEnabled(val);
    buttonDel.setEnabled(val);
    TimeField.setEnabled(val);

  }

  /** Makes the order-related fields read-only. */
  public void disableOrderFields() {
    // Called after setFieldsEditable(true) to lock the terms that come from the order while
    // leaving the fill-specific fields (quantity, execution price, status, time, fees, text)
    // editable.
    ticketIDField.setEditable(false);
    orderIDField.setEditable(false);
    clOrdIDField.setEditable(false);

    AccountField.setEditable(false);
    SettlmntTypField.setEnabled(false);
    FutSettDateField.setEditable(false);
    SymbolField.setEditable(false);
    SecurityIDField.setEditable(false);
    IDSourceField.setEnabled(false);
    IssuerField.setEditable(false);
    SecurityDescField.setEditable(false);
    SideField.setEnabled(false);
    orderQtyField.setEditable(false);
    OrdTypeField.setEnabled(false);
    LastPxField.setEditable(false);
    StopPxField.setEditable(false);
    CurrencyField.setEditable(false);
    ExpireTimeField.setEditable(false);
    Rule80AField.setEnabled(false);
    ReportToExchField.setEnabled(false);
    CommissionField.setEditable(false);
    CommTypeField.setEnabled(false);
    SettlCurrencyField.setEditable(false);
    // On a combo box setEditable only turns off typed entry; the targets can still be chosen from
    // their lists.
    TargetCompIDField.setEditable(false);
    TargetSubIDField.setEditable(false);
    TradeDateField.setEditable(false);
    
  }

  /**
   * Switches the fill quantity and price on or off; in cancel mode nothing changes, so the blanked
   * values stay read-only.
   */
  private void activateFields(boolean mode) {
  if(transactionType == CANCEL)
    return;
  
  lastSharesField.setEditable(mode);
  priceField.setEditable(mode);

  // Disabling also clears both values, so a non-fill status never carries a leftover quantity or
  // price into the execution.
  if(!mode) {
    lastSharesField.setValue(null);
    priceField.setValue(null);
  }
  }

  /**
   * Maps a status code to whether a fill can be entered: only 1 (partial fill) and 2 (fill) enable
   * quantity and price, and every other listed status disables and clears them.
   */
  private void handleOrdStatus(String orderstatus) {
  if(transactionType == CANCEL)
    return;  
  // An empty status is treated as 0 (new), which disables the fill fields.
  if(orderstatus.equals(""))
    orderstatus = "0";

  // Only the first character is examined; a code not listed leaves the fields as they are.
  switch (orderstatus.charAt(0)) {
  case '1': //partial fill
    activateFields(true);
    break;

  case '2': //fill
    activateFields(true);
    break;

  case '8': //reject 
    activateFields(false);
    break;

  case '5': //replaced
    activateFields(false);
    break;

  case '4': //cancelled
    activateFields(false);
    break;
      
  case '0': //new
    activateFields(false);
    break;

  case '7': //stopped
    activateFields(false);
    break;

  case '6': //pending cancel
    activateFields(false);
    break;

  case '3': //done for day
    activateFields(false);
    break;

  case 'A': //pending new
    activateFields(false);
    break;

  case 'C': //order is expired
    activateFields(false);
    break;

  case 'E': //pending replace
    activateFields(false);
    break;

  case '9': //suspended order
    activateFields(false);
    break;

  case 'B': //calculated
    activateFields(false);
    break;

  case 'D':
    activateFields(false);
    break;
  }
  }

  /**
   * Builds the tabs and buttons; it must run before initializeGuiData and setFieldsEditable, which
   * use the fee table model, the fee buttons and the tab pane created here.
   */
  private void drawComponents() {
    tabbedPane = new JTabbedPane();
    // The Basic tab is added first and selected; each mode method selects index 0 again, so the
    // panel always opens on it.
    tabbedPane.addTab("Basic", createBasicPanel());
    tabbedPane.setSelectedIndex(0);
    tabbedPane.addTab("Additional", createAdditionalPanel());
    tabbedPane.addTab("Order Detail", createOrderDetailPanel());
    tabbedPane.addTab("Fees", createFeePanel());
    
    setLayout(new BorderLayout());
    add(tabbedPane, BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);
    setVisible(true);

  }

  /**
   * Refreshes the trader list when the target firm changes.
   */
  public void itemStateChanged(ItemEvent event) {

    // Only the target firm box is handled; events from any other source are ignored.
    Object source = event.getSource();

    if (source == TargetCompIDField) {
      handleTargetCompIDChange();
      return;
    }
  }
  /**
   * Replaces the "To" list with the traders of the selected target firm; no selection or an
   * unknown firm leaves the list as it is.
   */
  private void handleTargetCompIDChange() {
  	//populate the trader target from the selected TargetCompID
  	JComboBox cb = TargetCompIDField;
  	String selected = (String)cb.getSelectedItem();
  	if (targets.isTarget(selected)) {
  		String[] _traders = targets.getTraders(selected);
  		TargetSubIDField.removeAllItems();
  		for (int i = 0; i < _traders.length; i++) {
  			// Each addItem holds the lock of the trader box while adding.
  			synchronized(TargetSubIDField) {
  				TargetSubIDField.addItem(_traders[i]);
  			}
  		}
  	}
  }
  
  /**
   * The entry type must be set before the mode method is called, because the sender fields are
   * chosen from it while loading; "manual" makes the sender PAPER with no sub ID.
   */
  public void setType(String exectype) {
    type = exectype;
  }




  /**
   * Prepares an unsolicited execution: no ticket, every field editable, and the sender taken from
   * the user's profile whatever the entry type.
   */
  public void newExecution() {
  	ticket = null;
  	tabbedPane.setSelectedIndex(0);
  	transactionType = UNSOLICITED;
  	// The target firm is picked among the destinations whose traders the To list offers.
  	TargetCompIDField.removeAllItems();
  	// The firm list is filled before initializeGuiData, which then clears the selection, so the
  	// user has to choose a target firm.
  	String[] firms = targets.getFirms();
  	for (int i = 0; i < firms.length; i++) TargetCompIDField.addItem(firms[i]);
  	// Resetting here also blanks the sender fields, which is why they are set again afterwards.
  	initializeGuiData();
    SenderSubIDField.setText(userProfile.getSubId());
    SenderCompIDField.setText(userProfile.getCompId());
  	setFieldsEditable(true);
  	execTransTypeField.setText("New");
    ordStatusComboBox.setSelectedValue("0");
  }

  /**
   * Prepares a new fill against a ticket: the ticket is recorded for the calculations and checks,
   * fields are reset and opened, the order's terms are locked, and loadFields fills them from the
   * ticket.
   */
  public void newExecution(Ticket ticket, String execType) {

  	this.ticket = ticket;
  	tabbedPane.setSelectedIndex(0);
  	transactionType = NEW;
  	initializeGuiData();
  	setFieldsEditable(true);
  	disableOrderFields();
    ordStatusComboBox.setSelectedValue(execType);
  	execTransTypeField.setText("New");

    

    if(type.equals("manual")) {
      SenderSubIDField.setText("");
      SenderCompIDField.setText("PAPER");
    }
    else if (ticket.isOutbound()) {
      SenderSubIDField.setText(userProfile.getSubId());
      SenderCompIDField.setText(userProfile.getCompId());
    } else {
      SenderSubIDField.setText(ticket.getTargetSubID());
      SenderCompIDField.setText(ticket.getTargetSubID());
    }
  	// The target lists are seeded with the order's own sender firm and trader, so by default the
  	// fill goes back to whoever sent the order.
  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();
    TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());
    SymbolField.setText(ticket.getOrder().getSymbol());
  	// loadFields runs last, so the values it sets (symbol with suffix, status, sender fields) take
  	// effect over those set above.
  	loadFields();
  }
  
  /**
   * New execution without a ticket: opens read-only with the reject status selected.
   */
  public void newExecution( ArrayList ticketList) {

  	// Opens a fully read-only form with the rejection status selected.
  	tabbedPane.setSelectedIndex(0);
  	transactionType = NEW;
  	initializeGuiData();
  	// With every field disabled, including the status box, the time field and the fee buttons, the
  	// user can only confirm or cancel.
  	setFieldsEditable(false);
  	disableOrderFields();
    ordStatusComboBox.setSelectedValue("8");
  	execTransTypeField.setText("New");

    if(type.equals("manual")) {
      SenderSubIDField.setText("");
      SenderCompIDField.setText("PAPER");
    }
    else {
    SenderSubIDField.setText(userProfile.getSubId());
    SenderCompIDField.setText(userProfile.getCompId());
    }
  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();
  }


  /**
   * Prepares the cancellation of a recorded execution: fields are read-only, loaded from the
   * execution, and updateCalculatedFields later subtracts that execution from the ticket's totals.
   */
  public void cancelExecution(Ticket ticket, Execution exec) {
  	this.ticket = ticket;
  	originalExec = exec;

  	tabbedPane.setSelectedIndex(0);
  	transactionType = CANCEL;
  	initializeGuiData();
  	setFieldsEditable(false);


  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();

    TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

    loadFields(exec);

	// The fill values are blanked after loading, because a cancel carries no new quantity or
	// price.
	LastPxField.setText("");
	lastSharesField.setValue(null);
	priceField.setValue(null);
	// execIDField still holds the original execution's ID from loadFields, which becomes the
	// reference ID of the cancel.
	execRefIDField.setText(execIDField.getText());
	execTransTypeField.setText("Cancel");    

  }

  /**
   * Same as the other cancelExecution, but the fill being cancelled is described by fillInfo,
   * which the calculations then use in place of originalExec.
   */
  public void cancelExecution(Ticket ticket, FillInfo fillInfo) {
  	this.ticket = ticket;
  	this.fillInfo = fillInfo;

  	tabbedPane.setSelectedIndex(0);
  	transactionType = CANCEL;
  	
  	initializeGuiData();
  	setFieldsEditable(false);


  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();

    TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

    loadFields(fillInfo);

	LastPxField.setText("");
	lastSharesField.setValue(null);
	priceField.setValue(null);
	execRefIDField.setText(execIDField.getText());
	execTransTypeField.setText("Cancel");    

  }
  

  /**
   * Prepares the correction of a recorded execution: the fill fields stay editable, the order
   * terms are locked, and the new values replace the old fill in updateCalculatedFields.
   */
  public void CorrectExecution(Ticket ticket, Execution exec) {
  	this.ticket = ticket;
  	this.originalExec = exec;

  	tabbedPane.setSelectedIndex(0);
  	transactionType = CORRECT;
  	initializeGuiData();
  	setFieldsEditable(true);
  	disableOrderFields();

  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();

    TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());    

  	// Loading happens after the target lists are seeded, so the execution's targets are selected
  	// from that list.
  	loadFields(exec);

  	execTransTypeField.setText("Correct");
  	// The old ID moves to ExecRefID and ExecID is blanked; extractExecutionFromGUI assigns a new
  	// ID from the trade store.
  	execRefIDField.setText(execIDField.getText());
  	execIDField.setText("");
  }

	/**
	 * Same as the other CorrectExecution, but driven by fillInfo.
	 */
	public void CorrectExecution(Ticket ticket, FillInfo fillInfo) {
  	this.ticket = ticket;
  	this.fillInfo = fillInfo;

  	tabbedPane.setSelectedIndex(0);
  	transactionType = CORRECT;
  	initializeGuiData();
  	setFieldsEditable(true);
  	disableOrderFields();

  	TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();

    TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());    

  	loadFields(fillInfo);
	// loadFields(FillInfo) does not set the currency, so it is taken from the ticket's order here.
	CurrencyField.setText(ticket.getOrder().Currency);

  	execTransTypeField.setText("Correct");
  	execRefIDField.setText(execIDField.getText());
  	execIDField.setText("");
  }


    /**
     * Prepares a status report: everything is read-only except the status box, and
     * updateCalculatedFields reports the ticket's own totals.
     */
    public void statusExecution(Ticket ticket) {
  	this.ticket = ticket;

  	tabbedPane.setSelectedIndex(0);
  	transactionType = STATUS;
  	initializeGuiData();
  	setFieldsEditable(false);
  	// Re-enabled after setFieldsEditable(false) so that the status to report can still be chosen.
  	ordStatusComboBox.setEnabled(true);
	  execTransTypeField.setText("Status");
		TargetCompIDField.removeAllItems();
  	TargetSubIDField.removeAllItems();
    	TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
    	TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

  	loadFields();
  }

  /**
   * Checks a ticket-bound execution against the order's quantity limits, then runs the general
   * message validation; any failure is thrown for saveAndSend to show.
   */
  private void validate(Execution exec, Ticket tic ) throws Exception {
    ZOrder order = tic.getOrder();
    lastSharesField.setValue(new Double(exec.getLastQuantity()));
    // Only new fills and corrections are checked against minimum and display quantity; cancels and
    // status reports skip these checks.
    if (order != null && (transactionType==NEW || transactionType==CORRECT)) {
      // Example: with a minimum of 100 a fill of 50 is refused; a fill of 0 is not checked, and a
      // minimum of 0 disables the check.
      if (Quant.greater(order.getMinQuantity(), 0) && Quant.greater(exec.getLastQuantity(), 0) && Quant.less(exec.getLastQuantity(),order.getMinQuantity())) {
        throw new Exception("The minimum executed qty must be at least " + order.getMinQuantity());
      }
            // Example: with a display quantity of 200 a fill of 300 is refused, while 200 passes.
            if (Quant.greater(order.getDisplayQuantity(), 0) && Quant.greater(exec.getLastQuantity(), order.getDisplayQuantity())) {
        throw new Exception("The maximum executed qty cannot be greater than " + order.getDisplayQuantity());
      }
    }
    // Runs for every execution that reaches this point, after the quantity checks.
    MessageUtilities.validate(exec);
  }

  /**
   * Applies the execution to the ticket on a background thread from the thread factory, so the
   * method returns at once and the result is reported through the progress listener's messages.
   */
  void executeOnTicket(final Ticket ticket,  final Execution exec) {
    // The execution ID and the ticket ID fill the placeholders of the three progress messages.
    String[] replace = { exec.getExecID(), ticket.getID() };

    String runningMsg = ErrorMessages.getMessage("execpanel.exec_on_ticket.running", replace);
    String successMsg = ErrorMessages.getMessage("execpanel.exec_on_ticket.success", replace);
    String failureMsg = ErrorMessages.getMessage("execpanel.exec_on_ticket.failure", replace);
    
    //create a runnable for the thread factory
    Runnable runnable = new Runnable() {
      // The message source is set on the execution before ticket.execute, inside the worker
      // thread.
      public void run() {
        MessageSourceUtility.setCoreActionMessageSource(exec); // set for paper message sourcing
        ticket.execute(exec);
      }
    };

    // create a progress listener reporting the running/success/failure messages
    ThreadFactoryProgressListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg);
    
    //Submit request using thread
    Thread thread = ThreadFactory.getInstance().createThread(runnable, listener);
    // Nothing waits for the thread; saveAndSend closes the dialog right after starting it.
    thread.start();
  }

  /**
   * Sends an execution straight over the connection; SendExecutionThread calls this off the event
   * thread. A failure is shown to the user.
   */
  final void sendExecution(final Execution execution) {
    // The message of any exception from sending is shown in an error dialog, and the exception is
    // not passed on.
    try {
      execution.send(ZConnection.getInstance());
    } catch (Exception e) {
      ErrorMessages.showError(e.getMessage(), "Error");
    }
  }

  /**
   * Final step after extraction: an unsolicited execution is validated and sent directly, while
   * any other is checked against its ticket and executed on it. On success the dialog closes and
   * the fields reset; on failure the message is shown and the dialog stays open.
   */
  private void saveAndSend(Execution exec) {
    try {
      // Unsolicited executions have no ticket, so only the general message validation applies.
      if (transactionType == UNSOLICITED) {
        MessageUtilities.validate(exec);
        // A PAPER execution is validated but not sent over the connection.
        if (!exec.SenderCompID.equals("PAPER"))//do not send outbound PAPER exec
          exec.send(ZConnection.getInstance());
        loadFields(exec);
        closeDialog();
        initializeGuiData();
      }
      else {
    	  // validate throws on the first failed check, so executeOnTicket only runs for an
    	  // execution that passed every check.
    	  validate(exec,ticket);
          executeOnTicket(ticket, exec);
          closeDialog();
          initializeGuiData();
      }
    } catch (Exception e) {
      ErrorMessages.showError(e.getMessage(), "Error");
    }
  }
  
  /**
   * Checks whether the ticket stays valid over multiple days.
   * @param originalTicket
   * @return true if the ticket is GTC or a GTD order that has not expired
   */
  private boolean isMutiDayValidTicket(Ticket originalTicket) {
  	// Time in force 1 (GTC, according to the method's own description) always counts as valid over
  	// multiple days.
  	if("1".equals(originalTicket.getTimeInForce())) {
  		return true;
  	}
  	// Any other time in force is valid only while it is a GTD order whose expire time has not yet
  	// passed.
  	Date now = new Date();
  	if(!isExpiredGTDOrder(originalTicket, now)) {
  		return true;
  	}
  	return false;
  }
  
  /**
   * Checks whether the ticket counts as expired.
   * @param ticket
   * @return false only if the ticket is GTD with an expire time not before now
   */
  private boolean isExpiredGTDOrder(Ticket ticket, Date now) {
    // Only time in force 6 (GTD) can count as not expired; every other value falls through to
    // true.
    if(ticket.getTimeInForce().equalsIgnoreCase("6")) {
      String expireString = ticket.getExpireTime();
      // A GTD ticket with a blank expire time counts as expired.
      if(!StringUtils.isNullOrWhitespace(expireString)) {
        try {
          Date expireDate = Dates.parseFixUtcTimestamp(expireString);
          // An expire time equal to or after now counts as not expired. Example: expiring at 16:00
          // UTC today, checked at 15:59, returns false.
          if(!expireDate.before(now)) {
            return false;
          }
          return true;
        } catch (Exception e) {
          Log.error("ExecutionPanel", "isGTDOrderExpired", "Error parsing expireDate: " + expireString, e);
          // some problem parsing so just return true
          return true;
        }
      }
    }
    // Reached for any ticket that is not GTD, or GTD with a blank expire time.
    return true;
  }  
}

package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.MiscFees;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.zclasses.RemoteTable;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The panel is its own listener: as ActionListener it receives the OK, Cancel, Add and Delete
 * buttons and the status and target firm combos, and as KeyListener it receives key presses from
 * the fill quantity field, where Enter acts like OK. Most state lives in instance fields set by
 * the entry methods, so one panel is reused across dialogs and each entry method resets the form
 * through InitializeFields before loading new values.
 */
public class ExecutionPanel extends JComponent implements KeyListener, ActionListener {
    /**
     * Cleared by the newExecution methods and set by paint once it has moved focus to the fill
     * quantity field, so focus is requested once per new execution rather than on every repaint.
     */
    boolean focusSet = false;
    //
    private JTextField  TicketIDField;
    private JTextField  OrderIDField;
    private JTextField  ClOrdIDField;
    private JTextField  ClientIDField;
    private JTextField  ExecBrokerField;
    private JTextField  ListIDField;
    /**
     * ExecID, ExecTransType and ExecRefID are labels, so the user cannot type in them; the entry
     * methods fill them and getFields reads their text back.
     */
    private JLabel  ExecIDField;
    private JLabel  ExecTransTypeField;
    private JLabel  ExecRefIDField;
    private JComboBox  OrdStatusField;
    private JComboBox  OrdRejReasonField;
    private JTextField  AccountField;
    private JComboBox  SettlmntTypField;
    private DateField   FutSettDateField;
    private JTextField  SymbolField;
    private JTextField  SecurityIDField;
    private JComboBox IDSourceField;
    private JTextField  IssuerField;
    private JTextField  SecurityDescField;
    private JComboBox SideField;
    private JTextField  OrderQtyField;
    private JComboBox OrdTypeField;
    private JTextField  PriceField;
    private JTextField  StopPxField;
    private JTextField  CurrencyField;
    private JComboBox TimeInForceField;
    private DateField   ExpireTimeField;
    private JComboBox Rule80AField;
    private JTextField  LastSharesField;
    private JTextField  LastPxField;
    private JComboBox LastCapacityField;
    /**
     * CumQty and AvgPx are labels written by setCalculatedFields and parsed back by getFields, so
     * their text must stay a plain number; an empty label counts as 0.
     */
    private JLabel  CumQtyField;
    private JLabel  AvgPxField;
    private DateField   TradeDateField;
    private JComboBox ReportToExchField;
    private JTextField  CommissionField;
    private JComboBox CommTypeField;

    /**
     * Input row for one misc fee; the Add button copies these three values into feeModel and
     * clears them.
     */
    private JTextField  MiscFeeAmtField;
    private JTextField  MiscFeeCurrField;
    private JComboBox MiscFeeTypeField;
	/**
	 * Shows feeModel; its selected row is the one Delete removes.
	 */
	private JTable mf_table;


    private JTextField  NetMoneyField;
    private JTextField  SettlCurrAmtField;
    private JTextField  SettlCurrencyField;
    private JTextArea   ExecTextField;
    private JTextField  SenderSubIDField;
    private JTextField  TimeField;
    private JLabel       SenderCompIDField;
    private JComboBox  TargetSubIDField;
    private JComboBox  TargetCompIDField;
    private JTextField  SendingDateField;
    private JTextField  SendingTimeField;
    private JTabbedPane   tabbedPane;
    private JButton        buttonOK, buttonCancel, buttonAdd, buttonDel;
	/**
	 * Rows hold the amount text, the currency text and the fee type's display string; cells are
	 * not editable, so rows change only through Add, Delete and loadFields(Execution).
	 */
	private DefaultTableModel feeModel;
	/**
	 * Column headers passed to setDataVector when loadFields(Execution) replaces the fee rows;
	 * they must match the three columns added in getFeePanel, since setDataVector also replaces
	 * the columns.
	 */
	private Vector mf_cnames;

    private ExecutionEventListener client;
    /**
     * Source of the selectable target firms and of the traders listed for each firm.
     */
    private RemoteTable targets;
    /**
     * Ticket being filled, cancelled, corrected or reported on; null for an unsolicited execution,
     * in which case getFields skips every check against the ticket.
     */
    private Ticket tic;
    /**
     * The earlier execution being cancelled or corrected; setCalculatedFields and getFields use it
     * before fillInfo when both are set. Neither is cleared by InitializeFields, so both keep
     * their last values across entry methods.
     */
    private Execution execution;
    /**
     * One of the constants NEW, CANCEL, CORRECT, STATUS or UNSOLICITED, set by the entry methods;
     * it picks the branch in setCalculatedFields and turns off fill checks and field toggling for
     * CANCEL.
     */
    int transaction_type;
    /**
     * The fill record being cancelled or corrected, used when execution is null.
     */
    private FillInfo fillInfo;
    private ZConnection zconn;
    private UserProfile userProfile;
    /**
     * Set by setType; "manual" makes the loadFields methods and the newExecution methods that take
     * arguments show PAPER as the sending firm with an empty sending sub ID.
     */
    private String type = "";
	/**
	 * ExecutionPanel constructor does all the basic initialisations.
	 */
	 public ExecutionPanel()
	 {
        // Builds a panel with no event listener.
        this(null);
	 }
	 /**
	  * zconn and userProfile are set before createFields because that method reads the user
	  * profile and the remote table. createFields must run before drawComponents, which places the
	  * components it creates and builds the buttons that setEditMode later toggles, and
	  * InitializeFields then blanks everything.
	  */
	 public ExecutionPanel(ExecutionEventListener parent)
	 {
		client = parent;
        zconn = ZConnection.getInstance();
        userProfile = zconn.getUserProfile();
        createFields();
        drawComponents();
        InitializeFields();
	 }
    /*
     * A wrapper to format a string with four fraction digits
     */
    public static String getPrice(String Price){
        // Uses the default locale. In one with "." decimals, "1234.5" becomes "1234.5000". The
        // argument must parse as a double.
        DecimalFormat dblformat = (DecimalFormat) NumberFormat.getInstance();
        dblformat.applyPattern("0.0000");
        return dblformat.format(new Double(Price));
    }

	/**
	 * After a newExecution method clears focusSet, the first paint moves focus to the fill
	 * quantity field; the flag then keeps later repaints from taking focus back.
	 */
	public void paint (Graphics g) {
		super.paint(g);

		// Make the user able to start typing as soon as the dialog pops up
		if (!focusSet) {
			LastSharesField.requestFocus();
			focusSet = true;
		}
	}

    /**
     * Fills the form from the ticket's order for a new fill or a status report; tic must be set.
     * Quantities, status and filled totals come from the ticket, security and settlement data from
     * the order, and the fill quantity and price are left blank for the user.
     */
    public void loadFields() {

        ZOrder order = tic.getOrder();

        TicketIDField.setText(order.getOrderID());
        OrderIDField.setText(tic.getOrder().getOrderID());
        ClOrdIDField.setText(tic.getClOrdID());
        ClientIDField.setText(order.ClientID);
        ExecBrokerField.setText(order.ExecBroker);
        AccountField.setText(order.Account);
        SettlmntTypField.setSelectedItem(Fields.getDisplay(Fields.SETTLMNTTYP, order.SettlmntTyp));

        // An absent settlement date shows the blank date mask "  /  /    ", which getFields
        // recognises after trimming as "/  /" and sends as an empty date.
        if(!order.FutSettDate.equals("") && order.FutSettDate != null )
        {
            FutSettDateField.setText(Fields.getDisplayTime(order.FutSettDate));

        }
        else
            FutSettDateField.setText("  /  /    ");

        SymbolField.setText(order.getSymbolWithSuffix());
        SecurityIDField.setText(order.SecurityID);
        IDSourceField.setSelectedItem(Fields.getDisplay(Fields.IDSOURCE, order.IDSource));
        IssuerField.setText(order.Issuer);
        SecurityDescField.setText(order.SecurityDesc);
        SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, order.Side));
        OrderQtyField.setText(String.valueOf(tic.getOrderQty()));
        // The status starts as code "1" and handleOrdStatus is called directly so the fill
        // quantity and price fields are editable; newExecution(Ticket, String) selects its own
        // status afterwards.
        OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "1"));
        handleOrdStatus(Fields.getValue(Fields.ORDSTATUS, (String)OrdStatusField.getSelectedItem()));
        OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, tic.getOrderType()));
        PriceField.setText("");
        // Stop price
        if (order.StopPx >= 0)
            StopPxField.setText(getPrice(String.valueOf(order.StopPx)));
        CurrencyField.setText(order.Currency);
        TimeInForceField.setSelectedItem(Fields.getDisplay(Fields.TIMEINFORCE, tic.getTimeInForce()));
        if(!order.ExpireTime.equals("") && order.FutSettDate != null )
        {
            ExpireTimeField.setText(Fields.getDisplayTime(order.ExpireTime));
        }
        else
            ExpireTimeField.setText("  /  /    ");
        // Commission
        if (order.Commission >= 0)
            CommissionField.setText(String.valueOf(order.Commission));
        CommTypeField.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, order.CommType));
        Rule80AField.setSelectedItem(Fields.getDisplay(Fields.RULE80A, order.Rule80A));
        // Fill quantity and price start empty for the user to enter; CumQty and AvgPx show the
        // ticket's totals until setCalculatedFields recomputes them on OK.
        LastSharesField.setText("");
        LastPxField.setText("");
        CumQtyField.setText(""+tic.getCumQty());
        AvgPxField.setText(getPrice(""+tic.getAvgPx()));
        SettlCurrencyField.setText(order.SettlCurrency);

        // Sending identity: manual mode reports as PAPER with no sub ID, an outbound ticket sends
        // as the logged-in user, and otherwise the execution goes out under the order's target
        // IDs, the party the order was addressed to.
        if(type.equals("manual"))
        {
            SenderSubIDField.setText("");
            SenderCompIDField.setText("PAPER");
        }
        else
        {
            if(tic.isOutbound())
            {
                SenderSubIDField.setText(zconn.getUserProfile().getSubId());
                SenderCompIDField.setText(zconn.getUserProfile().getCompId());
            }
            else
            {
                SenderSubIDField.setText(order.TargetSubID);
                SenderCompIDField.setText(order.TargetCompID);
            }

        }
        // The reply is addressed to the order's sender. handleTargetCompIDChange refills the
        // trader list for that firm, so the sub ID is selected only afterwards, from the refilled
        // list.
        TargetCompIDField.setSelectedItem(order.SenderCompID);
        handleTargetCompIDChange();
        TargetSubIDField.setSelectedItem(order.SenderSubID);
    }


	/**
	 * Shows an existing execution, for cancel and correct and to redisplay what an unsolicited
	 * send just built. Unlike loadFields(), it shows the execution's own fill quantity, prices and
	 * totals, and the editable price field gets the fill price LastPx.
	 */
	public void loadFields(Execution exec) {
        TicketIDField.setText(exec.TicketID);
        OrderIDField.setText(exec.getOrderID());
        ClOrdIDField.setText(exec.ClOrdID);
        ClientIDField.setText(exec.ClientID);
        ExecBrokerField.setText(exec.ExecBroker);
        ListIDField.setText(exec.ListID);
		ExecIDField.setText(String.valueOf(exec.ExecID));
        ExecTransTypeField.setText(Fields.getDisplay(Fields.EXECTRANSTYPE, exec.ExecTransType));
        ExecRefIDField.setText(String.valueOf(exec.ExecRefID));
        OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, exec.OrdStatus));
        // The reject reason is loaded only for status "8"; otherwise the combo keeps the empty
        // selection from InitializeFields.
        if(exec.OrdStatus.equals("8"))
        {
            OrdRejReasonField.setSelectedItem(Fields.getDisplay(Fields.ORDREJREASON, String.valueOf(exec.OrdRejReason)));
        }
        AccountField.setText(exec.Account);
        SettlmntTypField.setSelectedItem(Fields.getDisplay(Fields.SETTLMNTTYP, exec.SettlmntTyp));

        if(!exec.FutSettDate.equals("") && exec.FutSettDate != null)
        {
            // Settlement and trade dates are shown as stored here, without the getDisplayTime
            // conversion used for the expire time and in loadFields().
            FutSettDateField.setText(exec.FutSettDate);
        }
        else
            FutSettDateField.setText("  /  /    ");

        SymbolField.setText(exec.getSymbolWithSuffix());
        SecurityIDField.setText(exec.SecurityID);
        IDSourceField.setSelectedItem(Fields.getDisplay(Fields.IDSOURCE, exec.IDSource));
        IssuerField.setText(exec.Issuer);
        SecurityDescField.setText(exec.SecurityDesc);
        SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, exec.Side));
        OrderQtyField.setText(String.valueOf(exec.OrderQty));
        OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, exec.OrdType));
        PriceField.setText(getPrice(String.valueOf(exec.LastPx)));

        if (exec.StopPx >= 0)
            StopPxField.setText(getPrice(String.valueOf(exec.StopPx)));

        CurrencyField.setText(exec.Currency);
        TimeInForceField.setSelectedItem(Fields.getDisplay(Fields.TIMEINFORCE, exec.TimeInForce));
        if(!exec.ExpireTime.equals("") && exec.FutSettDate != null)
        {
            ExpireTimeField.setText(Fields.getDisplayTime(exec.ExpireTime));
        }
        else
            ExpireTimeField.setText("  /  /    ");

        Rule80AField.setSelectedItem(Fields.getDisplay(Fields.RULE80A, exec.Rule80A));
        LastSharesField.setText(String.valueOf(exec.LastShares));
        LastPxField.setText(getPrice(String.valueOf(exec.LastPx)));
        LastCapacityField.setSelectedItem(Fields.getDisplay(Fields.LASTCAPACITY, exec.LastCapacity));
        CumQtyField.setText(String.valueOf(exec.CumQty));
        AvgPxField.setText(getPrice(String.valueOf(exec.AvgPx)));

        if(!exec.TradeDate.equals("") && exec.TradeDate != null)
        {
            TradeDateField.setText(exec.TradeDate);
        }
        else
            TradeDateField.setText("  /  /    ");

        // ReportToExch holds "Y" or "N" text directly, the two items the combo offers.
        ReportToExchField.setSelectedItem(exec.ReportToExch);

        if (exec.Commission >= 0)
            CommissionField.setText(String.valueOf(exec.Commission));

        CommTypeField.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, exec.CommType));
        NetMoneyField.setText(String.valueOf(exec.NetMoney));
        SettlCurrAmtField.setText(String.valueOf(exec.SettlCurrAmt));
        SettlCurrencyField.setText(exec.SettlCurrency);
        ExecTextField.setText(exec.Text);

        if(type.equals("manual"))
        {
            SenderSubIDField.setText("");
            SenderCompIDField.setText("PAPER");
        }
        else
        {
			// Without a ticket, as after an unsolicited send, the sender falls back to the
			// logged-in user.
			if (tic == null || tic.isOutbound())
            {
                SenderSubIDField.setText(zconn.getUserProfile().getSubId());
                SenderCompIDField.setText(zconn.getUserProfile().getCompId());
            }
            else
            {
                SenderSubIDField.setText(tic.getTargetSubID());
                SenderCompIDField.setText(tic.getTargetCompID());

            }
        }
        TargetCompIDField.setSelectedItem(exec.TargetCompID);
        handleTargetCompIDChange();
        TargetSubIDField.setSelectedItem(exec.TargetSubID);
        SendingDateField.setText(exec.SendingDate);
        SendingTimeField.setText(exec.SendingTime);

		// Fee rows are rebuilt only when the execution carries misc fees; with none, feeModel
		// keeps whatever rows it already had.
		if(exec.getNoMiscFees() != 0) {
			Vector miscfeevector = exec.getAllMiscFees();
			Vector rows = new Vector();
			for(int i = 0; i < miscfeevector.size(); i++) {
				Object[] rowData = new Object[3];
				// Amount and currency become text and the type becomes its display string, the
				// same shape the Add button stores, so all rows look alike.
				rowData[0] = ((MiscFees) miscfeevector.elementAt(i)).MiscFeeAmt + "";
				rowData[1] = ((MiscFees) miscfeevector.elementAt(i)).MiscFeeCurr + "";
				rowData[2] =
					Fields.getDisplay(
						Fields.MISCFEETYPE,
						((MiscFees) miscfeevector.elementAt(i)).MiscFeeType);
				rows.add(new Vector(Arrays.asList(rowData)));
			}
			// setDataVector replaces every row and the column set in one step, which is why the
			// header names in mf_cnames are passed along.
			feeModel.setDataVector(rows, mf_cnames);
		}
	}

    /**
     * Shows a fill record of the ticket for cancel and correct. Only identity, symbol, side,
     * quantities, prices, sender and target are set; other fields keep the blanks from
     * InitializeFields. tic must be set, as the first line reads its ID.
     */
    public void loadFields(FillInfo fillInfo) {

        TicketIDField.setText(tic.getID());
        OrderIDField.setText(fillInfo.getOrderID());
        ClOrdIDField.setText(tic.getClOrdID());
        ExecIDField.setText(String.valueOf(fillInfo.getExecID()));
        ExpireTimeField.setText("  /  /    ");
        SymbolField.setText(tic.getOrder().getSymbolWithSuffix());
        SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, tic.getSide()));
        LastSharesField.setText(String.valueOf(fillInfo.getShares()));
        // The fill price goes into both the display-only price field and the editable price field
        // that getFields sends as LastPx.
        LastPxField.setText(getPrice(String.valueOf(fillInfo.getPrice())));
        PriceField.setText(getPrice(String.valueOf(fillInfo.getPrice())));
        OrderQtyField.setText(String.valueOf(tic.getOrderQty()));
        OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, tic.getOrderType()));
        TradeDateField.setText("  /  /    ");


        if(type.equals("manual"))
        {
            SenderSubIDField.setText("");
            SenderCompIDField.setText("PAPER");
        }
        else
        {
			if (tic == null || tic.isOutbound())
			{
				SenderSubIDField.setText(zconn.getUserProfile().getSubId());
				SenderCompIDField.setText(zconn.getUserProfile().getCompId());
			}
            else
			{
				SenderSubIDField.setText(tic.getTargetSubID());
				SenderCompIDField.setText(tic.getTargetCompID());
			}

        }
        TargetCompIDField.setSelectedItem(tic.getSenderSubID());
        handleTargetCompIDChange();
        TargetSubIDField.setSelectedItem(tic.getSenderSubID());

    }

	/**
	 * Creates every input component once per panel; the layout methods only place them. Listeners
	 * are wired here: status and target firm changes go to actionPerformed, and key presses in the
	 * fill quantity field go to keyPressed.
	 */
	private void createFields() {
		TicketIDField = new JTextField();

		OrderIDField = new JTextField();


		ClOrdIDField = new JTextField();


		ClientIDField = new JTextField();


		ExecBrokerField = new JTextField();


		ListIDField = new JTextField();


		// Etched borders make these read-only labels look like the text fields around them.
		ExecIDField = new JLabel();
		ExecIDField.setBorder(BorderFactory.createEtchedBorder());


		ExecTransTypeField = new JLabel();
		ExecTransTypeField.setBorder(BorderFactory.createEtchedBorder());


		ExecRefIDField = new JLabel();
		ExecRefIDField.setBorder(BorderFactory.createEtchedBorder());


		// Each status selection, whether by the user or by code, reaches actionPerformed, which
		// re-runs handleOrdStatus to lock or unlock the fill quantity and price.
		OrdStatusField = new JComboBox(Fields.getDisplayItems(Fields.ORDSTATUS));
		OrdStatusField.setName("Status");
		OrdStatusField.addActionListener(this);


		OrdRejReasonField =
			new JComboBox(Fields.getDisplayItems(Fields.ORDREJREASON));


		AccountField = new JTextField();


		SettlmntTypField = new JComboBox(
					Fields.getDisplayItems(Fields.SETTLMNTTYP));
		FutSettDateField = new DateField();


		SymbolField = new JTextField();
		SymbolField.setName("Symbol");


		SecurityIDField = new JTextField();


		IDSourceField = new JComboBox(
					Fields.getDisplayItems(Fields.IDSOURCE));


		IssuerField = new JTextField();


		SecurityDescField = new JTextField();


		SideField = new JComboBox(Fields.getDisplayItems(Fields.SIDE));
		SideField.setName("Side");


		OrderQtyField = NumberField.createQuantityField();


		OrdTypeField = new JComboBox(Fields.getDisplayItems(Fields.ORDTYPE));
		OrdTypeField.setName("Type");


		PriceField = new JTextField();
		PriceField.setName("ExecPrice");


		StopPxField = new JTextField();


		CurrencyField = new JTextField();


		TimeInForceField = new JComboBox(
					Fields.getDisplayItems(Fields.TIMEINFORCE));
		ExpireTimeField = new DateField();
		Rule80AField =
			new JComboBox(Fields.getDisplayItems(Fields.RULE80A));


		// Only this field has the key listener, so Enter acts as OK only while the fill quantity
		// has focus.
		LastSharesField = new JTextField();
        LastSharesField.addKeyListener(this);
		LastSharesField.setName("ExecQty");


		LastPxField = new JTextField();


		LastCapacityField = new JComboBox(
					Fields.getDisplayItems(Fields.LASTCAPACITY));


		CumQtyField = new JLabel();
		CumQtyField.setBorder(BorderFactory.createEtchedBorder());


		AvgPxField = new JLabel();
		AvgPxField.setBorder(BorderFactory.createEtchedBorder());


		TradeDateField = new DateField();


		// Report-to-exchange offers exactly "Y" and "N"; getFields sends an empty string when
		// neither is selected.
		ReportToExchField = new JComboBox();
		ReportToExchField.addItem("Y");
		ReportToExchField.addItem("N");


		CommissionField = new JTextField();


		CommTypeField =
			new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));

		MiscFeeAmtField = new JTextField();
		MiscFeeCurrField = new JTextField();
		MiscFeeTypeField = new JComboBox(Fields.getDisplayItems(Fields.MISCFEETYPE));

		NetMoneyField = new JTextField();


		SettlCurrAmtField = new JTextField();


		SettlCurrencyField = new JTextField();


		ExecTextField = new JTextArea();
        ExecTextField.setLineWrap(true);
        ExecTextField.setWrapStyleWord(true);


		// These initial texts do not last: the constructor's InitializeFields blanks them, and
		// each entry method fills the sender fields again.
		SenderSubIDField = new JTextField(zconn.getUserProfile().getSubId());
		SenderSubIDField.setBorder(BorderFactory.createEtchedBorder());

		TimeField = new JTextField();
		TimeField.setBorder(BorderFactory.createEtchedBorder());

		SenderCompIDField = new JLabel(zconn.getUserProfile().getCompId());
		SenderCompIDField.setBorder(BorderFactory.createEtchedBorder());


		TargetSubIDField = new JComboBox();


		// Picking a firm makes actionPerformed reload the trader list in TargetSubIDField.
		TargetCompIDField = new JComboBox();
		TargetCompIDField.addActionListener(this);


		SendingDateField = new JTextField();


		SendingTimeField = new JTextField();

        // Fetched once the fields exist; handleTargetCompIDChange, actionPerformed and
        // newExecution() read firms and traders from it.
        targets = zconn.getRemoteTable();
	}



	/**
	 * Blanks every field and clears every combo selection (index -1) before an entry method loads
	 * new values. The fee table and the tic, execution and fillInfo references are not touched.
	 * Date fields get the blank mask rather than "", because getFields detects an empty date by
	 * the trimmed mask "/  /".
	 */
	private void InitializeFields()	{
		TicketIDField.setText("");
		OrderIDField.setText("");
		ClOrdIDField.setText("");
		ClientIDField.setText("");
		ExecBrokerField.setText("");
		ListIDField.setText("");
		ExecIDField.setText("");
		ExecTransTypeField.setText("");
		ExecRefIDField.setText("");
		OrdStatusField.setSelectedIndex(-1);
		OrdRejReasonField.setSelectedIndex(-1);
		AccountField.setText("");
		SettlmntTypField.setSelectedIndex(-1);
		FutSettDateField.setText("  /  /    ");
		SymbolField.setText("");
		SecurityIDField.setText("");
		IDSourceField.setSelectedIndex(-1);
		IssuerField.setText("");
		SecurityDescField.setText("");
		SideField.setSelectedIndex(-1);
		OrderQtyField.setText("");
		OrdTypeField.setSelectedIndex(-1);
		PriceField.setText("");
		StopPxField.setText("");
		CurrencyField.setText("");
		TimeInForceField.setSelectedIndex(-1);
		ExpireTimeField.setText("  /  /    ");
		Rule80AField.setSelectedIndex(-1);
		LastSharesField.setText("");
		LastPxField.setText("");
		LastCapacityField.setSelectedIndex(-1);
		CumQtyField.setText("");
		AvgPxField.setText("");
		TradeDateField.setText("  /  /    ");
		ReportToExchField.setSelectedIndex(-1);
		CommissionField.setText("");
		CommTypeField.setSelectedIndex(-1);
		MiscFeeAmtField.setText("");
		MiscFeeCurrField.setText("");
		MiscFeeTypeField.setSelectedIndex(-1);
		NetMoneyField.setText("");
		SettlCurrAmtField.setText("");
		SettlCurrencyField.setText("");
		ExecTextField.setText("");
		SenderSubIDField.setText("");
		SenderCompIDField.setText("");
        // The fill time defaults to now; getFields requires it in hh:mm:ss form.
        TimeField.setText(getCurrentTime());
		TargetSubIDField.setSelectedIndex(-1);
		TargetCompIDField.setSelectedIndex(-1);
		SendingDateField.setText("");
		SendingTimeField.setText("");
        this.setName("Execution Panel");
    }

	/**
	 * "hh" is the 12-hour clock, so at 15:07:09 this returns "03:07:09"; the result is always
	 * eight characters, matching the fixed positions getFields checks.
	 */
	public String getCurrentTime(){
		SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm:ss");
        return formatter.format(new Date());
    }

    /**
     * Makes text fields editable and combos enabled for true, read-only for false. The labels and
     * the sending sub ID field are not affected. buttonAdd and buttonDel are created by
     * getFeePanel, so this must not run before drawComponents.
     */
    public void setEditMode (boolean mode) {
		TicketIDField.setEditable(mode);
		OrderIDField.setEditable(mode);
		ClOrdIDField.setEditable(mode);
		ClientIDField.setEditable(mode);
		ExecBrokerField.setEditable(mode);
		ListIDField.setEditable(mode);
		OrdStatusField.setEnabled(mode);
		OrdRejReasonField.setEnabled(mode);
		AccountField.setEditable(mode);
		SettlmntTypField.setEnabled(mode);
		FutSettDateField.setEditable(mode);
		SymbolField.setEditable(mode);
		SecurityIDField.setEditable(mode);
		IDSourceField.setEnabled(mode);
		IssuerField.setEditable(mode);
		SecurityDescField.setEditable(mode);
		SideField.setEnabled(mode);
		OrderQtyField.setEditable(mode);
		OrdTypeField.setEnabled(mode);
		PriceField.setEditable(mode);
		StopPxField.setEditable(mode);
		CurrencyField.setEditable(mode);
		TimeInForceField.setEnabled(mode);
		ExpireTimeField.setEditable(mode);
		Rule80AField.setEnabled(mode);
		LastSharesField.setEditable(mode);
		LastPxField.setEditable(mode);
		LastCapacityField.setEnabled(mode);
		TradeDateField.setEditable(mode);
		ReportToExchField.setEnabled(mode);
		CommissionField.setEditable(mode);
		CommTypeField.setEnabled(mode);
		MiscFeeAmtField.setEditable(mode);
		MiscFeeCurrField.setEditable(mode);
		MiscFeeTypeField.setEnabled(mode);
		NetMoneyField.setEditable(mode);
		SettlCurrAmtField.setEditable(mode);
		SettlCurrencyField.setEditable(mode);
		ExecTextField.setEditable(mode);
		TargetSubIDField.setEnabled(mode);
		TargetCompIDField.setEnabled(mode);
  		// The fee buttons follow the mode, so misc fees can be added only while the form is
  		// editable.
  		buttonAdd.setEnabled(mode);
  		buttonDel.setEnabled(mode);
		TimeField.setEnabled(mode);
    }


    /**
     * Locks the fields copied from the order while leaving fill fields open; callers run it after
     * setEditMode(true), since the reverse order would unlock these fields again. PriceField,
     * LastSharesField and OrdStatusField stay as setEditMode left them.
     */
    public void disableOrderFields(){
        TicketIDField.setEditable(false);
		OrderIDField.setEditable(false);
		ClOrdIDField.setEditable(false);
		AccountField.setEditable(false);
		SettlmntTypField.setEnabled(false);
		FutSettDateField.setEditable(false);
		SymbolField.setEditable(false);
		SecurityIDField.setEditable(false);
		IDSourceField.setEnabled(false);
		IssuerField.setEditable(false);
		SecurityDescField.setEditable(false);
		SideField.setEnabled(false);
		OrderQtyField.setEditable(false);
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
        // setEditable on a combo box only controls typing into it; the target combos stay enabled
        // and still allow picking from their lists.
        TargetCompIDField.setEditable(false);
        TargetSubIDField.setEditable(false);
    }

    /**
     * Opens or closes the fill quantity and the editable price field; closing also empties them so
     * a status without a fill cannot carry a quantity. For CANCEL nothing changes, since the
     * cancel form is locked and its fill fields were cleared by the entry method.
     */
    private void activateFields(boolean mode) {

        if(transaction_type == CANCEL) return;

        LastSharesField.setEditable(mode);
        PriceField.setEditable(mode);

        if (!mode) {

            LastSharesField.setText("");
            PriceField.setText("");

        }
    }

    /**
     * Maps an order status code to the fill fields: only "1" and "2" unlock them, and every other
     * listed code locks and clears them. An empty code is treated as "0", and a code whose first
     * character is not listed leaves the fields as they are. For example, code "2" leaves quantity
     * and price editable, code "4" empties and locks them.
     */
    private void handleOrdStatus(String orderstatus) {
        if(transaction_type == CANCEL) return;

        if (orderstatus.equals(""))
            orderstatus = "0";

        char ref = orderstatus.charAt(0);

        switch(ref) {

            case '0' :
                activateFields(false);
                break;
            case '1' :
                activateFields(true);
                break;
            case '2':
                activateFields(true);
                break;
            case '3':
                activateFields(false);
                break;
            case '4':
                activateFields(false);
                break;
            case '5':
                activateFields(false);
                break;
            case '6':
                activateFields(false);
                break;
            case '7':
                activateFields(false);
                break;
            case '8':
                activateFields(false);
                break;
            case '9':
                activateFields(false);
                break;
            case 'A':
                activateFields(false);
                break;
            case 'B':
                activateFields(false);
                break;
            case 'C':
                activateFields(false);
                break;
            case 'D':
                activateFields(false);
                break;
            case 'E':
                activateFields(false);
                break;
        }
    }

    /**
     * Builds an Execution from the form and validates as it goes. It returns null after showing a
     * message for rejected input, a declined confirmation or any Throwable; callers treat null as
     * staying in the dialog. Without tic (an unsolicited execution) the form alone gives the
     * execution, and the checks against the ticket are skipped.
     */
    public Execution getFields() {
        try {
            // With a ticket the Execution is created from it; the code below then overwrites its
            // fields from the form.
            Execution exec = tic == null ? new Execution() : new Execution(tic);

           // A cancel or correction keeps the order ID of the execution or fill it refers to,
           // checking the execution first.
           if((transaction_type == CANCEL) || (transaction_type==CORRECT)){
                if(execution!=null){
                    exec.setOrderID(execution.getOrderID());
                }else if(fillInfo!=null){
                    exec.setOrderID(fillInfo.getOrderID());
                }
            }
            if (tic != null) exec.TicketID = tic.getID();
            // The status is the code behind the combo's display text; the reject, replace and fill
            // checks below branch on it.
            exec.OrdStatus = Fields.getValue(Fields.ORDSTATUS, (String) OrdStatusField.getSelectedItem());
            // A reject ("8") is only allowed while the ticket status is "0" or empty, or without a
            // ticket.
            if (exec.OrdStatus.equals("8")) {
                if (tic != null && !tic.getStatus().equals("0") && !tic.getStatus().equals("")) {
                    String msgs = "Cannot reject this order";
                    JOptionPane.showMessageDialog(this, msgs, "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } else if (exec.OrdStatus.equals("5")) {
                // A replace report needs a pending replace request whose new quantity still
                // exceeds the filled quantity. With a request for 1000 and 1000 already filled,
                // 1000 <= 1000 and the report is refused.
                OrderReplace or = tic == null ? null : tic.getLatestOrderReplace();
                if (or == null) {
                    JOptionPane.showMessageDialog(this, "OrderReplace is not requested", "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                } else if(or.isProcessed) {
                    JOptionPane.showMessageDialog(this, "OrderReplace is request is already processed", "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                } else if(or.OrderQty <= tic.getCumQty()) {
                    JOptionPane.showMessageDialog(this, "You cannot replace since ExecutedQty >= OrderQty", "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                // take order type and quantity from the replace request
				OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, or.OrdType));
				OrderQtyField.setText(Long.toString(or.OrderQty));
                // A replace request price of 0 or less leaves exec.Price as created, and the later
                // copy of the ticket's price is skipped for status "5".
                if (or.Price > 0) {
                    exec.Price = or.Price;
                }
            }
            // ExecType is only set from the status near the end, so this check reads the value the
            // new Execution was created with; when it is "3", only a ticket whose time in force is
            // "1" passes.
            if (exec.ExecType.equals("3")) {
                if (!"1".equals(tic.getTimeInForce())) {
                    String msgs = "Order is done for day";
                    JOptionPane.showMessageDialog(this, msgs, "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            exec.ClOrdID = ClOrdIDField.getText().trim();
            exec.ClientID = ClientIDField.getText().trim();
            exec.ExecBroker = ExecBrokerField.getText().trim();
            exec.ListID = ListIDField.getText().trim();

            // Whatever ExecID the label held is replaced further down by a fresh ID from the trade
            // store.
            if(ExecIDField.getText().trim().equals("")){
                exec.ExecID = "";
            }else {
                exec.ExecID = ExecIDField.getText();
            }

            // The transaction type label holds display text such as "New", "Cancel" or "Correct",
            // mapped here to its code.
            exec.ExecTransType = Fields.getValue(Fields.EXECTRANSTYPE, ExecTransTypeField.getText());

            // For cancel and correct the entry methods copy the original ExecID into this label,
            // so it names the execution being replaced.
            if(ExecRefIDField.getText().trim().equals("")){
                exec.ExecRefID = "";
            }else{
                exec.ExecRefID = ExecRefIDField.getText();
            }

            // No selected reason sends 0; a selected one is its code parsed as an int, and a code
            // that does not parse ends in the outer catch.
            if(OrdRejReasonField.getSelectedIndex() == -1)
                exec.OrdRejReason = 0;
            else
                exec.OrdRejReason = Integer.parseInt(Fields.getValue(Fields.ORDREJREASON, (String)OrdRejReasonField.getSelectedItem()));

            exec.Account = AccountField.getText().trim();
            exec.SettlmntTyp = Fields.getValue(Fields.SETTLMNTTYP, (String)SettlmntTypField.getSelectedItem());

            // The blank date mask "  /  /    " trims to "/  /", which means no date was entered.
            String futuredate = FutSettDateField.getText().trim();
            if (futuredate.equals("/  /")) {
                exec.FutSettDate = "";
            }else {
				exec.FutSettDate = Fields.getFixDate(futuredate);
            }

            exec.setSymbolWithSuffix(SymbolField.getText().trim());
            // With a ticket, the symbol suffix always comes from its order, not from the symbol field.
            if (tic != null) exec.setSymbolSfx(tic.getOrder().getSymbolSfx());
            exec.SecurityID = SecurityIDField.getText().trim();
            exec.IDSource = Fields.getValue(Fields.IDSOURCE, (String)IDSourceField.getSelectedItem());
            exec.Issuer = IssuerField.getText().trim();
            exec.SecurityDesc = SecurityDescField.getText().trim();
            exec.Side = Fields.getValue(Fields.SIDE, (String)SideField.getSelectedItem());

            // An empty quantity sends 0; during a replace the field already holds the replace
            // request's quantity set above.
            if(OrderQtyField.getText().trim().equals(""))
                exec.OrderQty = 0;
            else
                exec.OrderQty = new Long(OrderQtyField.getText()).longValue();

            exec.OrdType = Fields.getValue(Fields.ORDTYPE, (String)OrdTypeField.getSelectedItem());
            // Every built execution gets a new ID here, including corrections, whose old ID
            // travels in ExecRefID.
            exec.ExecID = zconn.getTradeStore().getUniqueId((short)2);

        // The sent fill price LastPx comes from the editable price field, not from the
        // display-only LastPx field; empty means 0, and text that is not a number stops with a
        // message.
        try {
            if(PriceField.getText().trim().equals("")) {
                exec.LastPx = 0;
                }
                else {
                exec.LastPx = new Double(PriceField.getText().trim()).doubleValue();
                }
            } catch (Exception e){
                String display = "Price is not entered correctly";
                JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        // An empty stop price counts as 0; text that is not a number stops with a message.
        try{
            if (StopPxField.getText().trim().equals("")){
                    exec.StopPx = 0;
                }
            else{
                exec.StopPx = new Double(StopPxField.getText().trim()).doubleValue();
                }
            }
        catch (Exception e){
            String display = "Stop price is not entered correctly";
            JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
            return null;
        }

            // For limit orders a fill worse than the ticket price needs confirmation: a buy above,
            // or a sell below, the limit. For a buy at limit 10.00 filled at 10.05, 10.05 > 10.00
            // asks the user, and answering No returns null. Without a ticket nothing is checked.
            // The side is recognised by the first letter of its display text.
            if (exec.OrdType.equals(Fields.getValue(Fields.ORDTYPE, "Limit"))){

                    if (((String)SideField.getSelectedItem()).startsWith("B")) {

                        if (tic != null && exec.LastPx > tic.getDoublePrice()) {

                            String[] display = {"Price entered is greater than limit price", "Would you like to send it anyway?"};
                            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
                            if (paneConst != JOptionPane.YES_OPTION)
                                return null;
                            }
                        } // if (((String)SideField.getSelectedItem ...
            else if (((String)SideField.getSelectedItem()).startsWith("S"))
                if (tic != null && exec.LastPx < tic.getDoublePrice()) { 
                    String[] display = {"Price entered is less than limit price", "Would you like to send it anyway?"};
                        int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
                    if (paneConst != JOptionPane.YES_OPTION)
                        return null;
                    }
                }else if (exec.OrdType.equals(Fields.getValue(Fields.ORDTYPE, "Stop limit"))) {
                    // Stop-limit orders get the same limit confirmation, and then the fill must
                    // not be on the wrong side of the stop: a buy below the stop or a sell above
                    // it is refused outright. With stop 10.10, a buy filled at 10.05 fails since
                    // 10.05 < 10.10. An empty stop reads as 0, so a sell stop-limit filled at any
                    // positive price fails its check.
                    if (((String)SideField.getSelectedItem()).startsWith("B")) {

                        if (tic != null && exec.LastPx > tic.getDoublePrice()) {

                            String[] display = {"Price entered is greater than limit price", "Would you like to send it anyway?"};
                            int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
                            if (paneConst != JOptionPane.YES_OPTION)
                                return null;
                            }

                        if (exec.LastPx < exec.StopPx) {

                            String display = "Stop Price is greater than execution Price";
                                JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
                            return null;
                        }

                    } // if (((String)SideField.getSelectedItem()
        else if (((String)SideField.getSelectedItem()).startsWith("S")) {
                        if (tic != null && exec.LastPx < tic.getDoublePrice()) {

                                String[] display = {"Price entered is less than limit price", "Would you like to send it anyway?"};
                                int paneConst = JOptionPane.showConfirmDialog(this, display, "Fill Confirmation", JOptionPane.YES_NO_OPTION);
                                if (paneConst != JOptionPane.YES_OPTION)
                                    return null;
                                }


                        if (exec.LastPx > exec.StopPx) {

                            String display = "Stop Price is less than execution Price";
                                JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
                            return null;
                            }
                    } // else if (((String)SideField.getSelectedItem()
                }

            // Expire time and trade date are sent as the raw trimmed text, unlike the settlement
            // date, which goes through getFixDate.
            exec.Currency = CurrencyField.getText().trim();
            exec.TimeInForce = Fields.getValue(Fields.TIMEINFORCE, (String)TimeInForceField.getSelectedItem());
            String expiretime = ExpireTimeField.getText().trim();
            if (expiretime.equals("/  /"))
                exec.ExpireTime = "";
            else
                exec.ExpireTime = (String)expiretime;

            exec.Rule80A = Fields.getValue(Fields.RULE80A, (String)Rule80AField.getSelectedItem());

            // Upper-casing lets "5k" and "5mm" match the suffix checks below.
            String squant = LastSharesField.getText().trim();
            if (!squant.equals("")) {

                squant = squant.toUpperCase();

            }
            // For partial and full fills outside a cancel, the quantity must be numeric once a "K"
            // or "MM" suffix is cut off; "2.5K" is checked as "2.5". Any failure stops with a
            // message and returns null.
            if((transaction_type != CANCEL) && (exec.OrdStatus.equals(Fields.getValue(Fields.ORDSTATUS, "Partially filled"))
                        || exec.OrdStatus.equals(Fields.getValue(Fields.ORDSTATUS, "Filled")))) {
                // verify if we have a *valid* quantity
                try {
                    if(squant.endsWith("K") || squant.endsWith("MM")) {
                        if(squant.endsWith("K")) {
                            String temp = squant.substring(0, squant.indexOf('K'));
                            Fields.format_double(temp);
                        }
                        if(squant.endsWith("MM")) {
                            String temp = squant.substring(0, squant.indexOf("MM"));
                            Fields.format_double(temp);
                        }
                    } else {
                        Fields.format_double(squant);
                    }
                } catch(Exception e)
                {
                    String[] msgs = {"Quantity entered is incorrect ", "Please try another quantity"};
                    JOptionPane.showMessageDialog(this, msgs, "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }


            }

            // The Quantity object parses the text, the field is rewritten in its normalised form,
            // and LastShares gets the share count as a long.
            if(squant.equals(""))
                exec.LastShares = 0;
            else {
                Quantity qty = new Quantity(squant);
				LastSharesField.setText(qty.asString());
                exec.LastShares = qty.asLong();
            } // if (squant.equals("")) {

           // A partial or full fill needs a positive quantity and a non-negative price; a cancel
           // is exempt.
           if (((exec.OrdStatus.equals("1")) || (exec.OrdStatus.equals("2")))
                        && (transaction_type != CANCEL)) {

                if (exec.LastShares <= 0) {

                    String display = "Fill qty is invalid, set a valid fill qty";
                    JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                if(exec.LastPx < 0) {

                    String display = "Fill price is invalid, set a valid fill price";
                    JOptionPane.showMessageDialog(this, display, "Error Message", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }

            // Except for a replace, the Price sent is the ticket's order price; without a ticket it
            // stays 0. The fill price is carried in LastPx.
            if (tic != null && !exec.OrdStatus.equals("5")) {
                exec.Price = tic.getOrderPrice();
            }
            exec.LastCapacity = Fields.getValue(Fields.LASTCAPACITY, (String)LastCapacityField.getSelectedItem());
			// CumQty and AvgPx are read from labels that setCalculatedFields has just filled,
			// which is why handleOK runs it first.
			if(CumQtyField.getText().trim().equals(""))
                exec.CumQty = 0;
            else
                exec.CumQty = new Long(CumQtyField.getText()).longValue();

            if(AvgPxField.getText().trim().equals(""))
                exec.AvgPx = 0;
            else
                exec.AvgPx = new Double(AvgPxField.getText()).doubleValue();

            // When a fill quantity is given, the status is recomputed from the ticket's filled
            // quantity plus this fill (for a correction, or without a ticket, from the recomputed
            // CumQty, which already holds this fill), and this overrides the Status combo. For example, cum 300 +
            // 200 against OrderQty 500 gives "2", and cum 100 + 200 gives "1". A total above
            // OrderQty leaves the selected status as it was.
            if( exec.LastShares > 0){
                long totalqty = (transaction_type == CORRECT || tic == null) ? exec.CumQty : tic.getCumQty() + exec.LastShares;
                if( totalqty == exec.OrderQty)
                    exec.OrdStatus = "2";
                else if(( totalqty < exec.OrderQty) && ( totalqty > 0))
                    exec.OrdStatus = "1";
                else if( totalqty == 0)
                    exec.OrdStatus = "0";
            }
            String tradedate = TradeDateField.getText().trim();
            if (tradedate.equals("/  /"))
                exec.TradeDate = "";
            else
                exec.TradeDate = (String)tradedate;

            // After InitializeFields nothing is selected, and the null selection becomes "".
            if (ReportToExchField.getSelectedItem() == null)
                exec.ReportToExch = "";
            else
                exec.ReportToExch = (String)ReportToExchField.getSelectedItem();

            // Commission, net money and settlement amount use 0 for an empty field; text that is
            // not a number ends in the outer catch with its message.
            if(CommissionField.getText().trim().equals(""))
                exec.Commission = 0;
            else
                exec.Commission = new Double(CommissionField.getText()).doubleValue();

            exec.CommType = Fields.getValue(Fields.COMMTYPE, (String)CommTypeField.getSelectedItem());

            if(NetMoneyField.getText().trim().equals(""))
                exec.NetMoney = 0;
            else
                exec.NetMoney = new Double(NetMoneyField.getText()).doubleValue();

            if(SettlCurrAmtField.getText().trim().equals(""))
                exec.SettlCurrAmt = 0;
            else
                exec.SettlCurrAmt = new Double(SettlCurrAmtField.getText()).doubleValue();

            exec.SettlCurrency = SettlCurrencyField.getText().trim();
            exec.Text = ExecTextField.getText().trim();
            exec.SenderSubID = SenderSubIDField.getText().trim();
            exec.SenderCompID = SenderCompIDField.getText().trim();
            // Target IDs are taken as selected and may be null when a combo has no selection.
            exec.TargetSubID = (String)TargetSubIDField.getSelectedItem();
            exec.TargetCompID = (String)TargetCompIDField.getSelectedItem();
            // With a ticket and a paper sending firm, SenderSubID is replaced by the ticket's target
            // firm.
            if(tic != null && OrderData.isPaper(exec.SenderCompID)){
                exec.SenderSubID = tic.getTargetCompID();
            }
            // The time must be entered although it is not sent; it is checked at fixed positions,
            // characters 0-1 the hour, 3-4 the minutes, 6-7 the seconds, without checking the
            // separators. "09:05:00" passes, "9:05:00" fails because "9:" is not a number, and
            // hour 24 is accepted.
            String time = TimeField.getText().trim();
            if(time.equals(""))
            {
                JOptionPane.showMessageDialog(this,"No Value for Time");
                return null;
            }
            try {
                if(time.length() > 8) throw new Exception();
                int hour = Integer.parseInt(time.substring(0,2));
                if(hour > 24 || hour < 0) throw new Exception();
                int minute = Integer.parseInt(time.substring(3,5));
                if(minute > 59 || minute < 0) throw new Exception();
                int second = Integer.parseInt(time.substring(6,8));
                if(second > 59 || second < 0) throw new Exception();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this,"Invalid Time Format");
                return null;
            }
            // SendingTime and TransactTime come from the connection's GMT clock, not from the
            // entered time.
            exec.SendingTime = Fields.formatTime(zconn.getGMTTimeInstance());
            exec.TransactTime = exec.SendingTime;
            // The execution type mirrors the final status, including a status recomputed from the
            // fill totals above.
            exec.ExecType = exec.OrdStatus;
            // LeavesQty is what remains open, for example OrderQty 500 and CumQty 300 leave 200;
            // for types "4", "C", "3", "7" and "9" it is forced to 0.
            exec.LeavesQty = exec.OrderQty - exec.CumQty;

            if(exec.ExecType.equals("4") || exec.ExecType.equals("C") || exec.ExecType.equals("3")
                || exec.ExecType.equals("7") || exec.ExecType.equals("9"))
                exec.LeavesQty = 0;

            return exec;
		} catch (Throwable t) {
            // Any other failure, such as label text that does not parse, ends in a message and
            // null. A Throwable without a message shows its class name.
            setMessage(t.getMessage() == null ? t.toString() : t.getMessage());
            return null;
        }
    }

	/**
	 * Builds the first tab as two side-by-side columns, labels on the left and fields on the
	 * right, so the nth label lines up with the nth field only while both are added in the same
	 * order.
	 */
	private JPanel getBasicPanel()
    {
        Dimension dim1 = new Dimension(20, 15);
        Font font1 = new Font("Times-Roman", Font.PLAIN  , 12);

		JPanel labelPane = new JPanel();
        JPanel fieldPane = new JPanel();

        if(type.equals("manual"))
        {
            labelPane.setLayout(new GridLayout(15, 1));
            fieldPane.setLayout(new GridLayout(15, 1));
		}
		else
        {
            labelPane.setLayout(new GridLayout(17, 1));
            fieldPane.setLayout(new GridLayout(17, 1));
        }

		javax.swing.JLabel SideLabel = new JLabel("  Side:", SwingConstants.LEFT);
		SideLabel.setForeground(Color.blue);
		SideLabel.setFont(font1);
		SideLabel.setPreferredSize(dim1);
		labelPane.add(SideLabel);
		fieldPane.add(SideField);

		javax.swing.JLabel SymbolLabel = new JLabel("  Symbol:",
				SwingConstants.LEFT);
		SymbolLabel.setForeground(Color.blue);
		SymbolLabel.setFont(font1);
		SymbolLabel.setPreferredSize(dim1);
		labelPane.add(SymbolLabel);
		fieldPane.add(SymbolField);

		javax.swing.JLabel LastSharesLabel = new JLabel("  Exec. Qty:",
				SwingConstants.LEFT);
		LastSharesLabel.setForeground(Color.blue);
		LastSharesLabel.setFont(font1);
		LastSharesLabel.setPreferredSize(dim1);
		labelPane.add(LastSharesLabel);		
		fieldPane.add(LastSharesField);
        // The field is not on screen yet during construction; paint requests focus again once the
        // dialog is drawn.
        LastSharesField.requestFocus();

		javax.swing.JLabel LastPxLabel = new JLabel("  Exec. Price:",
				SwingConstants.LEFT);
		LastPxLabel.setForeground(Color.blue);
		LastPxLabel.setFont(font1);
		LastPxLabel.setPreferredSize(dim1);
		labelPane.add(LastPxLabel);
		// The "Exec. Price" row holds PriceField, the field getFields sends as LastPx.
		fieldPane.add(PriceField);

		javax.swing.JLabel currencyLabel = new JLabel("  Currency:",
				SwingConstants.LEFT);
		currencyLabel.setFont(font1);
		currencyLabel.setPreferredSize(dim1);
		labelPane.add(currencyLabel);
		fieldPane.add(CurrencyField);


		javax.swing.JLabel ExecTransTypeLabel = new JLabel("  Type:", 
				SwingConstants.LEFT);
		ExecTransTypeLabel.setForeground(Color.blue);
		ExecTransTypeLabel.setFont(font1);
		ExecTransTypeLabel.setPreferredSize(dim1);
		labelPane.add(ExecTransTypeLabel);
		fieldPane.add(ExecTransTypeField);

		javax.swing.JLabel OrdStatusLabel = new JLabel("  Status:", 
				SwingConstants.LEFT);
		OrdStatusLabel.setForeground(Color.blue);
		OrdStatusLabel.setFont(font1);
		OrdStatusLabel.setPreferredSize(dim1);
		labelPane.add(OrdStatusLabel);
		fieldPane.add(OrdStatusField);

		javax.swing.JLabel OrderIDLabel = new JLabel("  OrderID:",
				SwingConstants.LEFT);
		OrderIDLabel.setForeground(Color.blue);
		OrderIDLabel.setFont(font1);
		OrderIDLabel.setPreferredSize(dim1);
		labelPane.add(OrderIDLabel);
		fieldPane.add(OrderIDField);

		javax.swing.JLabel ExecIDLabel = new JLabel("  ExecID:", 
				SwingConstants.LEFT);
		ExecIDLabel.setForeground(Color.blue);
		ExecIDLabel.setFont(font1);
		ExecIDLabel.setPreferredSize(dim1);
		labelPane.add(ExecIDLabel);
		fieldPane.add(ExecIDField);

		javax.swing.JLabel CumQtyLabel = new JLabel("  Filled:", 
				SwingConstants.LEFT);
		CumQtyLabel.setForeground(Color.blue);
		CumQtyLabel.setFont(font1);
		CumQtyLabel.setPreferredSize(dim1);
		labelPane.add(CumQtyLabel);
		fieldPane.add(CumQtyField);

		javax.swing.JLabel AvgPxLabel = new JLabel("  Avg. Price:",
				SwingConstants.LEFT);
		AvgPxLabel.setForeground(Color.blue);
		AvgPxLabel.setFont(font1);
		AvgPxLabel.setPreferredSize(dim1);
		labelPane.add(AvgPxLabel);
		fieldPane.add(AvgPxField);


		javax.swing.JLabel TargetCompIDLabel = new JLabel("  Target Firm:",
				SwingConstants.LEFT);
		TargetCompIDLabel.setForeground(Color.blue);
		TargetCompIDLabel.setFont(font1);
		TargetCompIDLabel.setPreferredSize(dim1);
		labelPane.add(TargetCompIDLabel);
		fieldPane.add(TargetCompIDField);

		javax.swing.JLabel TargetSubIDLabel = new JLabel("  To:", SwingConstants.LEFT);
		TargetSubIDLabel.setForeground(Color.blue);
		TargetSubIDLabel.setFont(font1);
		TargetSubIDLabel.setPreferredSize(dim1);
		labelPane.add(TargetSubIDLabel);
		fieldPane.add(TargetSubIDField);

		javax.swing.JLabel SenderCompIDLabel = new JLabel("  Sending Firm:",
				SwingConstants.LEFT);
		SenderCompIDLabel.setForeground(Color.blue);
		SenderCompIDLabel.setFont(font1);
		SenderCompIDLabel.setPreferredSize(dim1);
		SenderCompIDField.setBorder(BorderFactory.createEtchedBorder());
		labelPane.add(SenderCompIDLabel);
		fieldPane.add(SenderCompIDField);

		SenderSubIDField.setBorder(BorderFactory.createEtchedBorder());
		javax.swing.JLabel SenderSubIDLabel = new JLabel("  By:", SwingConstants.LEFT);
		SenderSubIDLabel.setForeground(Color.blue);
		SenderSubIDLabel.setFont(font1);
		SenderSubIDLabel.setPreferredSize(dim1);
		labelPane.add(SenderSubIDLabel);
		fieldPane.add(SenderSubIDField);

		javax.swing.JLabel TimeLabel = new JLabel("  Fill Time:",
				SwingConstants.LEFT);
		TimeLabel.setForeground(Color.blue);
		TimeLabel.setFont(font1);
		TimeLabel.setPreferredSize(dim1);
		labelPane.add(TimeLabel);
		fieldPane.add(TimeField);

		// lay out the panel
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new GridLayout(1, 2));
		contentPane.add(labelPane);
		contentPane.add(fieldPane);

		return contentPane;
	}

	/**
	 * Second tab with order and settlement details, in the same paired-column layout.
	 */
	private JPanel getDetail1Panel() {
		JPanel labelPane = new JPanel();
		labelPane.setLayout(new GridLayout(15, 1));

		JPanel fieldPane = new JPanel();
		fieldPane.setLayout(new GridLayout(15, 1));
		Dimension dim1 = new Dimension(20, 15);
		Font font1 = new Font("Times-Roman", Font.PLAIN, 12);

		javax.swing.JLabel OrderQtyLabel = new JLabel("  Order Qty:",    SwingConstants.LEFT);
		OrderQtyLabel.setForeground(Color.blue);
		OrderQtyLabel.setFont(font1);
		OrderQtyLabel.setPreferredSize(dim1);
		labelPane.add(OrderQtyLabel);
		fieldPane.add(OrderQtyField);

		// "Total Price" shows LastPxField, which the loadFields methods fill and
		// disableOrderFields locks; getFields does not read it.
		javax.swing.JLabel priceLabel = new JLabel("  Total Price:",   SwingConstants.LEFT);
		priceLabel.setFont(font1);
			priceLabel.setPreferredSize(dim1);
			labelPane.add(priceLabel);

			fieldPane.add(LastPxField);

			javax.swing.JLabel stopLabel = new JLabel("  Stop:",         SwingConstants.LEFT);
			stopLabel.setFont(font1);
			stopLabel.setPreferredSize(dim1);
			labelPane.add(stopLabel);

			fieldPane.add(StopPxField);

			javax.swing.JLabel commLabel = new JLabel("  Commission:",   SwingConstants.LEFT);
			commLabel.setFont(font1);
			commLabel.setPreferredSize(dim1);
			labelPane.add(commLabel);

			fieldPane.add(CommissionField);

			javax.swing.JLabel comtypeLabel = new JLabel("  Comm Type:",   SwingConstants.LEFT);
			comtypeLabel.setFont(font1);
			comtypeLabel.setPreferredSize(dim1);
			labelPane.add(comtypeLabel);

			fieldPane.add(CommTypeField);

			javax.swing.JLabel lastCapLabel = new JLabel("  Last Capacity:", SwingConstants.LEFT);
			lastCapLabel.setFont(font1);
			lastCapLabel.setPreferredSize(dim1);
			labelPane.add(lastCapLabel);

			fieldPane.add(LastCapacityField);


			javax.swing.JLabel tradeDateLabel = new JLabel("  Trade Date:",   SwingConstants.LEFT);
			tradeDateLabel.setFont(font1);
			tradeDateLabel.setPreferredSize(dim1);
			labelPane.add(tradeDateLabel);

			fieldPane.add(TradeDateField);

			javax.swing.JLabel rptExLabel = new JLabel("  Rpt to Exch:",  SwingConstants.LEFT);
			rptExLabel.setFont(font1);
			rptExLabel.setPreferredSize(dim1);
			labelPane.add(rptExLabel);

			fieldPane.add(ReportToExchField);

			javax.swing.JLabel ordTypeLabel = new JLabel("  Order Type:",   SwingConstants.LEFT);
			ordTypeLabel.setFont(font1);
			ordTypeLabel.setPreferredSize(dim1);
			labelPane.add(ordTypeLabel);

			fieldPane.add(OrdTypeField);

			javax.swing.JLabel setTypeLabel = new JLabel("  Settlement Type:", SwingConstants.LEFT);
			setTypeLabel.setFont(font1);
			setTypeLabel.setPreferredSize(dim1);
			labelPane.add(setTypeLabel);

			fieldPane.add(SettlmntTypField);

			javax.swing.JLabel futSetLabel = new JLabel("  Fut. Sett. Date:", SwingConstants.LEFT);
			futSetLabel.setFont(font1);
			futSetLabel.setPreferredSize(dim1);
			labelPane.add(futSetLabel);

			fieldPane.add(FutSettDateField);

			javax.swing.JLabel netMoneyLabel = new JLabel("  Net Money:",    SwingConstants.LEFT);
			netMoneyLabel.setFont(font1);
			netMoneyLabel.setPreferredSize(dim1);
			labelPane.add(netMoneyLabel);

			fieldPane.add(NetMoneyField);

			javax.swing.JLabel settCurrAmtLabel = new JLabel("  Settl Curr Amt:", SwingConstants.LEFT);
			settCurrAmtLabel.setFont(font1);
			settCurrAmtLabel.setPreferredSize(dim1);
			labelPane.add(settCurrAmtLabel);

			fieldPane.add(SettlCurrAmtField);

			javax.swing.JLabel settCurrLabel = new JLabel("  Settl Curr.:", SwingConstants.LEFT);
			settCurrLabel.setFont(font1);
			settCurrLabel.setPreferredSize(dim1);
			labelPane.add(settCurrLabel);

			fieldPane.add(SettlCurrencyField);

			// lay out the panel
			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentPane.setLayout(new GridLayout(1, 2));
			contentPane.add(labelPane);
			contentPane.add(fieldPane);

			return contentPane;
		}

		/**
		 * Third tab with the order's identifiers, security and timing fields, in the paired-column
		 * layout.
		 */
		private JPanel getDetail2Panel() {
			JPanel labelPane = new JPanel();
			labelPane.setLayout(new GridLayout(14, 1));

			JPanel fieldPane = new JPanel();
			fieldPane.setLayout(new GridLayout(14, 1));
			Dimension dim1 = new Dimension(20, 15);
			Font font1 = new Font("Times-Roman", Font.PLAIN, 12);

			javax.swing.JLabel ordIdLabel = new JLabel("  Client OrderID:", SwingConstants.LEFT);
			ordIdLabel.setFont(font1);
			ordIdLabel.setPreferredSize(dim1);
			labelPane.add(ordIdLabel);

			fieldPane.add(ClOrdIDField);

			javax.swing.JLabel clientIdLabel = new JLabel("  Client ID:", SwingConstants.LEFT);
			clientIdLabel.setFont(font1);
			clientIdLabel.setPreferredSize(dim1);
			labelPane.add(clientIdLabel);

			fieldPane.add(ClientIDField);

			javax.swing.JLabel execBroLabel = new JLabel("  Exec Broker:", SwingConstants.LEFT);
			execBroLabel.setFont(font1);
			execBroLabel.setPreferredSize(dim1);
			labelPane.add(execBroLabel);

			fieldPane.add(ExecBrokerField);

			javax.swing.JLabel listIdLabel = new JLabel("  ListID:",      SwingConstants.LEFT);
			listIdLabel.setFont(font1);
			listIdLabel.setPreferredSize(dim1);
			labelPane.add(listIdLabel);

			fieldPane.add(ListIDField);

			javax.swing.JLabel execRefIdLabel = new JLabel("  ExecRefID:",    SwingConstants.LEFT);
			execRefIdLabel.setFont(font1);
			execRefIdLabel.setPreferredSize(dim1);
			labelPane.add(execRefIdLabel);

			fieldPane.add(ExecRefIDField);

			javax.swing.JLabel rejReasonLabel = new JLabel("  Rej. Reason:", SwingConstants.LEFT);
			rejReasonLabel.setFont(font1);
			rejReasonLabel.setPreferredSize(dim1);
			labelPane.add(rejReasonLabel);

			fieldPane.add(OrdRejReasonField);


			javax.swing.JLabel accountLabel = new JLabel("  Account:",     SwingConstants.LEFT);
			accountLabel.setFont(font1);
			accountLabel.setPreferredSize(dim1);
			labelPane.add(accountLabel);

			fieldPane.add(AccountField);

			javax.swing.JLabel secIdLabel = new JLabel("  Security ID:",  SwingConstants.LEFT);
			secIdLabel.setFont(font1);
			secIdLabel.setPreferredSize(dim1);
			labelPane.add(secIdLabel);

			fieldPane.add(SecurityIDField);

			javax.swing.JLabel sourceIdLabel = new JLabel("  ID Source:",   SwingConstants.LEFT);
			sourceIdLabel.setFont(font1);
			sourceIdLabel.setPreferredSize(dim1);
			labelPane.add(sourceIdLabel);

			fieldPane.add(IDSourceField);

			javax.swing.JLabel issuerLabel = new JLabel("  Issuer:",      SwingConstants.LEFT);
			issuerLabel.setFont(font1);
			issuerLabel.setPreferredSize(dim1);
			labelPane.add(issuerLabel);

			fieldPane.add(IssuerField);

			javax.swing.JLabel secDescLabel = new JLabel("  Security Desc:",  SwingConstants.LEFT);
			secDescLabel.setFont(font1);
			secDescLabel.setPreferredSize(dim1);
			labelPane.add(secDescLabel);

			fieldPane.add(SecurityDescField);

			javax.swing.JLabel timeInForceLabel = new JLabel("  Time In Force:", SwingConstants.LEFT);
			timeInForceLabel.setFont(font1);
			timeInForceLabel.setPreferredSize(dim1);
			labelPane.add(timeInForceLabel);

			fieldPane.add(TimeInForceField);

			javax.swing.JLabel expTimeLabel = new JLabel("  Expire Time:",   SwingConstants.LEFT);
			expTimeLabel.setFont(font1);
			expTimeLabel.setPreferredSize(dim1);
			labelPane.add(expTimeLabel);

			fieldPane.add(ExpireTimeField);


			javax.swing.JLabel rule80ALabel = new JLabel("  Rule80A:",   SwingConstants.LEFT);
			rule80ALabel.setFont(font1);
			rule80ALabel.setPreferredSize(dim1);
			labelPane.add(rule80ALabel);

			fieldPane.add(Rule80AField);


			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentPane.setLayout(new GridLayout(1, 2));
			contentPane.add(labelPane);
			contentPane.add(fieldPane);


			return contentPane;
		}

	/**
	 * Fourth tab: an input row for one fee, the fee table and the Add and Delete buttons. It also
	 * creates feeModel, mf_table, mf_cnames and the fee buttons, so setEditMode and
	 * loadFields(Execution) depend on drawComponents having run.
	 */
	private JPanel getFeePanel()
    {
		JPanel FeePanel = new JPanel(new BorderLayout());
		JPanel FieldPanel = new JPanel(new GridLayout(2,3));

		Dimension dim1 = new Dimension(20, 20);
		Dimension dim2 = new Dimension(20, 20);
		Font font1 = new Font("Times-Roman", Font.PLAIN, 12);

		//FieldPanel
		JLabel miscFeesAmtLabel = new JLabel("Misc Fee Amt:", SwingConstants.LEFT);
		JLabel miscFeesCurrLabel = new JLabel("Misc Fee Curr:", SwingConstants.LEFT);
		JLabel miscFeesTypeLabel = new JLabel("Misc Fee Type:", SwingConstants.LEFT);
		miscFeesAmtLabel.setFont(font1);
		miscFeesAmtLabel.setPreferredSize(dim1);
		miscFeesCurrLabel.setFont(font1);
		miscFeesCurrLabel.setPreferredSize(dim1);
		miscFeesTypeLabel.setFont(font1);
		miscFeesTypeLabel.setPreferredSize(dim1);
		FieldPanel.add(miscFeesAmtLabel);
		FieldPanel.add(miscFeesCurrLabel);
		FieldPanel.add(miscFeesTypeLabel);
		MiscFeeAmtField.setPreferredSize(dim2);
		MiscFeeCurrField.setPreferredSize(dim2);
		MiscFeeTypeField.setPreferredSize(dim2);		
		FieldPanel.add(MiscFeeAmtField);
		FieldPanel.add(MiscFeeCurrField);
		FieldPanel.add(MiscFeeTypeField);

		FeePanel.add(FieldPanel,BorderLayout.NORTH);

		// Returning false for every cell keeps the table read-only, so the typed values only enter
		// through Add.
		feeModel = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		mf_table = new JTable(feeModel);
		mf_cnames = new Vector();
		mf_cnames.add("Amount");
		mf_cnames.add("Currency");
		mf_cnames.add("Type");
		
		feeModel.addColumn("Amount");
		feeModel.addColumn("Currency");
		feeModel.addColumn("Type");

		// getColumn looks columns up by header name, so these names must equal the headers added
		// above.
		TableColumn column1 = mf_table.getColumn("Amount");
		TableColumn column2 = mf_table.getColumn("Currency");
		TableColumn column3 = mf_table.getColumn("Type");

		column1.setMinWidth(100);
		column1.setMaxWidth(150);
		column2.setMinWidth(100);
		column2.setMaxWidth(150);
		column3.setMinWidth(100);
		column3.setMaxWidth(150);        
		mf_table.sizeColumnsToFit(3);                
		JScrollPane jsp = new JScrollPane(mf_table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setPreferredSize(new Dimension(300,400));
		FeePanel.add(jsp,BorderLayout.CENTER);

		JPanel ButtonPanel = new JPanel(new FlowLayout());
		buttonAdd = new JButton("Add");
		buttonAdd.addActionListener(this);
		buttonDel = new JButton("Delete");
		buttonDel.addActionListener(this);
		ButtonPanel.add(buttonAdd);
		ButtonPanel.add(buttonDel);
		FeePanel.add(ButtonPanel,BorderLayout.SOUTH);
		return FeePanel;
	}

	/**
	 * OK and Cancel both report to actionPerformed; OK is also disabled while a send runs.
	 */
	private JPanel getButtonPanel() {
		JPanel panelBtn = new JPanel(new FlowLayout());
		buttonOK = ButtonIconLoader.createOKButton();
		buttonOK.setName("OK");
		buttonOK.setMnemonic('O');
		buttonOK.setToolTipText("OK");
		buttonCancel = ButtonIconLoader.createCancelButton();
		buttonCancel.setMnemonic('C');
		buttonCancel.setToolTipText("Cancel");
		buttonOK.addActionListener(this);
		buttonCancel.addActionListener(this);
		panelBtn.add(buttonOK);
		panelBtn.add(buttonCancel);
		return panelBtn;
	}


	/**
	 * The current modal dialog; showDialog disposes the previous one before building a new one.
	 */
	private JDialog dialog;
        /**
         * Frame class, looked up once and cached in this static field for all panels.
         */
        static Class frameClass;

	/**
	 * Shows the execution panel in a modal dialog with the given title,
	 * centred on the given parent component.
	 */
	public void showDialog (Component parent, String title) {

		Frame frame;
		// A parent that is not a Frame is replaced by its nearest Frame ancestor as the dialog
		// owner.
		if (parent instanceof Frame)
			frame = (Frame) parent;
		else {
			Class frameType = frameClass;
			if (frameType == null) {
				try {
					frameType = Class.forName("java.awt.Frame");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				frameClass = frameType;
			}
            frame = (Frame) SwingUtilities.getAncestorOfClass (frameType, parent);
		}

		// Reusing the panel moves it into the new dialog, so the old dialog is disposed first.
		if (dialog != null)
			dialog.dispose();
		dialog = new JDialog(frame, title, true);
		dialog.getContentPane().add("Center",this);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// The dialog is modal, so this call returns only after the dialog is hidden by Cancel or
		// disposed after a successful send.
		dialog.show();
	}

    /**
     * Builds the four tabs and the button row; called once from the constructor.
     */
    private void drawComponents(){
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Basic", null, getBasicPanel(), "Basic");
        tabbedPane.setSelectedIndex(0);
        tabbedPane.addTab("Additional", null, getDetail1Panel(), "Additional");
        tabbedPane.addTab("Order Detail", null, getDetail2Panel(), "Order Detail");
        tabbedPane.addTab("Fees", null, getFeePanel(), "Fees");
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
        setVisible(true);
    }

    /**
     * OK and Enter: recomputes CumQty, AvgPx and the status first, so getFields reads this fill's
     * values, then sends.
     */
    private void handleOK() {
        try {
            setCalculatedFields();
        } catch (Exception e) {
            // For example, a correction without ExecRefID shows "The ExecRefID Field should be
            // completed" and nothing is sent.
            setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        Execution exec = getFields();
        // null means getFields has already told the user why, so the dialog stays open.
        if(exec == null) return;
        saveAndSend(exec);
    }

    /**
     * Routes each registered source to its handler; a source matching no branch is ignored.
     */
    public void actionPerformed(ActionEvent event){
        Object source = event.getSource();
        if(source == buttonCancel){
            // Cancel only hides the dialog; the next showDialog disposes it.
            dialog.setVisible(false);
            return;
        }else if(source == buttonOK){
            handleOK();
        }else if (source == TargetCompIDField)
		{
			JComboBox cb = (JComboBox) event.getSource();
			String selected = (String) cb.getSelectedItem();

            // Same refill as handleTargetCompIDChange: a firm unknown to targets leaves the trader
            // list unchanged.
            if(targets.isTarget(selected))
			{
                String[] _traders = targets.getTraders(selected);
                TargetSubIDField.removeAllItems();
					
				for (int i = 0; i < _traders.length; i++)
				{
                    TargetSubIDField.addItem(_traders[i]);
			}
        }
	}
        else if (source == OrdStatusField)
		{
                handleOrdStatus(Fields.getValue(Fields.ORDSTATUS, (String) OrdStatusField.getSelectedItem()));
        }
		else if(source == buttonAdd) {
			// Add needs an amount, a currency and a type, and the amount must parse as a number:
			// "12.50" passes, "12,50" does not.
			if(MiscFeeAmtField.getText().equals("")) {
				setMessage("You must enter a Misc Fee Amt!");
				return;
			}
			if(MiscFeeCurrField.getText().equals("")) {
				setMessage("You must enter a Misc Fee Currency!");
				return;
			}
			if(MiscFeeTypeField.getSelectedIndex() == -1) {
				setMessage("You must enter a Misc Fee Type!");
				return;
			}
			try {
				new Double(MiscFeeAmtField.getText());
			} catch(NumberFormatException e) {
				setMessage("The Misc Fee Amt you entered is not a valid value!");
				return;
			}
			Object[] rowData = new Object[3];
			rowData[0] = MiscFeeAmtField.getText();
			rowData[1] =  MiscFeeCurrField.getText();
			rowData[2] = (String)MiscFeeTypeField.getSelectedItem();
			// The fee row keeps the text as typed and the type's display string; the inputs are
			// then cleared for the next fee.
			feeModel.addRow(rowData);
			MiscFeeAmtField.setText("");
			MiscFeeCurrField.setText("");
			MiscFeeTypeField.setSelectedIndex(-1);

			return;
		}
		else if(source == buttonDel) {
			// Delete removes the selected row only; with no selection it does nothing.
			if((mf_table.getSelectedRow() != -1) && (feeModel.getRowCount() != 0))
				feeModel.removeRow(mf_table.getSelectedRow());
			return;
		}
    }

    // if enter key pressed, then send the execution
    public void keyPressed(KeyEvent event) {
        // Same as the OK button.
        if(event.getKeyChar() == '\n') {
            handleOK();
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent w) {
    }

    public void windowIconified(java.awt.event.WindowEvent w) {
    }

    public void windowActivated(java.awt.event.WindowEvent w) {
    }

    public void windowDeactivated(java.awt.event.WindowEvent w) {
    }

    public void windowOpened(java.awt.event.WindowEvent w) {
    }

    public void windowClosing(java.awt.event.WindowEvent w) {
        setVisible(false);
    }

    public void itemStateChanged(ItemEvent event){
        Object source = event.getSource();
        if (source == TargetCompIDField){
            handleTargetCompIDChange();
            return;
        }
    }

    /**
     * Reloads the trader list for the selected firm; when the firm is not known to targets, the
     * list stays as it was.
     */
    private void handleTargetCompIDChange() {
	String selected = (String)TargetCompIDField.getSelectedItem();

        if (targets.isTarget(selected))
		{
            String[] _traders = targets.getTraders(selected);
            // The old traders are removed first so the list shows only the selected firm's
            // traders.
            TargetSubIDField.removeAllItems();
				
			for (int i = 0; i < _traders.length; i++)
			{
                            synchronized(TargetSubIDField){
                                TargetSubIDField.addItem(_traders[i]);
			}
        }
	}
    }

    /**
     * Values for transaction_type, set by the entry methods: NEW for fills against a ticket,
     * CANCEL and CORRECT for replacing an earlier fill, STATUS for status reports, UNSOLICITED for
     * executions without a ticket.
     */
    public final static int NEW = 1;
	public final static int CANCEL = 2;
	public final static int CORRECT = 3;
	public final static int STATUS = 4;
    public final static int UNSOLICITED = 5;

    /**
     * Call before an entry method; "manual" makes the loadFields methods and the newExecution
     * methods that take arguments report as the PAPER firm with no sending sub ID.
     */
    public void setType(String _type){
        type = _type;
    }

    /**
     * Prepares an execution with no ticket: every field editable and any known firm selectable as
     * target. Its status is set to "0", which through the status combo's action listener locks and
     * empties the fill quantity and price until the user picks a fill status.
     */
    public void newExecution() {

        tic = null;
        tabbedPane.setSelectedIndex(0);
		this.transaction_type = UNSOLICITED;
		// The target firm is picked among the destinations whose traders the To list offers.
		TargetCompIDField.removeAllItems();
		String[] firms = targets.getFirms();
		for (int i = 0; i < firms.length; i++) TargetCompIDField.addItem(firms[i]);

		// InitializeFields clears the firm selection again, so the user has to pick one of the
		// firms just added.
		InitializeFields();
        SenderSubIDField.setText(userProfile.getSubId());
		SenderCompIDField.setText(userProfile.getCompId());
        setEditMode(true);
        ExecTransTypeField.setText("New");
		
		focusSet = false;
		OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "0"));        
    }

	/**
	 * Prepares a fill against a ticket with the given status code: fill fields open, order fields
	 * locked, and the reply addressed to the order's sender. loadFields sets status "1" along the
	 * way, so the requested status is selected once more at the end. For example, with "2" the
	 * quantity and price stay editable, with "0" they are emptied and locked.
	 */
	public void newExecution(Ticket ticket, String execType)
	{
        tic = ticket;
        tabbedPane.setSelectedIndex(0);
		this.transaction_type = NEW;

		InitializeFields();

        setEditMode (true);
        disableOrderFields();
		OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, execType));
        ExecTransTypeField.setText("New");

        if(type.equals("manual"))
        {
            SenderSubIDField.setText("");
            SenderCompIDField.setText("PAPER");
        }
        else
        {
            if(ticket.isOutbound())
            {
                SenderSubIDField.setText(userProfile.getSubId());
          		SenderCompIDField.setText(userProfile.getCompId());
            }
            else
          {
                SenderSubIDField.setText(ticket.getTargetSubID());
                SenderCompIDField.setText(ticket.getTargetSubID());
            }
        }
        // The target combo gets only the order's sending firm; loadFields then selects it and
        // refills the trader list.
        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

        // loadFields replaces this with the symbol including its suffix.
        SymbolField.setText(ticket.getOrder().getSymbol());
		focusSet = false;

        loadFields();
		OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, execType));
    }

    /**
     * Prepares a reject: status "8", every field locked and the target firm list emptied. The
     * ticket reference is not changed here.
     */
    public void newExecution(ArrayList ticketList) {
        tabbedPane.setSelectedIndex(0);
		this.transaction_type = NEW;
		InitializeFields();


		this.setEditMode (false);
		this.disableOrderFields();
		OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "8"));
        ExecTransTypeField.setText("New");

        if(type.equals("manual"))
        {
            SenderSubIDField.setText("");
            SenderCompIDField.setText("PAPER");
        }
        else
        {
                SenderSubIDField.setText(userProfile.getSubId());
                SenderCompIDField.setText(userProfile.getCompId());
        }
        TargetCompIDField.removeAllItems();

		focusSet = false;

	}

	/**
	 * Prepares a cancel of a recorded execution: it is shown read-only, fill quantity and prices
	 * are cleared, and ExecRefID is set to the cancelled ExecID. On OK, setCalculatedFields
	 * subtracts that execution from the ticket's totals: with 500 filled for a total price of 5000
	 * and a cancelled 200 at 10, 300 remain at an average of 3000 / 300 = 10.
	 */
	public void cancelExecution(Ticket ticket, Execution exec)
	{
        tic = ticket;
        execution = exec;
        tabbedPane.setSelectedIndex(0);
        this.transaction_type = CANCEL;
        InitializeFields();
        this.setEditMode (false);

        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

		this.loadFields(exec);

        LastPxField.setText("");
        LastSharesField.setText("");
        PriceField.setText("");
        // The cancelled execution's ID becomes the reference; loadFields has just put it into the
        // ExecID label.
        ExecRefIDField.setText(ExecIDField.getText());
        ExecTransTypeField.setText("Cancel");
    }
    /**
     * Same as the execution overload, but driven by a fill record, which setCalculatedFields uses
     * when no execution is set.
     */
    public void cancelExecution(Ticket ticket, FillInfo fillInfo)
	{
        tic = ticket;
        this.fillInfo = fillInfo;
        tabbedPane.setSelectedIndex(0);
        this.transaction_type = CANCEL;
        InitializeFields();
        this.setEditMode (false);

        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());

        this.loadFields(fillInfo);

        LastPxField.setText("");
        LastSharesField.setText("");
        PriceField.setText("");
        ExecRefIDField.setText(ExecIDField.getText());
        ExecTransTypeField.setText("Cancel");
    }


	/**
	 * Prepares a correction: order fields locked, fill fields open with the old values, ExecRefID
	 * set to the old ExecID and ExecID blanked. setCalculatedFields swaps the old fill for the new
	 * one: with 500 filled for 5000, correcting 200 at 10 to 150 at 11 gives 450 and (5000 - 2000
	 * + 1650) / 450 = 10.3333.
	 */
	public void CorrectExecution(Ticket ticket, Execution exec){
        tic = ticket;
        execution = exec;
        tabbedPane.setSelectedIndex(0);
        this.transaction_type = CORRECT;

        InitializeFields();
        this.setEditMode (true);
        disableOrderFields();

        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());
        this.loadFields(exec);
        ExecTransTypeField.setText("Correct");
        // The reference is taken from the label before the next line blanks it; in the other order
        // ExecRefID would be empty and setCalculatedFields would refuse the correction.
        ExecRefIDField.setText(ExecIDField.getText());
        this.ExecIDField.setText("");
    }
    /**
     * Correction driven by a fill record; loadFields(FillInfo) supplies the old ID, quantity and
     * price.
     */
    public void CorrectExecution(Ticket ticket, FillInfo fillInfo)
	{
        tic = ticket;
        this.fillInfo = fillInfo;
        tabbedPane.setSelectedIndex(0);
        this.transaction_type = CORRECT;

        InitializeFields();
        this.setEditMode (true);
        disableOrderFields();

        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());
        this.loadFields(fillInfo);
        ExecTransTypeField.setText("Correct");
        ExecRefIDField.setText(ExecIDField.getText());
        this.ExecIDField.setText("");
    }

	/**
	 * Prepares a status report: every field locked except the status combo, values loaded from the
	 * ticket's order, and setCalculatedFields keeps the ticket's own totals.
	 */
	public void statusExecution(Ticket ticket)
	{
        tic = ticket;
        tabbedPane.setSelectedIndex(0);
		this.transaction_type = STATUS;
		InitializeFields();

        this.setEditMode (false);
        OrdStatusField.setEnabled(true);

        ExecTransTypeField.setText("Status");

        TargetCompIDField.removeAllItems();
        TargetCompIDField.addItem(ticket.getOrder().getSenderCompID());
        TargetSubIDField.addItem(ticket.getOrder().getSenderSubID());
        loadFields();
    }

    /**
     * Shows an error dialog; null or empty text shows nothing.
     */
    private synchronized void setMessage(String txt) {
        if (txt != null && !txt.equals("")) {
            JOptionPane.showMessageDialog (this, txt,"Error",JOptionPane.ERROR_MESSAGE);
        }
	}


    /**
     * Recomputes the filled quantity and average price for the transaction type and writes them to
     * the CumQty and AvgPx labels, selecting "Filled" when the total equals the order quantity.
     * Except for UNSOLICITED, tic must be set. Text that does not parse throws, and handleOK shows
     * the message.
     */
    private void setCalculatedFields() throws Exception {
        long total_qty = 0;
        long lastshares = 0;
        long orderqty = 0;
        double avgprice = 0.00;
        double lastprice = 0.00;

        if (PriceField.getText().equals(""))
            lastprice = 0.00;
        else
            lastprice = new Double(PriceField.getText()).doubleValue();

        if(LastSharesField.getText().trim().equals(""))
            lastshares = 0;
        else {
            Quantity qty = new Quantity(LastSharesField.getText().trim());
            lastshares = qty.asLong();
        }

        if(OrderQtyField.getText().equals(""))
            orderqty = 0;
        else
            orderqty = new Long(OrderQtyField.getText()).longValue();

        // A new fill adds to the ticket: with 300 filled for a total price of 3000 and a fill of
        // 200 at 10.5, the total is 500 and the average (3000 + 2100) / 500 = 10.2. A total of 0
        // or less, or getValidExecutions() of -1, gives an average of 0.
        if (transaction_type == NEW) {

            total_qty = tic.getCumQty() + lastshares;
            if (total_qty <= 0 )
                avgprice = 0.00;
            else if (tic.getValidExecutions() == -1)
                avgprice = 0.00;
            else
                avgprice = (tic.getTotalPrice() + lastprice * lastshares) / total_qty;

        }
        else if (transaction_type == CANCEL) {
            // A cancel removes the earlier fill from the ticket's totals, using execution before
            // fillInfo; with neither set the total stays 0. The status follows: nothing filled
            // gives "0", less than the order quantity "1", otherwise "2".
            double total_price = 0.00;

            if (execution != null) {
                total_qty = tic.getCumQty() - execution.LastShares;
                total_price = tic.getTotalPrice() - execution.LastShares * execution.LastPx;
            }
            else if (fillInfo != null) {
                total_qty = tic.getCumQty() - fillInfo.getShares();
                total_price = tic.getTotalPrice() - fillInfo.getShares() * fillInfo.getPrice();
            }

            if (total_qty == 0) {

                avgprice = 0.00;
                OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "0"));

            }
            else {
                avgprice = total_price / total_qty;
                if (total_qty < tic.getOrderQty())
                    OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "1"));
                else
                    OrdStatusField.setSelectedItem(Fields.getDisplay(Fields.ORDSTATUS, "2"));
            }

        }
        else if (transaction_type == CORRECT) {
            // A correction needs the reference to the execution it replaces.
            if(ExecRefIDField.getText().trim().equals(""))
                throw new Exception("The ExecRefID Field should be completed");
            double totalPrice = 0.0;
            if (execution != null) {
                total_qty = tic.getCumQty() - execution.LastShares + lastshares;
                totalPrice = tic.getTotalPrice() - execution.LastPx * execution.LastShares + lastprice * lastshares;
            } else if (fillInfo != null) {
                total_qty = tic.getCumQty() - fillInfo.getShares() + lastshares;
                totalPrice = tic.getTotalPrice() - fillInfo.getPrice() * fillInfo.getShares() + lastprice * lastshares;
            }

            // A zero total price gives an average of 0 and also avoids dividing when nothing is
            // filled.
            if (totalPrice == 0) {

                avgprice = 0.00;

            }
            else {
                avgprice = totalPrice / total_qty;

            }
        }
        else if (transaction_type == STATUS) {

            // A status report shows the ticket's own totals unchanged, and the early return below
            // keeps its status as chosen.
            total_qty = tic.getCumQty();
            avgprice = tic.getAvgPx();
        }

        else if (transaction_type == UNSOLICITED) {

            // Without a ticket the totals are just this fill.
            total_qty = lastshares;
            avgprice = lastprice;
        }

        CumQtyField.setText(""+total_qty);
        // The average is stored as plain double text, for example "10.2", which getFields parses
        // back.
        AvgPxField.setText(""+avgprice );
        if (transaction_type == STATUS)
            return;

        // "Filled" is selected by its display text; with order 500 and a total of 500 the status
        // becomes Filled, and getFields may still recompute it from the fill.
        if( total_qty == orderqty)
            OrdStatusField.setSelectedItem("Filled");
    }

    // validate the execution against the order's quantity limits
    private void validate(Execution exec, Ticket tic) throws Exception {
		// Checks the fill against the order's limits for new fills and corrections, then runs the
		// general execution checks. With MinQty 100 a fill of 50 fails, and with MaxFloor 1000 a
		// fill of 1200 fails; a limit of 0 is skipped. tic must be set.
		ZOrder order = tic.getOrder();
		// The quantity field is rewritten in the normalised form of the quantity being sent.
		LastSharesField.setText(new Quantity(exec.LastShares).asString());

		if (order != null && (transaction_type == NEW || transaction_type == CORRECT)) {
            if ((order.MinQty > 0) && (exec.LastShares > 0)) {
                if (exec.LastShares < order.MinQty) {
                    throw new Exception("The minimum executed qty must be at least " + order.MinQty);
                }
            }
            if ((order.MaxFloor > 0)) {
                if (exec.LastShares > order.MaxFloor) {
                    throw new Exception("The maximum executed qty cannot be greater than " + order.MaxFloor);
                }
            }
        }

		Fields.validateExecution(exec);
    }

    /**
     * Runs on the event thread, re-posting itself when called from the worker; disposing the
     * dialog ends the modal showDialog, and the form is reset and OK re-enabled for the next use.
     */
    private void saveAndSendSuccessful() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() { public void run() { saveAndSendSuccessful(); } });
        } else {
            dialog.dispose();
            InitializeFields();
            enableSaveAndSend();
        }
    }

    /**
     * Also moved to the event thread; the dialog stays open with OK enabled so the user can change
     * the form and retry.
     */
    private void saveAndSendFailed(final Throwable t) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() { public void run() { saveAndSendFailed(t); } });
        } else {
            enableSaveAndSend();
            setMessage(t.getMessage());
        }
    }

    /**
     * Called on the event thread, it disables OK and starts a worker thread that calls this method
     * again; there the execution is sent on the connection and the outcome is reported back
     * through the success or failure handler.
     */
    final void sendExecution(final Execution execution) {
        // if GUI Thread, start worker thread
        if (EventQueue.isDispatchThread()) {
            disableSaveAndSend();
            new Thread() { @Override public void run() { sendExecution(execution); } }.start();
            return;
        }

        try {
            execution.send(ZConnection.getInstance());
        } catch (Throwable t) {
            saveAndSendFailed(t);
            return;
        }
        saveAndSendSuccessful();
    }

   /**
    * Same two-step pattern as sendExecution, applying the execution to the ticket on a worker
    * thread.
    */
   final void executeTicket(final Ticket ticket, final Execution execution) {
        if (EventQueue.isDispatchThread()) {
            disableSaveAndSend();
            new Thread() { @Override public void run() { executeTicket(ticket, execution); } }.start();
            return;
        }

        try {
            ticket.execute(execution);
        } catch (Throwable t) {
            saveAndSendFailed(t);
            return;
        }
        saveAndSendSuccessful();
    }

	/**
	 * Set false while a worker thread runs. Enter in the quantity field calls handleOK even while
	 * the OK button is disabled, so saveAndSend checks this flag.
	 */
	private boolean saveAndSendEnabled = true;

    private void enableSaveAndSend() {
        saveAndSendEnabled = true;
        buttonOK.setEnabled(true);
    }

    private void disableSaveAndSend() {
        saveAndSendEnabled = false;
        buttonOK.setEnabled(false);
    }

    /**
     * Sends the built execution. An unsolicited one is checked, sent unless its sending firm is
     * "PAPER", and shown again in the form; the send, if any, runs on a worker thread started by
     * sendExecution. Anything else is checked against the order by validate and applied to the
     * ticket through executeTicket. A validation exception shows its message and nothing is sent.
     */
    private void saveAndSend(final Execution exec) {
        if (!saveAndSendEnabled) {
            return;
        }

        try {
			if (transaction_type == UNSOLICITED) {
				// verify if we have a *valid* quantity
				Fields.validateExecution(exec);

				// send the execution
				if (!exec.SenderCompID.equals("PAPER")){
					sendExecution(exec);
				}
				// load fields in the GUI
				loadFields(exec);
				// For a PAPER sender no success handler runs, so the dialog stays open showing the
				// execution.
				return;
			}
			
            validate(exec, tic);
            // The ticket is executed on a worker thread, and the dialog closes through
            // saveAndSendSuccessful once that call returns.
            executeTicket(tic, exec);
        } catch (Exception e) {
            setMessage(e.getMessage());
            return;
        }
    } // saveAndSend

}

/*
 * Swing order-entry panel, shown in a modal dialog, that collects one order's fields on a Basic
 * tab and an Instr tab, checks them into an OrderBean and a BasketBean, and sends them as a
 * SingleOrder. Callers prepare it with setBasket, or with setOrigin followed by setFields, and
 * then open it with showDialog. showDialog builds the dialog, narrows the side list and restores
 * the last destination choice, which is kept in static fields shared by every instance. OK runs
 * handleOKButton on the event thread; it copies and checks the fields and passes the beans to
 * sendOutOrder, which sends from a new background thread and closes the dialog only when the send
 * succeeds. While the panel is registered, a toolkit-wide key listener turns Enter and Escape into
 * OK and Cancel clicks.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.SimpleComboBoxModel;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.DestinationFields;
import com.brirador.neuron.gui.components.ExecInstPanel;
import com.brirador.neuron.gui.components.OkCancelPanel;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.SingleOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.dialog.DialogStateListener;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.zclasses.UserProfile;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The panel is its own listener: ActionListener for the OK/Cancel buttons and the order-type and
 * destination-type combos, KeyListener on the tab pane, FocusListener on itself, and
 * DialogStateListener for dialogStatePanel.
 */
public class PTSOrderPanel extends JComponent implements KeyListener, ActionListener, FocusListener, DialogStateListener {
    /**
     * Basket the order belongs to; it stays null until setBasket or setFields runs. When set, it
     * supplies the default side in showDialog, locks customer/account/strategy in
     * dialogStateRestored, and is passed to SingleOrder.
     */
    private Basket basket = null;

    //gui
    private DialogStatePanel dialogStatePanel;
    private JPanel basicPanel;
    /**
     * Customer, account and strategy selectors. Their values feed both beans, and after a
     * successful send saveToDatabase is called on them.
     */
    private CustAccStratFields custAccStrat = new CustAccStratFields();
    private ExecInstPanel execInst = new ExecInstPanel();

    /**
     * OK/Cancel buttons with this panel as listener; the okay button is disabled while a send is
     * in flight and enabled again afterwards.
     */
    OkCancelPanel buttonPanel;

    private JTextField ClOrdIDField,
            ClientIDField,
            ExecBrokerField,
            AccountField;

    private JComboBox SettlmntTypField;

    private DateField FutSettDateField;

    private JComboBox HandlInstField;
    private JTabbedPane tabbedPane;

    private JComboBox ExDestinationField;

    private JComboBox ProcessCodeField;

    private SymbolField symbolField;
    private JTextField SecurityIDField,
            IssuerField,
            SecurityDescField,
            PrevClosePxField,
            IOIidField,
            QuoteIDField,
            ExpireTimeField,
            SettlCurrencyField,
            SendingDateField,
            SendingTimeField;

    private JComboBox IDSourceField, LocateReqdField;

    private JComboBox SideField;

    public JTextField OrderQtyField;
    /**
     * Target quantity for the basket. setFields fills it from the open shares and locks it unless
     * origin is ORIGIN_INDEX_BSS, and when it is blank and editable it is copied from
     * OrderQtyField on focus loss.
     */
    JTextField basketQtyField;
    public JComboBox OrdTypeField;
    public JTextField PriceField;

    private JTextField StopPxField,
            CurrencyField;

    private JComboBox TimeInForceField;

    private JTextField CommissionField;

    private JComboBox billingTypeBox;
    private JComboBox CommTypeField;

    private JComboBox Rule80AField; //agency/principal

    private JComboBox ForexReqField;

    private JTextArea OrderTextField;

    private JTextField OrigClOrdIDField;

    private JComboBox CxlTypeField;

    private JTextField OrderIDField;

    private JLabel SenderSubIDField,
            SenderCompIDField;

    private JComboBox TargetCompIDField,
            destTypeField;

    private JCheckBox unsolicitedCheckBox,
            agencyCheckBox;

    private JTextField DisplayQtyField,
            DiscretionDistField,
            MinQtyField,
            PegDiffField;

    private JComboBox PegToField;

    /**
     * Sign of the peg difference: if this button is not selected, copyGUIFieldsIntoOrderBean
     * negates the value. getBasicPanel selects it by default.
     */
    public JRadioButton plusRadioButton;
    private JRadioButton minusRadioButton;

    private ButtonGroup buttonGroup;

    /**
     * Symbol status last passed to setFields; showDialog prefers its side over the basket's side.
     */
    private BasketSymbolStatus basketSymbolStatus = null;

    private UserProfile userProfile;
    private ZConnection zconn;

    private JDialog dialog;

    /**
     * The selected index, not the text, is stored as order.PegSelectionIndex, so reordering this
     * array changes what gets sent.
     */
    public static final String[] PEGGING_FIELDS = {"Bid", "Ask", "Mid Mkt"};

    /**
     * Only ORIGIN_INDEX_BSS changes behaviour, in setFields, where it keeps the basket quantity
     * editable and leaves the side alone.
     */
    public final static int ORIGIN_SINGLE_ORDER = 0,
            ORIGIN_BASKET = 1,
            ORIGIN_INDEX_BSS = 3;

    /**
     * Read by setFields. The two-argument showDialog resets it to ORIGIN_SINGLE_ORDER.
     */
    private int origin = ORIGIN_SINGLE_ORDER;

    /**
     * Static, so every panel instance shares the destination type and target selected at the last
     * OK. handleOKButton saves them and showDialog restores them when they still fit the current
     * lists.
     */
    private static int destTypeFieldIndex = 0;
    private static int targetCompIDFieldIndex = 0;

    /**
     * These models are refilled in place by initDestinationTypeBox and configTargetCompIDField, so
     * the combos built on them pick up new entries without being recreated.
     */
    private SimpleComboBoxModel destinationTypeComboBoxModel;
    private SimpleComboBoxModel destinationComboBoxModel;

    /**
     * Order matters: createFields builds every component and both combo models, drawComponents
     * then lays them out, and addListeners attaches to components that already exist.
     */
    public PTSOrderPanel(ZConnection zconn) {
        this.zconn = zconn;
        this.userProfile = zconn.getUserProfile();
        createFields();
        drawComponents();
        custAccStrat.resetFields();
        addListeners();
    }

    /**
     * DialogStateListener callback. With a basket present it reloads customer/account/strategy
     * from the basket and locks them; otherwise it leaves them free to edit.
     */
    public void dialogStateRestored() {
        if (basket != null) {
            custAccStrat.resetFields(basket);
            custAccStrat.setEnabled(false);
        } else {
            custAccStrat.setEnabled(true);
        }
    }

    /**
     * setFields reads this value, so call it before setFields for the ORIGIN_INDEX_BSS branch to
     * take effect.
     */
    public void setOrigin(int origin) {
        this.origin = origin;
    }

    /**
     * When called off the event thread, the call is re-posted with invokeLater and returns at
     * once, so the fields change later rather than on return.
     */
    public void setFields(final BasketSymbolStatus bss) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setFields(bss);
                }
            });
            return;
        }
        basketSymbolStatus = bss;
        basket = basketSymbolStatus.getBasket();
        symbolField.setSymbolFieldText(basketSymbolStatus.getSymbol());
        custAccStrat.resetFields(basketSymbolStatus);
        custAccStrat.setEnabled(false);
        symbolField.setSymbolFieldEditable(false);

        // Outside an index origin, the quantity is fixed to the open shares and the side is set
        // from the status. For example, with 2500 open shares the target shows "2500" and cannot
        // be edited.
        if (origin != ORIGIN_INDEX_BSS) {
            basketQtyField.setText(Long.toString(bss.getOpenShares()));
            basketQtyField.setEditable(false);
            SideField.setSelectedItem(Fields.getDisplay(Fields.SIDE, basketSymbolStatus.getSide()));
            SideField.setEditable(false);
        } else
            basketQtyField.setEditable(true);
        // Agency and unsolicited take their defaults from the user profile each time symbol status
        // is loaded.
        agencyCheckBox.setSelected(userProfile.isAgency());
        unsolicitedCheckBox.setSelected(userProfile.isUnsolicited());
    }

    /**
     * Runs once, from the constructor. Besides creating the inputs it fills the two destination
     * models, because destTypeField and TargetCompIDField are built on them.
     */
    private void createFields() {
        OrigClOrdIDField = new JTextField();
        OrigClOrdIDField.setName("Orignal ClOrdID");
        OrderIDField = new JTextField();
        OrderIDField.setName("Order ID");

        ClOrdIDField = new JTextField();
        ClOrdIDField.setName("Clordid");

        ClientIDField = new JTextField();
        ClientIDField.setName("Client ID");

        ExecBrokerField = new JTextField();
        ExecBrokerField.setName("Exec Broker");

        AccountField = new JTextField();
        AccountField.setName("Account");

        SettlmntTypField = new JComboBox(Fields.getDisplayItems(Fields.SETTLMNTTYP));
        SettlmntTypField.setName("Settlement Type");

        FutSettDateField = new DateField();

        HandlInstField = new JComboBox(Fields.getDisplayItems(Fields.HANDLINST));
        HandlInstField.setName("Handl Inst");
        // The default is the third handling-instruction entry. InitializeFields does not reset
        // this combo, so a user's change carries over to the next use.
        HandlInstField.setSelectedIndex(2);

        MinQtyField = NumberField.createQuantityField();
        MinQtyField.setName("Min Quantity");

        // The leading empty entry means no selection; copyGUIFieldsIntoOrderBean turns it into an
        // empty ExDestination instead of looking it up.
        Vector vector = new Vector();
        vector.add(""); // default is no selection
        vector.addAll(Arrays.asList(Fields.getListItems(Fields.EXDESTINATION)));
        ExDestinationField = new JComboBox(vector);
        ExDestinationField.addActionListener(this);
        ExDestinationField.setName("Exdestination");

        ProcessCodeField = new JComboBox(Fields.getDisplayItems(Fields.PROCESSCODE));
        ProcessCodeField.setName("Process Code");

        symbolField = new SymbolField();

        SecurityIDField = new JTextField();
        SecurityIDField.setName("Security ID");
        IDSourceField = new JComboBox(Fields.getDisplayItems(Fields.IDSOURCE));
        IDSourceField.setName("ID Source");

        IssuerField = new JTextField();
        IssuerField.setName("Issuer");

        SecurityDescField = new JTextField();
        SecurityDescField.setName("Security Desc");

        PrevClosePxField = new JTextField();
        PrevClosePxField.setName("Prev Close Price");

        // The last SIDE display item is dropped from the choices. showDialog may later replace the
        // whole list.
        PWDefaultComboBoxModel symbolComboModel = new PWDefaultComboBoxModel(Fields.getDisplayItems(Fields.SIDE));
        symbolComboModel.removeElementAt(symbolComboModel.getSize() - 1);
        SideField = new JComboBox(symbolComboModel);
        SideField.setName("Side");

        LocateReqdField = new JComboBox(Fields.LOCATEREQD);
        LocateReqdField.setName("Locate Reqd");

        OrderQtyField = NumberField.createQuantityField();
        OrderQtyField.setName("Order Quantity");

        OrdTypeField = new JComboBox(new PWDefaultComboBoxModel(Fields.getDisplayItems(Fields.ORDTYPE)));
        OrdTypeField.setName("Order Type");

        DisplayQtyField = NumberField.createQuantityField();
        DisplayQtyField.setName("Display Quantity");

        // Peg controls stay disabled until "Pegged" is chosen as the order type, and
        // copyGUIFieldsIntoOrderBean reads them only while PegToField is enabled.
        PegToField = new JComboBox(PEGGING_FIELDS);
        PegToField.setName("Peg To");
        PegToField.setEnabled(false);

        plusRadioButton = new JRadioButton("+");
        plusRadioButton.setName("Plus");
        minusRadioButton = new JRadioButton("-");
        minusRadioButton.setName("Minus");
        plusRadioButton.setFont(new Font("Times-Roman", Font.BOLD, 14));
        minusRadioButton.setFont(new Font("Times-Roman", Font.BOLD, 16));

        buttonGroup = new ButtonGroup();
        buttonGroup.add(plusRadioButton);
        buttonGroup.add(minusRadioButton);

        PegDiffField = new JTextField(4);
        PegDiffField.setName("Peg Diff");

        plusRadioButton.setEnabled(false);
        minusRadioButton.setEnabled(false);

        PegDiffField.setEditable(false);

        DiscretionDistField = new JTextField();
        DiscretionDistField.setName("Disc Dist");

        MinQtyField = new JTextField();
        MinQtyField.setName("Min Quantity");

        // Price and stop price start read-only. actionPerformed makes them editable according to
        // the selected order-type index.
        PriceField = new JTextField();
        PriceField.setName("Price Field");
        PriceField.setEditable(false);

        StopPxField = new JTextField();
        StopPxField.setName("Stop Price");
        StopPxField.setEditable(false);

        CurrencyField = new JTextField("USD");
        CurrencyField.setName("Currency");

        IOIidField = new JTextField();
        IOIidField.setName("IOI ID");

        QuoteIDField = new JTextField();
        QuoteIDField.setName("Quote ID");

        TimeInForceField = new JComboBox(Fields.getDisplayItems(Fields.TIMEINFORCE));
        TimeInForceField.setName("Time in Force");

        ExpireTimeField = new JTextField();
        ExpireTimeField.setName("Expire Time");

        CommissionField = new JTextField();
        CommissionField.setName("Commission");

        CommTypeField = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
        CommTypeField.setName("Comm Type");

        billingTypeBox = new JComboBox(Fields.BILLINGTYPE);
        billingTypeBox.setName("Billing Type");

        Rule80AField = new JComboBox(Fields.getDisplayItems(Fields.RULE80A)); //agency/principal
        Rule80AField.setName("Rule 80A");

        ForexReqField = new JComboBox(Fields.FOREXREQ);
        ForexReqField.setName("Forex Req");
        // this value should be null by default
        ForexReqField.setSelectedIndex(-1);

        SettlCurrencyField = new JTextField();
        SettlCurrencyField.setName("Settl Currency");

        CxlTypeField = new JComboBox(Fields.getDisplayItems(Fields.CXLTYPE));
        CxlTypeField.setName("Cancel Type");

        OrderTextField = new JTextArea();
        OrderTextField.setName("Order Text");
        OrderTextField.setLineWrap(true);
        OrderTextField.setWrapStyleWord(true);

        unsolicitedCheckBox = new JCheckBox("Unsolicited");
        unsolicitedCheckBox.setName("Unsolicited");
        unsolicitedCheckBox.setForeground(Color.blue);
        unsolicitedCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        agencyCheckBox = new JCheckBox("Agency");
        agencyCheckBox.setName("Agency");
        agencyCheckBox.setForeground(Color.blue);
        agencyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        // Labels show the sending sub ID and comp ID from the profile; newBasket refreshes them.
        SenderSubIDField = new JLabel(userProfile.getSubId());
        SenderCompIDField = new JLabel(userProfile.getCompId());

        basketQtyField = new JTextField(13);
        basketQtyField.setName("Basket Quantity");

        // Fills the destination-type model: "Specific" always, and "Algorithm" as well when any
        // algorithms are available.
        initDestinationTypeBox();

        destTypeField = new JComboBox(destinationTypeComboBoxModel);
        destTypeField.setName("Destination Type");

        // The target list starts as the firm list, matching "Specific", the first destination
        // type.
        configTargetCompIDField("Specific");

        TargetCompIDField = new JComboBox(destinationComboBoxModel);
        TargetCompIDField.setName("Target Comp ID");

        SendingDateField = new JTextField();
        SendingDateField.setName("Sending Date");
        SendingTimeField = new JTextField();
        SendingTimeField.setName("Sending Time");
        new JPanel().setBorder(BorderFactory.createLineBorder(Color.black));
    }

    /**
     * Creates the model on first use and then rebuilds its entries. For example, with no available
     * algorithms the list is just ["Specific"]; with any it is ["Specific", "Algorithm"].
     */
    private void initDestinationTypeBox() {

        if (destinationTypeComboBoxModel == null)
            destinationTypeComboBoxModel = new SimpleComboBoxModel();

        destinationTypeComboBoxModel.replaceAll(new String[] {"Specific"});

        if (PTSManager.getAvailableDestinationAlgorithms().length > 0)
            destinationTypeComboBoxModel.addElement("Algorithm");
    }

    /**
     * Refills the target model for the chosen type; any other type string leaves it unchanged. For
     * "Specific", firms {"beta", "Alpha"} become Alpha, beta, [PAPER], since sorting ignores case
     * and [PAPER] is always appended last. For "Algorithm", the algorithm names are sorted the
     * same way, with no extra entry.
     */
    private void configTargetCompIDField(String destinationType) {

        if ("Specific".equalsIgnoreCase(destinationType)) {
            if (destinationComboBoxModel == null)
                destinationComboBoxModel = new SimpleComboBoxModel();

            String[] firms = zconn.getRemoteTable().getFirms();
            Arrays.sort(firms, String.CASE_INSENSITIVE_ORDER);

            destinationComboBoxModel.replaceAll(firms);
            destinationComboBoxModel.addElement("[PAPER]");
        } else if ("Algorithm".equalsIgnoreCase(destinationType)) {
            if (destinationComboBoxModel == null)
                destinationComboBoxModel = new SimpleComboBoxModel();

            String[] broker_algos = PTSManager.getAvailableDestinationAlgorithms();
            Arrays.sort(broker_algos, String.CASE_INSENSITIVE_ORDER);

            destinationComboBoxModel.replaceAll(broker_algos);
        }
    }

    /**
     * Restores defaults for the next use of the panel. Cancel, Escape and newBasket call it. The
     * billing type goes back to its second entry and the order type, time in force and peg-to back
     * to their first.
     */
    private void InitializeFields() {
        symbolField.setSymbolFieldText("");
        tabbedPane.setSelectedIndex(0);
        execInst.clearSelection();
        ExDestinationField.setSelectedIndex(0);
        OrderQtyField.setText("");
        OrdTypeField.setSelectedIndex(0);
        billingTypeBox.setSelectedIndex(1);
        TimeInForceField.setSelectedIndex(0);
        PriceField.setEditable(false);
        StopPxField.setEditable(false);
        unsolicitedCheckBox.setSelected(false);
        agencyCheckBox.setSelected(false);
        PegDiffField.setText("");
        DiscretionDistField.setText("");
        DisplayQtyField.setText("");
        MinQtyField.setText("");
        MinQtyField.setText("");
        PegToField.setSelectedIndex(0);
        basketQtyField.setText("");
    }

    /**
     * Lets the cancel type and the order quantity be changed again after setEditMode(false).
     */
    public void enableOrderCancelFields() {
        CxlTypeField.setEnabled(true);
        OrderQtyField.setEditable(true);
    }

    /**
     * Switches most inputs between editable and read-only together. Text fields use setEditable
     * and combos use setEnabled, so read-only combos also appear greyed out.
     */
    private void setEditMode(boolean edit) {
        ClOrdIDField.setEditable(edit);
        ClientIDField.setEditable(edit);
        ExecBrokerField.setEditable(edit);
        AccountField.setEditable(edit);
        SettlmntTypField.setEnabled(edit);
        FutSettDateField.setEditable(edit);
        HandlInstField.setEnabled(edit);
        execInst.setEnabled(edit);
        MinQtyField.setEditable(edit);
        ExDestinationField.setEnabled(edit);
        ProcessCodeField.setEnabled(edit);
        symbolField.setSymbolFieldEditable(edit); // symbolfield
        SecurityIDField.setEditable(edit);
        IDSourceField.setEnabled(edit);
        IssuerField.setEditable(edit);
        SecurityDescField.setEditable(edit);
        PrevClosePxField.setEditable(edit);
        SideField.setEnabled(edit);
        LocateReqdField.setEnabled(edit);
        OrderQtyField.setEditable(edit);
        OrdTypeField.setEnabled(edit);
        CurrencyField.setEditable(edit);
        IOIidField.setEditable(edit);
        QuoteIDField.setEditable(edit);
        TimeInForceField.setEnabled(edit);
        ExpireTimeField.setEditable(edit);
        CommissionField.setEditable(edit);
        CommTypeField.setEnabled(edit);
        Rule80AField.setEnabled(edit);
        ForexReqField.setEnabled(edit);
        SettlCurrencyField.setEditable(edit);
        CxlTypeField.setEnabled(edit);
        OrderTextField.setEditable(edit);
        TargetCompIDField.setEnabled(edit);
        SendingDateField.setEditable(edit);
        SendingTimeField.setEditable(edit);
    }

    /**
     * Prepares a blank ticket: clears inputs, makes them editable, and reapplies sender labels and
     * agency/unsolicited defaults from the user profile.
     */
    public void newBasket() {
        InitializeFields();
        setEditMode(true);
        SenderSubIDField.setText(userProfile.getSubId());
        SenderCompIDField.setText(userProfile.getCompId());
        agencyCheckBox.setSelected(userProfile.isAgency());
        unsolicitedCheckBox.setSelected(userProfile.isUnsolicited());
    }

    /**
     * Stores the basket and shows its customer/account/strategy locked. showDialog and
     * sendOutOrder then use this basket.
     */
    public void setBasket(Basket basket) {
        this.basket = basket;
        custAccStrat.resetFields(basket);
        custAccStrat.setEnabled(false);
    }

    /**
     * Shows a modal error box over this panel. Being synchronized, concurrent callers take turns
     * while each box is open.
     */
    public synchronized void setMessage(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sanity checking for OrderBean and copy values into it. Any input validation problems are
     * reported on bean.getErrors().
     */
    private void copyGUIFieldsIntoOrderBean(OrderBean bean) {
        // Reads Swing components, so it refuses to run off the event dispatch thread.
        if (!EventQueue.isDispatchThread())
            throw new RuntimeException("This method must be invoked on event dispatch thread.");

        try {
            // Validation problems are added to the bean rather than thrown, so all field errors
            // can be shown at once. A field that fails to parse keeps whatever value the order
            // already had.
            ZOrder order = bean.getOrder();
            order.Account = custAccStrat.getSelectedAccount();
            // Display text is mapped to the wire value through Fields.getValue; with nothing
            // selected the value is empty.
            if (HandlInstField.getSelectedIndex() == -1)
                order.HandlInst = "";
            else
                order.HandlInst = Fields.getValue(Fields.HANDLINST, (String) HandlInstField.getSelectedItem());

            String exDest = (String) ExDestinationField.getSelectedItem();
            if (exDest != null && !exDest.equals(""))
                order.ExDestination = Fields.getValue(Fields.EXDESTINATION, exDest);
            else
                order.ExDestination = "";

            // Peg values are read only while the peg controls are enabled. A disabled PegTo stores
            // index -1 and leaves PegDifference untouched.
            if (PegToField.isEnabled()) {
                order.PegSelectionIndex = PegToField.getSelectedIndex();
                // A blank difference is stored as -1000.0 rather than 0.
                if (PegDiffField.getText().trim().equals(""))
                    order.PegDifference = -1000.0;
                else {
                    order.PegDifference = Fields.format_double(PegDiffField.getText().trim());

                    // Example: "0.05" with the minus button selected is stored as -0.05. If
                    // format_double throws here, the outer catch handles it and the remaining
                    // fields are not copied.
                    if (!plusRadioButton.isSelected())
                        order.PegDifference = -order.PegDifference;
                }
            } else
                order.PegSelectionIndex = -1;

            // Blank discretion distance becomes 0.0; text that fails to parse adds an error.
            if (!DiscretionDistField.getText().trim().equals("")) {
                try {
                    order.DiscretionDist = Fields.format_double(DiscretionDistField.getText().trim());
                }
                catch (Exception ne2) {
                    bean.addError("Discretion Distance is not a valid number.");
                }
            } else
                order.DiscretionDist = 0.0;

            // Long.parseLong takes plain digits only, so "1,000" is reported as invalid. Blank
            // gives 0.
            if (!MinQtyField.getText().trim().equals("")) {
                try {
                    order.MinQty = Long.parseLong(MinQtyField.getText().trim());
                }
                catch (Exception ne3) {
                    bean.addError("Min Quantity is not a valid number.");
                }
            } else
                order.MinQty = 0;

            // Blank display quantity is stored as -1, so it differs from an entered 0.
            if (!DisplayQtyField.getText().trim().equals("")) {
                try {
                    order.MaxFloor = Long.parseLong(DisplayQtyField.getText().trim());
                }
                catch (Exception ne) {
                    bean.addError("Display Quantity is not a valid number.");
                }
            } else
                order.MaxFloor = -1;

            // Symbol preferences are applied to the typed symbol before the ticker is formatted; a
            // null or empty result is reported as required.
            String symbolname = SymbolPreferences.applyPreference(symbolField);
            if (symbolname == null || symbolname.length() == 0)
                bean.addError("Symbol is a required field.");
            else
                symbolname = Fields.formatTicker(symbolname);

            // Set even when the symbol was reported missing; the error list stops the order later
            // in handleOKButton.
            order.setSymbolWithSuffix(symbolname);

            if (SideField.getSelectedIndex() == -1) order.Side = "";
            else
                order.Side = Fields.getValue(Fields.SIDE, (String) SideField.getSelectedItem());


            // Blank quantity is 0 here; copyGUIFieldsIntoBasketBean may then fill it from the
            // target quantity. Non-blank text that yields 0 from Quantity is reported as invalid.
            if (OrderQtyField.getText().trim().equals(""))
                order.OrderQty = 0;
            else {
                Quantity qty = new Quantity(OrderQtyField.getText().trim());
                if (qty.asLong() == 0 && OrderQtyField.getText().length() > 0) {
                    bean.addError("Order Quantity is not a valid number.");
                }
                else {
                    // format the value in the order qty field
                    OrderQtyField.setText(qty.asString());
                    order.OrderQty = qty.asLong();
                }
            }
            // An empty OrdType is sent when nothing is selected; otherwise the display text is
            // mapped through Fields.getValue.
            if (OrdTypeField.getSelectedIndex() == -1)
                order.OrdType = "";
            else
                order.OrdType = Fields.getValue(Fields.ORDTYPE, (String) OrdTypeField.getSelectedItem());

            // The instruction panel writes its selected instructions straight into the order.
            execInst.setExecInst(order); // add the ExecInst

            // Blank price gives 0.0. Text Double cannot parse, such as "12,5", adds an error and
            // leaves Price as it was.
            try {
                if (PriceField.getText().trim().equals(""))
                    order.Price = 0.0;
                else
                    order.Price = (new Double(PriceField.getText().trim())).doubleValue();
            }
            catch (Exception ne) {
                bean.addError("Price Field is not a valid number.");
            }

            try {
                if (StopPxField.getText().trim().equals(""))
                    order.StopPx = 0.0;
                else
                    order.StopPx = (new Double(StopPxField.getText().trim())).doubleValue();
            }
            catch (Exception ne) {
                bean.addError("Stop Price Field is not a valid number.");
            }

            // With no time-in-force selected, "0" is used instead of an empty string.
            order.setTimeInForce(
                    TimeInForceField.getSelectedIndex() == -1 ? "0" : Fields.getValue(Fields.TIMEINFORCE
                            , (String) TimeInForceField.getSelectedItem()));

            // The agency checkbox alone sets Rule80A: "A" when ticked, otherwise "P".
            if (agencyCheckBox.isSelected())
                order.Rule80A = "A";
            else if (!agencyCheckBox.isSelected())
                order.Rule80A = "P";

            // The "[PAPER]" entry that configTargetCompIDField appends is sent as "PAPER"; every
            // other entry is sent as shown.
            String parksAtCompID = (String) TargetCompIDField.getSelectedItem();
            if ("[PAPER]".equals(parksAtCompID)) //this is used with papering
                parksAtCompID = "PAPER";

            // Destination type and target are passed on together so DestinationFields can fill the
            // bean's routing.
            DestinationFields.populateOrderBean(bean, (String) destTypeField.getSelectedItem(), parksAtCompID);

        }
        catch (Exception e) {
            // Any unexpected exception is logged and turned into one general bean error, so the
            // caller still gets a bean with errors instead of an exception.
            Log.error("PTSOrderPanel", "getFields", e);
            bean.addError("Error occurred processing inputs. See log for details.");
        }
    }

    /**
     * Checks the basket-level inputs into the bean. It also receives the order built from the same
     * form, so it can compare the target against OrderQty and fill OrderQty when it is zero.
     */
    private void copyGUIFieldsIntoBasketBean(BasketBean bean, ZOrder order) {
        if (!EventQueue.isDispatchThread())
            throw new RuntimeException("This method must be invoked on event dispatch thread.");

        // Customer, account and strategy are each required; an empty string adds an error instead
        // of being set on the bean.
        String customer = custAccStrat.getSelectedCustomer();
        if (customer.length() == 0)
            bean.addError("Customer is a required field.");
        else
            bean.setCustomer(customer);

        String account = custAccStrat.getSelectedAccount();
        if (account.length() == 0)
            bean.addError("Account is a required field.");
        else
            bean.setAccount(account);

        String strategy = custAccStrat.getSelectedStrategy();
        if (strategy.length() == 0)
            bean.addError("Strategy is a required field.");
        else
            bean.setStrategy(strategy);

        // A target quantity is needed from at least one place: the target field or the order
        // quantity already copied.
        String targetQtyStr = basketQtyField.getText().trim();
        if (targetQtyStr.length() == 0 && order.getOrderQty() == 0)
            bean.addError("Target Quantity and Order Quantity are not set.");
        else {
            // A blank target falls back to the order quantity. For example, with a blank target
            // and OrderQty 500 the target becomes 500 and passes.
            if (targetQtyStr.length() == 0)
                targetQtyStr = order.getOrderQty() + "";

            try {
                long targetQty = new Quantity(targetQtyStr).asLong();
                // A target of 300 against an order of 500 is rejected as less than Order Qty.
                if (targetQty == 0 && targetQtyStr.length() > 0)
                    bean.addError("Invalid number for Target Quantity");
                else if (targetQty < order.getOrderQty()) {
                    bean.addError("Target Quantity cannot be less than Order Qty");
                }
                // With order quantity 0 and a target of 1000, the order is sent for 1000.
                if (order.getOrderQty() == 0)
                    order.OrderQty = targetQty;

                // The basket quantity is set even when an error was added above; the error list is
                // what blocks sending.
                bean.setBasketQuantity(targetQty);
            }
            catch (NumberFormatException nef) {
                bean.addError("Target Quantity is not a valid number.");
            }
        }

        // Blank commission is sent as 0, so the bean receives the string "0.0". "12.5" is sent as
        // "12.5", and unparseable text adds an error.
        try {
            double commission = 0;
            String commissionStr = CommissionField.getText().trim();
            if (commissionStr.length() > 0)
                commission = Double.parseDouble(commissionStr);

            bean.setCommission(commission + "");
        }
        catch (NumberFormatException nef) {
            bean.addError("Commission is not a valid number.");
        }

        // Commission type is mapped to its wire value, like the other Fields-backed combos.
        String commissionType = "";
        if (CommTypeField.getSelectedIndex() == -1)
            commissionType = "";
        else
            commissionType = Fields.getValue(Fields.COMMTYPE, (String) CommTypeField.getSelectedItem());
        bean.setCommissionType(commissionType);

        // Unlike commission type, billing type is passed on as its display text, with no Fields
        // lookup.
        String billingType = "";
        if (billingTypeBox.getSelectedIndex() == -1)
            billingType = "";
        else {
            billingType = (String) billingTypeBox.getSelectedItem();
        }
        bean.setBillingType(billingType);

        // Agency and unsolicited go to the basket bean as booleans; agency also set Rule80A on the
        // order.
        bean.setAgency(agencyCheckBox.isSelected());

        bean.setUnsolicited(unsolicitedCheckBox.isSelected());

    }

    /**
     * Builds the Basic tab from two 21-row grids side by side. Rows pair up by position, so a
     * label and its field must be added at the same index, and any row added or removed in one
     * grid must be mirrored in the other.
     */
    private JPanel getBasicPanel() {

        JLabel customerLabel = new JLabel("Customer:", JLabel.LEFT);
        customerLabel.setForeground(Color.blue);
        JLabel accountLabel = new JLabel("Account: ", JLabel.LEFT);
        accountLabel.setForeground(Color.blue);
        JLabel strategyLabel = new JLabel("Strategy:", JLabel.LEFT);
        strategyLabel.setForeground(Color.blue);
        JLabel targetQtyLabel = new JLabel("Target Qty:", JLabel.LEFT);
        targetQtyLabel.setForeground(Color.blue);
        JLabel sideLabel = new JLabel("Side:", JLabel.LEFT);
        sideLabel.setForeground(Color.blue);

        JLabel orderQtyLabel = new JLabel("Order Qty:", JLabel.LEFT);
        orderQtyLabel.setForeground(Color.blue);
        JLabel symbolLabel = new JLabel("Symbol:", JLabel.LEFT);
        symbolLabel.setForeground(Color.blue);
        JLabel priceLabel = new JLabel("Price:", JLabel.LEFT);
        priceLabel.setForeground(Color.blue);
        JLabel orderTypeLabel = new JLabel("Order Type:", JLabel.LEFT);
        orderTypeLabel.setForeground(Color.blue);
        JLabel execInstLabel = new JLabel("Exec Instruction:", JLabel.LEFT);
        execInstLabel.setForeground(Color.blue);

        JLabel DisplayQtyLabel = new JLabel("DisplayQty:", JLabel.LEFT);
        DisplayQtyLabel.setForeground(Color.blue);
        JLabel PegToLabel = new JLabel("Peg To:", JLabel.LEFT);
        PegToLabel.setForeground(Color.blue);

        JLabel DiscretionDistLabel = new JLabel("Discretion Distance:   ", JLabel.LEFT);
        DiscretionDistLabel.setForeground(Color.blue);

        JLabel MinQtyLabel = new JLabel("Min Quantity:", JLabel.LEFT);
        MinQtyLabel.setForeground(Color.blue);

        JLabel routingToLabel = new JLabel("Routing To:", JLabel.LEFT);
        routingToLabel.setForeground(Color.blue);

        JLabel sendingFirmLabel = new JLabel("Sending Firm:", JLabel.LEFT);
        sendingFirmLabel.setForeground(Color.blue);
        JLabel byLabel = new JLabel("By:", JLabel.LEFT);
        byLabel.setForeground(Color.blue);

        JLabel stopLabel = new JLabel("Stop:", JLabel.LEFT);
        stopLabel.setForeground(Color.blue);

        JLabel commissionLabel = new JLabel("Commission:", JLabel.LEFT);
        commissionLabel.setForeground(Color.blue);

        JLabel commTypeLabel = new JLabel("CommType:", JLabel.LEFT);
        commTypeLabel.setForeground(Color.blue);

        JLabel billingTypeLabel = new JLabel("BillingType:", JLabel.LEFT);
        billingTypeLabel.setForeground(Color.blue);

        JLabel timeInForceLabel = new JLabel("TimeInForce:", JLabel.LEFT);
        timeInForceLabel.setForeground(Color.blue);

        JLabel exDestinationLabel = new JLabel("ExDestination:", JLabel.LEFT);
        exDestinationLabel.setForeground(Color.blue);

        //LABEL PANEL
        JPanel fieldLabelPanel = new JPanel();
        fieldLabelPanel.setLayout(new GridLayout(21, 1));
        fieldLabelPanel.add(sideLabel);
        fieldLabelPanel.add(targetQtyLabel);
        fieldLabelPanel.add(symbolLabel);
        fieldLabelPanel.add(orderTypeLabel);
        fieldLabelPanel.add(priceLabel);
        fieldLabelPanel.add(orderQtyLabel);
        fieldLabelPanel.add(DisplayQtyLabel);
        fieldLabelPanel.add(PegToLabel);
        fieldLabelPanel.add(DiscretionDistLabel);
        fieldLabelPanel.add(MinQtyLabel);
        fieldLabelPanel.add(stopLabel);
        fieldLabelPanel.add(customerLabel);
        fieldLabelPanel.add(accountLabel);
        fieldLabelPanel.add(strategyLabel);
        fieldLabelPanel.add(commissionLabel);
        fieldLabelPanel.add(commTypeLabel);
        fieldLabelPanel.add(billingTypeLabel);
        fieldLabelPanel.add(timeInForceLabel);
        fieldLabelPanel.add(exDestinationLabel);
        // The unsolicited checkbox sits in the label column, on the same row as the agency
        // checkbox in the field column.
        fieldLabelPanel.add(unsolicitedCheckBox);
        fieldLabelPanel.add(routingToLabel);

        JPanel pegPanel;
        //FIELD PANEL
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridLayout(21, 1));
        fieldPanel.setPreferredSize(new Dimension(170, 300));

        fieldPanel.add(SideField);
        fieldPanel.add(basketQtyField);
        fieldPanel.add(symbolField);
        fieldPanel.add(OrdTypeField);
        fieldPanel.add(PriceField);
        fieldPanel.add(OrderQtyField);
        fieldPanel.add(DisplayQtyField);
        // Peg-to choice, sign buttons and difference share a single row of the field grid.
        pegPanel = new JPanel();
        pegPanel.setLayout(new BoxLayout(pegPanel, BoxLayout.X_AXIS));
        pegPanel.setPreferredSize(new Dimension(169, 25));
        pegPanel.add(PegToField);
        pegPanel.add(plusRadioButton);
        // Plus is selected by default, so an entered peg difference is positive unless minus is
        // chosen.
        plusRadioButton.setSelected(true);
        pegPanel.add(minusRadioButton);
        pegPanel.add(PegDiffField);
        fieldPanel.add(pegPanel);
        fieldPanel.add(DiscretionDistField);
        fieldPanel.add(MinQtyField);
        fieldPanel.add(StopPxField);
        fieldPanel.add(custAccStrat.customerComboBox);
        fieldPanel.add(custAccStrat.accountComboBox);
        fieldPanel.add(custAccStrat.strategyField);
        fieldPanel.add(CommissionField);
        fieldPanel.add(CommTypeField);
        fieldPanel.add(billingTypeBox);
        fieldPanel.add(TimeInForceField);
        fieldPanel.add(ExDestinationField);
        fieldPanel.add(agencyCheckBox);

        // Destination type and target share the last row, matching the "Routing To:" label.
        JPanel destPanel = new JPanel();
        destPanel.setLayout(new BoxLayout(destPanel, BoxLayout.X_AXIS));
        destPanel.setPreferredSize(new Dimension(169, 25));
        destPanel.add(destTypeField);
        destPanel.add(TargetCompIDField);
        fieldPanel.add(destPanel);

        JPanel orderPanel = new JPanel();
        orderPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.X_AXIS));
        orderPanel.add(fieldLabelPanel);
        orderPanel.add(fieldPanel);

        return orderPanel;
    }

    /**
     * Builds the Instr tab: handling instruction on top and the execution-instruction panel
     * filling the rest.
     */
    private JPanel getInstrPanel() {
        JPanel subjectPanel1 = new JPanel();
        subjectPanel1.setLayout(new BorderLayout());
        JLabel handlInstLabel = new JLabel("Handling Inst: ", JLabel.LEFT);
        handlInstLabel.setForeground(Color.blue);
        subjectPanel1.add(handlInstLabel, BorderLayout.WEST);
        subjectPanel1.add(HandlInstField, BorderLayout.CENTER);

        JPanel instrPanel = new JPanel(new BorderLayout(0, 5));
        instrPanel.add(subjectPanel1, BorderLayout.NORTH);
        instrPanel.add(execInst, BorderLayout.CENTER);
        instrPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        return instrPanel;
    }

    /**
     * Builds the tabbed layout: Basic (index 0) and Instr (index 1) match the Alt+1 and Alt+2
     * shortcuts in keyReleased.
     */
    private void drawComponents() {
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("TabbedPane");
        // Key events on the tab pane go to keyReleased, which handles Escape, Enter and the tab
        // shortcuts.
        tabbedPane.addKeyListener(this);

        setLayout(new BorderLayout());
        basicPanel = getBasicPanel();
        tabbedPane.addTab("Basic", null, basicPanel, "Basic Order Information");
        tabbedPane.setSelectedIndex(0);
        tabbedPane.addTab("Instr", null, getInstrPanel(), "Instructions");

        // The state panel gets this panel as its listener and is handed the order type, customer
        // and destination type controls.
        dialogStatePanel = new DialogStatePanel(this, "PTSOrderPanel", 1, new Component[] {OrdTypeField, custAccStrat.customerComboBox, destTypeField});

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(dialogStatePanel, BorderLayout.NORTH);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);

        add(centerPanel, BorderLayout.CENTER);

        // The OK/Cancel buttons report to actionPerformed, which tells them apart by comparing the
        // event source with buttonPanel.okay and buttonPanel.cancel.
        buttonPanel = new OkCancelPanel(this);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Attaches the change handlers that actionPerformed dispatches by source.
     */
    private void addListeners() {
        destTypeField.addActionListener(this);
        OrdTypeField.addActionListener(this);
        destTypeField.addActionListener(this);

        // Copies the order quantity into a blank, editable target. For example, leaving Order Qty
        // at 500 with an empty target sets the target to "500".
        OrderQtyField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent focusEvent) {
                if (basketQtyField.getText().equals("") && basketQtyField.isEditable())
                    basketQtyField.setText(OrderQtyField.getText());
            }
        });

        // Focus on the panel itself turns the global key handling on and off through focusGained
        // and focusLost.
        addFocusListener(this); //get and remove key listeners
    }

    /**
     * Single-order entry: the side comes from the symbol status if set, otherwise from the basket,
     * otherwise null; origin is reset to ORIGIN_SINGLE_ORDER and the side list is not widened to
     * all sides.
     */
    public void showDialog(Component parent, String title) {
        String side = null;
        if (basketSymbolStatus != null) side = basketSymbolStatus.getSide();
        else if (basket != null) side = basket.getSide();
        custAccStrat.resetFields();
        origin = ORIGIN_SINGLE_ORDER;
        showDialog(parent, title, side, false);
    }

    /**
     * Re-posts itself to the event thread when needed. Because the dialog is modal, on the event
     * thread this returns only after the dialog is hidden or disposed.
     */
    public void showDialog(final Component parent, final String title, final String initialSide, final boolean allSides) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(parent, title, initialSide, allSides);
                }
            });
            return;
        }
        // The dialog is owned by the parent if it is a Frame, otherwise by its nearest Frame
        // ancestor, which may be null.
        Frame parentFrame = (parent instanceof Frame) ?
                (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

        String side = initialSide;
        // allSides offers a fixed five-entry list and preselects Sell for a sell-side code, Buy
        // otherwise.
        if (allSides) {
            SideField.removeAllItems();
            SideField.addItem("Buy");
            SideField.addItem("B-");
            SideField.addItem("Sell");
            SideField.addItem("S+");
            SideField.addItem("SS");
            SideField.setSelectedItem(Fields.isSellSide(side) ? "Sell" : "Buy");
        } else if (side != null) {
            SideField.removeAllItems();
            // Side codes "5" and "6" limit the list to "SS" and "SS E"; other sell-side codes
            // allow Sell, S+ and SS; everything else allows Buy and B-.
            if (side.equals("5") || side.equals("6")) {
                SideField.addItem("SS");
                SideField.addItem("SS E");
                SideField.setSelectedItem("SS");
            } else {
                if (Fields.isSellSide(side)) {
                    SideField.addItem("Sell");
                    SideField.addItem("S+");
                    SideField.addItem("SS");
                    SideField.setSelectedItem("Sell");
                } else {
                    SideField.addItem("Buy");
                    SideField.addItem("B-");
                    SideField.setSelectedItem("Buy");
                }
            }
        }
        // A new modal dialog is built on every call and this panel is moved into it.
        // DO_NOTHING_ON_CLOSE sends the window close button through Cancel via windowClosing.
        dialog = new JDialog(parentFrame, title, true);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setName("Single Ticket Dialog");
        dialog.getContentPane().add("Center", this);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Key handling is active before the dialog is shown, so Enter and Escape work from the
        // first keystroke.
        registerKeyboardEvents();

        dialog.addWindowListener(new WindowAdapter() {
            // Focus starts on the first empty quantity: the target if blank, otherwise the order
            // quantity if blank.
            public void windowOpened(WindowEvent e) {
                if (basketQtyField.getText().equals("")) {
                    basketQtyField.requestFocus();
                    basketQtyField.updateUI();
                } else if (OrderQtyField.getText().equals("")) {
                    OrderQtyField.requestFocus();
                    OrderQtyField.updateUI();
                }
            }

            public void windowClosing(WindowEvent e) {
                buttonPanel.clickCancel();
            }
        });

        // Refresh the destination types before restoring the last selection.
        initDestinationTypeBox();
        destTypeField.removeActionListener(this);
        // The saved index is used only if it still exists in the rebuilt list. The target list is
        // then refilled for that type, and the saved target index is checked against the new size.
        if (destTypeFieldIndex < destinationTypeComboBoxModel.getSize()) {
            destTypeField.setSelectedIndex(destTypeFieldIndex);
            configTargetCompIDField((String) destTypeField.getSelectedItem());

            if (targetCompIDFieldIndex < destinationComboBoxModel.getSize())
                TargetCompIDField.setSelectedIndex(targetCompIDFieldIndex);
        }
        destTypeField.addActionListener(this);

        // Lets the state panel restore its defaults just before the dialog appears.
        dialogStatePanel.restoreDefault();
        // Blocks here until the dialog is closed, because it is modal.
        dialog.setVisible(true);
    }

    /**
     * Regaining focus re-installs the global key listener; registerKeyboardEvents does nothing if
     * it is already installed.
     */
    public void focusGained(FocusEvent e) {
        registerKeyboardEvents();
    }

    public void focusLost(FocusEvent e) {
        unregisterKeyboardEvents();
    }

    /**
     * Dispatches on the event source: cancel, okay, destination type, then order type. Other
     * sources fall through with no effect.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        // Cancel hides and disposes the dialog, and clears the inputs for the next use.
        if (o == buttonPanel.cancel) {
            dialog.dispose();
            unregisterKeyboardEvents();
            InitializeFields();
            return;
        }
        if (o == buttonPanel.okay) {
            handleOKButton();
            return;
        }
        if (o == destTypeField) {
            // Changing the destination type swaps the target list between firms and algorithms.
            configTargetCompIDField((String) destTypeField.getSelectedItem());
            return;
        }
        if (o == OrdTypeField) {
            // Any change of order type clears the price. Pegged controls are usable only for
            // "Pegged".
            int n = OrdTypeField.getSelectedIndex();
            boolean selected = ((String) OrdTypeField.getSelectedItem()).equals("Pegged");
            PegToField.setEnabled(selected);
            plusRadioButton.setEnabled(selected);
            minusRadioButton.setEnabled(selected);
            PegDiffField.setEditable(selected);
            PriceField.setText("");
            // price and stop price editability depend on the order type's position in the list
            PriceField.setEditable(n != 0 && n != 2 && n != 4);
            // Index 2 allows only a stop, index 3 allows both price and stop, indexes 1 and 5
            // upward allow only a price, and indexes 0 and 4 allow neither. A stop price that
            // becomes read-only is cleared.
            StopPxField.setEditable(n == 2 || n == 3);
            if (!StopPxField.isEditable()) StopPxField.setText("");
            return;
        }
    }

    public void keyPressed(KeyEvent keyevent) {
    }

    /**
     * Tab-pane keys: Escape closes and resets like Cancel, Enter clicks OK, and Alt+1 or Alt+2
     * selects the Basic or Instr tab.
     */
    public void keyReleased(KeyEvent keyevent) {
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.dispose();
            unregisterKeyboardEvents();
            InitializeFields();
            return;
        }
        if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            buttonPanel.clickOkay();
            return;
        }
        if (keyevent.isAltDown() && keyevent.getKeyCode() == KeyEvent.VK_1) tabbedPane.setSelectedIndex(0);
        if (keyevent.isAltDown() && keyevent.getKeyCode() == KeyEvent.VK_2) tabbedPane.setSelectedIndex(1);
        return;
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    public void windowClosed(WindowEvent windowevent) {
    }

    public void windowDeiconified(WindowEvent windowevent) {
    }

    public void windowIconified(WindowEvent windowevent) {
    }

    public void windowActivated(WindowEvent windowevent) {
    }

    public void windowDeactivated(WindowEvent windowevent) {
    }

    public void windowOpened(WindowEvent windowevent) {
    }

    public void windowClosing(WindowEvent windowevent) {

    }

    /**
     * The single toolkit-wide key listener; null whenever none is installed.
     */
    private AWTEventListener awl = null;

    /**
     * Listens for key events at the AWT level and forwards each completed key press
     * (press followed by release) to onKeyboardEvent.
     */
    public final void registerKeyboardEvents() {
        // Installs at most one listener. Because it is added to the default Toolkit, it sees key
        // events from every window in the application until unregisterKeyboardEvents removes it.
        if (awl == null) {
            awl = new AWTEventListener() {
                // Set on any key press; the next release then fires onKeyboardEvent. A release
                // with no press seen since the last fired release is ignored.
                private boolean keyPressed;

                public void eventDispatched(AWTEvent awtevent) {
                    if (awtevent.getID() == KeyEvent.KEY_PRESSED) {
                        keyPressed = true;
                    } else if (awtevent.getID() == KeyEvent.KEY_RELEASED && keyPressed) {
                        keyPressed = false;
                        int keyEvent = ((KeyEvent) awtevent).getKeyCode();
                        onKeyboardEvent(keyEvent);
                    }
                }
            };
            Toolkit.getDefaultToolkit().addAWTEventListener(awl, AWTEvent.KEY_EVENT_MASK);
        }
    }

    /**
     * Enter and Escape click OK and Cancel programmatically, so they take the same path as mouse
     * clicks; other keys are ignored.
     */
    public void onKeyboardEvent(int keyCode) {
        if (keyCode == KeyEvent.VK_ENTER) buttonPanel.clickOkay();
        else if (keyCode == KeyEvent.VK_ESCAPE) buttonPanel.clickCancel();
    }

    /**
     * Safe to call repeatedly: it does nothing when no listener is installed.
     */
    public final void unregisterKeyboardEvents() {
        if (awl != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(awl);
            awl = null;
        }
    }

    /**
     * Runs on the event thread from the OK button. Key handling is removed first, so a further
     * Enter cannot trigger another OK while the order is checked.
     */
    private void handleOKButton() {
        grabFocus();
        unregisterKeyboardEvents();
        // The routing choice is remembered before validation, so it is kept even when the order is
        // rejected.
        destTypeFieldIndex = destTypeField.getSelectedIndex();
        targetCompIDFieldIndex = TargetCompIDField.getSelectedIndex();

        // copy GUI inputs into OrderBean which attempts to correct invalid
        // inputs to something more meaningful. any errors in input are
        // reported on the OrderBean.getErrors() list.
        OrderBean orderBean = new OrderBean();
        copyGUIFieldsIntoOrderBean(orderBean);

        // Order-field errors stop here, so basket errors are shown only once the order fields
        // pass.
        if (orderBean.getErrors() != null && orderBean.getErrors().size() > 0) {
            ErrorMessages.displayErrors("Invalid Fields", orderBean.getErrors());
            return;
        }

        // copy GUI inputs into BasketBean which attempts to correct invalid
        // inputs to something more meaningful. any errors in input are
        // reported on the BasketBean.getErrors() list.
        BasketBean basketBean = new BasketBean();
        // The order is passed in so the basket checks can compare against its quantity and set
        // OrderQty from the target when it is 0.
        copyGUIFieldsIntoBasketBean(basketBean, orderBean.getOrder());

        if (basketBean.getErrors() != null && basketBean.getErrors().size() > 0) {
            ErrorMessages.displayErrors("Invalid Fields", basketBean.getErrors());
            return;
        }

        // Done with GUI at this point.
        sendOutOrder(orderBean, basketBean);
    }

    /**
     * Called on the event thread, it disables OK and re-calls itself on a new thread, so the send
     * never blocks the UI; the re-entered call runs the send.
     */
    final void sendOutOrder(final OrderBean orderBean, final BasketBean basketBean) {

        if (EventQueue.isDispatchThread()) {
            buttonPanel.okay.setEnabled(false);
            new Thread() {
                public void run() {
                    sendOutOrder(orderBean, basketBean);
                }
            }.start();
            return;
        }

        // Built from both beans and the current basket, which may be null for a stand-alone order.
        SingleOrder si = new SingleOrder(orderBean, basketBean, basket);

        try {
            // A null result means the order was not sent: its errors are shown if present, and OK
            // is enabled again so the user can correct the form.
            if (si.send() == null) {
                if (si.getErrors() != null)
                    ErrorMessages.displayErrors("Invalid Order", si.getErrors());

                // reenable okay button
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        buttonPanel.okay.setEnabled(true);
                    }
                });
            } else {

                // On success the dialog is closed on the event thread, while the
                // customer/account/strategy save continues on this worker thread.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        setName("Single Order");
                        WindowLogger.log(dialog);
                        unregisterKeyboardEvents();
                        buttonPanel.okay.setEnabled(true);
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                });

                custAccStrat.saveToDatabase();
            }
        }
        catch (Throwable t) {
            // Any failure is logged and shown, then OK is enabled again. A failure of that
            // re-enabling step is ignored.
            ErrorMessages.logAndDisplayException(t);
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        buttonPanel.okay.setEnabled(true);
                    }
                });
            }
            catch (Exception e) {
            }
        }
    }
}

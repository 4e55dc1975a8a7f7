/*
 * Builds a Swing panel, shown in a modal dialog, that creates paper fills for the open tickets of
 * the chosen baskets, symbol statuses or waves. The fill price is a quote field plus or minus a
 * percentage or an absolute offset. The caller sets the object type and objects, then calls
 * showDialog, which builds the dialog on the event thread. Pressing OK checks the inputs and
 * stores them in fields that fillAt and findPrice read. fillAt then collects the tickets, builds
 * one execution per fillable ticket and reports any that failed. execute sends the executions from
 * a worker thread while a please-wait controller blocks further OK presses.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * FillAt Panel.
 */ 

public class FillAtPanel extends JPanel implements ActionListener {

    /**
     * The order must match the FIELD_ constants, because the selected index of the combo box is
     * stored as the field and switched on in findPrice.
     */
    private static final String[] quoteFields = {"Bid", "Ask", "Last", "Mid Mkt", "Prior Close", "Absolute"};
    /**
     * The index of each entry is used directly as CHANGE_PERCENT or CHANGE_ABSOLUTE.
     */
    private static final String[] changeType = {"  %  ", "Abs. Val"};
    public static final int FIELD_BID = 0;
    public static final int FIELD_ASK =  1;
    public static final int FIELD_LAST = 2;
    public static final int FIELD_MIDMARKET = 3;
    public static final int FIELD_PRIOR_CLOSE = 4;
    public static final int FIELD_ABSOLUTE = 5;
    public static final int CHANGE_PERCENT = 0;
    public static final int CHANGE_ABSOLUTE = 1;
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 2;

    /**
     * These values passed to setObjectType choose which array fillAt reads; the default objectType
     * of 0 matches none of them, so fillAt would then find no tickets.
     */
    public static final int BASKET = 1;
    public static final int SYMBOLSTATUS = 2;
    public static final int WAVE = 3;

    private JRadioButton plusRadioButton;
    private JRadioButton minusRadioButton;
    private JTextField priceField;
    private JComboBox  quoteFieldsBox;
    private JComboBox  changeTypeBox;
    private JButton okButton;
    JButton cancelButton;
    private JTextField brokerField;
    private JTextField timeField;

    /**
     * A new dialog is created on every showDialog call, and the previous one is disposed first.
     */
    private JDialog dialog;
    private int objectType;
    private String objectTypeString;
    private Basket[] baskets;
    private AbstractSymbolStatus[] symbols;
    private Wave[] waves;
    /**
     * Both stay -1 until the first valid OK; in findPrice a value of -1 falls to the default cases
     * and leaves the price unchanged.
     */
    private int field = -1;
    private int change = -1;
    /**
     * changeValue, plusOption, broker and time are captured on OK and then read by fillAt and
     * findPrice, so they hold the inputs of the latest confirmed submission.
     */
    private double changeValue;
    private boolean plusOption;
    private String broker;
    private String time;
    /**
     * Created in showDialog, so showDialog has to run before an OK event reaches actionPerformed
     * or execute.
     */
    private PleaseWaitController pleaseWaitController;
    /** all tickes to be filled */
    ArrayList tickets = new ArrayList(); 
    /**
     * Worker thread started by execute when called on the event thread; it is reset to null when
     * the send finishes.
     */
    Thread executionThread;
    
    public FillAtPanel() {
        setLayout(new BorderLayout());
        drawComponents();
    }

    private void drawComponents() {
        plusRadioButton = new JRadioButton("+");
        plusRadioButton.setName("plus");
        minusRadioButton = new JRadioButton("-");
        minusRadioButton.setName("minus");
        plusRadioButton.setFont(new Font("Dialog", Font.BOLD, 14));
        minusRadioButton.setFont(new Font("Dialog", Font.BOLD, 16));
        ButtonGroup bg = new ButtonGroup();
        bg.add(plusRadioButton);
        bg.add(minusRadioButton);
        // Plus is the default sign, and initFields restores it each time the dialog is shown.
        plusRadioButton.setSelected(true);
        JLabel priceLabel = new JLabel("Price = ");
        priceField = new JTextField(3);
        priceField.setName("value");
        quoteFieldsBox = new JComboBox(quoteFields);
        // The panel listens to the quote combo box so that choosing Absolute can switch the change
        // type.
        quoteFieldsBox.addActionListener(this);
        quoteFieldsBox.setName("Quote Field");
        changeTypeBox = new JComboBox(changeType);
        changeTypeBox.setName("Type");
        JPanel row1 = new JPanel();
        row1.add(priceLabel);
        row1.add(quoteFieldsBox);
        row1.add(plusRadioButton);
        row1.add(minusRadioButton);
        row1.add(priceField);
        row1.add(changeTypeBox);
        JLabel brokerLabel = new JLabel("Broker");
        brokerField = new JTextField(10);
        brokerField.setName("Broker");
        JLabel timeLabel = new JLabel("Time");
        timeField = new JTextField(12);
        timeField.setName("TransactTime");
        JPanel row2 = new JPanel();
        row2.add(brokerLabel);
        row2.add(brokerField);
        row2.add(timeLabel);
        row2.add(timeField);
        okButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "OK");
        cancelButton = ButtonIconLoader.createCancelButton();
        JPanel row3 = new JPanel();
        row3.add(okButton);
        okButton.addActionListener(this);
        row3.add(cancelButton);
        cancelButton.addActionListener(this);
        // Two grid rows hold the price and broker/time inputs, and the buttons sit below them in
        // the south area.
        JPanel mainPanel = new JPanel(new GridLayout(2, 1));
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5),
                                                                  BorderFactory.createEtchedBorder()));
        mainPanel.add(row1);
        mainPanel.add(row2);
        add(mainPanel, BorderLayout.CENTER);
        add(row3, BorderLayout.SOUTH);
    }

    /**
     * Resets every input for a new dialog; the time field is prefilled with Fields.getCurrentTime
     * so the user usually only adjusts it.
     */
    public void initFields() {
        plusRadioButton.setSelected(true);
        minusRadioButton.setSelected(false);
        priceField.setText("");
        quoteFieldsBox.setSelectedIndex(0);
        changeTypeBox.setSelectedIndex(0);
        brokerField.setText("");
        timeField.setText(Fields.getCurrentTime());
    }

    /**
     * Call this with BASKET, SYMBOLSTATUS or WAVE before the user presses OK; it decides which of
     * the three object arrays fillAt uses.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * The arrays are kept by reference, and a null array simply contributes no tickets in fillAt.
     */
    public void setObjects(Basket[] b) {
        this.baskets = b;
    }

    public void setObjects(AbstractSymbolStatus[] s) {
        this.symbols = s;
    }

    public void setObjects(Wave[] w){
        this.waves = w;
    }


    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == okButton) {
            // Ignores OK while a previous execution is still sending, so the same fills are not
            // submitted twice.
            if (pleaseWaitController.isWaiting()) return;

            try {
                // An empty price means a zero offset, so the fill price equals the chosen quote
                // field itself.
                if (priceField.getText().equals("")) {
                        changeValue = 0.0;
                    } else {
                        changeValue = Double.parseDouble(priceField.getText());
                }
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(this, "Entered price is invalid.", "Invalid Value", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Validation order is price, broker, then time; each failure shows a message and
            // leaves the dialog open for correction.
            broker = brokerField.getText().trim();
            if ("".equals(broker)) {
                JOptionPane.showMessageDialog(this, "Enter broker/exchange information.", "Invalid Value", JOptionPane.ERROR_MESSAGE);
                return;                
            }
            time = timeField.getText().trim();            
            if (!Fields.validateTime(time)) {
                JOptionPane.showMessageDialog(this, "Entered time is invalid.", "Invalid Value", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Selections are read only after all checks pass, so a rejected attempt leaves the
            // stored state untouched.
            field = quoteFieldsBox.getSelectedIndex();
            change = changeTypeBox.getSelectedIndex();
            plusOption = plusRadioButton.isSelected();
           
            // fillAt may show its own error or confirmation dialogs and return early, but the
            // dialog is hidden afterward either way.
            fillAt();
            dialog.setVisible(false);
        } else if ((src == cancelButton)) {
            dialog.setVisible(false);
            return;
        } else if ((src == quoteFieldsBox) && (quoteFieldsBox.getSelectedIndex() == FIELD_ABSOLUTE)) { 
            changeTypeBox.setSelectedIndex(1);
        } 
    }

    public void showDialog(final Component parent, final String title) {
        // all access to this code must be in event thread!
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(parent, title);
                }
            });
            return;
        }
        // The owner frame is the parent itself or its nearest Frame ancestor; the Frame class
        // object is looked up once and cached in frameClass.
        Frame frame = (parent instanceof Frame) ? (Frame) parent :
            (Frame) SwingUtilities.getAncestorOfClass((frameClass != null ? frameClass : (frameClass = classForName("java.awt.Frame"))), parent);
        // The previous dialog is disposed so this panel can be placed into the new one.
        if (dialog != null) {
            dialog.dispose();
        }
        dialog = new JDialog(frame, title, true);
        // With DO_NOTHING_ON_CLOSE, the window close button is routed through cancelButton.doClick
        // below, so closing behaves exactly like Cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setName("Fill At Dialog");
        dialog.getContentPane().add("Center", this);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
            }
            public void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });

        initFields();
        // A fresh controller is bound to the new dialog, because the old dialog was disposed.
        pleaseWaitController = new PleaseWaitController(dialog);

        // The dialog is modal, so this call blocks until OK or Cancel hides it.
        dialog.setVisible(true);
    }

    private void fillAt() {
        tickets.clear();
        // An unrecognized objectType adds no tickets and ends in the "No tickets to process"
        // message.
        switch (objectType) {
        case BASKET:
            if (baskets != null) {
                for (int i=0; i < baskets.length; i++) {
                    tickets.addAll(baskets[i].getTickets());
                } 
            }
            objectTypeString = "basket";
            break;
        case SYMBOLSTATUS:
            if (symbols != null) {
                for (int i=0; i < symbols.length; i++) {
                    tickets.addAll(symbols[i].getTickets());
                }
            }
            objectTypeString = "symbolstatus";
            break;
        case WAVE:
            if (waves != null) {
                for (int i=0; i < waves.length; i++) {
                    tickets.addAll(waves[i].getTickets());
                }
            }
            objectTypeString = "wave";
            break;
        }
        int len = tickets.size();
        if (len > 0) {
            ArrayList executions = new ArrayList();
            Vector invalidOrders = new Vector();            
            Ticket ticket;
            double fillPrice;
            long fillQty;
            Execution execution;

            for (int i=0; i < len; i++) {                
                ticket = (Ticket) tickets.get(i);
                // Only open orders without a pending cancel or replace are filled; other tickets
                // are skipped silently and not reported as invalid.
                if (ticket.isOpenOrder() 
                    && !ticket.isCancelRequested() && !ticket.isReplaceRequested()) {                   
                    try {
                        fillPrice = findPrice(ticket.getSymbol());
                        // Fills the remaining quantity, for example OrderQty 100 with CumQty 40
                        // gives 60.
                        fillQty = ticket.getOrderQty()-ticket.getCumQty();
                        // Both the price and the quantity must be positive; a zero or negative
                        // derived price, such as Absolute with a minus offset, lands here.
                        if (!(fillPrice > 0 && fillQty > 0)) {
                            invalidOrders.add("Invalid price/qty for "+ticket.getSymbol()+", "+ticket.getID());
                            continue;
                        }
                        execution = ticket.createFill(fillPrice, fillQty, broker, time);           
                        execution.SenderCompID = "PAPER";
                        execution.ExecBroker = broker;
                        executions.add(execution);
                    } catch (Exception ex) {
                         invalidOrders.add("Error creating fill for "+ticket.getSymbol()+", "+ticket.getID());
                         Log.error("FillAtPanel", "fillAt", "Create fill for ticket "+ticket.getID(), ex);
                    }
                }
            }

            // When some tickets are invalid, they are listed in a scrolling list, and the user
            // either acknowledges or chooses whether to go on with the valid ones.
            if (invalidOrders.size() > 0) {
                int qty = executions.size();
                JPanel errorLogPanel = new JPanel();
                JLabel label = new JLabel();

                errorLogPanel.setLayout(new BorderLayout(0,5));
                errorLogPanel.add(BorderLayout.CENTER, new JScrollPane(new JList(invalidOrders)));
                errorLogPanel.add(BorderLayout.SOUTH, label);

                if (qty <= 0) {
                    label.setText("No orders to fill.");
                    JOptionPane.showOptionDialog(null, errorLogPanel, "Invalid tickets", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[]{"Ok"}, "Ok");
                    return;
                } else {
                    
                    // Continue is index 0 of the custom option array.
                    label.setText("Would you like to continue filling the remaning tickets?");
                    int option = JOptionPane.showOptionDialog(null, errorLogPanel, "Invalid tickets", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] {"Continue", "Cancel"}, "Continue");
                    // anything other than "Continue" (index 0) cancels
                    if (option != 0) return;
                }
            } 
            // Reached when nothing was invalid but no ticket passed the open-order check either.
            if (executions.size() <= 0) {
                JOptionPane.showMessageDialog(null, "No orders to fill.");
                return;
            }
            execute(executions);
        } else {
            JOptionPane.showMessageDialog(null, "No tickets to process.");
        }
        return;
    }

    
    /**
     * On the event thread this method starts a worker that calls it again, so the blocking send
     * always runs off the event thread while the UI stays responsive.
     */
    final void execute(final ArrayList arr) {
        if (EventQueue.isDispatchThread()) {
            executionThread = new Thread() {
                    public void run() {
                        execute(arr);
                        executionThread=null;
                    }
                }; 
            executionThread.start();
            return;
        }

        // Showing the controller makes isWaiting true, which is what actionPerformed checks to
        // drop repeated OK presses.
        pleaseWaitController.show();
        try {
            // fill at price
            ZConnection.getInstance();
            ZConnection.getTransactionManager().manualFill((Execution[])arr.toArray(new Execution[arr.size()]),
                                                                         null,
                                                                         false,
                                                                         false);
            StatusController.getInstance().getProgressComboBox()
                .addMessage("Finished Fill At on selected "+objectTypeString+" objects", ProgressComboBox.MessageType.NORMAL);    
        } catch (Throwable th) {
            Log.error("FillAtPanel", "fillAt", "Error in sending fills", th);
        } finally {
            // The finally block always hides the wait indicator and clears the thread reference,
            // so OK works again even after a failure.
            pleaseWaitController.hide();
            executionThread = null;
        }
    }
    
    /**
     * Reads the selected quote field for the symbol, then applies the signed offset and rounds
     * through Fields.format_double. For example, Bid 50 with percent, minus and 2 gives 50 - 50 *
     * 2 / 100 = 49.
     */
    private double findPrice(String symbol) {
        double price = 0.0;
        
        // Exceptions from QuoteProvider are not caught here; fillAt catches them for each ticket.
        switch (field) {
        case FIELD_BID:
            price = QuoteProvider.getQuote(symbol).getBid();
            break;
        case FIELD_ASK:
            price = QuoteProvider.getQuote(symbol).getAsk();
            break;
        case FIELD_LAST:
            price = QuoteProvider.getQuote(symbol).getLast();
            break;
        case FIELD_MIDMARKET:
            price = QuoteProvider.getQuote(symbol).getMidMarket();
            break;
        case FIELD_PRIOR_CLOSE:
            price = QuoteProvider.getQuote(symbol).getPriorClose();
            break;
        case FIELD_ABSOLUTE:
            price = 0.0;
            break;
        // When no field was selected, the base price stays 0, and fillAt later rejects the result
        // unless an absolute offset makes it positive.
        default:
            break;
        }
           
        // The percent case scales the base price, so with Absolute (base 0) it always yields 0;
        // that is why actionPerformed switches to Abs. Val.
        switch (change) {
        case CHANGE_PERCENT:
            if (plusOption == true) {
                price = price + price * changeValue / 100;
                price = Fields.format_double(price, -1);
            } else {
                price = price - price * changeValue / 100;
                price =  Fields.format_double(price, -1);
            }
            break;
        case CHANGE_ABSOLUTE:
            if (plusOption == true) {
                price = price  + changeValue;
                price = Fields.format_double(price, -1);
            } else {
                price = price  - changeValue;
                price = Fields.format_double(price, -1);
            }
            break;
        // With no change type selected, the quote price is returned without an offset or rounding.
        default:
            break;
        }
        return price;
    }


    // For Testing this panel
    public static void main(String[] args) {
        // Shows the panel alone in a frame to check its layout; no dialog, objects or wait
        // controller are set up.
        FillAtPanel fa = new FillAtPanel();
        JFrame p = new JFrame("TEST");
        p.getContentPane().add(fa);
        p.setSize(400, 150);
        p.setResizable(true);
        p.setLocation(100,100);
        p.setVisible(true);
    }

    
    /**
     * Loads a class by name, turning a missing class into a
     * <code>NoClassDefFoundError</code>.
     */
    static Class classForName(String name) {
        // Turns the checked exception into an Error, so that callers such as the frame lookup in
        // showDialog need no try block.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
    /** Cached value. {@link #classForName} */
    static Class frameClass;    
}

/*
 * Builds a modal Swing dialog that cancels or replaces open orders held in a single basket, a
 * basket vector, a basket-to-symbols map, a single wave, a wave map or a ticket array. A static
 * show method stores the container and action, then calls buildGUI, which may load a broker
 * strategy panel, creates the widgets and lays out either a cancel table or a replace form. While
 * laying out, doWaves gathers the orders and checkEntitlementForAction may ask the user to acquire
 * symbols. Cancel starts worker threads at once. Replace turns the form into ReplaceData,
 * validates it, asks ConfirmValidation and then replaces on worker threads through a listener. The
 * SelectiveRestorable methods save and restore form fields as profile nodes through the id2CompMap
 * name map.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BSSKey;
import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.TicketContainer;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.ccw.generic.util.BrokerStrategiesFacade;
import com.brirador.ccw.generic.util.Utilities;
import com.brirador.main.AlgorithmManager;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.gui.validator.Utils;
import com.brirador.neuron.orders.ReplaceOrderUtil;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.PlusMinusButton;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.gui.profile.ComponentState;
import com.brirador.utils.gui.profile.ComponentStateController;
import com.brirador.utils.gui.profile.DataNode;
import com.brirador.utils.gui.profile.MetaDataNode;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.ProfilePanel;
import com.brirador.utils.gui.profile.SelectiveRestorable;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;
import com.aldavio.assignacquire.AcquireBSSSwingWorker;
import com.aldavio.assignacquire.AssignAcquireManager;
import com.aldavio.assignacquire.AssignAcquireUtil;
import com.aldavio.ccw.gui.BrokerAlgoPanel;
import com.aldavio.ccw.gui.util.BrokerAlgorithmData;
import com.aldavio.exception.BasketError;
import com.aldavio.exception.TicketError;
import com.aldavio.fixatdl.createWaveDialog.data.ParameterDetails;
import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.library.util.StringUtils;
import com.aldavio.library.util.Util;
import com.aldavio.orderentry.data.OrderDataInfo;
import com.aldavio.utils.gui.MouseInfoWrapper;
import com.aldavio.utils.gui.AldavioJDialog;
import com.aldavio.utils.gui.WindowPositioner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.collections.CollectionUtils;

/**
 * Acts as the ActionListener for its own order type and quote combos, and as a SelectiveRestorable
 * for the profile panel. Each factory and constructor sets just one of the container fields
 * (basket, baskets, basketMap, wave, waveMap, tickets), and later methods find it by testing those
 * fields in a fixed order.
 */
public class OrderModificationPanel
  extends JComponent
  implements ActionListener, SelectiveRestorable {
    /**
     * Profile type key: names the dialog state panel's saved states, is the root name of the
     * metadata tree built by getFields, and is what getRestorableType returns.
     */
    private static final String RESTORABLE_TYPE = "OrderReplacePanel";

    /**
     * Shared quantity formatter used only for the quantity shown in the replace form's title
     * border.
     */
    private static NumberFormat FORMAT_QTY = NumberFormatFactory.createQuantityFormat(true);
    /**
     * Action codes given to the show methods and setActionType. CANCEL selects the cancel table
     * layout and any other value selects the replace form. ORDER is used only by checkAcquire,
     * where no status is removed before the acquire check.
     */
    public static final short CANCEL = 0;
    public static final short REPLACE = 1;
    public static final short ORDER = 2;

    private static final String CLASS_NAME = OrderModificationPanel.class.getName();

    /**
     * Names of the parts that make up the Order Price and Peg To rows. They equal the component
     * names set in createGUI and the id2CompMap keys, and the profile code treats each group as
     * one field.
     */
    private static final String[] ORDER_PRICE_FIELDS =
        new String[]{"Quote", "Price Plus Minus", "Price", "PriceDelta"};
    private static final String[] PEG_FIELDS = new String[]{"Peg", "Peg Plus Minus", "Peg Diff"};

    /**
     * Panel inputs as they were last sent to the broker strategy by getValidInputValues; the next
     * call compares against them to tell which inputs the user has changed since.
     */
    private Map<String, String> cachedInputValues = new HashMap<String, String>();

    /**
     * Attached to the dialog in showDialog; releasing Escape hides the dialog without cancelling
     * or replacing anything.
     */
    private class KeyHandler
      extends KeyAdapter {
        public void keyReleased(KeyEvent ke) {
            if (ke.getKeyCode() == ke.VK_ESCAPE) {
                handleCloseDialog();
                return;
            }
        }
    }
    private Basket basket = null;
    /**
     * Set by doWaves to whether the last basket it processed has type "2"; layoutCancel then calls
     * setIndex on the cancel table when the items are baskets.
     */
    private boolean basketIndex = false;
    private Wave wave = null;
    /**
     * Built by doWaves during layout. Its bypass flag is set whenever checkEntitlementForAction
     * rejects, and the private showDialog then returns without showing the half-built panel.
     */
    private OrderModificationPanel.WaveTicketInfo waveTicketInfo = null;
    /**
     * Holds the title of the replace form border: side (single basket only), total leaves quantity
     * and number of distinct names.
     */
    private StringBuffer waveStringBuffer = null;
    private com.brirador.base.Ticket[] tickets = null;
    /**
     * Order type and time in force codes last read by getReplaceData_. ordType becomes "*" for
     * Current Limit and decides whether the price row is copied into the replace data.
     */
    private String ordType = "";
    private String timeInForce = "";
    /**
     * Optional subset of symbols for a single basket or wave, where null means all symbols. It
     * must be set before buildGUI because doWaves filters by it during layout.
     */
    private HashSet<String> symbolSet = null;
    private Vector<Basket> baskets;
    /**
     * Containers mapped to the symbol names chosen in each. cancelTickets casts the values to
     * LinkedList, while the replace and price check code only needs a List.
     */
    private Map<Basket, List<String>> basketMap;
    private Map<Wave, List<String>> waveMap;
    /**
     * Filled only when the panel is owned by an algorithm: replaceOrders stores the confirmed data
     * here instead of sending it, and getReplaceData hands it back.
     */
    private com.brirador.base.ReplaceData resultantReplaceData;

    /**
     * The replace operation is also used for orders owned by algorithms.
     * Hence, this flag is needed, to indicate that the widget is being used by an algorithm component.
     * It prevents certain actions, as listed below:
     * <ul>
     * <li>Order replace: Handling will be provided by the owning algorithm component
     * <li>Order cancel
     * </ul>
     */
    private boolean isOwnedByAlgorithm;
    private static final String quoteFields[] =
        {"Bid", "Ask", "Last", "Mid Mkt", "Prior Close", "Strike", "UserPrice"};
    private static final String deltaFields[] = {"ABS", "BPS", "TKS"};
    /**
     * Maps the priceDeltaComboBox entries to the integer delta type put into ReplaceData. The
     * private constructor fills it, and every other constructor calls that constructor first.
     */
    private final Map<String, Integer> priceDeltaMap = new HashMap<String, Integer>();

    private FieldsComboBox ordTypeComboBox;
    private JComboBox tifComboBox;
    private JComboBox sideComboBox;
    private JComboBox quoteComboBox;
    private JComboBox priceDeltaComboBox;
    private JComboBox pegToComboBox;
    /**
     * Rebuilt by each getDestinationCombo call. getReplaceData_ and handleReplace read its
     * selected item, where the entry "CurrentDestinations" means each order keeps its own
     * destination.
     */
    private JComboBox destinationComboBox;
    private JComboBox symbolsCombo;
    private JButton cancelOrderButton;
    private JButton replaceOrderButton;
    private JButton joinBidButton;
    private JButton joinAskButton;
    private JButton closeDialogButton;
    private JLabel qtyValLabel;
    private JTextField priceField;
    private JTextField discretionField;
    private JTextField minQtyField;
    private JTextField pegOffsetField;
    private JTextField stopPriceField;
    private PlusMinusButton pricePlusMinusButton;
    private PlusMinusButton pegPlusMinusButton;

    private JPanel buttonPanel;
    private JPanel dialogStatePanel_Cancel;
    private DialogStatePanel dialogStatePanel_Replace;
    private ProfilePanel profilePanel;

    /**
     * Created by the public showDialog. The close, cancel and confirm paths only hide it, so the
     * same dialog object remains after it closes.
     */
    private javax.swing.JDialog dialog;
    private short actionType;

    /**
     * Added to the replace layout whether or not it holds anything. It gets a strategy component
     * only when addBrokerAlgoPanel finds an integrated broker algorithm on the orders.
     */
    private BrokerAlgoPanel brokerAlgoPanel = new BrokerAlgoPanel();
    /**
     * Read by addBrokerAlgoPanel from the last replace tag map under -203, and written back under
     * the same key by setUDFsToReplaceData.
     */
    private String brokerAlgorithmName = "";
    /**
     * Maps profile field names to form components for getFields, getState and setState. Insertion
     * order fixes the order of the Basic profile fields. Only layoutReplace fills it, so it stays
     * empty for a cancel panel.
     */
    private Map<String, Component> id2CompMap = new LinkedHashMap<String, Component>();

    /**
     * Base constructor: fills priceDeltaMap before any GUI is built, since getReplaceData_ looks
     * delta units up in it.
     */
    private OrderModificationPanel() {
        priceDeltaMap.put("ABS", 36);
        priceDeltaMap.put("BPS", 37);
        priceDeltaMap.put("TKS", 38);
    }

    /**
     * Builds the panel for a basket vector without showing it. The caller opens it with the public
     * showDialog. The button panel stays empty until setActionType fills it.
     */
    public OrderModificationPanel(com.brirador.sahara.communicator.ZConnection zconn,
                                  Vector _basket,
                                  short action) {
        this();
        baskets = _basket;
        actionType = action;
        buildGUI(false);
    }

    /**
     * Same as the vector constructor, for a single basket with no symbol subset.
     */
    public OrderModificationPanel(com.brirador.sahara.communicator.ZConnection zconn,
                                  Basket _basket,
                                  short action) {
        this();
        basket = _basket;
        actionType = action;
        buildGUI(false);
    }

    /**
     * The replace operation is also used for orders owned by algorithms.
     * @return true or false
     */
    public boolean isOwnedByAlgorithm() {
        return isOwnedByAlgorithm;
    }

    /**
     * The replace operation is also used for orders owned by algorithms.
     * Hence, this flag is needed, to indicate that the widget is being used by an algorithm component.
     * It prevents certain actions, as listed below:
     * <ul>
     * <li>Order replace: Handling will be provided by the owning algorithm component
     * <li>Order cancel
     * </ul>
     * @param ownedByAlgo true or false
     */
    public void setOwnedByAlgorithm(boolean ownedByAlgo) {
        isOwnedByAlgorithm = ownedByAlgo;
    }

    public static void showBasketDialog(short action, Basket basket, HashSet symbols) {
        showBasketDialog(action, basket, symbols, false);
    }

    /**
     * symbolSet and basket are set before buildGUI because doWaves, which runs inside layout,
     * reads them. setSymbols runs afterwards because it writes to the quantity label and quote box
     * that createGUI makes.
     */
    public static void showBasketDialog(short action, Basket basket, HashSet symbols,
                                        boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.symbolSet = symbols;
        omPanel.basket = basket;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        if (symbols != null) {
            omPanel.setSymbols(symbols);
        }
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public static void showBasketDialog(short action, Vector baskets) {
        showBasketDialog(action, baskets, false);
    }

    /**
     * Basket vector version. It has no symbol subset, so doWaves counts every symbol of each
     * basket.
     */
    public static void showBasketDialog(short action, Vector baskets, boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.baskets = baskets;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public static void showBasketDialog(short action, Map basketMap) {
        showBasketDialog(action, basketMap, false);
    }

    /**
     * Basket map version, where each basket's list holds the symbols to act on.
     */
    public static void showBasketDialog(short action, Map basketMap, boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.basketMap = basketMap;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public static void showWaveDialog(short action, Wave wave, HashSet symbols) {
        showWaveDialog(action, wave, symbols, false);
    }

    /**
     * Wave version of showBasketDialog. The same field-then-build-then-setSymbols order applies,
     * for the same reasons.
     */
    public static void showWaveDialog(short action, Wave wave, HashSet symbols,
                                      boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.symbolSet = symbols;
        omPanel.wave = wave;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        if (symbols != null) {
            omPanel.setSymbols(symbols);
        }
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public static void showWaveDialog(short action, Map waveMap) {
        showWaveDialog(action, waveMap, false);
    }

    /**
     * Wave map version. Cancel and replace act on the listed symbols of each wave.
     */
    public static void showWaveDialog(short action, Map waveMap, boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.waveMap = waveMap;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public static void showTicketDialog(short action, com.brirador.base.Ticket[] tickets) {
        showTicketDialog(action, tickets, false);
    }

    /**
     * Ticket array version. Tickets go straight into WaveTicketInfo.vec and are checked as they
     * are.
     */
    public static void showTicketDialog(short action, com.brirador.base.Ticket[] tickets,
                                        boolean integrateBrokerAtdl) {
        OrderModificationPanel omPanel = new OrderModificationPanel();
        omPanel.tickets = tickets;
        omPanel.actionType = action;
        omPanel.buildGUI(integrateBrokerAtdl);
        omPanel.showDialog(action, integrateBrokerAtdl);
    }

    public void showDialog(Component parent, String title, boolean integrateBrokerAtdl) {
        // When the GUI config does not ask for cancel confirmation, the orders are cancelled
        // straight away and no dialog is built or shown.
        if (actionType == CANCEL &&
            !GuiConfigManager.getInstance().getConfig().isAskForCancels()) {
            cancelTickets();
            return;
        }

        // The owner frame is the parent itself when it is a Frame, otherwise its nearest Frame
        // ancestor.
        Frame frame =
            ((parent instanceof Frame) ? (Frame)parent
             : (Frame)SwingUtilities.getAncestorOfClass(Frame.class,
                                                        parent));
        this.dialog = new AldavioJDialog(frame, title, true);

        dialog.getContentPane().add("Center", this);
        dialog.setName("Order Modification Dialog");
        dialog.setResizable(true);
        dialog.addKeyListener(new KeyHandler());

        // For a replace, the saved default or the selected profile is applied before enabling
        // runs, so the enabled fields follow the restored order type. The integrateBrokerAtdl flag
        // must match the one given to createGUI, because only one of the two panels exists.
        if (actionType == REPLACE) {
            if (integrateBrokerAtdl) {
                profilePanel.profileSelectionChanged();
            } else {
                dialogStatePanel_Replace.restoreDefault();
            }
        }
        // Time in force is switched off here after any restore. While it stays off,
        // getReplaceData_ and getInputValuesForBrokerAlgo leave it out of the request.
        tifComboBox.setEnabled(false);
        enableComponentsForOrderType();

        // The dialog is packed and centred, then moved and sized by WindowPositioner for the
        // display under the mouse pointer. Resizing is allowed while it is being sized and is
        // turned off just before it is shown. Because the dialog is modal, setVisible blocks until
        // a close path hides it.
        dialog.pack();
        MultiMonitorUtilities.centerComponent(dialog);

        GraphicsConfiguration gc = MultiMonitorUtilities.getDisplay(MouseInfoWrapper.getPoint());
        Rectangle rec = gc.getBounds();
        WindowPositioner.getInstance().positionAndResizeWindow(dialog, rec);
        dialog.setResizable(false);
        dialog.setVisible(true);
    }

    /**
     * Returns without showing when layout's entitlement check rejected. Otherwise it fills the
     * button panel for the action and opens the dialog over the main frame, titled Cancel Orders
     * or Replace Orders.
     */
    private void showDialog(short action, boolean integrateBrokerAtdl) {
        if (waveTicketInfo.bypass) {
            return;
        }
        setActionType(action, integrateBrokerAtdl);
        showDialog(MainPTSFrame.getInstance(),
                   (action == OrderModificationPanel.CANCEL) ? "Cancel Orders" : "Replace Orders",
                   integrateBrokerAtdl);
    }

    private void set() {
    }

    /**
     * The broker strategy panel is filled first, from actionType and the container fields. Widgets
     * are then created, and the layout step gathers the orders and runs the entitlement check.
     */
    private void buildGUI(boolean integrateBrokerAtdl) {
        if (integrateBrokerAtdl) {
            addBrokerAlgoPanel();
        }

        createGUI(integrateBrokerAtdl);
        layoutGUI();
    }

    /**
     * The state panel made here depends on integrateBrokerAtdl: a profilePanel when true, a
     * dialogStatePanel_Replace when false, and neither for a cancel. Later calls to
     * updateButtonPanel and showDialog must pass the same flag.
     */
    private void createGUI(boolean integrateBrokerAtdl) {
        buttonPanel = new JPanel();
        dialogStatePanel_Cancel = new JPanel();
        if (actionType != CANCEL) {
            if (integrateBrokerAtdl) {
                profilePanel = ProfileManager.getInstance().createProfilePanel(this, true);
            } else {
                dialogStatePanel_Replace = new DialogStatePanel(this, RESTORABLE_TYPE, 1);
            }
        }
        ordTypeComboBox = new FieldsComboBox(Fields.ORDTYPE);
        ordTypeComboBox.setName("Order Type");
        // Current Limit is appended after the field's own order types. getReplaceData_ turns it
        // into ordType "*", sends order type "2", and prices from case 8.
        ordTypeComboBox.addItem("Current Limit");
        ordTypeComboBox.addActionListener(this);

        // Time in force holds only a blank entry, so no selection can be turned into a time in
        // force code here.
        tifComboBox = new JComboBox(new String[]{""});
        tifComboBox.setName("Time In Force");

        quoteComboBox = new JComboBox(quoteFields);
        quoteComboBox.setName("Quote");
        quoteComboBox.addActionListener(this);

        pricePlusMinusButton = new PlusMinusButton();
        pricePlusMinusButton.setName("Price Plus Minus");

        priceDeltaComboBox = new JComboBox(deltaFields);
        priceDeltaComboBox.setName("PriceDelta");

        priceField = new JTextField(3);
        priceField.setName("Price");
        TextFieldUtilities.addSelectAllFocusListener(priceField);

        pegToComboBox = new JComboBox(quoteFields);
        pegToComboBox.setName("Peg");
        
        discretionField = new JTextField(3);
        discretionField.setName("Disc Dist");
        TextFieldUtilities.addSelectAllFocusListener(discretionField);
        
        minQtyField = new JTextField(3);
        minQtyField.setName("Min Size");
        TextFieldUtilities.addSelectAllFocusListener(minQtyField);
        
        pegOffsetField = new JTextField(3);
        pegOffsetField.setName("Peg Diff");
        TextFieldUtilities.addSelectAllFocusListener(pegOffsetField);
        
        stopPriceField = new JTextField(3);
        stopPriceField.setName("Stop Price");
        TextFieldUtilities.addSelectAllFocusListener(stopPriceField);
        
        pegPlusMinusButton = new PlusMinusButton();
        pegPlusMinusButton.setName("Peg Plus Minus");

        qtyValLabel = new JLabel("");
        qtyValLabel.setName("Quantity");

        // The ACTION_* fields are declared further down, but as instance field initialisers they
        // run before any constructor body, so they already exist here.
        cancelOrderButton = ButtonUtil.createThinButton(ACTION_CANCEL_ORDER);
        replaceOrderButton = ButtonUtil.createThinButton(ACTION_REPLACE_ORDER);
        closeDialogButton = ButtonUtil.createThinButton(ACTION_CLOSE_DIALOG);
        joinBidButton = ButtonUtil.createThinButton(ACTION_JOIN_BID);
        joinAskButton = ButtonUtil.createThinButton(ACTION_JOIN_ASK);

    }

    private void layoutGUI() {
        if (actionType == CANCEL) {
            layoutCancel();
        } else {
            layoutReplace();
        }
    }

    private void layoutReplace() {
        // doWaves gathers containers into vec and symbol statuses into vecSub. Tickets land only
        // in vec, so for a ticket list vec itself is used as the list to check.
        waveTicketInfo = doWaves();

        if (waveTicketInfo.type == waveTicketInfo.Ticket_Type) {
            waveTicketInfo.vecSub = waveTicketInfo.vec;
        }
        // A rejected entitlement check leaves the panel empty. The bypass flag set by that check
        // stops the private showDialog from showing it.
        if (!checkReplace(waveTicketInfo.vecSub)) {
            return;
        }

        waveStringBuffer = new StringBuffer(200);
        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        setCons(c);
        int rowNum = 0;
        c.gridy = rowNum++; //row 0
        c.gridx = 0;

        JLabel ordTypeLabel = new JLabel("Order Type: ");
        JLabel ordPriceLabel = new JLabel ("Order Price:");
        JLabel timeInForceLabel = new JLabel("Time In Force:");
        JLabel PegToJLabel = new JLabel ("Peg To:");
        JLabel DiscretionDistJLabel = new JLabel ("Discretion: ");
        JLabel MinSizeJLabel = new JLabel("Min Size:");

        setCons(c);
        c.gridy = rowNum++;
        // A gridx of -1 is GridBagConstraints.RELATIVE, so each add in a row goes just after the
        // previous one. Rows alternate between a line of labels and a line of their inputs, with
        // the same column spans.
        c.gridx = -1;
        c.gridwidth = 2;

        contentPanel.add(ordTypeLabel, c);
        contentPanel.add(ordPriceLabel,c);
        contentPanel.add(timeInForceLabel, c);
        contentPanel.add(new JLabel("Items"), c);

        // Lists the baskets, waves or tickets in vec, each shown by its ID through TicWaveRender.
        JComboBox wtlist = new JComboBox(waveTicketInfo.vec);
        wtlist.setRenderer(new TicWaveRender());
        wtlist.setName("wtList");
        setCons(c);
        c.gridy = rowNum++;
        c.gridx = -1;
        c.gridwidth = 2;

        Box priceBox = Box.createHorizontalBox();
        priceBox.add(quoteComboBox);
        priceBox.add(pricePlusMinusButton);
        priceBox.add(priceField);
        priceBox.add(priceDeltaComboBox);

        Box pegPanel = Box.createHorizontalBox();
        pegPanel.add(pegToComboBox);
        pegPanel.add(pegPlusMinusButton);
        pegPanel.add(pegOffsetField);

        contentPanel.add(ordTypeComboBox, c);
        contentPanel.add(priceBox, c);
        contentPanel.add(tifComboBox, c);
        contentPanel.add(wtlist, c);
        
        // These keys match ORDER_PRICE_FIELDS and PEG_FIELDS, which getFields and the restore code
        // use to gather the parts into one Order Price or Peg To field.
        id2CompMap.put("Quote", quoteComboBox);
        id2CompMap.put("Price Plus Minus", pricePlusMinusButton);        
        id2CompMap.put("Price", priceField); 
        id2CompMap.put("PriceDelta", priceDeltaComboBox); 
        
        id2CompMap.put("Peg", pegToComboBox); 
        id2CompMap.put("Peg Plus Minus", pegPlusMinusButton); 
        id2CompMap.put("Peg Diff", pegOffsetField);
        
        // removeSuffix drops the colon and trailing space, giving "Order Type" and "Time In
        // Force", the same names set on the combos in createGUI.
        id2CompMap.put(removeSuffix(ordTypeLabel.getText()), ordTypeComboBox); 
        id2CompMap.put(removeSuffix(timeInForceLabel.getText()), tifComboBox); 
        id2CompMap.put("Items", wtlist); 

        // The side prefix is shown only for a single basket. The rest of the title is the display
        // form of the total leaves from doWaves plus the count of distinct symbols; for example,
        // three symbols give Names: 3.
        if (basket != null) {
            waveStringBuffer.append(Fields.getSideDisplay(basket.getSide()) + " Qty: ");
        } else {
            waveStringBuffer.append(" Qty: ");
        }

        waveStringBuffer.append(FORMAT_QTY
                                .format(com.brirador.base.Quant.getDisplayQuantity(waveTicketInfo.quantity)) +
                                " Names: " + waveTicketInfo.hash.size());

        setCons(c);
        c.gridy = rowNum++;
        c.gridx = -1;
        contentPanel.add(DiscretionDistJLabel, c);
        contentPanel.add(MinSizeJLabel, c);
        c.gridwidth = 2;
        contentPanel.add(PegToJLabel, c);
        contentPanel.add(new JLabel("Route To:"), c);
        contentPanel.add(new JLabel("Symbols"), c);

        // Distinct symbol names taken from the hash keys, in Hashtable iteration order rather than
        // input order.
        symbolsCombo = new JComboBox(new Vector(waveTicketInfo.hash.keySet()));
        symbolsCombo.setName("SymbolList");

        setCons(c);
        c.gridy = rowNum++;
        c.gridx = -1;
        contentPanel.add(discretionField, c);
        contentPanel.add(minQtyField, c);
        c.gridwidth = 2;
        contentPanel.add(pegPanel, c);
        contentPanel.add(getDestinationCombo(), c);
        contentPanel.add(symbolsCombo, c);
        
        id2CompMap.put("Disc Dist", discretionField);
        id2CompMap.put(removeSuffix(MinSizeJLabel.getText()), minQtyField);
        id2CompMap.put("Route To", getDestinationCombo());
        id2CompMap.put("Symbols", symbolsCombo);

        // Index 0 is selected first; then the order type of the first ticket is selected, using
        // the first ticket of the wave when the first item is a wave. A basket as the first item
        // leaves index 0 in place.
        ordTypeComboBox.setSelectedIndex(0);

        Object what = waveTicketInfo.vec.elementAt(0);
        String ostr = null;
        com.brirador.base.Ticket ticket = null;
        if (what != null) {
            if (what instanceof Wave) {
                ticket = (Ticket)((Wave)what).getTickets().elementAt(0);
                if (ticket != null) {
                    ostr = ticket.getOrdType();
                    ordTypeComboBox.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, ostr));
                }
            } else if (what instanceof com.brirador.base.Ticket) {
                ticket = (com.brirador.base.Ticket)what;
                ostr = ticket.getOrdType();
                ordTypeComboBox.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, ostr));
            }
        }
        TitledBorder borderTitle = BorderFactory.createTitledBorder(waveStringBuffer.toString());
        contentPanel.setBorder(borderTitle);
        this.setBorder(BorderFactory.createEtchedBorder());
        // Form at the top, broker strategy panel in the centre, buttons at the bottom.
        this.setLayout(new BorderLayout());
        this.add(contentPanel, BorderLayout.NORTH);
        this.add(brokerAlgoPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Renders a ticket, wave or basket by its ID; any other value gets null text.
     */
    static class TicWaveRender
      extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String str = null;
            if (value instanceof com.brirador.base.Ticket) {
                str = ((Ticket)value).getID();
        } else if (value instanceof Wave) {
            str = ((Wave)value).getID();
            } else if (value instanceof Basket) {
                str = ((Basket)value).getID();
            }
            setText(str);
            return this;
        }
    }

    
    /**
     * Resets every constraint the layout uses before each row. Fill ends as HORIZONTAL because the
     * second assignment wins, and the equal weights share spare space across the columns.
     */
    private void setCons(GridBagConstraints c) {
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = c.NORTHWEST;
        c.fill = c.NONE;
        c.fill = c.HORIZONTAL;
        c.weightx = .1;
        c.weighty = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
    }

    private void layoutCancel() {
       
        waveTicketInfo = doWaves();
        JPanel mPanel = null;

        Vector vec = new Vector();
        CancelViewItem cv = null;
        // With more than one container or ticket, an s is appended to the cancel action's current
        // name. The action belongs to this panel instance, so other panels keep the singular name.
        if (waveTicketInfo.vec.size() > 1) {
            String str = (String)ACTION_CANCEL_ORDER.getValue(javax.swing.Action.NAME);
            ACTION_CANCEL_ORDER.putValue(javax.swing.Action.NAME, str + "s");
        }

        if (waveTicketInfo.type == waveTicketInfo.Ticket_Type) {
            waveTicketInfo.vecSub = waveTicketInfo.vec;
        }

        if (!checkCancel(waveTicketInfo.vecSub)) {
            return;
        }

        // Only items with leaves above zero become table rows; for example, items with 0 and 200
        // leaves give one row.
        for (int loop = 0; loop < waveTicketInfo.vecSub.size(); loop++) {
            cv = new CancelViewItem(waveTicketInfo.type, waveTicketInfo.vecSub.elementAt(loop));
            if (com.brirador.base.Quant.greater(cv.getLeaveShares(), 0d)) {
                vec.add(cv);
            }
        }
        CancelTable cantab = new CancelTable();
        cantab._data = vec;
        if ((waveTicketInfo.type == waveTicketInfo.Basket_Type) && basketIndex) {
            cantab.setIndex();
        }
        cantab.create(null);

        mPanel = cantab.getPanel();
        TitledBorder borderTitle = BorderFactory.createTitledBorder("Cancels");
        mPanel.setBorder(borderTitle);

        this.setBorder(BorderFactory.createEtchedBorder());        
        this.setLayout(new BorderLayout());
        this.add(mPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
      }

    /**
     * Rebuilds the buttons on each call. Cancel gets the cancel state panel, the cancel and close
     * buttons, and disables the replace fields. Replace gets the profile or state panel, then join
     * bid, join ask, replace and close.
     */
    private void updateButtonPanel(short actionType, boolean integrateBrokerAtdl) {
        buttonPanel.removeAll();
        if (actionType == CANCEL) {
            //cancel panel
            buttonPanel.add(this.dialogStatePanel_Cancel);
            buttonPanel.add(this.cancelOrderButton);
            buttonPanel.add(this.closeDialogButton);
            enableComponents(false);
        } else {
            //replace action
            if (integrateBrokerAtdl) {
                buttonPanel.add(this.profilePanel);
            } else {
                buttonPanel.add(this.dialogStatePanel_Replace);
            }
            buttonPanel.add(this.joinBidButton);
            buttonPanel.add(this.joinAskButton);
            buttonPanel.add(this.replaceOrderButton);
            buttonPanel.add(this.closeDialogButton);
        }
    }

    /**
     * Only order type changes are acted on. They re-run the enabling rules so that the fields
     * match the newly chosen type.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == ordTypeComboBox) {
            enableComponentsForOrderType();
        }
    }

    /**
     * Market types disable the whole price row. Later rules then override single parts: Absolute
     * disables the plus/minus, only Stop and Stop limit enable the stop price, Current Limit
     * disables the quote choice, and only Pegged enables the peg row.
     */
    private void enableComponentsForOrderType() {
        String ordTypeValue = ordTypeComboBox.getSelectedValue();
        String ordTypeDisplay = (String)ordTypeComboBox.getSelectedItem();
        boolean enabled = !ZOrder.isMarket(ordTypeValue);
        enablePriceComponents(enabled);
        
        //price fields enabled
        if ("Absolute".equals(quoteComboBox.getSelectedItem())) {
            pricePlusMinusButton.setEnabled(false);
        }
        if (!ordTypeDisplay.equals("Stop") && !ordTypeDisplay.equals("Stop limit")){
            stopPriceField.setEnabled(false);
        } else {
        	stopPriceField.setEnabled(true);
        }
        //limit price enabled
        if ("Current Limit".equals(ordTypeDisplay)) {
            quoteComboBox.setEnabled(false);
        }
        
        //peg field enabled
        boolean pegging = ordTypeDisplay.equals("Pegged");
        pegToComboBox.setEnabled(pegging);              
        pegPlusMinusButton.setEnabled(pegging);
        pegOffsetField.setEnabled(pegging);
        pegOffsetField.setEditable(pegging);
    }

    /**
     * Stores the action and rebuilds the button panel for it. The flag must match the one used in
     * createGUI.
     */
    public void setActionType(short type, boolean integrateBrokerAtdl) {
        actionType = type;
        updateButtonPanel(actionType, integrateBrokerAtdl);
    }
    
    public void setActionType(short type) {
        setActionType(type, false);
    }

    public com.brirador.base.ReplaceData getReplaceData() {
        return resultantReplaceData;
    }

    /**
     * vec holds the top-level baskets, waves or tickets, and vecSub the symbol statuses under
     * them. hash is used as a set of symbol names, each mapped to itself. quantity totals leaves,
     * and bypass marks a rejected entitlement check. The type constants are static but not final.
     */
    static class WaveTicketInfo {
          static int Basket_Type = 0;
        static int Wave_Type = 1;
        static int Ticket_Type = 2;

        boolean bypass = false;
        int type = Basket_Type;
        Vector vec = new Vector();
        Vector vecSub = new Vector();
        Hashtable hash = new Hashtable();
        double quantity = 0;
    }

    /**
     * Calls checkEntitlementForAction with type ACQUIRE
     * @param vec a vector of Ticket, WaveSymbolStatus or BasketSymbolStatus
     * @return true for accepted and false for rejected
     */
    public  boolean checkAcquire(Vector vec) {
        return checkEntitlementForAction(vec, ORDER);
    }

    /**
     * Calls checkEntitlementForAction with type CANCEL
     * @param vec a vector of Ticket, WaveSymbolStatus or BasketSymbolStatus
     * @return true for accepted and false for rejected
     */
    public  boolean checkCancel(Vector vec) {
        return checkEntitlementForAction(vec, CANCEL);
    }

    /**
     * Calls checkEntitlementForAction with type REPLACE
     * @param vec a vector of Ticket, WaveSymbolStatus or BasketSymbolStatus
     * @return true for accepted and false for rejected
     */
    public  boolean checkReplace(Vector vec) {
        return checkEntitlementForAction(vec, REPLACE);
    }

    /**
     * Get the BSS objects in the vec, which are not eligible for the action to be performed(cancel/replace/acquire/etc)
     * If the above BSS list has BSS objects, check for the Acquire permission
     * @param vec List containing either Tickets, WaveSymbolStatus or BasketSymbolStatus objects
     * @param actionType any one of the Actions(ORDER,CANCEL,REPLACE)
     * @return true if there is no acquire issue, else false
     */
    private  boolean checkEntitlementForAction(Vector vec, short actionType) {
        int ret = 0;
        BasketSymbolStatus bss = null;
        WaveSymbolStatus wss = null;
        Ticket ticket = null;
        BasketSymbolStatus[] bssArray = null;
        UserProfile userProfile = ZConnection.getInstance().getUserProfile();
        Vector bssVec = new Vector();
        // The first entry decides how the whole vector is read, so every entry must be of that
        // same type. An empty vector needs no entitlement and passes. Ticket and WaveSymbolStatus
        // entries are mapped to their BasketSymbolStatus through their basket.
        if (vec.isEmpty()) {
            return true;
        }
        Object obj = vec.elementAt(0);

        if (obj instanceof Ticket) {
            for (int loop = 0; loop < vec.size(); loop++) {
                ticket = (Ticket)vec.elementAt(loop);
                bss = ticket.getBasket().getSymbol(ticket.getSymbol());
                bssVec.add(bss);
            }
        } else if (obj instanceof WaveSymbolStatus) {

            for (int loop = 0; loop < vec.size(); loop++) {
                wss = (WaveSymbolStatus)vec.elementAt(loop);
                bss = wss.getBasket().getSymbol(wss.getSymbol());
                bssVec.add(bss);
            }
        } else if (obj instanceof BasketSymbolStatus) {
            for (int loop = 0; loop < vec.size(); loop++) {
                bss = (BasketSymbolStatus)vec.elementAt(loop);
                bssVec.add(bss);
            }
        } else {
            throw new RuntimeException("Unknown type passed to checkAcquire");
        }

        // Statuses the user may already cancel or replace are dropped; the ones left need
        // acquiring first, and for ORDER nothing is dropped. The index advances only when nothing
        // was removed, because remove shifts the next item into the same slot. For example, in
        // [A,B,C] where only B can be cancelled, B is removed and the result is [A,C].
        boolean doRemove = false;

        for (int loop = 0; loop < bssVec.size(); doRemove = false) {
            bss = (BasketSymbolStatus)bssVec.elementAt(loop);
            if (actionType == ORDER) {
                // do nothing - all BSS's pass
            } else if (actionType == CANCEL) {
                if (userProfile.canCancel(bss)) {
                    doRemove = true;
                }
            } else if (actionType == REPLACE) {
                if (userProfile.canReplace(bss)) {
                    doRemove = true;
                }
            }
            if (doRemove) {
                bssVec.remove(loop);
            } else {
                loop++;
            }
        }
        // When the remaining set equals the user's already-acquired set, nothing is asked and the
        // check passes.
        if (!bssVec.isEmpty()) {
            bssArray = (BasketSymbolStatus[])bssVec.toArray(new BasketSymbolStatus[0]);
            Set<BasketSymbolStatus> selectedBSS = getBSSSet(bssArray);
            // The acquire manager splits the statuses by acquire state for the user's sub id; any
            // state key may be missing from the returned map.
            Map<AssignAcquireManager.AcquireState, Set<BasketSymbolStatus>> acquireStateMap = AssignAcquireManager.getInstance().isUserAllowedToAcquireBSS(ZConnection.getInstance().getUserProfile().getSubId(),selectedBSS);
            if(!selectedBSS.equals(acquireStateMap.get(AssignAcquireManager.AcquireState.ALREADY_AQUIRED))){
                Set<BasketSymbolStatus> noPermissionBSSSet = acquireStateMap.get(AssignAcquireManager.AcquireState.NO_PERMISSION);
                Set<BasketSymbolStatus> invalidBSSSet = acquireStateMap.get(AssignAcquireManager.AcquireState.INVALID_BSS);
                
                // No-permission is reported before invalid statuses. Either one shows an error,
                // rejects the whole action and sets bypass so that the dialog is not shown.
                if (noPermissionBSSSet != null && !noPermissionBSSSet.isEmpty()) {
                    List<BasketSymbolStatus> bssList = new ArrayList<BasketSymbolStatus>();
                    bssList.addAll(noPermissionBSSSet);
                    MultiMonitorOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(),AssignAcquireUtil.getAcquireBSSPanel(bssList, "User does not have the permission to acquire the following symbol(s)"),"Unable to acquire",JOptionPane.ERROR_MESSAGE);
                    waveTicketInfo.bypass = true;
                    return false;
                }
                else if(invalidBSSSet != null && !invalidBSSSet.isEmpty()){
                    List<BasketSymbolStatus> bssList = new ArrayList<BasketSymbolStatus>();
                    bssList.addAll(invalidBSSSet);
                    MultiMonitorOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(),AssignAcquireUtil.getAcquireBSSPanel(bssList, "Error acquiring the following symbol(s)"),"Unable to acquire",JOptionPane.ERROR_MESSAGE);
                    waveTicketInfo.bypass = true;
                    return false;
                } 
                
                Set<BasketSymbolStatus> yesPermissionBSSSet = acquireStateMap.get(AssignAcquireManager.AcquireState.YES_PERMISSION);
                // With nothing the user may acquire, the action is rejected without a message.
                if (yesPermissionBSSSet == null || yesPermissionBSSSet.isEmpty()) {
                    waveTicketInfo.bypass = true;
                    return false;
                }
                String confirmMessage = "Do you wish to acquire symbols ? ";
                // Only the statuses the user may acquire are listed in the confirm; those already
                // acquired are not shown again.
                List<BasketSymbolStatus> bssList = new ArrayList<BasketSymbolStatus>();
                bssList.addAll(yesPermissionBSSSet);
                ret = MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), AssignAcquireUtil.getAcquireBSSPanel(bssList, confirmMessage), "Acquire?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                // Any answer other than OK rejects. On OK the acquire worker is started and
                // true is returned at once; this method does not wait for the acquire result.
                if (JOptionPane.OK_OPTION != ret) {
                    waveTicketInfo.bypass = true;
                    return false;
                }else {
                    AcquireBSSSwingWorker acquireBSSSwingWorker = new AcquireBSSSwingWorker(bssList, null);
                    acquireBSSSwingWorker.execute();
                }
            }
        }
        return true;
    }

    private  Set<BasketSymbolStatus> getBSSSet(BasketSymbolStatus[] bssArray){
        // Duplicates by equals collapse into one entry, so the set can be compared directly with
        // the manager's ALREADY_AQUIRED set.
        Set<BasketSymbolStatus> bssSet = new HashSet();
        for(BasketSymbolStatus bss:bssArray) {
            bssSet.add(bss);
        }
        return bssSet;
    }

    /**
     * Builds a fresh WaveTicketInfo from whichever container fields are set, checked in the order
     * baskets, basketMap, basket, waveMap, wave, tickets. vec must end with at least one entry
     * because its first element picks the type; a basket first leaves the default Basket_Type.
     */
    private OrderModificationPanel.WaveTicketInfo doWaves() {
        waveTicketInfo = new OrderModificationPanel.WaveTicketInfo();

        if (baskets != null) {
            for (int j = 0; j < baskets.size(); j++) {
                com.brirador.base.Basket b = baskets.get(j);
                // basketIndex keeps the type of the last basket seen. A type "2" basket counts buy
                // plus sell leaves of every symbol, so 100 buy and 40 sell add 140. Other baskets
                // keep only symbols with leaves above zero.
                basketIndex = b.getBasketType().equals("2");
                Vector v = b.getStatusSymbols();
                waveTicketInfo.vec.add(b);
                for (int i = 0; i < v.size(); i++) {
                    com.brirador.base.BasketSymbolStatus bss = (BasketSymbolStatus)v.get(i);
                    if (b.getBasketType().equals("2")) {
                        waveTicketInfo.quantity += bss.getBuyLeavesQuantity();
                        waveTicketInfo.quantity += bss.getSellLeavesQuantity();
                        waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                        waveTicketInfo.vecSub.add(bss);
                    } else if (com.brirador.base.Quant.greater(bss.getLeavesQuantity(), 0d)) {
                        waveTicketInfo.quantity += bss.getLeavesQuantity();
                        waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                        waveTicketInfo.vecSub.add(bss);
                    }
                }
            }
        }

        if (basketMap != null) {
            for (Iterator it = basketMap.keySet().iterator(); it.hasNext(); ) {
                com.brirador.base.Basket b = (Basket)it.next();
                basketIndex = b.getBasketType().equals("2");
                waveTicketInfo.vec.add(b);
                Vector v = b.getStatusSymbols();
                // Only the symbols listed for the basket in the map are counted.
                List selSyms = (List)basketMap.get(b);
                for (int i = 0; i < v.size(); i++) {
                    com.brirador.base.BasketSymbolStatus bss = (BasketSymbolStatus)v.get(i);
                    if (selSyms.contains(bss.getSymbol())) {
                        if (b.getBasketType().equals("2")) {
                            waveTicketInfo.quantity += bss.getBuyLeavesQuantity();
                            waveTicketInfo.quantity += bss.getSellLeavesQuantity();
                            waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                            waveTicketInfo.vecSub.add(bss);
                        } else if (com.brirador.base.Quant.greater(bss.getLeavesQuantity(), 0d)) {
                            waveTicketInfo.quantity += bss.getLeavesQuantity();
                            waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                            waveTicketInfo.vecSub.add(bss);
                        }
                    }
                }
            }
        }

        if (basket != null) {
            waveTicketInfo.vec.add(basket);
            Vector v = basket.getStatusSymbols();
            basketIndex = basket.getBasketType().equals("2");

            if (basket.getBasketType().equals("2")) {
                for (int i = 0; i < v.size(); i++) {
                    com.brirador.base.BasketSymbolStatus bss = (BasketSymbolStatus)v.get(i);
                    if ((symbolSet == null) || symbolSet.contains(bss.getSymbol())) {
                        waveTicketInfo.vecSub.add(bss);
                        waveTicketInfo.quantity += bss.getBuyLeavesQuantity();
                        waveTicketInfo.quantity += bss.getSellLeavesQuantity();
                        waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                    }
                }
            } else {
                // Every selected status of other single baskets goes into vecSub, but only those
                // with leaves above zero add to the quantity and the symbol set.
                for (int i = 0; i < v.size(); i++) {
                    com.brirador.base.BasketSymbolStatus bss = (BasketSymbolStatus)v.get(i);
                    if ((symbolSet == null) || symbolSet.contains(bss.getSymbol())) {
                        waveTicketInfo.vecSub.add(bss);
                        if (com.brirador.base.Quant.greater(bss.getLeavesQuantity(), 0d)) {
                            waveTicketInfo.quantity += bss.getLeavesQuantity();
                            waveTicketInfo.hash.put(bss.getSymbol(), bss.getSymbol());
                        }
                    }
                }
            }
        }

        // For a wave map, all status symbols and the whole leaves quantity of each wave are taken;
        // the symbol lists held in the map are not applied here.
        if (waveMap != null) {
            for (Iterator it = waveMap.keySet().iterator(); it.hasNext(); ) {
                com.brirador.base.Wave w = (Wave)it.next();
                Vector v = w.getStatusSymbols();
                waveTicketInfo.vecSub.addAll(v);
                waveTicketInfo.vec.add(w);
                waveTicketInfo.quantity += w.getLeavesQuantity();
                String[] sym = w.getAllSymbolNames();
                for (int loop = 0; loop < sym.length; loop++) {
                    waveTicketInfo.hash.put(sym[loop], sym[loop]);
                }
            }
        }
        // A single wave keeps only selected symbols whose leaves are above zero.
        if (wave != null) {
            Vector v = wave.getStatusSymbols();
            waveTicketInfo.vec.add(wave);

            for (int i = 0; i < v.size(); i++) {
                WaveSymbolStatus wss = (WaveSymbolStatus)v.get(i);
                if (((symbolSet == null) || symbolSet.contains(wss.getSymbol())) &&
                    com.brirador.base.Quant.greater(wss.getLeavesQuantity(), 0d)) {
                    waveTicketInfo.quantity += wss.getLeavesQuantity();
                    waveTicketInfo.hash.put(wss.getSymbol(), wss.getSymbol());
                    waveTicketInfo.vecSub.add(wss);
                }
            }
        }

        // Tickets go into vec only. Their leaves are summed with no zero check, and repeated
        // symbols collapse in hash.
        if (tickets != null) {
            for (int i = 0; i < tickets.length; i++) {
                waveTicketInfo.quantity += tickets[i].getLeavesQuantity();
                waveTicketInfo.hash.put(tickets[i].getSymbol(), tickets[i].getSymbol());
                waveTicketInfo.vec.add(tickets[i]);
            }
        }
        Object obj = waveTicketInfo.vec.elementAt(0);
        if (obj instanceof Wave) {
            waveTicketInfo.type = waveTicketInfo.Wave_Type;
        }
        if (obj instanceof com.brirador.base.Ticket) {
            waveTicketInfo.type = waveTicketInfo.Ticket_Type;
        }
        return waveTicketInfo;
    }

    /**
     * The quote box holds the seven quoteFields entries at indexes 0 to 6, so an empty index 7
     * means Absolute has not been appended yet; the check keeps it from being added twice. The
     * label shows the leaves of the one symbol.
     */
    public void setSymbol(String symbol) {

        if (basket != null) {
            if (quoteComboBox.getItemAt(7) == null) {
                quoteComboBox.addItem("Absolute");
            }
            qtyValLabel.setText("" +
                Quant.getDisplayQuantityInString(basket.getLeavesQuantity(symbol)));
        }
        if (wave != null) {
            if (quoteComboBox.getItemAt(7) == null) {
                quoteComboBox.addItem("Absolute");
            }
            qtyValLabel.setText("" +
                Quant.getDisplayQuantityInString(wave.getLeavesQuantity(symbol)));
        }
    }

    /**
     * Absolute is offered only when exactly one symbol is selected. The label sums leaves over the
     * selected symbols, counting buy and sell for a type "2" basket. For a basket vector, a symbol
     * held by two baskets adds the leaves of both.
     */
    public void setSymbols(HashSet _symbolSet) {
        symbolSet = _symbolSet;
        double quantity = 0;
        if (basket != null) {
            if ((symbolSet.size() == 1) && (quoteComboBox.getItemAt(7) == null)) {
                quoteComboBox.addItem("Absolute");
            }
            com.brirador.base.BasketSymbolStatus bss = null;
            for (Iterator it = symbolSet.iterator(); it.hasNext(); ) {
                bss = basket.getSymbol((String)it.next());

                if (basket.getBasketType().equals("2")) {
                    quantity += bss.getBuyLeavesQuantity();
                    quantity += bss.getSellLeavesQuantity();
                } else {
                    quantity += bss.getLeavesQuantity();
                }
            }
            qtyValLabel.setText("" + com.brirador.base.Quant.getDisplayQuantityInString(quantity));
        }

        if (wave != null) {
            if ((symbolSet.size() == 1) && (quoteComboBox.getItemAt(7) == null)) {
                quoteComboBox.addItem("Absolute");
            }
            for (Iterator it = symbolSet.iterator(); it.hasNext(); ) {
                quantity += wave.getLeavesQuantity((String)it.next());
            }
            qtyValLabel.setText("" + com.brirador.base.Quant.getDisplayQuantityInString(quantity));
        }
        if (baskets != null) {
            if ((symbolSet.size() == 1) && (quoteComboBox.getItemAt(7) == null)) {
                quoteComboBox.addItem("Absolute");
            }
            for (Iterator it = symbolSet.iterator(); it.hasNext(); ) {
                String sym = (String)it.next();
                for (int i = 0; i < baskets.size(); i++) {
                    com.brirador.base.Basket b = baskets.get(i);
                    if (b.containsSymbol(sym)) {
                        quantity += b.getLeavesQuantity(sym);
                    }
                }
            }
            qtyValLabel.setText("" + com.brirador.base.Quant.getDisplayQuantityInString(quantity));
        }
    }

    /**
     * The side combo is touched only when it exists and no basket vector is set.
     */
    private void enableComponents(boolean enabled) {
        if (baskets == null && sideComboBox != null) {
            sideComboBox.setEnabled(enabled);
        }
        ordTypeComboBox.setEnabled(enabled);
        tifComboBox.setEnabled(enabled);
        enablePriceComponents(enabled);
    }

    private void enablePriceComponents(boolean enabled) {
        quoteComboBox.setEnabled(enabled);
        pricePlusMinusButton.setEnabled(enabled);
        priceField.setEnabled(enabled);
        priceDeltaComboBox.setEnabled(enabled);
    }

    /**
     * Each call builds a new box and stores it in destinationComboBox. "CurrentDestinations" comes
     * first, followed by every firm from the remote table.
     */
    private  JComboBox getDestinationCombo() {
        ZConnection zconn = ZConnection.getInstance();

        destinationComboBox = new JComboBox();
        // The __DO_NOT_RESTORE name prefix keeps the profile manager from restoring the Route To field.
        destinationComboBox.setName("__DO_NOT_RESTOREDestination");
        destinationComboBox.addItem("CurrentDestinations");
        String[] firms = zconn.getRemoteTable().getFirms();
        for (int i = 0; i < firms.length; i++) {
            destinationComboBox.addItem(firms[i]);
        }

        // Distinct destinations of the open orders are gathered from whichever container is set. A
        // single distinct destination is preselected; otherwise the first entry,
        // CurrentDestinations, is selected.
        Vector destinations = new Vector();
        if (wave != null) {
            destinations = getDestinations(wave.getTickets(), destinations);
        } else if (basket != null) {
            destinations = getDestinations(basket.getTickets(), destinations);
        } else if (waveMap != null) {
            destinations = getDestinations(waveMap.keySet().iterator());
        } else if (baskets != null) {
            destinations = getDestinations(baskets.iterator());
        } else if (basketMap != null) {
            destinations = getDestinations(basketMap.keySet().iterator());
        } else if (tickets != null) {
            Vector ticks = new Vector();
            for (int i = 0; i < tickets.length; i++) {
                ticks.add(tickets[i]);
            }
            destinations = getDestinations(ticks, destinations);
        }

        if (destinations.size() == 1) {
            destinationComboBox.setSelectedItem(destinations.get(0));
        } else {
            destinationComboBox.setSelectedIndex(0);
        }

        // The box is disabled, so the preselected value is what getReplaceData_ sends.
        destinationComboBox.setEnabled(false);

        return destinationComboBox;
    }

    /**
     * Integrates Broker Algo panel, if broker algorithm fields exists in Tickets.
     */
    private  void addBrokerAlgoPanel() {
        // Only replace actions qualify, so actionType must be set before buildGUI. The open orders
        // from getTickets must all share one wave. The last replace tag map of the first ticket
        // then decides whether an integrated broker algorithm with a strategy file and a name was
        // used.
        if(actionType != CANCEL) {
            Ticket tickets[] = getTickets();
            if(tickets != null) {
                Set<String> waveIds = new HashSet<String>();
                for(Ticket ticket:tickets) {
                    waveIds.add(ticket.getWaveID());
                }
                Log.error(CLASS_NAME, "addBrokerAlgoPanel", "WaveIds " + waveIds + ", Tickets "
                    + tickets.length);
                if(waveIds.size()>1) {
                    Log.error(CLASS_NAME, "addBrokerAlgoPanel",
                              "Wave Replace on multiple wave's is not allowed " + waveIds);
                    return;
                }

                Map<String, String> dataMap = ReplaceOrderUtil.getLastOrderReplaceTagValueMap(tickets[0]);
                boolean isIntegratedBrokerAlgorithm =
                    Boolean.valueOf(dataMap.get(Integer.toString(-399)));
                String brokerXMLFileName = dataMap.get(Integer.toString(-263));
                brokerAlgorithmName = dataMap.get(Integer.toString(-203));
                if(isIntegratedBrokerAlgorithm && StringUtils.nullOrEmpty(brokerXMLFileName) == false &&
                    StringUtils.nullOrEmpty(brokerAlgorithmName) == false) {
                    try {
                        Log.info(CLASS_NAME, "addBrokerAlgoPanel", "dataMap : " + dataMap);
                        // Only the file name after the last separator is kept, so a directory, a
                        // separator and name.xml become name.xml, before the strategy component is
                        // looked up.
                        brokerXMLFileName = brokerXMLFileName.substring(brokerXMLFileName.lastIndexOf(File.separator) + 1);
                        BrokerStrategyComponent sComp =
                            BrokerStrategiesFacade.getStrategyComponent(brokerXMLFileName, false, true);
                        if(sComp == null) {
                            Log.error(CLASS_NAME, "addBrokerAlgoPanel",
                                      "BrokerStrategyComponent was not found for broker algorithm: " +
                                      brokerAlgorithmName);
                            return;
                        }
                        // Per-symbol data come from all the tickets, and common data from the tag
                        // map with its keys parsed as integers. A non-numeric key throws, and the
                        // catch logs it, leaving the panel without a strategy.
                        Map<BSSKey, Map<Integer, Object>> bssSpecificMap = Utilities.getBSSSpecificData(Arrays.asList(tickets));
                        Map<Integer, Object> commonDataMap = new HashMap<Integer, Object>();
                        for(Map.Entry<String, String> mapEntry: dataMap.entrySet()) {
                            commonDataMap.put(Integer.parseInt(mapEntry.getKey()), mapEntry.getValue());
                        }
                        Log.info(CLASS_NAME, "addBrokerAlgoPanel", "About to set orderDataInfo");
                        sComp.setData(new com.aldavio.orderentry.data.OrderDataInfo(bssSpecificMap, commonDataMap));
                        Log.info(CLASS_NAME, "addBrokerAlgoPanel",
                                 "After setData:" + sComp.getDataInfo().getCommonDataTagValueMap());
                        // The strategy component is added to the panel that layoutReplace later
                        // puts in the dialog's centre.
                        if(brokerAlgoPanel == null) {
                            brokerAlgoPanel = new BrokerAlgoPanel();
                        }
                        brokerAlgoPanel.addComponent(sComp);
                    } catch (Exception e) {
                        Log.logException(5, e);
                    }
                }
            }
        }
    }

    private boolean isOrderViaBrokerAlgo(Ticket t) {
        // True when the ticket's latest UDFs hold both a non-empty file name under -263 and a
        // non-empty algorithm name under -203, the keys that addBrokerAlgoPanel also reads.
        Map udfMap = t.getLatestUDFs();
        String xmlFileName = (String)udfMap.get(-263);
        String algoName = (String)udfMap.get(-203);
        if(StringUtils.notNullOrEmpty(xmlFileName) && StringUtils.notNullOrEmpty(algoName)) {
            return true;
        }
        return false;
    }

    private Vector getDestinations(Iterator iterator) {
        // Each item must be a TicketContainer. Destinations from all containers accumulate into
        // one list with no repeats.
        Vector destinations = new Vector();
        com.brirador.base.TicketContainer c = null;

        while (iterator.hasNext()) {
            c = (TicketContainer)iterator.next();
            destinations = getDestinations(c.getTickets(), destinations);
        }

        return destinations;
    }

    private Vector getDestinations(Vector tickets, Vector destinations) {
        // Closed orders are skipped. Each open ticket's destination is read from its wave's status
        // for the symbol, and first-seen order is kept, so tickets routed A, B, A give [A, B].
        Iterator iterator = tickets.iterator();

        Ticket t = null;
        String symbol = null;
        String destination = null;
        while (iterator.hasNext()) {
            t = (Ticket)iterator.next();
            symbol = t.getSymbol();

            if (!t.isOpenOrder()) {
                continue;
            }

            destination = t.getWave().getSymbol(symbol).getDestination();
            if (!destinations.contains(destination)) {
                destinations.add(destination);
            }
        }

        return destinations;
    }

    private void cancelTickets() {

        // Algorithm-owned panels send no cancels from here. Otherwise the panel is named and
        // logged, and the cancel for the set container runs on a new thread; containers are
        // checked in the order basket, wave, waveMap, baskets, basketMap, tickets.
        if (isOwnedByAlgorithm()) {
            return;
        }

        // Snapshot of the selected symbols for the worker threads
        final String[] syms =
            (symbolSet == null) ? null :
            symbolSet.toArray(new String[symbolSet.size()]);

        // A null or empty selection cancels the whole basket, and likewise the whole wave below.
        if (basket != null) {

            setName("Cancel Basket");
            WindowLogger.log(this);
            new Thread() {
                public void run() {
                    if (syms == null || syms.length == 0) {
                        basket.cancel(ProgressCancelListener.getInstance());
                    } else {
                        basket.cancel(syms, ProgressCancelListener.getInstance());
                    }
                }
            }.start();
        } else if (wave != null) {
            setName("Cancel Wave");
            WindowLogger.log(this);
            new Thread() {
                public void run() {
                    if (syms == null || syms.length == 0) {
                        wave.cancel(ProgressCancelListener.getInstance());
                    } else {
                        wave.cancel(syms, ProgressCancelListener.getInstance());
                    }
                }
            }.start();
        } else if (waveMap != null) {
            setName("Cancel Wave");
            WindowLogger.log(this);
            // Map entries are copied to an array before the thread starts. Each value must be a
            // LinkedList of symbol names, or the cast fails inside the worker.
            Set entrySet = waveMap.entrySet();
            final Map.Entry[] entries = (Map.Entry[])entrySet.toArray(new Map.Entry[entrySet.size()]);
            new Thread() {
                public void run() {
                    final int LENGTH = entries.length;
                    for (int i = 0; i < LENGTH; i++) {
                        Map.Entry entry = entries[i];
                        Wave w = (Wave)entry.getKey();
                        LinkedList selectedSymbols = (LinkedList)entry.getValue();
                        w.cancel( (String[])selectedSymbols.toArray(new String[0]),
                                 ProgressCancelListener.getInstance());
                    }
                }
            }.start();
        } else if (baskets != null) {
            if (syms == null || syms.length == 0) {
                setName("Cancel Basket");
                WindowLogger.log(this);
                new Thread() {
                    public void run() {
                        Basket.cancel(baskets, null, ProgressCancelListener.getInstance());
                    }
                }.start();
            } else {
                // Only selected symbols held by some basket are kept, once for each basket that
                // holds them. If none match, nothing is cancelled or logged.
                ArrayList symList = new ArrayList();
                Basket b = null;
                int size = baskets.size();
                for (int i = 0; i < size; i++) {
                    b = baskets.get(i);
                    
                    String symbol = null;
                    int count = syms.length;
                    for (int k = 0; k < count; k++) {
                        symbol = syms[k];
                        if (b.containsSymbol(symbol)) {
                            symList.add(symbol);
                        }
                    }
                    
                }

                if (symList.size() > 0) {
                    setName("Cancel Basket");
                    WindowLogger.log(this);
                    final String[] symArray =
                        (String[])symList.toArray(new String[symList.size()]);
                    new Thread() {
                        public void run() {
                            Basket.cancel(baskets, symArray, ProgressCancelListener.getInstance());
                        }
                    }.start();
                }
            }
        } else if (basketMap != null) {
            Set entrySet = basketMap.entrySet();
            final Map.Entry[] entries = (Map.Entry[])entrySet.toArray(new Map.Entry[entrySet.size()]);
            final int LENGTH = entries.length;
            setName("Cancel Basket");
            WindowLogger.log(this);
            new Thread() {
                public void run() {
                    for (int i = 0; i < LENGTH; i++) {
                        Map.Entry entry = entries[i];
                        Basket b = (Basket)entry.getKey();
                        LinkedList selectedSymbols = (LinkedList)entry.getValue();
                        b.cancel( (String[])selectedSymbols.toArray(new String[selectedSymbols.size()]),
                                 ProgressCancelListener.getInstance());
                    }
                }
            }.start();
        } else if (tickets != null) {
            setName("Cancel Ticket(s)");
            WindowLogger.log(this);
            // Each ticket is validated and cancelled on its own, so one failure does not stop the
            // rest. The RuntimeException at the end is raised in the worker thread, not in the
            // caller.
            new Thread() {
                public void run() {
                    boolean failure = false;

                    for (int i = 0; i < tickets.length; i++) {
                        try {
                            validateCancelation(tickets[i]);
                            tickets[i].cancel(ProgressCancelListener.getInstance());
                        } catch (Exception e) {
                            failure = true;
                            com.brirador.utils.Log.error("CancelingOrders", "promptCancelTickets", e);
                        }
                    }

                    if (failure) {
                        throw new RuntimeException("Failed to send one or more order cancels.");
                    }
                }
            }.start();
        }
    }

    private static void validateCancelation(Ticket ticket) throws Exception {
        // Permission is checked before order status, so a ticket that fails both reports the
        // permission error.
        if (!ZConnection.getInstance().getUserProfile().canCancel(ticket)) {
            throw new TicketException(TicketError.user_does_not_have_permission_to_cancel_ticket,
                new Object[]{ticket.getID()});
        }

        if (!ticket.isOpenOrder()) {
            throw new TicketException(TicketError.order_status_for_ticket_cannot_be_canceled,
                new Object[]{Fields.getOrderStatusDisplay(ticket.getStatus()),
                ticket.getID()});
        }
    }

    /**
     * Get the distinct symbols of the given tickets
     * @param ticketArray the tickets for which symbol set to be returned
     * @return String[] will return only unique values
     */
    private String[] getValidSymbolSet(Ticket[] ticketArray) {
        // Null tickets are skipped, and the set removes repeats, so the array order does not
        // follow the input order.
        Set<String> validSymSet = new HashSet<String>();
        for (com.brirador.base.Ticket ticket: ticketArray) {
            if (ticket != null) {
                validSymSet.add(ticket.getSymbol());
            }
        }
        return validSymSet.toArray(new String[0]);
    }

    private void setWaveMapValidSymbol(Ticket[] ticketArray) {
        // Replaces waveMap with the tickets grouped by wave, skipping nulls. A symbol appears
        // twice in a wave's list when two tickets carry it.
        Map<Wave, List<String>> waveSymMap = new HashMap<Wave, List<String>>();
        for (Ticket ticket: ticketArray) {
            if (ticket != null) {
                Wave wave = ticket.getWave();
                List<String> syms;
                if (waveSymMap.containsKey(wave)) {
                    syms = waveSymMap.get(wave);
                } else {
                    syms = new ArrayList<String>();
                    waveSymMap.put(wave, syms);
                }
                syms.add(ticket.getSymbol());
            }
        }
        waveMap = waveSymMap;
    }

    private void setBasketMapValidSymbol(Ticket[] ticketArray) {
        // Replaces basketMap with the tickets grouped by basket, in the same way as
        // setWaveMapValidSymbol.
        Map<Basket, List<String>> basketSymMap = new HashMap<Basket, List<String>>();
        for (com.brirador.base.Ticket ticket: ticketArray) {
            if (ticket != null) {
                Basket basket = ticket.getBasket();
                List<String> syms;
                if (basketSymMap.containsKey(basket)) {
                    syms = basketSymMap.get(basket);
                } else {
                    syms = new ArrayList<String>();
                    basketSymMap.put(basket, syms);
                }
                syms.add(ticket.getSymbol());
            }
        }
        basketMap = basketSymMap;
    }

    private class OrderModificationConfirmValidationListener
      extends ConfirmValidationAdapter {

      /**
       * Holds the replace data built when the user clicked; handleReplace gives this listener to
       * ConfirmValidation. On success it runs the replace and then hides the dialog.
       */
      private com.brirador.base.ReplaceData replaceData;

      public OrderModificationConfirmValidationListener(com.brirador.base.ReplaceData replaceData) {
          this.replaceData = replaceData;
      }

      public void confirmationSuccessful() {
            replaceOrders(replaceData);
          com.brirador.utils.Log.notice("OrderModificationPanel", "handleReplaceButton", "End Replace");

            hideDialog();
        }
    }
    
    /**
     * Hides the Modification dialog asynchronously on the EDT.
     */
    private void hideDialog(){

        final class AsynchWaveActionPerformer implements Runnable {

            @Override
            public void run() {
                dialog.setVisible(false);
            }
        }
        final Runnable runnable = new AsynchWaveActionPerformer();
        SimpleExecutorServices.runAsyncInEDT(runnable);
    }

    /**
     * Algorithm-owned panels keep the data for getReplaceData and send nothing. Otherwise, the
     * same container order as cancelTickets picks one runReplace call, and a null symbolSet means
     * all symbols of the basket or wave.
     */
    private void replaceOrders(com.brirador.base.ReplaceData replaceData) {

        if (isOwnedByAlgorithm()) {
            resultantReplaceData = replaceData;
            return;
        }

        if (basket != null) {
            WindowLogger.log(this);

            String[] symbols = null;
            if (this.symbolSet == null) {
                symbols = basket.getAllSymbolNames();
            } else {
                symbols = this.symbolSet.toArray(new String[this.symbolSet.size()]);
            }

            this.runReplaceBasket(this.basket, replaceData, symbols);
        } else if (this.wave != null) {
            WindowLogger.log(this);

            String[] symbols = null;
            if (this.symbolSet == null) {
                symbols = this.wave.getAllSymbolNames();
            } else {
                symbols = this.symbolSet.toArray(new String[this.symbolSet.size()]);
            }

            this.runReplaceWave(this.wave, replaceData, symbols);
        } else if (this.waveMap != null) {
            WindowLogger.log(this);

            this.runReplaceWaveMap(waveMap, replaceData);
        } else if (this.baskets != null) {
            WindowLogger.log(this);

            // This local set hides the symbolSet field. A basket vector replaces the union of all
            // its baskets' symbols whatever was selected; for example, baskets holding {A,B} and
            // {B,C} give A, B and C.
            Set<String> symbolSet = new HashSet<String>();

            for (Basket b : baskets) {
                if (b != null) {
                    symbolSet.addAll(Arrays.asList(b.getAllSymbolNames()));
                }
            }

            String[] symbols = symbolSet.toArray(new String[symbolSet.size()]);
            this.runReplaceBasketList(this.baskets, replaceData, symbols);
        } else if (this.basketMap != null) {
            WindowLogger.log(this);

            this.runReplaceBasketMap(basketMap, replaceData);
        } else if (this.tickets != null) {
            WindowLogger.log(this);

            this.runReplaceTickets(tickets, replaceData);
        }
    }

    private static void runReplaceBasket(final Basket basket, final com.brirador.base.ReplaceData replaceData,
                                         final String[] symbols) {
        // The static runReplace helpers capture only their arguments and send on a new thread,
        // reporting progress to ProgressReplaceListener. An empty symbol array replaces the whole
        // container.
        Thread thread = new Thread() {
            public void run() {
                if (symbols == null || symbols.length == 0) {
                    basket.replace(replaceData, ProgressReplaceListener.getInstance());
                } else {
                    basket.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private static void runReplaceBasketList(final List basketList, final com.brirador.base.ReplaceData replaceData,
                                             final String[] symbols) {
        Thread thread = new Thread() {
            public void run() {
                if (symbols == null || symbols.length == 0) {
                    Basket.replace(basketList, replaceData, ProgressReplaceListener.getInstance());
                } else {
                    Basket.replace(basketList, symbols, replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private static void runReplaceBasketMap(Map basketSymbolMap, final com.brirador.base.ReplaceData replaceData) {
        // Entries are copied before the thread starts so that the worker walks its own list. Each
        // basket is replaced for its listed symbols only.
        final ArrayList entryList = new ArrayList(basketSymbolMap.entrySet());

        Thread thread = new Thread() {
            public void run() {
                Iterator entryIter = entryList.iterator();
                Map.Entry entry = null;
                while (entryIter.hasNext()) {
                    entry = (Map.Entry)entryIter.next();
                    List symbolList = (List)entry.getValue();
                    String[] symbols = (String[])symbolList.toArray(new String[symbolList.size()]);
                    Basket basket = (Basket)entry.getKey();
                    basket.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private static void runReplaceWave(final Wave wave, final com.brirador.base.ReplaceData replaceData,
                                       final String[] symbols) {
        Thread thread = new Thread() {
            public void run() {
                if (symbols == null || symbols.length == 0) {
                    wave.replace(replaceData, ProgressReplaceListener.getInstance());
                } else {
                    wave.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private static void runReplaceWaveMap(Map waveSymbolMap, final com.brirador.base.ReplaceData replaceData) {
        // Same as runReplaceBasketMap, with waves as keys.
        final ArrayList entryList = new ArrayList(waveSymbolMap.entrySet());

        Thread thread = new Thread() {
            public void run() {
                Iterator entryIter = entryList.iterator();
                Map.Entry entry = null;
                while (entryIter.hasNext()) {
                    entry = (Map.Entry)entryIter.next();
                    List symbolList = (List)entry.getValue();
                    String[] symbols = (String[])symbolList.toArray(new String[symbolList.size()]);
                    Wave wave = (Wave)entry.getKey();
                    wave.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private static void runReplaceTickets(final Ticket[] tickets, final com.brirador.base.ReplaceData replaceData) {
        // Each ticket is replaced in array order on the one worker thread.
        Thread thread = new Thread() {
            public void run() {
                for (int i = 0; i < tickets.length; i++) {
                    Ticket ticket = tickets[i];
                    ticket.replace(replaceData, ProgressReplaceListener.getInstance());
                }
            }
        };
        thread.start();
    }

    private com.brirador.base.ReplaceData getReplaceData_()
      throws Exception {
        // Turns the form into ReplaceData and throws an Exception carrying a user message on bad
        // input, which handleReplace shows. The price row is copied only for the listed order
        // types and the peg row only while its combo is enabled. Discretion, min size and stop
        // price are copied whenever they parse.
        com.brirador.base.ReplaceData rdata = new com.brirador.base.ReplaceData();
        String ordTypeData = (String)ordTypeComboBox.getSelectedItem();
        if (ordTypeComboBox.getSelectedIndex() == -1) {
            ordType = "";
        }

        // Current Limit is sent as order type "2" but kept as "*" in ordType, so the price step
        // below uses case 8.
        if ("Current Limit".equals(ordTypeData)) {
              ordType = "*";
            rdata.setOrderType("2");
         } else {
            ordType = Fields.getValue(Fields.ORDTYPE, ordTypeData);
            rdata.setOrderType(ordType);
        }

        // Time in force is sent only while its combo is enabled; with no selection "0" is sent.
        if (tifComboBox.isEnabled()) {
            if (tifComboBox.getSelectedIndex() == -1) {
                timeInForce = "0";
            } else {
                timeInForce = Fields.getValue(Fields.TIMEINFORCE,
                                              (String)tifComboBox.getSelectedItem());
            }
            rdata.setTimeInForce(timeInForce);
        }

        if (ordType.equals("2") || ordType.equals("B") || ordType.equals("7") ||
            ordType.equals("*") || ordType.equals("4") || ordType.equals("I")) {

            // The delta unit is looked up in priceDeltaMap; a unit missing from the map gives a
            // null delta type.
            String priceDeltaString = (String)priceDeltaComboBox.getSelectedItem();
            Integer priceDeltaType = priceDeltaMap.get(priceDeltaString);
            rdata.setPriceDeltaType(priceDeltaType);
            
            // Blank price text means a delta of zero. "0.05" with the button on minus gives -0.05,
            // and "abc" stops the replace with the price delta message.
            String priceAdded = priceField.getText();
            double p = 0d;
            if (priceAdded.equals("")) {
                p = 0d;
            } else {
                try {
                    p = Double.parseDouble(priceAdded);
                } catch (Exception e) {
                    throw new Exception("Invalid value for price delta");
                }
            }

            if (pricePlusMinusButton.isPlus()) {
                rdata.setPriceDelta(p);
            } else {
                rdata.setPriceDelta(-p);
            }

            // The quote index picks the price type: 0 to 6 follow quoteFields, 7 is the Absolute
            // entry that setSymbol and setSymbols append, and 8 is forced for Current Limit. An
            // index of -1 matches no case and sets nothing.
            int selectedIndex = quoteComboBox.getSelectedIndex();
            if (ordType.equals("*")) {
                selectedIndex = 8;
            }

            switch (selectedIndex) {
                case 0://quoteFields{"Bid","Ask","Last","Mid Mkt","Prior Close","Strike","UserPrice"
                    rdata.setPriceType(18);
                    break;
                case 1:
                    rdata.setPriceType(19);
                    break;
                case 2:
                    rdata.setPriceType(20);
                    break;
                case 3:
                    rdata.setPriceType(21);
                    break;
                case 4:
                    rdata.setPriceType(22);
                    break;
                case 5:
                    rdata.setPriceType(23);
                    break;
                case 6:
                    rdata.setPriceType(26);
                    break;
                case 7:
                    rdata.setPriceType(24);
                    break;
                case 8: //current limit              	
                	rdata.setPriceType(25);
                	break;
                default:
                    break;
            }
        }
        // Only the first three peg choices set a peg type. Later ones, such as Mid Mkt at index 3,
        // leave it unset, but the offset is still copied.
        if (pegToComboBox.isEnabled()) {
            switch (pegToComboBox.getSelectedIndex()) { 
                case 0:
                    rdata.setPegType(0);
                    break;
                case 1:
                    rdata.setPegType(1);
                    break;
                case 2:
                    rdata.setPegType(2);
                    break; 
                default:
                    break;
            }
            
            // The offset is trimmed; blank means zero, and the minus state negates it, as for the
            // price delta.
            String priceAdded = pegOffsetField.getText().trim();
            double p = 0d;
            if (priceAdded.equals("")) {
                p = 0d;
            } else {
                try {
                    p = Double.parseDouble(priceAdded);
                } catch (Exception e) {
                    throw new Exception("Invalid value for peg difference");
                }
            }

            if (pegPlusMinusButton.isPlus()) {
                rdata.setPegDifference(p);
            } else {
                rdata.setPegDifference(-p);
            }
        }       
        
        // A parse failure is tolerated when the field is blank, so empty discretion or min size
        // fields leave their value unset.
        try {
        	rdata.setDiscretionDistance(Fields.format_double(discretionField.getText().trim()));
        } catch (Exception e) {
        	if (!discretionField.getText().trim().equals("")) {
        		throw new Exception("Discretion Distance Incorrect");
        	}
        }
        try {
        	rdata.setMinQuantity(Double.parseDouble(minQtyField.getText().trim()));
        } catch (Exception e) {
        	if (!minQtyField.getText().trim().equals("")) {
        		throw new Exception("Min Quantity Incorrect");
        	}
        }
        // A bad stop price is an error only when Stop or Stop limit is selected and the text is
        // not blank; for other types it is ignored.
        try {
        	rdata.setStopPrice(Double.parseDouble(stopPriceField.getText().trim()));
        } catch (Exception e) {
        	if ( (ordTypeComboBox.getSelectedItem().equals("Stop") || 
        			ordTypeComboBox.getSelectedItem().equals("Stop limit")) && 
        			!stopPriceField.getText().trim().equals("")) {
        		throw new Exception("Stop Price Incorrect");
        	}
        }       
         
        // "CurrentDestinations" keeps each order's destination; any other entry is sent as a
        // specific destination name.
        String destination = (String)destinationComboBox.getSelectedItem();
        if (destination.equals("CurrentDestinations")) {
            rdata.setDestinationOption(com.brirador.base.ReplaceData.DEST_OPTION_CURRENT);
        } else {
            rdata.setDestinationOption(com.brirador.base.ReplaceData.DEST_OPTION_SPECIFIC);
            rdata.setDestinationName(destination);
        }

        return rdata;
    }

    private boolean checkDestinationConnected(String destName) {
        ZConnection zconn = ZConnection.getInstance();
        return zconn.checkDestinationConnected(destName, true, this);
      }

    private void handleCancel() {
        // Cancels are started on worker threads before the dialog hides, so closing does not wait
        // for them.
        cancelTickets();
        dialog.setVisible(false);
      }

    private void handleCloseDialog() {
        dialog.setVisible(false);
      }

    private void handleJoinAsk() {
        // Replaces at the ask with no offset: Limit order type, quote index 1 (Ask in
        // quoteFields), and a blank price that getReplaceData_ reads as a zero delta.
        ordTypeComboBox.setSelectedItem("Limit");
        quoteComboBox.setSelectedIndex(1);
        priceField.setText("");
        handleReplace();
    }

    private void handleJoinBid() {
        // Same as join ask, but with quote index 0, which is Bid.
        ordTypeComboBox.setSelectedItem("Limit");
        quoteComboBox.setSelectedIndex(0);
        priceField.setText("");
        handleReplace();
    }
  
    private boolean isPriceValidBasketMap(Map<Basket, List<String>> basketMap, com.brirador.base.ReplaceData data) {
        // Runs only when the property file forbids zero or negative prices. For each open ticket
        // of the selected symbols, the new price is computed from the replace data and the
        // symbol's quote. A blank order type in the data means the ticket keeps its own type. A
        // price at or below zero fails for types that need a price, or for type P when the price
        // is not zero; the first failure ends the scan.
        boolean returnValue = true;
        
        if (!PropertyFile.getInstance().allowZeroNegativePrice()) { //we need to check for prices
            List<Ticket> openTickets  = getBasketsOpenOrders(basketMap);
            for (Ticket ticket : openTickets) {

                BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
                double price = Utils.getOrderPrice(bss,data.getPriceDeltaType(), data.getPriceDelta(), data.getPriceType(), bss.getQuote(), ticket);
                String orderType = com.brirador.utils.StringUtils.isNullOrWhitespace(data.getOrderType()) ? ticket.getOrdType()
                    : data.getOrderType();
                if(ZOrder.requiresPrice(orderType) ||
                    (orderType.equals("P") &&
                    !com.brirador.base.Quant.equals(price, 0.0))) {
                    if (com.brirador.base.Quant.lessEquals(price, 0.0)) {
                        returnValue = false;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }
    
    private boolean isPriceValidWaveMap(Map<Wave, List<String>> waveMap, com.brirador.base.ReplaceData data) {
        // Same rule as isPriceValidBasketMap, over the open tickets of the selected wave symbols.
        boolean returnValue = true;
        
        if (!PropertyFile.getInstance().allowZeroNegativePrice()) { //we need to check for prices
            List<Ticket> openTickets  = getWavesOpenOrders(waveMap);
            for (Ticket ticket : openTickets) {

                BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
                double price = Utils.getOrderPrice(bss,data.getPriceDeltaType(), data.getPriceDelta(), data.getPriceType(), bss.getQuote(), ticket);
                String orderType = com.brirador.utils.StringUtils.isNullOrWhitespace(data.getOrderType()) ? ticket.getOrdType()
                    : data.getOrderType();
                if(ZOrder.requiresPrice(orderType) ||
                    (orderType.equals("P") &&
                    !com.brirador.base.Quant.equals(price, 0.0))) {
                    if (com.brirador.base.Quant.lessEquals(price, 0.0)) {
                        returnValue = false;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    private boolean isPriceValidTickets(Ticket[] tickets, com.brirador.base.ReplaceData data) {
        // Same rule over every given ticket, whether open or not.
        boolean returnValue = true;
        
        if (!PropertyFile.getInstance().allowZeroNegativePrice()) { //we need to check for prices
            
            for (Ticket ticket : tickets) {
                BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
                double price = Utils.getOrderPrice(bss,data.getPriceDeltaType(), data.getPriceDelta(), data.getPriceType(), bss.getQuote(), ticket);
                String orderType = com.brirador.utils.StringUtils.isNullOrWhitespace(data.getOrderType()) ? ticket.getOrdType()
                    : data.getOrderType();
                if(ZOrder.requiresPrice(orderType) ||
                    (orderType.equals("P") &&
                    !com.brirador.base.Quant.equals(price, 0.0))) {
                    if (com.brirador.base.Quant.lessEquals(price, 0.0)) {
                        returnValue = false;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    private void showPriceError() {
        // The message text comes from the basket error key; the dialog stays open so the user can
        // correct the price.
        String errorMsg = new BasketException(BasketError.invalid_limit_price_error,new Object[]{}).getMessage();
        JOptionPane.showMessageDialog(this,errorMsg,"Invalid Limit Price",JOptionPane.ERROR_MESSAGE);
        com.brirador.utils.Log.notice("OrderModificationPanel", "showPriceError()", "Price error");
    }

    private void handleReplace() {
        // Checks the destination, builds and validates the data, runs the price check for the set
        // container, then hands the data to ConfirmValidation along with the listener that
        // replaces on success. Any failing step shows a message and returns with the dialog still
        // open.
        String destination = (String)destinationComboBox.getSelectedItem();

        // CurrentDestinations needs no connection check; a specific destination must be connected
        // or the replace stops here.
        if (!destination.equals("CurrentDestinations") &&
            !checkDestinationConnected(destination)) {
            JOptionPane.showMessageDialog(this, destination + " is not connected",
                                          "Destination Status",
                                          JOptionPane.ERROR_MESSAGE);
            com.brirador.utils.Log.notice("OrderModificationPanel", "handleReplaceButton", "End Replace");
            return;
        }

        final com.brirador.base.ReplaceData data;
        try {
            data = getReplaceData_();
            if (brokerAlgoPanel != null) {
                BrokerStrategyComponent bComp = brokerAlgoPanel.getBrokerStrategyComponent();
                
                if (bComp != null) {
                    // Set the tag value combination entered and validate
                    OrderDataInfo orderDataInfo = bComp.getDataInfo();
                    // The strategy's current values are turned into strings, merged with the panel
                    // inputs by getValidInputValues and written back before validation, so the
                    // strategy validates the values that are about to be sent.
                    Map<Integer, Object> commonData = orderDataInfo.getCommonDataTagValueMap();
                    Map<Integer, String> basicData = new HashMap<Integer, String>();
                    for (Map.Entry<Integer, Object> mapEntry : commonData.entrySet()) {
                        basicData.put(mapEntry.getKey(), mapEntry.getValue().toString());
                    }

                    // Set the input data, Check if the input values are required
                    bComp.setData(getValidInputValues(basicData));
                    List<String> errorList = bComp.validateData();
                    if (CollectionUtils.isNotEmpty(errorList)) {
                        ErrorMessages.showErrorListByKey(errorList, "ordercancelreplace.validation");
                        return;
                    }
                }
                // Strategy UDFs are copied into the data only after strategy validation has
                // passed.
                setUDFsToReplaceData(data);
            }
        } catch (Exception ex) {
            Log.warning("OrderModificationPanel", "handleReplaceButton", ex);
            ErrorMessages.showError(ex.getMessage());
            return;
        }

        final ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();

        final ConfirmValidationListener listener = new OrderModificationConfirmValidationListener(
            data);

        // Containers are checked in the order basket, baskets, basketMap, wave, waveMap, tickets,
        // and each builds the container-to-symbols map that its confirm call takes.
        if (basket != null) {
            Map<Basket, List<String>> basketMap = new HashMap<Basket, List<String>>();

            List<String>symbolList;
            if (symbolSet == null) {
                symbolList = Arrays.asList(basket.getAllSymbolNames());
            } else {
                symbolList = new ArrayList<String>(symbolSet);
            }

            basketMap.put(basket, symbolList);
            if (!isPriceValidBasketMap(basketMap, data)) {
                showPriceError();
                return;
            }
            cv.confirmBasketReplace(this, data, listener, basketMap);
        } else if (baskets != null) {
            // Every symbol of every basket is taken here; the symbolSet selection is not applied.
            Map<Basket, List<String>> basketMap = new HashMap<Basket, List<String>>();
            for (Basket b : baskets) {
                if (b != null) {
                    List<String> symbolList;
                    symbolList = Arrays.asList(b.getAllSymbolNames());
                    basketMap.put(b, symbolList);
                }
            }
            if (!isPriceValidBasketMap(basketMap, data)) {
                showPriceError();
                return;
            }
            cv.confirmBasketReplace(this, data, listener, basketMap);
        } else if (this.basketMap != null) {
            if (!isPriceValidBasketMap(this.basketMap, data)) {
                showPriceError();
                return;
            }
            cv.confirmBasketReplace(this, data, listener, this.basketMap);
        } else if (wave != null) {
            Map<Wave, List<String>> waveMap = new HashMap<Wave, List<String>>();

            List<String> symbolList;
            if (symbolSet == null) {
                symbolList = Arrays.asList(wave.getAllSymbolNames());
            } else {
                symbolList = new ArrayList<String>(symbolSet);
            }

            waveMap.put(wave, symbolList);
            
            if (!isPriceValidWaveMap(waveMap, data)) {
                showPriceError();
                return;
            }
            
            cv.confirmWaveReplace(this, data, listener, waveMap);
        } else if (this.waveMap != null) {
            if (!isPriceValidWaveMap(this.waveMap, data)) {
                showPriceError();
                return;
            }
            cv.confirmWaveReplace(this, data, listener, this.waveMap);
        } else if (tickets != null) {
            // The confirm gets a copy of the array, so changes made to it downstream do not reach
            // the tickets field.
            int size = tickets.length;
            Ticket[] copyOfTickets = new Ticket[size];
            System.arraycopy(tickets, 0, copyOfTickets, 0, size);
            
            if (!isPriceValidTickets(copyOfTickets, data)) {
                showPriceError();
                return;
            }

           cv.confirmReplace(this, data, listener, copyOfTickets);
        }
    }

    private void setUDFsToReplaceData(com.brirador.base.ReplaceData rd) {
        // Copies the strategy's UDFs, then adds the algorithm name under -203 and "true" under
        // -399, the keys addBrokerAlgoPanel reads from the last replace map, so a later replace
        // finds the same algorithm. Nothing is set when the strategy has no UDFs.
        UserDefinedFields udfs = brokerAlgoPanel.getUserDefinedFields();
        if (udfs != null) {
            Map<Integer, String> udfMap = udfs.toMap();
            for (Map.Entry<Integer, String> udf : udfMap.entrySet()) {
                rd.setUserDefinedField(udf.getKey(), udf.getValue());
            }
            rd.setUserDefinedField(-203,
                                   brokerAlgorithmName);
            rd.setUserDefinedField(-399,
                                   Boolean.toString(true));

        }
    }
    /**
     * Get data which is relevant for replace
     * @return Ticket[]
     */
    private Ticket[] getTickets() {
        // A ticket array is returned as given. Otherwise the open tickets of the selected symbols
        // are collected from the set container, and with no container the result is an empty
        // array.
        if (tickets != null)
            return tickets;
        List<Ticket> ticketList = new ArrayList<Ticket>();
        if (basket != null) {
            ticketList = getBasketOpenOrders(basket, symbolSet);
        } else if (wave != null) {
            ticketList = getWaveOpenOrders(wave, symbolSet);
        } else if (waveMap != null) {
            ticketList = getWavesOpenOrders(waveMap);
        } else if (baskets != null) {
            ticketList = getBasketsOpenOrders(baskets, symbolSet);
        } else if (basketMap != null) {
            ticketList = getBasketsOpenOrders(basketMap);
        }
        return ticketList.toArray(new Ticket[ticketList.size()]);
    }

    private List<Ticket> getWaveOpenOrders(Wave w, Collection<String> syms) {
        // A null or empty symbol collection means every open ticket of the wave.
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (Iterator ii = w.getTickets().iterator(); ii.hasNext(); ) {
            Ticket t = (Ticket)ii.next();
            if (t.isOpenOrder()) {
                if (syms == null || syms.size() == 0) {
                    tickets.add(t);
                } else if (syms.contains(t.getSymbol())) {
                    tickets.add(t);
                }
            }
        }
        return tickets;
    }

    private List<Ticket> getWavesOpenOrders(List<Wave> waveList, Collection<String> syms) {
        List tickets = new ArrayList<>();
        for (Iterator i = waveList.iterator(); i.hasNext(); ) {
            tickets.addAll(getWaveOpenOrders((Wave)i.next(), syms));
        }
        return tickets;
    }

    private List<Ticket> getWavesOpenOrders(Map<Wave, List<String>> waveListMap) {
        List tickets = new ArrayList<>();
        for (Map.Entry<Wave, List<String>> entry : waveListMap.entrySet()) {
            Wave wave = entry.getKey();
            List<String> syms = entry.getValue();
            tickets.addAll(getWaveOpenOrders(wave, syms));
            }
        return tickets;
    }

    private List<Ticket> getBasketOpenOrders(Basket b, Collection<String> syms) {
        // A basket's open tickets are those of all its waves, filtered by the same symbol
        // collection.
        return getWavesOpenOrders(b.getWaves(), syms);
    }

    private List<Ticket> getBasketsOpenOrders(List<Basket> basketList, Collection<String> syms) {
        // Concatenates the open tickets of each basket in list order, with the same symbol filter
        // for every basket.
        List tickets = new ArrayList<>();
        for (Basket b : basketList) {
            tickets.addAll(getBasketOpenOrders(b,syms));
        }
        return tickets;
    }

    private List<Ticket> getBasketsOpenOrders(Map<Basket, List<String>> basketListMap) {
        // Each basket is filtered by its own symbol list from the map.
        List tickets = new ArrayList<>();
        for (Map.Entry<Basket, List<String>> entry : basketListMap.entrySet()) {
            Basket b = entry.getKey();
            List<String> syms = entry.getValue();
            tickets.addAll(getBasketOpenOrders(b, syms));
    }
    return tickets;
    }

    // -------------------------------------------------------------------------------------------

    private final Action ACTION_CLOSE_DIALOG = new BasicAction(
      "ordermodification.action.close_dialog") {
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            handleCloseDialog();
        }
    };
    /**
     * Each of these actions is bound to a button in createGUI; layoutCancel may append an s to
     * this one's name.
     */
    private final Action ACTION_CANCEL_ORDER = new BasicAction(
      "ordermodification.action.cancel_order") {
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            handleCancel();
        }
    };

    private final Action ACTION_REPLACE_ORDER = new BasicAction(
      "ordermodification.action.replace_order") {
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            handleReplace();
        }
    };

    private final Action ACTION_JOIN_ASK = new BasicAction(
      "ordermodification.action.join_ask") {
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            handleJoinAsk();
        }
    };

    private final Action ACTION_JOIN_BID = new BasicAction(
      "ordermodification.action.join_bid") {
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            handleJoinBid();
        }
    };

    /**
     * Same as setOwnedByAlgorithm.
     */
    public void setIsDisplayedByAlgo(boolean displayedByAlgo) {
        setOwnedByAlgorithm(displayedByAlgo);
    }

    @Override
    public MetaDataNode getAlwaysSelectedFields() {
        return null;
    }
    
    @Override
    public MetaDataNode getFields() {
        // Builds the profile field tree. The Basic section gets one node per enabled component,
        // except that enabled price or peg parts are folded into one Order Price or Peg To node
        // added at the end. A broker algorithm section follows when a strategy is loaded. Disabled
        // components are left out, so what can be saved depends on the current order type.
        MetaDataNode root = new MetaDataNode(RESTORABLE_TYPE);
        
        MetaDataNode basic = new MetaDataNode ("Basic", root);
        
        List<MetaDataNode> children = new ArrayList<MetaDataNode>();
        MetaDataNode field ;
  
        List<String> priceFields = Arrays.asList(ORDER_PRICE_FIELDS);
        List<String> pegFields = Arrays.asList(PEG_FIELDS);
        boolean isOrderPriceEnabled = false;
        boolean isPegPriceEnabled = false;
        
        for (String name : id2CompMap.keySet()) {
          Component comp = id2CompMap.get(name);
          if (!comp.isEnabled()) {
              continue;
              
          } else if (priceFields.contains(name)) {
              isOrderPriceEnabled = true;
            continue;
            
          } else if (pegFields.contains(name)) {
              isPegPriceEnabled = true;
            continue;           
        }
        field = new MetaDataNode(comp.getName(), name, basic); 
        children.add(field);
        }

        if (isOrderPriceEnabled) {
            field = new MetaDataNode("Order Price", "Order Price", basic);
            children.add(field);
        }
        
        if (isPegPriceEnabled) {
            field = new MetaDataNode("Peg To", "Peg To", basic);
            children.add(field);
        }
        
        basic.setChildren(children);
        root.addChild(basic);
        
        // The broker section is built from the panel's strategy component by BrokerAlgorithmData.
        if (brokerAlgoPanel.getBrokerStrategyComponent() != null) {
            brokerAlgoPanel.getBrokerStrategyComponent().getBrokerStrategyFileName();
            BrokerAlgorithmData bData = new BrokerAlgorithmData(brokerAlgoPanel);
            MetaDataNode brokerAlgoNode = bData.getBrokerAlgoNode(root);
            root.addChild(brokerAlgoNode);
        }
        
        return root;
    }

    @Override
    public DataNode getState(MetaDataNode selectedFields) {

        // Builds one data node per selected section: Basic values come from the components, and
        // Broker Algorithm values from the strategy tree. Other sections get a node with no
        // children.
        DataNode dataNode = new DataNode(selectedFields.getFieldName(), selectedFields.getDisplayName());
        if (selectedFields.hasChildren()) {
            List<DataNode> children = new ArrayList<DataNode>();
            
            for (MetaDataNode child : selectedFields.getChildren()) {
                
                DataNode childDataNode = new DataNode(child.getFieldName());
                children.add(childDataNode);
                
                if (Util.equals(child.getFieldName(), "Basic")) {
                    populateBasicSection(childDataNode, child);
                    
                    
                } else if (Util.equals(child.getFieldName(), "Broker Algorithm")) {
                    populateBrokerAlgoSectionState(childDataNode, child);
                }
            }
            dataNode.setChildren(children);
            }     
        return dataNode;
    }

    /**
     * Collects the fields that failed during one setState call; it is reset at the start of each
     * call.
     */
    private StringBuffer unrestoredMessage;
    
    @Override
    public void setState(DataNode state) {
        // Any section other than Broker Algorithm is restored as Basic. Field failures are
        // collected and shown together in a non-modal warning, so restoring goes on past a bad
        // field. An exception escaping a section stops the remaining sections.
        unrestoredMessage = new StringBuffer();

        try {
            for (DataNode child : state.getChildren()) {
                String section = child.getFieldName();
                
                if (isBrokerAlgoPanel(section)) {
                    restoreBrokerAlgoSection(child);
                    
                } else {
                    restoreBasicSection(child);
                }
            }
        } catch (Exception e) {
            Log.logException(5, "Unable to restore profile state", e);
        }
        
        if (unrestoredMessage.length() > 0) {

            JOptionPane optionPane = new JOptionPane();
            
            optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
            optionPane.setMessage("Could not restore the following fields.\n\n" + unrestoredMessage);
            JDialog messageDialog = optionPane.createDialog(this, "Profile Warning");
            messageDialog.setModal(false);
            messageDialog.setVisible(true);
        }
    }

    @Override
    public Action getAction(String id) {
        // The other SelectiveRestorable members return null or false; profile saving and restoring
        // go through getFields, getState and setState.
        return null;
    }

    @Override
    public Action[] getActions() {
        return null;
    }

    @Override
    public String getRestorableType() {
       return RESTORABLE_TYPE;
    }

    @Override
    public boolean restoreState(Object state) {
        return false;
    }

    @Override
    public Object saveState() {
        return null;
    }

    private String removeSuffix(String displayName) {
        // Cuts at the first colon and trims, so "Min Size:" gives "Min Size"; text without a colon
        // is only trimmed.
        int index = displayName.indexOf(":");
        if (index != -1) {
            displayName = displayName.substring(0,index);
        }
        return displayName.trim();
    }

    private void populateBrokerAlgoSectionState(DataNode dataNode, MetaDataNode metaDataNode) {
        // A failure while reading the strategy tree is logged and leaves the section node without
        // children.
        StrategyPanelNode strategyNode = null;
        try {
            strategyNode = brokerAlgoPanel.getStrategyPanelNode();
            
        } catch (Exception e) {
            Log.logException(5, "Unable to save profile for Broker Algo", e);
            return;
        }
        
        if (strategyNode != null) {
            Map<String, String> algoDetailsMap = new HashMap<String, String>();
            populate(strategyNode, algoDetailsMap);

            setupSelectedDataNode(dataNode, metaDataNode, algoDetailsMap);
        }
    }

    private void setupSelectedDataNode(DataNode dataNode, MetaDataNode metaDataNode, Map<String, String> algoDetailsMap) {
        
        // Mirrors the selected metadata tree into data nodes, taking each value from the flattened
        // parameter map by field name; a name with no parameter gets a null value. A leaf metadata
        // node adds one value node to the given data node's children.
        if (metaDataNode.hasChildren()) {
            List<DataNode> dNodeList = new ArrayList<DataNode>();
            for (MetaDataNode mNode : metaDataNode.getChildren()) {
                DataNode dNode = new DataNode(mNode.getFieldName(), algoDetailsMap.get(mNode.getFieldName()));
                dNodeList.add(dNode);

                if (mNode.hasChildren()) {
                    setupSelectedDataNode(dNode, mNode, algoDetailsMap);
                }
                if (dataNode.getChildren() == null) {
                    dataNode.setChildren(new ArrayList<DataNode>());
                }

                dataNode.setChildren(dNodeList);
            }        
        } else {
            DataNode dNode = new DataNode(metaDataNode.getFieldName(), algoDetailsMap.get(metaDataNode.getFieldName()));
        
            if (dataNode.getChildren() == null) {
                dataNode.setChildren(new ArrayList<DataNode>());
        }
        
            dataNode.getChildren().add(dNode);
    }
    }

    private void populate(StrategyPanelNode strategyNode, Map<String, String> algoDetailsMap) {
        // Flattens the strategy tree depth first into name-to-value pairs; a parameter name met
        // again later overwrites the earlier value.
        if (strategyNode.getParameterDetailsList() != null) {
            for (ParameterDetails details : strategyNode.getParameterDetailsList()) {
                algoDetailsMap.put(details.getParameterName(), details.getParameterValue());
            }
        }
        if (strategyNode.getNodes() != null) {
            for (StrategyPanelNode node : strategyNode.getNodes()) {
                populate(node, algoDetailsMap);
            }
        }
    }

    private void populateBasicSection(DataNode dataNode, MetaDataNode metaDataNode) {
        // Order Price and Peg To get a list of component states for their grouped parts; every
        // other field gets the state of the component registered under its display name. An
        // exception is logged and leaves the node without children.
        List<DataNode> children = new ArrayList<DataNode>();
        
        try {
            for (MetaDataNode child : metaDataNode.getChildren()) {
                if (child == null) {
                    continue;
                }
                String displayName = child.getDisplayName();
                if (Util.equals(displayName, "Order Price")) {                    
                    DataNode childDataNode = new DataNode(child.getFieldName(), 
                      getPriceData(ORDER_PRICE_FIELDS));
                    children.add(childDataNode);
                    
                } else if (Util.equals(displayName, "Peg To")) {                    
                    DataNode childDataNode = new DataNode(child.getFieldName(), 
                      getPriceData(PEG_FIELDS));
                    children.add(childDataNode);
                    
                } else {
                    Component component = id2CompMap.get(displayName);
                    ComponentState cState = ComponentStateController.getComponentState(component);                
                    DataNode childDataNode = new DataNode(child.getFieldName(), cState);
                    children.add(childDataNode);
                }
            }
            dataNode.setChildren(children);
           
        } catch (Exception e) {
            Log.logException(5, e);
            }
    }

    private List<ComponentState> getPriceData(String[] fields) {
        
        // Returns states in the same order as the field names given.
        List<ComponentState> items = new ArrayList<ComponentState>();
        
        for (String field : fields) {
            Component component = id2CompMap.get(field);
            ComponentState cState = ComponentStateController.getComponentState(component);
            items.add(cState);
        }
        return items;
    }

    private boolean isBrokerAlgoPanel(String panel) {
        return Util.equals(panel, "Broker Algorithm");
    }

    private void restoreBrokerAlgoSection(DataNode dNode) {
        // Skipped when no strategy is loaded. A failure is logged, and its message is added to the
        // warning that setState shows.
        try {
            if (brokerAlgoPanel.getBrokerStrategyComponent() == null) {
                return;
            }
            BrokerAlgorithmData bData = new BrokerAlgorithmData(brokerAlgoPanel);
            bData.restoreBrokerAlgorithm(dNode);
        } catch (Exception e) {
            Log.logException(5, e);
            unrestoredMessage.append(e.getMessage());
    }
    }

    private void restoreBasicSection(DataNode dNode)
      throws Exception {
        // A ComponentState value is restored into the component registered under the field name; a
        // List value belongs to the Order Price or Peg To group. Names with no component are
        // skipped without a message.
        if (dNode.hasChildren()) {
            for (DataNode child : dNode.getChildren()) {
            if (child.getValue() instanceof ComponentState) {
                ComponentState cs = (ComponentState)child.getValue();
                Component component = id2CompMap.get(child.getFieldName());
                if (component != null) {
                    restore(cs, component, child);
                }
                
            } else if (child.getValue() instanceof List) {
                if (Util.equals("Order Price", child.getFieldName())) {
                    restorePriceFields (ORDER_PRICE_FIELDS, child);
                    
                } else if (Util.equals("Peg To", child.getFieldName())) {
                    restorePriceFields(PEG_FIELDS, child);
                }
            }
            }
        }
    }

    private void restorePriceFields(String[] fields, DataNode child) {
        // Each state finds its component by the ID stored in it, not by its position in the list;
        // null states and unknown IDs are skipped.
        List<ComponentState> cStates = (List<ComponentState>)child.getValue();
        
        for (ComponentState cState : cStates) {
            if (cState == null) {
                continue;
            }
            Component component = id2CompMap.get(cState.getID());
            if (component != null) {
                restore(cState, component, child);
                }
                
            }
        }

    private void restore(ComponentState cs, Component component, DataNode child) {
            // A failed restore is logged and noted as field name, value and error, one per line,
            // for the warning shown by setState.
            try {
                ComponentStateController.restoreState(component, cs, true);
                
            } catch (Exception e) {
            Log.logException(5, "Unable to restore state for: "
              + child.getFieldName(), e);
            
            String msg = child.getFieldName() + " ("
              + child.getValue() + ") : " + e.getMessage();
            
                unrestoredMessage.append(msg);
            unrestoredMessage.append("\n");
        }
    }

    private Map<String, String> getValidInputValues(Map<Integer, String> basicData) {
        // Merges the strategy's values with the panel inputs. Strategy values form the base, and a
        // panel input overrides unless it is unchanged since the last call and the strategy
        // already holds that key. If min size was "100" last time and still is, and the strategy
        // has key 110, the strategy value stays; a newly typed "200" wins. The first call has an
        // empty cache, so every input overrides.
        if (basicData == null || basicData.isEmpty()) {

            return getInputValuesForBrokerAlgo();
        }  

        Map<String, String> validInputValues = new HashMap<String, String>();
        Map<String, String> inputValues = getInputValuesForBrokerAlgo();

        for (Map.Entry<Integer, String> entry : basicData.entrySet()) {
            String sKey = entry.getKey().toString();
            validInputValues.put(sKey, entry.getValue());
        }
        for (Map.Entry<String, String> entry : inputValues.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String cachedValue = cachedInputValues.get(key);

            // Input keys are numeric strings, so they convert to Integer for the lookup in
            // basicData.
            Integer keyInt = new Integer(key);
            if ( (value != null && value.equals(cachedValue)) && basicData.containsKey(keyInt) ) {
                continue;
            }

            validInputValues.put(key, value);
        }         
        
        Log.debug(CLASS_NAME, "getTransientInputValues", "cachedInputValues : " + cachedInputValues.toString());
        Log.debug(CLASS_NAME, "getTransientInputValues", "inputValues : " + inputValues.toString());
        Log.debug(CLASS_NAME, "getTransientInputValues", "basic Data values : " + basicData.toString());
        Log.debug(CLASS_NAME, "getTransientInputValues", "transientInputValues : " + validInputValues.toString());

        // The current inputs become the baseline that the next merge compares against.
        cachedInputValues = inputValues;     
        
        return validInputValues;
    }     

    /**
     * For BrokerStrategyComponent update "input" values which are required in the BrokerStrategyComponent.
     */
    private Map<String, String> getInputValuesForBrokerAlgo() {
  
        // Keys are numeric strings. Side and quantity come from the container, order type is "2"
        // for Current Limit, and time in force is added only while its combo is enabled.
        Map<String, String> inputValues = new HashMap<String, String>();
        
        String side = getSideForBrokerStrategyComponent();
        if (org.apache.commons.lang.StringUtils.isNotBlank(side)) {
            inputValues.put("54", side);
        }
        if (waveTicketInfo != null) {
            inputValues.put("38", String.valueOf(waveTicketInfo.quantity));
        }
        String ordType = ordTypeComboBox.getSelectedValue();
        if ("Current Limit".equals((String) ordTypeComboBox.getSelectedItem())) {
            inputValues.put("40", "2");
        } else {
            inputValues.put("40", ordType);
        }
        if (tifComboBox.isEnabled()) {
            if (tifComboBox.getSelectedIndex() == -1) {
                inputValues.put("59", "0");
        } else {
                inputValues.put("59", Fields.getValue(Fields.TIMEINFORCE,
                                                      (String)tifComboBox.getSelectedItem()));
            }
        }

        // Stop price is added for order types "3" and "4" when it parses. Min size is added as
        // typed, even blank. Peg offset is added only for type "P", and discretion only when it
        // parses as a number.
        if ("3".equals(ordType) || "4".equals(ordType)) {
            try {
                inputValues.put("99", new Double(stopPriceField.getText().trim()).toString());
            } catch (Exception e) {
            }
        }
        if (minQtyField.getText() != null) {
            inputValues.put("110", minQtyField.getText().trim());
        }
        if ("P".equals(ordTypeComboBox.getSelectedValue())) {
            inputValues.put("211", pegOffsetField.getText());
        }
        try {
            inputValues.put("389", new Double(discretionField.getText().trim()).toString());
        } catch (Exception e) {
        }

        return inputValues;
    }
    
    /**
     * This is for getting the SIDE for BrokerAlgoComponent
     */
    private String getSideForBrokerStrategyComponent() {

        // A side is known only for a single basket or wave, or a map or array with exactly one
        // entry; otherwise null is returned and no side key is sent.
        if (basket != null) {
            return basket.getSide();
        } else if (basketMap != null && basketMap.size() == 1) {
            Map.Entry entry = (Map.Entry)basketMap.entrySet().iterator().next();
            return ((Basket)entry.getKey()).getSide();
        } else if (wave != null) {
            return wave.getSide();
        } else if (waveMap != null && waveMap.size() == 1) {
            Map.Entry entry = (Map.Entry)waveMap.entrySet().iterator().next();
            return ((Wave)entry.getKey()).getSide();
        } else if (tickets != null && tickets.length == 1) {
            return tickets[0].getSide();
        }
        return null;
    }
}

/*
 * Collects execution settings for one or more baskets in a modal dialog, turns them into waves
 * plus shared order data, and sends them. setFields loads baskets and side choices, showDialog
 * fills per-tab totals and blocks, and Execute or Preview starts executeOrPreviewWave on a worker
 * thread that checks routes, validates input, saves choices in static fields and calls execute.
 * execute locks shared baskets, builds waves, runs alert, cash-limit and confirm or preview
 * dialogs on the event thread, then executes each wave. All US tab edits are copied to the Listed,
 * OTC and Foreign tabs. The static displayDialog methods record WaveData and OrderData instead of
 * executing.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.Fields;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.dialog.DialogStateListener;
import com.brirador.utils.gui.dialog.DialogStatePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog panel for executing one or more baskets as waves.
 *
 * Waves are built by createWaves_WithNewAPI(): one wave per basket, or several waves for an
 * index basket in rebalance mode. The waves are shown in a preview dialog or a confirmation
 * dialog by viewWaveDetail() and, when accepted, each wave is executed.
 */
public class BasketExecutionPanel extends JComponent implements KeyListener, ActionListener, DialogStateListener {
    public static final int ERROR_OPTION = 0;
    public static final int ACCEPT_OPTION = 2;
    public static final int CANCEL_OPTION = 4;
    /**
     * Static, so shared by every panel instance: row i holds the route-type choice and the route
     * choice of tab i (0 All US, 1 Listed, 2 OTC, 3 Foreign). executeOrPreviewWave writes it just
     * before execute, and initRoutingBox and showDialog read it back, so a new dialog opens on the
     * last routing used in any earlier dialog.
     */
    private static Object[][] routingDest = new Object[][] {{"Specific", null}, {"Specific", null}, {"Specific", null}, {"Specific", null}};
    /**
     * Static store for seven All US selections captured in executeOrPreviewWave, in slots 0 to 6:
     * quantity type, from-where, rounding, index quantity type, order type, buy quote field and
     * sell quote field. configOrdRouteBox puts them back on tab 0 when it is called with
     * justconfigure true, which happens from initRoutingBox.
     */
    private static Object[] comboPersist = new Object[7];
    /**
     * Algorithm parameters read from the All US tab by executeOrPreviewWave, and only when its
     * route type is "Algorithm"; getAlgorithmOptions later turns them into strings for each wave.
     * When the route is not an algorithm they keep whatever values an earlier run left.
     */
    private String algorithmSide = null;
    private float algorithmQuantity;
    private int algorithmRound;
    private int algorithmPegType;
    private double algorithmPegDelta;
    private long algorithmDisplayQty;
    private double algorithmDiscretionDist;
    private long algorithmMinQty;
    private int algorithmExecOpt;
    private int algorithmQuantityOpt;
    private JDialog dialog;
    private JLabel sideLabel, timeInForceLabel;
    protected JComboBox sideBox;
    protected FieldsComboBox timeInForceCombo, rule80ACombo, exDestCombo;
    private JLabel exDestinationLabel;
    private JList execInstructionBox;
    private JScrollPane execInstructionScrollPane;
    private JDialog execInstDialog;
    private JTextField execInstructionTextField;
    private JButton execInstructionButton;
    private JButton execInstOkButton;
    private JButton execInstCancelButton;
    /**
     * Static pair of indexes saved at execution time: [0] is the side box index and [1] the
     * time-in-force index. showDialog restores the side only when [0] is inside the current side
     * list, because setFields rebuilds that list per basket set and it may be shorter; [1] is
     * applied without a check and starts at 0.
     */
    private static int persistCombo[] = new int[2];
    private JTextArea messageArea;
    /**
     * Side labels offered by setFields for a buy basket and for a Sell or S+ basket; short-sell
     * baskets get their own pair of labels built inside setFields.
     */
    private String[] buySide = {"Buy", "B-"};
    private String[] sellSide = {"Sell", "S+", "SS"};
    private JButton executionButton, cancelButton, previewButton;
    private JLabel basketNameLabel, customerNameLabel;
    protected JList basketsList, accountsList, strategiesList, customerList;
    private JLabel strategyNameLabel, sideNameLabel, sideNameValueLabel, accountNameLabel;
    private JLabel execInstructionLabel, ruleEightyLabel;
    private ZConnection zconn;
    /**
     * Vector of Basket objects set by setFields; showDialog, setQuantityFields, execute and
     * createWaves_WithNewAPI read it, so setFields has to run first. The basket at index 0
     * supplies the default side and decides the index or tradeable path in setFields.
     */
    private Vector baskets;
    /**
     * Cleared at the start of each execute; when it holds entries after waves are built,
     * displayAlertMessage lists them and asks whether to send the rest of the wave.
     */
    private HashSet symbolsWithoutPx = new HashSet();
    private double quantity;
    /**
     * Set by actionPerformed just before executeOrPreviewWave: true for the Preview button, false
     * for Execute. viewWaveDetail uses it to choose between the ViewWaveDetailPanel preview and
     * the plain confirmation box.
     */
    protected boolean showPreview = false;
    protected JTabbedPane tabbedPane;
    /**
     * True when the panel serves index baskets (basket type "2" in displayDialog). It changes the
     * side list built in setFields, the quantity rules in validateFields and the handling of the
     * percent label in actionPerformed, and is passed to each child tab.
     */
    private boolean indexing = false;
    /**
     * Chooses between one wave per index basket (false) and rebalance waves from
     * Basket.createWaves (true). validateFields recomputes it from the Listed and OTC quantities
     * and index option before each execution; execute and confirmExecution read it afterwards to
     * count shares and choose the message text.
     */
    private boolean indexrebalance = true;
    /**
     * True while a symbol-limited dialog is open, so showDialog(Component, String) keeps bssMap
     * instead of clearing it. bssMap maps each Basket to the list of symbol names that
     * setQuantityFields counts and getSymbols(Basket) returns.
     */
    private boolean usingBSSMap;
    private HashMap bssMap; // Map < Basket, List < String > >
    BasketExecutionChildPanel bepcAllUS;
    private BasketExecutionChildPanel bepcListed;
    private BasketExecutionChildPanel bepcOTC;
    private BasketExecutionChildPanel bepcForeign;
    /**
     * Tabs in fixed order: 0 All US, 1 Listed, 2 OTC, 3 Foreign. Tab 0 is the one whose edits are
     * copied to the others; wave and order data read tabs 1 to 3 into slots 0 to 2. The OTC tab
     * (2) supplies the peg, display, minimum and discretion values put into OrderData.
     */
    private BasketExecutionChildPanel[] bepcChildArray;
    /**
     * Static results for displayDialog callers; createWaves_WithNewAPI and getOrderData_ fill them
     * only while isDisplayedByAlgorithm is true. Both are reset at the start of each displayDialog
     * call made on the event thread, and read back through getWaveData and getOrderData.
     */
    private static WaveData resultantWaveData = null;
    private static OrderData resultantOrderData = null;
    /**
     * Set by displayDialog. When true, execute records the results and closes the dialog after the
     * confirmation or preview is accepted, without sending any wave.
     */
    private boolean isDisplayedByAlgorithm;
    /**
     * Worker thread started by executeOrPreviewWave when it is called on the event thread; cleared
     * in that method's finally block when the work ends.
     */
    Thread executionThread;
    /**
     * Created in showDialog; setMessage, setConfirmMessage, hideDialog, viewWaveDetail and execute
     * call it, so these paths need showDialog to have run first. While it reports waiting, window
     * closing, Cancel, Execute and Preview are ignored.
     */
    private PleaseWaitController pleaseWaitController;
    /**
     * Field initializers run before the constructor body, so this is already set when createFields
     * picks the Positions or Baskets label and getExchangeInfoPane passes it to the tabs.
     */
    private boolean isPositionMode = this instanceof PositionExecutionPanel;
    private DialogStatePanel dialogStatePanel;
    /**
     * True unless the baskets mix buy and sell sides. While true, getPriceAdded, getPriceDelta,
     * getPriceString, getWaveData_Tradeable and getAlgorithmOptions ignore their side argument and
     * read the buy price panel.
     */
    private boolean isSingleSided = true;
    /**
     * Result holders for dialogs shown through EventQueue.invokeAndWait: the nested call on the
     * event thread stores its answer in the field and the worker thread reads it after
     * invokeAndWait returns.
     */
    private Boolean confirmExecutionResult;
    private Boolean showPreviewDialogResult;
    /**
     * Last route chosen for each route type, kept across dialogs by storeSelectedRoute and
     * reselected by configOrdRouteBox when it rebuilds the route list for that type.
     */
    private static Object lastOrdRouteAlgorithm;
    private static Object lastOrdRouteProfile;
    private static Object lastOrdRouteSpecific;
    private Integer confirmMessageResult;
    /**
     * Set through setCalledFromDetailBlotter. When true, both getWaveData_ methods give the wave
     * an explicit symbol list from getSymbols(Basket) instead of leaving the symbols unset.
     */
    private boolean detail = false;
    private boolean displayAlertMessage_returnValue;
    private boolean displayConfirmMessage_returnValue;
    // Definitions of Mapping Strings used in BasketExecutionPanel
    private static final Map EXEC_OPT_MAP = new HashMap();
    /**
     * Maps a trimmed from-where label to its quantity option for getTradeableQuantityOption; a
     * label not in the map gives -1 and a log entry.
     */
    private static final Map QTY_OPT_MAP = new HashMap();
    /**
     * Maps a quote-field label to its price type for getPriceType; a label not in the map gives
     * 32, and the wave builders then carry the label text itself as a price strategy.
     */
    private static final Map PRICE_OPT_MAP = new HashMap();


    static {
        // Keys are the exact ordQuanTypeBox and indexQuanTypeBox labels. getExecOption returns 31
        // for a label not in the map, and the wave builders then pass that label minus its first
        // two characters as the quantity strategy, so a label "% name" becomes "name".
        EXEC_OPT_MAP.put("%", new Integer(0));
        EXEC_OPT_MAP.put("% Bring To", new Integer(1));
        EXEC_OPT_MAP.put("Quantity", new Integer(2));
        EXEC_OPT_MAP.put("% UserQty", new Integer(29));
        EXEC_OPT_MAP.put("$Amount", new Integer(28));
        EXEC_OPT_MAP.put("# of Deltas", new Integer(3));
        EXEC_OPT_MAP.put("# of Baskets", new Integer(4));

        QTY_OPT_MAP.put("Original", new Integer(6));
        QTY_OPT_MAP.put("Open", new Integer(7));
        QTY_OPT_MAP.put("Leaves", new Integer(8));
        QTY_OPT_MAP.put("Executed", new Integer(9));
        QTY_OPT_MAP.put("Sent", new Integer(10));
        QTY_OPT_MAP.put("% Current Pos", new Integer(35));
        QTY_OPT_MAP.put("% Opening Pos", new Integer(34));

        PRICE_OPT_MAP.put("Bid", new Integer(18));
        PRICE_OPT_MAP.put("Ask", new Integer(19));
        PRICE_OPT_MAP.put("Last", new Integer(20));
        PRICE_OPT_MAP.put("Mid Market", new Integer(21));
        PRICE_OPT_MAP.put("Prior Close", new Integer(22));
        PRICE_OPT_MAP.put("Strike", new Integer(23));
        PRICE_OPT_MAP.put("User Price", new Integer(26));
    }


    /**
     * Order matters: createFields makes the shared controls, drawComponents builds the tabs and
     * the DialogStatePanel that reads them, and addListeners wires controls built by both.
     * indexing is stored before drawComponents because the child tabs take it in their
     * constructors.
     */
    public BasketExecutionPanel(ZConnection zconn, boolean indexing) {

        setName("");
        this.indexing = indexing;
        this.zconn = zconn;
        createFields();
        drawComponents();
        addListeners();
    }

    /**
     * Panel for tradeable baskets, with indexing off.
     */
    public BasketExecutionPanel(ZConnection zconn) {
        this(zconn, false);
    }

    /**
     * Creates the controls that live outside the tabs: buttons, basket, customer, strategy and
     * account lists, side, TIF, Rule80A and ExDestination combos, and the message area. The tabs
     * themselves are built later by getExchangeInfoPane during drawComponents.
     */
    private void createFields() {
        executionButton = new JButton("Execute");
        ButtonIconLoader.loadIcon("actions.wave.gif", executionButton);
        executionButton.setName("Execute");
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        previewButton = new JButton("Preview");
        ButtonIconLoader.loadIcon("preview.gif", previewButton);
        previewButton.setName("Preview");
        Dimension preferredSize = new Dimension(20, 15);
        Font font = new Font("courier", Font.PLAIN, 12);
        Font font1 = new Font("Times-Roman", Font.PLAIN, 12);
        basketNameLabel = new JLabel(isPositionMode ? "Positions:" : "Baskets:");
        basketNameLabel.setFont(font);
        basketNameLabel.setForeground(Color.black);
        basketsList = new JList();
        basketsList.setName("Baskets");
        basketsList.setVisibleRowCount(1);
        customerNameLabel = new JLabel("Customer:");
        customerNameLabel.setFont(font);
        customerNameLabel.setForeground(Color.black);
        customerList = new JList();
        customerList.setName("Customer");
        customerList.setVisibleRowCount(1);
        strategyNameLabel = new JLabel("Strategy:");
        strategyNameLabel.setFont(font);
        strategyNameLabel.setForeground(Color.black);
        strategiesList = new JList();
        strategiesList.setName("Strategy");
        strategiesList.setVisibleRowCount(1);
        sideNameLabel = new JLabel("Side:   ");
        sideNameLabel.setFont(font);
        sideNameLabel.setForeground(Color.black);
        sideNameValueLabel = new JLabel();
        sideNameValueLabel.setFont(font1);
        sideNameValueLabel.setForeground(Color.black);
        accountNameLabel = new JLabel("Account:");
        accountNameLabel.setFont(font);
        accountNameLabel.setForeground(Color.black);
        accountsList = new JList();
        accountsList.setName("Account");
        accountsList.setVisibleRowCount(1);
        sideLabel = new JLabel("Side: ", SwingConstants.RIGHT);
        sideLabel.setFont(font);
        sideLabel.setForeground(Color.blue);
        sideBox = new JComboBox(buySide);
        sideBox.setName("Side");
        sideBox.setFont(font1);
        timeInForceLabel = new JLabel("TIF: ");
        timeInForceLabel.setFont(font);
        timeInForceCombo = new FieldsComboBox(Fields.TIMEINFORCE);
        timeInForceCombo.setName("Time in Force");
        timeInForceCombo.setPreferredSize(preferredSize);
        timeInForceCombo.setFont(font1);
        execInstructionLabel = new JLabel("ExInst: ");
        execInstructionLabel.setFont(font);
        ruleEightyLabel = new JLabel("R80A:");
        ruleEightyLabel.setFont(font);
        rule80ACombo = new FieldsComboBox(Fields.RULE80A);
        rule80ACombo.setName("Rule80A");
        rule80ACombo.setPreferredSize(preferredSize);
        rule80ACombo.setFont(font1);
        exDestinationLabel = new JLabel("ExDest:");
        exDestinationLabel.setFont(font);
        exDestCombo = new FieldsComboBox(Fields.EXDESTINATION);
        // A blank first entry, selected here, means no ExDestination is set on the order unless
        // the user picks one.
        exDestCombo.insertItemAt("", 0);
        exDestCombo.setSelectedIndex(0);
        exDestCombo.setName("ExDest");
        exDestCombo.setPreferredSize(new Dimension(20, 15));
        exDestCombo.setFont(font1);
        messageArea = new JTextArea();
        messageArea.setName("Message");
        messageArea.setRows(2);
    }

    /**
     * Key under which DialogStatePanel stores saved settings, so position and basket dialogs keep
     * separate saved states.
     */
    private String getDialogStateKey() {
        return isPositionMode ? "PositionStatePanel" : "BasketExecutionPanel";
    }

    private void drawComponents() {
        setName("Basket Execution Panel");
        setLayout(new BorderLayout());
        // getFeedInfoPanel creates the four tabs and fills bepcChildArray, which the
        // DialogStatePanel created next reads, so this call must come before it.
        add(getFeedInfoPanel(), BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
        // add the dialog state restoring panel
        dialogStatePanel = new DialogStatePanel(this, getDialogStateKey(), 1, new Component[] {
            bepcChildArray[0].ordRouteControlBox,
            bepcChildArray[1].ordRouteControlBox,
            bepcChildArray[2].ordRouteControlBox,
            bepcChildArray[3].ordRouteControlBox});
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(dialogStatePanel, BorderLayout.NORTH);
        jPanel.add(getGenInfoPanel(), BorderLayout.CENTER);
        add(jPanel, BorderLayout.NORTH);
    }

    /**
     * General basket/position information panel.
     */
    private JPanel getGenInfoPanel() {
        // Builds two columns of five rows: baskets, account, side, exec instructions and
        // ExDestination on the left; customer, strategy, TIF, Rule80A and a blank cell on the
        // right. The exec-instruction text field is read-only and is filled only from the
        // selection dialog that the "..." button opens.
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new GridLayout(1, 2, 3, 2));
        JPanel genleftPanel = new JPanel();
        genleftPanel.setLayout(new GridLayout(5, 1));
        JPanel basketPanel = new JPanel();
        basketPanel.setLayout(new BorderLayout());
        basketPanel.add(basketNameLabel, BorderLayout.WEST);
        JScrollPane basketScroll = new JScrollPane(basketsList);
        basketScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
        basketPanel.add(basketScroll, BorderLayout.CENTER);
        genleftPanel.add(basketPanel);


        JPanel accountPanel = new JPanel();
        accountPanel.setLayout(new BorderLayout());
        accountPanel.add(accountNameLabel, BorderLayout.WEST);
        accountPanel.add(new JScrollPane(accountsList), BorderLayout.CENTER);
        genleftPanel.add(accountPanel);
        JPanel sidePanel = new JPanel();
        sidePanel.setLayout(new BorderLayout());
        sidePanel.add(sideNameLabel, BorderLayout.WEST);
        sidePanel.add(sideBox, BorderLayout.CENTER);
        genleftPanel.add(sidePanel);
        JPanel execInstPanel = new JPanel();
        execInstPanel.setLayout(new BorderLayout());
        execInstPanel.add(execInstructionLabel, BorderLayout.WEST);
        JPanel execInstTemp = new JPanel();
        execInstructionTextField = new JTextField();
        execInstructionTextField.setEditable(false);

        execInstructionTextField.setName("ExecInst Text");

        execInstructionButton = new JButton("...");
        execInstructionButton.addActionListener(this);
        execInstTemp.setLayout(new BorderLayout());
        execInstTemp.add(execInstructionButton, BorderLayout.EAST);
        execInstTemp.add(execInstructionTextField, BorderLayout.CENTER);
        execInstPanel.add(execInstTemp, BorderLayout.CENTER);
        execInstTemp.setName("Exec Instructions");

        genleftPanel.add(execInstPanel);

        JPanel exdestPanel = new JPanel();
        exdestPanel.setLayout(new BorderLayout());
        exdestPanel.add(exDestinationLabel, BorderLayout.WEST);
        exdestPanel.add(exDestCombo, BorderLayout.CENTER);
        genleftPanel.add(exdestPanel);

        JPanel genrightPanel = new JPanel();
        genrightPanel.setLayout(new GridLayout(5, 1));

        JPanel customerPanel = new JPanel();
        customerPanel.setLayout(new BorderLayout());
        customerPanel.add(customerNameLabel, BorderLayout.WEST);
        customerPanel.add(new JScrollPane(customerList), BorderLayout.CENTER);
        genrightPanel.add(customerPanel);


        JPanel strategyPanel = new JPanel();
        strategyPanel.setLayout(new BorderLayout());
        strategyPanel.add(strategyNameLabel, BorderLayout.WEST);
        strategyPanel.add(new JScrollPane(strategiesList), BorderLayout.CENTER);
        genrightPanel.add(strategyPanel);
        JPanel timeInForcePanel = new JPanel();
        timeInForcePanel.setLayout(new BorderLayout());
        timeInForcePanel.add(timeInForceLabel, BorderLayout.WEST);
        timeInForcePanel.add(timeInForceCombo, BorderLayout.CENTER);
        genrightPanel.add(timeInForcePanel);
        JPanel ruleEightyPanel = new JPanel();
        ruleEightyPanel.setLayout(new BorderLayout());
        ruleEightyPanel.add(ruleEightyLabel, BorderLayout.WEST);
        ruleEightyPanel.add(rule80ACombo, BorderLayout.CENTER);
        genrightPanel.add(ruleEightyPanel);
        // Empty label pads the right column to five rows so both grids line up row for row.
        genrightPanel.add(new JLabel(""));
	
        jPanel.add(genleftPanel);
        jPanel.add(genrightPanel);
        LayoutUtilities.addTitledBorder(jPanel, (isPositionMode ? "Position" : "Basket") + " Information");

        return jPanel;
    }

    /**
     * ExecInst Select Dialog
     */
    private void selectExecInst() {
        // Builds a new modal dialog on each call, replacing execInstructionBox and the OK and
        // Cancel buttons, so actionPerformed compares against the current instances. show blocks
        // until OK or Cancel disposes the dialog.
        execInstDialog = new JDialog(MainPTSFrame.getInstance(), "Select ExecInsts", true);
        Container container = execInstDialog.getContentPane();
        container.setLayout(new BorderLayout());
        // List rows follow Fields.EXECINST_DISPLAY, and setExecInstructions maps the selected row
        // numbers into Fields.EXECINST, so both arrays must use the same row order.
        execInstructionBox = new JList(Fields.EXECINST_DISPLAY);
        execInstructionScrollPane = new JScrollPane(execInstructionBox);
        LayoutUtilities.configureScrollPaneHeight(execInstructionScrollPane, execInstructionBox, 8);
        container.add(execInstructionScrollPane, BorderLayout.CENTER);
        execInstOkButton = ButtonIconLoader.createOKButton();
        execInstCancelButton = ButtonIconLoader.createCancelButton();
        execInstOkButton.addActionListener(this);
        execInstCancelButton.addActionListener(this);
        JPanel jPanel = new JPanel();
        jPanel.add(execInstOkButton);
        jPanel.add(execInstCancelButton);
        container.add(jPanel, BorderLayout.SOUTH);
        execInstDialog.setLocationRelativeTo(execInstructionButton);
        execInstDialog.pack();
        execInstDialog.show();
    }

    private JPanel getFeedInfoPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.add(getExchangeInfoPane(), BorderLayout.CENTER);
        jPanel.add(getMessagePanel(), BorderLayout.SOUTH);
        return jPanel;
    }

    /**
     * The four tabs differ only by title; their order in bepcChildArray is the index contract used
     * everywhere else in the panel.
     */
    private JTabbedPane getExchangeInfoPane() {
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("Tabbed Pane");
        bepcAllUS = new BasketExecutionChildPanel(zconn, "All US", indexing, isPositionMode);
        bepcListed = new BasketExecutionChildPanel(zconn, "Listed", indexing, isPositionMode);
        bepcOTC = new BasketExecutionChildPanel(zconn, "OTC", indexing, isPositionMode);
        bepcForeign = new BasketExecutionChildPanel(zconn, "Foreign", indexing, isPositionMode);
        bepcChildArray = new BasketExecutionChildPanel[] {bepcAllUS,
                                                       bepcListed,
                                                       bepcOTC,
                                                       bepcForeign};
        tabbedPane.add("All US", bepcAllUS);
        bepcAllUS.setName("All US");
        tabbedPane.add("Listed", bepcListed);
        bepcListed.setName("Listed");
        tabbedPane.add("OTC", bepcOTC);
        bepcOTC.setName("OTC");
        tabbedPane.add("Foreign", bepcForeign);
        bepcForeign.setName("Foreign");
        return tabbedPane;
    }

    /**
     * Trimmed message text, sent as the order text by getOrderData_ and as TEXT by
     * getAlgorithmOptions.
     */
    protected String getText() {
        return messageArea.getText().trim();
    }

    private JPanel getMessagePanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.add(new JScrollPane(messageArea));
        jPanel.setBorder(BorderFactory.createTitledBorder("Message"));
        return jPanel;
    }

    private JPanel getButtonPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new FlowLayout());
        jPanel.add(previewButton);
        jPanel.add(executionButton);
        jPanel.add(cancelButton);
        return jPanel;
    }

    /**
     * Tab 0 controls get listeners so their changes can be copied to the other tabs. Quantity
     * type, route type, index quantity type and order type are wired on all four tabs because each
     * tab also reacts to its own change. The key listeners let keyReleased copy text while the
     * user types.
     */
    private void addListeners() {
        executionButton.addActionListener(this);
        cancelButton.addActionListener(this);
        previewButton.addActionListener(this);
        bepcChildArray[0].quantityField.addKeyListener(this);
        bepcChildArray[0].ordFromWhereBox.addActionListener(this);
        bepcChildArray[0].ordRoundBox.addActionListener(this);
        for (int i = 0; i < bepcChildArray.length; i++) {
	   bepcChildArray[i].ordQuanTypeBox.addActionListener(this);
        }
        for (int i = 0; i < bepcChildArray.length; i++) {
	   EventUtilities.addActionListener(bepcChildArray[i].ordRouteControlBox, this);
        }
        EventUtilities.addActionListener(bepcChildArray[0].ordRouteBox, this);
        bepcChildArray[0].buyPricePanel.quoteFieldsBox.addActionListener(this);
        bepcChildArray[0].buyPricePanel.plusRadioButton.addActionListener(this);
        bepcChildArray[0].buyPricePanel.minusRadioButton.addActionListener(this);
        bepcChildArray[0].buyPricePanel.priceTextField.addKeyListener(this);
        bepcChildArray[0].sellPricePanel.quoteFieldsBox.addActionListener(this);
        bepcChildArray[0].sellPricePanel.plusRadioButton.addActionListener(this);
        bepcChildArray[0].sellPricePanel.minusRadioButton.addActionListener(this);
        bepcChildArray[0].sellPricePanel.priceTextField.addKeyListener(this);
        bepcChildArray[0].displayQtyField.addKeyListener(this);
        bepcChildArray[0].minSizeField.addKeyListener(this);
        bepcChildArray[0].descrDistanceField.addKeyListener(this);
        bepcChildArray[0].pegDifField.addKeyListener(this);
        bepcChildArray[0].pegPlusRadioButton.addActionListener(this);
        bepcChildArray[0].pegMinusRadioButton.addActionListener(this);
        bepcChildArray[0].peggingBox.addActionListener(this);
        for (int i = 0; i < bepcChildArray.length; i++) {
	    bepcChildArray[i].indexQuanTypeBox.addActionListener(this);
        }
        bepcChildArray[0].waveOptionsBox.addActionListener(this);
        for (int i = 0; i < bepcChildArray.length; i++) {
	    EventUtilities.addActionListener(bepcChildArray[i].orderTypeBox, this);
        }
        timeInForceCombo.addActionListener(this);
    }

    /**
     * Pushes the flag to every tab so each one can show its own buy and sell price panels or a
     * single one.
     */
    protected void setSingleSided(boolean isSingleSided) {
        this.isSingleSided = isSingleSided;
        for (int i = 0; i < bepcChildArray.length; i++) {
            bepcChildArray[i].setSingleSided(this.isSingleSided);
        }
    }

    /**
     * Restores each tab's routing from routingDest: select the saved route type, rebuild the route
     * list for it, then select the saved route. The listener is removed first so these
     * programmatic selections do not reach actionPerformed, which would copy tab 0's route type
     * onto the others; finally reattaches it even if a step throws.
     */
    protected void initRoutingBox() {
        for (int i = 0; i < 4; i++) {
            bepcChildArray[i].ordRouteControlBox.removeActionListener(this);
            try {
	        ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteControlBox, routingDest[i][0]);
	        // justconfigure true also puts back the persisted tab-0 combo selections from
	        // comboPersist.
	        configOrdRouteBox((String) bepcChildArray[i].ordRouteControlBox.getSelectedItem(), i, true);
                ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteBox, routingDest[i][1]);
            } finally {
                EventUtilities.addActionListener(bepcChildArray[i].ordRouteControlBox, this);
            }
        }
    }

    /**
     * sets the basket and updates the account, customer & strategy lists
     */
    public void setFields(Vector baskets) {
        // Basket type "2" takes the index branch; any other type builds side choices from the
        // first basket. Example: one Sell basket offers Sell, S+ and SS; a Buy basket with a Sell
        // basket offers a single disabled "*".
        this.baskets = baskets;
        Basket basket = (Basket) this.baskets.get(0);
        Fields.getDisplay(Fields.SIDE, basket.getSide());
        if (!basket.getBasketType().equals("2")) {
            // k becomes 1 when any basket differs from the first in buy side, which marks the set
            // as mixed.
            int k = 0;
            boolean isBuySide = basket.isBuySide();
            for (int i = 1; i < baskets.size(); i++) {
                if (isBuySide != ((Basket)this.baskets.get(i)).isBuySide()) {
                    k = 1;
                    break;
                }
            }
            setSingleSided(k == 0);
            sideBox.removeAllItems();
            // A mixed set cannot take one side, so the box shows "*" and stays disabled; wave
            // creation then uses each basket's own side.
            if (!isSingleSided) {
                sideBox.setEnabled(false);
                sideBox.addItem("*");
            } else {
                sideBox.setEnabled(true);
                String side = Fields.getDisplay(Fields.SIDE, basket.getSide());
                if (side.startsWith("B")) {
                    for (int j = 0; j < buySide.length; j++)
                        sideBox.addItem(buySide[j]);
                } else if (side.startsWith("S")) {
                    if (side.equals("Sell") || side.equals("S+")) {
                        for (int j = 0; j < sellSide.length; j++)  {
                            sideBox.addItem(sellSide[j]);
                        }
                    } else if (side.equals("SS") || side.equals("SS E")) {
                        sideBox.addItem("SS");
                        sideBox.addItem("SS E");
                    } else if (side.equals("SS E")) {
                        sideBox.addItem("SS E");
                    }
                }
            }
        } else { // indexing
            setSingleSided(true);
            sideBox.removeAllItems();
            String[] indexSide = Fields.getDisplayItems(Fields.SIDE1);
            // Adds length - 1 entries whose values skip 3 and 4: i = 0 and 1 give values 1 and 2,
            // i = 2 and 3 give 5 and 6. With five display items lim is 4 and the box holds the
            // labels for 1, 2, 5 and 6.
            int lim = indexSide.length - 1;
            int count = 0;
            for (int i = 0; i < lim; i++) {
                if (i <= 1) {
                    count = i + 1;
                } else {
                    count = i + 3;
                }
                sideBox.addItem(Fields.getDisplay(Fields.SIDE1, count + ""));
            }
        }
        
        // Index 0 is selected first as a fallback: setSelectedItem on a non-editable JComboBox
        // leaves the selection unchanged when the basket's own side label is not in the list.
        sideBox.setSelectedIndex(0);
        basketsList.setListData(BasketUtility.getAllIds(this.baskets));
        sideBox.setSelectedItem(Fields.getDisplay(Fields.SIDE, basket.getSide()));
        // haveSameDirection applies its own side grouping, so the box can be disabled here even
        // when isSingleSided is true.
        if (this.baskets.size() > 1 && !haveSameDirection(this.baskets)) {
            sideBox.setEnabled(false);
        }
        customerList.setListData(BasketUtility.getAllCustomers(this.baskets));
        strategiesList.setListData(BasketUtility.getAllStrategies(this.baskets));
        accountsList.setListData(BasketUtility.getAllAccounts(this.baskets));
        // Runs last so routing is restored for the newly loaded baskets after the lists are
        // filled.
        initRoutingBox();
    }

    /**
     * Totals open names, shares and market value per tab. Statuses with actionHeld set, or symbols
     * missing from the basket's bssMap list, are skipped. listingInfo 0, 1 and 2 add to Listed,
     * OTC and Foreign; All US adds every counted status. Shares and value add per status, but
     * names use one uniqueSymbols set across baskets and categories. Example: IBM listed with 100
     * open shares in basket A and 200 in basket B gives 1 name and 300 shares.
     */
    private void setQuantityFields(Vector baskets) {
        double allUSMVs = 0;
        double listedMVs = 0;
        double otcMVs = 0;
        double foreignMVs = 0;
        long allUSShares = 0;
        long listedShares = 0;
        long otcShares = 0;
        long foreignShares = 0;
        int allUSNotionalCount = 0;
        int listedNotionalCount = 0;
        int otcNotionalCount = 0;
        int foreignNotionalCount = 0;
        HashSet uniqueSymbols = new HashSet();
        List allowedSymbols = null;
        if (baskets != null) {
            int basketsSize = baskets.size();
            for (int b = 0; b < basketsSize; b++) {
                Basket basket = (Basket) baskets.get(b);
                Vector itemsVector = basket.getStatusSymbols();
                int vectorSize = itemsVector.size();
                // allowedSymbols is fetched per basket; a basket missing from bssMap yields null,
                // so all of its symbols are counted.
                if (bssMap != null) {
                    allowedSymbols = (List) bssMap.get(basket);
                }
                for (int i = 0; i < vectorSize; i++) {
                    BasketSymbolStatus status = (BasketSymbolStatus) itemsVector.get(i);
                    if (allowedSymbols != null && !allowedSymbols.contains(status.getSymbol())) {
                        continue;
                    }
		    boolean actionHeld = status.actionHeld;
		    if (actionHeld == false) {
			if (!uniqueSymbols.contains(status.getSymbol())) {
			    allUSNotionalCount++;
			}
			allUSShares = allUSShares + status.getOpenShares();
			allUSMVs = allUSMVs + status.getOpenMV();
			if (status.getListingInfo() == 0) {
			    if (!uniqueSymbols.contains(status.getSymbol())) {
				listedNotionalCount++;
			    }
			    listedShares = listedShares + status.getOpenShares();
			    listedMVs = listedMVs + status.getOpenMV();
			}
			if (status.getListingInfo() == 1) {
			    if (!uniqueSymbols.contains(status.getSymbol())) {
				otcNotionalCount++;
			    }
			    otcShares = otcShares + status.getOpenShares();
			    otcMVs = otcMVs + status.getOpenMV();
			}
			if (status.getListingInfo() == 2) {
			    if (!uniqueSymbols.contains(status.getSymbol())) {
				foreignNotionalCount++;
			    }
			    foreignShares = foreignShares + status.getOpenShares();
			    foreignMVs = foreignMVs + status.getOpenMV();
			}
			// Recorded after the category checks, so a symbol is counted as a name only in the
			// categories where it is first seen.
			uniqueSymbols.add(status.getSymbol());
		    }
		}
	    }
	}
        // validateFields later reads the Listed and OTC openQuantity texts written here to decide
        // whether those tabs have shares to trade.
        bepcAllUS.openNames.setText(allUSNotionalCount+"");
	bepcAllUS.openQuantity.setText(Quantity.FormatedString(allUSShares+""));
	bepcAllUS.value.setText(Quantity.FormatedString(allUSMVs+""));
	bepcChildArray[1].openNames.setText(listedNotionalCount+"");
	bepcChildArray[1].openQuantity.setText(Quantity.FormatedString(listedShares+""));
	bepcChildArray[1].value.setText(Quantity.FormatedString(listedMVs+""));
	bepcChildArray[2].openNames.setText(otcNotionalCount+"");
	bepcChildArray[2].openQuantity.setText(Quantity.FormatedString(otcShares+""));
	bepcChildArray[2].value.setText(Quantity.FormatedString(otcMVs+""));
	bepcChildArray[3].openNames.setText(foreignNotionalCount+"");
	bepcChildArray[3].openQuantity.setText(Quantity.FormatedString(foreignShares+""));
	bepcChildArray[3].value.setText(Quantity.FormatedString(foreignMVs+""));

    }

    /**
     * Off the event thread it reruns itself there with invokeAndWait and returns the answer stored
     * in confirmExecutionResult. On the event thread it builds the message lines; when the
     * configuration does not ask for confirmation the answer is true without any dialog, otherwise
     * only Yes gives true.
     */
    private boolean confirmExecution(final Vector waves, final long totalShares, final double totalPrice, final String destination) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        confirmExecution(waves, totalShares, totalPrice, destination);
                    } });
            } catch (Throwable t) {
                // Should never happen
            }
            return confirmExecutionResult.booleanValue();
        } else {
            JLabel label[] = null;
            // In index mode without rebalance, execute can count zero new shares when resting
            // orders already cover the targets, so the text says existing orders are
            // cancel/replaced instead of listing totals.
            if (indexing && !indexrebalance && totalShares == 0) {
                label = new JLabel[]{
                    new JLabel("Sending cancel/replace request"),
                    new JLabel("on previous orders instead of new orders"),
                    new JLabel("as result of Rebalance with C/R option")};
            
                label[0].setName("Line 0");
                label[1].setName("Line 1");
                label[2].setName("Line 2");
            } else {
                label = new JLabel[] {
                    new JLabel("You are about to send:"),
                    new JLabel("No of Symbols: "+getSymbols(waves)),
                    new JLabel("No of Shares: "+Quantity.FormatedString(totalShares+"")),
                    new JLabel("Side: "+getSide(waves)),
                    new JLabel("Approx. cost: $ "+Quantity.FormatedString(totalPrice+"")),
                    new JLabel("Routing To: "+destination)};
                label[1].setName("No of Symbols");
		label[2].setName("No of Shares");
		label[3].setName("Side");
		label[4].setName("Approx. cost");
		label[5].setName("Routing To");
            }
            confirmExecutionResult = Boolean.TRUE;
            if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation() &&
                JOptionPane.showConfirmDialog(this, label, "Confirm Orders", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                confirmExecutionResult = Boolean.FALSE;
            }
        }
        return confirmExecutionResult.booleanValue();
    }

    /**
     * Same event-thread handoff as confirmExecution, but shows ViewWaveDetailPanel filled with the
     * waves; only its ACCEPT_OPTION counts as yes.
     */
    private boolean showPreviewDialog(final Vector waves, final long totalShares, final double totalPrice, final String destination) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        showPreviewDialog(waves, totalShares, totalPrice, destination);
                    } });
            } catch (Throwable t) {
                // Should never happen
            }
            return showPreviewDialogResult.booleanValue();
        } else {
            ViewWaveDetailPanel panel = new ViewWaveDetailPanel(zconn, destination);
            panel.setData(waves);
            if (panel.showDialog(this, "Execution Preview") == ViewWaveDetailPanel.ACCEPT_OPTION) {
                showPreviewDialogResult = Boolean.TRUE;
            } else { 
                showPreviewDialogResult = Boolean.FALSE;
            }
        }
        return showPreviewDialogResult.booleanValue();
    }

    /**
     * Checks every wave with validate before any dialog; the first failure shows its message and
     * returns false. The wait indicator is hidden before the modal preview or confirmation, and
     * again in finally for every exit path.
     */
    private boolean viewWaveDetail(final Vector waves,
                                   final long totalShares, final double totalPrice, final String destination) {
        try {
            for (int i = 0; i < waves.size(); i++) {
                Wave wave = (Wave) waves.get(i);
                if (!validate(wave)) {
                    pleaseWaitController.hide();
                    return false;
                }
            }
            pleaseWaitController.hide();
            if (showPreview) {
                return showPreviewDialog(waves, totalShares, totalPrice, destination);
            } else {
                return confirmExecution(waves, totalShares, totalPrice, destination);
            }
        }
        finally {
            pleaseWaitController.hide();
        }
    }

    /**
     * Converts tab i's order-type label to its order-type value through Fields.ORDTYPE.
     */
    protected String getOrderType(int i) {
        return Fields.getValue(Fields.ORDTYPE, (String) bepcChildArray[i].orderTypeBox.getSelectedItem());
    }
    protected String getSide() {
        return Fields.getValue(Fields.SIDE, (String)sideBox.getSelectedItem());
    }

    protected String getExecInstructions() {
        return execInstructionTextField.getText().trim();
    }
    /**
     * Fixed handling-instruction value put into every OrderData by getOrderData_; subclasses may
     * override it.
     */
    protected String getHandlInst() {
        return "2";
    }

    /**
     * Returns "*" when the waves disagree on side, otherwise the display form of the common side
     * from Fields.SIDE_MAP. Expects at least one wave.
     */
    private String getSide(Vector waves) {
        String side = ((Wave)waves.get(0)).getSide();
        for (int i = 1; i < waves.size(); i++) {
            if (!side.equals(((Wave)waves.get(i)).getSide()))
                return "*";
        }
        return Fields.getDisplay(Fields.SIDE_MAP, side);
    }

    /**
     * Counts distinct symbol names across waves: waves holding IBM and MSFT, and IBM and GE, give
     * 3.
     */
    private int getSymbols(Vector waves) {
        HashSet symbols = new HashSet();
        for (int i = 0; i < waves.size(); i++) {
            String[] symbolNames = ((Wave)waves.get(i)).getAllSymbolNames();
            for (int j = 0; j < symbolNames.length; j++) {
                symbols.add(symbolNames[j]);
            }
        }
        return symbols.size();
    }

    /**
     * Rejects a wave with zero total shares, naming its parent basket in the message, or a wave
     * with no symbols.
     */
    private boolean validate(Wave wave) {
        if (wave.getTotalShares() == 0) {
            String basketID = ((Basket)wave.getParent()).getID();
            setMessage("No OrdQty for Basket: "+basketID+" for selected Options");
            return false;
        }
        if (wave.getTotalSymbols() == 0) {
            setMessage("No symbols in wave");
            return false;
        }
        return true;
    }
    
    /**
     * Groups the given statuses into bssMap as Basket to list of symbol names, then opens the
     * dialog limited to them. The dialog is modal, so showDialog blocks and usingBSSMap stays true
     * while the dialog is open, including executions started from it; finally clears the flag.
     */
    public void showDialog(Component parent,String title, List boss) {
        bssMap = new HashMap();
        for (int i = 0, size = boss.size(); i < size; i++) {
            BasketSymbolStatus status = (BasketSymbolStatus) boss.get(i);
            List l = (List) bssMap.get(status.getBasket());
           if (l == null) {
              l = new LinkedList();
              bssMap.put(status.getBasket(), l);
           }
           l.add(status.getSymbol());
        }
        usingBSSMap = true;
        try {
           showDialog(parent, title);
        } finally {
           usingBSSMap = false;
        }
   }

    /**
     * Without a symbol-limited caller, bssMap is dropped so counts and waves cover whole baskets.
     * The dialog owner is parent when it is a Frame, otherwise its nearest Frame ancestor. Setup
     * errors are logged and the dialog still opens; setVisible blocks until the dialog is
     * disposed.
     */
    public void showDialog(Component parent,String title) {
        if (!usingBSSMap) {
           bssMap = null;
        }
        // Totals are computed before the dialog opens, from the baskets and bssMap in place at
        // this moment.
        setQuantityFields(baskets);
        Frame frame = (parent instanceof Frame) ? (Frame)parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        dialog = new JDialog(frame, title, true);
        // DO_NOTHING_ON_CLOSE plus the listener lets a close request be ignored while
        // pleaseWaitController reports an execution in progress.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (!pleaseWaitController.isWaiting()) {
                    hideDialog();
                }
            } });
        // Created before the dialog is shown, since the close listener, every execution path and
        // the message methods call it.
        pleaseWaitController = new PleaseWaitController(dialog);
        dialog.setName(title);
        try {
            // InitializeFields clears amounts, then each tab resets its route, execution-option
            // and price combos before the saved route type is reselected.
            InitializeFields();
            for (int i = 0; i < bepcChildArray.length; i++) {
                BasketExecutionChildPanel bep = bepcChildArray[i];
		bep.initRoutingComboBox();
		ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteControlBox, routingDest[i][0]);
                bep.initIndexExecOptComboBox();
                bep.initTradeExecOptComboBox();
                bep.buyPricePanel.initPriceComboBox();
                bep.sellPricePanel.initPriceComboBox();
            }
            // restore the last used side when it exists in the current list
            if (persistCombo[0] >= 0 && persistCombo[0] < sideBox.getItemCount())
            	sideBox.setSelectedIndex(persistCombo[0]);
            else 
            	sideBox.setSelectedIndex(0);
        } catch (Throwable e) {
            Log.error("BasketExecutionPanel", "showDialog", e);
        }
        // Outside the try, so a failure above still restores the saved time-in-force index.
        timeInForceCombo.setSelectedIndex(persistCombo[1]);
        dialog.getContentPane().add(BorderLayout.CENTER, BasketExecutionPanel.this);
        // Applies the saved dialog settings after the panel has been added to the dialog.
        dialogStatePanel.restoreDefault();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.addKeyListener(BasketExecutionPanel.this);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Focus on the dialog lets Escape and Enter reach keyReleased through the dialog's
                // key listener.
                dialog.requestFocus();
            } });
        dialog.setVisible(true);
    }

    /**
     * Builds the alert body that lists symbolsWithoutPx and asks whether to send the remaining
     * wave.
     */
    private JPanel getInfoPanel(Vector waves) {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5, 10));
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayout(2, 1, 0, 10));
        JLabel label1 = new JLabel("The following securities do not have a limit Price", SwingConstants.LEFT);
        label1.setForeground(Color.blue);
        JLabel label2 = new JLabel("and will not be sent", SwingConstants.LEFT);
        label2.setForeground(Color.blue);
        labelPanel.add(label1);
        labelPanel.add(label2);
        // The list is a snapshot of the set taken when the alert is built.
        JList list = new JList(symbolsWithoutPx.toArray());
        JScrollPane symbolsPane = new JScrollPane(list);
        JPanel questionPanel = new JPanel();
        questionPanel.setLayout(new GridLayout(1, 1, 0, 10));
        JLabel label3 = new JLabel("Do you want to send the remaining wave?", SwingConstants.LEFT);
        label3.setForeground(Color.blue);
        questionPanel.add(label3);
        jPanel.add("North", labelPanel);
        jPanel.add("Center", symbolsPane);
        jPanel.add("South", questionPanel);
        return jPanel;
    }

    /**
     * Checks that the Listed and OTC destinations are available and connected.
     */
    public boolean checkDestinationStatus() {
	   // Examines the Listed tab, then the OTC tab, by route type. Profile: the profile's OTC and
	   // Listed firm ids must exist, map to a comp id and be connected. Specific: the chosen firm
	   // must map to a connected comp id, except [PAPER]. Algorithm: nothing is checked. A
	   // disconnected target offers a reconnect; Yes (0) starts the reconnect thread, but the
	   // method still returns false so the user must retry.
	   String listedtype = (String)bepcChildArray[1].ordRouteControlBox.getSelectedItem();
           String otctype = (String)bepcChildArray[2].ordRouteControlBox.getSelectedItem();
	   if (listedtype.equals("Profile")) {
	       String dest = (String) bepcChildArray[1].ordRouteBox.getSelectedItem();

	       
	       // A profile names both an OTC and a Listed firm, so both are checked even from the
	       // Listed tab.
	       String otcFirmID = zconn.getProfileTable().getOTCId(dest);
	       String listedFirmID = zconn.getProfileTable().getListedId(dest);
	       // ---- Check OTC -----
	       if (otcFirmID == null) {
		   setMessage("This destination doesn't exist. Please configure the destination for OTC stocks.");
		   return false;
	       }
	       String otcTarget = zconn.getRemoteTable().getCompId(otcFirmID);
	       if (otcTarget == null || otcTarget.equals("")) {
		   setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(otcTarget)) {
		       // setConfirmMessage returns JOptionPane's answer, where 0 is Yes.
		       if (setConfirmMessage(new String[]{ "Target " + otcTarget + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(otcTarget);
		       }
		       return false;
		   }
	       }
	       // ---- Check Listed ----
	       if (listedFirmID == null) {
		   setMessage("This destination doesn't exist. Please configure the destination for LISTED stocks.");
		   return false;
	       }
	       String listedTarget = zconn.getRemoteTable().getCompId(listedFirmID);
	       if (listedTarget == null || listedTarget.equals("")) {
		   setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(listedTarget)) {
		       if (setConfirmMessage(new String[]{ "Target " + listedTarget + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(listedTarget);
		       }
		       return false;
		   }
	       }
	   } else if (listedtype.equals("Specific")) {
               
	       // The route box holds firm names here, translated to comp ids through the remote table.
	       String firmID = (String)bepcChildArray[1].ordRouteBox.getSelectedItem();
	       String destination = zconn.getRemoteTable().getCompId(firmID);
	       // A paper route needs no connection check for Listed; the OTC tab is still checked.
	       if(firmID.equalsIgnoreCase("[PAPER]")) {
			// nothing to check for a paper route
	       } else if (destination == null || destination.equals("") ) {
		    setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(destination)) {
		       if (setConfirmMessage(new String[]{ "Target " + destination + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(destination);
		       }
		       return false;
		   }
		   
	       }
	       
	   } else if (listedtype.equals("Algorithm")) {
	   }
           // for OTC
           if (otctype.equals("Profile")) {
	       // Same profile checks as for the Listed tab, applied to the profile chosen on the OTC
	       // tab.
	       String dest = (String) bepcChildArray[2].ordRouteBox.getSelectedItem();

	       
	       String otcFirmID = zconn.getProfileTable().getOTCId(dest);
	       String listedFirmID = zconn.getProfileTable().getListedId(dest);
	       // ---- Check OTC -----
	       if (otcFirmID == null) {
		   setMessage("This destination doesn't exist. Please configure the destination for OTC stocks.");
		   return false;
	       }
	       String otcTarget = zconn.getRemoteTable().getCompId(otcFirmID);
	       if (otcTarget == null || otcTarget.equals("")) {
		   setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(otcTarget)) {
		       if (setConfirmMessage(new String[]{ "Target " + otcTarget + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(otcTarget);
		       }
		       return false;
		   }
	       }
	       // ---- Check Listed ----
	       if (listedFirmID == null) {
		   setMessage("This destination doesn't exist. Please configure the destination for LISTED stocks.");
		   return false;
	       }
	       String listedTarget = zconn.getRemoteTable().getCompId(listedFirmID);
	       if (listedTarget == null || listedTarget.equals("")) {
		   setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(listedTarget)) {
		       if (setConfirmMessage(new String[]{ "Target " + listedTarget + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(listedTarget);
		       }
		       return false;
		   }
	       }
	   } else if (otctype.equals("Specific")) {
               
	       String firmID = (String)bepcChildArray[2].ordRouteBox.getSelectedItem();
	       String destination = zconn.getRemoteTable().getCompId(firmID);
	       // Nothing follows the OTC check, so returning true here ends the check as a pass.
	       if(firmID.equalsIgnoreCase("[PAPER]"))
			return true;
	       if (destination == null || destination.equals("") ) {
		   setMessage("Target is not available.");
		   return false;
	       } else {
		   if (!zconn.isConnected(destination)) {
		       if (setConfirmMessage(new String[]{ "Target " + destination + " is not connected.","Would you like to reconnect?"}) == 0) {
			   zconn.startReconnectThread(destination);
		       }
		       return false;
		   }
		   
	       }
	       
	   } else if (otctype.equals("Algorithm")) {
	   }
	   // end otc
	   return true;
    }

    /**
     * Joins the first column of Fields.EXECINST for each selected row with single spaces, so rows
     * {0, 2} give the code of row 0, a space, and the code of row 2. No selection gives an empty
     * string.
     */
    private String setExecInstructions(int[] selectedIndices) {
        String instructions = "";
        int k = selectedIndices.length;
        if (k == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < k - 1; i++) {
            sb.append(Fields.EXECINST[selectedIndices[i]][0]);
            sb.append(" ");
        }
        sb.append(Fields.EXECINST[selectedIndices[k - 1]][0]);
        instructions = sb.toString();
        return instructions;
    }

    /**
     * The first three checks serve the exec-instruction dialog and are independent; the rest is
     * one chain where the first matching source wins. Execute and Preview are ignored while work
     * runs, and the three buttons stay disabled until executeOrPreviewWave re-enables them.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

	// select exec instructions
        if (e.getSource() == execInstructionButton) {
            selectExecInst();
        }
        if (e.getSource() == execInstOkButton) {
            // Selected rows become space-separated codes in the read-only text field, which
            // getExecInstructions later reads.
            String execInst = setExecInstructions(execInstructionBox.getSelectedIndices());
            execInstructionTextField.setText(execInst);
            execInstDialog.dispose();
        }
        if (e.getSource() == execInstCancelButton) {
            execInstDialog.dispose();
        }

        if (src == executionButton || src == previewButton) {
            if (pleaseWaitController.isWaiting()) {
	           return;
            }
            executionButton.setEnabled(false);
            previewButton.setEnabled(false);
            cancelButton.setEnabled(false);
            showPreview = src == executionButton ? false : true;
            executeOrPreviewWave();
        } else if (src == cancelButton) {
            handleCancelButton();
        } else if (src == bepcChildArray[0].orderTypeBox) {
            // Order-type indexes 1, 3, 4 and 6 enable price fields and 5 enables pegging; a change
            // on tab 0 applies this to all four tabs and sets their models to the same index.
            int orderType = bepcChildArray[0].orderTypeBox.getSelectedIndex();
            for (int i = 0; i < bepcChildArray.length; i++) {
                bepcChildArray[i].setPriceFieldsEnabled(orderType == 1 || orderType == 3 || orderType == 4 || orderType == 6);
                ((PWDefaultComboBoxModel)bepcChildArray[i].orderTypeBox.getModel()).setSelectedIndex(orderType);
                bepcChildArray[i].setPeggingFieldsEnabled(orderType == 5);
            }
        } 
        // Copy the All US selections to the other tabs
	else if (src == bepcChildArray[0].buyPricePanel.quoteFieldsBox) {
            // Tab 0 choices are copied by index, so the four tabs are expected to hold the same
            // entries in these boxes.
            int index = bepcChildArray[0].buyPricePanel.quoteFieldsBox.getSelectedIndex();
            bepcChildArray[1].buyPricePanel.quoteFieldsBox.setSelectedIndex(index);
            bepcChildArray[2].buyPricePanel.quoteFieldsBox.setSelectedIndex(index);
            bepcChildArray[3].buyPricePanel.quoteFieldsBox.setSelectedIndex(index);
        } 
        else if (src == bepcChildArray[0].sellPricePanel.quoteFieldsBox) {
            int index = bepcChildArray[0].sellPricePanel.quoteFieldsBox.getSelectedIndex();
            bepcChildArray[1].sellPricePanel.quoteFieldsBox.setSelectedIndex(index);
            bepcChildArray[2].sellPricePanel.quoteFieldsBox.setSelectedIndex(index);
            bepcChildArray[3].sellPricePanel.quoteFieldsBox.setSelectedIndex(index);
        } 
        else if (src == bepcChildArray[0].ordFromWhereBox) {
            int index = bepcChildArray[0].ordFromWhereBox.getSelectedIndex();
	    bepcChildArray[1].ordFromWhereBox.setSelectedIndex(index);
	    bepcChildArray[2].ordFromWhereBox.setSelectedIndex(index);
	    bepcChildArray[3].ordFromWhereBox.setSelectedIndex(index);
        }
        else if (src == bepcChildArray[0].ordRoundBox) {
            int index = bepcChildArray[0].ordRoundBox.getSelectedIndex();
	    bepcChildArray[1].ordRoundBox.setSelectedIndex(index);
	    bepcChildArray[2].ordRoundBox.setSelectedIndex(index);
	    bepcChildArray[3].ordRoundBox.setSelectedIndex(index);
        }
        else if (src == bepcChildArray[0].waveOptionsBox) {
            int index = bepcChildArray[0].waveOptionsBox.getSelectedIndex();
	    bepcChildArray[1].waveOptionsBox.setSelectedIndex(index);
	    bepcChildArray[2].waveOptionsBox.setSelectedIndex(index);
	    bepcChildArray[3].waveOptionsBox.setSelectedIndex(index);
        }
        else {
	    // Quantity type on tab 0: its index is copied to the others, then from-where and quantity
	    // enablement is set on all four. "% Bring To" resets from-where to its first item and
	    // disables it, plain "%" enables it, other %-labels and "$Amount" disable it, anything
	    // else enables it; the quantity field stays enabled.
	    for (int i = 0; i < bepcChildArray.length; i++) {
	        if (src == bepcChildArray[i].ordQuanTypeBox) {
                    if (i == 0) {
                        int index = bepcChildArray[0].ordQuanTypeBox.getSelectedIndex();
                        bepcChildArray[1].ordQuanTypeBox.setSelectedIndex(index);
                        bepcChildArray[2].ordQuanTypeBox.setSelectedIndex(index);
                        bepcChildArray[3].ordQuanTypeBox.setSelectedIndex(index);
                        String tempString = (String)bepcChildArray[0].ordQuanTypeBox.getSelectedItem();
                        if (tempString.equals("% Bring To")) {
                            bepcChildArray[0].ordFromWhereBox.setSelectedIndex(0);
                            bepcChildArray[0].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[1].ordFromWhereBox.setSelectedIndex(0);
                            bepcChildArray[1].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[2].ordFromWhereBox.setSelectedIndex(0);
                            bepcChildArray[2].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[3].ordFromWhereBox.setSelectedIndex(0);
                            bepcChildArray[3].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[0].quantityField.setEnabled(true);
                            bepcChildArray[1].quantityField.setEnabled(true);
                            bepcChildArray[2].quantityField.setEnabled(true);
                            bepcChildArray[3].quantityField.setEnabled(true);
                        } else if (tempString.equals("%")) {
                            bepcChildArray[0].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[1].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[2].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[3].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[0].quantityField.setEnabled(true);
                            bepcChildArray[1].quantityField.setEnabled(true);
                            bepcChildArray[2].quantityField.setEnabled(true);
                            bepcChildArray[3].quantityField.setEnabled(true);
                        } else if (tempString.startsWith("%")) {
                            bepcChildArray[0].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[1].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[2].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[3].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[0].quantityField.setEnabled(true);
                            bepcChildArray[1].quantityField.setEnabled(true);
                            bepcChildArray[2].quantityField.setEnabled(true);
                            bepcChildArray[3].quantityField.setEnabled(true);
                        } else if (tempString.equals("$Amount")) {
                            bepcChildArray[0].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[1].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[2].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[3].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[0].quantityField.setEnabled(true);
                            bepcChildArray[1].quantityField.setEnabled(true);
                            bepcChildArray[2].quantityField.setEnabled(true);
                            bepcChildArray[3].quantityField.setEnabled(true);
                        } else {
                            bepcChildArray[0].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[1].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[2].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[3].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[0].quantityField.setEnabled(true);
                            bepcChildArray[1].quantityField.setEnabled(true);
                            bepcChildArray[2].quantityField.setEnabled(true);
                            bepcChildArray[3].quantityField.setEnabled(true);
                        }
                    } else {
                        // Tabs 1 to 3 apply the rules to themselves alone; in this branch plain
                        // "%" falls under startsWith and disables from-where.
                        String tempString = (String)((JComboBox)src).getSelectedItem();
                        if (tempString.equals("% Bring To")) {
                            bepcChildArray[i].ordFromWhereBox.setSelectedIndex(0);
                            bepcChildArray[i].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[i].quantityField.setEnabled(true);
                        } else if (tempString.startsWith("%")) {
                            bepcChildArray[i].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[i].quantityField.setEnabled(true);
                        } else if (tempString.equals("$Amount")) {
                            bepcChildArray[i].ordFromWhereBox.setEnabled(false);
                            bepcChildArray[i].quantityField.setEnabled(true);
                        } else {
                            bepcChildArray[i].ordFromWhereBox.setEnabled(true);
                            bepcChildArray[i].quantityField.setEnabled(true);
                        }
                    }// else
                    // "Quantity" uses no from-where basis and no percent sign; other types show
                    // the percent label except in index mode.
                    if (((String)((JComboBox)src).getSelectedItem()).equalsIgnoreCase("Quantity")) {
                        bepcChildArray[i].ordFromWhereBox.setEnabled(false);
                        bepcChildArray[i].percentLabel.setEnabled(false);
                    } else if (!indexing) {
                          bepcChildArray[i].percentLabel.setEnabled(true);
                    }
                }
	    }//For Loop
	    // Route-type change: tab 0 copies its index to the other tabs with listeners kept
	    // attached, then the source tab's route list is rebuilt by configOrdRouteBox.
	    for (int i = 0; i < bepcChildArray.length; i++) {
	        if (src == bepcChildArray[i].ordRouteControlBox) {
		   if (i == 0) {
		       int index = bepcChildArray[0].ordRouteControlBox.getSelectedIndex();
		       setComboBoxIndex(bepcChildArray[1].ordRouteControlBox, index, true);
		       setComboBoxIndex(bepcChildArray[2].ordRouteControlBox, index, true);
		       setComboBoxIndex(bepcChildArray[3].ordRouteControlBox, index, true);
		   }
	           configOrdRouteBox((String) ((JComboBox) src).getSelectedItem(), i, false);
                }
	    }
	    // A route chosen on tab 0 is copied only when all four tabs use the same route type,
	    // because each type fills the route box with a different list.
	    if (src == bepcChildArray[0].ordRouteBox) {
		int routebox2ndoption = bepcChildArray[0].ordRouteControlBox.getSelectedIndex();
		if (routebox2ndoption == bepcChildArray[1].ordRouteControlBox.getSelectedIndex() &&
		  routebox2ndoption == bepcChildArray[2].ordRouteControlBox.getSelectedIndex() &&
		  routebox2ndoption == bepcChildArray[3].ordRouteControlBox.getSelectedIndex()) {
		    int index = bepcChildArray[0].ordRouteBox.getSelectedIndex();
	            bepcChildArray[1].ordRouteBox.setSelectedIndex(index);
	            bepcChildArray[2].ordRouteBox.setSelectedIndex(index);
	            bepcChildArray[3].ordRouteBox.setSelectedIndex(index);
		}
            } 
            // end routing box
            else if (src == bepcChildArray[0].buyPricePanel.plusRadioButton) {
	        // Plus and minus choices for the tab 0 buy and sell price offsets are copied to the
	        // other three tabs.
	        bepcChildArray[1].buyPricePanel.plusRadioButton.setSelected(true);
	        bepcChildArray[2].buyPricePanel.plusRadioButton.setSelected(true);
	        bepcChildArray[3].buyPricePanel.plusRadioButton.setSelected(true);
	    } else if (src == bepcChildArray[0].sellPricePanel.plusRadioButton) {
	        bepcChildArray[1].sellPricePanel.plusRadioButton.setSelected(true);
	        bepcChildArray[2].sellPricePanel.plusRadioButton.setSelected(true);
	        bepcChildArray[3].sellPricePanel.plusRadioButton.setSelected(true);
	    } else if (src == bepcChildArray[0].buyPricePanel.minusRadioButton) {
	       bepcChildArray[1].buyPricePanel.minusRadioButton.setSelected(true);
	       bepcChildArray[2].buyPricePanel.minusRadioButton.setSelected(true);
	       bepcChildArray[3].buyPricePanel.minusRadioButton.setSelected(true);
     	    }
            else if (src == bepcChildArray[0].sellPricePanel.minusRadioButton) {
	       bepcChildArray[1].sellPricePanel.minusRadioButton.setSelected(true);
	       bepcChildArray[2].sellPricePanel.minusRadioButton.setSelected(true);
	       bepcChildArray[3].sellPricePanel.minusRadioButton.setSelected(true);
	    } 
	    else if (src == bepcChildArray[1].orderTypeBox) {
	        // A change of order type on Listed, OTC or Foreign affects only that tab's price and
	        // pegging fields.
	        int ordType = bepcChildArray[1].orderTypeBox.getSelectedIndex();
		bepcChildArray[1].setPriceFieldsEnabled(ordType == 1 || ordType == 3 || ordType == 4 || ordType == 6);
		bepcChildArray[1].setPeggingFieldsEnabled(ordType == 5);
	    } 
	    else if (src == bepcChildArray[2].orderTypeBox) {
	        int ordType = bepcChildArray[2].orderTypeBox.getSelectedIndex();
		bepcChildArray[2].setPriceFieldsEnabled(ordType == 1 || ordType == 3 || ordType == 4 || ordType == 6);
		bepcChildArray[2].setPeggingFieldsEnabled(ordType == 5);
	    }
	    else if (src == bepcChildArray[3].orderTypeBox) {
	        int ordType = bepcChildArray[3].orderTypeBox.getSelectedIndex();
		bepcChildArray[3].setPriceFieldsEnabled(ordType == 1 || ordType == 3 || ordType == 4 || ordType == 6);
		bepcChildArray[3].setPeggingFieldsEnabled(ordType == 5);
	    }
	    else if (src == bepcChildArray[0].pegPlusRadioButton) {
		// Peg sign, peg type and, in keyReleased, the peg, display, minimum and discretion fields
		// are copied to the OTC tab only, which is where validateFields and getOrderData_ read
		// them.
		bepcChildArray[2].pegPlusRadioButton.setSelected(true);
	    }
	    else if (src == bepcChildArray[0].pegMinusRadioButton) {
	        bepcChildArray[2].pegMinusRadioButton.setSelected(true);
            }
            else if (src == bepcChildArray[0].peggingBox) {
	        bepcChildArray[2].peggingBox.setSelectedIndex(bepcChildArray[0].peggingBox.getSelectedIndex());
            } else {
                for (int i = 0; i < bepcChildArray.length; i++) {
                    // Index quantity type: a %-label or "Quantity" disables the wave options box,
                    // other types enable it. A change on tab 0 copies its index to the other tabs
                    // first.
                    if (src == bepcChildArray[i].indexQuanTypeBox) {
                       if (i == 0) {
                           int index = bepcChildArray[0].indexQuanTypeBox.getSelectedIndex();
                           bepcChildArray[1].indexQuanTypeBox.setSelectedIndex(index);
                           bepcChildArray[2].indexQuanTypeBox.setSelectedIndex(index);
                           bepcChildArray[3].indexQuanTypeBox.setSelectedIndex(index);
                           if (((String)bepcChildArray[0].indexQuanTypeBox.getSelectedItem()).trim().startsWith("%")||
                               ((String)bepcChildArray[0].indexQuanTypeBox.getSelectedItem()).trim().equals("Quantity")) {
                               	 bepcChildArray[0].waveOptionsBox.setEnabled(false);
			       	 bepcChildArray[0].quantityField.setEnabled(true);
			       	 bepcChildArray[1].waveOptionsBox.setEnabled(false);
			       	 bepcChildArray[1].quantityField.setEnabled(true);
			       	 bepcChildArray[2].waveOptionsBox.setEnabled(false);
			       	 bepcChildArray[2].quantityField.setEnabled(true);
			       	 bepcChildArray[3].waveOptionsBox.setEnabled(false);
			       	 bepcChildArray[3].quantityField.setEnabled(true);
			    } else {
			       	 bepcChildArray[0].waveOptionsBox.setEnabled(true);
			       	 bepcChildArray[0].quantityField.setEnabled(true);
			       	 bepcChildArray[1].waveOptionsBox.setEnabled(true);
			       	 bepcChildArray[1].quantityField.setEnabled(true);
			       	 bepcChildArray[2].waveOptionsBox.setEnabled(true);
			       	 bepcChildArray[2].quantityField.setEnabled(true);
			       	 bepcChildArray[3].waveOptionsBox.setEnabled(true);
			       	 bepcChildArray[3].quantityField.setEnabled(true);
			    }
                       }
                        else {
                            if (((String)bepcChildArray[i].indexQuanTypeBox.getSelectedItem()).trim().startsWith("%")
                                  || ((String)bepcChildArray[i].indexQuanTypeBox.getSelectedItem()).trim().equals("Quantity")) {
		                     bepcChildArray[i].waveOptionsBox.setEnabled(false);
		                     bepcChildArray[i].quantityField.setEnabled(true);
		            } else {
                                     bepcChildArray[i].waveOptionsBox.setEnabled(true);
                                     bepcChildArray[i].quantityField.setEnabled(true);
		            }
                       }
                    }
                } // end for
            }
	} // end else

    }

    /**
     * Stores the route under its type, so switching back to that type reselects it; other types
     * are not stored.
     */
    private void storeSelectedRoute(Object type, Object route) {
        if (type.equals("Specific")) {
            lastOrdRouteSpecific = route;
        } else if (type.equals("Algorithm")) {
            lastOrdRouteAlgorithm = route;
        } else if (type.equals("Profile")) {
            lastOrdRouteProfile = route;
        }
    }

    /**
     * Refills tab i's route box for the chosen type: Profile lists sorted profile names and is
     * disabled when there are none, Specific lists sorted firms plus [PAPER], Algorithm lists
     * BasketExecutionChildPanel.ORDROUTE_C, anything else empties and disables the box. The last
     * route stored for the type is reselected, and justconfigure true restores tab 0's persisted
     * combos. A null type does nothing.
     */
    private void configOrdRouteBox(String str, int i, boolean justconfigure) {
        if (str == null) {
            return;
        } else if (str.equalsIgnoreCase("Profile")) {
            bepcChildArray[i].ordRouteBox.removeAllItems();
            String[] profileNames = zconn.getProfileTable().getProfileNames();
            // CASE_INSENSITIVE_ORDER puts "abc" next to "ABD" instead of sorting all capitals
            // first.
            Arrays.sort(profileNames, String.CASE_INSENSITIVE_ORDER);
            if (profileNames.length > 0) {
                bepcChildArray[i].ordRouteBox.setEnabled(true);
            } else {
               bepcChildArray[i].ordRouteBox.setEnabled(false);
            }
            for (int j =0; j < profileNames.length; j++) {
                bepcChildArray[i].ordRouteBox.addItem(profileNames[j]);
            }
            if (justconfigure)
                ComboUtilities.setSelectedString(bepcChildArray[0].ordFromWhereBox, comboPersist[1]);
            ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteBox, lastOrdRouteProfile);
        } else if (str.equalsIgnoreCase("Specific")) {
            bepcChildArray[i].ordRouteBox.removeAllItems();
            String[] firms = zconn.getRemoteTable().getFirms();
            Arrays.sort(firms, String.CASE_INSENSITIVE_ORDER);
            bepcChildArray[i].ordRouteBox.setEnabled(true);
            for (int j=0; j < firms.length; j++) {
                bepcChildArray[i].ordRouteBox.addItem(firms[j]);
            }
            // [PAPER] is added after the firms; checkDestinationStatus skips its connection check
            // and getDestination turns it into PAPER.
            bepcChildArray[i].ordRouteBox.addItem("[PAPER]");
            if (justconfigure)
                ComboUtilities.setSelectedString(bepcChildArray[0].ordFromWhereBox, comboPersist[1]);
            ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteBox, lastOrdRouteSpecific);
        } else if (str.equalsIgnoreCase("Algorithm")) {
            bepcChildArray[i].ordRouteBox.removeAllItems();
            if (BasketExecutionChildPanel.ORDROUTE_C.length > 0)
		bepcChildArray[i].ordRouteBox.setEnabled(true);
	    else
		bepcChildArray[i].ordRouteBox.setEnabled(false);
            for (int j=0; j < BasketExecutionChildPanel.ORDROUTE_C.length; j++) {
                bepcChildArray[i].ordRouteBox.addItem(BasketExecutionChildPanel.ORDROUTE_C[j]);
            }
            if (justconfigure)
                ComboUtilities.setSelectedString(bepcChildArray[0].ordFromWhereBox, comboPersist[1]);
            ComboUtilities.setSelectedString(bepcChildArray[i].ordRouteBox, lastOrdRouteAlgorithm);
        } else {
            bepcChildArray[i].ordRouteBox.removeAllItems();
            bepcChildArray[i].ordRouteBox.setEnabled(false);
        }

        if (justconfigure) {
            ComboUtilities.setSelectedString(bepcChildArray[0].ordQuanTypeBox, comboPersist[0]);
            ComboUtilities.setSelectedString(bepcChildArray[0].ordRoundBox, comboPersist[2]);
            ComboUtilities.setSelectedString(bepcChildArray[0].indexQuanTypeBox, comboPersist[3]);
            ComboUtilities.setSelectedString(bepcChildArray[0].orderTypeBox, comboPersist[4]);
            ComboUtilities.setSelectedString(bepcChildArray[0].buyPricePanel.quoteFieldsBox, comboPersist[5]);
            ComboUtilities.setSelectedString(bepcChildArray[0].sellPricePanel.quoteFieldsBox, comboPersist[6]);
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Escape closes the dialog. Typing in tab 0 fields copies the trimmed text: quantity and
     * prices to all other tabs, display, minimum, discretion and peg values to OTC only. Enter
     * clicks Execute when the dialog is showing, the message area lacks focus and Execute is
     * enabled.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hideDialog();
            return;
        }
        if (e.getSource() == bepcChildArray[0].quantityField) {
            String tmp = bepcChildArray[0].quantityField.getText().trim();
            bepcChildArray[1].quantityField.setText(tmp);
            bepcChildArray[2].quantityField.setText(tmp);
            bepcChildArray[3].quantityField.setText(tmp);
        }
        // This chain starts after the quantity check, so Enter in the quantity field still reaches
        // the Execute click, while Enter in the other copied fields only copies text.
        if (e.getSource() == bepcChildArray[0].buyPricePanel.priceTextField) {
            String tmp = bepcChildArray[0].buyPricePanel.priceTextField.getText().trim();
            bepcChildArray[1].buyPricePanel.priceTextField.setText(tmp);
            bepcChildArray[2].buyPricePanel.priceTextField.setText(tmp);
            bepcChildArray[3].buyPricePanel.priceTextField.setText(tmp);
	} else 
        if (e.getSource() == bepcChildArray[0].sellPricePanel.priceTextField) {
            String tmp = bepcChildArray[0].sellPricePanel.priceTextField.getText().trim();
            bepcChildArray[1].sellPricePanel.priceTextField.setText(tmp);
            bepcChildArray[2].sellPricePanel.priceTextField.setText(tmp);
            bepcChildArray[3].sellPricePanel.priceTextField.setText(tmp);
	} else
        if (e.getSource() == bepcChildArray[0].displayQtyField) {
            String tmp = bepcChildArray[0].displayQtyField.getText().trim();
            bepcChildArray[2].displayQtyField.setText(tmp);
	} else
        if (e.getSource() == bepcChildArray[0].minSizeField) {
            String tmp = bepcChildArray[0].minSizeField.getText().trim();
            bepcChildArray[2].minSizeField.setText(tmp);
	} else
        if (e.getSource() == bepcChildArray[0].descrDistanceField) {
            String tmp = bepcChildArray[0].descrDistanceField.getText().trim();
            bepcChildArray[2].descrDistanceField.setText(tmp);
	} else
        if (e.getSource() == bepcChildArray[0].pegDifField) {
            String tmp = bepcChildArray[0].pegDifField.getText().trim();
            bepcChildArray[2].pegDifField.setText(tmp);
	} else
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    if (dialog.isShowing()) {
		// Enter typed in the message area is left to that area.
		if (!messageArea.hasFocus()) {
		    if (executionButton.isEnabled()) {
			// doClick(5) shows the button pressed for 5 ms and fires its listeners, which starts
			// execution.
			executionButton.doClick(5);
		    }
		}
	    }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Hides the wait indicator, then shows an error box on the event thread. Off that thread it
     * posts itself with invokeLater and returns at once, so worker callers carry on before the box
     * appears. The dialog is reshown if hidden so the box has a visible owner.
     */
    private void setMessage(final String txt) {
        pleaseWaitController.hide();
        if (!EventQueue.isDispatchThread()) {
                EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setMessage(txt);
                }
            });
            return;
        }
        if (!dialog.isVisible()) {
            dialog.setVisible(true);
        }
        JOptionPane.showMessageDialog(BasketExecutionPanel.this, txt, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Blocking error display on the event thread: an empty list shows nothing, one error is shown
     * alone, two or more are listed under a heading with " - " before each.
     */
    private void displayErrors(final String caption, final ArrayList errors) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        displayErrors(caption, errors);
                    }
                });
            } catch (Throwable t) {
            }
            return;
        }
        StringBuffer sb = new StringBuffer();
        switch (errors.size()) {
        case 0:
            return;
        case 1:
            sb.append(errors.get(0));
            break;
        default:
            sb.append("Wave could not be created for the following reason(s):\n");
            for (int i = 0; i < errors.size(); i++) {
                sb.append(" - ");
                sb.append(errors.get(i));
                sb.append("\n");
            }
            break;
        }
        JOptionPane.showMessageDialog(BasketExecutionPanel.this, sb.toString(), caption, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Yes/No box returning JOptionPane's answer, 0 for Yes. Off the event thread it waits through
     * invokeAndWait and reads confirmMessageResult.
     */
    private int setConfirmMessage(final String[] txt) {
        pleaseWaitController.hide();
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        setConfirmMessage(txt);
                    }
                });
            } catch (Throwable t) {
                // Should never happen
            }
            return confirmMessageResult.intValue();
        } else {
            if (!dialog.isVisible()) {
                dialog.setVisible(true);
            }
            confirmMessageResult = new Integer(JOptionPane.showConfirmDialog(BasketExecutionPanel.this, txt, "Error", JOptionPane.YES_NO_OPTION));
	}
        return confirmMessageResult.intValue();
    }

    /**
     * Checks the tab inputs before any wave is built and shows a message for the first problem
     * found. It expands K or MM shorthand, checks Listed and OTC quantities against open shares,
     * applies the index or tradeable quantity rules, and checks display, minimum, discretion and
     * peg values on the OTC tab. In index mode it also sets indexrebalance.
     */
    private boolean validateFields() {
        String tmp = "";
        int shares = 0;
        int total = 0;
        double listedQuantity = 0;
        double otcQuantity = 0;
        String allUSQty = bepcChildArray[0].quantityField.getText().toUpperCase();
        String listedQty = bepcChildArray[1].quantityField.getText().toUpperCase();
        String otcQty = bepcChildArray[2].quantityField.getText().toUpperCase();
        String foreignQty = bepcChildArray[3].quantityField.getText().toUpperCase();
        try {
            // K and MM shorthand is rewritten in place through Quantity.asString when the type is
            // Quantity, so later parsing sees a plain number.
            if (bepcChildArray[0].ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
                (allUSQty.endsWith("K") || allUSQty.endsWith("MM"))) {
                Quantity qty = new Quantity(allUSQty);
                bepcChildArray[0].quantityField.setText(qty.asString());
            }
            if (bepcChildArray[1].ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
		(listedQty.endsWith("K") || listedQty.endsWith("MM"))) {
                Quantity qty = new Quantity(listedQty);
                bepcChildArray[1].quantityField.setText(qty.asString());
            }
            if (bepcChildArray[2].ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
                (otcQty.endsWith("K") || otcQty.endsWith("MM"))) {
                Quantity qty = new Quantity(otcQty);
                bepcChildArray[2].quantityField.setText(qty.asString());
            }
            if (bepcChildArray[3].ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
                (foreignQty.endsWith("K") || foreignQty.endsWith("MM"))) {
                Quantity qty = new Quantity(foreignQty);
                bepcChildArray[3].quantityField.setText(qty.asString());
            }
        } catch (NumberFormatException e) {
            setMessage("Invalid Order quantity");
            return false;
        }
        try {
	    // Open shares text shorter than three characters is parsed; longer text is not parsed and
	    // gives 10. Only zero versus non-zero matters below: "0" gives 0, "1,200" gives 10.
	    String sld = bepcChildArray[1].openQuantity.getText();
            if (sld.length() < 3) {
                total = Integer.parseInt(bepcChildArray[1].openQuantity.getText());
            } else {
                total = 10;
            }
        } catch (Exception e) {
            setMessage("Invalid Open Shares Listed");
            return false;
        }
        
        // The Listed quantity is read only when Listed has open shares or in index mode; blank
        // means 0 and negatives are rejected.
        if (total > 0 || indexing) {
	    tmp = bepcChildArray[1].quantityField.getText().trim();
	    if (!tmp.equals("")) {
                try {
	 	    listedQuantity = Fields.format_double(tmp);
		    if (listedQuantity < 0) {
		        setMessage("Order Quantity cannot be negative for Listed");
		        return false;
		    }
	        } catch (Exception e) {
		    setMessage("Not a valid number for Order Quantity for Listed");
		    return false;
                }
	    } else {
		listedQuantity = 0;
	    }
        }
	tmp = bepcChildArray[2].openQuantity.getText();
        try {
            if (tmp.length() < 3) {
                shares = Integer.parseInt(tmp);
            } else {
                shares = 10;
            }
        } catch (Exception e) {
            setMessage("Invalid Open Shares OTC");
            return false;
        }
        // Outside position mode, a pegged ("P") OTC order needs OTC open shares.
        if (!isPositionMode && Fields.getValue(Fields.ORDTYPE, (String)bepcChildArray[2].orderTypeBox.getSelectedItem()).equals("P")
            && shares == 0){
            setMessage("No OpenShares in OTC symbols for PeggedOrders");
            return false;
        }
        if(shares > 0 || indexing) {
            tmp = bepcChildArray[2].quantityField.getText().trim();
            if(!tmp.equals("")) {
                try {
                    otcQuantity = Fields.format_double(tmp);
                    if(otcQuantity < 0) {
                        setMessage("Order Quantity cannot be negative for OTC");
                        return false;
                    }
                } catch (Exception e) {
                    setMessage("Not a valid number for Order Quantity for OTC");
                    return false;
                }
            } else {
                otcQuantity = 0;
            }
        }
         // Index mode: Listed and OTC must share one execution option. Both zero sets
         // indexrebalance true unless the option starts with %; equal amounts set it false;
         // different amounts are allowed only for %-options. Example: 500 and 500 with "Quantity"
         // gives one wave per basket; both blank with "# of Baskets" gives rebalance waves.
         if (indexing){
	    	String otcindexqty = (String) bepcChildArray[1].indexQuanTypeBox.getSelectedItem();
		if (!otcindexqty.equals((String)bepcChildArray[2].indexQuanTypeBox.getSelectedItem())) {
		    setMessage("Exec Options should be same for Listed & OTC");
		    return false;
		}
                if (otcQuantity == 0 && listedQuantity == 0) {
	            if (!otcindexqty.startsWith("%")) {
                        indexrebalance = true;
	            } else {
                        indexrebalance = false;
	            }
                } else {
                    if (otcQuantity == listedQuantity) {
                        indexrebalance = false;
                    } else {
		        if (!otcindexqty.startsWith("%")) {
		            setMessage("OrderQty cannot be different for OTC & Listed for this execution option.");
		            return false;
		        }
                    }
                }
         }else
         if(!isPositionMode) {
            // Tradeable baskets need a quantity on Listed or OTC, and the tab given a quantity
            // must have open shares when its quantity field is enabled.
            if (otcQuantity == 0 && listedQuantity == 0) {
                setMessage("Invalid Order Quantity");
                return false;
            } else {
                if (otcQuantity != 0 && listedQuantity == 0) {
                    if (shares == 0 && bepcChildArray[2].quantityField.isEnabled()) {
                        setMessage("No OTC shares to execute");
                        return false;
                    }
                } else {
                    if (otcQuantity == 0 && listedQuantity != 0) {
                        if (total == 0 && bepcChildArray[1].quantityField.isEnabled()) {
                            setMessage("No Listed shares to execute");
                            return false;
                        }
                    }
                }
            }
         }
 	// Validation of displayQty
 	int displayQty = 0;
 	if (!bepcChildArray[2].displayQtyField.getText().trim().equals("")) {
 	    try {
 		displayQty = Integer.parseInt(bepcChildArray[2].displayQtyField.getText().trim());
 	    } catch (NumberFormatException e) {
 		setMessage("Wrong value for DisplayQty");
 		return false;
 	    }
 	
            // Display size must be whole hundreds: 300 passes, 250 fails because 250 % 100 is 50.
            if (displayQty % 100 > 0) {
                setMessage("DisplayQty should be in 100s");
                return false;
            }
        }

        // Validation of minQty
        int minQty = 0;
        if (!bepcChildArray[2].minSizeField.getText().trim().equals("")) {
            try {
                minQty = Integer.parseInt(bepcChildArray[2].minSizeField.getText().trim());
            } catch (NumberFormatException e) {
                    setMessage("Wrong value for MinQty");
                    return false;
            }

            if (minQty % 100 > 0) {
                setMessage("MinQty should be in 100s");
                return false;
            }
        }

        // Validation of Discr Distance
        double discrPrice = 0;
        // Discretion is checked only when the OTC field is enabled: at most 10, and at most two
        // decimals once trailing zeros are dropped. "1.250" becomes "25" and passes; "1.255" keeps
        // three digits and fails.
        if (bepcChildArray[2].descrDistanceField.isEnabled()) {
            double folwBy = 0;
            String distance = bepcChildArray[2].descrDistanceField.getText().trim();
            if (!distance.equals("")) {
                try {
                    discrPrice = Fields.format_double(distance);
                } catch (NumberFormatException e) {
                    setMessage("Wrong value for DiscrDistance");
                    return false;
                }

                if (discrPrice > 10) {
                    setMessage("DiscrDistance shall not exceed 10");
                    return false;
                } else {
                    if (discrPrice > 0) {
                        int idx = distance.indexOf('.');
                        if (idx != -1 && idx != distance.length() - 1) {
                            distance = distance.substring(idx + 1);
                            while (distance.endsWith("0")) {
                   distance = distance.substring(0, distance.length() - 1);
                            }
                            if (distance.length() > 2) {
                                setMessage("DiscrDistance shall be in multiples of .01");
                                return false;
                            }
                        }
                    }
                }
	    }
            
        }

        // Validation of Peg Difference
        double pegDiff = 0;

        // Peg difference follows the same decimal rule with a ceiling of 1: "0.50" passes, "1.5"
        // fails.
        if (bepcChildArray[2].pegDifField.isEnabled()) {
            String difference = bepcChildArray[2].pegDifField.getText().trim();
            if (!difference.equals("")) {
                int idx;
                try {
                    pegDiff = Fields.format_double(difference);
                } catch (NumberFormatException e) {
                    setMessage("Wrong value for peg difference.");
                    return false;
                }

                if (pegDiff > 1) {
                    setMessage("Peg difference may not exceed 1.");
                    return false;
                } else {
                    if (pegDiff > 0) {
                        idx = difference.indexOf('.');
                        if (idx != -1 && idx != difference.length() - 1) {
                            difference = difference.substring(idx + 1);
                            while (difference.endsWith("0")) {
                   difference = difference.substring(0, difference.length() - 1);
                            }
                            if (difference.length() > 2) {
                                setMessage("Peg difference shall be in multiples of .01");
                                return false;
                            }
                        }
                    }
                }
	    }
        }
        return true;
    }

    /**
     * Clears per-tab quantity, buy and sell price, and peg difference, and shows the All US tab,
     * so each dialog starts without the previous amounts.
     */
    private void InitializeFields() {
        basketsList.removeAll();
        sideNameValueLabel.setText("");
        customerList.removeAll();
        strategiesList.removeAll();
        accountsList.removeAll();
        for (int i = 0; i < bepcChildArray.length; i++) {
	    bepcChildArray[i].quantityField.setText("");
	    bepcChildArray[i].buyPricePanel.priceTextField.setText("");
	    bepcChildArray[i].sellPricePanel.priceTextField.setText("");
	    bepcChildArray[i].pegDifField.setText("");
        }
        tabbedPane.setSelectedIndex(0);
    }

    public void setCalledFromDetailBlotter(boolean b) {
        detail = b;
    }

    /**
     * Price offset of the All US tab for algorithm options: blank or unparsable text gives 0, and
     * the minus button negates it, so "0.05" with minus gives -0.05. Single-sided sets read the
     * buy panel.
     */
    private double getPriceAdded(boolean isForBuySide) {
        isForBuySide = isSingleSided?true:isForBuySide;
    	String priceAdded = bepcChildArray[0].getPricePanel(isForBuySide).priceTextField.getText();
        double priceValue = 0;
        if (priceAdded.equals("")) {
            return 0;
        } else {
            try {
                priceValue = Fields.format_double(priceAdded);
            } catch (Exception e) {
                priceValue = 0;
            }

            if (bepcChildArray[0].getPricePanel(isForBuySide).minusRadioButton.isSelected()) {
                priceValue = -priceValue;
            }
        }
        return priceValue;
    }

    /**
     * Destination for a wave symbol by listingInfo: 0 Listed, 1 OTC, 2 Foreign. "UserDest" gives
     * empty, Profile resolves to the profile's listed or OTC firm id, [PAPER] gives PAPER,
     * otherwise the chosen route; null becomes empty. Foreign has no profile lookup, and another
     * listingInfo gives empty.
     */
    private String getDestination(int listingInfo) {
        String destination = "";
        if (listingInfo == 0) {
	    String listedDestInfo = (String)bepcListed.ordRouteControlBox.getSelectedItem();
	    if (listedDestInfo.equals("UserDest")) return "";
	    destination = (String)bepcListed.ordRouteBox.getSelectedItem();
	    if (listedDestInfo.equals("Profile")) {
		return zconn.getProfileTable().getListedId(destination);
	    } else if ("[PAPER]".equals(destination)) return "PAPER";
        } else if (listingInfo == 1) {
	    String otcDestInfo = (String)bepcOTC.ordRouteControlBox.getSelectedItem();
	    if (otcDestInfo.equals("UserDest")) return "";
	    destination = (String)bepcOTC.ordRouteBox.getSelectedItem();
	    if (otcDestInfo.equals("Profile")) {
		return zconn.getProfileTable().getOTCId(destination);
	    } else if ("[PAPER]".equals(destination)) return "PAPER";
        } else if (listingInfo == 2) {
	    String foreignDestInfo = (String)bepcForeign.ordRouteControlBox.getSelectedItem();
	    if (foreignDestInfo.equals("UserDest")) return "";
	    destination = (String)bepcForeign.ordRouteBox.getSelectedItem();
	    if ("[PAPER]".equals(destination)) return "PAPER";
        }
        return destination == null ? "" : destination;
    }

    /**
     * Yes/No box around getInfoPanel; true only for Yes. Off the event thread the answer comes
     * back through displayAlertMessage_returnValue.
     */
    private boolean displayAlertMessage(final Vector waves) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        displayAlertMessage_returnValue = displayAlertMessage(waves);
                    }
                });
            } catch (Throwable t) {
                // Should never happen
            }
            return displayAlertMessage_returnValue;
        } else {
            return JOptionPane.showConfirmDialog(BasketExecutionPanel.this, getInfoPanel(waves), "Alert Message", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
    }

    /**
     * Yes/No box with the given lines and message type; true only for Yes, returned through
     * displayConfirmMessage_returnValue off the event thread.
     */
    private boolean displayConfirmMessage(final String caption, final String[] msgs, final int messageType) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        displayConfirmMessage_returnValue = displayConfirmMessage(caption, msgs, messageType);
                    }
                });
            } catch (Throwable t) {
                // Should never happen
            }
            return displayConfirmMessage_returnValue;
        } else {
            return JOptionPane.showConfirmDialog(BasketExecutionPanel.this, msgs, caption, JOptionPane.YES_NO_OPTION, messageType) == JOptionPane.YES_OPTION;
        }
    }
  
    /**
     * Runs on the worker thread. It locks the baskets for shared profiles, builds waves, asks
     * about symbols without price, totals shares and value, checks cash limits, shows preview or
     * confirmation, then closes the dialog and executes each wave. Early exits unlock when the
     * lock succeeded, and finally also unlocks whenever the lock was taken. In displayDialog mode
     * it stops after closing the dialog.
     */
    protected void execute(String dest, String whichOne) {
        boolean lockOK = false;
        String[] ids = null;
        try {
            symbolsWithoutPx.clear();
            ids = new String[baskets.size()];
            // Locking is done only for shared user profiles; a lock failure or BasketServer error
            // returns before any wave is built.
            if (zconn.getUserProfile().isShared()) {
                for (int i = 0; i < baskets.size(); i++) {
                    Basket b = (Basket) baskets.get(i);
                    ids[i] = b.getID();
                }
                try {
                    lockOK = zconn.getClientSideConnection().lock(ids);
                } catch (Throwable t) {
                    Log.error("BasketExecutionPanel", "executeBaskets_WithNewAPI", t.getMessage());
                    setMessage("Problem with BasketServer. Check connection state");
                    return;
                }
                if (!lockOK) {
                    setMessage("Basket is used by another user.");
                    return;
                }
            }
            Vector waves = null;
            try {
                // ErrorListException carries a list shown by displayErrors; other exceptions,
                // including IllegalStateException and NumberFormatException from the input
                // getters, show their message.
                waves = createWaves_WithNewAPI();
            } catch (ErrorListException e) {
                pleaseWaitController.hide();
                if (e.getErrors().size() > 0) {
                    displayErrors("Invalid Wave", e.getErrors());
                } else {
                    setMessage(e.getMessage());
                }
                if (lockOK) {
                    unlockBaskets(ids);
                }
                return;
            } catch (Exception e) {
                pleaseWaitController.hide();
                setMessage(e.getMessage());
                if (lockOK) {
                    unlockBaskets(ids);
                }
                return;
            }

            // An empty result, for example when every wave had zero shares or no symbols, is
            // reported and ends the run.
            if (waves.size() == 0) {
                setMessage("No orders to execute for the selected options");
                if (lockOK) {
                    unlockBaskets(ids);
                }
                return;
            }
            // The wait indicator is hidden during the question and shown again when the user
            // continues.
            if (symbolsWithoutPx.size() > 0) {
               pleaseWaitController.hide();
               if (!displayAlertMessage(waves)) {
                   if (lockOK) {
                       unlockBaskets(ids);
                   }
                   return;
               }
               pleaseWaitController.show();
            }
            
            long totalShares = 0;
            double totalExecMV = 0;
            int flag = 1;  // 0 when the cash limit could not be checked
            Vector messages = new Vector(waves.size());
            String[] str = {"Quote Feed is not active. Cannot check cash limit alert!!", "Would you like to send it anyway?"};

            boolean includeListedShares = false;
            boolean includeOTCShares = false;
	    boolean includeForeignShares = false;
	    
            // For index execution without rebalance, a category whose wave option index is 1
            // counts only shares beyond the opposite side's leaves. Example: a buy of 1000 with
            // 300 sell leaves counts 700; with 1200 sell leaves it counts nothing.
            if (indexing && !indexrebalance) {
       		if (bepcChildArray[1].waveOptionsBox.getSelectedIndex() == 1) {
       		    includeListedShares = true;
       		}
       		if (bepcChildArray[2].waveOptionsBox.getSelectedIndex() == 1) {
       		    includeOTCShares = true;
       		}
       		if (bepcChildArray[3].waveOptionsBox.getSelectedIndex() == 1) {
       		    includeForeignShares = true;
       		}
            }
            for (int j = 0; j < waves.size(); j++) {
                Wave wave = (Wave) waves.get(j);
                Basket b = (Basket) wave.getParent();
                double basketMV = 0;
                Vector symbols = wave.getStatusSymbols();
                int size = symbols.size();
                for (int k = 0; k < size; k++) {
                    WaveSymbolStatus ss = (WaveSymbolStatus) symbols.get(k);
                    // Each symbol gets its tab's destination here, before totals and before
                    // execution.
                    ss.setDestination(getDestination(ss.getListingInfo()));
		    if (indexing && !indexrebalance) {
                        if (ss.getListingInfo() == 0) {
                            if (!includeListedShares) {
                                Quote quote = ss.getQuote();
                                basketMV += ss.getTotalShares() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                                totalShares += ss.getTotalShares();
                            } else {
                                long probableShares;
                                if (wave.isBuyWave()) {
                                    probableShares = b.getSymbol(ss.getSymbol()).getSellLeavesShares();
                                } else {
                                    probableShares = b.getSymbol(ss.getSymbol()).getBuyLeavesShares();
                                }
                                if (ss.getTotalShares() > probableShares) {
                                    Quote quote = ss.getQuote();
                                    long orderQty = ss.getTotalShares() - probableShares;
                                    basketMV += orderQty * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                                    totalShares += orderQty;
                                }
                            }
                        } else if (ss.getListingInfo() == 1) {
                            if (!includeOTCShares) {
                               Quote quote = ss.getQuote();
                               basketMV += ss.getTotalShares() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                               totalShares += ss.getTotalShares();
                            } else {
                                long probableShares;
                                if (wave.isBuyWave()) {
                                    probableShares = b.getSymbol(ss.getSymbol()).getSellLeavesShares();
                                } else {
                                    probableShares = b.getSymbol(ss.getSymbol()).getBuyLeavesShares();
                                }
                                if (ss.getTotalShares() > probableShares) {
                                    Quote quote = ss.getQuote();
                                    long orderQty = ss.getTotalShares() - probableShares;
                                    basketMV += orderQty * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                                    totalShares += orderQty;
                                }
                            }
                        } else if (ss.getListingInfo() == 2) {
                            if (!includeForeignShares) {
                               Quote quote = ss.getQuote();
                               basketMV += ss.getTotalShares() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                               totalShares += ss.getTotalShares();
                            } else {
                                long probableShares;
                                if (wave.isBuyWave()) {
                                    probableShares = b.getSymbol(ss.getSymbol()).getSellLeavesShares();
                                } else {
                                    probableShares = b.getSymbol(ss.getSymbol()).getBuyLeavesShares();
                                }
                                if (ss.getTotalShares() > probableShares) {
                                    Quote quote = ss.getQuote();
                                    long orderQty = ss.getTotalShares() - probableShares;
                                    basketMV += orderQty * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                                    totalShares += orderQty;
                                }
                            }
                        }
		    } else {
                        // Value is shares times last price times multiplier times exchange rate:
                        // 100 shares at 50 with multiplier 1 and rate 1.2 add 6000.
                        Quote quote = ss.getQuote();
                        basketMV += ss.getTotalShares() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
                        totalShares += ss.getTotalShares();
                    }
		}

                totalExecMV += basketMV;
                // A cash limit of -1 skips the check. Type 1 adds leaves, executed and new value;
                // type 0 adds executed and new value. Example: executed 40,000, leaves 20,000, new
                // 50,000, limit 100,000: type 1 gives 110,000 and an alert, type 0 gives 90,000
                // and none.
                if (b.getCashLimit() != -1) {
                    // Zero value for a non-empty wave is treated as missing quotes and sets flag
                    // 0; a later basket with a limit and a value resets flag to 1.
                    if (basketMV == 0) {
		      if (size > 0 ) {
		      	flag = 0;
		      }
                    } else {
                        flag = 1;
                        double temp = 0;
                        if (b.getCashLimitType() == 1)
                            temp = b.getLeavesMV() + b.getExecMV() + basketMV;
                        else if (b.getCashLimitType() == 0)
                            temp = b.getExecMV() + basketMV;
                        double limit = b.getCashLimit();
                        if (temp > limit) {
                            messages.addElement("Cash Limit has been reached on Basket: " + b.getID());
                        }
                    } // else
                }
            }
            // flag 0 replaces the cash-limit messages with the quote-feed warning; declining
            // unlocks and returns.
            if (flag == 0) {
                pleaseWaitController.hide();
                if (!displayConfirmMessage("Warning", str, JOptionPane.WARNING_MESSAGE)) {
                    if (lockOK) {
		        unlockBaskets(ids);
		    }
		    return;
                }
                pleaseWaitController.show();
            } else {
                int size = messages.size();
                if (size > 0) {
                    //cash limit errors
                    messages.addElement("Would you like to send it anyway?");
                    // Copies the alert lines plus the final question, size + 1 strings in all.
                    String[] txt = new String[size + 1];
                    for (int j = 0; j <= size; j++) {
                        txt[j] = (String) messages.elementAt(j);
                    }
                    pleaseWaitController.hide();
                    if (!displayConfirmMessage("Cash Limit Alert", txt, JOptionPane.WARNING_MESSAGE)) {
                        if (lockOK) {
                            unlockBaskets(ids);
                        }                  
                        return;
                    }
                    pleaseWaitController.show();
                } // size > 0
            } // else FLAG
            // The chosen route names the destination in the dialogs when present, otherwise the
            // route type does.
            if (!viewWaveDetail(waves, totalShares, totalExecMV, whichOne == null ? dest : whichOne)) {
                if (lockOK) {
                    unlockBaskets(ids);
                }
                return;
            }            
            // Order data is read before hideDialog disposes the dialog; in displayDialog mode this
            // call also stores resultantOrderData, which happens only after the preview or
            // confirmation was accepted.
            OrderData od = getOrderData_();
            WindowLogger.log(this);
            hideDialog();
            // displayDialog callers read the stored results instead; no wave is sent.
            if(isDisplayedByAlgorithm) return;
            
            try {
		// The first wave's id is passed as LISTID to every algorithm wave.
		String id = ((Wave)waves.get(0)).getID();
                for (int i = 0; i < waves.size(); i++) {
		    Wave wave = (Wave)waves.get(i);
		    wave.setDateSent(Fields.getCurrentDate());
    	            wave.setTimeSent(Fields.getCurrentTime());
		    // Algorithm options are attached only when the All US route type is Algorithm and a
		    // route is chosen; od is shared, so each wave replaces the options set for the one
		    // before.
		    if (whichOne != null && "Algorithm".equals(dest)) {
			HashMap algoOptions = getAlgorithmOptions(wave.isBuyWave());
			//add ListId to hashmap
			algoOptions.put( "LISTID", id);
			od.setAlgorithmOptions(algoOptions);
		    }
		    // The catch sits outside the loop, so an exception stops the remaining waves from
		    // being sent; IgnoreException is dropped silently and other errors are logged.
		    wave.execute(od, ProgressWaveListener.getInstance());
                } //for loop
            } catch (IgnoreException e) {
                // ignored
            } catch (Throwable e) {
                Log.error("BasketExecutionPanel", "executeBaskets_WithNewAPI", e);
            }
            //----------------- execution finished ------------------
        } finally {
            // Runs on every exit after a successful lock.
            if (lockOK && ids != null) {
		try {
		    zconn.getClientSideConnection().unlock(ids);
		} catch(Throwable t) {
		    Log.error("BasketExecutionPanel", "executeBasket_withnewAPI", t.getMessage());
		    return;
		}
            }
        }
    }

    /**
     * Hides the wait indicator and disposes the dialog on the event thread, waiting there when
     * called from the worker.
     */
    protected void hideDialog() {
        pleaseWaitController.hide();
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        hideDialog();
                    }
                });
            } catch (Throwable t) {
                // Should never happen
            }
            return;
        }
        if (dialog != null)
            dialog.dispose();
    }

    /**
     * Releases basket locks on an early exit; an error is logged and reported without stopping the
     * caller.
     */
    private void unlockBaskets(String[] ids) {
        try {
            zconn.getClientSideConnection().unlock(ids);
        } catch(Throwable t) {
            setMessage("Error in BasketServer. Please check connection");
            Log.error("BasketExecutionPanel", "unlockBaskets", t.getMessage());
        }
    }

    /**
     * True when some symbol name appears twice across the waves; a single wave gives false. Waves
     * {IBM, MSFT} and {IBM} give true.
     */
    private boolean haveCommonSymbols(Vector waves) {
        int size = waves.size();
        if(size == 1) return false;
        HashSet symbols = new HashSet();
        String[] newSymbols = null;
        for(int i=0; i<size; i++) {
            newSymbols = ((Wave)waves.get(i)).getAllSymbolNames();
            int newSize = newSymbols.length;
            for(int j=0; j<newSize; j++) {
                if(symbols.contains(newSymbols[j])) return true;
                symbols.add(newSymbols[j]);
            }
        }
        return false;
    }


    /**
     * One pass per basket. Type "2" builds index wave data: without rebalance one wave is kept
     * when it has shares, with rebalance every non-null wave with shares from createWaves. Other
     * types build tradeable data and keep a wave with symbols. With mixed directions each basket's
     * own side is set, mapping "b" to "1". In displayDialog mode the last basket's WaveData
     * becomes resultantWaveData.
     */
    private Vector createWaves_WithNewAPI() throws Exception {
        Vector waves = new Vector();
        Basket b = null;
        WaveData waveData = null;
        boolean sameDirection = true;
        // With one basket the direction check is skipped and the side box choice is used.
        if(baskets.size() > 1)
            sameDirection = haveSameDirection(baskets);
        for(int i=0; i<baskets.size(); i++) {
            b = (Basket)baskets.get(i);
            if(b.getBasketType().equals("2")) { //indexing
                waveData = getWaveData_Index(indexrebalance, b);
                if(!indexrebalance) {
                    Wave w = b.createWave(waveData);
                    if (w != null && w.getTotalShares() > 0)
                        waves.add(w);
                } else {
                    Wave[] rebalanceWaves = b.createWaves(waveData);
                    if(rebalanceWaves != null)
                        for (int k = 0; k < rebalanceWaves.length; k++)
                            if (rebalanceWaves[k] != null && rebalanceWaves[k].getTotalShares() > 0)
                                waves.add(rebalanceWaves[k]);
                }
            } else {
                waveData = getWaveData_Tradeable(b, b.isBuySide());
                if (!sameDirection) {
                    String side = b.getSide();
                    if("b".equals(side)) side = "1";
                    waveData.setSide(side);
                }
                Wave w = b.createWave(waveData);
                if (w != null && w.getTotalSymbols() > 0)
                    waves.add(w);
            }
        }

        if (isDisplayedByAlgorithm) {
            BasketExecutionPanel.resultantWaveData = waveData;
        }
        return waves;
    }

    /**
     * Reads the price offset of tab exchID, with empty text as 0 and negated unless plus is
     * selected: "0.10" with minus gives -0.10. Bad text becomes IllegalStateException, which
     * execute shows as a message.
     */
    protected double getPriceDelta(int exchID, boolean isForBuySide) {
        isForBuySide = isSingleSided?true:isForBuySide;
	   double priceDelta;
	   try {
	       String s = bepcChildArray[exchID].getPricePanel(isForBuySide).priceTextField.getText().trim();
	       priceDelta = s.length() > 0 ? Double.parseDouble(s) : 0;
	       if (!bepcChildArray[exchID].getPricePanel(isForBuySide).plusRadioButton.isSelected()) priceDelta = -priceDelta;
	       return priceDelta;
	   } catch (Exception e) {
	       throw new IllegalStateException("Invalid price delta.");
	   }
    }

    protected int getIndexExecOption(int exchID) {
    	return getExecOption(bepcChildArray[exchID].indexQuanTypeBox.getSelectedItem());  
    }

    protected int getTradeableExecOption(int exchID) {
    	return getExecOption(getTradeableExecString(exchID));
    }

    protected String getTradeableExecString(int exchID) {
    	return (String)bepcChildArray[exchID].ordQuanTypeBox.getSelectedItem();
    }

    /**
     * Label to execution option through EXEC_OPT_MAP, 31 when the label is absent.
     */
    protected int getExecOption(Object sel) {
    	Integer iQ = (Integer)EXEC_OPT_MAP.get(sel);
    	return iQ == null ? 31 : iQ.intValue();
    }

    protected String getPriceString(int exchID, boolean isForBuySide)
    {
        isForBuySide = isSingleSided?true:isForBuySide;
	return (String)bepcChildArray[exchID].getPricePanel(isForBuySide).quoteFieldsBox.getSelectedItem();
    }

    /**
     * Price type for the tab's chosen quote field, 32 when the label is not in PRICE_OPT_MAP.
     */
    protected int getPriceType(int exchID, boolean isForBuySide) {
    	String priceStr = getPriceString(exchID, isForBuySide);
    	Integer iQ = (Integer)PRICE_OPT_MAP.get(priceStr);	
    	return iQ == null ? 32 : iQ.intValue();
    }

    /**
     * Rounding index 0 to 3 gives 14 to 17; any other index, including -1 for no selection, is
     * logged and gives -1.
     */
    protected int getRoundingOption(int exchID) {
        int iFlag = bepcChildArray[exchID].ordRoundBox.getSelectedIndex();
        switch (iFlag) {
           case 0:
              return 14;
           case 1:
               return 15;
           case 2:
              return 16;
           case 3:
              return 17;
           default:
              Log.error(getClass().getName(), "getRoundingOption","Unknown index: "+iFlag);
              return -1;
          }
    }

    /**
     * Looks up the trimmed from-where label in QTY_OPT_MAP; an unknown label is logged and gives
     * -1.
     */
    protected int getTradeableQuantityOption(int exchID) {
        String key = ((String)bepcChildArray[exchID].ordFromWhereBox.getSelectedItem()).trim();
 	Integer o = (Integer)QTY_OPT_MAP.get(key);
 	if (o != null) {
 	    return o.intValue();
 	} else {
	    Log.error(getClass().getName(), "getTradeableQuantityOption", "Unknown type: " + key);
 	    return -1;
 	}
    }

    /**
     * Parses the tab's quantity as a whole number; blank or non-numeric text becomes
     * IllegalStateException with the text in its message.
     */
    protected long getQuantity(int exchID) throws IllegalStateException
    {
	   String s = bepcChildArray[exchID].quantityField.getText().trim();
	   try {
	       return Long.parseLong(s);
	   } catch (Exception e) {
	       throw new IllegalStateException("Invalid value for quantity: "+s);
	   }
    }

    /**
     * Builds tradeable WaveData: tabs 1 to 3 fill slots 0 to 2 with order type, execution option,
     * quantity option, rounding and quantity. Price type and delta are set only for order types
     * "2", "B", "4", "I" and "7". Option 31 sends the quantity label minus its first two
     * characters as strategy, and price type 32 sends the quote-field label as price strategy.
     */
    private WaveData getWaveData_Tradeable(Basket b, boolean isForBuySide) {
        isForBuySide = isSingleSided?true:isForBuySide;
    	WaveData wd = new WaveData(1);
        wd.setSide(getSide());
        if (detail) wd.setSymbols(getSymbols(b));
    	for (int i = 1; i <= 3; i++) {
            String orderType = getOrderType(i);
            int execOption = getTradeableExecOption(i);
            int quantityOption = getTradeableQuantityOption(i);
            // Rounding comes from tab 0 for every slot; tab 0's choice is copied to the other tabs
            // anyway.
            int roundingOption = getRoundingOption(0);
            double priceDelta = getPriceDelta(i, isForBuySide);
            int priceType = getPriceType(i, isForBuySide);
            // Reset per tab so a blank quantity gives 0 rather than the previous tab's value;
            // non-numeric text throws NumberFormatException, which execute reports.
            quantity = 0;
            String qty = bepcChildArray[i].quantityField.getText().trim();
            if(!qty.equals("")) {
                quantity = Double.parseDouble(qty);
            }

            switch(i) {
                    case 1:
                        if (execOption == 31)
                           wd.setQuantityStrategy(((String)bepcChildArray[1].ordQuanTypeBox.getSelectedItem()).substring(2), 0);
                        wd.setOrderType(orderType, 0);
                        wd.setExecOption(execOption, 0);
                        wd.setQuantityOption(quantityOption, 0);
                        wd.setRoundingOption(roundingOption, 0);
                        if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) {
                            wd.setPriceType(priceType, 0);
                            wd.setPriceDelta(priceDelta, 0);
                            if (priceType == 32)
                               wd.setPriceStrategy((String)bepcChildArray[1].getPricePanel(isForBuySide).quoteFieldsBox.getSelectedItem(), 0);
                        }
                        wd.setQuantity(quantity, 0);
                        break;
                    case 2:
                        if (execOption == 31)
                           wd.setQuantityStrategy(((String)bepcChildArray[2].ordQuanTypeBox.getSelectedItem()).substring(2), 1);
                        wd.setOrderType(orderType, 1);
                        wd.setExecOption(execOption, 1);
                        wd.setQuantityOption(quantityOption, 1);
                        wd.setRoundingOption(roundingOption, 1);

                        if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) {
                            wd.setPriceType(priceType, 1);
                            wd.setPriceDelta(priceDelta, 1);
                            if (priceType == 32)
                               wd.setPriceStrategy((String)bepcChildArray[2].getPricePanel(isForBuySide).quoteFieldsBox.getSelectedItem(), 1);
                        }
                        wd.setQuantity(quantity, 1);
                        break;
                    case 3:
                        if (execOption == 31)
                           wd.setQuantityStrategy(((String)bepcChildArray[3].ordQuanTypeBox.getSelectedItem()).substring(2), 2);
                        wd.setOrderType(orderType, 2);
                        wd.setExecOption(execOption, 2);
                        wd.setQuantityOption(quantityOption, 2);
                        wd.setRoundingOption(roundingOption, 2);

                        if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) {
                            wd.setPriceType(priceType, 2);
                            wd.setPriceDelta(priceDelta, 2);
                            if (priceType == 32)
                               wd.setPriceStrategy((String)bepcChildArray[3].getPricePanel(isForBuySide).quoteFieldsBox.getSelectedItem(), 2);
                        }
                        wd.setQuantity(quantity, 2);
                        break;
            }
    	}
    	return wd;
    }

    /**
     * Compares each basket with the first: a first side shown as B... needs the others shown as
     * B...; a first side shown as SS needs raw codes "5" or "6"; otherwise raw codes "2" or "4".
     * Needs at least one basket.
     */
    private boolean haveSameDirection(Vector baskets) {
        Basket b = (Basket)baskets.get(0);
        String side = b.getSide();
        side = Fields.getDisplay(Fields.SIDE_MAP, side);
        for(int i=1; i<baskets.size(); i++) {
            b = (Basket)baskets.get(i);
            String s = b.getSide();
            if(side.startsWith("B")) {
                s = Fields.getDisplay(Fields.SIDE_MAP, s);
                if(!s.startsWith("B")) return false;
            } else if(side.equals("SS")) {
                if(!s.equals("5") && !s.equals("6")) return false;
            } else {
                if(!s.equals("2") && !s.equals("4")) return false;
            }
        }
        return true;
    }

    /**
     * Symbols for the wave when detail is set: the bssMap list for the basket when a map is in
     * use, else every symbol of the basket.
     */
    private String[] getSymbols(Basket b) {
        if (bssMap != null) {
           List l = (List) bssMap.get(b);
           return (String[]) l.toArray(new String[0]);
        } else {
           return b.getAllSymbolNames();
        }
    }

    /**
     * Builds index WaveData with the same slot layout as the tradeable version. Rebalance sets
     * execution option 5 and quantity 0; otherwise the tab's index option and quantity apply. Wave
     * option index 0, 1, 2 gives quantity option 11, 12, 13, anything else -1. Rounding comes from
     * each tab, and prices use the buy panel.
     */
    private WaveData getWaveData_Index(boolean rebalance, Basket b) {
        WaveData wd = new WaveData(2);
        wd.setSide(getSide());
        if (detail) wd.setSymbols(getSymbols(b));

        for (int i = 1; i <= 3; i++) {
            String orderType = null;
            double quantity = 0;
            int execOption = -1;
            int quantityOption = -1;
            double priceDelta;
            int priceType;
            int roundingOption;
            int tmp;

            if (!rebalance) {
                execOption = getIndexExecOption(i);
                if(!bepcChildArray[i].quantityField.getText().trim().equals("")) {
                    quantity = Double.parseDouble(bepcChildArray[i].quantityField.getText().trim());
                }
            } else  {
                execOption = 5;
            }
            orderType = getOrderType(i);
            tmp = bepcChildArray[i].waveOptionsBox.getSelectedIndex(); // 0 = "Absolute"
                                    //    1 = "Rebalance with C/R"
                                    //    2 = "Rebalance without C/R"
            if (tmp == 0) {
                tmp = 11;
            } else if (tmp == 1) {
                tmp = 12;

            } else if (tmp == 2) {
                tmp = 13;
            } else {
                tmp = -1; //Unknown quantity option
            }
            quantityOption = tmp;
            roundingOption = getRoundingOption(i);
            priceDelta = getPriceDelta(i, true);
            priceType = getPriceType(i, true);
            switch (i) {
            case 1:
                if (execOption == 31)
                   wd.setQuantityStrategy(((String)bepcChildArray[1].indexQuanTypeBox.getSelectedItem()).substring(2), 0);
                wd.setQuantity(quantity, 0);
                wd.setExecOption(execOption, 0);
                wd.setOrderType(orderType, 0);
                wd.setQuantityOption(quantityOption, 0);
                wd.setRoundingOption(roundingOption, 0);
                if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) { 
                    if (priceType == 32)
                        wd.setPriceStrategy((String)bepcChildArray[1].buyPricePanel.quoteFieldsBox.getSelectedItem(), 0);
                    wd.setPriceType(priceType, 0);
                    wd.setPriceDelta(priceDelta, 0);
                }
                break;
            case 2:
                if (execOption == 31)
                   wd.setQuantityStrategy(((String)bepcChildArray[2].indexQuanTypeBox.getSelectedItem()).substring(2), 1);
                wd.setQuantity(quantity, 1);
                wd.setExecOption(execOption, 1);
                wd.setOrderType(orderType, 1);
                wd.setQuantityOption(quantityOption, 1);
                wd.setRoundingOption(roundingOption, 1);
                if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) {
                    if (priceType == 32)
                        wd.setPriceStrategy((String)bepcChildArray[2].buyPricePanel.quoteFieldsBox.getSelectedItem(), 1);
                    wd.setPriceType(priceType, 1);
                    wd.setPriceDelta(priceDelta, 1);
                }
		break;
            case 3:
                if (execOption == 31)
                    wd.setQuantityStrategy(((String)bepcChildArray[3].indexQuanTypeBox.getSelectedItem()).substring(2), 2);
                wd.setQuantity(quantity, 2);
                wd.setExecOption(execOption, 2);
                wd.setOrderType(orderType, 2);
                wd.setQuantityOption(quantityOption, 2);
                wd.setRoundingOption(roundingOption, 2);
                if (orderType.equals("2") || orderType.equals("B") || orderType.equals("4") || orderType.equals("I") || orderType.equals("7") ) {
                    if (priceType == 32)
                        wd.setPriceStrategy((String)bepcChildArray[3].buyPricePanel.quoteFieldsBox.getSelectedItem(), 2);
                    wd.setPriceType(priceType, 2);
                    wd.setPriceDelta(priceDelta, 2);
                }
		break;
            }
        }
        return wd;
    }

    /**
     * Peg type index only for pegged ("P") orders, else -1.
     */
    protected int getPegType(int i) {
        return "P".equals(getOrderType(i)) ? bepcChildArray[i].peggingBox.getSelectedIndex() : -1;
    }

    /**
     * Blank gives 0; minus negates, so "0.02" with minus gives -0.02. Bad text throws
     * IllegalStateException.
     */
    protected double getPegDifference(int exchID) throws IllegalStateException
    {
	   double pegDifference = 0;
	   String s = bepcChildArray[exchID].pegDifField.getText().trim();
	   try {
	       if (s.length() == 0) return 0;
	       pegDifference = Fields.format_double(s);
	       return bepcChildArray[exchID].pegMinusRadioButton.isSelected() ? -pegDifference : pegDifference;
	   } catch (Exception e) {
	       throw new IllegalStateException("Invalid value for peg difference: "+s);
	   }
    }

    /**
     * Blank gives 0; bad text throws IllegalStateException.
     */
    protected double getDiscretionDifference(int exchID) throws IllegalStateException
    {
	   String s = bepcChildArray[exchID].descrDistanceField.getText().trim();
	   try {
	       return s.length() > 0 ? Fields.format_double(s) : 0;
	   } catch (Exception e) {
	       throw new IllegalStateException("Invalid value for discretion difference: "+s);
	   }
    }
    /**
     * Blank gives 0, otherwise an int; bad text throws IllegalStateException.
     */
    protected int getMinQty(int exchID) throws IllegalStateException
    {
        String minQty = "";
        minQty = bepcChildArray[exchID].minSizeField.getText().trim();
        try {
            return minQty.length() > 0 ? Integer.parseInt(minQty) : 0;
        } catch (Exception e) {
         throw new IllegalStateException("Invalid value for minimum quantity: " + minQty);
        }
    }

    /**
     * Blank gives -1 rather than 0, unlike the minimum quantity; bad text throws
     * IllegalStateException.
     */
    protected int getDisplayQty(int exchID) throws IllegalStateException
    {
        String displayQty = "";
        displayQty = bepcChildArray[exchID].displayQtyField.getText().trim();
        try {
            return displayQty.length() > 0 ? Integer.parseInt(displayQty) : -1;
        } catch (Exception e) {
            throw new IllegalStateException("Invalid value for display quantity: " + displayQty);
        }
    }

    private OrderData getOrderData_()
    {
   	// Fills one OrderData used for every wave: TIF, text, exec instructions, Rule80A and
   	// ExDestination from the shared controls, peg, discretion, minimum and display sizes from the
   	// OTC tab, then destinations for tabs 1 to 3. validateFields has already checked the OTC
   	// numbers.
   	OrderData od = new OrderData();

   	//-----------------  general info ---------------------------------
        od.setTimeInForce(timeInForceCombo.getSelectedValue());
        od.setText(getText());
        od.setExecInstruction(getExecInstructions());
        od.setRule80A(rule80ACombo.getSelectedValue());
        od.setExDestination(exDestCombo.getSelectedValue());

   	//---------------------------------------------------------------------
   	double pegDif = 0;
   	int displayQty = -1;
   	double discrDiff = 0;
   	int minSize = 0;
   	int pegType = -1;
   	// Peg difference is set only when entered; the minus button negates it.
   	if (!bepcOTC.pegDifField.getText().trim().equals(""))
   	{
     	    pegDif = Fields.format_double(bepcOTC.pegDifField.getText().trim());
     	    if (bepcOTC.pegMinusRadioButton.isSelected())
       	       pegDif = -pegDif;

            od.setPegDifference(pegDif);
   	}

     //-----------------------  For OTC prelisted options ------------------

     if (!bepcChildArray[2].descrDistanceField.getText().trim().equals(""))
     {
       od.setDiscretionDistance(Fields.format_double(
         bepcChildArray[2].descrDistanceField.getText().trim()));
     }

     if (!bepcChildArray[2].minSizeField.getText().trim().equals(""))
     {
       od.setMinQty(Integer.parseInt(
         bepcChildArray[2].minSizeField.getText().trim()));
     }

     // The display quantity becomes the order's max floor.
     if (!bepcChildArray[2].displayQtyField.getText().trim().equals(""))
     {
       od.setMaxFloor(Long.parseLong(
         bepcChildArray[2].displayQtyField.getText().trim()));
     }

     // Peg type 0, 1 or 2 is copied only for a pegged OTC order; other indexes leave it unset.
     if ("P".equals(Fields.getValue(Fields.ORDTYPE, (String)bepcChildArray[2].orderTypeBox.getSelectedItem())))
     {
       pegType = bepcChildArray[2].peggingBox.getSelectedIndex();
       switch(pegType)
       {
           case 0:
             od.setPegType(0);
             break;
           case 1:
             od.setPegType(1);
             break;
           case 2:
             od.setPegType(2);
      	     break;
       	}
      }
       od.setHandInst(getHandlInst());

   	//--------------- Destination -----------------------------
        for(int k=1; k<=3; k++) {
            // Route type index 0, 1, 2 gives option 1, 2, 3; later entries give 4 for Algorithm
            // and 5 for any other label, which is then sent as the destination strategy. Tabs 1 to
            // 3 fill slots 0 to 2.
            int option = -1;
            String dest = "";
            switch (bepcChildArray[k].ordRouteControlBox.getSelectedIndex()) {
                case 0:
                   option = 1;
                   break;
                case 1:
                   option = 2;
                   break;
                case 2:
                   option = 3;
                   break;
                default:
                    if("Algorithm".equalsIgnoreCase((String)bepcChildArray[k].ordRouteControlBox.getSelectedItem()))
                        option = 4;
                     else
                        option = 5;
                    break;
            }
            if (bepcChildArray[k].ordRouteBox.getSelectedItem() != null) {
                dest = ((String) bepcChildArray[k].ordRouteBox.getSelectedItem()).trim();
            }
            switch (k) {
                case 1:
                    od.setDestinationOption(option, 0);
                    od.setDestinationName(dest, 0);
                    if (option == 5)
                        od.setDestinationStrategy((String)bepcChildArray[k].ordRouteControlBox.getSelectedItem(), 0);
                    break;
                case 2:
                    od.setDestinationOption(option, 1);
                    od.setDestinationName(dest, 1);
                    if (option == 5)
                        od.setDestinationStrategy((String)bepcChildArray[k].ordRouteControlBox.getSelectedItem(), 1);
                    break;
                case 3:
                    od.setDestinationOption(option, 2);
                    od.setDestinationName(dest, 2);
                    if (option == 5)
                        od.setDestinationStrategy((String)bepcChildArray[k].ordRouteControlBox.getSelectedItem(), 2);
                    break;
            }
        }
        //----------------- end destination --------------------------
        if(this.isDisplayedByAlgorithm) BasketExecutionPanel.resultantOrderData = od;
        // In displayDialog mode this OrderData has also been stored for getOrderData().
        return od;
    }

    /**
     * Execution option code for algorithm orders, from the All US index or tradeable quantity
     * type. Example: "% UserQty" gives 29, another %-label gives 31, an unknown label gives -1.
     */
    private int getAlgorithmExecOpt() {
        String tempTrim = "";
        if (indexing) {
            tempTrim = ((String)bepcChildArray[0].indexQuanTypeBox.getSelectedItem()).trim();
            if ("# of Deltas".equals(tempTrim))
                return 3;
            else if ("# of Baskets".equals(tempTrim))
                return 4;
            else if ("Quantity".equals(tempTrim))
                return 2;
            else if ("% UserQty".equals(tempTrim))
                return 29;
            else if (tempTrim.startsWith("%"))
                return 31;
            else
                return -1;
        } else {
            String temp = ((String)bepcChildArray[0].ordQuanTypeBox.getSelectedItem()).trim();
            if ("%".equals(temp))
                return 0;
            else if ("% Bring To".equals(temp))
                return 1;
            else if ("Quantity".equals(temp))
                return 2;
            else if ("% UserQty".equals(temp))
                return 29;
            else if (temp.startsWith("%"))
                return 31;
            else
                return -1;
        }
    }

    /**
     * Index mode maps the All US wave option label to 11, 12 or 13; tradeable mode uses the All US
     * from-where option.
     */
    private int getAlgorithmQuantityOpt() {
        String tempTrim = "";
        if (indexing) {
            tempTrim = ((String)bepcChildArray[0].waveOptionsBox.getSelectedItem()).trim();
            if ("Absolute".equals(tempTrim))
                return 11;
            else if ("Rebalance with C/R".equals(tempTrim))
                return 12;
            else if ("Rebalance without C/R".equals(tempTrim))
                return 13;
            else
                return -1;
        } else {
            return this.getTradeableQuantityOption(0);
        }
    }

    /**
     * String map of algorithm parameters for one wave, mixing live All US selections with the
     * algorithm fields captured in executeOrPreviewWave; execute adds LISTID before attaching it.
     */
    private HashMap getAlgorithmOptions(boolean isForBuySide) {
	isForBuySide = isSingleSided?true:isForBuySide;
        HashMap hm = new HashMap();
        hm.put("ORDER_TYPE", Fields.getValue(Fields.ORDTYPE, (String)bepcChildArray[0].orderTypeBox.getSelectedItem()));
        hm.put("PRICE_TYPE", getPriceType(0, isForBuySide)+"");
        hm.put("PRICE_DELTA", getPriceAdded(isForBuySide)+"");
        hm.put("QUANTITY", algorithmQuantity+"");
        hm.put("ROUND_TYPE", algorithmRound+"");
        hm.put("PEG_TYPE", algorithmPegType+"");
        hm.put("PEG_DELTA", algorithmPegDelta+"");
        hm.put("DISPLAY_QTY", algorithmDisplayQty+"");
        hm.put("DISCRETION_DIST", algorithmDiscretionDist+"");
        hm.put("MIN_QTY", algorithmMinQty+"");
        hm.put("EXEC_OPT", algorithmExecOpt+"");
        hm.put("QTY_OPT", algorithmQuantityOpt+"");
        hm.put("TIMEINFORCE", timeInForceCombo.getSelectedValue());
        hm.put("TEXT", getText());
        hm.put("EXECINST", getExecInstructions());
        hm.put("RULE80A", rule80ACombo.getSelectedValue());
        hm.put("EXDESTINATION", exDestCombo.getSelectedValue());

	return hm;
    }

    /**
     * Selects index i only when it is inside the list, so 3 on a three-item box is ignored. flag
     * false detaches this listener around the change so no action reaches actionPerformed; flag
     * true leaves it attached.
     */
    public void setComboBoxIndex( JComboBox cb, int i, boolean flag) {
	if(!flag) 
	    cb.removeActionListener(this);
	if ( i >= 0 && i < cb.getItemCount()) {
	    cb.setSelectedIndex(i);
	}
	if(!flag)
	EventUtilities.addActionListener(cb, this);
    }

    private void setDisplayedByAlgorithm(boolean byAlg) {
        isDisplayedByAlgorithm = byAlg;
    }   

    /**
     * On the event thread: clears old results, takes the map keys as baskets, requires one type
     * for all, opens a panel in recording mode with bssMap set to the map, and blocks on the
     * dialog. Off the event thread it runs itself with invokeAndWait and ignores its exceptions.
     * The result is true only when both WaveData and OrderData were stored, which needs an
     * accepted confirmation or preview.
     */
    public static boolean displayDialog(final HashMap boss) {// key = basket, value = symbol list
        if (SwingUtilities.isEventDispatchThread()) {
            resultantWaveData = null;
            resultantOrderData = null;
            List l = new ArrayList(boss.size());
            for (Iterator i = boss.keySet().iterator(); i.hasNext();) {
                l.add(i.next());
            }
            // Empty input throws RuntimeException; called off the event thread, it is swallowed
            // and false is returned because the results were already cleared.
            if (l.size() == 0) {
                throw new RuntimeException("Basket list is empty.");
            }
            String id;
            if (l.size() > 1) {
                ListIterator li = l.listIterator();
                id = ((Basket) li.next()).getBasketType();
                while (li.hasNext()) {
                    if (!id.equals(((Basket) li.next()).getBasketType())) {
                        throw new RuntimeException("All baskets must be of the same type.");
                    }
                }
            } else {
                id = ((Basket) l.get(0)).getBasketType();
            }
            // Basket type "2" opens the panel in index mode.
            BasketExecutionPanel panel = new BasketExecutionPanel(ZConnection.getInstance(), "2".equals(id));
            panel.setDisplayedByAlgorithm(true);
            panel.setFields(new Vector(l));
            try {
                // Set after setFields, which does not use the map, and before showDialog so that
                // it keeps bssMap; both are cleared in finally.
                panel.usingBSSMap = true;
                panel.bssMap = boss;
                panel.showDialog(MainPTSFrame.getInstance(), "Create Wave");
            } finally {
                panel.usingBSSMap = false;
                panel.bssMap = null;
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        displayDialog(boss);
                    }
                });
            } catch (InvocationTargetException e) {
                // Should never happen
            } catch (InterruptedException e) {
                // Should never happen
            }
        }
        return BasketExecutionPanel.resultantWaveData != null && resultantOrderData != null;
    }

    /**
     * Single-basket form of displayDialog(List).
     */
    public static boolean displayDialog(final Basket basket) {
        List l = new ArrayList(1);
        l.add(basket);
        return BasketExecutionPanel.displayDialog(l);
    }

    /**
     * Same flow as displayDialog(HashMap) but without a symbol filter, so whole baskets are used.
     */
    public static boolean displayDialog(final List baskets) {
        if (SwingUtilities.isEventDispatchThread()) {
            resultantWaveData = null;
            resultantOrderData = null;
            if (baskets.size() == 0) {
                throw new RuntimeException("Basket list is empty.");
            }
            String id;
            if (baskets.size() > 1) {
                ListIterator li = baskets.listIterator();
                id = ((Basket) li.next()).getBasketType();
                while (li.hasNext()) {
                    if (!id.equals(((Basket) li.next()).getBasketType())) {
                        throw new RuntimeException("All baskets must be of the same type.");
                    }
                }
            } else {
                id = ((Basket) baskets.get(0)).getBasketType();
            }
            BasketExecutionPanel panel = new BasketExecutionPanel(ZConnection.getInstance(), "2".equals(id));
            panel.setDisplayedByAlgorithm(true);
            panel.setFields(new Vector(baskets));
            panel.showDialog(MainPTSFrame.getInstance(), "Basket Execution Dialog");
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        displayDialog(baskets);
                    }
                });
            } catch (InvocationTargetException e) {
                // Should never happen
            } catch (InterruptedException e) {
                // Should never happen
            }
        }
        return BasketExecutionPanel.resultantWaveData != null && resultantOrderData != null;
    }

    /**
     * Last recorded wave data, or null when none was stored.
     */
    public static WaveData getWaveData() {
        return resultantWaveData;
    }

    public static OrderData getOrderData() {
        return resultantOrderData;
    }

    /**
     * Runs the execution or preview off the event dispatch thread.
     */
    final void executeOrPreviewWave() {
        // On the event thread it starts a worker thread that calls back in, then returns, so
        // dialogs requested through invokeAndWait can run while the work waits. The worker checks
        // destinations and fields, captures algorithm values when All US routes to Algorithm,
        // saves choices to static fields, and executes. finally hides the wait indicator and
        // re-enables the buttons on the event thread.
        if (EventQueue.isDispatchThread()) {
            executionThread = new Thread("Basket Execution ") {
                public void run() {
                    executeOrPreviewWave();
                }
            };
            executionThread.start();
            return;
        }
        try {
            pleaseWaitController.show();
            if (!checkDestinationStatus()) {
                return;
            }

            if (!validateFields()) {
                return;
            }
            String whichOne = (String)bepcAllUS.ordRouteBox.getSelectedItem();
            String dest = (String) bepcAllUS.ordRouteControlBox.getSelectedItem();
            if (dest.equals("Algorithm")) {
                try {
                    algorithmSide = (String) sideBox.getSelectedItem();
                    if ("SELL".equals(algorithmSide)) {
                        algorithmSide = "2";
                    } else {
                        algorithmSide = "1";
                    }
                    String qty = bepcChildArray[0].quantityField.getText();
                    if(qty != null && !qty.equals("")) {
                        algorithmQuantity = Float.parseFloat(bepcChildArray[0].quantityField.getText());
                    } else {
                        algorithmQuantity = 0;
                    }

                    algorithmRound = bepcChildArray[0].ordRoundBox.getSelectedIndex();
                    algorithmPegType = bepcChildArray[0].peggingBox.getSelectedIndex();
                    // Peg type index 2 is sent as 3.
                    if(2 == algorithmPegType) algorithmPegType = 3;
                    algorithmPegDelta = 0; algorithmDisplayQty = 0; algorithmDiscretionDist = 0; algorithmMinQty = 0;
                    if(!bepcChildArray[0].pegDifField.getText().equals(""))
                        algorithmPegDelta = Double.parseDouble(bepcChildArray[0].pegDifField.getText());
                    if(!bepcChildArray[0].displayQtyField.getText().equals(""))
                        algorithmDisplayQty = Long.parseLong(bepcChildArray[0].displayQtyField.getText());
                    if(!bepcChildArray[0].descrDistanceField.getText().equals(""))
                        algorithmDiscretionDist = Double.parseDouble(bepcChildArray[0].descrDistanceField.getText());
                    if(!bepcChildArray[0].minSizeField.getText().equals(""))
                        algorithmMinQty = Long.parseLong(bepcChildArray[0].minSizeField.getText());
                    algorithmExecOpt = getAlgorithmExecOpt();
                    algorithmQuantityOpt = getAlgorithmQuantityOpt();
                } catch (Exception e) {
                    Log.error("BasketExecutionPanel", "actionPerformed", e);
                    setMessage("Invalid value for algorithm options.");
                    return;
                }
            }
                // Choices are saved before execute, so the next dialog restores them even if
                // execution is later declined.
                for(int i = 0; i < 4; i++) {
                   routingDest[i][0] = bepcChildArray[i].ordRouteControlBox.getSelectedItem();
                   routingDest[i][1] = bepcChildArray[i].ordRouteBox.getSelectedItem();
                }
                comboPersist[0] = bepcChildArray[0].ordQuanTypeBox.getSelectedItem();
                comboPersist[1] = bepcChildArray[0].ordFromWhereBox.getSelectedItem();
                comboPersist[2] = bepcChildArray[0].ordRoundBox.getSelectedItem();
                comboPersist[3] = bepcChildArray[0].indexQuanTypeBox.getSelectedItem();
                comboPersist[4] = bepcChildArray[0].orderTypeBox.getSelectedItem();
                comboPersist[5] = bepcChildArray[0].buyPricePanel.quoteFieldsBox.getSelectedItem();
                comboPersist[6] = bepcChildArray[0].sellPricePanel.quoteFieldsBox.getSelectedItem();
                persistCombo[0] = sideBox.getSelectedIndex();
                persistCombo[1] = timeInForceCombo.getSelectedIndex();
                storeSelectedRoute(dest, whichOne);
                Log.notice("basketExecPanel", "executeOrPreviewWave", "Start WaveExec");
                execute(dest, whichOne);
                Log.notice("basketExecPanel", "executeOrPreviewWave", "End WaveExec");
        } finally {
            pleaseWaitController.hide();
            executionThread = null;
            // Buttons are re-enabled through invokeLater because Swing components are updated on
            // the event thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    executionButton.setEnabled(true);
                    previewButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Cancel is ignored while work runs; otherwise the dialog closes.
     */
    final void handleCancelButton() {
        if (pleaseWaitController.isWaiting()) {
            return;
        }
        hideDialog();
    }

    /**
     * Re-applies the side box enablement from isSingleSided after saved settings are restored, so
     * mixed-side sets keep the box disabled.
     */
    public void dialogStateRestored() {
        sideBox.setEnabled(isSingleSided);
    }

}

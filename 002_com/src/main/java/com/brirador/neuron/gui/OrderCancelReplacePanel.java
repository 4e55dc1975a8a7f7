/*
 * Lets a user edit an existing order ticket and send a cancel/replace for it. The constructors
 * build, lay out and key-bind the Swing components, optionally attaching a broker algorithm panel
 * rebuilt from the ticket's last replace. replaceOrder then fills the fields from a ticket, and
 * showDialog puts the panel in a modal dialog. The Replace, Join Bid and Join Ask actions all run
 * sendOrderReplace, which chains extractReplaceData, validate, the target-share preference check,
 * broker algorithm validation and a confirmation step. On confirmation a Runnable may edit the
 * basket quantity, calls ticket.replace, and then disposes and resets the dialog. The ticket, the
 * isEdit flag and cachedInputValues are state shared across these steps.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BSSKey;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Security;
import com.brirador.base.TickRuleFactory;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.ccw.generic.util.BrokerStrategiesFacade;
import com.brirador.ccw.generic.util.Utilities;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.NumberSpinnerEditor;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.orderentry.TickSizeSpinnerListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.orders.ReplaceOrderUtil;
import com.brirador.neuron.orders.SpecialOrders;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.Dates;
import com.brirador.utils.format.LabelledNumberFormatter;
import com.brirador.utils.format.PriceFormat;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ColoredButton;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.AldavioJOptionPane;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.ccw.gui.BrokerAlgoPanel;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.library.util.StringUtils;
import com.aldavio.orderentry.data.OrderDataInfo;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.apache.commons.collections.CollectionUtils;

public class OrderCancelReplacePanel extends JComponent
{
   /**
    * Level thresholds kept as ints, so each predicate below is a single integer comparison against
    * the current global level.
    */
   private static final int LOG_FINE = Level.FINE.intValue();
   private static final int LOG_INFO = Level.INFO.intValue();
   private static final int LOG_WARNING = Level.WARNING.intValue();

   public static final String CLASS_NAME = OrderCancelReplacePanel.class.getSimpleName();
   public static final String VERSION = "20070925110916000";

   protected static final String _IN   = ">";
   protected static final String _OUT  = "<";

   private static final boolean JOIN_BID = true;
   private static final boolean JOIN_ASK = false;

   /**
    * Runs once at class load and logs VERSION only when the current level passes the isLogDebug
    * threshold.
    */
   static
   {
      if (isLogDebug())
      {
         Log.info(CLASS_NAME, "static", "VERSION={0}", new String[] {VERSION});
      }
   }

   /**
    * Reads the global level on every call, so the predicates follow level changes made at runtime.
    */
   private static int getLogLevelInt()
   {
      return Log.getLogLevel().intValue();
   }

   /**
    * Each predicate is true when the current level value is at or below the named threshold, that
    * is when messages of that level would pass; the Not variants use a strict comparison instead.
    */
   protected static boolean isLogFine() {return getLogLevelInt() <= LOG_FINE;}
   protected static boolean isLogFineNot() {return getLogLevelInt() <  LOG_FINE;}
   protected static boolean isLogDebug() {return getLogLevelInt() <= 1;}
   protected static boolean isLogDebugNot() {return getLogLevelInt() <  1;}
   protected static boolean isLogInfo() {return getLogLevelInt() <= LOG_INFO;}
   protected static boolean isLogNotice() {return getLogLevelInt() <= 803;}
   protected static boolean isLogWarning() {return getLogLevelInt() <= LOG_WARNING;}
   protected static boolean isLogError() {return getLogLevelInt() <= 905;}
   /**
    * Shared formatter that formatPrice reconfigures (symbol and fraction digits) on every call
    * before formatting, so its settings are never relied on between calls.
    */
   private final PriceFormat priceFormat = new PriceFormat();

   // -------- CONSTANTS --------
   private static final ComponentSettings settings;
   private static final ResourceBundleUtility resourceBundleUtility;

   /**
    * Both helpers use the same "ordercancelreplace" key; settings supplies labels and component
    * defaults, and the resource bundle supplies the dialog titles.
    */
   static
   {
      settings = ComponentSettings.getInstance("ordercancelreplace");
      resourceBundleUtility = ResourceBundleUtility.getInstance("ordercancelreplace");
   }

   /**
    * Card names shared by the label card panel and the content card panel; both panels are always
    * switched to the same name together so each label stays above its matching field.
    */
   private static final String STOP_CARD_NAME = "stop";
   private static final String PEG_CARD_NAME  = "peg";
   private static final String INCREMENT_CARD_NAME = "increment";

   // -------- UI COMPONENTS -------

   private JButton buttonClose;
   private JButton buttonReplace;
   private JButton buttonJoinBid;
   private JButton buttonJoinAsk;

   private FieldsComboBox timeInForceCombo;

   private NumberSpinner displayQtySpinner;
   private NumberSpinner minSizeSpinner;
   private NumberSpinner orderQtySpinner;
   private NumberSpinner pxSpinner;
   private NumberSpinner stopPxSpinner;
   private NumberSpinner discretionDistSpinner;
   private NumberSpinner pegOffsetSpinner;
   private NumberSpinner incrementSpinner;

   private CardLayout  stopPegIncrContentLayout;
   private CardLayout  stopPegIncrLabelLayout;

   private JPanel      centerPanel;

   private JPanel      stopPegIncrContentPanel;
   private JPanel      stopPegIncrLabelPanel;
   private FieldsComboBox  ordTypeCombo;
   private FieldsComboBox  pegTypeCombo;
   private JList       execInstructionBox;
   private JTextField  symbolField;
   private JTextField  execInstField;
   private JTextField  messageField;
   private JButton     execInstButton;
   private JButton     execInstOkButton;
   private JButton     execInstCancelButton;

   private DateField     expireDateField;
   private DateField     expireTimeField;
   private JDialog       dialog;

   /**
    * Set by the ticket constructors or by replaceOrder; most methods dereference it, so after the
    * no-argument constructor replaceOrder must run before any replace or join action.
    */
   private Ticket     ticket;

  /** Panel to hold broker algorithm components **/
   private BrokerAlgoPanel brokerAlgoPanel = new BrokerAlgoPanel();

   /** Broker algorithm name **/
   private String brokerAlgorithmName = "";

   /** Raw values cached after being sent to broker integrated algo dialog **/
   private Map<String, String> cachedInputValues = new HashMap<String, String>();
 
   /** Temporary variable to hold if the order qty is edited **/
   private volatile boolean isEdit =  false;

   /** 
    * Constructor.
    */
   public OrderCancelReplacePanel()
   {
      // The no-argument path leaves ticket null and never adds a broker algorithm component.
      createGUI();
      layoutGUI();   
      registerKeyBindings();
   }

   /** 
    * Creates the panel with the given {@link Ticket} and builds it.
    * <p>
    * Broker algorithm integration is disabled.
    * 
    * @param ticket
    */
   public OrderCancelReplacePanel(Ticket ticket)
   {
      this(ticket, false);
   }

   /** 
    * Creates the panel with the given {@link Ticket} and builds it.
    * <p>
    *
    * @param ticket Ticket to be replaced
    * @param integrateBrokerAtdl true to integrate broker algo dialog; false otherwise.
    */
   public OrderCancelReplacePanel(Ticket ticket, boolean integrateBrokerAtdl)
   {
      // The ticket is assigned first because addBrokerAlgoPanel reads its last replace; layoutGUI
      // has already placed brokerAlgoPanel in the center, so a component added afterwards appears
      // without further layout calls.
      this.ticket = ticket;
      createGUI();
      layoutGUI();
      if (integrateBrokerAtdl)
      {
         addBrokerAlgoPanel();
      }
      registerKeyBindings();
   }

   /**
    * Installs the given {@link Ticket} into the dialog.
    *
    * @param ticket
    */
   public void replaceOrder(Ticket ticket)
   {
      // populateFields resets and fills the values; setEditMode then enables the editable fields
      // and runs updateOrderType, which recomputes the enabled fields and visible card from the
      // combo; setTickLotSize finally sets the spinner steps for the symbol and side.
      this.ticket = ticket;
      populateFields(ticket);
      setEditMode(true);
      setTickLotSize(ticket.getSymbol(), ticket.getSide());
   }

   /**
    * Install this panel into a modal dialog and show it.
    *
    * @param parent Component whose ancestor will be this dialogs owner
    * @param title Dialog title (not used)
    */
   public void showDialog(Component parent, String title)
   {
      // The dialog is kept in a field because ACTION_CLOSE and disposeAndResetGUI dispose it;
      // those paths rely on showDialog having run.
      Frame frame = SwingUtil.getAncestorFrame(parent);
      dialog = new AldavioJDialog(frame, resourceBundleUtility.getTitle("main_dialog"), true);
      dialog.getContentPane().add(this, BorderLayout.CENTER);
      dialog.pack();
      // Caps the height at 700 pixels and keeps the preferred width; for example a preferred size
      // of 520x820 becomes 520x700.
      if (dialog.getPreferredSize().height > 700)
      {
         dialog.setSize(new Dimension(dialog.getPreferredSize().width, 700));
      }
      MultiMonitorUtilities.centerComponent(dialog);
      dialog.setResizable(false);
      // The dialog is modal, so this call returns only once the dialog is closed or disposed.
      dialog.setVisible(true);
   }

   private void setTickLotSize(String symbol, String side){
      
      // Each price-type spinner gets its own TickSizeSpinnerListener and is notified once of the
      // symbol and side.
      TickSizeSpinnerListener listener = new TickSizeSpinnerListener(pxSpinner);
      listener.symbolChanged(symbol, side);
      listener = new TickSizeSpinnerListener(stopPxSpinner);
      listener.symbolChanged(symbol, side);
      listener = new TickSizeSpinnerListener(discretionDistSpinner);
      listener.symbolChanged(symbol, side);
      listener = new TickSizeSpinnerListener(pegOffsetSpinner);
      listener.symbolChanged(symbol, side);
      listener = new TickSizeSpinnerListener(incrementSpinner);
      listener.symbolChanged(symbol, side);
      
      // The three quantity spinners step by the security's lot size; with a lot size of 100 one
      // arrow click moves 500 to 600.
      Security sec = SecurityMaster.getInstance().getSecurity(symbol);
      int lotSize = sec.getLotSize();       
      displayQtySpinner.setStep(lotSize);
      minSizeSpinner.setStep(lotSize);
      orderQtySpinner.setStep(lotSize);
   }
   
   /**
    * Binds Enter to replace and Escape to close.
    */
   private void registerKeyBindings()
   {
      // WHEN_IN_FOCUSED_WINDOW lets Enter and Escape fire from any focused child of the window.
      // They reuse the same Action objects as the buttons, which are already initialized because
      // field initializers run before any constructor body.
      Object replaceKey = "replace";
      Object closeKey = "close";
      KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      ActionMap actionMap = getActionMap();
      inputMap.put(enterKeyStroke, replaceKey);
      actionMap.put(replaceKey, ACTION_REPLACE);
      inputMap.put(escapeKeyStroke, closeKey);
      actionMap.put(closeKey, ACTION_CLOSE);
   }

   private void addBrokerAlgoPanel()
   {
      // Without a ticket there is no last replace to rebuild the broker algorithm from.
      if(ticket == null)
      {
         return;
      }
      
      // tag/value map of the latest replace, including the broker algo UDFs
      Map<String, String> tagValueMap = ReplaceOrderUtil.getLastOrderReplaceTagValueMap(ticket);
      // Kept so getValidInputValues can later tell which inputs the user changed since the
      // algorithm data was loaded.
      cachedInputValues = tagValueMap;  // cache for comparison on update
      
      // Boolean(String) yields true only for the text "true" in any case, so a missing key gives
      // false and the method stops below.
      boolean isIntegratedBrokerAlgorithm = new Boolean(tagValueMap.get(Integer.toString(-399))).booleanValue();
      String brokerXMLFileName = tagValueMap.get(Integer.toString(-263));
      brokerAlgorithmName = tagValueMap.get(Integer.toString(-203));
      
      // The panel is built only when the flag is true and both the XML file name and the algorithm
      // name are non-empty.
      if (!isIntegratedBrokerAlgorithm || StringUtils.nullOrEmpty(brokerXMLFileName) || StringUtils.nullOrEmpty(brokerAlgorithmName))
      {
         return;
      }
      try
      {
         Log.info(CLASS_NAME, "addBrokerAlgoPanel", "dataMap : "+tagValueMap);
         // Keeps only the text after the last platform separator; for "dir/x.xml" with a "/"
         // separator this gives "x.xml", and with no separator lastIndexOf returns -1, so the
         // whole name is kept.
         brokerXMLFileName = brokerXMLFileName.substring(brokerXMLFileName.lastIndexOf(File.separator)+1);
         BrokerStrategyComponent sComp = BrokerStrategiesFacade.getStrategyComponent(brokerXMLFileName, false, true);
         if (sComp == null)
         {
            Log.error(CLASS_NAME, "addBrokerAlgoPanel", "BrokerStrategyComponent was not found for broker algorithm: " + brokerAlgorithmName);
            return;
         }
         
         // The symbol-specific data is built from a one-ticket set, and the string tag keys are
         // converted to Integer for the common map; a non-numeric key throws and ends in the catch
         // below.
         Map<BSSKey, Map<Integer, Object>> bssSpecificMap = Utilities.getBSSSpecificData(Collections.singleton(ticket));
         Map<Integer, Object> commonDataMap = new HashMap<Integer, Object>();
         for (Map.Entry<String, String> mapEntry : tagValueMap.entrySet())
         {
            commonDataMap.put(Integer.parseInt(mapEntry.getKey()), mapEntry.getValue());
         }
         Log.info(CLASS_NAME, "addBrokerAlgoPanel", "About to set orderDataInfo");
         sComp.setData(new OrderDataInfo(bssSpecificMap, commonDataMap));
         Log.info(CLASS_NAME, "addBrokerAlgoPanel", "After setData:"+sComp.getDataInfo().getCommonDataTagValueMap());
         // Recreates the panel if the field has been cleared; otherwise the panel that layoutGUI
         // placed is reused.
         if (brokerAlgoPanel == null)
         {
            brokerAlgoPanel = new BrokerAlgoPanel();
         }
         brokerAlgoPanel.addComponent(sComp);
      } catch (Exception e)
      {
         // Any failure is only logged, and the panel stays without a strategy component, so later
         // code sees no broker component.
         Log.logException(5, e);
      }
   }

   private void createGUI()
   {
      // The card panels are created here because createMainPanel, run from layoutGUI, adds cards
      // to them.
      stopPegIncrLabelLayout = new CardLayout();
      stopPegIncrLabelPanel = new JPanel(stopPegIncrLabelLayout);
      
      stopPegIncrContentLayout = new CardLayout();
      stopPegIncrContentPanel = new JPanel(stopPegIncrContentLayout);

      // Exec Instruction
      execInstField = new JTextField();
      execInstField.setName("Exec Inst");
      execInstField.setEditable(false);
      TextFieldUtilities.addSelectAllFocusListener(execInstField);

      // Exec Instruction popup button
      execInstButton = ButtonUtil.createSmallButton();
      // setAction installs the action's label, so the text is overwritten afterwards with "...".
      execInstButton.setAction(ACTION_EXEC_INST);
      execInstButton.setText("...");

      // Replace Button
      buttonReplace = new JButton(ACTION_REPLACE);
      buttonClose = new JButton(ACTION_CLOSE);      
      
      // Join Bid and Join Ask are colored buttons bound to their own actions; extractReplaceData
      // later tells them apart by comparing the event source with these fields.
      buttonJoinBid = new ColoredButton(Color.GREEN);
      buttonJoinBid.setAction(ACTION_JOIN_BID);
      buttonJoinAsk = new ColoredButton(Color.RED);
      buttonJoinAsk.setAction(ACTION_JOIN_ASK);

      // Display Quntity
      displayQtySpinner = QuantGui.createQuantitySpinner();      
      // Display and minimum quantity accept null; an empty field means "not set" and
      // extractReplaceData sends -1 for it.
      displayQtySpinner.setAllowsNull(true);
      displayQtySpinner.setValue(null);
      settings.initComponent("spinner.maxfloor", displayQtySpinner);
      displayQtySpinner.setName("Max Floor");
      SpinnerUtilities.addSelectAllFocusListener(displayQtySpinner);      
      
      // Min Size
      minSizeSpinner = QuantGui.createQuantitySpinner();
      minSizeSpinner.setAllowsNull(true);
      minSizeSpinner.setValue(null);
      settings.initComponent("spinner.minqty", minSizeSpinner);
      minSizeSpinner.setName("Min Size");
      SpinnerUtilities.addSelectAllFocusListener(minSizeSpinner);      
      
      // Symbol
      symbolField = new JTextField();
      // The symbol is display-only; it is filled by populateFields and never read back.
      symbolField.setEnabled(false);
      symbolField.setName("Symbol");
      TextFieldUtilities.addSelectAllFocusListener(symbolField);      

      // Order Quantity
      orderQtySpinner = QuantGui.createQuantitySpinner();
      settings.initComponent("spinner.orderqty", orderQtySpinner);
      orderQtySpinner.setName("Order Quantity");
      SpinnerUtilities.addSelectAllFocusListener(orderQtySpinner);

      // Order Type Combo Box
      ordTypeCombo = SpecialOrders.createSpecialOrderTypeCombo(settings);
      ordTypeCombo.setName("Order Type");
      // Each change of order type refreshes which fields are enabled and which card is visible.
      ordTypeCombo.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae)
         {
            updateOrderType();
         }});

      pegTypeCombo = new FieldsComboBox(Fields.PEG_TYPE);
      pegTypeCombo.setName("pegType");
      
      // Price
      pxSpinner = NumberSpinner.createPriceSpinner();
      settings.initComponent("spinner.price_replace", pxSpinner);
      pxSpinner.setName("Price");
      SpinnerUtilities.addSelectAllFocusListener(pxSpinner);

      // Stop Price
      stopPxSpinner = NumberSpinner.createPriceSpinner();
      settings.initComponent("spinner.stoppx", stopPxSpinner);
      stopPxSpinner.setName("StopPx");
      // Disabled until updateOrderType finds a stop order type.
      stopPxSpinner.setEnabled(false);      
      SpinnerUtilities.addSelectAllFocusListener(stopPxSpinner);

      // Pegged Increment
      incrementSpinner = NumberSpinner.createPriceSpinner();
      settings.initComponent("spinner.increment", incrementSpinner);
      incrementSpinner.setName("Increment");      
      SpinnerUtilities.addSelectAllFocusListener(incrementSpinner);

      // Peg offset
      pegOffsetSpinner = NumberSpinner.createDoubleSpinner();
      settings.initComponent("spinner.pegoffset", pegOffsetSpinner);
      pegOffsetSpinner.setName("Peg Diff");      
      SpinnerUtilities.addSelectAllFocusListener(pegOffsetSpinner);

      // Discretion Distance
      discretionDistSpinner = NumberSpinner.createDoubleSpinner();
      settings.initComponent("spinner.discretion", discretionDistSpinner);
      discretionDistSpinner.setName("Disc Dist");
      SpinnerUtilities.addSelectAllFocusListener(discretionDistSpinner);

      timeInForceCombo = new FieldsComboBox(Fields.TIMEINFORCE);
      timeInForceCombo.setName("Time In Force");
      
      // Expire Date
      expireDateField = DateField.createDateField();
      expireDateField.setName("Expire Date");
      TextFieldUtilities.addSelectAllFocusListener(expireDateField);

      // Expire Time
      expireTimeField = DateField.createTimeField();      
      expireTimeField.setName("Expire Time");
      TextFieldUtilities.addSelectAllFocusListener(expireTimeField);
      
      // The expire date and time fields are enabled only while the raw time in force value is "6",
      // the same value that makes extractReplaceData read the expire time.
      timeInForceCombo.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae)
         {
            boolean enabled = false;
            if ("6".equals(timeInForceCombo.getSelectedValue()))
            {
               enabled = true;
            }
            expireDateField.setEnabled(enabled);
            expireTimeField.setEnabled(enabled);
         }
      });

      // Message Field
      messageField = new JTextField();
      // Starts disabled; setEditMode(true) enables it once a ticket is installed.
      messageField.setEnabled(false);
      messageField.setName("Message");
      TextFieldUtilities.addSelectAllFocusListener(messageField);      
   }

   private void layoutGUI()
   {
      // Small gaps and a border with no bottom edge around the whole panel.
      setLayout(new BorderLayout(2,3));
      setBorder(BorderFactory.createEmptyBorder(2,2,0,2));

      centerPanel = new JPanel(new BorderLayout(0,2));
      centerPanel.add(createMainPanel(), BorderLayout.NORTH);

      // layout all buttons on the panel

      LayoutUtilities.normalizeWidths(new JComponent[] {buttonReplace, buttonClose, buttonJoinBid, buttonJoinAsk});

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(buttonJoinBid);
      buttonPanel.add(buttonJoinAsk);
      buttonPanel.add(buttonReplace);
      buttonPanel.add(buttonClose);
      
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(buttonPanel, BorderLayout.EAST);
      centerPanel.add(panel, BorderLayout.SOUTH);
      // Fills the center only when addBrokerAlgoPanel adds a strategy component; otherwise it
      // holds nothing.
      centerPanel.add(brokerAlgoPanel, BorderLayout.CENTER);

      add(centerPanel, BorderLayout.CENTER);

   }

   private JPanel createMessagePanel()
   {
      // One label and the message field laid out by the shared compact grid helper; the panel
      // itself is returned and placed in the center of the main wrapper.
      JPanel panel = new JPanel(new SpringLayout());
      panel.add(settings.createLabel("message"));
      panel.add(messageField);
      LayoutUtilities.makeCompactGrid(panel, 1);
      JPanel wrapperPanel = new JPanel(new BorderLayout());
      wrapperPanel.add(panel, BorderLayout.NORTH);
      return panel;
   }

   private JPanel createMainPanel()
   {
      // Three labels and three fields are each registered under the same card names, so one show
      // call per panel keeps label and field in step.
      JLabel pegToLabel = settings.createLabel("peg_offset");
      JLabel incrementLabel = settings.createLabel("increment");
      JLabel stopPxLabel = settings.createLabel(STOP_CARD_NAME);
      this.stopPegIncrLabelPanel.add(STOP_CARD_NAME, createWrapperPanel(stopPxLabel));
      this.stopPegIncrLabelPanel.add(PEG_CARD_NAME, createWrapperPanel(pegToLabel));
      this.stopPegIncrLabelPanel.add(INCREMENT_CARD_NAME, createWrapperPanel(incrementLabel));
      
      this.stopPegIncrContentPanel.add(STOP_CARD_NAME, createWrapperPanel(stopPxSpinner));
      this.stopPegIncrContentPanel.add(PEG_CARD_NAME, createWrapperPanel(pegOffsetSpinner));
      this.stopPegIncrContentPanel.add(INCREMENT_CARD_NAME, createWrapperPanel(incrementSpinner));

      // Read-only exec instruction text with the "..." picker button to its right.
      JPanel execInstPanel = new JPanel(new BorderLayout(2, 0));
      execInstPanel.add(execInstField, BorderLayout.CENTER);
      execInstPanel.add(execInstButton, BorderLayout.EAST);

      // Components go in row by row, six per row: header labels, their fields, a second label row
      // and its fields; any insertion must keep this order and count so labels stay above their
      // fields.
      JPanel mainPanel = new JPanel(new SpringLayout());

      //Main Panel Grid - header row
      mainPanel.add(settings.createLabel("shares"));
      mainPanel.add(settings.createLabel("order_type"));
      mainPanel.add(settings.createLabel("price"));
      mainPanel.add(stopPegIncrLabelPanel);
      mainPanel.add(settings.createLabel("peg_type"));
      mainPanel.add(settings.createLabel("time_in_force"));
      
      // field row
      mainPanel.add(orderQtySpinner);
      mainPanel.add(ordTypeCombo);
      mainPanel.add(pxSpinner);
      mainPanel.add(stopPegIncrContentPanel);
      mainPanel.add(pegTypeCombo);
      mainPanel.add(timeInForceCombo);

      // label row
      mainPanel.add(settings.createLabel("display_quantity"));
      mainPanel.add(settings.createLabel("discretion"));
      mainPanel.add(settings.createLabel("minimum_size"));
      mainPanel.add(settings.createLabel("exec_instr"));
      mainPanel.add(settings.createLabel("expire_time"));
      mainPanel.add(settings.createLabel("expire_date"));

      // field row
      mainPanel.add(displayQtySpinner);
      mainPanel.add(discretionDistSpinner);
      mainPanel.add(minSizeSpinner);
      mainPanel.add(execInstPanel);
      mainPanel.add(expireTimeField);
      mainPanel.add(expireDateField);

      LayoutUtilities.makeCompactGrid(mainPanel, 6);
      
      JPanel wrapperPanel = new JPanel(new BorderLayout());
      wrapperPanel.add(mainPanel, BorderLayout.NORTH);
      wrapperPanel.add(createMessagePanel(), BorderLayout.CENTER);
      return wrapperPanel;
   }
   
   /**
    * Wraps the given component in the center of a new panel.
    * 
    * @param comp
    * @return the wrapping panel
    */
   private static JPanel createWrapperPanel(JComponent comp)
   {
      // Gives a component a panel of its own so it can serve as one card.
      JPanel p = new JPanel(new BorderLayout());   
      p.add(comp, BorderLayout.CENTER);
      return p;
   }

   private void selectExecInst()
   {
      // Dialog for selecting the Exec Instructions
      final JDialog execInstDialog = new AldavioJDialog(MainPTSFrame.getInstance(),
         resourceBundleUtility.getTitle("execinst_dialog"), true);
      Container contentPane = execInstDialog.getContentPane();
      contentPane.setLayout(new BorderLayout());

      // Replace - Multiple List Selection
      execInstructionBox = new JList(Fields.EXECINST_DISPLAY);
      JScrollPane pane = new JScrollPane(execInstructionBox);
      LayoutUtilities.configureScrollPaneHeight(pane, execInstructionBox, 8);
      contentPane.add(pane, BorderLayout.CENTER);

      // Buttons : OK and cancel
      execInstOkButton = ButtonUtil.createConfirmButton();
      execInstCancelButton = ButtonUtil.createCancelButton();
      execInstOkButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // OK replaces the field text with the codes of the selected items; Cancel leaves the
            // field unchanged.
            String execInstructionString = setExecInstructions(execInstructionBox.getSelectedIndices());
            execInstField.setText(execInstructionString);
            execInstDialog.dispose();
         }
      });

      execInstCancelButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            execInstDialog.dispose();
         }
      });

      JPanel buttonPanel = new JPanel();
      buttonPanel.add(execInstOkButton);
      buttonPanel.add(execInstCancelButton);
      contentPane.add(buttonPanel, BorderLayout.SOUTH);

      execInstDialog.pack();
      MultiMonitorUtilities.centerComponent(execInstDialog);
      execInstDialog.setVisible(true);
   }

   /**
    * @param instructions indices of the selected fields 
    * @return the selected exec instruction codes separated by spaces
    */
   private String setExecInstructions(int[] instructions)
   {
      // Joins the first column of each selected EXECINST row with single spaces; indices [0, 2]
      // give "<code0> <code2>", and an empty selection gives "".
      int size = instructions.length;

      if (size == 0)
      {
         return "";
      }

      StringBuffer temp = new StringBuffer();
      // All but the last code get a trailing space, and the last is appended alone, so the result
      // has no trailing space.
      for (int i = 0; i < size - 1; i++)
      {
         temp.append(Fields.EXECINST[instructions[i]][0]);
         temp.append(" ");                   
      }
      temp.append(Fields.EXECINST[instructions[size - 1]][0]);
      return temp.toString();
  }   

   private void configureSpinners(String symbol)
   {
      // configure tick size
      double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
      int decimalPlaces = TickRuleFactory.getTickRule().getNumOfDecimals(tickSize);
      NumberFormat format = NumberFormat.getNumberInstance();
      format.setGroupingUsed(true);
      format.setMinimumFractionDigits(1);
      format.setMaximumFractionDigits(decimalPlaces);
      NumberFormatter formatter = new LabelledNumberFormatter(format);

      formatter.setValueClass(Double.class);

      // The price and stop price spinners keep their formatters and only swap in a symbol-specific
      // PriceFormat, while the discretion and peg offset spinners get the new formatter itself.
      PriceFormat priceFormat = getPriceFormat(symbol);
      NumberSpinnerEditor pxEditor = pxSpinner.getNumberEditor();
      NumberFormatter pxFormatter = (NumberFormatter) pxEditor.getTextField().getFormatter();
      pxFormatter.setFormat(priceFormat);

      NumberSpinnerEditor stopPxEditor = stopPxSpinner.getNumberEditor();
      NumberFormatter stopPxFormatter = (NumberFormatter) stopPxEditor.getTextField().getFormatter();
      stopPxFormatter.setFormat(priceFormat);

      // A single formatter instance is shared by both spinners.
      discretionDistSpinner.getNumberEditor().setFormatter(formatter);
      pegOffsetSpinner.getNumberEditor().setFormatter(formatter);
      
   }
   
   /**
    * Returns a suitable PriceFormat for the given symbol.
    * 
    * @param symbol
    * @return
    */
   private PriceFormat getPriceFormat(String symbol) {
      return new PriceFormat(symbol);
   }

   /**
    * Counts the decimal places of the given value.
    * <p>
    * For example: returns 2 for 1.25 and 0 for 12345.000.
    *
    * @param value - the value of a number which display is of interest
    * @return the number of decimal places
    * @deprecated
    */
   @Deprecated
   private int getDecimalPlaces(double value)
   {
      // Multiplies by ten until no fraction remains; 1.25 becomes 12.5 and then 125, giving 2, and
      // 12345.0 gives 0 at once.
      int decimalPlaces = 0;
      while (value%1 != 0)
      {
         decimalPlaces++;
         value *= 10;
      }
      return decimalPlaces;
   }   
   
   private void populateFields(Ticket ticket)
   {
      // Resets first so any field not filled below keeps its default instead of the previous
      // ticket's value.
      resetGUI();
      
      configureSpinners(ticket.getSymbol());
      ZOrder order = ticket.getOrder();

      // A negative display quantity leaves the spinner empty, matching the -1 that
      // extractReplaceData sends for an empty field.
      if (Quant.greaterEquals(ticket.getDisplayQuantity(), 0.0d))
      {
         displayQtySpinner.setValue(new Double(ticket.getDisplayQuantity()));
      }

      // Only a positive discretion offset is shown; otherwise the reset value of 0 stays.
      if (ticket.getDiscretionOffset() > 0)
      {
         discretionDistSpinner.setValue(new Double(ticket.getDiscretionOffset()));
      }

      if (Quant.greaterEquals(ticket.getMinQuantity(), 0.0d))
      {
         minSizeSpinner.setValue(new Double(ticket.getMinQuantity()));
      }

      // show stop if this is a STP order
      if (ticket.getStopPx() > 0)
      {
         stopPxSpinner.setValue(new Double(ticket.getStopPx()));
      }

      // populate peg fields if this is a P order
      if ("P".equals(ticket.getOrdType()))
      {
         // A zero peg difference leaves the offset at its reset value; for non-peg types the stop
         // card is shown and the offset is forced to 0. setEditMode later runs updateOrderType,
         // which may switch the cards again based on the combo selection.
         if (ticket.PegDiffValue != 0.0d)
         {
            pegOffsetSpinner.setValue(new Double(ticket.PegDiffValue));
         }
         stopPegIncrLabelLayout.show(stopPegIncrLabelPanel, PEG_CARD_NAME);
         stopPegIncrContentLayout.show(stopPegIncrContentPanel, PEG_CARD_NAME);         
      }
      else
      {
         stopPegIncrLabelLayout.show(stopPegIncrLabelPanel, STOP_CARD_NAME);
         stopPegIncrContentLayout.show(stopPegIncrContentPanel, STOP_CARD_NAME);

         pegOffsetSpinner.setValue(new Double(0.0d));
      }
      
      
      execInstField.setText(ticket.getExecInst());
      symbolField.setText(order.getSymbolWithSuffix());

      OrderReplace latestOrderReplace = ticket.getLatestOrderReplace();
      // Shows the text of the latest replace when there is one, and otherwise the original order's
      // text.
      messageField.setText((latestOrderReplace == null ? order.Text : latestOrderReplace.Text));

      Double ticketOrderQty = new Double(ticket.getOrderQuantity());
      orderQtySpinner.setValue(ticketOrderQty);
      // The combo is selected by display string, converted from the ticket's raw order type.
      ordTypeCombo.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE, ticket.getOrdType()));
      pxSpinner.setValue(new Double(ticket.getOrderPrice()));
      
      timeInForceCombo.setSelectedValue(Fields.getDisplay(Fields.TIMEINFORCE, ticket.getTimeInForce()));
      String expireTime = ticket.getExpireTime();
      // The FIX UTC timestamp is parsed once and the same Date goes into both the date and the
      // time field.
      if (expireTime != null && expireTime.trim().length() > 0)
      {
         Date date = Dates.parseFixUtcTimestamp(expireTime);
         expireDateField.setValue(date);
         expireTimeField.setValue(date);         
      }

      // Builds the summary border last, once all fields hold the ticket's values.
      populateSummary(ticket, order);
   }
   
   private String formatPrice(double price, String symbol)
   {
      // Minimum and maximum fraction digits are set to the same value, so if the tick rule returns
      // 2 for a symbol, 10.5 formats as "10.50".
      int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(price, symbol);
      priceFormat.setSymbol(symbol);
      priceFormat.setMaximumFractionDigits(limitFrac);
      priceFormat.setMinimumFractionDigits(limitFrac);
      return priceFormat.format(price);
   }
   
   private void setHeader()
   {
      // Rebuilds the summary from the current ticket; used after validation errors so the header
      // reflects the ticket again.
      populateSummary(ticket, ticket.getOrder());
   }

   /**
    * Shows an order summary as the title of the center panel.
    */
   private void populateSummary(Ticket ticket, ZOrder order)
   {
      // Builds a one-line summary such as "<side> 500 ABC @ LMT 10.50 - Executed: 200 Leaves:
      // 300", with the symbol upper-cased, and sets it as the center panel's titled border.
      String ordType = ticket.getOrdType();
      OrderReplace latestOrderReplace = ticket.getLatestOrderReplace();
      
      StringBuffer buf = new StringBuffer();

      // side
      buf.append(Fields.getDisplay(Fields.SIDE, order.getSide())+" ");

      // qty
      buf.append(Quant.getDisplayQuantityInString(ticket.getOrderQuantity()));

      // symbol
      buf.append(" "+order.getSymbolWithSuffix().toUpperCase());

      if (ZOrder.isMarket(ordType))
      {
         buf.append(" @ Market");
      }
      else if (ZOrder.isLimit(ordType))
      {
         // A limit order shows the price of the latest replace when there is one, and otherwise
         // the original order's price.
         double prx = (latestOrderReplace != null ? ((OrderMessage) latestOrderReplace).getPrice() : order.getPrice());
         buf.append(" @ LMT ").append(formatPrice(prx, order.getSymbolWithSuffix()));
      }
      else if (ZOrder.isStop(ordType))
      {
         // A stop order shows the stop price from the original order, not from a replace.
         buf.append(" " + formatPrice(order.StopPx, order.getSymbolWithSuffix()));
      }
      else if (ordType.equals("P"))
      {
         // A pegged order shows its peg selection plus a signed difference; -0.05 is appended as "
         // - 0.05", and a zero difference adds nothing.
         buf.append(" Pegged to ");
         buf.append(Fields.getDisplay(Fields.PEGINST,String.valueOf(order.PegSelectionIndex)));
         double diff = order.PegDifference;
         if (diff > 0)
         {
            buf.append(" + "+String.valueOf(diff));
         }
         else if (diff < 0)
         {
            buf.append(" - "+String.valueOf(-diff));
         }
      }

      double cumQty = ticket.getCumQuantity();
      // Executed and leaves quantities appear only after something has executed.
      if (Quant.greater(cumQty, 0.0d))
      {
         buf.append(" - Executed: ");
         buf.append(Quant.getDisplayQuantityInString(cumQty));

         buf.append(" Leaves: ");
         buf.append(Quant.getDisplayQuantityInString(ticket.getLeavesQuantity()));
      }

      // add as title
      LayoutUtilities.addTitledBorder(centerPanel, buf.toString());
   }

   private void resetGUI()
   {
      // Display and minimum quantity go back to null ("not set") and the rest to zero or the first
      // combo entry. Selecting index 0 fires the order type listener, and setEditMode later
      // re-enables the type-dependent fields that apply.
      discretionDistSpinner.setValue(new Double(0.0d));
      execInstField.setText("");
      messageField.setText("");;
      expireDateField.setValue(null);
      expireTimeField.setValue(null);
      displayQtySpinner.setValue(null);
      minSizeSpinner.setValue(null);
      stopPxSpinner.setValue(new Double(0.0d));
      orderQtySpinner.setValue(new Double(0.0d));
      ordTypeCombo.setSelectedIndex(0);
      pegOffsetSpinner.setEnabled(false);
      pegOffsetSpinner.setValue(new Double(0.0d));
      stopPxSpinner.setEnabled(false);
      timeInForceCombo.setSelectedIndex(0);
   }

   /**
    * The listed fields follow the mode directly, while the price, stop, increment, discretion and
    * peg controls are recomputed by updateOrderType from the selected order type.
    */
   private void setEditMode(boolean mode)
   {
      execInstButton.setEnabled(mode);
      displayQtySpinner.setEnabled(mode);
      symbolField.setEditable(mode);
      orderQtySpinner.setEnabled(mode);
      ordTypeCombo.setEnabled(mode);
      updateOrderType();
      timeInForceCombo.setEnabled(mode);
      expireDateField.setEditable(mode);
      expireTimeField.setEditable(mode);
      messageField.setEnabled(mode);
   }

   /**
    * Build a ReplaceData instance based on the current state of the GUI.
    *
    * @return ReplaceData
    */
   private ReplaceData extractReplaceData(Object source)
   {
      // Builds the replace request from the fields and collects an error for each missing required
      // value. If any are found it shows them, refreshes the header and returns null, which stops
      // sendOrderReplace.
      ReplaceData rd = new ReplaceData();
      ArrayList<String> errorList = new ArrayList<String>();
      
      String pwOrderType = ordTypeCombo.getSelectedValue();
      String fixOrderType = SpecialOrders.getFixOrderType(pwOrderType);
      SpecialOrders.SpecialOrder specialOrder = SpecialOrders.getSpecialOrderByStorageValue(pwOrderType);

      rd.setSide(ticket.getSide());
      rd.setDestinationOption(ReplaceData.DEST_OPTION_CURRENT);
      rd.setDiscretionDistance(discretionDistSpinner.getDoubleValue());

      // time in force
      if (timeInForceCombo.getSelectedIndex() == -1)
      {
         rd.setTimeInForce("0");
      }
      else
      {
         // Get the raw value and set it
         String tif = timeInForceCombo.getSelectedValue();
         rd.setTimeInForce(tif);
         // if really requiring GTD, extract expire time
         if ("6".equals(tif))
         {
            // The expire time is read only for this value, which the code marks as GTD; other
            // values leave it unset.
            extractExpireTime(rd);
         }
      }

      // Display QTY
      Number number = displayQtySpinner.getNumberValue();
      Log.debug(getClass().getName(), "extractReplaceData", "Display Qty: " + number);
      
      // An empty display quantity is sent as -1, meaning no display quantity.
      if (number == null)
      {
         Log.debug(getClass().getName(), "extractReplaceData", "Display Qty : null");
         rd.setDisplayQuantity(-1);
      }
      else
      {
         Log.debug(getClass().getName(), "extractReplaceData", "Display Qty : "+number.doubleValue());
         rd.setDisplayQuantity(number.doubleValue());
      }
      
      // MIN Qty
      number = minSizeSpinner.getNumberValue();
      if (number == null)
      {
         Log.debug(getClass().getName(), "extractReplaceData", "Min Qty : null");
         // An empty minimum quantity is likewise sent as -1.
         rd.setMinQuantity(-1);
      }
      else
      {
         Log.debug(getClass().getName(), "extractReplaceData", "Display Qty : "+number.longValue());
         rd.setMinQuantity(number.doubleValue());
      }
      
      // order Qty
      number = orderQtySpinner.getNumberValue();
      if (number == null)
      {
         errorList.add(ErrorMessages.getMessage("ordercancelreplace.shares_required_field"));
      }
      else
      {
         // The quantity is set only when it differs from the ticket's under Quant.equals; an
         // unchanged quantity is not written.
         double qty = number.doubleValue();
         if (!Quant.equals(qty, ticket.getOrderQuantity()))
         {
             rd.setOrderQuantity(qty);
         }
      }

      // The exec instructions and message are always sent; the message goes under user-defined key
      // 58, the same key getInputValuesForBrokerAlgo uses for it.
      rd.setExecInst(execInstField.getText());
      rd.setUserDefinedField(58, messageField.getText());

      // Sources are compared by identity. A join button replaces the combo's type and price with a
      // join at the quote, and Enter reaches the final branch because its event source is this
      // panel, not a button.
      if (source == buttonJoinBid)
      {
         setJoinValues(rd, JOIN_BID);
      }
      else if (source == buttonJoinAsk)
      {
         setJoinValues(rd, JOIN_ASK);
      }
      else
      {
         rd.setOrderType(fixOrderType);

         // Type "3" needs only a stop price.
         if ("3".equals(fixOrderType))
         {
            number = stopPxSpinner.getNumberValue();
            if (number == null)
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.stop_required_field"));
            }
            else
            {
               rd.setStopPrice(number.doubleValue());
            }
         }
         else if ("4".equals(fixOrderType))
         {
            // Type "4" needs both a stop price and a price; validate later checks how the two
            // relate.
            number = stopPxSpinner.getNumberValue();
            if (number == null)
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.stop_required_field"));
            }
            else
            {
               rd.setStopPrice(number.doubleValue());
            }

            rd.setPriceType(24);
            number = pxSpinner.getNumberValue();
            if (number == null)
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.price_required_field"));
            }
            else
            {
               rd.setPriceDelta(number.doubleValue());
            }            
         }
         else if (ZOrder.isLimit(fixOrderType) || "I".equals(fixOrderType))
         {
            // Limit types and type "I" need a price.
            rd.setPriceType(24);
            number = pxSpinner.getNumberValue();
            if (number == null)
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.price_required_field"));
            }            
            else
            {
               rd.setPriceDelta(number.doubleValue());
            }
         }
         else // other order types are via overloading
         {
            // overloading order incrementSpinner field
            SpecialOrders.setReplaceFields(ticket.getSymbol(), ordTypeCombo.getSelectedValue(), rd, incrementSpinner.getDoubleValue());
            
            // Pegged orders
            if (isPegged(fixOrderType))
            {
               // Pegged types (storage value starting with "P") send the peg selection index from
               // the peg type combo, a price only for the pegged-limit special order, and always
               // the peg offset.
               String pegTypeStr = pegTypeCombo.getSelectedValue();
               int pegType = Fields.getPegSelectionIndex(pegTypeStr);
               rd.setPegType(pegType);

               if (SpecialOrders.PEGGED_LIMIT == specialOrder)
               {
                  number = pxSpinner.getNumberValue();
                  if (number == null) // validate input
                  {
                     errorList.add(ErrorMessages.getMessage("ordercancelreplace.price_required_field"));
                  }
                  else
                  {
                     rd.setPriceDelta(number.doubleValue());
                  }
               }

               rd.setPegDifference(pegOffsetSpinner.getDoubleValue());
            }
         }
      }
      
      // If errors exist up until this point then we should never pop up the broker algo dialog
      if (errorList.size()>0)
      {
         // Errors found here stop the flow before any broker algorithm or confirmation step.
         ErrorMessages.showErrorListByKey(errorList, "ordercancelreplace.validation");
         setHeader();
         return null;
      }
      
      return rd;
   }

   private void setJoinValues(ReplaceData rd, boolean bid)
   {
      // A join always becomes order type "2" with price type 24, priced at the current bid or ask
      // for the ticket's symbol.
      rd.setOrderType("2");
      rd.setPriceType(24);

      Quote quote = QuoteProvider.getQuote(ticket.getSymbol());
      double pxDelta = (bid?quote.getBid():quote.getAsk());
      
      // A zero quote price passes through here; validate reports it as a missing quote.
      rd.setPriceDelta(pxDelta);
   }

   private void extractExpireTime(ReplaceData rd)
   {
      // Both fields empty leaves the expire time unset. Otherwise a missing time uses
      // Dates.getExpireTimeDefault and a missing date uses today; for example a date with no time
      // becomes that date at the default time, formatted as a FIX UTC timestamp.
      Date expireDate = expireDateField.getDateValue();
      Date expireTime = expireTimeField.getDateValue();

      if (expireDate == null && expireTime == null)
      {
         return;
      }

      // no expire time set: use the default expire time
      if (expireTime == null)
      {
         expireTime = Dates.getExpireTimeDefault();
      }

      // no expire date set: use today
      if (expireDate == null)
      {
         expireDate = new Date();
      }

      Date mergedDate = Dates.mergeDateAndTime(expireDate, expireTime);
      rd.setExpireTime(Dates.formatFixUtcTimestamp(mergedDate));
   }

   /**
    * Extract user defined field values from broker algo panel, if any
    * Also set the broker algo name and flag accordingly
    */
   private void extractUserDefinedfields(ReplaceData rd)
   {
      // Copies the broker panel's user-defined fields when it returns any, then adds the algorithm
      // name and a true flag under the same keys that addBrokerAlgoPanel reads them from, so the
      // next replace can rebuild the panel.
      UserDefinedFields udfs = brokerAlgoPanel.getUserDefinedFields();
      if (udfs != null)
      {
        Map<Integer, String> udfMap = udfs.toMap();
        for (Map.Entry<Integer, String> udf : udfMap.entrySet())
        {
          rd.setUserDefinedField(udf.getKey().intValue(), udf.getValue());
        }
        rd.setUserDefinedField(-203, brokerAlgorithmName);
        rd.setUserDefinedField(-399, Boolean.toString(true));
      }
   }

   /**
    * Enables the fields and shows the card matching the selected order type.
    */
   private void updateOrderType()
   {
      // The raw storage value from the combo is checked here, not the FIX type it maps to.
      String pwOrderType = ordTypeCombo.getSelectedValue();
      SpecialOrders.SpecialOrder specialOrder = SpecialOrders.getSpecialOrderByStorageValue(pwOrderType);

      boolean stopPxEnabled = ZOrder.isStop(pwOrderType);
      stopPxSpinner.setEnabled(stopPxEnabled);

      // A price is enabled for pegged-limit special orders and for any type that
      // ZOrder.requiresPrice accepts.
      boolean pxEnabled = SpecialOrders.PEGGED_LIMIT == specialOrder || ZOrder.requiresPrice(pwOrderType);
      pxSpinner.setEnabled(pxEnabled);

      boolean incrementEnabled = specialOrder != null && specialOrder.isIncrementRequired();
      incrementSpinner.setEnabled(incrementEnabled);

      // disc dist is always enabled for non-simple orders
      boolean discrEnabled = specialOrder != null || "2".equals(pwOrderType) || "7".equals(pwOrderType);
      discretionDistSpinner.setEnabled(discrEnabled);

      boolean isPegged = isPegged(pwOrderType);
      pegOffsetSpinner.setEnabled(isPegged);
      pegTypeCombo.setEnabled(isPegged);

      // Card order of precedence: the peg card for pegged types, then the increment card for other
      // special orders, and the stop card for everything else.
      if (isPegged)
      {
         stopPegIncrLabelLayout.show(stopPegIncrLabelPanel, PEG_CARD_NAME);         
         stopPegIncrContentLayout.show(stopPegIncrContentPanel, PEG_CARD_NAME);
         
      }
      else if (specialOrder != null)
      {
         stopPegIncrLabelLayout.show(stopPegIncrLabelPanel, INCREMENT_CARD_NAME);         
         stopPegIncrContentLayout.show(stopPegIncrContentPanel, INCREMENT_CARD_NAME);
      }
      else
      {
         stopPegIncrLabelLayout.show(stopPegIncrLabelPanel, STOP_CARD_NAME);
         stopPegIncrContentLayout.show(stopPegIncrContentPanel, STOP_CARD_NAME);

      }
   }
   

   private static boolean isPegged(String orderType)
   {
      // Null is never pegged; any value starting with "P" counts as pegged.
      return orderType == null ? false : orderType.startsWith("P");
   }

   /**
    * Validates the replace data: quantity against executed quantity, stop/limit price relationship,
    * limit price and join prices.
    * 
    * @param source the component that triggered the replace
    * @param rData all data required to validate
    * @return the list of errors, or null if the data is valid
    */
   private List<String> validate(Object source, ReplaceData rData)
   {
      // Collects every rule failure instead of stopping at the first, refreshes the header when
      // any are found, and returns null only when the data passes.
      ArrayList<String> errorList = new ArrayList<String>();
      if (!rData.isValid())
      {
         errorList.add(rData.getErrorMessage());
      }

      // -- do some basic validation --
      // check to make sure that new size is not larger than executed size
      if (Quant.greater(rData.getOrderQuantity(), 0) && Quant.lessEquals(rData.getOrderQuantity(),ticket.getCumQuantity()))
      {
         errorList.add(ErrorMessages.getMessage("ordercancelreplace.orderqty_exceed_execqty"));
      }

      // stop the prices relationship check
      if ("4".equals(rData.getOrderType()))
      {
         if (ZOrder.isBuy(rData.getSide()))
         {
            if (rData.getPriceDelta() < rData.getStopPrice())
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.bad_buy_stoppx"));
            }
         }
         else
         {
            if (rData.getPriceDelta() > rData.getStopPrice())
            {
               errorList.add(ErrorMessages.getMessage("ordercancelreplace.bad_sell_stoppx"));
            }
         }
      }
      
      String orderType = rData.getOrderType();
      // A limit price of zero or less is refused unless the property file allows zero or negative
      // prices.
      if ( !PropertyFile.getInstance().allowZeroNegativePrice() 
          && ZOrder.isLimit(orderType) && rData.getPriceDelta()<=0)
      {
         errorList.add(ErrorMessages.getMessage("ordercancelreplace.invalid_price"));
      }

      // check join is ok
      if ((source == buttonJoinAsk || source == buttonJoinBid))
      {
         // A join priced at exactly 0 means no usable quote was found.
         if (rData.getPriceDelta()==0)
         {
            errorList.add(ErrorMessages.getMessage("ordercancelreplace.no_quote_price"));
         }
      }

      // -- return errors if we have them --
      if (errorList.size()>0)
      {
         setHeader();
         return errorList;
      }
      
      return null;
   }
   
  /**
   * Sends the order for replacement.
   */
  private void sendOrderReplace(Object source)
  {
     // extract replace field data
     ReplaceData rd = extractReplaceData(source);
     // A null return means errors were already shown, so nothing more is done here.
     if (rd == null)
     {
        return;
     }

     // do some validation
     List<String> errorList = validate(source, rd);
     // Normalized to an empty list so the target-share check can add its own errors to it.
     if (errorList == null)
     {
        errorList = new ArrayList<String>();
     }
     // Positive only for an increase; a ticket of 1000 replaced with 1500 gives 500 and triggers
     // the preference check, while a decrease skips it.
     double replaceDiff = rd.getOrderQuantity() - ticket.getOrderQuantity();
     // Cleared on each attempt so a flag set by an earlier, abandoned attempt cannot trigger a
     // basket edit.
     isEdit = false;
     if (Quant.greater(replaceDiff, 0))
     {
        // False means the user declined the prompt, so the replace stops without showing errors.
        if (!applyTargetSharesPreferences(errorList, replaceDiff, rd))
        {
           return;
        }
     }
     // Validation and preference errors are shown together, and the replace stops.
     if (CollectionUtils.isNotEmpty(errorList))
     {
        // -- return errors if we have them --
        ErrorMessages.showErrorListByKey(errorList, "ordercancelreplace.validation");
        return;
     }
     
     // execute broker algo validations and show errors if there are any
     if (brokerAlgoPanel != null)
     {
        // Merges the component's common data (as strings) with the current field values via
        // getValidInputValues, sets the result back on the component and runs its validation; any
        // error stops the replace.
        BrokerStrategyComponent bComp = null;
        if ((bComp = brokerAlgoPanel.getBrokerStrategyComponent()) != null)
        {
           OrderDataInfo orderDataInfo = bComp.getDataInfo();
           Map<Integer, Object> commonData = orderDataInfo.getCommonDataTagValueMap();
           Map<Integer, String> basicData = new HashMap<Integer, String>();
           for (Map.Entry<Integer, Object> mapEntry : commonData.entrySet())
           {
              basicData.put(mapEntry.getKey(), mapEntry.getValue().toString());
           }
           bComp.setData(getValidInputValues(basicData));
           
           errorList = bComp.validateData();
        
           if (CollectionUtils.isNotEmpty(errorList))
           {
              ErrorMessages.showErrorListByKey(errorList, "ordercancelreplace.validation");
              return;
           }
        }
        // no validation problems
        
        // update replace data with with broker algo data
        extractUserDefinedfields(rd);
     }
                    
     
     // determine whether to pop up details confirmation
     ConfirmValidationListener listener = new OrderCancelReplaceConfirmValidationListener(ticket, rd);
     ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();
     cv.confirmReplace(this, rd, listener, ticket);
  }

   /**
    * Applies the increase target quantity preference when the replace quantity exceeds the open quantity.
    *
    * @param errorList list to which errors are added
    * @param replaceDiff quantity increase of the replace
    * @param rd replace data
    * @return false if the user declined to increase the target quantity
    */
   private boolean applyTargetSharesPreferences(List<String> errorList, double replaceDiff, ReplaceData rd)
   {
      // Returns false only when the prompt is declined; refusals are added to errorList with true
      // returned. Only basket type "1" checks open quantities, and other types pass unchecked.
      boolean canIncreaseTargetShares = true;
      Wave wave = ticket.getWave();
      if (wave == null)
      {
         // A ticket with no wave cannot increase its quantity, and this is reported as an error.
         errorList.add(ErrorMessages.getMessage("ordercancelreplace.orderqty_increase_denied_dma"));
      }
      // check if increase open quantity is allowed
      else if (wave.getBasketType().equals(Integer.toString(1)))
      {
         WaveSymbolStatus wss = wave.getSymbol(ticket.getSymbol());
         double openWss = wss.getOpenQuantity();
         // The preference is consulted only when both the wave's and the basket's open quantity
         // are below the increase; with an increase of 500, wave open 200 and basket open 300, it
         // is consulted.
         if (Quant.less(openWss, replaceDiff))
         {
            // Wave open quantity less than replace quantity
            // check if basket has remaining quantity
            BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
            if (Quant.less(bss.getOpenQuantity(), replaceDiff))
            {
               // basket open quantity also less than replace quantity
               // check preference
               int selectedPreference = GuiConfigManager.getInstance().getConfig().getIncreaseTargetQuantityOption();
               
               // Preference 1 refuses, 2 allows a basket edit without asking, and 3 asks the user;
               // isEdit marks the basket edit for the confirmation step, and any other value
               // allows the replace without an edit.
               if (selectedPreference==1)
               {
                  errorList.add(ErrorMessages.getMessage("ordercancelreplace.orderqty_increase_denied"));
               }
               else if (selectedPreference==3)
               {
                  if (!promptIncreaseQuantity())
                  {
                     canIncreaseTargetShares = false;
                  }
                  else
                  {
                     isEdit = true;
                  }
               }
               else if (selectedPreference==2)
               {
                  isEdit = true;
               }
            }
         }
      }
      return canIncreaseTargetShares;
   }

   /**
    * @return true if the user agreed to increase the target quantity
    */
   private boolean promptIncreaseQuantity()
   {
      // True only for Yes; No or closing the dialog gives false.
      int dialogOption = AldavioJOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), 
         "This order exceeds the open quantity in the basket." +
         "Would you like to increase the target quantity?", 
         "Increase Target?", 
         JOptionPane.YES_NO_OPTION);
      return dialogOption == JOptionPane.YES_OPTION;
   }

   /**
    * Sets <code>this</code> with order's information.
    *
    * @param order
    */
  public void replaceOrder(ZOrder order) {
    // Looks the ticket up by the order's ticket ID in the connection's ticket store and installs
    // it as replaceOrder(Ticket) does.
    String ticketID = order.getTicketID();
    Ticket ticket = AbstractConnection.getTicketStore().get(ticketID);
    this.replaceOrder(ticket);
  }

  /**
   * The Action fields are initialized before any constructor body runs, so createGUI and
   * registerKeyBindings can already use them.
   */
  private final Action ACTION_CLOSE = new BasicAction("ordercancelreplace.action.close")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Disposes the dialog that showDialog created.
      dialog.dispose();
    }
  };
  private final Action ACTION_REPLACE = new BasicAction("ordercancelreplace.action.replace")
  {
    @Override
    public void actionPerformed(ActionEvent ae)
    {
       // Replace and both join actions share one path; the event source passed along tells
       // extractReplaceData and validate which one fired.
       checkForCommitFromCompnonentsBeforeRouting(ae.getSource());
    }
  };
  private final Action ACTION_JOIN_ASK = new BasicAction("ordercancelreplace.action.join_ask")
  {
    @Override
    public void actionPerformed(ActionEvent ae)
    {
       checkForCommitFromCompnonentsBeforeRouting(ae.getSource());
    }
  };
  private final Action ACTION_JOIN_BID = new BasicAction("ordercancelreplace.action.join_bid")
  {
    @Override
    public void actionPerformed(ActionEvent ae)
    {
       checkForCommitFromCompnonentsBeforeRouting(ae.getSource());
    }
  };
  private final Action ACTION_EXEC_INST = new BasicAction("ordercancelreplace.action.select_exec_inst")
  {
    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // Opens the exec instruction picker.
      selectExecInst();
    }
  };

   /**
    * Does nothing but log an error and return false.
    * @param _orderReplace
    * @return false.
    * @deprecated
    */
   public boolean SendAndSave(OrderReplace _orderReplace)
   {
      // Logs an error and returns false without sending anything.
      Log.error(getClass().getName(), "SendAndSave", "Call to deprecated method: OrderCancelReplacePanel.SendAndSave(OrderReplace)");
      return false;
   }

   /**
    * Confirm validation listener impl for replacing ticket of {@link #OrderCancelReplacePanel(Ticket, boolean)}.
    *
    * @see #sendOrderReplace(Object)
    */
   private class OrderCancelReplaceConfirmValidationListener extends ConfirmValidationAdapter
   {
      /**
       * Holds the ticket and the replace data captured when the confirmation was requested, so
       * later field edits do not change what is sent.
       */
      private Ticket ticket;
      private ReplaceData replaceData;
      
      /**
       * @param ticket
       * @param replaceData
       */
      public OrderCancelReplaceConfirmValidationListener(Ticket ticket, ReplaceData replaceData)
      {
         this.ticket = ticket;
         this.replaceData = replaceData;
      }

      /**
       * Replace ticket.
       */
      @Override
      public void confirmationSuccessful()
      {
         
         // The work is wrapped in a Runnable and passed to SimpleExecutorServices.runInNonEDT; UI
         // changes made from it go through disposeAndResetGUI, which hands them to runAsyncInEDT.
         Runnable runnable = new Runnable() {
            
            @Override
            public void run()
            {
               if (ticket == null)
               {
                  Log.error(CLASS_NAME, "confirmationSuccessful", "No ticket to replace.");
                  return;
               }
               
               // isEdit was set by applyTargetSharesPreferences before confirmation and is read
               // here inside the Runnable; the field is volatile so the written value is seen.
               double replaceDiff = replaceData.getOrderQuantity() - ticket.getOrderQuantity(); 
               ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
               if (Quant.greater(replaceDiff, 0))
               {
                  BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
                  Basket basket = bss.getBasket();
                  try
                  {
                     if (isEdit)
                     {
                        if (!bss.isAutoIncreaseShares())
                        {
                           EditBSS editBss = new EditBSS(bss.getSymbol());
                           // New basket quantity = total + increase - open; with total 1000, open
                           // 200 and an increase of 500 the edit sets 1300. Baskets that
                           // auto-increase shares are not edited.
                           editBss.setQuantity(Quant.subtract(Quant.add(bss.getTotalQuantity(), replaceDiff), bss.getOpenQuantity()));
                           basket.edit(editBss);
                        }
                     }
                  }
                  catch (Throwable t)
                  {
                     // Prefers the cause's message when there is one, so wrapped failures report
                     // the underlying reason.
                     String errMessage = (t.getCause() == null? t.getMessage() : t.getCause().getMessage());
                     Log.emergency(getClass().getName(), "confirmationSuccessful", "Failed to edit basket "+basket.getID() + " "+errMessage);
                     progressComboBox.addMessage("Failed to edit basket "+basket.getID() + ". "+errMessage, ProgressComboBox.MessageType.ERROR);
                     // If the basket edit fails the replace is not sent; the error goes to the
                     // progress box and the dialog is closed and reset.
                     disposeAndResetGUI();
                     return;
                  }
                  finally
                  {
                     // Cleared on every outcome so the next replace starts without a pending
                     // basket edit.
                     isEdit = false;
                  }
               }
               
               
               try
               {
                  // log this panel
                  WindowLogger.log(OrderCancelReplacePanel.this); 
                  Log.debug(getClass().getName(), "confirmationSuccessful", "Display Qty: " + replaceData.getDisplayQuantity());
                  ticket.replace(replaceData, ProgressReplaceListener.getInstance());
                  // dispose main window
                  disposeAndResetGUI();
               }
               catch (Throwable t)
               {
                  Log.error(getClass().getName(), "confirmationSuccessful", t);
                  ErrorMessages.showErrorByKey("ordercancelreplace.ticket_replace", t);
               }
            }
         };
         
         SimpleExecutorServices.runInNonEDT(runnable, false);
      }
   }
   
   private void checkForCommitFromCompnonentsBeforeRouting(final Object source)
   {
      // When focus is in a non-button component, for example Enter pressed while typing in a
      // spinner, a focused NumberField commits its pending text first. The send is then deferred
      // with invokeLater so events from the commit are handled before the values are read.
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      if (!(focusOwner instanceof JButton))
      {
         if (focusOwner instanceof NumberField)
         {
            NumberField numberField = (NumberField)focusOwner;
            try
            {
               // Commit edit from JFormattedTextField
               numberField.commitEdit();
            }
            catch (Exception e)
            {
               // A failed commit is only logged, and the send goes ahead with the last committed
               // value.
               Log.error(getClass().getName(), "checkForCommitFromCompnonentsBeforeRouting", e);
            }
            Log.info(getClass().getName(), "checkForCommitFromCompnonentsBeforeRouting", 
                  "Button pressed event was triggered before value for NumberField was committed.");
         }
         EventQueue.invokeLater(new Runnable() {

            public void run()
            {
               sendOrderReplace(source);
            }
         });
      }
      else
      {
         // A focused button has already taken focus from the field, which commits it, so the send
         // runs at once.
         sendOrderReplace(source);
      }
   }

   private Map<String, String> getValidInputValues(Map<Integer, String> basicData)
   {
      // Without component data, only the current field values are used.
      if(basicData == null || basicData.isEmpty())
      {
         return getInputValuesForBrokerAlgo();
      }

      Map<String, String> validInputValues = new HashMap<String, String>();
      Map<String, String> inputValues = getInputValuesForBrokerAlgo();
      for(Map.Entry<Integer, String> entry : basicData.entrySet())
      {
         String sKey = entry.getKey().toString();
         validInputValues.put(sKey, entry.getValue());
      }

      // Starts from the component's data and overlays a current field value when it is null,
      // differs from the cached value, or has no key in the component data. With 38 cached as 1000
      // and now 1500 it is overlaid; an unchanged 58 already present keeps the component's value.
      for(Map.Entry<String, String> entry: inputValues.entrySet())
      {
         String key = entry.getKey();
         String value = entry.getValue();
         String cachedValue = cachedInputValues.get(key);

         Integer keyInt = new Integer(key);
         if(value == null || !value.equals(cachedValue) || !basicData.containsKey(keyInt))
         {
            validInputValues.put(key, value);
         }
      }
      
      Log.debug(CLASS_NAME, "getTransientInputValues", "cachedInputValues : "+cachedInputValues.toString());
      Log.debug(CLASS_NAME, "getTransientInputValues", "inputValues : "+inputValues.toString());
      Log.debug(CLASS_NAME, "getTransientInputValues", "basic Data values : "+basicData.toString());
      Log.debug(CLASS_NAME, "getTransientInputValues", "transientInputValues : "+validInputValues.toString());

      // The current values become the cache, so the next call compares against what was just sent.
      cachedInputValues = inputValues;

      return validInputValues;
   }
   
   /**
    * Retrieve input values from broker algo dialog that can be edited during order creation
    * @return map of FIX tag to value
    */
   private Map<String, String> getInputValuesForBrokerAlgo()
   {
      // Keys are the tag strings paired with each field here. Quantity falls back to the ticket's,
      // an empty time in force becomes "0", stop price is added only for types "3" and "4",
      // minimum and display quantity only when set, peg offset only for pegged types, and
      // discretion always.
      Map<String, String> inputValues = new HashMap<String, String>();

      inputValues.put("18", execInstField.getText());
      inputValues.put("58", messageField.getText());

      Number number = orderQtySpinner.getNumberValue();
      inputValues.put("38", (number==null?Quant.getDisplayQuantityInString(ticket.getOrderQuantity()):number.toString()));

      String pwOrderType = ordTypeCombo.getSelectedValue();
      String fixOrderType = SpecialOrders.getFixOrderType(pwOrderType);
      inputValues.put("40", fixOrderType);
      inputValues.put("54", ticket.getSide());
      String tif = timeInForceCombo.getSelectedValue();
      inputValues.put("59", StringUtils.nullOrEmpty(tif)?"0":tif);

      if ("3".equals(fixOrderType) || "4".equals(fixOrderType))
      {
         number = stopPxSpinner.getNumberValue();
         if (number != null)
         {
            inputValues.put("99", number.toString());
         }
      }
      
      number = minSizeSpinner.getNumberValue();
      if (number != null)
      {
         inputValues.put("110", number.toString());
      }
      
      number = displayQtySpinner.getNumberValue();
      if (number != null)
      {
        inputValues.put("111", number.toString());
      }

      if ("6".equals(tif))
      {
         Date expireDate = expireDateField.getDateValue();
         Date expireTime = expireTimeField.getDateValue();
         
         // The expire defaults match extractExpireTime: the default time when none is given and
         // today when no date is given.
         if (expireDate != null || expireTime != null)
         {
            if (expireTime == null)
            {
               expireTime = Dates.getExpireTimeDefault();
            }

            if (expireDate == null)
            {
               expireDate = new Date();
            }

            Date mergedDate = Dates.mergeDateAndTime(expireDate, expireTime);
            inputValues.put("126", Dates.formatFixUtcTimestamp(mergedDate));
         }
      }

      if (isPegged(fixOrderType))
      {
         inputValues.put("211", Double.toString(pegOffsetSpinner.getDoubleValue()) );
      }

      inputValues.put("389", Double.toString(discretionDistSpinner.getDoubleValue()));
      return inputValues;
   }
   
   /**
    * Dispose the main window and reset the gui components on the EDT.
    */
  private void disposeAndResetGUI()
  {
    // Dispose and reset run together in one Runnable handed to runAsyncInEDT, so the confirmation
    // Runnable never touches the components directly.
    Runnable runnable = new Runnable()
    {
      @Override
      public void run()
      {
        dialog.dispose();
        resetGUI();
      }
    };
    SimpleExecutorServices.runAsyncInEDT(runnable);
  }
}

/*
 * Builds and drives an order-entry form made of tabbed asset panes held by an OrderPaneGroup, an
 * advanced tab of commission, routing and free-text fields, a basket selector, profile controls
 * and buy and sell buttons. User edits, basket events, executions and quotes all lead into
 * changedData, changedSymbol, changedActiveBasket and updateQuantityComponents, which keep the
 * active symbol, the active basket proxy and the quantity fields in step and refresh the summary
 * line. A button action commits the focused field, validates input, extracts the form into order
 * and basket beans and hands them to the mediator, which reports back through the sendOrder
 * callbacks. Profiles are saved and restored either as a flat component-state map or as a DataNode
 * tree.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.base.SymbolContainer;
import com.brirador.base.Ticket;
import com.brirador.base.TicketContainer;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.gui.FormPanel;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.WindowLogger;
import com.brirador.neuron.gui.components.BasketComboBox;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExecInstPanel;
import com.brirador.neuron.gui.components.MessageTextPanel;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.StatusLine;
import com.brirador.neuron.gui.components.UdfPanel;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.SpecialOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.ui.MultiActionButton;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.MessageListenerAdapter;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.StringUtils;
import com.brirador.utils.Util;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ColoredButton;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.AldavioJOptionPane;
import com.brirador.utils.gui.SwingProxy;
import com.brirador.utils.gui.profile.ComponentState;
import com.brirador.utils.gui.profile.ComponentStateController;
import com.brirador.utils.gui.profile.DataNode;
import com.brirador.utils.gui.profile.MetaDataNode;
import com.brirador.utils.gui.profile.ProfileBean;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.ProfilePanel;
import com.brirador.utils.gui.profile.SelectiveRestorable;
import com.brirador.utils.gui.profile.compstate.ComboState;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.fixatdl.createWaveDialog.data.ParameterDetails;
import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;
import com.aldavio.fixatdl.ui.AtdlGuiPanel;
import com.aldavio.fixatdl.utils.DestinationUtils;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.collections.CollectionUtils;

/**
 * Base for order-entry panels. The overridable createOrderPaneGroup, createProfilePanel,
 * createSpecialGUI and layoutGUI run from this class's constructor, before the subclass's own
 * field initializers have run, so those hooks cannot rely on subclass fields set by initializers.
 */
public abstract class AbstractOrderPanel extends FormPanel implements BasketListener, SelectiveRestorable, IOrderPanel {
	
  /**
   * Set true on the event thread just before a background basket edit starts, and cleared in that
   * thread's finally block. It is volatile so extractAndsendOrder, on the event thread, sees the
   * worker's reset. While it is true, an order above the open quantity can pass the send guard
   * under options 1 and 3.
   */
  private volatile boolean editFlag = false;
  public static final String CLASS_NAME = AbstractOrderPanel.class.getName();
  /**
   * Logged once by the static initializer when the class loads.
   */
  public static final String VERSION = "20121214103022004";
  /**
   * Markers written to the debug log on entry to and exit from getRestorableComponents.
   */
  protected static final String _IN = ">";
  protected static final String _OUT = "<";

  /**
   * Row labels of the advanced UDF table. The same strings are passed to udfPanel getters to read
   * each row back, so renaming one also changes which row the matching getXxxValue method reads.
   */
  public static final String COMMISSION     = "Commission";
  public static final String COMM_TYPE      = "Comm. Type";
  public static final String BILLING_TYPE   = "Billing Type";
  public static final String EX_DESTINATION = "Ex Destination";
  public static final String RULE_80A       = "Rule 80A";

  
  public static final String UNSOLICITED_LABEL = "Unsolicited";

  /**
   * Profile type under which ProfileManager stores and finds this panel's profiles;
   * getRestorableType returns it.
   */
  protected static final String RESTORABLE_TYPE = "OrderEntry";

  /**
   * Shared by all instances and set once in the static block. settings creates and initializes
   * named components such as the basket check box and the commission spinner.
   */
  protected static ComponentSettings       settings;
  protected static ResourceBundleUtility   resourceBundleUtility;

  /**
   * Shared SimpleDateFormat. SimpleDateFormat is not thread-safe, so getMaturityYearMonthDay locks
   * on it while formatting.
   */
  private static final DateFormat          FORMAT_MATURITY_DATE;
  static final Color             CANCEL_COLOR = FormPanel.INVALID_COLOR;
  static final Color             SENT_COLOR = new Color(0x08, 0x60, 0x08);
  private static final Color       SSHORT_BUTTON_COLOR = new Color(0xdc, 0x8c, 0);
  /**
   * Window after a successful send during which plain updateSummary calls leave the sent-order
   * text in place.
   */
  protected static final int       SUMMARY_WIPE_DELAY_MS = 1000;

  /**
   * Tab titles. They also serve as the keys of orderPaneMap and as the section names in profile
   * DataNode trees, so a tab title, its map key and the stored profile section name must match.
   */
  protected static final String    TAB_EQUITIES = "Equities";
  protected static final String    TAB_FUTURES = "Futures";
  public static final String    TAB_OPTIONS = "Options";
  protected static final String    TAB_ADVANCED = "Advanced";

  protected static final String      EQUITIES_COLOR_ID = "equties.color";
  protected static final String      FUTURES_COLOR_ID = "futures.color";
  protected static final String      OPTIONS_COLOR_ID = "options.color";
  protected static final String      ADVANCED_COLOR_ID = "advanced.color";

  static {
    // Runs once per class load, before any panel exists, so settings and the resource bundle are
    // ready when createGUI uses them.
    Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] {VERSION});
    settings = ComponentSettings.getInstance("orderentry");
    resourceBundleUtility = ResourceBundleUtility.getInstance("orderentry");
    FORMAT_MATURITY_DATE = new SimpleDateFormat("yyyyMMdd");
  }

  /**
   * Every tab defaults to the same theme color, read once when this nested class is first used.
   */
  protected static final class Default {
	    static final Color EQUITIES_COLOR = ThemeFactory.getThemeManager().getOrderPanelColor();
	    static final Color FUTURES_COLOR  = EQUITIES_COLOR;
	    static final Color OPTIONS_COLOR  = EQUITIES_COLOR;
	    static final Color ADVANCED_COLOR = EQUITIES_COLOR;
	  };

  /**
   * Current tab colors. Any values that loadPreferences changes are applied by the setXxxColor
   * calls that createOrderDataPanel makes after loading preferences.
   */
  protected Color equitiesColor = Default.EQUITIES_COLOR;
  protected Color futuresColor  = Default.FUTURES_COLOR;;
  protected Color optionsColor  = Default.OPTIONS_COLOR;;
  protected Color advancedColor = Default.ADVANCED_COLOR;;


  /**
   * Two-decimal price format. NumberFormat is not thread-safe, so formatPrice locks on this
   * instance.
   */
  private final NumberFormat priceFormat = NumberFormatFactory.createPriceFormat(2);

  /**
   * TrakPanel id of the destination control. Its profile state holds an algorithm logical name
   * rather than the raw combo selection.
   */
  private static final String DESTINATION_COMPONENT = "Dest";

  /**
   * One listener per panel. It follows only the active symbol, and registerQuoteEvent re-points it
   * each time the symbol changes.
   */
  private final SingleTickerListener tickerListener = new SingleTickerListener();
  /**
   * Maps each action's ActionID value to the action. initActionMap fills it, and getAction, isBuy
   * and isSell read it.
   */
  private final Map                  actionMap      = new HashMap();
  /**
   * The four listener fields here forward the Swing events of the panel's own controls to the
   * handleXxx methods, which dispatch on the event source.
   */
  private final ActionListener       actionListener = new ActionListener() {
                                                      public void actionPerformed(ActionEvent ae) {
                                                        handleActionPerformed(ae);
                                                      }
                                                    };
  private final ChangeListener       changeListener = new ChangeListener() {
                                                      public void stateChanged(ChangeEvent ce) {
                                                        handleStateChanged(ce);
                                                      }
                                                    };
  private final FocusListener      focusListener  = new FocusAdapter() {
                                                      public void focusLost(FocusEvent fe) {
                                                        handleFocusLost(fe);
                                                      }
                                                    };
  private final TableModelListener tableModelListener = new TableModelListener() {
                                                      public void tableChanged(TableModelEvent tme) {
                                                        handleTableChanged(tme);
                                                      }
                                                    };
  
  /**
   * Refreshes target and open quantity when an execution arrives for the active symbol of its
   * basket. The == test compares the basket's symbol status object with the one getActiveBss
   * returns, so executions for other symbols or baskets are ignored. The listener is registered
   * only when shouldUpdateOpenQtyOnExecution returns true.
   */
  private MessageListener msgListener = new MessageListenerAdapter(){
	  public void handleExecution(Execution message)
      {
		  Basket basket = ZConnection.getBasketStore().get(message.getBasketID());
		  if (basket != null){
			  if(basket.getSymbol(message.getSymbol()) == getActiveBss())
				  updateQuantityComponents(getActiveBss());
		  }        
      }
    };

  /**
   * Last ticket passed to setTicket. A repeat of the same ticket is ignored, and basketRemoved
   * clears this field.
   */
  private Ticket   activeTicket  = null;
  /**
   * Starts as the single-ticket proxy rather than the null proxy, so a first setBasket(null)
   * counts as a change and runs changedActiveBasket.
   */
  private BasketProxy activeBasketProxy = BasketProxy.PROXY_STB;
  protected MessageTextPanel   messagePanel;
  protected ExecInstPanel      execInstPanel;
  protected OrderPaneGroup     orderPaneGroup;
  protected OrderPane        activeOrderPane;
  
  /**
   * Maps tab title to OrderPane, for the three asset tabs only. It is also the lock object around
   * sending and around tab lookup.
   */
  protected Map                orderPaneMap   = new HashMap();
  protected JCheckBox          basketCheckBox;
  protected BasketComboBox     basketCombo;
  protected FieldsComboBox     exDestCombo;
  protected FieldsComboBox     rule80ACombo;
  protected FieldsComboBox     commissionTypeCombo;
  protected NumberSpinner      commissionSpinner;
  protected JComboBox          billingTypeCombo;
  protected JCheckBox          unsolicitedCheckBox;
  protected MultiActionButton  buyButton;
  protected MultiActionButton  sellButton;
  protected MultiActionButton  sellShortButton;
  protected ProfilePanel       profilePanel;
  protected JPanel             equitiesPanel;
  protected JPanel             futuresPanel;
  protected JPanel             optionsPanel;
  protected JPanel             advancedPanel;
  protected UdfPanel           udfPanel;
  protected JTabbedPane        tabbedPane;
  protected StatusLine         summaryLine;

  /**
   * Time of the last successful send. updateSummary reads it to delay wiping the sent-order text.
   */
  private long                 lastOrderTime = 0;
  /**
   * Symbol the panel currently shows; it is empty until the first change. getActiveBss looks it up
   * in the active basket, and changedQuote compares incoming quotes against it case-sensitively.
   */
  private String               activeSymbol = "";

  /**
   * Preference nodes of the three asset panes, captured after the panes exist and returned by
   * getPreferenceNodes.
   */
  private PreferenceNode equityPreferenceNode;
  private PreferenceNode futuresPreferenceNode;
  private PreferenceNode optionsPreferenceNode;
  protected IOrderPanelMediator orderPanelMediator;
// -- Abstract Methods -- 

  private boolean isAssetSectionRestored = false;
  /**
   * Per-call progress flags for setState. The broker algorithm section is applied only once both
   * the asset section and the destination combo have been restored. All three flags and the
   * message buffer are reset at the start of each setState call.
   */
  private boolean isDestinationRestored = false;
  private boolean isBrokerAlgoRestored = false;
  /**
   * Collects one entry per field that could not be restored; setState shows them in a warning
   * dialog at the end.
   */
  private StringBuilder unRestoredMessge;
  /**
   * Subclass hooks. createSpecialGUI and layoutGUI run from the constructor after createGUI.
   * orderCompleted runs after a send and receives null when the send failed.
   */
  protected abstract void createSpecialGUI();
  protected abstract void layoutGUI();
  protected abstract void orderCompleted(Wave wave);

  protected OrderEntryBlotter orderEntryblotter;


  /**
   * Uses a new mediator and no blotter.
   */
  public AbstractOrderPanel() {
    this(new OrderPanelMediator(), null);
  }
  
  public AbstractOrderPanel(OrderEntryBlotter orderEntryblotter) {
	    this(new OrderPanelMediator(), orderEntryblotter);
	  }
   
  /**
   * The order of steps matters. The mediator gets a proxied reference to this panel, and this
   * panel keeps a proxied mediator; then components are created, laid out and wired before the
   * order pane group is initialized and given a starting bean. Listeners are attached only after
   * every component exists, and the profile reload runs last so restored values overwrite the
   * defaults.
   */
  public AbstractOrderPanel(OrderPanelMediator ordPanelMediator, OrderEntryBlotter orderEntryblotter) {
	this.orderEntryblotter = orderEntryblotter;
	ordPanelMediator.setOrderPanel((IOrderPanel) SwingProxy.newSwingProxy(this));
	orderPanelMediator = (IOrderPanelMediator) SwingProxy.newSwingProxy(ordPanelMediator);
	initActionMap();
    createGUI();
    createSpecialGUI();
    layoutGUI();
    addListeners();
    orderPaneGroup.init();
    orderPaneGroup.updateDestinationModel();
    // Only the order pane group receives the starting bean, so the advanced-tab controls keep the
    // values set in createGUI.
    orderPaneGroup.insertBean(getInitBean());
    updateSummary();
    initializePreferenceNodes();
    reloadProfile();
  }

  private void reloadProfile() {
    profilePanel.profileSelectionChanged();
  }

  /**
   * Starting values for a fresh form: quantity 100 and order type "1". Every other field stays
   * null, so insertBean leaves the matching controls as they are.
   */
  private IBean getInitBean() {
    MappedBean bean = new MappedBean();
    bean.setOrderQuantity(new Double(100));
    bean.setOrderType("1");
    return bean;
  }
  
  /**
   * Reads each asset pane's node once. getPreferenceNodes returns these cached references in
   * equities, futures, options order.
   */
  private void initializePreferenceNodes() {
    equityPreferenceNode   = orderPaneGroup.getEquitiesPane().getPreferenceNode();
    futuresPreferenceNode  = orderPaneGroup.getFuturesPane().getPreferenceNode();
    optionsPreferenceNode  = orderPaneGroup.getOptionsPane().getPreferenceNode();
  }
  
  protected PreferenceNode[] getPreferenceNodes() {
    Vector nodes = new Vector();
    nodes.add(equityPreferenceNode);
    nodes.add(futuresPreferenceNode);
    nodes.add(optionsPreferenceNode);
    return (PreferenceNode[]) nodes.toArray(new PreferenceNode[0]);
  }

  /**
   * A null color is ignored. The tab background is set only when the panel has a tab, because
   * indexOfComponent returns -1 for a panel whose tab configuration left out. The three setters
   * below follow the same rule.
   */
  protected void setEquitiesColor(Color color) {
    if (color != null) {
      equitiesColor = color;
      equitiesPanel.setBackground(color);
      int index = tabbedPane.indexOfComponent(equitiesPanel);
      if (index >= 0) {
        tabbedPane.setBackgroundAt(index, color);
      }
    }
  }

  protected void setFuturesColor(Color color) {
    if (color != null) {
      futuresColor = color;
      futuresPanel.setBackground(color);
      int index = tabbedPane.indexOfComponent(futuresPanel);
      if (index >= 0) {
        tabbedPane.setBackgroundAt(index, color);
      }
    }
  }

  protected void setOptionsColor(Color color) {
    if (color != null) {
      optionsColor = color;
      optionsPanel.setBackground(color);
      int index = tabbedPane.indexOfComponent(optionsPanel);
      if (index >= 0) {
        tabbedPane.setBackgroundAt(index, color);
      }
    }
  }

  protected void setAdvancedColor(Color color) {
    if (color != null) {
      advancedColor = color;
      advancedPanel.setBackground(color);
      int index = tabbedPane.indexOfComponent(advancedPanel);
      if (index >= 0) {
        tabbedPane.setBackgroundAt(index, color);
      }
    }
  }

  /**
   * Clean up method is called. <b>Order Entry shall not be used after cleanUp</b>.
   */
  protected void cleanUp() {
    // Per-pane resources are released first, then the panel detaches from the connection, the
    // quote feed and the active basket. The proxy is reset to the null proxy last, after
    // removeBasketListener has used the old one. Later basket events then find no normal basket
    // and are ignored.
    orderPaneGroup.getEquitiesPane().custAccStrat.dispose();
    orderPaneGroup.getFuturesPane().custAccStrat.dispose();
    orderPaneGroup.getOptionsPane().custAccStrat.dispose();
    orderPaneGroup.getEquitiesPane().destinationMediator.cleanUp();
    orderPaneGroup.getFuturesPane().destinationMediator.cleanUp();
    orderPaneGroup.getOptionsPane().destinationMediator.cleanUp();
    orderPaneGroup.getOrderPanel().basketCombo.dispose();
    removeMessageListener();
    unRegisterOnDispose();
    removeBasketListener();
    activeBasketProxy       = BasketProxy.PROXY_NULL;
  }

  /**
   * The field is read once into a local, so the check and the use see the same proxy. Only a
   * normal basket has a listener to remove.
   */
  private void removeBasketListener() {
    BasketProxy basketProxy = activeBasketProxy;

    if (basketProxy != null) {
      if (basketProxy.isNormalBasket()) {
        Basket basket = basketProxy.getBasket();
        basket.removeBasketListener(this);
      }
    }
  }

  /**
   * Public entry that re-points the quote listener without going through changedSymbol, so the
   * active symbol and the quantities are not updated.
   */
  public void register(String symbol) {
    tickerListener.registerQuoteEvent(symbol);
  }

  /**
   * Drops the quote subscription but keeps the queue running, so register can be called again.
   * unRegisterOnDispose also shuts the queue down.
   */
  protected void unRegisterOnClose() {
    tickerListener.unRegisterQuoteEvent();
  }

  private void unRegisterOnDispose() {
    unRegisterOnClose();
    tickerListener.shutdownQuoteQueue();
  }

  /**
   * Clears the quote prices shown in the panes. registerQuoteEvent calls it on every symbol
   * switch, so old prices never sit next to a new symbol.
   */
  public void setNullQuote() {
    orderPaneGroup.setQuotePrices(null);
  }

  /**
   * Factory hook so subclasses can supply their own OrderPaneGroup. It runs from createGUI, inside
   * the constructor.
   */
  protected OrderPaneGroup createOrderPaneGroup() {
    return new OrderPaneGroup(this);
  }

  /**
   * Creates components only. Listeners are attached later in addListeners, so setup calls such as
   * setSelectedIndex here do not fire handlers. The basket combo starts disabled, billing type
   * starts at its second entry, and the execution destination combo gains an empty first entry
   * that is selected.
   */
  private void createGUI() {
    orderPaneGroup = createOrderPaneGroup();

    // Basket
    basketCombo = new BasketComboBox(true, true);
    basketCombo.getComboBox().setEnabled(false);

    basketCheckBox = settings.createCheckBox("basket_selection", false);
    basketCheckBox.setOpaque(false);
    basketCheckBox.setText(null);

    // UDFs
    commissionSpinner = NumberSpinner.createDoubleSpinner(0.0, 9999999999.0);
    commissionSpinner.setAllowsNull(true);
    settings.initComponent("spinner.commission", commissionSpinner);
    commissionSpinner.setName("commission");

    commissionTypeCombo = new FieldsComboBox(settings, "commtype", Fields.COMMTYPE);
    commissionTypeCombo.setName("commissionType");

    billingTypeCombo = new JComboBox(Fields.BILLINGTYPE);
    billingTypeCombo.setSelectedIndex(1);
    billingTypeCombo.setName("billingType");

    unsolicitedCheckBox = new JCheckBox();
    unsolicitedCheckBox.setName("unsolicited");

    exDestCombo = new FieldsComboBox(settings, "exdest", Fields.EXDESTINATION);
    exDestCombo.insertItemAt("", 0);
    exDestCombo.setSelectedIndex(0);
    exDestCombo.setName("exDestination");

    rule80ACombo = new FieldsComboBox(settings, "rule80a", Fields.RULE80A, "A");
    rule80ACombo.setName("rule80A");

    summaryLine = new StatusLine();
    messagePanel = new MessageTextPanel();
    messagePanel.setOpaque(false);
    execInstPanel = new ExecInstPanel();
    execInstPanel.setOpaque(false);
    udfPanel = createUdfPanel();
    tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    tabbedPane.setName("securityTypeTab");
    profilePanel = createProfilePanel();
    // Each button carries two related actions. All six actions are instance fields whose
    // initializers run before the constructor body, so they already exist here.
    buyButton = new MultiActionButton(new Action[] {ACTION_BUY, ACTION_BUY_MINUS}, Color.green);
    sellButton = new MultiActionButton(new Action[] {ACTION_SELL, ACTION_SELL_PLUS}, Color.red);
    sellShortButton =
        new MultiActionButton(new Action[] {ACTION_SELL_SHORT, ACTION_SELL_SHORT_EXEMPT},
            SSHORT_BUTTON_COLOR);

    // Change hight of components that are in the order panel...
    LayoutUtilities.shrinkHeights(new JComponent[] {basketCombo.getComboBox(), basketCheckBox,
        buyButton, sellButton, sellShortButton}, profilePanel);
  }

  protected ProfilePanel createProfilePanel() {
    return ProfileManager.getInstance().createProfilePanel(this);
  }

  /**
   * Wires each control to the shared forwarding listeners. The connection-wide message listener is
   * added only when shouldUpdateOpenQtyOnExecution allows it, but cleanUp removes it in either
   * case.
   */
  private void addListeners() {
    basketCombo.getComboBox().addActionListener(actionListener);
    basketCheckBox.addActionListener(actionListener);
    tabbedPane.addChangeListener(changeListener);
    udfPanel.addTableModelListener(tableModelListener);
    execInstPanel.addChangeListener(changeListener);
    messagePanel.textArea.addFocusListener(focusListener);
    commissionSpinner.addChangeListener(changeListener);
    commissionTypeCombo.addActionListener(actionListener);
    billingTypeCombo.addActionListener(actionListener);
    unsolicitedCheckBox.addActionListener(actionListener);
    exDestCombo.addActionListener(actionListener);
    rule80ACombo.addActionListener(actionListener);
    if (shouldUpdateOpenQtyOnExecution()) {
      ZConnection.getInstance().addMessageListener(msgListener);
    }
  }
  
  private void removeMessageListener() {
	    ZConnection.getInstance().removeMessageListener(msgListener);
	  }

  /**
   * The buttons are right-aligned inside a BorderLayout, so they stay at the east edge when the
   * row widens.
   */
  protected JComponent createButtonPanel() {
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.setOpaque(false);
    buttonPanel.add(buyButton);
    buttonPanel.add(sellButton);
    buttonPanel.add(sellShortButton);
    JPanel buttonWrap = new JPanel(new BorderLayout());
    buttonWrap.add(buttonPanel, BorderLayout.EAST);
    return buttonWrap;
  }
  
  /**
   * Lays out the check box, basket combo, profile panel and buttons on one row. Only the combo has
   * weight, so all extra width goes to it, and the row is pinned to the bottom of the returned
   * wrapper.
   */
  protected JPanel createBasketProfileButtonPanel() {
    JComponent buttonPanel = createButtonPanel();

    // Create a new panel with gridbag.
    GridBagLayout gbl = new GridBagLayout();
    JPanel mainPanel         = new JPanel(gbl);
    GridBagConstraints gbc   = new GridBagConstraints();
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.insets               = new Insets(0, 5, 0, 0);

    // CheckBox
    gbc.anchor               = GridBagConstraints.CENTER;
    gbc.weightx              = 0.0;
    gbl.setConstraints(basketCheckBox, gbc);
    mainPanel.add(basketCheckBox);

    // Combo Basket selection
    gbc.anchor               = GridBagConstraints.CENTER;
    gbc.weightx              = 10.0;
    gbl.setConstraints(basketCombo.getComboBox(), gbc);
    mainPanel.add(basketCombo.getComboBox());

    // Profile Panel
    gbc.anchor               = GridBagConstraints.CENTER;
    gbc.weightx              = 0.0;
    gbl.setConstraints(profilePanel, gbc);
    mainPanel.add(profilePanel);

    // Buy, Sell panel
    gbc.anchor               = GridBagConstraints.EAST;
    gbc.weightx              = 0.0;
    gbl.setConstraints(buttonPanel, gbc);
    mainPanel.add(buttonPanel);

    JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.add(mainPanel, BorderLayout.SOUTH);
    return wrapPanel;
  }

  /**
   * Registers the asset panes in orderPaneMap under their tab titles, creates all four panels and
   * loads preferences. It then always adds the equities tab and adds the other tabs only when
   * their configuration flags are on, so a panel for a disabled tab is built but never shown.
   * Colors are applied after loadPreferences so preference values take effect, and selecting index
   * 0 makes equities the starting tab.
   */
  protected JComponent createOrderDataPanel() {
    OrderPane equitiesPane = orderPaneGroup.getEquitiesPane();
    OrderPane futuresPane  = orderPaneGroup.getFuturesPane();
    OrderPane optionsPane  = orderPaneGroup.getOptionsPane();

    orderPaneMap.put(TAB_EQUITIES, equitiesPane);
    orderPaneMap.put(TAB_FUTURES, futuresPane);
    orderPaneMap.put(TAB_OPTIONS, optionsPane);
    
    equitiesPanel = equitiesPane.createPanel();
    futuresPanel  = futuresPane.createPanel();
    optionsPanel  = optionsPane.createPanel();
    advancedPanel = createAdvancedPanel();
    loadPreferences();

    tabbedPane.addTab(TAB_EQUITIES, null, equitiesPanel, "Send an equities order.");
    if (GUIConfiguration.isEnabled("orderentry.futures.tab")) {
      tabbedPane.addTab(TAB_FUTURES, null, futuresPanel, "Send a futures order.");
    }
    if (GUIConfiguration.isEnabled("orderentry.options.tab")) {
      tabbedPane.addTab(TAB_OPTIONS, null, optionsPanel, "Send an options order.");
    }
    if (GUIConfiguration.isEnabled("orderentry.advanced.tab")) {
      tabbedPane.addTab(TAB_ADVANCED, null, advancedPanel, "Additional order information.");
    }

    setEquitiesColor(equitiesColor);
    setFuturesColor(futuresColor);
    setOptionsColor(optionsColor);
    setAdvancedColor(advancedColor);
    tabbedPane.setSelectedIndex(0);

    return tabbedPane;
  }

  /**
   * One row with a column per added component and 5-pixel gaps, placing the UDF table, execution
   * instructions and free text side by side.
   */
  protected JPanel createAdvancedPanel() {
    JPanel advancedPane = new JPanel(new GridLayout(1, 0, 5, 0));
    advancedPane.add(udfPanel);
    advancedPane.add(execInstPanel);
    advancedPane.add(messagePanel);

    return advancedPane;
  }

  /**
   * The row labels here are the same constants the getXxxValue methods use to read rows back.
   */
  private UdfPanel createUdfPanel() {
    UdfPanel udfPanel = new UdfPanel();
    udfPanel.setOpaque(false);
    udfPanel.newRow(COMMISSION, commissionSpinner);
    udfPanel.newRow(COMM_TYPE, commissionTypeCombo);
    udfPanel.newRow(BILLING_TYPE, billingTypeCombo);
    udfPanel.newRow(UNSOLICITED_LABEL, unsolicitedCheckBox);
    udfPanel.newRow(EX_DESTINATION, exDestCombo);
    udfPanel.newRow(RULE_80A, rule80ACombo);
    return udfPanel;
  }

// ==================================================== //

  // -------------------------------------
  // Bean Mapping
  // -------------------------------------

  protected void extractBean(IMutableBean bean, String side) {
    // Let's copy all from the OrderPaneGroup rather then from mapping
    // from the current NeuroOrderPane an from special GUIs
    orderPaneGroup.extractBean(bean);

    // OVERRIDE the OrderPane...

    // Side
    bean.setSide(side);

    // BasketID
    String basketID = basketCombo.getSelectedID();
    // The combo's default item means no basket, so it is sent as a null basket ID rather than as
    // its display text. The advanced-tab values below are set after orderPaneGroup.extractBean and
    // replace anything it copied for the same fields.
    if (BasketComboBox.DEFAULT_BASKET_ITEM.equalsIgnoreCase(basketID)) {
      basketID = null;
    }
    bean.setBasketID(basketID);

    // Scalar fields
    bean.setBillingType(getBillingTypeValue());
    bean.setCommission(getCommissionValue());
    bean.setCommissionType(getCommissionTypeValue());
    bean.setExecDestination(getExDestinationValue());
    bean.setExecInstructions(execInstPanel.getSelected());
    bean.setRule80A(getRule80AValue());
    bean.setText(messagePanel.getText());
    bean.setUnsolicited(getUnsolicitedValue());

    // UDF
    bean.setUserDefinedFields(udfPanel.getUDFs());
  }

  /**
   * Reads the Unsolicited row by its label. The getters below work the same way, and the ones
   * backed by a FieldsComboBox translate the shown text into its stored value with
   * Fields.getValue.
   */
  private Boolean getUnsolicitedValue() {
    return udfPanel.getBoolean(UNSOLICITED_LABEL);
  }

  private String getBillingTypeValue() {
    String billingType = udfPanel.getString(BILLING_TYPE);
    return billingType;
  }

  /**
   * Text that does not parse as a number yields 0.0, so extractBean always passes a non-null
   * commission, which populateBasketBean depends on.
   */
  private Double getCommissionValue() {
    try {
      return new Double(udfPanel.getString(COMMISSION));
    } catch (NumberFormatException e) {
      return new Double(0.0);
    }
  }

  private String getCommissionTypeValue() {
    String type = udfPanel.getString(COMM_TYPE);
    return Fields.getValue(Fields.COMMTYPE, type);
  }

  private String getExDestinationValue() {
    String exDestination = udfPanel.getString(EX_DESTINATION);
    return Fields.getValue(Fields.EXDESTINATION, exDestination);
  }

  private String getRule80AValue() {
    String rule80A = udfPanel.getString(RULE_80A);
    return Fields.getValue(Fields.RULE80A, rule80A);
  }
  
  
  /**
   * Applies only non-null fields, so a partial bean overlays the current form instead of clearing
   * it. The order pane group is filled first, then the basket and advanced-tab controls.
   */
  protected void insertBean(IBean bean) {
    orderPaneGroup.insertBean(bean);
    if (bean.getBasketID() != null) {
      basketCombo.setSelectedID(bean.getBasketID());
    }
    if (bean.getBillingType() != null) {
      billingTypeCombo.setSelectedItem(bean.getBillingType());
    }
    if (bean.getCommission() != null) {
      commissionSpinner.setValue(bean.getCommission());
    }
    if (bean.getCommissionType() != null) {
      commissionTypeCombo.setSelectedValue(bean.getCommissionType());
    }
    if (bean.getExecDestination() != null) {
      exDestCombo.setSelectedValue(bean.getExecDestination());
    }
    if (bean.getExecInstructions() != null) {
      execInstPanel.setSelected(bean.getExecInstructions());
    }
    if (bean.getRule80A() != null) {
      rule80ACombo.setSelectedValue(bean.getRule80A());
    }
    if (bean.getText() != null) {
      messagePanel.setText(bean.getText());
    }
    if (bean.getUnsolicited() != null) {
      unsolicitedCheckBox.setSelected(bean.getUnsolicited().booleanValue());
    }
    if (bean.getUserDefinedFields() != null) {
      udfPanel.setUdfs(bean.getUserDefinedFields());
    }
  }

  /**
   * Copies the account-level fields into the basket bean. Agency is true only when Rule80A is
   * exactly "A". Basket quantity is the larger of target and order quantity, with a null counted
   * as -1: target null and order 100 give 100, and target 500 with order 100 gives 500. The
   * commission must be non-null.
   */
  public static void populateBasketBean(IBean bean, BasketBean basketBean) {
    // Asset Bean
    basketBean.setAccount(bean.getAccount());
    basketBean.setAgency("A".equals(bean.getRule80A()));
    basketBean.setBasketID(bean.getBasketID());
    basketBean.setBillingType(bean.getBillingType());
    // Use simple conversion since the string is created from a double
    basketBean.setCommission(Double.toString(bean.getCommission().doubleValue()));
    basketBean.setCommissionType(bean.getCommissionType());
    basketBean.setCustomer(bean.getCustomer());
    basketBean.setStrategy(bean.getStrategy());
    basketBean.setUnsolicited(bean.getUnsolicited());

    double targetQty = doubleValue(bean.getTargetQuantity());
    double orderQty  = doubleValue(bean.getOrderQuantity());
    basketBean.setBasketQuantity(Quant.greater(targetQty, orderQty) ? targetQty
        : orderQty);
  }

  /**
   * Maps the form bean onto the ZOrder held by orderBean. Missing optional numbers become
   * sentinels: peg offset becomes 0.0, and peg selection index and put-or-call become -1. Prices,
   * side and position effect are written only when present, leaving the order's own values
   * otherwise. User-defined fields are copied last, tag by tag.
   */
  public static void populateOrderBean(IBean bean, OrderBean orderBean) {
    ZOrder order = orderBean.getOrder();
    order.setBasketID(bean.getBasketID());
    order.Account = bean.getAccount();

    String dest = bean.getDestination();
    DestinationUtil.populateOrderBean(orderBean, dest);
    order.DiscretionInst = bean.getDiscretionInst();
    if (bean.getDiscretion() != null) {
      order.DiscretionOffset = bean.getDiscretion();
    }

    // doubleValue maps null to -1.0. A null display quantity therefore becomes -1.0, fails the >=
    // 0 test and is sent as -1, while 0 is kept as 0; minimum quantity below uses the same rule.
    Double displayQty = doubleValue(bean.getDisplayQuantity());
    order.setDisplayQuantity(Quant.greaterEquals(displayQty.doubleValue(), 0.0) ? displayQty
        .doubleValue() : -1);

    order.ExDestination = bean.getExecDestination();
    order.ExecInst = bean.getExecInstructions();
    order.HandlInst = bean.getHandlingInstruction();
    if (bean.getLimitPrice() != null) {
      order.Price = bean.getLimitPrice();
    }

    // The date is split into year, month and day. MaturityMonthYear gets the year followed by the
    // month (six characters), and MaturityDay gets the last two.
    Date maturityDate = bean.getMaturityDate();
    if (maturityDate != null) {
      String[] yearMonthDay = getMaturityYearMonthDay(maturityDate);
      order.MaturityMonthYear = yearMonthDay[0] + yearMonthDay[1];
      order.MaturityDay = yearMonthDay[2];
    }

    double minQty = doubleValue(bean.getMinimumQuantity());
    order.setMinQuantity(Quant.greaterEquals(minQty, 0.0) ? minQty : -1);
    order.setOrderQty(doubleValue(bean.getOrderQuantity()));
    // The stored order type is converted with SpecialOrders before it reaches the order. The
    // unconverted stored value is used again below to look up a special order.
    String pwOrdType = bean.getOrderType();
    String fixOrdType = SpecialOrders.getFixOrderType(pwOrdType);
    order.setOrdType(fixOrdType);
    Double pegOffset = bean.getPegOffset();
    order.PegDifference = pegOffset == null ? 0.0 : pegOffset.doubleValue();

    String pegType = bean.getPegType();
    order.PegSelectionIndex =
        pegType == null ? -1 : Fields
            .getPegSelectionIndex(pegType);
    if (bean.getPositionEffect() != null) {
      order.setPositionEffect(bean.getPositionEffect());
    }
    Integer putOrCall = bean.getPutOrCall();
    order.PutOrCall = putOrCall == null ? -1 : putOrCall.intValue();
    order.Rule80A = bean.getRule80A();
    order.SecurityType = bean.getSecurityType();
    if (bean.getSide() != null) {
      order.Side = bean.getSide();
    }
    if (bean.getStopPrice() != null) {
      order.StopPx = bean.getStopPrice();
    }
    if (bean.getStrikePrice() != null) {
      order.StrikePrice = bean.getStrikePrice();
    }
    order.setSymbolWithSuffix(Fields.formatTicker(bean.getSymbol()));
    order.Text = bean.getText();
    order.setTimeInForce(bean.getTimeInForce());

    // Special-order fields are set only when the stored type is a special order and an increment
    // was entered.
    SpecialOrders.SpecialOrder specialOrder = SpecialOrders.getSpecialOrderByStorageValue(pwOrdType);
    Double increment = bean.getIncrement();
    if (specialOrder != null && increment != null) {
      SpecialOrders.setOrderFields(pwOrdType, order, increment);
    }
    if (bean.getUserDefinedFields() != null) {
      populateZOrder(order, bean.getUserDefinedFields());
    }
  }

  private static void populateZOrder(ZOrder order, UserDefinedFields udfs) {
    for (Iterator iter = udfs.iterator(); iter.hasNext();) {
      UserDefinedFields.UDF udf = (UserDefinedFields.UDF) iter.next();
      order.setUserDefinedField(udf.tag, udf.value);
    }
  }

  /**
   * Null maps to -1.0, the sentinel that callers test against with greater or greaterEquals.
   */
  private static double doubleValue(Number number) {
    return number == null ? -1.0 : number.doubleValue();
  }

  // -------------------------------------
  // Change state
  // -------------------------------------

  protected void setBasket(Basket newBasket) {
    // Null maps to the null proxy, and any single-ticket basket maps to the one shared
    // single-ticket proxy, so switching between two single-ticket baskets counts as no change and
    // returns early. Otherwise the listener moves from the old basket to the new one (for normal
    // baskets only) before changedActiveBasket refreshes the UI.
    BasketProxy newBasketProxy = BasketProxy.getBasketProxy(newBasket);
    if (newBasketProxy.equals(activeBasketProxy)) {
      return;
    }
    BasketProxy oldBasketProxy = activeBasketProxy;
    activeBasketProxy = newBasketProxy;

    if (oldBasketProxy.isNormalBasket()) {
      Basket oldBasket = oldBasketProxy.getBasket();
      oldBasket.removeBasketListener(this);
    }

    if (newBasketProxy.isNormalBasket()) {
      newBasket.addBasketListener(this);
    }
    changedActiveBasket(newBasketProxy);
  }

  protected void setSymbolStatus(AbstractSymbolStatus symbolStatus) {
    // A null status, as when no normal basket is active, changes nothing. The basket is set before
    // the symbol, so getActiveBss looks the symbol up in the new basket.
    if (symbolStatus == null) {
      return;
    }
    Basket basket = symbolStatus.getBasket();
    setBasket(basket);

    String symbol = symbolStatus.getSymbol();
    setSymbol(symbol);
  }

  /** 
   * Set ticket on order panel.
   * Any existing ticket will be displaced.
   * @param tc TicketContainer must hold exactly one ticket for anything to happen.
   */  
  final void setTicket(TicketContainer tc) {
    if (tc == null)
      return;
    List ticketList = tc.getTickets();
    if (ticketList.size() == 1) {
      Ticket ticket = (Ticket) ticketList.get(0);
      setTicket(ticket);
    }
  }

  /**
   * A repeat of the active ticket returns at once. A ticket without a basket is stored but changes
   * neither basket nor symbol; otherwise its symbol status in that basket sets both.
   */
  void setTicket(Ticket ticket) {
    if (this.activeTicket == ticket)
      return;
    this.activeTicket = ticket;

    Basket basket = ticket.getBasket();
    if (basket != null) {
      BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
      setSymbolStatus(bss);
    }
  }

  void setSymbolComboBox(String symbol) {
    getActiveOrderPane().symbolCombo.setSymbolFieldText(symbol);
  }

  void setSymbol(String pSymbol) {
    // Empty input and the already-active symbol are ignored. The equality check also stops the
    // setSymbol call inside setSymbolStatus, which changedSymbol triggers, from starting
    // changedSymbol again.
    if (pSymbol == null || pSymbol.length() == 0) {
      return;
    }
    if (Util.eq(activeSymbol, pSymbol)) {
      return;
    }

    changedSymbol(pSymbol);
  }

  /**
   * Customer, account and strategy are passed straight to the panes through the order pane group.
   */
  void setCustomer(String customer) {
    orderPaneGroup.setCustomer(customer);
  }

  void setAccount(String account) {
    orderPaneGroup.setAccount(account);
  }

  void setStrategy(String strategy) {
    orderPaneGroup.setStrategy(strategy);
  }

  // -------------------------------------------
  // Change events
  // -------------------------------------------

  protected void changedData(String property, Object newValue) {
    // Only Symbol and OrderQuantity start further work here. Every other property, such as UDF
    // changes and button presses, only refreshes the summary line.
    if ("Symbol".equals(property)) {
      String symbol = (String) newValue;
      changedSymbol(symbol);
    } else if ("OrderQuantity".equals(property)) {
      Number ordQty = (Number) newValue;
      changedOrderQuantity(ordQty);
    }

    updateSummary();
  }

  // -------------------------------------------
  // Quote
  // -------------------------------------------

  private void changedQuote(Quote quote) {
    // Quotes with no symbol are dropped. A quote is shown only if it is for the symbol active
    // right now, so a late quote for the previous symbol cannot overwrite the new symbol's prices.
    String newSymbol = quote.getSymbol();
    if (newSymbol == null || newSymbol.length() <= 0) {
      return;
    }
    // Case sensitive by purpose.
    if (newSymbol.equals(activeSymbol)) {
      orderPaneGroup.setQuotePrices(quote);
    }
  }

  // -------------------------------------------
  // Symbol
  // -------------------------------------------

  private void changedSymbol(String symbol) {
    if (symbol == null || symbol.length() == 0) {
      return;
    }

    // Must be set before fire changedSymbol...
    activeSymbol = symbol;

    // activeSymbol must already hold the new symbol. getActiveBss looks it up, and setSymbol
    // inside setSymbolStatus returns because the symbol matches, which prevents recursion.
    BasketSymbolStatus symbolStatus = getActiveBss();
    setSymbolStatus(symbolStatus);

    orderPaneGroup.setSymbol(symbol);

    // listen to quotefeed. Note market price is updated when the quote is received.
    tickerListener.registerQuoteEvent(symbol);

    // The quantity fields show the basket's open and total quantity only for a tradable symbol;
    // index and single-ticket baskets clear them.
    updateQuantityComponents(getTradableBss());

    // Update the quote after registerQuoteEvent().
    Quote quote = QuoteProvider.getQuote(symbol);
    orderPaneGroup.changedSymbol(activeSymbol);

    updateDestinations("Symbol");

    // Quote for the blotter - Market price is handeled by changedQuote().
    changedQuote(quote);

    updateSummary();
  }

  protected void changedOrderQuantity(Number orderQtyNumber) {
    if (orderQtyNumber == null) {
      return;
    }
    // With no tradable symbol status, or in a single-ticket basket, target and open quantity are
    // blanked and no quantity limit applies.
    BasketSymbolStatus bss = getTradableBss();
    if (bss == null || bss.getBasket().isSingleTicketBasket()) {
      orderPaneGroup.setTargetQuantity(null);
      orderPaneGroup.setOpenQuantity(null);
      updateSummary();
      return;
    }
    double orderQty = orderQtyNumber.doubleValue();
    double openQtyOld = bss.getOpenQuantity();

    // To prevent user from entering large shares over open quantity.
    // Option: 1 = prohibit, 2 = allow, 3 = prompt.
    if (orderQty > openQtyOld) {
      // Reached only when the order exceeds the current open quantity. Example with open 500 and
      // order 700: option 2 raises the target at once; option 3 asks once the spinner has stopped
      // repeating and raises the target on yes; option 1, or a no answer, puts 500 back in the
      // open quantity field. Only option 1 shows an error dialog.
      NumberSpinner orderQtySpinner = getActiveOrderPane().orderQtySpinner;
      int option = getIncreaseTargetQuantityOption();
      if (option == 2) {
        modifyTargetQuantity(bss, orderQty);
      } else if (SpinnerUtilities.stopRepeating(orderQtySpinner) && option == 3 && promptIncreaseQuantity()) {
        modifyTargetQuantity(bss, orderQty);
      } else {
        if (option == 1) {
          AldavioJOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "This order exceeds the open quantity in the basket. "
              + "Increasing the Target Qty is not permitted.", "Increasing Target Quantity is not Permitted",
            JOptionPane.ERROR_MESSAGE);
        }

        orderPaneGroup.setOpenQuantity(new Double(openQtyOld));
      }
    }
    updateSummary();
  }

  /**
   * The new total is the committed quantity plus the order quantity: committed 300 and order 700
   * give 1000. The edit runs on a new thread so basket.edit does not block the event thread.
   * editFlag stays true until that thread finishes, and a failure is logged and posted to the
   * progress combo instead of being thrown.
   */
  private void modifyTargetQuantity(BasketSymbolStatus bss, double orderQty) {
    double committedQty = bss.getCommitedQuantity();
    double totalQty = committedQty + orderQty;
    final EditBSS editBSS = new EditBSS(bss.getSymbol());
    editBSS.setQuantity(totalQty);
    final Basket basket = bss.getBasket();
    final ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
    editFlag = true;
    new Thread(new java.lang.Runnable() {
      public void run() {
        try {
          basket.edit(editBSS);
        } catch (Throwable t) {
          Log.emergency("AbstractOrderPanel", "modifyTargetQuantity", "Failed to edit basket " + basket.getID() + " "
              + t.getMessage());
          progressComboBox.addMessage("Failed to edit basket " + basket.getID() + ". " + t.getMessage(),
              ProgressComboBox.MessageType.ERROR);
          return;
        } finally {
          editFlag = false;
        }
      }
    }).start();
  }

  private void changedActiveBasket(BasketProxy newBasketProxy) {
	// Updates the UI for a new basket proxy. For the single-ticket proxy getBasket returns null,
	// so customer, account and strategy receive null exactly as they do for no basket.
	Basket newBasket = newBasketProxy.getBasket();

    // basketCombo
    try {
      // The combo's action listener is removed while the selection is set in code, so
      // handleActionPerformed does not call setBasket again. The finally block puts it back even
      // if the selection throws.
      basketCombo.getComboBox().removeActionListener(actionListener);
      if (newBasketProxy.isNormalBasket()) {
        basketCombo.setSelectedBasket(newBasket);
      } else {
        basketCombo.setSelectedID(BasketComboBox.DEFAULT_BASKET_ITEM);
      }
    } finally {
      EventUtilities.addActionListener(basketCombo.getComboBox(), actionListener);
    }

    // CheckBox
    if (newBasketProxy.isNullBasket()) {
      enableBasketSelection(true);
    } else if (newBasketProxy.isSingleTicketBasket()) {
      enableBasketSelection(false);
    } else {
      enableBasketSelection(true);
    }
    // The active pane gets the combo's ID after the combo was updated; that ID is the default item
    // whenever no normal basket is selected.
    getActiveOrderPane().changedData("BasketID", basketCombo.getSelectedID());

    // fire initial events

    orderPaneGroup.setCustomerAccountStrategy(newBasket);

  // The symbol list, quantities and allowed sides all follow the new basket.
  updateSymbolList(newBasketProxy);  
  updateQuantityComponents(getTradableBss());
  enableOrderActions();
  }

  /**
   * A normal basket supplies its own symbols. Otherwise every symbol the quote manager knows is
   * offered through a SimpleSymbolContainer that has no tickets.
   */
  private void updateSymbolList(BasketProxy basketProxy) {
    if (basketProxy.isNormalBasket()) {
      Basket basket = basketProxy.getBasket();
      orderPaneGroup.setSymbolList(basket);
    } else {
      Set symbolSet = QuoteManager.getInstance().getSymbols();
      String[] symbols = (String[]) symbolSet.toArray(new String[symbolSet.size()]);
      SimpleSymbolContainer symbolCont = new SimpleSymbolContainer(symbols);
      orderPaneGroup.setSymbolList(symbolCont);
    }
  }
  
  /**
   * Setting the check box in code does not fire its ActionEvent, so this does not loop back into
   * handleActionPerformed.
   */
  public void enableBasketSelection(boolean enable) {
    basketCheckBox.setSelected(enable);
    basketCombo.getComboBox().setEnabled(enable);
  }

  /**
   * A null status clears both fields. Otherwise target shows the basket's total quantity and open
   * shows its open quantity.
   */
  private void updateQuantityComponents(BasketSymbolStatus tradeableBSS) {
    Double openQty;
    Double targetQty;
    if (tradeableBSS == null) {
      openQty = null;
      targetQty = null;
    } else {
      openQty = new Double(tradeableBSS.getOpenQuantity());
      targetQty = new Double(tradeableBSS.getTotalQuantity());
    }

    orderPaneGroup.setTargetQuantity(targetQty);
    orderPaneGroup.setOpenQuantity(openQty);

  }

  // Catches events from ...

  private void handleActionPerformed(ActionEvent ae) {
    Object source = ae.getSource();

    // Check box toggle changed...
    if (source == basketCheckBox) {
      // Both states drop the active basket. When the proxy actually changes, setBasket(null)
      // enables basket selection through changedActiveBasket, so the unchecked branch must call
      // enableBasketSelection(false) afterward for the controls to end up disabled.
      if (basketCheckBox.isSelected()) {
        setBasket(null);
        enableBasketSelection(true);
      } else {
        setBasket(null);
        enableBasketSelection(false);
      }
    }
    // Basket selection changed
    else if (source == basketCombo.getComboBox()) {
	  // Handles a pick from the user. setBasket takes care of listeners and UI, and the basket ID
	  // is pushed both here and to the active pane; choosing the default item gives a null basket
	  // and therefore a null ID.
	  Basket newBasket = basketCombo.getSelectedBasket();
      setBasket(newBasket);

      // Update data here rather then coming back from changedActiveBasket().
      String basketID = newBasket == null ? null : newBasket.getID();
      changedData("BasketID", basketID);
      OrderPane pane = getActiveOrderPane();
      if (pane != null) {
        pane.changedData("BasketID", basketID);
      }
    }

    // UDFs
    else if (source == commissionTypeCombo) {
      // Each advanced-tab control reports its stored value, not its shown text, under the bean
      // property name it maps to.
      String value = getCommissionTypeValue();
      changedData("CommissionType", value);
    } else if (source == billingTypeCombo) {
      String value = getBillingTypeValue();
      changedData("BillingType", value);
    } else if (source == unsolicitedCheckBox) {
      Boolean value = getUnsolicitedValue();
      changedData("Unsolicited", value);
    } else if (source == exDestCombo) {
      String value = getExDestinationValue();
      changedData("ExecDestination", value);
    } else if (source == rule80ACombo) {
      String value = getRule80AValue();
      changedData("Rule80A", value);
    }
    updateSummary();
  }

  private void handleStateChanged(ChangeEvent ce) {
    Object source = ce.getSource();

    // Tab changed...
    if (source == tabbedPane) {

      // Update Active Neuron Pane
      OrderPane selected = getSelectedOrderPane();
      // The advanced tab has no entry in orderPaneMap, so selecting it leaves the previous asset
      // pane active. That pane's broker algorithm panel is refreshed in either case.
      if (selected != null) {
        orderPaneGroup.setActiveOrderPane(selected);
      }
      getActiveOrderPane().updateBrokerAlgoPanel();
    }

    // ExecInst
    else if (source == execInstPanel) {
      String value = execInstPanel.getSelected();
      changedData("ExecInstructions", value);
    }

    // Commission Spinner
    else if (source == commissionSpinner) {
      Number value = commissionSpinner.getNumberValue();
      changedData("Commission", value);
    }
    updateSummary();
  }

  private void handleFocusLost(FocusEvent fe) {
    Object source = fe.getSource();
    // Free text is reported when the area loses focus rather than on every keystroke.
    if (source == messagePanel.textArea) {
      String value = messagePanel.getText();
      changedData("Text", value);
    }
  }

  private void handleTableChanged(TableModelEvent pTableModelEvent) {
    // Only events from the UDF sorter count, and inserts and deletes always count. For an update
    // over a row range the loop checks rows first to last and stops at the first UDF row: with
    // rows 2 to 4 and row 3 a UDF, it stops after row 3. A last row of Integer.MAX_VALUE marks a
    // whole-table change, which counts only for an insert or delete.
    if (pTableModelEvent.getSource() == udfPanel.sorter) {
      // scan to see if we care about the event type or source
      int lEventType = pTableModelEvent.getType();
      boolean lUDFChanged = (lEventType == TableModelEvent.INSERT) || (lEventType == TableModelEvent.DELETE);
      if ((pTableModelEvent.getLastRow() != Integer.MAX_VALUE)) {
        for (int row = pTableModelEvent.getFirstRow(); !lUDFChanged && (row <= pTableModelEvent.getLastRow()); lUDFChanged |= udfPanel
            .isUDF(row), row++) {
          ;
        }
      }
      if (lUDFChanged) {
        changedData("UserDefinedFields", udfPanel.getUDFs());
      }
    }
  }



  // ==================================================== //
  // Receiving Basket events. 
  // ==================================================== //

  /*
   * Called when symbols were added to a basket. Calls arriving off the event dispatch thread
   * are re-dispatched to it with SwingUtilities.invokeLater.
   */
  public void symbolAdded(final BasketEvent be) {
    // Re-invokes itself on the event thread and returns, so the body always runs there. Only
    // events for the active normal basket matter. Adding or removing symbols refreshes both the
    // quantities and the symbol list, while the edit and execution handlers below refresh only the
    // quantities.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          symbolAdded(be);
        }
      });
      return;
    }
    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      if (activeBasket.equals(be.getBasket())) {
	    updateQuantityComponents(getTradableBss());	
        updateSymbolList(activeBasketProxy);
      }
    }
  }

  public void symbolRemoved(final BasketEvent be) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          symbolRemoved(be);
        }
      });
      return;
    }

    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      if (activeBasket.equals(be.getBasket())) {
        updateQuantityComponents(getTradableBss());
        updateSymbolList(activeBasketProxy);
      }
    }
  }

  /**
   * An edit can change the active symbol's open or total quantity, so only the quantity fields are
   * refreshed.
   */
  public void symbolEdited(final BasketEvent be) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          symbolEdited(be);
        }
      });
      return;
    }

    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      if (activeBasket.equals(be.getBasket())) {
        updateQuantityComponents(getTradableBss());
      }
    }
  }

  /**
   * Refreshes quantities for the active basket and is moved to the event thread like the handlers
   * above.
   */
  public void basketExecuted(final BasketEvent be) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          basketExecuted(be);
        }
      });
      return;
    }

    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      if (activeBasket.equals(be.getBasket())) {
        updateQuantityComponents(getTradableBss());
      }
    }
  }
  
  public void basketAdded(BasketEvent basketEvent) {
  }


  /**
   * Runs on the calling thread. If the removed baskets include the active one, the ticket and
   * basket listener are dropped and the proxy becomes the null proxy, so later basket events are
   * ignored.
   */
  public void basketRemoved(final BasketEvent basketEvent) {
    List<Basket> baskets = Arrays.asList(basketEvent.getBaskets());
    if (baskets.contains(activeBasketProxy.getBasket())) {
      activeTicket = null;
      removeBasketListener();
      activeBasketProxy = BasketProxy.PROXY_NULL;
    }

  }
  
  public void quoteChanged(BasketEvent basketEvent) {
  }
  
  public void ticketChanged(BasketEvent basketEvent) {
  }
  public void basketCancelled(BasketEvent basketEvent) {
  }
  public void basketEdited(BasketEvent basketEvent) {
  }
  public void basketReplaced(BasketEvent basketEvent) {
  }
  public void waveCancelled(BasketEvent basketEvent) {
  }
  public void waveReplaced(BasketEvent basketEvent) {
  }
  public void waveSymbolEdited(BasketEvent basketEvent) {
  }
  public void ticketCancelled(BasketEvent be) {
  }
  public void ticketReplaced(BasketEvent basketEvent) {
  }

 // ==================================================== //
 // ActiveOrderPane
 // ==================================================== //

  public OrderPaneGroup getOrderPaneGroup() {
    return orderPaneGroup;
  }

  /**
   * The pane group, not the tab, tracks the active pane; it follows the tab only through
   * handleStateChanged.
   */
  public OrderPane getActiveOrderPane() {
    return orderPaneGroup.getActiveOrderPane();
  }
  
  /**
   * Selects the tab with that title; an unknown or hidden title gives -1 and is ignored. Changing
   * the selected tab fires handleStateChanged, which updates the active pane.
   */
  public void setActiveOrderPane(String tabTitle) {
    int index = tabbedPane.indexOfTab(tabTitle);
    if(index >= 0) tabbedPane.setSelectedIndex(index);
  }
  

  /**
   * Looks the pane up by the selected tab's title, so the advanced tab yields null. It locks the
   * same map that extractAndsendOrder holds while sending.
   */
  private OrderPane getSelectedOrderPane() {
    synchronized (orderPaneMap) {
      int selectedIndex = tabbedPane.getSelectedIndex();
      String selectedTab = tabbedPane.getTitleAt(selectedIndex);
      OrderPane selected = (OrderPane) orderPaneMap.get(selectedTab);
      return selected;
    }
  }

  // ==================================================== //
  // Misc Properties
  // ==================================================== //

  public Basket getActiveBasket() {
    // Null for no basket and also for any single-ticket basket, whose shared proxy holds no
    // basket.
    return activeBasketProxy.getBasket();
  }

  /**
   * Returns the active symbol's status only when it can carry quantity limits. The result is null
   * when no normal basket is active, when the basket returns no status for the symbol, or when the
   * basket is an index or single-ticket basket.
   */
  protected BasketSymbolStatus getTradableBss() {
	BasketSymbolStatus bss = getActiveBss();
    if (bss == null) {
      return null;
    }
    Basket basket = bss.getBasket();
    if (!basket.isIndex() && !basket.isSingleTicketBasket()) {
      return bss;
    } else {
      return null;
    }
  }
  /**
   * Looks activeSymbol up in the active basket; the result is null outside a normal basket.
   */
  private BasketSymbolStatus getActiveBss() {
    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      return activeBasket.getSymbol(activeSymbol);
    } else {
      return null;
    }
  }

  protected boolean isIndexBasket() {
    if (activeBasketProxy.isNormalBasket()) {
      Basket activeBasket = activeBasketProxy.getBasket();
      return activeBasket.isIndex();
    } else {
      return false;
    }
  }

  /**
   * Reads the option afresh from the current configuration on every call, so a settings change
   * applies to the next quantity entry.
   */
  private int getIncreaseTargetQuantityOption() {
    GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig();
    return guiConfig.getIncreaseTargetQuantityOption();
  }

  /**
   * Only YES_OPTION counts as consent; any other result leaves the target unchanged.
   */
  protected boolean promptIncreaseQuantity() {
    int dialogOption = AldavioJOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "This order exceeds the open quantity in the basket."
                            + "Would you like to increase the target quantity?", "Increase Target?",
      JOptionPane.YES_NO_OPTION);

    return (dialogOption == JOptionPane.YES_OPTION);
  }

  // ==================================================== //
  // Send order
  // ==================================================== //

  protected void sendOrder(String side) {
	  // Every buy and sell action sends through here, so the focused field is committed before any
	  // form values are read.
	  commitFocusedComponentSendOrder(side);
  }

  /**
   * Runs on the event thread, queued or called by commitFocusedComponentSendOrder. It resets label
   * colors, checks required fields, saves customer, account and strategy in the background, copies
   * the form into a MappedBean, validates broker algorithm input, builds the order and basket
   * beans and passes them to the mediator. An IllegalStateException is shown as invalid input
   * without logging; any other exception is logged and shown as a send failure.
   */
  private void extractAndsendOrder(final String side) {
    resetLabelColors();
    try {

      synchronized (orderPaneMap) {

        // Get the active order panel. Do not save the type because the user may
        // change it while the order is going in...
        OrderPane activeOrderPane = getActiveOrderPane();

    // Ensure that the significate fields are filled.
    // Check customer
    List checkCompList = activeOrderPane.getOrderFieldsToCheck();
    // Customer, account and strategy fields are added to the pane's required fields only when the
    // pane has them.
    if (activeOrderPane.custAccStrat.getCustomerComboBox() != null) {
      checkCompList.add(activeOrderPane.custAccStrat.getCustomerComboBox());
    }
    if (activeOrderPane.custAccStrat.getAccountComboBox() != null) {
      checkCompList.add(activeOrderPane.custAccStrat.getAccountComboBox());
    }
    if (activeOrderPane.custAccStrat.getStrategyField() != null) {
      checkCompList.add(activeOrderPane.custAccStrat.getStrategyField());
    }
    Component[] checkComps = (Component[]) checkCompList.toArray(new Component[checkCompList.size()]);
    if (checkComps != null) {
      ensureFieldsFilled(checkComps, null);
    }
    // Saved on its own thread before the order is built, so a slow save does not hold up sending.
    saveCustomerAccountStrategy(activeOrderPane.custAccStrat);
    
    MappedBean bean = new MappedBean();

    extractBean(bean, side);
    
    // Validation errors are joined one per line into a single dialog, and the send stops. Valid
    // algorithm parameters are added to the bean as UDFs before the bean is mapped onto the order.
    if (isBrokerAlgoSelected()) {
		  BrokerStrategyComponent bComponent = activeOrderPane.getBrokerAlgoPanel().getBrokerStrategyComponent();
		  List<String> errorList = bComponent.validateData();
		  if(CollectionUtils.isNotEmpty(errorList)){
			  StringBuffer errorMessages = new StringBuffer();
			  for(String error : errorList){
				  errorMessages.append(error).append("\n");
			  }
			  MultiMonitorOptionPane.showMessageDialog(this, errorMessages.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			  return;
		  }
		  populateBrokerAlgoUDfs(bean);  

	  }
    
    OrderBean orderBean = new OrderBean();
	  populateOrderBean(bean, orderBean);
	  // For a broker algorithm destination, the destination name comes from the algorithm panel's
	  // region and asset selection. If that lookup throws, the error is logged and the name is set
	  // to an empty string.
	  if (DestinationUtil.isBrokerAlgorithm(bean.getDestination())) {
		  AtdlGuiPanel atdlGuiPanel = (AtdlGuiPanel)getActiveOrderPane().getBrokerAlgoPanel()
				  .getBrokerStrategyComponent().getJComponent();
		  try {
			  String destName = DestinationUtils.getSelectedRegionAssetDestination(atdlGuiPanel);
			  orderBean.setDestinationName(destName);
		  }
		  catch (Exception e) {
			  Log.error(getClass().getName(),
				  "getBrokerAlgorithmDestination", "Exception while retrieving broker algo destination", e);
			  orderBean.setDestinationName("");
		  }
	  }
	  
   

    BasketBean basketBean = new BasketBean();
    AbstractOrderPanel.populateBasketBean(bean, basketBean);

      // Get the basket bss
      if (getTradableBss() != null) {
        // Under options 1 and 3, an order above the open quantity of a tradable symbol returns
        // here without sending, unless editFlag shows that a target-quantity edit from
        // modifyTargetQuantity is still running. Option 2 skips this check.
        GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig();
        int option = guiConfig.getIncreaseTargetQuantityOption();
        if (option == 3 || option == 1) {
     		if (orderBean.getOrder().getOrderQuantity() > getTradableBss().getOpenQuantity()) {
     			if (!editFlag) {
     				return;
     			}
     		}  
        }
      }

      // The selected basket (null for the default item) goes to the mediator along with both
      // beans. Results come back through sendOrderSuccessful and the sendOrderFailed methods.
      orderPanelMediator.sendOrder(this, orderBean, basketBean, basketCombo.getSelectedBasket());
    }
  } catch (IllegalStateException ise) {
    // In the illegal state case we don't need to log a stack trace
    ErrorMessages.showErrorByKey("orderentry.invalid_input", ise);
  } catch (Exception e) {
    Log.error(CLASS_NAME, "extractAndsendOrder", e);
    ErrorMessages.showErrorByKey("orderentry.send_order", e);
  }
}
  
  /**
   * Shows the sent order in the summary, which starts the wipe delay, then passes the wave to
   * orderCompleted.
   */
  @Override
  public void sendOrderSuccessful(Wave wave, OrderBean orderBean) {
    updateSummary(orderBean.getOrder());
    WindowLogger.log(this);
    orderCompleted(wave);
  }

  /**
   * Both failure paths pass null to orderCompleted.
   */
  @Override
  public void sendOrderFailed(Throwable t) {
    ErrorMessages.showErrorByKey("orderentry.send_order", t);
    orderCompleted(null);
  }

  @Override
  public void sendOrderFailed(List errors) {
    ErrorMessages.showErrorListByKey(errors, "orderentry.invalid_order");
    orderCompleted(null);
  }
  
  /**
   * Runs saveToDatabase on a new thread; a failure is only logged.
   */
  private void saveCustomerAccountStrategy(final CustAccStratFields casFields) {
    Thread casThread = new Thread() {
      public void run() {
        try {
          casFields.saveToDatabase();
        } catch (Throwable t) {
        	Log.error("AbstractOrderPanel", "saveCustomerAccountStrategy", t);
        }
      }
    };
    casThread.start();
  }

  /**
   * With no basket, an index basket or a single-ticket basket, every side is allowed. A buy-side
   * basket allows only the two buy actions, a sell-short basket only the two sell-short actions,
   * and any other basket the sell and sell-short actions. These flags affect every control bound
   * to the actions.
   */
  protected void enableOrderActions() {
    Basket basket = getActiveBasket();

    if (basket == null || basket.isIndex() || basket.isSingleTicketBasket()) {
      ACTION_BUY.setEnabled(true);
      ACTION_BUY_MINUS.setEnabled(true);
      ACTION_SELL.setEnabled(true);
      ACTION_SELL_PLUS.setEnabled(true);
      ACTION_SELL_SHORT.setEnabled(true);
      ACTION_SELL_SHORT_EXEMPT.setEnabled(true);
    }
    else {
      if (basket.isBuySide()) {
        ACTION_BUY.setEnabled(true);
        ACTION_BUY_MINUS.setEnabled(true);
        ACTION_SELL.setEnabled(false);
        ACTION_SELL_PLUS.setEnabled(false);
        ACTION_SELL_SHORT.setEnabled(false);
        ACTION_SELL_SHORT_EXEMPT.setEnabled(false);
      }
      // Sell Short
      else if (Fields.isSellShort(basket.getSide())) {
        ACTION_BUY.setEnabled(false);
        ACTION_BUY_MINUS.setEnabled(false);
        ACTION_SELL.setEnabled(false);
        ACTION_SELL_PLUS.setEnabled(false);
        ACTION_SELL_SHORT.setEnabled(true);
        ACTION_SELL_SHORT_EXEMPT.setEnabled(true);
      }
      // Sell
      else {
        ACTION_BUY.setEnabled(false);
        ACTION_BUY_MINUS.setEnabled(false);
        ACTION_SELL.setEnabled(true);
        ACTION_SELL_PLUS.setEnabled(true);
        ACTION_SELL_SHORT.setEnabled(true);
        ACTION_SELL_SHORT_EXEMPT.setEnabled(true);
      }
    }
  }

  public void requestFocusOnSymbol() {
    OrderPane activePane = getActiveOrderPane();
    activePane.symbolCombo.getSymbolComponent().requestFocus();
  }

  /**
   * Commits a pending edit in the focused formatted field; an invalid value is left uncommitted
   * without any message.
   */
  protected void commitFocusedComponent() {
    final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    try {
      if (focusOwner instanceof JFormattedTextField) {
        JFormattedTextField textField = (JFormattedTextField) focusOwner;

        textField.commitEdit();
      }
    } catch (Exception e) {
      // Do nothing.
    }
  }

  /**
   * When the focus is not on a ColoredButton, a pending edit in a focused formatted field is
   * committed, and an invalid value shows an error and stops the send. Extraction is then queued
   * with invokeLater, so focus-lost events already in the queue, such as the one that reports the
   * message text, run first. When a ColoredButton has the focus, the order is extracted at once.
   */
  private void commitFocusedComponentSendOrder(final String side) {
	  final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	  if(!(focusOwner instanceof ColoredButton)) {
		  if (focusOwner instanceof JFormattedTextField) {
		  JFormattedTextField textField = (JFormattedTextField) focusOwner;
		  try {
			  textField.commitEdit();

		  } catch (Exception e) {
			  ErrorMessages.showErrorByKey("orderentry.invalid_input", e);
			  return;
		  }
	  }
	  Log.notice(getClass().getName(), "commitFocusedComponentSendOrder()",
		  "Button pressed event is trigged before focus lost event.");
	  EventQueue.invokeLater(new Runnable() {
		  public void run() {
			  extractAndsendOrder(side);
		  }
	  });
  }else {
	  extractAndsendOrder(side);
  }
}


  // ==================================================== //
  // Utility
  // ==================================================== //

  protected String formatPrice(double price) {
    synchronized (priceFormat) {
      return priceFormat.format(price);
    }
  }

  /**
   * Returns year (four characters), month (two) and day (two) cut from the yyyyMMdd text of the
   * date.
   */
  public static String[] getMaturityYearMonthDay(Date date) {
    String[] yearMonthDay = new String[3];
    synchronized (FORMAT_MATURITY_DATE) {
      String dateStr = FORMAT_MATURITY_DATE.format(date);
      yearMonthDay[0] = dateStr.substring(0, 4);
      yearMonthDay[1] = dateStr.substring(4, 6);
      yearMonthDay[2] = dateStr.substring(6);
    }
    return yearMonthDay;
  }

  // ----------------------------------------------------- //
  // Preferences
  // ----------------------------------------------------- //

  protected abstract void loadPreferences();
  
  protected abstract void savePreferences(Map preferences);

  // ----------------------------------------------------- //
  // Utility
  // ----------------------------------------------------- //

  public void updateSummary() {
    // Skipped within SUMMARY_WIPE_DELAY_MS of a send so the sent text stays visible. A call 400 ms
    // after the send does nothing, while a call 1200 ms after replaces it with the current form
    // summary.
    long time = System.currentTimeMillis();

    if (time - lastOrderTime > SUMMARY_WIPE_DELAY_MS) {
      updateSummaryImpl(getOrderText(null), VALID_COLOR);
    }
  }

  protected void updateSummary(ZOrder order) {
    // The send time is recorded before writing, so the plain updateSummary calls that follow
    // honour the delay.
    lastOrderTime = System.currentTimeMillis();
    updateSummaryImpl(getOrderText(order), SENT_COLOR);
  }

  private void updateSummaryImpl(String text, Color color) {
    summaryLine.setForeground(color);
    summaryLine.setText(text);
  }

  // generate the text string to show in the StatusLine
  protected String getOrderText(ZOrder order) {

    // Get the active order panel. Not saved the type because the user may chang it during
    // the update...
    OrderPane activeOrderPane = getActiveOrderPane();

    StringBuffer sb = new StringBuffer();
    // Starts with the pane name, and a sent order adds its side's display text. The basket is
    // passed only for the form summary; it is null when describing a sent order.
    sb.append(activeOrderPane.getOrderPaneName()+".   ");
    if (order != null) {
      sb.append("Sent " + Fields.getSideDisplay(order.Side));
    }
    Basket orderBasket = (order == null ? getActiveBasket() : null);
    activeOrderPane.appendSummaryText(sb, orderBasket);
    return sb.toString();
  }

  // ==================================================== //
  // ProfilePanel
  // ==================================================== //

  void restoreDefaultProfile() {
    // Does nothing when no default profile is named or the named profile cannot be loaded.
    String restorableType = getRestorableType();

    ProfileManager profileMgr = ProfileManager.getInstance();
    String defaultName = profileMgr.getDefaultProfileName(restorableType);
    if (defaultName == null) {
      return;
    }

    ProfileBean profileBean = profileMgr.getProfile(restorableType, defaultName);
    if (profileBean == null) {
      return;
    }

    restoreState(profileBean.getState());
  }

  // ======================================================== //
  // ProfilePanelS
  // ======================================================== //

  public String getRestorableType() {
    return RESTORABLE_TYPE;
  }

  public boolean restoreState(Object state) {
    // Accepts only an OrderEntryStateBean. The flat map is restored onto the components of the
    // pane active at the time, so restoring after a tab switch targets the new tab's components.
    // Failures are logged and reported as false.
    if (!(state instanceof OrderEntryStateBean)) {
      Log.error(getClass().getName(), "restoreState", "Invalid state object: " + state);
      return false;
    }

    try {
      OrderEntryStateBean stateBean = (OrderEntryStateBean) state;
      Component[] comps = getRestorableComponents();
      ComponentStateController.restoreAll(comps, stateBean.getComponentStateMap());
      return true;
    } catch (Exception e) {
      Log.error(CLASS_NAME, "restoreState", "Unable to restore state: " + state);
      return false;
    }
  }

  public Object saveState() {
    // Captures the advanced components plus the active pane's components only.
    Component[] comps = getRestorableComponents();
    OrderEntryStateBean stateBean = new OrderEntryStateBean();
    stateBean.setComponentStateMap(ComponentStateController.saveAll(comps));
    return stateBean;
  }

  /**
   * Advanced components come first, then the active pane's. The list is rebuilt on each call, and
   * runtime exceptions and errors are logged and rethrown.
   */
  protected Component[] getRestorableComponents() {
    final String lFunctionName = "getRestorableComponents()";
    Component[] ret = null;

    Log.debug(CLASS_NAME, lFunctionName, _IN);

    try {
      // Put all components into an <code>ArrayList</code> and convert to an array before exiting.
      ArrayList<Component> lArrayList = new ArrayList();

      // Add non-OrderPaneGroup components
      lArrayList.add(execInstPanel.getListComponent());
      lArrayList.add(messagePanel.textArea);
      lArrayList.add(udfPanel.table);

      // Add active OrderPaneGroup components
      Component[] paneComps = getActiveOrderPane().getRestorableComponents();
      lArrayList.addAll(Arrays.asList(paneComps));

      ret = lArrayList.toArray(new Component[] {});
    }
    catch (final RuntimeException e) {
      Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e; // re-throw
    }
    catch (final Error e) {
      Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e; // re-throw
    }
    finally {
      Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
      Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }

    return ret;
  }

  // ------------------------------------------------------------------- //
  // Buy, Sell
  // ------------------------------------------------------------------- //

  boolean isBuy(String id) {
    // Only the two buy actions count as buy. An unknown ID maps to null and gives false, as it
    // does in isSell.
    Action action = getAction(id);
    if (action == ACTION_BUY || action == ACTION_BUY_MINUS) {
      return true;
    } else {
      return false;
    }
  }

  boolean isSell(String id) {
    Action action = getAction(id);
    if (action == ACTION_SELL || action == ACTION_SELL_PLUS || action == ACTION_SELL_SHORT || action == ACTION_SELL_SHORT_EXEMPT) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Keys are each action's ActionID value; if two actions shared an ID, only the later one would
   * be kept.
   */
  private void initActionMap() {
    Action[] actions = {ACTION_BUY, ACTION_BUY_MINUS, ACTION_SELL, ACTION_SELL_PLUS,
        ACTION_SELL_SHORT, ACTION_SELL_SHORT_EXEMPT};
    for (int i = 0; i < actions.length; i++) {
      Action action = actions[i];
      String id = (String) action.getValue("ActionID");
      actionMap.put(id, action);
    }
  }

  /**
   * Returns the actions in HashMap order, which is not fixed.
   */
  public Action[] getActions() {
    Collection coll = actionMap.values();
    Action[] actions = (Action[]) coll.toArray(new Action[coll.size()]);
    return actions;
  }

  public Action getAction(String id) {
    return (Action) actionMap.get(id);
  }

  // Atoms...
  protected final Action ACTION_BUY = new BasicAction("orderentry.action.buy") {
    // Each action refreshes the summary, writes its side code into the active pane, then sends
    // with that same code.
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("1");
      sendOrder("1");
    }
  };
  protected final Action ACTION_BUY_MINUS = new BasicAction("orderentry.action.buy_minus") {
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("3");
      sendOrder("3");
    }
  };
  protected final Action ACTION_SELL = new BasicAction("orderentry.action.sell") {
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("2");
      sendOrder("2");
    }
  };
  protected final Action ACTION_SELL_PLUS = new BasicAction("orderentry.action.sell_plus") {
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("4");
      sendOrder("4");
    }
  };
  protected final Action ACTION_SELL_SHORT = new BasicAction("orderentry.action.sell_short") {
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("5");
      sendOrder("5");
    }
  };
  protected final Action ACTION_SELL_SHORT_EXEMPT = new BasicAction("orderentry.action.sell_short_exempt") {
    public void actionPerformed(ActionEvent ae) {
      changedData("Buttons", null);
      getActiveOrderPane().updateSide("6");
      sendOrder("6");
    }
  };

  // ==================================================== //
  // SingleTickerListener
  // ==================================================== //

  // Listens to a single ticker event.

  private class SingleTickerListener implements TickerListener {

    /**
     * Quotes are delivered through this queue. It is started in the constructor and stopped only
     * by shutdownQuoteQueue, which cleanUp calls.
     */
    private final QuoteQueue quoteQueue = new QuoteQueue(this);
    private String           symbol;

    public SingleTickerListener() {
      quoteQueue.start();
    }

    /**
     * Quotes may arrive off the event thread; they are always handled on it, directly when already
     * there.
     */
    public void onQuoteEvent(final Quote quote) {
      if (SwingUtilities.isEventDispatchThread()) {
        changedQuote(quote);
      } else {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            changedQuote(quote);
          }
        });
      }
    }

    public void onSpecialActionEvent(Quote quote) {
    }

    /**
     * Moves the subscription from the previous symbol to the new one and clears the shown prices
     * before storing the symbol; on the first call the previous symbol is null.
     */
    public synchronized void registerQuoteEvent(String symbol) {
      QuoteProvider.removeTickerListener(this.symbol, quoteQueue);
      QuoteProvider.addTickerListener(symbol, quoteQueue);
      setNullQuote();
      this.symbol = symbol;
    }

    public synchronized void unRegisterQuoteEvent() {

      // A null or empty symbol means nothing is subscribed. After removal the symbol is cleared,
      // so a second call does nothing.
      if (!StringUtils.isNullOrEmpty(symbol)) {
        QuoteProvider.removeTickerListener(symbol, quoteQueue);
        symbol = null;
      }
    }

    public void shutdownQuoteQueue() {
      quoteQueue.shutdown();
    }

  }

  // ==================================================== //
  // BasketProxy
  // ==================================================== //

  protected static final class BasketProxy {

    /**
     * Both constants hold a null basket and are told apart only by identity, so isNullBasket and
     * isSingleTicketBasket compare with ==.
     */
    private static final BasketProxy PROXY_NULL = new BasketProxy(null);
    private static final BasketProxy PROXY_STB = new BasketProxy(null);

    private Basket               basket;

    private BasketProxy(Basket basket) {
      this.basket = basket;
    }

    /**
     * Every single-ticket basket maps to the same proxy, but a normal basket gets a new wrapper on
     * each call, so equals rather than == decides whether the active basket changed.
     */
    public static BasketProxy getBasketProxy(Basket basket) {
      if (basket == null) {
        return PROXY_NULL;
      } else if (basket.isSingleTicketBasket()) {
        return PROXY_STB;
      } else {
        // new object
        return new BasketProxy(basket);
      }
    }

    public Basket getBasket() {
      return basket;
    }

    public boolean isNullBasket() {
      return (this == PROXY_NULL);
    }

    public boolean isSingleTicketBasket() {
      return (this == PROXY_STB);
    }

    public boolean isNormalBasket() {
      return !isNullBasket() && !isSingleTicketBasket();
    }

    /**
     * Two normal proxies are equal when Util.eq finds their baskets equal; each of the two
     * constants equals only itself.
     */
    public boolean equals(Object obj) {
      if (!(obj instanceof BasketProxy)) {
        return false;
      }
      BasketProxy that = (BasketProxy) obj;
      if (this.isNullBasket()) {
        return that.isNullBasket();
      } else if (this.isSingleTicketBasket()) {
        return that.isSingleTicketBasket();
      } else {
        return Util.eq(this.getBasket(), that.getBasket());
      }
    }
  }

  /**
   * Symbol source used when no normal basket is active. It offers names only, with no statuses,
   * tickets or basket.
   */
  private static class SimpleSymbolContainer implements SymbolContainer {

    private String[] symbols;

    public SimpleSymbolContainer(String[] symbols) {
      this.symbols = symbols;
    }

    public String[] getAllSymbolNames() {
      return symbols;
    }

    public Vector getStatusSymbols() {
      return new Vector();
    }

    public Vector getTickets(String symbol) {
      return new Vector();
    }

    public Basket getBasket() {
      return null;
    }

    public Vector getTickets() {
      return new Vector();
    }
  }

  /**
   * Subclasses return false to keep the execution listener off the connection. It is checked once,
   * in addListeners.
   */
  protected boolean shouldUpdateOpenQtyOnExecution() {
    return true;
  }

  public String getActiveSymbol() {
    return activeSymbol;
    
  }

  /**
   * Goes through setSymbol, so empty or unchanged symbols are ignored.
   */
  public void setActiveSymbol(String pString) {
    setSymbol(pString);
  }
  
  private boolean isBrokerAlgoSelected() {
		return orderPaneGroup.isBrokerAlgoSelected();
	}
	
	private String getBrokerAlgoErrorMessages() {
		return orderPaneGroup.getBrokerAlgoErrorMessages();
	}
	
	protected void populateBrokerAlgoUDfs(IMutableBean bean) {
		orderPaneGroup.populateBrokerAlgoUDfs(bean);
	}
  
  public JPanel getEquitiesPanel() {
	  return equitiesPanel;
  }
  
  public JPanel getFuturesPanel() {
	  return futuresPanel;
  }
  
  public JPanel getOptionsPanel() {
	  return optionsPanel;
  }
  
  /**
   * Builds the field tree offered for profile selection. The root is named by the restorable type
   * and holds a node for the active asset pane with its shown, enabled, restorable components, an
   * Advanced node, and a broker algorithm node when an algorithm is selected.
   */
  public MetaDataNode getFields() {
	  MetaDataNode rootMetaDataNode = new MetaDataNode(getRestorableType());
	  MetaDataNode assetType = new MetaDataNode(getActiveOrderPane().getOrderPaneName(), rootMetaDataNode);
	  setupAssetFields(assetType);
	  rootMetaDataNode.addChild(assetType);
	  MetaDataNode advancedNode = new MetaDataNode(TAB_ADVANCED, rootMetaDataNode);
	  setupAdvancedFields(advancedNode);
	  rootMetaDataNode.addChild(advancedNode);
	  if (getActiveOrderPane().isBrokerAlgoSelected()) {
	      MetaDataNode brokerAlgoNode = getActiveOrderPane().getBrokerAlgoData().getBrokerAlgoNode(rootMetaDataNode);
	      rootMetaDataNode.addChild(brokerAlgoNode);
	  }
	  return rootMetaDataNode;
  }
  
  private void setupAssetFields(MetaDataNode assetNode) {
	  // Only controls that are enabled and also among the pane's restorable components become
	  // leaves. Each leaf uses the component name as field name and the TrakPanel label as display
	  // name, which is the name populateAssetSectionState later looks up.
	  List<String> restorables = getRestorableComponentsList();
	  for (Object label : getActiveOrderPane().reset.getShownIdList()) {
		  OrderPaneReset.TrakPanel trakPanel = (OrderPaneReset.TrakPanel) getActiveOrderPane().reset.getId2CompMap().get(
				  label);
		  if (!trakPanel.getComponent().isEnabled()) {
			  continue;
		  }
		  if (!restorables.contains(trakPanel.getComponent().getName())) {
			  continue;
		  }
		  MetaDataNode child = new MetaDataNode(trakPanel.getComponent().getName(), String.valueOf(label), assetNode);
		  assetNode.addChild(child);
	  }
  }
  
  private void setupAdvancedFields(final MetaDataNode advancedNode) {
	  Map<String, Component> advancedComponents = getAdvancedRestorableMap();
	  for (String name : advancedComponents.keySet()) {
		  MetaDataNode child = new MetaDataNode(advancedComponents.get(name).getName(), name, advancedNode);
		  advancedNode.addChild(child);
	  }

  }
  
  /**
   * Maps display name to component. It is built fresh on each call, and because it is a HashMap
   * the order of the Advanced children can vary.
   */
  private Map<String, Component> getAdvancedRestorableMap() {
		Map<String, Component> advancedComponents = new HashMap<String, Component>();
		advancedComponents.put("Execution Instructions", execInstPanel.getListComponent());
		advancedComponents.put("Message", messagePanel.textArea);
		advancedComponents.put("Additional Fields", udfPanel.table);
		return advancedComponents;
  }
  /**
   * Names of the active pane's restorable components, used to filter which asset fields are
   * offered.
   */
  private List<String> getRestorableComponentsList() {
	  List<String> restorableComps = new ArrayList<String>();
	  for (Component comp : getActiveOrderPane().getRestorableComponents()) {
		  restorableComps.add(comp.getName());
	  }
	  return restorableComps;
  }
  
  /**
   * Mirrors the selected field tree with current values. Each top-level child is dispatched by
   * name to the broker algorithm handler, the Advanced handler, or the asset handler, which takes
   * any other name. The result is also kept in currentDataNode.
   */
  @Override
  public DataNode getState(final MetaDataNode selectedFields) {
	  DataNode dataNode = new DataNode(selectedFields.getFieldName(), selectedFields.getDisplayName());
	  if (selectedFields.hasChildren()) {
		  DataNode childDataNode;
		  List<DataNode> children = new ArrayList<DataNode>();
		  for (MetaDataNode child : selectedFields.getChildren()) {
			  childDataNode = new DataNode(child.getFieldName());
			  children.add(childDataNode);
			  if(isBrokerAlgoPanel(childDataNode.getFieldName())){
				  populateBrokerAlgoSectionState(childDataNode, child);
			  }else if(Util.eq(childDataNode.getFieldName(), TAB_ADVANCED)){
				  populateAdvancedSectionState(childDataNode, child);
			  }else{
				  populateAssetSectionState(childDataNode, child);
			  }
		  }
		  dataNode.setChildren(children);
	  }
	  currentDataNode = dataNode;
	  return dataNode;
  }
  /**
   * Each child is looked up by display name, and children without a matching component are
   * skipped. An exception leaves the section without children and is only logged.
   */
  private void populateAdvancedSectionState(final DataNode dataNode, final MetaDataNode metaDataNode) {
	  DataNode childDataNode;
	  List<DataNode> children = new ArrayList<DataNode>();
	  try {
		  Map<String, Component> advMap = getAdvancedRestorableMap();
		  for (final MetaDataNode child : metaDataNode.getChildren()) {
			  if (child == null)
				  continue;
			  Component comp = advMap.get(child.getDisplayName());
			  if (comp == null)
				  continue;
			  ComponentState cState = ComponentStateController.getComponentState(comp);
			  childDataNode = new DataNode(child.getFieldName(), cState);
			  children.add(childDataNode);
		  }
		  dataNode.setChildren(children);
	  } catch (Exception e) {
		  Log.error(CLASS_NAME, "populateAdvancedSectionState", e);
	  }
  }
  /**
   * The destination is stored as a ComboState holding the algorithm's logical name, which
   * restoreDestinationCombo later turns back into a route. Every other control stores its normal
   * component state. An exception stops the section, leaves its children unset and is logged.
   */
  private void populateAssetSectionState(final DataNode dataNode, final MetaDataNode metaDataNode) {
	  DataNode childDataNode;
	  List<DataNode> children = new ArrayList<DataNode>();
	  try {
		  for (final MetaDataNode child : metaDataNode.getChildren()) {
			  if (child == null)
				  continue;
			  String displayName = child.getDisplayName();
			  Object o = getActiveOrderPane().reset.getId2CompMap().get(displayName);
			  OrderPaneReset.TrakPanel trakPanel = (OrderPaneReset.TrakPanel) o;
			  ComponentState cState = null;
			  if (Util.eq(DESTINATION_COMPONENT, child.getDisplayName())) {
				  String algoName = getAlgorithmLogicalName(trakPanel.getComponent());
				  cState = new ComboState();
				  cState.setState(algoName);
			  } else {
				  cState = ComponentStateController.getComponentState(trakPanel.getComponent());
			  }
			  childDataNode = new DataNode(child.getFieldName(), cState);
			  children.add(childDataNode);
		  }
		  dataNode.setChildren(children);
	  } catch (Exception e) {
		Log.error(CLASS_NAME, "populateAssetSectionState", e);
	  }  
  }
 
  /**
   * The component must be a JComboBox. Its selected item's text is mapped to a logical name by the
   * active pane's broker algorithm data.
   */
  private String getAlgorithmLogicalName(Component component) {
	  String route = String.valueOf(((JComboBox) component).getSelectedItem());
	  return getActiveOrderPane().getBrokerAlgoData().getAlgorithmLogicalName(route);
  }
  
  private boolean isBrokerAlgoPanel(String panel) {
	  return com.aldavio.library.util.Util.equals(panel, "Broker Algorithm");
  }
  
  
  
  /**
   * If the strategy node cannot be read, the section is abandoned. Otherwise all parameter values
   * are flattened into one name-to-value map and copied onto the selected nodes.
   */
  private void populateBrokerAlgoSectionState(final DataNode dataNode, final MetaDataNode metaDataNode) {
	  StrategyPanelNode strategyNode = null;
	  try {
		  strategyNode = getActiveOrderPane().getBrokerAlgoPanel().getStrategyPanelNode();
	  } catch(Exception e) {
		  Log.error(CLASS_NAME, "populateBrokerAlgoSectionState", "Unable to save profile for Broker Algo", e);
		  return;
	  }
	  if(strategyNode != null) {
		  Map<String, String> algoDetailsMap = new HashMap<String, String>();
		  populate(strategyNode, algoDetailsMap);
		  setupSelectedDataNode(dataNode, metaDataNode, algoDetailsMap);
	  }
  }
  
  /**
   * Walks the selected metadata tree and builds matching data nodes whose values come from the
   * flattened map by field name, so leaves missing from the map get null. A leaf passed in
   * directly is appended to the parent's existing list.
   */
  private void setupSelectedDataNode(final DataNode dataNode, final MetaDataNode metaDataNode,
	      final Map<String, String> algoDetailsMap) {

	    if (metaDataNode.hasChildren()) {
	      List<DataNode> dNodeList = new ArrayList<DataNode>();
	      DataNode dNode;
	      for (final MetaDataNode mNode : metaDataNode.getChildren()) {
	        dNode = new DataNode(mNode.getFieldName(), (algoDetailsMap.get(mNode.getFieldName())));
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
	      DataNode dNode = new DataNode(metaDataNode.getFieldName(), 
	    		  algoDetailsMap.get(metaDataNode.getFieldName()));
	      if (dataNode.getChildren() == null) {
	        dataNode.setChildren(new ArrayList<DataNode>());
	      }
	      dataNode.getChildren().add(dNode);
	    }

	  }
  
  /**
   * Depth-first: a node's own parameters go in before its children's, so a child parameter with
   * the same name replaces the parent's value.
   */
  private void populate(final StrategyPanelNode strategyNode, final Map<String, String> algoDetailsMap) {
	  if (strategyNode.getParameterDetailsList() != null) {
	      for (final ParameterDetails details : strategyNode.getParameterDetailsList()) {
	        algoDetailsMap.put(details.getParameterName(), details.getParameterValue());
	      }
	    }
	    if (strategyNode.getNodes() != null) {
	      for (final StrategyPanelNode node : strategyNode.getNodes()) {
	        populate(node, algoDetailsMap);
	      }
	    }
  }
  
  /**
   * Decides which fields a profile save must include, by comparing with the last selected profile.
   * A different asset type forces the asset, Advanced and broker algorithm sections; the same
   * asset with a different algorithm forces only the algorithm section; otherwise the root stays
   * empty. Errors are logged and the partly built root is returned.
   */
  @Override
  public MetaDataNode getAlwaysSelectedFields() {
	  DataNode dataNode = getActiveOrderPane().getBrokerAlgoData().getLastSelectedProfileData(profilePanel, getRestorableType()) ;
	  MetaDataNode root  = new MetaDataNode(getRestorableType());
	  MetaDataNode assetNode;
	  try {
	      if (!isSameAssetType(dataNode)) {
	          assetNode = new MetaDataNode(getActiveOrderPane().getOrderPaneName());
	          setupAssetFields(assetNode);
	          root.addChild(assetNode);
	          MetaDataNode advancedNode = new MetaDataNode(TAB_ADVANCED);
	          setupAdvancedFields(advancedNode);
	          root.addChild(advancedNode);
			  MetaDataNode brokerAlgoMetaDataNode = getActiveOrderPane().getBrokerAlgoData().getBrokerAlgoNode(root);
			  if (brokerAlgoMetaDataNode != null) {
				  root.addChild(brokerAlgoMetaDataNode);
			  }
	      } else if (!isSameBrokerAlgo(dataNode)){
			  MetaDataNode brokerAlgoMetaDataNode = getActiveOrderPane().getBrokerAlgoData().getBrokerAlgoNode(root);
			  if (brokerAlgoMetaDataNode != null) {
				  root.addChild(brokerAlgoMetaDataNode);
			  }
	      }
    } catch(Exception e) {
      Log.error(CLASS_NAME, "getAlwaysSelectedFields", e);
    }
    return root;  
  }

  private DataNode currentDataNode = null;
  /**
   * The first child named after an asset tab decides. A null node, no children or no asset child
   * means not the same.
   */
  private boolean isSameAssetType(DataNode dNode) {
	  if((dNode != null) && (dNode.hasChildren())) {
		  for (DataNode child : dNode.getChildren()) {
			if (isAssetNode(child.getFieldName())) {
				return Util.eq(child.getFieldName(), getActiveOrderPane().getOrderPaneName());
			}
		  }
	  }
	  return false;
  }
  private boolean isAssetNode(String fieldName) {
	  return (Util.eq(fieldName, TAB_EQUITIES)  ||
			  Util.eq(fieldName, TAB_FUTURES)   ||
			  Util.eq(fieldName, TAB_OPTIONS));
  }

  /**
   * A non-algorithm destination counts as matching. Otherwise the current algorithm's logical name
   * is compared with the state the profile stores under the destination control's name, and a
   * missing node counts as different.
   */
  private boolean isSameBrokerAlgo(DataNode dataNode) {
	  String selection = String.valueOf(getActiveOrderPane().getDestinationComboBox().getSelectedItem());
	  if(!(DestinationUtil.isBrokerAlgorithm(selection))) {
		  return true;
	  }
	  String currentAlgo = getAlgorithmLogicalName(getActiveOrderPane().getDestinationComboBox());
	  OrderPaneReset.TrakPanel trakPanel = (OrderPaneReset.TrakPanel) (getActiveOrderPane().reset.getId2CompMap().get("Dest"));
	  destinationDataNode = null;
	  if (trakPanel != null) {
	      destinationDataNode = getDestinationDataNode(dataNode, trakPanel.getComponent().getName());
	  }
	  if (destinationDataNode != null) {
		  String profileAlgo = String.valueOf(((ComponentState) destinationDataNode.getValue()).getState());
		  return Util.eq(profileAlgo, currentAlgo);
	  }
	  return false;
  }
  DataNode destinationDataNode;
  /**
   * Depth-first search that records the first match in destinationDataNode and stops looking once
   * that field is set, so callers must reset it to null before searching.
   */
  private DataNode getDestinationDataNode(DataNode dNode, String fieldName) {
	  if (Util.eq(dNode.getFieldName(), fieldName)) {
		  destinationDataNode = dNode;
	  } else if (dNode.hasChildren()) {
	      for (final DataNode child : dNode.getChildren()) {
	          if (destinationDataNode != null)
	        	  break;
	          getDestinationDataNode(child, fieldName);
	      }
	    }
	  return destinationDataNode;
  }

/**
 * Errors are logged and their message is added to the warning text, so the remaining sections
 * still restore.
 */
private void restoreBrokerAlgoSection(final DataNode dNode) {
	try {
		getActiveOrderPane().getBrokerAlgoData().restoreBrokerAlgorithm(dNode);
	} catch (Exception e) {
		Log.error(CLASS_NAME, "restoreBrokerAlgoSection", e);
		unRestoredMessge.append(e.getMessage());
	}
}

/**
 * Switching the tab fires handleStateChanged, which makes the section's pane active before
 * restoreStandardSections compares names. The Advanced section keeps the current tab.
 */
private void restoreTabbedPane(String section) {
    if (!Util.eq(section, TAB_ADVANCED)) {
      setActiveOrderPane(section);
  }    
}

private void restoreStandardSections(final String section, final DataNode dNode) throws Exception {
  // An asset section is restored only if switching to its tab worked; if its tab is hidden, the
  // names differ and the section is skipped.
  if (section == null)
    return;
  restoreTabbedPane(section);
  if (section.equals(getActiveOrderPane().getOrderPaneName())) {
      restoreAssetSection(dNode);
      Log.info(getClass().getName(), "restoreStandardSections", "Asset Tab restored");
  } else if (section.equals(TAB_ADVANCED)) {
	  restoreAdvancedSection(dNode);
	  Log.info(getClass().getName(), "restoreStandardSections", "Advanced Tab restored");
  }
}

private void restoreAdvancedSection(DataNode dNode) throws Exception {
	// Only children holding a ComponentState are applied, each to the advanced component with the
	// same name; unknown names are skipped.
	if (dNode.hasChildren()) {
	      ComponentState cs = null;
	      Component component;
	      for (final DataNode child : dNode.getChildren()) {
	        if (child.getValue() instanceof ComponentState) {
	          cs = (ComponentState) child.getValue();
	          component = getAdvancedSectionComponent(child.getFieldName());
	          if (component != null)
	        	  restore(cs, component, child);
	        }
	      }
	}	
}

private void restoreAssetSection(DataNode dNode) throws Exception {
// The destination combo is handled on its own because its stored value is a logical algorithm
// name. Other children go to the active pane's component of the same name.
if (dNode.hasChildren()) {
  ComponentState cs = null;
  Component component;
  for (final DataNode child : dNode.getChildren()) {
    if (child.getValue() instanceof ComponentState) {
      cs = (ComponentState) child.getValue();
      if (isDestinationCombo(child.getFieldName())){
    	  restoreDestinationCombo(cs, child);
      } else {
    	  component = getOrderPaneComponent(child.getFieldName());
    	  if (component != null)
    		  restore(cs, component, child);
      }
    }
  }
}
}

/**
 * A successful restore of the destination combo sets isDestinationRestored, which setState needs
 * before it applies the broker algorithm section. A failure is logged and added to the warning
 * text with the field name and stored value.
 */
private void restore(ComponentState cs, Component component, DataNode child) {
	try {
		ComponentStateController.restoreState(component, cs, true);
		if (isDestinationCombo(child.getFieldName())){
			isDestinationRestored = true;
	    }
	} catch(Exception e) {
		Log.error(CLASS_NAME, "restore", "Unable to restore state for: " + child.getFieldName(), e);
		String msg = child.getFieldName() + " (" + String.valueOf(child.getValue()) + ") : " + e.getMessage();
		unRestoredMessge.append(msg);
		unRestoredMessge.append("\n");
	}
}

/**
 * Searches the active pane's restorable components by name and returns null when none matches.
 */
private Component getOrderPaneComponent(String fieldName) {
	String name;
	for (Component component : getActiveOrderPane().getRestorableComponents()) {
	  name = component.getName();
	  if(Util.eq(name, fieldName))
		  return component;
  }
  return null; 
}

private void restoreDestinationCombo(ComponentState cs, DataNode dNode) throws Exception {
	// Standard routes are restored as stored; any other value is treated as a logical algorithm
	// name and mapped back to its destination. When the component is found, the state is set back
	// to the stored value after the restore.
	Object value = cs.getState();
	String route = String.valueOf(value);
	if(!DestinationUtil.isStandard(route)) {
		route = getActiveOrderPane().getBrokerAlgoData().getDestinationAlgorithm(route);
	}
	cs.setState(route);
	Component component = getOrderPaneComponent(dNode.getFieldName());
	if(component != null) {
		restore(cs, component, dNode);
		cs.setState(value);
	}
}

/**
 * Compares with the name of the active pane's destination combo, so the result follows tab
 * switches.
 */
private boolean isDestinationCombo(String fieldName) {
	return Util.eq(fieldName, getActiveOrderPane().getDestinationComboBox().getName());
}

private Component getAdvancedSectionComponent(String fieldName) {
  for (Component component : getAdvancedRestorableMap().values()) {
	  if (component.getName().equals(fieldName))
		  return component;
  }
  return null;
}

/**
 * Restores a DataNode profile tree, processing sections in their stored order. The broker
 * algorithm section is applied in place only if the asset section and destination combo are
 * already restored; otherwise it is held back and applied after the loop. Any exception ends the
 * loop and is logged. Collected failures appear in a non-modal warning, and only while the main
 * frame is visible.
 */
@Override
public void setState(final DataNode state) {
  currentDataNode = state;
  isAssetSectionRestored = false;
  isDestinationRestored = false;
  isBrokerAlgoRestored = false;
  unRestoredMessge = new StringBuilder();
  DataNode brokerAlgoDataNode = null;
  try {
    String section;
    for (final DataNode child : state.getChildren()) {
      section = child.getFieldName();
      if (isBrokerAlgoPanel(section)) {
    	brokerAlgoDataNode = child;
    	if (isAssetSectionRestored && isDestinationRestored) {
    		restoreBrokerAlgoSection(child);
    		isBrokerAlgoRestored = true;
    	}
      } else {
    	  restoreStandardSections(section,child);
    	  if (isAssetSection(section))
    		  isAssetSectionRestored = true;
      }
    }
    if(!isBrokerAlgoRestored && (brokerAlgoDataNode != null)) {
    	restoreBrokerAlgoSection(brokerAlgoDataNode);
    }
  } catch (Exception e) {
    Log.error(CLASS_NAME, "setState", "Unable to restore profile state", e);
  }
  if ((unRestoredMessge.length() > 0) && MainPTSFrame.getInstance().isVisible())  {
    JOptionPane optionPane = new JOptionPane();
    optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
    optionPane.setMessage("Could not restore the following fields.\n\n" + unRestoredMessge);
    JDialog messageDialog = optionPane.createDialog(this, "Profile Warning");
    messageDialog.setModal(false);
    messageDialog.setVisible(true);
  }
}

	/**
	 * A section is the asset section when its name equals the active pane's name, read after
	 * restoreStandardSections has switched tabs.
	 */
	private boolean isAssetSection(String section) {
		return Util.eq(section, getActiveOrderPane().getOrderPaneName());
  }

/**
 * Delegates to the active pane, passing the name of the property that triggered the update.
 */
public void updateDestinations(String property) {
	getActiveOrderPane().updateDestinations(property);
}

public OrderEntryBlotter getOrderEntryBlotter() {
	return orderEntryblotter;

}

}

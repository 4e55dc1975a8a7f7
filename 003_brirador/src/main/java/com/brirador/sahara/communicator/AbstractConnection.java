package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.base.MessageBinder;
import com.brirador.base.OrderData;
import com.brirador.basketserver.AbstractClientSideProtocolDriver;
import com.brirador.basketserver.ClientSideConnection;
import com.brirador.main.ResourceValidator;
import com.brirador.main.Version;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.IOrderTranslator;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteAdapterFactory;
import com.brirador.sahara.quotefeed.QuoteFeedStatusController;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.server.socket.SocketServer;
import com.brirador.sahara.server.socket.SocketServerImpl;
import com.brirador.server.Destination;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.server.TradeMonitorRegistrationException;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Cache;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.IDataSource;
import com.brirador.utils.IMessageMonitor;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.gui.IconManager;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSaveOff;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.ProfileTable;
import com.brirador.zclasses.RemoteTable;
import com.brirador.zclasses.UserJDBCSession;
import com.brirador.zclasses.UserProfile;

import java.awt.Component;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base class for a client connection. It manages all connection initialization logic at
 * startup and translates inbound and outbound messages through the destination translators;
 * the message processing itself is left to subclasses.
 * 
 */
public abstract class AbstractConnection implements IConnectionStatus, IMessageMonitor, IMessageProcessor {
  /**
   * Set by getUserInfo() and read by both startConnInitializeTargets() methods.
   */
  private IDataSource dataSource; // used to load the destinations of a user
  protected static String className = "AbstractConnection";
  /**
   * Component of Engine used to make connection to broker targets.
   * This object is used by protocol driver and FIXServer Notifier
   * to make connections from client to target
   */
  protected IFixConnection fixConnection;
  /**
   * Connection status of FIX admin interface (interface to targets)
   */
  boolean fixServerConnected;
  /**
   * Container of baskets received where the user is neither a employee
   * nor a sender in the framework.
   */
  protected static volatile BasketCollection basketStore;
  /**
   * Container for all venue tickets (outbound)
   * Access through getTicketStore
   */
  protected static volatile TicketCollection outboundTicketStore;
  /**
   * Container for all client tickets (inbound)
   * Access through getInboundTicketStore
   */
  protected static volatile TicketCollection inboundTicketStore;
  /**
   * Container for all tickets requested by clients to be flattened
   */
  protected static volatile PositionCollection positionCollection;
  /**
   * Container for all IOIs
   * Access through getIndicationStore
   */
  protected static volatile IndicationCollection indicationStore;
  /**
   * used to access information in SQL Trading Database
   */
  protected IDBServerAdapter dconn;
  /**
   * iterates through messages in Cache and sends them to appropriate
   * gui window
   */
  protected MessageNotifier messageNotifier;
  /**
   * Unique session ID used for FIX messages
   */
  private String keyCode = "";
  /**
   * Manager for all quotes coming from QuoteServer
   */
  private static QuoteManager quoteManager;
  /**
   * Quotes are streamed from a remote QuoteServer, this class
   * handles initialization of connection to QuoteServer
   */
  private QuoteAdapterFactory quoteAdapterFactory;
  /**
   * Master list of securities
   */
  private static SecurityMaster securityMaster;
  /**
   * Enumeration property to control how many fix messages are cached between user sessions
   */
  private int fixMsgCache = 0;
  /**
   * Property to allow or disallow receipt of inbound orders
   */
  protected boolean acceptInboundOrders = true;
  /**
   * Property to allow or disallow receipt of inbound IOIs
   */
  protected boolean acceptInboundIOIs = true;
  /**
   * Connects to BasketServer and processes client messages
   */
  private AbstractClientSideProtocolDriver clientSideDriver;

  /**
   * Properties needed to create context for retrieving a JMS ConnectionFactory
   */
  private Properties jndiProperties;

  /**
   * Acquires a list of valid symbols as well as making sure the logged in user has
   * access to that symbol
   */
  private volatile ResourceValidator resourceValidator;

  /**
   * holds user specific information like user profile and account profiles
   */
  private UserProfile localUp;
  
  /**
   * set of recent client outbound and inbound transactions
   */
  protected TicketIDMapper idMapper = TicketIDMapper.getInstance();
  /**
   * Utility class to retrieve user specific information
   */
  private IDataSource session;
  /**
   * enables the message monitor window (debug only)
   */
  private boolean enable_monitor = true;
  /**
   * Information about the profile of a transaction
   */
  protected ProfileTable profiletable;
  /**
   * Class holding destination table
   */
  protected RemoteTable remotetable;
  /**
   * Property to enable or disable saving orders to the DB (even if SaveOff)
   */
  protected boolean saveIncoming = false;
  /**
   * Property to enable or disable saving of orders to DB
   */
  protected boolean saveOutbound = false;

  /**
   * Info about DB connection
   */
  private int dbConnectionStatus = DB_CONNECTION_STATUS.UP;

  /**
   * These helpers receive this during field initialisation. At that point remotetable, dconn and
   * localUp are still null.
   */
  private CustomerAccounts customerAccounts = new CustomerAccounts(this);
  
  private DestinationConnections destinations = new DestinationConnections(this);

  public DestinationConnections getDestinationConnections() {
    return destinations;
  }

  /**
   * Puts the given checks (the client's, which can tell the user) in place of the plain ones.
   */
  public void setDestinationConnections(DestinationConnections destinations) {
    this.destinations = destinations;
  }

  /**
   * Returns Fix Message cache setting, enumeration determines whether cache is fully
   * cached, partially cached or none.
   * 
   * 
   * @return int
   */
  public int getFixMsgCache() {
    return fixMsgCache;
  }

  /**
   * Retrieves list of images used to denote connection status
   * 
   * @return Icon[]
   */
  public Icon[] getImageArray() {
    return IconManager.getInstance().getImageArray();
  }

  /**
   * Returns connection status of DB
   * 
   * @return
   */
  public int getDBConnectionStatus() {
    return dbConnectionStatus;
  }

  /**
   * Sets DB connection status
   * 
   * @param i
   */
  public void setDBConnectionStatus(int i) {
    dbConnectionStatus = i;
  }


  /**
   * Initializes any services external to ZConnection (quote server remote service) prior to
   * login. Useful when any remote service needs to be referenced during the login process
   * 
   * 
   * @throws Exception
   */
  public void connectServices(String userId, String password) throws Exception {
    connectServices();
    initializeQuoteAdapter();
  }

  /**
   * As connectServices(userId, password), without the quote adapters: the notifier, the security
   * master and the basket server. initializeQuoteAdapter sets up the quote adapters.
   */
  public void connectServices() throws Exception {
    try {
      if (!PropertyFile.getInstance().isTradeMonitorMode_ON()) {
        // The notifier thread is started only in RMI trade-monitor mode. In the other mode it is
        // created but not started. When trade-monitor mode is ON, messageNotifier stays null.
        if (PropertyFile.getInstance().isTradeMonitorMode_RMI()) {
          messageNotifier = new MessageNotifier(this, MessageBinder.getInstance());
          messageNotifier.start();
        } else {
          messageNotifier = new MessageNotifier(this, MessageBinder.getInstance());
        }
      }
    } catch (Exception ex) {
      Log.error(className, "connect", ex.getMessage());
    }

    //(EventForwarder) DO NO CACHE SECURITY MASTER
    if (!PropertyFile.getInstance().isEventForwarder()) {
      securityMaster = SecurityMaster.getInstance();

        ThreadFactory.messageNotify("Connecting to Trade Database...");
        Log.debug("ZConnetion", "connect", "Attempting to connect to DataBaseServer");
        Log.info("ZConnection", "connect", "DBServer Connection process finished.");
    }//end skip if event forwarder

    //connect to basketserver
    if (!PropertyFile.getInstance().isServer() && ( (localUp.isShared() == true) ||
        (PropertyFile.getInstance().isBasketServerMode_TLR()))) {
      Log.debug("ZConnetion", "connect", "Attempting to connect to BasketServer");
      //connect to basketserver
      ThreadFactory.messageNotify("Connecting to BasketServer...");
      connectToBasketServer();
      Log.info("ZConnection", "connect", "BasketServer Connection process finished.");
    }

  }

  /**
   * Sets up the quote adapters and the quote feed status, after connectServices().
   */
  public void initializeQuoteAdapter() {
    // An event forwarder still connects to the BasketServer above but never sets up quotes. It
    // also leaves securityMaster null.
    if (PropertyFile.getInstance().isEventForwarder()) {
      return;
    }

    ThreadFactory.messageNotify("Connecting to Quote Server...");
    //setup quote adapters and quote feed status
    try {
      quoteAdapterFactory = new QuoteAdapterFactory();

    } catch (Exception ex) {
      Log.error("ZConnection", "connect", ex);
      // A failed factory is left null. The quote manager and feed monitor below are then skipped
      // entirely.
      quoteAdapterFactory = null;
    }

    if (!PropertyFile.getInstance().isServer() && !PropertyFile.getInstance().isTradeMonitor() &&
        !PropertyFile.getInstance().isFaceless() && quoteAdapterFactory != null) {
      quoteManager = QuoteManager.getInstance();
      quoteManager.init(quoteAdapterFactory);

      IQuoteAdapter adapter = quoteManager.getQuoteAdapter();

      final QuoteFeedStatusController quoteFeedStatusController = StatusController.getInstance().
          getQuoteFeedStatusController();

      final long quoteFeedStatusPeriod = PropertyFile.getInstance().getQuoteFeedStatusPeriod();

      // The handshake must not run on the Swing event thread. The dialog task is queued on that
      // thread, and this thread waits until the task has shown it, so running this code there
      // would wait forever.
      if (adapter.isAlive() == false) { //need confirmation from user first
        // The lock is taken before the task is queued and held until wait() releases it. The task
        // can only call notifyAll() after it gets the same lock, so the wake-up can never come
        // before this thread is waiting.
        synchronized (this) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              int response = showConfirmationDialog();
              // This wakes the waiting thread as soon as the user answers. The timer start or
              // status update below then runs on the event thread, after the login thread has
              // already moved on.
              synchronized (AbstractConnection.this) {
                AbstractConnection.this.notifyAll();
              }
              if (response == JOptionPane.YES_OPTION) {
                quoteFeedStatusController.startConnectionMonitorTimer(quoteFeedStatusPeriod);
              } else {

                // 4 is the quote feed status entry
                StatusController.getInstance().setStatus(
                    4,
                    new StatusInfo(
                        0, "User disabled auto-reconnect to Quote Feed.",
                        new Date()));
              }
            }
          });
          // An interrupt also ends the wait, so the login goes on without the user's answer. The
          // dialog task still acts on the answer whenever it comes.
          try {
            this.wait();
          } catch (InterruptedException ex) {
          }
        }

      } else {
        quoteFeedStatusController.startConnectionMonitorTimer(quoteFeedStatusPeriod);

      }

    }

  }


  /**
   * Retrieves local instance of cache (no Fix Server mode)
   *
   * @return Cache
   */
  public synchronized Cache getCache() {
    return Cache.getInstance();
  }


  /**
   * Initializes object, creates UserJDBC connection for DB access.
   */
  public void initialize() {
    String methodName = "initialize()";
    // Failure to open the JDBC session terminates the JVM. Nothing later can run without session.
    try {
      session = new UserJDBCSession();
    } catch (MalformedURLException ex) {
      ex.printStackTrace();
      System.exit(0);
    } catch (Exception ex) {
      Log.debug(className, methodName, ex.getMessage());
      ex.printStackTrace();
      System.exit(0);

    }
  }


  /**
   * Returns map of customer accounts list
   * 
   * @return Map
   */
  public Map getCustomerAccounts() {
    return customerAccounts.getCustomerAccounts();
  }

  /**
   * gets all accounts for a particulare customer
   * 
   * @param customerId : String
   * @return  Vector List of all account having same customer id 
   */
  public Vector getAccountsForCustomer(String customerId) {
    return customerAccounts.getAccountsForCustomer(customerId);
  }

  /**
   * add a specific customer account and id
   * @param customerId : String , Unique Id for a customer
   * @param accountId  : String , A perticular account of customer, a single customer can have more than one account
   */
  public void addCustomerAccount(String customerId, String accountId) {
    customerAccounts.addCustomerAccount(customerId, accountId);
  }

  /**
   * removes specific account number for a giver customer
   * @param customerId : String , UniqueId for customer
   * @param accountId  : String , A perticular account of a customer
   */
  public void removeCustomerAccount(String customerId, String accountId) {
    customerAccounts.removeCustomerAccount(customerId, accountId);
  }

  /**
   * removes specific customer based on customer id
   * @param customerId : String , Unique Id for customer
   */
  public void removeCustomer(String customerId) {
    customerAccounts.removeCustomer(customerId);
  }


  /**
   * Get connection object to trading database
   * 
   * @return IDBServerAdapter
   * @throws RuntimeException
   */
  public IDBServerAdapter getTradeStore() throws RuntimeException {
    return dconn;
  }

  /**
   * Get user information
   * 
   * @return UserProfile
   */
  public UserProfile getUserProfile() {
    return localUp;
  }

  /**
   * get remote table that holds target info
   * 
   * @return RemoteTable
   */
  public RemoteTable getRemoteTable() {
    return remotetable;
  }

  /**
   * get profile table info retrieved from database
   * 
   * @return ProfileTable
   */
  public ProfileTable getProfileTable() {
    return profiletable;
  }

  /**
   * determines state of message monitor
   * 
   * @return boolean
   */
  public boolean isMonitorEnabled() {
    return enable_monitor;
  }

  /**
   * enable message monitor
   */
  public void enableMonitor() {
    enable_monitor = true;
  }

  /**
   * disable message monitor
   */
  public void disableMonitor() {
    enable_monitor = false;
  }


  /**
   * Set client connection properties, called before <code>connect()</code>
   */
  public void setProperties() {

    parseFixMsgCache();

    acceptInboundOrders = PropertyFile.getInstance().acceptInboundOrders();
    acceptInboundIOIs = PropertyFile.getInstance().acceptInboundIOIs();
    // false is the default used when the property is absent.
    saveIncoming = PropertyFile.getInstance().saveIncoming(false);
    saveOutbound = PropertyFile.getInstance().saveOutbound(false);
  }

  /**
   * Extracts int value representing enumeration for Fix Message cache settings (some, none, etc...)
   */
  private void parseFixMsgCache() {
    // SOME wins if both flags are set. If neither is set, the field keeps its current value, which
    // is ALL (0) on a fresh object.
    if (PropertyFile.getInstance().isFixMessageCache_SOME()) {
      fixMsgCache = FIX_MSG_CACHE.SOME;
    } else if (PropertyFile.getInstance().isFixMessageCache_NONE()) {
      fixMsgCache = FIX_MSG_CACHE.NONE;
    }

  }

  /**
   * 
   * Set JNDI properties, necessary for EJBs/JMS queues which are deployed to remote servers
   * 
   * @param jndiProperties required by client to make a global connection to other servers
   */
  public void setJNDIProperties(Properties jndiProperties) {
    this.jndiProperties = jndiProperties;
  }

  /**
   * get JNDI properties, necessary for EJBs/JMS queues which are deployed to remote servers
   * 
   * @return Properties JNDI properties
   */
  public Properties getJNDIProperties() {
    return jndiProperties;
  }

  /**
   * Get a copy of the client properties
   * 
   * @return Properties
   */
  public Properties getProperties() {
    return PropertyFile.getInstance().getProperties();
  }

  /**
   * Get unique session ID used for FIX messages
   * 
   * @return String
   */
  public String getKey() {
    return keyCode;
  }

  /**
   * Determine if a targetID is currently connected
   * @param targetId is the connection id of the target as provided in the connection list
   * @return true if connected, otherwise false
   */
  public boolean isConnected(String targetId) {
    return this.destinations.isConnected(targetId);
  }
  
  /**
   * Determine if a destination is currently connected, a name besides
   * a target id works
   * @param destName Destination name
   * @return true if connected, otherwise false
   */  
  public boolean isDestinationConnected(String destName) {
    // Paper destinations count as connected without any engine check.
    if (OrderData.isPaper(destName)) {
      return true;
    } else {
      String target = this.getRemoteTable().getCompId(destName);
      // A destination name with no comp id, or with an empty one, counts as not connected.
      if (target != null && target.length() != 0)  {
         return this.destinations.isConnected(target);
      }
      return false;
    }
  }
  
  /**
   * Determine if target connected, if not, put dialog up to inform and ask if want reconnect.
   * @param targetId desired target
   * @param autoReconnect attempt to reconnect automatically
   * @param parent parent component to attach dialog to
   * @return true if connected
   */
  
  public boolean checkTargetConnected(String targetId, boolean autoReconnect, Component parent) {
    return this.destinations.checkTargetConnected(targetId, autoReconnect, parent);
  }
  
  /**
   * Determine if destination connected.  If not put up connection dialog, ok to name or tar.
   * @param targetOrDest
   * @param autoReconnect
   * @param parent
   * @return true if connected
   */
  public boolean checkDestinationConnected(String targetOrDest, boolean autoReconnect, Component parent) {
    return this.destinations.checkDestinationConnected(targetOrDest, autoReconnect, parent);
  }

  /**
   * As above, with the main frame as the parent of any dialog.
   */
  public boolean checkDestinationConnected(String targetOrDest, boolean autoReconnect) {
    return checkDestinationConnected(targetOrDest, autoReconnect, null);
  }

  /**
   * Determine if the session between our comp id and the remote one is connected; sessions are
   * kept by the remote (target) comp id, so this checks that target as checkTargetConnected does.
   */
  public boolean checkSessionConnected(String senderCompID, String targetCompID, boolean autoReconnect, Component parent) {
    return this.destinations.checkTargetConnected(targetCompID, autoReconnect, parent);
  }

  /**
   * @return the FIX engine connection, null before it is made
   */
  public IFixConnection getFixConnection() {
    return fixConnection;
  }

  /**
   * Returns the cached FIX Engine connection status of the target
   * 
   * @param targetId is the connection id of the target as provided in the connection list
   * @return cached connection status
   */
  public int getCachedConnectionStatus(String targetId) {
    return fixConnection.getCachedConnectionStatus(targetId);
  }

  /**
   * Resets connection (adjusts message sequence numbers)
   * 
   * @param gap the sequence number range to restore
   * @exception FixEngineException thrown if unable to adjust message sequence numbers
   */
  public void restore(Gap gap) throws FixEngineException {
    fixConnection.restore(gap);
  }

  /**
   * Connect to single FIX endpoint
   * 
   * @param id FIX endpoint ID to connect to; ID must match one of the entries from the configuration file
   * @exception com.brirador.server.FixEngineException thrown if unable to connect to target
   */
  public void connectID(String id) throws FixEngineException {
    fixConnection.connectTarget(id);
  }

  /**
   * The forms for a session named by both comp ids: sessions are kept by the remote (target) comp
   * id, so these act on that target.
   */
  public void connectID(String localCompID, String remoteCompID) throws FixEngineException {
    connectID(remoteCompID);
  }

  public int[] getMessageSeqNo(String localCompID, String remoteCompID) throws FixEngineException {
    return getMessageSeqNo(remoteCompID);
  }

  public void setInboundMessageSeqNo(String localCompID, String remoteCompID, int sequence) throws FixEngineException {
    setInboundMessageSeqNo(remoteCompID, sequence);
  }

  public void setOutboundMessageSeqNo(String localCompID, String remoteCompID, int sequence) throws FixEngineException {
    setOutboundMessageSeqNo(remoteCompID, sequence);
  }

  /**
   * Initializes the targets of the logged in user
   */
  public void getConnection() {
    try {
      startConnInitializeTargets(localUp);
    } catch (TradeMonitorRegistrationException ex) {
      Log.error(className, "getConnection", ex);
    }
  }

  /**
   * Get account information from account ID
   * 
   * @param id Account ID to query
   * @return Vector
   */
  public Vector getAccountInfo(String id) {
    return session.getAccountInfo(id);
  }
  
  /**
   * @return current time in GMT, from the session if there is one
   */
  public Calendar getGMTTimeInstance() {
    // Without a session, the local clock is read in the GMT zone.
    return (session != null ? session.getGMTTimeInstance() :
            Calendar.getInstance(TimeZone.getTimeZone("GMT")));
  }

  /**
   * Get table displaying current connections
   * 
   * @return Hashtable
   */
  public Hashtable getConnectionStatusTable() {
    return fixConnection.getTargetStatus();
  }

  public void updateDestinationStatus() {

    // toArray(new String[0]) requires every key to be a String. Any other key type throws
    // ArrayStoreException.
    Object[] key = getConnectionStatusTable().keySet().toArray(new String[0]);

    for (int i = 0; i < key.length; i++) {
      FixEngineStateInfo.getInstance().notifyStatus( (String) key[i],
                                                    getCachedConnectionStatus( (String) key[i]));
    }

  }

  public void notifyStatus(String targetId, int status) {
    String methodName = "notifyStatus(" + targetId + ", " + status + ")";
    // status 1 means connected
    Log.notice(className, methodName, "Target " + targetId + " is " +
               (status == 1 ? "connected" : "disconnected"));

    // Only status 1 counts as connected. Any other value, including unknown codes, is treated as
    // disconnected.
    boolean statusCon = status == 1 ? true : false;

    // Only the "FIX_ENGINE" entry changes fixServerConnected. Every other target is only logged.
    if ("FIX_ENGINE".equals(targetId)) {
      Log.debug(className, methodName, "fixServerConnected, statusCon: " + fixServerConnected + ", " + statusCon);
      // Repeated reports of the same state return here. As a result, reCheckFixAdminConnections()
      // runs only on a disconnected-to-connected transition.
      if (statusCon == fixServerConnected) {
        return;
      }

      Log.debug(className, methodName, "Fix Engine issue.");
      if (status == 1) {

        fixServerConnected = true;
        try {
          this.reCheckFixAdminConnections();
        } catch (FixEngineException ex1) {
          Log.alert(className, methodName, ex1);
        }

      } else {
        fixServerConnected = false;
      }

      Log.debug(className, methodName, "About to loop through clients status = " + status +
                " fixServerConnected = " + fixServerConnected);

    } else {
      Log.notice(className, methodName, "Target " + targetId + " is " +
                 (status == 1 ? "connected" : "disconnected"));
    }
  }

  /**
   * Login to BasketServer; does nothing here
   */
  public void basketServerLogin(String userID, String password) {
  }

  /**
   * method to retrieve user information from database, cache here so we don't have to keep
   * logging in, this may change to a log op request later if traffic becomes high.
   * 
   * @param id user ID
   * @param password
   */
  public void getUserInfo(String id, String password) {
    try {
      // Any failure to create the data source terminates the JVM. The rest of start-up cannot load
      // destinations without it.
      dataSource = new DBIDataSource();
    } catch (MalformedURLException ex) {
      Log.critical("ZConnection", "getUserInfo", "Exception caught while acquiring handle to UserJDBCSession. " +
                   "(" + ex.getMessage() + ")");
      System.exit(0);

    } catch (Exception ex) {
      Log.critical("ZConnection", "getUserInfo", "Exception caught while acquiring handle to UserJDBCSession. " +
                   "(" + ex.getMessage() + ")");
      System.exit(0);
    }

    try {
      // session comes from initialize(), which must run first. An exception here is only logged,
      // and localUp keeps its previous value.
      UserProfile sd = session.getUserProfile(id);

      if (sd != null) {
        // In MULTIUSER and INPROC modes the profile is forced to shared. That sends end of day
        // through the BasketServer and skips the order-cache load in connectDataBase().
        if (PropertyFile.getInstance().isBasketServerMode_MULTIUSER() ||
            PropertyFile.getInstance().isBasketServerMode_INPROC()) {
          sd.setShared(true);
        }

        profiletable = session.getProfileTable(sd.getSubId());
      }

      //retrieve local userprofile
      this.localUp = sd;

    } catch (Exception ex) {
      Log.logException(5, ex);
    }

  }

  /**
   * As getUserInfo, for a profile the login has already made and prepared: the data source is
   * opened and the given profile becomes the local one.
   * 
   * @param up the user's profile
   */
  public void initUserProfile(UserProfile up) throws Exception {
    dataSource = new DBIDataSource();

    if (PropertyFile.getInstance().isBasketServerMode_MULTIUSER() ||
        PropertyFile.getInstance().isBasketServerMode_INPROC()) {
      up.setShared(true);
    }
    profiletable = session.getProfileTable(up.getSubId());

    this.localUp = up;
  }

  /**
   * Connect to Trading Database to load in previous trades and
   * general data for trade object.
   */
  public void connectDataBase() throws Throwable {
    Log.debug("AbstractConnection", "connectDataBase", "Trying to connect to db");
    // When basket data is not saved, the SaveOff adapter is used. Either way dconn is replaced on
    // every call.
    dconn = (!PropertyFile.getInstance().saveBasketData() ? (IDBServerAdapter) new DBTradingSaveOff() :
             (IDBServerAdapter) new DBTradingSource());

    String userid = null;
    boolean isProtocolMode = false;
    if (localUp != null) {
      userid = localUp.getSubId();
      isProtocolMode = localUp.isShared();
    }

    Log.debug("AbstractConnection", "connectDataBase", "loading OrderCache");
    // Shared (protocol-mode) users skip the cache load, so isAValidMessage() starts empty for
    // them. With no profile, userid is null and the cache is loaded for a null user.
    if (isProtocolMode == false) {
      idMapper.addInboundOrderTicketID(dconn.getOrderCache(userid, true));
      idMapper.addOutboundOrderTicketID(dconn.getOrderCache(userid, false));
    }
    Log.debug("AbstractConnection", "connectDataBase", "Connected to DB");
  }

  /**
   * Shows confirmation dialog when try to reconnect to the quote server.
   * @return the result of showConfirmiationDialog.
   */
  private int showConfirmationDialog() {
    int result = JOptionPane.showConfirmDialog((java.awt.Component) null,
                                               "QuoteServer is not connected. Would you like to continue reconnecting?",
                                               "Reconnect Confirmation",
                                               JOptionPane.YES_NO_OPTION);

    return result;
  }

  /**
   * Retrieves reference to MessageNotifier
   * 
   * @return MessageNotifier
   */
  public MessageNotifier getNotifier() {
    // This returns null when trade-monitor mode is ON, because connectServices() creates no
    // notifier in that mode.
    return messageNotifier;
  }

  /**
   * Connect to basket server and set up the client -> basketserver protocol
   * driver
   */
  public void connectToBasketServer() throws Exception {
    try {
      // setup() must run before getInstance(), or there is no protocol driver to fetch.
      ClientSideConnection.setup();
      clientSideDriver = ClientSideConnection.getInstance().getProtocolDriver();

      //connect to basketserver
      clientSideDriver.connect();

      // The JMS queue is opened only when the BasketServer runs outside this process.
      if (!PropertyFile.getInstance().isBasketServerMode_INPROC()) {
        //connect to JMS persistent message queue
        JMSSource.getInstance().readyToSendAndReceiveMessages();
      }

    } catch (Throwable ex) {
      Log.error("ZConnection", "connectToBasketServer",
                " Exception caught in connecting to BasketServer (" +
                ex.toString() + ")");
      // Every Throwable, including Errors, is rethrown as a checked Exception with the original as
      // its cause.
      throw new Exception(ex);
    }
  }


  /**
   * ClientSideProtocol driver is used in TLR mode to send messages to protocolsever
   * and receive messages from protocolserver (or basketserver)
   * @return ClientProtocolDriver
   */
  public AbstractClientSideProtocolDriver getClientSideConnection() {
    return clientSideDriver;
  }


  /**
   * Get the message sequence numbers of a target
   * 
   * @param id is the connection id of the target
   * @return the two sequence numbers as filled in by the FIX connection
   */
  public int[] getMessageSeqNo(String id) throws FixEngineException {
    // The engine fills both slots of this two-element array in place. The exception is logged here
    // and then rethrown.
    int[] newArray = new int[2];

    try {
      fixConnection.getMessageSeqNo(id, newArray);
    } catch (FixEngineException ex) {
      Log.alert(className, "getMessageSeqNo", ex);
      throw ex;
    }

    return newArray;
  }

  /**
   * Set inbound (trader -> target) message sequence numbers
   * 
   * @param id is the connection id of the target
   * @param sequence is the desired sequence number
   */
  public void setInboundMessageSeqNo(String id, int sequence) throws FixEngineException {
    fixConnection.setInboundMessageSeqNo(id, sequence);
  }

  /**
   * Set outbound (target -> trader) message sequence numbers
   * 
   * @param id is the connection id of the target
   * @param sequence is the desired sequence number
   */
  public void setOutboundMessageSeqNo(String id, int sequence) throws FixEngineException {
    fixConnection.setOutboundMessageSeqNo(id, sequence);
  }

  /**
   * End of day for one session; sessions are kept by the remote (target) comp id, and only that
   * target's data is cleaned.
   */
  public void endOfDay(String localCompID, String remoteCompID) throws FixEngineException {
    endOfDay(new String[] { remoteCompID }, false);
  }

  /**
   * Performs EOD processes, Fix Engine must be initialized prior to calling this method.
   * 
   * @throws FixEngineException If unable to perform EOD processes.
   */
  public void endOfDay(String[] targets, boolean entireDay) throws FixEngineException {
    //shared mode: end of day goes through the basketserver

    if (localUp != null && localUp.isShared()) {
      try {
        ClientSideConnection.getInstance().getProtocolDriver().endOfDay(targets, entireDay);
      } catch (Throwable ex) {
        Log.error("AbstractConnection", "endOfDay", ex);
        throw new FixEngineException(ex.getMessage());
      }

    }

    //not shared mode
    else {
      // The engine end of day runs before the DB cleanup. If it throws, no DB rows are cleaned.
      fixConnection.endOfDay(targets);
      // entireDay cleans data for all targets. Otherwise only rows for the given targets are
      // cleaned.
      if (entireDay) {
        getTradeStore().endOfDayDBCleanUp();
      } else {
        getTradeStore().endOfDayDBCleanUp(targets);
      }
    }
  }


  /**
   * Adds listener that will be notified when FIX messages are processed
   * 
   * @param ml listener for new message
   */
  public void addMessageListener(MessageListener ml) {
    MessageBinder.getInstance().addMessageListener(ml);
  }

  /**
   * Removes message listener
   * 
   * @param ml
   */
  public void removeMessageListener(MessageListener ml) {
    MessageBinder.getInstance().removeMessageListener(ml);
  }


  /**
   * Adds connection status listeners
   * 
   * @param status
   */
  public void addStatusListener(IConnectionStatus status) {
    fixConnection.addStatusListener(status);
  }

  /**
   * Removes connection status listener
   * 
   * @param status
   */
  public void removeStatusListener(IConnectionStatus status) {
    fixConnection.removeStatusListener(status);
  }

  /**
   * Retrieves state of Fix Engine
   * 
   * @return boolean
   */
  public boolean getFixStatus() {
    return fixServerConnected;
  }

  /**
   * Determines if a target supports OrderReplace (35=G)
   * 
   * @param compId is the connection id of the target
   * @return true if target supports OrderReplace, else false
   */
  public boolean supportsOrderReplace(String compId) {
    return remotetable.supportsOrderReplace(compId);
  }

  public void blockMessages(boolean block) {
    // This throws NullPointerException when no notifier was created; see getNotifier().
    messageNotifier.blockMessages(block);
  }

  /**
   * Get version of this client as a String
   * 
   * @return String
   */
  public String getVersion() {
    return Version.versionDate;
  }


  /**
   * Each call starts a new unpooled thread. A target that is already connected just has its
   * "connected" status reported again through notifyStatus().
   */
  public void startReconnectThread(final String targetID) {
    new Thread(new Runnable() {
      public void run() {
        // 0 means disconnected, 1 connected
        if (fixConnection.getCachedConnectionStatus(targetID) == 0) {
          fixConnection.connectTarget(targetID);
        } else {
          notifyStatus(targetID, 1);
        }
      }
    }).start();
  }

  /** Container for all venue tickets (outbound)
   * @return Returns the ticketStore.
   */
  public static TicketCollection getTicketStore() {
    if (outboundTicketStore == null) {
      // Double-checked creation. The fields are volatile, so a thread that sees a non-null store
      // also sees it fully built. The lock is the Class object for this class. If two threads race
      // to set communicatorClass, they resolve the same Class, so they still share one monitor.
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (outboundTicketStore == null) {
          // Each store is wrapped by getSynchronized and kept in a static field. Every connection
          // in the JVM therefore shares one instance of each store.
          outboundTicketStore = TicketCollection.getSynchronized(new TicketCollection());
        }
      }
    }
    return outboundTicketStore;
  }

  /**
   * @return Returns the clientStore.
   */
  public static TicketCollection getInboundTicketStore() {
    if (inboundTicketStore == null) {
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (inboundTicketStore == null) {
          inboundTicketStore = TicketCollection.getSynchronized(new TicketCollection());
        }
      }
    }
    return inboundTicketStore;
  }

  /**
   * @return Returns the client position store (stores tickets before flattening them)
   */
  public static PositionCollection getPositionCollection() {
    if (positionCollection == null) {
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (positionCollection == null) {
          positionCollection = PositionCollection.getSynchronized(new PositionCollection());
        }
      }
    }
    return positionCollection;
  }

  /** Container of baskets received where the user is neither a employee
   * nor a sender in the framework.
   * @return Returns the basketStore.
   */
  public static BasketCollection getBasketStore() {
    if (basketStore == null) {
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (basketStore == null) {
          basketStore = BasketCollection.getSynchronized(new BasketCollection());
        }
      }
    }
    return basketStore;
  }

  /**
   * Retrieves IOI order store.
   * 
   * @return IndicationCollection
   */
  public static IndicationCollection getIndicationStore() {
    if (indicationStore == null) {
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (indicationStore == null) {
          indicationStore = IndicationCollection.getSynchronized(new IndicationCollection());
        }
      }
    }
    return indicationStore;
  }

  /**
   * get ResourceValidator, verify logged in user has access to data and acquire
   * list of authorized symbols.
   * 
   * @return ResourceValidator
   */
  public ResourceValidator getResourceValidator() {
    if (resourceValidator == null) {
      // This uses the same class-wide lock as the static stores. Creating a validator in any
      // instance blocks the store getters until acquireData() returns.
      synchronized (communicatorClass != null ? communicatorClass :
                    (communicatorClass = classForName("com.brirador.sahara.communicator.AbstractConnection"))) {
        if (resourceValidator == null) {

          ResourceValidator validator = new ResourceValidator();
          validator.acquireData();
          resourceValidator = validator;

          Log.notice("AbstractConnection", "getResourceValidator", resourceValidator.toString());
        }
      }
    }
    return resourceValidator;
  }

  /**
   * Get handle to transaction manager which handles storage and modification of tickets
   * 
   * @return TransactionManager
   */
  public static TransactionManager getTransactionManager() {
    return TransactionManager.getInstance();
  }

  /**
   * get security master
   * 
   * @return SecurityMaster
   */
  public SecurityMaster getSecurityMaster() {
    return securityMaster;
  }

  /**
   * get socketserver instance
   * 
   * @return SocketServer
   */
  public static SocketServer getSocketServer() {
    // A new server object is created on every call; the result is not cached.
    return new SocketServerImpl();
  }


  public void startConnInitializeTargets(UserProfile localUp) throws
      TradeMonitorRegistrationException {

    String methodName = "startConn....(UserProfile)";
    Log.notice(className, methodName, localUp.getUserId() + " is attempting to register");
    HashMap hm = dconn.getCustomerAccounts(localUp.getSubId(), localUp.getCompId());
    // The whole table is replaced, not merged. Destinations or accounts from an earlier call are
    // dropped.
    remotetable = new RemoteTable();
    remotetable.setCustomerAccounts(hm);

    // dataSource is created in getUserInfo(), and dconn in connectDataBase(). Both must have run
    // first, or this method throws NullPointerException.
    Destination[] arrays = dataSource.getDestinations(localUp.getUserId());

    for (int j = 0; j < arrays.length; j++) {
      remotetable.add(arrays[j]);
    }

    Log.debug(className, methodName, "Successfully loaded destinations to remotetable");

    // Translators are attached before the engine starts, so messages arriving as soon as
    // connectToFix() returns find them.
    loadTranslators(arrays);

    customerAccounts.initialize();
    connectToFix();
    
    Log.debug("AbstractConnection", "startConnInitializeTargets", remotetable.toString());

    

  }


  /**
   * Destinations that name the same translator class share one instance. The cache is local to
   * this call, so each call builds new instances. A class that fails to load is logged, and that
   * destination keeps no translator, so its messages pass through untranslated.
   */
  protected void loadTranslators(Destination[] arrays) {
    Hashtable table = new Hashtable();
    IOrderTranslator translator = null;
    for (int i = 0, n = arrays.length; i < n; i++) {
      if ( (arrays[i].getTranslatorClass() != null) && (arrays[i].getTranslatorClass().length() > 0)) {
        translator = (IOrderTranslator) table.get(arrays[i].getTranslatorClass());
        if (translator != null) {
          arrays[i].setTranslator(translator);
        } else {
          try {
            translator = (IOrderTranslator) Class.forName(arrays[i].getTranslatorClass()).newInstance();
            //if we get to here then successfully loaded (else an exception)
            arrays[i].setTranslator(translator);
            table.put(arrays[i].getTranslatorClass(), translator);
            Log.debug(className, "loadTranslators",
                      "Successfully loadedTranslator: " + arrays[i].getTranslatorClass());
          } catch (Exception ex) {
            Log.error("AbstractConnection", "loadTranslators",
                      "Unable to load class " + arrays[i].getTranslatorClass(), ex);
          }

          catch (Throwable ex) {
            Log.error("AbstractConnection", "loadTranslators",
                      "Unable to load class " + arrays[i].getTranslatorClass(), ex);
          }
        }
      }
    }
    Log.debug(className, "loadTranslators", "LoadedTranslators");
  }


  /**
   * Read information from remote connection table
   * 
   * <p><code>userNames</code>Array used to retrieve additional connection info to
   * targets for users whose orders a user can trade.  
   * @param userNames
   * @param compId
   */
  public void startConnInitializeTargets(String[] userNames, String compId) throws
      TradeMonitorRegistrationException {

    String methodName = "startConn....(" + userNames + ", " + compId + ")";

    Log.notice(className, methodName, userNames + " is attempting to register");

    HashMap customerAccts = new HashMap();
    for ( int i = 0, n = userNames.length; i < n; i++) {
      // putAll merges the accounts of all listed users. If two users return the same key, the
      // later user's value wins.
      customerAccts.putAll(dconn.getCustomerAccounts(userNames[i], compId));
    }

    remotetable = new RemoteTable();
    remotetable.setCustomerAccounts(customerAccts);

    // With no user id, every destination is loaded, not only those of one user.
    Destination[] arrays = dataSource.getDestinations();

    for (int j = 0, n = arrays.length; j < n; j++) {
      remotetable.add(arrays[j]);
    }

    Log.debug(className, methodName, "Successfully loaded destinations to remotetable");

    loadTranslators(arrays);

    customerAccounts.initialize();
    connectToFix();
    Log.debug("AbstractConnection", "startConnInitializeTargets", remotetable.toString());
  }

  public boolean connectToFix() {
    // The sequence-number table must exist before the engine is created and initialised. The
    // comment below says this is required before connecting.
    try {
      // Need to initialize singleton instance before connecting
      getTradeStore().initializeMessageSequenceNumberTable();

      // The engine class comes from the properties file. When reflection fails here, fixConnection
      // keeps its old value, which is null on the first call. Methods that delegate to it then
      // throw NullPointerException until a later call succeeds.
      fixConnection = (IFixConnection) Class.forName(PropertyFile.getInstance().
          getFixConnectionClassName()).newInstance();

      // Get remote table to extract all targets we need to connect to
      String[] key = remotetable.getAllCompIds();

      FixConnectionConfig config = new FixConnectionConfig();
      config.setProperties(PropertyFile.getInstance());
      config.setFirms(key);
      // The engine calls back into this object for every message, so the subclass's process*
      // methods must be usable by the time init() runs.
      config.setMessageProcessor(this);

      //add connectionID, used to check for multiple versions of interfaces being run
      //by same user.
      config.setConnectionID(getUserProfile().getUserId());

      // The state holder is reset and registered as a listener before init(). Status changes
      // raised during engine start-up therefore reach it.
      FixEngineStateInfo.getInstance().initialize();
      addStatusListener(FixEngineStateInfo.getInstance());

      // Only the three reflection failures are caught. Anything thrown by init() or by the
      // sequence-table setup propagates to the caller.
      fixConnection.init(config);

      // engine status 1 means connected
      if (PropertyFile.getInstance().isBasketServerMode_NONE()) {
        fixServerConnected = (fixConnection.getFixEngineStatus() == 1);
      } else {

        fixServerConnected = (fixConnection.getFixEngineStatus() == 1);
      }
      
    } catch (InstantiationException ex) {
      Log.alert(className, "connectToFix", ex);
      fixServerConnected = false;
    } catch (IllegalAccessException ex) {
      Log.alert(className, "connectToFix", ex);
      fixServerConnected = false;
    } catch (ClassNotFoundException ex) {
      Log.alert(className, "connectToFix", ex);
      fixServerConnected = false;
    }

    return fixServerConnected;
  }


  /**
   * Get list of missing sequence numbers
   *
   * @return Vector
   */
  public Vector getMissingSequenceNumbers() throws RemoteException {
    return dconn.getMissingSequenceNumbers();
  }

  /**
   * Force a check to make sure that the admin interface is connected to all targets
   */
  public void reCheckFixAdminConnections() throws FixEngineException {

    String methodName = "reCheckFixAdminConnections";
    //check to see if anyone has connected with -or- reconnected to remotetable
    String[] key = remotetable.getAllCompIds();

    Log.debug("ZConnection", methodName,
              "Attempting to recheck Fix Admin interface, " +
              (key.length == 0 ? "targets are empty" : "targets is not empty"));
    String buff = "";
    // The list is built for the log only. For targets A and B it reads "A, B, ".
    for (int i = 0; i < key.length; i++) {
      buff += key[i] + ", ";
    }

    Log.debug("ZConnection", methodName,
              "Attempting to connect to targets: " + buff);
    //notify FIX Engine

    try {
      fixConnection.setFirms(key);
    } catch (FixEngineException ex1) {
      Log.alert(className, methodName, ex1);
      throw ex1;
    }
  }

  public boolean isAValidMessage(String transactionID) {
    // This is true only for transaction IDs present in the outbound mapper. Those are loaded in
    // connectDataBase() for non-shared users.
    return (idMapper.getOutboundOrderTicketID(transactionID) != null);
  }

  /**
   * This returns null for a null name or an unknown destination. The translate methods treat null
   * as "send unchanged".
   */
  public IOrderTranslator getOutboundOrderTranslator(String destinationName) {
    Destination d = null;

    if (destinationName != null) {
      d = remotetable.getOutboundDestination(destinationName);
    }
    if (d == null) {
      return null;
    }

    return d.getTranslator();
  }

  /**
   * The lookup is keyed by the sender comp id. It returns null when the sender is null or unknown,
   * and the caller then keeps the original message.
   */
  public IOrderTranslator getInboundOrderTranslator(String sender) {
    Destination d = null;

    if (sender != null) {
      d = remotetable.getInboundDestination(sender);
    }

    if (d == null) {
      return null;
    }

    return d.getTranslator();
  }

  /**
   * translateOutgoingIOI
   * 
   * @param ioId IOI
   * @return IOI
   */
  public TicketMessage translateOutgoingIOI(com.brirador.message.IOI ioId) {
    IOrderTranslator translator = this.getOutboundOrderTranslator(ioId.getDestinationName());

    if (translator != null) {
      try {
        // The translator's result must be an IOI. If it is not, the ClassCastException is caught
        // and logged, and ioId keeps the untranslated message.
        ioId = translator.setIOISpecificData(ioId);
        Log.debug("AbstractConnection", "translateOutgoingIOI",
                  "Msg for Destination " + ioId.getDestinationName() + " translated");
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingIOI", ex);
      }
    }
    return ioId;
  }

  /**
   * translateOutgoingZOrder
   * 
   * @param zOrder ZOrder
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingZOrder(com.brirador.message.ZOrder zOrder) {
    IOrderTranslator translator = this.getOutboundOrderTranslator(zOrder.getDestinationName());
    TicketMessage newZOrder = null;

    if (translator != null) {
      try {
        newZOrder = translator.setOrderSpecificData(zOrder);
        Log.debug("AbstractConnection", "translateOutgoingZOrder",
                  "Msg for Destination " + newZOrder.getDestinationName() + " translated");

        return newZOrder;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingZOrder", ex);
        return newZOrder;
      }
    }
    return zOrder;
  }

  /**
   * translateOutgoingOrderReplace
   * 
   * @param orderReplace OrderReplace
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingOrderReplace(com.brirador.message.OrderReplace orderReplace) {
    IOrderTranslator translator = this.getOutboundOrderTranslator(orderReplace.getDestinationName());
    TicketMessage newOrderReplace = null;

    if (translator != null) {
      try {
        newOrderReplace = translator.setOrderReplaceSpecificData(
            orderReplace);
        Log.debug("AbstractConnection", "translateOutgoingOrderReplace",
                  "Msg for Destination " + newOrderReplace.getDestinationName() + " translated");

        return newOrderReplace;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingOrderReplace", ex);
        return newOrderReplace;
      }
    }
    return orderReplace;
  }

  /**
   * translateOutgoingOrderCancel
   * 
   * @param orderCancel OrderCancel
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingOrderCancel(com.brirador.message.OrderCancel orderCancel) {
    IOrderTranslator translator = this.getOutboundOrderTranslator(orderCancel.getDestinationName());
    TicketMessage newOrderCancel = null;

    if (translator != null) {
      try {
        newOrderCancel = translator.setOrderCancelSpecificData(
            orderCancel);
        Log.debug("AbstractConnection", "translateOutgoingOrderCancel",
                  "Msg for Destination " + newOrderCancel.getDestinationName() + " translated");

        return newOrderCancel;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingOrderCancel", ex);
        return orderCancel;
      }
    }
    return orderCancel;

  }

  /**
   * translateOutgoingOrderStatus
   * 
   * @param orderStatus OrderStatus
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingOrderStatus(com.brirador.message.OrderStatus orderStatus) {
    IOrderTranslator translator = this.getOutboundOrderTranslator(orderStatus.getDestinationName());
    TicketMessage newOrderStatus = null;
    if (translator != null) {
      try {
        newOrderStatus = translator.setOrderStatusSpecificData(
            orderStatus);
        Log.debug("AbstractConnection", "translateOutgoingOrderStatus",
                  "Msg for Destination " + newOrderStatus.getDestinationName() + " translated");

        return newOrderStatus;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingOrderStatus", ex);
        return orderStatus;
      }
    } else {
      newOrderStatus = orderStatus;
    }
    return newOrderStatus;
  }

  /**
   * translateIncomingExecution
   * 
   * @param execution Execution
   * @return TicketMessage
   */
  public TicketMessage translateIncomingExecution(com.brirador.message.Execution execution) {
    // An execution arrives from a venue we routed to. Its sender is therefore looked up among the
    // outbound destinations, not the inbound ones.
    IOrderTranslator translator = this.getOutboundOrderTranslator(execution.SenderCompID);
    TicketMessage newExecution = null;
    if (translator != null) {
      try {
        newExecution = translator.setExecutionSpecificData(execution);
        Log.debug("AbstractConnection", "translateIncomingExecution",
                  "Msg from Destination " + newExecution.SenderCompID + " translated");

        return newExecution;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingExecution", ex);
        return execution;
      }
    }
    return execution;
  }

  /**
   * translateIncomingCancelReject
   * 
   * @param cancelReject CancelReject
   * @return TicketMessage
   */
  public TicketMessage translateIncomingCancelReject(com.brirador.message.CancelReject cancelReject) {
    // Cancel rejects arrive from a venue we routed to. The outbound destination table, keyed by
    // SenderCompID, selects the translator.
    IOrderTranslator translator = this.getOutboundOrderTranslator(cancelReject.SenderCompID);
    TicketMessage newCancelReject = null;
    if (translator != null) {
      try {
        newCancelReject = translator.setCancelRejectSpecificData(cancelReject);
        Log.debug("AbstractConnection", "translateIncomingCancelReject",
                  "Msg from Destination " + newCancelReject.SenderCompID + " translated");

        return newCancelReject;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingCancelReject", ex);
        return cancelReject;
      }
    }
    return cancelReject;
  }

  /**
   * translateIncomingIOI
   * 
   * @param ioi IOI
   * @return IOI
   */
  public TicketMessage translateIncomingIOI(com.brirador.message.IOI ioi) {
    IOrderTranslator translator = this.getInboundOrderTranslator(ioi.SenderCompID);
    if (translator != null) {
      try {
        // A result that is not an IOI throws ClassCastException before the assignment. The
        // original ioi is then returned unchanged.
        ioi = translator.setIOISpecificData(ioi);
        Log.debug("AbstractConnection", "translateIncomingIOI",
                  "Msg from compID " + ioi.SenderCompID + " translated");
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingIOI", ex);
      }
    }

    return ioi;
  }

  /**
   * translateIncomingZOrder
   * 
   * @param zOrder ZOrder
   * @return TicketMessage
   */
  public TicketMessage translateIncomingZOrder(com.brirador.message.ZOrder zOrder) {
    IOrderTranslator translator = this.getInboundOrderTranslator(zOrder.SenderCompID);
    TicketMessage newZOrder = null;
    if (translator != null) {
      try {
        newZOrder = translator.setOrderSpecificData(zOrder);
        Log.debug("AbstractConnection", "translateIncomingZOrder",
                  "Msg from compID " + newZOrder.SenderCompID + " translated");

        return newZOrder;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingZOrder", ex);
        return newZOrder;
      }
    }
    return zOrder;
  }


  /**
   * translateIncomingOrderList
   * 
   * @param orderList OrderList
   * @return OrderList
   */
  public TicketMessage translateIncomingOrderList(com.brirador.message.OrderList orderList) {
    IOrderTranslator translator = this.getInboundOrderTranslator(orderList.SenderCompID);
    com.brirador.message.OrderList newOrderList = null;
    if (translator != null) {
      try {
        newOrderList = translator.setOrderListSpecificData(orderList);
        Log.debug("AbstractConnection", "translateIncomingZOrder",
                  "Msg from compID " + orderList.SenderCompID + " translated");

        return newOrderList;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingZOrder", ex);
        return orderList;
      }
    }

    return orderList;
  }

  /**
   * translateIncomingOrderReplace
   * 
   * @param orderReplace OrderReplace
   * @return TicketMessage
   */
  public TicketMessage translateIncomingOrderReplace(com.brirador.message.OrderReplace orderReplace) {
    IOrderTranslator translator = this.getInboundOrderTranslator(orderReplace.SenderCompID);
    TicketMessage newOrderReplace = null;
    if (translator != null) {
      try {
        newOrderReplace = translator.setOrderReplaceSpecificData(orderReplace);
        Log.debug("AbstractConnection", "translateIncomingOrderReplace",
                  "Msg from compID " + newOrderReplace.SenderCompID + " translated");

        return newOrderReplace;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingOrderReplace", ex);
        return newOrderReplace;
      }
    }
    return orderReplace;
  }

  /**
   * translateIncomingOrderCancel
   * 
   * @param orderCancel OrderCancel
   * @return TicketMessage
   */
  public TicketMessage translateIncomingOrderCancel(com.brirador.message.OrderCancel orderCancel) {
    IOrderTranslator translator = this.getInboundOrderTranslator(orderCancel.SenderCompID);
    TicketMessage newOrderCancel = null;
    if (translator != null) {
      try {
        newOrderCancel = translator.setOrderCancelSpecificData(orderCancel);
        Log.debug("AbstractConnection", "translateIncomingOrderCancel",
                  "Msg from compID " + newOrderCancel.SenderCompID + " translated");

        return newOrderCancel;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingOrderCancel", ex);
        return orderCancel;
      }
    }
    return orderCancel;
  }

  /**
   * translateIncomingOrderStatus
   * 
   * @param orderStatus OrderStatus
   * @return TicketMessage
   */
  public TicketMessage translateIncomingOrderStatus(com.brirador.message.OrderStatus orderStatus) {
    IOrderTranslator translator = this.getInboundOrderTranslator(orderStatus.SenderCompID);
    TicketMessage newOrderStatus = null;

    if (translator != null) {
      try {
        newOrderStatus = translator.setOrderStatusSpecificData(
            orderStatus);
        Log.debug("AbstractConnection", "translateIncomingOrderStatus",
                  "Msg from compID " + newOrderStatus.SenderCompID + " translated");

        return newOrderStatus;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateIncomingOrderStatus", ex);
      }
    } else {
      newOrderStatus = orderStatus;
    }
    return newOrderStatus;
  }

  /**
   * translateOutgoingExecution
   * 
   * @param execution Execution
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingExecution(com.brirador.message.Execution execution) {
    // An outgoing execution goes back to the client that sent the order. The translator is found
    // through the inbound destination matching TargetCompID.
    IOrderTranslator translator = this.getInboundOrderTranslator(execution.TargetCompID);
    TicketMessage newExecution = null;

    if (translator != null) {
      try {
        newExecution = translator.setExecutionSpecificData(execution);
        Log.debug("AbstractConnection", "translateOutgoingExecution",
                  "Msg to compID " + newExecution.TargetCompID + " translated");

        return newExecution;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingExecution", ex);
        return execution;
      }
    }
    return execution;
  }

  /**
   * translateOutgoingCancelReject
   * 
   * @param cancelReject CancelReject
   * @return TicketMessage
   */
  public TicketMessage translateOutgoingCancelReject(com.brirador.message.CancelReject cancelReject) {
    // The outgoing cancel reject is addressed to a client. Its TargetCompID is looked up in the
    // inbound destinations.
    IOrderTranslator translator = this.getInboundOrderTranslator(cancelReject.TargetCompID);
    TicketMessage newCancelReject = null;

    if (translator != null) {
      try {
        newCancelReject = translator.setCancelRejectSpecificData(cancelReject);
        Log.debug("AbstractConnection", "translateOutgoingCancelReject",
                  "Msg to compID " + newCancelReject.TargetCompID + " translated");

        return newCancelReject;
      } catch (Exception ex) {
        Log.error("AbstractConnection", "translateOutgoingCancelReject", ex);
        return cancelReject;
      }
    }
    return cancelReject;
  }


  public abstract boolean processIncomingCancelReject(CancelReject cancelReject);

  public abstract boolean processIncomingExecution(Execution order);

  public abstract boolean processIncomingIOI(IOI ioi);

  public abstract boolean processIncomingOrder(ZOrder order);

  public abstract boolean processIncomingOrderCancel(OrderCancel orderCancel);

  public abstract boolean processIncomingOrderReplace(OrderReplace order);

  public abstract boolean processIncomingOrderStatus(OrderStatus order);

  public abstract boolean processIncomingReject(RejectMessage reject);

  public abstract boolean processIncomingOrderList(OrderList orderList);
  
  public abstract boolean processIncomingAllocation(Allocation allocation);

  public abstract boolean processOutgoingCancelReject(CancelReject cancelReject) throws
      FixEngineException;

  public abstract boolean processOutgoingExecution(Execution order) throws FixEngineException;

  public abstract boolean processOutgoingIOI(IOI ioi) throws FixEngineException;

  public abstract boolean processOutgoingOrder(ZOrder order) throws FixEngineException;

  public abstract boolean processOutgoingOrderCancel(OrderCancel order) throws FixEngineException;

  public abstract boolean processOutgoingOrderReplace(OrderReplace orderReplace) throws
      FixEngineException;

  public abstract boolean processOutgoingOrderStatus(OrderStatus order) throws FixEngineException;

  public abstract boolean processOutgoingReject(RejectMessage reject) throws FixEngineException;

  public abstract boolean processOutgoingOrderList(OrderList orderList) throws FixEngineException;

  public abstract boolean processOutgoingAllocation(Allocation allocation) throws FixEngineException;

  /**
   * main entry into program
   */
  public static void main(java.lang.String[] p) {

    String propFilePath = "c:\\win\\pts\\zorba.properties";

    try {
      PropertyFile.getInstance().init(propFilePath);
      Log.init(PropertyFile.getInstance().getClientLogDir());

      Log.setStatusGatherer(true);
      Log.addCriticalMessagesHandler();

      // Instantiate process; init will throw an exception if something is wrong
      ZConnection conn = ZConnection.getInstance();
      // The order in this method is the required start-up sequence. setProperties and initialize
      // come first, then getUserInfo (sets session-based profile, dataSource, localUp), then
      // connectServices (reads localUp), then connectDataBase (sets dconn), then
      // startConnInitializeTargets (uses all of them).
      conn.setProperties();
      conn.initialize();

      conn.getUserInfo("trader1", "password");
      conn.connectServices("trader1", "password");
      conn.connectDataBase();
      conn.startConnInitializeTargets(conn.getUserProfile());


      //test out remotetable
      RemoteTable rt = conn.getRemoteTable();

      Collection coll = rt.getOutboundDestinations();

      Iterator it = coll.iterator();
      System.out.println("list is " + coll.size() + "elements long");
      while (it.hasNext()) {
        Destination d = (Destination) it.next();
        System.out.println("Destination compid = " + d.getCompId() + " subid = " + d.getSubId());
      }


    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Values returned by getFixMsgCache(). ALL is the value used when no cache property is set.
   */
  public interface FIX_MSG_CACHE {
    int ALL = 0;
    int SOME = 1;
    int NONE = 2;
  }

  /**
   * Values held by dbConnectionStatus. A new connection starts as UP.
   */
  public interface DB_CONNECTION_STATUS {
    int DOWN = 0;
    int UP = 1;
  }

  /**
   * This holds the lock object for the lazily created stores. It is filled on first use by
   * classForName.
   */
  static Class communicatorClass;

  /**
   * This turns the checked ClassNotFoundException into an Error. That lets it be called inside the
   * synchronized(...) expression of the store getters without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}

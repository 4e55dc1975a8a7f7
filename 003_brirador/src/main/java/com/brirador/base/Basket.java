package com.brirador.base;

import com.brirador.basketserver.Command;
import com.brirador.neuron.algorithm.vwap.VwapData;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.gui.cashalerts.CashAlertEvent;
import com.brirador.neuron.gui.cashalerts.CashAlertListener;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.Fields;
import com.brirador.utils.HoldListener;
import com.brirador.utils.IBlotterDataChangeListener;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SymbolPreferences;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import com.brirador.message.Execution;
import com.brirador.utils.Log;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.BasketNode;
import com.brirador.zclasses.ClorderID;
import java.io.Serializable;
import java.util.Iterator;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.zclasses.UserProfile;
import com.brirador.neuron.orders.SideValidator;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.QuantityStrategy;
import com.brirador.message.OrderReplace;
import com.brirador.utils.IgnoreException;
import com.brirador.message.UserDefinedFields;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.SecurityMaster;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.transaction.TransactionEvent;
import com.brirador.utils.UDFListener;
import com.brirador.neuron.algorithm.vwap.VwapSymbolData;
import com.brirador.utils.Inbox;
import com.brirador.utils.ReportWriter;
import com.brirador.utils.properties.PropertyFile;
import java.util.Arrays;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;

public class Basket implements IBlotterData, IData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {

    /**
     * User-defined field values of the basket itself, keyed by name. getUDF turns a missing key
     * into an empty string, and getAllUDFs hands out this live map, not a copy.
     */
    private HashMap udfMap = new HashMap();
    /**
     * Basket identifier. setID and the (parent, key) constructor store it in upper case, and it is
     * the key of the basket in the basket store, the watermark prefix of new wave IDs and the ID
     * used for shared-user locks.
     */
    protected String id = "";
	protected String userID = "";
    protected String compID = "";
    protected String subID = "";
	/**
	 * Waves by wave ID, kept in insertion order by the LinkedHashMap. The synchronized wrapper
	 * guards single calls only, so code that iterates values() holds the map's own lock, as
	 * getWaves and the buy/sell sums do.
	 */
	protected Map wavesMap = Collections.synchronizedMap(new LinkedHashMap());
    /**
     * Failure per wave ID for asynchronous adds. WaveEventMediator stores the exception here and
     * getWave rethrows it. The field is transient, so readResolve rebuilds it after
     * deserialization.
     */
    protected transient Map runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Wave ID to PendingWaveValue for waves that were handed to execution but not yet added with
	 * addWave. Its monitor is the one getWave waits on, and both addWave and WaveEventMediator
	 * notify it when they remove an entry.
	 */
	protected transient Map pendingWaveMap = Collections.synchronizedMap(new HashMap());
    /**
     * BasketSymbolStatus objects keyed by their symbol string. getStatusSymbols copies the values
     * under this map's lock, so callers can iterate the copy without locking.
     */
    protected Map symbols = Collections.synchronizedMap(new HashMap());
    
    /**
     * Owning blotter node; transient, so it is null after deserialization.
     */
    protected transient IBlotterData parent;

    protected transient ATableModel tableModel;
    
    /**
     * Side code of the basket, copied onto every symbol status by setSide and addSymbols. Many
     * checks read its display text, for example whether it starts with "B".
     */
    protected String Side = "";
    
    public String customerName = "";
    public String strategy = "";
    public String accountNO = "";
    public String relatedIndex = "";
    
    public String dateLoaded = "";
    public String timeLoaded = "";
    
    /**
     * Basket-wide hold. setState copies it onto each symbol status, and executeWave and the order
     * paths refuse to trade while it is set.
     */
    private boolean actionHeld = false;
    private transient IBlotterDataChangeListener iBlotter;    
	/**
	 * Basket type as text: "1" tradeable, "2" index, "3" non-tradeable and "4" position, the same
	 * numbers as BASKET_TYPE. Most branching compares this string.
	 */
	private String basketType = "";
	
	private int decimals = 0;
	
	private String commision = "";
	private String commisionType = "";
	private String billingType = "";
	private String programTradCode	= "";
	private String equityMarketAction = "";
	private String indexLevelCal = "";
	/**
	 * Cash limit in value terms; -1 switches checkCashLimit off.
	 */
	private long   cashLimit  = -1;
	/**
	 * With 1, checkCashLimit compares leaves plus executed value with the limit; with any other
	 * value it compares executed value alone.
	 */
	private   int  cashLimitType = 1;
	private boolean unsolicited = false;
	private boolean agency = false;
	
	private String taxId;
	
	/**
	 * Armed (true) until the cash-limit message is sent once, then cleared by checkCashLimit.
	 * setCashLimit and setCashLimitType arm it again whenever their value changes.
	 */
	private boolean showFlag = true;
	
	/**
	 * Listeners for UDF edits on the basket itself; the next list serves edits on symbol statuses.
	 * Both are transient and are created in the constructor.
	 */
	private transient List udfListenerList_basket;
	private transient List udfListenerList_bss;
	
	/**
	 * Hold listeners, told about the basket by setState and about single symbol statuses by
	 * fireHoldChanged.
	 */
	private transient List holdListenerList;
	private transient List cashAlertListeners;
	/**
	 * Parameters of the last quick create-wave edit. The field is transient and is only stored and
	 * returned here.
	 */
	private transient ICreateWaveParameters waveParameters;
	
	/**
	 * Inbound ticket ID to symbol. It is kept in step with symbols on add, remove and symbol
	 * rename, and getSymbolByTicketId reads it.
	 */
	protected Map inboundTicketIdMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Index weighting scheme, one of the WEIGHTING constants. It selects the formulas in
	 * setNoOfSharesPerBasket, updateResidualShares and the index quantity methods.
	 */
	private int weightingIndex;
	/**
	 * Price basis for the weightings that convert value to shares, one of the WEIGHTING_PRICE
	 * constants.
	 */
	private int weightingPrIndex;
	
	/**
	 * Delta units per basket. createBasket requires it to be positive for index baskets, and edit
	 * changes it only while the basket has no waves.
	 */
	private int deltas = 1;
	private String indexSymbol = "";
	private String commoditySymbol = "";
	/**
	 * Index divisor: summed shares-outstanding times price, divided by this, gives the index
	 * level. createBasket requires it to be positive for index baskets.
	 */
	private double divisor = 1.0;
	private double openingPosition = 0.0;
	private double fairValue = 0.0;

	/**
	 * The quotes start as empty Quote objects so their getters can be read before any symbol is
	 * registered. setRelatedIndex, setIndexSymbol and setCommoditySymbol replace them with the
	 * quotes from QuoteProvider.
	 */
	private Quote relIndexquote = new Quote();
	private Quote indexQuote = new Quote();
	private Quote commodityQuote = new Quote();
	
	private boolean positionsUpdated = false;    
    
    /**
     * Created lazily by addBasketListener. Every fire method works on the clone from
     * getBasketListeners, so listeners may add or remove listeners while being notified.
     */
    private transient ArrayList basketListeners;
    
	private String clientShortName="";
	private String clientDescription="";
	private int settleDays=0;
	private String brassShortName = "";
	private String accountShortName="";
	private String accountDescription="";
	private String clearingAccount = "";
	private int oasys=0;
	private int globalOasys=0;
	private String oasysShortName="";
	private String alertID="";
	private String alertAccessCode="";
	private int secFees=0;
	private String listedCommValue = "";
	private int listedCommType = 0;
	private int listedCommType2 = 0;
	private String agencyCommValue = "";
	private int agencyCommType = 0;
	private int agencyCommType2 = 0;
	private String mmCommValue = "";
	private int mmCommType = 0;
	private int mmCommType2 = 0;
	private int algorithmType = 0;
	private Object algorithmData;
	private String userGroup = "";

	/**
	 * Level 2 quotes per symbol, used only for the next executeDestinationWave, which copies them
	 * into its OrderData and then replaces this map with an empty one.
	 */
	private HashMap level2Quotes = new HashMap();
	
	private String statusString = "";
	
	/**
	 * Allocations keyed "basketID:symbol:side", filled and refreshed by createAllocations.
	 */
	private HashMap allocationMap = new HashMap();
	
	/**
	 * True only for basket type "2" (index). The check is written with the literal first, so it
	 * cannot fail on a null type.
	 */
	public boolean isIndex() {
		return "2".equals(this.basketType);		
	}

    public String getUDF(String key) {
        // Returns the stored value, or an empty string when the key is absent or mapped to null.
        String value = (String)udfMap.get(key);
        if(value != null)
            return value;
        else
            return "";
    }
    
    public void setUDF(String key, String value) {
        // The value is stored first and only then are the basket-level UDF listeners told about
        // the key, so a listener that calls getUDF sees the new value.
        this.udfMap.put(key, value);
        this.fireUDFChanged(this, key);
    }
    
    public void setAllUDFs(HashMap list) {
        // Copies all entries in without telling any UDF listener, unlike setUDF.
        this.udfMap.putAll(list);   
    }

    public HashMap getAllUDFs() {
        return this.udfMap;
    }
    
    /**
     * Returns a deferred command that, when executed, sends a one-field EditBasket through edit.
     * For a shared user the edit is forwarded to the server instead of being applied here. A
     * non-String value fails with ClassCastException when the command runs, not when it is built.
     */
    public Command getEditUDFCommand(final String udfName, final Object value){
        return new Command() {
            public void execute() throws Throwable {
                EditBasket eb = new EditBasket();
                eb.setUDF(udfName, (String)value);
                Basket.this.edit(eb);
            }
        };
    }

	public void setClientShortName(String clientShortName) {
		this.clientShortName = clientShortName;
	}
	public String getClientShortName() {
		return this.clientShortName;
	}

	public void setClientDescription(String clientDescription) {
		this.clientDescription = clientDescription;
	}

	public String getClientDescription() {
		return this.clientDescription;
	}

	public void setSettleDays(int settleDays) {
		this.settleDays = settleDays;
	}

	public int getSettleDays() {
		return this.settleDays;
	}

	public void setBrassShortName(String brassShortName){
		this.brassShortName = brassShortName;
	}

	public String getBrassShortName(){
		return this.brassShortName;
	}

	public void setAccountShortName(String accountShortName) {
		this.accountShortName = accountShortName;
	}

	public String getAccountShortName() {
		return this.accountShortName;
	}

	public void setAccountDescription(String accountDescription) {
		this.accountDescription = accountDescription;
	}

	public String getAccountDescription() {
		return this.accountDescription;
	}

	public void setClearingAccount(String s){
		this.clearingAccount = s;
	}
	
	public String getClearingAccount(){
		return this.clearingAccount;
	}

	public void setOasys(int n) {
		this.oasys = n;
	}

	/**
	 * Only "No", in any letter case, stores 0; any other text, including "" or null, stores 1. For
	 * example "no" gives 0, while "Yes" and "N" both give 1.
	 */
	public void setOasys(String state) {
		if("No".equalsIgnoreCase(state)){
			this.oasys = 0;
		}else{
			this.oasys = 1;
		}
	}

	public int getOasys() {
		return this.oasys;
	}

	public String getOasysAsString() {
		// 0 reads as "No" and every other stored number, including values set through
		// setOasys(int) such as 5, reads as "Yes".
		switch(oasys){
			case 0:
			  return "No";
			default: return "Yes"; 
		}
	}	

	public void setGlobalOasys(int n) {
		this.globalOasys = n;
	}

	/**
	 * Same rule as setOasys(String): only "No" (any case) gives 0, and everything else gives 1.
	 */
	public void setGlobalOasys(String state) {
		if("No".equalsIgnoreCase(state)){
			this.globalOasys = 0;
		}else{
			this.globalOasys = 1;
		}
	}

	public int getGlobalOasys() {
		return this.globalOasys;
	}

	public String getGlobalOasysAsString() {
		// 0 is "No"; any other number is "Yes".
		switch(globalOasys){
			case 0:
			  return "No";
			default: return "Yes"; 
		}
	}  

	public void setOasysShortName(String s) {
		this.oasysShortName = s;
	}

	public String getOasysShortName(){
		return this.oasysShortName;
	}

	public void setAlertID( String s){
		this.alertID = s;	
	}

	public String getAlertID(){
		return this.alertID;
	}

	public void setAlertAccessCode( String s){
		this.alertAccessCode = s; 
	}

	public String getAlertAccessCode() {
		return this.alertAccessCode;
	}

	public void setSecFees(int s) {
		this.secFees = s;
	}

	/**
	 * Only "No" (any case) turns SEC fees off; any other text turns them on.
	 */
	public void setSecFees(String state) {
		if("No".equalsIgnoreCase(state)){
			this.secFees = 0;
		}else{
			this.secFees = 1;
		}
	}

	public int getSecFees() {
		return this.secFees;
	}

	public String getSecFeesAsString() {
		// 0 is "No"; any other number is "Yes".
		switch(secFees){
			case 0:
			  return "No";
			default: return "Yes"; 
		}
	}  

	public void setListedCommValue(String value) {
		listedCommValue = value;
	}

	public String getListedCommValue() {
		return listedCommValue;
	}

	public void setListedCommType(int type) {
		this.listedCommType = type;
	}

	public void setListedCommType(String type) {
		// "CPS" in any case stores 0; anything else, for example "BPS" or "", stores 1.
		if("CPS".equalsIgnoreCase(type)){
			this.listedCommType = 0;
		}else{
			this.listedCommType = 1;
		}
	}

	public int getListedCommType() {
		return this.listedCommType;
	}

	public String getListedCommTypeAsString() {
		// Only 1 reads as "BPS"; 0 and every other number read as "CPS".
		switch(listedCommType){
		  case 1:
			return "BPS";
		  default: 
			return "CPS"; 
		}
	}

	public void setListedCommType2(int type) {
		this.listedCommType2 = type;
	}

	public void setListedCommType2(String type) {
		// "COMM" in any case stores 0; any other text, for example "MUD", stores 1.
		if("COMM".equalsIgnoreCase(type)){
			this.listedCommType2 = 0;
		}else{
			this.listedCommType2 = 1;
		}
	}

	public int getListedCommType2() {
		return this.listedCommType2;
	}

	public String getListedCommType2AsString() {
		// Only 0 reads as "COMM"; every other number reads as "MUD".
		switch(listedCommType2){
		  case 0:
			return "COMM";
		  default: 
			return "MUD"; 
		}
	}

	public void setAgencyCommValue(String value){
		agencyCommValue = value;
	}

	public String getAgencyCommValue() {
		return agencyCommValue;
	}

	public void setAgencyCommType(int type) {
		this.agencyCommType = type;
	}

	public void setAgencyCommType(String type) {
		// Same mapping as setListedCommType(String): "CPS" gives 0 and anything else gives 1.
		if("CPS".equalsIgnoreCase(type)){
			this.agencyCommType = 0;
		}else{
			this.agencyCommType = 1;
		}
	}

	public int getAgencyCommType() {
		return this.agencyCommType;
	}

	public String getAgencyCommTypeAsString() {
		// Only 1 reads as "BPS"; every other number reads as "CPS".
		switch(agencyCommType){
		  case 1:
			return "BPS";
		  default: 
			return "CPS"; 
		}
	}

	public void setAgencyCommType2(int type) {
		this.agencyCommType2 = type;
	}
	 
	public void setAgencyCommType2(String type) {
		// "COMM" gives 0 and any other text gives 1.
		if("COMM".equalsIgnoreCase(type)){
			this.agencyCommType2 = 0;
		}else{
			this.agencyCommType2 = 1;
		}
	}

	public int getAgencyCommType2() {
		return this.agencyCommType2;
	}

	public String getAgencyCommType2AsString() {
		// Only 0 reads as "COMM"; every other number reads as "MUD".
		switch(agencyCommType2){
		  case 0:
			return "COMM";
		  default: 
			return "MUD"; 
		}
	}

	public void setMMCommValue( String value){
		mmCommValue=value; 
	}

	public String getMMCommValue(){
		return mmCommValue;
	}

	public void setMMCommType( int type) {
		this.mmCommType = type;
	}

	public void setMMCommType( String type) {
		// "CPS" gives 0 and any other text gives 1, the same rule as the listed and agency
		// commission types.
		if("CPS".equalsIgnoreCase(type)){
			this.mmCommType = 0;
		}else{
			this.mmCommType = 1;
		}
	}

	public int getMMCommType() {
		return this.mmCommType;
	}

	public String getMMCommTypeAsString() {
		// Only 1 reads as "BPS"; every other number reads as "CPS".
		switch(mmCommType){
		  case 1:
			return "BPS";
		  default: 
			return "CPS"; 
		}
	}

	public void setMMCommType2(int type) {
		this.mmCommType2 = type;
	}

	public void setMMCommType2(String type) {
		// "COMM" gives 0 and any other text gives 1.
		if("COMM".equalsIgnoreCase(type)){
			this.mmCommType2 = 0;
		}else{
			this.mmCommType2 = 1;
		}
	}

	public int getMMCommType2() {
		return this.mmCommType2;
	}

	public String getMMCommType2AsString() {
		// Only 0 reads as "COMM"; every other number reads as "MUD".
		switch(mmCommType2){
		  case 0:
			return "COMM";
		  default: 
			return "MUD"; 
		}
	}

	/**
	* Default constructor
	*/
    public Basket() {   
		// Stamps the load time and date once, at construction; later edits do not change them.
		setTimeField();
        
        // The listener lists are created here because the fire methods and setState use them
        // without null checks.
        udfListenerList_basket = new ArrayList();
        udfListenerList_bss = new ArrayList();

		holdListenerList = new ArrayList();        
    }

	/**
       * Create a new index basket
       *
       * @return    basket
       *
       * @exception BasketException    on basket creation failure
       */
      public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] syms,
                                             String customerName, String accountNO, String strategy, 
                                             double divisor, int deltas) throws BasketException
  	  {
			// Index baskets are built with side "1" and basket type 2, with no index, commodity or
			// related index symbol and no algorithm data.
			return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
					       divisor, deltas, "", "", "", 0, null);
	  }      
	  
    public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] syms,
                                            String customerName, String accountNO, String strategy, 
                                            double divisor, int deltas, String indexSymbol, String commoditySymbol, String relatedIndex) throws BasketException
  	  {
  	   // Same as the plain index factory, but also registers the index, commodity and related
  	   // index symbols, which createBasket applies only to type 2.
  	   return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
  		       divisor, deltas, indexSymbol, commoditySymbol, relatedIndex, 0, null);
	  }
	  
  	public static Basket createTradeableBasket(String basketID, BasketSymbolStatus[] syms,
                                               String customerName, String accountNO, String strategy, 
                                               String side) throws BasketException
  	{
  		// Tradeable baskets get type 1; the zero divisor and deltas are never checked for this
  		// type.
  		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, side, 1,
  			       0, 0, "", "", "", 0, null);
	  } 
	
  	public static Basket createTradeableBasket(String basketID, BasketSymbolStatus[] syms,
                                                String customerName, String accountNO, String strategy, 
                                                String side, int algotype, Object algoData) throws BasketException
    {
   		// Tradeable basket with algorithm data, which createBasket checks against algotype (1
   		// needs VwapData, 2 needs a String).
   		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, side, 1,
   			       0, 0, "", "", "", algotype, algoData);
	}  
	
	public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] syms,
                                               String customerName, String accountNO, String strategy, 
                                               double divisor, int deltas, int algotype, Object algoData) throws BasketException
    {
   		// Index basket with algorithm data; the index, commodity and related index symbols are
   		// left empty.
   		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
   			       divisor, deltas, "", "", "", algotype, algoData);
	}
	
  	private static Basket createBasket(String basketID, BasketSymbolStatus[] syms,
                                      String customerName, String accountNO, String strategy, 
                                      String side, int basketType, double divisor, int deltas, String indexSymbol, String commoditySymbol, String relatedIndex, int algotype, Object algoData)
                                      throws BasketException
      {
  		// The connection supplies the user profile that becomes the user, company and sub IDs of
  		// the new basket.
  		ZConnection zc = ZConnection.getInstance();
  
  		// A null name passes this length check and is rejected further down. A name of exactly 50
  		// characters is allowed; 51 is refused.
  		if (basketID != null && basketID.length() > 50) 	
             throw new BasketException("Length of basket name cannot exceed 50 characters.");
  
    	if (basketType != 2 && basketType != 1) 
            throw new BasketException("Invalid parameter basketType: " + basketType);
            
        	
        // Only index baskets need a positive divisor and delta count; for example a divisor of 0.0
        // or deltas of 0 throws here.
        if (basketType == 2) {
        	if (divisor <= 0.0) 
              throw new BasketException("Invalid parameter divisor for index basket: " + divisor);
            
            if (deltas <= 0) 
              throw new BasketException("Invalid parameter deltas for index basket: " + deltas);
        }
              
        // Empty or null customer, strategy and account become a single space.
        // findSingleTickerBasket uses the same convention, so such baskets can still be matched
        // later.
        if (customerName == null || customerName.length() == 0) {
        	customerName = " ";
        }
        
        if (strategy == null || strategy.length() == 0) {
        	strategy = " ";
        }
        
        if (accountNO == null || accountNO.length() == 0) {
        	accountNO = " ";
        }
        
    	if (side == null)
            throw new BasketException("Invalid parameter side: " + side);
  
    	if (basketID == null || "".equals(basketID)) 	{
        	throw new BasketException("Invalid BasketID");
        }
        
        // The basket fields are set before the symbol loop below, so every symbol status gets the
        // upper-cased customer, account and strategy from the getters.
        Basket basket = new Basket();
        basket.setID(basketID);
    	basket.setSide(side);
    	basket.setCustomerName(customerName);
    	basket.setAccountNO(accountNO);
    	basket.setStrategy(strategy);
        // Both the user ID and the sub ID come from the profile's sub ID.
        basket.setUserID(zc.getUserProfile().getSubId());
        basket.setCompID(zc.getUserProfile().getCompId());
        basket.setSubID(zc.getUserProfile().getSubId());
        basket.setBasketType(basketType + "");
        basket.setAlgorithmType(algotype);
        // Algorithm data is checked by type: 1 needs non-null VwapData, 2 needs a non-null String,
        // 3 takes any object, and any other type leaves the algorithm data unset. A wrong object
        // type becomes a BasketException instead of a ClassCastException.
        switch(algotype) {
        	case 1:
        		try {
        			VwapData algo = (VwapData)algoData;
        			if (algo == null) throw new BasketException("VwapData is null");
        			basket.setAlgorithmData(algo);
        		}
        		catch (ClassCastException cce) {
        			throw new BasketException("Invalid object for VwapData");
        		}
        		break;
        	case 2:
        		try {
        			String pairData = (String)algoData;
        			if (pairData == null) throw new BasketException("PairData is null");
        			basket.setAlgorithmData(pairData);
        		}
        		catch (ClassCastException cce) {
        			throw new BasketException("Invalid object for PairData");
        		}
        		break;
        	case 3:
        		basket.setAlgorithmData(algoData);
        		break;
        }
        

        // Checked after setID, so the upper-case name is the one compared with the stored keys.
        if (ZConnection.getBasketStore().containsKey(basket.getID()))
           throw new BasketException("Basket: " + basketID + " exists. Set another name" );

        if (basket.getBasketType().equals("2")) {
        	basket.setIndexSymbol(indexSymbol);
        	basket.setCommoditySymbol(commoditySymbol);
        	basket.setRelatedIndex(relatedIndex);
        }
        
        // Formatted tickers seen so far. Repeats are found on the formatted form, so two spellings
        // that format the same way count as a repeat.
        Set symbols = new HashSet();
        
        for (int i = 0; i < syms.length; i++) {
        	BasketSymbolStatus tmp = syms[i]; 
            if (tmp == null) {
            	throw new BasketException("null BasketSymbolStatus object passed in as argument.");
            }
            
            // Each status is stamped with the basket's ID, customer, account, strategy and side
            // before validation, so a status that fails later has still been changed.
            tmp.setBasketID(basket.getID());
            tmp.setCustomer(basket.getCustomerName());
            tmp.setAccount(basket.getAccountNO());
            tmp.setStrategy(basket.getStrategy());
            tmp.setSide(basket.getSide());
            
        	// A blank symbol or a single space goes to the else branch, which throws a
        	// RuntimeException rather than a BasketException.
        	if (tmp.getSymbol().length() > 0 && !" ".equals(tmp.getSymbol())) {
            	
            	String symb = tmp.getSymbol();
            	String formattedSymbol = Fields.formatTicker(symb);
            	
            	if (symbols.contains(formattedSymbol)) {
            		throw new BasketException("Repeated symbol: " + symb);
            	}
            	else {
            		symbols.add(formattedSymbol);
            	}
            	
                // Validation runs on the raw symbol, but the formatted one is what gets stored in
                // the status.
                if (!Fields.validateTicker(symb))
                {
                   throw new BasketException(symb + " is not a valid ticker.");
                } else tmp.setSymbol(formattedSymbol);
             		
            	// Index symbols need a positive shares-outstanding figure (a RuntimeException
            	// otherwise) and get weighting index 0. Tradeable symbols need a non-zero total
            	// quantity.
            	if (basket.getBasketType().equals("2")) {
            		if (tmp.getSharesOutStanding() <= 0)
              			throw new RuntimeException("Invalid Order Qty for Symbol: " + tmp.getSymbol());
                   // Divisor and deltas are written again on every index symbol, with the same
                   // values each time.
                   basket.setDivisor(divisor);
              			basket.setDeltaNumbers(deltas);
              		tmp.setWeightingIndex(0);
            	} else {
              			if (tmp.getTotalShares() == 0)
                    throw new BasketException("Invalid Order Qty for Symbol: " + tmp.getSymbol());
            	}
              
            } else {
            	throw new RuntimeException(tmp.getSymbol() + " is not a valid ticker.");
        	}
        }
        
        // fromMsg is true, so no inbound tickets are created and nothing is forwarded to the
        // server even for a shared user. Validation and listeners still run.
        basket.addSymbols(syms, true);
        
        Object bdoc = null;
       
         // The stored basket is whatever BasketLoader.save returns.
         return BasketLoader.save(basket);
     }

    public Basket(IBlotterData parent, String key)
	{
	    // Runs the default constructor first so the load time and listener lists are set.
	    this();
		
        this.parent = parent;
		
		// The key becomes the ID in upper case; a null key throws NullPointerException.
		this.id = key.toUpperCase();
    }
	 
	public Basket(IBlotterData parent, int type, String side)
	{	
		this();
        
	     this.parent = parent;
	    this.id = id.toUpperCase();
	    // The type number is stored as its decimal text, for example 2 becomes "2". The side is
	    // assigned directly, without setSide's checks or its copy onto symbol statuses.
	    this.basketType = type + "";
		 Side = side;
	}

    public String getKey() {
    	// Same value as getID.
    	return id;
    }
	 
	public String getID() {
		 return id;
	}
	 
	public void setID( String id) {
	   // Upper-cases the new ID; null throws NullPointerException.
	   this.id=id.toUpperCase();
	}
	 
    public String getUserID() {
    	return userID;
    }
	
    public void setUserID( String id) {
    	userID = id;    	
    }
    
	public void setState(boolean state) {
		// The flag is copied onto every symbol status before the hold listeners run, so a listener
		// sees statuses that already match the basket.
		this.actionHeld = state;
		changeSymbolState();
		// The list size is read once; every listener is called with the basket itself on the
		// caller's thread.
		int holdListenerListSize = holdListenerList.size();

		for(int i=0; i< holdListenerListSize; i++) {
			((HoldListener) holdListenerList.get(i)).holdModified(this);	
        }

	}
	
	private void changeSymbolState() {
		// Only the basketHeld field of each status is set; each symbol's own hold, read by
		// getActionHeld, is left alone.
		Vector syms = getStatusSymbols();
		for (int i = 0; i < syms.size(); i++) {
			((BasketSymbolStatus)syms.get(i)).basketHeld = this.actionHeld;
		}
	}
	
	public boolean isActionHeld() { return actionHeld; }

	 public String getCompID() {
	  	return compID;
	 }
	
	 public void setCompID( String id) {
		compID = id;    	
	 }
    
	 public String getSubID() {
		return subID;		
	 }

	 public void setSubID( String id) {
		subID = id;
	 }   
    
	 public boolean isBuySide()  throws BasketException {
		  // Throws when the side is null or empty; otherwise Fields decides whether the code is a
		  // buy side.
		  if (Side == null || Side.length() == 0)
			throw new BasketException("Side not set");
		  else
			return Fields.isBuySide(Side); 
	 }
	 
	 public String getSide(){
		 return Side; 
	 }
	 	
	 public void setSide(String side) throws BasketException {
	 	
		// Re-setting the same side returns at once, even when the basket already has committed
		// orders.
		if (Side.equals(side))
		   return;
		   
	   	// getSentShares adds up the committed shares of all waves, so any committed wave blocks a
	   	// side change.
	   	if (this.getSentShares() != 0)
        	throw new BasketException("Cannot change side of basket with orders");
	  
	   	this.Side = side;
        	   
	   	// The new side is pushed to every symbol status, so statuses and basket agree.
	   	Vector syms = this.getStatusSymbols();
	   	int cnt = syms.size();
	   
	    for (int i=0; i < cnt; i++) {
		   ((BasketSymbolStatus)syms.get(i)).setSide(side);
	   }
	 }
		
	public void setBlotter(IBlotterDataChangeListener baskets) {
		iBlotter=baskets;
	}
		
	public IBlotterDataChangeListener getBlotter() {
		return iBlotter;
	}

	 public String getDateLoaded() {
		 return dateLoaded;
	 }
		
	 public String getTimeLoaded() {
		 return timeLoaded;
	 }      

	  
	/**
	 * Return symbol count for basket
	 */
	public int getTotalSymbols() {
		// Number of symbol statuses, one per distinct symbol key.
		return symbols.size();
	}

	  
	/**
	 * Get all symbol names for the basket
	 */
	public String[] getAllSymbolNames() {
	    		  
		String[] syms = null;
		// Names come from the copied statuses, in the hash map's iteration order rather than the
		// order in which they were added.
		Vector symbolStatuses = getStatusSymbols();
            
		if (symbolStatuses != null) {
			syms = new String[symbolStatuses.size()];
			
			for (int i = 0; i < symbolStatuses.size(); i++) {
                BasketSymbolStatus bs = (BasketSymbolStatus)symbolStatuses.get(i);
                syms[i] = bs.getSymbol();
			}
		}
		
		return syms;
	}

	 public BasketSymbolStatus getSymbol(String symbol) {
		 // Exact key lookup with no trimming or symbol preference applied; an unknown symbol gives
		 // null.
		 return (BasketSymbolStatus)symbols.get(symbol);
	 }

	  
	/**
	 * Get the number of unfilled symbols in the basket
	 */
	public int getUnfilledSymbols() {
		// Counts symbols with leaves above zero. For example three statuses with leaves 100, 0 and
		// 50 give 2.
		int unfilledSymCount = 0;
		Vector symbolList = this.getStatusSymbols();

		if (symbolList != null) {
			for (int i = 0; i < symbolList.size(); i++) {
				BasketSymbolStatus tmp = (BasketSymbolStatus)symbolList.get(i);

				if (tmp.getLeavesShares() > 0)
					unfilledSymCount = unfilledSymCount + 1;                       
			}
		}
		
	    return unfilledSymCount;
	}
		
	/**
	 * Get the related index
	 */
	 public String getRelatedIndex() {
			return relatedIndex;
	 }
		
	public void setRelatedIndex(String relatedIndex){
		
		// Null or empty input keeps the previous related index. Otherwise the symbol preference is
		// applied, the basket is registered for quotes and the current quote is cached for
		// getRelatedIndexLevel.
		if ((relatedIndex != null) && !relatedIndex.equals("")) {	
			this.relatedIndex = SymbolPreferences.applyPreference(relatedIndex);

			QuoteProvider.registerRelatedIndex(this);
			Quote quote=QuoteProvider.getQuote(this.relatedIndex);
			setRelatedIndexQuote(quote);
		}    
	}	

    public void validate() throws Exception {
        // Checks in order: the name is set, there is at least one symbol, a non-index basket has a
        // non-zero total quantity, and the side has display text. The first failure throws a plain
        // Exception.
        if (id == null || id.equals("")) {
            throw new Exception("Basket name is not set");
        }

        //check for non zero quantities and on side value
        Vector symbolStatus = getStatusSymbols();
        if (symbolStatus.size() == 0) {
            throw new Exception("No symbols in basket");
        }

        long totalShares = 0;
        for (int i = 0; i < symbolStatus.size(); i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
            totalShares += bss.getTotalShares();
        }

        // Index baskets may hold zero total shares; for example a type "1" basket whose two
        // symbols both hold 0 shares throws here, while a type "2" basket does not.
        if (!(basketType.equals("2")) &&
                totalShares == 0) {
            throw new Exception("Total Qty is Zero in basket");
        }

        // A side with no display text in the Fields SIDE table is treated as invalid.
        String sideStr = Fields.getDisplay(Fields.SIDE, Side);
        if (sideStr.length() == 0) {
            throw new Exception("Side value: " + Side + " is invalid");
        }
    }

    public int getTotalOTCSymbols() {
        // Counts symbols with listing info 1 (OTC in LISTING_INFO).
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    cnt++;
            }
        }
        return cnt;
    }

    public int getTotalListedSymbols() {
        // Counts symbols with listing info 0 (listed).
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    cnt++;
            }
        }
        return cnt;
    }

    public int getTotalForeignSymbols() {
        // Counts symbols with listing info 2 (foreign).
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    cnt++;
            }
        }
        return cnt;
    }

    public long getTotalShares() {
        // Total of every symbol's total shares, summed over a copy of the statuses.
        Vector symbolStatus = getStatusSymbols();
        long totalShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalShares += bss.getTotalShares();
            }
        }
        return totalShares;
    }

    public long getCommitedShares() {
        // Sums the committed shares held on the symbol statuses; getSentShares sums the same
        // measure from the waves instead.
        Vector symbolStatus = getStatusSymbols();
        long committedShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                committedShares += bss.getCommitedShares();
            }
        }
        return committedShares;
    }

    public long getOpenShares() {
        // Sum of every symbol's open shares.
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getListedOpenShares() {
        // Open shares of listing 0 symbols only.
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getOTCOpenShares() {
        // Open shares of listing 1 symbols only; getOpenOTCShares computes the same value.
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    /**
     * Each name has the symbol preference applied before the lookup. An unknown name adds a null
     * entry, so the result always has one element per input name.
     */
    public java.util.ArrayList getSymbols(String[] symList) {
        int symListCount = symList.length;

        java.util.ArrayList selectedSymbols = new ArrayList();
        for (int i = 0; i < symListCount; i++) {
            selectedSymbols.add(this.symbols.get(SymbolPreferences.applyPreference(symList[i])));
        }
        return selectedSymbols;
    }

    public long getOpenOTCShares() {
        // Same sum as getOTCOpenShares.
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getForeignOpenShares() {
        // Open shares of listing 2 symbols only.
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public float getPercentExec() {
        // Executed shares as a percentage of total shares, in float. For example 250 executed of
        // 1000 gives 25.0; a zero total returns 0 instead of dividing.
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        long totalQty = 0;
        long totalExec = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalQty += bss.getTotalShares();
                totalExec += bss.getExecShares();
            }
        }

        if (totalQty == 0)
            return 0;

        return totalExec * 100.0f / totalQty;
    }

    public float getPercentExecOfSent() {
        // Executed shares of the symbols as a percentage of the shares committed to waves. For
        // example 300 executed of 400 sent gives 75.0; nothing sent returns 0.
        long committedShares = getSentShares();

        if (committedShares == 0)
            return 0;

        return getExecShares() * 100.0f / committedShares;
    }

    public float getPercentCommited() {
        // Committed shares of the symbols as a percentage of total shares; a zero total returns 0.
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        long totalQty = 0;
        long totalSent = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalQty += bss.getTotalShares();
                totalSent += bss.getCommitedShares();
            }
        }

        if (totalQty == 0)
            return 0;

        return totalSent * 100.0f / totalQty;
    }

    public float getPercentSent() {
        // Wave-committed shares as a percentage of total shares. For example 600 sent of 2000
        // gives 30.0; a zero total returns 0 before the waves are read.
        long totalQty = getTotalShares();
        long totalSent = 0;
        if (totalQty == 0)
            return 0;

        totalSent = getSentShares();
        return totalSent * 100.0f / totalQty;
    }

    public long getSentShares() {
        // Sums the committed shares of a copy of the waves, not of the symbol statuses.
        Vector waves = getWaves();
        long totalSentQty = 0;
        Wave wd = null;
        for (int i = 0; i < waves.size(); i++) {
            wd = (Wave) waves.get(i);
            totalSentQty += wd.getCommitedShares();
        }
        return totalSentQty;
    }

    public double getOpenMV() {
        // Sum of open market value over all symbols.
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getListedOpenMV() {
        // Open market value of listing 0 symbols.
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getOTCOpenMV() {
        // Open market value of listing 1 symbols.
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getForeignOpenMV() {
        // Open market value of listing 2 symbols.
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public long getExecShares() {
        // Sum of executed shares over all symbols.
        Vector symbolStatus = getStatusSymbols();
        long executedShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                executedShares += bss.getExecShares();
            }
        }
        return executedShares;
    }

    public double getExecMV() {
        // Sum of executed market value; checkCashLimit compares this with the cash limit.
        Vector symbolStatus = getStatusSymbols();
        double execMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execMV += bss.getExecMV();
            }
        }
        return execMV;
    }

    public long getLeavesSh() {
        // Sum of leaves over all symbols.
        Vector symbolStatus = getStatusSymbols();
        long leavesShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                leavesShares += bss.getLeavesShares();
            }
        }
        return leavesShares;
    }

    public long getLeavesSh(String symbol) {
        // Linear scan with an exact symbol match; an unknown symbol gives 0 rather than an error.
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getSymbol().equals(symbol)) {
                    return bss.getLeavesShares();
                }
            }
        }
        return 0;
    }

    // The same values under the names the blotters and order panels use
    public double getOpenQuantity() {
        // The long share counts are widened to double.
        return getOpenShares();
    }

    public double getSentQuantity() {
        return getSentShares();
    }

    public double getLeavesQuantity() {
        return getLeavesSh();
    }

    public double getLeavesQuantity(String symbol) {
        return getLeavesSh(symbol);
    }

    public boolean hasLeaves() {
        // True when any symbol has leaves; a basket with no symbols gives false.
        return getLeavesSh() > 0;
    }

    /**
     * Whether any shares of the basket were committed to waves; such a basket cannot be deleted.
     */
    public boolean isCommited() {
        // Reads committed shares from the symbol statuses, not from the waves.
        return getCommitedShares() > 0;
    }

    /**
     * Whether the basket holds single orders (the "STB-" baskets executeOrders fills).
     */
    public boolean isSingleTicketBasket() {
        // Checks the "STB" prefix only; the single-order baskets are created as "STB-" followed by
        // the customer and order ID.
        return id != null && id.startsWith("STB");
    }

    /**
     * Whether waves may be executed on the basket: it is not held, and not all its symbols are.
     */
    public boolean isActionAllowed() {
        // A basket-wide hold refuses everything.
        if (actionHeld) {
            return false;
        }
        Vector symbolStatus = getStatusSymbols();
        // An empty basket counts as allowed.
        if (symbolStatus == null || symbolStatus.size() == 0) {
            return true;
        }
        for (int i = 0; i < symbolStatus.size(); i++) {
            // One symbol without its own hold is enough to allow action. The per-symbol flag read
            // here is the symbol's own hold, not the basketHeld copy that setState writes.
            if (!((BasketSymbolStatus) symbolStatus.get(i)).getActionHeld()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameters of the last quick create-wave edit on this basket, kept for the blotter only.
     */
    public ICreateWaveParameters getWaveParameters() {
        return waveParameters;
    }

    public void setWaveParameters(ICreateWaveParameters waveParameters) {
        this.waveParameters = waveParameters;
    }

    /**
     * Executes each wave on its own basket, as executeWave(wave, orderData, listener) does.
     */
    public static void executeWaves(List waves, OrderData orderData, IWaveListener listener) throws BasketException {
        // Waves run in list order, each on its own basket. The first exception stops the loop, and
        // waves executed before it stay executed.
        for (int i = 0; i < waves.size(); i++) {
            Wave wave = (Wave) waves.get(i);
            wave.getBasket().executeWave(wave, orderData, listener);
        }
    }

    /**
     * A listener added twice is told twice.
     */
    public synchronized void addCashAlertListener(CashAlertListener listener) {
        // The list is created on first use; the method is synchronized on the basket, as is the
        // copy taken in reportCashLimitReached.
        if (cashAlertListeners == null) {
            cashAlertListeners = new ArrayList();
        }
        cashAlertListeners.add(listener);
    }

    public synchronized void removeCashAlertListener(CashAlertListener listener) {
        // Removes one occurrence, so a listener added twice is still told once after a single
        // remove.
        if (cashAlertListeners != null) {
            cashAlertListeners.remove(listener);
        }
    }

    private boolean hasCashAlertListeners() {
        return cashAlertListeners != null && cashAlertListeners.size() > 0;
    }

    /**
     * Reports the cash limit reached to the blotter, if one listens, and to the cash alert
     * listeners.
     */
    private void reportCashLimitReached() {
        // The blotter message is set outside the lock, and before the listener check, so it is
        // shown even when no cash alert listener is registered.
        if (iBlotter != null) {
            iBlotter.setMessage("Cash Limit has been reached on Basket: " + getID());
        }
        Object[] listeners;
        synchronized (this) {
            if (!hasCashAlertListeners()) {
                return;
            }
            // Listeners are copied under the basket lock and called after it is released, so a
            // listener may add or remove listeners, and it does not run while holding the basket
            // lock.
            listeners = cashAlertListeners.toArray();
        }
        CashAlertEvent event = new CashAlertEvent(this);
        for (int i = 0; i < listeners.length; i++) {
            ((CashAlertListener) listeners[i]).cashAlert(event);
        }
    }

    public double getLeavesMV() {
        // Sum of leaves market value; for cash limit type 1 it is added to executed value.
        Vector symbolStatus = getStatusSymbols();
        double leavesMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                leavesMV += bss.getLeavesMV();
            }
        }
        return leavesMV;
    }

    public double getGenMV() {
        // Sum of each symbol's getGenMV.
        Vector symbolStatus = getStatusSymbols();
        double genMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                genMV += bss.getGenMV();
            }
        }
        return genMV;
    }

    public double getExpectedMV() {
        // Sum of each symbol's expected market value.
        Vector symbolStatus = getStatusSymbols();
        double expectedMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                expectedMV += bss.getExpectedMV();
            }
        }
        return expectedMV;
    }

    public double getExecStrikeValue() {
        // The three execution strike sums below differ only in which per-symbol strike getter they
        // add.
        Vector symbolStatus = getStatusSymbols();
        double execStrikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrikeValue += bss.getExecStrikeValue();
            }
        }
        return execStrikeValue;
    }

    public double getExecStrike2Value() {
        Vector symbolStatus = getStatusSymbols();
        double execStrike2Value = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrike2Value += bss.getExecStrike2Value();
            }
        }
        return execStrike2Value;
    }

    public double getExecStrike3Value() {
        Vector symbolStatus = getStatusSymbols();
        double execStrike3Value = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrike3Value += bss.getExecStrike3Value();
            }
        }
        return execStrike3Value;
    }

    public double getStrikeValue() {
        // The three strike value sums below differ only in which per-symbol strike getter they
        // add.
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrikeValue();
            }
        }
        return strikeValue;
    }

    public double getStrike2Value() {
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrike2Value();
            }
        }
        return strikeValue;
    }

    public double getStrike3Value() {
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrike3Value();
            }
        }
        return strikeValue;
    }

    public double getPriorDaysCloseMV() {
        Vector symbolStatus = getStatusSymbols();
        double pDayCloseMV = 0;
        // The sum runs while holding the symbols lock, although it walks the copy made above.
        synchronized (symbols) {
            if (symbolStatus != null) {
                for (int i = 0; i < symbolStatus.size(); i++) {
                    BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                    pDayCloseMV += bss.getPriorDaysCloseMV();
                }
            }
        }
        return pDayCloseMV;
    }

    public double getIndexUnrealPL() {
        // Index P&L sums use the per-symbol index figures; getUnrealPL and getRealPL below use the
        // plain ones.
        Vector symbolStatus = getStatusSymbols();
        double upl = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                upl += bss.getIndexUnRealPL();
            }
        }
        return upl;
    }

    public double getIndexRealPL() {
        Vector symbolStatus = getStatusSymbols();
        double rPL = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                rPL += bss.getIndexRealPL();
            }
        }
        return rPL;
    }

    public double getUnrealPL() {
        Vector symbolStatus = getStatusSymbols();
        double upl = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                upl += bss.getUnrealPL();
            }
        }
        return upl;
    }

    public double getRealPL() {
        Vector symbolStatus = getStatusSymbols();
        double rPL = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                rPL += bss.getRealPL();
            }
        }
        return rPL;
    }

    public int getNumTickets() {
        // Counts tickets across all waves; each call builds a fresh vector.
        return getChildren().size();
    }

    public int getNumWaves() {
        // Number of waves, including any still held after their orders finished.
        return wavesMap.size();
    }

    private void setTimeField() {
        // Uses the current time and date from Fields, in whatever text form Fields returns.
        timeLoaded = Fields.getCurrentTime();
        dateLoaded = Fields.getCurrentDate();
    }

    public void addSymbol(BasketSymbolStatus bss) throws BasketException {
        // Wraps one status in an array so it goes through the same validation as a batch.
        addSymbols(new BasketSymbolStatus[]{bss});
    }

    public void addSymbols(BasketSymbolStatus[] bss) throws BasketException {
        // BasketLoader validates the symbols first; fromMsg is false, so inbound tickets may be
        // created and a shared user's change is forwarded to the server.
        BasketLoader.validateSymbols(bss);
        addSymbols(bss, false);
    }

    public void removeSymbol(String sym) throws BasketException {
        // Local removal (fromMsg false): a shared user forwards it to the server.
        removeSymbol(sym, false);
    }

    public void removeSymbols(String[] sym) throws BasketException {
        // Local batch removal, validated as a whole before anything is removed.
        removeSymbols(sym, false);
    }

    public boolean containsSymbol(String sym) {
        // Trims the name before looking it up, unlike getSymbol; a null name throws
        // NullPointerException.
        return symbols.containsKey(sym.trim());
    }

    //True if the basket holds only this symbol and the basket side starts
    //with the same letter as the given side.
    public boolean containsSingleSymbol(String sym, String nsSide) {
        // Only the first letter of the given side's display text is compared with the start of the
        // basket side's display text. Display text that is empty throws
        // StringIndexOutOfBoundsException.
        String nsSideStr = Fields.getDisplay(Fields.SIDE, nsSide).substring(0, 1);
        String basketSide = Fields.getDisplay(Fields.SIDE, Side);

        // True only when the basket has exactly one symbol and it is the given one (exact key
        // match).
        if (symbols.size() == 1 && symbols.containsKey(sym) && basketSide.startsWith(nsSideStr))
            return true;
        else
            return false;
    }

    private void updateBasketBSS(BasketSymbolStatus bss, Ticket ticket, Execution exec, String ordStatus, boolean fill, boolean leavesOnQty, int waveType) {
        // Runs only when the ticket reports a last quantity or last price, that is, something
        // traded on this report.
        if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
            bss.setExecutedShares(ticket.getLastShares());
            bss.setExecMV(ticket.getLastPx());
            // The cash limit is checked right after executed value changes, so it sees the new
            // total.
            checkCashLimit();
            // For type 1 waves a fill also adds its last shares to committed shares, and committed
            // above total shares is logged but not refused.
            if (fill && waveType == 1) {
                bss.setCommitedShares(ticket.getLastShares());
                //Check for committed > total shares
                if (bss.getCommitedShares() > bss.getTotalShares()) {
                    Log.emergency("Basket", "updateBasketBSS", "Committed shares updated for Symbol: " + bss.getSymbol() + " in Basket: " + getID() +
                            " upon fill for Ticket: " + ticket.getID() + " with Status: " + Fields.getDisplay(Fields.ORDSTATUS_MAP, ordStatus) + ". Total shares may be increased to correct negative open shares");
                }
            }
        }

        // Non-fill reports on type 1 waves adjust committed shares by a signed difference
        // (modifySymbols shows the setter taking negative changes). For example a done order of
        // 1000 with 600 filled gives -400, and a replace from 1000 to 1500 gives +500.
        if (!fill && waveType == 1) {
            if (leavesOnQty) {
                bss.setCommitedShares(ticket.getCumQty() - ticket.getOrderQty());
            } else if (exec.ExecType.equals("5")) {
                bss.setCommitedShares(ticket.getOrderQty() - ticket.getPriorOrderQty());
            }
        }
    }

    /**
     * A limit of -1 means no limit is checked. Without a blotter listener or cash alert listener,
     * nothing is reported. Once the message is sent, showFlag is set to false, so this method does
     * not send it again.
     */
    private void checkCashLimit() {
        // All three conditions must hold: a limit is set, someone is listening, and the message
        // has not been sent yet.
        if (getCashLimit() != -1 && (iBlotter != null || hasCashAlertListeners()) && showFlag) {
            if (cashLimitType == 1) {
                // Example with type 1: limit 100000, leaves value 60000 and executed value 50000
                // give 110000, which is over the limit, so the report is sent once and showFlag is
                // cleared.
                if (getLeavesMV() + getExecMV() > getCashLimit()) {
                    reportCashLimitReached();
                    showFlag = false;
                }
            } else {
                // Any type other than 1 compares executed value only; with the same numbers 50000
                // is under the limit and nothing happens.
                if (getExecMV() > getCashLimit()) {
                    reportCashLimitReached();
                    showFlag = false;
                }
            }
        }
    }

    /**
     * Rolls a new wave's symbols into the basket statuses. updateCommitted, or a type 2 wave,
     * makes the wave's shares count as committed; every wave symbol is linked to its basket status
     * and takes the status's strike price and quote.
     */
    private void updateSymbols(Wave wd, boolean updateCommitted) {
        Vector vec = wd.getStatusSymbols();
        BasketSymbolStatus interSS = null;
        WaveSymbolStatus wss = null;

        // Index baskets count committed shares as buy or sell shares according to the wave's side,
        // and recompute all residuals afterwards.
        if (basketType.equals("2")) {
            for (int i = 0; i < vec.size(); i++) {
                wss = (WaveSymbolStatus) vec.get(i);
                // The index branch does not check for a missing status, unlike the tradeable
                // branch below.
                interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
                if (updateCommitted || wd.getWaveType() == 2) {
                    if (wd.isBuyWave()) {
                        interSS.addToBuyShares(wss.getTotalShares());
                    } else {
                        interSS.addToSellShares(wss.getTotalShares());
                    }
                }
                interSS.addSymbol(wss);
                wss.setStrikePrice(interSS.getStrikePrice());
                wss.setQuote(interSS.getQuote());
            }
            updateResidualShares();
        } else {

            for (int i = 0; i < vec.size(); i++) {
                wss = (WaveSymbolStatus) vec.get(i);
                interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
                // A wave symbol that is not in the basket stops the add with a BasketException;
                // symbols handled earlier in the loop are already changed.
                if (interSS == null) {
                    throw new BasketException("Symbol " + wss.getSymbol() + " from wave " + wd.getID() + " not in basket " + getID());
                }
                if (updateCommitted || wd.getWaveType() == 2) {
                    // Adds the wave symbol's total to committed shares; modifySymbols undoes this
                    // with a negative value.
                    interSS.setCommitedShares(wss.getTotalShares());
                }
                interSS.addSymbol(wss);
                wss.setStrikePrice(interSS.getStrikePrice());
                wss.setQuote(interSS.getQuote());
            }
        }
    }

    /**
     * Reverses the committed shares a removed wave added, symbol by symbol. Symbols that are no
     * longer in the basket are skipped. Index buy and sell share counts are not touched here.
     */
    private void modifySymbols(Wave wd) {
        Vector vec = wd.getStatusSymbols();
        BasketSymbolStatus interSS = null;
        WaveSymbolStatus wss = null;

        for (int i = 0; i < vec.size(); i++) {
            wss = (WaveSymbolStatus) vec.get(i);
            interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
            if (interSS != null) {
                interSS.setCommitedShares(-1 * wss.getTotalShares());
            }
        }
    }

    public void addWave(Wave wd) {
        // The plain form commits the wave's shares (updateParent true).
        addWave(wd, true);
    }

  /**
   * The staged wave and the listener that waits for it, stored in pendingWaveMap between execution
   * and addWave. As an inner class it also keeps a reference to its basket.
   */
  private class PendingWaveValue implements Serializable {
    private Wave stagedWave;
    private IWaveListener waveListener;

    public PendingWaveValue(Wave stagedWave, IWaveListener waveListener) {
      this.stagedWave = stagedWave;
      this.waveListener = waveListener;
    }

    public Wave getStagedWave() {
      return stagedWave;
    }

    public void setStagedWave(Wave stagedWave) {
      this.stagedWave = stagedWave;
    }

    public IWaveListener getWaveListener() {
      return waveListener;
    }

    public void setWaveListener(IWaveListener waveListener) {
      this.waveListener = waveListener;
    }
  }

  /**
   * Registers a wave. The map entry and the symbol updates come before the pending entry is
   * cleared, so a getWave woken by notifyAll finds the wave already in wavesMap.
   */
  public void addWave(Wave wave, boolean updateParent) {
    wave.setParent(this);
    // An existing wave with the same ID is replaced in the map, although its shares have already
    // been rolled into the statuses.
    wavesMap.put(wave.getID(), wave);
    updateSymbols(wave, updateParent);

    // If this wave was staged as pending, take over its listener, clear the
    // pending entry, wake up any thread waiting in getWave and notify the
    // pending listener of the wave's tickets.
    IWaveListener waveListener = null;
    synchronized (pendingWaveMap) {
      PendingWaveValue pendingWaveValue = (PendingWaveValue) pendingWaveMap.
          get(wave.getID());
      if (pendingWaveValue != null) {
        waveListener = pendingWaveValue.getWaveListener();
        Wave stagedWave = pendingWaveValue.getStagedWave();
        if (stagedWave != null) {
          // The added wave object may differ from the staged one, so the staged wave's listener is
          // copied across.
          wave.setWaveListener(stagedWave.getWaveListener());
        }
        pendingWaveMap.remove(wave.getID());
        // notifyAll rather than notify, because several getWave callers may be waiting for
        // different wave IDs on the same monitor.
        pendingWaveMap.notifyAll();
      }
    }

    // The listener is called after the lock is released, with the wave's tickets as of now; the
    // NO_WAVE_LISTENER sentinel is skipped.
    if (waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
      WaveEvent waveEvent = new WaveEvent(this, wave,
          (Ticket[]) wave.getTickets().toArray(new Ticket[0]));
      waveListener.executionCompleted(waveEvent);
    }
  }

  public void removeWave(Wave wave) {
    // Removes the wave and then takes its shares back out of the symbols' committed counts; an
    // unknown wave ID still has its symbols reduced.
    wavesMap.remove(wave.getID());
    modifySymbols(wave);
  }

  /**
   * Returns the status of the given symbol, or null if the symbol is null.
   */
  public BasketSymbolStatus getStatusSymbols(String sym) {
    // A null symbol returns null instead of querying the map.
    if (sym == null) {
      return null;
    }
    return (BasketSymbolStatus) symbols.get(sym);
  }

  public Vector getStatusSymbols() {
    Vector vector;
    synchronized (symbols) {
      // The copy is taken under the symbols lock, so callers iterate a stable snapshot; statuses
      // added or removed later are not in it.
      vector = new Vector(symbols.values());
    }
    return vector;
  }

  public Vector getWaves() {
    // Returns a copy in insertion order, taken under the wavesMap lock.
    if (wavesMap != null) {
      Vector vector;
      synchronized (wavesMap) {
        vector = new Vector(wavesMap.values());
      }
      return vector;
    }
    else {
      return new Vector();
    }
  }

  /**
   * This is called on the invoking thread. If a wave has been
   * staged for addition, we will wait until the thread adding
   * the wave notifies us of the result.
   *
   * @param waveID WaveID of the wave we want.
   * @return Returns wave with specified ID if one exists; otherwise
   *   null if no add is pending for it.
   * @throws RuntimeException if add fails.
   */
  public Wave getWave(String waveID) throws RuntimeException {
    // The whole lookup runs under the pendingWaveMap monitor. wait() releases it, which lets
    // addWave or the mediator remove the pending entry and notify.
    synchronized (pendingWaveMap) {
      // First look in main map. The wave might already be there or
      // may have been added asynchronously just after we entered the
      // monitor above.
      Wave wave = (Wave) wavesMap.get(waveID);
      if (wave != null) {
        return wave;
      }
      // If the add has already failed, throw the stored exception
      // instead of waiting.
      RuntimeException exceptionForFailedWave = (RuntimeException)
          runtimeExceptionMap.get(waveID);
      if (exceptionForFailedWave != null) {
        throw exceptionForFailedWave;
      }

      // Check for pending add.
      try {
        // No wave, no stored failure and nothing pending: the ID is unknown, so null comes back at
        // once instead of waiting.
        if (pendingWaveMap.get(waveID) == null) {
          // The wave just doesn't exist.
          return null;
        }
        // Waits in a loop because notifyAll also wakes waiters for other wave IDs.
        while (pendingWaveMap.get(waveID) != null) {
          // Wait for the add to complete.
          pendingWaveMap.wait();
        }
      }
      catch (InterruptedException intrx) {
        // Restores the interrupt flag before turning the interruption into a RuntimeException.
        Thread.currentThread().interrupt();
        throw new RuntimeException("Interrupted while waiting for wave " + waveID, intrx);
      }
      // Call getWave recursively; the wave will either be in the map or
      // we'll have the exception.
      return getWave(waveID);
    }

  }

  public void setBasketType(String s) {
    // Stored as given, without checking against BASKET_TYPE; createWave rejects types it cannot
    // handle.
    basketType = s;
  }

  public String getBasketType() {
    return basketType;
  }

  public void setDecimals(int i) {
    decimals = i;
  }

  public int getDecimals() {
    return decimals;
  }

  public String getCommision() {
    return commision;
  }

  public void setCommision(String s) {
    commision = s;
  }

  public String getCommisionType() {
    return commisionType;
  }

  public void setCommisionType(String s) {
    commisionType = s;
  }

  public int getCashLimitType() {
    return cashLimitType;
  }

  public void setCashLimitType(int i) {
    // A changed type arms the cash-limit message again, so it can be sent once more under the new
    // rule.
    if (i != cashLimitType) {
      showFlag = true;
    }
    cashLimitType = i;
  }

  public long getCashLimit() {
    return cashLimit;
  }

  public void setCashLimit(long l) {
    // A changed limit arms the message again; setting the same value leaves the flag as it is.
    if (l != cashLimit) {
      showFlag = true;
    }
    cashLimit = l;
  }

  public String getBillingType() {
    return billingType;
  }

  public void setBillingType(String s) {
    billingType = s;
  }

  public String getProgramTradCode() {
    return programTradCode;
  }

  public void setProgramTradCode(String s) {
    programTradCode = s;
  }

  public String getEquityMarketAction() {
    return equityMarketAction;
  }

  public void setEquityMarketAction(String s) {
    equityMarketAction = s;
  }

  public String getIndexLevelCal() {
    return indexLevelCal;
  }

  public void setIndexLevelCal(String s) {
    indexLevelCal = s;
  }

  public boolean isUnsolicited() {
    return unsolicited;
  }

  public void setUnsolicited(boolean b) {
    unsolicited = b;
  }

  public boolean isAgency() {
    return agency;
  }

  public void setAgency(boolean b) {
    agency = b;
  }

  public void setTaxId(String s) {
    taxId = s;
  }

  public String getTaxId() {
    return taxId;
  }

  public ATableModel getTableModel() {
    return null;
  }

  public AbstractNode getNode() {
    // Builds a new BasketNode on every call.
    return new BasketNode(this, true);
  }

  public void clearBasket() {
    // Drops waves, pending entries and links. symbols becomes null, so afterwards any method that
    // reads the symbol map fails with NullPointerException; call this only when the basket is
    // being discarded.
    wavesMap.clear();
    pendingWaveMap.clear();
    symbols = null;
    parent = null;
    iBlotter = null;
    basketListeners = new ArrayList();
  }

  public Vector getTickets(String[] args) {
    // Joins each wave's filtered ticket list, in wave order.
    Vector tickets = new Vector();
    Vector waves = getWaves();
    for (Iterator i = waves.iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      Vector waveTickets = wave.getTickets(args);
      tickets.addAll(waveTickets);
    }
    return tickets;
  }

  public Vector getChildren() {
    // The children of a basket are the tickets of all its waves.
    return getTickets();
  }

  public Vector getTickets() {
    // Flattens all wave tickets into one new vector, in wave insertion order.
    Vector tickets = new Vector();
    Vector waves = getWaves();
    for (Iterator i = waves.iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      Vector waveTickets = wave.getTickets();
      tickets.addAll(waveTickets);
    }
    return tickets;
  }

  public Vector getOpenOrders() {
    Vector openOrders = new Vector();

    // Walks a copy of the waves and keeps tickets whose isOpenOrder is true.
    for (Iterator i = getWaves().iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      for (Iterator k = wave.getChildren().iterator(); k.hasNext(); ) {
        Ticket ticket = (Ticket) k.next();
        if (ticket.isOpenOrder()) {
          openOrders.add(ticket);
        }
      }
    }
    return openOrders;
  }

  public Vector getTickets(String symbol) {
    // Exact symbol match on every ticket of every wave.
    Vector tickets = getChildren();
    Vector symbolTickets = new Vector();
    for (int i = 0; i < tickets.size(); i++) {
      Ticket ticket = (Ticket) tickets.get(i);
      if (ticket.getSymbol().equals(symbol)) {
        symbolTickets.add(ticket);
      }
    }
    return symbolTickets;
  }

  public HashMap getDiagnosticMap() {
    HashMap map = new HashMap();

    // Merges each ticket's diagnostic map; a key present in several tickets keeps the value of the
    // last ticket.
    Vector tickets = getChildren();
    for (int i = 0; i < tickets.size(); i++) {
      Ticket ticket = (Ticket) tickets.get(i);

      map.putAll(ticket.getDiagnosticMap());
    }
    return map;
  }

  public void setCustomerName(String customerName) {
    // Stores and propagates the name in upper case; a null name throws NullPointerException before
    // any status changes.
    this.customerName = customerName.toUpperCase();
    //now set the customerName for all the basket symbol status
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setCustomer(customerName.toUpperCase());
    }
  }

  public String getCustomerName() {
    return customerName;
  }

  public boolean getActionHeld() {
    return actionHeld;
  }

  public void setStrategy(String strategy) {
    // Same pattern as setCustomerName: upper case on the basket and on every symbol status.
    this.strategy = strategy.toUpperCase();
    //now set the strategy for all the basket symbol status
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setStrategy(strategy.toUpperCase());
    }

  }

  public String getStrategy() {
    return strategy;
  }

  public void setAccountNO(String accountNO) {
    // Same pattern for the account number.
    this.accountNO = accountNO.toUpperCase();
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setAccount(accountNO.toUpperCase());
    }

  }

  public String getAccountNO() {
    return accountNO;
  }

  public IBlotterData getParent() {
    return parent;
  }

  public short getPTSDataType() {
    // basket type "2" is an index basket
    if (basketType.equals("2")) {
      return 8;
    }
    else {
      return 1;
    }
  }

  /**
   * The next three handlers take no action for a basket.
   */
  public void handleIndication(IOI indication) {
  }

  public void handleOrder(ZOrder order) {
  }

  public void handleOrderCancelRequest(OrderCancel cancel) {
  }

  public String getNewWaveID() throws BasketException {
    try {
      // The basket ID plus a dot is the watermark, and the trade store supplies the unique part.
      // Any failure, including a runtime error, is wrapped in BasketException.
      String watermark = getID() + ".";
      return ClorderID.convertClOrdID(watermark, ZConnection.getInstance().
          getTradeStore().getLowerBoundUniqueId(1, (short) 2));
    }
    catch (Throwable x) {
      throw new BasketException("Error in getting waveID", x);
    }
  }

  public void update(Ticket ticket, Execution execution, String origStatus,
                     boolean newExecType, boolean canceledFrom0) {
    // Applies one execution report to the status of the ticket's symbol. The branch follows the
    // basket type, and the wave type of the ticket's own wave is passed along.
    BasketSymbolStatus basketSym = (BasketSymbolStatus) symbols.get(ticket.
        getSymbol());
    if (basketSym != null) {
      if (this.basketType.equals("2")) {
        updateIndexBSS(basketSym, ticket, execution, newExecType, canceledFrom0,
                       ticket.getWave().getWaveType());
      }
      else {
        // canceledFrom0 travels as the leavesOnQty flag of updateBasketBSS and newExecType as its
        // fill flag.
        updateBasketBSS(basketSym, ticket, execution, origStatus, newExecType,
                        canceledFrom0, ticket.getWave().getWaveType());
      }
    }
    else {
      // A report for a symbol that is no longer in the basket is logged at emergency level and
      // dropped.
      Log.emergency("Basket", "update",
                    "Basket not updated on receipt of execution as BSS doesn't exist for symbol: " +
                    ticket.getSymbol() + " BasketID: " + getID());
    }
  }

  /**
   * Updates the basket symbol status of the ticket's symbol from the ticket.
   */
  public void updateParent(Ticket ticket) {
    // Unlike update, which applies one report's last shares and price, this path feeds the
    // ticket's cumulative quantity and total price.
    if (this.basketType.equals("2")) {
      updateIndexBasket(ticket);
    }
    else {
      updateRegularBasket(ticket);
    }
  }

  /**
   * Sets the total shares of every wave symbol status to its commited shares
   * for waves of type 1; index baskets then update their residual shares.
   */
  public void updateWaves() {
    Vector vect = getWaves();
    int vectorSize = vect.size();
    // For each type 1 wave, total shares of each wave symbol become its committed shares. For
    // example a wave symbol with total 1000 and committed 600 ends with total 600.
    for (int i = 0; i < vectorSize; i++) {
      Wave wave = (Wave) vect.get(i);
      if (wave.getWaveType() == 1) {
        Vector vectSyms = wave.getStatusSymbols();
        int symSize = vectSyms.size();
        for (int j = 0; j < symSize; j++) {
          WaveSymbolStatus wsym = (WaveSymbolStatus) vectSyms.get(j);
          wsym.setTotalShares(wsym.getCommitedShares());
        }
      }
    }
    // Index baskets recompute all residuals, since the net baskets they depend on may change.
    if (getBasketType().equals("2")) {
      updateResidualShares();
    }
  }

  /**
   * Updates the commited and executed shares and the executed value of the
   * ticket's symbol in a regular basket.
   * @param ticket
   */
  private void updateRegularBasket(Ticket ticket) {
    if (symbols.containsKey(ticket.getSymbol())) {
      BasketSymbolStatus basSymStatus = (BasketSymbolStatus) symbols.get(ticket.
          getSymbol());
      // Type 1 waves commit the order quantity, or only the cumulative quantity once the order has
      // expired. For example an expired order of 1000 with 300 filled commits 300.
      if (ticket.getWave().getWaveType() == 1) {
        if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
          basSymStatus.setCommitedShares(ticket.getCumQty());
        }
        else {
          basSymStatus.setCommitedShares(ticket.getOrderQty());
        }
      }
      basSymStatus.setExecutedShares(ticket.getCumQty());
      basSymStatus.setExecMV(ticket.getTotalPrice());

    }
  }

  private void updateIndexBasket(Ticket ticket) {
    if (symbols.containsKey(ticket.getSymbol())) {
      BasketSymbolStatus basSymStatus = (BasketSymbolStatus) symbols.get(ticket.
          getSymbol());
      // Index baskets keep buy and sell counters separately, chosen by the ticket's side; the
      // expiry rule is the same as for regular baskets.
      if (ticket.isBuyOrder()) {
        if (ticket.getWave().getWaveType() == 1) {
          if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
            basSymStatus.addToBuyShares(ticket.getCumQty());
          }
          else {
            basSymStatus.addToBuyShares(ticket.getOrderQty());
          }
        }
        basSymStatus.addToBuyExecShares(ticket.getCumQty());
        basSymStatus.addToBuyExecValue(ticket.getTotalPrice());

      }
      else { // sell order
        if (ticket.getWave().getWaveType() == 1) {
          if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
            basSymStatus.addToSellShares(ticket.getCumQty());
          }
          else {
            basSymStatus.addToSellShares(ticket.getOrderQty());
          }
        }
        basSymStatus.addToSellExecShares(ticket.getCumQty());
        basSymStatus.addToSellExecValue(ticket.getTotalPrice());
      }
      // Only the residual of this one symbol is recomputed.
      updateResidualShares(basSymStatus);
    }
  }

  public void print() {
    // Prints to standard output with no line break at the end.
    System.out.print("BasketID: " + getID());
    System.out.print(" | UserID: " + getUserID());
    System.out.print(" | Side: " + getSide());
    System.out.print(" | CompID: " + getCompID());
    System.out.print(" | SubID: " + getSubID());
    System.out.print(" | CustomerName: " + getCustomerName());
    System.out.print(" | Strategy: " + getStrategy());
  }

  // basket index type specific methods starts here

  public void setWeightingIndex(int i) {
    weightingIndex = i;
  }

  public void setWeightingPriceIndex(int i) {
    weightingPrIndex = i;
  }

  public void setDeltaNumbers(int i) {
    // Does not recompute shares per basket or residuals; edit('p') does that after calling this.
    deltas = i;
  }

  public void setIndexSymbol(String s) {
    // Null or empty input keeps the old index symbol. Otherwise the preference is applied, the
    // basket registers for quotes and the current quote is cached.
    if (s != null && !s.equals("")) {
      indexSymbol = SymbolPreferences.applyPreference(s);
      QuoteProvider.registerIndexSymbol(this);
      setIndexQuote(QuoteProvider.getQuote(indexSymbol));
    }
  }

  public void setCommoditySymbol(String s) {
    // Same pattern as setIndexSymbol, for the commodity quote.
    if (s != null && !s.equals("")) {
      commoditySymbol = SymbolPreferences.applyPreference(s);
      QuoteProvider.registerCommoditySymbol(this);
      setCommodityQuote(QuoteProvider.getQuote(commoditySymbol));
    }
  }

  public void setDivisor(double d) {
    // Stored without a check; edit('o') recomputes shares per basket and residuals afterwards.
    divisor = d;
  }

  public int getWeightingIndex() {
    return weightingIndex;
  }

  public int getWeightingPriceIndex() {
    return weightingPrIndex;
  }

  public int getDeltas() {
    return deltas;
  }

  public String getIndexSymbol() {
    return indexSymbol;
  }

  public String getCommoditySymbol() {
    return commoditySymbol;
  }

  public double getDivisor() {
    return divisor;
  }

  public double getBuyExpectedValue() {
    // Sum of buy expected values over all symbols.
    double allExpectedValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      allExpectedValue += symbolStatus.getBuyExpectedValue();
    }
    return allExpectedValue;
  }

  public double getSellExpectedValue() {
    double allExpectedValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      allExpectedValue += symbolStatus.getSellExpectedValue();
    }
    return allExpectedValue;
  }

  public double getNetExpectedValue() {
    // Buy minus sell; getRelatedIndexLevel scales this value.
    return getBuyExpectedValue() - getSellExpectedValue();
  }

  public long getBuyExecShares() {
    // Sum of buy executed shares over all symbols.
    long executedShares = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedShares += symbolStatus.getBuyExecShares();
    }

    return executedShares;
  }

  public long getSellExecShares() {
    long executedShares = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedShares += symbolStatus.getSellExecShares();
    }

    return executedShares;
  }

  public double getBuyExecutedValue() {
    // Sum of buy executed values over all symbols.
    double executedValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      executedValue += symbolStatus.getBuyExecutedValue();
    }

    return executedValue;
  }

  public double getSellExecutedValue() {
    double executedValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedValue += symbolStatus.getSellExecutedValue();
    }
    return executedValue;
  }

  public double getNetExecutedValue() {
    // Buy minus sell executed value.
    return getBuyExecutedValue() - getSellExecutedValue();

  }

  public double getBuyLeavesValue() {
    // Sum of buy leaves values over all symbols.
    double leavesValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesValue += symbolStatus.getBuyLeavesValue();
    }

    return leavesValue;

  }

  public double getSellLeavesValue() {
    double leavesValue = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesValue += symbolStatus.getSellLeavesValue();
    }
    return leavesValue;

  }

  public double getNetLeavesValue() {
    // Buy minus sell leaves value.
    return getBuyLeavesValue() - getSellLeavesValue();
  }

  public long getBuyLeavesShares() {
    // Sum of buy leaves shares over all symbols.
    long leavesShares = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesShares += symbolStatus.getBuyLeavesShares();
    }
    return leavesShares;
  }

  public long getSellLeavesShares() {
    long leavesShares = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      leavesShares += symbolStatus.getSellLeavesShares();
    }
    return leavesShares;
  }

  public long getNetLeavesShares() {
    // Buy minus sell leaves shares; negative when sell leaves are larger.
    return getBuyLeavesShares() - getSellLeavesShares();
  }

  public int getBuyLeavesNames() {
    // Counts symbols with any buy leaves. For example statuses with buy leaves 10, 0 and 5 give 2.
    int leavesNames = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      if (symbolStatus.getBuyLeavesShares() > 0) {
        leavesNames++;
      }
    }
    return leavesNames;

  }

  public int getSellLeavesNames() {
    int leavesNames = 0;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      if (symbolStatus.getSellLeavesShares() > 0) {
        leavesNames++;
      }
    }
    return leavesNames;

  }

  public int getNetLeavesNames() {
    // Buy names minus sell names; a symbol with both buy and sell leaves counts on both sides.
    return getBuyLeavesNames() - getSellLeavesNames();

  }

  public double getBuyBaskets() {
    double buyBaskets = 0;
    // Held under the wavesMap lock because values() is iterated directly rather than copied.
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (wave.isBuyWave()) {
          // Adds each buy wave's basket count; getSellBaskets adds the non-buy waves.
          buyBaskets += wave.getNoOfBaskets();
        }
      }
    }

    return buyBaskets;

  }

  public int getBuyDeltas() {
    int buyDeltas = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (wave.isBuyWave()) {
          // Adds each buy wave's delta count.
          buyDeltas += wave.getNoOfDeltas();
        }
      }
    }
    return buyDeltas;

  }

  public double getSellBaskets() {
    double sellBaskets = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (!wave.isBuyWave()) {
          sellBaskets += wave.getNoOfBaskets();
        }
      }
    }
    return sellBaskets;

  }

  public int getSellDeltas() {
    int sellDeltas = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (!wave.isBuyWave()) {
          sellDeltas += wave.getNoOfDeltas();
        }
      }
    }
    return sellDeltas;

  }

  public double getNetBaskets() {
    // Buy minus sell baskets; getCurrentPosition and the residual formulas use this as the
    // position in units.
    return getBuyBaskets() - getSellBaskets();

  }

  public int getNetDeltas() {
    // Buy minus sell deltas.
    return getBuyDeltas() - getSellDeltas();
  }

  public double getCalculatedIndexBid() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      // Index bid level: sum of shares outstanding times bid, divided by the divisor. For example
      // 100 × 10 + 50 × 20 = 2000, and with divisor 4 the level is 500.
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getBid());
    }
    return sum / divisor;
  }

  public double getCalculatedIndexAsk() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      // Same formula with the ask price.
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getAsk());
    }
    return sum / divisor;
  }

  public double getCalculatedIndexLast() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = getStatusSymbols().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      // Same formula with the last trade price.
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getLast());
    }
    return sum / divisor;
  }

  //////////////////////////////// DATA ACCESSORS /////////////////////////////////////////////////////

  /**
   * Returns the prior day's index close
   * @return Double, Prior day's index close
   */

  public double getCalculatedIndexPriorClose() {
    double value = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Same formula with the prior close, so each symbol's quote must be set.
      value += (bss.getSharesOutStanding() ) * (bss.getQuote().getPriorClose());
    }
    return value / divisor;
  }

  /**
   *  Returns the total number of buy residual shares for the basket.
   */

  public double getBuyResidualSh() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of each symbol's buy residual, set by updateResidualShares.
      residual += bss.getBuyResidualSh();
    }
    return residual;
  }

  /**
   *  Returns the total dollar value of the buy residual shares for the basket.
   */

  public double getBuyResidualValue() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of each symbol's buy residual value.
      residual += bss.getBuyResidualValue();
      
    }
    return residual;
  }

  /**
   *  Returns the total number of sell residual shares for the basket.
   */

  public double getSellResidualSh() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of each symbol's sell residual shares.
      residual += bss.getSellResidualSh();
    }
    return residual;
  }

  /**
   *  Returns the total dollar value of the sell residual shares for the basket.
   */

  public double getSellResidualValue() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of each symbol's sell residual value.
      residual += bss.getSellResidualValue();
    }
    return residual;
  }

  /**
   * Returns the total number of residual shares
   * (buy residual - sell residual)
   * @return double net residual shares 
   */
  public double getNetResidualSh() {
    double netResidual = 0;
    // Buy residual minus sell residual; positive means net buying remains.
    netResidual = getBuyResidualSh() - getSellResidualSh();
    return netResidual;
  }

  /**
   * Returns the total dollar value of the residual shares
   * (buy residual value - sell residual value)
   * @return Double net residual value 
   */
  public double getNetResidualValue() {
    double netResidualValue = 0;
    // Buy residual value minus sell residual value.
    netResidualValue = getBuyResidualValue() - getSellResidualValue();
    return netResidualValue;
  }

  /**
   * Returns the average index price for the buy position.
   * @return the average index price of a buy position.
   */
  public double getBuyAvgIndexPrice() {
    String[] symbol = null;
    double indexPrice = 0.0;
    int basketsFilledForWave = 0;
    double cumulative = 0;
    Wave wave;
    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          // Each buy wave's filled index level is weighted by its delta count. For example fills
          // at 100 for 2 deltas and at 110 for 3 deltas give (200 + 330) / 5 = 106.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
          basketsFilledForWave += wave.getNoOfDeltas();
        }
      }
    }
    // No buy deltas returns 0.0 rather than dividing by zero.
    if (basketsFilledForWave == 0)
      indexPrice= 0.0;
    else
      indexPrice = cumulative / (double) basketsFilledForWave;
    return indexPrice;
  }

  /**
   * Returns the average index price of a sell position.
   * @return Double, average index price of a sell position.
   */
  public double getSellAvgIndexPrice() {
    String[] symbol = null;
    double indexPrice = 0.0;
    int basketsFilledForWave = 0;
    double cumulative = 0;
    Wave wave;

    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (!wave.isBuyWave()) {
          // Same delta weighting over sell waves only.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
          basketsFilledForWave += wave.getNoOfDeltas();
        }
      }
    }
    if (basketsFilledForWave == 0)
      indexPrice= 0.0;
    else
      indexPrice = cumulative / (double) basketsFilledForWave;
    return indexPrice;
  }

  /**
   * Returns the net average index price that is the weighted average of buy and sell
   * @return double net avg index price on a wave
   */
  public double getNetAvgIndexPrice() {
    String[] symbol = null;
    Wave wave;
    double cumulative = 0;

    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          // Buy fills add and sell fills subtract, each weighted by its deltas.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
        } else {
          cumulative -= (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
        }
      }
    }
    // Divides by net deltas. For example buy 100 × 3 and sell 105 × 1 give 195 / 2 = 97.5. With
    // zero net deltas the raw signed sum is returned undivided.
    if (getNetDeltas() == 0)
      return cumulative;
    else
      return cumulative / (double) getNetDeltas();
  }

  /**
   *  Sets the no of shares per basket (unit) and per delta, based on the weighting scheme.
   *  Weighting 0: no of shares/basket (unit) = shares o/s / divisor * # of deltas
   *  Weighting 1: no of shares/basket (unit) = 1 * no of deltas / divisor
   *  Weighting 4: no of shares/basket (unit) = shares o/s * # of deltas
   *  Otherwise both are zero.
   */
  public void setNoOfSharesPerBasket() {
    BasketSymbolStatus bss;
    // Applies the per-symbol rule below to every status, iterating the live map rather than a
    // copy.
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      setNoOfSharesPerBasket(bss);
    }                             // end of while ...
  }                               // end of setNoOfSharesPerBasket

  public void setNoOfSharesPerBasket(BasketSymbolStatus bss) {
    // Example for weighting 0: 1,000,000 shares outstanding, divisor 1000 and 10 deltas give 1000
    // per delta and 10000 per basket. Every result goes through Fields.format_double.
    switch (weightingIndex) {
      case 0 :
        bss.setNoOfSharesPerBasket(Fields.format_double(bss.getSharesOutStanding() / divisor * deltas));
        bss.setNoOfSharesPerDelta(Fields.format_double(bss.getSharesOutStanding() / divisor));
        break;
      case 1 :
        // The int deltas are divided by the double divisor in floating point, so 10 deltas with
        // divisor 4 give 2.5.
        bss.setNoOfSharesPerBasket(Fields.format_double(1 * deltas / divisor));
        bss.setNoOfSharesPerDelta(Fields.format_double(1 / divisor));
        break;
      case 4 :
        // Weighting 4 uses shares outstanding as the per-delta count, without the divisor.
        bss.setNoOfSharesPerBasket(Fields.format_double(bss.getSharesOutStanding() * deltas));
        bss.setNoOfSharesPerDelta(Fields.format_double(bss.getSharesOutStanding()));
        break;
      // Weightings 2 and 3 and any unknown scheme set both counts to 0.
      default :
        bss.setNoOfSharesPerBasket(0);
        bss.setNoOfSharesPerDelta(0);
        break;
    }
  }

  /**
   * Returns the no of shares to make a unit (basket)
   * @return Double No of shares/unit
   */
  public double getNoOfSharesPerBasket() {
    double shares = 0;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of the per-symbol shares per basket.
      shares += bss.getNoOfSharesPerBasket();
    }                               // end of while
    return shares;
  }

  /**
   * Returns no of shares to make a delta
   * @return No of shares per delta
   */
  public double getNoOfSharesPerDelta() {
    double shares = 0;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Sum of the per-symbol shares per delta.
      shares += bss.getNoOfSharesPerDelta();
    }                               // end of while()
    return shares;
  }

  /**
   * Returns the difference btw the index impact of the fills and filled indexes
   * @return The index impact value for the positions (difference)
   */
  public double getIndexImpactValue() {
    double impactValue = 0.0;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while (it.hasNext()) {
        BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
        // First part: the summed impact of every symbol, read under the symbols lock.
        impactValue += bss.getImpactContribution();
      }
    }
    // now deduct the index filled value of the waves
    double filledDollar = 0.0;
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        // Buy fills are counted negative and sell fills positive, each level times its deltas.
        if (wave.isBuyWave()) {
          filledDollar -= wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas();
        } else {
          filledDollar += wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas();
        }
      }
    }
    // Subtracting the signed fills adds buy fill value and removes sell fill value. For example an
    // impact of 500 with one buy fill at 100 for 2 deltas gives 500 - (-200) = 700.
    impactValue -= filledDollar;
    return impactValue;
  }

  public double getIndexLast() {
     // Read from the cached index quote, which is an empty Quote until setIndexSymbol succeeds.
     return indexQuote.getLast();
  }

  public double getIndexPriorClose() {
    return indexQuote.getPriorClose();
  }

  public double getFutureBid() {
    // The future getters all read the cached commodity quote set by setCommoditySymbol.
    return commodityQuote.getBid();
  }

  public double getFutureAsk() {
    return commodityQuote.getAsk();
  }

  public double getFutureLast() {
    return commodityQuote.getLast();
  }

  public int getFutureAskSize() {
    return commodityQuote.getAskSize();
  }

  public int getFutureBidSize() {
    return commodityQuote.getBidSize();
  }

  /**
   * Returns the current position (net baskets) for a basket
   * @return Current position
   */
  public double getCurrentPosition() {
    // The current position is net baskets, buy baskets minus sell baskets.
    return getNetBaskets();
  }

  /**
   * Updates the execution and share totals of a basket symbol from a ticket update.
   */

  private void updateIndexBSS(BasketSymbolStatus bss,
                              Ticket ticket,
                              Execution execution,
                              boolean isFill,
                              boolean doneOrClosed,
                              int typeOfBasket
                              ) {
    // The same event rules as updateBasketBSS, but split into buy and sell counters by the
    // ticket's side. The residual of the symbol is recomputed after every change to its buy or
    // sell shares.
    if (ticket.isBuyOrder()) {
      if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
        bss.addToBuyExecShares(ticket.getLastShares());
        bss.addToBuyExecValue(ticket.getLastPx());
        // Fills on type 1 waves grow the buy shares; for example a last fill of 200 adds 200.
        if (isFill 
             && typeOfBasket == 1) {
          bss.addToBuyShares(ticket.getLastShares());
          updateResidualShares(bss);
        }
      }
      if (!isFill 
           &&  typeOfBasket == 1) {
        // A done or closed order gives back its unfilled part: order 1000 with 700 filled adds
        // -300.
        if (doneOrClosed) {
          bss.addToBuyShares( (ticket.getCumQty() - ticket.getOrderQty()));
          updateResidualShares(bss);
        } else if (execution.ExecType.equals("5")) {
          // order quantity changed: add the difference
          bss.addToBuyShares( (ticket.getOrderQty() - ticket.getPriorOrderQty()));
          updateResidualShares(bss);
        }
      }
    } else {                    // sell order
      // Sell side: the same steps as the buy branch, on the sell counters.
      if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
        bss.addToSellExecShares(ticket.getLastShares());
        bss.addToSellExecValue(ticket.getLastPx());
        if (isFill 
            && typeOfBasket == 1) {
          bss.addToSellShares(ticket.getLastShares());
          updateResidualShares(bss);
        }
      }
      if (!isFill 
          && typeOfBasket == 1) {
        if (doneOrClosed) {
          bss.addToSellShares( (ticket.getCumQty() - ticket.getOrderQty()));
          updateResidualShares(bss);
        } else if (execution.ExecType.equals("5")) {
          bss.addToSellShares( (ticket.getOrderQty() - ticket.getPriorOrderQty()));
          updateResidualShares(bss);
        }

      }                         // end of if ( !isFill)
    }                           // end of if(buysell)
  }

  /**
   * Sets the quote for the related index.
   * This quote is used for the related index level calculation.
   * @param quote the quote of the related index
   *
   * @see #getRelatedIndexQuote()
   * @see #getRelatedIndexLevel()
   */
  private void setRelatedIndexQuote(Quote quote) {
    // Also replaced by onQuoteEvent on every quote event.
    relIndexquote = quote;
  }

  /**
   * Returns the quote for the related index.
   * @return Quote of the related index
   *
   * @see #getRelatedIndexLevel()
   * @see #setRelatedIndexQuote(Quote)
   */
  public Quote getRelatedIndexQuote() {
    return relIndexquote;
  }

  /**
   * Sets the quote for the index.
   * @param quote the quote of index
   *
   * @see #getIndexQuote()
   */
  private void setIndexQuote(Quote quote) {
    indexQuote = quote;
  }

  /**
   * Returns the quote for index.
   * @return Quote of the index
   *
   * @see #setIndexQuote(Quote)
   */
  public Quote getIndexQuote() {
    return indexQuote;
  }

  /**
   * Sets the quote for the index commodity.
   * This quote is used for the index commodity related computations.
   * @param quote the quote of the index commodity
   *
   * @see #getCommodityQuote()
   */
  private void setCommodityQuote(Quote quote) {
    commodityQuote = quote;
  }

  /**
   * Returns the quote for the index commodity.
   * @return Quote of the index commodity
   *
   * @see #setCommodityQuote(Quote)
   */
  public Quote getCommodityQuote() {
    return commodityQuote;
  }

  /**
   * Returns the prior close buy value for the basket.
   */
  public double getPriorCloseBuyValue() {
    // Sum of the per-symbol prior close buy values, read under the symbols lock.
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseBuyValue();
      }
    }
    return netPriorClosevalue;
  }

  /**
   * Returns the prior close sell value for the basket.
   */
  public double getPriorCloseSellValue() {
    // Sum of the per-symbol prior close sell values.
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss ;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseSellValue();
      }
    }
    return netPriorClosevalue;
  }

  /**
   * Returns the prior close net value for the basket.
   */
  public double getPriorCloseNetValue() {
    // Sum of the per-symbol prior close net values; getRelatedIndexLevel divides by it.
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss ;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseNetValue();
      }
    }
    return netPriorClosevalue;
  }

  public double getRelatedIndexLevel() {
    // No related index gives 0.0.
    if (relatedIndex.equals(""))
      return 0.0;
    double netPriorCloseValue = getPriorCloseNetValue();
    // A zero net prior close value gives 0.0; otherwise net expected value is scaled by the
    // related index prior close. For example 1,000,000 × 2000 / 800,000 = 2500.
    if (netPriorCloseValue == 0.0)
      return 0.0;
    else
      return (getNetExpectedValue()
	      * relIndexquote.getPriorClose()
	      / netPriorCloseValue);
  }

  /**
   * Returns the total number of buy shares for the basket.
   * @return Long, Total number of buy shares
   */
  public long getBuyShares() {
    // Sum of buy shares over all symbols.
    long shares = 0;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getBuyShares();
    }
    return shares;
  }

  /**
   * Returns the total number of sell shares for the basket.
   * @return Long, Total number of sell shares
   */
  public long getSellShares() {
    // Sum of sell shares over all symbols.
    long shares = 0;
    BasketSymbolStatus bss;
    Iterator it = getStatusSymbols().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getSellShares();
    }
    return shares;
  }

  public void updateResidualShares() {
    double residual = 0;
    // Net baskets are read once for the whole pass; each symbol's target follows the weighting
    // scheme.
    double units = getNetBaskets();
    Vector statusList = getStatusSymbols();
    BasketSymbolStatus bss;
    double expDeltas = 0;
    for (int n = 0; n < statusList.size(); n++) {
      bss = (BasketSymbolStatus) statusList.get(n);
      residual = 0; // reset it
      switch (weightingIndex) {
        case 0 :
          // Weighting 0 target: shares outstanding / divisor × net baskets × deltas. For example
          // 1,000,000 / 1000 × 2 × 10 = 20000; with an expected position of 15000 the residual is
          // 5000.
          residual = (bss.getSharesOutStanding()
               / divisor
               * units
               * deltas) - bss.getExpectedPosition();
          break;
        case 4 :
          // Weighting 4 target: shares outstanding × net baskets, with no divisor and no deltas.
          residual = (bss.getSharesOutStanding() * units) - bss.getExpectedPosition();
          break;
      }                         // end of switch
      // A negative residual is stored as a positive sell residual and zeroes the buy side, and the
      // reverse. Weightings without a case leave the residual at 0, which clears both.
      if (residual < 0) {
        bss.setSellResidualSh( -residual);
        bss.setBuyResidualSh(0);
      } else { // buy residual
        bss.setBuyResidualSh(residual);
        bss.setSellResidualSh(0);
      }
    }
  }

  public void updateResidualShares(BasketSymbolStatus bss) {
    double residual = 0;
    // Single-status version of updateResidualShares, with the same formulas and sign handling.
    double units = getNetBaskets() ;
    switch (weightingIndex) {
      case 0 :
        residual = (bss.getSharesOutStanding()
               / divisor * units
               * deltas) - bss.getExpectedPosition();
          break;
      case 4 :
        residual = (bss.getSharesOutStanding() * units) - bss.getExpectedPosition();
        break;
    }                           // end of switch
    if (residual < 0) {
      bss.setSellResidualSh( -residual);
      bss.setBuyResidualSh(0);
    } else {
      bss.setBuyResidualSh(residual);
      bss.setSellResidualSh(0);
    }
  }

  /**
   * Returns the current fair value for this basket
   * @return The fair value
   */
  public double getFairValue() {
    return fairValue;
  }

  /**
   * Used to set the fair value of this basket
   * @param fv The fair value
   */
  public void setFairValue(double fv) {
    fairValue=fv;
  }

  /**
   * Returns the opening position for this basket
   * @return Opening position
   */
  public double getOpeningPosition() {
    return openingPosition;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the buy waves constructed
   * from this basket and with the mentioned execution broker.
   */
  public ArrayList getBuyTicketsWithLeaves(String execBroker) {
    // Collects tickets with leaves for the given execution broker from buy waves, under the
    // wavesMap lock.
    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves(execBroker));
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the sell waves constructed
   * from this basket and with the mentioned execution broker.
   */
  public ArrayList getSellTicketsWithLeaves(String execBroker) {

    // Same for non-buy waves.
    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (! wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves(execBroker));
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the buy waves constructed
   * from this basket.
   */
  public ArrayList getBuyTicketsWithLeaves() {

    // Buy-wave tickets with leaves, for any broker.
    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves());
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the sell waves constructed
   * from this basket.
   */
  public ArrayList getSellTicketsWithLeaves() {

    // Sell-wave tickets with leaves, for any broker.
    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (! wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves());
       }
      }
    }
    return tkts;
  }

  /**
   * creates a wave based on the given wave data.
   * @param waveData validated wave data
   * @return a wave is returned ready for order creation.
   */
  public Wave createWave(WaveData waveData) throws InvalidWaveException {
    if (waveData == null) {
      throw new InvalidWaveException("WaveData is null");
    }
    // WaveData's own check runs first, and its message becomes the exception text.
    if (!waveData.isValid()) {
      throw new InvalidWaveException(waveData.getErrorMessage());
    }
    
    Wave wave = null;
    try {
      // Type "1" builds a tradeable wave and type "2" an index wave; types "3" and "4" are
      // refused.
      if (basketType.equals("1")) {
        wave = getTradableBasketWave(waveData);
      } else if (basketType.equals("2")) {
        wave = getIndexBasketWave(waveData);
      } else if (basketType.equals("3")) {
        throw new InvalidWaveException("Cannot create a wave on non-tradeable basket");
      } else if (basketType.equals("4")) {
        throw new InvalidWaveException("Cannot create a wave on a position");
      }
    } 
    catch (BasketException e) {
      // Builder errors are rethrown as InvalidWaveException, keeping the original as the cause.
      throw new InvalidWaveException(e.getMessage(),e);
    }
		// A wave without symbols is refused even when the builder succeeded.
		if (wave.getTotalSymbols() == 0) {
			throw new InvalidWaveException("Zero shares/symbols in created wave");
		}
    return wave;
  }

  /**
   * @param waveData validated wave data
   * @return wave(s) created are returned ready for order creation
   * Note:
   * If the index basket is traded for its residual shares,
   * up to 2 waves (one each for the buy and the sell) are returned.
   */
  public Wave[] createWaves(WaveData waveData)
      throws InvalidWaveException {
    if (waveData == null) {
      throw new InvalidWaveException("WaveData is null");
    }
    if (!waveData.isValid()) {
      throw new InvalidWaveException(waveData.getErrorMessage());
    }


    Wave[] waves = null;
    // Only index baskets can be split into residual waves here; a tradeable basket is refused.
    if (basketType.equals("1")) {
      throw new InvalidWaveException("This method should be called to create waves on residual shares");
    } else if (basketType.equals("2")) {
      // Index waves here require execution option 5 on parameter set 0, which this method treats
      // as trading residual shares.
      if (waveData.getExecOption(0) != 5)
        throw new InvalidWaveException("This method should not be called to trade interms of deltas or baskets");
      if (!waveData.isValid()) {
        throw new InvalidWaveException(waveData.getErrorMessage());
      }
      // Returns zero, one or two waves; the loop below refuses any returned wave that has no
      // symbols.
      waves = getIndexWaves(waveData);
    } else if (basketType.equals("3")) {
      throw new InvalidWaveException("Cannot create a wave on non-tradeable basket");
    } else if (basketType.equals("4")) {
      throw new InvalidWaveException("Cannot create a wave on a Position");
    }
    // check for empty waves
    for (int i=0;i<waves.length;i++) {
      // watch out for null value in waves[i] since it is possible
      if (waves[i] != null && waves[i].getTotalSymbols()==0)
        throw new InvalidWaveException("No symbols in created wave");
    }
    return waves;
  }

  /**
   * @throws InvalidWaveException if the basket has no symbols or a requested symbol
   * is not in the basket
   * Note:
   * Never returns null for wave[]. IF wave buy shares and wave sell shares are not
   * zero then only wave[] array is returned; if both buy and sell shares are zero then
   * an array of length zero is returned; If sell share is zero then only buy wave is returned.
   */

  private Wave[] getIndexWaves(WaveData waveData)
      throws InvalidWaveException {
    boolean symbolsInWaveDataFlag;
    // A null symbol list means every symbol in the basket, in the order of the status copy.
    String[] waveSymbols = waveData.getSymbols();
    int noOfSymbols = 0;
    Vector statusSym = null;

    if (waveSymbols == null) {
      statusSym = getStatusSymbols();
      if (statusSym != null)
        noOfSymbols = statusSym.size();
      symbolsInWaveDataFlag = false;
    } else {
      noOfSymbols = waveSymbols.length;
      symbolsInWaveDataFlag = true;
    }

    // Neither requested nor stored symbols leaves nothing to build.
    if (noOfSymbols == 0) {
      throw new InvalidWaveException("No symbols in basket to create wave");
    }

    BasketSymbolStatus bss;
    // Parameter set i is used for symbols whose listing info is i (0, 1 or 2).
    WaveDataParameters waveParams = waveData.getWaveDataParameters(0);
    WaveDataParameters waveParams1 = waveData.getWaveDataParameters(1);
    WaveDataParameters waveParams2 = waveData.getWaveDataParameters(2);
    WaveSymbolStatus wss;
    
    // Slot 0 is the buy wave (side "1") and slot 1 the sell wave (side "2"). Both get fresh IDs
    // from getNewWaveID before it is known whether they will be returned.
    Wave[] waves = new Wave[2];
    long basketSize = 0;

    // get current user
    UserProfile up = ZConnection.getInstance().getUserProfile();

    for (int i=0;i<waves.length;i++) {
      boolean isBuyWave;
      String sideStr;
      if (i== 0) { isBuyWave = true; sideStr = "1"; }
      else {
        isBuyWave = false;
        sideStr = "2";
      }
      String orderType="" ;
      long basketsRemaining = 0;
      double limitPrice = 0;
      Wave wave = new Wave(this, getNewWaveID(),waveData.getWaveType());
      wave.setBasketID(this.getID());
      wave.setSide(sideStr);
      for (int n = 0; n < noOfSymbols; n++) {
        if (symbolsInWaveDataFlag) {
          // Requested symbols must exist; an unknown one stops the whole build.
          bss = getSymbol(waveSymbols[n]);
          if (bss == null)
            throw new InvalidWaveException("Symbol: " + waveSymbols[n] + " doesn't exist in basket");
        } else
          bss = (BasketSymbolStatus) statusSym.get(n);

        //:: check if action held
        if (bss.actionHeld)
          // action is held for this symbol, so ignore it...
          continue;

        // check if allowed to trade the symbol
        if (!up.canExecute(bss)) {
          // if cannot trade the symbol, ignore and move to the next symbol
          continue;
        }

        wss = null;
        basketSize = 0;
        limitPrice = 0;
        // residual shares, rounded to the nearest share
        if (isBuyWave) {
          // Residuals are fractional and are rounded half up to whole shares: 12.5 becomes 13 and
          // 12.4 becomes 12.
          basketSize = (long) bss.getBuyResidualSh();
          if (bss.getBuyResidualSh() - basketSize >= 0.5)
            basketSize++;
        } else { //sell
          basketSize = (long) bss.getSellResidualSh();
          if (bss.getSellResidualSh() - basketSize >= 0.5)
            basketSize++;
        }

        // A symbol with no residual on this side is skipped without checking prices.
        if (basketSize != 0) { //non-zero
          if (bss.getListingInfo() == 0) {
            // Rounding uses the rounding option of the symbol's listing; the result can round down
            // to 0, and the check below then skips the symbol.
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams.getOrderType();
            // Order types that need a price get one from OrderPrices; a price of 0 skips the
            // symbol rather than sending an unpriced order.
            if (isPriceRequired(waveParams)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams.getPriceDelta(), waveParams.getPriceType(), waveParams.getPriceStrategy());
              if (limitPrice == 0)
                continue;
            }
          } else if (bss.getListingInfo() == 1) {
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams1.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams1.getOrderType();
            if (isPriceRequired(waveParams1)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams1.getPriceDelta(), waveParams1.getPriceType(), waveParams1.getPriceStrategy());
              if (limitPrice == 0)
                continue;
            }
          } else if (bss.getListingInfo() == 2) {
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams2.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams2.getOrderType();
            if (isPriceRequired(waveParams2)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams2.getPriceDelta(), waveParams2.getPriceType(), waveParams2.getPriceStrategy());
              if (limitPrice == 0)
                continue;
            }
          }
          if (basketSize != 0) {
            // Each included symbol becomes a wave symbol carrying the basket's customer, account
            // and strategy, the side of this wave and the quote of the basket status.
            wss = new WaveSymbolStatus();
            wss.setID(wave.getID());
            wss.setCustomer(getCustomerName());
            wss.setAccount(getAccountNO());
            wss.setStrategy(getStrategy());
            wss.setSymbol(bss.getSymbol());
            wss.setSide(sideStr);
            wss.setTotalShares(basketSize);
            wss.setWaveID(wave.getID());
            wss.setQuote(bss.getQuote());
            wss.setBidAndAsk(); // update top of ask and bid arrays
            wss.setListingInfo(bss.getListingInfo());
            wss.setOrderType(orderType);
            wss.setLimitPrice(limitPrice);
            wave.addSymbol(wss);
          }
        }
      }
      // at this point wave is ready
      if (isBuyWave) {
        // A buy wave expects to fill at the calculated index ask and a sell wave at the bid; both
        // record the bid and ask at sending time.
        wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
      } else {
        wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
      }
      wave.setSentIndexBid(getCalculatedIndexBid());
      wave.setSentIndexAsk(getCalculatedIndexAsk());
      wave.setRelatedIndexQuote(getRelatedIndexQuote());

      waves[i] = wave;
    }                             // end of for(waves)
    
    // Both sides have shares: both waves are returned.
    if (waves[0].getTotalShares() != 0 && waves[1].getTotalShares() != 0) {
      return waves;
    }
    else { // possibility of atleast one waves[i] = 0
      // Neither side has shares: an empty array, not null.
      if (waves[0].getTotalShares() == 0 && waves[1].getTotalShares() == 0) {
        return new Wave[0];
      }
      else if (waves[0].getTotalShares() == 0) {
        // Only the side that has shares is returned, in a one-element array.
        return new Wave[] {waves[1]};
      }
      else //(waves[1].getTotalShares() ==0
        return new Wave[] {waves[0]};
    }
  }                               // end of getIndexWaves()

//	------------------------------------- Private/Protected Methods ---------------------------------------------

	private Wave getTradableBasketWave(WaveData waveData) throws BasketException {
		// WaveData must have been built for a tradeable basket.
		if (waveData.getBasketType() != 1) {
			throw new BasketException("WaveData basket type must be Basket.BASKET_TYPE.TRADEABLE.");
		}
		String[] symbolsToInclude = waveData.getSymbols();
		if (symbolsToInclude == null) {
			// add all symbols
			symbolsToInclude = getAllSymbolNames();
		}
		int noSymbols = symbolsToInclude.length;
		// The wave side is checked against the basket side before the symbol count, so a side
		// mismatch is reported first.
		SideValidator.checkBasketSide(this, waveData.getSide());
		if (noSymbols == 0)
			throw new BasketException("No symbols in basket to create wave");
		String ordType = "";
		Wave wave = new Wave(this, getNewWaveID(), waveData.getWaveType());
		wave.setBasketID(getID());
		wave.setSide(waveData.getSide());
		long qty = 0;
		double limitPrice = 0;
		// Parameter sets 0, 1 and 2 apply to listing info 0, 1 and 2 respectively.
		WaveDataParameters oParameters = waveData.getWaveDataParameters(0);
		WaveDataParameters nlParameters = waveData.getWaveDataParameters(1);
		WaveDataParameters fParameters = waveData.getWaveDataParameters(2);
		double totalValue=0.0;
		UserProfile userProfile = ZConnection.getInstance().getUserProfile();
		// Execution option 28 on any parameter set needs the total value of the included symbols,
		// computed once here and passed to every quantity calculation.
		if(oParameters.getExecutionOption() == 28||nlParameters.getExecutionOption() == 28
		 ||fParameters.getExecutionOption()==28){
        
		 totalValue=getTotalValue(symbolsToInclude);
        
		}
		// Counters for throwErrorMessage, which explains an empty wave; a symbol counts in at most
		// one of them.
		int symbolsHeld = 0;
		int symbolsNotExecutable = 0;
		int invalidPrice = 0;
		int roundedToZero = 0;
		int noOpenShares = 0;
		for (int i = 0; i < noSymbols; i++) {
			BasketSymbolStatus bStatus = getSymbol(symbolsToInclude[i]);
			if (bStatus == null)
				throw new BasketException("Symbol: " + symbolsToInclude[i] + " doesn't exist in basket");
			// Checks run in order: held, not executable by this user, no open shares, then
			// quantity and price. The first that applies decides the counter.
			if (bStatus.actionHeld) {
				symbolsHeld++;
			} else if (!userProfile.canExecute(bStatus)) {
				symbolsNotExecutable++;
			} else if (bStatus.getOpenShares() <= 0) {
				noOpenShares++;
			} else {
				limitPrice = 0;
				if (bStatus.getListingInfo() == 0) {
					ordType = oParameters.getOrderType();
					// The quantity comes from the execution option and percentage of the listing's
					// parameters; only a positive result is rounded, and rounding to 0 skips the
					// symbol.
					qty = OrderQuantities.getQuantity(oParameters.getExecutionOption(), oParameters.getPercentOf(), oParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(0));
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), oParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					// Same price rule as index waves: a required price of 0 skips the symbol and
					// counts it.
					if (isPriceRequired(oParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, oParameters.getPriceDelta(),oParameters.getPriceType(),oParameters.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} else if (bStatus.getListingInfo() == 1) {
					qty = OrderQuantities.getQuantity(nlParameters.getExecutionOption(), nlParameters.getPercentOf(), nlParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(1));
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), nlParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}

					ordType = nlParameters.getOrderType();
					if (isPriceRequired(nlParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, nlParameters.getPriceDelta(),nlParameters.getPriceType(),nlParameters.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} else if (bStatus.getListingInfo() == 2) {
					ordType = fParameters.getOrderType();
					qty = OrderQuantities.getQuantity(fParameters.getExecutionOption(), fParameters.getPercentOf(), fParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(2));
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), fParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(fParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, fParameters.getPriceDelta(), fParameters.getPriceType(), fParameters.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				}
				// The quantity is capped at open shares; for example 500 computed against 300 open
				// becomes 300.
				if (qty > bStatus.getOpenShares())
					qty = bStatus.getOpenShares();
				if (qty > 0) {
					// A zero or negative quantity from OrderQuantities adds no wave symbol and is
					// counted in none of the counters.
					WaveSymbolStatus sStatus = new WaveSymbolStatus();
					sStatus.setID(wave.getID());
					sStatus.setCustomer(this.getCustomerName());
					sStatus.setAccount(this.getAccountNO());
					sStatus.setStrategy(this.getStrategy());
					sStatus.setSymbol(bStatus.getSymbol());
					sStatus.setSide(wave.getSide());
					sStatus.setTotalShares(qty);
					sStatus.setWaveID(wave.getID());
					sStatus.setQuote(bStatus.getQuote());
					sStatus.setBidAndAsk();
					sStatus.setOrderType(ordType);
					sStatus.setListingInfo(bStatus.getListingInfo());
					sStatus.setLimitPrice(limitPrice);
					wave.addSymbol(sStatus);
				}
			}
		}
		// A wave with no shares tries the specific explanations first; if none applies, the
		// generic message is thrown.
		if (wave.getTotalShares() == 0) {
			throwErrorMessage(noSymbols, symbolsHeld, symbolsNotExecutable, invalidPrice, roundedToZero, noOpenShares);
			throw new BasketException("No shares in wave. Check execution/rounding options");
		}
		return wave;
	}

    private void throwErrorMessage(int atCursymbols, int symbolsHeld, int symbolsNotExecutable, int invalidPrice, int roundedToZero, int noOpenShares) throws BasketException {
		// Decides which message explains an empty wave. Every comparison except the first leaves
		// out symbols with no open shares. For example 5 symbols with 2 fully filled and 3 held
		// gives "Symbols are held".
		if(noOpenShares == atCursymbols)
			throw new BasketException("No Open Shares"); 
		else if(symbolsHeld == (atCursymbols-noOpenShares))
			throw new BasketException("Symbols are held");
		else if(symbolsNotExecutable == (atCursymbols-noOpenShares))
			throw new BasketException("Symbols are not acquired");

		else if(invalidPrice == (atCursymbols-noOpenShares))
			throw new BasketException("Invalid Limit Price");
		else if(roundedToZero == (atCursymbols-noOpenShares))
			throw new BasketException("Rounding results in zero shares");
		else if (symbolsHeld > 0 || noOpenShares > 0 || symbolsNotExecutable > 0 || invalidPrice > 0 || roundedToZero > 0) {
			// Mixed causes are listed together in an ErrorListException, attached as the cause.
			// For example 1 held and 1 rounded to zero among 4 symbols gives both messages. When
			// every counter is 0 the method returns normally.
			ErrorListException exception = new ErrorListException("Error in creating wave");
			if(noOpenShares > 0)
			  exception.addError("Symbols are already filled");
			if (symbolsHeld > 0)
				exception.addError("Symbols are held");
			if(symbolsNotExecutable > 0)
			  exception.addError("Symbols are not acquired");

			if (invalidPrice > 0)
				exception.addError("LimitPrice is zero");
			if (roundedToZero > 0)
				exception.addError("Zero OrderQty  due to rounding");

			throw new BasketException("Wave could not be created", exception);
		}
	}

	/**
	* Creates a wave from the given parent orders, treating them as sent from allocation.
	*/

	private Wave createWave(ZOrder[] parentOrds) throws BasketException {
		// isSentFromAlloc true means the builders also create a ticket for each order.
		return createWave(parentOrds, true);
	}

	private Wave createWave(ZOrder[] parentOrds, boolean isSentFromAlloc) throws BasketException {
		// An empty or null order array is refused before the basket type is checked.
		if (parentOrds == null || parentOrds.length == 0) {
			throw new BasketException("No orders are passed");
		}
		try {
			// Dispatches on basket type as createWave(WaveData) does; an unknown type returns
			// null, which callers check.
			if (basketType.equals("1")) {
				return getTradableBasketWave(parentOrds, isSentFromAlloc);
			} else if (basketType.equals("2")) {
					return getIndexBasketWave(parentOrds, isSentFromAlloc);
			} else if(basketType.equals("3")) {
				throw new BasketException("Cannot create a wave on non-tradeable basket");
			} else if(basketType.equals("4")) {
				throw new BasketException("Cannot create a wave on a Position");
			} else
				return null;
		} catch (BasketException basketException) {
			// BasketException passes through unchanged.
			throw basketException;
		}
	}

	private Wave getIndexBasketWave(WaveData waveData) throws BasketException {
		// WaveData must have been built for an index basket.
		if (waveData.getBasketType() != 2) {
			throw new BasketException("WaveData basket type must be Basket.BASKET_TYPE.INDEX.");
		}
		String[] symbolsToInclude = waveData.getSymbols();
		if (symbolsToInclude == null) {
			// add all symbols
			symbolsToInclude = getAllSymbolNames();
		}
		int noSymbols = symbolsToInclude.length;
		if (noSymbols == 0) {
			throw new BasketException("No symbols in basket to create wave");
		}
		boolean isFullBasket = false;
		// Using every symbol marks a full basket, and only then are basket and delta counts
		// recorded on the wave.
		if (noSymbols == symbols.size()) {
			isFullBasket = true;
		}
		String ordType = "";
		Wave wave = new Wave(this, getNewWaveID(), waveData.getWaveType());
		wave.setBasketID(getID());
		wave.setSide(waveData.getSide());
		WaveDataParameters waveDataParameterForOTC = waveData.getWaveDataParameters(0);
		WaveDataParameters waveDataParameterForListed = waveData.getWaveDataParameters(1);
		WaveDataParameters waveDataParameterForForeign = waveData.getWaveDataParameters(2);
		// Convert a percentage of the basket value into a quantity per basket
		if (waveDataParameterForOTC.getExecutionOption() == 28) {
			double perBasketPercent = waveDataParameterForOTC.getQuantity() / getTotalValue(symbolsToInclude);
			waveData.setExecOption(4);
			waveData.setQuantity(perBasketPercent);
		}

		// sides whose display text starts with "S" are sell sides
		boolean isBuySide = true;
		if (Fields.getDisplay(Fields.SIDE, waveData.getSide()).startsWith("S")) {
			isBuySide = false;
		}

		double limitPrice = 0;
		long qty = 0;
		
		// Index waves do not check open shares, so throwErrorMessage later receives 0 for that
		// count.
		int symbolsHeld = 0;
		int symbolsNotExecutable = 0;
		int invalidPrice = 0;
		int roundedToZero = 0;
		UserProfile userProfile = ZConnection.getInstance().getUserProfile();
		BasketSymbolStatus bStatus = null;
		for (int i = 0; i < noSymbols; i++) {
			bStatus = getSymbol(symbolsToInclude[i]);
			if (bStatus == null)
				throw new BasketException("Symbol: " + symbolsToInclude[i] + " doesn't exist in basket");
			// Held symbols and symbols the user may not execute are counted and skipped.
			if (bStatus.actionHeld) {
              symbolsHeld++;
            } else if (!userProfile.canExecute(bStatus)) {
				symbolsNotExecutable++;
			} else {
				limitPrice = 0;
				if (bStatus.getListingInfo() == 0) {
					ordType = waveDataParameterForOTC.getOrderType();
					// The quantity depends on the execution option and the rebalance option; see
					// getOrderQuantity. A positive result is rounded by the listing's rounding
					// option.
					qty = getOrderQuantity(waveDataParameterForOTC, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForOTC.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForOTC)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForOTC.getPriceDelta(),
								waveDataParameterForOTC.getPriceType(), waveDataParameterForOTC.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} 
				else if(bStatus.getListingInfo()==1){
					ordType = waveDataParameterForListed.getOrderType();
					qty = getOrderQuantity(waveDataParameterForListed, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForListed.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForListed)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForListed.getPriceDelta(),
								waveDataParameterForListed.getPriceType(), waveDataParameterForListed.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
					
					
				}else if(bStatus.getListingInfo()==2){
					ordType = waveDataParameterForForeign.getOrderType();
					qty = getOrderQuantity(waveDataParameterForForeign, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForForeign.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForForeign)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForForeign.getPriceDelta(),
								waveDataParameterForForeign.getPriceType(), waveDataParameterForForeign.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				}
				// Any non-zero quantity is added. The rebalance option of parameter set 0 is
				// copied to the wave each time a symbol is added.
				if (qty != 0) {
					WaveSymbolStatus sStatus = new WaveSymbolStatus();
					sStatus.setID(wave.getID());
					sStatus.setCustomer(this.getCustomerName());
					sStatus.setAccount(this.getAccountNO());
					sStatus.setStrategy(this.getStrategy());
					sStatus.setSymbol(bStatus.getSymbol());
					sStatus.setSide(waveData.getSide());
					sStatus.setTotalShares(qty);
					sStatus.setWaveID(wave.getID());
					sStatus.setQuote(bStatus.getQuote());
					sStatus.setBidAndAsk();
					sStatus.setListingInfo(bStatus.getListingInfo());

					sStatus.setOrderType(ordType);
					sStatus.setLimitPrice(limitPrice);
					wave.addSymbol(sStatus);
					wave.setIndexRebalanceOption(waveDataParameterForOTC.getIndexRebalanceOption());
				}
			}
		}
		// if full basket is selected, populate no of deltas and no of baskets
		if (isFullBasket == true)
		{
			if (waveDataParameterForOTC.getExecutionOption() == 3)
			{
				// Deltas option: the quantity is the delta count and baskets are quantity /
				// deltas. For example 25 with 10 deltas per basket gives 25 deltas and 2.5
				// baskets.
				wave.setNoOfDeltas((int) waveDataParameterForOTC.getQuantity());
				if (getDeltas() != 0) {
					wave.setNoOfBaskets(waveDataParameterForOTC.getQuantity() / getDeltas());
				}
			} else if (waveDataParameterForOTC.getExecutionOption() == 4) {
				// Baskets option: the quantity is the basket count and deltas are baskets ×
				// deltas, truncated; 2.5 baskets with 10 deltas gives 25.
				wave.setNoOfBaskets(waveDataParameterForOTC.getQuantity());
				wave.setNoOfDeltas((int) (waveDataParameterForOTC.getQuantity() * getDeltas()));
			}
		}
		// Buy waves expect to fill at the calculated ask and sell waves at the bid.
		if (isBuySide)
			wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
		else
			wave.setExpectedIndexLevelFill(getCalculatedIndexBid());

		wave.setSentIndexBid(getCalculatedIndexBid());
		wave.setSentIndexAsk(getCalculatedIndexAsk());
		wave.setRelatedIndexQuote(getRelatedIndexQuote());

		// An empty wave is explained with 0 for the no-open-shares count.
		if (wave.getTotalShares() == 0) {
			throwErrorMessage(noSymbols, symbolsHeld, symbolsNotExecutable, invalidPrice, roundedToZero,0);
			throw new BasketException("No shares in wave. Check execution/rounding options");
		}
		return wave;
	}

	/**
	 * Works out the order quantity of a symbol in an index basket wave from the wave parameters.
	 */
	private long getOrderQuantity(WaveDataParameters wParameters,BasketSymbolStatus bStatus, boolean isBuySide) {
		long qty;
		// Option 30 takes the quantity from the parameters' QuantityStrategy, which is first
		// pointed at this symbol; a missing strategy throws.
		if(wParameters.getExecutionOption() == 30)
		{
				QuantityStrategy strategy = wParameters.getQuantityStrategy();
				if(strategy == null)
					throw new BasketException("No quantity strategy set.");
				strategy.setBSS(bStatus);
				qty = strategy.getQuantity();
		}
		else if(wParameters.getExecutionOption() == 31)
		{
				QuantityStrategy strategy = wParameters.getQuantityStrategy();
				if(strategy == null)
					throw new BasketException("No quantity strategy set.");
				strategy.setBSS(bStatus);
				double quantity = wParameters.getQuantity() *  strategy.getQuantity()/100.0;
				if(quantity - (long)quantity >= .5)
					qty = (long) quantity + 1L;
				else 
					qty = (long) quantity;
		}
		else if(wParameters.getExecutionOption()==2)
		{
			// Option 2 uses the parameter quantity directly, truncated to whole shares.
			qty=(long)wParameters.getQuantity();
		}
		else if(wParameters.getExecutionOption()==27)
		{
			// Option 27 uses the symbol's user quantity, option 29 a percentage of it rounded half
			// up; for example 50 percent of 101 is 50.5, which becomes 51.
			qty=bStatus.getUserQty();
		}
		else if(wParameters.getExecutionOption()==29)
		{
			double quantity=wParameters.getQuantity() * bStatus.getUserQty()/100.0;
			if(quantity -(long)quantity >= .5) 
				qty = (long)quantity + 1L; 
			else
				qty = (long)quantity;
		}
		else if(wParameters.getIndexRebalanceOption()  == 11)
		{
			qty = getIndexAbsoluteOrdQty(wParameters.getExecutionOption(), wParameters.getQuantity(), bStatus);
		}
		else {
			qty = getIndexOrderQuantity(wParameters.getExecutionOption(), wParameters.getQuantity(), bStatus,isBuySide);
		}
		return qty;
	}

	private long getIndexAbsoluteOrdQty(int indexExecOption, double qty, BasketSymbolStatus bSymbolStatus) {
		double tShares = 0.0;
		// Absolute quantity, not netted against the current position. The formula follows the
		// weighting scheme, and some schemes also depend on the execution option or the price
		// basis.
		switch (getWeightingIndex()) {
		case 0:
			switch (indexExecOption) {
			case 3:
				// Weighting 0, deltas: quantity × shares outstanding / divisor. For example 3 ×
				// 2,000,000 / 1000 = 6000; option 4 also multiplies by deltas. The result is
				// rounded half up.
				tShares = qty * (bSymbolStatus.getSharesOutStanding() / getDivisor());
				break;

			case 4:
				tShares = qty * (bSymbolStatus.getSharesOutStanding() / getDivisor()) * getDeltas();
				break;

			default:
				tShares = 0.0;
			}
			return (tShares - (long) tShares >= 0.5D) ? ((long) tShares + 1L) : (long) tShares;

		case 1: // weighting by index Divisor
			switch (indexExecOption) {
			case 3:
				// Weighting 1 only supports the deltas option: quantity / divisor, truncated;
				// other options give 0.
				return (long) (qty / getDivisor());
			default:
				return 0L;
			}

		case 2: // Weighting by Equal Amount
			// Weighting 2 splits a value evenly over the symbols of the same listing and converts
			// it with the chosen price. For example 300,000 over 3 listed symbols at a prior close
			// of 50 gives 2000 shares.
			switch (getWeightingPriceIndex()) {
			case 0: // Prior Closing Basis.
				if (bSymbolStatus.getListingInfo() == 0) {
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getQuote().getPriorClose());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getQuote().getPriorClose());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getQuote().getPriorClose());

			case 1: // Latest trade price
				if (bSymbolStatus.getListingInfo() == 0) {
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getQuote().getLast());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getQuote().getLast());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getQuote().getLast());

			case 2: // Strike Price
				if (bSymbolStatus.getListingInfo() == 0) {
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getStrikePrice());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getStrikePrice());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getStrikePrice());
			default:
				return 0L;
			}

		case 3: // Weighting by symbol weight
			// Weighting 3 takes the symbol's weight percentage of the value: 1,000,000 × 2.5 / 100
			// / 40 gives 625 shares.
			switch (getWeightingPriceIndex()) {
			case 0: // Prior Closing Basis.
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getQuote().getPriorClose());

			case 1: // Latest trade price
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getQuote().getLast());

			case 2: // Strike Price
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getStrikePrice());

			default:
				return 0L;
			}
		case 4: // Value Per Share Weighting
			// Weighting 4 multiplies by shares outstanding, plus deltas for option 4, and rounds
			// half up.
			switch (indexExecOption) {
			case 3:
				tShares = qty * bSymbolStatus.getSharesOutStanding();
				break;
			case 4:
				tShares = qty * bSymbolStatus.getSharesOutStanding() * getDeltas();
				break;
			default:
				tShares = 0.0;
			}
			return (tShares - (long) tShares >= 0.5D) ? ((long) tShares + 1L) : (long) tShares;
		default:
			return 0L;
		}
	}

	private boolean isPriceRequired(WaveDataParameters wParameters) {
		// These order types need a limit price, so the wave builders price the symbol and skip it
		// when the price is 0; other types keep a price of 0.
		String ordType = wParameters.getOrderType();
		return ordType.equals("2") || ordType.equals("B") || ordType.equals("4")
				|| ordType.equals("I") || ordType.equals("7");
	}

	private double getTotalValue(String[] symbolsToInclude) {
		double totalValue = 0;
		// Index baskets value one basket (shares per basket × last), other types the whole
		// quantity (total shares × last). For example 100 × 20 + 50 × 40 = 4000.
		if (basketType.equals("2")) {
			for (String symbol:symbolsToInclude) {
				BasketSymbolStatus status = getSymbol(symbol);
				totalValue += status.getNoOfSharesPerBasket() * status.getQuote().getLast();
			}
		} else {
			for (String symbol:symbolsToInclude) {
				BasketSymbolStatus status = getSymbol(symbol);
				totalValue += status.getTotalShares() * status.getQuote().getLast();
			}
		}
		return totalValue;
	}

    private long getIndexOrderQuantity(int execOption, double value, BasketSymbolStatus data, boolean buy) throws BasketException {
        long orderQty = 0;
        double dblOrderQty = 0.0;
        // Rebalancing quantity: the target position for the requested units, netted against the
        // symbol's expected position. Negative results become 0.
        switch (getWeightingIndex()) {
            case 0: //SHARES
                if (buy) {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            // Weighting 0 buy by deltas: (requested + net deltas) × shares per
                            // delta - expected position. For example (2 + 3) × 1000 - 3000 = 2000
                            // shares to buy.
                            dblOrderQty = ((value + getNetDeltas()) * (data.getSharesOutStanding() / getDivisor())) - data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            // Buy by baskets: the same, with net baskets and an extra factor of
                            // deltas per basket.
                            dblOrderQty = (((value + getNetBaskets()) * (data.getSharesOutStanding() / getDivisor())) * getDeltas()) - data.getExpectedPosition();
                            break;

                        default:
                            throw new BasketException("Execution option must be either WaveData.EXEC_OPT_DELTAS or WaveData.EXEC_OPT_BASKETS.");
                    }
                } else {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            // Sell by deltas: -(net deltas - requested) × shares per delta +
                            // expected position. For example -(3 - 1) × 1000 + 3000 = 1000 shares
                            // to sell.
                            dblOrderQty = ((-1 * (getNetDeltas() - value)) * (data.getSharesOutStanding() / getDivisor())) + data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = ((-1 * ((getNetBaskets() - value) * (data.getSharesOutStanding() / getDivisor()))) * getDeltas()) + data.getExpectedPosition();
                            break;

                        default:
                            throw new BasketException("Execution option must be either WaveData.EXEC_OPT_DELTAS or WaveData.EXEC_OPT_BASKETS.");
                    }
                }
                // Rounded half up, then floored at 0 so a side that is already past its target
                // sends nothing.
                orderQty = (dblOrderQty - ((long) dblOrderQty) >= .5) ? (((long) dblOrderQty) + 1) : (long) dblOrderQty;
                if (orderQty > 0) {
                    return orderQty;
                } else {
                    return 0;
                }

            case 1:
                // Weighting 1 with the deltas option, and weighting 2, leave this switch and take
                // the even split further down; weighting 1 with any other option throws.
                switch (execOption) {
                    case 3: //WaveData.EXEC_OPT_DELTAS
                        double perDivisor = value / getDivisor();
                        break;

                    default:
                        throw new BasketException("Execution option must be WaveData.EXEC_OPT_DELTAS.");
                }
                break;

            case 2:
                break;

            case 3:
                // Weighting 3 uses the symbol weight percentage and the chosen price, truncated,
                // as in the absolute method.
                switch (getWeightingPriceIndex()) {
                    case 0://PRIOR_CLOSE
                        return (long) ((value * data.getWeight() / 100.0) / data.getQuote().getPriorClose());

                    case 1: //LAST
                        return (long) ((value * data.getWeight() / 100.0) / data.getQuote().getLast());

                    case 2: //STRIKE_PRICE
                        return (long) ((value * data.getWeight() / 100.0) / data.getStrikePrice());

                    default:
                        return 0;
                }

            case 4:
                // Weighting 4 uses the same target formulas as weighting 0 without the divisor.
                // Unknown options give 0 here, where weighting 0 throws.
                if (buy) {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            dblOrderQty = ((value + getNetDeltas()) * data.getSharesOutStanding()) - data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = (((value + getNetBaskets()) * data.getSharesOutStanding()) * getDeltas()) - data.getExpectedPosition();
                            break;

                        default:
                            dblOrderQty = 0.0;
                            break;
                    }
                } else {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            dblOrderQty = (-1 * (getNetDeltas() - value) * data.getSharesOutStanding()) + data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = ((-1 * ((getNetBaskets() - value) * data.getSharesOutStanding())) * getDeltas()) + data.getExpectedPosition();
                            break;

                        default:
                            dblOrderQty = 0.0;
                            break;
                    }
                }

                orderQty = (dblOrderQty - ((long) dblOrderQty) >= .5) ? (((long) dblOrderQty) + 1) : (long) dblOrderQty;
                if (orderQty > 0) {
                    return orderQty;
                } else {
                    return 0;
                }

            default:
                return 0;
        }

        //Split the value evenly across the symbols of the same listing.
        switch (getWeightingPriceIndex()) {
            case 0://PRIOR_CLOSE
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / (data.getQuote().getPriorClose()));
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / (data.getQuote().getPriorClose()));
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / (data.getQuote().getPriorClose()));
                }

            case 1: //LAST
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / data.getQuote().getLast());
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / data.getQuote().getLast());
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / data.getQuote().getLast());
                }

            case 2: //STRIKE_PRICE
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / data.getStrikePrice());
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / data.getStrikePrice());
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / data.getStrikePrice());
                }

            default:
                return 0;
        }
    }

    private Wave getTradableBasketWave(ZOrder[] orders, boolean executeTickets) throws BasketException {
        // The first order's side must fit the basket side; every later order must match the wave
        // side.
        SideValidator.checkBasketSide(this, orders[0].Side);

        WaveSymbolStatus status = null;
        // Waves built from orders are always wave type 1.
        Wave wave = new Wave(this, getNewWaveID(), 1);
        wave.setBasketID(getID());
        wave.setSide(orders[0].Side);

        UserProfile userProfile = ZConnection.getInstance().getUserProfile();

        int waveLength = orders.length;
        int nonActiveSymbols = 0;
        int actionBlocked = 0;

        //Do an initial validation of Wave eligibility on this basket.
        for (int i = 0; i < waveLength; i++) {
            String displayedSymbol = orders[i].getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throw new BasketException("Symbol: " + displayedSymbol + " doesn't exist in basket.");
            }

            // The side check runs before the hold check here, whereas the index version checks
            // holds first.
            if (!SideValidator.checkWaveSide(wave, orders[i].Side)) {
                throw new BasketException("Side is not same for all orders.");
            }

            // Held symbols and symbols the user cannot execute are counted and skipped, not
            // refused.
            if (datum.actionHeld) {
                nonActiveSymbols += 1;
                continue;
            }


            if (!userProfile.canExecute(datum)) {
                actionBlocked += 1;
                continue;
            }

            //Reject orders without a positive quantity.
            if (orders[i].OrderQty <= 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty is zero.");
            }

            // A missing account on the caller's order object is filled in with the basket account.
            if (orders[i].Account == null || orders[i].Account.length() == 0) {
                orders[i].Account = getAccountNO();
            }

            // Orders must fit the symbol's open shares: none open, or more than open, stops the
            // whole wave.
            long openShares = datum.getOpenShares();

            if (openShares == 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " has no open shares.");
            }
            if (orders[i].OrderQty > openShares) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty > open shares.");
            }

            status = new WaveSymbolStatus();

            status.setID(wave.getID());
            status.setCustomer(getCustomerName());
            status.setAccount(getAccountNO());
            status.setStrategy(getStrategy());
            status.setSymbol(datum.getSymbol());
            status.setSide(wave.getSide());
            status.setTotalShares(orders[i].OrderQty);
            status.setWaveID(wave.getID());
            status.setQuote(datum.getQuote());
            status.setBidAndAsk();
            status.setOrderType(orders[i].OrdType);
            status.setListingInfo(datum.getListingInfo());
            status.setLimitPrice(orders[i].Price);

            wave.addSymbol(status);
            // The destination is set after the symbol joins the wave, taken from the order.
            status.setDestination(orders[i].getDestinationName());

            //Now create tickets.
            if (executeTickets) {
                Ticket ticket = new Ticket(orders[i], wave);
                orders[i].setWaveID(wave.getID());
                orders[i].setBasketID(getID());
                ticket.setWaveID(wave.getID());
                wave.addTicket(ticket);
            }
        }

        //Test for empty wave.
        if (wave.getTotalShares() == 0) {
            // The held and not-executable counts go in as throwErrorMessage's held and
            // not-acquired counts.
            throwErrorMessage(waveLength, nonActiveSymbols, actionBlocked, 0, 0, 0);
            throw new BasketException("Wave has zero total shares.");
        }

        return wave;
    }

    private Wave getIndexBasketWave(ZOrder[] orders, boolean executeTickets) throws BasketException {
        WaveSymbolStatus status = null;
        // Index waves from orders are also type 1, with no open-share checks.
        Wave wave = new Wave(this, getNewWaveID(), 1);
        wave.setBasketID(getID());
        wave.setSide(orders[0].Side);
        boolean buyWave = true;

        // Side display text starting with "S" marks a sell wave, which picks the bid below.
        if (Fields.getDisplay(Fields.SIDE, wave.getSide()).startsWith("S")) {
            buyWave = false;
        }

        UserProfile userProfile = ZConnection.getInstance().getUserProfile();

        int nonActiveSymbols = 0;
        int actionBlocked = 0;
        int waveLength = orders.length;

        for (int i = 0; i < waveLength; i++) {
            String displayedSymbol = orders[i].getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throw new BasketException("Symbol: " + displayedSymbol + " doesn't exist in basket");
            }

            if (datum.actionHeld) {
                nonActiveSymbols += 1;
                continue;
            }

            if (!userProfile.canExecute(datum)) {
                actionBlocked += 1;
                continue;
            }

            if (!SideValidator.checkWaveSide(wave, orders[i].Side)) {
                throw new BasketException("Side is not same for all orders.");
            }

            if (orders[i].OrderQty <= 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty is zero.");
            }

            if (orders[i].Account == null || orders[i].Account.length() == 0) {
                orders[i].Account = getAccountNO();
            }

            status = new WaveSymbolStatus();

            status.setID(wave.getID());
            status.setCustomer(getCustomerName());
            status.setAccount(getAccountNO());
            status.setStrategy(getStrategy());
            status.setSymbol(datum.getSymbol());
            status.setSide(wave.getSide());
            status.setTotalShares(orders[i].OrderQty);
            status.setWaveID(wave.getID());
            status.setQuote(datum.getQuote());
            status.setBidAndAsk();
            status.setListingInfo(datum.getListingInfo());
            status.setOrderType(orders[i].OrdType);
            status.setLimitPrice(orders[i].Price);

            wave.addSymbol(status);
            status.setDestination(orders[i].getDestinationName());
            //Now create tickets.
            if (executeTickets) {
                Ticket ticket = new Ticket(orders[i], wave);
                ticket.setWaveID(wave.getID());
                orders[i].setWaveID(wave.getID());
                orders[i].setBasketID(getID());
                wave.addTicket(ticket);
            }
        }

        // Order-built index waves record zero baskets and deltas.
        wave.setNoOfBaskets(0.0);
        wave.setNoOfDeltas(0);

        if (buyWave) {
            wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
        } else {
            wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
        }

        wave.setSentIndexBid(getCalculatedIndexBid());
        wave.setSentIndexAsk(getCalculatedIndexAsk());
        wave.setRelatedIndexQuote(getRelatedIndexQuote());

        //Test for empty wave.
        if (wave.getTotalShares() == 0) {
            throwErrorMessage(waveLength, nonActiveSymbols, actionBlocked, 0, 0, 0);
            throw new BasketException("Wave has zero total shares.");
        }

        return wave;
    }

    //Create wave using the predefined messages with <code>String</code>Id.
    public Wave createWave(String waveId, MessageBean mb) {
        List messages = mb.getMessages();
        Wave wave = new Wave(this, waveId, mb.getWaveType());
        wave.setBasketID(getID());

        ZOrder order = (ZOrder) messages.get(0);
        wave.setSide(order.Side);

        int messageSize = messages.size();
        WaveSymbolStatus status = null;

        for (int i = 0; i < messageSize; i++) {
            order = (ZOrder) messages.get(i);
            String displayedSymbol = order.getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);
            if (order.OrderQty > 0) {
                // Several orders for one symbol share one wave symbol whose total is their sum,
                // but each still gets its own ticket; for example orders of 100 and 200 give one
                // symbol of 300 and two tickets.
                status = wave.getSymbol(datum.getSymbol());
                if (status == null) {
                    status = new WaveSymbolStatus();

                    status.setID(wave.getID());
                    status.setCustomer(getCustomerName());
                    status.setAccount(getAccountNO());
                    status.setStrategy(getStrategy());
                    status.setSymbol(datum.getSymbol());
                    status.setSide(wave.getSide());
                    status.setTotalShares(order.OrderQty);
                    status.setWaveID(wave.getID());
                    status.setQuote(datum.getQuote());
                    status.setOrderType(order.OrdType);
                    status.setListingInfo(datum.getListingInfo());
                    status.setLimitPrice(order.Price);
                    // The bid, ask and sizes recorded at sending time come from the order.
                    status.setSentBid(order.BidPx);
                    status.setSentBidSize(order.BidSize);
                    status.setSentAsk(order.AskPx);
                    status.setSentAskSize(order.AskSize);

                    wave.addSymbol(status);
                    status.setDestination(order.getDestinationName());
                } else {
                    status.setTotalShares(status.getTotalShares() + order.OrderQty);
                }
                Ticket ticket = new Ticket(order, wave);
                order.setWaveID(wave.getID());
                order.setBasketID(getID());
                ticket.setWaveID(wave.getID());
                wave.addTicket(ticket);
            }
        }

        // Index baskets also get expected and sent index levels and the basket and delta counts
        // stored in the message bean.
        if ("2".equals(getBasketType())) {
            if (wave.isBuyWave()) {
                wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
            } else {
                wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
            }

            wave.setSentIndexBid(getCalculatedIndexBid());
            wave.setSentIndexAsk(getCalculatedIndexAsk());
            wave.setRelatedIndexQuote(getRelatedIndexQuote());
            wave.setNoOfBaskets(mb.getNoOfBaskets());
            wave.setNoOfDeltas(mb.getNoOfDeltas());
        }

        return wave;
    }

    public Wave executeWave(Wave wave, OrderData order) throws BasketException {
        // Without a listener the execution is neither asynchronous nor queued.
        return executeWave(wave, order, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Executes wave according to the passed <code>OrderData</code>.
     *
     * @param wave  Wave to be executed
     * @param order Order related to the Wave
     * @param wl    Wave listener to receive post processing events
     * @return the executed Wave, or null if the failure was reported to the listener.
     */
    public synchronized Wave executeWave(Wave wave, OrderData order, IWaveListener wl) throws BasketException {
        // Checks run before execution: the wave belongs to this basket, the basket is not held,
        // the wave has symbols, and at least one of them is not held.
        try {
            if (!id.equals(wave.basketID)) {
                throwBasketException("Basket ID of wave does not equal ID of basket.", wave, wl);
            }

            if (actionHeld) {
                throwBasketException("All symbols held.", wave, wl);
            }

            Vector statusSymbols = wave.getStatusSymbols();
            int len = statusSymbols.size();

            if (len < 1) {
                throwBasketException("No symbols in wave.", wave, wl);
            }

            String sym = "";
            BasketSymbolStatus status = null;
            boolean actionAllowed = false;

            //Do an initial validation of Wave eligibility on this basket.
            for (int i = 0; i < len; i++) {
                sym = ((WaveSymbolStatus) statusSymbols.get(i)).getSymbol();
                status = getSymbol(sym);
                // A wave symbol missing from the basket also counts as free, so it does not block
                // execution.
                if (status == null || !status.getActionHeld()) {
                    actionAllowed = true;
                    break;
                }
            }

            if (!actionAllowed) {
                throwBasketException("All symbols held.", wave, wl);
            }

            //Execute wave.
            return wave.execute(order, wl);
        } catch (IgnoreException iex) {
            // ignore
        } catch (Throwable th) {
            try {
                // Non-BasketException failures from execution are wrapped before they are reported
                // or thrown.
                throwBasketException(th, wave, wl);
            } catch (IgnoreException iex) {
                // ignore
            }
        }
        return null;
    }

    //Throw a BasketException and call the error method of WaveListener.
    private void throwBasketException(String msg, Wave wave, IWaveListener wl) throws BasketException {
        // With a real listener the failure is reported through executionFailed and an
        // IgnoreException signals that it was handled; with no listener, or the sentinel, the
        // BasketException itself is thrown.
        BasketException be = new BasketException(msg);
        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            wl.executionFailed(new WaveEvent(this, wave, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private void throwBasketException(String msg, ICancelListener cl) throws BasketException {
        // Cancel version: a real cancel listener gets cancelFailed with a basket event.
        BasketException be = new BasketException(msg);
        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.BASKET, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private void throwBasketException(String msg, IReplaceListener rl) throws BasketException {
        // Replace version: a real replace listener gets replaceFailed.
        BasketException be = new BasketException(msg);
        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.BASKET, be));
            throw new IgnoreException();
        }
        throw be;
    }

    /**
     * Cached Class object for BasketException, filled on first use by class$ and used for the
     * exact-class comparisons below.
     */
    static Class class$com$indigo$base$BasketException;

    //Throw a BasketException and call the error method of WaveListener.
    private void throwBasketException(Throwable th, Wave wave, IWaveListener wl) throws BasketException {
        // Only an exact BasketException passes through unchanged; a subclass or any other
        // throwable is wrapped in a new BasketException.
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            wl.executionFailed(new WaveEvent(this, wave, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private void throwBasketException(Throwable th, ICancelListener cl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.BASKET, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private static void throwBasketException(List orders, Throwable th, ICancelListener cl) throws BasketException {
        // Static list version: the event source is the basket list, tagged BASKET_LIST.
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(orders, CancelEvent.SourceType.BASKET_LIST, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private void throwBasketException(Throwable th, IReplaceListener rl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.BASKET, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private static void throwBasketException(List orders, Throwable th, IReplaceListener rl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(orders, ReplaceEvent.SourceType.BASKET_LIST, be));
            throw new IgnoreException();
        }
        throw be;
    }

    /**
     * Executes single order as a Wave.
     *
     * @param order order to be executed as Wave
     */
    public Wave executeWave(ZOrder order) throws BasketException {
        return executeWave(order, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Executes single order as a Wave.
     *
     * @param order order to be executed as Wave
     */
    public Wave executeWave(ZOrder order, IWaveListener listener) throws BasketException {
        // Executes one order as a new wave. The order is validated and its ticket ID must be new
        // to the ticket store before the wave is built.
        Wave wave = null;

        try {

            order.validate();

            if (ZConnection.getTicketStore().containsKey(order.TicketID)) {
                // The null wave passes through to the listener's event, since no wave exists yet.
                throwBasketException("Cannot send order with duplicate ticketID: " + order.TicketID, null, listener);
            }

            String displayedSymbol = order.getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throwBasketException("Symbol " + displayedSymbol + " not in basket " + getID(), null, listener);
            }

            // Either a basket-wide hold or a hold on this symbol refuses the order.
            if (actionHeld || datum.getActionHeld()) {
                throwBasketException("Symbol held.", null, listener);
            }

            ZConnection zconnection = ZConnection.getInstance();
            UserProfile userProfile = zconnection.getUserProfile();

            if (!userProfile.canExecute(datum)) {
                throwBasketException("Invalid UserGroup to trade", null, listener);
            }

            //Now create Wave.
            ZOrder iorders[] = new ZOrder[1];
            iorders[0] = order;
            // The wave is built with a ticket for the order.
            wave = createWave(iorders);

            if (wave == null) {
                throw new BasketException("Failed to create wave.");
            }

            // The wave is registered as pending before execution so getWave can wait for its add.
            processListenersBeforeExecution(wave, null, listener);
            WaveEventMediator eventMediator = new WaveEventMediator(wave, null, listener);

            //Execute wave.
            ZConnection.getTransactionManager().execute(wave, eventMediator, isAsync(listener), isQueued(listener));

            // Without a listener the registered wave is fetched back with getWave, which may
            // return null or throw a stored failure.
            wave = processListenersAfterExecution(wave, null, listener);
        } catch (IgnoreException iex) {
            // ignore
        } catch (Throwable th) {
            try {
                throwBasketException(th, wave, listener);
            } catch (IgnoreException iex) {
                // ignore
            }
        }

        return wave;
    }

    /**
     * Executes a single <code>ZOrder</code> as Wave.
     *
     * @param order order to be executed
     * @return the executed wave.
     */
    public static Wave executeOrder(ZOrder order) throws BasketException {

        // Goes through executeOrders with the profile's customer and account, no extra quantities
        // and strategy "ST".
        ZOrder iorders[] = {order};
        return executeOrders(iorders);
    }

    //Executes a single <code>ZOrder</code> as Wave.
    public static String executeOrder(ZOrder order, IWaveListener listener) throws BasketException {

        ZOrder iorders[] = {order};
        // Listener form; returns the wave ID, or null when no wave came back.
        return executeOrders(iorders, listener);
    }

    public static Wave executeOrders(ZOrder[] orders) throws BasketException {
        // Resolves to the (long[], Map) overload, which supplies strategy "ST".
        return executeOrders(orders,
                ZConnection.getInstance().getUserProfile().getCustomer(),
                ZConnection.getInstance().getUserProfile().getAccount(),
                (long[]) null, (Map) null);
    }

    public static String executeOrders(ZOrder[] orders, IWaveListener l) throws BasketException {
        // Resolves to the (long[], Map, IWaveListener) overload, again with strategy "ST".
        return executeOrders(orders,
                ZConnection.getInstance().getUserProfile().getCustomer(),
                ZConnection.getInstance().getUserProfile().getAccount(),
                null, null, l);
    }

    public static Wave executeOrder(ZOrder order, String customer, String account, String strategy) throws BasketException {
        // Single order with an explicit customer, account and strategy.
        return executeOrders(new ZOrder[]{order}, customer, account, strategy);
    }

    public static String executeOrder(ZOrder order, String customer, String account, String strategy,
                                      IWaveListener l) throws BasketException {
        return executeOrders(new ZOrder[]{order}, customer, account, strategy, l);
    }

    public static Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy) throws BasketException {
        // Null customer, account or strategy is filled in from the user profile.
        if (customer == null) customer = ZConnection.getInstance().getUserProfile().getCustomer();
        if (account == null) account = ZConnection.getInstance().getUserProfile().getAccount();
        if (strategy == null) strategy = ZConnection.getInstance().getUserProfile().getStrategy();

        // Continues with no extra quantities, no options and no destination strategy.
        return executeOrders(orders, customer, account, strategy, null, null);
    }

    public static String executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                       IWaveListener l) throws BasketException {
        // Listener form with the same defaults; returns the wave ID.
        if (customer == null) customer = ZConnection.getInstance().getUserProfile().getCustomer();
        if (account == null) account = ZConnection.getInstance().getUserProfile().getAccount();
        if (strategy == null) strategy = ZConnection.getInstance().getUserProfile().getStrategy();

        return executeOrders(orders, customer, account, strategy, null, null, l);
    }

    public static Wave executeOrders(ZOrder[] orders, String customer, String account, long[] qtys) throws BasketException {
        // Strategy "ST" is supplied by the next overload.
        return executeOrders(orders, customer, account, qtys, (Map) null);
    }

    public static String executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                       IWaveListener l) throws BasketException {
        return executeOrders(orders, customer, account, qtys, null, l);
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                                  Map options) throws BasketException {
        // The synchronized static overloads lock the Basket class, so single-order executions run
        // one at a time across all baskets.
        return executeOrders(orders, customer, account, "ST", qtys, options);
    }

    public static synchronized String executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                                    Map options, IWaveListener l) throws BasketException {
        return executeOrders(orders, customer, account, "ST", qtys, options, l);
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options) throws BasketException {
        return executeOrders(orders, customer, account, strategy, qtys, options, (String) null);
    }

    public static synchronized String executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                    long[] qtys, Map options, IWaveListener l) throws BasketException {
        // A null wave becomes a null ID.
        Wave wave = executeOrders(orders, customer, account, strategy, qtys, options, (String) null, l);
        if (wave == null) return null;
        return wave.getID();
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options,
                                                  String strategyID) throws BasketException {
        // No listener: synchronous execution.
        return executeOrders(orders, customer, account, strategy, qtys, options, strategyID, Wave.NO_WAVE_LISTENER);
    }

    private static Basket findSingleTickerBasket(String side, String customer, String account, String strategy) {
        // Blank criteria become a single space, the same placeholder createBasket stores.
        if (customer == null || customer.length() == 0) customer = " ";
        if (account == null || account.length() == 0) account = " ";
        if (strategy == null || strategy.length() == 0) strategy = " ";
        ZConnection.getInstance();
        BasketCollection stbs = ZConnection.getBasketStore();
        // Scans the basket store under its lock for "STB" baskets with a compatible side and the
        // same customer, account and strategy compared ignoring case. The first match in store
        // order wins.
        synchronized (stbs) {
            Iterator iterator = stbs.keySet().iterator();
            while (iterator.hasNext()) {
                String stbID = (String) iterator.next();
                Basket stb = stbs.get(stbID);
                if (!stb.getID().startsWith("STB")) continue;

                boolean match = false;

                String stbSide = stb.getSide();
                // Side families: a buy basket takes order sides "1" or "3"; a basket with side "2"
                // or "4" takes "2" or "4"; a short-sell basket takes "5" or "6".
                if (stb.isBuySide()) {
                    if (side.equals("1") ||
                            side.equals("3")) {
                        match = true;
                    }
                } else if (stbSide.equals("2") ||
                        stbSide.equals("4")) {
                    if (side.equals("2") ||
                            side.equals("4")) {
                        match = true;
                    }
                } else if (Fields.isSellShort(stb.Side)) {
                    if (side.equals("5") ||
                            side.equals("6")) {
                        match = true;
                    }
                }

                if (stb.getCustomerName().equalsIgnoreCase(customer) &&
                        stb.getAccountNO().equalsIgnoreCase(account) &&
                        stb.getStrategy().equalsIgnoreCase(strategy) && match) {
                    return stb;
                }
            }
            return null;
        }
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options,
                                                  String strategyID, IWaveListener l) throws BasketException {
        // Options may override the strategy and name the basket through the keys "strategy" and
        // "newbasketid"; the name is upper-cased.
        String basketID = null;
        if (options != null) {
            String oStrategy = (String) options.get("strategy");
            if (oStrategy != null)
                strategy = oStrategy;

            String oBasketID = (String) options.get("newbasketid");
            if (oBasketID != null && oBasketID.trim().length() > 0) {
                basketID = oBasketID.toUpperCase();
            }
        }

        String side = orders[0].getSide();

        if (qtys == null) {
            qtys = new long[orders.length];
        }
        // All orders must share the first order's side. Each added quantity is raised to at least
        // the order quantity: 0 against 500 becomes 500, while 800 stays 800.
        for (int i = 0; i < orders.length; i++) {
            if (!side.equals(orders[i].getSide()))
                throw new BasketException("Error: All orders must be on the same side");
            if (qtys[i] < orders[i].OrderQty)
                qtys[i] = orders[i].OrderQty;
        }

        Basket stb;
        // A named basket is looked up directly; if it is not in the store, a new basket with that
        // name is created below.
        if (basketID != null) {
            ZConnection.getInstance();
            stb = ZConnection.getBasketStore().get(basketID);
        } else {
            stb = findSingleTickerBasket(side, customer, account, strategy);
        }
        if (stb != null) {
            // An existing basket must be locked within 100 (the timeout passed to the server) for
            // shared users; the lock is always released in finally.
            if (!stb.getLock(100)) {
                throw new BasketException("Another user is executing on basket: " + stb.getID() + ". Try again");
            }
            try {
                for (int i = 0; i < orders.length; i++) {
                    String symbol = orders[i].getSymbolWithSuffix();
                    // Existing symbols have their total raised by the added quantity through an
                    // edit; new symbols are added with the basket's own type.
                    if (stb.containsSymbol(symbol)) {
                        BasketSymbolStatus bss = stb.getSymbol(symbol);
                        EditBSS ebss = new EditBSS(symbol);
                        ebss.setShares(bss.getTotalShares() + qtys[i]);
                        stb.edit(ebss);
                    } else {
                        stb.addSymbol(BasketSymbolStatus.createBasketSymbolStatus(symbol, qtys[i],
                                orders[i].getPrice(), Integer.parseInt(stb.getBasketType())));
                    }
                }
                if (strategyID == null || strategyID.length() == 0) {
                    return stb.executeWave(orders, l);
                } else {
                    return stb.executeDestinationWave(orders, strategyID, l);
                }
            } catch (Exception e) {
                // Any failure while topping up or executing is rethrown as BasketException.
                throw new BasketException(e.getMessage(), e);
            } finally {
                stb.releaseLock();
            }
        }

        BasketSymbolStatus[] bss = new BasketSymbolStatus[orders.length];
        // A new single-order basket is named "STB-" + customer + "." + the first order's ClOrdID,
        // unless a name came in the options.
        String newBasketID = "STB-" + customer + "." + orders[0].getClOrdID();

        if (basketID != null) {
            newBasketID = basketID;
        }
        for (int i = 0; i < bss.length; i++) {
            bss[i] = BasketSymbolStatus.createBasketSymbolStatus(orders[i].getSymbolWithSuffix(),
                    qtys[i], orders[i].getPrice(), 1);
        }

        stb = createTradeableBasket(newBasketID, bss, customer, account,
                strategy, side);

        // Commission, commission type, billing type and the agency and unsolicited flags may come
        // from the options; the flags are true only for the text "true".
        if (options != null) {
            EditBasket eb = new EditBasket();
            if (options.containsKey("commision")) eb.setCommision((String) options.get("commision"));
            if (options.containsKey("commisiontype")) eb.setCommisionType((String) options.get("commisiontype"));
            if (options.containsKey("billingtype")) eb.setBillingType((String) options.get("billingtype"));
            if (options.containsKey("agency")) eb.setAgency("true".equals((String) options.get("agency")));
            if (options.containsKey("unsolicited")) eb.setUnsolicited("true".equals((String) options.get("unsolicited")));
            if (eb.size() > 0) {
                stb.edit(eb);
            }
        }
        // A destination strategy ID sends the orders as a destination wave instead of a plain one.
        if (strategyID == null || strategyID.length() == 0) {
            return stb.executeWave(orders, l);
        } else {
            return stb.executeDestinationWave(orders, strategyID, l);
        }
    }

    public Wave executeWave(ZOrder[] orders) throws BasketException {
        // No listener: synchronous execution.
        return executeWave(orders, Wave.NO_WAVE_LISTENER);
    }

    public synchronized Wave executeWave(ZOrder[] orders, IWaveListener wl) throws BasketException {
        Wave wave = null;
        try {
            // Each refusal goes through throwBasketException, which reports to a real listener and
            // returns null, or throws to the caller.
            if (actionHeld) throwBasketException("All symbols held.", null, wl);

            // refuse only when no order has a symbol that is free to trade
            int i = 0;
            int size = orders.length;
            // At least one order must name a symbol that is missing from the basket or not held.
            for (i = 0; i < size; i++) {
                BasketSymbolStatus bss = getSymbol(orders[i].getSymbolWithSuffix());
                if (bss == null || !bss.getActionHeld()) break;
            }
            if (i >= size) throwBasketException("All symbols held.", null, wl);

            Map indices = new HashMap();
            for (i = 0; i < size; i++) {
                String symbol = orders[i].getSymbolWithSuffix();
                // Two orders for the same symbol in one call are refused.
                if (indices.containsKey(symbol)) {
                    throwBasketException(
                            "More than one order for a symbol(" + symbol + ") is not allowed",
                            null, wl);
                } else {
                    indices.put(symbol, null);
                }

                // The order's currency is set from the security master before validation.
                orders[i].Currency = getCurrency(symbol);

                orders[i].validate();
                if (ZConnection.getTicketStore().containsKey(orders[i].TicketID)) {
                    throwBasketException("Cannot send order with duplicate ticketID: " + orders[i].TicketID, null, wl);
                }
            }

            // Builds the wave with tickets, registers it as pending, then executes it the same way
            // as the single-order form.
            wave = createWave(orders);

            processListenersBeforeExecution(wave, null, wl);

            WaveEventMediator l = new WaveEventMediator(wave, null, wl);

            ZConnection.getTransactionManager().execute(wave, l, isAsync(wl), isQueued(wl));

            return processListenersAfterExecution(wave, null, wl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, wave, wl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }

        return wave;
    }

    private String getCurrency(String symbol) {
        // Falls back to "USD" when the lookup fails, throws or returns a blank currency.
        String currency = "USD";
        try {
            currency = SecurityMaster.getInstance().getSecurity(symbol).getCurrency();
            if (currency == null || currency.length() == 0)
                currency = "USD";
        } catch (Exception e) {
        }

        return currency;
    }

    void processListenersBeforeExecution(Wave wave, TransactionListener tl, IWaveListener wl) {
        // Clears any earlier failure stored under this wave ID, so getWave does not report a
        // previous attempt.
        runtimeExceptionMap.remove(wave.getID());

        // A null listener and a real listener both register a pending entry; the NO_WAVE_LISTENER
        // sentinel registers none, so getWave afterwards returns the wave if execute already added
        // it, throws a stored failure, or returns null.
        if (wl == null) {
            pendingWaveMap.put(wave.getID(), new PendingWaveValue(wave, Wave.NO_WAVE_LISTENER));
        } else if (wl != Wave.NO_WAVE_LISTENER) {
            pendingWaveMap.put(wave.getID(), new PendingWaveValue(wave, wl));
        }

        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            // Only a real listener is told that execution started.
            wl.executionStarted(new WaveEvent(this, wave));
        }
    }

    Wave processListenersAfterExecution(Wave wave, TransactionListener tl, IWaveListener wl) {
        // Only the sentinel case looks the wave up again; the others return the built wave, which
        // may not be registered yet.
        if (wl == Wave.NO_WAVE_LISTENER) {
            return getWave(wave.getID());
        }
        return wave;
    }

    public synchronized Wave executeDestinationWave(ZOrder[] orders, String strategyID) throws BasketException {
        // No listener: synchronous execution.
        return executeDestinationWave(orders, strategyID, Wave.NO_WAVE_LISTENER);
    }

    public synchronized Wave executeDestinationWave(ZOrder[] orders, String strategyID, IWaveListener wl) throws BasketException {
        Wave wave = null;
        try {
            if (actionHeld) throwBasketException("All symbols held.", null, wl);

            // refuse only when no order has a symbol that is free to trade
            int i = 0;
            int size = orders.length;
            for (i = 0; i < size; i++) {
                BasketSymbolStatus bss = getSymbol(orders[i].getSymbolWithSuffix());
                if (bss == null || !bss.getActionHeld()) break;
            }
            if (i >= size) throwBasketException("All symbols held.", null, wl);

            // OrderData of kind 4 carries the destination strategy ID and, per symbol, the level 2
            // quotes set earlier with setLevel2Data.
            OrderData algoData = new OrderData(4, strategyID);

            Map indices = new HashMap();
            for (i = 0; i < size; i++) {
                String symbol = orders[i].getSymbolWithSuffix();
                if (indices.containsKey(symbol)) {
                    throwBasketException(
                            "More than one order for a symbol(" + symbol + ") is not allowed",
                            null, wl);
                } else {
                    indices.put(symbol, null);
                }
                orders[i].Currency = getCurrency(symbol);
                algoData.setLevel2Data(symbol, getLevel2Data(symbol));
            }

            // isSentFromAlloc false: no tickets are built here, and wave.execute receives the
            // algorithm data instead.
            wave = createWave(orders, false);

            // Order options are taken from the first order only.
            setAlgorithmData(orders[0], algoData);

            return wave.execute(algoData, wl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, wave, wl);
            } catch (IgnoreException ie) {
                // ignore
            }
        } finally {
            // The level 2 map is emptied whether or not execution succeeds, so callers must set
            // level 2 data again before each destination wave.
            clearLevel2Data();
        }

        return wave;
    }

    private void clearLevel2Data() {
        level2Quotes = new HashMap();
    }

    public void setLevel2Data(String symbol, Level2Quote[] data) {
        level2Quotes.put(symbol, data);
    }

    public Level2Quote[] getLevel2Data(String symbol) {
        // Returns null for a symbol with no stored level 2 data.
        return (Level2Quote[]) level2Quotes.get(symbol);
    }

    private void setAlgorithmData(ZOrder order, OrderData algoData) {
        // Copies order fields into the algorithm options as text. Display quantity and minimum
        // quantity are added only when 0 or more, stop price only when above 0, and UDFs only when
        // present.
        HashMap algoOptions = new HashMap();
        algoOptions.put("ORDER_TYPE", order.OrdType);
        algoOptions.put("PEG_TYPE", "" + order.PegSelectionIndex);
        algoOptions.put("PEG_DELTA", "" + order.PegDifference);
        if (order.MaxFloor >= 0)
            algoOptions.put("DISPLAY_QTY", "" + order.MaxFloor);
        algoOptions.put("DISCRETION_DIST", "" + order.DiscretionDist);
        if (order.MinQty >= 0)
            algoOptions.put("MIN_QTY", "" + order.MinQty);
        algoOptions.put("ACCOUNT", order.Account);
        algoOptions.put("EXDESTINATION", order.ExDestination);
        algoOptions.put("HANDLINST", order.HandlInst);
        algoOptions.put("EXECINST", order.ExecInst);
        algoOptions.put("RULE80A", order.Rule80A);
        algoOptions.put("TIMEINFORCE", order.TimeInForce);
        algoOptions.put("TEXT", order.Text);
        if (order.StopPx > 0)
            algoOptions.put("STOP_PRICE", "" + order.StopPx);
        UserDefinedFields zUDF = order.getUserDefinedFields();
        if (zUDF != null) {
            algoOptions.put("UDF", zUDF.toMap());
        }
        algoData.setAlgorithmOptions(algoOptions);
    }

    public void cancelWave(Wave wave) throws BasketException {
        cancelWave(wave, OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancelWave(Wave wave, ICancelListener cl) throws BasketException {
        // Only WaveException is reported to the listener or rethrown as BasketException; other
        // runtime errors propagate unchanged.
        try {
            wave.cancel(cl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (WaveException we) {
            try {
                throwBasketException(we, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel() throws BasketException {
        cancel(OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancel(ICancelListener cl) throws BasketException {
        // A real cancel listener makes the cancel asynchronous and queued; failures are reported
        // to it, or thrown as BasketException when there is none.
        try {
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this,
                    CancelEventMediator.createInstance(null, cl, this, CancelEvent.SourceType.BASKET),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel(boolean isBuy) throws BasketException {
        cancel(isBuy, OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancel(boolean isBuy, ICancelListener cl) throws BasketException {
        try {
            // Tradeable baskets check the requested side against the basket side's display text,
            // which starts with "B" for buy sides; other types skip the check.
            if (basketType.equals("1")) {
                if (isBuy) {
                    if (!Fields.getDisplay(Fields.SIDE, Side).startsWith("B")) {
                        throwBasketException("You do not have buy-orders on a sell basket", cl);
                    }
                } else {
                    if (Fields.getDisplay(Fields.SIDE, Side).startsWith("B")) {
                        throwBasketException("You do not have sell-orders on a buy basket", cl);
                    }
                }
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this, isBuy,
                    CancelEventMediator.createInstance(null, cl, this, CancelEvent.SourceType.BASKET),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel(String[] symbolList) throws BasketException {
        cancel(symbolList, OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancel(String[] symbolList, ICancelListener cl) throws BasketException {
        // Cancels only the listed symbols, with the same listener rules.
        try {
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this, symbolList,
                    CancelEventMediator.createInstance(null, cl, this, CancelEvent.SourceType.BASKET),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replaceWave(Wave wave, ReplaceData rd) throws BasketException {
        replaceWave(wave, rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replaceWave(Wave wave, ReplaceData rd, IReplaceListener rl) throws BasketException {
        // Failures of any type are reported to the replace listener or thrown as BasketException.
        try {
            wave.replace(rd, rl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(String[] symbolList, ReplaceData rd) throws BasketException {
        replace(symbolList, rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replace(String[] symbolList, ReplaceData rd, IReplaceListener rl) throws BasketException {
        try {
            // Invalid replace data is refused before the transaction manager is called, with the
            // data's own error message.
            if (!rd.isValid()) {
                throwBasketException(rd.getErrorMessage(), rl);
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().replace(this, symbolList, rd,
                    ReplaceEventMediator.createInstance(null, rl, this, ReplaceEvent.SourceType.BASKET),
                    isAsync(rl), isQueued(rl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(ReplaceData rd) throws BasketException {
        replace(rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replace(ReplaceData rd, IReplaceListener rl) throws BasketException {
        try {
            // Whole-basket replace with the same validation and listener rules.
            if (!rd.isValid()) {
                throwBasketException(rd.getErrorMessage(), rl);
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().replace(this, rd,
                    ReplaceEventMediator.createInstance(null, rl, this, ReplaceEvent.SourceType.BASKET),
                    isAsync(rl), isQueued(rl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(ReplaceData rd, boolean isBuySide) throws BasketException {
        replace(rd, isBuySide, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replace(ReplaceData data, boolean isBuySide, IReplaceListener listener) throws BasketException {

        try {

            // Side checks apply only to basket type "1". A buy replace (isBuySide) is refused unless
            // the basket side displays as buy, and a sell or short sell replace is refused when it
            // does. These checks run before data.isValid().
            if (basketType.equals("1") ) {

                if (isBuySide) { // a) User hit buy and basket has SS/S => reject
                    if (!Fields.getDisplay(Fields.SIDE, Side).startsWith("B"))
                        throwBasketException("You do not have buy-orders on a sell basket", listener);
                } else { //SS/S order/wave vs Buy Basket
                    if(Fields.getDisplay(Fields.SIDE, Side).startsWith("B"))
                        throwBasketException("You do not have sell-orders on a buy basket", listener);
                }

            }
            if (!data.isValid()) {
                throwBasketException(data.getErrorMessage(), listener);
            }
            // A real replace listener makes the request asynchronous and queued.
            ZConnection.getInstance().getTransactionManager().replace(this, data, isBuySide, ReplaceEventMediator.createInstance(null, listener, this, ReplaceEvent.SourceType.BASKET), isAsync(listener), isQueued(listener));
        } catch (IgnoreException e) {
        } catch (Throwable e) {
            try {
                throwBasketException(e, listener);
            } catch (IgnoreException ee) {
            }
        }

    }

    public void onQuoteEvent(Quote quote) {
        // Stores the delivered quote as the related index quote; the index and commodity quotes
        // are not touched here.
        relIndexquote = quote;
    }

      /**
     * Notify the UDFListeners registered with Basket Symbol Status about the UDF value change.
     * @param bss <code>BasketSymbolStatus</code> which has the UDF change
     * @param index Index of UDF that has been changed
     */
    public void fireUDFChanged(BasketSymbolStatus bss,int index) {
		// Listeners run in registration order on the caller's thread; the list size is read once
		// before the loop.
		int size=udfListenerList_bss.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_bss.get(i)).udfEdited(bss,index);
    }

	 /**
     * Notify the UDFListeners registered with Basket Symbol Status about the UDF value change.
     * @param bss <code>BasketSymbolStatus</code> which has the UDF change
     * @param value UDF that has been changed
     */
    public void fireUDFChanged(BasketSymbolStatus bss,String value) {
		// Same notification, naming the changed UDF instead of its index.
		int size=udfListenerList_bss.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_bss.get(i)).udfEdited(bss,value);
    }

    /**
     * Notify the UDFListeners registered with the UDFList in a Basket about the UDF value change.
     * @param basket <code>Basket</code> which has the UDF change
     * @param value UDF that has been changed
     */
    public void fireUDFChanged(Basket basket, String value) {
		// Basket-level UDF listeners, called by setUDF.
		int size=udfListenerList_basket.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_basket.get(i)).udfEdited(basket,value);
    }

    /**
     * Adds Listener to listen UDF changes of all BasketSymbolStatuses
     * @param listener Listener to listen UDF changes
     */
    public void addUDFListener(UDFListener listener) {
		// Duplicates are allowed, so a listener added twice is told twice.
		udfListenerList_bss.add(listener);
    }

    /**
     * Removes listener from listening to UDF changes of all BasketSymbolStatuses
     * @param listener Listener to remove
     */
    public void removeUDFListener(UDFListener listener) {
		udfListenerList_bss.remove(listener);
    }

    /**
     * Adds Listener to listen UDF changes
     * @param listener Listener to listen UDF changes
     */
    public void addBasketUDFListener(UDFListener listener) {
		// Registers for basket-level UDF changes; duplicates are allowed.
		udfListenerList_basket.add(listener);
    }

    /**
     * Removes listener from listening to UDF changes
     * @param listener Listener to remove
     */
    public void removeBasketUDFListener(UDFListener listener) {
		udfListenerList_basket.remove(listener);
    }

     public void fireHoldChanged(BasketSymbolStatus bss){
        // Hold listeners are told with the symbol status here and with the basket in setState.
        for(int i=0,size=holdListenerList.size();i<size;i++){
            ((HoldListener)holdListenerList.get(i)).holdModified(bss);
        }

    }

    public void addHoldListener(HoldListener listener){
        holdListenerList.add(listener);
    } 

    public void removeHoldListener(HoldListener listener){
        holdListenerList.remove(listener);
    }

    public int getStatus() {
        // Reports the highest status number among the symbols, not an average. For example
        // statuses 0, 2 and 1 give 2; an empty basket gives 0.
        Vector basketSymbolStatusList = getStatusSymbols();

        int avgStatus = 0;
        if (basketSymbolStatusList != null) {
            for (int i = 0; i < basketSymbolStatusList.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) basketSymbolStatusList.get(i);
                if (bss.getStatus() > avgStatus) avgStatus = bss.getStatus();
            }
        }

        // Also stores the display text of that status for getStatusString.
        setStatusString(ColumnSpecs.getStatus(avgStatus));

        return avgStatus;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    /**
     * The basket's own TransactionListener methods take no action.
     */
    public void progressUpdate(TransactionEvent event) {
    }

    public void execeptionThrown(TransactionEvent event) {
    }

    public void operationComplete(TransactionEvent event) {
    }

    public void fireSymbolAdded(BasketSymbolStatus bss) {
        // Each fire method works on a copy of the listener list and builds a new event per
        // listener.
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).symbolAdded(new BasketEvent(this, bss));
            }
        }
    }

    public void fireSymbolRemoved(BasketSymbolStatus bss) {
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).symbolRemoved(new BasketEvent(this, bss));
            }
        }
    }

    public void fireSymbolEdited(BasketSymbolStatus bss) {
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).symbolEdited(new BasketEvent(this, bss));
            }
        }
    }

    public void fireWaveSymbolEdited(final BasketEvent basketEvent) {
        // listeners are notified on a separate thread
        new Thread(new Runnable(){
            public void run() {
                ArrayList basketListeners = getBasketListeners();
                if (basketListeners != null && basketListeners.size() > 0) {
                    for (int i = 0; i < basketListeners.size(); i++) {
                        ((BasketListener) basketListeners.get(i)).waveSymbolEdited(basketEvent);
                    }
                }
            }
        }).start();
    }

    public void fireExecuted(Wave wave) {
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).basketExecuted(new BasketEvent(this, wave));
            }
        }
    }

    public void fireCancelled() {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).basketCancelled(new BasketEvent(this));
            }
        }

    }

    public void fireCancelled(Wave wave) {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).waveCancelled(new BasketEvent(this, wave));
            }
        }

    }

    public void fireCancelled(Ticket ticket) {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {

            // The event carries the ticket's parent wave alongside the ticket.
            Wave wave = (Wave) ticket.getParent();

            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).ticketCancelled(new BasketEvent(this, wave, ticket));
            }
        }

    }

    public void fireReplaced() {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).basketReplaced(new BasketEvent(this));
            }
        }

    }

    public void fireReplaced(Wave wave) {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).waveReplaced(new BasketEvent(this, wave));
            }
        }

    }

    public void fireReplaced(Ticket ticket) {

        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {

            // Same pattern as fireCancelled(Ticket).
            Wave wave = (Wave) ticket.getParent();

            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).ticketReplaced(new BasketEvent(this, wave, ticket));
            }
        }

    }

    public void addBasketListener(BasketListener listener) {
        // Created lazily; duplicates are allowed.
        if (basketListeners == null) basketListeners = new ArrayList();
        basketListeners.add(listener);
    }

    public void removeBasketListener(BasketListener listener) {
        if (basketListeners == null) return;
        else {

            // Walks backwards so removing an entry does not shift the ones still to be checked;
            // every equal entry is removed.
            for (int i = basketListeners.size() - 1; i >= 0; i--) {
                if (((BasketListener) basketListeners.get(i)).equals(listener)) {
                    basketListeners.remove(i);
                }
            }
        }
    }

    public ArrayList getBasketListeners() {
        // Null when no listener was ever added; otherwise a shallow clone.
        if (basketListeners == null) return null;
        else return (ArrayList) basketListeners.clone();
    }

    public boolean getLock() {
        try {
            // Users without a shared profile get true without any lock; shared users ask the
            // server to lock the basket ID. Any error is logged and gives false.
            if (!ZConnection.getInstance().getUserProfile().isShared()) return true;
            return ZConnection.getInstance().getClientSideConnection().lock(id);
        } catch (Throwable e) {
            Log.error("Basket", "getLock()", e.getMessage());
        }
        return false;
    }

    public boolean getLock(long timeout) {
        try {
            if (!ZConnection.getInstance().getUserProfile().isShared()) return true;
            // Same as getLock, with a timeout passed to the server.
            return ZConnection.getInstance().getClientSideConnection().lock(id, timeout);
        } catch (Throwable e) {
            Log.error("Basket", "getLock()", e.getMessage());
        }
        return false;
    }

    public void releaseLock() {
        try {
            // Only shared profiles hold a server lock to release; errors are logged, not thrown.
            if (ZConnection.getInstance().getUserProfile().isShared())
                ZConnection.getInstance().getClientSideConnection().unlock(id);
        } catch (Throwable e) {
            Log.error("Basket", "releaseLock()", e.getMessage());
        }
    }

    public static Basket createIndexBasket(String referenceSymbol, String name, String description, String exchange, String currency, double price, int noOfShares) throws BasketException {
        // The remaining factories hand their arguments to BasketLoader.createBasket together with
        // fixed type codes.
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, "1", "2", price, noOfShares);
    }

    public static Basket createIndexBasket(String referenceSymbol, String name, String description, String exchange, String currency, double price, int noOfShares, String settlementCycle, String thirdNextAuction, String weights) throws BasketException {
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, "1", "2", price, noOfShares, settlementCycle, thirdNextAuction, weights);
    }

    public static Basket createTradeableBasket(String referenceSymbol, String name, String description, String exchange, String currency, String basketType) throws BasketException {
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, basketType, "1");
    }

    public static Basket createIndexBasket(String referenceSymbol, String name, String description, String exchange, String currency, String targetType, double price, int noOfShares) throws BasketException {
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, targetType, "1", "2", price, noOfShares);
    }

    public static Basket createIndexBasket(String referenceSymbol, String name, String description, String exchange, String currency, String targetType, double price, int noOfShares, String settlementCycle, String thirdNextAuction, String weights) throws BasketException {
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, targetType, "1", "2", price, noOfShares, settlementCycle, thirdNextAuction, weights);
    }

    public static Basket createTradeableBasket(String referenceSymbol, String name, String description, String exchange, String currency, String basketType, String targetType) throws BasketException {
        return BasketLoader.createBasket(referenceSymbol, name, description, exchange, currency, basketType, targetType, "1");    
    }

    public static Basket createBasket(String referenceSymbol, String name, String description, ArrayList basketSymbolStatuses, String accountNo, int decimals, String basketType, String targetType, String side, String currency, int size, String exchange, String accountShortName, String accountDescription, boolean state, boolean globalState, String customer, String strategy, int oasys, int globalOasys, int noOfDeltas, String exchangeDestination, String comm, String commType, double fairValue, int settlementCycle) throws BasketException {
        // Full-field factory; decimals are passed as text.
        return BasketLoader.createBasket(referenceSymbol,name,description,basketSymbolStatuses,accountNo,""+decimals,basketType,targetType,side,currency, size,exchange,accountShortName,accountDescription, state, globalState, customer, strategy, oasys,globalOasys, noOfDeltas, exchangeDestination, comm, commType,fairValue, settlementCycle);
    }

    public HashMap getClordidToTicketid() {
        // Merges every ticket's ClOrdID map; for a repeated key the last ticket wins.
        HashMap hashMap=new HashMap();
        Vector children= getChildren();
        for (int i=0;i<children.size();i++){
            Ticket child=(Ticket) children.get(i);
            hashMap.putAll(child.getClordidToTicketid());
        }
        return hashMap;
    }

    public void setUserGroup(String userGroup) throws BasketException {
        // A null or empty group is refused. The group is upper-cased and set on every symbol
        // through edit, which recomputes the basket's group when applied locally.
        if(userGroup == null || userGroup.length() == 0)
            throw new BasketException("Invalid UserGroup:" + userGroup);
        userGroup = userGroup.toUpperCase();
        Vector bssList = getStatusSymbols();
        EditBSS[] ebssList = new EditBSS[bssList.size()];
        for (int i=0; i<ebssList.length; i++) {
            ebssList[i] = new EditBSS(((BasketSymbolStatus) bssList.get(i)).getSymbol());
            ebssList[i].setUserGroup(userGroup);
        }
        edit(ebssList);
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void edit(EditBasket editBasket) throws BasketException {

        ZConnection zcon = ZConnection.getInstance();
        // Shared users only forward the edit to the server and return; the change is applied here
        // later through edit(EditBasket, BasketEvent).
        if (zcon.getUserProfile().isShared()) {
            try {
                zcon.getClientSideConnection().basketEdited(id, editBasket);
            } catch (Throwable e) {
                throw new BasketException(e.getMessage(), e);
            }
            return;
        }

        BasketEvent basketEvent = new BasketEvent(this, editBasket);
        // Constraint 1 is SAVEON in CONSTRAINT, marking a local edit.
        basketEvent.setConstraint(1);
        edit(editBasket, basketEvent);
    }

    public void edit(EditBasket editBasket, BasketEvent basketEvent) throws BasketException {
        // Applies each key by its first character, in the key set's iteration order. Unknown
        // characters are ignored, and a value of the wrong type fails with ClassCastException.
        Set keys = editBasket.keySet();
        Iterator iter = keys.iterator();

        boolean recalc = false;

        while (iter.hasNext()) {
            String str = (String) iter.next();
            // If a setter throws partway, for example setSide with committed waves, the keys
            // applied before it stay applied and listeners are not told.
            switch (str.charAt(0)) {
                case 'A': /*AccountShortName = 'A' */
                    setAccountShortName((String) editBasket.get(str));
                    break;
                case 'B': /*AccountDescription = 'B' */
                    setAccountDescription((String) editBasket.get(str));
                    break;
                case 'C': /*ClearingAccount = 'C' */
                    setClearingAccount((String) editBasket.get(str));
                    break;
                case 'D': /*Oasys = 'D' */
                    int iVal = ((Integer) editBasket.get(str)).intValue();
                    setOasys(iVal);
                    break;
                case 'E': /*GlobalOasys = 'E' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setGlobalOasys(iVal);
                    break;
                case 'F': /*OasysShortName = 'F' */
                    setOasysShortName((String) editBasket.get(str));
                    break;
                case 'G': /*AlertID = 'G' */
                    setAlertID((String) editBasket.get(str));
                    break;
                case 'H': /*AlertAccessCode = 'H' */
                    setAlertAccessCode((String) editBasket.get(str));
                    break;
                case 'I': /*SecFees = 'I' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setSecFees(iVal);
                    break;
                case 'J': /*ListedCommValue = 'J' */
                    setListedCommValue((String) editBasket.get(str));
                    break;
                case 'K': /*ListedCommType = 'K' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setListedCommType(iVal);
                    break;
                case 'L': /*ListedCommType2 = 'L' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setListedCommType2(iVal);
                    break;
                case 'M': /*AgencyCommValue = 'M' */
                    setAgencyCommValue((String) editBasket.get(str));
                    break;
                case 'N': /*AgencyCommType = 'N' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setAgencyCommType(iVal);
                    break;
                case 'O': /*AgencyCommType2 = 'O' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setAgencyCommType2(iVal);
                    break;
                case 'P': /*MMCommValue = 'P' */
                    setMMCommValue((String) editBasket.get(str));
                    break;
                case 'Q': /*MMCommType = 'Q' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setMMCommType(iVal);
                    break;
                case 'R': /*MMCommType2 = 'R' */
                    iVal = ((Integer) editBasket.get(str)).intValue();
                    setMMCommType2(iVal);
                    break;
                case 'S': /*EquityMarketAction = 'S' */
                    setEquityMarketAction((String) editBasket.get(str));
                    break;
                case 'T': /*AlgorithmType = 'T' */
                    setAlgorithmType((Integer)editBasket.get(str));
                    break;
                case 'U': /*AlgorithmData = 'U' */
                    setAlgorithmData(editBasket.get(str));
                    break;
                case 'V': /*Fair Value of Basket = 'V' */
                    setFairValue((Double) editBasket.get(str));
                    break;
                case 'W': /*User Defined Fields = 'W' */
                    HashMap map = editBasket.getUDF();
                    Set udf = map.keySet();
                    for (Iterator udfiter = udf.iterator(); udfiter.hasNext();) {
                        String udfKey = (String) udfiter.next();
                        String udfVal = (String) map.get(udfKey);
                        setUDF(udfKey, udfVal);
                    }
                    break;
                case 'a': /*customerName* = 'a' */
                    String netName = (String) editBasket.get(str);
                    // Customer, account and strategy mark the event only when the value really
                    // changes.
                    if (!customerName.equals(netName)) {
                        setCustomerName(netName);
                        basketEvent.cust_account_strat_edited = true;
                    }
                    break;
                case 'b': /*accountNO = 'b' */
                    String accstrat = (String) editBasket.get(str);
                    if (!accountNO.equals(accstrat)) {
                        setAccountNO(accstrat);
                        basketEvent.cust_account_strat_edited = true;
                    }
                    break;
                case 'c': /*strategy* = 'c' */
                    String strategy = (String) editBasket.get(str);
                    if (!this.strategy.equals(strategy)) {
                        setStrategy(strategy);
                        basketEvent.cust_account_strat_edited = true;
                    }
                    break;
                case 'd': /*State = 'd' */
                    // setState also notifies the hold listeners.
                    setState((Boolean) editBasket.get(str));
                    break;
                case 'e': /*Decimals = 'e' */
                    setDecimals((Integer) editBasket.get(str));
                    break;
                case 'f': /*Commision = 'f' */
                    setCommision((String) editBasket.get(str));
                    break;
                case 'g': /*CommisionType = 'g' */
                    setCommisionType((String) editBasket.get(str));
                    break;
                case 'h': /*BillingType = 'h' */
                    setBillingType((String) editBasket.get(str));
                    break;
                case 'i': /*ProgramTradCode = 'i' */
                    setProgramTradCode((String) editBasket.get(str));
                    break;
                case 'j': /*TaxId = 'j' */
                    setTaxId((String) editBasket.get(str));
                    break;
                case 'k': /*Agency* = 'k' */
                    setAgency((Boolean) editBasket.get(str));
                    break;
                case 'l': /*Unsolicited* = 'l' */
                    setUnsolicited((Boolean) editBasket.get(str));
                    break;
                case 'm': /*CashLimitType = 'm' */
                    setCashLimitType((Integer) editBasket.get(str));
                    break;
                case 'n': /*CashLimit = 'n' */
                    setCashLimit((Long) editBasket.get(str));
                    break;
                case 'o': /*Divisor = 'o' */
                    double divisor = ((Double) editBasket.get(str)).doubleValue();
                    // Divisor changes smaller than 0.000001 are ignored; a real change triggers a
                    // recalculation after the loop.
                    if (Math.abs(divisor - this.divisor) > 0.000001) {
                        setDivisor(divisor);
                        recalc = true;
                    }
                    break;
                case 'p': /*DeltaNumbers = 'p' */
                    int delta = (Integer) editBasket.get(str);
                    // A new delta count is accepted only while the basket has no waves; otherwise
                    // it is dropped without an error.
                    if ((delta != deltas) & (getWaves().size() == 0)) {
                        setDeltaNumbers(delta);
                        recalc = true;
                    }
                    break;
                case 'q': /*RelatedIndex* = 'q' */
                    setRelatedIndex((String) editBasket.get(str));
                    break;
                case 'r': /*commoditySymbol = 'r' */
                    setCommoditySymbol((String) editBasket.get(str));
                    break;
                case 's': /*indexSymbol = 's' */
                    setIndexSymbol((String) editBasket.get(str));
                    break;
                case 't': /*WeightingIndex* = 't' */
                    setWeightingIndex((Integer) editBasket.get(str));
                    break;
                case 'u': /*WeightingPriceIndex* = 'u' */
                    setWeightingPriceIndex((Integer) editBasket.get(str));
                    break;
                case 'v': /*Side = 'v' */
                    setSide((String) editBasket.get(str));
                    break;
                case 'w': /*ClientShortName* = 'w' */
                    setClientShortName((String) editBasket.get(str));
                    break;
                case 'x': /*ClientDescription* = 'x' */
                    setClientDescription((String) editBasket.get(str));
                    break;
                case 'y': /*SettleDays* = 'y' */
                    setSettleDays((Integer) editBasket.get(str));
                    break;
                case 'z': /*BrassShortName* = 'z' */
                    setBrassShortName((String) editBasket.get(str));
                    break;

                default:
            }
        }

        // Recalculation happens once, after every key is applied: shares per basket first, then
        // residuals, which depend on them.
        if (recalc) {
            setNoOfSharesPerBasket();
            updateResidualShares();
        }

        // Basket listeners are told after the edit, with the event passed in.
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).basketEdited(basketEvent);
            }
        }

    }

    public void edit(EditBSS editBSS) throws BasketException {
        ZConnection zcon = ZConnection.getInstance();
        // Shared users forward the symbol edit to the server and return.
        if (zcon.getUserProfile().isShared()) {
            try {
                zcon.getClientSideConnection().basketSymbolEdited(id, editBSS);
            } catch (Throwable e) {
                throw new BasketException(e.getMessage(), e);
            }
            return;
        }

        EditBSS[] ebss = {editBSS};
        // The event holds the status found under key "a" before validation, so an unknown symbol
        // puts null in the event and is then refused by validate.
        BasketEvent basketEvent = new BasketEvent(this, new BasketSymbolStatus[]{getSymbol((String) editBSS.get("a"))}, ebss);
        basketEvent.setConstraint(1);
        validate(ebss);
        edit(ebss, basketEvent);
    }

    public void edit(EditBSS[] editBSS) throws BasketException {
        // Null or empty input does nothing.
        if (editBSS == null || editBSS.length == 0)
            return;
        ZConnection zcon = ZConnection.getInstance();
        if (zcon.getUserProfile().isShared()) {
            try {
                zcon.getClientSideConnection().basketSymbolEdited(id, editBSS);
            } catch (Throwable e) {
                throw new BasketException(e.getMessage(), e);
            }
            return;
        }
        // The whole batch is validated before any status changes.
        validate(editBSS);
        BasketSymbolStatus[] bss = new BasketSymbolStatus[editBSS.length];
        int size = editBSS.length;
        for (int i = 0; i < size; i++)
            bss[i] = getSymbol((String) editBSS[i].get("a"));
        BasketEvent basketEvent = new BasketEvent(this, bss, editBSS);
        basketEvent.setConstraint(1);
        edit(editBSS, basketEvent);
    }

    public void edit(EditBSS editBSS, BasketEvent basketEvent) throws BasketException {
        edit(new EditBSS[]{editBSS}, basketEvent);
    }

    public void edit(EditBSS[] editBSS, BasketEvent basketEvent) throws BasketException {
        // Applies without validating; the public single and array forms validate first.
        editBasketSymbolStatus(editBSS);
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).symbolEdited(basketEvent);
            }
        }
    }

    public void validate(EditBSS[] editBSSs) throws BasketException {
        // Only tradeable baskets check a new total quantity against committed shares.
        boolean toValidateSharesOutStanding = basketType.equals("1");
        for (int idx = 0, total = editBSSs.length; idx < total; idx++) {

            // Key "a" names the symbol to edit and must be a symbol in the basket.
            String symbol = (String) editBSSs[idx].get("a");
            if (symbol == null || symbol.length() == 0) {
                throw new BasketException("Symbol is not set in EditBSS");
            }

            if (symbols.containsKey(symbol) == false) {
                throw new BasketException("Symbol: " + symbol + " doesn't exist in basket");
            }
            BasketSymbolStatus bss = getSymbol(symbol);

            if (toValidateSharesOutStanding) {
                Long sharesOutStanding = (Long) editBSSs[idx].get("b");
                if (sharesOutStanding != null && sharesOutStanding >= 0) {
                    // A new total below committed is refused: committed 600 with a new total of
                    // 500 throws, while 600 is allowed.
                    if (bss.getCommitedShares() > sharesOutStanding) {
                        throw new BasketException(
                                "TotalShares < CommitedShares for symbol: " + symbol);
                    }
                }
            }

            // A rename (key "q") needs a non-empty new symbol and a symbol with no tickets yet.
            if (editBSSs[idx].containsKey("q") == true) {
                String newSymbol = (String) editBSSs[idx].get("q");
                if (newSymbol == null || newSymbol.length() <= 0) {
                    throw new BasketException(
                            "Invalid NewSymbol for symbol:" + symbol);
                }

                if (getTickets(symbol).size() > 0) {
                    throw new BasketException(
                            symbol + " is executed. You cannot change");
                }
            }

            // A negative user quantity (key "l") is refused.
            Long userQty = (Long) editBSSs[idx].get("l");
            if (userQty != null && userQty < 0) {
                throw new BasketException("Invalid UserQty for symbol " + symbol);

            }
        }//end for each symbol status
    }

    /**
     * This method edit fileds in BasketSymbolStatus instance identified by its symbol value. If a new symbol is set
     * in the list, it will edit the symbol value. If the field is not in the list, it will not edit its value.
     */
    private void editBasketSymbolStatus(EditBSS[] editBSSs) throws BasketException {
        BasketSymbolStatus bss = null;
        String udfName = null;

        boolean isUserGroupChanged = false;
        for (int idx = 0, total = editBSSs.length; idx < total; idx++) {

            // Applies each field of each edit by its first character; unknown keys are skipped.
            // The text built in sb describes the edited fields.
            bss = getSymbol((String) editBSSs[idx].get("a"));

            Iterator iterator = editBSSs[idx].keySet().iterator();
            StringBuffer sb = new StringBuffer("bss edited: ");
            sb.append(bss.toString());
            while (iterator.hasNext()) {
                String field = (String) iterator.next();

                switch (field.charAt(0)) {
                    case 'b':
                        Long sharesOutStanding = (Long) editBSSs[idx].get(field);
                        // Null or negative values of "b" are skipped.
                        if (sharesOutStanding == null || sharesOutStanding < 0) {
                            continue;
                        }
                        // For index baskets "b" is shares outstanding and recomputes that symbol's
                        // shares per basket; for tradeable baskets it is the total quantity; other
                        // types change nothing.
                        if (basketType.equals("2")) {
                            bss.setSharesOutStanding(sharesOutStanding);
                            this.setNoOfSharesPerBasket(bss);
                            sb.append("SharesOutStanding =");
                            sb.append(bss.getSharesOutStanding());
                        } else if (basketType.equals("1") ) {
                            bss.setTotalQuantity(sharesOutStanding);
                            sb.append("TotalShares =");
                            sb.append(bss.getTotalShares());
                        }
                        break;

                    case 'd':
                        bss.setMaxPrice((Double) editBSSs[idx].get(field));
                        sb.append(";maxprice=");
                        sb.append("'");
                        sb.append(bss.getMaxPrice());
                        sb.append("'");
                        break;

                    case 'e':
                        bss.setStrikePrice((Double) editBSSs[idx].get(field));
                        sb.append(";strike=");
                        sb.append(bss.getStrikePrice());

                        break;

                    case 'r':
                        bss.setStrike2((Double) editBSSs[idx].get(field));
                        sb.append(";strike2=");
                        sb.append(bss.getStrike2());

                        break;

                    case 's':
                        bss.setStrike3((Double) editBSSs[idx].get(field));
                        sb.append(";strike3=");
                        sb.append(bss.getStrike3());

                        break;

                    case 'f':
                        bss.setCountry((String) editBSSs[idx].get(field));
                        sb.append(";country=");
                        sb.append("'");
                        sb.append(bss.getCountry());
                        sb.append("'");

                        break;

                    case 'g':
                        bss.setCurrency((String) editBSSs[idx].get(field));
                        sb.append(";currency=");
                        sb.append("'");
                        sb.append(bss.getCurrency());
                        sb.append("'");

                        break;

                    case 'h':
                        bss.setSector((String) editBSSs[idx].get(field));
                        sb.append(";sector=");
                        sb.append("'");
                        sb.append(bss.getSector());
                        sb.append("'");
                        break;

                    case 'i':
                        bss.setIndustry((String) editBSSs[idx].get(field));
                        sb.append(";industry=");
                        sb.append("'");
                        sb.append(bss.getIndustry());
                        sb.append("'");
                        break;

                    case 'j':
                        bss.setWeight((Float) editBSSs[idx].get(field));
                        sb.append(";weight=");
                        sb.append(bss.getWeight());
                        break;

                    case 'l':
                        bss.setUserQty((Long) editBSSs[idx].get(field));
                        sb.append(";userQty=");
                        sb.append(bss.getUserQty());
                        break;

                    case 'm':
                        bss.setUserPrice((Double) editBSSs[idx].get(field));
                        sb.append(";userPrice=");
                        sb.append(bss.getUserPrice());
                        break;

                    case 'n':
                        bss.setUserDest((String) editBSSs[idx].get(field));
                        sb.append(";userDest=");
                        sb.append("'");
                        sb.append(bss.getUserDest());
                        sb.append("'");
                        break;
                    case 'k':
                        bss.setUserGroup((String) editBSSs[idx].get(field));
                        sb.append(";usergroup=");
                        sb.append("'");
                        sb.append(bss.getUserGroup());
                        sb.append("'");
                        // A group change is remembered so the basket's combined group is rebuilt
                        // once, after all edits.
                        isUserGroupChanged = true;
                        break;

                    case 'o':
                        bss.setActionHeld((Boolean) editBSSs[idx].get(field));
                        sb.append(";hold=");
                        sb.append(bss.getActionHeld());
                        sb.append("'");
                        break;

                    case 'c':
                        HashMap udfMap = (HashMap) editBSSs[idx].get(field);
                        Iterator iter1= udfMap.keySet().iterator();
                        while (iter1.hasNext()) {
                            udfName=(String)iter1.next();
                            // "UDF1" and "UDF2" go to their own fields; every other name goes to
                            // the status UDF map.
                            if ("UDF1".equals(udfName)) {
                                bss.setUserDefinedField1((String) udfMap.get(udfName));
                            } else if ("UDF2".equals(udfName)) {
                                bss.setUserDefinedField2((String) udfMap.get(udfName));
                            } else {
                                bss.setUDF(udfName, (String) udfMap.get(udfName));
                            }
                        }//end for
                        sb.append(";udf=");
                        sb.append("'");
                        sb.append(udfMap);
                        sb.append("'");

                        break;

                    case 'p':
                        VwapSymbolData vwapData = (VwapSymbolData) editBSSs[idx].get(field);
                        bss.setVwap(vwapData);
                        sb.append(";vwapSymbolData=");
                        sb.append("'");
                        if (vwapData != null) {
                            sb.append(vwapData.toString());
                        } else {
                            sb.append("null");
                        }
                        sb.append("'");
                        break;

                    case 'q':
                        // A rename moves the status to its new map key and quote registration and
                        // maps its inbound ticket ID to the new symbol.
                        if (editBSSs[idx].isSymbolEdited()) {
                            symbols.remove(bss.getSymbol());
                            QuoteProvider.unregister(bss.getSymbol(), this);
                            bss.setSymbol(editBSSs[idx].getNewSymbol());

                            symbols.put(bss.getSymbol(), bss);
                            QuoteProvider.register(bss, this);
                            if (bss.getInboundTicket() != null) {
                                inboundTicketIdMap.put(bss.getInboundTicket().getID(), bss.getSymbol());
                            }

                            sb.append(";newSymbol=");
                            sb.append("'");
                            sb.append(bss.getSymbol());
                            sb.append("'");
                        }
                        break;
                    default:
                        break;
                }//end switch
            }//while loop
        }//for loop

        //update usergroup if changed
        if (isUserGroupChanged) {
            // Rebuilt only when some group changed.
            updateUserGroup();
        }
    }

    /**
     * Update the userGroup field from the user groups of the symbols: the distinct non-empty groups are sorted and
     * joined into one string.
     */
    private void updateUserGroup() {
        Vector vec = getStatusSymbols();
        String group;
        HashSet set = new HashSet();
        // Collects the distinct non-empty groups of all symbols.
        for (BasketSymbolStatus bss : (Vector<BasketSymbolStatus>) vec) {
            group = bss.getUserGroup();
            if (group != null && group.length() > 0) {
                set.add(group);
            }
        }

        int totalGroups = set.size();
        if (totalGroups > 0) {
            String[] groups = (String[]) set.toArray(new String[totalGroups]);
            // Sorted groups are joined with commas, with " and " before the last. For example A, B
            // and C give "A,B and C", two give "A and B" and one gives "A". With no groups
            // userGroup keeps its previous value.
            Arrays.sort(groups);
            StringBuffer sb = new StringBuffer();
            Iterator iterator = set.iterator();
            for (int m = 0; m < totalGroups; m++) {
                if (m > 0) {//add ',' or ' and ' before except the first group
                    if (m != totalGroups - 1) {//it is not ',' for the last one 
                        sb.append(',');
                    } else {
                        sb.append(" and ");
                    }
                }
                sb.append(groups[m]);
            }//end for

            this.userGroup = sb.toString();
        }//end if totalUserGroups>0
    }

    /**
     * Add an BasketSymbolStatus instance into the basket and notify all the registered listeners.
     * @param bss BasketSymbolStatus
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void addSymbol(BasketSymbolStatus bss, boolean fromMsg) throws BasketException {
        // Single-status form of addSymbols.
        addSymbols(new BasketSymbolStatus[]{bss}, fromMsg);
    }

    /**
     * Remove an BasketSymbolStatus instance from the basket and notify all the registered listeners.
     * @param symbol the symbol to remove.
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void removeSymbol(String symbol, boolean fromMsg) throws BasketException {
        String[] toRemove = new String[]{symbol};

        // Validation runs for both local and message-driven removals.
        this.validateToRemove(toRemove);

        ZConnection conn = ZConnection.getInstance();
        // A shared user's local removal is only sent to the server; the symbol is removed here
        // when the server's message arrives with fromMsg true.
        if (!fromMsg && conn.getUserProfile().isShared()) {
            //shared user just sends the change to the server
            try {
                conn.getClientSideConnection().basketSymbolDeleted(this.id, symbol);
            } catch (Throwable e) {
                Log.error("Basket", "addSymbol(BasketSymbolStatus bss, boolean remote)", e.getMessage());
                throw new BasketException("Error in communicating with server", e);
            }
        } else {
            BasketSymbolStatus bss = getSymbol(symbol);
            // The inbound ticket mapping is dropped together with the symbol.
            if (bss.getInboundTicket() != null) {
                inboundTicketIdMap.remove(bss.getInboundTicket().getID());
            }

            symbols.remove(symbol);

            //if a group is deleted, need to update basket's usergroup
            updateUserGroup();

            BasketEvent e = new BasketEvent(this, bss);
            // Constraint 1 marks a change that started locally; removals from messages leave the
            // constraint unset.
            if (!fromMsg) {
                e.setConstraint(1);
            }

            ArrayList list = this.getBasketListeners();

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((BasketListener) list.get(i)).symbolRemoved(e);
                }
            }
        }
    }

    /**
     * Make sure the symbols in the list can be removed from the basket.
     * @param symbols String a list of symbols
     * @exception BasketException if a symbol doesn't exist, has an inbound order or is executed
     */
    public void validateToRemove(String[] symbols) throws BasketException {

        // Refuses the whole list if any symbol is unknown, has an inbound ticket or has traded.
        boolean index = isIndex();

        BasketSymbolStatus bss = null;
        for (int i = 0, total = symbols.length; i < total; i++) {
            bss = getSymbol(symbols[i]);
            if (bss == null) {
                throw new BasketException(symbols[i] + " doesn't exist in basket:" + getID());
            }

            if (bss.getInboundTicket() != null) {
                throw new BasketException(symbols[i] + " has an inbound order. You can not delete it.");
            } else if (index) {
                // Index symbols count as traded when they have buy or sell shares or any ticket.
                if (bss.getBuyShares() > 0 || bss.getSellShares() > 0 || getTickets(bss.getSymbol()).size() > 0) {
                    throw new BasketException(bss.getSymbol() + " is executed. You can not delete it.");
                }
            } else {
                //if any shares commited or there are tickets in the symbol, you can not remove it
                if (bss.getCommitedShares() > 0 || getTickets(bss.getSymbol()).size() > 0) {
                    throw new BasketException(bss.getSymbol() + " is executed. You can not delete it.");
                }
            }
        }
    }

    /**
     * Make sure the symbols in the list can be added into the basket. The same symbol may not appear more than once.
     * @param symbols a list of symbols
     * @exception BasketException
     */
    public void validateToAdd(BasketSymbolStatus[] symbols) throws BasketException {
        // Checks duplicates against the basket and within the list, inbound ticket sides, and
        // whether inbound tickets are still free.
        Inbox inbox = Inbox.getInstance();

        int inboundOrderCount = 0;
        HashSet set = new HashSet();
        for (int i = 0, total = symbols.length; i < total; i++) {
            if (this.symbols.containsKey(symbols[i].getSymbol())) {
                throw new BasketException(symbols[i].getSymbol() + " exists in basket:" + this.id);
            }

            if (set.contains(symbols[i].getSymbol()) == true) {
                throw new BasketException("Multiple instances of symbol:" + symbols[i].getSymbol() + " in the list");
            } else {
                set.add(symbols[i].getSymbol());
            }

            Ticket inboundTicket = symbols[i].getInboundTicket();
            if (inboundTicket != null) {
                // An inbound ticket must match the basket side; isBuySide throws when the basket
                // side is not set.
                if (this.isBuySide()) {
                    if (!inboundTicket.isBuyOrder()) {
                        throw new BasketException("Can not add a sell order(" + inboundTicket.getID() +
                                ") to a buy basket");
                    }
                } else {
                    if (inboundTicket.isBuyOrder()) {
                        throw new BasketException("Can not add a buy order(" + inboundTicket.getID() +
                                ") to a sell basket");
                    }
                }

                // Non-paper inbound tickets that the Inbox no longer holds are counted as already
                // used.
                if (!OrderData.isPaper(inboundTicket.getSenderCompID())) {
                    if (inbox.containsTicket(inboundTicket.getID()) == false) {
                        inboundOrderCount++;
                    }
                }
            }
        } //end for loop

        //non-paper inbound tickets that the Inbox no longer holds are already used by a basket
        if (inboundOrderCount > 0) {
            // For example if all 3 listed tickets are used the message says the basket already
            // exists; if only 1 is used it reports some[1].
            if (inboundOrderCount == symbols.length) {
                throw new BasketException("Basket is already created of inbound tickets.");
            } else {
                throw new BasketException("Basket is already created of some[" + inboundOrderCount +
                        "] of the inbound tickets.");
            }
        }
    }

    /**
     * Check if the symbol has executed shares or tickets.
     * @param symbol symbol name
     * @return true if the symbol is executed; otherwise false
     */
    public boolean isExecuted(String symbol) {
        // Same traded test as validateToRemove, without the inbound ticket check; an unknown
        // symbol gives false.
        BasketSymbolStatus bss = getSymbol(symbol);
        if (bss != null) {
            if (isIndex()) {
                if (bss.getBuyShares() > 0 || bss.getSellShares() > 0 || getTickets(bss.getSymbol()).size() > 0) {
                    return true;
                }
            } else {
                //if any shares commited or there are tickets in the symbol
                if (bss.getCommitedShares() > 0 || getTickets(bss.getSymbol()).size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Create inbound tickets for the given symbols if this is configured and the basket type is "1".
     * @param bss instances of BasketSymbolStatus
     */
    private void createInboundTickets(BasketSymbolStatus[] bss) throws BasketException {
        PropertyFile propFile = PropertyFile.getInstance();
        // Runs only when the property asks for inbound tickets on load and the basket is
        // tradeable.
        if (propFile.createInboundTicketOnBasketLoad() && this.getBasketType().equals("1")) {
            for (BasketSymbolStatus element : bss) {
                createInboundTicket(element);
            }
        }
    }

    /**
     * Create inbound tickets for all it's symbols
     */
    public void createInboundTickets() throws BasketException {
        PropertyFile propFile = PropertyFile.getInstance();
        // The tradeable check happens in the private overload.
        if (propFile.createInboundTicketOnBasketLoad()) {
            Vector vec = getStatusSymbols();
            BasketSymbolStatus[] bsss = (BasketSymbolStatus[]) vec.toArray(new BasketSymbolStatus[vec.size()]);
            createInboundTickets(bsss);
        }
    }

    /**
     * Create a paper inbound ticket for the BasketSymbolStatus if it has none.
     */
    private void createInboundTicket(BasketSymbolStatus bss) {
        // A status that already has an inbound ticket keeps it.
        if (bss.getInboundTicket() != null) {
            return;
        }
        Ticket ticket = null;
        ZOrder order = null;

        try {
            String targetCompID = "PAPER";
            String orderType = "2";
            // A positive strike price makes the paper order type "2" at that price; otherwise it
            // is type "1" with price 0.
            double price = bss.getStrikePrice();
            if (Double.compare(price, 0.0) <= 0) {
                orderType = "1";
                price = 0;
            }

            String side = bss.getSide();
            // Side "b" is sent as "1" on the paper order.
            if ("b".equals(side)) {
                side = "1";
            }

            order = ZOrder.createOrder(bss.getSymbol(), side, bss.getTotalShares(), orderType, price, "3", 2, "PAPER");

            order.setBasketID(getID());

            //the inbound ticket is a paper order
            order.SenderCompID = targetCompID;
            order.SenderSubID = "";
            order.setDirection(2);
            order.TargetCompID = ZConnection.getInstance().getUserProfile().getCompId();
            order.TargetSubID = ZConnection.getInstance().getUserProfile().getSubId();
            order.TicketID = order.SenderCompID + "." + order.getClOrdID();

            ticket = new Ticket(order);
            ticket.setParent(this);
            bss.setInboundTicket(ticket);
        } catch (Exception e) {
            // Any failure is logged and turned into a BasketException, which stops addSymbols
            // before the symbols are stored.
            Log.logException(5, e);
            throw new BasketException("Couldn't create inbound orders for the basket " + getID());
        }
    }

    /**
     * Add BasketSymbolStatus instances in current basket and notify all the registered listeners.
     * @param bss the symbols to add
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void addSymbols(BasketSymbolStatus[] bss, boolean fromMsg) throws BasketException {
        // Null or empty input does nothing.
        if (bss == null || bss.length == 0) {
            return;
        }

        this.validateToAdd(bss);
        ZConnection conn = ZConnection.getInstance();
        // Local adds create inbound tickets first, even for shared users; a shared user then only
        // forwards the symbols to the server, and they are stored here when the message returns.
        if (!fromMsg) {
            //create inbound tickets if configured
            createInboundTickets(bss);

            if (conn.getUserProfile().isShared()) {
                //shared user just sends the change to the server
                try {
                    conn.getClientSideConnection().basketSymbolAdded(id, bss);

                } catch (Throwable e) {
                    throw new BasketException(e.getMessage(), e);
                }
                return;
            }
        }

        BasketSymbolStatus symbolStatus = null;
        ArrayList list = new ArrayList();

        for (int i = 0; i < bss.length; i++) {
            symbolStatus = bss[i];
            // Each status takes the basket's ID, account, strategy, customer and side, overwriting
            // its own values.
            symbolStatus.setBasketID(this.getID());
            symbolStatus.setBaskets(this);
            symbolStatus.setAccount(this.getAccountNO());
            symbolStatus.setStrategy(this.getStrategy());
            symbolStatus.setCustomer(this.getCustomerName());
            symbolStatus.setSide(this.getSide());

            // An existing status under the same symbol would be replaced; validateToAdd refuses
            // that case.
            symbols.put(symbolStatus.getSymbol(), symbolStatus);

            //map the inbound ticket id to its symbol
            Ticket inboundTicket = symbolStatus.getInboundTicket();
            if (inboundTicket != null) {
                symbolStatus.getInboundTicket().setParent(this);
                inboundTicketIdMap.put(inboundTicket.getID(), symbolStatus.getSymbol());
                list.add(inboundTicket.getID());
            }

            //tell the Inbox about the inbound tickets
            if (list.size() > 0) {
                // The Inbox is told about the inbound ticket IDs collected so far.
                Inbox.getInstance().basketCreated((String[]) list.toArray(new String[0]));
            }
        }

        //update basket's usergroup
        updateUserGroup();

        // Index baskets recompute shares per basket for every symbol.
        if ("2".equals(basketType)) {
            this.setNoOfSharesPerBasket();
        }

        BasketEvent e = new BasketEvent(this, bss);
        // Constraint 1 marks a change that started locally.
        if (!fromMsg) {
            e.setConstraint(1);
        }

        ArrayList listeners = this.getBasketListeners();
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ((BasketListener) listeners.get(i)).symbolAdded(e);
            }
        }
    }

    /**
     * Remove BasketSymbolStatus instances from basket and notify all the registered listeners.
     * @param symbols String[] the symbols to remove.
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void removeSymbols(String[] symbols, boolean fromMsg) throws BasketException {
        // Validates the whole list before removing anything.
        this.validateToRemove(symbols);
        ZConnection conn = ZConnection.getInstance();
        // Shared users only forward a local removal to the server.
        if (!fromMsg && conn.getUserProfile().isShared()) {
            //shared user just sends the change to the server
            try {
                conn.getClientSideConnection().basketSymbolDeleted(this.id, symbols);
            } catch (Throwable e) {
                Log.error("Basket", "addSymbol(BasketSymbolStatus bss, boolean remote)", e.getMessage());
                throw new BasketException("Error in basket server", e);
            }
        } else {

            BasketSymbolStatus[] bss = new BasketSymbolStatus[symbols.length];
            // Removes each status and its inbound ticket mapping, then rebuilds the user group and
            // tells the listeners once for the batch.
            for (int i = 0; i < symbols.length; i++) {
                bss[i] = getSymbol(symbols[i]);
                this.symbols.remove(symbols[i]);

                if (bss[i].getInboundTicket() != null) {
                    inboundTicketIdMap.remove(bss[i].getInboundTicket().getID());
                }
            }

            //if a group is deleted, need to update basket's usergroup
            updateUserGroup();

            BasketEvent e = new BasketEvent(this, bss);
            if (!fromMsg) {
                e.setConstraint(1);
            }

            ArrayList list = this.getBasketListeners();

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((BasketListener) list.get(i)).symbolRemoved(e);
                }
            }
        }
    }

    /**
     * Mark whether the basket positions have been updated.
     */
    public void setPositionsUpdated(boolean bool) {
        positionsUpdated = bool;
    }

    /**
     * Return true if the basket position has been updated.
     */
    public boolean arePositionsUpdated() {
        return positionsUpdated;
    }

    /**
     * Save current basket summary report.
     * @param fileName report file name
     * @exception BasketException
     */

    public void saveSummaryReport(String fileName) throws BasketException {
        // Report for this basket alone.
        saveSummaryReport(fileName, new Basket[]{this});
    }

    /**
     * Save current basket execution report.
     * @param fileName report file name
     * @exception BasketException
     */

    public void saveExecutionReport(String fileName) throws BasketException {
        saveExecutionReport(fileName, new Basket[]{this});
    }

    /**
     * Save baskets summary report.
     * @param fileName report file name
     * @param baskets list of baskets, they must all be the same type.
     * @exception BasketException
     */
    public static void saveSummaryReport(String fileName, Basket[] baskets) throws BasketException {
        // An empty array writes nothing.
        if (baskets.length == 0) {
            return;
        }

        String type = baskets[0].getBasketType();
        // All baskets must share the first basket's type, and an index type switches on the index
        // layout.
        for (int i = 1, total = baskets.length; i < total; i++) {
            if (!type.equals(baskets[i].getBasketType())) {
                throw new BasketException("All baskets must be the same type.");
            }
        }

        String result = ReportWriter.saveSummaryReport(fileName, baskets, type.equals("2"));
        // ReportWriter returns null on success or an error message, which becomes a
        // BasketException.
        if (result != null) {
            throw new BasketException(result);
        }
    }

    /**
     * Save baskets execution report.
     * @param fileName report file name
     * @param baskets list of baskets, they must all be the same type.
     * @exception BasketException
     */
    public static void saveExecutionReport(String fileName, Basket[] baskets) throws BasketException {
        if (baskets.length == 0) {
            return;
        }

        String type = baskets[0].getBasketType();
        for (int i = 1, total = baskets.length; i < total; i++) {
            if (!type.equals(baskets[i].getBasketType())) {
                throw new BasketException("All baskets must be the same type.");
            }
        }

        // Same check for the execution report.
        String result = ReportWriter.saveExecutionReport(fileName, baskets, type.equals("2"));
        if (result != null) {
            throw new BasketException(result);
        }
    }

    /**
     * Create or update one Allocation per symbol, keyed by basket id, symbol and side, with the symbol's average
     * price and executed shares.
     * @return the allocation map
     */
    public HashMap createAllocations() {
        String key = null;
        Allocation a = null;
        BasketSymbolStatus bss = null;

        // Reuses an existing allocation for the key and refreshes its average price and executed
        // shares; allocations of removed symbols stay in the map.
        for (Iterator iterator = symbols.keySet().iterator(); iterator.hasNext();) {
            bss = (BasketSymbolStatus) symbols.get((String) iterator.next());

            key = id + ":" + bss.getSymbol() + ":" + bss.getSide();
            if (allocationMap.containsKey(key)) {
                a = (Allocation) allocationMap.get(key);
            } else {
                a = new ExtendedAllocation(id, bss.getSymbol(), bss.getSide());

                allocationMap.put(key, a);
            }

            a.setAvgPx(bss.getAvgPrice());
            a.setTotalShares(bss.getExecShares());
        }

        return allocationMap;
    }

    /**
     * Get allocations for the basket.
     */
    public HashMap getAllocations() {
        return allocationMap;
    }

	/**
	 * Hydrates the outbound and inbound tickets of this object from the FIX message store.
	 */
	public void hydrate() {
		// Outbound tickets first, then inbound.
		hydrateOutboundTickets();
		hydrateInboundTickets();
	}

	/**
	 * Hydrates internal variables/maps for outbound tickets with Message Store info from FIX store.
	 */
	public void hydrateOutboundTickets() {
		// A FIX message cache setting of 0 turns hydration off.
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		// true selects outbound tickets; the inbound call passes false.
		ZConnection.getInstance().getTradeStore().getTicketMessages(getTickets(), true);
	}

	/**
	 * Hydrates internal variables/maps for inbound tickets with Message Store info from FIX store.
	 */
	public void hydrateInboundTickets() {
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		ZConnection.getInstance().getTradeStore().getTicketMessages(getInboundTicketsAsList(), false);
	}

	/**
	 * Flushes the outbound and inbound tickets of this object.
	 */
	public void flush() {
		flushOutboundTickets();
		flushInboundTickets();
	}

	/**
	 * Flushes each outbound ticket of this object.
	 */
	public void flushOutboundTickets() {
		// Also skipped when the FIX message cache setting is 0.
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		List tickets = getTickets();
		int ticketsLen = tickets.size();
		for (int i = 0; i < ticketsLen; i++) {
			((Ticket) tickets.get(i)).flush();
		}
	}

	/**
	 * Flushes each inbound ticket of this object.
	 */
	public void flushInboundTickets() {
		// Same cache check before flushing inbound tickets.
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		List tickets  = getInboundTicketsAsList();
		int ticketsLen = tickets.size();
		for (int i = 0; i < ticketsLen; i++) {
			((Ticket) tickets.get(i)).flush();
		}
	}

	public Ticket getInboundTicketBySymbol(String symbol) {
		// The symbol must be in the basket, since the status is used without a null check.
		BasketSymbolStatus symbolStatus = getSymbol(symbol);
		return symbolStatus.getInboundTicket();
	}

	public BasketSymbolStatus getSymbolByTicketId(String ticketId) {
		// An unknown ticket ID looks up a null key and gives null.
		return (BasketSymbolStatus)symbols.get(inboundTicketIdMap.get(ticketId));
	}

	/**
	 * Get the inbound ticket for the symbol of the ticket with the given ID.
	 * @param ticketId the ID of the ticket.
	 * @return the Ticket found.
	 */
	public Ticket getInboundTicket(String ticketId) {
		// Finds the child ticket in the ticket store and returns the inbound ticket of its symbol;
		// an unknown ticket gives null.
		Ticket childTicket = ZConnection.getTicketStore().get(ticketId);
		if(childTicket != null) {
			BasketSymbolStatus symbolStatus = getSymbol(childTicket.getSymbol());
			return symbolStatus.getInboundTicket();
		}
		return null;
	}

	/**
	 * Get an array of all the inbound tickets for this Basket.
	 * @return the array of inbound Tickets for this Basket.
	 */
	public Ticket[] getInboundTickets() {
		return (Ticket[])getInboundTicketsAsList().toArray(new Ticket[0]);
	}

	/**
	 * Get a list of all the inbound tickets for this Basket.
	 * @return the List of inbound Tickets for this Basket.
	 */
	public List getInboundTicketsAsList() {
		// Collects inbound tickets in the order of the status copy; statuses without one are
		// skipped.
		ArrayList tickets = new ArrayList();

		Vector symbolStatus = getStatusSymbols();
		int symbolStatusLen = symbolStatus.size();

		for (int i = 0; i < symbolStatusLen; i++) {
			Ticket inboundTicket = ((BasketSymbolStatus)(symbolStatus.get(i))).getInboundTicket();
			if(inboundTicket != null) {
				tickets.add(inboundTicket);
			}
		}
		return (List)tickets;
	}

	/**
	 * Get a String array with child ticket IDs for this Basket.
	 * @return the array of inbound Tickets IDs for this Basket.
	 */
	public String[] getInboundTicketID() {
		// IDs of the inbound tickets, in the same order as getInboundTicketsAsList.
		ArrayList ticketIDs = new ArrayList();

		Vector symbolStatus = getStatusSymbols();
		int symbolStatusLen = symbolStatus.size();

		for (int i = 0; i < symbolStatusLen; i++) {
			Ticket inboundTicket = ((BasketSymbolStatus)(symbolStatus.get(i))).getInboundTicket();
			if(inboundTicket != null) {
				ticketIDs.add(inboundTicket.getID());
			}
		}
		return (String[])ticketIDs.toArray(new String[0]);
	}

	/**
	 * Add an inbound Ticket.
	 * @param ticket the Ticket to add.
	 */
	public void addInboundTicket(Ticket ticket, String symbol) {
		BasketSymbolStatus symbolStatus = getSymbol(symbol);
		// The symbol must be in the basket; the ticket is parented to the basket and mapped by its
		// ID.
		if(symbolStatus == null) {
			throw new BasketException("BasketSymbolStatus doesn't exist for symbol:" + symbol);
		}
		ticket.setParent(this);
		symbolStatus.setInboundTicket(ticket);
		inboundTicketIdMap.put(ticket.getID(), symbol);
	}

	public int getAlgorithmType() {
		return algorithmType;
	}

	public int setAlgorithmType(int algorithmType) {
		// Returns the value it stored.
		this.algorithmType = algorithmType;
		return algorithmType;
	}

	public VwapData getVwap() {
		// Algorithm data is returned as VwapData only when the type is VWAP (1); otherwise null.
		if(algorithmType == ALGORITHM_TYPE.VWAP) {
			return (VwapData)algorithmData;
		}
		return null;
	}

	public void setAlgorithmData(Object algorithmData) {
		this.algorithmData = algorithmData;
	}

	public Object getAlgorithmData() {
		return algorithmData;
	}

	public static void cancel(List basketList) 		throws BasketException {
		// The static list forms without a listener pass the sentinels, which makes them
		// synchronous.
		cancel(basketList, (String[])null, OrderCancel.NO_CANCEL_LISTENER);
	}

	public static void cancel(List basketList, String[] symbols) 		throws BasketException {
		cancel(basketList, symbols, OrderCancel.NO_CANCEL_LISTENER);
	}

	public static void replace(List basketList, ReplaceData replaceData) 	throws BasketException {
		replace(basketList, replaceData, OrderReplace.NO_REPLACE_LISTENER);
	}

	public static void replace(List basketList, String[] symbols, ReplaceData replaceData) 	throws BasketException {
		replace(basketList, symbols, replaceData, OrderReplace.NO_REPLACE_LISTENER);
	}

	/**
	 * Cancel one or more Baskets.
	 * @param basketList the list of Baskets to cancel.
	 * @param cancelListener the listener, if we want to wait for the cancel to complete.
	 */
	public static void cancel(List basketList, ICancelListener cancelListener) 		throws BasketException {
		try {
			// Cancels a list of baskets in one transaction. A real listener makes it asynchronous
			// and queued, and failures are reported to it with the list as source.
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().cancel(
				basketList,
				CancelEventMediator.createInstance(null, cancelListener, basketList, CancelEvent.SourceType.BASKET_LIST),
				Basket.isAsync(cancelListener),
				Basket.isQueued(cancelListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, cancelListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Cancel one or more Baskets.
	  * @param basketList the list of Baskets to cancel.
	  * @param symbols the list of symbols to cancel.
	  * @param cancelListener the listener, if we want to wait for the cancel to complete.
	  */
	public static void cancel(List basketList, String[] symbols, ICancelListener cancelListener) 		throws BasketException {

		try {
			// Same, limited to the listed symbols.
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().cancel(
				basketList,
				symbols,
				CancelEventMediator.createInstance(null, cancelListener, basketList, CancelEvent.SourceType.BASKET_LIST),
				Basket.isAsync(cancelListener),
				Basket.isQueued(cancelListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, cancelListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Replace one or more Baskets.
	  * @param basketList the list of Baskets to replace.
	  * @param replaceData the data used for the replace.
	  * @param replaceListener the listener, if we want to wait for the replace to complete.
	  */
	public static void replace(List basketList, ReplaceData replaceData, IReplaceListener replaceListener) 	throws BasketException {
		try {
			// Replaces across a list of baskets with the same listener rules.
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().replace(
				basketList,
				replaceData,
				ReplaceEventMediator.createInstance(null, replaceListener, basketList, ReplaceEvent.SourceType.BASKET_LIST),
				Basket.isAsync(replaceListener),
				Basket.isQueued(replaceListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, replaceListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Replace one or more Baskets.
	  * @param basketList the list of Baskets to replace.
	  * @param symbols the list of symbols to replace.
	  * @param replaceData the data used for the replace.
	  * @param replaceListener the listener, if we want to wait for the replace to complete.
	  */
	public static void replace(List basketList, String[] symbols, ReplaceData replaceData, IReplaceListener replaceListener) 	throws BasketException {
		try {
			// Same, limited to the listed symbols.
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().replace(
				basketList,
				symbols,
				replaceData,
				ReplaceEventMediator.createInstance(null, replaceListener, basketList, ReplaceEvent.SourceType.BASKET_LIST),
				Basket.isAsync(replaceListener),
				Basket.isQueued(replaceListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, replaceListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	/**
	 * Read Basket object from an InputStream.
	 *
	 * @param stream
	 *                 the stream to read from.
	 * @throws IOException
	 *                 incase could not read from the stream.
	 * @throws ClassNotFoundException
	 *                 incase object class was not found.
	 *
	 */
	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// Default fields are read first; transient fields such as parent and the listener lists
		// come back null.
		stream.defaultReadObject();
		// Strings are interned only when the property file asks for it.
		if (!PropertyFile.getInstance().isInternStrings()) {
			return;
		}

		if (Side != null) {
			Side = Side.intern();
		}
		if (accountDescription != null) {
			accountDescription = accountDescription.intern();
		}
		if (accountNO != null) {
			accountNO = accountNO.intern();
		}
		if (accountShortName != null) {
			accountShortName = accountShortName.intern();
		}
		if (agencyCommValue != null) {
			agencyCommValue = agencyCommValue.intern();
		}
		if (alertAccessCode != null) {
			alertAccessCode = alertAccessCode.intern();
		}
		if (alertID != null) {
			alertID = alertID.intern();
		}
		if (basketType != null) {
			basketType = basketType.intern();
		}
		if (billingType != null) {
			billingType = billingType.intern();
		}
		if (brassShortName != null) {
			brassShortName = brassShortName.intern();
		}
		if (clearingAccount != null) {
			clearingAccount = clearingAccount.intern();
		}
		if (clientDescription != null) {
			clientDescription = clientDescription.intern();
		}
		if (clientShortName != null) {
			clientShortName = clientShortName.intern();
		}
		if (commision != null) {
			commision = commision.intern();
		}
		if (commisionType != null) {
			commisionType = commisionType.intern();
		}
		if (commoditySymbol != null) {
			commoditySymbol = commoditySymbol.intern();
		}
		if (compID != null) {
			compID = compID.intern();
		}
		if (customerName != null) {
			customerName = customerName.intern();
		}
		if (dateLoaded != null) {
			dateLoaded = dateLoaded.intern();
		}
		if (equityMarketAction != null) {
			equityMarketAction = equityMarketAction.intern();
		}
		if (id != null) {
			id = id.intern();
		}
		if (indexLevelCal != null) {
			indexLevelCal = indexLevelCal.intern();
		}
		if (indexSymbol != null) {
			indexSymbol = indexSymbol.intern();
		}
		if (listedCommValue != null) {
			listedCommValue = listedCommValue.intern();
		}
		if (mmCommValue != null) {
			mmCommValue = mmCommValue.intern();
		}
		if (oasysShortName != null) {
			oasysShortName = oasysShortName.intern();
		}
		if (programTradCode != null) {
			programTradCode = programTradCode.intern();
		}
		if (relatedIndex != null) {
			relatedIndex = relatedIndex.intern();
		}
		if (statusString != null) {
			statusString = statusString.intern();
		}
		if (strategy != null) {
			strategy = strategy.intern();
		}
		if (subID != null) {
			subID = subID.intern();
		}
		if (taxId != null) {
			taxId = taxId.intern();
		}
		if (timeLoaded != null) {
			timeLoaded = timeLoaded.intern();
		}
		if (userGroup != null) {
			userGroup = userGroup.intern();
		}
		if (userID != null) {
			userID = userID.intern();
		}
		
		// The UDF and hold listener lists are recreated because the notification code uses them
		// without null checks.
		if(udfListenerList_basket == null) {
			udfListenerList_basket = new ArrayList();
		}
		if(udfListenerList_bss == null) {
			udfListenerList_bss = new ArrayList();
		}
		if(holdListenerList == null) {
			holdListenerList = new ArrayList();
		}
	}

	private static final boolean isAsync(IWaveListener waveListener) {
		// Any listener other than the sentinel, including null, counts as asynchronous.
		return Wave.NO_WAVE_LISTENER != waveListener;
	}

	private static final boolean isAsync(ICancelListener waveListener) {
		return OrderCancel.NO_CANCEL_LISTENER != waveListener;
	}

	private static final boolean isAsync(IReplaceListener waveListener) {
		return OrderReplace.NO_REPLACE_LISTENER != waveListener;
	}

	private static final boolean isQueued(IWaveListener waveListener) {
		// Null is never queued; any listener other than the sentinel is.
		if(waveListener == null) {
			return false;
		}
		return (Wave.NO_WAVE_LISTENER != waveListener) ? true : false;
	}

	private static final boolean isQueued(ICancelListener waveListener) {
		if(waveListener == null) {
			return false;
		}
		return (OrderCancel.NO_CANCEL_LISTENER != waveListener) ? true : false;
	}

	private static final boolean isQueued(IReplaceListener waveListener) {
		if(waveListener == null) {
			return false;
		}
		return (OrderReplace.NO_REPLACE_LISTENER != waveListener) ? true : false;
	}

	public Basket getBasket() {
		// Returns the basket itself.
		return this;
	}

	private Object readResolve() throws ObjectStreamException {
		// The transient wave maps are rebuilt so getWave and execution work after deserialization.
		runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
		pendingWaveMap = Collections.synchronizedMap(new HashMap());
		return this;
	}

	static Class class$(String className) {
		// Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError.
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Forwards transaction events of a wave; on failure records the exception for the wave,
	 * releases the pending wave and notifies the wave listener.
	 */
	class WaveEventMediator implements TransactionListener, Serializable {
		private TransactionListener listener;
		private IWaveListener waveListener;
		private Wave wave;

		/**
		 * Wraps an optional TransactionListener and an optional wave listener for one wave.
		 */
		public WaveEventMediator(Wave wave, TransactionListener listener, IWaveListener waveListener) {
			this.wave = wave;
			this.listener = listener;
			this.waveListener = waveListener;
		}

		public void progressUpdate(TransactionEvent event) {
			// Progress and completion are forwarded only to the wrapped TransactionListener.
			if(listener != null) {
				listener.progressUpdate(event);
			}
		}

		public void operationComplete(TransactionEvent event) {
			if(listener != null) {
				listener.operationComplete(event);
			}
		}

		public void execeptionThrown(TransactionEvent event) {
			// A null event is logged and ignored.
			if(event == null) {
				Log.error("Basket.WaveEventMediator", "exceptionThrown", "TransactionEvent is null.");
				return;
			}
			Throwable exception = event.getException();
			RuntimeException runtimeException = null;
			// The failure is stored as a RuntimeException: runtime exceptions as they are, a
			// checked one wrapped, and a missing one as "Error unknown.".
			if(exception instanceof RuntimeException) {
				runtimeException = (RuntimeException)exception;
			}
			else if(exception == null) {
				runtimeException = new RuntimeException("Error unknown.");
			}
			else {
				runtimeException = new RuntimeException(exception);
			}
			// The exception is stored and the pending entry removed under the pendingWaveMap lock,
			// and waiters are woken, so getWave finds the failure instead of waiting forever.
			synchronized(Basket.this.pendingWaveMap) {
				if(wave != null) {
					String waveId = wave.getID();
					Basket.this.runtimeExceptionMap.put(waveId, runtimeException);
					Basket.this.pendingWaveMap.remove(waveId);
					Basket.this.pendingWaveMap.notifyAll();
				}
				else {
					Log.error("Basket.WaveEventMediator", "exceptionThrown", "Wave is null.");
				}
			}
			// Listeners are told after the lock is released; the wave listener gets the original
			// exception.
			if(listener != null) {
				listener.execeptionThrown(event);
			}
			if(waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
				waveListener.executionFailed(new WaveEvent(Basket.this, wave, event.getException()));
			}
		}
	}

	/**
	 * Forwards transaction events of a wave slice and notifies the wave listener on failure.
	 */
	class WaveSliceEventMediator implements TransactionListener, Serializable {
		private TransactionListener listener;
		private IWaveListener waveListener;
		private Wave wave;
		private Ticket[] tickets;

		/**
		 * Like WaveEventMediator, but for a slice of tickets; it leaves pendingWaveMap and
		 * runtimeExceptionMap alone.
		 */
		public WaveSliceEventMediator(Wave wave, Ticket[] tickets, TransactionListener listener,
				IWaveListener waveListener) {
			this.wave = wave;
			this.tickets = tickets;
			this.listener = listener;
			this.waveListener = waveListener;
		}

		public void progressUpdate(TransactionEvent event) {
			if(listener != null) {
				listener.progressUpdate(event);
			}
		}

		public void operationComplete(TransactionEvent event) {
			if(listener != null) {
				listener.operationComplete(event);
			}
		}

		public void execeptionThrown(TransactionEvent event) {
			if(event == null) {
				Log.error("Basket.WaveSliceEventMediator", "exceptionThrown", "TransactionEvent is null.");
				return;
			}
			if(listener != null) {
				listener.execeptionThrown(event);
			}
			// The failure event names the slice's tickets.
			if(waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
				waveListener.executionFailed(new WaveEvent(Basket.this, wave, tickets, event.getException()));
			}
		}
	}

	/**
	 * Constants used for index trade quantity (BASKETS or DELTAS)
	 */
	public interface QUANTITY_TYPE_INDEX {
		/**
		 * The index is using delta units.
		 */
		public static int DELTAS  = 0;

		/**
		 * The index is using basket units.
		 */
		public static int BASKETS = 1;
	}

	/**
	 * Constants used for saved index rebalance option
	 */
	public interface REBALANCE_OPTION {
		/**
		 * Fields declared in an interface are implicitly static and final.
		 */
		public static int ABSOLUTE = 0,
		REBALANCE_CANCEL_REPLACE = 1,
		REBALANCE_NO_CANCEL_REPLACE = 2;

	}

	/**
	 * Constants used for index weighting price value
	 */
	public interface WEIGHTING_PRICE {

		/**
		 *  The prior close is used for index weightings.
		 */
		public static int PRIOR_CLOSE = 0,
		/**
		 *  The last trade is used for index weightings.
		 */
		LAST = 1,
		/**
		 *  The strike price is used for index weightings.
		 */
		STRIKE_PRICE = 2;
	}

	/**
	 * Constants used for index weighting method.
	 */
	public interface WEIGHTING {

		/**
		 *  Indicates that the index is weighted by cap.
		 */
		public static int CAP = 0,

		/**
		 *  Indicates that the index is weighted by price.
		 */
		PRICE = 1,

		/**
		 *  Indicates that the index is equal weighted.
		 */
		EQUAL = 2,

		/**
		 *  Indicates that the inputted index file is weighted.
		 */
		IN_FILE_WEIGHT = 3,

		/**
		 *  Indicates that the inputted index file has actual shares.
		 */
		IN_FILE_SHARES = 4; }

	/**
	 * Constants used for index cash limit type
	 */
	public interface CASH_LIMIT_TYPE {
		/**
		 * checkCashLimit treats 1 as executed plus leaves value and any other value as executed
		 * value only.
		 */
		public static int EXEC_MV = 0,
		EXEC_LEAVES_MV = 1;
	}

	/**
	 * Listing codes kept in each symbol status; parameter set i of WaveData applies to listing i.
	 */
	public interface LISTING_INFO {
		public static int LISTED = 0,
		OTC = 1,
		FOREIGN = 2;
	}

	/**
	 * The status of the basket.
	 */
	public interface STATUS {
		/**
		 * getStatus reports the highest of these numbers among the symbols.
		 */
		public static int NEW = 0,
		NOLEAVES = 1,
		LEAVES = 2,
		UNACKNOWLEDGED = 3;
	}

	/**
	 * The possible constraints supported by this system.
	 */
	public interface CONSTRAINT {
		/**
		 * setConstraint(1) in the edit and add paths is SAVEON.
		 */
		public static int SAVEON = 1,
		SAVEOFF = 2;
	}

	/**
	 * Constants used for basket types
	 */
	public interface BASKET_TYPE {
		/**
		 * The basket stores these numbers as text in basketType.
		 */
		public static int TRADEABLE = 1,
		INDEX = 2,
		NONTRADEABLE = 3,
		POSITION = 4;
	}

	/**
	 * Constants used for commission type
	 */
	public interface COMM_TYPE {
		public static final String PER_SHARE = "1",
		PERCENTAGE = "2",
		ABSOLUTE = "3";
	}

	/**
	 * Basket sides
	 */
	public interface SIDE {
		/**
		 * findSingleTickerBasket also matches sides "3", "4" and "6", which are not listed here.
		 */
		public static final String BUY = "1",
		SELL = "2",
		BUY_TO_COVER = "b",
		SELL_SHORT = "5";
	}

  /**
   * Values used by setListedCommType; the agency and market-maker interfaces below use the same
   * numbers.
   */
  public interface LISTED_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  /**
   * Values used by setListedCommType2 and its COMM or MUD text.
   */
  public interface LISTED_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }

  public interface AGENCY_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  public interface AGENCY_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }

  public interface MM_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  public interface MM_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }

  /**
   * Interfaces for the possible equity market action values.
   */
  public interface EQUITY_MARKET_ACTION
  {
    public static String NONE = "";
    public static String ESTABLISHING = "Establishing";
    public static String LIQUIDATING = "Liquidating";
  }

	/**
	 * Interfaces for billing output type.
	 */
	public interface BILLING_TYPE {
  	public static String NET_TRADE = "Net Trade";
  	public static String AGENCY = "Agency";
  	public static String SEPERATE = "Seperate";
	}

  /**
   * "No" and "Yes" map to these through setOasys(String).
   */
  public interface OASYS
  {
    public static int NO = 0;
    public static int YES = 1;
  }

  public interface GLOBAL_OASYS
  {
    public static int NO = 0;
    public static int YES = 1;
  }

  public interface SEC_FEES
  {
    public static int NO = 0;
    public static int YES = 1;
  }

  /**
   * createBasket checks algorithm data by these numbers: 1 needs VwapData, 2 a String, 3 anything.
   */
  public interface ALGORITHM_TYPE
  {
	/**
	 * Not an algorithmic trade.
	 */
	public static int NONE = 0,
	/**
	 * VWAP algorithm.
	 */
	VWAP = 1,
	/**
	 * Pair trade.
	 */
	PAIR = 2,
	/**
	 * From user input.
	 */
	USER = 3;
  }

}

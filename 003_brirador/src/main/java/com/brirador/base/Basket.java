package com.brirador.base;

import com.brirador.basketserver.Command;
import com.brirador.neuron.algorithm.vwap.VwapData;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IBlotterData;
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

public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {

    /**
     * Unlike the symbol and wave maps, this map is not wrapped for synchronized access.
     */
    private HashMap udfMap = new HashMap();
    protected String id = "";
	protected String userID = "";
    protected String compID = "";
    protected String subID = "";
	/**
	 * Insertion order of waves is kept, and access goes through a synchronized wrapper.
	 */
	protected Map wavesMap = Collections.synchronizedMap(new LinkedHashMap());
    protected transient Map runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
	protected transient Map pendingWaveMap = Collections.synchronizedMap(new HashMap());
    protected Map symbols = Collections.synchronizedMap(new HashMap());
    
    protected transient IBlotterData parent;

    protected transient ATableModel tableModel;
    
    protected String Side = "";
    
    public String customerName = "";
    public String strategy = "";
    public String accountNO = "";
    public String relatedIndex = "";
    
    public String dateLoaded = "";
    public String timeLoaded = "";
    
    private boolean actionHeld = false;
    private transient IBlotterDataChangeListener iBlotter;    
	private String basketType = "";
	
	private int decimals = 0;
	
	private String commision = "";
	private String commisionType = "";
	private String billingType = "";
	private String programTradCode	= "";
	private String equityMarketAction = "";
	private String indexLevelCal = "";
	private long   cashLimit  = -1;
	private   int  cashLimitType = 1;
	private boolean unsolicited = false;
	private boolean agency = false;
	
	private String taxId;
	
	private boolean showFlag = true;
	
	private transient List udfListenerList_basket;
	private transient List udfListenerList_bss;
	
	private transient List holdListenerList;
	
	protected Map inboundTicketIdMap = Collections.synchronizedMap(new HashMap());
	
	private int weightingIndex;
	private int weightingPrIndex;
	
	private int deltas = 1;
	private String indexSymbol = "";
	private String commoditySymbol = "";
	private double divisor = 1.0;
	private double openingPosition = 0.0;
	private double fairValue = 0.0;

	private Quote relIndexquote = new Quote();
	private Quote indexQuote = new Quote();
	private Quote commodityQuote = new Quote();
	
	private boolean positionsUpdated = false;    
    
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

	private HashMap level2Quotes = new HashMap();
	
	private String statusString = "";
	
	private HashMap allocationMap = new HashMap();
	
	/**
	 * Basket type "2" marks an index basket; createBasket sets it from the int argument.
	 */
	public boolean isIndex() {
		return "2".equals(this.basketType);		
	}

    /**
     * A missing key yields an empty string, never null.
     */
    public String getUDF(String key) {
        String value = (String)udfMap.get(key);
        if(value != null)
            return value;
        else
            return "";
    }
    
    /**
     * Notifies UDF listeners. setAllUDFs below does not notify them.
     */
    public void setUDF(String key, String value) {
        this.udfMap.put(key, value);
        this.fireUDFChanged(this, key);
    }
    
    public void setAllUDFs(HashMap list) {
        this.udfMap.putAll(list);   
    }

    /**
     * Returns the live map, so callers' changes affect this basket directly and no listener is
     * notified.
     */
    public HashMap getAllUDFs() {
        return this.udfMap;
    }
    
    /**
     * The UDF change is deferred until execute. The value is cast to String only then, so a
     * non-String value fails at execution, not here.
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
	 * Only "No", in any case, maps to 0. Any other text, including null, maps to 1.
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

	/**
	 * Any value other than 0 reads as "Yes", so an int setter value such as 2 still shows "Yes".
	 */
	public String getOasysAsString() {
		switch(oasys){
			case 0:
			  return "No";
			default: return "Yes"; 
		}
	}	

	public void setGlobalOasys(int n) {
		this.globalOasys = n;
	}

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

	/**
	 * Only "CPS", in any case, maps to 0. Everything else, null included, maps to 1.
	 */
	public void setListedCommType(String type) {
		if("CPS".equalsIgnoreCase(type)){
			this.listedCommType = 0;
		}else{
			this.listedCommType = 1;
		}
	}

	public int getListedCommType() {
		return this.listedCommType;
	}

	/**
	 * Only 1 reads as "BPS". Any other stored int, including values set through the int setter,
	 * reads as "CPS".
	 */
	public String getListedCommTypeAsString() {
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

	/**
	 * Only "COMM", in any case, maps to 0. Everything else maps to 1.
	 */
	public void setListedCommType2(String type) {
		if("COMM".equalsIgnoreCase(type)){
			this.listedCommType2 = 0;
		}else{
			this.listedCommType2 = 1;
		}
	}

	public int getListedCommType2() {
		return this.listedCommType2;
	}

	/**
	 * Only 0 reads as "COMM". Every other value reads as "MUD".
	 */
	public String getListedCommType2AsString() {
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
		// The load time is set when the basket is built, before any listener lists exist.
		setTimeField();
        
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
			// Index baskets always use side "1" and basket type 2.
			return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
					       divisor, deltas, "", "", "", 0, null);
	  }      
	  
    public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] syms,
                                            String customerName, String accountNO, String strategy, 
                                            double divisor, int deltas, String indexSymbol, String commoditySymbol, String relatedIndex) throws BasketException
  	  {
  	   return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
  		       divisor, deltas, indexSymbol, commoditySymbol, relatedIndex, 0, null);
	  }
	  
  	public static Basket createTradeableBasket(String basketID, BasketSymbolStatus[] syms,
                                               String customerName, String accountNO, String strategy, 
                                               String side) throws BasketException
  	{
  		// Divisor and deltas are 0 here, which createBasket accepts only because type 1 skips
  		// those checks.
  		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, side, 1,
  			       0, 0, "", "", "", 0, null);
	  } 
	
  	public static Basket createTradeableBasket(String basketID, BasketSymbolStatus[] syms,
                                                String customerName, String accountNO, String strategy, 
                                                String side, int algotype, Object algoData) throws BasketException
    {
   		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, side, 1,
   			       0, 0, "", "", "", algotype, algoData);
	}  
	
	public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] syms,
                                               String customerName, String accountNO, String strategy, 
                                               double divisor, int deltas, int algotype, Object algoData) throws BasketException
    {
   		return Basket.createBasket(basketID, syms, customerName, accountNO, strategy, "1", 2,
   			       divisor, deltas, "", "", "", algotype, algoData);
	}
	
  	/**
  	 * Validates in a fixed order and throws BasketException on the first failure. Checks run
  	 * before any lookup or save, so a rejected request leaves the basket store unchanged. Once a
  	 * basket passes, the result of BasketLoader.save is returned.
  	 */
  	private static Basket createBasket(String basketID, BasketSymbolStatus[] syms,
                                      String customerName, String accountNO, String strategy, 
                                      String side, int basketType, double divisor, int deltas, String indexSymbol, String commoditySymbol, String relatedIndex, int algotype, Object algoData)
                                      throws BasketException
      {
  		ZConnection zc = ZConnection.getInstance();
  
  		// A null ID passes this length check and is rejected further down.
  		if (basketID != null && basketID.length() > 50) 	
             throw new BasketException("Length of basket name cannot exceed 50 characters.");
  
    	// Only 1 (tradeable) and 2 (index) are accepted. Divisor and deltas are checked only for
    	// index baskets, so tradeable callers may pass 0 for both.
    	if (basketType != 2 && basketType != 1) 
            throw new BasketException("Invalid parameter basketType: " + basketType);
            
        	
        if (basketType == 2) {
        	if (divisor <= 0.0) 
              throw new BasketException("Invalid parameter divisor for index basket: " + divisor);
            
            if (deltas <= 0) 
              throw new BasketException("Invalid parameter deltas for index basket: " + deltas);
        }
              
        // Empty or null customer, strategy and account become a single space before they are
        // copied onto every symbol.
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
        
        Basket basket = new Basket();
        basket.setID(basketID);
    	basket.setSide(side);
    	basket.setCustomerName(customerName);
    	basket.setAccountNO(accountNO);
    	basket.setStrategy(strategy);
        basket.setUserID(zc.getUserProfile().getSubId());
        basket.setCompID(zc.getUserProfile().getCompId());
        basket.setSubID(zc.getUserProfile().getSubId());
        basket.setBasketType(basketType + "");
        basket.setAlgorithmType(algotype);
        // Type 1 needs a non-null VwapData and type 2 a non-null String; a wrong class becomes a
        // BasketException. Type 3 stores whatever was passed, even null. Any other type stores no
        // algorithm data.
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
        

        // Runs after setID, which upper-cases the ID, so "abc" and "ABC" clash with each other
        // here.
        if (ZConnection.getBasketStore().containsKey(basket.getID()))
           throw new BasketException("Basket: " + basketID + " exists. Set another name" );

        if (basket.getBasketType().equals("2")) {
        	basket.setIndexSymbol(indexSymbol);
        	basket.setCommoditySymbol(commoditySymbol);
        	basket.setRelatedIndex(relatedIndex);
        }
        
        Set symbols = new HashSet();
        
        // Each status object is stamped with the basket's ID, customer, account, strategy and side
        // before its symbol is checked. A later failure therefore still leaves the caller's
        // earlier array entries modified.
        for (int i = 0; i < syms.length; i++) {
        	BasketSymbolStatus tmp = syms[i]; 
            if (tmp == null) {
            	throw new BasketException("null BasketSymbolStatus object passed in as argument.");
            }
            
            tmp.setBasketID(basket.getID());
            tmp.setCustomer(basket.getCustomerName());
            tmp.setAccount(basket.getAccountNO());
            tmp.setStrategy(basket.getStrategy());
            tmp.setSide(basket.getSide());
            
        	if (tmp.getSymbol().length() > 0 && !" ".equals(tmp.getSymbol())) {
            	
            	String symb = tmp.getSymbol();
            	String formattedSymbol = Fields.formatTicker(symb);
            	
            	// Duplicates are compared after formatting, so two spellings that format to the
            	// same ticker are rejected. This check runs before validateTicker.
            	if (symbols.contains(formattedSymbol)) {
            		throw new BasketException("Repeated symbol: " + symb);
            	}
            	else {
            		symbols.add(formattedSymbol);
            	}
            	
                if (!Fields.validateTicker(symb))
                {
                   throw new BasketException(symb + " is not a valid ticker.");
                } else tmp.setSymbol(formattedSymbol);
             		
            	// Index members need a positive outstanding share count and get weighting index 0.
            	// Divisor and deltas are set on the basket once per symbol, with the same values
            	// each time.
            	if (basket.getBasketType().equals("2")) {
            		if (tmp.getSharesOutStanding() <= 0)
              			throw new RuntimeException("Invalid Order Qty for Symbol: " + tmp.getSymbol());
                   basket.setDivisor(divisor);
              			basket.setDeltaNumbers(deltas);
              		tmp.setWeightingIndex(0);
            	} else {
              			// Only zero is rejected for tradeable members. A negative total passes
              			// this check.
              			if (tmp.getTotalShares() == 0)
                    throw new BasketException("Invalid Order Qty for Symbol: " + tmp.getSymbol());
            	}
              
            } else {
            	// An empty or single-space symbol ends creation with a RuntimeException, not a
            	// BasketException.
            	throw new RuntimeException(tmp.getSymbol() + " is not a valid ticker.");
        	}
        }
        
        basket.addSymbols(syms, true);
        
        Object bdoc = null;
       
         return BasketLoader.save(basket);
     }

    public Basket(IBlotterData parent, String key)
	{
	    this();
		
        this.parent = parent;
		
		// Upper-cased to match setID, so IDs compare the same whichever path created the basket. A
		// null key throws here.
		this.id = key.toUpperCase();
    }
	 
	public Basket(IBlotterData parent, int type, String side)
	{	
		this();
        
	     this.parent = parent;
	    this.id = id.toUpperCase();
		 // Assigns the side directly. This skips setSide's sent-shares check and does not pass the
		 // side on to symbols.
		 Side = side;
	}

    public String getKey() {
    	return id;
    }
	 
	public String getID() {
		 return id;
	}
	 
	/**
	 * IDs are always kept upper-case. The store lookup in createBasket relies on this.
	 */
	public void setID( String id) {
	   this.id=id.toUpperCase();
	}
	 
    public String getUserID() {
    	return userID;
    }
	
    public void setUserID( String id) {
    	userID = id;    	
    }
    
	/**
	 * The held flag is copied into every symbol before any hold listener runs, so listeners see
	 * symbols that already match the basket.
	 */
	public void setState(boolean state) {
		this.actionHeld = state;
		changeSymbolState();
		// The size is read once. A listener added during notification is not called in this pass.
		int holdListenerListSize = holdListenerList.size();

		for(int i=0; i< holdListenerListSize; i++) {
			((HoldListener) holdListenerList.get(i)).holdModified(this);	
        }

	}
	
	private void changeSymbolState() {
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
    
	 /**
	  * Throws rather than guessing when the side is null or empty.
	  */
	 public boolean isBuySide()  throws BasketException {
		  if (Side == null || Side.length() == 0)
			throw new BasketException("Side not set");
		  else
			return Fields.isBuySide(Side); 
	 }
	 
	 public String getSide(){
		 return Side; 
	 }
	 	
	 /**
	  * Setting the same side again is a no-op, even after orders are sent. A different side is
	  * refused once any shares are sent, and is otherwise passed on to every symbol.
	  */
	 public void setSide(String side) throws BasketException {
	 	
		if (Side.equals(side))
		   return;
		   
	   	if (this.getSentShares() != 0)
        	throw new BasketException("Cannot change side of basket with orders");
	  
	   	this.Side = side;
        	   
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
		return symbols.size();
	}

	  
	/**
	 * Get all symbol names for the basket
	 */
	public String[] getAllSymbolNames() {
	    		  
		// Returns null, not an empty array, when there is no symbol status list. Names follow the
		// order of getStatusSymbols.
		String[] syms = null;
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
		 return (BasketSymbolStatus)symbols.get(symbol);
	 }

	  
	/**
	 * Get the number of unfilled symbols in the basket
	 */
	public int getUnfilledSymbols() {
		int unfilledSymCount = 0;
		Vector symbolList = this.getStatusSymbols();

		if (symbolList != null) {
			for (int i = 0; i < symbolList.size(); i++) {
				BasketSymbolStatus tmp = (BasketSymbolStatus)symbolList.get(i);

				// Counts only symbols with shares still left. Zero or negative leaves are treated
				// as done.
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
		
		// Null or empty input is ignored, and the previous related index is kept.
		if ((relatedIndex != null) && !relatedIndex.equals("")) {	
			// The preference is applied first, so registration and the quote lookup both use the
			// adjusted symbol, not the raw input.
			this.relatedIndex = SymbolPreferences.applyPreference(relatedIndex);

			QuoteProvider.registerRelatedIndex(this);
			Quote quote=QuoteProvider.getQuote(this.relatedIndex);
			setRelatedIndexQuote(quote);
		}    
	}	
}

/*
 * Tracks one wave of orders sent from a basket. It keeps the wave's tickets in a list and one
 * WaveSymbolStatus per symbol in a map keyed by symbol, and its totals sum those statuses.
 * Execute, cancel and replace requests go to the ZConnection transaction manager. Execution
 * reports come back through update() or updateParent(), which adjust the symbol status and then
 * pass the report on to the parent basket. Edits to shares are either forwarded to the
 * shared-profile server connection or applied here, where they also adjust the basket's symbols
 * and are saved through the trade store. Failures reach a caller either as a thrown WaveException
 * or through the caller's listener.
 */
package com.brirador.base;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.WaveTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.WaveNode;
import com.brirador.neuron.orders.SideValidator;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Fields;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;


/**
 * The parent is cast to Basket wherever basket data is needed, so any parent given to a wave must
 * be a Basket.
 */
public class Wave implements IBlotterData, IData, IPTSData, Cloneable, SymbolContainer {
	
    /**
     * Side codes are compared as strings; getSide falls back to BUY ("1") when it has nothing
     * better.
     */
    public static interface SIDE {
    	public static final String
        BUY 				= "1",
        SELL 				= "2",
        BUY_MINUS 			= "3",
        SELL_PLUS 			= "4",
        SELL_SHORT 			= "5",
        SELL_SHORT_EXEMPT 	= "6";
    }

    public static interface PRICE_TYPE {
    	public static final int BID          = 0;
    	public static final int ASK 		  = 1;
    	public static final int LAST         = 2;
    	public static final int MID_MARKET 	  = 3;
    	public static final int PRIOR_CLOSE  = 4;
    	public static final int STRIKE       = 5;
    }

    public static interface BASKET_PERCENT {
    	public static final int PERCENT 				= 0;
    	public static final int PERCENT_BRING_TO        = 1;
    	public static final int QUANTITY                = 2;
    }    

    public static interface PERCENT_OF {
    	public static final int ORIGINAL 	 = 0;
    	public static final int OPEN         = 1;
    	public static final int LEAVES       = 2;
    	public static final int EXECUTED     = 3;
    	public static final int SENT         = 4;
    }    

    public static interface ROUND {
    	public static final int ROUND_NEAR 	 = 0;
    	public static final int ROUND_UP   	 = 1;
    	public static final int ROUND_DOWN 	 = 2;
        public static final int ODD_LOTS 	 = 3;
    }

    /**
     * With AUTO_RELEASE_SHARES_ON, cancels and replaces that change quantity also change the
     * symbol's total shares (see updateBasketWSS and updateIndexWSS); with OFF, only committed
     * shares move. edit(EditWave) accepts only these two values.
     */
    public static interface WAVE_TYPE {
    	public static final int AUTO_RELEASE_SHARES_ON   = 1;
    	public static final int AUTO_RELEASE_SHARES_OFF  = 2;
    }
        
    /**
     * Sentinel that means "no caller listener". It is compared by identity: with it, calls run
     * synchronously and failures are thrown as WaveException instead of being reported to a
     * listener.
     */
    static final IWaveListener NO_WAVE_LISTENER = new IWaveListener() { 
        @Override
        public void executionStarted(WaveEvent e) { }
        @Override
        public void executionCompleted(WaveEvent e) { }
        @Override
        public void executionFailed(WaveEvent e) { }
    };

	protected String			id;
	/**
	 * Wrapped as synchronized because fills and user actions can reach the wave from different
	 * threads; copies are handed out through getMessages so callers do not iterate the live list.
	 */
	protected List            tickets = Collections.synchronizedList(new ArrayList());
	/**
	 * Keyed by the symbol string of each WaveSymbolStatus. Iterating its views needs a lock on the
	 * map itself, which getStatusSymbols and releaseShares hold.
	 */
	protected Map 			  waveSymbols = Collections.synchronizedMap(new HashMap()); 

	/**
	 * Not serialized, so a deserialized wave has no parent until setParent is called; basket
	 * lookups and update forwarding depend on it.
	 */
	protected transient IBlotterData  parent;
	protected transient WaveTableModel tableModel;
	protected Vector tVector;
	transient AbstractAlgorithm     iAlgorithm;

	/**
	 * An empty string means the side is not known yet; getSide fills it in from the first ticket.
	 */
	protected String			side="";
	protected String 			dateSent;
	protected String 			timeSent;

	/**
	 * Holds the status most recently refreshed by updateWave; many methods declare a local of the
	 * same name, which hides this field.
	 */
	private  WaveSymbolStatus 		wss;
	protected String 				basketID = null;
	private  double 				noOfBaskets = 0;
	private  int                    noOfDeltas = 0;
	private  double 				sentIndexBid = 0;
	private  double 				sentIndexAsk = 0;
	private  double                 userIndexLevelFill = 0;
	private  double                 expIndexLevelFill = 0;
	/**
	 * Chooses whether index-basket share changes go to the basket symbol's buy shares or sell
	 * shares.
	 */
	private  boolean                buyWave;
    private  String 				basketType = "";
    private	 int 					indexRebalanceOption = -1;
    /**
     * Set by execute(ZOrder[]) and notified with executionCompleted whenever tickets are added.
     */
    private  transient IWaveListener waveListener;
    private  transient ICreateWaveParameters replaceParameters;
    
    private  int          			waveType = WAVE_TYPE.AUTO_RELEASE_SHARES_ON;

    private  Quote 					relIndexquote = new Quote();
    /**
     * The highest status among the wave's symbols, kept up to date by updateStatus; statusString
     * is its display text.
     */
    private	 int 					status = 0;
    private	 String					statusString = ColumnSpecs.getStatus(status);
	/**
	 * Leaves parent, basket data and send time unset; the caller must supply them.
	 */
	public Wave() {}

	public Wave(String id){
		this.id = id;
	}

    public Wave(IBlotterData parent, String id) {
    	this(parent, id, WAVE_TYPE.AUTO_RELEASE_SHARES_ON);
    }
	/**
	 * Records the current date and time as the send time and copies basket type and basket ID from
	 * the parent, which must be a Basket when it is not null.
	 */
	public Wave(IBlotterData parent, String id, int waveType) {
		this.parent = parent;
		this.id     = id;
		this.waveType = waveType;
	    setTimeField();
	    
	    if(parent != null){
	    	Basket basket = ((Basket)parent);
	    	basketType  = basket.getBasketType();
	    	basketID    = basket.getID();
	    }
	}

	public String getID() {
		return id;
	}

	public String getBasketID() {
		return basketID;
	}

	public int getNumTickets() {
		return tickets.size();
	}

    public int getTotalSymbols() {
        return waveSymbols.size();
    }

	/**
	 * Uses the first source that gives an answer: the cached side, the first ticket's side (which
	 * is then cached), the basket's side for basket type "1", and otherwise "1". The basket
	 * fallback is not cached, so it is looked up again on each call.
	 */
	public String getSide() {

		if(!side.equals(""))
			return side;

		if(!tickets.isEmpty()){
	      	side = ((Ticket)tickets.get(0)).getSide();
		      return(side);
		} else {
			Basket basket = getBasket();

	        if(basket.getBasketType().equals("1")) 
	            return basket.getSide();
	        else
	            return "1";
		}
	}

	/**
	 * Names come out in map order, not sorted. getStatusSymbols always returns a vector, so the
	 * array is never null.
	 */
	public String[] getAllSymbolNames() {
		String [] symbol=null;
		Vector v=getStatusSymbols();
		if(v!=null) {
	        symbol= new String[v.size()];
			for(int i=0;i<v.size();i++)
			{
			    symbol[i]=((WaveSymbolStatus)v.get(i)).getSymbol();
			}
		}
		return symbol;
		
	}
	/**
	 * Sums the order quantities of the tickets sent so far. This differs from getTotalShares,
	 * which sums the per-symbol totals the wave is meant to trade.
	 */
	public long getGenShs() {
		if(tickets.isEmpty())
			return 0;
    	long orderQty = 0;

    	for(int i = 0 ; i < tickets.size() ; i ++) {
    		Ticket om = (Ticket)tickets.get(i);
	        orderQty += om.getOrderQty();
    	}
		return(orderQty);
	}

    /**
     * This and the sums below work the same way: take a snapshot from getStatusSymbols and add up
     * one figure from each symbol status, so an empty wave gives 0.
     */
    public double getExpectedPL() {
    	double expectedPL = 0;
    	Vector wssVector = getStatusSymbols();

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++)
    			expectedPL += ((WaveSymbolStatus)wssVector.get(i)).getExpectedPL();

    	return expectedPL;
    }

    public double getExecutedPL() {
    	double executedPL = 0;
    	Vector wssVector = getStatusSymbols();

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++)
    			executedPL += ((WaveSymbolStatus)wssVector.get(i)).getExecutedPL();

    	return executedPL;
    }

	public long getTotalShares() {
    	Vector wssVector = getStatusSymbols();   	long shares = 0;
   	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			shares += ((WaveSymbolStatus)wssVector.get(i)).getTotalShares();

    	return shares;
    }
    
    public long getOpenShares() {
    	Vector wssVector 	 = getStatusSymbols();
    	long   openShares = 0;
    	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			openShares += ((WaveSymbolStatus)wssVector.get(i)).getOpenShares();
    	
    	return openShares;
    }
    
    public double getOpenMV() {
    	Vector wssVector 	   = getStatusSymbols();
    	double openMV = 0;
    	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			openMV += ((WaveSymbolStatus)wssVector.get(i)).getOpenMV();
    	
    	return openMV;
    }
    
    public long getCommitedShares() {
    	Vector wssVector = getStatusSymbols();
    	long   committedShares = 0;
   	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			committedShares += ((WaveSymbolStatus)wssVector.get(i)).getCommitedShares();

    	return committedShares;
    }

    public long getExecShares() {
    	Vector wssVector  		= getStatusSymbols();
    	long   execShares = 0;
    	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			execShares += ((WaveSymbolStatus)wssVector.get(i)).getExecShares();

    	return execShares;
    }

    public double getExecMarketValue() {
    	Vector wssVector    = getStatusSymbols();   	
    	double execMarketValue = 0;
    	
    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			execMarketValue += ((WaveSymbolStatus)wssVector.get(i)).getExecMV();

    	return execMarketValue;
    }

    public double getExpectedValue() {
    	Vector wssVector 	    = getStatusSymbols();   	
    	double expectedValue = 0;

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    			expectedValue += ((WaveSymbolStatus)wssVector.get(i)).getExpectedValue();

    	return expectedValue;
    }

    /**
     * Returns null for a symbol that is not in the wave.
     */
    public WaveSymbolStatus getWaveSymbolStatus(String symbol) {
    	if(waveSymbols.containsKey(symbol))
    		return (WaveSymbolStatus)waveSymbols.get(symbol);

    	return null;
    }

    public long getLeavesSh() {
    	Vector wssVector 	 = getStatusSymbols();
    	long   leavesShares = 0;

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) 
    		leavesShares += ((WaveSymbolStatus)wssVector.get(i)).getLeavesShares();

    	return leavesShares;
    }

    
    /**
     * Each unknown symbol adds a null entry, so the list always has as many entries as the input
     * array, and each entry sits at the same index as its symbol.
     */
    public ArrayList getSymbols(String []symbolsArray) {
    	
        int lengthSymbols=symbolsArray.length;
        ArrayList matchedStatusSymbols=new ArrayList();
        for(int i=0;i<lengthSymbols;i++){
            matchedStatusSymbols.add(waveSymbols.get(symbolsArray[i]));
        }
    	
    	return matchedStatusSymbols;
    }
    
    /**
     * Linear scan over the snapshot; returns 0 both for a symbol with no leaves and for a symbol
     * not in the wave.
     */
    public long getLeavesSh(String symbol) {
    	Vector wssVector 	= getStatusSymbols();

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++) {
    			WaveSymbolStatus wss = (WaveSymbolStatus)wssVector.get(i);
    			if(wss.getSymbol().equals(symbol))
    				return(wss.getLeavesShares());
    		}

    	return 0;
    }

    // The same values under the names the blotters and order panels use
    public double getTotalQuantity() {
        return getTotalShares();
    }

    public double getLeavesQuantity() {
        return getLeavesSh();
    }

    public double getLeavesQuantity(String symbol) {
        return getLeavesSh(symbol);
    }

    /**
     * Whether cancels and replaces may be sent for the wave: its basket is not held, and not all
     * of the wave's symbols are held in the basket.
     */
    public boolean isActionAllowed() {
        Basket basket = getBasket();
        // A wave with no basket has nothing that could hold it, so actions are allowed.
        if (basket == null) {
            return true;
        }
        if (basket.isActionHeld()) {
            return false;
        }
        Vector statusSymbols = getStatusSymbols();
        if (statusSymbols == null || statusSymbols.size() == 0) {
            return true;
        }
        // Returns true at the first symbol that is missing from the basket or not held; false only
        // when every symbol in the wave is held.
        for (int i = 0; i < statusSymbols.size(); i++) {
            BasketSymbolStatus bss = basket.getSymbol(((WaveSymbolStatus) statusSymbols.get(i)).getSymbol());
            if (bss == null || !bss.getActionHeld()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameters of the last quick replace edit on this wave, kept for the blotter only.
     */
    public ICreateWaveParameters getReplaceParameters() {
        return replaceParameters;
    }

    public void setReplaceParameters(ICreateWaveParameters replaceParameters) {
        this.replaceParameters = replaceParameters;
    }

    /**
     * Counts symbols whose leaves are above zero; fully filled or fully cancelled symbols are not
     * counted.
     */
    public int getUnfilledSymbols() {
    	Vector wssVector 	    = getStatusSymbols();
    	int unfilledSymbols = 0;

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++)  
    			if(((WaveSymbolStatus)wssVector.get(i)).getLeavesShares() > 0)
    				unfilledSymbols++;

    	return unfilledSymbols;
    }

    public double getLeavesMarketValue() {
    	Vector wssVector 	  = getStatusSymbols();
    	double leavesMV = 0;

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++)  
    			leavesMV += ((WaveSymbolStatus)wssVector.get(i)).getLeavesMV();

    	return leavesMV;
    }

    public double getTotalMarketValue() {
    	Vector wssVector 		= getStatusSymbols();
    	double totalMarketValue = 0;

    	if(wssVector != null)
    		for(int i = 0 ; i < wssVector.size() ; i ++)  
    			totalMarketValue += ((WaveSymbolStatus)wssVector.get(i)).getTotalMV();

    	return totalMarketValue;
    }
	public void setID(String id) {
		this.id = id;
	}

	public void setBasketID(String basketID) {
		this.basketID = basketID;
	}

	/**
	 * Parent and wave ID are set before the counts are updated. The listener gets
	 * executionCompleted with just this ticket.
	 */
	public void addTicket(Ticket ticket) {
		
		ticket.setParent(this);
		tickets.add(ticket);
		ticket.setWaveID(this.getID());
		updateOrderCount(ticket, true);
		if (waveListener!=null)
			waveListener.executionCompleted(new WaveEvent(this, this, new Ticket[]{ticket}));
	}
	
	/**
	 * The parameter hides the tickets field, so this.tickets is the wave's list. The listener is
	 * told once for the whole batch, with all passed tickets.
	 */
	public void addTickets(Vector tickets) {
		Ticket ticket = null;
		for(int i = 0 ; i < tickets.size() ; i ++) {
			ticket = (Ticket) tickets.get(i);
		    ticket.setParent(this);
		    this.tickets.add(ticket);
		    ticket.setWaveID(this.getID());
		    updateOrderCount(ticket, true);
		}
		if (waveListener!=null)
			waveListener.executionCompleted(new WaveEvent(this, this, (Ticket [])tickets.toArray(new Ticket[tickets.size()])));
	}

	/**
	 * Undoes the counts that addTicket added. A ticket that is not in the list is still taken off
	 * the symbol counts.
	 */
	public void removeTicket(Ticket ticket) {
		tickets.remove(ticket);
		updateOrderCount(ticket, false);
	}
	
 	/**
 	 * PAPER tickets count as acknowledged when added. On removal, one acknowledgement is taken
 	 * back when the ticket has any status or is PAPER, which matches where update() and addTicket
 	 * added one. A symbol without a status is skipped silently.
 	 */
 	private void updateOrderCount(Ticket ticket, boolean added) {
 		
		if(added) {
 			WaveSymbolStatus wss = getSymbol(ticket.getSymbol());
 			if( wss != null )
 				wss.addOneOrder();
 			
			if(ticket.getTargetCompID().equalsIgnoreCase("PAPER")){
				if(wss != null) {
 					wss.addOneAcknowledgement();
				}
			}
		} else {
			WaveSymbolStatus wss = getSymbol(ticket.getSymbol());
			if(wss != null)
				wss.subtractOneOrder();

			if(!ticket.getStatus().equals("") || ticket.getTargetCompID().equalsIgnoreCase("PAPER")){
				if(wss != null) {
					wss.subtractOneAcknowledgement();
				}
			}
		}
	}

    public Ticket getTicket(int index) {
       return ((Ticket)tickets.get(index));
    }
    
	/**
	 * Writes one line of the symbol's figures to standard output.
	 */
	public void print(WaveSymbolStatus i){
		System.out.print("Symbol : "+ i.getSymbol());
		System.out.print(" | Total shares : "+ i.getTotalShares());
		System.out.print(" | Executed : "+i.getExecShares());
		System.out.print(" | Exec MV : "+i.getExecMV());
		System.out.print(" | Leaves Shs : "+i.getLeavesShares());
		System.out.print(" | Leaves MV : "+i.getLeavesMV());
		System.out.println(" | Total MV : "+i.getTotalMV());
	}
		
	/**
	 * Replaces any earlier status for the same symbol, and points the status back at this wave.
	 */
	public void addSymbol(WaveSymbolStatus symbolStatus) {
		symbolStatus.setWave(this);
		waveSymbols.put(symbolStatus.getSymbol(), symbolStatus);
	}
	
    /**
     * Builds a fresh status per ticket, with the order quantity as total shares. If two tickets
     * share a symbol, the later one replaces the earlier one instead of adding to it.
     */
    public void addSymbols(Vector tickets) {
    	
		for(int i = 0 ; i < tickets.size() ; i ++) {
			Ticket ticket = (Ticket) tickets.get(i);

			ZOrder order = ticket.getOrder();
			WaveSymbolStatus wss = new WaveSymbolStatus();
			wss.setSymbol(ticket.getSymbol());
			wss.setSide(ticket.getSide());
			wss.setTotalShares(order.getOrderQty());
			wss.setWave(this);
			waveSymbols.put(wss.getSymbol(), wss);		
		}
    }

    /**
     * Divides whole numbers before the result becomes a double: 1 of 3 shares executed gives 100/3
     * = 33, so 33.0.
     */
    public double percentExecuted() { 
    	long totalShares = getTotalShares();
    	
    	 if(totalShares != 0)
    		 return getExecShares() * 100 / totalShares; 
    	 else
    		 return 0;
    }

    public boolean containsSymbol(String symbol) {
    	return(waveSymbols.containsKey(symbol));
    }
    
    public void removeSymbol(String symbol) {
    	waveSymbols.remove(symbol);
    }

    /**
     * Copies under the map's own lock, because a synchronizedMap needs that lock held while its
     * values are iterated. Callers get a private Vector they may iterate freely.
     */
    public Vector<WaveSymbolStatus> getStatusSymbols(){
    	synchronized(waveSymbols){
    		return new Vector<WaveSymbolStatus>(waveSymbols.values());
    	}
    }

	public boolean manualFill(String price, String time){
		return manualFill(price, time, false);		
	}
	
    /**
     * Works only when every ticket goes to PAPER. The first non-PAPER ticket returns false and
     * sends nothing, even fills already built. Each fill covers the ticket's full leaves at the
     * basket symbol's strike price, looked up in the basket store by the order's basket ID. A fill
     * that fails to build is logged and skipped. All fills go out in one batch, and a send failure
     * returns false.
     */
    public boolean manualFill(String price, String time, boolean asTrader){
        
        Vector messages = getChildren(); 
        ArrayList fillExecutions=new ArrayList();
        for(int i = 0 ; i <  messages.size(); i++) {
        	Ticket ticket = (Ticket)messages.get(i);
        	if(ticket.getTargetCompID().equals("PAPER"))
        	{
        		if(ticket.getLeavesShares() != 0)
        		{
        			BasketSymbolStatus symbolStatus=ZConnection.getBasketStore().
					    get(ticket.getOrder().getBasketID()).
					    getSymbol(ticket.getSymbol());
	        		if(symbolStatus!=null)
	        		try {
	        		    double fillPrice=symbolStatus.getStrikePrice();

						Execution execution = ticket.createFill(fillPrice, ticket.getLeavesShares(), price, time);
						fillExecutions.add(execution);

	        		} catch (Exception e) {
	        			Log.error("Wave", "manualFill", "Error in creating manual fill for ticket: "+ticket.getID() , e);
	        		}
        		}
        	}
        	else
        	    return false;
        }

        try {
            if(fillExecutions.size()>0){
			    ZConnection.getInstance();
			    ZConnection.getTransactionManager().manualFill((Execution [])fillExecutions.toArray(new Execution[fillExecutions.size()]),null,asTrader, false);
            }
		} catch (Throwable e) {
			Log.error("Wave", "manualFill", "Error in sending manual fill", e);
			return false;
		}

          
        return true;
    }	

	public boolean manualFillAtAvgPrice(Basket parent, String price, String time){
	    return manualFillAtAvgPrice(parent,price,time,false);
	}

	/**
	 * Same flow as manualFill, but the price is the average price of the symbol in the given
	 * basket instead of the strike price.
	 */
	public boolean manualFillAtAvgPrice(Basket parent,String price, String time, boolean asTrader){
	    Vector messages = getChildren(); 
        ArrayList fillExecutions=new ArrayList();

        for(int i = 0 ; i <  messages.size(); i++) {
        	Ticket ticket = (Ticket)messages.get(i);
        	
        	if(ticket.getTargetCompID().equals("PAPER"))
        	{
        		if(ticket.getLeavesShares() != 0)
        		{
        			BasketSymbolStatus symbolStatus = parent.getSymbol(ticket.getSymbol());
	        		if(symbolStatus!=null)
	        		try {
		        			double	avgPrice = symbolStatus.getAvgPrice();
		        			Execution execution = ticket.createFill(avgPrice, ticket.getLeavesShares(), price, time);
		        			fillExecutions.add(execution);
	        		} catch (Exception e) {
	        			Log.error("Wave", "manualFillAtAvgPrice", "Error in creating manual fill for ticket: "+ticket.getID() , e);
	        		}
        		}
        	}
        	else
        	    return false;
        }

        try {
            if(fillExecutions.size()>0){
			    ZConnection.getInstance();
			    ZConnection.getTransactionManager().manualFill((Execution [])fillExecutions.toArray(new Execution[fillExecutions.size()]),null,asTrader, false);
            }
		} catch (Throwable e) {
			Log.error("Wave", "manualFillAtAvgPrice", "Error in sending manual fill", e);
			return false;
		}

          
        return true;
    }	

	public boolean manualCancel(){
	    return manualCancel(false);
	}
	
	/**
	 * Builds a cancel confirmation for each ticket not already in a final state. It skips FIX
	 * order statuses 4, 2, 8 and C (canceled, filled, rejected, expired). Unlike the manual fills,
	 * this does not require PAPER tickets.
	 */
	public boolean manualCancel(boolean asTrader){
		Vector messages      = getChildren(); 
		ArrayList cancels = new ArrayList();

        for(int i = 0 ; i <  messages.size(); i++) {
			Ticket ticket = (Ticket)messages.get(i);
			String status = ticket.getStatus(); 
			if(!status.equals("4") && !status.equals("2") && !status.equals("8") && !status.equals("C")) { 
				 Execution cancel = ticket.createCancel();
				 // Marks the confirmation as coming from PAPER and keeps the ticket's real target
				 // in SenderSubID.
				 cancel.SenderCompID="PAPER";
				 cancel.SenderSubID=ticket.getTargetCompID();
				 cancels.add(cancel);
			 }
		 }

        try {
            if(cancels.size()>0){
                ZConnection.getInstance();
                ZConnection.getTransactionManager().manualFill((Execution [])cancels.toArray(new Execution[cancels.size()]),null,asTrader, false);
            }
        } catch (Throwable e) {
            Log.error("Wave", "manualFill", "Error in sending manual cancel confimation", e);
            return false;
        }

        return true;
	}
	
	/**
	 * Same lookup as getWaveSymbolStatus; returns null for an unknown symbol.
	 */
	public WaveSymbolStatus getSymbol(String symbol){
		return (WaveSymbolStatus)waveSymbols.get(symbol);
	}

    /**
     * Drops the wave's references. Afterwards the ticket and symbol methods throw
     * NullPointerException, so call this only once the wave is no longer used.
     */
    public void clearWave() {
        tickets 	= null;
        waveSymbols = null;
		parent 		= null;
        tVector     = null;
        iAlgorithm  = null;
		wss			= null;
		waveListener= null;
    }

	private Vector getMessages() {
	    // A snapshot copy, so callers can loop without holding the list's lock.
	    return new Vector(tickets);
	}

	/**
	 * Reads the live list by index with the size taken once, so tickets removed during the loop
	 * can cause an IndexOutOfBoundsException.
	 */
	public Vector getOpenOrders() {
	    Vector returnVector = new Vector();
		Ticket ticket;
		
	    int size = tickets.size();
	    for(int i = 0 ; i < size ; i ++) {
		    ticket = (Ticket)tickets.get(i);
		    if(ticket.isOpenOrder())
			    returnVector.add(ticket);
	    }

		return returnVector;
	}
  
	public void setAlgorithm(AbstractAlgorithm iAlgorithm) {
		this.iAlgorithm = iAlgorithm;
	}

	public AbstractAlgorithm getAlgorithm() {
		return(iAlgorithm);
	}
	
	public void setTimeSent(String timeSent){
		this.timeSent = timeSent;
	}

	public void setDateSent(String dateSent) {
		this.dateSent = dateSent;
	}
	
	/**
	 * Splits at the first '-': "abc-xyz" sets the date to "abc" and the time to "xyz". Without a
	 * '-', only the time changes.
	 */
	public void setSendingtime(String sendingTime){
		int index = sendingTime.indexOf('-');
		if(index != -1){
			this.dateSent = sendingTime.substring(0, index);
			this.timeSent = sendingTime.substring(index + 1);
		}
		else
			this.timeSent = sendingTime;
	}

	public String getTimeSent(){
		return timeSent;
	}

	public String getDateSent(){
		return dateSent;
	}
	private void setTimeField() {
		this.timeSent = Fields.getCurrentTime();
		this.dateSent = Fields.getCurrentDate();
	}

	public Vector getTickets(String symbol) {
	    Vector messages = getChildren();
	    Vector tickets = new Vector();
	    for(int i=0;i<messages.size();i++){
		    Ticket ticket = (Ticket)messages.get(i);
		    if(ticket.getSymbol().equals(symbol))
			    tickets.add(ticket);
	    }
	    return tickets;
	}


	/**
	 * Returns the first ticket with the given ID, or null when none matches.
	 */
	public Ticket getTicket(String ticketID) {
		Vector messages = getChildren();
		Ticket ticket = null;
		for(int i=0;i<messages.size();i++){
			Ticket ticket1 = (Ticket)messages.get(i);
			if(ticket1.getID().equals(ticketID)){
				ticket= ticket1;
		    	break;
			}
	    }
	    return ticket;
	}

	/**
	 * Merges every ticket's map; when two tickets share a key, the later ticket's value wins.
	 */
	public HashMap getDiagnosticMap(){
		HashMap diagnosticMap = new HashMap();
		Vector messages = getChildren();
		for(int i=0;i<messages.size();i++){
			Ticket ticket = (Ticket)messages.get(i);
			diagnosticMap.putAll(ticket.getDiagnosticMap());
		}
		return diagnosticMap;
	}

	public HashMap getClordidToTicketid(){
		HashMap clordidMap = new HashMap();
		Vector messages = getChildren();
		for(int i=0;i<messages.size();i++){
			Ticket ticket = (Ticket)messages.get(i);
			clordidMap.putAll(ticket.getClordidToTicketid());
		}
		return clordidMap;
	}

	
	/**
	 * Tickets for the symbol with leaves above zero, in ticket order.
	 */
	public ArrayList getTicketsWithLeaves(String symbol){
	    Vector messages = getChildren();
	    ArrayList tickets = new ArrayList();
	    for(int i=0;i<messages.size();i++){
		    Ticket ticket = (Ticket)messages.get(i);
		    if(ticket.getSymbol().equals(symbol))
			    if(ticket.getLeavesShares()>0)
			        tickets.add(ticket);
	    }
	    return tickets;
	}
	
	public ArrayList getTicketsWithLeaves(){
	    Vector messages = getChildren();
	    ArrayList tickets = new ArrayList();
	    for(int i=0;i<messages.size();i++){
		    Ticket ticket = (Ticket)messages.get(i);
			if(ticket.getLeavesShares()>0)
			    tickets.add(ticket);
	    }
	    return tickets;
	}	
	
	/**
	 * The sorted set makes each symbol check fast. Results follow ticket order, not the order of
	 * the symbols array, and repeated symbols have no effect.
	 */
	public Vector getTickets(String[] symbols){
		SortedSet ss = Collections.synchronizedSortedSet(new TreeSet(Arrays.asList(symbols)));
	    Vector messages = getChildren();
	    Vector tickets = new Vector();
	    for(int i=0;i<messages.size();i++){
		    Ticket ticket = (Ticket)messages.get(i);
		    if(ss.contains(ticket.getSymbol()))
			    tickets.add(ticket);
	    }
	    return tickets;
	}

	public Vector getTickets(){
	    return getMessages();
	}

	/**
	 * With the no-listener sentinel, the cancel runs synchronously and any failure is thrown.
	 */
	public void cancel() throws WaveException {
	    cancel(OrderCancel.NO_CANCEL_LISTENER);
	}

	/**
	 * IgnoreException means a listener was already told about the failure, so it is swallowed. Any
	 * other failure becomes a WaveException that is either thrown or sent to the listener's
	 * cancelFailed. In the second case the IgnoreException that follows is swallowed too.
	 */
	public void cancel(ICancelListener listener) throws WaveException {

		try {
	        ZConnection.getInstance();
	        ZConnection.getTransactionManager().cancel(this, CancelEventMediator.createInstance(null,listener, this, CancelEvent.SourceType.WAVE), isAsync(listener), isQueued(listener));
		} catch (IgnoreException e) {
	    } catch (Throwable e) {
			try {
				throwWaveException(e, listener);
			} catch (IgnoreException e1) {}
		}
	}

	public void cancel(String[] symbols) throws WaveException {
		cancel(symbols, OrderCancel.NO_CANCEL_LISTENER);
	}

	/**
	 * Same flow as cancel(listener), but limited to the given symbols.
	 */
	public void cancel(String[] symbols, ICancelListener listener) throws WaveException {

		try {
	        ZConnection.getInstance();
	        ZConnection.getTransactionManager().cancel(this, symbols, CancelEventMediator.createInstance(null,listener, this, CancelEvent.SourceType.WAVE), isAsync(listener), isQueued(listener));
		} catch (IgnoreException e) {
	    } catch (Throwable e) {
			try {
				throwWaveException(e, listener);
			} catch (IgnoreException e1) {}
		}
	}

	public void replace(ReplaceData data) throws WaveException {
	    replace(data, OrderReplace.NO_REPLACE_LISTENER);
	}

	/**
	 * An invalid ReplaceData never reaches the transaction manager. The WaveException thrown for
	 * it is caught by the Throwable branch and passed again to throwWaveException, which rethrows
	 * it unchanged because its class is exactly WaveException.
	 */
	public void replace(ReplaceData data, IReplaceListener listener) throws WaveException {

		try {
			if(!data.isValid())
				throwWaveException(data.getErrorMessage(), listener);

	        ZConnection.getInstance();
	        ZConnection.getTransactionManager().replace(this, data, ReplaceEventMediator.createInstance(null, listener, this, ReplaceEvent.SourceType.WAVE), isAsync(listener), isQueued(listener));
		} catch (IgnoreException e) {
	    } catch (Throwable e) {
			try {
				throwWaveException(e, listener);
			} catch (IgnoreException e1) {}
		}
	}

	public void replace(String[] symbols, ReplaceData data) throws WaveException {
	    replace(symbols, data, OrderReplace.NO_REPLACE_LISTENER);
	}

	/**
	 * Same flow as replace(data, listener), but limited to the given symbols.
	 */
	public void replace(String[] symbols, ReplaceData data, IReplaceListener listener) throws WaveException {

		try {
			if(!data.isValid())
				throwWaveException(data.getErrorMessage(), listener);

	        ZConnection.getInstance();
	        ZConnection.getTransactionManager().replace(this, symbols, data, ReplaceEventMediator.createInstance(null, listener, this, ReplaceEvent.SourceType.WAVE), isAsync(listener), isQueued(listener));
		} catch (IgnoreException e) {
	    } catch (Throwable e) {
			try {
				throwWaveException(e, listener);
			} catch (IgnoreException e1) {}
		}
	}


	/**
	 * Refreshes the basket type from the new parent, but basketID is left as it was.
	 */
	public void setParent(IBlotterData blotter) {
		this.parent = blotter;
		if(parent != null)
		      basketType = ((Basket)parent).getBasketType();
	}
	
	public ATableModel getTableModel() {
		return(null);
	}
	
    /**
     * Makes a new tree node on each call.
     */
    public AbstractNode getNode() { return(new WaveNode(this, true)); }
    
	public Vector getChildren() {
		return (getMessages());
	}
	
	/**
	 * Type 9 for a wave with a parent in a basket of type "2", otherwise 2.
	 */
	public short getPTSDataType() {
		if(parent != null && basketType.equals("2"))
			return 9;

		return 2;
	}

	public Basket getBasket() {
		return (Basket)parent;
	}

	public IBlotterData getParent() {
		return parent;
	}
	
	/**
	 * The first report for a ticket (empty previous status) counts as its acknowledgement. Basket
	 * type "2" uses the index rules, and every other type uses the basket rules. The symbol status
	 * is then recomputed. The report is always passed on to the parent, even when the symbol has
	 * no status here and only an emergency log is written.
	 */
	public void update(Ticket ticket, Execution execution, String origStatus, boolean newExecType, boolean canceledFrom0) {
        WaveSymbolStatus symbolStatus = (WaveSymbolStatus)waveSymbols.get(ticket.getSymbol());
		
       if(symbolStatus != null) {

            if (origStatus.equals(""))
                symbolStatus.addOneAcknowledgement();

				if(basketType.equals("2"))
					updateIndexWSS(symbolStatus, ticket, execution, newExecType, canceledFrom0);
				else
					updateBasketWSS(symbolStatus, ticket, execution, origStatus, newExecType, canceledFrom0);
				   


			symbolStatus.updateStatus();
			
		} else {
			Log.emergency("Wave", "update", "Wave not updated on receipt of execution as WSS doesn't exist for symbol: "+ticket.getSymbol()+" WaveID: "+this.getID() );
		}
		
		if(parent != null)
			parent.update(ticket, execution, origStatus, newExecType, canceledFrom0);
	}
	
	/**
	 * A report with a last quantity or price passes both to the status. On a new fill, committed
	 * shares move by the last quantity; if committed then exceeds total, total is raised to
	 * committed and saved, so an overfill of 1100 on a total of 1000 leaves total 1100.
	 */
	private void updateBasketWSS(WaveSymbolStatus wss, Ticket ticket, Execution execution, String status, boolean newExecType, boolean canceledFrom0) {
	  
		if(ticket.getLastShares() != 0 || ticket.getLastPx() != 0.0D){
            wss.setExecutedShares(ticket.getLastShares());
			wss.setExecMV(ticket.getLastPx());
            
         	if(newExecType && ticket.getLastShares() != 0){
                
                wss.setCommitedShares(ticket.getLastShares());
                if(wss.getCommitedShares()>wss.getTotalShares()){
                    
                    wss.setTotalShares(wss.getCommitedShares());
                    Log.info("Wave","updateBasketWSS","Total shares updated for Symbol: "+wss.getSymbol()+
                           " in Wave: "+this.getID()+" upon fill for "+
					        "ticket: "+ticket.getID()+" with Status: "+Fields.getDisplay(Fields.ORDSTATUS_MAP,status));
					updateDB(new WaveSymbolStatus[]{wss});
                }

			}
		}
		
	    if(!newExecType) {
			// A cancel moves committed shares by cumQty - orderQty. For an order of 1000 with 300
			// filled that is -700, and with AUTO_RELEASE_SHARES_ON the total drops by 700 as well
			// and is saved.
			if(canceledFrom0) {
                wss.setCommitedShares(ticket.getCumQty() - ticket.getOrderQty());
				if(waveType == WAVE_TYPE.AUTO_RELEASE_SHARES_ON) {
					wss.setTotalShares(wss.getTotalShares() + ticket.getCumQty() - ticket.getOrderQty());
					updateDB(new WaveSymbolStatus[]{wss});
				}
			}
			else {
                // ExecType 5 is a FIX replace. Quantity moves by orderQty - priorOrderQty: 500
                // replaced to 800 gives +300 committed, and +300 total when auto release is on.
                // Order type and limit price are refreshed even when the quantity is unchanged.
                if(execution.ExecType.equals("5")) {
                    if(ticket.getOrderQty() - ticket.getPriorOrderQty() != 0) {
						
                        wss.setCommitedShares(ticket.getOrderQty() - ticket.getPriorOrderQty());
						if(waveType == WAVE_TYPE.AUTO_RELEASE_SHARES_ON) {
							wss.setTotalShares(wss.getTotalShares() + ticket.getOrderQty() - ticket.getPriorOrderQty());
							updateDB(new WaveSymbolStatus[]{wss});
						}
					}
                    
                    wss.setOrderType(ticket.getOrderType());
					wss.setLimitPrice(ticket.getOrderPrice());
                }
			}
		}
	}
	
	/**
	 * Same rules as updateBasketWSS, but totals change through changeTotalQty so the basket can
	 * recompute residuals. On an overfill, total grows by the last fill quantity instead of being
	 * set to committed.
	 */
	private void updateIndexWSS(WaveSymbolStatus wss,Ticket ticket, Execution execution,boolean newExecType, boolean canceledFrom0){

		if(ticket.getLastShares() != 0 || ticket.getLastPx() != 0.0D){
			wss.setExecutedShares(ticket.getLastShares());
			wss.setExecMV(ticket.getLastPx());
			if(newExecType && ticket.getLastShares() != 0){
				wss.setCommitedShares(ticket.getLastShares());
				if(wss.getCommitedShares()>wss.getTotalShares()){
					changeTotalQty(wss, ticket.getLastShares());
					updateDB(new WaveSymbolStatus[]{wss});
				}
			}
		}
		if(!newExecType) {
			if (canceledFrom0) {
                wss.setCommitedShares(ticket.getCumQty()-ticket.getOrderQty());
				if(waveType == WAVE_TYPE.AUTO_RELEASE_SHARES_ON) {
					changeTotalQty(wss, ticket.getCumQty() - ticket.getOrderQty());
					updateDB(new WaveSymbolStatus[]{wss});
				}
			}
			else {
                if(execution.ExecType.equals("5")) {
					if(ticket.getOrderQty() - ticket.getPriorOrderQty() != 0) {
						wss.setCommitedShares(ticket.getOrderQty() - ticket.getPriorOrderQty());
						if(waveType == WAVE_TYPE.AUTO_RELEASE_SHARES_ON) {
							changeTotalQty(wss, ticket.getOrderQty() - ticket.getPriorOrderQty());
							updateDB(new WaveSymbolStatus[]{wss});
						}
					}
					wss.setOrderType(ticket.getOrderType());
					wss.setLimitPrice(ticket.getOrderPrice());
                }
			}
		}
	}
	
	/**
	 * Adjusts the symbol total by a signed amount. When the whole wave's total reaches 0, the
	 * basket is asked to recompute its residual shares.
	 */
	private void changeTotalQty(WaveSymbolStatus wss ,long changeQty) {
		wss.setTotalShares(wss.getTotalShares()+changeQty);
		if(getTotalShares() == 0) {
			((Basket)parent).updateResidualShares();
		}
	}
	
	/**
	 * Refreshes this wave from the ticket first, then the parent; a null ticket is ignored.
	 */
	public void updateParent(Ticket ticket) {
		if(ticket!=null){
			updateWave(ticket);
			parent.updateParent(ticket);
		}
	}
	
	/**
	 * Rebuilds the symbol's committed, executed, price, order and destination figures from the
	 * ticket's cumulative values; tickets for symbols not in the wave are ignored. Non-PAPER
	 * tickets with a status add an acknowledgement here, because PAPER tickets already got theirs
	 * when added.
	 */
	private void updateWave(Ticket ticket) {
	  	if(waveSymbols.containsKey(ticket.getSymbol())) {

	  	    wss = (WaveSymbolStatus)waveSymbols.get(ticket.getSymbol());
		
            if(!ticket.getStatus().equals("") && !ticket.getTargetCompID().equalsIgnoreCase("PAPER"))
                wss.addOneAcknowledgement();            
        
            // For an order that Ticket.orderExpired reports as expired, only the filled quantity
            // stays committed. A re-routed order counts one extra acknowledgement.
            if(Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce()))  {
                wss.setCommitedShares(ticket.getCumQty());
                if(ticket.orderReRouted)
                    wss.addOneAcknowledgement();
                
            } else {
                wss.setCommitedShares(ticket.getOrderQty());
            }
			wss.setExecutedShares(ticket.getCumQty());
            wss.setExecMV(ticket.getTotalPrice());
			
			wss.setOrderType(ticket.getOrderType());
			wss.setLimitPrice(ticket.getOrderPrice());
			
            wss.setDestination(ticket.getOrder().getDestinationName()); 
            wss.setSide(ticket.getSide());
            wss.updateStatus();
		}
	}

	public void setNoOfBaskets(double noOfBaskets) {
		this.noOfBaskets = noOfBaskets;
	}

	public double getNoOfBaskets() {
		return noOfBaskets;
	}
	
	public void setNoOfDeltas(int noOfDeltas) {
		this.noOfDeltas = noOfDeltas;
	}

	public int getNoOfDeltas() {
		return noOfDeltas;
	}

	public void setSentIndexBid(double sentIndexBid) {
		this.sentIndexBid =  sentIndexBid; 
	}
	
	public void setSentIndexAsk(double sentIndexAsk) {
		this.sentIndexAsk = sentIndexAsk; 
	}

	public double getSentIndexBid() {
		return sentIndexBid; 
	}
	
	public double getSentIndexAsk() {
		return sentIndexAsk;
	}

	public double getPriorCloseValue(){
	    
	    Vector wssVector = getStatusSymbols();
	    
	    double priorCloseValue = 0;
	    
	    if(wssVector != null)
		for(int i = 0 ; i < wssVector.size() ; i ++)
		    priorCloseValue += ((WaveSymbolStatus)wssVector.get(i)).getPriorCloseValue();
	    
	    return priorCloseValue;
	}
		
	public void setRelatedIndexQuote(Quote relIndexquote){
		this.relIndexquote = relIndexquote;
	}
	
	/**
	 * Scales the index prior close by expected value over prior-close value: expected 1,050,000
	 * over prior-close value 1,000,000 at index prior close 2000 gives 2100. Returns 0 when
	 * prior-close value is 0, so nothing is divided by zero.
	 */
	public double getRelatedIndexLevel(){

		double priorCloseValue = getPriorCloseValue();	
		
        if(priorCloseValue == 0D)
            return 0D;
        
		return (getExpectedValue() * relIndexquote.getPriorClose()/priorCloseValue);
	}
	
        
    /**
     * A side whose display text starts with "S" marks a sell wave; every other side, including
     * unknown codes, marks a buy wave.
     */
    public void setSide(String side) {
        this.side=side;
        if(Fields.getDisplay(Fields.SIDE,this.side).startsWith("S"))
            buyWave=false;
        else
            buyWave=true;
    }
    
    public boolean isBuyWave() {
        return(buyWave);
    }
    
    public void setBuyWave(boolean buyWave) {
	    this.buyWave=buyWave;
    }
	public  double getExpectedIndexLevelFill(){
		return expIndexLevelFill;
	}
	
	public void setExpectedIndexLevelFill(double expIndexLevelFill ){
		this.expIndexLevelFill = expIndexLevelFill;
	}
	
    /**
     * A user level of 0 counts as not set, so the expected level is returned instead.
     */
    public double getUserIndexLevelFill(){
		return (userIndexLevelFill==0? expIndexLevelFill: userIndexLevelFill);
	}
	
	public void setUserIndexLevelFill(double userIndexLevelFill ){
		this.userIndexLevelFill = userIndexLevelFill;
	}
	
    public String getBasketType() {
        return basketType;
    }
    
    public int getStatus(){
        return(status);
    }
    
    public String getStatusString(){
        return(statusString);
    }
    
    /**
     * Keeps status at the highest child status. A higher child is taken directly. A lower child
     * forces a rescan, because the symbol that held the maximum may be the one that dropped: with
     * children 3 and 5, the 5 falling to 2 rescans to 3. An equal value changes nothing.
     */
    void updateStatus(int childStatus){
        if(childStatus < status) {
            Map map = waveSymbols;
            if(map == null)
                return;

            Vector vector = new Vector(map.values());
            status = 0;

            for(int i = 0 ; i < vector.size() ; i ++) {
                WaveSymbolStatus childStatusObject = (WaveSymbolStatus)vector.get(i);
                if(childStatusObject.getStatus() > status)
                    status = childStatusObject.getStatus();
            }
            statusString = ColumnSpecs.getStatus(status);
        } else if(childStatus > status) {
            status = childStatus;
            statusString = ColumnSpecs.getStatus(status);
        }
    }

    /**
     * Loaded once, on first use, and then reused for the exact-class checks in throwWaveException.
     */
    static Class waveExceptionClass;

    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Never returns normally. Without a real listener it throws the WaveException. With a listener
     * it reports executionFailed and then throws IgnoreException, which the public methods catch
     * so the caller sees no exception.
     */
    private void throwWaveException(String message, IWaveListener listener) throws WaveException {
    	final WaveException we = new WaveException(message);
    	if(listener == null || listener == NO_WAVE_LISTENER) {
    		throw we;
    	} else {
    	    listener.executionFailed(new WaveEvent(this, this, we));
    	    throw new IgnoreException();
    	}
    }
    
    /**
     * The class test is exact: a WaveException passes through unchanged, while any other
     * throwable, including a WaveException subclass, is wrapped in a new WaveException.
     */
    private void throwWaveException(Throwable exception, IWaveListener listener) throws WaveException {
    	final WaveException we = exception.getClass() == (waveExceptionClass == null ? (waveExceptionClass = loadClass("com.brirador.base.WaveException")) : waveExceptionClass) ? (WaveException)exception : new WaveException(exception);
    	if(listener == null || listener == NO_WAVE_LISTENER) {
    		throw we;
    	} else {
    	    listener.executionFailed(new WaveEvent(this, this, we));
    	    throw new IgnoreException();
    	}
    }
    
    private void throwWaveException(String message, ICancelListener listener) throws WaveException {
    	final WaveException we = new WaveException(message);
    	if(listener == null || listener == OrderCancel.NO_CANCEL_LISTENER) {
    		throw we;
    	} else {
    	    listener.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.WAVE, we));
    	    throw new IgnoreException();
    	}
    }
    
    private void throwWaveException(String message, IReplaceListener listener) throws WaveException {
    	final WaveException we = new WaveException(message);
    	if(listener == null || listener == OrderReplace.NO_REPLACE_LISTENER) {
    		throw we;
    	} else {
    	    listener.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.WAVE, we));
    	    throw new IgnoreException();
    	}
    }
    
    private void throwWaveException(Throwable exception, ICancelListener listener) throws WaveException {
    	final WaveException we = exception.getClass() == (waveExceptionClass == null ? (waveExceptionClass = loadClass("com.brirador.base.WaveException")) : waveExceptionClass) ? (WaveException)exception : new WaveException(exception);
    	if(listener == null || listener == OrderCancel.NO_CANCEL_LISTENER) {
    		throw we;
    	} else {
    	    listener.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.WAVE, we));
    	    throw new IgnoreException();
    	}
    }
    
    private void throwWaveException(Throwable exception, IReplaceListener listener) throws WaveException {
    	final WaveException we = exception.getClass() == (waveExceptionClass == null ? (waveExceptionClass = loadClass("com.brirador.base.WaveException")) : waveExceptionClass) ? (WaveException)exception : new WaveException(exception);
    	if(listener == null || listener == OrderReplace.NO_REPLACE_LISTENER) {
    		throw we;
    	} else {
    	    listener.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.WAVE, we));
    	    throw new IgnoreException();
    	}
    }


	public Wave execute(OrderData orderData) throws WaveException {
		return execute(orderData, NO_WAVE_LISTENER);		
	}    

	/**
	 * Checks run in order: not an algorithm wave, has symbols, no tickets yet, order data present
	 * and valid. The basket's before-listeners run, the transaction manager executes, and the
	 * basket's after-listeners supply the result. When a failure goes to the listener, the wave
	 * itself is returned.
	 */
	public Wave execute(OrderData orderData, IWaveListener listener) throws WaveException {

		try {

            if(algorithmWave)
				throwWaveException("Cannot execute an algorithm wave with OrderData", listener);

            if(getStatusSymbols().size() == 0)
				throwWaveException("No symbols in wave to execute", listener);

			if(getChildren().size() > 0)
				throwWaveException("Wave is already executed", listener);
			
			if(orderData == null)
				throwWaveException("OrderData is null", listener);

			if(!orderData.isValid())
				throwWaveException(orderData.getErrorMessage(), listener);
		    
			Basket basket = (Basket)getParent();
			
			basket.processListenersBeforeExecution(this, null, listener);

			Basket.WaveEventMediator eventMediator = basket.new WaveEventMediator(this, null, listener);

			ZConnection.getInstance();
			ZConnection.getTransactionManager().execute(this, orderData, eventMediator, isAsync(listener), isQueued(listener));

			return basket.processListenersAfterExecution(this, null, listener);
		} catch (IgnoreException e) {
		} catch (Throwable t) {
			try {
				throwWaveException(t, listener);
			} catch (IgnoreException e1) {}
		}
        return this;
	}   

	public synchronized Wave execute(ZOrder[] orders) throws WaveException {
		return execute(orders, NO_WAVE_LISTENER);
	}
	
	/**
	 * Only one thread can execute on a wave at a time. Orders are validated against open shares
	 * first. Each order then gets a ticket, and a missing account or currency is filled in from
	 * the basket and the quote, with USD as the default currency. Every order and ticket is
	 * stamped with this wave and basket.
	 */
	public synchronized Wave execute(ZOrder[] orders, IWaveListener listener) throws WaveException {

		try {
			
			if(orders == null)
				throwWaveException("No orders are passed", listener);

            validateOrdersToExecute(orders, listener);
			
			int numberOfOrders = orders.length;
		    Ticket[] tickets = new Ticket[numberOfOrders];
            String currencyUSD = "USD";

			for(int orderIndex = 0 ; orderIndex < numberOfOrders ; orderIndex ++) {

			    tickets [orderIndex] = new Ticket(orders[orderIndex], this);

			    if(orders[orderIndex].Account == null || orders[orderIndex].Account.length() == 0)
                    orders[orderIndex].Account = getBasket().getAccountNO();

                if(orders [orderIndex].Currency == null || orders [orderIndex].Currency.trim().length() == 0) {
                    String currency = QuoteProvider.getQuote(tickets[orderIndex].getSymbol()).getCurrency();
                    orders [orderIndex].Currency = currency != null ? currency : currencyUSD;
                }
                
				orders[orderIndex].setWaveID(this.id);
			    orders[orderIndex].setBasketID(basketID);
			    
			    tickets [orderIndex].setWaveID(this.id);
			}
		
			// The first execution of a non-algorithm wave adds its tickets right away and runs the
			// whole wave. Later executions, and all algorithm-wave executions, go through the
			// slice path below.
			boolean useSynchronousMessage = getChildren().size() == 0 ? true : false;
			
			if(useSynchronousMessage && algorithmWave)
				useSynchronousMessage = false;
			
			if(useSynchronousMessage) {
				for(int orderIndex = 0 ; orderIndex < numberOfOrders ; orderIndex ++) 
					addTicket(tickets [orderIndex]);

				Basket basket = (Basket)getParent();
				basket.processListenersBeforeExecution(this, null, listener);

				Basket.WaveEventMediator eventMediator = basket.new WaveEventMediator(this, null, listener);
				this.setWaveListener(listener);

				ZConnection.getInstance();
				ZConnection.getTransactionManager().execute(this, eventMediator, isAsync(listener), isQueued(listener));

				return basket.processListenersAfterExecution(this, null, listener);
			}

			// The slice path tells the listener executionStarted and hands the tickets to the
			// transaction manager without adding them here.
			if(listener != null && listener != NO_WAVE_LISTENER)
				listener.executionStarted(new WaveEvent(this, this, tickets));

			Basket basket = (Basket)getParent();
			
			Basket.WaveSliceEventMediator eventMediator = basket.new WaveSliceEventMediator(this, tickets, null, listener);

			this.setWaveListener(listener);

			ZConnection.getInstance();
			ZConnection.getTransactionManager().execute(this, tickets, eventMediator, isAsync(listener), isQueued(listener));

		} catch (IgnoreException e) {
		} catch (Throwable t) {
			try {
				throwWaveException(t, listener);
			} catch (IgnoreException e1) {}
		}
        return this;
	}
	  
	public void setIndexRebalanceOption(int indexRebalanceOption){
		this.indexRebalanceOption = indexRebalanceOption;
	} 

	public int getIndexRebalanceOption(){
		 return indexRebalanceOption;
	} 
	
	/**
	 * Each symbol status is cloned, so edits to the copy do not change this wave's symbols. The
	 * tickets list is new but holds the same Ticket objects, and all other fields are shared.
	 * Returns null if cloning is refused.
	 */
	public Object clone(){
	    
	    Wave wave = null;
	    try{
	        wave = (Wave)super.clone();
	    } catch(CloneNotSupportedException e) {
	        return null;
	    }
	     wave.waveSymbols = new HashMap();
	     Object[]keys = waveSymbols.keySet().toArray();
	     for (int i = 0; i < keys.length; i++) {
	         wave.waveSymbols.put(keys[i],((WaveSymbolStatus)waveSymbols.get(keys[i])).clone());
	    }
	    wave.waveSymbols= Collections.synchronizedMap(wave.waveSymbols);
		wave.tickets = Collections.synchronizedList(new ArrayList(wave.tickets));
	    return wave;
	}	
    /**
     * Does nothing when the FIX message cache setting is 0; otherwise the trade store loads
     * messages for a snapshot of the tickets.
     */
    public void hydrate() {
		if (ZConnection.getInstance().getFixMsgCache() == 0)
			return;

		ZConnection.getInstance().getTradeStore().getTicketMessages(getTickets(), true);
    }    
    /**
     * Does nothing when the FIX message cache setting is 0; otherwise each ticket in a snapshot
     * flushes itself.
     */
    public void flush() {
		if (ZConnection.getInstance().getFixMsgCache() == 0)
			return;
		
		List tickets = getTickets();
		int ticketCount = tickets.size();
		for (int i = 0; i < ticketCount; i++) {
			Ticket ticket = (Ticket) tickets.get(i);
			ticket.flush();
		}
    }
	
	
    /**
     * Only algorithm waves can be uncommitted. On a shared profile, the server is asked only when
     * uncommitted shares remain, and any failure is logged and rethrown as WaveException. Other
     * profiles uncommit locally.
     */
    public void uncommitWaveForAll() throws WaveException{
        if(!algorithmWave)
            throw new WaveException("Not a destination algorithm wave. You cannot uncommit.");
        
        ZConnection instance=ZConnection.getInstance();
		if(instance.getUserProfile().isShared())
		{
		    try{
			    if((getTotalShares()-getCommitedShares()) > 0 ) {
				instance.getClientSideConnection().unCommitWave(getBasketID(),getID());
			    }
		    }catch(Throwable t){
			    Log.error("AbstractAlgortihm","uncommitDestination",t);
			    throw new WaveException(t);
		    }
		}
    	else
		    uncommitWave();
    }
    	
    /**
     * For each symbol, remaining = total - committed. With total 1000 and committed 600, total
     * becomes 600, and 400 is given back to the basket symbol: from committed shares for type "1",
     * or from buy or sell shares for type "2". Changed symbols are saved together at the end.
     */
    public void uncommitWave() throws WaveException{
        
        if(!algorithmWave)
            throw new WaveException("Not a destination algorithm wave. You cannot uncommit."); 
        
		Vector VWSS              = getStatusSymbols();
		WaveSymbolStatus wss   = null;
		long 			 remainingShares = 0;
		Basket blotter 			 = this.getBasket();
		BasketSymbolStatus bss = null;
		List fixedSymbols 		 = new ArrayList();
  	  
		if(getBasketType().equals("1")) {
			for(int i=0;i<VWSS.size();i++){
				wss = (WaveSymbolStatus)VWSS.get(i);
				remainingShares = wss.getTotalShares()-wss.getCommitedShares();
				if(remainingShares > 0){
				    wss.setTotalShares(wss.getTotalShares()-remainingShares);
				    bss = blotter.getSymbol(wss.getSymbol());
                    bss.setCommitedShares(-remainingShares);
				    fixedSymbols.add(wss);
				}
			}
		} else if(getBasketType().equals("2")) {
			for(int i=0;i<VWSS.size();i++){
				wss = (WaveSymbolStatus)VWSS.get(i);
				remainingShares = wss.getTotalShares()-wss.getCommitedShares();
				if(remainingShares > 0){
					wss.setTotalShares(wss.getTotalShares()-remainingShares);
					bss = blotter.getSymbol(wss.getSymbol());
					if(this.isBuyWave())
						bss.addToBuyShares(-remainingShares);
					else
						bss.addToSellShares(-remainingShares);
					fixedSymbols.add(wss);
				}
			}
            
            blotter.updateResidualShares();
		}

		if(fixedSymbols.size() > 0)
			updateDB((WaveSymbolStatus[]) fixedSymbols.toArray(new WaveSymbolStatus[0]));
    }

	public void edit(EditWSS wss) throws WaveException {
		edit(new EditWSS[] {wss});
    }
	
	/**
	 * A shared profile forwards the edit to the server. Locally, the basket is locked before the
	 * symbol map, and the whole list is validated before anything changes, so a bad entry leaves
	 * every symbol as it was. Statuses are saved and listeners told only after both locks are
	 * released.
	 */
	public synchronized void edit(EditWSS[] wssList) throws WaveException{
	    
	    if(ZConnection.getInstance().getUserProfile().isShared())
			try {
				ZConnection.getInstance().getClientSideConnection().waveSymbolEdited(basketID,id,wssList);
			} catch(Throwable e) {
			    throw new WaveException(e.getMessage(),e);
			}
		else {
			Basket basket = getBasket();
			WaveSymbolStatus[] statuses = null;
			
			synchronized(basket) {
			    synchronized(waveSymbols) {
					validate(wssList);
					statuses = editWaveSymbolStatus(wssList);
				}
			}

	        if(statuses != null) {
	        	updateDB(statuses);
	            basket.fireWaveSymbolEdited(new BasketEvent(basket,this,wssList));
	        }
		}
	}

	/**
	 * Applies an edit received as an event, with no validation and no saving, then passes the
	 * event to the basket's listeners.
	 */
	public void editedWSS(BasketEvent e){
		editWaveSymbolStatus(e.getWaveSymbolFieldsEdited());
		getBasket().fireWaveSymbolEdited(e);
	}
	
	/**
	 * For each edit, delta = new shares - current total. 1000 edited to 800 gives -200, applied to
	 * the basket symbol's committed shares (type "1") or to its buy or sell shares (other types),
	 * and the symbol total is then set to 800. Each symbol must exist in both the wave and the
	 * basket.
	 */
	private WaveSymbolStatus[] editWaveSymbolStatus(EditWSS[] wsss) {
		
	    Basket basket 		   = this.getBasket();
	    WaveSymbolStatus[] wssArray    = new WaveSymbolStatus[wsss.length];
	    BasketSymbolStatus bss = null;
	    boolean			 isBasketWave = basket.getBasketType().equals("1");
		
		for(int i=0,length=wsss.length;i<length;i++){
		    wssArray[i] = (WaveSymbolStatus)waveSymbols.get(wsss[i].getSymbol());
		    bss = basket.getSymbol(wssArray[i].getSymbol());
			if(isBasketWave) {
				bss.setCommitedShares(wsss[i].getShares()-wssArray[i].getTotalShares());
				wssArray[i].setTotalShares(wsss[i].getShares());
			} else {
			    if(isBuyWave())
				bss.addToBuyShares(wsss[i].getShares()-wssArray[i].getTotalShares());
			    else
				bss.addToSellShares(wsss[i].getShares()-wssArray[i].getTotalShares());
				wssArray[i].setTotalShares(wsss[i].getShares());
				basket.updateResidualShares(bss);
			}
		}
		
		return(wssArray);
	}
	
	/**
	 * Shared profiles forward the edit to the server. Otherwise key "a" may carry a new wave type;
	 * any value other than the two known types is ignored, and nothing is saved.
	 */
	public synchronized void edit(EditWave ew) throws WaveException{

	    if(ZConnection.getInstance().getUserProfile().isShared()) {
			try {
				ZConnection.getInstance().getClientSideConnection().waveEdited(basketID, id, ew);
			} catch(Throwable e) {
			    throw new WaveException(e.getMessage(), e);
			}
		} else {
		    Integer value = (Integer)ew.get("a");
		    if(value != null && (value.intValue() == WAVE_TYPE.AUTO_RELEASE_SHARES_OFF || value.intValue() == WAVE_TYPE.AUTO_RELEASE_SHARES_ON)) {
		    	waveType = value.intValue();
		    	updateDB();
		    }
		}

	}
	
	/**
	 * Applies a wave-type edit received from elsewhere, without saving it.
	 */
	public void editedWave(EditWave ew){

		Integer value = (Integer)ew.get("a");
		if(value != null && (value.intValue() == WAVE_TYPE.AUTO_RELEASE_SHARES_OFF || value.intValue() == WAVE_TYPE.AUTO_RELEASE_SHARES_ON)) 
			waveType = value.intValue();
	}

	/**
	 * Store failures are rethrown as WaveException.
	 */
	private void updateDB() throws WaveException {
		try {
	        ZConnection.getInstance().getTradeStore().updateWave(this);
	    } catch(DBEngineException e) {
	        throw new WaveException(e.getMessage(), e);
		} 
	}
	
	/**
	 * Store failures are only logged, so the in-memory change stands even when saving fails.
	 */
	private void updateDB(WaveSymbolStatus[] wss){
		try {
	        ZConnection.getInstance().getTradeStore().updateWaveSymbolStatus(wss);
        } catch(DBEngineException e) {
            Log.emergency(getClass().getName(),"updateDB","Error updating WSS:"+e.getMessage());
        } 
	}

  /**
   * Rules: the list must be non-null and non-empty, each symbol must be in the wave, and new
   * shares may not go below committed. For basket type "1", an increase may not exceed the
   * basket's open shares: total 500 raised to 800 needs 300 open, so 200 open is rejected.
   */
  private void validate(EditWSS[] wsss) throws WaveException {
	  if(wsss == null)
		  throw new WaveException("EditWSS[] is null");
	  if(wsss.length == 0)
		  throw new WaveException("EditWSS[] is empty");
	  
      Basket basket = getBasket();
      boolean isBasketWave = basket.getBasketType().equals("1");
      WaveSymbolStatus wss = null;
      int wsssLength = wsss.length;
	  
      for(int i = 0 ; i < wsssLength ; i ++) {
          wss = (WaveSymbolStatus)waveSymbols.get(wsss[i].getSymbol());
          if(wss == null)
               throw new WaveException("Symbol:"+wsss[i].getSymbol()+" doesn't exist in wave");
          if(wsss[i].getShares() < wss.getCommitedShares())
              throw new WaveException("TotalShares < CommittedShares for symbol:"+wss.getSymbol());
          else if(isBasketWave) {
			  BasketSymbolStatus bss = basket.getSymbol(wss.getSymbol());
			  if(wsss[i].getShares()-wss.getTotalShares() > bss.getOpenShares())
				throw new WaveException("Not enough shares in basket to increase total shares for symbol:"+wss.getSymbol());
          }
      }
  }
  
public int getWaveType() {
	return waveType;
}

public void setWaveType(int waveType) {
	this.waveType = waveType;
}

/**
 * Drops each symbol's open shares from its total, so total 1000 with 400 open becomes 600. This
 * goes through edit(), so the basket is adjusted and the change is validated and saved.
 */
public void releaseShares() throws WaveException {
	
	if(getOpenShares() == 0)
		throw new WaveException("No open shares to release");

	ArrayList wsss = new ArrayList();
	EditWSS wss = null;
    WaveSymbolStatus wssTemp = null;
    synchronized(waveSymbols){
    	for(Iterator iterator = waveSymbols.values().iterator() ; iterator.hasNext() ; ) {
			wssTemp = (WaveSymbolStatus)iterator.next();
			if(wssTemp.getOpenShares() > 0) {
				wss = new EditWSS(wssTemp.getSymbol());
				wss.setShares(wssTemp.getTotalShares() - wssTemp.getOpenShares());
				wsss.add(wss);
			}
		}
    }
	
	if(wsss.size() > 0)
		edit((EditWSS[])wsss.toArray(new EditWSS[wsss.size()]));
}
  
  public void validateOrdersToExecute(ZOrder[] orders) throws WaveException {
      validateOrdersToExecute(orders, null);
  }
  
  /**
   * Keeps a running count of available shares per symbol, so orders for the same symbol share that
   * symbol's open shares: with 1000 open, orders of 600 and 500 fail on the second because 400
   * remain. A quantity of zero or less is always thrown, never reported to the listener. A ticket
   * ID already in the ticket store is rejected.
   */
  private void validateOrdersToExecute(ZOrder[] orders, IWaveListener listener) throws WaveException {
      
	  final int numOrders = orders.length;
      
      final HashMap sharesMap = new HashMap();
      
	  for(int i = 0 ; i < numOrders ; i ++) {
          
		  if(!SideValidator.checkWaveSide(this, orders[i].getSide())) {
				throwWaveException("Side doesn't match for Symbol: "+orders[i].getSymbolWithSuffix(), listener);
		  }
          
          if(orders[i].getOrderQty() <= 0)
              throw new WaveException("Invalid OrderQty for Symbol: "+orders[i].getSymbolWithSuffix());
          
          final String orderSymbol = orders[i].getSymbolWithSuffix();
          final WaveSymbolStatus wss = this.getSymbol(orderSymbol);
          if (wss == null) {
        	  throwWaveException("Symbol '" + orderSymbol + "' not found in wave.", listener);
          }

          Long availableShares = (Long)sharesMap.get(wss.getSymbol());
          if(availableShares == null)
              availableShares = new Long(wss.getOpenShares());
          if(orders[i].getOrderQty() > availableShares.longValue())
			  throwWaveException("OrderQty makes CommittedShares to exceed TotalShares for Symbol: "+orderSymbol, listener);
          sharesMap.put(wss.getSymbol(), new Long(availableShares.longValue()-orders[i].getOrderQty()));
          if(ZConnection.getTicketStore().containsKey(orders [i].TicketID)) {
        	  throwWaveException("Cannot send order with duplicate ticketID: "+orders [i].TicketID, listener);
          }
      }
  }

  /**
   * Only the no-listener sentinel counts as synchronous; a null listener counts as asynchronous.
   */
  private static final boolean isAsync(IWaveListener listener) {
	  return listener != NO_WAVE_LISTENER;
  }

  private static final boolean isAsync(ICancelListener listener) {
	  return listener != OrderCancel.NO_CANCEL_LISTENER;
  }

  private static final boolean isAsync(IReplaceListener listener) {
	  return listener != OrderReplace.NO_REPLACE_LISTENER;
  }
  
  /**
   * Queued only for a real listener, so a null listener is asynchronous but not queued.
   */
  private static final boolean isQueued(IWaveListener listener) {
	  return listener != null && listener != NO_WAVE_LISTENER;
  }
  
  private static final boolean isQueued(ICancelListener listener) {
	  return listener != null && listener != OrderCancel.NO_CANCEL_LISTENER;
  }
  
  private static final boolean isQueued(IReplaceListener listener) {
	  return listener != null && listener != OrderReplace.NO_REPLACE_LISTENER;
  }

  void setWaveListener(IWaveListener listener)
  {
    this.waveListener = listener;
  }

  IWaveListener getWaveListener()
  {
    return waveListener;
  }
  
	/**
	 * Restores the fields, then interns the repeated strings only when the property file enables
	 * it. Transient fields such as parent and listeners stay null.
	 */
	private void readObject(ObjectInputStream in)throws IOException,ClassNotFoundException{
		in.defaultReadObject();
		
	    if(!PropertyFile.getInstance().isInternStrings())
	    	return;
		if(basketID != null)
			basketID = basketID.intern();
		if(basketType != null)
			basketType = basketType.intern();
		if(dateSent != null)
			dateSent = dateSent.intern();
		if(id != null)
			id = id.intern();
		if(side != null)
			side = side.intern();
		if(statusString != null)
			statusString = statusString.intern();
		if(timeSent != null)
			timeSent = timeSent.intern();
	}
	/**
	 * Marks a wave run by an algorithm. It blocks execute(OrderData), sends every ZOrder execution
	 * down the slice path, and is required before uncommitWave can run.
	 */
	public boolean algorithmWave = false;
}

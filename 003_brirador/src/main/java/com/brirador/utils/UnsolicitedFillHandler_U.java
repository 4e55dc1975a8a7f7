/*
 * Routes unsolicited fills the same way as UnsolicitedFillHandler, but with its own client map and
 * basket lookup. On the server path, a fill joins an existing single-ticker basket only when three
 * things hold. The basket must hold the order's symbol and side, and the order must carry a value
 * under UDF_TAG. That value must also equal the one on the basket's first ticketed order.
 * Otherwise a new one-symbol basket is created, sent and given its first wave. These static
 * methods hide the base class ones rather than override them, so this behaviour applies only when
 * this class is named.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.MessageBean;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnsolicitedFillHandler_U extends UnsolicitedFillHandler {
	static final int UDF_TAG = 5037; //user-defined field tag used to match orders to single ticker baskets
	/**
	 * Separate from the base class field of the same name, so each class builds and keeps its own
	 * identity map.
	 */
	private static Map clientID = null;

public static void handleOrderOfUnsolicitedFill(ZOrder order, String customerName,
                                         String accountName, 
                                         String strategy
                                         ) throws Exception {
	PropertyFile pf = PropertyFile.getInstance();
	// Checked before the server flag, so a monitor that is also a server does nothing.
	if (pf.isTradeMonitor()) {
		//trademonitor mode
		return;
	}
	if (pf.isServer()) {
		executeOrderInBasketServer(order, customerName, accountName, strategy);
	} else {
		Basket.executeOrder(order, customerName, accountName, strategy);		
	}
}
	private static void initClientID() {
		clientID = new HashMap();
	    ZConnection conn = ZConnection.getInstance();
	    try {
		// Falls back to the user's own subid on any Throwable, an empty shared-user array
		// included.
		String[] shared = conn.getTradeStore().getSharedUsers(conn.getUserProfile().getSubId());
		clientID.put("subid", shared[0]);
	    } catch (Throwable ex) {
		clientID.put("subid", conn.getUserProfile().getSubId());
	    }
	    clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());    
	}

private static void executeOrderInBasketServer(ZOrder order, String customerName,
                                         String accountName,
                                         String strategy
                                         ) throws Exception {	
	    // Must run before createBasket, which reads "subid" from this map.
	    if (clientID ==null) {
		initClientID();
	    }
	    
	    //find user's single ticker basket
	    Basket basket = findSingleTickerBasket (order);
	    	    
	    // The one-argument lookup used here matches only by symbol, side and UDF; customer,
	    // account and strategy play no part in the choice.
	    if (basket != null) {		
		//existing single ticker basket
		if (basket.containsSymbol(order.getSymbolWithSuffix())) {			
		    //existing symbol, edit symbol
		    BasketSymbolStatus bss = basket.getSymbol(order.getSymbolWithSuffix());
		    
		    EditBSS editbss = new EditBSS(order.getSymbolWithSuffix());
		    // E.g. 300 shares held plus a fill of 200 sets 500.
		    editbss.setShares(bss.getTotalShares() + order.getOrderQty());
		    
		    ServerSideProcessor.getInstance().basketSymbolEdited(clientID, basket.getID(), editbss);
		    
	        } else {						
		    //add symbol as new sleeve
		    BasketSymbolStatus newbss = BasketSymbolStatus.createBasketSymbolStatus(order.getSymbolWithSuffix(), order.getOrderQty(), order.getPrice(), Integer.parseInt(basket.getBasketType()));
		    
		    // The sleeve above takes the basket's type parsed from its string form.
		    ServerSideProcessor.getInstance().basketSymbolAdded(clientID, basket.getID(), newbss);		   
		}	
			
		executeWave(clientID, basket, order);
		
	    } else {	
		//new single ticker basket
		String basketName = "STB-" + customerName + "." + order.getClOrdID();
		
		// The name above, e.g. "STB-cust1.A17", starts with "STB" as the lookup needs and must fit
		// in 50 characters.
		BasketSymbolStatus[] bssList = new BasketSymbolStatus[1];
		
		bssList[0] = BasketSymbolStatus.createBasketSymbolStatus(order.getSymbolWithSuffix(),
						order.getOrderQty(), 
						order.getPrice(), 
						1);
		basket = createBasket(basketName,
				bssList,
				customerName,
				accountName,
				strategy,  /* strategy */
				order.getSide());
		
		
		// Sent before the wave, which draws a new wave ID from the basket.
		ServerSideProcessor.getInstance().sendBasket(clientID, basket);	  		    
		executeWave(clientID, basket, order);
	    }	    
}
	private static void executeWave(Map clientID, Basket basket, ZOrder order) throws Exception {
	    List waveslist = new ArrayList();
	    waveslist.add(order);

	    // One order per wave; each fill gets a fresh wave ID.
	    ServerSideProcessor.getInstance().sendOutboundMessages(clientID, new MessageBean(basket.getID(), basket.getNewWaveID(), (short) 1, waveslist, 1, 1));
}	
	/**
	 * finds the customer's single ticker basket
	 * @param side String
	 * @param customerName String
	 * @param accountName String
	 * @param strategy String
	 * @param order ZOrder
	 * @return matching basket, if there's no matching basket, returns null
	 */
	private static Basket findSingleTickerBasket(String side, String customerName, String accountName, String strategy, ZOrder order) {
	    
	    // Matches by side, account and strategy, and by either the first order's UDF or the
	    // customer name.
	    BasketCollection baskets = ZConnection.getBasketStore();
	       
	    Iterator iter = baskets.keySet().iterator();
	    synchronized (baskets) {
		while (iter.hasNext()) {
		    Basket basket = baskets.get((String)iter.next());
		    if (basket.getID().startsWith("STB")) {
			
			//check to see if basket is buy or sell side...
			boolean equalside = false;
			// Side rules: a buy-side basket takes "1" or "3"; basket side "2" or "4" takes "2",
			// "4" or "5"; a sell-short basket takes "5" or "6".
			String basketSide = basket.getSide();
			
			//buyside
			if (basket.isBuySide()) {
			    if (side.equals("1") ||
					side.equals("3")) {
				    equalside = true;
			    }
			} else {
			    //sell side
			    if (basketSide.equals("2") || 
					basketSide.equals("4")) {
				    if (side.equals("2") || 
					    side.equals("4")|| 
					    side.equals("5")) {
					    equalside = true;
				    }
			    } else if (Fields.isSellShort(basketSide)) {
				  if (side.equals("5") ||
					  side.equals("6")) {
					  equalside = true;
				  }
			    }
			}
			
			//check if the UDF of the basket's orders matches the order's UDF
			String udfName = findFirstUdfInOrders(basket);	
			
			// A basket whose first-order UDF equals this order's matches on account, strategy and
			// side even if its customer differs; a null UDF skips this test.
			if (udfName != null &&
				    basket.getAccountNO().equalsIgnoreCase(accountName) &&
				    basket.getStrategy().equalsIgnoreCase(strategy) &&
				    udfName.equals(order.getUserDefinedField(UDF_TAG)) &&
				    equalside
				    ) {
				return basket;
			}
			// Without a UDF match, the customer name must also agree, ignoring case.
			if (basket.getCustomerName().equalsIgnoreCase(customerName) &&
				    basket.getAccountNO().equalsIgnoreCase(accountName) &&
				    basket.getStrategy().equalsIgnoreCase(strategy) &&
				    equalside
				    ) {
				return basket;
			}
		    }
		}
	    }	     
	    return null;
	}	
	/**
	 * Creates a basket with these paramaters
	 */
	private static Basket createBasket (String basketid, BasketSymbolStatus[] bssArr, String customerName, String accountName,
		String strategy, String side)  throws Exception {
	        ZConnection zconnection = ZConnection.getInstance();
	
		// Names longer than 50 characters are refused before the other checks run.
		if (basketid.length() > 50) {
			throw new BasketException("Length of basket name cannot exceed 50 characters.");
		}
		
		// Blank customer, strategy and account are stored as a single space.
		if (customerName == null || customerName.length() == 0) {
			customerName = " ";
		}
		
		if (strategy == null || strategy.length() == 0) {
			strategy = " ";
		}
		
		if (accountName == null || accountName.length() == 0) {
			accountName = " ";
		}
		
		if (side == null) {
			throw new BasketException("Invalid parameter side: " + side);
		}
		
		if (basketid == null || "".equals(basketid)) {
			throw new BasketException("Invalid BasketID");
		}
		
		Basket basket = new Basket();
		
		basket.setID(basketid);
			basket.setSide(side);
			basket.setCustomerName(customerName);
			basket.setAccountNO(accountName); 
			
			basket.setStrategy(strategy);
			basket.setUserID(zconnection.getUserProfile().getSubId());
			basket.setCompID(zconnection.getUserProfile().getCompId());
			basket.setSubID(zconnection.getUserProfile().getSubId());
			
			
			basket.setBasketType("1");
			
			int row = 0;

			//check if basket id is duplicated
			if (zconnection.getTradeStore().isValidBasketID(basketid) == false) {
				// A name the trade store already holds is rejected before any symbol is attached.
				throw new BasketException("Basket: " + basketid +" exists. Set another name");
			}
			
			for (row = 0; row < bssArr.length; row++) {
				BasketSymbolStatus bss = bssArr[row];
				if (bss == null) {
					throw new BasketException("null BasketSymbolStatus object passed in as argument.");
				}
				// Every symbol takes the basket's ID, customer, account, strategy and side.
				bss.setBasketID(basket.getID());
				bss.setCustomer(basket.getCustomerName());
				bss.setAccount(basket.getAccountNO());
				bss.setStrategy(basket.getStrategy());
				bss.setSide(basket.getSide());
				
				if (bss.getSymbol().length() > 0 && !" ".equals(bss.getSymbol())) {
					
					if ( (bss.getTotalShares() == 0)) {
						throw new BasketException("Invalid Order Qty for Symbol: " + bss.getSymbol());
					}
					basket.addSymbol(bss, true);
					// Swaps the profile subid for the one in clientID, which may be a shared
					// user's.
					basket.setUserID((String)clientID.get("subid"));
				} else {
					throw new RuntimeException(bss.getSymbol() + " is not a valid ticker.");
				}
			}
		
			// Runs only after all symbols are attached.
			basket.validate();
			
			basket.createInboundTickets();
			
			return basket;
	}
	
	/**
	 * finds the single ticker basket holding the order's symbol and side
	 * with the same UDF as the order
	 * @param order ZOrder
	 * @return matching basket, if there's no matching basket, returns null
	 */
	private static Basket findSingleTickerBasket(ZOrder order) {
	    
	    BasketCollection baskets = ZConnection.getBasketStore();
	       
	    // Holds the collection's monitor for the whole scan.
	    synchronized (baskets) {
		Iterator iter = baskets.keySet().iterator();
		while (iter.hasNext()) {
		    Basket basket = baskets.get((String)iter.next());
		    if (basket.getID().startsWith("STB")) {
			// All three must hold; an order without a UDF value never joins an existing basket, so
			// each such fill opens a new one.
			if (basket.containsSingleSymbol(order.getSymbolWithSuffix(), order.getSide()) 
				&& order.getUserDefinedField(UDF_TAG) != null
				&& order.getUserDefinedField(UDF_TAG).equals(findFirstUdfInOrders(basket))) {
				return basket;
			}
		    }
		}
	    }	     
	    return null;
	}
	
	/**
	 * Returns the UDF of the first ticket that carries an order, even if that value is null; later
	 * tickets are ignored, and a basket with no ticketed order gives null.
	 */
	private static String findFirstUdfInOrders(Basket basket) {
	    Ticket ticket;
	    ZOrder order;
	    String udfName = null;	   
	    for (Iterator it = basket.getTickets().iterator(); it.hasNext();)
	    {
		    ticket = (Ticket) it.next();
		    order = ticket.getOrder();
		    // Tickets without an order are passed over.
		    if (order != null) {
			    udfName = order.getUserDefinedField(UDF_TAG);
			    break;
		    }
	    }
	    return udfName;
	}
}

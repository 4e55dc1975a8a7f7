package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.ValidatorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Validator that checks new sell orders against the available long position and turns all or part
 * of each into a sell short. Orders on other sides pass through unchanged.
 */
public class ManVantageValidator implements com.brirador.config.validators.Validator {
    
    private final String VERSION = "Man1.1-04-08-05";
    private final String className = "ManVantageValidator";
    private final int NEW_ORDER_CREATED_ID = 1;
    private final int BASKET_NOT_FOUND_ID = 2;
    
    private ValidatorResult.Reason NEW_ORDER_CREATED_REASON;
    private ValidatorResult.Reason BASKET_NOT_FOUND_REASON;
    
    private final BasketCollection bc =
        BasketCollection.getSynchronized(ZConnection.getBasketStore());
    
    private final PositionCollection pc =
        PositionCollection.getSynchronized(ZConnection.getPositionCollection());
    
    //keep parameters for data
//Here we keep the position groupings, keyed by "Customer:", "Account:" or "Strategy:",
//each holding a comma separated list whose positions are summed
    private Map paramsMap;
    
    //In init() we set up any data we need to load at this point.
    public void init(){
        loadData();
        // loadData leaves the map null when the database read throws or returns nothing. The empty
        // map set here makes getPositionQty use the whole-symbol position.
        if (paramsMap == null) paramsMap = new HashMap();
        NEW_ORDER_CREATED_REASON = new ValidatorResult.Reason(NEW_ORDER_CREATED_ID, "New sell short order created.");
        BASKET_NOT_FOUND_REASON = new ValidatorResult.Reason(BASKET_NOT_FOUND_ID, "Order rejected as basket for order not found.");
    }
    
    public void destroy(){
    }
    
    /**
     * Only message type 1 (new orders) is inspected, and every other type goes straight to the
     * valid list. The same result object is passed through each order so that all outcomes
     * accumulate in it.
     */
    public ValidatorResult validate(Collection collection, short msgType) {
        
        ValidatorResult vr = new ValidatorResult();
        // quantity already given to sell orders of this pool, keyed by symbol
        Map pendingSells = new HashMap();
        
        switch (msgType) {
            
            // new orders
            case 1 :
                for (Iterator i = collection.iterator(); i.hasNext();){
                    ZOrder order = (ZOrder)i.next();
                    vr = validateOrder(order, vr, pendingSells);
                }
                break;
            
            //pass through in all other cases
            default :
                vr.getValid().addAll(collection);
                break;
        }
        return vr;
    }
    
    /**
     * validate
     *
     * @param message Message - the message we are going to validate
     * @return ValidatorResult
     */
    public ValidatorResult validate(Message message) {
        ValidatorResult vr = new ValidatorResult();
        
        switch (message.getType()) {
            
            // new orders
            case 1 :
                vr = validateOrder((ZOrder) message, vr, new HashMap());
                break;
            //pass through in all other cases
            default :
                vr.getValid().add(message);
                break;
        }
        return vr;
    }
    
    private ValidatorResult validateOrder(ZOrder order, ValidatorResult vr, Map pendingSells) {
        // let orders with side 1 or 3 through so we don't need to check
        // the position.
        String side = order.getSide();
        // Sides "1" and "3" skip the position check. Every other side, including one already set
        // to "5", is re-evaluated and may be overwritten with "2" or "5" in sellAnalysis.
        if(side.equals("1") || side.equals("3")) {
            vr.addValid(order);
            return vr;
        }

        //else, for all sells and sell shorts we validate
        Basket basket = bc.get(order.getBasketID());
        if (basket == null) {
            // we don't do calculations on orders whose basket isn't found
            Log.error(className, "validateOrder", "Order rejected as " +
            		"basket for order not found.");
            vr.addInvalid(order, BASKET_NOT_FOUND_ID);
            return vr;
        }
        // check the position on ManVantage for this customer
        // if the position minus any existing sales is less than or equal to zero
        // then make this order sell short
        String symbol = order.getSymbolWithSuffix();
        String customer = basket.getCustomerName();
        String account = basket.getAccountNO();
        String strategy = basket.getStrategy();
        
        //get the current position for these params and this symbol
        long totalPosition = getPositionQty(customer, account, strategy, symbol);
        
        Log.notice(className, "validateOrder", "Aldavio position for customer " +
            customer + " account " +
            account + " strategy " +
            strategy + " symbol " +
            symbol + " is " + totalPosition);
        
        // get all existing sales on this symbol
        long percentOnly = getSellLeaves(symbol);
        
        // Sell leaves come from the symbol-wide position, whatever customer, account or strategy
        // grouping was applied to totalPosition.
        Log.notice(className, "validateOrder", "Sell leaves for symbol " +
            symbol + " is " +
            percentOnly);
        
        // subtract the sales leaves and the earlier sells of this pool from the net position
        Long sold = (Long) pendingSells.get(symbol);
        long netPosition = totalPosition - percentOnly - (sold == null ? 0 : sold.longValue());
        
        long orderQty = order.getOrderQty();
        pendingSells.put(symbol, new Long((sold == null ? 0 : sold.longValue()) + orderQty));
        
        Log.notice(className, "validateOrder", "Original order qty is: " +
            orderQty);
        
        // Example: a position of 1000 with sell committed 600 and executed 200 gives leaves of 400
        // and a net of 600. An order for 800 then goes out as a sell of 600 plus a new short of
        // 200.
        return sellAnalysis(order, vr, orderQty, netPosition, account);
        
        
    } // end validateOrder
    
    /**
     * Returns the long position to test against. This is the whole-symbol position when no
     * grouping is configured or none matches this basket, and otherwise the sum over the
     * configured group. A position that is not found counts as 0.
     */
    private long getPositionQty(String customer,String account,String strategy, String symbol) {
        
        Map getParams = null;
        long totalPosition = 0;
        
        //get the parameters
        try{
            getParams = getParams();
        } catch (Throwable t) {
            Log.error(className, "getPositionQty",
                "Error in retrieving the position grouping parameters: " +
                t.getMessage(), t);
        }
        // A null map and an empty map give the same result, the whole-symbol position.
        if(getParams == null){
            //no parameters found so get the total position
            Log.error(className, "getPositionQty", "No parameters found. " +
                "Consolidating positions for symbol: " + symbol);
            com.brirador.base.Position position = pc.getPosition(symbol);
            if (position == null) {
                Log.notice(className, "getPositionQty", "No position found for" +
                    " this symbol: " + symbol);
                return 0;
            }
            //position exists
            return position.getCurrentPos();
        }else if (getParams.isEmpty()){
            Log.notice(className, "getPositionQty", "No parameters set. " +
                "Consolidating positions for symbol: " + symbol);
            com.brirador.base.Position position = pc.getPosition(symbol);
            if (position == null) {
                Log.notice(className, "getPositionQty", "No position found for" +
                    " this symbol: " + symbol);
                return 0;
            }
            //position exists
            return position.getCurrentPos();
        }else {
            //there are some parameters that are set
            
            String customElement = "Customer:" + customer;
            String accountElement = "Account:" + account;
            String strategyElement = "Strategy:" + strategy;
            
            // Groupings are tried in a fixed order: customer, then account, then strategy. Only
            // the first key that matches is used, even when keys for the other dimensions are also
            // set.
            if(getParams.containsKey(customElement)){
                Log.notice(className, "getPositionQty", "Grouping by customer" +
                    " for customer " + customer);
                //get positions for all included customers
                //get the list of customers to be included
                String[] customerList = null;
                String groupCustomer = (String)getParams.get(customElement);
                if(groupCustomer != null) customerList = groupCustomer.split(",");
                // Element 0 of the list is never read, and the order's own value is always counted
                // in its place. Example: "Customer:A" mapped to "A, B,,C" sums the positions of A,
                // B and C and skips the empty entry. Entries are trimmed before lookup. The same
                // rule holds for the account and strategy lists below, so repeating the order's
                // own value after element 0 counts it twice.
                if(customerList != null){
                    //get the order customer's position
                    totalPosition += getCustPos(customer,symbol);
                    //get the rest of the positions
                    for(int i=1,len=customerList.length; i<len; i++){
                        if((customerList[i] != null) && !customerList[i].equals("")){
                            Log.notice(className, "getPositionQty", "Adding group" +
                                " customer: " + customerList[i]);
                            totalPosition += getCustPos(customerList[i].trim(),symbol);
                        }
                    }
                }                
            }else if(getParams.containsKey(accountElement)){
                Log.notice(className, "getPositionQty", "Grouping by account" +
                    " for account " + account);
                //get positions for all included accounts
                //get the list of accounts to be included
                String[] accountList = null;
                String groupAccount = (String)getParams.get(accountElement);
                if(groupAccount != null) accountList = groupAccount.split(",");
                if(accountList != null){
                    //get the order account's position
                    totalPosition += getAcctPos(account,symbol);
                    //get the rest of the positions
                    for(int i=1,len=accountList.length; i<len; i++){
                        if((accountList[i] != null) && !accountList[i].equals("")){
                            Log.notice(className, "getPositionQty", "Adding group" +
                                " account: " + accountList[i]);
                            totalPosition += getAcctPos(accountList[i].trim(),symbol);
                        }
                    }
                }                
            }else if(getParams.containsKey(strategyElement)){
                Log.notice(className, "getPositionQty", "Grouping by strategy" +
                    " for strategy " + strategy);
                //get positions for all included strategies
                //get the list of strategies to be included
                String[] strategyList = null;
                String groupStrategy = (String)getParams.get(strategyElement);
                if(groupStrategy != null) strategyList = groupStrategy.split(",");
                if(strategyList != null){
                    //get the order strategy's position
                    totalPosition += getStratPos(strategy,symbol);
                    //get the rest of the positions
                    for(int i=1,len=strategyList.length; i<len; i++){
                        if((strategyList[i] != null) && !strategyList[i].equals("")){
                            Log.notice(className, "getPositionQty", "Adding group" +
                                " strategy: " + strategyList[i]);
                            totalPosition += getStratPos(strategyList[i].trim(),symbol);
                        }
                    }
                }                
            }else{
                Log.notice(className, "getPositionQty", "No grouping present for" +
                    " this order so getting total position for symbol");
                com.brirador.base.Position position = pc.getPosition(symbol);
                if (position == null) {
                    Log.notice(className, "getPositionQty", "No position found for" +
                        " this symbol: " + symbol);
                    return 0;
                }
                //position exists
                return position.getCurrentPos();                
            }
        }//end parameter parsing
        return totalPosition;        
    }
    
    /**
     * Outstanding sell quantity on the symbol, committed minus executed. Example: committed 600
     * and executed 200 give 400.
     */
    private long getSellLeaves(String symbol) {
        
        long sell = 0;
            //get the position
        com.brirador.base.Position position = pc.getPosition(symbol);
        if (position == null) {
            // we don't have a position for this symbol so return 0
            Log.notice(className, "getSellLeaves", "No position exists for" +
                " symbol " + symbol + " so no sell leaves shares.");
            return 0;
        }
        //calculate the sell leaves from the position
        sell = position.getSellCommited() - position.getSellExecuted();
        return sell;
    }
    
    /**
     * Decides the sell side. Example with a net position of 600: a quantity of 500 goes out as one
     * sell ("2") of 500. A quantity of 800 is cut to a sell of 600 plus a new short ("5") of 200.
     * A net of 0 or less makes the whole order short.
     */
    private ValidatorResult sellAnalysis(ZOrder order, ValidatorResult vr,
        long orderQty, long netPosition, String account) {
        
        if (netPosition <= 0) {
            //sell short only the amount indicated
            Log.notice(className, "sellAnalysis", "Changing side to sell short.");
            order.Side = "5";
            vr.addValid(order);
            return vr;
        }
        //if order quantity is less than or equal to our net position
        //then send the order as a sell
        if (orderQty <= netPosition) {
            order.Side = "2";
            vr.addValid(order);
            return vr;
        }
        //else order quantity is more than our allowed sale quantity so we split
        //orders with the extra quantity going as a sell short
        long shortOrderQty = orderQty - netPosition;
        Log.notice(className, "sellAnalysis", "Splitting order into long of "+ 
            netPosition + " and short of " + shortOrderQty);
        // The original order is changed and added as valid before the short is built. If
        // createOrder throws, only the reduced sell of netPosition goes out, and the remaining
        // quantity is left with just an error log.
        order.Side = "2";
        //change the orderQty of the original order
        order.OrderQty = netPosition;
        vr.addValid(order);
        
        //create the sell short order
        ZOrder shortOrder = null;
        try {
            shortOrder = ZOrder.createOrder(order.getSymbolWithSuffix(),
                "5", shortOrderQty, order.getOrderType(),
                order.Price, order.HandlInst, 2, order.getDestinationName());
        } catch (Exception e) {
            Log.error(className, "sellAnalysis", "Error in creating new sell " +
                "short order: " + e.getMessage(), e);
        }
        // if shortOrder was created then add it as a new order
        if(shortOrder != null){
            //copy things that we need to the shortOrder
            shortOrder.Account = account;
            // The account comes from the basket passed in, not from the original order.
            shortOrder.SenderSubID = order.getSenderSubID();
            vr.addNew(shortOrder,NEW_ORDER_CREATED_ID);
        }
        return vr;
    }
    
    //method to get a position for just this customer on this symbol
    private long getCustPos(String customer,String symbol) {
        long customerPosition = 0;
        com.brirador.base.Position position =
            pc.getPosition(customer,"","",symbol);
        if(position != null){
            customerPosition = position.getCurrentPos();
        }else{
            Log.info(className, "getCustPos", "No position exists for ["+
                symbol+" for customer "+customer+"]");
        }
        return customerPosition;
    }
    
    //method to get a position for just this account on this symbol
    private long getAcctPos(String account,String symbol) {
        long accountPosition = 0;
        com.brirador.base.Position position =
            pc.getPosition("",account,"",symbol);
        if(position != null){
            accountPosition = position.getCurrentPos();
        }else{
            Log.info(className, "getAcctPos", "No position exists for ["+
                symbol+" for account "+account+"]");
        }
        return accountPosition;
    }
    
    //method to get a position for just this strategy on this symbol
    private long getStratPos(String strategy,String symbol) {
        long strategyPosition = 0;
        com.brirador.base.Position position =
            pc.getPosition("","",strategy,symbol);
        if(position != null){
            strategyPosition = position.getCurrentPos();
        }else{
            Log.info(className, "getStratPos", "No position exists for ["+
                symbol+" for strategy "+strategy+"]");
        }
        return strategyPosition;
    }
    
    /**
     * The in-memory map is replaced before saving. A failed save still leaves the new parameters
     * in effect until the next init reloads them from the database.
     */
    public void setParams(Map paramsMap) throws Throwable {
        Log.notice(className, "setParams", "Setting parameter map");
        this.paramsMap = paramsMap;
        save(paramsMap);
    }
    
    public Map getParams() throws Throwable {
        return paramsMap;
    }
    
   
    private void save(Map paramsMap) throws Throwable {
        ValidatorUtil.saveValidatorParamsToDatabase(this.className, paramsMap);
    }
        
    private void loadData() {
        try {
            // Errors are logged, not rethrown, so init goes on with paramsMap unchanged (null on a
            // first load).
            paramsMap = ValidatorUtil.getValidatorParamsFromDatabase(this.className);
        } catch (Throwable t) {
            Log.emergency(className, "loadData", t);
        }
    }
}

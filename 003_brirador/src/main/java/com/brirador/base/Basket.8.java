package com.brirador.base;

import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionEvent;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.Fields;
import com.brirador.utils.HoldListener;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.UDFListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A basket of symbols with its listener lists, locking and edit dispatch. Edits are sent to the
 * server when the user profile is shared and applied locally otherwise.
 */
public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer{

    /**
     * Basket ID
     */
    protected String id = "";
    protected transient IBlotterData parent;
    /**
     * Code corresponding to the order side of the basket.
     */
    protected String Side = "";
    public  String customerName = "";
    public  String strategy = "";  
    public  String accountNO = "";
    /**
     * Basket type; side checks on replace apply only when it is "1".
     */
    private String basketType = "";
    private transient List/*com.brirador.utils.UDFListener*/ udfListenerList_basket;
    private transient List/*com.brirador.utils.UDFListener*/ udfListenerList_bss;
    private transient List /* holdListenerList */holdListenerList;
    private int deltas = 1;
    private double divisor = 1;
    private Quote relIndexquote = new Quote();
    private transient ArrayList basketListeners;
    private String userGroup = "";

    private String statusString = "";

    public void replace(ReplaceData data, boolean patch, IReplaceListener listener) throws BasketException {

        try {

            // Side checks apply only to basket type "1". A patch (buy) is refused unless the
            // basket side displays as buy, and a non-patch (sell or short sell) is refused when it
            // does. These checks run before data.isValid().
            if (basketType.equals("1") ) {

                if (patch) { // a) User hit buy and basket has SS/S => reject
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
            // Both async and queued mode are decided from the listener passed in.
            ZConnection.getInstance().getTransactionManager().replace(this, data, patch, ReplaceEventMediator.createInstance(null, listener, this, 0), isAsync(listener), isQueued(listener));
        } catch (IgnoreException e) {
        } catch (Throwable e) {
            try {
                throwBasketException(e, listener);
            } catch (IgnoreException ee) {
            }
        }

    }

    public void onQuoteEvent(Quote quote) {
        // Keeps only the latest quote, replacing the previous one.
        relIndexquote = quote;
    }

      /**
     * Notify the UDFListeners registered with Basket Symbol Status about the UDF value change.
     * @param bss <code>BasketSymbolStatus</code> which has the UDF change
     * @param index Index of UDF that has been changed
     */
    public void fireUDFChanged(BasketSymbolStatus bss,int index) {
		// Iterates the live list rather than a copy, with the size read once before the loop.
		int size=udfListenerList_bss.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_bss.get(i)).udfEdited(bss,index);
    }
	 /**
     * Notify the UDFListeners registered with Basket Symbol Status about the UDF value change.
     * @param bss <code>BasketSymbolStatus</code> which has the UDF change
     * @param value UDF that has been changed
     */
    public void fireUDFChanged(BasketSymbolStatus bss,String value) {
		int size=udfListenerList_bss.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_bss.get(i)).udfEdited(bss,value);
    }

    /**
     * Notify the UDFListeners registered with the UDFList in a Basket about the UDF value change.
     * @param basket <code>Basket</code> which has the UDF change
     * @param value UDF that has been changed
     */
    public void fireUDFChanged(Basket basket, String value) {
		int size=udfListenerList_basket.size();
		for(int i=0;i<size;i++) ((UDFListener)udfListenerList_basket.get(i)).udfEdited(basket,value);
    }

    /**
     * Adds Listener to listen UDF changes of all BasketSymbolStatuses
     * @param listener Listener to listen UDF changes
     */
    public void addUDFListener(UDFListener listener) {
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
        Vector basketSymbolStatusList = getStatusSymbols();

        // The result is the highest status among the symbols, not an average. For example,
        // statuses 2, 5 and 3 give 5. With a null or empty symbol list the result is 0.
        int avgStatus = 0;
        if (basketSymbolStatusList != null) {
            for (int i = 0; i < basketSymbolStatusList.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) basketSymbolStatusList.get(i);
                if (bss.getStatus() > avgStatus) avgStatus = bss.getStatus();
            }
        }

        // Every call also overwrites statusString, so getStatusString reflects the most recent
        // getStatus call.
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
     * These TransactionListener callbacks do nothing, so Basket ignores transaction progress,
     * exceptions and completion.
     */
    public void progressUpdate(TransactionEvent event) {
    }

    public void execeptionThrown(TransactionEvent event) {
    }

    public void operationComplete(TransactionEvent event) {
    }

    /**
     * Each listener receives its own new BasketEvent, and the same holds in the fire methods
     * below.
     */
    public void fireSymbolAdded(BasketSymbolStatus bss) {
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

    /**
     * Each call starts its own thread, so callbacks run off the caller's thread and successive
     * events may reach listeners in any order. The listener copy is taken inside the new thread,
     * when it runs.
     */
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

            // The ticket's parent is cast to Wave, which throws ClassCastException for any other
            // parent type. The cast is reached only when listeners exist.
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

            // Same cast as in fireCancelled(Ticket): the parent must be a Wave, and the cast is
            // reached only when listeners exist.
            Wave wave = (Wave) ticket.getParent();

            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).ticketReplaced(new BasketEvent(this, wave, ticket));
            }
        }

    }

    public void addBasketListener(BasketListener listener) {
        // The list is created on the first add, which is why every fire method checks for null.
        if (basketListeners == null) basketListeners = new ArrayList();
        basketListeners.add(listener);
    }

    public void removeBasketListener(BasketListener listener) {
        if (basketListeners == null) return;
        else {

            // Walks backwards so that removing by index does not skip the next entry. Every entry
            // equal to the listener is removed, since add accepts duplicates.
            for (int i = basketListeners.size() - 1; i >= 0; i--) {
                if (((BasketListener) basketListeners.get(i)).equals(listener)) {
                    basketListeners.remove(i);
                }
            }
        }
    }

    /**
     * Returns a copy so listeners can add or remove themselves during a fire loop without
     * disturbing it. Returns null when no listener was ever added.
     */
    public ArrayList getBasketListeners() {
        if (basketListeners == null) return null;
        else return (ArrayList) basketListeners.clone();
    }

    public boolean getLock() {
        try {
            // A non-shared profile needs no server lock, so the lock is reported as held at once.
            // Any failure is logged and reported as false rather than thrown.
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
            return ZConnection.getInstance().getClientSideConnection().lock(id, timeout);
        } catch (Throwable e) {
            Log.error("Basket", "getLock()", e.getMessage());
        }
        return false;
    }

    public void releaseLock() {
        try {
            // Unlocks only for shared profiles, matching getLock. Errors are logged, never thrown.
            if (ZConnection.getInstance().getUserProfile().isShared())
                ZConnection.getInstance().getClientSideConnection().unlock(id);
        } catch (Throwable e) {
            Log.error("Basket", "releaseLock()", e.getMessage());
        }
    }

    public static Basket createIndexBasket(String referenceSymbol, String name, String description, String exchange, String currency, double price, int noOfShares) throws BasketException {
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
        // decimals is passed on in string form, so 2 becomes "2".
        return BasketLoader.createBasket(referenceSymbol,name,description,basketSymbolStatuses,accountNo,""+decimals,basketType,targetType,side,currency, size,exchange,accountShortName,accountDescription, state, globalState, customer, strategy, oasys,globalOasys, noOfDeltas, exchangeDestination, comm, commType,fairValue, settlementCycle);
    }

    /**
     * Every child is cast to Ticket. On duplicate keys, later tickets overwrite earlier ones; with
     * no children the map is empty.
     */
    public HashMap getClordidToTicketid() {
        HashMap hashMap=new HashMap();
        Vector children= getChildren();
        for (int i=0;i<children.size();i++){
            Ticket child=(Ticket) children.get(i);
            hashMap.putAll(child.getClordidToTicketid());
        }
        return hashMap;
    }

    /**
     * Null or empty groups are refused. The group is uppercased and sent to every symbol as one
     * batch edit; with no symbols the batch is empty and edit returns without doing anything.
     */
    public void setUserGroup(String userGroup) throws BasketException {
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
        // With a shared profile the edit is sent to the server and the method returns; nothing is
        // applied locally and no listener is called here. Server failures are wrapped in
        // BasketException.
        if (zcon.getUserProfile().isShared()) {
            try {
                zcon.getClientSideConnection().basketEdited(id, editBasket);
            } catch (Throwable e) {
                throw new BasketException(e.getMessage(), e);
            }
            return;
        }

        BasketEvent basketEvent = new BasketEvent(this, editBasket);
        basketEvent.setConstraint(1);
        edit(editBasket, basketEvent);
    }

    public void edit(EditBasket editBasket, BasketEvent basketEvent) throws BasketException {
        Set keys = editBasket.keySet();
        Iterator iter = keys.iterator();

        boolean recalc = false;

        while (iter.hasNext()) {
            String str = (String) iter.next();
            // Each key is routed by its first character only, and keys starting with any other
            // character are ignored. An empty key throws StringIndexOutOfBoundsException. A value
            // whose type does not match the cast throws ClassCastException partway through, and
            // keys handled before it stay applied.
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
                    // intValue() on a null value throws NullPointerException; the same holds for
                    // the other int cases below.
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
                    // The 'W' case applies every entry from getUDF() and does not use the value
                    // stored under the key itself.
                    HashMap map = (HashMap) editBasket.getUDF();
                    Set udf = map.keySet();
                    for (Iterator udfiter = udf.iterator(); udfiter.hasNext();) {
                        String udfKey = (String) udfiter.next();
                        String udfVal = (String) map.get(udfKey);
                        setUDF(udfKey, udfVal);
                    }
                    break;
                case 'a': /*customerName* = 'a' */
                    String netName = (String) editBasket.get(str);
                    // The customer, account and strategy cases set cust_account_strat_edited only
                    // when the new value differs from the current one.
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
                    // Divisor changes of 0.000001 or less count as equal and are ignored. For
                    // example, going from 1.0 to 1.0000005 leaves the divisor and shares
                    // untouched, while 1.0 to 1.00001 sets the divisor and triggers a
                    // recalculation.
                    if (Math.abs(divisor - this.divisor) > 0.000001) {
                        setDivisor(divisor);
                        recalc = true;
                    }
                    break;
                case 'p': /*DeltaNumbers = 'p' */
                    int delta = (Integer) editBasket.get(str);
                    // A new delta count is taken only when it differs and the basket has no waves
                    // yet; otherwise the edit is dropped without notice. The single & means
                    // getWaves() is evaluated for every 'p' key, even when the delta is unchanged.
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

        // Share recalculation runs once after all keys are applied, even when both divisor and
        // delta changed in the same edit.
        if (recalc) {
            setNoOfSharesPerBasket();
            updateResidualShares();
        }

        // Listeners receive basketEdited after every call, even when no key changed anything.
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).basketEdited(basketEvent);
            }
        }

    }

    public void edit(EditBSS editBSS) throws BasketException {
        ZConnection zcon = ZConnection.getInstance();
        // Same as edit(EditBasket): a shared profile only forwards to the server and returns.
        if (zcon.getUserProfile().isShared()) {
            try {
                zcon.getClientSideConnection().basketSymbolEdited(id, editBSS);
            } catch (Throwable e) {
                throw new BasketException(e.getMessage(), e);
            }
            return;
        }

        EditBSS[] ebss = {editBSS};
        // The event is built before validation, so the symbol lookup by key "a" happens even when
        // validate then fails. No local change happens until validation has run.
        BasketEvent basketEvent = new BasketEvent(this, new BasketSymbolStatus[]{getSymbol((String) editBSS.get("a"))}, ebss);
        basketEvent.setConstraint(1);
        validate(ebss);
        edit(ebss, basketEvent);
    }

    public void edit(EditBSS[] editBSS) throws BasketException {
        // Null or empty input returns before any server call or validation.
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

    /**
     * This overload applies the edits without calling validate; the single and array overloads
     * above validate before reaching it.
     */
    public void edit(EditBSS[] editBSS, BasketEvent basketEvent) throws BasketException {
        editBasketSymbolStatus(editBSS);
        ArrayList basketListeners = getBasketListeners();
        if (basketListeners != null && basketListeners.size() > 0) {
            for (int i = 0; i < basketListeners.size(); i++) {
                ((BasketListener) basketListeners.get(i)).symbolEdited(basketEvent);
            }
        }
    }

}

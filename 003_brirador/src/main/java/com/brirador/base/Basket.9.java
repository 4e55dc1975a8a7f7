package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.vwap.VwapSymbolData;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.ReportWriter;
import com.brirador.utils.properties.PropertyFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {

    /**
     * Basket id; copied into each added symbol and used in allocation keys and server calls.
     */
    protected String id = "";

    /**
     * Symbol status container. Key: symbol value: BasketSymbolStatus instance
     */
    protected Map symbols = Collections.synchronizedMap(new HashMap());

    /* it indicates if it is user defined or index Basket ("1" or "2")
     */
    private String basketType = "";
    /**
     * When basket is created from inbound orders, save ticketId -> symbol pair
     */
    protected Map inboundTicketIdMap = Collections.synchronizedMap(new HashMap());

    /* it indicates if the positions need to get updated.
     */
    private boolean positionsUpdated = false;
    /**
     * Transient, so Java serialization leaves listeners out.
     */
    private transient ArrayList basketListeners;
    /**
     * Group of the userGroup selected in each symbol, groups are combined in a
     * string
     */
    private String userGroup = "";
    /**
     * Allocations keyed by "basketId:symbol:side", filled by createAllocations.
     */
    private HashMap allocationMap = new HashMap();

    /**
     * Checks a batch of edits before any of them is applied, so a bad entry rejects the whole
     * batch and leaves the basket unchanged. Each EditBSS must name an existing symbol under key
     * "a". editBasketSymbolStatus relies on this check and looks symbols up without checking for
     * null.
     */
    public void validate(EditBSS[] editBSSs) throws BasketException {
        // Only for basket type "1" does key "b" set the total quantity, so only there may it not
        // fall below the shares already committed. For type "2" the same key sets shares
        // outstanding and is not checked against commitments.
        boolean toValidateSharesOutStanding = basketType.equals("1");
        for (int idx = 0, total = editBSSs.length; idx < total; idx++) {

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
                // A null or negative value is ignored here, and editBasketSymbolStatus skips it
                // too, so it cannot fail this check.
                if (sharesOutStanding != null && sharesOutStanding >= 0) {
                    if (bss.getCommitedShares() > sharesOutStanding) {
                        throw new BasketException(
                                "TotalShares < CommitedShares for symbol: " + symbol);
                    }
                }
            }

            // Renaming needs a non-empty new symbol. It is refused once the symbol has any ticket,
            // because tickets stay filed under the old symbol.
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

            // A null user quantity means the field is left as is; zero is allowed, only negatives
            // fail.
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
        // Precondition: validate has passed on the same array. Otherwise getSymbol may return null
        // and the first field access fails partway through the batch, with earlier entries already
        // applied.
        BasketSymbolStatus bss = null;
        String udfName = null;

        boolean isUserGroupChanged = false;
        for (int idx = 0, total = editBSSs.length; idx < total; idx++) {

            bss = getSymbol((String) editBSSs[idx].get("a"));

            Iterator iterator = editBSSs[idx].keySet().iterator();
            StringBuffer sb = new StringBuffer("bss edited: ");
            sb.append(bss.toString());
            while (iterator.hasNext()) {
                String field = (String) iterator.next();

                // Fields are chosen by the first character of each key, so a key such as "b2" is
                // handled like "b". Unknown keys fall to default and are ignored.
                switch (field.charAt(0)) {
                    case 'b':
                        Long sharesOutStanding = (Long) editBSSs[idx].get(field);
                        if (sharesOutStanding == null || sharesOutStanding < 0) {
                            // Skips a null or negative value without logging it; continue moves on
                            // to the next key of the same entry.
                            continue;
                        }
                        if (basketType.equals("2")) {
                            bss.setSharesOutStanding(sharesOutStanding);
                            // For type "2" the per-basket share count depends on shares
                            // outstanding, so it is recalculated right after the change.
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
                        isUserGroupChanged = true;
                        break;

                    case 'o':
                        bss.setActionHeld((Boolean) editBSSs[idx].get(field));
                        sb.append(";hold=");
                        sb.append(bss.getActionHeld());
                        sb.append("'");
                        break;

                    case 'c':
                        // Key "c" carries a map of UDF name to value. UDF1 and UDF2 have their own
                        // setters; any other name goes through setUDF.
                        HashMap udfMap = (HashMap) editBSSs[idx].get(field);
                        Iterator iter1= udfMap.keySet().iterator();
                        while (iter1.hasNext()) {
                            udfName=(String)iter1.next();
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
                        // The order matters: the map is keyed by symbol, so the old key must be
                        // removed and quotes unregistered while getSymbol still returns the old
                        // name. The entry is re-added under the new name and quotes are registered
                        // again for it.
                        if (editBSSs[idx].isSymbolEdited()) {
                            symbols.remove(bss.getSymbol());
                            QuoteProvider.unregister(bss.getSymbol(), this);
                            bss.setSymbol(editBSSs[idx].getNewSymbol());

                            symbols.put(bss.getSymbol(), bss);
                            QuoteProvider.register(bss, this);
                            // Repoints the inbound ticket's reverse lookup to the new symbol; its
                            // old value would name a symbol no longer in the map.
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
            // Rebuilt once after all entries, not per edit, since it scans every symbol.
            updateUserGroup();
        }
    }

    /**
     * Update the userGroup field from the user groups of the symbols: the distinct non-empty groups are sorted and
     * joined into one string.
     */
    private void updateUserGroup() {
        // Collects the distinct non-empty groups, then joins them sorted with commas and " and "
        // before the last. For example {"B","A","C"} gives "A,B and C", and a single group "A"
        // gives "A". If no symbol has a group, the current userGroup is kept.
        Vector vec = getStatusSymbols();
        String group;
        HashSet set = new HashSet();
        for (BasketSymbolStatus bss : (Vector<BasketSymbolStatus>) vec) {
            group = bss.getUserGroup();
            if (group != null && group.length() > 0) {
                set.add(group);
            }
        }

        int totalGroups = set.size();
        if (totalGroups > 0) {
            String[] groups = (String[]) set.toArray(new String[totalGroups]);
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
        addSymbols(new BasketSymbolStatus[]{bss}, fromMsg);
    }

    /**
     * Remove an BasketSymbolStatus instance from the basket and notify all the registered listeners.
     * @param symbol the symbol to remove.
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void removeSymbol(String symbol, boolean fromMsg) throws BasketException {
        String[] toRemove = new String[]{symbol};

        // Throws before anything is sent or removed, so a rejected symbol leaves both server and
        // local state untouched.
        this.validateToRemove(toRemove);

        ZConnection conn = ZConnection.getInstance();
        // A shared user only tells the server; local maps and listeners are not touched on this
        // path. A call with fromMsg true takes the local path.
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
            if (bss.getInboundTicket() != null) {
                inboundTicketIdMap.remove(bss.getInboundTicket().getID());
            }

            symbols.remove(symbol);

            //if a group is deleted, need to update basket's usergroup
            updateUserGroup();

            BasketEvent e = new BasketEvent(this, bss);
            if (!fromMsg) {
                // Constraint 1 marks an event raised by a local action rather than by a server
                // message.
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

        // Index baskets count a symbol as executed once it has buy or sell shares; other baskets
        // use committed shares. Both also block on existing tickets. isExecuted applies the same
        // rule and should change with it.
        boolean index = isIndex();

        BasketSymbolStatus bss = null;
        for (int i = 0, total = symbols.length; i < total; i++) {
            bss = getSymbol(symbols[i]);
            if (bss == null) {
                throw new BasketException(symbols[i] + " doesn't exist in basket:" + getID());
            }

            // A symbol holding an inbound order can never be removed, whatever its execution
            // state.
            if (bss.getInboundTicket() != null) {
                throw new BasketException(symbols[i] + " has an inbound order. You can not delete it.");
            } else if (index) {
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
        // Rejects a symbol already in the basket or repeated within the list, so a batch adds
        // either all symbols or none.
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
                // An inbound order's side must match the basket's side: buy orders only in buy
                // baskets, sell orders only in sell baskets.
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

                // Paper tickets are skipped. A non-paper ticket the Inbox no longer holds counts
                // as already used; the message says whether that was every entry or only some of
                // them.
                if (!OrderData.isPaper(inboundTicket.getSenderCompID())) {
                    if (inbox.containsTicket(inboundTicket.getID()) == false) {
                        inboundOrderCount++;
                    }
                }
            }
        } //end for loop

        //non-paper inbound tickets that the Inbox no longer holds are already used by a basket
        if (inboundOrderCount > 0) {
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
        // Runs only when the property is on and the basket type is "1". The public overload checks
        // the property too, but only this one checks the type.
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
        // A symbol that already has an inbound ticket keeps it, so calling this again creates no
        // second one.
        if (bss.getInboundTicket() != null) {
            return;
        }
        Ticket ticket = null;
        ZOrder order = null;

        try {
            String targetCompID = "PAPER";
            String orderType = "2";
            double price = bss.getStrikePrice();
            // A strike price of zero or below gives order type "1" with price 0; a positive strike
            // gives order type "2" at that price.
            if (Double.compare(price, 0.0) <= 0) {
                orderType = "1";
                price = 0;
            }

            String side = bss.getSide();
            // A side of "b" is turned into "1"; any other side passes through unchanged.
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
            // Ticket ids take the form "PAPER.<ClOrdID>", which ties the id to the sender set just
            // above.
            order.TicketID = order.SenderCompID + "." + order.getClOrdID();

            ticket = new Ticket(order);
            ticket.setParent(this);
            bss.setInboundTicket(ticket);
        } catch (Exception e) {
            Log.logException(5, e);
            // Any failure becomes a BasketException naming the basket; the cause is only logged.
            throw new BasketException("Couldn't create inbound orders for the basket " + getID());
        }
    }

    /**
     * Add BasketSymbolStatus instances in current basket and notify all the registered listeners.
     * @param bss the symbols to add
     * @param fromMsg it is called from a message handler, no further action needed to refresh server data
     */
    public void addSymbols(BasketSymbolStatus[] bss, boolean fromMsg) throws BasketException {
        // A null or empty array is a no-op: nothing is validated, sent or fired.
        if (bss == null || bss.length == 0) {
            return;
        }

        this.validateToAdd(bss);
        ZConnection conn = ZConnection.getInstance();
        // Inbound tickets are created before a shared user sends to the server, so the sent
        // symbols already carry them. The shared path then returns without changing the local
        // basket.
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
            // Each symbol takes basket id, account, strategy, customer and side from the basket,
            // overwriting whatever the caller set.
            symbolStatus.setBasketID(this.getID());
            symbolStatus.setBaskets(this);
            symbolStatus.setAccount(this.getAccountNO());
            symbolStatus.setStrategy(this.getStrategy());
            symbolStatus.setCustomer(this.getCustomerName());
            symbolStatus.setSide(this.getSide());

            symbols.put(symbolStatus.getSymbol(), symbolStatus);

            //map the inbound ticket id to its symbol
            Ticket inboundTicket = symbolStatus.getInboundTicket();
            // Registers the basket as the ticket's parent and adds the ticket id to the reverse
            // lookup used to find a symbol from an inbound ticket.
            if (inboundTicket != null) {
                symbolStatus.getInboundTicket().setParent(this);
                inboundTicketIdMap.put(inboundTicket.getID(), symbolStatus.getSymbol());
                list.add(inboundTicket.getID());
            }

            //tell the Inbox about the inbound tickets
            if (list.size() > 0) {
                Inbox.getInstance().basketCreated((String[]) list.toArray(new String[0]));
            }
        }

        //update basket's usergroup
        updateUserGroup();

        // For type "2" the per-basket share count is recalculated over all symbols after the
        // additions.
        if ("2".equals(basketType)) {
            this.setNoOfSharesPerBasket();
        }

        BasketEvent e = new BasketEvent(this, bss);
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
        // The whole list is validated first, so either all symbols are removed or none are.
        this.validateToRemove(symbols);
        ZConnection conn = ZConnection.getInstance();
        if (!fromMsg && conn.getUserProfile().isShared()) {
            //shared user just sends the change to the server
            try {
                conn.getClientSideConnection().basketSymbolDeleted(this.id, symbols);
            } catch (Throwable e) {
                Log.error("Basket", "addSymbol(BasketSymbolStatus bss, boolean remote)", e.getMessage());
                throw new BasketException("Error in basket server", e);
            }
        } else {

            // Entries are looked up before removal so listeners get the removed instances in the
            // event.
            BasketSymbolStatus[] bss = new BasketSymbolStatus[symbols.length];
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
        // An empty array writes no file and raises no error.
        if (baskets.length == 0) {
            return;
        }

        // Mixed types are refused because ReportWriter gets a single flag, true for type "2", that
        // applies to every basket.
        String type = baskets[0].getBasketType();
        for (int i = 1, total = baskets.length; i < total; i++) {
            if (!type.equals(baskets[i].getBasketType())) {
                throw new BasketException("All baskets must be the same type.");
            }
        }

        String result = ReportWriter.saveSummaryReport(fileName, baskets, type.equals("2"));
        // ReportWriter reports failure by returning a message, not by throwing, so a non-null
        // result becomes the exception text.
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

        for (Iterator iterator = symbols.keySet().iterator(); iterator.hasNext();) {
            bss = (BasketSymbolStatus) symbols.get((String) iterator.next());

            // Key is "basketId:symbol:side", for example "B1:IBM:1". An existing allocation is
            // reused and its price and shares are overwritten, not added to.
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

        // Returns the field itself, so later calls update the same Allocation objects the caller
        // already holds.
        return allocationMap;
    }

    /**
     * Get allocations for the basket.
     */
    public HashMap getAllocations() {
        return allocationMap;
    }
}

/*
 * Adjusts outbound orders, cancels and replaces, and inbound executions, for a cross workflow in
 * which a non-empty user defined field 20000 on the original order holds the side to send. The
 * outbound methods move stop prices. Replaces also get the TSX user fields, Rule80A and the basket
 * strategy from the stored ticket's order. When the cross field is set, these methods return a
 * clone that carries that side. Executions are traced back to the original ticket through their
 * ClOrdID. For a cross, an opposite-direction fill either gets a "C" suffix or triggers a PAPER
 * order on the opposite side, whose ClOrdID the fill then takes.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.MessageBean;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TSXBelzburgTranslator extends AbstractTranslator {

    private final String className = "TSXBelzburgTranslator";
    /**
     * Tag of the user defined field whose non-empty value marks a cross and holds the side to use;
     * the outbound methods and setExecutionSpecificData all key on it.
     */
    private final int ALGO_UDF_FIELD = 20000;
    /**
     * Execution sides that setExecutionSpecificData replaces with the original ticket's side when
     * the order is a cross.
     */
    private final String CROSS = "8";
    private final String SHORT_CROSS = "9";

    /**
     * Raw map holding the user profile's subid and compid, filled once in the constructor and
     * passed to ServerSideProcessor when a PAPER order is sent.
     */
    private Map clientID;

    // User defined field tags
    private final int TSX_ANON_TAG = 9962;
    private final int TSX_ACCTYPE_TAG = 47;
    private final int TSX_UMIR_TAG = 11002;
    private final int TSX_MGF_TAG = 9027;

    public TSXBelzburgTranslator() {
        // Outside server or multi-user basket server mode only an error is logged; construction
        // still completes.
        if(!PropertyFile.getInstance().isServer() &&
           !PropertyFile.getInstance().isBasketServerMode_MULTIUSER()) {
            Log.error(className,"TSXBelzburgTranslator","This transaltor works only on basket server. It doesn't work for single user client and it's TradeMonitor.");
        }
        clientID = new HashMap();
        clientID.put("subid",ZConnection.getInstance().getUserProfile().getSubId());
        clientID.put("compid",ZConnection.getInstance().getUserProfile().getCompId());
    }
    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // These price moves change the passed order in place, before any clone is made, so the
        // caller's order and the returned message both carry them. For type "4" Price and StopPx
        // trade places, e.g. Price 10.0 and StopPx 9.5 become 9.5 and 10.0; for type "3" StopPx
        // becomes Price and StopPx is zeroed.
        if(order.getOrderType().equals("4")) {
            double tempPrice = order.Price;
            order.Price = order.StopPx;
            order.StopPx = tempPrice;
        }else if(order.getOrderType().equals("3")) {
            order.Price = order.StopPx;
            order.StopPx= 0.0d;
        }

        //make a clone of the order and set the side to that is stored in the 
        //user defined field
        String UDFCrossOrdSide = order.getUserDefinedField(ALGO_UDF_FIELD);
        // A null or empty field means no cross, and the order is returned as modified above.
        if(UDFCrossOrdSide != null && UDFCrossOrdSide.length() != 0) {
            ZOrder clonedOrder = (ZOrder) order.copy();
            clonedOrder.Side = UDFCrossOrdSide;
            // The field is cleared only on the clone; the cancel, replace and execution methods
            // read it from the ticket's stored order.
            clonedOrder.setUserDefinedField(ALGO_UDF_FIELD,"");
            return clonedOrder;
        }else {
            return order;
        }
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {

        //make a clone of the OrderCancel and set the side of that is stored in the user defined field
        Ticket tkt = ZConnection.getTicketStore().get(orderCancel.getTicketID());
        // Without a stored ticket or order the cross side cannot be found, so the cancel goes out
        // unchanged.
        if (tkt == null || tkt.getOrder() == null) {
            return orderCancel;
        }
        String UDFCrossOrdSide = tkt.getOrder().getUserDefinedField(ALGO_UDF_FIELD);
        if(UDFCrossOrdSide != null && UDFCrossOrdSide.length() != 0) {
            // Unlike orders, the cross field is not cleared here; only Side is set on the clone.
            OrderCancel clonedOrderCancel = (OrderCancel) orderCancel.copy();
            clonedOrderCancel.Side = UDFCrossOrdSide;
            return clonedOrderCancel;
        }else {
            return orderCancel;
        }
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
        
        //-- swap due to reverse && stop orders
        if(orderReplace.OrdType.equals("4")) {
            double tempPrice = orderReplace.Price;
            orderReplace.Price = orderReplace.StopPx;
            orderReplace.StopPx = tempPrice;
        }else if(orderReplace.OrdType.equals("3")) {
            orderReplace.Price = orderReplace.StopPx;
            orderReplace.StopPx= 0.0d;
        }
        
        //-- set UDF values
        String anon = "";
        String accType = "";
        String umir = "";
        String mgf = "";
        Ticket tkt = ZConnection.getTicketStore().get(orderReplace.getTicketID());
        // When the ticket or its order is missing, only a notice is logged and the replace is
        // returned with just the price move.
        if (tkt == null) {
            Log.notice(className, "setOrderReplaceSpecificData", "*** Ticket was null ***");
        }
        else {
            ZOrder ord = tkt.getOrder();
            if (ord == null) {
                Log.notice(className, "setOrderReplaceSpecificData", "*** ZOrder was null ***");
            }
            else {
               // UMIR, anonymity and MGF fields and Rule80A come from the original order and are
               // set before any cross clone is made.
               umir = ord.getUserDefinedField(TSX_UMIR_TAG);
               anon = ord.getUserDefinedField(TSX_ANON_TAG);
               mgf  = ord.getUserDefinedField(TSX_MGF_TAG);
               String acctType = ord.Rule80A;
               orderReplace.setUserDefinedField(TSX_UMIR_TAG, umir);
               orderReplace.setUserDefinedField(TSX_ANON_TAG, anon);
               orderReplace.setUserDefinedField(TSX_MGF_TAG,  mgf);
               orderReplace.Rule80A = acctType;
               
               // Map the basket strategy to ListID
               Basket basket = tkt.getBasket();
               if(null != basket) {
                  // ListID is left as received when the ticket has no basket.
                  orderReplace.ListID = basket.getStrategy();
               }
               
               //make a clone of the OrderReplace and set the side to that is stored in the user defined field
               String UDFCrossOrdSide = ord.getUserDefinedField(ALGO_UDF_FIELD);
               // The cross check reads the original order's field, not the replace's.
               if(UDFCrossOrdSide != null && UDFCrossOrdSide.length() != 0) {
                  OrderReplace clonedOrderReplace = (OrderReplace) orderReplace.copy();
                  clonedOrderReplace.Side = UDFCrossOrdSide;
                  Log.notice(className, "setOrderReplaceSpecificData", "Order WAS a Cross... returning cloned OrderReplace");
                  return clonedOrderReplace;
               }else {
                  Log.notice(className, "setOrderReplaceSpecificData", "Order was not a Cross... returning modified OrderReplace");
                  return orderReplace;
               }
            }
        }
        Log.notice(className, "setOrderReplaceSpecificData", "Returning original OrderReplace");
        return orderReplace;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {       
        // The incoming ClOrdID is mapped to the outbound ticket ID before the lookup; an unknown
        // ticket leaves the execution as received.
        String origClOrdID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket origTicket = ZConnection.getTicketStore().get(origClOrdID);
        if (origTicket != null) {
            //-- reset subid
            exec.TargetSubID = origTicket.getOrder().getSenderSubID();

            String UDFCrossOrdSide = origTicket.getOrder().getUserDefinedField(ALGO_UDF_FIELD);
			if(UDFCrossOrdSide != null && UDFCrossOrdSide.length() > 0) {
                // A report with a cross side gets the ticket's side back. A report on the
                // original's own direction passes unchanged, and only an opposite-direction report
                // goes to handleFillForCrossOrder.
                if (exec.Side.equals(CROSS) || exec.Side.equals(SHORT_CROSS)) {
                    exec.Side = origTicket.getSide();
                } else {
                    if (isDirectionDifferent(origTicket.getOrder().getSide(), exec.getSide())) {
                        handleFillForCrossOrder(origTicket, exec);
                    }
                }
            }
        }
        return exec;
    }
    
    /**
     * Returns true if directions of the two sides A & B are different.
     */
    private boolean isDirectionDifferent(String sideA, String sideB) {
        // A side that is neither buy nor sell gives false; e.g. buy against sell is true, buy
        // against buy is false.
        return Fields.isBuySide(sideA) && Fields.isSellSide(sideB) || Fields.isSellSide(sideA) && Fields.isBuySide(sideB);
    }
    
    private void handleFillForCrossOrder(Ticket origTicket, Execution exec) {
        // An existing mapping for the ClOrdID plus "C" means the fill belongs to the cross's other
        // leg, so only the suffix is added, e.g. "X1" becomes "X1C".
        if(TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID() + "C") != null) {  //Fill results from a cross
            exec.ClOrdID += "C";
        } else {    //Fill for cross is received from broker.
            // Fills with zero shares or zero price fall through untouched: no basket search and no
            // suffix.
            if(exec.LastShares > 0 && exec.LastPx > 0) {
                Basket matchingBasket = getBasketToAddPaperOrder(origTicket, exec);
                if(matchingBasket == null) {
                    ignoreFill(exec, "a basket with matching Account & symbol is not found.");
                } else {
                    try {
                        ZOrder paperOrder = executePaperOrder(matchingBasket, origTicket);
                        // The fill is re-pointed at the PAPER order's ClOrdID, which ends in "C".
                        exec.ClOrdID = paperOrder.getClOrdID();
                    } catch (Throwable e) {
                        Log.error("TSXBelzburgTranslator", "handleFillForCrossOrder", "Error creating PAPER order for a fill on cross", e);
                        ignoreFill(exec, "as a PAPER order could not be added.");
                    }
                }
            }
        }
    }

    private void ignoreFill(Execution exec, String reason) {
        Log.notice("TSXBelzburgTranslator", "handleFillForCrossOrder", "Ignoring fill for a cross order as " + reason + ".Fill:" + exec.toRawString());
        // Same suffix as the cross-leg path; the execution is still returned to the caller, only
        // renamed.
        exec.ClOrdID += "C";
    }
    
    private ZOrder executePaperOrder(Basket matchingBasket, Ticket origTicket) throws Throwable {
        // The copy's ClOrdID and TicketID get the "C" suffix, e.g. "T7" becomes "T7C", the same
        // suffix that handleFillForCrossOrder tests for.
        ZOrder paperOrder = (ZOrder) origTicket.getOrder().copy();
        paperOrder.setClOrdID(paperOrder.getClOrdID() + "C");
        paperOrder.TicketID = paperOrder.TicketID + "C";
        paperOrder.TargetCompID = "PAPER";
        // paper order takes the opposite side of the original
        paperOrder.Side = origTicket.isBuyOrder()? "2" : "1";
        
       ArrayList orderList = new ArrayList();
       orderList.add(paperOrder);
       // On a server the one-order list goes out as a new wave of the matching basket, with the
       // stored clientID. A non-server client executes it on the basket directly. In TradeMonitor
       // nothing is sent, but the order is still returned.
       if(PropertyFile.getInstance().isServer()) {
           ServerSideProcessor.getInstance().sendOutboundMessages(clientID,new MessageBean(matchingBasket.getID(),matchingBasket.getNewWaveID(),(short) 1,orderList,1,1));
       } else if(!PropertyFile.getInstance().isTradeMonitor()) {
           matchingBasket.executeWave(paperOrder);
       }
       return paperOrder;
    }

    private Basket getBasketToAddPaperOrder(Ticket origTicket, Execution exec) {
        // The scan runs while holding the collection's monitor, and the first matching basket in
        // iteration order wins.
        BasketCollection values = ZConnection.getBasketStore().getTradeable();
        synchronized (values) {
            for(Basket basket : (Collection<Basket>) values.values()) {
                // A basket matches on an equal account number, a side not opposite to the fill's,
                // and at least the original order quantity open for the symbol. E.g. 500 open
                // against an order of 400 matches; 300 does not.
                if(basket.getAccountNO().equals(exec.Account) && !isDirectionDifferent(basket.getSide(), exec.getSide())) {
                    BasketSymbolStatus bss = basket.getSymbol(origTicket.getSymbol());
                    if(bss!=null) {
                        if(bss.getOpenShares() >= origTicket.getOrderQty()) {
                            return basket;
                        }
                    }
                }
            }
        }
        // A null result makes handleFillForCrossOrder ignore the fill.
        return null;
    }

}

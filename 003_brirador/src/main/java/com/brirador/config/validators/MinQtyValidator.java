/*
 * Adjusts new orders by size. Orders at or above a configured minimum quantity get their MinQty
 * set to that minimum. Smaller orders are re-routed to the first of two configured destinations
 * that is currently connected, then to the second, and otherwise keep their original routing. The
 * minimum and both destination names are read from a properties file in init, so init must run
 * before any validate call. Both validate methods send new orders through runValidation, which
 * adds every order to the valid list, so this validator changes orders but never rejects them;
 * other message types pass through untouched.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.zclasses.RemoteTable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class MinQtyValidator implements Validator {
    private final String CLASSNAME = "MinQtyValidator";
    /**
     * This is a relative path, so the file is resolved against the working directory of the
     * process.
     */
    private final String PROP_FILE = "conf/MinQtyValidator.properties";
    private final int MIN_QTY_SET = 1;
    private final int DEST_SET = 2;
    /**
     * These settings are static, so all instances share them and each call to init overwrites them
     * for every instance.
     */
    private static long MINIMUM_QUANTITY;
    private static String MINQTY_DESTINATION_1;
    private static String MINQTY_DESTINATION_2;
    private ZConnection zconn = null;
    private RemoteTable rT = null;
    
    /**
     * This always throws and setParams ignores its argument, so nothing here can be changed at run
     * time; the settings come only from the properties file.
     */
    public Map getParams() throws Throwable {
        throw new Throwable("No editable parameters");
    }
    
    public void setParams(Map params) throws Throwable {
    }

    public void init() {
        zconn = ZConnection.getInstance();
        rT = zconn.getRemoteTable();
        ResourceBundle properties = null;
        FileInputStream in = null;
        // A missing or unreadable file is fatal. It is logged and rethrown as a RuntimeException,
        // so init fails instead of leaving the limits unset. The stream is closed in finally on
        // both paths, and any error on close is ignored.
        try {
            in = new FileInputStream(PROP_FILE);
            properties = new PropertyResourceBundle(in);
            Log.info(CLASSNAME, PROP_FILE, "successfully loaded");
        } catch (IOException ex1) {
            Log.emergency(CLASSNAME, "PropertyResourceBundle", "Could not load " + PROP_FILE, ex1);
            throw new RuntimeException(ex1);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex2) {
                    // nothing more to do on close
                }
            }
        }
        // A missing key makes getString throw MissingResourceException, and a non-numeric
        // MINIMUM_QUANTITY makes parseLong throw NumberFormatException; either one also aborts
        // init.
        MINIMUM_QUANTITY = Long.parseLong(properties.getString("MINIMUM_QUANTITY"));
        MINQTY_DESTINATION_1 = properties.getString("MINQTY_DESTINATION_1");
        MINQTY_DESTINATION_2 = properties.getString("MINQTY_DESTINATION_2");
    }

    public ValidatorResult validate(Collection collection, short msgType) {

        ValidatorResult vr = new ValidatorResult();
        
        switch (msgType) {
            
            // new orders
            case 1 :
                for (Iterator i = collection.iterator(); i.hasNext();){
                    ZOrder order = (ZOrder)i.next();                    
                    // Every order is processed into the same result object, so the whole batch
                    // accumulates in one ValidatorResult.
                    vr = runValidation(order, vr);
                }
                break;
            
            //pass through in all other cases
            default :
                vr.getValid().addAll(collection);
                break;
        }
        return vr;
    }

    public ValidatorResult validate(Message message) {
        ValidatorResult vr = new ValidatorResult();
        
        switch (message.getType()) {
            
            // new orders
            case 1 :
                vr = runValidation((ZOrder) message, vr);
                break;
            //pass through in all other cases
            default :
                vr.addValid(message);
                break;
        }
        return vr;
    }

    public void destroy() {
    }
    
    
    private ValidatorResult runValidation(ZOrder order, ValidatorResult vr) {
        // The size test is inclusive. With MINIMUM_QUANTITY of 1000, orders of 1000 or 1500 keep
        // their routing and get MinQty 1000, while an order of 999 takes the routing branch.
        String symbol = order.Symbol;
        /////////////////////////////////////////////////////////////////
        // If OrderQty reaches MINIMUM_QUANTITY, set MinQty
        /////////////////////////////////////////////////////////////////
        if (order.OrderQty >= MINIMUM_QUANTITY) {
            Log.info(CLASSNAME, "runValidation", "OrderQty on " + symbol + " greater than " + MINIMUM_QUANTITY + ". Now setting MinQty.");
            order.MinQty = MINIMUM_QUANTITY;
            vr.addValid(order);
            Log.info(CLASSNAME, "runValidation", "MinQty on " + symbol + "is now ["+order.MinQty+"]");
        }
        /////////////////////////////////////////////////////////////////
        // If OrderQty < MINIMUM_QUANTITY:
        // -route to MINQTY_DESTINATION_1 if it is connected;
        // -otherwise route to MINQTY_DESTINATION_2 if it is connected
        // -otherwise send the order as is
        /////////////////////////////////////////////////////////////////
        else {
            if (isDestinationConnected(MINQTY_DESTINATION_1)) {
                Log.info(CLASSNAME, "runValidation", symbol + " less than " + MINIMUM_QUANTITY + " attempting to route to " + MINQTY_DESTINATION_1);
                try {
                    // setCompIDs is called with DEST_SET and the destination name, and the log
                    // that follows shows the resulting TargetCompID and SenderCompID.
                    rT.setCompIDs(order, DEST_SET, MINQTY_DESTINATION_1);
                    vr.addValid(order);
                    Log.info(CLASSNAME, "runValidation", symbol + " " +
                            "order.TargetCompID = " + order.TargetCompID + " order.SenderCompID = "+order.SenderCompID);
                }
                catch (Exception ex) {
                    Log.error(CLASSNAME, "setCompIDs", symbol + " error setting CompIDs", ex);
                    // the order is passed on even if routing failed
                    vr.addValid(order);
                }

            }
            /////////////////////////////////////////////////////////////////
            // Attempt to route to MINQTY_DESTINATION_2
            /////////////////////////////////////////////////////////////////
            else if (isDestinationConnected(MINQTY_DESTINATION_2)) {
                Log.info(CLASSNAME, "runValidation", symbol + " less than " + MINIMUM_QUANTITY + " attempting to route to " + MINQTY_DESTINATION_2);
                try {
                    // This is reached only when the first destination is not connected. A failure
                    // here is handled the same way, passing the order on with whatever comp IDs it
                    // then has.
                    rT.setCompIDs(order, DEST_SET, MINQTY_DESTINATION_2);
                    vr.addValid(order);
                    Log.info(CLASSNAME, "runValidation", symbol + " " +
                            "order.TargetCompID = " + order.TargetCompID + " order.SenderCompID = "+order.SenderCompID);
                }
                catch (Exception ex) {
                    Log.error(CLASSNAME, "setCompIDs", symbol + " error setting CompIDs", ex);
                    vr.addValid(order);
                }
            }
            else {
                // sending the order as is
                Log.error(CLASSNAME, "runValidation", "Destinations " + MINQTY_DESTINATION_1 + " and " + MINQTY_DESTINATION_2 + " not connected, " +
                    "sending order as is");
                vr.addValid(order);
            }
        }
        return vr;
    }

    private boolean isDestinationConnected(String destination) {
        // A destination counts as connected only if the remote table maps its name to a comp ID
        // and the connection reports that comp ID as connected. An unknown name returns false
        // without querying the connection. The singleton is fetched again on each call rather than
        // read from the rT field.
        String compID = ZConnection.getInstance().getRemoteTable().getCompId(destination);
        return compID != null &&
                ZConnection.getInstance().isConnected(compID);
    }    

    /**
     * The basket-level checks have empty bodies and never throw, so every basket and its symbols
     * pass them unchanged.
     */
    public void validate(Basket basket) throws Exception {
    }

    public void validate(Basket basket, BasketSymbolStatus[] basketSymbolStatuses) throws Exception {
    }

    public void validate(Basket basket, EditBSS[] editBSS) throws Exception {
    }

    public void validate(Basket basket, EditBasket editBasket) throws Exception {
    }
}

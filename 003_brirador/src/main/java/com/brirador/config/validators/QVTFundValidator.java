/*
 * Checks new-order messages before they are sent: orders routed to "DBSI" whose symbol suffix is
 * not a US suffix are rejected, and sell orders (side "2") are compared with the current position
 * read from a synchronized position collection shared by all instances. A sell larger than a
 * positive position is cut down to that position and a new sell-short order (side "5") is added
 * for the rest. A sell with no positive position is switched to sell short and returned as
 * modified. Orders accepted or modified get their security ID fields set. Every other message type
 * passes through as valid.
 */
package com.brirador.config.validators;

import com.brirador.base.Position;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QVTFundValidator implements Validator

{
    //-- Private fields --//
    private static String[] US_EXCHANGES = {"N","O","A","PK","OB"};
    private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);

    /**
     * These codes are what the validate paths pass to ValidatorResult; init pairs each with its
     * display text.
     */
    private final int NO_CHANGE = 0;
    private final int ORDER_QTY_MODIFIED = 1;
    private final int SHORTED_QTY = 2;
    private final int ORDER_CREATION_ERROR = 10;
    private final int NO_POSITION_QTY = 11;
    private final int INVALID_ORDER = 12;

    private ValidatorResult.Reason NO_CHANGE_REASON;
    private ValidatorResult.Reason QTY_MODIFIED_REASON;
    private ValidatorResult.Reason SHORTED_QTY_REASON;
    private ValidatorResult.Reason ORDER_CREATION_REASON;
    private ValidatorResult.Reason NO_POSITION_REASON;
    private ValidatorResult.Reason INVALID_ORDER_REASON;

    private static final ZConnection zconn = ZConnection.getInstance();

    /**
     * Static, so it is built once when the class loads and is shared by every instance of this
     * validator.
     */
    private static final PositionCollection positions =
                            PositionCollection.getSynchronized(
                                                zconn.getPositionCollection());
    private boolean isUS(String exchange)
    {
        boolean US = false;

        if (US_EXCHANGE_LIST.contains(exchange))
            US = true;

        return US;
    }

    /**
     * Any suffix not in the list, null included, counts as foreign.
     */
    private boolean isForeign(String exchange)
    {
        return !(isUS(exchange));
    }
    
    //--
    public QVTFundValidator()
    {
    }

    public void init()
    {
        NO_CHANGE_REASON = new ValidatorResult.Reason(NO_CHANGE,
                                "Order quantity was unaltered.");
        QTY_MODIFIED_REASON = new ValidatorResult.Reason(ORDER_QTY_MODIFIED,
            "Order quantity changed to reflect current position.");
        SHORTED_QTY_REASON = new ValidatorResult.Reason(SHORTED_QTY,
            "Quantity calculated to sell short from last position.");
        ORDER_CREATION_REASON = new ValidatorResult.Reason(ORDER_CREATION_ERROR,
            "Problem occurred while creating new order.");
        NO_POSITION_REASON = new ValidatorResult.Reason(NO_POSITION_QTY,
            "No current position on symbol. Order changed to a SELL-SHORT.");
        INVALID_ORDER_REASON = new ValidatorResult.Reason(INVALID_ORDER,
            "Invalid Order, only US stocks are allowed.");
    }

    /**
    * Validates a collection of {@link ZOrder }s.
    *
    * @param orderPool Collection of {@link ZOrder }s to validate.
    * @return ValidatorResult
    */
    public ValidatorResult validate(Collection orderPool, short messageType)
    {
        ValidatorResult result = new ValidatorResult();

        // Only type 1 (new order) goes through the rules; every other type is accepted unchanged.
        switch (messageType)
        {
            case 1: // new order

                for (Iterator iter = orderPool.iterator(); iter.hasNext(); )
                {
                    ZOrder zOrder = (ZOrder) iter.next();
                    // runValidation adds to and returns the same result, so a failure on one order
                    // marks just that order invalid and the loop carries on with the rest.
                    try
                    {
                        result = runValidation(zOrder, result);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        result.addInvalid(zOrder, ORDER_CREATION_ERROR, new Object[]{e.getMessage()});
                    }
                }

                break;

            default: // if not an Order message then add to valid collection
                result.getValid().addAll(orderPool);

                break;
        }

        return result;
    }

    /**
    * Validates an instance of a {@link Message }.
    *
    * @param msg Message to validate.
    * @return ValidatorResult
    */
    public ValidatorResult validate(Message msg)
    {
        ValidatorResult result = new ValidatorResult();
        short msgType = msg.getType();

        Log.info(getClass().getName(),"validate","msgType = "+msgType);

        switch (msgType)
        {
            case 1: // new order

                // Assumes a type 1 message is always a ZOrder; any other class throws
                // ClassCastException here, outside the try.
                ZOrder zOrder = (ZOrder) msg;

                try
                {
                    result = runValidation(zOrder, result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result.addInvalid(zOrder, ORDER_CREATION_ERROR, new Object[]{e.getMessage()});
                }

                break;

            default: // if not an Order message then add to valid collection
                result.addValid(msg);

                break;
        }

        return result;
    }

    public void destroy()  {}

    private ValidatorResult runValidation(ZOrder parentOrder, ValidatorResult result) throws Exception
    {
        //
        // US Stocks will have a suffix of N, O, A, PK or OB
        //

        // orders to DBSI are only allowed for US stocks
        if (parentOrder.getDestinationName().equals("DBSI") && isForeign(parentOrder.getSymbolSfx()))
        {
            // The destination check runs before the side check, so a foreign DBSI sell is rejected
            // without a position lookup. A null destination name throws here, and the caller
            // records it as ORDER_CREATION_ERROR.
            result.addInvalid(parentOrder, INVALID_ORDER);
            return result;
        }
        else if (parentOrder.Side.equals("2")) //-- otherwise filter through sellshort rules
        {
            // Read fresh for each order and keyed only by symbol with suffix. Earlier sells in the
            // same pool do not reduce it.
            long currentPosition = getPositionQty(parentOrder);
            String uniqueSymbol = parentOrder.getSymbolWithSuffix();
            ZOrder shortOrder = null;

            Log.info(getClass().getName(),"runValidation",
                            "Current position on ["+uniqueSymbol+"] = "+currentPosition);

            // Example: position 300 and a sell of 500 gives a short order of 200, and the parent
            // is cut to 300. A sell of 300 or less is accepted unchanged.
            if (currentPosition > 0)
            {
                if (parentOrder.OrderQty > currentPosition)
                {
                    // Must be computed before OrderQty is reduced below.
                    long shortQty = parentOrder.OrderQty - currentPosition;

                    // If createOrder throws, the parent has not been changed yet, and the
                    // exception reaches validate, which marks the order invalid.
                    shortOrder = ZOrder.createOrder(uniqueSymbol, "5", shortQty
                        , parentOrder.OrdType, parentOrder.Price
                        , parentOrder.HandlInst, 2
                        , parentOrder.getDestinationName()
                    );

                    // Set new "sellable" qty for existing order
                    parentOrder.OrderQty = currentPosition;

                    // Add modified actionable order to result set
                    Object[][] actions = new Object[1][1];
                    // The single row replaces the inner array made above, giving the action
                    // {symbol, new quantity} that goes with ORDER_QTY_MODIFIED.
                    actions[0] = new Object[]
                    {uniqueSymbol, new Long(parentOrder.OrderQty)};
                    result.addModified(setRICCode(parentOrder),
                                       new int[]{ORDER_QTY_MODIFIED},actions);

                    // Add new action order to result set
                    Object[] newActions =
                    {uniqueSymbol, new Long(shortQty)};
                    // The short order goes to the result as a new order, with its own action row
                    // {symbol, short quantity}.
                    result.addNew(setRICCode((shortOrder)), SHORTED_QTY, newActions);
                }
                else
                    result.addValid(setRICCode(parentOrder));
            }
            else // -- Here NO position exists
            {
                // Change order to SELL-SHORT order
                parentOrder.Side = "5";

                // Send back to user to resolve from validation screen
                Object[][] actions = new Object[1][1];
                // With zero or negative position the whole quantity stays, now as sell short, and
                // the order is returned as modified with NO_POSITION_QTY instead of valid.
                actions[0] = new Object[]
                {uniqueSymbol, new Long(parentOrder.OrderQty)};
                result.addModified(setRICCode(parentOrder),
                                new int[]{NO_POSITION_QTY}, actions);
            }
        }
        else
            result.addValid(setRICCode(parentOrder));

        return result;
    }

    /**
     * Returns 0 when the collection holds no position for the symbol, so a missing position is
     * treated like a flat one.
     */
    private long getPositionQty(ZOrder order)
    {
        Position oldPosition = null;
        long oldQty = 0;
        Position position =
            positions.getPosition(order.getSymbolWithSuffix());

        if (position != null)
        {
            Log.info(getClass().getName(),"getPositionQty",
                "Position exists for ["+order.getSymbolWithSuffix()+"]");
            oldQty = position.getCurrentPos();
        }
        else
         Log.info(getClass().getName(),"getPositionQty",
             "NO position exists for ["+order.getSymbolWithSuffix()+"]");

        return oldQty;
    }

    /**
     * Changes the given order in place, setting IDSource to "5" and SecurityID to the symbol with
     * suffix, and returns that same object.
     */
    private Message setRICCode(ZOrder order) throws Exception
    {
        String symbol = order.getSymbolWithSuffix();
        String destName = order.getDestinationName();

        order.IDSource = "5";
        order.SecurityID = symbol;
        return order;
    }

    //-- Parameters implementation --//

    /**
    * Sets the external parameters for this validator.
    *
    * @param params Name value parameter pairs
    */
    public void setParams(Map params) throws Throwable {}

    /**
    * Always throws, this validator has no editable parameters.
    */
    public Map getParams() throws Throwable
    {
        // Callers asking for parameters always get this Throwable. setParams above accepts and
        // ignores any map.
        throw new Throwable("No editable parameters");
    }
}

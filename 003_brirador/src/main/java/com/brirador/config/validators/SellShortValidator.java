package com.brirador.config.validators;

import com.brirador.base.Position;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Description: This method provides functionality for the following validation scenarios
 * for sell orders.
 * In case of sell where current pos < order qty, the order qty is reduced to the current pos
 * and a new sell short order is created for the difference.
 * In case of sell where current pos >= order qty, the order is taken as valid.
 * In case of sell where there is no positive position, the order is changed to a sell short.</p>
 */
public class SellShortValidator implements Validator

{
    //-- Private fields --//
    private final int NO_CHANGE = 0;
    /**
     * Reason codes passed to addInvalid, addModified and addNew.
     */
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
     * Static, resolved once when the class loads. Positions are keyed by symbol with suffix only.
     */
    private static final PositionCollection positions =
                            PositionCollection.getSynchronized(
                                                zconn.getPositionCollection());

    //--
    public SellShortValidator()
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
    * @return ValidatorResult  Results of the validation
    */
    public ValidatorResult validate(Collection orderPool, short messageType)
    {
        ValidatorResult result = new ValidatorResult();
        // long quantity already given to sell orders of this pool, keyed by symbol
        Map pendingSells = new HashMap();

        // Only type 1 is checked. Every other type passes the whole pool through as valid.
        switch (messageType)
        {
            case 1: // new order

                for (Iterator iter = orderPool.iterator(); iter.hasNext(); )
                {
                    ZOrder zOrder = (ZOrder) iter.next();
                    try
                    {
                        // runValidation adds to the same result and returns it, so results build
                        // up across the loop.
                        result = runValidation(zOrder, result, pendingSells);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // One failing order is marked invalid with the exception text, and the
                        // loop continues.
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
    * @param msg {@link Message } to be validated.
    * @return ValidatorResult  Results of the validation
    */
    public ValidatorResult validate(Message msg)
    {
        ValidatorResult result = new ValidatorResult();
        short msgType = msg.getType();

        Log.info(getClass().getName(),"validate","msgType = "+msgType);

        switch (msgType)
        {
            case 1: // new order

                // The cast is outside the try, so a type 1 message that is not a ZOrder throws to
                // the caller.
                ZOrder zOrder = (ZOrder) msg;

                try
                {
                    result = runValidation(zOrder, result, new HashMap());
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

    /**
    * Applies the sell short rules to a sell order.
    */
    private ValidatorResult runValidation(ZOrder parentOrder, ValidatorResult result, Map pendingSells) throws Exception
    {
        // Only side "2" gets position checks. Orders already marked "5", and all other sides, pass
        // through as valid and unchanged.
        if (parentOrder.Side.equals("2"))
        {
            // Reads 0 when no position exists; earlier sells of this pool are taken off.
            String uniqueSymbol = parentOrder.getSymbolWithSuffix();
            Long sold = (Long) pendingSells.get(uniqueSymbol);
            long currentPosition = getPositionQty(parentOrder) - (sold == null ? 0 : sold.longValue());
            ZOrder shortOrder = null;

            Log.info(getClass().getName(),"runValidation",
                            "Current position on ["+uniqueSymbol+"] = "+currentPosition);

            // Zero and negative positions both take the no-position branch.
            if (currentPosition > 0)
            {
                if (parentOrder.OrderQty > currentPosition)
                {
                    // Example: selling 1500 against a position of 1000 cuts the order to 1000 and
                    // shorts 500.
                    long shortQty = parentOrder.OrderQty - currentPosition;

                    // Created before OrderQty is reduced. If this throws, the parent order is
                    // untouched and the caller marks it invalid.
                    shortOrder = ZOrder.createOrder(uniqueSymbol, "5", shortQty
                        , parentOrder.OrdType, parentOrder.Price
                        , parentOrder.HandlInst, 2
                        , parentOrder.getDestinationName()
                    );

                    // Set new "sellable" qty for existing order
                    parentOrder.OrderQty = currentPosition;

                    // Add modified actionable order to result set
                    Object[][] actions = new Object[1][1];
                    // One action row holding the symbol and the reduced quantity.
                    actions[0] = new Object[]
                    {uniqueSymbol, new Long(parentOrder.OrderQty)};
                    result.addModified(parentOrder,
                                       new int[]{ORDER_QTY_MODIFIED},actions);

                    // Add new action order to result set
                    result.addNew((shortOrder), SHORTED_QTY,new Object[]{uniqueSymbol,new Long(shortQty)});
                }
                else
                    result.addValid(parentOrder);
                pendingSells.put(uniqueSymbol, new Long((sold == null ? 0 : sold.longValue()) + parentOrder.OrderQty));
            }
            else // -- Here NO position exists
            {
                // Change order to SELL-SHORT order
                parentOrder.Side = "5";

                // Send back to user to resolve from validation screen
                Object[][] actions = new Object[1][1];
                // Side is now "5" and the quantity is unchanged. It is returned as modified with
                // NO_POSITION_QTY.
                actions[0] = new Object[]{uniqueSymbol, new Long(parentOrder.OrderQty)};
                result.addModified(parentOrder, new int[]{NO_POSITION_QTY}, actions);
            }
        }
        else
            result.addValid(parentOrder);

        return result;
    }

    /**
    * Method that encapsulates the functionality of extracting position for an order.
    */
    private long getPositionQty(ZOrder order)
    {
        Position oldPosition = null;
        // Stays 0 when the symbol has no position.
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
     * Sets the external parameters for this validator.
     *
     * @param params {@link Map } of name/value parameter pairs.
     */
    public void setParams(Map params) throws Throwable {}

    /**
     * Always throws, this validator has no editable parameters.
     */
    public Map getParams() throws Throwable
    {
        // getParams always throws, so callers must handle the Throwable. setParams ignores its
        // argument.
        throw new Throwable("No editable parameters");
    }
}

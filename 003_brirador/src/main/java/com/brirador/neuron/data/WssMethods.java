/*
 * Defines the columns of the wave symbol status table as WssAccessMethod constants. Each is an
 * anonymous subclass whose getValue casts the row object to WaveSymbolStatus and returns one of
 * its values, either boxed or turned into display text. Each constant is built with a label, a
 * description, the expression it reads (as text), the class of the value it returns, and an
 * integer that goes with that class. The constants are gathered into one array, which is shared
 * under a second name, and a static initializer registers a list of them with AbstractAccessMethod
 * under two groups.
 */
package com.brirador.neuron.data;

import com.brirador.base.WaveSymbolStatus;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.Arrays;

// Access methods for wave symbol status table.
public class WssMethods
{

    /**
     * Quick control columns, always editable: the cancel cell holds a list with the wave symbol
     * (the cancel renderer and editor read a list whose first element stands for the cell), the
     * replace cell the wave symbol itself.
     */
    public static final WssAccessMethod QUICK_CANCEL = new WssAccessMethod(
        "Quick Cancel", "Cancels the wave symbol.", "",
            WaveSymbolStatus.class, 0)
        {
            // Returns a wrapper around the row rather than one of its fields, so the cancel cell
            // gets the row object, uncast, together with the strings "qc_button" and "cancel"; a
            // new QuickControlValue is built on every call.
            public Object getValue(Object object)
            {
                return new QuickControlValue(object, "qc_button", "cancel");
            }
            // Overrides the inherited editability so this cell reports editable for every row,
            // whatever the row's state.
            public boolean isEditable(Object object)
            {
                return true;
            }
        };

    /**
     * Like the cancel column, this declares WaveSymbolStatus as its value class and passes an
     * empty expression, because its value is the row itself rather than the result of a getter.
     */
    public static final WssAccessMethod QUICK_REPLACE = new WssAccessMethod(
        "Quick Replace", "Replaces the wave symbol.", "",
            WaveSymbolStatus.class, 0)
        {
            public Object getValue(Object object)
            {
                // Hands back the row object unchanged and without a cast, so whatever object the
                // table holds is exactly what the replace cell receives.
                return object;
            }
            // As with the cancel column, editability does not depend on the row.
            public boolean isEditable(Object object)
            {
                return true;
            }
        };
    /**
     * Every data column passes its getter call as text in the third argument, matching what its
     * getValue actually calls, so when a column's getter changes the two must be kept in step. The
     * trailing 0 accompanies String.class here and in every other text column.
     */
    public static final WssAccessMethod WAVE_ID = new WssAccessMethod(
        "WaveID", "ID of the wave symbol.", "waveSS.getID()",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                // The cast throws ClassCastException for any row object that is not a
                // WaveSymbolStatus; every data column below casts in the same way.
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getID();
            }
        };
    public static final WssAccessMethod CUSTOMER = new WssAccessMethod(
        "Cust", "Customer for the parent basket.", "waveSS.getCustomer()",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getCustomer();
            }
        };
    public static final WssAccessMethod ACCOUNT = new WssAccessMethod(
        "A/C", "Account for the parent basket.", "waveSS.getAccount()",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getAccount();
            }
        };
    public static final WssAccessMethod STRATEGY = new WssAccessMethod(
        "Strat", "Strategy of the parent basket.", "waveSS.getStrategy()",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getStrategy();
            }
        };
    public static final WssAccessMethod SYMBOL = new WssAccessMethod(
        "Symbol", "Symbol of the security.", "waveSS.getSymbol()",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getSymbol();
            }
        };
    /**
     * The side is shown as text rather than as its raw code, which is why the declared class is
     * String rather than the getter's own type.
     */
    public static final WssAccessMethod SIDE = new WssAccessMethod(
        "Side", "Side of the order.", "Fields.getSideDisplay(waveSS.getSide())",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // Fields.getSideDisplay turns the stored side value into the string the cell
                // shows.
                return Fields.getSideDisplay(waveSS.getSide());
            }
        };
    public static final WssAccessMethod DESTINATION = new WssAccessMethod(
        "Dest", "Name of the order's destination.",
            "waveSS.getDestination()", String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getDestination();
            }
        };
    /**
     * The order type is also converted to display text, here through the general Fields.getDisplay
     * lookup keyed by Fields.ORDTYPE, so this column is declared as String as well.
     */
    public static final WssAccessMethod ORDER_TYPE = new WssAccessMethod(
        "OrdType", "Type of the order, e.g. market or limit.",
            "Fields.getDisplay(Fields.ORDTYPE, waveSS.getOrderType())",
            String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return Fields.getDisplay(
                    Fields.ORDTYPE, waveSS.getOrderType());
            }
        };
    /**
     * The trailing integer follows the value class throughout the table: 3 for Double columns, 2
     * for Long and Integer columns, 1 for the single Float column, and 0 for text and
     * quick-control columns.
     */
    public static final WssAccessMethod LIMIT_PRICE = new WssAccessMethod(
        "LmtPrx", "The price for a limit order.", "waveSS.getLimitPrice()",
            Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // A new Double is boxed on each call, so the value is never the same object twice
                // even when the price has not changed.
                return new Double(waveSS.getLimitPrice());
            }
        };
    public static final WssAccessMethod TOTAL_SHARES = new WssAccessMethod(
        "TtlShs", "The total shares in the wave.",
            "waveSS.getTotalShares()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long(waveSS.getTotalShares());
            }
        };
    /**
     * The label says SentShs while the value comes from getCommitedShares, spelled as the getter
     * is; the expression text uses the same spelling so that it matches getValue.
     */
    public static final WssAccessMethod COMMITTED_SHARES = new WssAccessMethod(
        "SentShs", "The number of sent shares in the wave.",
            "waveSS.getCommitedShares()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long(waveSS.getCommitedShares());
            }
        };
    public static final WssAccessMethod EXPECTED_VALUE = new WssAccessMethod(
        "ExpVal", "The sum of the executed value and leaves market value.",
            "waveSS.getExpectedValue()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // If getExpectedValue returns a floating value, the cast to long truncates toward
                // zero before boxing, so 1234.99 becomes 1234 and -5.7 becomes -5. The same cast
                // precedes boxing in the expected profit, leaves value, leaves profit, executed
                // value and executed profit columns.
                return new Long((long)waveSS.getExpectedValue());
            }
        };
    /**
     * Unlike the value columns, the price columns keep their fraction, because each one is boxed
     * as a Double with no cast.
     */
    public static final WssAccessMethod EXPECTED_PRICE = new WssAccessMethod(
        "ExpPrx", "The expected average price, i.e. expected value / total shares.",
            "waveSS.getExpectedPrice()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getExpectedPrice());
            }
        };
    public static final WssAccessMethod EXPECTED_PROFIT = new WssAccessMethod(
        "ExpP&L", "The expected profit for the orders.",
            "waveSS.getExpectedPL()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // Truncated to long in the same way as the expected value, which matches the
                // Long.class this column declares.
                return new Long((long)waveSS.getExpectedPL());
            }
        };
    public static final WssAccessMethod LEAVES_SHARES = new WssAccessMethod(
        "LvsShs", "The un-filled shares for the orders.",
            "waveSS.getLeavesShares()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long(waveSS.getLeavesShares());
            }
        };
    public static final WssAccessMethod LEAVES_VALUE = new WssAccessMethod(
        "LvsMV", "The market value of the un-filled shares.",
            "waveSS.getLeavesMV()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long((long)waveSS.getLeavesMV());
            }
        };
    public static final WssAccessMethod LEAVES_PROFIT = new WssAccessMethod(
        "LvsP&L", "The expected profit of the un-filled shares.",
            "waveSS.getLeavesPL()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long((long)waveSS.getLeavesPL());
            }
        };
    /**
     * This is the only column declared as Float, and getValue boxes the getter's result with new
     * Float to match it.
     */
    public static final WssAccessMethod PERCENT_EXECUTED = new WssAccessMethod(
        "%Exec", "The percent of the sent shares that have been filled.",
            "waveSS.getPercentExecuted()", Float.class, 1)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Float(waveSS.getPercentExecuted());
            }
        };
    public static final WssAccessMethod EXECUTED_SHARES = new WssAccessMethod(
        "ExecShs", "The number of filled shares.",
            "waveSS.getExecShares()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long(waveSS.getExecShares());
            }
        };
    public static final WssAccessMethod EXECUTED_VALUE = new WssAccessMethod(
        "ExecVal", "The total value of all the fills.",
            "waveSS.getExecMV()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long((long)waveSS.getExecMV());
            }
        };
    public static final WssAccessMethod EXECUTED_PROFIT = new WssAccessMethod(
        "ExecP&L", "The profit of the filled shares.",
            "waveSS.getExecutedPL()", Long.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Long((long)waveSS.getExecutedPL());
            }
        };
    public static final WssAccessMethod AVERAGE_PRICE = new WssAccessMethod(
        "AvgPrx", "The average fill price of the orders.",
            "waveSS.getAvgPrice()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getAvgPrice());
            }
        };
    /**
     * The four Sent columns read prices and sizes stored on the status itself, whereas Bid,
     * BidSize, Ask, AskSize and Last read through getQuote().
     */
    public static final WssAccessMethod SENT_BID = new WssAccessMethod(
        "SentBid", "The bid price when the order was sent.",
            "waveSS.getSentBid()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getSentBid());
            }
        };
    public static final WssAccessMethod SENT_BID_SIZE = new WssAccessMethod(
        "SentBidSize", "The bid size when the order was sent.",
            "waveSS.getSentBidSize()", Integer.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // Sizes are boxed as Integer, matching Integer.class, while share counts elsewhere
                // are boxed as Long.
                return new Integer(waveSS.getSentBidSize());
            }
        };
    public static final WssAccessMethod SENT_ASK = new WssAccessMethod(
        "SentAsk", "The ask price when the order was sent.",
            "waveSS.getSentAsk()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getSentAsk());
            }
        };
    public static final WssAccessMethod SENT_ASK_SIZE = new WssAccessMethod(
        "SentAskSize", "The ask size when the order was sent.",
            "waveSS.getSentAskSize()", Integer.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Integer(waveSS.getSentAskSize());
            }
        };
    /**
     * The current quote columns take their values from the object returned by getQuote() at the
     * moment the cell is read.
     */
    public static final WssAccessMethod BID = new WssAccessMethod(
        "Bid", "The current buy offer.",
            "waveSS.getQuote().getBid()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                // getQuote() is dereferenced without a check, so a null quote makes this column
                // and the other four quote columns throw NullPointerException.
                return new Double(waveSS.getQuote().getBid());
            }
        };
    public static final WssAccessMethod BID_SIZE = new WssAccessMethod(
        "BidSize", "The current buy volume.",
            "waveSS.getQuote().getBidSize()", Integer.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Integer(waveSS.getQuote().getBidSize());
            }
        };
    public static final WssAccessMethod ASK = new WssAccessMethod(
        "Ask", "The current sell offer.",
            "waveSS.getQuote().getAsk()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getQuote().getAsk());
            }
        };
    public static final WssAccessMethod ASK_SIZE = new WssAccessMethod(
        "AskSize", "The current sell volume.",
            "waveSS.getQuote().getAskSize()", Integer.class, 2)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Integer(waveSS.getQuote().getAskSize());
            }
        };
    public static final WssAccessMethod LAST = new WssAccessMethod(
        "Last", "The last traded price.",
            "waveSS.getQuote().getLast()", Double.class, 3)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return new Double(waveSS.getQuote().getLast());
            }
        };

    /**
     * Declared as String, and getValue returns getZero() as it is, with no conversion to display
     * text.
     */
    public static final WssAccessMethod ZERO = new WssAccessMethod(
        "Zero", "Whether quotes have been received for the symbol.",
            "waveSS.getZero()", String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getZero();
            }
        };
    /**
     * Returns the string form of the status from getStatusString, not a raw status code.
     */
    public static final WssAccessMethod STATUS = new WssAccessMethod(
        "Status", "Whether the order has been acknowledged or filled.",
            "waveSS.getStatusString()", String.class, 0)
        {
            public Object getValue(Object object)
            {
                WaveSymbolStatus waveSS = (WaveSymbolStatus)object;
                return waveSS.getStatusString();
            }
        };


    /**
     * The array order is the order in which the columns go into the list that is registered below;
     * the two quick-control columns come last, after Status.
     */
    public static final WssAccessMethod [] WAVE_DETAIL_BLOTTER_COLUMNS =
    {
        WAVE_ID, CUSTOMER, ACCOUNT, STRATEGY, SYMBOL, SIDE, DESTINATION,
        ORDER_TYPE, LIMIT_PRICE, TOTAL_SHARES, COMMITTED_SHARES,
        EXPECTED_VALUE, EXPECTED_PRICE, EXPECTED_PROFIT,
        LEAVES_SHARES, LEAVES_VALUE, LEAVES_PROFIT,
        PERCENT_EXECUTED, EXECUTED_SHARES, EXECUTED_VALUE,
            EXECUTED_PROFIT, AVERAGE_PRICE,
        SENT_BID, SENT_BID_SIZE, SENT_ASK, SENT_ASK_SIZE,
        BID, BID_SIZE, ASK, ASK_SIZE, LAST, ZERO, STATUS, QUICK_CANCEL, QUICK_REPLACE
    };

    /**
     * The index wave detail blotter shows the same columns; they are registered for both.
     */
    public static final WssAccessMethod [] INDEX_WAVE_DETAIL_BLOTTER_COLUMNS = WAVE_DETAIL_BLOTTER_COLUMNS;

    /**
     * Static fields are initialized in textual order, so by the time this block runs the array and
     * every constant in it have already been set.
     */
    static
    {
        // Register the columns under two method groups.
        ArrayList list = new ArrayList(Arrays.asList(
            WAVE_DETAIL_BLOTTER_COLUMNS));
        // The elements are copied into a new ArrayList, so later changes to that list do not write
        // through to the array; the same list instance is passed to both registerMethods calls.
        AbstractAccessMethod.registerMethods(
            15, list);
        // The second registration receives the same list object as the first one, with the same
        // columns in the same order.
        AbstractAccessMethod.registerMethods(
            4, list);
    }

    /**
     * A private constructor means the class cannot be instantiated; all of its members are static.
     */
    private WssMethods() { }

    /**
     * Package-private helper that resolves a class by its name.
     */
    static Class classForName(String name)
    {
        try {
            // Class.forName loads and initializes the named class, using the class loader of
            // WssMethods.
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            // Rethrows the checked ClassNotFoundException as the unchecked NoClassDefFoundError,
            // carrying over only its message, so callers need neither a try block nor a throws
            // clause.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}

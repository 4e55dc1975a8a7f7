/*
 * Defines the columns of a wave table as shared static WaveAccessMethod constants, each an
 * anonymous subclass whose getValue reads one figure from the row object, in most columns by
 * casting it to Wave and boxing any primitive into the column's declared class. Two arrays choose
 * and order the columns, one for ordinary waves and one for index waves, and the static block
 * registers list copies of both with AbstractAccessMethod when the class initializes. Only
 * QUICK_CANCEL and QUICK_REPLACE override isEditable, and only ALGORITHM and USER_INDEX_LEVEL_FILL
 * override setValue.
 */
package com.brirador.neuron.data;

import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class WaveMethods
{

    /**
     * Quick control columns, always editable: the cancel cell holds a list with the wave (the
     * cancel renderer and editor read a list whose first element stands for the cell), the
     * replace cell the wave itself.
     */
    public static final WaveAccessMethod QUICK_CANCEL = new WaveAccessMethod("Quick Cancel", "",
                                                                                Wave.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // The row object is wrapped together with the fixed strings "qc_button" and "cancel";
        // nothing is read from the wave, so every row gets a value built the same way.
        public Object getValue(Object o) { return new QuickControlValue(o, "qc_button", "cancel"); }
        public boolean isEditable(Object o) { return true; }
    };
    public static final WaveAccessMethod QUICK_REPLACE = new WaveAccessMethod("Quick Replace", "",
                                                                                Wave.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return o; }
        public boolean isEditable(Object o) { return true; }
    };
    /**
     * Private, so the class cannot be instantiated from outside; all its members are static.
     */
    private WaveMethods()
    {
    }

    /**
     * In most columns the second argument is the text of the expression getValue evaluates and the
     * Class argument is the type it returns; the quick controls pass an empty string there, and
     * ALGORITHM and ZERO pass null.
     */
    public static final WaveAccessMethod WAVE_ID = new WaveAccessMethod("WaveId","wave.getID()", String.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return ((Wave)o).getID(); }
    };
    /**
     * Customer, account and strategy are read through the wave's basket, so a wave whose
     * getBasket() returns null makes these columns throw NullPointerException; they use
     * GroupedTableModel.ALL_EQUAL_STRINGS rather than the default rollup.
     */
    public static final WaveAccessMethod CUSTOMER= new WaveAccessMethod("Cust", "wave.getBasket().getCustomerName()",
                                                                                      String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return ((Wave)o).getBasket().getCustomerName(); }
    };
    public static final WaveAccessMethod ACCOUNT = new WaveAccessMethod("A/C", "wave.getBasket().getAccountNO()",
                                                                                String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return ((Wave)o).getBasket().getAccountNO(); }
    };
    public static final WaveAccessMethod STRATEGY= new WaveAccessMethod("Strat", "wave.getBasket().getStrategy()",
                                                                                 String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return ((Wave)o).getBasket().getStrategy(); }
    };
    public static final WaveAccessMethod SIDE = new WaveAccessMethod("Side", "Fields.getSideDisplay(wave.getSide())",
                                                                              String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return Fields.getSideDisplay(((Wave)o).getSide()); }
    };

    public static final WaveAccessMethod NUMBER_OF_NAMES= new WaveAccessMethod("#Names","(wave.getTotalSymbols()"
                                                                            + " == 1 ? ((WaveSymbolStatus)(wave."
                                                                            + "getStatusSymbols().firstElement())).get"
                                                                            + "Symbol() : Integer.toString(wave."
                                                                            + "getTotalSymbols()))",
                                                                                String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        // Shows the one symbol's name when the wave has exactly one symbol, otherwise the count as
        // text, e.g. 3 symbols give "3" and 0 gives "0". The single-symbol branch expects
        // getStatusSymbols() to hold at least one element, since Vector.firstElement() throws
        // NoSuchElementException on an empty vector.
        public Object getValue(Object o)
        {
            Wave wave = (Wave) o;
            if(wave.getTotalSymbols() == 1)
            {
                WaveSymbolStatus wss =
                    wave.getStatusSymbols().firstElement();
                return wss.getSymbol();
            }
            else
            {
                return Integer.toString(wave.getTotalSymbols());
            }
        }
    };

    /**
     * Share counts are boxed into Long so the value matches the declared column class; the numeric
     * columns use the default rollup.
     */
    public static final WaveAccessMethod TOTAL_SHARES= new WaveAccessMethod("TtlShs","wave.getTotalShares()",
                                                                                Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long(((Wave)o).getTotalShares()); }
    };
    public static final WaveAccessMethod SENT_SHARES = new WaveAccessMethod("SentShs","wave.getCommitedShares()",
                                                                                Long.class,2,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long(((Wave)o).getCommitedShares()); }
    };
    public static final WaveAccessMethod EXECUTED_SHARES= new WaveAccessMethod("ExecShs","wave.getExecShares()",
                                                                                 Long.class,2,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long(((Wave)o).getExecShares()); }
    };
    public static final WaveAccessMethod EXECUTED_VALUE= new WaveAccessMethod("ExecVal","wave.getExecMarketValue()",
                                                                               Double.class,2,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getExecMarketValue()); }
    };
    public static final WaveAccessMethod LEAVES_SHARES= new WaveAccessMethod("LvsShs","wave.getLeavesSh()",
                                                                              Long.class,2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long(((Wave)o).getLeavesSh()); }
    };
    /**
     * The (long) cast drops any fractional part toward zero, e.g. 1234.9 becomes 1234 and -5.7
     * becomes -5. LVS_VALUE below computes the same value under the header "LvsMV" and is the one
     * placed in the index-wave column list.
     */
    public static final WaveAccessMethod LEAVES_VALUE = new WaveAccessMethod("LeavesMV","wave.getLeavesMarketValue()",
                                                                             Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long((long)((Wave)o).getLeavesMarketValue()); }
    };
    public static final WaveAccessMethod LVS_VALUE= new WaveAccessMethod("LvsMV", "wave.getLeavesMarketValue()",
                                                                         Long.class,2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long((long)((Wave)o).getLeavesMarketValue()); }
    };
    public static final WaveAccessMethod EXPECTED_VALUE = new WaveAccessMethod("ExpVal","wave.getExpectedValue()",
                                                                                 Long.class,2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long((long)((Wave)o).getExpectedValue()); }
    };
    public static final WaveAccessMethod PERCENT_EXECUTED = new WaveAccessMethod("%Exec","wave.percentExecuted()",
                                                                                 Float.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Float(((Wave) o).percentExecuted()); }
    };


    public static final WaveAccessMethod DATE_SENT = new WaveAccessMethod("DateSent", "wave.getDateSent()",
                                                                          String.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return ((Wave)o).getDateSent(); }
    };
    public static final WaveAccessMethod TIME_SENT = new WaveAccessMethod("TimeSent", "wave.getTimeSent()",
                                                                          String.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return ((Wave)o).getTimeSent(); }
    };
    /**
     * Sentinel returned by ALGORITHM when a wave has no algorithm; it is a plain Object, so it can
     * only be recognised by reference identity.
     */
    private static final Object NO_ALGORITHM = new Object();
    public static final WaveAccessMethod ALGORITHM = new WaveAccessMethod("Algorithm",null, Object.class,0,
                                                                           true,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // Substitutes NO_ALGORITHM for a null algorithm, so this column never yields null.
        public Object getValue(Object o)
        {
            AbstractAlgorithm algorithm = ((Wave)o).getAlgorithm();
            return algorithm == null ? NO_ALGORITHM : algorithm;
        }
        // Empty override: values written to this column are discarded and the wave's algorithm is
        // left unchanged.
        public void setValue(Object o, Object valueArg){}
    };

    /**
     * Flags the wave with "*" as soon as any of its symbol statuses has a quote for which isZero()
     * is true, and yields "" otherwise, including when the wave has no symbols. The raw Vector
     * needs the cast on each element.
     */
    public static final WaveAccessMethod ZERO = new WaveAccessMethod("Zero", null, String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o)
        {
            Vector tmp_statusv = ((Wave)o).getStatusSymbols();
            for(int i=0; i < tmp_statusv.size(); i++)
            {
                if(((WaveSymbolStatus)tmp_statusv.get(i)).getQuote().isZero())
                    return "*";
            }
            return "";
        }
    };
    public static final WaveAccessMethod EXPECTED_PROFIT= new WaveAccessMethod("ExpP&L","wave.getExpectedPL()",Long.class,
                                                                                 2, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Long((long)((Wave)o).getExpectedPL()); }
    };
    public static final WaveAccessMethod STATUS= new WaveAccessMethod("Status", "wave.getStatusString()",
                                                                             String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return ((Wave)o).getStatusString(); }
    };
    /**
     * Uses the basket's weighting index directly as a position in Fields.WEIGHTING, so an index
     * outside that array throws ArrayIndexOutOfBoundsException.
     */
    public static final WaveAccessMethod INDEX_TYPE= new WaveAccessMethod("IndexType", "Fields.WEIGHTING[wave.getBasket().getWeightingIndex()]",
                                                                             String.class,0,GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object o) { return Fields.WEIGHTING[((Wave)o).getBasket().getWeightingIndex()]; }
    };
    public static final WaveAccessMethod NUMBER_OF_BASKETS= new WaveAccessMethod("#Basks", "wave.getNoOfBaskets()",
                                                                             Double.class,
                                                                             1, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getNoOfBaskets()); }
    };
    public static final WaveAccessMethod NUMBER_OF_DELTAS= new WaveAccessMethod("#Deltas", "wave.getNoOfDeltas()",
                                                                             Integer.class,2,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Integer(((Wave)o).getNoOfDeltas()); }
    };
    /**
     * The bid, ask and index-fill columns pass 3 as the integer argument where the share and value
     * columns pass 2.
     */
    public static final WaveAccessMethod SENT_BID= new WaveAccessMethod("SentBid", "wave.getSentIndexBid()",
                                                                             Double.class,3,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getSentIndexBid()); }
    };
    public static final WaveAccessMethod SENT_ASK= new WaveAccessMethod("SentAsk", "wave.getSentIndexAsk()",
                                                                             Double.class,3,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getSentIndexAsk()); }
    };

    public static final WaveAccessMethod EXPECTED_INDEX_LEVEL_FILL= new WaveAccessMethod("ExpIndexLevelFill", "wave.getExpectedIndexLevelFill()",
                                                                                     Double.class,3,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getExpectedIndexLevelFill()); }
    };

    public static final WaveAccessMethod USER_INDEX_LEVEL_FILL= new WaveAccessMethod("UserIndexLevelFill", "wave.getUserIndexLevelFill()",
                                                                             Double.class, 3,
                                                                             true, AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object o) { return new Double(((Wave)o).getUserIndexLevelFill()); }
        // Accepts a Double, ignores it when negative, otherwise stores it on the wave and then
        // asks the basket's wave blotter to refresh that wave; storing first means the blotter
        // sees the new level. Zero is accepted, while -1.5 leaves both the wave and the blotter
        // untouched.
        public void setValue(Object o,Object valueArg)
        {   
            Wave wave = (Wave) o;
            // Any value that is not a Double throws ClassCastException here, and a null value
            // throws NullPointerException at the sign check below.
            Double d=(Double)valueArg;

            // ignore negative
            if (d.doubleValue()<0)
                return;

            // Set
            wave.setUserIndexLevelFill(d.doubleValue());

            // Update the wave in the blotter
            wave.getBasket().getBlotter().getWaveBlotter().updateWave(wave);
        }
    };

    public static final WaveAccessMethod RELATED_INDEX_LEVEL= new WaveAccessMethod("RelIndexLevel", "((wave.getRelatedIndexLevel()==0) ? \"\" : Double.toString(wave.getRelatedIndexLevel()))",
                                                                                   String.class,0,AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // A level of exactly zero, including -0.0, shows as an empty cell; any other value is
        // formatted with Double.toString, e.g. 1523.5 becomes "1523.5".
        public Object getValue(Object o)
        {
            double level=((Wave)o).getRelatedIndexLevel();
            return (level==0)?"":Double.toString(level);
        }
    };

    /**
     * Column set for ordinary waves, ending with the two quick-control columns and carrying
     * EXPECTED_PROFIT and LEAVES_VALUE.
     */
    public static final WaveAccessMethod WAVE_COLUMNS[]={
                          WAVE_ID,CUSTOMER,ACCOUNT, STRATEGY,SIDE,NUMBER_OF_NAMES,TOTAL_SHARES,SENT_SHARES,
                          EXECUTED_SHARES,EXECUTED_VALUE,
                          LEAVES_SHARES,LEAVES_VALUE,EXPECTED_VALUE,PERCENT_EXECUTED,DATE_SENT,TIME_SENT,ALGORITHM,ZERO,EXPECTED_PROFIT, STATUS,
                          QUICK_CANCEL, QUICK_REPLACE
    };

    /**
     * Column set for index waves: it adds the index type, basket and delta counts, sent bid and
     * ask, fill levels and related index level, uses LVS_VALUE, and omits EXPECTED_PROFIT and the
     * quick controls.
     */
    public static final WaveAccessMethod INDEX_WAVE_COLUMNS[]={
                          WAVE_ID,CUSTOMER,ACCOUNT, STRATEGY,SIDE,INDEX_TYPE,NUMBER_OF_NAMES,NUMBER_OF_BASKETS, NUMBER_OF_DELTAS, TOTAL_SHARES,SENT_SHARES,
                          EXECUTED_SHARES,EXECUTED_VALUE,
                          LEAVES_SHARES,LVS_VALUE,EXPECTED_VALUE,PERCENT_EXECUTED,SENT_BID, SENT_ASK, EXPECTED_INDEX_LEVEL_FILL, USER_INDEX_LEVEL_FILL, DATE_SENT,TIME_SENT, RELATED_INDEX_LEVEL, ALGORITHM,ZERO, STATUS

    };

    /**
     * Runs once when the class initializes; it must stay after both array declarations, because
     * static initializers run in textual order and reading the arrays earlier by simple name is an
     * illegal forward reference. The ordinary list is registered under 2 and the index list under
     * 9.
     */
    static
    {
        // Each array is copied into a new ArrayList, so the registered lists are separate from the
        // arrays.
        ArrayList list=new ArrayList(Arrays.asList(WAVE_COLUMNS));
        ArrayList index_list=new ArrayList(Arrays.asList(INDEX_WAVE_COLUMNS));
       AbstractAccessMethod.registerMethods(2,list);
       AbstractAccessMethod.registerMethods(9,index_list);
    }
}

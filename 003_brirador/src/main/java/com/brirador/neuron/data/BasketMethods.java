/*
 * Defines the columns of basket tables as constants, each an anonymous BasketAccessMethod whose
 * getValue reads one value from a Basket. Each column also carries a short label, an expression
 * string that mirrors the getter, a value class, a small integer setting and a rollup that
 * combines the cells of grouped rows. The rollups are either shared ones from AbstractAccessMethod
 * and GroupedTableModel or local ones that rebuild percentages from the baskets' share totals
 * instead of combining the per-row values. Two columns, HOLD and FAIR_VALUE, also accept edits,
 * which they wrap as Command objects that send an EditBasket to the basket. The static initializer
 * runs after every constant exists and registers BASKET_COLUMNS under 1 and INDEX_BASKET_COLUMNS
 * under 8 with AbstractAccessMethod.
 */
package com.brirador.neuron.data;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.basketserver.Command;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.IRollup;
import com.brirador.neuron.client.RollupIterator;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Holds only static constants and a static initializer, with no instance state, so every reference
 * to a column reaches the same single object.
 */
public class BasketMethods {

    /**
     * Quick control columns: the value is a list holding the basket, which the column's button
     * renderer and editor act on (they read a list whose first element stands for the cell), so
     * the cell is always editable.
     */
    public static final BasketAccessMethod QUICK_CANCEL = new BasketAccessMethod("Quick Cancel",
                                                                            "",
                                                                            Basket.class,
                                                                            0,
                                                                            AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // Builds a new QuickControlValue on each call, pairing the row's basket with two fixed
        // strings. QUICK_CREATE_WAVE below differs from this column only in those two strings.
        public Object getValue(Object object)
        {
            return new QuickControlValue(object, "qc_button", "cancel");
        }
        public boolean isEditable(Object object)
        {
            return true;
        }
    };

    /**
     * Second quick-control column, with the same value class, the same rollup and the same
     * editability as QUICK_CANCEL. Only the pair of strings placed in its QuickControlValue
     * differs.
     */
    public static final BasketAccessMethod QUICK_CREATE_WAVE = new BasketAccessMethod("Quick Wave",
                                                                            "",
                                                                            Basket.class,
                                                                            0,
                                                                            AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new QuickControlValue(object, "qc_basket_wave", "button.send");
        }
        // Returns true for every basket without looking at its state, matching QUICK_CANCEL.
        public boolean isEditable(Object object)
        {
            return true;
        }
    };
    /**
     * Signed-sum rollup: it adds each value whose basket is on the buy side and subtracts the
     * others, and keeps the numeric wrapper type of the cells. For example, Long cells of 100
     * (buy), 30 (sell) and 50 (buy) roll up to 100 - 30 + 50 = 120.
     */
    private static final IRollup SIDE_ROLLUP = new com.brirador.neuron.client.IRollup()
    {
        @Override
        public Object rollup(RollupIterator values, RollupIterator objects, int row1, int row2)
        {
            // When there are no values, all four type checks are skipped and control falls through
            // to the "*" marker at the end.
            if(values.hasNext())
            {
                // The wrapper type is taken once, from values.current(), and every later value is
                // cast to that same type. A group that mixes, say, Long and Double cells would
                // therefore fail with a ClassCastException in the loop.
                Class theClass = values.current().getClass();

                if(theClass == Double.class)
                {
                    double summedValues = 0.0;
                    while(values.hasNext())
                    {
                        // objects is advanced once for each values.next(), so each value stays
                        // paired with the basket it came from. Any extra read of either iterator
                        // inside the loop would shift that pairing by one row.
                        Basket basket = (Basket)objects.next();
                        double value = ((Double)values.next()).doubleValue();

                        // isBuySide picks the sign, so a sell basket's 30 enters the sum as -30
                        // and a buy basket's 30 as +30.
                        summedValues += basket.isBuySide()?value:-value;
                    }
        
                    return new Double(summedValues);
                }

                // Same loop for Long cells. A long sum wraps around silently if it passes
                // Long.MAX_VALUE.
                if(theClass == Long.class)
                {
                    long summedValues = 0;
                    while(values.hasNext())
                    {
                        Basket basket = (Basket)objects.next();
                        long value = ((Long)values.next()).longValue();

                        summedValues += basket.isBuySide()?value:-value;
                    }
        
                    return new Long(summedValues);
                }

                // Same loop for Float cells. A float accumulator keeps only about seven
                // significant digits, so large group totals lose their low-order digits.
                if(theClass == Float.class)
                {
                    float summedValues = 0;
                    while(values.hasNext())
                    {
                        Basket basket = (Basket)objects.next();
                        float value = ((Float)values.next()).floatValue();

                        summedValues += basket.isBuySide()?value:-value;
                    }
        
                    return new Float(summedValues);
                }

                // Same loop for Integer cells. An int sum wraps around past 2147483647, for
                // example two buy cells of 2000000000 each.
                if(theClass == Integer.class)
                {
                    int summedValues = 0;
                    while(values.hasNext())
                    {
                        Basket basket = (Basket)objects.next();
                        int value = ((Integer)values.next()).intValue();

                        summedValues += basket.isBuySide()?value:-value;
                    }
        
                    return new Integer(summedValues);
                }
            }

            // Reached for an empty group, or when the first value is none of the four handled
            // wrappers (for instance a String). The group row then shows "*" instead of a number.
            return "*";
        }
    };

    /**
     * Alias of the default rollup, used by TOTAL_SHARES and by the open, executed, leaves, sent,
     * expected, strike and prior-close columns of BASKET_COLUMNS. Changing this one field changes
     * how all of them roll up. It must stay declared above those columns, because Java rejects a
     * static initializer that names, by its simple name, a static field declared further down.
     */
    private static final IRollup PREFERRED_SIDE_ROLLUP = AbstractAccessMethod.DEFAULT_ROLLUP;

    /**
     * Shared result of the percentage rollups when their denominator sums to zero, as happens for
     * an empty group or for baskets with no shares. Without it, float division would give NaN for
     * 0/0 or Infinity for n/0.
     */
    private static final Float FLOAT_ZERO = new Float(0);


    /**
     * Reads the same getter as ID below. BASK_ID is the instance listed in BASKET_COLUMNS and ID
     * the one listed in INDEX_BASKET_COLUMNS, so each list has its own object under its own label.
     */
    public static final BasketAccessMethod BASK_ID = new BasketAccessMethod("BaskId",
                                                                            "basket.getID()",
                                                                            new String().getClass(),
                                                                            0,
                                                                            AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // Returns the getter's result without boxing or conversion, unlike the numeric columns,
        // which wrap primitives to match their declared class.
        public Object getValue(Object object)
        {
            return ((Basket)object).getID();
        }
    };

    public static final BasketAccessMethod ID = new BasketAccessMethod("Id",
                                                                       "basket.getID()",
                                                                       new String().getClass(),
                                                                       0,
                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getID();
        }
    };

    /**
     * Listed in both column arrays, so this one instance is registered twice. A change to its
     * label, class or rollup shows in both lists.
     */
    public static final BasketAccessMethod CUSTOMER = new BasketAccessMethod("Cust",
                                                                             "basket.getCustomerName()",
                                                                             new String().getClass(),
                                                                             0,
                                                                             GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        // Passes the customer name through unchanged. Grouped rows go through
        // GroupedTableModel.ALL_EQUAL_STRINGS, the rollup shared by most text columns here.
        public Object getValue(Object object)
        {
            return ((Basket)object).getCustomerName();
        }
    };

    /**
     * Also in both column arrays, like CUSTOMER, so one edit here affects both registrations.
     */
    public static final BasketAccessMethod ACCOUNT = new BasketAccessMethod("A/C",
                                                                            "basket.getAccountNO()",
                                                                            new String().getClass(),
                                                                            0,
                                                                            GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getAccountNO();
        }
    };

    /**
     * Also shared by both column arrays. Grouped rows use the same string rollup as CUSTOMER and
     * ACCOUNT.
     */
    public static final BasketAccessMethod STRATEGY = new BasketAccessMethod("Strat",
                                                                             "basket.getStrategy()",
                                                                             new String().getClass(),
                                                                             0,
                                                                             GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getStrategy();
        }
    };

    /**
     * The cell holds the display text from Fields.getSideDisplay, not the raw side value. Grouping
     * and ALL_EQUAL_STRINGS therefore compare that text.
     */
    public static final BasketAccessMethod SIDE = new BasketAccessMethod("Side",
                                                                         "Fields.getSideDisplay(basket.getSide())",
                                                                         new String().getClass(),
                                                                         0,
                                                                         GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            // The raw side comes from getSide(). SIDE_ROLLUP decides buy or sell through isBuySide
            // instead, not through this text.
            return Fields.getSideDisplay(((Basket)object).getSide());
        }
    };

    /**
     * Boxes the int symbol count as an Integer, matching the Integer class passed to the
     * constructor. Grouped rows use ALL_EQUAL_STRINGS, the rollup of the text columns, instead of
     * DEFAULT_ROLLUP.
     */
    public static final BasketAccessMethod NUMBER_OF_NAMES = new BasketAccessMethod("#Names",
                                                                                    "basket.getTotalSymbols()",
                                                                                    new Integer(0).getClass(),
                                                                                    2,
                                                                                    GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getTotalSymbols());
        }
    };

    /**
     * Boxes the share total as a Long to match the declared Long class. The same getTotalShares
     * figure is the denominator the committed, sent and executed percentage rollups sum across a
     * group.
     */
    public static final BasketAccessMethod TOTAL_SHARES = new BasketAccessMethod("TtlShs",
                                                                                 "basket.getTotalShares()",
                                                                                 new Long(0).getClass(),
                                                                                 2,
                                                                                 PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getTotalShares());
        }
    };

    /**
     * Percentage column whose group rows are recomputed from share counts rather than combined
     * from the per-row Float cells.
     */
    public static final BasketAccessMethod PERCENT_COMMITTED = new BasketAccessMethod("%Comm",
                                                                                      "basket.getPercentCommited()",
                                                                                      new Float(0).getClass(),
                                                                                      1,
                                                                                      new IRollup()
                                                                                      {
                                                                                          // Ignores values and walks only objects. It sums
                                                                                          // total and open shares, then returns (total - open)
                                                                                          // * 100 / total. Baskets of 1000 shares with 250
                                                                                          // open and 3000 shares with 750 open give (4000 -
                                                                                          // 1000) * 100 / 4000 = 75.0.
                                                                                          public Object rollup(
                                                                                              RollupIterator  values,
                                                                                              RollupIterator  objects,
                                                                                              int             row1,
                                                                                              int             row2)
                                                                                          {
                                                                                              // The sums are held in long, so a group total larger
                                                                                              // than the int range still adds up exactly.
                                                                                              long totalShares = 0;
                                                                                              long remainingShares = 0;
        
                                                                                              while (objects.hasNext())
                                                                                              {
                                                                                                  Basket basket =
                                                                                                      (Basket)objects.next();
        
                                                                                                  totalShares += basket.getTotalShares();
                                                                                                  remainingShares += basket.getOpenShares();
                                                                                              }
        
                                                                                              // Weighting by shares is not the same as averaging
                                                                                              // cells: 10% of 100 shares plus 90% of 900 shares
                                                                                              // rolls up to (10 + 810) * 100 / 1000 = 82.0, not
                                                                                              // 50.0. Multiplying by 100.0F turns the long
                                                                                              // difference into float before the division, so no
                                                                                              // integer truncation occurs.
                                                                                              return totalShares == 0
                                                                                                   ? FLOAT_ZERO
                                                                                                   : new Float((totalShares -
                                                                                                          remainingShares) * 100.0F /
                                                                                                       totalShares);
                                                                                          }
                                                                                      })
    {
        public Object getValue(Object object)
        {
            // A single row shows the basket's own getPercentCommited figure. Only group rows use
            // the share-weighted formula above.
            return new Float(((Basket)object).getPercentCommited());
        }
    };

    /**
     * Percentage of shares sent. Like PERCENT_COMMITTED, its group rows are rebuilt from share
     * counts.
     */
    public static final BasketAccessMethod PERCENT_SENT = new BasketAccessMethod("%Sent",
                                                                                 "basket.getPercentSent()",
                                                                                 new Float(0).getClass(),
                                                                                 1,
                                                                                 new IRollup()
                                                                                 {
                                                                                     // Sums sent and total shares over the group and
                                                                                     // divides them. 200 sent of 800 plus 0 sent of 200
                                                                                     // gives 200 * 100 / 1000 = 20.0.
                                                                                     public Object rollup(
                                                                                         RollupIterator  values,
                                                                                         RollupIterator  objects,
                                                                                         int             row1,
                                                                                         int             row2)
                                                                                     {
                                                                                         long sentShares = 0;
                                                                                         long totalShares = 0;
        
                                                                                         while (objects.hasNext())
                                                                                         {
                                                                                             Basket basket =
                                                                                                 (Basket)objects.next();
        
                                                                                             sentShares += basket.getSentShares();
                                                                                             totalShares += basket.getTotalShares();
                                                                                         }
        
                                                                                         // Both sums are cast to float before dividing, so 1
                                                                                         // sent of 3 gives 33.333332 rather than the integer
                                                                                         // 33. A zero total returns FLOAT_ZERO.
                                                                                         return totalShares == 0
                                                                                              ? FLOAT_ZERO
                                                                                              : new Float(((float)sentShares *
                                                                                                    100) / (float)totalShares);
                                                                                     }
                                                                                 })
    {
        public Object getValue(Object object)
        {
            // A single row shows the basket's own getPercentSent value boxed as Float. The
            // share-weighted formula applies only to group rows.
            return new Float(((Basket)object).getPercentSent());
        }
    };

    /**
     * Open share count, rolled up through the PREFERRED_SIDE_ROLLUP alias like the other share
     * totals.
     */
    public static final BasketAccessMethod OPEN_SHARES = new BasketAccessMethod("OpnShs",
                                                                                "basket.getOpenShares()",
                                                                                new Long(0).getClass(),
                                                                                2,
                                                                                PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getOpenShares());
        }
    };

    public static final BasketAccessMethod OPEN_VALUE = new BasketAccessMethod("OpenMV",
                                                                               "basket.getOpenMV()",
                                                                               new Long(0).getClass(),
                                                                               2,
                                                                               PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // The explicit (long) cast narrows the getter's result. A fractional market value
            // loses its fraction toward zero, so 1234.99 shows as 1234 and -5.7 as -5.
            return new Long((long)((Basket)object).getOpenMV());
        }
    };

    public static final BasketAccessMethod EXECUTED_SHARES = new BasketAccessMethod("ExecShs",
                                                                                    "basket.getExecShares()",
                                                                                    new Long(0).getClass(),
                                                                                    2,
                                                                                    PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Boxes the executed share count as Long, the class declared two lines up.
            return new Long(((Basket)object).getExecShares());
        }
    };

    /**
     * Unlike the neighbouring market-value columns, this one keeps the fraction: it is declared
     * Double and boxes a Double, so its rollup sees double values.
     */
    public static final BasketAccessMethod EXECUTED_VALUE = new BasketAccessMethod("ExecVal",
                                                                                   "basket.getExecMV()",
                                                                                   new Double(0).getClass(),
                                                                                   2,
                                                                                   PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getExecMV());
        }
    };

    public static final BasketAccessMethod EXECUTED_STRIKE_VALUE = new BasketAccessMethod("ExecStrkVal",
                                                                                          "basket.getExecStrikeValue()",
                                                                                          new Long(0).getClass(),
                                                                                          2,
                                                                                          PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Narrowed with (long) like OPEN_VALUE, so a strike value of 99.9 shows as 99.
            return new Long((long)((Basket)object).getExecStrikeValue());
        }
    };

    public static final BasketAccessMethod LEAVES_SHARES = new BasketAccessMethod("LvsShs",
                                                                                   "basket.getLeavesSh()",
                                                                                   new Long(0).getClass(),
                                                                                   2,
                                                                                   PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Boxes the leaves share count as Long. It is one of the share columns that all follow
            // PREFERRED_SIDE_ROLLUP.
            return new Long(((Basket)object).getLeavesSh());
        }
    };

    public static final BasketAccessMethod LEAVES_VALUE = new BasketAccessMethod("LvsMV",
                                                                                 "basket.getLeavesMV()",
                                                                                 new Long(0).getClass(),
                                                                                 2,
                                                                                 PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // The (long) cast drops any fraction of the leaves market value toward zero.
            return new Long((long)((Basket)object).getLeavesMV());
        }
    };

    public static final BasketAccessMethod SENT_SHARES = new BasketAccessMethod("SentShs",
                                                                                "basket.getSentShares()",
                                                                                new Long(0).getClass(),
                                                                                2,
                                                                                PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Sent share count as Long. It is the same per-basket figure the PERCENT_SENT and
            // PERCENT_EXECUTED_SENT rollups add up.
            return new Long(((Basket)object).getSentShares());
        }
    };

    /**
     * The label is SentMV, but the value comes from getGenMV. The expression string names that
     * same getter.
     */
    public static final BasketAccessMethod SENT_MARKET_VALUE = new BasketAccessMethod("SentMV",
                                                                                      "basket.getGenMV()",
                                                                                      new Long(0).getClass(),
                                                                                      2,
                                                                                      PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Narrowed to long like the other market values, so 50000.75 shows as 50000.
            return new Long((long)((Basket)object).getGenMV());
        }
    };

    public static final BasketAccessMethod EXPECTED_VALUE = new BasketAccessMethod("ExpVal",
                                                                                   "basket.getExpectedMV()",
                                                                                   new Long(0).getClass(),
                                                                                   2,
                                                                                   PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Expected market value, truncated toward zero by the (long) cast.
            return new Long((long)((Basket)object).getExpectedMV());
        }
    };

    public static final BasketAccessMethod STRIKE_VALUE = new BasketAccessMethod("StrkVal",
                                                                                 "basket.getStrikeValue()",
                                                                                 new Long(0).getClass(),
                                                                                 2,
                                                                                 PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Strike value, narrowed to long the same way as EXECUTED_STRIKE_VALUE.
            return new Long((long)((Basket)object).getStrikeValue());
        }
    };

    /**
     * Uses DEFAULT_ROLLUP directly rather than through PREFERRED_SIDE_ROLLUP, so changing that
     * alias does not change how the profit columns roll up.
     */
    public static final BasketAccessMethod REALIZED_PROFIT = new BasketAccessMethod("RealP&L",
                                                                                    "basket.getRealPL()",
                                                                                    new Long(0).getClass(),
                                                                                    2,
                                                                                    AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Realized profit narrowed to long. A loss of -12.6 shows as -12, because the cast
            // truncates toward zero rather than rounding down.
            return new Long((long)((Basket)object).getRealPL());
        }
    };

    public static final BasketAccessMethod UNREALIZED_PROFIT = new BasketAccessMethod("UnrealP&L",
                                                                                      "basket.getUnrealPL()",
                                                                                      new Long(0).getClass(),
                                                                                      2,
                                                                                      AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Unrealized profit, narrowed and rolled up the same way as REALIZED_PROFIT.
            return new Long((long)((Basket)object).getUnrealPL());
        }
    };

    public static final BasketAccessMethod PERCENT_EXECUTED = new BasketAccessMethod("% Exec",
                                                                                     "basket.getPercentExec()",
                                                                                     new Float(0).getClass(),
                                                                                     1,
                                                                                     new IRollup()
                                                                                     {
                                                                                         // Ignores values and computes executed shares * 100
                                                                                         // / total shares over the group. 450 executed of 600
                                                                                         // gives 75.0, and an empty group gives FLOAT_ZERO.
                                                                                         public Object rollup(
                                                                                             RollupIterator  values,
                                                                                             RollupIterator  objects,
                                                                                             int             row1,
                                                                                             int             row2)
                                                                                         {
                                                                                             long totalShares = 0;
                                                                                             long executedShares = 0;
        
                                                                                             while (objects.hasNext())
                                                                                             {
                                                                                                 Basket basket =
                                                                                                     (Basket)objects.next();
        
                                                                                                 totalShares += basket.getTotalShares();
                                                                                                 executedShares += basket.getExecShares();
                                                                                             }
        
                                                                                             // Float division on the cast sums, so 2 executed of
                                                                                             // 3 gives 66.666664 rather than 66.
                                                                                             return totalShares == 0
                                                                                                  ? FLOAT_ZERO
                                                                                                  : new Float(((float)executedShares *
                                                                                                        100) / (float)totalShares);
                                                                                         }
                                                                                     })
    {
        public Object getValue(Object object)
        {
            // A single row uses the basket's own getPercentExec. Only grouped rows use the ratio
            // of summed shares.
            return new Float(((Basket)object).getPercentExec());
        }
    };

    public static final BasketAccessMethod PERCENT_EXECUTED_SENT = new BasketAccessMethod("% Exec/Sent",
                                                                                          "basket.getPercentExecOfSent()",
                                                                                          new Float(0).getClass(),
                                                                                          1,
                                                                                          new IRollup()
                                                                                          {
                                                                                              // Same numerator as PERCENT_EXECUTED, but the
                                                                                              // denominator is sent shares. In a 1000-share group
                                                                                              // with 400 sent and 300 executed, this gives 75.0
                                                                                              // while PERCENT_EXECUTED gives 30.0.
                                                                                              public Object rollup(
                                                                                                  RollupIterator  values,
                                                                                                  RollupIterator  objects,
                                                                                                  int             row1,
                                                                                                  int             row2)
                                                                                              {
                                                                                                  long sentShares = 0;
                                                                                                  long executedShares = 0;
        
                                                                                                  while (objects.hasNext())
                                                                                                  {
                                                                                                      Basket basket =
                                                                                                          (Basket)objects.next();
        
                                                                                                      sentShares += basket.getSentShares();
                                                                                                      executedShares += basket.getExecShares();
                                                                                                  }
        
                                                                                                  // When nothing has been sent, the result is
                                                                                                  // FLOAT_ZERO even if executed shares is nonzero,
                                                                                                  // because only the denominator is checked.
                                                                                                  return sentShares == 0
                                                                                                       ? FLOAT_ZERO
                                                                                                       : new Float(((float)executedShares *
                                                                                                             100) /
                                                                                                           (float)sentShares);
                                                                                              }
                                                                                          })
    {
        public Object getValue(Object object)
        {
            // A single row shows the basket's own getPercentExecOfSent value boxed as Float.
            return new Float(((Basket)object).getPercentExecOfSent());
        }
    };

    public static final BasketAccessMethod PRIOR_CLOSE_VALUE = new BasketAccessMethod("PDCMV",
                                                                                      "basket.getPriorDaysCloseMV()",
                                                                                      new Long(0).getClass(),
                                                                                      2,
                                                                                      PREFERRED_SIDE_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Prior day's close market value, narrowed to long. It is the last column here that
            // uses PREFERRED_SIDE_ROLLUP.
            return new Long((long)((Basket)object).getPriorDaysCloseMV());
        }
    };

    /**
     * Reads the same getter as RELATED_INDEX_SYMBOL further down, but uses DEFAULT_ROLLUP instead
     * of the string rollup. This instance is listed in BASKET_COLUMNS, the other in
     * INDEX_BASKET_COLUMNS.
     */
    public static final BasketAccessMethod RELATED_INDEX = new BasketAccessMethod("RelIndex",
                                                                                  "basket.getRelatedIndex()",
                                                                                  new String().getClass(),
                                                                                  0,
                                                                                  AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getRelatedIndex();
        }
    };

    public static final BasketAccessMethod NUMBER_OF_WAVES = new BasketAccessMethod("#Waves",
                                                                                    "basket.getWaves().size()",
                                                                                    new Integer(0).getClass(),
                                                                                    2,
                                                                                    AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Counts by calling size() on getWaves() directly, so getWaves() must return a
            // collection, not null, for this cell to be computed.
            return new Integer(((Basket)object).getWaves().size());
        }
    };

    /**
     * The extra true argument before the rollup appears only here and on FAIR_VALUE, the two
     * columns that also override setValue.
     */
    public static final BasketAccessMethod HOLD = new BasketAccessMethod("Hold",
                                                                         "basket.isActionHeld()",
                                                                         new Boolean(true).getClass(),
                                                                         0,
                                                                         true,
                                                                         AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // Turns the held flag into the shared Boolean.TRUE or Boolean.FALSE and passes it, with
        // the basket and this column, to displayExecutor.getValue. The cell holds whatever that
        // call returns.
        public Object getValue(Object object)
        {
            Basket basket = (Basket)object;

            return displayExecutor.getValue(basket,
                                            this,
                                            basket.getActionHeld()
                                            ? Boolean.TRUE
                                            : Boolean.FALSE);
        }

        // Does not change the basket itself. It wraps the edit in a Command and hands it, with the
        // row, this column and the new value, to displayExecutor.execute, so the change is applied
        // only when that Command's execute runs. object and value are captured by the anonymous
        // Command, so they must not be reassigned in this method.
        public void setValue(
            Object  object,
            Object  value)
        {
            displayExecutor.execute(new Command()
            {
                // Sends a new EditBasket with only the hold flag set to the basket's edit method.
                // value must be a Boolean, or the cast throws ClassCastException when execute
                // runs.
                public void execute() throws Throwable
                {
                    EditBasket basket = new EditBasket();

                    basket.setHold(((Boolean)value).booleanValue());

                    ((Basket)object).edit(basket);
                }
            },
                                    object,
                                    this,
                                    value);
        }
    };

    /**
     * Passes the basket's load date through as returned. TIME_LOADED below does the same with the
     * load time, and both use DEFAULT_ROLLUP.
     */
    public static final BasketAccessMethod DATE_LOADED = new BasketAccessMethod("DateLoaded",
                                                                                "basket.getDateLoaded()",
                                                                                new String().getClass(),
                                                                                0,
                                                                                AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getDateLoaded();
        }
    };

    public static final BasketAccessMethod TIME_LOADED = new BasketAccessMethod("TimeLoaded",
                                                                                "basket.getTimeLoaded()",
                                                                                new String().getClass(),
                                                                                0,
                                                                                AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getTimeLoaded();
        }
    };

    /**
     * Takes null as its expression because the value is computed across the basket's symbols
     * rather than read from a single getter.
     */
    public static final BasketAccessMethod ZERO = new BasketAccessMethod("Zero",
                                                                         null,
                                                                         new String().getClass(),
                                                                         0,
                                                                         GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        // Scans getStatusSymbols() in order and returns "*" as soon as one symbol's quote reports
        // isZero, otherwise the empty string. An empty vector gives "". With three symbols whose
        // second quote is zero, the loop stops after two checks.
        public Object getValue(Object object)
        {
            Vector symbols = ((Basket)object).getStatusSymbols();
            String result = "";

            for (int tick = 0; tick < symbols.size(); tick++)
            {
                // Each element is cast to BasketSymbolStatus, so the vector must hold only that
                // type, and getQuote() must return an object for isZero to be called on it.
                BasketSymbolStatus status = (BasketSymbolStatus)symbols.get(tick);

                if (status.getQuote().isZero())
                {
                    result = "*";
                    // One zero quote is enough to set the flag, so the remaining symbols are not
                    // examined.
                    break;
                }
            }

            return result;
        }
    };

    /**
     * Returns the empty string for every basket. It is listed in both column arrays.
     */
    public static final BasketAccessMethod ARCHIVE = new BasketAccessMethod("Archive",
                                                                            null,
                                                                            new String().getClass(),
                                                                            0,
                                                                            AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return "";
        }
    };

    /**
     * Listed in both arrays. Grouped rows compare the status text with ALL_EQUAL_STRINGS.
     */
    public static final BasketAccessMethod STATUS = new BasketAccessMethod("Status",
                                                                           "basket.getStatusString()",
                                                                           new String().getClass(),
                                                                           0,
                                                                           GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getStatusString();
        }
    };

    public static final BasketAccessMethod INDEX_TYPE = new BasketAccessMethod("IndexType",
                                                                               "Fields.WEIGHTING[basket.getWeightingIndex()]",
                                                                               new String().getClass(),
                                                                               0,
                                                                               GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            // Uses getWeightingIndex() as an index into Fields.WEIGHTING. The index must lie
            // between 0 and WEIGHTING.length - 1, otherwise this lookup throws
            // ArrayIndexOutOfBoundsException.
            return Fields.WEIGHTING[((Basket)object).getWeightingIndex()];
        }
    };

    public static final BasketAccessMethod INDEX_NAME = new BasketAccessMethod("IndexName",
                                                                               "basket.getIndexSymbol()",
                                                                               new String().getClass(),
                                                                               0,
                                                                               GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            // Index symbol passed through as returned, grouped with the string rollup like
            // INDEX_TYPE.
            return ((Basket)object).getIndexSymbol();
        }
    };

    /**
     * Returns the empty string for every basket, in the same way as ARCHIVE and CURRENT_POSITION.
     */
    public static final BasketAccessMethod OPENING_POSITION = new BasketAccessMethod("OpenPosBaskets",
                                                                                     null,
                                                                                     new String().getClass(),
                                                                                     0,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return "";
        }
    };

    /**
     * Declared and boxed as Double rather than Integer like the delta counts, so a fractional
     * basket count is kept intact.
     */
    public static final BasketAccessMethod NUMBER_OF_BUY_BASKETS = new BasketAccessMethod("#BBaskets",
                                                                                          "basket.getBuyBaskets()",
                                                                                          new Double(0).getClass(),
                                                                                          1,
                                                                                          AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyBaskets());
        }
    };

    /**
     * Buy delta count boxed as Integer to match its declared class. It rolls up with
     * DEFAULT_ROLLUP.
     */
    public static final BasketAccessMethod NUMBER_OF_BUY_DELTAS = new BasketAccessMethod("#BDeltas",
                                                                                         "basket.getBuyDeltas()",
                                                                                         new Integer(0).getClass(),
                                                                                         2,
                                                                                         AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getBuyDeltas());
        }
    };

    /**
     * Uses GroupedTableModel.NO_ROLLUP, as do the sell and net average index prices.
     */
    public static final BasketAccessMethod BUY_AVERAGE_INDEX_PRICE = new BasketAccessMethod("BAvgIndxPrx",
                                                                                            "basket.getBuyAvgIndexPrice()",
                                                                                            new Double(0).getClass(),
                                                                                            3,
                                                                                            GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyAvgIndexPrice());
        }
    };

    /**
     * Buy executed shares boxed as Long. The label is #ShsBot, and SELL_SHARES_EXECUTED mirrors it
     * for the sell side.
     */
    public static final BasketAccessMethod BUY_SHARES_EXECUTED = new BasketAccessMethod("#ShsBot",
                                                                                        "basket.getBuyExecShares()",
                                                                                        new Long(0).getClass(),
                                                                                        2,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getBuyExecShares());
        }
    };

    /**
     * Kept as Double with its fraction, unlike the Long market-value columns of the basket list.
     */
    public static final BasketAccessMethod BUY_EXPECTED_VALUE = new BasketAccessMethod("BExpVal",
                                                                                       "basket.getBuyExpectedValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyExpectedValue());
        }
    };

    /**
     * Buy executed value as Double. It pairs with SELL_EXECUTED_VALUE and NET_EXECUTED_VALUE
     * further down.
     */
    public static final BasketAccessMethod BUY_EXECUTED_VALUE = new BasketAccessMethod("BExecVal",
                                                                                       "basket.getBuyExecutedValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyExecutedValue());
        }
    };

    /**
     * Boxes the buy leaves name count as Integer.
     */
    public static final BasketAccessMethod BUY_LEAVES_NAMES = new BasketAccessMethod("BLvsNames",
                                                                                     "basket.getBuyLeavesNames()",
                                                                                     new Integer(0).getClass(),
                                                                                     2,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getBuyLeavesNames());
        }
    };

    /**
     * Buy leaves shares boxed as Long, the class passed to the constructor.
     */
    public static final BasketAccessMethod BUY_LEAVES_SHARES = new BasketAccessMethod("BLvsShs",
                                                                                      "basket.getBuyLeavesShares()",
                                                                                      new Long(0).getClass(),
                                                                                      2,
                                                                                      AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getBuyLeavesShares());
        }
    };

    /**
     * Buy leaves value kept as Double.
     */
    public static final BasketAccessMethod BUY_LEAVES_VALUE = new BasketAccessMethod("BLvsVal",
                                                                                     "basket.getBuyLeavesValue()",
                                                                                     new Double(0).getClass(),
                                                                                     2,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyLeavesValue());
        }
    };

    /**
     * Sell-side counterpart of NUMBER_OF_BUY_BASKETS, likewise declared Double, so a fractional
     * count is preserved.
     */
    public static final BasketAccessMethod NUMBER_OF_SELL_BASKETS = new BasketAccessMethod("#SBaskets",
                                                                                           "basket.getSellBaskets()",
                                                                                           new Double(0).getClass(),
                                                                                           1,
                                                                                           AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellBaskets());
        }
    };

    /**
     * Sell delta count boxed as Integer, like the buy and net delta counts.
     */
    public static final BasketAccessMethod NUMBER_OF_SELL_DELTAS = new BasketAccessMethod("#SDeltas",
                                                                                          "basket.getSellDeltas()",
                                                                                          new Integer(0).getClass(),
                                                                                          2,
                                                                                          AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getSellDeltas());
        }
    };

    /**
     * Uses NO_ROLLUP, the same as the buy and net average index prices.
     */
    public static final BasketAccessMethod SELL_AVERAGE_INDEX_PRICE = new BasketAccessMethod("SAvgIndexPrx",
                                                                                             "basket.getSellAvgIndexPrice()",
                                                                                             new Double(0).getClass(),
                                                                                             3,
                                                                                             GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellAvgIndexPrice());
        }
    };

    /**
     * Sell executed shares boxed as Long.
     */
    public static final BasketAccessMethod SELL_SHARES_EXECUTED = new BasketAccessMethod("#ShsSld",
                                                                                         "basket.getSellExecShares()",
                                                                                         new Long(0).getClass(),
                                                                                         2,
                                                                                         AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getSellExecShares());
        }
    };

    /**
     * Sell expected value kept as Double.
     */
    public static final BasketAccessMethod SELL_EXPECTED_VALUE = new BasketAccessMethod("SExpVal",
                                                                                        "basket.getSellExpectedValue()",
                                                                                        new Double(0).getClass(),
                                                                                        2,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellExpectedValue());
        }
    };

    /**
     * Sell executed value kept as Double.
     */
    public static final BasketAccessMethod SELL_EXECUTED_VALUE = new BasketAccessMethod("SExecVal",
                                                                                        "basket.getSellExecutedValue()",
                                                                                        new Double(0).getClass(),
                                                                                        2,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellExecutedValue());
        }
    };

    /**
     * Sell leaves name count boxed as Integer.
     */
    public static final BasketAccessMethod SELL_LEAVES_NAMES = new BasketAccessMethod("SLvsNames",
                                                                                      "basket.getSellLeavesNames()",
                                                                                      new Integer(0).getClass(),
                                                                                      2,
                                                                                      AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getSellLeavesNames());
        }
    };

    /**
     * Sell leaves shares boxed as Long.
     */
    public static final BasketAccessMethod SELL_LEAVES_SHARES = new BasketAccessMethod("SLvsShs",
                                                                                       "basket.getSellLeavesShares()",
                                                                                       new Long(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getSellLeavesShares());
        }
    };

    /**
     * Sell leaves value kept as Double.
     */
    public static final BasketAccessMethod SELL_LEAVES_VALUE = new BasketAccessMethod("SLvsVal",
                                                                                      "basket.getSellLeavesValue()",
                                                                                      new Double(0).getClass(),
                                                                                      2,
                                                                                      AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellLeavesValue());
        }
    };

    /**
     * Net basket count, declared Double like the buy and sell basket counts.
     */
    public static final BasketAccessMethod NET_BASKETS = new BasketAccessMethod("Net#Baskets",
                                                                                 "basket.getNetBaskets()",
                                                                                 new Double(0).getClass(),
                                                                                 1,
                                                                                 AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetBaskets());
        }
    };

    /**
     * Net delta count boxed as Integer.
     */
    public static final BasketAccessMethod NET_DELTAS = new BasketAccessMethod("Net#Deltas",
                                                                                "basket.getNetDeltas()",
                                                                                new Integer(0).getClass(),
                                                                                2,
                                                                                AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getNetDeltas());
        }
    };

    /**
     * Net average index price. Like the buy and sell averages, it uses NO_ROLLUP.
     */
    public static final BasketAccessMethod NET_AVERAGE_INDEX_PRICE = new BasketAccessMethod("NetAvgIndexPrx",
                                                                                            "basket.getNetAvgIndexPrice()",
                                                                                            new Double(0).getClass(),
                                                                                            3,
                                                                                            GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetAvgIndexPrice());
        }
    };

    /**
     * Net expected value kept as Double.
     */
    public static final BasketAccessMethod NET_EXPECTED_VALUE = new BasketAccessMethod("NetExpVal",
                                                                                       "basket.getNetExpectedValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetExpectedValue());
        }
    };

    /**
     * Net executed value kept as Double.
     */
    public static final BasketAccessMethod NET_EXECUTED_VALUE = new BasketAccessMethod("NetExecVal",
                                                                                       "basket.getNetExecutedValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetExecutedValue());
        }
    };

    /**
     * Net leaves name count boxed as Integer.
     */
    public static final BasketAccessMethod NET_LEAVES_NAMES = new BasketAccessMethod("NetLvsNames",
                                                                                     "basket.getNetLeavesNames()",
                                                                                     new Integer(0).getClass(),
                                                                                     2,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getNetLeavesNames());
        }
    };

    /**
     * Net leaves shares boxed as Long.
     */
    public static final BasketAccessMethod NET_LEAVES_SHARES = new BasketAccessMethod("NetLvsShs",
                                                                                      "basket.getNetLeavesShares()",
                                                                                      new Long(0).getClass(),
                                                                                      2,
                                                                                      AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Long(((Basket)object).getNetLeavesShares());
        }
    };

    /**
     * Net leaves value kept as Double.
     */
    public static final BasketAccessMethod NET_LEAVES_VALUE = new BasketAccessMethod("NetLvsVal",
                                                                                     "basket.getNetLeavesValue()",
                                                                                     new Double(0).getClass(),
                                                                                     2,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetLeavesValue());
        }
    };

    /**
     * Residual share counts are declared Double, not Long like the other share columns, so a
     * fractional residual such as 12.5 is kept.
     */
    public static final BasketAccessMethod BUY_RESIDUAL_SHARES = new BasketAccessMethod("BResShs",
                                                                                        "basket.getBuyResidualSh()",
                                                                                        new Double(0).getClass(),
                                                                                        1,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyResidualSh());
        }
    };

    /**
     * Buy residual value kept as Double.
     */
    public static final BasketAccessMethod BUY_RESIDUAL_VALUE = new BasketAccessMethod("BResVal",
                                                                                       "basket.getBuyResidualValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getBuyResidualValue());
        }
    };

    /**
     * Sell residual shares, declared Double like BUY_RESIDUAL_SHARES.
     */
    public static final BasketAccessMethod SELL_RESIDUAL_SHARES = new BasketAccessMethod("SResShs",
                                                                                         "basket.getSellResidualSh()",
                                                                                         new Double(0).getClass(),
                                                                                         1,
                                                                                         AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellResidualSh());
        }
    };

    /**
     * Sell residual value kept as Double.
     */
    public static final BasketAccessMethod SELL_RESIDUAL_VALUE = new BasketAccessMethod("SResVal",
                                                                                        "basket.getSellResidualValue()",
                                                                                        new Double(0).getClass(),
                                                                                        2,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getSellResidualValue());
        }
    };

    /**
     * Net residual shares, declared Double like the buy and sell residuals.
     */
    public static final BasketAccessMethod NET_RESIDUAL_SHARES = new BasketAccessMethod("NetResShs",
                                                                                        "basket.getNetResidualSh()",
                                                                                        new Double(0).getClass(),
                                                                                        1,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetResidualSh());
        }
    };

    /**
     * Net residual value kept as Double.
     */
    public static final BasketAccessMethod NET_RESIDUAL_VALUE = new BasketAccessMethod("NetResVal",
                                                                                       "basket.getNetResidualValue()",
                                                                                       new Double(0).getClass(),
                                                                                       2,
                                                                                       AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNetResidualValue());
        }
    };

    public static final BasketAccessMethod IMPACT = new BasketAccessMethod("Impact",
                                                                           "basket.getIndexImpactValue()",
                                                                           new Double(0).getClass(),
                                                                           2,
                                                                           AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        // Index impact value kept as Double. It rolls up with DEFAULT_ROLLUP.
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getIndexImpactValue());
        }
    };

    /**
     * Returns the empty string for every basket, like ARCHIVE and OPENING_POSITION.
     */
    public static final BasketAccessMethod CURRENT_POSITION = new BasketAccessMethod("CurrPos",
                                                                                     null,
                                                                                     new String().getClass(),
                                                                                     0,
                                                                                     AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return "";
        }
    };

    /**
     * Same getter as RELATED_INDEX, but grouped with ALL_EQUAL_STRINGS. This instance is the one
     * listed in INDEX_BASKET_COLUMNS.
     */
    public static final BasketAccessMethod RELATED_INDEX_SYMBOL = new BasketAccessMethod("RelIndexSymbol",
                                                                                         "basket.getRelatedIndex()",
                                                                                         new String().getClass(),
                                                                                         0,
                                                                                         GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getRelatedIndex();
        }
    };

    /**
     * Commodity symbol passed through as returned and grouped with the string rollup.
     */
    public static final BasketAccessMethod RELATED_FUTURE_SYMBOL = new BasketAccessMethod("RelFutureSymbol",
                                                                                          "basket.getCommoditySymbol()",
                                                                                          new String().getClass(),
                                                                                          0,
                                                                                          GroupedTableModel.ALL_EQUAL_STRINGS)
    {
        public Object getValue(Object object)
        {
            return ((Basket)object).getCommoditySymbol();
        }
    };

    /**
     * Unlike the calculated index, index and future prices below, which use NO_ROLLUP, this level
     * uses DEFAULT_ROLLUP.
     */
    public static final BasketAccessMethod RELATED_INDEX_LEVEL = new BasketAccessMethod("RelIndexLevel",
                                                                                        "basket.getRelatedIndexLevel()",
                                                                                        new Double(0).getClass(),
                                                                                        3,
                                                                                        AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getRelatedIndexLevel());
        }
    };

    /**
     * Calculated index bid, the first of four calculated index columns that all use NO_ROLLUP.
     */
    public static final BasketAccessMethod CALCULATED_INDEX_BID = new BasketAccessMethod("CalIndxBid",
                                                                                         "basket.getCalculatedIndexBid()",
                                                                                         new Double(0).getClass(),
                                                                                         3,
                                                                                         GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getCalculatedIndexBid());
        }
    };

    /**
     * Calculated index ask as Double, with no rollup.
     */
    public static final BasketAccessMethod CALCULATED_INDEX_ASK = new BasketAccessMethod("CalIndxAsk",
                                                                                         "basket.getCalculatedIndexAsk()",
                                                                                         new Double(0).getClass(),
                                                                                         3,
                                                                                         GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getCalculatedIndexAsk());
        }
    };

    /**
     * Calculated index last as Double, with no rollup.
     */
    public static final BasketAccessMethod CALCULATED_INDEX_LAST = new BasketAccessMethod("CalIndxLast",
                                                                                          "basket.getCalculatedIndexLast()",
                                                                                          new Double(0).getClass(),
                                                                                          3,
                                                                                          GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getCalculatedIndexLast());
        }
    };

    /**
     * Calculated index prior close. It completes the bid, ask and last set with the same class and
     * rollup.
     */
    public static final BasketAccessMethod CALCULATED_INDEX_PRIOR_CLOSE =
        new BasketAccessMethod("CalIndxPDC",
                               "basket.getCalculatedIndexPriorClose()",
                               new Double(0).getClass(),
                               3,
                               GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getCalculatedIndexPriorClose());
        }
    };

    /**
     * Index last price as Double, with no rollup.
     */
    public static final BasketAccessMethod INDEX_LAST = new BasketAccessMethod("IndexLast",
                                                                               "basket.getIndexLast()",
                                                                               new Double(0).getClass(),
                                                                               3,
                                                                               GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getIndexLast());
        }
    };

    /**
     * Index prior close as Double, with no rollup.
     */
    public static final BasketAccessMethod INDEX_PRIOR_CLOSE = new BasketAccessMethod("IndexPDC",
                                                                                      "basket.getIndexPriorClose()",
                                                                                      new Double(0).getClass(),
                                                                                      3,
                                                                                      GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getIndexPriorClose());
        }
    };

    /**
     * Future bid as Double, the first of the future quote columns that all use NO_ROLLUP.
     */
    public static final BasketAccessMethod FUTURE_BID = new BasketAccessMethod("FutBid",
                                                                               "basket.getFutureBid()",
                                                                               new Double(0).getClass(),
                                                                               3,
                                                                               GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getFutureBid());
        }
    };

    /**
     * Future ask as Double, with no rollup.
     */
    public static final BasketAccessMethod FUTURE_ASK = new BasketAccessMethod("FutAsk",
                                                                               "basket.getFutureAsk()",
                                                                               new Double(0).getClass(),
                                                                               3,
                                                                               GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getFutureAsk());
        }
    };

    /**
     * Future last price as Double, with no rollup.
     */
    public static final BasketAccessMethod FUTURE_LAST = new BasketAccessMethod("FutLast",
                                                                                "basket.getFutureLast()",
                                                                                new Double(0).getClass(),
                                                                                3,
                                                                                GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getFutureLast());
        }
    };

    /**
     * Future sizes are boxed as Integer, not Double like the future prices, and also use
     * NO_ROLLUP.
     */
    public static final BasketAccessMethod FUTURE_ASK_SIZE = new BasketAccessMethod("FutAskSize",
                                                                                    "basket.getFutureAskSize()",
                                                                                    new Integer(0).getClass(),
                                                                                    2,
                                                                                    GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getFutureAskSize());
        }
    };

    /**
     * Future bid size boxed as Integer, matching FUTURE_ASK_SIZE.
     */
    public static final BasketAccessMethod FUTURE_BID_SIZE = new BasketAccessMethod("FutBidSize",
                                                                                    "basket.getFutureBidSize()",
                                                                                    new Integer(0).getClass(),
                                                                                    2,
                                                                                    GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Integer(((Basket)object).getFutureBidSize());
        }
    };

    /**
     * Shares per basket as Double, with NO_ROLLUP.
     */
    public static final BasketAccessMethod SHARES_PER_BASKET = new BasketAccessMethod("#Shs/Basket",
                                                                                      "basket.getNoOfSharesPerBasket()",
                                                                                      new Double(0).getClass(),
                                                                                      1,
                                                                                      GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNoOfSharesPerBasket());
        }
    };

    /**
     * Shares per delta as Double, with NO_ROLLUP, like SHARES_PER_BASKET.
     */
    public static final BasketAccessMethod SHARES_PER_DELTA = new BasketAccessMethod("#Shs/Delta",
                                                                                     "basket.getNoOfSharesPerDelta()",
                                                                                     new Double(0).getClass(),
                                                                                     1,
                                                                                     GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            return new Double(((Basket)object).getNoOfSharesPerDelta());
        }
    };

    /**
     * Editable like HOLD; the same extra true argument precedes the rollup.
     */
    public static final BasketAccessMethod FAIR_VALUE = new BasketAccessMethod("FairVal",
                                                                               "basket.getFairValue()",
                                                                               new Double(0).getClass(),
                                                                               1,
                                                                               true,
                                                                               GroupedTableModel.NO_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Boxes the fair value as Double and passes it, with the row and this column, through
            // displayExecutor.getValue. The cell holds what that call returns.
            return displayExecutor.getValue(object,
                                            this,
                                            new Double(((Basket)object).getFairValue()));
        }

        // Like HOLD, it only hands a Command to displayExecutor.execute; the basket is edited only
        // when that Command runs. object and value are captured by the Command, so they must stay
        // unassigned here.
        public void setValue(
            Object  object,
            Object  value)
        {
            displayExecutor.execute(new Command()
            {
                // Sends an EditBasket with only the fair value set. value must be a Double: an
                // Integer, for example, would make the cast throw ClassCastException when execute
                // runs.
                public void execute() throws Throwable
                {
                    EditBasket basket = new EditBasket();

                    basket.setFairValue(((Double)value).doubleValue());

                    ((Basket)object).edit(basket);
                }
            },
                                    object,
                                    this,
                                    value);
        }
    };

    public static final BasketAccessMethod INDEX_REALIZED_PROFIT = new BasketAccessMethod("IndexRealP&L",
                                                                                          "basket.getIndexRealPL()",
                                                                                          new Long(0).getClass(),
                                                                                          2,
                                                                                          AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Index realized profit narrowed to long, so 250.8 shows as 250.
            return new Long((long)((Basket)object).getIndexRealPL());
        }
    };

    public static final BasketAccessMethod INDEX_UNREALIZED_PROFIT = new BasketAccessMethod("IndexUnrealP&L",
                                                                                            "basket.getIndexUnrealPL()",
                                                                                            new Long(0).getClass(),
                                                                                            2,
                                                                                            AbstractAccessMethod.DEFAULT_ROLLUP)
    {
        public Object getValue(Object object)
        {
            // Index unrealized profit, narrowed to long the same way.
            return new Long((long)((Basket)object).getIndexUnrealPL());
        }
    };

    /**
     * Element order is kept in basketTypeColumns, since new ArrayList(Arrays.asList(...))
     * preserves it. Every element must be a field declared above this array: static fields are set
     * up from top to bottom, and Java rejects a simple-name reference to one declared further
     * down.
     */
    public static final BasketAccessMethod[] BASKET_COLUMNS =
    {
        BASK_ID, CUSTOMER, ACCOUNT, STRATEGY, SIDE, NUMBER_OF_NAMES, TOTAL_SHARES, PERCENT_COMMITTED, PERCENT_SENT,
        OPEN_SHARES, OPEN_VALUE, EXECUTED_SHARES, EXECUTED_VALUE, EXECUTED_STRIKE_VALUE, LEAVES_SHARES, LEAVES_VALUE,
        SENT_SHARES, SENT_MARKET_VALUE, EXPECTED_VALUE, STRIKE_VALUE, REALIZED_PROFIT, UNREALIZED_PROFIT,
        PERCENT_EXECUTED, PERCENT_EXECUTED_SENT, PRIOR_CLOSE_VALUE, RELATED_INDEX, NUMBER_OF_WAVES, HOLD, DATE_LOADED,
        TIME_LOADED, ZERO, ARCHIVE, STATUS, QUICK_CANCEL, QUICK_CREATE_WAVE
    };

    /**
     * Shares CUSTOMER, ACCOUNT, STRATEGY, HOLD, ARCHIVE and STATUS with BASKET_COLUMNS, so those
     * instances are registered in both lists. It uses ID where the other list uses BASK_ID, and
     * RELATED_INDEX_SYMBOL where it uses RELATED_INDEX.
     */
    public static final BasketAccessMethod[] INDEX_BASKET_COLUMNS =
    {
        ID, INDEX_TYPE, INDEX_NAME, CUSTOMER, ACCOUNT, STRATEGY, OPENING_POSITION, NUMBER_OF_BUY_BASKETS,
        NUMBER_OF_BUY_DELTAS, BUY_AVERAGE_INDEX_PRICE, BUY_SHARES_EXECUTED, BUY_EXPECTED_VALUE, BUY_EXECUTED_VALUE,
        BUY_LEAVES_NAMES, BUY_LEAVES_SHARES, BUY_LEAVES_VALUE, NUMBER_OF_SELL_BASKETS, NUMBER_OF_SELL_DELTAS,
        SELL_AVERAGE_INDEX_PRICE, SELL_SHARES_EXECUTED, SELL_EXPECTED_VALUE, SELL_EXECUTED_VALUE, SELL_LEAVES_NAMES,
        SELL_LEAVES_SHARES, SELL_LEAVES_VALUE, NET_BASKETS, NET_DELTAS, NET_AVERAGE_INDEX_PRICE, NET_EXPECTED_VALUE,
        NET_EXECUTED_VALUE, NET_LEAVES_NAMES, NET_LEAVES_SHARES, NET_LEAVES_VALUE, BUY_RESIDUAL_SHARES,
        BUY_RESIDUAL_VALUE, SELL_RESIDUAL_SHARES, SELL_RESIDUAL_VALUE, NET_RESIDUAL_SHARES, NET_RESIDUAL_VALUE, IMPACT,
        CURRENT_POSITION, RELATED_INDEX_SYMBOL, RELATED_FUTURE_SYMBOL, RELATED_INDEX_LEVEL, CALCULATED_INDEX_BID,
        CALCULATED_INDEX_ASK, CALCULATED_INDEX_LAST, CALCULATED_INDEX_PRIOR_CLOSE, INDEX_LAST, INDEX_PRIOR_CLOSE,
        FUTURE_BID, FUTURE_ASK, FUTURE_LAST, FUTURE_ASK_SIZE, FUTURE_BID_SIZE, SHARES_PER_BASKET, SHARES_PER_DELTA,
        FAIR_VALUE, HOLD, ARCHIVE, INDEX_REALIZED_PROFIT, INDEX_UNREALIZED_PROFIT, STATUS
    };
    
    /**
     * Runs once, when the class is initialized and after every field above has been set, so
     * neither array contains null. Registration is a side effect of that initialization: the first
     * read of any column field, such as BasketMethods.HOLD, triggers it, and nothing is registered
     * before then.
     */
    static
    {
        // Each array is copied into its own ArrayList. Arrays.asList alone is a fixed-size view
        // that writes through to the array, whereas the copy is resizable and separate, so
        // registerMethods can change its list without altering the arrays.
        ArrayList basketTypeColumns = new ArrayList(Arrays.asList(BASKET_COLUMNS));
        ArrayList indexBasketTypeColumns = new ArrayList(Arrays.asList(INDEX_BASKET_COLUMNS));

        // The basket list is registered first, under 1, and the index-basket list second, under 8.
        // Each call receives its own list copy.
        AbstractAccessMethod.registerMethods(1,
                                     basketTypeColumns);
    
        AbstractAccessMethod.registerMethods(8,
                                     indexBasketTypeColumns);
    }
}

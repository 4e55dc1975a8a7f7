/*
 * Defines the column set for tables whose rows are BasketSymbolStatus objects. Each
 * BssAccessMethod constant is an anonymous subclass whose getValue casts the row and returns one
 * figure, boxing primitives so the cell value matches the declared class. Columns that override
 * setValue wrap an edit of the row's symbol in a Command and pass it, with the row, the column and
 * the new value, to displayExecutor; their getValue also passes its result through
 * displayExecutor. Group totals come from the rollup given to each constant; the file defines a
 * side-signed sum and three share-weighted average prices. A static block then registers the two
 * column arrays with AbstractAccessMethod, after every constant has been built.
 */
package com.brirador.neuron.data;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.basketserver.Command;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.IRollup;
import com.brirador.neuron.client.RollupIterator;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.iois.IndicationCounter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holder for static column constants only; it has no instance state, and every field is static
 * final and built once during class initialization.
 */
public class BssMethods {

   /**
    * Quick control columns: the value is a list holding the basket symbol, which the column's
    * button renderer and editor act on (they read a list whose first element stands for the
    * cell), so the cell is always editable.
    */
   public static final BssAccessMethod QUICK_CANCEL = new BssAccessMethod("Quick Cancel", "Cancels the basket symbol.",
                         "", BasketSymbolStatus.class, 0, AbstractAccessMethod.DEFAULT_ROLLUP) {
      // Each call builds a new QuickControlValue from the row and two fixed strings; the row is
      // never cast, so this column accepts a row of any type.
      public Object getValue(Object obj) {
         return new QuickControlValue(obj, "qc_button", "cancel");
      }
      // Returns true without looking at the row, so even held rows report an editable cell here.
      public boolean isEditable(Object obj) {
         return true;
      }
   };

   /**
    * Same shape as QUICK_CANCEL; only the two strings given to QuickControlValue differ, and both
    * columns use DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod QUICK_CREATE_WAVE = new BssAccessMethod("Quick Wave", "Creates a wave for the basket symbol.",
                         "", BasketSymbolStatus.class, 0, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new QuickControlValue(obj, "qc_bss_wave", "button.send");
      }
      public boolean isEditable(Object obj) {
         return true;
      }
   };

   /**
    * BSK_ID and BASK_ID read the same getter with the same description and rollup; they are
    * separate instances, and BSK_ID goes only into the basket detail array while BASK_ID goes only
    * into the index detail array.
    */
   public static final BssAccessMethod BSK_ID = new BssAccessMethod("BskID", "The ID of the parent basket.",
                         "bss.getBasketID()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      
      // The cast requires a BasketSymbolStatus row; any other type throws ClassCastException, and
      // a null basket ID is returned as null.
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getBasketID();
      }
      
   };
   
   /**
    * Separate instance with its own display name; see BSK_ID for how the two are used.
    */
   public static final BssAccessMethod BASK_ID = new BssAccessMethod("BaskID", "The ID of the parent basket.",
                                                   "bss.getBasketID()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getBasketID();
      }
         
   };
   
   /**
    * Customer, account and strategy are plain string reads grouped with ALL_EQUAL_STRINGS; none of
    * them transforms the value.
    */
   public static final BssAccessMethod CUSTOMER = new BssAccessMethod("Cust", "Customer for the parent basket.",
                                                   "bss.getCustomer()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getCustomer();
      }
   };
   
   public static final BssAccessMethod ACCOUNT = new BssAccessMethod("A/C", "Account for the parent basket.",
                                                "bss.getAccount()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getAccount();
      }
   };
   
   public static final BssAccessMethod STRATEGY = new BssAccessMethod("Strat", "Strategy of the parent basket.",
                                                   "bss.getStrategy()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getStrategy();
      }
   };
   
   /**
    * Symbol is also the key each editable column passes to EditBSS, so this column shows the same
    * string those edits target.
    */
   public static final BssAccessMethod SYMBOL = new BssAccessMethod("Symbol", "Symbol of the security.",
                                                 "bss.getSymbol()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getSymbol();
      }
   };
   
   /**
    * The raw side is converted with Fields.getSideDisplay before display, so the cell holds the
    * display text rather than the stored side value.
    */
   public static final BssAccessMethod SIDE = new BssAccessMethod("Side", "Side of the order.",
                                             "Fields.getSideDisplay(bss.getSide())", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         // The expression string given to the constructor names the same Fields.getSideDisplay
         // call that is made here.
         return Fields.getSideDisplay(((BasketSymbolStatus) obj).getSide());
      }
   };
   
   // Sums the values, counting sell-side rows as negative.
   private static final IRollup SIDE_ROLLUP = new IRollup() {
      
      // Picks the arithmetic from the class of the data iterator's current element, then walks
      // both iterators together; the data and status iterators must yield the same number of
      // elements in the same row order.
      public Object rollup(RollupIterator dataIter, RollupIterator statusIter, int rollupType, int numChildren) {
         // Only this one element is inspected to choose the type; the loops below then cast every
         // later element to that same class.
         Object data = dataIter.current();
         // A null probe element gives the placeholder "*" instead of a number, and neither
         // iterator is advanced.
         if (data == null) {
            return "*";
         }
         
         // Exact class comparison is used, so an Integer column such as BID_SIZE would fall
         // through to the "*" branch rather than be summed.
         Class clazz = data.getClass();
         
         // Every column in this file that uses SIDE_ROLLUP returns a Long from getValue, so this
         // branch is the one they reach. Example: a buy row of 100 and a sell row of 40 give 100 +
         // (-40) = 60.
         if (clazz == Long.class) {
            long total = 0L;
            while (dataIter.hasNext()) {
               // The status for each row supplies the side, and the data iterator supplies the
               // amount.
               BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
               // A null status still advances the data iterator, so both iterators stay on the
               // same row; skipping that next() would pair every later amount with the wrong
               // status.
               if (status == null) {
                  dataIter.next();
                  continue;
               }
               long value = ((Long) dataIter.next()).longValue();
               // The long sum wraps silently on overflow, as Java long addition does.
               total += status.isBuySide() ? value : -value;
            }
            
            // The total is boxed to match the column's Long class, so group rows hold the same
            // type as the detail rows.
            return new Long(total);
            
         } else if (clazz == Double.class) {
            // Same algorithm as the Long branch, using double precision.
            double total = 0.0;
            while (dataIter.hasNext()) {
               BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
               // As in the Long branch, the data iterator is advanced past rows whose status is
               // null.
               if (status == null) {
                  dataIter.next();
                  continue;
               }
               double value = ((Double) dataIter.next()).doubleValue();
               total += status.isBuySide() ? value : -value;
            }
            
            return new Double(total);
            
         } else if (clazz == Float.class) {
            // The float total accumulates in float precision, so large sums lose low digits sooner
            // than in the double branch.
            float total = 0.0F;
            while (dataIter.hasNext()) {
               BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
               // Null statuses are skipped the same way, keeping both iterators on the same row.
               if (status == null) {
                  dataIter.next();
                  continue;
               }
               float value = ((Float) dataIter.next()).floatValue();
               total += status.isBuySide() ? value : -value;
            }
            
            return new Float(total);
            
         } else {
            // Any other class, such as String or Integer, gets the "*" placeholder instead of a
            // total.
            return "*"; 
         }
      }
      
   };
   
   
   /**
    * With SIDE_ROLLUP the group total is buy shares minus sell shares, not a plain sum of the
    * displayed values.
    */
   public static final BssAccessMethod TOTAL_SHARES = new BssAccessMethod("TtlShs", "The total shares in the basket.",
                                                "bss.getTotalShares()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         // The primitive share count is boxed into a Long to match the declared column class.
         return new Long(((BasketSymbolStatus) obj).getTotalShares());
      }
   };
   
   /**
    * Percentages are boxed as Float and passed NO_ROLLUP, so SIDE_ROLLUP never sums them.
    */
   public static final BssAccessMethod PERCENT_COMMITTED = new BssAccessMethod("%Comm", "The percent of total shares that are committed to orders.",
                                                         "bss.getPercentSent()", Float.class, 1, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Float(((BasketSymbolStatus) obj).getPercentSent());
      }
   };
   
   /**
    * Same pattern as PERCENT_COMMITTED, reading the executed percentage.
    */
   public static final BssAccessMethod PERCENT_EXECUTED = new BssAccessMethod("%Exec", "The percent of the total shares that have been filled.",
                                                          "bss.getPercentExecuted()", Float.class, 1, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Float(((BasketSymbolStatus) obj).getPercentExecuted());
      }
   };
   
   /**
    * The market value is cast to long before boxing, and the group total is side-signed by
    * SIDE_ROLLUP.
    */
   public static final BssAccessMethod EXPECTED_VALUE = new BssAccessMethod("ExpVal", "The sum of the executed value, and open and leaves market values.",
                                                      "bss.getExpectedMV()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         // The (long) cast truncates toward zero: 1234.99 becomes 1234 and -10.7 becomes -10, so
         // fractions never reach the display or the rollup.
         return new Long((long) ((BasketSymbolStatus) obj).getExpectedMV());
      }
   };
   
   /**
    * A price is kept as a Double and not rolled up, since summing prices across rows would be
    * meaningless.
    */
   public static final BssAccessMethod EXPECTED_PRICE = new BssAccessMethod("ExpPrx", "The expected average price, i.e. expected value / total shares.",
                                                      "bss.getExpectedPrice()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getExpectedPrice());
      }
   };
   
   /**
    * Profit columns are truncated to long like the value columns but use DEFAULT_ROLLUP, so this
    * file applies no side signing to them.
    */
   public static final BssAccessMethod EXPECTED_PROFIT = new BssAccessMethod("ExpP&L", "The expected profit (based on strike price) for the symbol.",
                                                         "bss.getExpectedPL()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getExpectedPL());
      }
   };
   
   /**
    * Open shares, like the other share and value columns below that name SIDE_ROLLUP, net buys
    * against sells in group rows.
    */
   public static final BssAccessMethod OPEN_SHARES = new BssAccessMethod("OpenShs", "The un-committed shares, i.e. those not sent to a wave.",
                                                   "bss.getOpenShares()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getOpenShares());
      }
   };
   
   /**
    * Truncated to long by the cast before boxing; the group total is side-signed.
    */
   public static final BssAccessMethod OPEN_VALUE = new BssAccessMethod("OpenMV", "The market value of the un-committed shares.",
                                                            "bss.getOpenMV()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getOpenMV());
      }
   };
   
   /**
    * Profit of uncommitted shares; truncated to long and rolled up with DEFAULT_ROLLUP rather than
    * SIDE_ROLLUP.
    */
   public static final BssAccessMethod OPEN_PROFIT = new BssAccessMethod("OpenP&L", "The expected profit (based on strike price) of the un-committed shares.",
                                                     "bss.getOpenPL()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getOpenPL());
      }
   };
   
   /**
    * Committed share count, boxed as Long and side-signed in group totals.
    */
   public static final BssAccessMethod SENT_SHARES = new BssAccessMethod("SentShs", "The number of committed shares, i.e. those sent to a wave.",
                                                   "bss.getCommitedShares()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getCommitedShares());
      }
   };
   
   /**
    * Leaves shares use the same boxing and SIDE_ROLLUP pattern as the other share counts.
    */
   public static final BssAccessMethod LEAVES_SHARES = new BssAccessMethod("LvsShs", "The un-filled shares for the orders.",
                                                      "bss.getLeavesShares()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getLeavesShares());
      }
   };
   
   /**
    * Leaves value is truncated to long by the cast; the group total nets buys against sells.
    */
   public static final BssAccessMethod LEAVES_VALUE = new BssAccessMethod("LvsMV", "The market value of the un-filled shares.",
                                                      "bss.getLeavesMV()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getLeavesMV());
      }
   };
   
   /**
    * Leaves profit, truncated to long, with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod LEAVES_PROFIT = new BssAccessMethod("LvsP&L", "The expected profit (based on strike price) of the un-filled shares.",
                                                       "bss.getLeavesPL()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getLeavesPL());
      }
   };
   
   /**
    * Executed shares; this count is also read directly by the AVERAGE_PRICE rollup below.
    */
   public static final BssAccessMethod EXECUTED_SHARES = new BssAccessMethod("ExecShs", "The total filled shares for all the orders.",
                                                      "bss.getExecShares()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getExecShares());
      }
   };
   
   /**
    * The cast truncates the fill value for display, while the AVERAGE_PRICE rollup reads getExecMV
    * directly without truncation.
    */
   public static final BssAccessMethod EXECUTED_VALUE = new BssAccessMethod("ExecVal", "The total value of the fills.",
                                                      "bss.getExecMV()", Long.class, 2, SIDE_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getExecMV());
      }
   };
   
   /**
    * Executed profit, truncated to long, with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod EXECUTED_PROFIT = new BssAccessMethod("ExecP&L", "The profit (based on strike price) of the filled shares.",
                                                         "bss.getExecutedPL()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getExecutedPL());
      }
   };
   
   /**
    * The group value is a share-weighted average price computed from the statuses, not an average
    * of the per-row prices shown in the column.
    */
   public static final BssAccessMethod AVERAGE_PRICE = new BssAccessMethod("AvgPrx", "The average fill price of the orders.",
                                                      "bss.getAvgPrice()", Double.class, 3,

      new IRollup() {
         // Only the status iterator is walked here, so the result depends on the statuses alone
         // and not on the displayed prices.
         public Object rollup(RollupIterator dataIter, RollupIterator statusIter, int rollupType, int numChildren) {
            double totalValue = 0.0;
            long totalShares = 0L;
            
            // Each row contributes its fill value and filled shares to the running totals.
            while (statusIter.hasNext()) {
               BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
               // Rows with no status are skipped and add nothing to either total.
               if (status == null) {
                  continue;
               }
               // Value and shares are summed separately so that one division gives the weighted
               // mean. Example: 100 shares worth 5000 and 300 shares worth 16000 total 21000 over
               // 400, which is 52.5, whereas averaging the two row prices 50 and 53.33 would give
               // about 51.67.
               totalValue += status.getExecMV();
               totalShares += status.getExecShares();
            }
            
            // Division happens only when the summed value is above zero; a zero or negative total
            // value gives 0.0, so a group with no fills shows 0.0.
            return new Double(totalValue > 0 ? totalValue/totalShares : 0.0);
         }
      }
      ) {
      // The detail row shows the status's own average price; only group rows use the weighted
      // rollup above.
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getAvgPrice());
      }
   };
   
   /**
    * Strike price, a Double that is not rolled up; the profit columns' descriptions refer to it.
    */
   public static final BssAccessMethod STRIKE_PRICE = new BssAccessMethod("Strike", "The strike price for the symbol. Used for calculating profit.",
                                                      "bss.getStrikePrice()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getStrikePrice());
      }
   };
   
   /**
    * Sent bid and sent ask are per-row snapshots, so neither is rolled up.
    */
   public static final BssAccessMethod SENT_BID = new BssAccessMethod("SentBid", "The bid price when the last order was sent.",
                                                  "bss.getSentBid()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSentBid());
      }
   };
   
   public static final BssAccessMethod SENT_ASK = new BssAccessMethod("SentAsk", "The ask price when the last order was sent.",
                                                  "bss.getSentAsk()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSentAsk());
      }
   };
   
   /**
    * Quote columns call getQuote() and use its result directly, so a row whose quote is null
    * throws NullPointerException here.
    */
   public static final BssAccessMethod BID = new BssAccessMethod("Bid", "The current buy offer.",
                                             "bss.getQuote().getBid()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getQuote().getBid());
      }
   };
   
   /**
    * Sizes are boxed as Integer; NO_ROLLUP keeps them out of SIDE_ROLLUP, which would only give
    * "*" for an Integer.
    */
   public static final BssAccessMethod BID_SIZE = new BssAccessMethod("BidSize", "The current buy volume.",
                                                  "bss.getQuote().getBidSize()", Integer.class, 2, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Integer(((BasketSymbolStatus) obj).getQuote().getBidSize());
      }
   };
   
   /**
    * The ask reads the same quote object as BID, with the same null requirement.
    */
   public static final BssAccessMethod ASK = new BssAccessMethod("Ask", "The current sell offer.",
                                             "bss.getQuote().getAsk()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getQuote().getAsk());
      }
   };
   
   /**
    * Ask size follows the same Integer and NO_ROLLUP pattern as BID_SIZE.
    */
   public static final BssAccessMethod ASK_SIZE = new BssAccessMethod("AskSize", "The current sell volume.",
                                                  "bss.getQuote().getAskSize()", Integer.class, 2, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Integer(((BasketSymbolStatus) obj).getQuote().getAskSize());
      }
   };
   
   /**
    * Last traded price comes from the quote and is not rolled up.
    */
   public static final BssAccessMethod LAST = new BssAccessMethod("Last", "The last traded price.",
                                              "bss.getQuote().getLast()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getQuote().getLast());
      }
   };
   
   /**
    * Volume is a Long but uses NO_ROLLUP, so it is not side-signed or summed like the share
    * columns.
    */
   public static final BssAccessMethod VOLUME = new BssAccessMethod("Volume", "The day's cumulative traded volume.",
                                           "bss.getQuote().getVolume()", Long.class, 2, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getQuote().getVolume());
      }
   };
   
   /**
    * The spread is read from the status's own getter rather than worked out here from the BID and
    * ASK values.
    */
   public static final BssAccessMethod SPREAD = new BssAccessMethod("Spread", "The spread for the symbol, i.e. ask - bid.",
                                              "bss.getBidAskSpread()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBidAskSpread());
      }
   };
   
   /**
    * Impact is a per-row price difference, so it is not rolled up.
    */
   public static final BssAccessMethod IMPACT = new BssAccessMethod("Impact", "The difference between the expected price and the sent ask/bid.",
                                              "bss.getImpact()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getImpact());
      }
   };
   
   /**
    * Impact value is truncated to long by the cast, for example 99.9 becomes 99, and uses
    * DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod IMPACT_VAL = new BssAccessMethod("ImpactVal", "The product of the impact price and total shares.",
                                                      "bss.getImpactValue()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long((long) ((BasketSymbolStatus) obj).getImpactValue());
      }
   };
   
   /**
    * Editable column built with the constructor that takes an extra boolean before the rollup; its
    * value is a Boolean.
    */
   public static final BssAccessMethod HOLD = new BssAccessMethod("Hold", "Whether the symbol is held from trading.",
                        "bss.getActionHeld()", Boolean.class, 0, true, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         // The status's actionHeld and basketHeld fields are read directly rather than through
         // getters.
         BasketSymbolStatus bss = (BasketSymbolStatus) obj;
         
         // The cell shows held when either the symbol or its basket is held, so a symbol that is
         // not held still shows true inside a held basket. The computed Boolean is passed through
         // displayExecutor.getValue, and its result is what the cell gets.
         return displayExecutor.getValue(bss, this,
               bss.actionHeld || bss.basketHeld ? Boolean.TRUE : Boolean.FALSE);
      }

      // The new value must be a Boolean; a null or any other type fails when the Command runs and
      // unboxes or casts it.
      public void setValue(Object obj, Object hold) {
         final BasketSymbolStatus bss = (BasketSymbolStatus) obj;
         // The edit is wrapped in a Command rather than applied here, so nothing is sent until
         // displayExecutor runs it; the row, this column and the raw value go along with it.
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               // The EditBSS is created inside execute, so a fresh edit naming only this row's
               // symbol is built each time the command runs.
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setHold(((Boolean) hold).booleanValue());
               // Only the symbol-level hold is set in the edit; basketHeld is read by getValue but
               // never written by this column.
               bss.getBasket().edit(edit);
            }
         }, bss, this, hold);
      }
   };
   
   /**
    * Country, currency, sector and industry are plain string reads grouped with ALL_EQUAL_STRINGS.
    */
   public static final BssAccessMethod COUNTRY = new BssAccessMethod("Country", "The country of the security.",
                                                 "bss.getCountry()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getCountry();
      }
   };
   
   public static final BssAccessMethod CURRENCY = new BssAccessMethod("Currency", "Currency of the security.",
                                                  "bss.getCurrency()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getCurrency();
      }
   };
   
   public static final BssAccessMethod SECTOR = new BssAccessMethod("Sector", "Sector of the security.",
                                                "bss.getSector()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getSector();
      }
   };
   
   public static final BssAccessMethod INDUSTRY = new BssAccessMethod("Industry", "Industry of the security.",
                                                  "bss.getIndustry()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getIndustry();
      }
   };
   
   /**
    * Editable user field. The expression string names BasketSymbolStatus.UDF1_KEY, but getValue
    * and setValue both pass the literal "UDF1".
    */
   public static final BssAccessMethod UDF_1 = new BssAccessMethod("UDF1", "The value of the first user-defined field.",
                           "bss.getUDF(BasketSymbolStatus.UDF1_KEY)", String.class, 0, true, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         String val;
         BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // The raw field value is passed through displayExecutor.getValue, and whatever that
         // returns becomes the cell value.
         val = bss.getUDF("UDF1");
         return displayExecutor.getValue(obj, this, val);
      }
      
      // The value must be a non-null String, since toUpperCase is called on it directly; "abc" is
      // stored as "ABC".
      public void setValue(Object obj, Object udf1) {
         BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // Unlike the other editable columns, the Command comes ready-made from
         // bss.getEditUDFCommand and is built before execute is called; the value passed last is
         // the original, not the uppercased text.
         displayExecutor.execute(
               bss.getEditUDFCommand("UDF1", ((String) udf1).toUpperCase()), 
               bss, this, udf1);
      } 
   };
   
   /**
    * Same as UDF_1 but keyed by the literal "UDF2".
    */
   public static final BssAccessMethod UDF_2 = new BssAccessMethod("UDF2", "The value of the second user-defined field.",
                           "bss.getUDF(BasketSymbolStatus.UDF2_KEY)", String.class, 0, true, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         String val;
         BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // Reads the second user field by the literal key.
         val = bss.getUDF("UDF2");
         
         return displayExecutor.getValue(obj, this, val);
      }
      
      // Uppercases the new value before building the edit command, the same as UDF_1.
      public void setValue(Object obj, Object udf2) {
         BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // As in UDF_1, the command is built immediately, and the unconverted udf2 is passed along
         // with it.
         displayExecutor.execute(
               bss.getEditUDFCommand("UDF2", ((String) udf2).toUpperCase()), 
               bss, this, udf2); 
      }
      
   };
   
   /**
    * Read-only string column taken straight from getZero.
    */
   public static final BssAccessMethod ZERO = new BssAccessMethod("Zero", "Whether quotes have been received for the symbol.",
                                              "bss.getZero()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getZero();
      }
   };
   
   /**
    * Read-only status text taken straight from getStatusString.
    */
   public static final BssAccessMethod STATUS = new BssAccessMethod("Status", "The status of the symbol's orders.",
                                                "bss.getStatusString()", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         return ((BasketSymbolStatus) obj).getStatusString();
      }
   };
   
   /**
    * Built with false for the extra boolean, yet it overrides setValue like the columns built with
    * true.
    */
   public static final BssAccessMethod USER_GROUP = new BssAccessMethod("UserGroup", "The users currently working the symbol.",
                                       "bss.getUserGroup()", String.class, 0, false, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         // The user group string is passed through displayExecutor.getValue before display.
         String val = ((BasketSymbolStatus) obj).getUserGroup();
         return displayExecutor.getValue(obj, this, val);
      }
      // Casting a null value to String succeeds, so null reaches setUserGroup unchanged when the
      // command runs.
      public void setValue(Object obj, Object userGroup) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // Same Command pattern as HOLD: an EditBSS for the row's symbol, set inside execute and
         // sent through the basket's edit.
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setUserGroup(((String) userGroup));
               bss.getBasket().edit(edit);
            }
         }, bss, this, userGroup);
      }
   };
   
   /**
    * Editable quantity held as a Long; the value passes through displayExecutor on both read and
    * write.
    */
   public static final BssAccessMethod USER_QUANTITY = new BssAccessMethod("UserQty", "The user-defined quantity for the symbol.",
                                                       "bss.getUserQty()", Long.class, 2, true, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         long val = ((BasketSymbolStatus) obj).getUserQty();
         return displayExecutor.getValue(obj, this, new Long(val));
      }
      
      public void setValue(Object obj, Object userQuantity) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // Unboxed before the check, so a null value throws NullPointerException here rather than
         // being ignored.
         final long quantity = ((Long) userQuantity).longValue();
         
         // Negative quantities are dropped without any call to displayExecutor, so nothing is sent
         // and no error is raised; zero passes the check. Example: -5 is ignored, while 0 is sent
         // as an edit.
         if (quantity < 0L) {
            return;
         }
         
         // quantity is copied into a final local so the anonymous Command can capture the checked
         // value.
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setUserQty(quantity);
               bss.getBasket().edit(edit);
            }
         }, bss, this, userQuantity);
      }
   };

   /**
    * Same pattern as USER_QUANTITY with a Double: negative prices are dropped and 0.0 is accepted.
    */
   public static final BssAccessMethod USER_PRICE = new BssAccessMethod("UserPrice", "The user-defined price for the symbol.",
                                                    "bss.getUserPrice()", Double.class, 3, true, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         double val = ((BasketSymbolStatus) obj).getUserPrice();
         return displayExecutor.getValue(obj, this, new Double(val));
      }
      
      public void setValue(Object obj, Object userPrice) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         // Unboxing happens before the range check, so a non-Double value fails here before
         // anything is sent.
         final double price = ((Double) userPrice).doubleValue();
         
         if (price < 0.0) {
            return;
         }
         
         // The checked price is captured by the Command and applied to a fresh EditBSS when it
         // runs.
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setUserPrice(price);
               bss.getBasket().edit(edit);
            }
         }, bss, this, userPrice);
      }
      
   };
   
   /**
    * Editable destination string; the set path mirrors USER_GROUP, with no validation or case
    * change.
    */
   public static final BssAccessMethod USER_DESTINATION = new BssAccessMethod("UserDest", "The user-defined destination for the symbol.",
                                                          "bss.getUserDest()", String.class, 0, true, GroupedTableModel.ALL_EQUAL_STRINGS) {
      public Object getValue(Object obj) {
         String val = ((BasketSymbolStatus) obj).getUserDest();
         return displayExecutor.getValue(obj, this, val);
      }
      public void setValue(Object obj, Object userDest) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setUserDest(((String) userDest));
               bss.getBasket().edit(edit);
            }
         }, bss, this, userDest);
      }
   };
   
   /**
    * The count is looked up again on every getValue call from the global IndicationCounter, keyed
    * by the row's symbol.
    */
   public static final BssAccessMethod NUMBER_OF_IOIS = new BssAccessMethod("#IOIs", "The number of IOIs sent and received for the symbol.",
                                                      "bss.getIndustry()", Integer.class, 0, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Integer(IndicationCounter.getGlobalCount().getCountBySymbol(((BasketSymbolStatus) obj).getSymbol()));
      }
   };
   
   /**
    * The security master is queried on each call, and its result is dereferenced directly; if
    * getSecurity returns null for the symbol, getValue throws NullPointerException.
    */
   public static final BssAccessMethod PRIMARY_EXCHANGE = new BssAccessMethod("Exchange", "The primary exchange where the security is traded.",
                                           "SecurityMaster.getInstance().getSecurity(bss.getSymbol()).getExchange()", String.class, 0, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return SecurityMaster.getInstance().getSecurity(((BasketSymbolStatus) obj).getSymbol()).getExchange();
      }
   };
   
   /**
    * Same lookup as PRIMARY_EXCHANGE, with the same null requirement, returning the CUSIP.
    */
   public static final BssAccessMethod CUSIP = new BssAccessMethod("CUSIP", "The CUSIP number for the security.",
                                               "SecurityMaster.getInstance().getSecurity(bss.getSymbol()).getCusip()", String.class, 0, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return SecurityMaster.getInstance().getSecurity(((BasketSymbolStatus) obj).getSymbol()).getCusip();
      }
   };
   
   /**
    * Second strike price follows the USER_PRICE pattern: a Double that must not be negative, sent
    * as an EditBSS field.
    */
   public static final BssAccessMethod STRIKE_PRICE_2 = new BssAccessMethod("Strike2", "The second strike price for the symbol.",
                                                        "bss.getStrike2()", Double.class, 3, true, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         double val = ((BasketSymbolStatus) obj).getStrike2();
         return displayExecutor.getValue(obj, this, new Double(val));
      }
      
      public void setValue(Object obj, Object strikePrice2) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         final double price = ((Double) strikePrice2).doubleValue();
         
         // A negative price leaves the stored value unchanged, and nothing is reported back.
         if (price < 0.0) {
            return;
         }
         
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setStrike2(price);
               bss.getBasket().edit(edit);
            }
         }, bss, this, strikePrice2);
      }
   };
   
   /**
    * Third strike price, with the same rule that negative values are dropped.
    */
   public static final BssAccessMethod STRIKE_PRICE_3 = new BssAccessMethod("Strike3", "The third strike price for the symbol.",
                                                        "bss.getStrike3()", Double.class, 3, true, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         double val = ((BasketSymbolStatus) obj).getStrike3();
         return displayExecutor.getValue(obj, this, new Double(val));
      }
      
      public void setValue(Object obj, Object strikePrice3) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         final double price = ((Double) strikePrice3).doubleValue();
         
         if (price < 0.0) {
            return;
         }
         
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setStrike3(price);
               bss.getBasket().edit(edit);
            }
         }, bss, this, strikePrice3);
      }
   };
   
   /**
    * Maximum price uses the same negative-value guard and edit path as the strike columns.
    */
   public static final BssAccessMethod MAXIMUM_PRICE = new BssAccessMethod("MaxPrice", "The maximum price defined for the symbol.",
                                                       "bss.getMaxPrice()", Double.class, 3, true, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         double val = ((BasketSymbolStatus) obj).getMaxPrice();
         return displayExecutor.getValue(obj, this, new Double(val));
      }
      public void setValue(Object obj, Object maximumPrice) {
         final BasketSymbolStatus bss = ((BasketSymbolStatus) obj);
         final double price = ((Double) maximumPrice).doubleValue();
         
         // The same check as the other price setters applies: values below 0.0 return early.
         if (price < 0.0) {
            return;
         }
         
         displayExecutor.execute(new Command() {
            public void execute() throws Throwable {
               EditBSS edit = new EditBSS(bss.getSymbol());
               edit.setMaxPrice(price);
               bss.getBasket().edit(edit);
            }
         }, bss, this, maximumPrice);
      }
   };
   
   
   /*
    * Index-specific items.
    */
   
   public static final BssAccessMethod INDEX_TYPE = new BssAccessMethod("IndexType", "The type of the index basket.",
                                                    "Fields.WEIGHTING[bss.getWeightingIndex()]", String.class, 0, GroupedTableModel.ALL_EQUAL_STRINGS) {
      // The weighting index is used directly as an array index, so it must lie within the bounds
      // of Fields.WEIGHTING or the access throws ArrayIndexOutOfBoundsException.
      public Object getValue(Object obj) {
         return Fields.WEIGHTING[((BasketSymbolStatus) obj).getWeightingIndex()];
      }
   };
   
   /**
    * Per-basket share count, boxed as Double even though it is a share figure.
    */
   public static final BssAccessMethod SHARES_PER_BASKET = new BssAccessMethod("Shs/Bask", "The number of shares per basket.",
                                                         "bss.getNoOfSharesPerBasket()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNoOfSharesPerBasket());
      }
   };
   
   /**
    * Shares per delta, also boxed as Double with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod SHARES_PER_DELTA = new BssAccessMethod("Shs/Delta", "The number of shares per delta.",
                                                      "bss.getNoOfSharesPerDelta()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNoOfSharesPerDelta());
      }
   };
   
   /**
    * Buy columns already hold one side only, so they use DEFAULT_ROLLUP rather than the
    * side-signing SIDE_ROLLUP.
    */
   public static final BssAccessMethod BUY_SHARES = new BssAccessMethod("BShs", "The number of shares committed to buy orders.",
                                                "bss.getBuyShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getBuyShares());
      }
   };
   
   /**
    * The buy value is boxed as Double with no truncation, unlike the long-cast value columns
    * above.
    */
   public static final BssAccessMethod BUY_SHARES_VALUE = new BssAccessMethod("BShsVal", "The market value of the buy orders.",
                                                        "bss.getBuySharesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuySharesValue());
      }
   };
   
   public static final BssAccessMethod BUY_SHARES_EXECUTED = new BssAccessMethod("BExecSh", "The total filled shares for the buy orders.",
                                                           "bss.getBuyExecShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getBuyExecShares());
      }
   };
   
   public static final BssAccessMethod BUY_EXECUTED_VALUE = new BssAccessMethod("BExecVal", "The total value of the filled buy orders.",
                                                          "bss.getBuyExecutedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyExecutedValue());
      }
   };
   
   /**
    * Buy-side counterpart of AVERAGE_PRICE, weighting by buy fill value and buy filled shares.
    */
   public static final BssAccessMethod BUY_AVERAGE_PRICE = new BssAccessMethod("BAvgPrx", "The average fill price of the buy orders.",
                                                         "bss.getBuyAvgPrice()", Double.class, 3,
                                                         
         new IRollup() {
            // Walks only the statuses and skips null ones, exactly as the AVERAGE_PRICE rollup
            // does.
            public Object rollup(RollupIterator dataIter, RollupIterator statusIter, int rollupType, int numChildren) {
               double totalValue = 0.0;
               long totalShares = 0L;
               
               while (statusIter.hasNext()) {
                  BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
                  if (status == null) {
                     continue;
                  }
                  // Example: buy fills of 2000 over 40 shares and 3000 over 60 shares give 5000 /
                  // 100 = 50.0.
                  totalValue += status.getBuyExecutedValue();
                  totalShares += status.getBuyExecShares();
               }
                 
               // With a zero or negative summed buy value the result is 0.0 and no division
               // happens.
               return new Double(totalValue > 0 ? totalValue/totalShares : 0.0);
            }
         }
         
         ) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyAvgPrice());
      }
   };
   
   /**
    * Residual shares are boxed as Double, not Long.
    */
   public static final BssAccessMethod BUY_RESIDUAL_SHARES = new BssAccessMethod("BResShs", "The residual buy shares for the symbol.",
                                                             "bss.getBuyResidualSh()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyResidualSh());
      }
   };
   
   public static final BssAccessMethod BUY_RESIDUAL_VALUE = new BssAccessMethod("BResVal", "The market value of the residual buy shares.",
                                                            "bss.getBuyResidualValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyResidualValue());
      }
   };
   
   /**
    * Buy expected value is a Double with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod BUY_EXPECTED_VALUE = new BssAccessMethod("BExpVal", "The sum of the executed value and leaves market value.",
                                                          "bss.getBuyExpectedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyExpectedValue());
      }
   };
   
   /**
    * Buy expected price is not rolled up, like the other price columns.
    */
   public static final BssAccessMethod BUY_EXPECTED_PRICE = new BssAccessMethod("BExpPrx", "The average expected value of the buy shares.",
                                                          "bss.getBuyExpectedPrice()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyExpectedPrice());
      }
   };

   /**
    * Buy leaves shares, boxed as Long.
    */
   public static final BssAccessMethod BUY_LEAVES_SHARES = new BssAccessMethod("BLvsShs", "The total un-filled shares for the buy orders.",
                                                         "bss.getBuyLeavesShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getBuyLeavesShares());
      }
   };
   
   public static final BssAccessMethod BUY_LEAVES_VALUE = new BssAccessMethod("BLvsVal", "The market value of the buy leaves shares.",
                                                        "bss.getBuyLeavesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getBuyLeavesValue());
      }
   };

   /**
    * Sell columns mirror the buy columns one for one, reading the sell getters.
    */
   public static final BssAccessMethod SELL_SHARES = new BssAccessMethod("SShs", "The number of shares committed to sell orders.",
                                                 "bss.getSellShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getSellShares());
      }
   };
   
   public static final BssAccessMethod SELL_SHARES_VALUE = new BssAccessMethod("SShsVal", "The market value of the sell orders.",
                                                         "bss.getSellSharesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellSharesValue());
      }
   };
   
   public static final BssAccessMethod SELL_SHARES_EXECUTED = new BssAccessMethod("SExecSh", "The total filled shares for the sell orders.",
                                                            "bss.getSellExecShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getSellExecShares());
      }
   };
   
   public static final BssAccessMethod SELL_EXECUTED_VALUE = new BssAccessMethod("SExecVal", "The total value of the filled sell orders.",
                                                           "bss.getSellExecutedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellExecutedValue());
      }
   };
   
   /**
    * Sell-side weighted average, built the same way as BUY_AVERAGE_PRICE.
    */
   public static final BssAccessMethod SELL_AVERAGE_PRICE = new BssAccessMethod("SAvgPrx", "The average fill price of the sell orders.",
                                                          "bss.getSellAvgPrice()", Double.class, 3,
         
         new IRollup() {
            // Sums sell fill value and sell filled shares over non-null statuses only.
            public Object rollup(RollupIterator dataIter, RollupIterator statusIter, int rollupType, int numChildren) {
               double totalValue = 0.0;
               long totalShares = 0L;
               
               while (statusIter.hasNext()) {
                  BasketSymbolStatus status = (BasketSymbolStatus) statusIter.next();
                  if (status == null) {
                     continue;
                  }
                  totalValue += status.getSellExecutedValue();
                  totalShares += status.getSellExecShares();
               }
                 
               // Returns 0.0 unless the summed sell value is above zero.
               return new Double(totalValue > 0 ? totalValue/totalShares : 0.0);
            }
         }
         
         ) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellAvgPrice());
      }
   };
   
   /**
    * Sell residual shares, boxed as Double like the buy residual.
    */
   public static final BssAccessMethod SELL_RESIDUAL_SHARES = new BssAccessMethod("SResShs", "The residual sell shares for the symbol.",
                                                            "bss.getSellResidualSh()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellResidualSh());
      }
   };
   
   public static final BssAccessMethod SELL_RESIDUAL_VALUE = new BssAccessMethod("SResVal", "The market value of the residual sell shares.",
                                                           "bss.getSellResidualValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellResidualValue());
      }
   };
   
   public static final BssAccessMethod SELL_EXPECTED_VALUE = new BssAccessMethod("SExpVal", "The sum of the executed value and leaves market value.",
                                                         "bss.getSellExpectedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellExpectedValue());
      }
   };
   
   /**
    * Sell expected price uses NO_ROLLUP, as the buy version does.
    */
   public static final BssAccessMethod SELL_EXPECTED_PRICE = new BssAccessMethod("SExpPrx", "The average expected value of the sell shares.",
                                                         "bss.getSellExpectedPrice()", Double.class, 3, GroupedTableModel.NO_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellExpectedPrice());
      }
   };
   
   public static final BssAccessMethod SELL_LEAVES_SHARES = new BssAccessMethod("SLvsShs", "The total un-filled shares for the sell orders.",
                                                          "bss.getSellLeavesShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getSellLeavesShares());
      }
   };
   
   public static final BssAccessMethod SELL_LEAVES_VALUE = new BssAccessMethod("SLvsVal", "The market value of the sell leaves shares.",
                                                         "bss.getSellLeavesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getSellLeavesValue());
      }
   };
   
   /* NET values (buy minus sell) cover:
    * 
    * Shares
    * Executed
    * Residual
    * Expected value (and derivative)
    * Leaves
    * 
    */
   
   public static final BssAccessMethod NET_SHARES = new BssAccessMethod("NetShs", "The net committed shares, i.e. buy shares - sell shares.",
                                                    "bss.getNetShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      // Net figures are read ready-made from the status; nothing here subtracts buy from sell.
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getNetShares());
      }
   };
   
   /**
    * Net value is boxed as a Double and rolled up with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod NET_SHARES_VALUE = new BssAccessMethod("NetShsVal", "The net market value of all orders, i.e. buy value - sell value",
                                                      "bss.getNetSharesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetSharesValue());
      }
   };
   
   public static final BssAccessMethod NET_SHARES_EXECUTED = new BssAccessMethod("NetExecSh", "The net filled shares, i.e. buy executed - sell executed.",
                                                      "bss.getNetExecShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getNetExecShares());
      }
   };
   
   public static final BssAccessMethod NET_EXECUTED_VALUE = new BssAccessMethod("NetExecVal", "The net value of the filled shares, i.e. buy value - sell value.",
                                                      "bss.getNetExecutedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetExecutedValue());
      }
   };
   
   /**
    * Net residual shares, boxed as Double like the one-sided residuals.
    */
   public static final BssAccessMethod NET_RESIDUAL_SHARES = new BssAccessMethod("NetResShs", "The net residual shares, i.e. buy residual - sell residual.",
                                                      "bss.getNetResidualShares()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetResidualShares());
      }
   };
   
   public static final BssAccessMethod NET_RESIDUAL_VALUE = new BssAccessMethod("NetResVal", "The net residual market value, i.e. buy value - sell value.",
                                                      "bss.getNetResidualValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetResidualValue());
      }
   };
   
   public static final BssAccessMethod NET_EXPECTED_VALUE = new BssAccessMethod("NetExpVal", "The net expected value, i.e. buy expected - sell expected.",
                                                      "bss.getNetExpectedValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetExpectedValue());
      }
   };
   
   /**
    * Unlike BUY_EXPECTED_PRICE and SELL_EXPECTED_PRICE, this price column is passed DEFAULT_ROLLUP
    * rather than NO_ROLLUP.
    */
   public static final BssAccessMethod NET_EXPECTED_PRICE = new BssAccessMethod("NetExpPrx", "The average expected value, i.e. buy expected - sell expected.",
                                                      "bss.getNetExpectedPrice()", Double.class, 1, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetExpectedPrice());
      }
   };
   
   public static final BssAccessMethod NET_LEAVES_SHARES = new BssAccessMethod("NetLvsShs", "The net un-filled shares, i.e. buy leaves - sell leaves.",
                                                      "bss.getNetLeavesShares()", Long.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Long(((BasketSymbolStatus) obj).getNetLeavesShares());
      }
   };
   
   public static final BssAccessMethod NET_LEAVES_VALUE = new BssAccessMethod("NetLvsVal", "The net market value of the un-filled shares, i.e. buy value - sell value.",
                                                      "bss.getNetLeavesValue()", Double.class, 2, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getNetLeavesValue());
      }
   };
   
   /**
    * Index profit figures are boxed as Double with DEFAULT_ROLLUP.
    */
   public static final BssAccessMethod INDEX_REALIZED_PROFIT = new BssAccessMethod("RealPL", "The realized profit for an index basket.",
                                                       "bss.getIndexRealPL()", Double.class, 3, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getIndexRealPL());
      }
   };
   
   public static final BssAccessMethod INDEX_UNREALIZED_PROFIT = new BssAccessMethod("UnRealPL", "The realized profit for an index basket.",
                                                       "bss.getIndexUnRealPL()", Double.class, 3, AbstractAccessMethod.DEFAULT_ROLLUP) {
      public Object getValue(Object obj) {
         return new Double(((BasketSymbolStatus) obj).getIndexUnRealPL());
      }
   };
   
   /**
    * Columns for the basket detail list, in the order they are handed to registerMethods; it ends
    * with the two quick control columns and uses BSK_ID for the basket ID.
    */
   public static final BssAccessMethod[] BASKET_DETAIL_BLOTTER_COLUMNS = new BssAccessMethod[]
      { BSK_ID, CUSTOMER, ACCOUNT, STRATEGY, SYMBOL, SIDE, TOTAL_SHARES, PERCENT_COMMITTED,
        PERCENT_EXECUTED, EXPECTED_VALUE, EXPECTED_PRICE, EXPECTED_PROFIT, OPEN_SHARES, 
        OPEN_VALUE, OPEN_PROFIT, SENT_SHARES, LEAVES_SHARES, LEAVES_VALUE, LEAVES_PROFIT, EXECUTED_SHARES,
        EXECUTED_VALUE, EXECUTED_PROFIT, AVERAGE_PRICE, STRIKE_PRICE, SENT_BID, SENT_ASK, BID,
        BID_SIZE, ASK, ASK_SIZE, LAST, VOLUME, SPREAD, IMPACT, IMPACT_VAL,
        HOLD, COUNTRY, CURRENCY, SECTOR, INDUSTRY, UDF_1, UDF_2, ZERO, STATUS, USER_GROUP, USER_QUANTITY,
        USER_PRICE, USER_DESTINATION, NUMBER_OF_IOIS, PRIMARY_EXCHANGE, CUSIP, STRIKE_PRICE_2, STRIKE_PRICE_3, MAXIMUM_PRICE,
        QUICK_CANCEL, QUICK_CREATE_WAVE
      };
      
   /**
    * Index detail columns use BASK_ID, INDEX_TYPE and the buy, sell and net figures, and leave out
    * SIDE, the quick control columns and the open, leaves and executed totals.
    */
   public static final BssAccessMethod[] INDEX_DETAIL_BLOTTER_COLUMNS = new BssAccessMethod[]
         { BASK_ID, CUSTOMER, ACCOUNT, STRATEGY, SYMBOL, INDEX_TYPE, SHARES_PER_BASKET, 
           SHARES_PER_DELTA, BUY_SHARES, BUY_SHARES_VALUE, BUY_SHARES_EXECUTED, BUY_EXECUTED_VALUE,
           BUY_AVERAGE_PRICE, BUY_RESIDUAL_SHARES, BUY_RESIDUAL_VALUE, BUY_EXPECTED_VALUE,
           BUY_EXPECTED_PRICE, BUY_LEAVES_SHARES, BUY_LEAVES_VALUE, SELL_SHARES, SELL_SHARES_VALUE,
           SELL_SHARES_EXECUTED, SELL_EXECUTED_VALUE, SELL_AVERAGE_PRICE, SELL_RESIDUAL_SHARES,
           SELL_RESIDUAL_VALUE, SELL_EXPECTED_VALUE, SELL_EXPECTED_PRICE, SELL_LEAVES_SHARES,
           SELL_LEAVES_VALUE, NET_SHARES, NET_SHARES_VALUE, NET_SHARES_EXECUTED, NET_EXECUTED_VALUE,
           NET_RESIDUAL_SHARES, NET_RESIDUAL_VALUE, NET_EXPECTED_VALUE, NET_EXPECTED_PRICE, 
           NET_LEAVES_SHARES, NET_LEAVES_VALUE, INDEX_REALIZED_PROFIT, INDEX_UNREALIZED_PROFIT, 
           STRIKE_PRICE, BID, BID_SIZE, ASK, ASK_SIZE, LAST, 
           VOLUME, SPREAD, HOLD, COUNTRY, CURRENCY, SECTOR, INDUSTRY, UDF_1, UDF_2, ZERO, STATUS,
           USER_GROUP, USER_QUANTITY, USER_PRICE, USER_DESTINATION, PRIMARY_EXCHANGE, CUSIP, 
           STRIKE_PRICE_2, STRIKE_PRICE_3, MAXIMUM_PRICE
         };
      
   static {
      // The arrays are copied into new ArrayLists, so the lists passed on are resizable and do not
      // write through to the public arrays.
      ArrayList blotterCols = new ArrayList(Arrays.asList(BASKET_DETAIL_BLOTTER_COLUMNS));
      ArrayList indexBlotterCols = new ArrayList(Arrays.asList(INDEX_DETAIL_BLOTTER_COLUMNS));
      
      // This block comes after every constant and both arrays, so registration sees fully built
      // columns; each list is registered under its own integer key.
      AbstractAccessMethod.registerMethods(3, blotterCols);
      AbstractAccessMethod.registerMethods(11, indexBlotterCols);
   }
   
   /**
    * The private constructor stops instantiation, so the class is used only through its static
    * fields.
    */
   private BssMethods() {}

}

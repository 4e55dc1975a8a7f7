/*
 * Turns lists of Basket objects into single figures for display. The string getters reduce one
 * field across all baskets to a shared value, or to "*" when the baskets differ. Most numeric
 * getters add up each basket's own figure, and the symbol-keyed overloads walk each basket's
 * BasketSymbolStatus entries, adding only those that match the symbol. Percentage getters combine
 * two such sums with long arithmetic, and getMethods picks one of the static name arrays by a
 * short type code. Every method is static and writes no shared state; raw Vector and List
 * arguments must hold Basket elements, since each element is cast on read.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BasketUtility {
   /**
    * Names returned by getMethods for type code 1, in alphabetical order. The field is neither
    * final nor private, so any class in the package can swap the array and change what getMethods
    * hands out.
    */
   static String[] RegularBasketMethods = {
      "Ask", 
      "Bid", 
      "ExecMV",
      "ExecShares",
      "ExecStrikeValue",
      "ExpectedMV",
      "GenMV",
      "Last",
      "LeavesMV",
      "LeavesSh",
      "ListedOpenMV",
      "ListedOpenShares",
      "MidMkt",
      "OpenMV",
      "OpenShares",
      "OTCOpenMV",
      "OTCOpenShares",
      "PercentCommited",
      "PercentExec",
      "PercentExecOfSent",
      "PercentSent",
      "PriorDaysCloseMV",
      "QuoteAsNumber",
      "QuoteAsString",
      "RealPL",
      "SentShares",
      "StrikeValue",
      "TotalListedSymbols",
      "TotalOTCSymbols",
      "TotalShares",
      "UnfilledSymbols",
      "UnrealPL"
   };

   /**
    * Names for type code 8. Besides the quote fields, it adds the Buy, Sell and Net families and
    * the index and future levels.
    */
   static String[] IndexBasketMethods = {
      "Ask",
      "Bid",
      "BuyBaskets",
      "BuyDeltas",
      "BuyExecShares",
      "BuyExecutedValue",
      "BuyExpectedValue",
      "BuyLeavesNames",
      "BuyLeavesShares",
      "BuyLeavesValue",
      "BuyResidualSh",
      "BuyResidualValue",
      "CalculatedIndexAsk",
      "CalculatedIndexBid",
      "CalculatedIndexLast",
      "CalculatedIndexPriorClose",
      "FairValue",
      "FutureAsk",
      "FutureBid",
      "FutureLast",
      "ID",
      "IndexImpactValue",
      "IndexLast",
      "IndexPriorClose",
      "Last",
      "MidMkt",
      "NetBaskets",
      "NetDeltas",
      "NetExecutedValue",
      "NetExpectedValue",
      "NetLeavesNames",
      "NetLeavesShares",
      "NetLeavesValue",
      "NetResidualSh",
      "NetResidualValue",
      "NoOfSharesPerBasket",
      "NoOfSharesPerDelta",
      "QuoteAsNumber",
      "QuoteAsString",
      "RelatedIndexLevel",
      "SellBaskets",
      "SellDeltas",
      "SellExecShares",
      "SellExecutedValue",
      "SellExpectedValue",
      "SellLeavesNames",
      "SellLeavesShares",
      "SellLeavesValue",
      "SellResidualSh",
      "SellResidualValue"
   };

   /**
    * Names for type code 9. It repeats every entry of RegularWaveMethods and adds the
    * index-specific ones, such as NoOfBaskets, SentIndexAsk and UserIndexLevelFill.
    */
   static String[] IndexWaveMethods = {
      "Ask",
      "Bid",
      "CommitedShares",
      "ExecMarketValue",
      "ExecShares",
      "ExpectedIndexLevelFill",
      "ExpectedValue",
      "GenShs",
      "Last",
      "LeavesMarketValue",
      "LeavesSh",
      "MidMkt",
      "NoOfBaskets",
      "NoOfDeltas",
      "percentExecuted",
      "QuoteAsNumber",
      "QuoteAsString",
      "RelatedIndexLevel",
      "SentIndexAsk",
      "SentIndexBid",
      "TotalMarketValue",
      "TotalShares",
      "UnfilledSymbols",
      "UserIndexLevelFill"
   };

   /**
    * Names for type code 2, the plain counterpart of IndexWaveMethods; the entry percentExecuted
    * begins in lower case, unlike its neighbours.
    */
   static String[] RegularWaveMethods = {
      "Ask",
      "Bid",
      "CommitedShares",
      "ExecMarketValue",
      "ExecShares",
      "ExpectedValue",
      "GenShs",
      "Last",
      "LeavesMarketValue",
      "LeavesSh",
      "MidMkt",
      "percentExecuted",
      "QuoteAsNumber",
      "QuoteAsString",
      "TotalMarketValue",
      "TotalShares",
      "UnfilledSymbols"
   };

   /**
    * Names for type code 5. Unlike the other arrays, these are in field order rather than
    * alphabetical: identity, time and status, then symbol and side, quantities, prices and the two
    * FIX party identifiers.
    */
   static String[] TicketMethods = {
      "ID", 
      "SendingTime", 
      "Status", 
      "Symbol", 
      "Side",
      "OrderQty", 
      "CumQty", 
      "AvgPx", 
      "TotalPrice", 
      "SenderCompID",
      "TargetCompID"
   };

   /**
    * Names for type code 10. They are grouped Buy, Sell, then Net rather than sorted, and unlike
    * IndexBasketMethods the list includes CurrentPosition.
    */
   static String[] IndexBasketVectorMethods = {
      "Ask",
      "Bid",
      "BuyBaskets",
      "BuyDeltas",
      "BuyExecShares",
      "BuyExpectedValue",
      "BuyLeavesShares",
      "BuyLeavesValue",
      "BuyResidualSh",
      "BuyResidualValue",
      "CurrentPosition",
      "IndexImpactValue",
      "Last",
      "MidMkt",
      "SellBaskets",
      "SellDeltas",
      "SellExecShares",
      "SellExecutedValue",
      "SellExpectedValue",
      "SellLeavesShares",
      "SellLeavesValue",
      "SellResidualSh",
      "SellResidualValue",
      "NetBaskets",
      "NetDeltas",
      "NetExecutedValue",
      "NetExpectedValue",
      "NetLeavesShares",
      "NetLeavesValue",
      "NetResidualSh",
      "NetResidualValue",
      "QuoteAsNumber",
      "QuoteAsString"
   };

   /**
    * Names for type code 6. Several entries use longer forms than RegularBasketMethods, such as
    * RealizedPL for RealPL and ExecValue for ExecMV, matching aggregate getters in this class such
    * as getRealizedPL and getExecValue.
    */
   static String[] RegularBasketVectorMethods = {
      "Ask",
      "Bid",
      "ExecShares",
      "ExecStrikeVal",
      "ExecValue",
      "ExpectedVal",
      "Last",
      "LeavesMV",
      "LeavesShares",
      "ListedOpenMV",
      "ListedOpenShares",
      "MidMkt",
      "OpenMV",
      "OpenShares",
      "OTCOpenMV",
      "OTCOpenShares",
      "PercentCommitedToTotal",
      "PercentExecToSent",
      "PercentExecuted",
      "PercentSentToTotal",
      "PriorDaysCloseMV",
      "QuoteAsNumber",
      "QuoteAsString",
      "RealizedPL",
      "SentMV",
      "StrikeVal",
      "TotalListedSymbols",
      "TotalOTCSymbols",
      "TotalShares",
      "UnrealizedPL"
   };

   // Returns "*" when the baskets do not all share the same account.
   public static String getAccount(Vector baskets) 
   {
      // Starts empty so that an empty vector yields "" rather than "*".
      String account = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         // The first basket fixes the value that each later basket is compared against; accounts
         // A, A, B return "*" at the third basket without reading further, while A, A return "A".
         if(i == 0) {
            account = b.getAccountNO();
         }
         if(i > 0 && !account.equals(b.getAccountNO())) {
            return "*";
         }
      }
      return account;
   }

   /**
    * Same common-value-or-"*" rule as getAccount, for customer names, with the first-element case
    * and the comparison folded into one if/else.
    */
   public static String getCustomer(Vector baskets) 
   {
      String customer = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(i == 0) {
            customer = b.getCustomerName();
         } else if(!customer.equals(b.getCustomerName())) {
            return "*";
         }
      }
      return customer;
   }

   /**
    * Same rule again for strategies; an empty vector gives "".
    */
   public static String getStrategy(Vector baskets) 
   {
      String strategy = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(i == 0) {
            strategy = b.getStrategy();
         } 
         if(i > 0 && !strategy.equals(b.getStrategy())) {
            return "*";
         }
      }
      return strategy;
   }

   /**
    * The IDs of the baskets, in list order.
    */
   public static Set getAllIDs(List baskets)
   {
      // The LinkedHashSet drops repeated IDs and keeps the first-seen order, so baskets with IDs
      // 7, 3, 7 give [7, 3]. The raw List must hold Basket elements.
      Set ids = new LinkedHashSet();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         ids.add(((Basket)baskets.get(i)).getID());
      }
      return ids;
   }

   /**
    * The distinct customers of the baskets, in list order.
    */
   public static Set<String> getCustomerSet(List<Basket> baskets)
   {
      // A customer name that repeats is kept once, at its first position; matching goes through
      // the name's equals.
      Set<String> customers = new LinkedHashSet<String>();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         customers.add(baskets.get(i).getCustomerName());
      }
      return customers;
   }

   /**
    * Distinct account numbers, deduplicated and ordered the same way as getCustomerSet.
    */
   public static Set<String> getAccountSet(List<Basket> baskets)
   {
      Set<String> accounts = new LinkedHashSet<String>();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         accounts.add(baskets.get(i).getAccountNO());
      }
      return accounts;
   }

   /**
    * Distinct strategies, deduplicated and ordered the same way; getAllStrategies gives the same
    * contents as a Vector.
    */
   public static Set<String> getStrategySet(List<Basket> baskets)
   {
      Set<String> strategies = new LinkedHashSet<String>();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         strategies.add(baskets.get(i).getStrategy());
      }
      return strategies;
   }

   /**
    * Fills the tickets with their messages from the FIX message store, as Basket.hydrate does:
    * outbound selects outbound (true) or inbound (false) tickets. With the whole cache kept
    * (FIX_MSG_CACHE.ALL) the tickets hold their messages already and nothing is read.
    */
   public static void hydrateTickets(List tickets, boolean outbound, int fixMsgCache)
   {
      // The check comes before any use of ZConnection, so in the ALL cache mode the singleton is
      // never looked up.
      if(fixMsgCache == AbstractConnection.FIX_MSG_CACHE.ALL) {
         return;
      }
      // The caller's own list and direction flag are passed straight to the trade store, with no
      // copy made here.
      ZConnection.getInstance().getTradeStore().getTicketMessages(tickets, outbound);
   }

   /**
    * Reports only the first basket's side, turned into display text by Fields.getDisplay with
    * Fields.SIDE1. Later baskets are not compared, unlike the "*" rule of getAccount.
    */
   public static String getSide(Vector baskets)
   {
      // An empty vector returns "" before get(0) could be reached.
      if(baskets.size() == 0) {
         return "";
      } else {
         Basket b = (Basket)baskets.get(0);
         return Fields.getDisplay(Fields.SIDE1, b.getSide());
      }
   }

   /**
    * The count includes every element, so a basket that appears twice counts twice.
    */
   public static int getNoOfBaskets(Vector baskets)
   {
      return baskets.size();
   }

   /**
    * Adds each basket's own total share count into a long; an empty vector gives 0.
    */
   public static long getTotalShares(Vector baskets)
   {
      long total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getTotalShares();
      }
      return total;
   }

   /**
    * Symbol-keyed total: every status entry whose symbol equals s adds to the sum, across all
    * baskets, even when one basket lists the symbol twice. For example, 100 shares in one basket
    * and 250 in another give 350, and a symbol held by no basket gives 0.
    */
   public static long getTotalShares(Vector baskets, String s)
   {
      long total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            // The match is exact and case-sensitive through String.equals.
            if(bss.getSymbol().equals(s)) {
               total += bss.getTotalShares();
            }
         }
      }
      return total;
   }

   /**
    * Same scan as the symbol-keyed getTotalShares, summing open shares; getPercentExecToSent
    * subtracts this from that total to get sent shares for one symbol.
    */
   public static long getOpenShares(Vector baskets, String s)
   {
      long total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += bss.getOpenShares();
            }
         }
      }
      return total;
   }

   /**
    * Per-symbol open market value, found by the same scan over every basket's status entries.
    */
   public static double getOpenMV(Vector baskets, String s)
   {
      double total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += (long)bss.getOpenMV();
            }
         }
      }
      return total;
   }

   /**
    * Per-symbol leaves shares, found by the same scan.
    */
   public static long getLeavesShares(Vector baskets, String s)
   {
      long total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += bss.getLeavesShares();
            }
         }
      }
      return total;
   }

   /**
    * Per-symbol leaves market value, found by the same scan.
    */
   public static double getLeavesMV(Vector baskets, String s)
   {
      double total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += (long)bss.getLeavesMV();
            }
         }
      }
      return total;
   }

   /**
    * Per-symbol executed shares; this is the numerator of both symbol-keyed percentage getters.
    */
   public static long getExecutedShares(Vector baskets, String s)
   {
      long total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += bss.getExecShares();
            }
         }
      }
      return total;
   }

   /**
    * Per-symbol executed market value, found by the same scan.
    */
   public static double getExecutedMV(Vector baskets, String s)
   {
      double total = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         Vector v = b.getStatusSymbols(); 
         for(int j = 0; j < v.size(); j++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(j);
            if(bss.getSymbol().equals(s)) {
               total += (long)bss.getExecMV();
            }
         }
      }
      return total;
   }

   /**
    * Sent shares as a whole-number percent of total shares, both summed over all baskets.
    */
   public static float getPercentSentToTotal(Vector baskets)
   {
      long genShs = 0;
      long totalShs = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         genShs += b.getSentShares();
         totalShs += b.getTotalShares();
      }
      // genShs * 100 is computed in long and divided in long, so any fraction is dropped before
      // the result widens to float: 1 sent of 3 total gives 33, not 33.33. With zero total shares,
      // including an empty vector, the division throws ArithmeticException.
      return genShs * 100 / totalShs;
   }

   public static float getPercentCommitedToTotal(Vector baskets)
   {
      long committedShs = 0;
      long totalOpenShs = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         // Committed shares are taken as total minus open, and the denominator is the plain total,
         // whatever the variable name says. For example, total 1000 and open 400 give 600 * 100 /
         // 1000 = 60.
         committedShs += b.getTotalShares() - b.getOpenShares();
         totalOpenShs += b.getTotalShares();
      }
      // Same long division as getPercentSentToTotal, with the same ArithmeticException on a zero
      // total.
      return committedShs * 100 / totalOpenShs;
   }

   /**
    * The unkeyed totals from here on add each basket's own figure in list order and return 0 for
    * an empty vector.
    */
   public static long getOpenShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getOpenShares();
      }
      return total;
   }

   public static double getOpenMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getOpenMV();
      }
      return total;
   }

   /**
    * Executed share count across baskets; getPercentExecuted and getPercentExecToSent use the same
    * per-basket figure.
    */
   public static long getExecShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getExecShares();
      }
      return total;
   }

   /**
    * Executed value is read from each basket's getExecMV, so this name differs from the Basket
    * accessor.
    */
   public static double getExecValue(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getExecMV();
      }
      return total;
   }

   public static double getExecStrikeVal(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getExecStrikeValue();
      }
      return total;
   }

   /**
    * Leaves shares are read from each basket's getLeavesSh.
    */
   public static long getLeavesShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getLeavesSh();
      }
      return total;
   }

   public static double getLeavesMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getLeavesMV();
      }
      return total;
   }

   /**
    * Sent value is read from each basket's getGenMV, not from a sent-named accessor.
    */
   public static double getSentMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getGenMV();
      }
      return total;
   }

   /**
    * Expected value is read from each basket's getExpectedMV.
    */
   public static double getExpectedVal(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getExpectedMV();
      }
      return total;
   }

   public static double getStrikeVal(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getStrikeValue();
      }
      return total;
   }

   /**
    * Realized and unrealized P&L are read from getRealPL and getUnrealPL, the shorter names that
    * RegularBasketMethods uses.
    */
   public static double getRealizedPL(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getRealPL();
      }
      return total;
   }

   public static double getUnrealizedPL(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getUnrealPL();
      }
      return total;
   }

   /**
    * Executed over total shares as a whole-number percent: 250 executed of 1000 gives 25. A zero
    * total throws ArithmeticException.
    */
   public static float getPercentExecuted(Vector baskets)
   {
      long executedShs = 0;
      long totalShs = 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         executedShs += b.getExecShares();
         totalShs += b.getTotalShares();
      }
      return executedShs * 100 / totalShs;
   }

   public static float getPercentExecuted(Vector baskets, String s)
   {
      // Runs two full scans, one for each symbol-keyed helper. If s appears in no basket, the
      // total is 0 and the division throws ArithmeticException.
      return getExecutedShares(baskets, s) * 100 / getTotalShares(baskets, s);
   }

   public static float getPercentExecToSent(Vector baskets)
   {
      long executedShs = 0;
      long sentShs= 0;

      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         executedShs += b.getExecShares();
         // Sent shares here are total minus open, the same committed figure as in
         // getPercentCommitedToTotal, not getSentShares. For example, 300 executed with total 1000
         // and open 400 gives 300 * 100 / 600 = 50.
         sentShs += b.getTotalShares() - b.getOpenShares();
      }
      // When nothing has executed, the method returns 0 before dividing; this also covers a vector
      // with no sent shares and no executions.
      if(executedShs == 0)
         return 0;
      else
         return executedShs * 100 / sentShs;
   }

   public static float getPercentExecToSent(Vector baskets, String s)
   {
      long executedShs = getExecutedShares(baskets, s);
      // Per-symbol form: three full scans over all baskets, each walking every status entry, then
      // the same zero-execution guard.
      long sentShs= getTotalShares(baskets, s) - getOpenShares(baskets, s);
      if(executedShs == 0)
         return 0;
      else
         return executedShs * 100 / sentShs;
   }

   /**
    * Prior-day close value summed per basket.
    */
   public static double getPriorDaysCloseMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getPriorDaysCloseMV();
      }
      return total;
   }

   /**
    * Distinct strategies in first-seen order, like getStrategySet but as a Vector. Each
    * Vector.contains is a linear search, so the cost grows with the square of the number of
    * distinct values.
    */
   public static Vector getAllStrategies(Vector baskets) 
   {
      Vector v = new Vector();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         // Equality is by equals, so two baskets with equal strategy strings add one entry.
         if(!v.contains(b.getStrategy())) {
            v.add(b.getStrategy());
         }
      }
      return v;
   }

   /**
    * Same first-seen deduplication, for customer names.
    */
   public static Vector getAllCustomers(Vector baskets) 
   {
      Vector v = new Vector();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(!v.contains(b.getCustomerName())) {
            v.add(b.getCustomerName());
         }
      }
      return v;
   }

   /**
    * Same first-seen deduplication, for account numbers.
    */
   public static Vector getAllAccounts(Vector baskets) 
   {
      Vector v = new Vector();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(!v.contains(b.getAccountNO())) {
            v.add(b.getAccountNO());
         }
      }
      return v;
   }

   /**
    * Same first-seen deduplication, for IDs; getAllIDs gives the same contents as a LinkedHashSet.
    */
   public static Vector getAllIds(Vector baskets) 
   {
      Vector v = new Vector();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(!v.contains(b.getID())) {
            v.add(b.getID());
         }
      }
      return v;
   }

   /**
    * Sides are kept as the raw values from Basket.getSide, not the display text that this class's
    * getSide produces.
    */
   public static Vector getAllSides(Vector baskets) 
   {
      Vector v = new Vector();
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(!v.contains(b.getSide())) {
            v.add(b.getSide());
         }
      }
      return v;
   }

   /**
    * Each basket's own symbol count is added, with no deduplication across baskets.
    */
   public static int getTotalSymbols(Vector baskets)
   {
      int total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getTotalSymbols();
      }
      return total;
   }

   /**
    * Listed symbol count summed per basket.
    */
   public static int getTotalListedSymbols(Vector baskets)
   {
      int total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getTotalListedSymbols ();
      }
      return total;
   }

   public static int getTotalOTCSymbols(Vector baskets)
   {
      int total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getTotalOTCSymbols();
      }
      return total;
   }

   public static int getTotalForeignSymbols(Vector baskets)
   {
      int total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getTotalForeignSymbols();
      }
      return total;
   }

   /**
    * Listed open shares; the OTC and foreign getters below follow the same per-basket sum.
    */
   public static long getListedOpenShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getListedOpenShares();
      }
      return total;
   }

   public static long getOTCOpenShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getOTCOpenShares();
      }
      return total;
   }

   public static long getForeignOpenShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getForeignOpenShares();
      }
      return total;
   }

   /**
    * Open-value sums for OTC, listed and foreign holdings, added per basket as doubles.
    */
   public static double getOTCOpenMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getOTCOpenMV();
      }
      return total;
   }

   public static double getListedOpenMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getListedOpenMV();
      }
      return total;
   }

   public static double getForeignOpenMV(Vector baskets)
   {
      double total = 0.0;
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getForeignOpenMV();
      }
      return total;
   }

   /**
    * The buy, sell and net getters for index baskets read baskets.size() on every pass instead of
    * caching it; the result is the same as long as the vector is not changed during the loop.
    */
   public static int getBuyBaskets(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyBaskets();
      }      
      return total;
   } 

   public static int getBuyDeltas(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyDeltas();
      }
      return total;
   } 

   public static long getBuyExecShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyExecShares();         
      }
      return total;
   } 

   public static double getBuyExpectedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyExpectedValue();
      }
      return total;
   } 

   /**
    * Buy executed value; the loop is the same as for every other buy figure.
    */
   public static double getBuyExecutedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyExecutedValue();
      }
      return total;
   } 

   public static int getBuyLeavesNames(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyLeavesNames();
      }
      return total;
   }

   public static long getBuyLeavesShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyLeavesShares();
      }
      return total;
   }

   public static double getBuyLeavesValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyLeavesValue();
      }
      return total;
   }

   /**
    * Sell-side counterparts of the buy getters, each summing the matching per-basket figure.
    */
   public static int getSellBaskets(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellBaskets();
      }
      return total;
   } 

   public static int getSellDeltas(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellDeltas();
      }
      return total;
   } 

   public static long getSellExecShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellExecShares();         
      }
      return total;
   } 

   public static double getSellExpectedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellExpectedValue();
      }
      return total;
   } 

   public static double getSellExecutedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellExecutedValue();
      }
      return total;
   } 

   public static int getSellLeavesNames(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellLeavesNames();
      }
      return total;
   }

   public static long getSellLeavesShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellLeavesShares();
      }
      return total;
   }

   public static double getSellLeavesValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellLeavesValue();
      }
      return total;
   }

   /**
    * Net figures are summed from each basket's own net value rather than computed here as buy
    * minus sell.
    */
   public static int getNetBaskets(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetBaskets();
      }
      return total;
   } 

   public static int getNetDeltas(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetDeltas();
      }
      return total;
   } 

   public static double getNetExpectedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetExpectedValue();
      }
      return total;
   } 

   public static double getNetExecutedValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetExecutedValue();
      }
      return total;
   } 

   public static int getNetLeavesNames(Vector baskets)
   {
      int total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetLeavesNames();
      }
      return total;
   }

   public static long getNetLeavesShares(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetLeavesShares();
      }
      return total;
   }

   public static double getNetLeavesValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetLeavesValue();
      }
      return total;
   }

   /**
    * Residual shares and values by side and net, summed per basket like the leaves figures.
    */
   public static long getBuyResidualSh(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyResidualSh();
      }
      return total;
   }

   public static double getBuyResidualValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getBuyResidualValue();
      }
      return total;
   }

   public static long getSellResidualSh(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellResidualSh();
      }
      return total;
   }

   public static double getSellResidualValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getSellResidualValue();
      }
      return total;
   }

   public static long getNetResidualSh(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetResidualSh();
      }
      return total;
   }

   public static double getNetResidualValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getNetResidualValue();
      }
      return total;
   }

   /**
    * Index impact value summed per basket.
    */
   public static double getIndexImpactValue(Vector baskets)
   {
      double total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getIndexImpactValue();
      }
      return total;
   }

   /**
    * Current position summed per basket into a long.
    */
   public static long getCurrentPosition(Vector baskets)
   {
      long total = 0;
      for(int i = 0; i < baskets.size(); i++) {
         Basket b = (Basket)baskets.get(i);
         total += b.getCurrentPosition();
      }
      return total;
   }

   /**
    * Same common-value-or-"*" rule as getCustomer, for the related index; an empty vector gives
    * "".
    */
   public static String getRelatedIndex(Vector baskets) 
   {
      String relatedIndex = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(i == 0) {
            relatedIndex = b.getRelatedIndex();
         } else if(!relatedIndex.equals(b.getRelatedIndex())) {
            return "*";
         }
      }
      return relatedIndex;
   }

   /**
    * Same rule for the commodity symbol.
    */
   public static String getCommoditySymbol(Vector baskets)
   {
      String commoditySymbol = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(i == 0) {
            commoditySymbol = b.getCommoditySymbol();
         } else if(!commoditySymbol.equals(b.getCommoditySymbol())) {
            return "*"; 
         }
      }
      return commoditySymbol; 
   }

   /**
    * Same rule for the index symbol.
    */
   public static String getIndexSymbol(Vector baskets)
   {
      String indexSymbol = "";
      for(int i = 0, n = baskets.size(); i < n; i++) {
         Basket b = (Basket)baskets.get(i);
         if(i == 0) {
            indexSymbol = b.getIndexSymbol();
         } else if(!indexSymbol.equals(b.getIndexSymbol())) {
            return "*"; 
         }
      }
      return indexSymbol;
   }

   // Maps a position type code to the method names available for it; null for unknown types.
   public static String[] getMethods(short type) {
      // Stays null when no case matches, and that null is what the caller gets back after the
      // error is logged.
      String[] s = null;
      switch(type) 
      {
      // Codes 1, 2, 5, 6, 8, 9 and 10 are mapped; any other value, such as 3, reaches the default.
      case 1:
         s = RegularBasketMethods;
         break;

      case 2:
         s = RegularWaveMethods;
         break;

      case 5:
         s = TicketMethods;
         break;

      case 8:
         s = IndexBasketMethods;
         break;

      case 9:
         s = IndexWaveMethods;
         break;

      case 10:
         s = IndexBasketVectorMethods;
         break;

      // Code 6 comes after 10 in the switch, but order does not matter here because every case
      // ends in break.
      case 6:
         s = RegularBasketVectorMethods;
         break;

      // Logs the unknown code with the class and method names as context, then falls through to
      // return null.
      default:
         Log.error("BasketUtility", "getMethods", "Unknown type: "+type);
      }
      // The shared static array itself is returned, so a caller that writes into it changes the
      // names for every later caller.
      return s;
   }
}

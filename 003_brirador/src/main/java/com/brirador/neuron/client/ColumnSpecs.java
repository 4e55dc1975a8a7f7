package com.brirador.neuron.client;

import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Quantity;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup tables for the client grids. TYPES picks how each cell is formatted and NAMES
 * holds the headings. Both are indexed first by a table constant and then by column index, so the
 * same column index must mean the same column in both tables.
 */
public final class ColumnSpecs {

  /**
   * These values are row indexes into TYPES and NAMES. Rows 2 and 4 are empty placeholders, and
   * STAGING (7) is also empty, so every STAGING column falls back to PERCENT in format(value, row,
   * column).
   */
  public static final int ACTIVITY = 0, BASKET = 1, INDEX = 3, INDEXWAVE = 5,
      ORDER = 6, STAGING = 7, TLR = 8, WAVE = 9;

   /**
    * Caches one DecimalFormat per custom column instance. It is synchronized because formatting
    * may run on more than one thread. Entries are added but never removed here.
    */
   private static Map customColumnFormatters = Collections.synchronizedMap(new HashMap());

  public static final int IGNORE = 0, PERCENT = 1, QUANTITY = 2, HIGH_PREC = 3, TIME = 4;
  private static final DecimalFormat DEFAULT_FORMATTER = new DecimalFormat("#,##0.00");

  
  /**
   * getDeclaredField only sees a field named DECIMAL_FORMAT declared on the runtime class itself,
   * not one inherited from a superclass. Any failure (no such field, no access, or a value that is
   * not a DecimalFormat) caches DEFAULT_FORMATTER instead, so later calls do not retry the lookup.
   */
  public static void addCustomColumnFormatter(ICustomColumn customColumn) {
	    DecimalFormat df = null;
	    try {
	        df = (DecimalFormat)customColumn.getClass().getDeclaredField("DECIMAL_FORMAT").get(customColumn);
	        customColumnFormatters.put(customColumn, df);
	    } catch (Exception e) {
	        //use default
	        customColumnFormatters.put(customColumn, DEFAULT_FORMATTER);	        
	    }
	    
  }
  
  /**
   * Formats a custom column value with the column's own DecimalFormat;
   * anything else is formatted by the type table.
   */
  public static String format(ICustomColumn customColumn, Object value, int row, int column) {
      // Only Double values of a custom column use the cached format. A Float, or any value when
      // customColumn is null, goes through the TYPES table using row and column.
      if(customColumn != null && value instanceof Double) {
          DecimalFormat df = (DecimalFormat)customColumnFormatters.get(customColumn);
          // The first use of a column registers its formatter lazily. Two threads may both
          // register it, and the later put replaces the earlier one.
          if(df == null) {
              addCustomColumnFormatter(customColumn);
              df = (DecimalFormat)customColumnFormatters.get(customColumn);
          }
          
          double d = ((Double)value).doubleValue();
          return ((DecimalFormat)df.clone()).format(d);
      }
      return format(value, row, column);
  }

  public static String format(Object value, int row, int column) {
    // A column past the end of its row formats as PERCENT. For example, any column of STAGING,
    // whose row is empty, gets 2 as the digit argument. A row outside 0..13 or a negative column
    // throws ArrayIndexOutOfBoundsException.
    int type = (column < TYPES[row].length) ? TYPES[row][column] : PERCENT;
    return format(value, type);
  }

  /**
   * The order of checks matters. null gives "". IGNORE returns toString() for any value type.
   * Strings pass through unchanged. Only Double and Float use the type. Long and Integer always go
   * to formatLong whatever the type. Every other value, and TIME for doubles, falls back to
   * toString().
   */
  public static String format(Object value, int type) {
    if (value == null) return "";
    if (type == IGNORE) return value.toString();
    if (value instanceof String) return (String)value;
    if ((value instanceof Double) || (value instanceof Float)) {
      double v = ((Number)value).doubleValue();
      switch (type) {
        case PERCENT:
          return Quantity.formatDecimal(v, 2);
        case QUANTITY:
          return Quantity.formatDecimal(v, 0);
        case HIGH_PREC:
          return Quantity.formatDecimal(v, 4);
        default:
          return value.toString();
      }
    } else if ((value instanceof Long) || (value instanceof Integer)) {
      long l = ((Number)value).longValue();
      return Quantity.formatLong(l);
    }
    return value.toString();
  }

  /**
   * Maps status codes 0 to 3 to their names. Any other code returns "".
   */
  public static String getStatus(int value) {
    String statusValue = "";
    switch (value) {
      case 0:
        statusValue = "NEW";
        break;
      case 1:
        statusValue = "NOLEAVES";
        break;
      case 2:
        statusValue = "LEAVES";
        break;
      case 3:
        statusValue = "UNACKNOWLEDGED";
        break;
    }
    return statusValue;

  }

  /**
   * One row per table constant, with one entry per column in the same order as the matching NAMES
   * row. Example: Activity has 19 entries here and 19 headings. Adding a heading without a type
   * here makes that column format as PERCENT.
   */
  public static final int[][] TYPES = {

    ////////////////////////////////
    // 0: Activity
    ////////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // BaskID, WaveId, TktID, Direction, Msg Type
      IGNORE,   IGNORE,    IGNORE,    QUANTITY,  IGNORE,     // Act Type, MsgID, Side, OrderQty, Symbol
      IGNORE,   PERCENT,   IGNORE,    QUANTITY,  PERCENT,    // OrdrTyp, Price, Status, ExecQty, ExecPrx
      IGNORE,   IGNORE,    IGNORE,    IGNORE,                // SendTime, SendDate, Sender, Dest
    },

    ///////////////////////////////
    // 1: Basket
    ///////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // BaskId, Cust, A/C, Strat, Side
      QUANTITY, QUANTITY,  PERCENT,   PERCENT,   QUANTITY,   // #Names, TtlShs, %Comm, %Sent, OpnShs
      PERCENT,  QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // OpenMV, ExecShs, ExecVal, ExecStrkVal, LvsShs
      PERCENT,  QUANTITY,  PERCENT,   QUANTITY,  QUANTITY,   // LvsMV, SentShs, SentMV, ExpVal, StrkVal
      QUANTITY, QUANTITY,  PERCENT,   PERCENT,   PERCENT,    // RealP&L, UnrealP&L, % Exec, % Exec/Sent, PDC MV
      QUANTITY, QUANTITY,  IGNORE,    IGNORE,    IGNORE,     // Rel Index, #Waves, Hold, DateLoaded, TimeLoaded
      IGNORE,   IGNORE,    IGNORE,                           // Zero, Archive, Status
    },

    // 2: unused

    {},

    ////////////////////////////////
    // 3: Index
    ////////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // Id, IndexType, IndexName, Cust, A/C
      IGNORE,   QUANTITY,  PERCENT,   QUANTITY,  HIGH_PREC,  // Strat, OpenPosBaskets, #BBaskets, #BDeltas, BAvgIndxPrx
      QUANTITY, QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // #ShsBot, BExpVal, BExecVal, BLvsNames, BLvsShs
      QUANTITY, PERCENT,   QUANTITY,  HIGH_PREC, QUANTITY,   // BLvsVal, #SBaskets, #SDeltas, SAvgIndexPrx, #ShsSld
      QUANTITY, QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // SExpVal, SExecVal, SLvsNames, SLvsShs, SLvsVal
      PERCENT,  QUANTITY,  HIGH_PREC, QUANTITY,  QUANTITY,   // Net#Baskets, Net#Deltas, NetAvgIndexPrx, NetExpVal, NetExecVal
      QUANTITY, QUANTITY,  QUANTITY,  PERCENT,   QUANTITY,   // NetLvsNames, NetLvsShs, NetLvsVal, BResShs, BResVal
      PERCENT,  QUANTITY,  PERCENT,   QUANTITY,  QUANTITY,   // SResShs, SResVal, NetResShs, NetResVal, Impact
      QUANTITY, IGNORE,    IGNORE,    HIGH_PREC, HIGH_PREC,  // CurrPos, RelIndexSymbol, RelFutureSymbol, RelIndexLevel, CalIndxBid
      HIGH_PREC, HIGH_PREC, HIGH_PREC, HIGH_PREC, HIGH_PREC, // CalIndxAsk, CalIndxLast, CalIndxPDC, IndexLast, IndexPDC
      HIGH_PREC, HIGH_PREC, HIGH_PREC, QUANTITY, QUANTITY,   // FutBid, FutAsk, FutLast, FutAskSize, FutBidSize
      PERCENT,  PERCENT,   PERCENT,   IGNORE,    IGNORE,     // #Shs/Basket, #Shs/Delta, FairVal, Hold, Archive
      QUANTITY, QUANTITY,  IGNORE,                           // RealP&L, UnrealP&L, Status
    },

    // 4: unused

    {},

    //////////////////////////////////
    // 5: IndexWave
    //////////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // WaveId, Cust, A/C, Strat, Side
      IGNORE,   IGNORE,    PERCENT,   QUANTITY,  QUANTITY,   // IndexType, #Names, #Basks, #Deltas, TtlShs
      QUANTITY, QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // SentShs, ExecShs, ExecVal, LvsShs, LvsMV
      QUANTITY, PERCENT,   HIGH_PREC, HIGH_PREC, HIGH_PREC,  // ExpVal, %Exec, SentBid, SentAsk, ExpIndexLevelFill
      HIGH_PREC, IGNORE,   IGNORE,    QUANTITY,  IGNORE,     // UserIndexLevelFill, DateSent, TimeSent, RelIndexLevel, Algorithm
      HIGH_PREC, IGNORE,                                     // Zero, Status
    },

    //////////////////////////////////
    // 6: Order
    //////////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // TktId, SendTim, Stat, Symbol, Side
      QUANTITY, QUANTITY,  PERCENT,   PERCENT,   IGNORE,     // OrdQty, CumQty, AvgPrx, OrdPrx, SenderComp
      IGNORE,   IGNORE,    IGNORE,    IGNORE,                // TargetComp, SenderSubid, TargetSubid, Text
    },

    // 7: Staging

    {},

    // 8: Tlr

    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    QUANTITY,   // Cust, A/C, Strat, Side, #Bsks
      QUANTITY, PERCENT,   PERCENT,   QUANTITY,  PERCENT,    // TtlShs, %Commit, %Sent, OpenShs, OpenMV
      QUANTITY, QUANTITY,  QUANTITY,  QUANTITY,  PERCENT,    // ExecShs, ExecVal, ExecStrkVal, LvsShs, LvsMV
      PERCENT,  QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // SentMV, ExpectVal, StrkVal, RealP&L, UnrealP&L
      PERCENT,  PERCENT,   PERCENT,   IGNORE,                // % Exec, % Exec/Sent, PDC MV, Zero
    },

    ///////////////////////////////
    // 9: Wave
    ///////////////////////////////
    {
      IGNORE,   IGNORE,    IGNORE,    IGNORE,    IGNORE,     // WaveId, Cust, A/C, Strat, Side
      IGNORE,   QUANTITY,  QUANTITY,  QUANTITY,  QUANTITY,   // #Names, TtlShs, SentShs, ExecShs, ExecVal
      QUANTITY, PERCENT,   QUANTITY,  PERCENT,   IGNORE,     // LvsShs, LeavesMV, ExpVal, %Exec, DateSent
      IGNORE,   IGNORE,    IGNORE,    HIGH_PREC, IGNORE,     // TimeSent, Algorithm, Zero, ExpP&L, Status
    },
   
	//10    
    new int[] {},
    //11
    new int[] {},	
    //12
    new int[] {},	
    //13
    new int[] {},	
  	
};

  ///////////////////////////////
  // TABLE HEADINGS 
  ///////////////////////////////

  public static final String[][] NAMES = {

    //////////////////////////////////////
    // 0: Activity
    //////////////////////////////////////
    {
      "BaskID",
            "WaveId",
            "TktID", "Direction", "Msg Type", "Act Type", "MsgID",
            "Side", "OrderQty", "Symbol", "OrdrTyp", "Price",
            "Status", "ExecQty", "ExecPrx", "SendTime", "SendDate",
            "Sender", "Dest"
    },

    ///////////////////////
    // 1: Basket
    ///////////////////////
    {
      "BaskId",
            "Cust", "A/C", "Strat", "Side", "#Names",
            "TtlShs", "%Comm", "%Sent", "OpnShs", "OpenMV",
            "ExecShs", "ExecVal", "ExecStrkVal", "LvsShs", "LvsMV",
            "SentShs", "SentMV", "ExpVal", "StrkVal", "RealP&L",
            "UnrealP&L", "% Exec", "% Exec/Sent", "PDC MV",
            "Rel Index", "#Waves", "Hold", "DateLoaded",
            "TimeLoaded", "Zero", "Archive", "Status"
    },

    ////////////////////
    // 2: unused
    ////////////////////
    {},

    ////////////////////
    // 3: Index
    ////////////////////

    {
      "Id",
            "IndexType", "IndexName", "Cust", 
            "A/C", "Strat", "OpenPosBaskets",
            "#BBaskets", "#BDeltas","BAvgIndxPrx", 
            "#ShsBot", "BExpVal", "BExecVal",
            "BLvsNames", "BLvsShs", "BLvsVal", 
            "#SBaskets", "#SDeltas","SAvgIndexPrx",
            "#ShsSld", "SExpVal", "SExecVal", 
            "SLvsNames", "SLvsShs", "SLvsVal",
            "Net#Baskets", "Net#Deltas", "NetAvgIndexPrx", 
            "NetExpVal", "NetExecVal", "NetLvsNames",
            "NetLvsShs", "NetLvsVal", "BResShs", 
            "BResVal", "SResShs", "SResVal",
            "NetResShs", "NetResVal", "Impact", 
            "CurrPos", "RelIndexSymbol", "RelFutureSymbol",
            "RelIndexLevel","CalIndxBid","CalIndxAsk", 
            "CalIndxLast", "CalIndxPDC", "IndexLast",
            "IndexPDC", "FutBid", "FutAsk", 
            "FutLast", "FutAskSize", "FutBidSize",
            "#Shs/Basket", "#Shs/Delta", "FairVal", 
            "Hold", "Archive","RealP&L",
            "UnrealP&L","Status"
    },

    ////////////////////////////
    // 4: unused
    ////////////////////////////
    {},

    /////////////////////////////
    // 5: IndexWave
    /////////////////////////////
    {
      "WaveId","Cust", "A/C", "Strat", "Side", "IndexType",
            "#Names", "#Basks", "#Deltas", "TtlShs",
            "SentShs", "ExecShs", "ExecVal", "LvsShs", "LvsMV",
            "ExpVal", "%Exec", "SentBid", "SentAsk", "ExpIndexLevelFill",
            "UserIndexLevelFill", "DateSent", "TimeSent", "RelIndexLevel",
            "Algorithm", "Zero", "Status"
    },

    //////////////////////////////
    // 6: Order
    //////////////////////////////
    {
      "TktId",
            "SendTim", "Stat", "Symbol", "Side", "OrdQty",
            "CumQty", "AvgPrx", "OrdPrx", "SenderComp",
            "TargetComp", "SenderSubid","TargetSubid", "Text"
    },

    /////////////////////////////////
    // 7: Staging
    /////////////////////////////////
    {},

    /////////////////////////////
    // 8: Tlr
    /////////////////////////////
    {
      "Cust", "A/C", "Strat", "Side", "#Bsks",
            "TtlShs", "%Commit", "%Sent", "OpenShs", "OpenMV",
            "ExecShs", "ExecVal", "ExecStrkVal", "LvsShs", "LvsMV",
            "SentMV", "ExpectVal", "StrkVal", "RealP&L", "UnrealP&L",
            "% Exec", "% Exec/Sent", "PDC MV","Zero"
    },

    //////////////////////
    // 9: Wave
    //////////////////////
    {
      "WaveId","Cust", "A/C", "Strat", "Side", "#Names",
      "TtlShs", "SentShs", "ExecShs", "ExecVal", "LvsShs",
      "LeavesMV", "ExpVal", "%Exec", "DateSent", "TimeSent",
      "Algorithm", "Zero", "ExpP&L", "Status"
       
    },
     
    // 10
    new String[] {},
    // 11
    new String[] {},
    // 12
    new String[] {},
    // 13
    new String[] {},

};

}

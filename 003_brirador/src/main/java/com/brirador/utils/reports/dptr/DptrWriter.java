/*
 * Writes a fixed-width text report of executed basket trades to a file. The static writeReport
 * methods fill in the default basket store and configuration when none are given, then run one
 * private writer instance. write groups every valid execution by tax ID, wave, side, exchange code
 * and order type, then writes a header, five numbered records (0 to 4) per group and a footer with
 * basket and group counts. When there are no groups, one set of five records with empty values is
 * written instead. Fields missing from a ticket or basket are filled in through a modal dialog,
 * and a choice can be kept for the rest of the run.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.FixedWidthWriter;
import com.brirador.utils.Log;
import com.brirador.utils.reports.ReportUtil;
import com.brirador.utils.reports.ReportingException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 *
 * Used to create datstream for use at the Datatrak system
 *
 *
 */

public class DptrWriter {
  /**
   * Formats each value array with its matching width array. Each width array has as many entries
   * as the values built in the matching create method.
   */
  private FixedWidthWriter fieldWriter;
  private FileWriter fileWriter;
  /**
   * Counts the non-empty groups written so far. Each record 1 takes the current value as its
   * identifier, and the footer reports the final count.
   */
  private int uniqueRecordCounter;
  private int basketCounter;
  /**
   * Maps a basket ID to its 0-based position in the grouping pass, held as a string. The first
   * basket gets "0" and the second "1".
   */
  private HashMap basketCounters;
  /**
   * Maps a GroupObject key to the list of its executions. The linked map keeps groups in the order
   * their first execution was met, which is the order they are written.
   */
  private HashMap groupMap;
  private DptrConfig dptrConfig;
  private ReportUtil reportUtil = new ReportUtil();
  private final SimpleDateFormat MMDDYY_FORMATTER = new SimpleDateFormat("MMddyy");
  private final SimpleDateFormat YYMMDD_FORMATTER = new SimpleDateFormat("yyMMdd");
  private final static int[] HEADER_LENGTHS = new int[]{12, 4, 4, 2, 4, 1, 6, 1, 25, 20};
  /**
   * The widths of records 0 to 4 and of the footer each add up to 80 columns.
   */
  private final static int[] RECORD_0_LENGTHS = new int[]{1, 6, 4, 30, 4, 1, 34};
  /**
   * Keyed by the choices array itself. Java arrays compare by identity, so a cached answer is
   * reused only for the same array, such as Fields.RULE80A. It is never cleared, but each report
   * uses a new writer, so answers last for one report.
   */
  private Map defaultsForMissingFields = new HashMap();
  private final static int[] RECORD_1_LENGTHS = new int[]{1, 6, 3, 2, 2, 9, 5, 11, 1, 2, 5, 2, 1, 1, 6, 6, 8, 4, 1, 4};
  private final static int[] RECORD_2_LENGTHS = new int[]{1, 1, 1, 4, 3, 6, 30, 34};
  private final static int[] RECORD_3_LENGTHS = new int[]{1, 9, 1, 30, 30, 9};
  private final static int[] RECORD_4_LENGTHS = new int[]{1, 18, 30, 30, 1};
  private final static int[] FOOTER_LENGTHS = new int[]{1, 16, 16, 47};

/** Write data to local disk
 */
public static void writeReport(BasketCollection baskets, DptrConfig dptrConfig, File f) throws ReportingException, IOException {
  // A null collection means every basket in the connection's basket store.
  if (baskets == null) {
    baskets = ZConnection.getBasketStore();
  }
  if (dptrConfig == null) {
    dptrConfig = DptrConfig.loadFromDatabase();
  }
  // Loading from the database may also return nothing. The report cannot be built without a
  // configuration.
  if (dptrConfig == null) {
    throw new ReportingException("No configuration found for the report.");
  }
  new DptrWriter().write(dptrConfig, f, baskets);
}

/** Write data to local disk
 */
public static void writeReport(Basket[] baskets, DptrConfig dptrConfig, File f) throws ReportingException, IOException {
  BasketCollection all = null;
  // A null array is passed on as null, so the full basket store is used.
  if (baskets != null) {
    all = new BasketCollection(baskets);
  }
  writeReport(all, dptrConfig, f);
}

/**
 * Private, so reports are made only through writeReport, and each report gets a fresh instance and
 * a fresh missing-field cache.
 */
private DptrWriter() {
  super();
  // Dates in the header and in record 0 are formatted in Eastern time instead of the JVM's default
  // zone.
  MMDDYY_FORMATTER.setTimeZone(reportUtil.EASTERN_STANDARD_TIME);
  YYMMDD_FORMATTER.setTimeZone(reportUtil.EASTERN_STANDARD_TIME);
}

private synchronized void write(DptrConfig dptrConfig, File f, BasketCollection baskets) throws IOException, ReportingException {
  try {
    this.dptrConfig = dptrConfig;
    // All shared state is reset here so that the counters and groups describe only this run.
    groupMap = new LinkedHashMap();
    basketCounters = new HashMap();
    uniqueRecordCounter = 0;
    basketCounter = 0;
    // Grouping runs before the FileWriter is opened. If grouping throws, the target file is never
    // created or truncated.
    groupExecutions(baskets);
    fieldWriter = new FixedWidthWriter();
    fieldWriter.setRecordDelimeter(System.getProperty("line.separator"));
    fileWriter = new FileWriter(f);
    try {
      createHeader();
      Iterator it = groupMap.keySet().iterator();
      while (it.hasNext()) {
        ArrayList list = (ArrayList) groupMap.get(it.next());
        createSubReports(list);
      }
      if (groupMap.size() == 0) {
        //Create blank record
        createSubReports(new ArrayList());
      }
      createFooter();
      // Closing here lets a failed final flush reach the caller.
      fileWriter.close();
    }
    finally {
      // A close after an error is only logged. An exception from the body still propagates.
      try {
        if (fileWriter != null) {
          fileWriter.close();
        }
      }
      catch (IOException o) {
        Log.logException(4, o);
      }
    }
  }
  catch (RuntimeException e) {
    // Only unchecked exceptions are logged here. IOException and ReportingException reach the
    // caller without this log entry.
    Log.logException(5, e);
    throw e;
  }
}

private void createHeader() throws IOException {
  // Entries 2 and 4 come from the configuration and entry 6 is today's date as MMddyy. The
  // remaining entries are fixed text or blank padding.
  String values[] = new String[]{
      "HDR.S12347.E", //0
      "00.C", //1
      dptrConfig.getDatatrakOriginator(), //2
      ".S", //3
      dptrConfig.getDatatrakSubOriginator(), //4
      "", //5
      MMDDYY_FORMATTER.format(Calendar.getInstance(reportUtil.EASTERN_STANDARD_TIME).getTime()), //6
      "", //7
      "NYSE PROGRAM TRADING", //8
      "" //9
  };
  fileWriter.write(fieldWriter.format(values, HEADER_LENGTHS));
}

private void createSubReports(ArrayList list) throws IOException, ReportingException {
  // The five records are always written together and in this order, including for the blank set.
  createRecord0(list);
  createRecord1(list);
  createRecord2(list);
  createRecord3(list);
  createRecord4(list);
}

private void createRecord0(ArrayList list) throws IOException {
  // "Y" marks a group that has executions. "N" appears only on the blank set written when there
  // are no groups.
  String main = "N";
  if (list.size() != 0) {
    main = "Y";
  }

  String values[] = new String[]{
      "0", //0
      YYMMDD_FORMATTER.format(Calendar.getInstance(reportUtil.EASTERN_STANDARD_TIME).getTime()), //1
      dptrConfig.getClearingFirmNumber(), //2
      dptrConfig.getFirmName(), //3
      dptrConfig.getNyseID(), //4
      main, //5
      "" //6
  };
  fileWriter.write(fieldWriter.format(values, RECORD_0_LENGTHS));
}

/** Asks the user to pick a valid field value, unless a value was already
 *  chosen for every field with these choices
 */
private String askUserForMissingField(String title, String desc, String choices[][], String dflt) {
  // A cached answer is returned without showing any dialog.
  if (defaultsForMissingFields.containsKey(choices)) {
    return (String) defaultsForMissingFields.get(choices);
  }
  MissingFieldDialog d = new MissingFieldDialog(title, desc, choices, dflt);
  // The dialog is modal, so this call blocks until OK or Cancel hides it.
  d.show();
  String rc = d.getValue();
  // Only an OK with the checkbox ticked is cached. Cancel returns null and clears the flag, so a
  // null answer is never stored.
  if (d.useForEveryField()) {
    defaultsForMissingFields.put(choices, rc);
  }
  return rc;
}

private String getProgramStrategy(Basket basket, Wave wave) throws ReportingException {
  String d = basket.getProgramTradCode();
  // The user is prompted even when the basket already has a code, with that code preselected. A
  // cached answer for these choices takes the place of the basket's own code.
  String rc = askUserForMissingField(
      "Select Program Trade Strategy",
      "Please select a trading strategy for wave \"" + wave.getID() + "\"",
      Fields.PROGRAMTRADINGCODE,
      d
      );
  if (rc == null || rc.length() == 0) {
    throw new ReportingException("Wave \"" + wave.getID() + "\" requires a Program Trading Code.");
  }
  return rc;
}

private String getProgramAccountType(Wave wave, Ticket ticket) throws ReportingException {
  // The ticket's order value is used as it is. The dialog opens only when that value is null or
  // empty, and nothing is preselected.
  String rc = ticket.getOrder().Rule80A;
  if (rc == null || rc.length() == 0) {
    rc = askUserForMissingField(
        "Select Program Trade Account Type",
        "Please select an account type for wave \"" + wave.getID() + "\"",
        Fields.RULE80A,
        null
        );
    if (rc == null || rc.length() == 0) {
      throw new ReportingException("Wave \"" + wave.getID() + "\" requires a Program Trade Account Type.");
    }
  }
  return rc;
}

/**
 * Order record
 */
private void createRecord1(ArrayList list) throws IOException, ReportingException {
  // Sums over the whole group. For example, 100 shares at 10.25 and 200 shares of the same symbol
  // at 10.50 give 300 shares, one distinct symbol and a value of 1025 + 2100 = 3125.
  long totalShares = 0;
  HashMap rawSymbolMap = new HashMap();
  double totalRevenue = 0l;
  for (int i = 0; i < list.size(); i++) {
    Execution ei = (Execution) list.get(i);
    totalShares += ei.LastShares;
    // The map is used only as a set of distinct symbols with their suffixes, and its size becomes
    // entry 6.
    rawSymbolMap.put(ei.getSymbolWithSuffix(), "");
    totalRevenue += ei.LastShares * ei.LastPx;
  }
  String arrivalTime = "";
  String marketOrderType = "";
  String marketAction = "";
  String clOrdId = "0";
  String sBasketCount = "0";
  String marketStrategy = "";
  String marketAccountType = "";
  // All per-order fields come from the group's first execution, which is valid because every
  // member shares the grouping key. An empty group keeps the defaults "0" and blank.
  if (list.size() > 0) {
    Execution ei = (Execution) list.get(0);
    Basket basket = ZConnection.getBasketStore().get(ei.getBasketID());
    Wave wave = basket.getWave(ei.getWaveID());
    Ticket ti = ZConnection.getTicketStore().get(ei.TicketID);
    arrivalTime = reportUtil.fixToHHMMSS(ti.getSendingTime());
    marketOrderType = translateOrderType(ei);
    marketAction = getMarketAction(ei, basket);
    // The account type is resolved before the strategy, so a failure on the account type stops the
    // report before the strategy dialog appears.
    marketAccountType = getProgramAccountType(wave, ti);
    marketStrategy = getProgramStrategy(basket, wave);
    // The identifier is taken before the increment, so the first group gets "0" and the footer
    // later shows the number of groups.
    clOrdId = Integer.toString(uniqueRecordCounter++);
    // The value comes from basketCounters, which was filled during grouping.
    sBasketCount = (String) basketCounters.get(ei.getBasketID());
  }
  String values[] = new String[]{
      "1", //0
      arrivalTime, //1
      marketOrderType, //2
      marketAction, //3
      "", //4
      Long.toString(totalShares), //5
      Integer.toString(rawSymbolMap.size()), //6
      Long.toString(Math.round(totalRevenue)), //7
      marketAccountType, //8
      marketStrategy, //9
      "", //10
      "", //11
      "", //12
      "", //13
      "", //14
      YYMMDD_FORMATTER.format(new Date()), //15
      clOrdId, //16
      sBasketCount, //17
      "A", //18
      "" //19
  };
  fileWriter.write(fieldWriter.format(values, RECORD_1_LENGTHS));
}

/**
 * Order Routing Info
 */
private void createRecord2(ArrayList list) throws IOException {
  String exchangeCode = "";
  String NYSEEntryMethod = "";
  String mnemonic = "";
  String branchCode = "";
  String taxpayersName = "";
  // The blank set leaves every routing field empty.
  if (list.size() > 0) {
    Execution ei = (Execution) list.get(0);
    exchangeCode = getExchangeCode(ei.getSymbolWithSuffix());
    NYSEEntryMethod = translateNYSEEntryMethod(ei);
    // Entry method "D" is set only for exchange code "A", so the firm mnemonic and branch appear
    // only for groups whose symbols are not OTC.
    if ("D".equals(NYSEEntryMethod)) {
      mnemonic = dptrConfig.getFirmMnemonic();
      branchCode = dptrConfig.getBranch();
    }
    taxpayersName = dptrConfig.getTaxpayerName();
  }
  String values[] = new String[]{
      "2", //0
      exchangeCode, //1
      NYSEEntryMethod, //2
      mnemonic, //3
      branchCode, //4
      "", //5
      taxpayersName, //6
      "" //7
  };
  System.out.println("record2Values=" + Arrays.asList(values));
  fileWriter.write(fieldWriter.format(values, RECORD_2_LENGTHS));
}

/**
 * Taxpayer ID and address record
 */
private void createRecord3(ArrayList list) throws IOException {
  String taxpayersIDNumber = "";
  String taxpayersIDIndicator = "";
  String taxpayersAddress1 = "";
  String taxpayersAddress2 = "";
  // The taxpayer fields all come from the configuration and are identical for every non-empty
  // group.
  if (list.size() > 0) {
    taxpayersIDNumber = dptrConfig.getTaxpayerIDNumber();
    taxpayersIDIndicator = dptrConfig.getTaxpayerIDIndicator();
    taxpayersAddress1 = dptrConfig.getTaxpayerAddress1();
    taxpayersAddress2 = dptrConfig.getTaxpayerAddress2();
  }
  String values[] = new String[]{
      "3", //0
      taxpayersIDNumber, //1
      taxpayersIDIndicator, //2
      taxpayersAddress1, //3
      taxpayersAddress2, //4
      "" //5
  };
  fileWriter.write(fieldWriter.format(values, RECORD_3_LENGTHS));
}

/**
 * Program trade account, third address line and comments record
 */
private void createRecord4(ArrayList list) throws IOException {
  String pbsAccountNumber= "";
  String taxpayersAddress3 = "";
  String comments = "";

  if (list.size() > 0) {
    pbsAccountNumber = dptrConfig.getProgramTradeAccountNumber();
    taxpayersAddress3 = dptrConfig.getTaxpayerAddress3();
    comments = dptrConfig.getComments();
  }
  String values[] = new String[]{
      "4", //0
      pbsAccountNumber, //1
      taxpayersAddress3, //2
      comments, //3
      "" //4
  };
  fileWriter.write(fieldWriter.format(values, RECORD_4_LENGTHS));

}

private void createFooter() throws IOException {
  // Entry 1 is the number of baskets visited, counting baskets that had no executions. Entry 2 is
  // the number of non-empty groups, which is 0 when only the blank set was written.
  String values[] = new String[]{
      "9", //0
      Integer.toString(basketCounter), //1
      Integer.toString(uniqueRecordCounter), //2
      "" //3
  };
  fileWriter.write(fieldWriter.format(values, FOOTER_LENGTHS));
}

/**
 * The grouping key. Null parts become empty strings, so equals never meets a null, and the
 * exchange always holds "A" or "R". The hash is taken over the joined fields, so keys that are
 * equal always hash equally. The class is an inner class because it calls the writer's
 * getExchangeCode.
 */
private class GroupObject {
  private String taxID;
  private String waveID;
  private String side;
  private String exchange;
  private String orderType;

  public GroupObject(Execution ei) {
    super();
    // The tax ID is looked up in the connection's basket store by the execution's basket ID, not
    // in the collection being reported.
    taxID = ZConnection.getBasketStore().get(ei.getBasketID()).getTaxId();
    if (taxID == null) {
      taxID = "";
    }
    waveID = ei.getWaveID();
    if (waveID == null) {
      waveID = "";
    }
    side = ei.getSide();
    if (side == null) {
      side = "";
    }
    orderType = ei.OrdType;
    if (orderType == null) {
      orderType = "";
    }
    exchange = getExchangeCode(ei.getSymbolWithSuffix());
  }

  public int hashCode() {
    return (taxID + waveID + side + exchange + orderType).hashCode();
  }

  public boolean equals(Object ob) {
    if (!(ob instanceof GroupObject)) {
      return false;
    }
    GroupObject go = (GroupObject) ob;
    if (go.taxID.equals(taxID) &&
        go.waveID.equals(waveID) &&
        go.side.equals(side) &&
        go.exchange.equals(exchange) &&
        go.orderType.equals(orderType)
        ) {
      return true;
    }
    return false;
  }

  public String getExchange() {
    return exchange;
  }

  /**
   * The setters reject null so that the non-null rule the constructor sets up still holds for
   * equals and hashCode.
   */
  public void setExchange(String exchange) {
    if (exchange == null) {
      throw new NullPointerException("Null not allowed for exchange");
    }
    this.exchange = exchange;
  }

  public String getOrderType() {
    return orderType;
  }

  public void setOrderType(String orderType) {
    if (orderType == null) {
      throw new NullPointerException("Null not allowed for orderType");
    }
    this.orderType = orderType;
  }

  public String getSide() {
    return side;
  }

  public void setSide(String side) {
    if (side == null) {
      throw new NullPointerException("Null not allowed for side");
    }
    this.side = side;
  }

  public String getTaxID() {
    return taxID;
  }

  public void setTaxID(String taxID) {
    if (taxID == null) {
      throw new NullPointerException("Null not allowed for taxID");
    }
    this.taxID = taxID;
  }

  public String getWaveID() {
    return waveID;
  }

  public void setWaveID(String waveID) {
    if (waveID == null) {
      throw new NullPointerException("Null not allowed for waveID");
    }
    this.waveID = waveID;
  }
}

/**
 * @return "R" for OTC symbols, otherwise "A"
 */
private String getExchangeCode(String symbol) {
  String eCode = "A";
  if (ZOrder.isOTC(symbol)) {
    eCode = "R";
  }
  return eCode;
}

private String translateNYSEEntryMethod(Execution ei) {
  // Non-OTC symbols, which have exchange code "A", get entry method "D". OTC symbols get an empty
  // value.
  if ("A".equals(getExchangeCode(ei.getSymbolWithSuffix()))) {
    return "D";
  }
  else {
    return "";
  }
}

/**
 * @return "B", "S", "T" or "X" derived from the execution side, followed by
 * "E" or "L" when the basket's equity market action starts with that letter
 */
private static String getMarketAction(Execution ei, Basket basket) {
  // Any side other than "2", "4", "5" or "6", including null, counts as "B". For example, side "2"
  // with a basket action of "long" gives "SL".
  String side = "B";
  if ("2".equals(ei.getSide()) || "4".equals(ei.getSide())) {
    side = "S";
  }
  else if ("5".equals(ei.getSide())) {
    side = "T";
  }
  else if ("6".equals(ei.getSide())) {
    side = "X";
  }
  String strategy = basket.getEquityMarketAction();
  if (strategy != null) {
    strategy = strategy.toUpperCase();
    if (strategy.startsWith("E")) {
      side += "E";
    }
    else if (strategy.startsWith("L")) {
      side += "L";
    }
  }
  return side;
}

private static String translateOrderType(Execution ei) {
  // The side is checked before the order type. Side "4" with order type "2" gives "SLP", not
  // "LMT", and a type that does not match falls back to "MKT".
  String type = "MKT";
  if ("3".equals(ei.getSide())) {
    type = "BYM";
  }
  else if ("4".equals(ei.getSide())) {
    type = "SLP";
  }
  else if ("5".equals(ei.OrdType)) {
    type = "MOC";
  }
  else if ("2".equals(ei.OrdType) || "4".equals(ei.OrdType)) {
    type = "LMT";
  }
  else if ("B".equals(ei.OrdType)) {
    type = "LOC";
  }
  return type;
}

private void groupExecutions(BasketCollection baskets) {
  // The lock on the collection is held for the whole pass so that its key set is not changed while
  // it is iterated.
  synchronized (baskets) {
    Iterator bit = baskets.keySet().iterator();
    while (bit.hasNext()) {
      String id = (String) bit.next();
      Basket basket = null;
      try {
        basket = baskets.get(id);
        // Outbound tickets are loaded before they are read and flushed in the finally block, so
        // every basket that was loaded is flushed even when grouping throws partway through.
        basket.hydrateOutboundTickets();
        // The counter is advanced once for each basket, whether or not the basket has executions,
        // so its final value is the basket count used in the footer.
        basketCounters.put(basket.getID(), Integer.toString(basketCounter++));
        Vector tickets = basket.getTickets();
        for (int i = 0; i < tickets.size(); i++) {
          Ticket ti = (Ticket) tickets.get(i);
          Vector executions = ti.getAllValidExecutions();
          for (int ii = 0; ii < executions.size(); ii++) {
            Execution ei = (Execution) executions.get(ii);
            GroupObject go = new GroupObject(ei);
            ArrayList list = null;
            // Executions with equal keys from different tickets or baskets land in the same list,
            // in the order they were visited.
            if (groupMap.containsKey(go)) {
              list = (ArrayList) groupMap.get(go);
              list.add(ei);
            }
            else {
              list = new ArrayList();
              list.add(ei);
              groupMap.put(go, list);
            }
          }
        }
      }
      finally {
        // basket stays null only when the lookup itself threw. In that case there is nothing to
        // flush.
        if (basket != null) {
          basket.flushOutboundTickets();
        }
      }
    }
  }
}

}

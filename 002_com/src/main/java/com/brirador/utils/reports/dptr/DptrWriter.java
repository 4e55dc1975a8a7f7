/*
 * Builds a fixed-width program trading report file from the executions of a set of baskets. The
 * public writeReport entry points fill in the basket store and the database configuration when
 * they are null, then a fresh instance groups every valid execution by tax ID, wave, side,
 * exchange code and order type. Each group yields five records (types 0 to 4), with one header
 * before them and one footer after. The footer counts come from state filled in while grouping and
 * while building type 1 records, so the footer must be written last. Missing strategy and account
 * type values are asked for through modal dialogs while the report is written.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.base.Basket;
import com.brirador.base.Quant;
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * This class produces Data Trak DPTR program trading report files.
 * Reports can be generated for zero or more Baskets.
 */
public class DptrWriter {

	/**
	 * Map key for one execution group. Every field is non-null because nulls become empty strings,
	 * so equals and hashCode never fail. Two executions share a group only when all five strings
	 * match.
	 */
	private static class GroupObject {
		private String taxID;
		private String waveID;
		private String side;
		private String exchange;
		private String orderType;

		public GroupObject(Execution exec) {
			// The basket is looked up in the global basket store, not in the collection being
			// reported, and its tax ID becomes part of the key.
			Basket basket = ZConnection.getBasketStore().get(exec.getBasketID());
			taxID = basket.getTaxId();
			if (taxID == null)
				taxID = "";
			waveID = exec.getWaveID();
			if (waveID == null)
				waveID = "";

			side = exec.getSide();
			if (side == null)
				side = "";

			orderType = exec.OrdType;
			if (orderType == null)
				orderType = "";

			// Exchange is "R" for an OTC symbol and "A" otherwise, so it is never null.
			exchange = DptrWriter.getExchangeCode(exec.getSymbolWithSuffix());
		}

		/**
		 * Concatenates the five fields. Equal objects give equal strings and so equal hashes,
		 * which keeps this consistent with equals.
		 */
		public int hashCode() {
			String hashString = taxID + waveID + side + exchange + orderType;
			return hashString.hashCode();
		}

		public boolean equals(Object object) {
			if (!(object instanceof GroupObject)) {
				return false;
			}
			GroupObject groupObject = (GroupObject) object;
			if (groupObject.taxID.equals(this.taxID) && groupObject.waveID.equals(this.waveID)
					&& groupObject.side.equals(this.side) && groupObject.exchange.equals(this.exchange)
					&& groupObject.orderType.equals(this.orderType)) {
				return true;
			} else {
				return false;
			}
		}

		public String getExchange() {
			return exchange;
		}

		/**
		 * Each setter rejects null to keep the non-null rule that equals relies on.
		 */
		public void setExchange(String string) {
			if (string == null)
				throw new NullPointerException("Null not allowed for exchange");
			exchange = string;
		}

		public String getOrderType() {
			return orderType;
		}

		public void setOrderType(String string) {
			if (string == null)
				throw new NullPointerException("Null not allowed for orderType");
			orderType = string;
		}

		public String getSide() {
			return side;
		}

		public void setSide(String string) {
			if (string == null)
				throw new NullPointerException("Null not allowed for side");
			side = string;
		}

		public String getTaxID() {
			return taxID;
		}

		public void setTaxID(String string) {
			if (string == null)
				throw new NullPointerException("Null not allowed for taxID");
			taxID = string;
		}

		public String getWaveID() {
			return waveID;
		}

		public void setWaveID(String string) {
			if (string == null)
				throw new NullPointerException("Null not allowed for waveID");
			waveID = string;
		}
	}

	/**
	 * Field widths for each record type, one per value in the matching create method and in the
	 * same order. Record types 0 to 4 and the footer each add up to 80 characters.
	 */
	private static final int[] HEADER_LENGTHS = { 12, 4, 4, 2, 4, 1, 6, 1, 25, 20 };
	private static final int[] FOOTER_LENGTHS = { 1, 16, 16, 47 };
	private static final int[] RECORD_0_LENGTHS = { 1, 6, 4, 30, 4, 1, 34 };
	private static final int[] RECORD_1_LENGTHS = { 1, 6, 3, 2, 2, 9, 5, 11, 1, 2, 5, 2, 1, 1, 6, 6, 8, 4, 1, 4 };
	private static final int[] RECORD_2_LENGTHS = { 1, 1, 1, 4, 3, 6, 30, 34 };
	private static final int[] RECORD_3_LENGTHS = { 1, 9, 1, 30, 30, 9 };
	private static final int[] RECORD_4_LENGTHS = { 1, 18, 30, 30, 1 };

	/**
	 * SimpleDateFormat is not thread-safe, so every use goes through the synchronized helpers at
	 * the end of the class.
	 */
	private static final SimpleDateFormat DATEFORMAT_MMddyy = new SimpleDateFormat("MMddyy");
	private static final SimpleDateFormat DATEFORMAT_yyMMdd = new SimpleDateFormat("yyMMdd");
	static {
		// Both formats render dates in the EST zone from ReportUtil, whatever the JVM default zone
		// is.
		DATEFORMAT_MMddyy.setTimeZone(ReportUtil.getTimeZoneEST());
		DATEFORMAT_yyMMdd.setTimeZone(ReportUtil.getTimeZoneEST());
	}

	private final ReportUtil reportUtil;

	private FixedWidthWriter fixedWidthWriter;

	/**
	 * Control number handed out for each non-empty type 1 record; the footer writes it as the
	 * record count.
	 */
	private int uniqueRecordCounter;

	/**
	 * Number of baskets grouped. Each basket's value before the increment is stored in
	 * basketCounterMap, and the final total goes into the footer.
	 */
	private int basketCounter;

	/**
	 * Maps a basket ID to that basket's index as a string, e.g. the first basket grouped maps to
	 * "0" and the second to "1". It supplies the type 1 multi-record indicator.
	 */
	private HashMap basketCounterMap;

	/**
	 * A LinkedHashMap, so groups are written in the order their first execution was found.
	 */
	private HashMap groupMap;

	private DptrConfig dptrConfig;

	// keeps track of fields for which the user has chosen to use the same default for
	// any further empty fields
	private Map defaultsForMissingFields = new HashMap();

	/** @param dptrConfig the report configuration. */
	private DptrWriter(DptrConfig dptrConfig) {
		reportUtil = new ReportUtil();
		this.dptrConfig = dptrConfig;
		groupMap = new LinkedHashMap();
		basketCounterMap = new HashMap();
		uniqueRecordCounter = 0;
		basketCounter = 0;
		fixedWidthWriter = new FixedWidthWriter();
		// Each formatted record ends with the platform line separator.
		fixedWidthWriter.setRecordDelimeter(System.getProperty("line.separator"));
	}

	/**
	 * Depending on the given arguments, this method generates a report for any basket(s) that were passed in or
	 * if the basket array is not passed in, a report will be created for ALL baskets in the database. If no
	 * report configuration is passed in, it is loaded via {@link DptrConfig#loadFromDatabase()}.
	 * @param baskets Can be null if you want a report for all baskets in the database
	 * @param dptrConfig Can be null if you want to use the settings in the database
	 * @throws ReportingException
	 */
	public static void writeReport(Basket[] baskets, DptrConfig dptrConfig, File file)
			throws ReportingException, IOException {

		// A null array stays null so that the overload below reports on the whole basket store.
		BasketCollection basketColl = null;
		if (baskets != null)
			basketColl = new BasketCollection(baskets);
		writeReport(basketColl, dptrConfig, file);
	}

	/**
	 * Fills in defaults for null arguments, then writes with a new instance so the counters and
	 * group maps start empty for each report.
	 */
	public static void writeReport(BasketCollection basketColl, DptrConfig dptrConfig, File file)
	throws ReportingException, IOException {
		if (basketColl == null)
			basketColl = ZConnection.getBasketStore();
		if (dptrConfig == null) // load from database
			dptrConfig = DptrConfig.loadFromDatabase();
		if (dptrConfig == null) // nothing in the database or passed in
			throw new ReportingException("No configuration found for the report.");

		DptrWriter writer = new DptrWriter(dptrConfig);

		writer.write(file, basketColl);
	}

	/**
	 * Grouping runs first so that the groups exist. The method then writes the header, one
	 * five-record block per group, and finally the footer with the counts gathered along the way.
	 */
	private synchronized void write(File file, BasketCollection basketColl) throws IOException, ReportingException {
		Writer reportWriter = null;

		try {
			reportWriter = new BufferedWriter(new FileWriter(file));

			groupExecutions(basketColl);

			reportWriter.write(createHeader());

			// With no executions one block is still written from an empty list, so the file always
			// has record types 0 to 4. Type 0 then says "N" and most other fields are blank.
			if (groupMap.size() == 0) {
				reportWriter.write(createSubReports(new ArrayList()));
			} else {
				Iterator groupIterator = groupMap.keySet().iterator();
				while (groupIterator.hasNext()) {
					GroupObject groupObject = (GroupObject) groupIterator.next();
					ArrayList groupedExecList = (ArrayList) groupMap.get(groupObject);
					reportWriter.write(createSubReports(groupedExecList));
				}
			}
			reportWriter.write(createFooter());
			// Closing here lets a failed final flush reach the caller.
			reportWriter.close();
		} finally {
			// A close after an error is only logged. An exception from the body still propagates.
			try {
				if (reportWriter != null)
					reportWriter.close();
			} catch (IOException e) {
				Log.logException(4, e);
			}
		}
	}

	/**
	 * Header line built from fixed literals, the originator and sub-originator from the
	 * configuration, and today's EST date as MMddyy.
	 */
	private String createHeader() {
		String[] headerValues = {
			"HDR.S12347.E",
			"00.C",
			dptrConfig.getDatatrakOriginator(),
			".S",
			dptrConfig.getDatatrakSubOriginator(),
			"", // blank
			format_MMddyy(Calendar.getInstance(ReportUtil.getTimeZoneEST()).getTime()),
			"", // blank
			"NYSE PROGRAM TRADING",
			"" };// blank

		String record = fixedWidthWriter.format(headerValues, HEADER_LENGTHS);
		return record;
	}

	private String createFooter() {
		// Footer holds type "9", the basket count and the number of control numbers issued.
		String[] footerValues = { "9", Integer.toString(basketCounter), Integer.toString(uniqueRecordCounter), "" };

		String record = fixedWidthWriter.format(footerValues, FOOTER_LENGTHS);
		return record;
	}

	/**
	 * Record order 0 to 4 is fixed. Only type 1 changes shared state, through the control number
	 * counter.
	 */
	private String createSubReports(ArrayList groupedExecutions) throws ReportingException {
		StringBuffer sb = new StringBuffer();
		sb.append(createRecord0(groupedExecutions));
		sb.append(createRecord1(groupedExecutions));
		sb.append(createRecord2(groupedExecutions));
		sb.append(createRecord3(groupedExecutions));
		sb.append(createRecord4(groupedExecutions));

		return sb.toString();
	}

	private String createRecord0(ArrayList groupedExecutions) {
		// "Y" when the group has executions, "N" for the empty block.
		String progTrades = groupedExecutions.size() == 0 ? "N" : "Y";
		String[] fieldValues = {
			"0",
			format_yyMMdd(new Date()),
			dptrConfig.getClearingFirmNumber(),
			dptrConfig.getFirmName(),
			dptrConfig.getNyseID(),
			progTrades,
			""};

		String record = fixedWidthWriter.format(fieldValues, RECORD_0_LENGTHS);
		return record;
	}

	/**
	 * Sums shares and dollar value over the group and counts distinct symbols. For example, 100 at
	 * 10.5 and 50 at 20.0 in one symbol give 150 shares, 1 symbol and a dollar value of 2050. All
	 * other fields come from the first execution only.
	 */
	private String createRecord1(ArrayList groupedExecutions) throws ReportingException {

		double shares = 0.0;
		HashMap symbols = new HashMap();
		double dollarValue = 0.0;
		Execution execution;
		for (int i = 0; i < groupedExecutions.size(); i++) {
			execution = (Execution) groupedExecutions.get(i);
			shares += execution.getLastQuantity();
			// Only the keys matter here: the map counts each symbol once.
			symbols.put(execution.getSymbolWithSuffix(), "");
			dollarValue = dollarValue + (execution.getLastQuantity() * execution.LastPx);
		}

		String entryTime = "";
		String orderType = "";
		String progStrategy = "";
		String controlNum = "0";
		String multiRecordIndicator = "0";
		String marketAction = "";
		String acctType = "";

		// For an empty group the control number and multi-record indicator stay "0" and no counter
		// changes.
		if (groupedExecutions.size() > 0) {
			execution = (Execution) groupedExecutions.get(0);
			// The basket, wave and ticket are read from the global stores using the first
			// execution's IDs.
			Basket basket = ZConnection.getBasketStore().get(execution.getBasketID());
			Wave wave = basket.getWave(execution.getWaveID());
			Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);

			entryTime = reportUtil.fixToHHMMSS(ticket.getSendingTime());
			orderType = translateOrderType(execution);
			marketAction = getMarketAction(execution, basket);
			// Both calls can open a modal dialog. If no value is chosen they throw
			// ReportingException, which aborts the whole report.
			acctType = getProgramAccountType(wave, ticket);
			progStrategy = getProgramStrategy(basket, wave);
			// Post-increment, so the first non-empty group gets "0" and the second "1". The
			// counter ends at the number of non-empty groups.
			controlNum = Integer.toString(uniqueRecordCounter++);

			// This is the index that groupExecutions recorded for the execution's basket.
			multiRecordIndicator = (String) basketCounterMap.get(execution.getBasketID());
		}

		// The dollar value is rounded to the nearest whole number, e.g. 2050.4 becomes "2050".
		String[] fieldValues = {
			"1",
			entryTime,
			orderType,
			marketAction,
			"",
			Quant.getDisplayQuantityInString(shares),
			Integer.toString(symbols.size()),
			Long.toString(Math.round(dollarValue)),
			acctType,
			progStrategy,
			"",
			"",
			"",
			"",
			"",
			format_yyMMdd(new Date()),
			controlNum,
			multiRecordIndicator,
			"A",
			""};

		String record = fixedWidthWriter.format(fieldValues, RECORD_1_LENGTHS);
		return record;
	}

	/**
	 * Exchange code and entry method come from the first execution. The firm mnemonic and branch
	 * are filled in only when the entry method is "D", which happens for non-OTC symbols.
	 */
	private String createRecord2(ArrayList groupedExecutions) {

		String exchangeCode = "";
		String nyseEntryMethod = "";
		String branch = "";
		String mnemonic = "";
		String taxpayerName = "";

		if (groupedExecutions.size() > 0) {
			Execution execution = (Execution) groupedExecutions.get(0);
			exchangeCode = getExchangeCode(execution.getSymbolWithSuffix());
			nyseEntryMethod = translateNYSEEntryMethod(execution);

			if ("D".equals(nyseEntryMethod)) {
				mnemonic = dptrConfig.getFirmMnemonic();
				branch = dptrConfig.getBranch();
			}
			taxpayerName = dptrConfig.getTaxpayerName();
		}
		String[] fieldValues = { "2", exchangeCode, nyseEntryMethod, mnemonic, branch, "", taxpayerName, "" };

		String record = fixedWidthWriter.format(fieldValues, RECORD_2_LENGTHS);
		return record;
	}

	/**
	 * Taxpayer fields come from the configuration and are left blank for the empty block; record 4
	 * below follows the same rule.
	 */
	private String createRecord3(ArrayList groupedExecutions) {

		String taxID = "";
		String taxIDType = "";
		String taxAddress1 = "";
		String taxAddress2 = "";

		if (groupedExecutions.size() > 0) {
			taxID = dptrConfig.getTaxpayerIDNumber();
			taxIDType = dptrConfig.getTaxpayerIDIndicator();
			taxAddress1 = dptrConfig.getTaxpayerAddress1();
			taxAddress2 = dptrConfig.getTaxpayerAddress2();
		}

		String[] fieldValues = { "3", taxID, taxIDType, taxAddress1, taxAddress2, "" };

		String record = fixedWidthWriter.format(fieldValues, RECORD_3_LENGTHS);
		return record;
	}

	private String createRecord4(ArrayList groupedExecutions) {

		String acctNum = "";
		String taxAddress3 = "";
		String comments = "";

		if (groupedExecutions.size() > 0) {
			acctNum = dptrConfig.getProgramTradeAccountNumber();
			taxAddress3 = dptrConfig.getTaxpayerAddress3();
			comments = dptrConfig.getComments();
		}

		String[] fieldValues = { "4", acctNum, taxAddress3, comments, "" };

		String record = fixedWidthWriter.format(fieldValues, RECORD_4_LENGTHS);
		return record;
	}

	/**
	 * Answers are cached by the fields array itself, and arrays use identity equality in a
	 * HashMap. Only the same array object, such as a shared Fields constant, reuses a stored
	 * answer. An answer is stored only when the user ticks the checkbox, and later calls then skip
	 * the dialog, which otherwise blocks until closed.
	 */
	private String askUserForMissingField(String title, String message, String[][] fields, String defaultValue) {
		// check if user has chosen to use a default for fields of this type
		if (defaultsForMissingFields.containsKey(fields)) {
			return (String) defaultsForMissingFields.get(fields);
		} else {
			MissingFieldPanel missingFieldPanel = new MissingFieldPanel(message, fields, defaultValue);
			missingFieldPanel.showDialog(title);
			String value = missingFieldPanel.getValue();
			if (missingFieldPanel.useForEveryField())
				defaultsForMissingFields.put(fields, value);
			return value;
		}
	}

	/**
	 * The basket's own code is only the initial choice. The user is still prompted unless an
	 * answer is cached for this field list.
	 */
	private String getProgramStrategy(Basket basket, Wave wave) throws ReportingException {

		String progStrategy = basket.getProgramTradCode();

		// ask user to select a Program Trading Code
		progStrategy = askUserForMissingField("Select Program Trade Strategy",
				"Please select a trading strategy for wave \"" + wave.getID() + "\"",
				Fields.PROGRAMTRADINGCODE, progStrategy);
		// check if user opted not to choose one
		if (progStrategy == null || progStrategy.length() == 0)
			throw new ReportingException("Wave \"" + wave.getID() + "\" requires a Program Trading Code.");

		return progStrategy;
	}

	/**
	 * Same flow as getProgramStrategy, with the order's Rule80A value as the initial choice.
	 */
	private String getProgramAccountType(Wave wave, Ticket ticket) throws ReportingException {

		String acctType = ticket.getOrder().Rule80A;

		// ask user to select an Account Type
		acctType = askUserForMissingField("Select Program Trade Account Type",
				"Please select an account type for wave \"" + wave.getID() + "\"",
				Fields.RULE80A, acctType);
		// check if user opted not to choose one
		if (acctType == null || acctType.length() == 0)
			throw new ReportingException("Wave \"" + wave.getID() + "\" requires a Program Trade Account Type.");

		return acctType;
	}

	/**
	 * Locks the collection while iterating its keys. Each basket is hydrated before its tickets
	 * are read and flushed in finally, so it is flushed even when grouping it throws. Only each
	 * ticket's valid executions are grouped.
	 */
	private void groupExecutions(BasketCollection basketCollection) {
		synchronized (basketCollection) {
			Iterator basketIdIter = basketCollection.keySet().iterator();
			while (basketIdIter.hasNext()) {
				// get the basket, ticket, and execution data
				String basketID = (String) basketIdIter.next();
				Basket basket = null;

				try {
					basket = basketCollection.get(basketID);
					basket.hydrate();

					// The index is assigned before any execution is read, so baskets without
					// executions still count toward the footer.
					basketCounterMap.put(basket.getID(), Integer.toString(basketCounter++));

					Iterator ticketIter = basket.getTickets().iterator();

					while (ticketIter.hasNext()) {
						Ticket ticket = (Ticket) ticketIter.next();
						Iterator execIter = ticket.getAllValidExecutions().iterator();

						while (execIter.hasNext()) {
							Execution exec = (Execution) execIter.next();
							GroupObject groupObject = new GroupObject(exec);
							ArrayList execList;
							// A new group gets a fresh list. Later executions with an equal key
							// are appended in the order they are found.
							if (groupMap.containsKey(groupObject)) {
								execList = (ArrayList) groupMap.get(groupObject);
								execList.add(exec);
							} else {
								execList = new ArrayList();
								execList.add(exec);
								groupMap.put(groupObject, execList);
							}
						}
					}
				} finally {
					if (basket != null)
						basket.flush();
				}
			}
		}
	}

	/**
	 * Defaults to "A"; the result is "R" only when ZOrder.isOTC reports the symbol as OTC.
	 */
	private static String getExchangeCode(String symbol) {
		String exchange = "A";
		if (ZOrder.isOTC(symbol))
			exchange = "R";
		return exchange;
	}

	private String translateNYSEEntryMethod(Execution execution) {
		if ("A".equals(getExchangeCode(execution.getSymbolWithSuffix())))
			return "D";
		else
			return "";
	}

	/**
	 * The first letter comes from the execution's side: "2" or "4" gives "S", "5" gives "T", "6"
	 * gives "X", and anything else gives "B". A second letter comes from the basket's equity
	 * market action, ignoring case: a value starting with E adds "E" and one starting with L adds
	 * "L". For example, side "2" with "exit" gives "SE".
	 */
	private static String getMarketAction(Execution execution, Basket basket) {
		String value = "B";

		if ( "2".equals(execution.getSide()) ||  "4".equals(execution.getSide()) )
			value = "S";
		else if ("5".equals(execution.getSide()))
			value = "T";
		else if ("6".equals(execution.getSide()))
			value = "X";

		String action = basket.getEquityMarketAction();
		if (action != null) {
			action = action.toUpperCase();
			if (action.startsWith("E"))
				value += "E";
			else if (action.startsWith("L"))
				value += "L";
		}

		return value;
	}

	/**
	 * Side is checked before order type, so side "3" gives "BYM" whatever the order type. With
	 * side "1" and order type "5" the result is "MOC". Anything unmatched, including a null order
	 * type, gives "MKT".
	 */
	private static String translateOrderType(Execution execution) {
		if ("3".equals(execution.getSide()))
			return "BYM";
		else if ("4".equals(execution.getSide()))
			return "SLP";
		else if ("5".equals(execution.OrdType))
			return "MOC";
		else if ("2".equals(execution.OrdType) || "4".equals(execution.OrdType)) // Limit OR Stop Limit
			return "LMT";
		else if ("B".equals(execution.OrdType))
			return "LOC";
		return "MKT";
	}

	private static String format_MMddyy(Date date) {
		synchronized (DATEFORMAT_MMddyy) {
			return DATEFORMAT_MMddyy.format(date);
		}
	}

	private static String format_yyMMdd(Date date) {
		synchronized (DATEFORMAT_yyMMdd) {
			return DATEFORMAT_yyMMdd.format(date);
		}
	}
}

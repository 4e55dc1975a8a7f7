/*
 * Decides which orders may pass by checking each order's Rule80A code against an accepted set and
 * its symbol against a table of restriction codes. A timer refreshes that table every period,
 * first from the v_instrument database view and, if that fails, from restrict.txt under the root
 * directory. Each refresh builds a new table and swaps it into symLookup in one assignment. Phase
 * 1 collections and type 1 messages go through validateOrder, which first values every order, then
 * marks each order valid or invalid with a reason id and arguments. init starts the timer, whose
 * first run is one second later, so the table is empty until that run.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.jdbc.driver.OracleDriver;

public class DBRestrictValidator implements Validator {

	/**
	 * These ids match the Reason objects built in init; validateOrder passes an id to addInvalid
	 * with arguments that fill that reason's {0}, {1} and {2} placeholders.
	 */
	private final int RULE80A_REASON_ID = 1;
	private final int RESTRICT_REASON_ID = 2;
	private final int Over5PerCent_REASON_ID = 3;
	private final int RESTRICT_REASON_UNDER20_ID = 4;
	private final int Other_Symbol_Failed_REASON_ID = 5;
	private ValidatorResult.Reason RULE80A_REASON;
	private ValidatorResult.Reason RESTRICT_REASON;
	private ValidatorResult.Reason RESTRICT_REASON_UNDER20;
	private ValidatorResult.Reason Over5PerCent_REASON;
	private ValidatorResult.Reason Other_Symbol_Failed_REASON;
	private Timer timer = null;

	private final String className = "DBRestrictValidator";
	private final String VERSION = "DBRestrict-06-10-05";

	/**
	 * Only key presence matters; init fills it from ruleArr, and while it is empty every order
	 * fails the Rule80A check.
	 */
	Hashtable Rule80aTb = new Hashtable(); // Rule_80A exception to reg M
	String[] ruleArr = { "U", "Y", "A" };

	/**
	 * Never edited in place; each refresh replaces it, keyed by TICKER from the database or by the
	 * first token of a file line.
	 */
	Hashtable symLookup = new Hashtable();  // symbol -> restriction tag
	/**
	 * The most one symbol's value may be as a fraction of the basket strike value.
	 */
	double maxPercent = 0.05;
	/**
	 * 15 * 60000 = 900000 ms, so the table refreshes every 15 minutes.
	 */
	long period = 15 * 60000; // time in milliseconds
	
	Properties prop;
	Connection con = null;
	/**
	 * Static, so the Oracle driver is registered once per JVM, not once per validator.
	 */
	private static boolean driverRegistered = false;
	String root= PropertyFile.getInstance().getString("Root");
	String Sep = System.getProperty("file.separator");

	/**
	 * connectArina overwrites these from the properties file on every connect; the literals are
	 * only starting values.
	 */
	private String username = "<username>";
	private String password = "<password>";
	private String jdbcUrl = "jdbc:oracle:thin:@db-host.example:1522:ORCL";

	public void init() {
		Log.notice(className, "init", "Version of validator is: " + VERSION);
		RULE80A_REASON = new ValidatorResult.Reason(RULE80A_REASON_ID, "Rule80a invalid {0} {1}");
		RESTRICT_REASON = new ValidatorResult.Reason(
				RESTRICT_REASON_ID,
				"{0} is restricted at level {1} and Reg M exception doesn''t apply; wave {2} is blocked");
		RESTRICT_REASON_UNDER20 = new ValidatorResult.Reason(
				RESTRICT_REASON_UNDER20_ID,
				"{0} is restricted at level {1} and Reg M exception doesn''t apply; BasketCount= {2}");
		Over5PerCent_REASON = new ValidatorResult.Reason(
				Over5PerCent_REASON_ID,
				"Over 5% of Wave {0} price={1} total={2}");
		Other_Symbol_Failed_REASON = new ValidatorResult.Reason(
				Other_Symbol_Failed_REASON_ID,
				"Other Symbol Failed Validation");
		setTimer();
		for (int i = 0; i < ruleArr.length; i++)
			Rule80aTb.put(ruleArr[i], ruleArr[i]);
	}

	public void destroy() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * update the sym-lookup table every "period" of time
	 */
	public void setTimer() {
		// Cancelling the old timer keeps a second setTimer call from leaving two refresh threads
		// running.
		if (timer != null)
			timer.cancel();
		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					// The file is read only when the database load returns false; catching
					// Throwable matters because an exception escaping run would end the Timer
					// thread and stop all later refreshes.
					if (!createListFromDB()) {
						trace("DB restrict Failed ..... Will try using seq file");
						createList(root+Sep+"restrict.txt");	
					}else 
						trace("DB restrict read ok");
				} catch (Throwable e) {
					Log.error(className, "DbReader", e);
				}
			}

		}, 1000, period);
	}

	public ValidatorResult validate(Collection messages, short phase) {
		ValidatorResult vr = new ValidatorResult();

		// Only phase 1 is checked; every other phase returns all messages as valid.
		switch (phase) {
		case 1:
			return validateOrder(messages);
		default:
			vr.getValid().addAll(messages);
		return vr;
		}
	}

	public ValidatorResult validate(Message message) {
		ValidatorResult vr = new ValidatorResult();
		// A single type 1 order is wrapped in a Vector, so the basket total and per-symbol value
		// come from that one order.
		switch (message.getType()) {
		case 1: {
			ZOrder order = (ZOrder) message;
			Vector v = new Vector();
			v.add(message);
			return validateOrder(v);
		}
		default:{
			vr.addValid(message);
			return vr;
		}
		}
	}

	/*
	 * an order is invalid if its Rule80A is not an accepted exception, or if its
	 * symbol is restricted and the override conditions are not met
	 */
	private ValidatorResult validateOrder(Collection orders) {
		Vector v = new Vector();
		Hashtable wavePriceTb = new Hashtable();
		ValidatorResult result = new ValidatorResult();
		double strikeValue = 0;
		double thisOrderValue = 0;
		double basketValue = 0;
		Object ohashobj = null;
		Object v3 = null;
		BasketCollection baskets = ZConnection.getBasketStore();
		ZConnection.getTicketStore();
		String useBasket = "";
		Basket basket = null;
		int lineCount = 0;

		// First pass. A limit order of 100 at price 20 is worth 2000; any other of 100 with bid
		// 9.9 and ask 10.1 is worth 100 * 20.0 / 2 = 1000. For a repeated symbol, wavePriceTb
		// keeps the last order's value, not a sum.
		for (Object obj : orders) {
			ZOrder zo = (ZOrder) obj;
			// Limit order: price*qty, otherwise qty*mid price
			if (isLimit(zo)) {
				thisOrderValue = ((zo.OrderQty * zo.Price));
			} else {
				thisOrderValue = ((zo.OrderQty * (zo.BidPx + zo.AskPx) / 2.0));
			}
			basketValue = (basketValue + thisOrderValue);

			wavePriceTb.put(zo.Symbol, new Double(thisOrderValue)); // value per symbol

		}
		String ticketIDtmp= null;
		for (Object obj : orders) {
			ZOrder zo = (ZOrder) obj;
			// The basket is fetched from the first order only; its strike value and line count are
			// then used for every order in the collection.
			if (basket == null) {
				basket = baskets.get(zo.getBasketID());
				strikeValue = basket.getStrikeValue();
				trace("BasketTotal=" + strikeValue);

				// With DB_USEBASKET unset, "true" or "on" in any case, the count is the basket's
				// status symbols; any other value uses the number of orders passed in.
				useBasket = PropertyFile.getInstance().getString("DB_USEBASKET",
						"true");
				if (useBasket.equalsIgnoreCase("true")
						|| useBasket.equalsIgnoreCase("on")) {
					lineCount = basket.getStatusSymbols().size();
				} else {
					lineCount = orders.size();
				}
			} 

			String rule80A = zo.Rule80A;
			String waveID = zo.getWaveID();
			// A wave id shorter than two characters is replaced by a placeholder, which appears
			// only in the RESTRICT_REASON arguments.
			if (waveID == null || waveID.length() < 2)
				waveID = "<WaveID NA> ";

				// The Rule80A check comes first: a null, empty or unaccepted code rejects the
				// order even when its symbol is unrestricted.
				if (rule80A == null || rule80A.length() == 0 || Rule80aTb.get(rule80A)==null) {
					result.addInvalid(zo, RULE80A_REASON_ID, new Object[] { zo.Symbol,
					rule80A});
				} else {
					// No tag, or a code other than 1, 2, 5 or 7, means valid. Codes 5 and 7 are
					// always blocked. Codes 1 and 2 are blocked under 20 lines, otherwise checked
					// against the 5% limit.
					RestrictTag tag = (RestrictTag) symLookup.get(zo.Symbol);
					if (tag != null) {
						//Check for each symbol
						if (tag.isRestrict()) {

							if (tag.isOverRide()) {
								if (lineCount < 20) {
									result.addInvalid(zo, RESTRICT_REASON_UNDER20_ID, new Object[] { zo.Symbol,
									tag.restrict,new String(Integer.toString(lineCount))});
								} else {
									// Every symbol in orders was put in wavePriceTb by the first
									// pass. With strike 100000, t = 6000 gives 0.06 and is
									// invalid, while t = 5000 gives exactly 0.05, which is not
									// greater than the limit and passes.
									double t = (Double) wavePriceTb.get(zo.Symbol);
									if ((t / strikeValue) > maxPercent) {
										result.addInvalid(zo, Over5PerCent_REASON_ID, new Object[] { zo.Symbol,
										new String(Double.toString(t)),new String(Double.toString(basketValue))});
									} else {
										result.addValid(zo);
									}
								}
							} else {
								result.addInvalid(zo, RESTRICT_REASON_ID, new Object[] { zo.Symbol,
								tag.restrict,waveID });
							}
						} else {
							result.addValid(zo);

						}
					} else {
						result.addValid(zo);
					}

				}
	
		}
		return result;

	}

	/**
	 * An exact match on one of the five listed OrdType strings means the order is valued at its
	 * own price; any other type is valued at the bid/ask midpoint.
	 */
	private boolean isLimit(ZOrder zo) {
		// OrdType '2', 'B', '7', '4', 'I'
		if (zo.OrdType.equals("2") || zo.OrdType.equals("B")
				|| zo.OrdType.equals("7") || zo.OrdType.equals("4")
				|| zo.OrdType.equals("I"))
			return true;
		return false;
	}

	/**
	 * The same five-code test as isLimit, applied to an OrderReplace.
	 */
	private boolean isReplaceLimit(OrderReplace zo) {
		// OrdType '2', 'B', '7', '4', 'I'
		if (zo.OrdType.equals("2") || zo.OrdType.equals("B")
				|| zo.OrdType.equals("7") || zo.OrdType.equals("4")
				|| zo.OrdType.equals("I"))
			return true;
		return false;
	}

	public void setParams(Map params) throws Throwable {
		// no editable parameters
	}

	/**
	 * Returns null because there are no parameters to expose.
	 */
	public Map getParams() throws Throwable {
		// no editable parameters
		return null;
	}
	/**
	 * Shows a modal yes/no dialog with no parent window and returns the JOptionPane option chosen.
	 */
	private int showMessage(String str, String title) {

		return JOptionPane.showConfirmDialog(null, str, title,
				JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Each line splits on runs of semicolons, commas, colons or whitespace; token 0 is the symbol
	 * and token 1 is the code, and a later line for the same symbol overwrites an earlier one.
	 */
	final void createList(String fname) {
		int line = 0;
		Object ohashobj = null;
		Object v1 = null;
		String filename = "";
		Object v2 = null;
		Object v3 = null;
		Object ht2 = null;
		Hashtable symLookupTmp = new Hashtable();
		int count = 0;
		BufferedReader fread = null;
		try {
			String inline = "";
			String[] tokString;
			File fin = new java.io.File(fname);
			if (fin == null) {
				trace("File= " + fname + " not found  Bypass this round");
				return;
			}
			fread = new BufferedReader(new FileReader(fin));
			while ((inline = fread.readLine()) != null) {
				tokString = inline.split("[;,:\\s]+");
				String symbol = tokString[0];
				String restrict = tokString[1];
				symLookupTmp.put(symbol, new RestrictTag(symbol, restrict));
				count++;
			}
		} catch (Exception except) {
			except.printStackTrace();
			return;
		} finally {
			try {
				if (fread != null)
					fread.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The whole map is swapped at once, so validateOrder sees either the old table or the new
		// one. A file that can't be read to the end (missing, or a line without a code) keeps the
		// old table this round.
		symLookup = symLookupTmp;

		trace("Restrict Listed Updated count="+count);

	}
	/**
	 * Re-reads the properties path (DB_Arina, defaulting to root/db_Arina.properties) on every
	 * call, so edits take effect at the next refresh. Returns null if the properties can't be
	 * loaded or the connection fails.
	 */
	private Connection connectArina() {
		
		Connection conn = null;

		try {
			prop = new Properties();
			String dbProperty = PropertyFile.getInstance().getString("DB_Arina",root+Sep+"db_Arina.properties");
			FileInputStream in = new FileInputStream(dbProperty);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			
			jdbcUrl = prop.getProperty("jdbcUrl", "jdbc:oracle:thin:@db-host.example:1522:ORCL");
			username = prop.getProperty("username", "<username>");
			password = prop.getProperty("password", "<password>");
		} catch (Exception e) {
			e.printStackTrace();
			trace("Problems in DBProperty");
			return null;
		}
		
		try {

			if (!driverRegistered) {
				DriverManager.registerDriver(new OracleDriver());
				driverRegistered = true;
			}
			conn = DriverManager.getConnection(jdbcUrl, username, password);
		
			trace("Arina DB connected ...");

		} catch (Exception e) {
			trace("EXCEPTION: " + e);
		}
		return conn;
	
	}
	
	/**
	 * Opens a new connection per refresh and closes it in finally. Returns true only when the
	 * query has been read to the end; on any exception the current table stays in place.
	 */
	final boolean createListFromDB() {
		Statement stmt = null;
		ResultSet rs = null;
		Hashtable symLookupTmp = new Hashtable();

		try {
			con = connectArina();
			if (con == null)
				return false;
			stmt = con.createStatement();
			String queryString = "";
			queryString = "SELECT RIC,ISRESTRICTED,TICKER FROM v_instrument WHERE ISRESTRICTED IN ('1','2','5','7')";
			
			rs = stmt.executeQuery(queryString);
			while (rs.next()) {
				String symbol = rs.getString(1);
				String restrict = rs.getString(2);
				String ticker = rs.getString(3);
				// The tag is keyed and named by TICKER, and the RIC column is stored in the tag's
				// ticker field, in the order the constructor receives them.
				symLookupTmp.put(ticker, new RestrictTag(ticker, restrict, symbol));
			}
		} catch (Exception e) {
			trace("Exception in creating list " + e);
			return false;
		} finally {
			try {
				if (con == null)
					return false;
				trace("Closing Arina DB Connection...");
				if (stmt != null)
					stmt.close();
				con.close();
			} catch (SQLException e) {
				trace("Exception while closing Arina connection " + e);
			}
		}
		symLookup = symLookupTmp;
		trace("Restricted List Created from DB..");
		return true;
	}

	/**
	 * Frame [1] of a new Throwable is the caller, so each log line carries the calling class,
	 * method and source line.
	 */
	static void trace(String s) {
		Throwable t = new Throwable();
		StackTraceElement ste = t.getStackTrace()[1];
		Log.info(ste.getClassName(), ste.getMethodName() + "<" + ste.getLineNumber()+">", s);

	}

	/**
	 * Holds one symbol's restriction code; the two tests below read only restrict.
	 */
	class RestrictTag {
		public String symbol;
		public String restrict;
		public String ticker;

		public RestrictTag(String symbol, String restrict) {
			this.symbol = symbol;
			
			this.restrict = restrict;
			
		}
		
		public RestrictTag(String symbol, String restrict, String ticker) {
			this.symbol = symbol;
		    this.restrict = restrict;
			this.ticker = ticker;
			
		}
		/**
		 * Codes 1, 2, 5 and 7 count as restricted, the same set the database query selects.
		 */
		public boolean isRestrict() {
			if (restrict.equals("1") || restrict.equals("2") || restrict.equals("5") || restrict.equals("7")) {
				return true; // restricted
			}
			return false;
		}

		/**
		 * Only codes 1 and 2 allow the line-count and 5% override path in validateOrder.
		 */
		public boolean isOverRide() {
			if (restrict.equals("1") || restrict.equals("2"))
				return true;
			return false;
		}
	}
}

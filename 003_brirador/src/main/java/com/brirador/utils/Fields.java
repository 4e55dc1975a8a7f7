/*
 * Static helpers for a FIX-style order screen: code/display lookup tables, checks for ZOrder and
 * Execution messages, and conversions of prices, quantities, dates and sides between display and
 * wire forms. The two message validators run a fixed sequence of checks and throw an Exception
 * with a user-facing message at the first failure. They lean on small checks such as
 * validatePrice, validateQuantity, validateTableItem and validateDate. Most tables are String[][]
 * rows of {code, display}; getValue, getDisplay and validateTableItem scan them linearly, and
 * static blocks copy several into maps when the class loads. Tick rounding asks TickRuleFactory
 * for the tick size, and the price decimal count is read from PropertyFile once at class load.
 */
package com.brirador.utils;

import com.brirador.base.TickRuleFactory;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Choice;
import java.awt.List;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fields {

	/**
	 * Sentinel for format_double(double, int): any decimal count at or below it returns the price
	 * unchanged.
	 */
	public static final int NO_TRUNCATION = -1;

	/**
	 * Builds yyyyMMdd-HH:mm:ss from the calendar's own fields and time zone. Calendar.MONTH is
	 * zero-based, so month field 2 is written as 03.
	 */
	public static String formatTime(Calendar now)
	{
		// Each field after the year is padded to two digits by this default-locale formatter, e.g.
		// a minute of 7 becomes 07.
		NumberFormat nmft = NumberFormat.getInstance();
		nmft.setMinimumIntegerDigits(2);
		// The year is appended as a plain string, so the NumberFormat never adds grouping
		// separators to it.
		String ret = new StringBuffer()
				.append(""+now.get(Calendar.YEAR))
				.append(nmft.format(now.get(Calendar.MONTH)+1))
				.append(nmft.format(now.get(Calendar.DAY_OF_MONTH)))
				.append("-")
				.append(nmft.format(now.get(Calendar.HOUR_OF_DAY)))
				.append(":")
				.append(nmft.format(now.get(Calendar.MINUTE)))
				.append(":")
				.append(nmft.format(now.get(Calendar.SECOND)))
				.toString();

		return ret;
	}

	/**
	 * Checks an order field by field in a fixed order and throws an Exception naming the first
	 * failing field; returning normally means every check passed. Since validateTableItem accepts
	 * an empty code, fields that must be present are first tested for emptiness. A value of -1
	 * marks an unset MinQty, MaxFloor, Commission or PutOrCall and skips its check.
	 */
	public static void validateOrder( ZOrder order ) throws Exception
	{
		// Side is checked first, so a bad side is reported before any missing field.
		Fields.validateFixSide(order.Side);

		// HandlInst and OrdType must be non-empty here because the later validateTableItem calls
		// accept an empty string.
		if (order.HandlInst.equals(""))
		{
			throw new Exception("Handling Instructions are required.");
		}

		if (order.getSymbol().equals(""))
		{
			throw new Exception("A symbol is required.");
		}

		// validateQuantity rejects only negative quantities; zero passes this check.
		if (!Fields.validateQuantity(order.OrderQty))
		{
			throw new Exception("Order quantity must be between 0 and 1000000000");
		}

		if (order.OrdType.equals(""))
		{
			throw new Exception("Order Type is required!");
		}

		// Settlement types "6" (Future) and "8" (Sellers Option) require a FutSettDate, checked
		// with validateDate.
		if ( (order.SettlmntTyp.equals("6") || order.SettlmntTyp.equals("8") ) && (order.FutSettDate == null || order.FutSettDate.equals("") || !Fields.validateDate(order.FutSettDate)))
		{
			throw new Exception("FutSettDate is required for this type of Settlement!");
		}

		// Good Till Date (TimeInForce "6") needs an ExpireTime. Text starting with "/  /" counts
		// as blank, as it does in validateDateTime.
		if (order.TimeInForce.equals("6") && (order.ExpireTime == null || order.ExpireTime.equals("") || order.ExpireTime.startsWith("/  /")))
		{
			throw new Exception("Expire Time is a required field if you choose Time in Force to be Good Till Date!");
		}

		if (order.TargetCompID == null || order.TargetCompID.equals(""))
		{
			throw new Exception("Target Firm must be specified!");
		}

		if (order.SenderCompID == null || order.SenderCompID.equals(""))
		{
			throw new Exception("Source Firm must be specified!");
		}

		if (!Fields.validateTableItem(order.SettlmntTyp, Fields.SETTLMNTTYP))
		{
			throw new Exception("Invalid Settlement Type!");
		}

		if (!Fields.validateTableItem(order.HandlInst, Fields.HANDLINST))
		{
			throw new Exception("Invalid Handling Instruction!");
		}

		// ExecInst may hold several codes separated by whitespace, and each token must be an
		// EXECINST code, e.g. "1 G" passes while "1 H" fails on H. An empty ExecInst yields no
		// tokens and passes.
		StringTokenizer inst = new StringTokenizer(order.ExecInst);
		while (inst.hasMoreTokens())
		{
			if (!Fields.validateTableItem(inst.nextToken(), Fields.EXECINST))
				throw new Exception("Invalid Execution Instruction!");
		}

		// -1 means MinQty is unset, so only a set value is checked.
		if (order.MinQty != -1 && !Fields.validateQuantity(order.MinQty))
		{
			throw new Exception("Invalid Minimum Quantity!");
		}

		if (order.MaxFloor != -1 && !Fields.validateQuantity(order.MaxFloor))
		{
			throw new Exception("Invalid Maximum Floor Quantity!");
		}

		if (!Fields.validateTableItem(order.ProcessCode, Fields.PROCESSCODE))
		{
			throw new Exception("Invalid Processing Code!");
		}

		// validatePrice(double) accepts 0 through 99999999.9999, so a zero previous close passes.
		if (!Fields.validatePrice(order.PrevClosePx))
		{
			throw new Exception("Invalid Previous Closing Price!");
		}

		// LocateReqd is checked against the flat LOCATEREQD list ("Y" or "N"), and empty is
		// allowed.
		if (!Fields.validateListItem(order.LocateReqd, Fields.LOCATEREQD))
		{
			throw new Exception("Invalid Location Required!");
		}

		if (!Fields.validateTableItem(order.OrdType, Fields.ORDTYPE))
		{
			throw new Exception("Invalid Order Type!");
		}

		if (!Fields.validatePrice(order.Price))
		{
			throw new Exception("Invalid Price!");
		}

		// The stop price is checked only for Stop ("3") and Stop limit ("4") orders.
		if ( ("3".equals(order.OrdType)||"4".equals(order.OrdType)) && !Fields.validatePrice(order.StopPx) )
		{
			throw new Exception("Invalid Stop Price: "+order.StopPx);
		}

		if (!Fields.validateTableItem(order.TimeInForce, Fields.TIMEINFORCE))
		{
			throw new Exception("Invalid Time in Force!");
		}

		if (order.Commission != -1 && !Fields.validatePrice(order.Commission))
		{
			throw new Exception("Invalid Commission!");
		}

		if (!Fields.validateTableItem(order.CommType, Fields.COMMTYPE))
		{
			throw new Exception("Invalid Commission Type!");
		}

		if (!Fields.validateTableItem(order.Rule80A, Fields.RULE80A))
		{
			throw new Exception("Invalid value for Rule80A!");
		}

		// PutOrCall is a number and is turned into text to look up the PUT_OR_CALL codes "0" and
		// "1", so a value of 2 fails while -1 skips the check.
		if (order.PutOrCall != -1 && !Fields.validateTableItem(""+order.PutOrCall, Fields.PUT_OR_CALL))
		{
			throw new Exception("Invalid PutOrCall!");
		}

	}

	/**
	 * Checks an execution report in the same style as validateOrder: a fixed sequence of tests,
	 * each throwing an Exception with a user-facing message at the first failure.
	 */
	public static void validateExecution( Execution exec ) throws Exception
	{
		Fields.validateFixSide(exec.Side);

		if (exec.ExecTransType.equals(""))
		{
			throw new Exception("A Transaction Type must be selected.");
		}

		if (exec.OrdStatus.equals(""))
		{
			throw new Exception("Please identify the current status of the order.");
		}
		// Future ("6") and Sellers Option ("8") settlement need a FutSettDate that validateDate
		// accepts.
		if ((exec.SettlmntTyp.equals("6") || exec.SettlmntTyp.equals("8")) && (exec.FutSettDate == null || exec.FutSettDate.equals("") || !Fields.validateDate(exec.FutSettDate)))
		{
			throw new Exception("A Future Settle Date is required for this Settlment Type.");
		}

		if( exec.getSymbol().equals("") )
		{
			throw new Exception("Symbol is required.");
		}

		// Zero is rejected here and negatives by validateQuantity below, so OrderQty must be
		// positive.
		if(exec.OrderQty == 0)
		{
			throw new Exception("Order Qty is required.");
		}

		if( exec.TargetCompID.equals("") ) {
			throw new Exception("A Target Trader is required.");
		}
		if( !Fields.validateQuantity(exec.OrderQty) ) {
			throw new Exception("Invalid Order Qty");
		}

		if( !Fields.validateTableItem(exec.OrdType, Fields.ORDTYPE) )
		{
			throw new Exception("Invalid Order Type");
		}
		// A Pegged order needs at least one peg letter (L, R, M, P or O, the PEGINST codes)
		// somewhere in ExecInst. The search is by character, so "1 M" passes and "1 G" fails.
		if( exec.OrdType.equals("P") && (exec.ExecInst.indexOf('L')==-1 && exec.ExecInst.indexOf('R')==-1 &&
				exec.ExecInst.indexOf('M')==-1 && exec.ExecInst.indexOf('P')==-1 &&
				exec.ExecInst.indexOf('O')==-1) )
		{
			throw new Exception("Order Type:Pegged does not match Execution Instructions!");
		}

		if (!Fields.validatePrice(exec.Price))
		{
			throw new Exception("Invalid Price!");
		}

		// -1 marks an unset stop price, which skips the range check.
		if (exec.StopPx != -1 && !Fields.validatePrice(exec.StopPx))
		{
			throw new Exception("Invalid Stop Price!");
		}

		if (!Fields.validateTableItem(exec.TimeInForce, Fields.TIMEINFORCE))
		{
			throw new Exception("Invalid Time in Force!");
		}

		// validateDateTime accepts a blank ExpireTime, so only a set time that fails to parse or
		// lies in the past is rejected.
		if (!Fields.validateDateTime(exec.ExpireTime))
		{
			throw new Exception("Invalid Expiration Time!");
		}

		StringTokenizer inst = new StringTokenizer(exec.ExecInst);
		while (inst.hasMoreTokens())
		{
			if (!Fields.validateTableItem(inst.nextToken(), Fields.EXECINST))
				throw new Exception("Invalid Execution Instruction!");
		}

		if (!Fields.validateTableItem(exec.Rule80A, Fields.RULE80A))
		{
			throw new Exception("Invalid value for Rule80A!");
		}
		// Status reports (ExecTransType "3") skip the LastShares check.
		if( !exec.ExecTransType.equals("3") && !Fields.validateQuantity(exec.LastShares) ) {
			throw new Exception("Invalid Last Shares amount!");
		}

		// CumQty may exceed OrderQty only when exec.isCancel() is true.
		if( !exec.isCancel() && exec.CumQty>exec.OrderQty )
			throw new Exception("The total executed qty exceeds the Order Qty ("+exec.OrderQty+")" );

		if( !Fields.validatePrice(exec.LastPx) ) {
			throw new Exception("Invalid Last Price!");
		}

		// LastMkt is optional. When set it must be an EXDESTINATION code, e.g. "N" passes but
		// "AL", which is only in EXDESTINATION1, fails.
		if (!exec.LastMkt.equals("") && !Fields.validateTableItem(exec.LastMkt, Fields.EXDESTINATION)) {
			throw new Exception("Invalid Last Mkt!");
		}

		if (!Fields.validateTableItem(exec.LastCapacity, Fields.LASTCAPACITY)) {
			throw new Exception("Invalid Last Capacity!");
		}

		if (!Fields.validateQuantity(exec.CumQty)) {
			throw new Exception("Invalid Total Qty!");
		}

		if (!Fields.validatePrice(exec.AvgPx)) {
			throw new Exception("Invalid Avg. Price!");
		}

		if (!Fields.validateDate(exec.TradeDate)) {
			throw new Exception("Invalid Trade Date!");
		}

		if (!Fields.validatePrice(exec.Commission)) {
			throw new Exception("Invalid Commission!");
		}

		if (!Fields.validateTableItem(exec.CommType, Fields.COMMTYPE)) {
			throw new Exception("Invalid Commission Type!");
		}

	}

	/**
	 * Accepts 0 through 99999999.9999 inclusive; negatives and larger values fail.
	 */
	public static boolean validatePrice(double price)
	{
		if( price < 0.00D || price > 99999999.9999D)
			return false;

		return true;
	}

	/**
	 * As validatePrice(double), but with the sign setting: zero and negative prices (down to the
	 * negative of the same bound) pass only when allowZeroNegativePrice is set; otherwise the
	 * price must be above 0.
	 */
	public static boolean validatePrice(double price, boolean allowZeroNegativePrice)
	{
		// With the flag set, the range runs from -99999999.9999 to 99999999.9999, zero included.
		if (allowZeroNegativePrice)
			return price >= -99999999.9999D && price <= 99999999.9999D;
		return price > 0.00D && validatePrice(price);
	}

	/**
	 * Accepts a side whose code has a display in ALL_SIDES, except "b" (BuyToCover), which is
	 * rejected outright. Null and unknown codes throw with the side in the message. Because
	 * ALL_SIDES is used, "7" passes although it is not in SIDE.
	 */
	public static void validateFixSide(String side)
		throws Exception
	{
		if (side!=null && !"b".equals(side) && Fields.getSideDisplay(side).length()>0)
			return;

		throw new Exception("Side '"+side+"' is not a valid FIX side.");
	}

	/**
	 * An empty item always passes; otherwise it must equal an entry exactly, case included. The
	 * item must not be null, since equals is called on it.
	 */
	public static boolean validateListItem(String item, String[] list) {
		if (item.equals(""))
			return true;
		for (int i = 0; i < list.length; i++)
			if (list[i].equals(item))
				return true;
		return false;
	}

	/**
	 * Matches only column 0, the code, never the display. An empty item passes even for tables
	 * without an empty row, e.g. "" passes for ORDTYPE.
	 */
	public static boolean validateTableItem(String item, String[][] table) {
		if (item.equals(""))
			return true;
		for (int i = 0; i < table.length; i++) {
			if (table[i][0].equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Only negatives fail: there is no upper bound, and zero passes.
	 */
	public static boolean validateQuantity(long qty) {
		if (qty < 0)
			return false;
		return true;
	}

	/**
	 * Null, empty or "/  /"-prefixed text counts as no time and passes. Other text must parse as
	 * MM/dd/yy HH:mm:ss in the default time zone and be no earlier than the current moment.
	 * Parsing starts at index 0 and ignores trailing text, and the lenient default formatter rolls
	 * out-of-range fields over instead of failing.
	 */
	public static boolean validateDateTime(String date)
	{
		if (date == null || date.equals("") || date.startsWith("/  /"))
			return true;

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date newDate = formatter.parse(date, pos);
		Date today = new Date();
		if (newDate != null && (newDate.equals(today) || newDate.after(today)))
			return true;

		return false;
	}

	/**
	 * Same rule as validateDateTime with the MM/dd/yy pattern: blank or null passes, and anything
	 * else must parse and not be before the current moment.
	 */
	public static boolean validateDate(String date)
	{
		if (date == null || date.equals(""))
			return true;

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
		ParsePosition pos = new ParsePosition(0);
		Date newDate = formatter.parse(date, pos);
		Date today = new Date();
		if (newDate != null && (newDate.equals(today) || newDate.after(today)))
			return true;

		return false;
	}

	/**
	 * Finds the first hh:mm:ss group anywhere in the text and checks hours 0-23, minutes and
	 * seconds 0-59. find is used rather than matches, so surrounding text is allowed. For example
	 * "23:59:59" passes and "24:00:00" fails. Unlike the date checks, null or empty fails.
	 */
	public static boolean validateTime(String time)
	{
		if (time == null || time.equals(""))
			return false;

		Pattern thePattern = Pattern.compile("(\\s)*(\\d\\d):(\\d\\d):(\\d\\d)(\\s)*");
		Matcher theMatcher = thePattern.matcher(time);
		if (theMatcher.find())
		{
			try {
				int hours = Integer.parseInt(theMatcher.group(2));
				int mins = Integer.parseInt(theMatcher.group(3));
				int secs = Integer.parseInt(theMatcher.group(4));
				if(hours > 23 || hours < 0 || mins > 59 || mins < 0 || secs > 59 || secs < 0)
				{
					return false;
				}
				return true;
			} catch(Exception e) {
				return false;
			}
		}

		return false;
	}


	/**
	 * Adds each row's display (column 1) to the AWT Choice in table order. Codes are not shown, so
	 * a selection must be mapped back with getValue.
	 */
	public static void addChoiceItems(String[][] table, Choice choice) {
		for (int i = 0; i < table.length; i++) {
			choice.addItem(table[i][1]);
		}
	}

	/**
	 * Adds each row's display (column 1) to the AWT List in table order; map a selection back with
	 * getValue.
	 */
	public static void addListItems(String[][] table, List list) {
		for (int i = 0; i < table.length; i++) {
			list.add(table[i][1]);
		}
	}

	/**
	 * Flat arrays are added as they are, with no code/display split.
	 */
	public static void addChoiceItems(String[] table, Choice choice) {
		for (int i = 0; i < table.length; i++) {
			choice.addItem(table[i]);
		}
	}

	/**
	 * Flat arrays are added as they are, with no code/display split.
	 */
	public static void addListItems(String[] table, List list) {
		for (int i = 0; i < table.length; i++) {
			list.add(table[i]);
		}
	}

	/**
	 * Rounds half up via Math.round on the value scaled by 100, e.g. 2.456 becomes 245.6, rounds
	 * to 246 and gives 2.46.
	 */
	public static double format_double(double price)
	{
		// rounds to 2 decimals
		return Math.round(price * 100) / 100.0D;
	}

	/**
	 * Rounds by scaling with 10^nDecimals, e.g. 3.14159 with 3 gives round(3141.59) = 3142, then
	 * 3.142. Math.round rounds halves upward, so -2.5 at scale 1 becomes -2.
	 */
	public static double format_double(double price, int nDecimals)
	{
		if( nDecimals <= NO_TRUNCATION )
			return price;

		// number of decimals is variable
		double val = Math.pow(10, nDecimals);
		return Math.round(price * val) / val;
	}

	/**
	 * Read from PropertyFile once, when the class initializes, so later property changes do not
	 * affect formatPrice.
	 */
	private static final int numPriceDecimals = PropertyFile.getInstance().getLimitPriceDecimals();
	private static final int DEFAULT_DECIMALS = 6;
	/**
	 * If the configured count is NO_TRUNCATION or lower, prices pass through unrounded.
	 */
	public static double formatPrice(double price)
	{
		// uses numPriceDecimals to format the price
		return format_double(price,numPriceDecimals);
	}

	/**
	 * Six places, e.g. 1.23456789 becomes 1.234568.
	 */
	public static double formatPriceToDefaultDecimals(double price)
	{
		// uses DEFAULT_DECIMALS to format the price
		return format_double(price,DEFAULT_DECIMALS);
	}

	/**
	 * Rounds the price to the nearest tick of the symbol's tick size at that price, e.g. 20.013
	 * with a tick of 0.01 gives 20.01.
	 */
	public static double formatPriceToTicksize(double price, String symbol)
	{
		return roundToTick(price, symbol, RoundingMode.HALF_UP);
	}

	/**
	 * Rounds the price to a tick of the symbol's tick size, never to a worse price for the side:
	 * buys round down, sells round up (20.013 gives 20.01 to buy, 20.02 to sell). Other sides
	 * round to the nearest tick.
	 */
	public static double formatPriceToTickSizeBasedOnSide(double price, String symbol, String side)
	{
		if (isBuySide(side))
			return roundToTick(price, symbol, RoundingMode.FLOOR);
		if (isSellSide(side))
			return roundToTick(price, symbol, RoundingMode.CEILING);
		return formatPriceToTicksize(price, symbol);
	}

	/**
	 * Counts whole ticks in BigDecimal so the division is exact. For a price of 20.013 and a tick
	 * of 0.01, 20.013 / 0.01 = 2001.3; FLOOR gives 2001, CEILING 2002 and HALF_UP 2001, and
	 * multiplying back gives 20.01 or 20.02.
	 */
	private static double roundToTick(double price, String symbol, RoundingMode mode)
	{
		// The tick size may depend on the price as well as the symbol.
		double tickSize = TickRuleFactory.getTickRule().getTickSize(price, symbol);
		// A zero or negative tick leaves the price unrounded and so never reaches a division by
		// zero.
		if (tickSize <= 0)
			return price;
		// Double.toString keeps 0.01 as the decimal 0.01 rather than the exact binary expansion of
		// the double.
		BigDecimal tick = new BigDecimal(Double.toString(tickSize));
		// Scale 0 makes the quotient a whole number of ticks, rounded by the given mode.
		BigDecimal ticks = new BigDecimal(Double.toString(price)).divide(tick, 0, mode);
		return ticks.multiply(tick).doubleValue();
	}

	/**
	 * Parses the text, then rounds to two decimals as format_double(double) does. Unparsable text
	 * throws NumberFormatException, and null throws from Double.parseDouble.
	 */
	public static double format_double(String price)
		throws NumberFormatException
	{
		return (Math.round (Double.parseDouble(price) * 100) / 100.0d);
	}

	/**
	 * Boxes the two-decimal rounding of format_double(double).
	 */
	public static Double format_Double(double price)
	{
			return new Double (format_double(price));
	}

	/**
	 * Boxes the two-decimal rounding of the parsed text; parse errors propagate.
	 */
	public static Double format_Double(String price)
		throws NumberFormatException
	{
		return new Double (format_double(price));
	}

   /**
    * Formatting is left entirely to Quantity.asString.
    */
   public static String getQuantity(String Qty)
    {
        return new Quantity(Qty).asString();
    }
    public static String getQuantity(long Qty)
    {
        return new Quantity(Qty).asString();
    }
	/**
	 * Cuts the decimal text of the value to at most index digits after the point, without
	 * rounding. For example 3.14159 with 2 gives "3.14", 2.5 with 3 stays "2.5", and an index of 0
	 * keeps the point, as in "3.".
	 */
	public static String truncValue(double value, int index)
	{
		String temp = "0";
		try
		{
			temp = String.valueOf(value);
			if (temp.indexOf('.') != -1)
			{
				String sub = temp.substring(temp.indexOf('.') + 1);
				if (sub.length() > index)
				{
					temp = temp.substring(0, temp.indexOf('.') + index + 1);
				}
			}
		} catch (java.lang.NumberFormatException e) {
				e.printStackTrace();
				temp = "";
		}

		return temp;
	}

	/**
	 * Returns the display column (index 1) of each row as a new array in table order, the same
	 * result as getDisplayItems.
	 */
	public static String[] getListItems(String[][] list)
	{
		String[] tempArray = new String[list.length];
		for(int i=0; i< list.length; i++)
		{
				tempArray[i] = list[i][1];
		}
		return tempArray;
	}

    /**
     * One formatter in the default time zone, shared by every getCurrentTime call.
     */
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
    public static String getCurrentTime()
    {
			return timeFormatter.format( new Date() );
    }

    /**
     * Builds MM/dd/yyyy from the current local calendar, padding month and day to two digits by
     * hand. The year has four digits here, unlike the MM/dd/yy read by the validators.
     */
    public static String getCurrentDate()
    {
            String day, month, curr_time;
            Calendar cal = Calendar.getInstance();

             int mon = cal.get(Calendar.MONTH)+1;
             month = (mon<10)?"0"+mon:""+mon;

             day = (cal.get(Calendar.DAY_OF_MONTH)<10)?"0"+cal.get(Calendar.DAY_OF_MONTH): cal.get(Calendar.DAY_OF_MONTH)+"";

              curr_time = month +"/" + day +"/" + cal.get(Calendar.YEAR);

              return curr_time;
    }


	/**
	 * Returns the display column (index 1) of each row as a new array in table order.
	 */
	public static String[] getDisplayItems(String[][] list)
	{
		String[] items = new String[list.length];
		for (int i = 0; i < list.length; i++)
		{
			items[i] = list[i][1];
		}
		return items;
	}

   /**
    * Rearranges a FIX yyyyMMdd-HH:mm:ss string by position. Characters 2-3 are the two-digit year,
    * 4-5 the month and 6-7 the day, and everything from index 8 on, dash included, follows a
    * space, giving MM/dd/yy -HH:mm:ss. Non-empty input needs at least 8 characters.
    */
   public static String getDisplayTime(String time)
   {
	   if (time == null || time.length() == 0)
		  return "";

	   String yy = time.substring(2, 4);
	   String mm = time.substring(4, 6);
	   String dd = time.substring(6, 8);
	   String newtime = time.substring(8);
	   return
		  mm
		  + "/"
		  + dd
		  + "/"
		  + yy
		  + " "
		  + newtime;
   }

   /**
    * Returns everything after index 8, the HH:mm:ss part of a yyyyMMdd-HH:mm:ss string. The time
    * is only cut out, not converted, and non-empty input needs at least 9 characters.
    */
   public static String getGMTTime(String time)
   {

	   if (time == null || time.length() == 0)
		  return ""; //NULL STRING
		return time.substring(9);
   }

   /**
    * Reads yyMMdd, or yyyyMMdd when the text has 8 or more characters, and writes it back as
    * MM/dd/yy. Unparsable text gives "", and both steps share the formatter's time zone, so the
    * date does not shift.
    */
   public static String getDisplayDate(String date)
   {
	   if (date == null || date.length() == 0)
		  return "";
		String pattern = "yyMMdd";
		if(date.length() >= 8) {
			pattern = "yyyyMMdd";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
	   ParsePosition pos = new ParsePosition(0);
	   Date fixtime = formatter.parse(date, pos);
	   formatter.applyLocalizedPattern("MM/dd/yy");
	   return (fixtime == null) ? "" : formatter.format(fixtime);
   }

   /**
    * Treats an HH:mm:ss string as that time today in the default time zone and returns the same
    * instant as HH:mm:ss in GMT. For example, 09:30:00 in a zone five hours behind GMT gives
    * 14:30:00. Any failure, including null or unparsable text, is printed and yields "".
    */
   public static String getGMTFromLocalTime(String dateString)
   {
	   try
	   {
		  //FORMAT TIME FROM LOCAL TO GMT
		  SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		  GregorianCalendar timeOfDay = new GregorianCalendar();
		  // Parsing alone puts the time on the epoch day, so only its hour, minute and second are
		  // used below.
		  timeOfDay.setTime(dateFormat.parse(dateString));
		  //take current date
		  GregorianCalendar eventTime = new GregorianCalendar();
		  // Combining today's date with the parsed time makes the conversion use the GMT offset in
		  // force today, daylight saving included.
		  eventTime.set(
			 eventTime.get(Calendar.YEAR),
			 eventTime.get(Calendar.MONTH),
			 eventTime.get(Calendar.DATE),
			 timeOfDay.get(Calendar.HOUR_OF_DAY),
			 timeOfDay.get(Calendar.MINUTE),
			 timeOfDay.get(Calendar.SECOND));

		  // The same formatter parsed in the local zone and now formats in GMT; the switch must
		  // come after parsing.
		  dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		  dateString = dateFormat.format(eventTime.getTime());
	   } catch (Exception e) {
		  System.out.println(e);
		  dateString = "";
	   }
	   return dateString;
   }

   /**
    * Parses MM/dd/yyyy HH:mm:ss in the default time zone and hands the Date to
    * Dates.getFixFromDate. If parsing fails, the input is returned unchanged.
    */
   public static String getFIXGMTTime(String datetime)
   {
	   SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	   GregorianCalendar timeOfDay = null;

	   try
	   {
		  timeOfDay = new GregorianCalendar();
		  timeOfDay.setTime(dateFormat.parse(datetime));
		  return (Dates.getFixFromDate(timeOfDay.getTime()));

	   }
	   catch(Exception e)
	   {
		  return datetime;
	   }
   }

   /**
    * Sets the clock to 09:30:00 New York time on the current New York date and formats that
    * instant with Dates.getFixFromDate. Milliseconds keep their current value.
    */
   public static String getMarketOpen()
   {
	   Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
	   cal.set(Calendar.HOUR_OF_DAY, 9);
	   cal.set(Calendar.MINUTE, 30);
	   cal.set(Calendar.SECOND, 0);
	  return Dates.getFixFromDate(cal.getTime());
   }
   public static String getMarketClose()
   {
	  return Dates.getDefaultTimeForGoodTillDate();
   }

   public static String getLocalTimeFromGMT( String date )
   {
	  return ( Dates.getLocalTimeFromFix(date) );
   }
   public static String getGMT2LocalTime( String date )
   {
	  return ( Dates.getLocalDateTimeFromFix(date) );
   }

	/**
	 * Turns displayed price text into a double rounded to two decimals. Decimal and whole-number
	 * text is parsed directly, and "whole numerator/denominator" is evaluated, e.g. "12 3/8" gives
	 * (12*8 + 3) / 8 = 12.375, rounded to 12.38. Null or empty text, or a NumberFormatException
	 * while parsing, gives 0.0.
	 */
	public static double getDouble(String price)
	{
		if ((price == null) || (price.length() == 0))
			return 0.0D;

		double rv=0.0D;

		try
		{
			// Only text containing a '/' and no '.' is read as a fraction; everything else goes to
			// format_double as a plain number.
			if (price.indexOf('.') != -1)
				rv = Fields.format_double(price);
			else if (price.indexOf('/') == -1)
				rv = Fields.format_double(price);
			else if (price.indexOf('/') != -1) {
				// fractional price such as "12 3/8"
				String intStr = price.substring(0, price.indexOf(' '));
				String numerator = price.substring(price.indexOf(' ') + 1, price.indexOf('/'));
				String denominator = price.substring(price.indexOf('/') + 1);
				double denom = Double.parseDouble(denominator);
				// Converts the mixed number to a decimal: whole times denominator, plus numerator,
				// over denominator.
				rv = (Double.parseDouble(intStr) * denom + Double.parseDouble(numerator)) / denom;
				rv = Fields.format_double(rv);
			}
		}
		catch (NumberFormatException e)
		{
			rv=0.0D;
		}

		return rv;
	}

   /**
    * Converts MM/dd/yy HH:mm:ss text to yyyyMMdd-HH:mm:ss in the same time zone; unparsable text
    * gives "" instead of throwing.
    */
   public static String getFixTime(String time)
   {
	   if (time == null || time.length() == 0)
		  return ""; //NULL STRING
	   SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	   ParsePosition pos = new ParsePosition(0);
	   Date fixtime = formatter.parse(time, pos);
	   formatter.applyLocalizedPattern("yyyyMMdd-HH:mm:ss");
	   return (fixtime == null) ? "" : formatter.format(fixtime);
   }

   /**
    * Converts MM/dd/yy to yyyyMMdd. SimpleDateFormat places a two-digit year within 80 years
    * before and 20 years after the formatter's creation.
    */
   public static String getFixDate(String date)
   {
	   if (date == null || date.length() == 0)
		  return ""; //NULL STRING

	   SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
	   ParsePosition pos = new ParsePosition(0);
	   Date fixtime = formatter.parse(date, pos);
	   formatter.applyLocalizedPattern("yyyyMMdd");
	   return (fixtime == null) ? "" : formatter.format(fixtime);
   }

	/**
	 * Reverse lookup: returns the code of the first row whose display equals the trimmed item
	 * exactly. Null is treated as "", so a table with an empty row returns "" for it, and no match
	 * also returns "".
	 */
	public static String getValue(String[][] list, String item)
	{
		item = (item == null) ? "" : item.trim();

		for (int i = 0; i < list.length; i++)
		{
			if (list[i][1].equals(item))
				return list[i][0];
		}
		return "";
	}

	/**
	 * Like getValue, but the display comparison ignores case, e.g. "market" finds "1" in ORDTYPE.
	 */
	public static String getValueIgnoreCase(String[][] list, String item)
	{
		item = (item == null) ? "" : item.trim();

		for (int i = 0; i < list.length; i++)
		{
			if (list[i][1].equalsIgnoreCase(item))
				return list[i][0];
		}
		return "";
	}

	/**
	 * Forward lookup from code to display, first match wins. The code is trimmed and null becomes
	 * "", so "" comes back both for unknown codes and for the empty row of tables such as RULE80A.
	 */
	public static String getDisplay(String[][] list, String item)
	{
		item = (item == null) ? "" : item.trim();

		for (int i = 0; i < list.length; i++)
		{
			if (list[i][0].equals(item))
				return list[i][1];
		}
		return "";
	}

    /**
     * Unlike the table version, the key is neither trimmed nor mapped from null; a missing key
     * gives "".
     */
    public static String getDisplay(Map map,String item)
    {
        String val=(String)map.get(item);
        if(val==null) return  "";
        else return val;
    }

    /**
     * The inverse of getDisplay(Map, String): the code whose display is the item, or "" when none
     * is.
     */
    public static String getStorage(Map map, String display)
    {
        // Linear scan of the entries. With duplicate displays, the first in the map's iteration
        // order wins, and for a HashMap that order is unspecified.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(display))
                return (String) entry.getKey();
        }
        return "";
    }

    /**
     * The displays of the map, in its order.
     */
    public static java.util.List getDisplayList(Map map)
    {
        // For HashMap constants such as ORDSTATUS_MAP this order is not the table order;
        // OTS_RECIPIENT_TYPE_MAP keeps its row order.
        return new ArrayList(map.values());
    }

	/**
	 * Characters allowed in a ticker: ASCII letters, digits, and _ $ / ( + - . @ and space.
	 */
	static String ValidChars = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_$/(+-.@ ";

    /**
     * Column indexes of the code and the display in the String[][] tables.
     */
    public static final int VALUE   = 0;
    public static final int DISPLAY = 1;

    /**
     * Every character must appear in ValidChars; an empty symbol passes, and the symbol must not
     * be null.
     */
    public static boolean validateTicker(String symbol) {
		char[] c = symbol.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++)
		{
			if (ValidChars.indexOf(c[i]) == -1)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * When symbol formatting is enabled and the symbol is longer than two characters, every '/'
	 * after the first character becomes '.', so "ABC/D" gives "ABC.D" while a leading '/' stays.
	 * The setting is read from PropertyFile on each call.
	 */
	public static String formatTicker(String symbol)
	{
		if (symbol == null)
			return "";
		if (PropertyFile.getInstance().isSymbolFormattingEnabled() && symbol.length() > 2)
			return symbol.charAt(0) + symbol.substring(1).replace('/','.');
		else
			return symbol;
	}

    /**
     * Codes missing from ORDSTATUS, including null and "", display as "Unacknowledged".
     */
    public static String getOrderStatusDisplay(String value)
    {
      String status = getDisplay(ORDSTATUS,value);
      return (status.length()==0) ? status="Unacknowledged" : status;
    }

	/**
	 * Settlement types; both validators require a FutSettDate for "6" and "8".
	 */
	public static final String[][] SETTLMNTTYP = {
		{ "0", "Regular" },
		{ "1", "Cash" },
		{ "2", "Next Day" },
		{ "3", "T+2" },
		{ "4", "T+3" },
		{ "5", "T+4" },
		{ "6", "Future" },
		{ "7", "When Issued" },
		{ "8", "Sellers Option" },
		{ "9", "T+5" }
	};

	public static final String[][] HANDLINST = {
		{ "1", "Auto order,private" },
		{ "2", "Auto order,public" },
		{ "3", "Best Execution" }
	};

	/**
	 * The empty first row lets a blank display entry map back to "" through getValue.
	 */
	public static final String[][] EXECINST = {
		{ "", "" },
		{ "1", "Not held" },
		{ "2", "Work" },
		{ "3", "Go along" },
		{ "4", "Over the day" },
		{ "5", "Held" },
		{ "6", "Participate don't initiate" },
		{ "7", "Strict scale" },
		{ "8", "Try to scale" },
		{ "9", "Stay on bidside" },
		{ "0", "Stay on offerside" },
		{ "A", "No cross" },
		{ "B", "OK to cross" },
		{ "C", "Call first" },
		{ "D", "Percent of volume" },
		{ "E", "Do not increase - DNI" },
		{ "F", "Do not reduce" },
		{ "G", "All or none" },
		{ "I", "Institutions only" },
		{ "L", "Last peg (last sale)" },
		{ "M", "Mid-price peg" },
		{ "N", "Non-negotiable" },
		{ "O", "Opening peg" },
		{ "P", "Market peg" },
		{ "R", "Primary peg" },
		{ "S", "Suspend" }
	};

	/**
	 * Display strings of the form "code-display", e.g. "1-Not held", with two spaces for the empty
	 * row. EXECINST itself is left unchanged, unlike the tables passed to buildFieldsArray.
	 */
	public static final String[] EXECINST_DISPLAY = buildDisplayArray(EXECINST);

	/**
	 * The peg codes of EXECINST; validateExecution requires one of these letters in ExecInst for
	 * Pegged orders.
	 */
	public static final String[][] PEGINST = {
		{ "L", "Last peg (last sale)" },
		{ "M", "Mid-price peg" },
		{ "O", "Opening peg" },
		{ "P", "Market peg" },
		{ "R", "Primary peg" }
	};

	/**
	 * What a pegged order is pegged to; the codes are the ZOrder.PEG_TYPE values (see
	 * getPegSelectionIndex).
	 */
	public static final String[][] PEG_TYPE = {
		{ String.valueOf(ZOrder.PEG_TYPE.BID), "Bid" },
		{ String.valueOf(ZOrder.PEG_TYPE.ASK), "Ask" },
		{ String.valueOf(ZOrder.PEG_TYPE.MID_MKT), "Mid Mkt" },
		{ String.valueOf(ZOrder.PEG_TYPE.PRIMARY), "Primary" }
	};

	/**
	 * The ZOrder.PEG_TYPE value of a PEG_TYPE code, or -1 (no peg type) for an empty or unknown
	 * code.
	 */
	public static int getPegSelectionIndex(String pegType)
	{
		// Integer.parseInt is reached only for a code that matched a row; null and unknown codes
		// fall through to -1.
		for (int i = 0; i < PEG_TYPE.length; i++)
		{
			if (PEG_TYPE[i][0].equals(pegType))
				return Integer.parseInt(pegType);
		}
		return -1;
	}


    /**
     * A flat, case-sensitive list of destination codes ("b" and "B" are separate entries). It is
     * wider than EXDESTINATION, which validateExecution uses for LastMkt.
     */
    public static final String[] EXDESTINATION1 = {
        "0", "4", "A", "AL", "AM", "AS", "AX", "b", "B", "BC", "BD", "BE", "BH", "BK", "BL",
        "BM", "BN", "BO", "BR", "BS", "C", "CM", "CO", "d", "D", "E", "F", "FL", "FU", "G"
        , "GE", "H", "HA", "HE", "HI", "HK", "I", "IB", "IS", "J", "JK", "K", "KA"
        , "KL", "KS", "KY", "L", "LA", "LG", "LI", "LU", "LY", "M", "MA", "MC", "MI"
        , "MS", "MT", "MU", "MW", "MX", "N", "NA", "NC", "NG", "NI", "NR", "NT", "NZ", "O"
        , "o", "OB", "OI", "OL", "OM", "OS", "p", "P", "PA", "PH", "PL", "Q", "RO", "SA", "SG"
        , "SI", "SP", "SS", "ST", "SZ", "T", "TA", "TH", "TN", "TO", "TR", "TU", "TW", "V", "VE"
        , "VI", "W", "X", "Z", "ZI", "ISLD", "ARCA", "INST", "DOT"
    };

    /**
     * Each display starts with its code and a dash, and getValue maps a chosen display back to the
     * bare code.
     */
    public static final String[][] EXDESTINATION = {
        { "A", "A-American Stock Exchange" },
        { "B", "B-Boston Stock Exchange" },
        { "W", "W-Chicago Board Options Exchange" },
        { "C", "C-Cincinnati Stock Exchange" },
        { "MW", "MW-Midwest Stock Exchange" },
        { "O", "O-Nasdaq" },
        { "OB", "OB-Nasdaq Dealers Bulletin Board" },
        { "OI", "OI-Nasdaq Dealers International" },
        { "N", "N-New York Stock Exchange" },
        { "P", "P-Pacific Stock Exchange" },
        { "PH", "PH-Philadelphia Stock Exchange" },
        { "X", "X-Philadelphia Stock Exchange Options" },
        { "TH", "TH-Third Market" },
        { "1", "1-American Stock Exchange Options" },
        { "2", "2-Chicago Mercantile Exchange" },
        { "7", "7-New York Stock Exchange Options" },
        { "10", "10-NYSE BBSS" },
        { "8", "8-Pacific Stock Exchange Options" },
        { "4", "4-POSIT" }
    };

	public static final String[][] PROCESSCODE = {
		{ "0", "regular" },
		{ "1", "soft dollar" },
		{ "2", "step-in" },
		{ "3", "step-out" },
		{ "4", "soft-dollar step-in" },
		{ "5", "soft-dollar step-out" },
		{ "6", "plan sponsor " }
	};

	public static final String[][] IDSOURCE = {
		{ "1", "CUSIP" },
		{ "2", "SEDOL" },
		{ "3", "QUIK" },
		{ "4", "ISIN number" },
		{ "5", "RIC code" }
	};

	/**
	 * A flat list checked with validateListItem, not validateTableItem.
	 */
	public static final String[] LOCATEREQD = { "Y", "N" };

	/**
	 * validateOrder checks StopPx for "3" and "4", and validateExecution ties "P" to peg letters
	 * in ExecInst.
	 */
	public static final String[][] ORDTYPE = {
		{ "1", "Market" },
		{ "2", "Limit" },
		{ "3", "Stop" },
		{ "4", "Stop limit" },
		{ "5", "Market on Close" },
		{ "7", "Limit or better" },
		{ "B", "Limit on close" },
		{ "P", "Pegged" },
		{ "I", "Funari" }
	};

	/**
	 * "6" (Good Till Date) makes ExpireTime required in validateOrder.
	 */
	public static final String[][] TIMEINFORCE = {
		{ "0", "Day" },
		{ "1", "Good Till Cancel" },
		{ "2", "At the Opening" },
		{ "3", "Immediate or Cancel" },
		{ "4", "Fill or Kill" },
		{ "5", "Good Till Crossing" },
		{ "6", "Good Till Date" }
	};

	public static final String[][] COMMTYPE = {
		{ "1", "per share" },
		{ "2", "percentage" },
		{ "3", "absolute" }
	};

	/**
	 * The empty first row offers a blank choice that getValue maps back to "".
	 */
	public static final String[][] RULE80A = {
		{ "", ""},
		{ "D", "D-Member Firm - Index Arbitrage"},
		{ "C", "C-Member Firm - Other Activity"},
		{ "J", "J-Individual - Index Arbitrage"},
		{ "K", "K-Individual - Other Activity"},
		{ "U", "U-Other Agency - Index Arbitrage"},
		{ "Y", "Y-Other Agency - Other Activity"},
		{ "M", "M-Other Member - Index Arbitrage"},
		{ "N", "N-Other Member - Other Activity"},
		{ "A", "A-Agency single order"},
		{ "I", "I-Individual Investor, single order"},
		{ "P", "P-Principal"},
		{ "W", "W-All other orders as agent for other member"},
		{ "Q", "Q-Member's Error Account"},
	};

	public static final String[] FOREXREQ = { "Y", "N" };


   /**
    * getOrderStatusDisplay falls back to "Unacknowledged" for codes not listed here.
    */
   public static final String[][] ORDSTATUS =
	   {
	   { "0", "New" },
	   { "1", "Partially filled" },
	   { "2", "Filled" },
	   { "3", "Done for day" },
	   { "4", "Cancelled" },
	   { "5", "Replaced" },
	   { "6", "Pending C/R" },
	   { "7", "Stopped" },
	   { "8", "Rejected" },
	   { "9", "Suspended" },
	   { "A", "Pending New" },
	   { "B", "Calculated" },
	   { "C", "Expired" },
	   { "D", "Accepted for bidding" },
	   { "E", "Pending replace" }
   };


   /**
    * The same codes as ORDSTATUS, except that "D" reads "Restated" here instead of "Accepted for
    * bidding".
    */
   public static final String[][] EXECTYPE =
   {
   { "0", "New" },
   { "1", "Partially filled" },
   { "2", "Filled" },
   { "3", "Done for day" },
   { "4", "Cancelled" },
   { "5", "Replaced" },
   { "6", "Pending C/R" },
   { "7", "Stopped" },
   { "8", "Rejected" },
   { "9", "Suspended" },
   { "A", "Pending New" },
   { "B", "Calculated" },
   { "C", "Expired" },
   { "D", "Restated" },
   { "E", "Pending replace" }
   };
	
	/**
	 * Filled from ORDSTATUS by the static block below, which runs after ORDSTATUS exists because
	 * static initializers run in textual order.
	 */
	public static final Map ORDSTATUS_MAP = new HashMap();
	static {
		int LEN = ORDSTATUS.length;
		for ( int i=0; i < LEN; i++ ) {
			ORDSTATUS_MAP.put(ORDSTATUS[i][0], ORDSTATUS[i][1]);
		}
	}

	public static final String[][] EXECTRANSTYPE =
	{
		{ "0", "New" },
		{ "1", "Cancel" },
		{ "2", "Correct" },
		{ "3", "Status" }
	};

	public static final String[][] ORDREJREASON =
	{
		{ "0", "Broker option" },
		{ "1", "Unknown symbol" },
		{ "2", "Exchange closed" },
		{ "3", "Order exceeds limit" },
		{ "4", "Too late to enter" }
	};

	/**
	 * Sides offered for entry. SIDE_MAP is built from this table, while validateFixSide and
	 * getSideDisplay use the larger ALL_SIDES.
	 */
	public static final String[][] SIDE =
	{
		{ "1", "Buy" },
		{ "2", "Sell" },
		{ "3", "B-" },
		{ "4", "S+" },
		{ "5", "SS" },
		{ "6", "SS E" },
		{ "b", "BuyToCover"}
	};

	/**
	 * SIDE plus codes "7", "8" and "9", so getSideDisplay and validateFixSide also accept those.
	 */
	public static final String[][] ALL_SIDES =
	{
		{ "1", "Buy" },
		{ "2", "Sell" },
		{ "3", "B-" },
		{ "4", "S+" },
		{ "5", "SS" },
		{ "6", "SS E" },
		{ "b", "BuyToCover" },
		{ "7", "??" },
		{ "8", "X" },
		{ "9", "XS"}

	};
	/**
	 * Built from SIDE only, so codes "7" to "9" have no entry here.
	 */
	public static final Map SIDE_MAP = new HashMap();
	static {
		int LEN = SIDE.length;
		for ( int i=0; i < LEN; i++ ) {
			SIDE_MAP.put(SIDE[i][0], SIDE[i][1]);
		}
	}

	/**
	 * A shorter side list in this display order: Buy, BuyToCover, Sell, SS.
	 */
	public static final String[][] SIDE1 =
	{
		{ "1", "Buy" },
		{ "b", "BuyToCover"},
		{ "2", "Sell" },
		{ "5", "SS" }
	};



	public static final String[][] LASTCAPACITY =
			{
			 { "1", "Agent" },
			 { "2", "Cross as agent" },
			 { "3", "Cross as principal" },
			 { "4", "Principal" }
			};

	public static final String[][] MISCFEETYPE =
			{
			 { "1", "Regulatory" },
			 { "2", "Tax" },
			 { "3", "Local Commission" },
			 { "4", "Exchange Fees" },
			 { "5", "Stamp" },
			 { "6", "Levy" },
			 { "7", "Other" }
			};

	public static final String[][] SECTYPE =
			{
			 { "STK", "STOCK" },
			 { "OPT", "OPTION" },
			 { "FUT", "FUTURE" }
			};

	public static final String[] CURRENCY =
		{ "USD",
		  "JPY",
		  "SWF",
		  "AUD",
		  "SF",
		  "DEM",
		  "GPB",
		  "CD",
		  "DM",
		  "Ff",
		};

	public static final String[][] BASKETTYPE =
			{
			 { "1", "Tradable Basket" },
			 { "2", "Index" },
			 { "3", "Non-Trad Basket" },
			 { "4", "Position" }
			};

	public static final String[][] OATS_DEST_CODES =
	{
			{"M", "Member"},
			{"E", "ECN"},
			{"N", "Non-member"},
			{"L", "SelectNet"},
			{"P", "Primex"},
			{"U", "SuperMontage"},
			{"X", "Exchange"}
	};

	/**
	 * Recipient types of the NYSE OTS report, by the codes of OATS_DEST_CODES; the map keeps
	 * this order for the report's type list.
	 */
	public static final String[][] OTS_RECIPIENT_TYPE =
	{
			{"M", "Member"},
			{"N", "Non-member"},
			{"E", "ECN"},
			{"X", "Exchange"}
	};

	/**
	 * A LinkedHashMap keeps the OTS_RECIPIENT_TYPE row order for getDisplayList and getStorage.
	 */
	public static final Map OTS_RECIPIENT_TYPE_MAP = new LinkedHashMap();
	static {
		int LEN = OTS_RECIPIENT_TYPE.length;
		for ( int i=0; i < LEN; i++ ) {
			OTS_RECIPIENT_TYPE_MAP.put(OTS_RECIPIENT_TYPE[i][0], OTS_RECIPIENT_TYPE[i][1]);
		}
	}

   public static final String[][] PRICE_TYPE =
	{
	  { "18", "Bid" },
	  { "19", "Ask" },
	  { "20", "Last" },
	  { "21", "Mid-Market" },
	  { "22", "Prior Close" },
	  { "23", "Strike" },
	  { "26", "User Price" }
	};

   /**
    * validateOrder looks up the text form of the numeric PutOrCall here; -1 skips the check.
    */
   public static final String[][] PUT_OR_CALL =
	{
	   { "", ""},
	   { "0", "Put" },
	   { "1", "Call" }
	};

	/**
	 * PositionEffect (FIX 77, held in OpenClose).
	 */
	public static final String[][] POSITION_EFFECT =
	{
	   { "O", "Open" },
	   { "C", "Close" }
	};

	/**
	 * buildFieldsArray rewrites each non-empty display in place to "code-display", e.g.
	 * "8-Exchange Symbol". getDisplay therefore returns the prefixed text, and getValue must be
	 * given it.
	 */
	public static final String[][] ID_SOURCE = buildFieldsArray(new String[][]
	{
   { "", ""},
   { "1", "CUSIP" },
   { "2", "SEDOL" },
   { "3", "QUIK" },
   { "4", "ISIN number" },
   { "5", "RIC Code" },
   { "6", "ISO Currency Code" },
   { "7", "ISO Country Code" },
   { "8", "Exchange Symbol" },
   { "9", "CTA Symbol" }
	});

   /**
    * Prefixed by buildFieldsArray, e.g. "A-All Or None"; the empty row stays blank.
    */
   public static final String[][] IOI_QUALIFIER = buildFieldsArray(new String[][]
	{
   { "", "" },
   { "A", "All Or None" },
   { "C", "At The Close" },
   { "I", "In Touch With" },
   { "L", "Limit" },
   { "M", "More Behind" },
   { "O", "At The Open" },
   { "P", "Taking A Position" },
   { "Q", "At The Market" },
   { "R", "Ready To Trade" },
   { "S", "Portfolio Show-N" },
   { "T", "Through The Day" },
   { "V", "Versus" },
   { "W", "Working Away" },
   { "X", "Crossing Opportunity" },
   { "Y", "At The Midpoint" },
   { "Z", "Pre-Open" }
		});

   public static final String[][] IOI_TRANS_TYPE =
	{
   { "N", "New" },
   { "C", "Cancel" },
   { "R", "Replace" }
	};

   public static final String[][] IOI_QUANTITY =
	{
   { "S", "Small" },
   { "M", "Medium" },
   { "L", "Large" }
	};

   /**
    * The empty first row allows no flag to be chosen.
    */
   public static final String[][] IOI_NATURAL_FLAG =
	{
   { "", ""},
   { "Y", "Natural" },
   { "N", "Not Natural" }
	};

   public static final String[][] IOI_QUALITY_INDICATION =
	{
   { "", ""},
   { "L", "Low" },
   { "M", "Medium" },
   { "H", "High" }
	};

	/**
	 * Prefixed by buildFieldsArray, e.g. "2-Five Year".
	 */
	public static final String[][] IOI_BENCHMARK = buildFieldsArray(new String[][]
	{
   { "", ""},
   { "1", "Curve" },
   { "2", "Five Year" },
   { "3", "Old 5" },
   { "4", "Ten Year" },
   { "5", "Old Ten" },
   { "6", "Thirty Year" },
   { "7", "Old Thirty" },
   { "8", "Three Mo Libor" },
   { "9", "Six Mo Libor" }
	});

   public static final String[][] ROUTING_TYPE =
	{
   { "", ""},
   { "1", "Target Firm" },
   { "2", "Target List" },
   { "3", "Block Firm" },
   { "4", "Block List" }
	};

	public static final String[][] IOI_SIDE =
	{
	{ "1", "Buy" },
	{ "2", "Sell" },
	{ "7", "Undisclosed" },
	};

	/**
	 * Prefixed by buildFieldsArray; getSecurityTypeDisplay strips the prefix again.
	 */
	public static final String[][] IOI_SECURITY_TYPE = buildFieldsArray(new String[][]
	{
   { "", ""},
   { "CS", "Common Stock" },
   { "FOR", "Foreign Exchange Contract" },
   { "FUT", "Future" },
   { "OPT", "Option" },
   { "PS", "Preferred Stock" }
	});

	public static final String[][] PROGRAMTRADINGCODE =
	{
                { "", "" },
                { "BB", "BB-Blind Bid After Hours" },
                { "CE", "CE-ETF Creation" },
                { "CF", "CF-Customer Facilitation" },
                { "DF", "DF-Prop (HF Hedge)" },
                { "EA", "EA-Error Account" },
                { "EP", "EP-Exchange for Physicals" },
                { "HF", "HF-Prop Hedge" },
                { "IA", "IA-Index Arbitrage" },
                { "IS", "IS-Index Substitution" },
                { "LE", "LE-Liquidation (Error)" },
                { "LF", "LF-Liquidation (Facilitation)" },
                { "LH", "LH-Liquidation (Hedge)" },
                { "LP", "LP-Liquidation (EFP)" },
                { "MB", "MB-Momentum Buy" },
                { "MS", "MS-Momentum Sell" },
                { "OE", "OE-Option Expiration" },
                { "OV", "OV-Options Volatility" },
                { "PA", "PA-Pairs Stock" },
                { "PF", "PF-Position Facilitation" },
                { "PL", "PL-Portfolio Liquidation" },
                { "PR", "PR-Portfolio Realignment" },
                { "PS", "PS-Proprietary Strategy" },
                { "QA", "QA-Quant Arb" },
                { "RE", "RE-ETF Liquidation (Redem)" },
                { "RM", "RM-Risk Modification" },
                { "TL", "TL-Trading Long" },
                { "TS", "TS-Trading Short" },
                { "VW", "VW-VWAP" },
                { "O", "O-Other" } };

	public static final String[] EQUITYMARKETACTION = { "", "Establishing", "Liquidating"};
	public static final String[] BILLINGTYPE={"Net Trade", "Agency", "Seperate", "Soft$", "Directed Brokerage", "IB/EB"};
	public static final String[] WEIGHTING={"Cap", "Price", "Equal", "InFileWeight", "InFileShares"};
	public static final String[] WEIGHTINGPRICE={"Prior Close", "Last", "Strike Pr"};

	public static final String[][] CXLTYPE =
	{ { "P", "Partial Cancel" }, { "F", "Full Qty" } };

	public static final String[][] CXLREJREASON =
	{ { "0", "Too late to cancel" }, { "1", "Unknown order" } };

	/**
	 * DKReason (FIX 127) of a DK trade.
	 */
	public static final String[][] DKREASON =
	{
	{ "A", "Unknown symbol" }, { "B", "Wrong side" }, { "C", "Quantity exceeds order" },
	{ "D", "No matching order" }, { "E", "Price exceeds limit" }, { "Z", "Other" }
	};

	public static final String[][] DISCRETIONINST =
	{
	{ "0", "Displayed Price" }, { "1", "Market Price" }, { "2", "Primary Price" },
	{ "3", "Local Primary Price" }, { "4", "MidMkt Price" }, { "5", "Last Price" }
	};

	/**
	 * Two-digit month to one-letter month code; SYMBOL_MONTH holds exactly the reverse pairs.
	 */
	public static final String[][] MONTH_SYMBOL ={
		{"01", "F"}, {"02", "G"}, {"03", "H"}, {"04", "J"}, {"05", "K"}, {"06", "M"},
		{"07", "N"}, {"08", "Q"}, {"09", "U"}, {"10", "V"}, {"11", "X"}, {"12", "Z"}};

	/**
	 * Filled from MONTH_SYMBOL when the class loads, e.g. "03" maps to "H".
	 */
	public static final Map MONTH_SYMBOL_MAP = new HashMap();
	static {
		int LEN = MONTH_SYMBOL.length;
		for ( int i=0; i < LEN; i++ ) {
			MONTH_SYMBOL_MAP.put(MONTH_SYMBOL[i][0], MONTH_SYMBOL[i][1]);
		}
	}

	public static final String[][] SYMBOL_MONTH ={
		{"F", "01"}, {"G", "02"}, {"H", "03"}, {"J", "04"}, {"K", "05"}, {"M", "06"},
		{"N", "07"}, {"Q", "08"}, {"U", "09"}, {"V", "10"}, {"X", "11"}, {"Z", "12"}};

	/**
	 * Filled from SYMBOL_MONTH when the class loads, e.g. "Z" maps to "12".
	 */
	public static final Map SYMBOL_MONTH_MAP = new HashMap();
	static {
		int LEN = SYMBOL_MONTH.length;
		for ( int i=0; i < LEN; i++ ) {
			SYMBOL_MONTH_MAP.put(SYMBOL_MONTH[i][0], SYMBOL_MONTH[i][1]);
		}
	}

	/**
	 * This method takes a side string and corrects to vary from any strange inputs to what is
	 * acceptable in FIX.
	 * BUY == Buy B BL
	 * SELL = Sell S SL
	 * SS == SS SellShort
	 * BuyToCover == BuyToCover BC
	 */
	public final static String correctSide(String orgSide) {
    if(orgSide == null)
      return "";

		// Trimming first lets " b " match "B"; unmatched input is returned in this trimmed form
		// with its case kept. The results are display names such as "Buy", not FIX codes, and
		// getValue(SIDE, ...) maps "Buy" and "Sell" to codes.
		orgSide = orgSide.trim();

		//BUY
		if ("Buy".equalsIgnoreCase(orgSide) 	|| "B".equalsIgnoreCase(orgSide)
												|| "BL".equalsIgnoreCase(orgSide))
		{
			return "Buy";
		}
		//SELL
		else if ("Sell".equalsIgnoreCase(orgSide)		|| "S".equalsIgnoreCase(orgSide)
														|| "SL".equalsIgnoreCase(orgSide))
		{
			return "Sell";
		}
		else if ("SS".equalsIgnoreCase(orgSide) || "SellShort".equalsIgnoreCase(orgSide) )
		{
			return "SS";
		}
		else if ("S-".equalsIgnoreCase(orgSide) )
		{
			return "S-";
		}
		else if ("B+".equalsIgnoreCase(orgSide) )
		{
			return "B+";
		}
		else if ("SS E".equalsIgnoreCase(orgSide))
		{
			return "SS E";
		}
		else if ("BuyToCover".equalsIgnoreCase(orgSide) || "BC".equalsIgnoreCase(orgSide))
			return "BuyToCover";
		else
		return orgSide;

	}

 /**
  * Uses ALL_SIDES, so null and unknown codes give ""; validateFixSide relies on that empty result.
  */
 public static String getSideDisplay(String side)
 {
    return (getDisplay(ALL_SIDES,side));
 }

	/**
	 * Only Buy ("1"), B- ("3") and BuyToCover ("b") count as buys.
	 */
	public static boolean isBuySide(String side) {
		if ("1".equals(side) || "3".equals(side) || "b".equals(side)) return true;
		else return false;
	}

	/**
	 * Sell, S+, SS and SS E count as sells. Codes "7" to "9" are neither buys nor sells, so
	 * formatPriceToTickSizeBasedOnSide rounds them to the nearest tick.
	 */
	public static boolean isSellSide(String side) {
		if ("2".equals(side) || "4".equals(side)
		|| "5".equals(side) || "6".equals(side) ) return true;
		else return false;
	}

	/**
	 * Only SS ("5") and SS E ("6"); both also count in isSellSide.
	 */
	public static boolean isSellShort(String side) {
		if ("5".equals(side) || "6".equals(side)) return true;
		else return false;
	}

	/**
	 * Changes the given rows in place and returns the same array, prefixing each display whose
	 * code is non-empty: {"4", "ISIN number"} becomes {"4", "4-ISIN number"}. Rows with an empty
	 * code are left alone. Each caller passes a fresh literal, so no table is prefixed twice.
	 */
	private static String[][] buildFieldsArray(final String[][] a)
	{
	   for (int i=0; i<a.length; i++)
		{
		  if (a[i][0].length()>0)
			 a[i][1] = a[i][0] + "-" + a[i][1];
		}
	   return a;
	}

	/**
	 * Builds a new array and leaves the table unchanged; a row with an empty code gives two spaces
	 * instead of a dash.
	 */
	private static String[] buildDisplayArray(final String[][] a)
	{
		String[] display = new String[a.length];
		for (int i=0; i<a.length; i++)
		{
		  display[i] = (a[i][0].length()>0) ? a[i][0] + "-" + a[i][1] : "  ";
		}
		return display;
	}

	/**
	 * Falls back to the raw value when ID_SOURCE has no such code, so unknown sources still show
	 * their code. Known ones come back prefixed, e.g. "8-Exchange Symbol".
	 */
	public static String getIdSourceDisplay(String value)
	{
		String id = getDisplay(ID_SOURCE,value);
		return (id.length()==0 ? value : id);
	}
    
	/**
	 * "S", "M" and "L" show as Small, Medium and Large; any other value is taken as a share count
	 * and formatted by Quantity.FormatedString.
	 */
	public static String getIoiQuantityDisplay(String shares)
	{
		String quantity = getDisplay(IOI_QUANTITY,shares);
		return (quantity.length()==0 ? quantity=Quantity.FormatedString(shares) : quantity);
	}
	/**
	 * Strips the "code-" prefix added by buildFieldsArray, so "CS" gives "Common Stock". Unknown
	 * codes and "" give "" because their lookup result holds no '-'.
	 */
	public static String getSecurityTypeDisplay(String value)
	{
		String securityType = getDisplay(IOI_SECURITY_TYPE,value);
		int index = securityType.indexOf('-');
		return (index != -1 ? securityType.substring(index+1) : "");
	}
}

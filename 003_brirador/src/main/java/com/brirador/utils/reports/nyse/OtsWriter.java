package com.brirador.utils.reports.nyse;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.MessageUtilities;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.FixedWidthWriter;
import com.brirador.utils.FixedWidthWriter.FieldFormat;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.reports.ReportFileChooser;
import com.brirador.utils.reports.ReportUtil;
import com.brirador.utils.reports.ReportingException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

// Writes order records in the NYSE OTS fixed-width file format.
public class OtsWriter
{
	// Formats
	private static final SimpleDateFormat FORMAT_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat FORMAT_HHmmss = new SimpleDateFormat("HHmmss");
	private static final SimpleDateFormat FORMAT_MM$dd$yyyy = new SimpleDateFormat("MM/dd/yyyy");
	private static final SimpleDateFormat FORMAT_HH$mm$ss = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Eight integer digits, a point and ten decimals, 19 characters in all. For example, 12.5
	 * formats as "00000012.5000000000", and 0 formats as "00000000.0000000000".
	 */
	private static final DecimalFormat FORMAT_8v10 = new DecimalFormat("00000000.0000000000");

	private static final ReportUtil reportUtil = new ReportUtil();
	/**
	 * Matches the five three-character handling fields, 18 to 22, in the NW and CR layouts.
	 */
	private static final int NUMBER_SPECIAL_HANDLING_CODES = 5;
	// Maximum number of order records written to one file
	private static final int MAX_ORDER_RECORDS_PER_EFP_FILE = 26212;

	// Members
	private FixedWidthWriter fixedWidthWriter;
	private Writer reportWriter;
	private OtsConfig.OtsConfigBean otsConfigBean;

	/* Formatted records waiting to be written */
	private ArrayList recordList;

	@SuppressWarnings("unchecked")
	public static void writeReport(BasketCollection baskets, OtsConfig.OtsConfigBean otsConfigBean, File outputFile) throws ReportingException, IOException
	{
		// A null collection means every basket in the store is reported.
		if (baskets == null)
		{
			baskets = ZConnection.getBasketStore();
		}
		if (otsConfigBean == null)
		{
			otsConfigBean = OtsConfig.loadFromDatabase();
		}

		// The check runs after the database lookup, so the exception is thrown before any output
		// file is opened.
		if (otsConfigBean == null)
		{
			// Can't do much without knowing who we are.
			throw new ReportingException("No OTS configuration found.");
		}

		new OtsWriter(otsConfigBean).writeReportFiles(baskets, outputFile);
	}

	@SuppressWarnings("unchecked")
	public static void writeReport(Basket[] baskets, OtsConfig.OtsConfigBean otsConfigBean, File outputFile) throws ReportingException, IOException
	{
		final BasketCollection basketCollection;
		// A null array is passed on as null, so the overload below falls back to the basket store.
		if (baskets == null)
		{
			basketCollection = null;
		}
		else
		{
			basketCollection = new BasketCollection(baskets);
		}
		writeReport(basketCollection, otsConfigBean, outputFile);
	}

	private OtsWriter(OtsConfig.OtsConfigBean otsConfigBean)
	{
		this.otsConfigBean = otsConfigBean;
		this.recordList = new ArrayList();
		this.fixedWidthWriter = new FixedWidthWriter();
		// Records end with CR LF.
		this.fixedWidthWriter.setRecordDelimeter("\r\n");
		this.reportWriter = null;
	}

	private void openReportWriter(File outputFile) throws IOException
	{
		reportWriter = new BufferedWriter(new FileWriter(outputFile));
	}

	private void closeReportWriter() throws IOException
	{
		// A null reportWriter means no writer is open, so there is nothing to
		// flush.
		if (reportWriter != null)
		{
			reportWriter.flush();
			reportWriter.close();
			reportWriter = null;
		}
	}

	private File getNextOutputFile(File currentOutputFile, int pageNumber)
	{
		// The first page keeps the name it was given, and later pages add a suffix in the same
		// directory. For example, "orders.txt" on page 2 becomes "orders.txt_p2". If the name has
		// no parent directory, getParentFile returns null and the new file resolves the same way
		// the bare name would.
		final String filename = currentOutputFile.getName() + "_p" + pageNumber;
		final File parentDir = currentOutputFile.getParentFile();
		final File output = new File(parentDir, filename);
		return output;
	}

	/**
	 * Writes the order information from the Baskets to the output stream as per the NYSE OTS specification.
	 */
	private void writeReportFiles(BasketCollection baskets, File outputFile) throws IOException
	{
		int currentPage = 1;
		Iterator basketIterator = baskets.keySet().iterator();
		Basket basket = null;

		try
		{
			openReportWriter(outputFile);
			while (basketIterator.hasNext())
			{
				final String basketKey = (String) basketIterator.next();
				basket = baskets.get(basketKey);
				/* Get the children out of the file; this includes orders, replacements, cancels, etc. */
				basket.hydrate();
				
				// Build the internal list of records so we can readily see how many we have to write out.
				createInboundRecords(basket);
				// Inbound records go in before outbound ones, so within a basket every NW, CL and
				// CR record comes before any RT record.
				createOutboundRecords(basket);
				// The records are built, so the children are no longer needed.
				basket.flush();
				basket = null;

				// Records from every basket so far pile up in recordList, so a page can hold
				// orders from several baskets and one basket can span two pages. The test is
				// strictly greater than, so a list of exactly MAX_ORDER_RECORDS_PER_EFP_FILE
				// records is left for the final page after the loop.
				while (recordList.size() > MAX_ORDER_RECORDS_PER_EFP_FILE)
				{
					writeOtsHeader(currentPage);
					final int recordsWritten = writeOrderRecords(currentPage, MAX_ORDER_RECORDS_PER_EFP_FILE);
					// The "F" marker is withheld here because another page follows.
					writeOtsTrailer(currentPage, recordsWritten, false);

					currentPage++;
					// The current page must be closed before the next file is opened, because
					// reportWriter is replaced.
					closeReportWriter();

					final File nextOutputFile = getNextOutputFile(outputFile, currentPage);
					// May cause interaction with user.
					final boolean writingFile = ReportFileChooser.overwriteIfExists(nextOutputFile);
					// Pages already written stay on disk whatever the answer here.
					if (!writingFile)
					{
						// If the user declines to overwrite, the remaining records are dropped,
						// and the last file written ends with a trailer that has no "F" marker.
						// The finally block still runs.
						return;
					}
					openReportWriter(nextOutputFile);
				}
			}

			// Write out the last page. Note encompasses the usual case where we have less records
			//	than the NYSE OTS page limit.
			writeOtsHeader(currentPage);
			// The loop above leaves at most MAX_ORDER_RECORDS_PER_EFP_FILE records, so this writes
			// all of them. With no valid tickets, the last page is a header and trailer only.
			final int recordsWritten = writeOrderRecords(currentPage, MAX_ORDER_RECORDS_PER_EFP_FILE);
			writeOtsTrailer(currentPage, recordsWritten, true);
		}
		finally
		{
			// Free up memory held by a basket whose records were not completed.
			if (basket != null)
			{
				basket.flush();
			}
			closeReportWriter();
		}
	}

	private int writeOrderRecords(int pageNumber, int maxRecords) throws IOException
	{
		final ListIterator recordsToWrite = recordList.listIterator();
		// Transfer any records we were able to construct.
		final int numberToWriteOut = Math.min(recordList.size(), maxRecords);
		int totalRecordsWritten;

		for (totalRecordsWritten = 0; totalRecordsWritten < numberToWriteOut; totalRecordsWritten++)
		{
			final String record = (String)recordsToWrite.next();
			reportWriter.write(record);
			// Removing each record as it is written leaves only the unwritten ones in recordList,
			// in their original order, ready for the next page.
			recordsToWrite.remove();
		}

		return totalRecordsWritten;
	}

	private void writeOtsHeader(int currentPage) throws IOException
	{
		// The header date is the day the report runs, not the date of any order.
		final String[] orderFileHeader = {RecordType.OTS_HEADER, FORMAT_yyyyMMdd.format(new Date()),
			otsConfigBean.getOtsRequestID(), otsConfigBean.getMarketParticipantSymbol(), Integer
			.toString(otsConfigBean.getNumberOfSubmitters()), Integer.toString(otsConfigBean
			.getSubmitterNumber()), Integer.toString(currentPage), ""};

		final String headerRecord = fixedWidthWriter.format(orderFileHeader, RecordFormat.OTS_HEADER);
		reportWriter.write(headerRecord);
	}

	private void writeOtsTrailer(int currentPage, int recordsWritten, boolean isLastPage) throws IOException
	{
		// The single-character marker field is blank on every page except the last, which gets
		// "F".
		String lastPageMarker = "";
		if (isLastPage)
		{
			lastPageMarker = "F";
		}
		final String[] outboundFileTrailer = {RecordType.OTS_TRAILER, FORMAT_yyyyMMdd.format(new Date()),
			otsConfigBean.getOtsRequestID(), otsConfigBean.getMarketParticipantSymbol(), Integer
			.toString(otsConfigBean.getNumberOfSubmitters()), Integer.toString(otsConfigBean
			.getSubmitterNumber()), Integer.toString(currentPage),
			Integer.toString(recordsWritten + 1), lastPageMarker, ""};

		final String trailerRecord = fixedWidthWriter.format(outboundFileTrailer, RecordFormat.OTS_TRAILER);
		reportWriter.write(trailerRecord);
	}

	private void createInboundRecords(Basket basket)
	{
		// Each valid ticket yields one NW record plus one record per cancel or replace child.
		// Other child message types are ignored.
		final OutboundTicketIterator ticketIterator = new OutboundTicketIterator(basket.getTickets());
		// Tickets are valid and transmitted to execution entity.
		while (ticketIterator.hasNext())
		{
			final Ticket ticket = (Ticket)ticketIterator.next();
			final ZOrder order = ticket.getOrder();
			// A single order was received, enough for one record.
			recordList.add(createReceiptOrder(ticket, order));
			final Vector children = ticket.getChildren();
			// Add a record for each cancel or replace of the order.
			for (Iterator childIterator = children.iterator(); childIterator.hasNext(); /**/)
			{
				final Message message = (Message)childIterator.next();
				if (message instanceof OrderCancel)
				{
					recordList.add(createReceiptOrderCancel(ticket, (OrderCancel) message));
				}
				else if (message instanceof OrderReplace)
				{
					recordList.add(createReceiptOrderModify(ticket, (OrderReplace) message));
				}
			}
		}
	}

	private void createOutboundRecords(Basket basket)
	{
		// A fresh iterator reruns the validity checks. Each ticket that passes gets one RT record
		// here, matching the NW record it got in createInboundRecords.
		final OutboundTicketIterator ticketIterator = new OutboundTicketIterator(basket.getTickets());
		// Tickets are valid and transmitted to execution entity.
		while (ticketIterator.hasNext())
		{
			final Ticket ticket = (Ticket)ticketIterator.next();
			recordList.add(createTransmitOrderOutside(ticket));
		}
	}

	private String createReceiptOrder(Ticket ticket, ZOrder order)
	{
		final String[] handling = getSpecialHandling(order);
		final String[] orderRecord = {RecordType.RECEIPT_ORDER, ticket.getOrderID(), "",
			order.Symbol + " " + order.SymbolSfx, otsConfigBean.getMarketParticipantSymbol(),
			"", "",
			"", Long.toString(order.OrderQty), "",
			getBuySell(order.Side), getStopPrice(order), getLimitPrice(order),
			getExpirationDate(ticket.getOrder()), getExpirationTime(order.ExpireTime),
			getTimeInForce(order),
			"", handling[0], handling[1], handling[2], handling[3], handling[4],
			getOriginationDate(ticket), order.Rule80A, ReceiptMethod.ELECTRONIC,
			"", "",
			getDoNotReduceDoNotIncrease(order.ExecInst), "", "",
			"", "", ""};

		// The entries map one to one, by position, onto RecordFormat.RECEIPT_ORDER's 33 fields.
		// Adding or removing an entry shifts every later field.
		return fixedWidthWriter.format(orderRecord, RecordFormat.RECEIPT_ORDER);
	}

	private String createReceiptOrderCancel(Ticket ticket, OrderCancel cancel)
	{
		final String[] cancelRecord = {RecordType.RECEIPT_ORDER_CANCEL, ticket.getOrderID(),
			"", cancel.Symbol + cancel.SymbolSfx,
			otsConfigBean.getMarketParticipantSymbol(),
			reportUtil.fixToYYYYMMDDHHMMSS(cancel.getSendingTime()), Long.toString(cancel.OrderQty),
			ReceiptMethod.ELECTRONIC, cancel.getOrigSendingTime(), ""};

		// The 10 entries match RecordFormat.RECEIPT_ORDER_CANCEL. The sending time is converted,
		// while the original sending time is passed as it is.
		return fixedWidthWriter.format(cancelRecord, RecordFormat.RECEIPT_ORDER_CANCEL);
	}

	private String createReceiptOrderModify(Ticket ticket, OrderReplace replace)
	{
		final String[] handling = getSpecialHandling(replace);
		final String[] replaceRecord = {RecordType.RECEIPT_ORDER_MODIFY, ticket.getOrderID(),
			"", replace.Symbol + replace.SymbolSfx, otsConfigBean.getMarketParticipantSymbol(),
			"", "",
			"", Long.toString(replace.OrderQty), "",
			getBuySell(replace.Side), getStopPrice(replace), getLimitPrice(replace),
			getExpirationDate(ticket.getOrder()), getExpirationTime(replace.ExpireTime),
			getTimeInForce(replace),
			"", handling[0], handling[1], handling[2], handling[3], handling[4],
			reportUtil.fixToYYYYMMDDHHMMSS(replace.getSendingTime()), replace.Rule80A,
			ReceiptMethod.ELECTRONIC, "", "",
			getDoNotReduceDoNotIncrease(replace.ExecInst), "",
			replace.getOrigSendingTime(), replace.OrigClOrdID, ""};

		// The 32 entries match RecordFormat.RECEIPT_ORDER_MODIFY field for field. Field 30 holds
		// the original sending time and field 31 holds OrigClOrdID.
		return fixedWidthWriter.format(replaceRecord, RecordFormat.RECEIPT_ORDER_MODIFY);
	}

	private String createTransmitOrderOutside(Ticket ticket)
	{
		final ZOrder order = ticket.getOrder();
		final String[] transmitOrderOutsideRecord = {RecordType.TRANSMIT_ORDER_OUTSIDE, ticket.getOrderID(),
			"", order.getSymbol() + order.getSymbolSfx(),
			otsConfigBean.getMarketParticipantSymbol(), "",
			"", "", Long.toString(order.OrderQty),
			order.TransactTime, // TRANSTIME
			getOriginationDate(ticket), RoutingMethod.ELECTRONIC, " ", "", "",
			"", "", " ",
			"", ""};

		// The 20 entries match RecordFormat.TRANSMIT_ORDER_OUTSIDE. TransactTime goes into field
		// 10 unconverted, and field 12 carries the routing method.
		return fixedWidthWriter.format(transmitOrderOutsideRecord, RecordFormat.TRANSMIT_ORDER_OUTSIDE);
	}

	private static String getBuySell(String side)
	{
		// Only sides "1", "2" and "5" map to a code. Anything else, including null, is logged and
		// leaves the field blank.
		if ("1".equals(side))
		{
			return BuySell.BUY;
		}
		else if ("2".equals(side))
		{
			return BuySell.SELL;
		}
		else if ("5".equals(side))
		{
			return BuySell.SELL_SHORT;
		}
		Log.notice(OtsWriter.class.getName(), "getBuySell", "Invalid order side \"" + side + "\" for order.");
		return "";
	}

	/**
	 * E is tested before F, so if both instructions are present the result is DNI.
	 */
	private static String getDoNotReduceDoNotIncrease(String execInst)
	{
		if (MessageUtilities.containsExecInst(execInst, "E"))
		{
			return DnrDni.DO_NOT_INCREASE;
		}
		else if (MessageUtilities.containsExecInst(execInst, "F"))
		{
			return DnrDni.DO_NOT_REDUCE;
		}
		return DnrDni.NOT_APPLICABLE;
	}

	/**
	 * Time in force "1" gives an all-zero date. Otherwise the expire time's date is used, and
	 * failing that, today's date when the report runs.
	 */
	private static String getExpirationDate(ZOrder order)
	{
		if ("1".equals(order.TimeInForce))
		{
			return "00000000";
		}
		else if (order.ExpireTime != null && !"".equals(order.ExpireTime))
		{
			return reportUtil.fixToYYYYMMDD(order.ExpireTime);
		}
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(Calendar.getInstance().getTime());
	}

	private static String getExpirationTime(String expirationTime)
	{
		// A null or empty expire time becomes six zeros.
		if (expirationTime != null && !"".equals(expirationTime))
		{
			return reportUtil.fixToHHMMSS(expirationTime);
		}
		return "000000";
	}

	private static String getLimitPrice(OrderReplace replace)
	{
		return getLimitPrice(replace.Price, replace.OrdType);
	}

	private static String getLimitPrice(ZOrder order)
	{
		return getLimitPrice(order.Price, order.OrdType);
	}

	private static String getLimitPrice(double price, String orderType)
	{
		// Order type "4" is accepted alongside the limit types. Any other type writes a zero price
		// instead of the order's Price.
		if (ZOrder.isLimit(orderType) || "4".equals(orderType))
		{
			return formatPrice(price);
		}
		else
		{
			return formatPrice(0);
		}
	}

	/**
	 * Combines the basket's load date and time into 14 digits, yyyyMMddHHmmss, matching field 23's
	 * width. If either part fails to parse, the failure is logged and the field is left blank.
	 */
	private static String getOriginationDate(Ticket ticket)
	{
		final Basket originatingBasket = ticket.getBasket();

		try
		{
			/* Get the date and time of loading the basket as a source String */
			final Date datePart = FORMAT_MM$dd$yyyy.parse(originatingBasket.getDateLoaded());
			final Date timePart = FORMAT_HH$mm$ss.parse(originatingBasket.getTimeLoaded());

			/* Format the date and time as desired */
			final String datePartSuitableForOutput = FORMAT_yyyyMMdd.format(datePart);
			final String timePartSuitableForOutput = FORMAT_HHmmss.format(timePart);

			return datePartSuitableForOutput + timePartSuitableForOutput;
		}
		catch (ParseException e)
		{
			Log.notice(OtsWriter.class.getName(), "getOriginationDate", "Problem parsing origination date/time", e);
			return "";
		}
	}

	private static String[] getSpecialHandling(OrderReplace replace)
	{
		return getSpecialHandling(replace.ExecInst, replace.OrdType, replace.TimeInForce);
	}

	private static String[] getSpecialHandling(ZOrder order)
	{
		return getSpecialHandling(order.ExecInst, order.OrdType, order.TimeInForce);
	}

	/**
	 * The checks run in a fixed order, and callers read only indexes 0 to 4. If more than five
	 * codes apply, the ones added last never reach the record.
	 */
	private static String[] getSpecialHandling(String execInst, String orderType, String timeInForce)
	{
		final ArrayList handling = new ArrayList();

		if (MessageUtilities.containsExecInst(execInst, "G"))
		{
			handling.add(SpecialHandling.ALL_OR_NONE);
		}
		if (MessageUtilities.containsExecInst(execInst, "1"))
		{
			handling.add(SpecialHandling.NOT_HELD);
		}
		// Order type "5", or a market order with time in force "7", yields MOC.
		if ("5".equals(orderType) ||
		("7".equals(timeInForce) && ZOrder.isMarket(orderType)))
		{
			handling.add(SpecialHandling.AT_THE_CLOSE);
		}
		if (MessageUtilities.containsExecInst(execInst, "7"))
		{
			handling.add(SpecialHandling.SCALE);
		}
		if (MessageUtilities.containsExecInst(execInst, "D"))
		{
			handling.add(SpecialHandling.PERCENTAGE);
		}
		if ("3".equals(timeInForce))
		{
			handling.add(SpecialHandling.IMMEDIATE_OR_CANCEL);
		}
		if ("4".equals(timeInForce))
		{
			handling.add(SpecialHandling.FILL_OR_KILL);
		}
		// Order type "B", or a limit order with time in force "7", yields LOC. It is tested last,
		// so it is the first code to be lost when more than five apply.
		if ("B".equals(orderType) ||
		("7".equals(timeInForce) && ZOrder.isLimit(orderType)))
		{
			handling.add(SpecialHandling.LIMIT_AT_THE_CLOSE);
		}
		// Padding with blanks makes sure indexes 0 to 4 always exist, even when no code applies.
		while (handling.size() < NUMBER_SPECIAL_HANDLING_CODES)
		{
			handling.add("");
		}

		return (String[]) handling.toArray(new String[handling.size()]);
	}

	private static String getStopPrice(OrderReplace replace)
	{
		return getStopPrice(replace.StopPx, replace.OrdType);
	}

	private static String getStopPrice(ZOrder order)
	{
		return getStopPrice(order.StopPx, order.OrdType);
	}

	private static String getStopPrice(double stopPrice, String orderType)
	{
		// For orders that are not stop orders, the stop price is written as zero whatever StopPx
		// holds.
		if (ZOrder.isStop(orderType))
		{
			return formatPrice(stopPrice);
		}
		else
		{
			return formatPrice(0);
		}
	}

	private static String formatPrice(double price)
	{
		// The decimal point is implied in the 18-digit field, so it is left out.
		final String separator = String.valueOf(FORMAT_8v10.getDecimalFormatSymbols().getDecimalSeparator());
		return FORMAT_8v10.format(price).replace(separator, "");
	}

	private static String getTimeInForce(OrderReplace replace)
	{
		return getTimeInForce(replace.TimeInForce);
	}

	private static String getTimeInForce(ZOrder order)
	{
		return getTimeInForce(order.TimeInForce);
	}

	private static String getTimeInForce(String timeInForce)
	{
		// Values not listed here are logged and leave the field blank. Time in force "3" and "4"
		// still reach the record as the IOC and FOK special handling codes.
		if ("0".equals(timeInForce))
		{
			return TimeInForce.DAY;
		}
		else if ("1".equals(timeInForce))
		{
			return TimeInForce.GOOD_TIL_CANCELLED;
		}
		else if ("5".equals(timeInForce))
		{
			return TimeInForce.GOOD_TIL_CANCELLED_CROSSING;
		}
		else if ("2".equals(timeInForce))
		{
			return TimeInForce.OPENING_ONLY;
		}
		Log.notice(OtsWriter.class.getName(), "getTimeInForce", "Invalid order time in force \"" + timeInForce + "\" for order.");
		return "";
	}

	// Iterates over the tickets that belong in the report.
	private static class OutboundTicketIterator implements Iterator
	{
		private ListIterator ticketIterator;
		private Ticket currentValidTicket;

		/**
		 * This is a look-ahead iterator: the first valid ticket is found here, before hasNext is
		 * ever called.
		 */
		public OutboundTicketIterator(List tickets)
		{
			this.ticketIterator = tickets.listIterator();
			this.currentValidTicket = nextValidTicket();
		}

		public boolean hasNext()
		{
			if (currentValidTicket == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		public Object next()
		{
			// Returns the ticket found in advance, then searches ahead for the next one. Once the
			// tickets run out this returns null rather than throwing.
			final Ticket ticket = currentValidTicket;
			this.currentValidTicket = nextValidTicket();
			return ticket;
		}

		public void remove()
		{
			throw new UnsupportedOperationException(getClass().getName() + " does not support method remove() of interface Iterator.");
		}

		private boolean isValid(Ticket ticket)
		{
			// The checks short-circuit, so at most one of the destination or status log lines
			// appears per rejected ticket. The listing check runs only when both earlier checks
			// pass.
			final boolean ticketIsValid = (hasValidDestination(ticket) &&
			hasValidStatus(ticket) && SymbolPreferences.isListed(ticket.getSymbol()));

			return ticketIsValid;
		}

		private Ticket nextValidTicket()
		{
			while (ticketIterator.hasNext())
			{
				final Ticket possibleOutboundTicket = (Ticket) ticketIterator.next();
				if (isValid(possibleOutboundTicket))
				{
					return possibleOutboundTicket;
				}
			}
			// No valid ticket available.
			return null;
		}

		private static boolean hasValidDestination(Ticket ticket)
		{
			final String destination = ticket.getOrder().getDestinationName();

			// Any letter case of "simulator" is rejected.
			if ("simulator".equalsIgnoreCase(destination) || OrderData.isPaper(destination))
			{
				/* Tickets sent to the simulator or to paper destinations are not reported. */
				Log.info(OutboundTicketIterator.class.getName(), "hasValidDestination", "Invalid destination <" + destination + "> for ticket: " + ticket.getID());
				return false;
			}

			return true;
		}

		private static boolean hasValidStatus(Ticket ticket)
		{
			/* Tickets still awaiting acknowledgement or with status "8" are not reported. */
			if (ticket.isPendingAck() || "8".equals(ticket.getStatus()))
			{
				Log.info(OutboundTicketIterator.class.getName(), "hasValidStatus", "Invalid status <" + ticket.getStatus() + "> for ticket: " + ticket.getID());
				return false;
			}

			/* Tickets without executions are not reported. */
			if (ticket.getAllExecutions().size() == 0)
			{
				Log.info(OutboundTicketIterator.class.getName(), "hasValidStatus", "No executions for ticket: " + ticket.getID());
				return false;
			}

			return true;
		}
	}

	// Field layouts of the OTS records.
	public interface RecordFormat
	{
		/**
		 * Each layout's widths add up to 400. A width change has to be offset elsewhere in the
		 * same layout, or every later field moves.
		 */
		static final FieldFormat[] OTS_HEADER = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory, Value: HD*/
		new FieldFormat(8, false), /* Field 2: 3 - 10: String, Date, Mandatory, YYYYMMDD */
		new FieldFormat(15, false), /* Field 3: 11 - 25: String, Alphanumeric, Mandatory // new NYSE OTS naming scheme*/
		new FieldFormat(10, false), /* Field 4: 26 - 35: String, Alpha, Mandatory */
		new FieldFormat(2, true), /* Field 5: 36 - 37: Number, Numeric, Mandatory */
		new FieldFormat(2, true), /* Field 6: 38 - 39: Number, Numeric, Mandatory */
		new FieldFormat(3, true), /* Field 7: 40 - 42: Number, Numeric, Mandatory */
		new FieldFormat(2 + 356, false)}; /* Field 8: 43 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] OTS_TRAILER = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory, Value: EN */
		new FieldFormat(8, false), /* Field 2: 3 - 10: String, Date, Mandatory, YYYYMMDD */
		new FieldFormat(15, false), /* Field 3: 11 - 25: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 4: 26 - 35: String, Alpha, Mandatory */
		new FieldFormat(2, true), /* Field 5: 36 - 37: Number, Numeric, Mandatory */
		new FieldFormat(2, true), /* Field 6: 38 - 39: Number, Numeric, Mandatory */
		new FieldFormat(3, true), /* Field 7: 40 - 42: Number, Numeric, Mandatory */
		new FieldFormat(10, true), /* Field 8: 43 - 52: Number, Numeric, Mandatory */
		new FieldFormat(1, true), /* Field 9: 53: Alpha, Mandatory, Values: 'F' or blank */
		new FieldFormat(20 + 327, false)}; /* Field 10: 54 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] RECEIPT_ORDER = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory: Value: 'NW' */
		new FieldFormat(40, false), /* Field 2: 3 - 42: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 3: 43 - 52: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 4: 53 - 68: String, Alphanumeric, Values: 'symbol suffix', Mandatory */
		new FieldFormat(10, false), /* Field 5: 69 - 78: String, Alpha, Mandatory */
		new FieldFormat(12, false), /* Field 6: 79 - 90: String, Alphanumeric, Spaces */
		new FieldFormat(12, false), /* Field 7: 91 - 102: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 8: 103 - 118: String, Alphanumeric, Spaces */
		new FieldFormat(9, true), /* Field 9: 119 - 127: Number, Numeric, Mandatory */
		new FieldFormat(1, false), /* Field 10: 128: String, Alphanumeric, Spaces */
		new FieldFormat(2, false), /* Field 11: 129 - 130: String, Alphanumeric, Mandatory */
		new FieldFormat(18, true), /* Field 12: 131 - 148: Number, Numeric, Mandatory */
		new FieldFormat(18, true), /* Field 13: 149 - 166: Number, Numeric, Mandatory */
		new FieldFormat(8, true), /* Field 14: 167 - 174: Number, Numeric, Mandatory */
		new FieldFormat(6, true), /* Field 15: 175 - 180: Number, Numeric, Mandatory */
		new FieldFormat(3, false), /* Field 16: 181 - 183: String, Alphanumeric, Mandatory */
		new FieldFormat(1, false), /* Field 17: 184: String, Alpha, Spaces */
		new FieldFormat(3, false), /* Field 18: 185 - 187: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 19: 188 - 190: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 20: 191 - 193: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 21: 194 - 196: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 22: 197 - 199: String, Alphanumeric, Spaces */
		new FieldFormat(14, true), /* Field 23: 200 - 213: Number, Numeric, Spaces */
		new FieldFormat(1, false), /* Field 24: 214: String, Alpha, Mandatory */
		new FieldFormat(1, false), /* Field 25: 215: String, Alpha, Spaces */
		new FieldFormat(40, false), /* Field 26: 216 - 255: String, Alphanumeric, Spaces */
		new FieldFormat(10, false), /* Field 27: 256 - 265: String, Alpha, Spaces */
		new FieldFormat(3, false), /* Field 28: 266 - 268: String, Alphanumeric, Spaces // length doc: 2, here: 3?*/
		new FieldFormat(10, false), /* Field 29: 269 - 278: String, Alphanumeric, Spaces */
		new FieldFormat(1, false), /* Field 30: 279: String, Alphanumeric, Spaces // length doc: 4, here: 1?*/
		new FieldFormat(40, false), /* Field 31: 280 - 319: String, Alphanumeric, Spaces // length doc: 4, here: 40?*/
		new FieldFormat(4, false), /* Field 32: 320 - 323: Number, Numeric, Mandatory */
		new FieldFormat(77, false)}; /* Field 33: 324 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] RECEIPT_ORDER_MODIFY = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory: Value: 'CR' */
		new FieldFormat(40, false), /* Field 2: 3 - 42: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 3: 43 - 52: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 4: 53 - 68: String, Alphanumeric, Values: 'symbol suffix', Mandatory */
		new FieldFormat(10, false), /* Field 5: 69 - 78: String, Alpha, Mandatory */
		new FieldFormat(12, false), /* Field 6: 79 - 90: String, Alphanumeric, Spaces */
		new FieldFormat(12, false), /* Field 7: 91 - 102: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 8: 103 - 118: String, Alphanumeric, Spaces */
		new FieldFormat(9, true), /* Field 9: 119 - 127: Number, Numeric, Mandatory */
		new FieldFormat(1, false), /* Field 10: 128: String, Alphanumeric, Spaces */
		new FieldFormat(2, false), /* Field 11: 129 - 130: String, Alphanumeric, Mandatory */
		new FieldFormat(18, true), /* Field 12: 131 - 148: Number, Numeric, Mandatory */
		new FieldFormat(18, true), /* Field 13: 149 - 166: Number, Numeric, Mandatory */
		new FieldFormat(8, true), /* Field 14: 167 - 174: Number, Numeric, Mandatory */
		new FieldFormat(6, true), /* Field 15: 175 - 180: Number, Numeric, Mandatory */
		new FieldFormat(3, false), /* Field 16: 181 - 183: String, Alphanumeric, Mandatory */
		new FieldFormat(1, false), /* Field 17: 184: String, Alpha, Spaces */
		new FieldFormat(3, false), /* Field 18: 185 - 187: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 19: 188 - 190: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 20: 191 - 193: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 21: 194 - 196: String, Alphanumeric, Spaces */
		new FieldFormat(3, false), /* Field 22: 197 - 199: String, Alphanumeric, Spaces */
		new FieldFormat(14, true), /* Field 23: 200 - 213: Number, Numeric, Spaces */
		new FieldFormat(1, false), /* Field 24: 214: String, Alpha, Mandatory */
		new FieldFormat(1, false), /* Field 25: 215: String, Alpha, Spaces */
		new FieldFormat(40, false), /* Field 26: 216 - 255: String, Alphanumeric, Spaces */
		new FieldFormat(10, false), /* Field 27: 256 - 265: String, Alpha, Spaces */
		new FieldFormat(3, false), /* Field 28: 266 - 268: String, Alphanumeric, Spaces // length doc: 2, here: 3?*/
		new FieldFormat(10, false), /* Field 29: 269 - 278: String, Alphanumeric, Spaces */
		new FieldFormat(14, true), /* Field 30: 279 - 292: Number, Alphanumeric, Spaces */
		new FieldFormat(40, false), /* Field 31: 293 - 332: String, Alphanumeric, Spaces */
		new FieldFormat(68, false)}; /* Field 32: 333 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] RECEIPT_ORDER_CANCEL = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory: Value: 'CL' */
		new FieldFormat(40, false), /* Field 2: 3 - 42: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 3: 43 - 52: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 4: 53 - 68: String, Alphanumeric, Values: 'symbol suffix', Mandatory */
		new FieldFormat(10, false), /* Field 5: 69 - 78: String, Alpha, Mandatory */
		new FieldFormat(14, true), /* Field 6: 79 - 92: Number, Numeric, Mandatory */
		new FieldFormat(9, true), /* Field 7: 93 - 101: Number, Numeric, Mandatory */
		new FieldFormat(1, false), /* Field 8: 102: Alpha, Mandatory */
		new FieldFormat(14, true), /* Field 9: 103 - 116: Number, Numeric, Mandatory */
		new FieldFormat(284, false)}; /* Field 10: 117 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] TRANSMIT_ORDER_WITHIN = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory: Value: 'DS' */
		new FieldFormat(40, false), /* Field 2: 3 - 42: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 3: 43 - 52: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 4: 53 - 68: String, Alphanumeric, Values: 'symbol suffix', Mandatory */
		new FieldFormat(10, false), /* Field 5: 69 - 78: String, Alpha, Mandatory */
		new FieldFormat(12, false), /* Field 6: 79 - 90: String, Alphanumeric, Spaces */
		new FieldFormat(14, true), /* Field 7: 91 - 104: Number, Numeric, Spaces */
		new FieldFormat(14, true), /* Field 8: 105 - 118: Number, Numeric, Spaces */
		new FieldFormat(1, false), /* Field 9: 119: String, Alpha, Spaces */
		new FieldFormat(1, false), /* Field 10: 120: String, Alphanumeric, Spaces */
		new FieldFormat(40, false), /* Field 11: 121 - 160: String, Alphanumeric, Spaces */
		new FieldFormat(240, false)}; /* Field 12: 161 - 400: String, Alphanumeric, Spaces */

		static final FieldFormat[] TRANSMIT_ORDER_OUTSIDE = {new FieldFormat(2, false), /* Field 1: 1 - 2: String, Alphanumeric, Mandatory: Value: 'RT' */
		new FieldFormat(40, false), /* Field 2: 3 - 42: String, Alphanumeric, Mandatory */
		new FieldFormat(10, false), /* Field 3: 43 - 52: String, Alphanumeric, Spaces */
		new FieldFormat(16, false), /* Field 4: 53 - 68: String, Alphanumeric, Values: symbol suffix, Mandatory */
		new FieldFormat(10, false), /* Field 5: 69 - 78: String, Alpha, Mandatory */
		new FieldFormat(10, false), /* Field 6: 79 - 88: String, Alphanumeric, Spaces */
		new FieldFormat(1, false), /* Field 7: 89: String, Alpha, Spaces */
		new FieldFormat(34, false), /* Field 8: 90 - 123: String, Alphanumeric, Spaces */
		new FieldFormat(9, true), /* Field 9: 124 - 132: Number, Numeric, Mandatory */

		new FieldFormat(14, true), /* Field 10: 133 - 146: Number, Numeric, Spaces */
		new FieldFormat(14, true), /* Field 11: 147 - 160: Number, Numeric, Spaces */

		new FieldFormat(1, false), /* Field 12: 161: String, Alphanumeric, Spaces */
		new FieldFormat(1, false), /* Field 13: 162: String, Alphanumeric, Spaces */
		new FieldFormat(1, false), /* Field 14: 163: String, Alphanumeric, Spaces */
		new FieldFormat(40, false), /* Field 15: 164 - 203: String, Alphanumeric, Spaces */
		new FieldFormat(10, false), /* Field 16: 204 - 213: String, Alpha, Spaces */
		new FieldFormat(4, false), /* Field 17: 214 - 217: String, Alphanumeric, Spaces */
		new FieldFormat(1, false), /* Field 18: 218: String, Alpha, Spaces */
		new FieldFormat(40, false), /* Field 19: 219 - 258: String, Alphanumeric, Spaces */
		new FieldFormat(142, false)}; /* Field 20: 259 - 400: String, Alphanumeric, Spaces */
	}

	// Records must all have the same length of 400 bytes.
	public interface RecordType
	{
		static final String OTS_HEADER = "HD";
		static final String OTS_TRAILER = "EN";
		static final String RECEIPT_ORDER = "NW";
		static final String RECEIPT_ORDER_MODIFY = "CR";
		static final String RECEIPT_ORDER_CANCEL = "CL";
		static final String TRANSMIT_ORDER_WITHIN = "DS";
		static final String TRANSMIT_ORDER_OUTSIDE = "RT";
	}

	/*
		 Receipt method, indicates how the order was received.
	 */
	public interface ReceiptMethod
	{
		static final String NOT_FROM_OUTSIDE = " ";
		static final String ELECTRONIC = "E";
		static final String NON_ELECTRONIC = "N";
	}

	/*
		 Routing method, indicates how the order was routed.
	 */
	public interface RoutingMethod
	{
		static final String NOT_APPLICABLE = " ";
		static final String ELECTRONIC = "E";
		static final String NON_ELECTRONIC = "N";
	}

	/*
		 Partial flag values.
	 */
	public interface Partial
	{
		static final String NOT_PARTIAL = " ";
		static final String PARTIAL = "Y";
	}

	// Do not increase/do not reduce
	public interface DnrDni
	{
		static final String NOT_APPLICABLE = " ";
		static final String DO_NOT_REDUCE = "DNR";
		static final String DO_NOT_INCREASE = "DNI";
	}

	// Order type values
	public interface OrderType
	{
		static final String ORDER = " ";
		static final String CANCEL = "C";
		static final String MODIFY = "M";
	}

	public interface BuySell
	{
		static final String BUY = "B";
		static final String SELL_SHORT = "SS";
		static final String SELL = "SL";
	}

	/*
		 Bunched order: an order is bunched if more than one account is reflected in one order.
	 */
	public interface BunchedOrder
	{
		static final String NOT_BUNCHED = " ";
		static final String BUNCHED = "Y";
	}

	/*
	 * Special handling codes. The {NW} and {CR} records hold five of them; unused ones are left blank.
		 They are derived from the order entry FIX message.
	 */
	public interface SpecialHandling
	{
		static final String ALL_OR_NONE = "AON";
		static final String NOT_HELD = "NH";
		static final String AT_THE_CLOSE = "MOC";
		static final String SCALE = "SCL";
		static final String ALTERNATIVE = "ACT";
		static final String PERCENTAGE = "PCT";
		static final String SELL_PLUS_BUY_MINUS = "POM";
		static final String SWITCH = "SWC";
		static final String TIME = "TMO";
		static final String IMMEDIATE_OR_CANCEL = "IOC";
		static final String FILL_OR_KILL = "FOK";
		static final String LIMIT_AT_THE_CLOSE = "LOC";
	}

	/*
		 Time-in-force values for an order.
	 */
	public interface TimeInForce
	{
		static final String DAY = "DAY";
		static final String GOOD_TIL_CANCELLED = "GTC";

		/* Order to be THRU execution at OPEN */
		static final String OPENING_ONLY = "OPG";

		/* Order to be THRU execution in CROSS session */
		static final String GOOD_TIL_CANCELLED_CROSSING = "GTX";

		/* Order sent to NYSE XPress system. */
		static final String XPRESS = "XPR";

		/* System to determine the best method for the order to be executed.
		 * XPress, Super Dot, Go Through */
		static final String AUTOMATIC = "NX";
	}
}

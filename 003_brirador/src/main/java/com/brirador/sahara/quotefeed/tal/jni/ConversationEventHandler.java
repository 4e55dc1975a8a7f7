package com.brirador.sahara.quotefeed.tal.jni;

/**
 * <tt>ConversationEventHandler</tt> is a default implementation of the
 * interface <tt>ConversationListener</tt> that receives every TAL event,
 * but does nothing.
 * To implement a listener other than this listener, extend this listener and
 * implement any required methods.
 */
public class ConversationEventHandler implements ConversationListener
{
	/**
	 * The current record state
	 */
	public int state = STATE_END_RECORD;
	/**
	 * state starts at STATE_END_RECORD, and the four states are 0 to 3. Nothing in this class
	 * changes it.
	 */
	public static final int /* State Machine for Current Field */
		STATE_START_RECORD = 0, STATE_VALID_RECORD = 1, STATE_INVALID_RECORD = 2,
		STATE_END_RECORD = 3;

	/**
	 * Error types reported by TAL.
	 */
	public static final int
		/**
		 * The field for which you queried does not belong in the TABLE you have set.
		 */
		ERROR_BAD_FIELD = 0x0000,
		/**
		 * The field has not been filled with data.
		 */
		ERROR_EMPTY_FIELD = 0x0002,
		/**
		 * The symbol for which you queried does not exist in the server you are 
		 * querying.
		 */
		ERROR_BAD_SYMBOL = 0x0011,
		/**
		 * The user does not have permission to look at this record. Usually, the 
		 * permissions referred to here are exchange permissions.
		 */
		ERROR_NO_PERMISSION = 0x001F,
		/**
		 * The last valid data has been cleared out of this field. New data will have
		 * to be sent to place a valid value in this field. This can happen when the
		 * field gets reset each morning, normally 5 minutes before the open of
		 * trading. This is also what you can see on an option that is not really
		 * trading today when there was a quote present on one side earlier in the
		 * day and that quote has been withdrawn.
		 */
		ERROR_CLEARED_FIELD = 0x0100;

	/**
	 * Multiplier and divisor for each price unit code: a price in unit 
	 * <i>u</i> equals <i>price</i> * TRADE_UNITS[u][0] / TRADE_UNITS[u][1].
	 */
	public static final double[][] TRADE_UNITS =
		new double[0x100][2]; // indexed by the price unit as unsigned byte
	static {
		// Only units 0x63 to 0x77 are filled in. Every other row stays {0, 0}, so convertPrice
		// returns NaN for those units, because 0.0 / 0.0 is NaN whatever the price.
		TRADE_UNITS[0x63][0] = 1e+2;
		TRADE_UNITS[0x63][1] = 1e+0;
		TRADE_UNITS[0x64][0] = 1e+1;
		TRADE_UNITS[0x64][1] = 1e+0;
		TRADE_UNITS[0x65][0] = 1e+0;
		TRADE_UNITS[0x65][1] = 1e+0;
		TRADE_UNITS[0x66][0] = 1e+0;
		TRADE_UNITS[0x66][1] = 2e+0;
		TRADE_UNITS[0x67][0] = 1e+0;
		TRADE_UNITS[0x67][1] = 4e+0;
		TRADE_UNITS[0x68][0] = 1e+0;
		TRADE_UNITS[0x68][1] = 8e+0;
		TRADE_UNITS[0x69][0] = 1e+0;
		TRADE_UNITS[0x69][1] = 10e+0;
		TRADE_UNITS[0x6a][0] = 1e+0;
		TRADE_UNITS[0x6a][1] = 16e+0;
		TRADE_UNITS[0x6b][0] = 1e+0;
		TRADE_UNITS[0x6b][1] = 32e+0;
		TRADE_UNITS[0x6c][0] = 1e+0;
		TRADE_UNITS[0x6c][1] = 64e+0;
		TRADE_UNITS[0x6d][0] = 1e+0;
		TRADE_UNITS[0x6d][1] = 100e+0;
		TRADE_UNITS[0x6e][0] = 1e+0;
		TRADE_UNITS[0x6e][1] = 1e+3;
		TRADE_UNITS[0x6f][0] = 1e+0;
		TRADE_UNITS[0x6f][1] = 1e+4;
		TRADE_UNITS[0x70][0] = 1e+0;
		TRADE_UNITS[0x70][1] = 1e+5;
		TRADE_UNITS[0x71][0] = 1e+0;
		TRADE_UNITS[0x71][1] = 128e+0;
		TRADE_UNITS[0x72][0] = 1e+0;
		TRADE_UNITS[0x72][1] = 256e+0;
		TRADE_UNITS[0x73][0] = 1e+0;
		TRADE_UNITS[0x73][1] = 320e+0;
		TRADE_UNITS[0x74][0] = 1e+0;
		TRADE_UNITS[0x74][1] = 4e+1;
		TRADE_UNITS[0x75][0] = 1e+0;
		TRADE_UNITS[0x75][1] = 64e+0;
		TRADE_UNITS[0x76][0] = 1e+0;
		TRADE_UNITS[0x76][1] = 128e+0;
		TRADE_UNITS[0x77][0] = 1e+0;
		TRADE_UNITS[0x77][1] = 1e+6;
	}

	public static final int FID_SYMBOL = 1003;

	/**
	 * To get a price, this price unit must be converted. The TAL way to do it
	 * is done here.
	 * @param price			the price
	 * @param unit			the price unit
	 */
	public static final double convertPrice(int price, int unit)
	{
		// Masking maps a sign-extended byte back to its unsigned value, for example -1 to 0xFF.
		// Any int unit therefore indexes the 256-row table without going out of range.
		unit &= 0xFF;
		final double[] div = TRADE_UNITS[unit];
		// div[0] is a double, so the product is computed in double and cannot overflow int. For
		// example, 30000000 at unit 0x63 gives 3.0e9, above Integer.MAX_VALUE. With price 12345,
		// unit 0x65 gives 12345, 0x66 gives 6172.5 and 0x6d gives 123.45.
		return price*div[0]/div[1];
	}

	/**
	 * Return a readable description of a TAL error code.
	 * @param errorCode		the error code
	 * @return the description of the error
	 */
	public static String getErrorDescription(int errorCode)
	{
		// These texts repeat the Javadoc of the ERROR_ constants and must stay in step with them.
		// Codes not listed, such as 0x0001, give "Unknown error."
		switch (errorCode) {
			// Code 0 is a real error, ERROR_BAD_FIELD, not a success value.
			case ERROR_BAD_FIELD :
				return "The field for which you queried does not belong in the TABLE you have set.";
			case ERROR_EMPTY_FIELD :
				return "The field has not been filled with data.";
			case ERROR_BAD_SYMBOL :
				return "The symbol for which you queried does not exist in the server you are querying.";
			case ERROR_NO_PERMISSION :
				return "The user does not have permission to look at this record. Usually, the permissions referred to here are exchange permissions.";
			case ERROR_CLEARED_FIELD :
				return "The last valid data has been cleared out of this field. New data will have to be sent to place a valid value in this field. This can happen when the field gets reset each morning, normally 5 minutes before the open of trading. This is also what you can see on an option that is not really trading today when there was a quote present on one side earlier in the day and that quote has been withdrawn.";
			default :
				return "Unknown error.";
		}
	}

	/**
	 * Creates a handler that ignores every event.
	 */
	public ConversationEventHandler() {}

	/**
	 * {@inheritDoc}.
	 */
	public void beginTal4(int fillupCounter) {}

	/**
	 * {@inheritDoc}.
	 */
	public void beginRecord(int symbolID, int recordID) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processInt(int tableID, int fieldID, int packet) {}
	
	/**
	 * {@inheritDoc}.
	 */
	public void processLong(int tableID, int fieldID, long packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processDouble(int tableID, int fieldID, double packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processString(int tableID, int fieldID, String packet) {}
	
	/**
	 * {@inheritDoc}.
	 */
	public void processDate(int tableID, int fieldID, int year, int month, int day) {}
	
	/**
	 * {@inheritDoc}.
	 */
	public void processTime(int tableID, int fieldID, int hourSeconds, int seconds) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processPrice(int tableID, int fieldID, int packet, int priceUnits) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processIntArray(int tableID, int fieldID, int[] packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processLongArray(int tableID, int fieldID, long[] packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processDoubleArray(int tableID, int fieldID, double[] packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processStringArray(int tableID, int fieldID, String[] packet) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processDateArray(int tableID, int fieldID, int[] year, int[] month,
		int[] day) {}
	
	/**
	 * {@inheritDoc}.
	 */
	public void processTimeArray(int tableID, int fieldID, int[] hourSeconds,
		int[] seconds) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processPriceArray(int tableID, int fieldID, int[] packet,
		int priceUnits) {}

	/**
	 * {@inheritDoc}.
	 */
	public void processError(int errorCode) {}

	/**
	 * {@inheritDoc}.
	 */
	public void endRecord() {}

	/**
	 * {@inheritDoc}.
	 */
	public void endTal4() {}

	/**
	 * {@inheritDoc}.
	 */
	public void terminate() {}
} // ConversationEventHandler

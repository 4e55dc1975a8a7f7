package com.brirador.sahara.quotefeed.tal.jni;

/**
 * Defines the listener methods that receive the events of a TAL conversation.
 * @see ConversationEventHandler
 */
interface ConversationListener
{
	/**
	 * Invoked whenever a TAL packet begins.
	 * @param fillupCounter the value passed by TAL with the packet
	 */
	void beginTal4(int fillupCounter);

	/**
	 * Invoked whenever a TAL record within the TAL packet begins for a specific
	 * &nbsp;<tt>symbolID</tt> associated with a <tt>recordID</tt>.
	 * All the following processed fields will belong to this record.
	 * @param symbolID the symbol the data belongs to
	 * @param recordID the record the data belongs to
	 */
	void beginRecord(int symbolID, int recordID);

	/**
	 * Invoked when a <tt>double</tt> value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param value				the data associated with the tableID & fieldID
	 */
	void processDouble(int tableID, int fieldID, double value);

	/**
	 * Invoked when a <tt>long</tt> value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param value				the data associated with the tableID & fieldID
	 */
	void processLong(int tableID, int fieldID, long value);
	
	/**
	 * Invoked when an <tt>int</tt> value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param value				the data associated with the tableID & fieldID
	 */
	void processInt(int tableID, int fieldID, int value);

	/**
	 * Invoked when a <tt>String</tt> value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param value				the data associated with the tableID & fieldID
	 */
	void processString(int tableID, int fieldID, String value);

	/**
	 * Invoked when a date value associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param year				the year
	 * @param month				the month
	 * @param day					the day
	 */
	void processDate(int tableID, int fieldID, int year, int month, int day);

	/**
	 * Invoked when a time value associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param hourSeconds	the first time component
	 * @param seconds			the second time component
	 */
	void processTime(int tableID, int fieldID, int hourSeconds, int seconds);

	/**
	 * Invoked when a <tt>long</tt> array value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param packet			the data associated with the tableID & fieldID
	 */
	void processLongArray(int tableID, int fieldID, long[] packet);
	
	/**
	 * Invoked when a <tt>double</tt> array value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param packet			the data associated with the tableID & fieldID
	 */
	void processDoubleArray(int tableID, int fieldID, double[] packet);

	/**
	 * Invoked when an <tt>int</tt> array value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param packet			the data associated with the tableID & fieldID
	 */
	void processIntArray(int tableID, int fieldID, int[] packet);

	/**
	 * Invoked when a <tt>String</tt> array value associated with <tt>tableID</tt> 
	 * and <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param packet			the data associated with the tableID & fieldID
	 */
	void processStringArray(int tableID, int fieldID, String[] packet);
	
	/**
	 * Invoked when a date array value associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received.
	 * @param tableID				the table the data belongs to
	 * @param fieldID				the field the data belongs to
	 * @param year					the years
	 * @param month					the months
	 * @param day						the days
	 */
	void processDateArray(int tableID, int fieldID, int[] year, int[] month,
		int[] day);
	
	/**
	 * Invoked when a time array value associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param hourSeconds	the first time components
	 * @param seconds			the second time components
	 */
	void processTimeArray(int tableID, int fieldID, int[] hourSeconds,
		int[] seconds);

	/**
	 * Invoked when a price associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received together with its price unit.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param value				the data associated with the tableID & fieldID
	 * @param priceUnit		the price unit
	 * @see ConversationEventHandler#convertPrice(int, int)
	 */
	void processPrice(int tableID, int fieldID, int value, int priceUnit);

	/**
	 * Invoked when a price array associated with <tt>tableID</tt> and 
	 * <tt>fieldID</tt> is received together with its price unit.
	 * @param tableID			the table the data belongs to
	 * @param fieldID			the field the data belongs to
	 * @param packets			the data associated with the tableID & fieldID
	 * @param priceUnit		the price unit
	 */
	void processPriceArray(int tableID, int fieldID, int[] packets, int priceUnit);

	/**
	 * Invoked when any error occurs while processing any TAL data <i>(field, 
	 * symbol, etc)</i>.
	 * @param errorCode		the error code specifed by TAL
	 * @see ConversationEventHandler#getErrorDescription(int)
	 */
	void processError(int errorCode);

	/**
	 * Invoked when the current record is complete.
	 */
	void endRecord();

	/**
	 * Invoked when the current TAL4 packet is complete.
	 */
	void endTal4();

	/**
	 * Invoked when the conversation terminates.
	 */
	void terminate();
} // ConversationListener

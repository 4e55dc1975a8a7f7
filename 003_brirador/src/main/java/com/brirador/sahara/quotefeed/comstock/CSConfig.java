/*
 * Holds constants shared across the feed code: the control bytes that frame commands and replies,
 * feed names, the field tokens the connector registers with the server, and field positions for a
 * general message format.
 */
package com.brirador.sahara.quotefeed.comstock;

public class CSConfig {
	
	//------------ comstock protocol values --------------
	public static final char SOH = 0x01;
	/**
	 * Commands are sent as STX, then text, then ETX; sendAndCheckCommand checks that a reply
	 * starts with STX followed by the expected text.
	 */
	public static final char STX = 0x02;  
	/**
	 * Ends each command and reply, and readIntoArray stops reading at it; the dispatcher drops any
	 * message whose first byte is ETX or lower.
	 */
	public static final char ETX = 0x03;  
	public static final int openCurly = '{';
	public static final int closeCurly = '}';
	
    public static final String NASDAQ_L2 = "NASDAQ";
    public static final String NYSE_OPENBOOK = "NYSE_OPENBOOK";   
    public static final String NYSE_L2 = "NYSE";
	//-----------------comstock field tokens--------------------
	
	public static final String CURRENT_TRADE_PRICE_TOKEN = "0101";
	
	/**
	 * These price and size tokens, along with two literal tokens, are what initTokenList sends in
	 * one Set_Token command.
	 */
	public static final String CURRENT_BID_PRICE_TOKEN = "0102";
	
	public static final String CURRENT_ASK_PRICE_TOKEN = "0103";
	
	public static final String CURRENT_DAY_HIGH_PRICE_TOKEN = "0104";
	
	public static final String CURRENT_DAY_LOW_PRICE_TOKEN = "0105";

	public static final String CURRENT_DAY_TOTAL_VOL_TOKEN = "0106";
	
	public static final String CURRENT_DAY_OPEN_TOKEN = "0109";
	
	public static final String PREV_DAY_CLOSE_TOKEN = "0111";

	public static final String BID_SIZE_TOKEN = "0118";
	
	public static final String ASK_SIZE_TOKEN = "0119";
	
    //---------------- general format field positions -----
    
    public static final int GENFORMAT_EXCHANGE_POS = 1;
    
    /**
     * Field positions run consecutively from the exchange at 1 through the ask size at 13.
     */
    public static final int GENFORMAT_SYMBOL_POS = 2;
    
    public static final int GENFORMAT_DECIMAL_POS = 3;
    
    public static final int GENFORMAT_LASTPRICE_POS = 4;
    
    public static final int GENFORMAT_BID_POS = 5;
    
    public static final int GENFORMAT_ASK_POS = 6;
    
    public static final int GENFORMAT_DAYHIGH_POS = 7;
    
    public static final int GENFORMAT_DAYLOW_POS = 8;
    
    public static final int GENFORMAT_CUMVOLUME_POS = 9;
    
    public static final int GENFORMAT_DAYOPEN_POS = 10;
    
    public static final int GENFORMAT_YDAYCLOSE_POS = 11;

    public static final int GENFORMAT_BIDSIZE_POS = 12;

    public static final int GENFORMAT_ASKSIZE_POS = 13;
    
} // end class

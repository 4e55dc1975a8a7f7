/*
 * Holds constants only: short strings that identify message types, names of settings for the quote
 * feed, level 2 and FIX connections, and integer codes for communication mode, trade type and
 * connection status. Nothing here is computed; callers compare against these values, so changing
 * one changes what is matched.
 */
package com.brirador.utils;

/**
 * This class holds the constants used in this application.
 */

public class Config {
    /**
     * The message-type values match FIX MsgType (tag 35) codes, for example D for a new single
     * order and 8 for an execution report; TICKET is not a FIX code.
     */
    public static final String INDICATION = "6";
    public static final String ORDER = "D";
    public static final String ORDERSTATUS = "H";
    public static final String ORDERCANCEL = "F";
    public static final String EXECUTION = "8";
    public static final String ORDERCANCELREJECT = "9";
    public static final String REJECT = "3";
    public static final String ORDERCANCELREPLACE = "G";
    public static final String ORDERLIST = "E";
    public static final String LISTSTATUSREQUEST = "M";
    public static final String LISTCANCELREQUEST = "K";
    public static final String ALLOCATION = "J";
    public static final String TICKET = "TICKET";

    /* Possible Communication settings */
    public static final int IIOP = 1;
    public static final int HTTP = 2;

    /******************************************************/
    /* QUOTE ADAPTER                                      */
    /******************************************************/
    public static final String QUOTE_ADAPTER_NAME_SUFFIX = "QADAPTER_NAME";
    public static final String QUOTE_ADAPTER_ID_STRING = "QUOTE_FEED";

    /**
     * Each of these holds the name of a setting, not the setting itself.
     */
    public static final String QUOTEFEED_HOST_FD6 = "QUOTEFEED_HOST";
    public static final String QUOTEFEED_PORT_FD7 = "QUOTEFEED_PORT";
    public static final String QUOTEFEED_USERNAME_FD8 = "QUOTEFEED_USERNAME";
    public static final String QUOTEFEED_PASSWORD_FD9 = "QUOTEFEED_PASSWORD";
    public static final String DECODER_FILE_NAME = "DECODER_FILE_NAME";

    public static final String XML_IN_DB = "CS_XML_IN_DB";

    /******************************************************/
    /* LEVEL 2 ADAPTER                                    */
    /******************************************************/
    public static final String LEVEL2_ID_STRING = "LEVEL2_";
    /**
     * LEVEL2_ID_STRING is a prefix ending in an underscore, while LEVEL2_SUPPORT_PROPERTY is the
     * bare name.
     */
    public static final String LEVEL2_SUPPORT_PROPERTY = "LEVEL2";

    public static final String LEVEL2_QUOTE_ADAPTER = "LEVEL2_QUOTE_ADAPTER";
    public static final String LEVEL2_SESSION = "SESSION";
    public static final String LEVEL2_SERVER_HOST = "SERVER_HOST";
    public static final String LEVEL2_SERVER_PORT = "SERVER_PORT";

    /******************************************************/
    /* FIX COMMUNICATION                                  */
    /******************************************************/
    public static final String SOCKET_VAL1 = "SOCKET";
    /**
     * Names for the transport choices used for FIX communication.
     */
    public static final String RMI_VAL1 = "RMI";
    public static final String CAM_SOCKET_VAL1 = "CAM_SOCKET";

    public static final String LOCAL_FIX_ENGINE_HANDLE = "FIX_ENGINE";

    /**
     * Trade types are 0 and 1; connection status uses 1 for up and 0 for down.
     */
    public final static int CAM_TRADETYPE = 0;
    public final static int JAV_TRADETYPE = 1;

    public final static int EOD_DISCONNECT_DELAY = 10000;

    public final static int CON_STATUS_UP = 1;
    public final static int CON_STATUS_DOWN = 0;
}

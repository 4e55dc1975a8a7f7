package com.brirador.utils;

/**
 * This Class calls the CreateTradeDB class.
 */

public class CloudScapeDriver {

    /**
     * The schema argument is not used; the name passed on is always "TradeDB".
     */
    public CloudScapeDriver(String schema){
        new CreateTradeDB("TradeDB");
    }
}

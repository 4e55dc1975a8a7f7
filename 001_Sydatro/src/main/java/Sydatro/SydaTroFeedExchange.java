package Sydatro;

/**
 * Interface for the SydaTro feed.
 */

public interface SydaTroFeedExchange extends SydaTroFeedSimulator{
    /**
     * Type of event - Exchange quotes
     */    
    public final static String BID = "BID";
    /**
     * Keys of the map read by ExchangeProxy.updateNewQuotesFromExchange; each price key must come
     * with its size key.
     */
    public final static String ASK = "ASK";
    public final static String BIDSIZE = "BIDSIZE";
    public final static String ASKSIZE = "ASKSIZE";
    
    /**
     * Fired with {quote, "Quote"} or {quote, "Trade"}.
     */
    public final static String REQUEST_EXCHANGE_QUOTE_EVENT = "GIVE_EXCHANGE_QUOTE";
}

package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's streamed quote update: the quote of one exchange and, when
 * hasBestBidOffer, the best bid and offer across exchanges.
 */
public class HFNQuoteUpdate {
    public HFSymbol symbol;
    public HFNPrice bidPrice = new HFNPrice();
    public HFNPrice askPrice = new HFNPrice();
    public int bidSize;
    public int askSize;
    public char[] askExchangeChars = new char[0];
    public int askExchangeCharsLen;
    public boolean hasBestBidOffer;
    public HFNPrice bestOfferBidPrice = new HFNPrice();
    public HFNPrice bestOfferAskPrice = new HFNPrice();
    public int bestOfferBidSize;
    public int bestOfferAskSize;
    public char[] bestOfferBidExchangeChars = new char[0];
    public int bestOfferBidExchangeCharsLen;
    public char[] bestOfferAskExchangeChars = new char[0];
    public int bestOfferAskExchangeCharsLen;
}

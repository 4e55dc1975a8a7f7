package com.brirador.sahara.quotefeed.barclay;

import com.brirador.message.MarketData;
import com.brirador.message.MarketDataRequest;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.sahara.communicator.IFixQuoteNotify;
import com.brirador.sahara.communicator.IMessageProcessor;

/**
* Besides the various request methods of initiating a request for market data
* connection info may want to be set as well
*/
public interface IFixRequests
extends IMessageProcessor
{
   /**
    * Each process method handles one direction of one message type and returns a boolean result.
    */
   public boolean processIncomingQuoteRequest(QuoteRequest qreq);
   public boolean processOutgoingQuote(QuoteMessage qm);
   public boolean processIncomingMarketDataRequest(MarketDataRequest qm);
   public boolean processOutgoingMarketData(MarketData qm);

   public boolean setFXConnectInfo(Object connectInfo, String base, int delta);

   /**
    * The short init form takes only the listener and the pair array.
    */
   public boolean init(IFixQuoteNotify listener, String connectID, String[] pair, String filename, int delta);
   public boolean init(IFixQuoteNotify listener, String[] pair);
}

package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

public class USExchangesDecoder extends ExchangeMessageDecoder {
  /**
   * Both constructors fill the participant map, because it is not filled by the parent here.
   */
  public USExchangesDecoder() {
    initMarketCenters();
  }

  public USExchangesDecoder(String title, String id) {
    super(title, id);
    initMarketCenters();
  }

  /**
   * Unlike the NYSE and Nasdaq decoders, there is no entry for the empty bate.
   */
  private void initMarketCenters() {
    partBate2TitleMap.put("a", "A"); //AMEX
    partBate2TitleMap.put("b", "B"); //BOSTON
    partBate2TitleMap.put("c", "C"); //NSEPCL
    partBate2TitleMap.put("d", "D"); //NASDAQ-TRF
    partBate2TitleMap.put("e", "E"); //Arca
    partBate2TitleMap.put("m", "M"); //MSRS
    partBate2TitleMap.put("n", "N"); //NYSE
    partBate2TitleMap.put("p", "P"); //PSE or Arca Book
    partBate2TitleMap.put("t", "O"); //NASDAQ
    partBate2TitleMap.put("w", "W"); // CBOE
    partBate2TitleMap.put("x", "X"); //PSE2

    //todo: TSE
  }

  public void decodeMessage(Message message) {
    try {
      String currentBate = "";
      String curParticipant = "";

      byte[] body = message.getBody();
      mt.init(body, 0, body.length);
      if (! mt.hasNext())
        return;

      // first token will be ticker BATE
      byte[] token = mt.nextToken();
      currentBate = mt.getCurrentBate();
      if (! currentBate.equals("")) {
        curParticipant = currentBate;
      }

      //twiddle to find if it's a super-special case(q,r,v,i,etc.)(ie steal the participant, NASDAQ)
      if (currentBate.length() == 0) {
        if (body[0] == 13)
          curParticipant = "n";
        else if (body[0] == 14)
          curParticipant = "a";
        else if (body[0] == 15)
          curParticipant = "t";
      }
      String symbol = getSymbolString(token);
      ticker = quoteManager.getTickerWithTickerSymbol(symbol);
      if (ticker == null) {
        //TODO just retry
        ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(body, symbol, currentBate));
      }

      // If both lookups fail, the message is dropped without logging.
      if (ticker != null) {
        quote = ticker.getQuote();
        boolean execute = false; //stock unchanged
        // second and sucessive tokens are quotes
        // integer precision may be attached to the message
        precision = message.getPrecision(getDefaultPrecision());

        while (mt.hasNext()) {
          token = mt.nextToken();
          currentBate = mt.getCurrentBate();
          // Tokens whose bate has no handler are ignored.
          if (bate2HandlerMap.containsKey(currentBate)) {
            fieldHandler = (AbstractFieldHandler)bate2HandlerMap.get(currentBate);
            fieldHandler.updateQuote(quote,token,precision,curParticipant,partBate2TitleMap);
            execute = true;
          }
        } //end of while
        // Listeners fire once per message, and only if some handler ran.
        if (execute)
          ticker.fireQuoteUpdated();
      }
    } catch (Throwable t) {
      // Catching Throwable logs and drops a malformed message, including an index past the body,
      // instead of passing the error to the caller.
      Log.error("USExchangesDecoder", "decode", t);
    }
  }
}

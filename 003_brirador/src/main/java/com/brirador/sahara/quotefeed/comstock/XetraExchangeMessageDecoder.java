/*
 * Decodes a message into a quote update for the ticker named by its first token, only when that
 * token's bate is "z". Each later token whose bate has a handler in bate2HandlerMap updates the
 * quote, and fireQuoteUpdated is called once at the end if any handler was found. A handler that
 * throws is logged and the remaining tokens are still processed.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

public class XetraExchangeMessageDecoder extends ExchangeMessageDecoder {

  public void decodeMessage(Message message) {
    Ticker ticker = null;
    Quote quote = null;
    AbstractFieldHandler handler = null;
    String currentBate = "";
    String curParticipant = "";
    byte[] body = message.getBody();
    Log.debug(this, "decodeMessage", "decoding message" + (new String(body)));
    mt.init(body, 0, body.length);
    if (! mt.hasNext())
      return;

    // first token will be ticker BATE
    byte[] token = mt.nextToken();
    currentBate = mt.getCurrentBate();
    // Only a "z" bate gets past the check below, so every handler receives "z" as the participant.
    if (! currentBate.equals("")) {
      curParticipant = currentBate;
      System.out.println("curParticipant = " + curParticipant);
    } else {
      curParticipant = "";
    }
    if (!currentBate.equals("z")) {
      return;
    }
    System.out.println("Found a Xetra Quote");
    String symbol = getSymbolString(token);
    ticker = quoteManager.getTickerWithTickerSymbol(symbol);
    // If the plain symbol is unknown, the lookup is retried with getTickerSymbol's result; a
    // second miss ends decoding without an update.
    if (ticker == null) {
      //TODO just retry
      ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(body, symbol, currentBate));
    }

    if (ticker == null) {
      Log.debug(this, ".ticker was null!", "********");
      return;
    }

    quote = ticker.getQuote();
    boolean execute = false; //stock unchanged
    // second and sucessive tokens are quotes
    // integer precision may be attached to the message
    precision = message.getPrecision(getDefaultPrecision());
    // Decoding carries on with this precision; the message is only printed.
    if (precision == -1)
      System.out.println("!!!!!!!!!!!!!!!!!got a message without precision, CS are liars");
    while (mt.hasNext()) {
      // Logged before nextToken, so this shows the previous token and bate; on the first pass, the
      // symbol token and "z".
      Log.debug(this, "decodeMessage", "step 1 : parsing token:" + (new String(token)) + ", and bate :" + (currentBate));
      System.out.println("decodeMessage" + "step 1 : parsing token:" + (new String(token)) + ", and bate :" + (currentBate));
      token = mt.nextToken();
      currentBate = mt.getCurrentBate();
      if (bate2HandlerMap.containsKey(currentBate)) {
        Log.debug(this, "decodeMessage", "step 2 : passing token :" + (new String(token)) + ", using bate :" + (currentBate));
        System.out.println("decodeMessage" + "step 2 : passing token :" + (new String(token)) + ", using bate :" + (currentBate));
        // Set before the handler runs, so fireQuoteUpdated still happens when the handler throws.
        execute = true;
        handler = (AbstractFieldHandler)bate2HandlerMap.get(currentBate);
        try {
          handler.updateQuote(quote, token, precision, curParticipant, partBate2TitleMap);
        } catch (Exception e) {
          Log.error(this.getClass().getName(), "decodeMessage", e);
        }
      }
    } //end of while
    if (execute)
      ticker.fireQuoteUpdated();
  }
}

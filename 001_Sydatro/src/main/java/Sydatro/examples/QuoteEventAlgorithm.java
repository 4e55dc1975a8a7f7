/*
 * Registers for two custom quote events when the algorithm runs and drops every registration on
 * stop. Each received event prints one line built from the Quote carried in its first argument.
 */
package Sydatro.examples;

import Sydatro.SydaTroFeedExchange;
import Sydatro.SydaTroFeedSimulator;

import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.sahara.quotefeed.Quote;

/**
 * Example algorithm: listens for the quote events of the SydaTro clients and prints each quote.
 */
public class QuoteEventAlgorithm extends AbstractAlgorithm {

	public void processAlgorithm() throws Exception {
		registerCustomEvent(SydaTroFeedSimulator.QUOTE_EVENT);
		registerCustomEvent(SydaTroFeedExchange.REQUEST_EXCHANGE_QUOTE_EVENT);
	}

	public void onStopEvent() {
		unregisterCustomEvents();
	}

	public void onCustomEvent(String id, Object[] args) {
		// The first event argument must be a Quote; any other type fails this cast.
		Quote quote = (Quote) args[0];
		StringBuffer sb = new StringBuffer(id).append(" ").append(quote.getSymbol());
		// An optional second argument goes in parentheses after the symbol, e.g. "ID IBM (x) bid
		// ...".
		if (args.length > 1)
			sb.append(" (").append(args[1]).append(")");
		sb.append(" bid ").append(quote.getBid()).append(" x ").append(quote.getBidSize());
		sb.append(" ask ").append(quote.getAsk()).append(" x ").append(quote.getAskSize());
		sb.append(" last ").append(quote.getLast()).append(" x ").append(quote.getLastSize());
		sb.append(" volume ").append(quote.getVolume());
		System.out.println(sb.toString());
	}
}

package com.brirador.sahara.quotefeed.comstock.level2;

/**
 * Level 2 decoder that removes a side from the book when its size drops to zero.
 */
public class CBoTLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

	private String className = "CBoTLevel2ExchangeMessageDecoder";
	
	protected void updateQuoteBook() {
	
		if (quoteBook != null && l2Data != null) {

			// Only a side whose field arrived changes: a zero or negative size removes this market
			// maker's ask, any other size updates it.
			if (l2Data.askUpdate && l2Data.getAskSize() <= 0) {
				quoteBook.removeAsk(l2Data.getMarketMaker());
			} else {
				if (l2Data.askUpdate) {
					quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize());
				}
			}

			if (l2Data.bidUpdate && l2Data.getBidSize() <= 0) {
				quoteBook.removeBid(l2Data.getMarketMaker());
			} else {
				if (l2Data.bidUpdate) {
					quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize());
				}
			}
		}
		// Runs on every path, including when the book or l2Data is null.
		resetLevel2Data();
	}
}

package com.brirador.sahara.quotefeed.lava;

import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.lava.cdi.ClientObjects.CDIEquityBookUpdate;
import com.lava.cdi.ClientObjects.CDIEquityDataRequest;
import com.lava.cdi.ClientObjects.CDIEquityInsideUpdate;
import com.lava.cdi.ClientObjects.CDIFXBookUpdate;
import com.lava.cdi.ClientObjects.CDIFXDataRequest;

import java.util.Hashtable;

/**
 * The Lava adapter with level 2: besides the level 1 quotes of LavaAdapter, it asks the CDI kernel
 * for the book of the symbols its LavaLevel2Data requests and hands the book updates to it.
 */
public class LavaLevel1 extends LavaAdapter {

    private LavaLevel2Data level2 = null;

    /**
     * Ticker symbol to the Tracker LavaLevel2Data keeps for it.
     */
    private Hashtable trackers = new Hashtable();

    /**
     * Requests inside, trade and book updates for the symbol, on the FX feed when it is a known FX
     * pair and on the equity feed otherwise.
     */
    public void requestSymbol(String symbol, Tracker track) {
        String ticker = track.ticker;
        trackers.put(ticker, track);
        track.equity = !isValidFXSymbol(ticker);
        if (track.equity) {
            CDIEquityDataRequest request = new CDIEquityDataRequest();
            request.Symbol = ticker;
            request.BookUpdates = 'Y';
            request.InsideUpdates = 'Y';
            request.TradeUpdates = 'Y';
            controller.sendRequest(request);
        } else {
            CDIFXDataRequest request = new CDIFXDataRequest();
            request.Symbol = ticker;
            request.BookUpdates = 'Y';
            request.InsideUpdates = 'Y';
            controllerFX.sendRequest(request);
        }
    }

    public boolean hasLevel2Data() {
        return true;
    }

    /**
     * The level 2 adapter is created on first use and paired with this adapter.
     */
    public synchronized ILevel2QuoteAdapter getLevel2QuoteAdapter() {
        if (level2 == null) {
            level2 = new LavaLevel2Data();
            level2.setLevel1(this);
        }
        return level2;
    }

    public boolean onUpdate(CDIEquityBookUpdate bid, CDIEquityBookUpdate ask, CDIEquityInsideUpdate inside) {
        if (level2 == null)
            return super.onUpdate(bid, ask, inside);
        level2.onData(inside, bid, ask, session(inside != null ? inside.Symbol : bid != null ? bid.Symbol : ask.Symbol));
        return true;
    }

    public boolean onUpdate(CDIFXBookUpdate bid, CDIFXBookUpdate ask) {
        if (level2 == null)
            return super.onUpdate(bid, ask);
        level2.onData(null, bid, ask, session(bid != null ? bid.Symbol : ask.Symbol));
        return true;
    }

    private int session(String ticker) {
        Tracker track = (Tracker) trackers.get(ticker);
        return track == null ? -1 : track.session;
    }
}

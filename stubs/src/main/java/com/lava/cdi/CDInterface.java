package com.lava.cdi;

import com.lava.cdi.ClientObjects.*;

/**
 * Stand-in for the Lava CDI client callbacks: responses to requests and the updates of the
 * equity and FX feeds.
 */
public interface CDInterface {
    void onResponse(CDIFXDataResponse msg);
    void onResponse(CDIFXLogonResponse msg);
    void onResponse(CDIFXLogoffResponse msg);
    void onResponse(CDIFXCancelResponse msg);
    boolean onUpdate(CDIFXBookUpdate bid, CDIFXBookUpdate ask);
    boolean onUpdate(CDIFXDataUpdate msg);
    void onResponse(CDIEquityLogonResponse msg);
    void onResponse(CDIEquityLogoffResponse msg);
    void onResponse(CDIEquityDataResponse msg);
    void onResponse(CDIEquityCancelResponse msg);
    boolean onUpdate(CDIEquityServiceUpdate msg);
    boolean onUpdate(CDIEquityImbalanceUpdate msg);
    boolean onUpdate(CDIEquityDataUpdate msg);
    boolean onUpdate(CDIEquityTradeUpdate msg);
    boolean onUpdate(CDIEquityBookUpdate bid, CDIEquityBookUpdate ask, CDIEquityInsideUpdate inside);
    boolean onUpdate(CDIEquityStatusUpdate msg);
    boolean onUpdate(CDIEquityTradeRecap msg);
    boolean onUpdate(CDIEquityInsideUpdate msg);
    boolean onUpdate(CDIFXInsideUpdate msg);
    void onMsgLog(CDIMsgLogInfo msg);
}

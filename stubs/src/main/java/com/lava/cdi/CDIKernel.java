package com.lava.cdi;

import com.lava.cdi.ClientObjects.*;

import feedserver.UpdateFeed;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Lava CDI kernel. A logon is accepted at once (the response comes back before
 * sendRequest returns). A data request subscribes its symbol to the "lava" UpdateFeed; each update
 * line names the update type and its fields, e.g. "IBM type=EquityInside BidPrice=101.4
 * AskPrice=101.6 BidSize=300 AskSize=200 BidMarketId=N AskMarketId=Q", "IBM type=EquityTrade
 * LastPrice=101.5 LastSize=100 Changed=1", "IBM type=EquityBook side=B Price=101.4 Size=300
 * Source=ARCA MarketId=P Service=L2" (book updates only when the request asked for them),
 * "EUR/USD type=FXInside ...", and is handed to the client as that CDI update.
 */
public class CDIKernel implements CDICoreInterface {
    private CDInterface client;
    private final Map<String, UpdateFeed.Subscriber> subscriptions = new ConcurrentHashMap<>();

    public boolean setInterfaceVersion(int version) {
        return version != 1;
    }

    public void setClient(CDInterface client) {
        this.client = client;
    }

    public void setEquityConnectInfo(String host, int port) {
    }

    public void setFXConnectInfo(String host, int port) {
    }

    public void sendRequest(CDIEquityLogonRequest request) {
        CDIEquityLogonResponse r = new CDIEquityLogonResponse();
        r.Result = request.ClientId == null ? 1 : 0;
        client.onResponse(r);
    }

    public void sendRequest(CDIFXLogonRequest request) {
        CDIFXLogonResponse r = new CDIFXLogonResponse();
        r.Result = request.ClientId == null ? 1 : 0;
        client.onResponse(r);
    }

    public void sendRequest(CDIEquityDataRequest request) {
        CDIEquityDataResponse r = new CDIEquityDataResponse();
        r.Symbol = request.Symbol;
        client.onResponse(r);
        subscribe(request.Symbol, request.BookUpdates == 'Y');
    }

    public void sendRequest(CDIFXDataRequest request) {
        CDIFXDataResponse r = new CDIFXDataResponse();
        r.Symbol = request.Symbol;
        client.onResponse(r);
        subscribe(request.Symbol, request.BookUpdates == 'Y');
    }

    public void sendRequest(CDIEquityCancelRequest request) {
        UpdateFeed.Subscriber s = subscriptions.remove(request.Symbol);
        if (s != null)
            UpdateFeed.get("lava").unsubscribe(request.Symbol, s);
        CDIEquityCancelResponse r = new CDIEquityCancelResponse();
        r.Symbol = request.Symbol;
        client.onResponse(r);
    }

    private void subscribe(final String symbol, final boolean book) {
        UpdateFeed.Subscriber s = new UpdateFeed.Subscriber() {
            public void update(String[] u) {
                deliver(u, book);
            }
        };
        UpdateFeed.Subscriber old = subscriptions.put(symbol, s);
        if (old != null)
            UpdateFeed.get("lava").unsubscribe(symbol, old);
        UpdateFeed.get("lava").subscribe(symbol, s);
    }

    private void deliver(String[] u, boolean book) {
        String type = UpdateFeed.value(u, "type");
        if ("EquityInside".equals(type))
            client.onUpdate(fill(new CDIEquityInsideUpdate(), u));
        else if ("EquityTrade".equals(type))
            client.onUpdate(fill(new CDIEquityTradeUpdate(), u));
        else if ("EquityRecap".equals(type))
            client.onUpdate(fill(new CDIEquityTradeRecap(), u));
        else if ("EquityStatus".equals(type))
            client.onUpdate(fill(new CDIEquityStatusUpdate(), u));
        else if ("EquityData".equals(type))
            client.onUpdate(fill(new CDIEquityDataUpdate(), u));
        else if ("FXInside".equals(type))
            client.onUpdate(fill(new CDIFXInsideUpdate(), u));
        else if ("FXData".equals(type))
            client.onUpdate(fill(new CDIFXDataUpdate(), u));
        else if ("EquityBook".equals(type) && book) {
            CDIEquityBookUpdate b = fill(new CDIEquityBookUpdate(), u);
            boolean bid = "B".equals(UpdateFeed.value(u, "side"));
            client.onUpdate(bid ? b : null, bid ? null : b, null);
        } else if ("FXBook".equals(type) && book) {
            CDIFXBookUpdate b = fill(new CDIFXBookUpdate(), u);
            boolean bid = "B".equals(UpdateFeed.value(u, "side"));
            client.onUpdate(bid ? b : null, bid ? null : b);
        }
    }

    /** Sets the public fields named in the line; Symbol is the line's first token. */
    private static <T> T fill(T msg, String[] u) {
        try {
            msg.getClass().getField("Symbol").set(msg, u[0]);
            for (int i = 1; i < u.length; i++) {
                String[] f = u[i].split("=", 2);
                Field field;
                try {
                    field = msg.getClass().getField(f[0]);
                } catch (NoSuchFieldException notOfThisUpdate) {
                    continue;
                }
                Class t = field.getType();
                String v = f.length > 1 ? f[1] : "";
                field.set(msg, t == String.class ? v : t == char.class ? (Object) Character.valueOf(v.length() > 0 ? v.charAt(0) : '\0')
                        : t == int.class ? (Object) Integer.valueOf(v) : t == long.class ? (Object) Long.valueOf(v)
                        : t == float.class ? (Object) Float.valueOf(v) : t == double.class ? (Object) Double.valueOf(v)
                        : t == boolean.class ? (Object) Boolean.valueOf(v) : v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return msg;
    }
}

package com.cbid.toolkit.service;

import com.cbid.toolkit.FieldUpdateItem;
import com.cbid.toolkit.QuoteSubscriber;

import feedserver.UpdateFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ILX toolkit's dynamic quote service. A subscriber gets the updates of the "ilx"
 * UpdateFeed for its symbol ("IBM LAST=101.5 BID=101.4 ..."), each as a list of FieldUpdateItems.
 */
public class DynamicQuoteService extends Service {
    private static final Map<QuoteSubscriber, UpdateFeed.Subscriber> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    public void subscribe(final QuoteSubscriber subscriber, boolean snapshot) throws ServiceException {
        UpdateFeed.Subscriber s = new UpdateFeed.Subscriber() {
            public void update(String[] u) {
                List items = new ArrayList();
                for (int i = 1; i < u.length; i++) {
                    String[] f = u[i].split("=", 2);
                    items.add(new FieldUpdateItem(f[0], f.length > 1 ? f[1] : ""));
                }
                subscriber.onUpdate(u[0], items, null, System.currentTimeMillis());
            }
        };
        SUBSCRIPTIONS.put(subscriber, s);
        UpdateFeed.get("ilx").subscribe(subscriber.getSymbol(), s);
    }

    public void unsubscribe(QuoteSubscriber subscriber) {
        UpdateFeed.Subscriber s = SUBSCRIPTIONS.remove(subscriber);
        if (s != null)
            UpdateFeed.get("ilx").unsubscribe(subscriber.getSymbol(), s);
    }
}

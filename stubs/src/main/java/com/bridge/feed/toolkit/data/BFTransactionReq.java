package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFToolkit;

import feedserver.UpdateFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bridge Feed transaction request of one instrument id ("us;IBM"). Sent on a
 * started session it gets the updates of the "bridge" UpdateFeed for that id ("us;IBM 8193=101.5
 * 8200=101.4 ..."), each as a transaction response (16412) with one block of tagged elements.
 */
public class BFTransactionReq extends BFRequest implements BFToolkit.Answering, UpdateFeed.Subscriber {
    private final String id;
    private final int type, options;
    private long dataFlags;
    private int dataBlock;

    public BFTransactionReq(String id, int type, int options) {
        this.id = id;
        this.type = type;
        this.options = options;
    }

    public void clearAllDataFlags() {
        dataFlags = 0;
    }

    public void setDataFlag(int flag) {
        dataFlags |= 1L << flag;
    }

    public void setDataBlock(int block) {
        dataBlock = block;
    }

    public void started() {
    }

    public void answer() {
        UpdateFeed.get("bridge").subscribe(id, this);
    }

    public void closed() {
        UpdateFeed.get("bridge").unsubscribe(id, this);
    }

    public void update(String[] u) {
        List<BFTransactionElement> elements = new ArrayList<>();
        for (int i = 1; i < u.length; i++) {
            String[] f = u[i].split("=", 2);
            elements.add(new BFTransactionElement(Integer.parseInt(f[0]), Double.parseDouble(f[1])));
        }
        BFTransactionBlock block = new BFTransactionBlock(elements.toArray(new BFTransactionElement[0]));
        respond(16412, new BFTransactionCommon(new BFTransactionBlock[] { block }), false, false);
    }
}

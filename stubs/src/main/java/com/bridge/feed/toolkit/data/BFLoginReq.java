package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFToolkit;

/**
 * Stand-in for the Bridge Feed login request; the stand-in session accepts any user (8322, no
 * error).
 */
public class BFLoginReq extends BFRequest implements BFToolkit.Answering {
    private final String user, password;

    public BFLoginReq(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void started() {
    }

    public void answer() {
        new Thread(() -> respond(8322, new BFLoginResp(0), false, false), "bridge-login").start();
    }

    public void closed() {
    }
}

package com.bridge.feed.toolkit;

/**
 * Stand-in for the Bridge Feed toolkit's listener of a request's responses.
 */
public interface BFToolkitListener {
    void toolkitResponse(BFToolkitEvent e);
}

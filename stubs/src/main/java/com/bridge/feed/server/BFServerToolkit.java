package com.bridge.feed.server;

import com.bridge.feed.toolkit.BFToolkit;

/**
 * Stand-in for the Bridge Feed toolkit that connects to a Bridge feed server (see BFToolkit).
 */
public class BFServerToolkit extends BFToolkit {
}

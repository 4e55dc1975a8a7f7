package com.reuters.sfc.realtime.chains.general;

/**
 * Stand-in for the Reuters SFC record chain client.
 */
public interface RecordChainClient {
    void processChainInvalid(RecordChain chain);
    void processChainError(RecordChain chain);
    void processChainComplete(RecordChain chain);
    void processChainStale(RecordChain chain);
    void processChainNotStale(RecordChain chain);
    void processChainInfo(RecordChain chain);
}

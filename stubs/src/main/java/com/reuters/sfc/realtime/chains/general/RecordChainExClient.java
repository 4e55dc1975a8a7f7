package com.reuters.sfc.realtime.chains.general;

import java.util.Vector;

/**
 * Stand-in for the Reuters SFC extended record chain client: elements added and removed.
 */
public interface RecordChainExClient {
    void processChainAddElements(RecordChain chain, Vector elementList);
    void processChainRemoveElements(RecordChain chain, Vector elementList);
    void processChainUpdateComplete(RecordChain chain);
    void processChainPartial(RecordChain chain);
}

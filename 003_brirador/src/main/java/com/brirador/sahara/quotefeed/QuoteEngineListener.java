package com.brirador.sahara.quotefeed;

import com.brirador.neuron.client.StatusInfo;

/**
 * Told of changes in the status of the quote engine.
 */
public interface QuoteEngineListener {
    public void onQuoteEngineStatusEvent(StatusInfo statusInfo);
}

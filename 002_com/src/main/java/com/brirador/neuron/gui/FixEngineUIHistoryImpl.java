/*
 * Forwards non-blank FIX engine history messages to the shared StatusController by calling
 * setStatus(2, ...), pairing the text with the overall engine status derived from the connection
 * status, and drops null or whitespace-only messages.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.StatusInfo;
import com.brirador.server.FixConnectionStatus;
import com.brirador.utils.IFixEngineHistoryEvent;

public class FixEngineUIHistoryImpl implements IFixEngineHistoryEvent {

    public void setMessage(String message, FixConnectionStatus fixConnectionStatus) {
        if (message != null && message.trim().length() > 0) {
            StatusController statusController = StatusController.getInstance();
            statusController.setStatus(2,
                new StatusInfo(statusController.getOverallFixEngineStatus(fixConnectionStatus), message));
        }
    }
}

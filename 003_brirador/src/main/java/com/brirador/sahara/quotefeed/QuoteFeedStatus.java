/*
 * Turns the quote feed's connection and tick flags into a coded status with a user message for the
 * status display. Other threads set the volatile flags, and getStatus remembers the code it last
 * returned so the next call can tell a fresh connection from a stalled one.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.neuron.client.StatusInfo;

public class QuoteFeedStatus {
    private volatile boolean isReceivingQuotes;
    private volatile boolean isConnected;
    private volatile boolean isPaused;
    private String warningMessage;
    /**
     * Code returned by the previous getStatus call; it starts at 0, so the first connected poll
     * counts as a fresh connection.
     */
    private int lastStatus = 0;
    private QuoteManager quoteManager = QuoteManager.getInstance();

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        this.isConnected = connected;
    }

    public boolean isReceivingQuotes() {
        return isReceivingQuotes;
    }

    public void setReceivingQuotes(boolean receivingQuotes) {
        this.isReceivingQuotes = receivingQuotes;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    // status codes: 0 = down, 1 = no recent quotes, 2 = active
    public StatusInfo getStatus() {
        if (isConnected) {
            // The stall warning needs a previous non-down result, which gives one grace poll after
            // connecting. For example: disconnected returns 0; the next connected poll with no
            // ticks returns 2 "established"; the poll after that, with symbols subscribed, returns
            // 1.
            if (lastStatus != 0 && !isReceivingQuotes && quoteManager.getSymbolCount() != 0) {
                lastStatus = 1;
                return new StatusInfo(1, warningMessage);
            } else {
                StatusInfo active = new StatusInfo(2, lastStatus == 0 ? "Connection to Quote Feed established." : "Quote tick received.");
                lastStatus = 2;
                return active;
            }
        } else {
            lastStatus = 0;
            return new StatusInfo(0, isPaused ? "Terminated by user. Use Help | System | Quote Service to start." : "Connection to Quote Feed down.");
        }
    }

    public void setSecondsUntilWarning(int seconds) {
        warningMessage = "No quotes received for the last ";
        if (seconds == 1) {
            warningMessage += "second.";
        } else {
            // The minutes are rounded, and the minute form is used only above one minute. For
            // example, 90 gives 2 minutes, while 60 and 89 both round to 1 and stay as "60
            // seconds" and "89 seconds".
            int minutes = (int) Math.round((double) seconds / 60);
            if (minutes > 1) {
                warningMessage += minutes + " minutes.";
            } else {
                warningMessage += seconds + " seconds.";
            }
        }
    }
}

/*
 * Polls the quote feed on a daemon timer, updates a QuoteFeedStatus from the adapter's liveness
 * and the time of the last tick, and publishes status changes to the GUI status controller.
 * startConnectionMonitorTimer begins the polling, and each run also restarts the quote manager
 * when it is not alive.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.tal.jni.LevelOneAdapter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class QuoteFeedStatusController {
    private QuoteFeedStatus quoteFeedStatus;
    private Timer timer;
    private ConnectionMonitor connectionMonitor;
    private QuoteManager quoteManager;
    private int lastStatus = -1;
    private long millisUntilWarning;

    public QuoteFeedStatusController(long millisUntilWarning) {
        // A daemon timer, so the monitor does not keep the JVM running on its own.
        timer = new Timer(true);
        connectionMonitor = new ConnectionMonitor();
        quoteFeedStatus = new QuoteFeedStatus();
        quoteManager = QuoteManager.getInstance();
        this.millisUntilWarning = millisUntilWarning;
        // Rounded up to whole seconds for the message. For example, 1500 ms reads as 2 seconds.
        quoteFeedStatus.setSecondsUntilWarning((int) Math.ceil(millisUntilWarning / 1000D));
    }

    public void updateHistory() {
        StatusInfo status = quoteFeedStatus.getStatus();
        // Publishes only when the status code changes, so a new message under the same code is not
        // sent. For example, "Quote tick received" after "Connection ... established" is not sent,
        // because both are code 2.
        if (status.getStatus() == lastStatus) {
            return;
        }
        lastStatus = status.getStatus();
        status.setTime(new Date());
        StatusController.getInstance().setStatus(4, status);
    }

    public void startConnectionMonitorTimer(long millisPeriod) {
        // Starts at once and repeats every millisPeriod. The same TimerTask instance cannot be
        // scheduled twice, so a second call throws IllegalStateException.
        timer.schedule(connectionMonitor, 0, millisPeriod);
    }

    public QuoteFeedStatus getQuoteFeedStatus() {
        return quoteFeedStatus;
    }

    private class ConnectionMonitor extends TimerTask {
        public void run() {
            // The connected flag is left alone when the adapter's class is exactly
            // LevelOneAdapter; subclasses are not exempt.
            if (quoteManager.getQuoteAdapter().getClass() != LevelOneAdapter.class) {
                quoteFeedStatus.setConnected(quoteManager.isAlive());
            }
            // Ticks count as recent when the last tick on any Ticker is less than
            // millisUntilWarning old.
            quoteFeedStatus.setReceivingQuotes((System.currentTimeMillis() - Ticker.getLastTickMillis()) < millisUntilWarning);
            updateHistory();
            if (!quoteManager.isAlive()) {
                quoteManager.restart();
            }
        }
    }

}

package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Wave;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.utils.ErrorMessages;

import java.util.LinkedList;

/**
 * Keeps track of recently sent waves so the latest open one can be canceled.
 */
class OrderEntryCancelations {


    /**
     * At most 10 waves are kept, and older ones are dropped from the tail.
     */
    private static final int WAVE_HISTORY_MAX = 10;

    /**
     * Cancel type constants.
     */
    public static final class CancelType {

        public static final CancelType LAST = new CancelType();
        public static final CancelType SYMBOL = new CancelType();
        public static final CancelType BASKET = new CancelType();

        private CancelType() { }
    }


    /**
     * Recently sent waves, newest first.
     */
    private final LinkedList wavesSent = new LinkedList();

    /** Construct a new order entry cancelations instance. */
    public OrderEntryCancelations() {
    }

    /**
     * Stores a wave sent to the server.
     *
     * @param     wave        wave to store
     */
    public void storeWaveSent(final Wave wave) {
        wavesSent.addFirst(wave);

        // remove any waves in excess
        while (wavesSent.size() > WAVE_HISTORY_MAX) {
            wavesSent.removeLast();
        }
    }

    /**
     * Walks from the newest wave, discarding waves with no open quantity. The first wave still
     * open is offered for cancel. Returns that wave only if the user confirms, otherwise null.
     */
    public Wave cancelLastWave() {
        Wave cancelWave = null;
        while (wavesSent.size() > 0) {
            Wave wave = (Wave) wavesSent.getFirst();
            // The wave is fetched again from its basket by ID so that the current leaves quantity
            // is read.
            wave = wave.getBasket().getWave(wave.getID());

            // check if there are open quantity in this wave
            if (wave.getLeavesSh() > 0) {
                cancelWave = wave;
                break;
            } else {
                wavesSent.removeFirst();
            }
        }

        // report when no "open" wave was found, otherwise ask to cancel it
        if (cancelWave == null) {
            ErrorMessages.showErrorByKey("orderentry.no_recent_open");
        } else if (CancelingOrders.promptCancelOrders(cancelWave)) {
            // The wave is removed only on confirmation. A declined wave stays as the next
            // candidate.
            wavesSent.removeFirst();
            return cancelWave;
        }

        return null;
    }
}

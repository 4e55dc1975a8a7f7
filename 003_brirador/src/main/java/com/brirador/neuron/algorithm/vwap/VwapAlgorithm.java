/*
 * Runs VWAP-style execution for baskets by sending their orders in timed waves. Baskets are
 * grouped under a VWAP keyed by the name in their VwapData. The first basket for a name creates
 * the VWAP and registers open, day-wave and close schedule events, whose ids map through eventMap
 * to EventData. onScheduleEvent dispatches each event by type to executeWaves, which builds orders
 * per symbol and sends one wave per basket; day waves then get ReplaceTask or CancelTask timers on
 * replaceTimer, and each day event schedules the next until the VWAP completes and removeVWAP
 * unregisters its remaining events. processAlgorithm blocks the caller until onStopEvent sets
 * stopped and notifies.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class VwapAlgorithm extends AbstractAlgorithm implements BasketListener {
    /**
     * VWAP id (the VwapData name) to VWAP. The map is synchronized because getBasketVwapInfo reads
     * it without holding this object's lock.
     */
    private Map vwapMap = Collections.synchronizedMap(new HashMap());
    /**
     * Pending schedule event id to EventData. Ids are "<vwapID>:OPEN:",
     * "<vwapID>:DAY:<wavesExecuted>", "<vwapID>:CLOSE:LISTED" and "<vwapID>:CLOSE:OTC";
     * onScheduleEventForDay relies on the close ids to tell whether close events are still
     * pending.
     */
    private Map eventMap = Collections.synchronizedMap(new HashMap());
    /**
     * Shared by all replace and cancel tasks; ReplaceTask reaches it through its algorithm field
     * to chain follow-up tasks. Once onStopEvent cancels it, java.util.Timer rejects further
     * schedule calls with IllegalStateException.
     */
    public Timer replaceTimer = new Timer();
    /**
     * Read and written only while holding this object's monitor, so the wait loop in
     * processAlgorithm sees the value set by onStopEvent.
     */
    private boolean stopped = false;

    public VwapAlgorithm() {
    }

    public void init() {
    }

    /**
     * wait releases the monitor, so the other synchronized methods can run while this thread is
     * parked. The loop re-checks stopped after each wake-up; an InterruptedException leaves the
     * loop through the catch and is only logged.
     */
    public synchronized void processAlgorithm() {
        try {
            while (!this.stopped) {
                this.wait();
            }
        } catch (Exception e) {
            Log.error("VwapAlgorithm", "processAlgorithm", e);
        }
    }

    /**
     * The finally block sets stopped and wakes processAlgorithm even when cancelling the timer or
     * unregistering events throws.
     */
    public synchronized void onStopEvent() {
        try {
            this.replaceTimer.cancel();
            this.unregisterScheduleEvents();
            this.cleanup();
        } finally {
            this.stopped = true;
            this.notifyAll();
        }
    }

    private void cleanup() {
        this.vwapMap.clear();
        this.eventMap.clear();
    }

    /**
     * The event is removed from eventMap before dispatch, so later containsKey checks see only
     * events still waiting to fire. If the VWAP was removed in the meantime, the event is ignored.
     */
    public synchronized void onScheduleEvent(String eventId) {
        Log.debug("SampleVWAP", "onScheduleEvent", eventId);
        EventData data = (EventData) this.eventMap.get(eventId);
        this.eventMap.remove(eventId);
        VWAP vwap = (VWAP) this.vwapMap.get(data.vwapID);
        if (vwap != null) {
            // event types: 1 = open, 2 = day wave, 3 = listed close, 4 = OTC close
            if (data.eventType == 1) {
                this.onScheduleEventForOpen(vwap);
            } else if (data.eventType == 2) {
                this.onScheduleEventForDay(vwap);
            } else if (data.eventType == 3 || data.eventType == 4) {
                this.onScheduleEventForClose(vwap, data.eventType);
            }
        }
    }

    /**
     * scheduleOrdersToReplace acts only on event type 2, so open waves get no replace or cancel
     * timers from this call.
     */
    private void onScheduleEventForOpen(VWAP vwap) {
        Log.debug("SampleVWAP", "onScheduleEventForOpen", "here 1");
        List waves = this.executeWaves(vwap, 1);
        Log.debug("SampleVWAP", "onScheduleEventForOpen", "here 2");
        if (waves.size() > 0) {
            this.scheduleOrdersToReplace(waves, 1);
            Log.debug("SampleVWAP", "onScheduleEventForOpen", "here 3");
        }
    }

    private void onScheduleEventForDay(VWAP vwap) {
        Log.debug("SampleVWAP", "onScheduleEventForDay", "here 1");
        List waves = this.executeWaves(vwap, 2);
        Log.debug("SampleVWAP", "onScheduleEventForDay", "here 2");
        if (waves.size() > 0) {
            this.scheduleOrdersToReplace(waves, 2);
            Log.debug("SampleVWAP", "onScheduleEventForDay", "here 3");
        }

        // The wave counter is advanced after the wave is sent. While the VWAP is not completed,
        // the next day event is registered; otherwise the VWAP is removed if no close event is
        // pending, or if every basket has no open shares left. When close events are pending and
        // shares remain, the VWAP stays so those events can still fire.
        vwap.increaseWavesExecuted();
        if (!vwap.isCompleted()) {
            this.scheduleForDay(vwap);
        } else if (!this.eventMap.containsKey(vwap.getID() + ":" + "CLOSE" + ":" + "LISTED")
                && !this.eventMap.containsKey(vwap.getID() + ":" + "CLOSE" + ":" + "OTC")) {
            this.removeVWAP(vwap.getID());
        } else if (this.basketsCompleted((Basket[]) vwap.basketMap.values().toArray(new Basket[0]))) {
            this.removeVWAP(vwap.getID());
        }
    }

    /**
     * Returns false on the first basket with positive open shares, and true for an empty array.
     */
    private boolean basketsCompleted(Basket[] baskets) {
        boolean finished = true;
        int size = baskets.length;
        for (int i = 0; i < size; i++) {
            if (baskets[i].getOpenShares() > 0L) {
                return false;
            }
        }

        return finished;
    }

    private void onScheduleEventForClose(VWAP vwap, int eventType) {
        Log.debug("SampleVWAP", "onScheduleEventForClose", "here 1");
        List waves = this.executeWaves(vwap, eventType);
        // These flags tell getSharesTobeExecuted to stop reserving close shares for that listing
        // in later day waves.
        if (eventType == 3) {
            vwap.mktAtClose_Listed_Executed = true;
        } else if (eventType == 4) {
            vwap.mktAtClose_OTC_Executed = true;
        }

        Log.debug("SampleVWAP", "onScheduleEventForClose", "here 2");
        if (waves.size() > 0) {
            this.scheduleOrdersToReplace(waves, eventType);
            Log.debug("SampleVWAP", "onScheduleEventForClose", "here 3");
        }

        // Removal here also unregisters the other close event if it has not fired yet.
        if (vwap.isCompleted()) {
            this.removeVWAP(vwap.getID());
        }

    }

    /**
     * Copies the event values to an array first, so entries can be removed from eventMap while the
     * loop walks the copy. Each matching event is both unregistered and dropped from the map.
     */
    private void removeVWAP(String vwapID) {
        this.vwapMap.remove(vwapID);
        EventData[] eventDatas = (EventData[]) this.eventMap.values().toArray(new EventData[0]);
        int i = 0;

        for (int l = eventDatas.length; i < l; ++i) {
            if (eventDatas[i].vwapID.equals(vwapID)) {
                this.unregisterScheduleEvent(eventDatas[i].eventID);
                this.eventMap.remove(eventDatas[i].eventID);
            }
        }

    }

    /**
     * Algorithm type 1 marks a VWAP basket. The basket must have open shares and VwapData. A
     * basket whose VWAP name already exists joins that VWAP, which keeps the buckets and times it
     * was created with; adding the same basket id twice throws. In both paths the basket gets this
     * object as listener and its target percent is updated.
     */
    public synchronized void addBasket(Basket basket) throws Exception {
        if (basket.getAlgorithmType() == 1) {
            if (basket.getOpenShares() == 0L) {
                throw new Exception("No shares to execute in Basket:" + basket.getID());
            } else {
                VwapData data = basket.getVwap();
                if (data == null) {
                    throw new Exception("VwapData is not set for Basket: " + basket.getID());
                } else {
                    VWAP vwap = (VWAP) this.vwapMap.get(data.getVwapName());
                    if (vwap != null) {
                        if (vwap.basketMap.containsKey(basket.getID())) {
                            throw new Exception("Basket:" + basket.getID() + "is already added");
                        }

                        vwap.basketMap.put(basket.getID(), basket);
                        Log.debug("VwapAlgorithm", "addBasket", "Added basket: " + basket.getID() + " to Vwap:" + vwap.getID());
                    } else {
                        // A new VWAP is rejected when its end time is already past, so no schedule
                        // is built for it.
                        if (VWAP.getTime(data.getEndTime()) < System.currentTimeMillis()) {
                            throw new Exception("Invalid end time for Vwap:" + data.getVwapName());
                        }

                        // Start-now is turned into a concrete start one minute ahead, formatted
                        // HH:mm in the JVM default zone. For example, at 10:15:20 the start time
                        // becomes "10:16" and the seconds are dropped.
                        if (data.getStartNow()) {
                            data.setStartTime(this.getFormattedTime(System.currentTimeMillis() + 60000L));
                            data.setStartNow(false);
                        }

                        vwap = new VWAP(data.getVwapName(), data.getBuckets(), data.getWavesPerBucket(), data.getStartTime(), data.getEndTime());
                        vwap.basketMap.put(basket.getID(), basket);
                        this.vwapMap.put(vwap.getID(), vwap);
                        this.scheduleVWAP(vwap);
                        Log.debug("VwapAlgorithm", "addBasket", "New Vwap is created for basket: " + basket.getID() + " Vwap:" + vwap.getID());

                        // The updated VwapData (concrete start time, start-now cleared) is written
                        // back to the basket. A failure here is only logged; the VWAP stays
                        // registered and scheduled.
                        try {
                            EditBasket editbasket = new EditBasket();
                            editbasket.setAlgorithmData(data);
                            basket.edit(editbasket);
                        } catch (Exception e) {
                            Log.error("VwapAlgorithm", "addbasket", e);
                        }
                    }

                    basket.addBasketListener(this);
                    VwapTargets.getInstance().updateTargetPercent(basket);
                }
            }
        } else {
            throw new Exception("Basket:" + basket.getID() + " is not a Vwap Basket");
        }
    }

    /**
     * Throws unless the basket is a VWAP basket currently registered under its VWAP name. When the
     * last basket leaves, removeVWAP drops the VWAP and unregisters all of its pending events.
     */
    public synchronized void removeBasket(Basket basket) throws Exception {
        if (basket.getAlgorithmType() == 1) {
            VwapData data = basket.getVwap();
            if (data == null) {
                throw new Exception("VwapData is not set in Basket: " + basket.getID());
            } else {
                VWAP vwap = (VWAP) this.vwapMap.get(data.getVwapName());
                if (vwap != null && vwap.basketMap.containsKey(basket.getID())) {
                    vwap.basketMap.remove(basket.getID());
                    basket.removeBasketListener(this);
                    if (vwap.basketMap.size() == 0) {
                        this.removeVWAP(vwap.getID());
                    }

                } else {
                    throw new Exception("VWAP is not running on Basket:" + basket.getID());
                }
            }
        } else {
            throw new Exception("Basket is not a Vwap Basket:" + basket.getID());
        }
    }

    /**
     * Builds one wave per basket for the given event type. A symbol is skipped when it has no
     * VwapSymbolData, is on hold, or names an ExecutionStrategy not found in VwapCollection (that
     * case is logged as an emergency). Per-symbol order failures are logged and leave out only
     * that symbol; a failing executeWave call leaves out only that basket's wave.
     */
    private List executeWaves(VWAP vwap, int eventType) {
        ArrayList waves = new ArrayList();
        Iterator itr = vwap.basketMap.values().iterator();
        // The bucket index is read once, so every basket in this call sizes its orders against the
        // same bucket.
        int bucketIndex = vwap.getCurrentBucketIndex();
        vwap.getBucket(bucketIndex);
        vwap.getWavesPerBucket();

        while (itr.hasNext()) {
            Basket basket = (Basket) itr.next();
            Vector symbols = basket.getStatusSymbols();
            // Both "1" and "b" count as buy, and "b" is sent to the order as "1"; any other side
            // value is passed through unchanged.
            boolean buySide = basket.getSide().equals("1") || basket.getSide().equals("b");
            String orderSide = basket.getSide();
            if (orderSide.equals("b")) {
                orderSide = "1";
            }

            ArrayList orders = new ArrayList();
            int n = symbols.size();

            for (int i = 0; i < n; ++i) {
                long shares = 0L;
                BasketSymbolStatus status = (BasketSymbolStatus) symbols.get(i);
                VwapSymbolData vwapSymbol = status.getVwap();
                long quantity = 0L;
                String orderType = "1";
                String tif = "0";
                double limitPrice = 0.0D;
                double percentage = 0.0D;
                if (vwapSymbol != null && !vwapSymbol.getHold()) {
                    ExecutionStrategy strategy = VwapCollection.getInstance().getExecutionStrategy(vwapSymbol.getExecutionStrategy());
                    if (strategy == null) {
                        Log.emergency("VwapAlgorithm", "executeWaves", "Order is not sent for symbol: " + status.getSymbol() + " since ExecutionStrategy is null for " + vwapSymbol.getExecutionStrategy());
                    } else {
                        if (eventType == 1) {
                            percentage = vwapSymbol.getExecutionPercentAtOpen();
                            // Symbols with listing info 0 (the ones the listed close event serves)
                            // get time in force "2" at the open; all others keep "0".
                            if (status.getListingInfo() == 0) {
                                tif = "2";
                            }

                            // For example, 10,000 total shares at 15 percent give round(10000 * 15
                            // * 0.01) = 1,500, which is then rounded by OrderQuantities with
                            // option 14.
                            shares = Math.round((double) status.getTotalShares() * percentage * 0.01D);
                            quantity = OrderQuantities.getRounded(status.getSymbol(), 14, shares);
                        } else if (eventType == 3) {
                            // The listed close event (type 3) only orders symbols with listing
                            // info 0, using order type "5". The OTC close event (type 4) only
                            // orders symbols with listing info 1.
                            if (status.getListingInfo() != 0) {
                                continue;
                            }

                            percentage = vwapSymbol.getExecutionPercentAtClose();
                            orderType = "5";
                            shares = Math.round((double) status.getTotalShares() * percentage * 0.01D);
                            quantity = OrderQuantities.getRounded(status.getSymbol(), 14, shares);
                        } else if (eventType == 4) {
                            if (status.getListingInfo() != 1) {
                                continue;
                            }

                            percentage = vwapSymbol.getExecutionPercentAtClose();
                            shares = Math.round((double) status.getTotalShares() * percentage * 0.01D);
                            quantity = OrderQuantities.getRounded(status.getSymbol(), 14, shares);
                        } else {
                            if (eventType != 2) {
                                Log.info("VwapAlgorithm", "executeWave", "Unknown Event Type");
                                continue;
                            }

                            // Day waves size the order through getSharesTobeExecuted and take
                            // price and order type from the strategy's step 0; ReplaceTask later
                            // moves the order to steps 1 and up.
                            quantity = this.getSharesTobeExecuted(vwapSymbol, status, bucketIndex, vwap, strategy, buySide);
                            limitPrice = strategy.getOrderPrice(buySide, status, 0.0D, 0);
                            orderType = strategy.getOrderType(0);
                        }

                        // The quantity is capped at the symbol's open shares, so rounding or
                        // percentages can never ask for more than remains.
                        if (quantity > status.getOpenShares()) {
                            quantity = status.getOpenShares();
                        }

                        // An order of type "2" is only sent with a positive limit price; otherwise
                        // the symbol is logged and skipped. Zero quantities are skipped silently.
                        if (orderType.equals("2") && limitPrice <= 0.0D) {
                            Log.emergency("VwapAlgorithm", "executeWave", "Invalid LimitPrice[" + limitPrice + "] for symbol: " + status.getSymbol() + " , Basket:" + basket.getID());
                        } else if (quantity > 0L) {
                            try {
                                ZOrder order = ZOrder.createOrder(status.getSymbol(), orderSide, quantity, orderType, limitPrice, "", 2, vwapSymbol.getDestination());
                                order.TimeInForce = tif;
                                // The basket's account number fills in when createOrder left the
                                // account empty.
                                if (order.Account == null || order.Account.length() == 0) {
                                    order.Account = basket.getAccountNO();
                                }

                                orders.add(order);
                            } catch (Exception e) {
                                Log.error("VwapAlgorithm", "executeWaves", e);
                            }
                        }
                    }
                }
            }

            if (orders.size() > 0) {
                try {
                    Wave wave = basket.executeWave((ZOrder[]) orders.toArray(new ZOrder[0]));
                    waves.add(wave);
                } catch (Exception e) {
                    Log.error("VwapAlgorithm", "executeWaves", e);
                }
            }

            // Runs for every basket, even when no wave was sent for it.
            VwapTargets.getInstance().updateTargetPercent(basket);
        }

        return waves;
    }

    /**
     * Gives this wave a share of what is left in proportion to its percent. percent is the
     * bucket's percent spread over wavesPerBucket, and totalPercent adds that per-wave percent for
     * the waves left in the bucket to the array entries from currentBucketIndex + 3 onward. Shares
     * reserved for a close event that has not run yet are taken out first. For example, bucket
     * percent 20 with 4 waves per bucket gives 5; with 4 waves left that is 20, and later entries
     * of 30 make totalPercent 50. With 8,000 open shares and 1,000 reserved, this gives round(7000
     * * 5 / 50) = 700.
     */
    private long getSharesTobeExecuted(VwapSymbolData symbolData, BasketSymbolStatus status, int currentBucketIndex, VWAP vwap, ExecutionStrategy strategy, boolean buySide) {
        long shares = 0L;
        Bucket currentBucket = vwap.getBucket(currentBucketIndex);
        currentBucket.getWavesTobeExecuted();
        double[] executionPercents = symbolData.getExecutionPercent();
        double percent = symbolData.getExecutionPercent(currentBucketIndex) / (double) vwap.getWavesPerBucket();
        double totalPercent = percent * (double) currentBucket.getWavesTobeExecuted();

        int i;
        for (i = currentBucketIndex + 3; i < executionPercents.length; ++i) {
            totalPercent += executionPercents[i];
        }

        long sharesExecuted = 0L;
        // The reservation applies only while the close event matching the symbol's listing (0
        // listed, 1 OTC) is still to come; the flags come from scheduleAtClose and
        // onScheduleEventForClose.
        if (status.getListingInfo() == 0 && !vwap.mktAtClose_Listed_Executed) {
            sharesExecuted = Math.round(symbolData.getExecutionPercentAtClose() * (double) status.getTotalShares() / 100.0D);
        } else if (status.getListingInfo() == 1 && !vwap.mktAtClose_OTC_Executed) {
            sharesExecuted = Math.round(symbolData.getExecutionPercentAtClose() * (double) status.getTotalShares() / 100.0D);
        }

        shares = Math.round((double) (status.getOpenShares() - sharesExecuted) * percent / totalPercent);
        // When the strategy has an IOrderPrice, it may change the computed quantity before
        // rounding.
        IOrderPrice op = strategy.getOrderPrice();
        if (op != null) {
            shares = op.getOrderQuantity(buySide, status, shares);
        }

        // Rounding is skipped only for the last wave of the last bucket, so that final wave sends
        // its computed amount unrounded.
        if (!vwap.isLastBucket(currentBucketIndex) || currentBucket.getWavesTobeExecuted() != 1) {
            shares = OrderQuantities.getRounded(status.getSymbol(), strategy.getRoundingOption(), shares);
        }

        return shares;
    }

    /**
     * Registers the open event, the first day event, then the close events. Each step skips times
     * that have already passed.
     */
    private void scheduleVWAP(VWAP vwap) {
        this.scheduleAtOpen(vwap);
        this.scheduleForDay(vwap);
        this.scheduleAtClose(vwap);
    }

    /**
     * Wave times already in the past are skipped by advancing the wave counter, so a VWAP added
     * mid-day starts at the next future wave. If the VWAP completes while skipping, nothing is
     * registered. Only one day event is pending at a time; onScheduleEventForDay registers the
     * next.
     */
    private void scheduleForDay(VWAP vwap) {
        String vwapID = vwap.getID();

        try {
            if (vwap.getBuckets() == 0) {
                Log.debug("SampleVWAP", "scheduleForDay", "No Day Events are registered for VWAP:" + vwapID + " since buckets are zero");
                return;
            }

            long waveTime;
            for (waveTime = vwap.getNextWaveTime(); waveTime < System.currentTimeMillis(); waveTime = vwap.getNextWaveTime()) {
                if (vwap.isCompleted()) {
                    return;
                }

                vwap.increaseWavesExecuted();
            }

            String time = this.getTimeString(waveTime);
            // The current wave count makes each day event id unique within the VWAP.
            String eventID = vwapID + ":" + "DAY" + ":" + vwap.getWavesExecuted();
            EventData data = new EventData(eventID, 2, vwapID);
            data.newBucketEvent = vwap.toProcessNewBucket();
            this.eventMap.put(eventID, data);
            this.registerScheduleEvent(eventID, time);
            Log.debug("SampleVWAP", "scheduleVWAP", "Registered for wave event at: " + time + "for EventID: " + eventID);
        } catch (Exception e) {
            Log.error("SampleVWAP", "scheduleVWAP", e.getMessage());
        }

    }

    private void scheduleAtOpen(VWAP vwap) {
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The open event is set for
        // 09:29:30 today in the "America/New_York" zone and is skipped when that time has already passed.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        calendar.set(11, 9);
        calendar.set(12, 29);
        calendar.set(13, 30);
        if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
            // The open event id has no number after it, so each VWAP has at most one open event.
            String id = vwap.getID() + ":" + "OPEN" + ":";
            EventData data = new EventData(id, 1, vwap.getID());
            this.eventMap.put(id, data);
            String time = this.getTimeString(calendar.getTimeInMillis());

            try {
                this.registerScheduleEvent(id, time);
                Log.debug("SampleVWAP", "scheduleVWAP", "Registered for wave event at: " + time + "for EventID: " + id);
            } catch (Exception e) {
                Log.error("VwapAlgorithm", "scheduleAtOpen", e);
            }
        }

    }

    /**
     * Registers the listed close for 15:39:30 and the OTC close for 15:59:30 New York time, then
     * sets the two flags to true for whichever close will not fire. Between the two times, only
     * the OTC event is registered; after 15:59:30 neither is registered and both flags are set.
     */
    private void scheduleAtClose(VWAP vwap) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        calendar.set(11, 15);
        calendar.set(12, 39);
        calendar.set(13, 30);
        if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
            this.registerForScheduleEvent(vwap.getID() + ":" + "CLOSE" + ":" + "LISTED", 3, vwap, calendar.getTimeInMillis());
            calendar.set(12, 59);
            this.registerForScheduleEvent(vwap.getID() + ":" + "CLOSE" + ":" + "OTC", 4, vwap, calendar.getTimeInMillis());
            vwap.mktAtClose_Listed_Executed = false;
            vwap.mktAtClose_OTC_Executed = false;
        } else {
            calendar.set(12, 59);
            if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
                this.registerForScheduleEvent(vwap.getID() + ":" + "CLOSE" + ":" + "OTC", 4, vwap, calendar.getTimeInMillis());
                vwap.mktAtClose_Listed_Executed = true;
                vwap.mktAtClose_OTC_Executed = false;
            } else {
                vwap.mktAtClose_Listed_Executed = true;
                vwap.mktAtClose_OTC_Executed = true;
            }
        }

    }

    /**
     * The EventData is stored before registration and stays in eventMap even if registration
     * throws; the failure is logged at emergency and error level.
     */
    private void registerForScheduleEvent(String id, int type, VWAP vwap, long time) {
        EventData data = new EventData(id, type, vwap.getID());
        this.eventMap.put(id, data);
        String time1 = this.getTimeString(time);

        try {
            this.registerScheduleEvent(id, time1);
            Log.debug("SampleVWAP", "scheduleVWAP", "Registered for wave event at: " + time1 + "for EventID: " + id);
        } catch (Exception e) {
            Log.emergency("VwapAlgorithm", "registerForScheduleEvent", "Error registering event[" + id + "]:" + e.getMessage());
            Log.error("VwapAlgorithm", "registerForScheduleEvent", e);
        }

    }

    /**
     * Formats the instant as HH:mm:ss in the JVM default zone. The date is dropped, and the New
     * York times built by scheduleAtOpen and scheduleAtClose are shown in local clock time.
     */
    private String getTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(time));
    }

    private String getFormattedTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * Only day waves (event type 2) get timers. Within each wave, tickets are grouped by the
     * symbols' execution strategy. A strategy with replace times starts a ReplaceTask chain after
     * the first entry in seconds (for example, {30, 60} starts it after 30 s). Otherwise a
     * positive cancel time starts a CancelTask that repeats every cancel time. Any Throwable is
     * caught, so a failure here cannot escape into the schedule callback.
     */
    private void scheduleOrdersToReplace(List waves, int eventType) {
        try {
            if (eventType == 2) {
                Iterator it = waves.iterator();

                while (true) {
                    while (it.hasNext()) {
                        Wave wave = (Wave) it.next();
                        Map strategySymbols = this.getStrategyMap(wave.getBasket());
                        Iterator itr = strategySymbols.keySet().iterator();

                        while (itr.hasNext()) {
                            String strategy = (String) itr.next();
                            Vector tickets = wave.getTickets((String[]) ((ArrayList) strategySymbols.get(strategy)).toArray(new String[0]));
                            ExecutionStrategy es = VwapCollection.getInstance().getExecutionStrategy(strategy);
                            if (es != null) {
                                if (es.getReplaceTimes().length > 0) {
                                    TimerTask timerTask = new ReplaceTask(this, tickets, es);
                                    this.replaceTimer.schedule(timerTask, es.getReplaceTimes()[0] * 1000L);
                                } else if (es.getCancelTime() > 0) {
                                    long cancelTime = es.getCancelTime() * 1000L;
                                    this.replaceTimer.schedule(new CancelTask(this, tickets), cancelTime, cancelTime);
                                }
                            }
                        }
                    }

                    return;
                }
            }
        } catch (Throwable e) {
            Log.error("VwapAlgorithm", "scheduleOrdersToReplace", e);
        }

    }

    /**
     * Overwrites entry bucketIndex + 2 of each symbol's execution-percent array with the share
     * committed by waves sent in [startTime, endTime), as a percent of total shares. For example,
     * 1,200 committed out of 10,000 gives 12.0. When no wave falls in the window, the entry is set
     * to 0.
     */
    private void updateExecutedShares(Basket basket, String[] symbols, long startTime, long endTime, int bucketIndex) {
        List waves = this.getWavesExecuted(basket, startTime, endTime);
        if (waves.size() > 0) {
            int i = 0;

            for (int n = symbols.length; i < n; ++i) {
                BasketSymbolStatus status = basket.getSymbol(symbols[i]);
                VwapSymbolData vwapSymbol = status.getVwap();
                if (vwapSymbol != null) {
                    long commitedShares = 0L;
                    int j = 0;

                    for (int p = waves.size(); j < p; ++j) {
                        WaveSymbolStatus wss = ((Wave) waves.get(j)).getSymbol(status.getSymbol());
                        if (wss != null) {
                            commitedShares += wss.getCommitedShares();
                        }
                    }

                    double[] percents = vwapSymbol.getExecutionPercent();
                    percents[bucketIndex + 2] = (double) commitedShares * 100.0D / (double) status.getTotalShares();
                }
            }
        } else {
            int i = 0;

            for (int n = symbols.length; i < n; ++i) {
                VwapSymbolData vwapSymbol = basket.getSymbol(symbols[i]).getVwap();
                if (vwapSymbol != null) {
                    double[] percents = vwapSymbol.getExecutionPercent();
                    percents[bucketIndex + 2] = 0.0D;
                }
            }
        }

    }

    /**
     * Returns waves whose send time is in [startTime, endTime). The loop stops at the first wave
     * at or after endTime, so it relies on basket.getWaves() being ordered by send time.
     */
    private List getWavesExecuted(Basket basket, long startTime, long endTime) {
        List wavesExecuted = new ArrayList();
        Vector waves = basket.getWaves();
        long totalCommitred = 0L;
        int i = 0;

        for (int n = waves.size(); i < n; ++i) {
            Wave wave = (Wave) waves.get(i);
            long waveTime = VWAP.getTime(wave.getTimeSent());
            if (waveTime < startTime) {
                continue;
            }

            if (waveTime >= endTime) {
                break;
            }

            wavesExecuted.add(wave);
        }

        return wavesExecuted;
    }

    /**
     * Maps each strategy name to the symbols that use it. Symbols without VwapSymbolData or
     * without a strategy name are left out; held symbols are included.
     */
    private Map getStrategyMap(Basket basket) {
        Map strategyMap = new HashMap();
        Vector symbols = basket.getStatusSymbols();
        int i = 0;

        for (int n = symbols.size(); i < n; ++i) {
            BasketSymbolStatus status = (BasketSymbolStatus) symbols.get(i);
            VwapSymbolData data = status.getVwap();
            String strategy = data != null ? data.getExecutionStrategy() : null;
            if (strategy != null) {
                ArrayList al = (ArrayList) strategyMap.get(strategy);
                if (al == null) {
                    al = new ArrayList();
                    strategyMap.put(strategy, al);
                }

                al.add(status.getSymbol());
            }
        }

        return strategyMap;
    }

    public void basketAdded(BasketEvent be) {
    }

    /**
     * Non-VWAP baskets are ignored. Each removal is wrapped on its own, so one basket that is not
     * registered (removeBasket throws) does not stop the rest.
     */
    public void basketRemoved(BasketEvent be) {
        Basket[] baskets = be.getBaskets();
        int i = 0;

        for (int n = baskets.length; i < n; ++i) {
            try {
                if (baskets[i].getAlgorithmType() == 1) {
                    this.removeBasket(baskets[i]);
                }
            } catch (Exception e) {
                Log.error("VwapAlgorithm", "basketRemoved", e);
            }
        }

    }

    public void basketEdited(BasketEvent be) {
    }

    public void symbolAdded(BasketEvent be) {
    }

    public void symbolRemoved(BasketEvent be) {
    }

    public void symbolEdited(BasketEvent be) {
    }

    public void waveSymbolEdited(BasketEvent be) {
    }

    public void quoteChanged(BasketEvent be) {
    }

    public void ticketChanged(BasketEvent be) {
    }

    public void basketExecuted(BasketEvent be) {
    }

    public void basketCancelled(BasketEvent be) {
    }

    public void basketReplaced(BasketEvent be) {
    }

    public void waveCancelled(BasketEvent be) {
    }

    public void waveReplaced(BasketEvent be) {
    }

    public void ticketCancelled(BasketEvent be) {
    }

    public void ticketReplaced(BasketEvent be) {
    }

    /**
     * Uses the same checks as removeBasket before asking VwapTargets for the info; it throws
     * unless the basket is a VWAP basket registered under its VWAP name.
     */
    public BasketVwapInfo getBasketVwapInfo(Basket basket) throws Exception {
        if (basket.getAlgorithmType() == 1) {
            VwapData data = basket.getVwap();
            if (data == null) {
                throw new Exception("VwapData is not set in Basket: " + basket.getID());
            } else {
                VWAP vwap = (VWAP) this.vwapMap.get(data.getVwapName());
                if (vwap != null && vwap.basketMap.containsKey(basket.getID())) {
                    return VwapTargets.getInstance().getBasketVwapInfo(basket.getID());
                } else {
                    throw new Exception("VWAP is not running on Basket:" + basket.getID());
                }
            }
        } else {
            throw new Exception("Basket is not a Vwap Basket:" + basket.getID());
        }
    }

    /**
     * Scheduled as a repeating task. Each run asks every open ticket to cancel, except tickets
     * that are awaiting an ack or already have a cancel or replace requested. It stops itself
     * after its second run or as soon as no ticket is open, so with a cancel time of 20 s it runs
     * at 20 s and, if needed, at 40 s.
     */
    public static class CancelTask extends TimerTask {
        int currentIndex;
        Vector tickets;
        ExecutionStrategy strategy;
        private final VwapAlgorithm algorithm;

        public CancelTask(VwapAlgorithm algorithm, Vector tickets) {
            this.algorithm = algorithm;
            this.currentIndex = 0;
            this.tickets = tickets;
        }

        public void run() {
            int openCount = 0;
            int i = 0;

            for (int n = this.tickets.size(); i < n; ++i) {
                Ticket ticket = (Ticket) this.tickets.get(i);
                if (ticket.isOpenOrder()) {
                    ++openCount;
                    if (!ticket.isPendingAck() && !ticket.isCancelRequested() && !ticket.isReplaceRequested()) {
                        try {
                            ticket.cancel();
                        } catch (TicketException e) {
                            Log.error("VwapAlgorithm.CancelTask", "run", e.getMessage());
                        } catch (Throwable e) {
                            Log.error("VwapAlgorithm.CancelTask", "run", e);
                        }
                    }
                }
            }

            ++this.currentIndex;
            // TimerTask.cancel only stops future runs of this task; the cancels already sent are
            // unaffected.
            if (openCount == 0 || this.currentIndex == 2) {
                this.cancel();
            }

        }
    }

    /**
     * One step of a replace chain. currentIndex is the number of replace steps already done, so a
     * run applies strategy step currentIndex + 1. Each run schedules the next step as a new
     * one-shot task, delayed by the next replace time from this run. For example, replaceTimes
     * {30, 60, 90} give runs at 30 s, then 60 s and 90 s later, and then hand over to a
     * CancelTask.
     */
    public static class ReplaceTask extends TimerTask {
        int currentIndex;
        Vector tickets;
        ExecutionStrategy strategy;
        private final VwapAlgorithm algorithm;

        public ReplaceTask(VwapAlgorithm algorithm, Vector tickets, ExecutionStrategy strategy) {
            this.algorithm = algorithm;
            this.currentIndex = 0;
            this.tickets = tickets;
            this.strategy = strategy;
        }

        /**
         * Used for follow-up steps; it carries the step count reached by the previous task.
         */
        public ReplaceTask(VwapAlgorithm algorithm, Vector tickets, ExecutionStrategy strategy, int currentIndex) {
            this.algorithm = algorithm;
            this.currentIndex = 0;
            this.tickets = tickets;
            this.strategy = strategy;
            this.currentIndex = currentIndex;
        }

        public void run() {
            int openCount = 0;
            int i = 0;

            for (int n = this.tickets.size(); i < n; ++i) {
                Ticket ticket = (Ticket) this.tickets.get(i);
                // Tickets whose order type is "1" are neither counted nor replaced, so a chain
                // ends once every open ticket has moved to that type.
                if (ticket.isOpenOrder() && !"1".equals(ticket.getOrderType())) {
                    ++openCount;
                    if (!ticket.isPendingAck() && !ticket.isCancelRequested() && !ticket.isReplaceRequested()) {
                        // A step type of "1" replaces the ticket with that type alone. Any other
                        // step re-prices the ticket as type "2", and only when the strategy gives
                        // a positive price different from the current one.
                        String type = this.strategy.getOrderType(this.currentIndex + 1);

                        try {
                            if (type.equals("1")) {
                                ReplaceData rd = new ReplaceData(type);
                                ticket.replace(rd);
                            } else {
                                BasketSymbolStatus status = ticket.getBasket().getSymbol(ticket.getSymbol());
                                double price = this.strategy.getOrderPrice(ticket.isBuyOrder(), status, ticket.getOrderPrice(), this.currentIndex + 1);
                                if (price > 0.0D && ticket.getOrderPrice() != price) {
                                    ReplaceData rd = new ReplaceData("2", 24, price);
                                    ticket.replace(rd);
                                }
                            }
                        } catch (TicketException e) {
                            Log.error("VwapAlgorithm.ReplaceTask", "run", e.getMessage());
                        } catch (Throwable e) {
                            Log.error("VwapAlgorithm.ReplaceTask", "run", e);
                        }
                    }
                }
            }

            ++this.currentIndex;
            // The chain ends when no counted ticket is open. When replace steps remain, the next
            // one is scheduled; when they are used up, a positive cancel time starts the repeating
            // CancelTask.
            if (openCount != 0) {
                if (this.currentIndex <= this.strategy.getReplaceTimes().length - 1) {
                    this.algorithm.replaceTimer.schedule(new ReplaceTask(this.algorithm, this.tickets, this.strategy, this.currentIndex), this.strategy.getReplaceTimes()[this.currentIndex] * 1000L);
                } else if (this.strategy.getCancelTime() > 0) {
                    long t = this.strategy.getCancelTime() * 1000L;
                    this.algorithm.replaceTimer.schedule(new CancelTask(this.algorithm, this.tickets), t, t);
                    this.cancel();
                } else {
                    this.cancel();
                }
            } else {
                this.cancel();
            }

        }
    }
}

/*
 * Collects the array fields of a chart reply into a map keyed by the field id's decimal string,
 * and hands that map to a waiting caller. The map also serves as the monitor. clearLiveChartData
 * resets it, endRecord or terminate sets isFilledSinceClear and wakes waiters, and
 * waitForLiveChartData blocks until then and returns a copy. Long arrays become int arrays, prices
 * become doubles, and dates and times become strings.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveChartListener extends ConversationEventHandler {
    private Map liveChartMap = Collections.synchronizedMap(new HashMap());
    private LiveChartAdapter.LiveChartConversation liveChartConversation;
    /**
     * Guarded by liveChartMap's lock; true once a record has ended, or the conversation has
     * terminated, since the last clear.
     */
    private boolean isFilledSinceClear;
    private LiveChartAdapter liveChartAdapter;

    public void clearLiveChartData() {
        synchronized (liveChartMap) {
            liveChartMap.clear();
            isFilledSinceClear = false;
        }
    }

    public Map waitForLiveChartData() {
        synchronized (liveChartMap) {
            try {
                // The loop re-checks the flag after each wakeup. An interrupt or any other
                // Throwable ends the wait and returns whatever the map holds, possibly nothing.
                while (!isFilledSinceClear) {
                    liveChartMap.wait();
                }
            } catch (Throwable ignore) {
            }
            // Returns a copy, so the next clear does not empty the caller's map.
            return new HashMap(liveChartMap);
        }
    }

    private void notifyFilled() {
        synchronized (liveChartMap) {
            isFilledSinceClear = true;
            liveChartMap.notifyAll();
        }
    }

    /**
     * The first record end after a clear releases the waiter.
     */
    public void endRecord() {
        notifyFilled();
    }

    public void processDoubleArray(int conversationIndex, int fieldId, double[] values) {
        liveChartMap.put(Integer.toString(fieldId), values);
    }

    public void processIntArray(int conversationIndex, int fieldId, int[] values) {
        liveChartMap.put(Integer.toString(fieldId), values);
    }

    /**
     * Each long is narrowed to int, keeping the low 32 bits.
     */
    public void processLongArray(int conversationIndex, int fieldId, long[] values) {
        int[] newValues = new int[values.length];

        for (int i = values.length - 1; i >= 0; i--) {
            newValues[i] = (int) values[i];
        }
        liveChartMap.put(Integer.toString(fieldId), newValues);
    }

    public void processPriceArray(int conversationIndex, int fieldId, int[] mantissas, int exponent) {
        double[] prices = new double[mantissas.length];

        for (int i = mantissas.length - 1; i >= 0; i--) {
            prices[i] = convertPrice(mantissas[i], exponent);
        }
        liveChartMap.put(Integer.toString(fieldId), prices);
    }

    public void processStringArray(int conversationIndex, int fieldId, String[] values) {
        liveChartMap.put(Integer.toString(fieldId), values);
    }

    /**
     * Builds month/day/year strings, with month and day padded to two digits and the year
     * unpadded; months and years must be at least as long as days.
     */
    public void processDateArray(int conversationIndex, int fieldId, int[] days, int[] months, int[] years) {
        String[] dates = new String[days.length];
        StringBuffer buffer = new StringBuffer();

        for (int i = days.length - 1; i >= 0; i--) {
            if (months[i] < 10) {
                buffer.append("0");
            }
            buffer.append(months[i]);
            buffer.append("/");
            if (days[i] < 10) {
                buffer.append("0");
            }
            buffer.append(days[i]);
            buffer.append("/");
            buffer.append(years[i]);
            dates[i] = buffer.toString();
            buffer.setLength(0);
        }
        liveChartMap.put(Integer.toString(fieldId), dates);
    }

    public void processTimeArray(int conversationIndex, int fieldId, int[] minutes, int[] seconds) {
        String[] times = new String[minutes.length];
        StringBuffer buffer = new StringBuffer();

        for (int i = minutes.length - 1; i >= 0; i--) {
            // The value counts minutes of the day: 570 with seconds 7 gives hour 9 and min 30, so
            // "09:30:07".
            int hour = minutes[i] / 60;
            int min = minutes[i] - hour * 60;

            if (hour < 10) {
                buffer.append("0");
            }
            buffer.append(hour);
            buffer.append(":");
            if (min < 10) {
                buffer.append("0");
            }
            buffer.append(min);
            buffer.append(":");
            if (seconds[i] < 10) {
                buffer.append("0");
            }
            buffer.append(seconds[i]);
            times[i] = buffer.toString();
            buffer.setLength(0);
        }
        liveChartMap.put(Integer.toString(fieldId), times);
    }

    public void terminate() {
        // Waking waiters here keeps getLiveChart from blocking forever when the conversation
        // drops; it then returns the fields gathered so far.
        notifyFilled();
        liveChartConversation.setTerminated(true);
    }

    public LiveChartListener(LiveChartAdapter liveChartAdapter,
            LiveChartAdapter.LiveChartConversation liveChartConversation) {
        this.liveChartAdapter = liveChartAdapter;
        this.liveChartConversation = liveChartConversation;
    }
}

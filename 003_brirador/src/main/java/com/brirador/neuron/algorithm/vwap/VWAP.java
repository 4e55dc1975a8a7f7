/*
 * Splits the window between a start and an end clock time into buckets of equal wave counts and
 * tracks which wave runs next. The constructor spreads the window evenly over all waves. Callers
 * then read getNextWaveTime, run the wave and call increaseWavesExecuted, which moves the current
 * bucket forward once its waves are used up.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class VWAP {

    public String vwapID = "";

    public Map basketMap = Collections.synchronizedMap(new HashMap());

    private Bucket[] buckets;

    public String start_time, end_time;

    // Marker if this been stopped from running further
    public boolean stopped = false;

    /**
     * Stays between 0 and buckets.length - 1 and only ever advances.
     */
    private int currentBucketIndex = 0;

    // These flags are to enure the LMKC orders are never sent more than once.
    public boolean mktAtClose_Listed_Executed = false;
    public boolean mktAtClose_OTC_Executed = false;

    /**
     * Leaves buckets null, so the bucket methods need the other constructor.
     */
    public VWAP() {

    }

    public VWAP(String id, int buckets_total, int waves_per_bucket, String start, String end) {
        vwapID = id;
        buckets = new Bucket[buckets_total];

        for (int i = 0; i < buckets_total; i++)
            buckets[i] = new Bucket(waves_per_bucket);

        start_time = start;
        end_time = end;

        setStartupTimes();
    }

    /**
     * With 09:30 to 10:30 and 3 buckets of 2 waves, there are 6 waves and a step of 600,000 ms, so
     * the buckets span 09:30-09:50, 09:50-10:10 and 10:10-10:30. Integer division can make the
     * last bucket end up to wavesLeft - 1 ms before end.
     */
    private void setStartupTimes() {
        long start = getTime(start_time);
        long end = getTime(end_time);
        long timeStep = 0;
        int wavesLeft = 0;

        for (int i = 0, len = buckets.length;  i < len; i++) 
            wavesLeft += buckets[i].getWavesTobeExecuted();
        

        // With no waves the step stays 0 and every bucket gets zero-length times, which avoids
        // dividing by zero.
        if (wavesLeft > 0)
            timeStep = (end - start) / wavesLeft;
        // Now scmooth the time between buckets
        long beginWaveTime = start;
        int currentWaveCount = 0;
        for (int i = 0, len = buckets.length; i < len; i++) {
            Bucket b = buckets[i];
            beginWaveTime = start + (currentWaveCount * timeStep);
            currentWaveCount += b.getWavesTobeExecuted();
            b.setTimes(beginWaveTime, start + (currentWaveCount * timeStep));
        }
    }

    // This is called after execution of each wave.
    public void increaseWavesExecuted() {
        // The index never moves past the last bucket; once that bucket has no waves left, Bucket's
        // own remaining-waves check ignores further calls.
        buckets[currentBucketIndex].increaseWavesExecuted();
        
        // If we've reached the max for this bucket, move to the next bucket
        if (buckets[currentBucketIndex].getWavesTobeExecuted() == 0
                && currentBucketIndex < buckets.length - 1)
            currentBucketIndex++;
    }

    // returns true if all the wavesexecuted equal the configured total.
    public boolean isCompleted() {
        // Because the index stops at the last bucket, this turns true once that bucket has no
        // waves left.
        return buckets[currentBucketIndex].getWavesTobeExecuted() == 0;
    }

    // this is called apply correct quantity to the wave, always for the
    // current bucket
    public int getWavesExecuted() {
        int total = 0;
        for (int i = 0; i <= currentBucketIndex; i++)
            total = buckets[i].getWavesExecuted();
        return total;
    }

    public int getWavesPerBucket() {
        return buckets[currentBucketIndex].getWaves();
    }

    public long getNextWaveTime() {
        return (buckets[currentBucketIndex].getNextWaveTime());
    }

    public int getCurrentBucketIndex() {
        return currentBucketIndex;
    }

    public int getBuckets() {
        return buckets.length;
    }

    public Bucket getBucket(int index) {
        return buckets[index];
    }

    /**
     * True before the first wave of the current bucket has run.
     */
    public boolean toProcessNewBucket() {
        return (buckets[currentBucketIndex].getWavesExecuted() == 0);
    }

    public String getID() {
        return vwapID;
    }

    public boolean isLastBucket(int index) {
        if (index == buckets.length - 1)
            return true;
        return false;
    }

    /**
     * Parses HH:mm:ss, or HH:mm for strings of five characters or fewer, onto today's date in the
     * default time zone with milliseconds zeroed, so "09:30" becomes today at 09:30:00.000. A
     * parse failure is logged and gives -1.
     */
    public static long getTime(String dateStr) {
        GregorianCalendar gcal = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

            if (dateStr.length() <= 5) {
                df = new SimpleDateFormat("HH:mm");
            }

            GregorianCalendar calTemp = new GregorianCalendar();
            calTemp.setTime(df.parse(dateStr));
            gcal = new GregorianCalendar();

            gcal.set(gcal.get(Calendar.YEAR), gcal.get(Calendar.MONTH), gcal
                    .get(Calendar.DATE), calTemp.get(Calendar.HOUR_OF_DAY),
                    calTemp.get(Calendar.MINUTE), calTemp.get(Calendar.SECOND));
            gcal.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            Log.error("VWAP", "getDate", e.getMessage());
            return -1;
        }
        return gcal.getTime().getTime();
    }
}

package com.brirador.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Makes ids from the time of the call, to the millisecond ("yyyyMMddHHmmssSSS"). Ids of one
 * generator form a rising sequence: a call in the same millisecond as the one before it (or
 * after the clock went back) takes the millisecond after the last id's, so no id repeats.
 */
public class TimeBasedSequenceIdGenerator {

    private long lastTime = 0;

    public synchronized Object generateUniqueId() {
        long time = System.currentTimeMillis();
        if (time <= lastTime) {
            time = lastTime + 1;
        }
        lastTime = time;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(time));
    }
}

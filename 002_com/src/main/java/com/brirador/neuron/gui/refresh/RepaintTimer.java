/*
 * Runs one shared Swing timer, started when the class loads, that calls onRepaintTimerEvent on
 * each registered blotter every second by default. All state is static: register and deregister
 * change the set of blotters, and setDelay, start and stop control the timer.
 */
package com.brirador.neuron.gui.refresh;

import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

public class RepaintTimer {


    private static final int DEFAULT_DELAY = 1000;

    private static final List<BasicBlotter> blotterList = Collections.synchronizedList(new ArrayList<BasicBlotter>());
    private static final ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            doRepaint();
        }
    };
    /**
     * Static initialization runs in order, so the list and listener declared above already exist
     * when the timer is built and started.
     */
    private static final Timer timer = new Timer(DEFAULT_DELAY, actionListener);

    static {
        timer.start();
    }

    private RepaintTimer() { }

    /**
     * The inner catch lets later blotters still repaint when one throws. The outer catch stops any
     * other runtime error from escaping the timer event.
     */
    private static void doRepaint() {
        try {
            synchronized(blotterList) {
                Iterator<BasicBlotter> iter = blotterList.iterator();
                while(iter.hasNext()) {
                    BasicBlotter blotter = iter.next();
                    try {
                        blotter.onRepaintTimerEvent();
                    } catch(RuntimeException re) {
                        Log.logException(5, re);
                    }
                }
            }
        } catch(RuntimeException re) {
            Log.logException(5, re);
        }
    }

    /**
     * Changes the period between ticks in milliseconds; DEFAULT_DELAY starts it at 1000.
     */
    public static void setDelay(int msDelay) {
        timer.setDelay(msDelay);
    }

    public static void start() {
        timer.start();
    }

    public static void stop() {
        timer.stop();
    }

    public static boolean isRunning() {
        return timer.isRunning();
    }

    public static boolean isRegistered(BasicBlotter blotter) {
        return blotterList.contains(blotter);
    }

    /**
     * The lock makes the contains check and the add one step, so concurrent calls cannot register
     * the same blotter twice.
     */
    public static void register(BasicBlotter blotter) {
        synchronized(blotterList) {
            if(!isRegistered(blotter)) {
                blotterList.add(blotter);
            }
        }
    }

    public static void deregister(BasicBlotter blotter) {
        blotterList.remove(blotter);
    }

}

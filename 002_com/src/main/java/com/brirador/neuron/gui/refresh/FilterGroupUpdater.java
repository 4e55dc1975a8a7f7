/*
 * Keeps blotters in three refresh buckets chosen by their configured delay in seconds, and drives
 * each bucket from its own Swing timer. On each tick the timer calls GuiMediator.refresh on every
 * blotter in its bucket. start() fills the buckets from the configuration for data types 0 to 23
 * and creates the timers. Later, setDelay and addBlotter move a single blotter between buckets,
 * and stop() halts the timers and saves the configuration.
 */
package com.brirador.neuron.gui.refresh;

import com.brirador.neuron.gui.GuiMediator;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.Timer;

public class FilterGroupUpdater {

    /**
     * Delay thresholds in seconds. A delay of NO_REFRESH or below, or one above SLOW, leaves a
     * blotter out of every bucket, so this class never refreshes it.
     */
    public static final int NO_REFRESH = 0;
    public static final int FAST = 5;
    public static final int MEDIUM = 10;
    public static final int SLOW = 15;
    /**
     * Turns the second thresholds into Swing timer periods in milliseconds; for example, MEDIUM
     * gives 10000.
     */
    private static final int MULTIPLIER = 1000;

    private Timer slowTimer;
    private Timer mediumTimer;
    private Timer fastTimer;

    /**
     * These lists are synchronized because callers add and remove blotters while timer ticks
     * iterate them. refresh also locks the list itself for the length of the iteration.
     */
    private final List<IBlotter> fastList = Collections.synchronizedList(new ArrayList<IBlotter>());
    private final List<IBlotter> mediumList = Collections.synchronizedList(new ArrayList<IBlotter>());
    private final List<IBlotter> slowList = Collections.synchronizedList(new ArrayList<IBlotter>());

    /**
     * Eagerly created shared instance that getInstance returns.
     */
    public static FilterGroupUpdater instance = new FilterGroupUpdater();


    private FilterGroupUpdater() {}

    public static FilterGroupUpdater getInstance() {
        return instance;
    }

    /**
     * Looks up the blotter for the data type in the main frame. The type must map to a blotter,
     * since the overload dereferences it straight away.
     */
    public void setDelay(short ptsDataType, int delay) {
        IBlotter blotter = MainPTSFrame.getInstance().getBlotter(ptsDataType);
        setDelay(blotter, delay);
    }

    /**
     * A blotter without a manager stores its delay in the global config per data type, and an
     * unchanged value returns early without touching the buckets or logging. A blotter with a
     * manager hands the rate to that manager's filter manager, with no unchanged check. In both
     * cases the blotter's bucket is then rebuilt.
     */
    public void setDelay(IBlotter blotter, int delay) {
        //if the blotter has an associated blotter manager, we delegate to its filter manager
        if(blotter.getBlotterManager() == null) {
            if(getDelay(blotter.getPTSDataType()) == delay) return; //nothing changed, no refresh lists to update, so we'll skip out
            GuiConfigManager guiConfigMgr = GuiConfigManager.getInstance();
            guiConfigMgr.getConfig().setRefreshFrequency(blotter.getPTSDataType(), delay);
        } else {
            blotter.getBlotterManager().getBlotterFilterManager().setRefreshRate(blotter, delay);
        }

        updateRefreshList(blotter, delay);
        Log.notice(getClass().getName(), "setDelay", "Blotter Name: " + blotter.getBlotterName() + ", delay: " + delay);
    }

    public int getDelay(short ptsDataType) {
        //get refresh frequency from configuration
        int delay = GuiConfigManager.getInstance().getConfig().getRefreshFrequency(ptsDataType);
        return delay;
    }

    public void setFrequency(IBlotter blotter, int frequency) {
        //delegate
        setDelay(blotter, frequency);
    }

    /**
     * Gives the same value as getDelay; the int is narrowed to the short data type the config
     * uses.
     */
    public int getFrequency(int ptsDataType) {
        return getDelay((short)ptsDataType);
    }

    /**
     * Removing first keeps a blotter in at most one bucket. For example, delay 7 is over FAST and
     * within MEDIUM, so it goes to mediumList and refreshes every 10000 ms. A delay of 20 or 0
     * only removes it.
     */
    private void updateRefreshList(IBlotter blotter, int delay) {

        //clean up any existing instances in the fast/medium/slow lists
        remove(blotter);

        //place in appropriate list
        if(delay > 0) {
            if(delay <= FAST) { //5 sec
                fastList.add(blotter);
            } else if(delay <= MEDIUM) {    //10 sec
                mediumList.add(blotter);
            } else if(delay <= SLOW) {  //15 sec
                slowList.add(blotter);
            }
        }
    }


    private void remove(IBlotter blotter) {
        fastList.remove(blotter);
        mediumList.remove(blotter);
        slowList.remove(blotter);
    }

    public void start(){
        Log.notice(getClass().getName(), "start", "Starting refresh thread.");
        Map<String, Integer> blotterDelayMap = new HashMap<String, Integer>();
        // Probes data types 0 through 23 and skips any type with no blotter.
        for (short i = 0; i <= 23; i++) {
            IBlotter blotter = MainPTSFrame.getInstance().getBlotter(i);
            if(blotter != null) {
                int delay = getDelay(i);
                updateRefreshList(blotter, delay);
                blotterDelayMap.put(blotter.getBlotterName(), delay);
            }
        }
        Log.notice(getClass().getName(), "start()", blotterDelayMap.toString());

        //set up the three types of Timers
        fastTimer = new Timer(FAST * MULTIPLIER, new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                refresh(fastList);
            }
        });
        mediumTimer = new Timer(MEDIUM * MULTIPLIER, new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                refresh(mediumList);
            }
        });
        slowTimer = new Timer(SLOW * MULTIPLIER, new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                refresh(slowList);
            }
        });

        fastTimer.start();
        mediumTimer.start();
        slowTimer.start();
    }

    public void stop() {
        Log.notice(getClass().getName(), "stop", "Stopping refresh thread.");
        // The config is saved after the timers stop, and a failed save is logged rather than
        // thrown.
        slowTimer.stop();
        mediumTimer.stop();
        fastTimer.stop();
        try {
            GuiConfigManager guiConfigMgr = GuiConfigManager.getInstance();
            guiConfigMgr.saveToDatabase();
        } catch (Exception e) {
            Log.logException(5, e);
        }
    }

    private TimerTask createRefreshTask(final List dataTypeList) {
        TimerTask timerTask = new TimerTask() {
            public void run() {
                refresh(dataTypeList);
            }
        };
        return timerTask;
    }

    /**
     * Iterating a synchronized list requires holding its lock. Any exception ends this tick for
     * the remaining blotters in the list and is logged.
     */
    public void refresh(List<IBlotter> blotterList) {
        synchronized (blotterList) {
            try {
                for(IBlotter blotter : blotterList) {
                    GuiMediator.refresh(blotter);
                }
            } catch (Exception e) {
                Log.logException(4, e);
            }
        }
    }


    /**
     * Places the blotter by delay without writing the configuration, unlike setDelay.
     */
    public void addBlotter(IBlotter blotter, int delay) {
        updateRefreshList(blotter, delay);
    }

    public void removeBlotter(IBlotter blotter) {
        remove(blotter);
    }

}

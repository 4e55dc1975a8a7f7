/*
 * Runs the client's one-time shutdown sequence and ends the JVM. shutDown moves itself off the
 * Swing event thread, lets only the first caller proceed, saves window and layout preferences, and
 * stops the quote feed. It disconnects from the basket server when the profile is shared or
 * basket-server mode is on, then disposes JMS. saveAllOutstanding then stops transactions and the
 * cache, writes changed layouts and the GUI config, shuts the logs and calls System.exit(0). The
 * blotter array, built once in the private constructor, ties each blotter to an index saved with
 * its frame state.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.InternalFrameState;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.JInternalFrame;

/**
 * The ShutdownManager is what shuts down the application and cleans up all
 * connections.
 */

public class ShutdownManager {

    /**
     * The connection and main frame singletons are fetched once, when this class is initialized,
     * and shared by all methods.
     */
    private static final ZConnection zconn = ZConnection.getInstance();

    /**
     * Guard that turns repeated shutDown calls into no-ops. It is never reset, since the sequence
     * ends in System.exit.
     */
    private static boolean shutdownInProgress = false;

    private static final MainPTSFrame parentFrame = MainPTSFrame.getInstance();

    private static IBlotterLayout[] blotterArray;

    private static ShutdownManager singleton = null;

    /**
     * Lazily creates the single instance on the first call, which also builds the blotter array
     * from the main frame.
     */
    public static ShutdownManager getInstance() {
        if (singleton == null) {
            singleton = new ShutdownManager();
        }
        return singleton;
    }

    public void shutDown() {
        // On the Swing event thread the work is handed to a new thread that calls shutDown again,
        // and this call returns at once. The saving, disconnecting and exit then run off the event
        // thread.
        if (EventQueue.isDispatchThread()) {
            new Thread() {

                public void run() {
                    shutDown();
                }
            }.start();
            return;
        }
        // Checking and setting the flag under one lock lets only the first caller continue; a
        // second call during shutdown returns here.
        synchronized (this) {
            if (shutdownInProgress) {
                return;
            }
            shutdownInProgress = true;
        }
        Log.notice("MainPTSFrame", "shutdown", "Terminating...");
        // Save the GUI screen settings of the current session

        Log.notice("MainPTSFrame", "shutdown", "Saving GUI Screen Settings.");
        // Preferences are saved first, while the main frame and blotters are intact and before any
        // connection is closed.
        savePreferences();

        ZConnection instance = ZConnection.getInstance();

        // A failure while stopping the quote feed is logged and does not stop the remaining steps.
        try {
            Log.notice("MainPTSFrame", "shutdown", "Disconnecting from Quote Feed.");
            QuoteManager.getInstance().getQuoteAdapter().stop();
        } catch (Exception exception) {
            Log.logException(5, exception);
        }

        // Runs only for a shared user profile or in basket-server mode. Any Throwable is logged so
        // the shutdown continues.
        if (instance.getUserProfile().isShared() || PropertyFile.getInstance().isBasketServerMode_TLR()) {
            try {
                Log.notice("MainPTSFrame", "shutdown_", "Disconnecting from Basket Server.");
                instance.getClientSideConnection().disconnect();
            } catch (Throwable throwable) {
                Log.logException(5, throwable);
            }
        }

        Log.notice("MainPTSFrame", "shutdown_", "Disconnecting from JMS (if used in this mode).");
        JMSSource.getInstance().dispose();

        // Final step; it does not return normally because it ends in System.exit(0).
        saveAllOutstanding();
    }

    private ShutdownManager() {
        super();
        // Built once here; the static array is read later by collectLayoutSettings.
        buildBlotterArray();
    }

    // Need to keep the order!!! The index is stored with each frame state.

    private void buildBlotterArray() {
        // The null entries hold positions 8 and 18 with no blotter, so later indexes keep their
        // values; collectLayoutSettings skips them.
        blotterArray = new IBlotterLayout[] {
                parentFrame.getActivityBlotter(),
                parentFrame.getBasketBlotter(),
                parentFrame.getBasketDetailBlotter(),
                parentFrame.getIndexBasketBlotter(),
                parentFrame.getIndexBasketDetailBlotter(),
                parentFrame.getIndexWaveBlotter(),
                parentFrame.getOrderBlotter(),
                parentFrame.getStagingBlotter(),
                null,
                parentFrame.getWaveBlotter(),
                parentFrame.getWaveDetailBlotter(),
                parentFrame.getIndexWaveDetailBlotter(),
                parentFrame.getOutboundTicketBlotter(),
                parentFrame.getInboundTicketBlotter(),
                parentFrame.getIndicationBlotter(),
                parentFrame.getTicketBlotter(),
                parentFrame.getPositionBlotter(),
                parentFrame.getOrderEntryBlotter(),
                null, };
    }

    /**
     * Save the user's preferences.
     */
    private void savePreferences() {
        // Save the GUI state, layouts, etc....
        PreferenceRegistry.setMainWindowMaximizedState(parentFrame
                .getExtendedState());
        PreferenceRegistry.setMainWindowBounds(parentFrame);
        // Each InternalFrameState saves itself. The states come from the internal frames that
        // enclose the blotters.
        Vector vector = collectLayoutSettings();
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            InternalFrameState s = (InternalFrameState) vector.get(i);
            s.save();
        }
        TableColorChooser.saveUserSettings();
        // Writes under the current user's id. Any failure, including an Error, is logged at debug
        // level and the shutdown continues.
        try {
            ConfigUtil.getDefaultInstance()
            .writePreferences(
                    ZConnection.getInstance().getUserProfile()
                    .getUserId(), "gui.preferences",
                    "screen.settings",
                    MainPTSFrame.BLOTTER_PREFERENCES);
        } catch (Throwable t) {
            Log.debug(getClass().getName(), "saveUserSettings", t);
        }
    }

    /**
     * Shuts down the transaction queues and the cache, saves changed layouts
     * and the GUI config, then calls System.exit(0).
     */
    private void saveAllOutstanding() {
        // The finally block makes System.exit(0) run even if a step throws. The remaining steps in
        // the try are then skipped.
        try {
            Log.notice("MainPTSFrame", "saveAllOutstanding", "Terminating transaction queues.");
            TransactionManager.getInstance().shutdown();

            Log.notice("MainPTSFrame", "saveAllOutstanding", "Saving all messages in the cache to the database.");
            zconn.getCache().shutdown();
            Log.notice("MainPTSFrame", "saveAllOutstanding", "Cache shutdown successful.");
            if (BlotterLayoutData.getChanged()) {
                Log.notice("MainPTSFrame", "saveAllOutstanding", "Saving changes to layouts.");
                BlotterLayoutData.write(zconn);
            }
            Log.notice("MainPTSFrame", "saveAllOutstanding", "Saving GuiConfig");
            GuiConfigManager.getInstance().saveToDatabase(false);

            Log.notice("MainPTSFrame", "saveAllOutstanding", "Invoking System.exit(0).");
            AlgorithmLogger.getInstance().shutdown();
            // Log.shutdown runs last, so every notice above is logged before it.
            Log.shutdown();
        } finally {
            System.exit(0);
        }
    }

    /**
     * Gather the frame state of the internal frame holding each blotter
     */
    private Vector collectLayoutSettings() {
        Vector settings = new Vector();
        Component component;
        // For each non-null blotter, walks up the component parents to the nearest JInternalFrame.
        // A blotter not inside one contributes nothing, and each blotter must be a Component for
        // the cast to succeed.
        for (int i = 0; i < blotterArray.length; i++) {
            if (null != blotterArray[i]) {
                component = (Component) blotterArray[i];
                for(; null != component; component = component.getParent()) {
                    if (component instanceof JInternalFrame) {
                        break;
                    }
                }
                if (null != component) {
                    // Stores i, the blotter's position in blotterArray, so the frame state can be
                    // matched to the same blotter later.
                    settings.add(new InternalFrameState(i, (JInternalFrame) component));
                }
            }
        }
        return settings;
    }
}

/*
 * Runs a graceful shutdown of the GUI client from a lazily created singleton. Each shutDown call
 * starts a new thread running shutDownImpl. With a popup, that method first asks registered
 * listeners and then the user (through a modal dialog shown with invokeAndWait) whether to go
 * ahead. It then notifies listeners, stops algorithms, shows a progress dialog, saves view,
 * screen, layout and configuration state, and disconnects the quote feed, basket server, JMS and
 * FIX. It ends in saveAllOutstanding, whose finally block exits the JVM. Two flags guarded by
 * SYNC_LOCK stop overlapping confirmation prompts and a second teardown, and confirmShutDown
 * leaves guiConfirmation and saveCurrentView for later steps to read.
 */
package com.brirador.neuron.client;

import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.ViewManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.server.IFixConnection;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.ShutdownListener;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.password.PasswordManagerFactory;
import com.aldavio.utils.gui.AldavioJDialog;
import com.aldavio.utils.gui.SessionTimeoutManager;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Graceful GUI shutdown
 * 
 */
public class ShutdownManager
{
    /**
     * Logged once by the static block when the class is first initialised.
     */
    public static final String VERSION = "20170210174746000";
    private final static String CLASSNAME =ShutdownManager.class.getSimpleName();
    /**
     * Instance lock guarding both shutdownConfirmationInProgress and shuttingDown; it is separate
     * from the class lock taken by getInstance.
     */
    private final Object SYNC_LOCK = new Object();
    /**
     * Created on first getInstance call and kept for the life of the JVM.
     */
    private static ShutdownManager singleton=null;
    /**
     * Set while listeners and the dialog are consulted, so a second popup request returns at once.
     * It is cleared only when the shutdown is aborted, so after a confirmed shutdown later popup
     * requests are ignored.
     */
    private boolean shutdownConfirmationInProgress = false;
    /**
     * Set once and never cleared, so the teardown after confirmation runs at most once even when a
     * popup and a non-popup request overlap.
     */
    private boolean shuttingDown = false;
    /**
     * Written on the event thread by showConfirmationDialog and read by the worker after
     * invokeAndWait returns; it keeps its previous value between calls.
     */
    private boolean guiConfirmation = false;
    /**
     * Set only in confirmShutDown's finally block; a shutdown without a popup leaves it as it was,
     * false unless an earlier attempt changed it.
     */
    private boolean saveCurrentView;
    /**
     * Rebuilt each time getConfirmGui runs, including when it is not displayed; null until the
     * first dialog.
     */
    private JCheckBox saveViewCheckBox;
    /**
     * Copied under its own lock before use, so listener callbacks never run while the lock is
     * held.
     */
    private List<ShutdownListener> shutdownListeners = Collections.synchronizedList(new ArrayList<ShutdownListener>());

    static
    {
        Log.notice(CLASSNAME,"static","VERSION={0}",new Object[]{VERSION});
    }

    // private constructor to prevent external instantiation
    private ShutdownManager()
    {
        // do nothing
    }

    /**
     * Return an instance of the singleton
     * 
     */
    public synchronized static ShutdownManager getInstance()
    {
        // The method is static synchronized, so the class lock makes this check-and-create atomic
        // and only one instance is built.
        if (singleton == null)
        {
            singleton = new ShutdownManager();
        }
        return singleton;
    }

    /**
     * Register a listener that wants to know when the gui is shut down
     *
     * @param shutdownListener provides shutdown notifications
     */
    public void registerShutdownListener(ShutdownListener shutdownListener)
    {
        // Duplicates are allowed; a listener registered twice is asked and notified twice.
        synchronized (shutdownListeners)
        {
            shutdownListeners.add(shutdownListener);
        }
    }

    /**
     * Unregister a listener that wants to know when the gui is shut down
     *
     * @param shutdownListener provides shutdown notifications
     */
    public void unregisterShutdownListener(ShutdownListener shutdownListener)
    {
        synchronized (shutdownListeners)
        {
            // List.remove drops only the first matching occurrence, so a listener registered twice
            // stays registered once.
            shutdownListeners.remove(shutdownListener);
        }
    }

    /**
     * Shutdown the main window
     *
     * @param parent Parent window
     */
    public void shutDown(final Frame parent)
    {
        // Runs on a new thread so the caller, often the event thread, is not blocked;
        // confirmShutDown relies on this because invokeAndWait cannot be called from the event
        // dispatch thread.
        Runnable r = new Runnable()
        {
            public void run() {shutDownImpl(parent, true);}
        };
        new Thread(r).start();
    }

    /**
     * Shutdown the main window
     *
     * @param parent Parent window
     * @param requiredPopup, should warning popup ask for User and Listeners opinion to abort shutdown
     */
    public void shutDown(final Frame parent, final boolean requiredPopup)
    {
        // Same as the one-argument form, but the caller chooses whether listeners and the user may
        // veto.
        Runnable r = new Runnable()
        {
            public void run() {shutDownImpl(parent, requiredPopup);}
        };
        new Thread(r).start();
    }

    /**
     * Actual dirty work of shutting down..
     *
     * @param parent Parent window
     * @param requiredPopup, should warning popup ask for User and Listeners opinion to abort shutdown
     */
    private void shutDownImpl(final Frame parent, boolean requiredPopup)
    {
        final String METHOD = "shutDownImpl";
        Log.notice(CLASSNAME, METHOD, " Does User or Shut down Listeners has option to abort shutdown process ? " + requiredPopup);
        // Snapshot taken once, so registrations made during shutdown affect neither the veto loop
        // nor the onShutdown notifications.
        List<ShutdownListener> shutdownListenerCopy = new ArrayList<ShutdownListener>();
        synchronized (shutdownListeners)
        {
            shutdownListenerCopy.addAll(shutdownListeners);
        }
        boolean shutdownConfirmed=true;
        if (requiredPopup)
        {
            // A timed-out session makes a popup request do nothing at all; requests without a
            // popup skip this check.
            if (SessionTimeoutManager.getInstance().isSessionTimedOut())
            {
                return;
            }

            //Verify the process flag
            synchronized (SYNC_LOCK)
            {
                // Check-and-set under the lock, so two concurrent popup requests produce only one
                // round of listener checks and one dialog.
                if(shutdownConfirmationInProgress)
                {
                    Log.notice(CLASSNAME,METHOD," Shutdown confirmation already in progress. ");
                    return;
                }
                shutdownConfirmationInProgress = true;
            }
            ShutdownListener listener = null;
            if(shutdownListenerCopy.size()>0)
            {
                Log.notice(CLASSNAME,METHOD,"Verify shutdown with registered listeners. Listeners count = "+shutdownListenerCopy.size());
                // Listeners are asked in registration order, and the first veto ends the loop.
                // With three listeners where the second returns false, the third's confirmShutDown
                // is never called.
                for( ShutdownListener l:shutdownListenerCopy)
                {
                    listener=l;
                    shutdownConfirmed=listener.confirmShutdown();
                    if(!shutdownConfirmed)
                    {
                        Log.warning(CLASSNAME,METHOD,"ShutdownListener ["+listener.getClass().getName()+
                                   "] has indicated that user interface should not shut down. Shutdown process will be aborted.");
                        break;
                    }
                }
            }
            //One of the shutdown listeners returned false. Abort the shutdown
            if(shutdownConfirmed==false)
            {
                // Clears the in-progress flag after reporting the veto, so a later request can
                // prompt again.
                showStatusMessage(ProgressComboBox.MessageType.NOTICE,"Shutdown aborted. See logs for details.");
                resetShutdownConfirmationProgress();
                return;
            }
            //Confirm the shutdown with screen popup
            if (!confirmShutDown(parent))
            {
                // The user declined, or the dialog failed; the flag is reset so the user can try
                // again.
                resetShutdownConfirmationProgress();
                return;
            }
        }

        // Requests without a popup never touch the confirmation flag, so this check alone stops a
        // second teardown.
        synchronized (SYNC_LOCK)
        {
            if (shuttingDown)
            {
                Log.notice(CLASSNAME,METHOD," Shutdown already in progress. ");
                return;
            }
            shuttingDown = true;
        }
        Log.notice(CLASSNAME,METHOD," Proceeding to shutdown.");
        // Listeners are notified on the worker thread, outside any lock, before algorithms are
        // stopped and state is saved.
        for( ShutdownListener l:shutdownListenerCopy)
        {
            l.onShutdown();
        }

        shutdownAlgos();
        FilterGroupUpdater.getInstance().stop();

        // The progress dialog is posted asynchronously, so the worker carries on saving while it
        // appears. It cannot be closed by the user and is never disposed here; the process ends
        // through System.exit.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                showStatusMessage(ProgressComboBox.MessageType.NORMAL, "Shutting down...");

                final JLabel shutdownLabel = new JLabel("Shutting down. Please wait...", JLabel.CENTER);
                shutdownLabel.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
                JDialog shutdownDialog = new AldavioJDialog(parent, "Log Out");
                shutdownDialog.getContentPane().add(shutdownLabel, BorderLayout.CENTER);
                shutdownDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                shutdownDialog.pack();
                shutdownDialog.setResizable(false);
                MultiMonitorUtilities.centerComponent(shutdownDialog);
                shutdownDialog.setVisible(true);

            }
        });

        // save settings/cleanup
        Log.notice(CLASSNAME,METHOD,"Terminating...");

        //Save current view.
        Log.notice(CLASSNAME,METHOD,"Saving current view.");
        // Uses saveCurrentView as left by confirmShutDown.
        saveView();

        Log.notice(CLASSNAME,METHOD,"Saving dialogs pos & size settings.");
        // save dialog settings
        ComponentScrSettingsCache.save();

        Log.notice(CLASSNAME,METHOD,"Saving GUI screen settings.");
        // save screen settings
        saveGUIScreenSettings();

        //Save quote watch lists
        blottersShutdown();

        // The same connection instance is used below for the basket server disconnect.
        ZConnection zconn = ZConnection.getInstance();

        // stop the quotation adapter
        try
        {
            Log.notice(CLASSNAME,METHOD,"Disconnecting from quote feed.");
            // A failure here is logged and the remaining teardown still runs.
            QuoteManager.getInstance().getQuoteAdapter().stop();
        } catch (Exception e)
        {
            Log.error(CLASSNAME,METHOD,"Error stopping the quote adapter",e);
        }

        try
        {
            Log.notice(CLASSNAME,METHOD,"Disconnecting from Basket Server.");
            // Catches Throwable, so even an Error while disconnecting does not stop the remaining
            // steps.
            zconn.getClientSideConnection().disconnect();
        } catch (java.lang.Throwable e)
        {
            Log.error(CLASSNAME,METHOD,"Error disconnecting from basket server.",e);
        }

        Log.notice(CLASSNAME,METHOD,"Disconnecting from JMS (if used in this mode).");
        // Called whatever the connection mode; whether it does anything is left to JMSSource.
        JMSSource.getInstance().dispose();

        //Update active date for user
        updateActiveDate();

        // Must stay last, because it ends the JVM in its finally block.
        saveAllOutstanding();
    }

    /**
     * <p>On Shutdown, saves all quote watch lists.
     */
    protected void blottersShutdown() {
        // notify components with GC .onShutdown()

        Log.notice(CLASSNAME,"blottersShutdown","Saving quote watch list states ...");
        
        // The map may hold other component types, so only QuoteBlotterComponent entries are
        // notified. It is null when no quote blotter was ever opened, as its other callers expect.
        Map<String, IGuiComponent> lQuoteComponents = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponents(QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE);
        // A null map means there are no quote blotter components, so there is nothing to notify.
        if (lQuoteComponents != null)
        for (IGuiComponent lGuiComponent: lQuoteComponents.values()) {
            // Only QuoteBlotterComponent entries get onShutdown; other component types in the map
            // are skipped.
            if (lGuiComponent instanceof QuoteBlotter.QuoteBlotterComponent) {
                ((QuoteBlotter.QuoteBlotterComponent)lGuiComponent).onShutdown();
            }
        }

    }

    private void updateActiveDate()
    {
        try
        {
            // Records activity for the logged-in user; a failure is only logged so shutdown
            // continues.
            PasswordManagerFactory.getManager().updateActiveDate(ZConnection.getInstance().getUserProfile().getUserId());
        } catch (Exception e)
        {
            Log.error(CLASSNAME,"updateActiveDate",e);
        }
    }

    private void resetShutdownConfirmationProgress()
    {
        synchronized (SYNC_LOCK)
        {
            // Taken under the same lock as the check in shutDownImpl so the flag change is seen
            // consistently.
            shutdownConfirmationInProgress = false;
        }
    }

    private void showStatusMessage(final ProgressComboBox.MessageType type, final String message)
    {
        // Called from the worker thread, it re-posts itself to the event thread and returns, so
        // the message appears asynchronously.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    showStatusMessage(type, message);
                }
            });
            return;
        }
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        // Adds the message and starts the combo box animation; both touch Swing state, hence the
        // event-thread check above.
        progressComboBox.addMessage(message, type);
        progressComboBox.startAnimation();
    }

    private void saveView()
    {
        MainPTSFrame mainFrame = MainPTSFrame.getInstance();
        ViewManager viewMgr = mainFrame.getViewManager();
        // The view manager decides what to persist; the flag only says whether the current view
        // should be kept.
        viewMgr.saveForShutdown(saveCurrentView);
    }

    private void saveGUIScreenSettings()
    {
        PreferenceRegistry.setMainWindowBounds(MainPTSFrame.getInstance());
        TableColorChooser.saveUserSettings();
        byte[] buffer = null;
        try
        {
            IConfigUtil configUtil = ConfigUtilFactory.getInstance();

            //Save various window size settings. It's a byte stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Exports the blotter preferences node into an in-memory stream so it can be stored as
            // one byte blob.
            MainPTSFrame.BLOTTER_PREFERENCES.exportNode(baos);
            buffer = baos.toByteArray();
            // Stored under the user id with the keys "gui.preferences" and "screen.settings"; any
            // Throwable is logged so shutdown continues.
            configUtil.saveBytes(ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "screen.settings", buffer);
        } catch (Throwable t)
        {
            Log.error(CLASSNAME, "saveGUIScreenSettings", "Error saving GUI settings", t);
        }
    }

    /**
     * Uses Java serialization; on any failure, such as an object that is not serializable, it
     * prints the error to standard output and returns null.
     */
    public static byte[] toByteArray(Object obj)
    {
        try
        {
            try(ByteArrayOutputStream bos = new ByteArrayOutputStream())
            {
                try(ObjectOutputStream oos = new ObjectOutputStream(bos))
                {
                    oos.writeObject(obj);
                    return bos.toByteArray();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
        return null;
    }

    private void saveAllOutstanding()
    {
        final String METHOD="saveAllOutstanding";

        try
        {
            Log.notice(CLASSNAME,METHOD,"Terminating transaction queues.");
            // Transaction queues are shut down before layouts and configuration are saved.
            TransactionManager.getInstance().shutdown();

            //Save layout
            if (BlotterLayoutManager.getInstance().isModified()) {
                Log.notice(CLASSNAME,METHOD,"Saving changes to layouts.");
                BlotterLayoutManager.getInstance().save();
            } 

            //Save the order of the buttons in the blotter order panel
            Log.notice(CLASSNAME,METHOD,"Saving changes to blotter order panel buttons order.");
            MainPTSFrame.getInstance().getOrderEntryBlotter().getBlotterOrderPanel().saveBarsButtonsOrderPrefernces();

            //Save GUI configuration to database
            Log.notice(CLASSNAME,METHOD,"Saving GUI configuration.");
            GuiConfigManager.getInstance().saveToDatabase(false);

            //Shutdown the FIX connection if it's used
            IFixConnection fixConnection = ZConnection.getInstance().getFixConnection();
            // The FIX connection is closed only when one exists.
            if (fixConnection != null) {
                Log.notice(CLASSNAME,METHOD,"Closing FIX connection.");
                fixConnection.shutdown();
            }

            //Shutdown logging
            Log.notice(CLASSNAME,METHOD,"Closing logs and calling System.exit().");
            AlgorithmLogger.getInstance().shutdown();
            // Logging is closed last, so any error after this point goes only to the printed stack
            // trace.
            Log.shutdown();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // Exit status 1 reports a failure in any save step; System.exit does not return, so
            // the finally block's exit(0) runs only when no Throwable was caught.
            System.exit(1);
        }
        finally
        {
            System.exit(0);
        }
    }

    /**
     * Shutdown all active algos.
     */
    private void shutdownAlgos()
    {
        final String METHOD="shutdownAlgos";
        Log.notice(CLASSNAME,METHOD,"User permitted shutdown with running algorithms.");
        // Iterating over a copy keeps the loop independent of changes to the manager's collection
        // while algorithms stop. A failure for one algorithm is logged and the loop moves on to
        // the next.
        List<String> algorithmNames = new ArrayList<String>(AlgorithmManager.getTopLevelAlgorithms());
        int count = algorithmNames.size();
        for (int i = 0; i < count; i++)
        {
            try
            {
                String algorithmName = algorithmNames.get(i);
                Log.notice(CLASSNAME,METHOD,"calling " + algorithmName + ".onStopEvent()");
                AlgorithmManager.stopAlgorithm(algorithmName, 0, 0);
            } catch (Exception e)
            {
                Log.error(CLASSNAME,METHOD,e);
            }
        }
    }

    private JComponent getConfirmGui(String confirmMsg)
    {
        final GuiConfigManager guiConfigMgr = GuiConfigManager.getInstance();
        // Each toggle is written straight into the GUI config, so the choice is saved by
        // GuiConfigManager together with the rest of the configuration.
        saveViewCheckBox = new JCheckBox("Save the current view");
        saveViewCheckBox.setSelected(guiConfigMgr.getConfig().isSaveCurrViewChkBoxState());
        saveViewCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                guiConfigMgr.getConfig().setSaveCurrViewChkBoxState(saveViewCheckBox.isSelected());
            }
        });
        JLabel msgLabel = new JLabel();
        // Wrapping the text in html lets the <br> in the message render as a line break.
        msgLabel.setText("<html>" + confirmMsg + "</html>");

        //If the current view can't be saved or the user preference is set to always save the view on shutdown, then do not show saveViewCheckBox.
        if (!(MainPTSFrame.getInstance().getViewManager().saveCurrentView() && 
              !guiConfigMgr.getConfig().isSaveCurrentViewOnShutdown())) {
            return msgLabel;
        }

        JPanel confirmPanel = new JPanel(new SpringLayout());
        confirmPanel.add(msgLabel);
        confirmPanel.add(saveViewCheckBox);

        // Lays the label and checkbox out as 2 rows and 1 column with 6 pixel insets and gaps.
        UIUtils.makeCompactGrid(confirmPanel, 2, 1, 6, 6, 6, 6);

        return confirmPanel;
    }

    /**
     * Confirm that the user really wants to shut down.
     *
     * @param parent ptswindow
     * @return boolean indicating whether the user clicked yes/no
     */
    private boolean confirmShutDown(final Frame parent)
    {
        try
        {
            // don't show abort dialog if user configured it off
            if(GuiConfigManager.getInstance().getConfig().isPromptOnShutdown())
            {
                // only show running algos if user asks to
                List<String> algorithmNames = new ArrayList<String>(AlgorithmManager.getTopLevelAlgorithms());
                int runningAlgorithmCount = algorithmNames.size();
                StringBuilder buffer = new StringBuilder();
                // The message depends on the running count. One algorithm named X gives "Algorithm
                // X is running.<br>Proceed to shutdown?", three give "There are 3 running
                // algorithms...", and zero, or the option turned off, gives just "Proceed to
                // shutdown?".
                if (runningAlgorithmCount > 0 && GuiConfigManager.getInstance().getConfig().isShowRunningAlgosOnShutdown())
                {
                    Log.notice(CLASSNAME, "confirmShutDown", "There are running algorithms.");
                    buffer.append(runningAlgorithmCount == 1 ? "Algorithm "+algorithmNames.get(0)+" is running.<br>Proceed to shutdown?" :
                              "There are " + runningAlgorithmCount + " running algorithms.<br>Proceed to shutdown?");
                } else
                {
                    buffer.append("Proceed to shutdown?");
                }
                final String msg = buffer.toString();
                try
                {
                    if(GuiConfigManager.getInstance().getConfig().isPromptOnShutdown())
                    {
                        // Blocks the worker until the user answers; this is why shutDownImpl must
                        // run off the event thread.
                        EventQueue.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                Log.notice(CLASSNAME,"confirmShutDown","Launching ShutDown popup");
                                showConfirmationDialog(parent,msg);
                                Log.notice(CLASSNAME,"confirmShutDown","Got response from user -- "+guiConfirmation);
                            }
                        });
                    }
                    else
                    {
                        guiConfirmation=true;
                    }
                } catch (Exception e)
                {
                    Log.error(CLASSNAME,"confirmShutDown",e);
                    Log.notice(CLASSNAME,"confirmShutDown","Returning response from user as false ");
                    // An interruption, or an exception thrown inside the dialog code, is treated
                    // as the user answering No.
                    return false;
                }
                // Returns the value the dialog wrote on the event thread.
                return guiConfirmation;
            }
            else
            {
                // With prompting turned off, shutdown proceeds without any dialog.
                guiConfirmation=true;
                return guiConfirmation;
            }
        }finally
        {
            // Runs on every path, including a declined dialog. The view is saved only if it can be
            // saved and either the always-save preference is on or the checkbox is ticked; for
            // example, savable, preference off and box unticked gives false.
            saveCurrentView = MainPTSFrame.getInstance().getViewManager().saveCurrentView() && (GuiConfigManager.getInstance().getConfig().isSaveCurrentViewOnShutdown()  || (saveViewCheckBox != null && saveViewCheckBox.isSelected()));
        }

    }

    private void showConfirmationDialog(Frame parent, String msg)
    {
        // Only an explicit Yes confirms; No or closing the dialog leaves guiConfirmation false.
        int confirmOption = MultiMonitorOptionPane.showOptionDialogInCenterView(parent, getConfirmGui(msg), "Shutdown?", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
        guiConfirmation = confirmOption == JOptionPane.YES_OPTION;
    }

}

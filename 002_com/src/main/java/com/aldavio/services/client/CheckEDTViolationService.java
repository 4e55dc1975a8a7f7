/*
 * Swaps Swing's global RepaintManager for a CheckEDTViolationRepaintManager while EDT-violation
 * checking is enabled in the user profile, and restores the manager it replaced when checking is
 * turned off or the service stops. changeRepaintManager is the single entry point. It re-posts
 * itself onto the event dispatch thread, so every swap and restore happens there. The manager
 * field is the state shared between enabling and disabling: it holds the manager to restore, or
 * null when nothing is saved.
 */
package com.aldavio.services.client;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.utils.gui.CheckEDTViolationRepaintManager;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class CheckEDTViolationService extends AbstractService {
    private static final String CLASS_NAME = CheckEDTViolationService.class.getName();
    private static final String DESCRIPTION = "Client side service to detect EDT violation.";
    private ProfileData profileDataInstance;
    /**
     * The manager to restore on reset; null when nothing was saved or after a restore.
     */
    private RepaintManager manager;

    private CheckEDTViolationService(String name, String description, String startupType) {
        super(name, description, startupType);
    }

    public CheckEDTViolationService() {
        this(CLASS_NAME, DESCRIPTION, "Automatic");
    }

    private void setEDTViolationCheckRepaintManager() {
        RepaintManager currentRepaintManager = RepaintManager.currentManager(MainPTSFrame.getInstance());
        // Saving is skipped when the checking manager is already installed, so enabling twice does
        // not overwrite the original manager with a checker.
        if (!(currentRepaintManager instanceof CheckEDTViolationRepaintManager)) {
            manager = currentRepaintManager;
        }
        RepaintManager.setCurrentManager(new CheckEDTViolationRepaintManager());
        // The log reads manager's class, so this step needs a manager to have been saved earlier.
        Log.notice(this.getClass().getName(), "setEDTViolationCheckRepaintManager()", "Repaint Manager changed from "
                + manager.getClass().getName() + " to " + CheckEDTViolationRepaintManager.class.getName());
    }

    private void resetRepaintManager() {
        if (manager != null) {
            RepaintManager.setCurrentManager(manager);
            Log.notice(this.getClass().getName(), "resetRepaintManager()", "Repaint Manager changed from "
                    + CheckEDTViolationRepaintManager.class.getName() + " to " + manager.getClass().getName());
            // Clearing the field makes a second reset, such as stop() after a disable, do nothing.
            manager = null;
        }
    }

    public void changeRepaintManager(final boolean edtViolationCheckEnabled) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // When called off the EDT, the call is queued and this method returns at once, so
            // start() and stop() do not wait for the swap.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    changeRepaintManager(edtViolationCheckEnabled);
                }
            });
            return;
        }

        if (edtViolationCheckEnabled) {
            setEDTViolationCheckRepaintManager();
        } else {
            resetRepaintManager();
        }
    }

    private void initData() {
        profileDataInstance = ProfileData.getInstance();
    }

    @Override
    public void start() throws Exception {
        // initData must run first, because profileDataInstance is null until it does.
        initData();
        changeRepaintManager(profileDataInstance.isEDTViolationCheckEnabled());
    }

    @Override
    public void stop() throws Exception {
        // Stopping always restores the saved manager, whatever the profile setting.
        changeRepaintManager(false);
    }

}

/*
 * Base for panels that hold a column of toolbars and let the user change how they look through a
 * preferences dialog. The constructor loads the persisted container state and the resource-keyed
 * settings, builds the holder panel and its customize popup menu, then calls the subclass's
 * customize. Subclasses register each toolbar with getToolbarState before its components with
 * getComponentState. Preferences run through a ToolbarOptionsPanel: isValidInput checks its edits,
 * and applyPreferences copies them into the shared container state, saves it through setVisible
 * and then calls applySettings.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.neuron.gui.preferences.AbstractPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** An abstract base class that provides functionality used by most all
 *  container windows. */
public abstract class ToolbarContainer
        extends AbstractPreferencesEditor {
    protected ToolBarHolder contentPanel;
    protected ToolbarContainerState containerState;
    protected ComponentSettings settings;
    protected ResourceBundleUtility resourceBundleUtility;
    protected JPopupMenu popupMenu;
    protected ToolbarOptionsPanel optionsPanel;

    /**
     * The abstract lookups run during construction, before subclass field initializers, so they
     * must not rely on subclass instance fields. State and settings are fetched first because
     * initialize reads the stored visibility and builds the menu item from the settings.
     */
    protected ToolbarContainer() {
        containerState =
                ToolbarStateManager.getInstance().getContainerState(getContainerID());
        settings = ComponentSettings.getInstance(getResourceKey());
        resourceBundleUtility =
                ResourceBundleUtility.getInstance(getResourceKey());
        initialize();
        customize();
    }

//----------------------------------------------------------------------------

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void unlock() {
        contentPanel.unlock();
    }

    /**
     * Every call persists the state at once; a failing save is reported and logged in
     * saveToDatabase rather than thrown.
     */
    public void setVisible(boolean visible) {
        contentPanel.setVisible(visible);

        // store changes
        containerState.setVisible(visible);
        saveToDatabase();
    }

    public ComponentSettings getComponentSettings() {
        return settings;
    }

    public ToolbarContainerState getContainerState() {
        return containerState;
    }

    /**
     * Any Throwable from validateToolbarStates marks the input invalid and adds its message to
     * errorList; the default validation accepts everything.
     */
    public boolean isValidInput() {
        boolean isValid = true;

        try {
            validateToolbarStates(optionsPanel.getToolbarStates());
        } catch (Throwable t) {
            errorList.add(t.getMessage());
            isValid = false;
        }

        return isValid;
    }

    public void applyPreferences() {
        Map userStates = optionsPanel.getToolbarStates();

        // Appearance and per-toolbar settings are copied only while the visible box is ticked;
        // visibility itself is always applied below.
        if (optionsPanel.isContainerVisible()) {
            containerState.setButtonState(optionsPanel.getButtonState());
            containerState.setMinimizeResizing(optionsPanel.isUpsizingAllowed());
            containerState.setToolbarColor(optionsPanel.getToolbarColor());

            ListIterator li =
                    containerState.getToolBarStates().listIterator();

            while (li.hasNext()) {
                ToolbarState state = (ToolbarState) li.next();
                // The user's copies are keyed by toolbar ID, so each stored state takes its values
                // from the copy with the same ID.
                ToolbarState userState = (ToolbarState) userStates.get(state.getToolBarID());

                state.storeState(userState);
            }
        }

        // setVisible also writes the state to the database, so the values copied above are saved
        // before the subclass applies them.
        setVisible(optionsPanel.isContainerVisible());
        applySettings();
    }

    public void restoreDefaults() {
        // replace current container state data with default state data
        optionsPanel.restoreDefaults(getDefaultState());
    }

    protected void validateToolbarStates(Map userstates)
        throws Throwable {
    }

    protected abstract void applySettings();

    protected abstract void customize();

//----------------------------------------------------------------------------
//		Protected 
//----------------------------------------------------------------------------

    protected abstract String getResourceKey();

    protected abstract String getPreferencesID();

    protected abstract String getContainerID();

    protected abstract ToolbarContainerState getDefaultState();

    /**
     * Returns the stored state for the ID or, on first use, creates it with the given order and
     * adds it to the container state; later calls with the same ID get that same object and ignore
     * order.
     */
    protected ToolbarState getToolbarState(String toolBarID, int order) {
        ToolbarState state = containerState.getToolBarConfig(toolBarID);

        if (state == null) {
            state = new ToolbarState(toolBarID, order);
            containerState.addToolBarState(state);
        }

        return state;
    }

    protected ComponentState getComponentState(String toolBarID,
                                               String componentID,
                                               int order)
        throws Throwable {
        // the toolbar state must already exist, i.e. getToolbarState
        // has to be called for this toolbar first
        ToolbarState tbState = containerState.getToolBarConfig(toolBarID);

        if (tbState == null) {
            throw new InstantiationException("ToolBar ["
                                             + toolBarID + "] has not yet been defined.");
        }

        // An unknown component is created with the given order and added to the toolbar's state; a
        // known one is returned unchanged.
        ComponentState cState = tbState.getComponentState(componentID);

        if (cState == null) {
            cState = new ComponentState(componentID, order);
            tbState.addComponentState(cState);
        }

        return cState;
    }

//----------------------------------------------------------------------------
//		Private
//----------------------------------------------------------------------------

    private void initialize() {

        contentPanel = new ToolBarHolder();

        // hide if necessary
        contentPanel.setVisible(containerState.isVisible());
        popupMenu = new JPopupMenu();

        // The single popup entry opens the preferences dialog registered under getPreferencesID.
        JMenuItem mi = settings.createMenuItem("customize");

        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPreferenceDialog();
            }
        });

        popupMenu.add(mi);
    }

    private void showPreferenceDialog() {
        PreferencesManager.getInstance().displayPreferences(getPreferencesID());
    }

    private void saveToDatabase() {
        try {
            ToolbarStateManager.getInstance().saveToDatabase(containerState);
        } catch (Throwable t) {
            ErrorMessages.showError(t);
            Log.logException(5, "Problem storing state for "
                                        + getClass().getName(), t);
        }
    }

//----------------------------------------------------------------------------
//		Inner Classes
//----------------------------------------------------------------------------

    /** Extended container that asks ToolbarContainerState whether its
     *  preferred size should be minimized when the toolbars change. */
    protected class ToolBarHolder
            extends JPanel {
        protected ToolBarLayout toolbarLayout;

        public ToolBarHolder() {
            toolbarLayout = new ToolBarLayout(0, 1, 1);
            setLayout(toolbarLayout);
        }

        public void unlock() {
            toolbarLayout.setLocked(false);
        }

        /**
         * The minimize flag from the container state goes to the layout, falling back to false
         * while no state is set.
         */
        public Dimension getPreferredSize() {
            return ((ToolBarLayout) getLayout()).preferredLayoutSize(this,
                                                                     (containerState != null)
                                                                 ? containerState.isMinimizeResizing()
                                                                 : false);
        }

        /**
         * The height always follows the layout's preferred height, even when the parent assigned
         * another, while the width stays as given.
         */
        public void doLayout() {
            super.doLayout();

            // keep the current width, use the preferred height
            Rectangle r = getBounds();
            Dimension preferredSize = getPreferredSize();
            setBounds(r.x, r.y, r.width, preferredSize.height);
            setPreferredSize(preferredSize);
        }
    }

    /** Answers mouse events for the toolbar holder by showing the
     *  customize popup menu. */
    protected class OptionsMouseListener
            extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            showPopup(e);
        }

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        /**
         * All three events are checked because which of them is the popup trigger differs between
         * platforms.
         */
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupMenu.show(contentPanel, e.getX(), e.getY());
            }
        }
    }

}

/*
 * Shows a profile picker for one Restorable: a label and a combo box that lists saved profile
 * names sorted case-insensitively, followed by None and Customize. Picking a name loads that
 * profile through ProfileManager for the impersonated user and pushes its state into the
 * restorable. Picking None only forgets the current name, and picking Customize opens a
 * save/delete dialog. Saves and deletes update the combo box at once, while the ProfileManager
 * calls run on a background thread that reports running, success and failure messages.
 * lastSelectedProfile is the shared state that ties selection, dialog and saving together.
 */
package com.brirador.utils.gui.profile;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.SaveDeletePanel;
import com.brirador.neuron.gui.ThreadFactoryProgressListener;
import com.brirador.neuron.gui.orderentry.OrderEntryStateBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBox;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ArrayUtil;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.ccw.gui.custom.profile.ProfileCustomizationPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProfilePanel extends JPanel implements ActionListener {

    private static final ComponentSettings settings = ComponentSettings.getInstance("profile.panel");

    private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility
            .getInstance("profile.panel");

    /**
     * buildGUI and refreshData append these two entries after the real names, and processItemName
     * rejects them as profile names, so they cannot clash with a saved profile.
     */
    public static final String COMBO_ITEM_CUSTOMIZE = resourceBundleUtility.getName("combo_item.customize");

    public static final String COMBO_ITEM_NONE = resourceBundleUtility.getName("combo_item.none");

    private Restorable restorable;

    private SimpleComboBox profileComboBox;
    private SimpleComboBoxModel profileComboBoxModel;

    /**
     * Holds the name of the profile in effect, or null after None is chosen or that profile is
     * deleted. It is handed to the save/delete dialog as the current item and used to reset the
     * combo box after the dialog.
     */
    private String lastSelectedProfile;

    private JLabel profileLabel;

    private ProfileSaveDeleteWorker sdWorker;

    /**
     * When true, the restorable is cast to SelectiveRestorable for loading and saving, so it must
     * implement that interface.
     */
    private boolean isSelectiveRestorable;

    /**
     * Passed to every ProfileManager.getInstance call in this class, so all lookups, saves and
     * deletes act on this user's profiles.
     */
    private String impersonatedUserID;

    /**
     * Uses the logged-in user's ID from the ZConnection user profile as the profile owner.
     */
    ProfilePanel(Restorable restorable, String defaultName, String[] availableNames) {
        this(restorable, defaultName, availableNames, false, ZConnection.getInstance()
                .getUserProfile().getUserId());
    }

    ProfilePanel(Restorable restorable, String defaultName, String[] availableNames,
            boolean isSelectiveRestorable) {
        this(restorable, defaultName, availableNames, isSelectiveRestorable, ZConnection.getInstance()
                .getUserProfile().getUserId());
    }

    ProfilePanel(Restorable restorable, String defaultName, String[] availableNames, String impersonateUser) {
        this(restorable, defaultName, availableNames, false, impersonateUser);
    }

    /**
     * The components are created only when dialog profiles are enabled in PropertyFile. Otherwise
     * the combo box, its model and the label stay null, and their getters return null.
     */
    ProfilePanel(Restorable restorable, String defaultName, String[] availableNames,
            boolean isSelectiveRestorable, String impersonateUser) {
        this.impersonatedUserID = impersonateUser;
        this.restorable = restorable;
        lastSelectedProfile = defaultName;
        this.isSelectiveRestorable = isSelectiveRestorable;
        if (PropertyFile.getInstance().useDialogProfiles()) {
            buildGUI(defaultName, availableNames);
        }
    }

    /**
     * The initial selection is set on the model before the combo box exists and before this panel
     * registers as its listener, so building the GUI does not trigger profileSelectionChanged or
     * load a profile. A default name that is not in the list leaves None selected.
     */
    private void buildGUI(String defaultName, String[] availableNames) {
        profileComboBoxModel = new SimpleComboBoxModel();
        List<String> nameList = Arrays.asList(availableNames);
        Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
        profileComboBoxModel.addAll(nameList);
        profileComboBoxModel.addElement(COMBO_ITEM_NONE);
        profileComboBoxModel.addElement(COMBO_ITEM_CUSTOMIZE);
        profileComboBoxModel.setDefaultItem(defaultName);
        setSelectedProfile(defaultName);
        profileComboBox = new SimpleComboBox(profileComboBoxModel);
        profileComboBox.setToolTipText(resourceBundleUtility.getToolTip("combo.profile"));
        profileComboBox.addActionListener(this);
        profileLabel = settings.createLabel("profile");
        profileLabel.setOpaque(false);
        setLayout(new BorderLayout());
        add(profileLabel, BorderLayout.BEFORE_LINE_BEGINS);
        add(profileComboBox, BorderLayout.CENTER);
    }

    // Replaces the profile names shown in the combo box
    void refreshData(String defaultName, String[] availableNames) {
        // Needs the model created in buildGUI. The names are copied into an ArrayList so None and
        // Customize can be appended before the whole model is replaced; the selection itself is
        // not set here.
        ArrayList<String> nameList = new ArrayList<String>(Arrays.asList(availableNames));
        Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
        nameList.add(COMBO_ITEM_NONE);
        nameList.add(COMBO_ITEM_CUSTOMIZE);
        profileComboBoxModel.replaceAll(nameList);
        profileComboBoxModel.setDefaultItem(defaultName);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == profileComboBox) {
            profileSelectionChanged();
        }
    }

    /**
     * Reads the combo box's current item and acts on it. For a real name it fetches the profile by
     * the restorable's type and that name, and leaves lastSelectedProfile unchanged if no such
     * profile exists.
     */
    public void profileSelectionChanged() {
        String selectedItem = (String) profileComboBox.getSelectedItem();
        if (COMBO_ITEM_CUSTOMIZE.equals(selectedItem)) {
            showCustomizeDialog();
        } else if (COMBO_ITEM_NONE.equals(selectedItem)) {
            lastSelectedProfile = null;
        } else {
            ProfileManager profileMgr = ProfileManager.getInstance(impersonatedUserID);
            ProfileBean profileBean = profileMgr.getProfile(restorable.getRestorableType(), selectedItem);
            if (profileBean != null) {
                lastSelectedProfile = profileBean.getName();
                // In selective mode, a DataNode state goes to setState and an OrderEntryStateBean
                // goes to restoreState; a null state or any other type is ignored. In normal mode,
                // restoreState receives the state whatever it is, including null.
                if (isSelectiveRestorable) {
                    if (profileBean.getState() != null) {
                        if (profileBean.getState() instanceof DataNode) {
                            DataNode dataNode = (DataNode) profileBean.getState();
                            ((SelectiveRestorable) restorable).setState(dataNode);
                        } else if (profileBean.getState() instanceof OrderEntryStateBean) {
                            ((SelectiveRestorable) restorable).restoreState(profileBean.getState());
                        }
                    }
                } else {
                    restorable.restoreState(profileBean.getState());
                }
            }
        }
    }

    /**
     * Builds a fresh save/delete worker each time from the current default profile name and the
     * removable names for this type. It then shows the dialog relative to this panel and applies
     * the chosen action.
     */
    public void showCustomizeDialog() {
        String restorableType = restorable.getRestorableType();
        ProfileManager profileMgr = ProfileManager.getInstance(impersonatedUserID);
        String defaultProfileName = profileMgr.getDefaultProfileName(restorableType);
        String[] profileNames = profileMgr.getRemovableNames(restorableType);

        if (isSelectiveRestorable) {
            // The selective restorable must be set right after construction and before the dialog
            // shows, because the worker's field-selection panel reads it when first created.
            sdWorker = new ProfileSaveDeleteWorker(lastSelectedProfile, defaultProfileName, profileNames, true);
            sdWorker.setSelectiveRestorable((SelectiveRestorable) restorable);
        } else {
            sdWorker = new ProfileSaveDeleteWorker(lastSelectedProfile, defaultProfileName, profileNames);
        }
        SaveDeletePanel sdPanel = new SaveDeletePanel(sdWorker);
        int returnStatus = sdPanel.showDialog(ProfilePanel.this);
        // Any other status is treated as cancel.
        switch (returnStatus) {
            case SaveDeletePanel.STATUS_SAVE:
                String savedProfile = sdPanel.getItemName();
                // The combo box and lastSelectedProfile change before the background save
                // finishes. A failed save is only reported through the progress messages and is
                // not rolled back here.
                // A new name goes before the None and Customize entries, which stay last.
                if (!profileComboBoxModel.containsElement(savedProfile)) {
                    // Example: with [A, B, None, Customize] the size is 4, so the new name goes in
                    // at index 2, giving [A, B, New, None, Customize]. The name is not placed in
                    // sorted order.
                    profileComboBoxModel.insertElementAt(savedProfile, profileComboBoxModel.getSize() - 2);
                }
                lastSelectedProfile = savedProfile;
                // Uses the radio choice from the worker just shown, so the default-profile option
                // matches this dialog.
                runSave(savedProfile, sdWorker.getDefaultProfileOption());
                break;
            case SaveDeletePanel.STATUS_DELETE:
                String[] selectedProfiles = sdPanel.getSelectedItems();
                profileComboBoxModel.removeAll(Arrays.asList(selectedProfiles));
                // If the profile in effect was deleted, it is forgotten, so the final
                // setSelectedProfile falls back to None.
                if (ArrayUtil.contains(selectedProfiles, lastSelectedProfile)) {
                    lastSelectedProfile = null;
                }
                runDelete(selectedProfiles);
                break;
            default:
                // No operation other than set combo to last selected
        }
        // Runs for every outcome, including cancel, so the combo box shows the profile in effect,
        // or None, rather than Customize.
        setSelectedProfile(lastSelectedProfile);
    }

    /**
     * The state is captured now, on the calling thread, so the saved profile reflects the
     * component as it is at save time; only the ProfileManager calls run in the background. In
     * selective mode the state holds only the fields picked in the field-selection panel, and if
     * no fields are returned the saved state is null.
     */
    private void runSave(String savedProfileName, int defaultProfileOption) {
        String[] replace = {savedProfileName};
        String runningMsg = resourceBundleUtility.getMessage("save_running", replace);
        String successMsg = resourceBundleUtility.getMessage("save_success", replace);
        String failureMsg = resourceBundleUtility.getMessage("save_failure", replace);
        Object object = null;
        if (isSelectiveRestorable) {
            MetaDataNode mNode = sdWorker.getSelectedFields();
            if (mNode != null) {
                object = ((SelectiveRestorable) restorable).getState(mNode);
            }
        } else {
            object = restorable.saveState();
        }

        final Object state = object;
        final String restorableType = restorable.getRestorableType();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProfileManager profileMgr = ProfileManager.getInstance(impersonatedUserID);
                ProfileBean bean = new ProfileBean(restorableType, savedProfileName, state);
                // The default is adjusted after the save. DEFAULT_RETAIN matches no case below, so
                // the stored default profile is left as it was.
                profileMgr.saveProfile(bean);
                // Set Default profile
                switch (defaultProfileOption) {
                    case ProfileSaveDeleteWorker.DEFAULT_NEW:
                        profileMgr.setDefaultProfileName(restorableType, savedProfileName);
                        break;
                    case ProfileSaveDeleteWorker.DEFAULT_NONE:
                        profileMgr.setDefaultProfileName(restorableType, null);
                        break;
                }
            }
        };
        runInNewThread(runnable, runningMsg, successMsg, failureMsg);
    }

    /**
     * An empty selection starts no thread. One name uses the single-profile messages filled with
     * that name, and more names use the multiple messages filled with the count; for example,
     * deleting three profiles fills them with "3".
     */
    private void runDelete(final String[] profileNames) {
        if (profileNames.length == 0) {
            return;
        }
        String runningMsg;
        String successMsg;
        String failureMsg;
        if (profileNames.length == 1) {
            String[] replace = {profileNames[0]};
            runningMsg = resourceBundleUtility.getMessage("delete_single_running", replace);
            successMsg = resourceBundleUtility.getMessage("delete_single_success", replace);
            failureMsg = resourceBundleUtility.getMessage("delete_single_failure", replace);
        } else {
            String[] replace = {String.valueOf(profileNames.length)};
            runningMsg = resourceBundleUtility.getMessage("delete_multiple_running", replace);
            successMsg = resourceBundleUtility.getMessage("delete_multiple_success", replace);
            failureMsg = resourceBundleUtility.getMessage("delete_multiple_failure", replace);
        }
        final String restorableType = restorable.getRestorableType();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProfileManager profileMgr = ProfileManager.getInstance(impersonatedUserID);
                // Profiles are deleted one at a time in the given order. If a call throws, the
                // remaining names are not attempted.
                for (int i = 0; i < profileNames.length; i++) {
                    profileMgr.deleteProfile(restorableType, profileNames[i]);
                }
            }
        };
        runInNewThread(runnable, runningMsg, successMsg, failureMsg);
    }

    /**
     * The listener built from the three messages reports progress for the thread that
     * ThreadFactory creates. The thread starts at once and the caller does not wait for it.
     */
    private void runInNewThread(Runnable runnable, String runningMsg, String successMsg, String failureMsg) {
        ThreadFactoryProgressListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg);
        Thread thread = ThreadFactory.getInstance().createThread(runnable, listener);
        thread.start();
    }

    /**
     * A name the model does not contain selects None instead.
     */
    private void setSelectedProfile(String profileName) {
        if (profileComboBoxModel.containsElement(profileName)) {
            profileComboBoxModel.setSelectedItem(profileName);
        } else {
            profileComboBoxModel.setSelectedItem(COMBO_ITEM_NONE);
        }
    }

    /**
     * Worker behind the Customize dialog. It adds three radio buttons that decide what happens to
     * the default profile on save and validates typed names. When enabled, it also adds a button
     * that opens a panel for choosing which fields a selective profile saves.
     */
    public static class ProfileSaveDeleteWorker extends SaveDeletePanel.DefaultSaveDeleteWorker {

        /**
         * getDefaultProfileOption returns one of these values and runSave acts on it: NONE clears
         * the default, RETAIN keeps it, and NEW makes the saved profile the default.
         */
        public static final int DEFAULT_NONE = 0;

        public static final int DEFAULT_RETAIN = 1;

        public static final int DEFAULT_NEW = 2;

        /**
         * Longer names are cut to this many characters rather than rejected.
         */
        private static final int NAME_LENGTH_MAX = 50;

        private static final String COMMON_NAME = "profile";

        private static final String PROPER_NAME = "Profile";

        private JComponent customComponent;

        private JRadioButton newDefaultRadio;

        private JRadioButton retainDefaultRadio;

        private JRadioButton noDefaultRadio;

        private String defaultProfileName;

        /**
         * Created only when field selection is enabled; otherwise it stays null and
         * getSelectionComponent returns null.
         */
        private JComponent profileSeletionButton;

        /**
         * Created on first use and reused afterwards, so field choices persist while this worker
         * lives.
         */
        private ProfileCustomizationPanel profileFieldsSelectionPanel;

        private SelectiveRestorable selectiveRestorable;

        public ProfileSaveDeleteWorker(String currentProfile, String defaultProfile, String[] profiles) {
            this(currentProfile, defaultProfile, profiles, false);
        }

        public ProfileSaveDeleteWorker(String currentProfile, String defaultProfile, String[] profiles,
                boolean isProfileFieldSelectionEnabled) {
            // The radio panel is built after super returns and after defaultProfileName is set,
            // because buildCustomComponent reads that field.
            super(COMMON_NAME, PROPER_NAME, profiles, currentProfile);

            this.defaultProfileName = defaultProfile;
            customComponent = buildCustomComponent();
            if (isProfileFieldSelectionEnabled) {
                // ACTION_PROFILE_SELECTION is declared below, but as an instance field initializer
                // it is already set when this constructor body runs.
                profileSeletionButton = new JButton(ACTION_PROFILE_SELECTION);
            }
        }

        private final Action ACTION_PROFILE_SELECTION = new BasicAction("savedelete.action.profileFields") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                showProfileFieldsSelectionPanel();
            }
        };

        private void showProfileFieldsSelectionPanel() {
            ProfileCustomizationPanel panel = getProfileFieldsSelectionPanel();
            panel.showGUI();
        }

        /**
         * The owner is set on every call, so the panel is tied to the selection button even when
         * it already exists.
         */
        private ProfileCustomizationPanel getProfileFieldsSelectionPanel() {
            if (profileFieldsSelectionPanel == null) {
                profileFieldsSelectionPanel = new ProfileCustomizationPanel(selectiveRestorable,
                        getInitialItem());
            }
            profileFieldsSelectionPanel.setOwner(profileSeletionButton);
            return profileFieldsSelectionPanel;
        }

        private MetaDataNode getSelectedFields() {
            ProfileCustomizationPanel panel = getProfileFieldsSelectionPanel();
            return panel.getSelectedMetaDataNode();
        }

        /**
         * Creates the field-selection panel if needed and leaves the confirmation to it.
         */
        public boolean confirm() {
            ProfileCustomizationPanel panel = getProfileFieldsSelectionPanel();
            return panel.confirm();
        }

        /**
         * Checks the radio buttons in priority order: None first, then New, and Retain when
         * neither is selected.
         */
        public int getDefaultProfileOption() {
            if (noDefaultRadio.isSelected()) {
                return DEFAULT_NONE;
            } else if (newDefaultRadio.isSelected()) {
                return DEFAULT_NEW;
            } else {
                return DEFAULT_RETAIN;
            }
        }

        @Override
        public JComponent getCustomComponent() {
            return customComponent;
        }

        @Override
        public JComponent getSelectionComponent() {
            return profileSeletionButton;
        }

        /**
         * Example: a 60-character name is cut to its first 50 characters before the reserved-name
         * and (Global) checks, so those checks see only the shortened name. Blank names are
         * rejected before any of this.
         */
        @Override
        public String processItemName(String itemName) throws Exception {
            String returnName = itemName;
            if (StringUtils.isNullOrEmpty(returnName)) {
                String[] replace = {getCommonName()};
                String msg = ErrorMessages.getMessage("savedelete.blank_item_name", replace);
                throw new Exception(msg);
            } else if (returnName.length() > NAME_LENGTH_MAX) {
                returnName = returnName.substring(0, NAME_LENGTH_MAX);
            }

            if (COMBO_ITEM_CUSTOMIZE.equals(returnName) || COMBO_ITEM_NONE.equals(returnName)) {
                Object[] replace = {returnName};
                String msg = resourceBundleUtility.getMessage("illegal_profile_name", replace);
                throw new Exception(msg);
            } else if (returnName.toLowerCase().contains("(Global)".toLowerCase())) {
                String msg = "(Global) can not be part of " + getCommonName() + " name";
                throw new Exception(msg);
            } else {
                return returnName;
            }
        }

        private JComponent buildCustomComponent() {
            newDefaultRadio = settings.createRadioButton("savedelete.default_new");

            retainDefaultRadio = settings.createRadioButton("savedelete.default_retain");

            noDefaultRadio = settings.createRadioButton("savedelete.default_none");

            // With no current default, Retain is disabled and New is preselected. Otherwise Retain
            // is relabelled with the current default's name and preselected. None is never
            // preselected.
            if (defaultProfileName == null) {
                retainDefaultRadio.setEnabled(false);
                newDefaultRadio.setSelected(true);
            } else {
                String[] replace = {defaultProfileName};
                retainDefaultRadio
                        .setText(resourceBundleUtility.getMessage("radio.savedelete.default_retain",
                                replace));
                retainDefaultRadio.setSelected(true);
            }

            // The group makes the three choices mutually exclusive, which getDefaultProfileOption
            // relies on.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(newDefaultRadio);
            buttonGroup.add(retainDefaultRadio);
            buttonGroup.add(noDefaultRadio);

            JPanel mainPanel = new JPanel(new GridLayout(0, 1));
            mainPanel.add(newDefaultRadio);
            mainPanel.add(retainDefaultRadio);
            mainPanel.add(noDefaultRadio);

            return mainPanel;
        }

        public SelectiveRestorable getSelectiveRestorable() {
            return selectiveRestorable;
        }

        public void setSelectiveRestorable(SelectiveRestorable selectiveRestorable) {
            this.selectiveRestorable = selectiveRestorable;
        }
    }

    public JLabel getProfileLabel() {
        return profileLabel;
    }

    public SimpleComboBox getProfileComboBox() {
        return profileComboBox;
    }

    /**
     * Null after None is chosen or after the current profile is deleted.
     */
    public String getLastSelectedProfile() {
        return lastSelectedProfile;
    }

    /**
     * Returns the worker from the most recent Customize dialog, or null if that dialog has not
     * been shown.
     */
    public ProfileSaveDeleteWorker getSdWorker() {
        return sdWorker;
    }
}

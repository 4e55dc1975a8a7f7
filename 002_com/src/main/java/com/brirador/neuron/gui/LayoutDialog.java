/*
 * Runs one reusable modal dialog with two tabs: one names a new or replacing layout, view or
 * profile, and the other ticks existing names for deletion. showDialog resets the static result
 * fields, then init rebuilds the per-call parts and shows the dialog, which blocks until a handler
 * closes it. The Create and Delete handlers validate, confirm with the user, write status and the
 * matching result fields, and then call closeDialog. Cancel and the window close button call
 * closeDialog alone. Results live in static fields shared by every call, so the getters report
 * only the latest call's outcome.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.dialog.DialogConfigManager;
import com.aldavio.utils.role.PluginAccessManager;
import com.aldavio.utils.role.RolesManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * LayoutDialog is the dialog that used : (1) To create a new layout, view, or custom control profile. (2) To delete
 * layouts.
 * <p>
 * E.g. LayoutDialog.showDialog("Selected View Name Here", aListofViews,
 * LayoutDialog.Type.VIEWS);
 *
 */
public final class LayoutDialog {

    /**
     * dialog was cancelled (i.e. it was closed without selecting Create or Delete).
     */
    public static final int STATUS_CANCEL = 0;
    /**
     * dialog was closed by creating (i.e. by pressing the Create button)
     */
    public static final int STATUS_CREATE = 1;
    /**
     * dialog was closed by deleting (i.e. by pressing the Delete button)
     */
    public static final int STATUS_DELETE = 2;

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built instance.
     */
    private static volatile LayoutDialog singleton;

    private JPanel namePanel;
    private JLabel layoutNameLabel;
    JTextField layoutNameTextField;
    private JCheckBox globalCheckBox;
    private JButton createButton;
    private JButton cancelButton1;
    private JButton allButton;
    private JButton noneButton;
    private JButton deleteButton;
    private JButton cancelButton2;
    private JTabbedPane tabbedPane;
    private JPanel tab1;
    private JPanel tab2;
    /**
     * Replaced by init whenever there are names to delete; with an empty list it keeps the
     * previous call's box, but the All, None and Delete buttons that use it are disabled.
     */
    private MulticheckBox multicheckBox;

    /**
     * Shown in the Delete tab instead of the check-box list when there are no names.
     */
    private CenteredLabel centeredLabel;
    /**
     * Names from the current call, searched case-insensitively by create to decide whether a name
     * is a replacement.
     */
    private String[] layoutNames;
    /**
     * Whatever init last put in the centre of the Delete tab; kept so the next init can remove it
     * before adding the new one.
     */
    private Component centerComponent;
    /**
     * Rebuilt on every init and disposed on close.
     */
    private JDialog dialog;
    private LayoutDialog.Type type;

    // output fields:
    private static String[] selectedLayouts;
    /**
     * Reset to STATUS_CANCEL by showDialog and changed only by a confirmed Create or Delete.
     */
    private static int status;
    private static String newLayoutName;
    /**
     * Set only on a successful Create; read it only when status is STATUS_CREATE.
     */
    private static boolean isReplace;

    /**
     * For LayoutDialog.showDialog. (LAYOUTS, VIEWS, DIALOG_PROFILE)
     *
     */
    public static class Type {

        /**
         * littleName and bigName fill the messages and titles, as in "Please enter a view name."
         * or "Views cannot be named ...". defaultName counts as an existing name in create even
         * when it is absent from the list, so naming a layout DEFAULT LAYOUT always asks before
         * overwriting. upperCaseOnly makes create upper-case the name, and only VIEWS sets it.
         */
        private final String littleName;
        private final String bigName;
        private final String defaultName;
        private final boolean upperCaseOnly;

        private Type(boolean upperCaseOnly, String littleName, String bigName, String defaultName) {
            this.upperCaseOnly = upperCaseOnly;
            this.littleName = littleName;
            this.bigName = bigName;
            this.defaultName = defaultName;
        }

        public static final LayoutDialog.Type LAYOUTS = new LayoutDialog.Type(false, "layout", "Layout",
                "DEFAULT LAYOUT");
        public static final LayoutDialog.Type VIEWS = new LayoutDialog.Type(true, "view", "View", "NULL");
        public static final LayoutDialog.Type DIALOG_PROFILE = new LayoutDialog.Type(false, "profile", "Profile", "");
    }

    /**
     * Builds the widgets and listeners once; everything that depends on a call is set later in
     * init.
     */
    private LayoutDialog() {
        createComponents();
        assignListeners();
    }

    private void createComponents() {
        namePanel = new JPanel(new SpringLayout());

        layoutNameLabel = new JLabel();
        layoutNameTextField = TextFieldUtilities.createMaximumLengthTextField(40);
        globalCheckBox = new JCheckBox("Is Global? ");
        globalCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

        createButton = new JButton("Create");
        ButtonIconLoader.loadIcon("create_filter.gif", createButton);
        cancelButton1 = ButtonUtil.createCancelButton();
        allButton = new JButton("All");
        ButtonIconLoader.loadIcon("all.gif", allButton);
        noneButton = new JButton("None");
        ButtonIconLoader.loadIcon("none.gif", noneButton);
        cancelButton2 = ButtonUtil.createCancelButton();
        deleteButton = new JButton("Delete");
        ButtonIconLoader.loadIcon("delete.gif", deleteButton);

        tabbedPane = new JTabbedPane();

        tab1 = new JPanel(new BorderLayout());
        tab2 = new JPanel(new BorderLayout());

        tabbedPane.add("Create/Replace", tab1);
        tabbedPane.add("Delete", tab2);

        JPanel sPan = new JPanel(new BorderLayout());
        tab2.add(sPan, BorderLayout.SOUTH);

        JPanel swPan = new JPanel(new SpringLayout());
        JPanel sePan = new JPanel(new SpringLayout());

        sPan.add(swPan, BorderLayout.WEST);
        sPan.add(sePan, BorderLayout.EAST);

        swPan.add(allButton);
        swPan.add(noneButton);
        sePan.add(deleteButton);
        sePan.add(cancelButton2);

        LayoutUtilities.makeCompactGrid(sePan, 1, 2, 0, 0, 5, 5);
        LayoutUtilities.makeCompactGrid(swPan, 1, 2, 0, 0, 5, 5);

        Dimension d = cancelButton2.getPreferredSize();

        // A spacer half a Cancel button wide keeps the All/None pair apart from Delete/Cancel.
        JPanel cPan = new JPanel();
        cPan.setPreferredSize(new Dimension(d.width / 2, d.height));
        sPan.add(cPan, BorderLayout.CENTER);

        JPanel sPan2 = new JPanel(new BorderLayout());
        tab1.add(sPan2, BorderLayout.SOUTH);

        JPanel sePan2 = new JPanel(new SpringLayout());
        sPan2.add(sePan2, BorderLayout.EAST);

        sePan2.add(createButton);
        sePan2.add(cancelButton1);

        LayoutUtilities.makeCompactGrid(sePan2, 1, 2, 0, 0, 5, 5);

        namePanel.add(layoutNameLabel);
        namePanel.add(layoutNameTextField);
        // This two-row grid is only the starting layout; init rebuilds it with two or three rows
        // on every call.
        LayoutUtilities.makeCompactGrid(namePanel, 2, 1, 5, 0, 5, 5);

        tab1.add(namePanel, BorderLayout.NORTH);

        // Holds the caller's custom panel, if any, in the middle of the Create/Replace tab.
        additionalPane = new JPanel(new BorderLayout());
        additionalPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        tab1.add(additionalPane, BorderLayout.CENTER);

        tab1.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        tab2.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        centeredLabel = new CenteredLabel();
    }

    private void assignListeners() {
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                create();
            }
        });

        // All and None act on the current multicheckBox; init disables them when there is nothing
        // to list.
        allButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                multicheckBox.selectAll();
            }
        });

        noneButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                multicheckBox.clearSelection();
            }
        });

        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteSelected();
            }
        });

        // Both Cancel buttons close without touching the result fields, so status stays
        // STATUS_CANCEL.
        ActionListener closeListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        };

        cancelButton1.addActionListener(closeListener);
        cancelButton2.addActionListener(closeListener);
    }

    private static final String[] INVALID_NAMES = {"[Customize...]", "[DELETE]", "[None]"};

    /**
     * The match ignores case and returns the restricted spelling, so "[none]" gives "[None]"; null
     * means the name is allowed.
     */
    public static String checkAgainstRestrictedNames(String name) {
        for( int i = 0; i < INVALID_NAMES.length; i++ ) {
            if ( name.equalsIgnoreCase(INVALID_NAMES[i]) ) {
                return INVALID_NAMES[i];
            }
        }
        return null;
    }

    /**
     * Returns a message for the user, or null when the name passes. The empty check runs first, so
     * blank input gets the prompt rather than a restriction message.
     */
    private String checkName(String name) {
        if ( name.length() == 0 ) {
            return "Please enter a " + type.littleName + " name.";
        }
        String badName = checkAgainstRestrictedNames(name);
        if ( badName != null ) {
            return type.bigName + "s cannot be named '" + badName + "'.";
        }

        return null;
    }// checkName()

    private void create() {
        String name = layoutNameTextField.getText().trim();
        if ( type.upperCaseOnly )
            name = name.toUpperCase();

        // The trimmed and possibly upper-cased name is written back, so the field shows exactly
        // what is checked and saved; for VIEWS, " abc " becomes "ABC".
        layoutNameTextField.setText(name);

        // first, check for the invalid layout names
        String nameError = checkName(name);
        if ( nameError != null ) {
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), nameError, "Create Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // "(Global)" is the marker appended below for global names, so typing it in any case is
        // refused; otherwise a name could look global without the box ticked.
        if ( name.toLowerCase().contains("(Global)".toLowerCase()) ) {
            String msg = "(Global) can not be part of " + type.littleName + " name";
            MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), msg, "Create Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The suffix is added before the duplicate check, so "ABC" and "ABC(Global)" are different
        // names: ticking the box on "ABC" prompts only if "ABC(Global)" already exists.
        if ( globalCheckBox.isSelected() ) {
            name = name + "(Global)";
        }

        // The default name matches case-sensitively, while list entries match ignoring case.
        boolean isExists = type.defaultName.equals(name);
        if ( !isExists ) {
            for( int i = layoutNames.length - 1; i >= 0; i-- ) {
                if ( layoutNames[i].equalsIgnoreCase(name) ) {
                    isExists = true;
                    break;
                }
            }
        }

        if ( isExists ) {
            int input = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "Overwrite '" + name + "'?",
                    "Replace " + type.bigName, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Answering No leaves the dialog open with the name unchanged so the user can edit it.
            if ( input != JOptionPane.YES_OPTION )
                return;
        }

        // The outputs are written only after every check has passed, then the dialog closes.
        newLayoutName = name;
        isReplace = isExists;
        status = STATUS_CREATE;
        closeDialog();
    }

    private void deleteSelected() {
        String[] items = multicheckBox.getSelectedItems();

        // An empty selection shows an error and keeps the dialog open without changing status.
        if ( items.length == 0 ) {

            JOptionPane.showMessageDialog(dialog, "No " + type.littleName + "s selected for removal.",
                    "Unable To Delete", JOptionPane.ERROR_MESSAGE);

            return;

        }// if

        String message;
        if ( items.length == 1 ) {
            message = "Are you sure you want to remove " + type.littleName + " '" + items[0] + "'?";
        } else {
            message = "Are you sure you want to remove the " + items.length + " selected " + type.littleName + "s?";
        }

        if ( JOptionPane.showConfirmDialog(dialog, message, "Delete " + type.bigName + "s", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION ) {
            return;
        }

        // Status and the chosen names are set together, just before closing.
        status = STATUS_DELETE;
        selectedLayouts = items;
        closeDialog();
    }

    private void init(String currentLayout, String[] layoutNames, LayoutDialog.Type type, JPanel customPanel) {
        // This runs after showDialog has set an empty array, so getSelectedLayouts returns null
        // for any call that does not end in Delete.
        selectedLayouts = null;
        this.layoutNames = layoutNames;
        this.type = type;
        layoutNameLabel.setText("Please enter a name for this " + type.littleName + ":");

        centeredLabel.setText("There are no " + type.littleName + "s to remove.");

        // The singleton's panels are cleared first so that nothing from the previous call's custom
        // panel or name row remains.
        additionalPane.removeAll();

        if ( customPanel != null )
            additionalPane.add(customPanel, BorderLayout.NORTH);

        globalCheckBox.setSelected(false);

        // The Global box is offered only with a custom panel and only to users holding the admin
        // role; the grid gets three rows with the box and two without.
        boolean canAddGlobalCB = customPanel != null
                && RolesManager.getInstance().getRolesForUser().contains(PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE);

        if ( canAddGlobalCB ) {
            namePanel.removeAll();
            namePanel.add(layoutNameLabel);
            namePanel.add(layoutNameTextField);
            namePanel.add(globalCheckBox);
            LayoutUtilities.makeCompactGrid(namePanel, 3, 1, 5, 0, 5, 5);
        } else {
            namePanel.removeAll();
            namePanel.add(layoutNameLabel);
            namePanel.add(layoutNameTextField);
            LayoutUtilities.makeCompactGrid(namePanel, 2, 1, 5, 0, 5, 5);
        }

        // tab2 is reused across calls, so the previous centre component is removed before the new
        // one is added near the end of init.
        if ( centerComponent != null ) {
            tab2.remove(centerComponent);
        }

        // With no names, the Delete tab shows the label and its buttons are disabled, so their
        // handlers cannot reach an absent or stale multicheckBox.
        if ( layoutNames.length == 0 ) {
            allButton.setEnabled(false);
            noneButton.setEnabled(false);
            deleteButton.setEnabled(false);
            centerComponent = centeredLabel;
        } else {
            allButton.setEnabled(true);
            noneButton.setEnabled(true);
            deleteButton.setEnabled(true);
            multicheckBox = MulticheckBox.createMulticheckBox(layoutNames);
            multicheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            multicheckBox.getScrollPane().setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 10, 5),
                            BorderFactory.createEtchedBorder()));
            centerComponent = multicheckBox.getScrollPane();
        }

        // A fresh dialog is built each call, since closeDialog disposes the old one. Its title,
        // such as "Layouts", is also the key for the saved screen settings below.
        dialog = new BaseDialog(MainPTSFrame.getInstance(), type.bigName + "s", true);
        // The close button is routed through windowClosing to closeDialog, so the tab reset and
        // dispose happen however the dialog is closed.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e) {
                // Set focus to the layoutNameTextField
                layoutNameTextField.requestFocus();
                layoutNameTextField.selectAll();
            }

            public void windowClosing(WindowEvent e) {
                closeDialog();
            }

            public void windowClosed(WindowEvent e) {
                super.windowClosing(e);
            }
        });

        // A global name is shown without its suffix. The box is ticked again only for admins, so a
        // non-admin who creates from it gets a plain name.
        if ( DialogConfigManager.isGlobalProfile(currentLayout) ) {
            currentLayout = removeGlobalSuffix(currentLayout);
            RolesManager roleManger = RolesManager.getInstance();
            if ( roleManger.getRolesForUser().contains(PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE) ) {
                globalCheckBox.setSelected(true);
            }
        }

        layoutNameTextField.setText(currentLayout);

        JPanel contentPane = (JPanel) dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        tab2.add(centerComponent, BorderLayout.CENTER);

        dialog.pack();

        // Saved size and position for this title take priority; otherwise the dialog gets a fixed
        // 375 by 250 size, centred by the multi-monitor helper.
        if ( ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()) ) {
            ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
        } else {
            dialog.setSize(375, 250);
            MultiMonitorUtilities.centerComponent(dialog);
        }

        dialog.setVisible(true);
    }

    private String removeGlobalSuffix(String text) {
        // Cuts at the last occurrence and drops everything after it, so "ABC(Global)" gives "ABC".
        int suffixIndex = text.lastIndexOf("(Global)");
        String withoutSuffix = text.substring(0, suffixIndex);
        return withoutSuffix;
    }

    /**
     * The unsynchronized test skips the lock once the instance exists, and the inner test stops
     * two threads that both saw null from each building one.
     */
    private static LayoutDialog getInstance() {
        if ( singleton == null )
            synchronized (LayoutDialog.class) {
                if ( singleton == null )
                    singleton = new LayoutDialog();
            }
        return singleton;
    }

    /**
     * Shows the dialog without a custom panel.
     */
    public static int showDialog(String current, String[] names, LayoutDialog.Type type) {
        return showDialog(current, names, type, null);
    }

    private JPanel additionalPane;

    /**
     * On the event thread, this blocks until the modal dialog closes and returns its status. From
     * any other thread, it shows the dialog on the event thread and waits for the user's choice.
     */
    public static int showDialog(final String currentLayout, final String[] layoutNames, final LayoutDialog.Type type,
                                 final JPanel customPanel) {
        // Off the event thread, the call is re-run on it while this thread waits. Any Throwable
        // from the wait is dropped, and the status left by the event-thread call, or by an earlier
        // one, is returned.
        if ( !EventQueue.isDispatchThread() ) {
            try {
                EventQueue.invokeAndWait(new Runnable() {

                    public void run() {
                        showDialog(currentLayout, layoutNames, type, customPanel);
                    }
                });
            } catch (Throwable e1) {
            }
            return status;
        }
        // Results are reset before showing, so closing without Create or Delete reports
        // STATUS_CANCEL and an empty name.
        status = STATUS_CANCEL;
        selectedLayouts = new String[0];
        newLayoutName = "";
        getInstance().init(currentLayout, layoutNames, type, customPanel);
        return status;
    }

    /**
     * Resetting the tab makes the next showing open on Create/Replace; dispose releases this
     * dialog, since init builds a new one each time.
     */
    void closeDialog() {
        dialog.setVisible(false);
        tabbedPane.setSelectedComponent(tab1);
        dialog.dispose();
    }

    /**
     * Holds names only after a call that returned STATUS_DELETE.
     */
    public static String[] getSelectedLayouts() {
        return selectedLayouts;
    }

    /**
     * Includes the "(Global)" suffix when the box was ticked; empty unless the last call returned
     * STATUS_CREATE.
     */
    public static String getLayoutName() {
        return newLayoutName;
    }

    /**
     * True when the created name matched an existing or default name and the user agreed to
     * overwrite it.
     */
    public static boolean isReplace() {
        return isReplace;
    }
}

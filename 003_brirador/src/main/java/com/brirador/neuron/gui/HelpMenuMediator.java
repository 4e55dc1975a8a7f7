/*
 * Backs the help and system menu actions with a single shared instance, which other code gets
 * through getInstance. Each public menu method is called from a menu, and most of them ask for
 * confirmation in a dialog over the main frame before doing work. The end-of-day path runs through
 * four steps: the menu handler reads the remote targets, showEndOfDayDialog shows a modal chooser,
 * pressEODButton confirms and closes it, and handleEODRequest runs inside a ProgressAction. Cache
 * persistence and diagnostics run on background threads so the menu handler returns straight away.
 * The other methods open documentation paths in a browser or show the about box.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.main.Version;
import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryException;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixEngineException;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ImageLoader;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HelpMenuMediator {
    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance,
     * and getInstance always returns it.
     */
    private static HelpMenuMediator instance = new HelpMenuMediator();

    /**
     * Passed as the first argument to ThreadFactoryProgressMonitor when the cache is persisted.
     * showEndOfDayDialog declares its own local dialog, which hides this field inside that method.
     */
    private JDialog dialog;

    /**
     * Constructor for the HelpMenuMediator.
     */
    private HelpMenuMediator() {
    }

    /**
     * Getter method for the HelpMenuMediator.
     *
     * @return HelpMenuMediator.  The HelpMenuMediator instance.
     */
    public static HelpMenuMediator getInstance() {
        return instance;
    }

    /**
     * Returns null, not an empty vector, when the trade store lookup throws DBEngineException. The
     * failure is logged at level 5 and shown to the user, and callers must check for null.
     */
    private Vector getMissingSequenceNumbers() {
        Vector missingSequenceNumbers = null;
        try {
            // Each element of the returned Vector is cast to Gap by menuHelpSystemRestore_Msgs.
            missingSequenceNumbers = ZConnection.getInstance().getTradeStore().getMissingSequenceNumbers();
        } catch(com.brirador.utils.DBEngineException e) {
            com.brirador.utils.Log.logException(5, e);
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), e.getMessage(), "Trade Store Failure", JOptionPane.ERROR_MESSAGE);
        }
        return missingSequenceNumbers;
    }

    /**
     * Asks for confirmation and requests a restore for every missing sequence number gap.
     */
    public void menuHelpSystemRestore_Msgs() {
        int option = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "Select OK to continue this operation", "Restore Messages?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // An OK_CANCEL dialog returns OK_OPTION, and JOptionPane gives OK_OPTION the same value as
        // YES_OPTION (0), so this test matches OK. Pressing Cancel or closing the dialog does
        // nothing.
        if(option == JOptionPane.YES_OPTION) {
            try {
                Vector missingSequenceNumbers = getMissingSequenceNumbers();
                // When the store lookup fails, getMissingSequenceNumbers has already shown the
                // error and returns null, so no restore is sent.
                if(missingSequenceNumbers != null) {
                    // Gaps are restored in Vector order. A FixEngineException from any restore
                    // ends the loop, so later gaps are not requested and only one error dialog
                    // appears.
                    for(int i = 0; i < missingSequenceNumbers.size(); i++) {
                        Gap gap = (Gap)missingSequenceNumbers.elementAt(i);
                        ZConnection.getInstance().restore(gap);
                    }
                }
            } catch(FixEngineException e) {
                Log.logException(1, e);
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), e.getMessage(), "Fix Engine Failure", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Opens the dialog for editing message sequence numbers.
     */
    public void menuHelpSystemEdit_Sequence_Nums() {
        new EditMsgSeqNoDialog(MainPTSFrame.getInstance(), ZConnection.getInstance());
    }

    /**
     * Shows the end of day dialog for all remote targets.
     */
    public void menuHelpSystemEnd_Of_Day() {
        // Reads the targets when the menu item is chosen. The dialog list does not change while it
        // is open.
        String[] targets = ZConnection.getInstance().getRemoteTable().getAllTargets();
        showEndOfDayDialog(targets);
    }

    /**
     * @param String[].  The target IDs to show in the end of day dialog.
     */
    private void showEndOfDayDialog(final String[] target) {
        JPanel jPanel1;

        jPanel1 = new JPanel();
        jPanel1.setLayout(new java.awt.BorderLayout(5, 15));
        // These locals are final because the anonymous listeners below capture them.
        final javax.swing.JList list = new JList(target);
        jPanel1.add("Center", new JScrollPane(list));

        // Checked by default, so a confirmed end of day also shuts the application down unless the
        // user clears the box.
        final javax.swing.JCheckBox quitCheckBox = new javax.swing.JCheckBox("Exit after End Of Day", true);
        quitCheckBox.setName("Exit after End Of Day");

        // Two rows: the check box on top and the button row underneath.
        JPanel jPanel2 = new JPanel(new GridLayout(2, 1));
        final JPanel jPanel3 = new JPanel(new FlowLayout());

        jPanel2.add(quitCheckBox);
        jPanel2.add(jPanel3);

        // Modal, so the setVisible(true) at the end of this method blocks until Cancel or a
        // confirmed end of day disposes the dialog.
        final javax.swing.JDialog dialog = new javax.swing.JDialog(MainPTSFrame.getInstance(), "End Of Day", true);
        dialog.setName("End Of Day");
        final javax.swing.JButton eodButton = new javax.swing.JButton(" End Of Day ");
        eodButton.setName("End Of Day Button");
        JButton selectAllButton = new javax.swing.JButton(" Select All ");
        selectAllButton.setName("Select All");
        javax.swing.JButton cancelButton = com.brirador.utils.gui.ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");

        // Stays disabled until the selection listener sees at least one selected index, so an
        // empty selection can never start end of day.
        eodButton.setEnabled(false);
        eodButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // allTargets compares how many items are selected with how many exist. For
                // example, 5 of 5 selected gives true and 4 of 5 gives false.
                pressEODButton(dialog, list.getSelectedValues(), quitCheckBox.isSelected(), (list.getSelectedValues().length == target.length));
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                eodButton.setEnabled(list.getSelectedIndices().length > 0);
            }
        });

        selectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Selects indices 0 through length-1; with 3 targets that is 0 to 2. The selection
                // event this fires enables the end of day button.
                list.setSelectionInterval(0, target.length -1);
            }
        });

        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });

        jPanel3.add(selectAllButton);
        jPanel3.add(eodButton);
        jPanel3.add(cancelButton);

        jPanel1.add("South", jPanel2);

        dialog.setContentPane(jPanel1);
        dialog.pack();
        dialog.setLocationRelativeTo(MainPTSFrame.getInstance());
        dialog.setVisible(true);
    }

    /**
     *
     * @param JDialog.         The end of day dialog.
     * @param Object.          The selected targets.
     * @param boolean.         Value indicating whether to quit after EOD.
     * @param boolean.         Value indicating whether all targets are selected.
     */
    private void pressEODButton(final javax.swing.JDialog dialog, final Object[] selectedValues, final boolean quitAfterEOD, final boolean allTargets) {
        int option = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "This operation may take a few seconds to complete. Select OK to continue.", "End Of Day?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(option == JOptionPane.YES_OPTION) {
            // Disposing the modal dialog before the work is queued releases the blocked setVisible
            // call in showEndOfDayDialog. If the user cancels this confirmation, the chooser stays
            // open for another try.
            dialog.dispose();
            String message;
            if(quitAfterEOD) {
                message = "Running EOD process. Acme Trading will shutdown shortly...";
            } else {
                message = "Running EOD process...";
            }
            // The last two strings are the completion messages for success and failure. run
            // declares Throwable, so exceptions from endOfDay or from the sleep pass to
            // ProgressAction.
            new ProgressAction(message, "EOD process completed.", "EOD process completed with errors.", true) {
                public void run() throws Throwable {
                    handleEODRequest(selectedValues, quitAfterEOD, allTargets);
                }
            }.invokeLater();
        }
    }

    private void handleEODRequest(Object[] selectedValues, final boolean quitAfterEOD, final boolean allTargets) throws Throwable {
        // JList returns Object[]. The list was built from a String[], so every element is a String
        // and the copy into String[] does not throw ArrayStoreException.
        String[] targets = new String[selectedValues.length];
        System.arraycopy(selectedValues, 0, targets, 0, selectedValues.length);

        ZConnection.getInstance().endOfDay(targets, allTargets);
        // Waits ten seconds after endOfDay returns and before the optional shutdown.
        Thread.sleep(10000);
        if(quitAfterEOD)
            MainPTSFrame.getInstance().shutDown();
    }

    /**
     * Asks for confirmation and persists the cache to the database in a monitored thread.
     */
    public void menuHelpSystemPersist_Cache() {
        int option = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "Persisting the cache to the database may take several minutes." +
                                                   "\nDo you want to continue this operation?", "Persist Cache", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(option == JOptionPane.YES_OPTION) {
            // The save runs on a thread from ThreadFactory that is paired with a progress monitor.
            // This method returns as soon as the thread starts.
            Thread thread = ThreadFactory.getInstance().createThread(new Runnable() {
                public void run() throws ThreadFactoryException {
                    TransactionManager transactionManager = TransactionManager.getInstance();
                    try {
                        transactionManager.waitForSaveAll();
                    } finally {
                        // Sits in finally so the process is unblocked even when waitForSaveAll
                        // throws.
                        transactionManager.unblockProcess();
                    }
                }
            }, new ThreadFactoryProgressMonitor(dialog, "Please wait...", "", "Persist Cache"));
            thread.start();
        }
    }

    /**
     * Collects the diagnostics of all baskets and shows them in a separate thread.
     */
    public void menuHelpSystemDiagnostics() {
        // Filled on the calling thread before the worker starts; after that the worker only reads
        // it.
        final HashMap diagnostictMap = new HashMap();
        // Collect the diagnostic maps from the baskets of both basket blotters.
        Enumeration enumeration = MainPTSFrame.getInstance().getBasketBlotter().getBaskets().elements();
        while(enumeration.hasMoreElements()) {
            Basket basket = (Basket)enumeration.nextElement();
            if(basket != null) {
                // putAll overwrites duplicate keys, so a key found in several baskets keeps the
                // value from the last basket read. Index blotter baskets are read second, so their
                // values replace those of regular baskets.
                diagnostictMap.putAll(basket.getDiagnosticMap());
            }
        }
        enumeration = MainPTSFrame.getInstance().getIndexBasketBlotter().getBaskets().elements();
        while(enumeration.hasMoreElements()) {
            Basket basket = (Basket)enumeration.nextElement();
            if(basket != null) {
                diagnostictMap.putAll(basket.getDiagnosticMap());
            }
        }

        // Diagnostic is built on a new plain Thread rather than through ThreadFactory, so no
        // progress monitor is shown.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                new Diagnostic(diagnostictMap, ZConnection.getInstance().getUserProfile().getSubId(), "all baskets");
            }
        });
        thread.start();
    }

    /**
     * Opens the API documentation.
     */
    public void menuHelpAPI_Documentation() {
        // The documentation items differ only in the path and the flag they pass to
        // Util.spawnWebBrowser. The flag is true for the local paths and false for the external
        // Java reference.
        Util.spawnWebBrowser("/aldavio/docs", true);
    }

    /**
     * Opens the release notes.
     */
    public void menuWhatsNew() {
        Util.spawnWebBrowser("/aldavio/docs/ReleaseNotes.htm", true);
    }

    /**
     * Opens the tutorial.
     */
    public void menuHelpTutorial() {
        Util.spawnWebBrowser("/aldavio/docs/TUTORIAL", true);
    }

    /**
     * Opens the FAQ.
     */
    public void menuHelpFAQ() {
        Util.spawnWebBrowser("/aldavio/docs/faq/AldavioFAQ.html", true);
    }

    /**
     * Opens the Java API reference.
     */
    public void menuHelpJava_Reference() {
        Util.spawnWebBrowser("http://java.sun.com/j2se/1.4/docs/api/index.html", false);
    }

    /**
     * Shows the about dialog.
     */
    public void menuHelpAbout() {
        ImageIcon icon = ImageLoader.loadIcon("about.gif");
        int expirationYear = Calendar.getInstance().get(Calendar.YEAR);
        int remainingDays = UserValidator.getInstance("").daysRemaining();
        String message =
            "Copyright (C) " + expirationYear   + Util.EOL +
            "Acme Trading, LLC"                 + Util.EOL +
            "100 Example Street, Suite 100"     + Util.EOL +
            "Springfield, ST 00000"             + Util.EOL +
            "555.010.0100"                      + Util.EOL +
            "Version " + Version.versionDate    + Util.EOL +
            "User: " + ZConnection.getInstance().getUserProfile().getUserId() + Util.EOL +
            "License key expires in " + remainingDays + " days.";
        // The lines of the message are joined with Util.EOL, and the dialog shows the icon loaded
        // above.
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message, "About Acme Trading", JOptionPane.PLAIN_MESSAGE, icon);
    }
}

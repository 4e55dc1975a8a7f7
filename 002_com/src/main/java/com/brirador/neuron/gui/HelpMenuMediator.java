/*
 * Implements the Help menu actions as a single shared instance whose public menu methods each run
 * one action. Most actions confirm with the user on the main frame, then hand the work to the
 * connection, the transaction manager, a diagnostics window or a browser launcher, and slow work
 * runs on another thread. End of day passes from showEndOfDayDialog to pressEODButton to
 * handleEODRequest, which runs inside a progress action. A password change goes through one lazily
 * built modal dialog: it checks input on the event thread, runs the change as a task on a single
 * worker thread, then posts the outcome back to the event thread and reopens the dialog after a
 * failure. getVersion fills the shared static version string by reflection when it is null or
 * empty.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.main.Version;
import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryException;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.CompIDPair;
import com.brirador.server.FixEngineException;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.SwingWorker;
import com.jidesoft.popup.JidePopup;
import com.aldavio.clientstartup.PMStatusMessage;
import com.aldavio.clientstartup.AldavioPasswordService;
import com.aldavio.password.IPasswordManager;
import com.aldavio.password.PasswordManagerFactory;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The mediator that performs the actions of the Help menu.
 **/

public class HelpMenuMediator {

    /**
     * Created when the class loads, so getInstance needs no lock and never returns null.
     */
    private static HelpMenuMediator singleton = new HelpMenuMediator();
    private static final String THIRD_PARTY_LINK = "thirdParty";    
    /**
     * Static and mutable: getVersion overwrites it by reflection only when it is null or empty.
     */
    private static String version = Version.VERSION;
    /**
     * Titles used by showSuccess and showError, including calls from the password task's
     * event-thread callbacks.
     */
    private final String SUCCESS_TITLE = "Success";
    private final String ERROR_OCCURRED_TITLE = "Error Occurred";
    private final String ERROR_PASSWORD_TITLE = "Invalid Password";
    
    /**
     * Built on the first change-password request and reused afterwards, so field contents carry
     * over between openings unless resetGui clears them.
     */
    private ChangePasswordDialog changePasswordDialog;
    
    private HelpMenuMediator() {
        // do nothing
    }

    /**
     * Returns the singleton instance of this Help menu mediator.
     * @return HelpMenuMediator
     */
    public static HelpMenuMediator getInstance() {
        return singleton;
    }

    ////////////////////////////////////  Menu Help Action //////////////////////////////////////////////////

    /**
     * Returns null, not an empty vector, when the trade store lookup throws DBEngineException. The
     * failure is logged at level 5 and shown to the user, and callers must check for null.
     */
    private Vector getMissingSequenceNumbers() {
        // Stays null when the lookup throws, which is how callers tell a failure apart from an
        // empty result.
        Vector missingSequenceNumbers = null;
        try {
            missingSequenceNumbers = ZConnection.getInstance().getTradeStore().getMissingSequenceNumbers();
        } catch(com.brirador.utils.DBEngineException e) {
            com.brirador.utils.Log.logException(5, e);
            // The error dialog is shown before returning, so callers that get null need not report
            // the failure again.
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), e.getMessage(), "Trade Store Failure", JOptionPane.ERROR_MESSAGE);
        }
        return missingSequenceNumbers;
    }

    /**
     * Asks for confirmation and requests a restore for every missing sequence number gap.
     */
    public void menuHelpSystemRestore_Msgs() {
        // With OK_CANCEL_OPTION, OK returns 0, which is the same value as YES_OPTION, so the
        // comparison below passes for OK.
        int option = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "Select OK to continue this operation", "Restore Messages?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(option == JOptionPane.YES_OPTION) {
            try {
                Vector missingSequenceNumbers = getMissingSequenceNumbers();
                // Null means the lookup failed and the user has already seen the error. An empty
                // vector restores nothing.
                if(missingSequenceNumbers != null) {
                    for(int i = 0; i < missingSequenceNumbers.size(); i++) {
                        Gap gap = (Gap)missingSequenceNumbers.elementAt(i);
                        // Gaps are restored one at a time in vector order. A FixEngineException on
                        // one gap skips the rest and goes to the catch below.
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
     * Asks for confirmation and persists the cache to the database in a monitored thread.
     */
    public void menuHelpSystemPersist_Cache() {
        int option = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "Persisting the cache to the database may take several minutes." +
                                                   "\nDo you want to continue this operation?", "Persist Cache", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(option == JOptionPane.YES_OPTION) {
            // The save runs on a thread from ThreadFactory, paired with a progress monitor on the
            // main frame, so the event thread is not blocked for the minutes the prompt warns
            // about.
            Thread thread = ThreadFactory.getInstance().createThread(new Runnable() {
                public void run() throws ThreadFactoryException {
                    TransactionManager transactionManager = TransactionManager.getInstance();
                    try {
                        transactionManager.waitForSaveAll();
                    } finally {
                        // In a finally block so the process is unblocked even when waitForSaveAll
                        // throws.
                        transactionManager.unblockProcess();
                    }
                }
            }, new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...", "", "Persist Cache"));
            thread.start();
        }
    }

    /**
     * Collects the diagnostics of all baskets and shows them in a separate thread.
     */
    public void menuHelpSystemDiagnostics() {
        // One map for both blotters. putAll replaces equal keys, so a later basket's entry
        // overrides an earlier one with the same key.
        final HashMap diagnostictMap = new HashMap();
        // Collect the diagnostic maps from the baskets of both basket blotters.
        Enumeration enumeration = MainPTSFrame.getInstance().getBasketBlotter().getBaskets().elements();
        while(enumeration.hasMoreElements()) {
            Basket basket = (Basket)enumeration.nextElement();
            // Null entries in a blotter's basket collection are skipped.
            if(basket != null) {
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

        // The map is filled on the calling thread first, and only the Diagnostic window is built
        // on the new thread.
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
     * Show the edit message sequence number dialog.
     */
    public void menuHelpSystemEdit_Sequence_Nums() {
        new EditMsgSeqNoDialog(MainPTSFrame.getInstance());
    }

    /**
     * Perform EOD process.	
     */
    public void menuHelpSystemEnd_Of_Day() {
        // Every local and remote pair known to the remote table becomes a row in the selection
        // list.
        Set<CompIDPair> compIDPairs = ZConnection.getInstance().getRemoteTable().getCompIDPairs();
        showEndOfDayDialog(compIDPairs);
    }

    /**
     * Show a selection dialog for end of day operation.	
     * @param compIDPairs
     */
    private void showEndOfDayDialog(Set<CompIDPair> compIDPairs) {
        
        JPanel listPanel = new JPanel();            
        listPanel.setLayout(new BorderLayout(5,15));
        // Copied into a Vector, so the list order follows the set's iteration order and later
        // changes to the set do not change the list.
        JList list = new JList(new Vector<CompIDPair>(compIDPairs));
        JScrollPane sp = new JScrollPane(list);
        listPanel.add(BorderLayout.CENTER, sp);
        
        // Checked by default, so unless the user unticks it the application shuts down after end
        // of day.
        final JCheckBox quitCheckBox = new JCheckBox("Exit after End Of Day", true);            
        quitCheckBox.setName("Exit after End Of Day");
        JPanel southPanel = new JPanel(new GridLayout(2,1));
        
        JPanel buttonPanel = new JPanel(new FlowLayout());          
        southPanel.add(quitCheckBox);
        southPanel.add(buttonPanel);
        
        // Modal, so the setVisible(true) call at the end blocks until the dialog is hidden or
        // disposed.
        final JDialog dialog = new BaseDialog(MainPTSFrame.getInstance(),"End Of Day",true);
        dialog.setName("End Of Day");
        final JButton eodButton = new JButton(" End Of Day ");
        eodButton.setName("End Of Day Button");
        final JButton selectAllButton = new JButton(" Select All ");
        selectAllButton.setName("Select All");
        final JButton cancelButton = ButtonUtil.createCancelButton();
        cancelButton.setName("Cancel");
        // Starts disabled; the selection listener enables it once at least one row is selected.
        eodButton.setEnabled(false);
        
        eodButton.addActionListener(new ActionListener() {                
            public void actionPerformed(ActionEvent actionEvent) {
                // allTargets compares the selection size with the set size. With 3 pairs and all 3
                // selected it is true; with 2 of 3 it is false.
                pressEODButton(dialog, list.getSelectedValues(), 
                                quitCheckBox.isSelected(), 
                                list.getSelectedValues().length == compIDPairs.size());
            }
        });            

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                // Runs on every selection change, so clearing the selection disables the button
                // again.
                eodButton.setEnabled(list.getSelectedIndices().length > 0);
            }
        });     

        selectAllButton.addActionListener(new ActionListener() {                
            public void actionPerformed(ActionEvent actionEvent) {
                // Selects every row by index. With 4 pairs this selects rows 0 through 3.
                list.setSelectionInterval(0, compIDPairs.size()-1);

            }
        });

        cancelButton.addActionListener(new ActionListener() {                
            public void actionPerformed(ActionEvent actionEvent) {
                // Hidden and disposed, which ends the modal block in showEndOfDayDialog without
                // running end of day.
                dialog.setVisible(false);
                dialog.dispose();

            }
        });

        
        buttonPanel.add(selectAllButton);
        buttonPanel.add(eodButton);
        buttonPanel.add(cancelButton);                   
        listPanel.add(BorderLayout.SOUTH,southPanel);
        
        dialog.setContentPane(listPanel);
        dialog.pack();
        
        // Saved screen settings are keyed by the dialog title "End Of Day". When none are saved,
        // the dialog is centred instead.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle())) {
            ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(),dialog);
        } else {
            MultiMonitorUtilities.centerComponent(dialog);
        }
        
        dialog.setVisible(true);
           
    }

    /**
     * Event handler for the End Of Day button.
     * @param dialog
     */
    private void pressEODButton (final JDialog dialog, 
                                 final Object[] selectedValues, 
                                 final boolean quitAfterEOD,
                                 final boolean allTargets) {            
        if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),"This operation may take a few seconds to complete. Select OK to continue.", 
                                                "End Of Day?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // The selection dialog is disposed before the progress action starts, so only the
            // progress display stays on screen.
            dialog.dispose();               
            // The message warns of the shutdown only when the exit box was ticked.
            String runningMessage = (quitAfterEOD) ? "Running EOD process. Aldavio will shutdown shortly...":"Running EOD process...";                
            // The three strings are the running, completed and completed-with-errors messages. Any
            // Throwable from handleEODRequest leaves run and reaches the progress action.
            new ProgressAction (runningMessage, "EOD process completed.", "EOD process completed with errors.",true) {
                public void run () throws Throwable {
                    handleEODRequest(selectedValues,quitAfterEOD,allTargets);		
                }
            }.invokeLater();
        }
    }

    /**
     * Handle the EOD request.	
     * @param selectedValues
     * @param quitAfterEOD
     * @param allTargets
     * @throws Throwable
     */
    private void handleEODRequest (final Object[] selectedValues, 
                                   final boolean quitAfterEOD, 
                                   final boolean allTargets) throws Throwable {
        
        // The selection comes as Object[]. It is copied into a typed array; this works because the
        // list model holds only CompIDPair values.
        CompIDPair[] compIDPairs = new CompIDPair[selectedValues.length];
        System.arraycopy(selectedValues,0,compIDPairs,0,selectedValues.length);
        
        // loop through all CompIDPairs and call ZConnection.endOfDay on each
        //
        for (int i=0;i<compIDPairs.length;i++) {
            // Pairs are processed one after another. An exception from one pair skips the
            // remaining pairs, the wait and the shutdown.
            ZConnection.getInstance().endOfDay(compIDPairs[i].getLocalCompID(),compIDPairs[i].getRemoteCompID());
        }
        
        // Waits ten seconds after the last endOfDay call, and before any shutdown.
        Thread.sleep(10000);
        if (quitAfterEOD) { MainPTSFrame.getInstance().shutDown(); }			
    }
    
    
    /**
     * Show the Document Center
     */
    public void menuHelpDocCenter () {
        Util.spawnWebBrowser("/aldavio/docs/DocCenter/Index.htm",true);            
    }
    
    public void menuHelpChangePassword(){
        // Off the event thread, the call is reposted to it and returns at once. This lets the
        // background password task reopen the dialog, and the dialog is only built and shown on
        // the event thread.
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable(){
               public void run(){
                   menuHelpChangePassword();
               }                
               
            });
            
            return;
        }
        
        // Built lazily on the first call and reused by later calls, including the reopen after a
        // failed change.
        if(changePasswordDialog == null){
            changePasswordDialog = new ChangePasswordDialog("Change Password");
        }
        
        
        MultiMonitorUtilities.centerComponent(changePasswordDialog);
        // The dialog is modal, so this blocks until OK, Cancel or closing hides it.
        changePasswordDialog.setVisible(true);
        
    }
    
    private void showSuccess(String message){
        // DEFAULT_OPTION gives a single acknowledge button, and the result is ignored.
        MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), message,SUCCESS_TITLE,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
    
    private void showError(String msg, String title){
        MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),msg,title,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
    }
    
    public void menuHelpAbout () {
        JDialog dialog = new AboutDialog(MainPTSFrame.getInstance());
        MultiMonitorUtilities.centerComponent(dialog);
        dialog.setVisible(true);
    }
    
    public String getVersion() {
        try {
           	// The reflective lookup runs only when the static value is null or empty. Otherwise
           	// the cached string is returned unchanged.
           	if (StringUtils.isNullOrEmpty(version)) {      
                Class verClass = Class.forName("com.brirador.main.Version");
                Field verField = verClass.getField("VERSION");
                // A static field is read with a null target, and the result replaces the shared
                // version string.
                version = (String) verField.get(null);
            }
        } catch(SecurityException e) {
            // Every reflective failure is logged and swallowed, so the method then returns
            // whatever version held before, possibly null or empty.
            Log.error(getClass().getName(),"getVersion()",e);
        } catch(NoSuchFieldException e) {
            Log.error(getClass().getName(),"getVersion()",e);
        } catch(ClassNotFoundException e) {
            Log.error(getClass().getName(),"getVersion()",e);
        } catch(IllegalArgumentException e) {
            Log.error(getClass().getName(),"getVersion()",e);
        } catch(IllegalAccessException e){
            Log.error(getClass().getName(),"getVersion()",e);
        }

        return version;

    }
    
    
    /**
     * A non-static inner class, so it calls the outer showError, showSuccess and
     * menuHelpChangePassword directly.
     */
    private final class ChangePasswordDialog extends JDialog implements ActionListener {

        private static final long serialVersionUID = 1L;
        /**
         * Written by actionPerformed and read by showInputDialog. It is set to true even when
         * validation then rejects the input.
         */
        private boolean okSelected = false;
        JLabel oldPassword;
        JLabel newPassword;
        JLabel confirmPassword;
        JPasswordField oldPasswordpf;
        JPasswordField newPasswordpf;
        JPasswordField confirmPasswordpf;
        private JButton okButton;
        private JButton cancel2Button;
        /**
         * Messages for the two validation failures, shown under the invalid-password title.
         */
        String error1 = "New password can't be empty.";
        String error2 = "Confirmation of the new password failed.";
        /**
         * Width multiplier in font-size units for the old-password field. See drawLayout.
         */
        private int field_size = 8;
        /**
         * Empty until the constructor reads it from the user profile as its last step. Used for
         * hashing and for the rule lookup.
         */
        private String userId = "";
        private Icon saveIcon = ImageLoader.loadAsIcon("images/icons/create_filter.gif"); //$NON-NLS-1$
        private Icon cancelIcon = ImageLoader.loadAsIcon("images/icons/" + //$NON-NLS-1$
                ThemeFactory.getThemeManager().getIconKey("cancel", "png"));  //$NON-NLS-1$ //$NON-NLS-2$
        private JidePopup _jidePopup;
        private JButton questionButton = new JButton(ImageLoader.loadAsIcon("images/icons/16x16/help2.png")); //$NON-NLS-1$
        /**
         * A single worker thread, so password change tasks run one at a time in the order they
         * were submitted.
         */
        private ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();
        
        
        /**
         * Runs on the executor thread. Every GUI update is posted to the event thread with
         * invokeLater.
         */
        class PasswordChangeTask implements Callable<PMStatusMessage> {
            @Override
            public PMStatusMessage call() throws Exception {
                try {
                    final PMStatusMessage pmsStatusMessage = updatePassword();
                    
                    // On failure, an error or exception code uses the error-occurred title and any
                    // other failure code uses the invalid-password title. An invalid user password
                    // clears all three fields; other failures keep the old password.
                    if(pmsStatusMessage.getPMStatusCode() != PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_SUCCESSFUL){
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                if(pmsStatusMessage.getPMStatusCode() == PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_ERROR || 
                                        pmsStatusMessage.getPMStatusCode() == PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_EXCEPTION){
                                    showError(pmsStatusMessage.getMessage(),ERROR_OCCURRED_TITLE);
                                }else{
                                    showError(pmsStatusMessage.getMessage(),ERROR_PASSWORD_TITLE);                                    
                                }
                                if(pmsStatusMessage.getPMStatusCode() == PMStatusMessage.PMStatusCode.INVALID_USER_PASSWORD){
                                    resetGui();
                                }else{
                                    resetGui(false);
                                }
                                
                                // redisplay the dialog
                                //
                                menuHelpChangePassword();
                            }
                        });
                    }else{
                        // On success the message is shown and all three fields are cleared, and
                        // the dialog stays hidden.
                        SwingUtilities.invokeLater(new Runnable(){
                            
                            public void run(){
                                showSuccess(pmsStatusMessage.getMessage());
                                resetGui();                                
                            }
                            
                        });
                    }
                    
                    // The status becomes the result of the Future that submit creates in
                    // actionPerformed.
                    return pmsStatusMessage;
                    
                }catch(final Throwable t){
                    // Any Throwable, including the rethrown hash failure from updatePassword, is
                    // logged, shown, and followed by a reopen of the dialog. It is then wrapped
                    // and rethrown into the Future.
                    Log.error("HelpMenuMediator", "call", t.getMessage(),t); //$NON-NLS-1$
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            showError(t.getMessage(),ERROR_OCCURRED_TITLE);
                            // redisplay the dialog
                            //
                            menuHelpChangePassword();
                        }
                    });
                    throw new Exception(t);
                }
               
            }
            
        }
        
        public ChangePasswordDialog(String title) {
        
            // Modal and owned by the main frame.
            super(MainPTSFrame.getInstance(),true);
       
            // Order matters: the components must exist before drawLayout places them and before
            // initListeners attaches to the buttons.
            createComponents();
            drawLayout();
            initListeners();
            
            setTitle(title);
            setResizable(true);
            pack();
            // Enlarges the packed size by 10 percent. A 300 by 150 packed dialog becomes 330 by
            // 165.
            setSize((int)(getWidth()*1.1), (int)(getHeight()*1.1));
            MultiMonitorUtilities.centerComponent(this);
            userId = ZConnection.getInstance().getUserProfile().getUserId();
        }

        public boolean validateFields() {
            // Only the new password must be non-empty. The old password is not checked here.
            if (newPasswordpf.getPassword() == null || newPasswordpf.getPassword().length == 0) {
                showError(error1,ERROR_PASSWORD_TITLE);
                return false;
            }
           
            // Both fields are compared as strings. For example "abc" and "abd" fail and show the
            // confirmation error.
            if (!(String.valueOf(newPasswordpf.getPassword())).equals(String.valueOf(confirmPasswordpf.getPassword()))) {
                showError(error2,ERROR_PASSWORD_TITLE);
                return false;
            }
            
            return true;
        }

        private void initListeners() {
            okButton.addActionListener(this);
            cancel2Button.addActionListener(this);
            questionButton.addActionListener(this);

            // Closing the window disposes it without clearing the fields, unlike Cancel.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    dispose();
                }
            });
        }

        /**
         * Focus is requested after pending events, so it lands once the dialog is showing.
         */
        void setGuiFocus () {
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    oldPasswordpf.requestFocus();
                }
            });
        }

        /**
         * Always deferred with invokeLater, even on the event thread, so the fields are cleared
         * after the current event finishes.
         */
        void resetGui(final boolean clearOldPassword) {
            
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    if(clearOldPassword){
                        oldPasswordpf.setText(""); //$NON-NLS-1$
                    }
                    newPasswordpf.setText(""); //$NON-NLS-1$
                    confirmPasswordpf.setText(""); //$NON-NLS-1$
                }
            });
        }

        void resetGui() {
            resetGui(true);
        }

        public void actionPerformed(ActionEvent e) {

            Object source = e.getSource();

            // Cancel clears all fields and disposes the dialog. The same object is reused the next
            // time menuHelpChangePassword runs.
            if (source == cancel2Button) {
                okSelected = false;
                resetGui();
                dispose();
                
            }else if (source == okButton) {
                okSelected = true;
                if (!validateFields()) {
                    return;
                }                
                // Hiding ends the modal wait before the task starts. The fields keep their values
                // until the task posts its result.
                setVisible(false);
                // The task reads the password fields from the executor thread, so the fields must
                // not be cleared before the task has read them.
                singleExecutorService.submit(new PasswordChangeTask());
            }else if(source == questionButton){

                try{
                    // The lookup itself runs inside a SwingWorker that handles its own failures.
                    // This catch only covers errors raised while starting it.
                    questionForRule(userId);
                }catch(Throwable t){
                    Log.error("HelpMenuMediator", "actionPerformed", t.getMessage(),t); //$NON-NLS-1$
                    showError(t.getMessage(),ERROR_OCCURRED_TITLE);
                }
            }
        }

        /**
         * Returns true if the first button has been pressed. false for the second button has been pressed.
         *  Remember the return value if you are going to show the dialog the second time!
         */
        public boolean showInputDialog() {
            // Blocks because the dialog is modal. The result reflects the last OK or Cancel press.
            this.setVisible(true);
            return okSelected;
        }

        private void drawLayout() {
            JPanel contentPanel = new JPanel(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new GridBagLayout());

            // Labels go in column 0 and the fields span columns 1 and 2. The rules button sits in
            // column 3 on the new-password row.
            centerPanel.add(oldPassword,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,3,1,5),0,0));
            
            centerPanel.add(oldPasswordpf,new GridBagConstraints(1,0,2,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,1,1),0,0));

            centerPanel.add(newPassword,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,3,1,5),0,0));
           
            centerPanel.add(newPasswordpf,new GridBagConstraints(1,1,2,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,1,1),0,0));

            centerPanel.add(questionButton,new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
           
            centerPanel.add(confirmPassword,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,3,1,5),0,0));
           
            centerPanel.add(confirmPasswordpf,new GridBagConstraints(1,2,2,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,1,1),0,0));

            JPanel southPanel = new JPanel();
            southPanel.setLayout(new GridBagLayout());

            southPanel.add(okButton,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,0,1,3),0,0));
           
            southPanel.add(cancel2Button,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,3,1,0),0,0));
           
            contentPanel.add(centerPanel, BorderLayout.CENTER);
            contentPanel.add(southPanel, BorderLayout.SOUTH);
            
            /* Widen the password fields so the rule button fits beside them */
            Dimension dimPref = oldPasswordpf.getPreferredSize();
            // The preferred width is the font size times field_size. A 12 point font gives 96
            // pixels. Only the old-password field is sized; the others share its columns with
            // horizontal fill.
            int font_size = oldPasswordpf.getFont().getSize();
            dimPref.setSize(font_size * field_size, dimPref.getHeight());
            oldPasswordpf.setPreferredSize(dimPref);
            this.setContentPane(contentPanel);
        }

        private void createComponents() {

            oldPassword = new JLabel("Old password"); //$NON-NLS-1$
            newPassword = new JLabel("New password"); //$NON-NLS-1$
            confirmPassword = new JLabel("Confirm new password"); //$NON-NLS-1$
            oldPasswordpf = new JPasswordField();

            newPasswordpf = new JPasswordField();

            confirmPasswordpf = new JPasswordField();

            okButton = new JButton("OK");
            okButton.setIcon(saveIcon);

            // Enter anywhere in the focused window is mapped to doClick on OK, which fires
            // actionPerformed as if OK were pressed.
            okButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "pressed"); //$NON-NLS-1$
            okButton.getActionMap().put("pressed", new AbstractAction() { //$NON-NLS-1$

                public void actionPerformed(ActionEvent ae) {
                    okButton.doClick();
                }
            });
            
            questionButton.setBorder(BorderFactory.createEmptyBorder());

            cancel2Button = new JButton("Cancel"); //$NON-NLS-1$
            cancel2Button.setIcon(cancelIcon);
        }

        private PMStatusMessage updatePassword() throws Throwable {
            
            String oldPasswordValue = String.valueOf(oldPasswordpf.getPassword());
            
            final String newPasswordValue = String.valueOf(newPasswordpf.getPassword());
            
            IPasswordManager passwordManager = PasswordManagerFactory.getManager();
            try {
                // Only the old password is hashed, over the user id followed by the password. For
                // user "u1" and password "pw" the input is "u1pw". The new password is passed as
                // entered.
                oldPasswordValue = AldavioPasswordService.hashAndHex(userId + oldPasswordValue);
                
            } catch (Exception e) {
                Log.error("HelpMenuMediator", "updatePassword", e.getMessage(),e); //$NON-NLS-1$
                StatusController.getInstance().getProgressComboBox().addMessage(e.getMessage(), ProgressComboBox.MessageType.ERROR);
                // Rethrown so PasswordChangeTask's catch shows the error and reopens the dialog.
                throw e;
            }
            
            PMStatusMessage pmStatusMessage = passwordManager.changePassword(this.userId, oldPasswordValue, newPasswordValue);

            
            // Only failures are added to the progress combo box, as NORMAL messages. Success is
            // reported by the task's dialog.
            if (pmStatusMessage.getPMStatusCode() != PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_SUCCESSFUL) {
                StatusController.getInstance().getProgressComboBox().addMessage(pmStatusMessage.getMessage(), ProgressComboBox.MessageType.NORMAL);
            } 
            
            return pmStatusMessage;
        }
        
        
        public void questionForRule(final String userID) throws Throwable{
            Log.notice("LoginFrameMediator", "questionForRule", "enter"); //$NON-NLS-1$
            SwingWorker swingWorker = new SwingWorker(){
                public Object construct() {
                    List<String> passwordRules = new ArrayList<String>();
                    try{                        
                        // A failed lookup adds an error to the status area and returns null.
                        passwordRules = PasswordManagerFactory.getManager().getPasswordRules(userID);
                    }catch(Exception e){
                        StatusController.getInstance().getProgressComboBox().addMessage(e.getMessage(), ProgressComboBox.MessageType.ERROR);
                        Log.error("HelpMenuMediator", "updatePassword", e.getMessage(),e); //$NON-NLS-1$
                        return null;
                    }                    
                    Log.notice("LoginFrameMediator", "questionForRule", passwordRules.toString()); //$NON-NLS-1$
                    return passwordRules;
                }
                
                public void finished() {
                    Object returnValue = getValue();
                    // Null means the lookup failed, so no popup is shown.
                    if (returnValue != null) {
                        List<String> passwordRules =(List<String>) returnValue ;
                        switchOnBubbleTip(passwordRules);
                    }
                }
            };
            
            swingWorker.start();

        }
        
        
        private void hideToolTip() {
            if (_jidePopup != null) {
                _jidePopup.hide();
                _jidePopup = null;
            }
        }

        private void showToolTip(List<String> list) {
            // Each call builds a new popup and keeps it in _jidePopup, which hideToolTip later
            // hides and clears.
            _jidePopup = new JidePopup();
            _jidePopup.add(createToolTipContent(list));
            _jidePopup.packPopup();        
            // Anchored to the rules button, with 5 pixel negative top and bottom insets.
            _jidePopup.showPopup(new Insets(-5, 0, -5, 0), questionButton);
        }

        public void switchOnBubbleTip(List<String> list) {
                showToolTip(list);
        }

        private JPanel createToolTipContent(List<String> list) {
            JPanel panel = new JPanel(new BorderLayout(12, 12));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            JLabel label = new JLabel();

            // Each rule is followed by a line break. ["A","B"] becomes "<html>A<br>B<br></html>",
            // and an empty list gives an empty label.
            StringBuilder sb = new StringBuilder();
            sb.append("<html>"); //$NON-NLS-1$
            for(String message:list){
                sb.append(message);
                sb.append("<br>");                 //$NON-NLS-1$
            }
            
            sb.append("</html>"); //$NON-NLS-1$

            label.setText(sb.toString());

            panel.add(label);
            
            // Non-opaque so the popup's own background shows through behind the label.
            panel.setOpaque(false);

            return panel;
        }
    }
    

}

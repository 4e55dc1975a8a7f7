/*
 * Reports errors to the user as dialogs or, when the faceless property was set at class load, as
 * log lines written through trace. Message and title text is looked up by key in the "error"
 * resource bundle, optionally filled from replacement arrays. The many overloads funnel into a few
 * core methods, which default the parent to the main frame singleton and the title to
 * DEFAULT_TITLE. Throwable variants combine bundle text with the exception's message. The later
 * group calls JOptionPane directly, moves itself onto the event dispatch thread when called from
 * another thread, and can show a dialog with a collapsible stack trace of the root cause.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.MessageDialogs;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ErrorMessages {
    /**
     * NO_REPLACE is null, so every overload that omits a replacement array passes null on to the
     * bundle utility.
     */
    public static final Object[] NO_REPLACE = null;

    /**
     * Must stay above DEFAULT_TITLE and SEE_LOG: static fields are initialised in source order, so
     * those two lookups would otherwise run while this field is still null.
     */
    private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("error");

    private static final String DEFAULT_TITLE = resourceBundleUtility.getName("default_title");
    private static final String SEE_LOG = resourceBundleUtility.getName("see_log");

    /**
     * Read once when the class is initialised; every faceless check below uses this snapshot, so
     * the choice between dialog and log is fixed for the life of the class.
     */
    private static boolean faceless = PropertyFile.getInstance().isFaceless();

    public static String getMessage(String key) {
        return getMessage(key, NO_REPLACE);
    }

    public static String getMessage(String key, Object[] replacements) {
        return resourceBundleUtility.getMessage(key, replacements);
    }

    public static String getTitle(String key) {
        return resourceBundleUtility.getTitle(key, NO_REPLACE);
    }

    public static String getTitle(String key, Object[] replacements) {
        return resourceBundleUtility.getTitle(key, replacements);
    }

    /**
     * Builds the dialog text. For example, bundle text "Save failed" and a throwable message "disk
     * full" give "Save failed\n\ndisk full". With no bundle text, the throwable's message is used
     * alone, or SEE_LOG when there is no throwable or it has no message.
     */
    private static String getMessageFromBundle(String key, Object[] replacements, Throwable t) {
        StringBuffer sb = new StringBuffer();

        String bundleMsg = resourceBundleUtility.getMessage(key, replacements, true);
        if (bundleMsg == null) {
            if (t != null && t.getMessage() != null)
                sb.append(t.getMessage());
            else
                sb.append(SEE_LOG);
        } else {
            sb.append(bundleMsg);
            if (t != null)
                sb.append("\n\n").append(t.getMessage());
        }

        return sb.toString();
    }

    /**
     * Defaults the parent to the main frame singleton.
     */
    public static void showError(Object message, String title) {
        showError(MainPTSFrame.getInstance(), message, title);
    }

    /**
     * In faceless mode the title and message are logged through trace instead of opening a dialog.
     */
    public static void showError(Component parentComponent, Object message, String title) {
        if (faceless) {
            trace(title + " " + message);
        } else {
            MessageDialogs.display(parentComponent, message, title, 0);
        }
    }

    public static void showError(Object message) {
        showError(message, DEFAULT_TITLE);
    }

    public static void showError(Throwable t) {
        showError(t, DEFAULT_TITLE);
    }

    /**
     * Only the throwable's message reaches the dialog, not its type or stack trace.
     */
    public static void showError(Throwable t, String title) {
        showError(t.getMessage(), title);
    }

    /**
     * Unlike the keyed list methods, no parent component is passed, so MessageDialogs.displayList
     * chooses the parent.
     */
    public static void showErrorList(List errorList, String message, String title) {
        MessageDialogs.displayList(errorList,
                message,
                title,
                0);
    }

    public static void showErrorList(Component parentComponent, List errorList, String message, String title) {
        MessageDialogs.displayList(parentComponent,
                errorList,
                message,
                title,
                0);
    }

    public static void showErrorByKey(String key) {
        showErrorByKey(key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Object[] msgReplace) {
        showErrorByKey(key, msgReplace, ErrorMessages.NO_REPLACE);
    }

    /**
     * Unlike the throwable overloads, the text comes straight from getMessage with no SEE_LOG
     * fallback, and the parent is the main frame through showError(Object, String).
     */
    public static void showErrorByKey(String key, Object[] msgReplace, Object[] titleReplace) {
        String message = resourceBundleUtility.getMessage(key, msgReplace);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        showError(message, title);
    }

    public static void showErrorByKey(String key, Throwable t) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t);
    }

    public static void showErrorByKey(Component parentComponent, String key, Throwable t) {
        showErrorByKey(parentComponent, key, t, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Throwable t, Object[] msgReplace) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t, msgReplace, NO_REPLACE);
    }

    public static void showErrorByKey(Component parentComponent, String key, Throwable t, Object[] msgReplace) {
        showErrorByKey(parentComponent, key, t, msgReplace, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Throwable t, Object[] msgReplace, Object[] titleReplace) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t, msgReplace, titleReplace);
    }

    /**
     * Shares one key for title and text. Example: a key with no bundle message and t whose message
     * is "timeout" shows just "timeout"; with no t, or a t without a message, SEE_LOG is shown
     * instead.
     */
    public static void showErrorByKey(Component parentComponent, String key, Throwable t, Object[] msgReplace,
                                      Object[] titleReplace) {
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        String message = getMessageFromBundle(key, msgReplace, t);
        showError(parentComponent, message, title);
    }

    public static void showErrorListByKey(List errorList, String key) {
        showErrorListByKey(errorList, key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorListByKey(List errorList, String key, Object[] msgReplace) {
        showErrorListByKey(errorList, key, msgReplace, NO_REPLACE);
    }

    public static void showErrorListByKey(List errorList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        showErrorListByKey(MainPTSFrame.getInstance(), errorList, key, msgReplace, titleReplace);
    }

    public static void showErrorListByKey(Component parentComponent, List errorList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        // Passing null for the throwable makes the list heading the bundle text, or SEE_LOG when
        // the key has none.
        String message = getMessageFromBundle(key, msgReplace, null);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        showErrorList(parentComponent,
                errorList,
                message,
                title);
    }

    public static void showErrorTreeByKey(List nodeList, String key) {
        showErrorTreeByKey(nodeList, key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorTreeByKey(List nodeList, String key, Object[] msgReplace) {
        showErrorTreeByKey(nodeList, key, msgReplace, NO_REPLACE);
    }

    public static void showErrorTreeByKey(List nodeList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        String message = resourceBundleUtility.getMessage(key, msgReplace);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        // The root has no user object and receives one child for each non-null entry of nodeList,
        // in list order.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        Iterator iterator = nodeList.listIterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o == null)
                continue;
            // Existing tree nodes are attached as they are, keeping their own children, and
            // DefaultMutableTreeNode.add detaches them from any earlier parent. Any other object
            // is wrapped in a new leaf node.
            if (o instanceof MutableTreeNode)
                root.add((MutableTreeNode) o);
            else
                root.add(new DefaultMutableTreeNode(o));
        }
        MessageDialogs.displayTree(root,
                message,
                title,
                0);
    }

    /**
     * Logs msg through Log.error under the class and method of the nearest stack frame outside
     * this class, so faceless output names the code that raised the error.
     */
    private static void trace(String msg) {
        // Get the stack trace.
        int loop = 0;
        StackTraceElement ss = null;
        StackTraceElement[] stack = new Throwable().getStackTrace();


        // Find our caller
        for (loop = 0; loop < stack.length; loop++) {
            ss = stack[loop];
            // Matching a substring also skips nested and anonymous classes such as
            // ErrorMessages$1. If every frame matches, the loop ends with ss on the last frame.
            if (ss.getClassName().indexOf("ErrorMessages") == -1)
                break;

        }

        // loop is the depth of the chosen frame. For a caller that invokes showError(Component,
        // Object, String) directly, frames 0 and 1 are trace and showError, so the caller is frame
        // 2 and "(2)" is logged.
        Log.error(ss.getClassName(),
                ss.getMethodName() + "<" + ss.getLineNumber() + "> (" + loop + ") ", msg);
    }

    // The members below were carried over from the other copy of this class, for its callers.

    public static void showErrorMessage(String title, final String msg){
        // In faceless mode the text is only traced, whichever thread calls.
        if(faceless){
            trace(title + " " + msg);
        }else{
            // Off the event dispatch thread, the call is queued with invokeLater and the method
            // returns at once, so the caller does not wait for the dialog. The queued rerun then
            // takes the direct branch.
            if (!EventQueue.isDispatchThread()) {
                EventQueue.invokeLater(new Runnable() {
                public void run() {
                ErrorMessages.showErrorMessage(title, msg);
                }
                });
                return;
            }
        // A null title is shown as "Error", and the parent is always the main frame.
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), msg, title == null? "Error": title, JOptionPane.ERROR_MESSAGE);
        }// Display to screen
    }

    public static void showErrorMessage(String title, Exception e){
        showErrorMessage(title, e.getMessage());
    }

    public static void showErrorMessage(String msg){
        showErrorMessage(null, msg);
    }

    public static void showErrorMessage(Exception e){
        showErrorMessage(null, e);
    }

    public static void showErrorMessages(List errorList, int errorMax, String rest){
        // Each element is cast to Throwable, so the list must hold only Throwables. Example: with
        // errorMax 3, two errors give two dialogs, one per message, while four errors give a
        // single dialog showing rest.
        if(errorList.size() <= errorMax){
            for(int i = 0; i< errorList.size(); i++){
                Throwable e = (Throwable)errorList.get(i);
                showErrorMessage(e.getMessage());
            }
        }else {
            showErrorMessage(rest);
        }
    }

    public static void displayErrors(final String title, final ArrayList errors){
        // invokeAndWait makes the calling thread block until the dialog built on the event
        // dispatch thread is closed.
        if(!EventQueue.isDispatchThread()){
            try {
                EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        ErrorMessages.displayErrors(title,  errors);
                    }
                });
            } catch(Throwable t) {
            }
            return;
        }
        StringBuffer sb = new StringBuffer();
        int i;
        // An empty list shows nothing. Example: ["Price missing", "Side missing"] gives the header
        // line followed by " - Price missing\n - Side missing\n", while a single error is shown
        // alone, with no header or dash.
        switch (errors.size()) {
        case 0:
            return;
        case 1:
            sb.append(errors.get(0));
            break;
        default:
            sb.append("Please correct the following problems:\n");
            for (i = 0; i < errors.size(); i++) {
                sb.append(" - ").append(errors.get(i)).append("\n");
            }
            break;
        }
        if(faceless){
            trace(title + " " + sb.toString());
        }else{
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), sb.toString(), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void logAndDisplayException(Throwable e, String title) {
        Log.logException(5, e);  // Log to file
        displayException(e, title);
    }

    public static void logAndDisplayException(Throwable e) {
        Log.logException(5, e);  // Log to file
        displayException(e);
    }

    public static void displayException(Throwable e) {
        String msg = e.getMessage();
        // A throwable without a message gets "Unknown problem." as the dialog text.
        if (msg == null) {
            msg = "Unknown problem.";
        }
        displayException(e, msg);
    }

    public static void displayException(Throwable exception, String msg) {
        // report the root cause
        while(exception.getCause() != null){
            exception = exception.getCause();

        }
        if(faceless){
        // Faceless output is msg followed by one trace line per frame, giving file, class, method
        // and line number.
        StackTraceElement[] st =  exception.getStackTrace();
        trace(msg);
            for(int i = 0; i< st.length; i++){
                StackTraceElement ste = st[i];
                trace(ste.getFileName()  + " " + ste.getClassName() + " " + ste.getMethodName()+"<"+ste.getLineNumber()+"> ");
            }
        }else{
            JOptionPane jop = new JOptionPane(msg + "\nSee log for details.", JOptionPane.ERROR_MESSAGE);
            JButton okButton = new JButton("OK");
            JButton detailsButton = new JButton();
            // These two buttons replace the option pane's default buttons. OK disposes the dialog,
            // and the details button toggles the trace.
            jop.setOptions(new Object[] {okButton, detailsButton});
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            final JTextArea traceTA = new JTextArea(sw.toString());
            traceTA.setRows(10);
            final JScrollPane scrollPane = new JScrollPane(traceTA);
            LayoutUtilities.setPreferredWidth(scrollPane, jop);
            final JDialog dialog = jop.createDialog(MainPTSFrame.getInstance(), "Error");
            dialog.setResizable(true);
            // The trace scroll pane sits SOUTH in the dialog's content pane, below the option
            // pane; each toggle calls pack so the dialog resizes to match.
            dialog.getContentPane().add(scrollPane, BorderLayout.SOUTH);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
            detailsButton.addActionListener(new ActionListener() {
                // hidden flips on every click and is the visibility given to the scroll pane: when
                // it is true, the label reads "Hide Details" and the trace is shown.
                private boolean hidden = true;
                public void actionPerformed(ActionEvent actionEvent) {
                    hidden = !hidden;
                    detailsButton.setLabel((hidden ? "Hide" : "Show") + " Details");
                    scrollPane.setVisible(hidden);
                    dialog.pack();
                }
            });
            // The button starts without a label. This first click flips hidden to false, which
            // sets the label to "Show Details" and collapses the trace before the dialog first
            // appears.
            detailsButton.doClick();  // Hide details
            // Off the event dispatch thread, the dialog is shown through invokeLater, so the
            // caller returns without waiting.
            if (EventQueue.isDispatchThread()) {
                dialog.show();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
            }
        }
    }
}

/*
 * Reports errors either to the log or in Swing dialogs, depending on _face, which is read once
 * from PropertyFile when the class loads. When faceless, each message goes through trace, which
 * logs it under the first caller outside this class. Otherwise the dialogs are owned by
 * MainPTSFrame's instance and shown on the event dispatch thread. displayException reports the
 * deepest cause together with an expandable stack trace, and logAndDisplayException logs the
 * exception before displaying it.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ErrorMessages {
    /**
     * Fixed at class initialization; changing the property afterwards does not switch modes.
     */
    static boolean _face = PropertyFile.getInstance().isFaceless();
    private ErrorMessages(){
        super();
    }
    /**
     * Frame 0 is trace itself. Every frame whose class name contains "ErrorMessages" is skipped,
     * nested classes included, and the skip count i is logged. If every frame matches, the last
     * frame is used.
     */
    public static void trace(String st){
            int lineNo = 0;
            StackTraceElement ste = null;
            Throwable t = new Throwable();
            StackTraceElement st2[] = t.getStackTrace();
            int i = 0;
            // find the first caller outside this class
            for(; i< st2.length; i++){
                ste = st2[i];
                if(ste.getClassName().indexOf("ErrorMessages") == -1){
                    break;
        }
            }
            Log.error(ste.getClassName(),
                    ste.getMethodName()+"<"+ste.getLineNumber()+"> "+"("+ i +") ",
                    st);
    }

    public static void showErrorMessage(String title, final String msg){
        if(_face){
            trace(title + " " + msg);
        }else{
            // Off the dispatch thread, the call re-posts itself with invokeLater and returns at
            // once, so the caller never waits for the dialog.
            if (!EventQueue.isDispatchThread()) {
                EventQueue.invokeLater(new Runnable() {
                public void run() {
                ErrorMessages.showErrorMessage(title, msg);
                }
                });
                return;
            }
        // A null title falls back to "Error".
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), msg, title == null? "Error": title, JOptionPane.ERROR_MESSAGE);
        }// Display to screen
    }

    public static void showErrorMessage(String title, Exception e){
        // Only the exception's message is shown, and a null message is passed on as null.
        showErrorMessage(title, e.getMessage());
    }

    public static void showErrorMessage(String msg){
        showErrorMessage(null, msg);
    }

    public static void showErrorMessage(Exception e){
        showErrorMessage(null, e);
    }

    /**
     * Elements must be Throwables. With errorMax 3, two errors give two dialogs, while four errors
     * give a single dialog showing rest.
     */
    public static void showErrorMessages(List errorList, int errorMax, String rest){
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
        if(!EventQueue.isDispatchThread()){
            try {
                // invokeAndWait blocks the caller until the modal dialog is dismissed; any
                // exception it throws, including interruption, is swallowed.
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
        // For example, ["A", "B"] produce "Please correct the following problems:\n - A\n - B\n",
        // and an empty list shows nothing.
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
        if(_face){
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
        if (msg == null) {
            msg = "Unknown problem.";
        }
        // The message comes from the outer exception, while displayException reports the stack
        // trace of its deepest cause.
        displayException(e, msg);
    }

    public static void displayException(Throwable exception, String msg) {
        // report the root cause
        while(exception.getCause() != null){
            exception = exception.getCause();

        }
        if(_face){
        // Faceless mode logs msg and then one line per stack frame, each attributed by trace to
        // the caller outside this class.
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
            // These two buttons replace the option pane's default buttons, so both need their own
            // listeners.
            jop.setOptions(new Object[] {okButton, detailsButton});
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            final JTextArea traceTA = new JTextArea(sw.toString());
            traceTA.setRows(10);
            final JScrollPane scrollPane = new JScrollPane(traceTA);
            LayoutUtilities.setPreferredWidth(scrollPane, jop);
            final JDialog dialog = jop.createDialog(MainPTSFrame.getInstance(), "Error");
            dialog.setResizable(true);
            // The trace area sits below the message, and its visibility is toggled by
            // detailsButton.
            dialog.getContentPane().add(scrollPane, BorderLayout.SOUTH);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
            // The field hidden starts true and each click flips it. The scroll pane is then
            // visible exactly when the field is true, the label reads "Hide Details" while the
            // trace is visible and "Show Details" while it is not, and pack resizes the dialog.
            detailsButton.addActionListener(new ActionListener() {
                private boolean hidden = true;
                public void actionPerformed(ActionEvent actionEvent) {
                    hidden = !hidden;
                    detailsButton.setLabel((hidden ? "Hide" : "Show") + " Details");
                    scrollPane.setVisible(hidden);
                    dialog.pack();
                }
            });
            // This first click flips the field to false, so the dialog opens with the trace hidden
            // and the button labelled "Show Details".
            detailsButton.doClick();  // Hide details
            // The dialog is built on the calling thread, but showing it always happens on the
            // dispatch thread.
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

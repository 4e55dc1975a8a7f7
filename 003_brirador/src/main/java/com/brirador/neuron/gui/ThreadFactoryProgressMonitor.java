/*
 * Turns thread-factory lifecycle events into a progress dialog. startingUp opens the monitor,
 * percentComplete and message update its bar and note, and shuttingDown closes it. On exception,
 * the monitor is closed first and the stack trace is shown in a read-only scrolling text area
 * under a notice label. The trace is also logged and then shown in a modal error dialog placed
 * over the parent component. Each constructor stores its owner as that parent and passes the
 * remaining arguments to the matching ProgressMonitor constructor, with or without a min/max
 * range.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.ThreadFactoryAdapter;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThreadFactoryProgressMonitor extends ThreadFactoryAdapter {

    /** the monitor object itself. */
    protected ProgressMonitor progressMonitor;

    /** the parent component used for error dialogs. */
    protected Component parentComponent;

    //------------ Constructors ------------------------

    public ThreadFactoryProgressMonitor(Dialog owner, String title, String scrollText, int min, int max, String initText) {
        // The owner is kept separately because the error dialog in exception is positioned
        // relative to it, not to the monitor.
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, min, max, initText);
    }



    public ThreadFactoryProgressMonitor(Component owner, String title, String scrollText, int min, int max, String initText) {
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, min, max, initText);
    }



    public ThreadFactoryProgressMonitor(Component owner, String title, String scrollText, String initText) {
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, initText);
    }



    public ThreadFactoryProgressMonitor(Dialog owner, String title, String scrollText, String initText) {
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, initText);
    }



    public ThreadFactoryProgressMonitor(Frame owner, String title, String scrollText, int min, int max, String initText) {
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, min, max, initText);
    }



    public ThreadFactoryProgressMonitor(Frame owner, String title, String scrollText, String initText) {
        this.parentComponent = owner;
        progressMonitor = new ProgressMonitor(owner, title, scrollText, initText);
    }

    //-------------- ThreadFactory Stuff --------------------

    public void startingUp(ThreadFactoryEvent e) {
        progressMonitor.open();
    }

    public void shuttingDown(ThreadFactoryEvent e) {
        progressMonitor.close();
    }

    public void percentComplete(ThreadFactoryEvent e) {
        // The event's percent is handed over unchanged; no scaling against the min and max given
        // at construction happens here.
        progressMonitor.setProgress(e.getPercent());
    }

    public void message(ThreadFactoryEvent e) {
        progressMonitor.setNote(e.getMessage());
    }

    public void exception(ThreadFactoryEvent e) {
        Exception exception = e.getException();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The PrintWriter buffers its output, so the flush below is what moves the trace into the
        // byte stream before toString reads it; without it the text area could come out empty or
        // cut short.
        PrintWriter out = new PrintWriter(stream);
        exception.printStackTrace(out);
        out.flush();
        // The bytes are decoded with the platform default charset.
        JTextArea area = new JTextArea(stream.toString());
        // Closing happens only after the text has been copied out, so it cannot affect the
        // displayed trace.
        try {
            out.close();
            stream.close();
        } catch (IOException io) {
            // closing in-memory streams; nothing to handle
        }
        area.setEditable(false);
        // Five rows are visible at once; a longer trace scrolls inside the JScrollPane added
        // below.
        area.setRows(5);
        JLabel label = new JLabel("Please notify your system administrator that the following error has occurred.");
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(area);
        panel.add(label, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        // The progress window is closed before the modal dialog opens, so it does not stay on
        // screen beside the error.
        progressMonitor.close();

        // Logging comes before the dialog because showMessageDialog blocks until the user
        // dismisses it.
        Log.error("ThreadFactoryProgressMonitor", "exception", exception);
        JOptionPane.showMessageDialog(parentComponent, panel, "Error During Execution", JOptionPane.ERROR_MESSAGE);
    }
}

/*
 * Shows a non-modal progress dialog with a message line, a note line and a progress bar, next to
 * the look-and-feel information icon. Each constructor picks the owning Frame or Dialog, creates
 * the dialog and calls show. show stores the texts and range, builds the layout, and queues the
 * bar setup and the placement on the Swing event thread. Callers then call open to make the dialog
 * visible, send updates through setProgress, setMaxProgress and setNote, and finish with close.
 * All of these only queue work with SwingUtilities.invokeLater, so they return at once and their
 * effects run in call order on the event thread.
 */
package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ProgressMonitor {

    JPanel jPanel2 = new JPanel();
    Border border1;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel1 = new JLabel();
    JProgressBar jProgressBar1 = new JProgressBar();
    /**
     * Built during field initialisation, before any constructor body runs, so the icon panel
     * already exists when jbInit adds it.
     */
    JPanel jPanel3 = new IconPanel(this);
    /**
     * Every full constructor assigns this before calling show, and show and every later method
     * rely on it being set.
     */
    JDialog dialog;

    String message;
    String note;
    String title;
    int min;
    int max;

    /**
     * Each command object is reused for every call. Its value field is overwritten and the same
     * Runnable is queued again, so queued runs that have not executed yet all apply the latest
     * value.
     */
    private SetProgress setProgressCommand = new SetProgress();
    private SetMaxProgress setMaxProgressCommand = new SetMaxProgress();
    private SetNote setNoteCommand = new SetNote();

    /**
     * Climbs the parent chain until it meets a Frame or Dialog. If the chain ends first, it uses
     * the JOptionPane root frame, so the result is always a Frame or Dialog.
     */
    protected Window getWindowForComponent(Component parentComponent) {
        if (parentComponent == null)
            return JOptionPane.getRootFrame();
        if (parentComponent instanceof Frame ||
            parentComponent instanceof Dialog)
            return (Window)parentComponent;
        return getWindowForComponent(parentComponent.getParent());
    }

    /**
     * Because show queued its bar setup and placement earlier, those tasks run before this one,
     * and the dialog appears already sized and positioned.
     */
    public void open() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    dialog.setVisible(true);
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * init builds and packs the components on the constructing thread; only the bar range and the
     * placement relative to parentComponent are deferred to the event thread. Closing through the
     * window frame does nothing, so the dialog stays open until close is called.
     */
    private void show(final Component parentComponent, String message,
                      String note, final int min, final int max, String title)
    {
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.message = message;
        this.note = note;
        this.min = min;
        this.max = max;
        this.title = title;
        this.init();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // An empty range hides the bar and leaves a message-only dialog. The
                    // four-argument constructors pass 0 and 0, for example. A later setProgress
                    // with zero or more shows the bar again.
                    if (min == max) {
                        jProgressBar1.setVisible(false);
                    } else {
                        jProgressBar1.setMinimum(min);
                        jProgressBar1.setMaximum(max);
                    }
                } catch (Throwable t) {
                }
                dialog.setLocationRelativeTo(parentComponent);
            }
        });
    }

    /**
     * Message-only form: min and max are both 0, so the bar starts hidden.
     */
    public ProgressMonitor(Component parentComponent, String message, String note,
                           String title) {
        this(parentComponent, message, note, 0, 0, title);
    }

    public ProgressMonitor(Dialog owner, String message, String note, String title) {
        this(owner, message, note, 0, 0, title);
    }

    public ProgressMonitor(Frame owner, String message, String note, String title) {
        this(owner, message, note, 0, 0, title);
    }

    /**
     * A null parent falls back to the root frame; otherwise the dialog is owned by the parent's
     * nearest Frame or Dialog ancestor.
     */
    public ProgressMonitor(Component parentComponent, String message, String note,
                           int min, int max, String title) {
        Component parentComp = parentComponent != null
            ? parentComponent
            : JOptionPane.getRootFrame();

        Window window = getWindowForComponent(parentComp);
        if (window instanceof Frame) {
            dialog = new JDialog((Frame)window, title, false);
        } else if (window instanceof Dialog) {
            dialog = new JDialog((Dialog)window, title, false);
        } else {
            throw new RuntimeException("parentComponent not contained in Window");
        }
        show(parentComp, message, note, min, max, title);
    }

    /**
     * Uses the owner when one is given and the root frame when it is null, both as the dialog's
     * owner and as the reference for placement.
     */
    public ProgressMonitor(Dialog owner, String message, String note, int min, int max,
                           String title) {
        Window window = owner != null
            ? (Window)owner
            : JOptionPane.getRootFrame();

        if (owner == null) {
            dialog = new JDialog(JOptionPane.getRootFrame(), title, false);
        } else {
            dialog = new JDialog(owner, title, false);
        }
        show(window, message, note, min, max, title);
    }

    public ProgressMonitor(Frame owner, String message, String note, int min, int max,
                           String title) {
        Frame parentFrame = owner != null
            ? (Frame)owner
            : JOptionPane.getRootFrame();

        dialog = new JDialog(parentFrame, title, false);
        show(parentFrame, message, note, min, max, title);
    }

    /**
     * A negative value hides the bar instead of showing progress; see SetProgress.
     */
    public void setProgress(int value) {
        setProgressCommand.progress = value;
        SwingUtilities.invokeLater(setProgressCommand);
    }

    /**
     * Replaces only the maximum; the minimum stays as set at construction, which is 0 for the
     * message-only constructors.
     */
    public void setMaxProgress(int value) {
        setMaxProgressCommand.maxProgress = value;
        SwingUtilities.invokeLater(setMaxProgressCommand);
    }

    public void setNote(String text) {
        setNoteCommand.note = text;
        SwingUtilities.invokeLater(setNoteCommand);
    }

    /**
     * Hides and then disposes the dialog on the event thread, which releases its native resources.
     */
    public void close() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
    }

    /**
     * Exceptions from building the layout are printed and not rethrown, so construction still
     * completes; pack runs only when jbInit succeeds.
     */
    private void init() {
        try {
            jbInit();
            dialog.pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a grid of 3 rows and 1 column holding the message, the note and the bar inside a
     * 16-pixel empty border. That grid sits in the centre of a panel at the top of the content
     * pane, with the icon panel to its west. Both labels use the bold 12-point Dialog font (style
     * 1 is Font.BOLD).
     */
    private void jbInit() throws Exception {
        dialog.setTitle(title);

        border1 = BorderFactory.createEmptyBorder(16, 16, 16, 16);
        dialog.setResizable(false);
        jPanel2.setLayout(borderLayout1);
        jPanel1.setBorder(border1);
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setRows(3);
        gridLayout1.setColumns(1);
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabel2.setText(note);
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabel1.setForeground(SystemColor.textText);
        jLabel1.setText(message);
        dialog.getContentPane().add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jProgressBar1, null);
        jPanel2.add(jPanel3, BorderLayout.WEST);
    }

    /**
     * A negative value hides the bar, and a value of zero or more shows it if it is hidden;
     * setValue gets the value in both cases. Example: setProgress(-1) makes the bar vanish, and
     * setProgress(5) brings it back showing 5.
     */
    private class SetProgress implements Runnable {
        int progress;

        public void run() {
            if (this.progress < 0)
                jProgressBar1.setVisible(false);
            else if (!jProgressBar1.isVisible())
                jProgressBar1.setVisible(true);
            jProgressBar1.setValue(this.progress);
        }
    }

    private class SetMaxProgress implements Runnable {
        int maxProgress;

        public void run() {
            jProgressBar1.setMaximum(maxProgress);
        }
    }

    private class SetNote implements Runnable {
        String note;

        public void run() {
            jLabel2.setText(note);
        }
    }

    /**
     * Reserves the information icon's size plus 16 pixels in each direction, and paints the icon
     * centred horizontally, 16 pixels from the top.
     */
    private static class IconPanel extends JPanel {
        private Icon icon;
        private final ProgressMonitor monitor;

        public IconPanel(ProgressMonitor monitor) {
            this.monitor = monitor;
            icon = UIManager.getIcon("OptionPane.informationIcon");
            setPreferredSize(new Dimension(
                icon.getIconWidth() + 16, icon.getIconHeight() + 16));
        }

        @Override
        public void paintComponent(Graphics gr) {
            super.paintComponent(gr);
            // Shifting right by one halves the spare width: a 64-pixel panel with a 32-pixel icon
            // draws the icon at x = 16.
            icon.paintIcon(this, gr, (getWidth() - icon.getIconWidth()) >> 1, 16);
        }
    }
}

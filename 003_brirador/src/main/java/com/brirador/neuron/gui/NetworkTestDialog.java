/*
 * A modal dialog that runs a network round-trip test: the user picks a message count and size, and
 * Send starts a background Invoker that calls doNetworkTest on the client-side connection. Counts
 * come back as int[] objects through handleObject, which the dialog gets by registering with
 * ClientSideProcessor. Each count is handed to the event thread through the Garbage runnable,
 * which moves the progress bar and, once the count equals tMsg, shows the elapsed time and rate
 * measured from sTime. The components and run state are static, so the one instance, Garbage and
 * the static Invoker all share them.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class NetworkTestDialog extends JDialog implements ObjectListener {

    /**
     * Owner frame, used as the parent of error dialogs raised by Invoker.
     */
    private MainPTSFrame f;
    /**
     * Set by Send and cleared by the final count, a failed request or Cancel; it gates both Send
     * and the count combo box reset.
     */
    private static boolean inProgress = false;
    /**
     * Start time in milliseconds, stamped by the Invoker constructor on the event thread before
     * the background request begins.
     */
    private static long sTime;
    /**
     * Message count of the current run, read by the worker as the request size and by Garbage as
     * the completion target.
     */
    private static int tMsg;
    /**
     * A single runnable reused for every count; handleObject replaces its object before each
     * invokeLater.
     */
    private Garbage garbage = new Garbage();

    private static JLabel mNumberL = new JLabel("Number of Messages: ");

    private static JLabel mSizeL = new JLabel("Message Size (Kb): ");

    private static JLabel mRcvL = new JLabel("Percent Received: ");
    /**
     * Choices for the number of messages; init preselects index 2, which is 1000.
     */
    private static Integer[] numbers = {
            new Integer(10),
            new Integer(100),
            new Integer(1000),
            new Integer(10000)
    };
    private static JComboBox mNumberCB = new JComboBox(numbers);

    /**
     * Sizes in Kb, passed as the second argument of doNetworkTest.
     */
    private static Integer[] sizes = {
            new Integer(1),
            new Integer(2),
            new Integer(3),
            new Integer(4),
            new Integer(5)
    };
    private static JComboBox mSizeCB = new JComboBox(sizes);

    private static JProgressBar progressBar = new JProgressBar();

    private static JTextArea textPane = new JTextArea();

    private static JButton sendButton = ButtonIconLoader.createOKButton();
    private static JButton cancelButton = ButtonIconLoader.createCancelButton();

    private static NetworkTestDialog instance;

    static {
        sendButton.setText("Send");
        // The minimum stays 0; the maximum is reset per run to the chosen message count.
        progressBar.setMinimum(0);
        progressBar.setStringPainted(true);
        textPane.setEditable(false);
    }

    private NetworkTestDialog(MainPTSFrame f) {
        super(f, "Network Test", true);
        try {
            init();
            pack();
            setResizable(false);
            this.f = f;
            // Offsets the dialog by half the size difference, e.g. frame 800x600 and dialog
            // 400x200 give (200, 200).
            setLocation((this.f.getSize().width - this.getSize().width) / 2, (this.f.getSize().height - this.getSize().height) / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if layout failed above, and runs once only, because getInstance builds a
        // single dialog.
        ClientSideProcessor.getInstance().addObjectListener(this);
    }

    public static NetworkTestDialog getInstance(MainPTSFrame f) {
        // After the first call the existing dialog is returned, and the frame passed in is
        // ignored.
        if (null != instance) return instance;
        instance = new NetworkTestDialog(f);
        return instance;
    }

    private void init() {
        JPanel p1 = new JPanel(new BorderLayout());
        p1.setBorder(BorderFactory.createEtchedBorder());

        JPanel p2 = new JPanel();
        p2.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;

        p2.setLayout(gbl);
        // First row: count label and combo, then size label and combo; REMAINDER on the last one
        // ends the row.
        gbc.gridwidth = 1;
        gbl.setConstraints(mNumberL, gbc);
        p2.add(mNumberL);
        gbl.setConstraints(mNumberCB, gbc);
        p2.add(mNumberCB);
        gbl.setConstraints(mSizeL, gbc);
        p2.add(mSizeL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(mSizeCB, gbc);
        p2.add(mSizeCB);

        // Second row: label, then the progress bar taking the rest of the row.
        gbc.gridwidth = 1;
        gbl.setConstraints(mRcvL, gbc);
        p2.add(mRcvL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(progressBar, gbc);
        p2.add(progressBar);

        JScrollPane sp = new JScrollPane(textPane);
        sp.setPreferredSize(new Dimension(310, 45));
        sp.setMinimumSize(new Dimension(10,10));
        sp.setBorder(BorderFactory.createEtchedBorder());
        // Still REMAINDER, so the scroll pane sits on its own row, centred.
        gbc.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(sp,gbc);
        p2.add(sp);

        JPanel p3 = new JPanel(new FlowLayout());
        p3.setBorder(BorderFactory.createEtchedBorder());
        p3.add(sendButton);
        p3.add(cancelButton);


        p1.add(p2, BorderLayout.CENTER);
        p1.add(p3, BorderLayout.SOUTH);

        getContentPane().add(p1);


        // The listener is added below, so this selection does not fire it; the bar keeps maximum
        // 100 until the selection changes or Send sets it.
        mNumberCB.setSelectedIndex(2);
        progressBar.setMaximum(100);

        mNumberCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignored during a run, so the bar's maximum keeps matching tMsg until the run
                // ends.
                if (!inProgress) {
                    progressBar.setMaximum((Integer) mNumberCB.getSelectedItem());
                    progressBar.setValue(0);
                    textPane.setText("");
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing the flag lets Send start a new run the next time the dialog is shown.
                inProgress = false;
                setVisible(false);
            }
        });

        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Blocks a second run until the final count arrives, the request fails or Cancel is
                // pressed.
                if (inProgress) return;
                textPane.setText("");
                progressBar.setValue(0);
                // Set before the Invoker is created, so both the worker and Garbage see this run's
                // count.
                tMsg = (Integer) mNumberCB.getSelectedItem();
                progressBar.setMaximum(tMsg);
                inProgress = true;
                // The Invoker constructor records sTime here on the event thread, and start hands
                // construct to another thread.
                new Invoker(NetworkTestDialog.this).start();
            }
        });
    }

    public void handleObject(Object o) {
        // Only int[] objects are taken; anything else from the processor is ignored.
        if (!(o instanceof int[])) return;
        garbage.setObject(o);
        // Swing components are touched only on the event thread, so the update is queued there.
        SwingUtilities.invokeLater(garbage);
    }

    public class Garbage implements Runnable {
        Object o;

        public void setObject(Object o) {
            this.o = o;
        }

        public void run() {
            // Element 0 carries the number of messages received so far.
            int progress = ((int[]) o)[0];
            progressBar.setValue(progress);

            // The run ends only when a count equal to tMsg arrives; until then, or until Cancel,
            // inProgress stays true.
            if (progress == tMsg) {
                // Example: tMsg 1000 with 2500 ms elapsed gives interval 2.5 s and rate 400.0
                // msg/s.
                float interval = (float)(System.currentTimeMillis() - sTime)/1000;
                float rate = (float)tMsg/interval;

                StringBuffer sb1 = new StringBuffer(Integer.toString(tMsg));
                sb1.append(" messages published and received in ");
                sb1.append(Float.toString(interval));
                sb1.append(" seconds.\n");
                sb1.append("Rate = ");
                sb1.append(Float.toString(rate));
                sb1.append(" msg/s.");
                textPane.setText(sb1.toString());
                inProgress = false;
            }
        }
    }

    /**
     * A static nested class, so it reads the static state directly and keeps the dialog only for
     * its owner frame.
     */
    private static class Invoker extends SwingWorker {
        public Invoker(NetworkTestDialog dialog) {
            this.dialog = dialog;
            sTime = System.currentTimeMillis();
        }

        /**
         * Returns the Throwable instead of throwing it, so finished can report it; null means the
         * request returned normally.
         */
        public Object construct() {
            try {
                ZConnection.getInstance().getClientSideConnection().doNetworkTest(tMsg, (Integer) mSizeCB.getSelectedItem());
                return null;
            } catch (Throwable ex) {
                return ex;
            }
        }

        public void finished() {
            // construct returns only null or a Throwable, so this cast holds for every result.
            Throwable e = (Throwable) get();
            // On success inProgress stays true; the final count or Cancel clears it.
            if (e != null) {
                inProgress = false;
                String msg = e.getMessage();
                // Fallback text for exceptions that carry no message.
                if (msg == null) msg = "Connection to basket server lost.";
                JOptionPane.showMessageDialog(dialog.f, msg, "Message", JOptionPane.ERROR_MESSAGE);
            }
        }

        private final NetworkTestDialog dialog;
    }
}

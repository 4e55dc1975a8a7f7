/*
 * Runs a timed test that sends a chosen number of messages of a chosen size through the
 * client-side connection, then shows progress and the resulting message rate. Send stores the
 * count and start time in static fields, sets inProgress and starts a SwingWorker that calls
 * doNetworkTest. Counts come back through handleObject, and a Garbage runnable applies each one to
 * the progress bar on the event thread. When the count equals tMsg, it writes the elapsed seconds
 * and messages per second. The components and test state are static and used by the one dialog
 * that getInstance creates on first use.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.SwingWorker;
import com.aldavio.utils.gui.AldavioJDialog;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class NetworkTestDialog extends AldavioJDialog implements ObjectListener  {
    private MainPTSFrame f;
    /**
     * Blocks a second send while a test runs. It is cleared by a failed run, by Cancel, or when the
     * final count arrives in Garbage.
     */
    private static boolean inProgress = false;
    /**
     * Start time in milliseconds, set when Send builds an Invoker; Garbage subtracts it from the
     * completion time.
     */
    private static long sTime;
    /**
     * Expected message count: both the progress bar maximum and the exact value that marks
     * completion.
     */
    private static int tMsg;
    /**
     * One Garbage is reused for every delivered count; each handleObject call replaces its object
     * before queueing it.
     */
    private Garbage garbage = new Garbage();

    private static JLabel mNumberL = new JLabel("Number of Messages: ");
    private static JLabel mSizeL = new JLabel("Message Size (Kb): ");
    private static JLabel mRcvL = new JLabel("Percent Received: ");
    /**
     * Count choices; init selects index 2, which is 1000.
     */
    private static Integer [] numbers = {10,100,1000,10000};

    private static JComboBox mNumberCB = new JComboBox(numbers);
    private static Integer [] sizes = {1,2,3,4,5};
    private static JComboBox mSizeCB = new JComboBox(sizes);
    private static JProgressBar progressBar = new JProgressBar();
    private static JTextArea textPane = new JTextArea();

    private static JButton sendButton = ButtonUtil.createConfirmButton();
    private static JButton cancelButton = ButtonUtil.createCancelButton();

    /**
     * Created by the first getInstance call; later calls return it and ignore their frame
     * argument.
     */
    private static NetworkTestDialog instance;

    static {
        sendButton.setText("Send");

        progressBar.setMinimum(0);
        progressBar.setStringPainted(true);
        textPane.setEditable(false);
    }

    private NetworkTestDialog(MainPTSFrame frame) {
        super(frame,"Network Test",true);
        try {
            init();
            pack();
            setResizable(false);
            this.f = frame;
            // Center the dialog
            setLocation(f.getX() + (f.getSize().width - this.getSize().width)/2,
                f.getY() + (f.getSize().height - this.getSize().height)/2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Registration happens even if init throws, because it sits outside the try; getInstance
        // constructs only once, so the dialog is registered once.
        ClientSideProcessor.getInstance().addObjectListener(this);
    }

    public static NetworkTestDialog getInstance(MainPTSFrame f) {
        if (null != instance) {
            return instance;
        }
        else {
            instance = new NetworkTestDialog(f);
        }
        return instance;
    }

    private void init() {

        JPanel j = new JPanel(new BorderLayout());
        j.setBorder(BorderFactory.createEtchedBorder());

        JPanel ntPan = new JPanel();
        ntPan.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5);
        gbc.anchor = GridBagConstraints.WEST;

        ntPan.setLayout(gbl);
        gbc.gridwidth = 1;
        gbl.setConstraints(mNumberL,gbc);
        ntPan.add(mNumberL);
        gbl.setConstraints(mNumberCB,gbc);
        ntPan.add(mNumberCB);
        gbl.setConstraints(mSizeL,gbc);
        ntPan.add(mSizeL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(mSizeCB,gbc);
        ntPan.add(mSizeCB);
        gbc.gridwidth = 1;
        gbl.setConstraints(mRcvL,gbc);
        ntPan.add(mRcvL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(progressBar,gbc);
        ntPan.add(progressBar);
        
        JScrollPane paneScrollPane = new JScrollPane(textPane);
        paneScrollPane.setPreferredSize(new Dimension(310, 45));
        paneScrollPane.setMinimumSize(new Dimension(10, 10));
        paneScrollPane.setBorder(BorderFactory.createEtchedBorder());
        gbc.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(paneScrollPane,gbc);
        ntPan.add(paneScrollPane);

        JPanel butPan = new JPanel(new FlowLayout());
        butPan.setBorder(BorderFactory.createEtchedBorder());
        butPan.add(sendButton);
        butPan.add(cancelButton);

        j.add(ntPan,BorderLayout.CENTER);
        j.add(butPan,BorderLayout.SOUTH);
        getContentPane().add(j);

        // Override defaults
        mNumberCB.setSelectedIndex(2);   // 1000 entry
        // setSelectedIndex runs before the combo listener is added, so it fires nothing; the bar
        // keeps maximum 100 until the count changes or Send is pressed.
        progressBar.setMaximum(100);

        mNumberCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // During a run, changing the count leaves the bar alone, so it keeps the running
                // test's maximum.
                if (!inProgress) {
                    progressBar.setMaximum((Integer)mNumberCB.getSelectedItem());
                    progressBar.setValue(0);
                    textPane.setText("");
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only clears the flag and hides the dialog; the worker started by Send is not
                // interrupted, so a later matching count can still write a result.
                inProgress = false;
                NetworkTestDialog.this.setVisible(false);
            }
        });

        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (inProgress) {
                    return;
                }
                // reset
                textPane.setText("");
                progressBar.setValue(0);

                // Fixed for the run: with 1000 selected, the bar maximum becomes 1000 and
                // completion needs a count of exactly 1000.
                tMsg = ((Integer)mNumberCB.getSelectedItem()).intValue();
                progressBar.setMaximum(tMsg);
                inProgress = true;
                // The Invoker constructor records sTime here on the event thread, so the measured
                // time starts before doNetworkTest is called.
                Invoker i1 = new Invoker();
                i1.start();
            }
        });
    }

    private class Invoker extends SwingWorker {
        public Invoker() {
            sTime = System.currentTimeMillis();
        }
        /**
         * Returns any Throwable as the worker value instead of throwing it, so finished can read
         * it through get; null means doNetworkTest returned normally. The size is read from the
         * combo at this point.
         */
        public Object construct() {      
            Object o = null;
            
            try {
                ZConnection.getInstance().getClientSideConnection().doNetworkTest(tMsg,((Integer)mSizeCB.getSelectedItem()).intValue());
            }
            catch (Throwable e) {
                o = e;
            }
            return  o;            
        }
        public void finished() {
            // On success nothing happens here; inProgress stays set until Garbage sees the final
            // count.
            Throwable e = (Throwable)get();
            if (null != e) {
                inProgress = false;
                String msg = e.getMessage();
                if (null == msg) {
                    // Used when the exception carries no message text.
                    msg = "Connection to basket server lost.";
                }
                JOptionPane.showMessageDialog(f,msg,"Message",JOptionPane.ERROR_MESSAGE);
            }
        }        
    }

    public void handleObject(Object object) {
        // Other object types delivered to this listener are ignored.
        if (!(object instanceof int[])) {
            return;
        }
        garbage.setObject(object);
        // Moves the progress bar and text updates onto the Swing event thread.
        SwingUtilities.invokeLater(garbage);
    }

    public class Garbage implements Runnable {
        Object o;
        public void setObject(Object x) {
            o = x;
        }
        public void run() {
            // The first array element is taken as the number of messages received so far.
            int mn = ((int[])o)[0];            
            progressBar.setValue(mn);
            // Completion needs an exact match. A count that never equals tMsg leaves inProgress
            // set until Cancel.
            if (mn == tMsg) {
                long cTime = System.currentTimeMillis();
                // Example: 1000 messages finishing 2500 ms after sTime gives deltaT 2.5 and a rate
                // of 400.0 msg/s; a deltaT of 0 makes the float rate Infinity.
                float deltaT = ((float)(cTime - sTime))/1000.0f;
                float rate = ((float)tMsg)/deltaT;
                StringBuffer sb = new StringBuffer(Integer.toString(tMsg));
                sb.append(" messages published and received in ");
                sb.append(Float.toString(deltaT));
                sb.append(" seconds.\n");
                sb.append("Rate = ");
                sb.append(Float.toString(rate));
                sb.append(" msg/s.");
                textPane.setText(sb.toString());
                inProgress = false;
            }
        }
    }   

}

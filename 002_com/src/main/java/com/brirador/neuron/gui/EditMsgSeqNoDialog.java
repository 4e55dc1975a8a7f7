/*
 * A modal Swing dialog for viewing and changing the inbound and outbound message sequence numbers
 * of one local/remote comp ID pair through the ZConnection singleton. init picks the first pair
 * from the remote table, starts a background read, builds the form and shows it. The input
 * verifier turns each text field into the inbound or outbound field and its errMsg slot. The
 * Update buttons check that slot, ask for confirmation and start a write task. FixTask threads
 * share localCompID, remoteCompID, inbound, outbound, errMsg and the labels with the event thread,
 * and a read's result is kept only if its pair is still the one selected.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.CompIDPair;
import com.brirador.utils.Log;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class EditMsgSeqNoDialog extends AldavioJDialog {

    private static final long serialVersionUID = 0L;
    /**
     * The currently selected pair: update tasks are built from it, and a finished read compares
     * its own pair against it.
     */
    String localCompID;
    String remoteCompID;
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border1;
    Border border2;
    Border border3;
    Border border4;
    Border border5;
    Border border6;
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    /**
     * These hold the last values read from the server or the last numbers parsed from the fields,
     * whichever came later, and are what the Update buttons send.
     */
    private int inbound;
    private int outbound;
    /**
     * Each message is appended to "Inbound/Outbound message sequence number ". Both slots start at
     * "has not been entered.", so pressing Update before typing reports that.
     */
    private final String[] err = {
            "has not been entered.", "is not a valid number.", "cannot be negative."
    };

    // errMsg[0] belongs to the outbound field, errMsg[1] to the inbound field
    private String[] errMsg = {err[0], err[0]};
    private MessageNumberInputVerifier verifier = new MessageNumberInputVerifier();

    /**
     * Records a problem in errMsg instead of refusing focus, so a bad entry is reported only when
     * its Update button is pressed. Swing runs it when focus tries to leave a field, so errMsg
     * reflects the text as of that moment.
     */
    private class MessageNumberInputVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            // Any component other than the two fields passes unchecked and touches no state.
            int index = 0;
            if (input == inboundTF) {
                index = 1;
            } else if (input == outboundTF) {
                index = 0;
            } else {
                return true;
            }
            // Cleared first so that a valid number leaves the slot null, which is what the Update
            // handlers test for.
            errMsg[index] = null;
            String text = ((JTextField) input).getText().trim();
            if (text.length() == 0) {
                errMsg[index] = err[0];
            } else {
                int val = 0;
                try {
                    if (input == inboundTF) {
                        // The parsed value is stored even when negative; the negative check below
                        // only marks it as an error.
                        val = inbound = Integer.parseInt(text);
                    } else {
                        val = outbound = Integer.parseInt(text);
                    }

                } catch (NumberFormatException nfe) {
                    errMsg[index] = err[1];
                    return true;
                } finally {
                    // Runs on both paths. After a parse failure val is still 0, so err[1] is kept.
                    // For "-7" the parse succeeds, inbound becomes -7 and the slot gets err[2].
                    if (val < 0) {
                        errMsg[index] = err[2];
                    }
                }
            }
            // Always true, so the user can always move on from a field.
            return true;
        }
    }

    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton done = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JButton updateInbound = new JButton();
    JButton updateOutbound = new JButton();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel10 = new JPanel();
    JPanel jPanel11 = new JPanel();
    GridLayout gridLayout2 = new GridLayout();
    GridLayout gridLayout3 = new GridLayout();
    JLabel jLabel1 = new JLabel();
    JLabel inLab = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField inboundTF = new JTextField();
    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel7 = new JPanel();
    GridLayout gridLayout4 = new GridLayout();
    GridLayout gridLayout5 = new GridLayout();
    JTextField outboundTF = new JTextField();
    BorderLayout borderLayout5 = new BorderLayout();
    JLabel jLabel4 = new JLabel();
    JLabel outLab = new JLabel();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel14 = new JPanel();
    GridLayout gridLayout6 = new GridLayout();
    JLabel jLabel2 = new JLabel();
    JComboBox destCB;


    public EditMsgSeqNoDialog() {
        init();
    }


    public EditMsgSeqNoDialog(Frame owner) {
        super(owner);
        init();
    }

    public EditMsgSeqNoDialog(Dialog owner) {
        super(owner);
        init();
    }


    private void shutdown() {
        dispose();
    }

    final private void init() {
        try {
            // With no pairs the dialog is neither built nor shown and the constructor returns at
            // once.
            Set<CompIDPair> compIDPairs = ZConnection.getInstance().getRemoteTable().getCompIDPairs();
            if (compIDPairs == null || compIDPairs.size() == 0) {
                Log.error("EditMsgSeqNoDialog", "constructor",
                        "unable to get list of destination names.");
                return;
            }
            // The Vector is filled in the set's iteration order, and the combo box selects its
            // first entry. For an unchanged set that entry is the pair taken here.
            CompIDPair compIDPair = compIDPairs.iterator().next();
            localCompID = compIDPair.getLocalCompID();
            remoteCompID = compIDPair.getRemoteCompID();
            destCB = new JComboBox<>(new Vector<>(compIDPairs));
            // The initial read runs on its own thread while the form is built below, so its label
            // updates can land before or after jbInit.
            FixTask t = new FixTask(localCompID, remoteCompID, 0, 0);
            t.start();
            jbInit();
            // The same verifier instance serves both fields; it tells them apart by identity.
            inboundTF.setInputVerifier(verifier);
            outboundTF.setInputVerifier(verifier);
            // Closing the window disposes it, and once it is closed its screen settings are stored
            // under the title. Changing the title text therefore loses any saved placement.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    shutdown();
                }

                public void windowClosed(WindowEvent we) {
                    ComponentScrSettingsCache.getInstance().setCompScreenSettings(getTitle(), (Component) we.getSource());
                }
            });
            // pack runs first so a window with no stored settings gets its natural size before
            // being centered.
            pack();
            if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(getTitle()))
                ComponentScrSettingsCache.getInstance().restoreComponent(getTitle(), this);
            else MultiMonitorUtilities.centerComponent(this);
            // The dialog was made modal in jbInit, so this call blocks until it is closed.
            setVisible(true);
        } catch (Exception e) {
            // Any failure while building is only printed, so the dialog may be left partly built.
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout tree: a destination row on top, an inbound box and an outbound box stacked
     * in the middle, each with its previous value, a new-value field and an Update button, and
     * Done at the bottom.
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(0, 8, 0, 8);
        border2 = BorderFactory.createEmptyBorder(0, 0, 0, 4);
        border3 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border4 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border4, "Inbound Sequence Number");
        border5 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border5, "Outbound Sequence Number");
        border6 = BorderFactory.createEmptyBorder(4, 4, 4, 14);
        jPanel1.setLayout(borderLayout1);
        jPanel1.setBorder(border1);
        this.setResizable(false);
        this.setTitle("Edit Message Seqeunce Numbers");
        this.setModal(true);
        done.setText("Done");
        done.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                done_actionPerformed(e);
            }
        });
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel2.setLayout(gridLayout1);
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        jPanel4.setBorder(titledBorder1);
        jPanel4.setLayout(borderLayout2);
        jPanel5.setBorder(titledBorder2);
        jPanel5.setLayout(borderLayout3);
        updateInbound.setText("Update");
        updateInbound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateInbound_actionPerformed(e);
            }
        });

        updateOutbound.setText("Update");
        updateOutbound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateOutbound_actionPerformed(e);
            }
        });
        jPanel8.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.RIGHT);
        jPanel9.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.RIGHT);
        jPanel6.setLayout(borderLayout4);
        jPanel10.setLayout(gridLayout2);
        jPanel11.setLayout(gridLayout3);
        gridLayout2.setRows(2);
        gridLayout2.setColumns(1);
        gridLayout3.setRows(2);
        gridLayout3.setColumns(1);
        jLabel1.setToolTipText("");
        jLabel1.setText("Previous");
        jLabel1.setVerticalAlignment(SwingConstants.BOTTOM);
        inLab.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        inLab.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows the value held at build time, 0 unless the background read has already stored a
        // result.
        inLab.setText(inbound + "");
        jLabel3.setText("New Value");
        jLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
        inboundTF.setText("");
        inboundTF.setColumns(15);
        inboundTF.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel10.setBorder(border6);
        jPanel11.setBorder(border6);
        jPanel12.setBorder(border6);
        jPanel12.setLayout(gridLayout4);
        jPanel13.setLayout(gridLayout5);
        jPanel13.setBorder(border6);
        jPanel7.setLayout(borderLayout5);
        gridLayout4.setRows(2);
        gridLayout4.setColumns(1);
        gridLayout5.setRows(2);
        gridLayout5.setColumns(1);
        outboundTF.setText("");
        outboundTF.setColumns(15);
        outboundTF.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("New Value");
        jLabel4.setVerticalAlignment(SwingConstants.BOTTOM);
        outLab.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        outLab.setHorizontalAlignment(SwingConstants.RIGHT);
        outLab.setText(outbound + "");
        jLabel6.setToolTipText("");
        jLabel6.setText("Previous");
        jLabel6.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel14.setLayout(gridLayout6);
        // Columns stay 0, so GridLayout derives them from the two rows and places the label above
        // the combo box.
        gridLayout6.setRows(2);
        jLabel2.setText("Destination");
        jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        // destCB must already exist here; init creates it before calling jbInit.
        destCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                destCB_itemStateChanged(e);
            }
        });
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jPanel4, null);
        jPanel4.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel10, BorderLayout.WEST);
        jPanel10.add(jLabel1, null);
        jPanel10.add(inLab, null);
        jPanel6.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jLabel3, null);
        jPanel11.add(inboundTF, null);
        jPanel4.add(jPanel8, java.awt.BorderLayout.SOUTH);
        jPanel8.add(updateInbound, null);
        jPanel2.add(jPanel5, null);
        jPanel5.add(jPanel9, java.awt.BorderLayout.SOUTH);
        jPanel9.add(updateOutbound, null);
        jPanel5.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(jPanel13, BorderLayout.WEST);
        jPanel13.add(jLabel6, null);
        jPanel13.add(outLab, null);
        jPanel7.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jLabel4, null);
        jPanel12.add(outboundTF, null);
        jPanel1.add(jPanel3, java.awt.BorderLayout.SOUTH);
        jPanel3.add(done, null);
        jPanel1.add(jPanel14, java.awt.BorderLayout.NORTH);
        jPanel14.add(jLabel2, null);
        jPanel14.add(destCB, null);
    }

    void okButton_actionPerformed(ActionEvent e) {
    }

    /**
     * errMsg[1] comes from the verifier, e.g. text "abc" shows "Inbound message sequence number is
     * not a valid number.".
     */
    void updateInbound_actionPerformed(ActionEvent e) {
        if (errMsg[1] != null) {
            JOptionPane.showMessageDialog(this, "Inbound message sequence number " + errMsg[1], "Invalid Values", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Only an explicit Yes goes on; No, or closing the box without choosing, cancels.
        if (JOptionPane.showConfirmDialog(this, "Change the inbound message sequence numbers in to " + inbound + "?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Takes the pair and number as they are now; the thread writes them and then refreshes the
        // inbound label.
        FixTask t = new FixTask(localCompID, remoteCompID, FixTask.inseq, inbound);
        t.start();
    }

    void updateOutbound_actionPerformed(ActionEvent e) {
        // Same check as the inbound handler, using the outbound slot 0.
        if (errMsg[0] != null) {


            JOptionPane.showMessageDialog(this, "Outbound message sequence number " + errMsg[0], "Invalid Values", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Change the outbound message sequence numbers in to " + outbound + "?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        // The outbound write runs off the event thread like the inbound one.
        FixTask t = new FixTask(localCompID, remoteCompID, FixTask.outseq, outbound);
        t.start();
    }

    void done_actionPerformed(ActionEvent e) {
        shutdown();
    }

    void destCB_itemStateChanged(ItemEvent e) {

        // A combo box also fires DESELECTED for the previous item, and only the selection event
        // should switch pairs.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            CompIDPair compIDPair = (CompIDPair) e.getItem();
            // later updates go to the newly selected destination
            localCompID = compIDPair.getLocalCompID();
            remoteCompID = compIDPair.getRemoteCompID();
            // If another pair is chosen before this read returns, the pair check in run discards
            // its result.
            FixTask t = new FixTask(compIDPair.getLocalCompID(),
                    compIDPair.getRemoteCompID(), 0, 0);
            t.start();
        }
    }

    // type 0 reads the current numbers, inseq/outseq write a new one
    class FixTask extends Thread {
        /**
         * Any type besides these two, e.g. the 0 used for reads, is treated as a read in run.
         */
        static final int inseq = 1;
        static final int outseq = 2;
        ZConnection zconn;
        String localCompID = null;
        String remoteCompID = null;
        /**
         * Index 0 holds inbound and index 1 outbound, and a read replaces the array with the
         * server's result.
         */
        int inout[];
        int type = 0;
        int seq = 0;

        /**
         * The pair is copied into the task so it can later be compared with the dialog's selection
         * at that time.
         */
        FixTask(String localCompID, String remoteCompID, int type, int seq) {
            zconn = ZConnection.getInstance();
            inout = new int[2];
            this.localCompID = localCompID;
            this.remoteCompID = remoteCompID;
            this.type = type;
            this.seq = seq;
        }

        public void run() {
            try {
                // Both labels show a waiting text until the read returns or fails.
                if (type == 0) {
                    inLab.setText("Waiting for (" +
                            localCompID + ", " +
                            remoteCompID + ")");
                    outLab.setText("Waiting for (" +
                            localCompID + ", " +
                            remoteCompID + ")");
                    inout = zconn.getMessageSeqNo(localCompID, remoteCompID);
                } else if (type == inseq) {
                    zconn.setInboundMessageSeqNo(localCompID, remoteCompID, seq);
                    // The label shows the dialog's inbound field as it is when the write
                    // completes.
                    inLab.setText(inbound + "");
                    inboundTF.setText("");
                    // The field was just emptied, so its slot goes back to "has not been entered."
                    // to match.
                    errMsg[1] = err[0];
                    // Writes return here, so the pair check below applies only to reads.
                    return;
                } else if (type == outseq) {
                    zconn.setOutboundMessageSeqNo(localCompID, remoteCompID, seq);
                    outLab.setText(outbound + "");
                    outboundTF.setText("");
                    errMsg[0] = err[0];
                    return;
                }



            } catch (Exception ex) {
                // Only inLab shows the error; outLab keeps whatever it showed before.
                Log.error("EditMsgSeqNoDialog", "getInboundAndOutbound", ex);
                System.out.println("Error" +
                        " localCompID=" + localCompID +
                        ", remoteCompID=" + remoteCompID + "\n" +
                        ex.getCause());

                inLab.setText("Bad ocalCompID=" + localCompID +
                        ", remoteCompID=" + remoteCompID + "\n" +
                        ex.getCause());
                return;
            }

            // Example: a read starts for pair A, the user then picks B. The dialog now holds B,
            // A's task fails this test, and its numbers are not stored.
            if (localCompID.equals(EditMsgSeqNoDialog.this.localCompID) && remoteCompID.equals(EditMsgSeqNoDialog.this.remoteCompID)) {
                inbound = inout[0];
                outbound = inout[1];
                inLab.setText(inbound + "");
                outLab.setText(outbound + "");
                inboundTF.setText("");
                outboundTF.setText("");
                // Both fields were emptied, so both slots are reset to the "has not been entered."
                // message.
                errMsg[0] = errMsg[1] = err[0];
            } else {
                System.out.println("Bad compid:" +
                        " wanted localCompID=" + EditMsgSeqNoDialog.this.localCompID +
                        ", remoteCompID=" + EditMsgSeqNoDialog.this.remoteCompID +
                        ", got localCompID=" + localCompID +
                        ", remoteCompID=" + remoteCompID);

                // On a mismatch inbound and outbound stay unchanged and only this label reports
                // it.
                inLab.setText("wanted localCompID=" + EditMsgSeqNoDialog.this.localCompID +
                        ", remoteCompID=" + EditMsgSeqNoDialog.this.remoteCompID +
                        ", got localCompID=" + localCompID +
                        ", remoteCompID=" + remoteCompID);
            }

        }


    } // end of FixTask

    /**
     * The connection argument is not used; the dialog always works through
     * ZConnection.getInstance().
     */
    public EditMsgSeqNoDialog(Frame owner, ZConnection zconn) {
        this(owner);

    }

    public EditMsgSeqNoDialog(Dialog owner, ZConnection zconn) {
        this(owner);

    }

    /**
     * Opens the dialog without an owner; the call returns only after the modal dialog is closed.
     */
    public static void main(String arg[]) {
        new EditMsgSeqNoDialog();
    }


} // end of EditMsgSeqNoDialog

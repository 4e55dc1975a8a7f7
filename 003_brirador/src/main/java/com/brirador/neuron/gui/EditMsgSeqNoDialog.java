/*
 * Shows a modal dialog for reading and changing the inbound and outbound message sequence numbers
 * that a ZConnection keeps for each remote destination. Construction fills a combo box with
 * destination names and starts a FixTask thread to fetch the two numbers for the first one. It
 * then builds the layout and shows the dialog. MessageNumberInputVerifier checks each text field,
 * writes the parsed value into inbound or outbound, and records a per-field error in errMsg. Each
 * Update button refuses while its field's error is set and otherwise starts a FixTask that sends
 * the value; those threads write back into the dialog's labels, fields and errMsg.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class EditMsgSeqNoDialog extends JDialog
{
    /**
     * Destination currently chosen in destCB; FixTask compares its own id with this to drop a
     * fetch result that arrives after another destination was picked.
     */
    String      compID;   // CompID of the connected devide
    ZConnection zconn;          // Pointer to the connection
    JPanel      jPanel1 = new JPanel();
    BorderLayout  borderLayout1 = new BorderLayout();
    Border        border1;
    Border        border2;
    Component     owner;
    /**
     * Holds whichever came last: the value fetched by FixTask or the value the verifier parsed
     * from inboundTF; updateInbound sends this value.
     */
    private int   inbound; // inbound sequence number of the destination
    private int   outbound; // outbound sequence number of the destination
    /**
     * Error texts by outcome: 0 empty field, 1 not parsable as an int, 2 negative; the Update
     * handlers append one to a prefix such as "Inbound message sequence number ".
     */
    private final String[] err=
    { "has not been entered.",
      "is not a valid number.",
      "cannot be negative.",
    };
    /**
     * Both entries start as err[0], so an Update press is refused until the verifier has accepted
     * text in that field.
     */
    private String[] errMsg= { err[0], err[0] }; // [0] outbound, [1] inbound; null when valid
    /**
     * One verifier instance serves both text fields and tells them apart by object identity.
     */
    private MessageNumberInputVerifier verifier=
    new MessageNumberInputVerifier( this );

    Border  border3;
    JPanel  jPanel2 = new JPanel();
    JPanel  jPanel3 = new JPanel();
    JButton done = new JButton();
    FlowLayout  flowLayout1 = new FlowLayout();
    GridLayout  gridLayout1 = new GridLayout();
    JPanel  jPanel4 = new JPanel();
    JPanel  jPanel5 = new JPanel();
    Border       border4;
    TitledBorder titledBorder1;
    Border       border5;
    TitledBorder titledBorder2;
    BorderLayout  borderLayout2 = new BorderLayout();
    BorderLayout  borderLayout3 = new BorderLayout();
    JPanel  jPanel6 = new JPanel();
    JPanel  jPanel8 = new JPanel();
    JPanel  jPanel9 = new JPanel();
    JButton updateInbound = new JButton();
    JButton updateOutbound = new JButton();
    FlowLayout  flowLayout2 = new FlowLayout();
    FlowLayout  flowLayout4 = new FlowLayout();
    BorderLayout  borderLayout4 = new BorderLayout();
    JPanel  jPanel10 = new JPanel();
    JPanel  jPanel11 = new JPanel();
    GridLayout  gridLayout2 = new GridLayout();
    GridLayout  gridLayout3 = new GridLayout();
    JLabel  jLabel1 = new JLabel();
    JLabel  inLab = new JLabel();
    JLabel  jLabel3 = new JLabel();
    JTextField  inboundTF = new JTextField();
    Border  border6;
    JPanel  jPanel12 = new JPanel();
    JPanel  jPanel13 = new JPanel();
    JPanel  jPanel7 = new JPanel();
    GridLayout  gridLayout4 = new GridLayout();
    GridLayout  gridLayout5 = new GridLayout();
    JTextField  outboundTF = new JTextField();
    BorderLayout  borderLayout5 = new BorderLayout();
    JLabel  jLabel4 = new JLabel();
    JLabel  outLab = new JLabel();
    JLabel  jLabel6 = new JLabel();
    JPanel  jPanel14 = new JPanel();
    GridLayout  gridLayout6 = new GridLayout();
    JLabel  jLabel2 = new JLabel();
    /**
     * Created in init before jbInit runs, because jbInit attaches the item listener to it.
     */
    JComboBox destCB;

    /** Called when this window is closed. */
    final void shutdown()
    {
        dispose();
    }


    /**
     * The owner is kept for centering in init; since init shows a modal dialog, this constructor
     * returns only after the dialog is closed.
     */
    public EditMsgSeqNoDialog( Frame owner, ZConnection conn )
    {
        super( owner );
        this.owner= owner;
        zconn= conn;  
        init();
    }

    public EditMsgSeqNoDialog( Dialog owner, ZConnection conn )
    {
        super( owner );
        this.owner= owner;
        zconn= conn;
        init();
    }

    private final void init()
    {
        try
        {
            // With no destination names, init logs and returns before any layout is built, so the
            // dialog is never shown.
            String[] ids= getDestinations();
            if( ids==null || ids.length==0 )
            {
                Log.error( "EditMsgSeqNoDialog", "constructor",
                           "unable to get list of destination names" );
                return;
            }
            // Set before the first FixTask starts so that the task's id matches and its numbers
            // are copied into the dialog.
            compID= ids[0]; // used by FixTask
            destCB= new JComboBox( ids );
            // Type 0 requests a fetch; the two zero arguments play no part in that case.
            new FixTask( this, compID, 0, 0 ).start();
            jbInit();
            // Attached after jbInit so both fields already carry their layout settings.
            inboundTF.setInputVerifier( verifier );
            outboundTF.setInputVerifier( verifier );
            addWindowListener( new WindowAdapter()
                               { public void windowClosing(WindowEvent e)
                                 {
                                     shutdown();
                                 }
                               }
                             );
            // With a null owner (no-argument constructor), setLocationRelativeTo centers the
            // dialog on the screen.
            pack();
            setLocationRelativeTo( owner );
            // jbInit made the dialog modal, so this call blocks until shutdown disposes it.
            setVisible( true );
        }
        catch (Exception e)
        {
            // Any exception from layout or listener setup is printed and the dialog may stay
            // unbuilt.
            e.printStackTrace();
        }

    }

    /**
     * Here zconn stays null, so getDestinations supplies a fixed list of three names; main uses
     * this form.
     */
    public EditMsgSeqNoDialog()
    {
        init();
    }

    /**
     * Builds the layout. The top row holds the destination label and combo box. The center holds
     * two titled panels, each with a Previous label over its value, a New Value label over a text
     * field, and an Update button. Done sits right-aligned at the bottom.
     */
    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(0,8,0,8);
        border2 = BorderFactory.createEmptyBorder(0,0,0,4);
        border3 = BorderFactory.createEmptyBorder(0,4,0,0);
        border4 = new EtchedBorder(0,Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border4,"Inbound Sequence Number");
        border5 = new EtchedBorder(0,Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border5,"Outbound Sequence Number");
        border6 = BorderFactory.createEmptyBorder(4,4,4,14);
        jPanel1.setLayout(borderLayout1);
        jPanel1.setBorder(border1);
        setResizable( false );
        setTitle("Edit Message Seqeunce Numbers");
        // Modality is what makes setVisible in init wait for the dialog to close.
        setModal( true );
        done.setText("Done");
        done.addActionListener(new java.awt.event.ActionListener()
                               {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                       done_actionPerformed(e);
                                   }
                               }
                              );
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
        updateInbound.addActionListener(new java.awt.event.ActionListener()
                { public void actionPerformed(ActionEvent e)
                    {
                        updateInbound_actionPerformed(e);
                    }
                }
            );
        updateOutbound.setText("Update");
        updateOutbound.addActionListener(new java.awt.event.ActionListener()
                { public void actionPerformed(ActionEvent e)
                    {
                        updateOutbound_actionPerformed(e);
                    }
                }
            );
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
        // Style 1 is Font.BOLD.
        inLab.setFont(new Font("Dialog", 1, 12));
        inLab.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows whatever inbound holds while the layout is built; FixTask overwrites this label
        // when its fetch finishes.
        inLab.setText(""+ inbound );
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
        outLab.setFont(new Font("Dialog", 1, 12));
        outLab.setHorizontalAlignment(SwingConstants.RIGHT);
        outLab.setText(""+ outbound );
        jLabel6.setToolTipText("");
        jLabel6.setText("Previous");
        jLabel6.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel14.setLayout(gridLayout6);
        gridLayout6.setRows(2);
        jLabel2.setText("Destination");
        jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        destCB.addItemListener(new java.awt.event.ItemListener()
                               {
                                   public void itemStateChanged(ItemEvent e)
                                   {
                                       destCB_itemStateChanged(e);
                                   }
                               }
                              );
        // Adds the panels to the content pane top-down; the GridLayouts with two rows stack each
        // label above its value or field.
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jPanel4, null);
        jPanel4.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel10, BorderLayout.WEST);
        jPanel10.add(jLabel1, null);
        jPanel10.add(inLab, null);
        jPanel6.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jLabel3, null);
        jPanel11.add(inboundTF, null);
        jPanel4.add(jPanel8, BorderLayout.SOUTH);
        jPanel8.add(updateInbound, null);
        jPanel2.add(jPanel5, null);
        jPanel5.add(jPanel9, BorderLayout.SOUTH);
        jPanel9.add(updateOutbound, null);
        jPanel5.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(jPanel13, BorderLayout.WEST);
        jPanel13.add(jLabel6, null);
        jPanel13.add(outLab, null);
        jPanel7.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jLabel4, null);
        jPanel12.add(outboundTF, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(done, null);
        jPanel1.add(jPanel14, BorderLayout.NORTH);
        jPanel14.add(jLabel2, null);
        jPanel14.add(destCB, null);
    }

    public static void main( String[] args )
    {
        // Opens the dialog with no owner and no connection.
        new EditMsgSeqNoDialog();
    }

    void okButton_actionPerformed(ActionEvent e)
    {
    }

    void updateInbound_actionPerformed(ActionEvent e)
    {
        // A non-null entry means the field is not usable. For example, input "-5" leaves err[2],
        // and the box reads "Inbound message sequence number cannot be negative."
        if( errMsg[1]!=null )
        {
            JOptionPane.showMessageDialog( this,
                                           "Inbound message sequence number "+
                                           errMsg[1],
                                           "Invalid Values",
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Only Yes starts the update; No, or closing the confirm box (CLOSED_OPTION), does not.
        if( JOptionPane.showConfirmDialog( this,
                   "Change the inbound message sequence numbers in to "+
                                           inbound+"?",
                                           "",
                                           JOptionPane.YES_NO_OPTION )==JOptionPane.YES_OPTION
          )
          new FixTask( this, compID, FixTask.inseq, inbound ).start();
    }

    void updateOutbound_actionPerformed(ActionEvent e)
    {
        // Index 0 is the outbound field, matching the verifier's choice of ii.
        if( errMsg[0]!=null )
        {
            JOptionPane.showMessageDialog( this,
                                           "Outbound message sequence number "+
                                           errMsg[0],
                                           "Invalid Values",
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Sends the value the verifier last stored in outbound, not a fresh read of outboundTF.
        if( JOptionPane.showConfirmDialog( this,
                   "Change the outbound message sequence numbers in to "+
                                           outbound+"?",
                                           "",
                                           JOptionPane.YES_NO_OPTION )==JOptionPane.YES_OPTION
          )
          new FixTask( this, compID, FixTask.outseq, outbound ).start();
    }

    void done_actionPerformed(ActionEvent e)
    {
        shutdown();
    }

    void destCB_itemStateChanged(ItemEvent e)
    {
        // A JComboBox change fires DESELECTED for the old item and SELECTED for the new one, so
        // reacting only to SELECTED starts one fetch per change.
        if( e.getStateChange()==ItemEvent.SELECTED )
        {
            String id= (String)e.getItem();
            // compID is updated before the new task starts, so a fetch still running for the
            // previous id sees a mismatch and discards its numbers.
            compID= id;
            new FixTask( this, id, 0, 0 ).start();
        }
    }

    private String[] getDestinations()
    {
        String[] ids= null;
        if( zconn!=null )
        {
            // Destination names come from the connection's remote table.
            ids= zconn.getRemoteTable().getAllTargets();
        }
        else
        {
            Log.error( "EditMsgSeqNoDialog", "getDestinations", "zconn is null" );
            ids= new String[]
                 {"Destination A","Destination B","Destination C"};
        }
        return ids;
    }

    /**
     * Runs one connection call off the caller's thread. Type 0 fetches both numbers for id; inseq
     * or outseq sends seq as the new inbound or outbound number. Results and messages are written
     * into the dialog's labels, fields and errMsg.
     */
    static class FixTask extends Thread // Use ZConnection's getMessageSeqNo()
    {
        static final int inseq=1;
        static final int outseq=2;
        ZConnection zconn;
        String id;
        /**
         * Filled by getMessageSeqNo; index 0 is copied to inbound and index 1 to outbound.
         */
        int[] inout;
        int type;
        int seq;
        private final EditMsgSeqNoDialog dialog;

        /**
         * The fourth parameter is the sequence value kept in seq; inside the constructor it hides
         * the static inseq constant.
         */
        FixTask( EditMsgSeqNoDialog dialog, String id, int type, int inseq )
        {
            this.dialog= dialog;
            // Uses ZConnection.getInstance() rather than the connection given to the dialog.
            zconn= ZConnection.getInstance();
            this.id= null;
            inout= new int[2];
            this.type= 0;
            this.seq= 0;
            this.id= id;
            this.type= type;
            this.seq= inseq;
        }
        public void run()
        {

            try
            {
                if( type==0 )
                {
                    dialog.inLab.setText( "Waiting for "+ id );
                    dialog.outLab.setText( "Waiting for "+ id );
                    inout= zconn.getMessageSeqNo( id );
                }
                else if( type==inseq )
                {
                    // After sending, the label shows dialog.inbound (the value just sent) and the
                    // field is cleared. errMsg returns to err[0] so another update needs new
                    // input; returning here skips the compID check.
                    zconn.setInboundMessageSeqNo( id, seq );
                    dialog.inLab.setText( ""+ dialog.inbound );
                    dialog.inboundTF.setText("");
                    dialog.errMsg[1]= dialog.err[0];
                    return;
                }
                else if( type==outseq )
                {
                    zconn.setOutboundMessageSeqNo( id, seq );
                    dialog.outLab.setText( ""+ dialog.outbound );
                    dialog.outboundTF.setText("");
                    dialog.errMsg[0]= dialog.err[0];
                    return;
                }
            }
            catch( Exception e )
            {
                // On any failure, the error is logged and printed and the cause is written into
                // inLab; inbound and outbound keep their previous values.
                Log.error( "EditMsgSeqNoDialog", "getInboundAndOutbound", e );
                System.out.println( "Error compid="+ id +"\n"+
                                    e.getCause() );
                dialog.inLab.setText( "Bad compID="+ id +"\n"+
                                       e.getCause() );
                return;
            }
            // Example: a fetch for A is running when the user selects B. compID is now B, so the A
            // task stops here with a Sync message, and the B task fills in the numbers.
            if( !id.equals( dialog.compID ) )
            {
                System.out.println( "Bad compid Wanted="+ dialog.compID +" Got="+
                                    id );
                dialog.inLab.setText( "Sync compid="+ dialog.compID +" W="+ id );
                return;
            }
            // Only a fetch whose id still matches the selection reaches this point.
            dialog.inbound = inout[0];
            dialog.outbound = inout[1];
            dialog.inLab.setText( ""+ dialog.inbound );
            dialog.outLab.setText( ""+ dialog.outbound );
            dialog.inboundTF.setText("");
            dialog.outboundTF.setText("");
            dialog.errMsg[0]= dialog.errMsg[1]= dialog.err[0]; // nothing entered yet
        }
    }

    /**
     * Always returns true, so focus can always leave a field; validity is recorded in errMsg and
     * checked when Update is pressed.
     */
    private static class MessageNumberInputVerifier extends InputVerifier
    {
        private final EditMsgSeqNoDialog eval;

        private MessageNumberInputVerifier( final EditMsgSeqNoDialog eval )
        {
            this.eval= eval;
        }

        public boolean verify(JComponent input)
        {
            int ii;
            // Components other than the two sequence fields are accepted without any change.
            if( input == eval.inboundTF )
                ii= 1;
            else if( input == eval.outboundTF )
                ii= 0;
            else
                return true;
            // Cleared first, so a valid entry leaves the slot null.
            eval.errMsg[ii]= null;
            String txt= ((JTextField)input).getText().trim();
            if (txt.length() == 0)
            {
                eval.errMsg[ii]= eval.err[0];
                return true;
            }
            int val= 0;
            try
            {
                // The parsed value is stored in inbound or outbound right away, before the sign
                // check; "-5" makes inbound -5 and sets errMsg[1] to err[2].
                if( input == eval.inboundTF )
                    val= eval.inbound= Integer.parseInt(txt);
                else if( input == eval.outboundTF )
                    val= eval.outbound= Integer.parseInt(txt);
            }
            catch (NumberFormatException ex)
            {
                // A parse failure leaves val at 0, so the finally block does not replace err[1];
                // the stored number keeps its previous value.
                eval.errMsg[ii]= eval.err[1];
                return true;
            }
            finally
            {
                // Runs after both success and the catch, but only a successfully parsed negative
                // value can set err[2].
                if( val<0 )
                    eval.errMsg[ii]= eval.err[2];
            }
            return true;
        }
    }

}

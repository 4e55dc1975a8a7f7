/*
 * Buffers outgoing messages in a window so they can be inspected and released by hand. Messages
 * handed to add are first held in a MessageListModel, which backs the table, and are then moved in
 * arrival order to the real Queue. With auto-release on, the move happens at once; with it off,
 * they stay until the release button moves them one at a time. The toggle button flips the mode
 * and shows the new state in the text field. Turning the mode back on flushes everything held.
 * Buffer moves in add, emptyQ and the release branch lock on the frame.
 */
package com.brirador.sahara.quotefeed.comstock.debuggui;

import com.brirador.utils.Queue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DebugListFrame extends JFrame implements ActionListener {
    MessageListModel debugBufferQ;
    Queue realMsgQ;
	JTable messageTable;
	JScrollPane msgScrollPane;
    /**
     * Starts true, so messages pass straight through until the user toggles it; the text field
     * starts as "true" to match.
     */
    boolean straightThrough = true;
    /**
     * The button texts double as action commands, and actionPerformed matches on these exact
     * strings, so renaming a button keeps both in step.
     */
    String rButTitle  = "Release top of Q";
    String stButTitle = "AutoRelease On/Off";
    JTextField text;
    
    public DebugListFrame(Queue msgQ)
    {
        super();
        this.realMsgQ = msgQ;
    	debugBufferQ = new MessageListModel();
    	messageTable = new JTable();
        messageTable.setModel(debugBufferQ);
    	msgScrollPane = new JScrollPane(messageTable);
    	this.getContentPane().add(msgScrollPane, "Center");
    	JButton releaseButt = new JButton(rButTitle);
        JButton straightThruButt = new JButton(stButTitle);
        releaseButt.addActionListener(this);
        straightThruButt.addActionListener(this);
        JPanel jp = new JPanel();
        text = new JTextField("true");

        jp.add(straightThruButt, "West");
        jp.add(text, "Center");
        jp.add(releaseButt, "East");
        this.getContentPane().add(jp, "South");
    	this.setVisible(true);
    }
    
    /**
     * Buffers first and then drains if auto-release is on, so the table only ever shows held
     * messages; the result is the list add's result.
     */
    public synchronized boolean add(Object msg){
    	boolean result = debugBufferQ.addMsg(msg);
        if(straightThrough)
            emptyQ();
        debugBufferQ.fireTableDataChanged();
    	return result;
    }

    protected synchronized void emptyQ()
    {
        // removeNextMessage takes index 0, so messages reach the real queue oldest first.
        while (debugBufferQ.isEmpty() == false)
            realMsgQ.enqueue(debugBufferQ.removeNextMessage());
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getActionCommand().equals(rButTitle))                
        {
            synchronized (this)
            {
                // Pressing release on an empty buffer does nothing.
                if (debugBufferQ.isEmpty()==false)
                {
                    realMsgQ.enqueue(debugBufferQ.removeNextMessage());
                    debugBufferQ.fireTableDataChanged();
                }
            }
        }
        
        if (ae.getActionCommand().equals(stButTitle))
        {
            // Turning auto-release on flushes everything held; turning it off only stops future
            // drains.
            straightThrough = straightThrough ? false : true;
            text.setText(straightThrough+"");
            if(straightThrough)
            {
                emptyQ();
                debugBufferQ.fireTableDataChanged();
            }
        }
    }
}

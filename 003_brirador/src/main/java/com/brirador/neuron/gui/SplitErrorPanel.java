package com.brirador.neuron.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Scrolling Pane for displaying error messages from Split Adjust quotes.
 *
 */
public class SplitErrorPanel extends JScrollPane
{
    private JTextArea errMsgArea;
    private JSplitPane parentSplitPane;
    /**
     * -1 means no divider position has been saved yet.
     */
    private int oldDividerLocation =-1;

    /**
     * Constructor
     */
    public SplitErrorPanel(JSplitPane par)
    {
        parentSplitPane = par;
        errMsgArea = new JTextArea();
        errMsgArea.setName("Error");
        errMsgArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        errMsgArea.setForeground(Color.RED);
        errMsgArea.setEditable(false);
        setViewportView(errMsgArea);
        setBorder(BorderFactory.createTitledBorder
        (BorderFactory.createEtchedBorder(),"Error Messages"));
    }

    /**
     * Clears all messages from the component.
     */
     public void clearMessages()
     {
        errMsgArea.replaceRange("",0,errMsgArea.getText().length());
     }

    /**
     * Clears all messages and sets visible to false.
     */
     public void clearErrors()
     {
        setVisibility(false);
        clearMessages();
     }

    /**
     * Adds one line of text message to the component and set it visible.
     * @param message
     */
    public void addMessage(String message)
    {
        // No line break is added here, so the message must carry its own.
        errMsgArea.append(message);
        setVisibility(true);
    }

    /** Sets visibility of the component.
     * @param b
     *********************/
    private void setVisibility(boolean b)
    {
        if(b)
        {
            parentSplitPane.setBottomComponent(this);
            // A saved position is reused only while it is still below the maximum; otherwise the
            // divider goes to 60% of the pane.
            if (oldDividerLocation <0 ||
                oldDividerLocation >= parentSplitPane.getMaximumDividerLocation())
                parentSplitPane.setDividerLocation(.6);
            else 
                parentSplitPane.setDividerLocation(oldDividerLocation);
        }
        else if(parentSplitPane.getBottomComponent() !=null)
        {
            // The divider position is saved before removal so the next showing can restore it.
            oldDividerLocation = parentSplitPane.getDividerLocation();
            parentSplitPane.remove(this);
        }
        // One-touch expand is enabled only while the panel is shown.
        parentSplitPane.setOneTouchExpandable(b);
    }
}

/*
 * Renders order-book tree nodes as blue labels whose icon comes from the node's type string and,
 * for ticket, execution and fillinfo nodes, from codes on the node's user object. Each instance
 * loads its icons once from the shared IconManager array by fixed index.
 * getTreeCellRendererComponent picks the icon, sets text, tooltip and font, and records the
 * selection flag that paint later reads to draw a yellow background behind the text. getIcon maps
 * the first character of an exec-type code to an icon and is shared by the execution and fillinfo
 * branches.
 */
package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.utils.Log;
import com.brirador.utils.gui.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for nodes in the order book window. Icons are displayed according to the
 * values of the <tt>ExecType</tt> fields.
 */
public class ZorbaTreeCellRenderer extends JLabel implements TreeCellRenderer 
{
    /** Holds the default font */
    protected static Font defaultFont;
    private Icon orderIcon;
    private Icon cancel_execIcon;
    private Icon cancel_requestIcon;
    private Icon fill_completeIcon;
    private Icon fill_partialIcon;
    private Icon folderIcon;
    private Icon status_requestIcon;
    private Icon ticket_cancelledIcon;
    private Icon ticket_fill_partialIcon;
    private Icon ticket_filledIcon;
    private Icon ticket_newIcon;
    private Icon ticket_partial_cancelIcon;
    private Icon fill_ackIcon;
    private Icon cancel_repRequestIcon;
    private Icon order_replacedIcon;
    private Icon order_stoppedIcon;
    private Icon order_calculatedIcon;
    private Icon doneforDayIcon;
    private Icon pendingCRIcon;
    private Icon suspendedIcon;
    private Icon pendingNewIcon;
    private Icon expiredIcon;
    private Icon rejectedIcon;
    /** Holds the color for indicating the selection */
    protected final Color SelectedBackgroundColor = Color.yellow;
    /** Indicates whether this object is selected inside a tree */
    protected boolean selected;

    /**
     * Constructor.
     */
    public ZorbaTreeCellRenderer() 
    {
        // Icons must be loaded before the first render; an icon field that is still null makes
        // setIcon show no icon.
        createImages();
    }

    private void createImages() 
    {
        try 
        {
            // defaultFont is static, so each new renderer replaces the font used by every
            // instance; if creation throws, the previous value, possibly null, stays.
            defaultFont = new Font("sanserif", Font.PLAIN, 12);
        }catch (Exception e) 
        {
        }
        IconManager iconManager = IconManager.getInstance();
        // Icons are picked by fixed array position, so the order of IconManager's array is a
        // contract with the assignments below.
        Icon[] iconArray = iconManager.getImageArray();

        try
        {
            // If the array is too short, the index exception is caught and logged; fields assigned
            // before the failing index keep their icons and the rest stay null.
            folderIcon = iconArray[0];
            orderIcon = iconArray[1];
            cancel_execIcon   = iconArray[2];
            cancel_requestIcon = iconArray[5];
            fill_completeIcon   = iconArray[6];
            fill_partialIcon = iconArray[7];
            status_requestIcon = iconArray[8];
            ticket_cancelledIcon = iconArray[9];
            ticket_fill_partialIcon = iconArray[10];
            ticket_filledIcon = iconArray[11];
            ticket_newIcon = iconArray[12];
            ticket_partial_cancelIcon = iconArray[13];
            fill_ackIcon    = iconArray[14];
            cancel_repRequestIcon = iconArray[15];
            order_replacedIcon = iconArray[16];
            order_stoppedIcon = iconArray[17];
            order_calculatedIcon = iconArray[18];
            doneforDayIcon = iconArray[19];
            pendingCRIcon = iconArray[20];
            suspendedIcon  = iconArray[21];
            pendingNewIcon = iconArray[22];
            expiredIcon = iconArray[23];
            rejectedIcon = iconArray[24];
        } catch (Exception e) 
        {
            Log.info("ZorbaTreeCellRenderer", "createImages", "Couldn't load images" + e);
        }
    }

    /**
     * Sets the icon, font and text for the given tree node.
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
        // The same label is returned for every node, so colour, text and font are set again on
        // each call.
        setForeground(Color.blue);

        AbstractNode node = null;
        if (value instanceof AbstractNode) {
            node = (AbstractNode) value;
        }
        // A value that is not an AbstractNode gets the label as the previous call left it, with
        // only the foreground reset.
        if (node == null) return this;

        // The type string selects one branch. A type not listed here, and some code values below,
        // set no icon, so the icon from the previous call stays.
        if (node.getType().equals("superticket")){
            setIcon(folderIcon);
        } 
        else if (node.getType().equals("wave")){
            setIcon(folderIcon);
        } 
        else if (node.getType().equals("basket")){
            setIcon(folderIcon);
        } 
        else if (node.getType().equals("ticket")){
            // A "ticket" node must carry a Ticket user object, or the cast throws
            // ClassCastException.
            Ticket ticket = (Ticket) node.getUserObject();
            // last message was a cancel request.
            if (ticket.getLastMessageType() == 3) {
                setIcon(cancel_requestIcon);
            }
            else if (ticket.getLastMessageType() == 7) {
                setIcon(cancel_repRequestIcon);
             }
            else if (ticket.getLastMessageType() == 4) {
                setIcon(status_requestIcon);
            }
            else {
                // The status is consulted only when the last message type is not 3, 7 or 4. It
                // must not be null, and an empty status shows the new-ticket icon.
                String stat = ticket.getStatus();
                if (stat.equals(""))
                    setIcon(ticket_newIcon);
                else {
                    // Only the first character counts: for example "1" shows the partial-fill
                    // ticket icon, and any character without a case falls to the filled icon.
                    switch (stat.charAt(0))
                    {
                        case '0':
                            setIcon(ticket_newIcon);
                            break;
                        case '1':
                            setIcon(ticket_fill_partialIcon);
                            break;
                        case '2':
                            setIcon(ticket_filledIcon);
                            break;
                        case '3':
                            setIcon(doneforDayIcon);
                            break;
                        case '4':
                            // Example: cumQty 40 of orderQty 100 shows the partial-cancel icon;
                            // cumQty 100 of 100 shows the cancelled icon.
                            if (ticket.getCumQty() < ticket.getOrderQty())
                                setIcon(ticket_partial_cancelIcon);
                            else
                                setIcon(ticket_cancelledIcon);
                            break;
                        case '5':
                            // Example with orderQty 100: cumQty 100 shows filled, 0 shows new, and
                            // 30 shows partial fill. A negative cumQty matches no branch and sets
                            // no icon.
                            if (ticket.getCumQty() == ticket.getOrderQty())
                                setIcon(ticket_filledIcon);
                            else {
                                if (ticket.getCumQty() == 0)
                                    setIcon(ticket_newIcon);
                                else {
                                    if (ticket.getCumQty() > 0)
                                        setIcon(ticket_fill_partialIcon);
                                }
                            }break;
                        case '6':
                            setIcon(pendingCRIcon);
                            break;
                        case '7':
                            setIcon(order_stoppedIcon);
                            break;
                        case '8':
                            setIcon(rejectedIcon);
                            break;
                        case '9':
                            setIcon(ticket_partial_cancelIcon);
                            break;
                        case 'C':
                            setIcon(ticket_partial_cancelIcon);
                            break;
                        case 'D':
                            setIcon(ticket_newIcon);
                            break;
                        case 'E':
                            setIcon(pendingCRIcon);
                            break;
                        default :
                            setIcon(ticket_filledIcon);
                            break;
                            }
                    }
                }
            }
        else if (node.getType().equals("execution")){
            // Trans types "1", "2" and "3" pick fixed icons; only "0" lets the exec type choose
            // through getIcon. The user object must be an Execution.
            Execution e = (Execution) node.getUserObject();
            if (e.getExecTransType().equals("1")) {
                setIcon(cancel_execIcon);
            }
            else if (e.getExecTransType().equals("2")){
                setIcon(order_replacedIcon);
            }
            else if (e.getExecTransType().equals("3")){
                setIcon(status_requestIcon);
            }
            else
            if (e.getExecTransType().equals("0")) 
            {
                String execType = e.getExecType();
                // A null or empty exec type sets no icon; this guard also keeps getIcon from
                // calling charAt(0) on an empty string.
                if (!(execType == null || execType.length() <= 0))
                    setIcon(getIcon(e.ExecType));
            }
        }
        else if (node.getType().equals("fillinfo")){
            FillInfo f = (FillInfo) node.getUserObject();
            // A non-null ExecRefID takes precedence over the exec type: a valid fill then shows
            // the replaced icon and an invalid one the cancel-exec icon.
            if (f.isValidFill())
            {
                if(f.getExecRefID() == null)
                {
                    String execType = f.getExecType();
                    // Without a ref ID the exec type decides; an empty one falls back to the
                    // partial-fill icon here and to the fill-ack icon in the invalid branch below.
                    if (!(execType == null || execType.length() <= 0))
                        setIcon(getIcon(execType));
                    else       
                        setIcon(fill_partialIcon);
                }
                else {
                  setIcon(order_replacedIcon);
                }
            }
            else
            {
                if(f.getExecRefID() == null)
                {
                    String execType = f.getExecType();
                    if (!(execType == null || execType.length() <= 0))
                        setIcon(getIcon(execType));
                    else    
                        setIcon(fill_ackIcon);
                }
                else
                    setIcon(cancel_execIcon);
            }
        }
        else if (node.getType().equals("order")){
            setIcon(orderIcon);
        }
        else if (node.getType().equals("cancelreject")){
            setIcon(rejectedIcon);
        }
        else if (node.getType().equals("ordercancel")){
            setIcon(cancel_requestIcon);
        }
        else if (node.getType().equals("orderreplace")){
            setIcon(cancel_repRequestIcon);
        }
        else if (node.getType().equals("orderstatus")){
            //Status request icon
            setIcon(status_requestIcon);
        }

        // The label text comes from the tree's own conversion, which for a plain JTree is the
        // value's toString(); the tooltip repeats it.
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
        this.setFont(defaultFont);
        setIconTextGap(5);
        setText(stringValue);
        setToolTipText(stringValue);
        // paint runs after this call and reads this flag to choose the background colour.
        selected = sel;
        return this;
    }

    /**
     * Only the first character is read, so the caller must pass a non-empty string. 'D' shares the
     * fill-ack icon with '0', and 'E' shares the pending icon with '6'; any other character
     * returns null, which clears the icon.
     */
    private Icon getIcon(String execTypeValue) 
    {
        switch (execTypeValue.charAt(0)) {
            case '0':
                return fill_ackIcon;
            case '1':
                return fill_partialIcon;
            case '2':
                return fill_completeIcon;
            case '3':
                return doneforDayIcon;
            case '4':
                return cancel_execIcon;
            case '5':
                return order_replacedIcon;
            case '6':
                return pendingCRIcon;
            case '7':
                return order_stoppedIcon;
            case '8':
                return rejectedIcon;
            case '9':
                return suspendedIcon;
            case 'A':
                return pendingNewIcon;
            case 'B':
                return order_calculatedIcon;
            case 'C':
                return expiredIcon;
            case 'D':
                return fill_ackIcon;
            case 'E':
                return pendingCRIcon;
        }
        return null;
    }

    /**
     * Paints the background behind the text, highlighted when selected.
     * @param g 
     */
    public void paint(Graphics g) 
    {
        Color bColor;
        // The current icon decides where the background fill starts.
        Icon currentI = getIcon();

        if (selected) 
        {
            bColor = SelectedBackgroundColor;
        } 
        else if (getParent() != null) 
        {
            bColor = getParent().getBackground();
        } 
        else 
        {
            bColor = getBackground();
        }

        g.setColor(bColor);
        if (currentI != null && getText() != null) 
        {
            // Example: a 16-pixel icon with the 5-pixel gap set in getTreeCellRendererComponent
            // gives offset 21, so the fill runs from x = 21 and the icon area keeps the tree's own
            // background.
            int offset = currentI.getIconWidth() + getIconTextGap();
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        } 
        else 
        {
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // JLabel is not opaque by default, so super.paint draws only the icon and text over the
        // fill made above.
        super.paint(g);
    }
}

/*
 * Renders each node of an order tree as a label whose icon reflects the node's type and, for
 * tickets, executions and fills, their current state. The constructor loads a fixed icon set once.
 * getTreeCellRendererComponent then reuses this single label for every row: it picks an icon from
 * the node's type string and user object, sets the text and tooltip, and records the selection
 * flag. paint reads that flag to fill the background behind the text only, leaving the icon area
 * unhighlighted.
 */
package com.brirador.neuron.gui;

import com.brirador.base.FillInfo;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.aldavio.executionmanagement.ExecutionReportUtils;
import com.aldavio.themes.ThemeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class ZorbaTreeCellRenderer extends JLabel
    implements TreeCellRenderer {

    // default font
    protected static Font defaultFont;

    /**
     * Loaded once in createImages; if a factory call throws, the icons after it in that method
     * stay null.
     */
    private Icon orderIcon;
    private Icon cancel_execIcon;
    private Icon dkTradeIcon;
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
    private Icon fill_ack_newIcon;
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
    private Icon process_overfillIcon;
    private Icon process_pricebreachIcon;
    private Icon dontprocess_executionIcon;

    /**
     * Read once per renderer instance, whereas the foreground colour is read from the theme on
     * every render call.
     */
    protected final Color SelectedBackgroundColor = ThemeFactory.getThemeManager().getZorbaTreeSelectedRowBackgroundColor();

    /** Flag to detect the active cell. */
    protected boolean selected;


    public ZorbaTreeCellRenderer() {
        createImages();
    }

    private void createImages() {

        try {
            // Failures here and in icon loading are caught and logged, so the constructor does not
            // fail on them.
            defaultFont = new Font("sanserif", Font.PLAIN, 12);
        }
        catch(Exception e) {
            Log.logException(4, e);
        }

        try {

            folderIcon = AldavioIconFactory.getFolderOpen();
            orderIcon = AldavioIconFactory.getOrder();
            dkTradeIcon = AldavioIconFactory.getDKTrade();
            cancel_execIcon = AldavioIconFactory.getCancelExec();
            cancel_requestIcon = AldavioIconFactory.getCancelReq();
            fill_completeIcon= AldavioIconFactory.getFillComplete();
            fill_partialIcon = AldavioIconFactory.getPartFill();
            status_requestIcon = AldavioIconFactory.getStatusReq();

            ticket_cancelledIcon = AldavioIconFactory.getTicketCancelled();
            ticket_fill_partialIcon = AldavioIconFactory.getTicketFillPart();
            ticket_filledIcon = AldavioIconFactory.getTicketFilled();
            ticket_newIcon = AldavioIconFactory.getTicketNew();
            ticket_partial_cancelIcon = AldavioIconFactory.getTicketPartCancel();

            fill_ackIcon = AldavioIconFactory.getFillAck();
            fill_ack_newIcon = AldavioIconFactory.getFillAckNew();
            cancel_repRequestIcon = AldavioIconFactory.getCancelRepReq();
            order_replacedIcon = AldavioIconFactory.getOrderReplaced();
            order_stoppedIcon = AldavioIconFactory.getOrderStopped();
            order_calculatedIcon = AldavioIconFactory.getOrderCalc();
            doneforDayIcon = AldavioIconFactory.getDoneForDay();
            pendingCRIcon = AldavioIconFactory.getPendingCR();
            suspendedIcon = AldavioIconFactory.getSuspended();
            pendingNewIcon = AldavioIconFactory.getPendingNew();
            expiredIcon = AldavioIconFactory.getExpired();
            rejectedIcon = AldavioIconFactory.getRejected();
            process_overfillIcon = AldavioIconFactory.getProcessOverFill();
            process_pricebreachIcon = AldavioIconFactory.getProcessPriceBreach();
            dontprocess_executionIcon = AldavioIconFactory.getIgnoreExecution();           

        }
        catch (Exception e) {
            Log.logException(4, e);
        }

    }

    public Component getTreeCellRendererComponent(JTree tree,
                                             Object value,
                                             boolean selected,
                                             boolean expanded,
                                             boolean leaf,
                                             int row,
                                             boolean hasFocus) {

	    // Set before the node check, so the foreground is refreshed even for values that get no
	    // other update.
	    setForeground(ThemeFactory.getThemeManager().getZorbaGUIForegroundColor());

        AbstractNode node = null;

        if(value instanceof AbstractNode)
            node = (AbstractNode) value;

        // Values that are not AbstractNode return the label with only the foreground updated.
        if(node == null)
            return this;

        // The icon is picked by the node's type key; the three grouping types share the folder
        // icon, and a key matching none of the branches leaves the icon unchanged.
        if(node.getType().equals("superticket"))
            setIcon(folderIcon);
        else if(node.getType().equals("wave"))
            setIcon(folderIcon);
        else if(node.getType().equals("basket"))
            setIcon(folderIcon);
        else if(node.getType().equals("ticket")) {
            // Ticket nodes must hold a Ticket user object. A last message type of 3, 7 or 4
            // overrides the status and shows the cancel request, cancel/replace request or status
            // request icon respectively.
            Ticket t = (Ticket) node.getUserObject();
            if(t.getLastMessageType(true) == 3)
                setIcon(cancel_requestIcon);
            else if(t.getLastMessageType(true) == 7)
                setIcon(cancel_repRequestIcon);
            else if(t.getLastMessageType(true) == 4)
                setIcon(status_requestIcon);
            else {
                // Only the status's first character is inspected; an empty status and any unlisted
                // character both show the new-ticket icon.
                String status = t.getStatus();
                if(status.equals("")) {
                    setIcon(ticket_newIcon);
                }
                else {
                    switch(status.charAt(0)) {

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

                        // Cancelled with less than the full quantity done shows partial cancel:
                        // cum 40 of order 100 gives partial cancel, while 100 of 100 gives
                        // cancelled.
                        case '4':
                            if(Quant.less(t.getCumQuantity(), t.getOrderQuantity()))
                                setIcon(ticket_partial_cancelIcon);
                            else
                                setIcon(ticket_cancelledIcon);
                            break;

                        // Shown by fill progress: cum equal to order quantity shows filled, zero
                        // shows new, and any other positive amount shows partial fill, so 30 of
                        // 100 gives partial fill. If none of the three tests holds, no icon is set
                        // here.
                        case '5':
                        	if(Quant.equals(t.getCumQuantity(), t.getOrderQuantity()))
                        		setIcon(ticket_filledIcon);
                        	else if(Quant.equals(t.getCumQuantity(), 0.0))
                        		setIcon(ticket_newIcon);
                        	else if(Quant.greater(t.getCumQuantity(), 0.0))
                        		setIcon(ticket_fill_partialIcon);
                            break;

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

                        default:
                            setIcon(ticket_newIcon);
                            break;
                    }
                }

            }
        }
        else if(node.getType().equals("execution")) {
            // Overfill state takes precedence over price-breach state, and both over the
            // transaction type; either do-not-process state uses the same ignore icon.
            final Execution exec = (Execution) node.getUserObject();
            if(exec.getOverfillState() == ExecutionReportUtils.OverfillState.PROCESS_OVERFILL)
                setIcon(process_overfillIcon);
            else if(exec.getOverfillState() == ExecutionReportUtils.OverfillState.DONOTPROCESS_OVERFILL)
                setIcon(dontprocess_executionIcon);
            else if(exec.getPriceBreachState() == ExecutionReportUtils.PricebreachState.PROCESS_PRICEBREACH)
                setIcon(process_pricebreachIcon);
            else if(exec.getPriceBreachState() == ExecutionReportUtils.PricebreachState.DONOTPROCESS_PRICEBREACH)
                setIcon(dontprocess_executionIcon);
            else if(exec.getExecTransType().equals("1"))
                setIcon(cancel_execIcon);
            else if(exec.getExecTransType().equals("2"))
                setIcon(order_replacedIcon);
            else if(exec.getExecTransType().equals("3"))
                setIcon(status_requestIcon);
            else {
            	// Only transaction type "0" with a non-empty exec type sets an icon here; any
            	// other value shows no icon.
            	setIcon(null);
            	// The icon then follows the exec type's first character via getIcon; a character
            	// it does not list gives null, so the row shows no icon.
            	if(exec.getExecTransType().equals("0")) {
            		if(exec.getExecType() != null && exec.getExecType().length() > 0) {
	            		Icon icon = getIcon(exec.getExecType());
	            		setIcon(icon);
            	    } 
            	}            	            					
            } 
        }
        else if(node.getType().equals("fillinfo")) {
            // Fill nodes use the same overfill-then-price-breach order as executions. After that,
            // an exec ref ID selects the replaced icon for valid fills and the cancel icon for
            // invalid ones. Without one, a non-empty exec type picks the icon through getIcon,
            // falling back to partial fill for valid fills and fill-ack for invalid ones.
            FillInfo fillInfo = (FillInfo) node.getUserObject();
            if(fillInfo.getOverfillState() == ExecutionReportUtils.OverfillState.PROCESS_OVERFILL)
                setIcon(process_overfillIcon);
            else if(fillInfo.getOverfillState() == ExecutionReportUtils.OverfillState.DONOTPROCESS_OVERFILL)
                setIcon(dontprocess_executionIcon);
            else if(fillInfo.getPriceBreachState() == ExecutionReportUtils.PricebreachState.PROCESS_PRICEBREACH)
                setIcon(process_pricebreachIcon);
            else if(fillInfo.getPriceBreachState() == ExecutionReportUtils.PricebreachState.DONOTPROCESS_PRICEBREACH)
                setIcon(dontprocess_executionIcon);        	
            else if(fillInfo.isValidFill()) {
                if(fillInfo.getExecRefID() == null) {
                	final String execType = fillInfo.getExecType();
                	if(execType != null && execType.length() > 0)
                		setIcon(getIcon(execType));
                	else
                		setIcon(fill_partialIcon); 
                } else                	
                	setIcon(order_replacedIcon);
            } else { 
                if(fillInfo.getExecRefID() == null) {
                	final String execType = fillInfo.getExecType();
                	if(execType != null && execType.length() > 0)
                		setIcon(getIcon(execType));
                	else
                		setIcon(fill_ackIcon); 
                } else
                    setIcon(cancel_execIcon);                
            }
        }
        else if(node.getType().equals("order"))
            setIcon(orderIcon);
        else if(node.getType().equals("cancelreject"))
            setIcon(rejectedIcon);
        else if(node.getType().equals("ordercancel"))
            setIcon(cancel_requestIcon);
        else if(node.getType().equals("orderreplace"))
            setIcon(cancel_repRequestIcon);
        else if(node.getType().equals("orderstatus"))
            setIcon(status_requestIcon);
        else if(node.getType().equals("dktrade"))
            setIcon(dkTradeIcon);

        // The text comes from the tree, which by default uses the node's toString, so an order
        // node reads Order; the same string becomes the tooltip.
        String stringValue = tree.convertValueToText(value, selected,
                                                     expanded, leaf, row, hasFocus);
        setFont(defaultFont);
        setIconTextGap(5);
        setText(stringValue);
        setToolTipText(stringValue);
        // Stored for paint, which runs after this method returns and has no other access to the
        // selection state.
        this.selected = selected;

        return this;
    }
    /**
     * Maps an exec type's first character to an icon; callers must pass a non-empty string, which
     * both call sites check. D shares the fill-ack icon and E shares pendingCRIcon; any other
     * unlisted character returns null.
     */
    private Icon getIcon(String execType) {
    	final char execstate = execType.charAt(0);
        switch(execstate) {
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
            default:
                return null;
        }
    }
    /**
     * Paints the value.  The background is filled based on selected.
     */
    public void paint(final Graphics g) {

        // The background is drawn here rather than by JLabel. It uses the selected colour only
        // when the last render call marked the row selected, otherwise the parent's background, or
        // the label's own background when it has no parent.
        final Icon currentI = getIcon();
        Color bColor;

        if(selected)
            bColor = SelectedBackgroundColor;
        else if(getParent() != null)
            bColor = getParent().getBackground();
        else
            bColor = super.getBackground();

        g.setColor(bColor);
        // With both an icon and text, the fill starts past the icon and gap so only the text area
        // is tinted; a 16-pixel icon plus the 5-pixel gap set above starts the fill at x=21.
        if(currentI != null && getText() != null) {
            final int offset = (currentI.getIconWidth() + getIconTextGap());
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        } else {
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // Drawn after the fill so the icon and text sit on top of it.
        super.paint(g);
    }
}

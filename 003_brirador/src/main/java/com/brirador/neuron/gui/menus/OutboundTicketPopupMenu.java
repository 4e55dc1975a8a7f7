/*
 * Builds the pop-up menu for the outbound ticket blotter. Most of its actions work on the tickets
 * from the last selection snapshot. enableItemsBasedOnSelection refreshes that snapshot and sets
 * each item's enabled state from what the selected tickets allow. The items are created, wired and
 * laid out from BasicPopupMenu's constructor, before this class's constructor body assigns
 * blotter.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The implementation of pop-up menus for an Outbound Ticket blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.OutboundTicketBlotter
 */
public class OutboundTicketPopupMenu extends BasicPopupMenu {
    /**
     * Shadows the inherited blotter. It is set after super(blotter), so only the listeners use it,
     * and only when clicked.
     */
    private OutboundTicketBlotter blotter;
    private JMenuItem showDetails;
    private JMenuItem acknowledge;
    private JMenuItem rejectOrder;
    private JMenuItem adminOverride;
    private JMenuItem rejectCr;
    private JMenuItem status;
    private JMenuItem showCrosses;
    private JMenuItem fillCrosses;

    /**
     * Starts empty because the initializer runs after the super constructor. It is replaced on
     * each selection update and passed unchanged to the ticket actions.
     */
    private Ticket [] tickets = new Ticket[0];

    /**
     * @param blotter the owning blotter
     */
    public OutboundTicketPopupMenu(OutboundTicketBlotter blotter) {
        super(blotter);
        this.blotter = blotter;
    }

    protected void createMenuItems() {
        showDetails = createMenuItem("show_details");
        acknowledge = createMenuItem("acknowledge");
        rejectOrder = createMenuItem("reject_order");
        adminOverride = createMenuItem("admin_override");
        rejectCr = createMenuItem("reject_cr");
        status = createMenuItem("status");
        showCrosses = createMenuItem("show_crosses");
        fillCrosses = createMenuItem("fill_crosses");

        // showCrosses is registered through addDoNotDisableItem, and enableItemsBasedOnSelection
        // never changes it.
        addDoNotDisableItem(showCrosses);
    }

    protected void addListeners() {
        showDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.showDetails();
            }
        });

        acknowledge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.acknowledge(tickets);
            }
        });

        rejectOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.rejectOrders(tickets);
            }
        });

        adminOverride.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.adminOverride(tickets);
            }
        });

        rejectCr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.rejectCR(tickets);
            }
        });

        status.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.requestStatus(tickets);
            }
        });

        // Unlike the ticket actions, show crosses passes no tickets to the blotter.
        showCrosses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.showCrosses();
            }
        });
        fillCrosses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.fillCrosses(tickets);
            }
        });
    }

    protected void addMenuItems() {
        popupMenu.add(showDetails);
        popupMenu.add(acknowledge);
        popupMenu.add(rejectOrder);
        popupMenu.add(adminOverride);
        popupMenu.add(rejectCr);
        popupMenu.add(status);
        popupMenu.add(showCrosses);
        popupMenu.add(fillCrosses);
    }

    /**
     * Sets which items are enabled from the blotter's current selection.
     */
    protected void enableItemsBasedOnSelection() {
        try {
            int pendingAckFound=0;
            int rejectAllowedFound=0;
            int manuallyOverridableFound=0;
            int statusEightFound=0;
            int cancelOrReplaceRequestedFound=0;
            tickets = blotter.getSelectedTickets();
            // Status, fill crosses and show details need only a non-empty selection, whatever the
            // tickets' states.
            status.setEnabled(tickets.length > 0);
            fillCrosses.setEnabled(tickets.length > 0);
            showDetails.setEnabled(tickets.length > 0);

            // Each flag becomes 1 once any selected ticket meets its test. Example: selecting
            // three tickets, one of them overridable, leaves adminOverride off because it needs a
            // selection of exactly one.
            for (int i = 0;i<tickets.length;i++ ) {
                Ticket t = tickets[i];
                // Acknowledge is offered when a ticket is pending acknowledgement or pending new.
                if(pendingAckFound==0   && (t.isPendingAck() || t.isPendingNew())) pendingAckFound = 1;
                if(rejectAllowedFound==0   && t.isRejectAllowed()) rejectAllowedFound = 1;
                if(manuallyOverridableFound==0   && t.isManuallyOverridable()) manuallyOverridableFound = 1;
                // Set by either a cancel request or a replace request, and used to enable
                // rejectCr.
                if(cancelOrReplaceRequestedFound==0 && (t.isReplaceRequested() || t.isCancelRequested())) cancelOrReplaceRequestedFound = 1;
                if(statusEightFound==0 && "8".equals(t.getStatus())) statusEightFound = 1;
            }
            acknowledge.setEnabled(pendingAckFound == 1);
            rejectOrder.setEnabled(rejectAllowedFound == 1);
            // Admin override works on exactly one selected ticket, and that ticket must be
            // manually overridable.
            adminOverride.setEnabled(tickets.length == 1 && manuallyOverridableFound == 1);
            rejectCr.setEnabled(cancelOrReplaceRequestedFound == 1);
        } catch (Exception e) {
            // A failure is logged at level 4. Items after the failing step keep their previous
            // enabled state.
            Log.logException(4, e);
        }
    }
}

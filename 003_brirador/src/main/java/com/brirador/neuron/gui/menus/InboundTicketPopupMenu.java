/*
 * Builds the pop-up menu for the inbound ticket blotter, with order actions and a "staged" submenu
 * whose actions act on the selected tickets. enableItemsBasedOnSelection takes a snapshot of the
 * blotter's selection into tickets and enables each item from flags found in that snapshot. Each
 * listener then passes the same snapshot to the blotter. Item creation, listeners and menu layout
 * all run from BasicPopupMenu's constructor, before this class's constructor body.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.InboundTicketBlotter;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The pop-up menu implementation for a Inbound Ticket blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.InboundTicketBlotter
 */
public class InboundTicketPopupMenu extends BasicPopupMenu {
    /**
     * Shadows the inherited blotter and is assigned only after super(blotter) returns. The
     * listeners read it only when clicked, after construction has finished.
     */
    private InboundTicketBlotter blotter;
    private JMenuItem showDetails;
    private JMenuItem acknowledge;
    private JMenuItem rejectOrder;
    private JMenuItem fill;
    private JMenuItem acceptCancel;
    private JMenuItem acceptReplace;
    private JMenuItem rejectCr;

    /**
     * A submenu that holds the three staged actions, so enabling or disabling it gates all three
     * at once.
     */
    private JMenu staged;
    private JMenuItem stagedDelete;
    private JMenuItem stagedCreateBasket;
    private JMenuItem stagedAddToBasket;

    /**
     * The initializer runs after the super constructor, so the array starts empty. Actions fired
     * before any selection update get an empty array.
     */
    private Ticket [] tickets = new Ticket[0];

    /**
     * @param blotter the owning blotter
     */
    public InboundTicketPopupMenu(InboundTicketBlotter blotter) {
        super(blotter);
        this.blotter = blotter;
    }

    protected void createMenuItems() {
        showDetails = createMenuItem("show_details");
        acknowledge = createMenuItem("acknowledge");
        rejectOrder = createMenuItem("reject_order");
        fill = createMenuItem("fill");
        acceptCancel = createMenuItem("accept_cancel");
        acceptReplace = createMenuItem("accept_replace");
        rejectCr = createMenuItem("reject_cr");

        // The staged items are made like the other items but are added to the staged submenu, not
        // to popupMenu.
        staged = createMenu("staged");
        stagedDelete = createMenuItem("staged.delete");
        stagedCreateBasket = createMenuItem("staged.create_basket");
        stagedAddToBasket = createMenuItem("staged.add_to_basket");
    }

    /**
     * Every ticket action passes the tickets field as it was at the last selection update, not a
     * fresh read of the selection.
     */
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

        fill.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.fill(tickets);
            }
        });

        acceptCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.acceptCancel(tickets);
            }
        });

        acceptReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.acceptReplace(tickets);
            }
        });

        rejectCr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.rejectCR(tickets);
            }
        });

        stagedDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.deleteStagedOrders(tickets);
            }
        });

        stagedCreateBasket.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.createBasket(tickets);
            }
        });

        stagedAddToBasket.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blotter.addToBasket(tickets);
            }
        });
    }

    protected void addMenuItems() {
        popupMenu.add(showDetails);
        popupMenu.add(acknowledge);
        popupMenu.add(rejectOrder);
        popupMenu.add(fill);
        popupMenu.add(acceptCancel);
        popupMenu.add(acceptReplace);
        popupMenu.add(rejectCr);

        // The staged submenu goes last, and its children appear in a different order from how they
        // were created: create basket, add to basket, then delete.
        popupMenu.add(staged);
        staged.add(stagedCreateBasket);
        staged.add(stagedAddToBasket);

        staged.add(stagedDelete);
    }

    /**
     * Recomputes which items are enabled from the blotter's current selection.
     */
    protected void enableItemsBasedOnSelection() {
        try {
            // Each flag is 1 once at least one selected ticket meets its test, so one matching
            // ticket is enough to enable an action.
            int openOrderFound=0,pendingAckFound=0,rejectAllowedFound=0,cancelRequestedFound=0,replaceRequestedFound=0,cancelOrReplaceRequestedFound=0,stagedFound=0;
            tickets = blotter.getSelectedTickets();

            // Show details needs at least one selected ticket.
            showDetails.setEnabled(tickets.length > 0);

            // Example: with two tickets, one pending new and one cancel-requested, acknowledge,
            // acceptCancel and rejectCr are enabled. Fill stays off because the selection is not a
            // single ticket. An empty selection leaves every flag at 0.
            for (int i = 0;i<tickets.length;i++ ) {
                Ticket t = tickets[i];
                if(openOrderFound==0    && t.isOpenOrder())      openOrderFound = 1;
                if(pendingAckFound==0   && (t.isPendingAck() || t.isPendingNew())) pendingAckFound = 1;
                if(rejectAllowedFound==0    && t.isRejectAllowed())      rejectAllowedFound = 1;
                if(cancelRequestedFound==0   && t.isCancelRequested()) cancelRequestedFound = 1;
                if(replaceRequestedFound==0   && t.isReplaceRequested()) replaceRequestedFound = 1;
                // Set by a cancel request or a replace request. rejectCr uses this flag, while
                // acceptCancel and acceptReplace each use their own.
                if(cancelOrReplaceRequestedFound==0   && (t.isReplaceRequested() || t.isCancelRequested())) cancelOrReplaceRequestedFound = 1;
                if(stagedFound==0   && t.isStaged())        stagedFound = 1;
            }
            fill.setEnabled(tickets.length == 1 && openOrderFound == 1);
            acknowledge.setEnabled(pendingAckFound == 1);
            rejectOrder.setEnabled(rejectAllowedFound == 1);
            acceptCancel.setEnabled(cancelRequestedFound == 1);
            acceptReplace.setEnabled(replaceRequestedFound == 1);
            rejectCr.setEnabled(cancelOrReplaceRequestedFound == 1);
            staged.setEnabled(stagedFound == 1);
        } catch (Exception e) {
            Log.logException(4, e);
        }
    }
}

/*
 * Builds the right-click menu for the inbound ticket blotter. createMenuItems makes the items and
 * a staged submenu, and addListeners wires each item to the matching blotter action on the current
 * selection. addMenuItems puts on the popup only the entries whose GUIConfiguration keys are
 * enabled. enableItemsBasedOnSelection turns entries on or off from the states of the selected
 * tickets. addListeners and addMenuItems dereference the fields assigned in createMenuItems, so
 * createMenuItems must run first.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.InboundTicketBlotter;
import com.brirador.utils.Log;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class InboundTicketPopupMenu extends BasicPopupMenu {

    /**
     * Same object passed to the superclass constructor, held as InboundTicketBlotter so the
     * listeners and the enabling logic can call its inbound-ticket methods without a cast.
     */
    private InboundTicketBlotter blotter;

    private JMenuItem showDetails;
    private JMenuItem acknowledge;
    private JMenuItem rejectOrder;
    private JMenuItem fill;
    private JMenuItem acceptCancel;
    private JMenuItem acceptReplace;
    private JMenuItem rejectCr;
    private JMenuItem status;
    private JMenu staged;
    /**
     * The $ names mark the items placed in the staged submenu rather than on the popup itself;
     * their keys use the matching dotted form, such as staged.delete.
     */
    private JMenuItem staged$delete;
    private JMenuItem staged$createBasket;
    private JMenuItem staged$addToBasket;

    public InboundTicketPopupMenu(InboundTicketBlotter blotter) {
        super(blotter);
        this.blotter = blotter;
    }

    @Override
    protected void createMenuItems() {
        showDetails = createMenuItem("show_details");
        acknowledge = createMenuItem("acknowledge");
        rejectOrder = createMenuItem("reject_order");
        fill = createMenuItem("fill");
        acceptCancel = createMenuItem("accept_cancel");
        acceptReplace = createMenuItem("accept_replace");
        rejectCr = createMenuItem("reject_cr");
        status = createMenuItem("status");
        staged = createMenu("staged");
        staged$delete = createMenuItem("staged.delete");
        staged$createBasket = createMenuItem("staged.create_basket");
        staged$addToBasket = createMenuItem("staged.add_to_basket");
    }

    @Override
    protected void addListeners() {
        // showDetails takes no tickets; each other listener below calls getSelectedTickets()
        // inside actionPerformed, so it acts on the selection as it is when the item is chosen,
        // not when the menu was built.
        showDetails.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.showDetails();
            }
        });

        acknowledge.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.acknowledge(blotter.getSelectedTickets());
            }
        });

        rejectOrder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.rejectOrders(blotter.getSelectedTickets());
            }
        });

        fill.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.fill(blotter.getSelectedTickets());
            }
        });

        acceptCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.acceptCancel(blotter.getSelectedTickets());
            }
        });

        acceptReplace.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.acceptReplace(blotter.getSelectedTickets());
            }
        });

        rejectCr.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.rejectCR(blotter.getSelectedTickets());
            }
        });

        status.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.sendOrderStatusResponse(blotter.getSelectedTickets());
            }
        });

        staged$delete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.deleteStagedOrders(blotter.getSelectedTickets());
            }
        });

        staged$createBasket.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.createBasket(blotter.getSelectedTickets());
            }
        });

        staged$addToBasket.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                blotter.addToBasket(blotter.getSelectedTickets());
            }
        });

    }

    @Override
    protected void addMenuItems() {
        // Show details needs two switches, its own popup key and the message detail pane key, so
        // turning the pane off hides the item even when the popup key is on.
        if (GUIConfiguration.isEnabled("inboundticket.popup.showdetails") && GUIConfiguration.isEnabled("inboundticket.messagedetailpane")) {
            popupMenu.add(showDetails);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.acknowledge")) {
            popupMenu.add(acknowledge);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.rejectorder")) {
            popupMenu.add(rejectOrder);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.fill")) {
            popupMenu.add(fill);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.acceptcancel")) {
            popupMenu.add(acceptCancel);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.acceptreplace")) {
            popupMenu.add(acceptReplace);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.rejectcr")) {
            popupMenu.add(rejectCr);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.status")) {
            popupMenu.add(status);
        }

        if (GUIConfiguration.isEnabled("inboundticket.popup.staged")) {
            popupMenu.add(staged);
        }
        // The three staged items are attached to the submenu whether or not the submenu itself was
        // added above; the order here (create basket, add to basket, delete) is the order the user
        // sees, not the creation order.
        staged.add(staged$createBasket);
        staged.add(staged$addToBasket);
        staged.add(staged$delete);
    }

    @Override
    protected void enableItemsBasedOnSelection() {
        // Any exception is logged and swallowed, so a failure partway leaves the items not yet
        // updated in their previous enabled state; showDetails is set before the ticket loop and
        // is already updated if the loop throws.
        try {
            boolean enableFill = false;
            boolean enableAcknowledge = false;
            boolean enableRejectOrder = false;
            boolean enableCancel = false;
            boolean enableReplace = false;
            boolean enableRejectCr = false;
            boolean enableStatus = false;
            boolean enableStaged = false;

            Ticket[] tickets = this.blotter.getSelectedTickets();
            if (blotter.isGroupingOn()) {
                // disable show details when a grouped row is selected
                boolean isGroupedRow = false;

                // Group rows are only looked for when the blotter is not displaying its group tree
                // node; in that mode isGroupedRow stays false and only the selection size decides.
                // Row indices come from the floating part of the frozen table and are checked
                // against the grouped table model.
                if (!blotter.getDisplayGroupTreeNode()) {
                    int[] rows = blotter.getFrozenTable().floating.getSelectedRows();
                    for (int i = 0; i < rows.length; i++) {
                        if (blotter.getGroupedTableModel().isGroupRow(rows[i])) {
                            isGroupedRow = true;
                            break;
                        }
                    }
                }
                showDetails.setEnabled(!isGroupedRow && tickets.length > 0);
            } else {
                showDetails.setEnabled(tickets.length > 0);
            }

            // Each flag turns on when at least one selected ticket qualifies; the !enable guards
            // only skip the check once it is on. Example: one ticket with a cancel requested and
            // not pending ack, plus one pending ack, enable accept cancel, reject C/R and
            // acknowledge. Status comes on from the first ticket, and fill stays off because two
            // tickets are selected.
            for (int i = 0; i < tickets.length; i++) {
                Ticket ticket = tickets[i];
                if (!enableFill && ticket.isOpenOrder()) {
                    enableFill = true;
                }
                if (!enableAcknowledge && (ticket.isPendingAck() || ticket.isPendingNew())) {
                    enableAcknowledge = true;
                }
                if (!enableRejectOrder && ticket.isRejectAllowed()) {
                    enableRejectOrder = true;
                }
                if (!enableCancel && ticket.isCancelRequested()) {
                    enableCancel = true;
                }
                if (!enableReplace && ticket.isReplaceRequested()) {
                    enableReplace = true;
                }
                if (!enableRejectCr && (ticket.isReplaceRequested() || ticket.isCancelRequested())) {
                    enableRejectCr = true;
                }
                // Status is the only check on a negative state: one selected ticket that is not
                // pending ack is enough.
                if (!enableStatus && !ticket.isPendingAck()) {
                    enableStatus = true;
                }
                if (!enableStaged && ticket.isStaged()) {
                    enableStaged = true;
                }
            }

            // Fill alone also requires exactly one selected ticket; with an empty selection every
            // flag stays false and all items set here are disabled.
            fill.setEnabled(tickets.length == 1 && enableFill);
            acknowledge.setEnabled(enableAcknowledge);
            rejectOrder.setEnabled(enableRejectOrder);
            acceptCancel.setEnabled(enableCancel);
            acceptReplace.setEnabled(enableReplace);
            rejectCr.setEnabled(enableRejectCr);
            status.setEnabled(enableStatus);
            // Disabling the staged submenu blocks its three items, which this method never enables
            // or disables one by one.
            staged.setEnabled(enableStaged);
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "enableItemsBasedOnSelection", e);
        }

    }
}

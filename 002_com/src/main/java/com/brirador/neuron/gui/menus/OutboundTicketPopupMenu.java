/*
 * Builds the right-click menu for an outbound ticket blotter. Items are created only when their
 * configuration key is enabled, get listeners that forward to the blotter, are added to the popup
 * in a fixed order, and are enabled or disabled from the current ticket selection. Fields left
 * null for disabled keys are skipped in every later step, which is why each method checks for
 * null. Listeners read the blotter's selected tickets when clicked, not when the menu opened, so a
 * selection change in between changes what the action receives.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.utils.Log;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The popup menu for the Outbound Ticket Blotter.
 * 
 * @see OutboundTicketBlotter
 */
public class OutboundTicketPopupMenu extends BasicPopupMenu {
  /**
   * Same object passed to the base constructor, kept with its concrete type so the
   * outbound-specific actions can be called.
   */
  private OutboundTicketBlotter blotter;
  private JMenuItem showDetails, acknowledge, rejectOrder, adminOverride,
      fillAt, rejectCr, status, showCrosses, fillCrosses;

  /**
   * Create an OutboundTicketBlotterPopup with the given OutboundTicketBlotter.
   * 
   * @param blotter
   *          The OutboundTicketBlotter for which this 'popup' shows its
   *          available actions
   */
  public OutboundTicketPopupMenu(OutboundTicketBlotter blotter) {
    super(blotter);
    this.blotter = blotter;
  }

  /**
   * Creates the menu items.
   */
  protected void createMenuItems() {
    // Show details and status are created unconditionally; the other items stay null unless their
    // configuration key is enabled.
    showDetails = createMenuItem("show_details");

    if (GUIConfiguration.isEnabled("outboundticket.popup.acknowledge"))
      acknowledge = createMenuItem("acknowledge");

    if (GUIConfiguration.isEnabled("outboundticket.popup.rejectorder"))
      rejectOrder = createMenuItem("reject_order");

    if (GUIConfiguration.isEnabled("outboundticket.popup.adminoverride"))
      adminOverride = createMenuItem("admin_override");

    if (GUIConfiguration.isEnabled("outboundticket.popup.fillat"))
      fillAt = createMenuItem("fill_at");

    if (GUIConfiguration.isEnabled("outboundticket.popup.rejectcr"))
      rejectCr = createMenuItem("reject_cr");

    status = createMenuItem("status");

    // here's one you can't disable
    if (GUIConfiguration.isEnabled("outboundticket.popup.showcrosses")) {
      // Registered through addDoNotDisableItem, and enableItemsBasedOnSelection in this class
      // never sets its enabled state.
      showCrosses = createMenuItem("show_crosses");
      addDoNotDisableItem(showCrosses);
    }

    if (GUIConfiguration.isEnabled("outboundticket.popup.fillcrosses"))
      fillCrosses = createMenuItem("fill_crosses");

  }

  /**
   * Adds listeners for each menu item.
   */
  protected void addListeners() {
    if (showDetails != null) {
      // Each listener passes the selection as read at click time; show details and show crosses
      // take no ticket argument.
      showDetails.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).showDetails();
        }
      });
    }
    if (acknowledge != null) {
      acknowledge.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).acknowledge(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }
    if (rejectOrder != null) {
      rejectOrder.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).rejectOrders(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }
    if (adminOverride != null) {
      adminOverride.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).adminOverride(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }
    if (fillAt != null) {
      fillAt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).fillAt(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }
    if (rejectCr != null) {
      rejectCr.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).rejectCR(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }

    if (status != null) {
      status.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).requestStatus(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }

    if (showCrosses != null) {
      showCrosses.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).showCrosses();
        }
      });
    }

    if (fillCrosses != null) {
      fillCrosses.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((OutboundTicketBlotter) blotter).fillCrosses(((OutboundTicketBlotter) blotter)
              .getSelectedTickets());
        }
      });
    }

  }

  /**
   * Add the menu items to the popup menu.
   */
  protected void addMenuItems() {
    // Show details also needs the message detail pane key; when that key is off, the item still
    // exists and has a listener but is never placed in the menu.
    if (GUIConfiguration.isEnabled("outboundticket.messagedetailpane") && showDetails != null)
      popupMenu.add(showDetails);

    // Items are appended in this order, which is the order the user sees.
    if (acknowledge != null)
      popupMenu.add(acknowledge);

    if (rejectOrder != null)
      popupMenu.add(rejectOrder);

    if (adminOverride != null)
      popupMenu.add(adminOverride);

    if (fillAt != null)
      popupMenu.add(fillAt);

    if (rejectCr != null)
      popupMenu.add(rejectCr);

    if (status != null)
      popupMenu.add(status);

    if (showCrosses != null)
      popupMenu.add(showCrosses);

    if (fillCrosses != null)
      popupMenu.add(fillCrosses);

  }

  /**
   * At popup creation, enable or disable menu items based on current
   * blotter selection.
   */
  protected void enableItemsBasedOnSelection() {
    // Any exception from the blotter or a ticket is logged and swallowed. Items already updated
    // keep their new state and the rest keep whatever state they had before.
    try {
      boolean enableAcknowledge = false;
      boolean enableRejectOrder = false;
      boolean enableOverride = false;
      boolean enableRedirectRejects = false;
      boolean enableRejectCr = false;
      boolean enableFillAt = false;

      // An empty selection leaves every flag false, so every item this method sets is disabled.
      Ticket[] tickets = blotter.getSelectedTickets();

      // the status menu can check its own selection,
      // we support multi statuses
      if (status != null)
        status.setEnabled(tickets.length > 0);
      // Fill crosses, like status, needs only a non-empty selection, not any particular ticket
      // state.
      if (fillCrosses != null)
        fillCrosses.setEnabled(tickets.length > 0);

      if (showDetails != null) {
        // With grouping on, a selection that includes a group header row disables show details
        // even when tickets are selected; for example, selected rows {0, 3} where row 3 is a group
        // row give false.
        if (blotter.isGroupingOn()) {
          boolean isGroupedRow = false;

          // The row scan runs only when the group tree node display flag is off; with the flag on,
          // grouping alone does not block the item.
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
        } else
          showDetails.setEnabled(tickets.length > 0);
      }

      // Each flag becomes true as soon as one selected ticket qualifies, and its guard then skips
      // further checks, so an item is enabled when any ticket allows the action; for example,
      // ticket A pending ack plus ticket B not pending still enables acknowledge.
      for (int i = 0; i < tickets.length; i++) {
        Ticket ticket = tickets[i];

        if (!enableAcknowledge)
          enableAcknowledge = (ticket.isPendingAck() || ticket.isPendingNew());

        if (!enableRejectOrder)
          enableRejectOrder = ticket.isRejectAllowed();

        if (!enableOverride)
          enableOverride = ticket.isManuallyOverridable();

        if (!enableFillAt)
          enableFillAt = ticket.isOpenOrder();

        // Reject CR applies when a ticket has either a replace request or a cancel request.
        if (!enableRejectCr)
          enableRejectCr = (ticket.isReplaceRequested() || ticket.isCancelRequested());

        if (!enableRedirectRejects)
          enableRedirectRejects = "8".equals(ticket.getStatus());

      }

      // Items left null by configuration are skipped; show crosses is not updated here.
      if (acknowledge != null)
        acknowledge.setEnabled(enableAcknowledge);
      if (rejectOrder != null)
        rejectOrder.setEnabled(enableRejectOrder);
      if (adminOverride != null)
        adminOverride.setEnabled(enableOverride);

      if (fillAt != null)
        fillAt.setEnabled(enableFillAt);

      if (rejectCr != null)
        rejectCr.setEnabled(enableRejectCr);

    } catch (Exception e) {
      // Logs under the runtime class name, so failures in a subclass are attributed to that
      // subclass.
      Log.error(getClass().getName(), "enableItemsBasedOnSelection", e);
    }
  }

}

/*
 * Supplies an outbound-ticket blotter's popup menu with two items, show details and reject orders,
 * and wires each to the blotter. enableItemsBasedOnSelection stores the blotter's current
 * selection in tickets. It enables details when anything is selected and enables reject when at
 * least one selected ticket allows rejection. The reject action passes that stored array, so it
 * acts on the selection captured when the items were last enabled.
 */
package com.brirador.utils.fix;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.neuron.gui.menus.BasicPopupMenu;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class FixViewPopupMenu extends BasicPopupMenu {
  private OutboundTicketBlotter blotter;

  // menu items
  private JMenuItem showDetails;
  private JMenuItem acknowledge;
  private JMenuItem rejectOrder;
  private JMenuItem redirectRejects;
  private JMenuItem adminOverride;
  private JMenuItem rejectCr;
  private JMenuItem status;
  private JMenuItem showCrosses;
  private JMenuItem fillCrosses;
  /**
   * Starts empty, so a reject before any selection refresh passes zero tickets.
   */
  private Ticket tickets[] = new Ticket[0];

  public FixViewPopupMenu(OutboundTicketBlotter inBlotter) {
    super(inBlotter);
    this.blotter = inBlotter;
  }

  protected void createMenuItems() {
    showDetails = createMenuItem("show_details");
    rejectOrder = createMenuItem("reject_order");
  }

  protected void addListeners() {
    showDetails.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blotter.showDetails();
      }
    });

    rejectOrder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blotter.rejectOrders(tickets);
      }
    });

  }

  protected void addMenuItems() {
    popupMenu.add(showDetails);
    popupMenu.add(rejectOrder);
  }

  protected void enableItemsBasedOnSelection() {
    try {

      int countSelected = 0;
      int countMullable = 0;
      int countWithdrawable = 0;
      int countRejectable = 0;
      boolean rejectable = false;

      tickets = blotter.getSelectedTickets();

      showDetails.setEnabled(tickets.length > 0);
      // build state for all tickets
      for (int i = 0; i < tickets.length; i++) {
        Ticket ticket = tickets[i];
        // Once one rejectable ticket is found, the remaining tickets are not asked again.
        if (!rejectable && ticket.isRejectAllowed()) {
          rejectable = true;
        }
      }
      rejectOrder.setEnabled(rejectable);
    } catch (Exception e) {
      // Any failure is logged, and the items keep whatever enabled state they already had.
      Log.logException(4, e);
    }

  }


}

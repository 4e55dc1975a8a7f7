/*
 * Drives the order-modification panel for one outbound ticket. It builds the panel's title, a
 * coloured status line and its field values from that ticket, and turns panel actions into
 * replace, cancel and basket-edit requests. The ticket is kept as an ID and looked up in the
 * shared ticket store on each use. Store callbacks for removal and for bound messages defer their
 * panel work to the Swing event thread with invokeLater. The action handlers read the panel's
 * current values through extractBean and hand them to ReplacingOrders or CancelingOrders, which
 * prompt the user. removeListeners detaches from the store.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.TickRuleFactory;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.FormPanel;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.Util;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.AldavioJOptionPane;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.ToStringBuilder;

class ModificationManager
        implements TicketCollectionListener
{

    private static final String CLASS_NAME = "ModificationManager";
    private static final String VERSION = "20081107111842003";
    static
    {
        if (Log.isLogDebug())
            Log.info("ModificationManager", "static", "VERSION={0}", new Object[]
                {
                    "20081107111842003"
                });
    }
    public static final String PROPERTY_TITLE = "title";
    public static final String TITLE_BASE = "Order Modification";
    /**
     * One shared formatter whose fraction digits are reset on each use, which is why formatPrice
     * locks on it.
     */
    private static final NumberFormat FORMAT_PX = NumberFormatFactory.createPriceFormat();
    private static final NumberFormat FORMAT_QTY = NumberFormatFactory.createQuantityFormat();
    private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("orderentry.modification.");
    /**
     * Built with this manager so that the panel's actions can reach the handle methods.
     */
    private final ModificationPanel modificationPanel = new ModificationPanel(this);
    private final TicketCollection ticketStore = AbstractConnection.getTicketStore();
    private String ticketID;










    public ModificationManager()
    {
        ticketStore.addListener(this);
        // Starts with no ticket, which fills the panel with the bare title, an empty summary and
        // no field values.
        setTicket((Ticket) null);
    }

    public JComponent getComponent()
    {
        return modificationPanel;
    }

    private Ticket getTicket()
    {
        if (ticketID == null)
            return null;
        return ticketStore.get(ticketID);
    }

    /**
     * Only an outbound ticket is kept; null or a non-outbound ticket clears the selection. In
     * either case the whole panel is refreshed, including price and quantity.
     */
    public void setTicket(Ticket ticket)
    {
        if ((ticket != null) && (ticket.isOutbound()))
        {
            ticketID = ticket.getID();
            updateGUI(true);
        }
        else
        {
            ticketID = null;
            updateGUI(true);
        }
    }

    /**
     * With doSecondary false, only symbol, order type and openTicket are set, and discretion,
     * price and quantity stay null in the inserted bean. A discretion offset of zero or below is
     * shown as 0, so -1.0 becomes 0.0.
     */
    private void updateGUI(boolean doSecondary)
    {
        SummaryBean summaryBean = processSummary();
        modificationPanel.setSummary(summaryBean);
        String title = processTitle();
        modificationPanel.setTitle(title);
        ModificationBean bean = new ModificationBean();
        Ticket ticket = getTicket();
        boolean openTicket = (ticket != null) && (ticket.isOpenOrder());
        bean.openTicket = Boolean.valueOf(openTicket);
        if (ticket != null)
        {
            bean.setSymbol(ticket.getSymbol());
            bean.orderType = ticket.getOrdType();
            if (doSecondary)
            {
                double discrOffset = ticket.getDiscretionOffset();
                bean.discretion = (discrOffset <= 0.0D ? new Double(0.0D) : new Double(discrOffset));
                bean.priceAbsolute = new Double(ticket.getOrderPrice());
                bean.quantity = new Double(ticket.getOrderQuantity());
            }
        }
        modificationPanel.insertBean(bean);
    }

    private void replaceMarket(Ticket ticket, double qty)
    {
        ReplacingOrders.promptReplaceTicket(ticket, qty);
    }

    private void replaceLimit(Ticket ticket, double price, double qty)
    {
        ReplacingOrders.promptReplaceTicket(ticket, price, qty);
    }

    /**
     * Acts only for an open ticket whose basket has a status for its symbol and only when the new
     * quantity exceeds that status's open quantity plus the ticket's quantity. Example: open 300,
     * ticket 200, new 600 exceeds the limit of 500. Index baskets always raise the target. For
     * other baskets, option 2 raises it directly. Otherwise the spinner's repeat is stopped, and
     * option 3 raises it if the user agrees. In every other case the spinner is reset to 500, and
     * option 1 also shows an error.
     */
    void handleQuantityChange(double newQuantity)
    {
        Ticket ticket = getTicket();
        if ((ticket == null) || (!ticket.isOpenOrder()))
            return;
        Basket basket = ticket.getBasket();
        if (basket == null)
            return;
        BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
        if (bss == null)
            return;
        if (isExceededTotalQuantity(newQuantity, bss, ticket))
            if (!basket.isIndex())
            {
                NumberSpinner numberSpinner = modificationPanel.getQtySpinner();
                double ticketShare = ticket.getOrderQuantity();
                int option = getIncreaseTargetQuantityOption();
                if (option == 2)
                    modifyTargetQuantity(bss, newQuantity, ticketShare);
                else if ((SpinnerUtilities.stopRepeating(numberSpinner)) && (option == 3) && (promptIncreaseQuantity()))
                    modifyTargetQuantity(bss, newQuantity, ticketShare);
                else
                {
                    if (option == 1)
                        AldavioJOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "This order exceeds the open quantity in the basket. Increasing the Target Qty is not permitted.", "Increasing Target Quantity is not Permitted", JOptionPane.ERROR_MESSAGE);
                    numberSpinner.setValue(new Double(bss.getOpenQuantity() + ticket.getOrderQuantity()));
                }
            }
            else
            {
                modifyTargetQuantity(bss, newQuantity, ticket.getOrderQuantity());
            }
    }

    /**
     * The new basket total adds the excess over open plus ticket to the old total. Example: new
     * 600, open 300, ticket 200, total 1000 gives 600-300-200+1000 = 1100, an increase of 100. The
     * edit runs on a new thread, so the caller does not wait for it.
     */
    private void modifyTargetQuantity(final BasketSymbolStatus bss, double newQuantity, double ticketQuantity)
    {
        double totalQty = newQuantity - bss.getOpenQuantity() - ticketQuantity + bss.getTotalQuantity();
        final EditBSS editBSS = new EditBSS(bss.getSymbol());
        editBSS.setQuantity(totalQty);
        final Basket basket = bss.getBasket();
        new Thread(new Runnable()
        {
            public void run()
            {
                basket.edit(editBSS);
            }
        }).start();
    }

    private boolean promptIncreaseQuantity()
    {
        int dialogOption = AldavioJOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), "This order exceeded the open quantity in the basket." + "Would you like to increase the target quantity?", "Increase Target?", JOptionPane.YES_NO_OPTION);
        return dialogOption == JOptionPane.YES_OPTION;
    }

    private int getIncreaseTargetQuantityOption()
    {
        GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig();
        return guiConfig.getIncreaseTargetQuantityOption();
    }

    /**
     * The comparison is strict, so a new quantity exactly equal to open plus ticket quantity is
     * allowed.
     */
    private boolean isExceededTotalQuantity(double newQuantity, BasketSymbolStatus bss, Ticket ticket)
    {
        if (newQuantity > bss.getOpenQuantity() + ticket.getOrderQuantity())
            return true;
        return false;
    }

    /**
     * Replaces at the ticket's price plus the panel's offset, floored at 0; a missing offset or
     * quantity counts as 0. Example: 10.00 + 0.05 gives a limit of 10.05.
     */
    void handleBumpUp()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        ModificationBean bean = new ModificationBean();
        modificationPanel.extractBean(bean);
        double basePrice = ticket.getOrderPrice();
        double offset = bean.priceOffset == null ? 0.0D : bean.priceOffset.doubleValue();
        double replacePrice = Math.max(0.0D, basePrice + offset);
        double qty = bean.quantity == null ? 0.0D : bean.quantity.doubleValue();
        replaceLimit(ticket, replacePrice, qty);
    }

    /**
     * Like handleBumpUp but subtracts the offset. Example: 0.03 - 0.05 is floored to 0.0.
     */
    void handleBumpDown()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        ModificationBean bean = new ModificationBean();
        modificationPanel.extractBean(bean);
        double basePrice = ticket.getOrderPrice();
        double offset = bean.priceOffset == null ? 0.0D : bean.priceOffset.doubleValue();
        double replacePrice = Math.max(0.0D, basePrice - offset);
        double qty = bean.quantity == null ? 0.0D : bean.quantity.doubleValue();
        replaceLimit(ticket, replacePrice, qty);
    }

    void handleCancelOrder()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        CancelingOrders.promptCancelTicket(ticket);
    }

    /**
     * Replaces at the current ask for the ticket's symbol with the panel's quantity, or 0 when it
     * is empty.
     */
    void handleJoinAsk()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        ModificationBean bean = new ModificationBean();
        modificationPanel.extractBean(bean);
        String symbol = ticket.getSymbol();
        double replacePx = QuoteProvider.getQuote(symbol).getAsk();
        double qty = bean.quantity == null ? 0.0D : bean.quantity.doubleValue();
        replaceLimit(ticket, replacePx, qty);
    }

    /**
     * Replaces at the current bid for the ticket's symbol with the panel's quantity, or 0 when it
     * is empty.
     */
    void handleJoinBid()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        ModificationBean bean = new ModificationBean();
        modificationPanel.extractBean(bean);
        String symbol = ticket.getSymbol();
        double replacePx = QuoteProvider.getQuote(symbol).getBid();
        double qty = bean.quantity == null ? 0.0D : bean.quantity.doubleValue();
        replaceLimit(ticket, replacePx, qty);
    }

    /**
     * Dispatches on the panel's order type code. "1" replaces with quantity only. "2" also passes
     * the panel's absolute price. "P" builds ReplaceData that keeps the ticket's peg type. Any
     * other code does nothing. An IllegalStateException from these calls is shown as an error, not
     * propagated.
     */
    void handleReplace()
    {
        Ticket ticket = getTicket();
        if (ticket == null)
            return;
        try
        {
            ModificationBean bean = new ModificationBean();
            modificationPanel.extractBean(bean);
            double qty = bean.quantity == null ? 0.0D : bean.quantity.doubleValue();
            if ("1".equals(bean.orderType))
                replaceMarket(ticket, qty);
            else if ("2".equals(bean.orderType))
                replaceLimit(ticket, bean.priceAbsolute == null ? 0.0D : bean.priceAbsolute.doubleValue(), qty);
            else if ("P".equals(bean.orderType))
            {
                ReplaceData lReplaceData = new ReplaceData("P");
                lReplaceData.setPegType(ticket.getPegType());
                lReplaceData.setOrderQuantity(qty);
                ReplacingOrders.promptReplace(ticket, lReplaceData);
            }
        }
        catch (IllegalStateException ise)
        {
            ErrorMessages.showErrorByKey("l2order.replace", ise);
        }
    }

    /**
     * Produces "Order Modification" alone, or with ": <side> <symbol>" appended when a ticket is
     * followed.
     */
    private String processTitle()
    {
        StringBuffer sb = new StringBuffer("Order Modification");
        Ticket ticket = getTicket();
        if (ticket != null)
        {
            sb.append(": ").append(Fields.getSideDisplay(ticket.getSide()));
            sb.append(" ").append(ticket.getSymbol());
        }
        return sb.toString();
    }

    /**
     * A canceled ticket is checked before a cancel request, so a ticket in both states gets the
     * cancelled text; both use the cancel colour.
     */
    private SummaryBean processSummary() 
    {
        Ticket ticket = getTicket();
        SummaryBean sb = new SummaryBean();
        if (ticket == null)
        {
            sb.text = "";
            sb.color = FormPanel.VALID_COLOR;
        }
        else if (ticket.isCanceled())
        {
            sb.text = getCancelledSummary(ticket);
            sb.color = BlotterOrderPanel.CANCEL_COLOR;

        }
        else if (ticket.isCancelRequested())
        {
            sb.text = getPendingCancelSummary(ticket);
            sb.color = BlotterOrderPanel.CANCEL_COLOR;
        }
        else
        {
            sb.text = getTicketSummary(ticket);
            sb.color = FormPanel.VALID_COLOR;
        }
        return sb;
    }

    static String getPendingCancelSummary(Ticket ticket) 
    {
        StringBuffer sb = new StringBuffer();
        sb.append(resourceBundleUtility.getMessage("cancel_pending"));
        sb.append(" ");
        sb.append(getTicketSummary(ticket));
        return sb.toString();
    }

    private static String getCancelledSummary(Ticket ticket) 
    {
        StringBuffer sb = new StringBuffer();
        sb.append(resourceBundleUtility.getMessage("cancelled"));
        sb.append(" ");
        sb.append(getTicketSummary(ticket));
        return sb.toString();
    }

    /**
     * The message with a limit price is chosen only when the order price is above 0. The balance
     * shows remaining as order quantity minus cumulative quantity, e.g. 1000 ordered and 400
     * filled shows 600 of 1000.
     */
    private static String getTicketSummary(Ticket ticket) 
    {
        ZOrder order = ticket.getOrder();
        String symbol = order.getSymbolWithSuffix();
        String sideDisp = Fields.getSideDisplay(order.Side);
        String ordTypeDisp = Fields.getDisplay(Fields.ORDTYPE, ticket.getOrdType());
        String destName = order.getDestinationName();
        String qtyRemainDisp = formatQuantity(ticket.getOrderQuantity() - ticket.getCumQuantity());
        String qtyTotalDisp = formatQuantity(ticket.getOrderQuantity());
        double orderPrice = ticket.getOrderPrice();
        StringBuffer sb = new StringBuffer();
        if (orderPrice > 0.0D)
        {
            String orderPriceDisp = formatPrice(orderPrice, ticket.getSymbol());
			String[] replace = {
							ticket.getID(), sideDisp, symbol, ordTypeDisp, orderPriceDisp
			};
            sb.append(resourceBundleUtility.getMessage("ticket_summary_w_limit", replace));
        }
        else
        {
            String[] replace = {
							ticket.getID(), sideDisp, symbol, ordTypeDisp
					};
            sb.append(resourceBundleUtility.getMessage("ticket_summary_wout_limit", replace));
        }
        sb.append(" ");
        String[] balReplace = {
				qtyRemainDisp, qtyTotalDisp
		};
        sb.append(resourceBundleUtility.getMessage("ticket_balance", balReplace));
        sb.append(" ");
        String[] destReplace = {
				destName
		};
        sb.append(resourceBundleUtility.getMessage("ticket_destination", destReplace));
        sb.append(" ");
        String[] sendReplace = {
				ticket.getLocalSendingTime()
		};
        sb.append(resourceBundleUtility.getMessage("ticket_send_time", sendReplace));
        return sb.toString();
    }

    public void ticketAdded(TicketCollectionEvent tce)
    {
    }

    public void ticketListAdded(TicketCollectionEvent tce)
    {
    }

    /**
     * Clearing is deferred to the event thread, so the panel is only touched there.
     */
    public void ticketRemoved(TicketCollectionEvent tce)
    {
        if (Util.eq(tce.getTicket(), getTicket()))
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setTicket((Ticket) null);
                }
            });
    }

    /**
     * Each removed entry that matches the followed ticket queues its own clear.
     */
    public void ticketListRemoved(TicketCollectionEvent tce)
    {
        Iterator ticketIter = tce.getTicketList().iterator();
        while (ticketIter.hasNext())
        {
            if (Util.eq(ticketIter.next(), getTicket()))
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setTicket((Ticket) null);
                }
            });
        }
    }

    /**
     * A message bound to the followed ticket refreshes the panel on the event thread; price,
     * quantity and discretion are reloaded only when isPriorityMessage returns true.
     */
    public void messagedBound(TicketCollectionEvent tce)
    {
        if (Util.eq(tce.getTicket(), getTicket()))
        {
            Message msg = tce.getMessage();
            final boolean isPriority = isPriorityMessage(msg);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateGUI(isPriority);
                }
            });
        }
    }

    /**
     * The tick rule gives the decimal count for this price and symbol. Setting both minimum and
     * maximum to it fixes the number of digits exactly.
     */
    private static String formatPrice(double price, String symbol)
    {
        synchronized (FORMAT_PX)
        {
            int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(price, symbol);
            FORMAT_PX.setMaximumFractionDigits(limitFrac);
            FORMAT_PX.setMinimumFractionDigits(limitFrac);
            return FORMAT_PX.format(price);
        }
    }

    private static String formatQuantity(double quantity)
    {
        return Quant.getDisplayQuantityInString(quantity);
    }

    // Executions refresh the price and quantity fields only for these exec types; other messages always do.
    private static boolean isPriorityMessage(Message message)
    {
        switch (message.getType())
        {
            // Only type 2 messages are cast to Execution and filtered by exec type.
            case 2:
                Execution execution = (Execution) message;
                String execType = execution.getExecType();
                if (("4".equals(execType)) || ("C".equals(execType)) || ("2".equals(execType)) || ("0".equals(execType)) || ("8".equals(execType)) || ("5".equals(execType)))
                    return true;
                else
                    return false;
        }
        return true;
    }

    public void removeListeners()
    {
        ticketStore.removeListener(this);
    }

    /**
     * Text and colour handed to the panel's summary line.
     */
    static class SummaryBean
    {
        public String text;
        public Color color;
    }

    /**
     * Carries field values between this manager and the panel, filled by updateGUI and read back
     * through extractBean. A null field means no value, and the handlers treat a null quantity or
     * price as 0. toString adds only the symbol to the default form.
     */
    static class ModificationBean
    {
        private String fSymbol;
        public Double discretion;
        public String orderType;
        public Double priceAbsolute;
        public Double priceOffset;
        public Double quantity;
        public Boolean openTicket;

        public String getSymbol()
        {
            return fSymbol;
        }

        public void setSymbol(String pString)
        {
            fSymbol = pString;
        }

        public String toString()
        {
            return new ToStringBuilder(this).appendSuper(super.toString()).append("symbol", fSymbol).toString();
        }
    }

    /**
     * Returns the same panel instance that getComponent returns.
     */
    public ModificationPanel getModificationPanel()
    {
        return modificationPanel;
    }
}

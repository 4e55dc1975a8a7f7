/*
 * Adapts the order bean to replacing one existing order. Quantity and price edits from the dialog
 * are written into a ReplaceData object, and validation compares the entered values with the first
 * ticket and the basket symbol status. The constructor fixes originalReplaceQuantity, which keeps
 * the maximum quantity from falling below the quantity the replace started with.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;

public class SingleSideSingleNameOrderBeanReplace extends AbstractSingleSideSingleNameOrderBean {

    private Ticket[] tickets;
    private ReplaceData replaceData;
    private double originalReplaceQuantity;

    public SingleSideSingleNameOrderBeanReplace(List<SingleOrderBean> orderInfos, Ticket[] tickets,
            ReplaceData replaceData) {
        super(orderInfos);
        setTickets(tickets);
        setReplaceData(replaceData);
        // When the replace data holds zero, the first ticket's quantity is used instead. For
        // example, replace data of 0 and a ticket of 500 give 500.
        if (!Quant.equals(replaceData.getOrderQuantity(), 0d)) {
            originalReplaceQuantity = replaceData.getOrderQuantity();
        } else {
            originalReplaceQuantity = getSingleReplaceTicket().getOrderQuantity();
        }
    }

    /**
     * Always returns the first ticket, so tickets must hold at least one element.
     */
    private Ticket getSingleReplaceTicket() {
        return tickets[0];
    }

    public ReplaceData getReplaceData() {
        return replaceData;
    }

    private void setReplaceData(ReplaceData replaceData) {
        this.replaceData = replaceData;
    }

    public Ticket[] getTickets() {
        return tickets;
    }

    private void setTickets(Ticket[] tickets) {
        this.tickets = tickets;
    }

    @Override
    public void handleQtyDataChange(double orderQty) {
        // this will be single replace order
        ReplaceData replaceData = getReplaceData();

        replaceData.setOrderQuantity(orderQty);
    }

    @Override
    public void handleLimitPriceDataChange(double limitPrice) {
        ReplaceData replaceData = getReplaceData();
        // Stores the new price as the price delta, together with fixed price-type and delta-type
        // codes.
        replaceData.setPriceType(24);
        replaceData.setPriceDeltaType(36);
        replaceData.setPriceDelta(limitPrice);
    }

    @Override
    public double getSingleBssMaxQuantity() {
        BasketSymbolStatus bss = getSingleBss();

        // Having no status, or having an index basket, removes the upper limit.
        if (bss == null || bss.getBasket().isIndex())
            return Double.MAX_VALUE;

        // Single replace: max qty is the ticket quantity plus the open quantity, at least the original replace quantity
        return Math.max(Quant.add(getSingleReplaceTicket().getOrderQuantity(), getSingleBss().getOpenQuantity()),
                originalReplaceQuantity);
    }

    @Override
    public List<String> validateQty(double orderQty) {
        List<String> errors = new ArrayList<String>();
        List<SingleOrderBean> orderBeanList = getOrderBeans();
        // Checks run only for exactly one order bean; otherwise the list stays empty and any
        // quantity passes. The executed and maximum checks are independent, so both errors can
        // appear. For example, with 30 already executed, an entered 30 fails.
        if (orderBeanList.size() == 1) {
            if (Quant.lessEquals(orderQty, 0d)) {
                errors.add("Quantity cannot be zero.");
            } else {
                if (Quant.lessEquals(orderQty, getSingleReplaceTicket().getCumQuantity()))
                    errors.add("Executed quantity may not equal or exceed replace quantity.");
                double maxQuantity = getSingleBssMaxQuantity();
                if (Quant.greater(orderQty, maxQuantity)) {
                    errors.add(
                            String.format("The entered quantity of %s exceeds the max quantity of %s.", orderQty, maxQuantity));
                }
            }
        }
        return errors;
    }

    @Override
    public List<String> validatePrice(double price) {
        List<String> errors = new ArrayList<String>();
        ReplaceData rData = getReplaceData();

        // Zero and negative prices are rejected unless the property file allows them.
        if (!PropertyFile.getInstance().allowZeroNegativePrice() && Quant.lessEquals(price, 0d)) {
            errors.add("Price cannot be zero.");
        }
        // For order type "4" with a positive stop price, a buy price below the stop or a sell
        // price above it is rejected.
        if ("4".equals(rData.getOrderType()) && Quant.greater(rData.getStopPrice(), 0d)) {
            if (ZOrder.isBuy(getSide())) {
                if (Quant.less(price, rData.getStopPrice())) {
                    errors.add("Stop price should be lower than order price for buy orders.");
                }
            } else if (Quant.greater(price, rData.getStopPrice())) {
                errors.add("Stop price should be higher than order price for sell orders.");
            }
        }
        return errors;
    }

    @Override
    public boolean isQuantityFieldEditable() {
        // Also requires that the Utils check on the replace data's user-defined fields does not
        // report the quantity as non-editable.
        return super.isQuantityFieldEditable()
                && !Utils.isQtyFieldsNotEditableFromUDFMap(getReplaceData().getUserDefinedFields());
    }
}

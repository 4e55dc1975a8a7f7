/*
 * Renders a cell as a parameter panel for building waves or orders from basket symbols. The
 * constructor loads settings and resource strings under the subclass's resource key and then asks
 * the subclass for the panel, so both abstract methods run before any subclass field initializer.
 * Each render stores the cell position and list value, lets the subclass configure the panel, then
 * enables it or disables it with a tooltip reason. Helpers turn basket symbol statuses into order
 * beans.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

abstract class AbstractCreateWaveRenderer extends AbstractOrderMsgRenderer {

    //=============================================================================
    //= Constructors
    //=============================================================================
    public AbstractCreateWaveRenderer(BasicBlotter blotter) {
        super(blotter);

        settings = ComponentSettings.getInstance(getResourceKey());
        resourceBundleUtility = ResourceBundleUtility.getInstance(getResourceKey());

        contentPanel = createParmsPanel();
    }
    ;

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.row = row;
        this.col = column;
        this.table = table;
        // values is never null: a null cell value gives an empty list, otherwise a copy of the
        // list whose first element becomes value.
        this.values = value != null ? new ArrayList((List) value) : new ArrayList();
        this.value = value != null ? values.get(0) : null;

        if (value != null) {
            // Have to execute this method before checking the shouldActivate flag
            configureGui();
            boolean enable = shouldActivateComponent();
            enableComponents(enable);
            // An enabled panel gets no tooltip; a disabled one shows the text from
            // getDisabledReason.
            getComponent().setToolTipText(enable ? null : getDisabledReason());
        }

        // Summary tables and empty cells get the null panel instead of the configured component.
        return setColors(table, (blotter.isSummaryTable(table) || value == null) ? getNullPanel() : getComponent(), row, (isSelected || table.isRowSelected(row)));
    }

    @Override
    public int getComponentWidth() {
        // Adds a fixed 20-pixel margin, e.g. a preferred width of 180 gives 200.
        return getComponent().getPreferredSize().width + 20;
    }

    protected abstract BlotterMsgParmsPanel createParmsPanel();

    protected abstract String getResourceKey();

    protected String getOrdType() {
        return contentPanel.getOrdType();
    }

    protected OrderBean[] extractOrderBeans(BasketSymbolStatus[] bsss) {
        OrderBean[] beans = new OrderBean[bsss.length];
        // One bean per status in the same order; an empty array gives an empty array.
        for (int i = 0, length = bsss.length; i < length; ++i) {
            beans[i] = extractOrderBean(bsss[i]);
        }

        return beans;
    }

    protected OrderBean extractOrderBean(BasketSymbolStatus bss) {
        // Only symbol, account, side and basket ID are copied onto the new bean's order;
        // everything else keeps the bean's defaults.
        OrderBean orderBean = new OrderBean();
        ZOrder order = orderBean.getOrder();
        order.setSymbolWithSuffix(Fields.formatTicker(bss.getSymbol()));

        order.Account = bss.getAccount();
        order.Side = bss.getSide();
        order.setBasketID(bss.getBasketID());
        return orderBean;
    }
}

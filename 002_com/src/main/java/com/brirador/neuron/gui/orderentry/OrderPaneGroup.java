/*
 * Holds the equities, futures and options order panes and tracks which one is active, with
 * equities active at the start. Most updates are fanned out to all three panes through
 * OrderPaneWorker. A worker runs its operation on the active pane first and then on the others.
 * While it runs, only the active pane's changedData calls reach the order panel, and the earlier
 * per-pane flags are restored afterwards. Bean extraction and the broker algo calls act on the
 * active pane alone.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.SymbolContainer;
import com.brirador.neuron.dest.IFilterConfig;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.ArrayIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class OrderPaneGroup {

    private AbstractOrderPanel orderPanel;

    private EquitiesPane equitiesPane;

    private FuturesPane futuresPane;

    private OptionsPane optionsPane;

    private OrderPane activeOrderPane;

    /**
     * Callback flag for each pane, keyed by pane; a pane with no entry counts as accepting.
     */
    private final Map callbacksMap = Collections.synchronizedMap(new HashMap());

    protected OrderPaneGroup(AbstractOrderPanel opg) {
        // Set before the panes are built, because each pane constructor receives this group while
        // it is still being constructed.
        orderPanel = opg;
        // The create methods are protected, so a subclass can supply its own pane types.
        equitiesPane = createEquitiesPane();
        futuresPane = createFuturesPane();
        optionsPane = createOptionsPane();
        activeOrderPane = equitiesPane;
    }

    public EquitiesPane getEquitiesPane() {

        return equitiesPane;
    }

    public FuturesPane getFuturesPane() {

        return futuresPane;
    }

    public OptionsPane getOptionsPane() {

        return optionsPane;
    }

    public OrderPane getActiveOrderPane() {

        return activeOrderPane;
    }

    protected void setActiveOrderPane(OrderPane orderPane) {
        // Anything other than the three panes, null included, is ignored and the active pane stays
        // as it was.
        if (orderPane == equitiesPane || orderPane == futuresPane || orderPane == optionsPane) {
            this.activeOrderPane = orderPane;
        }
    }

    private Iterator getOrderPaneIterator() {

        // Always yields equities, futures, options in that order, from a fresh array on each call.
        return new ArrayIterator(new OrderPane[] {
            equitiesPane, futuresPane, optionsPane
        });
    }

    public void registerLabelComponentPair(JLabel label, JComponent component, OrderPane op) {
        // Tags the pair with the pane's name, such as "Options" for the options pane.
        orderPanel.registerLabelComponentPair(label, component, op.getOrderPaneName());
    }

    protected EquitiesPane createEquitiesPane() {

        return new EquitiesPane(this);
    }

    protected FuturesPane createFuturesPane() {

        return new FuturesPane(this);
    }

    protected OptionsPane createOptionsPane() {

        return new OptionsPane(this);
    }

    public AbstractOrderPanel getOrderPanel() {
        return orderPanel;
    }

    private boolean isAcceptingCallbacks(OrderPane source) {
        // A missing or non-Boolean entry counts as accepting, so an empty map lets every pane
        // through.
        Object valueObj = callbacksMap.get(source);
        if (valueObj instanceof Boolean) {
            Boolean boolObj = (Boolean) valueObj;
            return (boolObj.booleanValue());
        } else {
            return true;
        }
    }

    private void setAcceptingCallbacks(OrderPane source, boolean isAccepting) {
        Object boolObj = Boolean.valueOf(isAccepting);
        callbacksMap.put(source, boolObj);
    }

    private void setAcceptingCallbacksForAll(boolean isAccepting) {
        // Holding the map's lock makes the three puts a single step for any reader that also takes
        // the lock.
        synchronized (callbacksMap) {
            Object boolObj = Boolean.valueOf(isAccepting);
            callbacksMap.put(getEquitiesPane(), boolObj);
            callbacksMap.put(getFuturesPane(), boolObj);
            callbacksMap.put(getOptionsPane(), boolObj);
        }
    }

    private Map getAcceptingCallbacksMap() {
        synchronized (callbacksMap) {
            // Copied under the lock, so the snapshot reflects one moment and later changes to the
            // live map do not touch it.
            return (new HashMap(callbacksMap));
        }
    }

    private void setAcceptingCallbacksMap(Map map) {
        synchronized (callbacksMap) {
            // Clearing and refilling under one lock means a reader sees either the old flags or
            // the restored ones, never a mix.
            callbacksMap.clear();
            callbacksMap.putAll(map);
        }
    }

    final void changedData(OrderPane source, String property, Object newValue) {
        // Changes from a pane flagged false are dropped, not queued.
        if (isAcceptingCallbacks(source)) {
            orderPanel.changedData(property, newValue);
        }
    }

    final void init() {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.init();
            }
        };

        worker.start();
    }

    final void updateDestinationModel() {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.updateDestinationModel();
            }
        };

        worker.start();
    }

    final void insertBean(final IBean bean) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.insertBean(bean);
            }
        };

        worker.start();
    }
    
    final void extractBean(IMutableBean bean) {
    	// Reads only the active pane; the values in the other panes play no part.
    	OrderPane orderPane = getActiveOrderPane();
    	orderPane.extractBean(bean);
    }
    
    final boolean isBrokerAlgoSelected() {
    	OrderPane orderPane = getActiveOrderPane();
    	return orderPane.isBrokerAlgoSelected();
    }
    
    final void populateBrokerAlgoUDfs(IMutableBean bean) {
    	OrderPane orderPane = getActiveOrderPane();
    	orderPane.populateBrokerAlgoUDfs(bean);
    }

    final void setQuotePrices(final Quote quote) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                // A null quote clears all three prices; otherwise last, bid and ask are passed in
                // that order as Double values.
                if (quote != null) {
                    orderPane.setQuotePrices(new Double(quote.getLast()), new Double(quote.getBid()), new Double(
                        quote.getAsk()));
                } else {
                    orderPane.setQuotePrices(null, null, null);
                }
            }
        };

        worker.start();
    }

    final void changedSymbol(final String symbol) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                // For each pane, the price step is set before the quantity step.
                orderPane.setPriceStepSize(symbol);
                orderPane.setQtyStepSize(symbol);
            }
        };

        worker.start();
    }

    final void setSymbol(final String symbol) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.symbolCombo.setSymbolFieldText(symbol);
            }
        };

        worker.start();
    }

    final void setSymbolList(final SymbolContainer symbolCont) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.setSymbolList(symbolCont);
            }
        };

        worker.start();
    }

    final void setDestinationFilterConfig(final IFilterConfig filterConfig) {

        // Before any pane sees the config, each of its order beans gets the active basket's ID;
        // with no active basket, the beans are left as they are.
        OrderBean[] beans = filterConfig.getOrderBeans();
        Basket basket = orderPanel.getActiveBasket();
        if (basket != null) {
            String basketID = basket.getID();
            for (OrderBean bean : beans) {
                bean.getOrder().setBasketID(basketID);
            }
        }

        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.setDestinationFilterConfig(filterConfig);
            }
        };

        worker.start();
    }

    final void setCustomerAccountStrategy(final Basket basket) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.setCustomerAccountStrategy(basket);
            }
        };

        worker.start();
    }

    final void setCustomer(final String customer) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.custAccStrat.setSelectedCustomer(customer);
            }
        };

        worker.start();
    }

    final void setAccount(final String account) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.custAccStrat.setSelectedAccount(account);
            }
        };

        worker.start();
    }

    final void setStrategy(final String strategy) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate (OrderPane orderPane) {
                orderPane.custAccStrat.setSelectedStrategy(strategy);
            }
        };

        worker.start();
    }

    final void setTargetQuantity(final Double targetQty) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.setTargetQuantity(targetQty);
            }
        };

        worker.start();
    }

    final void setOrderQuantity(final Double orderQty) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.orderQtySpinner.setValue(orderQty);
            }
        };

        worker.start();
    }

    final void setOpenQuantity(final Double openQty) {
        OrderPaneWorker worker = new OrderPaneWorker() {

            public void operate(OrderPane orderPane) {
                orderPane.setOpenQuantity(openQty);
            }
        };

        worker.start();
    }

    /**
     * Client-specified callback for operating on the various
     * OrderPane objects.
     */
    private abstract class OrderPaneWorker {

        public abstract void operate(OrderPane orderPane);

        public final void start() {
            // The snapshot, the iterator and the active pane are all fixed before any flag
            // changes, so switching the active pane mid-run does not change which pane goes first.
            Map oldCallbacksMap = getAcceptingCallbacksMap();
            Iterator opIter = getOrderPaneIterator();
            OrderPane activePane = getActiveOrderPane();
            try {
                // For example, with equities active and an empty map, equities is set true and the
                // other two false. Any changedData from futures or options during their update is
                // then dropped, and the finally block restores the empty map so all three accept
                // again.
                setAcceptingCallbacksForAll(false);
                setAcceptingCallbacks(activePane, true);
                // The active pane is handled here and skipped in the loop, so each pane is
                // operated on exactly once.
                operate(activePane);

                while (opIter.hasNext()) {
                    OrderPane orderPane = (OrderPane) opIter.next();
                    if (orderPane != activePane) {
                        operate(orderPane);
                    }
                }
            } finally {
                // Runs even when operate throws, so no pane is left muted.
                setAcceptingCallbacksMap(oldCallbacksMap);
            }
        }
    }
    
    public String getBrokerAlgoErrorMessages() {
    	return getActiveOrderPane().getBrokerAlgoErrorMessages();
    }

}

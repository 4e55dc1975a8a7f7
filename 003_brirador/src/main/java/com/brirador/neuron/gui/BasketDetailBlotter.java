/*
 * Drives a blotter of per-symbol basket status rows and turns the selected rows into trading
 * actions. createWave screens the selection for holds, open shares and user-group rights, then
 * passes the executable rows and their distinct baskets to an execution dialog. crossBaskets shows
 * baskets and then, on the event thread, applies a cross filter, symbol grouping and a narrow
 * column layout, and turns on cross mode, which enables the popup's execute-crosses item.
 * showSymbols leaves that mode by restoring the title panel's layout and filter. executeCrosses
 * checks that each symbol's buys and sells balance at one price, then sends one wave of orders per
 * basket.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ICustomColumnTableModel;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.data.BssMethods;
import com.brirador.neuron.filter.basketdetail.basketdetailfilterCross;
import com.brirador.neuron.gui.blotter.ProgressRowRenderer;
import com.brirador.neuron.gui.menus.BasketDetailPopupMenu;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.TitlePaneCollection;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class BasketDetailBlotter extends AbstractBasketDetailBlotter {

    /**
     * A unique name for the blotter.
     */
    public static final String BLOTTER_NAME = "Basket Detail";

    /**
     * Selection captured by setSummaryItems. It stays null until that first call, and
     * setSummaryText then reports zero rows and zero shares.
     */
    private BasketSymbolStatus []summarizedBSS = null;

    /**
     * True while the cross view built by crossBaskets is showing. It changes only through
     * setShowingCrosses, which keeps the popup's execute-crosses item in step with it.
     */
    private boolean shownCrosses = false;

    /**
     * Master-model column indices for the cross layout. They are resolved on the first
     * crossBaskets run and reused by every later run.
     */
    private int []crossingColumns;

    /**
     * A single filter instance, reused each time the cross view is shown.
     */
    private final ICustomFilter CROSS_FILTER = new basketdetailfilterCross();

    protected boolean isIndex()  {
        return false;
    }

    public String getResourceBundleKey() {
        return "basketdetail";
    }

    public String getBlotterName()  {
        return BLOTTER_NAME;
    }

    public short getPTSDataType()  {
        return 3;
    }

    public int getBlotterLayoutType()  {
        return 2;
    }

    /**
     * Returns the arrays of columns (access methods) to be used by the blotter.
     */
    protected AbstractAccessMethod []getAbstractAccessMethods()  {
        return com.brirador.neuron.data.BssMethods.BASKET_DETAIL_BLOTTER_COLUMNS;
    }

    public boolean isMenuDrivenAlgorithmsSupported()  {
        return true;
    }

    protected int getMenuAlgorithmType()  {
        return 2;
    }

    /**
     * Returns the parent of this table; the basket blotter.
     */
    protected AbstractBasketBlotter getBasketBlotter()  {
        return MainPTSFrame.getInstance().getBasketBlotter();
    }

    /**
     * When the cross view is showing, the title panel's current layout and filter for this data
     * type are restored first. Without that, the new symbols would appear under the temporary
     * cross filter and columns.
     */
    protected void showSymbols(Vector o)  {
        if (shownCrosses)  {
            CustomTitlePanel title = TitlePaneCollection.getInstance().getTitle(getPTSDataType());
            title.setLayout(title.getCurrentLayout());
            title.applyCustomFilter(title.getCurrentFilter());
            setShowingCrosses(false);
        }
        super.showSymbols(o);
    }

    protected void addCellRenderers(JTable table)  {
        super.addCellRenderers(table);

        // Only the frozen table is searched for the IOI count column; if it is absent, no renderer
        // is set.
        TableColumn column =
            getFrozenTable().getColumn(BssMethods.NUMBER_OF_IOIS.getColumnName());
        if (column != null)  {
            column.setCellRenderer(new ProgressRowRenderer(this, 10));
        }
    }

    /**
     * Returns whether wave creation is supported by this blotter.
     */
    public boolean isCreateWaveSupported()  {
        return true;
    }

    /**
     * Screens the selected rows, reports one reason when none can be executed, and otherwise opens
     * the execution dialog with only the executable rows.
     */
    public void createWave() {
        BasketSymbolStatus []bss = getSelectedBSS();
        if (bss.length == 0)  {
            ErrorMessages.showErrorMessage("No symbols selected for sending a wave.");
            return;
        }

        BasketSymbolStatus bssTmp;
        boolean canExecute;
        int heldOrNoAction = 0, heldOrOpenShareZero = 0, invalidGroup = 0;
        LinkedList execList = new LinkedList();
        for (int i = 0; i < bss.length; i++)  {
            bssTmp = bss[i];
            canExecute = zconn.getUserProfile().canExecute(bssTmp);
            // A rejected row is counted under exactly one reason, checked in order: held action or
            // held basket, then missing user-group rights, then no open shares. For example, a
            // held row with zero open shares counts only as held.
            if (bssTmp.getActionHeld() ||
                (bssTmp.getOpenShares() <= 0) ||
                bssTmp.basketHeld ||
                !canExecute)  {
                if (bssTmp.getActionHeld() || bssTmp.basketHeld)  {
                    heldOrNoAction++;
                }
                else if (!canExecute)  {
                    invalidGroup++;
                }
                else  {
                    heldOrOpenShareZero++;
                }
            }
            else  {
                execList.add(bssTmp);
            }
        }
        // The message reflects a priority order: a group-rights failure outranks every other
        // reason, then a mix of held and zero-share rows, then all held, and otherwise all rows
        // lacked open shares.
        if (execList.size() == 0)  {
            if (invalidGroup > 0)  {
                ErrorMessages.showErrorMessage("Cannot execute symbols belonging to a different User Group.");
            }
            else if (heldOrNoAction > 0 && heldOrOpenShareZero > 0)  {
                ErrorMessages.showErrorMessage("No symbols can be executed. Some are held\nand the remainder have no open shares.");
            }
            else if (heldOrNoAction > 0)  {
                ErrorMessages.showErrorMessage("No symbols can be executed because they are held.");
            }
            else {
                ErrorMessages.showErrorMessage("No symbols can be executed because they have no open shares.");
            }
            return;
        }

        BasketExecutionPanel panel = new BasketExecutionPanel(this.zconn);
        panel.setCalledFromDetailBlotter(true);
        // Despite its name, this collects distinct Basket objects in first-seen order, using
        // equals through contains. For example, rows from baskets A, A and B give [A, B].
        Vector baskIDs = new Vector();
        int size = execList.size();
        Basket basket;
        for (int i = 0; i < size; i++) {
            basket = ((BasketSymbolStatus)execList.get(i)).getBasket();
            if (!baskIDs.contains(basket))  {
                baskIDs.add(basket);
            }
        }
        panel.setFields(baskIDs);
        panel.showDialog(MainPTSFrame.getInstance(), "Create Wave", execList);
    }

    /**
     * Returns whether the summary panel is added.
     */
    public boolean isSummaryPanelSupported()  {
        return true;
    }

    /**
     * Sets the items that should be summarized when summary panel is execute.
     */
    public void setSummaryItems() {
        summarizedBSS = getSelectedBSS();
    }

    /**
     * Totals use long accumulators over the rows captured by the last setSummaryItems call, not
     * over the current selection. Rows selected after that call are not counted until
     * setSummaryItems runs again.
     */
    public void setSummaryText(JLabel label) {
        int size = 0;
        long totalShares = 0;
        long executedShares = 0;
        long leavesShares = 0;
        BasketSymbolStatus bssTmp;
        if (summarizedBSS != null)  {
            size = summarizedBSS.length;
            for (int i = 0; i < size; i++) {
                bssTmp = summarizedBSS[i];
                totalShares += bssTmp.getTotalShares();
                executedShares += bssTmp.getExecShares();
                leavesShares += bssTmp.getLeavesShares();
            }
        }

        label.setText (new StringBuffer ("Totals of (")
            .append (size)
            .append (") selected.  Shares: ")
            .append (Quantity.formatLong(totalShares))
            .append("   Executed: ")
            .append (Quantity.formatLong(executedShares))
            .append("   Leaves: ")
            .append (Quantity.formatLong(leavesShares))
            .toString ());
    }

    /**
     * Returns whether crosses can be executed from this blotter.
     */
    public boolean isExecuteCrossesSupported()  {
        return true;
    }

    /**
     * Executes the crosses.
     */
    public void executeCrosses()  {
        // Works in three passes: it groups eligible rows by symbol, builds one order per row while
        // checking each symbol's price and quantity balance, and then sends one wave per basket.
        BasketSymbolStatus []bss = getSelectedBSS();
        if (bss.length == 0)  {
            ErrorMessages.showErrorMessage("No symbols selected to cross.");
            return;
        }

        int length = bss.length;
        HashMap bssMap = new HashMap();
        ArrayList array;
        for (int i = 0; i < length; i++)  {
            // Rows whose user quantity or user price is not positive are skipped silently rather
            // than reported.
            if (bss[i].getUserQty() > 0 && bss[i].getUserPrice() > 0D)  {
                array = (ArrayList)bssMap.get(bss[i].getSymbol());
                if (array == null)  {
                    array = new ArrayList();
                    bssMap.put(bss[i].getSymbol(), array); // Add new entry to map
                }
                // A single row outside the user's group aborts the whole cross before any order is
                // built.
                if (!this.zconn.getUserProfile().canExecute(bss[i])) {
                    ErrorMessages.showErrorMessage (new StringBuffer()
                        .append ("Invalid UserGroup on symbol: ")
                        .append (bss[i].getSymbol())
                        .append(" basket: ")
                        .append (bss[i].getBasketID())
                        .toString ());
                    return;
                }
                array.add(bss[i]);
            }
        }

        try {
            Iterator images = bssMap.values().iterator();
            BasketSymbolStatus bssTmp = null;
            HashMap basketOrderMap = new HashMap();
            for (; images.hasNext();)  {
                array = (ArrayList)images.next();
                // Sum the buy and sell quantities
                long buyCount = 0;
                long sellCount = 0;
                double price = 0;
                ZOrder order;
                ArrayList orders;
                // Declared inside the symbol loop, so every order for one symbol shares a text ID
                // built from that symbol's first ClOrdID, and the next symbol starts a new one.
                String orderID = null; // Make all orders have same text ID
                length = array.size();
                for (int i = 0; i < length; i++)  {
                    bssTmp = ((BasketSymbolStatus)array.get(i));
                    if (i == 0)  {
                        price = bssTmp.getUserPrice();
                    }
                    else if (price != bssTmp.getUserPrice())  {
                        ErrorMessages.showErrorMessage("The user prices must be equal to cross symbol: " + bssTmp.getSymbol());
                        return;
                    }
                    // The side is classed by its display text: a value starting with "B" counts as
                    // a buy, and anything else counts as a sell.
                    if (Fields.getDisplay(Fields.SIDE_MAP, bssTmp.getSide()).startsWith("B"))  {
                        buyCount += bssTmp.getUserQty();
                    }
                    else  {
                        sellCount += bssTmp.getUserQty();
                    }
                    order = ZOrder.createOrder(bssTmp.getSymbol(),
                        bssTmp.getSide(),
                        bssTmp.getUserQty(),
                        "2",
                        price,
                        "2",
                        2,
                        "PAPER");
                    order.TargetSubID = "CROSS";
                    if (orderID == null)  {
                        orderID = new StringBuffer("CROSS : ").append(order.getClOrdID()).toString();
                    }
                    order.Text = orderID;
                    orders = (ArrayList)basketOrderMap.get(bssTmp.getBasketID());
                    if (orders == null)  {
                        orders = new ArrayList();
                        basketOrderMap.put(bssTmp.getBasketID(), orders);
                    }
                    orders.add(order);
                }
                // For example, a buy of 300 against sells of 200 and 100 passes, while a buy of
                // 300 against a sell of 200 fails. Returning here sends nothing, including orders
                // already built for other symbols.
                if (buyCount != sellCount)  {
                    ErrorMessages.showErrorMessage("The buy and sell quantities must be equal to cross symbol: " + bssTmp.getSymbol());
                    return;
                }
                if (buyCount <= 0 || sellCount <= 0)  {
                    ErrorMessages.showErrorMessage("The user quantity must be above zero to cross symbol: " + bssTmp.getSymbol());
                    return;
                }
            }

            // The map is empty when no selected row had both a positive user quantity and a
            // positive user price.
            if (basketOrderMap.size() == 0)  {
                ErrorMessages.showErrorMessage("No matching symbols exist to cross.");
                return;
            }

            // Execute a wave for each basket of orders
            ZOrder []zOrders;
            Basket basket;
            for (Iterator i = basketOrderMap.keySet().iterator(); i.hasNext();)  {
                // Orders are grouped by basket ID across all symbols, so one basket's wave can
                // hold legs of several different crosses. The Basket is looked up by that ID in
                // the connection's store.
                basket = ZConnection.getBasketStore().get((String)i.next());
                zOrders = (ZOrder []) ((ArrayList)basketOrderMap.get(basket.getID())).toArray(new ZOrder[0]);
                basket.executeWave(zOrders);
            }
        }
        catch (Exception e)  {
            // Any exception while building or sending orders is shown to the user. Waves already
            // sent for earlier baskets are not undone.
            ErrorMessages.showErrorMessage(e);
        }
    }

    private void setShowingCrosses(boolean showCrosses)  {
        shownCrosses = showCrosses;
        ((BasketDetailPopupMenu) getPopupMenu()).setEnableExecuteCrosses(shownCrosses);
    }

    /**
     * Shows the given baskets and then reconfigures the blotter into the cross view.
     */
    public void crossBaskets(Basket []baskets)  {
        // Show the basket
        show(Arrays.asList(baskets));

        // After showing blotter, enqueue custom command to run after current events clear
        EventQueue.invokeLater (new Runnable() {
            public void run() {
                try  {
                    getFilter().startFiltering(CROSS_FILTER);
                    showAllHiddenRows();

                    groupByColumns(new String[] {BssMethods.SYMBOL.getColumnName()});

                    // Column indices come from the master table model, so they are computed once
                    // and reused.
                    if (crossingColumns == null)  {
                        crossingColumns = AccessMethodUtilities.getColumnIndices(masterTableModel,
                            new AbstractAccessMethod[]
                                {BssMethods.BSK_ID,
                                 BssMethods.CUSTOMER,
                                 BssMethods.ACCOUNT,
                                 BssMethods.STRATEGY,
                                 BssMethods.SIDE,
                                 BssMethods.SYMBOL,
                                 BssMethods.TOTAL_SHARES,
                                 BssMethods.OPEN_SHARES,
                                 BssMethods.USER_QUANTITY,
                                 BssMethods.USER_PRICE});
                    }
                    setTemporaryLayout(crossingColumns);
                    // The view changes are applied first, and the detail view is then brought
                    // forward. Cross mode is flagged last, so the execute-crosses item is enabled
                    // only when the setup above has not thrown.
                    MainPTSFrame.getInstance().menuViewBasketDetail();

                    setShowingCrosses(true);
                }
                 catch (Exception e)  {
                    Log.logException(4, e);
                }
            }
        });
    }

    protected void showSingleTicketDialog(BasketSymbolStatus bss, boolean promptForPrice)  {
        // Rows with no open shares are ignored silently, and no dialog is shown for them.
        if (bss.getOpenShares() > 0)  {
            quickOrder(1, bss, promptForPrice, bss.getSide());
        }
    }

    /**
     * Exposes the master model directly, not a filtered or sorted view of it.
     */
    public ICustomColumnTableModel getBasketDetailTableModel() {
        return masterTableModel;
    }

}

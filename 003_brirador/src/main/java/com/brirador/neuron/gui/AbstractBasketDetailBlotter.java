/*
 * Shows the symbols of one or more baskets as detail rows, one BasketSymbolStatus per row. Toolbar
 * buttons, the popup menu and clicks on bid or ask cells turn the current selection into order,
 * cancel, replace, assign, acquire, hold, indication and strike actions. Every action starts from
 * getSelectedBSS and checks how many rows are selected before it opens a dialog or calls
 * AssignAcquire. Order entry uses two PTSOrderPanel instances that are created on first use and
 * then reused: one for explicit add-order and one for quick orders from bid or ask clicks.
 * Subclasses supply the basket blotter used by show-all, the index flag and the dispatch from a
 * bid or ask click to a quick order.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.data.BssMethods;
import com.brirador.neuron.gui.blotter.ComboRowEditor;
import com.brirador.neuron.gui.blotter.UserDestRowRenderer;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.BasketDetailPopupMenu;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.server.AssignAcquire;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public abstract class AbstractBasketDetailBlotter extends AbstractDetailBlotter implements IBasketBlotter,
        BasketListener {
    // a panel used for adding orders
    private PTSOrderPanel addOrderPanel = null;

    // a panel used for quick orders (clicking bid or ask)
    private PTSOrderPanel quickOrderPanel = null;

    // toolbar buttons
    private JButton waveButton, cancelButton, replaceButton, showAllButton;

    /**
     * Colors the cell only when the value is a symbol status: the background comes from the whole
     * status and the text color from its side. Any other value leaves the renderer's colors as
     * they were.
     */
    protected void setCellColors(Object value, Component renderer) {
        if (value instanceof AbstractSymbolStatus) {
            AbstractSymbolStatus status = (AbstractSymbolStatus) value;

            // apply the row color
            renderer.setBackground(TableColorChooser.getColor(status));
            renderer.setForeground(TableColorChooser.getTextColor(status.getSide()));
        }
    }

    public AbstractSymbolStatus[] getSelectedAbstractSymbols() {
        return getSelectedBSS();
    }

    /**
     * The cast of the toArray result requires every selected object to be a BasketSymbolStatus. An
     * empty selection list gives a zero-length array, and the length checks in the actions below
     * test for that.
     */
    public BasketSymbolStatus[] getSelectedBSS() {
        List selected = getSelectedObjects();
        return (BasketSymbolStatus[]) selected.toArray(new BasketSymbolStatus[selected.size()]);
    }

    /*================== Toolbar buttons ===========================*/
    protected void addToolbarButtons() {
        // The returned buttons are kept so that actionPerformed can match event sources by
        // identity.
        waveButton = addToolbarButton("wave");
        cancelButton = addToolbarButton("cancel");
        replaceButton = addToolbarButton("replace");
        showAllButton = addToolbarButton("show_all");
    }

    /**
     * Dispatches by comparing the event source with the four stored buttons; an event from any
     * other source does nothing here.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == waveButton) {
            createWave();
        } else if (source == cancelButton) {
            cancel();
        } else if (source == replaceButton) {
            replace();
        } else if (source == showAllButton) {
            showAllBaskets();
        }
    }

    protected AbstractPopupMenu createPopupMenu() {
        return new BasketDetailPopupMenu(this);
    }

    protected void addCellRenderers(JTable table) {
        super.addCellRenderers(table);

        // setup the user destination render
        TableColumn column = getFrozenTable().getColumn(BssMethods.USER_DESTINATION.getColumnName());

        if (column != null) {
            // The combo editor draws its choices with a UserDestRowRenderer bound to this blotter.
            ComboRowEditor destEditor = new ComboRowEditor(new UserDestRowRenderer(this, true));
            column.setCellEditor(destEditor);
        }
    }

    // return the abstract basket blotter that will show all baskets
    // if showAllBaskets is pressed.
    protected abstract AbstractBasketBlotter getBasketBlotter();

    /** Shows all baskets of the blotter in detail */
    public void showAllBaskets() {
        // Replaces the current display with every basket held by the basket blotter that the
        // subclass supplies.
        show(getBasketBlotter().getBaskets());
    }

    // display symbols when various events happen.
    private void symbolsUpdated(BasketEvent e) {
        // Rebuilds the view only when the changed basket is one of those displayed. The new
        // ArrayList gives show a copy rather than basketsDisplayed itself.
        if (basketsDisplayed.contains(e.getBasket()))
            show(new ArrayList(basketsDisplayed));
    }

    public void symbolAdded(BasketEvent e) {
        symbolsUpdated(e);
    }

    public void symbolRemoved(BasketEvent e) {
        symbolsUpdated(e);
    }

    /**
     * Only symbol additions and removals change the rows; this and the other listener callbacks
     * below do nothing.
     */
    public void basketAdded(BasketEvent e) {
    }

    public void basketRemoved(BasketEvent e) {
    }

    public void basketEdited(BasketEvent e) {
    }

    public void symbolEdited(BasketEvent e) {
    }

    public void quoteChanged(BasketEvent e) {
    }

    public void ticketChanged(BasketEvent e) {
    }

    public void basketExecuted(BasketEvent e) {
    }

    public void basketCancelled(BasketEvent e) {
    }

    public void basketReplaced(BasketEvent e) {
    }

    public void waveCancelled(BasketEvent e) {
    }

    public void waveReplaced(BasketEvent e) {
    }

    public void ticketCancelled(BasketEvent e) {
    }

    public void ticketReplaced(BasketEvent e) {
    }

    public void waveSymbolEdited(BasketEvent e) {
    }

    /*============= Algorithm support =======================*/
    public boolean isIndicationSupported() {
        return true;
    }

    /*
     * Select symbols to be used in creating indications
     */
    public void createIndication() {
        BasketSymbolStatus[] bssSym = getSelectedBSS();
        if (bssSym == null || bssSym.length == 0) {
            ErrorMessages.showErrorMessage("No symbols selected to create indications.");
            return;
        }
        CreateIOIPanel.showNewDialog(bssSym);
    }

    public void setStrikePrice() {
        BasketSymbolStatus[] bssSym = getSelectedBSS();
        if (bssSym.length == 0) {
            ErrorMessages.showErrorMessage("Select symbols to modify strike price.");
            return;
        }
        SetStrikeDialog.showDialog(this, bssSym);
    }

    /*
     * Allow user to create order based on selected symbols
     */
    public boolean isAddOrderSupported() {
        return true;
    }

    /**
     * Exactly one selected symbol is required. Two or more, or none, each show their own message
     * and return before any dialog opens.
     */
    public void addOrder() {
        BasketSymbolStatus[] bssSym = getSelectedBSS();
        int selectedCount = bssSym.length;

        if (selectedCount > 1) {
            ErrorMessages.showErrorMessage("Select one symbol to add order");
            return;
        } else if (selectedCount == 0) {
            ErrorMessages.showErrorMessage("Symbol is not selected");
            return;
        }
        showSingleTicketDialog(bssSym[0]);
        return;
    }

    protected abstract boolean isIndex();

    /**
     * Checks run in this order: the hold flag on the symbol, the hold flag on its basket, then
     * execute permission. Only when all pass is the shared panel reset with newBasket, bound to
     * the symbol's basket, given origin 3, filled from the symbol and shown with the symbol's
     * side.
     */
    private void showSingleTicketDialog(BasketSymbolStatus renderSym) {
        // first, check that neither the symbol nor its basket is held.
        if (!renderSym.actionHeld && !renderSym.getBasket().getActionHeld()) {
            // then check the user profile.
            if (!zconn.getUserProfile().canExecute(renderSym)) {
                ErrorMessages
                        .showErrorMessage("User doesn't have execute permission. Please acquire the symbol.");
                return;
            }
            // then show the order dialog.
            if (addOrderPanel == null)
                addOrderPanel = new PTSOrderPanel(zconn);

            addOrderPanel.newBasket();
            addOrderPanel.setBasket(renderSym.getBasket());
            addOrderPanel.setOrigin(3);
            addOrderPanel.setFields(renderSym);
            addOrderPanel.showDialog(MainPTSFrame.getInstance(), "New Order", renderSym.getSide(),
                    isIndex());
        } else {
            ErrorMessages.showErrorMessage("Symbol is held. Cannot send order.");
        }
    }

    /**
     * Sets the hold flag on each selected symbol. showSingleTicketDialog and quickOrder check this
     * flag before they open an order panel.
     */
    public void hold() {
        BasketSymbolStatus[] bssArray = getSelectedBSS();
        if (bssArray.length == 0) {
            ErrorMessages.showErrorMessage("No symbols selected to hold.");
        }

        for (int i = 0; i < bssArray.length; i++) {
            bssArray[i].setActionHeld(true);
        }
    }

    public void acquire() {
        // Declared final so that the anonymous thread can read the selection.
        final BasketSymbolStatus[] selectedBSS = getSelectedBSS();
        if (selectedBSS.length == 0) {
            ErrorMessages.showErrorMessage("No symbols selected to aquire.");
            return;
        }

        // acquiring runs on its own thread, off the event thread.
        Thread th = new Thread() {
            public void run() {
                ProgressComboBox combo = StatusController.getInstance().getProgressComboBox();
                // The progress combo animates while the symbols are acquired. Any Throwable is
                // logged and shown as an error message, and finally stops the animation on success
                // and on failure alike.
                try {
                    combo.startAnimation();
                    combo.addMessage("Acquiring basket symbol(s).", ProgressComboBox.MessageType.NORMAL);
                    AssignAcquire.acquireSymbols(zconn.getUserProfile().getSubId(), selectedBSS);
                    combo.addMessage("Basket symbol(s) acquired.", ProgressComboBox.MessageType.NORMAL);
                } catch (Throwable ex) {
                    Log.error("AbstractBasketDetailBlotter", "acquire", ex);
                    combo.addMessage("Failed to acquire basket symbol(s).", ProgressComboBox.MessageType.ERROR);
                } finally {
                    combo.stopAnimation();
                }
            }
        };
        th.start();
    }

    public void assign() {
        BasketSymbolStatus[] selectedBSS = getSelectedBSS();
        if (selectedBSS.length == 0) {
            ErrorMessages.showErrorMessage("No symbols selected to assign.");
            return;
        }

        // Runs on the calling thread, unlike acquire.
        AssignAcquire.assignSymbols(selectedBSS);
    }

    // flag 0 cancels, anything else replaces
    public void cancelOrReplace(short flag) {
        String replaceMsg = (flag == 0) ? "cancel." : "replace.";

        BasketSymbolStatus[] selectedBSS = getSelectedBSS();
        if (selectedBSS.length == 0) {
            ErrorMessages.showErrorMessage("Please select symbols to " + replaceMsg);
            return;
        }

        // symbols with leaves shares
        HashSet symbolLeaves = new HashSet();
        // the same symbol may be on different baskets, so the map
        // holds the symbols that could be modified per basket.
        Map basketsSymbols = new HashMap();

        for (int i = 0; i < selectedBSS.length; i++) {
            BasketSymbolStatus bss = selectedBSS[i];
            Basket basket = bss.getBasket();
            boolean hasLeaves = false;

            // On an index blotter a symbol counts as having leaves when either its buy or its sell
            // leaves are non-zero. For example, buy 0 and sell 100 is included. Otherwise the
            // single leaves count decides.
            if (isIndex()) {
                hasLeaves = (bss.getBuyLeavesShares() != 0 || bss.getSellLeavesShares() != 0);
            } else {
                hasLeaves = (bss.getLeavesShares() != 0);
            }

            if (hasLeaves) {
                String symbol = bss.getSymbol();
                if (!symbolLeaves.contains(symbol)) {
                    symbolLeaves.add(bss.getSymbol());
                }

                // now add to per basket map.
                List symbolsList = (List) basketsSymbols.get(basket);

                // create a new list if necessary
                if (symbolsList == null) {
                    symbolsList = new LinkedList();
                    basketsSymbols.put(basket, symbolsList);
                }

                // The contains check keeps each symbol once in its basket's list.
                if (!symbolsList.contains(symbol))
                    symbolsList.add(symbol);
            }
        }

        // Example: AAA selected in baskets B1 and B2 gives two map keys, so the per-basket dialog
        // gets the whole map. If every row comes from B1, the single-basket dialog gets B1 and the
        // set of names.
        if (symbolLeaves.size() > 0) {
            // symbols from several baskets are shown per basket.
            if (basketsSymbols.keySet().size() > 1)
                OrderModificationPanel.showBasketDialog(flag, basketsSymbols);
            else
                OrderModificationPanel.showBasketDialog(flag, (Basket) basketsSymbols.keySet()
                        .iterator().next(), symbolLeaves);
        } else {
            // Reached when every selected row has zero leaves shares.
            ErrorMessages.showErrorMessage("Symbols have no leaves shares.");
            return;
        }
    }

    public void cancel() {
        cancelOrReplace((short) 0);
    }

    /**
     * Flag 1 selects the replace wording and dialog, and flag 0 in cancel selects cancel.
     */
    public void replace() {
        cancelOrReplace((short) 1);
    }

    /*============= Basket Blotter not supported methods =======================*/
    public boolean isCancelSupported() {
        return true;
    }

    public boolean isReplaceSupported() {
        return true;
    }

    /**
     * Basket-level creation, opening, import, copy, edit and crosses are reported as unsupported
     * here, and their actions below do nothing.
     */
    public boolean isNewBasketSupported() {
        return false;
    }

    public boolean isOpenSupported() {
        return false;
    }

    public boolean isImportFileSupported() {
        return false;
    }

    public boolean isShowCrossesSupported() {
        return false;
    }

    public boolean isCopyBasketSupported() {
        return false;
    }

    public boolean isEditBasketSupported() {
        return false;
    }

    public void newBasket() {
    }

    public void open() {
    }

    public void importFile() {
    }

    public void copyBasket() {
    }

    public void editBasket() {
    }

    public void showCrosses() {
    }

    /*================= symbol level actions =================================*/
    private boolean isBidColumn(TableColumn column) {
        // A null column maps to an empty identifier, which equals neither column name, so the
        // result is false. The cast assumes that column identifiers are Strings.
        String identifier = (column == null) ? "" : (String) column.getIdentifier();
        return (identifier.equals(BssMethods.BID.getColumnName()) || identifier
                .equals(BssMethods.BID_SIZE.getColumnName()));
    }

    private boolean isAskColumn(TableColumn column) {
        String identifier = (column == null) ? "" : (String) column.getIdentifier();
        return (identifier.equals(BssMethods.ASK.getColumnName()) || identifier
                .equals(BssMethods.ASK_SIZE.getColumnName()));
    }

    /**
     * A single click that is not a right click is handled here and never reaches super. It acts
     * only when exactly one row is selected and the click lands on a bid or ask column. Right
     * clicks and multiple clicks go to super.
     */
    public void mouseClicked(MouseEvent e) {
        // check to see if any quick order is necessary, else call super
        // to handle remaining functionality.
        if (!SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
            BasketSymbolStatus[] selectedBSS = getSelectedBSS();
            if (selectedBSS.length != 1)
                return;

            BasketSymbolStatus selectedSS = selectedBSS[0];

            // now get the bid ask details
            TableColumn column = getFrozenTable().getColumnAtX(e);

            boolean isBuySide = selectedSS.isBuySide();

            // now if the user clicked on the bid and
            // is index, or is not buy side, then that is
            // a sell order.
            if ((!isBuySide || isIndex()) && isBidColumn(column)) {
                // A zero or negative bid opens nothing; the same rule applies to the ask below.
                if (selectedSS.getBid() > 0)
                    showSingleTicketDialog(selectedSS, false);
            }
            else if ((isBuySide || isIndex()) && isAskColumn(column)) {
                if (selectedSS.getAsk() > 0)
                    showSingleTicketDialog(selectedSS, true);
            }

        } else
            super.mouseClicked(e);
    }

    protected abstract void showSingleTicketDialog(BasketSymbolStatus renderSym, boolean isAsk);

    /**
     * Uses the same hold checks as showSingleTicketDialog, but a missing execute permission
     * returns silently with no message. The order is always a limit order, priced at the quote
     * rounded to 2 decimals, and the side comes from the caller.
     */
    protected void quickOrder(int origin, BasketSymbolStatus selectedItem, boolean isAsk, String side) {
        // first, check that neither the symbol nor its basket is held.
        if (!selectedItem.actionHeld && !selectedItem.getBasket().getActionHeld()) {
            // then check the user profile.
            if (!zconn.getUserProfile().canExecute(selectedItem))
                return;

            // then show the order dialog.
            if (quickOrderPanel == null)
                quickOrderPanel = new PTSOrderPanel(zconn);

            quickOrderPanel.setOrigin(origin);
            quickOrderPanel.setFields(selectedItem);
            quickOrderPanel.OrdTypeField.setSelectedItem("Limit");

            if (isAsk) {
                quickOrderPanel.PriceField.setText(""
                        + Quantity.formatDecimal(selectedItem.getAsk(), 2, false));
                int askSize = selectedItem.getQuote().getAskSize();

                // set the quantity field to be equal to the order size
                if (askSize > (int) selectedItem.getOpenShares())
                    quickOrderPanel.OrderQtyField.setText("" + selectedItem.getOpenShares());
                else
                    quickOrderPanel.OrderQtyField.setText("" + askSize);
            } else {
                quickOrderPanel.PriceField.setText(""
                        + Quantity.formatDecimal(selectedItem.getBid(), 2, false));
                int bidSize = selectedItem.getQuote().getBidSize();

                // set the quantity field to be equal to the order size
                if (bidSize > (int) selectedItem.getOpenShares())
                    quickOrderPanel.OrderQtyField.setText("" + selectedItem.getOpenShares());
                else
                    quickOrderPanel.OrderQtyField.setText("" + bidSize);
            }

            quickOrderPanel.showDialog(MainPTSFrame.getInstance(), "New Order", side, isIndex());
        }
    }

    /**
     * Turns on UDF columns, which AbstractBlotter reports as unsupported.
     */
    public boolean isAddUDFColumnsSupported() {
        return true;
    }

}

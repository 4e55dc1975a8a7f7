/*
 * Moves staged messages into baskets for the GUI. One shared instance does three jobs. It opens a
 * lazily built load-basket dialog, either plain or prefilled from staged messages. It adds staged
 * messages straight into a basket held by the regular or index basket blotter. It sends a finished
 * basket over the client connection. Adding asks for the blotter type, then the basket, then
 * consent when symbols repeat. It checks side and inbound tickets before editing existing symbols
 * and adding new ones, and reports which input rows were taken.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.DataImporter;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.exception.BasketError;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

/**
 * implementations of basket importer for all types of basket
 */
public class BasketImporter implements DataImporter {

    private BasketImporter() {
    }

    /**
     * Built eagerly through the private constructor, so getInstance always returns this one object
     * and every caller shares the dialog below.
     */
    private static BasketImporter instance = new BasketImporter();

    private LoadBasketDialogBox loadBasketDialog;

    public static BasketImporter getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build only one dialog. Later calls reuse it, which is
     * why each caller sets the staging-blotter flag again before showing it.
     */
    private synchronized LoadBasketDialogBox getLoadBasketDialog() {
        if (loadBasketDialog == null) {
            loadBasketDialog = new LoadBasketDialogBox(ZConnection.getInstance());
        }

        return loadBasketDialog;
    }

    /**
     * Opens the dialog in plain mode, clearing a staging flag that an earlier importBasket call
     * may have left set. The main frame goes in the slot where importBasket passes the caller's
     * listener.
     */
    public void showLoadBasketDialog() {
        LoadBasketDialogBox dialog = getLoadBasketDialog();
        dialog.setLoadingFromStagingBlotter(false);
        dialog.ShowDialog(MainPTSFrame.getInstance(), "Open Basket", MainPTSFrame.getInstance());

    }

    /**
     * Expects a non-empty list whose first element is a StagingMessage; an empty list fails at
     * get(0). That first message alone supplies the preselected account and the side box for the
     * whole import.
     */
    public void importBasket(ArrayList symbols, ActionListener listener) {
        LoadBasketDialogBox dialog = getLoadBasketDialog();

        dialog.setLoadingFromStagingBlotter(true);
        dialog.setSymbolInfo(symbols);
        StagingMessage message = (StagingMessage) symbols.get(0);

        String accnt = message.getAccountName();
        // Only a non-empty account name is selected; otherwise the combo box keeps its current
        // choice.
        if (accnt != null && !accnt.equals("")) {
            dialog.custAccStrat.accountComboBox.setSelectedItem(accnt);
        }
        dialog.setSideBox(message.getSide());
        dialog.ShowDialog(MainPTSFrame.getInstance(), "Import Basket", listener);

    }

    /**
     * Returns one flag per input message, set to 1 where the message went into the basket. An
     * all-zero array means nothing was taken: the user cancelled, there were no baskets, or a
     * failure was caught. Null means a side or inbound-ticket check refused the whole list.
     */
    public int[] addToABasket(ArrayList symbolList) {
        MainPTSFrame frame = MainPTSFrame.getInstance();
        BasketBlotter basketBlotter = frame.getBasketBlotter();
        IndexBlotter indexBlotter = frame.getIndexBasketBlotter();

        boolean indexing = false;
        Basket basket = null;
        int[] deleteRows = null;
        try
        {
            ArrayList basketIdList = new ArrayList();
            String basketId = null;
            deleteRows = new int[symbolList.size()];

            BasketCollection basketColl = null;
            String baketType[] = {"RegularBasket", "IndexBasket"};
            indexing = false;
            // With both blotters present the user picks the type. With only one, that blotter is
            // used without asking. With neither, basketColl stays null and the no-baskets message
            // follows.
            if (basketBlotter != null && indexBlotter != null)
            {
                String selectionOption = (String) JOptionPane.showInputDialog(frame,
                        "Choose BasketType To Add To", "Add To Basket", JOptionPane.PLAIN_MESSAGE, null,
                        baketType, baketType[0]);
                // Cancelling the type choice returns the zero-filled array, so no rows are marked.
                if (selectionOption == null)
                {
                    return deleteRows;
                }
                if (selectionOption.equals(baketType[1]))
                    indexing = true;
                if (indexing)
                {
                    basketColl = indexBlotter.getBasketCollection();
                }
                else
                    basketColl = basketBlotter.getBasketCollection();
            }
            else if (basketBlotter != null)
            {
                basketColl = basketBlotter.getBasketCollection();
            }
            else if (indexBlotter != null)
            {
                basketColl = indexBlotter.getBasketCollection();
                indexing = true;
            }


            if (basketColl != null)
                basketIdList.addAll(basketColl.keySet());

            if (basketIdList.size() > 0)
            {
                // The choice list holds the collection's keys cast to String, with the first ID
                // preselected.
                String[] ids = (String[]) basketIdList.toArray(new String[basketIdList.size()]);

                basketId = (String) JOptionPane.showInputDialog(frame,
                        "Choose Basket To Add To",
                        "Add To Basket",
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        ids,
                        ids[0]);
            }
            else
            {
                JOptionPane.showMessageDialog(frame,
                        "No Baskets In Blotter");
            }

            // Reached when the basket choice is cancelled or the blotter held no baskets.
            if (basketId == null)
            {
                return deleteRows;
            }

            if (indexing)
                basket = indexBlotter.getBasket(basketId);
            else
                basket = basketBlotter.getBasket(basketId);

            // Only the first message's side is checked. Basket side "1" accepts Buy and "2"
            // accepts Sell, and an empty message side passes either check.
            StagingMessage msg = (StagingMessage) symbolList.get(0);
            //verify that buy basket doesn't get sell messages and vice versa
            if ("1".equals(basket.getSide()) && !"Buy".equals(msg.getSide()) && !"".equals(msg.getSide()))
            {
                JOptionPane.showMessageDialog(frame, "Cannot add sell messages to this buy basket",
                        "Add Basket Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if ("2".equals(basket.getSide()) && !"Sell".equals(msg.getSide()) && !"".equals(msg.getSide()))
            {
                JOptionPane.showMessageDialog(frame, "Cannot add buy messages to this sell basket",
                        "Add Basket Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }

            //verify that basket being added to does not contain inbound tickets
            //on the symbol(s) specified in the msgs to be added
            ListIterator iterator = symbolList.listIterator();
            // Any message whose symbol already has inbound tickets in the basket refuses the whole
            // list before anything is changed.
            while (iterator.hasNext()) {
                msg = (StagingMessage) iterator.next();
                String symbol = msg.getSymbol();
                BasketSymbolStatus bss = basket.getSymbol(symbol);
                if (bss != null)
                {
                    List tickets = bss.getInboundTickets();
                    if (tickets.size() > 0)
                    {
                        JOptionPane.showMessageDialog(frame, "Cannot combine message to this basket because \n"
                                + "an inbound ticket exists " + "for symbol " + symbol,
                                "Add Basket Error", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                }
            }

            ArrayList editList = new ArrayList();
            ArrayList newBSSList = new ArrayList();
            int value = -1;

            //if value = Yes to All - updates existing/edited symbols; if No - don't update

            Object[] options = {"Yes to All", "No"};
            boolean duplicates = false;
            // This first pass only detects duplicates, so the question is asked once. Choosing No
            // (option index 1) returns before the basket is touched.
            for (int i = 0; i < symbolList.size(); i++)
            {
                msg = (StagingMessage) symbolList.get(i);
                if (basket.containsSymbol(msg.getSymbol()))
                    duplicates = true;
            }
            if (duplicates)
            {
                StringBuffer sb = new StringBuffer(
                        "Duplicate symbols were detected in the basket.\nDo you want to add to the");
                if (indexing)
                    sb.append(" current SharesOut of each duplicate symbol?");
                else
                    sb.append(" current total shares of each duplicate symbol?");
                value = JOptionPane.showOptionDialog(frame, sb.toString(), "Confirm",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]);
                if (value == 1)
                    return deleteRows;
            }

            // Running sum of incoming quantity per duplicate symbol, so several messages for one
            // symbol fold into a single edit.
            HashMap<String, Double> dupSymbolShares = new HashMap<String, Double>();

            for (int i = 0; i < symbolList.size(); i++)
            {
                msg = (StagingMessage) symbolList.get(i);

                if (basket.containsSymbol(msg.getSymbol())) {
                    deleteRows[i] = 1;
                    BasketSymbolStatus bss = basket.getSymbol(msg.getSymbol());

                    double newShares = 0;
                    double storedShares = 0;

                    String dupSymbol = bss.getSymbol();

                    // Example: an existing total of 1000 and two messages of 100 and 50 for one
                    // symbol. The first message builds an edit for 1100; the second replaces it
                    // with 1000 + 150 = 1150.
                    if (!dupSymbolShares.containsKey(dupSymbol))
                    {
                        newShares = msg.getTotalQuantity();
                    }
                    else
                    {
                        storedShares = dupSymbolShares.get(dupSymbol);
                        newShares = storedShares + msg.getTotalQuantity();
                    }
                    dupSymbolShares.put(dupSymbol, newShares);

                        //BSS exists in Basket and yes to add to dups

                        EditBSS editBSS = new EditBSS(bss.getSymbol());
                        String basketType = basket.getBasketType();
                        // Basket type "2" grows the outstanding quantity and other types grow the
                        // total quantity, matching the field the new-symbol branch fills.
                        if (basketType.equals("2"))
                            editBSS.setQuantity(newShares + bss.getQuantityOutStanding());
                        else
                            editBSS.setQuantity(newShares + bss.getTotalQuantity());
                        editBSS.setStrikePrice(msg.getStrikePrice());


                        // Drops the earlier edit for this symbol, so only the one holding the full
                        // running sum is sent.
                        removeOldEditBSS(editList, dupSymbol);
                        editList.add(editBSS);
                } else {
                    // A new symbol takes ID, customer, account, strategy and side from the basket,
                    // and its quantity, price and descriptive fields from the message.
                    BasketSymbolStatus bss = new BasketSymbolStatus(basket);
                    bss.setID(basket.getID());
                    bss.setCustomer(basket.getCustomerName());
                    bss.setAccount(basket.getAccountNO());
                    bss.setStrategy(basket.getStrategy());
                    bss.setSide(basket.getSide());
                    bss.setSymbol(msg.getSymbol());

                    deleteRows[i] = 1;
                    if (basket.getBasketType().equals("2"))
                    {
                        bss.setQuantityOutStanding(msg.getTotalQuantity());
                    }
                    else
                    {
                        bss.setTotalQuantity(msg.getTotalQuantity());
                    }
                    bss.setStrikePrice(msg.getStrikePrice());
                    bss.setCountry(msg.getCountry());
                    bss.setCurrency(msg.getCurrency());
                    bss.setSector(msg.getSector());
                    bss.setIndustry(msg.getIndustry());
                    bss.setUserDefinedField1(msg.getUDF1());
                    bss.setUserDefinedField2(msg.getUDF2());
                    // A null weight throws here, and the catch below then returns an all-zero
                    // array.
                    bss.setWeight(msg.getWeight().floatValue());
                    String userGroup = msg.getUserGroup();
                    // A null or empty user group is not copied onto the new symbol.
                    if (userGroup != null && userGroup.length() > 0)
                        bss.setUserGroup(userGroup);
                    bss.setUserPrice(msg.getUserPrice());
                    bss.setUserQuantity(msg.getUserQuantity());
                    bss.setBasketID(basket.getID());
                    newBSSList.add(bss);
                }
            }

            // Edits go in before additions, and both only after every message has been checked and
            // built. A throw inside the loop therefore reaches neither basket.edit nor addSymbols.
            if (editList.size() > 0)
            {
                basket.edit((EditBSS[]) editList.toArray(new EditBSS[0]));
            }

            if (newBSSList.size() > 0)
            {
                BasketSymbolStatus bssArray[] = (BasketSymbolStatus[]) newBSSList.toArray(
                        new BasketSymbolStatus[0]);
                basket.addSymbols(bssArray);
            }
            return deleteRows;
        }
        catch (Throwable t) {
            // Any failure is logged and shown under the import.add_basket message key. The caller
            // gets an all-zero array, so no rows are marked as moved.
            Log.error(this.getClass().getName(), "addToABasket", t);
            ErrorMessages.showErrorByKey("import.add_basket", t);
            return new int[symbolList.size()];
        }
    }

    /**
     * Removes only the first EditBSS whose old symbol equals symbol. The caller keeps at most one
     * per symbol, so a single removal is enough.
     */
    public void removeOldEditBSS(ArrayList list, String symbol)
    {
        for (int i = 0; i < list.size(); i++)
        {
            EditBSS bss = (EditBSS) list.get(i);
            if (bss.getOldSymbol().equals(symbol))
            {
                list.remove(bss);
                break;
            }
        }
    }

    /**
     * The data must be a Basket. It is sent over the client-side connection, and any failure is
     * rethrown as a BasketException carrying the create-basket error and the basket ID.
     */
    public void importBasket(IBlotterData data) {

        Basket basket = (Basket) data;

        try
        {
            ZConnection.getInstance().getClientSideConnection().sendBasket(basket);
        }
        catch (Throwable e)
        {
            throw new BasketException(BasketError.create_basket_error, e, new Object[]{basket.getID()});
        }
    }


}

/*
 * Imports staging messages and basket data into baskets through one shared instance. The
 * load/import dialog is created once on first use and then reused, and each entry point resets the
 * dialog's staging-blotter flag. addToABasket leads the user through choosing a blotter and a
 * basket. It checks side and inbound tickets, then, under the basket's lock, turns each message
 * into either a share edit of an existing symbol or a new symbol. Once a basket has been looked
 * up, its lock is released in a finally block. importBasket(IBlotterData) sends a basket to the
 * server for shared profiles and otherwise stores it locally.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DataImporter;
import com.brirador.utils.Log;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BasketImporter implements DataImporter {

    /**
     * Eagerly built singleton; with the constructor private, getInstance is the only way to reach
     * it.
     */
    private static BasketImporter basketImporter = new BasketImporter();
    private LoadBasketDialogBox loadBasketDialog;

    private BasketImporter() {
    }

    public static BasketImporter getInstance() {
        return basketImporter;
    }

    /**
     * Synchronized so concurrent callers cannot build two dialogs; because the one dialog is
     * shared, settings such as the staging flag and symbol info carry over between calls.
     */
    private synchronized LoadBasketDialogBox getLoadBasketDialog() {
        if (loadBasketDialog == null) {
            loadBasketDialog = new LoadBasketDialogBox(ZConnection.getInstance());
        }
        return loadBasketDialog;
    }

    public void showLoadBasketDialog() {
        LoadBasketDialogBox dlg = getLoadBasketDialog();
        // The flag must be reset here because importBasket sets it to true on the same reused
        // dialog.
        dlg.setLoadingFromStagingBlotter(false);
        dlg.ShowDialog(MainPTSFrame.getInstance(), "Open Basket", MainPTSFrame.getInstance());
    }

    /**
     * messages must be non-empty and hold StagingMessage objects, since the first one prefills
     * account and side; ok becomes the dialog's confirm listener, where showLoadBasketDialog
     * passes the main frame instead.
     */
    public void importBasket(ArrayList messages, ActionListener ok) {
        LoadBasketDialogBox dlg = getLoadBasketDialog();
        dlg.setLoadingFromStagingBlotter(true);
        dlg.setSymbolInfo(messages);

        StagingMessage s1 = (StagingMessage) messages.get(0);
        String acc = s1.getAccountName();
        // A null or empty account leaves the combo box's current selection untouched.
        if (acc != null && !acc.equals("")) {
            dlg.custAccStrat.accountComboBox.setSelectedItem(acc);
        }
        dlg.setSideBox(s1.getSide());
        dlg.ShowDialog(MainPTSFrame.getInstance(), "Import Basket", ok);
    }

    /**
     * Returns an array parallel to messages with 1 at each added index. It is all zeros when a
     * chooser or the duplicate prompt is cancelled, the lock is not obtained or anything throws.
     * It is null when the side check or inbound-ticket check rejects the import.
     */
    public int[] addToABasket(ArrayList messages) {
        MainPTSFrame mpf = MainPTSFrame.getInstance();
        Basket basket = null;
        StagingMessage staging = null;
        try {
            String selectedBasketID = null;
            int size = messages.size();
            int[] addList = new int[size];
            boolean isIndexBasket = false;

            Vector baskets = null;
            String basketLabel = "";
            String basketTypes[] = {"RegularBasket", "IndexBasket"};
            // Only when both blotters exist is the user asked for a basket type; cancelling
            // returns the all-zero array, and with a single blotter its type is used without
            // asking.
            if (mpf.bblotter != null && mpf.indexBlotter != null) {
                basketLabel = (String) JOptionPane.showInputDialog(mpf, "Choose BasketType To Add To",
                        "Add To Basket", JOptionPane.PLAIN_MESSAGE, null, // icon
                        basketTypes, basketTypes[0]);
                if (basketLabel == null) {
                    return addList;
                }
                if (basketLabel.equals(basketTypes[1])) {
                    isIndexBasket = true;
                }
                if (isIndexBasket) {
                    baskets = mpf.indexBlotter.getBaskets();
                } else {
                    baskets = mpf.bblotter.getBaskets();
                }
            } else if (mpf.bblotter != null) {
                baskets = mpf.bblotter.getBaskets();
            } else if (mpf.indexBlotter != null) {
                baskets = mpf.indexBlotter.getBaskets();
                isIndexBasket = true;
            }
            String basketIDs[];
            // With neither blotter present, baskets is still null here, so this line throws and
            // the catch block returns the all-zero array.
            basketIDs = new String[baskets.size()];

            for (int i = 0; i < baskets.size(); i++) {
                basketIDs[i] = ((Basket) baskets.get(i)).getID();
            }
            // An empty blotter shows a notice and leaves selectedBasketID null, so the check below
            // returns the all-zero array.
            if (baskets.size() > 0) {
                selectedBasketID = (String) JOptionPane.showInputDialog(mpf,
                        "Choose Basket To Add To", "Add To Basket", JOptionPane.PLAIN_MESSAGE, null, // icon
                        basketIDs, basketIDs[0]);
            } else {
                JOptionPane.showMessageDialog(mpf, "No Baskets In Blotter");
            }
            if (selectedBasketID == null) {
                return addList;
            }
            if (isIndexBasket) {
                basket = mpf.indexBlotter.getBasket(selectedBasketID);
            } else {
                basket = mpf.bblotter.getBasket(selectedBasketID);
            }

            // Only the first message's side is compared. A side "1" basket accepts "Buy" or an
            // empty side, and a side "2" basket accepts "Sell" or an empty side. For example,
            // "Sell" into a "1" basket shows an error and returns null. Any other basket side
            // skips both checks.
            staging = (StagingMessage) messages.get(0);
            String side = basket.getSide();

            // Check if trying to add opposite side of symbol
            String stagingSide = staging.getSide();
            if ("1".equals(side)
                    && !"Buy".equals(stagingSide)
                    && !"".equals(stagingSide)) {
                JOptionPane.showMessageDialog(mpf,
                        "Cannot add sell messages to this buy basket",
                        "Add Basket Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if ("2".equals(side)
                    && !"Sell".equals(stagingSide)
                    && !"".equals(stagingSide)) {
                JOptionPane.showMessageDialog(mpf,
                        "Cannot add buy messages to this sell basket",
                        "Add Basket Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // If there is an inbound ticket - you cannot add to basket
            String sym = null;
            // One symbol with an inbound ticket in the basket aborts the whole import before the
            // basket is changed.
            for (ListIterator it = messages.listIterator(); it.hasNext();) {
                staging = (StagingMessage) it.next();
                sym = staging.getSymbol();
                BasketSymbolStatus bss = basket.getSymbol(sym);
                if (bss != null && bss.getInboundTicket() != null) {
                    JOptionPane.showMessageDialog(mpf,
                            "Cannot combine message to this basket because \n"
                                    + "an inbound ticket exists for symbol " + sym,
                            "Add Basket Error", JOptionPane.ERROR_MESSAGE);

                    return null;
                }
            }

            int confirm = JOptionPane.NO_OPTION;

            String[] options = {"Yes to All", "No"};
            boolean showConfirm = false;
            ArrayList olds = new ArrayList();
            ArrayList news = new ArrayList();

            // Check for dups if dups exist prompt to add
            for (int i = 0; i < messages.size(); i++) {
                staging = (StagingMessage) messages.get(i);
                if (basket.containsSymbol(staging.getSymbol())) {
                    showConfirm = true;
                }
            }

            if (showConfirm) {
                StringBuffer message = new StringBuffer(
                        "Duplicate symbols were detected in the basket." +
                                "\nDo you want to add to the");
                if (isIndexBasket) {
                    message.append(" current SharesOut of each duplicate symbol?");
                } else {
                    message.append(" current total shares of each duplicate symbol?");
                }
                confirm = JOptionPane.showOptionDialog(mpf,
                        message.toString(),
                        "Confirm",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                // Index 1 is "No"; closing the dialog returns JOptionPane.CLOSED_OPTION (-1),
                // which does not match, so it proceeds as "Yes to All".
                if (confirm == 1) {
                    return addList;
                }
            }
            // The map keeps a running total of staged shares per existing symbol so that repeats
            // within one import add up. Each new EditBSS replaces the earlier one for that symbol.
            // For example, with 300 shares already held and staged lots of 100 then 200, the first
            // editor asks for 400 and the second replaces it with 100+200+300 = 600.
            HashMap map = new HashMap();
            for (int i = 0; i < messages.size(); i++) {
                staging = (StagingMessage) messages.get(i);
                if (basket.containsSymbol(staging.getSymbol())) {
                    addList[i] = 1; //true
                    BasketSymbolStatus bss = basket.getSymbol(staging.getSymbol());
                    long totalShares = 0;
                    long oldTotal = 0;
                    String symbol = bss.getSymbol();
                    if (!map.containsKey(symbol)) {
                        oldTotal = staging.getTotalShares();
                        totalShares = oldTotal;
                        map.put(symbol, new Long(oldTotal));
                    } else {
                        oldTotal = ((Long) map.get(symbol)).longValue();
                        totalShares = staging.getTotalShares() + oldTotal;
                        map.put(symbol, new Long(totalShares));
                    }
                    EditBSS editor = new EditBSS(bss.getSymbol());
                    // Basket type "2" adds to the symbol's shares outstanding; any other type adds
                    // to its total shares.
                    if (basket.getBasketType().equals("2")) {
                        editor.setShares(totalShares + bss.getSharesOutStanding());
                    } else {
                        editor.setShares(totalShares + bss.getTotalShares());
                    }
                    editor.setStrikePrice(staging.getStrikePrice());
                    removeOldEditBSS(olds, symbol);
                    olds.add(editor);
                } else {
                    // Builds a new symbol entry that copies the basket's ID, customer, account,
                    // strategy and side, plus the staged quantity and attributes.
                    BasketSymbolStatus bss = new BasketSymbolStatus(basket);
                    bss.setID(basket.getID());
                    bss.setCustomer(basket.getCustomerName());
                    bss.setAccount(basket.getAccountNO());
                    bss.setStrategy(basket.getStrategy());
                    bss.setSide(basket.getSide());
                    bss.setSymbol(staging.getSymbol());
                    addList[i] = 1;
                    // The staged total is narrowed to int and stored as shares outstanding for
                    // type "2", otherwise as total quantity.
                    if (basket.getBasketType().equals("2")) {
                        bss.setSharesOutStanding(staging.getTotalShares().intValue());
                    } else {
                        bss.setTotalQuantity(staging.getTotalShares().intValue());

                    }
                    bss.setOpenShares();
                    bss.setStrikePrice(staging.getStrikePrice());
                    bss.setCountry(staging.getCountry());
                    bss.setCurrency(staging.getCurrency());
                    bss.setSector(staging.getSector());
                    bss.setIndustry(staging.getIndustry());
                    bss.setUserDefinedField1(staging.getUDF1());
                    bss.setUserDefinedField2(staging.getUDF2());
                    bss.setWeight(staging.getWeight().floatValue());

                    // Keep the user group from the staging message if it has one
                    String ug = staging.getUserGroup();
                    // A null or empty user group keeps whatever the new BasketSymbolStatus already
                    // holds.
                    if (ug != null && ug.length() > 0) {
                        bss.setUserGroup(ug);
                    }

                    bss.setUserPrice(staging.getUserPrice());
                    bss.setUserQty(staging.getUserQty().longValue());
                    bss.setBasketID(basket.getID());

                    // Collect new symbol for the basket
                    news.add(bss);
                }
            }
            // Changes are applied only if the lock is granted, with edits sent before additions;
            // otherwise nothing is written and every entry reads 0.
            if (basket.getLock()) {
                if (olds.size() > 0) {
                    basket.edit((EditBSS[]) olds.toArray(new EditBSS[0]));
                }
                if (news.size() > 0) {
                    basket.addSymbols((BasketSymbolStatus[]) news.toArray(new BasketSymbolStatus[0]));
                }
            } else {
                mpf.setMessage("Another user is using basket. Try again");
                return new int[messages.size()];
            }
            return addList;
        } catch (Throwable t) {
            Log.logException(5, t);
            mpf.setMessage(t.getMessage());
            return new int[messages.size()];
        } finally {
            // Runs on every exit after a basket was looked up, including the early null returns
            // and the failed-lock path.
            if (basket != null) {
                basket.releaseLock();
            }
        }
    }

    /**
     * Removes the first queued edit whose old symbol matches; since addToABasket removes before
     * each add, at most one exists per symbol.
     */
    public void removeOldEditBSS(ArrayList olds, String symbol) {
        for (int i = 0; i < olds.size(); i++) {
            EditBSS e = (EditBSS) olds.get(i);
            if (e.getOldSymbol().equals(symbol)) {
                olds.remove(e);
                break;
            }
        }
    }

    /**
     * data must be a Basket; for a shared profile any send failure is rethrown wrapped in
     * BasketException, otherwise the basket goes into the local basket store.
     */
    public void importBasket(IBlotterData data) {
        Basket basket = (Basket) data;
        if (ZConnection.getInstance().getUserProfile().isShared()) {
            try {
                ZConnection.getInstance().getClientSideConnection().sendBasket(basket);
            } catch (Throwable t) {
                throw new BasketException("Error in sending to server", t);
            }
        } else {
            ZConnection.getInstance().getBasketStore().add(basket);
        }
    }
}

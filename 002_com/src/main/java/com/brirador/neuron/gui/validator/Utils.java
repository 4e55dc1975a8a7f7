/*
 * Static helpers for the validator screens: they build display text for symbols and prices, read
 * flags and a strategy label from user-defined-field maps keyed by negative integer tags, derive
 * an order price from a quote plus an offset, test whether tickets, waves or orders are all
 * currency pairs, and build a price spinner and a list dialog. Each UDFs variant unwraps the
 * object with toMap and delegates to the matching map variant, so both paths give the same answer.
 * Price and currency checks go through the global tick rule and security master singletons.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ITickRule;
import com.brirador.base.Security;
import com.brirador.base.TickRuleFactory;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.AldavioJOptionPane;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.library.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Utility functions to support validator stuff.
 */
public class Utils
{
    /**
     * Shared by every formatPrice call; its minimum and maximum fraction digits are reset on each
     * call, so a call never keeps the precision of the previous symbol.
     */
    private static final NumberFormat priceFormat = NumberFormatFactory.createPriceFormat();
    private static final int VERTICAL_GAP = 6;
    private static final int MAX_CHARACTERS_PER_LINE_COUNT = 72;
    
    
    
    
    /**
     * Returns the symbol string that needs to be displayed in the user interface.
     * The key is retrieved from the properties file.
     * Returns 'IBM' if no key is found in the properties file 
     * Otherwise, for example, if the key is 'SEDOL', then this String gets displayed: 
     * 'IBM' (SEDOL: XXXXXXX) 
     */
    public static String getSymbolText(String symbol)
    {
        // The property value serves both as the column name passed to getColumnData and as the
        // label shown before the colon.
        String key = PropertyFile.getInstance().getString("SYMBOL_REF_KEY");
        if (key != null && key.length() > 0) {
            Security sec = SecurityMaster.getInstance().getSecurity(symbol);
            return "'" + symbol + "' (" + key + ": " + SecurityMaster.getColumnData(sec, key) + ")";
        } else
            return symbol;
    }
    
    
    
    
    public static String formatPrice(double price, String symbol)
    {
        // Both fraction-digit limits are set to the tick rule's decimal count for this price and
        // symbol, so a count of 2 turns 10.5 into 10.50 and rounds 10.567 to two places.
        int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(price, symbol);
        priceFormat.setMaximumFractionDigits(limitFrac);
        priceFormat.setMinimumFractionDigits(limitFrac);
        return priceFormat.format(price);
    }
    
    
    
    
    public static String getStrategyFromUDFs(UserDefinedFields udfs)
    {
        // A null UDFs object yields null without building a map.
        return udfs == null ? null : getStrategyFromUdfMap(udfs.toMap());
    }
    
    
    
    
    //
    // Static helper method use the low level map rather than UserDefinedFields object.
    //
    public static String getStrategyFromUdfMap(Map<Integer, String> udfMap)
    {
        String result = null;
        if (udfMap != null) {
            // Both tags must hold non-empty text; if either is missing the result stays null,
            // otherwise it reads as the -203 value, a colon and a space, then the -201 value.
            String algoName = udfMap.get(-203);
            String selStrategy = udfMap.get(-201);

            if (StringUtils.notNullOrEmpty(algoName) && StringUtils.notNullOrEmpty(selStrategy)) {
                result = algoName + ": " + selStrategy;
            }
        }
        return result;
    }
    
    
    
    
    public static boolean isCalledByFIXATDLFromUDFs(UserDefinedFields udfs) 
    {
        return udfs == null ? false : isCalledByFIXATDLFromUDFMap(udfs.toMap()); 
    }
    
    
    
    
    public static boolean isCalledByFIXATDLFromUDFMap(Map<Integer, String> udfMap) 
    {
        boolean result = false;
        if (udfMap != null) {
            // Only presence matters: any non-empty value under tag -265 counts as true, whatever
            // its text.
            String xmlName = udfMap.get(-265);
            if (StringUtils.notNullOrEmpty(xmlName)) {
                result = true;
            }
        }        
        return result;
    }
    
    
    
    
    public static boolean isQtyPriceFieldsNotEditableFromUDFs(UserDefinedFields udfs)
    {
        return udfs == null ? false : isQtyPriceFieldsNotEditableFromUDFMap(udfs.toMap());
    }
    
    
    
    
    public static boolean isQtyPriceFieldsNotEditableFromUDFMap(Map<Integer, String> udfMap)
    {
        boolean result = false;
        if (udfMap != null) {
            String value = udfMap.get(-890);
            // Boolean.valueOf is true only for the text true, ignoring case; a missing, empty or
            // any other value gives false.
            if (StringUtils.nullOrEmpty(value)) {
                result = false;
            } else {
                result = Boolean.valueOf(value).booleanValue();
            } 
        }        
        return result;
    }
    
    
    
    
    public static boolean isQtyFieldsNotEditableFromUDFMap(Map<Integer, String> udfMap)
    {
        boolean result = false;
        if (udfMap != null) {
            // Same rule as the quantity-and-price flag, but read from tag -891.
            String value = udfMap.get(-891);
            if (StringUtils.nullOrEmpty(value)) {
                result = false;
            } else {
                result = Boolean.valueOf(value).booleanValue();
            } 
        }        
        return result;
    }
    
    
    
    
    /** 
     * Returns a computed order price based on the basket price type and delta. 
     */ 
    public static double getOrderPrice(BasketSymbolStatus bss, int priceDeltaType, double priceDiff, int priceType, Quote quote, Ticket t)
    {
        // The base price is picked by priceType, then the delta is applied. quote must be non-null
        // for the four quote cases, and t is dereferenced on every path at the final rounding
        // step; the three basket cases leave the price at 0.0 when bss is null, as does any
        // unknown price type.
        double price = 0.0;
        switch (priceType) {
            case 18:
                price = quote.getBid();
                break;
            case 19:
                price = quote.getAsk();
                break;
            case 20:
                price = quote.getLast();
                break;
            case 21:
                price = quote.getMidMarket();
                break;
            case 22:
                if (bss != null)
                    price = bss.getQuote().getPriorClose();
                break;
            case 23:
                if (bss != null)
                    price = bss.getStrikePrice();
                break;
            case 24:
                // Here priceDiff is itself the price, so it is zeroed to keep the delta step below
                // from applying it again; with zero, all three delta types leave the price
                // unchanged.
                price = priceDiff;
                priceDiff = 0.0;
                break;
            case 25:
                price = t.getOrderPrice();
                break;
            case 26:
                if (bss != null)
                    price = bss.getUserPrice();
                break;
            default: 
        }
        // Delta 36 adds priceDiff outright, 37 treats it as basis points (price 50 with diff 20
        // gives 50 * 1.002 = 50.1), and 38 treats it as a tick count sized by the tick rule at the
        // base price. Any other delta type leaves the base price as is.
        if (priceDeltaType == 36) {
            price += priceDiff;
        } else if (priceDeltaType == 37) {
            price *= 1 + 0.0001 * priceDiff;
        } else if (priceDeltaType == 38) {
            price += priceDiff * TickRuleFactory.getTickRule().getTickSize(price, bss == null ? null : bss.getSymbol());
        }
        
        String sym = null;
        if(bss != null){
          sym = bss.getSymbol();
        }
        
        // The result is snapped to the tick grid with the ticket's side taken into account; sym is
        // null when there is no basket row.
        return Fields.formatPriceToTickSizeBasedOnSide(price, sym, t.getSide());
    }
    
    
    
    
    public static boolean isCurrencyPair(String symbol)
    {
        // The security master must return a security for the symbol; the check is a plain equality
        // with type 4.
        Security security = SecurityMaster.getInstance().getSecurity(symbol);
        return (security.getSecurityType() == 4);
    }
    
    
    
    
    public static boolean isFXWave(List<Wave> waves)
    {
        // Every symbol of every wave must be a currency pair; the first that is not ends the scan
        // with false. A null or empty wave list returns true.
        if (waves != null) {
            for (Wave wave : waves) {
                @SuppressWarnings("rawtypes")
                Vector allWSS = wave.getStatusSymbols();
                for (Object wssObj : allWSS) {
                    WaveSymbolStatus wss = (WaveSymbolStatus) wssObj;
                    if (!isCurrencyPair(wss.getSymbol())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    
    
    
    public static boolean isFXTicket(Ticket... tickets)
    {
        // Called with no tickets or a null array, this returns true.
        if (tickets != null) {
            for (Ticket ticket : tickets) {
                if (!isCurrencyPair(ticket.getSymbol())) {
                    return false;
                }
            }
        }
        return true;
    }
    
    
    
    
    public static boolean isFXOrder(Map<Basket, List<ZOrder>> basketToOrders)
    {
        // Baskets without an order list are skipped.
        
        for (Basket basket : basketToOrders.keySet()) {
            // basketToOrders itself must be non-null; an empty map returns true.
            List<ZOrder> allOrders = basketToOrders.get(basket);
            if (allOrders != null) {
                for (ZOrder zorder : allOrders) {
                    if (!isCurrencyPair(zorder.getSymbol())) {
                        return false;
                    }
                }
            }
        }
        
        // If we get here it's a FX Order.
        return true;
    }
    
    
    
    
    /** 
     * Returns a NumberSpinner component; negative and 0 prices are allowed
     * only if the properties file permits them.
     */ 
    public static NumberSpinner createNumberSpinner(ITickRule tickRule, double tickSize)
    {
        // The spinner steps by one tick and shows as many decimals as the tick rule reports for
        // the tick size; only the lower bound depends on the property.
        if (PropertyFile.getInstance().allowZeroNegativePrice()) {
            return NumberSpinner.createDoubleSpinner(-9999999999.0, 9999999999.0, tickSize, tickRule.getNumOfDecimals(tickSize));
        } else {
            return NumberSpinner.createDoubleSpinner(0.0, 9999999999.0, tickSize, tickRule.getNumOfDecimals(tickSize));
        }
    }
    
    
    
    
    public static double getApproxCost(double quantity, double quoteLast, double quoteMultipler, double quoteExchangeRate)
    {
        // A plain product with no rounding: 100 units at 25.5 with multiplier 1 and rate 1.2 give
        // 3060.0.
        return quantity * quoteLast * quoteMultipler * quoteExchangeRate;
    }
    
    
    
    
    /**
     * Displays a JOptionPane containing a JList with specified list of values
     * along with a 'message' and a title.
     * The scroll pane will be given a fixed size so the option pane will
     * not get too large.
     */
    public static void displayList(Component parent, List<String> itemList, String message, String title, int messageType)
    {
        // itemList must be non-null; its items become the list entries in the same order.
        Object[] messages = itemList.toArray(new Object[itemList.size()]);
        JList jList = new JList(messages);
        JScrollPane scrollPane = new JScrollPane(jList);        
        scrollPane.setPreferredSize(new Dimension(300, 50));
        
        // The message, a 6-pixel gap and the list are stacked as one multi-part message.
        Object[] object = {message, Box.createVerticalStrut(VERTICAL_GAP), scrollPane};
        AldavioJOptionPane pane = new AldavioJOptionPane(MAX_CHARACTERS_PER_LINE_COUNT);
        pane.setMessage(object);
        pane.setMessageType(messageType);
        // A null parent falls back to the main application frame as the dialog's owner.
        parent = parent == null ? MainPTSFrame.getInstance() : parent;
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setVisible(true);
    }
    

}

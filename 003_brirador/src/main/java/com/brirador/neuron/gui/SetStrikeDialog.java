/*
 * Collects a strike-change rule from the user in a modal option dialog and applies it to basket
 * symbols as EditBSS edits. The private showDialog stores the choice in static fields: which
 * strike column, which quote field, percent or absolute, the sign and the amount. The public
 * showDialog overloads then call setStrike, which reads those fields, so the dialog has to run
 * before any edit is built. setStrike groups symbols by basket, createEditBSS turns each symbol's
 * chosen source value into a new strike, and editBasket sends one batch of edits per basket. Work
 * started on the event dispatch thread moves to a new thread that holds the class lock.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Set strike price based on the quote field of the basket/symbol.
 *
 */
public final class SetStrikeDialog extends JOptionPane
{
    /**
     * Index order matches the FIELD_ constants, because the selected combo index is stored
     * directly in field and switched on in createEditBSS.
     */
    private static final String [] quoteFields = {"Bid", "Ask", "Last", "Mid Mkt",
        "Prior Close", "Prior Strike"};
        
    /**
     * getFieldName compares the selected item to these elements by reference, which works because
     * a combo box built from this array returns the same String objects.
     */
    private static String [] strikeFields = 
    {"Strike", "Strike2", "Strike3" };
    
    /**
     * Index order matches CHANGE_PERCENT and CHANGE_ABSOLUTE, because the selected index goes
     * straight into change.
     */
    private static final String [] changeType = {"  %  ", "Abs. Val"};
    
    public static final int FIELD_BID = 0;
    public static final int FIELD_ASK = 1;
    public static final int FIELD_LAST = 2;
    public static final int FIELD_MIDMARKET = 3;
    public static final int FIELD_PRIOR_CLOSE = 4;
    public static final int FIELD_PRIOR_STRIKE = 5;
    public static final int CHANGE_PERCENT = 0;
    public static final int CHANGE_ABSOLUTE = 1;
    
    /**
     * Settings from the last dialog. A field of -1 leaves createEditBSS with a source value of 0,
     * and a change of -1 matches no case in the strike setters, so no strike is written.
     */
    private static int field = -1;
    private static int change = -1;
    /**
     * Amount typed by the user, read as a percentage or an absolute amount depending on change;
     * plusOption decides whether it is added or subtracted.
     */
    private static double changeValue;
    private static boolean plusOption = false;
    
    // "e", "r" and "s" select Strike, Strike2 and Strike3
    private static String fieldName = "e";

    /** Private Constructor */
    private SetStrikeDialog(){}
    
    /** Displays the dialog and sets the strike unless the user cancelled.
     ********************/
    public static synchronized boolean showDialog(Component parentComponent,
    BasketSymbolStatus [] symbols)
    {
        // This call stores the settings that setStrike reads, so it has to come first.
        int result = showDialog(parentComponent);
        if ( result != CANCEL_OPTION)
        {
            setStrike(symbols);
        }
        else return false;
        return true;    
    }
    
    /** Displays the dialog and sets the strike unless the user cancelled.
     ********************/
    public static synchronized boolean showDialog(Component parentComponent,
    Basket [] baskets)
    {
        // Same flow as the symbol overload, but every status symbol of each basket is edited.
        int result = showDialog(parentComponent);
        if ( result != CANCEL_OPTION)
        {
            setStrike(baskets);
        }
        else return false;
        return true;    
    }
        
    /** Displays the dialog asking user for strike price field and other
     * variables.
     * @param  parentComponent
     *********************/
    private static synchronized int showDialog(Component parentComponent)
    {
        JRadioButton plusButton = new JRadioButton("+");
        plusButton.setName("plus");
        JRadioButton minusButton = new JRadioButton("-");
        minusButton.setName("minus");
        plusButton.setFont(new Font("Dialog", Font.BOLD, 14));
        minusButton.setFont(new Font("Dialog", Font.BOLD, 16));
        ButtonGroup buttons = new ButtonGroup();
        buttons.add(plusButton);
        buttons.add(minusButton);
        // Plus is the default sign when the dialog opens.
        plusButton.setSelected(true);
        JComboBox strikeField = new JComboBox(strikeFields);
        JTextField value = new JTextField(3);
        value.setName("value");
        JComboBox quoteField = new JComboBox(quoteFields);
        quoteField.setName("Quote Field");
        JComboBox type = new JComboBox(changeType);
        type.setName("Type");   
        JPanel panel = new JPanel();
        panel.add(strikeField);
        panel.add(quoteField);
        panel.add(plusButton);
        panel.add(minusButton);
        panel.add(value);
        panel.add(type);
        
        boolean validValue = false;
        int result=JOptionPane.CANCEL_OPTION;
        
        // The dialog reopens with the same panel, keeping what was typed, until the text parses as
        // a double or the user leaves without OK.
        do
        {
            result = JOptionPane.showConfirmDialog(
            parentComponent, panel, "Set Strike Price",
            JOptionPane.OK_CANCEL_OPTION, 
            JOptionPane.PLAIN_MESSAGE);
                    
            if( result == JOptionPane.OK_OPTION )
            {
                try
                {
                    // An empty field counts as zero, so the new strike equals the unchanged source
                    // value.
                    if (value.getText().equals("")) changeValue = (double)0;
                    else changeValue = Double.parseDouble(value.getText());
                    validValue = true;
                }
                catch (NumberFormatException nfe) 
                {
                    JOptionPane.showMessageDialog(parentComponent,
                     "Entered quantity is not a valid number.", "Invalid Value",
                     JOptionPane.ERROR_MESSAGE);
                }
            }
            else
                validValue = true;
        }
        while (!validValue); 
        
        if (result == JOptionPane.OK_OPTION)
        {
            fieldName = getFieldName( (String)
            strikeField.getSelectedItem());
            field = quoteField.getSelectedIndex();
            change = type.getSelectedIndex();
            plusOption = plusButton.isSelected();
        }
        else
        {
            // Resets the choice so that settings from an earlier dialog are not reused.
            change = -1;
            field = -1;
            plusOption = false;
        }
        return result;
    }
     
    /**
     * Maps the selected strike label to the code that createEditBSS checks. A string that is not
     * one of the strikeFields elements yields an empty code, which matches none of the setters.
     */
    private static String getFieldName(String str){
        String s = "";
        if(str == strikeFields[0]){
            s = "e";
        }else if(str == strikeFields[1]){
            s = "r";
        }else if(str == strikeFields[2]){
            s = "s";
        }
        
        return s;  
    }
     
    
    private static EditBSS createEditBSS(BasketSymbolStatus symbol)
    {
        EditBSS edit = new EditBSS(symbol.getSymbol());
        double sourceValue = 0;
        // Picks the base value. FIELD_PRIOR_STRIKE uses the symbol's current strike price rather
        // than a quote, and an unset field leaves the value at 0.
        switch(field)
        {
            case FIELD_BID: 
                sourceValue = symbol.getQuote().getBid();
                break;
            case FIELD_ASK: 
                sourceValue = symbol.getQuote().getAsk();
                break;
            case FIELD_LAST: 
                sourceValue = symbol.getQuote().getLast();
                break;
            case FIELD_MIDMARKET: 
                 sourceValue = symbol.getQuote().getMidMarket();
                 break;
            case FIELD_PRIOR_CLOSE: 
                sourceValue = symbol.getQuote().getPriorClose();
                 break;
            case FIELD_PRIOR_STRIKE:
                sourceValue = symbol.getStrikePrice();
                 break;
         }  
         
         // Each edit writes only one of the three strike columns, chosen by fieldName.
         if(fieldName.equals("e")) setStrike(edit, sourceValue);
         else if(fieldName.equals("r")) setStrike2(edit, sourceValue);
         else if(fieldName.equals("s")) setStrike3(edit, sourceValue);
         
        return edit;
    }
    
    /**
     * Applies the rule to the main strike. Example: source 40 and changeValue 5 with percent and
     * plus give 40 + 40*5/100 = 42, and with minus give 38; absolute with plus gives 45. The
     * result passes through Fields.format_double before it is set.
     */
    private static void setStrike(EditBSS edit, double sourceValue){
        switch(change)
        {
            case CHANGE_PERCENT:
                if (plusOption) 
                    edit.setStrikePrice(Fields.format_double(
                    sourceValue + ((sourceValue * changeValue)/100), -1));
                else 
                    edit.setStrikePrice(Fields.format_double(
                    sourceValue - ((sourceValue * changeValue)/100), -1));
                break;
            case CHANGE_ABSOLUTE:
                if (plusOption) 
                    edit.setStrikePrice(Fields.format_double(
                    sourceValue + changeValue, -1));
                else 
                    edit.setStrikePrice(Fields.format_double(
                    sourceValue - changeValue, -1));
                break;
        }
    }
    
    /**
     * Same arithmetic as the main strike setter, written to Strike2.
     */
    private static void setStrike2(EditBSS edit, double sourceValue){
        switch(change)
        {
            case CHANGE_PERCENT:
                if (plusOption) 
                    edit.setStrike2(Fields.format_double(
                    sourceValue + ((sourceValue * changeValue)/100), -1));
                else 
                    edit.setStrike2(Fields.format_double(
                    sourceValue - ((sourceValue * changeValue)/100), -1));
                break;
            case CHANGE_ABSOLUTE:
                if (plusOption) 
                    edit.setStrike2(Fields.format_double(
                    sourceValue + changeValue, -1));
                else 
                    edit.setStrike2(Fields.format_double(
                    sourceValue - changeValue, -1));
                break;
        }
    }
    
    /**
     * Same arithmetic as the main strike setter, written to Strike3.
     */
    private static void setStrike3(EditBSS edit, double sourceValue){
        switch(change)
        {
            case CHANGE_PERCENT:
                if (plusOption) 
                    edit.setStrike3(Fields.format_double(
                    sourceValue + ((sourceValue * changeValue)/100), -1));
                else 
                    edit.setStrike3(Fields.format_double(
                    sourceValue - ((sourceValue * changeValue)/100), -1));
                break;
            case CHANGE_ABSOLUTE:
                if (plusOption) 
                    edit.setStrike3(Fields.format_double(
                    sourceValue + changeValue, -1));
                else 
                    edit.setStrike3(Fields.format_double(
                    sourceValue - changeValue, -1));
                break;
        }
    }
    
    
    /** Edit the basket
    **********************************/
    private static void editBasket(Basket basket, java.util.Vector symbols)
    {
        // Builds one edit per symbol in the Vector's order; the cast fails if the Vector holds
        // anything other than BasketSymbolStatus.
        EditBSS [] edits = new EditBSS[symbols.size()];
        for(int z=0; z<symbols.size(); z++)
            edits[z] = createEditBSS((BasketSymbolStatus)symbols.get(z));

        // All edits for a basket go in a single edit call.
        basket.edit(edits);
    }
  
    /** Applies the chosen strike change to the given symbols, off the
    * event dispatch thread.
    * @param  symbol
    *********************/
    private static void setStrike(final BasketSymbolStatus[] symbol)
    {
        // On the event dispatch thread, the work restarts on a new thread and returns, so basket
        // edits do not block the UI. The thread works with the settings of this dialog, under the
        // class lock, so a dialog shown meanwhile waits for it instead of changing them.
        if(EventQueue.isDispatchThread()){
            // These are copied while the caller still holds the class lock from showDialog. The
            // new thread cannot enter its synchronized block until that lock is released, and a
            // later dialog may have overwritten the statics by then, so the copies are written
            // back first.
            final int f = field, c = change;
            final double cv = changeValue;
            final boolean po = plusOption;
            final String fn = fieldName;
            new Thread(){
                public void run(){
                    synchronized(SetStrikeDialog.class){
                        field = f; change = c; changeValue = cv; plusOption = po; fieldName = fn;
                        // This call now runs off the dispatch thread, so it skips this branch and
                        // does the work.
                        setStrike(symbol);
                    }
                }}.start();
                return;
        }
        // The status bar reports start, success or failure, and the finally block stops the
        // animation whatever the outcome.
        ProgressComboBox statusbar = StatusController.getInstance()
        .getProgressComboBox();
        try{
            statusbar.startAnimation();        
            statusbar.addMessage("Setting " + fieldName + " for " 
            + symbol.length + (symbol.length==1?" symbol...":" symbols..."), 
            ProgressComboBox.MessageType.NORMAL);
         
            // organize the basket status symbols into baskets
            HashMap map = new HashMap();
            // Groups the symbols by basket, keeping input order within each basket, so each basket
            // gets one edit call. Example: symbols A1, B1 and A2 from baskets A and B give A ->
            // [A1, A2] and B -> [B1].
            for(int i=0; i<symbol.length; i++){
                Vector symbols = (Vector)map.get(symbol[i].getBasket());
                if(symbols == null){
                    symbols = new Vector();
                }
                symbols.add(symbol[i]);
                map.put(symbol[i].getBasket(), symbols);
            }
            
            // HashMap iteration order is unspecified, so baskets are edited in no particular
            // order.
            Set set = map.entrySet();
            for (Iterator iter=set.iterator(); iter.hasNext();){
                Map.Entry o = (Map.Entry)iter.next();
                editBasket((Basket)o.getKey(), (Vector)o.getValue());
            }
            statusbar.addMessage(fieldName + " set for " + symbol.length + 
            (symbol.length==1?" symbol.":" symbols."), ProgressComboBox.MessageType.NORMAL);
            
        }
        catch(Throwable t){
            // Any throwable ends the run, so baskets after the failing one are not edited.
            Log.error("SetStrikeDialog", "setStrike", t);
            statusbar.addMessage("Failed to set " + fieldName + ".", 
                ProgressComboBox.MessageType.ERROR);
        }
        finally{
            statusbar.stopAnimation();
        }
            
    }
    
    /** Applies the chosen strike change to all symbols of the given
    * baskets, off the event dispatch thread.
    * @param   baskets
    *********************/
    private static void setStrike(final Basket[] baskets)
    {
    
        // Same hand-off to a worker thread as the symbol overload.
        if(EventQueue.isDispatchThread()){
            final int f = field, c = change;
            final double cv = changeValue;
            final boolean po = plusOption;
            final String fn = fieldName;
            new Thread(){
                public void run(){
                    synchronized(SetStrikeDialog.class){
                        field = f; change = c; changeValue = cv; plusOption = po; fieldName = fn;
                        setStrike(baskets);
                    }
                }}.start();
                return;
        }
        ProgressComboBox statusbar = StatusController.getInstance().getProgressComboBox();
        try{
            statusbar.startAnimation();        
            // A single basket is named by its ID and several are given as a count; an empty array
            // reports 0 baskets.
            statusbar.addMessage("Setting strike price for " 
            + (baskets.length==1?"basket " + baskets[0].getID():baskets.length + " baskets")
            + "...", ProgressComboBox.MessageType.NORMAL);
            for(int i=0; i<baskets.length; i++)
            {
                // Every status symbol of the basket is edited, not a selection.
                java.util.Vector symbols = baskets[i].getStatusSymbols();
                editBasket(baskets[i], symbols);
            }
            statusbar.addMessage("Strike price set for " 
            + (baskets.length==1?"basket " + baskets[0].getID():baskets.length + " baskets")
            + ".", ProgressComboBox.MessageType.NORMAL);
        }
        catch(Throwable t){
            Log.error("SetStrikeDialog", "setStrike", t);
            statusbar.addMessage("Failed to set strike price for " 
            + (baskets.length==1?"basket " + baskets[0].getID():baskets.length + " baskets")
            + ".", ProgressComboBox.MessageType.ERROR);
        }
        finally{
            statusbar.stopAnimation();
        }
    }
}

package com.brirador.base;

import com.brirador.message.Execution;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.Fields;
import com.brirador.utils.IBlotterDataChangeListener;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {

    protected String id = "";
    /**
     * LinkedHashMap keeps waves in insertion order. The map is wrapped so single calls are
     * synchronized.
     */
    protected Map wavesMap = Collections.synchronizedMap(new LinkedHashMap());       // <String, Wave>
    /**
     * Keyed by symbol string. Wave symbols are looked up here by the same key.
     */
    protected Map symbols = Collections.synchronizedMap(new HashMap());         // <String, BasketSymbolStatus>

    protected String Side = "";

    public String dateLoaded = "";
    public String timeLoaded = "";
    /**
     * Transient, so it is null after deserialization, and the cash limit check then reports
     * nothing.
     */
    private transient IBlotterDataChangeListener iBlotter;
    private String basketType = "";
    /**
     * 1 counts leaves plus executed MV against the cash limit. Any other value counts executed MV
     * only.
     */
    private int cashLimitType = 1;
    /**
     * Set to false after the first cash limit message.
     */
    private boolean showFlag = true;

    /**
     * Checks run in this order: name, at least one symbol, nonzero total quantity, then side. The
     * first failure is thrown as a plain Exception.
     */
    public void validate() throws Exception {
        if (id == null || id.equals("")) {
            throw new Exception("Basket name is not set");
        }

        //check for non zero quantities and on side value
        Vector symbolStatus = getStatusSymbols();
        if (symbolStatus.size() == 0) {
            throw new Exception("No symbols in basket");
        }

        long totalShares = 0;
        for (int i = 0; i < symbolStatus.size(); i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
            totalShares += bss.getTotalShares();
        }

        // Basket type "2" may hold symbols with zero total quantity. Every other type needs at
        // least one share in total.
        if (!(basketType.equals("2")) &&
                totalShares == 0) {
            throw new Exception("Total Qty is Zero in basket");
        }

        // A side counts as valid only if it has a display string in the SIDE field map.
        String sideStr = Fields.getDisplay(Fields.SIDE, Side);
        if (sideStr.length() == 0) {
            throw new Exception("Side value: " + Side + " is invalid");
        }
    }

    /**
     * Listing info 0 is counted as listed, 1 as OTC and 2 as foreign. Any other value falls into
     * none of these totals.
     */
    public int getTotalOTCSymbols() {
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    cnt++;
            }
        }
        return cnt;
    }

    public int getTotalListedSymbols() {
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    cnt++;
            }
        }
        return cnt;
    }

    public int getTotalForeignSymbols() {
        Vector symbolStatus = getStatusSymbols();
        int cnt = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    cnt++;
            }
        }
        return cnt;
    }

    public long getTotalShares() {
        Vector symbolStatus = getStatusSymbols();
        long totalShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalShares += bss.getTotalShares();
            }
        }
        return totalShares;
    }

    public long getCommitedShares() {
        Vector symbolStatus = getStatusSymbols();
        long committedShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                committedShares += bss.getCommitedShares();
            }
        }
        return committedShares;
    }

    public long getOpenShares() {
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getListedOpenShares() {
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getOTCOpenShares() {
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    /**
     * Keys are passed through SymbolPreferences before lookup. Symbols not in the basket add a
     * null entry, so the result always has one entry per input, in input order.
     */
    public java.util.ArrayList getSymbols(String[] symList) {
        int symListCount = symList.length;

        java.util.ArrayList selectedSymbols = new ArrayList();
        for (int i = 0; i < symListCount; i++) {
            selectedSymbols.add(this.symbols.get(SymbolPreferences.applyPreference(symList[i])));
        }
        return selectedSymbols;
    }

    /**
     * Gives the same sum as getOTCOpenShares.
     */
    public long getOpenOTCShares() {
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    public long getForeignOpenShares() {
        Vector symbolStatus = getStatusSymbols();
        long openShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    openShares += bss.getOpenShares();
            }
        }
        return openShares;
    }

    /**
     * Percent of total quantity executed, for example 250 of 1000 gives 25.0. An empty or
     * zero-quantity basket gives 0.
     */
    public float getPercentExec() {
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        long totalQty = 0;
        long totalExec = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalQty += bss.getTotalShares();
                totalExec += bss.getExecShares();
            }
        }

        if (totalQty == 0)
            return 0;

        return totalExec * 100.0f / totalQty;
    }

    /**
     * The denominator is committed shares summed over waves, not over basket symbols.
     */
    public float getPercentExecOfSent() {
        long committedShares = getSentShares();

        if (committedShares == 0)
            return 0;

        return getExecShares() * 100.0f / committedShares;
    }

    /**
     * Uses the symbols' committed shares, while getPercentSent uses the waves' committed shares.
     * The two can differ.
     */
    public float getPercentCommited() {
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        long totalQty = 0;
        long totalSent = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                totalQty += bss.getTotalShares();
                totalSent += bss.getCommitedShares();
            }
        }

        if (totalQty == 0)
            return 0;

        return totalSent * 100.0f / totalQty;
    }

    /**
     * Checks total quantity first, so waves are not summed when the result is 0.
     */
    public float getPercentSent() {
        long totalQty = getTotalShares();
        long totalSent = 0;
        if (totalQty == 0)
            return 0;

        totalSent = getSentShares();
        return totalSent * 100.0f / totalQty;
    }

    /**
     * Sums committed shares per wave, which is the "sent" figure used by the percentage methods.
     */
    public long getSentShares() {
        Vector waves = getWaves();
        long totalSentQty = 0;
        Wave wd = null;
        for (int i = 0; i < waves.size(); i++) {
            wd = (Wave) waves.get(i);
            totalSentQty += wd.getCommitedShares();
        }
        return totalSentQty;
    }

    public double getOpenMV() {
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getListedOpenMV() {
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 0)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getOTCOpenMV() {
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 1)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public double getForeignOpenMV() {
        Vector symbolStatus = getStatusSymbols();
        double openMarketValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getListingInfo() == 2)
                    openMarketValue += bss.getOpenMV();
            }
        }
        return openMarketValue;
    }

    public long getExecShares() {
        Vector symbolStatus = getStatusSymbols();
        long executedShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                executedShares += bss.getExecShares();
            }
        }
        return executedShares;
    }

    public double getExecMV() {
        Vector symbolStatus = getStatusSymbols();
        double execMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execMV += bss.getExecMV();
            }
        }
        return execMV;
    }

    public long getLeavesSh() {
        Vector symbolStatus = getStatusSymbols();
        long leavesShares = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                leavesShares += bss.getLeavesShares();
            }
        }
        return leavesShares;
    }

    /**
     * Returns the first exact match. Zero is returned both for a missing symbol and for a symbol
     * with no leaves.
     */
    public long getLeavesSh(String symbol) {
        Vector symbolStatus = getStatusSymbols();
        BasketSymbolStatus bss = null;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                bss = (BasketSymbolStatus) symbolStatus.get(i);
                if (bss.getSymbol().equals(symbol)) {
                    return bss.getLeavesShares();
                }
            }
        }
        return 0;
    }

    public double getLeavesMV() {
        Vector symbolStatus = getStatusSymbols();
        double leavesMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                leavesMV += bss.getLeavesMV();
            }
        }
        return leavesMV;
    }

    public double getGenMV() {
        Vector symbolStatus = getStatusSymbols();
        double genMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                genMV += bss.getGenMV();
            }
        }
        return genMV;
    }

    public double getExpectedMV() {
        Vector symbolStatus = getStatusSymbols();
        double expectedMV = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                expectedMV += bss.getExpectedMV();
            }
        }
        return expectedMV;
    }

    public double getExecStrikeValue() {
        Vector symbolStatus = getStatusSymbols();
        double execStrikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrikeValue += bss.getExecStrikeValue();
            }
        }
        return execStrikeValue;
    }

    public double getExecStrike2Value() {
        Vector symbolStatus = getStatusSymbols();
        double execStrike2Value = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrike2Value += bss.getExecStrike2Value();
            }
        }
        return execStrike2Value;
    }

    public double getExecStrike3Value() {
        Vector symbolStatus = getStatusSymbols();
        double execStrike3Value = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                execStrike3Value += bss.getExecStrike3Value();
            }
        }
        return execStrike3Value;
    }

    public double getStrikeValue() {
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrikeValue();
            }
        }
        return strikeValue;
    }

    public double getStrike2Value() {
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrike2Value();
            }
        }
        return strikeValue;
    }

    public double getStrike3Value() {
        Vector symbolStatus = getStatusSymbols();
        double strikeValue = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                strikeValue += bss.getStrike3Value();
            }
        }
        return strikeValue;
    }

    /**
     * This sum is the only one here that holds the symbols map lock while it loops.
     */
    public double getPriorDaysCloseMV() {
        Vector symbolStatus = getStatusSymbols();
        double pDayCloseMV = 0;
        synchronized (symbols) {
            if (symbolStatus != null) {
                for (int i = 0; i < symbolStatus.size(); i++) {
                    BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                    pDayCloseMV += bss.getPriorDaysCloseMV();
                }
            }
        }
        return pDayCloseMV;
    }

    public double getIndexUnrealPL() {
        Vector symbolStatus = getStatusSymbols();
        double upl = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                upl += bss.getIndexUnRealPL();
            }
        }
        return upl;
    }

    public double getIndexRealPL() {
        Vector symbolStatus = getStatusSymbols();
        double rPL = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                rPL += bss.getIndexRealPL();
            }
        }
        return rPL;
    }

    public double getUnrealPL() {
        Vector symbolStatus = getStatusSymbols();
        double upl = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                upl += bss.getUnrealPL();
            }
        }
        return upl;
    }

    public double getRealPL() {
        Vector symbolStatus = getStatusSymbols();
        double rPL = 0;
        if (symbolStatus != null) {
            for (int i = 0; i < symbolStatus.size(); i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbolStatus.get(i);
                rPL += bss.getRealPL();
            }
        }
        return rPL;
    }

    /**
     * Counts children, not waves.
     */
    public int getNumTickets() {
        return getChildren().size();
    }

    public int getNumWaves() {
        return wavesMap.size();
    }

    private void setTimeField() {
        timeLoaded = Fields.getCurrentTime();
        dateLoaded = Fields.getCurrentDate();
    }

    public void addSymbol(BasketSymbolStatus bss) throws BasketException {
        addSymbols(new BasketSymbolStatus[]{bss});
    }

    /**
     * Symbols are validated as a set before any of them is added, so a bad entry stops the whole
     * call.
     */
    public void addSymbols(BasketSymbolStatus[] bss) throws BasketException {
        BasketLoader.validateSymbols(bss);
        addSymbols(bss, false);
    }

    public void removeSymbol(String sym) throws BasketException {
        removeSymbol(sym, false);
    }

    public void removeSymbols(String[] sym) throws BasketException {
        removeSymbols(sym, false);
    }

    /**
     * Leading and trailing spaces are trimmed before the lookup.
     */
    public boolean containsSymbol(String sym) {
        return symbols.containsKey(sym.trim());
    }

    //True if the basket holds only this symbol and the basket side starts
    //with the same letter as the given side.
    public boolean containsSingleSymbol(String sym, String nsSide) {
        // Takes the first letter of the given side's display string. A side with no display string
        // makes substring throw here.
        String nsSideStr = Fields.getDisplay(Fields.SIDE, nsSide).substring(0, 1);
        String basketSide = Fields.getDisplay(Fields.SIDE, Side);

        // The symbol key is looked up exactly as given, without the trim used by containsSymbol.
        if (symbols.size() == 1 && symbols.containsKey(sym) && basketSide.startsWith(nsSideStr))
            return true;
        else
            return false;
    }

    /**
     * Applies one execution report to a symbol's totals. The last shares and price are applied
     * only when one of them is nonzero, so reports that carry no fill leave executed shares and MV
     * as they were.
     */
    private void updateBasketBSS(BasketSymbolStatus bss, Ticket ticket, Execution exec, String ordStatus, boolean fill, boolean leavesOnQty, int waveType) {
        if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
            bss.setExecutedShares(ticket.getLastShares());
            bss.setExecMV(ticket.getLastPx());
            // Runs after the executed shares and MV are updated, so the limit check already counts
            // this fill.
            checkCashLimit();
            // For wave type 1, committed shares grow by the filled quantity on a fill. The value
            // passed is the change, not a new total.
            if (fill && waveType == 1) {
                bss.setCommitedShares(ticket.getLastShares());
                //Check for committed > total shares
                if (bss.getCommitedShares() > bss.getTotalShares()) {
                    Log.emergency("Basket", "updateBasketBSS", "Committed shares updated for Symbol: " + bss.getSymbol() + " in Basket: " + getID() +
                            " upon fill for Ticket: " + ticket.getID() + " with Status: " + Fields.getDisplay(Fields.ORDSTATUS_MAP, ordStatus) + ". Total shares may be increased to correct negative open shares");
                }
            }
        }

        // Non-fill reports on wave type 1 adjust committed by a delta. With leavesOnQty, cum 300
        // of order 1000 passes -700, which releases the unfilled part.
        if (!fill && waveType == 1) {
            if (leavesOnQty) {
                bss.setCommitedShares(ticket.getCumQty() - ticket.getOrderQty());
            } else if (exec.ExecType.equals("5")) {
                bss.setCommitedShares(ticket.getOrderQty() - ticket.getPriorOrderQty());
            }
        }
    }

    /**
     * A limit of -1 means no limit is checked. Without a blotter listener, nothing is reported.
     * Once the message is sent, showFlag is set to false, so this method does not send it again.
     */
    private void checkCashLimit() {
        if (getCashLimit() != -1 && iBlotter != null && showFlag) {
            // Type 1 counts leaves MV plus executed MV, and any other type counts executed MV
            // only. With a limit of 100,000, leaves 40,000 and exec 70,000 trigger type 1
            // (110,000) but not the other types (70,000).
            if (cashLimitType == 1) {
                if (getLeavesMV() + getExecMV() > getCashLimit()) {
                    iBlotter.setMessage("Cash Limit has been reached on Basket: " + getID());
                    showFlag = false;
                }
            } else {
                if (getExecMV() > getCashLimit()) {
                    iBlotter.setMessage("Cash Limit has been reached on Basket: " + getID());
                    showFlag = false;
                }
            }
        }
    }

    /**
     * Merges a wave's symbols into the matching basket symbols. Strike price and quote are then
     * copied from the basket symbol to the wave symbol, so both report the same values.
     */
    private void updateSymbols(Wave wd, boolean updateCommitted) {
        Vector vec = wd.getStatusSymbols();
        BasketSymbolStatus interSS = null;
        WaveSymbolStatus wss = null;

        // Basket type "2" books wave quantities as buy or sell shares by wave direction instead of
        // committed shares, then recomputes residual shares once after the loop.
        if (basketType.equals("2")) {
            for (int i = 0; i < vec.size(); i++) {
                wss = (WaveSymbolStatus) vec.get(i);
                interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
                // Wave type 2 always updates the totals. Other wave types update them only when
                // the caller asks.
                if (updateCommitted || wd.getWaveType() == 2) {
                    if (wd.isBuyWave()) {
                        interSS.addToBuyShares(wss.getTotalShares());
                    } else {
                        interSS.addToSellShares(wss.getTotalShares());
                    }
                }
                interSS.addSymbol(wss);
                wss.setStrikePrice(interSS.getStrikePrice());
                wss.setQuote(interSS.getQuote());
            }
            updateResidualShares();
        } else {

            for (int i = 0; i < vec.size(); i++) {
                wss = (WaveSymbolStatus) vec.get(i);
                interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
                // BasketException is thrown here without a throws clause, so it is unchecked.
                // Symbols earlier in the same wave keep the updates already made.
                if (interSS == null) {
                    throw new BasketException("Symbol " + wss.getSymbol() + " from wave " + wd.getID() + " not in basket " + getID());
                }
                if (updateCommitted || wd.getWaveType() == 2) {
                    interSS.setCommitedShares(wss.getTotalShares());
                }
                interSS.addSymbol(wss);
                wss.setStrikePrice(interSS.getStrikePrice());
                wss.setQuote(interSS.getQuote());
            }
        }
    }

    /**
     * Reverses the committed shares a wave added by passing the negated wave total. Wave symbols
     * that are no longer in the basket are skipped.
     */
    private void modifySymbols(Wave wd) {
        Vector vec = wd.getStatusSymbols();
        BasketSymbolStatus interSS = null;
        WaveSymbolStatus wss = null;

        for (int i = 0; i < vec.size(); i++) {
            wss = (WaveSymbolStatus) vec.get(i);
            interSS = (BasketSymbolStatus) symbols.get(wss.getSymbol());
            if (interSS != null) {
                interSS.setCommitedShares(-1 * wss.getTotalShares());
            }
        }
    }

    public void addWave(Wave wd) {
        addWave(wd, true);
    }

}

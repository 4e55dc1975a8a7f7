package com.brirador.base;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.BasketNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.IBlotterDataChangeListener;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SymbolPreferences;
import com.brirador.zclasses.ClorderID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class Basket implements IBlotterData, IPTSData, TickerListener,
    TransactionListener, SymbolContainer, UdfContainer {
  /**
   * The LinkedHashMap keeps waves in the order they were added, and getWaves returns them in that
   * order.
   */
  protected Map wavesMap = Collections.synchronizedMap(new LinkedHashMap());
  /**
   * Maps a wave ID to the exception getWave rethrows for an add that failed, instead of waiting.
   */
  protected transient Map runtimeExceptionMap = Collections.synchronizedMap(new
      HashMap());
  protected transient Map pendingWaveMap = Collections.synchronizedMap(new
      HashMap());
  protected Map symbols = Collections.synchronizedMap(new HashMap());

  protected transient IBlotterData parent;
  public String customerName = "";
  public String strategy = "";
  public String accountNO = "";
  private boolean actionHeld = false;
  private transient IBlotterDataChangeListener iBlotter;
  private String basketType = "";
  private int decimals = 0;
  private String commision = "";
  private String commisionType = "";

  private String billingType = "";
  private String programTradCode = "";
  private String equityMarketAction = "";
  private String indexLevelCal = "";
  /**
   * A cash limit of -1 is the starting value, before any limit is set.
   */
  private long cashLimit = -1;
  private int cashLimitType = 1;
  private boolean unsolicited = false;
  private boolean agency = false;
  private String taxId;
  private boolean showFlag = true;
  //basket index type specific data starts here
  private int weightingIndex;
  private int weightingPrIndex;
  private int deltas = 1;
  private String indexSymbol = "";
  private String commoditySymbol = "";
  private double divisor = 1;

  private transient ArrayList basketListeners;

  /**
   * Holds a staged wave and the listener to tell once the real wave with the same ID is added.
   * Entries are keyed by wave ID in pendingWaveMap.
   */
  private class PendingWaveValue implements Serializable {
    private Wave stagedWave;
    private IWaveListener waveListener;

    public PendingWaveValue(Wave stagedWave, IWaveListener waveListener) {
      this.stagedWave = stagedWave;
      this.waveListener = waveListener;
    }

    public Wave getStagedWave() {
      return stagedWave;
    }

    public void setStagedWave(Wave stagedWave) {
      this.stagedWave = stagedWave;
    }

    public IWaveListener getWaveListener() {
      return waveListener;
    }

    public void setWaveListener(IWaveListener waveListener) {
      this.waveListener = waveListener;
    }
  }

  public void addWave(Wave wave, boolean updateParent) {
    wave.setParent(this);
    // The wave must be in wavesMap before its pending entry is removed below. A thread woken in
    // getWave rereads wavesMap first, and it would get null if this order were reversed.
    wavesMap.put(wave.getID(), wave);
    updateSymbols(wave, updateParent);

    // If this wave was staged as pending, take over its listener, clear the
    // pending entry, wake up any thread waiting in getWave and notify the
    // pending listener of the wave's tickets.
    IWaveListener waveListener = null;
    synchronized (pendingWaveMap) {
      PendingWaveValue pendingWaveValue = (PendingWaveValue) pendingWaveMap.
          get(wave.getID());
      if (pendingWaveValue != null) {
        waveListener = pendingWaveValue.getWaveListener();
        Wave stagedWave = pendingWaveValue.getStagedWave();
        if (stagedWave != null) {
          // The added wave takes its listener from the staged wave. The completion event goes to
          // the listener stored with the pending entry, which may be a different one.
          wave.setWaveListener(stagedWave.getWaveListener());
        }
        pendingWaveMap.remove(wave.getID());
        pendingWaveMap.notifyAll();
      }
    }

    // The listener is called after the monitor is released, so threads waiting in getWave are not
    // held up by the callback. The NO_WAVE_LISTENER marker means no completion event is sent.
    if (waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
      WaveEvent waveEvent = new WaveEvent(this, wave,
          (Ticket[]) wave.getTickets().toArray(new Ticket[0]));
      waveListener.executionCompleted(waveEvent);
    }
  }

  public void removeWave(Wave wave) {
    wavesMap.remove(wave.getID());
    modifySymbols(wave);
  }

  /**
   * Returns the status of the given symbol, or null if the symbol is null.
   */
  public BasketSymbolStatus getStatusSymbols(String sym) {
    if (sym == null) {
      return null;
    }
    return (BasketSymbolStatus) symbols.get(sym);
  }

  public Vector getStatusSymbols() {
    Vector vector;
    // Iterating a synchronized map needs its monitor held. Copying into a Vector lets callers
    // iterate the copy without the lock.
    synchronized (symbols) {
      vector = new Vector(symbols.values());
    }
    return vector;
  }

  public Vector getWaves() {
    // A null wavesMap yields an empty Vector, so callers can always iterate the result.
    if (wavesMap != null) {
      Vector vector;
      synchronized (wavesMap) {
        vector = new Vector(wavesMap.values());
      }
      return vector;
    }
    else {
      return new Vector();
    }
  }

  /**
   * This is called on the invoking thread. If a wave has been
   * staged for addition, we will wait until the thread adding
   * the wave notifies us of the result.
   *
   * @param waveID WaveID of the wave we want.
   * @return Returns wave with specified ID if one exists; otherwise
   *   null if no add is pending for it.
   * @throws RuntimeException if add fails.
   */
  public Wave getWave(String waveID) throws RuntimeException {
    // The whole lookup runs under the pendingWaveMap monitor, the same one addWave holds while it
    // clears an entry and calls notifyAll. Because of that, a wakeup cannot be missed between
    // checking for a pending add and waiting for it.
    synchronized (pendingWaveMap) {
      // First look in main map. The wave might already be there or
      // may have been added asynchronously just after we entered the
      // monitor above.
      Wave wave = (Wave) wavesMap.get(waveID);
      if (wave != null) {
        return wave;
      }
      // If the add has already failed, throw the stored exception
      // instead of waiting.
      RuntimeException exceptionForFailedWave = (RuntimeException)
          runtimeExceptionMap.get(waveID);
      if (exceptionForFailedWave != null) {
        throw exceptionForFailedWave;
      }

      // Check for pending add.
      try {
        if (pendingWaveMap.get(waveID) == null) {
          // The wave just doesn't exist.
          return null;
        }
        // Loop rather than wait once, because notifyAll wakes every waiter whenever any wave
        // finishes. Only the removal of this wave's own entry ends the wait.
        while (pendingWaveMap.get(waveID) != null) {
          // Wait for the add to complete.
          pendingWaveMap.wait();
        }
      }
      catch (InterruptedException intrx) {
      }
      // Call getWave recursively; the wave will either be in the map or
      // we'll have the exception.
      return getWave(waveID);
    }

  }

  public void setBasketType(String s) {
    basketType = s;
  }

  public String getBasketType() {
    return basketType;
  }

  public void setDecimals(int i) {
    decimals = i;
  }

  public int getDecimals() {
    return decimals;
  }

  public String getCommision() {
    return commision;
  }

  public void setCommision(String s) {
    commision = s;
  }

  public String getCommisionType() {
    return commisionType;
  }

  public void setCommisionType(String s) {
    commisionType = s;
  }

  public int getCashLimitType() {
    return cashLimitType;
  }

  public void setCashLimitType(int i) {
    // showFlag is raised only when the type actually changes.
    if (i != cashLimitType) {
      showFlag = true;
    }
    cashLimitType = i;
  }

  public long getCashLimit() {
    return cashLimit;
  }

  public void setCashLimit(long l) {
    // showFlag is raised only by a real change, so setting the same limit again leaves it
    // untouched.
    if (l != cashLimit) {
      showFlag = true;
    }
    cashLimit = l;
  }

  public String getBillingType() {
    return billingType;
  }

  public void setBillingType(String s) {
    billingType = s;
  }

  public String getProgramTradCode() {
    return programTradCode;
  }

  public void setProgramTradCode(String s) {
    programTradCode = s;
  }

  public String getEquityMarketAction() {
    return equityMarketAction;
  }

  public void setEquityMarketAction(String s) {
    equityMarketAction = s;
  }

  public String getIndexLevelCal() {
    return indexLevelCal;
  }

  public void setIndexLevelCal(String s) {
    indexLevelCal = s;
  }

  public boolean isUnsolicited() {
    return unsolicited;
  }

  public void setUnsolicited(boolean b) {
    unsolicited = b;
  }

  public boolean isAgency() {
    return agency;
  }

  public void setAgency(boolean b) {
    agency = b;
  }

  public void setTaxId(String s) {
    taxId = s;
  }

  public String getTaxId() {
    return taxId;
  }

  public ATableModel getTableModel() {
    return null;
  }

  public AbstractNode getNode() {
    return new BasketNode(this, true);
  }

  public void clearBasket() {
    wavesMap.clear();
    pendingWaveMap.clear();
    symbols = null;
    parent = null;
    iBlotter = null;
    basketListeners = new ArrayList();
  }

  public Vector getTickets(String[] args) {
    Vector tickets = new Vector();
    Vector waves = getWaves();
    for (Iterator i = waves.iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      Vector waveTickets = wave.getTickets(args);
      tickets.addAll(waveTickets);
    }
    return tickets;
  }

  public Vector getChildren() {
    return getTickets();
  }

  public Vector getTickets() {
    Vector tickets = new Vector();
    Vector waves = getWaves();
    for (Iterator i = waves.iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      Vector waveTickets = wave.getTickets();
      tickets.addAll(waveTickets);
    }
    return tickets;
  }

  public Vector getOpenOrders() {
    Vector openOrders = new Vector();

    for (Iterator i = getWaves().iterator(); i.hasNext(); ) {
      Wave wave = (Wave) i.next();
      // Only direct children of each wave that report an open order are collected.
      for (Iterator k = wave.getChildren().iterator(); k.hasNext(); ) {
        Ticket ticket = (Ticket) k.next();
        if (ticket.isOpenOrder()) {
          openOrders.add(ticket);
        }
      }
    }
    return openOrders;
  }

  public Vector getTickets(String symbol) {
    Vector tickets = getChildren();
    Vector symbolTickets = new Vector();
    for (int i = 0; i < tickets.size(); i++) {
      Ticket ticket = (Ticket) tickets.get(i);
      // A null symbol matches no ticket whose own symbol is set.
      if (ticket.getSymbol().equals(symbol)) {
        symbolTickets.add(ticket);
      }
    }
    return symbolTickets;
  }

  public HashMap getDiagnosticMap() {
    HashMap map = new HashMap();

    Vector tickets = getChildren();
    for (int i = 0; i < tickets.size(); i++) {
      Ticket ticket = (Ticket) tickets.get(i);

      // When two tickets report the same key, the later ticket in wave order wins.
      map.putAll(ticket.getDiagnosticMap());
    }
    return map;
  }

  public void setCustomerName(String customerName) {
    // The value is stored in upper case and copied to every symbol status, so later reads return
    // upper case. A null argument throws NullPointerException before anything is changed.
    this.customerName = customerName.toUpperCase();
    //now set the customerName for all the basket symbol status
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setCustomer(customerName.toUpperCase());
    }
  }

  public String getCustomerName() {
    return customerName;
  }

  public boolean getActionHeld() {
    return actionHeld;
  }

  public void setStrategy(String strategy) {
    // The value is stored in upper case and pushed to every symbol status, as for the customer
    // name.
    this.strategy = strategy.toUpperCase();
    //now set the strategy for all the basket symbol status
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setStrategy(strategy.toUpperCase());
    }

  }

  public String getStrategy() {
    return strategy;
  }

  public void setAccountNO(String accountNO) {
    // The value is stored in upper case and pushed to every symbol status, as for the customer
    // name.
    this.accountNO = accountNO.toUpperCase();
    Vector vect = getStatusSymbols();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      ( (BasketSymbolStatus) vect.get(i)).setAccount(accountNO.toUpperCase());
    }

  }

  public String getAccountNO() {
    return accountNO;
  }

  public IBlotterData getParent() {
    return parent;
  }

  public short getPTSDataType() {
    // basket type "2" is an index basket
    if (basketType.equals("2")) {
      return 8;
    }
    else {
      return 1;
    }
  }

  public void handleIndication(IOI indication) {
  }

  public void handleOrder(ZOrder order) {
  }

  public void handleOrderCancelRequest(OrderCancel cancel) {
  }

  public String getNewWaveID() throws BasketException {
    try {
      String watermark = getID() + ".";
      // The wave ID is built from this basket's ID followed by a dot. Any Throwable, Errors
      // included, is rethrown as a BasketException.
      return ClorderID.convertClOrdID(watermark, ZConnection.getInstance().
          getTradeStore().getLowerBoundUniqueId(1, (short) 2));
    }
    catch (Throwable x) {
      throw new BasketException("Error in getting waveID", x);
    }
  }

  public void update(Ticket ticket, Execution execution, String psFlagValue,
                     boolean fromBlotter, boolean zoe) {
    BasketSymbolStatus basketSym = (BasketSymbolStatus) symbols.get(ticket.
        getSymbol());
    if (basketSym != null) {
      // Basket type "2" selects the index update path; every other type takes the regular path.
      if (this.basketType.equals("2")) {
        updateIndexBSS(basketSym, ticket, execution, fromBlotter, zoe,
                       ticket.getWave().getWaveType());
      }
      else {
        updateBasketBSS(basketSym, ticket, execution, psFlagValue, fromBlotter,
                        zoe, ticket.getWave().getWaveType());
      }
    }
    else {
      // Without a status for the symbol, the execution is only logged and does not change the
      // basket.
      Log.emergency("Basket", "update",
                    "Basket not updated on receipt of execution as BSS doesn't exist for symbol: " +
                    ticket.getSymbol() + " BasketID: " + getID());
    }
  }

  /**
   * Updates the basket symbol status of the ticket's symbol from the ticket.
   */
  public void updateParent(Ticket ticket) {
    if (this.basketType.equals("2")) {
      updateIndexBasket(ticket);
    }
    else {
      updateRegularBasket(ticket);
    }
  }

  /**
   * Sets the total shares of every wave symbol status to its commited shares
   * for waves of type 1; index baskets then update their residual shares.
   */
  public void updateWaves() {
    Vector vect = getWaves();
    int vectorSize = vect.size();
    for (int i = 0; i < vectorSize; i++) {
      Wave wave = (Wave) vect.get(i);
      // Only waves of type 1 reset total shares to commited shares. Residual shares are then
      // recomputed for index baskets.
      if (wave.getWaveType() == 1) {
        Vector vectSyms = wave.getStatusSymbols();
        int symSize = vectSyms.size();
        for (int j = 0; j < symSize; j++) {
          WaveSymbolStatus wsym = (WaveSymbolStatus) vectSyms.get(j);
          wsym.setTotalShares(wsym.getCommitedShares());
        }
      }
    }
    if (getBasketType().equals("2")) {
      updateResidualShares();
    }
  }

  /**
   * Updates the commited and executed shares and the executed value of the
   * ticket's symbol in a regular basket.
   * @param ticket
   */
  private void updateRegularBasket(Ticket ticket) {
    // A regular basket overwrites its status with this ticket's figures, while updateIndexBasket
    // adds to them. Only waves of type 1 change the commited shares.
    if (symbols.containsKey(ticket.getSymbol())) {
      BasketSymbolStatus basSymStatus = (BasketSymbolStatus) symbols.get(ticket.
          getSymbol());
      if (ticket.getWave().getWaveType() == 1) {
        // An expired order commits only what was filled. For example, an order of 1000 with 400
        // filled commits 400, and an order that has not expired commits the full 1000.
        if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
          basSymStatus.setCommitedShares(ticket.getCumQty());
        }
        else {
          basSymStatus.setCommitedShares(ticket.getOrderQty());
        }
      }
      basSymStatus.setExecutedShares(ticket.getCumQty());
      basSymStatus.setExecMV(ticket.getTotalPrice());

    }
  }

  private void updateIndexBasket(Ticket ticket) {
    if (symbols.containsKey(ticket.getSymbol())) {
      BasketSymbolStatus basSymStatus = (BasketSymbolStatus) symbols.get(ticket.
          getSymbol());
      // Index baskets accumulate buy and sell sides separately, then recompute the residual shares
      // from the updated totals.
      if (ticket.isBuyOrder()) {
        if (ticket.getWave().getWaveType() == 1) {
          if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
            basSymStatus.addToBuyShares(ticket.getCumQty());
          }
          else {
            basSymStatus.addToBuyShares(ticket.getOrderQty());
          }
        }
        basSymStatus.addToBuyExecShares(ticket.getCumQty());
        basSymStatus.addToBuyExecValue(ticket.getTotalPrice());

      }
      else { // sell order
        if (ticket.getWave().getWaveType() == 1) {
          if (Ticket.orderExpired(ticket.getStatus(), ticket.getTimeInForce())) {
            basSymStatus.addToSellShares(ticket.getCumQty());
          }
          else {
            basSymStatus.addToSellShares(ticket.getOrderQty());
          }
        }
        basSymStatus.addToSellExecShares(ticket.getCumQty());
        basSymStatus.addToSellExecValue(ticket.getTotalPrice());
      }
      updateResidualShares(basSymStatus);
    }
  }

  public void print() {
    System.out.print("BasketID: " + getID());
    System.out.print(" | UserID: " + getUserID());
    System.out.print(" | Side: " + getSide());
    System.out.print(" | CompID: " + getCompID());
    System.out.print(" | SubID: " + getSubID());
    System.out.print(" | CustomerName: " + getCustomerName());
    System.out.print(" | Strategy: " + getStrategy());
  }

  // basket index type specific methods starts here

  public void setWeightingIndex(int i) {
    weightingIndex = i;
  }

  public void setWeightingPriceIndex(int i) {
    weightingPrIndex = i;
  }

  public void setDeltaNumbers(int i) {
    deltas = i;
  }

  public void setIndexSymbol(String s) {
    // A null or empty symbol leaves the current index symbol and registration unchanged. The
    // preference is applied first, so registration and the initial quote use the adjusted symbol.
    if (s != null && !s.equals("")) {
      indexSymbol = SymbolPreferences.applyPreference(s);
      QuoteProvider.registerIndexSymbol(this);
      setIndexQuote(QuoteProvider.getQuote(indexSymbol));
    }
  }

  public void setCommoditySymbol(String s) {
    // The same rules apply as for the index symbol: null or empty input is ignored, and the
    // preference is applied before the quote lookup.
    if (s != null && !s.equals("")) {
      commoditySymbol = SymbolPreferences.applyPreference(s);
      QuoteProvider.registerCommoditySymbol(this);
      setCommodityQuote(QuoteProvider.getQuote(commoditySymbol));
    }
  }

  public void setDivisor(double d) {
    divisor = d;
  }

  public int getWeightingIndex() {
    return weightingIndex;
  }

  public int getWeightingPriceIndex() {
    return weightingPrIndex;
  }

  public int getDeltas() {
    return deltas;
  }

  public String getIndexSymbol() {
    return indexSymbol;
  }

  public String getCommoditySymbol() {
    return commoditySymbol;
  }

  public double getDivisor() {
    return divisor;
  }

  public double getBuyExpectedValue() {
    double allExpectedValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      allExpectedValue += symbolStatus.getBuyExpectedValue();
    }
    return allExpectedValue;
  }

  public double getSellExpectedValue() {
    double allExpectedValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      allExpectedValue += symbolStatus.getSellExpectedValue();
    }
    return allExpectedValue;
  }

  public double getNetExpectedValue() {
    return getBuyExpectedValue() - getSellExpectedValue();
  }

  public long getBuyExecShares() {
    long executedShares = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedShares += symbolStatus.getBuyExecShares();
    }

    return executedShares;
  }

  public long getSellExecShares() {
    long executedShares = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedShares += symbolStatus.getSellExecShares();
    }

    return executedShares;
  }

  public double getBuyExecutedValue() {
    double executedValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      executedValue += symbolStatus.getBuyExecutedValue();
    }

    return executedValue;
  }

  public double getSellExecutedValue() {
    double executedValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      executedValue += symbolStatus.getSellExecutedValue();
    }
    return executedValue;
  }

  public double getNetExecutedValue() {
    return getBuyExecutedValue() - getSellExecutedValue();

  }

  public double getBuyLeavesValue() {
    double leavesValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesValue += symbolStatus.getBuyLeavesValue();
    }

    return leavesValue;

  }

  public double getSellLeavesValue() {
    double leavesValue = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesValue += symbolStatus.getSellLeavesValue();
    }
    return leavesValue;

  }

  public double getNetLeavesValue() {
    return getBuyLeavesValue() - getSellLeavesValue();
  }

  public long getBuyLeavesShares() {
    long leavesShares = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      leavesShares += symbolStatus.getBuyLeavesShares();
    }
    return leavesShares;
  }

  public long getSellLeavesShares() {
    long leavesShares = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      leavesShares += symbolStatus.getSellLeavesShares();
    }
    return leavesShares;
  }

  public long getNetLeavesShares() {
    return getBuyLeavesShares() - getSellLeavesShares();
  }

  public int getBuyLeavesNames() {
    int leavesNames = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();
      // A symbol counts once if it has any buy shares left, whatever the quantity.
      if (symbolStatus.getBuyLeavesShares() > 0) {
        leavesNames++;
      }
    }
    return leavesNames;

  }

  public int getSellLeavesNames() {
    int leavesNames = 0;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      BasketSymbolStatus symbolStatus = (BasketSymbolStatus) allSymbols.next();

      if (symbolStatus.getSellLeavesShares() > 0) {
        leavesNames++;
      }
    }
    return leavesNames;

  }

  public int getNetLeavesNames() {
    // Net values are buy minus sell and can be negative. For example, 3 buy names and 5 sell names
    // give -2.
    return getBuyLeavesNames() - getSellLeavesNames();

  }

  public double getBuyBaskets() {
    double buyBaskets = 0;
    // The monitor is held for the whole iteration of the synchronized map's values view.
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (wave.isBuyWave()) {
          // Basket counts are summed as doubles, while delta counts are summed as ints.
          buyBaskets += wave.getNoOfBaskets();
        }
      }
    }

    return buyBaskets;

  }

  public int getBuyDeltas() {
    int buyDeltas = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (wave.isBuyWave()) {
          buyDeltas += wave.getNoOfDeltas();
        }
      }
    }
    return buyDeltas;

  }

  public double getSellBaskets() {
    double sellBaskets = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (!wave.isBuyWave()) {
          sellBaskets += wave.getNoOfBaskets();
        }
      }
    }
    return sellBaskets;

  }

  public int getSellDeltas() {
    int sellDeltas = 0;
    synchronized (wavesMap) {
      for (
          Iterator allWaves = wavesMap.values().iterator();
          allWaves.hasNext(); ) {
        Wave wave = (Wave) allWaves.next();
        if (!wave.isBuyWave()) {
          sellDeltas += wave.getNoOfDeltas();
        }
      }
    }
    return sellDeltas;

  }

  public double getNetBaskets() {
    return getBuyBaskets() - getSellBaskets();

  }

  public int getNetDeltas() {
    return getBuyDeltas() - getSellDeltas();
  }

  /**
   * The index value is the sum of shares outstanding times bid, divided by divisor. For example,
   * 100 shares at 10 and 200 at 5 with divisor 2 give (1000 + 1000) / 2 = 1000. A divisor of 0
   * yields Infinity or NaN, not an exception.
   */
  public double getCalculatedIndexBid() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getBid());
    }
    return sum / divisor;
  }

  public double getCalculatedIndexAsk() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getAsk());
    }
    return sum / divisor;
  }

  public double getCalculatedIndexLast() {
    double sum = 0;
    BasketSymbolStatus symbolStatus = null;
    for (
        Iterator allSymbols = symbols.values().iterator();
        allSymbols.hasNext(); ) {
      symbolStatus = (BasketSymbolStatus) allSymbols.next();
      sum += (symbolStatus.getSharesOutStanding() *
              symbolStatus.getQuote().getLast());
    }
    return sum / divisor;
  }
}

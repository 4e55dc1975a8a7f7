package com.brirador.base;
import com.brirador.message.Execution;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.Fields;
import com.brirador.zclasses.UserProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Represents a user-defined group of symbols along with additional data.
 * A basket manages a group of BasketSymbolStatus objects.
 * An object of this class provides statistics for this group of symbols.
 *
 */

public class Basket
    implements IBlotterData, IPTSData,
               TickerListener, TransactionListener, SymbolContainer, UdfContainer {

  // Synchronized map
  protected Map             wavesMap = Collections.synchronizedMap(new LinkedHashMap());

  /**
   * Iteration over values() of a synchronized map must hold this map's lock, as
   * getIndexImpactValue and the prior close methods do.
   */
  protected Map             symbols = Collections.synchronizedMap(new HashMap());

  public String relatedIndex = "";

  private String            basketType="";
  private int               weightingIndex;
  private int               deltas=1;
  /**
   * Used as a divisor in index and share formulas; 1 by default so they start unscaled.
   */
  private double            divisor=1;
  private double            openingPosition=0;
  private double            fairValue=0;

  private Quote relIndexquote = new Quote();
  private Quote indexQuote = new Quote();
  private Quote commodityQuote = new Quote();
  

 
  
  //////////////////////////////// DATA ACCESSORS /////////////////////////////////////////////////////

  /**
   * Returns the prior day's index close
   * @return Double, Prior day's index close
   */

  public double getCalculatedIndexPriorClose() {
    double value = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      // Prior close value of the basket: 100 shares at 10 plus 50 at 20 is 2000, and divisor 10
      // gives 200.
      value += (bss.getSharesOutStanding() ) * (bss.getQuote().getPriorClose());
    }
    // A divisor of 0 gives Infinity or NaN from double division, not an exception.
    return value / divisor;
  }

  /**
   *  Returns the total number of buy residual shares for the basket.
   */

  public double getBuyResidualSh() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      residual += bss.getBuyResidualSh();
    }
    return residual;
  }

  /**
   *  Returns the total dollar value of the buy residual shares for the basket.
   */

  public double getBuyResidualValue() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      residual += bss.getBuyResidualValue();
      
    }
    return residual;
  }

  /**
   *  Returns the total number of sell residual shares for the basket.
   */

  public double getSellResidualSh() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      residual += bss.getSellResidualSh();
    }
    return residual;
  }

  /**
   *  Returns the total dollar value of the sell residual shares for the basket.
   */

  public double getSellResidualValue() {
    double residual = 0;
    String[] symbol = null;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      residual += bss.getSellResidualValue();
    }
    return residual;
  }

  /**
   * Returns the total number of residual shares
   * (buy residual - sell residual)
   * @return double net residual shares 
   */
  public double getNetResidualSh() {
    double netResidual = 0;
    // Positive means more buy than sell residual shares: 1200 buy and 500 sell give 700.
    netResidual = getBuyResidualSh() - getSellResidualSh();
    return netResidual;
  }

  /**
   * Returns the total dollar value of the residual shares
   * (buy residual value - sell residual value)
   * @return Double net residual value 
   */
  public double getNetResidualValue() {
    double netResidualValue = 0;
    netResidualValue = getBuyResidualValue() - getSellResidualValue();
    return netResidualValue;
  }

  /**
   * Returns the average index price for the buy position.
   * @return the average index price of a buy position.
   */
  public double getBuyAvgIndexPrice() {
    String[] symbol = null;
    double indexPrice = 0.0;
    int basketsFilledForWave = 0;
    double cumulative = 0;
    Wave wave;
    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          // Average weighted by deltas: 10 deltas at 1500 and 30 at 1520 give (15000 + 45600) / 40
          // = 1515.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
          basketsFilledForWave += wave.getNoOfDeltas();
        }
      }
    }
    // No buy waves or only zero-delta waves gives 0.0 instead of dividing by zero.
    if (basketsFilledForWave == 0)
      indexPrice= 0.0;
    else
      indexPrice = (double) cumulative / (double) basketsFilledForWave;
    return indexPrice;
  }

  /**
   * Returns the average index price of a sell position.
   * @return Double, average index price of a sell position.
   */
  public double getSellAvgIndexPrice() {
    String[] symbol = null;
    double indexPrice = 0.0;
    int basketsFilledForWave = 0;
    double cumulative = 0;
    Wave wave;

    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (!wave.isBuyWave()) {
          // Same weighting as the buy side: 4 deltas at 1510 and 6 at 1500 give (6040 + 9000) / 10
          // = 1504.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
          basketsFilledForWave += wave.getNoOfDeltas();
        }
      }
    }
    if (basketsFilledForWave == 0)
      indexPrice= 0.0;
    else
      indexPrice = (double) cumulative / (double) basketsFilledForWave;
    return indexPrice;
  }

  /**
   * Returns the net average index price that is the weighted average of buy and sell
   * @return double net avg index price on a wave
   */
  public double getNetAvgIndexPrice() {
    String[] symbol = null;
    Wave wave;
    double cumulative = 0;

    // synchronized block is needed here for waves access
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          // Buys add and sells subtract: 10 deltas at 1500 and 4 at 1510 give 15000 - 6040 = 8960.
          cumulative += (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
        } else {
          cumulative -= (wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas());
        }
      }
    }
    // With zero net deltas the signed sum itself is returned, not 0 as in the buy and sell
    // averages.
    if (getNetDeltas() == 0)
      return cumulative;
    else
      return (double) cumulative / (double) getNetDeltas();
  }

  /**
   *  Sets the no of shares per basket (unit) and per delta, based on the weighting scheme.
   *  Weighting 0: no of shares/basket (unit) = shares o/s / divisor * # of deltas
   *  Weighting 1: no of shares/basket (unit) = 1 * no of deltas / divisor
   *  Weighting 4: no of shares/basket (unit) = shares o/s * # of deltas
   *  Otherwise both are zero.
   */
  public void setNoOfSharesPerBasket() {
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      setNoOfSharesPerBasket(bss);
    }                             // end of while ...
  }                               // end of setNoOfSharesPerBasket

  public void setNoOfSharesPerBasket(BasketSymbolStatus bss) {
    // Weighting 0: 1,000,000 outstanding / divisor 1000 gives 1000 per delta and, with 5 deltas,
    // 5000 per basket. Weighting 4 skips the divisor. Other weightings set both to zero.
    switch (weightingIndex) {
      case 0 :
        bss.setNoOfSharesPerBasket(Fields.format_double(bss.getSharesOutStanding() / divisor * deltas));
        bss.setNoOfSharesPerDelta(Fields.format_double(bss.getSharesOutStanding() / divisor));
        break;
      case 1 :
        // divisor is a double, so this is floating division: 5 deltas / divisor 2 gives 2.5, not
        // 2.
        bss.setNoOfSharesPerBasket(Fields.format_double(1 * deltas / divisor));
        bss.setNoOfSharesPerDelta(Fields.format_double(1 / divisor));
        break;
      case 4 :
        bss.setNoOfSharesPerBasket(Fields.format_double(bss.getSharesOutStanding() * deltas));
        bss.setNoOfSharesPerDelta(Fields.format_double(bss.getSharesOutStanding()));
        break;
      default :
        bss.setNoOfSharesPerBasket(0);
        bss.setNoOfSharesPerDelta(0);
        break;
    }
  }

  /**
   * Returns the no of shares to make a unit (basket)
   * @return Double No of shares/unit
   */
  public double getNoOfSharesPerBasket() {
    double shares = 0;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getNoOfSharesPerBasket();
    }                               // end of while
    return shares;
  }

  /**
   * Returns no of shares to make a delta
   * @return No of shares per delta
   */
  public double getNoOfSharesPerDelta() {
    double shares = 0;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getNoOfSharesPerDelta();
    }                               // end of while()
    return shares;
  }

  /**
   * Returns the difference btw the index impact of the fills and filled indexes
   * @return The index impact value for the positions (difference)
   */
  public double getIndexImpactValue() {
    double impactValue = 0.0;
    // The two locks are taken one after the other, never nested, so this method cannot deadlock
    // between the two maps.
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while (it.hasNext()) {
        BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
        impactValue += bss.getImpactContribution();
      }
    }
    // now deduct the index filled value of the waves
    double filledDollar = 0.0;
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          // Buy fills are summed as negative, sell fills as positive.
          filledDollar -= wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas();
        } else {
          filledDollar += wave.getUserIndexLevelFill() * (double) wave.getNoOfDeltas();
        }
      }
    }
    // Subtracting the signed sum adds buy fills and removes sell fills: contributions of 100 and
    // one buy wave of 2 deltas at 1500 give 100 + 3000 = 3100.
    impactValue -= filledDollar;
    return impactValue;
  }

  public double getIndexLast() {
     return indexQuote.getLast();
  }
  
  public double getIndexPriorClose() {
    return indexQuote.getPriorClose();
  }

  public double getFutureBid() {
    return commodityQuote.getBid();
  }

  public double getFutureAsk() {
    return commodityQuote.getAsk();
  }

  public double getFutureLast() {
    return commodityQuote.getLast();
  }

  public int getFutureAskSize() {
    return commodityQuote.getAskSize();
  }

  public int getFutureBidSize() {
    return commodityQuote.getBidSize();
  }

  /**
   * Returns the current position (net baskets) for a basket
   * @return Current position
   */
  public double getCurrentPosition() {
    return getNetBaskets();
  }

  /**
   * Updates the execution and share totals of a basket symbol from a ticket update.
   */

  private void updateIndexBSS(BasketSymbolStatus bss,
                              Ticket ticket,
                              Execution execution,
                              boolean isFill,
                              boolean doneOrClosed,
                              int typeOfBasket
                              ) {
    if (ticket.isBuyOrder()) {
      // Execution totals are updated for every basket type; only type 1 also moves buy or sell
      // shares and residuals.
      if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
        bss.addToBuyExecShares(ticket.getLastShares());
        bss.addToBuyExecValue(ticket.getLastPx());
        if (isFill 
             && typeOfBasket == 1) {
          bss.addToBuyShares(ticket.getLastShares());
          updateResidualShares(bss);
        }
      }
      if (!isFill 
           &&  typeOfBasket == 1) {
        if (doneOrClosed) {
          // On done or closed this adds cumQty minus orderQty, never positive when cumQty is at
          // most orderQty: 600 filled of 1000 gives -400, removing the unfilled part.
          bss.addToBuyShares( (ticket.getCumQty() - ticket.getOrderQty()));
          updateResidualShares(bss);
        } else if (execution.ExecType.equals("5")) {
          // order quantity changed: add the difference
          bss.addToBuyShares( (ticket.getOrderQty() - ticket.getPriorOrderQty()));
          updateResidualShares(bss);
        }
      }
    } else {                    // sell order
      if (ticket.getLastShares() != 0 || ticket.getLastPx() != 0) {
        bss.addToSellExecShares(ticket.getLastShares());
        bss.addToSellExecValue(ticket.getLastPx());
        if (isFill 
            && typeOfBasket == 1) {
          bss.addToSellShares(ticket.getLastShares());
          updateResidualShares(bss);
        }
      }
      if (!isFill 
          && typeOfBasket == 1) {
        if (doneOrClosed) {
          bss.addToSellShares( (ticket.getCumQty() - ticket.getOrderQty()));
          updateResidualShares(bss);
        } else if (execution.ExecType.equals("5")) {
          bss.addToSellShares( (ticket.getOrderQty() - ticket.getPriorOrderQty()));
          updateResidualShares(bss);
        }

      }                         // end of if ( !isFill)
    }                           // end of if(buysell)
  }

  /**
   * Sets the quote for the related index.
   * This quote is used for the related index level calculation.
   * @param quote the quote of the related index
   *
   * @see #getRelatedIndexQuote()
   * @see #getRelatedIndexLevel()
   */
  private void setRelatedIndexQuote(Quote quote) {
    relIndexquote = quote;
  }

  /**
   * Returns the quote for the related index.
   * @return Quote of the related index
   *
   * @see #getRelatedIndexLevel()
   * @see #setRelatedIndexQuote(Quote)
   */
  public Quote getRelatedIndexQuote() {
    return relIndexquote;
  }

  /**
   * Sets the quote for the index.
   * @param quote the quote of index
   *
   * @see #getIndexQuote()
   */
  private void setIndexQuote(Quote quote) {
    indexQuote = quote;
  }

  /**
   * Returns the quote for index.
   * @return Quote of the index
   *
   * @see #setIndexQuote(Quote)
   */
  public Quote getIndexQuote() {
    return indexQuote;
  }

  /**
   * Sets the quote for the index commodity.
   * This quote is used for the index commodity related computations.
   * @param quote the quote of the index commodity
   *
   * @see #getCommodityQuote()
   */
  private void setCommodityQuote(Quote quote) {
    commodityQuote = quote;
  }

  /**
   * Returns the quote for the index commodity.
   * @return Quote of the index commodity
   *
   * @see #setCommodityQuote(Quote)
   */
  public Quote getCommodityQuote() {
    return commodityQuote;
  }

  /**
   * Returns the prior close buy value for the basket.
   */
  public double getPriorCloseBuyValue() {
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseBuyValue();
      }
    }
    return netPriorClosevalue;
  }

  /**
   * Returns the prior close sell value for the basket.
   */
  public double getPriorCloseSellValue() {
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss ;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseSellValue();
      }
    }
    return netPriorClosevalue;
  }

  /**
   * Returns the prior close net value for the basket.
   */
  public double getPriorCloseNetValue() {
    double netPriorClosevalue = 0;
    BasketSymbolStatus  bss ;
    synchronized (symbols) {
      Iterator it = symbols.values().iterator();
      while(it.hasNext()) {
        bss = (BasketSymbolStatus)it.next();
        netPriorClosevalue += bss.getPriorCloseNetValue();
      }
    }
    return netPriorClosevalue;
  }

  public double getRelatedIndexLevel() {
    // relatedIndex is public and must not be null; an empty value means no related index and gives
    // 0.0.
    if (relatedIndex.equals(""))
      return 0.0;
    double netPriorCloseValue = getPriorCloseNetValue();
    // Scales the related index prior close by expected over prior net value: 2000 * 1,050,000 /
    // 1,000,000 = 2100. Zero prior value returns 0.0 instead of dividing by zero.
    if (netPriorCloseValue == 0.0)
      return 0.0;
    else
      return (getNetExpectedValue()
	      * relIndexquote.getPriorClose()
	      / netPriorCloseValue);
  }

  /**
   * Returns the total number of buy shares for the basket.
   * @return Long, Total number of buy shares
   */
  public long getBuyShares() {
    long shares = 0;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getBuyShares();
    }
    return shares;
  }

  /**
   * Returns the total number of sell shares for the basket.
   * @return Long, Total number of sell shares
   */
  public long getSellShares() {
    long shares = 0;
    BasketSymbolStatus bss;
    Iterator it = symbols.values().iterator();
    while (it.hasNext()) {
      bss = (BasketSymbolStatus) it.next();
      shares += bss.getSellShares();
    }
    return shares;
  }

  public void updateResidualShares() {
    double residual = 0;
    // Net baskets is read once, so every symbol in one pass uses the same unit count.
    double units = getNetBaskets();
    Vector statusList = getStatusSymbols();
    BasketSymbolStatus bss;
    double expDeltas = 0;
    for (int n = 0; n < statusList.size(); n++) {
      bss = (BasketSymbolStatus) statusList.get(n);
      residual = 0; // reset it
      // Weightings other than 0 and 4 leave residual at 0, which clears both buy and sell
      // residuals.
      switch (weightingIndex) {
        case 0 :
          // Target position minus expected position: 1,000,000 outstanding / divisor 1000 * 3
          // units * 2 deltas = 6000; with 5000 expected the buy residual is 1000.
          residual = (bss.getSharesOutStanding()
               / divisor
               * units
               * deltas) - bss.getExpectedPosition();
          break;
        case 4 :
          residual = (bss.getSharesOutStanding() * units) - bss.getExpectedPosition();
          break;
      }                         // end of switch
      // Exactly one side stays non-zero: a target 1000 below the expected position becomes a sell
      // residual of 1000 and a buy residual of 0.
      if (residual < 0) {
        bss.setSellResidualSh( -residual);
        bss.setBuyResidualSh(0);
      } else { // buy residual
        bss.setBuyResidualSh(residual);
        bss.setSellResidualSh(0);
      }
    }
  }

  /**
   * Uses the same formulas as the whole-basket version; a change to one must be made in both.
   */
  public void updateResidualShares(BasketSymbolStatus bss) {
    double residual = 0;
    double units = getNetBaskets() ;
    switch (weightingIndex) {
      case 0 :
        residual = (bss.getSharesOutStanding()
               / divisor * units
               * deltas) - bss.getExpectedPosition();
          break;
      case 4 :
        residual = (bss.getSharesOutStanding() * units) - bss.getExpectedPosition();
        break;
    }                           // end of switch
    if (residual < 0) {
      bss.setSellResidualSh( -residual);
      bss.setBuyResidualSh(0);
    } else {
      bss.setBuyResidualSh(residual);
      bss.setSellResidualSh(0);
    }
  }

  
  /**
   * Returns the current fair value for this basket
   * @return The fair value
   */
  public double getFairValue() {
    return fairValue;
  }
  /**
   * Used to set the fair value of this basket
   * @param fv The fair value
   */
  public void setFairValue(double fv) {
    fairValue=fv;
  }
  
  /**
   * Returns the opening position for this basket
   * @return Opening position
   */
  public double getOpeningPosition() {
    return openingPosition;
  }
  
  /**
   * @return ArrayList of Tickets with some leaves remaining from all the buy waves constructed
   * from this basket and with the mentioned execution broker.
   */
  public ArrayList getBuyTicketsWithLeaves(String execBroker) {
    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves(execBroker));
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the sell waves constructed
   * from this basket and with the mentioned execution broker.
   */
  public ArrayList getSellTicketsWithLeaves(String execBroker) {

    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (! wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves(execBroker));
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the buy waves constructed
   * from this basket.
   */
  public ArrayList getBuyTicketsWithLeaves() {

    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves());
        }
      }
    }
    return tkts;
  }

  /**
   * @return ArrayList of Tickets with some leaves remaining from all the sell waves constructed
   * from this basket.
   */
  public ArrayList getSellTicketsWithLeaves() {

    ArrayList tkts = new ArrayList();
    Wave wave;
    synchronized (wavesMap) {
      Iterator it = wavesMap.values().iterator();
      while (it.hasNext()) {
        wave = (Wave) it.next();
        if (! wave.isBuyWave()) {
          tkts.addAll(wave.getTicketsWithLeaves());
       }
      }
    }
    return tkts;
  }

  /**
   * creates a wave based on the given wave data.
   * @param waveData validated wave data
   * @return a wave is returned ready for order creation.
   */
  public Wave createWave(WaveData waveData) throws InvalidWaveException {
    if (waveData == null) {
      throw new InvalidWaveException("WaveData is null");
    }
    if (!waveData.isValid()) {
      throw new InvalidWaveException(waveData.getErrorMessage());
    }
    
    Wave wave = null;
    try {
      // Basket type "1" trades the basket, "2" the index; types "3" and "4" can never produce a
      // wave.
      if (basketType.equals("1")) {
        wave = getTradableBasketWave(waveData);
      } else if (basketType.equals("2")) {
        wave = getIndexBasketWave(waveData);
      } else if (basketType.equals("3")) {
        throw new InvalidWaveException("Cannot create a wave on non-tradeable basket");
      } else if (basketType.equals("4")) {
        throw new InvalidWaveException("Cannot create a wave on a position");
      }
    } 
    catch (BasketException e) {
      // The BasketException is kept as the cause so its trace survives.
      throw new InvalidWaveException(e.getMessage(),e);
    }
		// A wave with no symbols is rejected, so callers never get an empty wave from this method.
		if (wave.getTotalSymbols() == 0) {
			throw new InvalidWaveException("Zero shares/symbols in created wave");
		}
    return wave;
  }

  /**
   * @param waveData validated wave data
   * @return wave(s) created are returned ready for order creation
   * Note:
   * If the index basket is traded for its residual shares,
   * up to 2 waves (one each for the buy and the sell) are returned.
   */
  public Wave[] createWaves(WaveData waveData)
      throws InvalidWaveException {
    if (waveData == null) {
      throw new InvalidWaveException("WaveData is null");
    }
    if (!waveData.isValid()) {
      throw new InvalidWaveException(waveData.getErrorMessage());
    }


    Wave[] waves = null;
    if (basketType.equals("1")) {
      throw new InvalidWaveException("This method should be called to create waves on residual shares");
    } else if (basketType.equals("2")) {
      // Index baskets come here only to trade residual shares, exec option 5; deltas or baskets go
      // through createWave.
      if (waveData.getExecOption(0) != 5)
        throw new InvalidWaveException("This method should not be called to trade interms of deltas or baskets");
      if (!waveData.isValid()) {
        throw new InvalidWaveException(waveData.getErrorMessage());
      }
      // May return a zero-length array when neither side has shares; the loop below then does
      // nothing.
      waves = getIndexWaves(waveData);
    } else if (basketType.equals("3")) {
      throw new InvalidWaveException("Cannot create a wave on non-tradeable basket");
    } else if (basketType.equals("4")) {
      throw new InvalidWaveException("Cannot create a wave on a Position");
    }
    // check for empty waves
    for (int i=0;i<waves.length;i++) {
      // watch out for null value in waves[i] since it is possible
      if (waves[i] != null && waves[i].getTotalSymbols()==0)
        throw new InvalidWaveException("No symbols in created wave");
    }
    return waves;
  }

  /**
   * @throws InvalidWaveException if the basket has no symbols or a requested symbol
   * is not in the basket
   * Note:
   * Never returns null for wave[]. IF wave buy shares and wave sell shares are not
   * zero then only wave[] array is returned; if both buy and sell shares are zero then
   * an array of length zero is returned; If sell share is zero then only buy wave is returned.
   */

  private Wave[] getIndexWaves(WaveData waveData)
      throws InvalidWaveException {
    boolean symbolsInWaveDataFlag;
    String[] waveSymbols = waveData.getSymbols();
    int noOfSymbols = 0;
    Vector statusSym = null;

    // With no symbols in the wave data every basket symbol is traded; listed symbols must all
    // exist in the basket, or the whole request fails.
    if (waveSymbols == null) {
      statusSym = getStatusSymbols();
      if (statusSym != null)
        noOfSymbols = statusSym.size();
      symbolsInWaveDataFlag = false;
    } else {
      noOfSymbols = waveSymbols.length;
      symbolsInWaveDataFlag = true;
    }

    if (noOfSymbols == 0) {
      throw new InvalidWaveException("No symbols in basket to create wave");
    }

    BasketSymbolStatus bss;
    WaveDataParameters waveParams = waveData.getWaveDataParameters(0);
    WaveDataParameters waveParams1 = waveData.getWaveDataParameters(1);
    WaveDataParameters waveParams2 = waveData.getWaveDataParameters(2);
    WaveSymbolStatus wss;
    
    Wave[] waves = new Wave[2];
    long basketSize = 0;

    // get current user
    UserProfile up = ZConnection.getInstance().getUserProfile();

    // Index 0 is always the buy side ("1") and index 1 the sell side ("2"), each a fresh wave with
    // its own ID.
    for (int i=0;i<waves.length;i++) {
      boolean isBuyWave;
      String sideStr;
      if (i== 0) { isBuyWave = true; sideStr = "1"; }
      else {
        isBuyWave = false;
        sideStr = "2";
      }
      String orderType="" ;
      long basketsRemaining = 0;
      double limitPrice = 0;
      Wave wave = new Wave(this, getNewWaveID(),waveData.getWaveType());
      wave.setBasketID(this.getID());
      wave.setSide(sideStr);
      // Held symbols and symbols the current user may not execute are skipped silently, not
      // reported as errors.
      for (int n = 0; n < noOfSymbols; n++) {
        if (symbolsInWaveDataFlag) {
          bss = getSymbol(waveSymbols[n]);
          if (bss == null)
            throw new InvalidWaveException("Symbol: " + waveSymbols[n] + " doesn't exist in basket");
        } else
          bss = (BasketSymbolStatus) statusSym.get(n);

        //:: check if action held
        if (bss.actionHeld)
          // action is held for this symbol, so ignore it...
          continue;

        // check if allowed to trade the symbol
        if (!up.canExecute(bss)) {
          // if cannot trade the symbol, ignore and move to the next symbol
          continue;
        }

        wss = null;
        basketSize = 0;
        // residual shares, rounded to the nearest share
        if (isBuyWave) {
          basketSize = (long) bss.getBuyResidualSh();
          // Rounds half up to a whole share, e.g. a residual of 12.5 becomes 13 and 12.49 becomes
          // 12; updateResidualShares keeps residuals non-negative, so the cast truncates toward
          // zero as intended.
          if (bss.getBuyResidualSh() - basketSize >= 0.5)
            basketSize++;
        } else { //sell
          basketSize = (long) bss.getSellResidualSh();
          if (bss.getSellResidualSh() - basketSize >= 0.5)
            basketSize++;
        }

        if (basketSize != 0) { //non-zero
          // Listing info 0, 1 and 2 select wave parameter sets 0, 1 and 2 for rounding, order type
          // and price, so one wave can mix rules per listing.
          if (bss.getListingInfo() == 0) {
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams.getOrderType();
            if (isPriceRequired(waveParams)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams.getPriceDelta(), waveParams.getPriceType(), waveParams.getPriceStrategy());
              // A zero price from OrderPrices drops the symbol from this side instead of sending
              // an order at zero.
              if (limitPrice == 0)
                continue;
            }
          } else if (bss.getListingInfo() == 1) {
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams1.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams1.getOrderType();
            if (isPriceRequired(waveParams1)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams1.getPriceDelta(), waveParams1.getPriceType(), waveParams1.getPriceStrategy());
              if (limitPrice == 0)
                continue;
            }
          } else if (bss.getListingInfo() == 2) {
            basketSize = OrderQuantities.getRounded(bss.getSymbol(),
                                                    waveParams2.getRoundingOption(),
                                                    basketSize
                                                   );
            orderType = waveParams2.getOrderType();
            if (isPriceRequired(waveParams2)) {
              limitPrice = OrderPrices.getPrice(bss, waveParams2.getPriceDelta(), waveParams2.getPriceType(), waveParams2.getPriceStrategy());
              if (limitPrice == 0)
                continue;
            }
          }
          // Rounding can turn a non-zero residual into zero, so the size is checked again before a
          // WaveSymbolStatus is built.
          if (basketSize != 0) {
            wss = new WaveSymbolStatus();
            wss.setID(wave.getID());
            wss.setCustomer(getCustomerName());
            wss.setAccount(getAccountNO());
            wss.setStrategy(getStrategy());
            wss.setSymbol(bss.getSymbol());
            wss.setSide(sideStr);
            wss.setTotalShares(basketSize);
            wss.setWaveID(wave.getID());
            wss.setQuote(bss.getQuote());
            wss.setBidAndAsk(); // update top of ask and bid arrays
            wss.setListingInfo(bss.getListingInfo());
            wss.setOrderType(orderType);
            wss.setLimitPrice(limitPrice);
            wave.addSymbol(wss);
          }
        }
      }
      // at this point wave is ready
      if (isBuyWave) {
        // A buy wave expects to fill at the calculated index ask and a sell wave at the bid; both
        // sides are stamped afterwards with the same bid and ask.
        wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
      } else {
        wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
      }
      wave.setSentIndexBid(getCalculatedIndexBid());
      wave.setSentIndexAsk(getCalculatedIndexAsk());
      wave.setRelatedIndexQuote(getRelatedIndexQuote());

      waves[i] = wave;
    }                             // end of for(waves)
    
    // Empty sides are dropped: buy 300 and sell 0 shares returns only the buy wave, 0 and 0
    // returns a zero-length array, and neither case returns null.
    if (waves[0].getTotalShares() != 0 && waves[1].getTotalShares() != 0) {
      return waves;
    }
    else { // possibility of atleast one waves[i] = 0
      if (waves[0].getTotalShares() == 0 && waves[1].getTotalShares() == 0) {
        return new Wave[0];
      }
      else if (waves[0].getTotalShares() == 0) {
        return new Wave[] {waves[1]};
      }
      else //(waves[1].getTotalShares() ==0
        return new Wave[] {waves[0]};
    }
  }                               // end of getIndexWaves()

  
}

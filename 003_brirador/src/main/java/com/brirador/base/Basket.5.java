package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.neuron.orders.SideValidator;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.Fields;
import com.brirador.utils.QuantityStrategy;
import com.brirador.zclasses.UserProfile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Basket represents a group of securities from which waves of orders are created.
 */
public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {
	/**
	 * Single calls are synchronized, but iterating over the map still needs a lock on the map.
	 */
	protected Map symbols = Collections.synchronizedMap(new HashMap());
	/**
	 * Stays empty until set, and createWave then returns null.
	 */
	private String basketType = "";

//	------------------------------------- Private/Protected Methods ---------------------------------------------

	private Wave getTradableBasketWave(WaveData waveData) throws BasketException {
		// Only basket type 1 is accepted here; getIndexBasketWave accepts only type 2.
		if (waveData.getBasketType() != 1) {
			throw new BasketException("WaveData basket type must be Basket.BASKET_TYPE.TRADEABLE.");
		}
		String[] symbolsToInclude = waveData.getSymbols();
		// A null symbol list means every symbol in the basket.
		if (symbolsToInclude == null) {
			// add all symbols
			symbolsToInclude = getAllSymbolNames();
		}
		int noSymbols = symbolsToInclude.length;
		// The side is validated against this basket before the empty check and before any wave ID
		// is taken.
		SideValidator.checkBasketSide(this, waveData.getSide());
		if (noSymbols == 0)
			throw new BasketException("No symbols in basket to create wave");
		String ordType = "";
		Wave wave = new Wave(this, getNewWaveID(), waveData.getWaveType());
		wave.setBasketID(getID());
		wave.setSide(waveData.getSide());
		long qty = 0;
		double limitPrice = 0;
		WaveDataParameters oParameters = waveData.getWaveDataParameters(0);
		WaveDataParameters nlParameters = waveData.getWaveDataParameters(1);
		WaveDataParameters fParameters = waveData.getWaveDataParameters(2);
		double totalValue=0.0;
		UserProfile userProfile = ZConnection.getInstance().getUserProfile();
		// Basket value is only needed when some listing group uses execution option 28. Otherwise
		// 0 is passed on.
		if(oParameters.getExecutionOption() == 28||nlParameters.getExecutionOption() == 28
		 ||fParameters.getExecutionOption()==28){
        
		 totalValue=getTotalValue(symbolsToInclude);
        
		}
		int symbolsHeld = 0;
		int symbolsNotExecutable = 0;
		int invalidPrice = 0;
		int roundedToZero = 0;
		int noOpenShares = 0;
		// Each symbol lands in exactly one bucket: held, not executable, no open shares, or
		// priced. The counters feed throwErrorMessage.
		for (int i = 0; i < noSymbols; i++) {
			BasketSymbolStatus bStatus = getSymbol(symbolsToInclude[i]);
			if (bStatus == null)
				throw new BasketException("Symbol: " + symbolsToInclude[i] + " doesn't exist in basket");
			if (bStatus.actionHeld) {
				symbolsHeld++;
			} else if (!userProfile.canExecute(bStatus)) {
				symbolsNotExecutable++;
			} else if (bStatus.getOpenShares() <= 0) {
				noOpenShares++;
			} else {
				// The price is reset for every symbol so that an order type needing no price does
				// not carry the previous symbol's price.
				limitPrice = 0;
				if (bStatus.getListingInfo() == 0) {
					ordType = oParameters.getOrderType();
					qty = OrderQuantities.getQuantity(oParameters.getExecutionOption(), oParameters.getPercentOf(), oParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(0));
					// Rounding applies only to a positive quantity. A quantity of zero or less is
					// not counted here and is dropped by the qty > 0 check below.
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), oParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(oParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, oParameters.getPriceDelta(),oParameters.getPriceType(),oParameters.getPriceStrategy());
						// A zero price means no usable price was found. The symbol is counted and
						// left out of the wave.
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} else if (bStatus.getListingInfo() == 1) {
					qty = OrderQuantities.getQuantity(nlParameters.getExecutionOption(), nlParameters.getPercentOf(), nlParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(1));
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), nlParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}

					ordType = nlParameters.getOrderType();
					if (isPriceRequired(nlParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, nlParameters.getPriceDelta(),nlParameters.getPriceType(),nlParameters.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} else if (bStatus.getListingInfo() == 2) {
					ordType = fParameters.getOrderType();
					qty = OrderQuantities.getQuantity(fParameters.getExecutionOption(), fParameters.getPercentOf(), fParameters.getQuantity(), bStatus, totalValue,waveData.getQuantityStrategy(2));
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(), fParameters.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(fParameters)) {
						limitPrice = OrderPrices.getPrice(bStatus, fParameters.getPriceDelta(), fParameters.getPriceType(), fParameters.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				}
				// Caps the order at what is still open. For example, 500 requested with 300 open
				// gives 300.
				if (qty > bStatus.getOpenShares())
					qty = bStatus.getOpenShares();
				if (qty > 0) {
					WaveSymbolStatus sStatus = new WaveSymbolStatus();
					sStatus.setID(wave.getID());
					sStatus.setCustomer(this.getCustomerName());
					sStatus.setAccount(this.getAccountNO());
					sStatus.setStrategy(this.getStrategy());
					sStatus.setSymbol(bStatus.getSymbol());
					sStatus.setSide(wave.getSide());
					sStatus.setTotalShares(qty);
					sStatus.setWaveID(wave.getID());
					sStatus.setQuote(bStatus.getQuote());
					sStatus.setBidAndAsk();
					sStatus.setOrderType(ordType);
					sStatus.setListingInfo(bStatus.getListingInfo());
					sStatus.setLimitPrice(limitPrice);
					wave.addSymbol(sStatus);
				}
			}
		}
		// If throwErrorMessage finds no counted reason it returns, and the generic message below
		// is thrown.
		if (wave.getTotalShares() == 0) {
			throwErrorMessage(noSymbols, symbolsHeld, symbolsNotExecutable, invalidPrice, roundedToZero, noOpenShares);
			throw new BasketException("No shares in wave. Check execution/rounding options");
		}
		return wave;
	}
	
    /**
     * Throws a single reason when it accounts for every symbol that still had open shares. For
     * example, with 10 symbols, 4 having no open shares and 6 held, the message is "Symbols are
     * held". Otherwise it lists every nonzero reason. It returns without throwing only when all
     * counters are zero.
     */
    private void throwErrorMessage(int atCursymbols, int symbolsHeld, int symbolsNotExecutable, int invalidPrice, int roundedToZero, int noOpenShares) throws BasketException {
		if(noOpenShares == atCursymbols)
			throw new BasketException("No Open Shares"); 
		else if(symbolsHeld == (atCursymbols-noOpenShares))
			throw new BasketException("Symbols are held");
		else if(symbolsNotExecutable == (atCursymbols-noOpenShares))
			throw new BasketException("Symbols are not acquired");

		else if(invalidPrice == (atCursymbols-noOpenShares))
			throw new BasketException("Invalid Limit Price");
		else if(roundedToZero == (atCursymbols-noOpenShares))
			throw new BasketException("Rounding results in zero shares");
		else if (symbolsHeld > 0 || noOpenShares > 0 || symbolsNotExecutable > 0 || invalidPrice > 0 || roundedToZero > 0) {
			ErrorListException exception = new ErrorListException("Error in creating wave");
			if(noOpenShares > 0)
			  exception.addError("Symbols are already filled");
			if (symbolsHeld > 0)
				exception.addError("Symbols are held");
			if(symbolsNotExecutable > 0)
			  exception.addError("Symbols are not acquired");

			if (invalidPrice > 0)
				exception.addError("LimitPrice is zero");
			if (roundedToZero > 0)
				exception.addError("Zero OrderQty  due to rounding");

			// The individual reasons travel as the cause, so callers can show them all.
			throw new BasketException("Wave could not be created", exception);
		}
	}

	/**
	* Creates a wave from the given parent orders, treating them as sent from allocation.
	*/

	private Wave createWave(ZOrder[] parentOrds) throws BasketException {
		return createWave(parentOrds, true);
	}

	private Wave createWave(ZOrder[] parentOrds, boolean isSentFromAlloc) throws BasketException {
		// Null and empty order arrays are rejected before the basket type is looked at.
		if (parentOrds == null || parentOrds.length == 0) {
			throw new BasketException("No orders are passed");
		}
		try {
			// Only "1" and "2" build a wave. "3" and "4" are rejected, and any other value,
			// including the initial empty string, returns null.
			if (basketType.equals("1")) {
				return getTradableBasketWave(parentOrds, isSentFromAlloc);
			} else if (basketType.equals("2")) {
					return getIndexBasketWave(parentOrds, isSentFromAlloc);
			} else if(basketType.equals("3")) {
				throw new BasketException("Cannot create a wave on non-tradeable basket");
			} else if(basketType.equals("4")) {
				throw new BasketException("Cannot create a wave on a Position");
			} else
				return null;
		} catch (BasketException basketException) {
			throw basketException;
		}
	}

	private Wave getIndexBasketWave(WaveData waveData) throws BasketException {
		if (waveData.getBasketType() != 2) {
			throw new BasketException("WaveData basket type must be Basket.BASKET_TYPE.INDEX.");
		}
		String[] symbolsToInclude = waveData.getSymbols();
		if (symbolsToInclude == null) {
			// add all symbols
			symbolsToInclude = getAllSymbolNames();
		}
		int noSymbols = symbolsToInclude.length;
		if (noSymbols == 0) {
			throw new BasketException("No symbols in basket to create wave");
		}
		boolean isFullBasket = false;
		// Full basket is decided by count alone. A null symbol list, meaning all symbols, always
		// qualifies.
		if (noSymbols == symbols.size()) {
			isFullBasket = true;
		}
		String ordType = "";
		Wave wave = new Wave(this, getNewWaveID(), waveData.getWaveType());
		wave.setBasketID(getID());
		wave.setSide(waveData.getSide());
		WaveDataParameters waveDataParameterForOTC = waveData.getWaveDataParameters(0);
		WaveDataParameters waveDataParameterForListed = waveData.getWaveDataParameters(1);
		WaveDataParameters waveDataParameterForForeign = waveData.getWaveDataParameters(2);
		// Convert a percentage of the basket value into a quantity per basket
		if (waveDataParameterForOTC.getExecutionOption() == 28) {
			// Execution option 28 turns a money amount into a count of baskets. For example,
			// 100,000 against a basket value of 50,000 gives 2, which is then stored as execution
			// option 4.
			double perBasketPercent = waveDataParameterForOTC.getQuantity() / getTotalValue(symbolsToInclude);
			waveData.setExecOption(4);
			waveData.setQuantity(perBasketPercent);
		}

		// sides whose display text starts with "S" are sell sides
		boolean isBuySide = true;
		// Sides whose display text starts with "S" take the sell branch for quantities and the
		// expected fill.
		if (Fields.getDisplay(Fields.SIDE, waveData.getSide()).startsWith("S")) {
			isBuySide = false;
		}

		double limitPrice = 0;
		long qty = 0;
		
		int symbolsHeld = 0;
		int symbolsNotExecutable = 0;
		int invalidPrice = 0;
		int roundedToZero = 0;
		UserProfile userProfile = ZConnection.getInstance().getUserProfile();
		BasketSymbolStatus bStatus = null;
		for (int i = 0; i < noSymbols; i++) {
			bStatus = getSymbol(symbolsToInclude[i]);
			if (bStatus == null)
				throw new BasketException("Symbol: " + symbolsToInclude[i] + " doesn't exist in basket");
			if (bStatus.actionHeld) {
              symbolsHeld++;
            } else if (!userProfile.canExecute(bStatus)) {
				symbolsNotExecutable++;
			} else {
				if (bStatus.getListingInfo() == 0) {
					ordType = waveDataParameterForOTC.getOrderType();
					qty = getOrderQuantity(waveDataParameterForOTC, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForOTC.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForOTC)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForOTC.getPriceDelta(),
								waveDataParameterForOTC.getPriceType(), waveDataParameterForOTC.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				} 
				else if(bStatus.getListingInfo()==1){
					ordType = waveDataParameterForListed.getOrderType();
					qty = getOrderQuantity(waveDataParameterForListed, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForListed.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForListed)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForListed.getPriceDelta(),
								waveDataParameterForListed.getPriceType(), waveDataParameterForListed.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
					
					
				}else if(bStatus.getListingInfo()==2){
					ordType = waveDataParameterForForeign.getOrderType();
					qty = getOrderQuantity(waveDataParameterForForeign, bStatus, isBuySide);
					
					if (qty > 0) {
						qty = OrderQuantities.getRounded(bStatus.getSymbol(),
								waveDataParameterForForeign.getRoundingOption(), qty);
						if (qty == 0) {
							roundedToZero++;
							continue;
						}
					}
					if (isPriceRequired(waveDataParameterForForeign)) {
						limitPrice = OrderPrices.getPrice(bStatus, waveDataParameterForForeign.getPriceDelta(),
								waveDataParameterForForeign.getPriceType(), waveDataParameterForForeign.getPriceStrategy());
						if (limitPrice == 0) {
							invalidPrice++;
							continue;
						}
					}
				}
				// Unlike the tradeable path, any nonzero quantity is added here, including a
				// negative one, and it is not capped at open shares.
				if (qty != 0) {
					WaveSymbolStatus sStatus = new WaveSymbolStatus();
					sStatus.setID(wave.getID());
					sStatus.setCustomer(this.getCustomerName());
					sStatus.setAccount(this.getAccountNO());
					sStatus.setStrategy(this.getStrategy());
					sStatus.setSymbol(bStatus.getSymbol());
					sStatus.setSide(waveData.getSide());
					sStatus.setTotalShares(qty);
					sStatus.setWaveID(wave.getID());
					sStatus.setQuote(bStatus.getQuote());
					sStatus.setBidAndAsk();
					sStatus.setListingInfo(bStatus.getListingInfo());

					sStatus.setOrderType(ordType);
					sStatus.setLimitPrice(limitPrice);
					wave.addSymbol(sStatus);
					// The rebalance option always comes from the OTC parameters, whatever the
					// symbol's listing.
					wave.setIndexRebalanceOption(waveDataParameterForOTC.getIndexRebalanceOption());
				}
			}
		}
		// if full basket is selected, populate no of deltas and no of baskets
		if (isFullBasket == true)
		{
			// Deltas and baskets are only filled in when the whole basket is used. Under option 3
			// the quantity is deltas, so 20 deltas at 4 deltas per basket gives 5 baskets. Under
			// option 4 the quantity is baskets, and deltas are truncated to an int.
			if (waveDataParameterForOTC.getExecutionOption() == 3)
			{
				wave.setNoOfDeltas((int) waveDataParameterForOTC.getQuantity());
				// Skips the basket count when the delta count is zero rather than dividing by it.
				if (getDeltas() != 0) {
					wave.setNoOfBaskets(waveDataParameterForOTC.getQuantity() / getDeltas());
				}
			} else if (waveDataParameterForOTC.getExecutionOption() == 4) {
				wave.setNoOfBaskets(waveDataParameterForOTC.getQuantity());
				wave.setNoOfDeltas((int) (waveDataParameterForOTC.getQuantity() * getDeltas()));
			}
		}
		// A buy is expected to fill at the calculated index ask and a sell at the bid. Both sides
		// are recorded anyway.
		if (isBuySide)
			wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
		else
			wave.setExpectedIndexLevelFill(getCalculatedIndexBid());

		wave.setSentIndexBid(getCalculatedIndexBid());
		wave.setSentIndexAsk(getCalculatedIndexAsk());
		wave.setRelatedIndexQuote(getRelatedIndexQuote());

		if (wave.getTotalShares() == 0) {
			// The index path never checks open shares, so each reason is compared against the full
			// symbol count.
			throwErrorMessage(noSymbols, symbolsHeld, symbolsNotExecutable, invalidPrice, roundedToZero,0);
			throw new BasketException("No shares in wave. Check execution/rounding options");
		}
		return wave;
	}

	/**
	 * Works out the order quantity of a symbol in an index basket wave from the wave parameters.
	 */
	private long getOrderQuantity(WaveDataParameters wParameters,BasketSymbolStatus bStatus, boolean isBuySide) {
		// Options 30, 31, 2, 27 and 29 are checked before the rebalance option, so rebalance
		// option 11 only affects the remaining execution options.
		long qty;
		if(wParameters.getExecutionOption() == 30)
		{
				QuantityStrategy strategy = wParameters.getQuantityStrategy();
				if(strategy == null)
					throw new BasketException("No quantity strategy set.");
				strategy.setBSS(bStatus);
				qty = strategy.getQuantity();
		}
		else if(wParameters.getExecutionOption() == 31)
		{
				QuantityStrategy strategy = wParameters.getQuantityStrategy();
				if(strategy == null)
					throw new BasketException("No quantity strategy set.");
				strategy.setBSS(bStatus);
				// Takes a percentage of the strategy quantity and rounds half up. For example, 50%
				// of 301 is 150.5, which becomes 151.
				double quantity = wParameters.getQuantity() *  strategy.getQuantity()/100.0;
				if(quantity - (long)quantity >= .5)
					qty = (long) quantity + 1L;
				else 
					qty = (long) quantity;
		}
		else if(wParameters.getExecutionOption()==2)
		{
			qty=(long)wParameters.getQuantity();
		}
		else if(wParameters.getExecutionOption()==27)
		{
			qty=bStatus.getUserQty();
		}
		else if(wParameters.getExecutionOption()==29)
		{
			// Takes a percentage of the user quantity with the same half-up rounding. For example,
			// 10% of 1,234 is 123.4, which becomes 123.
			double quantity=wParameters.getQuantity() * bStatus.getUserQty()/100.0;
			if(quantity -(long)quantity >= .5) 
				qty = (long)quantity + 1L; 
			else
				qty = (long)quantity;
		}
		else if(wParameters.getIndexRebalanceOption()  == 11)
		{
			qty = getIndexAbsoluteOrdQty(wParameters.getExecutionOption(), wParameters.getQuantity(), bStatus);
		}
		else {
			qty = getIndexOrderQuantity(wParameters.getExecutionOption(), wParameters.getQuantity(), bStatus,isBuySide);
		}
		return qty;
	}

	/**
	 * Only weightings 0 and 4 round half up; every other branch truncates toward zero. Unknown
	 * weightings or execution options give 0.
	 */
	private long getIndexAbsoluteOrdQty(int indexExecOption, double qty, BasketSymbolStatus bSymbolStatus) {
		double tShares = 0.0;
		switch (getWeightingIndex()) {
		case 0:
			switch (indexExecOption) {
			case 3:
				tShares = qty * (bSymbolStatus.getSharesOutStanding() / getDivisor());
				break;

			case 4:
				tShares = qty * (bSymbolStatus.getSharesOutStanding() / getDivisor()) * getDeltas();
				break;

			default:
				tShares = 0.0;
			}
			return (tShares - (long) tShares >= 0.5D) ? ((long) tShares + 1L) : (long) tShares;

		case 1: // weighting by index Divisor
			switch (indexExecOption) {
			case 3:
				return (long) (qty / getDivisor());
			default:
				return 0L;
			}

		case 2: // Weighting by Equal Amount
			switch (getWeightingPriceIndex()) {
			case 0: // Prior Closing Basis.
				if (bSymbolStatus.getListingInfo() == 0) {
					// Equal amount weighting splits the amount evenly by symbol count, then
					// divides by price. For example, 90,000 / 3 / 30 = 1,000 shares.
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getQuote().getPriorClose());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getQuote().getPriorClose());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getQuote().getPriorClose());

			case 1: // Latest trade price
				if (bSymbolStatus.getListingInfo() == 0) {
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getQuote().getLast());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getQuote().getLast());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getQuote().getLast());

			case 2: // Strike Price
				if (bSymbolStatus.getListingInfo() == 0) {
					return (long) (qty / (double) getTotalListedSymbols() / bSymbolStatus.getStrikePrice());
				}
				if (bSymbolStatus.getListingInfo() == 1) {
					return (long) (qty / (double) getTotalOTCSymbols() / bSymbolStatus.getStrikePrice());
				}
				return (long) (qty / (double) getTotalForeignSymbols() / bSymbolStatus.getStrikePrice());
			default:
				return 0L;
			}

		case 3: // Weighting by symbol weight
			switch (getWeightingPriceIndex()) {
			case 0: // Prior Closing Basis.
				// Weight is a percentage. For example, 100,000 × 5 / 100 / 25 = 200 shares.
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getQuote().getPriorClose());

			case 1: // Latest trade price
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getQuote().getLast());

			case 2: // Strike Price
				return (long) ((qty * bSymbolStatus.getWeight() / 100d) / bSymbolStatus.getStrikePrice());

			default:
				return 0L;
			}
		case 4: // Value Per Share Weighting
			switch (indexExecOption) {
			case 3:
				tShares = qty * bSymbolStatus.getSharesOutStanding();
				break;
			case 4:
				tShares = qty * bSymbolStatus.getSharesOutStanding() * getDeltas();
				break;
			default:
				tShares = 0.0;
			}
			return (tShares - (long) tShares >= 0.5D) ? ((long) tShares + 1L) : (long) tShares;
		default:
			return 0L;
		}
	}

	/**
	 * Only these order types need a limit price; for any other type the price stays 0.
	 */
	private boolean isPriceRequired(WaveDataParameters wParameters) {
		String ordType = wParameters.getOrderType();
		return ordType.equals("2") || ordType.equals("B") || ordType.equals("4")
				|| ordType.equals("I") || ordType.equals("7");
	}

	/**
	 * Index baskets value shares per basket, other baskets value total shares, both at last price.
	 * For example, 100 × 20 + 50 × 10 = 2,500.
	 */
	private double getTotalValue(String[] symbolsToInclude) {
		double totalValue = 0;
		if (basketType.equals("2")) {
			for (String symbol:symbolsToInclude) {
				BasketSymbolStatus status = getSymbol(symbol);
				totalValue += status.getNoOfSharesPerBasket() * status.getQuote().getLast();
			}
		} else {
			for (String symbol:symbolsToInclude) {
				BasketSymbolStatus status = getSymbol(symbol);
				totalValue += status.getTotalShares() * status.getQuote().getLast();
			}
		}
		return totalValue;
	}

}

/*
 * Holds the identifiers, classification and trading parameters of one security, keeps them valid
 * on entry, and turns them into and out of a flat text form. The constructors with fewer arguments
 * fill in defaults and pass them down to the 13- or 14-argument constructor, which replaces null
 * strings with "" (currency with "USD") and out-of-range numbers with defaults. The numeric
 * setters silently ignore out-of-range values. toRawString writes "tag=value," tokens keyed by the
 * short constants, and createSecurity reads them back. Vendor-specific tickers are resolved
 * through one static holder that every instance shares.
 */
package com.brirador.base;

import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.HashMap;

public class Security implements Serializable {

	/**
	 * Static and shared by every Security; getTickerSymbol(String) looks up vendor symbols here by
	 * this security's symbol.
	 */
	public static SplitSymbolHolder _FX = SplitSymbolHolder.getInstance();

	/**
	 * Values stored in securityType; createSecurity copies any parsed integer, so other values can
	 * still appear.
	 */
	public interface TYPE {
		int EQUITY = 1;
		int FUTURE = 2;
		int INDEX = 3;
		int CURRENCY = 4;
	}

	/**
	 * Numeric keys for the "tag=value" tokens in toRawString and createSecurity; changing a value
	 * makes text written earlier parse into the wrong field.
	 */
	public static final short SYMBOL = 1, TICKER = 2, SECURITYTYPE = 3,
			EXCHANGE = 4, RIC = 5, CUSIP = 6, SECTOR = 7, INDUSTRY = 8,
			MULTIPLIER = 9, EXCHANGERATE = 10, CURRENCY = 11, TICKSIZE = 12,
			PRICEMULTIPLIER = 13, LOTSIZE = 14;

	/**
	 * symbol
	 */
	public String symbol;

	/**
	 * ticker symbol
	 */
	public String tickerSymbol;

	/**
	 * exchange, such as NYSE, NASDAQ, etc.
	 */
	public String exchange = "";

	/**
	 * RIC code
	 */
	public String ricCode = "";
	/**
	 * CUSIP identification number
	 */
	public String cusip = "";

	private String sector = "", industry = "";
	private double multiplier = 1.0, exchangeRate = 1, priceMultiplier = 1;
	/**
	 * tickSize is counted in hundredths of a price unit (see getSmfTickSize), so the default 1
	 * means 0.01; zero is accepted, but negatives are not.
	 */
	private int tickSize = 1, lotSize = 100;
	private String currency = "USD";
	public int securityType = TYPE.EQUITY; // 1 NOT FUTURE
	private HashMap customDataMap = new HashMap();
	private String displayName = "";

	/**
	 * Default constructor
	 */
	public Security() {
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 * @param sector
	 * @param industry
	 * @param multiplier
	 * @param exchangeRate
	 * @param currency
	 * @param tickSize
	 * @param priceMultiplier
	 * @param lotSize
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip, final String sector, final String industry,
			double multiplier, double exchangeRate, String currency,
			final int tickSize, final double priceMultiplier,
			final int lotSize) {
		// The symbol goes through SymbolPreferences here, but createSecurity assigns it without
		// this step.
		this.symbol = SymbolPreferences.applyPreference(symbol);
		this.tickerSymbol = tickerSymbol;
		this.securityType = securityType;
		this.exchange = (exchange == null ? "" : exchange);
		this.ricCode = (ric == null ? "" : ric);
		this.cusip = (cusip == null ? "" : cusip);
		this.sector = (sector == null ? "" : sector);
		this.industry = (industry == null ? "" : industry);
		this.multiplier = (multiplier <= 0 ? 1 : multiplier);
		this.exchangeRate = (exchangeRate <= 0 ? 1 : exchangeRate);
		this.currency = (currency == null ? "USD" : currency);
		// Only negative tick sizes fall back to 1; for example, 0 is kept and -3 becomes 1.
		this.tickSize = (tickSize < 0 ? 1 : tickSize);
		this.priceMultiplier = (priceMultiplier <= 0 ? 1 : priceMultiplier);
		// A lot size of 0 or below becomes 100; for example, -5 gives 100 and 250 stays 250.
		this.lotSize = (lotSize <= 0 ? 100 : lotSize);

	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 * @param sector
	 * @param industry
	 * @param multiplier
	 * @param exchangeRate
	 * @param currency
	 * @param tickSize
	 * @param priceMultiplier
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip, final String sector, final String industry,
			double multiplier, double exchangeRate, String currency,
			final int tickSize, final double priceMultiplier) {
		// This constructor does not set lotSize, so it keeps its initial value of 100.
		this.symbol = SymbolPreferences.applyPreference(symbol);
		this.tickerSymbol = tickerSymbol;
		this.securityType = securityType;
		this.exchange = (exchange == null ? "" : exchange);
		this.ricCode = (ric == null ? "" : ric);
		this.cusip = (cusip == null ? "" : cusip);
		this.sector = (sector == null ? "" : sector);
		this.industry = (industry == null ? "" : industry);
		this.multiplier = (multiplier <= 0 ? 1 : multiplier);
		this.exchangeRate = (exchangeRate <= 0 ? 1 : exchangeRate);
		this.currency = (currency == null ? "USD" : currency);
		this.tickSize = (tickSize < 0 ? 1 : tickSize);
		this.priceMultiplier = (priceMultiplier <= 0 ? 1 : priceMultiplier);

	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 * @param sector
	 * @param industry
	 * @param multiplier
	 * @param exchangeRate
	 * @param currency
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip, final String sector, final String industry,
			double multiplier, double exchangeRate, String currency) {
		// The shorter constructors chain down to this call, which adds tickSize 1 (0.01) and
		// priceMultiplier 1.0.
		this(symbol, tickerSymbol, securityType, exchange, ric, cusip, sector,
				industry, multiplier, exchangeRate, currency, 1, 1.0);
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 * @param sector
	 * @param industry
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip, final String sector, final String industry) {
		this(symbol, tickerSymbol, securityType, exchange, ric, cusip, sector,
				industry, 1, 1);
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 * @param sector
	 * @param industry
	 * @param multiplier
	 * @param exchangeRate
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip, final String sector, final String industry,
			double multiplier, double exchangeRate) {
		this(symbol, tickerSymbol, securityType, exchange, ric, cusip, sector,
				industry, multiplier, exchangeRate, "USD");
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 * @param exchange
	 * @param ric
	 * @param cusip
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType, final String exchange, final String ric,
			final String cusip) {
		this(symbol, tickerSymbol, securityType, exchange, ric, cusip, "", "",
				1, 1);
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 * @param securityType
	 */
	public Security(final String symbol, final String tickerSymbol,
			final int securityType) {
		this(symbol, tickerSymbol, securityType, "", "", "");
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 * @param tickerSymbol
	 */
	public Security(final String symbol, final String tickerSymbol) {
		this(symbol, tickerSymbol, TYPE.EQUITY);
	}

	/**
	 * Constructor
	 * 
	 * @param symbol
	 */
	public Security(final String symbol) {
		// A one-argument security uses the symbol as its ticker as well, with type EQUITY and all
		// other fields defaulted.
		this(symbol, symbol);
	}

	/**
	 * @return security type
	 */
	public int getSecurityType() {
		return this.securityType;
	}

	/**
	 * @return symbol
	 */
	public String getSymbol() {
		return this.symbol;
	}

	/**
	 * @return ticker symbol
	 */
	public String getTickerSymbol() {
		return this.tickerSymbol;
	}

	/**
	 * Returns the vendor symbol mapped to this.symbol when the shared holder has one, and
	 * otherwise falls back to the plain ticker.
	 */
	public String getTickerSymbol(final String vendor) {
		SplitSymbolItem item = _FX.getSymbol(this.symbol, vendor);
		if (item == null) {
			return tickerSymbol;
		}
		return item.getVendorSymbol();
	}

	/**
	 * @return exchange
	 */
	public String getExchange() {
		return this.exchange;
	}

	/**
	 * @return ric code
	 */
	public String getRIC() {
		return this.ricCode;
	}

	/**
	 * @return cusip
	 */
	public String getCusip() {
		return this.cusip;
	}

	public String getSector() {
		return this.sector;
	}

	public String getIndustry() {
		return this.industry;
	}

	public double getMultiplier() {
		return this.multiplier;
	}

	public double getPriceMultiplier() {
		return this.priceMultiplier;
	}

	public double getExchangeRate() {
		return this.exchangeRate;
	}

	public String getCurrency() {
		return this.currency;
	}

	public int getTickSize() {
		return this.tickSize;
	}

	public int getLotSize() {
		return this.lotSize;
	}

	/**
	 * This and the other numeric setters below keep the current value when given an invalid one,
	 * so the defaults set by the constructors hold.
	 */
	public void setMultiplier(double multiplier) {
		if (multiplier > 0) {
			this.multiplier = multiplier;
		}

	}

	public void setPriceMultiplier(double priceMultiplier) {
		if (priceMultiplier > 0) {
			this.priceMultiplier = priceMultiplier;
		}
	}

	/**
	 * Unlike the constructors, setExchange, setSector and setIndustry store the argument as given,
	 * so passing null breaks the empty-string convention that toRawString relies on.
	 */
	public void setExchange(String ex) {
		exchange = ex;
	}

	public void setExchangeRate(double exchangeRate) {
		if (exchangeRate > 0) {
			this.exchangeRate = exchangeRate;
		}
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setCurrency(String currency) {
		// An empty string leaves the currency unchanged; null makes length() throw
		// NullPointerException.
		if (currency.length() > 0) {
			this.currency = currency;
		}
	}

	public void setTickSize(int tickSize) {
		if (tickSize >= 0) {
			this.tickSize = tickSize;
		}
	}

	/**
	 * The tick as a price: the tick size is kept in hundredths, so 5 gives 0.05.
	 */
	public double getSmfTickSize() {
		return tickSize / 100d;
	}

	/**
	 * Sets the tick from a price, e.g. 0.05; kept in hundredths like setTickSize(int).
	 */
	public void setTickSize(double tickSize) {
		// The price is rounded to whole hundredths: 0.125 becomes round(12.5) = 13, which reads
		// back as 0.13, and a negative price rounds negative and is ignored.
		setTickSize((int) Math.round(tickSize * 100));
	}

	/**
	 * The name shown for the security in the security loader; empty when none was given.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName == null ? "" : displayName;
	}

	/**
	 * Whether the security master knows this symbol (a security made up for an unknown symbol
	 * is not natural).
	 */
	public boolean isNatural() {
		return SecurityMaster.getInstance().isValidSymbol(symbol);
	}

	public void setLotSize(int lotSize) {
		if (lotSize > 0) {
			this.lotSize = lotSize;
		}
	}

	/**
	 * Parses a comma separated list of tag=value tokens, the format written
	 * by toRawString.
	 * 
	 * @param rawStr
	 * @return the parsed security
	 */
	public static Security createSecurity(String rawStr) {
		// Each comma-separated token is handled on its own, and a bad token is logged and skipped;
		// empty input yields one token with no '=' and a default Security.
		final String tokens[] = rawStr.split(",");
		final Security security = new Security();
		for (int i = 0; i < tokens.length; i++) {
			// When a token has no '=', pos is -1 and substring(0, -1) throws, which the outer
			// catch logs.
			int pos = tokens[i].indexOf('=');
			short tagID;
			String value;
			try {
				tagID = Short.parseShort(tokens[i].substring(0, pos));
				// The value is everything after the first '=', so a value may itself contain '=';
				// it is interned to share repeated strings.
				value = tokens[i].substring(pos + 1).intern();
				switch (tagID) {
				case SYMBOL:
					// Fields set by direct assignment here skip the constructor checks: the symbol
					// bypasses SymbolPreferences, and values are not replaced by defaults.
					security.symbol = value;
					break;
				case TICKER:
					security.tickerSymbol = value;
					break;
				case SECURITYTYPE:
					// A non-numeric type throws here and is logged by the outer catch as a wrong
					// tag.
					security.securityType = Integer.parseInt(value);
					break;
				case EXCHANGE:
					security.exchange = value;
					break;
				case RIC:
					security.ricCode = value;
					break;
				case CUSIP:
					security.cusip = value;
					break;
				case SECTOR:
					security.sector = value;
					break;
				case INDUSTRY:
					security.industry = value;
					break;
				case MULTIPLIER:
					// The numeric fields have their own try blocks, so a bad number is logged with
					// its token and the parse goes on; the setters still reject non-positive
					// values.
					try {
						security.setMultiplier(Double.parseDouble(value));
					} catch (Exception exception) {
						Log.error("Security", "createSecurity",
								"Wrong value for fieldID " + tokens[i],
								exception);
					}
					break;
				case EXCHANGERATE:
					try {
						security.setExchangeRate(Double.parseDouble(value));
					} catch (Exception exception) {
						Log.error("Security", "createSecurity",
								"Wrong value for fieldID " + tokens[i],
								exception);
					}
					break;
				case CURRENCY:
					security.currency = value;
					break;
				case TICKSIZE:
					try {
						security.setTickSize(Integer.parseInt(value));
					} catch (Exception exception) {
						Log.error("Security", "createSecurity",
								"Wrong value for fieldID " + tagID, exception);
					}
					break;
				case PRICEMULTIPLIER:
					try {
						security.setPriceMultiplier(Double.parseDouble(value));
					} catch (Exception exception) {
						Log.error("Security", "createSecurity",
								"Wrong value for fieldID " + tokens[i],
								exception);
					}
					break;
				case LOTSIZE:
					try {
						security.setLotSize(Integer.parseInt(value));
					} catch (Exception exception) {
						Log.error("Security", "createSecurity",
								"Wrong value for fieldID " + tagID, exception);
					}
					break;
				// Unknown tags are ignored, so new tags can be added without breaking readers.
				default:
					break;
				}
			} catch (Exception exception) {
				Log.error("Security", "createSecurity",
						"Wrong tag in token " + tokens[i], exception);
			}
		}
		// The result always has the field defaults for any tag that was missing or rejected.
		return security;
	}

	/**
	 * Shows only symbol, ticker, exchange and currency.
	 */
	public String toString() {
		final StringBuffer b = new StringBuffer();
		b.append(this.getClass().getName() + "{");
		b.append("symbol=").append(this.symbol).append(",");
		b.append("tickerSymbol=").append(this.tickerSymbol).append(",");
		b.append("exchange=").append(this.exchange).append(",");
		b.append("currency=").append(this.getCurrency());
		b.append("}");
		return b.toString();
	}

	/**
	 * Symbol, ticker and type are always written; empty string fields are left out, and every
	 * token ends with a comma, including the last, which split in createSecurity drops.
	 */
	public String toRawString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(SYMBOL).append("=").append(symbol).append(",");
		sb.append(TICKER).append("=").append(tickerSymbol).append(",");
		sb.append(SECURITYTYPE).append("=").append(securityType).append(",");
		if (!"".equals(exchange)) {
			sb.append(EXCHANGE).append("=").append(exchange).append(",");
		}
		if (!"".equals(ricCode)) {
			sb.append(RIC).append("=").append(ricCode).append(",");
		}
		if (!"".equals(cusip)) {
			sb.append(CUSIP).append("=").append(cusip).append(",");
		}
		if (!"".equals(sector)) {
			sb.append(SECTOR).append("=").append(sector).append(",");
		}
		if (!"".equals(industry)) {
			sb.append(INDUSTRY).append("=").append(industry).append(",");
		}
		// With the constructor and setter checks, these numeric conditions normally hold, so the
		// numeric fields are usually written.
		if (multiplier > 0) {
			sb.append(MULTIPLIER).append("=").append(multiplier).append(",");
		}
		if (exchangeRate > 0) {
			sb.append(EXCHANGERATE).append("=").append(exchangeRate)
					.append(",");
		}
		if (!"".equals(currency)) {
			sb.append(CURRENCY).append("=").append(currency).append(",");
		}
		if (tickSize >= 0) {
			sb.append(TICKSIZE).append("=").append(tickSize).append(",");
		}
		if (priceMultiplier > 0) {
			sb.append(PRICEMULTIPLIER).append("=").append(priceMultiplier)
					.append(",");
		}
		if (lotSize > 0) {
			sb.append(LOTSIZE).append("=").append(lotSize).append(",");
		}

		return sb.toString();
	}

	/**
	 * Custom name/value pairs kept apart from the fixed fields; a null name is ignored, and
	 * toRawString does not write them.
	 */
	public void setValue(String name, String value) {
		if (name != null) {
			customDataMap.put(name, value);
		}
	}

	/**
	 * Returns null when the name has no entry.
	 */
	public String getValue(String name) {
		return (String) customDataMap.get(name);
	}

	/**
	 * Writes a comma-separated line to standard output, without ricCode, tick size, price
	 * multiplier, lot size or custom values.
	 */
	public void print() {
		System.out.print(symbol + ",");
		System.out.print(tickerSymbol + ",");
		System.out.print(cusip + ",");
		System.out.print(exchange + ",");
		System.out.print(securityType + ",");
		System.out.print(sector + ",");
		System.out.print(industry + ",");
		System.out.print(multiplier + ",");
		System.out.print(exchangeRate + ",");
		System.out.println(currency + ".");
	}

}

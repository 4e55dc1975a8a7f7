/*
 * Describes one FX pair for the quote feed: its symbol, notional limit, currency, settlement date
 * code, vendor symbol, target firms, ticker and the adapter that serves it. Unset values fall back
 * to the field defaults. The currency is derived from the symbol on first read when none was
 * given.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.utils.Fields;

import java.text.DecimalFormat;

public class FXSymbolTarget {

  private String symbol=null;
  private String currency=null;
  /**
   * Defaults: settlement code "SP", a fixed firms string and a limit of 5,000,000 apply to any
   * target whose values are never set.
   */
  private String futSettDate="SP";
  private String ticker=null;
  private String vendorSymbol=null;
  private String firms="QuoteServer_TargetID1";

  private IQuoteAdapter adapter=null;
  private double limit=5*1000000;
  static DecimalFormat nf = new DecimalFormat("###,###,###.#");



public String getFirms() {
    return firms;
}

    public void setFirms(String firms)
    {
	this.firms = firms;
    }


public String getFutSettDate() {
    return futSettDate;
}

    public void setFutSettDate(String futSettDate)
    {
	// Upper-cased here but not in the seven-argument constructor; a null argument throws.
	this.futSettDate = futSettDate.toUpperCase();
    }

  /**
   *no-arg constructor
   */
  public FXSymbolTarget() {    }

  /**
   *
   * @param s String
   * @param l String
   * @param currency String
   * @param adp IQuoteAdapter
   */
  public FXSymbolTarget(String s,String l,String currency,IQuoteAdapter adp) {
    symbol=s;
    this.ticker = symbol;
    // The limit string goes through Fields.format_double. The ticker starts equal to the symbol as
    // given, without the upper-casing that setSymbol applies.
    limit=Fields.format_double(l);
    this.currency=currency;
    adapter=adp;
  }

  public FXSymbolTarget(String s,String l,String currency,IQuoteAdapter adp, String futSettDate, String vendorSymbol, String firms)
  {
    this(s,l,currency,adp);
    this.futSettDate = futSettDate;
    this.vendorSymbol = vendorSymbol;
    this.firms = firms;
  }

  /**
   *
   * @return IQuoteAdapter
   */
  public IQuoteAdapter getAdapter() {
    return adapter;
  }

  public void setAdapter(IQuoteAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   *
   * @return double
   */
  public double getLimit() {
    return limit;
  }

  /**
   *
   * @param limit double
   */
  public void setLimit(double limit) {
    this.limit = limit;
  }

  /**
   *
   * @return String
   */
  public String getSymbol(){
    return symbol;
  }

  /**
   *
   * @param s String
   */
  public void setSymbol(String s){
    // Stored upper-case, so "eur/usd" becomes "EUR/USD"; null throws.
    symbol=s.toUpperCase();

  }
	
  /**
   *
   * @return String
   */
  public String getCurrency(){
    if(currency==null && symbol!=null){
      // Takes the part after "/", e.g. "EUR/USD" gives "USD", and keeps it; a symbol with no "/"
      // leaves the currency null.
      String[] parts=symbol.split("/");
      if(parts.length>1){
        currency=parts[1];
      }
    }
    return currency;
  }
	
  public void setCurrency(String s){
    currency=s;
  }

    public String getVendorSymbol()
    {
	return vendorSymbol;
    }

    public void setVendorSymbol(String vendorSymbol)
    {
	this.vendorSymbol = vendorSymbol;
    }

   public String getTicker() {
	return ticker;
  }
  public void setTicker(String ticker) {
	this.ticker = ticker;
  }
}

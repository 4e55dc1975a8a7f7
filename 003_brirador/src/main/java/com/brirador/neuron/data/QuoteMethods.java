/*
 * Defines one QuoteAccessMethod constant per Quote field, each an anonymous subclass whose
 * getValue casts its argument to Quote and returns that field, wrapping numeric values in Double,
 * Integer or Long. Editable entries also override setValue. That method writes the new value into
 * the Quote, then sends a one-field EditSecurity for the quote's symbol to the SecurityMaster
 * singleton. All constants are gathered into QUOTE_COLUMNS, and class initialization registers
 * that list twice with AbstractAccessMethod. The column Class objects are looked up once and
 * cached in shared static fields that every constant reads.
 */
package com.brirador.neuron.data;

import com.brirador.base.EditSecurity;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;
import java.util.Arrays;

public class QuoteMethods {

  /**
   * Each constant passes a label, a description, a command string, the Class of the value getValue
   * returns, and a number that is 0 for String, 3 for Double and 2 for Integer and Long columns.
   * The final flag is true on exactly the constants that override setValue. The conditional
   * expression looks the Class up on first use and reuses the cached field after that, so SYMBOL
   * does the String lookup and later String columns skip it.
   */
  public static final QuoteAccessMethod SYMBOL =
    new QuoteAccessMethod ( "Symbol", "Symbol for the security.",
      "quote.getSymbol()",
      QuoteMethods.stringClass==null?(QuoteMethods.stringClass=classForName("java.lang.String")):QuoteMethods.stringClass,
      0, false) {
      // The cast is unchecked, so any argument that is not a Quote throws ClassCastException.
      public Object getValue ( final Object o ) {
        return ((Quote)o).getSymbol();
      }
    };

  public static final QuoteAccessMethod CURRENCY =
    new QuoteAccessMethod ( "Currency", "Currency for the security.",
      "quote.getCurrency()",
      QuoteMethods.stringClass==null?(QuoteMethods.stringClass=classForName("java.lang.String")):QuoteMethods.stringClass,
      0, true) {
      public Object getValue ( final Object o ) {
        return ((Quote)o).getCurrency();
      }

      // Expects a String; a null value throws NullPointerException from equals before the quote or
      // the Security Master is touched.
      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final String currency = (String) v;
        
        // An unchanged currency returns early, so no EditSecurity is sent for a no-op edit.
        if ( currency.equals (quote.getCurrency()) )
          return;

        // apply the change to the quote and to the Security Master.
        quote.setCurrency( currency );
   // The EditSecurity is keyed by symbol and carries only the changed field. The quote is updated
   // first, so if editSecurity throws, the exception reaches the caller and the quote keeps the
   // new value.
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setCurrency (currency);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod OPEN  =
    new QuoteAccessMethod ( "Open", "The day's opening price.",
      "quote.getOpen()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, false) {
      public Object getValue ( final Object o ) {
        // Wraps the value in a new Double so it matches the Double column class declared for this
        // entry.
        return new Double (((Quote)o).getOpen());
      }
    };

  public static final QuoteAccessMethod PRIOR_CLOSE  =
    new QuoteAccessMethod ( "Pr Close", "The prior day's closing price.",
      "quote.getPriorClose()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, false) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getPriorClose());
      }
    };

  public static final QuoteAccessMethod LAST =
    new QuoteAccessMethod ( "Last", "The last traded price.",
      "quote.getLast()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, false) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getLast());
      }
    };

  public static final QuoteAccessMethod BID =
    new QuoteAccessMethod ( "Bid", "The current buy offer.",
      "quote.getBid()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, false) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getBid());
      }
    };

  public static final QuoteAccessMethod ASK =
    new QuoteAccessMethod ( "Ask", "The current sell offer.",
      "quote.getAsk()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, false) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getAsk());
      }
    };

  public static final QuoteAccessMethod BID_SIZE =
    new QuoteAccessMethod ( "Bid Size", "The current buy volume.",
      "quote.getBidSize()",
      QuoteMethods.integerClass==null?(QuoteMethods.integerClass=classForName("java.lang.Integer")):QuoteMethods.integerClass,
      2, false) {
      public Object getValue ( final Object o ) {
        return new Integer (((Quote)o).getBidSize());
      }
    };

  public static final QuoteAccessMethod ASK_SIZE =
    new QuoteAccessMethod ( "Ask Size", "The current sell volume.",
      "quote.getAskSize()",
      QuoteMethods.integerClass==null?(QuoteMethods.integerClass=classForName("java.lang.Integer")):QuoteMethods.integerClass,
      2, false) {
      public Object getValue ( final Object o ) {
        return new Integer (((Quote)o).getAskSize());
      }
    };

  /**
   * The only column typed Long, so it alone fills the longClass cache.
   */
  public static final QuoteAccessMethod VOLUME =
    new QuoteAccessMethod ( "Volume", "The day's cumulative traded volume.",
      "quote.getVolume()",
      QuoteMethods.longClass==null?(QuoteMethods.longClass=classForName("java.lang.Long")):QuoteMethods.longClass,
      2, false) {
      public Object getValue ( final Object o ) {
        return new Long (((Quote)o).getVolume());
      }
    };


  public static final QuoteAccessMethod TICK_SIZE =
    new QuoteAccessMethod ( "Tick Size", "The quote's tick size.",
      "quote.getTickSize()",
      QuoteMethods.integerClass==null?(QuoteMethods.integerClass=classForName("java.lang.Integer")):QuoteMethods.integerClass,
      2, true) {
      public Object getValue ( final Object o ) {
        return new Integer (((Quote)o).getTickSize());
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        // Requires an Integer; a null value throws NullPointerException on intValue.
        final int size = ((Integer) v).intValue();
        
        // A negative size is ignored silently, but zero is accepted. For example, -1 returns with
        // no change, while 0 on a quote whose tick size is 5 is applied.
        if ( size < 0 || quote.getTickSize() == size )
          return;

        // apply the change to the quote and to the Security Master.
        quote.setTickSize( size );
        // Sends a tick-size-only edit for the quote's symbol, after the quote itself already holds
        // the new size.
        final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setTickSize (size);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod SECTOR =
    new QuoteAccessMethod ( "Sector", "Sector for the security.",
      "quote.getSector()",
      QuoteMethods.stringClass==null?(QuoteMethods.stringClass=classForName("java.lang.String")):QuoteMethods.stringClass,
      0, true) {
      public Object getValue ( final Object o ) {
        return ((Quote)o).getSector();
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final String sector = (String) v;

        // Same flow as the currency editor: a null value fails on equals, an equal value returns
        // early, and otherwise the quote and then the Security Master are updated.
        if ( sector.equals (quote.getSector()) )
          return;

        // apply the change to the quote and to the Security Master.
        quote.setSector( sector );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setSector (sector);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod INDUSTRY =
    new QuoteAccessMethod ( "Industry", "Industry for the security.",
      "quote.getIndustry()",
      QuoteMethods.stringClass==null?(QuoteMethods.stringClass=classForName("java.lang.String")):QuoteMethods.stringClass,
      0, true) {
      public Object getValue ( final Object o ) {
        return ((Quote)o).getIndustry();
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final String industry = (String) v;

        // A null industry throws NullPointerException here; an equal value skips both updates.
        if ( industry.equals (quote.getIndustry()) )
          return;

        // apply the change to the quote and to the Security Master.
        quote.setIndustry( industry );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setIndustry (industry);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod EXCHANGE_RATE =
    new QuoteAccessMethod ( "Exch Rate", "The currency's exchange rate.",
      "quote.getExchangeRate()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, true) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getExchangeRate());
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final double val = ((Double)v).doubleValue();

        // Exact double comparison: re-entering the same rate is a no-op. NaN never equals itself,
        // so it is always applied. 0.0 and -0.0 compare equal, so switching between them is
        // skipped.
        if (quote.getExchangeRate()==val)
          return;

        // apply the change to the quote and to the Security Master.
        quote.setExchangeRate( val );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setExchangeRate (val);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod MULTIPLIER =
    new QuoteAccessMethod ( "Multiplier", "The quote's multiplier.",
      "quote.getMultiplier()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, true) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getMultiplier());
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final double val = ((Double)v).doubleValue();

        // Uses the same exact-equality early return as EXCHANGE_RATE before updating the quote and
        // the Security Master.
        if (quote.getMultiplier()==val)
          return;

        // apply the change to the quote and to the Security Master.
        quote.setMultiplier( val );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setMultiplier (val);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod PRICE_MULTIPLIER =
    new QuoteAccessMethod ( "Price Mult", "The quote's price multiplier.",
      "quote.getPriceMultiplier()",
      QuoteMethods.doubleClass==null?(QuoteMethods.doubleClass=classForName("java.lang.Double")):QuoteMethods.doubleClass,
      3, true) {
      public Object getValue ( final Object o ) {
        return new Double (((Quote)o).getPriceMultiplier());
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final double val = ((Double)v).doubleValue();

        // Same exact-equality rule as the other double editors; a value that differs only in the
        // last bit still counts as a change and is sent on.
        if (quote.getPriceMultiplier()==val)
          return;

        // apply the change to the quote and to the Security Master.
        quote.setPriceMultiplier( val );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setPriceMultiplier (val);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };

  public static final QuoteAccessMethod LOT_SIZE =
    new QuoteAccessMethod ( "Lot Size", "The quote's lot size.",
      "quote.getLotSize()",
      QuoteMethods.integerClass==null?(QuoteMethods.integerClass=classForName("java.lang.Integer")):QuoteMethods.integerClass,
      2, true) {
      public Object getValue ( final Object o ) {
        return new Integer (((Quote)o).getLotSize());
      }

      public void setValue ( Object o, Object v )
        throws Exception {
        final Quote quote = (Quote) o;
        final int size = ((Integer)v).intValue();

        // Unlike TICK_SIZE, zero is rejected here as well. For example, 0 or -5 returns unchanged,
        // while 100 on a quote with lot size 10 updates both the quote and the Security Master.
        if ( size<=0 || quote.getLotSize()==size )
          return;

        // apply the change to the quote and to the Security Master.
        quote.setLotSize( size );
   final EditSecurity es = new EditSecurity (quote.getSymbol());
        es.setLotSize (size);
        SecurityMaster.getInstance().editSecurity (es);
      }
    };


  /**
   * Holds all 17 constants, each once, in an order that differs from their declaration order:
   * EXCHANGE_RATE and MULTIPLIER come before SECTOR, and TICK_SIZE follows INDUSTRY. This array is
   * what the static block registers.
   */
  public static final QuoteAccessMethod[] QUOTE_COLUMNS = {
    SYMBOL,
    CURRENCY,
    OPEN, PRIOR_CLOSE,
    LAST, BID, ASK,
    BID_SIZE, ASK_SIZE, VOLUME, EXCHANGE_RATE, MULTIPLIER, SECTOR, INDUSTRY, 
    TICK_SIZE, PRICE_MULTIPLIER, LOT_SIZE,

  };

  /**
   * Class caches filled by the constant initializers above. They must stay without initializers,
   * since an explicit "= null" would run after the constants in source order and clear the cached
   * values.
   */
  static Class stringClass;
  static Class doubleClass;
  static Class integerClass;
  static Class longClass;

  static {
    // Runs only after every constant and QUOTE_COLUMNS have been assigned, because static
    // initialization follows source order.
    final ArrayList list = new ArrayList (Arrays.asList (QUOTE_COLUMNS));
    // The same list instance is registered under both 23 and 17.
    AbstractAccessMethod.registerMethods ( 23, list );
    AbstractAccessMethod.registerMethods ( 17, list );
  }

  /**
   * Blocks instantiation; the class exposes only static members.
   */
  private QuoteMethods () {
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping only
   * its message, so the lookup can run inside static field initializers, which cannot throw
   * checked exceptions.
   */
  static Class classForName (final String name) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError ( e.getMessage() );
    }
  }

}

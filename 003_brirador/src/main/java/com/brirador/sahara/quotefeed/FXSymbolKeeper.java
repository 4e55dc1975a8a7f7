/*
 * Keeps the process-wide table of FX pairs. Each pair maps to an FXSymbolTarget carrying its
 * limit, currency, settlement date, vendor symbol, firms and quote adapter. The table is filled
 * either from a semicolon-separated file or from per-user config entries, and addSymbol also asks
 * the FIX quote adapter for the new pair. A background timer calls doit every 60 seconds, which
 * writes the whole table back to the config store when the _saved flag shows a change. Readers get
 * fresh FXSymbolTarget copies, so setters called on a returned object do not change the table.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.barclay.FixQuoteAdapter;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.ConfigUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class FXSymbolKeeper {

  private final String FXLIMIT_TYPE="FX";
  private String _splitter="[\\s;]";
  /**
   * Keyed by pair symbol. A later put for the same pair replaces the earlier target.
   */
  private Hashtable _symMap=new Hashtable();
  private Vector _Quoters=new Vector();
  /**
   * Dirty flag read on the timer thread; false means there are unsaved changes. It starts false,
   * so the first timer run saves even if nothing was added.
   */
  volatile boolean _saved=false;
  private static FXSymbolKeeper _instance=null;
  /**
   * new Timer() runs its task on a non-daemon thread, which stays alive as long as the timer does.
   */
  private Timer _timer = new  Timer();
  /**
   * The pattern accepts grouping, so a limit written as 10,000,000 parses to 10000000.
   */
  static DecimalFormat nf = new DecimalFormat("###,###,###.#");


  private FXSymbolKeeper() {
    // start save task
      _timer.schedule(new TimerTask(){
      public void run(){
	        doit();
      }
    },60000,60000);
  }

  /**
   *
   * @return FXSymbolKeeper
   */
  public static synchronized FXSymbolKeeper getInstance(){
    if(_instance==null)
      _instance=new FXSymbolKeeper();
    return _instance;
  }

  /**
   * Saves the symbols if they changed since the last save.
   */
  public void doit(){
    try{
      // The flag is set before saving, so a change made while saveSymbols runs clears it again and
      // triggers another save on the next tick. A failed save is not retried unless another change
      // occurs.
      if(!_saved){
        _saved=true;
        saveSymbols();
      }
    }catch(Exception e){e.printStackTrace();}
  }

  /**
   * Returns a copy of the FXSymbolTarget for the ticker, or null if there is none.
   * @param ticker String
   * @return FXSymbolTarget
   */
  public FXSymbolTarget getSymbol(String ticker){
    FXSymbolTarget sym=null;
    FXSymbolTarget sym2=(FXSymbolTarget)_symMap.get(ticker);
    if(sym2==null)
      return null;
    else{
      // make a new copy
      sym =new FXSymbolTarget(sym2.getSymbol(),Double.toString(sym2.getLimit()),sym2.getCurrency(),sym2.getAdapter(),sym2.getFutSettDate(), sym2.getVendorSymbol(), sym2.getFirms());
      // The copy constructor stores the date unchanged, so this second call only upper-cases it.
      // The copy's ticker is set to the symbol by the constructor, not taken from the stored
      // target.
      sym.setFutSettDate(sym2.getFutSettDate());
    }
    return sym;
  }

  /**
   *
   * @param pair String
   * @return IQuoteAdapter
   */
  public IQuoteAdapter getAdapter(String pair){
    FXSymbolTarget sym=(FXSymbolTarget)_symMap.get(pair);
    if(sym==null)
      return null;
    return sym.getAdapter();
  }

  /**
   *
   * @return Vector
   */
  public Vector getSymbols(){
    Vector ret=new Vector(_symMap.size());
    FXSymbolTarget sym=null;
    for(Enumeration e=_symMap.elements();e.hasMoreElements();){
      sym=(FXSymbolTarget)e.nextElement();
      // Same copy as getSymbol, but without upper-casing the settlement date, so returned dates
      // keep their stored case.
      ret.add(new FXSymbolTarget(sym.getSymbol(),Double.toString(sym.getLimit()),sym.getCurrency(),sym.getAdapter(),sym.getFutSettDate(), sym.getVendorSymbol(), sym.getFirms()));
    }
    return ret;
  }
  /**
   *
   * @param sym FXSymbolTarget
   */
  public void addSymbol(FXSymbolTarget sym){
    String ticker=sym.getSymbol();
    _symMap.put(ticker,sym);
    Security sec=null;
    // The ticker is set only when the SecurityMaster knows the symbol. requestSymbol below is
    // called either way, so sec may be null there.
    sec=SecurityMaster.getInstance().getSecurity(ticker);
    if(sec!=null)
      sym.setTicker(ticker);
    FixQuoteAdapter.getInstance().requestSymbol(sec, sym.getSymbol(), true);
    // Marks the table dirty so the next timer run saves it.
    _saved=false;
  }


    /**
     * Loads the symbols from a semicolon separated file, one
     * pair;limit[;currency[;vendorSymbol[;firms]]] per line, or from the
     * config table when no file name is given.
     * @param s String
     * @param adapter IQuoteAdapter
     */
    public void setSymbols(String s,IQuoteAdapter adapter){
	// A name of at least three characters that does not start with "#" is read as a file path.
	// Null, shorter or commented names fall back to the config table.
	if(s!=null && s.length()>=3 && (!s.startsWith("#"))){

		BufferedReader reader = null;
		try{

			reader = new BufferedReader(new FileReader(s));
			String oneline;
			String SYMDELIMTER=";";
			String CurTickerSymbol="";
			FXSymbolTarget sym=null;
			String fx_vendorSymbol=null;
			String fx_currency=null;
			String fx_futSettDate=null;
			String fx_firms=null;

			while((oneline = reader.readLine()) != null){

				String [] tokens ;
				tokens = oneline.split(SYMDELIMTER);
				// Lines without a limit field are skipped, for example a bare "EUR/USD" line.
				if(tokens == null || tokens.length <2)
					continue;
				CurTickerSymbol = tokens[0].trim();

				if(CurTickerSymbol.length()>0){
					sym=new FXSymbolTarget();
					// setSymbol upper-cases the pair, but the map key below uses the trimmed
					// original text. A lower-case line is therefore stored under a key that
					// differs from its getSymbol value.
					sym.setSymbol(CurTickerSymbol);
					sym.setAdapter(adapter);

					double d=0;
					try{
						ParsePosition p=new ParsePosition(0);
						// For an unparsable limit, parse returns null, and the resulting exception
						// sets the 5,000,000 default. For example, "EUR/USD;2,500,000;USD" gives
						// limit 2500000 and currency USD.
						d=nf.parse(tokens[1].trim(),p).doubleValue();
					}catch(Exception e){d=5*1000000;}
					sym.setLimit(d);

					fx_currency = fx_vendorSymbol = fx_futSettDate = fx_firms="";
					if(tokens.length >=3)
					{   // currency
						fx_currency = tokens[2].trim();
						sym.setCurrency(fx_currency);
					}
					if(tokens.length >=4)
					{
						// vendor symbol
						fx_vendorSymbol = tokens[3].trim();
						sym.setVendorSymbol(fx_vendorSymbol);
					}
					if(tokens.length >=5)
					{
						// firms
						fx_firms = tokens[4].trim();
						sym.setFirms(fx_firms);
					}
					// Does not mark the table dirty, so file-loaded entries are saved only by the
					// initial timer run or after a later addSymbol.
					_symMap.put(CurTickerSymbol,sym);

				}
			}
	
		}catch(Exception e){ trace("Exception " +e.getMessage());
			// Entries read before a failure stay in the table; the error is only logged.
			trace("User Dir=" +System.getProperty("user.dir")); 
		}finally{
			if(reader!=null)
				try{ reader.close(); }catch(Exception ce){}
		}


	}else{
		try{
			// Any exception or other Throwable from the config load is logged and not rethrown.
			loadFromConfigTable(adapter);

		}catch(Exception e1){ trace("Error loading Symbols -- May have to Load from Flate File.... pair size curr"); }
		catch(Throwable et){ trace("Error loading Symbols -- May have to Load from Flate File.... pair size curr"); }

	}

    }



    /**
     * Loads the symbols stored in the config table for this adapter's type.
     * @param adapter IQuoteAdapter
     * @return boolean true if the config table has entries for the type
     * @throws Throwable
     */
    public boolean loadFromConfigTable(IQuoteAdapter adapter) throws Throwable
    {
	boolean bloaded = false;
	FXSymbolTarget sym = null;
	String szuser= ZConnection.getInstance().getUserProfile().getUserId();
	String szClassName =  adapter.getClass().getName() ;
	Object result = null;


	trace("User Dir=" +System.getProperty("user.dir")); 

	// The substring keeps the dot before the simple class name. An adapter class
	// com.x.FixQuoteAdapter gives the type "FX.FixQuoteAdapter".
	String decidingname = szClassName.substring( szClassName.lastIndexOf('.')) ;
	List viewlist = ConfigUtil.getDefaultInstance().getNamesByType(ZConnection.getInstance().getUserProfile().getUserId(), FXLIMIT_TYPE + decidingname);
	if (viewlist.size() > 0)
	{
	     int n = viewlist.size();
	     String CurTickerSymbol;
	    for (int i = 0; i < n; i++) 
            {
		CurTickerSymbol = (String)viewlist.get(i);
		try { 
		     // Each stored name is loaded separately. A failing entry is logged and skipped, and
		     // the method still returns true once the list is non-empty.
		     result = ConfigUtil.getDefaultInstance().loadObject( szuser, FXLIMIT_TYPE+decidingname , CurTickerSymbol );

		     sym = (FXSymbolTarget)result;
		     // The caller's adapter replaces whatever adapter the stored object held.
		     sym.setAdapter(adapter);
		     _symMap.put(CurTickerSymbol, sym);

		} catch (Throwable throwable) {
	 		Log.logException(5, "Error loading view " + CurTickerSymbol, throwable);
		}
	   }
	   bloaded = true;
	}else
		bloaded = false;

	return bloaded;
    }
 

	
    /**
     * Writes all symbols to the config table.
     */
    public void saveSymbols(){
	FXSymbolTarget sym=null;
	IQuoteAdapter adapter=null;

	try {
	    for(Enumeration e=_symMap.elements();e.hasMoreElements();){
		sym=(FXSymbolTarget)e.nextElement();

		String szClassName = sym.getAdapter().getClass().getName() ;
		// The type name is derived as in loadFromConfigTable, so targets saved here are found
		// again when loading for the same adapter class.
		String decidingname = szClassName.substring( szClassName.lastIndexOf('.')) ;

		adapter = sym.getAdapter();
		// Each target is saved under its own symbol. The first Throwable, including one from a
		// target with no adapter, ends the loop and is reported, leaving later targets unsaved for
		// this run.
		ConfigUtil.getDefaultInstance().saveObject( ZConnection.getInstance().getUserProfile().getUserId(), FXLIMIT_TYPE+decidingname , sym.getSymbol(),sym);
		sym.setAdapter(adapter);
	    }
	}catch (Throwable e1) {
		ErrorMessages.logAndDisplayException(e1);
        }

    }

    void trace(String s) {
	// Index 0 is this method, so index 1 is the code that called trace, and its class, method and
	// line go into the log entry.
	StackTraceElement stack = new Throwable().getStackTrace()[1]; // 1 is caller
	Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", s);
    }



}

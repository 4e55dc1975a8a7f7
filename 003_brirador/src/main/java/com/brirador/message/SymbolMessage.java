/*
 * Adds instrument identification to ticket messages: symbol, suffix, security id and id source.
 * These are written after the base header and parsed from tags 22, 48, 55 and 65. Symbol and
 * suffix pass through SymbolPreferences.applyPreference whenever they are set through the setters,
 * including during copy.
 */
package com.brirador.message;

import com.brirador.utils.SymbolPreferences;

abstract public class SymbolMessage extends TicketMessage {

	public String Symbol = "";
	public String SymbolSfx = "";
	public String SecurityID = "";
	public String IDSource = "";

	public SymbolMessage() {
		super();
	}

    public String getSymbol(){
        return Symbol;
    }

    public String getSymbolSfx(){
        return SymbolSfx;
    }

    public void setSymbol(String s) {
		Symbol = s == null ? "" : SymbolPreferences.applyPreference(s);
	}

	public void setSymbolSfx(String s) {
		SymbolSfx = s == null ? "" : SymbolPreferences.applyPreference(s);
	}

	/** Writes the FIX header, followed by the symbol identification tags,
	    to the String buffer.
	*/
	protected void writeRawHeader(String mt, StringBuffer sb) {
		super.writeRawHeader(mt, sb);
		writeRawTag("22=", IDSource, sb);
		writeRawTag("48=", SecurityID, sb);
		writeRawTag("55=", Symbol, sb);
		writeRawTag("65=", SymbolSfx, sb);
	}

	public void copy(SymbolMessage m) {
		super.copy(m);

		SecurityID = copyOf(m.SecurityID);
		IDSource = copyOf(m.IDSource);
		
		setSymbol(copyOf(m.Symbol));
		setSymbolSfx(copyOf(m.SymbolSfx));
	}

	protected void setField(int fixIndex, String myValue) {
		switch (fixIndex) {
			case 22:	//IDSource
				IDSource = myValue;
				break;
			case 48: //SecurityID
				SecurityID = myValue;
				break;
			// Tag 55 may carry a dotted suffix, which setSymbolWithSuffix splits off.
			case 55: //Symbol
				setSymbolWithSuffix(myValue);
				break;
			case 65:
				setSymbolSfx(myValue);
				break;

			default: {
				super.setField(fixIndex, myValue);
			}
			break;
		}
	}

	public void setUserDefinedField(int tag, String value) {
		setField(tag, value);
	}

	public String getSymbolWithSuffix() {
		if(SymbolSfx == null || SymbolSfx.length() == 0)
		    return Symbol;
        return Symbol + "." + SymbolSfx;
	}

	/**
	 * Splits at the first dot, but only when the dot is not the first character. "ABC.D" gives ABC
	 * and D, "A.B.C" gives A and B.C, and ".X" becomes the whole symbol with the suffix untouched.
	 * Null clears only the symbol.
	 */
	public void setSymbolWithSuffix(String s) {
		if(s == null)
		   setSymbol("");
		else{
		   int ix = s.indexOf(".");
		   if(ix > 0){
		      setSymbol(s.substring(0, ix));
		      setSymbolSfx(s.substring(ix+1));
		   }else
		      setSymbol(s);
		}
	}
}

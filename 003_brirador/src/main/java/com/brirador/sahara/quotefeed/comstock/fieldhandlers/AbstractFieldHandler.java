/*
 * Base for handlers that decode one feed field from raw bytes into a Quote. Each holds a name,
 * which subclasses use as the Quote key for values they set, and a code string. Callers choose
 * between two updateQuote forms; the one taking an exchange map lets a handler also record an
 * exchange. A static helper turns octal digit pairs into letters, and main prints two sample
 * conversions.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public abstract class AbstractFieldHandler {
	private String name;
	private String bateCode;

	public AbstractFieldHandler(String name, String bateCode) {
		super();
		this.name = name;
		this.bateCode = bateCode;
	}

    
    public abstract void updateQuote(Quote theQuote, byte[] data, 
                                                        short decimalCount, String field);
    
    public abstract void updateQuote(Quote theQuote, byte[] data, 
                                short decimalCount, 
                                String field, 
                                HashMap exchangeMap);

    public String getBateCode() {
		return bateCode;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param bateCode The bateCode to set.
	 */
	public void setBateCode(String bateCode) {
		this.bateCode = bateCode;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
    
    /**
     * Reads the input as two-digit octal groups: each group is parsed in base 8, 0 becomes a space
     * and any other value becomes the character with code value+64. A digit 8 or 9, or a
     * non-digit, throws NumberFormatException.
     */
    public static String octalToAlphabet(String octalAsString)
    {
        //We MUST convert octalAsString to alphabet based-on class string
        StringBuffer sb = new StringBuffer();
        // Odd lengths get a leading "0" so the last group is not cut short; "1020300707172"
        // becomes "01020300707172".
        if((octalAsString.length()%2)!=0)
            octalAsString = "0"+octalAsString;
        for(int i=0; i<octalAsString.length();i=i+2)
        {
            int oct2 = Integer.parseInt(octalAsString.substring(i,i+2),8); 
            char alphabet = ' ';
            // Worked example: "41424300303132" gives 33, 34, 35, 0, 24, 25, 26, hence "abc XYZ";
            // the padded second sample gives "ABC xyz".
            if(oct2 == 0)
            {
                alphabet = ' ';
            }else
                alphabet = (char)(oct2+64);
            sb.append(alphabet);
        }
        return sb.toString();
    }
    
    public static void main(String[] args)
    {
        String octalAsString = "41424300303132";
        String alpha = AbstractFieldHandler.octalToAlphabet(octalAsString);      
        System.out.println("octal="+octalAsString+"\nalpha="+alpha);

        octalAsString  = "1020300707172";
        alpha = AbstractFieldHandler.octalToAlphabet(octalAsString);      
        System.out.println("\noctal="+octalAsString+"\nalpha="+alpha);
    }
}

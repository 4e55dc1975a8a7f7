package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's symbol: its text (also as chars), exchange and security type.
 */
public class HFSymbol {
    public String symbol;
    public char[] symbolChars;
    public int symbolCharsLen;
    public char[] exchangeChars = new char[0];
    public int exchangeCharsLen;
    public int securityType;

    public HFSymbol(String symbol, String exchange, int securityType) {
        this.symbol = symbol;
        this.symbolChars = symbol.toCharArray();
        this.symbolCharsLen = symbolChars.length;
        if (exchange != null) {
            this.exchangeChars = exchange.toCharArray();
            this.exchangeCharsLen = exchangeChars.length;
        }
        this.securityType = securityType;
    }
}

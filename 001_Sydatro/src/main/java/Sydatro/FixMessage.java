package Sydatro;

public class FixMessage {
    public static int     FIX_MESSAGE_TYPE = 35;
    public static int     FIX_DETAIL_SYMBOL = 55;
    /**
     * Tags are offsets from these bases. For example, FIX_TRADE_QUOTE is 29001 and
     * FIX_DETAIL_QUERY_CONTENTS is 23165.
     */
    public static int	  FIX_MISC_TAG_START = 23100;
    public static int	  FIX_SYDATRO_TAG_START = 29000;
    public static int	  FIX_SENDER = 49;
    public static int	  FIX_TRADE_QUOTE     = FIX_SYDATRO_TAG_START + 1;

    public static int FIX_DETAIL_QUERY_CONTENTS = FIX_MISC_TAG_START + 65;
    public static int FIX_SYDATRO_QUERY_RESULT = FIX_MISC_TAG_START + 31;
    public static int FIX_SYDATRO_QUERY_ERROR = FIX_MISC_TAG_START + 32;
    
    public static String MESSAGE_TYPE_LOGIN = "A";
    public static String MESSAGE_TYPE_HEARTBEAT = "0";
    public static String MESSAGE_TYPE_QUOTE = "12";
    public static String MESSAGE_TYPE_SUBSCRIBE = "19";
    public static String MESSAGE_TYPE_UNSUBSCRIBE = "20";
    
    public static String MESSAGE_TYPE_EXCHANGE_SIGN_UP = "21";
    public static String MESSAGE_TYPE_EXCHANGE_DATA = "22";
    
    public static String MESSAGE_TYPE_QUERY = "QUERY";
    public static String MESSAGE_SYDATRO_QUERY_RESULT = "QUERY_RESULT";
    /**
     * fixSep1 separates fields; fixSep2 ends the last field and precedes the checksum.
     */
    protected char fixSep1 = '~';
    protected char fixSep2 = '^';

    // A data integrity check value:
    // Calculated by summing up 'decimal values' of all the characters of the input, modulo 256.
    public int generateCheckSum(String input)
    {
        // For example, "AB" gives 65 + 66 = 131. Very long input could overflow int before the
        // modulo.
        int cks = 0;
        for(int i = 0; i < input.length(); i++)
        {
            cks += (int)input.charAt(i);
        }
        return cks % 256;
    }
}

package com.brirador.utils;

/**
 * Standard Base64 alphabet, with = padding and no line breaks.
 */
public class Base64 {

    /**
     * Failures are logged and return an empty string, so callers cannot tell them apart from empty
     * input.
     */
    public static String encodeString(String str){
        try{
            return Base64.encode(str.getBytes("UTF-8"));
        }catch(Exception e){
            Log.logException(5,e);
            return "";
        }
    }
    public static String decodeString(String str){
        try{
            return new String(Base64.decode(str),"UTF-8");
        }catch(Exception e){
            Log.logException(5,e);
            return "";
        }
    }

    public static String encode(byte[] bytes) {
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3)
            encoded.append(encodeBlock(bytes, i));
        return encoded.toString();
    }

    protected static char[] encodeBlock(byte[] bytes, int offset) {
        int block = 0;
        // len counts the bytes after offset. A value of 0 or 1 means a final group of one or two
        // bytes, which gets two or one '=' respectively.
        int len = bytes.length - offset - 1;
        int n = len >= 2 ? 2 : len;
        for (int i = 0; i <= n; i++) {
            byte b = bytes[offset + i];
            // Packs up to three bytes big-endian into 24 bits, mapping signed bytes to 0..255.
            block += ((b < 0) ? b + 256 : b) << 8 * (2 - i);
        }

        // Get the six bits at each index and translate
        // them to a character in Base64.
        char[] base64 = new char[4];
        for (int i = 0; i < 4; i++) {
            int index = (block >>> (6 * (3 - i))) & 0x3f;
            base64[i] = getChar(index);
        }

        // If there's not enough bytes for all six bits, add padding.
        if (len < 1) base64[2] = '=';
        if (len < 2) base64[3] = '=';
        return base64;
    }

    // Map the 6-bit number to an ASCII character in Base64
    protected static char getChar(int i) {
        char letter = '?';
        if (i >= 0 && i <= 25)
            letter = (char)('A' + i);
        else if (i >= 26 && i <= 51)
            letter = (char)('a' + (i - 26));
        else if (i >= 52 && i <= 61)
            letter = (char)('0' + (i - 52));
        else if (i == 62)
            letter = '+';
        else if (i == 63)
            letter = '/';
        return letter;
    }

    public static byte[] decode(String base64) {
        if (base64 == null || base64.length() == 0) return new byte[0];

        // Walk backwards through the string to determine how much padding.
        int padding = 0;
        // Counts the trailing '=' characters.
        for (int i = base64.length() - 1; base64.charAt(i) == '='; --i)
            padding++;

        // Allocate room for decoded bytes (6 bits each char, minus padding)
        byte[] decoded = new byte[(base64.length() * 6 / 8) - padding];
        int position = 0;

        // Decode all four-character blocks.
        for (int i = 0; i < base64.length(); i += 4) {
            int num = (getValue(base64.charAt(i)) << 18) +
                      (getValue(base64.charAt(i + 1)) << 12) +
                      (getValue(base64.charAt(i + 2)) << 6) +
                      getValue(base64.charAt(i + 3));
            for (int j = 0; j < 3 && position + j < decoded.length; j++)
                decoded[position + j] = (byte)((num >> (8 * (2 - j))) & 0xff);
            position += 3;
        }
        return decoded;
    }

    // Map the ASCII character back to the 6-bit index it represents.
    protected static int getValue(char b64) {
        // Characters outside the alphabet return -1.
        int index = -1;
        if (b64 >= 'A' && b64 <= 'Z')
            index = b64 - 'A';
        else if (b64 >= 'a' && b64 <= 'z')
            index = b64 - 'a' + 26;
        else if (b64 >= '0' && b64 <= '9')
            index = b64 - '0' + 52;
        else if (b64 == '+')
            index = 62;
        else if (b64 == '/')
            index = 63;
        else if (b64 == '=')
            index = 0;

        return index;
    }

}

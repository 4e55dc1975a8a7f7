/*
 * Growable byte buffer holding one feed message, with queries that scan it for precision,
 * quote-reply and market-maker codes. The buffer is never trimmed, so bytes past the message stay
 * zero and every scan covers the full array.
 */
package com.brirador.sahara.quotefeed.comstock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Message {

  public static final int VALID_ASCII_START = 32;
  /**
   * Market-maker layout constants, naming the "66," code and its sizes.
   */
  public final short lengthMMID = 8;
  public final short sizeMMIDPlusEOMChar = 12;
  public final char firstIntMMBate = '6';
  public final char secondIntMMBate = '6';
  public final char thirdIntMMBate = ',';
  private byte body[];
  private int initialBufferSize;
  private int incBufferIncrease;
  /**
   * Matches 'f' followed by exactly one digit. "f2," yields 2, while "f66," fails because a second
   * digit follows.
   */
  private final Pattern PRECISION_PATTERN = Pattern.compile("f(\\d)([^\\d]|$)");
  private Pattern marketMakerPattern_main = Pattern.compile("f66,(\\d+)");
  private Pattern marketMakerPattern_sub = Pattern.compile("\\d\\d");
  
  private int msgID = 0;

  public Message(int initialBufferSize, int incBufferIncrease) {
    this.initialBufferSize = initialBufferSize;
    this.incBufferIncrease = incBufferIncrease;
    body = new byte[initialBufferSize];
  }

  /**
   * Replaces body with a larger copy, so callers holding the old array must call getBody again.
   */
  void expandBuffer() {
    byte[] temp = body;
    body = new byte[temp.length + incBufferIncrease];
    System.arraycopy(temp, 0, body, 0, temp.length);
  }

  /**
   * Scanning from index 2, the first 'f' decides the result: it is true only if "72,1" follows.
   * Any other lowercase letter met first gives false.
   */
  public boolean isQuoteReply(Message message) {
    if (body.length < 7) return false;
    for (int i = 2; i < body.length - 4; i++) {
      if (body[i] == 'f') {
        return (body[i + 1] == '7' && body[i + 2] == '2' && body[i + 3] == ','
                && body[i + 4] == '1');

      }
      else if (Character.isLowerCase((char)body[i])) {
        return false;
      }
    }
    return false;
  }
  public short getPrecision(short defaultPrecision) {
    
    // The sequence covers the whole array, including its unused zero tail.
    Matcher fBateMatcher = PRECISION_PATTERN.matcher(new ByteSequence(body, 0, body.length));
    
    if (fBateMatcher.find()) {
      int precIdx = fBateMatcher.start(1);
      // Converts the ASCII digit to its value, so '4' minus '0' gives 4.
      return (short)(body[precIdx]-'0');
    }
    else
      return defaultPrecision;
  }
  
  
  /**
   * For example, "f66,1020304" has 7 digits and is padded to "01020304". Its pairs 01, 02, 03 and
   * 04 give "ABCD". The result is empty when there is no match.
   */
  public String getMarketMaker() {
    StringBuffer marketMaker = new StringBuffer();
    Matcher m = marketMakerPattern_main.matcher(new String(body));
    
    if (m.find()) {
      StringBuffer sb = new StringBuffer(m.group(1));
      if (sb.length() == 7) {
        sb.insert(0, "0");
      }
      // each pair of octal digits encodes one letter offset from '@'
      Matcher msub = marketMakerPattern_sub.matcher(sb);
      while (msub.find()) {
        marketMaker.append((char)(64 + Integer.parseInt(msub.group(), 8)));
      }
    }
    return marketMaker.toString();
  }

  /**
   * A CharSequence view over the bytes, so regexes can run without copying to a String. Each byte
   * is cast directly to a char.
   */
  class ByteSequence implements CharSequence {
    private byte message[];
    private int start;
    private int end;
    private int length;
    public ByteSequence(byte[] message, int start, int end) {
      this.message = message;
      this.start = start;
      this.end = end;
      this.length = end - start;
    }

    public char charAt(int idx) {
      return (char)message[start + idx];
    }

    public int length() {
      return length;
    }

    /**
     * The new start and end are used as indices into the whole array.
     */
    public CharSequence subSequence(int start, int end) {
      return new ByteSequence(this.message, start, end);
    }

    public String toString() {
      return new String(this.message, start, length);
    }

  }

  /**
   * Returns the live buffer, not a copy.
   */
  public byte[] getBody() {
    return body;
  }

  public int getMsgID() {
    return msgID;
  }
  public void setMsgID(int val) {
    msgID = val;
  }
}

/*
 * Splits a response body into the byte runs that follow each '{' and stop at the next '{', '}' or
 * 0x03 byte. One token is read ahead: the constructor reads the first, and getToken hands back the
 * buffered one before reading the next.
 */
package com.brirador.sahara.quotefeed.comstock;

public class QueryResponseTokenizer {
  private byte[] responseBody;
  /**
   * 123 and 125 are the ASCII codes of '{' and '}'.
   */
  private final int openCurly = 123;
  private final int closeCurly = 125;

  private byte[] curTok;
  private boolean continued = true;
  private boolean moreTokens = true;
  private int index = 0;

  public QueryResponseTokenizer(byte[] body) {
    this.responseBody = body;
    advance2NextToken();
  }

  public byte[] getToken() {
    byte[] result = curTok;
    advance2NextToken();
    return result;
  }

  public boolean moreTokens() {
    return moreTokens;
  }

  private void advance2NextToken() {
    int start, end;

    while ((moreTokens) && (responseBody[index] != openCurly))
      index++;

    if (moreTokens) {
      index++; // get past the open curly
      start = end = index;

      while ( (responseBody[end] != openCurly) &&
             (responseBody[end] != closeCurly) &&
             (responseBody[end] != 0x03) ) {
        end++;
      }
      index = end;

      // A 0x03 or '}' ends the sequence; a '{' leaves moreTokens true and index on it, so
      // "{AB{CD}" yields "AB" then "CD".
      switch (responseBody[end]) {
        case 0x03: //fell off the end
          moreTokens = false;
          break;
        case closeCurly: //encountered an end of sequence
          continued = false;
          moreTokens = false;
          break;
          //an open curly is treated like whitespace
      }

      int len = end-start;
      // An empty run such as "{}" leaves curTok null, which getToken then returns.
      if (len > 0) {
        curTok = new byte[len];
        subArray(responseBody, curTok, start, end);
      } else {
        curTok = null;
      }
    }
  }

  private void subArray(byte[] src, byte[] dst, int src_pos, int end_pos) {
    int i = 0;
    int s = src_pos;
    while ((s >= src_pos) && (s < end_pos)) {
      dst[i] = src[s];
      i++;
      s++;
    }
  }
}

/*
 * Checked exception thrown when a feed message is not framed as expected. It can record the byte
 * that ended the read.
 */
package com.brirador.sahara.quotefeed.comstock;

public class MessageDataStreamFormatException extends Exception {
  /**
   * Stays 0 when a constructor without lastChar is used.
   */
  protected int lastChar;

  public int getLastChar() {
    return lastChar;
  }

  public MessageDataStreamFormatException() {
    super();
  }

  public MessageDataStreamFormatException(int lastChar) {
    super();
    this.lastChar = lastChar;
  }

  public MessageDataStreamFormatException(String s) {
    super(s);
  }

  public MessageDataStreamFormatException(String s, int lastChar) {
    super(s);
    this.lastChar = lastChar;
  }

  public MessageDataStreamFormatException(String s, Throwable ex) {
    super(s, ex);
  }

  public MessageDataStreamFormatException(Throwable t) {
    super(t);
  }
}

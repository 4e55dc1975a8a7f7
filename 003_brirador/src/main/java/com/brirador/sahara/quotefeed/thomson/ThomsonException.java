/*
 * Checked exception for Thomson feed failures, carrying a message and optionally a cause.
 */
package com.brirador.sahara.quotefeed.thomson;

public class ThomsonException extends Exception {
  public ThomsonException(String message) {
    super(message);
  }

  public ThomsonException(String s, Throwable throwable) {
    super(s,throwable);
  }
}

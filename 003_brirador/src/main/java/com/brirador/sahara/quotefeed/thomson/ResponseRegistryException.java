/*
 * A ThomsonException subtype declared by sendAndBlockUntilResponse, built from a message and an
 * optional cause.
 */
package com.brirador.sahara.quotefeed.thomson;

public class ResponseRegistryException extends ThomsonException {
  public ResponseRegistryException(String msg) {
    super(msg);
  }
  
  public ResponseRegistryException(String msg, Throwable cause) {
    super(msg, cause);
  }
}

package com.brirador.utils;

/**
 *  Exception thrown by the DB engine, tagged with where the error came from.
 *
 */
public class DBEngineException
    extends ErrorListException {

  /**
   * Values for errorCode. The default is replaced by whatever code each constructor receives.
   */
  public static final int ERROR_FROM_DB = 0;

  public static final int ERROR_FROM_RMI = 1;

  private int errorCode = ERROR_FROM_DB;

  public DBEngineException(String msg, int errorCode) {
    super(msg);
    this.errorCode = errorCode;
  }

  public DBEngineException(Throwable e, int errorCode) {
    super(e);
    this.errorCode = errorCode;
  }

  public DBEngineException(String msg, Throwable e, int errorCode) {
    super(msg, e);
    this.errorCode = errorCode;
  }

  /**
   * Returns the code telling where the exception occurred.
   * @return the error code
   */
  public int getErrorCode(){
    return errorCode;
  }
}

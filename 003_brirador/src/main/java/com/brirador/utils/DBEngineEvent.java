package com.brirador.utils;

import java.util.EventObject;

/**
 *  Event carrying an exception and/or a message from the DB engine.
 *
 */
public class DBEngineEvent
    extends EventObject {


  /**
   * Either field may be null, depending on which constructor was used.
   */
  private Exception exception;
  private String message;

  /**
   *  Constructor for the DBEngineEvent object
   *
   *@param  source   the event source
   *@param  message  the message
   */
  public DBEngineEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  /**
   * The message stays null for this constructor.
   */
  public DBEngineEvent(Object source, Exception exception) {
    super(source);
    this.exception = exception;
  }

  public DBEngineEvent(Object source, Exception exception, String message) {
    super(source);
    this.exception = exception;
    this.message = message;
  }

  /**
   *  Gets the exception attribute of the DBEngineEvent object
   *
   *@return    The exception value
   */
  public Exception getException(){
    return exception;
  }

  public String getMessage(){
    return message;
  }
}

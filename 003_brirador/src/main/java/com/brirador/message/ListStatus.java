/*
 * Empty class with only a no-argument constructor and no fields.
 */
package com.brirador.message;

/**
 * ListStatus
 */
public class ListStatus {
  public ListStatus() { }

}

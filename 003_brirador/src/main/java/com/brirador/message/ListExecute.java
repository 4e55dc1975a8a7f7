/*
 * Empty class with only a no-argument constructor and no fields.
 */
package com.brirador.message;

/**
 * ListExecute
 */
public class ListExecute {
  public ListExecute() { }

}

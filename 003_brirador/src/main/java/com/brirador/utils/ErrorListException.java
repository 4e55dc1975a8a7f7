/*
 * An unchecked exception that carries a list of error message strings alongside its message.
 * Constructors given an ErrorListException cause take over that cause's list, and the addError
 * overloads add to the list, skipping null strings. getErrors creates the list on demand, so it
 * never returns null.
 */
package com.brirador.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ErrorListException extends RuntimeException {
    /**
     * Null until the first add or getErrors call; it may be the same list object as another
     * exception's list (see addError(ArrayList)).
     */
    private ArrayList errors;
  public ErrorListException() {
    super();
  }

  public ErrorListException(String message) {
    super(message);
  }

  public ErrorListException(String message, Throwable cause) {
    super(message, cause);
    // getErrors returns an ArrayList, so the ArrayList overload is chosen. This exception then
    // shares the cause's list object, and later additions to either exception show in both.
    if (cause instanceof ErrorListException)
      addError(((ErrorListException)cause).getErrors());
  }

  public ErrorListException(String message, ErrorListException cause) {
    super(message, cause);
    addError(cause.getErrors());
  }

  public ErrorListException(Throwable cause) {
    super(cause);
    if (cause instanceof ErrorListException)
      addError(((ErrorListException)cause).getErrors());
  }

  public ErrorListException(ErrorListException cause) {
    super(cause);
    addError(cause.getErrors());
  }

  public void addError(String error) {
    if (error == null)
      return;
    if (errors == null)
      errors = new ArrayList();
    errors.add(error);
  }

  public void addError(String[] newErrors) {
    if (newErrors == null) {
      return;
    }
    for (int i = 0; i < newErrors.length; i++) {
      addError(newErrors[i]);
    }
  }

  public void addError(ArrayList newErrors) {
    // When this list is null or empty, the argument replaces it by reference without a copy, and a
    // null argument leaves errors null. Otherwise each element is cast to String and appended.
    if (errors == null || errors.size() == 0) {
      errors = newErrors;
    } else {
      if (newErrors != null)
        for (int i = 0; i < newErrors.size(); i++) {
          addError((String)newErrors.get(i));
        }
    }
  }

  public void addError(Collection newErrors) {
    if (newErrors == null)
      return;
    // A ClassCastException is thrown if an element is not a String.
    for (Iterator it = newErrors.iterator(); it.hasNext(); ) {
      addError((String)it.next());
    }
  }

  public ArrayList getErrors() {
    if (errors == null)
      errors = new ArrayList();
    return errors;
  }
}

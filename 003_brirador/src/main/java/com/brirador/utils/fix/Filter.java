/*
 * Declares one check that decides whether a Message is accepted.
 */
package com.brirador.utils.fix;

import com.brirador.message.Message;

public interface Filter {

  public boolean accept(Message message);

}

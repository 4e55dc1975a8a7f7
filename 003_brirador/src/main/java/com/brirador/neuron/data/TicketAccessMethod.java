/*
 * Abstract base for access methods over Ticket objects. Its constructor fixes the target class to
 * Ticket, the name "ticket", a false flag and DEFAULT_ROLLUP, and passes the subclass's label,
 * description, command, column class and precision through.
 */
package com.brirador.neuron.data;

public abstract class TicketAccessMethod
extends AbstractAccessMethod {

  TicketAccessMethod (final String label,
                      final String desc,
                      final String command,
                      final Class  colClass,
                      final int    precision) {
    super ( ticketClass==null?(ticketClass=classForName("com.brirador.base.Ticket")):ticketClass,
            "ticket",label, desc, command, colClass, precision, false,
            DEFAULT_ROLLUP );
  }


  /**
   * Filled on the first construction and reused by later ones.
   */
  static Class ticketClass;

  static Class classForName (final String name) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError ( e.getMessage() );
    }
  }
}

package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Used to perform basic message validation
 */
public final class MessageValidator {

	/**
	 * The private reference to the sole instance of the <tt>MessageValidator</tt> class.
	 *
	 * @see #getInstance
	 */
	private static volatile MessageValidator instance;

	/**
	 * ascending direction code
	 */
	int direction = 1;

	/**
	 * Class object used as the lock when creating the sole instance.
	 */
	static Class cachedClass;

	private MessageValidator() {
	}

	/**
	 * Returns the sole instance of the <tt>MessageValidator</tt>.
     *
     * @return the sole instance of the <tt>MessageValidator</tt> object.
	 */
	public static MessageValidator getInstance() {
	    // The check outside the lock depends on instance being volatile, so a thread never sees a
	    // partly built instance.
	    if (instance == null) {
	        // The class object serves as the lock. It is resolved through classForName once and
	        // then cached.
	        synchronized (cachedClass != null ? cachedClass : (cachedClass = classForName("com.brirador.utils.MessageValidator"))) {
	            if (instance == null) {
	                instance = new MessageValidator();
	            }
	        }
	    }
		return instance;
	}


	/**
	 * This operation returns <code>true</code> if the passed in message is a duplicate of a previously sent message, and
	 * returns false otherwise.
	 *
	 * @param ticket the ticket that contains or is supposed to contain a received execution
	 * @param message the passed in message
	 *
	 * @return <code>true</code> if the passed in message is a duplicate of a previously sent message
	 *
	 * @clientCardinality *
	 * @supplierCardinality 0
	 */
	public boolean isDuplicate(Ticket ticket, Execution message) {

		// Only messages flagged as a possible duplicate or resend are looked up. A null ticket
		// always counts as not a duplicate.
		if((message.isPossDuplicate() || message.isPossResend()) && ticket != null && ticket.containsExecution(message.ExecID)) {
						
			return true;

		}

		return false;

	}
	
	/**
	 * This operation returns true if the passed in execution is a duplicate of a previously sent execution, and
	 * returns false otherwise.
	 * 
	 * @param message the passed in execution
	 * @return <code>true</code> if the passed in message is a duplicate of a previously sent message
	 */
	public boolean isDuplicate(Execution message) {
		
		//duplicate means this execution may have possible duplicate or res that we have received before so need to check if;
		//2 far it was received
		if(message.isPossDuplicate() || message.isPossResend()) {
			
			// The ticket comes from the shared ticket store. If no ticket is stored for TicketID,
			// the execution counts as new.
			Ticket ticket = ZConnection.getTicketStore().get(message.TicketID);
			
			if ((ticket != null) && ticket.containsExecution(message.ExecID)) {
				return true;
			}
		}
		
		return false;
	}

	static Class classForName(String className) {
	           try {
	               return Class.forName(className);
	           } catch (ClassNotFoundException x) {
	               // The failure is rethrown as an Error, so the lock expression in getInstance
	               // needs no checked-exception handling.
	               throw new NoClassDefFoundError(x.getMessage());
	           }
	}
}

package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.utils.ErrorMessages;

public class MultiuserUtilities
{
	/**
	 * Tries to obtain the lock on the Basket. If it can, returns
	 * true. If it cannot, then displays an error message and returns false.
	 * @param basket The basket to lock.
	 * @return true if a lock can be obtained, false otherwise.
	 */
	public static boolean getLockOrMessage (Basket basket)
	{
		if (!basket.getLock(100L))
		{
			ErrorMessages.showErrorMessage(
				"Another user has basket '" + basket.getID() + "' locked. Please try again."
			);

			return false;
		}

		return true;
	}
}

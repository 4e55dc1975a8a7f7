package com.brirador.neuron.gui.validator;

/**
 * An interface that provides two callback methods, one for success, and another
 * for failure
 */
public interface ConfirmValidationListener {

	/**
	 * The callback method to signal a success
	 * 
	 */
	void confirmationSuccessful();

	/**
	 * The callback method to signal a failure
	 * 
	 */
	void confirmationFailed();
}

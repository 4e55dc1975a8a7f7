package com.brirador.neuron.gui.validator;

/**
 * An adapter class to implement the ConfirmValidationListener callback methods
 */
public abstract class ConfirmValidationAdapter implements ConfirmValidationListener {

	/**
	 * Both callbacks do nothing, so a subclass overrides only the one it needs.
	 */
	@Override
	public void confirmationSuccessful() {
		// Stub to be used only for callback methods
	}

	@Override
	public void confirmationFailed() {
		// Stub to be used only for callback methods
	}
}

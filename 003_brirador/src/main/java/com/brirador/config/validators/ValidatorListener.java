package com.brirador.config.validators;

/**
 * Told what a validator did to the orders, cancels and replaces it checked.
 */
public interface ValidatorListener
{
	public void handleOrders(ValidatorResult vr);

	public void handleOrderCancels(ValidatorResult vr);

	public void handleOrderReplaces(ValidatorResult vr);
}

package com.brirador.neuron.gui;

/**
 * Adds basket operations on top of every IBlotter operation.
 */
public interface IStagingBlotter extends IBlotter{

	//new basket
	public void newBasket();

	//add selected records to basket
	public void addToBasket();		
}

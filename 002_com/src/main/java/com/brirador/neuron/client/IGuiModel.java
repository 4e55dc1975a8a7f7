package com.brirador.neuron.client;

/**
 * This class defines an input/output gui class model pair
 */
public interface IGuiModel {

	/**
	 * Sets the source of the original data for the model
	 * @param data - the source data
	 */
	public void setSource(IData data) throws Exception;
	
	/**
	 * @return the source of the original data for the model - may be null
	 */
	public IData getSource();
	
}

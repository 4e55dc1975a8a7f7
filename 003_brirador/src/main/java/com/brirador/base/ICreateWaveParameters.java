package com.brirador.base;

/**
 * The parameters of a create-wave or replace edit, kept on a basket, wave, symbol or ticket so the
 * blotter's quick editors show them again.
 */
public interface ICreateWaveParameters
{
	public String getOrdType();

	public String getPriceType();

	public double getPriceDelta();

	public int getPriceDeltaType();

	/**
	 * Whether the price delta is added (true) or taken off (false).
	 */
	public boolean isPlusSelected();

	public String getExecOption();

	public String getDestinationName();

	public double getQuantity();
}

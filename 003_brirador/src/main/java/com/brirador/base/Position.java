/*
 * Read view of one holding, identified by symbol, customer, account and strategy. It exposes buy
 * and sell targets, committed and executed quantities, current and opening positions with prices,
 * average prices, profit and the current quote. Only the opening position and its price can be
 * changed, and those setters declare Exception.
 */
package com.brirador.base;

import com.brirador.sahara.quotefeed.Quote;

import java.io.Serializable;

public interface Position extends IPTSData, Serializable
{
	public String getSymbol();
	public String getCustomer();
	public String getAccount();
	public String getStrategy();

	public long getBuyTarget();
	public long getSellTarget();
	public long getBuyCommited();
	public long getSellCommited();
	public long getNetCommited();
	public long getBuyExecuted();
	public long getSellExecuted();
	public long getCurrentPos();
	public double getCurrentPosPrx();
	public long getOpeningPos();
	// The same values under the names the position blotter uses
	public double getCurrentPosition();
	public double getOpeningPosition();
	public double getOpeningPosPrx();
	public long setOpeningPos(long qty)throws Exception;
	public double setOpeningPosPrx(double pr)throws Exception;
	public void setFields(long qty, double pr)throws Exception;
	public String getOpeningPosUpdateTime();

	public double getBuyAvgPrx();
	public double getSellAvgPrx();
	public double getProfit();
	public Quote getQuote();
}

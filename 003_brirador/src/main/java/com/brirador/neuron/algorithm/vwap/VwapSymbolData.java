package com.brirador.neuron.algorithm.vwap;

import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Contains symbol specific information for the VWAP Algorithm like
 * symbol, shares to trade, percent execution per bucket, execution
 * strategy to use for the symbol and the destinations
 */
public class VwapSymbolData implements Serializable {
	
	private String symbol;		
	private long totalShares;
	private String executionStrategy;		
	private double []executionPercent;
	private boolean hold = false;
	private String destination;
	
	public VwapSymbolData(String symbol, long totalShares, String executionStrategy, double[] executionPercent, String destination){
		if(symbol != null) symbol = SymbolPreferences.applyPreference(symbol);
		this.symbol = symbol;
		this.totalShares = totalShares;
		this.executionStrategy = executionStrategy;
		this.executionPercent = executionPercent;
		this.destination = destination;
	}
	
	public VwapSymbolData(String vwapSymDataString) {
		StringTokenizer tokenizer = new StringTokenizer(vwapSymDataString,"\u0001");
		int i = 0;
		while(tokenizer.hasMoreTokens()){
			switch(i) {
				case 0:
					symbol = tokenizer.nextToken();					
					break;
				case 1: 
					Long dummy = null;
					try{
						String shares = tokenizer.nextToken();
						if(shares!=null) dummy =  new Long(shares);
						totalShares = (dummy==null ? 0 : dummy.longValue());					
					}
					catch(NumberFormatException ne){
						Log.error("VwapSymbolData","VwapSymbolData", ne);
					}
					break;
				case 2:
					executionStrategy = tokenizer.nextToken();					
					break;
				case 3:
					destination = tokenizer.nextToken();					
					break;
				case 4:
					String holdValue = tokenizer.nextToken();
					Log.info("VwapSymbolData", "VwapSymbolData", "HoldValue:"+holdValue);
					if(holdValue!=null) hold = (new Boolean(holdValue)).booleanValue();
					Log.info("VwapSymbolData", "VwapSymbolData", "Hold:"+hold);
					break;
				case 5:
					String percentages = tokenizer.nextToken();
					if(percentages!=null){
						ArrayList<Double> list = new ArrayList<Double>();
						StringTokenizer parser = new StringTokenizer(percentages,",");
						while(parser.hasMoreTokens()) {
							String percentage = parser.nextToken();
							if (percentage == null) {
								list.add(new Double(0.0));
							} else {
								try {
									list.add(new Double(percentage));
								} catch(NumberFormatException ne) {
									Log.error("VwapSymbolData","VwapSymbolData", ne);
									list.add(new Double(0.0));
								}
							}
						}					
						executionPercent = new double[list.size()];
						int length = executionPercent.length;
						for(int j=0;j<length;j++){
							executionPercent[j] = list.get(j).doubleValue();						
						}
					}
					break;
			}
			i++;
		}		
	}
	
	/**
	 * Returns the Orders' Symbol
	 * @return String
	 */
	public String getSymbol()
	{
		return symbol;
	}
	
	/**
	 * Returns the Orders' Total Quantity
	 * @return long
	 */
	public long getTotalShares()
	{
		return totalShares;
	}
	
	/**
	 * Returns the Orders' Execution Strategy
	 * @return String
	 */
	public String getExecutionStrategy()
	{
		return executionStrategy;
	}
	
	/**
	 * Returns the Orders' Percentage Execute per interval 
	 * @return double[]
	 */
	public double[] getExecutionPercent()
	{
		return executionPercent;
	}
	
	public double getExecutionPercentAtOpen() {
		if(executionPercent != null && executionPercent.length > 0)
			return executionPercent[0];
		
		return 0.0;
	}
	
	public double getExecutionPercentAtClose() {
		if(executionPercent != null && executionPercent.length > 1)
			return executionPercent[1];
		
		return 0.0;
	}
	
	public double getExecutionPercent(int interval) {
		if(executionPercent != null && executionPercent.length > interval+2)
			return executionPercent[interval+2];
		else
			return 0.0;
	}
	
	public String getDestination() {
		return destination;
	}	
	
	public void setDestination(String destination) {
		this.destination = destination;
	}
		
	/**
	 * Returns if the order is on hold or not
	 * @return boolean
	 */
	public boolean getHold()
	{
		return hold;
	}
	
	/**
	 * Sets the Symbol for the Order
	 * @param symbol
	 */
	public void setSymbol(String symbol)
	{
		if(symbol != null) symbol = SymbolPreferences.applyPreference(symbol);
		this.symbol = symbol;
	}
	
	/**
	 * Sets the Orders' Total Quantity
	 * @param totalShares
	 */
	public void setTotalShares(long totalShares)
	{
		this.totalShares = totalShares;
	}
	
	/**
	 * Sets the Orders' Execution Strategy
	 * @param executionStrategy
	 */
	public void setExecutionStrategy(String executionStrategy)
	{
		this.executionStrategy = executionStrategy;
	}
	
	/**
	 * Sets the Orders' Percentage Execute per interval 
	 * @param executionPercent
	 */
	public void setExecutionPercent(double[] executionPercent)
	{
		this.executionPercent = executionPercent;
	}	
	
	public double getTotalExecutionPercentage() {
		double result = 0d;
		if(executionPercent != null)
		{
			int length = executionPercent.length;
			for(int i=0;i<length;i++)
			{
				result += executionPercent[i];
			}
		}		
		result = Fields.format_double(result,3);
		return result;
	}
	
	/**
	 * Sets the Order to on hold or not
	 * @param hold
	 */
	public void setHold(boolean hold)
	{
		this.hold = hold;
	}
		
	/** Clones the VwapSymbolData 
	 * @return VwapSymbolData
	 */
	public VwapSymbolData copy() {	
		double []execPercent = executionPercent == null ? null : executionPercent.clone();
		VwapSymbolData copy = new VwapSymbolData(symbol,totalShares,executionStrategy,execPercent, destination);
		copy.setHold(hold);
		return copy;
	}
	
	public String toString()
	{
		StringBuffer dataBuffer = new StringBuffer();
		dataBuffer.append(symbol);
		dataBuffer.append('\u0001');
		dataBuffer.append(totalShares);
		dataBuffer.append('\u0001');
		dataBuffer.append(executionStrategy);
		dataBuffer.append('\u0001');
		dataBuffer.append(destination);
		dataBuffer.append('\u0001');
		dataBuffer.append(hold);
		dataBuffer.append('\u0001');
		if (executionPercent == null) {
			dataBuffer.append("null");
		} else for(int i=0;i<executionPercent.length;i++)
		{
			if(i!=0) dataBuffer.append(",");
			dataBuffer.append(executionPercent[i]);
		}
		return dataBuffer.toString();
	}	
	
	public void validate() throws Exception {
		if(symbol == null || symbol.length() == 0) throw new VwapException("Invalid symbol");
		
		if (executionStrategy == null || executionStrategy.length() == 0) {
			throw new VwapException("Invalid Execution Strategy for Symbol");
		}
		if (VwapCollection.getInstance().getExecutionStrategy(executionStrategy) ==  null){
			throw new VwapException("ExecutionStrategy is not loaded for strategy:"+executionStrategy);
		}
		if (getTotalShares() <= 0) {
			throw new VwapException("Invalid shares for symbol:"+symbol);
		}
		if (getTotalExecutionPercentage() != 100) {
			throw new VwapException("Total %Execution should be 100 for symbol:"+symbol);
		}
		if(symbol == null || symbol.length() == 0) throw new VwapException("Invalid symbol");
		
		if (getTotalShares() <= 0) {
			throw new VwapException("Invalid shares for symbol:"+symbol);
		}
		if (getExecutionPercentAtOpen() < 0) {
			throw new VwapException("%Execution AtOpen < 0 for symbol:"+symbol);
		}					
		if (getExecutionPercentAtClose() < 0) {
			throw new VwapException("%Execution AtClose < 0 for symbol:"+symbol);
		}									
		int length = executionPercent.length;
		for(int i=2;i<length;i++) {
			if (executionPercent[i] < 0) {
				throw new VwapException("%Execution for bucket"+(i-1)+" < 0 for symbol:"+symbol);
			}
		}							
		if (destination == null || destination.length() == 0) {
			throw new VwapException("Invalid destination for symbol:"+symbol);
		}		
		
		
	}
}

/*
 * Holds one symbol's %Execution per time bucket, kept apart from the at-open and at-close shares,
 * along with its share count, replace strategy and hold flag; getTotalPercentage adds all three
 * parts together.
 */
package com.brirador.neuron.algorithm.vwap;

/**
 * Data class holding the %Execution over the time buckets for each
 * symbol.  Also marks whether the symbol is on hold or not
 */
public class VwapTableData {	
	public String symbol;
	public long totalShares;
	public double[] exec_percent;
	public String replaceStrategy;
	public boolean hold = false;
	public double exec_percent_AtOpen;
	public double exec_percent_AtClose;
	
	/**
	 * Splits 100% evenly over the buckets and leaves at-open and at-close at zero; for example, 4
	 * buckets gives 25.0 each. With 0 buckets the array is empty.
	 */
	public VwapTableData(String symbol, long totalShares, int buckets, String replaceStrategy){
		this.symbol = symbol;
		this.totalShares = totalShares;		
		exec_percent = new double[buckets];
		int length = exec_percent.length;
		for(int i=0;i<length;i++) {
			 exec_percent[i] = 100.0/length;
		}
		this.replaceStrategy = replaceStrategy;
	}
	
	public VwapTableData(String symbol, long totalShares, double[] percentages, double atOpen, double atClose, String replaceStrategy){
		this.symbol = symbol;
		this.totalShares = totalShares;		
		// Keeps the caller's array itself, so later changes to it show up here.
		exec_percent = percentages;
		exec_percent_AtOpen = atOpen;		
		exec_percent_AtClose = atClose;
		this.replaceStrategy = replaceStrategy;
	}
	
	public double getTotalPercentage() {
		double result = exec_percent_AtOpen + exec_percent_AtClose;
		// A null bucket array adds nothing, so the total is just at-open plus at-close.
		if (exec_percent != null) {
			int length = exec_percent.length;
			for(int i=0;i<length;i++) {
				result += exec_percent[i];
			}
		}
		return result;
	}	
}

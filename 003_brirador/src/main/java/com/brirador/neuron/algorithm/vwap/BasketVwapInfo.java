/*
 * Holds one basket's VWAP progress as a bucket and wave number pair, plus target percentages kept
 * per symbol and for the basket as a whole; the per-symbol and basket-wide targets are stored
 * apart and never derived from each other.
 */
package com.brirador.neuron.algorithm.vwap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BasketVwapInfo {

	private String basketid;
	/**
	 * Maps symbol to Double and is synchronized, so single puts and gets from different threads do
	 * not interleave.
	 */
	private Map symbolTargets;
	private double basketTarget;
	private int currentBucketNumber;
	private int currentWaveNumber;
				
	public BasketVwapInfo(String basketid, int bucketNumber, int waveNumber){
		symbolTargets = Collections.synchronizedMap(new HashMap());
		basketTarget = 0;
		this.basketid = basketid;
		this.currentBucketNumber = bucketNumber;
		this.currentWaveNumber = waveNumber;
	}
	
	public int getCurrentBucketNumber(){
		return currentBucketNumber;
	}
	
	public void setCurrentBucketNumber(int currentBucketNumber){
		this.currentBucketNumber = currentBucketNumber;
	}
	
	public int getCurrentWaveNumber(){
		return currentWaveNumber;
	};
	
	public void setCurrentWaveNumber(int currentWaveNumber){
		this.currentWaveNumber = currentWaveNumber;
	};
	
	/**
	 * Joins the two counters with a dash, so bucket 3, wave 2 gives "3-2".
	 */
	public String getBucketInfo(){
		return new StringBuffer().append(currentBucketNumber).append("-").append(currentWaveNumber).toString();
	};
	
	public void setTargetPercent(String symbol, double targetPct){
		symbolTargets.put(symbol, new Double(targetPct));
	}
	
	/**
	 * An unknown symbol reads as 0.0 rather than null.
	 */
	public double getTargetPercent(String symbol){
		Double target = (Double) symbolTargets.get(symbol);
		if (target == null){
			return 0.0;
		}
		return target.doubleValue();
	}
	
	public void setTargetPercent(double targetPct){
		this.basketTarget = targetPct;
	}
	
	public double getTargetPercent(){
		return (basketTarget);
	}
	

}

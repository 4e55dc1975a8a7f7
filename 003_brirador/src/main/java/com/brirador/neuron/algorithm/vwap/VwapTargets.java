/*
 * Computes, for each basket running a VWAP schedule, how much of each symbol and of the whole
 * basket should be executed by now. updateTargetPercent reads the basket's start and end times,
 * bucket count and waves per bucket, and works out the current bucket and wave. It then adds the
 * opening, closing and per-bucket execution percents that apply up to that point. Results go into
 * a shared per-basket BasketVwapInfo map and into ScratchPad under keys built from the basket ID,
 * the symbol and the two key suffixes. The getters read that map, so they return 0 until an update
 * has run for the basket.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.utils.Log;
import com.brirador.utils.ScratchPad;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class VwapTargets {

	public static String TGT_PERCENT = "VWAPTGT";
	public static String CURRENT_BUCKET = "VWAP_CUR_BKT";
	
	private static VwapTargets singleton;
	/**
	 * Maps basket ID to BasketVwapInfo; it is wrapped as synchronized because the single instance
	 * is shared by all callers.
	 */
	private Map vwapInfoMap;
	
	private VwapTargets(){
		vwapInfoMap = Collections.synchronizedMap(new HashMap());
	}
	
	/**
	 * Double-checked creation that locks on the class object, which is resolved by name once
	 * through loadClass and then cached.
	 */
	public static VwapTargets getInstance(){
		if( VwapTargets.singleton == null ){
			synchronized (vwapTargetsClass != null ? vwapTargetsClass : (vwapTargetsClass = VwapTargets.loadClass("com.brirador.neuron.algorithm.vwap.VwapTargets"))) {
				if( VwapTargets.singleton == null )
					VwapTargets.singleton = new VwapTargets();
			}
		}
		return VwapTargets.singleton;
	}
	
	public void updateTargetPercent(Basket basket){
		try{
			VwapData vwap = basket.getVwap();
			
			long start = VWAP.getTime(vwap.getStartTime());
			long end = VWAP.getTime(vwap.getEndTime());
			long sixTime = System.currentTimeMillis();
			
			long bucketLength = 0;
			int bucketNum = 0;
			int waveNum = 0;
			
			// Example: a 390-minute window in 13 buckets gives 30-minute buckets; at 77 minutes
			// in, bucketNum is 2 and the bucket started 60 minutes in.
			if(vwap.getBuckets() > 0){
				bucketLength = (end - start)/vwap.getBuckets();

				if(sixTime >= start){
					bucketNum = (int)((sixTime - start)/bucketLength);
					
					long waveStart = bucketLength*bucketNum + start;
					
					// Continuing the example with 3 waves per bucket, 17 minutes into the bucket
					// gives 17*3/30 = 1 by integer division, plus 1, so waveNum is 2. The wave in
					// progress is counted.
					waveNum = (int)((sixTime - waveStart)*vwap.getWavesPerBucket()/bucketLength + 1);
				}
			}
			
			BasketVwapInfo target = null;
			// Both values stay 0 only when there are no buckets or the start time has not been
			// reached, so the basket is reset to bucket 0, wave 0.
			if(bucketNum == 0 && waveNum == 0){
				target = new BasketVwapInfo(basket.getID(),0,0);
				vwapInfoMap.put(basket.getID(),target);
				ScratchPad.put(new StringBuffer().append(basket.getID()).append(CURRENT_BUCKET).toString(),"0-0");
			}else{
				// the reported bucket/wave differ from the ones used for the target computation below
				int currentBucket = bucketNum;
				int currentWave = waveNum;
				if(sixTime < end){
					currentBucket++;
				}else{
					currentWave = 0;	//all trades should be complete
				}
				
				target = (BasketVwapInfo)vwapInfoMap.get(basket.getID());
				if(target == null){
					target = new BasketVwapInfo(basket.getID(), currentBucket,currentWave);
					vwapInfoMap.put(basket.getID(),target);
				}else{
					target.setCurrentBucketNumber(currentBucket);
					target.setCurrentWaveNumber(currentWave);
				}
				ScratchPad.put(basket.getID() + CURRENT_BUCKET,String.valueOf(currentBucket) + "-" + String.valueOf(currentWave));
			}
			
			BasketSymbolStatus status = null;
			Vector statusSymbols = basket.getStatusSymbols();
			int size = statusSymbols.size();
			VwapSymbolData symData = null;
			// Today's New York cutoffs: the 15:39:30 close for listingInfo 0, the 15:59:30 close
			// for other listings, and the 9:29:30 open.
			long timeInMillisForMOC = timeInMillisForMOC(true);
			long timeInMillisForMOC2 = timeInMillisForMOC(false);
			long timeInMillisForMAO = timeInMillisForMAO();
			double targetPercent = 0.0;
			StringBuffer key = new StringBuffer();
			int i = 0;
			double basketTotal = 0.0;
			for(i = 0; i < size; i++){
				status = (BasketSymbolStatus)statusSymbols.get(i);
				symData = status.getVwap();
				
				if(symData == null){
					continue;
				}
				
				targetPercent = 0.0;
				if(sixTime >= timeInMillisForMAO)
					targetPercent += symData.getExecutionPercentAtOpen();

				//add MOC data if necessary
				if (status.getListingInfo() == 0) {
					// The close percent counts only once the cutoff for the symbol's listing has
					// passed.
					if(sixTime >= timeInMillisForMOC)
						targetPercent += symData.getExecutionPercentAtClose();
				} else {
					if (sixTime >= timeInMillisForMOC2)
						targetPercent += symData.getExecutionPercentAtClose();
				}

				//add percent for buckets before current bucket
				targetPercent += getTargetPercentForOtherBuckets(symData.getExecutionPercent(),bucketNum,waveNum,vwap.getWavesPerBucket());
				
				// The buffer is reused for each symbol, so it is cleared before the
				// basketID+symbol+VWAPTGT key is built.
				key.delete(0,key.length());
				key.append(basket.getID());
				key.append(status.getSymbol());
				key.append(VwapTargets.TGT_PERCENT);
				
				ScratchPad.put(key.toString(),new Double(targetPercent));

				// Converts the percent to target shares, for example 1000 shares at 40% gives 400.
				// Summing these over all symbols gives the basket's target share count.
				basketTotal += (((double)status.getTotalShares())*targetPercent/100.0);
				target.setTargetPercent(status.getSymbol(),targetPercent);
			}
			
			// Example: 400 + 600 target shares out of 4000 total basket shares gives 25%.
			basketTotal = (basketTotal * 100.0)/(basket.getTotalShares());
			ScratchPad.put(basket.getID() + TGT_PERCENT, new Double(basketTotal));
			target.setTargetPercent(basketTotal);
		}catch(Throwable t){
			Log.error("VwapTargets","updateTargetPercent",t);
		}
	}
	
	/**
	 * Returns 0 when no update has yet stored info for the basket.
	 */
	public double getTargetPercent(String basketID, String symbol){
		BasketVwapInfo target = (BasketVwapInfo)vwapInfoMap.get(basketID);
		
		double percent = 0.0;
		
		if(target != null)
			percent = target.getTargetPercent(symbol); 
		
		return percent;
	}
	
	public double getTargetPercent(String basketID){
		BasketVwapInfo target = (BasketVwapInfo)vwapInfoMap.get(basketID);
		
		double percent = 0.0;
		
		if(target != null)
			percent = target.getTargetPercent();
		
		return percent;
	}
	
	public BasketVwapInfo getBasketVwapInfo(String basketID){
		BasketVwapInfo target = (BasketVwapInfo)vwapInfoMap.get(basketID);
		return target;
	}
	
	/**
	 * Bucket percents start at index 2. Example: bucket 2, wave 2 of 3 adds percent[2] +
	 * percent[3] + percent[4]*2/3. The index checks keep a bucket count past the end of the array
	 * from reading out of range.
	 */
	private double getTargetPercentForOtherBuckets(double[] percent,int bucket,int wave,int wavesPerBucket){
		double targetPercent = 0.0;
		
		if(percent.length <= 2) //there are no entries (or is only open and close percent)
			return targetPercent;
		
		for(int i = 0; i < bucket && i+2 < percent.length; i++){
			targetPercent += percent[i+2];
		}
		
		if(wave > 0 && bucket+2 < percent.length){
			targetPercent += (percent[bucket+2]*(double)wave/(double)wavesPerBucket);
		}
		return targetPercent;
	}

	//return true if time is after 16:00:00 EST
	private boolean isTimeAfterMarket(long time){
		
		// The New York zone follows daylight saving. Milliseconds are not
		// reset, so the current millisecond carries into the cutoff.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
		cal.set(Calendar.HOUR_OF_DAY,16);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);

		return (time > cal.getTimeInMillis());
	}

	//return today's MOC cutoff: 15:39:30 EST for NYSE, 15:59:30 EST for other exchanges
	private long timeInMillisForMOC(boolean NYSE){
		
		// Sets the time on today's New York date. Milliseconds are kept from the current time.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
		cal.set(Calendar.HOUR_OF_DAY,15);
		if( NYSE == true ) {
			cal.set(Calendar.MINUTE,39);
			
		} else {
			cal.set(Calendar.MINUTE,59);
		}
		cal.set(Calendar.SECOND,30);

		return cal.getTimeInMillis();
	}
	
	private long timeInMillisForMAO(){
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
		cal.set(Calendar.HOUR_OF_DAY,9);
		cal.set(Calendar.MINUTE,29);
		cal.set(Calendar.SECOND,30);

		return cal.getTimeInMillis();
	}
	
	
	private boolean hasMOCBuckets(Basket basket){
		boolean hasMOC = false;
		Vector statusSymbols = basket.getStatusSymbols();
		int size = statusSymbols.size();
		VwapSymbolData data = null;
		for(int i = 0; i < size; i++){
			data = ((BasketSymbolStatus)statusSymbols.get(i)).getVwap();
			if(data != null){
				if(data.getExecutionPercentAtClose() > 0.0){
					hasMOC = true;
					break;
				}
			}
		}
		
		return hasMOC;
	}

    static Class vwapTargetsClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}

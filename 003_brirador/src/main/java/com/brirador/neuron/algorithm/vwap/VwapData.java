package com.brirador.neuron.algorithm.vwap;

import com.brirador.utils.Log;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Contains basic information about the VWAP Algorithm like the
 * name of the algorithm, time to start and end the algorithm
 */
public class VwapData implements Serializable{

	private String vwapName;	
	private String startTime;	
	private String endTime;	
	private int wavesPerBucket;
	private int buckets;	
	private boolean startNow = false;
	
	public VwapData(){
		
	}
	public VwapData(String vwapDataString) {
		StringTokenizer tokenizer = new StringTokenizer(vwapDataString,"\u0001",true);
		int i = 0;
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			if("\u0001".equals(token)){
				i++;
				continue;
			}
			switch(i){
				case 0:
					vwapName = token;
					break;
				case 1: 
					startTime =  token;
					break;
				case 2:
					endTime = token;
					break;
				case 3:
					try{
						String wpb = token;
						if(wpb!=null) wavesPerBucket = Integer.parseInt(wpb);
					}
					catch(NumberFormatException ne){
						Log.error("VwapData","VwapData", ne);
					}
					break;
				case 4:
					try{
						String buckets = token;
						if(buckets!=null) this.buckets = Integer.parseInt(buckets);
					}
					catch(NumberFormatException ne){
						Log.error("VwapData","VwapData", ne);
					}
					break;
				case 5:
					String startNowString = token;
					Boolean dummy1 = new Boolean(startNowString);
					startNow = dummy1.booleanValue();
					break;
			}
		}	
		
	}
	/**
	 * Returns the name for the VWAP Algorithm
	 * @return String
	 */
	public String getVwapName() {
		return vwapName;
	}
	/**
	 * Returns the numeber Waves per bucket
	 * @return int
	 */
	public int getWavesPerBucket(){
		return wavesPerBucket;
	}
	
	/**
	 * Returns the VWAP Start Time
	 * @return String
	 */
	public String getStartTime() {
		return startTime;
	}
	
	/**
	 * Returns the VWAP End Time
	 * @return String
	 */
	public String getEndTime() {
		return endTime;
	}
	
	public void setVwapName(String name) {
		vwapName = name;
	}
	
	public void setWavesPerBucket(int wavesPerBucket){
		this.wavesPerBucket = wavesPerBucket;
	}
	
	public void setStartTime(String time) {
		startTime = time;
	}
	
	public void setEndTime(String time) {
		endTime = time;
	}
	
	public VwapData(String name, int buckets, int wavesPerBucket, String startTime, String endTime){
		vwapName = name;
		this.wavesPerBucket =  wavesPerBucket;
		this.startTime = startTime;
		this.endTime = endTime;
		this.buckets = buckets;
	}
	
	public int getBuckets() {
		return buckets;
	}	
	
	public void setBuckets(int buckets) {
		this.buckets = buckets;
	}	
	
	public boolean getStartNow() {
		return startNow;
	}
	
	public void setStartNow(boolean st) {
		this.startNow = st;
	}
	
	public String toString()
	{
		StringBuffer dataBuffer = new StringBuffer();		
		
		dataBuffer.append(vwapName);
		dataBuffer.append('\u0001');
		dataBuffer.append(startTime);
		dataBuffer.append('\u0001');
		dataBuffer.append(endTime);
		dataBuffer.append('\u0001');
		dataBuffer.append(wavesPerBucket);
		dataBuffer.append('\u0001');
		dataBuffer.append(buckets);
		dataBuffer.append('\u0001');
		dataBuffer.append(startNow);
		
		return dataBuffer.toString();
	}
		
	public void validate() throws Exception {
		if (wavesPerBucket <=0 && buckets > 0) {
			throw new Exception("Invalid Waves/Bucket: "+wavesPerBucket);
		}	
		long endMillis = VWAP.getTime(endTime);
		if (endMillis == -1) {
			throw new Exception("Invalid EndTime: "+endTime);
		}
		if (!startNow) {
			long startMillis = VWAP.getTime(startTime);
			if (startMillis == -1) {
				throw new Exception("Invalid StartTime: "+startTime);
			}
			if (endMillis <= startMillis) {
				throw new Exception("EndTime is before StartTime");			
			}
		}
		// End One Minute after current time
		if (endMillis-System.currentTimeMillis() < 60000L) {
			throw new Exception("EndTime should be at least a minute after CurrentTime");			
		}			
	}
}

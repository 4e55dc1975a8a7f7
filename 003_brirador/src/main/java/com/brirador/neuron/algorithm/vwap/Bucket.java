package com.brirador.neuron.algorithm.vwap;

public class Bucket {

	private int number_Waves;
	
	private int waves_executed;
	
	private long beginTime;
	private long endTime;

	public Bucket(int waves) {
		number_Waves = waves;
	}

	public void setBeginTime(long time) {
		this.beginTime = time;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setTimes(long beginTime, long endTime) {
		this.beginTime = beginTime;
		this.endTime = endTime;
	}
	
	/**
	 * @return number of waves configured for this
	 */  
	public int getWaves() {
		return number_Waves;
	}
	
	/**
	 * @return number of waves that are executed 
	 */  
	public int getWavesExecuted() {
		return waves_executed;
	}
	
	/**
	 * @return number of waves that are not executed 
	 */  
	public int getWavesTobeExecuted() {
		return number_Waves-waves_executed;
	}
	
	/**
	 * Capped at the configured wave count, so extra calls once the bucket is done change nothing.
	 */
	public void increaseWavesExecuted(){		
		if (getWavesTobeExecuted() > 0)
			waves_executed++;
	}
	
	/**
	 * Splits the bucket's span evenly by wave index, multiplying before dividing to keep
	 * precision. For example, begin 0, end 600000, 3 waves and index 1 gives 200000. A bucket with
	 * zero waves makes this divide by zero.
	 */
	public long getNextWaveTime()
	{
		int waveIndex = waves_executed;
		return beginTime + ((endTime - beginTime) * (waveIndex)/number_Waves);
	}

}

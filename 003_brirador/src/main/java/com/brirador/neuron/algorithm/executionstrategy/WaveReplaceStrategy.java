package com.brirador.neuron.algorithm.executionstrategy;

import com.brirador.base.Wave;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;

import java.util.Timer;

/**
 * Used to schedule cancel/replace tasks for the open orders of an existing
 * wave based on a execution strategy.
 * 
 * @see com.brirador.base.Wave
 * @see com.brirador.neuron.algorithm.vwap.ExecutionStrategy
 * */

public class WaveReplaceStrategy {

	private Wave wave;
	private ExecutionStrategy execStrategy;
	private Timer timer;
	private static final Timer SHARED_TIMER = new Timer(true);
	@SuppressWarnings("unused")
	private String destination;

	public WaveReplaceStrategy(Wave wave, ExecutionStrategy execStrategy) {
		// Uses a shared daemon Timer when none is supplied.
		this(wave, execStrategy, SHARED_TIMER);
	}

	public WaveReplaceStrategy(Wave wave, ExecutionStrategy execStrategy, 
			Timer timer) {
		this.wave = wave;
		this.execStrategy = execStrategy;
		this.timer = timer;
	}

	public void start() throws Exception {

		// Works on a wave already sent. It only needs shares still open, not an unexecuted wave.
		if (wave.getLeavesSh() == 0)
			throw new Exception("No open orders in wave");
		if ((execStrategy.getReplaceTimes().length > 0 || execStrategy
				.getCancelTime() > 0)
				&& timer == null) {
			throw new Exception("Timer is null");
		}
		// Build replace tasks based on user defined rules
		scheduleCancelReplaces();

	}

	/**
	 * Creates and schedules a cancel replace task for the wave.
	 * */
	private void scheduleCancelReplaces() {

		// Same rule as WaveOrderStrategy: the first replace comes after getReplaceTimes()[0]
		// seconds, or periodic cancels run when there are no replace times.
		if (execStrategy.getReplaceTimes().length > 0) {
			WaveReplaceTask waveCxlRepTask = new WaveReplaceTask(wave,
					execStrategy, timer);
			timer.schedule(waveCxlRepTask,
					execStrategy.getReplaceTimes()[0] * 1000L);

		} else if (execStrategy.getCancelTime() > 0) {
			long interval = execStrategy.getCancelTime() * 1000L;
			WaveCancelTask waveCxlTask = new WaveCancelTask(wave.getTickets());
			timer.schedule(waveCxlTask, interval, interval);
		}

	}
}

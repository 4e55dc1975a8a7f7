/*
 * One-shot timer task that moves a wave's open non-market tickets through the execution strategy's
 * replace steps, one step per run. Each run replaces eligible tickets with the order type and
 * price for step currentIndex + 1, then, while tickets remain open, schedules a new task carrying
 * the next index at the next replace time; after the last replace time it hands off to a repeating
 * WaveCancelTask when a cancel time is set.
 */
package com.brirador.neuron.algorithm.executionstrategy;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;
import com.brirador.utils.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WaveReplaceTask extends TimerTask {

	private Vector tickets;
	/**
	 * Index of the replace time that scheduled this run; the strategy step used is one past it,
	 * since step 0 priced the original orders.
	 */
	private int currentIndex = 0;
	private ExecutionStrategy strategy;
	private Timer timer;
	private Wave wave;

	public WaveReplaceTask(Wave wave, ExecutionStrategy strategy, Timer timer) {
		this(wave, wave.getTickets(), strategy, 0, timer);
	}

	public WaveReplaceTask(Wave wave, Vector tickets,
			ExecutionStrategy strategy, Timer timer) {
		this(wave, tickets, strategy, 0, timer);
	}

	public WaveReplaceTask(Wave wave, Vector tickets,
			ExecutionStrategy strategy, int currentIndex, Timer timer) {
		this.wave = wave;
		this.tickets = tickets;
		this.strategy = strategy;
		this.timer = timer;
		this.currentIndex = currentIndex;
	}

	public void run() {

		int openTickets = 0;

		// Loop through open non-market tickets and replace
		int count = tickets.size();
		for (int i = 0; i < count; i++) {
			Ticket ticket = (Ticket) tickets.get(i);
			// Type "1" is treated as market here and in the replace below; market tickets are
			// neither replaced nor counted as open.
			if (ticket.isOpenOrder() && !"1".equals(ticket.getOrderType())) {
				openTickets++;
				if (!ticket.isPendingAck()
						&& !ticket.isCancelRequested()
						&& !ticket.isReplaceRequested()) {

					String type = strategy.getOrderType(currentIndex + 1);

					try {

						if (type.equals("1")) {
							// Replace to Market as the strategy tells.
							ticket.replace(new ReplaceData(type));

						} else {

							BasketSymbolStatus symStatus = ticket.getBasket()
									.getSymbol(ticket.getSymbol());
							double limitPrice = strategy.getOrderPrice(
									ticket.isBuyOrder(), symStatus, ticket
											.getOrderPrice(), currentIndex + 1);

							// A price of zero or less, or one equal to the current order price,
							// sends no replace.
							if (limitPrice > 0
									&& ticket.getOrderPrice() != limitPrice) {
								ticket.replace(new ReplaceData(
										"2",
										24, limitPrice));
							}
						}
					} catch (TicketException e) {
						Log.error("WaveReplaceTask", "run", e.getMessage());
					} catch (Throwable e) {
						Log.error("WaveReplaceTask", "run", e);
					}
				}
			}
		}

		// With replace times {10, 20} the first task runs 10 s after start using step 1, the index
		// becomes 1 and the next runs 20 s later using step 2; index 2 then passes the last slot,
		// so the cancel task takes over.
		++currentIndex;
		/*
		 * If all tickets are filled, No need to start a task.
		 */
		if (openTickets != 0) {

			// if there are any replace times left, build a task.
			 if (currentIndex <= strategy.getReplaceTimes().length - 1) {

				WaveReplaceTask waveReplaceTask = new WaveReplaceTask(wave,
						tickets, strategy, currentIndex, timer);
				timer.schedule(waveReplaceTask, strategy.getReplaceTimes()[currentIndex] * 1000L);

			} else if (strategy.getCancelTime() > 0 ) {

				long interval = strategy.getCancelTime() * 1000L;
				WaveCancelTask waveCxlTask = new WaveCancelTask(tickets);
				timer.schedule(waveCxlTask, interval, interval);

				// cancel() stops only this task; the newly scheduled cancel task is separate and
				// keeps running.
				cancel();
			} else {
				cancel();
			}
		} else {
			cancel();
		}
	}
}

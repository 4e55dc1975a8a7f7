package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Wave;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.format.Dates;
import com.aldavio.library.util.SimpleExecutorServices;

import java.util.List;

/**
 * The listener class for the order confirmation after the validation is done.
 * Once the user presses the yes button, this listener is called. Uses the
 * SimpleExecutorServices to execute the orders
 * 
 */
public class OrderConfirmValidationListener extends ConfirmValidationAdapter {

	// constants
	private static final String CLASS_NAME = OrderConfirmValidationListener.class.getName();

	protected List<Wave> waves;
	protected OrderData orderData;

	/**
	 * The constructor of the order confirm validation listener.
	 * 
	 * @param waves
	 *            the waves object which contains the wave to be executed.
	 * @param orderData
	 *            the orderData of the current trade.
	 */
	public OrderConfirmValidationListener(List<Wave> waves, OrderData orderData) {
		super();
		this.waves = waves;
		this.orderData = orderData;
	}

	/**
	 * When the confirmation is successful, the waves are executed, either through
	 * the basket or one by one, according to the destination option of the order
	 * data.
	 */
	@Override
	public void confirmationSuccessful() {
		// Create a runnable
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// The fields are read when the task runs, not when the confirmation happens. A
					// null list or null order data logs an error and sends nothing.
					if (waves == null || orderData == null) {
						Log.error(CLASS_NAME, "confirmationSuccessful", "No orders to execute for the selected options.");
						return;
					}
					// Destination option 4 executes the waves through the basket
					if (orderData.getDestinationOption(0) == 4) {
						// execute the wave using the basket
						Basket.executeWaves(waves, orderData, ProgressWaveListener.getInstance());
					} else {
						// execute the wave using the single order
						for (int k = 0; k < waves.size(); k++) {
							Wave wave = waves.get(k);
							// Each wave is stamped with the local send date and time just before
							// it is executed, in list order.
							wave.setDateSent(Dates.getDisplayLocalDate());
							wave.setTimeSent(Dates.getDisplayLocalTime());

							wave.execute(orderData, ProgressWaveListener.getInstance());
						}
					}
				} catch (IgnoreException e) {
					// ignore
				} catch (Throwable t) {
					// Failures are logged rather than rethrown, so the caller is never told that
					// execution failed.
					Log.logException(5, t);
				}
			}
		};
		// Run this in non edt mode
		SimpleExecutorServices.runInNonEDT(runnable, false);
	}
}

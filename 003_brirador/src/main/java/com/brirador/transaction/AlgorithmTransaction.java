package com.brirador.transaction;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.Vector;

/**
 * Marks a wave as an algorithm wave, stores it, then creates and starts the algorithm named by the
 * first destination.
 */
public class AlgorithmTransaction extends AbstractTransaction
{
	private ZConnection zconn = ZConnection.getInstance();
	private Wave wave;
	private OrderData orderData;
	private HashMap algorithmOptions;

	public AlgorithmTransaction(Wave wave, OrderData orderData)
	{
		this.wave = wave;
		this.orderData = orderData;
		algorithmOptions = orderData.getAlgorithmOptions();
	}

	public void build() throws Exception
	{

	}

	/**
	 * - send flag isAlgorithmWave to server
	 */
	public void send() throws Exception
	{
		// A missing wave or parent basket ends the send quietly. Neither storage nor the algorithm
		// is touched.
		if (wave == null)
			return;

		Basket client = (Basket) wave.getParent();

		if (client == null)
			return;

		// The flag is set before the wave is sent or saved, so the stored copy carries it.
		wave.algorithmWave = true;

		setDestination(wave, orderData.getDestinationName(0));

		if (zconn.getUserProfile().isShared())
		{
			try {
				zconn.getClientSideConnection().sendWave(wave);
				// sync local object - to have ID from server
				wave = client.getWave(wave.getID());
			} catch (Throwable t) {
				Log.error("AlgorithmTransaction", "send", t);
				throw new Exception("Error in sending wave to server", t);
			}
		}
		else /* not connected to server, save wave locally */
		{
			// Saving, adding to the basket and firing executed give the local path the same
			// visible result as a server round trip.
			zconn.getTradeStore().saveWave(wave, false); /* we're not in server mode, set echo = false */
			client.addWave(wave);
			client.fireExecuted(wave);
		}
		loadAlgorithm( wave ); // instantiate and start algorithm within UI
		AbstractAlgorithm algorithm = wave.getAlgorithm();
		// If loadAlgorithm failed, it only logged the error. A wave with no algorithm set is
		// reported to the caller.
		if( algorithm == null )
			throw new Exception("Algorithm could not be created for wave " + wave.getID());
		algorithm.startAlgorithm();
	}

	/**
	 * Every symbol status in the wave gets the same destination.
	 */
	private void setDestination(Wave wave, String destinationName)
	{
		Vector ss = wave.getStatusSymbols();
		for (int i = 0; i < ss.size(); i++)
		{
			WaveSymbolStatus wss = (WaveSymbolStatus) ss.get(i);
			wss.setDestination(destinationName);
		}
	}

	private void loadAlgorithm( Wave wave )
	{
		String algorithmName = orderData.getDestinationName(0);
		Class algorithmClass = PTSManager.getLoadedAlgorithm(algorithmName, 1, 0);

		AbstractAlgorithm algorithm = null;

		try
		{
			// Any failure here is logged and swallowed; send() then reports the missing algorithm.
			algorithm = ((AbstractAlgorithm)algorithmClass.newInstance());
			algorithm.setZConnection(zconn );
			algorithm.setClient(((Basket)wave.getParent()));
			algorithm.setWave(wave);
			algorithm.setAlgorithmType(1);
			algorithm.setAlgorithmOptions(algorithmOptions);
			algorithm.setLevel2Data(orderData.getLevel2Data());
			// name how it appears in details panel
			algorithm.setAlgorithmName(algorithmName + "[" + wave.getID() + "]" );

			wave.setAlgorithm(algorithm);
		}
		catch (Exception e)
		{
			Log.error("BasketExecutionPanel", "getFields", "Algorithm Error when creating new instance", e);
		}
	}
}

package com.brirador.neuron.gui;

import com.brirador.neuron.client.IBlotterData;

/**
 ** Interface to be implemented by the wave blotters
 ** of the Neuron client
 **
 **/

public interface IWaveBlotter extends IBlotter{ 

	//returns true if fillAt is supported
	public boolean isFillAtSupported();
	//returns true if adminUROut is supported
	public boolean isAdminUROutSupported();
	//execute fillAt
	public void fillAt();
	//execute adminUROut
	public void adminUROut();	
	//execute basic updateWave
	public void updateWave(IBlotterData blotterData);
	//returns true if fillAtStrike is supported
	public boolean isFillAtStrikeSupported();
	//change algorithm state
	public void changeAlgorithmState();
	//execute fillAtStrike
	public void fillAtStrike();
	//scroll to selected wave
	public void scrolling();
}

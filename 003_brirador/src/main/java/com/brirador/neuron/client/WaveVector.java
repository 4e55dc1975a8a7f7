package com.brirador.neuron.client;

import com.brirador.base.IPTSData;
import com.brirador.base.Wave;
import com.brirador.utils.Vector_;

import java.util.Vector;

/**
 * Holds a list of waves.
 */
public class WaveVector extends Vector_ implements IPTSData
{
	boolean indexWaveVector = false;

	public WaveVector()
	{
	}

	public WaveVector(Vector v)
	{
		for (int i = 0; i < v.size(); i++)
			add(v.get(i));
	}

	/**
	 * The data type of the waves held: index wave (9) when the first wave is one, else wave (2).
	 * Once set, indexWaveVector stays true for later calls, whatever the first wave becomes.
	 */
	public short getPTSDataType()
	{
		if (size() > 0)
		{
			Wave w = (Wave) get(0);
			if (w.getPTSDataType() == 9)
				indexWaveVector = true;
		}

		if (indexWaveVector)
			return 9;
		else
			return 2;
	}
}

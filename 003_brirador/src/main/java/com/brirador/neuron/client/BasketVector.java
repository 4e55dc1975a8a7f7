/*
 * Holds Basket entries as a Vector_ that also serves as an IPTSData row; getPTSDataType returns 10
 * when the first basket's type is "2", and the flag stays set afterward, otherwise 6.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;
import com.brirador.base.IPTSData;
import com.brirador.utils.Vector_;

import java.util.Vector;

public class BasketVector extends Vector_ implements IPTSData
{
	boolean indexBasketVector = false;
	
	public BasketVector()
	{	 
	}
	
	public BasketVector(Vector v)
	{
		for (int i = 0; i < v.size(); i++)
			add(v.get(i));
	}

	public short getPTSDataType()
	{
		if (size() > 0)
		{
			Basket c = (Basket) get(0);
			if (c.getBasketType().equals("2"))
				indexBasketVector = true;
		}

		if (indexBasketVector)
			return 10;
		else
			return 6;
	}
}

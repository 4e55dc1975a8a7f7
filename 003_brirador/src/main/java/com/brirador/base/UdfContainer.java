package com.brirador.base;

import com.brirador.basketserver.Command;

import java.util.HashMap;

/**
 * Interface that must be implemented by TicketContainer objects which can add/edit UDFs.
 */

public interface UdfContainer extends TicketContainer {

	/**
	 * Sets the given udf to the given value.
	 *
	 * @param udf
	 * @param value
	 */
	public void setUDF(String udf, String value);

	/**
	 * Returns the value of the given udf.
	 *
	 * @param udf
	 * @return String
	 */
	public String getUDF(String udf);

	/**
	 * Sets all the UDFs to the Hashmap given.
	 *
	 * @param udfs
	 */
	public void setAllUDFs(HashMap udfs);

	/**
	 * Returns the hashmap containing <String udf, String udfValue> pairs.
	 *
	 * @return HashMap
	 */
	public HashMap getAllUDFs();

	/**
	 * Returns a command object to edit the given udf of the ticket container
	 *
	 * @param udf
	 * @param newValue
	 * @return Command
	 */
	public Command getEditUDFCommand(String udf, Object newValue);

}

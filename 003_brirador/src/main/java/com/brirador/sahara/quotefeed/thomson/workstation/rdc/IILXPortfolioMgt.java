/*
 * Declares the Java contract for a portfolio-management COM interface with nine operations: six
 * take an IILXWritableRowSet, getWritableRowSet returns one, setMetaData takes four untyped values
 * and refreshPortfolio takes none. Every method can throw IOException or AutomationException from
 * the remote call. IID holds the same id string that IILXPortfolioMgtProxy uses when registering
 * and binding, and the DISPID names list the methods in their declared order.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface IILXPortfolioMgt extends java.io.Serializable {


	static final int IID3c1f0c51_cac8_11d3_8d3f_00c04f5f279f=1;

	static final int xxDummy=0;

	/**
	* The UUID, which is {3c1f0c51-cac8-11d3-8d3f-00c04f5f279f}.
	*/
	static final String IID="3c1f0c51-cac8-11d3-8d3f-00c04f5f279f";

	/**
	* The DISPIDs for the methods and properties
	*/
	static final String DISPID_1_NAME="addComponent";
	/**
	 * Numbering follows the declaration order of the methods below, from 1 for addComponent
	 * through 9 for reloadPortfolio.
	 */
	static final String DISPID_2_NAME="addPortfolio";
	static final String DISPID_3_NAME="deletePortfolio";
	static final String DISPID_4_NAME="modifyComponent";
	static final String DISPID_5_NAME="getWritableRowSet";
	static final String DISPID_6_NAME="setMetaData";
	static final String DISPID_7_NAME="deleteComponent";
	static final String DISPID_8_NAME="refreshPortfolio";
	static final String DISPID_9_NAME="reloadPortfolio";


	public  void addComponent(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void addPortfolio(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void deletePortfolio(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void modifyComponent(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  IILXWritableRowSet getWritableRowSet()
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	/**
	 * All four arguments are untyped; the proxy describes each as a type-12 Param and forwards
	 * them unchanged.
	 */
	public  void setMetaData(Object varInternalNames,
		Object varDisplayNames,
		Object varFieldTypes,
		Object varKeyFields
	)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void deleteComponent(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void refreshPortfolio()
	throws java.io.IOException, com.linar.jintegra.AutomationException;


	public  void reloadPortfolio(IILXWritableRowSet pIILXRowSet)
	throws java.io.IOException, com.linar.jintegra.AutomationException;


}

/*
 * Declares dictionary queries that mostly return an IILXRowSet, usually taking an int session
 * handle first and a name string second. The DISPID_n_NAME constants bind the numbers 1 to 21 to
 * the methods in declaration order. Two lookups, getIDFromName and getNameFromID, return void and
 * carry their result through an array parameter. getExchangeNames and getFeatureNames take
 * lAuxClientID where the others take hSession.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXDataDictionary
    extends Serializable
{
  final static String IID = "94b03484-6d15-11d2-92aa-00e02905a1fc";

  public static final int IID94b03484_6d15_11d2_92aa_00e02905a1fc = 1;
  /**
   * The number in each DISPID_n_NAME equals the position of the named method in the declarations
   * below. For example, DISPID_15_NAME is getIDFromName, the fifteenth method, and DISPID_21_NAME
   * is getFeatureNames, the last.
   */
  final static String DISPID_1_NAME = "getServices";
  final static String DISPID_2_NAME = "getServiceCategories";
  final static String DISPID_3_NAME = "getServicesByCategory";
  final static String DISPID_4_NAME = "getServiceTables";
  final static String DISPID_5_NAME = "getLogicalChannelsByDataSource";
  final static String DISPID_6_NAME = "getLogicalChannelsByPhysicalChannel";
  final static String DISPID_7_NAME = "getPhysicalChannels";
  final static String DISPID_8_NAME = "getServiceTableDataElementExternal";
  final static String DISPID_9_NAME = "getServiceTablesByChannelName";
  final static String DISPID_10_NAME = "getServiceTablesByDataElement";
  final static String DISPID_11_NAME = "getServicesByServiceTable";
  final static String DISPID_12_NAME = "getTableServiceDDETopics";
  final static String DISPID_13_NAME = "getLogicalChannelsByService";
  final static String DISPID_14_NAME = "getServiceConfigDefinitions";
  final static String DISPID_15_NAME = "getIDFromName";
  final static String DISPID_16_NAME = "getSpecialLabels";
  final static String DISPID_17_NAME = "getNameFromID";
  final static String DISPID_18_NAME = "getDataElements";
  final static String DISPID_19_NAME = "getDictionary";
  final static String DISPID_20_NAME = "getExchangeNames";
  final static String DISPID_21_NAME = "getFeatureNames";

  //------------------------------------- Method invocation

  IILXRowSet getServices(int hSession, String strServiceNameWild)
      throws IOException, AutomationException;

  IILXRowSet getServiceCategories(int hSession, String strServiceCategoryWild)
      throws IOException, AutomationException;

  IILXRowSet getServicesByCategory(int hSession, String strServiceCategory)
      throws IOException, AutomationException;

  IILXRowSet getServiceTables(int hSession, String strServiceTableNameWild)
      throws IOException, AutomationException;

  IILXRowSet getLogicalChannelsByDataSource(int hSession, String strDataSourceName)
      throws IOException, AutomationException;

  IILXRowSet getLogicalChannelsByPhysicalChannel(int hSession, String strPhysicalChannelNameWild)
      throws IOException, AutomationException;

  IILXRowSet getPhysicalChannels(int hSession, String strChannelNameWild)
      throws IOException, AutomationException;

  IILXRowSet getServiceTableDataElementExternal(int hSession, String strUserDataElementNameWild)
      throws IOException, AutomationException;

  IILXRowSet getServiceTablesByChannelName(int hSession, String strChannelName)
      throws IOException, AutomationException;

  IILXRowSet getServiceTablesByDataElement(int hSession, String strUserDataElementNameWild)
      throws IOException, AutomationException;

  IILXRowSet getServicesByServiceTable(int hSession, String strServiceTableName)
      throws IOException, AutomationException;

  /**
   * Takes only the session handle, as do getServiceConfigDefinitions, getSpecialLabels and
   * getDictionary.
   */
  IILXRowSet getTableServiceDDETopics(int hSession)
      throws IOException, AutomationException;

  IILXRowSet getLogicalChannelsByService(int hSession, String strServiceName)
      throws IOException, AutomationException;

  IILXRowSet getServiceConfigDefinitions(int hSession)
      throws IOException, AutomationException;

  /**
   * Returns void and takes no session handle. The int[] parameter plID is the only value besides
   * an exception that can carry an id back to the caller.
   */
  void getIDFromName(String strMnemonic, int[] plID)
      throws IOException, AutomationException;

  IILXRowSet getSpecialLabels(int hSession)
      throws IOException, AutomationException;

  /**
   * Mirrors getIDFromName in the other direction: it takes the int id, and the String[]
   * pbstrDescription is the only parameter that can carry a name back.
   */
  void getNameFromID(int lID, String[] pbstrDescription)
      throws IOException, AutomationException;

  IILXRowSet getDataElements(int hSession, String strDataElementNameWild)
      throws IOException, AutomationException;

  IILXRowSet getDictionary(int hSession)
      throws IOException, AutomationException;

  /**
   * This method and getFeatureNames take lAuxClientID rather than the hSession handle that the
   * other row-set queries take first.
   */
  IILXRowSet getExchangeNames(int lAuxClientID)
      throws IOException, AutomationException;

  IILXRowSet getFeatureNames(int lAuxClientID)
      throws IOException, AutomationException;

  static final int xxDummy = 0;
}

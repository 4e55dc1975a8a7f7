/*
 * Declares five entitlement checks. Two return a boolean, for an exchange code or for a handle
 * plus a service-table name. One returns an IILXRowSet for a session handle. Two return void and
 * take array parameters for feature counts and beta entitlements. The DISPID constants bind 1 to 5
 * to the methods in declaration order.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXEntitlement
    extends Serializable
{
  final static String IID = "a8275135-bf64-11d2-9122-00c04f948ee4";

  public static final int IIDa8275135_bf64_11d2_9122_00c04f948ee4 = 1;
  final static String DISPID_1_NAME = "isEntitled";
  final static String DISPID_2_NAME = "isFeatureEntitled";
  final static String DISPID_3_NAME = "isServiceTableEntitled";
  final static String DISPID_4_NAME = "getFeatureAndExchangeInformations";
  final static String DISPID_5_NAME = "getBetaEnts";

  //------------------------------------- Method invocation

  boolean isEntitled(String bstrExchangeCode)
      throws IOException, AutomationException;

  void isFeatureEntitled(String bstrFeatureCode, int[] pcAllowed, int[] pcUsed)
      throws IOException, AutomationException;

  boolean isServiceTableEntitled(int entHandle, String bstrServiceTableName)
      throws IOException, AutomationException;

  IILXRowSet getFeatureAndExchangeInformations(int sessionHandle)
      throws IOException, AutomationException;

  void getBetaEnts(String[] arrayBetaEnts)
      throws IOException, AutomationException;

  static final int xxDummy = 0;
}

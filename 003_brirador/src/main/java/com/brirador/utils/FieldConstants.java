/*
 * Holds maximum-length limits as public static final int constants, grouped under one nested class
 * for an outbound basket table. Each value is a compile-time constant, so classes that use it copy
 * the number when they are compiled and must be recompiled to see a change.
 */
package com.brirador.utils;

public class FieldConstants {

  /**
   * A static nested class used only as a namespace for the constants, so callers write
   * FieldConstants.Outbound_BasketTbl.NAME.
   */
  static public class Outbound_BasketTbl {
    /**
     * The spelling ACCOUNTDESCRIPTION_MAX_LENGHTH is the real identifier, and callers must use it
     * exactly.
     */
    static public final int ACCOUNTDESCRIPTION_MAX_LENGHTH = 1000;
    static public final int ACCOUNTNO_MAX_LENGTH = 200;
    static public final int ACCOUNTSHORTNAME_MAX_LENGTH = 50;
    static public final int AGENCYCOMMVALUE_MAX_LENGTH = 50;
    static public final int ALERTACCESSCODE_MAX_LENGTH = 50;
    static public final int ALERTID_MAX_LENGTH = 50;
    static public final int BASKETID_MAX_LENGTH = 50;
    static public final int BASKETTYPE_MAX_LENGTH= 15;
    static public final int BILLINGTYPE_MAX_LENGTH= 15;
    static public final int BRASSSHORTNAME_MAX_LENGTH= 50;
    static public final int CLEARINGACCOUNT_MAX_LENGTH = 50;
    static public final int CLIENTDESCRIPTION_MAX_LENGTH = 1000;
    static public final int CLIENTSHORTNAME_MAX_LENGTH = 50;
    static public final int COMMISIONTYPE_MAX_LENGTH = 15;
    static public final int COMMISSION_MAX_LENGTH = 15;
    static public final int COMPID_MAX_LENGTH = 15;
    static public final int CUSTOMERNAME_MAX_LENGTH = 200;
    static public final int DATELOADED_MAX_LENGTH = 15;
    static public final int EQUITYMARKETACTION_MAX_LENGTH = 20;
    static public final int INDEXLEVELCAL_MAX_LENGTH = 15;
    static public final int LISTEDCOMMVALUE_MAX_LENGTH = 50;
    static public final int MMCOMMVALUE_MAX_LENGTH = 50;
    static public final int OASYSSHORTNAME_MAX_LENGTH = 50;
    static public final int PROGTRADINGCODE_MAX_LENGTH = 50;
    static public final int RELATEDINDEX_MAX_LENGTH = 15;
    static public final int SIDE_MAX_LENGTH = 50;
    static public final int STRATEGY_MAX_LENGTH = 50;
    static public final int SUBID_MAX_LENGTH= 15;
    static public final int TAXID_MAX_LENGTH = 25;
    static public final int TIMELOADED_MAX_LENGTH = 15;
    static public final int USERID_MAX_LENGTH = 50;
  }
}

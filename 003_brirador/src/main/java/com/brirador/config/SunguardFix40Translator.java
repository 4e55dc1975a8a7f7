/*
 * Strips fields from Execution and CancelReject messages by reflection. The constructor resolves
 * each name in BAD_FIELDS against both classes once, and caches the matching Field objects per
 * class in fieldMap. The two public set methods copy the message and pass the copy to translate.
 * translate looks up the cached fields for the copy's exact runtime class, and setField blanks
 * each one according to its type. The Class objects are loaded lazily into static fields and
 * reused by later instances.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clears the fields that FIX 4.0 does not know on outgoing executions and cancel rejects.
 */
public class SunguardFix40Translator extends AbstractTranslator {
   private final String className = "SunguardFix40Translator";
   /**
    * Candidate names only: a name is used for a message class only when that class has a public
    * field by that name, so a name that neither class declares has no effect.
    */
   private final String[] BAD_FIELDS = {"AccruedInterestAmt", "AccruedInterestRate",
                                  "AllocAvgPx", "AllocHandInst",
                                  "AllocLinkID", "AllocLinkType",
                                  "AllocNetMoney", "AllocText", "BidForwardPoints",
                                  "BidSpotRate", "CashOrderQty",
                                  "CashSettlAgentAcctName",
                                  "CashSettlAgentAcctNum",
                                  "CashSettlAgentCode",
                                  "CashSettlAgentContactName",
                                  "CashSettlAgentContactPhone",
                                  "CashSettlAgentName", "CoveredOrUncovered",
                                  "CustomerOrFirm", "CxlRejResponseTo",
                                  "EffectiveTime",
                                  "EmailThreadID", "ExecType","FutSettDate2",
                                  "LastForwardPoints",
                                  "LastSpotRate", "LeavesQty", "MaturityDate", "MaturityMonthYear",
                                  "MaxShow", "NoIOIQualifiers",
                                  "NotifyBrokerOfCredit", "NumDaysInterest",
                                  "OfferForwardPoints",
                                  "OfferSpotRate", "OptAttribute", "OrderQty2",
                                  "PegDifference",
                                  "PutOrCall",
                                  "SecondaryOrderID",
                                  "SecuritySettlAgentCode", "SecurityExchange",
                                  "SecuritySettlAgentAcctName",
                                  "SecuritySettlAgentAcctNum",
                                  "SecuritySettlAgentContactName",
                                  "SecuritySettlAgentContactPhone",
                                  "SecuritySettlAgentName",
                                  "SecurityType", "SettlBrkrCode",
                                  "SettlDeliveryType",
                                  "SettlDepositoryCode", "SettlCurrFxRate",
                                  "SettlCurrFxRateCalc",
                                  "SettlInstCode", "SettlInstID",
                                  "SettlInstMode", "SettlInstSource",
                                  "SettlInstTransType", "SettlLocation",
                                  "StandInstDbID", "StandInstDbName",
                                  "StandInstDbType", "StrikePrice",
                                  "ResetSeqNumFlag",
                                  "SenderLocationID", "TargetLocationID",
                                  "OnBehalfOfLocationID", "DeliverToLocationID",
                                  "NoRelatedSym",
                                  "Subject", "Headline", "URLLink"};
   /**
    * Keyed by Class and holding the Field[] built by initFields; it is written only in the
    * constructor and read by translate.
    */
   private Map fieldMap = new HashMap();

   /**
    * Filled on first construction through loadClass and reused by every later instance.
    */
   static Class executionClass;
   static Class cancelRejectClass;
   static Class stringClass;

   private void initFields(Class messageClass) {
      List list = new ArrayList();
      for (int i = 0; i < BAD_FIELDS.length; i++) {
         try {
            // getField finds only public fields, inherited ones included; a miss throws
            // NoSuchFieldException, which the catch below swallows.
            Field field = messageClass.getField(BAD_FIELDS[i]);
            list.add(field);
         }
         catch (Exception e) {
            // the field does not exist in this message
         }
      }
      Log.debug(className, "initFields", messageClass.getName() + " fields " +
                list);
      // An array is stored even when no name matched, so translate gets null only for classes
      // never registered here.
      fieldMap.put(messageClass, (Field[]) list.toArray(new Field[list.size()]));
   }

   public SunguardFix40Translator() {
      initFields(executionClass == null ?
                 (executionClass = loadClass("com.brirador.message.Execution")) :
                 executionClass);
      initFields(cancelRejectClass == null ?
                 (cancelRejectClass = loadClass("com.brirador.message.CancelReject")) :
                 cancelRejectClass);
   }

   public CancelReject setCancelRejectSpecificData(CancelReject crej) throws
      Exception {
      // Translation runs on the object that copy() returns, and that object, not crej, is
      // returned.
      CancelReject newCrej = (CancelReject) crej.copy();
      translate(newCrej);
      return newCrej;
   }

   public TicketMessage setExecutionSpecificData(Execution exec) throws
      Exception {
      Execution newExec = (Execution) exec.copy();
      translate(newExec);
      return newExec;
   }

   protected void translate(Message message) {
      // Lookup is by exact runtime class, so a subclass of Execution or CancelReject finds no
      // entry and passes through unchanged.
      Field[] fields = (Field[]) fieldMap.get(message.getClass());
      if (fields != null) {
         for (int i = 0; i < fields.length; i++) {
            try {
               // A failure on one field is logged and the loop goes on, so the remaining fields
               // are still blanked.
               setField(message, fields[i]);
            }
            catch (Exception e) {
               // unlikely because the field was derived from message
               Log.logException(1, e);
            }
         }
      }
   }

   private void setField(Message message, Field field) throws Exception {
      // Picks a sentinel by declared type: String becomes "", int and long become -1, and double
      // becomes NaN. Fields of any other type are left as they are and are not logged.
      Class c = field.getType();
      if (c == (stringClass == null ?
                (stringClass = loadClass("java.lang.String")) : stringClass)) {
         field.set(message, "");
         Log.info(className, "setField", "Field " + field.getName() +
                  " set to empty String");
      }
      else if (c == int.class) {
         field.setInt(message, -1);
         Log.info(className, "setField", "Field " + field.getName() +
                  " set to " + -1);
      }
      else if (c == double.class) {
         field.setDouble(message, Double.NaN);
         Log.info(className, "setField", "Field " + field.getName() +
                  " set to " + Double.NaN);
      }
      else if (c == long.class) {
         field.setLong(message, -1L);
         Log.info(className, "setField", "Field " + field.getName() +
                  " set to " + -1);
      }
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
    * message, so the constructor and setField need not declare it.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}

/*
 * Declares the Java form of a COM interface. getConversation takes machine, service and topic
 * strings and returns an ITalConv; there are also two string getters and infoMsg. IID matches the
 * id that ITalConvSourceProxy registers and passes to Dispatch.
 */
package com.brirador.sahara.quotefeed.tal;

public interface ITalConvSource extends java.io.Serializable
{
public static final int IID1f79b872_e877_448e_8cd1_92a6bf808dea=1;
public static final int xxDummy=0;
public static final java.lang.String IID="1f79b872-e877-448e-8cd1-92a6bf808dea";
/**
 * The DISPID_*_NAME constants hold the member names as plain strings.
 */
public static final java.lang.String DISPID_1_NAME="getConversation";
public static final java.lang.String DISPID_2_GET_NAME="getVersion";
public static final java.lang.String DISPID_3_GET_NAME="getApplication";
public static final java.lang.String DISPID_4_NAME="infoMsg";

public com.brirador.sahara.quotefeed.tal.ITalConv getConversation(java.lang.String bstrMachine,java.lang.String bstrService,java.lang.String bstrTopic)throws java.io.IOException,com.linar.jintegra.AutomationException;

public java.lang.String getVersion()throws java.io.IOException,com.linar.jintegra.AutomationException;

public java.lang.String getApplication()throws java.io.IOException,com.linar.jintegra.AutomationException;

public void infoMsg(java.lang.String bstrMsg)throws java.io.IOException,com.linar.jintegra.AutomationException;

}

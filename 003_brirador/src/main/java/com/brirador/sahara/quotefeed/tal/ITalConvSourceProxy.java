/*
 * Proxy for the source interface, built the same way as ITalConvProxy. The static block registers
 * the four members under this interface's id. Typed methods pass their arguments and a one-element
 * result holder to vtblInvoke at indices 7 through 10. getConversation is the link between the two
 * proxies: its result entry names ITalConvProxy and that interface's id, so a caller obtains the
 * conversation object from here. The generic name-based property and method calls resolve dispatch
 * ids at run time instead.
 */
package com.brirador.sahara.quotefeed.tal;

public class ITalConvSourceProxy extends com.linar.jintegra.Dispatch implements com.brirador.sahara.quotefeed.tal.ITalConvSource, java.io.Serializable
{

/**
 * Holds the ITalConvSource interface class and is assigned only in the static block.
 */
public static final java.lang.Class targetClass;
static final int xxDummy=0;
static java.lang.Class talConvSourceClass;

static java.lang.Class talConvSourceProxyClass;

static java.lang.Class stringClass;

/**
 * Cached so the getConversation description can name the proxy class for its returned
 * conversation. It is looked up at most once.
 */
static java.lang.Class talConvProxyClass;

// Registers the member layout of the COM interface with J-Integra
static {
    // Called before registration. Whichever of the two proxy classes initialises first triggers
    // the shown flag-setting; the second call returns immediately.
    JIntegraInit.init();
    targetClass=talConvSourceClass==null?(talConvSourceClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConvSource")):talConvSourceClass;
    // The order of the MemberDesc entries follows the vtblInvoke indices below: getConversation at
    // 7, getVersion at 8, getApplication at 9 and infoMsg at 10. Keep the two in step when
    // editing.
    com.linar.jintegra.InterfaceDesc.add("1f79b872-e877-448e-8cd1-92a6bf808dea",talConvSourceProxyClass==null?(talConvSourceProxyClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConvSourceProxy")):talConvSourceProxyClass,null,7,new com.linar.jintegra.MemberDesc[]{
new com.linar.jintegra.MemberDesc("getConversation",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrMachine",8,2,8,null,null),
new com.linar.jintegra.Param("bstrService",8,2,8,null,null),
new com.linar.jintegra.Param("bstrTopic",8,2,8,null,null),
new com.linar.jintegra.Param("pConv",29,20,4,"03693058-688e-4b59-aede-46d9c236026b",talConvProxyClass==null?(talConvProxyClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConvProxy")):talConvProxyClass)}),
new com.linar.jintegra.MemberDesc("getVersion",new java.lang.Class[]{},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("pVal",8,20,8,null,null)}),
new com.linar.jintegra.MemberDesc("getApplication",new java.lang.Class[]{},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("pVal",8,20,8,null,null)}),
new com.linar.jintegra.MemberDesc("infoMsg",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrMsg",8,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)})});
}

protected java.lang.String getJintegraVersion(){return "1.6.0";}

/**
 * Binds to a server under this interface's fixed id. The protected variants below accept another
 * signature string instead.
 */
public ITalConvSourceProxy(java.lang.String serverName,java.lang.String progId,com.linar.jintegra.AuthInfo authInfo)throws java.net.UnknownHostException,java.io.IOException{super(serverName,"1f79b872-e877-448e-8cd1-92a6bf808dea",progId,authInfo);}

public ITalConvSourceProxy(){}

public ITalConvSourceProxy(java.lang.Object aObj)throws java.io.IOException{super(aObj,"1f79b872-e877-448e-8cd1-92a6bf808dea");}

protected ITalConvSourceProxy(java.lang.Object aObj,java.lang.String realSig)throws java.io.IOException{super(aObj,realSig);}

protected ITalConvSourceProxy(java.lang.String serverName,java.lang.String progId,java.lang.String realSig,com.linar.jintegra.AuthInfo authInfo)throws java.io.IOException{super(serverName,realSig,progId,authInfo);}

public void addListener(java.lang.String eventClass,java.lang.Object listener,java.lang.Object source)throws java.io.IOException{super.addListener(eventClass,listener,source);}

public void removeListener(java.lang.String eventClass,java.lang.Object listener)throws java.io.IOException{super.removeListener(eventClass,listener);}

/**
 * Looks up the dispatch id by name on every call, with no caching. It then reads the property with
 * flag 2L and no arguments.
 */
public java.lang.Object getPropertyByName(java.lang.String propertyName)throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant[] inParams=new com.linar.jintegra.Variant[0];
com.linar.jintegra.Variant outParam;
outParam=super.invoke(propertyName,super.getDispatchIdOfName(propertyName),2L,inParams);
return outParam.getVARIANT();
}

public java.lang.Object getPropertyByName(java.lang.String propertyName,java.lang.Object valueSet)throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
{
// Wraps the value as a single "rhs" Variant. A null value becomes the code-10 placeholder rather
// than being sent as null.
com.linar.jintegra.Variant[] inParams={valueSet==null?new com.linar.jintegra.Variant("rhs",10,2147614724L):new com.linar.jintegra.Variant("rhs",12,valueSet)};
com.linar.jintegra.Variant outParam;
outParam=super.invoke(propertyName,super.getDispatchIdOfName(propertyName),2L,inParams);
return outParam.getVARIANT();
}

public java.lang.Object invokeMethodByName(java.lang.String methodName,java.lang.Object[] args)throws java.lang.NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
{
// A null args array fails at args.length; an empty one sends no arguments.
com.linar.jintegra.Variant[] inParams=new com.linar.jintegra.Variant[args.length];
// null arguments are passed as "parameter not found" errors
for(int i=0;i<args.length;i++)inParams[i]=args[i]==null?new com.linar.jintegra.Variant("p"+i,10,2147614724L):new com.linar.jintegra.Variant("p"+i,12,args[i]);
com.linar.jintegra.Variant outParam;
try{
// The NoSuchFieldException from the name lookup is reported to callers as NoSuchMethodException,
// and the original exception is not attached.
outParam=super.invoke(methodName,super.getDispatchIdOfName(methodName),1L,inParams);
}catch(java.lang.NoSuchFieldException e){throw new java.lang.NoSuchMethodException("There is no method called "+methodName);}
return outParam.getVARIANT();
}

// The last element of each parameter array is a one-element holder that receives the result

public com.brirador.sahara.quotefeed.tal.ITalConv getConversation(java.lang.String bstrMachine,java.lang.String bstrService,java.lang.String bstrTopic)throws java.io.IOException,com.linar.jintegra.AutomationException
{
// Three input strings followed by the holder, matching the four Param entries in the description.
// The result is null if the call stores nothing in slot 0.
com.brirador.sahara.quotefeed.tal.ITalConv[] retVal={null};
Object[] __params={bstrMachine,bstrService,bstrTopic,retVal};
vtblInvoke("getConversation",7,__params);
return retVal[0];
}

public java.lang.String getVersion()throws java.io.IOException,com.linar.jintegra.AutomationException
{
java.lang.String[] retVal={null};
Object[] __params={retVal};
// Returns the string placed in slot 0, or null if none was written. getApplication at index 9
// works the same way.
vtblInvoke("getVersion",8,__params);
return retVal[0];
}

public java.lang.String getApplication()throws java.io.IOException,com.linar.jintegra.AutomationException
{
java.lang.String[] retVal={null};
Object[] __params={retVal};
vtblInvoke("getApplication",9,__params);
return retVal[0];
}

public void infoMsg(java.lang.String bstrMsg)throws java.io.IOException,com.linar.jintegra.AutomationException
{
// The holder receives any result, but infoMsg discards it and returns void.
Object[] retVal={null};
Object[] __params={bstrMsg,retVal};
vtblInvoke("infoMsg",10,__params);
}

/**
 * Same as ITalConvProxy's helper: a missing class becomes NoClassDefFoundError and aborts this
 * class's static initialisation.
 */
static java.lang.Class classForName(String c){
    try{
        return java.lang.Class.forName(c);
    }catch(java.lang.ClassNotFoundException e){
        throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
}

}

/*
 * Lets Java code drive a COM conversation object through J-Integra's Dispatch base class. The
 * static block registers this interface's id with a description of every member: its name, its
 * Java parameter classes and its parameter entries. Each typed method packs its arguments, plus a
 * one-element holder for the result, into an Object array and passes it to vtblInvoke with a fixed
 * index. Results are read back from slot 0 of that holder. The three generic entry points work
 * differently: they resolve a name to a dispatch id at call time and wrap their arguments as
 * Variants.
 */
package com.brirador.sahara.quotefeed.tal;

public class ITalConvProxy extends com.linar.jintegra.Dispatch implements com.brirador.sahara.quotefeed.tal.ITalConv, java.io.Serializable
{

/**
 * Set to the ITalConv interface class in the static block, the only place a static final field can
 * be assigned.
 */
public static final java.lang.Class targetClass;
static final int xxDummy=0;
/**
 * These Class caches start null and are filled the first time their ternary runs. Each name is
 * therefore looked up by classForName at most once, even though stringClass appears many times in
 * the descriptions.
 */
static java.lang.Class talConvClass;

static java.lang.Class talConvProxyClass;

static java.lang.Class stringClass;

static java.lang.Class talConvDataProxyClass;

// Registers the member layout of the COM interface with J-Integra
static {
    // Runs before the interface is registered. The shown init only sets a flag on its first call,
    // so the later call from ITalConvSourceProxy's static block returns at once.
    JIntegraInit.init();
    targetClass=talConvClass==null?(talConvClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConv")):talConvClass;
    // The id here must match the one the public constructors pass to Dispatch. The MemberDesc
    // entries are listed in the same order as the vtblInvoke indices used below: request at 7 up
    // to getStatusS at 14. If members are added or reordered, keep the two in step.
    com.linar.jintegra.InterfaceDesc.add("03693058-688e-4b59-aede-46d9c236026b",talConvProxyClass==null?(talConvProxyClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConvProxy")):talConvProxyClass,null,7,new com.linar.jintegra.MemberDesc[]{
new com.linar.jintegra.MemberDesc("request",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrItem",8,2,8,null,null),
new com.linar.jintegra.Param("bstrFormat",8,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)}),
new com.linar.jintegra.MemberDesc("advise",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrItem",8,2,8,null,null),
new com.linar.jintegra.Param("bstrFormat",8,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)}),
new com.linar.jintegra.MemberDesc("unadvise",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrItem",8,2,8,null,null),
new com.linar.jintegra.Param("bstrFormat",8,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)}),
new com.linar.jintegra.MemberDesc("execute",new java.lang.Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("bstrItem",8,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)}),
new com.linar.jintegra.MemberDesc("waitForData",new java.lang.Class[]{java.lang.Integer.TYPE},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("dwTimeout",3,2,8,null,null),
new com.linar.jintegra.Param("",24,0,8,null,null)}),
new com.linar.jintegra.MemberDesc("getData",new java.lang.Class[]{},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("pData",29,20,4,"aaea8720-6d0b-4a95-8bac-87b4fe52af35",talConvDataProxyClass==null?(talConvDataProxyClass=classForName("com.brirador.sahara.quotefeed.tal.ITalConvDataProxy")):talConvDataProxyClass)}),
new com.linar.jintegra.MemberDesc("getStatus",new java.lang.Class[]{},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("pVal",3,20,8,null,null)}),
new com.linar.jintegra.MemberDesc("getStatusS",new java.lang.Class[]{},new com.linar.jintegra.Param[]{
new com.linar.jintegra.Param("pVal",8,20,8,null,null)})});
}

protected java.lang.String getJintegraVersion(){return "1.6.0";}

/**
 * The public constructors fix the signature argument to this interface's id. The protected
 * constructors let a caller supply a different signature. Note that Dispatch receives the
 * arguments as server name, signature, progId, then auth info.
 */
public ITalConvProxy(java.lang.String serverName,java.lang.String progId,com.linar.jintegra.AuthInfo authInfo)throws java.net.UnknownHostException,java.io.IOException{super(serverName,"03693058-688e-4b59-aede-46d9c236026b",progId,authInfo);}

public ITalConvProxy(){}

public ITalConvProxy(java.lang.Object aObj)throws java.io.IOException{super(aObj,"03693058-688e-4b59-aede-46d9c236026b");}

protected ITalConvProxy(java.lang.Object aObj,java.lang.String realSig)throws java.io.IOException{super(aObj,realSig);}

protected ITalConvProxy(java.lang.String serverName,java.lang.String progId,java.lang.String realSig,com.linar.jintegra.AuthInfo authInfo)throws java.io.IOException{super(serverName,realSig,progId,authInfo);}

public void addListener(java.lang.String eventClass,java.lang.Object listener,java.lang.Object source)throws java.io.IOException{super.addListener(eventClass,listener,source);}

public void removeListener(java.lang.String eventClass,java.lang.Object listener)throws java.io.IOException{super.removeListener(eventClass,listener);}

/**
 * Resolves the name through getDispatchIdOfName, which is declared to throw NoSuchFieldException.
 * It then invokes with no arguments and flag 2L, and unwraps the reply with getVARIANT.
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
// Sends exactly one Variant, named "rhs". A null value becomes the placeholder form with code 10
// and the fixed constant; any other object is wrapped with code 12. The flag stays 2L, the same as
// the one-argument overload.
com.linar.jintegra.Variant[] inParams={valueSet==null?new com.linar.jintegra.Variant("rhs",10,2147614724L):new com.linar.jintegra.Variant("rhs",12,valueSet)};
com.linar.jintegra.Variant outParam;
outParam=super.invoke(propertyName,super.getDispatchIdOfName(propertyName),2L,inParams);
return outParam.getVARIANT();
}

public java.lang.Object invokeMethodByName(java.lang.String methodName,java.lang.Object[] args)throws java.lang.NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
{
// args must not be null, because reading args.length would throw NullPointerException. An empty
// array sends no arguments. Each Variant is named by its position: p0, p1, and so on.
com.linar.jintegra.Variant[] inParams=new com.linar.jintegra.Variant[args.length];
// null arguments are passed as "parameter not found" errors
for(int i=0;i<args.length;i++)inParams[i]=args[i]==null?new com.linar.jintegra.Variant("p"+i,10,2147614724L):new com.linar.jintegra.Variant("p"+i,12,args[i]);
com.linar.jintegra.Variant outParam;
try{
// Uses flag 1L, where the property getters use 2L. An unknown name surfaces as
// NoSuchFieldException from the id lookup, which is rethrown as NoSuchMethodException carrying the
// method name.
outParam=super.invoke(methodName,super.getDispatchIdOfName(methodName),1L,inParams);
}catch(java.lang.NoSuchFieldException e){throw new java.lang.NoSuchMethodException("There is no method called "+methodName);}
return outParam.getVARIANT();
}

// The last element of each parameter array is a one-element holder that receives the result

public void request(java.lang.String bstrItem,java.lang.String bstrFormat)throws java.io.IOException,com.linar.jintegra.AutomationException
{
// vtblInvoke may write into this holder, but it is never read, so any result of request is
// dropped. advise, unadvise and execute follow the same pattern.
Object[] retVal={null};
Object[] __params={bstrItem,bstrFormat,retVal};
vtblInvoke("request",7,__params);
}

public void advise(java.lang.String bstrItem,java.lang.String sADVISEOPTIONS)throws java.io.IOException,com.linar.jintegra.AutomationException
{
Object[] retVal={null};
Object[] __params={bstrItem,sADVISEOPTIONS,retVal};
vtblInvoke("advise",8,__params);
}

public void unadvise(java.lang.String bstrItem,java.lang.String bstrFormat)throws java.io.IOException,com.linar.jintegra.AutomationException
{
Object[] retVal={null};
Object[] __params={bstrItem,bstrFormat,retVal};
vtblInvoke("unadvise",9,__params);
}

public void execute(java.lang.String bstrItem)throws java.io.IOException,com.linar.jintegra.AutomationException
{
Object[] retVal={null};
Object[] __params={bstrItem,retVal};
vtblInvoke("execute",10,__params);
}

public void waitForData(int dwTimeout)throws java.io.IOException,com.linar.jintegra.AutomationException
{
Object[] retVal={null};
// The int is boxed because the parameter array is Object[].
Object[] __params={new Integer(dwTimeout),retVal};
vtblInvoke("waitForData",11,__params);
}

public com.brirador.sahara.quotefeed.tal.ITalConvData getData()throws java.io.IOException,com.linar.jintegra.AutomationException
{
// A typed holder, so the value vtblInvoke stores is returned as ITalConvData. If the call leaves
// slot 0 untouched, this method returns null.
com.brirador.sahara.quotefeed.tal.ITalConvData[] retVal={null};
Object[] __params={retVal};
vtblInvoke("getData",12,__params);
return retVal[0];
}

public int getStatus()throws java.io.IOException,com.linar.jintegra.AutomationException
{
// The holder starts at 0, so a call that writes nothing reports status 0.
int[] retVal={0};
Object[] __params={retVal};
vtblInvoke("getStatus",13,__params);
return retVal[0];
}

public java.lang.String getStatusS()throws java.io.IOException,com.linar.jintegra.AutomationException
{
// Returns null if the call leaves the string holder empty.
java.lang.String[] retVal={null};
Object[] __params={retVal};
vtblInvoke("getStatusS",14,__params);
return retVal[0];
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
 * lookup can sit inside static initializer expressions. A missing class makes initialisation of
 * the whole proxy class fail.
 */
static java.lang.Class classForName(String c){
    try{
        return java.lang.Class.forName(c);
    }catch(java.lang.ClassNotFoundException e){
        throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
}

}

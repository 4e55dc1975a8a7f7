package com.brirador.basketserver;

/**
 * <p/>
 * ServerNotReadyException is thrown on the server side
 * when it changes mode from secondary to primary.
 *
 */
public class ServerNotReadyException extends com.brirador.utils.ErrorListException
{

    public ServerNotReadyException(){super();}
    public ServerNotReadyException(String arg0){super(arg0);}
    public ServerNotReadyException(String arg0,Throwable arg1){super(arg0,arg1);}
    public ServerNotReadyException(Throwable arg0){super(arg0);}

}

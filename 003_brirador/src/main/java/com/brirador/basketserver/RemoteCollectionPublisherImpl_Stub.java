/*
 * Client-side proxy for the collection publisher: a static initializer resolves the reflective
 * publish(Object) method once, and publish forwards each call through the RemoteRef with its
 * argument packed in a one-element array.
 */
package com.brirador.basketserver;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteCollectionPublisherImpl_Stub extends RemoteStub implements IRemoteCollectionPublisher, Remote {
  private static final long serialVersionUID = 2L;
  
  private static java.lang.reflect.Method $method_publish_0;
  
  static {
    try {
      // Class objects are cached in the static fields below so later lookups reuse them; a missing
      // method aborts class loading with NoSuchMethodError, and loadClass turns a missing class
      // into NoClassDefFoundError.
      $method_publish_0 = (RemoteCollectionPublisherImpl_Stub.collectionPublisherClass != null ? RemoteCollectionPublisherImpl_Stub.collectionPublisherClass : (RemoteCollectionPublisherImpl_Stub.collectionPublisherClass = loadClass("com.brirador.basketserver.ICollectionPublisher"))).getMethod("publish", new java.lang.Class[] {(RemoteCollectionPublisherImpl_Stub.objectClass != null ? RemoteCollectionPublisherImpl_Stub.objectClass : (RemoteCollectionPublisherImpl_Stub.objectClass = loadClass("java.lang.Object")))});
    } catch (NoSuchMethodException e) {
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
  
  public RemoteCollectionPublisherImpl_Stub(RemoteRef ref) {
    super(ref);
  }
  
  static java.lang.Class collectionPublisherClass;
  
  static java.lang.Class objectClass;
  
  static java.lang.Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
  
  public void publish(Object obj) throws Exception {
    ref.invoke(this, $method_publish_0, new java.lang.Object[] {obj}, -513849226907157800L);
  }

}

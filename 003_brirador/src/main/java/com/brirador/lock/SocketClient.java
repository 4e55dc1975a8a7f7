/*
 * Client side of a small binary lock protocol. It opens one TCP connection and turns each
 * lock-server call into a command int followed by its arguments, written through buffered data
 * streams and flushed. Only the two lock calls wait for a reply, which is a return token and a
 * boolean; the other calls are one-way. Every call holds MONITOR, so one command and its reply
 * never interleave with another thread's. Any failure closes the connection, and nothing reopens
 * it.
 */
package com.brirador.lock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;

public class SocketClient implements IRemoteLockServer {
   private Socket socket;
   private DataOutputStream dos;
   private DataInputStream dis;
   /**
    * Guards the socket and both streams; construction, closing and every command lock on it.
    */
   private final Object MONITOR = new Object();

   public SocketClient(String address, int port, int localPort) {
      synchronized (MONITOR) {
         try {
            // The local end is bound to this host's address and the given localPort; a localPort
            // of 0 lets the system pick a free port.
            socket = new Socket(address, port, InetAddress.getLocalHost(), localPort);
            dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
         } catch (Throwable t) {
            // If stream setup fails, the socket is still released before the error is rethrown
            // unchecked.
            closeSocket();
            throw new RuntimeException(t);
         }
      }
   }

   private void closeSocket() {
      synchronized (MONITOR) {
         // Each field is nulled even if its close throws. After this, any later command meets a
         // null stream, and its catch block turns that into a RemoteException.
         if (dis != null) try {
            dis.close();
         } catch (Throwable t) {
         } finally {
            dis = null;
         }
         if (dos != null) try {
            dos.close();
         } catch (Throwable t) {
         } finally {
            dos = null;
         }
         if (socket != null && !socket.isClosed()) try {
            socket.close();
         } catch (Throwable t) {
         } finally {
            socket = null;
         }
      }
   }

   public void connect(String id, IRemoteClient client) throws RemoteException {
      synchronized (MONITOR) {
         try {
            // Only the id goes on the wire; the client object stays local, and no reply is read.
            dos.writeInt(SocketServer.COMMAND_CONNECT);
            dos.writeUTF(id);
            dos.flush();
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("connect()", t);
         }
      }
   }

   public void disconnect(String id) throws RemoteException {
      synchronized (MONITOR) {
         try {
            dos.writeInt(SocketServer.COMMAND_DISCONNECT);
            dos.writeUTF(id);
            dos.flush();
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("disconnect()", t);
         }
      }
   }

   public boolean lock(String resource, String id, String requesterId, long timeout) throws RemoteException {
      int token = -1;
      boolean result = false;
      synchronized (MONITOR) {
         try {
            // Frame: int 4, then three strings in modified UTF-8, each with a two-byte length
            // prefix, then an eight-byte timeout. The server answers with int 1001 and a boolean.
            dos.writeInt(SocketServer.COMMAND_LOCK_WITH_TIMEOUT);
            dos.writeUTF(resource);
            dos.writeUTF(id);
            dos.writeUTF(requesterId);
            dos.writeLong(timeout);
            dos.flush();
            token = dis.readInt();
            // A reply token other than 1001 (say 1000) means the stream is out of step. The
            // RemoteException raised here is caught below, which closes the socket and rewraps the
            // exception.
            if (token == SocketServer.RETURN_LOCK_WITH_TIMEOUT) {
               result = dis.readBoolean();
            } else {
               throw new RemoteException("lock() -- Invalid response token: "+token);
            }
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("lock()", t);
         }
      }
      return result;
   }

   public boolean lock(String resource, String id, String requesterId) throws RemoteException {
      int token = -1;
      boolean result = false;
      synchronized (MONITOR) {
         try {
            // Same frame as the timed lock without the long; the server answers with token 1000.
            dos.writeInt(SocketServer.COMMAND_LOCK);
            dos.writeUTF(resource);
            dos.writeUTF(id);
            dos.writeUTF(requesterId);
            dos.flush();
            token = dis.readInt();
            if (token == SocketServer.RETURN_LOCK) {
               result = dis.readBoolean();
            } else {
               throw new RemoteException("lock() -- Invalid response token: "+token);
            }
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("lock()", t);
         }
      }
      return result;
   }

   public void sendHeartbeat(String id) throws RemoteException {
      synchronized (MONITOR) {
         try {
            dos.writeInt(SocketServer.COMMAND_SEND_HEARTBEAT);
            dos.writeUTF(id);
            dos.flush();
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("sendHeartbeat()", t);
         }
      }
   }

   /**
    * The server sends no reply to unlock, so an unlock the server fails to apply is not reported
    * to this caller.
    */
   public void unlock(String resource, String id, String requesterId) throws RemoteException {
      synchronized (MONITOR) {
         try {
            dos.writeInt(SocketServer.COMMAND_UNLOCK);
            dos.writeUTF(resource);
            dos.writeUTF(id);
            dos.writeUTF(requesterId);
            dos.flush();
         } catch (Throwable t) {
            closeSocket();
            throw new RemoteException("unlock()", t);
         }
      }
   }
}

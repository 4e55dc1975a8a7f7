/*
 * Server side of the lock protocol. init stores the lock server and starts a listener thread,
 * which accepts connections on a port and hands each socket to its own reader thread. Each reader
 * decodes a command int and its arguments and calls the shared lock server. For the two lock
 * commands it writes back a return token and a boolean while holding its MONITOR. The numeric
 * constants are the wire contract shared with SocketClient, which writes and reads the same fields
 * in the same order.
 */
package com.brirador.lock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketServer {

   /*
    *COMMANDS (the int preceding the params is a command specified here) 
    */

   // connect(String id)
   public static final int COMMAND_CONNECT = 0;

   // disconnect(String id)
   public static final int COMMAND_DISCONNECT = 1;

   // sendHeartbeat(String id)
   public static final int COMMAND_SEND_HEARTBEAT = 2;

   // lock(String r, String id, String requesterId)
   public static final int COMMAND_LOCK = 3;

   // lock(String r, String id, String requesterId, long timeout)
   public static final int COMMAND_LOCK_WITH_TIMEOUT = 4;

   // unlock(String r, String id, String requesterId)
   public static final int COMMAND_UNLOCK = 5;

   /*
    *RETURN VALUES (the int preceding the type is a token indicating the type of return value to be followed here)
    */

   // boolean (only sent when specific commands are received)
   public static final int RETURN_LOCK = 1000;

   // boolean
   public static final int RETURN_LOCK_WITH_TIMEOUT = 1001;

   private static Logger logger = Logger.getLogger("com.brirador.lock");
   /**
    * Read by every reader thread on each command; volatile makes an assignment from init visible
    * to readers already running.
    */
   private volatile IRemoteLockServer lockServer;

   private static class ListeningThread extends Thread {

      private int acceptPort;
      private final SocketServer server;

      public ListeningThread(SocketServer server, int acceptPort) {
         this.server = server;
         this.acceptPort = acceptPort;
      }

      /**
       * Never returns. If binding or accepting fails, the error is logged, the thread waits one
       * second and binds the port again, so a port that is busy at startup is retried every
       * second.
       */
      public void run() {
         while (true) {
            ServerSocket serverSocket = null;
            try {
               serverSocket = new ServerSocket(acceptPort);
               while (true) {
                  Socket socket = serverSocket.accept();
                  // Each connection gets its own thread, so a lock call that blocks holds up only
                  // the client that made it.
                  new CommunicationThread(server, socket).start();
               }
            } catch (Throwable t) {
               logger.log(Level.SEVERE,"Error listening for connections.",t);
               server.delay(1000);
            } finally {
               try {
                  if (serverSocket != null && !serverSocket.isClosed()) {
                     serverSocket.close();
                  }
               } catch (Throwable t) {
               } finally {
                  serverSocket = null;
               }
            }
         }
      }
   }

   private static class CommunicationThread extends Thread implements IRemoteClient {

      private Socket socket;
      private DataInputStream dis;
      private DataOutputStream dos;
      /**
       * Serializes writes to dos between this reader's lock replies and calls to sendHeartbeat
       * made from other threads.
       */
      private final Object MONITOR;
      private final SocketServer server;

      public CommunicationThread(SocketServer server, Socket socket) {
         this.server = server;
         MONITOR = new Object();
         this.socket = socket;
      }

      public void run() {
         int token = -1;
         String resource = null;
         String id = null;
         String requesterId = null;
         int index = 0;
         long timeout = 0;
         try {
            dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
               // Commands are handled one at a time in arrival order; the next int is read only
               // after the previous call to the lock server has returned.
               token = dis.readInt();
               switch (token) {
                  case COMMAND_CONNECT: {
                     id = dis.readUTF();
                     // This thread is passed as the IRemoteClient for the id, which gives the lock
                     // server a handle on the connection through sendHeartbeat.
                     server.lockServer.connect(id, this);
                     break;
                  }
                  case COMMAND_DISCONNECT: {
                     id = dis.readUTF();
                     server.lockServer.disconnect(id);
                     break;
                  }
                  case COMMAND_SEND_HEARTBEAT: {
                     id = dis.readUTF();
                     server.lockServer.sendHeartbeat(id);
                     break;
                  }
                  case COMMAND_LOCK: {
                     resource = dis.readUTF();
                     id = dis.readUTF();
                     requesterId = dis.readUTF();
                     // The reply is written only after lock returns, and the client blocks on its
                     // read until then.
                     boolean result = server.lockServer.lock(resource, id, requesterId);
                     synchronized (MONITOR) {
                        dos.writeInt(RETURN_LOCK);
                        dos.writeBoolean(result);
                        dos.flush();
                     }
                     break;
                  }
                  case COMMAND_LOCK_WITH_TIMEOUT: {
                     resource = dis.readUTF();
                     id = dis.readUTF();
                     requesterId = dis.readUTF();
                     timeout = dis.readLong();
                     boolean result = server.lockServer.lock(resource, id, requesterId, timeout);
                     synchronized (MONITOR) {
                        dos.writeInt(RETURN_LOCK_WITH_TIMEOUT);
                        dos.writeBoolean(result);
                        dos.flush();
                     }
                     break;
                  }
                  case COMMAND_UNLOCK: {
                     resource = dis.readUTF();
                     id = dis.readUTF();
                     requesterId = dis.readUTF();
                     // Like connect, disconnect and heartbeat, unlock sends no reply, which
                     // matches the client reading nothing for these commands.
                     server.lockServer.unlock(resource, id, requesterId);
                     break;
                  }
                  default: { // unknown command ends the session
                     return;
                  }
               }
            }
         } catch (Throwable t) {
            if (!(t instanceof java.io.EOFException)) // a client closing its connection is no error
               logger.log(Level.SEVERE,"Error handling client command.",t);
            // The one-second pause runs on every exit by exception, a normal EOF included, before
            // the socket is closed.
            server.delay(1000);
         } finally {
            closeSocket();
         }
      }

      /**
       * Closes input, then output, then the socket, nulling each field even when its close throws.
       */
      private void closeSocket() {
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

      public void sendHeartbeat() throws RemoteException {
         synchronized (MONITOR) {
            // Only flushes what is already buffered and writes no bytes of its own. Once
            // closeSocket has nulled dos, the flush throws a NullPointerException, which is
            // reported as a RemoteException.
            DataOutputStream dos = this.dos;
            try {
               dos.flush();
            } catch (Throwable t) {
               throw new RemoteException("sendHeartbeat()", t);
            }
         }
      }
   }

   private void delay(long millis) {
      try {
         // An interrupt only ends the sleep early; the exception is swallowed.
         Thread.sleep(millis);
      } catch (Throwable t) {
      }
   }

   public void init(int port, IRemoteLockServer lockServer) {
      // The lock server is assigned before the listener starts, so the first accepted connection
      // already sees it.
      this.lockServer = lockServer;
      new ListeningThread(this, port).start();
   }
}

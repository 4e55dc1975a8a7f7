/*
 * Relays TCP connections: main listens on a port and, for each accepted client, connects to the
 * destination and starts two threads that copy bytes one way each. Both threads of a pair share a
 * counter. The first thread to reach end of stream half-closes the other socket's output, and the
 * second closes both sockets. Client sockets are kept in a shared list so that a console thread
 * can close a random one for each typed line.
 */
package com.brirador.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;

/*
 * This class forward socket connections from one host to another.
 * This allows you to proxy connections.
 */
public class SocketProxy {
  private static String destinationHost;
  private static int destinationPort;
  private static int sourcePort;

  /**
   * Open client sockets. Every access is synchronized on this list, whether from the accept loop,
   * the console thread or closePair.
   */
  private static List socketList = new LinkedList();
  private static Random random;

  /**
   * Copies one byte per read until the source returns end of stream. Neither stream is closed
   * here; the calling thread passes the EOF on to the other side and closes both sockets once
   * both directions have ended.
   */
  public static void moveSourceToDestination(InputStream source,
      OutputStream destination)
      throws Throwable {
    int i;

    while ((i = source.read()) >= 0) {
      destination.write(i);
    }

    System.out.println("  SOURCE: EOF");
  }

  /**
   * Same byte-by-byte copy as moveSourceToDestination, used for the destination-to-client
   * direction; only the EOF message differs.
   */
  public static void moveDestinationToSource(InputStream source,
      OutputStream destination)
      throws Throwable {
    int i;

    while ((i = source.read()) >= 0) {
      destination.write(i);
    }

    System.out.println("  DESTINATION: EOF");
  }

  /**
   * Removing the socket first keeps the console thread from picking one that is being closed; if
   * the console thread already took it, remove finds nothing.
   */
  private static void closePair(Socket sourceSocket, Socket destinationSocket) {
    synchronized (socketList) {
      socketList.remove(sourceSocket);
    }
    IOUtils.closeQuietly(sourceSocket);
    IOUtils.closeQuietly(destinationSocket);
  }

  /**
   * ended[0] counts the finished directions of one pair. Example: the client stops sending, so its
   * copy ends, the count becomes 1 and the destination's output is shut down so the destination
   * sees EOF. Once the reverse copy also ends, the count is 2 and closePair runs outside the lock.
   */
  private static void endDirection(int[] ended, Socket to, Socket sourceSocket,
      Socket destinationSocket) {
    synchronized (ended) {
      if (++ended[0] < 2) {
        try {
          to.shutdownOutput();
        }
        catch (IOException e) {
          // ignore
        }
        return;
      }
    }
    closePair(sourceSocket, destinationSocket);
  }

  public static void main(String[] args)
      throws Throwable {
    if (args.length != 3) {
      System.out.println("Args: [listening port] [destination ip] [destination port]");
      System.exit(1);
    }

    sourcePort = Integer.parseInt(args[0]);
    destinationHost = args[1];
    destinationPort = Integer.parseInt(args[2]);

    ServerSocket serverSocket = new ServerSocket(sourcePort);
    random = new Random();

    // Each line read from the console closes a randomly chosen accepted socket.
    new Thread() {
      public void run() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
          try {
            // The outer loop resumes reading after any error from closing a socket; end of console
            // input ends the thread.
            while (true) {
              if (in.readLine() == null) {
                return;
              }
              synchronized (socketList) {
                if (socketList.size() == 0) {
                  System.out.println("No sockets to kill.");
                }
                else {
                  // With three sockets, nextInt picks 0, 1 or 2. remove(int) drops that socket
                  // from the list before it is closed.
                  int socketIdx = random.nextInt(socketList.size());
                  System.out.println("Killing socket " + socketIdx + "...");
                  ( (Socket)socketList.remove(socketIdx)).close();
                }
              }
            }
          }
          catch (Throwable t) {
            // ignore
          }
        }
      }
    }.start();

    while (true) {
      final Socket sourceSocket = serverSocket.accept();
      synchronized (socketList) {
        // Only the client side is listed, so the console thread can close client sockets but not
        // destination sockets.
        socketList.add(sourceSocket);
        System.out.println("Connection accepted: " + socketList.size());
      }
      // If the destination cannot be reached, the client socket is removed from the list and
      // closed, and the accept loop goes on.
      final Socket destinationSocket;
      try {
        destinationSocket = new Socket(destinationHost,
            destinationPort);
      }
      catch (IOException e) {
        synchronized (socketList) {
          socketList.remove(sourceSocket);
        }
        IOUtils.closeQuietly(sourceSocket);
        continue;
      }

      final InputStream sourceInputStream = sourceSocket.getInputStream();
      final InputStream destinationInputStream = destinationSocket.
          getInputStream();

      final OutputStream sourceOutputStream = sourceSocket.getOutputStream();
      final OutputStream destinationOutputStream = destinationSocket.
          getOutputStream();
      // One-element array that gives both threads of the pair a shared counter and a lock.
      final int[] ended = new int[1];

      new Thread() {
        public void run() {
          try {
            moveSourceToDestination(sourceInputStream,
                destinationOutputStream);
          }
          catch (Throwable t) {
            System.out.print("  moveSourceToDestination thread died!");
          }
          finally {
            endDirection(ended, destinationSocket, sourceSocket, destinationSocket);
          }
        }
      }.start();

      new Thread() {
        public void run() {
          try {
            moveDestinationToSource(destinationInputStream,
                sourceOutputStream);
          }
          catch (Throwable t) {
            System.out.print("  moveDestinationToSource thread died!");
          }
          finally {
            endDirection(ended, sourceSocket, sourceSocket, destinationSocket);
          }
        }
      }.start();
    }
  }
}

package com.brirador.sahara.quotefeed.thomson;

import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * This class listens for Thomson messages coming across the socket and
 * puts each raw message into a queue for later parsing and dispatching
 *
 */

public class ThomsonListener implements java.lang.Runnable {
  public static final String CLASSNAME = "ThomsonListener";
  private DataInputStream dataInput;
  private QueueWait queue;

  public ThomsonListener(QueueWait q, InputStream is) {
    queue = q;
    dataInput = new DataInputStream(new BufferedInputStream(is));
  }

  /**
   * Runs until the first read or queue failure, then sets status 0 and exits.
   */
  public void run() {
    try {
      ByteBuffer theBuffer;
      while (true) {
        theBuffer = readItfMessage();
        //put this into the Queue
        queue.put(theBuffer);
      }
    } catch (Exception ex) {
      ThomsonConnector.getInstance().setStatus(
              0, "Problem listening: " + ex.getMessage());
      Log.error(CLASSNAME, "run", "Problem listening", ex);
    }
  }

  /**
   * Frame layout: sync byte 2, then an unsigned 16-bit length that counts the two length bytes and
   * the body but not the sync byte. For example, a length of 10 reads 8 more bytes. The returned
   * buffer holds length plus body at position 0.
   */
  private ByteBuffer readItfMessage() throws IOException, ThomsonException {
    int synchronizationByte = dataInput.readUnsignedByte();
    // Any other byte means the stream is out of step; the exception ends the listener's run loop.
    if (synchronizationByte != 2) {
      throw new ThomsonException("Invalid synchronization byte: " + synchronizationByte);
    }
    //read the length of the message
    int messageLength = dataInput.readUnsignedShort();
    //allocate a buffer to hold the message
    ByteBuffer theBuffer = ByteBuffer.allocate(messageLength);
    //put the length into the first two bytes of the buffer
    theBuffer.putShort((short) messageLength);
    //now read the balance of the message right into the buffer's array
    dataInput.readFully(theBuffer.array(), 2, messageLength - 2);
    theBuffer.rewind();
    return theBuffer;
  }
}

/*
 * Reads framed messages from a feed stream one at a time. A first byte of 1 or 2 starts a command
 * that must end in ETX (3). Any other first byte starts an update that ends at the first control
 * byte; a terminator above 3 is carried over as the next message's first byte. Because of that
 * carried byte, calls on one reader must read the same stream in order.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MessageReader {

  
  /**
   * Static table of command names and their numeric IDs.
   */
  private static final Hashtable cspIdMap = new Hashtable();
  
  static {
    cspIdMap.put("Get_SYS", new Integer(0x40000A));
    cspIdMap.put("Set_DDF", new Integer(0x40000B));
    cspIdMap.put("Get_SymD", new Integer(0x40000C));
    cspIdMap.put("Clear_ExWL", new Integer(0x40000D));
    cspIdMap.put("Add_ExWL", new Integer(0x40000E));
    cspIdMap.put("Del_ExWL", new Integer(0x40000F));
    cspIdMap.put("Init_ExWL", new Integer(0x400010));
    cspIdMap.put("Add_SymWL", new Integer(0x400011));
    cspIdMap.put("Del_SymWL", new Integer(0x400012));
    cspIdMap.put("Set_User", new Integer(0x400013));    
  }
  
  /**
   * Together these hold a byte already read from the stream, which belongs to the next message.
   */
  byte carryOverByte;
  boolean carryOver = false;
  boolean isQuoteMessage = false;
  String className = "MessageReader";
  int initialBufferSize = 512;

  int incBufferIncrease = 512;

  public MessageReader() {
  }

  /**
   * Throws IOException at end of stream, or a format exception for a bad terminator.
   */
  public Message readNextDdfMessage(InputStream in) throws IOException, MessageDataStreamFormatException {
    
  int readByte = -1;
  Message message;
  

    // The carried byte is always above 3, so it can never look like end of stream.
    if (carryOver) {
      readByte = carryOverByte;
      carryOver = false;
    }
    else {
      readByte = in.read();  
    }
    
    if (readByte == -1) {
        throw new IOException("End of stream on socket.");
    }
        
    message = new Message(initialBufferSize, incBufferIncrease);
    
	  // leading 0x01 or 0x02 starts a command message, anything else an update
	  if (readByte == 2 || readByte == 1) {
		  message = parseCommandMessage(message, readByte, in);
	  }
    else {
	    message = parseUpdateMessage(message, readByte, in);
	  }

    
    return message;
  }


  /**
   * The terminating ETX is stored in the body.
   */
  private Message parseCommandMessage(Message message, int firstByte, InputStream in) throws IOException, MessageDataStreamFormatException {
    
    int idx = 0;
    byte body[] = message.getBody();
    body[idx++] = (byte)firstByte;
	  int readByte = in.read();
    
	  while (readByte >= Message.VALID_ASCII_START) {
      // Expanding while idx+1 reaches the length always leaves one free slot, so the ETX write at
      // the end cannot overflow.
      if (idx+1 >= body.length) {
			  message.expandBuffer();
        body = message.getBody();
      }
      body[idx++] = (byte)readByte;
      readByte = in.read();
	  }

	  if (readByte != 3) {
		  Log.error(className, "parseCommandMessage", "message did not end in a ETX : " + readByte);
		  throw new MessageDataStreamFormatException("message did not end in a ETX : " + readByte, readByte);
	  }
	  body[idx++] = (byte)readByte;
    
    return message;
    
  }

  /**
   * Unlike a command, the terminator is not stored in the body.
   */
  private Message parseUpdateMessage(Message message, int firstByte, InputStream in) throws IOException, MessageDataStreamFormatException {
    
    int idx = 0;
    byte body[] = message.getBody();
    body[idx++] = (byte)firstByte;
  	int readByte;
  	readByte = in.read();
	  while (readByte >= Message.VALID_ASCII_START) {
      if (idx+1 >= body.length) {
        message.expandBuffer();
        body = message.getBody();
      }
      body[idx++] = (byte)readByte;
  		readByte = in.read();
	  }


	  // Bytes 0, 1 and 2, and also -1 at end of stream, all raise a format exception here, not an
	  // IOException.
	  if (readByte < 3) {
      Log.debug(className, "readDdf", "message did not end in a ETX : " + readByte);
		  throw new MessageDataStreamFormatException("message did not end in a ETX : " + readByte, readByte);
	  }
		else if (3 == readByte) {
		  // complete message ending in ETX
		}
		else {
		  // the terminating byte starts the next message
		  carryOver = true;
		  carryOverByte = (byte)readByte;
      Log.debug(className, "readDdf", "read from socket : " + new String(body));
		}

    return message;
    
  }
  
	
  /**
   * True for 0x06 through 0x1F inclusive.
   */
  public static boolean isExchangeId(byte val) {
    return val >= 0x06 && val <= 0x1F;
  }
    

  /**
   * Prints an empty buffer, then the same buffer after one expansion.
   */
  public static void main(String[] argv) {
    Message m = new Message(512, 512);
    System.out.println(new String(m.getBody()));
    m.expandBuffer();
    System.out.println(new String(m.getBody()));
  }

}

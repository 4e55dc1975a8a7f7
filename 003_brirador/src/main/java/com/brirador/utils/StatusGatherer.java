/*
 * Keeps one shared instance that records the last message sent and renders a multi-line status
 * report of JVM memory and that message.
 */
package com.brirador.utils;

import com.brirador.message.Message;

import java.text.NumberFormat;

public class StatusGatherer {
  private static StatusGatherer instance = new StatusGatherer();

  /**
   * Written by setLastMessageSent and read by toString; null until the first call.
   */
  private Message lastMessageSent;

  private StatusGatherer() {
  }

  public static StatusGatherer getInstance() {
    return instance;
  }

  public void setLastMessageSent(Message lastMessageSent) {
    this.lastMessageSent = lastMessageSent;
  }

  public String toString() {
    String newLine = System.getProperty("line.separator");
    StringBuffer buffer = new StringBuffer("System Status:" + newLine);
    // Integer formatting with the default locale's grouping, so 1048576 prints as 1,048,576 in an
    // English locale.
    NumberFormat f = NumberFormat.getIntegerInstance();

    Runtime runtime = Runtime.getRuntime();
    buffer.append("JVM memory" + newLine);
    buffer.append("  Max:   " + f.format(runtime.maxMemory()) + newLine);
    buffer.append("  Total: " + f.format(runtime.totalMemory()) + newLine);
    buffer.append("  Free:  " + f.format(runtime.freeMemory()) + newLine);

    buffer.append("Last message sent: ");
    // With no message recorded, the report ends after this line. Otherwise the type, sending time,
    // ClOrdID and target IDs each get their own line.
    if (lastMessageSent == null) {
      buffer.append("None/Unknown" + newLine);
    }
    else {
      buffer.append(Message.getTypeString(lastMessageSent.getType()) + newLine);
      buffer.append("  Time:    " + lastMessageSent.getSendingTime() +
                    newLine);
      buffer.append("  ClOrdID: " + lastMessageSent.getClOrdID() +
                    newLine);
      buffer.append("  Target:  " + lastMessageSent.TargetCompID + " - " +
                    lastMessageSent.TargetSubID +
                    newLine);
    }

    return buffer.toString();
  }
}

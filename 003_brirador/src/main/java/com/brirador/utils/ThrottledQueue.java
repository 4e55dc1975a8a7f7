package com.brirador.utils;

/*
 * Limit how fast items can be pulled off a queue.
 */
public class ThrottledQueue
    extends com.brirador.utils.Queue {
  /**
   * Ring of the last throttledAmount dequeue times. At most that many dequeues start in any one
   * second: with 5, the sixth call waits until a second after the first. A size of zero makes
   * every dequeue throw.
   */
  private long[] dequeuedTime;
  private int index;

  public ThrottledQueue(int throttledAmount) {
    dequeuedTime = new long[throttledAmount];
  }

  public Object dequeue() {
    // Check if the next index is a second old.
    // If it's older, then we can dequeue the item, otherwise we need to wait.
    long differenceTime = System.currentTimeMillis() - dequeuedTime[index];
    // An interrupt cuts the sleep short, and the item is dequeued without the full wait.
    if (differenceTime < 1000) {
      try {
        Thread.sleep(1000 - differenceTime);
      }
      catch (InterruptedException ex) {
      }
    }

    // Get and return the item
    Object rtn = super.dequeue();

    // Set the dequeue time of the bucket to the current time
    dequeuedTime[index] = System.currentTimeMillis();

    // Increment our index
    index++;
    if(index >= dequeuedTime.length) {
      index = 0;
    }

    return rtn;
  }
}

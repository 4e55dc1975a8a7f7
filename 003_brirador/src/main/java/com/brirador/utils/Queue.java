/*
 * FIFO queue built from two lists: enqueue appends to writeBuffer under MUTEX, while dequeue reads
 * readBuffer by readIndex and swaps the two lists once readBuffer is used up. size counts the
 * items in writeBuffer plus the unread ones in readBuffer.
 */
package com.brirador.utils;

import java.util.ArrayList;

public class Queue
{
    private java.util.ArrayList readBuffer = new java.util.ArrayList();
    private java.util.ArrayList writeBuffer = new java.util.ArrayList();
    private int readIndex = 0;
    private final Object MUTEX = new Object();

    public void enqueue(Object o)
    {
        synchronized (MUTEX)
        {
            writeBuffer.add(o);
        }
    }

    public Object dequeue()
    {
        // The swap hands the cleared old readBuffer to producers as the new writeBuffer, which
        // keeps arrival order; if both lists are empty, a RuntimeException is thrown.
        if (readIndex >= readBuffer.size())
        {
            synchronized (MUTEX)
            {
                if (writeBuffer.size() <= 0) throw new RuntimeException("Queue empty.");
                readBuffer.clear();
                readIndex = 0;
                ArrayList a = readBuffer;
                readBuffer = writeBuffer;
                writeBuffer = a;
            }
        }
        return readBuffer.get(readIndex++);
    }

    public boolean isEmpty()
    {
        return (size() == 0 ? true : false);
    }

    public int size()
    {
        synchronized (MUTEX)
        {
            return writeBuffer.size() + readBuffer.size() - readIndex;
        }
    }

}  //// END

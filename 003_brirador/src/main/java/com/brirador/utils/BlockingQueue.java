package com.brirador.utils;

import java.util.ArrayList;

/**
 * Queue whose top and dequeue wait until an element is available.
 *
 */
public class BlockingQueue {

    /**
     * Producers append to writeBuffer under MUTEX. readBuffer and readIndex are read outside it,
     * so top and dequeue are meant for a single consumer thread.
     */
    private ArrayList readBuffer = new ArrayList();
    private ArrayList writeBuffer = new ArrayList();
    private int readIndex = 0;
    private final Object MUTEX = new Object();

    public void enqueue(Object o) {
        synchronized (MUTEX) {
            writeBuffer.add(o);
            MUTEX.notifyAll();
        }
    }

    public Object top() {
        if (readIndex >= readBuffer.size()) {
            synchronized (MUTEX) {

                while (writeBuffer.size() == 0) {
                    try {
                        MUTEX.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait; the interrupt status is kept and an
                        // unchecked exception is thrown rather than returning an element.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException("Interrupted while waiting for an element", e);
                    }
                }

                readBuffer.clear();
                readIndex = 0;

                // Swapping reuses the emptied read list as the next write buffer.
                ArrayList tmp = readBuffer;
                readBuffer = writeBuffer;
                writeBuffer = tmp;
            }
        }

        return readBuffer.get(readIndex);
    }

    public Object dequeue() {
        Object o = top();
        readIndex++;
        return o;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        synchronized (MUTEX) {
            // Unread items across both buffers, for example 2 written plus 5 read with readIndex 3
            // gives 4.
            return writeBuffer.size() + readBuffer.size() - readIndex;
        }
    }
}

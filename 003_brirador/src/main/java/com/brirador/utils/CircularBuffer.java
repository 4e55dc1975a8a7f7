package com.brirador.utils;

/**
 * FIFO ring buffer over an array that grows on demand. Live elements run from dequeueIndex up to
 * enqueueIndex, wrapping past the array end. When the indices are equal, size tells full from
 * empty. No method is synchronized.
 */
public class CircularBuffer {

    /** Holds the objects for this buffer. */
    private Object[] elementData;

    /**
     * The location in the elementData array where the next object is enqueued.
     */
    private int enqueueIndex;

    /**
     * The location in the elementData array from where the next object is
     * dequeued.
     */
    private int dequeueIndex;

    /** The current size of buffer. */
    private int size;

    /** Creates the CircularBuffer with default capacity. */
    public CircularBuffer() {
        this(10);
    }

    /**
     * Creates the CircularBuffer with given capacity.
     * 
     * @param initialCapacity
     *            initial capacity of buffer.
     */
    public CircularBuffer(int initialCapacity) {
        // Zero is allowed: the first enqueue grows the array to 1. Negative capacity throws
        // CircularBufferUnderflow.
        if (initialCapacity < 0) {
            throw new CircularBufferUnderflow();
        }
        this.elementData = new Object[initialCapacity];
    }

    /**
     * Enqueues all objects from the passed in CircularBuffer.
     * 
     * @param buffer
     *            a CicularBuffer from where objects are to be enqueued.
     */
    public void enqueueAll(CircularBuffer buffer) {
        if (buffer.size() == 0) {
            return;
        }
        // Growing rebases this buffer to dequeueIndex 0, so the free space below wraps at most
        // once. The source buffer is only read.
        ensureCapacity(size + buffer.size);
        int availableSpaceAtRight = (elementData.length - enqueueIndex);
        // Free space wraps only when the live range itself does not wrap and the slots to the
        // right are fewer than the incoming count. For example, with capacity 10, enqueueIndex 8
        // and 5 incoming, 2 go to slots 8-9 and 3 go to slots 0-2.
        if (dequeueIndex <= enqueueIndex && availableSpaceAtRight < buffer.size) {
            // not enough space at right; the copy wraps around to the start
            // of this buffer.
            if (buffer.dequeueIndex < buffer.enqueueIndex) {
                System.arraycopy(buffer.elementData, buffer.dequeueIndex,
                    elementData, enqueueIndex, availableSpaceAtRight);
                System.arraycopy(buffer.elementData, buffer.dequeueIndex
                    + availableSpaceAtRight, elementData, 0, buffer.size
                    - availableSpaceAtRight);
            } else {
                // The source wraps: in1End elements run from its dequeueIndex to its array end,
                // and the rest start at index 0.
                int in1End = (buffer.elementData.length - buffer.dequeueIndex);
                if (in1End <= availableSpaceAtRight) {
                    System.arraycopy(buffer.elementData, buffer.dequeueIndex,
                        elementData, enqueueIndex, in1End);
                    int in2End = (availableSpaceAtRight - in1End);
                    if (in2End > 0) {
                        System.arraycopy(buffer.elementData, 0, elementData,
                            (enqueueIndex + in1End), in2End);
                    }
                    System.arraycopy(buffer.elementData, in2End, elementData,
                        0, buffer.size - availableSpaceAtRight);
                } else {
                    System.arraycopy(buffer.elementData, buffer.dequeueIndex,
                        elementData, enqueueIndex, availableSpaceAtRight);
                    in1End -= availableSpaceAtRight;
                    System.arraycopy(buffer.elementData, buffer.dequeueIndex
                        + availableSpaceAtRight, elementData, 0, in1End);
                    System.arraycopy(buffer.elementData, 0, elementData, in1End,
                        buffer.enqueueIndex);
                }
            }
        } else {
            if (buffer.dequeueIndex < buffer.enqueueIndex) {
                System.arraycopy(buffer.elementData, buffer.dequeueIndex,
                    elementData, enqueueIndex, buffer.size);
            } else {
                int in1End = (buffer.elementData.length - buffer.dequeueIndex);
                System.arraycopy(buffer.elementData, buffer.dequeueIndex,
                    elementData, enqueueIndex, in1End);
                System.arraycopy(buffer.elementData, 0, elementData, enqueueIndex
                    + in1End, buffer.enqueueIndex);
            }
        }
        size += buffer.size;
        enqueueIndex += buffer.size;
        // The index passes the end by less than one array length, so one subtraction suffices: 8 +
        // 5 = 13, and 13 - 10 = 3.
        if (enqueueIndex >= elementData.length) {
            enqueueIndex -= elementData.length;
        }
    }

    /**
     * Enqueues the object passed in.
     * 
     * @param object
     *            the object to be enqueued.
     */
    public void enqueue(Object object) {
        // Grows before writing, so the slot at enqueueIndex is always free.
        ensureCapacity(size + 1);
        elementData[enqueueIndex] = object;
        size++;
        enqueueIndex++;
        if (enqueueIndex >= elementData.length) {
            enqueueIndex = 0;
        }
    }

    /**
     * Dequeues an object from this CircularBuffer and returns it.
     * 
     * @return the header element of buffer.
     */
    public Object dequeue() {
        if (size == 0) {
            throw new RuntimeException("Unable to dequeue. Buffer empty.");
        }
        // The slot is not cleared, so the array keeps the reference until it is overwritten.
        Object object = elementData[dequeueIndex];
        size--;
        dequeueIndex++;
        if (dequeueIndex >= elementData.length) {
            dequeueIndex = 0;
        }
        return object;
    }

    /**
     * Returns, but does not remove, the header element of buffer.
     * 
     * @return the header element of buffer.
     */
    public Object first() {
        if (size == 0) {
            throw new RuntimeException("Unable to return first. Buffer empty.");
        }
        return elementData[dequeueIndex];
    }

    /**
     * Returns the current size of buffer.
     * 
     * @return size of the buffer.
     */
    public int size() {
        return size;
    }

    /**
     * Ensures capacity of buffer for the minimum size passed.
     * 
     * @param minSize
     *            minimum number of elements to be held by buffer.
     */
    public void ensureCapacity(int minSize) {
        int oldSize = elementData.length;
        if (minSize > oldSize) {
            Object oldData[] = elementData;
            // Grows by 1.5 times plus one, or to minSize if that is larger: 10 becomes 16, and 0
            // becomes 1.
            int newSize = (oldSize * 3 >> 1) + 1;
            if (newSize < minSize) {
                newSize = minSize;
            }
            elementData = new Object[newSize];
            if (dequeueIndex < enqueueIndex) {
                System.arraycopy(oldData, dequeueIndex, elementData, 0, size);
            } else {
                // Equal indices also land here. A full buffer is copied tail then head. For an
                // empty one the copied slots are ignored, since enqueueIndex becomes size, which
                // is 0.
                int in1End = oldData.length - dequeueIndex;
                System.arraycopy(oldData, dequeueIndex, elementData, 0, in1End);
                if (enqueueIndex > 0) {
                    System.arraycopy(oldData, 0, elementData, in1End, enqueueIndex);
                }
            }
            dequeueIndex = 0;
            enqueueIndex = size;
        }
    }

    /** Clears out this CircularBuffer. */
    public void clear() {
        // Resets only the counters; old references stay in the array.
        size = 0;
        dequeueIndex = 0;
        enqueueIndex = 0;
    }

    /**
     * A formatted dump of the CircularBuffer content.
     * 
     * @return buffer content, along with front and end pointers.
     */
    public String toString() {
        // Prints every slot, including ones outside the live range. <x> marks dequeueIndex and [x]
        // marks enqueueIndex; when the two coincide the slot shows as <[x]>.
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");
        for (int loop = 0; loop < elementData.length; loop++) {
            String string = (elementData[loop] == null ? "null"
                : elementData[loop].toString());
            if (enqueueIndex == loop) {
                string = "[" + string + "]";
            }
            if (dequeueIndex == loop) {
                string = "<" + string + ">";
            }
            if (loop > 0) {
                sb.append(", ");
            }
            sb.append(string);
        }
        sb.append(" }");
        return sb.toString();
    }

}

/*
 * Keeps a set of ints as a sorted linked chain of disjoint inclusive intervals, where the head
 * node stands for the whole set and a start of -1 marks it empty. add walks the chain from the
 * head, extending, merging or inserting nodes so that no two intervals stay adjacent.
 */
package com.brirador.utils;

public class Range {

   private int start = -1;
   private int end = -1;
   private Range next;

    public Range getNext() {
        return next;
    }

    public void setNext(Range next) {
        this.next = next;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public Range () {
    }

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void add(int value) {

        Range x = this;
        while(true) {

            if (x.start == -1) {
                x.start = value;
                x.end = value;
                return;
            }
            else if (value >= x.start && value <= x.end)
                return;
            else if (value == x.end + 1) {
                 // If the value fills the only gap before the next interval, the two merge: [3,5]
                 // followed by [7,9], plus 6, gives [3,9].
                 if (x.next != null && x.next.start - 1  == value) {
                     x.end = x.next.end;
                     x.next = x.next.next;
                }
                else
                     x.end = value;
                return;
            }
            else if (value < x.start) {
                if (value == x.start - 1)
                    x.start = value;
                else {
                    // The new interval must sit before x, so x's contents move into a new node and
                    // x takes the value, which keeps the head object in place.
                    Range rest = new Range(x.start, x.end);
                    rest.next = x.next;
                    x.start = value;
                    x.end = value;
                    x.next = rest;
                }
                return;
            }
            else {
                if (x.next == null) {
                    x.next = new Range(value, value);
                    return;
                }
                x = x.next;
            }
        }

    }
}

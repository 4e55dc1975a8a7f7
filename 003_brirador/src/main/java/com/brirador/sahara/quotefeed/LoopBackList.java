/*
 * An ArrayList that hands out its elements in a repeating cycle through getNextElement, wrapping
 * back to index 0 after the last one. A cursor (position plus cached element) marks the element
 * last handed out, and positional add and remove shift it so the cycle resumes at the same element
 * when items before it change. removeAll and the two-argument addAll only print a message and
 * return false. main runs these calls in sequence, printing the list after each step.
 */
package com.brirador.sahara.quotefeed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LoopBackList extends ArrayList {
	/**
	 * Starts at -1 so the first getNextElement call returns index 0.
	 */
	protected int currentElementPosition = -1;
	protected Object currentElement = null;

	public LoopBackList(int i) {
		super(i);
	}

	public LoopBackList() {
		super();
	}

	public LoopBackList(Collection c) {
		super(c);
	}

	/**
	 * Advances before reading: with 3 elements and the cursor at 2, the step to 3 reaches size, so
	 * it resets to 0. An empty list returns null and leaves the cursor unchanged.
	 */
	public Object getNextElement() {
		if ( size() > 0 ) {
			currentElementPosition++;
			if ( currentElementPosition >= size() ) {
				currentElementPosition = 0;
				currentElement = get(currentElementPosition);
			} else {
				currentElement = get(currentElementPosition);
			}
			return currentElement; 
		} else {
			return null;
		}		
	}

	/**
	 * Removing at or before the cursor steps it back one so the cycle does not skip an element:
	 * cursor 2 with remove(0) becomes 1, and the next call returns what was index 3. Removing the
	 * cursor's own index at 0 resets it to -1.
	 */
	public Object remove(int i) {
		if ( i <= currentElementPosition ) {
			currentElementPosition--;
			if ( currentElementPosition >= 0 ) {
				currentElement = get(currentElementPosition);						
			} else {
				currentElementPosition = -1;
				currentElement = null;
			}
		}
		return super.remove(i);
	}
	
	/**
	 * Delegates to remove(int) so the cursor is adjusted; only the first match is removed, and
	 * false also comes back when the stored element was null.
	 */
	public boolean remove(Object o) {
		int index = indexOf(o);
		if (index < 0)
			return false;
		Object obj = remove(index);
		if (obj == null)
			return false;
		else
			return true;
	}

	public boolean removeAll(Collection c) {
		System.out.println("method not supported");
		return false;
	}

	/**
	 * Inserting at or before the cursor pushes it forward so the next call does not repeat an
	 * element: cursor 1 with add(1, x) becomes 2.
	 */
	public void add(int i, Object element) {
		if ( i <= currentElementPosition ) 
			currentElementPosition++;
		super.add(i, element);
	}

	public boolean add(Object o ) {
		return super.add(o);
	}

	public boolean addAll(Collection c, int i) {
		System.out.println("method not supported");
		return false;
	}

	public void printSelf() {
		Iterator it = this.iterator();
		int i=0;
		System.out.println("LookBackList:");
		System.out.println("CurrentElementPos:" + currentElementPosition);
		
		if (!it.hasNext() ) {
			System.out.println("<EMPTY>");
		} else {
			while (it.hasNext() ) {
				System.out.println("<Element:" + i++ + "|" + it.next() + ">");
			}
		}
		System.out.println("<END_LIST>");

	}

	public static void main(String args[]) {
		
		LoopBackList l = new LoopBackList();
		LoopBackList.TestObject obj1 = l.new TestObject(1);
		LoopBackList.TestObject obj2 = l.new TestObject(2);
		LoopBackList.TestObject obj3 = l.new TestObject(3);
		LoopBackList.TestObject obj4 = l.new TestObject(4);
		LoopBackList.TestObject obj5 = l.new TestObject(5);
		
		l.add(obj1);
		l.add(obj2);
		l.add(obj3);
		l.add(obj4);
		System.out.println("____adding 4 elements____");
		l.printSelf();

		l.remove(3);
		l.remove(2);
		l.remove(1);
		l.remove(0);
		System.out.println("____removing 4 elements____");
		l.printSelf();

		l.add(obj1);
		l.add(obj2);
		l.add(obj3);
		l.add(obj4);
		System.out.println("____adding 4 elements____");
		l.printSelf();

		l.add(obj5);
		System.out.println("____adding 1 elements____");
		l.printSelf();
		
		// Three calls leave the cursor at 2; remove(0) drops it to 1, add(1, obj1) lifts it back
		// to 2, so the next call returns obj4.
		LoopBackList.TestObject t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();

		l.remove(0);
		System.out.println("___removing 1 element___");
		l.printSelf();
		
		l.add(1, obj1);
		System.out.println("___adding 1 element at index 1___");
		l.printSelf();

		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();
		t1 = (LoopBackList.TestObject) l.getNextElement();
		System.out.println("___got NextElevement : " + t1 + "___");
		l.printSelf();

	}

	/**
	 * Non-static inner class, which is why main creates instances with l.new.
	 */
	public class TestObject {
		public int value;

		public TestObject(int v) {
			value = v;
		}
		public String toString() {
			return ("TestObject:" + hashCode() + "||value=" + value);
		}
	}
}

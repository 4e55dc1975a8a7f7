/*
 * A level-2 adapter that does nothing: connect, disconnect, register and unregister return without
 * effect, and the list factory and the book lookup both return null.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.Comparator;
import java.util.Properties;

public class SplitNullLevel2 implements ILevel2QuoteAdapter {
	 public SplitNullLevel2() {
		 
	 }

	 public OrderedQuoteList createOrderQuoteList(Comparator c,int i) {
		 return null;
	 }

	 public void connect(Properties prop)  throws Exception{
		 // we never get connected
	 }

     public void disconnect() throws Exception {
     }

     public void register(Security[] s) throws Exception {
    	 
     }

     public void unregister(Security[] s) throws Exception{
             	 
     }

     /**
      * Nothing is ever stored, so this is null for every symbol, including one passed to register.
      */
     public OrderedQuoteBook getQuoteBook(String s) {
 		return null;
     }
}

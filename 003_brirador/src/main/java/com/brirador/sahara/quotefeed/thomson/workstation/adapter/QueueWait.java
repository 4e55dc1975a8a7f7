package com.brirador.sahara.quotefeed.thomson.workstation.adapter;

import com.brirador.utils.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * An unbounded FIFO queue, where put never blocks.
 */
public class QueueWait{

	private LinkedList _list = new LinkedList();

	/**
	 * Puts data in the queue, notifies waiting threads and returns the size of data in the queue
	 * @param aData data to be stored in the queue
	 * @return returns the size of data in the queue after this entry
	 */
	public synchronized int put(Object aData){
  		_list.add(aData);
		int size_ = _list.size();
		notifyAll();
		return size_;
	} // put
	
  	/**
  	 * Blocks until an item exists and then removes the head, since i stays 0. An interrupt ends
  	 * the call with null and keeps the thread's interrupt status.
  	 */
  	public synchronized Object get(){
      
		Object data_ = null;
		int i = 0;	
		try{      
	  		while (true){
	 			try{
	    			// Wait until there's something on the list
	    			while ( i >= _list.size()){
						wait();
					} // while
      
					// Get the data
					data_ = _list.remove(i);
					return data_;
				}catch ( NoSuchElementException e ){
					e.printStackTrace();
					log(e.getMessage());
				} // catch
				catch (InterruptedException e){
					Thread.currentThread().interrupt();
					return null;
				} // catch
				catch (Exception e){
					log(e.getMessage() + "\n" + data_);
	  				e.printStackTrace();
				} // catch
			} // while
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
  	}	
  
	void log(String message){
		Throwable t = new Throwable(); 
		// Index 1 is the frame of log's caller.
		StackTraceElement stackElement = t.getStackTrace()[1];
		
		Log.debug(stackElement.getClassName(), stackElement.getMethodName() + "<" + stackElement.getLineNumber() + ">", message);	
	}
}

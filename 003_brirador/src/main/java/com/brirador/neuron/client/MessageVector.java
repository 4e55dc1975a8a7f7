/*
 * Keeps a thread-safe list of messages and serves it to tree and table views. The list is a
 * Collections.synchronizedList, and add, remove, get and the copying methods also lock this
 * object. The execution queries and getMessages return new Vectors, so later changes to the list
 * do not show in them. One table model is created on first use and pointed at this list again on
 * every call.
 */
package com.brirador.neuron.client;

import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.MessageVectorNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

public class MessageVector implements IData
{
  protected List messages;
  protected MessageVectorTableModel msgVectorTableModel;

  public MessageVector()
  {
    messages = Collections.synchronizedList(new ArrayList());
    
  }

  public int size()
  {
      return messages.size();
  }

  public Object elementAt(int indx)
  {
      return messages.get(indx);
  }

  public void set(int indx, Object obj)
  {
      messages.set(indx, obj);
  }

  public synchronized void add(Object obj)
  {
      messages.add(obj);
  }

  public void clear()
  {
    messages.clear();
  }

  public synchronized void remove(int indx)
  {
      messages.remove(indx);
  }

  public int indexOf(Object obj)
  {
      return messages.indexOf(obj);
  }

  public synchronized Object get(int indx)
  {
      return messages.get(indx);
  }

  public synchronized Vector getExecutions()
  {
      Vector vector = new Vector();
      // Copying first means the loop never walks the live list, which a synchronized list would
      // need locked by hand.
      for(Iterator itr = new ArrayList(messages).iterator(); itr.hasNext(); )
      {
          Message message = (Message) itr.next();
          // Keeps only messages whose type is EXECUTION.
          if(message.getType() ==  Message.EXECUTION)
            vector.add(message);
      }
	  return vector;
  }	  
  
  public synchronized Vector getValidExecutions()
  {
      Vector vector = new Vector();
      for(Iterator itr = new ArrayList(messages).iterator(); itr.hasNext(); )
      {
          Message message = (Message) itr.next();
          if(message.getType() ==  Message.EXECUTION)
          {
          	Execution execution = (Execution) message;
          	// Executions with zero or negative LastShares are skipped.
          	if (execution.LastShares > 0L)
				vector.add(execution);
          }
      }
	  return vector;
  }

  public synchronized Vector getMessages()
  {
      return new Vector(messages);
  }

  /**
   * After the first call the same model is returned; setSource is repeated so the model reads this
   * list.
   */
  public ATableModel getTableModel()
  {
    if (msgVectorTableModel == null)
    {
        msgVectorTableModel = new MessageVectorTableModel();
    }
    msgVectorTableModel.setSource(this);
    return msgVectorTableModel;
  }

  public AbstractNode getNode()
  {
    return new MessageVectorNode(this, true);
  }

  public Vector getChildren()
  {
    return getMessages();
  }

  /**
   * Observers are ignored here; adding one registers nothing.
   */
  public void addObserver(Observer obs)
  {
  }

  public void deleteObserver(Observer obs)
  {
  }
}

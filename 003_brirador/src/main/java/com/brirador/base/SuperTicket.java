/*
 * Groups tickets under a name and exposes them to the client tree and tables. The tickets live in
 * one TicketVector, created empty by both constructors and replaceable through setTicketVector,
 * and getChildren returns that vector's tickets. getTableModel and getNode wrap this object in a
 * fresh model or node on every call.
 */
package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.SuperTicketTableModel;
import com.brirador.neuron.client.TicketVector;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.SuperTicketNode;

import java.util.HashMap;
import java.util.Observer;
import java.util.Vector;

/**
 * Information about a super ticket.
 */
public class SuperTicket implements IData {

    protected TicketVector allTickets; 
    protected String name; 

    protected HashMap TableModels = new HashMap();
    protected ZOrder order;
    protected ATableModel superTicketTableModel;

    public void addObserver(Observer arg0) {
        // no observers are kept
    }

    public void deleteObserver(Observer arg0) {
        // no observers are kept
    }
   
	public SuperTicket() {
		super();
        allTickets = new TicketVector();
	}
    
	public SuperTicket(String expName) {
		super();
        allTickets = new TicketVector();
        name = expName;
	}
    public TicketVector getTicketVector(){
        return allTickets;
    }
    public void setTicketVector(TicketVector v){
        allTickets = v;
    }
    
	public void setName(String expName){
		name = expName;
	}
    
    public String getName(){        
        // An unset name is shown as "No Name", but the field itself stays null.
        if (name == null){
            return "No Name";
        }
        return name;
    }

    /*
     * Return a new TableModel object for this super ticket
     */
    public ATableModel getTableModel(){
        // Each call builds a new model; none is cached.
        SuperTicketTableModel model = new SuperTicketTableModel ();
        model.setSource(this);
        return  model;        
    }        
    public AbstractNode getNode(){
        return new SuperTicketNode (this, true);
    } 
    
    public Vector getChildren(){
        
        return allTickets.getTickets();
        
    }
         

        
}

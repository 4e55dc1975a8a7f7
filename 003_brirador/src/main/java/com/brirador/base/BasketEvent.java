/*
 * Carries one or more baskets plus whatever the chosen constructor supplies: a wave, a ticket,
 * symbol statuses, or records of edited basket, symbol or wave-symbol fields. Fields a constructor
 * does not set stay null, so a listener should use only the getters that match the event it
 * receives. The event source is always the first basket, and the constraint value decides whether
 * BasketEventMediator writes the change to the trade store.
 */
package com.brirador.base;

import java.util.EventObject;

public class BasketEvent extends EventObject
{
	/**
	 * Never null: single-basket constructors wrap the basket in a one-element array, and the array
	 * constructor keeps the caller's array itself.
	 */
	private Basket[] basket;
	private Wave wave;
	private BasketSymbolStatus[] bssArray;
	private Ticket ticket;
	private EditBSS[] editBSS;
	private EditBasket editBasket;
	private EditWSS[] editWSS;	
		
	public boolean cust_account_strat_edited = false;
	
	//use this to get extra db handshaking. 
	private int constraint = 2;
		
	public BasketEvent( Basket source )
	{
		super( source );
		this.basket = new Basket[]{source};
	}
	
	public BasketEvent( Basket source, EditBasket edit )
	{
		super( source );
		this.basket = new Basket[]{source};
		this.editBasket = edit;		
	}
	
	/**
	 * The first basket becomes the source, so an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public BasketEvent( Basket[] baskets )
	{
		super( baskets[0] );
		this.basket = baskets;				
	}
	
	public BasketEvent( Basket source, Wave wave )
	{
		super( source);
		this.basket = new Basket[]{source};
		this.wave = wave;		
	}
	
	public BasketEvent( Basket source, Wave wave, Ticket ticket )
	{
		super( source ); 
		this.basket = new Basket[]{source};
		this.wave = wave;
		this.ticket = ticket;	
	}

	public BasketEvent( Basket basket, BasketSymbolStatus bss )
	{
		super( basket );
		this.basket = new Basket[]{basket};		
		// Wrapped in a one-element array so getSymbols returns an array for single-symbol events
		// too.
		this.bssArray = new BasketSymbolStatus[1];
		bssArray[0] = bss;
	}
	
	public BasketEvent( Basket basket, BasketSymbolStatus[] bss )
	{
		super( basket );
		this.basket = new Basket[]{basket};
		bssArray = bss;				
	}	
			
	public BasketEvent( Basket basket, BasketSymbolStatus bss, EditBSS editBSS )
	{
		super( basket );
		this.basket = new Basket[]{basket};
		this.bssArray = new BasketSymbolStatus[]{bss};
		this.editBSS = new EditBSS[]{editBSS};
	}

	public BasketEvent( Basket basket, BasketSymbolStatus[] bss, EditBSS[] editBSS )
	{
		super( basket );
		this.basket = new Basket[]{basket};
		bssArray = bss;
		this.editBSS = editBSS;
	}

	public BasketEvent( Basket basket, Wave wave, EditWSS[] editWSS )
	{
		super( basket );
		this.basket = new Basket[]{basket};
		this.wave = wave;
		this.editWSS = editWSS;		
	}
	
	public Basket getBasket()
	{
		return basket[0];
	}

	public Basket[] getBaskets()
	{
		return basket;
	}

	public Wave getWave()
	{
		return wave;
	}

	public Ticket getTicket()
	{
		return ticket;	
	}

	public BasketSymbolStatus[] getSymbols()
	{
		return bssArray;
	}
	
	public EditBasket getBasketFieldsEdited()
	{
		return editBasket;
	}
	
  public EditBSS[] getSymbolFieldsEdited()
  {
	  return editBSS;
  }
  
  public EditWSS[] getWaveSymbolFieldsEdited()
  {
	  return editWSS;	  	
  }
  
  /**
   * BasketEventMediator persists adds, removes and edits only when this is 1; the default of 2
   * skips the database.
   */
  public void setConstraint( int c )
  {
  	constraint = c;
  }
  
  public int getConstraint()
  {
  	return constraint;	
  }
  
}

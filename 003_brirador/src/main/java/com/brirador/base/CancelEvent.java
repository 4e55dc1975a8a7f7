package com.brirador.base;

import java.util.EventObject;
import java.util.List;

/**
 * This class represents an event occurring during a cancel.
 */
public class CancelEvent extends EventObject
{
	private int sourceType = SourceType.UNKNOWN;
	private Throwable exception;
	
	static Class basketClass;
	static Class waveClass;
	static Class ticketClass;

	/**
	 * Constructor.
	 */
	public CancelEvent()
	{
		super( new Object() );
	}

	/**
	 * Constructor.
	 * @param source The object from which the event occurred.
	 */
	public CancelEvent( Object source )
	{
		// EventObject rejects a null source before the type is evaluated.
		super( source );
		sourceType = evaluateSourceType( source );
	}
	
	/**
	 * Determines the source type from the class of the source.
	 * @param source the source of the event.
	 * @return the source type.
	 */
	private int evaluateSourceType( Object source )
	{
		// Compares exact classes, so a subclass of Basket, Wave or Ticket maps to UNKNOWN.
		// BASKET_LIST is never derived here; only the explicit-type constructor sets it. Each
		// class is looked up once and then cached in its static field.
		if( source.getClass() == (basketClass == null? (basketClass = classForName( "com.brirador.base.Basket" )):basketClass) )
		{
			return SourceType.BASKET;
		}
		else if( source.getClass() == (waveClass == null? (waveClass = classForName( "com.brirador.base.Wave" )):waveClass) )  
		{
			return SourceType.WAVE;
		}		
		else if( source.getClass() == (ticketClass == null? (ticketClass = classForName( "com.brirador.base.Ticket" )):ticketClass) )
		{
			return SourceType.TICKET;
		}
		else
			return SourceType.UNKNOWN;
	}
	
	/**
	 * Constructor.
	 * @param source the source of the event.
	 * @param sourceType the source type for the event.
	 */
	public CancelEvent( Object source, int sourceType )
	{
		this( source, sourceType, null );
	}

	/**
	 * Constructor.
	 * @param source the source of the event.
	 * @param sourceType the source type for the event.
	 * @param ex a throwable associated with the event.
	 */
	public CancelEvent( Object source, int sourceType, Throwable ex )
	{
		super( source );
		this.sourceType = sourceType;
		this.exception = ex;
	}
	
	/**
	 * Getter for the source type.
	 * @return the source type.
	 */
	public int getSourceType()
	{
		return sourceType;
	}
	
	/**
	 * Getter for the basket, if valid.
	 * @return the basket.
	 */
	public Basket getBasket()
	{
		// The cast fails with ClassCastException unless the source really is that type, so check
		// getSourceType first.
		return (Basket)getSource();
	}
	
	/**
	 * Getter for the basket list, if valid.
	 * @return the basket list.
	 */
	public List getBasketList()
	{
		return (List)getSource();
	}
	
	/**
	 * Getter for the wave, if valid.
	 * @return the wave.
	 */
	public Wave getWave()
	{
		return (Wave)getSource();
	}
	
	/**
	 * Getter for the ticket, if valid.
	 * @return the ticket.
	 */
	public Ticket getTicket()
	{
		return (Ticket)getSource();
	}
	
	/**
	 * Getter for a related exception, if any.
	 * @return the exception.
	 */
	public Throwable getException()
	{
		return exception;
	}
	
	/**
	 * Gets the class for a fully qualified class name
	 * with no need for a try-catch block. This method is
	 * not for use with arrays. Inner classes should use
	 * "$" in the name, not a ".".
	 * 
	 * @param classname the name of the class to find.
	 * @return the found class.
	 * @throws NoClassDefFoundError if the class cannot be found.
	 */
	static Class classForName( String classname )
	{
		try
		{
			return Class.forName( classname );
		} 
		catch( ClassNotFoundException e )
		{
			// Turns the checked exception into an error so the lookup can sit inside an
			// expression.
			throw new NoClassDefFoundError( e.getMessage() );
		}			
	}

	/**
	 * Describes different types of 
	 * sources for cancel events. 
	 *
	 */
	public interface SourceType
	{
		/** The source type is unknown. */
		int UNKNOWN = -1;
		
		/** The source is a basket. */
		int BASKET = 0;
		
		/** The source is a basket list. */
		int BASKET_LIST = 1;
		
		/** The source is a wave. */
		int WAVE = 2;
		
		/** The source is a ticket. */
		int TICKET = 3;
	}
}

package com.brirador.base;

import java.util.EventObject;

/**
 * Carries a wave, its tickets and a failure. Any field a constructor does not take stays null, so
 * listeners must null-check each getter.
 */
public class WaveEvent extends EventObject
{
	private Wave wave;
	private Ticket[] tickets;
	private Throwable exception;
	/**
	 * Constructor for WaveEvent without a source of its own; a placeholder Object stands in,
	 * since EventObject refuses a null source.
	 */
	public WaveEvent()
	{
	super(new Object());	
	}
	/**
	 * Constructor for WaveEvent.
	 * @param source
	 */
	public WaveEvent(Object source)
	{
		super(source);
	}
	
	
	/**
	 * Constructor for WaveEvent.
	 * @param source
	 * @param wave
	 */
	public WaveEvent(Object source, Wave wave)
	{
		super(source);
		this.wave = wave;
	}
	
	/**
		 * Constructor for WaveEvent.
		 * @param source
		 * @param wave
		 * @param tickets
		 */
		public WaveEvent(Object source, Wave wave, Ticket[] tickets)
		{
			super(source);
			this.wave = wave;
			this.tickets = tickets;
		}
		
		public WaveEvent(Object source, Ticket[] tickets)
		{
			super(source);
			this.tickets = tickets;
		}

	/**
	 * Constructor for WaveEvent.
	 * @param source
	 * @param throwable
	 */
	public WaveEvent(Object source, Throwable throwable)
	{
		super(source);
		this.exception=throwable;
	}
	
	/**
	 * Constructor for WaveEvent.
	 * @param source
	 * @param wave
	 * @param throwable
	 */
	public WaveEvent(Object source, Wave wave, Throwable throwable)
	{
		super(source);
		this.wave=wave;
		this.exception=throwable;
	}

	/**
	 * The only constructor that sets wave, tickets and exception together.
	 */
	public WaveEvent(Object source, Wave wave, Ticket[] tickets, Throwable throwable)
	{
		super(source);
		this.wave=wave;
		this.exception=throwable;
		this.tickets=tickets;
	}
				
	/**
	 * Returns the exception.
	 * @return Throwable
	 */
	public Throwable getException()
	{
		return exception;
	}

	/**
	 * Returns the wave.
	 * @return Wave
	 */
	public Wave getWave()
	{
		return wave;
	}

/**
 * Returns the stored array itself, so changes to it are seen by everyone holding this event.
 */
public Ticket[] getTickets()
{
	return tickets;
}

}

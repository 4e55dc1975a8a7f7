/*
 * Console driver for the lock client. It sets up the shared MonitorFactory as user "m" against
 * localhost:7600, with local port 7602, a 10-second heartbeat and socket transport. It then loops
 * forever, taking and releasing one resource lock each time Enter is pressed.
 */
package com.brirador.lock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LockClient
{
	public LockClient( )
	{
	}

	public static void main( String [] args ) throws Exception
	{
		BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
		
		MonitorFactory.init( "m", "localhost", 7600, 7602, 10000 );

		Monitor monitor = MonitorFactory.getInstance( ).createMonitor( "m" );
		
		while( true )
		{
			try
			{
				System.out.println( "Press key to obtain lock..." );
				reader.readLine( );

				// Waits up to 3000 ms. The next readLine holds the lock until Enter is pressed
				// again.
				if( monitor.lock( "BASKET-1", 3000 ) )
				{
					System.out.println( "Lock obtained." );
					reader.readLine( );
					monitor.unlock( "BASKET-1" );
					System.out.println( "Lock released." );
				}
				else
				{
					System.out.println( "Failed to obtain lock." );
				}
			}
			catch( Throwable t )
			{
				t.printStackTrace( );
			}		
		}
	}
}

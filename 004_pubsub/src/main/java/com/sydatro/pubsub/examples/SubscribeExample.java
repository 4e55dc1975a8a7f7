package com.sydatro.pubsub.examples;

import com.sydatro.pubsub.AppCallback;
import com.sydatro.pubsub.TBP2PSubscriber;
import com.sydatro.pubsub.TBPubSubParams;

/**
 * Example: subscribes subjects on a pub/sub server through TBP2PSubscriber and prints what is
 * published to them, for the given number of seconds.
 * <p>
 * usage: SubscribeExample host commandPort seconds subject...
 */
public class SubscribeExample
{
	public static void main(String[] args) throws Exception
	{
		if(args.length < 4)
		{
			System.err.println("usage: SubscribeExample host commandPort seconds subject...");
			System.exit(1);
		}
		TBPubSubParams params = TBPubSubParams.GetInitValues();
		params.numServers = 1;
		params.serverIP[0] = args[0];
		params.serverPort[0] = Integer.parseInt(args[1]);
		long seconds = Long.parseLong(args[2]);

		TBP2PSubscriber subscriber = TBP2PSubscriber.GetInstance();
		subscriber.RegisterCallback(new AppCallback()
		{
			public void callback(String message, String subject, String data)
			{
				System.out.println("received " + subject + ": " + data);
			}
		});

		for(int i = 3; i < args.length; i++)
			System.out.println("subscribe " + args[i] + ": " + subscriber.Subscribe(args[i]));

		Thread.sleep(seconds * 1000);
		subscriber.UnsubscribeAll();
		subscriber.requestStop();
		System.exit(0);
	}
}

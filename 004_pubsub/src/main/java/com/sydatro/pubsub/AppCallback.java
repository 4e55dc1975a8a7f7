package com.sydatro.pubsub;

/**
 * Implemented by the application to receive the published data; registered with
 * TBSubscriber.RegisterCallback.
 */
public interface AppCallback
{
	/**
	 * @param message the whole message as received
	 * @param subject the subject it was published on
	 * @param data    the published data
	 */
	void callback(String message, String subject, String data);
}

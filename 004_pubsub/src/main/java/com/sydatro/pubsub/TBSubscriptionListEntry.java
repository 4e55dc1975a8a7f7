package com.sydatro.pubsub;

/**
 * A subscribed subject in the TBSubscriptionList.
 */
class TBSubscriptionListEntry
{
	String subject;
	long   duration;
	long   refCount;
	long   lastRefresh;
	long   firstRefresh;
	long   refreshInterval;
	int    serverIndex; // index of the command channel the subject was subscribed on
	int    serverMode;  // 0 primary, 1 subscribed after a fail-over
}

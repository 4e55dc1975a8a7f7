package com.sydatro.pubsub;

/**
 * One {subject ip port refresh format} group of a server reply: where the data of the subject is
 * published.
 */
class TBPubInfo
{
	String fSubject;
	String fIP;
	int    fPort;
	long   fRefreshInterval;
	int    fPubSubFormat;
}

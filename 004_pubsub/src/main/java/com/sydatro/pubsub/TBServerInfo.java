package com.sydatro.pubsub;

/**
 * Address and state of one pub/sub server of a command channel.
 */
class TBServerInfo
{
	String m_ip;
	int    m_port;
	int    m_status; // 0 inactive, 1 active

	TBServerInfo(String ip, int port, int status)
	{
		m_ip = ip;
		m_port = port;
		m_status = status;
	}
}

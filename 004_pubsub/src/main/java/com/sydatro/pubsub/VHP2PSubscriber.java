/*
 * Manages point-to-point subscriptions on a list of command-channel servers, each of which may
 * have a backup. Each public method builds a bracketed command string and sends it through a
 * TBCommandChannel from m_serverList. It reads the reply as either four space-separated values or
 * brace-delimited publisher records. The subscription is recorded in the shared subscription list
 * with its server index and mode, and one TBP2PReceiver is started per client id through
 * AddReceiver. The public methods are synchronized on the instance, while subscription-list edits
 * also lock m_subscriptionList. RefreshSubscriptions, called with the current subjects, reacts to
 * fail-over states by resubscribing or dropping receivers.
 */
package com.sydatro.pubsub;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/** 
* VHP2PSubscriber subscribes to subjects on one or more servers and receives
* the published data through point-to-point receivers. If a server has an
* active backup, the subscriptions are also made on the backup.
*/
public class VHP2PSubscriber extends TBSubscriber
{
	private Logger					m_lgr = null;
	private static VHP2PSubscriber 	s_subscriber = null;
	/**
	 * Receivers of all servers, primary and backup. Lookups are linear, by command-channel address
	 * or by client id. Entries are added only by AddReceiver and removed only by the iterator
	 * loops in RefreshSubscriptions.
	 */
	private Vector				m_receiverList = null;

	public VHP2PSubscriber()
	{
		super();
		setName("VHP2PSubscriber");
		// Sent as the first argument of tb_pubhandle and tb_subscribeall/tb_unsubscribeall in
		// every command this class builds.
		m_subType = 1L;
		m_receiverList = new Vector();

		m_lgr = Logger.getLogger("VHP2PSubscriber");
		
		// The inbound queue manager thread is started before the fail-over thread, and the
		// constructor then pauses 100 ms; an interruption of the pause is ignored.
		m_msgQueMgr = new TBInMsgQueueMgr(this);
		m_msgQueMgr.start();
		try { Thread.sleep(100); }catch(InterruptedException e) {}
		
		m_failOverThread = null;

		// The fail-over refresh thread exists only when enableFailOver is positive; otherwise
		// m_failOverThread stays null.
		if(parms_ini.enableFailOver > 0L)
		{
			m_failOverThread = new TBFailOverRefresh(this); 		
			m_failOverThread.start();
		}
	}

	/**
	* <b>Subscribe</b> synchronously subscribes to a symbol. If backup data source is
	* available, the client is automatically subscribed to backup mode. 
	* 
	* @param subject Subject to subscribe.
	* @param intervalForUnsubscibe Interval sent to the server with the subscription.
	* @return true for success; otherwise false. 
	*/
	public synchronized boolean Subscribe(String subject, long intervalForUnsubscibe)
	{
		boolean success = false; 
		int serverIndex = 0;

		if(!CommandChannelListCheck("Subscribe"))
			return false;
		
		// Subjects are uppercased before they are sent and stored, so "ibm" and "IBM" map to the
		// same subscription entry.
		subject = subject.toUpperCase();

		TBP2PReceiver receiver;
		TBCommandChannel channel = null;
		
		StringBuffer reply;
		reply = new StringBuffer();

		StringBuffer cmnd = new StringBuffer();
		// For subject IBM and interval 60 the base becomes "return [tb_subscribe  IBM 60
		// [tb_pubhandle 1 IBM ] ". The client id and " ]" are appended separately for each server.
		cmnd.append("return [tb_subscribe  ");

		// A leading $ is prefixed with a backslash here and again inside tb_pubhandle, so both
		// copies of the subject are escaped.
		if(subject.startsWith("$"))
			cmnd.append("\\");

		cmnd.append(subject);
		cmnd.append(" ");
		cmnd.append(intervalForUnsubscibe);
		cmnd.append(" ");
		cmnd.append("[tb_pubhandle ");
		cmnd.append(m_subType);
		cmnd.append(" ");

		// Escape a leading $ sign
		if(subject.startsWith("$"))
			cmnd.append("\\");

		cmnd.append(subject);
		
		cmnd.append(" ");
		cmnd.append("] ");
		
		String clientid;
		String ip;
		StringBuffer cmndLocal;
		int port;
		
		String [] tokens;
		
		// Servers are tried in list order, and the loop breaks at the first successful primary
		// subscription. A subject is therefore held on at most one server (plus its backup).
		for(serverIndex = 0; serverIndex < m_serverList.size(); serverIndex++)
		{
			channel = (TBCommandChannel)m_serverList.get(serverIndex);
			
			// The client id of an existing primary receiver for this channel is reused, so all
			// subscriptions through one server share one receiver; a fresh id is generated only
			// when none exists.
			receiver = GetReceiverByCommandChannel(channel, 0);

			clientid = null;
			if(receiver == null)
			{
				clientid = TBP2PReceiver.GenerateClientID();
			}
			else
			{
				clientid = receiver.GetClientID();
			}
			
			// A fresh copy of the base command is made per attempt, so appending the client id
			// never alters cmnd.
			cmndLocal = new StringBuffer(cmnd.toString());
			cmndLocal.append(clientid);
			cmndLocal.append(" ]");

			success = channel.ExecuteQuery(cmndLocal.toString(), reply);
			
			if(success == true)
			{
				tokens = reply.toString().split(" ");
								
				if(tokens.length != 4 || Long.parseLong(tokens[1]) == 0L)
				{
					m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Subscription Failed, insufficient data from server, Subject:").append(subject).append(", Result:").append(reply).toString());
					success = false;
				}
				else
				{
					ip = tokens[0];
					port = Integer.parseInt(tokens[1]);
					// These are instance-wide fields overwritten by each reply, so they hold the
					// values from the most recent reply processed.
					m_refreshInterval = Long.parseLong(tokens[2]);
					m_pubSubFormat = Integer.parseInt(tokens[3]);
	
					synchronized(m_subscriptionList)
					{
						// The entry records which server holds the subject and mode 0. Unsubscribe
						// later uses serverIndex to choose the channel.
						TBSubscriptionListEntry entry = GetSubscriptionList().Add(subject, intervalForUnsubscibe);
						entry.serverIndex = serverIndex;
						entry.serverMode = 0;
						entry.refreshInterval = m_refreshInterval;
					}

					// If a valid receiver with this client id already exists, AddReceiver returns
					// without starting another.
					AddReceiver(ip, port, clientid, channel, 0);

					// The backup subscription is attempted only when the channel reports a backup
					// that is both present and active. It uses query mode 1 and the receiver
					// looked up with mode 1.
					if(channel.IsBackupServerPresent() && channel.IsBackupServerActive())
					{
						receiver = GetReceiverByCommandChannel(channel, 1);
						
						clientid = null;
						
						if(receiver == null)
						{
							clientid = TBP2PReceiver.GenerateClientID();
						}
						else
						{
							clientid = receiver.GetClientID();
						}
						
						cmndLocal = new StringBuffer(cmnd.toString());
						cmndLocal.append(clientid);
						cmndLocal.append(" ]");

						// The reply buffer is shared with the primary query, so it is cleared
						// before the backup reply is written into it.
						reply.setLength(0);
						// A failed backup subscription is only logged; success still reflects the
						// primary result.
						if(!channel.ExecuteQuery(cmndLocal.toString(), reply, 1))
						{
							StringBuffer logBuffer = new StringBuffer("VHP2PSubscriber: Subscription Failed, no backup server, IP:");

							logBuffer.append(channel.GetBackupIP());
							logBuffer.append(", port:");
							logBuffer.append(channel.GetBackupPort());
							logBuffer.append(", subject:");
							logBuffer.append(subject);
							logBuffer.append(", result:");
							logBuffer.append(reply);
							
							m_lgr.info(logBuffer.toString());
						}
						else
						{
							tokens = reply.toString().split(" ");
							if(tokens.length != 4)
							{
								m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Backup subscription failed, insufficient data from server, Subject:").append(subject).append(", Result:").append(reply).toString());
							}
							else
							{
								// Only the backup path catches NumberFormatException. A malformed
								// backup reply is logged and no backup receiver is added.
								try
								{
									ip = tokens[0];
									port = Integer.parseInt(tokens[1]);
									m_refreshInterval = Long.parseLong(tokens[2]);
									m_pubSubFormat = Integer.parseInt(tokens[3]);
									
									AddReceiver(ip, port, clientid, channel, 1);
								}
								catch(NumberFormatException e)
								{
									m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Backup subscription failed, invalid data from server, Subject:").append(subject).append(", Result:").append(reply).toString());
								}
							}
						}
					}
					// Reached only after a successful primary subscription, whether or not the
					// backup part worked, so later servers are not tried.
					break;
				}
			}
			else
			{
				// The fail-over retry is taken only when the last error is exactly this
				// communication-failure text and the channel reports its role as "Primary".
				if(channel.GetLastError().equals("TBError: Failed to communicate with Sydatro Server"))
				{
					StringBuffer repl = new StringBuffer();
					if(channel.GetServerRole(1, repl) && repl.toString().equals("Primary"))
					{
						// A positive FailOver result means the channel switched. The same command
						// is then resent on it, reusing or creating the mode-0 receiver's client
						// id.
						if(channel.FailOver() > 0)
						{
							receiver = GetReceiverByCommandChannel(channel, 0);							
							clientid = null;
							if(receiver == null)
							{
								clientid = TBP2PReceiver.GenerateClientID();
							}
							else
							{
								clientid = receiver.GetClientID();
							}
							
							cmndLocal = new StringBuffer(cmnd.toString());
							cmndLocal.append(clientid);
							cmndLocal.append(" ]");
							
							success = channel.ExecuteQuery(cmndLocal.toString(), reply);
	
							if(success == true)
							{
								tokens = reply.toString().split(" ");
								
								// Unlike the first attempt, this path also rejects a refresh
								// interval of 0.
								if(tokens.length != 4 || Long.parseLong(tokens[1]) == 0L || Long.parseLong(tokens[2]) == 0L)
								{
									m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Subscription Failed, insufficient data from server, Subject:").append(subject).append(", Result:").append(reply).toString());
									success = false;
								}
								else
								{
									ip = tokens[0];
									port = Integer.parseInt(tokens[1]);
									m_refreshInterval = Long.parseLong(tokens[2]);
									m_pubSubFormat = Integer.parseInt(tokens[3]);
	
									synchronized(m_subscriptionList)
									{
										TBSubscriptionListEntry entry = GetSubscriptionList().Add(subject, intervalForUnsubscibe);
										entry.serverIndex = serverIndex;
										// serverMode 1 marks a subscription made after fail-over,
										// though its receiver is still added with mode 0.
										entry.serverMode = 1;
										entry.refreshInterval = m_refreshInterval;
									}

									AddReceiver(ip, port, clientid, channel, 0);
									break;
								}
							}
						}
					}
				}
			}
		}

		if(success == false)
		{
			m_lgr.info(new StringBuffer().append("VHP2PSubscriber: Subscription Failed, Subject:").append(subject).toString());				
		}

		return success;
	}

	/**
	* <b>SubscribeAll</b> synchronously subscribes to all the symbols in the
	* input subject vector.
	* 
	* @param subjects Vector of subjects that the client wants to get subscribed to.
	* @return true for success; otherwise false. 
	*/
	public synchronized boolean SubscribeAll(Vector subjects)
	{
		boolean success = false; 
		int serverIndex = 0;

		TBP2PReceiver receiver;
		String clientid;
		TBCommandChannel channel = null;
		
		if(!CommandChannelListCheck("Subscribe All"))
			return false;
		
		String ip;
		int port;
		
		StringBuffer reply;
		reply = new StringBuffer();

		int i;
		StringBuffer set = new StringBuffer();

		StringBuffer cmnd_subscribeall = new StringBuffer();
		TBPubInfo pubInfo;
		
		// For subjects ["ibm", "$x"] the set becomes "IBM \$X ", giving "return [tb_subscribeall 1
		// [list IBM \$X  ] " before the client id is appended.
		for(i = 0; i < subjects.size(); i++)
		{
			if(( ((String)subjects.get(i))).startsWith("$"))
				set.append("\\");

			set.append(((String)subjects.get(i)).toUpperCase());

			set.append(" ");
		}

		cmnd_subscribeall.append("return [tb_subscribeall ");
		cmnd_subscribeall.append(m_subType);
		cmnd_subscribeall.append(" [list ");
		cmnd_subscribeall.append(set);
		cmnd_subscribeall.append(" ] ");
		
		Vector info = new Vector();
		
		// Unlike Subscribe there is no break, so every server receives the whole list. The
		// returned success reflects only the last server processed.
		for(serverIndex = 0; serverIndex < m_serverList.size(); serverIndex++)
		{
			channel = (TBCommandChannel)m_serverList.get(serverIndex);

			receiver = GetReceiverByCommandChannel(channel, 0);

			clientid = null;

			if(receiver == null)
			{
				clientid = TBP2PReceiver.GenerateClientID();
			}
			else
			{
				clientid = receiver.GetClientID();
			}
			
			StringBuffer cmndLocal = new StringBuffer(cmnd_subscribeall.toString()); 
			cmndLocal.append(clientid);
			cmndLocal.append(" ]");

			success = channel.ExecuteQuery(cmndLocal.toString(), reply);

			if(success == true)
			{
				info.clear();
				// The reply's brace-delimited groups are parsed into info, and each element is
				// read as one TBPubInfo record per subject.
				GetDataAsVector(reply, info, '{', '}');
	
				for(int k = 0; k < info.size(); k++)
				{
					pubInfo = (TBPubInfo)info.get(k);

					ip = pubInfo.fIP;
					port = pubInfo.fPort;
					m_refreshInterval = pubInfo.fRefreshInterval;
					m_pubSubFormat = pubInfo.fPubSubFormat;
	
					synchronized(m_subscriptionList)
					{
						// Entries here are added without an unsubscribe interval, unlike
						// Subscribe.
						TBSubscriptionListEntry entry = GetSubscriptionList().Add(pubInfo.fSubject);
						entry.serverIndex = serverIndex;
						entry.serverMode = 0;
						entry.refreshInterval = m_refreshInterval;
					}

					// All records from one server use the same client id. After the first record,
					// AddReceiver finds that receiver and returns if it is still valid, so
					// typically one receiver serves the server.
					AddReceiver(ip, port, clientid, channel, 0);
				}
	
				if(channel.IsBackupServerPresent() && channel.IsBackupServerActive())
				{
					receiver = GetReceiverByCommandChannel(channel, 1);

					clientid = null;

					if(receiver == null)
					{
						clientid = TBP2PReceiver.GenerateClientID();
					}
					else
					{
						clientid = receiver.GetClientID();
					}

					cmndLocal = new StringBuffer(cmnd_subscribeall.toString()); 
					cmndLocal.append(clientid);
					cmndLocal.append(" ]");

					reply.setLength(0);
					// A failed backup subscription is only logged and does not change success.
					if(!channel.ExecuteQuery(cmndLocal.toString(), reply, 1))
					{
						StringBuffer logBuffer = new StringBuffer("VHP2PSubscriber: Subscription Failed, no backup server, IP:");

						logBuffer.append(channel.GetBackupIP());
						logBuffer.append(", port:");
						logBuffer.append(channel.GetBackupPort());
						logBuffer.append(", result:");
						logBuffer.append(reply);
						
						m_lgr.info(logBuffer.toString());
					}
					else
					{
						info.clear();
						GetDataAsVector(reply, info, '{', '}');

						for(int k = 0; k < info.size(); k++)
						{
							pubInfo = (TBPubInfo)info.get(k);

							ip = pubInfo.fIP;
							port = pubInfo.fPort;
							m_refreshInterval = pubInfo.fRefreshInterval;
							m_pubSubFormat = pubInfo.fPubSubFormat;

							AddReceiver(ip, port, clientid, channel, 1);
						}
					}
				}
			}
			else
			{
				if(channel.GetLastError().equals("TBError: Failed to communicate with Sydatro Server"))
				{
					StringBuffer repl = new StringBuffer();
					if(channel.GetServerRole(1, repl) && repl.toString().equals("Primary"))
					{
						// If FailOver does not return a positive value, success stays false for
						// this server.
						if(channel.FailOver() > 0)
						{
							receiver = GetReceiverByCommandChannel(channel, 0);

							clientid = null;

							if(receiver == null)
							{
								clientid = TBP2PReceiver.GenerateClientID();
							}
							else
							{
								clientid = receiver.GetClientID();
							}

							cmndLocal = new StringBuffer(cmnd_subscribeall.toString()); 
							cmndLocal.append(clientid);
							cmndLocal.append(" ]");

							success = channel.ExecuteQuery(cmndLocal.toString(), reply);
				
							if(success == true)
							{
								info.clear();
								GetDataAsVector(reply, info, '{', '}');
								
								for(int k = 0; k < info.size(); k++)
								{
									pubInfo = (TBPubInfo)info.get(k);
									
									ip = pubInfo.fIP;
									port = pubInfo.fPort;
									m_refreshInterval = pubInfo.fRefreshInterval;
									m_pubSubFormat = pubInfo.fPubSubFormat;
					
									synchronized(m_subscriptionList)
									{
										TBSubscriptionListEntry entry = GetSubscriptionList().Add(pubInfo.fSubject);
										entry.serverIndex = serverIndex;
										entry.serverMode = 1;
										entry.refreshInterval = m_refreshInterval;
									}

									AddReceiver(ip, port, clientid, channel, 0);
								}
								
							}
						}
					}
				}
			}
		}

		if(success == false)
		{
			m_lgr.info("VHP2PSubscriber: Subscriptions Failed");
		}
		
		return success;
	}

	/**
	 * Mode 0 matches a receiver's command-channel IP and port against the channel's primary
	 * address; any other mode matches against the backup address. The first match is returned, or
	 * null.
	 */
	private synchronized TBP2PReceiver GetReceiverByCommandChannel(TBCommandChannel channel, int serverMode)
	{
		for(int i = 0; i < m_receiverList.size(); i++)
		{
			TBP2PReceiver receiver = (TBP2PReceiver)m_receiverList.get(i);

			if(serverMode == 0)
			{
				if(receiver.GetCommandChannelIP().equals(channel.GetIP()) && receiver.GetCommandChannelPort().intValue() == channel.GetPort())
				{
					return receiver;
				}
			}
			else
			{
				if(receiver.GetCommandChannelIP().equals(channel.GetBackupIP()) && receiver.GetCommandChannelPort().equals(channel.GetBackupPort()))
				{
					return receiver;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first receiver whose client id equals the argument, or null.
	 */
	private synchronized TBP2PReceiver GetReceiver(String clientid)
	{
		for(int i = 0; i < m_receiverList.size(); i++)
		{
			TBP2PReceiver receiver = (TBP2PReceiver)m_receiverList.get(i);

			if(receiver.GetClientID().equals(clientid))
			{
				return receiver;
			}
		}

		return null;
	}

	/**
	 * An existing valid receiver for the client id is kept unchanged. An invalid one is removed
	 * and replaced. Otherwise a new receiver is created for the given address.
	 */
	private synchronized void AddReceiver(String IP, int Port, String clientid, TBCommandChannel commandChannel, int serverMode)
	{
		TBP2PReceiver receiverOld = GetReceiver(clientid);

		if(receiverOld != null && receiverOld.IsValid() == true)
		{
			return;
		}

		if(receiverOld != null)
		{
			if(!m_receiverList.remove(receiverOld))
			{
				m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Failed to remove invalid receiver [").append(clientid).append("]").toString());				
			}
			else
			{
				m_lgr.info(new StringBuffer().append("VHP2PSubscriber: Removed receiver [").append(clientid).append("]").toString());				
			}
		}

		TBP2PReceiver receiver = new TBP2PReceiver(IP, Port, this, clientid);
		m_receiverList.add(receiver);

		// The command channel and mode are set before start(), so they are in place when the
		// receiver thread begins.
		receiver.SetCommandChannel(commandChannel, serverMode);
		receiver.start();
	}
	
	/**
	* <b>RefreshSubscriptions</b> resubscribes to the given symbols on every server
	* whose fail-over state has changed.
	*
	* @param subjects Vector of subjects that the client is subscribed to
	* @return true for success; otherwise false
	*/
	public synchronized boolean RefreshSubscriptions(Vector subjects)
	{
		// An empty subject vector returns true without contacting any server.
		if(subjects.size() < 1)
			return true;

		boolean	success = false;
		int serverIndex = 0;

		TBP2PReceiver receiver;
		String clientid;
		TBCommandChannel commandChannel = null;
		
		if(!CommandChannelListCheck("RefreshSubscriptions"))
			return false;
		
		String ip;
		int port;
		
		StringBuffer reply;

		int i;
		StringBuffer set = new StringBuffer();

		StringBuffer cmnd = new StringBuffer();
		StringBuffer cmndLocal;
		StringBuffer logBuffer = new StringBuffer();

		for(i = 0; i < subjects.size(); i++)
		{
			String subject = (String)subjects.get(i);

			if(subject.startsWith("$"))
				set.append("\\");

			set.append(subject.toUpperCase());

			set.append(" ");
		}

		reply = new StringBuffer();
		cmnd.append("return [tb_subscribeall ");
		cmnd.append(m_subType);
		cmnd.append(" [list ");
		cmnd.append(set);
		cmnd.append(" ] ");

		int failOverState;
		Vector info = new Vector();
		TBPubInfo pubInfo;

		// Each server's CheckForFailOver state selects one action. 0 does nothing; 1 subscribes on
		// the backup; 2 and 4 drop receivers at the backup IP; 3 resubscribes on the primary; 5
		// drops receivers at the primary IP. Only states 1 and 3 set success, so if every server
		// reports 0 the method returns false.
		for(serverIndex = 0; serverIndex < m_serverList.size(); serverIndex++)
		{
			commandChannel = (TBCommandChannel)m_serverList.get(serverIndex);

			// Check for failover
			failOverState = commandChannel.CheckForFailOver();
			
			if(failOverState == 0)
				continue;

			// Secondary became active
			if(failOverState == 1)
			{
				m_lgr.info("VHP2PSubscriber: Detected Active Secondary");
				m_lgr.info("VHP2PSubscriber: Refreshing subscriptions to the Secondary");

				receiver = GetReceiverByCommandChannel(commandChannel, 1);

				clientid = null;
				if(receiver == null)
				{
					clientid = TBP2PReceiver.GenerateClientID();
				}
				else
				{
					clientid = receiver.GetClientID();
				}

				cmndLocal = new StringBuffer(cmnd.toString());
				cmndLocal.append(clientid);
				cmndLocal.append(" ]");

				// Query mode 1 sends the refresh to the backup, and its receivers are added with
				// mode 1. Subscription entries are not changed here.
				success = commandChannel.ExecuteQuery(cmndLocal.toString(), reply, 1);
				
				if(success == false) 
				{
					logBuffer = new StringBuffer("VHP2PSubscriber: Subscription Failed, no backup server, IP:");

					logBuffer.append(commandChannel.GetBackupIP());
					logBuffer.append(", port:");
					logBuffer.append(commandChannel.GetBackupPort());
					logBuffer.append(", result:");
					logBuffer.append(reply);
					
					m_lgr.info(logBuffer.toString());
				}
				else
				{
					info.clear();
					GetDataAsVector(reply, info, '{', '}');
					
					for(int j = 0; j < info.size(); j++)
					{
						pubInfo = (TBPubInfo)info.get(j);
						ip = pubInfo.fIP;
						port = pubInfo.fPort;
						m_refreshInterval = pubInfo.fRefreshInterval;
						m_pubSubFormat = pubInfo.fPubSubFormat;
						
						AddReceiver(ip, port, clientid, commandChannel, 1);
					}

					// Set explicitly because the parsed records, not the query result alone,
					// determine that the refresh happened.
					success = true;
					m_lgr.info("VHP2PSubscriber:Refreshed subscriptions to the Secondary");
				}
				continue;
			}

			// Failover done, drop receivers of the backup
			if(failOverState == 2)
			{
				m_lgr.info("VHP2PSubscriber:Detected Failover");
				// Receivers are matched on their own IP address against the backup IP and are
				// removed from the list through the iterator, which is safe while iterating.
				Iterator iter = m_receiverList.iterator();

				while(iter.hasNext())
				{
					receiver = (TBP2PReceiver)iter.next();

					if(receiver.GetIPAddress().equals(commandChannel.GetBackupIP()))
					{
						iter.remove();
					}
				}
				
				continue;
			}
			
			// Primary became active again
			if(failOverState == 3)
			{
				m_lgr.info("VHP2PSubscriber: Detected Active Primary");

				receiver = GetReceiverByCommandChannel(commandChannel, 0);

				clientid = null;
				if(receiver == null)
				{
					clientid = TBP2PReceiver.GenerateClientID();
				}
				else
				{
					clientid = receiver.GetClientID();
				}

				cmndLocal = new StringBuffer(cmnd.toString());
				cmndLocal.append(clientid);
				cmndLocal.append(" ]");

				success = commandChannel.ExecuteQuery(cmndLocal.toString(), reply);

				if(success == true)
				{
					info.clear();
					GetDataAsVector(reply, info, '{', '}');

					for(int j = 0; j < info.size(); j++)
					{
						pubInfo = (TBPubInfo)info.get(j);

						ip = pubInfo.fIP;
						port = pubInfo.fPort;
						m_refreshInterval = pubInfo.fRefreshInterval;
						m_pubSubFormat = pubInfo.fPubSubFormat;

						synchronized(m_subscriptionList)
						{
							// Find is used instead of Add, so a subject unknown locally is not
							// recreated. It logs a warning, makes the result false, and the
							// continue skips AddReceiver for that record.
							TBSubscriptionListEntry entry = GetSubscriptionList().Find(pubInfo.fSubject);

							if(entry == null)
							{
								m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: RefreshSubscriptions failed, subject [").append(pubInfo.fSubject).append("] not found").toString());				
		
								success = false;
								continue;
							}
							// Entries of resubscribed subjects return to this server with mode 0.
							entry.serverIndex = serverIndex;
							entry.serverMode = 0;
							entry.refreshInterval = m_refreshInterval;
						}

						AddReceiver(ip, port, clientid, commandChannel, 0);
					}

					m_lgr.info("VHP2PSubscriber: Refreshed Subscriptions to the primary");
				}
				else
				{
					m_lgr.info("VHP2PSubscriber: Refresh Subscriptions to the primary failed");
				}

				continue;
			}

			// Secondary became inactive
			if(failOverState == 4)
			{
				m_lgr.info("VHP2PSubscriber: Detected Secondary Inactive");
				Iterator iter = m_receiverList.iterator();

				while(iter.hasNext())
				{
					receiver = (TBP2PReceiver)iter.next();

					if(receiver.GetIPAddress().equals(commandChannel.GetBackupIP()))
					{
						iter.remove();
					}
				}

				continue;
			}

			// Primary became inactive
			if(failOverState == 5)
			{
				m_lgr.info("VHP2PSubscriber: Detected Primary Inactive");
				Iterator iter = m_receiverList.iterator();

				while(iter.hasNext())
				{
					receiver = (TBP2PReceiver)iter.next();

					// Here the match is against the primary IP, removing the receivers of the
					// inactive primary.
					if(receiver.GetIPAddress().equals(commandChannel.GetIP()))
					{
						iter.remove();
					}
				}

				continue;
			}
		}

		return success;
	}

	/**
	* <b>Unsubscribe</b> unsubscribes a subscription to a symbol and the
	* backup subscription that exists parallely.
	*
	* @param subject Subject to unsubscribe.
	* @return true for success; otherwise false. 
	*/
	public synchronized boolean Unsubscribe(String subject)
	{
		subject = subject.toUpperCase();

		// An unknown subject returns false without sending anything.
		TBSubscriptionListEntry entry = m_subscriptionList.Find(subject);
		
		if(entry == null)
			return false;

		if(!CommandChannelListCheck(entry.serverIndex, "Unsubscribe"))
			return false;

		// The local entry is removed before the command is sent, so it stays removed whatever the
		// server replies.
		if(m_subscriptionList.Remove(subject) < 1)
			return false;
		
		StringBuffer cmnd = new StringBuffer();
		
		// For IBM this builds "return [tb_unsubscribe IBM [tb_pubhandle 1 IBM] ", followed by each
		// receiver's client id and " ]".
		cmnd.append("return [tb_unsubscribe ");

		if(subject.startsWith("$"))
			cmnd.append("\\");

		cmnd.append(subject);
		
		cmnd.append(" ");
		cmnd.append("[tb_pubhandle ");
		cmnd.append(m_subType);
		cmnd.append(" ");

		// Escape a leading $ sign
		if(subject.startsWith("$"))
			cmnd.append("\\");

		cmnd.append(subject);
		
		cmnd.append("] ");
		
		TBCommandChannel channel = null;
		TBP2PReceiver receiver;
		
		channel = (TBCommandChannel)m_serverList.get(entry.serverIndex);

		// A primary receiver for the entry's server is required; without one the method returns
		// false after the entry has already been removed.
		receiver = GetReceiverByCommandChannel(channel, 0);

		if(receiver == null)
		{
			m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: Unsubscription failed, no receiver located for ").append(channel.GetIP()).toString());
			return false;
		}

		StringBuffer cmndLocalPrimary = new StringBuffer(cmnd.toString());
		cmndLocalPrimary.append(receiver.GetClientID());
		cmndLocalPrimary.append(" ]");

		// When no backup receiver exists, the backup command stays empty and is passed as an empty
		// string.
		StringBuffer cmndLocalBackup = new StringBuffer();

		receiver = GetReceiverByCommandChannel(channel, 1);

		if(receiver != null)
		{
			cmndLocalBackup.append(cmnd.toString());
			cmndLocalBackup.append(receiver.GetClientID());
			cmndLocalBackup.append(" ]");
		}

		return ExecQueryOnChannel(cmndLocalPrimary.toString(), cmndLocalBackup.toString(), "Unsubscribe", entry.serverIndex);
	}

	/**
	* <b>UnsubscribeAllOnServer</b> unsubscribes all the subscribed subjects belonging
	* to the specified server. It also unsubscribes the backup subscription that
	* might exist parallely.
	*
	* @return true for success; otherwise false. 
	*/
	public synchronized boolean UnsubscribeAllOnServer(int serverIndex)
	{
		// An empty subscription list returns true at once, even for an invalid server index.
		if(GetSubscriptionList().Size() < 1)
			return true;
		
		if(!CommandChannelListCheck(serverIndex, "UnsubscribeAllOnServer"))
		{
			return false;
		}

		int i;
		StringBuffer list = new StringBuffer();

		StringBuffer cmnd_unsubscribeall = new StringBuffer();
		
		String subject;
		
		Vector subjects = new Vector();
		subjects.clear();

		// Only subjects whose entries point at serverIndex are collected, so other servers'
		// subscriptions are untouched.
		m_subscriptionList.GetSubjectList(subjects, serverIndex);
				
		for(i = 0; i < subjects.size(); i++)
		{
			subject = (String)subjects.get(i);

			if(subject.startsWith("$"))
				list.append("\\");

			list.append(subject.toUpperCase());

			list.append(" ");
		}

		cmnd_unsubscribeall.append("return [tb_unsubscribeall ");
		cmnd_unsubscribeall.append(m_subType);
		cmnd_unsubscribeall.append(" [list ");
		cmnd_unsubscribeall.append(list);
		cmnd_unsubscribeall.append(" ] ");
		
		TBCommandChannel channel = null;
		TBP2PReceiver receiver;
		
		channel = (TBCommandChannel)m_serverList.get(serverIndex);
		
		receiver = GetReceiverByCommandChannel(channel, 0);

		if(receiver == null)
		{
			m_lgr.warning(new StringBuffer().append("VHP2PSubscriber: UnsubscribeAllOnServer failed on ").append(serverIndex).append(", no receiver located").toString());
			return false;
		}

		StringBuffer cmndLocalPrimary = new StringBuffer(cmnd_unsubscribeall.toString());
		cmndLocalPrimary.append(receiver.GetClientID());
		cmndLocalPrimary.append(" ]");
		
		StringBuffer cmndLocalBackup = new StringBuffer();		

		receiver = GetReceiverByCommandChannel(channel, 1);

		if(receiver != null)
		{
			cmndLocalBackup.append(cmnd_unsubscribeall.toString());
			cmndLocalBackup.append(receiver.GetClientID());
			cmndLocalBackup.append(" ]");
		}

		boolean success = ExecQueryOnChannel(cmndLocalPrimary.toString(), cmndLocalBackup.toString(), "UnsubscribeAllOnServer", serverIndex);

		// The local entries are removed after the command whatever its result.
		for(i = 0; i < subjects.size(); i++)
			m_subscriptionList.Remove((String)subjects.get(i));
		
		return success;
	}

	/**
	 * Not synchronized. Each receiver is asked to stop before the superclass stop request is made.
	 */
	public void requestStop()
	{
		for(int i = 0; i < m_receiverList.size(); i++)
		{
			((TBP2PReceiver)m_receiverList.get(i)).requestStop();
		}		
		super.requestStop();

		m_lgr.info("VHP2PSubscriber: Stop request received.");
	}
}

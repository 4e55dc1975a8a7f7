/*
 * Subscribes to and unsubscribes from feed subjects through a single shared subscriber created by
 * GetInstance. Each request is built as a bracketed command string and sent over the command
 * channels held by the base class. The server's reply gives an IP, port, refresh interval and
 * format, and is used to start a TBP2PReceiver thread. Receivers are found by client ID or by a
 * channel's primary or backup address, so later requests to the same server reuse a receiver's
 * client ID. Subscribe and SubscribeAll record each subject with a server index and mode, which
 * the unsubscribe methods read to choose the channel. RefreshSubscriptions resubscribes or drops
 * receivers according to the fail-over state each channel reports.
 */
package com.sydatro.pubsub;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * this class provides an interface to the end user
 * to subscribe and unsubscribe for securities on
 * clear instant feed. And also enables the user to register
 * a class to receive data from the feed.
 */
public class TBP2PSubscriber extends TBSubscriber
{
    	/**
    	 * list of receivers
    	 */
	private Vector m_receiverList;
	
	/**
	 * only one instant of this class can be created per jvm.
	 * Users are advised to uses GetInstance() to get a reference
	 * to the subscriber class
	 */
	private static TBP2PSubscriber s_subscriber;
	/**
	 * Logger named after the class; records rejected replies, fail-over transitions and receiver
	 * removals.
	 */
	private Logger				  m_lgr;
	
	/**
	 * return singleton instance of TBP2PSubscriber
	 * @return a reference to the TBP2PSubscriber class
 	*/
	public static synchronized TBP2PSubscriber GetInstance()
	{
		// Lazy creation under the class-level lock of a static synchronized method, so two threads
		// cannot both see null and build two instances, each starting its own queue manager and
		// fail-over thread.
		if(s_subscriber==null)
		{
			s_subscriber = new TBP2PSubscriber();
		}
		return s_subscriber;
	}

	/**
	 * subscribe to a particular subject on the clear instant feed
	 * Thread execution might block on this call if the response from the 
	 * server is delayed.
	 * @param subject the clear instant subject to subscribe to
	 * @param interval the interval sent with the subscription request
	 * @return TRUE on success, FALSE on failure
	 */
	public synchronized boolean Subscribe(String subject, long interval)
	{
		int					index			= 0;
		int					mode			= 0;
		boolean				retVal			= false;
		StringBuffer		result			= null;
		StringBuffer 		query 			= null;
		StringBuffer 		requery			= null;
		String				clientId		= null;
		TBCommandChannel	channel			= null;
		String[]			parts			= null;
		String				ip				= null;
		int					port			= 0;
		TBP2PReceiver		receiver		= null;

		// Gives up at once, before any string is built, when the base-class
		// CommandChannelListCheck rejects the call.
		if(!CommandChannelListCheck("Subscribe"))
			return false;
		
		// Upper-casing makes the subject the same key here and in Unsubscribe, which upper-cases
		// too.
		subject = subject.toUpperCase();
		TBSubscriptionListEntry entry = null;
		
		result 		= new StringBuffer();
		query 		= new StringBuffer();
		// The command is built without its last argument: subject $ABC, interval 5 and m_subType 1
		// give 'return [tb_subscribe  \$ABC 5 [tb_pubhandle 1 \$ABC ] '. The client ID and ' ]'
		// are added for each server below.
		query.append("return [tb_subscribe  ");
		if (subject.startsWith("$")) query.append("\\");
		query.append(subject).append(" ").append(interval).append(" [tb_pubhandle ").append(m_subType).append(" ");
		if (subject.startsWith("$")) query.append("\\");
		query.append(subject).append(" ] ");
		// Servers are tried in list order, and the first one that accepts the subject ends the
		// method. A later server is asked only when an earlier one fails or sends an unusable
		// reply.
		for(index=0; index < m_serverList.size(); index++)
		{
			channel = (TBCommandChannel)m_serverList.get(index);
			
			// Reusing the client ID of the receiver already bound to this channel's primary
			// address means AddReceiver finds it and starts no second receiver. A fresh ID is made
			// only when none exists.
			receiver = GetReceiverByCommandChannel(channel, 0);
			if (receiver == null)
			{
				clientId = TBP2PReceiver.GenerateClientID();
			}
			else
			{
				clientId = receiver.GetClientID();
			}
			
			requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
			retVal = channel.ExecuteQuery(requery.toString(), result);
			if (retVal)
			{

				// The reply is split on single spaces into IP, port, refresh interval and format,
				// e.g. 'H 7001 30 2' gives ip H, port 7001, refresh 30, format 2.
				parts = result.toString().split(" ");
				// A field count other than four, or a zero port, counts as failure for this server
				// only, and the loop moves on to the next one.
				if (parts.length != 4 || Long.parseLong(parts[1]) == 0) 
				{
					retVal = false;
					m_lgr.warning(new StringBuffer()
  						.append("TBP2PSubscriber: Subscription Failed, insufficient data from server, Subject:")
  						.append(subject)
  						.append(", Result:")
  						.append(result)
  						.toString());
					continue;
				}
				
				ip = parts[0];
				port = Integer.parseInt(parts[1]);
				// These base-class fields hold the values of whichever reply was parsed last, not
				// values per subject; the refresh interval is also copied into the entry below.
				m_refreshInterval = Long.parseLong(parts[2]);
				m_pubSubFormat = Integer.parseInt(parts[3]);

				// The entry is added and filled in while holding the list's own lock. serverIndex
				// is what Unsubscribe later uses to pick the channel. serverMode is 0 here and 1
				// on the fail-over path below.
				synchronized(m_subscriptionList)
				{
					entry = GetSubscriptionList().Add(subject, interval);
					entry.serverIndex = index;
					entry.serverMode = 0;
					entry.refreshInterval = m_refreshInterval;
				}
				
				// Starts a receiver only if this client ID has none or its receiver is invalid;
				// mode 0 ties it to the channel's primary address for later lookups.
				AddReceiver(ip, port, clientId, channel, 0);
				
				// With a backup present and active, the same command is sent to it (query mode 1),
				// using the client ID of the receiver tied to the backup address.
				if (channel.IsBackupServerPresent())
				{
					if (channel.IsBackupServerActive())
					{
						receiver = GetReceiverByCommandChannel(channel, 1);
						if(receiver==null)
						{
							clientId = TBP2PReceiver.GenerateClientID();
						}
						else
						{
							clientId = receiver.GetClientID();
						}
						requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
						// Clears the primary's reply so the backup reply is parsed on its own.
						result.setLength(0);
						if (!channel.ExecuteQuery(requery.toString(), result, 1))
						{
							m_lgr.info(new StringBuffer()
									.append("TBP2PSubscriber: Subscription Failed, no backup server, IP:")
									.append(channel.GetBackupIP())
									.append(", port:")
									.append(channel.GetBackupPort())
									.append(", subject:")
									.append(subject)
									.append(", result:")
									.append(result)
									.toString());
							// A backup failure is only logged. retVal is still true from the
							// primary, so the call reports success and the entry stays recorded
							// against the primary.
							return retVal;
						}
	
						parts = result.toString().split(" ");
						long backupRefreshInterval = 0;
						int backupPubSubFormat = 0;
						// The backup reply is parsed into locals inside a try, so a non-numeric
						// field is handled like a short reply. The shared fields and port change
						// only after all three fields parse.
						boolean backupReplyValid = (parts.length == 4);
						if (backupReplyValid)
						{
							try
							{
								port = Integer.parseInt(parts[1]);
								backupRefreshInterval = Long.parseLong(parts[2]);
								backupPubSubFormat = Integer.parseInt(parts[3]);
							}
							catch (NumberFormatException nfe)
							{
								backupReplyValid = false;
							}
						}
						if (!backupReplyValid)
						{
							m_lgr.warning(new StringBuffer()
									.append("TBP2PSubscriber: Backup subscription failed, insufficient data from server, Subject:")
									.append(subject)
									.append(", Result:")
									.append(result)
									.toString());
							// As above, the primary's true result is returned.
							return retVal;
						}
						ip = parts[0];
						m_refreshInterval = backupRefreshInterval;
						m_pubSubFormat = backupPubSubFormat;
						
						// Mode 1 lets GetReceiverByCommandChannel find this receiver by the
						// channel's backup address; no subscription entry is made for the backup.
						AddReceiver(ip, port, clientId, channel, 1);
					}
				}
				return retVal;
			}
			else
			{
				// Fail-over is tried only when the last error equals this communication-failure
				// text exactly; any other error moves on to the next server.
				if (channel.GetLastError().equals("TBError: Failed to communicate with Sydatro Server"))
				{
					mode = 0;
					requery = new StringBuffer();
					// requery is reused as the output buffer of GetServerRole, which must return
					// true and leave the text Primary in it before fail-over is requested.
					if (channel.GetServerRole(1, requery) && requery.toString().equals("Primary"))
					{
						// Only a positive mode from FailOver leads to a retry; otherwise the next
						// server is tried.
						mode = channel.FailOver();
						
						if (mode > 0)
						{						
							// FailOver command issued, retry query
							receiver = GetReceiverByCommandChannel(channel, 0);
							if (receiver == null)
							{
								clientId = TBP2PReceiver.GenerateClientID();
							}
							else
							{
								clientId = receiver.GetClientID();
							}
							
							requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
							retVal = channel.ExecuteQuery(requery.toString(), result);
							if (retVal)
							{
		
								parts = result.toString().split(" ");
								// The retry also rejects a zero refresh interval, which the first
								// attempt accepts. A rejected reply moves on to the next server.
								if (parts.length != 4 || Long.parseLong(parts[1]) == 0 || Long.parseLong(parts[2]) == 0) 
								{
									retVal = false;
									m_lgr.warning(new StringBuffer()
  										.append("TBP2PSubscriber: Subscription Failed, insufficient data from server, Subject:")
  										.append(subject)
  										.append(", Result:")
  										.append(result)
  										.toString());
									continue;
								}
								
								ip = parts[0];
								port = Integer.parseInt(parts[1]);
								m_refreshInterval = Long.parseLong(parts[2]);
								m_pubSubFormat = Integer.parseInt(parts[3]);
				
								synchronized(m_subscriptionList)
								{
									entry = GetSubscriptionList().Add(subject, interval);
									entry.serverIndex = index;
									// serverMode 1 marks a subject placed after fail-over, while
									// the receiver is still added with mode 0 and so bound to the
									// channel's primary address.
									entry.serverMode = 1;
									entry.refreshInterval = m_refreshInterval;
								}
								
								AddReceiver(ip, port, clientId, channel, 0);
								return retVal;
							}
						}
					}
				}
			}
		}

		// Every successful path returns earlier, so retVal is false whenever this line is reached
		// and the failure is logged.
		if(!retVal)
			m_lgr.info(new StringBuffer().append("TBP2PSubscriber: Subscription Failed, Subject:").append(subject).toString());

		return retVal;
	}
	

	/**
	 * Subscribes a batch of subjects with one tb_subscribeall command per server and returns the
	 * result of the last server tried. Unlike Subscribe, it does not stop at the first success:
	 * every server in the list is sent the whole batch. Entries are keyed by the subjects named in
	 * each reply, not by the input vector.
	 */
	public synchronized boolean SubscribeAll(Vector subjects)
	{
		int					index			= 0;
		int					i				= 0;
		int					j				= 0;
		int					mode			= 0;
		boolean				retVal			= false;
		StringBuffer		result			= null;
		StringBuffer 		query 			= null;
		StringBuffer 		requery 		= null;
		String				clientId		= null;
		TBCommandChannel	channel			= null;
		TBP2PReceiver		receiver		= null;
		TBPubInfo			info			= null;
		
		StringBuffer 		data			= null;
		Vector				infos 			= new Vector();
	
		if(!CommandChannelListCheck("Subscribe All"))
			return false;
		
		TBSubscriptionListEntry entry = null;

		data 		= new StringBuffer();
		// Builds an upper-cased, space-separated list with a leading $ escaped, e.g. [abc, $xy]
		// becomes 'ABC \$XY '. An empty vector yields an empty list.
		for (i=0; i<subjects.size(); i++)
		{
			if (((String)subjects.get(i)).startsWith("$")) data.append("\\");
			data.append(((String)subjects.get(i)).toUpperCase()).append(" ");
		}
		result 		= new StringBuffer();
		query 		= new StringBuffer();
		// With m_subType 1 this gives 'return [tb_subscribeall 1 [list ABC \$XY  ] ', then the
		// client ID and ' ]' for each server.
		query.append("return [tb_subscribeall ").append(m_subType).append(" [list ").append(data).append(" ] ");
		for(index=0; index < m_serverList.size(); index++)
		{
			channel = (TBCommandChannel)m_serverList.get(index);
			
			receiver = GetReceiverByCommandChannel(channel, 0);
			if (receiver == null)
			{
				clientId = TBP2PReceiver.GenerateClientID();
			}
			else
			{
				clientId = receiver.GetClientID();
			}
			
			requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
			retVal = channel.ExecuteQuery(requery.toString(), result);
			if (retVal)
			{
				// infos is reused and cleared before each parse. GetDataAsVector fills it from the
				// brace-delimited groups of the reply, and each element is read as a TBPubInfo.
				infos.clear();
				GetDataAsVector(result, infos, '{', '}');
				
				for (j=0; j<infos.size(); j++)
				{
					info = (TBPubInfo)infos.get(j);
					// All infos share this server's client ID, so AddReceiver starts a new
					// receiver at most once for them, at the first info's address, unless that
					// receiver becomes invalid during the loop.
					m_refreshInterval = info.fRefreshInterval;
					m_pubSubFormat = info.fPubSubFormat;
					synchronized(m_subscriptionList)
					{
						// The one-argument Add is used, so no requested interval is passed. A
						// subject the reply leaves out gets no entry.
						entry = GetSubscriptionList().Add(info.fSubject);
						entry.serverIndex = index;
						entry.serverMode = 0;
						entry.refreshInterval = m_refreshInterval;
					}
					AddReceiver(info.fIP, info.fPort, clientId, channel, 0);
				}
				
				if (channel.IsBackupServerPresent())
				{
					if (channel.IsBackupServerActive())
					{
						receiver = GetReceiverByCommandChannel(channel, 1);
						if(receiver==null)
						{
							clientId = TBP2PReceiver.GenerateClientID();
						}
						else
						{
							clientId = receiver.GetClientID();
						}
						requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
						result.setLength(0);
						// A backup failure skips to the next server without changing retVal, so
						// the primary's success stands.
						if (!channel.ExecuteQuery(requery.toString(), result, 1))
						{
							m_lgr.info(new StringBuffer()
									.append("TBP2PSubscriber: Subscription Failed, no backup server, IP:")
									.append(channel.GetBackupIP())
									.append(", port:")
									.append(channel.GetBackupPort())
									.append(", result:")
									.append(result)
									.toString());
							continue;
						}
						
						infos.clear();
						GetDataAsVector(result, infos, '{', '}');
						
						// Backup infos only start mode-1 receivers; the subscription entries stay
						// as recorded for the primary.
						for (j=0; j<infos.size(); j++)
						{
							info = (TBPubInfo)infos.get(j);
							m_refreshInterval = info.fRefreshInterval;
							m_pubSubFormat = info.fPubSubFormat;
							AddReceiver(info.fIP, info.fPort, clientId, channel, 1);
						}
					}
				}
			}
			else
			{
				// Same fail-over retry as in Subscribe, except that a successful retry does not
				// return; the loop goes on to later servers.
				if (channel.GetLastError().equals("TBError: Failed to communicate with Sydatro Server"))
				{
					mode = 0;
					requery = new StringBuffer();
					if (channel.GetServerRole(1, requery) && requery.toString().equals("Primary"))
					{
						mode = channel.FailOver();
						
						if (mode > 0)
						{						
							// FailOver command issued, retry query
							receiver = GetReceiverByCommandChannel(channel, 0);
							if (receiver == null)
							{
								clientId = TBP2PReceiver.GenerateClientID();
							}
							else
							{
								clientId = receiver.GetClientID();
							}
							
							requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
							retVal = channel.ExecuteQuery(requery.toString(), result);
							if (retVal)
							{
								infos.clear();
								GetDataAsVector(result, infos, '{', '}');
								for (j=0; j<infos.size(); j++)
								{
									info = (TBPubInfo)infos.get(j);
									m_refreshInterval = info.fRefreshInterval;
									m_pubSubFormat = info.fPubSubFormat;
									synchronized(m_subscriptionList)
									{
										entry = GetSubscriptionList().Add(info.fSubject);
										entry.serverIndex = index;
										entry.serverMode = 1;
										entry.refreshInterval = m_refreshInterval;
									}
									AddReceiver(info.fIP, info.fPort, clientId, channel, 0);
								}
							}
						}
					}
				}
			}
		}

		// Logs only when the last server tried failed, even if earlier servers accepted the batch.
		if(!retVal)
			m_lgr.info("TBP2PSubscriber: Subscriptions Failed");

		return retVal;
	}

	
	/**
	 * re-sends the subscriptions to the servers whose fail over state changed
	 * Thread execution might block on this call if the response from the 
	 * server is delayed.
	 * @param subjects the subjects to refresh
	 * @return TRUE on success, FALSE on failure
	 */
	public synchronized boolean RefreshSubscriptions(Vector subjects)
	{
		int index = 0;
		int i = 0;
		int j = 0;
		boolean retVal = false;
		StringBuffer query = null;
		StringBuffer requery = null;
		StringBuffer result = new StringBuffer();
		String clientId = null;
		TBCommandChannel	channel			= null;
		int mode = 0;
	    TBSubscriptionListEntry	 entry				= null;
		StringBuffer data = new StringBuffer();
		Vector infos = new Vector();
		TBPubInfo info = null;
		TBP2PReceiver	receiver	= null;

		// An empty list returns true before the channel check, so no server is contacted.
		if (subjects.size() < 1)
		{
			return true;
		}
		
		if(!CommandChannelListCheck("RefreshSubscriptions"))
		{
			return false;
		}
		
		for (i=0; i<subjects.size(); i++)
		{
			String subject = (String)subjects.get(i);
			if (subject.startsWith("$")) data.append("\\");
			data.append(subject.toUpperCase()).append(" ");
		}
		query = new StringBuffer();
		query.append("return [tb_subscribeall ").append(m_subType).append(" [list ").append(data).append(" ] ");
		
		StringBuffer str = new StringBuffer();
		for(index=0; index < m_serverList.size(); index++)
		{
			channel = (TBCommandChannel)m_serverList.get(index);

			// CheckForFailOver returns a mode for each channel. Going by each branch's log text: 0
			// means nothing to do, 1 an active secondary, 2 fail-over, 3 an active primary, 4 an
			// inactive secondary and 5 an inactive primary. Any other value matches no branch and
			// is ignored.
			mode = channel.CheckForFailOver();
			if (mode == 0)
			{
				continue;
			}
			else if (mode == 1)
			{
				m_lgr.info("TBP2PSubscriber: Detected Active Secondary");
				m_lgr.info("TBP2PSubscriber: Refreshing subscriptions to the Secondary");
				
				// The whole list is resubscribed on the backup, and backup receivers are started;
				// entries keep their primary server data.
				receiver = GetReceiverByCommandChannel(channel, 1);
				if(receiver==null)
				{
					clientId = TBP2PReceiver.GenerateClientID();
				}
				else
				{
					clientId = receiver.GetClientID();
				}
				requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
				retVal = channel.ExecuteQuery(requery.toString(), result, 1);
				if (!retVal)
				{
					m_lgr.info(new StringBuffer()
							.append("TBP2PSubscriber: Subscription Failed, no backup server, IP:")
							.append(channel.GetBackupIP())
							.append(", port:")
							.append(channel.GetBackupPort())
							.append(", result:")
							.append(result)
							.toString());
					continue;
				}
				
				infos.clear();
				GetDataAsVector(result, infos, '{', '}');
				for (j=0; j<infos.size(); j++)
				{
					info = (TBPubInfo)infos.get(j);
					m_refreshInterval = info.fRefreshInterval;
					m_pubSubFormat = info.fPubSubFormat;
					AddReceiver(info.fIP, info.fPort, clientId, channel, 1);
				}
				// Set once the reply is parsed, however many infos it held.
				retVal = true;
				
				m_lgr.info("TBP2PSubscriber:Refreshed subscriptions to the Secondary");
			}
			else if (mode == 2)
			{
				m_lgr.info("TBP2PSubscriber:Detected Failover");
				// Receivers whose GetIPAddress equals the channel's backup IP are dropped. Removal
				// goes through the iterator, because removing from the Vector directly while
				// iterating would throw ConcurrentModificationException.
				Iterator it = m_receiverList.iterator();
				while(it.hasNext())
				{
					TBP2PReceiver objReceiver = (TBP2PReceiver)it.next();
					if (objReceiver.GetIPAddress().equals(channel.GetBackupIP()))
					{
						it.remove();
					}
				}
				
				continue;
			}
			else if (mode == 3)
			{
				m_lgr.info("TBP2PSubscriber: Detected Active Primary");
				
				receiver = GetReceiverByCommandChannel(channel, 0);
				if (receiver == null)
				{
					clientId = TBP2PReceiver.GenerateClientID();
				}
				else
				{
					clientId = receiver.GetClientID();
				}
				
				requery = new StringBuffer(query.toString()).append(clientId).append(" ]");
				// Resubscribes on the primary and updates existing entries through Find, rather
				// than adding them.
				retVal = channel.ExecuteQuery(requery.toString(), result);
				if (!retVal)
				{
					m_lgr.info("TBP2PSubscriber: Refresh Subscriptions to the primary failed");
					continue;
				}

				infos.clear();
				GetDataAsVector(result, infos, '{', '}');
				for (j=0; j<infos.size(); j++)
				{
					info = (TBPubInfo)infos.get(j);
					m_refreshInterval = info.fRefreshInterval;
					m_pubSubFormat = info.fPubSubFormat;
					synchronized(m_subscriptionList)
					{
						entry = GetSubscriptionList().Find(info.fSubject);
						if(null == entry)
						{
							m_lgr.warning("TBP2PSubscriber: RefreshSubscriptions failed, subject [" + info.fSubject + "] not found");
							retVal = false;
							// This continue leaves the synchronized block and skips to the next
							// info, so no receiver is added for a subject the list lacks, and
							// retVal stays false unless a later channel resets it.
							continue;
						}

						entry.serverIndex = index;
						// serverMode goes back to 0 now that the primary serves the subject again.
						entry.serverMode = 0;
						entry.refreshInterval = m_refreshInterval;
					}
					AddReceiver(info.fIP, info.fPort, clientId, channel, 0);
				}

				m_lgr.info("TBP2PSubscriber: Refreshed Subscriptions to the primary");
			}
			else if (mode == 4)
			{
				m_lgr.info("TBP2PSubscriber: Detected Secondary Inactive");
				
				// Same removal as on fail-over, matching receivers against the backup IP.
				Iterator it = m_receiverList.iterator();
				while(it.hasNext())
				{
					TBP2PReceiver objReceiver = (TBP2PReceiver)it.next();
					if (objReceiver.GetIPAddress().equals(channel.GetBackupIP()))
					{
						it.remove();
					}
				}
				
				continue;
			}
			else if (mode == 5)
			{
				m_lgr.info("TBP2PSubscriber: Detected Primary Inactive");
				
				// Matches the primary IP instead, so receivers at the primary's address are
				// dropped.
				Iterator it = m_receiverList.iterator();
				while(it.hasNext())
				{
					TBP2PReceiver objReceiver = (TBP2PReceiver)it.next();
					if (objReceiver.GetIPAddress().equals(channel.GetIP()))
					{
						it.remove();
					}
				}
				
				continue;
			}
		}
		// Holds the outcome of the last channel that sent a query in mode 1 or 3, or false after a
		// missing subject in mode 3. Modes 0, 2, 4 and 5 leave it unchanged, so when no channel
		// needs a resubscribe the result is false.
		return retVal;
	}
	
	/**
	 * unsubscribe from an already subscribed to subject
	 * @param clientID the subject to unsubscribe
	 * @return returns true if the unsubscribe was successful
	 */
	public synchronized boolean Unsubscribe(String subject)
	{
		int subIndex					= 0;
		int svrIndex					= 0;
		StringBuffer query 				= new StringBuffer();
		StringBuffer requery1 			= new StringBuffer();
		StringBuffer requery2 			= new StringBuffer();
		subject = subject.toUpperCase();
		
		// The entry is looked up before removal because its serverIndex picks the channel for the
		// command.
		TBSubscriptionListEntry entry = m_subscriptionList.Find(subject);
		if(null == entry)
		{
			return false;
		}
		svrIndex = entry.serverIndex;
		if(!CommandChannelListCheck(svrIndex, "Unsubscribe"))
		{
			return false;
		}
		// Remove results below 1 are treated as nothing removed. The entry is removed before the
		// server is asked, so a later failure still leaves the subject gone locally.
		subIndex = m_subscriptionList.Remove(subject);
		if(subIndex < 1)
		{
			return false;
		}

		// For subject ABC and m_subType 1 this gives 'return [tb_unsubscribe ABC [tb_pubhandle 1
		// ABC] ', followed by the client ID and ' ]'.
		query.append("return [tb_unsubscribe ");
		if (subject.startsWith("$")) query.append("\\");
		query.append(subject).append(" [tb_pubhandle ").append(m_subType).append(" ");
		if (subject.startsWith("$")) query.append("\\");
		query.append(subject).append("] ");
		
		TBCommandChannel cmdChannel = (TBCommandChannel)m_serverList.get(entry.serverIndex);
		// A primary receiver is required. The backup command is built only when a backup receiver
		// exists; otherwise requery2 stays empty and an empty string is passed for it.
		TBP2PReceiver receiver = GetReceiverByCommandChannel(cmdChannel, 0);
		if(null == receiver)
		{
			m_lgr.warning(new StringBuffer().append("TBP2PSubscriber: Unsubscription failed, no receiver located for ").append(cmdChannel.GetIP()).toString());
			return false;
		}
		requery1.append(query.toString()).append(receiver.GetClientID()).append(" ]");
		
		receiver = GetReceiverByCommandChannel(cmdChannel, 1);
		if(null != receiver)
		{
			requery2.append(query.toString()).append(receiver.GetClientID()).append(" ]");
		}
		
		// The result comes from the base-class ExecQueryOnChannel, which receives both commands
		// and the entry's server index.
		return ExecQueryOnChannel(requery1.toString(), requery2.toString(), "Unsubscribe", entry.serverIndex);
	}

	/**
	 * unsubscribe from all subjects on a server
	 * @return returns true if unsubscribe from all on the server was sucessfull
	 */
	public synchronized boolean UnsubscribeAllOnServer(int serverIndex)
	{
		// With no subscriptions at all, returns true before any channel is touched.
		if(GetSubscriptionList().Size()<1)
		{
			return true;
		}
		if(!CommandChannelListCheck(serverIndex, "UnsubscribeAllOnServer"))
		{
			return false;
		}
		StringBuffer data 			= new StringBuffer();
		StringBuffer query 			= new StringBuffer();
		StringBuffer requery1 		= new StringBuffer();
		StringBuffer requery2 		= new StringBuffer();
		String		 clientID		= null;
		int			 i				= 0;
		Vector		 subList 		= new Vector();
		subList.clear();
		
		// Collects only the subjects recorded against serverIndex; they are escaped and
		// upper-cased the same way as in SubscribeAll.
		m_subscriptionList.GetSubjectList(subList, serverIndex);
		for (i=0; i<subList.size(); i++)
		{
			clientID = (String)subList.get(i);
			if (clientID.startsWith("$")) data.append("\\");
			data.append(clientID.toUpperCase()).append(" ");
		}
		query.append("return [tb_unsubscribeall ").append(m_subType).append(" [list ").append(data).append(" ] ");
		
		TBCommandChannel cmdChannel = (TBCommandChannel)m_serverList.get(serverIndex);
		TBP2PReceiver receiver = GetReceiverByCommandChannel(cmdChannel, 0);
		if(null == receiver)
		{
			m_lgr.warning(new StringBuffer().append("TBP2PSubscriber: UnsubscribeAllOnServer failed on ").append(serverIndex).append(", no receiver located").toString());
			return false;
		}
		requery1.append(query.toString()).append(receiver.GetClientID()).append(" ]");
		
		receiver = GetReceiverByCommandChannel(cmdChannel, 1);
		if(null != receiver)
		{
			requery2.append(query.toString()).append(receiver.GetClientID()).append(" ]");
		}

		// Local entries are removed whatever the server answered, so the list drops these subjects
		// even when success is false. On the no-receiver return above, nothing is removed.
		boolean success = ExecQueryOnChannel(requery1.toString(), requery2.toString(), "UnsubscribeAllOnServer", serverIndex);
		for (i=0; i<subList.size(); i++)
		{
			m_subscriptionList.Remove((String)subList.get(i));
		}
		
		return success;
	}
		
	/**
	 * private constructor called by GetInstance()
	 * creates and starts the inbound message queue manager
	 * and, if enabled, the fail over refresh thread
	 */
	private TBP2PSubscriber()
	{
		setName("TBP2PSubscriber");
		
		// m_subType 1 is the value written into every command string built here.
		m_subType = 1;
		m_receiverList = new Vector();
		
		m_lgr = Logger.getLogger("TBP2PSubscriber");
		// The queue manager is given this subscriber and started first. An interrupt during the
		// 100 ms pause after it is ignored, and construction continues.
		m_msgQueMgr = new TBInMsgQueueMgr(this);
		m_msgQueMgr.start();
		try
		{
			sleep(100);
		}
		catch (InterruptedException ie)
		{
		}
		m_failOverThread = null;
		// The fail-over refresh thread exists only when parms_ini.enableFailOver is positive;
		// otherwise m_failOverThread stays null.
		if (parms_ini.enableFailOver > 0)
		{
			m_failOverThread = new TBFailOverRefresh(this);
			m_failOverThread.start();
		}
	}
	
	/**
	 * Linear scan that returns the first receiver whose command-channel IP and port match the
	 * channel's primary pair (mode 0) or its backup pair (any other mode), or null when none
	 * matches.
	 */
	private synchronized TBP2PReceiver GetReceiverByCommandChannel(TBCommandChannel cmdChannel, int mode)
	{
		for(int i=0; i<m_receiverList.size(); i++)
		{
			TBP2PReceiver receiver = (TBP2PReceiver)m_receiverList.get(i);
			if (mode == 0)
			{
				if(!receiver.GetCommandChannelIP().equals(cmdChannel.GetIP()) 
					|| receiver.GetCommandChannelPort().intValue()!=cmdChannel.GetPort())
				{
					continue;
				}
			}
			else
			{
				if(!receiver.GetCommandChannelIP().equals(cmdChannel.GetBackupIP()) 
					|| !receiver.GetCommandChannelPort().equals(cmdChannel.GetBackupPort()))
				{
					continue;
				}
			}
			
			return receiver;
		}
		
		return null;
	}
	
	/**
	 * Returns the first receiver whose client ID is exactly equal (case-sensitive), or null;
	 * AddReceiver relies on this to reuse receivers.
	 */
	private synchronized TBP2PReceiver GetReceiver(String ClientID)
	{
		for(int i=0; i<m_receiverList.size(); i++)
		{
			TBP2PReceiver receiver = (TBP2PReceiver)m_receiverList.get(i);
			if(!receiver.GetClientID().equals(ClientID))
			{
				continue;
			}
			
			return receiver;
		}
		
		return null;
	}

	/**
	 * Creates and starts a receiver only when none has this client ID or the existing one is not
	 * valid. A valid existing receiver is kept even if ip, port or mode differ. An invalid one is
	 * removed first, so this method never leaves two receivers with one client ID.
	 * SetCommandChannel runs before start(), so the channel and mode are set before the receiver
	 * thread runs.
	 */
	private synchronized void AddReceiver(String ip, int port, String ClientID, TBCommandChannel cmdChannel, int mode)
	{
		TBP2PReceiver receiver = GetReceiver(ClientID);
		if(receiver==null || !receiver.IsValid())
		{
			if(receiver!=null)
			{
				if(!m_receiverList.remove(receiver))
					m_lgr.warning(new StringBuffer().append("TBP2PSubscriber: Failed to remove invalid receiver [").append(ClientID).append("]").toString());
				else
					m_lgr.info(new StringBuffer().append("TBP2PSubscriber: Removed receiver [").append(ClientID).append("]").toString());
			}

			receiver = new TBP2PReceiver(ip, port, this, ClientID);
			m_receiverList.add(receiver);
			// set the command channel for this receiver
			receiver.SetCommandChannel(cmdChannel, mode);			
			receiver.start();
		}
	}

	/**
	 * Signals each receiver and the subscriber's own threads to stop; the list is left intact and
	 * this method is not synchronized with the others.
	 */
	public void requestStop()
	{
		// Receivers are signalled in list order first; the base-class stop runs after them, and
		// then the stop is logged.
		for(int i=0; i<m_receiverList.size(); i++)
		{
			TBP2PReceiver receiver = (TBP2PReceiver)m_receiverList.get(i);
			receiver.requestStop();
		}
		super.requestStop();
		m_lgr.info("TBP2PSubscriber: Stop request received.");
	}
}

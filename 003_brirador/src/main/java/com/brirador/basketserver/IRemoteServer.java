package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Wave;
import com.brirador.neuron.client.Gap;

import java.rmi.Remote;
import java.util.List;
import java.util.Map;

/**
 * This interface is implemented by any class who needs to provide remote
 * services for connected clients.
 *
 */
public interface IRemoteServer extends Remote {

	/**
	 * Connects the client with remote server. Any collections requested by
	 * <code>getCollections()</code> method are not sent with this session.
	 * It is assumed that the client is already holding those collections in
	 * memory after calling this method prior to this call.
	 *
	 * @param params
	 *            information about the client which must be sent with session
	 * @exception	Exception  Base class for application-specific exceptions.
	 */
	public void connect(Map params) throws Exception ;

	/**
	 * Disconnects the client's session with this server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 */
	public void disconnect(Map params) throws Exception;

	/**
	 * Retrieves the requested collections rapidly without current session
	 * actually not being connected.
	 * Note: This method should be Asynchronous
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 */
	public void getCollections(Map params) throws Exception;

	/**
	 * Retrieves the requested collections rapidly without current session
	 * actually not being connected. This method is synchronised as oppose to
	 * getCollections() method which is asnychronised.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param subscriber
	 *            object which will be notified when collections arrive
	 */
	public void getCollectionsSynchronously(Map params,
			IRemoteCollectionPublisher subscriber) throws Exception;

	/**
	 * Gets the trade monitor status from the server.
	 */
	public TradeMonitorStatusMessage
					getTradeMonitorStatus() throws Exception;

	/**
	 * Gets the system health status from the server.
	 */
	public Map	getSystemHealthStatus() throws Exception;

	/**
	 * Gets the basket list from the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 */
	public Basket[] getBaskets(Map params) throws Exception;

	/**
	 * Sends a basket to the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basket
	 *            Basket instance that has to be sent to the server
	 */
	public void	sendBasket(Map params, Basket basket) throws Exception;

	/**
	 * Sends wave to the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param wave
	 *            Wave instance that has to be sent to the server
	 */
	public void	sendWave(Map params, Wave wave) throws Exception;

	/**
	 * Sends waves to the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param waves
	 *            Wave[] instance that has to be sent to the server
	 */
	public void	sendWave(Map params, Wave[] waves) throws Exception;

	/**
	 * Sends a basket symbol status object to the server to notify its addition.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 *            name of basket
	 * @param status
	 *            Basket symbol status object to the server
	 */
	public void		basketSymbolAdded(	Map params, String basketName,
										BasketSymbolStatus status)
											throws Exception;

	/**
	 * Sends a array of basket symbol status objects to the server to notify
	 * their additions.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 *            name of basket
	 * @param status
	 *            array of basket symbol status objects
	 */
	public void		basketSymbolAdded(	Map params, String basketName,
										BasketSymbolStatus[] status	)
											throws Exception;

	/**
	 * Sends a basket symbol name to be deleted on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 *            name of basket
     *
	 * @param symbolName
	 *            Basket Symbol Name that has to be deleted on the server.
	 */
	public void		basketSymbolDeleted(Map params, String basketName,
										String symbolName) throws Exception;

	/***
	 * Sends basket symbol names to be deleted on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 *            name of basket
     *
	 * @param symbolNames
	 *            Basket Symbol Name that has to be deleted on the server.
	 */
	public void		basketSymbolDeleted(Map params, String basketName,
										String[] symbolNames)
											throws Exception;

	/**
	 * Sends a basket name that has to be deleted on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 *            name of basket
	 */
	public void		basketDeleted(Map params, String basketName)
											throws Exception;

	/**
	 * Sends a basket name that has to be  deleted on the server.
	 *
	 * @param 	params		information about the client's session which must be
	 *						send with the session
	 * @param 	basketNames	names of baskets
	 */
	public void		basketDeleted(Map params, String[] basketNames)
											throws Exception;

	/**
	 * Sends a basket names that has to be archived on the server.
	 *
	 * @param 	params		information about the client's session which must be
	 * 						send with the session
	 * @param 	basketNames	names of baskets
	 */
	public void		archive(Map params, String[] basketNames)
											throws Exception;

	/***
	 * Sends a editBasket object to the server to notify its edition.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param editBasket
	 *            object with the modified values of the basket to be edited
	 */
	public void		basketEdited(Map params, String basketName,
								 EditBasket editBasket)
											throws Exception;

	/***
	 * Sends a editBSS object to the server to notify its edition.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param editBSS
	 *            object with the modified values of a basket symbol to be edited
	 */
	public void		basketSymbolEdited(	Map params, String basketName,
										EditBSS editBSS )
											throws Exception;

	/***
	 * Sends an array of editBSS objects to the server to notify their edition.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param editBSSs
	 *            objects with the modified values of a basket symbol to be edited
	 */
	public void		basketSymbolEdited(	Map params, String basketName,
										EditBSS[] editBSSs )
											throws Exception;

	/**
	*	Adds a new allocation to the given Basket.
	*
     * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param addedAA
	 *				The added allocation account.
	 * @throws Exception
	 */
	public void		basketAllocationAccountAdded(Map params, String basketName,
		AllocationAccount addedAA) throws Exception;

	/**
	*	Edits an existing allocation
	*
     * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param editedAA
	 *				The edited allocation account.
	 * @throws Exception
	 */
	public void		basketAllocationAccountEdited(Map params, String basketName,
		AllocationAccount editedAA) throws Exception;

	/**
	*	Deletes allocations from the given basket
	*
     * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param basketName
	 * @param deletedAAs
	 *				A list of allocation accounts to delete.
	 * @throws Exception
	 */
	public void		basketAllocationAccountsDeleted(Map params, String basketName,
		List deletedAAs) throws Exception;

	/**
	 * Lock a given object on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param keyName
	 *            name of object
	 */
	public boolean	lock(Map params, String keyName) throws Exception;

	/**
	 * Lock a given object on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param	keyName		name of object
	 * @param	timeout		timeout
	 */
	public boolean	lock(Map params, String keyName, long timeout) throws Exception;

	/**
	 * Lock a list of objects on the server.  This is atomic.  Either all
	 * objects are locked, or non are locked.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param keys
	 *            name of object
	 */
	public boolean	lock(Map params, String[] keys) throws Exception;

	/**
	 * UnLock a given object on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param keyName
	 *            name of object
	 */
	public void		unlock(Map params, String keyName) throws Exception;

	/**
	 * UnLock a given object on the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param keyName
	 *            name of object
	 */
	public void		unlock(Map params, String[] keyName) throws Exception;

	/**
	 * Pings the remote server to ensure connection is fine.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 */
	public void		ping(Map params) throws Exception;

	/**
	 * Send an array of Position objects to server to be added
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param position Array of Position object to be sent
	 */
	public void		sendOpeningPosition(Map params, Position[] position)
														throws Exception;

	/**
	 * Send an Position object to server to be edited
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param position Position object to edit
	 */
	public void		openingPositionEdited(Map params, Position[] position)
													throws Exception;

	/**
	 * Send an Position object to server to be deleted
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param position Position object to delete
	 */
	public void		openingPositionDeleted(Map params, Position[] position)
													throws Exception;

	/**
	 * Gets an existing array of Position objects from server
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 */
	public Position[] getOpeningPositions(Map params) throws Exception;

	/**
	 * Sends an object to the server.
	 *
	 * @param params
	 *            information about the client's session which must be send with
	 *            the session
	 * @param obj
	 */
	public void sendObject( Map params, Object obj ) throws Exception;

	/**
	 * Unarchive implementation
	 *
	 * @param params		generic parameters common to all processors.
	 * @param outputDir  	the directory to pull down the unarchived data
	 * @param baskets  		the array of baskets to be unarchived.
	 * @param keepData  	whether to keep original archived data
	 * @param unArchiveDir	the unarchive directory
	 * @exception	Exception  Base class for application-specific exceptions.
	 */
	public void unArchiveBaskets(Map params, String outputDir,
		String[] baskets, boolean keepData, String unArchiveDir )
												throws Exception;

	/**
	 *
	 * Imports data from a given directory. Used to restore an archive.
	 *
	 * @param params		generic parameters common to all processors.
	 * @param importDir		location with the data to be imported
	 */
 	public void importArchivedData(Map params, String importDir) throws Exception;

	/**
	 * Retrieves list of archived files.
	 *
	 * @param params
	 */
	public String[] getArchivedFiles(Map params) throws Exception;

	/**
	 * Like every method of this Remote interface, this declares Exception. As a superclass of
	 * RemoteException, that satisfies RMI's rule that remote methods must declare it.
	 */
	public void	handleSessionOutage(Map params, String sessionID)
										throws Exception;

	/**
	 * Connect an existing fix session to target.
	 *
	 * @param	params		generic parameters common to all processors.
	 * @param	session		fix session name to connect to target
	 * @throws	Exception	when Remote exception occurs or login failed
	 */
	public void connectTarget(Map params, String session)
										throws Exception;

	/**
	 * Restore gap from the source.
	 *
 	 * @param params generic parameters common to all processors.
 	 * @param gap Gap object that specifies required begin sequence number
 	 * and back-office message type.
	 */
	public void restore(Map params, Gap gap) throws Exception;

	/**
	 *	Ends the current trading day.
	 *
	 *  @param params generic parameters common to all processors.
	 */
	public void
	endOfDay(Map params, String[] basketNames,
			  boolean createNewBaskets) throws Exception;

    /**
     * Sets inbound target sequence number to the value provided
     *
     * @param 	params		generic parameters common to all processors.
     * @param 	targetComp	name of connection
     * @param	sequenceNo	value to set
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public void setInboundMessageSeqNo(Map params, String targetComp,
		int sequenceNo)	throws Exception;

    /**
     * Sets outbound target sequence number to the value provided
     *
     * @param 	params		generic parameters common to all processors.
     * @param 	targetComp	name of connection
     * @param	sequenceNo	value to set
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public void setOutboundMessageSeqNo(Map params, String targetComp,
		int sequenceNo)	throws Exception;

    /**
     * Gets both inbound and outbound target sequence number
     *
     * @param 	params		generic parameters common to all processors.
     * @param	targetComp	comp id of where the msg is sent to
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public int[] getMessageSeqNo(Map params, String targetComp)	throws Exception;

    /**
     * Gets current status of FIX Engine;
     *
     * @param 	params		generic parameters common to all processors.
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public int getFixEngineStatus(Map params) throws Exception;

    /**
     * Gets cached connection status of FIX Engine;
     *
     * @param 	params		generic parameters common to all processors.
     * @param	targetComp	cache key to connection
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public int getCachedConnectionStatus(Map params, String targetComp)
												throws Exception;

    /**
     * Gets current connection status of a session;
     *
     * @param 	params		generic parameters common to all processors.
     * @param	targetComp	cache key to connection
	 * @throws	Exception	when Remote exception occurs or login failed
     */
	public int testConnectionStatus(Map params, String targetComp) throws Exception;

	/**
     * Archives baskets on the server.
     *
     * @param 	params		generic parameters common to all processors.
     */
	public void	doArchiving(Map params) throws Exception;

	/**
     * Deletes inbound orders that are not processed for user specified
     * (by portfolio name or order ID) properties.
     *
     * @param 		params		generic parameters common to all processors.
     * @param 		orderIDs  	a portfolio name prefixed with "Portfolio:" or
     *                      	an order ID prefixed with "OrderID:" or
     *                      	"ALL" for all inbounds to be deleted.
	 * @exception	Exception	Base class for application-specific exceptions.
     */
	public void	deleteInboundOrders(Map params, String[] orderIDs)
													throws Exception;

	/**
     * Returns requested server status.
     *
     * @param 		params		generic parameters common to all processors.
     * @throws		Exception  	Base class for application-specific exceptions.
     */
	public String[] getServerStatus(Map params, String statusLevel)
													throws Exception;
	/**
	*   Send packets of various size to the server and receives them back.
	*   This is for testing the performance of the network.
	*
	*   @param  params      generic parameters common to all processors.
	*   @param  numMsgs     number of messages to send.
	*   @param  msgSize     size of each message.
    */
    public	void testNetwork(Map params, int numMsgs, int msgSize) throws Exception;

	/**
	 * Retrieves list of unarchived baskets.
	 *
	 * @param params
	 * @param isFundAcct
	 * @param account
	 */
	public String[][] getUnarchivedBaskets(Map params, boolean isFundAcct, String account) throws Exception;

	/**   UnCommit wave
	 *
	 * @param params		generic parameters common to all processors.
     * @param basketName	the basket of the wave to be uncommitted.
     * @param waveUID		the wave to be uncommitted.
	 * @exception	Exception  Base class for application-specific exceptions.
	 */
	public void unCommitWave(Map params, String basketName, String waveUID )
												throws Exception;
  	/** For sending order to send via FIX.
  	*
  	@param params   		map containing info on credentials and version
  	@param sendMsgs 		messages to send
	*/
	public void sendOutboundMessages(Map params, MessageBean sendMsgs)
										throws Exception;

    /** For sending order to inbound queue.
  	*
  	@param params   		map containing info on credentials and version
  	@param sendMsgs 		messages to send
	*/
	public void sendInboundMessages(Map params, MessageBean sendMsgs)
										throws Exception;

    /**
	*		Set validator parameters to the server to
	*		be used for price validations.
	*
	*  @param paramsMap 	map with BasketValidations
    *  @throws java.lang.Exception
	*/
	public void setValidatorParams(Map paramsMap) throws Exception;

    /**
	*		Get current validator parameters from the server.
	*
	*  @return paramsMap 	map with BasketValidations
    *  @throws java.lang.Exception
    */
	public Map getValidatorParams() throws Exception;

	/**
	* Sends edited wave symbol objects.
	*
	* @param params generic parameters common to all processors.
	* @param basket
	* @param wave
	* @param editedWSS
	*/
	public void waveSymbolEdited(Map params, String basket,
		String wave, EditWSS[] editedWSS) throws Exception;

	/**
	* Gets the locked objects from server.
	*/
	public LockedObjects	getLockedObjects() throws Exception;

	/**
	* Forces UnLocking of given objects on the server.
	* Removes this session's name from list of Locks to ensure that
	* objects are unlocked.
	* This must be used for emergency purposes only.
	*/
	public LockedObjects	forceUnlock(String sessionName,
										LockedObjects	objects)
														throws Exception;

	/**
	 * Sends a edited wave object.
	 * @param editedWave
	 */
	public void waveEdited(Map params, String basket, String wave,
		EditWave editedWave) throws Exception;

	/**
	 * Republishes inbound tickets.
	 */
	public void publishInboundTickets(Map params) throws Exception;
}

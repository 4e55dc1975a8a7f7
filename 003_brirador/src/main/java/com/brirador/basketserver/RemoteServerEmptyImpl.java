/*
 * Stands in for the basket server's remote interface while this node is not yet primary. Most
 * methods ask the fail-over listener to promote the node and then refuse the call with
 * ServerNotReadyException, so every such request during fail over both triggers promotion and
 * fails. The listener, set once at construction, is the only state, and no method reads its
 * arguments. Several methods instead return null or do nothing without touching the listener, so
 * calls to them neither start promotion nor report an error.
 */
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
import com.brirador.utils.properties.PropertyFile;

import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

public class RemoteServerEmptyImpl extends UnicastRemoteObject implements IRemoteServer
{
    /**
     * Receives promoteToPrimary on every refusing call; it is never null-checked, so a null
     * listener turns those calls into NullPointerException instead of ServerNotReadyException.
     */
    private FailOverListener listener;
    public RemoteServerEmptyImpl(FailOverListener failOverListener) throws Exception
    {
      // Same port lookup and value as RemoteServerImpl, so both export on one configured port;
      // this super call exports the object.
      super(PropertyFile.getInstance().getBasketServerPort2(2151));
      listener=failOverListener;
    }
	/**
	 * Promotion is requested before the throw, so even a first connect attempt starts fail over;
	 * if promoteToPrimary itself throws, that exception reaches the caller instead of
	 * ServerNotReadyException.
	 */
	public void connect(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * Disconnect also requests promotion, so a client leaving during fail over still pushes the
	 * node toward primary, and it gets the same refusal.
	 */
	public void disconnect(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Even read-only requests are never served here: each requests promotion and fails like a
	 * write.
	 */
	public void getCollections(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * The publisher is never called, so a caller waiting on it receives nothing but this
	 * exception.
	 */
	public void getCollectionsSynchronously(Map map, IRemoteCollectionPublisher publisher) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Declared to return baskets but never returns normally; the only exits are this exception or
	 * one from the listener.
	 */
	public Basket[] getBaskets(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Nothing stores the basket, so it is lost unless the caller sends it again after fail over.
	 */
	public void sendBasket(Map map, Basket basket) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void sendWave(Map map, Wave wave) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * The array overload is refused as a whole, with no element handled, exactly like the
	 * single-wave form.
	 */
	public void sendWave(Map map, Wave[] wave) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * This and the following symbol addition and deletion overloads behave identically, whichever
	 * form is used.
	 */
	public void basketSymbolAdded(Map map, String sBasketName, BasketSymbolStatus bss) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void basketSymbolAdded(Map map, String sBasketName,  BasketSymbolStatus[] bss) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void basketSymbolDeleted(Map map, String sBasketName, String asSymbolNames) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void basketSymbolDeleted(Map map, String sBasketName, String []sSymbolNames) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}


	/**
	 * Basket deletion leaves nothing deleted; the names are ignored.
	 */
	public void basketDeleted(Map map, String sBasketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void basketDeleted(Map map, String []sBasketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * Archive is refused and requests promotion, while doArchiving further down returns quietly
	 * without either.
	 */
	public void archive(Map map, String[] basketNames) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Edits to baskets, basket symbols and allocation accounts are all refused the same way, with
	 * the edit objects unread.
	 */
	public void basketEdited(Map map, String sBasketName, EditBasket basket) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void basketSymbolEdited(Map map, String basketName, EditBSS bss) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void basketSymbolEdited(Map map, String basketName, EditBSS[] bss) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void basketAllocationAccountAdded(Map map, String basketName, AllocationAccount aa) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void basketAllocationAccountEdited(Map map, String basketName, AllocationAccount aa) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void basketAllocationAccountsDeleted(Map map, String basketName, List allocationAccounts) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * These lock overloads never yield true or false; code that checks the boolean sees only the
	 * exception.
	 */
	public boolean lock(Map map, String sBasketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Fails at once whatever millis holds.
	 */
	public boolean lock(Map map, String sBasketName, long millis) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public boolean lock(Map map, String[] sBasketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * Unlock is refused as well; this class keeps no lock state to release.
	 */
	public void unlock(Map map, String basketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void unlock(Map map, String[] basketName) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * Unlike RemoteServerImpl.ping, no heartbeat is recorded; a client pinging regularly requests
	 * promotion on every beat and gets the exception each time.
	 */
	public void ping(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void sendOpeningPosition(Map map, Position[] positions) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void openingPositionEdited(Map map, Position[] positions) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void openingPositionDeleted(Map map, Position[] positions) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * Never returns positions; like the other opening-position calls it only requests promotion
	 * and throws.
	 */
	public Position[] getOpeningPositions(Map map) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void sendObject(Map map, Object object) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * The archive-file methods here ignore the directory, file list, override flag and book name
	 * alike.
	 */
	public void unArchiveBaskets(Map map, String clientDir, String[] files, boolean override,String whichBook) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void importArchivedData(Map map, String whichBook) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public String[] getArchivedFiles(Map map) throws Exception{
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	public void handleSessionOutage(Map map, String whichBook) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void connectTarget(Map map, String sTargetServer) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * The gap is ignored; nothing is restored.
	 */
	public void restore(Map map, Gap gap) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * End of day is refused as a whole; the unallocate flag has no effect.
	 */
	public void endOfDay(Map map, String[] basketArray, boolean unallocateAllocatedTickets) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}

	/**
	 * The sequence-number setters store nothing, so values sent during fail over are dropped.
	 */
	public void setInboundMessageSeqNo(Map map, String sessionID,int inboundMessageSeqNo) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void setOutboundMessageSeqNo(Map map, String sessionID,int outboundMessageSeqNo) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * This and the status queries that follow declare results but only ever throw.
	 */
	public int[] getMessageSeqNo(Map map, String sessionID) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public int getFixEngineStatus(Map map) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public int getCachedConnectionStatus(Map map,String sessionId) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public int testConnectionStatus(Map map,String sessionId) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	/**
	 * Unlike the surrounding methods, this neither requests promotion nor throws: the call returns
	 * with no effect.
	 */
	public void doArchiving(Map map) throws Exception{
	}
	/**
	 * Also returns quietly; the basket names are ignored and no error reaches the caller.
	 */
	public void deleteInboundOrders(Map map, String[] basketNames) throws Exception{
	}

	/**
	 * Server status is refused with promotion, unlike the trade-monitor and health getters below.
	 */
	public String[] getServerStatus(Map map, String statusType) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
	public void testNetwork(Map map, int numberof, int messageLength) throws Exception {
		listener.promoteToPrimary();
		throw new ServerNotReadyException("Basket server fail over in progress.");
	}
    /**
     * Returns null without requesting promotion, so the caller gets null instead of an exception.
     */
    public String[][] getUnarchivedBaskets(Map map, boolean isDblByte,String dateMask) throws Exception
    {
       return null;
    }

    /**
     * No-op without promotion.
     */
    public void unCommitWave(Map map, String basketName, String waveName) throws Exception
    {
    }

    /**
     * Returns null and requests no promotion.
     */
    public com.brirador.basketserver.TradeMonitorStatusMessage getTradeMonitorStatus() throws Exception
    {
        return null;
    }
    /**
     * A health check against this node sees null rather than an error and does not start
     * promotion.
     */
    public Map getSystemHealthStatus() throws Exception
    {

        return null;
    }

    /**
     * Outbound and inbound message beans are both refused with promotion and nothing is sent.
     */
    public void sendOutboundMessages(Map map, MessageBean bean) throws Exception{
      listener.promoteToPrimary();
      throw new ServerNotReadyException("Basket server fail over in progress.");
    }
    public void sendInboundMessages(Map map, MessageBean bean) throws Exception{
      listener.promoteToPrimary();
      throw new ServerNotReadyException("Basket server fail over in progress.");
    }

    /**
     * Ignores the parameters; getValidatorParams below still returns null afterwards.
     */
    public void setValidatorParams(Map map) throws Exception
    {
    }
    public Map getValidatorParams() throws Exception
    {
      return null;
    }

    /**
     * Wave symbol edits are dropped silently, whereas basket symbol edits are refused with
     * promotion.
     */
    public void waveSymbolEdited(Map map, String basketName, String waveId, EditWSS [] edits) throws Exception
    {
    }
    /**
     * Takes no map, yet still requests promotion before refusing.
     */
    public LockedObjects getLockedObjects() throws Exception {
        listener.promoteToPrimary();
        throw new ServerNotReadyException("Basket server fail over in progress.");
    }
    /**
     * Nothing is unlocked; the given LockedObjects is neither read nor returned.
     */
    public LockedObjects forceUnlock(String sessionID, LockedObjects lo) throws Exception {
        listener.promoteToPrimary();
        throw new ServerNotReadyException("Basket server fail over in progress.");
    }

    /**
     * Same silent no-op as waveSymbolEdited.
     */
    public void waveEdited(Map map, String basketName, String waveId, EditWave wave) throws Exception
    {
    }

    /**
     * Returns with no effect and no promotion request.
     */
    public void publishInboundTickets(Map map) throws Exception{

    }

}

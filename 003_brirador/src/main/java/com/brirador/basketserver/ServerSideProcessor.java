package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.AllocationException;
import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.FillInfo;
import com.brirador.base.MessageBean;
import com.brirador.base.MessageBinder;
import com.brirador.base.OrderData;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.PositionImpl;
import com.brirador.base.Ticket;
import com.brirador.base.TicketComparator;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.config.validators.EmptyValidator;
import com.brirador.config.validators.Validator;
import com.brirador.config.validators.ValidatorResult;
import com.brirador.main.ResourceValidator;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AllocationController;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ArchiveManager;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.server.AssignAcquire;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Methods of this class are executed on the server side.
 */
public final class ServerSideProcessor
{
    /**
     * Platform line separator; getServerStatus puts one before each resource-conflict line when it
     * builds the log entry.
     */
    public static final String EOL = System.getProperty("line.separator");

    /**
     * Key under which the client ID is stored in each ident map. Every locking method reads it and
     * uses it as the owner of the locks it takes and releases.
     */
    public static final String CLIENTID = "subid";
    public static final String COMPID = "compid";

    /**
     * Message listeners that are ignored.
     */
   private static final Class[] IGNORED_MESSAGE_LISTENER =
   {ServerSideMessageHandler.class};

    /**
     * Volatile so that the unsynchronized first check in getInstance sees either null or a fully
     * constructed processor, never a partly built one.
     */
    private static volatile ServerSideProcessor singleton;

    /**
     * Trade store adapter taken from ZConnection once in the constructor; it persists baskets,
     * waves, tickets, messages, positions and symbol statuses after the in-memory stores have been
     * changed.
     */
    private IDBServerAdapter dbServer;

    /**
     * Protocol driver reached through ServerSideConnection; it is called after memory and database
     * updates so that clients learn of each change.
     */
    private AbstractServerSideProtocolDriver serverDriver;

    /**
     * Holds the per-client basket, message and ticket locks as well as the all-collections lock
     * used by sendCollections and getCollections.
     */
    private LockManager lockManager;

    /**
     * Order validator; each validate* method skips validation and returns its input unchanged when
     * this is an EmptyValidator, which the constructor installs if init fails.
     */
    private Validator validator;

    /**
     * The maximum time that will elapse when attempting to obtain 
     * an exclusive lock on a basket. Units are in miliseconds.
     */
    private long LOCK_TIME_OUT_SINGLE; 

    /**
     * The maximum time that will elapse when attempting to obtain 
     * a lock on all collections. Units are in miliseconds.
     */
    private long LOCK_TIME_OUT_ALL;        

    /**
     * String monitor shared by the outbound cancel and replace paths, so binding cancels and
     * replaces to tickets never interleaves between the two.
     */
    private String cancelReplaceLock = "cancelReplaceLock";

    /**
     * Class name passed to Log calls as the source label.
     */
    private String className = "ServerSideProcessor";

    /**
     * Ordering that route(Ticket[]) applies to tickets before it sends them.
     */
    private final TicketComparator TICKET_COMPARATOR =
        new TicketComparator();

    /**
     * Monitor shared by sendBasket and basketSymbolAdded. Both check inbound tickets against the
     * inbox and then remove them under it, so two requests cannot both claim the same inbound
     * ticket between the check and the removal.
     */
    private Object basketLoadLocker = new Object();



    /**
     * Singleton.
     */
    private ServerSideProcessor()
    {
        // Each collaborator is fetched once here and kept for the lifetime of the singleton; later
        // changes to ZConnection's trade store or the protocol driver are not seen.
        dbServer = ZConnection.getInstance().getTradeStore();

        serverDriver = ServerSideConnection.getProtocolDriver();

        lockManager = new LockManager();

        // Registers the lock manager as a listener on the basket store, so it receives the store's
        // basket events such as the removal mentioned in sendWave.
        ZConnection.getBasketStore().addListener(lockManager);

        // Both lock timeouts are read once, in milliseconds; the property lookups receive 10000
        // (10 s) and 120000 (2 min) respectively.
        LOCK_TIME_OUT_SINGLE =
            PropertyFile.getInstance().getBasketServerLockTimeOutSingle(10000);

        LOCK_TIME_OUT_ALL =
            PropertyFile.getInstance().getBasketServerLockTimeOutAll(120000);

        validator = ValidatorProvider.getValidator();

        try
        {
            // A failing init does not abort construction: the catch below swaps in an
            // EmptyValidator and logs a warning, after which every validation step passes messages
            // through as they are.
            validator.init();
        }
        catch(Exception e)
        {
            validator = new EmptyValidator();
            Log.warning(className, "<init>", "Problem in validator.init(), " +
                "defaulting to empty validator.", e);
        } 
    }


    /**
     * Returns an instance of this class.
     *
     * @return the instance.
     */
    public static ServerSideProcessor getInstance()
    {
        // Double-checked locking: the unsynchronized test skips the monitor once the instance
        // exists, and the second test inside the monitor stops two racing threads from each
        // building an instance.
        if( singleton == null )
        {
            synchronized(ServerSideProcessor.class)
            {
                if( singleton == null )
                    singleton = new ServerSideProcessor();
            }
        }

        return singleton;
    }


    private void logConnectString(String clientID, String action,
        String[] otherIPAddresses)
    {
        // A null address array is treated as empty and therefore logs "an unknown IP address.".
        if( otherIPAddresses == null )
            otherIPAddresses = new String[0];

        StringBuffer message = new StringBuffer();
        message.append("Client '");
        message.append(clientID);
        message.append("' ");
        message.append(action);
        message.append(" from ");

        // Message shapes: no addresses gives "Client 'c1' connected from an unknown IP address.",
        // one address a gives "... from a.", and addresses a, b, c give "... from { a, b, c }.".
        if( otherIPAddresses.length == 0 )
            message.append("an unknown IP address.");
        else if( otherIPAddresses.length == 1 )
        {
            message.append(otherIPAddresses[0]);
            message.append(".");
        }
        else
        {
            message.append("{ ");
            message.append(otherIPAddresses[0]);
            for(int i=1; i < otherIPAddresses.length; i++)
            {
                message.append(", ");
                message.append(otherIPAddresses[i]);
            }
            message.append(" }.");
        }

        // The method label is "connected" even when reconnect is the caller; only the action word
        // in the text tells the two apart.
        Log.notice("ServerSideProcessor", "connected", message.toString());
    }


    public void connected(String connectionID, String clientID,
        String[] otherIPAddresses)
    {
        // Logs before login, so the connect attempt is recorded even if basketServerLogin throws.
        logConnectString(clientID, "connected", otherIPAddresses);

        ZConnection.getInstance().basketServerLogin(connectionID,clientID);
    }


    public void reconnect(String connectionID, String clientID,
        String[] otherIPAddresses)
    {
        logConnectString(clientID, "reconnected", otherIPAddresses);

        // Reconnect performs the same login as connected and differs only in the logged action
        // word.
        ZConnection.getInstance().basketServerLogin(connectionID,clientID);
    }


    public void disconnected(String connectionID, boolean clean)
    {
        // The clean flag only chooses the log wording; lock release below happens in both cases.
        if( clean )
        {
            Log.notice("ServerSideProcessor", "disconnected",
                "Client '" + connectionID + "' disconnected.");
        }
        else
        {
            Log.notice("ServerSideProcessor", "disconnected",
                "Lost connection to client '" + connectionID + "'.");
        }

        // Releases locks held for this connection ID, so a dropped client does not keep baskets
        // locked until the timeout.
        lockManager.clientDisconnected(connectionID);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @return an array of baskets.
     * @exception Exception thrown if something goes wrong.
     */
    public Basket[] getBaskets(Map ident) throws Exception
    {
        // Returns null in every case; callers must handle a null array.
        return null;
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basket the basket to add.
     * @exception Exception thrown if something goes wrong.
     */
    public void sendBasket(Map ident, Basket basket)
        throws Exception
    {
        // The entire load runs under basketLoadLocker, so the duplicate-ID check, the inbound
        // ticket checks and the inbox removal happen together with respect to basketSymbolAdded
        // and other loads.
        synchronized(basketLoadLocker)
        {
            BasketCollection basketStore = ZConnection.getBasketStore();

            // The duplicate check runs before any state is touched, so a rejected basket leaves
            // the store, the inbox and the database as they were.
            if (basketStore.containsKey(basket.getID()))
            {
                throw new Exception("Basket with same ID is already loaded");
            }

            BasketSymbolStatus[] symbolStatuses =
                (BasketSymbolStatus[])basket.getStatusSymbols().toArray(
                    new BasketSymbolStatus[0]);

            // Rejects duplicate symbols and inbound tickets that are
            // no longer in the inbox (already used by another basket).
            //
            // This method will throw an exception in that case; the
            // basket will not be processed.
            validateInboundTickets(symbolStatuses);

            // This method will set an inbound ticket reference for
            // each symbol status that has an associated inbound
            // ticket. Also, it'll set the parent on inbound tickets.
            processInboundTickets(basket, symbolStatuses);

            // The basket enters the in-memory store only after both inbound-ticket steps have
            // succeeded, so a validation exception never leaves a half-registered basket behind.
            basketStore.add(basket);

            // Remove all inbound orders contained in this basket, from
            // the inbox.
            deleteTicketFromInbox(basket.getInboundTickets());

            // Persistence follows the in-memory changes; if saveBasket throws, the basket stays in
            // the store and its inbound tickets stay removed from the inbox.
            dbServer.saveBasket(basket);

            // Clients are told last, once memory and database both hold the basket.
            serverDriver.processBasket(ident, basket);
        }
     } // sendBasket


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param wave the wave to add.
     * @exception Exception thrown if something goes wrong.
     */
    public void sendWave(Map ident, Wave wave)
        throws Exception
    {
        // Locks the wave's basket for this client, waiting at most LOCK_TIME_OUT_SINGLE; a false
        // result sends control to the else branch, which throws.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, wave.getBasketID(),
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // the lock mechanism ensures that we aren't calling
                // basketStore.get concurrently with lockmanager basketRemoved method.

                Basket basket = ZConnection.getBasketStore().
                    get(wave.getBasketID());

                // Sets each child ticket's parent to the wave before validation, so tickets the
                // validator keeps or adds refer to this wave.
                initializeWave(wave);

                // Synchronizes on the basket's ID string object, so this section is serialized
                // with other sections that synchronize on that same String instance.
                synchronized(basket.getID())
                {
                    // validateWave may remove, replace or add tickets inside the wave itself. The
                    // wave is rejected only when it arrived with tickets and none survived; an
                    // empty wave skips validation and goes on.
                    if( (wave.getTickets().size() > 0) &&
                        (validateWave(ident, wave).length == 0) )
                    {
                        throw new Exception(
                            "All orders in wave flunked validation test.");
                    }

                    // Share check against the basket; a BasketException here leaves the wave out
                    // of the basket even though validateWave may already have changed its tickets.
                    validate(basket, wave);

                    // The wave joins the basket only after both checks pass and while still inside
                    // the synchronized block, so no other section on this ID sees a wave that
                    // failed validation.
                    basket.addWave(wave);
                }

                // Reads the tickets after validation, so replacements and additions made by the
                // validator are what get stored, saved and routed.
                Vector tickets = wave.getTickets();

                // Add new tickets to the ticket collection
                ZConnection.getTicketStore().add(tickets);

                // Saves the wave with its tickets after they are in the ticket store and before
                // the driver and listeners hear of it.
                dbServer.saveWave(wave, true);

                serverDriver.processWave(ident, wave);

                // Basket listeners are fired after the driver call, and routing follows; an
                // exception from either skips the later steps, but the lock is still released.
                basket.fireExecuted(wave);

                Ticket[] ticketArray = (Ticket[])tickets.toArray(
                    new Ticket[tickets.size()]);
                // route sorts this array in place with TICKET_COMPARATOR; it is a fresh copy of
                // the wave's ticket vector, so the wave's own order is unchanged.
                route(ticketArray);
            }
            finally
            {
                // Released in finally, so validation or routing failures do not leave the basket
                // locked for this client.
                lockManager.unlock(clientID, wave.getBasketID(),
                    LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket: " +
                wave.getBasketID());
        }

    } // sendWave


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param messageBean a set of ZOrders and input for
     *   extended order fields
     * @exception Exception thrown if something goes wrong.
     */
    private void createAndSendWave(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Builds a wave on the server from the messageBean's ZOrders, unlike sendWave, which
        // receives a ready-made Wave.
        String clientID = (String)ident.get(CLIENTID);
        String basketID = messageBean.getBasketId();
        String waveID = messageBean.getWaveId();
        List zorders = messageBean.getMessages();

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // the lock mechanism ensures that we aren't calling
                // basketStore.get concurrently with lockmanager basketRemoved method.

                Basket basket =
                    ZConnection.getBasketStore().get(basketID);

                Wave wave = null;

                synchronized(basket.getID())
                {
                    // Validation runs inside the basket-ID monitor; the returned list holds valid,
                    // modified and new orders, and invalid ones are dropped after being logged and
                    // reported.
                    List mappedZOrders = validateOrders(ident, zorders);

                    if( mappedZOrders.size() == 0 )
                    {
                        throw new Exception(
                            "All orders in wave flunked validation test.");
                    }

                    // The bean is rewritten with the validated orders, so createWave and later
                    // processOutboundMessages both see the validator's version rather than the
                    // client's.
                    messageBean.setMessages(mappedZOrders);

                    // The wave is built from the already-validated bean; building it before
                    // validation would leave out the validator's changes.
                    wave = basket.createWave(waveID, messageBean);

                    validate(basket, wave);

                    basket.addWave(wave);
                }

                Vector tickets = wave.getTickets();
                int tc = tickets.size();

                // tc is the ticket count after createWave; the array is both the source for the
                // commit loop and the batch that route sorts and sends.
                Ticket[] sentTickets = (Ticket[])tickets.toArray(new Ticket[tc]);

                // add ticket data to wave symbol status record.            
                List sentOrders = new ArrayList(tc);

                // Records each ticket's order quantity as the committed shares of its symbol in
                // the wave; with two tickets for the same symbol the second call sees the later
                // quantity.
                for(int i=0; i < tc; i++)
                {
                    sentOrders.add(sentTickets[i].getOrder());

                    WaveSymbolStatus wss = wave.getSymbol(sentTickets[i].getSymbol());
                    wss.setCommitedShares(sentTickets[i].getOrderQty());
                }
                // Add new tickets to the ticket collection
                ZConnection.getTicketStore().add(tickets);

                dbServer.saveWave(wave, true);

                // The driver receives the bean holding the validated orders, so clients get the
                // same orders that are about to be routed.
                serverDriver.processOutboundMessages(ident, messageBean);

                basket.fireExecuted(wave);

                // Routing happens after saving and notification, so orders leave only once the
                // wave is stored and announced.
                route(sentTickets);
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket: " +
                basketID);
        }
    } // createAndSendWave


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param waves the waves to add.
     * @exception Exception thrown if something goes wrong.
     */
    public void sendWave(Map ident, Wave[] waves)
        throws Exception
    {

    } // sendWave


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param messageBean a set of ZOrders and input for
     *   extended order fields
     * @exception Exception thrown if something goes wrong.
     */
    private void addToWaveAndSend(Map ident, MessageBean messageBean)
        throws Exception
    {
        String clientID = (String)ident.get(CLIENTID);

        String basketID = messageBean.getBasketId();
        String waveID = messageBean.getWaveId();

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // the lock mechanism ensures that we aren't calling
                // basketStore.get concurrently with lockmanager basketRemoved method.

                List zorders = validateOrders(ident, messageBean.getMessages());

                // Replaces the bean's messages with the validated list before the emptiness check,
                // so the bean already holds the validated, possibly empty list when the exception
                // below is thrown.
                messageBean.setMessages(zorders);

                // An empty list means every order was judged invalid, or the request carried none.
                if( zorders.size() == 0)
                {
                    throw new Exception(
                    "No valid orders in outbound tickets.");
                }

                Basket basket =
                    ZConnection.getBasketStore().get(basketID);

                // Adds to an existing wave of the basket, looked up by the bean's wave ID.
                Wave wave = basket.getWave(waveID);

                ZOrder[] validatedZOrders = (ZOrder[])zorders.
                    toArray(new ZOrder[0]);

                // The wave checks the validated orders before any ticket is made, so a rejection
                // here leaves the wave and the ticket store unchanged.
                wave.validateOrdersToExecute(validatedZOrders);

                Ticket[] tickets = new Ticket[zorders.size()];
                int tc = tickets.length;
                // Every ticket is created before any is added, so a constructor failure leaves the
                // wave untouched.
                for(int i=0; i < tc; i++)
                    tickets[i] = new Ticket((ZOrder)zorders.get(i), wave);

                TicketCollection ticketCollection =
                    ZConnection.getTicketStore();

                // Each ticket is added to the wave, its symbol's wave status is updated, and the
                // ticket enters the ticket store; if several tickets share a symbol, the last one
                // sets the status values.
                for(int i=0; i < tickets.length; i++)
                {
                    wave.addTicket(tickets[i]);

                    WaveSymbolStatus wss = wave.getSymbol(tickets[i].getSymbol());
                    wss.setCommitedShares(tickets[i].getOrderQty());
                    wss.setOrderType(tickets[i].getOrderType());
                    wss.setLimitPrice(tickets[i].getOrderPrice());

                    // Copies the ask, bid and their sizes carried on the outgoing order into the
                    // wave symbol status as the quotes seen at send time.
                    wss.setSentAsk(tickets[i].getOrder().AskPx);
                    wss.setSentBid(tickets[i].getOrder().BidPx);
                    wss.setSentAskSize(tickets[i].getOrder().AskSize);
                    wss.setSentBidSize(tickets[i].getOrder().BidSize);

                    ticketCollection.add(tickets[i]);
                }

                // Only the new tickets are persisted here, not the whole wave as in sendWave and
                // createAndSendWave.
                dbServer.saveTickets(tickets, true, false);

                serverDriver.processOutboundMessages(ident, messageBean);

                // route sorts this array in place; it has already been saved, so only the send
                // order is affected.
                route(tickets);

            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket: " +
                basketID);
        }
    } // addToWaveAndSend


    private void sendOutboundOrderCancel(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Validation runs before the lock is taken; the bean is then rewritten with the surviving
        // cancels, possibly an empty list, before the emptiness check.
        List zcancels = validateOrderCancel(ident, messageBean.getMessages());

        messageBean.setMessages(zcancels);

        if( zcancels.size() == 0)
            throw new Exception("All cancel orders are invalid.");

        String clientID = (String)ident.get(CLIENTID);

        // The lock is a MESSAGE lock on the first cancel's ClOrdID only, not on baskets; later
        // cancels in the batch are covered by that single key.
        OrderCancel[] cancels =
            (OrderCancel[])zcancels.toArray(new OrderCancel[0]);

        // instead of locking on basket level, lock the message itself
        if( lockManager.lock(clientID, cancels[0].getClOrdID(),
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // The shared cancelReplaceLock monitor keeps cancel and replace binding from
                // running at once on the same tickets.
                synchronized(cancelReplaceLock)
                {
                    TicketCollection ticketCollection =
                        ZConnection.getTicketStore();

                    int tradeCount = cancels.length;

                    for(int i=0; i < tradeCount; i++)
                    {
                        // Each cancel is bound to the ticket named by its TicketID, and the ticket
                        // store then fires its message-bound event for that pair.
                        Ticket ticket =
                            ticketCollection.get(cancels[i].TicketID);

                        ticket.addOrderCancel(cancels[i]);

                        ticketCollection.fireMessageBound(ticket, cancels[i]);
                    }
                }

                // Persists the cancels with code 3, the same number that sendOutboundMessages
                // dispatches to this method.
                dbServer.saveMessages(cancels, (short) 3, false);

                serverDriver.processOutboundMessages(ident, messageBean);

                // Cancels go out after persistence and the driver notice, in their list order.
                route(cancels);
            }
            finally
            {
                lockManager.unlock(clientID, cancels[0].getClOrdID(),
                    LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket(s)");
        }

    } // sendOutboundOrderCancel

    private void sendOutboundIndication(Map ident, MessageBean messageBean)
        throws Exception
    {
        // An empty bean returns without locking, notifying or sending anything.
        String clientID = (String)ident.get(CLIENTID);
        List messages = messageBean.getMessages();
        IOI ioi ;
        if(messages.size() > 0)
        {
            ioi = (IOI)messageBean.getMessages().get(0);
        }
        else
        {
             return;
        }

        // Locks on the first IOI's IOIID, so two batches that begin with the same IOI cannot run
        // together.
        if( lockManager.lock(clientID, ioi.IOIID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                 // Unlike the order paths, the driver is told before the IOIs are handed to
                 // ZConnection; a failure on an IOI therefore comes after clients have already
                 // been notified.
                 serverDriver.processOutboundMessages(ident, messageBean);              
                 
                 int messageCount = messages.size();
                 for(int i=0; i < messageCount; i++)           
                        ZConnection.getInstance().processOutgoingIOI((IOI)messages.get(i));
            }
            finally
            {
                lockManager.unlock(clientID, ioi.IOIID,
                    LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections. Try again");
        }

    } // sendOutboundIndication    


    private void sendOutboundOrderReplace(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Mirrors the cancel path: validate first, write the surviving replaces back into the
        // bean, and throw if none are left.
        List zreplaces = validateOrderReplace(ident, messageBean.getMessages());

        messageBean.setMessages(zreplaces);

        if( zreplaces.size() == 0)
            throw new Exception("All replace orders are invalid.");

        String clientID = (String)ident.get(CLIENTID);

        // MESSAGE lock on the first replace's ClOrdID; the unlock below uses replaces[0], which is
        // the same object, so the key matches.
        if( lockManager.lock(clientID,
            ((OrderReplace)zreplaces.get(0)).getClOrdID(), LockManager.LockType.MESSAGE,
            LOCK_TIME_OUT_SINGLE) )
        {
            OrderReplace[] replaces = (OrderReplace[])
                zreplaces.toArray(new OrderReplace[zreplaces.size()]);

            try
            {
                // Shares cancelReplaceLock with sendOutboundOrderCancel, so replace binding and
                // cancel binding run one at a time.
                synchronized(cancelReplaceLock)
                {
                    TicketCollection ticketCollection = ZConnection.
                        getTicketStore();

                    int tradeCount = replaces.length;

                    for(int i=0; i < tradeCount; i++)
                    {
                        Ticket ticket =
                            ticketCollection.get(replaces[i].TicketID);

                        ticket.addOrderReplace(replaces[i]);

                        ticketCollection.fireMessageBound(ticket, replaces[i]);
                    }
                }

                // Persists with code 7, the number that sendOutboundMessages maps to replaces.
                dbServer.saveMessages(replaces, (short) 7, false);

                serverDriver.processOutboundMessages(ident, messageBean);

                route(replaces);
            }
            finally
            {
                lockManager.unlock(clientID, replaces[0].getClOrdID(),
                    LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket(s)");
        }

    } // sendOutboundOrderReplace


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket to add to.
     * @param symbolStatus the symbol to add.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolAdded(Map ident, String basketID,
        BasketSymbolStatus symbolStatus)
        throws Exception
    {
        // Wraps the single symbol in an array and goes through the batch path, so locking,
        // inbound-ticket checks and persistence are identical.
        basketSymbolAdded(ident, basketID,
            new BasketSymbolStatus[] { symbolStatus });
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket to add to.
     * @param symbolStatusArray the symbols to add.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolAdded(Map ident, String basketID,
        BasketSymbolStatus[] symbolStatusArray)
        throws Exception
    {
        // Basket lock first, then basketLoadLocker inside it. sendBasket takes only
        // basketLoadLocker, so the two nest in a single order.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket = ZConnection.getBasketStore()
                    .get(basketID);

                // The inbound-ticket check, the ticket swap and the inbox removal run under the
                // same monitor as sendBasket, so a ticket cannot be claimed by a new basket and an
                // added symbol at the same moment.
                synchronized(basketLoadLocker)
                {
                    // Rejects duplicate symbols and inbound tickets that are
                    // no longer in the inbox (already used by another basket).
                    validateInboundTickets(symbolStatusArray);

                    // This method will set an inbound ticket reference
                    // for each symbol status that has an associated
                    // inbound ticket. Also, it'll set the parent on
                    // inbound tickets.
                    processInboundTickets(basket, symbolStatusArray);

                    // Symbols join the basket only after validation passes; a duplicate symbol or
                    // a used inbound ticket throws before the basket changes.
                    basket.addSymbols(symbolStatusArray, true);

                    // Remove all inbound orders contained in this basket,
                    // from the inbox.
                    ArrayList deletedTickets = new ArrayList();

                    // Collects inbound tickets after processInboundTickets has replaced them with
                    // the inbox's own instances, so the IDs checked below match inbox entries.
                    for(int i=0; i < symbolStatusArray.length; i++)
                    {
                        Ticket t = symbolStatusArray[i].getInboundTicket();

                        if(t != null)
                            deletedTickets.add(t);
                    }

                    // The inbox is only touched when at least one added symbol carries an inbound
                    // ticket.
                    int j = deletedTickets.size();
                    if (j > 0)
                    {
                        deleteTicketFromInbox((Ticket[])
                            deletedTickets.toArray(new Ticket[j]));
                    }
                }

                // A basket type of "2" sends the statuses to the index variant of the store calls;
                // any other type uses the plain basket-symbol-status save. The same split appears
                // in the delete and edit paths.
                if( basket.getBasketType().equals("2") )
                {
                    dbServer.saveIndexBSS(symbolStatusArray);
                }
                else
                {
                    dbServer.saveBasketSymbolStatus(symbolStatusArray);
                }

                // The driver receives the basket type as well, so clients can tell which kind of
                // basket changed.
                serverDriver.basketSymbolAdded(
                    ident, basketID, symbolStatusArray, basket.getBasketType());
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket: " + basketID);
        }
    } // basketSymbolAdded


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket to delete from.
     * @param symbol the symbol to delete.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolDeleted(Map ident,
        String basketID, String symbol)
        throws Exception
    {
        // Single-symbol wrapper around the batch delete path.
        basketSymbolDeleted(ident, basketID, new String[] {symbol});
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket to delete from.
     * @param symbolArray the symbols to delete.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolDeleted(Map ident,
        String basketID, String[] symbolArray)
        throws Exception
    {
        // The symbols are removed under the basket lock, and persistence happens under it too, so
        // no other locked edit on this basket interleaves.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket = ZConnection.getBasketStore()
                    .get(basketID);

                // Captures the status objects before removal; after removeSymbols they can no
                // longer be fetched from the basket, and the database delete needs them.
                BasketSymbolStatus[] symbolStatusArray =
                    (BasketSymbolStatus[])basket.getSymbols(symbolArray)
                        .toArray(new BasketSymbolStatus[0]);

                // Removal from memory precedes the database delete; if the delete throws, the
                // symbols are already gone from the basket.
                basket.removeSymbols(symbolArray, true);

                // Same type "2" split as in basketSymbolAdded, here for deletions.
                if( basket.getBasketType().equals("2") )
                {
                    dbServer.deleteIndexBSS(symbolStatusArray);
                }
                else
                {
                    dbServer.deleteBasketSymbolStatus(symbolStatusArray);
                }

                serverDriver.basketSymbolDeleted(ident, basketID, symbolArray,
                     basket.getBasketType());
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket: " + basketID);
        }
    } // basketSymbolDeleted


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket to delete.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketDeleted(Map ident, String basketID)
        throws Exception
    {
        // Single-basket wrapper around the batch delete.
        basketDeleted(ident, new String[] {basketID});
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketIDs the baskets to delete.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketDeleted(Map ident, String[] basketIDs)
        throws Exception
    {
        // One lock call covers every basket ID in the array.
        String clientID = (String)ident.get(CLIENTID);

        // All listed baskets are locked in one call with the single-basket timeout; failure leaves
        // none of them touched.
        if( lockManager.lock(clientID, basketIDs, LockManager.LockType.BASKET,
            LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                int basketCount = basketIDs.length;

                // Each basket is removed from memory and then from the database in turn; an
                // exception part way through leaves the earlier baskets already deleted.
                for(int i=0; i < basketCount; i++)
                {
                    Basket basket = ZConnection.getBasketStore()
                        .get(basketIDs[i]);

                    ZConnection.getBasketStore().remove(basket);
                    dbServer.deleteBasket(basket.getID());
                }

                // The false flag separates plain deletion from archive, which sends true through
                // the same driver call.
                serverDriver.basketDeleted(ident, basketIDs, false);
            }
            finally
            {
                lockManager.unlock(clientID, basketIDs, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }

    } // basketDeleted


    public void archive(Map ident, String[] basketIDs)
        throws Exception
    {
        // Takes the same multi-basket lock as basketDeleted before handing the IDs to the basket
        // store's archive.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketIDs, LockManager.LockType.BASKET,
            LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                ZConnection.getBasketStore().archive(basketIDs);
                // Clients hear of archived baskets through basketDeleted with the flag set to
                // true.
                serverDriver.basketDeleted(ident, basketIDs, true);
                // Flat-file archiving runs only when that property is on, and while the basket
                // locks are still held.
                if(PropertyFile.getInstance().isFlatFileOn())
                    ArchiveManager.doArchiving();
            }
            finally
            {
                lockManager.unlock(clientID, basketIDs, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }
    } // archive


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketID Unique identifier.
     * @param basketEditor DS field editor.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketEdited(Map ident, String basketID,
        EditBasket basketEditor)
        throws Exception
    {
        // Applies a field editor to the basket under its lock, then updates the database and the
        // driver in that order.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket = ZConnection.getBasketStore()
                    .get(basketID);
                // The event carries constraint 2, the same value basketSymbolEdited uses for its
                // symbol-level event.
                BasketEvent basketEvent = new BasketEvent(basket);
                basketEvent.setConstraint(2);

                // The in-memory edit happens first; updateBasket then writes the edited basket as
                // a whole.
                basket.edit(basketEditor, basketEvent);

                dbServer.updateBasket(basket);

                serverDriver.basketEdited(ident,
                    basketID, basketEditor, basket.getBasketType());
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }

    } // basketEdited


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket being edited.
     * @param symbolEditor the symbol editor.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolEdited(Map ident, String basketID,
        EditBSS symbolEditor)
        throws Exception
    {
        // Single-editor wrapper around the batch edit path.
        basketSymbolEdited(ident, basketID, new EditBSS[] { symbolEditor });
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket being edited.
     * @param symbolEditorArray the symbol editors.
     * @exception Exception thrown if something goes wrong.
     */
    public void basketSymbolEdited(Map ident, String basketID,
        EditBSS[] symbolEditorArray)
        throws Exception
    {
        // Locks the basket for the whole edit, including the acquirer notice at the end.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket = ZConnection.getBasketStore()
                    .get(basketID);

                // The basket validates every editor before any is applied, so one bad editor
                // rejects the batch with nothing changed.
                basket.validate(symbolEditorArray);

                BasketSymbolStatus[] bssArray = new
                    BasketSymbolStatus[symbolEditorArray.length];

                int editorCount = symbolEditorArray.length;
                // Each editor names its symbol under key "a"; bssArray[i] pairs with
                // symbolEditorArray[i], an order the update calls below depend on.
                for(int i=0; i < editorCount; i++)
                {
                    bssArray[i] = basket.getSymbol((String)
                        symbolEditorArray[i].get("a"));
                }

                // The event holds the statuses and editors in parallel arrays so listeners can
                // match each editor to its symbol.
                BasketEvent basketEvent =
                    new BasketEvent(basket, bssArray, symbolEditorArray);
                basketEvent.setConstraint(2);

                // Edits memory before the database; the update calls receive the same status
                // objects, now edited.
                basket.edit(symbolEditorArray, basketEvent);

                // Same type "2" split as the add and delete paths, here choosing the update call.
                if( basket.getBasketType().equals("2") )
                {
                    dbServer.updateIndexBSS(bssArray, symbolEditorArray);
                }
                else
                {
                    dbServer.updateBasketSymbolStatus(bssArray,
                        symbolEditorArray);
                }

                // Clients are notified before the acquirer step, so a failure there still leaves
                // the edit persisted and announced.
                serverDriver.basketSymbolEdited(ident, basketID,
                    symbolEditorArray, basket.getBasketType());

                // notify the acquirer when the acquirer field was edited
                if( symbolEditorArray[0].containsKey("k") )
                {
                    // Only the first editor is checked for key "k"; the whole array is then passed
                    // on, so a batch whose first editor lacks the key skips this notice.
                    AssignAcquire.symbolsAquired(clientID, basket, symbolEditorArray);
                }
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }
    } // basketSymbolEdited


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket of the wave.
     * @param waveID the wave being edited.
     * @param symbolEditorArray the list of editors to edit with
     * @exception Exception thrown if something goes wrong.
     */
    public void waveSymbolEdited(Map ident, String basketID, String waveID,
        EditWSS[] symbolEditorArray)
        throws Exception
    {
        // Edits wave symbol statuses under the basket lock; unlike basketSymbolEdited, nothing is
        // written to the trade store here.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket =
                    ZConnection.getBasketStore().get(basketID);

                Wave wave = basket.getWave(waveID);

                // The wave applies all editors itself; a failure throws before the driver hears of
                // anything.
                wave.edit(symbolEditorArray);

                serverDriver.waveSymbolEdited(ident, basketID, waveID, symbolEditorArray);

                // Builds a comma-separated symbol list for the notice, e.g. editors for symbols A
                // and B give "A,B".
                StringBuffer symbols = new StringBuffer();
                int length = symbolEditorArray.length;
                for(int i=0; i < length; i++)
                {
                    if(i != 0)
                        symbols.append(",");
                    symbols.append(symbolEditorArray[i].getSymbol());
                }

                Log.notice(className,"waveSymbolEdited",
                    "Edited Wave:"+waveID+"Symbols:"+symbols.toString());
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }
    } // waveSymbolEdited


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     * @param basketID the basket of the wave.
     * @param waveID the wave being edited.
     * @param wseditor the wave editor.
     * @exception Exception thrown if something goes wrong.
     */
    public void waveEdited(Map ident, String basketID, String waveID,
        EditWave wseditor)
        throws Exception
    {
        // Wave-level counterpart of waveSymbolEdited: edit in memory, tell the driver, with no
        // database call from this method.
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                Basket basket =
                    ZConnection.getBasketStore().get(basketID);

                Wave wave = basket.getWave(waveID);

                // An exception here skips the driver call; the basket lock is still released in
                // finally.
                wave.edit(wseditor);

                serverDriver.waveEdited(ident, basketID, waveID, wseditor);
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception("Another user is working on basket(s)");
        }
    } // waveEdited


    /*
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketID Unique identifier of basket.
     * @exception Exception Thrown if something goes wrong.
     */
    public boolean lock(Map ident, String basketID)
        throws Exception
    {
        // Uses the two-argument LockManager overload; this method passes no lock type or timeout.
        String clientID = (String)ident.get(CLIENTID);
        return lockManager.lock(clientID, basketID);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketID Unique identifier of basket.
     */
    public boolean lock(Map ident, String basketID, long timeoutMillis)
        throws Exception
    {
        // Explicit basket lock with the caller's own timeout instead of LOCK_TIME_OUT_SINGLE.
        String clientID = (String)ident.get(CLIENTID);
        return lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, timeoutMillis);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketIDArray Unique identifier of basket.
     */
    public boolean lock(Map ident, String[] basketIDArray)
        throws Exception
    {
        // Array overload, delegated as a whole to LockManager.
        String clientID = (String)ident.get(CLIENTID);
        return lockManager.lock(clientID, basketIDArray);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketID Unique identifier of basket.
     * @exception Exception Thrown if something goes wrong.
     */
    public void unlock(Map ident, String basketID)
        throws Exception
    {
        // Releases through the two-argument overload, the counterpart of lock(Map, String).
        String clientID = (String)ident.get(CLIENTID);
        lockManager.unlock(clientID, basketID);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param basketIDArray Unique identifiers of baskets.
     * @exception Exception Thrown if something goes wrong.
     */
    public void unlock(Map ident, String[] basketIDArray)
        throws Exception
    {
        // Array release, the counterpart of lock(Map, String[]).
        String clientID = (String)ident.get(CLIENTID);
        lockManager.unlock(clientID, basketIDArray);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param positionArray Array of positions you want to add with.
     * @exception Exception Thrown if something goes wrong.
     */
    public void sendOpeningPosition(Map ident, Position[] positionArray)
        throws Exception
    {
        // The lock key is the current time in milliseconds as a string, so concurrent calls lock
        // different keys unless they fall in the same millisecond for the same client.
        String lockID = System.currentTimeMillis() + "";
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, lockID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                PositionCollection collection =
                    ZConnection.getPositionCollection();
                PositionEvent positionEvent = new PositionEvent(positionArray);
                // Position listeners are fired before the database save; if savePosition throws,
                // listeners have already seen the new positions.
                collection.firePositionAdded(positionEvent);

                // Reads the client ID a second time from the same map; the value matches the one
                // used for the lock, so the unlock in finally uses the same key.
                clientID = (String)ident.get(CLIENTID);
                dbServer.savePosition(clientID, positionArray);
                serverDriver.processOpeningPosition(ident, clientID, positionArray);
            }
            finally
            {
                lockManager.unlock(clientID, lockID, LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections");
        }
    } // sendOpeningPosition


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param positionArray Array of positions to be edited.
     * @exception Exception Thrown if something goes wrong.
     */
    public void openingPositionEdited(Map ident, Position[] positionArray)
        throws Exception
    {
        // Same timestamp lock key as sendOpeningPosition, for edits.
        String lockID = System.currentTimeMillis() + "";
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, lockID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                PositionCollection collection =
                    ZConnection.getPositionCollection();
                PositionEvent positionEvent = new PositionEvent(positionArray);
                // Fires the edit event first, then updates the database and informs the driver, in
                // the same order as the add path.
                collection.firePositionEdited(positionEvent);

                dbServer.updatePosition(clientID, positionArray);

                serverDriver.openingPositionEdited(ident, clientID,
                    positionArray);
            }
            finally
            {
                lockManager.unlock(clientID, lockID, LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections");
        }
    } // openingPositionEdited


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     * @param positionArray Array of positions to be deleted.
     * @exception Exception Thrown if something goes wrong.
     */
    public void openingPositionDeleted(Map ident, Position[] positionArray)
        throws Exception
    {
        // Same timestamp lock key as the other position methods, for deletions.
        String lockID = System.currentTimeMillis() + "";
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, lockID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                PositionCollection collection =
                    ZConnection.getPositionCollection();
                PositionEvent positionEvent = new PositionEvent(positionArray);
                // Listeners hear of the deletion before deletePosition runs on the database.
                collection.firePositionDeleted(positionEvent);

                dbServer.deletePosition(clientID, positionArray);

                serverDriver.openingPositionDeleted(ident, clientID,
                    positionArray);
            }
            finally
            {
                lockManager.unlock(clientID, lockID, LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections");
        }
    } // openingPositionDeleted


    /**
     * Incoming method invokation request.
     *
     * @param ident Identification data from client's credential.
     */
    public Position[] getOpeningPositions(Map ident)
        throws Exception
    {
        // Returns null in every case; the private getOpeningPositions() is what builds the array
        // sent by sendCollections and getCollections.
        return null;
    }


    /**
     * Method process messages from client programs.
     *
     * @param messageBean
     *   consists of:
     *    * List of extended order fields assigned on client-side.
     *    * Basket ID relating to wave.
     *    * Wave ID.
     *    * Action or intended operation on the server.
     *
     * @exception Exception thrown if something goes wrong.
     */

    public void sendOutboundMessages(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Dispatches on the message type: 1 orders, 2 executions, 3 cancels, 4 statuses, 5
        // indications, 6 cancel rejects, 7 replaces. The same numbers appear as save codes in the
        // handlers.
        switch(messageBean.getMessageType())
        {
        case 1:
            // For orders the action picks the path: 2 adds to an existing wave, 1 builds a new
            // wave; any other action does nothing.
            if(messageBean.getAction() == 2)
            {
                addToWaveAndSend(ident, messageBean);
            }
            else if(messageBean.getAction() == 1)
            {
                // Create wave object, then send off.
                createAndSendWave(ident, messageBean);
            }
            break;
        case 2:
            sendOutboundExecution(ident, messageBean); break;
        case 3:
            sendOutboundOrderCancel(ident, messageBean); break;
        case 4:
            sendOutboundOrderStatus(ident, messageBean); break;
        case 5:
            sendOutboundIndication(ident, messageBean); break;
        case 6:
            sendOutboundCancelReject(ident, messageBean); break;
        case 7:
            sendOutboundOrderReplace(ident, messageBean); break;
        // Unknown message types are ignored without an error.
        default:
        }
    } // sendOutboundMessages


    public void sendInboundMessages(Map ident, MessageBean messageBean)
        throws Exception
    {
        // The inbound dispatch has no case 5, so inbound indications are dropped like unknown
        // types.
        switch(messageBean.getMessageType())
        {
        case 1:
            sendInboundOrder(ident, messageBean); break;
        case 2:
            sendInboundExecution(ident, messageBean); break;
        case 3:
            sendInboundOrderCancel(ident, messageBean); break;
        case 4:
            sendInboundOrderStatus(ident, messageBean); break;
        case 6:
            sendInboundCancelReject(ident, messageBean); break;
        case 7:
            sendInboundOrderReplace(ident, messageBean); break;
        default:
        }
    } // sendInboundMessages


    // Publishes the tickets currently held in the inbox.
    public void publishInboundTickets(Map ident)
        throws Exception
    {
        // Publishes a snapshot of the inbox's current tickets; an empty inbox sends nothing.
        Inbox instance = Inbox.getInstance();
        Ticket[] tickets = instance.getTickets();

        if(tickets.length > 0)
        {
           serverDriver.processInboundTickets(ident, tickets);
        }
    } // publishInboundTickets


    private void sendInboundOrder(Map ident, MessageBean bean)
        throws Exception
    {
        // An empty bean does nothing and takes no lock.
        int dataLength = bean.getMessages().size();
        if(dataLength > 0)
        {
           Inbox inbox = Inbox.getInstance();
           ZConnection.getInboundTicketStore();

           ZOrder[] orders =
               (ZOrder[])bean.getMessages().toArray(new ZOrder[dataLength]);

           // Get clientID to create lock
           String clientID = (String)ident.get(CLIENTID);
           // Locks on the first order's TicketID only; the batch is guarded by that single MESSAGE
           // key.
           if( !lockManager.lock(clientID, orders[0].TicketID,
               LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
           {
               throw new Exception(
                   "Another user is working on collections");
           }

           try
           {
               // Check for duplicate tickets

               for(int i=0; i < dataLength; i++)
               {
                   // The duplicate check runs over the whole batch before any save, so one known
                   // TicketID rejects the batch with nothing written.
                   if(inbox.getInboundTicket(orders[i].TicketID) != null)
                   {
                       throw new Exception("ZOrder with TicketID:"
                             +orders[i].TicketID+" is already added");
                   }
               }
               // Every order is saved before any reaches the binder; if a later save throws, the
               // earlier rows are already saved but none is yet in memory.
               for(int i=0; i < dataLength; i++)
               {
                   // update DB
                   dbServer.saveMessage(true, orders[i], (short) 1);
               }
               // The binder updates the in-memory cache only after all database writes have
               // succeeded.
               for(int i=0; i < dataLength; i++)
               {
                   // update memory cache
                   MessageBinder.getInstance().handleOrder(orders[i], ident);
               }
           }
           finally
           {
               // Unlocks with the same first TicketID used to lock.
               lockManager.unlock(clientID, orders[0].TicketID,
                   LockManager.LockType.MESSAGE);
           }
       }
    } // sendInboundOrder


    private void sendInboundOrderCancel(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Works the same way as sendInboundOrder, but each cancel's ticket must already be in the
        // inbox rather than absent from it.
        int dataLength = messageBean.getMessages().size();
        if(dataLength > 0)
        {
            Inbox inbox = Inbox.getInstance();

            List messages = messageBean.getMessages();

            OrderCancel[] canceles = (OrderCancel[])
                messages.toArray(new OrderCancel[dataLength]);

            // Get clientID to create lock
            String clientID = (String)ident.get(CLIENTID);

            // MESSAGE lock on the first cancel's TicketID.
            if( !lockManager.lock(clientID, canceles[0].TicketID,
                LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
            {
                throw new Exception(
                    "Another user is working on collections");
            }

            try
            {
                // Checks every cancel before any save, so one unknown ticket rejects the batch
                // untouched.
                for(int i=0; i < dataLength; i++)
                {
                    if(inbox.getInboundTicket(canceles[i].getTicketID()) == null)
                    {
                        throw new Exception(
                            "Ticket not found for OrderCancel with ClOrdID:"+
                                        canceles[i].getClOrdID()+" and TicketID:"+
                                                            canceles[i].getTicketID());
                    }
                }
                // Saved with code 3, the inbound dispatch number for cancels.
                for(int i=0; i < dataLength; i++)
                {
                    // update DB
                    dbServer.saveMessage(true, canceles[i], (short) 3);
                }
                for(int i=0; i < dataLength; i++)
                {
                    // update memory cache & route
                    MessageBinder.getInstance().handleOrderCancelRequest(canceles[i], ident);
                }

            }
            finally
            {
                lockManager.unlock(clientID, canceles[0].TicketID,
                      LockManager.LockType.MESSAGE);
            }
        }
    } // sendInboundOrderCancel


    private void sendInboundOrderReplace(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Same three-pass shape as the cancel path: check all, save all, then bind all.
        int dataLength = messageBean.getMessages().size();
        if(dataLength > 0)
        {
            Inbox inbox = Inbox.getInstance();
            List messages = messageBean.getMessages();
            OrderReplace[] replaces = (OrderReplace[])
                messages.toArray(new OrderReplace[dataLength]);

            // Get clientID to create lock
            String clientID = (String)ident.get(CLIENTID);

            if( !lockManager.lock(clientID, replaces[0].TicketID,
                LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
            {
                throw new Exception(
                    "Another user is working on collections");
            }

            try
            {
                // Every replace must name a ticket present in the inbox before anything is
                // written.
                for(int i=0; i < dataLength; i++)
                {
                    if(inbox.getInboundTicket(replaces[i].getTicketID()) == null)
                    {
                        throw new Exception(
                            "Ticket not found for OrderReplace with ClOrdID:"+
                                        replaces[i].getClOrdID()+" and TicketID:"+
                                                            replaces[i].getTicketID());
                    }
                }
                for(int i=0; i < dataLength; i++)
                {
                    // update DB
                    dbServer.saveMessage(true, replaces[i], (short) 7);
                }
                for(int i=0; i < dataLength; i++)
                {
                    // update memory cache & route
                    MessageBinder.getInstance().handleOrderReplaceRequest(replaces[i], ident);
                }

            }
            finally
            {
                lockManager.unlock(clientID, replaces[0].TicketID,
                       LockManager.LockType.MESSAGE);
            }
        }
    } // sendInboundOrderReplace


    private void sendInboundOrderStatus(Map ident, MessageBean messageBean)
        throws Exception
    {
        // Same three-pass shape for status requests, with save code 4.
        int dataLength = messageBean.getMessages().size();
        if(dataLength > 0)
        {
            Inbox inbox = Inbox.getInstance();
            List messages = messageBean.getMessages();
            OrderStatus[] statuses = (OrderStatus[])
                messages.toArray(new OrderStatus[dataLength]);

            // Get clientID to create lock
            String clientID = (String)ident.get(CLIENTID);

            if( !lockManager.lock(clientID, statuses[0].TicketID,
                LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
            {
                throw new Exception(
                    "Another user is working on collections");
            }

            try
            {
                // An unknown ticket on any status request rejects the whole batch before the
                // database is touched.
                for(int i=0; i < dataLength; i++)
                {
                    if(inbox.getInboundTicket(statuses[i].getTicketID()) == null)
                    {
                        throw new Exception(
                            "Ticket not found for OrderStatus with ClOrdID:"+
                                        statuses[i].getClOrdID()+" and TicketID:"+
                                                            statuses[i].getTicketID());
                    }
                }
                for(int i=0; i < dataLength; i++)
                {
                    // update DB
                    dbServer.saveMessage(true, statuses[i], (short) 4);
                }
                for(int i=0; i < dataLength; i++)
                {
                    // update memory cache & route
                    MessageBinder.getInstance().handleOrderStatusRequest(statuses[i], ident);
                }

            }
            finally
            {
                lockManager.unlock(clientID, statuses[0].TicketID,
                          LockManager.LockType.MESSAGE);
            }
        }

    } // sendInboundOrderStatus


    private void sendInboundExecution(Map ident, MessageBean messageBean) throws Exception
    {
        // Get clientID to create lock
        String clientID = (String)ident.get(CLIENTID);

        // An empty bean returns without locking or routing.
        int dataLength = messageBean.getMessages().size();
        if(dataLength > 0)
        {

            // need data array to get the ticket id
            Execution[] exec = (Execution[])
                messageBean.getMessages().toArray(new Execution[dataLength]);

            // Uses a TICKET lock, unlike the other inbound paths' MESSAGE locks, keyed on the
            // first execution's TicketID.
            if( !lockManager.lock(clientID, exec[0].TicketID,
                LockManager.LockType.TICKET, LOCK_TIME_OUT_SINGLE) )
            {
                throw new Exception(
                    "Another user is working on ticket: "+exec[0].TicketID);
            }

            try
            {
                // Only the first execution's duplicate and resend flags are checked; they decide
                // for the whole batch.
                if( exec[0].isPossDuplicate() || exec[0].isPossResend() )
                {
                    // ignore duplicate messages
                }
                else
                {
                    // Every execution is first checked against the ticket totals as they stood
                    // before this batch, so an unknown ticket or a fill that overexecutes on its
                    // own leaves the inbox untouched. Each is then corrected again and applied
                    // before the next one, so its figures include the earlier executions of this
                    // batch; fills that overexecute only together stop the batch at that one.
                    for(int i=0; i < dataLength; i++)
                        validateAndCorrectInboundExecution(exec[i]);

                    for(int i=0; i < dataLength; i++)
                    {
                        validateAndCorrectInboundExecution(exec[i]);

                        // update memory cache
                        Inbox.getInstance().handleExecution(exec[i]);
                    }

                    // The driver is told once for the whole batch after every execution has been
                    // applied to the inbox.
                    serverDriver.processInboundMessages(ident, messageBean);
                }

                // Routing sits outside the duplicate check, so possible duplicates and resends are
                // still routed out even though the inbox and driver steps are skipped.
                route(exec);
            }
            finally
            {
                lockManager.unlock(clientID, exec[0].TicketID, LockManager.LockType.TICKET);
            }
         }

    } // sendInboundExecution


    private void sendInboundCancelReject(Map ident, MessageBean messageBean) throws Exception
    {
        // Get clientID to create lock
        String clientID = (String)ident.get(CLIENTID);

        // Same shape as sendInboundExecution without the validation passes: TICKET lock on the
        // first reject's TicketID, and the duplicate flags of the first reject decide for the
        // batch.
        int dataLength = messageBean.getMessages().size();
        if(dataLength > 0)
        {
            // need data array to get the ticket id
            CancelReject[] rejects = (CancelReject[])
                messageBean.getMessages().toArray(new CancelReject[dataLength]);

            if( !lockManager.lock(clientID, rejects[0].TicketID,
                LockManager.LockType.TICKET, LOCK_TIME_OUT_SINGLE) )
            {
                throw new Exception(
                    "Another user is working on ticket: " + rejects[0].TicketID);
            }

            try
            {
                // Only the first reject's flags are tested.
                if(rejects[0].isPossDuplicate() || rejects[0].isPossResend())
                {
                    // ignore duplicate messages
                }
                else
                {
                    for(int i=0; i < dataLength; i++)
                    {
                        // update memory cache
                        Inbox.getInstance().handleCancelReject(rejects[i]);
                    }

                    serverDriver.processInboundMessages(ident, messageBean);
                }

                // Rejects are routed whether or not the batch was treated as a duplicate.
                route(rejects);
            }
            finally
            {
                lockManager.unlock(clientID, rejects[0].TicketID, LockManager.LockType.TICKET);
            }
         }
    } // sendInboundCancelReject


    /**
     * Sends the cancel reject out through the connection.
     */
    private void route(CancelReject cancel) throws Exception
    {
        // Single-message form of the cancel-reject routing below.
        ZConnection.getInstance().processOutgoingCancelReject(cancel);
    }


    /**
     * Sends the cancel rejects out through the connection.
     */
    private void route(CancelReject[] cancels) throws Exception
    {
        // Sends each reject through the shared connection in array order.
        ZConnection zConnection = ZConnection.getInstance();
        int length = cancels.length;

        for(int i=0; i < length; i++)
            zConnection.processOutgoingCancelReject(cancels[i]);
    }


    private void route(Execution exec) throws Exception
    {
        // Single-message form of the execution routing below.
        ZConnection.getInstance().processOutgoingExecution(exec);
    }


    private void route(Execution[] execs) throws Exception
    {
        // Sends executions in array order; an exception stops the remaining sends.
        ZConnection zConnection =
            ZConnection.getInstance();
        int length = execs.length;

        for(int i=0; i < length; i++)
            zConnection.processOutgoingExecution(execs[i]);
    }


    /**
     * Incoming method invokation request.
     *
     * @param ident identification data from client's credential.
     */
    public void sendObject(Map ident, Object obj) throws Exception
    {
        // Generic pass-through of an arbitrary object to the protocol driver.
        serverDriver.processObject(ident, obj);
    }

    /*
     * Checks if wave contains valid objects
     * <p>
     * returns array of valid tickets
     */
    private Ticket[] validateWave(Map ident, Wave wave) throws Exception
    {
        // With the EmptyValidator the wave is not touched and all of its tickets are returned.
        if(validator instanceof EmptyValidator)
        {
            return (Ticket[])wave.getTickets().toArray(new Ticket[0]);
        }

        // Collects each ticket's order so the validator sees ZOrders, not tickets.
        List zorders = new ArrayList();
        ValidatorResult valRes = null;

        Vector temp = wave.getTickets();
        for ( int i = 0; i<temp.size(); i++ )
        {
            zorders.add(((Ticket)temp.get(i)).getOrder());
        }

        // Several orders go through the batch validate with code 1; one order uses the
        // single-message overload. With none, valRes stays null and processZOrderValidation
        // returns an empty array.
        if( zorders.size() > 1 )
        {
            valRes = validator.validate(zorders, (short) 1);
        }
        else if( zorders.size() == 1 )
        {
            valRes = validator.validate((Message)zorders.iterator().next());
        }

        // The returned array is the surviving tickets, and the wave itself has already been
        // updated by the call.
        return processZOrderValidation(ident, valRes, wave);
    } // validateWave


    /**
     * Checks if zorders contains valid objects
     * <p>
     * returns list of valid ZOrders
     */
    private List validateOrders(Map ident, List zorders) throws Exception
    {
        // With the EmptyValidator the original list is returned, so callers' later setMessages
        // keeps the client's orders.
        if( validator instanceof EmptyValidator )
        {
            return zorders;
        }

        int length = zorders.size();
        // Maps TicketID to the original order so modified orders can report their old price and
        // quantity; if two orders share a TicketID, the later one wins.
        Map ticketIDCollection = new HashMap(length);
        ValidatorResult valRes = null;

        // create hash of ticket ids so can add those to modified orders
        for( int i=0; i<length; i++ )
        {
            ZOrder order = (ZOrder)zorders.get(i);
            ticketIDCollection.put(order.TicketID, order);
        }

        // The same single-versus-batch choice as validateWave; an empty list leaves valRes null
        // and yields an empty result.
        if( zorders.size() > 1 )
        {
            valRes = validator.validate(zorders, (short) 1);
        }
        else if( zorders.size() == 1 )
        {
            valRes = validator.validate((Message)zorders.iterator().next());
        }

        // Delegates to the map-based processZOrderValidation, which builds a list and leaves any
        // wave untouched.
        return processZOrderValidation(ident, valRes, ticketIDCollection);

    } // validateOrders



    /*
     * Checks if ticket array contains valid objects
     * <p>
     * returns array of tickets
     */
    private Ticket[] validateTicket(Map ident, Ticket[] tickets) throws Exception
    {
        // Ticket-array counterpart of validateOrders; with the EmptyValidator it returns the same
        // array.
        if( validator instanceof EmptyValidator )
        {
            return tickets;
        }

        Map ticketIDCollection = new HashMap(tickets.length);
        List zorders = new ArrayList();
        ValidatorResult valRes = null;

        for( int i=0; i < tickets.length; i++ )
        {
            zorders.add(tickets[i].getOrder());
            // Keys tickets by ID so valid and modified orders can be turned back into their
            // tickets.
            ticketIDCollection.put(tickets[i].getID(), tickets[i]);
        }

        if( zorders.size() > 1 )
        {
            valRes = validator.validate(zorders, (short) 1);
        }
        else if( zorders.size() == 1 )
        {
            valRes = validator.validate((Message)zorders.iterator().next());
        }

        // The result is built from these tickets plus new ones; invalid tickets are only logged.
        return processTicketValidation(ident, valRes, ticketIDCollection);

    } // validateTicket


    /*
     * Checks if cancel contains valid object
     * <p>
     * returns cancel object
     */
    private List validateOrderCancel(Map ident, List cancels)
        throws Exception
    {
        // With the EmptyValidator the cancels are returned unchanged and no client notice is sent.
        if( validator instanceof EmptyValidator )
        {
            return cancels;
        }

        ValidatorResult valRes = null;

        // Batch validation uses code 3 for cancels; a single cancel uses the one-message overload,
        // and an empty list leaves valRes null.
        if( cancels.size() > 1 )
        {
            valRes = validator.validate(cancels,
                (short) 3);
        }
        else if( cancels.size() == 1 )
        {
            valRes = validator.validate(
                (Message)cancels.iterator().next());
        }

        // Only valid cancels come back; processOrderCancel logs and reports the invalid ones.
        return processOrderCancel(ident, valRes);

    } // validateOrderCancel


    /*
     * Checks if replace contains valid object
     * <p>
     * returns replace object
     */
    private List validateOrderReplace(Map ident, List replaces)
        throws Exception
    {
        // Replace counterpart of validateOrderCancel.
        if( validator instanceof EmptyValidator )
        {
            return replaces;
        }

        ValidatorResult valRes = null;

        if( replaces.size() > 1 )
        {
            // Batch code 7 for replaces, matching the dispatch number.
            valRes = validator.validate(replaces, (short) 7);
        }
        else if( replaces.size() == 1 )
        {
            valRes = validator.validate(
                (Message)replaces.iterator().next());
        }

        // An empty input yields an empty list, which the caller turns into "All replace orders are
        // invalid.".
        return processOrderReplace(ident, valRes);

    } // validateOrderReplace


    /*
     * Sets valid orders, removes invalid orders, adds new orders
     */
    private Ticket[] processZOrderValidation(
        Map ident, ValidatorResult valRes, Wave wave)
        throws Exception
    {
        // Folds a validator result back into the wave: valid tickets stay, modified ones are
        // swapped for new tickets, new ones are added, invalid ones are removed. A notice is sent
        // when anything changed.
        Object[] details = null;
        Ticket[] result = new Ticket[0];
        // A null result, which happens when the wave had no tickets, returns an empty array and
        // leaves the wave unchanged.
        if( valRes != null )
        {
            List tickets = new ArrayList();
            List results = new ArrayList();
            ZOrder order;
            Ticket ticket, tempTicket;

            // add valid zorders to array
            Collection zorders = valRes.getValid();
            Iterator zit = zorders.iterator();
            while( zit.hasNext() )
            {
                order = (ZOrder)zit.next();
                // Valid orders map back to the wave's existing ticket objects by TicketID.
                tickets.add(wave.getTicket(order.TicketID));
            }

            // remove modified from collection
            Map modMap = valRes.getModified();
            Iterator keys = modMap.keySet().iterator();

            while( keys.hasNext() )
            {
                // Each modified order replaces its ticket: the old one is removed, kept in
                // tempTicket for the old price and quantity, and a new ticket built from the
                // modified order takes its place.
                order = (ZOrder)keys.next();

                tempTicket = wave.getTicket(order.TicketID);
                wave.removeTicket(tempTicket);

                // create new ticket, add it to wave, and add it to array
                ticket = new Ticket(order, wave);
                // Sets the wave ID on the replacement ticket explicitly, alongside passing the
                // wave to its constructor.
                ticket.setWaveID(wave.getID());

                wave.addTicket(ticket);
                tickets.add(ticket);

                // set wss values
                WaveSymbolStatus wss = wave.getSymbol(ticket.getSymbol());
                // The wave symbol status takes the modified price and order type; committed and
                // total shares are not changed here.
                wss.setLimitPrice(ticket.getOrderPrice());
                wss.setOrderType(ticket.getOrdType());

                // store result string in message and log it
                details = (Object[])modMap.get(order);
                // For modified orders the detail array holds a Reason[] at index 0 and a parallel
                // String[] of descriptions at index 1.
                ValidatorResult.Reason[] reasons =
                    (ValidatorResult.Reason[])details[0];
                String[] descriptions = (String[])details[1];

                // Price and quantity reasons get descriptions rebuilt from the old and new values,
                // e.g. a price change from 10.5 to 10.25 passes {10.5, 10.25} to getFormattedDesc.
                // Other reasons keep the validator's text, and each reason becomes its own log
                // line and notice entry.
                for(int i = 0; i < reasons.length; i++)
                {                    
                    String description = descriptions[i];
                    if ((reasons[i] == ValidatorResult.Reason.PRICE_CHANGE)) {
                        description = ValidatorResult.Reason.PRICE_CHANGE.getFormattedDesc(new Object[]{new Double(tempTicket.getOrderPrice()), new Double(ticket.getOrderPrice())});
                    }
                    else if ((reasons[i] == ValidatorResult.Reason.QUANTITY_CHANGE)) {
                        description = ValidatorResult.Reason.QUANTITY_CHANGE.getFormattedDesc(new Object[]{new Long(tempTicket.getOrderQty()), new Long(ticket.getOrderQty())});
                    }
                    String s = "Modified ticket " + order.TicketID +
                        ": " + description;
                    Log.warning(
                        "ServerSideProcessor", "processZOrderValidation", s);
                    results.add(s);
                }
            }

            // add new zorders to the wave and add them to array
            Map newMap = valRes.getNew();
            keys = newMap.keySet().iterator();
            while( keys.hasNext() )
            {
                // New orders become tickets of this wave; for these the detail array's index 1 is
                // a single String.
                order = (ZOrder)keys.next();
                ticket = new Ticket(order, wave);

                // the validator must not introduce a new symbol
                WaveSymbolStatus wss =
                    wave.getSymbol(ticket.getSymbol());

                // A new order must be for a symbol already in the wave; otherwise the method
                // throws, and the additions and replacements made so far stay in the wave.
                if ( wss == null )
                {
                    throw new Exception(
                    "Validator cannot add a new symbol(" + ticket.getSymbol() + ")");
                }

                wave.addTicket(ticket);
                tickets.add(ticket);

                details = (Object[])newMap.get(order);
                String s = "Added ticket " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // remove invalid zorders from the wave
            Map invalidMap = valRes.getInvalid();
            keys = invalidMap.keySet().iterator();
            while( keys.hasNext() )
            {
                // Invalid orders are removed from the wave by TicketID, and their reason is taken
                // from index 1 of the details.
                order = (ZOrder)keys.next();

                ticket = wave.getTicket(order.TicketID);
                wave.removeTicket(ticket);

                details = (Object[])invalidMap.get(order);
                String s = "Removed ticket " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // notify client of the validator messages
            if( results.size() > 0 )
                serverDriver.notifyValidatorResult(ident, results);

            // The result lists valid, modified and new tickets in that order, matching the order
            // of the passes above.
            result = (Ticket[])tickets.toArray(new Ticket[0]);
        }
        return result;

    } // processZOrderValidation


    /*
     * Sets valid orders, removes invalid orders, adds new orders
     */
    private List processZOrderValidation(
        Map ident, ValidatorResult valRes, Map ticketIDCollection)
        throws Exception
    {
        // List version used by validateOrders: it collects ZOrders and changes no wave or ticket.
        Object[] details = null;
        List result = new ArrayList(0);
        if( valRes != null )
        {
            List zorders = new ArrayList();
            List results = new ArrayList();
            ZOrder order, tempOrder;

            // add valid zorders to array
            Iterator zit = valRes.getValid().iterator();
            while( zit.hasNext() )
            {
                order = (ZOrder)zit.next();
                zorders.add(order);
            }

            // add modified zorders to array
            Map modMap = valRes.getModified();
            Iterator keys = modMap.keySet().iterator();

            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();
                // The original order with the same TicketID supplies the old price and quantity
                // for the change descriptions.
                tempOrder = (ZOrder)ticketIDCollection.get(order.TicketID);

                zorders.add(order);

                // store result string in message and log it
                details = (Object[])modMap.get(order);
                ValidatorResult.Reason[] reasons =
                    (ValidatorResult.Reason[])details[0];
                String[] descriptions = (String[])details[1];

                for(int i = 0; i < reasons.length; i++)
                {
                    String description = descriptions[i];
                    if ((reasons[i] == ValidatorResult.Reason.PRICE_CHANGE)) {
                        // Old and new price come straight from the ZOrder fields, e.g. Price 10.5
                        // before and 10.25 after gives arguments {10.5, 10.25}.
                        description = ValidatorResult.Reason.PRICE_CHANGE.getFormattedDesc(new Object[]{new Double(tempOrder.Price), new Double(order.Price)});
                    }
                    else if ((reasons[i] == ValidatorResult.Reason.QUANTITY_CHANGE)) {
                        description = ValidatorResult.Reason.QUANTITY_CHANGE.getFormattedDesc(new Object[]{new Long(tempOrder.OrderQty), new Long(order.OrderQty)});
                    }
                    String s = "Modified Order " + order.TicketID +
                        ": " + description;
                    Log.warning(
                        "ServerSideProcessor", "processZOrderValidation", s);
                    results.add(s);
                }
            }

            // add new zorders to array
            Map newMap = valRes.getNew();
            keys = newMap.keySet().iterator();
            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();

                // New orders are added as they are, without the symbol check the wave version
                // makes; createAndSendWave and addToWaveAndSend handle them afterwards.
                zorders.add(order);

                details = (Object[])newMap.get(order);
                String s = "Added order " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // invalid zorders are only logged
            Map invalidMap = valRes.getInvalid();
            keys = invalidMap.keySet().iterator();
            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();

                details = (Object[])invalidMap.get(order);
                String s = "Removed Order " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // notify client of the validator messages
            if( results.size() > 0 )
                serverDriver.notifyValidatorResult(ident, results);

            // Valid orders come first, then modified, then new; invalid ones never enter the list.
            result = zorders;
        }
        return result;

    } // processZOrderValidation (method with hash of old zorders)


    /*
     * Sets valid orders, removes invalid orders, adds new orders
     */
    private Ticket[] processTicketValidation(
        Map ident, ValidatorResult valRes, Map ticketIDCollection)
        throws Exception
    {
        // Ticket-array version: tickets for valid orders are reused, while modified and new orders
        // get freshly built tickets without a wave link.
        Object[] details = null;
        Ticket[] result = new Ticket[0];
        if( valRes != null )
        {
            List tickets = new ArrayList();
            List results = new ArrayList();
            ZOrder order;
            Ticket ticket, tempTicket;

            // add valid zorders to array
            Collection zorders = valRes.getValid();
            Iterator zit = zorders.iterator();
            while( zit.hasNext() )
            {
                order = (ZOrder)zit.next();
                // Valid orders are turned back into their original tickets through the ID map
                // built by validateTicket.
                tickets.add(
                    (Ticket)ticketIDCollection.get(order.TicketID));
            }

            // replace modified tickets
            Map modMap = valRes.getModified();
            Iterator keys = modMap.keySet().iterator();

            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();

                tempTicket =
                    (Ticket)ticketIDCollection.get(order.TicketID);

                // create new ticket and add it to array
                ticket = new Ticket(order);
                // The replacement ticket keeps the wave ID of the ticket it replaces.
                ticket.setWaveID(tempTicket.getWaveID());

                tickets.add(ticket);

                // store result string in message and log it
                details = (Object[])modMap.get(order);
                ValidatorResult.Reason[] reasons =
                    (ValidatorResult.Reason[])details[0];
                String[] descriptions = (String[])details[1];

                for(int i = 0; i < reasons.length; i++)
                {
                    String description = descriptions[i];
                    if ((reasons[i] == ValidatorResult.Reason.PRICE_CHANGE)) {
                        description = ValidatorResult.Reason.PRICE_CHANGE.getFormattedDesc(new Object[]{new Double(tempTicket.getOrderPrice()), new Double(ticket.getOrderPrice())});
                    }
                    else if ((reasons[i] == ValidatorResult.Reason.QUANTITY_CHANGE)) {
                        description = ValidatorResult.Reason.QUANTITY_CHANGE.getFormattedDesc(new Object[]{new Long(tempTicket.getOrderQty()), new Long(ticket.getOrderQty())});
                    }
                    String s = "Modified ticket " + order.TicketID +
                        ": " + description;
                    Log.warning(
                        "ServerSideProcessor", "processZOrderValidation", s);
                    results.add(s);
                }
            }

            // create tickets for new zorders and add them to array
            Map newMap = valRes.getNew();
            keys = newMap.keySet().iterator();
            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();

                // A ticket is built for each new order first, and its ID is then written back into
                // the order, so order and ticket share that TicketID from here on.
                ticket = new Ticket(order);
                order.TicketID = ticket.getID();
                // The wave ID of a new ticket comes from the order itself.
                ticket.setWaveID(order.getWaveID());

                tickets.add(ticket);

                details = (Object[])newMap.get(order);
                String s = "Added ticket " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // invalid zorders are only logged
            Map invalidMap = valRes.getInvalid();
            keys = invalidMap.keySet().iterator();
            while( keys.hasNext() )
            {
                order = (ZOrder)keys.next();

                details = (Object[])invalidMap.get(order);
                String s = "Removed ticket " + order.TicketID +
                    ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processZOrderValidation", s);
                results.add(s);
            }

            // notify client of the validator messages
            if( results.size() > 0 )
                serverDriver.notifyValidatorResult(ident, results);

            result = (Ticket[])tickets.toArray(new Ticket[0]);
        }
        return result;

    } // processTicketValidation


    /*
     * Keeps valid cancels, logs invalid ones
     */
    private List processOrderCancel(
         Map ident, ValidatorResult valRes)
         throws Exception
    {
        // Cancel results have only valid and invalid sets; modified and new entries are not read
        // here.
        Object[] details = null;
        List result = new ArrayList(0);
        if( valRes != null )
        {
            List zcancels = new ArrayList();
            List results = new ArrayList();
            OrderCancel cancel;

            // add valid zcancels to array
            Iterator zit = valRes.getValid().iterator();
            while( zit.hasNext() )
            {
                cancel = (OrderCancel)zit.next();
                zcancels.add(cancel);
            }

            // invalid cancels are only logged
            Map invalidMap = valRes.getInvalid();
            // Invalid cancels are dropped after one log line and one notice entry each, with the
            // reason taken from index 1 of the details.
            Iterator keys = invalidMap.keySet().iterator();
            while(keys.hasNext())
            {
                cancel = (OrderCancel)keys.next();

                details = (Object[])invalidMap.get(cancel);
                String s = "Removed ORDERCANCEL from ticket " +
                    cancel.TicketID + ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processOrderCancel", s);
                results.add(s);
            }

            // notify client of the validator messages
            if( results.size() > 0 )
                serverDriver.notifyValidatorResult(ident, results);

            // Holds only the valid cancels, in the validator's iteration order.
            result = zcancels;
        }
        return result;

     } // processOrderCancel


    /*
     * Keeps valid replaces, logs invalid ones
     */
    private List processOrderReplace(
         Map ident, ValidatorResult valRes)
         throws Exception
    {
        // Same handling as processOrderCancel, for replaces.
        Object[] details = null;
        List result = new ArrayList(0);
        if( valRes != null )
        {
            List zreplaces = new ArrayList();
            List results = new ArrayList();
            OrderReplace replace;

            // add valid replaces to array
            Iterator zit = valRes.getValid().iterator();
            while( zit.hasNext() )
            {
                replace = (OrderReplace)zit.next();
                zreplaces.add(replace);
            }

            // invalid replaces are only logged
            Map invalidMap = valRes.getInvalid();
            Iterator keys = invalidMap.keySet().iterator();
            while(keys.hasNext())
            {
                replace = (OrderReplace)keys.next();

                details = (Object[])invalidMap.get(replace);
                String s = "Removed ORDERREPLACE from ticket " +
                    replace.TicketID + ": " + (String)details[1];
                Log.warning(
                    "ServerSideProcessor", "processOrderReplace", s);
                results.add(s);
            }

            // notify client of the validator messages
            if( results.size() > 0 )
                serverDriver.notifyValidatorResult(ident, results);

            // Returns the valid replaces; the caller throws if none remain.
            result = zreplaces;
        }
        return result;

    } // processOrderReplace


    /**
     * Validates the shares leaving the wave. The method is called from within
     * a synchronized block.
     *
     * @param   basket          basket of the wave
     * @param   wave            wave to validate
     * @exception   BasketException open shares are less than the shares to execute.
     */
    private void validate(Basket basket, Wave wave) throws BasketException
    {
        // Validate only on execution baskets.

        if (basket.getBasketType().equals("1") == false)
        {
            return;
        }

        // Checks each wave symbol against the basket symbol of the same name.
        Vector statusSymbols = wave.getStatusSymbols();
        int wssLength = statusSymbols.size();

        for (int i = 0; i < wssLength; i++)
        {
            WaveSymbolStatus wss = (WaveSymbolStatus)statusSymbols.get(i);
            // Looks up the basket's record for the wave symbol; the share comparison below needs
            // it.
            BasketSymbolStatus bss = basket.getSymbol( wss.getSymbol() );

            // validate at symbol level
            if (bss.getOpenShares() < wss.getTotalShares())
            {
                // Example: a basket symbol with 100 open shares and a wave symbol totalling 150
                // throws; with 150 open it passes, since only strictly fewer open shares is
                // rejected.
                throw new BasketException(
                    "OpenShares is less than shares to be executed for symbol:" + bss.getSymbol());
            }
        }

    } // validate


    private void routeOrderStatus(List messages) throws Exception
    {
        // Each status sends itself over the shared connection, in list order.
        ZConnection zConnection = ZConnection.getInstance();
        int length = messages.size();

        for (int i = 0; i < length; i++)
        {
            ((OrderStatus) messages.get(i)).send(zConnection);
        }
    }


    private void route(Ticket[] tickets) throws Exception
    {
        // Sorts the caller's array in place before sending, so the send order follows
        // TICKET_COMPARATOR rather than the order of the wave.
        Arrays.sort(tickets, TICKET_COMPARATOR);

        ZConnection zConnection = ZConnection.getInstance();
        int ticketCount = tickets.length;

        for(int i=0; i < ticketCount; i++)
        {
            // Each ticket's order sends itself; an exception stops the sends still to come.
            tickets[i].getOrder().send(zConnection);
        }

    } // route


    private void route(OrderCancel[] cancels) throws Exception
    {
        // Cancels are sent in array order, unsorted.
        ZConnection zConnection = ZConnection.getInstance();
        int cancelCount = cancels.length;

        for(int i=0; i < cancelCount; i++)
        {
            cancels[i].send(zConnection);
        }
    } // route


    private void route(OrderReplace[] replaces) throws Exception
    {
        // Replaces are sent in array order, unsorted.
        ZConnection zConnection = ZConnection.getInstance();
        int replaceCount = replaces.length;

        for(int i=0; i < replaceCount; i++)
        {
            replaces[i].send(zConnection);
        }
    } // route


    public synchronized void sendCollections(Map ident) throws Exception
    {
        // should be write-locked
        if( lockManager.lockAll(LOCK_TIME_OUT_ALL) )
        {
            // Runs with every collection locked for up to LOCK_TIME_OUT_ALL, and the method itself
            // is synchronized, so only one snapshot is built at a time.
            try
            {
               // Incoming messages are held back while the snapshot is taken, so the baskets,
               // inbox tickets, positions and IOIs sent match one another.
               ZConnection.getInstance().blockMessages(true);
               Basket basketsArray[];
               Ticket ticketsArray[];
               Position positionArray[];
               IOI ioisArray[];

               ZConnection.getInstance();
               BasketCollection basketStore =
                   ZConnection.getBasketStore();

               // Copies the basket store's values into an array sized by the store's current size.
               basketsArray = (Basket[])basketStore.values().toArray(
                   new Basket[basketStore.size()]);

               ticketsArray = Inbox.getInstance().getTickets();

               // Only positions with a nonzero opening position are included; see
               // getOpeningPositions.
               positionArray = getOpeningPositions();

               ZConnection.getInstance();
               IndicationCollection indicationStore =
                   ZConnection.getIndicationStore();

               ioisArray = (IOI[])indicationStore.values().toArray(
                   new IOI[indicationStore.size()]);

               // The snapshot and the connection status table go to the driver together for this
               // client.
               serverDriver.processCollections(ident,
                   basketsArray, ticketsArray, positionArray, ioisArray,
                   ZConnection.getInstance().getConnectionStatusTable());

               // Trade monitor status is sent only when one exists; the system health status is
               // sent every time.
               ServerStartupProcess.getInstance();
               TradeMonitorStatusMessage tradeMonitorStatus =
                       ServerStartupProcess.getTradeMonitorStatus();
               if( tradeMonitorStatus != null )
                   serverDriver.tradeMonitorStatusUpdate(tradeMonitorStatus);

               Map systemHealthStatus=ServerStartupProcess.getInstance().getSystemHealthStatus();
               serverDriver.systemHealthStatusUpdate(systemHealthStatus);
            }
            finally
            {
                // Messages are unblocked before the locks are released, so held-back messages are
                // let through before other lock holders can run.
                ZConnection.getInstance().blockMessages(false);
                lockManager.unlockAll();
            }
        }
        else
        {
            throw new Exception(
                "Timedout in getting lock on collections. Try again");
        }

    } // sendCollections

    public synchronized void getCollections(Map ident, ICollectionPublisher
         collectionPublisher) throws Exception
    {
        // Like sendCollections, but the snapshot goes out through the supplied publisher as a
        // processCollections invocation.
        Basket basketsArray[] = null;
        Ticket ticketsArray[] = null;
        Position positionArray[] = null;

        String clientID = (String)ident.get(CLIENTID);
        ZConnection connection = ZConnection.getInstance();

        Log.info(className,"getCollections","User["+clientID+ "]"+"is requesting collections");

        // should be write-locked
        if(lockManager.lockAll(LOCK_TIME_OUT_ALL))
        {
            Log.info(className,"getCollections","User["+clientID+ "]"+" got lock on all");
            try
            {
                // Messages are blocked only when the server is not in in-process mode; the finally
                // block below calls blockMessages(false) either way.
                if(!PropertyFile.getInstance().isBasketServerMode_INPROC())
                    connection.blockMessages(true);
                Log.info(className,"getCollections","User["+clientID+ "]"+
                " blocked mesage queue. MessgeCount:"+connection.getNotifier().messageCount());
                BasketCollection basketCollection = ZConnection.getBasketStore();
                // The snapshot is taken while holding the basket collection's monitor, on top of
                // the all-collections lock.
                synchronized(basketCollection)
                {
                    IndicationCollection indicationStore = ZConnection.getIndicationStore();
                    basketsArray = (Basket[])basketCollection.values().toArray(new Basket[basketCollection.size()]);
                    ticketsArray = Inbox.getInstance().getTickets();
                    positionArray = getOpeningPositions();
                    IOI ioisArray[] = (IOI[])indicationStore.values().toArray(
                        new IOI[indicationStore.size()]);

                    // Invoke method from javaclient(client side)
                    collectionPublisher.publish( new InvokeMethodMessage( ServerSideJMSRMIDriver.METHOD_processCollections, new Object[] { basketsArray,    
                        ticketsArray, positionArray, ioisArray, connection.getConnectionStatusTable()}));
                    // After publishing, the driver gets processCollections with every collection
                    // argument null.
                    serverDriver.processCollections(ident,null, null,
                    null, null, null);
                }
            }
            finally
            {
                // Unblocks and logs the queued message count, then releases the locks.
                connection.blockMessages(false);
                Log.info(className,"getCollections","User["+clientID+ "]"+
                " released mesage queue. MessgeCount:"+connection.getNotifier().messageCount());
                lockManager.unlockAll();
                Log.info(className,"getCollections","User["+clientID+ "]"+" released lock on all");
            }
        }
        else
        {
            throw new Exception(
                "Timedout in getting lock on collections. Try again");
        }

    } // getCollections

    public void unArchiveBaskets(
        Map ident, String userAccount, String[] baskets, boolean b1, String s1)
        throws Exception
    {
        // The baskets come from the trade store under the sub ID of this server connection's user
        // profile; the userAccount argument is not read.
        ZConnection connection = ZConnection.getInstance();
        BasketCollection basketCollection = ZConnection.getBasketStore();
        Basket[] basketsArray = (Basket[])
            ZConnection.getInstance().getTradeStore()
            .unArchiveBaskets(connection.getUserProfile().getSubId(),
                  baskets, b1, s1)
            .toArray(new Basket[0]);

        // reject the whole set if any basket is already loaded
        int ba = basketsArray.length;
        // Checks every returned basket against the store before any is added, so a single conflict
        // rejects the whole set.
        for(int i=0; i < ba; i++)
        {
            if(basketCollection.containsKey(basketsArray[i].getID()))
            {
                throw new Exception("Try to unarchive a Basket (ID="
                    +basketsArray[i].getID()+") that exists");
            }
        }
        // Adds all the baskets only after the check has passed for each of them.
        for(int i=0; i < ba; i++)
        {
            basketCollection.add(basketsArray[i]);
        }

        // Clients are told of every unarchived basket in one driver call.
        serverDriver.processBasket(ident, basketsArray);

    } // unArchiveBaskets

    public void importArchivedData(Map ident, String pathName)
        throws Exception
    {
        // Pass-through to the trade store; no lock is taken.
        ZConnection.getInstance().getTradeStore().importArchivedData(pathName);
    } // importArchivedData

    public String[] getArchivedFiles(Map ident)
        throws Exception
    {
        // Pass-through; the list comes straight from the trade store.
        return ZConnection.getInstance().getTradeStore().getArchivedFiles();
    } // getArchivedFiles

    private Position[] getOpeningPositions()
    {
        // Builds the opening-position list used by the collection snapshots.
        PositionCollection collection;
        ZConnection.getInstance();

        collection = ZConnection.getPositionCollection();
        List positionsEntered = new ArrayList();

        // Holds the collection's monitor while iterating, so other code synchronizing on it cannot
        // change it during the copy.
        synchronized(collection)
        {
            Iterator iterator = (collection.values()).iterator();
            while(iterator.hasNext())
            {
                Position position = (Position)iterator.next();

                // Positions with a zero opening position are skipped; the rest are copied into new
                // PositionImpl objects rather than shared.
                if(position.getOpeningPos() != 0)
                {
                    positionsEntered.add(new PositionImpl(
                        position.getCustomer(), position.getAccount(),
                        position.getStrategy(),
                        position.getSymbol(), position.getOpeningPos(),
                        position.getOpeningPosPrx(),
                        position.getOpeningPosUpdateTime()));
                }
            }
        }

        Position positionArray[] = (Position[])
            positionsEntered.toArray(new Position[positionsEntered.size()]);
        return positionArray;

    } // getOpeningPositions

    private void initializeWave(Wave wave)
    {
        // Points every child ticket of the wave back to the wave as its parent.
        Vector children = wave.getChildren();
        int tc = children.size();
        for(int i=0; i < tc; i++)
            ((Ticket)children.get(i)).setParent(wave);
    }

    private void deleteTicketFromInbox(final Ticket[] tickets)
    {
        // Remove all inbound orders contained in this basket, from
        // the inbox.
        ArrayList ids = new ArrayList();
        // Only IDs the inbox still holds are passed on; tickets already gone are skipped.
        Inbox inbox = Inbox.getInstance();

        int tc = tickets.length;
        for(int i=0; i < tc; i++)
        {
            // Example: three tickets, of which two are still in the inbox, send those two IDs to
            // basketCreated.
            if(inbox.containsTicket(tickets[i].getID()))
            {
                ids.add(tickets[i].getID());
            }
        }

        int length = ids.size();

        if (length > 0)
        {
            // Called only when at least one ID matched.
            Inbox.getInstance().basketCreated((String[])
                ids.toArray(new String[0]));
        }
    } // deleteTicketFromInbox

    private void processInboundTickets(
        Basket basket, BasketSymbolStatus[] basketArray)
    {
        // For each symbol carrying an inbound ticket, the inbox's own ticket object is used when
        // it exists, so the basket and the inbox share one instance.
        Inbox inbox = Inbox.getInstance();

        int bc = basketArray.length;
        for(int i=0; i < bc; i++)
        {
            Ticket t = basketArray[i].getInboundTicket();

            if(t != null)
            {
                // When the inbox holds the ticket, the inbox copy replaces the symbol's reference
                // and gets the basket as parent; otherwise the symbol's own ticket gets the
                // parent. Paper tickets, which validateInboundTickets lets through without an
                // inbox entry, fall in the second case.
                if(inbox.containsTicket(t.getID()))
                {
                    Ticket tt = inbox.get(t.getID());
                    basketArray[i].setInboundTicket(tt);
                    tt.setParent(basket);
                }
                else
                    t.setParent(basket);
            }
        }

    } // processInboundTickets

    private void validateInboundTickets(BasketSymbolStatus[] basketArray)
        throws Exception
    {
        // Checks for repeated symbols and for inbound tickets that are no longer claimable; it
        // throws without changing anything.
        Inbox inbox = Inbox.getInstance();
        int basketLength = basketArray.length;
        int count = 0;
        final HashSet symbols = new HashSet();
        for(int i=0; i < basketLength; i++)
        {
            // A repeated symbol throws at once, naming the symbol, before later entries are
            // checked.
            if (symbols.contains(basketArray[i].getSymbol()))
            {
                throw new BasketException(
                    "Multiple instances of symbol:" +
                    basketArray[i].getSymbol() + " in the list");
            }

            symbols.add(basketArray[i].getSymbol());

            Ticket inboundTicket = basketArray[i].getInboundTicket();

            // Counts tickets that are not paper and are not in the inbox; paper tickets and
            // symbols without a ticket never count.
            if(inboundTicket != null &&
                !OrderData.isPaper(inboundTicket.getSenderCompID()) &&
                    !inbox.containsTicket(inboundTicket.getID()))
            {
                count++;
            }
        }

        if(count > 0)
        {
            // Example: with three symbols, three such tickets give "Basket is already created of
            // inbound tickets."; one such ticket gives "...some[1] of the inbound tickets.".
            if(count == basketArray.length)
                throw new Exception(
                    "Basket is already created of inbound tickets.");

            throw new Exception(
                "Basket is already created of some["
                +count+"] of the inbound tickets.");
        }

    } // validateInboundTickets


    public void basketAllocationAccountAdded(Map ident, String basketID,
        AllocationAccount alloc)
        throws Exception
    {
        // Creates an allocation account for the basket under the basket lock, then saves the
        // allocation.
        String clientID = (String)ident.get(CLIENTID);
        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                AllocationAccount aa = null; 

                // Creation and save run under the AllocationController class monitor, so the other
                // allocation methods cannot interleave.
                synchronized(AllocationController.class)
                {
                    aa = AllocationController.createAllocationAccount(basketID,
                            alloc);
                    // A null account means creation failed; the controller's recorded errors
                    // become the exception text.
                    if( aa == null )
                    {
                        throw new AllocationException(
                                AllocationController.getErrors());
                    }

                    // A failed save throws with the controller's errors; the account already
                    // created is not removed here.
                    if(!AllocationController.saveAllocation(clientID, basketID))
                    {
                        throw new AllocationException(
                            AllocationController.getErrors());
                    }
                } // synchronized

                // The driver is told only after creation and save both succeed.
                serverDriver.basketAllocationAccountAdded(
                    ident, clientID, basketID, aa);
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket: " + basketID);
        }
    } // basketAllocationAccountAdded


    public void basketAllocationAccountEdited(
        Map ident, String basketID, AllocationAccount alloc)
        throws Exception
    {
        // Same lock, monitor and save sequence as basketAllocationAccountAdded, for updates.
        String clientID = (String)ident.get(CLIENTID);
        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                synchronized(AllocationController.class)
                {
                    // A false result from the update throws before the save is tried.
                    if( !AllocationController.updateAllocationAccount(
                        basketID, alloc) )
                    {
                        throw new AllocationException(
                            AllocationController.getErrors());
                    }

                    if( !AllocationController.saveAllocation(clientID, basketID) )
                    {
                        throw new AllocationException(
                            AllocationController.getErrors());
                    }
                }

                serverDriver.basketAllocationAccountEdited(
                    ident, clientID, basketID, alloc);
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket: " + basketID);
        }
    } // basketAllocationAccountEdited


    public void basketAllocationAccountsDeleted(Map ident,
        String basketID, List accounts)
        throws Exception
    {
        // Deletes the accounts, then saves; only the save result is checked.
        String clientID = (String)ident.get(CLIENTID);
        if( lockManager.lock(clientID, basketID,
            LockManager.LockType.BASKET, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                synchronized(AllocationController.class)
                {
                    // The delete result is not checked; any errors appear only if the save below
                    // fails.
                    AllocationController.deleteAllocationAccounts(basketID, accounts);

                    if( !AllocationController.saveAllocation(clientID, basketID) )
                    {
                        throw new AllocationException(
                            AllocationController.getErrors());
                    }
                }

                serverDriver.basketAllocationAccountsDeleted(
                    ident, clientID, basketID, accounts);
            }
            finally
            {
                lockManager.unlock(clientID, basketID, LockManager.LockType.BASKET);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on basket: " + basketID);
        }
    } // basketAllocationAccountsDeleted


    public void handleSessionOutage(Map ident,
            String targetId)
           throws Exception
    {
        // Delegates to ZConnection to start a reconnect thread for the target; no lock is taken.
        ZConnection.getInstance().startReconnectThread(targetId);
    }

    public void connectTarget(Map ident, String targetId)
           throws Exception
    {
        // Pass-through connect request for the target.
        ZConnection.getInstance().connectID(targetId);
    }


    public void restore(Map ident, Gap gap)
           throws Exception
    {
        // Hands the gap to ZConnection's restore.
        ZConnection.getInstance().restore(gap);
    }


    public void endOfDay(Map ident, String[] targets, boolean entireDay)
           throws Exception
    {
        // End-of-day processing for the given targets, delegated to ZConnection.
        ZConnection.getInstance().endOfDay(targets, entireDay);
    }

    public void setInboundMessageSeqNo(Map ident, String targetId, int seqNo)
           throws Exception
    {
        // Sets the inbound sequence number for the target through ZConnection.
        ZConnection.getInstance().setInboundMessageSeqNo(targetId, seqNo);
    }

    public void setOutboundMessageSeqNo(Map ident, String targetId, int seqNo)
           throws Exception
    {
        // Sets the outbound sequence number for the target through ZConnection.
        ZConnection.getInstance().setOutboundMessageSeqNo(targetId, seqNo);
    }

    public int[] getMessageSeqNo(Map ident, String targetId) throws Exception
    {
        // Returns the sequence numbers ZConnection reports for the target.
        return ZConnection.getInstance().getMessageSeqNo(targetId);
    }

    public int getFixEngineStatus(Map ident) throws Exception
    {
        // Maps the engine status to an int: true gives 1, false gives 0.
        return (ZConnection.getInstance().getFixStatus()==true?1:0);
    }

    public int getCachedConnectionStatus(Map ident, String targetId) throws Exception
    {
        // Returns the connection status ZConnection has cached for the target.
        return ZConnection.getInstance().getCachedConnectionStatus(targetId);
    }

    public int testConnectionStatus(Map ident, String targetId) throws Exception
    {
        // Returns the same cached status as getCachedConnectionStatus.
        return ZConnection.getInstance().getCachedConnectionStatus(targetId);
    }

    public void doArchiving(Map ident)
        throws Exception
    {
        // Runs archiving directly, with no basket locks and no flat-file property check, unlike
        // archive.
        ArchiveManager.doArchiving();
    }


    public void deleteInboundOrders(Map ident, String[] ticketIDArray)
        throws Exception
    {
        // Deletes from the inbox first, then tells clients which ticket IDs were removed.
        Inbox.getInstance().deleteOrders(ticketIDArray);
        serverDriver.inboundOrdersDeleted(ident, ticketIDArray);
    }


    public String[] getServerStatus(Map ident, String version) throws Exception
    {
        // check for resource conflict
        String conflict[] = ZConnection.getInstance().getResourceValidator().compare(
            ResourceValidator.createResourceValidator(version));

        // A non-null array from the resource comparison means there is a conflict; each entry
        // becomes one line of the error log.
        if (conflict != null)
        {
            String userName = (String)ident.get(CLIENTID);
            StringBuffer buffer = new StringBuffer();
            buffer.append("Resource conflict for user '" + userName + "':");

            // Each conflict entry is put on its own line after the header.
            for(int i=0; i < conflict.length; i++)
            {
                buffer.append(EOL);
                buffer.append(conflict[i]);
            }

            Log.error("ServerSideProcessor", "getServerStatus", buffer.toString());
        }

        // The conflict notice is appended to the status description list that is returned, after
        // the log entry.
        List statusList = ServerStatus.getInstance().getDescription();
        if (conflict != null)
        {
            // Add a bit to the list of returning messages.
            statusList.add(
                "Client version conflict detected.\n" +
                    "See basket server log for details." );
        }

        // Returns the status lines, including the conflict notice when there is one.
        return (String[])statusList.toArray(new String[statusList.size()]);
    }


    /**
     * Asks the protocol driver to bounce a test message back to the client.
     *
     * @param repeat	the number of times the message should be sent back
     * 		to the client
     * @param size	the size of message that should be sent back to
     * 		client.
     */
    public void testNetwork(Map ident, int repeat, int size) throws Exception
    {
        // Passes the repeat count and message size to the driver, which sends the test traffic
        // back to the client.
        serverDriver.testNetwork(ident, repeat, size);
    }


    /**
     * Get the baskets that are currently not archived.
     *
     * @param ident	ident
     * @param includeSession   Include session baskets
     * @param timeCriteria    time criteria passed on to the trade store
     * @return String[][]   basket data returned by the trade store.
     */
    public String[][] getUnarchivedBaskets(
        Map ident, boolean includeSession, String timeCriteria) throws Exception
    {
        // The user ID comes from this server connection's profile, not from the ident map.
        ZConnection ztd = ZConnection.getInstance();
        String userID = ztd.getUserProfile().getSubId();
        String[][] unarchivedArray =
            ztd.getTradeStore().getUnarchivedBaskets(
                userID, includeSession, timeCriteria);

        return unarchivedArray;
    }


    public void unCommitWave(Map ident, String basketID, String waveID) throws Exception
    {
        // The local uncommit runs first, and the driver is told afterwards.
        unCommitWave(basketID, waveID);
        serverDriver.unCommitWave(ident, basketID, waveID);
    }


    private void unCommitWave(String basketID, String origWaveID)
    {
        // Removes from the wave the shares that were never committed to tickets and gives them
        // back to the basket; a missing basket or wave makes this a no-op.
        Basket basket = ZConnection.getBasketStore().get(basketID);

        // An unknown basket or wave returns quietly, yet the public caller still informs the
        // driver.
        if(basket != null)
        {
            Wave origWave = basket.getWave(origWaveID);

            if(origWave != null)
            {
                // reduce un-executed (uncommited) shares 
                Vector symbols = origWave.getStatusSymbols();

                List updatedSymbols = new ArrayList();

                // Basket type "1" adjusts committed shares on the basket symbol; type "2" adjusts
                // buy or sell shares below. Other types change nothing.
                if (origWave.getBasketType().equals("1"))
                {
                    int sc = symbols.size();
                    for (int i = 0; i < sc; i++  )
                    {
                        WaveSymbolStatus status = (WaveSymbolStatus)symbols.get(i);

                        // Unwaved shares (ie. shares not committed to tickets).
                        long rsh = status.getTotalShares() - status.getCommitedShares();

                        // Example: total 500 with 300 committed gives rsh = 200; the wave total
                        // drops to 300 and -200 goes to the basket symbol's setCommitedShares.
                        if (rsh > 0)
                        {
                            status.setTotalShares((status.getTotalShares()-rsh));
                            BasketSymbolStatus aggregateBss = basket.getSymbol(status.getSymbol());
                            // Passes the negative remainder to the basket symbol's
                            // setCommitedShares.
                            aggregateBss.setCommitedShares(-rsh);
                            updatedSymbols.add(status);
                        }
                    }
                }
                else if (origWave.getBasketType().equals("2"))
                {
                    // The trade store lookup's result is not used; the loop below adjusts buy or
                    // sell shares.
                    ZConnection.getInstance().getTradeStore();

                    int sc = symbols.size();
                    for (int i = 0; i < sc; i++ )
                    {
                        WaveSymbolStatus status = (WaveSymbolStatus)
                            symbols.get(i);
                        // Unwaved shares (ie. shares not committed to tickets).

                        long rsh = status.getTotalShares() - status.getCommitedShares();

                        // Only symbols with uncommitted shares change: the wave total is cut to
                        // the committed amount, and the same amount is subtracted from the basket
                        // side matching the wave direction.
                        if (rsh > 0)
                        {
                            status.setTotalShares((status.getTotalShares()-rsh));
                            BasketSymbolStatus bss2 = basket.getSymbol(status.getSymbol());

                            // subtract unwaved shares from the wave's side of the basket
                            if(origWave.isBuyWave())
                                bss2.addToBuyShares(-rsh);
                            else
                                bss2.addToSellShares(-rsh);

                            updatedSymbols.add(status);
                        }
                    }

                    // Residual shares are recalculated once, after every symbol of the wave has
                    // been adjusted.
                    basket.updateResidualShares();
                }

                // The store is only called when some symbol actually changed.
                if (updatedSymbols.size()>0)
                {
                    updateWaveSymbolStatus(updatedSymbols);
                }
            }
        }
    }


    /**
     * Update Wave Symbol Status
     * @param list contains WaveSymbolStatus
     */
    private void updateWaveSymbolStatus(List list)
    {
        // Writes the changed wave symbol statuses in one trade store call.
        try
        {
            WaveSymbolStatus[] col = (WaveSymbolStatus[])list.toArray(
                new WaveSymbolStatus[list.size()]);

            ZConnection.getInstance().getTradeStore().updateWaveSymbolStatus(col);
        }
        catch(DBEngineException e)
        {
            // A database error is logged at emergency level and not rethrown, so unCommitWave
            // still completes and the driver is still notified.
            Log.emergency(getClass().getName(), "updateWaveSymbolStatus",
                "Error updating WSS:" + e.getMessage());
        }
    }


    private void validate(OrderCancel[] cancels) throws Exception
    {
        // Rejects the batch if any ticket already has a cancel or replace pending; the first such
        // ticket found is named in the message.
        TicketCollection ticketCollection =
            ZConnection.getTicketStore();
        int cc = cancels.length;
        for(int i=0; i<cc; i++)
        {
            Ticket ticket =
                ticketCollection.get(cancels[i].TicketID);

            // The cancel check comes first, so a ticket with both requests pending is reported as
            // a pending cancel.
            if(ticket.isCancelRequested())
            {
                throw new Exception("Pending cancel request on ticket: "
                    + ticket.getID() +" symbol: " + ticket.getSymbol() );
            }
            else if (ticket.isReplaceRequested() )
            {
                throw new Exception("Pending replace request on ticket: "
                    + ticket.getID() + " symbol: " + ticket.getSymbol() );
            }
        }
    }


    private void validate(OrderReplace[] replaces) throws Exception
    {
        // Same pending-request check as the cancel overload, for replaces.
        TicketCollection ticketCollection =
            ZConnection.getTicketStore();
        int replaceCount = replaces.length;

        for(int i=0; i<replaceCount; i++)
        {
            Ticket ticket =
                ticketCollection.get(replaces[i].TicketID);

            if(ticket.isCancelRequested())
            {
                throw new Exception("Pending cancel request on ticket: "
                    + ticket.getID() + " symbol: " + ticket.getSymbol());
            }
            else if (ticket.isReplaceRequested() )
            {
                throw new Exception("Pending replace request on ticket: "
                    + ticket.getID() + " symbol: " + ticket.getSymbol());
            }
        }
    }


    private void validateAndCorrectInboundExecution(Execution exec) throws Exception
    {
        // Recomputes CumQty, AvgPx, LeavesQty and, where needed, OrdStatus and ExecType from the
        // inbox ticket's current totals, so the execution carries server-side figures rather than
        // the sender's.
        Inbox inbox = Inbox.getInstance();

        Ticket ticket = inbox.getInboundTicket(exec.getTicketID());
        // An execution for a ticket not in the inbox throws; this is the unknown-ticket case the
        // caller's first pass catches.
        if(ticket != null)
        {
            // New executions are handled by ExecType; cancel and correct executions adjust an
            // earlier fill referenced by ExecRefID.
            if (exec.isNew())
            {
                // fill: accumulate the last shares onto the ticket
                if (exec.ExecType.equals("1") == true ||
                    exec.ExecType.equals("2") == true)
                {
                    // A fill larger than the ticket's leaves shares throws before any field of the
                    // execution changes.
                    if(exec.LastShares > ticket.getLeavesShares())
                    {
                        throw new Exception("This fill(ExecID:"+
                        exec.ExecID + ") overexecutes ticket:" +
                            exec.TicketID);
                    }

                    // Example: a ticket at CumQty 100, AvgPx 10, OrderQty 200 and a fill of 50 at
                    // 12 give CumQty 150, AvgPx (1000 + 600) / 150 = 10.667, LeavesQty 50 and
                    // OrdStatus "1"; a fill of 100 would give LeavesQty 0 and OrdStatus "2".
                    exec.CumQty = ticket.getCumQty() + exec.LastShares;

                    //total traded
                    double ticketNotional = ticket.getCumQty() * ticket.getAvgPx();
                    double execNoti = exec.LastShares * exec.LastPx;

                    exec.AvgPx = (ticketNotional + execNoti) / (exec.CumQty);

                    // Leaves are measured against the ticket's order quantity, not the quantity on
                    // the execution.
                    exec.LeavesQty = ticket.getOrderQty() - exec.CumQty;
                    exec.OrdStatus = (exec.LeavesQty > 0 ? "1" : "2");
                }

                // nothing left open
                else if (exec.ExecType.equals("4") == true)
                {
                    // ExecType "4" keeps the ticket's totals and forces leaves to zero.
                    exec.CumQty = ticket.getCumQty();
                    exec.AvgPx = ticket.getAvgPx();
                    exec.LeavesQty = 0;
                }

                // leaves measured against the order quantity
                else if (exec.ExecType.equals("5"))
                {
                    // ExecType "5" keeps the ticket's fills but takes leaves from the execution's
                    // own OrderQty, e.g. OrderQty 300 with 100 filled gives 200.
                    exec.CumQty = ticket.getCumQty();
                    exec.AvgPx = ticket.getAvgPx();

                    // Computed from exec.OrderQty rather than the ticket's order quantity.
                    exec.LeavesQty = exec.OrderQty - ticket.getCumQty();
                }
                // copies the same data.
                else
                {
                    // All other new ExecTypes carry the ticket's current totals unchanged.
                    exec.CumQty = ticket.getCumQty();
                    exec.AvgPx = ticket.getAvgPx();
                    exec.LeavesQty = ticket.getLeavesShares();
                }
            }
            else if(exec.isCancel())
            {
                // A cancel or correct whose ExecRefID matches no recorded fill leaves the
                // execution unchanged and does not throw.
                FillInfo fillInfo = ticket.getFillInfo(exec.ExecRefID);
                if(fillInfo != null)
                {
                    // remove the referenced fill from the ticket totals
                    exec.CumQty = ticket.getCumQty() - fillInfo.getShares() ;

                    // Example: a ticket at CumQty 150 with notional 1600 and a referenced fill of
                    // 50 at 12 give CumQty 100, AvgPx (1600 - 600) / 100 = 10, LeavesQty 100 if
                    // OrderQty is 200, and OrdStatus "1". Cancelling the only fill gives CumQty 0,
                    // AvgPx 0 and OrdStatus "0".
                    if (exec.CumQty == 0)
                    {
                        exec.AvgPx = 0;
                        exec.OrdStatus = "0";
                    }
                    else
                    {
                        // Takes the referenced fill's notional out of the ticket's total notional
                        // and spreads what is left over the new CumQty.
                        exec.AvgPx =
                            ((ticket.getCumQty() *
                                ticket.getAvgPx())- (fillInfo.getShares() *
                                    fillInfo.getPrice())) / (exec.CumQty);

                        if (exec.CumQty < ticket.getOrderQty())
                        {
                            exec.OrdStatus = "1";
                        }
                        else
                        {
                            exec.OrdStatus = "2";
                        }
                    }

                    // Leaves follow from the ticket's order quantity less the recomputed CumQty.
                    exec.LeavesQty = ticket.getOrderQty() - exec.CumQty;

                    // ExecType is overwritten with the recomputed OrdStatus.
                    exec.ExecType = exec.OrdStatus;
                }
            }
            else if(exec.isCorrect())
            {
                // A correction swaps the referenced fill for the execution's LastShares and
                // LastPx.
                FillInfo fillInfo = ticket.getFillInfo(exec.ExecRefID);
                if(fillInfo != null)
                {
                    // replace the referenced fill with the corrected one
                    exec.CumQty = ticket.getCumQty() - fillInfo.getShares() + exec.LastShares;

                    // Example: CumQty 150 with notional 1600, where the referenced fill of 50 at
                    // 12 is corrected to 60 at 11, gives CumQty 160, AvgPx (1600 - 600 + 660) /
                    // 160 = 10.375, and LeavesQty 40 for OrderQty 200.
                    if (exec.CumQty == 0)
                    {
                        exec.AvgPx = 0;
                        exec.OrdStatus = "0";
                    }
                    else
                    {
                        // Removes the old fill's notional and adds the corrected one before
                        // dividing by the new CumQty.
                        exec.AvgPx =
                            ((ticket.getCumQty() *
                                ticket.getAvgPx())- (fillInfo.getShares() *
                                    fillInfo.getPrice()) + (exec.LastShares *
                                        exec.LastPx)) / (exec.CumQty);

                        if (exec.CumQty < ticket.getOrderQty())
                        {
                            exec.OrdStatus = "1";
                        }
                        else
                        {
                            exec.OrdStatus = "2";
                        }
                    }

                    exec.LeavesQty = ticket.getOrderQty() - exec.CumQty;

                    exec.ExecType = exec.OrdStatus;

                    // Exec's fields are already overwritten when this throws. In the caller's
                    // first pass the batch then stops before any execution reaches the inbox.
                    if(exec.LeavesQty < 0)
                    {
                        throw new Exception(
                            "This fill correction(ExecID:" +
                            exec.ExecID + ") overexecutes ticket:" +
                            exec.TicketID);
                    }
                }
            }
        }
        else
        {
            // Thrown for any execution whose TicketID the inbox does not hold, whatever its type.
            throw new Exception("Ticket doesn't exist in server for this execution(ExecID:" +
                exec.ExecID + ")");
        }
    }


    private void sendOutboundExecution(Map ident, MessageBean bean) throws Exception
    {
        // The outbound executions are bound and saved one by one under a MESSAGE lock on the first
        // ExecID.
        Execution[] exec = (Execution[])bean.getMessages().toArray(new Execution[0]);

        // Get clientID to create lock
        String clientID = (String)ident.get(CLIENTID);

        // Lock key is the first execution's ExecID, not a ticket or basket ID.
        if( lockManager.lock(clientID, exec[0].ExecID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // Each execution is handed to the binder and then saved with code 2 and the false
                // flag, where the inbound paths pass true; an exception stops the remaining
                // executions.
                for( int i=0; i < exec.length; i++ )
                {
                    MessageBinder.getInstance().handleExecution(exec[i], ident);
                    dbServer.saveMessage(
                        false, exec[i], (short) 2);
                }
            }
            finally
            {
                lockManager.unlock(clientID, exec[0].ExecID,
                    LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections");
        }        
    }

    private void sendOutboundCancelReject(Map ident, MessageBean bean) throws Exception
    {
        // Outbound cancel rejects: MESSAGE lock on the first reject's TicketID, then bind and save
        // each.
        CancelReject[] cancels = (CancelReject[])bean.getMessages().toArray(new CancelReject[0]);

        // Get clientID to create lock
        String clientID = (String)ident.get(CLIENTID);

        if( lockManager.lock(clientID, cancels[0].TicketID,
            LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
        {
            try
            {
                // Binding comes before saving for each reject, with code 6 matching the dispatch
                // number.
                for( int i=0; i < cancels.length; i++ )
                {
                    MessageBinder.getInstance().handleOrderCancelReject(cancels[i], ident);
                    dbServer.saveMessage(
                        false, cancels[i], (short) 6);
                }
            }
            finally
            {
                lockManager.unlock(clientID, cancels[0].TicketID,
                    LockManager.LockType.MESSAGE);
            }
        }
        else
        {
            throw new Exception(
                "Another user is working on collections");
        }        
        
    }

    private void sendOutboundOrderStatus(Map ident, MessageBean bean) throws Exception
    {
        // Binds each outbound status to its ticket, tells the driver, then sends the statuses.
        List messages = bean.getMessages();

        int dataLength = messages.size();
        if( dataLength > 0 )
        {
            OrderStatus orderStatus = (OrderStatus)messages.get(0);

            // Get clientID to create lock
            String clientID = (String)ident.get(CLIENTID);

            // lock on the first orderstatus in the collection
            if( lockManager.lock(clientID, orderStatus.TicketID,
                LockManager.LockType.MESSAGE, LOCK_TIME_OUT_SINGLE) )
            {
                // All statuses are bound to their tickets before the driver or the connection sees
                // any of them.
                try
                {

                    for( int i=0; i < dataLength; i++ )
                    {
                        OrderStatus orderStat = (OrderStatus)messages.get(i);
                        // The ticket is found in the outbound ticket store by the status's
                        // TicketID.
                        Ticket ticket = ZConnection.getTicketStore().
                            get(orderStat.TicketID);

                        ticket.addOrderStatus(orderStat);
                    }

                    // Driver notice precedes routing, the same order as the cancel and replace
                    // paths.
                    serverDriver.processOutboundMessages(ident, bean);
                    routeOrderStatus(messages);
                }
                finally
                {
                    lockManager.unlock(clientID, orderStatus.TicketID,
                        LockManager.LockType.MESSAGE);
                }
            }
            else
            {
                throw new Exception(
                    "Another user is working on collections");
            }
        }
    }

    public void setValidatorParams(Map ident) throws Exception
    {
        try
        {
            // The ident map itself is handed to the validator as its parameter map.
            validator.setParams(ident);
        }
        catch(Throwable th)
        {
            // Any Throwable, including errors, is rewrapped as an Exception that keeps the
            // original message and cause.
            throw new Exception(th.getMessage(),th);
        }
    }

    public Map getValidatorParams() throws Exception
    {
        try
        {
            // Returns the validator's parameter map, with failures wrapped the same way as in
            // setValidatorParams.
            return validator.getParams();
        }
        catch(Throwable th)
        {
            throw new Exception(th.getMessage(),th);
        }
    }

    public LockedObjects forceUnlock(String client,
        LockedObjects lockedObjects)
    {
        // Releases the listed locks whoever holds them; the client argument is not read.
        lockManager.forceUnlock(lockedObjects);

        Log.notice("ServerSideProcessor", "forceUnlock","Locks were released.");
        // Returns a fresh snapshot of the locks still held after the release.
        return getLockedObjects();
    }

    public LockedObjects getLockedObjects()
    {
        // Delegates to the lock manager for the current set of held locks.
        return lockManager.getLockedObjects();
    }
} // ServerSideProcessor

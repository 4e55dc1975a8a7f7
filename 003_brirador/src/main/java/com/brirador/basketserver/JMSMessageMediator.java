/*
 * Receives JMS object messages whose payload is an InvokeMethodMessage and routes each one, by its
 * method ID, to one processor chosen once at construction from the role in the property file.
 * Until the collections message has been handed on, or the role allows it from the start, other
 * messages are dropped; a redelivered message with the last seen sequence number is also dropped.
 * Most method IDs are wrapped in a Command and passed to the static ProcessCommandListener with
 * the caller ID, while a few call the processor directly on the delivering thread. The listener
 * must be set before getInstance() creates the single instance. Load listeners hear when
 * collections start and finish, and a per-queue submit time shows how long the current message has
 * been running.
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
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.IOI;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.server.AssignAcquire;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * This class handles JMS messages, i.e., calls the appropriate functions in the
 * IntraserverProcessor class or the other class.
 */
public final class JMSMessageMediator implements MessageListener
{
    /**
     * Static, so it can be set before the instance exists. process() uses it for most method IDs
     * without a null check, so it has to be set before messages arrive.
     */
    private static ProcessCommandListener processCommandListener;
    /**
     * Chosen once in the constructor and never reassigned; every dispatched call ends up on this
     * object.
     */
    private AbstractClientSideProcessor clientSideProcessor;
    /**
     * Holds the sequence number of the last message that passed the readiness gate. It is compared
     * only when JMS flags a message as redelivered.
     */
    private long lastMessageSequenceNumberReceived = -1;
    /**
     * False until the constructor opens it (primary basket server or event forwarder) or a
     * collections message is dispatched. While false, onMessage drops everything except the
     * collections message.
     */
    private boolean readyToReceiveJMSMessages;
    /**
     * When the message now being processed was handed over, by queue (this mediator's listener);
     * 0 while the queue is idle.
     */
    private final Map<String, Long> lastMessageSubmitTimes = new ConcurrentHashMap<String, Long>();
    /**
     * The only key this class writes into lastMessageSubmitTimes.
     */
    private static final String JMS_QUEUE = "JMSMessageMediator";

    /*
     * Singleton design pattern with lazy instantiation.
     */
    private static volatile JMSMessageMediator singleton;
    /**
     * Cached Class object that getInstance() locks on during creation. It is filled lazily by name
     * on the first call.
     */
    static Class jmsMessageMediatorClass;

    /**
     * Guards setters whose values must be in place before the instance is built; once
     * getInstance() has run, calling them throws.
     */
    private static void ensureNoSingleton(String method)
    {
        if (singleton != null)
            throw new RuntimeException(method+"() must be invoked prior to getInstance().");
    }

    /**
     * Throws if getInstance() has already been called, so the listener must be installed during
     * startup.
     */
    public static void setProcessCommandListener(ProcessCommandListener pcl){
        ensureNoSingleton("setProcessCommandListener");
        processCommandListener = pcl;
    }

    private static final List<LoadMessageListener> loadMessageListeners = new CopyOnWriteArrayList<LoadMessageListener>();

    /**
     * The listener is told when the basket and trade data (the collections) start to arrive and
     * when they are in.
     */
    public static void addLoadMessageListener(LoadMessageListener listener){
        // The CopyOnWriteArrayList lets listeners be added while fireLoadMessage iterates on
        // another thread. Duplicates are kept, so a listener added twice is called twice.
        loadMessageListeners.add(listener);
    }

    /**
     * Builds one LoadMessage and delivers it to each listener in registration order on the calling
     * thread. An exception from a listener stops delivery to the rest and propagates to the
     * caller.
     */
    private static void fireLoadMessage(int type){
        LoadMessage loadMessage = new LoadMessage(type);
        for (LoadMessageListener listener : loadMessageListeners)
            listener.processLoadMessage(loadMessage);
    }

    /**
     * Double-checked lazy creation: the volatile field makes a fully constructed instance visible
     * to threads that skip the lock.
     */
    public static JMSMessageMediator getInstance()
    {
        if (singleton == null)
        {
            Class theClass;

            if (jmsMessageMediatorClass == null)
            {
                // Two threads may both reach this first time; both get the same Class object, so
                // they still synchronize on one monitor.
                jmsMessageMediatorClass = theClass =
                        classForName("com.brirador.basketserver.JMSMessageMediator");
            }
            else 
                theClass = jmsMessageMediatorClass;

            synchronized (theClass)
            {
                // Second check under the lock, so only the first thread to enter builds the
                // instance and later ones reuse it.
                if (singleton == null)
                    singleton = new JMSMessageMediator();
            }

        }
        return singleton;
    }


    /** Private constructor:  get a singleton instance using getInstance(). */
    private JMSMessageMediator()
    {
        // Roles are tested in this order, so a configuration that reports both server and another
        // role gets IntraserverProcessor.
        if (PropertyFile.getInstance().isServer())
        {
            clientSideProcessor = IntraserverProcessor.getInstance();
            // Only the primary basket server accepts all messages at once; a non-primary server
            // waits for the collections message.
            if (PropertyFile.getInstance().isBasketServerPrimary())
                readyToReceiveJMSMessages = true;
        }
        else if (PropertyFile.getInstance().isTradeMonitor())
        {
            // The trade monitor role leaves the gate closed until the collections message arrives.
            clientSideProcessor = DBSideProcessor.getInstance();
        }
        else if (PropertyFile.getInstance().isEventForwarder())
        {
            // The event forwarder accepts every message from the start, without waiting for
            // collections.
            readyToReceiveJMSMessages = true;
            clientSideProcessor = ForwardingProcessor.getInstance();
        }
        else
            clientSideProcessor = ClientSideProcessor.getInstance();
    }


    /**
     * The time each queue's current message was handed over for processing, 0 for an idle queue;
     * a time long past means the processing is stuck.
     */
    public Map<String, Long> getLastMessageSubmitTimes()
    {
        // Returns the live map, not a copy, so callers see each update as onMessage makes it.
        return lastMessageSubmitTimes;
    }

    /**
     * This method is called whenever a JMS message is received.
     */
    public void onMessage(Message messageObject)
    {
        // Declared outside the try so the catch block can log which method ID failed.
        InvokeMethodMessage message = null;
        try
        {
            // A non-ObjectMessage or a payload of another type throws ClassCastException here; the
            // catch below logs it and the message is dropped.
            ObjectMessage objectMessage = (ObjectMessage) messageObject;
            message = (InvokeMethodMessage) objectMessage.getObject();

            // Until the collections have been received, only the collections message (35) is processed.
            if (!readyToReceiveJMSMessages && message.getMethodID() != ServerSideJMSRMIDriver.METHOD_processCollections)
                return;

            // The check runs only on redelivery and only against the immediately preceding number.
            // For example, if the last number was 41, a redelivered 41 is skipped but a
            // redelivered 40 is processed again.
            if (objectMessage.getJMSRedelivered())
            {
                if (lastMessageSequenceNumberReceived == message.getMessageSequenceNumber())
                    return;
            }
            // Recorded before processing, so the number counts as received even when process()
            // throws.
            lastMessageSequenceNumberReceived = message.getMessageSequenceNumber();
            // Now we process the message.
            lastMessageSubmitTimes.put(JMS_QUEUE, Long.valueOf(System.currentTimeMillis()));
            try
            {
                process(message);
            }
            finally
            {
                // Reset in finally so a message that throws does not leave the queue looking
                // stuck.
                lastMessageSubmitTimes.put(JMS_QUEUE, Long.valueOf(0));
            }
        }
        catch (Throwable th)
        {
            // If the cast failed, message is still null and only the error itself is logged.
            if (message !=null)
                Log.notice("JMSMessageMediator", "onMessage","The following exception is caused by the medthod:"+message.getMethodID());
            Log.error("JMSMessageMediator", "onMessage", th);
        }
    }

    /**
     * Dispatches a message to the client side processor according to its method ID.
     */
    private void process(final InvokeMethodMessage message) throws Throwable
    {
        // The anonymous Commands below capture this final array, so each command reads these
        // arguments whenever the listener runs it.
        final Object[] args = message.getArguments();
        // This only prints a line; dispatch continues with the same array.
        if(args == null){
            System.out.println("ARGS IS NULL!!!");
        }
        // The second parameter to the listener varies by case: args[0], args[1], args[2] or null.
        // Casts inside a Command happen only when execute() runs, so a wrong argument type fails
        // there rather than here.
        switch (message.getMethodID())
        {
        case ServerSideJMSRMIDriver.METHOD_processBasket:
            // The basket itself goes to the listener as the second parameter alongside the
            // command.
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  args[0],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.processBasket((Basket)args[0]);
                                                      }
                                                  }
                                                  );

            break;

        // Single-wave variant; the processor overload takes one Wave.
        case ServerSideJMSRMIDriver.METHOD_processWave:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  args[0],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.processWave((Wave)args[0]);
                                                      }
                                                  }
                                                  );
            break;
        // Array variant of the case above; the processor overload takes Wave[].
        case ServerSideJMSRMIDriver.METHOD_processWave2:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  args[0],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.processWave((Wave[])args[0]);
                                                      }
                                                  }
                                                  );
            break;
        // Expects three arguments: a String, a BasketSymbolStatus and another String, with null as
        // the listener's second parameter.
        case ServerSideJMSRMIDriver.METHOD_basketSymbolAdded:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketSymbolAdded(
                                                              (String)args[0],
                                                              (BasketSymbolStatus)args[1],
                                                              (String)args[2]);
                                                      }
                                                  }
                                                  );
            break;
        // Array variant; args[1] must be a BasketSymbolStatus[].
        case ServerSideJMSRMIDriver.METHOD_basketSymbolAdded2:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketSymbolAdded(
                                                              (String)args[0],
                                                              (BasketSymbolStatus[])args[1],
                                                              (String)args[2]);
                                                      }
                                                  }
                                                  );
            break;
        // All three arguments must be Strings for the casts in execute() to succeed.
        case ServerSideJMSRMIDriver.METHOD_basketSymbolDeleted:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketSymbolDeleted((String)args[0],(String)args[1],(String)args[2]);
                                                      }
                                                  }
                                                  ); // String bssID
            break;
        // Array variant; args[1] must be a String[].
        case ServerSideJMSRMIDriver.METHOD_basketSymbolDeleted2:
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketSymbolDeleted((String)args[0],(String[])args[1],(String)args[2]);
                                                      }
                                                  }
                                                  ); // String[] bssID
            break;

        // Uses processCommandNotifyFirst rather than processCommand. args[1] must be a non-null
        // Boolean, because execute() unboxes it.
        case ServerSideJMSRMIDriver.METHOD_basketDeleted:
        {
            processCommandListener.processCommandNotifyFirst(
                                                  message.getCallerID(),
                                                  args[0],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketDeleted((String) args[0],((Boolean) args[1]).booleanValue());
                                                      }
                                                  }
                                                  ); // String
            break;
        }
        // Array variant of the deletion above; args[0] is a String[] and is also the listener's
        // second parameter.
        case ServerSideJMSRMIDriver.METHOD_basketDeleted2:
        {
            processCommandListener.processCommandNotifyFirst(
                                                             message.getCallerID(),
                                                             args[0],
                                                             new Command() {
                                                                 public void execute() throws Throwable
                                                                 {
                                                                     clientSideProcessor.basketDeleted((String[]) args[0],((Boolean) args[1]).booleanValue());
                                                                 }
                                                             }
                                                             ); // String[]
            break;
        }
        // Expects a String basket ID, an EditBasket and a String, with null as the listener's
        // second parameter.
        case ServerSideJMSRMIDriver.METHOD_basketEdited:
        {
            processCommandListener.processCommand(message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.basketEdited((String) args[0], (EditBasket) args[1], (String)args[2]);
                                                      }
                                                  });
            break;
        }
        case ServerSideJMSRMIDriver.METHOD_basketSymbolEdited:
        {
            // Expects four arguments; args[3] is used only as the client ID for AssignAcquire.
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          String basketID = (String)args[0];
                                                          EditBSS bss = (EditBSS)args[1];
                                                          String clientID = (String)args[3];

                                                          clientSideProcessor.basketSymbolEdited(basketID,bss,(String)args[2]);

                                                          // AssignAcquire is called only after the processor
                                                          // has applied the edit, and only when the edit
                                                          // contains the key "k"; the single edit is wrapped
                                                          // in a one-element array.
                                                          if (bss.containsKey("k"))
                                                              AssignAcquire.symbolsAquired(clientID,basketID,new EditBSS[] { bss });
                                                      }
                                                  }
                                                  );
            break;
        }
        case ServerSideJMSRMIDriver.METHOD_basketSymbolEdited2:
        {
            // Array variant of the symbol edit; args[1] is an EditBSS[] and args[3] again carries
            // the client ID.
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          String basketID = (String) args[0];
                                                          EditBSS[] bsss = (EditBSS[]) args[1];
                                                          String clientID = (String)args[3];

                                                          clientSideProcessor.basketSymbolEdited(basketID,bsss,(String)args[2]);

                                                          // Only the first edit is tested. If bsss[0] has "k",
                                                          // the whole array is passed; if only bsss[1] has it,
                                                          // AssignAcquire is not called.
                                                          if (bsss[0].containsKey("k"))
                                                              AssignAcquire.symbolsAquired(clientID,basketID,bsss);
                                                      }
                                                  }); // EditBSS[] bss
            break;
        }
        // The Position[] in args[1] is the listener's second parameter; args[0] is a String.
        case ServerSideJMSRMIDriver.METHOD_processOpeningPosition:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                   args[1],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.processOpeningPosition((String) args[0], (Position[]) args[1]);
                                                      }
                                                  }
                                                  );            break;
        }
        // Same shape as the opening-position case: a String and a Position[], with the positions
        // passed to the listener.
        case ServerSideJMSRMIDriver.METHOD_openingPositionEdited:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                   args[1],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.openingPositionEdited((String) args[0], (Position[]) args[1]);
                                                      }
                                                  }
                                                  );
                        break;
        }
        // Same argument shape again, routed to openingPositionDeleted.
        case ServerSideJMSRMIDriver.METHOD_openingPositionDeleted:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                   args[1],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.openingPositionDeleted((String) args[0], (Position[]) args[1]);
                                                      }
                                                  }
                                                  );
            break;
        }

        // The single argument must be a Map; the listener's second parameter is null.
        case ServerSideJMSRMIDriver.METHOD_requestCollections:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.requestCollections((Map) args[0]);
                                                      }
                                                  }
                                                  );
            break;
        }

        // The only method ID accepted while the gate is closed.
        case ServerSideJMSRMIDriver.METHOD_processCollections:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                      if(clientSideProcessor == null){
                                                              System.out.println("CLIENT SIDE PROCESSOR IS NULL!!!");
                                                          }
                                                          if(args == null){
                                                              System.out.println("ARGS IS NULL!!!");
                                                          }
                                                          System.out.println("--- COLLECTIONS RECEIVED ----");

                                                          // When args[0] is null, no load messages fire and
                                                          // processCollections is not called, yet the gate
                                                          // below still opens.
                                                          if (args[0] != null)
                                                          {
                                                              // Listeners get type 7 before the processor call and
                                                              // type 0 after it; 0 fires only if
                                                              // processCollections returns normally.
                                                              fireLoadMessage(7);
                                                              clientSideProcessor.processCollections((Basket[]) args[0], (Ticket[]) args[1],
                                                                                                     (Position[]) args[2], (IOI[])args[3], (Hashtable) args[4]);
                                                              fireLoadMessage(0);
                                                          }
                                                      }
                                                  });
            // Set on this thread right after the command is handed to the listener, not after it
            // runs; whether the collections are already applied depends on how the listener runs
            // commands.
            readyToReceiveJMSMessages = true;
            break;
        }
        // The notify cases call the processor directly on the JMS thread, bypassing the listener;
        // this case and the next do the same thing.
        case ServerSideJMSRMIDriver.METHOD_notify:
           clientSideProcessor.notify((String)args[0]);
           break;
        // Same direct call as METHOD_notify, with a single String argument.
        case ServerSideJMSRMIDriver.METHOD_notify2:
            clientSideProcessor.notify((String)args[0]);
            break;
        // Direct call on the JMS thread; args[0] must be a Ticket[].
        case ServerSideJMSRMIDriver.METHOD_processInboundTicket2:
        {
            clientSideProcessor.processInboundTicket((Ticket [])args[0]);
            break;
        }
        // The object goes to the listener as the second parameter and to processObject unchanged.
        case ServerSideJMSRMIDriver.METHOD_processObject:
        {
            processCommandListener.processCommand(
                    message.getCallerID(),
                    args[0],
                    new Command() {
                        public void execute() throws Throwable
                        {
                            clientSideProcessor.processObject(args[0]);
                        }
                    }
            );
            break;
        }
        // Nested messages skip the readiness gate and the redelivery check and may themselves be
        // bundles. An exception from one stops the rest of the bundle and reaches onMessage's
        // catch.
        case ServerSideJMSRMIDriver.METHOD_processBundledMessages:
       {
           // Each argument is a nested message, processed in order.
           for (int i=0;i<args.length;i++)
           {
               // A non-InvokeMethodMessage element throws ClassCastException here and ends the
               // bundle.
               InvokeMethodMessage newMessage = (InvokeMethodMessage) args[i];
            process(newMessage);
           }
           break;
       }
        // Expects two Strings; args[0] is also the listener's second parameter.
        case ServerSideJMSRMIDriver.METHOD_unCommitWave:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  args[0],
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.unCommitWave((String) args[0], (String) args[1]);
                                                      }
                                                  }
                                                  );
            break;
        }

        // Direct call; the argument must be a List.
        case ServerSideJMSRMIDriver.METHOD_notifyValidatorResult:
        {
            clientSideProcessor.notifyValidatorResult((List) args[0]);
            break;
        }
        case ServerSideJMSRMIDriver.METHOD_systemHealthStatusUpdate:
        {
            // the basket server's messages (source 1)
            clientSideProcessor.systemHealthStatusUpdate(1, (Map) args[0]);
            break;
        }
        // Direct call; the argument must be a TradeMonitorStatusMessage.
        case ServerSideJMSRMIDriver.METHOD_tradeMonitorStatusUpdate:
        {
            clientSideProcessor.tradeMonitorStatusUpdate((TradeMonitorStatusMessage) args[0]);
            break;
        }
        // Direct call: the Integer is unboxed and wrapped in a one-element int array, so 75
        // reaches processObject as new int[]{75}.
        case ServerSideJMSRMIDriver.METHOD_processNetworkTestMessage:
        {
            int perc = ((Integer) args[0]).intValue();
            clientSideProcessor.processObject(new int[]{perc});
            break;
        }
        // Direct call with a String and an Integer; the Integer is passed through without
        // unboxing.
        case ServerSideJMSRMIDriver.METHOD_notify3:
        {
            clientSideProcessor.notifyStatus((String) args[0],(Integer) args[1]);
            break;
        }
        // Takes no arguments; only the caller ID and a null second parameter go to the listener.
        case ServerSideJMSRMIDriver.METHOD_processTestMessage:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.processTestMessage();
                                                      }
                                                  }
                                                  );
            break;
        }


        // Expects a String[] of order IDs, with null as the listener's second parameter.
        case ServerSideJMSRMIDriver.METHOD_inboundOrdersDeleted:
        {
            processCommandListener.processCommand(
                                                  message.getCallerID(),
                                                  null,
                                                  new Command() {
                                                      public void execute() throws Throwable
                                                      {
                                                          clientSideProcessor.inboundOrdersDeleted((String[]) args[0]);
                                                      }
                                                  }
                                                  );
            break;
        }

        // Array variant of METHOD_processBasket; the Basket[] is also the listener's second
        // parameter.
        case ServerSideJMSRMIDriver.METHOD_processBasket2:
            processCommandListener.processCommand(message
                                                  .getCallerID(), args[0], new Command() {
                public void execute() throws Throwable
                {
                    clientSideProcessor.processBasket((Basket[]) args[0]);
                }
            });
            break;
        // Expects two Strings and an EditWave.
        case ServerSideJMSRMIDriver.METHOD_waveEdited:
            processCommandListener.processCommand(
                                                  message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                    clientSideProcessor.waveEdited(
                        (String)args[0],(String)args[1],(EditWave)args[2]);
                }
            });
            break;
        // Expects two Strings and an EditWSS[].
        case ServerSideJMSRMIDriver.METHOD_waveSymbolEdited:
            processCommandListener.processCommand(
                                                  message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                    clientSideProcessor.waveSymbolEdited(
                        (String)args[0],(String)args[1],(EditWSS[])args[2]);
                }
            });
            break;
        // The AllocationAccount in args[2] is the listener's second parameter, unlike the edited
        // and deleted cases, which pass null.
        case ServerSideJMSRMIDriver.METHOD_basketAllocationAccountAdded:
         	processCommandListener.processCommand(
                                                  message.getCallerID(), args[2], new Command() {
                public void execute() throws Throwable {
                	clientSideProcessor.basketAllocationAccountAdded(
                		(String)args[0],(String)args[1],(AllocationAccount)args[2]);
                	}
            });
            break;
        // Same argument shape as the case above, but null is passed to the listener.
        case ServerSideJMSRMIDriver.METHOD_basketAllocationAccountEdited:
            processCommandListener.processCommand(
                                                  message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                	clientSideProcessor.basketAllocationAccountEdited(
                		(String)args[0],(String)args[1],(AllocationAccount)args[2]);
                    }
            });
            break;
        // The third argument must be a List.
        case ServerSideJMSRMIDriver.METHOD_basketAllocationAccountsDeleted:
            processCommandListener.processCommand(
                                                  message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                	clientSideProcessor.basketAllocationAccountsDeleted(
                		(String)args[0],(String)args[1],(List)args[2]);                
                	}
            });
            break;
        // Expects one MessageBean.
        case ServerSideJMSRMIDriver.MEHTOD_processInboundMessages:
            processCommandListener.processCommand(
                    message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                    clientSideProcessor.processInboundMessages(
                        (MessageBean)args[0]);
                }
            });
            break;
        // Outbound counterpart of the case above, also expecting one MessageBean.
        case ServerSideJMSRMIDriver.MEHTOD_processOutboundMessages:
            processCommandListener.processCommand(
                                                  message.getCallerID(), null, new Command() {
                public void execute() throws Throwable {
                    clientSideProcessor.processOutboundMessages(
                        (MessageBean)args[0]);
                }
            });
            break;

        // Unknown IDs are logged at info and then thrown; onMessage logs the exception again as an
        // error, and inside a bundle it stops the remaining messages.
        default:
            Log.info("JMSMessageMediator","OnMessage","Unknown mehtod ID:"+message.getMethodID());
            throw new RuntimeException("Unknown method ID: " + message.getMethodID());
        }
    }


    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class classForName(String name)
    {
    	// Turns the checked ClassNotFoundException into an Error, so getInstance() needs no throws
    	// clause.
    	try
    	{
			return Class.forName(name);
		}
        catch (ClassNotFoundException e)
        {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}

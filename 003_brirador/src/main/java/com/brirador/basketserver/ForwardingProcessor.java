/*
 * Turns each processor callback into one generic call: a method name, an array of the arguments,
 * and a matching array of parameter type names. The call goes to each registered MethodListener
 * whose isMethodRegistered accepts that name. The type names are the declared parameter types,
 * taken from Class objects that load on first use and are then cached in static fields. They are
 * never the runtime classes of the values, so a null argument still gets its type name.
 * Method-listener registration and the snapshot taken in exec share the instance lock. The
 * remaining listener, connection and request methods either do nothing or only write to the log.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.server.IFixConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.MethodListener;
import com.brirador.utils.ObjectListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Forwards each call, with its method name and parameter type names,
 * to the method listeners that registered for that method.
 *
 */

public class ForwardingProcessor extends AbstractClientSideProcessor {
    /**
     * Holds MethodListener objects in the order they were registered, and that is also the order
     * they are called. Access goes through the instance monitor. Duplicates are kept, so a
     * listener added twice gets every call twice.
     */
    private List methodListenerList = new ArrayList();
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ForwardingProcessor singleton;
    
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ForwardingProcessor() {}
    /**
     * Static synchronized, so the lock is on the class. Two threads making the first call at the
     * same moment still end up sharing one instance.
     */
    public static synchronized ForwardingProcessor getInstance() {
        if (singleton == null) {
            singleton = new ForwardingProcessor();
        }
        return singleton;
    }
    /**
     * Appends with no check for duplicates. The listener takes part in the next exec snapshot, not
     * in a delivery that is already running.
     */
    public synchronized void addMethodListener(MethodListener ml) {
        methodListenerList.add(ml);
    }
    /**
     * ArrayList.remove(Object) removes only the first equal entry and returns false if none
     * matched. A listener added twice needs two removals.
     */
    public synchronized boolean removeMethodListener(MethodListener ml) {
        return methodListenerList.remove(ml);
    }
    /**
     * Delivers on the calling thread, one listener at a time. exec has no catch and declares
     * nothing, so an unchecked exception from handleInvocation goes straight to the caller and
     * skips the listeners still left in the snapshot.
     */
    private void exec(String method, Object[] args, String[] types) {
        List listeners;
        synchronized (this) {
            // Copies the list under the lock and iterates outside it. A listener may then add or
            // remove listeners during delivery without a ConcurrentModificationException; the
            // change shows from the next call on.
            listeners = new ArrayList(methodListenerList);
        }
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            MethodListener listener = (MethodListener)i.next();
            // Only the method name is matched here. A listener registered for "processBasket" gets
            // both overloads and must read the types array to tell them apart.
            if (listener.isMethodRegistered(method)) {
                listener.handleInvocation(method, args, types);
            }
        }
    }
    /**
     * Turns the checked ClassNotFoundException into an Error. The inline cache expressions can
     * then call this without try/catch, even in methods such as notify that declare no throws
     * clause. Class.forName accepts array descriptors such as "[Ljava.lang.String;" as well as
     * plain class names.
     */
    static Class loadClass(String className) {
        try {
        	return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Class cache filled on first use by whichever forwarding method needs it, then reused. A null
     * field only means not yet loaded. Array entries are loaded by their JVM descriptor, so their
     * getName() gives back the same form, e.g. "[Lcom.brirador.base.Basket;".
     */
    static Class basketArrayClass;
    /**
     * These fields are neither volatile nor read under a lock, so two threads may both see null
     * and both load. Class.forName gives back the same Class for the same name and loader, so the
     * second store writes an equal value.
     */
    static Class basketClass;
    static Class waveClass;
    static Class waveArrayClass;
    static Class stringClass;
    static Class basketSymbolStatusClass;
    static Class basketSymbolStatusArrayClass;
    static Class stringArrayClass;
    static Class editBasketClass;
    static Class editBssClass;
    static Class editBssArrayClass;
    static Class allocationAccountClass;
    static Class listClass;
    static Class positionArrayClass;
    static Class cancelRejectClass;
    static Class executionClass;
    static Class zOrderClass;
    static Class orderCancelClass;
    static Class orderReplaceClass;
    static Class orderStatusClass;
    static Class executionArrayClass;
    static Class cancelRejectArrayClass;
    static Class ticketClass;
    static Class ticketArrayClass;
    /**
     * Gives "java.lang.Object" even when processObject receives a Basket or any other subtype,
     * because the name comes from this cached class and not from obj.getClass().
     */
    static Class objectClass;
    static Class hashtableClass;
    static Class messageBeanClass;

    /**
     * Overloads send the same method name, so a listener tells them apart only by the type names.
     * This one sends "[Lcom.brirador.base.Basket;" where the single-basket form sends
     * "com.brirador.base.Basket".
     */
    public void processBasket(Basket[] baskets) throws Throwable {
        // The whole array is one element of args, not spread out. For example, processBasket(new
        // Basket[2]) sends args of length 1 holding that array, with types
        // {"[Lcom.brirador.base.Basket;"}.
        exec("processBasket",
             new Object[] {
             baskets,
             },
             new String[] {
             (basketArrayClass == null ? basketArrayClass = loadClass("[Lcom.brirador.base.Basket;") : basketArrayClass).getName(),
             }
        );
    }
    /**
     * Same method name as the array form; only the type name "com.brirador.base.Basket" tells them
     * apart.
     */
    public void processBasket(Basket basket) throws Throwable {
        exec("processBasket",
             new Object[] {
             basket,
             },
             new String[] {
             (basketClass == null ? basketClass = loadClass("com.brirador.base.Basket") : basketClass).getName(),
             }
        );
    }
    /**
     * A single Wave is named "com.brirador.base.Wave".
     */
    public void processWave(Wave wave) throws Throwable {
        exec("processWave",
             new Object[] {
             wave,
             },
             new String[] {
             (waveClass == null ? waveClass = loadClass("com.brirador.base.Wave") : waveClass).getName(),
             }
        );
    }
    /**
     * The array form is named "[Lcom.brirador.base.Wave;" under the same method name.
     */
    public void processWave(Wave[] waves) throws Throwable {
        exec("processWave",
             new Object[] {
             waves,
             },
             new String[] {
             (waveArrayClass == null ? waveArrayClass = loadClass("[Lcom.brirador.base.Wave;") : waveArrayClass).getName(),
             }
        );
    }
    /**
     * Array initializers are evaluated left to right. The first entry loads stringClass if needed,
     * and the third then finds it already cached.
     */
    public void basketSymbolAdded(String basketName, BasketSymbolStatus bss, String userName) throws Throwable {
        exec("basketSymbolAdded",
             new Object[] {
             basketName,
             bss,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (basketSymbolStatusClass == null ? basketSymbolStatusClass = loadClass("com.brirador.base.BasketSymbolStatus") : basketSymbolStatusClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * Differs from the single overload only in the middle type name,
     * "[Lcom.brirador.base.BasketSymbolStatus;".
     */
    public void basketSymbolAdded(String basketName, BasketSymbolStatus[] bss, String userName) throws Throwable {
        exec("basketSymbolAdded",
             new Object[] {
             basketName,
             bss,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (basketSymbolStatusArrayClass == null ? basketSymbolStatusArrayClass = loadClass("[Lcom.brirador.base.BasketSymbolStatus;") : basketSymbolStatusArrayClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * Gives three "java.lang.String" entries. The array overload differs only in its second entry.
     */
    public void basketSymbolDeleted(String basketName, String name, String userName) throws Throwable {
        exec("basketSymbolDeleted",
             new Object[] {
             basketName,
             name,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * The second entry is "[Ljava.lang.String;", which marks the several-names form of
     * basketSymbolDeleted.
     */
    public void basketSymbolDeleted(String basketName, String[] names, String userName) throws Throwable {
        exec("basketSymbolDeleted",
             new Object[] {
             basketName,
             names,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * The boolean goes into args as a Boolean, but its type name is "boolean" from Boolean.TYPE. A
     * listener looking for the primitive signature must read types[1], since args[1].getClass()
     * gives java.lang.Boolean.
     */
    public void basketDeleted(String basketName, boolean isSystemDeleted) throws Throwable {
        exec("basketDeleted",
             new Object[] {
             basketName,
             new Boolean(isSystemDeleted),
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             java.lang.Boolean.TYPE.getName(),
             }
        );
    }
    /**
     * Same boxing as the single-name form. The first type name becomes "[Ljava.lang.String;".
     */
    public void basketDeleted(String[] basketNames, boolean isSystemDeleted) throws Throwable {
        exec("basketDeleted",
             new Object[] {
             basketNames,
             new Boolean(isSystemDeleted),
             },
             new String[] {
             (stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass).getName(),
             java.lang.Boolean.TYPE.getName(),
             }
        );
    }
    /**
     * The middle type name is "com.brirador.base.EditBasket". The two user strings around it share
     * the cached stringClass.
     */
    public void basketEdited(String basketName, EditBasket eb, String userName) throws Throwable {
        exec("basketEdited",
             new Object[] {
             basketName,
             eb,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (editBasketClass == null ? editBasketClass = loadClass("com.brirador.base.EditBasket") : editBasketClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * The single-edit form is named "com.brirador.base.EditBSS".
     */
    public void basketSymbolEdited(String basketName, EditBSS ebss, String userName) throws Throwable {
        exec("basketSymbolEdited",
             new Object[] {
             basketName,
             ebss,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (editBssClass == null ? editBssClass = loadClass("com.brirador.base.EditBSS") : editBssClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * The array form is named "[Lcom.brirador.base.EditBSS;" under the same method name as the
     * single edit.
     */
    public void basketSymbolEdited(String basketName, EditBSS[] ebss, String userName) throws Throwable {
        exec("basketSymbolEdited",
             new Object[] {
             basketName,
             ebss,
             userName,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (editBssArrayClass == null ? editBssArrayClass = loadClass("[Lcom.brirador.base.EditBSS;") : editBssArrayClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * Gives the same three type names as basketAllocationAccountEdited, so listeners separate the
     * two by method name only.
     */
    public void basketAllocationAccountAdded(String userName, String baskName, AllocationAccount act) throws Throwable {
        exec("basketAllocationAccountAdded",
             new Object[] {
             userName,
             baskName,
             act,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (allocationAccountClass == null ? allocationAccountClass = loadClass("com.brirador.base.AllocationAccount") : allocationAccountClass).getName(),
             }
        );
    }

    /**
     * Argument order is userName, then baskName, then act, the same as the added form. The type
     * names follow that order.
     */
    public void basketAllocationAccountEdited(String userName, String baskName, AllocationAccount act) throws Throwable {
        exec("basketAllocationAccountEdited",
             new Object[] {
             userName,
             baskName,
             act,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (allocationAccountClass == null ? allocationAccountClass = loadClass("com.brirador.base.AllocationAccount") : allocationAccountClass).getName(),
             }
        );
    }

    /**
     * The third name is always "java.util.List", whatever list class is passed in, because it
     * comes from the declared type.
     */
    public void basketAllocationAccountsDeleted(String userName, String baskName, List actList) throws Throwable {
        exec("basketAllocationAccountsDeleted",
             new Object[] {
             userName,
             baskName,
             actList,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (listClass == null ? listClass = loadClass("java.util.List") : listClass).getName(),
             }
        );
    }

    /**
     * processOpeningPosition, openingPositionEdited and openingPositionDeleted all send
     * "[Lcom.brirador.base.Position;", so only the method name separates them for listeners.
     */
    public void processOpeningPosition(String userName, Position[] positions) throws Throwable {
        exec("processOpeningPosition",
             new Object[] {
             userName,
             positions,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (positionArrayClass == null ? positionArrayClass = loadClass("[Lcom.brirador.base.Position;") : positionArrayClass).getName(),
             }
        );
    }
    /**
     * Reuses positionArrayClass, which any of the three position methods may have loaded first.
     */
    public void openingPositionEdited(String userName, Position[] position) throws Throwable {
        exec("openingPositionEdited",
             new Object[] {
             userName,
             position,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (positionArrayClass == null ? positionArrayClass = loadClass("[Lcom.brirador.base.Position;") : positionArrayClass).getName(),
             }
        );
    }
    /**
     * Only the method name sets this apart from the edited and processed position calls.
     */
    public void openingPositionDeleted(String userName, Position[] position) throws Throwable {
        exec("openingPositionDeleted",
             new Object[] {
             userName,
             position,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             (positionArrayClass == null ? positionArrayClass = loadClass("[Lcom.brirador.base.Position;") : positionArrayClass).getName(),
             }
        );
    }
    /**
     * Shares cancelRejectClass with processInboundCancelReject, so whichever runs first loads it
     * for both.
     */
    public void processOutboundCancelReject(CancelReject cr) throws Throwable {
        exec("processOutboundCancelReject",
             new Object[] {
             cr,
             },
             new String[] {
             (cancelRejectClass == null ? cancelRejectClass = loadClass("com.brirador.message.CancelReject") : cancelRejectClass).getName(),
             }
        );
    }
    /**
     * Uses the same cached executionClass and type name as the single-execution inbound form.
     */
    public void processOutboundExecution(Execution e) throws Throwable {
        exec("processOutboundExecution",
             new Object[] {
             e,
             },
             new String[] {
             (executionClass == null ? executionClass = loadClass("com.brirador.message.Execution") : executionClass).getName(),
             }
        );
    }

    /**
     * A ZOrder is named "com.brirador.message.ZOrder"; an OrderCancel, OrderReplace or OrderStatus
     * is named after its own class in the same package.
     */
    public void processInboundOrder(ZOrder o) throws Throwable {
        exec("processInboundOrder",
             new Object[] {
             o,
             },
             new String[] {
             (zOrderClass == null ? zOrderClass = loadClass("com.brirador.message.ZOrder") : zOrderClass).getName(),
             }
        );
    }
    /**
     * Single argument, named "com.brirador.message.OrderCancel".
     */
    public void processInboundOrderCancel(OrderCancel oc) throws Throwable {
        exec("processInboundOrderCancel",
             new Object[] {
             oc,
             },
             new String[] {
             (orderCancelClass == null ? orderCancelClass = loadClass("com.brirador.message.OrderCancel") : orderCancelClass).getName(),
             }
        );
    }
    /**
     * Single argument, named "com.brirador.message.OrderReplace".
     */
    public void processInboundOrderReplace(OrderReplace orr) throws Throwable {
        exec("processInboundOrderReplace",
             new Object[] {
             orr,
             },
             new String[] {
             (orderReplaceClass == null ? orderReplaceClass = loadClass("com.brirador.message.OrderReplace") : orderReplaceClass).getName(),
             }
        );
    }
    /**
     * Single argument, named "com.brirador.message.OrderStatus".
     */
    public void processInboundOrderStatus(OrderStatus os) throws Throwable {
        exec("processInboundOrderStatus",
             new Object[] {
             os,
             },
             new String[] {
             (orderStatusClass == null ? orderStatusClass = loadClass("com.brirador.message.OrderStatus") : orderStatusClass).getName(),
             }
        );
    }
    /**
     * The single and array forms of processInboundExecution share a name and differ only in
     * "com.brirador.message.Execution" versus "[Lcom.brirador.message.Execution;".
     * processOutboundExecution reuses the same cached executionClass under a different method
     * name.
     */
    public void processInboundExecution(Execution e) throws Throwable {
        exec("processInboundExecution",
             new Object[] {
             e,
             },
             new String[] {
             (executionClass == null ? executionClass = loadClass("com.brirador.message.Execution") : executionClass).getName(),
             }
        );
    }
    /**
     * Passes the array as one argument, so args.length is 1 for both processInboundExecution
     * overloads.
     */
    public void processInboundExecution(Execution[] e) throws Throwable {
        exec("processInboundExecution",
             new Object[] {
             e,
             },
             new String[] {
             (executionArrayClass == null ? executionArrayClass = loadClass("[Lcom.brirador.message.Execution;") : executionArrayClass).getName(),
             }
        );
    }
    /**
     * Has the same type name as processOutboundCancelReject; the direction shows only in the
     * method name.
     */
    public void processInboundCancelReject(CancelReject cr) throws Throwable {
        exec("processInboundCancelReject",
             new Object[] {
             cr,
             },
             new String[] {
             (cancelRejectClass == null ? cancelRejectClass = loadClass("com.brirador.message.CancelReject") : cancelRejectClass).getName(),
             }
        );
    }
    /**
     * The array form is named "[Lcom.brirador.message.CancelReject;".
     */
    public void processInboundCancelReject(CancelReject[] crs) throws Throwable {
        exec("processInboundCancelReject",
             new Object[] {
             crs,
             },
             new String[] {
             (cancelRejectArrayClass == null ? cancelRejectArrayClass = loadClass("[Lcom.brirador.message.CancelReject;") : cancelRejectArrayClass).getName(),
             }
        );
    }
    /**
     * Single Ticket, named "com.brirador.base.Ticket".
     */
    public void processInboundTicket(Ticket t) throws Throwable {
        exec("processInboundTicket",
             new Object[] {
             t,
             },
             new String[] {
             (ticketClass == null ? ticketClass = loadClass("com.brirador.base.Ticket") : ticketClass).getName(),
             }
        );
    }
    /**
     * The array form is named "[Lcom.brirador.base.Ticket;" and shares ticketArrayClass with
     * processCollections.
     */
    public void processInboundTicket(Ticket[] t) throws Throwable {
        exec("processInboundTicket",
             new Object[] {
             t,
             },
             new String[] {
             (ticketArrayClass == null ? ticketArrayClass = loadClass("[Lcom.brirador.base.Ticket;") : ticketArrayClass).getName(),
             }
        );
    }

    /**
     * Declares no checked exceptions. exec can only throw unchecked ones, and loadClass reports
     * failure as an Error.
     */
    public void notify(String s) {
        exec("notify",
             new Object[] {
             s,
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             }
        );
    }
    /**
     * The int is boxed as Integer in args but named "int" through int.class. For example,
     * notifyStatus("up", 2) sends args {"up", Integer 2} and types {"java.lang.String", "int"}.
     */
    public void notifyStatus(String s, int i) {
        exec("notifyStatus",
             new Object[] {
             s,
             new Integer(i),
             },
             new String[] {
             (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass).getName(),
             int.class.getName(),
             }
        );
    }

    /**
     * Named "java.util.List" from the declared type, whatever list implementation is passed.
     */
    public void notifyValidationResult(List l) {
        exec("notifyValidationResult",
             new Object[] {
             l,
             },
             new String[] {
             (listClass == null ? listClass = loadClass("java.util.List") : listClass).getName(),
             }
        );
    }

    /**
     * Holds the instance lock for the whole delivery, and it is the only forwarding method that
     * does. processObject calls run one at a time, and addMethodListener or removeMethodListener
     * on other threads wait until its listeners return. The lock is reentrant, so exec can take it
     * again on the same thread.
     */
    public synchronized void processObject(Object obj) throws Throwable {
        exec("processObject",
             new Object[] {
             obj,
             },
             new String[] {
             (objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass).getName(),
             }
        );
    }
    /**
     * Gives a single "[Ljava.lang.String;" entry, the same type name as the several-names forms of
     * basketDeleted and basketSymbolDeleted.
     */
    public void inboundOrdersDeleted(String[] names) throws Throwable {
        exec("inboundOrdersDeleted",
             new Object[] {
             names,
             },
             new String[] {
             (stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass).getName(),
             }
        );
    }

    /**
     * Four values in one call. The type names are listed in the same order as b, t, p and statusTable,
     * with the Hashtable given by its class name, not as a Map.
     */
    public void processCollections(Basket[] b,
                                   Ticket[] t,
                                   Position[] p,
                                   Hashtable statusTable) throws Throwable {
        // Any of the four may be null. The types array still holds all four names, because they
        // come from cached classes.
        exec("processCollections",
             new Object[] {
             b,
             t,
             p,
             statusTable,
             },
             new String[] {
             (basketArrayClass == null ? basketArrayClass = loadClass("[Lcom.brirador.base.Basket;") : basketArrayClass).getName(),
             (ticketArrayClass == null ? ticketArrayClass = loadClass("[Lcom.brirador.base.Ticket;") : ticketArrayClass).getName(),
             (positionArrayClass == null ? positionArrayClass = loadClass("[Lcom.brirador.base.Position;") : positionArrayClass).getName(),
             (hashtableClass == null ? hashtableClass = loadClass("java.util.Hashtable") : hashtableClass).getName(),
             }
        );
    }

    /**
     * Outbound and inbound messages share the type name "com.brirador.base.MessageBean". Listeners
     * can tell them apart only by the method name.
     */
    public void processOutboundMessages(MessageBean msg) throws Throwable {
        // Shares messageBeanClass with processInboundMessages.
        exec("processOutboundMessages",
             new Object[] {
             msg,
             },
             new String[] {
             (messageBeanClass == null ? messageBeanClass = loadClass("com.brirador.base.MessageBean") : messageBeanClass).getName(),
             }
        );
    }

    /**
     * Gives the same args and types shape as the outbound form.
     */
    public void processInboundMessages(MessageBean msg) throws Throwable {
        exec("processInboundMessages",
             new Object[] {
             msg,
             },
             new String[] {
             (messageBeanClass == null ? messageBeanClass = loadClass("com.brirador.base.MessageBean") : messageBeanClass).getName(),
             }
        );
    }

    /**
     * Returns without calling exec, so no listener hears about a test message.
     */
    public void processTestMessage() throws Throwable {}
    /**
     * The map is ignored and nothing is forwarded.
     */
    public void requestCollections(Map user) throws Throwable {}

    /**
     * Accepts the listener and keeps no reference. Only MethodListeners added through
     * addMethodListener receive anything.
     */
    public synchronized void addMessageListener(MessageListener ml) {
    }
    /**
     * Has nothing to remove, since addMessageListener stores nothing.
     */
    public synchronized void removeMessageListener(MessageListener ml) {
    }

    /**
     * An ObjectListener given here is never called; processObject reaches only method listeners.
     */
    public synchronized void addObjectListener(ObjectListener ml) {
    }
    /**
     * Nothing is stored, so removal has no effect.
     */
    public synchronized void removeObjectListener(ObjectListener ml) {
    }

    /**
     * notification that a connection to a remote server has been lost.
     *
     * @param remoteServerName names the remote server.
     * @param durationBeforeReconnectAttempt unit is milliseconds.
     * @param reconnectAttemptCount is the number of reconnect attempts.
     */
    public synchronized void connectionToBasketServerLost(String remoteServerName,
                                                          long durationBeforeReconnectAttempt,
                                                          int reconnectAttemptCount) {
        // Only writes a critical log entry; method listeners are not told. For example, server
        // "srvA" with 5000 and 3 logs "srvA durationBeforeReconnectAttempt = 5000 ms, attemptCount
        // = 3".
        Log.critical("ForwardingProcessor",
                     "connectionToBasketServerLost",
                     remoteServerName + " durationBeforeReconnectAttempt = " +
                     durationBeforeReconnectAttempt + " ms" +
                     ", attemptCount = " + reconnectAttemptCount);
    }
    /**
     * notification that a connection to a remote server has been reestablished.
     *
     * @param remoteServerName names the remote server.
     */
    public synchronized void connectionToBasketServerReestablished(String remoteServerName) {
        // Logs only the server name at critical level and forwards nothing to listeners.
        Log.critical("ForwardingProcessor",
                     "connectionToBasketServerReestablished",
                     remoteServerName);
    }
    /**
     * The listener is dropped and never called.
     */
    public void addServerListener(BasketServerListener listener) {}
    /**
     * Reports true whether or not the listener was ever added, since nothing is stored.
     */
    public boolean removeServerListener(BasketServerListener listener) {
	return true;
    }

    /**
     * The status listener is not kept, and no status is reported to it.
     */
    public void setStatusListener(IConnectionStatus st) {}
    /**
     * The connection is not kept, and forwarding never uses one.
     */
    public void setFixConnection(IFixConnection connection) {}

}

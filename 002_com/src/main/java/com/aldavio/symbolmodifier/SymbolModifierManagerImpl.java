/*
 * Sits between a pluggable SymbolModifier and callers: lookup calls the modifier on the caller's
 * thread and wraps its answer, while process runs it on two thread pools and forwards its events
 * to a SymbolModificationListener, each paired with the input. process sends STARTED, then the
 * modifier's events up to the first terminal one, and sends FAILED itself on timeout or error. The
 * shared lClosed flag decides whether a late modifier event or a timeout FAILED goes out.
 */
package com.aldavio.symbolmodifier;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.properties.configuration.ClientPropertyConfigurations;
import com.aldavio.symbolmodifier.SymbolModifierEvent.ModifierStatus;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Provides a mediator between the <code>SymbolModifier</code> and the consumers of events.
 */
public class SymbolModifierManagerImpl implements SymbolModifierManager {

    private static final String CLASS_NAME = SymbolModifierManagerImpl.class.getName();

    public static final String VERSION = "20170320203419000"; // 2017-03-20 20:34:19

    private boolean enabled;

    /**
     * callService runs the runnable that waits on the Future, executorService the callable that
     * waits on the latch; separate pools stop waiting runnables from holding every thread their
     * callables need.
     */
    private ExecutorService callService = Executors.newFixedThreadPool(5);
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private SymbolModifier symbolModifier;
    /**
     * Milliseconds, used for both the Future wait and the latch wait in process.
     */
    private int timeout = 1000; // default to one second

    public SymbolModifierManagerImpl() {
        final String lMethodSignature = "SymbolModifierManagerSImpl()";
        String lSymbolModifierClassName = PropertyFile.getInstance().getString(ClientPropertyConfigurations.CLIENT_PROPERTY.SymbolModifier.getKey());

        if (StringUtils.isNotBlank(lSymbolModifierClassName)) {
            try {
                // Needs a no-argument constructor; any load or instantiation failure is logged and
                // leaves enabled false and no modifier.
                Object lSymbolModifierObject = getClass().getClassLoader().loadClass(lSymbolModifierClassName).newInstance();
                // Assignment inside the condition: enabled is true only when the loaded object
                // implements SymbolModifier.
                if (this.enabled = (lSymbolModifierObject instanceof SymbolModifier)) {
                    symbolModifier = (SymbolModifier) lSymbolModifierObject;
                }
            } catch (Exception e) {
                Log.warning(CLASS_NAME, lMethodSignature, "Unable to instantiate symbol modifier! {0}", lSymbolModifierClassName);
            }
        }

        // Read even when no modifier was loaded; 1000 applies when the property is absent.
        timeout = PropertyFile.getInstance().getInteger(ClientPropertyConfigurations.CLIENT_PROPERTY.SymbolModifierTimeout.getKey(), 1000);
        Log.notice(CLASS_NAME, lMethodSignature, "symbolModifier={0}, timeout={1}", symbolModifier, timeout);
    }

    public SymbolModifierManagerImpl(SymbolModifier pSymbolModifier, int pTimeout) {
        Log.debug(CLASS_NAME, "SymbolModifierManagerImpl", "symbolModifier={0}, timeout={1}", pSymbolModifier, pTimeout);
        this.symbolModifier = pSymbolModifier;
        // A null modifier yields a disabled manager.
        this.enabled = (pSymbolModifier != null);
        this.timeout = pTimeout;
    }

    protected ExecutorService getCallService() {
        return callService;
    }

    protected ExecutorService getExecutorService() {
        return executorService;
    }

    protected SymbolModifier getSymbolModifier() {
        return symbolModifier;
    }

    protected int getTimeout() {
        return timeout;
    }

    private void invokeStatusChange(SymbolModifierInput pInput, ModifierStatus pStatus, String pMessage, SymbolModificationListener pListener) {
        invokeStatusChange(pInput, new SymbolModifierEventBean(null, pStatus, pMessage), pListener);
    }

    private void invokeStatusChange(SymbolModifierInput pInput, SymbolModifierEvent pEvent, SymbolModificationListener pListener) {
        final String lMethodSignature = "invokeStatusChange(SymbolModifierInput, SymbolModifierEvent, SymbolModificationListener)";
        Log.debug(CLASS_NAME, lMethodSignature, "input={0}, event={1}, listener={2}", pInput, pEvent, pListener);
        // A listener exception is logged and swallowed, so the latch count-down and timeout
        // handling after this call still run.
        try {
            pListener.onSymbolModificationEvent(new SymbolModificationEventBean(pInput, pEvent));
        } catch (Throwable e) {
            Log.error(CLASS_NAME, lMethodSignature, e);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public SymbolModificationEvent lookup(SymbolModifierInput pInput) {
        final String lMethodSignature = "lookup(SymbolModifierInput)";
        Log.debug(CLASS_NAME, lMethodSignature, "input={0}", pInput);
        try {
            return new SymbolModificationEventBean(pInput, getSymbolModifier().lookup(pInput));
        } catch (Throwable e) {
            Log.warning(CLASS_NAME, lMethodSignature, "Lookup failure! {0}", e, pInput.getSymbol());
            // Any Throwable from the modifier is returned as a FAILED event with a null symbol and
            // the exception message.
            return new SymbolModificationEventBean(pInput, new SymbolModifierEventBean(null, ModifierStatus.FAILED, MessageFormat.format("Error processing lookup {0}: {1}", pInput.getSymbol(),
                    e.getMessage())));
        }
    }

    @Override
    public void process(final SymbolModifierInput pInput, final SymbolModificationListener pListener) {
        final String lMethodSignature = "process(SymbolModifierInput, SymbolModifierInput)";
        Log.debug(CLASS_NAME, lMethodSignature, "input={0}, listener={1}", pInput, pListener);
        // Returns at once; every listener call happens on pool threads.
        getCallService().submit(new Runnable() {
            @Override
            public void run() {
                invokeStatusChange(pInput, ModifierStatus.STARTED, null, pListener);
                // Whichever path first flips this from false to true sends the terminal event; any
                // later terminal event from the modifier is dropped.
                final AtomicBoolean lClosed = new AtomicBoolean(false);
                Future<Boolean> lFuture = null;
                try {
                    lFuture = getExecutorService().submit(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws InterruptedException {
                            final CountDownLatch lCallLatch = new CountDownLatch(1);
                            getSymbolModifier().process(pInput, new SymbolModifierListener() {
                                @Override
                                public void onSymbolModifierEvent(SymbolModifierEvent pEvent) {
                                    boolean lTerminal = pEvent.getStatus().isTerminal();
                                    // Terminal events pass only if they flip lClosed; non-terminal
                                    // ones only while it is false. SUCCESS after a timeout FAILED
                                    // is dropped, as is PROCESSING after FAILED.
                                    if (lTerminal ? !lClosed.compareAndSet(false, true) : lClosed.get()) {
                                        return;
                                    }
                                    invokeStatusChange(pInput, pEvent, pListener);

                                    if (lTerminal) {
                                        lCallLatch.countDown();
                                    }
                                }
                            });

                            // wait until complete
                            return lCallLatch.await(getTimeout(), TimeUnit.MILLISECONDS);
                        }
                    });
                    // This wait starts now, the latch wait only after the modifier's process
                    // returns; with 1000 ms and a process that blocks 300 ms, this get expires
                    // first and the TimeoutException branch runs.
                    Boolean lFinished = lFuture.get(getTimeout(), TimeUnit.MILLISECONDS);

                    // false means the latch wait expired without a terminal event; the
                    // compareAndSet stops this FAILED from following one sent at the same moment.
                    if (!lFinished && lClosed.compareAndSet(false, true)) {
                        Log.warning(CLASS_NAME, lMethodSignature, "Retrieval timed out! {0}", pInput.getSymbol());
                        invokeStatusChange(pInput, ModifierStatus.FAILED, MessageFormat.format("Retrieval timed out! {0}", pInput.getSymbol()), pListener);
                    }
                } catch (TimeoutException e) {
                    // Interrupts the callable still waiting on the latch before the timeout is
                    // reported.
                    lFuture.cancel(true);
                    Log.warning(CLASS_NAME, lMethodSignature, "Retrieval timed out! {0}", e, pInput.getSymbol());
                    if (lClosed.compareAndSet(false, true)) {
                        invokeStatusChange(pInput, ModifierStatus.FAILED, MessageFormat.format("Retrieval timed out! {0}", pInput.getSymbol()), pListener);
                    }
                } catch (Throwable e) {
                    // Covers, among others, the ExecutionException wrapping an exception thrown by
                    // the modifier's process.
                    Log.error(CLASS_NAME, lMethodSignature, "Exception processing SymbolModifier! {0}", e, pInput.getSymbol());
                    invokeStatusChange(pInput, ModifierStatus.FAILED, MessageFormat.format("Error processing {0}: {1}", pInput.getSymbol(), e.getMessage()), pListener);
                }
            }
        });
    }

    protected void setCallService(ExecutorService pCallService) {
        this.callService = pCallService;
    }

    protected void setEnabled(boolean pEnabled) {
        this.enabled = pEnabled;
    }

    protected void setExecutorService(ExecutorService pExecutorService) {
        this.executorService = pExecutorService;
    }

    protected void setSymbolModifier(SymbolModifier pSymbolModifier) {
        this.symbolModifier = pSymbolModifier;
    }

    protected void setTimeout(int pTimeout) {
        this.timeout = pTimeout;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("enabled", enabled).append("callService", callService).append("executorService", executorService)
                .append("symbolModifier", symbolModifier).append("timeout", timeout).toString();
    }
}

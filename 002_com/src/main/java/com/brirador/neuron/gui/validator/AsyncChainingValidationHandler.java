package com.brirador.neuron.gui.validator;

import com.brirador.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 
 * Confirm validation is applied 1-by-1 through an internal {@link Queue} asynchronously.<br/><br/>
 * After all the {@link ConfirmValidation}s are confirmed successfully, the original {@link ConfirmValidationListener} will be notified.
 * If any of the {@link ConfirmValidation}s failed, confirmationFailed() of the original {@link ConfirmValidationListener} will be notified.
 * 
 */
abstract class AsyncChainingValidationHandler extends ConfirmValidationAdapter
{
    private static final String CLASS_NAME = AsyncChainingValidationHandler.class.getSimpleName();

    private final ConfirmValidationListener originalListener;
    private final ConfirmValidationListener chainingListener;
    private final Queue<ConfirmValidation> validatorQueue = new LinkedList<>();
    /**
     * Records in startValidation whether the chain began on the event dispatch thread. Only then
     * are later validators moved back onto it.
     */
    private boolean isEDT = true;

    /**
     * @param originalListener
     *            After all the {@link ConfirmValidation}s are confirmed successfully, this listener will be notified.
     * @param chainedValidatorList
     *            The validators to apply in order.
     */

    public AsyncChainingValidationHandler(ConfirmValidationListener originalListener, java.util.Collection<ConfirmValidation> chainedValidatorList)
    {
        this.originalListener = originalListener;
        // Each validator reports back to this handler, so its success re-enters
        // confirmationSuccessful and advances the queue.
        this.chainingListener = this;

        if (chainedValidatorList != null)
        {
            validatorQueue.addAll(chainedValidatorList);
        }
    }

    // Overrides
    @Override
    public void confirmationSuccessful()
    {
        try
        {
            // poll removes the validator, so each one runs once. When the queue is empty,
            // completion goes to the original listener. With a null listener, nothing happens.
            final ConfirmValidation nextValidator = validatorQueue.poll();
            if (nextValidator != null)
            {
                // Hops to the event dispatch thread only if the chain started there and this
                // callback arrived elsewhere. A chain started off it runs validators on the
                // calling thread.
                if (shouldMoveToEDT() && !javax.swing.SwingUtilities.isEventDispatchThread())
                {
                    javax.swing.SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            applyValidator(nextValidator, chainingListener);
                        }
                    });
                }
                else
                {
                    applyValidator(nextValidator, chainingListener);
                }
            }
            else if (originalListener != null)
            {
                onValidationComplete(originalListener);
            }
        }
        catch (Throwable e)
        {
            // Any exception while advancing ends the chain as a failure. Remaining validators are
            // never applied.
            Log.error(CLASS_NAME, "confirmationSuccessful", "ERROR in chaining the validators, returning failure result.", e);
            confirmationFailed();
        }
    }

    @Override
    public void confirmationFailed()
    {
        try
        {
            if (originalListener != null)
            {
                originalListener.confirmationFailed();
            }
        }
        catch (Throwable e)
        {
            Log.error(CLASS_NAME, "confirmationFailed", e);
        }
    }

    /**
     * Entry point. It records the thread, then advances as if a previous step succeeded, so an
     * empty list goes straight to onValidationComplete.
     */
    void startValidation()
    {
        isEDT = javax.swing.SwingUtilities.isEventDispatchThread();
        confirmationSuccessful();
    }

    private boolean shouldMoveToEDT()
    {
        return isEDT;
    }

    abstract void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener chainingListener);

    abstract void onValidationComplete(ConfirmValidationListener originalListener);
}

package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.utils.Log;
import com.brirador.utils.server.AssignAcquire;

class AcquireBasketsThread extends Thread
{

    private final Basket[] selectedBaskets;
    private final BasketBlotter blotter;

    AcquireBasketsThread(final BasketBlotter blotter, final Basket[] baskets)
    {
        this.blotter = blotter;
        this.selectedBaskets = baskets;
    }

    public void run()
    {
        ProgressComboBox progressBox = StatusController.getInstance().getProgressComboBox();
        try
        {
            // Start the progress box animation.
            progressBox.startAnimation();
            // Indicate beginning of acquisition operation.
            progressBox.addMessage("Acquiring basket(s).", ProgressComboBox.MessageType.NORMAL);
            // Acquire the symbols of the baskets.
            AssignAcquire.acquireSymbols(selectedBaskets);
            // Indicate completion of the operation.
            progressBox.addMessage("Basket(s) acquired.", ProgressComboBox.MessageType.NORMAL);
        }
        catch (Throwable throwable)
        {
            // Log the error and indicate failure.
            Log.error("BasketBlotter", "acquire", throwable);
            progressBox.addMessage("Failed to acquire basket(s).", ProgressComboBox.MessageType.ERROR);
        }
        finally
        {
            // stop the progress box animation.
            progressBox.stopAnimation();
        }
    }
}

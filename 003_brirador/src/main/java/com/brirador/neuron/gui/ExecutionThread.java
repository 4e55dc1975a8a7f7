package com.brirador.neuron.gui;

/** Executes or previews the wave, then clears the owner's thread reference. */
class ExecutionThread extends Thread {
    private final BasketExecutionPanel owner;

    ExecutionThread(final BasketExecutionPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.executeOrPreviewWave();
        // Only reached after executeOrPreviewWave has returned.
        owner.executionThread = null;
    }
}

/*
 * Base for objects driven by the FlashManager timer: each tick calls doFlash, which counts one
 * flash on every tick where the shared toggle is on, stops once the count reaches the maximum, and
 * then always calls the subclass's flash method to repaint.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Color;

public abstract class Flasher {

	private int flashCount = 0;

	private int maxFlashes;

	private FlashListener listener;

	/*
	 * Enhancement - use of isFlashOn is too ambiguous. Consider using
	 * isFlashShown/isFlashHidden as woul make more sense.
	 */
	protected boolean isFlashOn = false;

	/**
	 * True when the last stop came from a clear request, false when it came from reaching the
	 * flash count.
	 */
	protected boolean stoppedManually = false;

	protected FlashManager flashManager;

	private Color flashIconColor;

	public Flasher(FlashManager flashManager, int maxFlashes,
			FlashListener listener) {
		this.flashManager = flashManager;
		this.maxFlashes = maxFlashes;
		this.listener = listener;
	}

	protected abstract void flash();

	/**
	 * Example with maxFlashes 2: toggle on gives count 1, toggle off changes nothing, on again
	 * gives count 2, and the next tick stops and notifies the listener; flash() still runs after
	 * the stop so the subclass can repaint the cleared state.
	 */
	public void doFlash() {
		if (isDoneFlashing()) {
			stopFlash(false);
		} else if (flashManager.isToggleColors()) {
			isFlashOn = true;
			flashCount++;
		}
		flash();
	}

	protected boolean isDoneFlashing() {
		return flashCount >= maxFlashes;
	}

	public void stopFlash(boolean stoppedManually) {
		this.stoppedManually = stoppedManually;
		isFlashOn = false;
		listener.onFlashDone();
	}

	public boolean isFlashing() {
		// True only during the toggle-on phase, which is what makes the cell blink.
		return isFlashOn && flashManager.isToggleColors();
	}

	/**
	 * Restarts the count without changing isFlashOn or the listener.
	 */
	public void resetCount() {
		flashCount = 0;
	}

	public Color getFlashIconColor() {
		return flashIconColor;
	}

	public void setFlashIconColor(Color flashIconColor) {
		this.flashIconColor = flashIconColor;
	}
}

package com.brirador.neuron.gui.prefs;

/**
 * Counts the on phases of FlashManager's shared toggle and stops once maxFlashes is reached.
 */
abstract class Flasher
{
  protected int numberOfFlashes;
  protected int maxFlashes;
  protected FlashListener listener;
  protected boolean isFlashOn = false;
  protected boolean stoppedManually = false;
  protected FlashManager tableFlasher;

  /**
   * Construct a flasher with the given listener and max number of flashes
   */
  public Flasher(FlashManager tableFlasher, int maxFlashes, FlashListener listener)
  {
    this.tableFlasher = tableFlasher;
    this.maxFlashes = maxFlashes;
    numberOfFlashes = 0;
    this.listener = listener;
  }

  protected abstract void flash();

  /** Called once per interval to flash. */
  public void doFlash()
  {
    if (isDoneFlashing())
    {
      stopFlash(false);
    }
    else
    {
      // Counting only on on phases means maxFlashes 3 gives three visible flashes and stops on
      // about the sixth tick.
      if (tableFlasher.isToggleColors())
      {
        isFlashOn = true;
        ++numberOfFlashes;
      }
    }

    // Runs even after stopFlash, so subclasses also see the final off state.
    flash();
  }

  protected boolean isDoneFlashing()
  {
    return (numberOfFlashes >= maxFlashes);
  }

  /** Stop the flashing and notify the listener */
  public void stopFlash(boolean stoppedManually)
  {
    this.stoppedManually = stoppedManually;
    isFlashOn = false;
    // Each call notifies the listener, which removes this flasher from FlashManager's map.
    listener.onFlashDone();

  }

  /**
   * Returns true if this flasher should be showing its
   * flash right now, based on the current toggle state.
   */
  public boolean isFlashing()
  {
    return isFlashOn && tableFlasher.isToggleColors();
  }

  /** Reset the numberOfFlashes to 0. */
  public void resetCount()
  {
    // Leaves isFlashOn unchanged.
    numberOfFlashes = 0;
  }
}

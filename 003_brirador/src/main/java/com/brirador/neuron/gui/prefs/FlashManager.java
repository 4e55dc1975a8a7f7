package com.brirador.neuron.gui.prefs;

import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Manages flashing indicators on JTables.  After calling one of the
 * flash*() methods, call one of the isFlashOn() methods to determine
 * if the flash indicator should be displayed.  The clearXxxFlash()
 * methods stop a flash before it has run its course.
 */
public class FlashManager implements FlashProvider
{
  /**
   * Read once from PropertyFile when the class loads.
   */
  public static final int MAX_FLASHES = PropertyFile.getInstance().getMaxFlashes();
  public static final int STD_FLASH_INTERVAL = PropertyFile.getInstance().getFlashInterval();

  /**
   * One flasher per key from constructKey. Entries are removed through each flasher's
   * FlashListener.
   */
  protected Map flasherMap = new HashMap();
  private Timer timer;
  private boolean toggleColors;

  //created after the constants above so the timer gets the configured interval
  private static FlashManager tableFlasher = new FlashManager();

  public static FlashManager getInstance()
  {
    return tableFlasher;
  }

  private FlashManager()
  {
    // A Swing Timer fires on the event dispatch thread. Each tick flips one shared toggle before
    // stepping the flashers, so all flashing cells and tabs blink in step.
    timer = new Timer(STD_FLASH_INTERVAL, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setToggleColors(!isToggleColors());

        try
        {
          // The loop runs over a copy because doFlash can call stopFlash, whose listener removes
          // the entry. Iterating the live map would then throw ConcurrentModificationException.
          for (Iterator iter = new HashSet(flasherMap.entrySet()).iterator(); iter.hasNext();)
          {
            Map.Entry entry = (Map.Entry) iter.next();
            ((Flasher) entry.getValue()).doFlash();
          }
        }
        catch (Exception ex)
        {
          // An exception skips the remaining flashers for this tick only. The timer keeps running.
          ex.printStackTrace();
        }
      }
    });

    timer.setRepeats(true);
    timer.start();
  }

  public void setToggleColors(boolean toggleColors)
  {
    this.toggleColors = toggleColors;
  }

  public boolean isToggleColors()
  {
    return toggleColors;
  }

  public boolean isFlashOn(int row, int column, JTable table)
  {
    // Returns early when nothing is flashing, skipping the key string build that runs on every
    // render.
    if (flasherMap.isEmpty()) return false;

    return isFlasherOn(getCellFlasher(row, column, table));
  }

  public boolean isFlashOn(String tabTitle, JTabbedPane tabbedPane)
  {
    if (flasherMap.isEmpty()) return false;

    return isFlasherOn(getTabFlasher(tabTitle, tabbedPane));
  }

  /**
   * Starts the flash indication for the cell indicated by the
   * table, row, col parameters, for MAX_FLASHES times.
   *
   * @param row   a row in the table
   * @param col   a column in the table
   * @param table the table with the cell to be flashed
   */
  public void flashCell(int row, int col, JTable table)
  {
    flashCell(row, col, table, MAX_FLASHES);
  }

  /**
   * Starts the flash indication for the cell indicated by the
   * table, row, col parameters, for numberOfFlashes times.
   *
   * @param row             a row in the table
   * @param col             a column in the table
   * @param table           the table with the cell to be flashed
   * @param numberOfFlashes the number of times to flash this cell
   */
  public void flashCell(int row, int col, JTable table, int numberOfFlashes)
  {
    final Object key = constructKey(row, col, table);

    // If the key already has a flasher, this new one is discarded and the existing count is reset.
    // The existing flasher's maxFlashes stays, not numberOfFlashes.
    addFlasher(key, new CellFlasher(FlashManager.this, table, numberOfFlashes,
                                    new FlashListener()
                                    {
                                      public void onFlashDone()
                                      {
                                        // The removal key is captured here, so the flasher removes
                                        // its own entry when it finishes.
                                        removeFlasher(key);
                                      }
                                    }, row, col));
  }

  /**
   * Starts the flash indication for the tab indicated by the
   * tabTitle and tabbedPane parameters, for numberOfFlashes times.
   *
   * @param tabTitle        the title of the tab
   * @param toolTip         tool tip for the tab
   * @param tabbedPane      the tabbed pane containing the tab
   * @param numberOfFlashes the number of times to flash this tab
   */
  public void flashTab(String tabTitle, final String toolTip,
                       JTabbedPane tabbedPane, int numberOfFlashes)
  {
    final Object key = constructKey(tabTitle, tabbedPane);
    TabFlasher tabFlasher = (TabFlasher) flasherMap.get(key);
    if (tabFlasher != null)
    {
      // The running flasher is restarted with the new tool tip rather than replaced.
      tabFlasher.resetCount(toolTip);
    }
    else
    {

      addFlasher(key, new TabFlasher(FlashManager.this, tabbedPane,
                                     toolTip, numberOfFlashes,
                                     new FlashListener()
                                     {
                                       public void onFlashDone()
                                       {
                                         removeFlasher(key);
                                       }
                                     }));
    }
  }

  /**
   * Flashes the tab showing the given filter in the given colour. A tab already flashing for that
   * filter just takes the new colour; otherwise a flasher is started for it (found by tabName) for
   * at most maxFlashes flashes.
   */
  public void setTabFlashColor(String filterName, String tabName,
                               JTabbedPane tabbedPane, Color flashIconColor, int maxFlashes)
  {
    final Object key = constructKey(filterName, tabbedPane);
    TabFlasher tabFlasher = (TabFlasher) flasherMap.get(key);
    if (tabFlasher == null)
    {
      tabFlasher = new TabFlasher(FlashManager.this, tabbedPane,
                                  tabName, maxFlashes,
                                  new FlashListener()
                                  {
                                    public void onFlashDone()
                                    {
                                      removeFlasher(key);
                                    }
                                  });
      addFlasher(key, tabFlasher);
    }
    tabFlasher.setFlashIconColor(flashIconColor);
  }

  /**
   * Stops flashing the given cell, regardless of how many times
   * the flashing was scheduled to occur, and releases the flasher.
   *
   * @param row   the row of the cell to clear
   * @param col   the column of the cell to clear
   * @param table the table with the cell to clear.
   */
  public void clearCellFlash(int row, int col, JTable table)
  {
    Flasher cellFlasher = getCellFlasher(row, col, table);
    if (cellFlasher != null)
    {
      cellFlasher.stopFlash(true);
    }
  }

  /**
   * Stops flashing the given tab, regardless of how many times
   * the flashing was scheduled to occur, and releases the flasher.
   *
   * @param tabTitle   the title of the tab to clear
   * @param tabbedPane the tabbed pane with the tab to clear
   */
  public void clearTabFlash(String tabTitle, JTabbedPane tabbedPane)
  {
    Flasher tabFlasher = getTabFlasher(tabTitle, tabbedPane);
    if (tabFlasher != null)
    {
      tabFlasher.stopFlash(true);
    }
  }

  /**
   * Stops all flashers, regardless of how many times the
   * flashing was scheduled to occur, and releases them.
   */
  public void clearAllFlashers()
  {
    // The loop runs over a copy because each stopFlash removes its entry through the listener. The
    // clear afterwards empties the map in any case.
    for (Iterator iter = new HashSet(flasherMap.entrySet()).iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iter.next();
      ((Flasher) entry.getValue()).stopFlash(true);
    }
    flasherMap.clear();
  }

  private void addFlasher(Object key, Flasher flasher)
  {
    Flasher currentFlasher = (Flasher) flasherMap.get(key);
    if (currentFlasher != null)
    {
      // Only the count restarts. A flasher that is already on stays on.
      currentFlasher.resetCount();
    }
    else
    {
      flasherMap.put(key, flasher);
    }
  }

  protected CellFlasher getCellFlasher(int row, int column, JTable table)
  {
    Object key = constructKey(row, column, table);
    return (CellFlasher) flasherMap.get(key);
  }

  protected TabFlasher getTabFlasher(String tabTitle, JTabbedPane tabbedPane)
  {
    Object key = constructKey(tabTitle, tabbedPane);
    return (TabFlasher) flasherMap.get(key);
  }

  protected void removeFlasher(Object key)
  {
    flasherMap.remove(key);
  }

  protected static boolean isFlasherOn(Flasher flasher)
  {
    // On only while the flasher is active and the shared toggle is in its on phase.
    return (flasher != null) && flasher.isFlashing();
  }

  private static Object constructKey(int row, int col, JTable table)
  {
    // Row 3, column 5 gives "3.5." followed by the table's hash code. FlashRenderer looks up with
    // the view row and the model column, so callers must pass those.
    return new StringBuffer().append(row).append(".").append(col).append(".").append(table.hashCode()).toString();
  }

  private static Object constructKey(String tab, JTabbedPane tabbedPane)
  {
    // The title and the pane's hash code are joined with no separator. "Orders" with hash 42 gives
    // "Orders42".
    return new StringBuffer().append(tab).append(tabbedPane.hashCode()).toString();
  }
}

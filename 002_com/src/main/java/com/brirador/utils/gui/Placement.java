/*
 * Nine fixed placements (centre, four sides, four corners) with a private constructor, so they can
 * be compared by identity. Each maps to the matching SwingConstants value.
 */
package com.brirador.utils.gui;

import com.brirador.utils.ArrayIterator;

import java.util.Iterator;

import javax.swing.SwingConstants;

public class Placement {
  public final static Placement CENTER = new Placement(0);
  public final static Placement EAST = new Placement(1);
  public final static Placement NORTH = new Placement(2);
  public final static Placement WEST = new Placement(3);
  public final static Placement SOUTH = new Placement(4);
  public final static Placement NORTH_EAST = new Placement(5);
  public final static Placement NORTH_WEST = new Placement(6);
  public final static Placement SOUTH_WEST = new Placement(7);
  public final static Placement SOUTH_EAST = new Placement(8);

  /**
   * Used by iterator, which yields the placements in this order.
   */
  private static final Placement[] ALL = new Placement[]{
    CENTER, EAST, NORTH, WEST, SOUTH, NORTH_EAST, NORTH_WEST, SOUTH_WEST, SOUTH_EAST
  };

  /**
   * Used only by toString.
   */
  private int position;

  private Placement(int position) {
    this.position = position;
  }

  public String toString() {
    return "Position[" + position + "]";
  }

  public int toSwingConstant() {
    return toSwingConstant(this);
  }
  /**
   * Any placement without its own check, which is CENTER, falls through to SwingConstants.CENTER.
   */
  public static int toSwingConstant(Placement p) {
    if (p == EAST) return SwingConstants.EAST;
    if (p == NORTH) return SwingConstants.NORTH;
    if (p == WEST) return SwingConstants.WEST;
    if (p == SOUTH) return SwingConstants.SOUTH;
    if (p == NORTH_EAST) return SwingConstants.NORTH_EAST;
    if (p == NORTH_WEST) return SwingConstants.NORTH_WEST;
    if (p == SOUTH_WEST) return SwingConstants.SOUTH_WEST;
    if (p == SOUTH_EAST) return SwingConstants.SOUTH_EAST;
    return SwingConstants.CENTER;
  }

  public static Iterator iterator() {
    return new ArrayIterator(ALL);
  }
}

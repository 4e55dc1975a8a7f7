/*
 * Four fixed compass directions, each holding an angle in degrees counterclockwise from east. The
 * constructor is private, so these are the only instances and identity comparison is enough.
 */
package com.brirador.utils.gui;

/**
 * Orientation for graphics.
 */
public class Orientation {
  public final static Orientation EAST = new Orientation(0f);
  public final static Orientation NORTH = new Orientation(90f);
  public final static Orientation WEST = new Orientation(180f);
  public final static Orientation SOUTH = new Orientation(270f);

  private float angle;

  private Orientation(float angle) {
    this.angle = angle;
  }

  public Orientation opposite() {
    if (this == EAST) return WEST;
    if (this == NORTH) return SOUTH;
    if (this == WEST) return EAST;
    // Reached only by SOUTH, since no other instance can exist.
    return NORTH;
  }

  public boolean isHorizontal() {
    return this == EAST || this == WEST;
  }

  public boolean isNorth() {
    return this == Orientation.NORTH;
  }

  public boolean isSouth() {
    return this == Orientation.SOUTH;
  }

  public boolean isEast() {
    return this == Orientation.EAST;
  }

  public boolean isWest() {
    return this == Orientation.WEST;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Orientation{");
    sb.append(angle).append("}");
    return sb.toString();
  }
}

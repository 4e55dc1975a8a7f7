/*
 * Keeps the display state of one table column: its width, position, visibility, fixed flag, name
 * and type. widthBeforeHide remembers the last positive width, so a column that is hidden and then
 * shown gets its size back. setState applies only while the column is visible. compareTo sorts
 * columns by position alone. equals and hashCode ignore the type.
 */
package com.brirador.neuron.client;

import java.io.Serializable;

public class ColumnState implements Serializable, Comparable {

	private int width = 75;
	private int position;
	private int widthBeforeHide = 75;
	private boolean visible = true;
	private boolean fixed = false;
	private String name = "";
	/**
	 * Defaults to BASIC_COLUMN. Only setType and the seven-argument constructor change it, and the
	 * copy constructor goes through the seven-argument one.
	 */
	private int type = COLUMN_TYPE.BASIC_COLUMN;

	public interface COLUMN_TYPE {
		int BASIC_COLUMN = 1;
		int CUSTOM_COLUMN = 2;
		int UDF_COLUMN = 3;
	}

	public ColumnState() {
	}

	public void setWidthBeforeHide(int widthBeforeHide) {
		this.widthBeforeHide = widthBeforeHide;
	}

	public int getWidthBeforeHide() {
		return widthBeforeHide;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ColumnState(String name, int width, int position) {
		this.name = name;
		this.width = width;
		this.position = position;
		// A width of 0 or less leaves widthBeforeHide at its default of 75, so showing the column
		// later still gives it a usable width.
		if (width > 0) widthBeforeHide = width;
	}

	public ColumnState(ColumnState c) {
		this(c.getName(), c.getWidth(), c.getPosition(), c.getWidthBeforeHide(), c.isVisible(),
			 c.isFixed(), c.getType());
	}

	public ColumnState(String name, int width, int position, int widthBeforeHide, boolean visible,
					   boolean fixed) {
		this.name = name;
		this.width = width;
		this.position = position;
		this.widthBeforeHide = widthBeforeHide;
		this.visible = visible;
		this.fixed = fixed;
	}

	public ColumnState(String name, int width, int position, int widthBeforeHide, boolean visible,
					   boolean fixed, int type) {
		this.name = name;
		this.width = width;
		this.position = position;
		this.widthBeforeHide = widthBeforeHide;
		this.visible = visible;
		this.fixed = fixed;
		this.type = type;
	}

	/**
	 * Compares every field except type, so two states that differ only in type are equal. hashCode
	 * mixes the same six fields, which keeps the two consistent.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof ColumnState) {
			ColumnState c = (ColumnState) o;
			return visible == c.visible && width == c.width && position == c.position &&
					widthBeforeHide == c.widthBeforeHide && fixed == c.fixed && name
					.equals(c.name);
		}
		return false;
	}

	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + width;
		result = 31 * result + position;
		result = 31 * result + widthBeforeHide;
		result = 31 * result + (visible ? 1 : 0);
		result = 31 * result + (fixed ? 1 : 0);
		return result;
	}

	/**
	 * Orders by position only. Two columns at the same position return 0 even when their other
	 * fields differ.
	 */
	public int compareTo(Object o) {
		ColumnState other = (ColumnState) o;
		if (this.getPosition() < other.getPosition()) {
			return -1;
		} else if (this.getPosition() > other.getPosition()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Ignored while the column is hidden, so a resize or move reported for a hidden column cannot
	 * overwrite the width saved for reshowing it.
	 */
	public void setState(int width, int position) {
		if (visible) {
			this.width = width;
			this.position = position;
			if (width > 0) widthBeforeHide = width;
		}
	}

	public void updateVisibility(boolean v) {
		// Example: a visible column with width 120. updateVisibility(false) stores 120 in
		// widthBeforeHide and leaves width alone. updateVisibility(true) then sets width back to
		// 120. Passing the current state again only reassigns visible.
		if (v && !visible) {
			// change from hidden to visible
			width = widthBeforeHide;
		} else if (!v && visible) {
			// change from visible to hidden
			if (width > 0) widthBeforeHide = width;
		}
		visible = v;
	}

	public String toString() {
		return "[ " + name + ", position = " + position + ", " + (fixed ? "fixed" : "floating") +
				", " + (visible ? "visible" : "hidden") + ", width = " + width + ", " +
				"widthBeforeHide = " + widthBeforeHide + " ]";
	}
}

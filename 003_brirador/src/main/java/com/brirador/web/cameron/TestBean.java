/*
 * Bean of string and boolean properties, plus a boolean array that is sized first and then filled
 * from a list of selected indices.
 */
package com.brirador.web.cameron;

import java.util.Arrays;

public class TestBean {

	private String fieldOne;
	private String fieldTwo;
	private boolean fieldThree;
	private String fieldFour;
	private String fieldFive;
	private boolean fieldSix;
	private boolean[] fieldSeven;

	public String getFieldFive() {
		return fieldFive;
	}
	public void setFieldFive(String fieldFive) {
		this.fieldFive = fieldFive;
	}
	public String getFieldFour() {
		return fieldFour;
	}
	public void setFieldFour(String fieldFour) {
		this.fieldFour = fieldFour;
	}
	public String getFieldOne() {
		return fieldOne;
	}
	public void setFieldOne(String fieldOne) {
		this.fieldOne = fieldOne;
	}
	public boolean isFieldSix() {
		return fieldSix;
	}
	public void setFieldSix(boolean fieldSix) {
		this.fieldSix = fieldSix;
	}
	public boolean isFieldThree() {
		return fieldThree;
	}
	public void setFieldThree(boolean fieldThree) {
		this.fieldThree = fieldThree;
	}
	public String getFieldTwo() {
		return fieldTwo;
	}
	public void setFieldTwo(String fieldTwo) {
		this.fieldTwo = fieldTwo;
	}
	
	public boolean[] getFieldSeven() {
		return fieldSeven;
	}
	/**
	 * Allocates a fresh all-false array of the given length; it must be called before
	 * setFieldSeven.
	 */
	public void setFieldSevenSize(int fieldSeven) {
		this.fieldSeven = new boolean[fieldSeven];
	}
	/**
	 * Clears every entry, then sets true at each given index. For size 4 and input {0,2}, the
	 * result is [true,false,true,false]. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setFieldSeven(int[] fieldSeven) {
		Arrays.fill(this.fieldSeven, false);
		for (int i = fieldSeven.length - 1; i >= 0; i--) {
			this.fieldSeven[fieldSeven[i]] = true;
		}
	}
	
}

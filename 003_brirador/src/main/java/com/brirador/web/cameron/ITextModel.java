package com.brirador.web.cameron;

/**
 * A model whose whole content is read as one string.
 */
public interface ITextModel {
	/**
	 * @return A <code>String</code> representing the contents of this model.
	 */
	String getText();
}

package com.brirador.sahara.quotefeed.split;

/**
 * A quote adapter that sets up each split item it is given before the item is requested.
 */
public interface ISplitItemSetup {
	public void setupSymbol(SplitSymbolItem item);
}

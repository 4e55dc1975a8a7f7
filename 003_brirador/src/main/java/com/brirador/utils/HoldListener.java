package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;

/**
 * Told by Basket when the hold state of the basket or of one of its symbols changes.
 */
public interface HoldListener {

    public void holdModified(Basket basket);

    public void holdModified(BasketSymbolStatus basketSymbolStatus);
}

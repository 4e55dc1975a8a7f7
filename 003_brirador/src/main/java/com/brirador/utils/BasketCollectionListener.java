package com.brirador.utils;

import com.brirador.base.BasketEvent;

/**
 * Told by BasketCollection when baskets are added to or deleted from it.
 */
public interface BasketCollectionListener {

    public void basketAdded(BasketEvent be);

    public void basketDeleted(BasketEvent be);
}

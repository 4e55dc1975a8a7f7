package com.brirador.utils;

import com.brirador.base.PositionEvent;

/**
 * Told by PositionCollection when positions are added, deleted or updated.
 */
public interface PositionCollectionListener {

    public void positionAdded(PositionEvent pEvent);

    public void positionDeleted(PositionEvent pEvent);

    public void positionUpdated(PositionEvent pEvent);
}

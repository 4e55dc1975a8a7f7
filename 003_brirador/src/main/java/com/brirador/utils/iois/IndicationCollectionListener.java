package com.brirador.utils.iois;

/**
 * Told by IndicationCollection when an indication of interest is added or removed.
 */
public interface IndicationCollectionListener {

    public void indicationAdded(IndicationCollectionEvent e);

    public void indicationRemoved(IndicationCollectionEvent e);
}

package com.brirador.neuron.client;

/**
 * Rows are identified by an id object, not by a table index.
 */
public interface ITableRowDeleter {

    /**
     * @return whether the given row should be deleted
     */
    boolean shouldDelete(Object row);

}

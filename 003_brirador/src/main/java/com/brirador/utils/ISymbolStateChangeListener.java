package com.brirador.utils;

/**
 * The one listener a BasketSymbolStatus keeps for changes of its state.
 */
public interface ISymbolStateChangeListener {
}

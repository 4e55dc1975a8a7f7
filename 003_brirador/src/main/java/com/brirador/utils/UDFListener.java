package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;

/**
 * Told by Basket when a user defined field of the basket or of one of its symbols is edited,
 * named by its index or by the field itself.
 */
public interface UDFListener {

    public void udfEdited(Basket basket, String udf);

    public void udfEdited(BasketSymbolStatus basketSymbolStatus, int udf);

    public void udfEdited(BasketSymbolStatus basketSymbolStatus, String udf);
}

package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.cameronsystems.util.text.table.TableSet;

public abstract class TableSetResponse extends Response {

    /**
     * Decodes a table set message and passes it on; any other message type
     * is passed on as <code>null</code>.
     */
    public final void handleResponse(SocketMessage message) {
        if (message.type_ == 64) {
            handleTableSet(TableSet.decode(new String(message.data_)));
        } else {
            handleTableSet(null);
        }
    }

    /**
     * @param message  message to process
     */
    public abstract void handleTableSet(TableSet message);

}

package com.brirador.message;

/**
 * Adds account and routing fields to symbol messages and writes them into the raw header.
 */
public abstract class OrderMessage extends SymbolMessage {

    public String
            Account = "",
            ExDestination = "",
            ClientID = "",
            ExecInst = "",
            HandlInst = "";

    /**
     * These five tags follow the base header and come before any tags a subclass appends.
     */
    protected void writeRawHeader(String type, StringBuffer sb) {
        super.writeRawHeader(type, sb);

        // Account. Equivalent to FIX field "1".
        writeRawTag("1=", Account, sb);

        // ExecInst. Equivalent to FIX field "18".
        writeRawTag("18=", ExecInst, sb);

        // HandlInst. Equivalent to FIX field "21".
        writeRawTag("21=", HandlInst, sb);

        // ExDestination. Equivalent to FIX field "100".
        writeRawTag("100=", ExDestination, sb);

        // Set ClientID. Equivalent to FIX field "109".
        writeRawTag("109=", ClientID, sb);
    }

    /**
     * The parameter is the source: its fields are copied into this object.
     */
    public void copy(OrderMessage clone) {
        super.copy(clone);
        Account = copyOf(clone.Account);
        ExDestination = copyOf(clone.ExDestination);
        ClientID = copyOf(clone.ClientID);
        ExecInst = copyOf(clone.ExecInst);
        HandlInst = copyOf(clone.HandlInst);
    }

    /**
     * Ids not handled here are passed up to SymbolMessage.setField.
     */
    protected void setField(int id, String value) {
        switch (id) {
            case 100:
                ExDestination = value;
                break;
            case 109:
                ClientID = value;
                break;
            case 1:
                Account = value;
                break;
            case 18:
                ExecInst = value;
                break;
            case 21:
                HandlInst = value;
                break;
            default:
                super.setField(id, value);
        }
    }

    public abstract double getPrice();

    /**
     * User-defined ids take the same path as parsed tags, so both accept the same ids.
     */
    public void setUserDefinedField(int id, String value) {
        setField(id, value);
    }
}

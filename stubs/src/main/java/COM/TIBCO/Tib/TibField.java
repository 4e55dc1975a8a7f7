package COM.TIBCO.Tib;

/**
 * Stand-in for the TIB message library's field cursor: First and Next walk the fields of a TibMsg
 * (status turns non-zero past the last one); the Data methods read the current value.
 */
public class TibField {
    public int status;
    private TibMsg msg;
    private int index;

    void at(TibMsg msg, int index) {
        this.msg = msg;
        this.index = index;
        this.status = index < msg.fields.size() ? 0 : 9;
    }

    public void First(TibMsg msg) {
        at(msg, 0);
    }

    public void Next() {
        at(msg, index + 1);
    }

    public String Name() {
        return msg.fields.get(index)[0];
    }

    private String value() {
        return msg.fields.get(index)[1];
    }

    /** 4 for a number, 1 for text. */
    public int Type() {
        try {
            Double.parseDouble(value());
            return 4;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public String StringData() {
        return value();
    }

    public double DoubleData() throws TibException {
        try {
            return Double.parseDouble(value());
        } catch (NumberFormatException e) {
            throw new TibException(Name() + " is not a number");
        }
    }

    public int IntData() throws TibException {
        return (int) DoubleData();
    }

    public long LongData() throws TibException {
        return (long) DoubleData();
    }

    public short ShortData() throws TibException {
        return (short) DoubleData();
    }

    public byte ByteData() throws TibException {
        return (byte) DoubleData();
    }
}
